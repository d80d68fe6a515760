/*
 * Base for small drop-down menus that pop up just below an anchor view at the top right of the
 * window. openDialog inflates a list layout, fills it from the subclass's getAdapter, positions
 * the window with setWindowAttributes and marks the anchor selected. onDismiss clears that mark
 * however the menu was closed. Any item click closes the menu, and subclasses can restyle the
 * background with setPopupBG or use mProgressLayout.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;

public abstract class CommonMoreDialog extends DocViewDialog implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
	
	private Context mContext = null;
	
	protected Dialog mDialog = null;
	protected View mBaseView = null;
	protected View mPopupBG = null;
	protected FrameLayout mProgressLayout = null;
	
	/**
	 * base is the anchor view and may be null. In that case the menu keeps its default window
	 * position and no view is marked selected.
	 */
	public CommonMoreDialog(Context context, View base) {
		mContext = context;
		mBaseView = base;
	}
	
	protected Context getContext() {
		return mContext;
	}
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		View view = (View)LayoutInflater.from(mContext).inflate(R.layout.dialog_cloud_select, null);
		
		mPopupBG = view.findViewById(R.id.popup_bg_layout);
		
		ListView listview = (ListView)view.findViewById(R.id.cloud_select_list);
		// getAdapter is called each time openDialog runs, and the list shows whatever it returns.
		listview.setAdapter(getAdapter());
		listview.setOnItemClickListener(this);
		
		mProgressLayout = (FrameLayout)view.findViewById(R.id.menu_progress);
		
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);
		// Every dismissal, whether from closeDialog, an outside touch or the back key, reaches
		// onDismiss, which restores the anchor's unselected state.
		mDialog.setOnDismissListener(this);
		
		setWindowAttributes();
		
		if( mBaseView != null )
			mBaseView.setSelected(true);
		mDialog.show();
		return mDialog;
	}
	
	protected void setWindowAttributes() {
		if( mDialog != null && mBaseView != null ) {
			
			int[] location = new int[2];
			mBaseView.getLocationOnScreen(location);

			Rect CheckRect = new Rect();
			// The context must be an Activity whenever an anchor is given, because any other
			// context makes this cast throw.
			Window window = ((Activity)mContext).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(CheckRect);
			// The top of the visible display frame is taken as the status bar height.
			int StatusBarHeight = CheckRect.top;
			
			/*
			 *	버튼의 Anchor는 Rect가 적용안되고 원점부터 적용되는것으로 보아서
			 *	Status bar의 높이를 포함하여 버튼의 위치를 가져오는데, Dialog는
			 *	Application single window로 간주되어 따라서, Status Bar 높이만큼은 뺀다.
			 *
			 *	ButtonSize를 포함하여 Popup Anchor가 Button과 일치 되도록 nPosY 조정
			 */
			int nPosY = (location[1] - StatusBarHeight) + mBaseView.getHeight() - 17;
			
			// Example: an anchor at screen y 300 with a status bar of 24 and a height of 48 gives
			// params.y = 300 - 24 + 48 - 17 = 307. That offset is measured down from the top
			// because of the TOP gravity set below.
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.y = nPosY;
			mDialog.getWindow().setAttributes(params);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if( mBaseView != null )
			mBaseView.setSelected(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A subclass that overrides this to act on the chosen row must call it, or close the
		// dialog itself, for the menu to go away.
		closeDialog();
	}
	
	@Override
	public void closeDialog() {
		if( mDialog != null ) {
			if( mDialog.isShowing() )
				mDialog.dismiss();
		}
	}
	
	/**
	 * Does nothing if the layout lacked popup_bg_layout or openDialog has not run yet.
	 */
	protected void setPopupBG(int resid) {
		if( mPopupBG != null )
			mPopupBG.setBackgroundResource(resid);
	}
	
	protected abstract BaseAdapter getAdapter();
}
