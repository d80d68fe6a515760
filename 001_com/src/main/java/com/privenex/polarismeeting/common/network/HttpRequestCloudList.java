/*
 * Fetches the cloud services available to a user token from the cloud list URL and reports them as
 * CloudServiceListItem objects. Each item pairs a cloudName with its authorizeUrl; either one is
 * null when the reply omits it.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestCloudList extends HttpRequestBase 
{
	private final String REQ_CONTENTFILE = "contentFile";
	
	private String mUserToken;
	private String	mOption;
	
	public HttpRequestCloudList(Handler handler, String userToken, String option) 
	{
		m_eventHandler = handler;
		mUserToken		= userToken;
		mOption			= option;
	}
	
	@Override
	public void Do() 
	{
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/cloud/list";
		m_sUrl = m_sUrl.replace("{userToken}", mUserToken);
		
		Hashtable<String,String> postParam = getPostDefaultMap();
		
		// The option value is sent under the contentFile key, and is left out when null because
		// Hashtable rejects null values.
		if (mOption != null)
			postParam.put(REQ_CONTENTFILE, mOption);
		
		Post( postParam );
	}
	
	@Override
	protected void parseResult(String contents) 
	{	
		Message msg = new Message();
		List<CloudServiceListItem> items = makeRspItem(contents);
		// Unlike copy and move, an empty contents array counts as failure: it sends -300 with no
		// obj, so the generic server-error toast is shown.
		if ( items != null && items.size() > 0 )
		{
			msg.what = 0;
			msg.obj = items;
		}
		else
		{
			msg.what = -300;
		}
		sendResultMessage(msg);
	}
	
	private List<CloudServiceListItem> makeRspItem(String contents) 
	{
		List<CloudServiceListItem> items = new ArrayList<CloudServiceListItem>();
		
		try 
		{
			JSONObject rspObj = new JSONObject(contents);
			JSONArray jsonFileArray = rspObj.getJSONArray("contents");
			for (int idx = 0; idx < jsonFileArray.length(); ++idx) 
			{
				// Items keep the order of the reply. A non-object element throws
				// ClassCastException, which the base class's catch-all reports as sendHTTPError.
				JSONObject current = (JSONObject) jsonFileArray.get(idx);
				String cloudName = null;
				String authorizeUrl = null;
				
				if (!current.isNull("cloudName"))
					cloudName = current.getString("cloudName");
				if (!current.isNull("authorizeUrl"))
					authorizeUrl = current.getString("authorizeUrl");
				
				items.add(new CloudServiceListItem(cloudName, authorizeUrl));
			}
			return items;
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
