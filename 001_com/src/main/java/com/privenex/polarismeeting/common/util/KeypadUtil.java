package com.privenex.polarismeeting.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an edit field, or for whatever holds the focus in the
 * activity given as context.
 */
public class KeypadUtil {

	public static void showKeypad(Context context, View view) {
		if (context == null || view == null)
			return;
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;
		view.requestFocus();
		// SHOW_IMPLICIT marks the keyboard as shown without an explicit user request. A later hide
		// with HIDE_IMPLICIT_ONLY may then close it.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void hideKeypad(Context context, View view) {
		if (context == null || view == null)
			return;
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;
		// Flags 0 hide the keyboard however it was shown.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Without a view, the focused view of the activity is used; a context that is no activity has
	 * no window to take it from, so nothing happens.
	 */
	public static void hideKeypad(Context context) {
		if (!(context instanceof Activity))
			return;
		View focus = ((Activity)context).getCurrentFocus();
		if (focus == null)
			focus = ((Activity)context).getWindow().getDecorView();
		hideKeypad(context, focus);
	}
}
