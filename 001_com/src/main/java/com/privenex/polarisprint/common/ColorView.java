/*
 * Draws a colour swatch inside the padding: a filled rectangle, a 2-pixel outline over its edge
 * and optional text centred on top. Each setter stores its value and calls invalidate, so the next
 * onDraw uses it.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour preview: a filled box with an outline, and optionally a text drawn in the text
 * colour on top of it.
 */
public class ColorView extends View {

	private int mColor = 0xFFFFFFFF;
	private int mOutLineColor = 0xFF808080;
	private int mTextColor = 0xFF000000;
	private String mText = null;
	/**
	 * One Paint serves the fill, the outline and the text, so each pass sets its style and colour
	 * before drawing.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorView(Context context) {
		super(context);
	}

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public int getColor() {
		return mColor;
	}

	public void setOutLineColor(int color) {
		mOutLineColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int l = getPaddingLeft(), t = getPaddingTop();
		int r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor);
		canvas.drawRect(l, t, r, b, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mOutLineColor);
		// The 2-pixel stroke is centred on a rectangle inset by 1, so the whole line stays inside
		// the padded area.
		canvas.drawRect(l + 1, t + 1, r - 1, b - 1, mPaint);
		if (mText != null && mText.length() > 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// For example, an inner height of 40 gives size 20, and a height of 12 gives 6, which
			// is raised to 10.
			mPaint.setTextSize(Math.max(10, (b - t) / 2f));
			// ascent is negative, so subtracting half of descent+ascent moves the baseline down
			// until the glyphs' middle sits on the box's middle.
			canvas.drawText(mText, (l + r) / 2f, (t + b) / 2f - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
		}
	}
}
