package com.privenex.polarisoffice5.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.orangepolarismeeting.mobile.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The broadcast screen's create-room button opens the room screen; with a file picked and a password typed, its OK hands the room back. */
@RunWith( RobolectricTestRunner.class )
public class BroadcastActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@After
	public void tearDown()
	{
		ServerCommandManager.getInstance().endServer();
	}

	@Test
	public void createRoomOpensTheRoomScreenWhoseOkHandsBackTheRoom() throws Exception
	{
		ConnectivityManager cm = ( ConnectivityManager )RuntimeEnvironment.getApplication().getSystemService( Context.CONNECTIVITY_SERVICE );
		shadowOf( cm ).setNetworkInfo( ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) );
		BroadcastActivity broadcast = Robolectric.buildActivity( BroadcastActivity.class ).setup().get();
		broadcast.findViewById( R.id.title_menu_room ).performClick();
		Intent create = shadowOf( broadcast ).getNextStartedActivity();
		assertEquals( CreateRoomActivity.class.getName(), create.getComponent().getClassName() );

		// the room screen first asks for the file to broadcast
		CreateRoomActivity room = Robolectric.buildActivity( CreateRoomActivity.class, create ).setup().get();
		String talk = mFolder.newFile( "talk.pptx" ).getAbsolutePath();
		shadowOf( room ).receiveResult( shadowOf( room ).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra( "key_broadcast_file_path", talk ) );
		( ( EditText )room.findViewById( R.id.bc_password ) ).setText( "1234" );
		( ( EditText )room.findViewById( R.id.bc_password_confirm ) ).setText( "1234" );

		assertTrue( room.findViewById( R.id.title_menu_ok ).isEnabled() );
		room.findViewById( R.id.title_menu_ok ).performClick();

		assertTrue( room.isFinishing() );
		assertEquals( Activity.RESULT_OK, shadowOf( room ).getResultCode() );
		assertEquals( talk, shadowOf( room ).getResultIntent().getStringExtra( "key_broadcast_file_path" ) );
		assertEquals( "talk", BroadcastInfo.getInstance().getRoomTitle() );
	}
}
