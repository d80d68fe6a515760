/*
 * Creates a folder in a named cloud store for a user token and turns the server's reply into a
 * list of file entries. Do fills the URL and posts the form. parseResult turns the response text
 * into a Message whose what is 0 with the list in obj, or -300 when the JSON cannot be read.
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

public class HttpRequestCloudNewFolder extends HttpRequestBase 
{
	private final String REQ_CONTENT_FILE		= "contentFile";
	private final String REQ_TARTGET_SOURCE	= "targetSource";
	
	private String mUserToken;
	private String mCloudName;
	private String mContentFile;
	private String mTargetSource;
	
	public HttpRequestCloudNewFolder( Handler handler, String userToken, String cloudName, String contentFile, String targetSource ) 
	{
		m_eventHandler	= handler;
		
		mUserToken		= userToken;
		mCloudName		= cloudName;
		mContentFile	= contentFile;
		mTargetSource	= targetSource;
	}
	
	@Override
	public void Do() 
	{
		// The placeholders are replaced in the literal path before it is appended, so token abc
		// and cloud box give the server URL plus /abc/box/folder; a null token or cloud name makes
		// replace throw.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/folder".replace( "{userToken}", mUserToken ).replace( "{cloudName}", mCloudName );
		
		// Optional fields: a null content file or target source is left out of the form rather
		// than sent as an empty value.
		Hashtable<String, String> postParam = getPostDefaultMap();
		if( mContentFile != null )
			postParam.put( REQ_CONTENT_FILE, mContentFile );
		if( mTargetSource != null )
			postParam.put( REQ_TARTGET_SOURCE, mTargetSource );
		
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
			JSONObject jsonRootObj = new JSONObject(szResultJson);
			// A reply without a files array throws here, so the whole result becomes null and
			// parseResult reports -300 instead of sending a partial list.
			JSONArray  jsonContentArray = jsonRootObj.getJSONArray( "files" );			
			
			for (int i = 0; i < jsonContentArray.length(); i++) 
			{
				JSONObject jsonObj = (JSONObject) jsonContentArray.get(i);
				CloudFileHolder holder = new CloudFileHolder();
					
				holder.cloudName = mCloudName;
				if( jsonObj.isNull("contentFile" )==false ) 	{holder.contentFile =jsonObj.getString("contentFile" );}
				if(jsonObj.isNull("contentName" )==false ){holder.contentName =jsonObj.getString("contentName" );}
				// contentType falls back to file when the key is absent or holds JSON null.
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
