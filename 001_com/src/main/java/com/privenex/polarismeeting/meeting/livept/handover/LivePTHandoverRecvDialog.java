/*
 * Asks the user whether to accept an incoming handover and sends the answer to the viewer handler.
 * The answer is a message with what 335544337 and obj "YES" or "NO". Pressing OK sends "YES".
 * Pressing the cancel button, or cancelling the dialog, sends "NO". Every path then dismisses the
 * dialog.
 */
package com.privenex.polarismeeting.meeting.livept.handover;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;

public class LivePTHandoverRecvDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

	private Context mContext = null;
	private Handler mViewerHandler = null;
	private Dialog mDialog = null;
	private Button mCancle = null;
	private Button mOK = null;
	
	public LivePTHandoverRecvDialog(Context context, Handler a_oHandler) {
		mContext = context;
		mViewerHandler = a_oHandler;
	}

	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Back is turned off here, but a touch outside still cancels the dialog through onCancel,
		// which counts as a refusal.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnCancelListener(this);

		View view = LayoutInflater.from( mContext ).inflate(R.layout.popup_livept_handover_recv, null);
		mDialog.setContentView(view);
		
		mCancle = (Button) view.findViewById(R.id.viewer_popup_cancel);
		mOK = (Button) view.findViewById(R.id.viewer_popup_ok);
		
		mCancle.setOnClickListener(this);
		mOK.setOnClickListener(this);
		
		mDialog.show();
		
		return mDialog;
	}

	public void closeDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public void onClick(View v) {
		if(mOK.getId() == v.getId()) {
			// A new Message is built for every reply. The two branches differ only in obj.
			Message msg = new Message();
			msg.what = 335544337;
			msg.obj = "YES";
			mViewerHandler.sendMessage(msg);
		}
		else if (mCancle.getId() == v.getId()) {
			Message msg = new Message();
			msg.what = 335544337;
			msg.obj = "NO";
			mViewerHandler.sendMessage(msg);
		} 	

		// The dialog closes after any click, including clicks from a view that matches neither
		// button.
		closeDialog();
	}

	public void onCancel(DialogInterface dialog) {
		Message msg = new Message();
		msg.what = 335544337;
		// Cancelling is reported exactly like the cancel button, so the viewer always receives an
		// answer.
		msg.obj = "NO";
		mViewerHandler.sendMessage(msg);
		
		closeDialog();		
	}
}
