/*
 * Stand-in for the device's EGL context object (the platform's class makes a native-backed GL,
 * whose natives cannot load on the host); part of the GL surface stand-in with EGLImpl, and like
 * it found on the class path before the platform's class.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** An EGL context named by its handle (0 is EGL10.EGL_NO_CONTEXT); it has no GL to draw with. */
public class EGLContextImpl extends EGLContext
{
	long mEGLContext;

	public EGLContextImpl( long ctx )
	{
		mEGLContext = ctx;
	}

	@Override
	public GL getGL()
	{
		return null;
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof EGLContextImpl && ( ( EGLContextImpl )o ).mEGLContext == mEGLContext;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode( mEGLContext );
	}
}
