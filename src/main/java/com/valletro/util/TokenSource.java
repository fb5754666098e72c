package com.valletro.util;

public interface TokenSource {

	/**
	 * Tests if there are more tokens available from this tokenizer's string.
	 * 
	 * @return <code>true</code> if a subsequent call to
	 *         <code>nextToken</code> can return a new token, otherwise
	 *         <code>false</code>.
	 */
	boolean hasNext();

	/**
	 * Returns the next token from this source or throws an exception if there are no more tokens.
	 * 
	 * @return the next token from this tokenizer.
	 */
	String nextToken();

	/**
	 * Tests if this tokenizer has not reached the end of its source string.
	 */
	boolean hasRemaining();

	/**
	 * Parses the next token on this tokenizer as a int.
	 * 
	 * @return The converted integer value; throws if the next token can not be converted to a number.
	 * 
	 */
	int nextInt();
	
	/**
	 * Parses the next token on this tokenizer as a long.
	 * 
	 * @return The converted long value; throws if the next token can not be converted to a number.
	 * 
	 */
	public long nextLong();
	
}
