/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): maps points between
 * the screen, the document and a page image (IGetTouchInfo, IGetTouchInfoEX), sizes the page
 * images of IGetPageToBitmap and makes IGetImgToPDF's PDF from page images (with
 * IGetImgToPDFWithMemo, the memos' text on their pages).
 */
package com.privenex.stubs.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's page is an A4 sheet, measured in twips in the document; on screen it fills the
 * engine's bitmap. A TOUCH_INFO's bSPos says what is asked: 1 whether a screen point is on the
 * shown page (bResult 1 or 0), 16 where a document point lies on screen, 17 where a screen point
 * lies in the document.
 */
final class PageMap
{
	static final int PAGE_WIDTH = 11906;
	static final int PAGE_HEIGHT = 16838;
	/** Twips per unit of the app's zoom scale: 15 twips a pixel at 96 dpi, 10000 = 100 %. */
	private static final long TWIPS_AT_ZOOM = 15L * 10000;
	private static final int ON_PAGE = 1;
	private static final int TO_SCREEN = 16;
	private static final int TO_DOCUMENT = 17;

	private PageMap()
	{
	}

	/** For a page shown (0 for none) over a bitmap of width x height. */
	static void touch( Object info, int shownPage, int width, int height )
	{
		if( width <= 0 || height <= 0 )
			return;
		int x = get( info, "nX" );
		int y = get( info, "nY" );
		switch( get( info, "bSPos" ) )
		{
			case ON_PAGE:
				boolean on = shownPage > 0 && get( info, "nPage" ) == shownPage && x >= 0 && y >= 0 && x < width && y < height;
				set( info, "bResult", on ? 1 : 0 );
				break;
			case TO_SCREEN:
				set( info, "nX", ratio( x, width, PAGE_WIDTH ) );
				set( info, "nY", ratio( y, height, PAGE_HEIGHT ) );
				break;
			case TO_DOCUMENT:
				set( info, "nX", ratio( x, PAGE_WIDTH, width ) );
				set( info, "nY", ratio( y, PAGE_HEIGHT, height ) );
				break;
		}
	}

	/** The same on a page image drawn at (nXOffset, nYOffset) with the zoom nZoomScale. */
	static void touchOnImage( Object info )
	{
		int zoom = get( info, "nZoomScale" );
		if( zoom <= 0 )
			return;
		int x = get( info, "nX" );
		int y = get( info, "nY" );
		int left = get( info, "nXOffset" );
		int top = get( info, "nYOffset" );
		switch( get( info, "bSPos" ) )
		{
			case TO_SCREEN:
				set( info, "nX", left + ratio( x, zoom, TWIPS_AT_ZOOM ) );
				set( info, "nY", top + ratio( y, zoom, TWIPS_AT_ZOOM ) );
				break;
			case TO_DOCUMENT:
				set( info, "nX", ratio( x - left, TWIPS_AT_ZOOM, zoom ) );
				set( info, "nY", ratio( y - top, TWIPS_AT_ZOOM, zoom ) );
				break;
		}
	}

	/** The zoom at which the page just fits width x height. */
	static int fitZoom( int width, int height )
	{
		return ( int )Math.min( width * TWIPS_AT_ZOOM / PAGE_WIDTH, height * TWIPS_AT_ZOOM / PAGE_HEIGHT );
	}

	/** A length in twips at a zoom, in pixels. */
	static int scaled( int twips, int zoom )
	{
		return ( int )( twips * ( long )zoom / TWIPS_AT_ZOOM );
	}

	/** value * to / from, rounded: a point mapped there and back stays where it was. */
	private static int ratio( int value, long to, long from )
	{
		return ( int )Math.round( ( double )value * to / from );
	}

	/** The memos (EV.MEMO_INFO: page of the PDF from 1, point on its page image, text) as notes. */
	static List<PdfPages.Note> notes( Object[] memoInfos )
	{
		List<PdfPages.Note> notes = new ArrayList<PdfPages.Note>();
		for( Object memo : memoInfos )
		{
			String text = ReflectionHelpers.getField( memo, "strNoteContents" );
			notes.add( new PdfPages.Note( get( memo, "nPage" ), get( memo, "nX" ), get( memo, "nY" ), text == null ? "" : text ) );
		}
		return notes;
	}

	/** Writes a PDF with one page per image file, in their order, the notes on their pages; false if an image cannot be read or the PDF written. */
	static boolean imagesToPdf( String[] imagePaths, List<PdfPages.Note> notes, String outputPath )
	{
		List<Bitmap> pages = new ArrayList<Bitmap>();
		try
		{
			for( String path : imagePaths )
			{
				byte[] image = Files.readAllBytes( new File( path ).toPath() );
				Bitmap page = BitmapFactory.decodeByteArray( image, 0, image.length );
				if( page == null )
					return false;
				pages.add( page );
			}
			PdfPages.write( new File( outputPath ), pages, notes );
			return true;
		}
		catch( IOException e )
		{
			return false;
		}
	}

	private static int get( Object info, String field )
	{
		return ( Integer )ReflectionHelpers.getField( info, field );
	}

	private static void set( Object info, String field, int value )
	{
		ReflectionHelpers.setField( info, field, value );
	}
}
