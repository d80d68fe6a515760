/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): what the engine keeps
 * for the open document besides its pages: its file, its text (as typing changes it), the find
 * position, and a PDF's annotations and outline.
 */
package com.privenex.stubs.engine;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One open document, made at each open. */
final class OpenDocument
{
	/** find's answer when the document holds no match. */
	static final int NOT_FOUND = 0;
	/** find's answer when the matches have run out in the search's direction; the next find starts over. */
	static final int END_REACHED = -1;

	private final File mFile;
	private List<String> mText = null;
	private String mWord = null;
	private boolean mMatchCase = false;
	private boolean mWholeWord = false;
	/** The page of each match, in the document's order. */
	private final List<Integer> mMatches = new ArrayList<Integer>();
	private int mMatch = -1;

	private final List<Annotation> mAnnotations = new ArrayList<Annotation>();
	private int mLastHandle = 0;
	private boolean mAnnotationsChanged = false;
	private PdfOutline mOutline = null;

	OpenDocument( File file )
	{
		mFile = file;
	}

	boolean isPdf()
	{
		return mFile.getName().toLowerCase().endsWith( ".pdf" );
	}

	/**
	 * The page of the next match of the word (the previous one when backward) after the last one
	 * found; the same word with the same options goes on from there. NOT_FOUND or END_REACHED when
	 * there is none.
	 */
	int find( String word, boolean matchCase, boolean wholeWord, boolean backward )
	{
		if( !word.equals( mWord ) || matchCase != mMatchCase || wholeWord != mWholeWord )
		{
			mWord = word;
			mMatchCase = matchCase;
			mWholeWord = wholeWord;
			mMatches.clear();
			mMatch = -1;
			List<String> pages = text();
			for( int page = 0; page < pages.size(); page++ )
			{
				String text = pages.get( page );
				for( int i = 0; word.length() > 0 && i + word.length() <= text.length(); i++ )
					if( text.regionMatches( !matchCase, i, word, 0, word.length() )
							&& ( !wholeWord || !wordChar( text, i - 1 ) && !wordChar( text, i + word.length() ) ) )
						mMatches.add( page + 1 );
			}
		}
		if( mMatches.isEmpty() )
			return NOT_FOUND;
		mMatch = backward ? ( mMatch < 0 ? mMatches.size() : mMatch ) - 1 : mMatch + 1;
		if( mMatch < 0 || mMatch >= mMatches.size() )
		{
			mMatch = -1;
			return END_REACHED;
		}
		return mMatches.get( mMatch );
	}

	/** The next find starts over. */
	void stopFind()
	{
		mWord = null;
	}

	private List<String> text()
	{
		if( mText == null )
		{
			try
			{
				mText = DocumentText.pages( mFile );
			}
			catch( IOException e )
			{
				mText = Collections.emptyList();
			}
		}
		return mText;
	}

	/** The first page's text: a word document's whole body, where typing goes (Typing). */
	String firstPage()
	{
		List<String> pages = text();
		return pages.isEmpty() ? "" : pages.get( 0 );
	}

	/** Typing changed the first page's text; the next find starts over. */
	void setFirstPage( String page )
	{
		List<String> pages = new ArrayList<String>( text() );
		if( pages.isEmpty() )
			pages.add( page );
		else
			pages.set( 0, page );
		mText = pages;
		mWord = null;
	}

	private static boolean wordChar( String text, int i )
	{
		return i >= 0 && i < text.length() && Character.isLetterOrDigit( text.charAt( i ) );
	}

	/** Adds an annotation of the type (the engine's style: 2 highlight, 3 underline, 12 strikeout, 26 note, ...) on the page, after the page's others; its handle. */
	int addAnnotation( int type, int page )
	{
		int at = 0;
		while( at < mAnnotations.size() && mAnnotations.get( at ).mPage <= page )
			at++;
		mAnnotations.add( at, new Annotation( ++mLastHandle, type, page ) );
		mAnnotationsChanged = true;
		return mLastHandle;
	}

	/** The annotation's place among its page's annotations, 0 the first. */
	int indexOnPage( int handle )
	{
		Annotation a = annotation( handle );
		int index = 0;
		for( int k = 0; a != null && mAnnotations.get( k ) != a; k++ )
			if( mAnnotations.get( k ).mPage == a.mPage )
				index++;
		return index;
	}

	int annotationCount()
	{
		return mAnnotations.size();
	}

	/** Fills the engine's list item (EV.PDF_ANNOT_ITEM) with the i-th annotation, in page order. */
	void fillAnnotation( int i, Object item )
	{
		if( item == null || i < 0 || i >= mAnnotations.size() )
			return;
		Annotation a = mAnnotations.get( i );
		int onPage = 0;
		for( int k = 0; k < i; k++ )
			if( mAnnotations.get( k ).mPage == a.mPage )
				onPage++;
		ReflectionHelpers.setField( item, "AnnotItem", a.mHandle );
		ReflectionHelpers.setField( item, "nPageNum", a.mPage );
		ReflectionHelpers.setField( item, "nIndex", onPage );
		ReflectionHelpers.setField( item, "nStyle", a.mType );
		ReflectionHelpers.setField( item, "nTime", a.mTime );
		ReflectionHelpers.setField( item, "pText", a.mText );
	}

	/** Removes the annotation that the handle names; false when none has it. */
	boolean removeAnnotation( int handle )
	{
		Annotation a = annotation( handle );
		if( a == null )
			return false;
		mAnnotations.remove( a );
		mAnnotationsChanged = true;
		return true;
	}

	/** Sets the text of the annotation that the handle names; false when none has it. */
	boolean setAnnotationText( int handle, String text )
	{
		Annotation a = annotation( handle );
		if( a != null && text != null )
		{
			a.mText = text;
			mAnnotationsChanged = true;
		}
		return a != null;
	}

	/** Whether the annotations changed since the open or the last saveAnnotations. */
	boolean annotationsChanged()
	{
		return mAnnotationsChanged;
	}

	void saveAnnotations()
	{
		mAnnotationsChanged = false;
	}

	private Annotation annotation( int handle )
	{
		for( Annotation a : mAnnotations )
			if( a.mHandle == handle )
				return a;
		return null;
	}

	PdfOutline outline()
	{
		if( mOutline == null )
			mOutline = new PdfOutline( mFile );
		return mOutline;
	}

	private static final class Annotation
	{
		final int mHandle;
		final int mType;
		final int mPage;
		final long mTime = System.currentTimeMillis() / 1000;
		String mText = "";

		Annotation( int handle, int type, int page )
		{
			mHandle = handle;
			mType = type;
			mPage = page;
		}
	}
}
