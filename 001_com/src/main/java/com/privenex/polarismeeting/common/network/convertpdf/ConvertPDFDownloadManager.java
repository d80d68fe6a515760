/*
 * Downloads a list of converted files one at a time into a folder, starting one
 * ConvertPDFDownloadThread per item and acting as that thread's listener. startDownload stores the
 * batch state and calls nextDownloadFile. That method advances an index, skips files already on
 * disk, and then starts a thread, reports a cancel or reports the end of the batch. A thread's
 * finish callback is posted to a Handler so the next item starts on the handler's thread. An error
 * or cancel ends the batch and drops the caller's listener; with init set, the folder is also
 * cleared before the batch and on cancel or error.
 */
package com.privenex.polarismeeting.common.network.convertpdf;

import android.os.Handler;

import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ConvertPDFDownloadManager implements OnDownloadListener {

	/**
	 * Single shared instance, set by the private constructor and created on first
	 * getDefaultManager call.
	 */
	private static ConvertPDFDownloadManager mObject = null;
	
	
	private OnDownloadListener 				mListener 				= null;
	private ConvertPDFDownloadThread 		mThread 				= null;
	private String 					mDownloadFolder 		= null;
	private List<BaseListElement> mItems 					= null;
	private String 					mAuthKey 				= null;
	private boolean 				mInit 					= false;
	private boolean 				mCancel 				= false;
	/**
	 * Starts at -1 so the first increment in nextDownloadFile points at item 0.
	 */
	private int 					mCurrentDownloadIndex 	= -1;
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that first creates the manager, so
	 * queued next-file steps run there.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Blocks a second startDownload while a batch runs; cleared on finish, cancel and error.
	 */
	private boolean mIsDownloading = false;
	
	private ConvertPDFDownloadManager() {
		
		mObject = this;
	}
	
	public static ConvertPDFDownloadManager getDefaultManager() {
		
		if(mObject == null) {
			new ConvertPDFDownloadManager();
		}
		
		return mObject;
	}
	
	public void startDownload(String a_szDesPath, List<BaseListElement> a_oItems, String authkey, OnDownloadListener listener, boolean init) {
		// Returns silently, without any callback, when input is missing or a batch is already
		// running.
		if(a_oItems == null || authkey == null || listener == null || mIsDownloading == true)
			return;
		
		mItems 		= a_oItems;
		mAuthKey 	= authkey;
		mListener 	= listener;
		mInit 		= init;
		mIsDownloading = true;
		
		mCancel = false;
		mCurrentDownloadIndex = -1;
		
		/**
		 * 파일이 저장될 디렉토리 없다면 생성함.
		 */
		if(a_szDesPath == null) {
			mDownloadFolder = G.getRootFolder();
		} else {
			mDownloadFolder = a_szDesPath;
		}

		File __Directory = new File(mDownloadFolder);
		if(!__Directory.exists()) {
			__Directory.mkdirs();
		}
		
		// With init, existing files are wiped first; the download thread recreates the folder
		// before writing.
		if(mInit) {
			deleteDownloadFolder();
		}
		
		nextDownloadFile();
		
	}
	
	private void nextDownloadFile() {
		
		++mCurrentDownloadIndex;

		// Example with 3 items: calls use indexes 0, 1 and 2, and the fourth call sees 3 >= 3 and
		// reports finish.
		if(mItems.size() <= mCurrentDownloadIndex) {
			if(mThread != null && mThread.isAlive()){
				mThread.interrupt();
			}
			mThread = null;
			
			if(mListener != null)
				mListener.OnDownloadFinish();
			
			mListener = null;
			
			mIsDownloading = false;
			
		} else {
			// Cancel is only seen here between files; a running thread learns of it through
			// cancelDownload.
			if(mCancel == true) {
				if(mThread.isAlive()){
					mThread.interrupt();
				}
				mThread = null;
				
				if(mInit) {
					deleteDownloadFolder();
				}
				
				if(mListener != null)
					mListener.OnDownloadCancel();
				
				mListener = null;
				
				mIsDownloading = false;
				
			} else {
				// Every item must be a FileInfoListElement or this cast throws.
				FileInfoListElement datafile = (FileInfoListElement)mItems.get(mCurrentDownloadIndex);
				String sDownloadFileName = datafile.getName();
				
				File f = new File(mDownloadFolder + File.separator +  sDownloadFileName);
				// A name that resolves outside the folder, such as one containing "../", ends the
				// whole batch as an error.
				if(!isInsideFolder(new File(mDownloadFolder + File.separator), f)) {
					OnDownloadError();
					return;
				}
				// The path is set before the existence check so that skipped files still carry
				// their local path.
				datafile.setPath(f.getAbsolutePath());
				if(f.exists()) {
					// An existing file is skipped by recursing straight to the next index, with no
					// start callback.
					nextDownloadFile();
					return;
				}
				
				if(mListener != null)
					mListener.OnDownloadStart(sDownloadFileName);
				
				mThread = new ConvertPDFDownloadThread(mDownloadFolder, datafile.getName(), datafile.getId(), mAuthKey, this);
				mThread.start();
			}
		}
	}
	
	public boolean isDownloading() {
		return mIsDownloading;
	}
	
	/**
	 * The trailing separator stops "/a/bc" from matching the base "/a/b"; an IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if(!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Sets the batch flag and forwards the cancel to the running thread, which polls it.
	 */
	public void cancelDownload() {
		mCancel = true;
		if(mThread != null) {
			mThread.cancel();
		}
	}
	
	/**
	 * Deletes only the folder's direct entries, then the folder; deleting a directory fails while
	 * it still holds anything.
	 */
	private void deleteDownloadFolder() {
		
		File __Directory = new File(mDownloadFolder);
		if(!__Directory.exists()) {
			__Directory.mkdirs();
			return;
		}
		File[] filelist = __Directory.listFiles();
		for (int i = 0; i < filelist.length; i++) {
			if (filelist[i].delete()) {
				Debug.log(filelist[i].getName() + " 파일 삭제.....");
			}
		}
		if (__Directory.delete()) {
			Debug.log(__Directory.getName() + " 폴더 삭제.....");
		}
	}
	
	@Override
	public void OnDownloadStart(String a_szFileName) {
		if(mListener != null)
			mListener.OnDownloadStart(a_szFileName);
	}
	
	@Override
	public void OnDownloadProcess(int a_nRate) {
		if(mListener != null)
			mListener.OnDownloadProcess(a_nRate);
	}

	@Override
	public void OnDownloadReplace(BaseListElement a_nReplaceFileName) {
	}

	/**
	 * Called by the thread when it stops on cancel; ends the batch the same way as the in-manager
	 * cancel path.
	 */
	@Override
	public void OnDownloadCancel() {
		if(mInit) {
			deleteDownloadFolder();
		}
		
		if(mListener != null)
			mListener.OnDownloadCancel();
		
		mListener = null;
		
		mIsDownloading = false;
	}

	@Override
	public void OnDownloadFinish() {
		// Posting makes the next file start on the handler's thread after the worker's
		// finishDownload has returned.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				nextDownloadFile();
			}
		});
	}

	@Override
	public void OnDownloadError() {
		if(mInit) {
			deleteDownloadFolder();
		}
		
		if(mListener != null)
			mListener.OnDownloadError();
		
		mListener = null;
		
		mIsDownloading = false;
	}
}
