/*
 * Checks the chunked transfer of NomalISecureFileIMP through the ISecureFile interface. A READ
 * session hands back the file in pieces until it returns null, and a SAVE session joins the pieces
 * it is given in call order. A read that was never prepared returns null. Each session runs
 * prepareFileTransfer first, then readFileData or saveFileData calls, then endFileTransfer.
 */
package com.privenex.polarisoffice4.api.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The plain secure-file transfer: a file read and written chunk by chunk, as the engine does. */
@RunWith(RobolectricTestRunner.class)
public class NomalISecureFileIMPTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readGivesTheFileInChunksThenNull() throws Exception
	{
		// The fixed seed 1 gives every run the same 40000 bytes, and the test expects them to come
		// back in more than one chunk.
		byte[] data = new byte[40000];
		new Random(1).nextBytes(data);
		File file = tmp.newFile("doc.docx");
		Files.write(file.toPath(), data);

		ISecureFile transfer = new NomalISecureFileIMP();
		assertEquals(data.length, transfer.length(file.getPath()));
		assertEquals(data.length, transfer.prepareFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk;
		int chunks = 0;
		// The loop stops only on null, and an empty chunk fails the assertion, so a reader that
		// returned zero-length arrays would fail here instead of looping forever.
		while ((chunk = transfer.readFileData(file.getPath())) != null) {
			assertTrue(chunk.length > 0);
			out.write(chunk);
			chunks++;
		}
		transfer.endFileTransfer(ISecureFile.IFT_MODE.READ, file.getPath());

		assertArrayEquals(data, out.toByteArray());
		assertTrue(chunks > 1);
	}

	@Test
	public void saveWritesTheChunksInOrder() throws Exception
	{
		File file = new File(tmp.getRoot(), "saved.txt");
		ISecureFile transfer = new NomalISecureFileIMP();
		transfer.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath());
		transfer.saveFileData(file.getPath(), "first ".getBytes(), false);
		// The final flag is true only for the last piece, and the expected text shows the pieces
		// joined with no separator, in call order.
		transfer.saveFileData(file.getPath(), "last".getBytes(), true);
		transfer.endFileTransfer(ISecureFile.IFT_MODE.SAVE, file.getPath());

		assertEquals("first last", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void readingWithoutPrepareGivesNothing()
	{
		assertNull(new NomalISecureFileIMP().readFileData("/nowhere"));
	}
}
