package com.valletro.util;

import com.util.codec.ByteUtils;

/**
 * Text form of the encrypted trading request and reply bodies: lowercase hex, two characters per
 * byte (see com.util.codec.ByteUtils).
 */
public final class CharCodec {

	/**
	 * Bytes to hex characters.
	 */
	public static char[] decode(byte[] bytes) {
		return ByteUtils.toHex(bytes, bytes.length).toCharArray();
	}

	/**
	 * Hex characters to bytes.
	 */
	public static byte[] encode(char[] chars) {
		String hex = new String(chars);
		// Two characters make one byte. With an odd count only length / 2 bytes are made, so 5
		// chars give 2 bytes.
		byte[] bytes = new byte[hex.length() / 2];
		ByteUtils.decodeHex(hex, bytes, 0, 0, bytes.length);
		return bytes;
	}
}
