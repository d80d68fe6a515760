/*
 * Draws a vertical rainbow bar and turns touches into a hue in degrees. onTouchEvent maps the
 * touch's y over the view height, stores the hue, redraws and passes it to the parent picker's
 * onChangeHue. setHue only moves the marker and does not call back.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The hue bar of the colour picker: hue 0 at the top to 360 at the bottom. A touch picks the
 * hue and tells the picker.
 */
public class ColorPickerHueView extends View {

	private ColorPickerActivity mParent = null;
	private float mH = 0f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerHueView(Context context) {
		super(context);
	}

	public ColorPickerHueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(ColorPickerActivity parent) {
		mParent = parent;
	}

	public void Init() {
		setClickable(true);
		invalidate();
	}

	public void setHue(float h) {
		mH = h;
		invalidate();
	}

	public float getH() {
		return mH;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);
		// The height is floored at 1 so an unmeasured view never divides by zero. For example, y
		// 150 in a height of 300 gives hue 180, and a touch below the bar is held at 359.9 so the
		// hue stays under 360.
		float h = Math.max(1, getHeight());
		mH = Math.max(0f, Math.min(359.9f, event.getY() / h * 360f));
		invalidate();
		if (mParent != null)
			mParent.onChangeHue(mH);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		int[] colors = new int[7];
		for (int i = 0; i < colors.length; i++)
			colors[i] = Color.HSVToColor(new float[] { i * 60f % 360f, 1f, 1f });
		mPaint.setShader(new LinearGradient(0, 0, 0, h, colors, null, Shader.TileMode.CLAMP));
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(0xFF000000);
		// This is the inverse of the touch mapping. The marker is a 6-pixel band centred on the
		// hue's y.
		float y = mH / 360f * h;
		canvas.drawRect(1, y - 3, w - 1, y + 3, mPaint);
	}
}
