package com.privenex.filemanager.webstorage;

import com.privenex.common.util.CMLog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.util.ArrayList;
import java.util.List;

/**
 * <Web Storage API>
 * What the screens use of web storage: the list of installed storage services (filled from their
 * connection replies by MyApplication), the entries a request produced, and the requests
 * themselves, each sent through the session (WebStorageData) of the account. Only one upload or
 * download thread runs at a time.
 */
public class WebStorageAPI
{
	public static ArrayList<WebStorageConfigData> WSConfigDataList = new ArrayList<WebStorageConfigData>();
	public static WebSyncSettingItem WSSyncData = null;

	/** Entry made by the last upload, create-folder and copy replies. */
	public static FileListItem uploadFileItem = null;
	public static FileListItem responseFileItem = null;
	public static FileListItem copyFileItem = null;

	/** Where MyApplication sends upload/download progress of the storage service. */
	public static Handler webHandler = null;
	/** Upload size limit the service reported with UPLOAD_LIMIT. */
	public static String limitSize = null;
	/** Account name an OAuth login reported. */
	public static String accountName = null;

	private static WebStorageAPI m_oInstance = null;
	private AbstractThread m_oThread = null;

	public static synchronized WebStorageAPI getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new WebStorageAPI();
		return m_oInstance;
	}

	public static void clearConfigData()
	{
		WSConfigDataList.clear();
	}

	public static boolean isWebServiceExist(WebStorageConfigData data)
	{
		return data != null && getServiceTypeByName(data.WSName) != -1;
	}

	/** Index of the service of that name in WSConfigDataList, or -1. */
	public static int getServiceTypeByName(String name)
	{
		// The service type is a position in WSConfigDataList, so the list order fixes each
		// service's type.
		if (name == null)
			return -1;
		for (int i = 0; i < WSConfigDataList.size(); i++)
		{
			if (name.equals(WSConfigDataList.get(i).WSName))
				return i;
		}
		return -1;
	}

	/** The name without its extension ("a.b.docx" gives "a.b"; "readme" stays). */
	public static String cutExtension(String name)
	{
		if (name == null)
			return "";
		int nDot = name.lastIndexOf('.');
		// A leading dot is not an extension: ".profile" stays whole.
		return nDot <= 0 ? name : name.substring(0, nDot);
	}

	/** The extension without the dot ("a.b.docx" gives "docx"; "readme" gives ""). */
	public static String cutFileName(String name)
	{
		if (name == null)
			return "";
		int nDot = name.lastIndexOf('.');
		// Unlike cutExtension, ".profile" gives "profile" here.
		return nDot < 0 ? "" : name.substring(nDot + 1);
	}

	/**
	 * Makes a request intent to a storage service explicit (Android 5+ starts no service by an
	 * implicit intent): the package of the installed service that answers its action.
	 */
	public static void setServicePackage(Context context, Intent intent)
	{
		// An intent that already names a package or component is left alone.
		if (intent.getPackage() != null || intent.getComponent() != null)
			return;
		// When several services answer, the first one returned is used.
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services != null && !services.isEmpty() && services.get(0).serviceInfo != null)
			intent.setPackage(services.get(0).serviceInfo.packageName);
	}

	/** Whether a sync folder is set up (a service announced one). */
	public static boolean useSyncFolder(Context context)
	{
		return WSSyncData != null;
	}

	/** 0 while no sync runs, else the status the service last reported. */
	public static int getSyncStatus()
	{
		return WSSyncData == null ? 0 : WSSyncData.syncStatus;
	}

	/**
	 * Without an open session for the account, one is created with no tokens.
	 */
	private static WebStorageData getData(int serviceType, String userId)
	{
		WebStorageData data = WebStorage.getInstance().getData(serviceType, userId);
		if (data == null)
			data = WebStorage.getInstance().createData(userId, null, null, serviceType);
		return data;
	}

	/** Lists folder (fileId, path) of the account into outList. */
	public void getFileList(Context context, int serviceType, String userId, String fileId, String path, ArrayList<FileListItem> outList) throws WebStorageException
	{
		getData(serviceType, userId).getFileList(context, fileId, path, outList);
	}

	/** The item's property, or null when the service can't give it. */
	public WebFileProperty getProperty(Context context, String userId, FileListItem item, int entryNo)
	{
		try {
			return getData(item.serviceType, userId).getProperty(context, item, entryNo);
		} catch (WebStorageException e) {
			CMLog.e("WebStorageAPI", "getProperty: " + e.getMessage());
			return null;
		}
	}

	/** Creates folder name in (fileId, path); the new entry is left in responseFileItem. */
	public boolean createFolder(Context context, int serviceType, String userId, String fileId, String path, String name) throws WebStorageException
	{
		// Cleared first, so a caller never reads the entry of an earlier request.
		responseFileItem = null;
		getData(serviceType, userId).createFolder(context, fileId, path, name);
		return true;
	}

	public boolean rename(Context context, int serviceType, String userId, String fileId, String oldName, String newName, boolean isFolder) throws WebStorageException
	{
		getData(serviceType, userId).rename(context, fileId, oldName, newName, isFolder);
		return true;
	}

	/** A worker for "UPLOAD" or "DOWNLOAD" on that account; it becomes the running job. */
	public synchronized AbstractThread createThreadByType(String type, int serviceType, String userId, Handler handler)
	{
		// Makes sure the account's session exists before the thread uses it.
		getData(serviceType, userId);
		if ("UPLOAD".equals(type))
			m_oThread = new UploadThread(serviceType, userId, handler);
		else if ("DOWNLOAD".equals(type))
			m_oThread = new DownloadThread(serviceType, userId, handler);
		else
			return null;
		return m_oThread;
	}

	/** Whether an upload or download job is still going. */
	public synchronized boolean checkThreadAlive()
	{
		// A thread that was created but never started does not count as alive.
		return m_oThread != null && !m_oThread.isDone() && m_oThread.getState() != Thread.State.TERMINATED
				&& m_oThread.getState() != Thread.State.NEW;
	}

	/** Cancels the running job and tells its storage service to stop. */
	public synchronized void cancel()
	{
		if (m_oThread == null)
			return;
		// The thread is stopped first. The storage service is told only when an activity context
		// and a session are at hand, and a failure there is not reported.
		m_oThread.cancel();
		Context context = null;
		if (m_oThread.getHandler() instanceof FileAsyncControlHandler)
			context = ((FileAsyncControlHandler) m_oThread.getHandler()).activityCtx;
		WebStorageData data = WebStorage.getInstance().getData(m_oThread.getServiceType(), m_oThread.getAccountId());
		if (context != null && data != null)
		{
			try
			{
				data.cancelAction(context);
			}
			catch (WebStorageException e)
			{
			}
		}
	}

	private static WebStorageData syncData(int serviceType, String syncId, String token1, String token2)
	{
		// An existing sync session only gets the new tokens.
		WebStorageData data = WebStorage.getInstance().getData(serviceType, syncId);
		if (data == null)
			data = WebStorage.getInstance().createData(syncId, token1, token2, serviceType);
		else
			data.setAuthToken(token1, token2);
		return data;
	}

	public void startSync(Context context, int serviceType, String syncId, String token1, String token2)
	{
		// Sync requests report no failure to the caller.
		try
		{
			syncData(serviceType, syncId, token1, token2).startSync(context);
		}
		catch (WebStorageException e)
		{
		}
	}

	public void cancelSync(Context context, int serviceType, String syncId, String token1, String token2)
	{
		try
		{
			syncData(serviceType, syncId, token1, token2).cancelSync(context);
		}
		catch (WebStorageException e)
		{
		}
	}

	public void setWebSyncSettings(Context context, int serviceType, String syncId, String token1, String token2, WebSyncSettingItem item)
	{
		try
		{
			syncData(serviceType, syncId, token1, token2).setWebSyncSettings(context, item);
		}
		catch (WebStorageException e)
		{
		}
	}
}
