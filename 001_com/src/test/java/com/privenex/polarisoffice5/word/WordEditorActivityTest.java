package com.privenex.polarisoffice5.word;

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
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** A word document goes from the meeting file list through OfficeLauncher to the word editor, loads, shows its page, and closes. */
@RunWith( RobolectricTestRunner.class )
public class WordEditorActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAWordDocumentFromTheMeetingFileListShowsItsPageAndCloses() throws Exception
	{
		File docx = DocumentJob.zip( mFolder.newFile( "letter.docx" ), "word/document.xml",
				"<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>Hello</w:t></w:r></w:p></w:body></w:document>" );
		DocumentJob.device();

		Intent open = DocumentJob.openFromMeeting( docx.getAbsolutePath() );
		assertEquals( WordEditorActivity.class.getName(), open.getComponent().getClassName() );

		ActivityController<WordEditorActivity> controller = Robolectric.buildActivity( WordEditorActivity.class, open ).setup();
		WordEditorActivity editor = controller.get();
		DocumentJob.showSurface( editor, 480, 640 );

		assertEquals( 1, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( "1/", ( ( TextView )editor.findViewById( R.id.current_page ) ).getText().toString() );
		assertEquals( "1", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
		assertFalse( EvInterface.getInterface().CheckOpenedFileList( docx.getAbsolutePath() ) );

		editor.finish();
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( EvInterface.getInterface().CheckOpenedFileList( docx.getAbsolutePath() ) );
	}

	@Test
	public void aNewDocumentFromTheLauncherOpensAtTheViewsSize() throws Exception
	{
		DocumentJob.device();
		Intent launch = new Intent( RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class )
				.putExtra( "INTCMD", 1 ).putExtra( "key_new_file", new File( mFolder.getRoot(), "new.docx" ).getAbsolutePath() );
		Intent open = shadowOf( Robolectric.buildActivity( OfficeLauncherActivity.class, launch ).setup().get() ).getNextStartedActivity();
		WordEditorActivity editor = Robolectric.buildActivity( WordEditorActivity.class, open ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		assertEquals( "1", ( ( TextView )editor.findViewById( R.id.total_page ) ).getText().toString() );
		assertEquals( 480, EvInterface.getInterface().IGetScreenPos().nWidth );
		assertEquals( 640, EvInterface.getInterface().IGetScreenPos().nHeight );
	}
}
