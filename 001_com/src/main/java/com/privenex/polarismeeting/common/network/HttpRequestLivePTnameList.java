/*
 * Asks the meeting web server for the conference name list and returns its include and exclude
 * strings in a RoomNameListRspItem. Do posts the default parameters to a path built from the
 * token. parseResult sends what 0 with the item, or what -300 if the reply is not valid JSON.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.RoomNameListRspItem;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTnameList extends HttpRequestBase{

	/**
	 * Keys read from the reply in makeRspItem; Do adds nothing beyond the default map.
	 */
	private final String REQ_INCLUDE = "include";
	private final String REQ_EXCLUDE = "exclude";
	private String mAuthKey = null;
	
	public HttpRequestLivePTnameList(Handler eventHandler, String authkey){
		m_eventHandler = eventHandler;		
		mAuthKey = authkey;		
	}
	
	@Override
	public void Do() {
		this.m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/conference/namelist".replace("{userToken}", mAuthKey);
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg = new Message();		
		RoomNameListRspItem items = makeRspItem(sResult);
		
		if(items != null){
			msg.what  = 0;
			msg.obj   = items;			
		}
		else{
			msg.what = -300;
		}		
		sendResultMessage(msg);
	}
	
	private RoomNameListRspItem makeRspItem(String sResult){
		RoomNameListRspItem items = new RoomNameListRspItem();

		try {
			JSONObject jsonResult = new JSONObject(sResult);

			
			// A missing or null key leaves that field unset, and the reply still counts as a
			// success.
			if(!jsonResult.isNull(REQ_INCLUDE))
				items.setIncludeRoomName(jsonResult.getString(REQ_INCLUDE));
			
			if(!jsonResult.isNull(REQ_EXCLUDE))
				items.setExcludeRoomName(jsonResult.getString(REQ_EXCLUDE));
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
}
