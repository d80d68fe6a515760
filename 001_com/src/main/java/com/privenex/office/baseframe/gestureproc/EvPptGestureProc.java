package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Touch handling of slide documents: the editors' gestures as they are.
 */
public class EvPptGestureProc extends EvEditGestureProc
{
	/**
	 * Slides use the editors' gestures unchanged, so every argument goes straight to
	 * EvEditGestureProc.
	 */
	public EvPptGestureProc( Activity activity, View view, EvGestureCallback listener )
	{
		super( activity, view, listener );
	}
}
