/*
 * Adapts the base gesture detector to a viewer listener that tells single-finger touches from
 * multi-finger ones. The adapter given to the base constructor forwards taps, double taps, long
 * press and fling to the viewer listener, and answers each scale callback with false without doing
 * anything. The two overrides send raw single-touch and multi-touch actions to the same listener,
 * which is also kept in mViewerListener.
 */
package com.privenex.office.baseframe.viewergestureproc;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.office.baseframe.gestureproc.EvAdvanceGestureDetector;

/**
 * The viewer's gesture detector: the document gestures of EvAdvanceGestureDetector, with touches
 * of two or more fingers handed on as they come (down, drag, up) instead of as a pinch.
 */
public class EvViewerAdvanceGestureDetector extends EvAdvanceGestureDetector
{
	/**
	 * Callbacks of the viewer; the boolean each returns is passed straight back as the result of
	 * the detector method that called it.
	 */
	public interface OnEvGestureListener
	{
		boolean onSingleTouchDown( MotionEvent e );
		boolean onSingleTouchUp( MotionEvent e );
		boolean onSingleTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY );
		boolean onMultiTouchDown( MotionEvent e );
		boolean onMultiTouchUp( MotionEvent e );
		boolean onMultiTouchDrag( MotionEvent e );
		boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY );
		boolean onSingleTapConfirmed( MotionEvent e );
		boolean onDoubleTap( MotionEvent e );
		boolean onDoubleTapConfirmed( MotionEvent e );
		void onLongPress( MotionEvent e );
	}

	/**
	 * The same listener the adapter wraps; the adapter's copy is private to it, so the overrides
	 * go through this field.
	 */
	private OnEvGestureListener mViewerListener;

	public EvViewerAdvanceGestureDetector( Context context, View view, OnEvGestureListener listener )
	{
		// The adapter is built inline because the super call must come first; it keeps its own
		// reference to listener.
		super( context, view, new Adapter( listener ) );
		mViewerListener = listener;
	}

	@Override
	protected boolean onSingleTouch( int action, MotionEvent down, MotionEvent e, float distanceX, float distanceY )
	{
		switch( action )
		{
			case MotionEvent.ACTION_DOWN: return mViewerListener.onSingleTouchDown( e );
			// A drag gets the down event that started it as e1 and the current event as e2, with
			// the distances its caller measured.
			case MotionEvent.ACTION_MOVE: return mViewerListener.onSingleTouchDrag( down, e, distanceX, distanceY );
			// Any action other than a down or a move, for example ACTION_UP or ACTION_CANCEL, is
			// reported as an up.
			default: return mViewerListener.onSingleTouchUp( e );
		}
	}

	@Override
	protected boolean onMultiTouch( MotionEvent e )
	{
		// getActionMasked strips the pointer index, so a second finger and a third finger going
		// down both read as ACTION_POINTER_DOWN.
		switch( e.getActionMasked() )
		{
			case MotionEvent.ACTION_POINTER_DOWN: return mViewerListener.onMultiTouchDown( e );
			case MotionEvent.ACTION_MOVE: return mViewerListener.onMultiTouchDrag( e );
			// Lifting one of several fingers, lifting the last finger and a cancel all end in
			// onMultiTouchUp.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: return mViewerListener.onMultiTouchUp( e );
		}
		// Other actions, such as ACTION_DOWN, reach no callback but are still reported as handled.
		return true;
	}

	/** Hands the taps, long press and fling on; downs, drags and ups come through the overrides. */
	private static class Adapter implements EvAdvanceGestureDetector.OnEvGestureListener
	{
		private final OnEvGestureListener mListener;

		Adapter( OnEvGestureListener listener )
		{
			mListener = listener;
		}

		/**
		 * Down, up and drag go to the same single-touch callbacks that the onSingleTouch override
		 * uses.
		 */
		public boolean onTouchDown( MotionEvent e ) { return mListener.onSingleTouchDown( e ); }
		public boolean onTouchUp( MotionEvent e ) { return mListener.onSingleTouchUp( e ); }
		public boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) { return mListener.onSingleTouchDrag( e1, e2, distanceX, distanceY ); }
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) { return mListener.onFling( e1, e2, velocityX, velocityY ); }
		public boolean onSingleTapConfirmed( MotionEvent e ) { return mListener.onSingleTapConfirmed( e ); }
		public boolean onDoubleTap( MotionEvent e ) { return mListener.onDoubleTap( e ); }
		public boolean onDoubleTapConfirmed( MotionEvent e ) { return mListener.onDoubleTapConfirmed( e ); }
		public void onLongPress( MotionEvent e ) { mListener.onLongPress( e ); }
		/**
		 * The cancel and the three scale callbacks below are dropped; onScale and onScaleBegin
		 * answer false.
		 */
		public void onCancel( MotionEvent e ) { }
		public boolean onScale( ScaleGestureDetector detector ) { return false; }
		public boolean onScaleBegin( ScaleGestureDetector detector ) { return false; }
		public void onScaleEnd( ScaleGestureDetector detector ) { }
	}
}
