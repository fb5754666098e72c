/*
 * Base for the string tokenizers. It stores the source, the delimiter and the direction (1
 * forward, -1 reverse), and notifies subclasses through onSourceChanged and onModeChanged.
 * hasRemaining, nextInt and nextLong are built on the subclass's hasNext and nextToken, parsing
 * with NumberParser, so a non-numeric token raises NumberFormatException.
 */
package com.valletro.util;

abstract class AbstractTokenizer implements CountingTokenizer {

	// 1 = forward, -1 = reverse
	protected byte mode = 1;

	protected String source;

	protected String delimiter;

	public AbstractTokenizer(String source, String delimiter) {
		// onSourceChanged runs here, before the subclass's own field initializers, so those
		// initializers can overwrite what the hook set.
		assign(source, delimiter);

		byte mode = 1;

		if (this.mode != mode) {

			this.mode = mode;

			assign(this.source, this.delimiter);

			onModeChanged(this.mode);
		}
	}

	private boolean assign(String source, String delimiter) {
		this.source = source;
		this.delimiter = delimiter;

		onSourceChanged(this.source, this.delimiter);

		return true;
	}

	protected abstract void onModeChanged(byte mode);

	protected abstract void onSourceChanged(String source, String delimiter);

	public final boolean hasRemaining() {
		return hasNext();
	}

	public final int nextInt() {
		return NumberParser.parseInt(nextToken());
	}

	public final long nextLong() {
		return NumberParser.parseLong(nextToken());
	}

}
