/*
 * Builds and shows a bare popup with no title, a transparent background and no dimming of the
 * screen behind it. A touch outside the popup closes it. No content view is set in the code here,
 * and the stored handler and row views are not used by it.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SortFileDialog
{

	private Context mContext;
	private Handler mHandler;
	private LayoutInflater mInflater;

	private LinearLayout fileNameFrame;
	private ImageView fileNameIv;
	private LinearLayout fileTypeFrame;
	private ImageView fileTypeIv;
	private LinearLayout fileDateFrame;
	private ImageView fileDateIv;
	private LinearLayout fileSizeFrame;
	private ImageView fileSizeIv;
	
	public SortFileDialog(Context aContext, Handler aHandler)
	{
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mHandler = aHandler;
	}
	
	/**
	 * Each call makes and shows a new Dialog; the instance is not kept, so this class cannot close
	 * it later.
	 */
	public void openSortDialog()
	{
		final Dialog mDialog = new Dialog(mContext);
		
		
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Clearing the dim flag keeps the screen behind the popup at full brightness.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(true);
		
		mDialog.show();
		
	}
}
