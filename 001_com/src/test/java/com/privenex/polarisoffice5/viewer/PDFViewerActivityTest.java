package com.privenex.polarisoffice5.viewer;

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
import java.io.FileOutputStream;

/** A PDF goes from the launcher to the PDF viewer, loads with its own page count, and closes; its menu opens the annotation list. */
@RunWith( RobolectricTestRunner.class )
public class PDFViewerActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAPdfFromTheLauncherShowsItsPagesAndCloses() throws Exception
	{
		File pdf = threePages();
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

		viewer.finish();
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( "the document is off the open list", EvInterface.getInterface().CheckOpenedFileList( pdf.getAbsolutePath() ) );
	}

	@Test
	public void theMenusAnnotationListOpensTheList() throws Exception
	{
		PDFViewerActivity viewer = Robolectric.buildActivity( PDFViewerActivity.class, DocumentJob.launch( threePages().getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( viewer, 480, 640 );

		viewer.findViewById( R.id.actionbar_menu ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( 103 ).performClick();

		Intent list = shadowOf( viewer ).getNextStartedActivity();
		assertEquals( PDFAnnotListActivity.class.getName(), list.getComponent().getClassName() );
	}

	private File threePages() throws Exception
	{
		File pdf = mFolder.newFile( "three.pdf" );
		FileOutputStream out = new FileOutputStream( pdf );
		out.write( ( "%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n"
				+ "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n4 0 obj << /Type /Page >> endobj\n%%EOF\n" ).getBytes( "ISO-8859-1" ) );
		out.close();
		DocumentJob.device();
		return pdf;
	}
}
