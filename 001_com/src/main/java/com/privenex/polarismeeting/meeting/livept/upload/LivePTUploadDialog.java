/*
 * Runs a file upload behind a progress popup and reports the outcome to a LivePTUploadListener.
 * openDialog shows the popup and, unless the project type is 2, starts the transfer. For a cloud
 * named "orange" the transfer goes through WebStorageAPI and FileManager with only a spinner
 * shown. Otherwise it goes through UploadManager, which calls the OnUploadListener methods here
 * that move the bar and the percentage text. The cancel, error, expiry and finish callbacks each
 * notify the listener and close the dialog, and closeDialog clears the listener so callbacks
 * arriving afterwards no longer reach it.
 */
package com.privenex.polarismeeting.meeting.livept.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.upload.OnUploadListener;
import com.privenex.polarismeeting.common.network.upload.UploadManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.livept.download.OrangeFileUpdateHandler;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.List;

public class LivePTUploadDialog extends DocViewDialog implements DialogInterface.OnCancelListener, OnUploadListener, OnClickListener {

    private Context mContext = null;
    private Dialog mDialog = null;

    private TextView mFileName = null;
    private ProgressBar mProgressBar = null;
    private ProgressBar mProgressCircle = null;
    private TextView mUploadPercentage = null;
    private Button mCancel = null;
    /**
     * Its cloudName chooses the transfer path in openDialog, onCancel and onClick.
     */
    private CloudUploadHolder mCloudPath = null;
    private LivePTUploadListener mUploadListener = null;
    /**
     * On the "orange" path only the first element is used, and it must be a FileInfoListElement.
     */
    private List<BaseListElement> mUploadBaseList = null;

    public LivePTUploadDialog(Context aContext, CloudUploadHolder aCloud, List<BaseListElement> aBaseList, LivePTUploadListener aListener) {
        mContext = aContext;
        mCloudPath = aCloud;
        mUploadBaseList = aBaseList;
        mUploadListener = aListener;
    }

    @Override
    public Dialog openDialog() {

        // This changes the theme of the caller's own context before the dialog is built from it.
        mContext.setTheme(android.R.style.Theme_Holo_Light);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        // Touches outside do not cancel, but the back key still does and reaches onCancel.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(this);

        View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_upload, null);
        mDialog.setContentView(frame);

        mFileName = (TextView) frame.findViewById(R.id.viewer_popup_upload_content);
        mProgressBar = (ProgressBar) frame.findViewById(R.id.viewer_popup_upload_progressbar);
        mProgressCircle = (ProgressBar) frame.findViewById(R.id.viewer_popup_upload_progresscircle);
        mUploadPercentage = (TextView) frame.findViewById(R.id.viewer_popup_upload_percentage);
        mCancel = (Button) frame.findViewById(R.id.viewer_popup_upload_cancel);

        mCancel.setOnClickListener(this);

        //Open the dialog
        mDialog.show();

