package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.viewer.pdfbookmark.PDFBookmarkActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A PDF goes from the launcher to the PDF viewer, loads with its own page count, scrolls when zoomed in, zooms from the action bar's zoom menu, and closes; its menu opens the annotation list and the outline. */
@RunWith( RobolectricTestRunner.class )
public class PDFViewerActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAPdfFromTheLauncherShowsItsPagesAndCloses() throws Exception
	{
		File pdf = mFolder.newFile( "three.pdf" );
		FileOutputStream out = new FileOutputStream( pdf );
		out.write( ( "%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n"
				+ "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n4 0 obj << /Type /Page >> endobj\n%%EOF\n" ).getBytes( "ISO-8859-1" ) );
		out.close();
		DocumentJob.device();

		Intent open = DocumentJob.launch( pdf.getAbsolutePath() );
		assertEquals( PDFViewerActivity.class.getName(), open.getComponent().getClassName() );

		ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity( PDFViewerActivity.class, open ).setup();
		PDFViewerActivity viewer = controller.get();
		DocumentJob.showSurface( viewer, 480, 640 );

		assertEquals( 3, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( 1, EvInterface.getInterface().IGetConfig().nCurPage );
		assertEquals( "1/", ( ( TextView )viewer.findViewById( R.id.current_page ) ).getText().toString() );
		assertEquals( "3", ( ( TextView )viewer.findViewById( R.id.total_page ) ).getText().toString() );

		assertFalse( "the open document is on the open list", EvInterface.getInterface().CheckOpenedFileList( pdf.getAbsolutePath() ) );

		// zoomed in, the arrow key scrolls down the page
		DocumentJob.ctrlWheelUp( viewer );
		viewer.getScreenView().requestFocus();
		viewer.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN ) );
		assertTrue( EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY > 0 );

		viewer.finish();
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( "the document is off the open list", EvInterface.getInterface().CheckOpenedFileList( pdf.getAbsolutePath() ) );
	}

	/** A long press on a word on page 1 and the text popup's Highlight, then a sticky note tapped on page 3: the annotation list shows both with their pages. */
	@Test
	public void annotationsMadeByTouchAreListedWithTheirPages() throws Exception
	{
		ViewGroup rows = rows( annotationList( annotateByTouch() ) );
		assertEquals( 2, rows.getChildCount() );
		assertEquals( "Hello", ( ( TextView )rows.getChildAt( 0 ).findViewById( R.id.annot_item_text ) ).getText().toString() );
		assertEquals( "1 page", page( rows, 0 ) );
		assertEquals( "3 page", page( rows, 1 ) );
	}

	/** The annotation list opens in list mode, where a row goes to its page and closes the list; in delete mode the ticked row is deleted. */
	@Test
	public void theAnnotationListGoesToARowsPageAndDeletesTheTickedRow() throws Exception
	{
		PDFViewerActivity viewer = annotateByTouch();
		PDFAnnotListActivity list = annotationList( viewer );
		assertEquals( View.GONE, list.findViewById( R.id.annot_ll_btn ).getVisibility() );
		rows( list ).getChildAt( 0 ).findViewById( R.id.annot_item_indicator ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 1, EvInterface.getInterface().IGetConfig().nCurPage );
		assertTrue( list.isFinishing() );

		list = annotationList( viewer );
		list.mActionTitleBar.getImageButton().performClick();
		View row = rows( list ).getChildAt( 0 ).findViewById( R.id.annot_item_indicator );		// a finger on the row, beside its box
		for( int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP } )
			row.dispatchTouchEvent( MotionEvent.obtain( 0, 0, action, row.getWidth() - 1, row.getHeight() / 2, 0 ) );
		list.findViewById( R.id.annot_btn_delete ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 1, rows( list ).getChildCount() );
		assertEquals( "3 page", page( rows( list ), 0 ) );
	}

	/** The viewer's menu lists the PDF's own outline, its first level opened; a title goes to its page. */
	@Test
	public void theOutlineIsListedAndATitleGoesToItsPage() throws Exception
	{
		PDFViewerActivity viewer = open( "5 0 obj << /Type /Outlines /First 6 0 R >> endobj\n"
				+ "6 0 obj << /Title (Intro) /Next 8 0 R /First 7 0 R /Dest [3 0 R /Fit] >> endobj\n"
				+ "7 0 obj << /Title (Costs \\(net\\)) /A << /S /GoTo /D [4 0 R /XYZ 0 0 0] >> >> endobj\n"
				+ "8 0 obj << /Title <FEFF0045006E0064> /Dest [9 0 R /Fit] >> endobj\n" );
		menuItem( viewer, 99 ).performClick();

		PDFBookmarkActivity outline = Robolectric.buildActivity( PDFBookmarkActivity.class, shadowOf( viewer ).getNextStartedActivity() ).setup().get();
		ListView list = ( ListView )outline.findViewById( R.id.toc_list_view );
		String[] titles = { "Intro", "Costs (net)", "End" };
		assertEquals( titles.length, list.getAdapter().getCount() );
		for( int i = 0; i < titles.length; i++ )
			assertEquals( titles[ i ], title( list, i ).getText().toString() );

		title( list, 2 ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 3, EvInterface.getInterface().IGetConfig().nCurPage );
	}

	/** The action bar's zoom button opens the zoom menu at the engine's zoom: 200% zooms to 200 %, Fit width back to the fit width. */
	@Test
	public void theZoomButtonZoomsToAStepAndBackToTheFitWidth() throws Exception
	{
		PDFViewerActivity viewer = open( "" );
		AlertDialog menu = zoomMenu( viewer );
		assertEquals( "Zoom - 100%", shadowOf( menu ).getTitle().toString() );
		ListAdapter items = menu.getListView().getAdapter();
		String[] listed = { "Fit page", "Fit width", "25%", "50%", "75%", "100%", "125%", "200%", "300%", "400%" };
		assertEquals( listed.length, items.getCount() );
		for( int i = 0; i < listed.length; i++ )
			assertEquals( listed[ i ], items.getItem( i ).toString() );

		menu.getListView().performItemClick( null, 7, 7 );
		shadowOf( Looper.getMainLooper() ).idle();
		// the view draws the engine's frame, as its drawAllContents would on a surface that locks a canvas (Robolectric's locks none)
		viewer.getScreenView().draw( new Canvas( Bitmap.createBitmap( 480, 640, Bitmap.Config.RGB_565 ) ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "200%", ( ( TextView )viewer.findViewById( R.id.zoom_percent ) ).getText().toString() );
		menu = zoomMenu( viewer );
		assertEquals( "Zoom - 200%", shadowOf( menu ).getTitle().toString() );

		menu.getListView().performItemClick( null, 1, 1 );
		EV.CONFIG_INFO config = EvInterface.getInterface().IGetConfig();
		assertEquals( config.nFitToWidthZoomValue, config.nZoomRatio );
	}

	/** Before Android 13 the meeting push closes the viewer when the app sends it, not when another app does. */
	@Test
	public void theMeetingPushIsTakenFromTheAppAloneBeforeAndroid13() throws Exception
	{
		ReflectionHelpers.setStaticField( Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2 );
		PDFViewerActivity viewer = open( "" );
		ReflectionHelpers.setStaticField( Utils.class, "s_nButtonDisableTime", -1000L );		// free of the back key's repeat guard
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf( app.getPackageManager() ).installPackage( other );
		app.createPackageContext( other.packageName, 0 ).sendBroadcast( new Intent( "pdf" ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( viewer.isFinishing() );

		app.sendBroadcast( new Intent( "pdf" ).setPackage( app.getPackageName() ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( viewer.isFinishing() );
	}

	private static AlertDialog zoomMenu( PDFViewerActivity viewer )
	{
		DocumentJob.find( viewer.getWindow().getDecorView(), R.id.actionbar_zoom ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		return ( AlertDialog )ShadowAlertDialog.getLatestAlertDialog();
	}

	/** From the screens: a long press on "Hello" on page 1 and Highlight, then to page 3 by the outline and a sticky note tapped there. */
	private PDFViewerActivity annotateByTouch() throws Exception
	{
		PDFViewerActivity viewer = open( "5 0 obj << /Type /Outlines /First 6 0 R >> endobj\n6 0 obj << /Title (End) /Dest [9 0 R /Fit] >> endobj\n" );
		touch( viewer, MotionEvent.ACTION_DOWN, 90, 130 );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( ViewConfiguration.getLongPressTimeout() + 100 ) );
		touch( viewer, MotionEvent.ACTION_UP, 90, 130 );
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( 63 ).performClick();

		menuItem( viewer, 99 ).performClick();
		PDFBookmarkActivity outline = Robolectric.buildActivity( PDFBookmarkActivity.class, shadowOf( viewer ).getNextStartedActivity() ).setup().get();
		title( ( ListView )outline.findViewById( R.id.toc_list_view ), 0 ).performClick();
		viewer.findViewById( R.id.actionbar_insert ).performClick();
		viewer.findViewById( R.id.toolbar_freedraw_StickyNote ).performClick();
		touch( viewer, MotionEvent.ACTION_DOWN, 240, 320 );
		touch( viewer, MotionEvent.ACTION_UP, 240, 320 );
		return viewer;
	}

	private static void touch( PDFViewerActivity viewer, int action, int x, int y )
	{
		viewer.getScreenView().dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0 ) );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** The annotation list that the viewer's menu opens. */
	private static PDFAnnotListActivity annotationList( PDFViewerActivity viewer )
	{
		View item = menuItem( viewer, 103 );
		assertTrue( item.isEnabled() );
		item.performClick();
		PDFAnnotListActivity list = Robolectric.buildActivity( PDFAnnotListActivity.class, shadowOf( viewer ).getNextStartedActivity() ).setup().get();
		shadowOf( Looper.getMainLooper() ).idle();
		return list;
	}

	private static ViewGroup rows( PDFAnnotListActivity list )
	{
		return ( ViewGroup )( ( ViewGroup )list.findViewById( R.id.annot_list_view ) ).getChildAt( 0 );
	}

	private static String page( ViewGroup rows, int row )
	{
		return ( ( TextView )rows.getChildAt( row ).findViewById( R.id.annot_item_page ) ).getText().toString();
	}

	/** Opens the viewer's action bar menu; its item for the command. */
	private static View menuItem( PDFViewerActivity viewer, int command )
	{
		viewer.findViewById( R.id.actionbar_menu ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		return viewer.getMainActionBar().getPopupMenu().getContentView().findViewById( command );
	}

	private static TextView title( ListView list, int row )
	{
		return ( TextView )list.getAdapter().getView( row, null, list ).findViewById( R.id.toc_item_text );
	}

	/** Opens, from the office file list, a PDF of three pages whose catalog names outline 5 and whose first page reads "Hello world"; the objects given come first. */
	private PDFViewerActivity open( String objects ) throws Exception
	{
		File pdf = mFolder.newFile( "doc.pdf" );
		FileOutputStream out = new FileOutputStream( pdf );
		out.write( ( "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R /Outlines 5 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 9 0 R] /Count 3 /MediaBox [0 0 480 640] >> endobj\n"
				+ objects + "3 0 obj << /Type /Page /Contents 10 0 R >> endobj\n4 0 obj << /Type /Page >> endobj\n9 0 obj << /Type /Page >> endobj\n"
				+ "10 0 obj << >>\nstream\nBT /F1 40 Tf 40 500 Td (Hello world) Tj ET\nendstream\nendobj\n%%EOF\n" ).getBytes( "ISO-8859-1" ) );
		out.close();
		DocumentJob.device();
		PDFViewerActivity viewer = Robolectric.buildActivity( PDFViewerActivity.class, DocumentJob.launch( pdf.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( viewer, 480, 640 );
		return viewer;
	}
}
