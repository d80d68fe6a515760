/*
 * Requests a password recovery for a user name by posting it to the local authorize/password path;
 * the reply text is ignored and the Handler is sent what 0.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestFindPassword extends HttpRequestBase
{
	private final String REQ_USERNAME		= "username";
	
	private String mUserName = null;
	
	public HttpRequestFindPassword( Handler handler, String username )
	{
		super();
		m_eventHandler	= handler;
		
		mUserName	= username;
	}

	@Override
	public void Do() 
	{
		// The path carries no user token; the user name travels only in the form, and is left out
		// when it is null.
		m_sUrl = G.getMeetingWebServerURL() + "/local/authorize/password";
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		if(mUserName != null)
			postParam.put( REQ_USERNAME, mUserName );
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String result) 
	{
		Message msg = new Message();
		msg.what = 0;
		sendResultMessage(msg);
	}
}
