/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): typing into the open
 * document's text at its caret, and the typed text written back into a saved word document.
 */
package com.privenex.stubs.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The caret in the open document's first page of text (OpenDocument), from its start: strings
 * typed there replace the characters in front of it that they name, and the backspace takes one.
 * A string still being composed is replaced by the next one in the same edit.
 */
final class Typing
{
	private static final String DOCUMENT_PART = "word/document.xml";

	private final OpenDocument mDocument;
	/** Set by the first string typed: from then on a save writes the text. */
	private boolean mTyped = false;
	private int mCaret = 0;
	/** The characters in front of the caret that are still being composed; 0 when none. */
	private int mComposing = 0;

	Typing( OpenDocument document )
	{
		mDocument = document;
	}

	/** Whether a string that replaces so many characters goes on with the one being composed (no new edit). */
	boolean composes( int replaced )
	{
		return mComposing > 0 && replaced == mComposing;
	}

	void insert( String s, int replaced, boolean composing )
	{
		String text = text();
		int from = Math.max( 0, mCaret - Math.max( 0, replaced ) );
		mDocument.setFirstPage( text.substring( 0, from ) + s + text.substring( mCaret ) );
		mCaret = from + s.length();
		mComposing = composing ? s.length() : 0;
		mTyped = true;
	}

	/** The character in front of the caret goes (none at the start). */
	void backspace()
	{
		insert( "", 1, false );
	}

	String before( int length )
	{
		return text().substring( Math.max( 0, mCaret - length ), mCaret );
	}

	String after( int length )
	{
		String text = text();
		return text.substring( mCaret, Math.min( text.length(), mCaret + Math.max( 0, length ) ) );
	}

	/** The text and the caret, for undo. */
	State state()
	{
		return new State( text(), mCaret );
	}

	void restore( State state )
	{
		mDocument.setFirstPage( state.text );
		mCaret = state.caret;
		mComposing = 0;
	}

	/**
	 * A saved copy of the document: a word document (zip) that was typed into gets its body
	 * made of the text's paragraphs, as plain runs; any other is left as it is.
	 */
	byte[] saved( byte[] data ) throws IOException
	{
		if( !mTyped || data.length < 2 || data[ 0 ] != 'P' || data[ 1 ] != 'K' )
			return data;
		ZipInputStream in = new ZipInputStream( new ByteArrayInputStream( data ) );
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream( copy );
		boolean written = false;
		for( ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry() )
		{
			byte[] part = in.readAllBytes();
			if( entry.getName().equals( DOCUMENT_PART ) )
			{
				part = withBody( new String( part, StandardCharsets.UTF_8 ), text() ).getBytes( StandardCharsets.UTF_8 );
				written = true;
			}
			out.putNextEntry( new ZipEntry( entry.getName() ) );
			out.write( part );
			out.closeEntry();
		}
		out.close();
		return written ? copy.toByteArray() : data;
	}

	private String text()
	{
		return mDocument.firstPage();
	}

	/** The body's paragraphs give way to the text's lines; a body-level section setting stays. */
	private static String withBody( String xml, String text )
	{
		int open = xml.indexOf( "<w:body" );
		int tagEnd = open < 0 ? -1 : xml.indexOf( '>', open );
		if( tagEnd < 0 )
			return xml;
		StringBuilder body = new StringBuilder();
		String[] lines = text.split( "\n", -1 );
		// the text's paragraphs end in a new line: nothing follows the last one
		for( int i = 0; i < lines.length - ( lines[ lines.length - 1 ].isEmpty() ? 1 : 0 ); i++ )
			body.append( lines[ i ].isEmpty() ? "<w:p></w:p>" : "<w:p><w:r><w:t xml:space=\"preserve\">" + OfficePackage.escape( lines[ i ] ) + "</w:t></w:r></w:p>" );
		if( xml.charAt( tagEnd - 1 ) == '/' )
			return xml.substring( 0, tagEnd - 1 ) + ">" + body + "</w:body>" + xml.substring( tagEnd + 1 );
		int close = xml.lastIndexOf( "</w:body>" );
		if( close < tagEnd )
			return xml;
		int section = xml.lastIndexOf( "<w:sectPr", close );
		int end = section > Math.max( xml.lastIndexOf( "</w:p>", close ), xml.lastIndexOf( "</w:tbl>", close ) ) ? section : close;
		return xml.substring( 0, tagEnd + 1 ) + body + xml.substring( end );
	}

	static final class State
	{
		final String text;
		final int caret;

		State( String text, int caret )
		{
			this.text = text;
			this.caret = caret;
		}
	}
}
