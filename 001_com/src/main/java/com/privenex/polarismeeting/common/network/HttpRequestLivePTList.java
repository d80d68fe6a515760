/*
 * Requests one page of the conference list from the meeting web server and turns the JSON reply
 * into a ListRoomRspItem for the caller's Handler. A constructor picks the optional filter, either
 * a search query or the close flag, along with the page number. Do then builds the URL and form
 * fields and posts them through the base class. parseResult receives the reply text, parses it
 * with makeRspItem, and sends what 0 with the parsed item, or -300 when parsing fails.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.json.ListRoomRspItem;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTList extends HttpRequestBase
{
	private String				mAuthKey;								// 세션키
	/**
	 * Null means no query. Only the second constructor sets it, and Do sends it only when it is
	 * non-null.
	 */
	private String				mQuery			= null;
	/**
	 * Defaults to false. Only the third constructor sets it, and Do adds the close field only when
	 * it is true.
	 */
	private boolean				mClose;
	/**
	 * -1 is the marker for leaving the pageNumber field out of the request. Each constructor
	 * overwrites it with the caller's value.
	 */
	private int mPageNumber = -1;

	/**
	 * Form field names posted by Do. Every value is sent as a string.
	 */
	private final String		REQ_PAGENUMBER	= "pageNumber";
	private final String		REQ_PAGESIZE	= "pageSize";
	private final String		REQ_QUERY		= "query";
	private final String		REQ_CLOSE		= "close";

	/**
	 * Sent as the pageSize field, the string "30", on every request whichever constructor was
	 * used.
	 */
	private final int			ITEM_CNT		= 30;	// 서버에서 전달받을 Item 갯수

	/**
	 * 생성자
	 * 
	 * @param handler
	 * @param authkey
	 * @param pageNumber
	 */
	public HttpRequestLivePTList(Handler handler, String authkey, int pageNumber)
	{
		m_eventHandler = handler;
		mAuthKey = authkey;
		mPageNumber = pageNumber;
	}

	/**
	 * 생성자
	 * 
	 * @param handler
	 * @param authkey
	 * @param query
	 * @param pageNumber
	 */
	public HttpRequestLivePTList(Handler handler, String authkey, String query, int pageNumber)
	{
		m_eventHandler = handler;
		mAuthKey = authkey;
		mQuery = query;
		mPageNumber = pageNumber;
	}
	
	/**
	 * 생성자
	 * 
	 * @param handler
	 * @param authkey
	 * @param isclose
	 * @param pageNumber
	 */
	public HttpRequestLivePTList(Handler handler, String authkey, boolean isclose, int pageNumber)
	{
		m_eventHandler = handler;
		mAuthKey = authkey;
		mClose = isclose;
		mPageNumber = pageNumber;
	}
	
	/**
	 * The query and close filters come from separate constructors, so one instance sends at most
	 * one of them.
	 */
	@Override
	public void Do()
	{
		// replace is applied to the path literal before it is appended to the server base, so an
		// auth key "k1" gives base + "/k1/conference/list". mAuthKey must be non-null, or
		// String.replace throws NullPointerException.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/conference/list".replace("{userToken}", mAuthKey);

		Hashtable<String, String> postParam = getPostDefaultMap();
		
		// Example: page 2 with query "abc" posts pageNumber "2", pageSize "30" and query "abc".
		// close is absent because mClose is false.
		if(mPageNumber != -1 )
			postParam.put(REQ_PAGENUMBER, mPageNumber + "");
		postParam.put(REQ_PAGESIZE, ITEM_CNT + "");
		if(mQuery != null)
			postParam.put(REQ_QUERY, mQuery);
		if(mClose != false)
			postParam.put(REQ_CLOSE, mClose + "");
		
		Post(postParam);
	}
	
	@Override
	protected void parseResult(String jsonStr)
	{
		// A non-null result goes out with what 0 and the ListRoomRspItem in obj. A failed parse
		// goes out as what -300 with no obj.
		Message msg = new Message();
		ListRoomRspItem result = makeRspItem(jsonStr);

		if (result != null)
		{
			msg.what = 0;
			msg.obj = result;
		}
		else
		{
			// -300 : JSonParsing 문제시 에러
			msg.what = -300;
		}

		sendResultMessage(msg);
	}
	
	/**
	 * 결과값 String -> Object 변환
	 * 
	 * @param jsonStr
	 * @return JSON > object
	 */
	private ListRoomRspItem makeRspItem(String jsonStr)
	{
		// Returns the filled item, or null as soon as any JSONException is thrown. One bad field
		// therefore discards the whole page, including the rooms parsed before it.
		ListRoomRspItem items = new ListRoomRspItem();

		try
		{
			// The paging totals are optional. isNull is true both for a missing key and for a JSON
			// null, so either case leaves the setter uncalled. A present but non-numeric value
			// makes getInt throw, and the method returns null.
			JSONObject jsonObj = new JSONObject(jsonStr);
			// total을 위한 값 등록
			if(!jsonObj.isNull("pageNumber"))
				items.setPageNumber(jsonObj.getInt("pageNumber"));
			if(!jsonObj.isNull("pageSize"))
				items.setPageSize(jsonObj.getInt("pageSize"));
			if(!jsonObj.isNull("totalPages"))
				items.setTotalPages(jsonObj.getInt("totalPages"));
			if(!jsonObj.isNull("totalElements"))
				items.setTotalElements(jsonObj.getInt("totalElements"));
			
			// contents has no isNull guard. A reply without it, or with a non-array value, throws
			// JSONException and yields null even when the paging totals were valid.
			JSONArray jsonArray = jsonObj.getJSONArray("contents");

			for (int i = 0; i < jsonArray.length(); i++)
			{
				// The cast assumes that each entry of contents is a JSON object.
				JSONObject item = (JSONObject) jsonArray.get(i);

				ConferenceListInfoElement result = new ConferenceListInfoElement();

				if(!item.isNull("conferenceSeq"))
					result.setConferenceSeq( item.getString("conferenceSeq") );
				if(!item.isNull("conferenceTitle"))
					result.setConferenceTitle( item.getString("conferenceTitle") );
				// The conference host and the process host are both flagged with setHost(true).
				// Members parsed below are not flagged.
				if(!item.isNull("conferenceHost")){
					JSONObject jsonObject = item.getJSONObject("conferenceHost");
					InviteRspItem element = new InviteRspItem();
					if(!jsonObject.isNull("username"))
						element.setId( jsonObject.getString("username") );
					if(!jsonObject.isNull("nickname"))
						element.setName( jsonObject.getString("nickname") );
					if(!jsonObject.isNull("description"))
						element.setDescription( jsonObject.getString("description") );
					// accept is read as text and passed to Boolean.parseBoolean, so only "true" in
					// any letter case gives true and any other text gives false. A JSON true also
					// works, because getString turns it into the text "true".
					if(!jsonObject.isNull("accept"))
						element.setPushAccept( Boolean.parseBoolean( jsonObject.getString("accept") ) );
					if(!jsonObject.isNull("position"))
						element.setDescription( jsonObject.getString("position") );
					if(!jsonObject.isNull("organizationID"))
						element.setOrganizationID( jsonObject.getString("organizationID") );
					if(!jsonObject.isNull("organizationName"))
						element.setOrganizationName( jsonObject.getString("organizationName") );
					element.setHost( true );
					result.setConferenceHost( element );
				}
				
				// Members are appended through addConferenceMembers in reply order. An empty array
				// adds none.
				if(!item.isNull("conferenceMembers")){
					
					JSONArray jsonMemberArray = item.getJSONArray("conferenceMembers");
					for (int j = 0; j < jsonMemberArray.length(); j++) {
						JSONObject jsonObject = (JSONObject) jsonMemberArray.get(j);
						InviteRspItem element = new InviteRspItem();
						if(!jsonObject.isNull("username"))
							element.setId( jsonObject.getString("username") );
						if(!jsonObject.isNull("nickname"))
							element.setName( jsonObject.getString("nickname") );
						if(!jsonObject.isNull("description"))
							element.setDescription( jsonObject.getString("description") );
						if(!jsonObject.isNull("accept"))
							element.setPushAccept( Boolean.parseBoolean( jsonObject.getString("accept") ) );
						if(!jsonObject.isNull("position"))
							element.setDescription( jsonObject.getString("position") );
						if(!jsonObject.isNull("organizationID"))
							element.setOrganizationID( jsonObject.getString("organizationID") );
						if(!jsonObject.isNull("organizationName"))
							element.setOrganizationName( jsonObject.getString("organizationName") );
						result.addConferenceMembers(element );
					}
				}
				// Uses the same field mapping as conferenceHost, but the result is stored as the
				// process host.
				if(!item.isNull("processHost")){
					JSONObject jsonObject = item.getJSONObject("processHost");
					InviteRspItem element = new InviteRspItem();
					if(!jsonObject.isNull("username"))
						element.setId( jsonObject.getString("username") );
					if(!jsonObject.isNull("nickname"))
						element.setName( jsonObject.getString("nickname") );
					if(!jsonObject.isNull("description"))
						element.setDescription( jsonObject.getString("description") );
					if(!jsonObject.isNull("accept"))
						element.setPushAccept( Boolean.parseBoolean( jsonObject.getString("accept") ) );
					if(!jsonObject.isNull("position"))
						element.setDescription( jsonObject.getString("position") );
					if(!jsonObject.isNull("organizationID"))
						element.setOrganizationID( jsonObject.getString("organizationID") );
					if(!jsonObject.isNull("organizationName"))
						element.setOrganizationName( jsonObject.getString("organizationName") );
					element.setHost( true );
					result.setProcessHost( element );
				}
				
				// Process members are appended through addProcessMembers in reply order, with no
				// host flag.
				if(!item.isNull("processMembers")){
					
					JSONArray jsonMemberArray = item.getJSONArray("processMembers");
					for (int j = 0; j < jsonMemberArray.length(); j++) {
						JSONObject jsonObject = (JSONObject) jsonMemberArray.get(j);
						InviteRspItem element = new InviteRspItem();
						if(!jsonObject.isNull("username"))
							element.setId( jsonObject.getString("username") );
						if(!jsonObject.isNull("nickname"))
							element.setName( jsonObject.getString("nickname") );
						if(!jsonObject.isNull("description"))
							element.setDescription( jsonObject.getString("description") );
						if(!jsonObject.isNull("accept"))
							element.setPushAccept( Boolean.parseBoolean( jsonObject.getString("accept") ) );
						if(!jsonObject.isNull("position"))
							element.setDescription( jsonObject.getString("position") );
						if(!jsonObject.isNull("organizationID"))
							element.setOrganizationID( jsonObject.getString("organizationID") );
						if(!jsonObject.isNull("organizationName"))
							element.setOrganizationName( jsonObject.getString("organizationName") );
						result.addProcessMembers(element );
					}
				}
				// The time and period fields are copied as raw strings, with no parsing or
				// checking.
				if(!item.isNull("processStart"))
					result.setProcessStart( item.getString("processStart") );
				if(!item.isNull("processEnd"))
					result.setProcessEnd( item.getString("processEnd") );
				// processPassword is the only item field read with getBoolean. A value that cannot
				// be read as a boolean throws JSONException, and the whole reply yields null.
				if(!item.isNull("processPassword"))
					result.setProcessPassword( item.getBoolean("processPassword") );
				if(!item.isNull("processCount"))
					result.setProcessCount( item.getString("processCount") );
				if(!item.isNull("reservedTime"))
					result.setReservedTime( item.getString("reservedTime") );
				if(!item.isNull("periodType"))
					result.setPeriodType( item.getString("periodType") );
				if(!item.isNull("periodValue"))
					result.setPeriodValue( item.getString("periodValue") );
				// Each room is added even if every optional field was missing.
				items.addRoomInfo(result);
			}

			return items;

		}
		catch (JSONException e)
		{
			// The exception is only printed. The caller learns of the failure solely through the
			// null return, which parseResult turns into -300.
			e.printStackTrace();
		}
		return null;
	}
}
