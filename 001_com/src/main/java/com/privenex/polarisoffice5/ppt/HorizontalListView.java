/*
 * Lays out adapter items side by side from one horizontal offset, mScrollX, which gestures and the
 * Scroller change and onLayout turns into child positions. Each layout pass recycles every child,
 * walks all positions adding up the widths cached in mWidths, and creates, measures and places
 * only the items that overlap the viewport, recording the first of them in mFirstPosition. Scrolls
 * and flings only move mScrollX and request a layout. A fling keeps posting animation frames until
 * the Scroller finishes, and the scroll state then returns to idle. A new adapter or changed data
 * drops the cached widths, so the next pass measures them again.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out from left to right (the slide thumbnails of the portrait slide manager).
 * Items keep the width they measure at; the list scrolls and flings horizontally, tells taps to
 * the item click listener, reuses item views and reports scrolling (idle / touch scroll /
 * fling) to an AbsListView.OnScrollListener (with a null list, as this is no AbsListView).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels of content scrolled past the left edge; clampScroll keeps it between 0 and mMaxX.
	 */
	private int mScrollX = 0;
	/**
	 * Integer.MAX_VALUE until the first layout works out total width minus view width, so
	 * scrolling has no upper limit before the widths are known.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Adapter position of child 0; the children are the visible items in order.
	 */
	private int mFirstPosition = 0;
	private int mSelection = INVALID_POSITION;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private AbsListView.OnScrollListener mScrollListener = null;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	/**
	 * Width measured for each adapter position; 0 means not yet measured, and onLayout treats such
	 * an item as visible so that it gets measured.
	 */
	private int[] mWidths = new int[0];

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change keeps the scroll offset; an invalidation goes back to the start.
			resetLayout(false);
		}

		@Override
		public void onInvalidated() {
			resetLayout(true);
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling, so a touch catches the list where it is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				// dx is positive when the finger moves left, so the offset grows and the content
				// follows the finger.
				scrollByPixels((int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				// Velocity is negated because a leftward swipe (negative vx) must increase the
				// offset; the end offset is bounded to 0..mMaxX.
				mScroller.fling(mScrollX, 0, (int) -vx, 0, 0, Math.max(0, mMaxX), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = pointToPosition((int) e.getX(), (int) e.getY());
				if (position != INVALID_POSITION) {
					View child = getChildAt(position - mFirstPosition);
					performItemClick(child, position, mAdapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = pointToPosition((int) e.getX(), (int) e.getY());
				if (position != INVALID_POSITION && getOnItemLongClickListener() != null) {
					View child = getChildAt(position - mFirstPosition);
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
				}
			}
		});
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mScrollListener != null)
				mScrollListener.onScrollStateChanged(null, state);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		resetLayout(true);
	}

	@Override
	public View getSelectedView() {
		return (mSelection == INVALID_POSITION) ? null : getChildAt(mSelection - mFirstPosition);
	}

	/** Selects the item and scrolls it into view. */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		// item widths are known again only after the layout that follows a change of the data
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position >= mWidths.length || getWidth() == 0)
			return;
		// Example: widths 100, 120 and 80, view width 150, offset 0, position 2 gives left 220 and
		// right 300; right exceeds 150, so mScrollX becomes 150, which also equals mMaxX (300 -
		// 150).
		int left = itemLeft(position);
		int right = left + mWidths[position];
		if (left < mScrollX)
			mScrollX = left;
		else if (right > mScrollX + getWidth())
			mScrollX = right - getWidth();
		clampScroll();
		requestLayout();
	}

	/** The position of the item shown at (x, y), or INVALID_POSITION. */
	public int pointToPosition(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds are relative to this view, so x and y must be in this view's
			// coordinates.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return mFirstPosition + i;
		}
		return INVALID_POSITION;
	}

	@Override
	public int getCount() {
		return (mAdapter == null) ? 0 : mAdapter.getCount();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// With no children this gives mFirstPosition - 1.
		return mFirstPosition + getChildCount() - 1;
	}

	private void resetLayout(boolean toStart) {
		if (toStart)
			mScrollX = 0;
		// The in-layout removal does not request a layout itself, so requestLayout is called
		// explicitly at the end.
		removeAllViewsInLayout();
		// Recycled views are dropped because they were bound to the old data.
		mRecycled.clear();
		mWidths = new int[0];
		requestLayout();
	}

	private void scrollByPixels(int dx) {
		mScrollX += dx;
		clampScroll();
		requestLayout();
	}

	private void clampScroll() {
		if (mScrollX > mMaxX)
			mScrollX = mMaxX;
		if (mScrollX < 0)
			mScrollX = 0;
	}

	/**
	 * Sums the cached widths of all earlier items; this is correct only once those items have been
	 * measured.
	 */
	private int itemLeft(int position) {
		int left = 0;
		for (int i = 0; i < position; i++)
			left += mWidths[i];
		return left;
	}

	private View obtainView(int position) {
		// Reuses the oldest recycled view as convertView, or passes null so that the adapter
		// inflates a new one.
		View convert = mRecycled.isEmpty() ? null : mRecycled.removeFirst();
		View child = mAdapter.getView(position, convert, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null)
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(child, -1, lp, true);
		// AT_MOST lets an item choose its own width up to the view width; EXACTLY makes every item
		// fill the view height.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAdapter == null)
			return;
		// While a fling runs, the offset comes from the Scroller's current position.
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
			clampScroll();
		}
		// recycle every child, then lay out the items that show at the scroll position
		for (int i = 0; i < getChildCount(); i++)
			mRecycled.add(getChildAt(i));
		removeAllViewsInLayout();
		int count = mAdapter.getCount();
		if (mWidths.length != count)
			mWidths = new int[count];
		int x = 0, total = 0;
		mFirstPosition = -1;
		for (int position = 0; position < count; position++) {
			int w = mWidths[position];
			// An item spanning [x, x + w) is shown if it overlaps [mScrollX, mScrollX + width).
			// Items with width 0 are always built so that their real width is learned; on the
			// first pass this measures every item once.
			boolean visible = (w == 0) || (x + w > mScrollX && x < mScrollX + getWidth());
			if (visible) {
				View child = obtainView(position);
				w = child.getMeasuredWidth();
				mWidths[position] = w;
				// The test is repeated with the real width. Example: view width 300, offset 0 and
				// items 100 wide: positions 0 to 2 are placed, while position 3 at x = 300 fails
				// and is recycled.
				if (x + w > mScrollX && x < mScrollX + getWidth()) {
					if (mFirstPosition < 0)
						mFirstPosition = position;
					child.layout(x - mScrollX, 0, x - mScrollX + w, child.getMeasuredHeight());
					child.setSelected(position == mSelection);
				} else {
					removeViewInLayout(child);
					mRecycled.add(child);
				}
			}
			x += w;
			total = x;
		}
		if (mFirstPosition < 0)
			mFirstPosition = 0;
		// Example: a total of 500 in a view 300 wide allows offsets up to 200; content narrower
		// than the view gives 0.
		mMaxX = Math.max(0, total - getWidth());
		if (mScrollListener != null)
			mScrollListener.onScroll(null, mFirstPosition, getChildCount(), count);
		// Keeps requesting frames until the fling ends; only then does the fling state drop back
		// to idle.
		if (!mScroller.isFinished())
			postInvalidateOnAnimation();
		else if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	public void computeScroll() {
		// The layout pass reads the Scroller's new position, so a frame only needs to request a
		// layout.
		if (!mScroller.isFinished() && mScroller.computeScrollOffset())
			requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the touch away from the children only on a move that the detector consumed as a
		// scroll, so taps still reach the items.
		return mGesture.onTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGesture.onTouchEvent(event);
		int action = event.getAction();
		// A fling state is not reset here; onLayout resets it once the Scroller finishes.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return handled || super.onTouchEvent(event);
	}
}
