package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pen options of the viewers' free drawing: the marker options (type, thickness, colour) plus
 * the tracking mode, which says whether the pen is drawing or the page is being moved.
 */
public class PenDrawOptionsView extends MarkerOptionsView {

	/**
	 * Stored only; it starts false and nothing here reads it but getTrackingMode.
	 */
	private boolean mTrackingMode = false;

	public PenDrawOptionsView(Context context) {
		super(context);
	}

	public PenDrawOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getTrackingMode() {
		return mTrackingMode;
	}

	public void setTrackingMode(boolean trackingMode) {
		mTrackingMode = trackingMode;
	}
}
