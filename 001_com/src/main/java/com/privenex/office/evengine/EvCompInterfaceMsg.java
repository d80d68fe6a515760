/*
 * Passes the viewer's document-engine calls through to the native layer and returns the engine's
 * answers to the caller. Most getters follow one pattern: they build a record, let the engine fill
 * it in, and return it. A few getters fill records obtained from Ev instead, and those records are
 * shared with other methods here. Opening a document adds its path to the inherited open-document
 * list before the engine call. Closing and finalizing stop the timer before the engine is torn
 * down. The timer is a self-reposting task on the main thread, controlled by one flag that
 * OnTimerStart, OnTimerStop and each tick share.
 */
package com.privenex.office.evengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

/**
 * The engine bridge that EvInterface.getInterface creates: each EvInterface call goes to the
 * matching EvNative entry (some under another name or with the engine's extra arguments), and
 * records the engine fills in are handed back to the caller. It also keeps the list of open
 * documents and runs the engine's timer between OnTimerStart and OnTimerStop.
 */
class EvCompInterfaceMsg extends EvInterface
{
	/** Page records asked for by IGetPageDisplayInfo; entries the engine leaves empty are not valid. */
	private static final int PAGE_DISPLAY_INFO_COUNT = 16;
	/** Period of the engine's timer while it runs. */
	private static final int TIMER_PERIOD_MS = 10;

	/**
	 * Bound to the main looper, so every tick runs on the main thread, whichever thread calls
	 * OnTimerStart.
	 */
	private final Handler mTimerHandler = new Handler( Looper.getMainLooper() );
	/**
	 * Shared by the tick, OnTimerStart and OnTimerStop. Once a tick is running, this flag is the
	 * only thing that ends the repost chain, because removeCallbacks cannot cancel a run already
	 * under way.
	 */
	private boolean mTimerRunning = false;
	/**
	 * Null means nobody is told about zoom changes. It is set by setOnZoomChangeListener and read
	 * only in ISetZoom.
	 */
	private OnZoomChangeListener mZoomChangeListener = null;

	/**
	 * Each run drives the engine once and then re-posts itself. This gives a chain of ticks at
	 * least TIMER_PERIOD_MS apart (10 ms) that lasts until the flag is cleared.
	 */
	private final Runnable mTimerTask = new Runnable()
	{
		// Runs on the main thread through mTimerHandler. OnTimerStart posts the first run, and
		// each run posts the next.
		public void run()
		{
			// A tick that starts after the flag was cleared returns at once, so ITimer is not
			// called once the timer has been stopped.
			if( !mTimerRunning )
				return;
			// One step of engine work per tick. The engine, not this class, decides what a tick
			// does.
			Native.ITimer();
			// Checked again after ITimer, so a stop made while ITimer was running ends the chain
			// here instead of scheduling one more tick.
			if( mTimerRunning )
				mTimerHandler.postDelayed( this, TIMER_PERIOD_MS );
		}
	};

	/**
	 * Hands the app directory to the base class unchanged. The timer stays idle and no document is
	 * listed until the matching calls are made.
	 */
	EvCompInterfaceMsg( String AppDir )
	{
		super( AppDir );
	}

	/**
	 * Starts the periodic engine timer. Calling it again while running has no effect.
	 */
	@Override
	void OnTimerStart()
	{
		// Without this guard, a second start would post a second task. Two self-reposting chains
		// would then call ITimer twice per period.
		if( mTimerRunning )
			return;
		// The flag is set before posting so the first tick passes its own check.
		mTimerRunning = true;
		// Posting instead of running inline means the first tick happens on the main thread after
		// the current message, not inside the caller.
		mTimerHandler.post( mTimerTask );
	}

	/**
	 * Safe to call when the timer is not running. It then only clears an already-false flag and
	 * removes nothing.
	 */
	@Override
	void OnTimerStop()
	{
		// Clearing the flag stops a tick that is running now from re-posting. removeCallbacks then
		// drops any tick still queued. Together these end the chain in both cases.
		mTimerRunning = false;
		mTimerHandler.removeCallbacks( mTimerTask );
	}

	@Override
	public int ICheckLicense( String serial )
	{
		// Returns the engine's result code unchanged. Nothing is checked or cached here.
		return Native.ICheckLicense( serial );
	}

	@Override
	public void IFinalize()
	{
		// The timer is stopped first so no tick calls ITimer on an engine that is being finalized.
		OnTimerStop();
		Native.IFinalize();
	}

	/**
	 * The engine is closed first, so its OnCloseDoc still reaches the listeners that the base
	 * class then clears.
	 */
	@Override
	public void IClose()
	{
		// Stopping the timer before Native.IClose keeps ticks away from an engine that is closing.
		OnTimerStop();
		Native.IClose();
		super.IClose();
	}

	@Override
	public void ISetListener( EvListener.ViewerListener dvListener, EvListener.EditorListener evListener, EvListener.WordEditorListener evWListener, EvListener.PptEditorListener evPListener, EvListener.SheetEditorListener evSListener, EvListener.PdfViewerListener evPDFListener )
	{
		// All six listeners reach the engine in one call, in the same order. Any null is passed on
		// as given.
		Native.SetListener( dvListener, evListener, evWListener, evPListener, evSListener, evPDFListener );
	}

	@Override
	public void ISetPdfAnnotListener( EvListener.PdfAnnotListener Listener )
	{
		// Set separately from ISetListener, so calling ISetListener does not replace the
		// annotation listener.
		Native.SetPdfAnnotListener( Listener );
	}

	@Override
	public void ISetPrintListener( EvListener.PrintListener Listener )
	{
		// Like the annotation listener, the print listener is set apart from the six in
		// ISetListener.
		Native.SetPrintListener( Listener );
	}

	/** The listener hears the engine's zoom after each ISetZoom. */
	@Override
	public void setOnZoomChangeListener( OnZoomChangeListener listener )
	{
		// Replaces any earlier listener. Passing null turns notification off, because ISetZoom
		// tests for null before calling.
		mZoomChangeListener = listener;
	}

	/**
	 * Records a document as open under the engine's current handle. Returns false when the path
	 * is already listed.
	 */
	@Override
	public boolean AddOpendFileList( String Path, String temppath )
	{
		// The null test comes first so the search never receives null. A path already listed is
		// refused, so opening the same file twice keeps a single entry.
		if( Path == null || SearchInterfaceVectorbyArg( Path ) != null )
			return false;
		// Each entry pairs the path and temp path with the result of Ev.clone() and the engine's
		// handle value as read at this moment.
		InterfaceVector.add( new InterfaceBundle( Ev.clone(), Native.IGetInterfaceHandleValue(), Path, temppath ) );
		return true;
	}

	/** True when the path is not open yet, so it may be opened. */
	@Override
	public boolean CheckOpenedFileList( String Path )
	{
		// A null path counts as openable and returns true. For example, after
		// AddOpendFileList("/a.doc", tmp), CheckOpenedFileList("/a.doc") returns false.
		return Path == null || SearchInterfaceVectorbyArg( Path ) == null;
	}

	/** Removes the path from the open list; false when it was not listed. */
	@Override
	public boolean DeleteOpenedFileList( String Path )
	{
		// Null returns false, the same answer as for a path that is not listed.
		if( Path == null )
			return false;
		// Finds the entry by path using the same search that AddOpendFileList uses to refuse
		// duplicates.
		InterfaceBundle bundle = SearchInterfaceVectorbyArg( Path );
		if( bundle == null )
			return false;
		// Removes the bundle that was found. Only this path's entry goes; there is one at most
		// while entries come only through AddOpendFileList.
		InterfaceVector.remove( bundle );
		return true;
	}

	/** The engine has no switch for it: pen drawing is saved with the document as it is. */
	@Override
	public void ISetSavePenDraw( boolean isSavePenDraw )
	{
	}

	/** The engine has no text-play entry; its speech text comes through IGetTextToSpeachString. */
	@Override
	public void ITextPlay( int touchMode, int x, int y, int screenMode )
	{
	}

	/** The engine has no memo-insert entry; memos go through IMemoCommand. */
	@Override
	public void IMemo( int MemoType, String Author, int R, int G, int B, int Option, int AnchorType )
	{
	}

	/** The engine has no slide-layout setter; the layout is read with IGetSlideLayout only. */
	@Override
	public void ISetSlideLayout( int nPage, int nLayout )
	{
	}

	/**
	 * Both forms list the document as open (under the engine's current handle) until the viewer
	 * calls DeleteOpenedFileList on closing it.
	 */
	@Override
	public void IOpen( String filePath, int screenWidth, int screenHeight, int nPrintDPI, int nFitMode, int fNumberedSheet, int fLoadEmbedded, int a_nPrintDirection, String a_sPassword, String a_sTmpPath )
	{
		// The path is recorded before the engine opens it. If the path is already listed, its
		// first entry is kept and the engine is still asked to open the file.
		AddOpendFileList( filePath, a_sTmpPath );
		// The five zeros fill the engine arguments between the print direction and the password,
		// which this form has no values for. The password goes to the engine before the temp path.
		Native.IOpen( filePath, screenWidth, screenHeight, nPrintDPI, nFitMode, fNumberedSheet, fLoadEmbedded, a_nPrintDirection, 0, 0, 0, 0, 0, a_sPassword, a_sTmpPath );
	}

	/**
	 * Shorter open form for viewing. It has no print DPI or fit mode, and it takes the temp path
	 * before the password.
	 */
	@Override
	public void IOpen( String sSource, int nViewWidth, int nViewHeight, int nLoadSheet, int nLoadEmbedded, int a_nPrintDirection, String a_sTmpPath, String a_sPassword )
	{
		// Same listing step as the longer form, made before the engine call.
		AddOpendFileList( sSource, a_sTmpPath );
		// Print DPI and fit mode get 0 here. nLoadSheet and nLoadEmbedded fill the slots where the
		// longer form passes fNumberedSheet and fLoadEmbedded. The caller gives the temp path
		// first, but the engine takes the password first, so the order is swapped here.
		Native.IOpen( sSource, nViewWidth, nViewHeight, 0, 0, nLoadSheet, nLoadEmbedded, a_nPrintDirection, 0, 0, 0, 0, 0, a_sPassword, a_sTmpPath );
	}

	/**
	 * Unlike IOpen and INewDocument, this form adds neither path to the open-document list.
	 */
	@Override
	public void IOpenEx( String pSourceFileName, String sTargetFileName, String password )
	{
		// the engine takes the password of an encrypted file through IOpen only
		Native.IOpenEx( pSourceFileName, sTargetFileName );
	}

	@Override
	public int IGetViewOption()
	{
		return Native.IGetViewOption();
	}

	@Override
	public boolean IGetIsValidateScreenSlides()
	{
		return Native.IGetIsValidateScreenSlides();
	}

	@Override
	public void INewDocument( String path, int ext, int viewWidth, int viewHeight, int docWidth, int docHeight, int newExt, String sourcePath, String a_sTmpPath )
	{
		// The new path is listed before the engine creates the document, in the same order IOpen
		// uses. From then on CheckOpenedFileList reports the path as open.
		AddOpendFileList( path, a_sTmpPath );
		Native.INewDocument( path, ext, viewWidth, viewHeight, docWidth, docHeight, newExt, sourcePath, a_sTmpPath );
	}

	@Override
	public void ITempSaveDocument( String path )
	{
		// Same engine call as ISaveDocument(String): save to the given path with format value 0.
		Native.ISaveDocument( path, 0 );
	}

	@Override
	public boolean ISetSlideShowSetting( boolean ShowSetting )
	{
		return Native.ISetSlideShowSetting( ShowSetting );
	}

	@Override
	public void IReDraw()
	{
		Native.IReDraw();
	}

	@Override
	public int IIsContinuePageView_Editor()
	{
		return Native.IIsContinuePageView_Editor();
	}

	@Override
	public long IGetEditStauts_Editor()
	{
		// The engine entry has no _Editor suffix and keeps the spelling Stauts. The value is
		// returned unchanged.
		return Native.IGetEditStauts();
	}

