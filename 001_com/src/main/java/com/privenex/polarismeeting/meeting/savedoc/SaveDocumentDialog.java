/*
 * Shows a dialog where the user names a copy of a document and picks its destination folder, then
 * hands the chosen name back through OnSetFileNameListener. The constructor splits the source path
 * into a base name and an extension, and openDialog builds the views. Every edit of the name field
 * reruns a case-insensitive search for an existing file in the export folder, which shows a
 * warning and disables OK on a match. Tapping the path row hides this dialog and opens a
 * FileBrowserDialog, whose OnSuccess or OnCancel callback shows it again. OK, cancel, back and
 * dismiss all end in closeDialog, which clears the listener so it hears at most one of
 * onSetFileName or onDialogDismiss.
 */
package com.privenex.polarismeeting.meeting.savedoc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.FilenameFilter;

public class SaveDocumentDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, OnFileBrowserListener, DialogInterface.OnDismissListener
{
	private Dialog mDialog;
	private Context mContext;
	private EditText mFileNameEditText;
	private LinearLayout mFilePathFrame;
	private TextView mFilePathText;
	private LinearLayout mDuplicateFrame;
	private Button mCancel;
	private View mOk;
	private TextView mFileExtTextView;
	/**
	 * Holds the source path and the export destination; OnSuccess replaces it with the element
	 * returned by the file browser.
	 */
	private FileInfoListElement mFileInfo;
	private String mFileName;
	/**
	 * Keeps the leading dot, e.g. ".pdf", or is empty when the name has no extension; it is shown
	 * read-only and appended to the typed name.
	 */
	private String mFileExt;
	private OnSetFileNameListener mFileSaveListener;

	public interface OnSetFileNameListener
	{
		void onSetFileName(FileInfoListElement a_file, String a_fileName);
		void onDialogDismiss();
	}

	public SaveDocumentDialog(Context a_context, FileInfoListElement file, OnSetFileNameListener a_oOnFileSaveListener)
	{
		mDialog = null;
		mContext = null;
		mFileNameEditText = null;
		mFilePathFrame = null;
		mFilePathText = null;
		mDuplicateFrame = null;
		mCancel = null;
		mOk = null;
		mFileExtTextView = null;
		mFileInfo = null;

		mFileName = null;
		mFileExt = null;

		mFileSaveListener = null;

		mContext = a_context;
		mFileSaveListener = a_oOnFileSaveListener;

		mFileInfo = file;

		// The file name is the text between the last '/' and the last '.', e.g. "/a/b/report.pdf"
		// gives "report"; a path with no '.' after the last '/' gives the whole name.
		int slashIndex = mFileInfo.getPath().lastIndexOf("/");
		int dotIndex = mFileInfo.getPath().lastIndexOf(".");
		if(dotIndex <= slashIndex)
		{
			dotIndex = mFileInfo.getPath().length();
		}
		mFileName	= mFileInfo.getPath().substring(slashIndex + 1, dotIndex);
		// From dotIndex to the end, so "/a/b/report.pdf" gives ".pdf", and when dotIndex was moved
		// to the path length the result is "".
		mFileExt	= mFileInfo.getPath().substring(dotIndex, mFileInfo.getPath().length());
	}

