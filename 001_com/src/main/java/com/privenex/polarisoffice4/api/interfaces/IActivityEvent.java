package com.privenex.polarisoffice4.api.interfaces;

import android.app.Activity;

/**
 * Tells the host when an office screen is created, paused and resumed.
 */
public interface IActivityEvent
{
	/**
	 * Each call passes the office activity that the event concerns.
	 */
	public void onCreate( Activity activity );

	public void onPause( Activity activity );

	public void onResume( Activity activity );
}
