/*
 * Runs a FileAsyncController job on its own thread against the shared FileManager item list. A
 * FileAsyncControlHandler forwards to a main-looper handler that records every message. A move of
 * one file and a delete of a missing file are checked by the order of message codes and their
 * arguments.
 */
package com.privenex.filemanager.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file job on its worker thread: FileManager's progress and result reach the screen's handler as UI messages. */
@RunWith(RobolectricTestRunner.class)
public class FileAsyncControllerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The list is filled only on the main looper, after runJob has idled it.
	 */
	private final List<Message> ui = new ArrayList<Message>();

	private final Handler uiHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Android recycles a Message after handleMessage returns, so a copy is kept instead of
			// the message itself.
			Message copy = new Message();
			copy.copyFrom(msg);
			ui.add(copy);
		}
	};

	private static FileListItem item(File f)
	{
		FileListItem item = new FileListItem();
		item.isFolder = f.isDirectory();
		item.path = f.getParent();
		item.setName(f.getName());
		return item;
	}

	private void runJob(int operation, FileListItem target, Application app) throws InterruptedException
	{
		// FileManager.getInstance() holds the items to act on, and each test sets that list before
		// calling this.
		FileAsyncController job = new FileAsyncController(operation, target, new FileAsyncControlHandler(app, target, uiHandler), false);
		job.startThread();
		// join waits at most five seconds for the worker. Idling the main looper then delivers
		// whatever it posted to uiHandler.
		job.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Integer> whats()
	{
		List<Integer> whats = new ArrayList<Integer>();
		for (Message m : ui)
			whats.add(m.what);
		return whats;
	}

	@Test
	public void moveJobReportsStartItemProgressAndDone() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File src = tmp.newFile("plan.docx");
		FileOutputStream out = new FileOutputStream(src);
		out.write("plan".getBytes("UTF-8"));
		out.close();
		File dst = tmp.newFolder("archive");
		FileSelectedList list = new FileSelectedList();
		list.add(item(src));
		FileManager.getInstance().setItemList(list);

		runJob(1, item(dst), app);

		assertTrue(new File(dst, "plan.docx").exists());
		assertFalse(src.exists());
		// A one-file move yields exactly four UI messages with codes 1, 3, 2 and 9, in that order,
		// and the second one carries the file name.
		assertEquals("[1, 3, 2, 9]", whats().toString());
		assertEquals(1, ui.get(0).arg2);
		assertEquals("plan.docx", ui.get(1).obj);
		assertEquals(1, ui.get(2).arg2);
		assertEquals(1, ui.get(3).arg1);
	}

	@Test
	public void deleteOfAVanishedFileEndsWithItsErrorText() throws IOException, InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		File gone = new File(tmp.getRoot(), "gone.txt");
		FileSelectedList list = new FileSelectedList();
		list.add(item(gone));
		FileManager.getInstance().setItemList(list);

		// The file was never created, so the delete fails. The -4 in arg2 matches what
		// FileManager.delete returns for a missing item.
		runJob(2, null, app);

		Message last = ui.get(ui.size() - 1);
		assertEquals(11, last.what);
		assertEquals(-4, last.arg2);
		assertTrue(((String) last.obj).length() > 0);
	}
}
