/*
 * Registers a new local account by posting username, nickname, password, the accept flag and the
 * device id to the register path, and returns a registration item. The item repeats the username
 * and nickname given to the constructor and adds the confirmation token and URL from the reply.
 * parseResult sends what 0 with the item, or -300 when the reply is not a JSON object.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.UserRegistRspItem;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUserRegist extends HttpRequestBase
{
	private final String REQ_USERNAME = "username";
	private final String REQ_NICKNAME = "nickname";
	private final String REQ_PASSWORD = "password";
	private final String REQ_ACCEPT = "accept";
	private final String REQ_DEVICE_ID = "deviceId";
	
	private String mUsername = null;
	private String mNickName = null;
	private String mPassword = null;
	private boolean	mAccept = true;
	private String mDeviceId = null;
	
	public HttpRequestUserRegist(Handler aHandler, String username, String nickname, String password, boolean accept, String deviceId)
	{
		m_eventHandler=aHandler;
		mUsername = username;
		mNickName = nickname;
		mPassword = password;
		mAccept = accept;
		mDeviceId = deviceId;
	}
	
	@Override
	public void Do()
	{
		// Registration sends no user token, so the path has nothing to substitute.
		m_sUrl = G.getMeetingWebServerURL() + "/local/authorize/register";
		
		Hashtable<String, String> tParamMap=getPostDefaultMap();

		if(mUsername!=null)
			tParamMap.put(REQ_USERNAME, mUsername);
		if(mNickName!=null)
			tParamMap.put(REQ_NICKNAME, mNickName);
		if(mPassword!=null)
			tParamMap.put(REQ_PASSWORD, mPassword);
		// accept is always sent, as "true" or "false", while the other fields are sent only when
		// non-null.
		tParamMap.put(REQ_ACCEPT, (new Boolean(mAccept)).toString());
		if(mDeviceId!=null)
			tParamMap.put(REQ_DEVICE_ID, mDeviceId);
		
		Post(tParamMap);
	}
	
	@Override
	protected void parseResult(String response)
	{
		Message msg = new Message();
		
		UserRegistRspItem rspInfo = makeRspItem(response);
		if(rspInfo!=null)
		{
			msg.what=0;
			msg.obj=rspInfo;
		}
		else
			msg.what=-300;

		sendResultMessage(msg);
	}

	
	private UserRegistRspItem makeRspItem(String resultString)
	{
		// The item is created up front, so any parseable JSON object gives success, even one
		// without the confirm fields.
		UserRegistRspItem item = new UserRegistRspItem();
		
		try
		{
			JSONObject jsonObj = new JSONObject(resultString);
			// Id and name come from the request values, not from the reply.
			item.setId(mUsername);
			item.setName(mNickName);
			
			if(jsonObj.isNull("confirmToken")== false)
				item.setConfirmToken(jsonObj.getString("confirmToken"));
			
			if(jsonObj.isNull("confirmUrl")== false)
				item.setConfirmUrl(jsonObj.getString("confirmUrl"));
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			item=null;
		}
		
		return item;
	}
}
