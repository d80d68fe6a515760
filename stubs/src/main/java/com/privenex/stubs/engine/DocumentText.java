/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): reads a document's
 * own text for the engine's find, page by page.
 */
package com.privenex.stubs.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The text of a document: an office (zip) document's text runs (w:t of the word body, a:t of each
 * slide in slide order, t of the sheet's shared strings), paragraphs ending in a new line; the
 * whole of a .txt as UTF-8. Other documents have no text the stand-in can read.
 */
final class DocumentText
{
	private static final Pattern SLIDE = Pattern.compile( "ppt/slides/slide(\\d+)\\.xml" );
	/** A text run (its text in group 2), or the end of a paragraph. */
	private static final Pattern RUN = Pattern.compile( "<(w:t|a:t|t)(?:\\s[^>]*)?>([^<]*)</\\1>|</(?:w:p|a:p|si)>" );
	private static final Pattern ENTITY = Pattern.compile( "&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos);" );

	private DocumentText()
	{
	}

	/** The text of each page, first page first; empty when the document has none. */
	static List<String> pages( File file ) throws IOException
	{
		List<String> pages = new ArrayList<String>();
		byte[] data = Files.readAllBytes( file.toPath() );
		if( data.length > 1 && data[ 0 ] == 'P' && data[ 1 ] == 'K' )
		{
			TreeMap<Integer, String> slides = new TreeMap<Integer, String>();
			ZipInputStream zip = new ZipInputStream( new ByteArrayInputStream( data ) );
			for( ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry() )
			{
				String name = entry.getName();
				Matcher slide = SLIDE.matcher( name );
				if( slide.matches() )
					slides.put( Integer.valueOf( slide.group( 1 ) ), runs( read( zip ) ) );
				else if( name.equals( "word/document.xml" ) || name.equals( "xl/sharedStrings.xml" ) )
					pages.add( runs( read( zip ) ) );
			}
			pages.addAll( slides.values() );
		}
		else if( file.getName().toLowerCase().endsWith( ".txt" ) )
			pages.add( new String( data, StandardCharsets.UTF_8 ) );
		return pages;
	}

	private static String runs( byte[] xml )
	{
		StringBuilder text = new StringBuilder();
		Matcher m = RUN.matcher( new String( xml, StandardCharsets.UTF_8 ) );
		while( m.find() )
			text.append( m.group( 2 ) == null ? "\n" : unescape( m.group( 2 ) ) );
		return text.toString();
	}

	private static String unescape( String s )
	{
		StringBuffer out = new StringBuffer();
		Matcher m = ENTITY.matcher( s );
		while( m.find() )
		{
			String e = m.group( 1 );
			String c;
			if( e.startsWith( "#x" ) )
				c = new String( Character.toChars( Integer.parseInt( e.substring( 2 ), 16 ) ) );
			else if( e.startsWith( "#" ) )
				c = new String( Character.toChars( Integer.parseInt( e.substring( 1 ) ) ) );
			else
				c = e.equals( "lt" ) ? "<" : e.equals( "gt" ) ? ">" : e.equals( "amp" ) ? "&" : e.equals( "quot" ) ? "\"" : "'";
			m.appendReplacement( out, Matcher.quoteReplacement( c ) );
		}
		m.appendTail( out );
		return out.toString();
	}

	/** The zip's current entry. */
	private static byte[] read( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[ 8192 ];
		for( int n = in.read( buffer ); n >= 0; n = in.read( buffer ) )
			out.write( buffer, 0, n );
		return out.toByteArray();
	}
}
