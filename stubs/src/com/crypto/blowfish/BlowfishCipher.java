/*
 * Stand-in for com.crypto.blowfish.BlowfishCipher, an outside Blowfish library that no registry
 * serves. Only the members the app calls (AbstractRequestEncoder, android.Crypto): a cipher keyed
 * by raw bytes that encrypts/decrypts whole arrays block by block (ECB, 8-byte blocks, no
 * padding), over the platform's javax.crypto "Blowfish/ECB/NoPadding".
 */
package com.crypto.blowfish;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher {

	private final SecretKeySpec key;

	public BlowfishCipher(byte[] key) {
		this.key = new SecretKeySpec(key, "Blowfish");
	}

	public void encrypt(byte[] in, byte[] out) {
		run(Cipher.ENCRYPT_MODE, in, out);
	}

	public void decrypt(byte[] in, byte[] out) {
		run(Cipher.DECRYPT_MODE, in, out);
	}

	private void run(int mode, byte[] in, byte[] out) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, this.key);
			int len = Math.min(in.length, out.length) / 8 * 8;
			cipher.doFinal(in, 0, len, out, 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
