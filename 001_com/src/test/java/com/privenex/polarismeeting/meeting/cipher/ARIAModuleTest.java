/*
 * Exercises the ARIA classes at three levels. ARIAModule encrypts input in uneven pieces through
 * update calls, with only the last call flagged final. ARIAEngine encrypts single blocks that must
 * match fixed expected blocks for 128, 192 and 256-bit keys. ARIA's doFinal is run with a
 * mismatched key. Each module is init'ed with a Cipher mode before update or doFinal is called.
 */
package com.privenex.polarismeeting.meeting.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.Test;

public class ARIAModuleTest {

	private static byte[] hex(String s) {
		// Each byte takes two hex digits. parseInt yields 0 to 255, and the cast folds values
		// above 127 to negative bytes, so "ff" becomes -1.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) i;
		return b;
	}

	@Test
	public void dataEncryptedInPiecesDecryptsBackWithTheSameKey() throws Exception {
		// 32 ASCII characters, a 256-bit key.
		byte[] key = "0123456789abcdef0123456789abcdef".getBytes();
		byte[] plain = new byte[1000];
		for (int i = 0; i < plain.length; i++)
			plain[i] = (byte) (i * 31);

		ARIAModule enc = new ARIAModule(key);
		enc.init(Cipher.ENCRYPT_MODE);
		ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
		// uneven pieces: the module keeps the rest of a block for the next call
		cipherText.write(enc.update(Arrays.copyOfRange(plain, 0, 100), false));
		cipherText.write(enc.update(Arrays.copyOfRange(plain, 100, 537), false));
		cipherText.write(enc.update(Arrays.copyOfRange(plain, 537, 1000), true));
		byte[] encrypted = cipherText.toByteArray();
		// 1000 bytes are 62 full blocks plus 8, so the final call pads the last block up to 16
		// bytes: 63 × 16 = 1008.
		assertEquals(1008, encrypted.length);		// padded up to whole 16-byte blocks
		assertFalse(Arrays.equals(Arrays.copyOf(encrypted, 1000), plain));

		ARIAModule dec = new ARIAModule(key);
		dec.init(Cipher.DECRYPT_MODE);
		// The whole cipher text is decrypted in one final call, so piecewise encryption and
		// one-shot decryption must agree.
		assertArrayEquals(plain, dec.update(encrypted, true));
	}

	@Test
	public void piecesShorterThanABlockTogetherAreKeptForTheNextCall() throws Exception {
		byte[] key = "0123456789abcdef".getBytes();
		ARIAModule enc = new ARIAModule(key);
		enc.init(Cipher.ENCRYPT_MODE);
		ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
		cipherText.write(enc.update("meeting ".getBytes(), false));
		cipherText.write(enc.update("min".getBytes(), false));		// 11 bytes held, still no block
		// With "utes" the total is 15 bytes, still under one block, so they only come out once
		// this final call pads them.
		cipherText.write(enc.update("utes".getBytes(), true));

		ARIAModule dec = new ARIAModule(key);
		dec.init(Cipher.DECRYPT_MODE);
		assertArrayEquals("meeting minutes".getBytes(), dec.update(cipherText.toByteArray(), true));
	}

	@Test
	public void blocksMatchTheStandardsTestVectors() throws Exception {
		byte[] plain = hex("00112233445566778899aabbccddeeff");
		String[] expected = { "d718fbd6ab644c739da95f3be6451778", "26449c1805dbe7aa25a468ce263a9e79", "f92bd7c79fb72e2f2b8f80c1972d24fc" };
		int[] keyBits = { 128, 192, 256 };
		for (int i = 0; i < 3; i++) {
			ARIAEngine engine = new ARIAEngine(keyBits[i]);
			// The key bytes are 0, 1, 2 and so on, 16, 24 or 32 of them, and the same engine then
			// decrypts its own output.
			engine.setKey(bytes(keyBits[i] / 8));
			engine.setupRoundKeys();
			byte[] cipher = engine.encrypt(plain, 0);
			assertArrayEquals(hex(expected[i]), cipher);
			assertArrayEquals(plain, engine.decrypt(cipher, 0));
		}
	}

	@Test(expected = BadPaddingException.class)
	public void decryptingWithAnotherKeyFailsOnThePadding() throws Exception {
		ARIA enc = new ARIA("0123456789abcdef".getBytes());
		enc.init(Cipher.ENCRYPT_MODE);
		byte[] encrypted = enc.doFinal("meeting minutes".getBytes());

		ARIA dec = new ARIA("fedcba9876543210".getBytes());
		dec.init(Cipher.DECRYPT_MODE);
		// Under the other key the last decrypted block's padding does not check out, and the test
		// expects exactly that BadPaddingException.
		dec.doFinal(encrypted);
	}
}
