/*
 * Builds a .ppsx with an empty slide list and gets the launcher's intent from DocumentJob.launch.
 * That intent must target SlideShowActivity with key_pps_file set. The activity is created from
 * it, and after the looper runs for a second the engine reports one page and the GL image view is
 * visible. CheckOpenedFileList returns false for the path while the show is running and true again
 * after the show is closed and the activity destroyed.
 */
package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import java.time.Duration;

/** A slide show file goes from the launcher straight to the slide show, plays once loaded, and closes. */
@RunWith( RobolectricTestRunner.class )
public class SlideShowActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensASlideShowFileFromTheLauncherShowsItAndCloses() throws Exception
	{
		File ppsx = DocumentJob.zip( mFolder.newFile( "show.ppsx" ), "ppt/presentation.xml",
				"<p:presentation xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:sldIdLst/></p:presentation>" );
		DocumentJob.device();

		Intent open = DocumentJob.launch( ppsx.getAbsolutePath() );
		assertEquals( SlideShowActivity.class.getName(), open.getComponent().getClassName() );
		assertTrue( open.getBooleanExtra( "key_pps_file", false ) );

		ActivityController<SlideShowActivity> controller = Robolectric.buildActivity( SlideShowActivity.class, open ).setup();
		SlideShowActivity show = controller.get();
		// Loading goes through posted work, so the page count and the view are read only after the
		// looper has run for a second.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );

		assertEquals( 1, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( View.VISIBLE, show.findViewById( R.id.slide_show_gl_image ).getVisibility() );
		assertFalse( EvInterface.getInterface().CheckOpenedFileList( ppsx.getAbsolutePath() ) );

		show.onCloseSlideShow();
		// Pause, stop and destroy are driven in that order; the idle that follows runs whatever
		// those callbacks post before the file list is checked.
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( show.isFinishing() );
		assertTrue( EvInterface.getInterface().CheckOpenedFileList( ppsx.getAbsolutePath() ) );
	}
}
