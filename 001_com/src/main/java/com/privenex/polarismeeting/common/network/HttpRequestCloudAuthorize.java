/*
 * Asks the server to authorize one cloud service for a user token. Do fills both placeholders of
 * the authorize URL and posts only the default lang parameter. A 200 reply is reported as what 0
 * with the cloud name in obj, so the receiver knows which cloud succeeded.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestCloudAuthorize extends HttpRequestBase {
	private String mUserToken;
	private String mCloudName;
	
	public HttpRequestCloudAuthorize(Handler handler, String userToken, String cloudName) {
		m_eventHandler = handler;
		
		mUserToken		= userToken;
		mCloudName		= cloudName;
	}
	
	@Override
	public void Do() {
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/authorize";
		m_sUrl = m_sUrl.replace("{userToken}", mUserToken).replace("{cloudName}", mCloudName);
		
		Hashtable<String,String> postParam = getPostDefaultMap();
		Post( postParam );
	}

	@Override
	protected void parseResult(String result) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = mCloudName;
		sendResultMessage(msg);
	}
}
