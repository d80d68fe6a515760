/*
 * Splits each touch stream into a single-finger path and a pinch path. Single-finger events feed
 * an Android GestureDetector, whose TapListener reports taps, double taps, long presses and
 * flings, while onTouch itself derives down, drag and up through onSingleTouch using its own
 * touch-slop test. Once a second pointer appears, the tap detector is cancelled and the rest of
 * the gesture goes to onMultiTouch or, if that declines, to the ScaleGestureDetector. reset() ends
 * every gesture, recycling the stored down event and clearing the move and multi-touch flags.
 */
package com.privenex.office.baseframe.gestureproc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a view's touches into the document gestures: down, drag, up, fling, single tap (once no
 * second tap can follow), double tap and its lift, long press, cancel, and pinch scaling of two
 * fingers. In pen mode long presses are off, so a resting pen draws. With "always in move
 * region" every move is a drag at once, without the touch slop a finger needs first.
 */
public class EvAdvanceGestureDetector implements View.OnTouchListener
{
	public interface OnEvGestureListener extends ScaleGestureDetector.OnScaleGestureListener
	{
		boolean onTouchDown( MotionEvent e );
		boolean onTouchUp( MotionEvent e );
		boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY );
		boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY );
		boolean onSingleTapConfirmed( MotionEvent e );
		boolean onDoubleTap( MotionEvent e );
		boolean onDoubleTapConfirmed( MotionEvent e );
		void onLongPress( MotionEvent e );
		void onCancel( MotionEvent e );
	}

	private OnEvGestureListener mListener;
	private GestureDetector mTapDetector;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Kept squared so the slop test compares squared distances without a root: a slop of 8 gives
	 * 64, and a move of (6, 6) from the down point, 72, already counts as a drag.
	 */
	private final int mTouchSlopSquare;

	/**
	 * Own copy of the down event, taken at ACTION_DOWN and recycled by reset(); it is the first
	 * event of every drag, and while it is null moves are ignored.
	 */
	private MotionEvent mDownEvent = null;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean mInMoveRegion = false;
	/**
	 * Stays set from the first multi-pointer event until the final up or cancel, so the finger
	 * left after a pinch is not taken as a new drag.
	 */
	private boolean mMultiTouch = false;
	private boolean mPenMode = false;
	private boolean mAlwaysInMoveRegion = false;
	private boolean mLongpressEnabled = true;

	public EvAdvanceGestureDetector( Context context, View view, OnEvGestureListener listener )
	{
		mListener = listener;
		int slop = ViewConfiguration.get( context ).getScaledTouchSlop();
		mTouchSlopSquare = slop * slop;
		mTapDetector = new GestureDetector( context, new TapListener() );
		mTapDetector.setOnDoubleTapListener( new TapListener() );
		mScaleDetector = new ScaleGestureDetector( context, listener );
	}

	public void setIsLongpressEnabled( boolean enabled )
	{
		mLongpressEnabled = enabled;
		// Pen mode overrides the request; mLongpressEnabled keeps it so SetPenMode(false) brings
		// long press back.
		mTapDetector.setIsLongpressEnabled( enabled && !mPenMode );
	}

	public void SetPenMode( boolean penMode )
	{
		mPenMode = penMode;
		mTapDetector.setIsLongpressEnabled( mLongpressEnabled && !penMode );
	}

	public boolean isPenMode()
	{
		return mPenMode;
	}

	public void SetAlwaysInMoveRegion( boolean always )
	{
		mAlwaysInMoveRegion = always;
	}

	public float getLastMotionX()
	{
		return mLastMotionX;
	}

	public float getLastMotionY()
	{
		return mLastMotionY;
	}

	/** Drops the gesture in progress; the next touch starts a new one. */
	public void cancel()
	{
		// A synthetic cancel at the last known point makes the tap detector drop a pending tap or
		// long press.
		MotionEvent cancel = MotionEvent.obtain( 0, 0, MotionEvent.ACTION_CANCEL, mLastMotionX, mLastMotionY, 0 );
		mTapDetector.onTouchEvent( cancel );
		cancel.recycle();
		reset();
	}

	public void AdvanceGesturefinalize()
	{
		reset();
		mListener = null;
		mTapDetector = null;
		mScaleDetector = null;
	}

	private void reset()
	{
		if( mDownEvent != null )
			mDownEvent.recycle();
		mDownEvent = null;
		mInMoveRegion = false;
		mMultiTouch = false;
	}

	/** A touch of two or more fingers; subclasses that take them themselves return true. */
	protected boolean onMultiTouch( MotionEvent e )
	{
		return false;
	}

	/** A single-finger down, drag or up; subclasses may route them to their own listener. */
	protected boolean onSingleTouch( int action, MotionEvent down, MotionEvent e, float distanceX, float distanceY )
	{
		switch( action )
		{
			case MotionEvent.ACTION_DOWN: return mListener.onTouchDown( e );
			case MotionEvent.ACTION_MOVE: return mListener.onTouchDrag( down, e, distanceX, distanceY );
			default: return mListener.onTouchUp( e );
		}
	}

	public boolean onTouch( View v, MotionEvent e )
	{
		if( mListener == null )
			return false;
		boolean handled = false;
		int action = e.getActionMasked();

		if( e.getPointerCount() > 1 || mMultiTouch )
		{
			if( !mMultiTouch )
			{
				// a second finger ends the single-finger gesture and starts a pinch
				mMultiTouch = true;
				// Passing a cancel copy of this event clears the tap detector's pending tap,
				// double tap and long press, which would otherwise still fire for the first
				// finger.
				MotionEvent cancel = MotionEvent.obtain( e );
				cancel.setAction( MotionEvent.ACTION_CANCEL );
				mTapDetector.onTouchEvent( cancel );
				cancel.recycle();
			}
			handled = onMultiTouch( e );
			if( !handled )
				handled = mScaleDetector.onTouchEvent( e );
			// ACTION_POINTER_UP does not end the pinch; only the last finger's up or a cancel
			// does.
			if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL )
				reset();
			mLastMotionX = e.getX();
			mLastMotionY = e.getY();
			return true;
		}

		handled = mTapDetector.onTouchEvent( e );
		switch( action )
		{
			case MotionEvent.ACTION_DOWN:
				reset();
				mDownEvent = MotionEvent.obtain( e );
				mInMoveRegion = mAlwaysInMoveRegion;
				handled |= onSingleTouch( MotionEvent.ACTION_DOWN, mDownEvent, e, 0, 0 );
				break;
			case MotionEvent.ACTION_MOVE:
				if( mDownEvent == null )
					break;
				if( !mInMoveRegion )
				{
					float dx = e.getX() - mDownEvent.getX();
					float dy = e.getY() - mDownEvent.getY();
					mInMoveRegion = dx * dx + dy * dy > mTouchSlopSquare;
				}
				if( mInMoveRegion )
					handled |= onSingleTouch( MotionEvent.ACTION_MOVE, mDownEvent, e, mLastMotionX - e.getX(), mLastMotionY - e.getY() );
				break;
			case MotionEvent.ACTION_UP:
				handled |= onSingleTouch( MotionEvent.ACTION_UP, mDownEvent, e, 0, 0 );
				reset();
				break;
			case MotionEvent.ACTION_CANCEL:
				mListener.onCancel( e );
				reset();
				handled = true;
				break;
		}
		mLastMotionX = e.getX();
		mLastMotionY = e.getY();
		return handled;
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown( MotionEvent e )
		{
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed( MotionEvent e )
		{
			return mListener != null && mListener.onSingleTapConfirmed( e );
		}

		@Override
		public boolean onDoubleTap( MotionEvent e )
		{
			return mListener != null && mListener.onDoubleTap( e );
		}

		@Override
		public boolean onDoubleTapEvent( MotionEvent e )
		{
			// The second tap's down, moves and up all arrive here; only its up is reported, as the
			// double tap's lift.
			if( mListener != null && e.getActionMasked() == MotionEvent.ACTION_UP )
				return mListener.onDoubleTapConfirmed( e );
			return false;
		}

		@Override
		public void onLongPress( MotionEvent e )
		{
			// Neither long press nor fling is passed on once a second finger has joined the
			// gesture.
			if( mListener != null && !mMultiTouch )
				mListener.onLongPress( e );
		}

		@Override
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
		{
			return mListener != null && !mMultiTouch && mListener.onFling( e1, e2, velocityX, velocityY );
		}
	}
}
