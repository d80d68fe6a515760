/*
 * Shows a one-button notice whose text is the logged-in user's name, a space, and then a fixed
 * string resource. Its single left button, labelled with the common confirm string, closes the
 * dialog. It takes no id or listener, so closing it reports nothing to other code.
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

public class TakePainterAnnounceDialog extends CommonDialog {

	private Context mContext							= null;
	private LayoutInflater mInflater					= null;
	private TextView mTakePainterAnnounceText 					= null;

	public TakePainterAnnounceDialog(Context aContext) {
		super(aContext);
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	protected View onContentView(View aRoot) {
		LinearLayout mFrame = (LinearLayout)mInflater.inflate(R.layout.popup_take_painter_announce, (ViewGroup)aRoot);
		mTakePainterAnnounceText = (TextView)mFrame.findViewById(R.id.viewer_livept_take_painter_announce_text);
		// The name is joined in front of the resource text, not formatted into it. For login name
		// "A" the text reads "A " followed by the resource string.
		mTakePainterAnnounceText.setText(G.getLoginInfo(mContext).name + " "
				+ mContext.getString(R.string.viewer_livept_take_painter_announce_text));
		return mFrame;
	}

	@Override
	protected void onInitialized() {
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the notice undimmed.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected int setButtonCount() {
		// One button, matching the single left-button case in onClick.
		return 1;
	}

	@Override
	protected String setTitleText() {
		return mContext.getResources().getString(R.string.viewer_livept_remove_painter);
	}
	
    @Override
    protected String setLeftButtonText() {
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
