package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.office.baseframe.DocumentJob;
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

import java.io.File;
import java.io.FileOutputStream;

/** A PDF goes from the launcher to the PDF viewer, loads with its own page count, scrolls when zoomed in, and closes; its menu opens the annotation list and the outline. */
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

	/** A highlight made from the text popup is listed by the annotation list that the viewer's menu opens. */
	@Test
	public void aHighlightIsAddedAndListed() throws Exception
	{
		PDFViewerActivity viewer = open( "" );
		viewer.runCreateHighLight();
		View item = menuItem( viewer, 103 );
		assertTrue( item.isEnabled() );
		item.performClick();

		PDFAnnotListActivity list = Robolectric.buildActivity( PDFAnnotListActivity.class, shadowOf( viewer ).getNextStartedActivity() ).setup().get();
		shadowOf( Looper.getMainLooper() ).idle();
		ViewGroup rows = ( ViewGroup )( ( ViewGroup )list.findViewById( R.id.annot_list_view ) ).getChildAt( 0 );
		assertEquals( 1, rows.getChildCount() );
		assertEquals( "1 page", ( ( TextView )rows.getChildAt( 0 ).findViewById( R.id.annot_item_page ) ).getText().toString() );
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

	/** Opens, from the office file list, a PDF of three pages whose catalog names outline 5; the objects given come first. */
	private PDFViewerActivity open( String objects ) throws Exception
	{
		File pdf = mFolder.newFile( "doc.pdf" );
		FileOutputStream out = new FileOutputStream( pdf );
		out.write( ( "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R /Outlines 5 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 9 0 R] /Count 3 >> endobj\n"
				+ objects + "3 0 obj << /Type /Page >> endobj\n4 0 obj << /Type /Page >> endobj\n9 0 obj << /Type /Page >> endobj\n%%EOF\n" ).getBytes( "ISO-8859-1" ) );
		out.close();
		DocumentJob.device();
		PDFViewerActivity viewer = Robolectric.buildActivity( PDFViewerActivity.class, DocumentJob.launch( pdf.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( viewer, 480, 640 );
		return viewer;
	}
}
