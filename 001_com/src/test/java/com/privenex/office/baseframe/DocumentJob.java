package com.privenex.office.baseframe;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.OfficeLauncher;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test plumbing for the document jobs: the device around the app, and the app's own way in. */
public final class DocumentJob
{
	private DocumentJob()
	{
	}

	/** A device with free storage and the app's task on top, as the launcher and PLActivity ask. */
	public static void device()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Registers 100000 blocks with 50000 free and available for external storage, so
		// free-space checks pass.
		ShadowStatFs.registerStats( Environment.getExternalStorageDirectory(), 100000, 50000, 50000 );
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName( app, OfficeLauncherActivity.class );
		ActivityManager am = ( ActivityManager )app.getSystemService( Context.ACTIVITY_SERVICE );
		// The only running task has OfficeLauncherActivity on top.
		shadowOf( am ).setTasks( Collections.singletonList( task ) );
	}

	/** Hands the file to OfficeLauncherActivity as OfficeFileBrowser does; returns the intent it starts. */
	public static Intent launch( String path )
	{
		Intent launch = new Intent( RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class );
		// The two extras the launcher reads. The intent it starts names the viewer or editor for
		// the file.
		launch.putExtra( "INTCMD", 0 );
		launch.putExtra( "key_filename", path );
		OfficeLauncherActivity launcher = Robolectric.buildActivity( OfficeLauncherActivity.class, launch ).setup().get();
		Intent open = shadowOf( launcher ).getNextStartedActivity();
		assertNotNull( "the launcher starts a viewer", open );
		return open;
	}

	/** Opens the file as the meeting file list does (OfficeAPI through OfficeLauncher); returns the intent OfficeLauncher starts. */
	public static Intent openFromMeeting( String path )
	{
		Activity list = Robolectric.buildActivity( Activity.class ).setup().get();
		SdkInterface sdk = new SdkInterface();
		// Set before registering, so OpenDocument sees the meeting config.
		sdk.mIUserConfig.bCreateMeeting = true;
		OfficeAPI.registerSdkInterface( sdk );
		// The flag value is passed as written. OpenDocument starts OfficeLauncher from the list
		// activity, and that in turn starts the editor.
		OfficeAPI.OpenDocument( list, path, 17956896 );
		Intent launch = shadowOf( list ).getNextStartedActivity();
		OfficeLauncher launcher = Robolectric.buildActivity( OfficeLauncher.class, launch ).setup().get();
		Intent open = shadowOf( launcher ).getNextStartedActivity();
		assertNotNull( "OfficeLauncher starts a viewer", open );
		return open;
	}

	/** The window system gives the document view its surface; the view then opens the document. */
	public static void showSurface( EvBaseViewerActivity viewer, int width, int height )
	{
		// Robolectric's fake holder: the document view only gets its surface when these callbacks
		// are called by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf( viewer.getScreenView() ).getFakeSurfaceHolder();
		for( SurfaceHolder.Callback callback : holder.getCallbacks() )
			callback.surfaceCreated( holder );
		// surfaceChanged comes after surfaceCreated, as on a device. The idle then runs the open
		// it posts.
		holder.emitSurfaceChanged( PixelFormat.RGB_565, width, height );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Ctrl held and the mouse wheel turned up once, as the viewer's onGenericMotionEvent gets it. */
	public static void ctrlWheelUp( Activity viewer )
	{
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue( MotionEvent.AXIS_VSCROLL, 1f );
		// One pointer with VSCROLL +1. Meta state carries both CTRL_ON and CTRL_LEFT_ON, so a
		// check on either flag sees Ctrl held.
		viewer.onGenericMotionEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() },
				new MotionEvent.PointerCoords[] { coords }, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON, 0, 1, 1, 0, 0, 0, 0 ) );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** A small office (zip) document: its content types and its parts, given as pairs of part name and XML. */
	public static File zip( File file, String... partsAndXml ) throws IOException
	{
		// partsAndXml must have even length. With an odd length, the second loop throws
		// ArrayIndexOutOfBoundsException on the last name.
		ZipOutputStream out = new ZipOutputStream( new FileOutputStream( file ) );
		StringBuilder types = new StringBuilder( "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">" );
		for( int i = 0; i < partsAndXml.length; i += 2 )
			types.append( "<Override PartName=\"/" + partsAndXml[ i ] + "\" ContentType=\"application/xml\"/>" );
		// [Content_Types].xml is written first, listing every part as application/xml.
		out.putNextEntry( new ZipEntry( "[Content_Types].xml" ) );
		out.write( types.append( "</Types>" ).toString().getBytes( "UTF-8" ) );
		for( int i = 0; i < partsAndXml.length; i += 2 )
		{
			out.putNextEntry( new ZipEntry( partsAndXml[ i ] ) );
			out.write( partsAndXml[ i + 1 ].getBytes( "UTF-8" ) );
		}
		out.close();
		return file;
	}

	/** The shown view with the id. */
	public static View find( View v, int id )
	{
		// Depth-first; returns the first match or null. A hidden view with the id is skipped, and
		// its children are never shown either.
		if( v.getId() == id && v.isShown() )
			return v;
		if( v instanceof ViewGroup )
			for( int i = 0; i < ( ( ViewGroup )v ).getChildCount(); i++ )
			{
				View found = find( ( ( ViewGroup )v ).getChildAt( i ), id );
				if( found != null )
					return found;
			}
		return null;
	}
}
