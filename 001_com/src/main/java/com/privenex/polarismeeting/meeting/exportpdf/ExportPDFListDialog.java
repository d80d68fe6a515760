/*
 * Shows the export list dialog and drives the child dialogs started from it. openDialog builds the
 * dialog and its ExportPDFListAdapter once and reuses them afterwards. Choosing a row hides this
 * dialog and opens either ExportPDFFileDialog or SaveDocumentDialog; their callbacks show the list
 * again, or close it once updateFileList reports nothing left. Closing deletes the draw files the
 * adapter collected and sends the viewer handler a message. mCurrentFile tracks the path last sent
 * to the viewer and is shared by the export and save paths.
 */
package com.privenex.polarismeeting.meeting.exportpdf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.savedoc.SaveDocumentDialog;
import com.privenex.polarismeeting.meeting.savedoc.SaveFileProgressDialog;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.List;

public class ExportPDFListDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, OnExportPDFListListener, AdapterView.OnItemClickListener, ExportPDFListAdapter.OnSelectFileSaveListener, SaveDocumentDialog.OnSetFileNameListener
{
	private Context mContext = null;
	private Handler mViewerHandler = null;
	/**
	 * Path of the file the viewer handler was last told about. While it is null, no switch
	 * messages are sent and it stays null.
	 */
	private String mCurrentFile = null;
	private List<BaseListElement> mFileList = null;
	private Dialog mDialog = null;
	private ListView mListView = null;
	private View mClose = null;
	private ExportPDFListAdapter mAdapter = null;
	
	public ExportPDFListDialog(Context aContext, Handler a_oHandler, String a_szCurrentFile, List<BaseListElement> aFileList)
	{
		mContext = aContext;
		mViewerHandler = a_oHandler;
		mCurrentFile = a_szCurrentFile;
		mFileList = aFileList;
	}
	
	//----------------------------------------------------------------------------------------//
	// Override
	//----------------------------------------------------------------------------------------//	
	
	@Override
	public Dialog openDialog()
	{
		// Built only on the first open; later calls show the same dialog, which the child dialogs
		// hide and show in between.
		if(mDialog == null)
		{
			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnCancelListener(this);
			
			LayoutInflater oInflater = LayoutInflater.from(mContext);
			View oView = oInflater.inflate(R.layout.popup_exportpdf_doclist, null);
			mDialog.setContentView(oView);

			setFullSizeCompatibility(mDialog);
			
			mListView = (ListView)oView.findViewById(R.id.viewer_popup_exportPDF_doclist_list);
			mClose = (View)oView.findViewById(R.id.viewer_popup_exportPDF_doclist_close);
			
			mAdapter = new ExportPDFListAdapter(mContext, mFileList, this, this);
			mListView.setAdapter(mAdapter);
			mClose.setOnClickListener(this);
		}

		mDialog.show();

		return mDialog;
	}
	
	/**
	 * Every close path ends here: it deletes the collected draw files, sends the viewer handler
	 * its empty message, then dismisses the dialog. openDialog must have run first, since mAdapter
	 * and mDialog are set there.
	 */
	public void closeDialog()
	{				
		List<String> fileList = mAdapter.getDrawFileList();

		if(fileList != null && fileList.size() > 0)
			FileControl.deleteFile(fileList.toArray(new String[fileList.size()]), null);
		
		mViewerHandler.sendEmptyMessage(285212672);
		mDialog.dismiss();
	}
	
