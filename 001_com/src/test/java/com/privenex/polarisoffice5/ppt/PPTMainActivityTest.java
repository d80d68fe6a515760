/*
 * The tests build a small pptx with the pptx helper, open it through DocumentJob.openFromMeeting
 * into PPTMainActivity and give the editor a 480 by 640 surface. They then read page numbers and
 * counts from EvInterface.getInterface().IGetConfig(). Robolectric does not run the activities the
 * editor starts: each test takes the started intent from the shadow, builds that activity itself
 * and hands back any result with receiveResult. The idle helper advances the main looper one
 * second after each step, so posted work and delays can run. The AnimationEngine shadow replaces
 * one engine call for one test only and records its direction argument.
 */
package com.privenex.polarisoffice5.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.privenex.filemanager.TemplateListActivity;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.OfficeLauncher;
import com.privenex.stubs.engine.ShadowEvNative;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * A presentation goes from the meeting file list through OfficeLauncher to the slide editor, loads, shows its slide count, and closes;
 * the slide manager from the edit menu lists the slides, moves, deletes and adds one; the slide screen's button starts the slide show, which turns its slides, ends and closes; a new deck starts from the slide layout picker.
 */
@RunWith( RobolectricTestRunner.class )
public class PPTMainActivityTest
{
	/**
	 * pptx() calls newFile with the fixed name talk.pptx, so it can run only once per test; a
	 * second call fails because the file already exists.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAPresentationFromTheMeetingFileListShowsItsSlideCountAndCloses() throws Exception
	{
		File pptx = pptx( 3 );
		Intent open = DocumentJob.openFromMeeting( pptx.getAbsolutePath() );
		// The launch intent names PPTMainActivity directly, so a pptx path is routed to the slide
		// editor.
		assertEquals( PPTMainActivity.class.getName(), open.getComponent().getClassName() );

		// setup drives create, start and resume; the controller is kept so it can drive the close
		// later.
		ActivityController<PPTMainActivity> controller = Robolectric.buildActivity( PPTMainActivity.class, open ).setup();
		PPTMainActivity editor = controller.get();
		// The editor gets its 480 by 640 surface before the engine's counts are read.
		DocumentJob.showSurface( editor, 480, 640 );

		// nTotalPages matches the three slide parts in the zip.
		assertEquals( 3, EvInterface.getInterface().IGetConfig().nTotalPages );
		// The page indicator is split over two views: the current page with a slash, and the
		// total.
		assertEquals( "1/", ( ( TextView )editor.findViewById( R.id.current_page ) ).getText().toString() );
		assertEquals( "3", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
		// False while the editor has the file open, and true once the editor has been destroyed.
		assertFalse( EvInterface.getInterface().CheckOpenedFileList( pptx.getAbsolutePath() ) );

		editor.finish();
		// finish alone does not run the lifecycle in Robolectric. The controller takes the
		// activity through pause, stop and destroy, and idle then runs the work this posts.
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( EvInterface.getInterface().CheckOpenedFileList( pptx.getAbsolutePath() ) );
	}

	@Test
	public void theSlideManagerFromTheMenuListsTheSlidesMovesDeletesAndAddsThem() throws Exception
	{
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 3 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );
		// The mode change and its idle come before the menu, which is opened from the decor view.
		editor.getMainActionBar().setModeChange();
		idle();
		DocumentJob.find( editor.getWindow().getDecorView(), R.id.actionbar_menu ).performClick();
		idle();
		// The entry in the menu's popup window is looked up by a numeric view id.
		DocumentJob.find( shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView(), 40 ).performClick();
		idle();
		AdapterView<?> slides = ( AdapterView<?> )editor.findViewById( R.id.slide_manage_port_list );
		assertTrue( slides.isShown() );
		assertEquals( 3, slides.getCount() );

		// slide 3 is chosen, held and dragged before the first slide
		slides.performItemClick( slides.getChildAt( 2 ), 2, 2 );
		idle();
		// nCurPage counts from 1, so the item at list position 2 is page 3.
		assertEquals( 3, EvInterface.getInterface().IGetConfig().nCurPage );
		View third = slides.getChildAt( 2 );
		// The center of the third row, where the press starts.
		float x = third.getLeft() + third.getWidth() / 2f, y = third.getTop() + third.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		slides.dispatchTouchEvent( MotionEvent.obtain( down, down, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		// Idling a second with the finger down lets the long-press delay pass, so the row is held
		// before it moves.
		idle();
		// An x of -1 lies left of the list, and y stays on the third row.
		for( int action : new int[] { MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP } )
			slides.dispatchTouchEvent( MotionEvent.obtain( down, SystemClock.uptimeMillis(), action, -1, y, 0 ) );
		idle();
		// The moved slide is now first and still current, the count is unchanged, and the document
		// is marked modified.
		assertEquals( 1, EvInterface.getInterface().IGetConfig().nCurPage );
		assertEquals( 3, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertTrue( EvInterface.getInterface().IDocumentModified_Editor() );

		// the chosen slide's menu deletes it
		slides.performItemClick( slides.getChildAt( 0 ), 0, 0 );
		// Clicking the already chosen slide opens its popup menu, which holds the delete entry.
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( R.id.slide_manage_popup_delete ).performClick();
		idle();
		assertEquals( 2, EvInterface.getInterface().IGetConfig().nTotalPages );
		// The engine's count and the list adapter's count both drop to two.
		assertEquals( 2, slides.getCount() );

		editor.findViewById( R.id.slide_manage_add_btn_portrait ).performClick();
		// The add button opens a layout popup; picking template01 adds a slide with that layout.
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( R.id.slide_layout_template01 ).performClick();
		idle();
		assertEquals( 3, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( 3, slides.getCount() );
		// The total page label follows the engine's count.
		assertEquals( "3", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
	}

	@Test
	public void theArrowKeyOnTheSlideListMovesTheEditorToTheNextSlide() throws Exception
	{
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 3 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );
		// onKeyDown is called on the list view directly, not dispatched through the window.
		editor.findViewById( R.id.slide_manage_port_list ).onKeyDown( KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT ) );
		idle();
		// One step right from page 1 gives page 2.
		assertEquals( 2, EvInterface.getInterface().IGetConfig().nCurPage );
	}

	/** A presentation with the given number of slide parts. */
	private File pptx( int slides ) throws Exception
	{
		// Entries alternate path and content. For 3 slides there are 8 entries: the presentation
		// part at 0 and 1, and slide i at 2i and 2i+1.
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
	public void theSlideShowButtonStartsTheShowWhichTurnsItsSlidesEndsAndCloses() throws Exception
	{
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 3 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );
		EvInterface.getInterface().IMovePage( 6, 2 );		// on slide 2, the show from the first page
		idle();

		// The show button opens a popup that offers where the show starts.
		editor.findViewById( R.id.slide_manage_slideshow_btn_portrait ).performClick();
		View start = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView();
		start.findViewById( R.id.slide_show_start_first_page ).performClick();
		// The show is started for a result, but Robolectric only records the intent, so the test
		// builds SlideShowActivity from it.
		Intent show = shadowOf( editor ).getNextStartedActivityForResult().intent;
		assertEquals( SlideShowActivity.class.getName(), show.getComponent().getClassName() );
		SlideShowActivity slideShow = Robolectric.buildActivity( SlideShowActivity.class, show ).setup().get();
		idle();
		assertEquals( SlideShowGLRenderer.SlideShowStatus.CONTINUE, ( ( SlideShowGLSurfaceView )slideShow.findViewById( R.id.slide_show_gl_image ) ).myRenderer.mStatus );
		// Started from the first page, the show is on page 1 although the editor was on slide 2.
		assertEquals( 1, EvInterface.getInterface().IGetConfig().nCurPage );

		View next = slideShow.findViewById( R.id.slide_show_page_next );
		press( next );
		press( next );
		// Two presses from page 1 reach page 3, and prev then steps back to 2.
		assertEquals( 3, EvInterface.getInterface().IGetConfig().nCurPage );
		press( slideShow.findViewById( R.id.slide_show_page_prev ) );
		assertEquals( 2, EvInterface.getInterface().IGetConfig().nCurPage );
		View finished = slideShow.findViewById( R.id.slide_show_finished );
		press( next );
		// Next from page 2 reaches the last slide, with the finished view still hidden.
		assertEquals( View.GONE, finished.getVisibility() );
		press( next );
		// One more next past the last slide shows the finished view instead of a new page.
		assertEquals( View.VISIBLE, finished.getVisibility() );

		slideShow.findViewById( R.id.slide_show_close ).performClick();
		assertTrue( slideShow.isFinishing() );
		// Close finishes the show with RESULT_OK.
		assertEquals( Activity.RESULT_OK, shadowOf( slideShow ).getResultCode() );
		// The result is handed to the editor by hand, and the editor must stay open after it.
		shadowOf( editor ).receiveResult( show, Activity.RESULT_OK, shadowOf( slideShow ).getResultIntent() );
		idle();
		assertFalse( editor.isFinishing() );
	}

