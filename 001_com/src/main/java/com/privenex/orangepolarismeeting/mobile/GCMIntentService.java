/*
 * Handles GCM push callbacks. Registration and unregistration ids go to the app server, errors and
 * deleted-message counts are only logged, and a text message becomes a popup dialog. A single
 * static popup is kept across service instances, so a newer message dismisses the one still on
 * screen. The popup is handed to a handler to be shown.
 */
package com.privenex.orangepolarismeeting.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gcm.GCMBaseIntentService;
import com.privenex.polarismeeting.common.network.gcm.GCMInfo;
import com.privenex.polarismeeting.common.network.gcm.GCMPopup;
import com.privenex.polarismeeting.common.network.gcm.GCMServer;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarisoffice5.OrangeAuth;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static GCMPopup mGCMPopup			= null;
	
	public GCMIntentService() {
		super(GCMInfo.PROJECT_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Debug.log("GCMIntentService", "onRegistered : " + registrationId);
		
		// SERVER 등록 처리
		GCMServer.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Debug.log("GCMIntentService", "onUnregistered : " + registrationId);
		GCMServer.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		Debug.log("GCMIntentService", "onMessage");
		
		if( intent != null ) {
			String message = intent.getStringExtra("message");
			if(message != null) {
				Debug.log("GCMIntentService", "onMessage || message : [" + message + "]\n");
				
				// The old popup is dismissed even when the new message ends up not being shown, so
				// a stale popup never outlives the next push.
				if( mGCMPopup != null )
					mGCMPopup.dismiss();
				
				String authKey = G.getAuthKey(getApplicationContext());
				// A popup appears only when an auth key is stored, and then only when OrangeAuth
				// has no instance or already holds a user token.
				if( authKey != null && authKey.length() != 0 ) {
					
					if( OrangeAuth.getInstance() == null || OrangeAuth.getInstance().getUserToken() != null ) {
						mGCMPopup = new GCMPopup(context, message);
						Message msg = new Message();
						msg.obj = mGCMPopup;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Debug.log("GCMIntentService", "onDeletedMessages : " + total);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Debug.log("GCMIntentService", "onError : " + errorId);
	}
	
	/**
	 * The handler is created while the service is constructed, so it runs on that thread's looper.
	 * The dialog is shown there rather than on the thread that called onMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			int nWhat = msg.what;
			GCMPopup gcmPop = (GCMPopup) msg.obj;
			if( gcmPop != null ) {
				gcmPop.showDialog();
			}
		}
	};

}
