package com.privenex.polarismeeting.meeting.livept.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.activity.MainLauncherActivity;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.user.login.LoginInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A document picked in the (tablet) file browser comes back to the launcher as a new meeting's document. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class LivePTCreateDialogTest
{
	private final MeetingServerSession mSession = new MeetingServerSession();
	private Dialog mCreate;

	@Before
	public void openFromTheFileBrowser() throws Exception
	{
		mSession.start();
		LoginInfo info = new LoginInfo();
		info.id = "ann@example.com";
		info.authKey = mSession.signUp("ann@example.com", "secret1");
		info.deviceId = "0123456789abcdef";
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).saveLoginInfo(info);

		File root = new File(G.getRootFolder());
		root.mkdirs();
		File doc = new File(root, "agenda.docx");
		FileOutputStream out = new FileOutputStream(doc);
		out.write("agenda".getBytes("UTF-8"));
		out.close();

		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable(); // an earlier test's click may still hold the one-second guard
		launcher.findViewById(R.id.BtnViewDoc).performClick();
		Intent browser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FileBrowserActivity.class.getName(), browser.getComponent().getClassName());

		Intent picked = new Intent();
		picked.putExtra(MainLauncherActivity.EXTRA_QUICK_CONFERENCE, true);
		picked.putExtra(MainLauncherActivity.EXTRA_PATH, doc.getPath());
		shadowOf(launcher).receiveResult(browser, Activity.RESULT_OK, picked);
		ShadowLooper.idleMainLooper();
		mCreate = ShadowDialog.getLatestDialog();
	}

	@After
	public void stopServer()
	{
		mSession.stop();
	}

	@Test
	public void thePickedDocumentIsListed()
	{
		ListView files = (ListView) mCreate.findViewById(R.id.viewer_popup_livept_create_room_selected_file_list);
		assertEquals(1, files.getAdapter().getCount());
		TextView name = (TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.viewer_popup_livept_create_room_file_name);
		assertEquals("agenda.docx", name.getText().toString());
	}

	@Test
	public void aPasswordOfOtherThanFourCharactersIsRefused()
	{
		((EditText) mCreate.findViewById(R.id.viewer_popup_livept_create_room_name_edittext)).setText("Weekly");
		mCreate.findViewById(R.id.viewer_popup_livept_create_room_password_checkbox).performClick();
		((EditText) mCreate.findViewById(R.id.viewer_popup_livept_create_room_password_edittext)).setText("abc");
		((EditText) mCreate.findViewById(R.id.viewer_popup_livept_create_room_password_confirm_edittext)).setText("abc");
		mCreate.findViewById(R.id.viewer_popup_ok).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.viewer_livept_error_password_limit), ShadowToast.getTextOfLatestToast());
		assertSame(mCreate, ShadowDialog.getLatestDialog());
	}
}
