/*
 * Picks a tokenizer by delimiter length: longer than one character goes to DelimitedTokenizer (any
 * listed character splits), otherwise to CharTokenizer. A null delimiter throws
 * NullPointerException.
 */
package com.valletro.util;

public final class TokenizerFactory {

	static private TokenizerFactory instance = new TokenizerFactory();

	protected TokenizerFactory() {

	}

	public static CountingTokenizer create(String source, String delimiter) {
		TokenizerFactory obj = instance;

		AbstractTokenizer tokenizer;

		if (delimiter.length() > 1) {
			obj = instance;
			tokenizer = new DelimitedTokenizer(source, delimiter);
		} else {
			tokenizer = new CharTokenizer(source, delimiter);
		}

		return tokenizer;
	}
}
