/*
 * Lists the contents of a folder in a named cloud store. Do posts to the user token's retrieve
 * path with the folder id as contentFile. parseResult converts the files array of the reply into
 * CloudFileHolder entries and sends them to the Handler with what 0, or sends -300 when the JSON
 * cannot be parsed.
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

public class HttpRequestCloudRetrieve extends HttpRequestBase 
{
	private final String REQ_CONTENT_FILE = "contentFile";
	
	private String mUserToken;
	private String mCloudName;
	private String mContentFile;
	
	public HttpRequestCloudRetrieve( Handler handler, String userToken, String cloudName, String contentFile ) 
	{
		m_eventHandler	= handler;
		
		mUserToken = userToken;
		mCloudName	= cloudName;
		mContentFile = contentFile;
	}
	
	@Override
	public void Do() 
	{
		// Token abc and cloud box yield /abc/box/retrieve after the server URL.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/retrieve".replace( "{userToken}", mUserToken ).replace( "{cloudName}", mCloudName );
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		// With no content file, the form carries only the default parameters.
		if( mContentFile != null)
			postParam.put( REQ_CONTENT_FILE, mContentFile );
				
		Post(postParam);
	}

	@Override
	protected void parseResult(String result) 
	{
		Message msg = new Message();
		List<CloudFileHolder> item = makeRspItem(result);
		
		if(item != null)
		{
			msg.what = 0;
			msg.obj	 = item;
		}
		else
			msg.what = -300;
		
		sendResultMessage(msg);		
	}

	private List<CloudFileHolder> makeRspItem(String szResultJson) 
	{
		List<CloudFileHolder> item = new ArrayList<CloudFileHolder>();
		
		try
		{
			JSONObject jsonRootObj  = new JSONObject(szResultJson);
			// A missing or non-array files key raises JSONException, which ends the parse and
			// returns null instead of a partial list.
			JSONArray  jsonContentArray = jsonRootObj.getJSONArray( "files" );
			
			for(int i=0; i<jsonContentArray.length(); i++) 
			{
				JSONObject jsonObj = (JSONObject) jsonContentArray.get(i);
				CloudFileHolder holder = new CloudFileHolder();
					
				holder.cloudName = mCloudName;
				// Every entry records the requested folder as its parent, so the list can be tied
				// back to the folder it came from; when contentFile was null, the parent stays
				// null.
				holder.cloudParentFolderId = mContentFile;
				if(jsonObj.isNull("contentFile" )==false ) 	holder.contentFile =jsonObj.getString("contentFile" );
				if(jsonObj.isNull("contentName" )==false ) holder.contentName =jsonObj.getString("contentName" );
				if(jsonObj.isNull("contentType" )==false ) 
					holder.contentType =jsonObj.getString("contentType" );
				else
					holder.contentType = "file";
				
				if(jsonObj.isNull("contentSize" )==false ) holder.contentSize =jsonObj.getString("contentSize" );
				if(jsonObj.isNull("contentDate" )==false ) holder.contentDate =jsonObj.getString("contentDate" );
				
				item.add(holder);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		return item;
	}
}
