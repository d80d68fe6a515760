/*
 * Lets the host pick a member to receive the handover. openDialog creates a
 * LivePTHandoverListAdapter and asks it to load the members for the room using the room id and
 * password. OK stays disabled until a row is tapped. OK then sends the viewer handler a message
 * with what 335544336 and obj set to "id:name" for the checked member. Cancel, back and touching
 * outside only close the dialog.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;

public class LivePTHandoverSendDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Context 		mContext 		= null;
	private Dialog 			mDialog 		= null;
	private String			mRoomID			= null;
	private String			mRoomPassword	= null;
	private ListView		mHandoverList	= null;
	private ProgressBar		mHandoverListProgress	= null;
	private TextView		mHandoverListCancle	= null;
	private TextView		mHandoverListOk	= null;
	private LivePTHandoverListAdapter mHandoverListAdapter = null;
	private Handler 		mViewerHandler 	= null;
	
	public LivePTHandoverSendDialog(Context context, String a_sRoomID, String a_sRoomPassword, Handler a_oHandler) {
		mContext = context;
		mRoomID = a_sRoomID;
		mRoomPassword = a_sRoomPassword;
		mViewerHandler = a_oHandler;
    }
	
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnCancelListener(this);
		
		View view = LayoutInflater.from( mContext ).inflate(R.layout.popup_livept_handover_send, null);
		mDialog.setContentView(view);
		setFullSizeCompatibility(mDialog);
		
		mHandoverList = (ListView)view.findViewById(R.id.viewer_popover_handover_list);
		mHandoverListProgress = (ProgressBar)view.findViewById(R.id.viewer_popover_handover_progress);
		// The adapter gets the same viewer handler, so a -400 reply while the list is loading
		// reaches the viewer directly.
		mHandoverListAdapter = new LivePTHandoverListAdapter(view.getContext(), mHandoverListProgress, mViewerHandler);
		mHandoverList.setAdapter(mHandoverListAdapter);
		
		mHandoverListOk = (TextView)view.findViewById(R.id.btn_handover_ok);
		mHandoverListCancle = (TextView)view.findViewById(R.id.btn_handover_cancle);
		
		mHandoverList.setOnItemClickListener(this);
		
		mHandoverListOk.setOnClickListener(this);
		// OK stays disabled until onItemClick has stored a selection. This guarantees that
		// getCheckItem has a valid index when OK is pressed.
		mHandoverListOk.setEnabled(false);
		
		// The cancel view is optional. Without it, only back or an outside touch closes the
		// dialog.
		if(mHandoverListCancle != null) {
			mHandoverListCancle.setOnClickListener(this);
		}
		
		// The member request starts before show(). Its result fills the list later through the
		// adapter's handler.
		mHandoverListAdapter.updateList(mRoomID, mRoomPassword);
		mDialog.show();	
		
		return mDialog;
	}
	
	public void closeDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}
	
	/**
	 * Unlike the receiving dialog, cancelling here sends nothing to the viewer.
	 */
	public void onCancel(DialogInterface dialog) {
		closeDialog();
	}
	
	@Override
	public void onClick(View v) {
		// Views are compared by reference, not by id.
		if(v == mHandoverListOk) {
			Message msg = new Message();
			msg.what = 335544336;
			// For example, a checked member with id 12 and name "Host2" gives the string
			// "12:Host2".
			msg.obj = String.valueOf(mHandoverListAdapter.getCheckItem().getId()) + ":" + String.valueOf(mHandoverListAdapter.getCheckItem().getName());
			mViewerHandler.sendMessage(msg);
			closeDialog();
		} else if (v == mHandoverListCancle) {
			closeDialog();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// OK is enabled first; setCheckItem then redraws the rows so only the tapped position
		// shows as checked.
		mHandoverListOk.setEnabled(true);
		mHandoverListAdapter.setCheckItem(position);
	}

}
