package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.View;

/**
 * Touch handling of word-processor documents: the editors' gestures as they are.
 */
public class EvWordGestureProc extends EvEditGestureProc
{
	/**
	 * Word-processor documents use the editors' gestures unchanged, so every argument goes
	 * straight to EvEditGestureProc.
	 */
	public EvWordGestureProc( Activity activity, View view, EvGestureCallback listener )
	{
		super( activity, view, listener );
	}
}
