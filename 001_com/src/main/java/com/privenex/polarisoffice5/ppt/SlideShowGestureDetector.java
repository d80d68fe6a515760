/*
 * Adapts EvAdvanceGestureDetector for the slide show. It passes the base class an adapter that
 * forwards touch down, up, drag, fling and the tap events to a SlideShowGestureDetectorListener,
 * with drag renamed to move. Long press is switched off in the constructor. The adapter answers
 * every scale callback with false and ignores long press and cancel, so the listener never hears
 * of pinches, long presses or cancels.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privenex.office.baseframe.gestureproc.EvAdvanceGestureDetector;

/**
 * The slide show's gesture detector: the document gestures of EvAdvanceGestureDetector without
 * long press or pinch; drags are reported as moves.
 */
public class SlideShowGestureDetector extends EvAdvanceGestureDetector
{
	public interface SlideShowGestureDetectorListener
	{
		boolean onTouchDown( MotionEvent e );
		boolean onTouchUp( MotionEvent e );
		boolean onTouchMove( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY );
		boolean onSingleTapConfirmed( MotionEvent e );
		boolean onDoubleTap( MotionEvent e );
		boolean onDoubleTapConfirmed( MotionEvent e );
		boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY );
	}

	/**
	 * @param alwaysInMoveRegion the starting value of SetAlwaysInMoveRegion
	 */
	public SlideShowGestureDetector( Context context, SlideShowGestureDetectorListener listener, boolean alwaysInMoveRegion )
	{
		// The second argument is null; the adapter is the gesture listener handed to the base
		// class.
		super( context, null, new Adapter( listener ) );
		// Long press detection is turned off here, and onLongPress below is empty as well.
		setIsLongpressEnabled( false );
		SetAlwaysInMoveRegion( alwaysInMoveRegion );
	}

	public void GestureDetectorFinalize()
	{
		AdvanceGesturefinalize();
	}

	/**
	 * Each forwarding method returns the listener's answer unchanged and calls the listener
	 * without a null check, so the listener passed in must not be null.
	 */
	private static class Adapter implements EvAdvanceGestureDetector.OnEvGestureListener
	{
		private final SlideShowGestureDetectorListener mListener;

		Adapter( SlideShowGestureDetectorListener listener )
		{
			mListener = listener;
		}

		public boolean onTouchDown( MotionEvent e ) { return mListener.onTouchDown( e ); }
		public boolean onTouchUp( MotionEvent e ) { return mListener.onTouchUp( e ); }
		public boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) { return mListener.onTouchMove( e1, e2, distanceX, distanceY ); }
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) { return mListener.onFling( e1, e2, velocityX, velocityY ); }
		public boolean onSingleTapConfirmed( MotionEvent e ) { return mListener.onSingleTapConfirmed( e ); }
		public boolean onDoubleTap( MotionEvent e ) { return mListener.onDoubleTap( e ); }
		public boolean onDoubleTapConfirmed( MotionEvent e ) { return mListener.onDoubleTapConfirmed( e ); }
		public void onLongPress( MotionEvent e ) { }
		public void onCancel( MotionEvent e ) { }
		/**
		 * False from the scale callbacks reports pinch events as not handled.
		 */
		public boolean onScale( ScaleGestureDetector detector ) { return false; }
		public boolean onScaleBegin( ScaleGestureDetector detector ) { return false; }
		public void onScaleEnd( ScaleGestureDetector detector ) { }
	}
}