	@Override
	public boolean IIsNextEffect()
	{
		return Native.IIsNextEffect();
	}

	@Override
	public boolean IIsSlideShow()
	{
		return Native.IIsSlideShow();
	}

	@Override
	public boolean IIsSlideShowing()
	{
		return Native.IIsSlideShowing();
	}

	@Override
	public int IIsLastSlideShow( boolean isRepeat )
	{
		return Native.IIsLastSlideShow( isRepeat );
	}

	@Override
	public void ICancel()
	{
		Native.ICancel();
	}

	@Override
	public void IChangeViewMode( int viewMode, int bDispGuideLine, int bRestore, int bClip, int x1, int x2 )
	{
		Native.IChangeViewMode( viewMode, bDispGuideLine, bRestore, bClip, x1, x2 );
	}

	@Override
	public void IChangeScreen( int width, int height, int vGap )
	{
		// The two trailing zeros fill engine arguments that this interface does not take.
		Native.IChangeScreen( width, height, vGap, 0, 0 );
	}

	@Override
	public void IPivotScreen( int Dx, int Dy, int vGap )
	{
		Native.IPivotScreen( Dx, Dy, vGap );
	}

	@Override
	public void IScroll( int lDx, int lDy, int lVx, int lVy, int lPowerScroll )
	{
		Native.IScroll( lDx, lDy, lVx, lVy, lPowerScroll );
	}

	@Override
	public void IFlick( int wXVel, int wYVel )
	{
		Native.IFlick( wXVel, wYVel );
	}

	@Override
	public void IStopFlicking()
	{
		Native.IStopFlicking();
	}

	@Override
	public void IZoomInOut( int wXPos, int wYPos )
	{
		Native.IZoomInOut( wXPos, wYPos );
	}

	@Override
	public EV.PAGE_DISPLAY_INFO[] IGetPageDisplayInfo()
	{
		// The engine fills objects it is given instead of creating them, so all sixteen are made
		// here first. The returned array therefore always has length 16, whatever the page count.
		EV.PAGE_DISPLAY_INFO[] infos = new EV.PAGE_DISPLAY_INFO[ PAGE_DISPLAY_INFO_COUNT ];
		for( int i = 0; i < infos.length; i++ )
			infos[ i ] = new EV.PAGE_DISPLAY_INFO();
		// Entries the engine leaves untouched keep the values from their constructors. The field
		// comment says how to treat those.
		Native.IGetPageDisplayInfo( infos );
		return infos;
	}

	@Override
	public void IHIDAction( int HID, int type, int keycode, int KeyChar, int modifiers, int EventTime )
	{
		Native.IHIDAction( HID, type, keycode, KeyChar, modifiers, EventTime );
	}

	@Override
	public void INoMarginView()
	{
		Native.INoMarginView();
	}

	@Override
	public EV.SCREEN_INFO IGetScreenPos()
	{
		// Unlike most getters here, this fills the record from Ev.getScreenInfo() instead of a new
		// one, and that record is what the caller receives.
		EV.SCREEN_INFO info = Ev.getScreenInfo();
		Native.IGetScreenPos( info );
		return info;
	}

	@Override
	public void IMovePage( int displayStartPage, int displayEndPage )
	{
		Native.IMovePage( displayStartPage, displayEndPage );
	}

	@Override
	public void IGetPageThumbnail( int nWidth, int nHeight, int nDestPage, int nPageCount, String sTmpFile, int quality )
	{
		Native.IGetPageThumbnail( nWidth, nHeight, nDestPage, nPageCount, sTmpFile, quality );
	}

	@Override
	public void IGetRulerbarPgInfo( EV.RULERBAR_PAGE_INFO scrollInfo )
	{
		Native.IGetRulerbarPgInfo( scrollInfo );
	}

	@Override
	public void IGetTouchInfo( EV.TOUCH_INFO touchInfo )
	{
		Native.IGetTouchInfo( touchInfo );
	}

	@Override
	public boolean IPDFGetExtBitmap( EV.TOUCH_INFO touch_info )
	{
		// Returns the engine's boolean. Any touch data the engine writes goes into the caller's
		// touch_info.
		return Native.IPDFGetExtBitmap( touch_info );
	}

	@Override
	public void IPDFSaveAnnot()
	{
		Native.IPDFSaveAnnot();
	}

	@Override
	public boolean IPDFUpdated()
	{
		return Native.IPDFUpdated();
	}

	@Override
	public void IGetTextToSpeachString( int start_end_value )
	{
		Native.IGetTextToSpeachString( start_end_value );
	}

	@Override
	public void IGetImgToPDF( String[] imgList, String targetFilename )
	{
		// The image paths and the target name pass through unchanged. The engine does the
		// conversion.
		Native.IGetImgToPDF( imgList, targetFilename );
	}

	@Override
	public void IGetImgToPDFWithMemo( String[] imgList, EV.MEMO_INFO[] memoInfo, String targetFilename )
	{
		// Same as IGetImgToPDF, but with memo records that the caller supplies alongside the
		// images.
		Native.IGetImgToPDFWithMemo( imgList, memoInfo, targetFilename );
	}

	@Override
	public void ISearchStart( String SearchWord, int rMatchCase, int rMatchWord, int rRegularExpression, int direction )
	{
		Native.ISearchStart( SearchWord, rMatchCase, rMatchWord, rRegularExpression, direction );
	}

	@Override
	public void ISearchStop()
	{
		Native.ISearchStop();
	}

	@Override
	public void IReplaceWrongSpell( String jsonData, String textToChange )
	{
		Native.IReplaceWrongSpell( jsonData, textToChange );
	}

	@Override
	public void IFindWordStart( int x, int y )
	{
		Native.IFindWordStart( x, y );
	}

	@Override
	public void IFindWordStop()
	{
		Native.IFindWordStop();
	}

	@Override
	public void IFindWordNext( int direction )
	{
		Native.IFindWordNext( direction );
	}

	@Override
	public void IFindWordNextByPos( int x, int y )
	{
		Native.IFindWordNextByPos( x, y );
	}

	@Override
	public void IImageInsert( String imgPath, Bitmap bitmap, int px, int py, boolean bAutoSize )
	{
		// Either a path or a bitmap is handed on together with the position and auto-size flag. No
		// choice between them is made here.
		Native.IImageInsert( imgPath, bitmap, px, py, bAutoSize );
	}

	@Override
	public void IGetSlideAreaForSlideShow( Rect dpRect )
	{
		// The engine writes the slide area into the caller's Rect. Nothing is returned.
		Native.IGetSlideAreaForSlideShow( dpRect );
	}

	@Override
	public void IDrawExtBitmap( int x, int y, int ZoomLevel )
	{
		Native.IDrawExtBitmap( x, y, ZoomLevel );
	}

	@Override
	public void IGetPaperInfo( EV.PAPER_INFO paperInfo )
	{
		// The engine fills the caller's record. Compare ISetPaperInfo, which unpacks the same
		// record into separate values.
		Native.IGetPaperInfo( paperInfo );
	}

	@Override
	public void ISetPaperInfo( int a_nOption, EV.PAPER_INFO paperInfo )
	{
		// The record is unpacked field by field: orientation and size type, then two zeros for
		// engine arguments the record has no value for, then the four margins and the column
		// value. A null paperInfo throws NullPointerException here, before the engine is reached.
		Native.ISetPaperInfo( a_nOption, paperInfo.a_OrientationType, paperInfo.a_SizeType, 0, 0, paperInfo.a_Top, paperInfo.a_Bottom, paperInfo.a_Left, paperInfo.a_Right, paperInfo.a_Column );
	}

	@Override
	public int IGetUseFontCount()
	{
		return Native.IGetUseFontCount();
	}

	@Override
	public int IGetSystemFontCount()
	{
		return Native.IGetSystemFontCount();
	}

	@Override
	public String[] IGetUseFontNames()
	{
		return Native.IGetUseFontNames();
	}

	@Override
	public String[] IGetSystemFontNames()
	{
		return Native.IGetSystemFontNames();
	}

	@Override
	public void ISelectAll()
	{
		Native.ISelectAll();
	}

	@Override
	public void ISetFontAttribute( String SzFontName, int CharHeight, int CharAttr, int ForeColor, int BackColor, int FontType, int GenGothic, int GenMincho, int GenGulimChe, int GenDotum, boolean previewFlag )
	{
		// All eleven values go through in order, including the preview flag. Nothing is validated
		// here.
		Native.ISetFontAttribute( SzFontName, CharHeight, CharAttr, ForeColor, BackColor, FontType, GenGothic, GenMincho, GenGulimChe, GenDotum, previewFlag );
	}

	@Override
	public void ISetPDFAnnotationMoveable( boolean moveable )
	{
		Native.ISetPDFAnnotationMoveable( moveable );
	}

	@Override
	public void ISetRefNote( int note_start_page, int footendnote )
	{
		Native.ISetRefNote( note_start_page, footendnote );
	}

	@Override
	public void ISetFontStyle( int Style )
	{
		Native.ISetFontStyle( Style );
	}

	@Override
	public void ISetParaAttribute( int Align, int Indent, int BulletType, int BulletForeColor, int BulletBackColor, int BulletFontName, int BulletPosition, int BulletStart, int BulletWidth, int TapPos )
	{
		Native.ISetParaAttribute( Align, Indent, BulletType, BulletForeColor, BulletBackColor, BulletFontName, BulletPosition, BulletStart, BulletWidth, TapPos );
	}

	@Override
	public void ISetParaAttributeMask( int SetMask, int ClearMask, int Align, int Indent, int BulletType, int BulletForeColor, int BulletBackColor, int BulletFontName, int BulletPosition, int BulletStart, int BulletWidth, int TapPos, int paraLevel, boolean previewFlag )
	{
		// The set and clear masks go first, as the engine expects, and the remaining attributes
		// follow in the same order as ISetParaAttribute plus paraLevel and previewFlag.
		Native.ISetParaAttributeMask( SetMask, ClearMask, Align, Indent, BulletType, BulletForeColor, BulletBackColor, BulletFontName, BulletPosition, BulletStart, BulletWidth, TapPos, paraLevel, previewFlag );
	}

	@Override
	public void ISetAutoFilterButtonConfiguration( String p0Name, String p1Name )
	{
		// The engine's entry spells Autofilter with a lower-case f. The two names pass through
		// unchanged.
		Native.ISetAutofilterButtonConfiguration( p0Name, p1Name );
	}

	@Override
	public EV.CARET_POS IGetCaretPos()
	{
		// A new record on each call, so a caller may keep the result. The engine writes the caret
		// position into it.
		EV.CARET_POS pos = new EV.CARET_POS();
		Native.IGetCaretPos( pos );
		return pos;
	}

	@Override
	public int IIsItalicAttr()
	{
		return Native.IIsItalicAttr();
	}

	@Override
	public boolean IGetHyperLinkInfo_Enable()
	{
		// Only the engine's boolean is returned; the record it fills is dropped.
		// IGetHyperLinkInfo_Editor reads the link itself through the same engine entry.
		return Native.IGetHyperLinkInfo( new EV.HYPERLINK_INFO() );
	}

	@Override
	public void IShowHideImage( int a_nShow )
	{
		Native.IShowHideImage( a_nShow );
	}

	@Override
	public void ISpellCheckScreen( boolean all_show )
	{
		Native.ISpellCheckScreen( all_show );
	}

	@Override
	public int ISpellCheckWrong( String inDic, int inMode, int inSeparator, int bCapitalize, int bRestrictCompound, int bUseCAFE, int useSuggest, int bUseFrontSuggest )
	{
		// All eight spell-check options pass through, and the engine's count or code is returned
		// unchanged.
		return Native.ISpellCheckWrong( inDic, inMode, inSeparator, bCapitalize, bRestrictCompound, bUseCAFE, useSuggest, bUseFrontSuggest );
	}

	@Override
	public void ISetLineSpace( int a_nSpace )
	{
		Native.ISetLineSpace( a_nSpace );
	}

	@Override
	public void IIndentation( int a_nTab )
	{
		Native.IIndentation( a_nTab );
	}

