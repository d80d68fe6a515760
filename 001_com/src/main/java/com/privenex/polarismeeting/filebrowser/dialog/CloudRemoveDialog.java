/*
 * Asks the user to confirm removing a linked cloud storage account and, on confirmation, sends an
 * unauthorize request for it. openDialog builds and shows the popup and fills in a display name
 * for the cloud key given to the constructor. Pressing OK starts the request, and its result
 * arrives on mHandler. Pressing cancel, tapping outside or the back key goes through onCancel.
 * Each path ends in closeDialog, which dismisses the popup and clears the listener, so the
 * listener hears at most one success or failure.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudUnauthorize;
import com.privenex.polarismeeting.common.util.G;

public class CloudRemoveDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private Context mContext = null;
	
	/**
	 * This is a cloud key such as "private" or "dropbox". It picks the display text and is sent in
	 * the unauthorize request.
	 */
	private String mCloudName = null;
	
	private OnCloudRemoveListener mListener = null;
	
	private Dialog mDialog = null;
	
	private TextView mCloudNameText = null;
	
	private Button mCancel = null;
	private Button mOk = null;
	
	public CloudRemoveDialog( Context context, String cloudname, OnCloudRemoveListener listener ) {
		mContext = context;
		mCloudName = cloudname;
		mListener = listener;
	}
	
	@Override
	public Dialog openDialog() {

		mDialog = new Dialog( mContext );
		mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		mDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		
		mDialog.setCancelable( true );
		mDialog.setCanceledOnTouchOutside( true );
		
		mDialog.setOnCancelListener( this );
		
		View frame = LayoutInflater.from( mContext ).inflate( R.layout.popup_cloud_remove, null );
		mDialog.setContentView( frame );
		
		mCloudNameText = (TextView) frame.findViewById( R.id.dialog_cloud_remove_content );
		
		mCancel = (Button) frame.findViewById( R.id.dialog_cloud_remove_cancel );
		mOk = (Button) frame.findViewById( R.id.dialog_cloud_remove_ok );
		
		mCancel.setOnClickListener( this );
		mOk.setOnClickListener( this );
		
		mDialog.show();
		
		
		// Maps the key to a display string. A key outside these six leaves cloudKorName null, and
		// that null is what goes into the message format.
		String cloudKorName = null;
		if( mCloudName.equals( "private" ) )
			cloudKorName = mContext.getString( R.string.cloud_name_private );
		else if( mCloudName.equals( "public" ) )
			cloudKorName = mContext.getString( R.string.cloud_name_public );
		else if( mCloudName.equals( "dropbox" ) )
			cloudKorName = mContext.getString( R.string.cloud_name_dropbox );
		else if( mCloudName.equals( "googledrive" ) )
			cloudKorName = mContext.getString( R.string.cloud_name_googledrive );
		else if( mCloudName.equals( "sugarsync" ) )
			cloudKorName = mContext.getString( R.string.cloud_name_sugarsync );
		else if( mCloudName.equals( "box" ) )
			cloudKorName = mContext.getString( R.string.cloud_name_box );
		
		mCloudNameText.setText( mContext.getString( R.string.dialog_cloud_remove_content, cloudKorName ) );
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		if( mDialog != null )
			mDialog.dismiss();
		// Clearing the listener here means a result or cancel that arrives later reports nothing.
		mListener = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		// Reports failure because the account was not removed, then closes. The cancel button
		// calls this with a null dialog, since the argument is not used.
		if( mListener != null )
			mListener.OnCloudRemoveFail();
		closeDialog();
	}


	@Override
	public void onClick(View v) {
		if( mOk.getId() == v.getId() )
		{
			removeCloud();
		}
		else if( mCancel.getId() == v.getId() )
		{
			onCancel( null );
		}
	}
	
	private void removeCloud()
	{
		// The request is asynchronous, so the popup stays open until mHandler gets the result.
		new HttpRequestCloudUnauthorize( mHandler, G.getAuthKey( mContext ), mCloudName ).Do();
	}
	
	/**
	 * Receives the unauthorize result. A what of 0 means success, with the removed cloud's key in
	 * obj, and any other code is reported as a failure. The popup is closed either way.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case 0: 
				{
					String cloudName = (String)msg.obj;
					if( mListener != null )
						mListener.OnCloudRemoveSuccess( cloudName );
				}
				break;
			}
			if( msg.what != 0 )
			{
				if( mListener != null )
					mListener.OnCloudRemoveFail();
			}
			closeDialog();
		}
	};

}
