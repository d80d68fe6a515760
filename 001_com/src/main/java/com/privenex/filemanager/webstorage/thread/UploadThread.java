package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;

import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;

/**
 * <Web Storage 업로드 스레드>
 * Uploads the selected local files one after another into the web target folder through the
 * storage service (request UPLOAD), and adds each uploaded entry to the listing cache. With the
 * option flag off, a name already in the cached target folder stops the job with -3 (exists).
 * Messages (what 11) as DownloadThread.
 */
public class UploadThread extends AbstractThread
{
	public static final int OPERATION = 11;

	public UploadThread(int serviceType, String accountId, Handler handler)
	{
		super("UPLOAD", handler);
		setAccount(serviceType, accountId);
	}

	@Override
	public void run()
	{
		int nResult = 0;
		Context context = getContext();
		try
		{
			WebStorageData data = WebStorage.getInstance().getData(m_nServiceType, m_strAccountId);
			if (data == null || context == null || m_oItemList == null || m_oTargetItem == null)
			{
				nResult = -5;
				return;
			}
			WebFileManager cache = WebFileManager.getInstance(context);
			int nCount = m_oItemList.size();
			sendMessage(OPERATION, 1, nCount, null);
			for (int i = 0; i < nCount; i++)
			{
				if (m_bCancel)
				{
					nResult = -7;
					return;
				}
				FileListItem item = m_oItemList.get(i);
				// The existence check uses the cached listing of the target folder, not the
				// server. A name the cache does not hold passes.
				if (!m_bOption && cache.isExistWebFile(m_nServiceType, m_strAccountId, m_oTargetItem.path, item.name, item.ext))
				{
					nResult = -3;
					return;
				}
				sendMessage(OPERATION, 3, -1, item.getFullFileName());
				try
				{
					data.uploadFile(context, item, m_oTargetItem);
				}
				catch (WebStorageException e)
				{
					// Errors map the same way as downloads: cancel gives -7, otherwise the parsed
					// service error or -1.
					nResult = m_bCancel ? -7 : DownloadThread.errorCode(context, e);
					return;
				}
				// The cache only learns of the upload through WebStorageAPI.uploadFileItem. When
				// that is null the cache is left unchanged, and later existence checks will not
				// see this file.
				if (WebStorageAPI.uploadFileItem != null)
					cache.insertWebFile(WebStorageAPI.uploadFileItem, m_strAccountId);
				sendMessage(OPERATION, 2, i + 1, null);
			}
		}
		finally
		{
			done();
			sendMessage(OPERATION, nResult, 0, null);
		}
	}
}
