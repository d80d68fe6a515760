/*
 * Lays a PointerDrawView out at 200 by 200 and feeds it a down and an up at the same point. It
 * then lets the main looper run the next frame, draws the view into a bitmap and checks that the
 * pixel under the tap was painted.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The presenter's pointer overlay: a tap shows the tap pointer where it was made. */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE ) // the pointer is painted
public class PointerDrawViewTest
{
	@Test
	public void aTapShowsTheTapPointer() throws Exception
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		PointerDrawView view = new PointerDrawView( activity );
		// layout gives the view its size without a parent; the drawing below covers the same 200
		// by 200 area.
		view.layout( 0, 0, 200, 200 );
		view.onTouch( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0 ) );
		// The up comes 50 ms after the down at the same place, so the pair reads as a tap rather
		// than a drag.
		view.onTouch( MotionEvent.obtain( 0, 50, MotionEvent.ACTION_UP, 100, 100, 0 ) );
		shadowOf( Looper.getMainLooper() ).idle(); // the next frame

		Bitmap screen = Bitmap.createBitmap( 200, 200, Bitmap.Config.ARGB_8888 );
		view.draw( new Canvas( screen ) );
		// A new ARGB_8888 bitmap starts with every pixel at 0, so any nonzero value shows
		// something was drawn at the tap.
		assertNotEquals( "painted at the tap", 0, screen.getPixel( 100, 100 ) );
	}
}