	@Test
	public void enterWithoutAPageNumberTurnsTheShowToTheNextSlide() throws Exception
	{
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 3 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );
		editor.findViewById( R.id.slide_manage_slideshow_btn_portrait ).performClick();
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( R.id.slide_show_start_first_page ).performClick();
		SlideShowActivity slideShow = Robolectric.buildActivity( SlideShowActivity.class, shadowOf( editor ).getNextStartedActivityForResult().intent ).setup().get();
		idle();
		// Enter with no page number typed moves the show from page 1 to page 2.
		slideShow.onKeyDown( KeyEvent.KEYCODE_ENTER, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) );
		idle();
		assertEquals( 2, EvInterface.getInterface().IGetConfig().nCurPage );
	}

	/** A press on a slide show page button, as a finger gives it. */
	private static void press( View button )
	{
		// The down and up at (1, 1) inside the button go through dispatchTouchEvent, so the view's
		// touch handling sees them; performClick would bypass that handling.
		button.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0 ) );
		button.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_UP, 1, 1, 0 ) );
		idle();
	}

	/** The engine as the stand-in answers it, keeping the direction of the last slide animation set. */
	@Implements( className = "com.privenex.office.evengine.EvNative", isInAndroidSdk = false )
	public static class AnimationEngine extends ShadowEvNative
	{
		/**
		 * Static so the test can read what the shadow saw; it holds the direction of the latest
		 * call only.
		 */
		static int sDirection;

		@Implementation
		protected void ISetSlideAnimationAdd( int nPage, int nAnimation, int nDirection, int nShapes, int nSpokes, int nVanishingPoint, int nPreset, int nTrigger )
		{
			// Only the direction is kept; otherwise the call does nothing.
			sDirection = nDirection;
		}
	}

	/** An effect's option menu opened a second time takes the new option; Done hands it to the engine. */
	@Test
	@Config( shadows = AnimationEngine.class )
	public void aSecondOptionPickedForTheSameEffectIsTheOneAdded() throws Exception
	{
		ReflectionHelpers.setStaticField( EvInterface.class, "mInterface", null ); // an engine made with this shadow
		PPTMainActivity editor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx( 1 ).getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );
		editor.onSlideAnimationAddActivity();
		// onSlideAnimationAddActivity starts the effect picker, which the test builds here from
		// the recorded intent.
		SlideAnimationAddActivity add = Robolectric.buildActivity( SlideAnimationAddActivity.class, shadowOf( editor ).getNextStartedActivity() ).setup().get();
		for( int option : new int[] { 5, 2 } ) // fly in: from one side, then from another
		{
			// Each pass opens the option menu for the same effect again, so the second pick must
			// replace the first.
			add.findViewById( R.id.ico_ani_entrance_03 ).performClick();
			shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( option ).performClick();
		}
		// The title bar button acts as Done and sends the effect to the engine.
		add.actionTitleBarButtonClick();

		// The direction from the second pick is the one that reached the engine.
		assertEquals( 2, AnimationEngine.sDirection );
	}

	private static void idle()
	{
		// Advances the main looper's clock by one second and runs every task due by then.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
	}

	@Test
	public void aNewDeckOpensTheEditorWithThePickedSlideLayout() throws Exception
	{
		DocumentJob.device();
		Activity list = Robolectric.buildActivity( Activity.class ).setup().get();
		// NewDocument starts an activity that Robolectric only records; OfficeLauncher is built
		// from that intent.
		OfficeAPI.NewDocument( list, new File( mFolder.getRoot(), "deck.pptx" ).getAbsolutePath(), 1 );
		OfficeLauncher launcher = Robolectric.buildActivity( OfficeLauncher.class, shadowOf( list ).getNextStartedActivity() ).setup().get();
		// the blank entry of the template list
		Intent templates = shadowOf( launcher ).getNextStartedActivity();
		// Position 0 of the slide grid is the blank entry; a null view is passed with the click.
		TemplateListActivity blank = Robolectric.buildActivity( TemplateListActivity.class, templates ).setup().get();
		( ( GridView )blank.findViewById( R.id.fm_template_grid_slide ) ).performItemClick( null, 0, 0 );
		// The template list's result is given back to the launcher by hand, and the launcher then
		// starts the layout picker.
		shadowOf( launcher ).receiveResult( templates, Activity.RESULT_OK, shadowOf( blank ).getResultIntent() );
		Intent pick = shadowOf( launcher ).getNextStartedActivity();
		assertEquals( SlideLayoutActivity.class.getName(), pick.getComponent().getClassName() );

		SlideLayoutActivity layouts = Robolectric.buildActivity( SlideLayoutActivity.class, pick ).setup().get();
		layouts.findViewById( R.id.slide_layout_template02 ).performClick();

		Intent editor = shadowOf( layouts ).getNextStartedActivity();
		assertEquals( PPTMainActivity.class.getName(), editor.getComponent().getClassName() );
		// The editor's intent carries INTCMD 1, and key_ppt_template 2 matches the template02
		// picked above.
		assertEquals( 1, editor.getIntExtra( "INTCMD", -1 ) );
		assertEquals( 2, editor.getIntExtra( "key_ppt_template", -1 ) );
		// The picker closes once it has started the editor.
		assertTrue( layouts.isFinishing() );
	}
}
