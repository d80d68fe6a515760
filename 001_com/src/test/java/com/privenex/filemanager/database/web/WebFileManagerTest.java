/*
 * Stores listings of web folders in WebFileManager, one call per folder, and looks entries up by
 * service number, user and path. The first test renames a folder and then deletes it, expecting
 * the stored paths below it to follow. The second stores a folder's listing twice and expects only
 * the newer one to remain.
 */
package com.privenex.filemanager.database.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web listing cache: folder listings stored, found by path, renamed and forgotten. */
@RunWith(RobolectricTestRunner.class)
public class WebFileManagerTest
{
	/**
	 * Builds one listing entry with type 2 and service 0, the service number the lookups below
	 * pass.
	 */
	private static FileListItem entry(String path, String fullName, boolean isFolder, String id)
	{
		FileListItem item = new FileListItem();
		item.type = 2;
		item.serviceType = 0;
		item.isFolder = isFolder;
		item.path = path;
		item.setName(fullName);
		item.fileId = id;
		return item;
	}

	@Test
	public void listingIsFoundByPathAndRenamedFolderMovesItsContents()
	{
		WebFileManager wfm = WebFileManager.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<FileListItem> root = new ArrayList<FileListItem>();
		root.add(entry("/", "Reports", true, "ref/folder/2"));
		root.add(entry("/", "plan.docx", false, "ref/file/3"));
		wfm.insertWebFiles(root, "alice");
		ArrayList<FileListItem> reports = new ArrayList<FileListItem>();
		reports.add(entry("/Reports", "q1.xlsx", false, "ref/file/4"));
		wfm.insertWebFiles(reports, "alice");

		// The folder row comes from the root listing: its path /Reports is the parent plus the
		// name, and it keeps its file id.
		FileListItem folder = wfm.getWebFolder(0, "alice", "/Reports", "");
		assertNotNull(folder);
		assertEquals("ref/folder/2", folder.fileId);
		// isExistWebFile accepts either the folder, name and extension separately or a full path.
		// Another user sees none of these rows.
		assertTrue(wfm.isExistWebFile(0, "alice", "/", "plan", "docx"));
		assertTrue(wfm.isExistWebFile(0, "alice", "/Reports/q1.xlsx"));
		assertFalse(wfm.isExistWebFile(0, "bob", "/Reports/q1.xlsx"));

		// Renaming a folder also rewrites the paths of the rows under it, so q1.xlsx is then found
		// under /Archive.
		wfm.renameWebFolder(0, "alice", "/", "Reports", "Archive", "ref/folder/2");
		assertNull(wfm.getWebFolder(0, "alice", "/Reports", ""));
		assertNotNull(wfm.getWebFolder(0, "alice", "/Archive", ""));
		assertTrue(wfm.isExistWebFile(0, "alice", "/Archive/q1.xlsx"));
		assertFalse(wfm.isExistWebFile(0, "alice", "/Reports/q1.xlsx"));

		// Deleting /Archive removes the rows under it but leaves the root file in place.
		wfm.deleteWebFiles(0, "alice", "/Archive");
		assertFalse(wfm.isExistWebFile(0, "alice", "/Archive/q1.xlsx"));
		assertTrue(wfm.isExistWebFile(0, "alice", "/plan.docx"));
	}

	@Test
	public void newListingOfAFolderReplacesTheOldOne()
	{
		WebFileManager wfm = WebFileManager.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<FileListItem> first = new ArrayList<FileListItem>();
		first.add(entry("/Docs", "old.txt", false, "ref/file/10"));
		wfm.insertWebFiles(first, "carol");
		ArrayList<FileListItem> second = new ArrayList<FileListItem>();
		second.add(entry("/Docs", "new.txt", false, "ref/file/11"));
		wfm.insertWebFiles(second, "carol");

		assertFalse(wfm.isExistWebFile(0, "carol", "/Docs/old.txt"));
		assertTrue(wfm.isExistWebFile(0, "carol", "/Docs/new.txt"));
		// The second listing replaced the first, so /Docs holds one entry.
		assertEquals(1, wfm.getWebFiles(0, "carol", "/Docs").size());
	}
}
