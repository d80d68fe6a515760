/*
 * Do puts the auth key and the conference number into the URL path and posts only the base class's
 * default fields. parseResult ignores the reply text and always sends what 0, with no obj.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;

/**
 * 예약 미팅을 삭제하기 위한 네트워크 처리를 담당한다.
 * 서버에 삭제 요청을 보낸다.
 */
public class HttpRequestLivePTReservationDelete extends HttpRequestBase{
	
	/** 세션키 */
	private String				mAuthKey	= null;
	/** 방번호 */
	private String				mConferenceSeq	= null;
	
	/**
	 * 생성자
	 * 
	 * @param handler
	 * @param authkey
	 * @param conferenceSeq
	 */
	public HttpRequestLivePTReservationDelete(Handler handler, String authkey, String conferenceSeq){
		m_eventHandler = handler;
		mAuthKey = authkey;
		mConferenceSeq = conferenceSeq;
	}
	
	@Override
	public void Do(){
		// Both placeholders are replaced in the literal, so "k1" and "77" give
		// "/k1/conference/reserved/77/delete". A null key or number makes replace throw
		// NullPointerException.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/conference/reserved/{conferenceSeq}/delete".replace("{userToken}", mAuthKey).replace("{conferenceSeq}", mConferenceSeq);

		Hashtable<String, String> postParam = getPostDefaultMap();

		Post(postParam);
	}
	
	@Override
	protected void parseResult(String jsonStr) {
		Message msg = new Message();
		
		msg.what = 0;
		
		sendResultMessage(msg);
	}
}
