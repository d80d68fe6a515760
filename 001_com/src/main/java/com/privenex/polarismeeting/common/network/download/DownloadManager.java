/*
 * Downloads a list of files one at a time through one shared instance. startDownload resets state
 * and calls nextDownloadFile, which skips files already on disk and starts a DownloadThread for
 * each missing one. That thread reports back through this object's listener methods, which forward
 * to the caller's listener. A finished file is posted to the Handler, so the next step runs on the
 * Handler's thread. A run ends by clearing the listener and mIsDownloading.
 */
package com.privenex.polarismeeting.common.network.download;

import android.os.Handler;

import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DownloadManager implements OnDownloadListener {

	/**
	 * Set by the private constructor; getDefaultManager creates it on first use and returns the
	 * same instance afterwards.
	 */
	private static DownloadManager mObject = null;
	private OnDownloadListener mListener = null;
	private DownloadThread mThread = null;

	private String mDownloadFolder = null;
	private List<BaseListElement> mItems = null;
	private String mAuthKey = null;
	private String mCloudName = null;
	private boolean mInit = false;
	private boolean mCancel = false;
	private boolean mReplace = false;
	/**
	 * Starts at -1 because nextDownloadFile increments before reading, so the first call selects
	 * index 0.
	 */
	private int mCurrentDownloadIndex = -1;
	private BaseListElement mReplaceItem = null;
	/**
	 * Bound to the Looper of the thread that creates the manager; OnDownloadFinish posts onto it.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsDownloading = false;

	private DownloadManager() {
		mObject = this;
	}

	public static DownloadManager getDefaultManager() {
		if (mObject == null)
			new DownloadManager();
		return mObject;
	}

	public void startDownload(String cloudName, String a_szDesPath, List<BaseListElement> items, String authkey, OnDownloadListener listener, boolean init) {

		// A call with missing items, key or listener, or during an active run, returns without any
		// callback.
		if (items == null || authkey == null || listener == null || mIsDownloading)
			return;

		mItems = items;
		mCloudName = cloudName;
		mAuthKey = authkey;
		mListener = listener;
		mInit = init;
		mIsDownloading = true;
		mCancel = false;
		mReplace = false;
		mCurrentDownloadIndex = -1;
		mReplaceItem = null;

		if (a_szDesPath == null)
		{
			mDownloadFolder = G.getRootFolder();
		}
		else
		{
			mDownloadFolder = a_szDesPath;
		}

		// 혹시라도 폴더가 없으면 만들고...
		File dir = new File(mDownloadFolder);
		if ( dir.exists() == false)
			dir.mkdirs();

		// With init set, files in the folder are removed and the folder itself is deleted;
		// DownloadThread recreates the parent folder before writing.
		if (mInit)
			deleteDownloadFolder();

		nextDownloadFile();
	}

	private void nextDownloadFile() {

		mCurrentDownloadIndex++;
		// Past the last item: with 3 items, the call that raises the index to 3 ends the run with
		// OnDownloadFinish.
		if (mItems.size() <= mCurrentDownloadIndex) {
			// finished
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = null;

			if (mListener != null)
				mListener.OnDownloadFinish();
			mListener = null;
			mIsDownloading = false;
			return;
		}

		// Cancel is checked only when moving to the next file; it reports the replace item if
		// replaceDownload set the flags, otherwise a cancel.
		if (mCancel) {
			if (mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = null;

			if (mInit)
				deleteDownloadFolder();

			if (mListener != null) {
				if (mReplace) {
					mListener.OnDownloadReplace(mReplaceItem);
				}
				else {
					mListener.OnDownloadCancel();
				}
			}
			mListener = null;
			mIsDownloading = false;
		}
		else {
			FileInfoListElement item = (FileInfoListElement) mItems.get(mCurrentDownloadIndex);
			String fileName = item.getName();

			File downfile = new File(mDownloadFolder + File.separator + fileName);
			// A name that resolves outside the folder, such as one containing '..', ends the run
			// as an error.
			if (!isInsideFolder(mDownloadFolder, downfile)) {
				OnDownloadError();
				return;
			}
			item.setPath(downfile.getAbsolutePath()); 
			// An existing file counts as done: its path is recorded and the method recurses to the
			// next index without starting a thread.
			if (downfile.exists()) {
				nextDownloadFile();
			}
			else {
				if (mListener != null)
					mListener.OnDownloadStart(fileName);
				mThread = new DownloadThread(mDownloadFolder, mCloudName, item, mAuthKey, this);
				mThread.start();
			}
		}
	}

	public boolean isDownloading() {

		return mIsDownloading;
	}

	public void cancelDownload() {

		// The thread's cancelDownload calls OnDownloadCancel below on this caller's thread, which
		// ends the run; the flag also stops a later nextDownloadFile.
		mCancel = true;
		mReplace = false;
		if (mThread != null) {
			mThread.cancel();
            mThread.cancelDownload();
		}
	}

	public void replaceDownload(BaseListElement baseElement) {

		mCancel = true;
		mReplace = true;
		mReplaceItem = baseElement;
		if (mThread != null) {
			mThread.replace();
            mThread.replaceDownload();
		}
	}

	private static boolean isInsideFolder(String folder, File file)
	{
		try {
			// Canonical paths resolve '..' and links; the trailing separator keeps '/a/dl' from
			// matching '/a/dl2/x'.
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void deleteDownloadFolder()
	{
		File dir = new File(mDownloadFolder);
		if (dir.exists())
		{
			// Only direct children are deleted; a non-empty subfolder fails to delete, and then
			// deleting the folder fails too.
			File[] filelist = dir.listFiles();
			for (int i=0; i<filelist.length; i++)
				if (filelist[i].delete()) Debug.log(filelist[i].getName() + " 파일 삭제.....");

			if (dir.delete())
				Debug.log(dir.getName() + " 폴더 삭제.....");
		}
		else
			dir.mkdirs();
	}


	@Override
	public void OnDownloadStart(String fileName) {

		if (mListener != null)
			mListener.OnDownloadStart(fileName);
	}

	@Override
	public void OnDownloadProcess(int percentage) {

		if (mListener != null)
			mListener.OnDownloadProcess(percentage);
	}

	@Override
	public void OnDownloadCancel() {

		if (mInit)
			deleteDownloadFolder();

		if (mListener != null)
			mListener.OnDownloadCancel();
		mListener = null;
		mIsDownloading = false;
	}

	@Override
	public void OnDownloadFinish() {

		// Posting moves nextDownloadFile off the download thread, which returns right after this
		// callback, onto the Handler's thread.
		mHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				nextDownloadFile();
			}
		});
	}

	@Override
	public void OnDownloadError() {

		if (mInit)
			deleteDownloadFolder();

		if (mListener != null)
			mListener.OnDownloadError();
		mListener = null;
		mIsDownloading = false;
	}

	@Override
	public void OnDownloadReplace(BaseListElement baseElement) {

		if (mListener != null)
			mListener.OnDownloadReplace(mReplaceItem);
		mListener = null;
		mIsDownloading = false;
		mReplace = false;
	}
}
