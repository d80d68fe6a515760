/*
 * Builds and shows a dialog with no title bar, a transparent window background and no dimming
 * behind it. The constructor stores a context, handler, file holder and path, but openFolderDialog
 * sets no content view and uses only the context. The dialog is created fresh on each call and is
 * not kept.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.polarismeeting.filebrowser.common.FileHolder;

public class ContextDialog {

	private Context mContext = null;
	private Handler mHandler = null;

	private LayoutInflater mInflater = null;

	private FileHolder mHolder = null;
	private String mOpenFilePath = null;

	public ContextDialog(Context aContext, Handler aHandler, FileHolder holder, String apath) {
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mHandler = aHandler;

		mHolder = holder;
		mOpenFilePath = apath;
	}

	public void openFolderDialog() {

		Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// With cancelable off, neither the Back key nor a touch outside cancels this dialog,
		// because touch-outside cancelling also requires the dialog to be cancelable.
		dialog.setCancelable(false);

		dialog.show();
	}
}
