/*
 * Each test builds the real SettingActivity under Robolectric and drives it as a user would.
 * Private members (createDialog, m_isDownloading, m_progressUpdate, m_oSettingList) are reached by
 * reflection where no public hook exists. The download test stubs the update service and holds its
 * progress thread with a latch so the dialog can be checked before the thread runs. The sync test
 * sets the static WebStorageAPI.WSSyncData and clears it in finally, so later tests don't see it.
 */
package com.privenex.polarisoffice5.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privenex.common.update.UpdateService;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.polarisoffice5.OfficeProductInfo;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen's online update: the check binds the update service on Wi-Fi or mobile, and
 * accepting an available update opens the download dialog with its progress bar ready. Its list
 * opens the About page, and the sync size dialog takes OK on an empty field or too long a number.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest
{
	@Test
	public void updateCheckOnAWifiOnlyDeviceBindsTheService()
	{
		// The shadow's connectivity is set before the activity starts: no mobile network and a
		// connected Wi-Fi network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		assertTrue(settings.onUpdateApk("1.0"));
		// Exactly one bound connection shows that the check bound the service once.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void acceptingTheUpdateOpensTheDownloadDialogReady() throws Exception
	{
		// Count of one, so a single countDown after the dialog checks lets the progress thread go
		// on.
		final CountDownLatch started = new CountDownLatch(1);
		// no download is made; the progress thread waits at its start until the open dialog is looked at
		UpdateService service = new UpdateService() {
			@Override
			public void downloadProcess() {}
			@Override
			public String toString() {
				try { started.await(); } catch (InterruptedException e) {}
				return "UpdateService";
			}
		};
		// Binding UpdateService's component now hands back this subclass's binder, so the activity
		// talks to the stubbed service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class), service.new UpdateBinder());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ReflectionHelpers.callInstanceMethod(settings, "createDialog", ReflectionHelpers.ClassParameter.from(int.class, 400)); // the check's progress
		settings.onUpdateApk("1.0");
		ShadowLooper.idleMainLooper();
		// The broadcast names version 2.0, and idling the looper lets the receiver show the update
		// prompt that the next click accepts.
		settings.sendBroadcast(new Intent("com.privenex.orangepolarismeeting.mobile.ACTION_UPDATE_AVAILABE").putExtra("NEW_VERSION", "2.0"));
		ShadowLooper.idleMainLooper();

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive click posts work, so the looper is idled before the download dialog is
		// read.
		ShadowLooper.idleMainLooper();
		AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.po_progress_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(1000, bar.getMax());
		started.countDown();
		// Polls every 10 ms after the latch is released, so the cancel below comes only once
		// downloading has started.
		while (!ReflectionHelpers.<Boolean>getField(settings, "m_isDownloading"))
			Thread.sleep(10);
		download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // ends the progress thread
		ShadowLooper.idleMainLooper();
		// Joining waits for the progress thread to end, so it doesn't run on past this test.
		ReflectionHelpers.<Thread>getField(settings, "m_progressUpdate").join();
	}

	/** Taps the list's row of the given item, as a user would. */
	private static void tapItem(SettingActivity settings, int id)
	{
		ListView list = (ListView) settings.findViewById(R.id.cm_setting_list);
		// Scans the adapter in order and clicks the first row whose m_nId matches, passing the row
		// index as both position and id.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((SettingItem) list.getAdapter().getItem(i)).m_nId == id)
			{
				list.performItemClick(null, i, i);
				return;
			}
		// Reached only when no row carries the id, which fails the calling test.
		throw new AssertionError("no item " + id);
	}

	@Test
	public void theAboutItemOpensTheAboutPage()
	{
		// The activity starts with the key_interanl_mode extra set to true.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("key_interanl_mode", true)).setup().get();

		tapItem(settings, SettingActivity.SETTING_ABOUT);

		// The tap must start exactly the OfficeProductInfo activity, taken from the shadow's queue
		// of started intents.
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(OfficeProductInfo.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(OfficeProductInfo.class, started).setup(); // the page itself opens
	}

	@Test
	public void okOnAnEmptyOrTooLongSyncSizeKeepsTheSize() throws Exception
	{
		WebSyncSettingItem sync = new WebSyncSettingItem();
		sync.syncPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		// The static is shared process-wide, so the finally block resets it to null even when an
		// assertion fails.
		WebStorageAPI.WSSyncData = sync;
		try
		{
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("key_interanl_mode", true)).setup().get();
			// the sync rows are listed only on devices with a sync account; this run has none, so the row is added
			SettingItem size = new SettingItem();
			size.m_nId = SettingActivity.SETTING_SYNC_SIZE;
			size.m_nTitleId = R.string.cm_setting_sync_size;
			// The row goes into the activity's own list, so tapItem can find it by
			// SETTING_SYNC_SIZE through the adapter.
			ReflectionHelpers.<ArrayList<SettingItem>>getField(settings, "m_oSettingList").add(size);
			// An empty field and an 11-digit number; 99999999999 is larger than Integer.MAX_VALUE
			// (2147483647, ten digits).
			for (String typed : new String[] { "", "99999999999" })
			{
				tapItem(settings, SettingActivity.SETTING_SYNC_SIZE);
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				((EditText) dialog.findViewById(R.id.po_size_edit)).setText(typed);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Idling after each OK lets the dialog's handling finish before the next tap opens
				// a new dialog.
				ShadowLooper.idleMainLooper();
			}

			// After both OK clicks the stored size must still read 500.
			assertEquals(500, sync.syncMaxSize);
		}
		finally
		{
			WebStorageAPI.WSSyncData = null;
		}
	}
}
