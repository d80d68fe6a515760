/*
 * Asks the server to share a file in a named cloud store and reports one resulting entry. Do posts
 * to the share path. parseResult sends what 0 with a single CloudFileHolder in obj, or -300 when
 * the reply is not valid JSON with a files array.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestCloudShare extends HttpRequestBase 
{
	private final String REQ_CONTENT_FILE = "contentFile";
	
	private String mUserToken;
	private String mCloudName;
	private String mContentFile;
	
	public HttpRequestCloudShare( Handler handler, String userToken, String cloudName, String contentFile ) 
	{
		m_eventHandler	= handler;
		
		mUserToken		= userToken;
		mCloudName		= cloudName;
		mContentFile	= contentFile;
	}
	
	@Override
	public void Do() 
	{
		// Token abc and cloud box give /abc/box/share after the server URL.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/share".replace( "{userToken}", mUserToken ).replace( "{cloudName}", mCloudName );
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		if( mContentFile != null )
			postParam.put( REQ_CONTENT_FILE, mContentFile );
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String result) 
	{
		Message msg = new Message();
		CloudFileHolder item = makeRspItem(result);
		
		if(item != null)
		{
			msg.what = 0;
			msg.obj	 = item;
		}
		else
			msg.what = -300;
		
		sendResultMessage(msg);		
	}

	private CloudFileHolder makeRspItem(String szResultJson) 
	{
		// The result starts as a blank holder, so an empty files array still yields a non-null
		// result and a success message with no fields set.
		CloudFileHolder item = new CloudFileHolder();
		
		try 
		{
			JSONObject jsonRootObj = new JSONObject(szResultJson);
			JSONArray  jsonContentArray = jsonRootObj.getJSONArray( "files" );			
			
			for (int i = 0; i < jsonContentArray.length(); i++) 
			{
				JSONObject jsonObj = (JSONObject) jsonContentArray.get(i);
				CloudFileHolder holder = new CloudFileHolder();
					
				holder.cloudName = mCloudName;
				if( jsonObj.isNull("contentFile" )==false ) 	holder.contentFile =jsonObj.getString("contentFile" );
				if(jsonObj.isNull("contentName" )==false ) holder.contentName =jsonObj.getString("contentName" );
				// A missing or null contentType defaults to file, as in the folder and retrieve
				// requests.
				if(jsonObj.isNull("contentType" )==false ) 
					holder.contentType =jsonObj.getString("contentType" );
				else
					holder.contentType = "file";
				
				if(jsonObj.isNull("contentSize" )==false ) holder.contentSize =jsonObj.getString("contentSize" );
				if(jsonObj.isNull("contentDate" )==false ) holder.contentDate =jsonObj.getString("contentDate" );
				
				// Each pass overwrites the result, so with several entries only the last one is
				// returned; with entries a, b and c, the caller gets c.
				item = holder;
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
