/*
 * Shows a small, undimmed popup in the top right corner that describes the selected file entries.
 * openDialog inflates and binds the views and calls setFileInfo to fill them, then positions and
 * shows the window. For a single file, the name, path, date, size and an extension-based preview
 * and type label are set directly. For a folder or a multi-selection, a delayed ContentsHandler
 * message starts a worker thread. That thread walks the directories through getSubFolders and adds
 * to the shared count and size fields. Each change posts INFO_ACTION_CHANGE_CONTENTS back to the
 * handler, which redraws the size and contents labels.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class FileInfoDialog {

	/**
	 * Message codes for ContentsHandler: CHANGE redraws the size and count labels,
	 * GET_CONTENTS_LOCAL carries one folder FileHolder, and LOCAL_LIST carries the whole selection
	 * list.
	 */
	static final int INFO_ACTION_CHANGE_CONTENTS			= 0;
	static final int INFO_ACTION_END_CONTENTS			= 1;
	static final int INFO_ACTION_GET_CONTENTS_LOCAL		= 2;
	static final int INFO_ACTION_GET_CONTENTS_LOCAL_LIST	= 3;

	private Context mContext = null;
	private Dialog mDialog = null;

	private ImageView mivPreview = null;
	private ImageView mivIcon = null;

	private TextView mtvFile = null;
	private TextView mtvType = null;
	private TextView mtvPath = null;
	private TextView mtvSize = null;

	private LinearLayout mDateFrame = null;
	private TextView mtvDate = null;

	private LinearLayout mContentsFrame = null;
	private TextView mtvContents = null;

	/**
	 * setFileInfo branches on the size of this list: one entry or more than one; an empty list
	 * leaves the inflated layout's defaults.
	 */
	List<FileHolder> mFileList = null;
	/**
	 * Running totals that only grow; worker threads add to them and onChangeSize/onChangeCount
	 * read them.
	 */
	private long mContentsSize = 0;
	private int mContentsFolder = 0;
	private int mContentsFile = 0;

	/**
	 * Created in a field initializer, so the Handler binds to the Looper of the thread that
	 * constructs this object, and handleMessage runs there.
	 */
	private ContentsHandler m_oInfoHandler = new ContentsHandler();

	public FileInfoDialog(Context context, List<FileHolder> fileList) {
		mContext = context;
		mFileList = fileList;
	}

	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 gives a fully transparent window background, and clearing FLAG_DIM_BEHIND
		// leaves the screen behind undimmed.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fileinfo, null);
		mivPreview = (ImageView) view.findViewById(R.id.fileinfo_preview);
		mivIcon = (ImageView) view.findViewById(R.id.fileinfo_file_icon);
		mtvFile = (TextView) view.findViewById(R.id.fileinfo_file_name);
		mtvType = (TextView) view.findViewById(R.id.fileinfo_type);
		mtvPath = (TextView) view.findViewById(R.id.fileinfo_path);
		mtvSize = (TextView) view.findViewById(R.id.fileinfo_size);

		mContentsFrame = (LinearLayout) view.findViewById(R.id.fileinfo_contents_frame);
		mtvContents = (TextView) view.findViewById(R.id.fileinfo_contents);
		// Hidden by default; setFileInfo shows it again only for a folder or a multi-selection,
		// where there are contents to count.
		mContentsFrame.setVisibility(View.GONE);

		mDateFrame = (LinearLayout) view.findViewById(R.id.fileinfo_date_frame);
		mtvDate = (TextView) view.findViewById(R.id.fileinfo_modified_date);

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);

		// Must come after every findViewById above, because setFileInfo writes into those view
		// fields.
		setFileInfo();

		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
	    // With TOP|RIGHT gravity, params.y is an offset down from the top edge.
	    params.gravity = Gravity.TOP|Gravity.RIGHT;
	    params.y = 56;
	    mDialog.getWindow().setAttributes(params);

		mDialog.show();
		return mDialog;
	}

	private void setFileInfo() {
		int len = mFileList.size();

		if(len == 1) {
			FileHolder holder = mFileList.get(0);
			File file = new File(holder.path);

			boolean isFolder = file.isDirectory();
			if(isFolder) {
				mivIcon.setBackgroundResource(R.drawable.ico_folder);
				mContentsFrame.setVisibility(View.VISIBLE);
				// Counting is deferred by 500 ms through the handler, so the dialog is shown
				// first; the walk itself then runs on a separate thread.
				Message message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_CONTENTS_LOCAL, holder);
				m_oInfoHandler.sendMessageDelayed(message, 500);
				setPreviewImage(FILE_TYPE.FOLDER, FileUtils.getFileExtString(holder.path));
			} else {
				CommonFile.setFileIcon(mivIcon, FileControl.getExtension(holder.path));
				// A plain file's size is known immediately; for a folder, mtvSize is filled in
				// later by onChangeSize as the walk adds sizes.
				mtvSize.setText(" " + FileUtils.getSizeString(file.length()));
				setPreviewImage(FILE_TYPE.FILE, FileUtils.getFileExtString(holder.path));
			}
			mtvPath.setText(" " + FileUtils.getFilePath(holder.path));
			mtvFile.setText(" " + FileUtils.getFileName(holder.path));
			mDateFrame.setVisibility(View.VISIBLE);
			mtvDate.setText(" " + FileUtils.getDateString(file.lastModified()));
		} else if(len > 1) {
			mivIcon.setBackgroundResource(R.drawable.ico_file_unknown);
			mtvPath.setText(" Various folders");
			mtvType.setText(" Multi selected");
			mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);

			mContentsFrame.setVisibility(View.VISIBLE);
			mDateFrame.setVisibility(View.GONE);

			Message message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_CONTENTS_LOCAL_LIST, mFileList);
			m_oInfoHandler.sendMessageDelayed(message, 500);
		}

	}

	/**
	 * handleMessage runs on the Looper thread; both GET cases start a thread and return at once,
	 * and progress comes back as CHANGE messages.
	 */
	private class ContentsHandler extends Handler {
		public ContentsHandler() {	}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case INFO_ACTION_CHANGE_CONTENTS:
				onChangeSize();
				onChangeCount();
				break;
			case INFO_ACTION_END_CONTENTS:
				break;
			case INFO_ACTION_GET_CONTENTS_LOCAL:
				final FileHolder folderHolder = (FileHolder)msg.obj;
				if(folderHolder != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							File folder = new File(folderHolder.path);
							getSubFolders(folder);
							m_oInfoHandler.sendEmptyMessage(INFO_ACTION_END_CONTENTS);
						}
					}).start();
				}
				break;
			case INFO_ACTION_GET_CONTENTS_LOCAL_LIST:
				final List<FileHolder> itemList = (List<FileHolder>)msg.obj;
						if(itemList != null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									for(int i=0; i<itemList.size(); i++) {
										FileHolder item = itemList.get(i);
										File file = new File(item.path);
										// A selected folder adds only its children's counts; the
										// folder itself is not counted. Example: a.txt of 10 bytes
										// plus folder D holding b.txt of 5 bytes and an empty E
										// gives files 2, folders 1, size 15.
										if(file.isDirectory()) {
											getSubFolders(file);
										} else {
											mContentsFile++;
											mContentsSize += file.length();
											m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
										}
									}
									m_oInfoHandler.sendEmptyMessage(INFO_ACTION_END_CONTENTS);
								}
							}).start();
						}
				break;
			}
		}
	}

	/**
	 * Counts the non-hidden direct subfolders and files of folder, adds the file sizes, then
	 * recurses into each subfolder. A null result from listFiles counts as zero.
	 */
	private void getSubFolders(File folder) {

		File[] subFolders = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				File cmpath = new File(pathname.getAbsolutePath());
				// Names starting with '.' are rejected in both filters, so hidden entries and
				// everything beneath hidden folders are left out.
				return cmpath.getName().charAt(0) != '.'? cmpath.isDirectory() :false;
			}
		});

		File[] subFiles = folder.listFiles(new FileFilter(){
			@Override
			public boolean accept(File pathname) {
				File cmpath = new File(pathname.getAbsolutePath());
				return cmpath.getName().charAt(0) != '.' && !cmpath.isDirectory();
			}
		});

		int nContentsFolder = 0;
		int nContentsFile = 0;

		if(subFolders != null) {
			nContentsFolder = subFolders.length;
		}

		if(subFiles != null) {
			nContentsFile = subFiles.length;
		}

		mContentsFolder += nContentsFolder;
		mContentsFile +=nContentsFile;
		// One CHANGE message after the counts, then one per file size added, so the labels update
		// step by step during a long walk.
		m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);

		while(nContentsFile > 0) {
			mContentsSize += subFiles[nContentsFile-1].length();
			m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
			nContentsFile--;
		}

		// Recursion starts only after this level's file sizes are summed, so the walk is
		// depth-first from the last subfolder back to the first.
		while(nContentsFolder > 0) {
			getSubFolders(subFolders[nContentsFolder-1]);
			nContentsFolder--;
		}
	}

	private enum FILE_TYPE {
		FOLDER,
		FILE,
		MULTI
	}

	/**
	 * Compares the extension case-insensitively; FOLDER ignores ext, and extensions without their
	 * own artwork fall back to the generic thumbnail.
	 */
	private void setPreviewImage(FILE_TYPE type, String ext) {
		if(type == FILE_TYPE.FOLDER) {
			mivPreview.setBackgroundResource(R.drawable.filemanager_info_thumb_folder);
			mtvType.setText(" folder");

		} else if(type == FILE_TYPE.FILE) {
			if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
				mivPreview.setBackgroundResource(R.drawable.home_thumbnail_sample_word);
				mtvType.setText(" document file");

			} else if(ext.equalsIgnoreCase("pdf")) {
				mivPreview.setBackgroundResource(R.drawable.home_thumbnail_sample_pdf);
				mtvType.setText(" pdf file");

			} else if(ext.equalsIgnoreCase("hwp")) {
				mivPreview.setBackgroundResource(R.drawable.home_thumbnail_dummybg_wordpdf);
				mtvType.setText(" hwp file");

			} else if(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
				mivPreview.setBackgroundResource(R.drawable.home_thumbnail_sample_sheet);
				mtvType.setText(" sheet file");

			} else if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
				mivPreview.setBackgroundResource(R.drawable.home_thumbnail_sample_slide);
				mtvType.setText(" slide file");

			} else if(ext.equalsIgnoreCase("txt")) {
				mivPreview.setBackgroundResource(R.drawable.home_thumbnail_dummybg_txt);
				mtvType.setText(" text file");

			} else if(ext.equalsIgnoreCase("zip")) {
				mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);
				mtvType.setText(" zip file");

			} else if(ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")) {
				mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);
				mtvType.setText(" image file");

			} else if(ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("wmv")) {
				mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);
				mtvType.setText(" movie file");

			} else if(ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("mp3")) {
				mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);
				mtvType.setText(" music file");

			} else if(ext.equalsIgnoreCase("template")) {
				mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);
				mtvType.setText(" template file");

			} else {
				mivPreview.setBackgroundResource(R.drawable.home_ico_thumbnail_land_normal);
				mtvType.setText(" unknown file");
			}
		} else if(type == FILE_TYPE.MULTI) {
		}
	}

	private void onChangeSize() {
		// Shows the combined size of every file counted so far, formatted by
		// FileUtils.getSizeString.
		mtvSize.setText(" " + FileUtils.getSizeString(mContentsSize));
	}

	private void onChangeCount() {
		String strCount = mContext.getString(R.string.app_fileinfo_contents_folder);
		strCount += " : ";
		strCount += mContentsFolder;
		strCount += " / ";
		strCount += mContext.getString(R.string.app_fileinfo_contents_file);
		strCount += " : ";
		strCount += mContentsFile;
		mtvContents.setText(" " + strCount);
	}

}
