/*
 * POSTs a file ID to the user's convert/create endpoint through HttpRequestBase. Do builds the URL
 * and form parameters, and parseResult ignores the reply body and always sends what=0 to the
 * caller's handler.
 */
package com.privenex.polarismeeting.common.network.convertpdf;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestConvertPDFCreate extends HttpRequestBase{
	private final String REQ_FILEID 				= "fileId";

	private String mFileID = "";
	private String mUserToken		= "";
	
	public HttpRequestConvertPDFCreate(Handler handler , String aFileID, String aUserToken) {
		this.m_eventHandler = handler;
		mFileID = aFileID;
		mUserToken = aUserToken;
	}
		
	@Override
	public void Do() {
		m_sUrl = G.getMeetingWebServerURL()+"/{userToken}/convert/create".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> postParam = new Hashtable<String, String>();
		// A null file ID sends the POST with no parameters.
		if(mFileID != null) {
			postParam.put(REQ_FILEID, mFileID);
		}
		Post(postParam);
	}

	@Override
	protected void parseResult(String aResult) {
		// The reply text is not inspected; any result that reaches this method yields what=0.
		Message msg = new Message();
		msg.what = 0;
		sendResultMessage(msg);
	}
}
