/*
 * Checks the AES and ARIA modules through the file transfer calls. prepareFileTransfer opens a
 * transfer for a path in SAVE or READ mode, saveFileData or readFileData moves the data in pieces,
 * and endFileTransfer closes it. roundTrip makes those calls in that order to write data and read
 * it back, and the tests compare the bytes. Other tests check cryptFile's whole-file encrypt and
 * decrypt, the error reported for a file that cannot be written, and the read of an empty file.
 */
package com.privenex.polarisoffice4.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.privenex.polarisoffice4.api.interfaces.ISecureFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The document ciphers through the SDK's ISecureFile transfer: what is saved encrypted reads back
 * as it was, with AES and ARIA.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.privenex.polarisoffice4.cipher" })
public class CipherModuleTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// 16 ASCII bytes, the key size of AES-128; the ARIA module uses the same key.
	private static final byte[] KEY = "0123456789abcdef".getBytes();

	/** Saves data through the module in chunks, then reads it back through it. */
	private byte[] roundTrip(CipherModule module, byte[] data, File file)
	{
		module.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath());
		// 5000 is not a multiple of the 16-byte block, so chunk edges fall inside blocks. The
		// round trip passes only if the module carries leftover bytes between calls; 40000 bytes
		// make eight chunks.
		int chunk = 5000;
		for (int off = 0; off < data.length; off += chunk) {
			int len = Math.min(chunk, data.length - off);
			byte[] part = new byte[len];
			System.arraycopy(data, off, part, 0, len);
			// The last flag is true only for the final chunk: for 40000 bytes, offset 35000 plus
			// 5000 reaches the length.
			module.saveFileData(file.getPath(), part, off + len >= data.length);
		}
		module.endFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		module.prepareFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath());
		byte[] buf;
		// A null from readFileData marks the end of the file; each non-null buffer is appended
		// whole.
		while ((buf = module.readFileData(file.getPath())) != null)
			out.write(buf, 0, buf.length);
		module.endFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath());
		return out.toByteArray();
	}

	private static byte[] randomBytes(int n)
	{
		byte[] b = new byte[n];
		// Seeding with n gives the same bytes on every run for a given size.
		new Random(n).nextBytes(b);
		return b;
	}

	@Test
	public void aesSavedFileReadsBackAsWritten() throws Exception
	{
		byte[] data = randomBytes(40000);
		File file = tmp.newFile("doc.aes");
		byte[] back = roundTrip(new AESModule(KEY), data, file);

		assertArrayEquals(data, back);
		// the file holds cipher text, padded to whole blocks
		byte[] stored = Files.readAllBytes(file.toPath());
		// 40000 is itself a multiple of 16; the stored length must still come out in whole blocks.
		assertEquals(0, stored.length % 16);
		// copyOf pads with zeros if the stored file is shorter; either way, the leading bytes must
		// differ from the plain data.
		assertFalse(java.util.Arrays.equals(data, java.util.Arrays.copyOf(stored, data.length)));
	}

	@Test
	public void ariaSavedFileReadsBackAsWritten() throws Exception
	{
		byte[] data = randomBytes(40000);
		File file = tmp.newFile("doc.aria");
		assertArrayEquals(data, roundTrip(new ARIAModule(KEY), data, file));
	}

	@Test
	public void cryptFileEncryptsAndDecrypts() throws Exception
	{
		byte[] data = randomBytes(10000);
		File plain = tmp.newFile("plain.bin");
		Files.write(plain.toPath(), data);
		File enc = new File(tmp.getRoot(), "enc.bin");
		File dec = new File(tmp.getRoot(), "dec.bin");

		AESModule module = new AESModule(KEY);
		module.cryptFile(CipherModule.CIPHER_MODE.ENC, plain.getPath(), enc.getPath());
		module.cryptFile(CipherModule.CIPHER_MODE.DEC, enc.getPath(), dec.getPath());

		assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
	}

	@Test
	public void aSaveThatCannotBeWrittenIsReportedAsAnError() throws Exception
	{
		final List<String> errors = new ArrayList<String>();
		// The subclass overrides onError to collect each message it receives.
		AESModule module = new AESModule(KEY) {
			@Override
			public void onError(String message) { errors.add(message); }
		};
		// the folder does not exist, so the file cannot be written
		File file = new File(tmp.getRoot(), "gone/doc.aes");
		module.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath());
		module.saveFileData(file.getPath(), randomBytes(100), true);
		module.endFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath());

		assertFalse(file.exists());
		// Across prepare, save and end together, the failure must be reported exactly once.
		assertEquals(1, errors.size());
	}

	@Test
	public void readingNothingEndsAtOnce() throws Exception
	{
		File file = tmp.newFile("empty.aes");
		new FileOutputStream(file).close();
		AESModule module = new AESModule(KEY);
		// prepareFileTransfer returns 0 for an empty file, and the first read already returns
		// null.
		assertEquals(0, module.prepareFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath()));
		assertNull(module.readFileData(file.getPath()));
		module.endFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath());
	}
}
