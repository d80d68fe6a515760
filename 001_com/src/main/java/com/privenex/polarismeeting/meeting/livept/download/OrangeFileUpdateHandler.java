/*
 * Turns messages posted to this Android Handler into callbacks on a download listener or an upload
 * listener, depending on which constructor built it. msg.what names the event (progress, start,
 * finish, cancel, error or file registration), arg2 carries the progress value and obj an optional
 * name string. Only one listener is set per instance, so the null checks keep the other kind of
 * event silent.
 */
package com.privenex.polarismeeting.meeting.livept.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.common.network.upload.OnUploadListener;

public class OrangeFileUpdateHandler extends Handler {

	private Context context;
	/**
	 * Used only when an uploaded file is registered with WebFileManager under the what value 12.
	 */
	private String storageId;
	
	private OnDownloadListener mDownListener = null;
    private OnUploadListener mUpListener = null;

    /**
     * Builds a download-only handler: mUpListener stays null, so every upload branch does nothing.
     */
    public OrangeFileUpdateHandler ( Context context, String storage_id, OnDownloadListener listener ) {
        this.context = context;
        this.storageId = storage_id;
        mDownListener = listener;

	}

    public OrangeFileUpdateHandler ( Context context, String storage_id, OnUploadListener listener ) {
        this.context = context;
        this.storageId = storage_id;
        mUpListener = listener;

    }
        
	@Override
	public void handleMessage(Message msg) {
		int nMsgWhat	= msg.what;
		int nMsgArg1 	= msg.arg1;
		int nMsgArg2 	= msg.arg2;
		Object obj		= msg.obj;
		
		// Fetched for every message, though only the registration branch uses it.
		WebFileManager wbMgr = WebFileManager.getInstance(context);
		
		// arg1 selects the operation: 11 is an upload, 12 is a download
		switch (nMsgWhat) {
		case 1:
			switch (nMsgArg1){
			default:
				break;
			}
			break;
		// arg1 is ignored here, so the progress value goes to whichever listener is set; for
		// example, what=2 with arg2=40 reports 40 to a download handler's listener.
		case 2: //progress update
			if( mDownListener != null)
			{
				mDownListener.OnDownloadProcess(nMsgArg2);	
			}
			if( mUpListener != null)
			{
				mUpListener.OnUploadProcess(null, nMsgArg2);
			}
			
			break;
		// The values 5, 6 and 7 take the same path as progress updates.
		case 5:
		case 6:
		case 7:
			if( mDownListener != null)
			{
				mDownListener.OnDownloadProcess(nMsgArg2);	
			}
			if( mUpListener != null)
			{
				mUpListener.OnUploadProcess(null, nMsgArg2);
			}
			break;
		// The start callback fires only when obj is a String, but progress is reported either way,
		// so a null obj still delivers arg2.
		case 3: //start, then progress
			switch(nMsgArg1){
			case 11: //upload
				if( mUpListener != null)
				{
					if(obj instanceof String)
						mUpListener.OnUploadStart((String)obj);
					mUpListener.OnUploadProcess(null, nMsgArg2);
				}
				break;
				case 12: //download
					if( mDownListener != null)
					{
						if(obj instanceof String)
							mDownListener.OnDownloadStart((String)obj);
						mDownListener.OnDownloadProcess(nMsgArg2);	
					}
					break;
			}
		break;
		// Handled the same way as what=3.
		case 4: //start, then progress
			switch(nMsgArg1){
			case 11: //upload
				if( mUpListener != null)
				{
					if(obj instanceof String)
						mUpListener.OnUploadStart((String)obj);
					mUpListener.OnUploadProcess(null, nMsgArg2);
				}
				break;
			case 12: //download
				if( mDownListener != null)
				{
					if(obj instanceof String)
						mDownListener.OnDownloadStart((String)obj);
					mDownListener.OnDownloadProcess(nMsgArg2);
				}
				break;
			}
			break;
		case 9: //finished
			switch(nMsgArg1){
			case 11: //upload
				if( mUpListener != null)
					mUpListener.OnUploadFinish(null);
				break;
			case 12: //download
				if( mDownListener != null)
					mDownListener.OnDownloadFinish();
				break;
			}
			break;
		case 10: //canceled
			switch(nMsgArg1){
			case 11: //upload
				if( mUpListener != null)
				mUpListener.OnUploadCancel();
				break;
			case 12: //download
				if( mDownListener != null)
					mDownListener.OnDownloadCancel();
				break;
			}
			break;
		// Stores WebStorageAPI.uploadFileItem under storageId even when no listener is set; any
		// arg1 other than 11 is ignored.
		case 12: //register the uploaded file
			switch(nMsgArg1){
			case 11: //upload
				wbMgr.insertWebFile(WebStorageAPI.uploadFileItem, storageId);
				break;
			}
			break;
		case 11: //error
			switch(nMsgArg1){
			case 11: //upload
				if( mUpListener != null)
					mUpListener.OnUploadError();
				break;
			case 12: //download
				if( mDownListener != null)
					mDownListener.OnDownloadError();
				break;
			}
			break;
		}

	}
	

}
