/*
 * Fetches the user's member list. Do posts the default parameters to the member/list path built
 * from the token. parseResult sends a List of InviteRspItem as what 0, or what -300 when
 * makeRspItem returns null.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestMemberList extends HttpRequestBase {

	private String mUserToken = null;
	
	public HttpRequestMemberList(Handler eventHandler, String userToken){
		m_eventHandler	= eventHandler;
		mUserToken		= userToken;
	}
	
	@Override
	public void Do() {
		this.m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/member/list".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> postParam = getPostDefaultMap();

		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg						= new Message();
		List<InviteRspItem> items	= makeRspItem(sResult);
		
		if(items != null) {
			msg.what = 0;
			msg.obj  = items;
		} else {
			msg.what = -300;
		}
		
		sendResultMessage(msg);
	}
	
	private List<InviteRspItem> makeRspItem(String sResult) {
		List<InviteRspItem> items = new ArrayList<InviteRspItem>();
		
		try {
			JSONObject jsonResult = new JSONObject(sResult);
			// getJSONArray throws when contents is missing or is not an array, so that case fails
			// the request instead of giving an empty list. An empty array gives an empty list and
			// a success.
			JSONArray jsonContentArray = jsonResult.getJSONArray("contents");
			
			for(int i = 0; i < jsonContentArray.length(); ++i){
				// A non-object element throws ClassCastException, which the JSONException handler
				// does not catch.
				JSONObject pJson = (JSONObject)jsonContentArray.get(i);
				InviteRspItem pRspItem	= new InviteRspItem();
										
				// Only these four keys are mapped; position and organization fields are not read
				// here.
				if(!pJson.isNull("username"))
					pRspItem.setId(pJson.getString("username"));
				
				if(!pJson.isNull("nickname"))
					pRspItem.setName(pJson.getString("nickname"));
				
				if(!pJson.isNull("description"))
					pRspItem.setDescription(pJson.getString("description"));
				
				// Only "true", in any letter case, gives true.
				if(!pJson.isNull("accept"))
					pRspItem.setPushAccept(Boolean.parseBoolean(pJson.getString("accept")));
				
				items.add(pRspItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}
		
		return items;
	}
}
