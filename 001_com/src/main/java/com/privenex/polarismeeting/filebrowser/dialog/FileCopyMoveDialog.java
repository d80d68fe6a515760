/*
 * Shows a borderless, undimmed dialog that asks whether to copy or move a set of selected source
 * paths into a destination, or to cancel. openDialog must run before any click, since it builds
 * the view, wires all three buttons to onClick and keeps the Dialog for dismissal. Cancel posts an
 * empty message only when a handler was given. Copy and move each hand the sources, destination
 * and handler to a ProgressDialog, differing only in the last integer, and this dialog dismisses
 * itself after any of the three clicks.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.orangepolarismeeting.mobile.R;

public class FileCopyMoveDialog implements OnClickListener {

	private Context mContext = null;
	private String mDestPath = null;
	private String[] mSrcPaths = null;
	private Dialog mDialog = null;
	private Handler mHandler = null;

	public FileCopyMoveDialog(Context context, String[] a_szSelectFilePath, String a_szSelectDestPath, Handler a_handler) {
		mContext = context;
		mHandler = a_handler;
		mSrcPaths = a_szSelectFilePath;
		mDestPath =  a_szSelectDestPath;
	}
	
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// A transparent window background and a cleared dim flag let the layout draw its own frame
		// without darkening the screen behind it.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touches outside are ignored, so the choice has to come from one of the buttons.
		mDialog.setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(R.layout.dialog_file_copy_move, null);
		mDialog.setContentView(dialogView);

		dialogView.findViewById(R.id.viewer_popup_cancle).setOnClickListener(this);
		dialogView.findViewById(R.id.viewer_popup_copy_confirm).setOnClickListener(this);
		dialogView.findViewById(R.id.viewer_popup_move_confirm).setOnClickListener(this);
		
		mDialog.show();
		
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.viewer_popup_cancle){
			if(mHandler != null){
				// Copy/move ended without action
				mHandler.sendEmptyMessage(3300100);
			}
		}else if( v.getId() == R.id.viewer_popup_copy_confirm){
			ProgressDialog oProgressDialog = new ProgressDialog(mContext, mSrcPaths, mDestPath, mHandler, 22);		
			oProgressDialog.openDialog();
		}else if( v.getId() == R.id.viewer_popup_move_confirm){
			ProgressDialog oProgressDialog = new ProgressDialog(mContext, mSrcPaths, mDestPath, mHandler, 21);		
			oProgressDialog.openDialog();
		}
		
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
}
