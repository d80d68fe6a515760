/*
 * Shows a cancellable progress dialog while a document is converted to PDF on the server, and
 * reports the result to an OnConvertPDFListener. openDialog chooses how to start. A file in the
 * "private" cloud goes straight to a conversion create request, a file in another cloud is shared
 * first to get its content file id, and a local file is first uploaded to the private cloud. A
 * successful create starts polling the receive request every five seconds until the job status is
 * "S" or "F". Cancelling, by the button or the back key, sets mCancel, stops the upload and any
 * pending polls, and closes the dialog.
 */
package com.privenex.polarismeeting.meeting.convertpdf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudShare;
import com.privenex.polarismeeting.common.network.convertpdf.HttpRequestConvertPDFCreate;
import com.privenex.polarismeeting.common.network.convertpdf.HttpRequestConvertPDFReceive;
import com.privenex.polarismeeting.common.network.upload.OnUploadListener;
import com.privenex.polarismeeting.common.network.upload.UploadManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.json.ConvertPDFRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConvertPDFProgressDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, OnUploadListener {
	private Context mContext							= null;
	private FileInfoListElement mHolder					= null;
	private Dialog mDialog								= null;
	private Button mCancelButton						= null;
	private TextView mFileNameTextView					= null;
	
	private OnConvertPDFListener mConvertPDFListener	= null;
	/**
	 * Set once the user cancels, and checked by the poll handler, because a receive reply may
	 * still arrive after queued messages are removed.
	 */
	private boolean	mCancel								= false;
	
	public ConvertPDFProgressDialog(Context aContext, FileInfoListElement aHolder, OnConvertPDFListener aListener) {
		mContext = aContext;
		mHolder = aHolder;
		mConvertPDFListener = aListener;
	}
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A colour value of 0 is fully transparent, so only the inflated layout shows.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The back key cancels and reaches onCancel, but touches outside the dialog do not.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		
		View frame  = LayoutInflater.from(mContext).inflate(R.layout.popup_convertpdf_progress, null);
		mDialog.setContentView(frame);
		
		mFileNameTextView = (TextView) frame.findViewById(R.id.viewer_popup_convertPDF_progress_filename);
		mCancelButton = (Button) frame.findViewById(R.id.viewer_popup_convertPDF_progress_cancel);
		
		mFileNameTextView.setText(mContext.getString(R.string.viewer_popup_convert_pdf_contents, mHolder.getName()));
		mCancelButton.setOnClickListener(this);
		
		mDialog.show();
		
		// Each branch ends with the same create request once the server-side file id is known:
		// directly, after the share reply in mCloudShareHandler, or in OnUploadFinish.
		if (mHolder.isCloudFile()) {
			if (mHolder.getCloudName().equals("private"))
				new HttpRequestConvertPDFCreate(mConvertPDFCreateHandler, mHolder.getId(), G.getAuthKey(mContext)).Do();
			else
				new HttpRequestCloudShare(mCloudShareHandler, G.getAuthKey(mContext), mHolder.getCloudName(), mHolder.getId()).Do();
		} else {
			// 파일 업로드
			List<BaseListElement> uploadFileList = new ArrayList<BaseListElement>();
			uploadFileList.add(mHolder);
			// Passing this as the listener lets the upload callbacks below drive the rest of the
			// flow.
			UploadManager.getDefaultManager().startUpload(G.getAuthKey(mContext), null, new CloudUploadHolder("private", null), uploadFileList, this);
		}
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		if (mDialog != null)
			mDialog.dismiss();
		
		// Clearing the listener stops later handler replies from reporting to the caller once the
		// dialog is closed.
		mConvertPDFListener = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Also called by the cancel button with a null dialog, which this method does not read;
		// dismissing through closeDialog does not fire this listener.
		mCancel = true;
		if (UploadManager.getDefaultManager().isUploading())
			UploadManager.getDefaultManager().cancelUpload();
		
		// Drops a queued five-second poll so that no further receive request is sent.
		mConvertPDFReceiveHandler.removeMessages(CONVERT_PDF_RECEIVE_CODE);
		if (mConvertPDFListener != null)
			mConvertPDFListener.onCancel();
		closeDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewer_popup_convertPDF_progress_cancel:
				onCancel(null);
				break;
			default:
				break;
		}
	}
	
	//-----------------------------------------------------------------------------------------
	//< OnUploadListener
	//-----------------------------------------------------------------------------------------
	@Override
	public void OnExpired() {
		Debug.log("OnExpired");
		closeDialog();
	}
	
	@Override
	public void OnUploadStart(String upLoadFileName) {
		Debug.log("OnUploadStart");
	}

	@Override
	public void OnUploadProcess(File targetFile, int percentage) { }

	@Override
	public void OnUploadCancel() {
		Debug.log("OnUploadCancel");
		SingleToast.showLongToast(mContext, R.string.viewer_upload_cancel);
		closeDialog();
	}

	@Override
	public void OnUploadFinish(Object fileList) {
		Debug.log("OnUploadFinish");
		// Only the first uploaded element is used; its server id replaces the local holder's id
		// before conversion is requested.
		List<BaseListElement> list = (List<BaseListElement>) fileList;
		if (list != null && list.size() > 0) {
			FileInfoListElement holder = (FileInfoListElement) list.get(0);
			mHolder.setId(holder.getId());
			new HttpRequestConvertPDFCreate(mConvertPDFCreateHandler, mHolder.getId(), G.getAuthKey(mContext)).Do();
		}
	}

	@Override
	public void OnUploadError() {
		Debug.log("OnUploadError");
		SingleToast.showLongToast(mContext, R.string.viewer_upload_error);
		closeDialog();
	}
	//-----------------------------------------------------------------------------------------
	//.>
	//-----------------------------------------------------------------------------------------
	
	//-----------------------------------------------------------------------------------------
	//< Handler
	//-----------------------------------------------------------------------------------------
	private Handler mCloudShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {           
            switch(msg.what) {
                case 0:
                	// A what of 0 means the share succeeded, and contentFile becomes the id used
                	// for conversion. Any other code shows a download error and closes without
                	// calling the listener.
                	CloudFileHolder cloud = (CloudFileHolder) msg.obj;
            		mHolder.setId(cloud.contentFile);
            		
            		new HttpRequestConvertPDFCreate(mConvertPDFCreateHandler, mHolder.getId(), G.getAuthKey(mContext)).Do();
                    break;
                default:
                	SingleToast.showLongToast(mContext, R.string.viewer_download_error, SingleToast.THREE_SECONDS);
                	closeDialog();
                    break;
            }
        }
    };
    
	private static final int CONVERT_PDF_CREATE_CODE	= 0;
	/**
	 * A value distinct from 0, which marks a server reply, so a self-posted poll tick is never
	 * taken for a reply.
	 */
	private static final int CONVERT_PDF_RECEIVE_CODE	= 12008282;
	private Handler mConvertPDFCreateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CONVERT_PDF_CREATE_CODE:
					// A newly created job is checked at once with the first receive request.
					new HttpRequestConvertPDFReceive(mConvertPDFReceiveHandler, mHolder.getId(), G.getAuthKey(mContext)).Do();
					break;
				default:
					SingleToast.showLongToast(mContext, R.string.viewer_popup_convert_pdf_fail, SingleToast.THREE_SECONDS);
					closeDialog();
                    break;
			}
		};
	};
	
	private Handler mConvertPDFReceiveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
                	ConvertPDFRspItem result = (ConvertPDFRspItem) msg.obj;
                	// A reply with no parsed item is treated as failure, and the dialog closes
                	// without calling onFail.
                	if (result == null) {
                		SingleToast.showLongToast(mContext, R.string.viewer_popup_convert_pdf_fail);
						closeDialog();
						break;
                	}
                
                	String status = result.getJobStatus();
                	// "S" finishes and "F" fails; both notify the listener before closeDialog
                	// clears it.
                	if (status.equals("S")) {
                		SingleToast.showLongToast(mContext, R.string.viewer_popup_convert_pdf_finish);
						if (mConvertPDFListener != null)
							mConvertPDFListener.onFinish(mHolder);
						closeDialog();
                	}
                	else if (status.equals("F")) {
                		SingleToast.showLongToast(mContext, R.string.viewer_popup_convert_pdf_fail);
                		if (mConvertPDFListener != null)
							mConvertPDFListener.onFail();
						closeDialog();
                	} else {
						// Any other status means the job is still running. Unless cancelled, a
						// tick is posted after 5000 ms; it comes back as CONVERT_PDF_RECEIVE_CODE
						// and sends the next receive request.
						if (mCancel) {
							mConvertPDFReceiveHandler.removeMessages(CONVERT_PDF_RECEIVE_CODE);
						} else {
							mConvertPDFReceiveHandler.sendEmptyMessageDelayed(CONVERT_PDF_RECEIVE_CODE, 5000);
						}
                	}
					break;
				case CONVERT_PDF_RECEIVE_CODE :
					if (mCancel)
						mConvertPDFReceiveHandler.removeMessages(CONVERT_PDF_RECEIVE_CODE);
					else
						new HttpRequestConvertPDFReceive(mConvertPDFReceiveHandler, mHolder.getId(), G.getAuthKey(mContext)).Do();
					break;
				default:
					// Any other reply code ends with a failure toast and closes without calling
					// onFail.
					SingleToast.showLongToast(mContext, R.string.viewer_popup_convert_pdf_fail, SingleToast.THREE_SECONDS);
					closeDialog();
                    break;
			}
		};
	};
	//-----------------------------------------------------------------------------------------
	//.>
	//-----------------------------------------------------------------------------------------
	
}
