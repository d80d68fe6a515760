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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** A presentation goes from the meeting file list through OfficeLauncher to the slide editor, loads, shows its slide count, and closes; the slide manager adds a slide. */
@RunWith( RobolectricTestRunner.class )
public class PPTMainActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAPresentationFromTheMeetingFileListShowsItsSlideCountAndCloses() throws Exception
	{
		File pptx = pptx( 3 );
		Intent open = DocumentJob.openFromMeeting( pptx.getAbsolutePath() );
		assertEquals( PPTMainActivity.class.getName(), open.getComponent().getClassName() );

		ActivityController<PPTMainActivity> controller = Robolectric.buildActivity( PPTMainActivity.class, open ).setup();
		PPTMainActivity editor = controller.get();
		DocumentJob.showSurface( editor, 480, 640 );

		assertEquals( 3, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( "1/", ( ( TextView )editor.findViewById( R.id.current_page ) ).getText().toString() );
		assertEquals( "3", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
		assertFalse( EvInterface.getInterface().CheckOpenedFileList( pptx.getAbsolutePath() ) );

		editor.finish();
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( EvInterface.getInterface().CheckOpenedFileList( pptx.getAbsolutePath() ) );
	}

	/** The add button and the layout picker call the handlers that main.xml and the picker's layout name. */
	@Test
	public void theSlideManagerAddsASlideWithTheChosenLayout() throws Exception
	{
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 2 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		editor.onClickAdd( editor.findViewById( R.id.slide_manage_add_btn_portrait ) );
		editor.onClickLayout( shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( R.id.slide_layout_template01 ) );
		shadowOf( Looper.getMainLooper() ).idle();

		assertEquals( 3, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( "3", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
	}

	/** A presentation with the given number of slide parts. */
	private File pptx( int slides ) throws Exception
	{
		String[] parts = new String[ 2 + 2 * slides ];
		parts[ 0 ] = "ppt/presentation.xml";
		parts[ 1 ] = "<p:presentation xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"/>";
		for( int i = 1; i <= slides; i++ )
		{
			parts[ 2 * i ] = "ppt/slides/slide" + i + ".xml";
			parts[ 2 * i + 1 ] = "<p:sld xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"/>";
		}
		DocumentJob.device();
		return DocumentJob.zip( mFolder.newFile( "talk.pptx" ), parts );
	}
}
