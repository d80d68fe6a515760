/*
 * Asks the server to delete one file from a cloud. Do posts contentFile, when given, with lang to
 * the delete URL built from the user token and cloud name. Only resultCode is read: a 200 reply is
 * reported as what 0 with no obj, and the rest of the body is ignored.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestCloudDelete extends HttpRequestBase {
	private final String REQ_CONTENT_FILE = "contentFile";
	
	private String mUserToken;
	private String mCloudName;
	private String mContentFile;
	
	public HttpRequestCloudDelete(Handler handler, String userToken, String cloudName, String contentFile) {
		m_eventHandler = handler;
		
		mUserToken		= userToken;
		mCloudName		= cloudName;
		mContentFile	= contentFile;
	}
	
	@Override
	public void Do() {
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/delete";
		m_sUrl = m_sUrl.replace("{userToken}", mUserToken).replace("{cloudName}", mCloudName);
		
		Hashtable<String,String> postParam = getPostDefaultMap();
		
		if (mContentFile != null)
			postParam.put(REQ_CONTENT_FILE, mContentFile);
		
		Post( postParam );
	}

	@Override
	protected void parseResult(String result) {
		Message msg = new Message();
		msg.what = 0;
		sendResultMessage(msg);
	}
}
