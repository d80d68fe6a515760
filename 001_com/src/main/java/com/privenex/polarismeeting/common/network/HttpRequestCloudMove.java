/*
 * Requests a server-side move of a cloud file and returns the resulting file list. Do fills the
 * move URL with the user token and cloud name, then posts contentFile and targetSource with lang.
 * A 200 reply's files array becomes CloudFileHolder items sent as what 0, and unreadable JSON
 * sends -300 instead.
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

public class HttpRequestCloudMove extends HttpRequestBase 
{
	private final String REQ_CONTENT_FILE = "contentFile";
	private final String REQ_TARTGET_SOURCE = "targetSource";
	
	private String mUserToken;
	private String	mCloudName;
	private String mContentFile;
	private String mTargetSource;
	
	public HttpRequestCloudMove(Handler handler, String userToken, String cloudName, String contentFile, String targetSource ) 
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
				+ "/{userToken}/{cloudName}/move";
		m_sUrl = m_sUrl.replace("{userToken}", mUserToken).replace("{cloudName}", mCloudName);
		
		Hashtable<String,String> postParam = getPostDefaultMap();
		
		// Each optional field is put only when non-null, because Hashtable.put throws on null.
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
		// null signals a JSONException and maps to -300; an empty files array is still a success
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
				// A non-object element throws ClassCastException rather than JSONException, so it
				// reaches the base class's catch-all and ends as sendHTTPError.
				JSONObject current = (JSONObject) jsonContentArray.get(idx);
				
				CloudFileHolder holder = new CloudFileHolder();
				// cloudName always comes from the request; the reply's entries are not read for
				// it.
				holder.cloudName = mCloudName;
				
				if(!current.isNull("contentFile"))
					holder.contentFile = current.getString("contentFile");
				
				if(!current.isNull("contentName"))
					holder.contentName = current.getString("contentName");
				
				// A missing or JSON-null contentType defaults to "file"; other absent fields are
				// left unset.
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
