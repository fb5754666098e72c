/*
 * Splits a string on one character by scanning forward with indexOf. position caches the end of
 * the token found by hasNext, or holds NO_POSITION when none has been located yet. nextToken cuts
 * the source from cursor to position, and advance then jumps past the delimiter. Adjacent
 * delimiters yield empty tokens but a trailing one does not: "a,,b," gives "a", "", "b".
 */
package com.valletro.util;

import java.util.NoSuchElementException;

/**
 * A class that allows to tokenize a string on a single delimiter char. Works roughly like <tt>StringTokenizer</tt>.
 */
final class CharTokenizer extends AbstractTokenizer {
	/**
	 * Marks both position as not yet located and count as not yet computed; it equals the -1 that
	 * indexOf returns when nothing is found.
	 */
	protected static byte NO_POSITION = -1;

	protected static byte BACKWARD_STEP = -2;

	protected static byte FORWARD_STEP = 1;

	protected int cursor;

	protected int position;

	protected int end;

	protected int count;

	protected byte step = FORWARD_STEP;

	protected char delimiterChar;

	public CharTokenizer(String source, String delimiter) {
		super(source, delimiter);
	}

	/**
	 * Rewinds to the start for forward mode. For an empty source, cursor equals end, so position
	 * is preset to end: hasNext then returns false, but nextToken returns one empty string instead
	 * of throwing.
	 */
	private void resetCursor() {

		this.position = NO_POSITION;

		if (this.mode == -1) {
			this.cursor = this.source.length();
			this.end = 0;
			this.step = BACKWARD_STEP;
		} else {
			this.cursor = 0;
			this.end = this.source.length();
			this.step = FORWARD_STEP;
		}

		if (this.cursor == this.end) {
			position = end;
		}
	}

	private void advance() {
		// In forward mode this moves cursor one past the delimiter at position and clears
		// position, so the next hasNext searches again.
		this.cursor = this.position + this.step;
		this.position = NO_POSITION;
	}

	protected final void onModeChanged(byte new_play) {
		resetCursor();
	}

	protected final void onSourceChanged(String source, String delimiter) {
		resetCursor();

		// A null or empty delimiter becomes char 0; only the first char of a longer delimiter is
		// used.
		this.delimiterChar = (NumberParser.isEmpty(delimiter)) ? (char) 0 : delimiter.charAt(0);

		// Invalidates the cached count for the new source.
		this.count = NO_POSITION;
	}

	public final int countTokens() {

		if (this.count == NO_POSITION) {
			// Counts from the start on a rewound cursor, then restores cursor and position so the
			// caller's iteration continues where it was. The result is cached until the source
			// changes.
			int save = this.cursor;
			int mark = this.position;

			resetCursor();

			int x = 0;
			while (hasNext()) {
				if (hasNext()) {
					advance();
				}
				x++;
			}

			this.count = x;

			this.cursor = save;
			this.position = mark;
		}

		return this.count;
	}

	public final boolean hasNext() {
		boolean flag = false;

		if (this.mode == -1) {
			if (this.cursor > 0) {// backward
				if (this.position != NO_POSITION) {
					flag = true;
				} else {
					int x = this.source.lastIndexOf(this.delimiterChar, this.cursor);

					if (x == NO_POSITION) {
						x = 0;
					}
					this.position = x + 1;

					flag = true;
				}
			}
		} else {
			if (this.cursor < this.end) {// forward
				if (this.position != NO_POSITION) {
					flag = true;
				} else {
					// When no delimiter remains, indexOf returns -1, which matches NO_POSITION,
					// and the token then runs to end.
					int y = this.source.indexOf(this.delimiterChar, this.cursor);

					if (y == NO_POSITION) {
						y = this.end;
					}
					this.position = y;

					flag = true;
				}
			}
		}

		return flag;
	}

	public final String nextToken() {

		String str;

		// A position cached by an earlier hasNext is reused. Otherwise hasNext locates the token,
		// and a false result throws NoSuchElementException.
		if (this.position == NO_POSITION && !hasNext()) {
			throw new NoSuchElementException();
		} else {
			str = (this.mode == -1) ? this.source.substring(this.position, this.cursor)
					: this.source.substring(this.cursor, this.position);

			advance();
		}

		return str;
	}
}
