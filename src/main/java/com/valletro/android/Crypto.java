/*
 * Derives an eight-byte result, returned as hex, from a key string and two eight-byte hex blocks
 * by combining SHA-256 with the Blowfish cipher. encryptPayload hashes the key through sha256Hex,
 * enciphers both blocks under that key, then passes the enciphered plain block through
 * sha256Digest. It uses that digest as a second key to decipher the enciphered random block.
 */
package com.valletro.android;

import com.crypto.blowfish.BlowfishCipher;
import com.util.codec.ByteUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Crypto {
	
	/**
	 * Returns 64 lowercase hex characters, or null if SHA-256 is unavailable. getBytes() uses the
	 * platform default charset, so a non-ASCII key can hash differently on other platforms.
	 */
	private static String sha256Hex(String text) {
		String hex = null;
		byte[] data = text.getBytes();
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(data);
			byte[] digest = md.digest();
			hex = "";
			for (int i = 0; i < digest.length; i++) {
				String str = Integer.toHexString(digest[i] & 0xFF);
				// toHexString drops leading zeros, so byte 0x0A gives "a"; the padding turns it
				// into "0a" and keeps exactly two characters per byte.
				if (str.length() == 1) {
					hex += "0";
				}
				hex += str;
			}
		} catch (NoSuchAlgorithmException e) {}
		return hex;
	}

	/**
	 * plainText and randomText are decoded into one 8-byte Blowfish block each, and the result is
	 * the 8 output bytes encoded as hex.
	 */
	public static String encryptPayload(String key, String plainText, String randomText) {
		String keyHex = sha256Hex(key);
		// A 64-character hex digest decodes to a 32-byte Blowfish key.
		byte[] userKey = new byte[keyHex.length() / 2];
		ByteUtils.decodeHex(keyHex, userKey, 0, 0, userKey.length);
		
		byte[] plainBytes = new byte[8];
		byte[] randomBytes = new byte[8];
		ByteUtils.decodeHex(plainText, plainBytes, 0, 0, plainBytes.length);
		ByteUtils.decodeHex(randomText, randomBytes, 0, 0, randomBytes.length);
		
		// Both blocks are processed with a key derived from the SHA-256 of the given key
		byte[] encryptedRandomBytes = new byte[randomBytes.length];
		byte[] encryptedPlainBytes = new byte[plainBytes.length];
		BlowfishCipher mainCipher = new BlowfishCipher(userKey);
		mainCipher.encrypt(randomBytes, encryptedRandomBytes);
		mainCipher.encrypt(plainBytes, encryptedPlainBytes);
		
		// The digest of the processed plain block keys the second pass over the random block
		byte[] keyBytes = sha256Digest(encryptedPlainBytes);
		byte[] payloadBytes = new byte[encryptedRandomBytes.length];
		BlowfishCipher payloadCipher = new BlowfishCipher(keyBytes);
		payloadCipher.decrypt(encryptedRandomBytes, payloadBytes);
		
		return ByteUtils.toHex(payloadBytes, payloadBytes.length);
	}

	/**
	 * Returns the raw 32-byte digest, or null if SHA-256 is unavailable.
	 */
	private static byte[] sha256Digest(byte[] data) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(data);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {}
		return digest;
	}

}
