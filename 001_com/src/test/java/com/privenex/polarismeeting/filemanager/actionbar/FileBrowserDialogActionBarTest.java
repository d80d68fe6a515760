/*
 * Exercises the file browser dialog's action bar under Robolectric in two setups. The first is the
 * bar on its own with a fixed account list; the second is the bar inside a FileBrowserDialog
 * opened for a PDF export whose target points at a cloud. In both, the account menu opens a second
 * dialog holding cloud_select_list, which the tests find as the latest dialog shown. The second
 * test needs a running MeetingServerSession with a signed-in user, and reads the value handed to
 * OnFileBrowserListener.OnSuccess from a field.
 */
package com.privenex.polarismeeting.filemanager.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The file browser dialog's bar on the phone: its account menu opens the storage picker, and Done
 * hands the picked place back to the screen that opened the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserDialogActionBarTest
{
	@Test
	public void theAccountMenuListsTheAccountsGivenToTheBar()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserDialogActionBar bar = new FileBrowserDialogActionBar(activity);
		// The bar's view must be inside the activity before findViewById can reach the account
		// menu button.
		activity.setContentView(bar.createView());
		List<CloudServiceListItem> accounts = new ArrayList<CloudServiceListItem>();
		// The second argument is null here; only the name is read back below.
		accounts.add(new CloudServiceListItem("ann@example.com", null));
		bar.addAccountName(accounts);

		activity.findViewById(R.id.actionbar_menu_account).performClick();

		// The account menu opens a dialog of its own, so the latest dialog is the picker, not the
		// activity.
		ListAdapter shown = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_select_list)).getAdapter();
		assertEquals(1, shown.getCount());
		assertEquals("ann@example.com", ((CloudServiceListItem) shown.getItem(0)).getName());
	}

	/**
	 * Set by the dialog's OnSuccess callback. It stays null if Done never reports a pick, and the
	 * casts in the asserts would then fail.
	 */
	private Object mPicked;

	@Test
	public void theSdCardPickedForAPdfExportLastSentToACloudMakesALocalExport() throws Exception
	{
		MeetingServerSession session = new MeetingServerSession();
		session.start();
		// The try keeps session.stop in the finally block, so the server stops even when an
		// assertion fails.
		try
		{
			session.signIn("ann@example.com", "secret1");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			FileInfoListElement target = new FileInfoListElement();		// the export's target, last set to the private cloud's root
			target.setAccountId("private");
			target.setCloudName("private");
			target.setCloud(true);
			target.setExportCloud(true);
			target.setExportCloudName("private");
			target.setExportPath("private");

			new FileBrowserDialog(activity, FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.PDF, target, new OnFileBrowserListener() {
				@Override
				public void OnSuccess(Object picked) { mPicked = picked; }

				@Override
				public void OnCancel() {}
			}).openDialog();
			// Kept in a variable because the next latest dialog will be the storage picker, while
			// Done belongs to the browser.
			Dialog browser = ShadowDialog.getLatestDialog();
			browser.findViewById(R.id.actionbar_menu_account).performClick();
			ListView storages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_select_list);
			// Position 0 is passed as both the position and the id, along with the view the
			// adapter builds for that row.
			storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);		// the SD card
			browser.findViewById(R.id.actionbar_file_done).performClick();

			// Switching to local storage must clear the cloud flag that was set on the target and
			// point the export path at the app's root folder.
			assertFalse(((FileInfoListElement) mPicked).isExportCloud());
			assertEquals(G.getRootFolder(), ((FileInfoListElement) mPicked).getExportPath());
		}
		finally
		{
			session.stop();
		}
	}
}
