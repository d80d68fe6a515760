package com.privenex.polarismeeting.common.network.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gcm.GCMRegistrar;
import com.privenex.polarismeeting.common.network.HttpRequestGCMPushKeyRegister;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;

/**
 * Lazily created singleton. It asks GCM for a registration id, or sends an existing id to the
 * server on a background task.
 */
public class GCMClient {
	
	private static GCMClient mGCMManager = null;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	
	private GCMClient() { }
	
	public static GCMClient getInstance() {
		if(mGCMManager == null) {
			mGCMManager = new GCMClient();
		}
		
		return mGCMManager;
	}
	
	/**
	 * regist id를 가져옴
	 * @return registID 문자열
	 */
	public String getRegistId(Context context) {
		// A null context yields null. An empty string means registration was only just requested,
		// and the id arrives later through the GCM callback.
		String regId = null;
		
		if (context == null) {
			 regId = null;
		} else {
			// 디바이스가 GCM을 사용할 수 있는지, 어플리케이션 Manifest가 정확히 설정되어있는지 체크하고,
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			// 서버로 부터 발급된 RegId값을 받자
			regId = GCMRegistrar.getRegistrationId(context);

			// regId값이 없다면?
			if (regId.equalsIgnoreCase("")) { 
				// This call is asynchronous, so the id returned by this call stays empty.
				GCMRegistrar.register(context, GCMInfo.PROJECT_ID);
			}
		}
		
		return regId;
	}
	
	/**
	 * GCMClient 사용 시작, GCMInfo 에 설정된 project id로 register id를 요청하거나,
	 * 이미 있으면 push key를 서버에 등록한다.
	 */
	public void register(final Context aContext) {
		// Unlike getRegistId, this method rejects a null context instead of returning quietly.
		if(aContext == null) throw new NullPointerException();
		
		// 디바이스가 GCM을 사용할 수 있는지, 어플리케이션 Manifest가 정확히 설정되어있는지 체크하고,
		GCMRegistrar.checkDevice(aContext);
		GCMRegistrar.checkManifest(aContext);
		
		// 서버로 부터 발급된 RegId값을 받자
		final String regId = GCMRegistrar.getRegistrationId(aContext);
		Debug.log("GCMClient - regId : " + regId);
		
		// regId값이 없다면?
		if (regId.equalsIgnoreCase(""))
			GCMRegistrar.register(aContext, GCMInfo.PROJECT_ID);
		else {
			
			// 이미 regId가 받아졌다면, 서버에 전송하기 위한 RegisterTask를 생성해서 전송한다.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
						// Any what value other than 0 is logged as a failed upload.
						case 0:
							Debug.log("GCMServer - register : " + regId);
							break;
							
						default:
							Debug.log("GCMServer - register : error");
							break;
					}
				}
			};

			// The task is kept so unregister can cancel an upload that is still queued or running.
			// onPostExecute clears the reference.
			mRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// This runs off the main thread because it does the network request. The
					// push-accept setting is sent together with the id.
					new HttpRequestGCMPushKeyRegister(handler, G.getAuthKey(aContext), regId,
							G.getLoginInfo(aContext).isPushAccept).Do();
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					mRegisterTask = null;
				}
			};
            mRegisterTask.execute(null, null, null);
		}
	}
	
	public void unregister(Context aContext) {
		// Cancel any pending upload first, so it is stopped before the device is unregistered from
		// GCM.
		if(mRegisterTask != null)
			mRegisterTask.cancel(true);
		GCMRegistrar.unregister(aContext);
	}	
}