	@Override
	public Dialog openDialog()
	{
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing the dim flag and using a transparent background leaves the look entirely to the
		// inflated layout.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCancelable(true);
		// Back still cancels through onCancel, but a touch outside does not close the dialog.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		mDialog.setOnDismissListener(this);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View frame = inflater.inflate(R.layout.popup_savedoc, null);
		mDialog.setContentView(frame);

		setFullSizeCompatibility(mDialog);

		mFileNameEditText	= (EditText)frame.findViewById(R.id.viewer_popup_exportPDF_edittext);
		mFilePathFrame		= (LinearLayout)frame.findViewById(R.id.viewer_popup_exportPDF_filepath_frame);
		mFilePathText		= (TextView)frame.findViewById(R.id.viewer_popup_exportPDF_filepath_text);
		mDuplicateFrame		= (LinearLayout)frame.findViewById(R.id.viewer_popup_exportPDF_duplicate_frame);
		mCancel				= (Button)frame.findViewById(R.id.viewer_popup_exportPDF_cancle);
		mOk					= frame.findViewById(R.id.viewer_popup_exportPDF_export);
		mFileExtTextView	= (TextView)frame.findViewById(R.id.viewer_popup_savefile_ext);

		FileInputFilter inputFilter = new FileInputFilter(mContext);
		mFileNameEditText.setFilters(inputFilter.getFilters());

		mFileExtTextView.setText(mFileExt);
		mFilePathText.setText(mFileInfo.getExportPath());
		mFileNameEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty name hides the warning and disables OK, since there is nothing to
				// check.
				if(s.length() < 1)
				{
					mDuplicateFrame.setVisibility(View.INVISIBLE);
					mOk.setEnabled(false);
				}
				else if(s.length() > 65)
				{
					SingleToast.showLongToast(mContext, R.string.viewer_common_input_limit);
				}
				else
				{
					duplicateProcess(mFileInfo.getExportPath(), s.toString());
				}
			}
		});
		mFileNameEditText.setHint(mFileName);
		// This comes after addTextChangedListener, so setting the initial name fires
		// afterTextChanged and runs the first duplicate check, which sets OK's enabled state.
		mFileNameEditText.setText(mFileName);
		mFilePathFrame.setOnClickListener(this);

		if(mCancel != null)
		{
			mCancel.setOnClickListener(this);
		}
		mOk.setOnClickListener(this);
		
		if(mCancel != null)
		{
			mCancel.setText(R.string.viewer_popup_exportPDF_cancel);
		}

		mDialog.show();

		return mDialog;
	}

	public boolean isShow()
	{
		return mDialog.isShowing();
	}

	@Override
	public void closeDialog()
	{
		// The listener is cleared before dismiss() because dismiss triggers onDismiss, which would
		// otherwise report onDialogDismiss a second time or after onSetFileName.
		mFileSaveListener = null;
		if(mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface a_dialog)
	{
		if(mFileSaveListener != null)
		{
			mFileSaveListener.onDialogDismiss();
		}
		closeDialog();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(mFileSaveListener != null)
		{
			mFileSaveListener.onDialogDismiss();
		}
		closeDialog();
	}

	@Override
	public void onClick(View a_view)
	{
		if(mFilePathFrame.getId() == a_view.getId())
		{
			// The name field stays disabled while the browser is open and is enabled again in
			// OnSuccess or OnCancel.
			mFileNameEditText.setEnabled(false);
			FileBrowserDialog dialog = new FileBrowserDialog(mContext
					, FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.PDF
					, mFileInfo
					, this);
			// hide() rather than dismiss() keeps the dialog and does not fire onDismiss, so the
			// listener survives and the browser callbacks can show it again.
			mDialog.hide();
			dialog.openDialog();
		}
		else if(R.id.viewer_popup_exportPDF_cancle == a_view.getId())
		{
			if(mFileSaveListener != null)
			{
				mFileSaveListener.onDialogDismiss();
			}
			closeDialog();
		}
		else if(mOk.getId() == a_view.getId())
		{
			// A destination outside G.getRootFolder() needs a network connection; without one the
			// toast is shown and the dialog stays open.
			if(!mFileInfo.getExportPath().toString().contains(G.getRootFolder()))
			{
				if (!HttpRequestBase.isNetworkConnected()) {
					//인터넷 연결 상태를 체크 합니다.
					SingleToast.showLongToast(mContext, mContext.getString(R.string.common_network_error_network_disconnected));
					return;
				}
			}

			if (mFileSaveListener != null) {
				// The extension is added back here, e.g. typed "minutes" with ".pdf" gives
				// "minutes.pdf".
				mFileSaveListener.onSetFileName(mFileInfo, mFileNameEditText.getText() + mFileExt);
			}
			closeDialog();
		}
	}

	private void duplicateProcess(String filePath, String fileName)
	{
		// The extension is appended so the check compares the full name that would be saved.
		if(duplicateFileName(filePath, fileName + mFileExt))
		{
			mDuplicateFrame.setVisibility(View.VISIBLE);
			mOk.setEnabled(false);
		}
		else
		{
			mDuplicateFrame.setVisibility(View.INVISIBLE);
			// A name that is free still needs at least one character before OK is enabled.
			mOk.setEnabled(fileName != null && fileName.length() > 0);
		}
	}

	private boolean duplicateFileName(String filePath, final String fileName)
	{
		File file = new File(filePath);
		if(!file.exists())
		{
			// A missing export folder is created before listing it, so the check runs against an
			// empty folder instead of failing.
			file.mkdirs();
		}

		String list[] = file.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// The match ignores case, so "Report.pdf" counts as a duplicate of "report.pdf".
				return name.equalsIgnoreCase(fileName);
			}
		});

		// list() returns null when the path is not a readable directory; that case is treated as
		// no duplicate.
		if(list != null && list.length > 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public void OnSuccess(Object obj)
	{
		mFileNameEditText.setEnabled(true);
		if(obj != null && obj instanceof FileInfoListElement)
		{
			mFileInfo = (FileInfoListElement)obj;
			if(mFileInfo.isExportCloud())
			{
				String storageName = null;
				if(mFileInfo.getExportPath().equals("/"))
				{
					// For a cloud export the cloud name is put after the first slash for display,
					// e.g. with cloud name "C", "/" shows as "/C" and "/docs" as "/C/docs".
					storageName = mFileInfo.getExportPath().replaceFirst("/", "/" + mFileInfo.getCloudName());
				}
				else
				{
					storageName = mFileInfo.getExportPath().replaceFirst("/", "/" + mFileInfo.getCloudName() + "/");
				}
				mFilePathText.setText(storageName);
			}
			else
			{
				mFilePathText.setText(mFileInfo.getExportPath());
			}

			if(mFileInfo.isExportCloud())
			{
				// Cloud destinations are not checked, since duplicateFileName only looks at the
				// local file system.
				mDuplicateFrame.setVisibility(View.INVISIBLE);
			}
			else
			{
				duplicateProcess(mFileInfo.getExportPath(), mFileNameEditText.getText().toString());
			}
			mDialog.show();
		}
	}

	@Override
	public void OnCancel()
	{
		mFileNameEditText.setEnabled(true);
		mDialog.show();
	}
}
