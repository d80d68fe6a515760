package com.privenex.office.baseframe.gestureproc;

/**
 * The caret timer of a gesture processor. The PDF view, its only user, shows no caret, so it
 * only keeps the processor's callback until CaretTaskfinalize releases it.
 */
public class CaretTask
{
	private EvGestureCallback mCallbackListener;

	public CaretTask( EvGestureCallback listener )
	{
		mCallbackListener = listener;
	}

	public void CaretTaskfinalize()
	{
		// Drops the callback; afterwards this task holds no reference to the listener.
		mCallbackListener = null;
	}
}
