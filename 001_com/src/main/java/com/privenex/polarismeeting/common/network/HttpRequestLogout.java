/*
 * Logs out by posting the default parameters to the logout path built from the token. parseResult
 * ignores the reply body and always sends what 0 with no obj.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestLogout extends HttpRequestBase {
	private String mAuthKey	= null;

	public HttpRequestLogout(Handler eventHandler, String aAuthKey){
		m_eventHandler = eventHandler;		
		mAuthKey		= aAuthKey;
	}
	
	@Override
	public void Do() {
		// A null token makes String.replace throw NullPointerException before anything is posted.
		this.m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/authorize/logout".replace("{userToken}", mAuthKey);
		Hashtable<String, String> postParam = getPostDefaultMap();
		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg = new Message();
		msg.what = 0;
		
		sendResultMessage(msg);
	}
}
