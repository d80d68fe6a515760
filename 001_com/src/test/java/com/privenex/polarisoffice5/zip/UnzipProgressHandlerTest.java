/*
 * Checks the result codes of UnzipProgressHandler.extract against zips written on the spot: put
 * builds plain ones with java.util.zip, and encryptedZip assembles an encrypted one field by field
 * with the handler's own ZipCrypto and the little-endian writer le. Each test picks a target with
 * getTargetFolder or a folder of its own, calls extract with an encoding, an optional password and
 * an overwrite flag, and then compares the code with the files on disk.
 */
package com.privenex.polarisoffice5.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Extraction of zip files made here: plain, into an existing folder, and with a password. */
@RunWith(RobolectricTestRunner.class)
public class UnzipProgressHandlerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * For STORED entries ZipOutputStream needs size and CRC before putNextEntry and throws
	 * otherwise; for deflated entries the stream fills them in itself.
	 */
	private static void put(ZipOutputStream zos, String name, byte[] data, boolean stored) throws IOException
	{
		ZipEntry e = new ZipEntry(name);
		if(stored)
		{
			CRC32 crc = new CRC32();
			crc.update(data);
			e.setMethod(ZipEntry.STORED);
			e.setSize(data.length);
			e.setCrc(crc.getValue());
		}
		zos.putNextEntry(e);
		zos.write(data);
		zos.closeEntry();
	}

	/**
	 * Decodes the whole file as UTF-8, matching how the tests encode the entries.
	 */
	private static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void extractsIntoFolderNamedAfterTheZipAndKeepsEntriesInside() throws Exception
	{
		File zip = tmp.newFile("report.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		put(zos, "a.txt", "stored text".getBytes("UTF-8"), true);
		put(zos, "docs/b.txt", "deflated text deflated text deflated text".getBytes("UTF-8"), false);
		// A name that climbs out of the target; the later check confirms nothing lands in the temp
		// root beside the target folder.
		put(zos, "../escape.txt", "outside".getBytes("UTF-8"), false);
		zos.close();

		// The target is the zip's own folder plus the file name without ".zip": report.zip gives
		// tmp/report.
		File target = UnzipProgressHandler.getTargetFolder(zip);
		assertEquals(new File(tmp.getRoot(), "report"), target);
		assertEquals(UnzipProgressHandler.RESULT_OK, UnzipProgressHandler.extract(zip, target, "UTF-8", null, false));
		assertEquals("stored text", read(new File(target, "a.txt")));
		assertEquals("deflated text deflated text deflated text", read(new File(target, "docs/b.txt")));
		assertFalse(new File(tmp.getRoot(), "escape.txt").exists());

		// listEntries returns the names as stored and in archive order, the escaping one included,
		// although extraction kept it out.
		assertArrayEquals(new Object[] { "a.txt", "docs/b.txt", "../escape.txt" },
				UnzipFileListActivity.listEntries(zip, "UTF-8").toArray());
	}

	@Test
	public void existingFolderIsOnlyOverwrittenWhenAsked() throws Exception
	{
		File zip = tmp.newFile("notes.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		put(zos, "n.txt", "new".getBytes("UTF-8"), false);
		zos.close();
		// The target already holds n.txt reading "old", so without overwrite extract reports
		// RESULT_EXIST and leaves it; with overwrite the entry replaces it.
		File target = tmp.newFolder("notes");
		Files.write(new File(target, "n.txt").toPath(), "old".getBytes("UTF-8"));

		assertEquals(UnzipProgressHandler.RESULT_EXIST, UnzipProgressHandler.extract(zip, target, "UTF-8", null, false));
		assertEquals("old", read(new File(target, "n.txt")));
		assertEquals(UnzipProgressHandler.RESULT_OK, UnzipProgressHandler.extract(zip, target, "UTF-8", null, true));
		assertEquals("new", read(new File(target, "n.txt")));
	}

	@Test
	public void notAZipFails() throws Exception
	{
		File zip = tmp.newFile("broken.zip");
		Files.write(zip.toPath(), "this is no zip file at all, just text".getBytes("UTF-8"));
		// Plain text with no zip structure gives RESULT_FAIL rather than an exception.
		assertEquals(UnzipProgressHandler.RESULT_FAIL,
				UnzipProgressHandler.extract(zip, new File(tmp.getRoot(), "broken"), "UTF-8", null, false));
	}

	/** A zip with one stored entry under the classic zip encryption. */
	private static byte[] encryptedZip(String name, byte[] plain, String password) throws IOException
	{
		CRC32 crc = new CRC32();
		crc.update(plain);
		long nCrc = crc.getValue();
		// ZipCrypto is keyed by the password bytes and changes state with every byte it encrypts,
		// so header and data must pass through the same instance, header first.
		UnzipProgressHandler.ZipCrypto crypto = new UnzipProgressHandler.ZipCrypto(password.getBytes("UTF-8"));
		// The 12-byte encryption header: eleven fixed filler bytes (i * 37 + 5, so i = 1 gives 42)
		// and a last byte equal to the CRC's top byte, which a reader compares after decrypting
		// the header to test a password.
		byte[] header = new byte[12];
		for(int i = 0; i < 11; i++)
			header[i] = (byte)(i * 37 + 5);
		header[11] = (byte)(nCrc >>> 24);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for(byte b : header)
			data.write(crypto.encrypt(b));
		for(byte b : plain)
			data.write(crypto.encrypt(b));
		// The body is header plus data, 12 + 18 = 30 bytes for "top secret content"; it is the
		// compressed size, while plain.length is the uncompressed one.
		byte[] body = data.toByteArray();
		byte[] bName = name.getBytes("UTF-8");

		// Local header: signature, version 20, flag 1 (the encrypted bit), method 0 (stored), time
		// 0 and date 0x21, then CRC, sizes, name length and an empty extra field.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// local header
		le(out, 0x04034b50L, 4); le(out, 20, 2); le(out, 1, 2); le(out, 0, 2); le(out, 0, 2); le(out, 0x21, 2);
		le(out, nCrc, 4); le(out, body.length, 4); le(out, plain.length, 4); le(out, bName.length, 2); le(out, 0, 2);
		out.write(bName);
		out.write(body);
		// The single local header is 30 fixed bytes plus name plus body, so for "s.txt" the
		// central directory starts at 30 + 5 + 30 = 65; its local-header offset field stays 0
		// because the entry starts at byte 0.
		int cdOffset = out.size();
		// central directory
		le(out, 0x02014b50L, 4); le(out, 20, 2); le(out, 20, 2); le(out, 1, 2); le(out, 0, 2); le(out, 0, 2); le(out, 0x21, 2);
		// The central record repeats flag, method, CRC and sizes, and then sets comment length,
		// disk number, both attribute fields and the local-header offset to 0.
		le(out, nCrc, 4); le(out, body.length, 4); le(out, plain.length, 4); le(out, bName.length, 2); le(out, 0, 2); le(out, 0, 2);
		le(out, 0, 2); le(out, 0, 2); le(out, 0, 4); le(out, 0, 4);
		out.write(bName);
		// The central record is 46 fixed bytes plus the name, 46 + 5 = 51 for "s.txt".
		int cdSize = out.size() - cdOffset;
		// end record
		le(out, 0x06054b50L, 4); le(out, 0, 2); le(out, 0, 2); le(out, 1, 2); le(out, 1, 2);
		// The end record gives one entry on this disk and in all, plus the central directory's
		// size and offset, which is how a reader locates it.
		le(out, cdSize, 4); le(out, cdOffset, 4); le(out, 0, 2);
		return out.toByteArray();
	}

	/**
	 * Writes v's n low bytes, least significant first: 0x21 with n = 2 becomes 0x21 0x00.
	 */
	private static void le(ByteArrayOutputStream out, long v, int n)
	{
		for(int i = 0; i < n; i++)
			out.write((int)(v >>> (8 * i)) & 0xff);
	}

	@Test
	public void encryptedZipAsksForThePasswordAndOpensOnlyWithTheRightOne() throws Exception
	{
		File zip = tmp.newFile("secret.zip");
		Files.write(zip.toPath(), encryptedZip("s.txt", "top secret content".getBytes("UTF-8"), "pa55"));
		File target = UnzipProgressHandler.getTargetFolder(zip);

		// With no password, extract reports RESULT_NEED_PASSWORD.
		assertEquals(UnzipProgressHandler.RESULT_NEED_PASSWORD, UnzipProgressHandler.extract(zip, target, "UTF-8", null, false));
		// A wrong password gives RESULT_WRONG_PASSWORD and writes no s.txt.
		assertEquals(UnzipProgressHandler.RESULT_WRONG_PASSWORD, UnzipProgressHandler.extract(zip, target, "UTF-8", "wrong", true));
		assertFalse(new File(target, "s.txt").exists());
		assertEquals(UnzipProgressHandler.RESULT_OK, UnzipProgressHandler.extract(zip, target, "UTF-8", "pa55", true));
		assertTrue(new File(target, "s.txt").isFile());
		assertEquals("top secret content", read(new File(target, "s.txt")));
	}
}
