/*
 * Shows a full-screen picker of the user's cloud services and hands the chosen one to an
 * OnSelectCloudListener. openDialog builds the view with an action bar and a list, shows it, then
 * starts an asynchronous cloud list request and puts up a progress popup. On success the reply on
 * mCloudListHandler fills the adapter with service names, and on any other code it closes the
 * whole picker. The progress popup is removed either way. Selecting a row reports the item but
 * leaves the picker open, and closeDialog removes both popups.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudList;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.CloudSelectActionBar;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnSelectCloudListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.List;

public class CloudSelectDialog extends DocViewDialog implements AdapterView.OnItemClickListener {

	private Context mContext = null;
	private Dialog mDialog = null;
	private ActionBarManager mActionBarManager = null;
	private CloudSelectActionBar mActionBar = null;
	
	private ListView mCloudListView = null;
	private CloudSelectAdapter mAdapter = null;
	
	private OnSelectCloudListener mListener = null;
	
	/**
	 * Created in the constructor so it exists before openDialog. It is shown while the cloud list
	 * loads and dismissed by the reply or by closeDialog.
	 */
	private CloudProgressDialog mProgressDialog;
	
	public CloudSelectDialog(Context context, OnSelectCloudListener l) {

		mContext = context;
		mListener = l;
		mProgressDialog = new CloudProgressDialog(mContext);
	}
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		// main content
		final LinearLayout oView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_filebrowser_home , null);
		
		mDialog.setContentView(oView);
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mActionBarManager = new ActionBarManager(mContext, oView.findViewById(R.id.app_file_browser_actionbar_home));
		mActionBar = new CloudSelectActionBar(mContext);

		mActionBarManager.show(mActionBar);
		
		mCloudListView = (ListView)oView.findViewById(R.id.filebrower_home_list_layer);
		mCloudListView.setOnItemClickListener(this);
		mAdapter = new CloudSelectAdapter(mContext);
		mCloudListView.setAdapter(mAdapter);
		
		mDialog.show();
		
		// The request goes out after the dialog is shown, so the empty list sits behind the
		// progress popup until the reply arrives.
		new HttpRequestCloudList(mCloudListHandler, G.getAuthKey(mContext), "notnull").Do();
		// The isShowing check skips a second show call if the popup is already up from an earlier
		// openDialog.
		if( mProgressDialog != null ){
			if( !mProgressDialog.isShowing() )
				mProgressDialog.show();
		}
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		if (mProgressDialog != null){
			if( mProgressDialog.isShowing() ){
				mProgressDialog.dismiss();
			}
		}
		
		if( mDialog != null ) {
			if( mDialog.isShowing() )
				mDialog.dismiss();
		}
	}
	
	private Handler mCloudListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch( msg.what ) {
			case 0:
				{
					// A null or non-list obj adds nothing. The progress popup is still dismissed
					// below, and the picker stays open with an empty list.
					if ( msg.obj instanceof List<?> ) {
						List<CloudServiceListItem> cloudList = (List<CloudServiceListItem>)msg.obj;
						
						if ( cloudList != null ) {
							for ( CloudServiceListItem cloud : cloudList ) {
								
								String cloudName = cloud.getName();

								mAdapter.addItem(cloudName);
							}
						}
					}
				}
				break;
			default:
				// Any non-zero code closes the picker and its progress popup without telling the
				// listener.
				closeDialog();
				break;
			}
			// Runs for every reply, so the progress popup does not outlive the request.
			mProgressDialog.dismiss();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The position indexes the adapter's list as filled by mCloudListHandler. The picker is
		// not closed here, so closing is left to the caller.
		CloudServiceListItem szStorageName = mAdapter.getItem(position);
		if( mListener != null )
			mListener.onSelectCloud(szStorageName);
	}
	
	/**
	 * Returns false before openDialog has created the dialog.
	 */
	public boolean isShow() {
		return mDialog == null ? false : mDialog.isShowing();
	}
}
