/*
 * Registers a device push key and an accept flag with the server for a user token. Do posts the
 * key and the flag, and parseResult sends what 0 without reading the reply.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestGCMPushKeyRegister extends HttpRequestBase 
{	
	private static final String REQ_DEVICEPUSH	= "devicePush";
	private static final String REQ_ACCEPT		= "accept";
	
	private boolean mAccept;
	private String mAuthKey;
	private String mDevicePush;
	
	public HttpRequestGCMPushKeyRegister( Handler handler, String authKey, String devicePush, boolean accept ) 
	{
		m_eventHandler	= handler;
		
		mAuthKey 		= authKey;
		mDevicePush		= devicePush;
		mAccept			= accept;
	}
	
	@Override
	public void Do() 
	{
		// The auth key takes the userToken place, so key k1 gives /k1/notify/register after the
		// server URL.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/notify/register".replace( "{userToken}", mAuthKey );
		
		Hashtable<String, String> postParam = getPostDefaultMap();		
		// The push key is optional, but accept is always sent, as the string true or false from
		// Boolean.toString.
		if(mDevicePush != null)
			postParam.put( REQ_DEVICEPUSH, mDevicePush );
		postParam.put( REQ_ACCEPT, Boolean.toString(mAccept) );
		
		Post( postParam );
	}

	@Override
	protected void parseResult(String result) 
	{
		Message msg = new Message();
		
		msg.what = 0;
		
		sendResultMessage(msg);
	}
}
