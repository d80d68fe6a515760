/*
 * Shows a terms popup with two tabs and a close button. The tab content comes from the popup_terms
 * layout. openDialog builds a fresh Dialog on each call, keeps it in mDialog and shows it, so
 * closeDialog dismisses only the one built last. Back-press, a touch outside the dialog and the
 * close button all end up in closeDialog, through onCancel and onClick.
 */
package com.privenex.polarismeeting.user.terms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.G;

public class TermsDialog extends DocViewDialog implements OnClickListener,
		OnCancelListener {
	private final String TAG1 = "TAB1";
	private final String TAG2 = "TAB2";

	private Context mContext = null;
	private Dialog mDialog = null;
	private Button mCloseButton = null;

	/**
	 * Only stores the context; nothing is built until openDialog runs.
	 */
	public TermsDialog(Context context) {
		mContext = context;
	}

	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A colour of 0 is fully transparent, so only the inflated layout's own background shows.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnCancelListener(this);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_terms, null);
		mDialog.setContentView(view);

		TabHost tabHost = (TabHost) view.findViewById(R.id.tabhost);
		// setup() is required before addTab when the TabHost comes from findViewById rather than
		// from a TabActivity.
		tabHost.setup();
		tabHost.setCurrentTab(0);

		TabSpec accessTermspec = tabHost.newTabSpec(TAG1);
		accessTermspec.setIndicator(mContext.getResources().getString(
				R.string.dialog_terms_access_terms));
		// R.id.tab1 and R.id.tab2 must be views inside popup_terms, because setContent looks them
		// up within this host.
		accessTermspec.setContent(R.id.tab1);
		tabHost.addTab(accessTermspec);

		TabSpec onwardTransferspec = tabHost.newTabSpec(TAG2);
		onwardTransferspec.setIndicator(mContext.getResources().getString(
				R.string.dialog_terms_onward_transfer));
		onwardTransferspec.setContent(R.id.tab2);
		tabHost.addTab(onwardTransferspec);

		TextView titleView;
		// Runs after both tabs are added, so both indicator titles get the colour and size.
		for (int nIndex = 0; nIndex < tabHost.getTabWidget().getChildCount(); nIndex++) {
			titleView = (TextView) tabHost.getTabWidget().getChildAt(nIndex)
					.findViewById(android.R.id.title);
			titleView.setTextColor(mContext.getResources().getColor(
					R.color.viewer_popup_sort_common));
			titleView.setTextSize(16
					* G.getDensity(mContext));
		}

		mCloseButton = (Button) view.findViewById(R.id.dialog_terms_close_button);
		mCloseButton.setOnClickListener(this);

		mDialog.show();

		return mDialog;
	}

	@Override
	public void closeDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		// The id check limits closing to the close button, the only view given this listener here.
		if (mCloseButton.getId() == v.getId()) {
			closeDialog();
		}
	}
}
