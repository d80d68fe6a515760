/*
 * Fetches a company's organization tree and flattens it into a map from organization id to
 * response item for the caller's handler. Do posts to the list path with the token in the URL and
 * the company only when set. parseResult sends what 0 with the map, or -300 if makeRspItem
 * returned null. makeRspItem reads the top-level "contents" array, and parseChild walks it
 * recursively, descending into the "children" of nodes flagged as having sub-organizations.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.livept.organization.OrganizationRspItem;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestOrganizationList extends HttpRequestBase
{
	private final String REQ_COMPANY="company";

	private String mUserToken;
	private String mCompany;
	
	public HttpRequestOrganizationList(Handler aHandler, String userToken, String company)
	{
		m_eventHandler=aHandler;
		mUserToken=userToken;
		mCompany=company;
	}
	
	@Override
	public void Do()
	{
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/organization/list".replace("{userToken}", mUserToken);
		
		Hashtable<String, String> tParamMap=getPostDefaultMap();

		if(mCompany!=null)
			tParamMap.put(REQ_COMPANY, mCompany);
		
		Post(tParamMap);
	}
	
	@Override
	protected void parseResult(String response)
	{
		Message msg = new Message();
		
		Map<String, OrganizationRspItem> rspInfoList = makeRspItem(response);
		if(rspInfoList!=null)
		{
			msg.what=0;
			msg.obj=rspInfoList;
		}
		else
			msg.what=-300;

		sendResultMessage(msg);
		
	}
	
	private Map<String, OrganizationRspItem> makeRspItem(String resultString)
	{
		// A Hashtable gives no defined iteration order, so callers cannot rely on tree order from
		// this map.
		Map<String, OrganizationRspItem> items = new Hashtable<String, OrganizationRspItem>();
		
		try
		{
			JSONObject jsonObj = new JSONObject(resultString);
			// A missing or null "contents" yields an empty map, which is still reported as
			// success.
			if(jsonObj.isNull("contents")== false)
			{
				JSONArray jsonContentArray=jsonObj.getJSONArray("contents");
				Map<String, OrganizationRspItem> child = parseChild(jsonContentArray);
				if(child!=null)
					items.putAll(child);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Only the JSONObject constructor or getJSONArray can throw here, because parseChild
			// catches its own errors.
			items=null;
		}
		
		return items;
	}
	
	// Flattens the organization tree into a map keyed by organization id, descending into "children".
	private Map<String, OrganizationRspItem> parseChild(JSONArray child)
	{
		Map<String, OrganizationRspItem> items = new Hashtable<String, OrganizationRspItem>();
		try
		{
	        for (int i = 0; i < child.length(); i++)
	        {
	        	JSONObject jsonTemp=(JSONObject)child.get(i);
	        	OrganizationRspItem item = new OrganizationRspItem();
	
	        	if(jsonTemp.isNull("organizationID")==false)
	        	{
	        		item.setId(jsonTemp.getString("organizationID"));
	        		item.setOrganizationId(item.getId());
	        	}
	        	if(jsonTemp.isNull("organizationName")==false)
	        		item.setOrganizationName(jsonTemp.getString("organizationName"));
	        	if(jsonTemp.isNull("organizationParentID")==false)
	        		item.setOrganizationParent(jsonTemp.getString("organizationParentID"));
	        	if(jsonTemp.isNull("depth")==false)
	        		item.setDepth(jsonTemp.getInt("depth"));
	        	if(jsonTemp.isNull("organizationChild")==false)
	        		item.setSubOrganization(jsonTemp.getBoolean("organizationChild"));
	        	
	        	// In one call the first node with a given id wins, and a node without an id is
	        	// left out of the map.
	        	if(item.getOrganizationId()!=null && items.containsKey(item.getOrganizationId())==false)
	        		items.put(item.getOrganizationId(),item);
	        	
	        	// Children are read only when "organizationChild" is true and a "children" array
	        	// is present; a node flagged false contributes no descendants even if it carries
	        	// children.
	        	if(item.getSubOrganization()==true && jsonTemp.isNull("children")==false)
	        	{
		        	JSONArray jsonChilds=jsonTemp.getJSONArray("children");
		        	Map<String, OrganizationRspItem> tempi = parseChild(jsonChilds);
					if(tempi!=null)
						items.putAll(tempi);
	        	}
	        }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A JSON error returns null for this level. The parent ignores the null, so a
			// malformed branch is dropped while its siblings are kept; at the top level this gives
			// an empty map with success.
			items=null;
		}
		
		return items;
	}

}
