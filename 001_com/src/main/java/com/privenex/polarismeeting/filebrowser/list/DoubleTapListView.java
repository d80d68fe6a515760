/*
 * Lets one list report item double taps alongside ordinary item clicks. onTouchEvent feeds every
 * touch to a GestureDetector and stamps the time when a double tap is recognised, then lets the
 * list handle the touch as usual. The list's own item-click callback compares the click time with
 * that stamp and forwards to either the double-tap or the click listener.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.polarismeeting.filebrowser.listener.OnItemDoubleTapListener;

public class DoubleTapListView extends ListView {

	private GestureDetector mGestureDetector = null;
	private Context mContext = null;

	private AdapterView.OnItemClickListener mUserClickListener = null;

	private OnItemDoubleTapListener mDoubleTapListener = null;

	/**
	 * Zero until the first double tap, so early clicks are always far outside the 300 ms window.
	 */
	private long mDoubleTapTime = 0L;

	public DoubleTapListView(Context context) {
		super(context);
		mContext = context;

		mGestureDetector = new GestureDetector(mContext, new DoubleTapListener());
	}

	public DoubleTapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mGestureDetector = new GestureDetector(mContext, new DoubleTapListener());
	}

	public DoubleTapListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		mGestureDetector = new GestureDetector(mContext, new DoubleTapListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// The detector returns true only when onDoubleTap does, because every other callback of
		// the simple listener returns false; that happens on the second tap's down event.
		if (mGestureDetector.onTouchEvent(ev)) {
			mDoubleTapTime = System.currentTimeMillis();
		}
		
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mUserClickListener = l;
		super.setOnItemClickListener(mClickListener);
	}

	public void setOnItemDoubleTapListener(OnItemDoubleTapListener l) {
		mDoubleTapListener = l;
	}
	
	/**
	 * Drops both callbacks; the internal dispatcher stays installed and then does nothing.
	 */
	public void release() {
		mDoubleTapListener = null;
		mUserClickListener = null;
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	};

	// A click within 300 ms of a detected double tap is reported as a double tap instead
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The first tap of a pair comes before the stamp is set, so it reaches the click
			// listener; a click at most 300 ms after the stamp goes to the double-tap listener
			// instead.
			long downTime = System.currentTimeMillis() - mDoubleTapTime;
			if (downTime > 300L) {
				if (mUserClickListener != null) {
					mUserClickListener.onItemClick(parent, view, position, id);
				}
			} else if (mDoubleTapListener != null) {
				mDoubleTapListener.onItemDoubleTapListener(parent, view, position, id);
			}
		}
	};

}
