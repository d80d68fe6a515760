/*
 * show attaches the view on first use, reads the current and total page from the engine
 * configuration and arms a hide timer. onTouchEvent turns a touch height into a page with pageAt
 * and asks the engine to move there. onDraw does the reverse and places the thumb from the current
 * page. The shared Handler runs that one hide timer: it is held off while mDragging is set and
 * re-armed on release. QuickScrollFinalize detaches the view and drops the activity, after which
 * show does nothing.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * The quick scroll thumb of the document viewers: shown at the right edge while the document
 * moves, it stands at the current page's place in the document; dragging it goes to the page
 * at that place. It hides itself a moment after the last use.
 */
public class QuickScrollView extends View {

	/**
	 * Time from the last show or finger release until the thumb goes away.
	 */
	private static final int HIDE_DELAY_MS = 1500;

	private Activity mActivity;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler mHandler = new Handler();
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
	private int mTrackHeight = 0;
	private int mThumbHeight;
	private int mCurPage = 1;
	private int mTotalPages = 1;
	private boolean mDragging = false;

	public QuickScrollView(Activity activity) {
		super(activity);
		mActivity = activity;
		// The thumb is 48 dp tall; the track is the view's own height.
		mThumbHeight = Utils.dipToPixel(activity, 48.0f);
		setVisibility(GONE);
	}

	/** Shows the thumb over a track of the given height (the document view's). */
	public void show(int height) {
		if (mActivity == null)
			return;
		mTrackHeight = height;
		// On first use the view is added to the activity's content frame, 24 dp wide at the bottom
		// right. Later calls only resize it when the track height changed.
		if (getParent() == null) {
			ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
			if (content == null)
				return;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dipToPixel(mActivity, 24.0f), height, android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM);
			content.addView(this, lp);
		} else if (getLayoutParams() != null && getLayoutParams().height != height) {
			getLayoutParams().height = height;
			requestLayout();
		}
		readPage();
		setVisibility(VISIBLE);
		invalidate();
		// Any pending hide is removed before a new one is posted, so only one timer is ever
		// queued; while dragging none is posted until ACTION_UP.
		mHandler.removeCallbacks(mHideRunnable);
		if (!mDragging)
			mHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS);
	}

	public void hide() {
		mHandler.removeCallbacks(mHideRunnable);
		setVisibility(GONE);
	}

	private void readPage() {
		EvInterface ev = EvInterface.getInterface();
		EV.CONFIG_INFO config = (ev != null) ? ev.IGetConfig() : null;
		if (config != null) {
			// Both values are clamped, so the page is always within 1..total even if the engine
			// reports 0 pages.
			mTotalPages = Math.max(1, config.nTotalPages);
			mCurPage = Math.max(1, Math.min(config.nCurPage, mTotalPages));
		}
	}

	/** The page (1..total) whose place on the track is y. */
	static int pageAt(float y, int trackHeight, int thumbHeight, int totalPages) {
		// Example: track 480, thumb 48 gives range 432; y = 240 with 11 pages gives f = (240 - 24)
		// / 432 = 0.5 and page 1 + round(5) = 6. Touches above 24 or below 456 clamp to the first
		// and last page; max(1) avoids a zero divisor.
		int range = Math.max(1, trackHeight - thumbHeight);
		float f = (y - thumbHeight / 2f) / range;
		f = Math.max(0f, Math.min(1f, f));
		return 1 + Math.round(f * (totalPages - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// ACTION_DOWN falls into the move case, so a plain tap on the track already jumps to that
		// page.
		case MotionEvent.ACTION_DOWN:
			mDragging = true;
			mHandler.removeCallbacks(mHideRunnable);
			// fall through
		case MotionEvent.ACTION_MOVE: {
			int page = pageAt(event.getY(), getHeight(), mThumbHeight, mTotalPages);
			// The engine is asked to move only when the page actually changes, not on every move
			// event.
			if (page != mCurPage) {
				mCurPage = page;
				EvInterface ev = EvInterface.getInterface();
				if (ev != null)
					ev.IMovePage(6, page);
				invalidate();
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int range = Math.max(0, getHeight() - mThumbHeight);
		// This is the inverse of pageAt: with a range of 432, page 6 of 11 puts the thumb top at
		// 216.
		float top = (mTotalPages <= 1) ? 0 : range * (mCurPage - 1) / (float) (mTotalPages - 1);
		mPaint.setColor(0xAA505050);
		float w = getWidth();
		canvas.drawRoundRect(w * 0.2f, top, w * 0.8f, top + mThumbHeight, w * 0.3f, w * 0.3f, mPaint);
	}

	public void QuickScrollFinalize() {
		hide();
		// Clearing every queued message means no hide runs after the view is detached.
		mHandler.removeCallbacksAndMessages(null);
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
		mActivity = null;
	}
}
