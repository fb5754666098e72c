package com.valletro.util;

/**
 * Static helpers; the static instance is read but its state is never used.
 */
public final class NumberParser {
	/**
	 * <code>instance</code> stores global instance.
	 */
	private static NumberParser instance = new NumberParser();

	/**
	 * Never read.
	 */
	static boolean enabled = false;

	/**
	 * Protected constructor; use the static methods.
	 */
	protected NumberParser() {

	}

	/**
	 * Parses a sequence of decimal digits into a <code>long</code> value.
	 * 
	 * @param s
	 *            a string to parse.
	 * @return the <code>long</code> value parse from <code>s</code>.
	 */
	public static long parseLong(String s) {
		NumberParser p = instance;
		return p.parseLongStrict(s);
	}

	/**
	 * Parses a sequence of decimal digits into an <code>int</code> value.
	 * 
	 * @param s
	 *            a string to parse.
	 * @return the <code>int</code> value parse from <code>s</code>.
	 */
	public static final int parseInt(String s) {
		NumberParser p = instance;
		return p.parseIntStrict(s);
	}

	/**
	 * Tests whether this string is <code>null</code> or empty.
	 * 
	 * @param s
	 *            the string to test.
	 * @return <code>true</code> if <code>s</code> is <code>null</code> or empty,
	 *         otherwise <code>false</code>.
	 */
	public static boolean isEmpty(String s) {
		NumberParser p = instance;
		// Only null and exactly "" count as empty; whitespace does not.
		return (s == null || s.equals(""));
	}

	/**
	 * This method strictly parses the supplied string and throws a
	 * <code>NumberFormatException</code> on a formatting error.
	 * 
	 * @param s
	 *            a string to parse.
	 * @return the <code>long</code> value parse from <code>s</code>.
	 */
	private static long parseLongStrict(String s) {
		try {
			// Accepts an optional sign and decimal digits; null, empty or overflowing input throws
			// NumberFormatException.
			return Long.parseLong(s);
		} catch (NumberFormatException nfe) {
			throw nfe;
		}
	}

	/**
	 * This method strictly parses the supplied string and throws a
	 * <code>NumberFormatException</code> on a formatting error.
	 * 
	 * @param s
	 *            a string to parse.
	 * @return the <code>int</code> value parse from <code>s</code>.
	 */
	private static int parseIntStrict(String s) {
		try {
			// Values outside int range throw instead of wrapping.
			return Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			throw nfe;
		}
	}
}
