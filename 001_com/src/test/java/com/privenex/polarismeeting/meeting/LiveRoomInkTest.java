package com.privenex.polarismeeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTCreate;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.stubs.engine.PdfPages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's live room (DocViewerActivity entered as the launcher enters a new room) on a 3-page
 * document: the host's pen stroke and pointer reach the guest over the relay stand-in, and
 * leaving the room exports the document with its ink. The guest's side is the app's
 * LivePTManager, as the guest's ViewerManager drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the ink is painted on the page images
public class LiveRoomInkTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final MeetingServerSession session = new MeetingServerSession();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Copies of every message the guest's handler got, searched by guestMessage.
	 */
	private final BlockingQueue<Message> guestGot = new LinkedBlockingQueue<Message>();
	private LivePTManager guest;
	private DocViewerActivity host;
	private File exportFolder;
	private ConferenceInfoElement room;
	private String guestKey;

	@Before
	public void hostOpensTheRoom() throws Exception {
		session.start();
		MeetingServerSession.Results results = new MeetingServerSession.Results();
		String hostKey = session.signUp("host@example.com", "pw-h");
		guestKey = session.signUp("guest@example.com", "pw-g");
		InviteRspItem invited = new InviteRspItem();
		invited.setId("guest@example.com");
		// Here the room has no password (the last argument is null).
		new HttpRequestLivePTCreate(results, hostKey, "Review", Arrays.asList(invited), null, null).Do();
		ConferenceInfoElement created = (ConferenceInfoElement) results.next().obj;

		// the room's document, picked from the host's folder; its PDF goes to another folder
		File deck = new File(folder.newFolder("docs"), "deck.pdf");
		// The same blank 60×80 image on all three pages, so pages with no ink export alike.
		Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		PdfPages.write(deck, Arrays.asList(page, page, page));
		exportFolder = folder.newFolder("export");
		FileInfoListElement file = new FileInfoListElement();
		file.setPath(deck.getPath());
		// The PDF goes to its own folder, so the export does not write over the source deck.pdf.
		file.setExportPath(exportFolder.getPath());
		List<BaseListElement> files = new ArrayList<BaseListElement>();
		files.add(file);
		created.setFiles(files);

		// The activity starts with the host signed in on this device.
		storeLogin("host@example.com", hostKey);
		// The room is handed over through ROOMINFO_Holder before the activity is built, as the
		// launcher enters a new room.
		ROOMINFO_Holder.setTransferData(created);
		host = Robolectric.buildActivity(DocViewerActivity.class,
				new Intent(app, DocViewerActivity.class).putExtra(DocViewerActivity.EXTRA_LIVEPT_CREATE, true)).setup().get();
		// the window system gives the document view its surface
		SurfaceView docView = (SurfaceView) host.findViewById(R.id.docview);
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(docView).getFakeSurfaceHolder();
		// The fake holder does not call the callbacks itself; without these calls the view gets no
		// surface to draw on.
		for (SurfaceHolder.Callback callback : surface.getCallbacks())
			callback.surfaceCreated(surface);
		surface.emitSurfaceChanged(PixelFormat.RGB_565, docView.getWidth(), docView.getHeight());
		final EvInterface engine = EvInterface.getInterface(app.getApplicationInfo().dataDir);
		// The document is open once the engine reports all 3 pages.
		runUntil(() -> engine.IGetConfig().nTotalPages == 3);

		room = created;
		// Waits until the host is in the relay's room, so the guest joins a room that already has
		// its host.
		runUntil(() -> session.server().getRelay().getPresence(room.getConferenceSeq()).contains("host@example.com"));
	}

	@After
	public void tearDown() {
		// The guest's connection is closed before the server stops.
		if (guest != null)
			guest.disableLivePT();
		session.stop();
		G.setLivePT(false);
	}

	@Test
	public void theHostsStrokeAndPointerReachTheGuest() throws Exception {
		// the guest's device joins the room, signed in as the guest
		storeLogin("guest@example.com", guestKey);
		// The guest's login replaces the host's, as on the guest's own device; the host activity
		// keeps running.
		guest = new LivePTManager(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// On this message the guest sends its welcome to the room, as the guest's viewer
				// does.
				if (msg.what == 335544320)
					guest.sendWelcomeMessage(room.getConferenceSeq());
				// Copied because the looper recycles the message once this returns.
				guestGot.add(Message.obtain(msg));
			}
		}, null, 1);
		guest.enableLivePT(LivePTManager.LivePTType.TOGETHER, room.getSocketAddress());
		// Strokes are only checked once the relay lists the guest in the room.
		runUntil(() -> session.server().getRelay().getPresence(room.getConferenceSeq()).contains("guest@example.com"));

		pickTool(R.id.viewer_liveptdraw_menu_pen);
		drag(100, 100, 300, 200);
		// This message carries the stroke as text.
		String stroke = (String) guestMessage(285212681).obj;
		// page 1, the first stroke, the pen; its points where the host drew them
		assertTrue(stroke, stroke.startsWith("1;0;1;"));
		// The point at finger-down ends in 0, the last point in 1, then "$%" closes the stroke.
		assertTrue(stroke, stroke.contains("#100;100;0$") && stroke.endsWith("300;200;1$%"));

		pickTool(R.id.viewer_liveptdraw_menu_pointer);
		// The same start and end point: a tap, sent as one position.
		drag(200, 300, 200, 300);
		String pointer = (String) guestMessage(285212682).obj;
		assertTrue(pointer, pointer.startsWith("1;-1;-1;-1;") && pointer.endsWith("#200;300;0"));
	}

	@Test
	public void leavingTheRoomExportsTheDocumentWithItsInkToAPdf() throws Exception {
		pickTool(R.id.viewer_liveptdraw_menu_pen);
		drag(100, 100, 300, 200);

		host.onBackPressed();		// one Back offers the room's exit
		runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exit_exit) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exit_exit).performClick();
		runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exportPDF_doclist_list) != null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exportPDF_doclist_list);
		// The list is not laid out, so the row is taken from the adapter itself to mark the
		// document for export.
		list.getAdapter().getView(0, null, list).findViewById(R.id.viewer_popup_exportpdf_doclist_file_export).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_exportPDF_export).performClick();
		final File pdf = new File(exportFolder, "deck.pdf");
		// Waits until the export has written the file.
		runUntil(() -> pdf.length() > 0);

		// ISO-8859-1 maps each byte to one char, so the binary image streams survive the
		// conversion and can be compared.
		String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		// The trailing space keeps a count such as 30 from matching.
		assertTrue(text.contains("/Count 3 "));
		// the images of pages 2 and 3 are the plain page; page 1's carries the stroke
		String[] images = text.split("/Subtype /Image");
		// The split gives the text before the first image plus one piece per page image: 1 + 3 =
		// 4.
		assertEquals(4, images.length);
		assertEquals(image(images[2]), image(images[3]));
		assertNotEquals(image(images[1]), image(images[2]));
	}

	private static String image(String object) {
		// The image's data, from "stream" to "endstream", which is what the pages are compared by.
		return object.substring(object.indexOf("stream"), object.indexOf("endstream"));
	}

	/** The login the app keeps after signing in on this device (as the login page stores it). */
	private void storeLogin(String id, String authKey) {
		LoginInfo info = new LoginInfo();
		info.id = info.name = id;
		info.authKey = authKey;
		// The stored login must carry this device's ANDROID_ID, which MeetingServerSession.start
		// sets.
		info.deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		DbManager.getDefaultDbManager(app).saveLoginInfo(info);
	}

	/** The action bar's tool button, then the tool in its menu. */
	private void pickTool(int tool) throws Exception {
		host.findViewById(R.id.viewer_actionbar_together_pentype).performClick();
		host.findViewById(tool).performClick();
		// One step of the looper, so the clicks take effect.
		runUntil(() -> true);
	}

	/**
	 * A finger pressed at one point, moved to the other and lifted, on the host's drawing view
	 * (given to the view itself: layout_main.xml leaves it wrap_content, no size to be hit).
	 */
	private void drag(float x1, float y1, float x2, float y2) throws Exception {
		DrawingView view = (DrawingView) host.findViewById(R.id.drawingview);
		long t = SystemClock.uptimeMillis();
		// A single move goes straight to the end point; the events are 10 ms apart, in order.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
		// One 100 ms step of the looper, so the stroke is handled and sent.
		runUntil(() -> true);
	}

	private Message guestMessage(int what) throws Exception {
		final Message[] found = new Message[1];
		runUntil(() -> {
			// If the message came more than once, the last copy is kept.
			for (Message msg : guestGot)
				if (msg.what == what)
					found[0] = msg;
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main looper, with its clock, until the condition holds (10 s at most). */
	private static void runUntil(Callable<Boolean> condition) throws Exception {
		// Unlike MeetingServerSession.runMainLooperUntil, this moves the looper's clock 100 ms
		// each round, so delayed posts run too.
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