        // When the project type is 2 no transfer starts, and the popup stays until the user
        // cancels it.
        if (G.getProjectType() != 2) {
            if(mCloudPath.cloudName.equals("orange")) {
                // The "orange" path does not report percentages here, so the bar and the text give
                // way to the indeterminate spinner.
                mProgressBar.setVisibility(ProgressBar.GONE);
                mProgressCircle.setVisibility(ProgressBar.VISIBLE);
                mUploadPercentage.setVisibility(TextView.GONE);
                uploadWebStorage();
            } else {
                // This dialog is passed as the listener, so UploadManager's progress and result
                // callbacks land in the On* methods below.
                UploadManager.getDefaultManager().startUpload(G.getAuthKey(mContext), null, mCloudPath, mUploadBaseList, this);
            }
        }

        
        return mDialog;
    }

    @Override
    public void closeDialog() {
        if (mDialog != null)
            mDialog.dismiss();
        // Clearing the listener means a second result callback, such as an error after a cancel,
        // cannot notify the caller again.
        mUploadListener = null;
    }

    // Dialog Cancel Listener
    @Override
    public void onCancel(DialogInterface dialog) {

        // Dialog.cancel dismisses the window itself. This method only stops the transfer; it
        // neither notifies the listener nor clears it.
        if (G.getProjectType() != 2) {
            if (mCloudPath.cloudName.equals("orange")) {
                WebStorageAPI webAPI = WebStorageAPI.getInstance();
                webAPI.cancel();
            }else {
                UploadManager.getDefaultManager().cancelUpload();
            }
        }

    }

    @Override
    public void OnUploadStart(String fileName) {
        Debug.log("OnUploadStart : " + fileName);
        mFileName.setText(fileName);
        mProgressBar.setProgress(0);
        mUploadPercentage.setText("0 / 100");
    }

    @Override
    public void OnUploadProcess(File file, int percentage) {
        mProgressBar.setProgress(percentage);
        // The percentage is shown against a fixed 100, so 42 reads "42 / 100".
        mUploadPercentage.setText(String.valueOf(percentage)+" / 100");
    }

    @Override
    public void OnUploadCancel() {
        Debug.log("OnUploadCancel");
        SingleToast.showLongToast(mContext, R.string.viewer_upload_cancel);
        if(mUploadListener != null){
            mUploadListener.OnUploadFail();
        }
        closeDialog();
    }

    @Override
    public void OnUploadFinish(Object fileList) {
        Debug.log("OnUploadFinish");
        if(mUploadListener != null){
            // The result is cast without a check to the element list the caller receives.
            mUploadListener.OnUploadSuccess((List<BaseListElement>)fileList);
        }
        closeDialog();
    }

    @Override
    public void OnUploadError() {
        Debug.log("OnUploadError");
        SingleToast.showLongToast(mContext, R.string.viewer_upload_error);
        if(mUploadListener != null){
            mUploadListener.OnUploadFail();
        }
        closeDialog();
    }

    @Override
    public void OnExpired() {
        Debug.log("OnExpired");
        SingleToast.showLongToast(mContext, R.string.viewer_upload_error);
        if(mUploadListener != null){
            mUploadListener.OnExpired();
        }
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled; clicks from other views are ignored by comparing view
        // IDs.
        if(mCancel.getId() != v.getId()){
            return;
        }

        if(G.getProjectType() != 2){
            if(mCloudPath.cloudName.equals("orange")){
                WebStorageAPI webAPI = WebStorageAPI.getInstance();
                webAPI.cancel();

                // The "orange" path reports the cancel itself right away. The other path only asks
                // UploadManager to cancel, and closing then depends on its callbacks.
                OnUploadCancel();
            }else {
                UploadManager.getDefaultManager().cancelUpload();
            }
        }
    }


    /**
     * cloud sharefile upload using WebStorage
     */
    private void uploadWebStorage() {

        // Only the first selected element is uploaded.
        FileInfoListElement data = (FileInfoListElement)mUploadBaseList.get(0);
        FileListItem holder = new FileListItem();
        holder.fileId = data.getId();
        holder.name = data.getName();
        // The value is cut at the last separator to get the parent folder, so "/docs/a/report.pdf"
        // becomes "/docs/a".
        holder.path = data.getPath().substring(0, data.getPath().lastIndexOf(File.separator));		// parent folder path of the file
        holder.contentSrc = data.getContentSrc();
        holder.serviceType = data.getServieType();
        holder.size = data.getSize();
        holder.type = 2;

        FileSelectedList list = new FileSelectedList();
        list.add(holder.cloneItem());

        // The destination folder is described by the element's export path and export cloud ID.
        FileListItem savePath = new FileListItem();
        savePath.path = data.getExportPath();
        savePath.isFolder = true;
        savePath.fileId = data.getExportCloudId();
        savePath.serviceType = data.getServieType();
        savePath.type = 2;

        WebStorageAPI webAPI = WebStorageAPI.getInstance();
        // If another WebStorage thread is still alive, the upload fails at once with a busy toast
        // instead of starting a second transfer.
        if (webAPI.checkThreadAlive()) {
            SingleToast.showLongToast(mContext, R.string.fm_err_webstorage_busy);
            if(mUploadListener != null){
                mUploadListener.OnUploadFail();
            }
            closeDialog();
            return;
        }else {
            // With no network, the upload fails before any handler or FileManager state is set up.
            if (!HttpRequestBase.isNetworkConnected()) {
                SingleToast.showLongToast(mContext, R.string.common_network_error_network_disconnected);
                if(mUploadListener != null){
                    mUploadListener.OnUploadFail();
                }
                closeDialog();
                return;
            }

            FileManager manager = FileManager.getInstance();

            list.setUserInfo(data.getAccountId(), "");
            list.setMode(0);
            // The selection is handed to the shared FileManager first, because upload below is
            // given only the destination.
            manager.setItemList(list);
            OrangeFileUpdateHandler uiUpdateHandler = new OrangeFileUpdateHandler(mContext, data.getAccountId(), this);
            FileAsyncControlHandler handler = new FileAsyncControlHandler(mContext, null, uiUpdateHandler);
            // A static field holds this handler, so it is shared process-wide and replaced by the
            // next upload that reaches this point.
            WebStorageAPI.webHandler = handler;
            int result = manager.upload(null, handler, savePath, false);

            // A non-zero start result goes through OnUploadError, which shows a toast, notifies
            // the listener and closes the dialog.
            if (result != 0) {
                OnUploadError();
            }
        }
    }
}
