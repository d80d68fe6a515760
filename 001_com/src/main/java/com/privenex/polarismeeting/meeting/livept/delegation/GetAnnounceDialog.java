/*
 * Shows a prompt naming another participant and sends the local user's answer back through a
 * Handler the caller supplies. The prompt text is the string resource with mName filled in. The
 * left button, the right button and a cancel each post one Message and then close the dialog. All
 * three Messages carry the same what code, so the receiver tells a refusal from an acceptance only
 * by the NO: or YES: prefix on the id string.
 */
package com.privenex.polarismeeting.meeting.livept.delegation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;

public class GetAnnounceDialog extends CommonDialog implements DialogInterface.OnCancelListener {

	private Context mContext							= null;
	private Handler mViewerHandler						= null;
	private TextView mGetAnnounceText 					= null;
	/**
	 * mId is never shown to the user; it only travels back inside the reply string.
	 */
	private String mId									= null;
	private String mName								= null;

	public GetAnnounceDialog(Context aContext, Handler mHandler, String aId, String aName) {
		super(aContext);
		mContext = aContext;
		mViewerHandler = mHandler;
		mId = aId;
		mName = aName;
	}

	@Override
	protected View onContentView(View aRoot) {
		// inflate with a non-null root attaches the layout to aRoot and returns aRoot itself, so
		// aRoot must be a LinearLayout or this cast throws.
		LinearLayout mFrame = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.popup_get_announce, (ViewGroup)aRoot);
		mGetAnnounceText = (TextView)mFrame.findViewById(R.id.viewer_livept_get_announce_text);
		mGetAnnounceText.setText(mContext.getString(R.string.viewer_livept_get_announce, mName));
		return mFrame;
	}

	@Override
	protected void onInitialized() {
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the prompt undimmed.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected String setTitleText() {
		return mContext.getResources().getString(R.string.viewer_livept_get_painter);
	}

	@Override
	public void onClick(View aView) {
        switch (aView.getId()) {
			
		case R.id.popup_left_button:
			// For id "u7" this branch posts "NO:u7" and the right button posts "YES:u7".
			Message mNoMsg = new Message();
			mNoMsg.what = 335544343;
			mNoMsg.obj = "NO:" + mId;
			mViewerHandler.sendMessage(mNoMsg);
			closeDialog();
			break;
			
		case R.id.popup_right_button:
			Message mYesMsg = new Message();
			mYesMsg.what = 335544343;
			mYesMsg.obj = "YES:" + mId;
			mViewerHandler.sendMessage(mYesMsg);
			closeDialog();
			break;
			
		default:
			break;
		}
        
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel is reported exactly like the left button, so the Handler cannot tell a
		// dismissal from an explicit refusal.
		Message mNoMsg = new Message();
		mNoMsg.what = 335544343;
		mNoMsg.obj = "NO:" + mId;
		mViewerHandler.sendMessage(mNoMsg);
		closeDialog();
	}

}
