/*
 * Revokes a user's link to a named cloud store by posting only the default form to its unauthorize
 * path, then reports success with the cloud name.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestCloudUnauthorize extends HttpRequestBase 
{
	private String mUserToken;
	private String mCloudName;
	
	public HttpRequestCloudUnauthorize( Handler handler, String userToken, String cloudName ) 
	{
		m_eventHandler	= handler;
		
		mUserToken	= userToken;
		mCloudName	= cloudName;
	}
	
	@Override
	public void Do() 
	{
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/unauthorize".replace( "{userToken}", mUserToken ).replace( "{cloudName}", mCloudName );
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String result) 
	{
		// The reply body is not read; the Handler always gets what 0 with the cloud name in obj,
		// so the receiver can tell which store the request was for.
		Message msg = new Message();
		
		msg.what = 0;
		msg.obj	 = mCloudName;
		
		sendResultMessage(msg);
	}
}
