/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): the PDF viewer's
 * touches on the open PDF, read against the PDF's own words (PdfText): the word that a touch
 * selects, and where on the page a touch or an annotation lies.
 */
package com.privenex.stubs.engine;

import android.graphics.Rect;

import java.io.File;

/**
 * The open PDF's selection. The shown page fills its frame on screen (the page at the engine's
 * zoom, less its scroll), so a point on screen maps onto the page's /MediaBox and back. A double
 * tap selects the word under it; a tap off the selected word drops the selection.
 */
final class PdfTouch
{
	/** OnObjectPoints' object type of marked text. */
	private static final int TYPE_TEXT = 3;
	/** A sticky note's icon, in points. */
	private static final float NOTE_SIZE = 24;

	private final OpenDocument mDocument;
	private final File mFile;
	private PdfText mText = null;
	private PdfText.Word mWord = null;
	private int mPage = 0;

	PdfTouch( OpenDocument document, File file )
	{
		mDocument = document;
		mFile = file;
	}

	boolean isFor( OpenDocument document )
	{
		return mDocument == document;
	}

	/** On a double tap, selects the word at (x, y) of the page shown in the frame; on a tap, drops the selection unless it is on the word. True when the selection changed. */
	boolean select( boolean doubleTap, int x, int y, int page, Rect frame )
	{
		float[] p = toPage( x, y, page, frame );
		if( doubleTap )
		{
			PdfText.Word word = p == null ? null : text().wordAt( page, p[ 0 ], p[ 1 ] );
			if( word == null || ( word == mWord && page == mPage ) )
				return false;
			mWord = word;
			mPage = page;
			return true;
		}
		if( mWord == null || ( page == mPage && p != null && mWord.contains( p[ 0 ], p[ 1 ] ) ) )
			return false;
		clear();
		return true;
	}

	boolean hasSelection()
	{
		return mWord != null;
	}

	int selectedPage()
	{
		return mPage;
	}

	String selectedText()
	{
		return mWord == null ? "" : mWord.text.toString();
	}

	void clear()
	{
		mWord = null;
	}

	/**
	 * The selection as OnObjectPoints gives it (see EV.EDITOR_OBJECT_POINTARRAY): editing state,
	 * type 3 (text), edit info, one marked rect, angle, then the word's corners on screen as start
	 * and end, again as the editing points, its start on the page and its size. No selection: all 0.
	 */
	int[] objectPoints( int page, Rect frame )
	{
		if( mWord == null || page != mPage )
			return new int[ 17 ];
		Rect r = toScreen( page, mWord.left, mWord.top, mWord.right, mWord.bottom, frame );
		return new int[] { 0, TYPE_TEXT, 0, 1, 0, r.left, r.top, r.right, r.bottom, r.left, r.top, r.right, r.bottom,
				r.left - frame.left, r.top - frame.top, r.width(), r.height() };
	}

	/** A sticky note's rect at (x, y): left, top, right, bottom on the page; null off the page. */
	float[] noteAt( int x, int y, int page, Rect frame )
	{
		float[] p = toPage( x, y, page, frame );
		return p == null ? null : new float[] { p[ 0 ], p[ 1 ], p[ 0 ] + NOTE_SIZE, p[ 1 ] - NOTE_SIZE };
	}

	/** A rect on the page (left, top, right, bottom in its units) on screen. */
	Rect toScreen( int page, float left, float top, float right, float bottom, Rect frame )
	{
		float[] box = text().mediaBox( page );
		float sx = frame.width() / ( box[ 2 ] - box[ 0 ] );
		float sy = frame.height() / ( box[ 3 ] - box[ 1 ] );
		return new Rect( Math.round( frame.left + ( Math.min( left, right ) - box[ 0 ] ) * sx ), Math.round( frame.top + ( box[ 3 ] - Math.max( top, bottom ) ) * sy ),
				Math.round( frame.left + ( Math.max( left, right ) - box[ 0 ] ) * sx ), Math.round( frame.top + ( box[ 3 ] - Math.min( top, bottom ) ) * sy ) );
	}

	/** A point on screen on the page: x, y in its units; null off the page. */
	private float[] toPage( int x, int y, int page, Rect frame )
	{
		if( !frame.contains( x, y ) )
			return null;
		float[] box = text().mediaBox( page );
		return new float[] { box[ 0 ] + ( x - frame.left ) * ( box[ 2 ] - box[ 0 ] ) / frame.width(), box[ 3 ] - ( y - frame.top ) * ( box[ 3 ] - box[ 1 ] ) / frame.height() };
	}

	private PdfText text()
	{
		if( mText == null )
			mText = new PdfText( mFile );
		return mText;
	}
}
