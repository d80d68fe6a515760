/*
 * Draws a texture image inset within its bounds, faded when disabled, with a blue frame when
 * checked or selected.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A texture choice of the fill kit: it shows its texture image and a frame when checked.
 */
public class CommonImageRadioButton extends RadioButton {

	private Drawable mImage = null;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CommonImageRadioButton(Context context) {
		// Dropping the button drawable removes the standard radio mark, so only what onDraw paints
		// is shown.
		super(context);
		setButtonDrawable(null);
	}

	public CommonImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
	}

	public void initResId(int resId) {
		mImage = getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The inset is an eighth of the shorter side, so 64 by 48 gives 6; the frame sits halfway
		// into the inset, with a stroke of at least 2.
		int inset = Math.min(w, h) / 8;
		if (mImage != null) {
			mImage.setBounds(inset, inset, w - inset, h - inset);
			mImage.setAlpha(isEnabled() ? 255 : 80);
			mImage.draw(canvas);
		}
		if (isChecked() || isSelected()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(Math.max(2, inset / 2));
			mPaint.setColor(0xFF1E88E5);
			canvas.drawRect(inset / 2f, inset / 2f, w - inset / 2f, h - inset / 2f, mPaint);
		}
	}
}
