package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A gradient direction choice of the fill kit: it paints its gradient (start to end colour) in
 * its direction and shows a frame when checked. Kind 0 is linear; kinds 1 and 2 are the
 * centred (radial / path) gradients. Directions: 1 down, 2 up, 3 right, 4 left, 5 to the lower
 * right, 6 to the lower left, 7 to the upper right, 8 to the upper left, 9 from the centre.
 */
public class CommonGradientRadioButton extends RadioButton {

	private int mKind = 0;
	private int mDirection = 1;
	private int mStartColor = 0xFFFFFFFF;
	private int mEndColor = 0xFF000000;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CommonGradientRadioButton(Context context) {
		super(context);
		// No radio circle is drawn; the square is the whole face of the button.
		setButtonDrawable(null);
	}

	public CommonGradientRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
	}

	public void setGradientType(int kind, int direction) {
		mKind = kind;
		mDirection = direction;
		invalidate();
	}

	public void setColor(int startColor, int endColor) {
		mStartColor = startColor;
		mEndColor = endColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// Margin of 12% of the shorter side. For example, 50 x 40 gives 4.8 px. The frame is drawn
		// at half that distance, 2.4 px.
		float inset = Math.min(w, h) * 0.12f;
		float l = inset, t = inset, r = w - inset, b = h - inset;
		Shader shader;
		// Any kind but 0, or direction 9, draws a centred radial gradient. The radius is half the
		// larger side, and at least 1, since RadialGradient rejects a radius of 0 or less.
		if (mKind != 0 || mDirection == 9) {
			shader = new RadialGradient(w / 2, h / 2, Math.max(1f, Math.max(r - l, b - t) / 2), mStartColor, mEndColor, Shader.TileMode.CLAMP);
		} else {
			// Direction 1, and any direction not listed, runs top to bottom.
			float x0 = l, y0 = t, x1 = l, y1 = b;
			switch (mDirection) {
			case 2: y0 = b; y1 = t; break;
			case 3: x1 = r; y1 = t; break;
			case 4: x0 = r; x1 = l; y1 = t; break;
			case 5: x1 = r; y1 = b; break;
			case 6: x0 = r; x1 = l; y1 = b; break;
			case 7: y0 = b; x1 = r; y1 = t; break;
			case 8: x0 = r; y0 = b; x1 = l; y1 = t; break;
			default: break;
			}
			shader = new LinearGradient(x0, y0, x1, y1, mStartColor, mEndColor, Shader.TileMode.CLAMP);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(shader);
		mPaint.setAlpha(isEnabled() ? 255 : 80);
		canvas.drawRect(l, t, r, b, mPaint);
		// Clears the shader so the frame is drawn in its plain colour.
		mPaint.setShader(null);
		if (isChecked() || isSelected()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(inset * 0.6f);
			mPaint.setColor(0xFF1E88E5);
			canvas.drawRect(l / 2, t / 2, w - l / 2, h - t / 2, mPaint);
		}
	}
}
