/*
 * Reports a push registration id to the app server through HttpRequestGCMPushKeyRegister. register
 * sends the user's stored push-accept flag, and unregister sends the same request with false. Each
 * call builds its own Handler, where message code 0 is logged as success and any other code as an
 * error.
 */
package com.privenex.polarismeeting.common.network.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.network.HttpRequestGCMPushKeyRegister;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;

/**
 * GCM 서버 통신
 */
public final class GCMServer
{
	public static void register(Context context, final String regId)
	{
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one or the constructor throws.
		new HttpRequestGCMPushKeyRegister(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						Debug.log("GCMServer - register : "+regId);
						break;
						
					default:
						Debug.log("GCMServer - register : error");
						break;						
				}
			}			
		}, G.getAuthKey(context), regId, G.getLoginInfo(context).isPushAccept).Do();
	}
	
	public static void unregister(Context context, final String regId)
	{
		new HttpRequestGCMPushKeyRegister(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{			
				switch (msg.what)
				{
					case 0:
						Debug.log("GCMServer - unregister");
						break;
						
					default:
						Debug.log("GCMServer - unregister : error");
						break;						
				}
			}
		}, G.getAuthKey(context), regId, false).Do();
	}
}
