/*
 * Adds a friend by name. Do posts friendname to the member/add path built from the token.
 * parseResult reads the reply's contents object into a LivePTInviteHolder and sends it as what 0,
 * or sends what -300 if the reply is not valid JSON.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteHolder;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestMemberAdd extends HttpRequestBase {

	private final String REQ_FRIENDNAME = "friendname";
	private String mUserToken 			= null;
	private String mFriendName			= null;
	
	public HttpRequestMemberAdd(Handler eventHandler, String userToken, String friendname){
		m_eventHandler = eventHandler;		
		mUserToken		= userToken;
		mFriendName	= friendname;
	}
	
	@Override
	public void Do() {
		this.m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/member/add".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		// A null name is simply not sent, and the request still goes out.
		if(mFriendName != null)
			postParam.put(REQ_FRIENDNAME, mFriendName);
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg					= new Message();	
		LivePTInviteHolder item	= makeRspItem(sResult);
		
		if(item != null) {
			msg.what = 0;
			msg.obj  = item;			
		} else{
			msg.what = -300;
		}
		
		sendResultMessage(msg);
	}
	
	private LivePTInviteHolder makeRspItem(String sResult) {
		LivePTInviteHolder item	= new LivePTInviteHolder();
		
		try {
			JSONObject jsonResult = new JSONObject(sResult);
			JSONObject jsonItem;
			
			// If the reply has no contents object, the holder stays empty but is still reported as
			// a success.
			if(!jsonResult.isNull("contents")) {
				jsonItem = jsonResult.getJSONObject("contents");
				
				// Fields are set directly on the holder; absent or null keys leave them at their
				// defaults.
				if(!jsonItem.isNull("username"))
					item.username = jsonItem.getString("username");
				
				if(!jsonItem.isNull("nickname"))
					item.nickname = jsonItem.getString("nickname");
				
				if(!jsonItem.isNull("description"))
					item.description = jsonItem.getString("description");
			}

		} catch (JSONException e) {
			// Only JSON errors are caught; the trace is printed and null marks the failure.
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
}
