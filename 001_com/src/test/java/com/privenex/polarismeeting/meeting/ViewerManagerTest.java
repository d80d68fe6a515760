package com.privenex.polarismeeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarismeeting.activity.MainLauncherActivity;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTCreate;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.user.login.LoginInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A live room over the relay stand-in, one side a viewer (DocViewerActivity with its
 * ViewerManager, entered as the launcher's join dialog enters it), the other the app's
 * LivePTManager driven as that side's ViewerManager drives it: the guest follows the presenter's
 * page move, gets the host's erase-all and added file, takes the host role; an ended meeting is
 * in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerManagerTest {

	/**
	 * The deck is one Pages node with three Page children. It is written as ISO-8859-1 so that
	 * each character is one byte.
	 */
	private static final String PDF_3_PAGES = "%PDF-1.4\n"
			+ "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
			+ "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n"
			+ "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
			+ "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
			+ "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
			+ "trailer << /Root 1 0 R >>\n%%EOF\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so each test gets a session of its own, started
	 * in setUp and stopped in tearDown.
	 */
	private final MeetingServerSession session = new MeetingServerSession();
	private final MeetingServerSession.Results results = new MeetingServerSession.Results();
	private final Context app = RuntimeEnvironment.getApplication();
	private LivePTManager presenter;

	@Before
	public void setUp() throws Exception {
		session.start();
	}

	@After
	public void tearDown() {
		if (presenter != null)
			presenter.disableLivePT();
		if (guest != null)
			guest.disableLivePT();
		session.stop();
		// the guest's viewer is not exited here; its "in a live room" flag must not refuse a later test's push join
		G.setLivePT(false);
	}

	@Test
	public void theGuestsViewerMovesToThePageThePresenterMovesTo() throws Exception {
		hostOpensTheRoom();

		// the guest's device: joins, holds the room's file (as the join's download leaves it) and
		// enters the room's viewer
		storeLogin("guest@example.com", guestKey);
		new HttpRequestLivePTShow(results, guestKey, seq, null).Do();
		ConferenceShowtInfoElement room = (ConferenceShowtInfoElement) results.next().obj;
		File deck = new File(folder.newFolder(seq), "deck.pdf");
		Files.write(deck.toPath(), PDF_3_PAGES.getBytes(StandardCharsets.ISO_8859_1));
		FileInfoListElement file = new FileInfoListElement();
		file.setPath(deck.getPath());
		List<BaseListElement> files = new ArrayList<BaseListElement>();
		files.add(file);
		room.setFiles(files);
		// The room, with its file, must be in place before the viewer is built.
		ROOMINFO_Holder.setTransferData(room);
		EvInterface engine = showSurface(Robolectric.buildActivity(DocViewerActivity.class,
				new Intent(app, DocViewerActivity.class).putExtra(DocViewerActivity.EXTRA_LIVEPT_JOIN, true)).setup().get(), deck);
		// The viewer starts on page 1, so reaching page 2 below can only come from the presenter's
		// move.
		assertEquals(1, engine.IGetConfig().nCurPage);

		// the presenter turns to page 2, as its ViewerManager.OnPageMove sends it
		presenter.sendMoveMessage(2);
		// The move comes over the socket and then through the main looper, so the test waits for
		// it rather than asserting at once.
		runUntil(() -> engine.IGetConfig().nCurPage == 2);
	}

	@Test
	public void theViewersNextButtonTurnsToTheNextPage() throws Exception {
		// newFile leaves an empty file, and openInViewer writes the deck into it.
		File deck = folder.newFile("deck.pdf");
		ActivityController<DocViewerActivity> controller = openInViewer(deck);
		EvInterface engine = showSurface(controller.get(), deck);

		// free drawing shows the page buttons
		controller.get().findViewById(R.id.viewer_actionbar_general_freedraw).performClick();
		View next = controller.get().findViewById(R.id.docview_next);
		// The button shows only after free drawing is switched on and the looper has run.
		runUntil(() -> next.isShown());
		next.performClick();
		runUntil(() -> engine.IGetConfig().nCurPage == 2);
		controller.get().finish();
		controller.pause().stop().destroy();		// the document closes, for the rooms of the next tests
	}

	@Test
	public void aMemoTypedOnPage2IsOnPage2OfTheExportedPdf() throws Exception {
		// The deck gets a folder of its own, because the export is looked for beside it as
		// notes.pdf.
		File deck = new File(folder.newFolder("docs"), "deck.pdf");
		ActivityController<DocViewerActivity> controller = openInViewer(deck);
		DocViewerActivity viewer = controller.get();
		EvInterface engine = showSurface(viewer, deck);

		// free drawing: to page 2, a memo there, its note typed in
		viewer.findViewById(R.id.viewer_actionbar_general_freedraw).performClick();
		runUntil(() -> viewer.findViewById(R.id.docview_next).isShown());
		viewer.findViewById(R.id.docview_next).performClick();
		runUntil(() -> engine.IGetConfig().nCurPage == 2);
		viewer.findViewById(R.id.viewer_freedraw_menu_memo).performClick();
		// The note's EditText is found by child position: the first child of memo_frame, then its
		// second child, then that child's first child. A change in the memo layout breaks this
		// lookup.
		ViewGroup memo = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.memo_frame)).getChildAt(0);
		((EditText) ((ViewGroup) memo.getChildAt(1)).getChildAt(0)).setText("Check (totals)");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));		// past the page buttons' 200 ms guard
		viewer.findViewById(R.id.docview_next).performClick();		// on to page 3: the note leaves with its text
		runUntil(() -> engine.IGetConfig().nCurPage == 3);

		// File, Export to PDF, named "notes"
		viewer.findViewById(R.id.viewer_actionbar_general_file).performClick();
		viewer.findViewById(R.id.viewer_popover_exportPDF).performClick();
		runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exportPDF_edittext) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exportPDF_edittext)).setText("notes");
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exportPDF_export).performClick();
		File pdf = new File(deck.getParentFile(), "notes.pdf");
		runUntil(() -> pdf.length() > 0);

		// Splitting on "/Type /Page " with its trailing space skips the "/Type /Pages" tree node.
		// Three pages give 4 parts: part 0 is the text before the first page, so pages[2] is page
		// 2.
		String[] pages = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).split("/Type /Page ");
		assertEquals(4, pages.length);
		// A PDF string escapes its parentheses with backslashes, so the note "Check (totals)" is
		// drawn as (Check \(totals\)) Tj.
		assertTrue(pages[2], pages[2].contains("(Check \\(totals\\)) Tj"));
		// Pages 1 and 3 must carry no text-showing operator at all.
		assertFalse(pages[1].contains(" Tj") || pages[3].contains(" Tj"));
		controller.get().finish();
		controller.pause().stop().destroy();		// the document closes, for the rooms of the next tests
	}

	@Test
	public void eraseAllClearsTheHostsAndTheGuestsDrawing() throws Exception {
		DocViewerActivity host = hostEntersFromTheLauncher();
		host.findViewById(R.id.viewer_actionbar_together_eraserall).performClick();
		runUntil(() -> guestGot.contains("335544358 1"));		// CLEAR, which the guest's viewer clears its drawing on
	}

	@Test
	public void aFileTheHostAddsReachesTheGuestsDocumentList() throws Exception {
		DocViewerActivity host = hostEntersFromTheLauncher();
		// The file is written before the browser opens, so the browser's listing includes it.
		File notes = new File(G.getRootFolder(), "notes.pdf");
		notes.getParentFile().mkdirs();
		Files.write(notes.toPath(), PDF_3_PAGES.getBytes(StandardCharsets.ISO_8859_1));

		host.findViewById(R.id.viewer_actionbar_together_doclist).performClick();
		host.findViewById(R.id.viewer_popover_doclist_add).performClick();
		runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.filebrowser_local_list_listview) != null);
		Dialog browser = ShadowDialog.getLatestDialog();
		ListView files = (ListView) browser.findViewById(R.id.filebrowser_local_list_listview);
		// The row is matched by its shown name, so the order of the listing does not matter.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			View row = files.getAdapter().getView(i, null, files);
			if ("notes.pdf".equals(((TextView) row.findViewById(R.id.filebrowser_list_item_file_list_name_text)).getText().toString()))
				files.performItemClick(row, i, i);
		}
		browser.findViewById(R.id.actionbar_file_done).performClick();
		runUntil(() -> guestGot.stream().anyMatch(m -> m.startsWith("335544368 ") && m.endsWith(":notes.pdf")));	// FILE_ADD
	}

	@Test
	public void aMeetingThatEndedShowsInItsMembersHistory() throws Exception {
		DocViewerActivity host = hostEntersFromTheLauncher();
		// The guest leaves first, otherwise the room's presence would never become empty when the
		// host exits.
		guest.disableLivePT();
		host.onBackPressed();		// Back in a room offers its exit
		runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exit_exit) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exit_exit).performClick();
		runUntil(() -> session.server().getRelay().getPresence(seq).isEmpty());

		// The history is asked for as the guest, a member who was not the host.
		storeLogin("guest@example.com", guestKey);
		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable();
		launcher.findViewById(R.id.BtnHistory).performClick();
		final ListView meetings = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.viewer_livept_history_list);
		// Exactly one meeting is expected, because each test signs up its users in its own
		// session.
		runUntil(() -> meetings.getAdapter().getCount() == 1);
		assertEquals("Review", ((TextView) meetings.getAdapter().getView(0, null, meetings).findViewById(R.id.viewer_livept_history_conf_title)).getText().toString());
	}

	@Test
	public void theHostRolePassesToTheGuest() throws Exception {
		// This must be set before the room opens, because the presenter's handler reads shown
		// whenever a room-info request arrives.
		shown = "whiteboard.pptx";		// the room has no files: its presenter shows the whiteboard
		hostOpensTheRoom();
		entersFromTheLauncher("guest@example.com", guestKey);
		runUntil(() -> hostGot.contains("335544321 guest@example.com"));		// the guest's viewer asks for the room's screen

		presenter.sendChangeMessage("guest@example.com");		// Exit, Hand over, the guest picked
		runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_ok).performClick();		// the guest accepts
		runUntil(() -> hostGot.contains("335544347 guest@example.com|host@example.com|"));		// presence: the guest hosts

		// the guest's viewer presents: it answers the old host's request for the room's screen (RES_INFO)
		presenter.sendRoomInfoMessage("host@example.com");
		runUntil(() -> hostGot.stream().anyMatch(m -> m.startsWith("335544346 whiteboard.pptx:")));
		// and the old host's device, entering the room again, joins it as a guest
		new HttpRequestLivePTShow(results, hostKey, seq, null).Do();
		// After the handover, a new join by the old host reports the guest as the room's host.
		assertEquals("guest@example.com", ((ConferenceShowtInfoElement) results.next().obj).getProcessHost().getId());
	}

	/**
	 * Each entry records a message the side received, as "what obj", for example "335544358 1".
	 */
	private final List<String> guestGot = new ArrayList<String>();
	private final List<String> hostGot = new ArrayList<String>();
	private String shown = "deck.pdf";
	private String seq;
	private String socket;
	private String hostKey;
	private String guestKey;
	private LivePTManager guest;

	/**
	 * The host's device enters his room (the guest invited) from the launcher's join list, as its
	 * presenter; then the guest's device (LivePTManager, as a guest's ViewerManager drives it) joins.
	 */
	private DocViewerActivity hostEntersFromTheLauncher() throws Exception {
		createRoom();
		DocViewerActivity viewer = entersFromTheLauncher("host@example.com", hostKey);
		runUntil(() -> session.server().getRelay().getPresence(seq).contains("host@example.com"));

		new HttpRequestLivePTShow(results, guestKey, seq, null).Do();
		results.next();
		guest = new LivePTManager(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				guestGot.add(msg.what + " " + msg.obj);
				if (msg.what == 335544320) {		// the guest's device sends its own login id
					// Both sides share this device's one stored login. It holds the guest's id
					// only while the guest's welcome is sent, then the host's again for the host's
					// viewer.
					storeLogin("guest@example.com", guestKey);
					guest.sendWelcomeMessage(seq);
					storeLogin("host@example.com", hostKey);
				}
			}
		}, null, 1);
		guest.enableLivePT(LivePTManager.LivePTType.TOGETHER, socket);
		runUntil(() -> session.server().getRelay().getPresence(seq).contains("guest@example.com"));
		return viewer;
	}

	/**
	 * The host's device (LivePTManager, as the presenter's ViewerManager drives it) opens the room:
	 * it answers a room-info request with the shown file and page, and moves the host role to the
	 * guest who accepts it.
	 */
	private void hostOpensTheRoom() throws Exception {
		createRoom();
		storeLogin("host@example.com", hostKey);
		presenter = new LivePTManager(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				hostGot.add(msg.what + " " + msg.obj);
				if (msg.what == 335544320)
					presenter.sendWelcomeMessage(seq);
				else if (msg.what == 335544321 && msg.obj != null)
					presenter.sendRoomInfoMessage((String) msg.obj, shown + ":1:100:0:0:-");
				else if (msg.what == 335544366 && "YES".equals(msg.obj))		// CONFIRM
					presenter.sendHostMessage("guest@example.com", seq);
			}
		}, null, 1);
		presenter.enableLivePT(LivePTManager.LivePTType.PRESENTER_SERVER, socket);
		runUntil(() -> session.server().getRelay().getPresence(seq).contains("host@example.com"));
	}

	/** The host opens a room with the guest invited. */
	private void createRoom() throws Exception {
		hostKey = session.signUp("host@example.com", "pw-h");
		// signUp returns the auth key that later requests are signed with.
		guestKey = session.signUp("guest@example.com", "pw-g");
		List<InviteRspItem> members = new ArrayList<InviteRspItem>();
		InviteRspItem invited = new InviteRspItem();
		invited.setId("guest@example.com");
		members.add(invited);
		new HttpRequestLivePTCreate(results, hostKey, "Review", members, null, "").Do();
		ConferenceInfoElement created = (ConferenceInfoElement) results.next().obj;
		seq = created.getConferenceSeq();
		socket = created.getSocketAddress();
	}

	/** The user's device enters the room, the only one he is invited to, from the launcher's join list. */
	private DocViewerActivity entersFromTheLauncher(String id, String key) throws Exception {
		storeLogin(id, key);
		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable();
		launcher.findViewById(R.id.BtnJoinMeet).performClick();
		final ListView rooms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.viewer_livept_room_search_list);
		// The user is invited only to the room that createRoom made, so the list holds one entry.
		runUntil(() -> rooms.getAdapter().getCount() == 1);
		G.setButtonEnable();
		rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
		// The viewer is built from the intent the launcher started, so the join's extras reach it.
		runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		DocViewerActivity viewer = Robolectric.buildActivity(DocViewerActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		giveSurface(viewer);
		return viewer;
	}

	/** The window system gives the document view its surface. */
	private static void giveSurface(DocViewerActivity viewer) {
		// The callbacks get surfaceCreated first and then surfaceChanged at 800×600, in the order
		// the window system uses.
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) viewer.findViewById(R.id.docview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : surface.getCallbacks())
			callback.surfaceCreated(surface);
		surface.emitSurfaceChanged(PixelFormat.RGB_565, 800, 600);
	}

	/** The window system gives the viewer's document view its surface; returns the engine once the 3-page deck is open. */
	private EvInterface showSurface(DocViewerActivity viewer, File deck) throws Exception {
		giveSurface(viewer);
		final EvInterface engine = EvInterface.getInterface(app.getApplicationInfo().dataDir);
		// A count of 3 pages shows that the PDF_3_PAGES deck is the document that opened.
		runUntil(() -> !engine.CheckOpenedFileList(deck.getPath()) && engine.IGetConfig().nTotalPages == 3);
		return engine;
	}

	/** The login the app keeps after signing in on this device (as the login page stores it). */
	private void storeLogin(String id, String authKey) {
		LoginInfo info = new LoginInfo();
		info.id = id;
		info.name = id;
		info.authKey = authKey;
		// The device id is read from the platform's secure settings.
		info.deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		DbManager.getDefaultDbManager(app).saveLoginInfo(info);
	}

	/** Runs the main looper, with its clock, until the condition holds (10 s at most). */
	/** A 3-page PDF that the meeting file list opens in the viewer. */
	private static ActivityController<DocViewerActivity> openInViewer(File deck) throws Exception {
		Files.write(deck.toPath(), PDF_3_PAGES.getBytes(StandardCharsets.ISO_8859_1));
		FileInfoListElement file = new FileInfoListElement();
		file.setPath(deck.getPath());
		DocumentJob.device();
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		DocViewerActivity.startDocViewer(list, file);
		return Robolectric.buildActivity(DocViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	/**
	 * The loop stops after 10 s of wall time. Each round advances the main looper's clock by 100
	 * ms, then sleeps 20 ms of real time so that socket threads can deliver. At most about 83
	 * rounds run, close to 8.3 s of looper time, before the test fails.
	 */
	private static void runUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("not reached in 10 s");
	}
}
