/*
 * Asks the user to confirm deleting a set of local or cloud files, then starts the delete. The
 * constructor used decides which list is filled, and the cloud flag must match it. openDialog
 * reads the size of the list the flag picks for its message, and confirm branches on the same
 * flag. Confirm deletes local paths through FileControl with the handler, or runs a ProgressDialog
 * of type 26 for cloud items; either button ends by closing the dialog.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.util.ArrayList;
import java.util.List;

public class DeleteDialog extends DocViewDialog implements View.OnClickListener  {
	private Context mContext = null;
    private Dialog mDialog = null;
    private boolean mCloud = false;
    private Handler mHandler = null;
    
    private ArrayList<BaseFileHolder> mArrHolders = null;
    private List<CloudFileHolder> mArrCloudHolders = null;
    
    public DeleteDialog(Context aContext, boolean aCloud, ArrayList<BaseFileHolder> aArrHolders, Handler aHandler) {
    	mContext = aContext;
    	mCloud = aCloud;
    	mArrHolders = aArrHolders;
        mHandler = aHandler;
	}
    
    public DeleteDialog(Context aContext, boolean a_bCloud, List<CloudFileHolder> a_arrHolders, Handler aHandler) {
    	mContext = aContext;
    	mArrCloudHolders = a_arrHolders;
    	mCloud = a_bCloud;
        mHandler = aHandler;
	}
    
    @Override
    public Dialog openDialog() {
    	mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCanceledOnTouchOutside(true);
		
		View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_file_delete, null);
		mDialog.setContentView(mView);
		
    	TextView mDeleteNumTextView = (TextView)mView.findViewById(R.id.viewer_popup_delete_file_progress_file_name);
    	Button mOkButton = (Button)mView.findViewById(R.id.viewer_popup_delete_file_progress_confirm);
    	Button mCancelButton = (Button)mView.findViewById(R.id.viewer_popup_delete_file_progress_cancle);
    	mOkButton.setOnClickListener(this);
    	mCancelButton.setOnClickListener(this);
    	
    	// The message shows how many items will be deleted, for example 3 when three files were
    	// selected.
    	if(mCloud)
    		mDeleteNumTextView.setText(mContext.getString(R.string.viewer_popup_delete_file_sub, mArrCloudHolders.size()));
    	else
    		mDeleteNumTextView.setText(mContext.getString(R.string.viewer_popup_delete_file_sub, mArrHolders.size()));
    	
    	mDialog.show();
    	return mDialog;
    }

    @Override
    public void closeDialog() {
        // Does nothing when openDialog has not run yet.
        if(mDialog != null)
            mDialog.dismiss();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewer_popup_delete_file_progress_confirm: {
			if(mCloud)
				onCloudFileDelete();
			else
				onLocalFileDelete();
		}
		// falls through: the dialog closes after deleting
		case R.id.viewer_popup_delete_file_progress_cancle: {
			closeDialog();
		} break;
		default:
			break;
		}
	}
	
	private void onLocalFileDelete() {
		// Builds one path per holder, in list order, for a single FileControl call that reports
		// through the handler.
		String[] pathlist = new String[mArrHolders.size()];
		for ( int index = 0; index < mArrHolders.size(); index++ )
			pathlist[index] = mArrHolders.get(index).path;
				
		FileControl.deleteFile(pathlist, mHandler);
	}
	
	private void onCloudFileDelete() {
		// Cloud deletes run in a ProgressDialog of type 26 with no destination.
		ProgressDialog oProgressDialog = new ProgressDialog(mContext, mArrCloudHolders, null,
				mHandler, 26);
		oProgressDialog.openDialog();
	}
}