	@Override
	public void IBulletNumbering( int a_nBulletType, int a_nBulletForColor, int a_nBulletBackColor )
	{
		Native.IBulletNumbering( a_nBulletType, a_nBulletForColor, a_nBulletBackColor );
	}

	@Override
	public void ISetColors( int a_nBackColor_Page, int a_nFontForColor, int a_nFontBackColor )
	{
		Native.ISetColors( a_nBackColor_Page, a_nFontForColor, a_nFontBackColor );
	}

	@Override
	public void ISetCompBackColor( int wordBack, int wordText, int wordSelect, int wordSelectText, long excelSelectText, long excelGridText, int pptBack, int pptText, int pptSelect )
	{
		// The two sheet values are longs while the other colors are ints, matching the engine
		// entry's signature.
		Native.ISetCompBackColor( wordBack, wordText, wordSelect, wordSelectText, excelSelectText, excelGridText, pptBack, pptText, pptSelect );
	}

	@Override
	public void ISetGuides( int a_nHoriValue, boolean a_bVertValue )
	{
		Native.ISetGuides( a_nHoriValue, a_bVertValue );
	}

	@Override
	public void ISetFrameGroup( int a_nSelectedIndex )
	{
		Native.ISetFrameGroup( a_nSelectedIndex );
	}

	@Override
	public void ISetFrameDetectionArea( EV.FRAME_DETECTION_AREA detection_area )
	{
		Native.ISetFrameDetectionArea( detection_area );
	}

	@Override
	public String[] IGetSheetNameList()
	{
		return Native.IGetSheetNameList();
	}

	@Override
	public boolean ISheetFilterIsRunning()
	{
		return Native.ISheetFilterIsRunning();
	}

	@Override
	public void ISheetFilter()
	{
		Native.ISheetFilter();
	}

	@Override
	public void ISheetFilterCommand( int a_nColPosition, int a_nCommandType, String a_sFilterText )
	{
		Native.ISheetFilterCommand( a_nColPosition, a_nCommandType, a_sFilterText );
	}

	@Override
	public void ISheetAutoFilterMenuListUpdate( int a_nFilterButtonIndex )
	{
		Native.ISheetAutoFilterMenuListUpdate( a_nFilterButtonIndex );
	}

	@Override
	public void ISheetProtection()
	{
		Native.ISheetProtection();
	}

	@Override
	public void ISheetMerge()
	{
		Native.ISheetMerge();
	}

	@Override
	public void ISheetWrap()
	{
		Native.ISheetWrap();
	}

	@Override
	public void ISheetRecalculate()
	{
		Native.ISheetRecalculate();
	}

	@Override
	public void ISheetSort( int a_nAllRowColSel, int a_nTopRow, int a_bColSel, int a_bSortOrder )
	{
		Native.ISheetSort( a_nAllRowColSel, a_nTopRow, a_bColSel, a_bSortOrder );
	}

	@Override
	public void ISheetInsertRows( int nType, int nStart, int nCount )
	{
		Native.ISheetInsertRows( nType, nStart, nCount );
	}

	@Override
	public void ISheetInsertColumns( int nType, int nStart, int nCount )
	{
		Native.ISheetInsertColumns( nType, nStart, nCount );
	}

	@Override
	public boolean ISheetGetSortKeyInfo( short[] nArray )
	{
		// The engine writes sort keys into the caller's array and returns whether it did. The
		// array size is chosen by the caller.
		return Native.ISheetGetSortKeyInfo( nArray );
	}

	@Override
	public int IGetSheetTextboxRectInfo( int[] nArray )
	{
		// Rectangle values go into the caller's array. The returned int is the engine's own
		// result.
		return Native.IGetSheetTextboxRectInfo( nArray );
	}

	@Override
	public void ISheetEditCF( EV.RANGE range, int mark_mode, int Condition, int MarkType, char[] sCondition )
	{
		// The condition text goes to the engine as a char array together with the range record.
		Native.ISheetEditCF( range, mark_mode, Condition, MarkType, sCondition );
	}

	@Override
	public EV.SHEET_CF_INFO ISheetGetCFInfo()
	{
		// A new conditional-format record per call, filled by the engine.
		EV.SHEET_CF_INFO info = new EV.SHEET_CF_INFO();
		Native.ISheetGetCFInfo( info );
		return info;
	}

	@Override
	public void ISheetSetTextboxText( String a_sTextboxText, int textboxType )
	{
		Native.ISheetSetTextboxText( a_sTextboxText, textboxType );
	}

	@Override
	public String ISheetGetTextBoxText()
	{
		return Native.ISheetGetTextBoxText();
	}

	@Override
	public void ISheetFixFrame()
	{
		Native.ISheetFixFrame();
	}

	@Override
	public void ISheetSetTextboxEditMode( int a_nTextboxType )
	{
		Native.ISheetSetTextboxEditMode( a_nTextboxType );
	}

	@Override
	public void ISheetFocus()
	{
		Native.ISheetFocus();
	}

	@Override
	public void ISheetClear( int a_nPastDel )
	{
		Native.ISheetClear( a_nPastDel );
	}

	@Override
	public boolean ISheetIsWholeRows()
	{
		return Native.ISheetIsWholeRows();
	}

	@Override
	public boolean ISheetIsWholeCols()
	{
		return Native.ISheetIsWholeCols();
	}

	@Override
	public void ISheetPageBreak()
	{
		Native.ISheetPageBreak();
	}

	@Override
	public void ISheetSetAutoFormula( int a_nUseAutoFormula )
	{
		Native.ISheetSetAutoFormula( a_nUseAutoFormula );
	}

	@Override
	public void ISheetDrawFormulaRange( boolean a_bDraw, boolean a_bTransperent )
	{
		Native.ISheetDrawFormulaRange( a_bDraw, a_bTransperent );
	}

	@Override
	public void ISheetSetFormulaRangeColor( int[] a_nColorStart )
	{
		// The caller's color array is handed over as it is.
		Native.ISheetSetFormulaRangeColor( a_nColorStart );
	}

	@Override
	public void ISheetSetAlignment( int horizontal, int vertical )
	{
		Native.ISheetSetAlignment( horizontal, vertical );
	}

	@Override
	public void ISheetFormat( int Type, int str_len, int chart_index, int data_col, int data_row, int series_col, int series_row, int category_col, int category_row, boolean a_bColumnAxis )
	{
		Native.ISheetFormat( Type, str_len, chart_index, data_col, data_row, series_col, series_row, category_col, category_row, a_bColumnAxis );
	}

	@Override
	public void ISheetFunction( int a_nFunc )
	{
		Native.ISheetFunction( a_nFunc );
	}

	@Override
	public void ISheetSetRowColSize( int mode, int row_col, int set )
	{
		Native.ISheetSetRowColSize( mode, row_col, set );
	}

	@Override
	public void ISheetShowHideRowCol( int SetType, int FirstRowCol, int LastRowCol )
	{
		Native.ISheetShowHideRowCol( SetType, FirstRowCol, LastRowCol );
	}

	@Override
	public void ISheetSetColor( int BackColor )
	{
		Native.ISheetSetColor( BackColor );
	}

	@Override
	public void ISheetBorder( EV.SHEET_FORMAT_INFO GUI_InputProperties )
	{
		// The border settings are read from the caller's format record.
		Native.ISheetBorder( GUI_InputProperties );
	}

	@Override
	public void ISheetInsertCell( int ShiftType, int RefType )
	{
		Native.ISheetInsertCell( ShiftType, RefType );
	}

	@Override
	public void ISheetInputField( int a_nInputField )
	{
		Native.ISheetInputField( a_nInputField );
	}

	@Override
	public void ISheetEdit( int type, String szXMLString, int importLine, int nCaretPos, int scales, int device )
	{
		Native.ISheetEdit( type, szXMLString, importLine, nCaretPos, scales, device );
	}

	@Override
	public boolean ISheetIsObjClicked()
	{
		return Native.ISheetIsObjClicked();
	}

	@Override
	public boolean ISheetIsSameObjSelected()
	{
		return Native.ISheetIsSameObjSelected();
	}

	@Override
	public boolean ISheetIsTextBox()
	{
		return Native.ISheetIsTextBox();
	}

	@Override
	public boolean ISheetIsClipboardData()
	{
		return Native.ISheetIsClipboardData();
	}

	@Override
	public void ISheetFindReplace( String findString, String replaceString, int findType )
	{
		Native.ISheetFindReplace( findString, replaceString, findType );
	}

	@Override
	public void IChangeDisplay( int zoom )
	{
		Native.IChangeDisplay( zoom );
	}

	@Override
	public void IExportPDF( String SPdfFileName, int a_bUseModifyState, int[] a_PrintImageDPI )
	{
		// The DPI array and the modify-state flag pass through as given.
		Native.IExportPDF( SPdfFileName, a_bUseModifyState, a_PrintImageDPI );
	}

	@Override
	public void ISetPrint( int nTotalPage, int nPrintType, int nCopyCount, String sDirPath, int a_nFitOption )
	{
		// The full print setup. IPrint is a shorter form of this call with fit option 0.
		Native.ISetPrint( nTotalPage, nPrintType, nCopyCount, sDirPath, a_nFitOption );
	}

	@Override
	public void ISetPrintMode()
	{
		Native.ISetPrintMode();
	}

	@Override
	public void IHyperLinkEnd()
	{
		Native.IHyperLinkEnd();
	}

	@Override
	public void ISetPageMode( int a_nPage )
	{
		Native.ISetPageMode( a_nPage );
	}

	@Override
	public boolean IPageModified_Editor( int a_nPage )
	{
		// The engine entry drops the _Editor suffix. Same for IDocumentModified and IGetEditorMode
		// below.
		return Native.IPageModified( a_nPage );
	}

	@Override
	public boolean IDocumentModified_Editor()
	{
		return Native.IDocumentModified();
	}

	@Override
	public void ISetForceDocumentModified( boolean a_bModify )
	{
		Native.ISetForceDocumentModified( a_bModify );
	}

	@Override
	public int IGetEditorMode_Editor()
	{
		return Native.IGetEditorMode();
	}

	@Override
	public void IHyperlinkEditor( String a_sLink, String a_sDescription )
	{
		Native.IHyperlinkEditor( a_sLink, a_sDescription );
	}

	@Override
	public void IInsertString( String a_wStr, int a_nStrLen, int a_nLen1, int a_nLen2 )
	{
		Native.IInsertString( a_wStr, a_nStrLen, a_nLen1, a_nLen2 );
	}

	@Override
	public void ISetHeaderFooterOption( int nObjectId, int nOptionFlag, boolean IsHeader, boolean IsFooter )
	{
		Native.ISetHeaderFooterOption( nObjectId, nOptionFlag, IsHeader, IsFooter );
	}

	@Override
	public void ISetPageMap( int nLeft, int nTop, int nRight, int nBottom, int nHDpi, int nVDpi )
	{
		Native.ISetPageMap( nLeft, nTop, nRight, nBottom, nHDpi, nVDpi );
	}

	@Override
	public String IGetSlideShowVideoInfo( int nSlideNum, int nMediaNum, Rect videoRect )
	{
		// Returns the engine's string. The video rectangle is written into the caller's Rect.
		return Native.IGetSlideShowVideoInfo( nSlideNum, nMediaNum, videoRect );
	}

	@Override
	public void ISetClearAllPen()
	{
		Native.ISetClearAllPen();
	}

	@Override
	public int ISetResetUndoData()
	{
		return Native.ISetResetUndoData();
	}

	@Override
	public void ISetModeStatus( int a_nMode )
	{
		Native.ISetModeStatus( a_nMode );
	}

	@Override
	public void IApplyBookMark()
	{
		Native.IApplyBookMark();
	}

	@Override
	public int IGetBookClipCount( EV.BOOK_CLIP bookClip )
	{
		// The returned count comes from the engine, which may also write into the caller's
		// bookClip record.
		return Native.IGetBookClipCount( bookClip );
	}

