package com.privenex.polarisoffice5.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.setting.SettingItem;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The office file browser opened on a local folder lists its sub-folders first, then the documents
 * the office opens; its manage mode deletes the files selected.
 */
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

	/** Clicks the row of the list that holds what name says (a file's name, or a setting's id); returns the screen it starts. */
	private static ShadowActivity.IntentForResult click(Activity screen, ListView list, String name)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Object item = list.getAdapter().getItem(i);
			if (name.equals(item instanceof FileListItem ? ((FileListItem) item).getFullFileName() : String.valueOf(((SettingItem) item).m_nId)))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private static String browse(OfficeHomeActivity home)
	{
		ListView entries = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		entries.performItemClick(null, 0, 0);
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, shadowOf(home).getNextStartedActivity()).setup().get();
		return ((FileListItem) browser.getListAdapter().getItem(0)).path;
	}

	@Test
	public void opensOnTheStorageRootThenInTheStartFolderPickedInSettings() throws Exception
	{
		File root = Environment.getExternalStorageDirectory();
		new File(root, "work/2024").mkdirs();
		OfficeHomeActivity home = Robolectric.buildActivity(OfficeHomeActivity.class).setup().get();
		assertEquals(root.getAbsolutePath(), browse(home));

		// Settings > start folder: the picker opens "work" and confirms it there
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("key_interanl_mode", true)).setup().get();
		ShadowActivity.IntentForResult pick = click(settings, (ListView) settings.findViewById(R.id.cm_setting_list), String.valueOf(SettingActivity.SETTING_START_FOLDER));
		FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, pick.intent).setup().get();
		click(picker, picker.getListView(), "work");
		View confirm = picker.findViewById(R.id.title_menu_setting);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		ReflectionHelpers.setStaticField(Utils.class, "s_nButtonDisableTime", -1000L); // free of the half-second click guard
		confirm.performClick();
		assertTrue(picker.isFinishing());
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		assertEquals(new File(root, "work").getAbsolutePath(), browse(home));
	}

	@Test
	public void manageModeDeletesTheSelectedFiles() throws Exception
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "drafts");
		folder.mkdirs();
		for (String name : new String[] { "a.docx", "b.docx", "c.docx" })
			write(new File(folder, name));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileBrowser.class);
		intent.putExtra("key_storage_type", 1);
		intent.putExtra("key_storage_path", folder.getAbsolutePath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, intent).setup().get();
		Utils.setButtonDisable();		// an earlier test's press may hold the click guard: restart it on this test's clock
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

		browser.findViewById(R.id.title_menu_more).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((FileActionBarItem) menu.getAdapter().getItem(i)).m_nMenuId == 3)		// manage
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		ListView list = (ListView) browser.findViewById(android.R.id.list);
		for (int i = 0; i < 2; i++)		// a.docx and b.docx
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);		// past the title bar's click guard
		View delete = browser.findViewById(R.id.file_btn_delete);
		assertTrue(delete.isShown());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(Arrays.asList("c.docx"), Arrays.asList(folder.list()));
	}
}
