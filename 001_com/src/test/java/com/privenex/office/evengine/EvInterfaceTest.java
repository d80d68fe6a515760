/*
 * Exercises EvInterface's open and close paths under Robolectric by recording each callback the
 * viewer listener receives. setUp builds that listener as a dynamic proxy, so every ViewerListener
 * method lands in one handler. The handler logs the method name, returns a real bitmap for
 * GetBitmap, and returns an empty string wherever a String is due. Each test calls IOpen or
 * IClose, then idles the main looper so the posted callbacks run before the event log is compared.
 */
package com.privenex.office.evengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Opening and closing a document through EvInterface, with the engine's stand-in answering. */
@RunWith( RobolectricTestRunner.class )
public class EvInterfaceTest
{
	/**
	 * Gives each test its own directory, used both as EvInterface's working path and as the place
	 * for the files it opens.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final List<String> mEvents = new ArrayList<String>();
	private EvInterface mInterface;

	@Before
	public void setUp()
	{
		mInterface = EvInterface.getInterface( mFolder.getRoot().getAbsolutePath() );
		EvListener.ViewerListener viewer = ( EvListener.ViewerListener )Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { EvListener.ViewerListener.class }, new InvocationHandler()
				{
					public Object invoke( Object proxy, Method method, Object[] args )
					{
						String name = method.getName();
						// Only these two callbacks keep their arguments in the log, so the
						// expected strings can check page numbers and failure details without
						// depending on other calls' arguments.
						if( name.equals( "OnPageMove" ) || name.equals( "OnLoadFail" ) )
							mEvents.add( name + java.util.Arrays.toString( args ) );
						else
							mEvents.add( name );
						// GetBitmap's first two arguments are cast to Integer and used as the
						// width and height of the bitmap returned.
						if( name.equals( "GetBitmap" ) )
							return Bitmap.createBitmap( ( Integer )args[ 0 ], ( Integer )args[ 1 ], Bitmap.Config.ARGB_8888 );
						// String-returning methods get an empty string rather than null; every
						// other method gets null.
						if( method.getReturnType() == String.class )
							return "";
						return null;
					}
				} );
		mInterface.ISetListener( viewer, null, null, null, null, null );
	}

	@Test
	public void openEndsInLoadAndPageCallbacksWithThePdfsPageCount_closeEndsInOnCloseDoc() throws Exception
	{
		File pdf = mFolder.newFile( "three.pdf" );
		FileOutputStream out = new FileOutputStream( pdf );
		// The content has three page objects and a /Count of 3, matching the nTotalPages the test
		// expects. ISO-8859-1 keeps each character to one byte.
		out.write( ( "%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n"
				+ "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type/Page >> endobj\n4 0 obj << /Type /Page >> endobj\n%%EOF\n" ).getBytes( "ISO-8859-1" ) );
		out.close();

		mInterface.IOpen( pdf.getAbsolutePath(), 480, 640, 0, 0, 0, 0, 0, null, mFolder.getRoot().getAbsolutePath() );
		shadowOf( Looper.getMainLooper() ).idle();

		// The order is checked as well as the names: load completes, one bitmap is fetched and
		// drawn, the move to page 1 of 3 is reported, then the total load completes.
		assertEquals( "[OnLoadComplete, GetBitmap, OnDrawBitmap, OnPageMove[1, 3, 0], OnTotalLoadComplete]", mEvents.toString() );
		assertEquals( 3, mInterface.IGetConfig().nTotalPages );
		assertEquals( 1, mInterface.IGetConfig().nCurPage );
		assertFalse( "an open document is listed as open", mInterface.CheckOpenedFileList( pdf.getAbsolutePath() ) );

		mEvents.clear();
		mInterface.IClose();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "[OnCloseDoc]", mEvents.toString() );
		assertTrue( mInterface.DeleteOpenedFileList( pdf.getAbsolutePath() ) );
		assertTrue( mInterface.CheckOpenedFileList( pdf.getAbsolutePath() ) );
	}

	@Test
	public void aMissingFileEndsInOnLoadFail()
	{
		// The file is never created, so the only event expected is OnLoadFail; the last IOpen
		// argument is null here, unlike in the first test.
		mInterface.IOpen( new File( mFolder.getRoot(), "absent.docx" ).getAbsolutePath(), 480, 640, 0, 0, 0, 0, 0, null, null );
		shadowOf( Looper.getMainLooper() ).idle();

		assertEquals( 1, mEvents.size() );
		assertTrue( mEvents.get( 0 ).startsWith( "OnLoadFail" ) );
	}
}
