/*
 * Asks the local user to confirm an action on a named participant. On confirmation it calls
 * OnItemSelectListener.OnItemCanceled with that participant's id and name. How the prompt text is
 * built depends on the device language: for Korean the name is placed before the fixed string, and
 * for other languages the string is used as a format pattern. The left button closes the dialog
 * without a callback.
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

import java.util.Locale;

public class TakeAnnounceDialog extends CommonDialog {

	private Context mContext							= null;
	private LayoutInflater mInflater					= null;
	private OnItemSelectListener mListener				= null;
	private TextView mTakeAnnounceText 					= null;
	private String mId									= null;
	private String mName								= null;

	public TakeAnnounceDialog(Context aContext, OnItemSelectListener mItemListener, String aId, String aName) {
		super(aContext);
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mListener = mItemListener;
		mId = aId;
		mName = aName;
	}

	@Override
	protected View onContentView(View aRoot) {
		LinearLayout mFrame = (LinearLayout)mInflater.inflate(R.layout.popup_take_announce, (ViewGroup)aRoot);
		mTakeAnnounceText = (TextView)mFrame.findViewById(R.id.viewer_livept_take_announce_text);
		// When G.getLanguange matches Locale.KOREA, mName "B" gives "B " followed by the resource
		// text. For any other language, String.format puts B into the resource's placeholder.
		if ( G.getLanguange(mContext).equals(Locale.KOREA) ) {
			mTakeAnnounceText.setText(mName + " " + mContext.getString(R.string.viewer_livept_take_announce_text));
		} else {
			// String.format here follows the JVM default locale, not the app language that
			// G.getLanguange reports.
			mTakeAnnounceText.setText(String.format(mContext.getString(R.string.viewer_livept_take_announce_text), mName));
		}
		return mFrame;
	}

	@Override
	protected void onInitialized() {
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected String setTitleText() {
		return mContext.getResources().getString(R.string.viewer_livept_remove_painter);
	}

	@Override
	public void onClick(View aView) {
        switch (aView.getId()) {
        // A decline only closes the dialog; OnItemCanceled is never called for it.
        case R.id.popup_left_button :
        closeDialog();
        break;

		case R.id.popup_right_button:
			// The listener runs before closeDialog, while the dialog is still showing.
			mListener.OnItemCanceled(mId, mName);
			closeDialog();
			break;
			
		default:
			break;
		}
        
	}

}
