/*
 * Removes a friend by posting friendname to the member/remove path built from the token.
 * parseResult does not read the reply and always sends what 0 with the requested name as obj.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

public class HttpRequestMemberRemove extends HttpRequestBase {

	private final String REQ_FRIENDNAME = "friendname";
	private String mUserToken 			= null;
	private String mFriendName			= null;
	
	public HttpRequestMemberRemove(Handler eventHandler, String userToken, String friendname){
		m_eventHandler = eventHandler;		
		mUserToken		= userToken;
		mFriendName	= friendname;
	}
	
	@Override
	public void Do() {
		this.m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/member/remove".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		// When the name is null, no friendname field is posted and the result obj is null as well.
		if(mFriendName != null)
			postParam.put(REQ_FRIENDNAME, mFriendName);
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg			= new Message();
		msg.what			= 0;
		// obj comes from the request, not the server, so it holds the name that was asked for
		// whatever the reply contains.
		msg.obj 			= mFriendName;
		
		sendResultMessage(msg);
	}
}
