/*
 * Robolectric tests that drive FileBrowserActivity in a landscape tablet configuration against a
 * meeting server session that is started and signed in before each test and stopped after it. Each
 * test writes its fixtures into the storage root given by G, or creates cloud folders and files
 * through the session's static helpers using the token. It then builds the activity, idles the
 * main looper, and taps views and dialogs. Results are checked both on disk or in the server's
 * cloud listing and in the rows the list adapters render. Work that finishes later (deletes,
 * network loads, uploads) is awaited by polling with the main looper idled in between. The cloud
 * tests reuse the row, tap, dialog and fetch helpers of FileBrowserHomeActivityTest.
 */
package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.upload.UploadManager;
import com.privenex.polarismeeting.common.util.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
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
 * (memo files hidden), makes new folders, deletes checked files, and uploads, copies and moves
 * files to a folder of a meeting cloud picked in the folder picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class FileBrowserActivityTest
{
	/**
	 * One session per test instance; start must run before signIn, and stopServer ends it after
	 * every test.
	 */
	private final MeetingServerSession mSession = new MeetingServerSession();
	/**
	 * Token from signIn, passed to the static session helpers that create cloud folders, upload
	 * files and list a cloud folder's files for this user.
	 */
	private String mToken;

	/** The browser is reached from the launcher, that is by a user signed in on this device. */
	@Before
	public void signIn() throws Exception
	{
		// The server has to be started before signing in, since signIn talks to it.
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
		// Creates or truncates the file and writes the text as UTF-8 bytes.
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** The storage root the app reads (G keeps the first one it saw; a test run makes a new one per test). */
	private static File storageRoot()
	{
		// mkdirs makes sure the folder exists before tests write into it; its result is ignored,
		// so an existing root is fine.
		File root = new File(G.getRootFolder());
		root.mkdirs();
		return root;
	}

	private static List<String> names(ListView list)
	{
		// Each row is rendered through getView with no recycled view and its name TextView is
		// read, so the list keeps the adapter's order, which the ordering assert relies on.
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
		// One folder, one ordinary file and one .memo file, which must not be listed.
		new File(root, "Minutes").mkdirs();
		write(new File(root, "plan.docx"), "plan");
		write(new File(root, "plan.memo"), "memo");

		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		// Runs the work the activity posted so the adapter is filled before it is read.
		ShadowLooper.idleMainLooper();

		List<String> names = names((ListView) activity.findViewById(R.id.app_file_list_view));
		assertTrue(names.contains("Minutes"));
		assertTrue(names.contains("plan.docx"));
		assertFalse(names.contains("plan.memo"));
		// Folders come first: "Minutes" must sit above "plan.docx".
		assertTrue(names.indexOf("Minutes") < names.indexOf("plan.docx"));
	}

	@Test
	public void newFolderIsMadeInTheTreeFolderAndListed()
	{
		File root = storageRoot();
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// The new-folder button opens a dialog, which getLatestDialog returns.
		activity.findViewById(R.id.app_file_browser_new_folder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.viewer_popup_new_folder_edittext)).setText("Reports");
		// Confirming should create the folder under the root, close the dialog and refresh the
		// list; the idle lets the refresh run.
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

		// Only the button's enabled state is checked; nothing is clicked.
		assertFalse(dialog.findViewById(R.id.viewer_popup_new_folder_confirm).isEnabled());
	}

	@Test
	public void checkedFilesAreDeletedFromTheEditBar() throws Exception
	{
		File root = storageRoot();
		write(new File(root, "old.txt"), "old");
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		ListView list = (ListView) activity.findViewById(R.id.app_file_list_view);
		int row = names(list).indexOf("old.txt");
		// Ticking a row's check box enters edit mode, which shows the edit action bar with its
		// delete button.
		list.getAdapter().getView(row, null, list).findViewById(R.id.app_item_file_list_check).performClick();
		ShadowLooper.idleMainLooper();
		View delete = activity.findViewById(R.id.file_edit_actionbar_delete);
		assertTrue(delete.isShown());

		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_delete_file_progress_confirm).performClick();
		// Polls at most 500 times, 10 ms apart (about 5 seconds), and stops early once the row is
		// gone; the asserts below then judge the result.
		for (int i = 0; i < 500 && names(list).contains("old.txt"); i++)		// the delete runs on its own thread
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}

		assertFalse(new File(root, "old.txt").exists());
		assertFalse(names(list).contains("old.txt"));
	}

	private static void check(ListView list, String name)
	{
		// The row is found by its shown text, and the idle lets the check update the action bar.
		list.getAdapter().getView(FileBrowserHomeActivityTest.rowOf(list, name), null, list).findViewById(R.id.app_item_file_list_check).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** In the picker: waits for the cloud's root, opens the folder and confirms it as the target. */
	private static void pickFolder(final String folder) throws Exception
	{
		// The folder picker's list, taken from the newest showing dialog that holds it.
		final ListView picker = (ListView) FileBrowserHomeActivityTest.shownView(R.id.filebrowser_cloud_list_view);
		// Waits for the cloud root to load, opens the folder, and then waits for its row to
		// disappear, which means the picker now shows that folder's contents; OK then confirms it
		// as the target.
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(picker, folder) >= 0);
		FileBrowserHomeActivityTest.tap(picker, folder);
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(picker, folder) < 0);
		FileBrowserHomeActivityTest.shownView(R.id.viewer_popup_ok).performClick();
	}

	@Test
	public void checkedFileIsUploadedToAMeetingCloud() throws Exception
	{
		write(new File(storageRoot(), "agenda.txt"), "agenda");
		// Returns the new folder's id, which cloudFiles uses later to list its contents.
		String archive = MeetingServerSession.newCloudFolder(mToken, "Archive");
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		check((ListView) activity.findViewById(R.id.app_file_list_view), "agenda.txt");
		activity.findViewById(R.id.file_edit_actionbar_upload).performClick();
		final ListView clouds = (ListView) FileBrowserHomeActivityTest.shownView(R.id.filebrowser_tree_cloud_list);
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(clouds, "private") >= 0);
		// A non-zero height means the cloud list is visible in the dialog.
		assertTrue(clouds.getLayoutParams().height != 0);		// shown though no web account is listed
		FileBrowserHomeActivityTest.tap(clouds, "private");
		pickFolder("Archive");

		// the file is in the cloud once the app's upload has ended (a later upload would otherwise be refused)
		MeetingServerSession.runMainLooperUntil(() -> !UploadManager.getDefaultManager().isUploading() && MeetingServerSession.cloudFiles(mToken, archive).size() == 1);
		assertEquals("agenda.txt", MeetingServerSession.cloudFiles(mToken, archive).get(0).contentName);
	}

	@Test
	public void cloudFileIsCopiedAndMovedToAnotherFolderThroughThePicker() throws Exception
	{
		File source = new File(storageRoot(), "a.txt");
		write(source, "a");
		// a.txt is placed at the cloud root before the activity starts.
		MeetingServerSession.upload(mToken, source);
		String archive = MeetingServerSession.newCloudFolder(mToken, "Archive");
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		// Switches the tree to its cloud tab, which loads the user's clouds into the tree list.
		activity.findViewById(R.id.app_tree_tab_cloud_button).performClick();
		final ListView clouds = (ListView) activity.findViewById(R.id.app_tree_folder_cloud_list);
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(clouds, "private") >= 0);
		FileBrowserHomeActivityTest.tap(clouds, "private");
		final ListView files = (ListView) activity.findViewById(R.id.app_cloud_list_view);
		// Waits for the private cloud's root listing to include a.txt.
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(files, "a.txt") >= 0);

		// Copy: the file stays at the root and one copy appears in Archive.
		check(files, "a.txt");
		activity.findViewById(R.id.file_edit_actionbar_copy).performClick();
		pickFolder("Archive");
		MeetingServerSession.runMainLooperUntil(() -> MeetingServerSession.cloudFiles(mToken, archive).size() == 1);

		// Move: Archive then holds two files, the earlier copy and the moved one.
		check(files, "a.txt");
		activity.findViewById(R.id.file_edit_actionbar_move).performClick();
		pickFolder("Archive");
		MeetingServerSession.runMainLooperUntil(() -> MeetingServerSession.cloudFiles(mToken, archive).size() == 2);
		assertEquals(1, MeetingServerSession.cloudFiles(mToken, null).size());		// only the folder stays at the root
	}

	@Test
	public void anAddedCloudIsListedInTheTree() throws Exception
	{
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		activity.findViewById(R.id.app_tree_tab_cloud_button).performClick();
		final ListView clouds = (ListView) activity.findViewById(R.id.app_tree_folder_cloud_list);
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(clouds, "private") >= 0);
		// Opens the dialog offering clouds that can be added.
		activity.findViewById(R.id.app_tree_tab_add_cloud_button).performClick();
		final ListView offered = (ListView) FileBrowserHomeActivityTest.shownView(R.id.dialog_cloud_add_listview);
		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(offered, "Dropbox") >= 0);
		FileBrowserHomeActivityTest.tap(offered, "Dropbox");

		// the WebView's part, as in FileBrowserHomeActivityTest: the sign-in page's form, then the address the app watches
		WebView web = (WebView) FileBrowserHomeActivityTest.shownView(R.id.dialog_cloud_add_webview);
		String signIn = FileBrowserHomeActivityTest.fetch(shadowOf(web).getLastLoadedUrl(), false);
		String authorized = "https://127.0.0.1:" + mSession.server().getPort() + signIn.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1");
		String result = FileBrowserHomeActivityTest.fetch(authorized, true);
		// No page loads under Robolectric, so the client's start and finish callbacks are called
		// by hand with the address the app watches.
		shadowOf(web).getWebViewClient().onPageStarted(web, authorized, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, authorized);
		// The object registered under "INTERFACE" gets the POST result through processContent, as
		// the page's script would; setAccessible lets the call work even when that class is not
		// public.
		Object page = shadowOf(web).getJavascriptInterface("INTERFACE");
		Method processContent = page.getClass().getMethod("processContent", String.class);
		processContent.setAccessible(true);
		processContent.invoke(page, result);

		MeetingServerSession.runMainLooperUntil(() -> FileBrowserHomeActivityTest.rowOf(clouds, "dropbox") >= 0);
		// Two rows: private and the added dropbox.
		assertEquals(2, clouds.getAdapter().getCount());
	}
}
