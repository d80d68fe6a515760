/*
 * Wraps an untitled dialog that shows a progress layout with a message line and cannot be
 * cancelled by the user. The dialog is built once in the constructor and reused by show and
 * dismiss. setMessage works before or while the dialog is showing, and onShow is an empty hook
 * registered on the dialog.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

public class CommonProgressDialog implements DialogInterface.OnShowListener {

	private Dialog mDialog = null;
	private TextView m_oProgressMsg = null;
	
	public CommonProgressDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Neither the back key nor an outside tap closes it, so dismiss must be called when the
		// work ends.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnShowListener(this);
		
		mDialog.setContentView(R.layout.common_progress_dialog_layout);
		
		m_oProgressMsg = (TextView)mDialog.findViewById(R.id.progress_msg);
	}
	
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		
		return mDialog != null ? mDialog.isShowing() : false;
	}

	/**
	 * Does nothing if the layout has no progress_msg view.
	 */
	public void setMessage(int resid) {
		if (m_oProgressMsg != null) {
			m_oProgressMsg.setText(resid);
		}
	}

	public void setMessage(String a_oMsg) {
		if (m_oProgressMsg != null) {
			m_oProgressMsg.setText(a_oMsg);
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
	}
	
}