	public void onCancel(DialogInterface dialog)
	{
		closeDialog();
	}

	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.viewer_popup_exportPDF_doclist_close:
			closeDialog();
			break;
		}		
	}
	
	/**
	 * The row view's tag is the element set by the adapter, and a row whose export has already
	 * finished ignores the tap.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		FileInfoListElement oFileInfoListElement = (FileInfoListElement)view.getTag();
		ExportPDFListAdapter.FileHolder oHolder = (ExportPDFListAdapter.FileHolder)mAdapter.getItem(position);
		if(!oHolder.exportfinish)
			OnFileSelected(oFileInfoListElement);
	}
	
	@Override	
	public void OnFileSelected(FileInfoListElement aFileInfoListElement)
	{
		if(aFileInfoListElement != null)
		{
			// When the chosen path differs from mCurrentFile (ignoring case), the viewer handler
			// is sent the element and mCurrentFile follows it. Choosing the same file again sends
			// nothing.
			if(mCurrentFile != null && !mCurrentFile.equalsIgnoreCase(aFileInfoListElement.getPath()))
			{
				Message oMsg = new Message();
				oMsg.what = 335544386;
				oMsg.obj = aFileInfoListElement;
				mViewerHandler.sendMessage(oMsg);
				
				mCurrentFile = aFileInfoListElement.getPath();
			}
			
			// This dialog is hidden, not dismissed, so OnCancle or OnFinish can show it again with
			// its list intact. The new dialog object is then passed to the viewer handler in a
			// second message.
			ExportPDFFileDialog oExportFileDialog = new ExportPDFFileDialog(mContext, aFileInfoListElement, this);
			mDialog.hide();
			oExportFileDialog.openDialog();
			
			if(oExportFileDialog != null)
			{
				Message oMsg = new Message();
				oMsg.what = 335544393;
				oMsg.obj = oExportFileDialog;
				mViewerHandler.sendMessage(oMsg);
			}
		}
	}

	//----------------------------------------------------------------------------------------//
	// OnExportPDFListListener
	//----------------------------------------------------------------------------------------//
	
	@Override
	public void OnCancle()
	{
		mDialog.show();
	}

	/**
	 * Marks the named file as exported, then shows the list again while any row is unfinished, or
	 * closes everything otherwise.
	 */
	@Override
	public void OnFinish(String a_szFileName)
	{
		if(mAdapter.updateFileList(a_szFileName, true))
			mDialog.show();
		else	
			closeDialog();
	}
	
	//----------------------------------------------------------------------------------------//
	// OnSelectFileSaveListener
	//----------------------------------------------------------------------------------------//
	
	public void onSelectFileSave(FileInfoListElement a_oFileInfoListElement)
	{
		// Follows the same switch-and-hide sequence as OnFileSelected, but opens
		// SaveDocumentDialog and passes itself in as the file-name listener.
		if(a_oFileInfoListElement != null)
		{
			if(mCurrentFile != null && !mCurrentFile.equalsIgnoreCase(a_oFileInfoListElement.getPath()))
			{
				Message oMsg = new Message();
				oMsg.what = 335544386;
				oMsg.obj = a_oFileInfoListElement;
				mViewerHandler.sendMessage(oMsg);
				
				mCurrentFile = a_oFileInfoListElement.getPath();
			}
			
			SaveDocumentDialog oSaveDocumentDialog = new SaveDocumentDialog(mContext, a_oFileInfoListElement, this);
			
			mDialog.hide();
			oSaveDocumentDialog.openDialog();
			
			if(oSaveDocumentDialog != null)
			{
				Message oMsg = new Message();
				oMsg.what = 335544393;
				oMsg.obj = oSaveDocumentDialog;
				mViewerHandler.sendMessage(oMsg);
			}
		}
	}
	
	@Override
	public void onDialogDismiss()
	{
		mDialog.show();
	}
	
	//----------------------------------------------------------------------------------------//
	// OnSetFileNameListener
	//----------------------------------------------------------------------------------------//
	
	@Override
	public void onSetFileName(FileInfoListElement a_oFileInfoListElement, String a_szSaveFileName)
	{
		// Runs the save under the chosen name. An error always brings the list back, and a success
		// brings it back unless every row is now finished.
		SaveFileProgressDialog oSaveFileProgressDialog = new SaveFileProgressDialog(mContext, a_oFileInfoListElement, a_szSaveFileName, new SaveFileProgressDialog.OnFileSaveListener()
		{
			@Override
			public void onFileSaveSuccess()
			{
				SingleToast.showLongToast(mContext, R.string.toast_msg_save_success);
				
				// The row name is the last path segment of mCurrentFile, so "/a/b/report.docx"
				// gives "report.docx". This matches the saved file because onSelectFileSave leaves
				// mCurrentFile at that file's path, which requires mCurrentFile to be non-null.
				String szOriginalFileName = mCurrentFile.substring(mCurrentFile.lastIndexOf("/")+1, mCurrentFile.length());
				
				if(mAdapter.updateFileList(szOriginalFileName, false))
					mDialog.show();
				else	
					closeDialog();
			}
			
			@Override
			public void onFileSaveError()
			{
				SingleToast.showLongToast(mContext, R.string.toast_msg_save_error);
				mDialog.show();
			}
		});
		
		oSaveFileProgressDialog.show();
	}
}
