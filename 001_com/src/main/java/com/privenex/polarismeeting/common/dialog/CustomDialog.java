package com.privenex.polarismeeting.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that hands the back key to a listener instead of closing itself, so the owner can first
 * step back (e.g. leave check mode) and close only when it decides to.
 */
public class CustomDialog extends Dialog {

	public interface OnBackPressListener {
		void onBackKeyPress();
	}
	
	private OnBackPressListener mOnBackPressListener = null;
	
	public CustomDialog(Context context) {
		super(context);
	}
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setOnBackPressListener(OnBackPressListener listener) {
		mOnBackPressListener = listener;
	}
	
	@Override
	public void onBackPressed() {
		// With a listener set, back never closes the dialog: the listener must dismiss it itself.
		// Setting null restores the default closing.
		if (mOnBackPressListener != null)
			mOnBackPressListener.onBackKeyPress();
		else
			super.onBackPressed();
	}
}
