package com.privenex.polarisoffice5.ppt;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Drag of one item of a slide list to another place, shared by the slide lists: after a long
 * press on an item (start), the indicator view marks the item under the finger, and lifting the
 * finger ends the drag on that item (end with from and to); a cancelled drag ends with to = -1.
 */
class SlideDragNDropTracker
{
	interface Callback
	{
		void onDragStart(int from, View itemView);
		void onDragEnd(int from, int to, View itemView);
	}

	private final AdapterView<?> mList;
	private final boolean mbHorizontal;
	private final Callback mCallback;
	private View mIndicator = null;
	private View mDragView = null;
	/**
	 * mFrom alone tells whether a drag is under way; INVALID_POSITION means none.
	 */
	private int mFrom = AdapterView.INVALID_POSITION;
	private int mTo = AdapterView.INVALID_POSITION;

	SlideDragNDropTracker(AdapterView<?> list, boolean bHorizontal, Callback callback)
	{
		mList = list;
		mbHorizontal = bHorizontal;
		mCallback = callback;
	}

	void setIndicatorView(View indicator)
	{
		mIndicator = indicator;
		if (mIndicator != null)
			mIndicator.setVisibility(View.INVISIBLE);
	}

	boolean isDragging()
	{
		return mFrom != AdapterView.INVALID_POSITION;
	}

	void start(int position, View itemView)
	{
		mFrom = position;
		mTo = position;
		mDragView = itemView;
		if (mDragView != null)
			mDragView.setAlpha(0.5f);
		// The callback runs before the indicator is first placed over the start item.
		mCallback.onDragStart(position, itemView);
		moveIndicator();
	}

	/** Follows the finger while dragging; returns true when the event was taken. */
	boolean onTouchEvent(MotionEvent ev)
	{
		if (!isDragging())
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Each move retargets. Beyond the items, targetPosition clamps to the first or last
			// one.
			mTo = targetPosition((int) ev.getX(), (int) ev.getY());
			moveIndicator();
			break;
		case MotionEvent.ACTION_UP:
			mTo = targetPosition((int) ev.getX(), (int) ev.getY());
			finish(mTo);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(AdapterView.INVALID_POSITION);
			break;
		}
		// While dragging, every event is taken, even unlisted ones, so the list never sees part of
		// a drag.
		return true;
	}

	/** Ends a drag that is under way without a drop. */
	void stop()
	{
		if (isDragging())
			finish(AdapterView.INVALID_POSITION);
	}

	private void finish(int to)
	{
		int from = mFrom;
		View view = mDragView;
		// The state is cleared before the callback, so a callback that calls stop or start sees no
		// drag under way.
		mFrom = AdapterView.INVALID_POSITION;
		mTo = AdapterView.INVALID_POSITION;
		mDragView = null;
		if (view != null)
			view.setAlpha(1.0f);
		if (mIndicator != null)
			mIndicator.setVisibility(View.INVISIBLE);
		mCallback.onDragEnd(from, to, view);
	}

	/** The item under (x, y); before the first item the first one, past the last the last one. */
	private int targetPosition(int x, int y)
	{
		// The items are checked first, then the gaps and the space beyond them.
		int position = pointToPosition(x, y);
		if (position != AdapterView.INVALID_POSITION)
			return position;
		int count = mList.getCount();
		if (count == 0)
			return AdapterView.INVALID_POSITION;
		int coord = mbHorizontal ? x : y;
		// Left of or above the items goes to the first visible item.
		if (coord < 0)
			return Math.max(0, mList.getFirstVisiblePosition());
		for (int i = 0; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			// A point in a gap counts for the next item. Between item 2's bottom and item 3's top,
			// item 3 is the target.
			if (coord < (mbHorizontal ? child.getRight() : child.getBottom()))
				return Math.min(count - 1, Math.max(0, mList.getFirstVisiblePosition() + i));
		}
		// Past the last child goes to the last visible item, kept within 0..count-1.
		return Math.min(count - 1, Math.max(0, mList.getLastVisiblePosition()));
	}

	private int pointToPosition(int x, int y)
	{
		for (int i = 0; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return mList.getFirstVisiblePosition() + i;
		}
		return AdapterView.INVALID_POSITION;
	}

	/** Puts the indicator over the edge of the target item (the indicator is the list's sibling). */
	private void moveIndicator()
	{
		if (mIndicator == null || mTo == AdapterView.INVALID_POSITION)
			return;
		// A target scrolled off screen has no child, so the indicator stays where it was.
		View target = mList.getChildAt(mTo - mList.getFirstVisiblePosition());
		if (target == null)
			return;
		if (mbHorizontal)
			mIndicator.setTranslationX(mList.getLeft() + (mTo > mFrom ? target.getRight() : target.getLeft()) - mIndicator.getLeft());
		else
			mIndicator.setTranslationY(mList.getTop() + (mTo > mFrom ? target.getBottom() : target.getTop()) - mIndicator.getTop());
		mIndicator.setVisibility(View.VISIBLE);
	}
}
