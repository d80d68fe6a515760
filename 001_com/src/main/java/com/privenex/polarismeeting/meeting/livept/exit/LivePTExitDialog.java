/*
 * Shows the confirmation popup for leaving a live presentation and reports the user's choice to
 * the OnLivePTExitListener given at construction. openDialog builds and shows the popup and sets
 * this object as the handler for button clicks and cancellation. Each of the three buttons calls
 * its listener method and then closeDialog. Pressing back goes through onCancel and has the same
 * effect as the cancel button. closeDialog clears the listener, so once the dialog has closed no
 * further callbacks are delivered.
 */
package com.privenex.polarismeeting.meeting.livept.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;

public class LivePTExitDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

	private Context 				mContext 		= null;
	private int						mLivePTType		= 0;
	private String					mConfName		= null;
	private boolean					mIsEnableHandover = false;
    private OnLivePTExitListener 	mListener 		= null;
    private Dialog					mDialog 		= null;
    
    private Button					mCancel 		= null;
    private Button					mHandover 		= null;
    private Button					mExit 			= null;
	
	public LivePTExitDialog(Context context, String confName, int livePTType, boolean bHandover, OnLivePTExitListener handler) {
		mContext = context;
		mConfName = confName;
		mLivePTType = livePTType;
		mIsEnableHandover = bHandover;
        mListener = handler;
    }
	
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCancelable(true);
		// The back key cancels the popup, but touching outside it does not.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		
		View view = LayoutInflater.from( mContext ).inflate(R.layout.popup_livept_exit, null);
		mDialog.setContentView(view);
		
		TextView tvExitBody = (TextView)view.findViewById(R.id.viewer_popup_exit_body);
		ImageView ivExitDivider = (ImageView)view.findViewById(R.id.viewer_popup_exit_handover_divider);
		mCancel = (Button) view.findViewById(R.id.viewer_popup_exit_cancel);
		mHandover = (Button) view.findViewById(R.id.viewer_popup_exit_handover);
		mExit = (Button) view.findViewById(R.id.viewer_popup_exit_exit);
		
		mCancel.setOnClickListener(this);
		mHandover.setOnClickListener(this);
		mExit.setOnClickListener(this);
		
		mDialog.show();
		
		// The body text is filled in after show(). For type 1 the host text comes first, followed
		// by the member text formatted with mConfName. For any other type only the member text
		// appears, and the handover button and divider keep the visibility set in the layout.
		String strBody = "";
		// type 1: the user is the presentation host
		if (mLivePTType == 1) {
			strBody = mContext.getString(R.string.viewer_popup_exit_body_host);
			mHandover.setVisibility(View.VISIBLE);
			// The handover button is visible here but can only be pressed when the constructor
			// flag bHandover was true.
			mHandover.setEnabled(mIsEnableHandover);
			ivExitDivider.setVisibility(View.VISIBLE);
		} 
		
		strBody += mContext.getString(R.string.viewer_popup_exit_body_member, mConfName);
			
		tvExitBody.setText(strBody);
		
		return mDialog;
	}

	public void closeDialog() {
		if (mDialog != null)
			mDialog.dismiss();
		
		// Clearing the listener means a second dismiss, cancel or click after this point notifies
		// no one.
		mListener = null;
	}
	
	public void onCancel(DialogInterface dialog) {
		if (mListener != null)
			mListener.OnCancle();
	
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id. Each branch notifies the listener before calling
		// closeDialog, because closeDialog nulls mListener.
		if(mCancel.getId() == v.getId()) {
            if (mListener != null)
                mListener.OnCancle();
			
			closeDialog();
		}
		else if (mHandover.getId() == v.getId()) {
            if (mListener != null)
                mListener.OnHandover();
			
			closeDialog();
		}
		else if (mExit.getId() == v.getId()) {
            if (mListener != null)
                mListener.OnExit();
			
			closeDialog();
		} 	
	}
}
