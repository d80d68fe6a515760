/*
 * Exercises the FileManager singleton on a temporary tree built before each test: docs holds
 * plan.docx and a minutes folder containing jan.txt, and archive is empty. Each operation acts on
 * the list set through setItemList, so every test sets that list before calling paste, rename or
 * delete. Each test checks both the return code and the files on disk.
 */
package com.privenex.filemanager.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local file-list operations through FileManager: copy, move, rename, delete and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File docs;
	private File archive;

	@Before
	public void setUp() throws IOException
	{
		docs = tmp.newFolder("docs");
		archive = tmp.newFolder("archive");
		write(new File(docs, "plan.docx"), "plan");
		File sub = new File(docs, "minutes");
		sub.mkdir();
		write(new File(sub, "jan.txt"), "january");
	}

	private static void write(File f, String text) throws IOException
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static FileListItem item(File f)
	{
		FileListItem item = new FileListItem();
		item.isFolder = f.isDirectory();
		item.path = f.getParent();
		item.setName(f.getName());
		return item;
	}

	private static FileSelectedList select(File... files)
	{
		FileSelectedList list = new FileSelectedList();
		for (File f : files)
			list.add(item(f));
		return list;
	}

	@Test
	public void copyThenMoveAFolderAndAFile() throws IOException
	{
		FileManager fm = FileManager.getInstance();
		fm.setItemList(select(new File(docs, "plan.docx"), new File(docs, "minutes")));
		// With 0 as the last argument the sources stay, so the call copies, and the folder is
		// copied with its contents.
		assertEquals(0, fm.paste(null, item(archive), false, 0));
		assertTrue(new File(docs, "plan.docx").exists());
		assertArrayEquals("january".getBytes("UTF-8"), Files.readAllBytes(new File(archive, "minutes/jan.txt").toPath()));

		// the same names are there now: without overwrite nothing is touched
		assertEquals(-3, fm.paste(null, item(archive), false, 0));

		File other = tmp.newFolder("other");
		fm.setItemList(select(new File(archive, "minutes")));
		// With 1 the source folder is gone afterwards, so the call moves.
		assertEquals(0, fm.paste(null, item(other), false, 1));
		assertFalse(new File(archive, "minutes").exists());
		assertTrue(new File(other, "minutes/jan.txt").exists());
	}

	@Test
	public void aFolderCanNotGoIntoItselfNorIntoTheFolderItIsIn()
	{
		FileManager fm = FileManager.getInstance();
		fm.setItemList(select(docs));
		// Moving docs into its own subfolder gives -11, and copying plan.docx into the folder it
		// already sits in gives -2.
		assertEquals(-11, fm.paste(null, item(new File(docs, "minutes")), false, 1));
		fm.setItemList(select(new File(docs, "plan.docx")));
		assertEquals(-2, fm.paste(null, item(docs), false, 0));
	}

	@Test
	public void renameKeepsTheExtensionAndRefusesBadNames()
	{
		FileManager fm = FileManager.getInstance();
		fm.setItemList(select(new File(docs, "plan.docx")));
		// A name containing a colon is refused with -9. An accepted name keeps the old extension,
		// so budget becomes budget.docx.
		assertEquals(-9, fm.rename(null, "a:b", false));
		assertEquals(0, fm.rename(null, "budget", false));
		assertTrue(new File(docs, "budget.docx").exists());

		fm.setItemList(select(new File(docs, "budget.docx")));
		// With true as the third argument, renaming to minutes, the name of the existing folder,
		// returns -3, the same value as the blocked paste.
		assertEquals(-3, fm.rename(null, "minutes", true));
	}

	@Test
	public void deleteRemovesAFolderWithItsContents()
	{
		FileManager fm = FileManager.getInstance();
		fm.setItemList(select(new File(docs, "minutes")));
		assertEquals(0, fm.delete(null));
		assertFalse(new File(docs, "minutes").exists());
		// The second delete finds the folder already gone and returns -4.
		assertEquals(-4, fm.delete(null));
	}
}
