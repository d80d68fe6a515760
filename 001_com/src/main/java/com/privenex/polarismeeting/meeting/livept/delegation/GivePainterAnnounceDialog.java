/*
 * Shows a one-button notice built from the logged-in user's name, taken from G.getLoginInfo. Its
 * single left button, labelled with the common confirm string, closes the dialog. It carries no id
 * and no listener, so dismissing it has no effect outside the dialog.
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

public class GivePainterAnnounceDialog extends CommonDialog {

	private Context mContext							= null;
	private LayoutInflater mInflater					= null;
	private TextView mGivePainterAnnounceText 					= null;

	public GivePainterAnnounceDialog(Context aContext) {
		super(aContext);
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	protected View onContentView(View aRoot) {
		LinearLayout mFrame = (LinearLayout)mInflater.inflate(R.layout.popup_give_painter_announce, (ViewGroup)aRoot);
		mGivePainterAnnounceText = (TextView)mFrame.findViewById(R.id.viewer_livept_give_painter_announce_text);
		// Here the login name is a format argument of the resource string, not a prefix, so its
		// position is set by the resource.
		mGivePainterAnnounceText.setText(mContext.getString(R.string.viewer_livept_give_painter_announce_text, G.getLoginInfo(mContext).name));
		return mFrame;
	}

	@Override
	protected void onInitialized() {
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the notice undimmed.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected int setButtonCount() {
		return 1;
	}

	@Override
	protected String setTitleText() {
		return mContext.getResources().getString(R.string.viewer_livept_add_painter);
	}
	
    @Override
    protected String setLeftButtonText() {
        // The label comes from getContext() rather than mContext; both are used only to read
        // resources.
        return getContext().getResources().getString(R.string.viewer_common_confirm);
    }

	@Override
	public void onClick(View aView) {
        switch (aView.getId()) {
	        case R.id.popup_left_button :
	        closeDialog();
	        break;
        
		default:
			break;
		}
        
	}

}
