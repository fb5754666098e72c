/*
 * Tokenizes with java.util.StringTokenizer, so every character of the delimiter string splits and
 * empty tokens are dropped: "a,;b" with ",;" gives "a" and "b". Forward mode reads straight from
 * the StringTokenizer. Reverse mode first buffers all tokens, then hands them out starting from
 * the last.
 */
package com.valletro.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

final class DelimitedTokenizer extends AbstractTokenizer {

	private StringTokenizer tokenizer;
	private String[] tokens = null;
	private int index;

	DelimitedTokenizer(String source, String delimiter) {
		super(source, delimiter);
	}

	/**
	 * index first holds the token count, then drops by one to the last slot: three tokens give
	 * index 2, and zero tokens give -1, so hasNext is false.
	 */
	private void loadTokens() {
		this.index = this.tokenizer.countTokens();
		this.tokens = new String[this.index];

		int idx = 0;
		while (this.tokenizer.hasMoreTokens()) {
			this.tokens[idx++] = this.tokenizer.nextToken();
		}
		this.index--;
	}

	protected final void onModeChanged(byte new_play) {
		if (new_play == 1) {
			// Forward mode drops the reverse buffer and reads from the StringTokenizer instead.
			this.tokens = null;
			this.index = -1;
		} else {
			loadTokens();
		}
	}

	protected final void onSourceChanged(String aboutArg, String stickyContentsArg) {
		this.tokenizer = new StringTokenizer(aboutArg, stickyContentsArg);

		if (mode == -1) {
			loadTokens();
		}
	}

	public final int countTokens() {
		// Counts from the start, as CountingTokenizer requires: all buffered tokens in reverse mode,
		// a fresh StringTokenizer over the source in forward mode.
		return (mode == -1) ? this.tokens.length : new StringTokenizer(this.source, this.delimiter).countTokens();
	}

	public final boolean hasNext() {
		return (mode == -1) ? (this.index >= 0) : this.tokenizer.hasMoreTokens();
	}

	public final String nextToken() {

		String str;

		if (mode == -1) {
			if (this.index < 0)
				throw new NoSuchElementException();

			str = tokens[this.index--];
		} else {
			str = this.tokenizer.nextToken();
		}

		return str;
	}
}
