/*
 * Drives slide show playback from the GL render thread through a small state machine.
 * onStartSlideShow and onPlaySlideShow only set mStatus (and the size or target page). The next
 * onDrawFrame turns that status into one listener call, records the engine's current page and
 * moves to CONTINUE. Each later frame in CONTINUE asks the listener to continue, and it requests a
 * seek bar update when the engine's page differs from the recorded one. Frames do nothing while
 * the status is INIT or no EGL context is current, and a size change may trigger a GL sync in the
 * engine unless the static mglsync flag is set.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class SlideShowGLRenderer implements GLSurfaceView.Renderer
{
    private final String LOG_CAT = SlideShowGLRenderer.class.getSimpleName();
    private SlideShowGLRendererListener mListener;
    /**
     * Public so the surface view's drawAllContents can read it; stays INIT until onStartSlideShow.
     */
    public int mStatus = SlideShowStatus.INIT;
    /**
     * Engine page recorded at the last start or play; CONTINUE frames compare against it without
     * updating it.
     */
    private int mCurPage;
    private int mPage = 1;
    private EvInterface mEvInterface = null;
    private int mWidth;
    private int mHeight;
    /**
     * Static, so every renderer instance shares it; when true, the next size change skips one
     * ISetPPTSlideGLSync call and clears the flag.
     */
    public static boolean mglsync = false;
    
    /**
     * Each play state lasts for a single frame before moving to CONTINUE.
     */
    public class SlideShowStatus
    {
        public static final int INIT = 0x00;
        public static final int START = 0x01;
        public static final int PREV_PLAY = 0x02;
        public static final int NEXT_PLAY = 0x03;
        public static final int PAGE_PLAY = 0x04;
        public static final int CONTINUE = 0x05;
    };
    
    public interface SlideShowGLRendererListener
    {
        public void onStart( int surfaceWidth, int surfaceHeight );
        public void onPlay( int type, int page );
        public void onContinue();
        public void onUpdateSeekBar();
    };
    
    public void setSlideShowGLRendererListener( SlideShowGLRendererListener listener )
    {
        mListener = listener;
    }

    public SlideShowGLRenderer( Context context )
    {
        mEvInterface = EvInterface.getInterface();
    }
    
    /** Check EGLContext is available
     */
    public boolean isEglCtxAvailable()
    {
    	EGL10 egl = (EGL10)EGLContext.getEGL();
    	return EGL10.EGL_NO_CONTEXT != egl.eglGetCurrentContext();
    }
    
    public void onSurfaceCreated( GL10 glUnused, EGLConfig config )
    {
        // Set the background clear color to black.
    	if (isEglCtxAvailable())
    	{
    		GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );
    	}
    }
    
    public void onSurfaceChanged( GL10 glUnused, int width, int height )
    {		
        // Acts only on a real size change. For example, going from 1080x1920 to 1920x1080 stores
        // the new size and syncs, while a repeated 1920x1080 does nothing. A size already stored
        // by onStartSlideShow also skips this block.
        if ( mWidth != width || mHeight != height)
        {
            mWidth = width;
            mHeight = height;
            
            if (mglsync)
            {
            	mglsync = false;
            }
            else if (isEglCtxAvailable())
            {
            	mEvInterface.ISetPPTSlideGLSync();
            }
            
        }
    }
	public boolean getGlsync() {return mglsync;}
	public void setGlsync(boolean setSync) {mglsync = setSync;}
    
    public void onDrawFrame( GL10 glUnused )
    {  
    	if (isEglCtxAvailable())
    	{
            CMLog.d( LOG_CAT, "onDrawFrame - start" );

            // The listener must be set by the time the status leaves INIT, since each branch calls
            // it unchecked.
            if ( mStatus == SlideShowStatus.START )
            {
                CMLog.d( LOG_CAT, "onDrawFrame - Slide Show Start" );
                mListener.onStart( mWidth, mHeight );
                mStatus = SlideShowStatus.CONTINUE;

                mCurPage = mEvInterface.IGetConfig().nCurPage;
            }
            else if ( mStatus == SlideShowStatus.PREV_PLAY )
            {
                CMLog.d( LOG_CAT, "onDrawFrame - Slide Show Prev Play" );
                // Play types 1, 2 and 5 match the type codes that onPlaySlideShow accepts for
                // previous, next and page.
                mListener.onPlay( 1, 0 );
                mStatus = SlideShowStatus.CONTINUE;

                mCurPage = mEvInterface.IGetConfig().nCurPage;
            }
            else if ( mStatus == SlideShowStatus.NEXT_PLAY )
            {
                CMLog.d( LOG_CAT, "onDrawFrame - Slide Show Next Play" );
                mListener.onPlay( 2, 0 );
                mStatus = SlideShowStatus.CONTINUE;

                mCurPage = mEvInterface.IGetConfig().nCurPage;
            }
            else if ( mStatus == SlideShowStatus.PAGE_PLAY )
            {
                CMLog.d( LOG_CAT, "onDrawFrame - Slide Show Page Play" );
                mListener.onPlay( 5, mPage );
                mStatus = SlideShowStatus.CONTINUE;

                mCurPage = mEvInterface.IGetConfig().nCurPage;
            }
            else if ( mStatus == SlideShowStatus.CONTINUE )
            {
                CMLog.d( LOG_CAT, "onDrawFrame - Slide Show Continue" );
                mListener.onContinue();

                // mCurPage is not refreshed here, so once the page changes, every CONTINUE frame
                // requests an update until the next start or play records the page again.
                if ( mCurPage != mEvInterface.IGetConfig().nCurPage )
                    mListener.onUpdateSeekBar();
            }


            CMLog.d( LOG_CAT, "onDrawFrame - end" + "mStatus = " + mStatus );
    	}
    }

    /**
     * Sets the size that the START frame passes to onStart; rendering only happens on request, so
     * a frame must be requested for START to take effect.
     */
    public void onStartSlideShow( int w, int h )
    {
        CMLog.d( LOG_CAT, "onStartSlideShow" );
        mStatus = SlideShowStatus.START;
        mWidth = w;
        mHeight = h;
    }

    /**
     * mPage is reset to 1 for every call and keeps the given page only for type 5. For example,
     * (5, 7) makes the next frame call onPlay(5, 7). An unknown type leaves mStatus unchanged.
     */
    public void onPlaySlideShow( int type, int page )
    {
        mPage = 1;
        if ( type == 1 )
            mStatus = SlideShowStatus.PREV_PLAY;
        else if ( type == 2 )
            mStatus = SlideShowStatus.NEXT_PLAY;
        else if ( type == 5 )
        {
            mStatus = SlideShowStatus.PAGE_PLAY;
            mPage = page;
        }
    }
}
