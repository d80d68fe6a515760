/*
 * Extends FrameLayout so that each size change, after the normal framework handling, is passed to
 * one registered listener, letting an owner recompute size-dependent values such as a track
 * length.
 */
package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PageSliderBGFrameLayout extends FrameLayout {

	private OnSizeChangedListener mListener = null;

	public PageSliderBGFrameLayout(Context context) {
		super(context);
	}

	public PageSliderBGFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageSliderBGFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept: setting another replaces it, and null stops notifications.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener l)
	{
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if(mListener != null)
		{
			mListener.OnSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangedListener
	{
		void OnSizeChanged(int w, int h, int oldw, int oldh);
	}
}
