/*
 * Encrypts and decrypts strings with AES under a key derived from a passphrase, and exchanges
 * ciphertext as uppercase hex. encrypt runs the passphrase bytes through deriveKey, encrypts the
 * text bytes and hex-encodes the result. decrypt reverses this by hex-decoding, decrypting and
 * building a string. Decryption only recovers the text when deriveKey produces the same key bytes
 * from the passphrase as it did during encryption. hexToBytes and bytesToHex are public and can be
 * used on their own.
 */
package com.zenvalia.android.mlbpark.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	public static String encrypt(String keyValue, String text) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// getBytes uses the platform default charset here and in decrypt.
		byte[] rawKey = deriveKey(keyValue.getBytes());
		byte[] result = encryptBytes(rawKey, text.getBytes());
		return bytesToHex(result);
	}

	public static String decrypt(String keyValue, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] rawKey = deriveKey(keyValue.getBytes());
		byte[] enc = hexToBytes(encrypted);
		byte[] result = decryptBytes(rawKey, enc);
		// The decrypted bytes are decoded with the default charset, matching getBytes in encrypt.
		return new String(result);
	}

	// Derives a 128-bit AES key from the seed using a seeded SHA1PRNG
	private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		// getEncoded returns the 16 raw key bytes that the cipher helpers wrap in a SecretKeySpec.
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] encryptBytes(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The cipher and key spec are created on every call, so no cipher state is shared between
		// calls.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static byte[] hexToBytes(String str) {
		// Two hex characters make one byte. An odd trailing character is dropped, and a non-hex
		// pair throws NumberFormatException.
		int len = str.length() / 2;
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++) {
			Integer item = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16);
			// byteValue keeps the low 8 bits, so "FF" parses to 255 and is stored as -1.
			buffer[i] = item.byteValue();
		}
		return buffer;
	}

	public static String bytesToHex(byte[] buf) {
		String ret = "";
		// A null array yields an empty string instead of throwing.
		if (buf == null) {
			return ret;
		}
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;
		for (i = 0; i < buf.length; i++) {
			appendHexByte(strbuf, buf[i]);
		}
		ret = strbuf.toString();
		return ret;
	}

	private static void appendHexByte(StringBuffer buff, byte b) {
		// Masking after the shift removes the sign extension of negative bytes. For example, -1
		// gives a high nibble of 15 and a low nibble of 15, written as "FF", and the bytes {0x0A,
		// 0xF3} become "0AF3".
		int hnib = (b >> 4) & 0xf;
		int lnib = b & 0xf;
		buff.append("0123456789ABCDEF".charAt(hnib)).append("0123456789ABCDEF".charAt(lnib));
	}
}
