/*
 * Drives the flow of creating a new document from a template through real activities under
 * Robolectric. The first test opens the office file browser on a folder, picks the docx entry of
 * its new menu, runs the TemplateListActivity that this starts, picks the letter and feeds the
 * result back. It expects OfficeLauncherActivity to start with the template file and a new .docx
 * path in that folder. The second test reaches the same list from the home screen and also runs
 * the launcher, expecting WordEditorActivity to open on the template.
 */
package com.privenex.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A new document from a template: the file browser's "new" menu, the template list, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest
{
	@Test
	public void newWordDocumentFromTheLetterTemplate() throws Exception
	{
		DocumentJob.device();
		File folder = new File(Environment.getExternalStorageDirectory(), "letters");
		folder.mkdirs();

		// the office file browser on a local folder: "new" -> the docx entry
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OfficeFileBrowser.class);
		// These extras tell the browser which storage type and folder to list.
		open.putExtra("key_storage_type", 1);
		open.putExtra("key_storage_path", folder.getAbsolutePath());
		// setup() takes the activity through create, start and resume. The looper idle then lets
		// work posted during start-up run before its views are used.
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, open).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		browser.findViewById(R.id.title_menu_new).performClick();
		// Clicking the new button shows a popup window, and Robolectric's application shadow
		// returns the most recent one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.fm_more_list);
		ListAdapter entries = menu.getAdapter();
		// The entry order is not assumed; the loop finds the index whose menu id is 21.
		int docx = -1;
		for (int i = 0; i < entries.getCount(); i++)
			if (((FileActionBarItem) entries.getItem(i)).m_nMenuId == 21)
				docx = i;
		menu.performItemClick(null, docx, docx);

		// Choosing the entry starts TemplateListActivity for a result, and that intent is reused
		// to build the list activity.
		ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(TemplateListActivity.class.getName(), pick.intent.getComponent().getClassName());

		// the templates of the docx folder: the blank one and the letter
		TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.fm_template_grid);
		// This intent lists two templates. Item 1 is the letter, whose path and name join to form
		// its asset path.
		assertEquals(2, grid.getAdapter().getCount());
		TemplateListItem letter = (TemplateListItem) grid.getAdapter().getItem(1);
		assertEquals("docx/eng/Letter.docx", letter.path + "/" + letter.name);
		TextView name = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.fm_template_name);
		assertEquals("Letter", name.getText().toString());

		// Picking item 1 must finish the list at once and return the template as a file path in
		// key_template_file.
		grid.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		File template = new File(picked.getStringExtra("key_template_file"));
		InputStream asset = list.getAssets().open("docx/eng/Letter.docx");
		byte[] bytes = new byte[asset.available()];
		asset.read(bytes);
		asset.close();
		// The returned file has the same bytes as the asset, so the template was copied out of the
		// assets into a file.
		assertArrayEquals(bytes, Files.readAllBytes(template.toPath()));

		// back in the browser: the launcher opens a new document in the folder from the template
		shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		Intent launch = shadowOf(browser).getNextStartedActivity();
		assertNotNull(launch);
		assertEquals(OfficeLauncherActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(2, launch.getIntExtra("INTCMD", -1));
		assertEquals(template.getAbsolutePath(), launch.getStringExtra("key_template_file"));
		String newFile = launch.getStringExtra("key_new_file");
		// The new file's parent must be the folder the browser was listing.
		assertEquals(folder.getAbsolutePath(), new File(newFile).getParent());
		assertTrue(newFile.endsWith(".docx"));
	}

	@Test
	public void homeTemplatesOpenANewDocumentFromTheChosenTemplate() throws Exception
	{
		DocumentJob.device();
		// Home > Templates > "New document" > the letter
		OfficeHomeActivity home = Robolectric.buildActivity(OfficeHomeActivity.class).setup().get();
		((ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 3, 3);
		// Item 0 of the dialog just shown starts TemplateListActivity for a result.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, pick.intent).setup().get();
		((GridView) list.findViewById(R.id.fm_template_grid)).performItemClick(null, 1, 1);
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

		// the launcher opens the word editor on the template, to be saved as a new .docx in the storage root
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The launcher is built from the intent the home activity started, and it starts the word
		// editor, which receives the template path as key_filename.
		Intent open = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WordEditorActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("INTCMD", -1));
		assertEquals(shadowOf(list).getResultIntent().getStringExtra("key_template_file"), open.getStringExtra("key_filename"));
		File newFile = new File(open.getStringExtra("key_new_file"));
		// With no folder chosen from home, the new file goes directly into external storage.
		assertEquals(Environment.getExternalStorageDirectory(), newFile.getParentFile());
		assertTrue(newFile.getName().endsWith(".docx"));
	}
}
