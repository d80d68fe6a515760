/*
 * Reuses one shared Toast for every message, so a new message replaces the text of the current
 * toast instead of queueing another. Each show call creates the toast or updates its text, then
 * posts a message to a handler that shows it, either at once or after a delay. destroy cancels the
 * toast but keeps it; finialize drops it so the next call builds a new one.
 */
package com.privenex.polarismeeting.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class SingleToast {
	
	/**
	 * Created by the first show call with that call's context and duration; later calls only
	 * change the text, so a first LENGTH_SHORT toast stays short even through showLongToast.
	 */
	private static Toast custToast = null;
	public static long THREE_SECONDS = 3000;

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, and
	 * the toast is shown there; the message code is ignored.
	 */
	private static Handler mNotiHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(custToast != null) custToast.show();
		}
		
	};
	
	public static void showToast(Context context, String msg, int dur) {
		if (context != null && msg != null) {
			if(custToast == null) custToast = Toast.makeText(context, msg, dur);
			else if(custToast != null) custToast.setText(msg);
			
			mNotiHandler.sendEmptyMessage(0);
		}
	}
	
	public static void showToast(Context context, int resId, int dur) {
		if (context != null) {
			String msg = context.getString(resId);
			if(custToast == null) custToast = Toast.makeText(context, msg, dur);
			else if(custToast != null) custToast.setText(msg);
			
			mNotiHandler.sendEmptyMessage(0);
		}
	}
	
	public static void showLongToast(Context context, String msg) {
		if (context != null && msg != null) {
			if(custToast == null) custToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			else if(custToast != null) custToast.setText(msg);
			
			mNotiHandler.sendEmptyMessage(0);
		}
	}
	
	public static void showLongToast(Context context, String msg, long delay) {
		if (context != null && msg != null) {
			if(custToast == null) custToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			else if(custToast != null) custToast.setText(msg);
			
			// The text is set now but shown only after delay ms, so another call before then
			// changes the text that finally appears.
			mNotiHandler.sendEmptyMessageDelayed(0,delay);
		}
	}

	public static void showLongToast(Context context, int resId) {
		if (context != null) {
			String msg = context.getString(resId);
			if(custToast == null) custToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			else if(custToast != null) custToast.setText(msg);
			
			mNotiHandler.sendEmptyMessage(0);
		}
	}
	
	public static void showLongToast(Context context, int resId, long delay) {
		if (context != null) {
			String msg = context.getString(resId);
			if(custToast == null) custToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			else if(custToast != null) custToast.setText(msg);
			
			mNotiHandler.sendEmptyMessageDelayed(0, delay);
		}
	}
	
	/**
	 * Keeps the instance, so the next show call reuses it with setText.
	 */
	public static void destroy() {
		if (custToast != null) {
			custToast.cancel();
		}
	}
	
	/**
	 * After this, pending handler messages find null and show nothing, and the next show call
	 * creates a new toast.
	 */
	public static void finialize(){
		custToast = null;
	}
}
