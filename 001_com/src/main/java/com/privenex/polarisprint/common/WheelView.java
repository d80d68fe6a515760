package com.privenex.polarisprint.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The strip of values inside a WheelScroll. Every value takes one unit (the scroller's width
 * divided by the visible count); half the visible count of empty units pads each end, so the
 * value at scroll position p * unit stands in the middle of the scroller. Float wheels keep
 * tenths and show them with one decimal.
 */
public class WheelView extends View {

	private ArrayList<Integer> mData = new ArrayList<Integer>();
	private boolean mIsInteger = true;
	private int mTextSizeCenter = 18;
	private int mTextSizeSide = 14;
	private int mVisibleViews = 3;
	private int mType = 0;
	private int mCurrentPosition = 0;
	private int mParentWidth = 0;
	private int mDisplayScale = 1;
	private WheelScroll mScroll = null;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WheelScroll scroll, ArrayList<Integer> list, boolean isInteger, int textSizeCenter, int textSizeSide, int visibleViews, int type) {
		mScroll = scroll;
		mData = (list != null) ? list : new ArrayList<Integer>();
		mIsInteger = isInteger;
		mTextSizeCenter = textSizeCenter > 0 ? textSizeCenter : 18;
		mTextSizeSide = textSizeSide > 0 ? textSizeSide : 14;
		mVisibleViews = visibleViews > 0 ? visibleViews : 3;
		mType = type;
		// A position past the end of a shorter new list would point at no value, so it falls back
		// to the first.
		if (mCurrentPosition >= mData.size())
			mCurrentPosition = 0;
		// Before the scroller is laid out its width is 0; getVisibleWidth then falls back to the
		// scroller's width or a width from the text size.
		if (scroll != null && scroll.getWidth() > 0)
			mParentWidth = scroll.getWidth();
		requestLayout();
		invalidate();
	}

	/**
	 * Values are shown divided by this scale (1: as they are; 10 or 100: with one or two
	 * decimals). A float wheel (isInteger false) shows tenths.
	 */
	public void setDisplayScale(int scale) {
		mDisplayScale = scale > 0 ? scale : 1;
		invalidate();
	}

	public int getDataCount() {
		return mData.size();
	}

	public int getData(int position) {
		if (position < 0 || position >= mData.size())
			return 0;
		return mData.get(position);
	}

	public int indexOf(int data) {
		int idx = mData.indexOf(data);
		if (idx >= 0)
			return idx;
		// a value between two steps selects the nearest one
		int best = -1, bestDiff = Integer.MAX_VALUE;
		for (int i = 0; i < mData.size(); i++) {
			int diff = Math.abs(mData.get(i) - data);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = i;
			}
		}
		return best;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public void setCurrentPosition(int position) {
		// Not checked against the list; onDraw highlights only a position that exists.
		mCurrentPosition = position;
		invalidate();
	}

	public void setParentWidth(int width) {
		if (width != mParentWidth) {
			mParentWidth = width;
			// A new width changes the unit, so the strip is measured again.
			requestLayout();
		}
	}

	/** Width of one value. */
	public int getVisibleWidth() {
		int w = mParentWidth > 0 ? mParentWidth : (mScroll != null ? mScroll.getWidth() : 0);
		if (w <= 0)
			w = mTextSizeCenter * 3 * mVisibleViews;
		return Math.max(1, w / mVisibleViews);
	}

	public int getChildScrollDistance(int position) {
		return position * getVisibleWidth();
	}

	/** The value standing in the middle at that scroll position. */
	public int getChildPosition(int scrollX) {
		int unit = getVisibleWidth();
		// Rounds to the nearest unit: with unit 100, scrollX 149 gives 1 and 150 gives 2. With an
		// empty list the clamp below gives -1.
		int pos = (scrollX + unit / 2) / unit;
		if (pos < 0)
			pos = 0;
		if (pos > mData.size() - 1)
			pos = mData.size() - 1;
		return pos;
	}

	private String text(int position) {
		int v = mData.get(position);
		// A float wheel always shows tenths, whatever the display scale. For example, 125 shows as
		// 12.5 at scale 10 and as 1.25 at scale 100. Locale.US keeps the decimal point a dot.
		int scale = mIsInteger ? mDisplayScale : 10;
		if (scale == 1)
			return String.valueOf(v);
		if (scale == 10)
			return String.format(java.util.Locale.US, "%.1f", v / 10.0f);
		return String.format(java.util.Locale.US, "%.2f", v / (float) scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unit = getVisibleWidth();
		// Half the visible count of empty units pads each end. For example, 5 values with 3
		// visible at unit 100 give 100 * (5 + 2) = 700.
		int width = unit * (mData.size() + (mVisibleViews / 2) * 2);
		int height = resolveSize(mTextSizeCenter * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// Keeps at least one unit when the list is empty and only one value is visible.
		setMeasuredDimension(Math.max(width, unit), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int unit = getVisibleWidth();
		int pad = (mVisibleViews / 2) * unit;
		float cy = getHeight() / 2f;
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mData.size(); i++) {
			boolean center = (i == mCurrentPosition);
			mPaint.setTextSize(center ? mTextSizeCenter : mTextSizeSide);
			mPaint.setColor(isEnabled() ? (center ? 0xFF000000 : 0xFF707070) : 0xFFB0B0B0);
			// Value i is centred at pad + i * unit + unit / 2; with 3 visible and unit 100, value
			// 0 sits at 150.
			float x = pad + i * unit + unit / 2f;
			// Moves the baseline so the text is centred vertically on cy.
			canvas.drawText(text(i), x, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
		}
	}
}
