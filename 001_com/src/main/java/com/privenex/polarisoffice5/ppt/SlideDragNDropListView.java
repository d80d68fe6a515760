package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Vertical slide list of the slide editor (landscape). A tap selects a slide (onSelect), a long
 * press starts moving it (onStartAnimation, then onDrop and onEndAnimation with the new place, or
 * onEndAnimation(-1) when nothing moved), the up/down keys go to the next/previous slide. Each of
 * the three can be switched off.
 */
public class SlideDragNDropListView extends ListView
{
	public interface SlideDragNDropListener
	{
		public void onStartAnimation();
		public void onEndAnimation(int to);
		public void onDrop(int from, int to);
		public void onSelect(View itemView, int position);
		public void onMoveNext();
		public void onMovePrevious();
	}

	private SlideDragNDropListener mListener = null;
	private PPTMainActivity mParent = null;
	private boolean mbDragNDropEnable = true;
	private boolean mbSlideSelectEnable = true;
	private boolean mbSlideMoveEnable = true;
	private final SlideDragNDropTracker mTracker;

	public SlideDragNDropListView(Context context)
	{
		this(context, null);
	}

	public SlideDragNDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With false, the list is vertical: targets are found by y, and the indicator sits on item
		// top/bottom edges.
		mTracker = new SlideDragNDropTracker(this, false, new SlideDragNDropTracker.Callback() {
			public void onDragStart(int from, View itemView) {
				if (mListener != null)
					mListener.onStartAnimation();
			}

			public void onDragEnd(int from, int to, View itemView) {
				notifyDragEnd(mListener, from, to);
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mbSlideSelectEnable && mListener != null)
					mListener.onSelect(view, position);
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// With drag off, the long press is left unhandled and no drag starts.
				if (!mbDragNDropEnable)
					return false;
				mTracker.start(position, view);
				return true;
			}
		});
	}

	/** onDrop only when the slide moved; onEndAnimation always (-1 when it did not). */
	static void notifyDragEnd(SlideDragNDropListener listener, int from, int to)
	{
		if (listener == null)
			return;
		// onDrop always runs before onEndAnimation(to). A drop on the start item, or with no
		// target, counts as no move.
		if (to != INVALID_POSITION && to != from) {
			listener.onDrop(from, to);
			listener.onEndAnimation(to);
		} else {
			listener.onEndAnimation(-1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While dragging, the list takes every touch from its children so the tracker sees the
		// whole gesture.
		return mTracker.isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Events the tracker takes never reach ListView, so the list does not scroll during a
		// drag.
		if (mTracker.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mbSlideMoveEnable && mListener != null) {
			// Down is next and up is previous, as right/left are in the horizontal list.
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				mListener.onMoveNext();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				mListener.onMovePrevious();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setParent(PPTMainActivity parent)
	{
		mParent = parent;
	}

	public void setSlideDragNDropListener(SlideDragNDropListener listener)
	{
		mListener = listener;
	}

	public void setSlideIndicatorView(View indicator)
	{
		mTracker.setIndicatorView(indicator);
	}

	/** Ends a move under way; the slide stays where it was. */
	public void onStopDrag()
	{
		mTracker.stop();
	}

	/** Shows the slide at position. */
	public void setSelectedItem(int position)
	{
		// Scrolls only when the slide is off screen, since setSelection would bring a visible
		// slide to the top. invalidateViews still redraws the rows so the selection mark follows.
		if (position < getFirstVisiblePosition() || position > getLastVisiblePosition())
			setSelection(position);
		invalidateViews();
	}

	public void setDragNDropEnable(boolean bEnable)
	{
		mbDragNDropEnable = bEnable;
		// Ends a drag under way without a drop, so the listener still gets onEndAnimation(-1).
		if (!bEnable)
			onStopDrag();
	}

	public void setSlideSelectEnable(boolean bEnable)
	{
		mbSlideSelectEnable = bEnable;
	}

	public void setSlideMoveEnable(boolean bEnable)
	{
		mbSlideMoveEnable = bEnable;
	}
}
