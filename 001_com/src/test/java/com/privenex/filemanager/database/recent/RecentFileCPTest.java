/*
 * Records one real file twice through RecentFileManager and then queries the RecentFileCP content
 * URI. It expects a single row with the LiveFolders name, description and intent columns filled.
 * After the file is deleted, the same query returns no rows.
 */
package com.privenex.filemanager.database.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An opened document is recorded once by RecentFileManager and served back by the RecentFileCP provider. */
@RunWith(RobolectricTestRunner.class)
public class RecentFileCPTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openedFileIsServedOnceThroughTheProvider() throws IOException
	{
		Application app = RuntimeEnvironment.getApplication();
		File doc = tmp.newFile("minutes.docx");
		FileOutputStream out = new FileOutputStream(doc);
		out.write("notes".getBytes("UTF-8"));
		out.close();

		RecentFileManager.getInstance().InsertFileInfoToDB(app, doc.getAbsolutePath());
		// The second insert of the same path must not add a row, since the count below is 1.
		RecentFileManager.getInstance().InsertFileInfoToDB(app, doc.getAbsolutePath());

		Cursor c = app.getContentResolver().query(Uri.parse("content://com.privenex.orangepolarismeeting.mobile/recent_files"), null, null, null, null);
		try
		{
			assertEquals(1, c.getCount());
			assertTrue(c.moveToFirst());
			assertEquals("minutes.docx", c.getString(c.getColumnIndexOrThrow(LiveFolders.NAME)));
			assertTrue(c.getString(c.getColumnIndexOrThrow(LiveFolders.DESCRIPTION)).length() > 0);
			String strIntent = c.getString(c.getColumnIndexOrThrow(LiveFolders.INTENT));
			// The intent column holds a string that getFileAbsPathFromScheme turns back into the
			// file's absolute path.
			assertEquals(doc.getAbsolutePath(), RecentFileCP.getFileAbsPathFromScheme(strIntent));
		}
		finally
		{
			// The cursor is closed in finally so that a failed assertion still releases it.
			c.close();
		}

		// a recorded file that is gone is no longer served
		doc.delete();
		// No row is removed here, yet the query comes back empty, so files missing on disk are
		// left out when the provider is queried.
		c = app.getContentResolver().query(Uri.parse("content://com.privenex.orangepolarismeeting.mobile/recent_files"), null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
