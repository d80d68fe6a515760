package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A slide layout to choose: the layout's own picture drawn over the slide master's picture, which
 * setMasterImage places at (left, top) with the given size. A selected or pressed layout gets a
 * blue frame.
 */
public class SlideLayoutImageView extends ImageView
{
	private Bitmap mMasterImage = null;
	private final Rect mMasterRect = new Rect();
	private final Paint mFramePaint = new Paint();

	public SlideLayoutImageView(Context context)
	{
		this(context, null);
	}

	public SlideLayoutImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.rgb(0x59, 0x98, 0xCF));
		// The stroke is 3 dp, so 6 px on a density-2 screen.
		mFramePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		setClickable(true);
	}

	public void setMasterImage(Bitmap master, int left, int top, int width, int height)
	{
		mMasterImage = master;
		mMasterRect.set(left, top, left + width, top + height);
		invalidate();
	}

	/** Whether the layout takes touches (the others are off while one is touched). */
	public void setEnable(boolean bEnable)
	{
		setEnabled(bEnable);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The master is drawn first, the layout picture over it, and the frame last. A recycled
		// bitmap is skipped, since drawing it would throw.
		if (mMasterImage != null && !mMasterImage.isRecycled())
			canvas.drawBitmap(mMasterImage, null, mMasterRect, null);
		super.onDraw(canvas);
		if (isSelected() || isPressed()) {
			// Inset by half the stroke so the whole frame lies inside the view. A 6 px stroke is
			// drawn 3 px in from each edge.
			float half = mFramePaint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
		}
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Redraws on a pressed or selected change, because the frame depends on both.
		invalidate();
	}
}
