/*
 * Stand-in for the device's GL surface (android.opengl.GLSurfaceView and its GL thread), as a
 * Robolectric shadow of GLSurfaceView.
 */
package com.privenex.stubs.gl;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Stand-in for the device's GL surface: there is no GL thread and nothing is drawn. Once the view
 * is laid out, its surface is created and reports its size (surfaceCreated, then surfaceChanged,
 * to the holder's callbacks), and again when the layout gives it another size. The renderer's
 * calls run on the main looper with the surface's EGL context current (the EGL stand-in,
 * com.google.android.gles_jni.EGLImpl), as on the GL thread of a device: a surface change
 * or requestRender (once, however often it is asked before the frame) draws a frame, which first
 * tells the renderer onSurfaceCreated and onSurfaceChanged as the GL thread would, then calls
 * onDrawFrame. queueEvent runs the event on the main looper.
 */
@Implements( GLSurfaceView.class )
public class ShadowGLSurfaceView extends ShadowSurfaceView
{
	@RealObject
	private GLSurfaceView mView;

	private final Handler mHandler = new Handler( Looper.getMainLooper() );
	private GLSurfaceView.Renderer mRenderer = null;
	private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean mFramePending = false;
	/** The surface, as the view's holder reports it. */
	private boolean mHasSurface = false;
	private int mWidth = 0;
	private int mHeight = 0;
	/** What the renderer has been told of the surface. */
	private boolean mRendererCreated = false;
	private int mRendererWidth = -1;
	private int mRendererHeight = -1;
	/** The size last reported to the holder's callbacks. */
	private int mLaidOutWidth = 0;
	private int mLaidOutHeight = 0;
	private EGLDisplay mEglDisplay = null;
	private EGLContext mEglContext = null;

	@Implementation
	protected void setRenderer( GLSurfaceView.Renderer renderer )
	{
		mRenderer = renderer;
		mView.addOnLayoutChangeListener( new View.OnLayoutChangeListener()
		{
			public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom )
			{
				laidOut( right - left, bottom - top );
			}
		} );
	}

	@Implementation
	protected void setRenderMode( int renderMode )
	{
		mRenderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode()
	{
		return mRenderMode;
	}

	@Implementation
	protected void requestRender()
	{
		if( mRenderer == null || mFramePending )
			return;
		mFramePending = true;
		mHandler.post( new Runnable()
		{
			public void run()
			{
				mFramePending = false;
				drawFrame();
			}
		} );
	}

	@Implementation
	protected void queueEvent( Runnable r )
	{
		mHandler.post( r );
	}

	@Implementation
	protected void surfaceCreated( SurfaceHolder holder )
	{
		mHasSurface = true;
	}

	@Implementation
	protected void surfaceChanged( SurfaceHolder holder, int format, int w, int h )
	{
		mWidth = w;
		mHeight = h;
		requestRender();
	}

	@Implementation
	protected void surfaceDestroyed( SurfaceHolder holder )
	{
		mHasSurface = false;
	}

	@Implementation
	protected void onPause()
	{
	}

	@Implementation
	protected void onResume()
	{
	}

	/** The window gives a laid-out view its surface, at the view's size. */
	private void laidOut( int width, int height )
	{
		if( width <= 0 || height <= 0 || ( width == mLaidOutWidth && height == mLaidOutHeight ) )
			return;
		boolean created = mLaidOutWidth > 0;
		mLaidOutWidth = width;
		mLaidOutHeight = height;
		FakeSurfaceHolder holder = getFakeSurfaceHolder();
		List<SurfaceHolder.Callback> callbacks = new ArrayList<SurfaceHolder.Callback>( holder.getCallbacks() );
		if( !created )
			for( SurfaceHolder.Callback callback : callbacks )
				callback.surfaceCreated( holder );
		for( SurfaceHolder.Callback callback : callbacks )
			callback.surfaceChanged( holder, PixelFormat.RGBA_8888, width, height );
	}

	/** One frame of the GL thread, with the context current: the renderer hears of a new or resized surface first. */
	private void drawFrame()
	{
		if( !mHasSurface || mWidth <= 0 || mHeight <= 0 )
			return;
		EGL10 egl = ( EGL10 )EGLContext.getEGL();
		if( mEglContext == null )
		{
			mEglDisplay = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
			mEglContext = egl.eglCreateContext( mEglDisplay, null, EGL10.EGL_NO_CONTEXT, null );
		}
		egl.eglMakeCurrent( mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, mEglContext );
		try
		{
			if( !mRendererCreated )
			{
				mRendererCreated = true;
				mRenderer.onSurfaceCreated( null, null );
			}
			if( mWidth != mRendererWidth || mHeight != mRendererHeight )
			{
				mRendererWidth = mWidth;
				mRendererHeight = mHeight;
				mRenderer.onSurfaceChanged( null, mWidth, mHeight );
			}
			mRenderer.onDrawFrame( null );
		}
		finally
		{
			egl.eglMakeCurrent( mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
		}
	}
}
