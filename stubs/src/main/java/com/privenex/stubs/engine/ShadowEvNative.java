/*
 * Stand-in for the native document engine (the libraries behind
 * com.privenex.office.evengine.EvNative), as a Robolectric shadow of EvNative.
 */
package com.privenex.stubs.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native document engine behind com.privenex.office.evengine.EvNative (its
 * libraries cannot be had). Registered as a Robolectric shadow, it answers the engine calls the
 * Java side waits on, in the engine's order: opening a document (IOpen, IOpenEx, INewDocument)
 * gives OnLoadComplete, GetBitmap(w, h, true), OnDrawBitmap, OnPageMove and OnTotalLoadComplete;
 * IMovePage, IReDraw and IChangeScreen redraw; IClose gives OnCloseDoc. A missing or unreadable
 * file gives OnLoadFail. Documents have one page, a PDF as many as its page objects; pages are
 * painted plain white with a grey edge. The licence check never reports a valid licence. Every
 * other engine call keeps Robolectric's default answer (0, false or null).
 * ISetPrintEx writes a plain page image per page into the print folder: OnPrintMode each, then OnPrintedCount.
 * An open document in edit mode (IChangeViewMode 0) has a caret, reported by IGetCaretInfo; the
 * font attributes set with ISetFontAttribute are kept for the open document and reported by IGetFontAttInfo.
 */
@Implements( className = ShadowEvNative.EV_NATIVE, isInAndroidSdk = false )
public class ShadowEvNative
{
	static final String EV_NATIVE = "com.privenex.office.evengine.EvNative";
	private static final String CONFIG_INFO = "com.privenex.office.evengine.EV$CONFIG_INFO";
	private static final String SCREEN_INFO = "com.privenex.office.evengine.EV$SCREEN_INFO";
	private static final String CARET_INFO = "com.privenex.office.evengine.EV$CARET_INFO";
	private static final String FONT_INFO = "com.privenex.office.evengine.EV$FONT_INFO";
	/** IChangeViewMode's edit mode; the other modes only view. */
	private static final int VIEW_MODE_EDIT = 0;

	/** OnLoadFail code for a file that is missing or cannot be read. */
	public static final int LOAD_FAIL_UNREADABLE = -1;
	/** Engine licence answer "invalid"; the stand-in gives no other. */
	public static final int LICENSE_INVALID = 0;
	private static final int ZOOM_100 = 100;
	/** Print page images: an A4 page at 72 dpi, whatever quality is asked for. */
	private static final int PRINT_WIDTH = 595;
	private static final int PRINT_HEIGHT = 842;

	private static final Pattern PDF_PAGE = Pattern.compile( "/Type\\s*/Page(?![A-Za-z])" );

	@RealObject
	private Object mNative;

	private final Handler mHandler = new Handler( Looper.getMainLooper() );
	private boolean mOpen = false;
	private int mPageCount = 0;
	private int mCurPage = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mPrintJob = 0;
	private boolean mEditMode = false;
	private int mFontSize = 0;
	private int mFontAtt = 0;
	private int mFontColor = 0;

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
		final int ok = PageMap.imagesToPdf( imagePaths, outputPath ) ? 1 : 0;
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

	@Implementation
	protected void INewDocument( String path, int nFileType, int nWidth, int nHeight, int nUnitType, int nPageStyle, int nRatio, String bookMarkTitle, String password )
	{
		mWidth = nWidth;
		mHeight = nHeight;
		loaded( 1 );
	}

	/** Closing answers at once, while the Java side's listeners are still set. */
	@Implementation
	protected void IClose()
	{
		mHandler.removeCallbacksAndMessages( null );
		mOpen = false;
		mPageCount = 0;
		mCurPage = 0;
		callback( "OnCloseDoc" );
	}

	/** Move types: 0 first, 1 last, 2 previous, 3 next, 6 the given page. */
	@Implementation
	protected void IMovePage( int nMoveType, int nPage )
	{
		if( !mOpen )
			return;
		int page = mCurPage;
		switch( nMoveType )
		{
			case 0: page = 1; break;
			case 1: page = mPageCount; break;
			case 2: page = mCurPage - 1; break;
			case 3: page = mCurPage + 1; break;
			case 6: page = nPage; break;
		}
		final int error = ( page < 1 || page > mPageCount ) ? 1 : 0;
		if( error == 0 )
			mCurPage = page;
		post( new Runnable()
		{
			public void run()
			{
				draw();
				callback( "OnPageMove", int.class, mCurPage, int.class, mPageCount, int.class, error );
			}
		} );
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

	/** EvInterface's order: font name, size, attribute bits, text colour, then what the stand-in does not keep. */
	@Implementation
	protected void ISetFontAttribute( String name, int nSize, int nAtt, int nColor, int nBackColor, int nFontType, int nValue1, int nValue2, int nValue3, int nValue4, boolean bPreview )
	{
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
		set( configInfo, "nZoomRatio", ZOOM_100 );
		set( configInfo, "nMinZoom", ZOOM_100 );
		set( configInfo, "nMaxZoom", ZOOM_100 );
		set( configInfo, "nFitToWidthZoomValue", ZOOM_100 );
		set( configInfo, "nFitToHeightZoomValue", ZOOM_100 );
	}

	@Implementation
	protected void IGetScreenPos( @ClassName( SCREEN_INFO ) Object screenInfo )
	{
		if( screenInfo == null )
			return;
		set( screenInfo, "nWidth", mWidth );
		set( screenInfo, "nHeight", mHeight );
		set( screenInfo, "nCurPage", mCurPage );
		set( screenInfo, "nZoomRatio", ZOOM_100 );
		set( screenInfo, "nFitToWidthZoomValue", ZOOM_100 );
		set( screenInfo, "nFitToHeightZoomValue", ZOOM_100 );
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
		int pages;
		try
		{
			pages = path.toLowerCase().endsWith( ".pdf" ) ? countPdfPages( file ) : 1;
		}
		catch( IOException e )
		{
			failed();
			return;
		}
		loaded( pages );
	}

	/** The page objects of the file; 1 when none can be seen (e.g. in compressed streams). */
	static int countPdfPages( File file ) throws IOException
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
		Matcher m = PDF_PAGE.matcher( new String( data, StandardCharsets.ISO_8859_1 ) );
		int count = 0;
		while( m.find() )
			count++;
		return Math.max( count, 1 );
	}

	private void loaded( int pages )
	{
		mOpen = true;
		mPageCount = pages;
		mCurPage = 1;
		mFontSize = 0;
		mFontAtt = 0;
		mFontColor = 0;
		post( new Runnable()
		{
			public void run()
			{
				callback( "OnLoadComplete", int.class, 0 );
				draw();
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
		if( !mOpen )
			return;
		post( new Runnable()
		{
			public void run()
			{
				draw();
			}
		} );
	}

	/** Asks the Java side for its bitmap, paints the plain page on it and reports the drawing. */
	private void draw()
	{
		if( mWidth <= 0 || mHeight <= 0 )
			return;
		Bitmap bitmap = ( Bitmap )callback( "GetBitmap", int.class, mWidth, int.class, mHeight, boolean.class, true );
		if( bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() )
			paintPage( bitmap );
		callback( "OnDrawBitmap", int.class, 0, int.class, 0, int.class, 0 );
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
		Canvas canvas = new Canvas( bitmap );
		canvas.drawColor( Color.WHITE );
		Paint edge = new Paint();
		edge.setStyle( Paint.Style.STROKE );
		edge.setColor( Color.GRAY );
		canvas.drawRect( 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, edge );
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
