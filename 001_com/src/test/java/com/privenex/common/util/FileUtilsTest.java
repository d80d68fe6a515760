/*
 * Checks FileUtils helpers against real files in the app's cache directory. It covers making
 * working directories with a fallback, clearing directories while keeping or removing them,
 * choosing a free name for a new document, mapping names and extensions to content types, and
 * formatting byte counts.
 */
package com.privenex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privenex.common.define.CMDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Working directories made and cleared, new file names, types by extension, sizes. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest
{
	private static File write(File file, int nBytes) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		// The array holds nBytes zeros, and the size checks below rely on exactly this length.
		out.write(new byte[nBytes]);
		out.close();
		return file;
	}

	@Test
	public void workingDirectoryFallsBackToThePrivateOneAndEndsWithSlash()
	{
		Context context = RuntimeEnvironment.getApplication();
		File blocker = new File(context.getCacheDir(), "blocked");
		blocker.delete();
		try {
			write(blocker, 1);
		} catch (IOException e) {
			// The test method declares no checked exception, so a failed fixture write is turned
			// into a test failure.
			throw new AssertionError(e);
		}

		// a custom path under a plain file cannot be made; the private "polarisTemp" is used
		String path = FileUtils.createCustomPath(blocker.getPath() + "/temp", "polarisTemp", blocker.getPath() + "/default", context);
		// The returned path is the app's private files directory plus the second argument, and it
		// ends in a slash.
		assertEquals(new File(context.getFilesDir(), "polarisTemp").getAbsolutePath() + "/", path);
		assertTrue(new File(path).isDirectory());
		// makeDirectory gives null for a path below the same plain file.
		assertNull(FileUtils.makeDirectory(blocker.getPath() + "/x", true, context));
	}

	@Test
	public void clearingKeepsOrDropsTheDirectoryAsAsked() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		File root = new File(context.getCacheDir(), "work");
		File sub = new File(root, "7");
		sub.mkdirs();
		write(new File(root, "page.png"), 10);
		write(new File(sub, "thumb.png"), 10);

		// only the files directly inside go; another document's folder stays
		FileUtils.deleteAllFilesInDirectory(root.getPath());
		assertFalse(new File(root, "page.png").exists());
		assertTrue(new File(sub, "thumb.png").exists());
		// Before clearing, the tree held 10 + 10 bytes. The 10 bytes left belong to thumb.png in
		// the subfolder, so getFileSize counts nested folders too.
		assertEquals(10, FileUtils.getFileSize(root.getPath()));

		// With false, the contents go but the directory stays. The String overload with true then
		// removes the directory as well.
		FileUtils.deleteDirectory(root, false);
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
		FileUtils.deleteDirectory(root.getPath(), true);
		assertFalse(root.exists());
	}

	@Test
	public void newDocumentNameIsNumberedUntilFree() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(context.getCacheDir(), "docs");
		// Clearing and recreating docs leaves it empty, so the first name is free whatever an
		// earlier run left behind.
		FileUtils.deleteDirectory(dir, true);
		dir.mkdirs();
		String base = context.getString(com.privenex.orangepolarismeeting.mobile.R.string.cm_default_file_name_xls);

		String first = FileUtils.decideFileName(context, ".xlsx", dir.getPath());
		assertEquals(dir.getPath() + "/" + base + ".xlsx", first);
		write(new File(first), 1);
		// Once the base name with .xlsx exists, the next proposal inserts a space and the number 1
		// before the extension.
		assertEquals(dir.getPath() + "/" + base + " 1.xlsx", FileUtils.decideFileName(context, ".xlsx", dir.getPath()));
	}

	@Test
	public void typesAndExtensionsMatch()
	{
		// Extension matching ignores case, and a .csv name maps to XLS.
		assertEquals(CMDefine.ContentType.PPTX, FileUtils.getTypeByFileName("/sdcard/Plan.PPTX"));
		assertEquals(CMDefine.ContentType.XLS, FileUtils.getTypeByFileName("list.csv"));
		assertEquals(CMDefine.ContentType.NONE, FileUtils.getTypeByFileName("photo.jpg"));
		assertEquals(".docx", FileUtils.getFileExtension(CMDefine.ContentType.DOCX, true));
		assertEquals("hwp", FileUtils.getFileExtension(CMDefine.ContentType.HWP, false));
		assertTrue(FileUtils.isDocumentType(CMDefine.ContentType.PPT, "ppsx"));
		assertFalse(FileUtils.isDocumentType(CMDefine.ContentType.XLS, "docx"));
		assertTrue(FileUtils.isSupported("PDF"));
		assertFalse(FileUtils.isSupported("zip"));
		// csv maps to a type above, yet isSupportedBroadcast rejects it, so the two checks do not
		// accept the same extensions.
		assertFalse(FileUtils.isSupportedBroadcast("csv"));
	}

	@Test
	public void sizesReadInTheirUnit()
	{
		assertEquals("512Bytes", FileUtils.getSizeString(512));
		// 1536 is 1.5 × 1024. The comma is replaced because some default locales write the decimal
		// point as a comma.
		assertEquals("1.5KB", FileUtils.getSizeString(1536).replace(',', '.'));
		assertEquals("3MB", FileUtils.getSizeString(3L * 1024 * 1024));
	}
}
