/*
 * Holds a display name and an authorize URL for one cloud service entry, plus an optional cloud
 * type that falls back to the name.
 */
package com.privenex.polarismeeting.filemanager.cloud;

public class CloudServiceListItem
{
	private String mName = null;
	private String mAuthorizeUrl = null;
	private String cloudType = null;

	public CloudServiceListItem(String sName, String sAuthorizeUrl)
	{
		mName = sName;
		mAuthorizeUrl = sAuthorizeUrl;
	}

	public void setName(String asName)
	{
		mName = asName;
	}

	public String getName()
	{
		return mName;
	}

	public void setAuthorizeUrl(String asAuthorizeUrl)
	{
		mAuthorizeUrl = asAuthorizeUrl;
	}

	public String getAuthorizeUrl()
	{
		return mAuthorizeUrl;
	}

	public void setCloudType(String type)
	{
		cloudType = type;
	}

	public String getCloudType()
	{
		// Returns the name when no type was set, so an item built only through the constructor
		// reports its name as its type.
		return (cloudType != null) ? cloudType : getName();
	}
}
