package com.privenex.polarismeeting.filemanager.actionbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The file browser dialog's bar on the phone: its account menu opens the storage picker. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserDialogActionBarTest
{
	@Test
	public void theAccountMenuListsTheAccountsGivenToTheBar()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserDialogActionBar bar = new FileBrowserDialogActionBar(activity);
		activity.setContentView(bar.createView());
		List<CloudServiceListItem> accounts = new ArrayList<CloudServiceListItem>();
		accounts.add(new CloudServiceListItem("ann@example.com", null));
		bar.addAccountName(accounts);

		activity.findViewById(R.id.actionbar_menu_account).performClick();

		ListAdapter shown = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_select_list)).getAdapter();
		assertEquals(1, shown.getCount());
		assertEquals("ann@example.com", ((CloudServiceListItem) shown.getItem(0)).getName());
	}
}
