package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Touch handling of RTF documents: the editors' gestures as they are.
 */
public class EvRtfGestureProc extends EvEditGestureProc
{
	/**
	 * RTF uses the editors' gestures unchanged, so every argument goes straight to
	 * EvEditGestureProc.
	 */
	public EvRtfGestureProc( Activity activity, View view, EvGestureCallback listener )
	{
		super( activity, view, listener );
	}
}
