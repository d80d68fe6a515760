package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privenex.filemanager.TemplateListActivity;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.OfficeLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * A presentation goes from the meeting file list through OfficeLauncher to the slide editor, loads, shows its slide count, and closes;
 * the slide manager adds a slide; the slide screen's button starts the slide show; a new deck starts from the slide layout picker.
 */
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

		@Test
	public void theSlideManagerAddsASlideWithTheChosenLayout() throws Exception
	{
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 2 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		editor.findViewById( R.id.slide_manage_add_btn_portrait ).performClick();
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( R.id.slide_layout_template01 ).performClick();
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

	@Test
	public void theSlideShowButtonStartsTheShowFromTheFirstSlide() throws Exception
	{
		File pptx = DocumentJob.zip( mFolder.newFile( "show.pptx" ), "ppt/presentation.xml",
				"<p:presentation xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:sldIdLst/></p:presentation>" );
		DocumentJob.device();
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		editor.findViewById( R.id.slide_manage_slideshow_btn_portrait ).performClick();
		View start = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView();
		start.findViewById( R.id.slide_show_start_first_page ).performClick();

		Intent show = shadowOf( editor ).getNextStartedActivity();
		assertEquals( SlideShowActivity.class.getName(), show.getComponent().getClassName() );
		assertEquals( 0, show.getIntExtra( "START_PAGE_NUM", -1 ) );
		assertEquals( pptx.getAbsolutePath(), show.getStringExtra( "PPT_FILEPATH" ) );
		SlideShowActivity slideShow = Robolectric.buildActivity( SlideShowActivity.class, show ).setup().get();
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
		assertEquals( View.VISIBLE, slideShow.findViewById( R.id.slide_show_gl_image ).getVisibility() );
	}

	@Test
	public void aNewDeckOpensTheEditorWithThePickedSlideLayout() throws Exception
	{
		DocumentJob.device();
		Activity list = Robolectric.buildActivity( Activity.class ).setup().get();
		OfficeAPI.NewDocument( list, new File( mFolder.getRoot(), "deck.pptx" ).getAbsolutePath(), 1 );
		OfficeLauncher launcher = Robolectric.buildActivity( OfficeLauncher.class, shadowOf( list ).getNextStartedActivity() ).setup().get();
		// the blank entry of the template list
		Intent templates = shadowOf( launcher ).getNextStartedActivity();
		TemplateListActivity blank = Robolectric.buildActivity( TemplateListActivity.class, templates ).setup().get();
		( ( GridView )blank.findViewById( R.id.fm_template_grid_slide ) ).performItemClick( null, 0, 0 );
		shadowOf( launcher ).receiveResult( templates, Activity.RESULT_OK, shadowOf( blank ).getResultIntent() );
		Intent pick = shadowOf( launcher ).getNextStartedActivity();
		assertEquals( SlideLayoutActivity.class.getName(), pick.getComponent().getClassName() );

		SlideLayoutActivity layouts = Robolectric.buildActivity( SlideLayoutActivity.class, pick ).setup().get();
		layouts.findViewById( R.id.slide_layout_template02 ).performClick();

		Intent editor = shadowOf( layouts ).getNextStartedActivity();
		assertEquals( PPTMainActivity.class.getName(), editor.getComponent().getClassName() );
		assertEquals( 1, editor.getIntExtra( "INTCMD", -1 ) );
		assertEquals( 2, editor.getIntExtra( "key_ppt_template", -1 ) );
		assertTrue( layouts.isFinishing() );
	}
}
