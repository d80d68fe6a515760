/*
 * Opens a minimal Word document in WordEditorActivity, builds a ShapeEffectButton on it and wires
 * it to an EditPanelCommand whose SetShapeEffect only records the effect and value it receives.
 * The test clicks one shadow style while shadowNone is checked. It then checks both the view state
 * and the commands sent. The editor must be set up, sized and given its mode change before the
 * panel is built on it.
 */
package com.privenex.polarisoffice5.panel.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.privenex.office.baseframe.DocumentJob;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.EditPanelCommand;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The shape format panel's effect page, shadow tab, for a shape without a shadow. */
@RunWith( RobolectricTestRunner.class )
public class ShapeEffectButtonTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void aShadowPickedWhileNoneIsCheckedIsTheOneShownAndSent() throws Exception
	{
		// The docx holds only word/document.xml, with an empty body.
		File docx = DocumentJob.zip( mFolder.newFile( "letter.docx" ), "word/document.xml",
				"<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body/></w:document>" );
		DocumentJob.device();
		// The editor starts with the intent that DocumentJob.openFromMeeting builds for the file.
		WordEditorActivity editor = Robolectric.buildActivity( WordEditorActivity.class, DocumentJob.openFromMeeting( docx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );
		editor.getMainActionBar().setModeChange();
		// Runs the work the mode change posted before the panel is built.
		shadowOf( Looper.getMainLooper() ).idle();
		final List<String> sent = new ArrayList<String>();
		ShapeEffectButton effects = new ShapeEffectButton( editor, null );
		effects.initLayer( editor, new EditPanelCommand( editor )
		{
			// The color is dropped, so the recorded list holds effect and value pairs only.
			@Override
			public void SetShapeEffect( int nEffect, int nValue, int nColor )
			{
				sent.add( nEffect + "," + nValue );
			}
		}, 3, false ); // the shadow styles of a shape in a document without DML effects
		// The starting state: no shadow is checked.
		assertTrue( ( ( CheckBox )effects.findViewById( R.id.shadowNone ) ).isChecked() );

		View fifth = effects.findViewById( R.id.shadowOut5 );
		assertTrue( fifth.isEnabled() );
		fifth.performClick();

		assertTrue( fifth.isSelected() );
		// Selecting the fifth style leaves the first one unselected, so only one style shows as
		// picked.
		assertFalse( effects.findViewById( R.id.shadowOut1 ).isSelected() );
		// The list holds one entry, so the click sent a single command.
		assertEquals( "[100,10]", sent.toString() ); // button 5 is the engine's preset 10
	}
}
