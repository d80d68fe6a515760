/*
 * Connects list gestures to the SlideAnimationDragNDropListener. Item clicks become onSelect, and
 * a long press starts the SlideDragNDropTracker, whose callbacks become onPrepareDrag and, when
 * the drag ends, onDrop and onStopDrag. While the tracker reports a drag, this view intercepts
 * touches and gives each one to the tracker before normal list handling.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The animation list of a slide: a tap selects an animation (onSelect), a long press picks it up
 * (onPrepareDrag) to move it elsewhere in the order (onDrop when it moved, then onStopDrag).
 */
public class SlideAnimationDragNDropListView extends ListView
{
	public interface SlideAnimationDragNDropListener
	{
		public void onPrepareDrag(int position);
		public void onStopDrag(View itemView);
		public void onDrop(int from, int to);
		public void onSelect(View itemView, int position);
	}

	/**
	 * Null until setSlideAnimationDragNDropListener is called; a long press still starts the
	 * tracker, but its events then reach no one.
	 */
	private SlideAnimationDragNDropListener mListener = null;
	private final SlideDragNDropTracker mTracker;

	public SlideAnimationDragNDropListView(Context context)
	{
		this(context, null);
	}

	public SlideAnimationDragNDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTracker = new SlideDragNDropTracker(this, false, new SlideDragNDropTracker.Callback() {
			public void onDragStart(int from, View itemView) {
				if (mListener != null)
					mListener.onPrepareDrag(from);
			}

			public void onDragEnd(int from, int to, View itemView) {
				if (mListener == null)
					return;
				// A drop on no position, or on the starting position, moves nothing and skips
				// onDrop, but onStopDrag still runs.
				if (to != INVALID_POSITION && to != from)
					mListener.onDrop(from, to);
				mListener.onStopDrag(itemView);
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null)
					mListener.onSelect(view, position);
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mTracker.start(position, view);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Once a drag is under way the list takes every touch, so the children receive none of the
		// drag's moves.
		return mTracker.isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The tracker sees each event first; when it consumes one, the list neither scrolls nor
		// clicks.
		if (mTracker.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	public void setSlideAnimationDragNDropListener(SlideAnimationDragNDropListener listener)
	{
		mListener = listener;
	}

	public void setSlideIndicatorView(View indicator)
	{
		mTracker.setIndicatorView(indicator);
	}

	/** Ends a move under way; the animation stays where it was. */
	public void onStopDrag()
	{
		mTracker.stop();
	}
}
