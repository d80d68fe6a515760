/*
 * Checks the static rename helper of FileManagerInputDialog against a temporary folder that holds
 * two directories. An empty new name and a name already used in that folder each return a string
 * resource id as an error. A free name returns 0, and the directory is then found only under its
 * new name.
 */
package com.privenex.polarisoffice5.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Renaming what stands where the sync folder goes: a taken or empty name is refused. */
public class FileManagerInputDialogTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void renamesInTheSameFolderUnlessTheNameIsTaken() throws Exception
	{
		File parent = tmp.getRoot();
		new File(parent, "Sync").mkdir();
		new File(parent, "Other").mkdir();

		assertEquals(R.string.fm_err_invalid_filename, FileManagerInputDialog.renameItem(parent.getPath(), "Sync", "", ""));
		assertEquals(R.string.fm_err_already_exist, FileManagerInputDialog.renameItem(parent.getPath(), "Sync", "", "Other"));
		// Both refused renames must leave the original directory in place, so the final rename
		// still has something to move.
		assertTrue(new File(parent, "Sync").isDirectory());

		assertEquals(0, FileManagerInputDialog.renameItem(parent.getPath(), "Sync", "", "Sync old"));
		assertFalse(new File(parent, "Sync").exists());
		assertTrue(new File(parent, "Sync old").isDirectory());
	}
}
