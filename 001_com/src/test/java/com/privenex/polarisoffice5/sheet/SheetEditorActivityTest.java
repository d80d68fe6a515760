/*
 * Opens the one-sheet .xlsx made by workbook() through the launcher intent into
 * SheetEditorActivity under Robolectric, and sizes its surface with DocumentJob.showSurface.
 * Engine state is then checked through EvInterface. The first test follows the editor from load to
 * close. The others type into sheet_function_edit and check where the text lands: in the modified
 * flag, in the cell shown after moving with the keypad listener, and in the inline cell editor.
 * idle advances the main looper by one second so posted editor work runs between steps.
 */
package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.privenex.office.baseframe.DocumentJob;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** A workbook goes from the launcher to the sheet editor, loads, shows its sheet bar, and closes; text typed in the formula bar reaches the cell. */
@RunWith( RobolectricTestRunner.class )
public class SheetEditorActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void opensAWorkbookFromTheLauncherShowsItsSheetBarAndCloses() throws Exception
	{
		File xlsx = workbook();

		Intent open = DocumentJob.launch( xlsx.getAbsolutePath() );
		assertEquals( SheetEditorActivity.class.getName(), open.getComponent().getClassName() );

		ActivityController<SheetEditorActivity> controller = Robolectric.buildActivity( SheetEditorActivity.class, open ).setup();
		SheetEditorActivity editor = controller.get();
		// Gives the editor a 480 by 640 surface before the page counts are read and the sheet
		// bar's visibility is checked.
		DocumentJob.showSurface( editor, 480, 640 );

		assertEquals( 1, EvInterface.getInterface().IGetConfig().nTotalPages );
		assertEquals( 1, EvInterface.getInterface().IGetConfig().nCurPage );
		assertTrue( "the sheet bar is up", editor.getSheetBar().getAddSheetBtn().isShown() );
		// While the editor has the workbook open, CheckOpenedFileList returns false for its path;
		// after finish and destroy it returns true.
		assertFalse( EvInterface.getInterface().CheckOpenedFileList( xlsx.getAbsolutePath() ) );

		editor.finish();
		controller.pause().stop().destroy();
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( EvInterface.getInterface().CheckOpenedFileList( xlsx.getAbsolutePath() ) );
	}

	/** The keypad's arrow keys call the editor's keypad listener. */
	@Test
	public void textTypedIntoACellIsKeptThere() throws Exception
	{
		SheetEditorActivity editor = Robolectric.buildActivity( SheetEditorActivity.class, DocumentJob.launch( workbook().getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		EditText field = ( EditText )editor.findViewById( R.id.sheet_function_edit );
		field.requestFocus();
		idle();
		field.setText( "42" );
		// The done action commits the typed 42, and idling lets the commit reach the engine before
		// the modified flag is read.
		field.onEditorAction( EditorInfo.IME_ACTION_DONE );
		idle();
		assertTrue( EvInterface.getInterface().IDocumentModified_Editor() );

		// down to the next cell, which is empty, and back up
		editor.mKeypadListener.OnKeypadConfirm( "B" );
		idle();
		// The field shows the content of the selected cell, which is how each cell's content is
		// read here.
		assertEquals( "", field.getText().toString() );
		editor.mKeypadListener.OnKeypadConfirm( "T" );
		idle();
		assertEquals( "42", field.getText().toString() );
	}

	private static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
	}

	@Test
	public void textTypedInTheFormulaBarGoesIntoTheCell() throws Exception
	{
		SheetEditorActivity editor = Robolectric.buildActivity( SheetEditorActivity.class, DocumentJob.launch( workbook().getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( editor, 480, 640 );

		EditText formula = ( EditText )editor.findViewById( R.id.sheet_function_edit );
		formula.requestFocus();
		// Unlike the other tests, no editor action or idle follows the append: the inline cell
		// editor has to show the text at once.
		formula.append( "42" );

		assertEquals( "42", ( ( EditText )editor.findViewById( R.id.sheet_cell_inline_edit ) ).getText().toString() );
	}

	private File workbook() throws Exception
	{
		// device() runs before the file is built, so every test that uses workbook() also gets the
		// device setup.
		DocumentJob.device();
		return DocumentJob.zip( mFolder.newFile( "sums.xlsx" ), "xl/workbook.xml",
				"<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheets><sheet name=\"Sheet1\" sheetId=\"1\"/></sheets></workbook>" );
	}
}
