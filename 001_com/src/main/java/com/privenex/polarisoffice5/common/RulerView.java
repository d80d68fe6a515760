package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.office.evengine.EvInterface;

/**
 * The word editor's ruler bar. The engine paints the ruler into a bitmap this view hands it
 * (OnGetRulerbarBitmap, asked for by IGetRulerbarImage); the view then shows that bitmap.
 */
public class RulerView extends View {

	private Bitmap mBitmap = null;
	private boolean mRulerMode = false;

	public RulerView(Context context) {
		super(context);
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isRulerMode() {
		return mRulerMode;
	}

	/** Ruler mode: the ruler is switched on by the user (it shows while editing). */
	public void setRulerMode(boolean rulerMode) {
		mRulerMode = rulerMode;
		// Turning ruler mode off does not hide the ruler; the owner calls hide.
		if (rulerMode)
			show();
	}

	public void show() {
		setVisibility(VISIBLE);
		updateFromEngine();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Asks the engine to paint the ruler for the current page and width. */
	public void updateFromEngine() {
		EvInterface ev = EvInterface.getInterface();
		// Before layout the size is 0 and nothing is asked for; onSizeChanged asks again once the
		// view has a size.
		if (ev == null || getWidth() <= 0 || getHeight() <= 0)
			return;
		ev.IGetRulerbarImage(getWidth(), getHeight());
		invalidate();
	}

	/** The bitmap the engine paints the ruler into (kept while the size stays the same). */
	public Bitmap OnGetRulerbarBitmap(int width, int height) {
		if (width <= 0 || height <= 0)
			return null;
		// On a size change the old bitmap is recycled, and onDraw skips a recycled bitmap.
		if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
			if (mBitmap != null)
				mBitmap.recycle();
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return mBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateFromEngine();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null && !mBitmap.isRecycled())
			canvas.drawBitmap(mBitmap, 0, 0, null);
	}
}
