package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;

import java.io.File;

/**
 * <Web Storage 다운로드 스레드>
 * Downloads the selected web files one after another into the local target folder through the
 * storage service (request DOWNLOAD). Messages (what 12): arg1 1 at start (arg2 = count), 3 per
 * file (obj = name), 2 after each file (arg2 = files done), then 0 when all arrived, -7 when
 * canceled, or the error code (WSError.getErrorDefineCode) of the failed request.
 */
public class DownloadThread extends AbstractThread
{
	public static final int OPERATION = 12;

	public DownloadThread(int serviceType, String accountId, Handler handler)
	{
		super("DOWNLOAD", handler);
		setAccount(serviceType, accountId);
	}

	@Override
	public void run()
	{
		// 0 is success. Every early return sets the code first, because the finally block always
		// reports it.
		int nResult = 0;
		Context context = getContext();
		try
		{
			WebStorageData data = WebStorage.getInstance().getData(m_nServiceType, m_strAccountId);
			if (data == null || context == null || m_oItemList == null || m_oTargetItem == null)
			{
				// -5: no session for this service and account, no context, or setJob was not
				// called.
				nResult = -5;
				return;
			}
			String strDir = m_oTargetItem.path;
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
				File local = new File(strDir, item.getFullFileName());
				boolean bExisted = local.exists();
				// With the option flag off, an existing local file stops the whole job with -3; it
				// is not skipped.
				if (bExisted && !m_bOption)
				{
					nResult = -3;
					return;
				}
				sendMessage(OPERATION, 3, -1, item.getFullFileName());
				try
				{
					data.downloadFile(context, item, local.getAbsolutePath());
				}
				catch (WebStorageException e)
				{
					// A partial file is removed only if it was created by this download. A file
					// that existed before and was being overwritten is left as the failed download
					// left it.
					if (!bExisted)
						local.delete();
					// A request that fails after cancel() is reported as a cancel (-7), not as an
					// error.
					nResult = m_bCancel ? -7 : errorCode(context, e);
					return;
				}
				sendMessage(OPERATION, 2, i + 1, null);
			}
		}
		finally
		{
			// done() runs before the final message, so a receiver checking isDone() already sees
			// true.
			done();
			sendMessage(OPERATION, nResult, 0, null);
		}
	}

	static int errorCode(Context context, WebStorageException e)
	{
		String msg = e.getMessage();
		// An empty or non-numeric message becomes -1. Otherwise the message is the service's error
		// number, which WSError maps to the app's code.
		if (msg == null || msg.length() == 0)
			return -1;
		try
		{
			return WSError.getErrorDefineCode(context, Integer.parseInt(msg));
		}
		catch (NumberFormatException ex)
		{
			return -1;
		}
	}
}
