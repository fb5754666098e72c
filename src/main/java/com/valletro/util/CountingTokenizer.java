/*
 * Adds a token count to the TokenSource operations; both tokenizer classes implement it.
 */
package com.valletro.util;

public interface CountingTokenizer extends TokenSource {

	int countTokens();
}
