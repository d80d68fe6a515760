/*
 * Shows a dialog where the user names a PDF export of a document and picks its target folder, then
 * hands the work to ExportPDFProgressDialog. The constructors fill mFileInfo and mFileName, and
 * openDialog builds the views; openDialog must run before the other methods, since they use
 * mDialog and the views it looks up. Each name edit or folder choice runs duplicateProcess, which
 * keeps the OK view disabled while a same-named .pdf exists in the export folder. While PDFMaker
 * is still opening a file, a one-shot timer re-runs stanBy every 300 ms through the handler. The
 * file browser reports back through OnSuccess and OnCancel, and this dialog calls the listener's
 * OnCancle only from cancel().
 */
package com.privenex.polarismeeting.meeting.exportpdf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Timer;
import java.util.TimerTask;

public class ExportPDFFileDialog extends DocViewDialog implements
		DialogInterface.OnCancelListener, View.OnClickListener,
		OnFileBrowserListener {

	private Context mContext = null;

	private OnExportPDFListListener mPDFListListener = null;

	/**
	 * When true, the cancel button shows the exit label instead of the cancel label. The second
	 * constructor always sets it to false.
	 */
	private boolean mExitButtonType = false;

	private Dialog mDialog = null;

	private EditText mFileNameEditText = null;

	private LinearLayout mFilePathFrame = null;

	private TextView mFilePathText = null;

	private LinearLayout mDuplicateFrame = null;

	private Button mCancel = null;

	private View mOk = null;

	/**
	 * Describes the source file and the chosen export folder. OnSuccess replaces it with the
	 * object returned by the file browser.
	 */
	private FileInfoListElement mFileInfo = null;

	/**
	 * Base name of the source file, without folder or extension. It is used as the initial text
	 * and hint, and stanBy uses it for its duplicate check.
	 */
	private String mFileName = null;

	/**
	 * One-shot polling timer. At most one exists at a time, because startTimer cancels any earlier
	 * timer first.
	 */
	private Timer mTimer = null;
	private final int CHECK_TIME = 300;
	private final int MSG_TIMER = 0;

	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the dialog.
	 * The timer thread posts here so that stanBy can touch views.
	 */
	private Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_TIMER:
				ExportPDFFileDialog.this.stanBy();
				break;
			}
		}

	};

	/**
	 * Builds the file info from a local path. A file under the package folder is exported to the
	 * root folder, and any other file to its own parent folder. For example,
	 * /x/docs/report.v2.pptx outside the package folder gives export folder /x/docs and base name
	 * report.v2, cut between the last slash and the last dot.
	 */
	public ExportPDFFileDialog(Context context, String filePath,
			boolean buttonType, OnExportPDFListListener listener) {
		mContext = context;
		mExitButtonType = buttonType;

		FileInfoListElement file = new FileInfoListElement();

		File localFile = new File(filePath);

		file.setPath(localFile.getPath());
		if (localFile.getPath().startsWith(G.getPackageFolder())) {
			file.setExportPath(G.getRootFolder());
		} else {
			file.setExportPath(localFile.getParent());
		}
		file.setDate(FileControl.convertDateTime(localFile.lastModified()));
		file.setSize(localFile.length());
		file.setCloud(false);
		mFileInfo = file;
		mFileName = mFileInfo.getPath().substring(
				mFileInfo.getPath().lastIndexOf("/") + 1,
				mFileInfo.getPath().lastIndexOf("."));
		this.mPDFListListener = listener;
	}

	/**
	 * Takes a ready file info, and the cancel button always shows the cancel label. The path needs
	 * a dot after its last slash, because the name is cut at the last dot.
	 */
	public ExportPDFFileDialog(Context context, FileInfoListElement file,
			OnExportPDFListListener listener) {
		mContext = context;
		mExitButtonType = false;
		mFileInfo = file;
		mFileName = mFileInfo.getPath().substring(
				mFileInfo.getPath().lastIndexOf("/") + 1,
				mFileInfo.getPath().lastIndexOf("."));
		this.mPDFListListener = listener;
	}

	@Override
	public Dialog openDialog() {

		mDialog = new Dialog(mContext);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Transparent background with no dimming, so only the inflated layout is visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// The back key cancels and reaches onCancel, while taps outside are ignored.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.popup_exportpdf, null);
		mDialog.setContentView(v);

		super.setFullSizeCompatibility(mDialog);

		// Edittext
		mFileNameEditText = (EditText) v
				.findViewById(R.id.viewer_popup_exportPDF_edittext);

		mFilePathFrame = (LinearLayout) v
				.findViewById(R.id.viewer_popup_exportPDF_filepath_frame);

		mFilePathText = (TextView) v
				.findViewById(R.id.viewer_popup_exportPDF_filepath_text);

		mDuplicateFrame = (LinearLayout) v
				.findViewById(R.id.viewer_popup_exportPDF_duplicate_frame);

		mCancel = (Button) v.findViewById(R.id.viewer_popup_exportPDF_cancle);

		mOk = (View) v.findViewById(R.id.viewer_popup_exportPDF_export);

		FileInputFilter inputFilter = new FileInputFilter(mContext);

		InputFilter[] juminIdFilters = inputFilter.getFilters();
		mFileNameEditText.setFilters(juminIdFilters);
		mFileNameEditText.setHint(mFileName);
		// The text is set before the watcher below is attached, so setting it triggers no
		// duplicate check; stanBy runs the first check instead.
		mFileNameEditText.setText(mFileName);
		mFilePathText.setText(mFileInfo.getExportPath());

		stanBy();

		mFileNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty name hides the duplicate warning and disables OK. Over 65 characters,
				// only a toast shows and OK keeps the state from the last check. Any other name is
				// checked against the current export folder.
				if (s.length() < 1) {
					mDuplicateFrame.setVisibility(View.INVISIBLE);
					mOk.setEnabled(false);
				} else if (s.length() > 65) {
					SingleToast.showLongToast(mContext,
							R.string.viewer_common_input_limit);
				} else {
					duplicateProcess(mFileInfo.getExportPath(), s.toString());
				}
			}

		});

		// filepath select
		mFilePathFrame.setOnClickListener(this);

		// cancel
		if (mCancel != null)
			mCancel.setOnClickListener(this);

		// exportpdf
		mOk.setOnClickListener(this);

		if (mCancel != null) {
			if (mExitButtonType)
				mCancel.setText(R.string.viewer_popup_exportPDF_exit);
			else {
				mCancel.setText(R.string.viewer_popup_exportPDF_cancel);
			}
		}

		mDialog.show();

		return mDialog;
	}

	/**
	 * Requires openDialog first, because mDialog is null until then.
	 */
	public boolean isShow() {
		return mDialog.isShowing();
	}

	@Override
	public void closeDialog() {

		// Clearing the listener first means a later cancel() on this instance reports nothing.
		this.mPDFListListener = null;

		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancel();
	}

	private void cancel() {
		if (this.mPDFListListener != null) {
			this.mPDFListListener.OnCancle();
		}
		closeDialog();
	}

	@Override
	public void onClick(View v) {

		// Folder picker: editing is locked until the browser answers, and on tablets this dialog
		// is hidden meanwhile. OnSuccess or OnCancel re-enable editing and show the dialog again.
		if (mFilePathFrame.getId() == v.getId()) {
			mFileNameEditText.setEnabled(false);
			FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(
					mContext,
					FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.PDF, mFileInfo, this);
			if (!MyApplication.getIsPhone()) {
				mDialog.hide();
			}
			fileBrowserDialog.openDialog();
		} else if (R.id.viewer_popup_exportPDF_cancle == v.getId()) {
			cancel();
		} else if (mOk.getId() == v.getId()) {
			// Exporting to a folder outside the root folder needs a network connection. Without
			// one, only a toast shows and the dialog stays open.
			if(!mFileInfo.getExportPath().toString().contains(G.getRootFolder()) && 
			   HttpRequestBase.isNetworkConnected() == false){
				SingleToast.showLongToast(mContext, mContext.getString(R.string.common_network_error_network_disconnected));
			} else {
    			// The listener is handed to the progress dialog before closeDialog clears this
    			// dialog's reference to it, so the progress dialog still reports to the listener.
    			ExportPDFProgressDialog progressDialog = new ExportPDFProgressDialog(
    					mContext, mFileNameEditText.getText().toString(),
    					mFileInfo, mPDFListListener);
    			closeDialog();
    			progressDialog.openDialog();
			}
		}
	}

	private void duplicateProcess(String filePath, String fileName) {

		// Adds .pdf before checking, so typing report checks for report.pdf. A match shows the
		// warning frame and disables OK.
		if (duplicateFileName(filePath, fileName + ".pdf")) {
			mDuplicateFrame.setVisibility(View.VISIBLE);
			mOk.setEnabled(false);
		} else {
			mDuplicateFrame.setVisibility(View.INVISIBLE);
			mOk.setEnabled(true);
		}
	}

	/**
	 * Creates the folder if it is missing, so this check has a side effect. Names are compared
	 * ignoring case, so an existing REPORT.PDF blocks report.pdf. A null result, which File.list
	 * returns for a non-directory or an I/O error, counts as no duplicate.
	 */
	private boolean duplicateFileName(String filePath, final String fileName) {
		File checkDir = new File(filePath);

		if (!checkDir.exists()) {
			checkDir.mkdirs();
		}

		String[] fileList = checkDir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String duplicateCheck) {
				return duplicateCheck.equalsIgnoreCase(fileName);
			}
		});

		if (fileList != null && fileList.length > 0) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void OnSuccess(Object target) {

		mFileNameEditText.setEnabled(true);

		if (target != null && target instanceof FileInfoListElement) {
			mFileInfo = (FileInfoListElement) target;

			if (mFileInfo.isExportCloud()) {
				// For a cloud target, the shown path gets the cloud name after the first slash:
				// export path / with cloud name cloudA shows /cloudA, and /docs shows
				// /cloudA/docs. The duplicate check still uses the unmodified export path.
				String path = "";
				if (mFileInfo.getExportPath().equals("/"))
					path = mFileInfo.getExportPath().replaceFirst("/",
							"/" + mFileInfo.getCloudName());
				else
					path = mFileInfo.getExportPath().replaceFirst("/",
							"/" + mFileInfo.getCloudName() + "/");

				mFilePathText.setText(path);
			} else {
				mFilePathText.setText(mFileInfo.getExportPath());
			}

			// This re-checks against the text currently in the edit box.
			duplicateProcess(mFileInfo.getExportPath(), mFileNameEditText.getText().toString());
			mDialog.show();
		}

	}

	@Override
	public void OnCancel() {
		// The browser closed without a choice, so editing is restored and the dialog shown again
		// with the previous folder.
		mFileNameEditText.setEnabled(true);
		mDialog.show();
	}

	/**
	 * While PDFMaker is opening a file, OK stays disabled and the check repeats in 300 ms. Once
	 * opening is done, it checks the original base name, not the edited text, and stops polling.
	 */
	private void stanBy() {
		if (PDFMaker.getInstance().isOpeningFile()) {
			startTimer();
			mOk.setEnabled(false);
		} else {
			duplicateProcess(mFileInfo.getExportPath(), mFileName);
			stopTimer();
		}
	}

	private void startTimer() {
		TimerTask myTask = new TimerTask() {

			@Override
			public void run() {
				mTimerHandler.sendEmptyMessage(MSG_TIMER);
			}
		};
		// Cancelling any earlier timer first leaves only one check pending.
		stopTimer();
		mTimer = new Timer();
		// Fires once after CHECK_TIME ms; repeated polling comes from stanBy calling startTimer
		// again.
		mTimer.schedule(myTask, CHECK_TIME);
	}

	private void stopTimer() {
		if (mTimer != null) {
			// Also drops a tick already posted to the handler, so no stale stanBy runs after
			// stopping.
			mTimerHandler.removeMessages(MSG_TIMER);
			mTimer.cancel();
			mTimer = null;
		}
	}

}
