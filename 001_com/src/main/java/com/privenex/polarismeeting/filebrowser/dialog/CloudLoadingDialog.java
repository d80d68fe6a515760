package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.view.View;

/**
 * The cloud progress popup of a file list: a CloudProgressDialog whose cancel click is also handed
 * to the list that owns it.
 */
public class CloudLoadingDialog extends CloudProgressDialog {

	private View.OnClickListener mOwner = null;
	
	public CloudLoadingDialog(Context context, View.OnClickListener owner) {
		super(context);
		mOwner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog's own click handling runs first, so the owner is told after it.
		super.onClick(v);
		if (mOwner != null)
			mOwner.onClick(v);
	}
}
