package com.privenex.filemanager.manager;

import java.util.HashMap;

/**
 * <저장소별 마지막 경로>
 * Remembers, per storage (a name, or name + account), the folder last shown in it, so the browser
 * reopens a storage where the user left it.
 */
public class StoragePathManager
{
	private static StoragePathManager m_oInstance = null;
	private final HashMap<String, String> m_oPathMap = new HashMap<String, String>();

	public static synchronized StoragePathManager getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new StoragePathManager();
		return m_oInstance;
	}

	public synchronized void setStoragePath(String strStorage, String strPath)
	{
		// One path per storage key; a later call replaces the earlier path.
		m_oPathMap.put(strStorage, strPath);
	}

	/** The folder last shown in that storage, or null. */
	public synchronized String getStoragePath(String strStorage)
	{
		return m_oPathMap.get(strStorage);
	}
}
