/*
 * Exercises OfficeFileBrowser on local and web storage. Each test builds the activity from an
 * intent and reads its list adapter back as names, with a slash after folders. The local tests
 * write one-byte files under the external storage root and idle the main looper so the list can
 * load. The start-folder test goes from the home screen through settings and the folder picker and
 * back again. The web test registers a storage service in the package manager and answers each
 * request the app starts from the test thread through serve, replying only while an app thread
 * waits for the reply. Static data in WebStorage and WebStorageAPI is cleared after each test.
 */
package com.privenex.polarisoffice5.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.filemanager.webstorage.service.WebStorage;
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
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The office file browser opened on a local folder lists its sub-folders first, then the documents
 * the office opens; its manage mode deletes the files selected, on the device and on a web account
 * (whose storage service, the 002 app, is answered here as it answers), with no error shown and one
 * reload of the list at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeFileBrowserTest
{
	/**
	 * Each test file holds the single character x, so none of them is empty.
	 */
	private static void write(File f) throws IOException
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write("x".getBytes("UTF-8"));
		out.close();
	}

	/**
	 * WS is the prefix of every extra and broadcast action exchanged with the storage service.
	 * SERVICE_ACTION is both the service's class name and the action its intent filter matches.
	 */
	private static final String WS = "com.privenex.filemanager.webstorage.enterprise.";
	private static final String SERVICE_ACTION = "com.privenex.filemanager.webstorage.sugarsync.WSSugarSyncService";

	@After
	public void tearDown()
	{
		// The account data and the config list are static, so they are cleared here, or the next
		// test would still see this account and config.
		WebStorage.getInstance().removeData(0, "alice");
		WebStorageAPI.clearConfigData();
	}

	private static List<String> names(OfficeFileBrowser browser)
	{
		// Names are read from the adapter, not the file system, so the result reflects the
		// browser's own order and filtering.
		ListAdapter adapter = ((ListView) browser.findViewById(android.R.id.list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			FileListItem item = (FileListItem) adapter.getItem(i);
			names.add(item.getFullFileName() + (item.isFolder ? "/" : ""));
		}
		return names;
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
		// Idling the looper for one second runs whatever the load posted with a delay up to that
		// long, before the names are read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

		// Folders come first, and only office documents are listed, so song.mp3 is absent.
		// budget.xlsx comes before plan.docx in name order.
		assertEquals(Arrays.asList("2024/", "budget.xlsx", "plan.docx"), names(browser));
	}

	/** Clicks the row of the list that holds what name says (a file's name, or a setting's id); returns the screen it starts. */
	private static ShadowActivity.IntentForResult click(Activity screen, ListView list, String name)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Object item = list.getAdapter().getItem(i);
			// Every matching row is clicked, not only the first. An item that is neither a
			// FileListItem nor a SettingItem throws ClassCastException.
			if (name.equals(item instanceof FileListItem ? ((FileListItem) item).getFullFileName() : String.valueOf(((SettingItem) item).m_nId)))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		// This returns null when none of the clicks started an activity for a result.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private static String browse(OfficeHomeActivity home)
	{
		ListView entries = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		entries.performItemClick(null, 0, 0);
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The callers compare the first row's path with the folder they expect the browser to open
		// on.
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
		// The start-folder row is matched by its id turned into a string, the way click compares
		// SettingItem ids.
		ShadowActivity.IntentForResult pick = click(settings, (ListView) settings.findViewById(R.id.cm_setting_list), String.valueOf(SettingActivity.SETTING_START_FOLDER));
		FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, pick.intent).setup().get();
		click(picker, picker.getListView(), "work");
		View confirm = picker.findViewById(R.id.title_menu_setting);
		// The confirm button must be visible once work is open in the picker, before it is
		// pressed.
		assertEquals(View.VISIBLE, confirm.getVisibility());
		ReflectionHelpers.setStaticField(Utils.class, "s_nButtonDisableTime", -1000L); // free of the half-second click guard
		confirm.performClick();
		assertTrue(picker.isFinishing());
		// The picker's result goes back to settings as the answer to the pick request, and that is
		// what makes the next browse open in work.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// The same home entry now opens the browser on root/work instead of the storage root.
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
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		deleteFirstTwo(browser);
		// Idling runs what the confirmation posted. The join below then waits up to five seconds
		// for the browser's m_oAsyncController thread, and the last idle runs the list reload it
		// posts.
		ShadowLooper.idleMainLooper();
		((Thread) ReflectionHelpers.getField(browser, "m_oAsyncController")).join(5000);
		ShadowLooper.idleMainLooper();

		// The folder on disk and the list must both hold only c.docx, and no toast may have
		// appeared during the delete.
		assertEquals(Arrays.asList("c.docx"), Arrays.asList(folder.list()));
		assertEquals(Arrays.asList("c.docx"), names(browser));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manageModeDeletesTheSelectedFilesOfAWebAccount() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName("com.privenex.filemanager.webstorage.sugarsync.enterprise", SERVICE_ACTION);
		// The service is added with an intent filter on SERVICE_ACTION, so the app's requests with
		// that action resolve to it.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(SERVICE_ACTION));
		// the application's start clears the storage list on a thread, then asks the services to connect
		for (int i = 0; i < 2000 && shadowOf(app).getBroadcastIntents().stream().noneMatch(b -> (WS + "CONNECTION").equals(b.getAction())); i++)
			Thread.sleep(10);
		// The config ties the service name to SERVICE_ACTION. It is added only after the wait
		// above, so the app's own clearing of the storage list cannot remove it.
		WebStorageConfigData config = new WebStorageConfigData();
		config.WSName = "SugarSync";
		config.WSAction = SERVICE_ACTION;
		WebStorageAPI.WSConfigDataList.add(config);
		// files is the account's content on the service side, and serve removes one name from it
		// for each delete request.
		List<String> files = new ArrayList<String>(Arrays.asList("a.docx", "b.docx", "c.docx"));

		Intent intent = new Intent(app, OfficeFileBrowser.class);
		// Storage type 2, with a service type, account id, token and the account flag, makes the
		// browser list an account instead of a local folder.
		intent.putExtra("key_storage_type", 2);
		intent.putExtra("key_service_type", 0);
		intent.putExtra("key_account_id", "alice");
		intent.putExtra("key_account_token1", "token");
		intent.putExtra("key_is_account", true);
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, intent).setup().get();
		// Opening the account makes exactly one request, code 1002, and its reply fills the list
		// with the three files.
		assertEquals(Arrays.asList(1002), serve(app, files));
		assertEquals(files, names(browser));
		deleteFirstTwo(browser);

		// Deleting makes two requests with code 1004, one for each selected file, then one 1002,
		// whose reply leaves the list holding c.docx.
		assertEquals(Arrays.asList(1004, 1004, 1002), serve(app, files));
		assertEquals(Arrays.asList("c.docx"), files);
		assertEquals(files, names(browser));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Answers the storage requests that the app starts as the 002 service does (a listing gives the
	 * account's files, a delete removes one) until none comes for two seconds; returns their codes.
	 */
	private static List<Integer> serve(Application app, List<String> files) throws Exception
	{
		// quiet counts rounds of 20 ms without a matching request. 100 such rounds, about two
		// seconds, end the loop, and each matching request resets the count.
		List<Integer> codes = new ArrayList<Integer>();
		for (int quiet = 0; quiet < 100; quiet++)
		{
			ShadowLooper.idleMainLooper();
			Intent request = shadowOf(app).getNextStartedService();
			// A started service with another action is taken off the queue and ignored.
			if (request == null || !SERVICE_ACTION.equals(request.getAction()))
			{
				Thread.sleep(20);
				continue;
			}
			quiet = 0;
			int code = request.getIntExtra(WS + "REQUEST", 0);
			codes.add(code);
			// Code 1004 removes the file named by the FILEID extra. Every reply, whatever its
			// code, carries the full remaining list.
			if (code == 1004)
				files.remove(request.getStringExtra(WS + "FILEID"));
			ArrayList<FileInfoParcel> list = new ArrayList<FileInfoParcel>();
			for (String name : files)
			{
				FileInfo info = new FileInfo();
				info.id = name;
				info.name = name;
				info.parentPath = "/";
				list.add(new FileInfoParcel(info));
			}
			// The reply goes to the action the request named in FM_ACTION, limited to the app's
			// package, and carries the same request code, response 4000 and the account id.
			Intent reply = new Intent(request.getStringExtra(WS + "FM_ACTION")).setPackage(app.getPackageName());
			reply.putExtra(WS + "REQUEST", code).putExtra(WS + "RESPONSE", 4000).putExtra(WS + "SERVICE", 0).putExtra(WS + "LOGINID", "alice");
			reply.putParcelableArrayListExtra(WS + "FILE_LIST", list);
			for (int wait = 0; !waitingForReply(); wait++)		// a reply that comes before the app waits for it is lost
			{
				// The wait gives up after 1000 rounds of 10 ms, about ten seconds.
				assertTrue("the app waits for the reply", wait < 1000);
				Thread.sleep(10);
			}
			app.sendBroadcast(reply);
		}
		return codes;
	}

	private static boolean waitingForReply()
	{
		// A thread counts as waiting when its state is WAITING and pauseWebStorageData appears
		// anywhere on its stack.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (thread.getKey().getState() == Thread.State.WAITING && frame.getMethodName().equals("pauseWebStorageData"))
					return true;
		return false;
	}

	/** Manage mode from the title bar's menu, the first two rows selected, Delete, confirmed. */
	private static void deleteFirstTwo(OfficeFileBrowser browser)
	{
		Utils.setButtonDisable();		// an earlier test's press may hold the click guard: restart it on this test's clock
		// One second of looper time lets the list load before the title bar's menu is opened.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		browser.findViewById(R.id.title_menu_more).performClick();
		// The more menu opens as a popup window, so its list is taken from the latest popup window
		// the application shadow recorded.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((FileActionBarItem) menu.getAdapter().getItem(i)).m_nMenuId == 3)		// manage
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		ListView list = (ListView) browser.findViewById(android.R.id.list);
		for (int i = 0; i < 2; i++)		// a.docx and b.docx
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);		// past the title bar's click guard
		View delete = browser.findViewById(R.id.file_btn_delete);
		// The delete button must be on screen before it is clicked.
		assertTrue(delete.isShown());
		delete.performClick();
		// The confirmation dialog's positive button starts the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
