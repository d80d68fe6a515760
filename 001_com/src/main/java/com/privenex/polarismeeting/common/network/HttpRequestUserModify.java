/*
 * Updates the current user's account on the meeting web server and returns the updated account as
 * a login response item. The nickname-only constructor targets the "orange" modify path with
 * accept left true; the other targets the plain modify path and also carries push acceptance and
 * the three password fields. Here the URL is fixed at construction, so Do only builds the body and
 * posts it. parseResult sends what 0 with the item, or -300.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.LoginRspItem;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUserModify extends HttpRequestBase
{
	
	private final String REQ_NICKNAME = "nickname";
	private final String REQ_ACCEPT = "accept";
	private final String REQ_OLDPASSWORD = "oldPassword";
	private final String REQ_NEWPASSWORD = "newPassword";
	private final String REQ_CONFIRMPASSWORD = "confirmPassword";
	
	private String mAuthKey = null;
	private String mNickName = null;
	/**
	 * Defaults to true, so the nickname-only constructor always sends accept as "true".
	 */
	private boolean	mAccept = true;
	private String	mOldPassword = null;
	private String	mNewPassword = null;
	private String	mConfirmPassword = null;
	
	public HttpRequestUserModify(Handler aHandler, String aAuthKey, String nickname)
	{
		m_eventHandler = aHandler;
		mAuthKey = aAuthKey;
		mNickName = nickname;
		// The token goes into the URL path; a null token makes replace throw during construction.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/authorize/modify/orange".replace("{userToken}", mAuthKey);
	}
	
	public HttpRequestUserModify(Handler aHandler, String aAuthKey, String nickname, boolean accept, String oldpassword, String newpassword, String confirmpassword)
	{
		m_eventHandler = aHandler;
		mAuthKey = aAuthKey;
		mNickName = nickname;
		mAccept = accept;
		mOldPassword = oldpassword;
		mNewPassword = newpassword;
		mConfirmPassword = confirmpassword;
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/authorize/modify".replace("{userToken}", mAuthKey);
	}
	
	@Override
	public void Do()
	{
		Hashtable<String, String> tParamMap = getPostDefaultMap();

		if(mNickName!=null)
			tParamMap.put(REQ_NICKNAME, mNickName);
		// accept is always sent as "true" or "false", even when only the nickname changed.
		tParamMap.put(REQ_ACCEPT, (new Boolean(mAccept)).toString());
		if(mOldPassword!=null)
			tParamMap.put(REQ_OLDPASSWORD, mOldPassword);
		if(mNewPassword!=null)
			tParamMap.put(REQ_NEWPASSWORD, mNewPassword);
		if(mConfirmPassword!=null)
			tParamMap.put(REQ_CONFIRMPASSWORD, mConfirmPassword);
			
		Post(tParamMap);
	}
	
	@Override
	protected void parseResult(String response)
	{
		Message msg = new Message();
		
		LoginRspItem rspInfo = makeRspItem(response);
		// makeRspItem gives null both on a parse error and on a reply without "contents".
		if(rspInfo!=null)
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
		// Stays null when "contents" is absent or null, so a well-formed reply without it still
		// reports -300.
		LoginRspItem item = null;
		
		try
		{
			JSONObject jsonObj = new JSONObject(resultString);
			if(jsonObj.isNull("contents")== false)
			{
				JSONObject contents = jsonObj.getJSONObject("contents");
				
	            item = new LoginRspItem();
	            
	            if(contents.isNull("username")==false)
	            	item.setId(contents.getString("username"));
	            if(contents.isNull("nickname")==false)
	            	item.setName(contents.getString("nickname"));
	            if(contents.isNull("description")==false)
	            	item.setDescription(contents.getString("description"));
	            // The value is read as text; Boolean.parseBoolean gives true only for "true",
	            // ignoring case, and false for anything else.
	            if(contents.isNull("accept")==false)
	            	item.setPushAccept(Boolean.parseBoolean(contents.getString("accept")));
	            if(contents.isNull("userToken")==false)
	            	item.setAuthKey(contents.getString("userToken"));
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			item=null;
		}
		
		return item;
	}
	
}
