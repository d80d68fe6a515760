/*
 * Shows a dialog with no title bar, a transparent background and no dimming behind it for one file
 * holder; openDialog sets no content view and does not use the stored holder.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.polarismeeting.filebrowser.common.FileHolder;

public class FileInfoDialog {

	private Context mContext = null;

	private LayoutInflater mInflater = null;

	private FileHolder mHolder = null;

	public FileInfoDialog(Context aContext, FileHolder holder) {
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mHolder  = holder;
	}

	public void openDialog() {

		Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);
		// This call sets the dialog cancelable again, undoing the line above, so both Back and an
		// outside touch dismiss it.
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
}
