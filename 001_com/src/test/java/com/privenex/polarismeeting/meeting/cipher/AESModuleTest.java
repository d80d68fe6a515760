/*
 * Encrypts a file with AESModule.cryptFile, then decrypts it with a new module built from the same
 * key, and expects the original bytes back. All files live in a JUnit temporary folder.
 */
package com.privenex.polarismeeting.meeting.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AESModuleTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileEncryptedThenDecryptedComesBackOnlyWithTheSameKey() throws Exception {
		byte[] plain = new byte[10000];
		for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7);
		File src = tmp.newFile("plain.bin"), enc = new File(tmp.getRoot(), "enc.bin"), dec = new File(tmp.getRoot(), "dec.bin");
		Files.write(src.toPath(), plain);
		// Sixteen ASCII characters give a 16-byte key; the wrong key further down has the same
		// length.
		byte[] key = "0123456789abcdef".getBytes();

		new AESModule(key).cryptFile(Cipher.ENCRYPT_MODE, src.getPath(), enc.getPath());
		assertFalse(Arrays.equals(plain, Files.readAllBytes(enc.toPath())));
		new AESModule(key).cryptFile(Cipher.DECRYPT_MODE, enc.getPath(), dec.getPath());
		assertArrayEquals(plain, Files.readAllBytes(dec.toPath()));

		File wrong = new File(tmp.getRoot(), "wrong.bin");
		new AESModule("fedcba9876543210".getBytes()).cryptFile(Cipher.DECRYPT_MODE, enc.getPath(), wrong.getPath());
		// Passes if decrypting with the wrong key either writes no file or writes bytes that
		// differ from the plain text.
		assertFalse(wrong.exists() && Arrays.equals(plain, Files.readAllBytes(wrong.toPath())));
	}
}
