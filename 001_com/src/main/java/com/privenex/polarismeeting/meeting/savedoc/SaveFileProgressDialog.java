/*
 * Shows a progress dialog while a document is copied under a new name and, for cloud destinations,
 * uploaded afterwards. Half a second after the dialog appears, its handler starts
 * FileUtils.copyFile, copying straight into the export folder for local saves or into the folder
 * from G.getDummyFolderForOrange for cloud saves. A finished copy either reports success or starts
 * a LivePTUploadDialog, whose callbacks come back through this class as a LivePTUploadListener.
 * Every error path funnels through message 3300100, which removes the staging folder. Every
 * outcome dismisses the dialog and clears the listener after its one callback.
 */
package com.privenex.polarismeeting.meeting.savedoc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.dialog.CommonProgressDialog;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveFileProgressDialog extends CommonProgressDialog implements LivePTUploadListener
{
	/**
	 * Delay in milliseconds between onShow and the start of the copy.
	 */
	private final int DELAY_TIME = 500;
	
	private Context m_oContext = null;
	private FileInfoListElement m_oFileDestInfo = null;
	private String m_szSaveFileName = null;
	
	private OnFileSaveListener m_oListener = null;
	
	public interface OnFileSaveListener{
		void onFileSaveSuccess();
		void onFileSaveError();
	}
	
	public SaveFileProgressDialog(Context a_oContext, FileInfoListElement a_oFileInfo, String a_szSaveFileName, OnFileSaveListener lsitener) {
		super(a_oContext);
		
		setMessage(R.string.progress_msg_saving);
		
		m_oContext = a_oContext;
		m_oFileDestInfo = a_oFileInfo;
		m_szSaveFileName = a_szSaveFileName;
		m_oListener = lsitener;
	}
	
	@Override
	public void onShow(DialogInterface dialog)
	{
		// The copy starts from the handler after the delay, so onShow returns first.
		m_oHandler.sendEmptyMessageDelayed(3300070, DELAY_TIME);
	}
	
	/**
	 * Created during construction, so it is bound to the Looper of the thread that builds the
	 * dialog, and copyFile passes it on to FileUtils.copyFile.
	 */
	private Handler m_oHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 3300070:
					copyFile();
					break;
				// Handled as a finished copy whose msg.obj is the copied file's path; only cloud
				// exports use that path.
				case 3300090:
				{
					if(m_oFileDestInfo.isExportCloud())
					{
						String szFilePath = (String)msg.obj;
						cloudUpload(szFilePath);
					}
					else
					{
						if(m_oListener != null)
						{
							m_oListener.onFileSaveSuccess();
						}
						// Cleared after the callback so a later message cannot report a second
						// result.
						m_oListener = null;
						dismiss();
					}
				}
				break;
				// Shared failure path for copy errors, OnExpired and OnUploadFail; it removes the
				// staging folder before reporting.
				case 3300100:
				{
					FileControl.deleteDummyFolder(G.getDummyFolderForOrange());
					if(m_oListener != null)
					{
						m_oListener.onFileSaveError();
					}
					m_oListener = null;
					dismiss();
				}
				break;
			}
		}
	};
	
	private void copyFile()
	{
		String szTargetPath = null;
		if(m_oFileDestInfo.isExportCloud()) {
			szTargetPath = G.getDummyFolderForOrange();
		}
		else {
			szTargetPath = m_oFileDestInfo.getExportPath();
		}

		// The target is the chosen folder plus the separator plus the new name, e.g. "/exports"
		// and "minutes.pdf" give "/exports/minutes.pdf".
		FileUtils.copyFile(m_oFileDestInfo.getPath(), szTargetPath + File.separator + m_szSaveFileName, true, m_oHandler);
	}
	
	private void cloudUpload(String szFilePath)
	{
		CloudUploadHolder sUploadHolder = new CloudUploadHolder(m_oFileDestInfo.getExportCloudName(), m_oFileDestInfo.getExportCloudId());
		// Overwrites the cloud name passed to the CloudUploadHolder constructor.
		sUploadHolder.cloudName = "orange";
		// A new element describes the upload: it points at the staged copy instead of the source
		// file and carries over the export settings.
		FileInfoListElement fileInfo = new FileInfoListElement();
		fileInfo.setId(m_oFileDestInfo.getId());
		fileInfo.setPath(szFilePath);
		fileInfo.setContentSrc(m_oFileDestInfo.getContentSrc());
		fileInfo.setServiceType(m_oFileDestInfo.getServieType());
		fileInfo.setSize(m_oFileDestInfo.getSize());
		fileInfo.setAccountId(m_oFileDestInfo.getAccountId());
		fileInfo.setExportPath(m_oFileDestInfo.getExportPath());
		fileInfo.setExportCloud(true);
		fileInfo.setExportCloudId(m_oFileDestInfo.getExportCloudId());
		fileInfo.setExportCloudName(m_oFileDestInfo.getExportCloudName());

		List<BaseListElement> list = new ArrayList<BaseListElement>();
		list.add(fileInfo);
		
		LivePTUploadDialog oUploadDialog = new LivePTUploadDialog(m_oContext, sUploadHolder, list, this);
		oUploadDialog.openDialog();
	}
	
	@Override
	public void OnExpired()
	{
		m_oHandler.sendEmptyMessage(3300100);
	}

	@Override
	public void OnUploadSuccess(List<BaseListElement> fileList)
	{
		//파일 삭제
		if(fileList != null)
		{
			// Only the first entry is read, since cloudUpload sends a one-element list.
			FileInfoListElement oFileInfoListElement = (FileInfoListElement)fileList.get(0);
			String szTempFilePath = oFileInfoListElement.getPath();
			if(szTempFilePath != null)
			{
				File oFile = new File(szTempFilePath);
				if(oFile.exists()) {
					oFile.delete();
				}
			}
		}
		// Removes the staging folder after the temporary copy is deleted, the same cleanup the
		// failure path does.
		FileControl.deleteDummyFolder(G.getDummyFolderForOrange());
		
		if(m_oListener != null)
		{
			m_oListener.onFileSaveSuccess();
		}
		m_oListener = null;
		dismiss();
	}

	@Override
	public void OnUploadFail()
	{
		m_oHandler.sendEmptyMessage(3300100);
	}
}
