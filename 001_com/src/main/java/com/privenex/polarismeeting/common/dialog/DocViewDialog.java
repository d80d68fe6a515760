/*
 * Base type for the app's dialogs: it requires open and close methods and supplies a default key
 * hook plus a helper that stretches a dialog to full screen on phones.
 */
package com.privenex.polarismeeting.common.dialog;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.privenex.polarisoffice5.MyApplication;

public abstract class DocViewDialog {

	protected void setFullSizeCompatibility(Dialog oDialog) {
		// Does nothing for a null dialog or on a device that is not a phone.
		if(oDialog != null && MyApplication.getIsPhone()) {
			oDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			oDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Returns false for every key code by default; subclasses may override it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}

	abstract public void closeDialog();

	abstract public Dialog openDialog();
}
