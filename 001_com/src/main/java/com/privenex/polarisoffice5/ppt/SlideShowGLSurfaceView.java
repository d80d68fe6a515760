/*
 * Hosts the slide show renderer on an OpenGL ES 2 surface that draws only when a frame is
 * requested. The first surfaceChanged is reported to the listener as creation; later size changes
 * go to the engine and then to the listener. drawAllContents reads the renderer's status and the
 * engine's IIsSlideShow. From these it either asks the engine to continue the show or requests a
 * frame so the renderer's state machine runs.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

public class SlideShowGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback
{
	private final String LOG_CAT = SlideShowGLSurfaceView.class.getSimpleName();

	private SurfaceHolder mSurfaceHolder;
	private EvInterface mEvInterface = null;

	/**
	 * The first surfaceChanged counts as creation, since the listener needs a size.
	 */
	private boolean bSurfaceCreated = false;
	/**
	 * Set by a resize so the next drawAllContents in the continue case skips one
	 * ISlideShowContinue call and clears the flag.
	 */
	private boolean m_bSurfaceChanged = false;

	public SlideShowGLRenderer myRenderer;
	
	private SlideShowGLSurfaceViewListener mListener;
	
	private int mWidth = 0, mHeight = 0;

	public interface SlideShowGLSurfaceViewListener
	{
		public void onSurfaceCreated( int w, int h );
		public void onSurfaceChanged( int oH, int nH );
		public void onSurfaceDestroyed();
	};

	public SlideShowGLSurfaceView( Context context )
	{
		this( context, null );
	}

	public SlideShowGLSurfaceView( Context context, AttributeSet attrs )
	{
		super(context, attrs);

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback( this );

		setEGLContextClientVersion( 2 );
		myRenderer = new SlideShowGLRenderer( context );
		setRenderer( myRenderer );
		// onDrawFrame runs only after requestRender or a surface change, so renderer state changes
		// need a requested frame to take effect.
		setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
		
		bSurfaceCreated = false;
	}

	public void setSlideShowSurfaceViewListener( SlideShowGLSurfaceViewListener listener )
	{
		mListener = listener;
	}
	
	public void setEvInterface( EvInterface evInterface )
	{
		mEvInterface = evInterface;
	}
	
	public void drawAllContents()
	{
		CMLog.d( LOG_CAT, "drawAllContents" + myRenderer.mStatus );
		if ( myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.INIT )
			return;
		else if ( myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.CONTINUE && !mEvInterface.IIsSlideShow() )
		{
			if ( !m_bSurfaceChanged )
				mEvInterface.ISlideShowContinue();
			else
				m_bSurfaceChanged = false;
		}
		else
		{
			// Otherwise a frame is requested while the engine is running a show, or when the
			// renderer is waiting to start.
			if ( mEvInterface.IIsSlideShow() )
				requestRender();
			else
			{
				if ( myRenderer.mStatus == SlideShowGLRenderer.SlideShowStatus.START )
					requestRender();
			}
		}
	}

	/**
	 * Empty because all drawing comes from the renderer on the GL thread.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		
	}

	@Override
	public void surfaceChanged( SurfaceHolder acceptedHolder, int format, int width, int height )
	{
		super.surfaceChanged( acceptedHolder, format, width, height );
		// For example, a first call at 1080x1920 reports creation, and a later call at 1920x1080
		// takes the resize path with oldHeight 1920.
		if( !bSurfaceCreated )
		{
			CMLog.d( LOG_CAT, "surfaceChanged_create width=" + width + ", height="+ height );
			if( mListener != null )
				mListener.onSurfaceCreated( width, height );
			mWidth = width;
			mHeight = height;
			bSurfaceCreated = true;
		}
		else if ( mWidth != width || mHeight != height ) 
		{
			CMLog.d( LOG_CAT, "surfaceChanged_resize width=" + width + ", height="+ height );
			int oldHeight = mHeight;
			mWidth = width;
			mHeight = height;
			mEvInterface.IChangeScreen( 1, width, height );
			if( mListener != null )
				mListener.onSurfaceChanged(oldHeight, height);
			m_bSurfaceChanged = true;
		}
		// Runs after every surface change, including repeats with the same size, so a pending
		// start or continue is picked up.
		drawAllContents();
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		super.surfaceCreated(holder);
		CMLog.d( LOG_CAT, "surfaceCreated" );
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		super.surfaceDestroyed(holder);
		CMLog.d( LOG_CAT, "surfaceDestroyed" );
		mListener.onSurfaceDestroyed();
	}


}
