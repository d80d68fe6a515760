package com.privenex.polarisoffice5.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The office file browser opened on a local folder lists its sub-folders first, then the documents the office opens. */
@RunWith(RobolectricTestRunner.class)
public class OfficeFileBrowserTest
{
	private static void write(File f) throws IOException
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write("x".getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void listsTheFolderAndTheDocumentsOfTheFolder() throws Exception
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "reports");
		new File(folder, "2024").mkdirs();
		write(new File(folder, "plan.docx"));
		write(new File(folder, "budget.xlsx"));
		write(new File(folder, "song.mp3"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileBrowser.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", folder.getAbsolutePath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

		ListAdapter adapter = ((ListView) browser.findViewById(android.R.id.list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			FileListItem item = (FileListItem) adapter.getItem(i);
			names.add(item.getFullFileName() + (item.isFolder ? "/" : ""));
		}
		assertEquals(Arrays.asList("2024/", "budget.xlsx", "plan.docx"), names);
	}
}
