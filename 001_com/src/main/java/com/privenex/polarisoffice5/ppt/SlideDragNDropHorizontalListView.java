/*
 * Horizontal slide strip: a long press starts a drag in a shared tracker set to horizontal mode, a
 * tap calls onSelect, and the left and right keys call onMovePrevious and onMoveNext. Three flags,
 * all true at start, gate dragging, selecting and key moves; clearing the drag flag also ends a
 * drag under way. While the tracker is dragging, touches are taken from the children and given to
 * it first. When a drag ends, the listener hears the result through
 * SlideDragNDropListView.notifyDragEnd.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Horizontal slide list of the slide editor (portrait); works as SlideDragNDropListView, with the
 * left/right keys for the previous/next slide.
 */
public class SlideDragNDropHorizontalListView extends HorizontalListView
{
	private SlideDragNDropListView.SlideDragNDropListener mListener = null;
	private PPTMainActivity mParent = null;
	private boolean mbDragNDropEnable = true;
	private boolean mbSlideSelectEnable = true;
	private boolean mbSlideMoveEnable = true;
	/**
	 * Built with horizontal set, so the drop target is found from the x coordinate and the child's
	 * right edge.
	 */
	private final SlideDragNDropTracker mTracker;

	public SlideDragNDropHorizontalListView(Context context)
	{
		this(context, null);
	}

	public SlideDragNDropHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Focusable so that the directional keys reach onKeyDown.
		setFocusable(true);
		mTracker = new SlideDragNDropTracker(this, true, new SlideDragNDropTracker.Callback() {
			public void onDragStart(int from, View itemView) {
				if (mListener != null)
					mListener.onStartAnimation();
			}

			public void onDragEnd(int from, int to, View itemView) {
				SlideDragNDropListView.notifyDragEnd(mListener, from, to);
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
				// When dragging is off, false leaves the long press unhandled; otherwise true
				// reports it as handled after the drag has started.
				if (!mbDragNDropEnable)
					return false;
				mTracker.start(position, view);
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Once a drag has started, every touch is pulled away from the children so the tracker
		// sees the whole gesture.
		return mTracker.isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The tracker answers true for every event while dragging, so the base list neither
		// scrolls nor clicks until the drag ends.
		if (mTracker.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys, and every key when moves are off or no listener is set, fall through to the
		// base class.
		if (mbSlideMoveEnable && mListener != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mListener.onMoveNext();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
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

	public void setSlideDragNDropListener(SlideDragNDropListView.SlideDragNDropListener listener)
	{
		mListener = listener;
	}

	public void setSlideIndicatorView(View indicator)
	{
		mTracker.setIndicatorView(indicator);
	}

	public void onStopDrag()
	{
		mTracker.stop();
	}

	public void setSelectedItem(int position)
	{
		setSelection(position);
	}

	public void setDragNDropEnable(boolean bEnable)
	{
		mbDragNDropEnable = bEnable;
		// Turning dragging off mid-drag ends it as a cancel; the listener, if set, gets
		// onEndAnimation(-1) and no onDrop.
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

	/** Ends any move and lets go of the listener and the screen. */
	public void finalizeSlideDragNDropHorizontalListView()
	{
		// Stopping before the listener is cleared lets it still hear the cancelled drag.
		onStopDrag();
		mListener = null;
		mParent = null;
		setOnItemClickListener(null);
		setOnItemLongClickListener(null);
	}
}
