/*
 * Drop-down picker of storage locations placed under a base view. openDialog reads the stored web
 * accounts, turns each into a CloudServiceListItem with its nickname, sync path and cloud name,
 * puts an SD card entry with a null path at index 0, and hands the list to StorageSelectAdapter. A
 * tapped row goes to the OnSelectCloudListener before the base class handles the click.
 * mCloudListHandler is a message-driven way to fill the same list.
 */
package com.privenex.polarismeeting.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.dialog.CommonMoreDialog;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnSelectCloudListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.List;

public class StorageSelectDialog extends CommonMoreDialog {
	
	private StorageSelectAdapter mAdapter = null;
	private OnSelectCloudListener mListener = null;	
	private WebAccountListItem mItem = new WebAccountListItem();
	
	/**
	 * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
	 * creates the dialog. A message with what 0 and a List fills the rows; any other what closes
	 * the dialog.
	 */
	private Handler mCloudListHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// The progress view is hidden for every message, whatever its outcome.
			mProgressLayout.setVisibility( View.GONE );
			
			switch (msg.what) {
			
				// 계정 목록 수신 성공
				case 0:
					
					if( msg.obj instanceof List<?> ) {
						
						@SuppressWarnings("unchecked")
						List<CloudServiceListItem> account = (List<CloudServiceListItem>)msg.obj;
					
						if( account == null || account.size() < 1 ) {
							// An empty list only shows the toast and leaves the current rows in
							// place.
							SingleToast.showLongToast( getContext(), R.string.cloud_no_account );
							
						} else {
							
							// The SD card entry is inserted into the received list itself, at
							// index 0.
							account.add( 0, new CloudServiceListItem( getContext().getResources().getString( R.string.sd_card ), null ) );
							setItems( account );
						}
					}
					
					break;
					
				default:					
					
					closeDialog();
					break;
			}
		}
	};
	
	public StorageSelectDialog( Context context, View baseView, OnSelectCloudListener listener ) {
		
		super(context, baseView);
		
		mAdapter = new StorageSelectAdapter( context );
		mListener = listener;		
	}
	
	@Override
	protected BaseAdapter getAdapter() {
		
		return mAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (mListener != null && mAdapter != null)
			mListener.onSelectCloud(mAdapter.getItem(position));
		
		super.onItemClick(parent, view, position, id);
	}
	
	public void setItems(List<CloudServiceListItem> a_oAccountNames) {
		
		// Null or empty input is ignored, so the previous rows stay.
		if( mAdapter != null && a_oAccountNames != null && a_oAccountNames.size() >= 1) {
			
			mAdapter.setItems( a_oAccountNames );
		}
	}
	
	@Override
	protected void setWindowAttributes() {
		
		if(mDialog != null && mBaseView != null) {
			
			int[] location = new int[2];
			mBaseView.getLocationOnScreen(location) ;

			Rect CheckRect = new Rect();
			// getContext() must be an Activity for this cast to succeed.
			Window window = ((Activity)getContext()).getWindow() ;
			window.getDecorView().getWindowVisibleDisplayFrame(CheckRect);
			
			int StatusBarHeight = CheckRect.top;
				  
			int nPosX = location[ 0 ];
			// Places the dialog just below the base view, with the status bar height removed from
			// the screen coordinate. For example, a view at screen y 200 that is 48 high, under a
			// 24-pixel status bar, gives 200 - 24 + 48 = 224.
			int nPosY = location[ 1 ] - StatusBarHeight + mBaseView.getHeight();
			
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			
			// With TOP | LEFT gravity, x and y are offsets from the window's top-left corner.
			params.gravity = Gravity.TOP | Gravity.LEFT;
			
			params.x = nPosX;
			params.y = nPosY;
			
			mDialog.getWindow().setAttributes( params );
		}
	}

	@Override
	public Dialog openDialog() {

		Dialog dialog = super.openDialog();
			
		setPopupBG( R.drawable.popover_bg_n );
		// The accounts are read synchronously, so the progress view is shown and hidden again
		// within this one call.
		mProgressLayout.setVisibility( View.VISIBLE );
		
		ArrayList< WebAccountListItem > accountList = WebAccountManager.getInstance( getContext() ).getWebAccountList();					
		ArrayList<CloudServiceListItem> items = new ArrayList<CloudServiceListItem>();
		
		for( WebAccountListItem account : accountList ) {
			
			CloudServiceListItem item = new CloudServiceListItem( account.nickName, account.syncPath );
			item.setCloudType( account.cloudName );
			items.add( item );
		}
		
		// SD Card 항목 
		items.add( 0, new CloudServiceListItem( getContext().getResources().getString( R.string.sd_card ), null ) );
		// The list always holds at least the SD card entry here, so setItems never ignores it.
		setItems( items );
		
		mProgressLayout.setVisibility( View.GONE );
		
		return dialog;
	}
	
	
}
