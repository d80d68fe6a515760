/*
 * Stores the application context in a static field during onCreate so code without its own Context
 * can get it from getContext. It returns null until onCreate has run.
 */
package com.privenex.orangepolarismeeting.mobile;

import android.app.Application;
import android.content.Context;

import com.privenex.polarismeeting.common.util.Debug;

public class PrivenexApplication extends Application {

	private static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Debug.log("PrivenexApplication :: onCreate");
	}
	
	public static Context getContext() {
		return context;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Debug.log("PrivenexApplication :: onTerminate");
	}
	
}
