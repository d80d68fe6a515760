/*
 * Drives the tablet layout of the new-meeting dialog as a user reaches it from the launcher's
 * document button. Each set-up follows the same steps. It starts a meeting server session and
 * signs a user up there as the stored login. It writes a document into the root folder, launches
 * the file browser and feeds its result back, then keeps the dialog that appears in mCreate. The
 * tests check that dialog's file list, its password rule and its organisation search, and
 * afterwards the organisation switch is reset and the session stopped.
 */
package com.privenex.polarismeeting.meeting.livept.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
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

/**
 * A document picked in the (tablet) file browser comes back to the launcher as a new meeting's
 * document; the meeting's invitees are found in the organisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class LivePTCreateDialogTest
{
	/**
	 * JUnit builds a new instance for every test, so each test gets its own session, started in
	 * the set-up and stopped in stopServer.
	 */
	private final MeetingServerSession mSession = new MeetingServerSession();
	private Dialog mCreate;

	@Before
	public void openFromTheFileBrowser() throws Exception
	{
		mSession.start();
		LoginInfo info = new LoginInfo();
		info.id = "ann@example.com";
		// The key that signUp returns becomes the stored login's auth key.
		info.authKey = mSession.signUp("ann@example.com", "secret1");
		info.deviceId = "0123456789abcdef";
		// Saved before the launcher is built, so the login is already in the database when the
		// activity starts.
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).saveLoginInfo(info);

		File root = new File(G.getRootFolder());
		// mkdirs because the folder may not exist yet; the tests check only the document's name,
		// never its contents.
		root.mkdirs();
		File doc = new File(root, "agenda.docx");
		FileOutputStream out = new FileOutputStream(doc);
		out.write("agenda".getBytes("UTF-8"));
		out.close();

		// setup() takes the activity through create, start and resume, so its buttons respond to
		// clicks.
		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable(); // an earlier test's click may still hold the one-second guard
		G.setButtonEnable();
		launcher.findViewById(R.id.BtnViewDoc).performClick();
		// getNextStartedActivity also takes the intent off the queue of started activities.
		Intent browser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FileBrowserActivity.class.getName(), browser.getComponent().getClassName());

		Intent picked = new Intent();
		picked.putExtra(MainLauncherActivity.EXTRA_QUICK_CONFERENCE, true);
		picked.putExtra(MainLauncherActivity.EXTRA_PATH, doc.getPath());
		// receiveResult hands the path and the quick-conference flag to the launcher as the
		// browser's RESULT_OK answer, as if the user had picked the file.
		shadowOf(launcher).receiveResult(browser, Activity.RESULT_OK, picked);
		// Posted work runs first, so the dialog opened in response exists before getLatestDialog
		// reads it.
		ShadowLooper.idleMainLooper();
		mCreate = ShadowDialog.getLatestDialog();
	}

	@After
	public void stopServer()
	{
		// The search test turns this switch on through a static call; turning it off here keeps it
		// from carrying into the next test.
		G.setTargetOrganization(false);
		mSession.stop();
	}

	@Test
	public void theOrganisationSearchFindsAMemberByPartOfTheName() throws Exception
	{
		mSession.signUp("inez@example.com", "secret2");
		mSession.server().addOrganization("sales", "Sales", null, G.getCompany());
		mSession.server().assignUser("inez@example.com", "sales", "Manager");
		G.setTargetOrganization(true);		// the login page's organisation switch
		mCreate.findViewById(R.id.viewer_popup_livept_create_room_invite_button).performClick();
		Dialog organisation = ShadowDialog.getLatestDialog();
		final ListView groups = (ListView) organisation.findViewById(R.id.livept_invite_organization_group_list);
		MeetingServerSession.runMainLooperUntil(() -> groups.getAdapter().getCount() == 2);	// the company and its Sales
		EditText search = (EditText) organisation.findViewById(R.id.viewer_invite_organization_searchbar_text);
		search.setText("ez");
		// The search is submitted through the keyboard's search action, not a button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		final ListView people = (ListView) organisation.findViewById(R.id.livept_invite_organization_person_list);
		MeetingServerSession.runMainLooperUntil(() -> people.getAdapter().getCount() == 1);
		// Row 0 is built through the adapter, and its name field shows the member's sign-up id.
		TextView name = (TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.livept_invite_list_name);
		assertEquals("inez@example.com", name.getText().toString());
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
		// With the box ticked, both fields get the same three characters, so the refusal checked
		// is about length, not a mismatch.
		mCreate.findViewById(R.id.viewer_popup_livept_create_room_password_checkbox).performClick();
		((EditText) mCreate.findViewById(R.id.viewer_popup_livept_create_room_password_edittext)).setText("abc");
		((EditText) mCreate.findViewById(R.id.viewer_popup_livept_create_room_password_confirm_edittext)).setText("abc");
		mCreate.findViewById(R.id.viewer_popup_ok).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.viewer_livept_error_password_limit), ShadowToast.getTextOfLatestToast());
		// No newer dialog has appeared since the refusal.
		assertSame(mCreate, ShadowDialog.getLatestDialog());
	}
}
