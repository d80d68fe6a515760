/*
 * Asks the local user to confirm an action on a named participant. On confirmation it passes that
 * participant's id and name to an OnItemSelectListener. The prompt puts the logged-in user's name
 * in front of a string resource that is formatted with mName. The left button closes the dialog
 * without telling the listener anything, so only a confirmation produces a callback.
 */
package com.privenex.polarismeeting.meeting.livept.delegation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.livept.actionbar.OnItemSelectListener;

public class GiveAnnounceDialog extends CommonDialog {

	private Context mContext							= null;
	private LayoutInflater mInflater					= null;
	private OnItemSelectListener mListener				= null;
	private TextView mGiveAnnounceText 					= null;
	private String mId									= null;
	private String mName								= null;

	public GiveAnnounceDialog(Context aContext, OnItemSelectListener mItemListener, String aId, String aName) {
		super(aContext);
		mContext = aContext;
		// The inflater is created once here and reused when the base class asks for the content
		// view.
		mInflater = LayoutInflater.from(mContext);
		mListener = mItemListener;
		mId = aId;
		mName = aName;
	}

	@Override
	protected View onContentView(View aRoot) {
		LinearLayout mFrame = (LinearLayout)mInflater.inflate(R.layout.popup_give_announce, (ViewGroup)aRoot);
		
		mGiveAnnounceText = (TextView)mFrame.findViewById(R.id.viewer_livept_give_announce_text);
		// For login name "A" and mName "B", the text is "A " followed by the resource string with
		// B put into its placeholder.
		mGiveAnnounceText.setText(G.getLoginInfo(mContext).name + " "
				+ mContext.getString(R.string.viewer_livept_give_announce_text, mName));

		return mFrame;
	}

	@Override
	protected void onInitialized() {
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	@Override
	protected String setTitleText() {
		return mContext.getResources().getString(R.string.viewer_livept_add_painter);
	}

	@Override
	public void onClick(View aView) {
        switch (aView.getId()) {
        // A decline only closes the dialog; the listener is never told.
        case R.id.popup_left_button :
        closeDialog();
        break;

		case R.id.popup_right_button:
			// The listener runs before closeDialog, so any work it does happens while the dialog
			// is still open.
			mListener.OnItemSelected(mId, mName);
			closeDialog();
			break;
			
		default:
			break;
		}
        
	}

}
