package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The marker mode button: its image names the mode (pen, pointer, slide) and a bar along its
 * bottom edge shows the colour the mode draws with.
 */
public class MarkerModeImageView extends ImageView {

	private int mColor = 0;
	private final Paint mPaint = new Paint();

	public MarkerModeImageView(Context context) {
		super(context);
	}

	public MarkerModeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Colour 0 means no bar.
		if (mColor != 0) {
			int h = getHeight();
			// The bar is a tenth of the height but at least 3 px: 48 px gives 4, 20 px gives 3.
			int bar = Math.max(3, h / 10);
			// Alpha is forced opaque, so a translucent colour still shows as a full bar.
			mPaint.setColor(mColor | 0xFF000000);
			canvas.drawRect(getPaddingLeft(), h - bar - getPaddingBottom(), getWidth() - getPaddingRight(), h - getPaddingBottom(), mPaint);
		}
	}
}
