/*
 * Sends a search term for a company to the search path and returns the matching people as a list
 * for the caller's handler. Do adds company and search to the body only when they are non-null,
 * then posts it. parseResult reports what 0 with the list, or -300 when makeRspItem returned null.
 * makeRspItem reads "contents" and keeps only entries whose type is not organization, filling each
 * with user fields.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.livept.organization.OrganizationRspItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestOrganizationSearch extends HttpRequestBase
{
	private final String REQ_COMPANY="company";
	private final String REQ_SEARCH="search";

	private String mUserToken;
	private String mCompany;
	private String mSearch;
	
	public HttpRequestOrganizationSearch(Handler aHandler, String userToken, String company, String search)
	{
		m_eventHandler=aHandler;
		mUserToken=userToken;
		mCompany=company;
		mSearch=search;
	}
	
	@Override
	public void Do()
	{
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/organization/search".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> tParamMap=getPostDefaultMap();

		if(mCompany!=null)
			tParamMap.put(REQ_COMPANY, mCompany);
		if(mSearch!=null)
			tParamMap.put(REQ_SEARCH, mSearch);
		
		Post(tParamMap);
	}
	
	@Override
	protected void parseResult(String response)
	{
		Message msg = new Message();
		
		List<OrganizationRspItem> rspList = makeRspItem(response);
		if(rspList!=null)
		{
			msg.what=0;
			msg.obj=rspList;
		}
		else
			msg.what=-300;

		sendResultMessage(msg);
	}

		
	private List<OrganizationRspItem> makeRspItem(String resultString)
	{
		 // Stays empty, and is still reported as success, when no user entries come back.
		 List<OrganizationRspItem> items = new ArrayList<OrganizationRspItem>();
		
		try
		{
			JSONObject jsonObj = new JSONObject(resultString);
			// getJSONArray throws when "contents" is missing, so that case reports -300 rather
			// than an empty list.
			JSONArray jsonContentArray=jsonObj.getJSONArray("contents");

            for (int i = 0; i < jsonContentArray.length(); i++)
            {
            	JSONObject jsonTemp=(JSONObject)jsonContentArray.get(i);
            	OrganizationRspItem item = new OrganizationRspItem();
            	
            	if(!jsonTemp.isNull("type"))
            		item.setType(jsonTemp.getString("type"));
            	
            	// only user entries are collected
            	if(item.getType().equalsIgnoreCase("organization")==true)
            	{
            		// continue skips the add below. For example, two organizations and one user in
            		// "contents" give a one-item list.
            		continue;
            	}
            	else
            	{
            		if(!jsonTemp.isNull("username"))
            			item.setId(jsonTemp.getString("username"));
            		if(!jsonTemp.isNull("organizationID"))
                		item.setOrganizationId(jsonTemp.getString("organizationID"));
            		if(!jsonTemp.isNull("nickname"))
                		item.setUserName(jsonTemp.getString("nickname"));
            		if(!jsonTemp.isNull("position"))
                		item.setPosition(jsonTemp.getString("position"));
            		if(!jsonTemp.isNull("phoneNumber"))
                		item.setTel(jsonTemp.getString("phoneNumber"));
            		if(!jsonTemp.isNull("email"))
                		item.setEmail(jsonTemp.getString("email"));
            	}
 
       			// Users keep their array order, and duplicates are kept.
       			items.add(item);
            }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A single malformed entry discards any items already collected.
			items=null;
		}
		
		return items;
	}
}
