package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** A presentation goes from the meeting file list through OfficeLauncher to the slide editor, loads, shows its slide, and closes. */
@RunWith( RobolectricTestRunner.class )
public class PPTMainActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAPresentationFromTheMeetingFileListShowsItsSlideAndCloses() throws Exception
	{
		File pptx = DocumentJob.zip( mFolder.newFile( "talk.pptx" ), "ppt/presentation.xml",
				"<p:presentation xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:sldIdLst/></p:presentation>" );
		DocumentJob.device();

		Intent open = DocumentJob.openFromMeeting( pptx.getAbsolutePath() );
		assertEquals( PPTMainActivity.class.getName(), open.getComponent().getClassName() );

		ActivityController<PPTMainActivity> controller = Robolectric.buildActivity( PPTMainActivity.class, open ).setup();
		PPTMainActivity editor = controller.get();
		DocumentJob.showSurface( editor, 480, 640 );

		assertEquals( 1, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( "1/", ( ( TextView )editor.findViewById( R.id.current_page ) ).getText().toString() );
		assertEquals( "1", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
		assertFalse( EvInterface.getInterface().CheckOpenedFileList( pptx.getAbsolutePath() ) );

		editor.finish();
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( EvInterface.getInterface().CheckOpenedFileList( pptx.getAbsolutePath() ) );
	}
}
