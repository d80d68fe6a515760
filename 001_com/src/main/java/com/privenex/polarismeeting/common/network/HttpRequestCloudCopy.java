/*
 * Requests a server-side copy of a cloud file and returns the resulting file list. Do builds the
 * copy URL from the user token and cloud name, then posts contentFile and targetSource along with
 * lang. On a 200 reply, parseResult turns the files array into CloudFileHolder items and sends
 * them as what 0, or sends -300 when the JSON cannot be read.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestCloudCopy extends HttpRequestBase 
{
	private final String REQ_CONTENT_FILE = "contentFile";
	private final String REQ_TARTGET_SOURCE = "targetSource";
	
	private String mUserToken;
	private String	mCloudName;
	private String mContentFile;
	private String mTargetSource;
	
	public HttpRequestCloudCopy(Handler handler, String userToken, String cloudName, String contentFile, String targetSource ) 
	{
		m_eventHandler = handler;
		
		mUserToken		= userToken;
		mCloudName		= cloudName;
		mContentFile	= contentFile;
		mTargetSource	= targetSource;
		
	}
	
	@Override
	public void Do() 
	{
		m_sUrl = G.getMeetingWebServerURL() 
				+ "/{userToken}/{cloudName}/copy";
		m_sUrl = m_sUrl.replace("{userToken}", mUserToken).replace("{cloudName}", mCloudName);
		
		Hashtable<String,String> postParam = getPostDefaultMap();
		
		// Optional fields are added only when set, since Hashtable.put throws on a null value.
		if (mContentFile != null)
			postParam.put(REQ_CONTENT_FILE, mContentFile);
		if (mTargetSource != null)
			postParam.put(REQ_TARTGET_SOURCE, mTargetSource);
		
		Post( postParam );
	}
	
	@Override
	protected void parseResult(String result) 
	{
		Message msg = new Message();
		// A null list means a JSONException occurred; an empty files array still yields what 0
		// with an empty list.
		List<CloudFileHolder> items = makeRspItem(result);
		if(items != null){
			msg.what = 0;
			msg.obj = items;
		}else{
			msg.what = -300;
		}
		sendResultMessage(msg);
	}

	private List<CloudFileHolder> makeRspItem(String contents) 
	{
		List<CloudFileHolder> item = new ArrayList<CloudFileHolder>();
		
		try {
			JSONObject rspObj = new JSONObject(contents);
			JSONArray jsonContentArray = rspObj.getJSONArray("files");
			for (int idx = 0; idx < jsonContentArray.length(); ++idx) {
				// An element that is not an object throws ClassCastException, which escapes this
				// catch and ends in the base class's sendHTTPError.
				JSONObject current = (JSONObject) jsonContentArray.get(idx);
				
				CloudFileHolder holder = new CloudFileHolder();
				// Every holder takes the cloud name from the request, not from the reply.
				holder.cloudName = mCloudName;
				if(!current.isNull("contentFile"))
					holder.contentFile = current.getString("contentFile");
				if(!current.isNull("contentName"))
					holder.contentName = current.getString("contentName");
				// A missing or JSON-null contentType defaults to "file"; other absent fields keep
				// whatever CloudFileHolder sets them to.
				if(!current.isNull("contentType"))
					holder.contentType = current.getString("contentType");
				else
					holder.contentType = "file";
					
				if(!current.isNull("contentSize"))
					holder.contentSize = current.getString("contentSize");
				if(!current.isNull("contentDate"))
					holder.contentDate = current.getString("contentDate");
				
				item.add(holder);
			}
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
