/*
 * Saves document details through ThumbnailManager and reads them back as ThumbnailItem objects.
 * Web files are keyed by a storage path, a type number and a user, and a local file is keyed by
 * its File. The web test saves two paths and then saves the first again, expecting the later
 * values to win and unknown paths to give null. The local test needs a real file on disk before it
 * stores and looks up its details.
 */
package com.privenex.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Document information stored for local and web storage files and read back by path. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailManagerTest
{
	@Test
	public void webFileInfoIsFoundByItsStoragePathAlsoInTheRoot()
	{
		Context context = RuntimeEnvironment.getApplication();
		ThumbnailManager manager = ThumbnailManager.getInstance(context);

		manager.InsertFileInfoToDB("/Reports/q1.xlsx", 1000L, 2, "alice", null, "Q1", "Kim", "Lee", 3, 120);
		manager.InsertFileInfoToDB("/plan.docx", 2000L, 2, "alice", null, "Plan", "Park", "Park", 1, 40);
		// saving again updates the one row
		manager.InsertFileInfoToDB("/Reports/q1.xlsx", 3000L, 2, "alice", null, "Q1 final", "Kim", "Choi", 4, 150);

		// The lookup must return the values from the second save of this path, so only one row is
		// kept per path.
		ThumbnailItem item = manager.getThumbnailItem(context, "/Reports/q1.xlsx", 2, "alice");
		assertNotNull(item);
		assertEquals("Q1 final", item.docTitle);
		assertEquals("Choi", item.docLastEditor);
		assertEquals(4, item.docPage);
		assertEquals(150, item.docWord);

		ThumbnailItem root = manager.getThumbnailItem(context, "/plan.docx", 2, "alice");
		assertNotNull(root);
		assertEquals("Park", root.docAuthor);
		// A path that was never stored gives null, and a row saved with null as its fifth argument
		// yields no thumbnail.
		assertNull(manager.getThumbnailItem(context, "/Reports/q2.xlsx", 2, "alice"));
		assertNull(manager.getThumbnail(context, "/plan.docx", 2, "alice"));
	}

	@Test
	public void localFileInfoComesBackAsTheOfficeItem() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		// One byte is written so the document exists on disk. Its absolute path is the key for the
		// save, and the File is the key for the lookup.
		File doc = new File(context.getCacheDir(), "memo.docx");
		FileOutputStream out = new FileOutputStream(doc);
		out.write(1);
		out.close();

		ThumbnailManager manager = ThumbnailManager.getInstance(context);
		manager.InsertFileInfoToDB(doc.getAbsolutePath(), null, "Memo", "Han", "Han", 2, 10);

		ThumbnailItem item = manager.getThumbnailItem(context, doc);
		assertNotNull(item);
		assertEquals("Memo", item.docTitle);
		assertEquals(2, item.docPage);
	}
}
