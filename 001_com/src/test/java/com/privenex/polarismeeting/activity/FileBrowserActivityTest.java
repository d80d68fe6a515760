package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.util.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The meeting's file browser (the tablet screen): lists the storage root's folders before its files
 * (memo files hidden), makes new folders and deletes checked files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class FileBrowserActivityTest
{
	private final MeetingServerSession mSession = new MeetingServerSession();
	private String mToken;

	/** The browser is reached from the launcher, that is by a user signed in on this device. */
	@Before
	public void signIn() throws Exception
	{
		mSession.start();
		mToken = mSession.signIn("ann@example.com", "secret1");
	}

	@After
	public void stopServer()
	{
		mSession.stop();
	}

	private static void write(File f, String text) throws IOException
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** The storage root the app reads (G keeps the first one it saw; a test run makes a new one per test). */
	private static File storageRoot()
	{
		File root = new File(G.getRootFolder());
		root.mkdirs();
		return root;
	}

	private static List<String> names(ListView list)
	{
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.app_item_file_list_name_text)).getText().toString());
		return names;
	}

	@Test
	public void listsTheFoldersAndFilesOfTheStorageRoot() throws IOException
	{
		File root = storageRoot();
		new File(root, "Minutes").mkdirs();
		write(new File(root, "plan.docx"), "plan");
		write(new File(root, "plan.memo"), "memo");

		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		List<String> names = names((ListView) activity.findViewById(R.id.app_file_list_view));
		assertTrue(names.contains("Minutes"));
		assertTrue(names.contains("plan.docx"));
		assertFalse(names.contains("plan.memo"));
		assertTrue(names.indexOf("Minutes") < names.indexOf("plan.docx"));
	}

	@Test
	public void newFolderIsMadeInTheTreeFolderAndListed()
	{
		File root = storageRoot();
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		activity.findViewById(R.id.app_file_browser_new_folder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.viewer_popup_new_folder_edittext)).setText("Reports");
		dialog.findViewById(R.id.viewer_popup_new_folder_confirm).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(new File(root, "Reports").isDirectory());
		assertFalse(dialog.isShowing());
		assertTrue(names((ListView) activity.findViewById(R.id.app_file_list_view)).contains("Reports"));
	}

	@Test
	public void aFolderNameStartingWithADotCannotBeConfirmed()
	{
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		activity.findViewById(R.id.app_file_browser_new_folder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.viewer_popup_new_folder_edittext)).setText(".hidden");

		assertFalse(dialog.findViewById(R.id.viewer_popup_new_folder_confirm).isEnabled());
	}

	@Test
	public void checkedFilesAreDeletedFromTheEditBar() throws IOException
	{
		File root = storageRoot();
		write(new File(root, "old.txt"), "old");
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		ListView list = (ListView) activity.findViewById(R.id.app_file_list_view);
		int row = names(list).indexOf("old.txt");
		list.getAdapter().getView(row, null, list).findViewById(R.id.app_item_file_list_check).performClick();
		ShadowLooper.idleMainLooper();
		View delete = activity.findViewById(R.id.file_edit_actionbar_delete);
		assertTrue(delete.isShown());

		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_delete_file_progress_confirm).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(new File(root, "old.txt").exists());
		assertFalse(names(list).contains("old.txt"));
	}
}