	@Override
	public void IApplyBookClip( EV.BOOK_CLIP bookClip )
	{
		Native.IApplyBookClip( bookClip );
	}

	@Override
	public void IDeleteBookClip( EV.BOOK_CLIP bookClip )
	{
		Native.IDeleteBookClip( bookClip );
	}

	@Override
	public void IBookmarkEditor( int nMode, String name )
	{
		Native.IBookmarkEditor( nMode, name );
	}

	@Override
	public void IBookMarkOnOff( int nMode )
	{
		Native.IBookMarkOnOff( nMode );
	}

	@Override
	public void IGetBookClipName( int nClipIndex, EV.BOOK_CLIP bookClip )
	{
		// The clip name for the given index is written into the caller's record.
		Native.IGetBookClipName( nClipIndex, bookClip );
	}

	@Override
	public void ISetBorder( int PageNumber, int Sided, int Style, int Weight, int Offset, int NormalColor, int NormalR, int NormalG, int NormalB, int WrapType, int TextWrapType, boolean Bullet )
	{
		Native.ISetBorder( PageNumber, Sided, Style, Weight, Offset, NormalColor, NormalR, NormalG, NormalB, WrapType, TextWrapType, Bullet );
	}

	@Override
	public void ISetMultiObjectAlign( int align )
	{
		Native.ISetMultiObjectAlign( align );
	}

	@Override
	public void ISetShapeProperty( int pageIndex, EV.SHAPE_QUICK_STYLE quickStyle, EV.SHAPE_FILL fill, EV.SHAPE_LINE_COLOR lineColor, EV.SHAPE_LINE_STYLE lineStyle, EV.SHAPE_SHADOW shadow, EV.SHAPE_REFLECTION reflection, EV.SHAPE_GLOW glow, EV.SHAPE_SOFTEDGE softEdge, EV.SHAPE_3D_FORMAT format_3D, EV.SHAPE_3D_ROTATION rotation_3D, EV.SHAPE_PICTURE_CORRECTION pictureCorrection, EV.SHAPE_PICTURE_COLOR pictureColor, EV.SHAPE_ARTISTIC_EFFECT artisticEffect, EV.SHAPE_CROPPING cropping, EV.SHAPE_SIZE size, EV.SHAPE_LOCATION location, EV.SHAPE_TEXTBOX textBox )
	{
		// All seventeen property records go to the engine in the order received. Any of them may
		// be null as far as this method is concerned.
		Native.ISetShapeProperty( pageIndex, quickStyle, fill, lineColor, lineStyle, shadow, reflection, glow, softEdge, format_3D, rotation_3D, pictureCorrection, pictureColor, artisticEffect, cropping, size, location, textBox );
	}

	@Override
	public boolean IGetPPTChartBorder( int a_nPageNumber )
	{
		return Native.IGetPPTChartBorder( a_nPageNumber );
	}

	@Override
	public void IRotatePage( int RotatePage, int RotateProp )
	{
		Native.IRotatePage( RotatePage, RotateProp );
	}

	@Override
	public void ISetPrintEx( int nTotalPage, int nPrintType, int nCopyCount, String sDirPath, int a_nFitOption, String sPrinterName, String sPaperName, int a_nWidth, int a_nHeight, int a_nBWCorrect, int a_nPrintDPI )
	{
		// The extended print setup passes every value through. Unlike IPrint, the caller chooses
		// the fit option.
		Native.ISetPrintEx( nTotalPage, nPrintType, nCopyCount, sDirPath, a_nFitOption, sPrinterName, sPaperName, a_nWidth, a_nHeight, a_nBWCorrect, a_nPrintDPI );
	}

	@Override
	public void ISetPPTChartShowHideData( boolean isShow )
	{
		Native.ISetPPTChartShowHideData( isShow );
	}

	@Override
	public void ISetReplace( String lpMatchWord, int matchCase, int matchType, int useWildcard, String lpReplace, int replaceAll )
	{
		Native.ISetReplace( lpMatchWord, matchCase, matchType, useWildcard, lpReplace, replaceAll );
	}

	@Override
	public String IGetEncryptedData()
	{
		return Native.IGetEncryptedData();
	}

	@Override
	public void ISetPPTSlideGLSync()
	{
		Native.ISetPPTSlideGLSync();
	}

	@Override
	public void ISetPreviewTimerCB()
	{
		Native.ISetPreviewTimerCB();
	}

	@Override
	public void ISetPreview( int nPage, int type, String dibPath )
	{
		// The engine entry takes two more values, given 0 here as its third and fifth arguments.
		// The page, type and dibPath pass unchanged.
		Native.ISetPreview( nPage, type, 0, dibPath, 0 );
	}

	@Override
	public void ISetZoom( int bFitToWidth, int nPage, int bPort, int nFromX, int nFromY, int nToX, int nToY, int bUseImageInfo, int nPageIndex, int nFitRatio, int bVideo )
	{
		// The engine applies the zoom before anyone is told, so the ratio read below already
		// reflects it.
		Native.ISetZoom( bFitToWidth, nPage, bPort, nFromX, nFromY, nToX, nToY, bUseImageInfo, nPageIndex, nFitRatio, bVideo );
		// IGetConfig refreshes Ev's config record from the engine, and its nZoomRatio goes to the
		// listener. This happens on the caller's thread, before ISetZoom returns.
		if( mZoomChangeListener != null )
			mZoomChangeListener.onZoomChanged( IGetConfig().nZoomRatio );
	}

	@Override
	public void IChartStyleInfo( int nObjId, int nStyle )
	{
		Native.IChartStyleInfo( nObjId, nStyle );
	}

	@Override
	public void IChartTitleInfo( int nChartObjId, int nIndex, boolean bShowLegend, boolean bReverseLegend, boolean bOverwrite, boolean bAutoText )
	{
		Native.IChartTitleInfo( nChartObjId, nIndex, bShowLegend, bReverseLegend, bOverwrite, bAutoText );
	}

	@Override
	public void IChartAxesInfo( int nObjId, char[] lpXAxisStep, char[] lpPrimaryTickInterval, int[] lpnArray, char[] lpFormatQueryString, double[] lpMinBounds, int[] lpOpt, char separator )
	{
		// The axis values go through as char, int and double arrays together with the separator
		// character. Their layout is set by the engine.
		Native.IChartAxesInfo( nObjId, lpXAxisStep, lpPrimaryTickInterval, lpnArray, lpFormatQueryString, lpMinBounds, lpOpt, separator );
	}

	@Override
	public void IChartDataLabelInfo( int nChartObjId, int nIndex, int nLabelType, int nPosition, int nFormat, int nSeparator )
	{
		Native.IChartDataLabelInfo( nChartObjId, nIndex, nLabelType, nPosition, nFormat, nSeparator );
	}

	@Override
	public EV.GUI_SHEET_CHART_EVENT IGetChartInfo()
	{
		// New chart record per call, filled by the engine. The other chart and shape getters below
		// follow the same build-fill-return steps.
		EV.GUI_SHEET_CHART_EVENT info = new EV.GUI_SHEET_CHART_EVENT();
		Native.IGetChartInfo( info );
		return info;
	}

	@Override
	public EV.GUI_SHEET_ALL_CHART_EVENT IGetAllChartInfo()
	{
		EV.GUI_SHEET_ALL_CHART_EVENT info = new EV.GUI_SHEET_ALL_CHART_EVENT();
		Native.IGetAllChartInfo( info );
		return info;
	}

	@Override
	public EV.GUI_SHEET_CHART_STYLEINFO_EVENT IGetChartStyleInfo()
	{
		EV.GUI_SHEET_CHART_STYLEINFO_EVENT info = new EV.GUI_SHEET_CHART_STYLEINFO_EVENT();
		Native.IGetChartStyleInfo( info );
		return info;
	}

	@Override
	public EV.CHART_FONTDATA IGetChartFontData()
	{
		EV.CHART_FONTDATA info = new EV.CHART_FONTDATA();
		Native.IGetChartFontData( info );
		return info;
	}

	@Override
	public EV.GUI_BORDER_EVENT IGetBorderProperty()
	{
		EV.GUI_BORDER_EVENT info = new EV.GUI_BORDER_EVENT();
		Native.IGetBorderProperty( info );
		return info;
	}

	@Override
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT IGetChartTitleInfo()
	{
		EV.GUI_SHEET_CHART_TITLEINFO_EVENT info = new EV.GUI_SHEET_CHART_TITLEINFO_EVENT();
		Native.IGetChartTitleInfo( info );
		return info;
	}

