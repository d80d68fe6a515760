package com.privenex.filemanager.webstorage.service;

import com.privenex.filemanager.webstorage.objects.WebStorageData;

import java.util.ArrayList;

/**
 * <Web Storage 세션 목록>
 * One WebStorageData (tokens and reply listeners) per service and account. The reply receiver of
 * MyApplication finds the session a reply belongs to here.
 */
public class WebStorage
{
	private static WebStorage m_oInstance = null;
	private final ArrayList<WebStorageData> m_oDataList = new ArrayList<WebStorageData>();

	/**
	 * This is a lazy singleton. Being synchronized, two threads cannot each create an instance and
	 * end up with separate session lists.
	 */
	public static synchronized WebStorage getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new WebStorage();
		return m_oInstance;
	}

	/** The session of that service and account, or null. */
	public synchronized WebStorageData getData(int serviceType, String userId)
	{
		for (WebStorageData data : m_oDataList)
		{
			// The comparison is null-safe: a null account matches only a session whose account is
			// also null.
			if (data.serviceType == serviceType && (data.userId == null ? userId == null : data.userId.equals(userId)))
				return data;
		}
		return null;
	}

	/** Opens (or refreshes the tokens of) the session of that account. */
	public synchronized WebStorageData createData(String userId, String authToken1, String authToken2, int serviceType)
	{
		// There is at most one session per service and account. Calling again keeps the existing
		// session and its reply listeners, and only replaces the tokens.
		WebStorageData data = getData(serviceType, userId);
		if (data == null)
		{
			data = new WebStorageData(serviceType, userId);
			m_oDataList.add(data);
		}
		data.setAuthToken(authToken1, authToken2);
		return data;
	}

	public synchronized void removeData(int serviceType, String userId)
	{
		WebStorageData data = getData(serviceType, userId);
		if (data != null)
			m_oDataList.remove(data);
	}
}
