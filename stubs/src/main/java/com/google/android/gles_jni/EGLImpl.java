/*
 * Stand-in for the device's EGL library behind EGLContext.getEGL() (the platform's native EGL10
 * binding, whose natives cannot load on the host); part of the GL surface stand-in
 * (com.privenex.stubs.gl.ShadowGLSurfaceView). It comes on the class path before the platform's
 * class (001_com lists stubs before android-all).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL without a GPU: the default display, contexts that draw nothing, and each thread's current
 * context as eglMakeCurrent sets it. There are no configs, surfaces or buffers: those calls
 * answer false, EGL_NO_SURFACE or null.
 */
public class EGLImpl implements EGL10
{
	private static final EGLDisplay DISPLAY = new EGLDisplayImpl( 1 );
	private static final ThreadLocal<EGLContext> CURRENT = new ThreadLocal<EGLContext>();
	private static long sLastContext = 0;

	public EGLDisplay eglGetDisplay( Object nativeDisplay )
	{
		return nativeDisplay == EGL_DEFAULT_DISPLAY ? DISPLAY : EGL_NO_DISPLAY;
	}

	public synchronized EGLContext eglCreateContext( EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList )
	{
		return DISPLAY.equals( display ) ? new EGLContextImpl( ++sLastContext ) : EGL_NO_CONTEXT;
	}

	/** Makes the context current on this thread; EGL_NO_CONTEXT releases the current one. */
	public boolean eglMakeCurrent( EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context )
	{
		if( context == null || context == EGL_NO_CONTEXT )
			CURRENT.remove();
		else if( DISPLAY.equals( display ) )
			CURRENT.set( context );
		else
			return false;
		return true;
	}

	public EGLContext eglGetCurrentContext()
	{
		EGLContext context = CURRENT.get();
		return context != null ? context : EGL_NO_CONTEXT;
	}

	public EGLDisplay eglGetCurrentDisplay()
	{
		return CURRENT.get() != null ? DISPLAY : EGL_NO_DISPLAY;
	}

	public EGLSurface eglGetCurrentSurface( int readDraw )
	{
		return EGL_NO_SURFACE;
	}

	public boolean eglInitialize( EGLDisplay display, int[] majorMinor )
	{
		// majorMinor is left as passed; real EGL fills it with the EGL major and minor version.
		return DISPLAY.equals( display );
	}

	public boolean eglTerminate( EGLDisplay display )
	{
		return DISPLAY.equals( display );
	}

	public boolean eglDestroyContext( EGLDisplay display, EGLContext context )
	{
		return DISPLAY.equals( display );
	}

	public int eglGetError()
	{
		// Always EGL_SUCCESS, even after a call above failed; real EGL reports the last failed
		// call's error, such as EGL_BAD_DISPLAY.
		return EGL_SUCCESS;
	}

	public boolean eglChooseConfig( EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig )
	{
		return false;
	}

	public boolean eglGetConfigs( EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig )
	{
		return false;
	}

	public boolean eglGetConfigAttrib( EGLDisplay display, EGLConfig config, int attribute, int[] value )
	{
		return false;
	}

	public EGLSurface eglCreateWindowSurface( EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList )
	{
		return EGL_NO_SURFACE;
	}

	public EGLSurface eglCreatePbufferSurface( EGLDisplay display, EGLConfig config, int[] attribList )
	{
		return EGL_NO_SURFACE;
	}

	public EGLSurface eglCreatePixmapSurface( EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList )
	{
		return EGL_NO_SURFACE;
	}

	public boolean eglDestroySurface( EGLDisplay display, EGLSurface surface )
	{
		return false;
	}

	public boolean eglQuerySurface( EGLDisplay display, EGLSurface surface, int attribute, int[] value )
	{
		return false;
	}

	public boolean eglQueryContext( EGLDisplay display, EGLContext context, int attribute, int[] value )
	{
		return false;
	}

	public String eglQueryString( EGLDisplay display, int name )
	{
		return null;
	}

	public boolean eglSwapBuffers( EGLDisplay display, EGLSurface surface )
	{
		return false;
	}

	public boolean eglCopyBuffers( EGLDisplay display, EGLSurface surface, Object nativePixmap )
	{
		return false;
	}

	public boolean eglWaitGL()
	{
		return true;
	}

	public boolean eglWaitNative( int engine, Object bindTarget )
	{
		return true;
	}

	public boolean eglReleaseThread()
	{
		CURRENT.remove();
		return true;
	}
}
