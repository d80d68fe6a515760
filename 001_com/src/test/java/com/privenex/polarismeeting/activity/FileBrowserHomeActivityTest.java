/*
 * Robolectric tests of FileBrowserHomeActivity on the default phone configuration, each with its
 * own signed-in meeting server session. Lists are found by id either on the activity or inside the
 * newest showing dialog, rows are tapped by their shown text, and content that arrives from the
 * network is awaited with runMainLooperUntil. Results are checked on disk under G's root folder or
 * in the server's cloud listing. The static helpers rowOf, tap, shownView and fetch are shared
 * with FileBrowserActivityTest.
 */
package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.upload.UploadManager;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The storage home of the phone: the SD card and the user's meeting clouds, each opened in the file browser. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserHomeActivityTest
{
	/**
	 * Started and signed in by signIn, stopped by stopServer, once per test.
	 */
	private final MeetingServerSession mSession = new MeetingServerSession();
	/**
	 * Token used by the static session helpers to make and list this user's cloud folders.
	 */
	private String mToken;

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

	/** The row of the list that shows this text, or -1. */
	static int rowOf(ListView list, String text)
	{
		// Every row is rendered again with no recycled view. findViewsWithText matches
		// case-insensitively and by containment, so "dropbox" finds a row showing "Dropbox". The
		// first matching row wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			ArrayList<View> found = new ArrayList<View>();
			list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return i;
		}
		// Callers wait on this being >= 0 (row appeared) or < 0 (row gone).
		return -1;
	}

	/** Taps the row of the list that shows this text. */
	static void tap(ListView list, String text)
	{
		int row = rowOf(list, text);
		// Fails with a readable message instead of clicking row -1.
		assertTrue(text + " is not listed", row >= 0);
		// The row is passed as both position and id, so the list's item listener runs as for a
		// user tap; the idle runs what that listener posts.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
	}

	/** The view of the last shown dialog that has one with this id. */
	static View shownView(int id)
	{
		// Every showing dialog that has the id overwrites the result, so the one latest in the
		// shown list wins. The result is null when none has it.
		View found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				found = d.findViewById(id);
		return found;
	}

	@Test
	public void listsTheMeetingCloudsAndOpensOne() throws Exception
	{
		MeetingServerSession.newCloudFolder(mToken, "Minutes");
		FileBrowserHomeActivity home = Robolectric.buildActivity(FileBrowserHomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.filebrower_home_list_layer);
		// Two rows: the SD card and the private cloud.
		MeetingServerSession.runMainLooperUntil(() -> list.getAdapter().getCount() == 2);
		tap(list, "private");
		final ListView files = (ListView) shownView(R.id.app_cloud_list_view);
		// The adapter can still be null before the cloud's listing arrives, hence the null check.
		MeetingServerSession.runMainLooperUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
		assertEquals("Minutes", ((CloudFileHolder) files.getAdapter().getItem(0)).contentName);
	}

	@Test
	public void uploadsALocalFileToAMeetingCloud() throws Exception
	{
		String minutes = MeetingServerSession.newCloudFolder(mToken, "Minutes");
		Files.write(new File(G.getRootFolder(), "notes.txt").toPath(), "notes".getBytes("UTF-8"));
		FileBrowserHomeActivity home = Robolectric.buildActivity(FileBrowserHomeActivity.class).setup().get();
		ListView homeList = (ListView) home.findViewById(R.id.filebrower_home_list_layer);
		tap(homeList, home.getString(R.string.sd_card));

		// manage mode, the file checked, upload to a folder of the private cloud
		shownView(R.id.actionbar_filebrowser_tool_menu_button).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_select_list);
		// Row 0 of the tool menu is the entry that switches the browser to manage mode here.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		tap((ListView) shownView(R.id.app_file_list_view), "notes.txt");
		shownView(R.id.file_edit_menu_upload_button).performClick();
		final ListView clouds = (ListView) shownView(R.id.filebrower_home_list_layer);
		// Here the same list offers only the private cloud as an upload target.
		MeetingServerSession.runMainLooperUntil(() -> clouds.getAdapter().getCount() == 1);
		tap(clouds, "private");
		final ListView picker = (ListView) shownView(R.id.filebrowser_cloud_list_view);		// the cloud's root, then its folder
		MeetingServerSession.runMainLooperUntil(() -> rowOf(picker, "Minutes") >= 0);
		tap(picker, "Minutes");
		// The row disappearing means the picker has opened the folder, so done targets it.
		MeetingServerSession.runMainLooperUntil(() -> rowOf(picker, "Minutes") < 0);
		shownView(R.id.actionbar_file_done).performClick();

		// the file is in the cloud once the app's upload has ended (a later upload would otherwise be refused)
		MeetingServerSession.runMainLooperUntil(() -> !UploadManager.getDefaultManager().isUploading() && MeetingServerSession.cloudFiles(mToken, minutes).size() == 1);
		assertEquals("notes.txt", MeetingServerSession.cloudFiles(mToken, minutes).get(0).contentName);
	}

	/** Long-presses the row of the shown browser list that shows this text and returns the menu it opens. */
	private static Dialog longPress(String text)
	{
		ListView list = (ListView) shownView(R.id.app_file_list_view);
		int row = rowOf(list, text);
		// Calls the long-click listener directly, with the row as both position and id; the
		// context menu it opens is the latest dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** The ids of the menu's rows that are shown, in order. */
	private static List<Integer> shownRows(Dialog menu)
	{
		List<Integer> shown = new ArrayList<Integer>();
		// The ids are checked in this fixed order, which the expected lists below follow; each id
		// must exist in the menu, since its view is used without a null check.
		for (int id : new int[] { R.id.context_folder_rename, R.id.context_file_rename, R.id.context_info, R.id.context_copy, R.id.context_move, R.id.context_delete, R.id.context_create_room })
			if (menu.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(id);
		return shown;
	}

	private static void rename(Dialog menu, int row, String name)
	{
		// The menu row opens a popup with a text field, and its right button confirms the new
		// name.
		menu.findViewById(row).performClick();
		((EditText) shownView(R.id.popup_edittext)).setText(name);
		shownView(R.id.popup_right_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aFileOrFolderMenuOffersOnlyItsOwnRowsAndTheyWork() throws Exception
	{
		File root = new File(G.getRootFolder());
		new File(root, "Minutes").mkdirs();
		Files.write(new File(root, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
		FileBrowserHomeActivity home = Robolectric.buildActivity(FileBrowserHomeActivity.class).setup().get();
		tap((ListView) home.findViewById(R.id.filebrower_home_list_layer), home.getString(R.string.sd_card));

		Dialog menu = longPress("notes.txt");
		// A file offers rename, copy, move and delete.
		assertEquals(Arrays.asList(R.id.context_file_rename, R.id.context_copy, R.id.context_move, R.id.context_delete), shownRows(menu));
		rename(menu, R.id.context_file_rename, "minutes.txt");
		assertTrue(new File(root, "minutes.txt").isFile());

		menu = longPress("Minutes");
		// A folder offers only its rename.
		assertEquals(Arrays.asList(R.id.context_folder_rename), shownRows(menu));
		rename(menu, R.id.context_folder_rename, "Archive");
		assertTrue(new File(root, "Archive").isDirectory());

		longPress("minutes.txt").findViewById(R.id.context_delete).performClick();
		// Confirms the delete in the popup.
		shownView(R.id.popup_right_button).performClick();
		final ListView list = (ListView) shownView(R.id.app_file_list_view);
		MeetingServerSession.runMainLooperUntil(() -> rowOf(list, "minutes.txt") < 0);		// the delete runs on its own thread
		assertFalse(new File(root, "minutes.txt").exists());
	}

	/** What the WebView would get for this address (a form's POST when post). */
	static String fetch(String url, boolean post) throws Exception
	{
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		if (post)
		{
			// With post, an empty body is sent by opening and closing the output stream.
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().close();
		}
		// Reads the whole response body as UTF-8 text.
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void aCloudIsAddedThroughItsSignInPage() throws Exception
	{
		FileBrowserHomeActivity home = Robolectric.buildActivity(FileBrowserHomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.filebrower_home_list_layer);
		// Opens the dialog listing the clouds that can be added.
		home.findViewById(R.id.actionbar_filebrowser_tool_add_button_layer).performClick();
		final ListView offered = (ListView) shownView(R.id.cloud_select_list);
		MeetingServerSession.runMainLooperUntil(() -> rowOf(offered, "dropbox") >= 0);
		tap(offered, "dropbox");

		// the WebView's part (no page runs here): load the sign-in page, send its form, reach the address the app watches
		WebView web = (WebView) shownView(R.id.dialog_cloud_add_webview);
		String signIn = fetch(shadowOf(web).getLastLoadedUrl(), false);
		// The form's action from the sign-in page, put on the local server's host and port, is the
		// address the app watches.
		String authorized = "https://127.0.0.1:" + mSession.server().getPort() + signIn.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1");
		String result = fetch(authorized, true);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// No page actually loads, so the client's callbacks are called by hand, and the JavaScript
		// interface then gets the POST result as the page's script would send it.
		client.onPageStarted(web, authorized, null);
		client.onPageFinished(web, authorized);
		Object page = shadowOf(web).getJavascriptInterface("INTERFACE");
		Method processContent = page.getClass().getMethod("processContent", String.class);
		processContent.setAccessible(true);
		processContent.invoke(page, result);

		MeetingServerSession.runMainLooperUntil(() -> rowOf(list, "dropbox") >= 0);
		assertEquals(3, list.getAdapter().getCount());		// the SD card, private and dropbox, once each
	}
}
