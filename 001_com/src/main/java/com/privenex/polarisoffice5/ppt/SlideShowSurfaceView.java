package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

/**
 * Canvas surface of the slide show (between effects, and where GL is not used). The engine draws
 * the slide into the bitmap that getBitmap hands out (its GetBitmap callback); drawAllContents
 * puts that bitmap on the surface. Like the GL view, the first size report counts as creation.
 */
public class SlideShowSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * bSurfaceCreated is never reset, so after a destroy and re-create the next size report counts
	 * as a resize, and only when the size differs.
	 */
	private final String LOG_CAT = SlideShowSurfaceView.class.getSimpleName();

	public interface SlideShowSurfaceViewListener
	{
		public void onSurfaceCreated( int w, int h );
		public void onSurfaceChanged( int w, int h );
	}

	private SurfaceHolder mSurfaceHolder;
	private EvInterface mEvInterface = null;
	private SlideShowSurfaceViewListener mListener = null;
	private Bitmap mBitmap = null;
	private boolean bSurfaceCreated = false;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; drawAllContents locks the canvas only
	 * while it holds.
	 */
	private boolean bSurfaceAlive = false;
	private int mWidth = 0, mHeight = 0;
	private Handler mHandler = new Handler();

	public SlideShowSurfaceView( Context context )
	{
		this( context, null );
	}

	public SlideShowSurfaceView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback( this );
	}

	public void setSlideShowSurfaceViewListener( SlideShowSurfaceViewListener listener )
	{
		mListener = listener;
	}

	public void setEvInterface( EvInterface evInterface )
	{
		mEvInterface = evInterface;
	}

	/** The bitmap the engine draws the slide into; kept while the size stays the same. */
	public synchronized Bitmap getBitmap( int w, int h )
	{
		// createBitmap rejects a zero or negative size, so such a request gets no bitmap.
		if ( w <= 0 || h <= 0 )
			return null;
		if ( mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() != w || mBitmap.getHeight() != h )
		{
			// The old bitmap is recycled as it is replaced, so a caller must not keep drawing into
			// one fetched before a size change.
			if ( mBitmap != null && !mBitmap.isRecycled() )
				mBitmap.recycle();
			mBitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		}
		return mBitmap;
	}

	/** Puts the engine's bitmap on the surface, centred on black. */
	public synchronized void drawAllContents()
	{
		if ( !bSurfaceAlive )
			return;
		// lockCanvas gives null when the surface is not ready; nothing is posted then.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if ( canvas == null )
			return;
		try
		{
			canvas.drawColor( Color.BLACK );
			if ( mBitmap != null && !mBitmap.isRecycled() )
			{
				// Centred by halving the spare room: a 1280 wide canvas and a 1024 wide bitmap
				// give left 128. A larger bitmap gives a negative offset and is cut evenly on both
				// sides.
				int left = ( canvas.getWidth() - mBitmap.getWidth() ) / 2;
				int top = ( canvas.getHeight() - mBitmap.getHeight() ) / 2;
				canvas.drawBitmap( mBitmap, left, top, null );
			}
		}
		finally
		{
			// Posted even when drawing throws, so the surface is never left locked.
			mSurfaceHolder.unlockCanvasAndPost( canvas );
		}
	}

	public void removeAllMessage()
	{
		mHandler.removeCallbacksAndMessages( null );
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		CMLog.d( LOG_CAT, "surfaceCreated" );
		bSurfaceAlive = true;
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, final int width, final int height )
	{
		// The first report after construction is taken as creation. A report with an unchanged
		// size calls no listener but still redraws.
		if ( !bSurfaceCreated )
		{
			CMLog.d( LOG_CAT, "surfaceChanged_create width=" + width + ", height=" + height );
			bSurfaceCreated = true;
			mWidth = width;
			mHeight = height;
			if ( mListener != null )
				mListener.onSurfaceCreated( width, height );
		}
		else if ( mWidth != width || mHeight != height )
		{
			CMLog.d( LOG_CAT, "surfaceChanged_resize width=" + width + ", height=" + height );
			mWidth = width;
			mHeight = height;
			if ( mListener != null )
				mListener.onSurfaceChanged( width, height );
		}
		drawAllContents();
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		CMLog.d( LOG_CAT, "surfaceDestroyed" );
		bSurfaceAlive = false;
		// Drops everything queued on mHandler, as nothing can be drawn after this.
		removeAllMessage();
	}
}
