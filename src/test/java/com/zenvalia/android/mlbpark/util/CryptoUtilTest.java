/*
 * Checks that CryptoUtil.encrypt is undone by decrypt, gives the same output for the same key and
 * text and different output for another key, and that hex coding writes two upper-case digits a
 * byte and reads lower case back.
 */
package com.zenvalia.android.mlbpark.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The stored account's encryption (SHA1PRNG from the run's "Crypto" provider). */
public class CryptoUtilTest {

	@Test
	public void encryptionRoundTripsAndDependsOnTheKey() throws Exception {
		String sealed = CryptoUtil.encrypt("device-a", "비밀번호123");

		assertEquals("비밀번호123", CryptoUtil.decrypt("device-a", sealed));
		assertEquals(sealed, CryptoUtil.encrypt("device-a", "비밀번호123"));
		assertNotEquals(sealed, CryptoUtil.encrypt("device-b", "비밀번호123"));
	}

	@Test
	public void hexCodingIsUpperCaseTwoDigitsABytes() {
		byte[] bytes = { 0, 15, (byte) 0xab, 127, (byte) 0x80 };

		assertEquals("000FAB7F80", CryptoUtil.bytesToHex(bytes));
		assertArrayEquals(bytes, CryptoUtil.hexToBytes("000fab7f80"));
		// A null array gives an empty string, not an exception.
		assertEquals("", CryptoUtil.bytesToHex(null));
	}
}
