package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The storage home of the phone: the SD card and the user's meeting clouds, each opened in the file browser. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserHomeActivityTest
{
	private final MeetingServerSession mSession = new MeetingServerSession();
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

	private static String row(ListView list, int position)
	{
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_list_name_text)).getText().toString();
	}

	/** The view of the last shown dialog that has one with this id. */
	static android.view.View shownView(int id)
	{
		android.view.View found = null;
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
		MeetingServerSession.runMainLooperUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("private", row(list, 1));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final ListView files = (ListView) shownView(R.id.app_cloud_list_view);
		MeetingServerSession.runMainLooperUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
		assertEquals("Minutes", ((CloudFileHolder) files.getAdapter().getItem(0)).contentName);
	}
}
