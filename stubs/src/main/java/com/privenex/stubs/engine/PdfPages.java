/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): writes a plain PDF
 * with one page per page image, as the engine's PDF export does.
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
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/** Writes a PDF whose pages each show one image, sized to the image in points. */
public final class PdfPages
{
	private PdfPages()
	{
	}

	public static void write( File out, List<Bitmap> pages ) throws IOException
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
			object( pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [ 0 0 " + w + " " + h + " ] /Resources << /XObject << /Im0 "
					+ ( first + 2 ) + " 0 R >> >> /Contents " + ( first + 1 ) + " 0 R >>" );
			byte[] draw = ( "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q" ).getBytes( StandardCharsets.US_ASCII );
			stream( pdf, offsets, "<< /Length " + draw.length + " >>", draw );
			byte[] image = rgb( page );
			stream( pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length + " >>", image );
		}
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
