/*
 * Signs a user in and returns a LoginRspItem. Do picks one of two login paths depending on
 * G.isTargetOrganization() and posts the credentials and device fields. parseResult parses the
 * JSON reply and reports what 0 only when the reply parses and contains a userToken; otherwise it
 * reports what -300.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.LoginRspItem;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLogIn extends HttpRequestBase {

	private final String REQ_ID			= "username";
	private final String REQ_PW			= "password";
	private final String REQ_DEVICE_ID	= "deviceId";
	private final String REQ_DEVICE_INFO= "deviceInfo";
	private final String REQ_COMPANY	= "company";
	private String mId					= null;
	private String mPassword			= null;
	private String mDeviceId			= null;
	private String mCompany				= null;
	
	/**
	 * Leaves mCompany null, so this form of the request never sends a company field.
	 */
	public HttpRequestLogIn(Handler eventHandler, String id, String password, String deviceId){
		m_eventHandler = eventHandler;		
		mId			= id;
		mPassword	= password;
		mDeviceId	= deviceId;
	}
	
	public HttpRequestLogIn(Handler eventHandler, String id, String password, String deviceId, String company){
		m_eventHandler	= eventHandler;		
		mId				= id;
		mPassword		= password;
		mDeviceId		= deviceId;
		mCompany		= company;
	}	
	
	@Override
	public void Do() {
		// Unlike the other requests, these URLs contain no token; the user is identified only by
		// the posted fields.
		if(G.isTargetOrganization())
			m_sUrl = G.getMeetingWebServerURL() + "/local/organization/login";
		else
			m_sUrl = G.getMeetingWebServerURL() + "/local/authorize/login";
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		// Each credential is left out of the form when it is null.
		if(mId != null)
			postParam.put(REQ_ID, mId);
		
		if(mPassword != null)
			postParam.put(REQ_PW, mPassword);
		
		if(mDeviceId != null)
			postParam.put(REQ_DEVICE_ID, mDeviceId);
		
		// deviceInfo is always sent, with the fixed value "android".
		postParam.put(REQ_DEVICE_INFO, "android");
		
		if(mCompany != null)
			postParam.put(REQ_COMPANY, mCompany);
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg				= new Message();
		LoginRspItem item		= makeRspItem(sResult);
		
		// A reply that parses but has no userToken is still reported as -300.
		if(item != null && item.getAuthKey() != null) {
			msg.what = 0;
			msg.obj  = item;
		} else {
			msg.what = -300;
		}
		
		sendResultMessage(msg);
	}
	private LoginRspItem makeRspItem(String sResult) {
		LoginRspItem item = new LoginRspItem();
		
		try {
			// Each key is copied only when it is present and not null. A reply that is not valid
			// JSON prints a trace and yields null.
			JSONObject jsonItem = new JSONObject(sResult);
			
			if(!jsonItem.isNull("username"))
				item.setId(jsonItem.getString("username"));
			
			if(!jsonItem.isNull("nickname"))
				item.setName(jsonItem.getString("nickname"));
			
			if(!jsonItem.isNull("description"))
				item.setDescription(jsonItem.getString("description"));
			
			if(!jsonItem.isNull("position"))
				item.setDescription(jsonItem.getString("position"));
			
			if(!jsonItem.isNull("organizationID"))
				item.setOrganizatioinID(jsonItem.getString("organizationID"));
			
			if(!jsonItem.isNull("organizationName"))
				item.setOrganizatioinName(jsonItem.getString("organizationName"));
				
			// Only the text "true", in any letter case, sets push acceptance to true.
			if(!jsonItem.isNull("accept"))
				item.setPushAccept(Boolean.parseBoolean(jsonItem.getString("accept")));
			
			// userToken becomes the auth key that parseResult checks for success.
			if(!jsonItem.isNull("userToken"))
				item.setAuthKey(jsonItem.getString("userToken"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}	
}
