/*
 * Runs the word and presentation editors under Robolectric, with ShadowEvNative answering for the
 * engine, and drives them as a user does. Action bar buttons open popover menus (popoverItem).
 * Screens started for a result are built and confirmed, and their result is fed back
 * (confirmScreen). idle advances the main looper. Some tests put in their own shadow of the engine
 * or of Bitmap. The recovery tests go from OfficeHomeActivity through OfficeRecoveryActivity and
 * OfficeLauncherActivity to the editor, with the temp-save folder as shared state.
 */
package com.privenex.office.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.OfficeRecoveryActivity;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.panel.EditPanelCommand;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.panel.EditPanelLineStyle;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideLayoutActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs of a word document in the editor, from the meeting file list: zoom, save, save as, export to PDF, insert a table and a shape, pick a line's dash style, type; a video picked for a presentation; a blank new document saved as. */
@RunWith( RobolectricTestRunner.class )
public class EvBaseEditorActivityTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * The opened document; the save and recovery tests compare its bytes with the copies written.
	 */
	private File mDocx;
	private EvBaseEditorActivity mEditor;

	private void open() throws Exception
	{
		// A minimal docx with a single entry holding an empty body, written into the per-test
		// temporary folder so that saved copies land beside it.
		mDocx = DocumentJob.zip( mFolder.newFile( "letter.docx" ), "word/document.xml",
				"<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body/></w:document>" );
		DocumentJob.device();
		mEditor = Robolectric.buildActivity( WordEditorActivity.class, DocumentJob.openFromMeeting( mDocx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( mEditor, 480, 640 );
		mEditor.getMainActionBar().setModeChange();
		idle();
	}

	@Test
	public void ctrlAndTheWheelZoomInToTheNextStep() throws Exception
	{
		open();
		assertEquals( 10000, EvInterface.getInterface().IGetConfig().nZoomRatio );

		DocumentJob.ctrlWheelUp( mEditor );
		assertEquals( 12500, EvInterface.getInterface().IGetConfig().nZoomRatio );
	}

	@Test
	public void saveWritesTheFileAndTheEditorLeavesItsSavingState() throws Exception
	{
		open();
		long length = mDocx.length();
		// With the time set to 0, any write shows up as a later time, whatever the clock says.
		mDocx.setLastModified( 0 );
		popoverItem( R.id.actionbar_save, 1 ).performClick();
		// The save is still pending right after the click and ends only once the looper runs.
		assertTrue( mEditor.mbSaveing );
		idle();

		assertFalse( mEditor.mbSaveing );
		assertTrue( "written", mDocx.lastModified() > 0 );
		// Nothing was edited, so the rewritten file keeps its length.
		assertEquals( length, mDocx.length() );
	}

	@Test
	public void saveAsWritesTheNewFile() throws Exception
	{
		open();
		popoverItem( R.id.actionbar_save, 3 ).performClick();
		// The save-as screen takes the name copy and the extension is added, giving copy.docx in
		// the document's folder with the same bytes.
		confirmScreen( SaveAsActivity.class, "copy" );

		assertFalse( mEditor.mbSaveing );
		assertTrue( Arrays.equals( Files.readAllBytes( mDocx.toPath() ), Files.readAllBytes( new File( mFolder.getRoot(), "copy.docx" ).toPath() ) ) );
	}

	@Test
	public void exportToPdfWritesOnePagePerPage() throws Exception
	{
		open();
		popoverItem( R.id.actionbar_save, 2 ).performClick();
		confirmScreen( ExportToPdf.class, "letter" );

		assertFalse( mEditor.mbSaveing );
		// ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text; /Count
		// 1 in the page tree means the one-page letter gave one page.
		String pdf = new String( Files.readAllBytes( new File( mFolder.getRoot(), "letter.pdf" ).toPath() ), "ISO-8859-1" );
		assertTrue( pdf.startsWith( "%PDF" ) );
		assertTrue( pdf.contains( "/Count 1 " ) );
	}

	/** The engine as the stand-in answers it, except that a PDF export finds no folder to write in and fails with a write error. */
	@Implements( className = "com.privenex.office.evengine.EvNative", isInAndroidSdk = false )
	public static class NoRoomForPdfEngine extends ShadowEvNative
	{
		@Implementation
		protected void ISaveDocument( String filePath, int nSaveFormat )
		{
			// A path ending in .pdf becomes a file under a folder of that name, which does not
			// exist, so the write fails; every other save keeps its own path.
			super.ISaveDocument( filePath.endsWith( ".pdf" ) ? new File( filePath, "missing.pdf" ).getPath() : filePath, nSaveFormat );
		}
	}

	/** After a PDF export that fails, Save saves the document itself: the document is the file announced and the editor takes it as saved. */
	@Test
	@Config( shadows = NoRoomForPdfEngine.class )
	public void saveAfterAFailedPdfExportSavesTheDocument() throws Exception
	{
		ReflectionHelpers.setStaticField( EvInterface.class, "mInterface", null ); // an engine made with this shadow
		open();
		popoverItem( R.id.actionbar_save, 2 ).performClick();
		confirmScreen( ExportToPdf.class, "letter" );
		assertFalse( new File( mFolder.getRoot(), "letter.pdf" ).exists() );

		popoverItem( R.id.actionbar_save, 1 ).performClick();
		idle();
		String announced = null;
		// The last media scan broadcast is kept, so the Save after the failed export must announce
		// the docx and not the PDF path.
		for( Intent sent : shadowOf( RuntimeEnvironment.getApplication() ).getBroadcastIntents() )
			if( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals( sent.getAction() ) )
				announced = sent.getDataString();
		assertEquals( "file://" + mDocx.getAbsolutePath(), announced );
		assertTrue( mEditor.mbSaveCheck );
	}

	@Test
	public void aTableFromTheInsertMenuIsInserted() throws Exception
	{
		open();
		popoverItem( R.id.actionbar_insert, 18 ).performClick();
		confirmScreen( InsertTableActivity.class, null );

		assertTrue( EvInterface.getInterface().IDocumentModified_Editor() );
	}

	@Test
	public void aShapeFromTheShapePanelIsInserted() throws Exception
	{
		open();
		popoverItem( R.id.actionbar_insert, 17 ).performClick();
		idle();
		// Panel 17 is the one opened by the popover item with the same id; the first child of its
		// first grid is the shape picked.
		GridView shapes = ( ( EditPanelInsertShape )mEditor.getMainActionBar().mPanelEditMain.getPanel( 17 ) ).getGridViewArray()[ 0 ];
		shapes.performItemClick( shapes.getChildAt( 0 ), 0, 0 );

		assertTrue( EvInterface.getInterface().IDocumentModified_Editor() );
	}

	@Test
	public void aDashStyleOfTheSecondGroupOnTheLineStylePageIsTheOneSentAndMarked() throws Exception
	{
		open();
		final List<Integer> sent = new ArrayList<Integer>();
		// The command records each value sent to SetShapeLine instead of passing it to the engine.
		EditPanelLineStyle page = new EditPanelLineStyle( mEditor, new EditPanelCommand( mEditor )
		{
			@Override
			public void SetShapeLine( int nCmd, int nValue, int nExtra )
			{
				sent.add( nValue );
			}
		} );
		List<View> buttons = new ArrayList<View>();
		// Collected depth-first, so the list order follows the layout order.
		imageButtons( page, buttons );
		assertEquals( 12, buttons.size() ); // two groups of six

		buttons.get( 6 ).performClick(); // the second group's first style
		// Styles are numbered from 1 and the numbering runs on across groups, so the seventh
		// button sends 7, not 1, and only that button is marked.
		assertEquals( "[7]", sent.toString() );
		assertTrue( buttons.get( 6 ).isSelected() );
		assertFalse( buttons.get( 0 ).isSelected() );
	}

	@Test
	@GraphicsMode( GraphicsMode.Mode.NATIVE ) // decodes the picture as a device does
	public void aPictureFromTheGalleryIsInserted() throws Exception
	{
		// A 40 by 30 pixel PNG through the gallery, with no memory shadow in place.
		insertPicture( 40 );

		assertTrue( EvInterface.getInterface().IDocumentModified_Editor() );
	}

	/** Bitmaps as Robolectric's native graphics make them, except that scaling one runs out of memory. */
	@Implements( value = Bitmap.class, callNativeMethodsByDefault = true, isInAndroidSdk = false )
	public static class NoMemoryToScaleBitmap extends ShadowNativeBitmap
	{
		@Implementation
		protected static Bitmap createScaledBitmap( Bitmap src, int dstWidth, int dstHeight, boolean filter )
		{
			// Every scale call fails as if memory ran out; the editor must catch this and report
			// it.
			throw new OutOfMemoryError();
		}
	}

	/** A large picture that there is no memory to scale down is not inserted; the editor says so and stays. */
	@Test
	@GraphicsMode( GraphicsMode.Mode.NATIVE )
	@Config( shadows = NoMemoryToScaleBitmap.class )
	public void aLargePictureThatCannotBeScaledForWantOfMemoryIsNotInserted() throws Exception
	{
		insertPicture( 1200 );

		assertEquals( mEditor.getString( R.string.cm_not_enough_memory ), ShadowToast.getTextOfLatestToast() );
		assertFalse( EvInterface.getInterface().IDocumentModified_Editor() );
		assertFalse( mEditor.isFinishing() );
	}

	/** A video that the presentation's gallery hands back in a type the editor cannot insert is refused with a message. */
	@Test
	public void aVideoFromTheGalleryOfAnUnsupportedTypeIsRefusedWithAMessage() throws Exception
	{
		// The file exists, so the refusal is not for want of a file.
		pickVideoInPresentation( Uri.fromFile( mFolder.newFile( "clip.m4v" ) ) );
		assertEquals( mEditor.getString( R.string.dm_file_open_err_unsupport_file ), ShadowToast.getTextOfLatestToast() );
	}

	/** A video that the gallery hands back by a web address, with no file behind it, is refused with a message. */
	@Test
	public void aVideoFromTheGalleryWithNoFilePathIsRefusedWithAMessage() throws Exception
	{
		// Not a file URI, so there is no local path to read.
		pickVideoInPresentation( Uri.parse( "https://example.com/clip.mp4" ) );
		assertEquals( mEditor.getString( R.string.dm_file_open_err_unsupport_file ), ShadowToast.getTextOfLatestToast() );
	}

	/** A presentation in the editor; Insert > Image opens the gallery, which hands back the video as a video/mp4; the editor reads it on its own thread. */
	/** Opens the editor and inserts a picture w pixels wide from the gallery (Insert > Gallery). */
	private void insertPicture( int w ) throws Exception
	{
		open();
		// A w by 30 ARGB PNG written at full quality into the temporary folder.
		File png = mFolder.newFile( "photo.png" );
		FileOutputStream out = new FileOutputStream( png );
		Bitmap.createBitmap( w, 30, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
		out.close();
		installGallery();
		popoverItem( R.id.actionbar_insert, 23 ).performClick();
		// The intent the editor started for the gallery; the result is delivered against it so
		// that the editor's onActivityResult matches its request code.
		Intent pick = shadowOf( mEditor ).getNextStartedActivityForResult().intent;
		shadowOf( mEditor ).receiveResult( pick, Activity.RESULT_OK, new Intent().setDataAndType( Uri.fromFile( png ), "image/png" ) );
		idle();
	}

	private void pickVideoInPresentation( Uri video ) throws Exception
	{
		String p = "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
		// A minimal pptx: the presentation part plus one empty slide.
		File pptx = DocumentJob.zip( mFolder.newFile( "talk.pptx" ), "ppt/presentation.xml", "<p:presentation " + p + "/>", "ppt/slides/slide1.xml", "<p:sld " + p + "/>" );
		DocumentJob.device();
		mEditor = Robolectric.buildActivity( PPTMainActivity.class, DocumentJob.openFromMeeting( pptx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( mEditor, 480, 640 );
		mEditor.getMainActionBar().setModeChange();
		idle();
		installGallery();
		popoverItem( R.id.actionbar_insert, 23 ).performClick();
		Intent pick = shadowOf( mEditor ).getNextStartedActivityForResult().intent;
		// Toasts are counted before the result, so the wait below can tell when a new one appears.
		int toasts = ShadowToast.shownToastCount();
		shadowOf( mEditor ).receiveResult( pick, Activity.RESULT_OK, new Intent().setDataAndType( video, "video/mp4" ) );
		// Each round sleeps 20 ms of real time and then runs the main looper, so work posted from
		// another thread gets done; the loop ends at the first new toast or after 250 rounds,
		// about 5 s.
		for( int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts; i++ )
		{
			Thread.sleep( 20 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
	}

	/** A gallery app that picks pictures. */
	private void installGallery()
	{
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery";
		gallery.activityInfo.name = "Pick";
		shadowOf( mEditor.getPackageManager() ).addResolveInfoForIntent( new Intent( Intent.ACTION_PICK ).setType( "image/*" ), gallery );
	}

	/** The engine as the stand-in answers it, keeping the last table cell edit. */
	@Implements( className = "com.privenex.office.evengine.EvNative", isInAndroidSdk = false )
	public static class CellEditEngine extends ShadowEvNative
	{
		/**
		 * Static so the test can read it whichever instance made the call; it keeps only the last
		 * edit, as type,value.
		 */
		static String sEdit;

		@Implementation
		protected void ICellEdit( int nType, int nValue )
		{
			sEdit = nType + "," + nValue;
		}
	}

	/** In delete mode the table menu's top button shows delete column and the left one delete row. */
	@Test
	@Config( shadows = CellEditEngine.class )
	public void theTableMenusDeleteButtonsDeleteWhatTheirIconsShow() throws Exception
	{
		ReflectionHelpers.setStaticField( EvInterface.class, "mInterface", null ); // an engine made with this shadow
		open();
		View view = mEditor.getScreenView();
		// Shown at 100,100; on each showing, center is clicked before the top or left choice.
		mEditor.showTouchTableMenu( view, 100, 100, true );
		View menu = mEditor.mTocuhTableMenu.getContentView();
		menu.findViewById( R.id.center ).performClick();
		menu.findViewById( R.id.top ).performClick();
		assertEquals( "1,0", CellEditEngine.sEdit ); // CELL_DELETE DELETE_COL
		// For the second choice the menu is shown again and its content view fetched anew.
		mEditor.showTouchTableMenu( view, 100, 100, true );
		menu = mEditor.mTocuhTableMenu.getContentView();
		menu.findViewById( R.id.center ).performClick();
		menu.findViewById( R.id.left ).performClick();
		assertEquals( "1,1", CellEditEngine.sEdit ); // CELL_DELETE DELETE_ROW
	}

	@Test
	public void aDocumentTempSavedBeforeACrashIsOfferedBackAtTheNextStartAndSaved() throws Exception
	{
		crashAfterTempSave();
		// the office home starts again and offers the document back
		OfficeHomeActivity home = Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get();
		// setup runs onCreate, which finds the temp-saved file and starts the recovery offer as
		// the next activity.
		Intent offer = shadowOf( home ).getNextStartedActivity();
		assertEquals( OfficeRecoveryActivity.class.getName(), offer.getComponent().getClassName() );
		Robolectric.buildActivity( OfficeRecoveryActivity.class, offer ).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		idle();
		// The saved copy, named with [Recovered] beside the original, holds the same bytes as the
		// original file.
		assertTrue( Arrays.equals( Files.readAllBytes( mDocx.toPath() ), Files.readAllBytes( new File( mFolder.getRoot(), "letter[Recovered].docx" ).toPath() ) ) );
	}

	/** Save from the recovery offer that cannot write the copy says so and keeps the temp-saved document. */
	@Test
	public void aRecoveredDocumentThatCannotBeSavedIsKept() throws Exception
	{
		crashAfterTempSave();
		// With the file deleted and then its folder, there is no place left to write the recovered
		// copy.
		assertTrue( mDocx.delete() && mFolder.getRoot().delete() ); // the document's folder is gone
		OfficeHomeActivity home = Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get();
		Robolectric.buildActivity( OfficeRecoveryActivity.class, shadowOf( home ).getNextStartedActivity() ).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		idle();
		assertEquals( "The file could not be saved.", ShadowToast.getTextOfLatestToast() );
		// The temp-saved copy stays, and a non-empty temp folder makes the next home start offer
		// it again.
		assertTrue( new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, "letter.docx" ).exists() );
	}

	/** The keyboard types into the editor's view as an IME does; undo takes the last insert back; Save keeps the text. */
	@Test
	public void textTypedIntoTheViewReachesTheDocumentAndIsSaved() throws Exception
	{
		open();
		EvInterface engine = EvInterface.getInterface();
		InputConnection keyboard = mEditor.getScreenView().onCreateInputConnection( new EditorInfo() );
		keyboard.commitText( "Hello", 1 );
		keyboard.setComposingText( " wor", 1 );
		// Composing text already reaches the engine before it is committed.
		assertEquals( "the word shows as it is composed", "Hello wor", engine.IGetCaretBeforeString( 100 ) );
		// Committing replaces the composing " wor" with " world" instead of adding to it.
		keyboard.commitText( " world", 1 );
		assertEquals( "Hello world", engine.IGetCaretBeforeString( 100 ) );
		assertTrue( engine.IDocumentModified_Editor() );

		DocumentJob.find( mEditor.getWindow().getDecorView(), R.id.actionbar_undo ).performClick();
		idle();
		// Undo takes back only the last commit, which leaves Hello.
		assertEquals( "Hello", engine.IGetCaretBeforeString( 100 ) );
		keyboard.commitText( " world", 1 );
		popoverItem( R.id.actionbar_save, 1 ).performClick();
		idle();

		mEditor.finish();
		// The same file is reopened in a new editor; finding world there shows the text was saved.
		mEditor = Robolectric.buildActivity( WordEditorActivity.class, DocumentJob.openFromMeeting( mDocx.getAbsolutePath() ) ).setup().get();
		DocumentJob.showSurface( mEditor, 480, 640 );
		DocumentJob.find( mEditor.getWindow().getDecorView(), R.id.actionbar_find ).performClick();
		idle();
		( ( EditText )mEditor.findViewById( R.id.find_edit ) ).setText( "world" );
		mEditor.findViewById( R.id.find_next_button ).performClick();
		idle();
		assertTrue( "the engine answered", mEditor.isFindStarted() );
		// No toast at all in this test means the search did not report "not found".
		assertEquals( "found: no \"not found\" toast", null, ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void openFromTheRecoveryOfferShowsTheRecoveredCopyAndSaveWritesTheOriginal() throws Exception
	{
		crashAfterTempSave();
		File copy = new File( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, "letter.docx" );
		// Bytes of the temp-saved copy: the content the later Save must write.
		byte[] recovered = Files.readAllBytes( copy.toPath() );
		// One byte, so a later save of the recovered content is easy to tell apart.
		Files.write( mDocx.toPath(), new byte[] { 1 } ); // the original as last saved
		MyApplication.getInstance().setOpeninfoItem( 0, 0, null, null, null ); // the app ended: no editor is open

		OfficeHomeActivity home = Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get();
		Intent offer = shadowOf( home ).getNextStartedActivity();
		Activity recovery = Robolectric.buildActivity( OfficeRecoveryActivity.class, offer ).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton( DialogInterface.BUTTON_NEUTRAL ).performClick();
		idle();
		// The recovery screen's result code goes back to home, whose REQUEST_RECOVERY branch
		// starts the launcher only for RESULT_OK.
		shadowOf( home ).receiveResult( offer, shadowOf( recovery ).getResultCode(), null );
		Activity launcher = Robolectric.buildActivity( OfficeLauncherActivity.class, shadowOf( home ).getNextStartedActivity() ).setup().get();
		mEditor = Robolectric.buildActivity( WordEditorActivity.class, shadowOf( launcher ).getNextStartedActivity() ).setup().get();
		DocumentJob.showSurface( mEditor, 480, 640 );
		mEditor.getMainActionBar().setModeChange();
		idle();
		// The editor shows the temp copy under the original's path.
		assertEquals( mDocx.getAbsolutePath(), mEditor.getOpenFilePath() );

		popoverItem( R.id.actionbar_save, 1 ).performClick();
		idle();
		assertTrue( Arrays.equals( recovered, Files.readAllBytes( mDocx.toPath() ) ) );
		// Open followed by Save writes to the original, not to a [Recovered] copy.
		assertFalse( new File( mFolder.getRoot(), "letter[Recovered].docx" ).exists() );
		mEditor.finish();
		// Finishing the editor empties the temp-save folder and removes the preference keyed by
		// the copy's path, so a fresh home offers nothing.
		assertEquals( 0, copy.getParentFile().list().length );
		assertNull( RuntimeConfig.getInstance().getStringPreference( mEditor, copy.getPath(), null ) );
		assertNull( shadowOf( Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get() ).getNextStartedActivity() );
	}

	/** An edited document that the editor temp-saves; the editor never closes. */
	private void crashAfterTempSave() throws Exception
	{
		RuntimeConfig.getInstance().setIntPreference( RuntimeEnvironment.getApplication(), 17, 1 ); // recovery every minute
		open();
		// A shape insert gives the editor an edit to temp-save.
		popoverItem( R.id.actionbar_insert, 17 ).performClick();
		idle();
		GridView shapes = ( ( EditPanelInsertShape )mEditor.getMainActionBar().mPanelEditMain.getPanel( 17 ) ).getGridViewArray()[ 0 ];
		shapes.performItemClick( shapes.getChildAt( 0 ), 0, 0 );
		// A minute of looper time lets the timer run the temp save; the editor is left open, as
		// after a crash.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMinutes( 1 ) );
	}

	@Test
	public void aBlankNewDocumentSavedUnderANewNameOpensAgainInItsEditor() throws Exception
	{
		DocumentJob.device();
		String[] names = { "memo.docx", "sums.xlsx", "deck.pptx" };
		for( int kind = 0; kind < 3; kind++ )
		{
			// Home > Templates > Word, Spreadsheet or Presentation > Blank (a deck through the slide layout picker)
			OfficeHomeActivity home = Robolectric.buildActivity( OfficeHomeActivity.class ).setup().get();
			( ( ListView )( ( ViewGroup )home.findViewById( android.R.id.content ) ).getChildAt( 0 ) ).performItemClick( null, 3, 3 );
			// Position 3 of the home list is ENTRY_TEMPLATES; item kind in the dialog then picks
			// the content type.
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick( null, kind, kind );
			Intent pick = shadowOf( home ).getNextStartedActivityForResult().intent;
			TemplateListActivity list = Robolectric.buildActivity( TemplateListActivity.class, pick ).setup().get();
			( ( GridView )list.findViewById( kind == 2 ? R.id.fm_template_grid_slide : R.id.fm_template_grid ) ).performItemClick( null, 0, 0 );
			// Item 0 of the grid (the slide grid for a deck) is the blank document; its result
			// goes back to home against the pick intent.
			shadowOf( home ).receiveResult( pick, Activity.RESULT_OK, shadowOf( list ).getResultIntent() );
			// Home's REQUEST_TEMPLATE branch starts the launcher, which in turn starts the editor
			// or, for a deck, the slide layout picker.
			Intent open = shadowOf( Robolectric.buildActivity( OfficeLauncherActivity.class, shadowOf( home ).getNextStartedActivity() ).setup().get() ).getNextStartedActivity();
			if( kind == 2 )
			{
				Activity layouts = Robolectric.buildActivity( SlideLayoutActivity.class, open ).setup().get();
				layouts.findViewById( R.id.slide_layout_template01 ).performClick();
				open = shadowOf( layouts ).getNextStartedActivity();
			}
			ActivityController<? extends EvBaseEditorActivity> controller = editor( open );
			Class<?> editor = mEditor.getClass();
			if( kind == 2 )
			{
				// the deck gets a second slide, which it keeps
				mEditor.findViewById( R.id.slide_manage_add_btn_portrait ).performClick();
				// The add button opens a popup of layouts; template01 adds the second slide.
				shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView().findViewById( R.id.slide_layout_template01 ).performClick();
				idle();
			}

			// Save as: an empty name is refused, the new name is written
			File folder = Environment.getExternalStorageDirectory();
			popoverItem( R.id.actionbar_save, 3 ).performClick();
			// An empty name: substring(4) is just the extension, e.g. .docx, and no file by that
			// name may be written.
			confirmScreen( SaveAsActivity.class, "" );
			assertFalse( new File( folder, names[ kind ].substring( 4 ) ).exists() );
			popoverItem( R.id.actionbar_save, 3 ).performClick();
			// substring(0, 4) gives memo, sums or deck, so the saved file is names[kind].
			confirmScreen( SaveAsActivity.class, names[ kind ].substring( 0, 4 ) );
			File saved = new File( folder, names[ kind ] );
			assertTrue( names[ kind ], saved.length() > 0 );
			mEditor.finish();
			// The controller takes the editor through pause, stop and destroy so its teardown has
			// run before the file is opened again.
			controller.pause().stop().destroy();
			idle();

			// opened again, it loads in its editor
			editor( DocumentJob.launch( saved.getAbsolutePath() ) );
			assertEquals( editor, mEditor.getClass() );
			// Two pages for the deck with its added slide, and one for the word and sheet
			// documents.
			assertEquals( kind == 2 ? 2 : 1, EvInterface.getInterface().IGetConfig().nTotalPages );
			mEditor.finish();
		}
	}

	/** Starts the editor that the intent names and lets it open its document. */
	private ActivityController<? extends EvBaseEditorActivity> editor( Intent open ) throws Exception
	{
		// The editor class comes from the intent's component, so it is the launcher's choice of
		// editor that gets tested.
		ActivityController<? extends EvBaseEditorActivity> controller = Robolectric.buildActivity( Class.forName( open.getComponent().getClassName() ).asSubclass( EvBaseEditorActivity.class ), open ).setup();
		mEditor = controller.get();
		DocumentJob.showSurface( mEditor, 480, 640 );
		idle();
		return controller;
	}

	/** The screen the editor started takes the file name and its title bar's save button; the editor gets its result. */
	private void confirmScreen( Class<? extends Activity> screen, String name )
	{
		Intent started = shadowOf( mEditor ).getNextStartedActivityForResult().intent;
		assertEquals( screen.getName(), started.getComponent().getClassName() );
		Activity activity = Robolectric.buildActivity( screen, started ).setup().get();
		// A null name leaves the screen's fields alone, for screens without a name field such as
		// the table screen.
		if( name != null )
			( ( EditText )activity.findViewById( R.id.saveas_editname ) ).setText( name );
		// Some screens show an image button in the title bar and others a text button; whichever
		// is found is clicked.
		View button = DocumentJob.find( activity.getWindow().getDecorView(), R.id.common_actionbar_image_button );
		( button != null ? button : DocumentJob.find( activity.getWindow().getDecorView(), R.id.common_actionbar_text_button ) ).performClick();
		// The screen's result code and intent are delivered against the started intent so that the
		// editor matches its request.
		shadowOf( mEditor ).receiveResult( started, shadowOf( activity ).getResultCode(), shadowOf( activity ).getResultIntent() );
		idle();
	}

	/** The item of the action bar button's popover menu. */
	private View popoverItem( int button, int id )
	{
		DocumentJob.find( mEditor.getWindow().getDecorView(), button ).performClick();
		// Idling lets the popover open before it is looked up as the latest popup window.
		idle();
		return DocumentJob.find( shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow().getContentView(), id );
	}

	private static void imageButtons( View v, List<View> out )
	{
		// Depth-first, with children in index order, so the buttons come out in layout order.
		if( v instanceof ImageButton )
			out.add( v );
		else if( v instanceof ViewGroup )
			for( int i = 0; i < ( ( ViewGroup )v ).getChildCount(); i++ )
				imageButtons( ( ( ViewGroup )v ).getChildAt( i ), out );
	}

	private static void idle()
	{
		// Runs all main-looper work that falls due within the next 3 s of looper time.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 3 ) );
	}
}
