/*
 * Draws a saturation/value square for the hue given by setHSV and turns touches into s and v
 * between 0 and 1. Each touch stores the pair, redraws and calls the parent picker's onChangeSV.
 * setHSV sets all three values without calling back, so the picker can update the square without
 * being told about its own change.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The saturation / value square of the colour picker for the current hue: saturation grows to
 * the right, value upwards. A touch picks s and v and tells the picker.
 */
public class ColorPickerMainView extends View {

	private ColorPickerActivity mParent = null;
	private float mH = 0f, mS = 1f, mV = 1f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerMainView(Context context) {
		super(context);
	}

	public ColorPickerMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(ColorPickerActivity parent) {
		mParent = parent;
	}

	public void Init() {
		setClickable(true);
		invalidate();
	}

	public void setHSV(float h, float s, float v) {
		mH = h;
		mS = s;
		mV = v;
		invalidate();
	}

	public float getS() {
		return mS;
	}

	public float getV() {
		return mV;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);
		// The sizes are floored at 1 to avoid dividing by zero before layout. For example, a touch
		// at (50, 25) in a 200x100 square gives s 0.25 and v 0.75, and touches outside the square
		// are clamped to its edges.
		float w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		mS = Math.max(0f, Math.min(1f, event.getX() / w));
		mV = Math.max(0f, Math.min(1f, 1f - event.getY() / h));
		invalidate();
		if (mParent != null)
			mParent.onChangeSV(mS, mV);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		// The horizontal gradient runs from white to the pure hue and gives saturation; the
		// vertical one runs from white to black and gives value. Multiplying them makes the
		// top-left white, the top-right the pure hue and the whole bottom edge black.
		int hueColor = Color.HSVToColor(new float[] { mH, 1f, 1f });
		Shader sat = new LinearGradient(0, 0, w, 0, 0xFFFFFFFF, hueColor, Shader.TileMode.CLAMP);
		Shader val = new LinearGradient(0, 0, 0, h, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		// The ring's colour flips with value so it stays visible: black on the light upper half,
		// white on the dark lower half. Its radius is w/30, but never under 6 pixels.
		mPaint.setColor(mV > 0.5f ? 0xFF000000 : 0xFFFFFFFF);
		canvas.drawCircle(mS * w, (1f - mV) * h, Math.max(6, w / 30f), mPaint);
	}
}
