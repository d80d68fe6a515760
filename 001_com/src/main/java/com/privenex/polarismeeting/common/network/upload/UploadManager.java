/*
 * Singleton that uploads a list of items one after another. It starts a new UploadThread for each
 * FileInfoListElement and skips other element types. The thread reports back through this object's
 * OnUploadListener methods, which post to mHandler so the caller's listener runs on the handler's
 * thread. A finish stores the returned id on the current item and moves to the next index. Error,
 * cancel and expiry end the batch, clear the listener and reset mIsUploading, which otherwise
 * makes new startUpload calls do nothing.
 */
package com.privenex.polarismeeting.common.network.upload;

import android.os.Handler;

import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.List;

public class UploadManager implements OnUploadListener {
	
	/**
	 * Set by the private constructor. getDefaultManager creates the instance lazily on its first
	 * call.
	 */
	private static UploadManager mObject = null;
	
	private OnUploadListener mListener = null;
	private UploadThread mThread = null;
	private CloudUploadHolder mCloudHolder = null;
	

	private String mAuthKey = null;
	private String mConferenceSeq = null;
	private List<BaseListElement> mItems = null;
	
	private boolean mCancel = false;
	private int mCurrentUploadIndex = -1;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that first calls getDefaultManager,
	 * and every posted callback runs there.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsUploading = false;

	
	private UploadManager() {
		mObject = this;
	}

	public static UploadManager getDefaultManager() {
		if(mObject == null) {
			new UploadManager();
		}
		
		return mObject;
	}
	
	public void startUpload(String authkey, String conferenceSeq, CloudUploadHolder aCloud, List<BaseListElement> items, OnUploadListener listener) {
		// A missing item list, auth key or listener makes the call return with no callback. So
		// does a batch that is already running.
		if(items == null || authkey == null || listener == null) {
			return;
		}
		
		if(mIsUploading) {
			return;
		}
		
		mAuthKey = authkey;
		mConferenceSeq = conferenceSeq;
		mCloudHolder = aCloud;
		mItems = items;
		mListener = listener;
		
		mIsUploading = true;
		mCancel = false;
		// Starts at -1 because nextUploadFile increments before reading, so the first item read is
		// index 0.
		mCurrentUploadIndex = -1;
		
		nextUploadFile();
	}
	
	private void nextUploadFile() {
		
		mCurrentUploadIndex++;
		
		// Past the end of the list. With 2 items, once index 1 finishes the index becomes 2 and
		// the whole list is passed to OnUploadFinish; an empty list finishes at once.
		if(mItems.size() <= mCurrentUploadIndex) {
		
			if(mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = null;

			if(mListener != null) {
				mListener.OnUploadFinish(mItems);
			}
			
			mListener = null;
			mIsUploading = false;
			
		} else if(mCancel == true) {
			
			// This is checked only after the end-of-list test. A cancel raised before a later item
			// starts stops the batch with OnUploadCancel.
			if(mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = null;
			
			if(mListener != null) {
				mListener.OnUploadCancel();
			}
			
			mListener = null;
			mIsUploading = false;
			
		} else {
			
			BaseListElement element = mItems.get(mCurrentUploadIndex);
			
			if(element instanceof FileInfoListElement) {
				
				FileInfoListElement item = (FileInfoListElement)element;
				File file = new File(item.getPath());
				
				// A missing local file stops the whole batch with an error instead of skipping
				// that item.
				if(file.exists() == false) {
					if(mListener != null) {
						mListener.OnUploadError();						
					}
					
					mListener = null;
					mIsUploading = false;
					
				} else {
					
					if(mListener != null) {
						mListener.OnUploadStart(item.getName());	
					}
				
					mThread = new UploadThread(item, mAuthKey, mConferenceSeq, mCloudHolder, this);
					mThread.start();	
				}
			} else {
				// Elements that are not files are skipped by recursing to the next index.
				nextUploadFile();
			}
		}
		
	}
	
	public boolean isUploading() {
		return mIsUploading;
	}
	
	/**
	 * Sets the flag both here and on the running thread. cancelUpload on the thread then aborts
	 * its connection and reports OnUploadCancel back through this manager.
	 */
	public void cancelUpload() {
		mCancel = true;
		
		if(mThread != null) {
			
			mThread.cancel();
			mThread.cancelUpload();
		}
	}

	/**
	 * nextUploadFile sends the start callback to the caller directly, so an OnUploadStart arriving
	 * here is dropped.
	 */
	@Override
	public void OnUploadStart(String fileName) {			
		return;
	}
	
	/**
	 * Progress arrives from the writing thread and is posted to the handler thread. Once mListener
	 * is cleared, any pending posts do nothing.
	 */
	@Override
	public void OnUploadProcess(final File file, final int percentage) {
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if(mListener != null) {
					mListener.OnUploadProcess(file, percentage);
				}
			}
		});
		
	}

	/**
	 * Cancel, error and expiry from the thread each end the batch on the handler thread and leave
	 * the item list and index as they are.
	 */
	@Override
	public void OnUploadCancel() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if(mListener != null) {
					mListener.OnUploadCancel();
				}
				
				mListener = null;
				mIsUploading = false;
			}
		});
		
	}

	@Override
	public void OnUploadFinish(final Object result) {
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				
				// Only nextUploadFile changes mCurrentUploadIndex, so the id goes to the item that
				// was started. The result is cast to String because UploadThread passes the file
				// id.
				BaseListElement element = mItems.get(mCurrentUploadIndex);
				if(element instanceof FileInfoListElement) {
					
					FileInfoListElement item = (FileInfoListElement)element;
					item.setId((String)result);
					nextUploadFile();
				}
			}
		});
	}

	@Override
	public void OnUploadError() {
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				
				if(mListener != null) {
					mListener.OnUploadError();
				}
				
				mListener = null;
				mIsUploading = false;
			}
		});
	}

	@Override
	public void OnExpired() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				
				if(mListener != null) {
					mListener.OnExpired();
				}
				
				mListener = null;
				mIsUploading = false;
			}
		});
		
	}
	
	

}
