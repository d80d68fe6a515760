package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Power saving while a document is shown: the window's brightness is lowered on resume and the
 * brightness it had before is given back on pause.
 */
public class EvPowerSaveOption
{
	/** Window brightness while saving power (0..1). */
	private static final float POWER_SAVE_BRIGHTNESS = 0.5f;

	private float mSavedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	private boolean mSaving = false;

	public void setPowerSaveOnResume( Activity activity )
	{
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Only the first resume saves the brightness. A second resume without a pause would
		// otherwise save the lowered 0.5 as the original.
		if( !mSaving )
			mSavedBrightness = lp.screenBrightness;
		mSaving = true;
		lp.screenBrightness = POWER_SAVE_BRIGHTNESS;
		activity.getWindow().setAttributes( lp );
	}

	public void setPowerRestoreOnPause( Activity activity )
	{
		// A pause with no resume before it leaves the window as it is.
		if( !mSaving )
			return;
		mSaving = false;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = mSavedBrightness;
		activity.getWindow().setAttributes( lp );
	}
}
