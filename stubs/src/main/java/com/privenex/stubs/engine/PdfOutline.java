/*
 * Part of the stand-in for the native document engine (see ShadowEvNative): reads a PDF's own
 * outline (its bookmarks) for the engine's bookmark calls.
 */
package com.privenex.stubs.engine;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The outline of a PDF, read plainly from the file's own (uncompressed) objects: the catalog's
 * /Outlines, each item's /Title, /First (its first child), /Next (its next sibling), and its page
 * from /Dest or a /GoTo action's /D (a page of the /Pages tree), or the link of a /URI action.
 * An item is named by its object number; 0 names the outline's root.
 */
final class PdfOutline
{
	private static final Pattern OBJECT = Pattern.compile( "(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL );
	private static final Pattern CATALOG = Pattern.compile( "/Type\\s*/Catalog\\b" );
	private static final Pattern DEST = Pattern.compile( "/Dest\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R" );
	private static final Pattern GOTO = Pattern.compile( "/D\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R" );
	private static final Pattern KIDS = Pattern.compile( "/Kids\\s*\\[([^\\]]*)\\]" );
	private static final Pattern REF = Pattern.compile( "(\\d+)\\s+\\d+\\s+R" );

	private final Map<Long, String> mObjects = new HashMap<Long, String>();
	private final Map<Long, Integer> mPages = new HashMap<Long, Integer>();
	private long mFirst = 0;

	/** The file's outline; a file that cannot be read has none. */
	PdfOutline( File file )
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
		Matcher m = OBJECT.matcher( pdf );
		while( m.find() )
			mObjects.put( Long.valueOf( m.group( 1 ) ), m.group( 2 ) );
		for( String body : mObjects.values() )
			if( CATALOG.matcher( body ).find() )
			{
				addPages( ref( body, "Pages" ), new HashSet<Long>() );
				mFirst = ref( object( ref( body, "Outlines" ) ), "First" );
				break;
			}
	}

	/** The items under an item (0: the top level), in order. */
	List<Long> children( long parent )
	{
		List<Long> items = new ArrayList<Long>();
		Set<Long> seen = new HashSet<Long>();
		for( long item = parent == 0 ? mFirst : ref( object( parent ), "First" ); item != 0 && seen.add( item ); item = ref( object( item ), "Next" ) )
			items.add( item );
		return items;
	}

	/**
	 * Fills the engine's list items (EV.PDF_BOOKMARK_LIST_ITEM) with the items under the parent:
	 * title, handle, whether it has children, and type 3 with its link for a link, else type 0.
	 */
	void fill( long parent, Object[] items )
	{
		List<Long> children = children( parent );
		for( int i = 0; i < items.length && i < children.size(); i++ )
		{
			if( items[ i ] == null )
				continue;
			long item = children.get( i );
			String title = string( object( item ), "Title" );
			String url = string( action( item ), "URI" );
			ReflectionHelpers.setField( items[ i ], "item", item );
			ReflectionHelpers.setField( items[ i ], "szTitle", title == null ? "" : title );
			ReflectionHelpers.setField( items[ i ], "nTitleLen", title == null ? 0 : title.length() );
			ReflectionHelpers.setField( items[ i ], "HasKids", ref( object( item ), "First" ) != 0 );
			ReflectionHelpers.setField( items[ i ], "BookmarkType", url == null ? 0 : 3 );
			ReflectionHelpers.setField( items[ i ], "szURL", url );
			ReflectionHelpers.setField( items[ i ], "nURLLen", url == null ? 0 : url.length() );
		}
	}

	/** The item's page, 1 the first; 0 when it names none that can be found. */
	int page( long item )
	{
		Matcher m = DEST.matcher( object( item ) );
		if( !m.find() )
		{
			m = GOTO.matcher( action( item ) );
			if( !m.find() )
				return 0;
		}
		Integer page = mPages.get( Long.valueOf( m.group( 1 ) ) );
		return page == null ? 0 : page;
	}

	/** The item's /A action: its dictionary, whether written in the item or as its own object. */
	private String action( long item )
	{
		String body = object( item );
		long ref = ref( body, "A" );
		return ref != 0 ? object( ref ) : body;
	}

	/** The page tree's leaves, numbered in the tree's order. */
	private void addPages( long node, Set<Long> seen )
	{
		if( node == 0 || !seen.add( node ) )
			return;
		String body = object( node );
		Matcher kids = KIDS.matcher( body );
		if( !kids.find() )
		{
			mPages.put( node, mPages.size() + 1 );
			return;
		}
		Matcher m = REF.matcher( kids.group( 1 ) );
		while( m.find() )
			addPages( Long.parseLong( m.group( 1 ) ), seen );
	}

	private String object( long number )
	{
		String body = mObjects.get( number );
		return body == null ? "" : body;
	}

	/** The object that the dictionary's key refers to; 0 when it refers to none. */
	private static long ref( String body, String key )
	{
		Matcher m = Pattern.compile( "/" + key + "\\s+(\\d+)\\s+\\d+\\s+R" ).matcher( body );
		return m.find() ? Long.parseLong( m.group( 1 ) ) : 0;
	}

	/** The dictionary's string for the key, a literal (...) or hex <...> string; null when it has none. */
	private static String string( String body, String key )
	{
		Matcher m = Pattern.compile( "/" + key + "\\s*([(<])" ).matcher( body );
		if( !m.find() )
			return null;
		StringBuilder bytes = new StringBuilder();
		int i = m.end();
		if( m.group( 1 ).equals( "<" ) )
		{
			String hex = body.substring( i, Math.max( i, body.indexOf( '>', i ) ) ).replaceAll( "[^0-9A-Fa-f]", "" );
			for( int k = 0; k < hex.length(); k += 2 )
				bytes.append( ( char )Integer.parseInt( ( hex + "0" ).substring( k, k + 2 ), 16 ) );
		}
		else
			for( int depth = 1; i < body.length(); i++ )
			{
				char c = body.charAt( i );
				if( c == '\\' && i + 1 < body.length() )
				{
					c = body.charAt( ++i );
					if( c >= '0' && c <= '7' )
					{
						int end = i;
						while( end < i + 3 && end < body.length() && body.charAt( end ) >= '0' && body.charAt( end ) <= '7' )
							end++;
						c = ( char )( Integer.parseInt( body.substring( i, end ), 8 ) & 0xff );
						i = end - 1;
					}
					else if( c == '\n' || c == '\r' )
						continue;
					else
						c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
				}
				else if( c == '(' )
					depth++;
				else if( c == ')' && --depth == 0 )
					break;
				bytes.append( c );
			}
		byte[] data = bytes.toString().getBytes( StandardCharsets.ISO_8859_1 );
		boolean utf16 = data.length >= 2 && ( data[ 0 ] & 0xff ) == 0xfe && ( data[ 1 ] & 0xff ) == 0xff;
		return utf16 ? new String( data, 2, data.length - 2, StandardCharsets.UTF_16BE ) : new String( data, StandardCharsets.ISO_8859_1 );
	}
}
