/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): writes a plain PDF
 * with one page per page image, as the engine's PDF export does, and the text of notes (the
 * meeting's memos) written on their pages.
 */
package com.privenex.stubs.engine;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/** Writes a PDF whose pages each show one image, sized to the image in points. */
public final class PdfPages
{
	private PdfPages()
	{
	}

	/** A note's text at a point of a page (from 1), in the page image's pixels from its top left. */
	public static final class Note
	{
		final int page;
		final int x;
		final int y;
		final String text;

		public Note( int page, int x, int y, String text )
		{
			this.page = page;
			this.x = x;
			this.y = y;
			this.text = text;
		}
	}

	public static void write( File out, List<Bitmap> pages ) throws IOException
	{
		write( out, pages, Collections.<Note>emptyList() );
	}

	/** The pages, each with the text of its notes, in Helvetica 12 pt from the note's point down. */
	public static void write( File out, List<Bitmap> pages, List<Note> notes ) throws IOException
	{
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		text( pdf, "%PDF-1.4\n" );
		int count = pages.size();
		StringBuilder kids = new StringBuilder();
		for( int i = 0; i < count; i++ )
			kids.append( 3 + i * 3 ).append( " 0 R " );
		object( pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>" );
		object( pdf, offsets, "<< /Type /Pages /Kids [ " + kids + "] /Count " + count + " >>" );
		for( int i = 0; i < count; i++ )
		{
			Bitmap page = pages.get( i );
			int w = page.getWidth();
			int h = page.getHeight();
			int first = 3 + i * 3;
			String font = notes.isEmpty() ? "" : " /Font << /F1 " + ( 3 + count * 3 ) + " 0 R >>";
			object( pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [ 0 0 " + w + " " + h + " ] /Resources << /XObject << /Im0 "
					+ ( first + 2 ) + " 0 R >>" + font + " >> /Contents " + ( first + 1 ) + " 0 R >>" );
			StringBuilder content = new StringBuilder( "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q" );
			for( Note note : notes )
				if( note.page == i + 1 )
					content.append( " BT /F1 12 Tf 14 TL " ).append( Math.max( 0, Math.min( note.x, w ) ) ).append( ' ' )
							.append( Math.max( 0, h - note.y - 12 ) ).append( " Td" ).append( lines( note.text ) ).append( " ET" );
			byte[] draw = content.toString().getBytes( StandardCharsets.US_ASCII );
			stream( pdf, offsets, "<< /Length " + draw.length + " >>", draw );
			byte[] image = rgb( page );
			stream( pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length + " >>", image );
		}
		if( !notes.isEmpty() )
			object( pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>" );
		int xref = pdf.size();
		StringBuilder table = new StringBuilder( "xref\n0 " + ( offsets.size() + 1 ) + "\n0000000000 65535 f \n" );
		for( int offset : offsets )
			table.append( String.format( "%010d 00000 n \n", offset ) );
		table.append( "trailer\n<< /Size " ).append( offsets.size() + 1 ).append( " /Root 1 0 R >>\nstartxref\n" ).append( xref ).append( "\n%%EOF\n" );
		text( pdf, table.toString() );
		OutputStream file = new FileOutputStream( out );
		try
		{
			pdf.writeTo( file );
		}
		finally
		{
			file.close();
		}
	}

	/** Each line of the text as a shown string, then the next line; Latin-1 letters octal, others '?'. */
	private static String lines( String text )
	{
		StringBuilder shown = new StringBuilder();
		for( String line : text.split( "\n", -1 ) )
		{
			shown.append( " (" );
			for( char c : line.toCharArray() )
			{
				if( c == '(' || c == ')' || c == '\\' )
					shown.append( '\\' ).append( c );
				else if( c >= ' ' && c < 0x7f )
					shown.append( c );
				else
					shown.append( c > 0xff || c < ' ' ? "?" : String.format( "\\%03o", ( int )c ) );
			}
			shown.append( ") Tj T*" );
		}
		return shown.toString();
	}

	/** The image's pixels, row by row from the top, as deflated 8-bit RGB. */
	private static byte[] rgb( Bitmap page ) throws IOException
	{
		int w = page.getWidth();
		int h = page.getHeight();
		int[] pixels = new int[ w * h ];
		page.getPixels( pixels, 0, w, 0, 0, w, h );
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream( packed );
		for( int pixel : pixels )
		{
			// on white paper: a transparent pixel is white
			int alpha = pixel >>> 24;
			for( int shift = 16; shift >= 0; shift -= 8 )
				deflate.write( ( ( ( pixel >> shift ) & 0xff ) * alpha + 255 * ( 255 - alpha ) ) / 255 );
		}
		deflate.close();
		return packed.toByteArray();
	}

	private static void object( ByteArrayOutputStream pdf, List<Integer> offsets, String body ) throws IOException
	{
		offsets.add( pdf.size() );
		text( pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n" );
	}

	private static void stream( ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] data ) throws IOException
	{
		offsets.add( pdf.size() );
		text( pdf, offsets.size() + " 0 obj\n" + dictionary + "\nstream\n" );
		pdf.write( data );
		text( pdf, "\nendstream\nendobj\n" );
	}

	private static void text( ByteArrayOutputStream pdf, String text ) throws IOException
	{
		pdf.write( text.getBytes( StandardCharsets.US_ASCII ) );
	}
}
