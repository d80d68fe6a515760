/*
 * Sends a notification to a list of friend names through the server for a user token. Do joins the
 * names into one form field and adds the optional subject and message before posting. parseResult
 * ignores the reply and sends what 0.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;

import java.util.Hashtable;
import java.util.List;

public class HttpRequestGCMSend extends HttpRequestBase 
{	
	private static final String REQ_FRIENDNAMES	= "friendnames";
	private static final String REQ_SUBJECT		= "subject";
	private static final String REQ_MESSAGE		= "message";
	
	private String mAuthKey;
	private List<String> mTarget;
	private String mSubject;
	private String mMessage;
	
	public HttpRequestGCMSend( Handler handler, String authKey, List<String> target, String subject, String message ) 
	{
		m_eventHandler	= handler;
		
		mAuthKey	= authKey;
		mTarget		= target;
		mSubject	= subject;
		mMessage	= message;
	}
	
	@Override
	public void Do() 
	{
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/notify/send".replace( "{userToken}", mAuthKey );
		
		Hashtable<String, String> postParam = getPostDefaultMap();		
		// A null or empty target list leaves friendnames out of the form entirely.
		if(mTarget != null && mTarget.size() > 0)
		{
			String friendnames = "";
			for(int i=0; i < mTarget.size(); i++)
			{
				friendnames += mTarget.get(i);
				
				// A comma follows every name but the last, so a, b and c become a,b,c with no
				// trailing separator.
				if(i < mTarget.size()-1)
					friendnames += ",";
			}
			
			postParam.put( REQ_FRIENDNAMES, friendnames );
		}
		if(mSubject != null)
			postParam.put( REQ_SUBJECT, mSubject );
		if(mMessage != null)
			postParam.put( REQ_MESSAGE, mMessage );
		
		Post( postParam );
	}

	@Override
	protected void parseResult(String result) 
	{
		Message msg = new Message();
		
		msg.what = 0;
		
		sendResultMessage(msg);
	}
}
