/*
 * Asks the server whether a user token is still valid by posting it to the token check path, and
 * returns the account data from the reply. parseResult treats the check as passed only when the
 * reply was parsed and carried a "userToken"; otherwise the handler gets what -300.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.LoginRspItem;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUserTokenCheck extends HttpRequestBase
{	
	private final String REQ_USERTOKEN = "userToken";
	
	private String mAuthKey;
	
	public HttpRequestUserTokenCheck(Handler aHandler, String aAuthKey)
	{
		m_eventHandler = aHandler;
		mAuthKey = aAuthKey;
	}
	
	@Override
	public void Do()
	{
		m_sUrl = G.getMeetingWebServerURL() + "/local/authorize/tokencheck";
		
		Hashtable<String, String> tParamMap = getPostDefaultMap();
		
		// A null token is left out of the body rather than sent empty.
		if(mAuthKey!=null)
			tParamMap.put(REQ_USERTOKEN, mAuthKey);
			
		Post(tParamMap);
	}
	
	@Override
	protected void parseResult(String response)
	{
		Message msg = new Message();
		
		LoginRspItem rspInfo = makeRspItem(response);
		// For example, a reply of "{}" parses into an item without an auth key and is reported as
		// -300.
		if(rspInfo!=null && rspInfo.getAuthKey()!=null)
		{
			msg.what=0;
			msg.obj=rspInfo;
		}
		else
			msg.what=-300;

		sendResultMessage(msg);
	}

		
	private LoginRspItem makeRspItem(String resultString)
	{
		LoginRspItem item = null;
		
		try
		{
			// Fields are read from the top-level object, not from a "contents" object as in the
			// modify request.
			JSONObject jsonObj = new JSONObject(resultString);
            item = new LoginRspItem();
            
            if(jsonObj.isNull("username")==false)
            	item.setId(jsonObj.getString("username"));
            if(jsonObj.isNull("nickname")==false)
            	item.setName(jsonObj.getString("nickname"));
            if(jsonObj.isNull("description")==false)
            	item.setDescription(jsonObj.getString("description"));
            if(jsonObj.isNull("accept")==false)
            	item.setPushAccept(Boolean.parseBoolean(jsonObj.getString("accept")));
            if(jsonObj.isNull("userToken")==false)
            	item.setAuthKey(jsonObj.getString("userToken"));

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			item=null;
		}
		
		return item;
	}

}
