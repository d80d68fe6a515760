/*
 * Phone version of the cloud removal confirmation, built on CommonDialog. Its overrides
 * onContentView, onInitialized and setTitleText supply the body, its text and the title. Clicking
 * the right popup button sends an unauthorize request for the cloud key. Any button click then
 * closes the dialog right away, and mHandler reports the result later as success or failure.
 * Cancelling reports a failure through the listener.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudUnauthorize;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnCloudRemoveListener;

public class CloudRemoveDialog_phone extends CommonDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private View mContentView = null;
	
	private String mCloudName = null;
	private OnCloudRemoveListener mListener = null;
	
	
	public CloudRemoveDialog_phone( Context context, String cloudname, OnCloudRemoveListener listener  ) {
		super( context );
		mCloudName = cloudname;
		mListener = listener;
	}
	
	@Override
	protected View onContentView(View parent) {
		// When parent is non-null, inflate attaches the layout to it and returns the parent
		// itself. So the lookup in onInitialized searches the whole parent.
		mContentView = LayoutInflater.from( getContext() ).inflate( R.layout.popup_cloud_remove, (ViewGroup)parent );
		return mContentView;
	}
	
	@Override
	protected void onInitialized() {
		
		TextView oCloudNameText = (TextView) mContentView.findViewById( R.id.dialog_cloud_remove_content );
		
		if( oCloudNameText != null )
		{
			// Maps the key to a display string. Keys not listed here leave cloudKorName null, and
			// that null goes into the message format.
			String cloudKorName = null;
			if( mCloudName.equals( "private" ) )
				cloudKorName = getContext().getString( R.string.cloud_name_private );
			else if( mCloudName.equals( "public" ) )
				cloudKorName = getContext().getString( R.string.cloud_name_public );
			else if( mCloudName.equals( "dropbox" ) )
				cloudKorName = getContext().getString( R.string.cloud_name_dropbox );
			else if( mCloudName.equals( "googledrive" ) )
				cloudKorName = getContext().getString( R.string.cloud_name_googledrive );
			else if( mCloudName.equals( "sugarsync" ) )
				cloudKorName = getContext().getString( R.string.cloud_name_sugarsync );
			
			oCloudNameText.setText( getContext().getString( R.string.dialog_cloud_remove_content, cloudKorName ) );
		}
	}
	
	@Override
	protected String setTitleText() {
		return getContext().getResources().getString( R.string.dialog_cloud_remove_title );
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		if( mListener != null )
			mListener.OnCloudRemoveFail();
		
		closeDialog();
	}


	@Override
	public void onClick(View v) {
		// Only the right button starts removal. Every click, including that one, closes the dialog
		// at once without waiting for the request.
		if( R.id.popup_right_button == v.getId() )
		{
			removeCloud();
		}
		
		closeDialog();
	}
	

	
	private void removeCloud()
	{
		new HttpRequestCloudUnauthorize( mHandler, G.getAuthKey( getContext() ), mCloudName ).Do();
	}
	
	/**
	 * Handles the unauthorize result. A what of 0 is success, with the cloud key in obj, and other
	 * codes are failures. The dialog is closed in both cases.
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
