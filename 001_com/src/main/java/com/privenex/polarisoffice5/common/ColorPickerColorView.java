package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picker's before / after preview: the left half shows the colour the picker was
 * opened with, the right half the colour picked now.
 */
public class ColorPickerColorView extends View {

	private int mOrgColor = 0xFF000000;
	private int mColor = 0xFF000000;
	private final Paint mPaint = new Paint();

	public ColorPickerColorView(Context context) {
		super(context);
	}

	public ColorPickerColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The current colour resets too, so both halves match until setColor is called.
	 */
	public void setOrgColor(int color) {
		mOrgColor = color;
		mColor = color;
		invalidate();
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		// Alpha is forced opaque, e.g. 0x80FF0000 draws as 0xFFFF0000.
		mPaint.setColor(mOrgColor | 0xFF000000);
		canvas.drawRect(0, 0, w / 2f, h, mPaint);
		mPaint.setColor(mColor | 0xFF000000);
		canvas.drawRect(w / 2f, 0, w, h, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF808080);
		// The border is inset by 1 pixel so its right and bottom edges fall inside the view.
		canvas.drawRect(0, 0, w - 1, h - 1, mPaint);
	}
}
