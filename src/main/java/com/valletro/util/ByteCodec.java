package com.valletro.util;

/**
 * <code>ByteCodec</code> is a codec that converts characters to bytes and vice 
 * versa.
 */ 
public final class ByteCodec {
	
	/**
	 * Decodes a certain sequence of bytes into a string.
	 * 
	 * @param bytes the bytes to convert.
	 * @return a string decoded from <code>bytes</code>.
	 */
	public static String decodeBytes(byte[] bytes) {
		// Builds the string with CharCodec over these bytes; a null array goes straight to
		// CharCodec.
		return new String(CharCodec.decode(bytes));
	}
	
	/**
	 * Encodes a string into a certain sequence of bytes.
	 * 
	 * @param value the string to convert.
	 * @return the encoded sequence of bytes of <code>value</code>.
	 */
	public static byte[] encodeString(String value) {
		// Throws NullPointerException for a null value.
		return CharCodec.encode(value.toCharArray());
	}
}
