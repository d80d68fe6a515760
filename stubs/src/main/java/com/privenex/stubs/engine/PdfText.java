/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): reads the words on a
 * PDF's pages and where they stand, for the text that a touch selects (PdfTouch).
 */
package com.privenex.stubs.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The words of a PDF, read plainly: the page objects in the file's order (as the stand-in counts
 * them), each page's /MediaBox (its own, else the file's first, else US Letter) and its /Contents
 * streams, plain or FlateDecode. The text operators place the words (BT, Tf, Td, TD, Tm, T*, TL,
 * Tc, Tw, Tz, Tj, TJ, ' and ", with q, Q and cm); strings are read a byte a character, and with no
 * font metrics every character is half an em wide, from 0.2 em below the baseline to 0.8 above.
 */
final class PdfText
{
	/** A word on a page, its box in the page's units (points, y upwards). */
	static final class Word
	{
		final StringBuilder text = new StringBuilder();
		float left = Float.MAX_VALUE;
		float bottom = Float.MAX_VALUE;
		float right = -Float.MAX_VALUE;
		float top = -Float.MAX_VALUE;

		boolean contains( float x, float y )
		{
			return x >= left && x <= right && y >= bottom && y <= top;
		}

		void add( char c, float[] box )
		{
			text.append( c );
			left = Math.min( left, box[ 0 ] );
			bottom = Math.min( bottom, box[ 1 ] );
			right = Math.max( right, box[ 2 ] );
			top = Math.max( top, box[ 3 ] );
		}
	}

	private static final Pattern OBJECT = Pattern.compile( "(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL );
	private static final Pattern PAGE = Pattern.compile( "/Type\\s*/Page(?![A-Za-z])" );
	private static final Pattern MEDIA_BOX = Pattern.compile( "/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]" );
	private static final Pattern CONTENTS = Pattern.compile( "/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)" );
	private static final Pattern REF = Pattern.compile( "(\\d+)\\s+\\d+\\s+R" );
	private static final Pattern STREAM = Pattern.compile( "stream\\r?\\n(.*?)\\r?\\n?endstream", Pattern.DOTALL );
	private static final float[] LETTER = { 0, 0, 612, 792 };
	private static final float EM = 0.5f;
	private static final float DESCENT = 0.2f;
	private static final float ASCENT = 0.8f;

	private final List<float[]> mBoxes = new ArrayList<float[]>();
	private final List<List<Word>> mWords = new ArrayList<List<Word>>();

	/** The file's pages; a file that cannot be read has none. */
	PdfText( File file )
	{
		String pdf;
		try
		{
			pdf = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.ISO_8859_1 );
		}
		catch( IOException e )
		{
			return;
		}
		Map<String, String> objects = new HashMap<String, String>();
		List<String> pages = new ArrayList<String>();
		Matcher m = OBJECT.matcher( pdf );
		while( m.find() )
		{
			objects.put( m.group( 1 ), m.group( 2 ) );
			if( PAGE.matcher( m.group( 2 ) ).find() )
				pages.add( m.group( 2 ) );
		}
		Matcher fileBox = MEDIA_BOX.matcher( pdf );
		float[] standard = fileBox.find() ? box( fileBox ) : LETTER;
		for( String page : pages )
		{
			Matcher own = MEDIA_BOX.matcher( page );
			mBoxes.add( own.find() ? box( own ) : standard );
			List<Word> words = new ArrayList<Word>();
			Matcher contents = CONTENTS.matcher( page );
			if( contents.find() )
			{
				Matcher ref = REF.matcher( contents.group( 1 ) );
				while( ref.find() )
					new Reader( words ).read( stream( objects.get( ref.group( 1 ) ) ) );
			}
			mWords.add( words );
		}
	}

	/** The page's box (1 the first page): left, bottom, right, top. */
	float[] mediaBox( int page )
	{
		return page >= 1 && page <= mBoxes.size() ? mBoxes.get( page - 1 ) : LETTER;
	}

	/** The word on the page at the point (in the page's units); null where there is none. */
	Word wordAt( int page, float x, float y )
	{
		if( page >= 1 && page <= mWords.size() )
			for( Word word : mWords.get( page - 1 ) )
				if( word.contains( x, y ) )
					return word;
		return null;
	}

	private static float[] box( Matcher m )
	{
		float[] box = new float[ 4 ];
		for( int i = 0; i < 4; i++ )
			box[ i ] = Float.parseFloat( m.group( i + 1 ) );
		return new float[] { Math.min( box[ 0 ], box[ 2 ] ), Math.min( box[ 1 ], box[ 3 ] ), Math.max( box[ 0 ], box[ 2 ] ), Math.max( box[ 1 ], box[ 3 ] ) };
	}

	/** The object's stream data, inflated when it is FlateDecode; empty when it has none. */
	private static String stream( String object )
	{
		Matcher m = STREAM.matcher( object == null ? "" : object );
		if( !m.find() )
			return "";
		if( !object.substring( 0, m.start() ).contains( "/FlateDecode" ) )
			return m.group( 1 );
		Inflater inflater = new Inflater();
		inflater.setInput( m.group( 1 ).getBytes( StandardCharsets.ISO_8859_1 ) );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[ 8192 ];
		try
		{
			while( !inflater.finished() )
			{
				int n = inflater.inflate( buffer );
				if( n == 0 && ( inflater.needsInput() || inflater.needsDictionary() ) )
					break;
				out.write( buffer, 0, n );
			}
		}
		catch( DataFormatException e )
		{
			// what was inflated before the fault is read
		}
		finally
		{
			inflater.end();
		}
		return new String( out.toByteArray(), StandardCharsets.ISO_8859_1 );
	}

	/** Reads one content stream's text operators into words. */
	private static final class Reader
	{
		private final List<Word> mWords;
		private final List<Object> mOperands = new ArrayList<Object>();
		private final ArrayDeque<float[]> mSaved = new ArrayDeque<float[]>();
		private float[] mCtm = { 1, 0, 0, 1, 0, 0 };
		private float[] mTm = { 1, 0, 0, 1, 0, 0 };
		private float[] mTlm = { 1, 0, 0, 1, 0, 0 };
		private float mSize = 0;
		private float mLeading = 0;
		private float mCharSpace = 0;
		private float mWordSpace = 0;
		private float mScale = 1;
		private Word mWord = null;
		private String mText;
		private int mPos;

		Reader( List<Word> words )
		{
			mWords = words;
		}

		void read( String text )
		{
			mText = text;
			mPos = 0;
			List<Object> array = null;
			for( Object token = next(); token != null; token = next() )
			{
				if( token instanceof Operator )
				{
					String op = ( ( Operator )token ).name;
					if( op.equals( "[" ) )
						array = new ArrayList<Object>();
					else if( op.equals( "]" ) && array != null )
					{
						mOperands.add( array );
						array = null;
					}
					else if( array == null )
					{
						operator( op );
						mOperands.clear();
					}
				}
				else if( array != null )
					array.add( token );
				else
					mOperands.add( token );
			}
			endWord();
		}

		private void operator( String op )
		{
			if( op.equals( "q" ) )
				mSaved.push( mCtm );
			else if( op.equals( "Q" ) && !mSaved.isEmpty() )
				mCtm = mSaved.pop();
			else if( op.equals( "cm" ) && matrix() != null )
				mCtm = times( matrix(), mCtm );
			else if( op.equals( "BT" ) || op.equals( "ET" ) )
			{
				mTm = mTlm = new float[] { 1, 0, 0, 1, 0, 0 };
				endWord();
			}
			else if( op.equals( "Tf" ) )
				mSize = number( 1 );
			else if( op.equals( "TL" ) )
				mLeading = number( 0 );
			else if( op.equals( "Tc" ) )
				mCharSpace = number( 0 );
			else if( op.equals( "Tw" ) )
				mWordSpace = number( 0 );
			else if( op.equals( "Tz" ) )
				mScale = number( 0 ) / 100;
			else if( op.equals( "Td" ) || op.equals( "TD" ) )
			{
				if( op.equals( "TD" ) )
					mLeading = -number( 1 );
				moveLine( number( 0 ), number( 1 ) );
			}
			else if( op.equals( "Tm" ) && matrix() != null )
			{
				mTm = mTlm = matrix();
				endWord();
			}
			else if( op.equals( "T*" ) )
				moveLine( 0, -mLeading );
			else if( op.equals( "Tj" ) )
				show( operand( 0 ) );
			else if( op.equals( "'" ) )
			{
				moveLine( 0, -mLeading );
				show( operand( 0 ) );
			}
			else if( op.equals( "\"" ) )
			{
				mWordSpace = number( 0 );
				mCharSpace = number( 1 );
				moveLine( 0, -mLeading );
				show( operand( 2 ) );
			}
			else if( op.equals( "TJ" ) && operand( 0 ) instanceof List )
				for( Object part : ( List<?> )operand( 0 ) )
				{
					if( part instanceof Float )
						mTm = times( new float[] { 1, 0, 0, 1, -( Float )part / 1000 * mSize * mScale, 0 }, mTm );
					else
						show( part );
				}
		}

		private void moveLine( float tx, float ty )
		{
			mTm = mTlm = times( new float[] { 1, 0, 0, 1, tx, ty }, mTlm );
			endWord();
		}

		/** Shows a string's characters, each on its own box; white space ends a word. */
		private void show( Object string )
		{
			if( !( string instanceof String ) )
				return;
			for( char c : ( ( String )string ).toCharArray() )
			{
				float width = EM * mSize;
				if( Character.isWhitespace( c ) )
					endWord();
				else
				{
					float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
					float[] trm = times( mTm, mCtm );
					for( float[] corner : new float[][] { { 0, -DESCENT * mSize }, { width * mScale, -DESCENT * mSize }, { 0, ASCENT * mSize }, { width * mScale, ASCENT * mSize } } )
					{
						float x = corner[ 0 ] * trm[ 0 ] + corner[ 1 ] * trm[ 2 ] + trm[ 4 ];
						float y = corner[ 0 ] * trm[ 1 ] + corner[ 1 ] * trm[ 3 ] + trm[ 5 ];
						box = new float[] { Math.min( box[ 0 ], x ), Math.min( box[ 1 ], y ), Math.max( box[ 2 ], x ), Math.max( box[ 3 ], y ) };
					}
					if( mWord == null )
						mWord = new Word();
					mWord.add( c, box );
				}
				float advance = ( width + mCharSpace + ( c == ' ' ? mWordSpace : 0 ) ) * mScale;
				mTm = times( new float[] { 1, 0, 0, 1, advance, 0 }, mTm );
			}
		}

		private void endWord()
		{
			if( mWord != null )
				mWords.add( mWord );
			mWord = null;
		}

		private Object operand( int i )
		{
			return i < mOperands.size() ? mOperands.get( i ) : null;
		}

		private float number( int i )
		{
			Object o = operand( i );
			return o instanceof Float ? ( Float )o : 0;
		}

		/** The six numbers before the operator, or null. */
		private float[] matrix()
		{
			if( mOperands.size() < 6 )
				return null;
			float[] m = new float[ 6 ];
			for( int i = 0; i < 6; i++ )
				m[ i ] = number( mOperands.size() - 6 + i );
			return m;
		}

		/** a x b, as PDF matrices [a b c d e f] multiply. */
		private static float[] times( float[] a, float[] b )
		{
			return new float[] { a[ 0 ] * b[ 0 ] + a[ 1 ] * b[ 2 ], a[ 0 ] * b[ 1 ] + a[ 1 ] * b[ 3 ], a[ 2 ] * b[ 0 ] + a[ 3 ] * b[ 2 ], a[ 2 ] * b[ 1 ] + a[ 3 ] * b[ 3 ],
					a[ 4 ] * b[ 0 ] + a[ 5 ] * b[ 2 ] + b[ 4 ], a[ 4 ] * b[ 1 ] + a[ 5 ] * b[ 3 ] + b[ 5 ] };
		}

		/** The next token: a Float, a String (from a literal or hex string), a Name, or an Operator. */
		private Object next()
		{
			while( mPos < mText.length() )
			{
				char c = mText.charAt( mPos );
				if( Character.isWhitespace( c ) || c == 0 )
					mPos++;
				else if( c == '%' )
					while( mPos < mText.length() && mText.charAt( mPos ) != '\n' && mText.charAt( mPos ) != '\r' )
						mPos++;
				else if( c == '(' )
					return literal();
				else if( c == '<' && mText.startsWith( "<<", mPos ) || c == '>' )
					mPos += c == '>' && !mText.startsWith( ">>", mPos ) ? 1 : 2;
				else if( c == '<' )
					return hex();
				else if( c == '[' || c == ']' || c == '{' || c == '}' )
				{
					mPos++;
					return new Operator( String.valueOf( c ) );
				}
				else
				{
					int start = mPos++;
					while( mPos < mText.length() && "()<>[]{}/% \t\r\n\f\0".indexOf( mText.charAt( mPos ) ) < 0 )
						mPos++;
					String word = mText.substring( start, mPos );
					if( c == '/' )
						return new Name();
					try
					{
						return Float.valueOf( word );
					}
					catch( NumberFormatException e )
					{
						return new Operator( word );
					}
				}
			}
			return null;
		}

		private String literal()
		{
			StringBuilder s = new StringBuilder();
			int depth = 0;
			while( mPos < mText.length() )
			{
				char c = mText.charAt( mPos++ );
				if( c == '\\' && mPos < mText.length() )
				{
					c = mText.charAt( mPos++ );
					if( c >= '0' && c <= '7' )
					{
						int end = mPos - 1;
						while( end < mPos + 2 && end < mText.length() && mText.charAt( end ) >= '0' && mText.charAt( end ) <= '7' )
							end++;
						c = ( char )( Integer.parseInt( mText.substring( mPos - 1, end ), 8 ) & 0xff );
						mPos = end;
					}
					else if( c == '\r' || c == '\n' )
						continue;
					else
						c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
				}
				else if( c == '(' && depth++ == 0 )
					continue;
				else if( c == ')' && --depth == 0 )
					break;
				s.append( c );
			}
			return s.toString();
		}

		private String hex()
		{
			int end = mText.indexOf( '>', mPos );
			end = end < 0 ? mText.length() : end;
			String digits = mText.substring( mPos + 1, end ).replaceAll( "[^0-9A-Fa-f]", "" ) + "0";
			mPos = Math.min( end + 1, mText.length() );
			StringBuilder s = new StringBuilder();
			for( int i = 0; i + 1 < digits.length(); i += 2 )
				s.append( ( char )Integer.parseInt( digits.substring( i, i + 2 ), 16 ) );
			return s.toString();
		}
	}

	/** A name operand (a font's, a resource's): only its place among the operands counts. */
	private static final class Name
	{
	}

	/** An operator of the content stream (or an array's bracket). */
	private static final class Operator
	{
		final String name;

		Operator( String name )
		{
			this.name = name;
		}
	}
}
