/*
 * POSTs a file ID to the user's convert/receive endpoint and turns the JSON reply into a
 * ConvertPDFRspItem carrying job ID and job status. parseResult sends what=0 with the item in obj
 * when the body is a JSON object, and what=-300 with no obj when parsing fails. The URL uses the
 * same token-in-path pattern as the other convert requests.
 */
package com.privenex.polarismeeting.common.network.convertpdf;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConvertPDFRspItem;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestConvertPDFReceive extends HttpRequestBase{
	private final String REQ_FILEID 				= "fileId";

	private String mFileID = "";
	private String mUserToken		= "";
	
	public HttpRequestConvertPDFReceive(Handler handler , String aFileID, String aUserToken) {
		this.m_eventHandler = handler;
		mFileID = aFileID;
		mUserToken = aUserToken;
	}
		
	@Override
	public void Do() {
		// Only the path literal has its placeholder replaced; the server URL is prefixed
		// unchanged.
		m_sUrl = G.getMeetingWebServerURL()+"/{userToken}/convert/receive".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> postParam = new Hashtable<String, String>();
		// A null file ID sends the POST with no parameters.
		if(mFileID != null) {
			postParam.put(REQ_FILEID, mFileID);
		}
		Post(postParam);
	}
	
	@Override
	protected void parseResult(String aResult) {
		Message msg = new Message();
		ConvertPDFRspItem rspItem = makeRspItem(aResult);
		// A null item can only come from a JSON parse failure, signalled to the handler as -300.
		if(rspItem != null) {
			msg.what = 0;
			msg.obj = rspItem;
		} else {
			msg.what = -300;
		}
		sendResultMessage(msg);
	}
	
	private ConvertPDFRspItem makeRspItem(String aResponse) {
		JSONObject jsonObj = null;
		ConvertPDFRspItem rspItem = null;
		try {
			jsonObj = new JSONObject(aResponse);
			rspItem = new ConvertPDFRspItem();
			
			// A missing key or a JSON null leaves that field unset, so an empty object {} still
			// yields a non-null item and what=0.
			if(!jsonObj.isNull("jobId")) {
				rspItem.setJobID(jsonObj.getString("jobId"));
			}
			if(!jsonObj.isNull("jobStatus")) {
				rspItem.setJobStatus(jsonObj.getString("jobStatus"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse error, such as a body that is not a JSON object, discards the partly built
			// item.
			rspItem = null;
		}
		return rspItem;
	}
}
