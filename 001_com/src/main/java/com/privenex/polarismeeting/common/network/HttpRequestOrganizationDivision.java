/*
 * Posts a division lookup for one organization to the meeting web server and turns the reply into
 * a flat list of response items for the caller's handler. Do puts the user token into the URL path
 * and adds company and organization id to the body only when they are set, then posts it.
 * parseResult, overriding the base hook, hands the reply text to makeRspItem and sends a message
 * whose what is 0 with the list, or -300 when parsing failed. Each entry in "contents" becomes an
 * organization item or a user item, chosen by its "type".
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

public class HttpRequestOrganizationDivision extends HttpRequestBase
{
	private final String REQ_COMPANY="company";
	private final String REQ_ORGANIZATION_ID="organization_id";
	
	private String mUserToken;
	private String mCompany;
	private String mOrganizaionID;
	
	public HttpRequestOrganizationDivision(Handler aHandler, String userToken, String company, String organizationID)
	{
		m_eventHandler=aHandler;
		mUserToken=userToken;
		mCompany=company;
		mOrganizaionID=organizationID;
	}
	
	@Override
	public void Do()
	{
		// replace applies to the path literal before concatenation, so only the token part is
		// substituted; a null token makes replace throw.
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/organization/division".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> tParamMap=getPostDefaultMap();

		// Null fields are left out of the body rather than sent as empty values.
		if(mCompany!=null)
			tParamMap.put(REQ_COMPANY, mCompany);
		if(mOrganizaionID!=null)
			tParamMap.put(REQ_ORGANIZATION_ID, mOrganizaionID);
		
		Post(tParamMap);
	}
	
	@Override
	protected void parseResult(String response)
	{
		Message msg = new Message();
		
		List<OrganizationRspItem> rspList = makeRspItem(response);
		// Null means the JSON could not be read; an empty list still counts as success with what
		// 0.
		if(rspList!=null)
		{
			msg.what=0;
			msg.obj=rspList;
		}
		else
			msg.what=-300;

		sendResultMessage(msg);
	}

		
	/**
	 * Any JSONException returns null, including a missing "contents", a non-object element or a
	 * wrong value type, so one bad entry discards the whole list.
	 */
	private List<OrganizationRspItem> makeRspItem(String resultString)
	{
		 List<OrganizationRspItem> items = new ArrayList<OrganizationRspItem>();
		
		try
		{
			JSONObject jsonObj = new JSONObject(resultString);
			JSONArray jsonContentArray=jsonObj.getJSONArray("contents");

            for (int i = 0; i < jsonContentArray.length(); i++)
            {
            	JSONObject jsonTemp=(JSONObject)jsonContentArray.get(i);
            	OrganizationRspItem item = new OrganizationRspItem();
            	
            	if(!jsonTemp.isNull("type"))
            		item.setType(jsonTemp.getString("type"));
            	
            	// The match ignores case, so "Organization" also takes this branch; every other
            	// type value is read as a user.
            	if(item.getType().equalsIgnoreCase("organization")==true)
            	{
            		if(!jsonTemp.isNull("organizationID"))
            		{
            			item.setId(jsonTemp.getString("organizationID"));
            			// For an organization the id doubles as its organization id, so both
            			// getters return the same value.
            			item.setOrganizationId(item.getId());
            		}
            		if(!jsonTemp.isNull("organizationName"))
            			item.setOrganizationName(jsonTemp.getString("organizationName"));
            		if(!jsonTemp.isNull("organizationParentID"))
            			item.setOrganizationParent(jsonTemp.getString("organizationParentID"));
            		if(!jsonTemp.isNull("organizationChild"))
            			item.setSubOrganization(jsonTemp.getBoolean("organizationChild"));
            	}
            	else
            	{
            		// For a user the id is the username, while the organization id holds the
            		// organization the user belongs to.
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
 
       			// Items keep the array order and are not de-duplicated.
       			items.add(item);
            }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			items=null;
		}
		
		return items;
	}
}
