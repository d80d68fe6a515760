/*
 * Drives the broadcast screens under Robolectric by building each activity, clicking its views and
 * passing each started intent to the next activity by hand. A result from CreateRoomActivity
 * reaches its caller only through receiveResult. The room screen first starts a file pick, and the
 * test answers it with a path and, in one case, sync extras. createRoom then types a matching
 * password and presses OK. ServerCommandManager is a singleton, so tearDown ends its server after
 * each test, and one test switches broadcasting on through the ShadowBroadcastOn shadow.
 */
package com.privenex.polarisoffice5.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The broadcast screen's create-room button opens the room screen; with a file picked and a password typed, its OK hands the room back.
 * A synced file's room opens its viewer with the file's size.
 * A document's broadcast started from its viewer shows the presenter's title bar. With broadcasting
 * switched on (here by a shadow of the switch; the build leaves it off), the office home's last entry
 * opens the broadcast screen to join a room, and a tap on a room setting's row flips its box once.
 */
@RunWith( RobolectricTestRunner.class )
public class BroadcastActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Before
	public void setUp()
	{
		// A connected Wi-Fi network is registered before every test, so any connectivity check the
		// screens make sees a network.
		ConnectivityManager cm = ( ConnectivityManager )RuntimeEnvironment.getApplication().getSystemService( Context.CONNECTIVITY_SERVICE );
		shadowOf( cm ).setNetworkInfo( ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) );
	}

	@After
	public void tearDown()
	{
		// The server singleton outlives a test, so it is ended here to keep a room from one test
		// out of the next.
		ServerCommandManager.getInstance().endServer();
	}

	@Test
	public void createRoomOpensTheRoomScreenWhoseOkHandsBackTheRoom() throws Exception
	{
		BroadcastActivity broadcast = Robolectric.buildActivity( BroadcastActivity.class ).setup().get();
		broadcast.findViewById( R.id.title_menu_room ).performClick();
		// The shadow only records the started intent and does not launch it, so the test builds
		// CreateRoomActivity from it itself.
		Intent create = shadowOf( broadcast ).getNextStartedActivity();
		assertEquals( CreateRoomActivity.class.getName(), create.getComponent().getClassName() );

		// the room screen first asks for the file to broadcast
		CreateRoomActivity room = Robolectric.buildActivity( CreateRoomActivity.class, create ).setup().get();
		String talk = mFolder.newFile( "talk.pptx" ).getAbsolutePath();
		// The next started activity here is the file-pick request the room screen made during
		// setup. The test answers that request with RESULT_OK and the path.
		shadowOf( room ).receiveResult( shadowOf( room ).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra( "key_broadcast_file_path", talk ) );
		createRoom( room );

		assertTrue( room.isFinishing() );
		assertEquals( Activity.RESULT_OK, shadowOf( room ).getResultCode() );
		assertEquals( talk, shadowOf( room ).getResultIntent().getStringExtra( "key_broadcast_file_path" ) );
		// The room title is the file name without its extension, so talk.pptx gives talk, read
		// back from the BroadcastInfo singleton.
		assertEquals( "talk", BroadcastInfo.getInstance().getRoomTitle() );
	}

	@Test
	public void aSyncedFilesRoomOpensTheViewerWithTheFilesSize() throws Exception
	{
		BroadcastActivity broadcast = Robolectric.buildActivity( BroadcastActivity.class ).setup().get();
		broadcast.findViewById( R.id.title_menu_room ).performClick();
		Intent create = shadowOf( broadcast ).getNextStartedActivity();
		CreateRoomActivity room = Robolectric.buildActivity( CreateRoomActivity.class, create ).setup().get();
		String talk = mFolder.newFile( "talk.pptx" ).getAbsolutePath();
		shadowOf( room ).receiveResult( shadowOf( room ).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra( "key_broadcast_file_path", talk ).putExtra( "key_sync_service_type", 0 )
						.putExtra( "key_sync_current_file", talk ).putExtra( "key_sync_updatetime", 1700000000000L ).putExtra( "key_sync_size", 2048L ) );
		createRoom( room );
		// The room's result intent goes back to the broadcast screen as the reply to the same
		// create intent it started.
		shadowOf( broadcast ).receiveResult( create, Activity.RESULT_OK, shadowOf( room ).getResultIntent() );

		// The size of 2048 given in the pick result passes through the room's result and comes out
		// on the intent the broadcast screen starts next.
		assertEquals( 2048L, shadowOf( broadcast ).getNextStartedActivity().getLongExtra( "key_sync_size", 0 ) );
	}

	@Test
	public void aDocumentsBroadcastShowsThePresentersTitleBar() throws Exception
	{
		File pdf = mFolder.newFile( "talk.pdf" );
		// The bytes are written as ISO-8859-1, so each character becomes exactly one byte.
		Files.write( pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n".getBytes( "ISO-8859-1" ) );
		DocumentJob.device();
		// The DocumentJob calls run in order: device first, then launch to build the viewer's
		// intent, then showSurface on the built viewer at 480 by 640.
		PDFViewerActivity viewer = Robolectric.buildActivity( PDFViewerActivity.class, DocumentJob.launch( pdf.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( viewer, 480, 640 );

		// The value 128 is passed straight to the viewer's action bar handler. The test expects
		// that call to start the room screen for a result, which is read back on the next line.
		viewer.OnActionBarEvent( 128 );
		ShadowActivity.IntentForResult create = shadowOf( viewer ).getNextStartedActivityForResult();
		CreateRoomActivity room = Robolectric.buildActivity( CreateRoomActivity.class, create.intent ).setup().get();
		createRoom( room );
		// The room's result goes back to the viewer on the same intent the viewer started for a
		// result.
		shadowOf( viewer ).receiveResult( create.intent, Activity.RESULT_OK, shadowOf( room ).getResultIntent() );

		// isShown is true only when the view and every parent are visible, so these checks also
		// cover the containers of the presenter's bar.
		assertTrue( viewer.findViewById( R.id.bc_title_bar ).isShown() );
		assertTrue( viewer.findViewById( R.id.title_menu_close ).isShown() );
		assertTrue( viewer.findViewById( R.id.po_broadcast_info ).isShown() );
	}

	/** The broadcast switch, on. */
	@Implements( CMModelDefine.HOME.class )
	public static class ShadowBroadcastOn
	{
		/**
		 * While the shadow is configured, it replaces the static USE_BROADCAST of
		 * CMModelDefine.HOME, so the switch reads true.
		 */
		@Implementation
		public static boolean USE_BROADCAST()
		{
			return true;
		}
	}

	@Test
	@Config( shadows = ShadowBroadcastOn.class, instrumentedPackages = "com.privenex.common.define" )
	public void homesJoinEntryOpensTheBroadcastScreenAndARoomRowsTapFlipsItsBoxOnce() throws Exception
	{
		OfficeHomeActivity home = Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get();
		// The home list is the first child of the content frame, and its position 5, counting from
		// 0, exists only while the switch is on.
		ListView entries = ( ListView )( ( ViewGroup )home.findViewById( android.R.id.content ) ).getChildAt( 0 );
		assertEquals( "Broadcast", entries.getAdapter().getItem( 5 ) );
		// A null view still reaches the list's item click listener, with position 5 and id 5.
		entries.performItemClick( null, 5, 5 );
		Intent join = shadowOf( home ).getNextStartedActivity();
		assertEquals( BroadcastActivity.class.getName(), join.getComponent().getClassName() );

		BroadcastActivity broadcast = Robolectric.buildActivity( BroadcastActivity.class, join ).setup().get();
		broadcast.findViewById( R.id.title_menu_room ).performClick();
		CreateRoomActivity room = Robolectric.buildActivity( CreateRoomActivity.class, shadowOf( broadcast ).getNextStartedActivity() ).setup().get();
		CheckBox box = ( CheckBox )room.findViewById( R.id.bc_use_password_cb );
		// The box starts checked, so a single tap must leave it unchecked. A tap that toggled it
		// twice would leave it checked and fail below.
		assertTrue( box.isChecked() );
		// a finger on the box itself: the row takes the tap
		View row = ( View )box.getParent();
		// getLeft and getTop are relative to the parent row, so x and y are the box's centre in
		// the row's own coordinates.
		float x = box.getLeft() + box.getWidth() / 2f, y = box.getTop() + box.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP 50 ms apart at the same point make a tap, and dispatching it to the row
		// tests which view handles the touch.
		row.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		row.dispatchTouchEvent( MotionEvent.obtain( now, now + 50, MotionEvent.ACTION_UP, x, y, 0 ) );
		// Android posts the click from ACTION_UP to the main looper, so the looper is drained
		// before the box is checked.
		ShadowLooper.idleMainLooper();
		assertFalse( box.isChecked() );
		assertFalse( "the box's case ran: no password to type", room.findViewById( R.id.bc_password ).isEnabled() );
		assertFalse( room.findViewById( R.id.bc_password_confirm_error ).isShown() );
	}

	@Test
	public void homeHasNoBroadcastEntryWhileTheSwitchIsOff()
	{
		OfficeHomeActivity home = Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get();
		// With the switch off the list has 5 entries, positions 0 to 4, so it has no broadcast
		// entry at position 5.
		assertEquals( 5, ( ( ListView )( ( ViewGroup )home.findViewById( android.R.id.content ) ).getChildAt( 0 ) ).getAdapter().getCount() );
	}

	/** Types the room's password twice and presses OK once it is enabled. */
	private static void createRoom( CreateRoomActivity room )
	{
		( ( EditText )room.findViewById( R.id.bc_password ) ).setText( "1234" );
		( ( EditText )room.findViewById( R.id.bc_password_confirm ) ).setText( "1234" );
		// OK must already be enabled once both fields hold the same text, so a room that would not
		// accept the password fails here and not at the later result checks.
		assertTrue( room.findViewById( R.id.title_menu_ok ).isEnabled() );
		room.findViewById( R.id.title_menu_ok ).performClick();
	}
}
