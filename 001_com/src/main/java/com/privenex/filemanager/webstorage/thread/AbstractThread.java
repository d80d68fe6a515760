package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;

/**
 * <Web Storage 작업 스레드>
 * Base of the web storage worker threads. threadType names the job ("UPLOAD", "DOWNLOAD", ...).
 * Results go to the handler as messages: what = operation (11 upload, 12 download), arg1 = result
 * code, arg2 = extra value, obj = text. startThread() starts a thread that was prepared but held
 * back (e.g. until the user allowed a cloud connection); it does nothing once the thread ran.
 */
public abstract class AbstractThread extends Thread
{
	protected String threadType;
	protected Handler m_oHandler;
	protected int m_nServiceType = -1;
	protected String m_strAccountId = "";
	protected FileSelectedList m_oItemList = null;
	protected FileListItem m_oTargetItem = null;
	protected boolean m_bOption = false;
	/**
	 * Written by cancel() on the caller's thread and read by the worker loop, hence volatile.
	 */
	protected volatile boolean m_bCancel = false;
	private volatile boolean m_bDone = false;

	public AbstractThread(String type, Handler handler)
	{
		super(type);
		threadType = type;
		m_oHandler = handler;
	}

	public String getThreadType()
	{
		return threadType;
	}

	public void setAccount(int serviceType, String accountId)
	{
		m_nServiceType = serviceType;
		m_strAccountId = accountId;
	}

	/** The items to work on, the folder they go to (its path: the local folder for a download, the web folder for an upload) and the caller's flag. */
	public void setJob(FileSelectedList list, FileListItem target, boolean option)
	{
		m_oItemList = list;
		m_oTargetItem = target;
		m_bOption = option;
	}

	public int getServiceType()
	{
		return m_nServiceType;
	}

	public String getAccountId()
	{
		return m_strAccountId;
	}

	public Handler getHandler()
	{
		return m_oHandler;
	}

	protected Context getContext()
	{
		// Only a FileAsyncControlHandler yields a context. With any other handler this is null,
		// and the download and upload threads end at once with -5.
		if (m_oHandler instanceof FileAsyncControlHandler)
			return ((FileAsyncControlHandler) m_oHandler).activityCtx;
		return null;
	}

	public synchronized void startThread()
	{
		// Thread.start() throws on a second call. The state check makes repeated or late
		// startThread() calls do nothing, and synchronized keeps two concurrent callers from both
		// passing it.
		if (getState() == Thread.State.NEW)
			super.start();
	}

	public void cancel()
	{
		m_bCancel = true;
	}

	public boolean isCanceled()
	{
		return m_bCancel;
	}

	/** Marks the job finished; checkThreadAlive no longer counts it. */
	public void done()
	{
		m_bDone = true;
	}

	public boolean isDone()
	{
		return m_bDone;
	}

	public void sendMessage(int what, int arg1, int arg2, Object obj)
	{
		// Without a handler, progress and results are dropped silently.
		if (m_oHandler == null)
			return;
		Message msg = m_oHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		m_oHandler.sendMessage(msg);
	}
}
