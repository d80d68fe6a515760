/*
 * Drives the word editor under Robolectric from a one-paragraph .docx built with DocumentJob.zip.
 * It goes through the action bar into edit mode and the property panel, then clicks the font
 * page's toggle buttons. Results are checked both in the engine, through EvInterface, and in the
 * panel's own refresh. Each test starts with openFontPage, which fills mEditor, mPanel and mPage;
 * the other helpers rely on those fields. idle advances the main looper by one second so posted UI
 * work runs between clicks. toggle finds a button by its visible text with a depth-first search of
 * the view tree.
 */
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

	private WordEditorActivity mEditor;
	private EditPanelMain mPanel;
	private View mPage;

	/** The word editor in edit mode with the property panel's font page open. */
	private void openFontPage() throws Exception
	{
		File docx = DocumentJob.zip( mFolder.newFile( "letter.docx" ), "word/document.xml",
				"<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>Hello</w:t></w:r></w:p></w:body></w:document>" );
		DocumentJob.device();
		mEditor = Robolectric.buildActivity( WordEditorActivity.class, DocumentJob.openFromMeeting( docx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( mEditor, 480, 640 );

		MainActionBar bar = mEditor.getMainActionBar();
		bar.setModeChange();
		// The mode change and the property click both post work to the main looper, so the panel
		// is checked only after the looper has run it.
		idle();
		DocumentJob.find( mEditor.getWindow().getDecorView(), R.id.actionbar_property ).performClick();
		idle();
		mPanel = bar.getPanelMain();
		assertTrue( mPanel.isShown() );
		// The font page is looked up by fragment tag; toggle later searches this view for buttons
		// by their label.
		mPage = mEditor.getFragmentManager().findFragmentByTag( "office_properties_phone" ).getView();
	}

	@Test
	public void boldSetOnTheFontPageReachesTheEngineAndIsReadBack() throws Exception
	{
		openFontPage();
		ToggleButton bold = toggle( mPage, "B" );
		assertFalse( bold.isChecked() );

		bold.performClick();
		// The click is verified at the engine, not only on the button, by reading the font
		// attributes back through EvInterface.
		assertEquals( EditPanelTextFont.ATT_BOLD, EvInterface.getInterface().IGetFontAttInfo_Editor().nFontAtt );
		assertTrue( "the edit marks the document modified", EvInterface.getInterface().IDocumentModified_Editor() );

		// the page's own button is set back; the panel's refresh reads the engine again
		bold.setChecked( false );
		mPanel.refleshPanel();
		assertTrue( bold.isChecked() );
		assertFalse( toggle( mPage, "I" ).isChecked() );
	}

	@Test
	public void undoTakesBackTheBoldAndRedoRestoresIt() throws Exception
	{
		openFontPage();
		toggle( mPage, "B" ).performClick();
		// Lets the bold edit's posted work finish before undo is tapped.
		idle();

		// undo and redo close the panel; opened again it reads the engine
		assertFalse( tapAndReopen( R.id.actionbar_undo ).isChecked() );
		assertTrue( tapAndReopen( R.id.actionbar_redo ).isChecked() );
	}

	private ToggleButton tapAndReopen( int button )
	{
		View decor = mEditor.getWindow().getDecorView();
		View v = DocumentJob.find( decor, button );
		// Asserting enabled first makes a disabled undo or redo button fail here, instead of
		// showing up later as an unexpected toggle state.
		assertTrue( v.isEnabled() );
		v.performClick();
		idle();
		DocumentJob.find( decor, R.id.actionbar_property ).performClick();
		idle();
		// The page is looked up again by tag because the panel was closed and reopened, so mPage
		// may no longer be the page on screen.
		return toggle( mEditor.getFragmentManager().findFragmentByTag( "office_properties_phone" ).getView(), "B" );
	}

	private static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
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
		// Gives null when no button in the subtree carries that text.
		return null;
	}
}
