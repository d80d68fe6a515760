package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A colour swatch of the marker/pointer options. It is set up either with a fixed colour or with
 * a picker image; the picker swatch takes the picked colour later through setColor.
 */
public class MarkerColorImageView extends ImageView {

	private int mColor = 0;
	private boolean mPicker = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MarkerColorImageView(Context context) {
		super(context);
	}

	public MarkerColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initResource(int color) {
		mPicker = false;
		mColor = color;
		invalidate();
	}

	/**
	 * The picker swatch shows the image until a colour is set; its colour is 0 until then.
	 */
	public void initResource(BitmapDrawable drawable) {
		mPicker = true;
		// For a picker swatch 0 means no colour picked yet, and onDraw then draws no fill. A fixed
		// swatch of colour 0 still draws its circle.
		mColor = 0;
		setImageDrawable(drawable);
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	/** Drops redraws still queued for this swatch. */
	public void removeAllMessage() {
		if (getHandler() != null)
			getHandler().removeCallbacksAndMessages(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		// r is half the shorter side. A 36 px swatch gives r 18, a fill of 12.6 (0.45r, 8.1, on a
		// picker so its image shows), a ring of 15.84 and a stroke of 2.16.
		float r = Math.min(w, h) / 2f;
		if (!mPicker || mColor != 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mColor);
			canvas.drawCircle(w / 2f, h / 2f, mPicker ? r * 0.45f : r * 0.7f, mPaint);
		}
		if (isSelected()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(Math.max(2f, r * 0.12f));
			mPaint.setColor(0xFF1E88E5);
			canvas.drawCircle(w / 2f, h / 2f, r * 0.88f, mPaint);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Redraw so the ring appears or goes at once.
		invalidate();
	}
}