	@Override
	public EV.GUI_SHEET_CHART_AXESINFO_EVENT IGetChartAxesInfo()
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT info = new EV.GUI_SHEET_CHART_AXESINFO_EVENT();
		Native.IGetChartAxesInfo( info );
		return info;
	}

	@Override
	public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT IGetChartDataLabelInfo()
	{
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT info = new EV.GUI_SHEET_CHART_DATALABELINFO_EVENT();
		Native.IGetChartDataLabelInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_EFFECT IGetShapeEffect( int nEffect )
	{
		EV.SHAPE_EFFECT effect = new EV.SHAPE_EFFECT();
		Native.IGetShapeEffect( effect );
		return effect;
	}

	@Override
	public EV.SHAPE_QUICK_STYLE IGetShapeQuickStyleInfo()
	{
		// Each shape getter from here on returns its own new record, so two calls never share one
		// result.
		EV.SHAPE_QUICK_STYLE info = new EV.SHAPE_QUICK_STYLE();
		Native.IGetShapeQuickStyleInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_FILL IGetShapeFillInfo()
	{
		EV.SHAPE_FILL info = new EV.SHAPE_FILL();
		Native.IGetShapeFillInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_LINE_COLOR IGetShapeLineColorInfo()
	{
		EV.SHAPE_LINE_COLOR info = new EV.SHAPE_LINE_COLOR();
		Native.IGetShapeLineColorInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_LINE_STYLE IGetShapeLineStyleInfo()
	{
		EV.SHAPE_LINE_STYLE info = new EV.SHAPE_LINE_STYLE();
		Native.IGetShapeLineStyleInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_SHADOW IGetShapeShadowInfo()
	{
		EV.SHAPE_SHADOW info = new EV.SHAPE_SHADOW();
		Native.IGetShapeShadowInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_REFLECTION IGetShapeReflectionInfo()
	{
		EV.SHAPE_REFLECTION info = new EV.SHAPE_REFLECTION();
		Native.IGetShapeReflectionInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_GLOW IGetShapeGlowInfo()
	{
		EV.SHAPE_GLOW info = new EV.SHAPE_GLOW();
		Native.IGetShapeGlowInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_SOFTEDGE IGetShapeSoftEdgeInfo()
	{
		EV.SHAPE_SOFTEDGE info = new EV.SHAPE_SOFTEDGE();
		Native.IGetShapeSoftEdgeInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_3D_FORMAT IGetShape3DFormatInfo()
	{
		EV.SHAPE_3D_FORMAT info = new EV.SHAPE_3D_FORMAT();
		Native.IGetShape3DFormatInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_3D_ROTATION IGetShape3DRotationInfo()
	{
		EV.SHAPE_3D_ROTATION info = new EV.SHAPE_3D_ROTATION();
		Native.IGetShape3DRotationInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_PICTURE_CORRECTION IGetShapePictureCorrectionInfo()
	{
		EV.SHAPE_PICTURE_CORRECTION info = new EV.SHAPE_PICTURE_CORRECTION();
		Native.IGetShapePictureCorrectionInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_PICTURE_COLOR IGetShapePictureColorInfo()
	{
		EV.SHAPE_PICTURE_COLOR info = new EV.SHAPE_PICTURE_COLOR();
		Native.IGetShapePictureColorInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_ARTISTIC_EFFECT IGetShapeArtisticEffectInfo()
	{
		EV.SHAPE_ARTISTIC_EFFECT info = new EV.SHAPE_ARTISTIC_EFFECT();
		Native.IGetShapeArtisticEffectInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_CROPPING IGetShapeCroppingInfo()
	{
		EV.SHAPE_CROPPING info = new EV.SHAPE_CROPPING();
		Native.IGetShapeCroppingInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_SIZE IGetShapeSizeInfo()
	{
		EV.SHAPE_SIZE info = new EV.SHAPE_SIZE();
		Native.IGetShapeSizeInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_LOCATION IGetShapeLocationInfo()
	{
		EV.SHAPE_LOCATION info = new EV.SHAPE_LOCATION();
		Native.IGetShapeLocationInfo( info );
		return info;
	}

	@Override
	public EV.SHAPE_TEXTBOX IGetShapeTextBoxInfo()
	{
		EV.SHAPE_TEXTBOX info = new EV.SHAPE_TEXTBOX();
		Native.IGetShapeTextBoxInfo( info );
		return info;
	}

	@Override
	public int IIsPenDataForFreeDraw()
	{
		// Returns the engine's int unchanged.
		return Native.IIsPenDataForFreeDraw();
	}

	@Override
	public void IDeletePenDataForFreeDraw()
	{
		Native.IDeletePenDataForFreeDraw();
	}

	@Override
	public void ISetSheetHyperLinkInfo( EV.SHEET_HYPERLINK_INFO hyperlinkInfo )
	{
		Native.ISetSheetHyperLinkInfo( hyperlinkInfo );
	}

	@Override
	public void ISetSheetScreenFirstSelection()
	{
		Native.ISetSheetScreenFirstSelection();
	}

	@Override
	public int IIsPenDataForSlideShow()
	{
		// The no-argument form takes nCurPage from the record that Ev.getConfigInfo() returns and
		// passes it to the same engine entry as the page form.
		return Native.IIsPenDataForSlideShow( Ev.getConfigInfo().nCurPage );
	}

	@Override
	public int IIsPenDataForSlideShow( int nPage )
	{
		// The page form passes the caller's page number straight to the engine.
		return Native.IIsPenDataForSlideShow( nPage );
	}

	@Override
	public void IDeletePenDataForSlideShow()
	{
		Native.IDeletePenDataForSlideShow();
	}

	@Override
	public void IChartChangeDataRange( boolean bBusy )
	{
		Native.IChartChangeDataRange( bBusy );
	}

	@Override
	public void IChartChangeDataRangeEnd()
	{
		Native.IChartChangeDataRangeEnd();
	}

	@Override
	public void ICreateTable( int Row, int Col, int Width, int Height )
	{
		Native.ICreateTable( Row, Col, Width, Height );
	}

	@Override
	public void ISetTableProperty( int Row, int Col, int Width, int Height, int Align, int rowSize, boolean baseWidth )
	{
		Native.ISetTableProperty( Row, Col, Width, Height, Align, rowSize, baseWidth );
	}

	@Override
	public EV.TABLE_GUIDES IGetTableGuides()
	{
		// New guide record per call. The engine writes the table guides into it.
		EV.TABLE_GUIDES info = new EV.TABLE_GUIDES();
		Native.IGetTableGuides( info );
		return info;
	}

	@Override
	public void ISetTableDrawMode()
	{
		// Draw mode is engine value 1. Erase uses 2 and cancel uses 0, and all three go to the
		// same engine entry that IGetTableMode reads.
		Native.ISetTableDrawMode( 1 );
	}

	@Override
	public void ISetTableEreaseMode()
	{
		// Erase mode is engine value 2.
		Native.ISetTableDrawMode( 2 );
	}

	@Override
	public void ISetTableCancleMode()
	{
		// Cancel is engine value 0, which ends drawing or erasing.
		Native.ISetTableDrawMode( 0 );
	}

	@Override
	public void ISetLineShape( int line_style, int line_edge, int line_thick, int line_color )
	{
		Native.ISetLineShape( line_style, line_edge, line_thick, line_color );
	}

	@Override
	public void IGetVideoRect( Rect dpRect )
	{
		Native.IGetVideoRect( dpRect );
	}

	@Override
	public void IExitPreview()
	{
		Native.IExitPreview();
	}

	@Override
	public void IGetNextCommentText()
	{
		Native.IGetNextCommentText();
	}

	@Override
	public void IGetPrevCommentText()
	{
		Native.IGetPrevCommentText();
	}

	@Override
	public String IGetCommentText()
	{
		// Returns the current comment text. IGetNextCommentText and IGetPrevCommentText above
		// return nothing themselves.
		return Native.IGetCommentText();
	}

	@Override
	public void IPopupOffset( int x, int y, int w, int h, int ofs )
	{
		Native.IPopupOffset( x, y, w, h, ofs );
	}

	@Override
	public boolean IGetSlideShowSetting()
	{
		return Native.IGetSlideShowSetting();
	}

	@Override
	public void IEditPageRedrawBitmap()
	{
		Native.IEditPageRedrawBitmap();
	}

	@Override
	public int IGetCellType()
	{
		return Native.IGetCellType();
	}

	@Override
	public void ISetCellProperty( int rType, int nForegroundColor, int nBackgroundColor, int text_alignment, int num_type, boolean wrap_text )
	{
		Native.ISetCellProperty( rType, nForegroundColor, nBackgroundColor, text_alignment, num_type, wrap_text );
	}

	@Override
	public void ICellEdit( int text_len, int string_type )
	{
		Native.ICellEdit( text_len, string_type );
	}

	@Override
	public void ISheetDeleteCommentText()
	{
		Native.ISheetDeleteCommentText();
	}

	@Override
	public void ISheetInsertCommentText( String comment )
	{
		Native.ISheetInsertCommentText( comment );
	}

	@Override
	public void IRemoveAllBookMark()
	{
		Native.IRemoveAllBookMark();
	}

	@Override
	public void ISetCroppingMode( int mode, int cost )
	{
		Native.ISetCroppingMode( mode, cost );
	}

	@Override
	public void ISetFillColor( int nColor )
	{
		Native.ISetFillColor( nColor );
	}

	@Override
	public EV.BULLET_TYPE IGetBulletType_Editor()
	{
		EV.BULLET_TYPE info = new EV.BULLET_TYPE();
		// The engine entry has no _Editor suffix. A new bullet record is filled and returned.
		Native.IGetBulletType( info );
		return info;
	}

	@Override
	public EV.INVALID_DRAW_INFO IGetInvalidRect_Editor()
	{
		EV.INVALID_DRAW_INFO info = new EV.INVALID_DRAW_INFO();
		// The engine's entry is IGetInvalidRect. Each call returns a new record describing the
		// area to redraw.
		Native.IGetInvalidRect( info );
		return info;
	}

	@Override
	public int IGetCurrentSheetIndex()
	{
		return Native.IGetCurrentSheetIndex();
	}

	@Override
	public int IGetSheetPrintTotalPage( int sheetIndex, int range, int print_option, int removed_row, int right_line, int max_col, int max_row )
	{
		// Every print option passes through, and the engine's total page count is returned
		// unchanged.
		return Native.IGetSheetPrintTotalPage( sheetIndex, range, print_option, removed_row, right_line, max_col, max_row );
	}

	@Override
	public void IGetSheetInfo( EV.SHEET_INFO sheetInfo, int sheetIndex )
	{
		// The sheet information for sheetIndex is written into the caller's record.
		Native.IGetSheetInfo( sheetInfo, sheetIndex );
	}

	@Override
	public void ISheetInsertAllChart( int chartID, int chartObjIndex, EV.RANGE range, int cellArrow, String SzXAxisRule_2, String SzXAxisRule_1, String SzTitle, int nLegend, int useAutoColorChange, boolean boldTitle, boolean italicTitle )
	{
		Native.ISheetInsertAllChart( chartID, chartObjIndex, range, cellArrow, SzXAxisRule_2, SzXAxisRule_1, SzTitle, nLegend, useAutoColorChange, boldTitle, italicTitle );
	}

	@Override
	public void ISheetInsertChart( int chartType, EV.RANGE range, int cellArrow, String SzXAxisRule_2, String SzXAxisRule_1, String SzTitle, int nLegend, int nStyle, boolean bBoldTitle, boolean bItalicTitle, boolean bShowLegend, int nDimension, boolean bExternData, boolean bSeriesInRows )
	{
		Native.ISheetInsertChart( chartType, range, cellArrow, SzXAxisRule_2, SzXAxisRule_1, SzTitle, nLegend, nStyle, bBoldTitle, bItalicTitle, bShowLegend, nDimension, bExternData, bSeriesInRows );
	}

	@Override
	public EV.HeaderFooterOption IGetHeaderFooterOption()
	{
		// New header-footer record per call, filled by the engine.
		EV.HeaderFooterOption info = new EV.HeaderFooterOption();
		Native.IGetHeaderFooterOption( info );
		return info;
	}

	@Override
	public EV.HeaderFooterOption IGetHeaderFooterOption( int nPage )
	{
		EV.HeaderFooterOption option = new EV.HeaderFooterOption();
		Native.IGetHeaderFooterOption( option );
		return option;
	}

	@Override
	public void ISetHaderFooterNavigation( int pagemode )
	{
		Native.ISetHaderFooterNavigation( pagemode );
	}

	@Override
	public int IGetBWPCellStatusInfo()
	{
		return Native.IGetBWPCellStatusInfo();
	}

	@Override
	public EV.BWP_OP_INFO IGetBWPOpInfo_Editor()
	{
		EV.BWP_OP_INFO info = new EV.BWP_OP_INFO();
		// The engine entries for this and the paragraph getter below drop the _Editor suffix.
		Native.IGetBWPOpInfo( info );
		return info;
	}

	@Override
	public EV.SET_PARAATT_INFO IGetParaAttInfo_Editor()
	{
		EV.SET_PARAATT_INFO info = new EV.SET_PARAATT_INFO();
		Native.IGetParaAttInfo( info );
		return info;
	}

	@Override
	public boolean ICanCellDelete_Editor()
	{
		// Engine entry ICanCellDelete. Returns the engine's answer as is.
		return Native.ICanCellDelete();
	}

	@Override
	public EV.SUMMARY_DATA IGetSummaryData()
	{
		EV.SUMMARY_DATA info = new EV.SUMMARY_DATA();
		Native.IGetSummaryData( info );
		return info;
	}

	@Override
	public int IGetFontStyle()
	{
		return Native.IGetFontStyle();
	}

	@Override
	public void ISaveThumbnailAt( int nPage, int NowX, int NowY, int nWidth, int nHeight, String sFilePath, int nQuality )
	{
		Native.ISaveThumbnailAt( nPage, NowX, NowY, nWidth, nHeight, sFilePath, nQuality );
	}

	@Override
	public void ISetShadowStyle( int SfxItemId )
	{
		Native.ISetShadowStyle( SfxItemId );
	}

	@Override
	public void ISetDrawCellLineProperty( int CurrentPage, int CellListCount, int Color, int DrawMode, boolean visible )
	{
		Native.ISetDrawCellLineProperty( CurrentPage, CellListCount, Color, DrawMode, visible );
	}

	@Override
	public EV.DRAW_GRADIENTCOLOR_INFO IGetGradientDrawColorInfo( EV.DRAW_GRADIENTCOLOR_INFO info )
	{
		// Fills the record the caller passed and returns that same object, not a new one.
		Native.IGetGradientDrawColorInfo( info );
		return info;
	}

	@Override
	public String IGetMarkString()
	{
		return Native.IGetMarkString();
	}

	@Override
	public String IGetBookmarkInfo_Editor( int index )
	{
		return Native.IGetBookmarkInfo_Editor( index );
	}

	@Override
	public int IGetCellMarkRectInfo( short[] pointList, int nMaxCount )
	{
		// The engine writes points into the caller's short array, with nMaxCount passed alongside.
		// The returned int is the engine's value.
		return Native.IGetCellMarkRectInfo( pointList, nMaxCount );
	}

	@Override
	public int IGetTextMarkRectInfo( short[] pointList, int float_string_mark )
	{
		// Like IGetCellMarkRectInfo, but for text marks. The second value is the engine's option,
		// not a count.
		return Native.IGetTextMarkRectInfo( pointList, float_string_mark );
	}

	@Override
	public String IGetTouchString( int TouchInfoX, int TouchInfoY )
	{
		return Native.IGetTouchString( TouchInfoX, TouchInfoY );
	}

	@Override
	public EV.DRAW_CELLLINE IGetDrawCellLine_Editor()
	{
		EV.DRAW_CELLLINE info = new EV.DRAW_CELLLINE();
		// The engine entry is IGetDrawCellLineProperty. A new record is filled and returned.
		Native.IGetDrawCellLineProperty( info );
		return info;
	}

	@Override
	public int IGetTextWrapType()
	{
		return Native.IGetTextWrapType();
	}

	@Override
	public void ISetTextWrapType( int TextWrapType )
	{
		Native.ISetTextWrapType( TextWrapType );
	}

	@Override
	public EV.CELL_PROPERTY IGetCellProperty_Editor()
	{
		EV.CELL_PROPERTY info = new EV.CELL_PROPERTY();
		// Engine entry IGetCellProperty, filling a new record on each call.
		Native.IGetCellProperty( info );
		return info;
	}

	@Override
	public boolean ICheckVideoObjInGroupShape()
	{
		return Native.ICheckVideoObjInGroupShape();
	}

	@Override
	public void ISetObjectAttribute( int bRotateAngle, int bHMirror, int bVMirror, int bAspectRatio, int xPos, int yPos, int xSize, int ySize, int postProc, int bookmark, boolean bLocalOnly )
	{
		// All object attributes go through in order, ending with bookmark and bLocalOnly.
		Native.ISetObjectAttribute( bRotateAngle, bHMirror, bVMirror, bAspectRatio, xPos, yPos, xSize, ySize, postProc, bookmark, bLocalOnly );
	}

	@Override
	public void ISetWebMode()
	{
		Native.ISetWebMode();
	}

	@Override
	public int IGetDocType()
	{
		return Native.IGetDocType();
	}

	@Override
	public boolean IHasPDFText()
	{
		return Native.IHasPDFText();
	}

	@Override
	public boolean IHasDocComments()
	{
		return Native.IHasDocComments();
	}

	@Override
	public boolean IIsPDFSaveAble()
	{
		return Native.IIsPDFSaveAble();
	}

	@Override
	public void IRemoveBookMark( String BookMark )
	{
		Native.IRemoveBookMark( BookMark );
	}

	@Override
	public boolean IGetCurrentTableMaxRowColInfo_Editor( int[] table_size )
	{
		// The engine writes the table size into the caller's array and returns whether it did.
		return Native.IGetCurrentTableMaxRowColInfo_Editor( table_size );
	}

	@Override
	public void IRedoUndo( int i )
	{
		Native.IRedoUndo( i );
	}

	@Override
	public int IGetCompatibilityModeVersion()
	{
		return Native.IGetCompatibilityModeVersion();
	}

	@Override
	public EV.BWP_GRAP_ATTR_INFO IGetBWPGrapAttrInfo_Editor()
	{
		EV.BWP_GRAP_ATTR_INFO info = new EV.BWP_GRAP_ATTR_INFO();
		// Engine entry IGetBWPGrapAttrInfo without the suffix. New record per call.
		Native.IGetBWPGrapAttrInfo( info );
		return info;
	}

	@Override
	public void ISetShapeStyle( int id )
	{
		Native.ISetShapeStyle( id );
	}

	@Override
	public void ISetShapeStyleNum( int num )
	{
		Native.ISetShapeStyleNum( num );
	}

	@Override
	public void ISetSummaryData( int param_level, String pNativeCategory, String pNativeKeyword, String pNativeComment )
	{
		Native.ISetSummaryData( param_level, pNativeCategory, pNativeKeyword, pNativeComment );
	}

	@Override
	public void ISetImageEffect( int EffectType, int AdjustParam_1, int AdjustParam_2, int AdjustParam_3, int AdjustParam_4, int AdjustParam_5, boolean AdjustUngroup )
	{
		Native.ISetImageEffect( EffectType, AdjustParam_1, AdjustParam_2, AdjustParam_3, AdjustParam_4, AdjustParam_5, AdjustUngroup );
	}

	@Override
	public void IPDFMapRectToView( int w, int h, int dp_x, int dp_y, int dp_w, int dp_h, int[] mdpSrcRect )
	{
		Native.IPDFMapRectToView( w, h, dp_x, dp_y, dp_w, dp_h, mdpSrcRect );
	}

	@Override
	public void IPDFMapRectToViewEX( int page, int[] dpSrcRect )
	{
		Native.IPDFMapRectToViewEX( page, dpSrcRect );
	}

	@Override
	public boolean ISetPDFBgColor( int nColor )
	{
		return Native.ISetPDFBgColor( nColor );
	}

	@Override
	public void ISaveDocument( String sDestPath )
	{
		// Saves with format value 0, the same call ITempSaveDocument makes.
		Native.ISaveDocument( sDestPath, 0 );
	}

	@Override
	public void ISaveDocument( String sDestPath, int nSaveFormat )
	{
		// The caller chooses the format. The one-argument form uses 0.
		Native.ISaveDocument( sDestPath, nSaveFormat );
	}

	@Override
	public void ICreatePDFStickyNote( int nX, int nY )
	{
		Native.ICreatePDFStickyNote( nX, nY );
	}

	@Override
	public void ICreatePDFAnnotation( int nAnnotationType )
	{
		Native.ICreatePDFAnnotation( nAnnotationType );
	}

	@Override
	public int IGetPDFBookmarkCount( long pdf_pObj )
	{
		// The object handle passes as a long. The engine returns the bookmark count under it.
		return Native.IGetPDFBookmarkCount( pdf_pObj );
	}

	@Override
	public void IGetPDFBookmarkList( long pObj, int nSize, EV.PDF_BOOKMARK_LIST_ITEM[] lpArray )
	{
		// The engine writes into the caller's array. This method allocates nothing and passes
		// nSize along with it.
		Native.IGetPDFBookmarkList( pObj, nSize, lpArray );
	}

	@Override
	public void IGotoPDFBookmark( long Item )
	{
		Native.IGotoPDFBookmark( Item );
	}

	@Override
	public void IChartFontInfo( String szFontInfo, float fWeightVal )
	{
		Native.IChartFontInfo( szFontInfo, fWeightVal );
	}

	@Override
	public void IPrint( int nTotalPage, int nPrintType, int nCopyCount, String sDirPath )
	{
		// Print setup with fit option 0. ISetPrint lets the caller choose that option.
		Native.ISetPrint( nTotalPage, nPrintType, nCopyCount, sDirPath, 0 );
	}

	@Override
	public void ISetTemplateShape( int pageIndex, int templateType )
	{
		Native.ISetTemplateShape( pageIndex, templateType );
	}

	@Override
	public boolean IIsComplexColumn()
	{
		return Native.IIsComplexColumn();
	}

	@Override
	public void IGetPDFAnnotationListItem( int nIndex, EV.PDF_ANNOT_ITEM AnnotItem )
	{
		Native.IGetPDFAnnotationListItem( nIndex, AnnotItem );
	}

	@Override
	public void IGetPDFAnnotationCount()
	{
		// Asks the engine for the annotation count. This method returns nothing itself.
		Native.IGetPDFAnnotationCount();
	}

	@Override
	public void IRemovePDFAnnotation( int nIndex )
	{
		Native.IRemovePDFAnnotation( nIndex );
	}

	@Override
	public void IRemoveAllPDFAnnotation()
	{
		Native.IRemoveAllPDFAnnotation();
	}

	@Override
	public void IModifyPDFAnnotation( int nIndex, String szString, int nProperty )
	{
		Native.IModifyPDFAnnotation( nIndex, szString, nProperty );
	}

	@Override
	public void IGotoAnnotation( int nIndex, int answer_el, int nType, int nAnnotIndex, float nLeft, float nTop, float nRight, float nBottom, boolean nOption )
	{
		// The target rectangle goes as four floats, together with the annotation indices and the
		// option flag.
		Native.IGotoAnnotation( nIndex, answer_el, nType, nAnnotIndex, nLeft, nTop, nRight, nBottom, nOption );
	}

	@Override
	public String IGetPDFAuthor()
	{
		return Native.IGetPDFAuthor();
	}

	@Override
	public String IGetPDFTitle()
	{
		return Native.IGetPDFTitle();
	}

	@Override
	public boolean IGetPDFProtectStatusInfo()
	{
		return Native.IGetPDFProtectStatusInfo();
	}

	@Override
	public int IGetObjectCount()
	{
		return Native.IGetObjectCount();
	}

	@Override
	public int IGetObjectType( int nSlideNum, int nObjectNum )
	{
		return Native.IGetObjectType( nSlideNum, nObjectNum );
	}

	@Override
	public void IGetMultiSelectPointInfo( int nObjectNum, int[] arInfo )
	{
		Native.IGetMultiSelectPointInfo( nObjectNum, arInfo );
	}

	@Override
	public void IShapeInsertEx( int shape_type, int AX, int AY, int width, int height, int par, int shape_style_id )
	{
		Native.IShapeInsertEx( shape_type, AX, AY, width, height, par, shape_style_id );
	}

	@Override
	public void IEditDocument( int nAction, int nPageNum, String szData )
	{
		Native.IEditDocument( nAction, nPageNum, szData );
	}

	@Override
	public void ISetAppInfo( Context context )
	{
		// The Android Context is handed to the engine as given.
		Native.ISetAppInfo( context );
	}

	@Override
	public void IInputChar( int ch )
	{
		Native.IInputChar( ch );
	}

	@Override
	public void ICharInput()
	{
		Native.ICharInput();
	}

	@Override
	public void IInsertShape( int shapeType )
	{
		Native.IInsertShape( shapeType );
	}

	@Override
	public void ISetFindModeChange( int mode )
	{
		Native.ISetFindModeChange( mode );
	}

	@Override
	public void ISetMultiSelect( int isRight )
	{
		Native.ISetMultiSelect( isRight );
	}

	@Override
	public void IHyperLink( int nPage, int nIndex, int nType )
	{
		Native.IHyperLink( nPage, nIndex, nType );
	}

	@Override
	public int IsInsertBookmark_Editor()
	{
		// Engine entry IIsInsertBookmark_Editor, with an extra leading I. The int is returned
		// unchanged.
		return Native.IIsInsertBookmark_Editor();
	}

	@Override
	public void IGetChartThumbnail( int nWidth, int nHeight, int nPage )
	{
		Native.IGetChartThumbnail( nWidth, nHeight, nPage );
	}

	@Override
	public boolean IIsWaitingFlag()
	{
		return Native.IIsWaitingFlag();
	}

	@Override
	public boolean IIsWaitingStatus()
	{
		return Native.IIsWaitingStatus();
	}

	@Override
	public void IThreadSuspend( int i )
	{
		Native.IThreadSuspend( i );
	}

	@Override
	public EV.DUALVIEW_POS IGetDualViewPosForSlideShow( int slide, int page )
	{
		EV.DUALVIEW_POS pos = new EV.DUALVIEW_POS();
		// New position record per call. The slide and page go in ahead of it.
		Native.IGetDualViewPosForSlideShow( slide, page, pos );
		return pos;
	}

	@Override
	public int IsStartOfSentence_Editor()
	{
		// Engine entry IIsStartOfSentence_Editor. The value is returned unchanged.
		return Native.IIsStartOfSentence_Editor();
	}

	@Override
	public void IAnnotationShow( boolean bShow )
	{
		Native.IAnnotationShow( bShow );
	}

	@Override
	public void ICanExtendSortRange()
	{
		Native.ICanExtendSortRange();
	}

	@Override
	public void ICaretMark( int type, int option )
	{
		Native.ICaretMark( type, option );
	}

	@Override
	public void ICaretMove( int direction, int shiftState )
	{
		Native.ICaretMove( direction, shiftState );
	}

	@Override
	public void ICaretShow( int show )
	{
		Native.ICaretShow( show );
	}

	@Override
	public void ICellEqualWidthHeight( int type )
	{
		Native.ICellEqualWidthHeight( type );
	}

	@Override
	public void ICellInsertDelete( int type, int option )
	{
		Native.ICellInsertDelete( type, option );
	}

	@Override
	public void ICellMergeSeparate( int type, int row, int col )
	{
		Native.ICellMergeSeparate( type, row, col );
	}

	@Override
	public void IChangeCase( int caseType )
	{
		Native.IChangeCase( caseType );
	}

	@Override
	public void ICharInsert( int type, int ch, int option )
	{
		Native.ICharInsert( type, ch, option );
	}

	@Override
	public void IClearFrameSet()
	{
		Native.IClearFrameSet();
	}

	@Override
	public EV.SLIDE_ANIMATION_INFO IGetAnimationInfo( int nIndex )
	{
		EV.SLIDE_ANIMATION_INFO info = new EV.SLIDE_ANIMATION_INFO();
		// New animation record per call, filled for the given index.
		Native.IGetAnimationInfo( nIndex, info );
		return info;
	}

	@Override
	public int IGetApplyCellCount()
	{
		return Native.IGetApplyCellCount();
	}

	@Override
	public int IGetBWPChartStyle()
	{
		return Native.IGetBWPChartStyle();
	}

	@Override
	public int IGetBWPProtectStatusInfo()
	{
		return Native.IGetBWPProtectStatusInfo();
	}

	@Override
	public EV.BWP_SPLITCELL_MAXNUM IGetBWPSplitCellMaxNum_Editor()
	{
		// Engine entry IGetBWPSplitCellMaxNum. New record per call.
		EV.BWP_SPLITCELL_MAXNUM info = new EV.BWP_SPLITCELL_MAXNUM();
		Native.IGetBWPSplitCellMaxNum( info );
		return info;
	}

	@Override
	public int IGetBookmarkCount_Editor()
	{
		return Native.IGetBookmarkCount_Editor();
	}

	@Override
	public EV.BOOKMARK_LABEL IGetBookmarkLabel( int nIndex )
	{
		EV.BOOKMARK_LABEL label = new EV.BOOKMARK_LABEL();
		// A new label record for the index, filled by the engine.
		Native.IGetBookmarkLabel( nIndex, label );
		return label;
	}

	@Override
	public EV.BWP_CHART IGetBwpChart()
	{
		EV.BWP_CHART chart = new EV.BWP_CHART();
		// New chart record per call. ISetBwpChart takes the chart's values as separate arguments
		// instead.
		Native.IGetBwpChart( chart );
		return chart;
	}

	@Override
	public String IGetCaretAfterString( int length )
	{
		return Native.IGetCaretAfterString( length );
	}

	@Override
	public String IGetCaretBeforeString( int length )
	{
		return Native.IGetCaretBeforeString( length );
	}

	@Override
	public EV.CARET_INFO IGetCaretInfo_Editor()
	{
		// Like IGetScreenPos, this fills a record taken from Ev, here Ev.getCaretInfoEvent(),
		// instead of a new one.
		EV.CARET_INFO info = Ev.getCaretInfoEvent();
		Native.IGetCaretInfo( info );
		return info;
	}

	@Override
	public EV.SHEET_CELL_INFO IGetCellInfo()
	{
		EV.SHEET_CELL_INFO info = new EV.SHEET_CELL_INFO();
		// New cell record per call, filled by the engine.
		Native.IGetCellInfo( info );
		return info;
	}

	@Override
	public int IGetChartEffect()
	{
		return Native.IGetChartEffect();
	}

	@Override
	public int IGetColumn()
	{
		return Native.IGetColumn();
	}

	@Override
	public EV.CONFIG_INFO IGetConfig()
	{
		// Fills the record returned by Ev.getConfigInfo(). ISetZoom reads nZoomRatio through this
		// method, and the no-argument IIsPenDataForSlideShow reads nCurPage from the record
		// Ev.getConfigInfo() returns.
		EV.CONFIG_INFO info = Ev.getConfigInfo();
		Native.IGetConfig( info );
		return info;
	}

	@Override
	public int IGetEditorMode()
	{
		// Same engine entry as IGetEditorMode_Editor, so both return the same value.
		return Native.IGetEditorMode();
	}

	@Override
	public EV.FONT_INFO IGetFontAttInfo_Editor()
	{
		EV.FONT_INFO info = new EV.FONT_INFO();
		// Engine entry IGetFontAttInfo. A new font record is filled and returned.
		Native.IGetFontAttInfo( info );
		return info;
	}

	@Override
	public EV.SHEET_FORMAT_INFO IGetFormatInfo()
	{
		EV.SHEET_FORMAT_INFO info = new EV.SHEET_FORMAT_INFO();
		Native.IGetFormatInfo( info );
		return info;
	}

	@Override
	public EV.FRAME_DETECTION_AREA IGetFrameDetectionArea()
	{
		EV.FRAME_DETECTION_AREA info = new EV.FRAME_DETECTION_AREA();
		Native.IGetFrameDetectionArea( info );
		return info;
	}

	@Override
	public EV.GUIDES_INFO IGetGuides()
	{
		EV.GUIDES_INFO info = new EV.GUIDES_INFO();
		Native.IGetGuides( info );
		return info;
	}

	@Override
	public EV.HYPERLINK_INFO IGetHyperLinkInfoEx( int x, int y )
	{
		EV.HYPERLINK_INFO info = new EV.HYPERLINK_INFO();
		// Unlike IGetHyperLinkInfo_Editor, the engine looks up the link at the given point.
		Native.IGetHyperLinkInfoEx( x, y, info );
		return info;
	}

	@Override
	public EV.HYPERLINK_INFO IGetHyperLinkInfo_Editor()
	{
		EV.HYPERLINK_INFO info = new EV.HYPERLINK_INFO();
		// Same engine entry that IGetHyperLinkInfo_Enable calls, but this returns the filled
		// record instead of only the boolean.
		Native.IGetHyperLinkInfo( info );
		return info;
	}

	@Override
	public int IGetInfraPenDrawMode()
	{
		return Native.IGetInfraPenDrawMode();
	}

	@Override
	public boolean IGetIsSlideHide( int nPage )
	{
		return Native.IGetIsSlideHide( nPage );
	}

	@Override
	public int IGetLineSpaceUnitChange( int i )
	{
		return Native.IGetLineSpaceUnitChange( i );
	}

	@Override
	public void IGetMasterSlideImage( int nWidth, int nHeight )
	{
		Native.IGetMasterSlideImage( nWidth, nHeight );
	}

	@Override
	public void IGetPageToBitmap( int nPage, int nWidth, int nHeight )
	{
		Native.IGetPageToBitmap( nPage, nWidth, nHeight );
	}

	@Override
	public EV.PROPERTIES IGetProperties()
	{
		// New properties record per call. ISetProperties sends a record of the same type back to
		// the engine.
		EV.PROPERTIES info = new EV.PROPERTIES();
		Native.IGetProperties( info );
		return info;
	}

	@Override
	public void IGetRulerbarImage( int nWidth, int nHeight )
	{
		Native.IGetRulerbarImage( nWidth, nHeight );
	}

	@Override
	public EV.SCROLLINFO_EDITOR IGetScrollInfo_Editor()
	{
		// Fills the record from Ev.getScrollInfoEditor() rather than a new one, like the screen,
		// caret and config getters.
		EV.SCROLLINFO_EDITOR info = Ev.getScrollInfoEditor();
		Native.IGetScrollInfo_Editor( info );
		return info;
	}

	@Override
	public EV.SECTION_INFO IGetSectionInfo()
	{
		EV.SECTION_INFO info = new EV.SECTION_INFO();
		Native.IGetSectionInfo( info );
		return info;
	}

	@Override
	public EV.SECTION_INFO IGetSectionInfo( int nIndex )
	{
		EV.SECTION_INFO info = new EV.SECTION_INFO();
		Native.IGetSectionInfo( info );
		return info;
	}

	@Override
	public String IGetSeparateMarkString_Editor()
	{
		return Native.IGetSeparateMarkString_Editor();
	}

	@Override
	public int IGetShapeStyleNum()
	{
		return Native.IGetShapeStyleNum();
	}

	@Override
	public int IGetSheetCount()
	{
		return Native.IGetSheetCount();
	}

	@Override
	public EV.SHEET_HYPERLINK_INFO IGetSheetHyperLinkInfo()
	{
		EV.SHEET_HYPERLINK_INFO info = new EV.SHEET_HYPERLINK_INFO();
		Native.IGetSheetHyperLinkInfo( info );
		return info;
	}

	@Override
	public int IGetSlideAnimationList_Count()
	{
		return Native.IGetSlideAnimationList_Count();
	}

	@Override
	public int IGetSlideBackgroundColor( int nPage )
	{
		return Native.IGetSlideBackgroundColor( nPage );
	}

	@Override
	public int IGetSlideLayout( int nPage )
	{
		return Native.IGetSlideLayout( nPage );
	}

	@Override
	public String IGetSlideNoteString_Editor( int nPage )
	{
		// Engine entry IGetSlideNoteString. The note text for the page is returned unchanged.
		return Native.IGetSlideNoteString( nPage );
	}

	@Override
	public EV.SLIDE_TRANSITION_INFO IGetSlideShowEffect( int nPage )
	{
		EV.SLIDE_TRANSITION_INFO info = new EV.SLIDE_TRANSITION_INFO();
		// New transition record per page query, filled by the engine.
		Native.IGetSlideShowEffect( nPage, info );
		return info;
	}

	@Override
	public int IGetSlideShowPlay( int nPage, int nOption )
	{
		return Native.IGetSlideShowPlay( nPage, nOption );
	}

	@Override
	public int IGetSortRange( EV.RANGE range, int nOption )
	{
		// The engine fills the caller's range record and returns its own code.
		return Native.IGetSortRange( range, nOption );
	}

	@Override
	public int IGetTableMode()
	{
		// Reads the engine's table draw mode, the value that ISetTableDrawMode,
		// ISetTableEreaseMode and ISetTableCancleMode set through the same engine entry.
		return Native.IGetTableDrawMode();
	}

	@Override
	public EV.TABLE_STYLE_INFO IGetTableStyleInfo()
	{
		EV.TABLE_STYLE_INFO info = new EV.TABLE_STYLE_INFO();
		Native.IGetTableStyleInfo( info );
		return info;
	}

	@Override
	public int IGetTopRedoDataInfo()
	{
		return Native.IGetTopRedoDataInfo();
	}

	@Override
	public int IGetTopUndoDataInfo()
	{
		return Native.IGetTopUndoDataInfo();
	}

	@Override
	public void IGetTouchInfoEX( EV.TOUCH_INFO touchInfo )
	{
		Native.IGetTouchInfoEX( touchInfo );
	}

	@Override
	public String IGetVideoPath()
	{
		return Native.IGetVideoPath();
	}

	@Override
	public String IGetWrongSpell( int x, int y )
	{
		return Native.IGetWrongSpell( x, y );
	}

	@Override
	public boolean IHasPDFAnnots()
	{
		return Native.IHasPDFAnnots();
	}

	@Override
	public void IInfraPenAllErase()
	{
		Native.IInfraPenAllErase();
	}

	@Override
	public void IInsertShapeStyle( int shapeType, int styleId )
	{
		Native.IInsertShapeStyle( shapeType, styleId );
	}

	@Override
	public void IInsertTextBox( boolean bVertical )
	{
		Native.IInsertTextBox( bVertical );
	}

	@Override
	public boolean IIsNoneEffect( int nPage, int nType )
	{
		return Native.IIsNoneEffect( nPage, nType );
	}

	@Override
	public boolean IIsSupportFocusTextToSpeach()
	{
		return Native.IIsSupportFocusTextToSpeach();
	}

	@Override
	public boolean IMemoCommand( int nCommand, EV.MEMO_CMD_DATA cmdData )
	{
		// The command and its data record go to the engine, and its boolean comes back unchanged.
		return Native.IMemoCommand( nCommand, cmdData );
	}

	@Override
	public void IParagraphAlign( int align )
	{
		Native.IParagraphAlign( align );
	}

	@Override
	public void IRotateFrame( int angle )
	{
		Native.IRotateFrame( angle );
	}

	@Override
	public void ISaveBookMark()
	{
		Native.ISaveBookMark();
	}

	@Override
	public void IScrollAndFitToWidth( int x, int y, int nOption )
	{
		Native.IScrollAndFitToWidth( x, y, nOption );
	}

	@Override
	public void ISellectAll()
	{
		// A separate engine entry from the one ISelectAll uses. Each method calls its own.
		Native.ISellectAll();
	}

	@Override
	public void ISetAnimationDelete( int nIndex )
	{
		Native.ISetAnimationDelete( nIndex );
	}

	@Override
	public void ISetAnimationMove( int nFrom, int nTo )
	{
		Native.ISetAnimationMove( nFrom, nTo );
	}

	@Override
	public int ISetBookClip( EV.BOOK_CLIP bookClip )
	{
		// Returns the engine's int for the clip record passed in.
		return Native.ISetBookClip( bookClip );
	}

	@Override
	public void ISetBookmarkLabel( EV.BOOKMARK_LABEL bookmarkLabel, int nIndex )
	{
		Native.ISetBookmarkLabel( bookmarkLabel, nIndex );
	}

	@Override
	public void ISetBwpChart( int nChartType, int nStyle, String[] seriesNames, String[] categoryNames, String[] values, int nRowCount, int nColCount, int nLegend, String sTitle, String sXAxisTitle, String sYAxisTitle, int nBorder, int nEffect, int nDimension, int nDirection )
	{
		// All chart values go through as separate arguments and string arrays, in the engine's
		// order.
		Native.ISetBwpChart( nChartType, nStyle, seriesNames, categoryNames, values, nRowCount, nColCount, nLegend, sTitle, sXAxisTitle, sYAxisTitle, nBorder, nEffect, nDimension, nDirection );
	}

	@Override
	public void ISetChartEffect( int nEffect )
	{
		// Reaches the same engine entry as ISetPPTChartEffect, so the two methods act the same.
		Native.ISetPPTChartEffect( nEffect );
	}

	@Override
	public void ISetChartStyle( int nStyle )
	{
		Native.ISetChartStyle( nStyle );
	}

	@Override
	public void ISetColumn( int nColumnCount, int nSpacing )
	{
		Native.ISetColumn( nColumnCount, nSpacing );
	}

	@Override
	public void ISetFormCopyPaste( int nMode )
	{
		Native.ISetFormCopyPaste( nMode );
	}

	@Override
	public void ISetHaderFooterAction( int nAction, int nType, int nOption )
	{
		Native.ISetHaderFooterAction( nAction, nType, nOption );
	}

	@Override
	public void ISetInfraPenDrawMode( int nMode )
	{
		Native.ISetInfraPenDrawMode( nMode );
	}

	@Override
	public void ISetInfraPenShow( boolean bShow )
	{
		// The engine takes an int, so true is sent as 1 and false as 0.
		Native.ISetInfraPenShow( bShow ? 1 : 0 );
	}

	@Override
	public void ISetMemoView( int nMode, int nWidth, int nHeight )
	{
		Native.ISetMemoView( nMode, nWidth, nHeight );
	}

	@Override
	public void ISetObjDelete()
	{
		Native.ISetObjDelete();
	}

	@Override
	public void ISetObjPos( int nPosition )
	{
		Native.ISetObjPos( nPosition );
	}

	@Override
	public void ISetObjResize( int nWidth, int nHeight )
	{
		Native.ISetObjResize( nWidth, nHeight );
	}

	@Override
	public void ISetObjTextEdit()
	{
		Native.ISetObjTextEdit();
	}

	@Override
	public void ISetPPTChartBorder( int a_nPageNumber, boolean bBorder )
	{
		Native.ISetPPTChartBorder( a_nPageNumber, bBorder );
	}

	@Override
	public void ISetPPTChartEffect( int nEffect )
	{
		Native.ISetPPTChartEffect( nEffect );
	}

	@Override
	public void ISetPPTChartRowColChange()
	{
		Native.ISetPPTChartRowColChange();
	}

	@Override
	public void ISetPenColor( int nColor )
	{
		Native.ISetPenColor( nColor );
	}

	@Override
	public void ISetPenMode( int nMode, boolean bDraw )
	{
		Native.ISetPenMode( nMode, bDraw );
	}

	@Override
	public void ISetPenPosition( int[] xs, int[] ys, int[] times, int[] pressures, int count )
	{
		// The four arrays and the count pass through as given. This method does not check that
		// their lengths match.
		Native.ISetPenPosition( xs, ys, times, pressures, count );
	}

	@Override
	public void ISetPenSize( int nSize )
	{
		Native.ISetPenSize( nSize );
	}

	@Override
	public void ISetPenTransparency( int nTransparency )
	{
		Native.ISetPenTransparency( nTransparency );
	}

	@Override
	public void ISetProperties( EV.PROPERTIES properties )
	{
		// The caller's properties record is handed to the engine as it is.
		Native.ISetProperties( properties );
	}

	@Override
	public void ISetScreenMode( int nMode )
	{
		Native.ISetScreenMode( nMode );
	}

	@Override
	public void ISetShapeEffect( int nEffectType, int nPreset, int nColor, int nTransparency, int nSize, int nBlur, int nAngle, int nDistance, int nDirection, int nOption, boolean bPreview )
	{
		// All shape-effect values, including the preview flag, go through in order.
		Native.ISetShapeEffect( nEffectType, nPreset, nColor, nTransparency, nSize, nBlur, nAngle, nDistance, nDirection, nOption, bPreview );
	}

	@Override
	public void ISetSlideAnimation( int nPage, int nIndex, int nEffectType, int nEffect, int nDirection, int nSpeed, int nTrigger, int nDelay )
	{
		Native.ISetSlideAnimation( nPage, nIndex, nEffectType, nEffect, nDirection, nSpeed, nTrigger, nDelay );
	}

	@Override
	public void ISetSlideAnimationAdd( int nPage, int nIndex, int nEffectType, int nEffect, int nDirection, int nSpeed, int nTrigger, int nDelay )
	{
		Native.ISetSlideAnimationAdd( nPage, nIndex, nEffectType, nEffect, nDirection, nSpeed, nTrigger, nDelay );
	}

	@Override
	public void ISetSlideBackgroundColor( int nPage, int nColor )
	{
		Native.ISetSlideBackgroundColor( nPage, nColor );
	}

	@Override
	public void ISetSlideHide( int nPage, boolean bHide )
	{
		Native.ISetSlideHide( nPage, bHide );
	}

	@Override
	public void ISetSlideShowEffect( int nPage, int nEffectType, int nEffect, int nDirection, int nSpeed, int nDuration, int bApplyAll )
	{
		// The bApplyAll flag is an int here, passed through like the other values.
		Native.ISetSlideShowEffect( nPage, nEffectType, nEffect, nDirection, nSpeed, nDuration, bApplyAll );
	}

	@Override
	public void ISetSortRange( EV.RANGE range )
	{
		Native.ISetSortRange( range );
	}

	@Override
	public void ISetTableStyleInfo( int nStyleId, int nColor, int nOption )
	{
		Native.ISetTableStyleInfo( nStyleId, nColor, nOption );
	}

	@Override
	public void ISetViewMode( int nMode )
	{
		Native.ISetViewMode( nMode );
	}

	@Override
	public void ISlideAddMove( int nType, int nFrom, int nTo )
	{
		// Shares the ISlideManage engine entry, with nFrom and nTo in the places ISlideManage uses
		// for page and option.
		Native.ISlideManage( nType, nFrom, nTo );
	}

	@Override
	public void ISlideCopy( int nPage )
	{
		// Slide copy is IEditDocument action 0 with no data string. Cut uses 1 and paste uses 2.
		Native.IEditDocument( 0, nPage, null );
	}

	@Override
	public void ISlideCut( int nPage )
	{
		// Slide cut is IEditDocument action 1 with no data string.
		Native.IEditDocument( 1, nPage, null );
	}

	@Override
	public void ISlideManage( int nType, int nPage, int nOption )
	{
		Native.ISlideManage( nType, nPage, nOption );
	}

	@Override
	public void ISlideNote( int nType, int nPage, int nOption )
	{
		Native.ISlideNote( nType, nPage, nOption );
	}

	@Override
	public void ISlideNoteInput( int nPage, String sNote, int nLength )
	{
		// The note text and its length go through as given.
		Native.ISlideNoteInput( nPage, sNote, nLength );
	}

	@Override
	public void ISlideObjInsert( int nType, int x, int y )
	{
		Native.ISlideObjInsert( nType, x, y );
	}

	@Override
	public void ISlideObjStart( int nType, int x, int y )
	{
		Native.ISlideObjStart( nType, x, y );
	}

	@Override
	public void ISlideObjStartEx( int nType, int nColor, float fSize, int nOption, boolean bPreview )
	{
		// The size is a float here, unlike the int arguments of ISlideObjStart.
		Native.ISlideObjStartEx( nType, nColor, fSize, nOption, bPreview );
	}

	@Override
	public void ISlidePaste( int nPage )
	{
		// Slide paste is IEditDocument action 2 with no data string.
		Native.IEditDocument( 2, nPage, null );
	}

	@Override
	public void ISlideShow( int nStartPage, int nWidth, int nHeight, int nMode, int nEffect, boolean bRepeat )
	{
		// The six-argument form is the seven-argument form with bPreview false.
		Native.ISlideShow( nStartPage, nWidth, nHeight, nMode, nEffect, bRepeat, false );
	}

	@Override
	public void ISlideShow( int nStartPage, int nWidth, int nHeight, int nMode, int nEffect, boolean bRepeat, boolean bPreview )
	{
		Native.ISlideShow( nStartPage, nWidth, nHeight, nMode, nEffect, bRepeat, bPreview );
	}

	@Override
	public void ISlideShowContinue()
	{
		Native.ISlideShowContinue();
	}

	@Override
	public boolean ISlideShowIsRunning()
	{
		return Native.ISlideShowIsRunning();
	}

	@Override
	public void ISlideShowPlay( int nPlayType )
	{
		// Width and height default to 0 and repeat to false. The other three forms fill in only
		// what they are not given.
		Native.ISlideShowPlay( nPlayType, 0, 0, false );
	}

	@Override
	public void ISlideShowPlay( int nPlayType, int nWidth, int nHeight )
	{
		// Caller's size with repeat false.
		Native.ISlideShowPlay( nPlayType, nWidth, nHeight, false );
	}

	@Override
	public void ISlideShowPlay( int nPlayType, int nWidth, int nHeight, boolean bRepeat )
	{
		Native.ISlideShowPlay( nPlayType, nWidth, nHeight, bRepeat );
	}

	@Override
	public void ISlideShowPlay( int nPlayType, boolean bRepeat )
	{
		// Size 0 by 0, with the caller's repeat flag.
		Native.ISlideShowPlay( nPlayType, 0, 0, bRepeat );
	}

	@Override
	public void IStopSlideEffect()
	{
		Native.IStopSlideEffect();
	}

	@Override
	public void IThumbnail( int nPage, int nWidth, int nHeight, int nStartPage, int nEndPage )
	{
		Native.IThumbnail( nPage, nWidth, nHeight, nStartPage, nEndPage );
	}

	@Override
	public void IVideoInsert( String videoPath, Bitmap bitmap, int px, int py, boolean bAutoSize, String thumbnailPath, boolean bLink )
	{
		// Like IImageInsert, with a thumbnail path and link flag added, all passed through.
		Native.IVideoInsert( videoPath, bitmap, px, py, bAutoSize, thumbnailPath, bLink );
	}

	@Override
	public boolean IsLassoViewMode_Editor()
	{
		return Native.IsLassoViewMode_Editor();
	}

	@Override
	public boolean IsPenDrawFrameShow()
	{
		// The engine returns an int, and any nonzero value becomes true.
		return Native.IsPenDrawFrameShow() != 0;
	}

	@Override
	public int IsWebMode()
	{
		return Native.IsWebMode();
	}
}
