package com.privenex.polarisoffice5.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** In the word editor the user opens the property panel, sets bold on the font page, and the panel reads it back from the engine. */
@RunWith( RobolectricTestRunner.class )
public class EditPanelTextFontTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void boldSetOnTheFontPageReachesTheEngineAndIsReadBack() throws Exception
	{
		File docx = DocumentJob.zip( mFolder.newFile( "letter.docx" ), "word/document.xml",
				"<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>Hello</w:t></w:r></w:p></w:body></w:document>" );
		DocumentJob.device();
		WordEditorActivity editor = Robolectric.buildActivity( WordEditorActivity.class, DocumentJob.openFromMeeting( docx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		MainActionBar bar = editor.getMainActionBar();
		bar.setModeChange();
		idle();
		shown( editor.getWindow().getDecorView(), R.id.actionbar_property ).performClick();
		idle();
		EditPanelMain panel = bar.getPanelMain();
		assertTrue( panel.isShown() );
		View page = editor.getFragmentManager().findFragmentByTag( "office_properties_phone" ).getView();
		ToggleButton bold = toggle( page, "B" );
		assertFalse( bold.isChecked() );

		bold.performClick();
		assertEquals( EditPanelTextFont.ATT_BOLD, EvInterface.getInterface().IGetFontAttInfo_Editor().nFontAtt );

		// the page's own button is set back; the panel's refresh reads the engine again
		bold.setChecked( false );
		panel.refleshPanel();
		assertTrue( bold.isChecked() );
		assertFalse( toggle( page, "I" ).isChecked() );
	}

	private static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
	}

	private static View shown( View v, int id )
	{
		if( v.getId() == id && v.isShown() )
			return v;
		if( v instanceof ViewGroup )
			for( int i = 0; i < ( ( ViewGroup )v ).getChildCount(); i++ )
			{
				View found = shown( ( ( ViewGroup )v ).getChildAt( i ), id );
				if( found != null )
					return found;
			}
		return null;
	}

	private static ToggleButton toggle( View v, String word )
	{
		if( v instanceof ToggleButton && word.equals( ( ( ToggleButton )v ).getText().toString() ) )
			return ( ToggleButton )v;
		if( v instanceof ViewGroup )
			for( int i = 0; i < ( ( ViewGroup )v ).getChildCount(); i++ )
			{
				ToggleButton found = toggle( ( ( ViewGroup )v ).getChildAt( i ), word );
				if( found != null )
					return found;
			}
		return null;
	}
}
