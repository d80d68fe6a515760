/*
 * Stand-in for the native document engine (the libraries behind
 * com.privenex.office.evengine.EvNative), as a Robolectric shadow of EvNative.
 */
package com.privenex.stubs.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native document engine behind com.privenex.office.evengine.EvNative (its
 * libraries cannot be had). Registered as a Robolectric shadow, it answers the engine calls the
 * Java side waits on, in the engine's order: opening a document (IOpen, IOpenEx, INewDocument)
 * gives OnLoadComplete, GetBitmap(w, h, true), OnDrawBitmap, OnPageMove and OnTotalLoadComplete;
 * IMovePage, IReDraw and IChangeScreen redraw; IClose gives OnCloseDoc. A missing or unreadable
 * file gives OnLoadFail. Documents have one page, a PDF as many as its page objects, a pptx as
 * many as its slide parts; pages are painted plain white with a grey edge, at the zoom
 * (percent x 100, 2500 to 40000) that ISetZoom and ISetViewMode set, scrolled by IScroll; a
 * slide show (ISlideShow, ISlideShowPlay) moves through the slides, which have no transition
 * effects (IIsNoneEffect), and reports its end past the last slide (OnCoreNotify 14).
 * Edits (font attributes, tables, shapes, images, sheet cells, slides added, deleted or moved)
 * are kept, mark the document modified and can be undone and redone; ISaveDocument copies the
 * document to the path (a new document is written as a small package of its type), or writes a
 * PDF of plain pages, and answers OnSaveDoc. Find answers
 * from the document's own text (OpenDocument); a PDF keeps its annotations and lists its own
 * outline; the meeting's ink maps touches onto the page and exports page images (PageMap). The
 * licence check never reports a valid licence. Every other engine call keeps Robolectric's
 * default answer (0, false or null).
 * On an open PDF a long press selects the word under it, which a text annotation then marks, and
 * a tap in sticky-note pen mode makes a note (PdfTouch, read against the PDF's words by PdfText).
 * ISetPrintEx writes a plain page image per page into the print folder: OnPrintMode each, then OnPrintedCount.
 * An open document in edit mode (IChangeViewMode 0) has a caret, reported by IGetCaretInfo; the
 * font attributes set with ISetFontAttribute are kept for the open document and reported by IGetFontAttInfo.
 * Typing there (IInsertString, ICharInsert) changes the document's text at the caret (Typing): an
 * edit as the others, and a saved word document carries it.
 */
@Implements( className = ShadowEvNative.EV_NATIVE, isInAndroidSdk = false )
public class ShadowEvNative
{
	static final String EV_NATIVE = "com.privenex.office.evengine.EvNative";
	private static final String CONFIG_INFO = "com.privenex.office.evengine.EV$CONFIG_INFO";
	private static final String SCREEN_INFO = "com.privenex.office.evengine.EV$SCREEN_INFO";
	private static final String CARET_INFO = "com.privenex.office.evengine.EV$CARET_INFO";
	private static final String FONT_INFO = "com.privenex.office.evengine.EV$FONT_INFO";
	private static final String BWP_OP_INFO = "com.privenex.office.evengine.EV$BWP_OP_INFO";
	private static final String SCROLL_INFO = "com.privenex.office.evengine.EV$SCROLLINFO_EDITOR";
	private static final String PDF_ANNOT_ITEM = "com.privenex.office.evengine.EV$PDF_ANNOT_ITEM";
	private static final String PDF_BOOKMARK_LIST_ITEM_ARRAY = "[Lcom.privenex.office.evengine.EV$PDF_BOOKMARK_LIST_ITEM;";
	/** IChangeViewMode's edit mode; the other modes only view. */
	private static final int VIEW_MODE_EDIT = 0;

	/** OnLoadFail code for a file that is missing or cannot be read. */
	public static final int LOAD_FAIL_UNREADABLE = -1;
	/** Engine licence answer "invalid"; the stand-in gives no other. */
	public static final int LICENSE_INVALID = 0;
	/** Zoom in the app's unit, percent x 100, and its range (the app's own steps go from 25 % to 400 %). */
	private static final int ZOOM_100 = 10000;
	private static final int ZOOM_MIN = 2500;
	private static final int ZOOM_MAX = 40000;
	/** OnDrawBitmap call ids: a plain redraw, a zoom change, a sheet cell change. */
	private static final int DRAW = 0;
	private static final int DRAW_ZOOM = 14;
	private static final int DRAW_CELL = 12;
	/** Undo/redo status bits of IGetBWPOpInfo and IGetEditStauts. */
	private static final int CAN_REDO = 1;
	private static final int CAN_UNDO = 2;
	/** OnSaveDoc codes: saved, or the file could not be written. */
	private static final int SAVE_OK = 1;
	private static final int SAVE_WRITE_ERROR = -17;
	/** PPTMainActivity's undo/redo actions on its slide list. */
	private static final int SLIDE_NONE = 0;
	private static final int SLIDE_ADD = 1;
	private static final int SLIDE_DELETE = 2;
	private static final int SLIDE_MOVE = 3;
	/** Print page images: an A4 page at 72 dpi, whatever quality is asked for. */
	private static final int PRINT_WIDTH = 595;
	private static final int PRINT_HEIGHT = 842;

	private static final Pattern PDF_PAGE = Pattern.compile( "/Type\\s*/Page(?![A-Za-z])" );
	private static final Pattern SLIDE_PART = Pattern.compile( "ppt/slides/slide[0-9]+\\.xml" );

	@RealObject
	private Object mNative;

	private final Handler mHandler = new Handler( Looper.getMainLooper() );
	/** The open document's file, find position and PDF annotations; made at each open. */
	private OpenDocument mDocument = null;
	/** The caret in the open document's text; made at each open. */
	private Typing mTyping = null;
	private boolean mOpen = false;
	/** The open document's file; a new document's path before it is saved. */
	private String mPath = null;
	private int mPageCount = 0;
	private int mCurPage = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mPrintJob = 0;
	private boolean mEditMode = false;
	private int mFontSize = 0;
	private int mFontAtt = 0;
	private int mFontColor = 0;
	/** Size of a page at 100 %: the screen the document was opened on. */
	private int mPageWidth = 0;
	private int mPageHeight = 0;
	private int mZoom = ZOOM_100;
	private int mScrollX = 0;
	private int mScrollY = 0;
	private boolean mModified = false;
	/** Kept insertions (tables, shapes, images) and sheet cells ("sheet:row:col" to text). */
	private List<String> mObjects = new ArrayList<String>();
	private Map<String, String> mCells = new HashMap<String, String>();
	private int mCellRow = 0;
	private int mCellCol = 0;
	private String mCellInput = null;
	private final ArrayDeque<Kept> mUndo = new ArrayDeque<Kept>();
	private final ArrayDeque<Kept> mRedo = new ArrayDeque<Kept>();

	/** The host's /system/fonts is not a device's; the engine starts with no system fonts. */
	@Implementation
	protected void MakeSystemFontFileNames()
	{
		ReflectionHelpers.setField( mNative, "mSystemFontFilePaths", new String[ 0 ] );
	}

	/** Touches and page images of the meeting's ink (see PageMap): the shown page fills the bitmap. */
	@Implementation
	protected void IGetTouchInfo( @ClassName( "com.privenex.office.evengine.EV$TOUCH_INFO" ) Object touchInfo )
	{
		if( touchInfo != null )
			PageMap.touch( touchInfo, mOpen ? mCurPage : 0, mWidth, mHeight );
	}

	@Implementation
	protected void IGetTouchInfoEX( @ClassName( "com.privenex.office.evengine.EV$TOUCH_INFO" ) Object touchInfo )
	{
		if( touchInfo != null )
			PageMap.touchOnImage( touchInfo );
	}

	/** The callers pass width, height, page: the page fitted in, on the print bitmap, then OnPrintCompleted with its zoom. */
	@Implementation
	protected void IGetPageToBitmap( final int nWidth, final int nHeight, int nPage )
	{
		if( !mOpen || nPage < 1 || nPage > mPageCount )
			return;
		post( new Runnable()
		{
			public void run()
			{
				int zoom = PageMap.fitZoom( nWidth, nHeight );
				Bitmap bitmap = ( Bitmap )callback( "GetPrintBitmap", int.class, PageMap.scaled( PageMap.PAGE_WIDTH, zoom ), int.class, PageMap.scaled( PageMap.PAGE_HEIGHT, zoom ) );
				if( bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() )
					paintPage( bitmap );
				callback( "OnPrintCompleted", int.class, zoom );
			}
		} );
	}

	/** One PDF page per image, then OnSaveDoc: 1 written, 0 not. */
	@Implementation
	protected void IGetImgToPDF( String[] imagePaths, String outputPath )
	{
		IGetImgToPDFWithMemo( imagePaths, new Object[ 0 ], outputPath );
	}

	/** As IGetImgToPDF, each memo's text (EV.MEMO_INFO) written on the PDF page that it names. */
	@Implementation
	protected void IGetImgToPDFWithMemo( String[] imagePaths, @ClassName( "[Lcom.privenex.office.evengine.EV$MEMO_INFO;" ) Object memoInfos, String outputPath )
	{
		final int ok = PageMap.imagesToPdf( imagePaths, PageMap.notes( ( Object[] )memoInfos ), outputPath ) ? 1 : 0;
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnSaveDoc", int.class, ok );
			}
		} );
	}

	@Implementation
	protected void IOpen( String filePath, int screenWidth, int screenHeight, int nAniCount, int nPrevWidth, int nPrevHeight, int nPd7, int nPd8, int nPd9, int nPd10, int nOpenMode, int nPassPhoto, int nPl4, String outRealPath, String tempFilePath )
	{
		open( filePath, screenWidth, screenHeight );
	}

	@Implementation
	protected void IOpenEx( String outRealPath, String tempFilePath )
	{
		open( outRealPath, mWidth, mHeight );
	}

	/** EvBaseView's order: path, view width and height, colour depth, template, locale, landscape, temp and bookmark paths. */
	@Implementation
	protected void INewDocument( String path, int nWidth, int nHeight, int nBitDepth, int nTemplate, int nLocale, int nLandscape, String tempPath, String bookmarkPath )
	{
		mWidth = nWidth;
		mHeight = nHeight;
		mPath = path;
		mDocument = new OpenDocument( new File( path ) );
		loaded( 1 );
	}

	/** Closing answers at once, while the Java side's listeners are still set. */
	@Implementation
	protected void IClose()
	{
		mHandler.removeCallbacksAndMessages( null );
		mOpen = false;
		mPath = null;
		mPageCount = 0;
		mCurPage = 0;
		callback( "OnCloseDoc" );
	}

	/** Find: whole word, match case, backwards, as the find bars pass them; the answer comes from the document's own text. */
	@Implementation
	protected void ISearchStart( String word, int nWholeWord, int nMatchCase, int nBackward, int nValue )
	{
		found( hasDocument() && word != null ? mDocument.find( word, nMatchCase != 0, nWholeWord != 0, nBackward != 0 ) : OpenDocument.NOT_FOUND );
	}

	/** The sheets' find: option bits 2 match case, 4 whole word, 8 backwards; with a replacement it is no find. */
	@Implementation
	protected void ISheetFindReplace( String text, String newText, int nOption )
	{
		if( newText == null )
			found( hasDocument() && text != null ? mDocument.find( text, ( nOption & 2 ) != 0, ( nOption & 4 ) != 0, ( nOption & 8 ) != 0 ) : OpenDocument.NOT_FOUND );
	}

	@Implementation
	protected void ISearchStop()
	{
		if( mDocument != null )
			mDocument.stopFind();
	}

	private boolean hasDocument()
	{
		return mOpen && mDocument != null;
	}

	/** OnSearchMode's first value: 1 found (on the page it reports), 0 not found, 16 the end reached. */
	private void found( int page )
	{
		final int result = page > 0 ? 1 : page == OpenDocument.END_REACHED ? 16 : 0;
		if( page > 0 && page <= mPageCount && page != mCurPage )
			IMovePage( 6, page );
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnSearchMode", int.class, result, int.class, mCurPage, int.class, mPageCount, int.class, 0 );
			}
		} );
	}

	/** An open PDF takes annotations. */
	@Implementation
	protected boolean IIsPDFSaveAble()
	{
		return hasDocument() && mDocument.isPdf();
	}

	/** A text annotation (2 highlight, 3 underline, 12 strikeout) on the selected word, which it takes as its text; the selection ends. */
	@Implementation
	protected void ICreatePDFAnnotation( int annotType )
	{
		PdfTouch touch = touch();
		if( touch == null || !touch.hasSelection() )
			return;
		int handle = mDocument.addAnnotation( annotType, touch.selectedPage() );
		mDocument.setAnnotationText( handle, touch.selectedText() );
		touch.clear();
		selected( touch.objectPoints( mCurPage, pageFrame() ) );
	}

	/** Answers with OnPDFAnnotationCount to the annotation list's listener. */
	@Implementation
	protected void IGetPDFAnnotationCount()
	{
		final int count = hasDocument() ? mDocument.annotationCount() : 0;
		post( new Runnable()
		{
			public void run()
			{
				if( ReflectionHelpers.getField( mNative, "mEvPdfAnnotListener" ) != null )
					callback( "OnPDFAnnotationCount", int.class, count );
			}
		} );
	}

	@Implementation
	protected void IGetPDFAnnotationListItem( int index, @ClassName( PDF_ANNOT_ITEM ) Object item )
	{
		if( hasDocument() )
			mDocument.fillAnnotation( index, item );
	}

	/** The callers name the annotation by its handle (the list item's AnnotItem). */
	@Implementation
	protected void IRemovePDFAnnotation( int nAnnotItem )
	{
		if( hasDocument() && mDocument.removeAnnotation( nAnnotItem ) )
			redraw();
	}

	/** The callers pass the annotation's handle, its new text and its colour. */
	@Implementation
	protected void IModifyPDFAnnotation( int nAnnotItem, String text, int nColor )
	{
		if( hasDocument() && mDocument.setAnnotationText( nAnnotItem, text ) )
			redraw();
	}

	/** Mode 0 goes to the annotation's page; the callers pass mode, type, page, index and its rectangle. */
	@Implementation
	protected void IGotoAnnotation( int nMode, int nType, int nPageNum, int nIndex, float left, float top, float right, float bottom, boolean bEffect )
	{
		if( mOpen && nMode == 0 && nPageNum >= 1 && nPageNum <= mPageCount )
			IMovePage( 6, nPageNum );
	}

	@Implementation
	protected void IPDFSaveAnnot()
	{
		if( hasDocument() )
			mDocument.saveAnnotations();
	}

	/** Whether the annotations changed since the open or IPDFSaveAnnot. */
	@Implementation
	protected boolean IPDFUpdated()
	{
		return hasDocument() && mDocument.annotationsChanged();
	}

	// ---- PDF annotations by touch (PdfTouch): pen mode, touches, the word selected, sticky notes ----

	/** IHIDAction's actions as the gesture procs pass them; the PDF viewer's pen modes: none, sticky note. */
	private static final int HID_UP = 2;
	private static final int HID_DOUBLE_TAP = 3;
	private static final int PEN_NONE = 0;
	private static final int PEN_STICKY_NOTE = 13;
	/** A sticky note's style (its icon in the annotation list) and colour. */
	private static final int NOTE_STYLE = 26;
	private static final int NOTE_COLOR = 0xFFFFEB3B;
	private int mPenMode = PEN_NONE;
	private PdfTouch mTouch = null;

	@Implementation
	protected void ISetPenMode( int nMode, boolean bDraw )
	{
		mPenMode = nMode;
	}

	/**
	 * The callers pass the action (0 down, 1 move, 2 up, 3 double tap), x and y on the view, then
	 * what the stand-in does not use. On an open PDF with no pen, a double tap (a long press sends
	 * one too) selects the word there and a tap off it ends the selection (OnObjectPoints); in
	 * sticky-note mode a tap puts an empty note there (OnSetAnnotation: the note, with no
	 * neighbouring annotations named before and after it).
	 */
	@Implementation
	protected void IHIDAction( int nAction, int nX, int nY, int nValue3, int nValue4, int nValue5 )
	{
		PdfTouch touch = touch();
		if( touch == null )
			return;
		Rect frame = pageFrame();
		if( mPenMode == PEN_NONE && ( nAction == HID_UP || nAction == HID_DOUBLE_TAP ) && touch.select( nAction == HID_DOUBLE_TAP, nX, nY, mCurPage, frame ) )
			selected( touch.objectPoints( mCurPage, frame ) );
		final float[] note = mPenMode == PEN_STICKY_NOTE && nAction == HID_UP ? touch.noteAt( nX, nY, mCurPage, frame ) : null;
		if( note == null )
			return;
		final int page = mCurPage;
		final int handle = mDocument.addAnnotation( NOTE_STYLE, page );
		final int index = mDocument.indexOnPage( handle );
		post( new Runnable()
		{
			public void run()
			{
				annotation( 0, 0, 0, new float[ 4 ], 0 );
				annotation( 1, page, index, note, handle );
				annotation( 2, 0, 0, new float[ 4 ], 0 );
				draw( DRAW );
			}
		} );
	}

	/** The callers pass page, left, top, right, bottom (the page's units), type, and the array for the rect on the view. */
	@Implementation
	protected void IPDFMapRectToView( int nPage, int left, int top, int right, int bottom, int nType, int[] rect )
	{
		PdfTouch touch = touch();
		if( touch == null || rect == null || rect.length < 4 || nPage != mCurPage )
			return;
		Rect r = touch.toScreen( nPage, left, top, right, bottom, pageFrame() );
		rect[ 0 ] = r.left;
		rect[ 1 ] = r.top;
		rect[ 2 ] = r.right;
		rect[ 3 ] = r.bottom;
	}

	/** The touches on the open PDF; null when no PDF is open. */
	private PdfTouch touch()
	{
		if( !IIsPDFSaveAble() )
			return null;
		if( mTouch == null || !mTouch.isFor( mDocument ) )
			mTouch = new PdfTouch( mDocument, new File( mPath ) );
		return mTouch;
	}

	/** The shown page on screen: the page at the zoom, less the scroll. */
	private Rect pageFrame()
	{
		return new Rect( -mScrollX, -mScrollY, zoomed( mPageWidth ) - mScrollX, zoomed( mPageHeight ) - mScrollY );
	}

	/** Reports the selection's object points (OnObjectPoints), then redraws. */
	private void selected( final int[] points )
	{
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnObjectPoints", int[].class, points );
				draw( DRAW );
			}
		} );
	}

	/** OnSetAnnotation for position pos (0 before, 1 the annotation, 2 after): page (0 none), index, rect, handle; a note's style and colour. */
	private void annotation( int pos, int page, int index, float[] rect, int handle )
	{
		callback( "OnSetAnnotation", int.class, pos, int.class, page, int.class, index, int.class, 0, int.class, page == 0 ? 0 : NOTE_STYLE,
				float.class, rect[ 0 ], float.class, rect[ 1 ], float.class, rect[ 2 ], float.class, rect[ 3 ], String.class, "",
				int.class, handle, int.class, page == 0 ? 0 : NOTE_COLOR, int.class, 0, int.class, 0 );
	}

	/** The PDF's own outline: the number of items under an item (0 the top level). */
	@Implementation
	protected int IGetPDFBookmarkCount( long nItem )
	{
		return IIsPDFSaveAble() ? mDocument.outline().children( nItem ).size() : 0;
	}

	@Implementation
	protected void IGetPDFBookmarkList( long nItem, int count, @ClassName( PDF_BOOKMARK_LIST_ITEM_ARRAY ) Object items )
	{
		if( IIsPDFSaveAble() && items != null )
			mDocument.outline().fill( nItem, ( Object[] )items );
	}

	@Implementation
	protected void IGotoPDFBookmark( long nItem )
	{
		int page = IIsPDFSaveAble() ? mDocument.outline().page( nItem ) : 0;
		if( page >= 1 && page <= mPageCount )
			IMovePage( 6, page );
	}

	/**
	 * Move types as the app passes them: 0 first (a first-slide link), 2 previous, 3 and 4 next
	 * (a page swipe, the page bar's and links' next), 5 last (a last-slide link), 6 the given page.
	 */
	@Implementation
	protected void IMovePage( int nMoveType, int nPage )
	{
		if( !mOpen )
			return;
		int page = mCurPage;
		switch( nMoveType )
		{
			case 0: page = 1; break;
			case 2: page = mCurPage - 1; break;
			case 3: case 4: page = mCurPage + 1; break;
			case 5: page = mPageCount; break;
			case 6: page = nPage; break;
		}
		movePage( page, 0 );
	}

	@Implementation
	protected void IReDraw()
	{
		redraw();
	}

	@Implementation
	protected void IChangeScreen( int nLandscape, int nWidth, int nHeight, int nValue1, int nValue2 )
	{
		if( nWidth > 0 && nHeight > 0 )
		{
			mWidth = nWidth;
			mHeight = nHeight;
		}
		redraw();
	}

	@Implementation
	protected void IChangeViewMode( int nViewMode, int nWidth, int nHeight, int nValue1, int nValue2, int nValue3 )
	{
		mEditMode = nViewMode == VIEW_MODE_EDIT;
	}

	@Implementation
	protected void IGetCaretInfo( @ClassName( CARET_INFO ) Object caretInfo )
	{
		if( caretInfo != null )
			set( caretInfo, "bCaret", ( mOpen && mEditMode ) ? 1 : 0 );
	}

	/** EvInterface's order: font name, size, attribute bits, text colour, then what the stand-in does not keep. A preview is no edit. */
	@Implementation
	protected void ISetFontAttribute( String name, int nSize, int nAtt, int nColor, int nBackColor, int nFontType, int nValue1, int nValue2, int nValue3, int nValue4, boolean bPreview )
	{
		if( mOpen && !bPreview )
			edit( SLIDE_NONE, 0, 0 );
		mFontSize = nSize;
		mFontAtt = nAtt;
		mFontColor = nColor;
	}

	@Implementation
	protected void IGetFontAttInfo( @ClassName( FONT_INFO ) Object fontInfo )
	{
		if( fontInfo == null )
			return;
		set( fontInfo, "nFSize", mFontSize );
		set( fontInfo, "nFontAtt", mFontAtt );
		set( fontInfo, "nFColor", mFontColor );
	}

	@Implementation
	protected void IGetConfig( @ClassName( CONFIG_INFO ) Object configInfo )
	{
		if( configInfo == null )
			return;
		set( configInfo, "nTotalPages", mPageCount );
		set( configInfo, "nCurPage", mCurPage );
		set( configInfo, "nZoomRatio", mZoom );
		set( configInfo, "nMinZoom", ZOOM_MIN );
		set( configInfo, "nMaxZoom", ZOOM_MAX );
		set( configInfo, "nFitToWidthZoomValue", fitWidth() );
		set( configInfo, "nFitToHeightZoomValue", fitHeight() );
	}

	@Implementation
	protected void IGetScreenPos( @ClassName( SCREEN_INFO ) Object screenInfo )
	{
		if( screenInfo == null )
			return;
		set( screenInfo, "nWidth", mWidth );
		set( screenInfo, "nHeight", mHeight );
		set( screenInfo, "nCurPage", mCurPage );
		set( screenInfo, "nX", mScrollX );
		set( screenInfo, "nY", mScrollY );
		set( screenInfo, "nZoomRatio", mZoom );
		set( screenInfo, "nFitToWidthZoomValue", fitWidth() );
		set( screenInfo, "nFitToHeightZoomValue", fitHeight() );
	}

	/**
	 * The callers pass: print quality, first page, last page, -, output type, -, print folder, margins.
	 * Pages outside the document are left out; a closed document prints no pages.
	 */
	@Implementation
	protected void ISetPrintEx( int nQuality, int nStartPage, int nEndPage, String mode, int nOutputType, String printOption1, final String printDir, int nMargin1, int nMargin2, int nMargin3, int nMargin4 )
	{
		final int job = ++mPrintJob;
		int first = mOpen ? Math.max( nStartPage, 1 ) : 1;
		int last = mOpen ? Math.min( nEndPage, mPageCount ) : 0;
		int count = 0;
		for( int page = first; page <= last; page++ )
		{
			final int n = ++count;
			post( new Runnable()
			{
				public void run()
				{
					if( job == mPrintJob )
						callback( "OnPrintMode", String.class, printPage( printDir, n ) );
				}
			} );
		}
		final int total = count;
		post( new Runnable()
		{
			public void run()
			{
				if( job == mPrintJob )
					callback( "OnPrintedCount", int.class, total );
			}
		} );
	}

	@Implementation
	protected void ICancel()
	{
		mPrintJob++;
	}

	@Implementation
	protected int ICheckLicense( String licenseKey )
	{
		return LICENSE_INVALID;
	}

	// ---- office editing: zoom, page moves and scrolling, kept edits with undo/redo, saving, slides, sheet input ----

	/** The callers pass: fit flag, zoom (percent x 100), then placement values the stand-in does not use. */
	@Implementation
	protected void ISetZoom( int bFitToWidth, int nZoom, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, int nValue10, int nValue11 )
	{
		zoom( nZoom );
	}

	/** View mode 4 fits the whole page, 1 its width; other modes keep the zoom. */
	@Implementation
	protected void ISetViewMode( int nViewMode )
	{
		if( nViewMode == 4 )
			zoom( Math.min( fitWidth(), fitHeight() ) );
		else if( nViewMode == 1 )
			zoom( fitWidth() );
	}

	/** Scroll types: 0 a screen up, 1 a screen down (on to the next or previous page at its edge), 6 by (dx, dy). */
	@Implementation
	protected void IScroll( int nType, int nValue, int nDx, int nDy, int nPower )
	{
		if( !mOpen )
			return;
		if( nType == 0 && mScrollY == 0 && mCurPage > 1 )
			movePage( mCurPage - 1, Integer.MAX_VALUE );
		else if( nType == 1 && mScrollY >= maxScrollY() && mCurPage < mPageCount )
			movePage( mCurPage + 1, 0 );
		else if( nType == 0 || nType == 1 || nType == 6 )
		{
			scrollTo( mScrollX + ( nType == 6 ? nDx : 0 ), mScrollY + ( nType == 6 ? nDy : nType == 0 ? -mHeight : mHeight ) );
			redraw();
		}
	}

	@Implementation
	protected void IGetScrollInfo_Editor( @ClassName( SCROLL_INFO ) Object scrollInfo )
	{
		if( scrollInfo == null )
			return;
		set( scrollInfo, "nCurPosX", mScrollX );
		set( scrollInfo, "nCurPosY", mScrollY );
		set( scrollInfo, "nWidth", zoomed( mPageWidth ) );
		set( scrollInfo, "nHeight", zoomed( mPageHeight ) );
	}

	/** There is no fling to stop; the redraw ends the Java side's flicking state. */
	@Implementation
	protected void IStopFlicking()
	{
		redraw();
	}

	@Implementation
	protected boolean IDocumentModified()
	{
		return mOpen && mModified;
	}

	@Implementation
	protected void IGetBWPOpInfo( @ClassName( BWP_OP_INFO ) Object info )
	{
		if( info != null )
			set( info, "nStatusOP", undoStatus() );
	}

	@Implementation
	protected long IGetEditStauts()
	{
		return undoStatus();
	}

	/** 1 undoes the last kept edit, 0 redoes the last undone one. */
	@Implementation
	protected void IRedoUndo( int nDirection )
	{
		final boolean undo = nDirection == 1;
		ArrayDeque<Kept> from = undo ? mUndo : mRedo;
		if( !mOpen || from.isEmpty() )
			return;
		final Kept state = from.pop();
		( undo ? mRedo : mUndo ).push( new Kept( this, state.action, state.page1, state.page2 ) );
		mFontSize = state.fontSize;
		mFontAtt = state.fontAtt;
		mFontColor = state.fontColor;
		mPageCount = state.pages;
		mCurPage = Math.min( mCurPage, mPageCount );
		mObjects = state.objects;
		mCells = state.cells;
		if( state.typed != null )
			mTyping.restore( state.typed );
		mModified = true;
		// the slide list is told what the step does to it: an undone add deletes, an undone move moves back
		final int action = !undo || state.action == SLIDE_MOVE ? state.action : state.action == SLIDE_ADD ? SLIDE_DELETE : state.action == SLIDE_DELETE ? SLIDE_ADD : SLIDE_NONE;
		final int page1 = undo && state.action == SLIDE_MOVE ? state.page2 : state.action == SLIDE_NONE ? mCurPage : state.page1;
		final int page2 = undo && state.action == SLIDE_MOVE ? state.page1 : state.page2;
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnUndoOrRedo", boolean.class, undo, int.class, action, int.class, page1, int.class, page2 );
				draw( DRAW );
				callback( "OnPageMove", int.class, mCurPage, int.class, mPageCount, int.class, 0 );
			}
		} );
	}

	/** The callers pass: rows, columns, line colour, style. */
	@Implementation
	protected void ICreateTable( int nRows, int nCols, int nColor, int nStyle )
	{
		if( nRows > 0 && nCols > 0 )
			insert( "table " + nRows + "x" + nCols + " style " + nStyle, false );
	}

	@Implementation
	protected void IInsertShape( int nType )
	{
		insert( "shape " + nType, false );
	}

	@Implementation
	protected void IInsertShapeStyle( int nType, int nStyle )
	{
		insert( "shape " + nType + " style " + nStyle, false );
	}

	/** A replacing insert takes the place of the last image; a size of 0 is the bitmap's own. */
	@Implementation
	protected void IImageInsert( String path, Bitmap bitmap, int nWidth, int nHeight, boolean bReplace )
	{
		int w = nWidth > 0 || bitmap == null ? nWidth : bitmap.getWidth();
		int h = nHeight > 0 || bitmap == null ? nHeight : bitmap.getHeight();
		insert( "image " + w + "x" + h, bReplace );
	}

	/**
	 * Writes the open document to the path: a copy of its file (for a new document, which has none,
	 * a small package of its type with its kept cells and slides: OfficePackage), or for
	 * a path ending in .pdf one plain page per page; then OnSaveDoc. Saving the document itself,
	 * not a PDF export, ends its modified state.
	 */
	@Implementation
	protected void ISaveDocument( String filePath, int nSaveFormat )
	{
		if( !mOpen )
			return;
		// a PDF is saved as itself; another document exported to a .pdf path gets plain pages
		boolean pdf = filePath != null && filePath.toLowerCase().endsWith( ".pdf" ) && ( mPath == null || !mPath.toLowerCase().endsWith( ".pdf" ) );
		int result = SAVE_OK;
		try
		{
			File target = new File( filePath );
			if( pdf )
				writePdf( target );
			else
			{
				File source = mPath == null ? null : new File( mPath );
				byte[] data = source != null && source.isFile() ? read( source ) : OfficePackage.of( filePath, mCells, mPageCount );
				data = mTyping.saved( data );
				OutputStream out = new FileOutputStream( target );
				try
				{
					out.write( data );
				}
				finally
				{
					out.close();
				}
				mModified = false;
			}
		}
		catch( IOException | RuntimeException e )
		{
			result = SAVE_WRITE_ERROR;
		}
		final int saved = result;
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnSaveDoc", int.class, saved );
			}
		} );
	}

	/**
	 * Slide manager types, as PPTMainActivity passes them with a 1-based slide: 0 duplicates it, 1
	 * adds a new slide after it, 2 deletes it, 3 moves it one on, 4 one back.
	 */
	@Implementation
	protected void ISlideManage( int nType, int nPage, int nExtra )
	{
		if( !mOpen || nPage < 1 || nPage > mPageCount )
			return;
		if( nType == 0 || nType == 1 )
		{
			edit( SLIDE_ADD, nPage + 1, 0 );
			mPageCount++;
		}
		else if( nType == 2 && mPageCount > 1 )
		{
			edit( SLIDE_DELETE, nPage, 0 );
			mPageCount--;
			mCurPage = Math.min( mCurPage, mPageCount );
		}
		else if( nType == 3 && nPage < mPageCount )
			edit( SLIDE_MOVE, nPage, nPage + 1 );
		else if( nType == 4 && nPage > 1 )
			edit( SLIDE_MOVE, nPage, nPage - 1 );
		else
			return;
		movePage( mCurPage, mScrollY );
	}

	/** The callers pass: show width and height (0 keeps the screen's), first slide (0 the first one), then show options. */
	@Implementation
	protected void ISlideShow( int nWidth, int nHeight, int nStartPage, int nMode, int nEffect, boolean bValue1, boolean bValue2 )
	{
		if( nWidth > 0 && nHeight > 0 )
		{
			mWidth = nWidth;
			mHeight = nHeight;
		}
		showSlide( Math.max( nStartPage, 1 ) );
	}

	/** OnCoreNotify's code for a slide show that has gone past its last slide. */
	private static final int SHOW_END = 14;

	/**
	 * Play types: 1 previous slide, 2 next slide (round again when repeating; else past the last
	 * slide the show stays there and reports its end, OnCoreNotify 14), 5 the given slide.
	 */
	@Implementation
	protected void ISlideShowPlay( int nPlayType, int nPage, int nIndex, boolean bRepeat )
	{
		int page = nPlayType == 1 ? mCurPage - 1 : nPlayType == 2 ? mCurPage + 1 : nPlayType == 5 ? nPage : mCurPage;
		if( bRepeat && page > mPageCount )
			page = 1;
		else if( mOpen && nPlayType == 2 && page > mPageCount )
		{
			post( new Runnable()
			{
				public void run()
				{
					callback( "OnCoreNotify", int.class, SHOW_END );
				}
			} );
			return;
		}
		showSlide( page );
	}

	/** The stand-in's slides have no transition effects: a turn shows the slide at once. */
	@Implementation
	protected boolean IIsNoneEffect( int nPlayType, int nPage )
	{
		return mOpen;
	}

	/** No effect is ever playing, so the show has no effect frames to draw or continue. */
	@Implementation
	protected boolean IIsSlideShow()
	{
		return false;
	}

	/** 1 while the show is on its last slide, so the show's screens end it there. */
	@Implementation
	protected int IIsLastSlideShow( boolean bRepeat )
	{
		return mOpen && mCurPage >= mPageCount ? 1 : 0;
	}

	/** The sheet's input field takes focus: the cell's formats are reported before OnSheetFocus. */
	@Implementation
	protected void ISheetFocus()
	{
		if( !mOpen )
			return;
		post( new Runnable()
		{
			public void run()
			{
				draw( DRAW_CELL );
				callback( "OnSheetFocus" );
			}
		} );
	}

	/** The text typed so far in the input field, read from the sheet editor. */
	@Implementation
	protected void ICharInput()
	{
		if( mOpen )
			mCellInput = ( String )callback( "OnGetFormulaFieldText" );
	}

	/**
	 * Ends input into the active cell: its text is kept, then the active cell moves for fields 2
	 * (down), 3 (right), 4 (up) and 5 (left), and the field shows the new cell's text.
	 */
	@Implementation
	protected void ISheetInputField( final int nField )
	{
		if( !mOpen )
			return;
		String text = ( String )callback( "OnGetFormulaFieldText" );
		if( text == null )
			text = mCellInput;
		mCellInput = null;
		if( text != null && !text.equals( cellText() ) )
		{
			edit( SLIDE_NONE, 0, 0 );
			if( text.length() == 0 )
				mCells.remove( cellKey() );
			else
				mCells.put( cellKey(), text );
		}
		mCellRow = Math.max( 0, mCellRow + ( nField == 2 ? 1 : nField == 4 ? -1 : 0 ) );
		mCellCol = Math.max( 0, mCellCol + ( nField == 3 ? 1 : nField == 5 ? -1 : 0 ) );
		final boolean moved = nField >= 2 && nField <= 5;
		final String shown = cellText();
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnSheetInputField", int.class, 1, int.class, nField );
				if( moved )
					callback( "OnSetFormulaFieldText", String.class, shown );
				draw( DRAW_CELL );
			}
		} );
	}

	// ---- typing at the caret of a document in edit mode (Typing) ----

	/**
	 * The callers pass the string, its length, how many characters in front of the caret it takes
	 * the place of, and 1 while the keyboard still composes it: the next string that replaces it
	 * belongs to the same edit.
	 */
	@Implementation
	protected void IInsertString( String text, int nLength, int nReplaced, int bComposing )
	{
		if( !hasDocument() || !mEditMode || text == null )
			return;
		if( !mTyping.composes( nReplaced ) )
			edit( SLIDE_NONE, 0, 0 );
		mTyping.insert( text, nReplaced, bComposing != 0 );
		mModified = true;
		redraw();
	}

	/** Type 0 puts the character at the caret; type 2 is a key: 8, the backspace, takes the character in front of it. */
	@Implementation
	protected void ICharInsert( int nType, int nChar, int nOption )
	{
		if( nType == 0 )
			IInsertString( new String( Character.toChars( nChar ) ), 1, 0, 0 );
		else if( nType == 2 && nChar == 8 && hasDocument() && mEditMode && !mTyping.before( 1 ).isEmpty() )
		{
			edit( SLIDE_NONE, 0, 0 );
			mTyping.backspace();
			redraw();
		}
	}

	@Implementation
	protected String IGetCaretBeforeString( int nLength )
	{
		return hasDocument() && mEditMode ? mTyping.before( nLength ) : null;
	}

	@Implementation
	protected String IGetCaretAfterString( int nLength )
	{
		return hasDocument() && mEditMode ? mTyping.after( nLength ) : null;
	}

	/** The state of the open document's kept edits before one edit, with what that edit did to the slides. */
	private static final class Kept
	{
		final int fontSize;
		final int fontAtt;
		final int fontColor;
		final int pages;
		final List<String> objects;
		final Map<String, String> cells;
		final Typing.State typed;
		final int action;
		final int page1;
		final int page2;

		Kept( ShadowEvNative doc, int action, int page1, int page2 )
		{
			fontSize = doc.mFontSize;
			fontAtt = doc.mFontAtt;
			fontColor = doc.mFontColor;
			pages = doc.mPageCount;
			objects = new ArrayList<String>( doc.mObjects );
			cells = new HashMap<String, String>( doc.mCells );
			typed = doc.mTyping == null ? null : doc.mTyping.state();
			this.action = action;
			this.page1 = page1;
			this.page2 = page2;
		}
	}

	/** Keeps the state before an edit for undo; the caller then changes it. */
	private void edit( int action, int page1, int page2 )
	{
		mUndo.push( new Kept( this, action, page1, page2 ) );
		mRedo.clear();
		mModified = true;
	}

	private void insert( String object, boolean replace )
	{
		if( !mOpen )
			return;
		edit( SLIDE_NONE, 0, 0 );
		String kind = object.substring( 0, object.indexOf( ' ' ) + 1 );
		for( int i = mObjects.size() - 1; replace && i >= 0; i-- )
			if( mObjects.get( i ).startsWith( kind ) )
			{
				mObjects.remove( i );
				break;
			}
		mObjects.add( object );
		redraw();
	}

	private int undoStatus()
	{
		return ( mUndo.isEmpty() ? 0 : CAN_UNDO ) | ( mRedo.isEmpty() ? 0 : CAN_REDO );
	}

	private String cellKey()
	{
		return mCurPage + ":" + mCellRow + ":" + mCellCol;
	}

	private String cellText()
	{
		String text = mCells.get( cellKey() );
		return text == null ? "" : text;
	}

	/** Goes to the page (an error outside the document) at the given scroll position, redraws and reports the page. */
	private void movePage( int page, int scrollY )
	{
		final int error = ( page < 1 || page > mPageCount ) ? 1 : 0;
		if( error == 0 )
		{
			mCurPage = page;
			scrollTo( mScrollX, scrollY );
		}
		post( new Runnable()
		{
			public void run()
			{
				draw( DRAW );
				callback( "OnPageMove", int.class, mCurPage, int.class, mPageCount, int.class, error );
			}
		} );
	}

	private void showSlide( int page )
	{
		if( !mOpen )
			return;
		movePage( Math.max( 1, Math.min( page, mPageCount ) ), 0 );
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnPptSlideShowEffectEnd" );
			}
		} );
	}

	private void zoom( int zoom )
	{
		if( !mOpen )
			return;
		mZoom = Math.max( ZOOM_MIN, Math.min( zoom, ZOOM_MAX ) );
		scrollTo( mScrollX, mScrollY );
		redraw( DRAW_ZOOM );
	}

	private void scrollTo( int x, int y )
	{
		mScrollX = Math.max( 0, Math.min( x, zoomed( mPageWidth ) - mWidth ) );
		mScrollY = Math.max( 0, Math.min( y, maxScrollY() ) );
	}

	private int maxScrollY()
	{
		return Math.max( 0, zoomed( mPageHeight ) - mHeight );
	}

	private int zoomed( int size )
	{
		return ( int )( ( long )size * mZoom / ZOOM_100 );
	}

	private int fitWidth()
	{
		return mPageWidth > 0 ? ( int )( ( long )ZOOM_100 * mWidth / mPageWidth ) : ZOOM_100;
	}

	private int fitHeight()
	{
		return mPageHeight > 0 ? ( int )( ( long )ZOOM_100 * mHeight / mPageHeight ) : ZOOM_100;
	}

	/** A PDF with one plain page per document page. */
	private void writePdf( File target ) throws IOException
	{
		List<Bitmap> pages = new ArrayList<Bitmap>();
		try
		{
			for( int i = 0; i < mPageCount; i++ )
			{
				Bitmap page = Bitmap.createBitmap( PRINT_WIDTH, PRINT_HEIGHT, Bitmap.Config.ARGB_8888 );
				paintPage( page );
				pages.add( page );
			}
			PdfPages.write( target, pages );
		}
		finally
		{
			for( Bitmap page : pages )
				page.recycle();
		}
	}

	/** The pptx's slide parts; 1 when it has none. */
	static int countSlides( File file ) throws IOException
	{
		ZipFile zip = new ZipFile( file );
		try
		{
			int count = 0;
			for( Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
				if( SLIDE_PART.matcher( e.nextElement().getName() ).matches() )
					count++;
			return Math.max( count, 1 );
		}
		finally
		{
			zip.close();
		}
	}

	private void open( String path, int width, int height )
	{
		mWidth = width;
		mHeight = height;
		File file = path == null ? null : new File( path );
		if( file == null || !file.isFile() || !file.canRead() )
		{
			failed();
			return;
		}
		mDocument = new OpenDocument( file );
		int pages;
		String name = path.toLowerCase();
		try
		{
			pages = name.endsWith( ".pdf" ) ? countPdfPages( file ) : name.endsWith( ".pptx" ) || name.endsWith( ".ppsx" ) ? countSlides( file ) : 1;
		}
		catch( IOException e )
		{
			failed();
			return;
		}
		mPath = path;
		loaded( pages );
	}

	/** The page objects of the file; 1 when none can be seen (e.g. in compressed streams). */
	static int countPdfPages( File file ) throws IOException
	{
		Matcher m = PDF_PAGE.matcher( new String( read( file ), StandardCharsets.ISO_8859_1 ) );
		int count = 0;
		while( m.find() )
			count++;
		return Math.max( count, 1 );
	}

	private static byte[] read( File file ) throws IOException
	{
		byte[] data = new byte[ ( int )file.length() ];
		InputStream in = new FileInputStream( file );
		try
		{
			int off = 0;
			while( off < data.length )
			{
				int n = in.read( data, off, data.length - off );
				if( n < 0 )
					break;
				off += n;
			}
		}
		finally
		{
			in.close();
		}
		return data;
	}

	private void loaded( int pages )
	{
		mOpen = true;
		mPageCount = pages;
		mCurPage = 1;
		mPenMode = PEN_NONE;
		mFontSize = 0;
		mFontAtt = 0;
		mFontColor = 0;
		mPageWidth = mWidth;
		mPageHeight = mHeight;
		mZoom = ZOOM_100;
		mScrollX = 0;
		mScrollY = 0;
		mModified = false;
		mObjects = new ArrayList<String>();
		mCells = new HashMap<String, String>();
		mCellRow = 0;
		mCellCol = 0;
		mTyping = new Typing( mDocument );
		mUndo.clear();
		mRedo.clear();
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnLoadComplete", int.class, 0 );
				draw( DRAW );
				callback( "OnPageMove", int.class, mCurPage, int.class, mPageCount, int.class, 0 );
				callback( "OnTotalLoadComplete" );
			}
		} );
	}

	private void failed()
	{
		mOpen = false;
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnLoadFail", int.class, LOAD_FAIL_UNREADABLE );
			}
		} );
	}

	private void redraw()
	{
		redraw( DRAW );
	}

	private void redraw( final int callId )
	{
		if( !mOpen )
			return;
		post( new Runnable()
		{
			public void run()
			{
				draw( callId );
			}
		} );
	}

	/** Asks the Java side for its bitmap, paints the plain page on it at the zoom and scroll, and reports the drawing. */
	private void draw( int callId )
	{
		if( mWidth <= 0 || mHeight <= 0 )
			return;
		Bitmap bitmap = ( Bitmap )callback( "GetBitmap", int.class, mWidth, int.class, mHeight, boolean.class, true );
		if( bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() )
		{
			Canvas canvas = new Canvas( bitmap );
			canvas.drawColor( Color.LTGRAY );
			paintPage( canvas, -mScrollX, -mScrollY, zoomed( mPageWidth ), zoomed( mPageHeight ) );
		}
		callback( "OnDrawBitmap", int.class, callId, int.class, 0, int.class, 0 );
	}

	/** Paints the n-th printed page plain on the Java side's print bitmap and saves it; null if it cannot be written. */
	private String printPage( String printDir, int n )
	{
		Bitmap bitmap = ( Bitmap )callback( "GetPrintBitmap", int.class, PRINT_WIDTH, int.class, PRINT_HEIGHT );
		if( bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() )
			bitmap = Bitmap.createBitmap( PRINT_WIDTH, PRINT_HEIGHT, Bitmap.Config.RGB_565 );
		paintPage( bitmap );
		File file = new File( printDir, String.format( "print_%04d.png", n ) );
		try
		{
			OutputStream out = new FileOutputStream( file );
			try
			{
				bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			}
			finally
			{
				out.close();
			}
		}
		catch( IOException e )
		{
			return null;
		}
		return file.getAbsolutePath();
	}

	private static void paintPage( Bitmap bitmap )
	{
		paintPage( new Canvas( bitmap ), 0, 0, bitmap.getWidth(), bitmap.getHeight() );
	}

	private static void paintPage( Canvas canvas, int left, int top, int width, int height )
	{
		Paint paint = new Paint();
		paint.setColor( Color.WHITE );
		canvas.drawRect( left, top, left + width, top + height, paint );
		paint.setStyle( Paint.Style.STROKE );
		paint.setColor( Color.GRAY );
		canvas.drawRect( left, top, left + width - 1, top + height - 1, paint );
	}

	private void post( Runnable r )
	{
		mHandler.post( r );
	}

	/** Calls one of EvNative's private engine callbacks: pairs of parameter type and value. */
	private Object callback( String name, Object... typesAndValues )
	{
		ClassParameter<?>[] params = new ClassParameter<?>[ typesAndValues.length / 2 ];
		for( int i = 0; i < params.length; i++ )
			params[ i ] = param( ( Class<?> )typesAndValues[ 2 * i ], typesAndValues[ 2 * i + 1 ] );
		return ReflectionHelpers.callInstanceMethod( mNative, name, params );
	}

	@SuppressWarnings( "unchecked" )
	private static <T> ClassParameter<T> param( Class<T> type, Object value )
	{
		return new ClassParameter<T>( type, ( T )value );
	}

	private static void set( Object target, String field, int value )
	{
		try
		{
			ReflectionHelpers.setField( target, field, value );
		}
		catch( RuntimeException e )
		{
			// a record without this field keeps its value
		}
	}
}
