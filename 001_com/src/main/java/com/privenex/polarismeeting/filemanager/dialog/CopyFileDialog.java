/*
 * Shows a full-screen folder picker that copies or moves files: type 22 means copy, and any other
 * type uses the move layout. It starts in the folder of the first given file and lists subfolders
 * through CopyFileAdapter. As the user taps rows, it keeps the chosen folder in mFolderPath. The
 * action bar's done button calls back into onDoneClick. That call either hands every file path and
 * the target folder to a ProgressDialog, or in multi mode sends the shown folder name to the
 * handler.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filemanager.actionbar.FileBrowserDialogActionBar;
import com.privenex.polarismeeting.filemanager.actionbar.listener.OnFileBrowserDialogActionBarListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CopyFileDialog extends DocViewDialog implements OnFileBrowserDialogActionBarListener {

	private Context mContext = null;
	private	Handler mHandler = null;

	private LayoutInflater mInflater = null;
	private Dialog mDialog = null;

	private FileHolder mHolder = null;
	private List<FileHolder> mHolderList = new ArrayList<FileHolder>();
	private String mFolderPath = null;
	private String mInitMovePath = null;

	private LinearLayout frame = null;
	private TextView folderName = null;
	private ListView listview = null;
	private CopyFileAdapter adapter = null;

	private ActionBarManager mActionBarManager = null;
	private FileBrowserDialogActionBar mActionBar = null;

	/**
	 * Selected files keyed by path; it is read only when isMulti is true.
	 */
	private LinkedHashMap<String, FileHolder> mSeletedFileArr = null;
	private boolean isMulti = false;
	/**
	 * 22 selects copy and 21 is the move type checked on row clicks; the constructor always
	 * overwrites this default.
	 */
	private int mEditType = 22;

	public CopyFileDialog(Context aContext, List<FileHolder> a_oFileHolders, Handler aHandler, int aType) {
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mHandler = aHandler;
		// The list must not be empty; the first holder decides the starting folder.
		mHolder = a_oFileHolders.get(0);
		// The parent folder of the first file, e.g. "/sdcard/Docs/a.txt" gives "/sdcard/Docs"; the
		// path must contain "/".
		mFolderPath = mHolder.path.substring(0, mHolder.path.lastIndexOf("/"));
		// The starting folder is kept so the move button can be disabled again when the user
		// returns to it.
		mInitMovePath = mFolderPath;
		mHolderList = a_oFileHolders;

		mEditType = aType;
		isMulti = false;
	}

	/*************************************************************************
	 * Copy File Dialog
	************************************************************************/
	@Override
	public Dialog openDialog() {

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(false);

		if(mEditType == 22) {
			frame = (LinearLayout) mInflater.inflate(R.layout.popup_file_copy_folder, null);
			mDialog.setContentView(frame);

			View actionbarLayer = frame.findViewById(R.id.file_edit_actionbar_layer);
			mActionBarManager = new ActionBarManager(mDialog.getContext(), actionbarLayer);
			mActionBar = new FileBrowserDialogActionBar(mDialog.getContext());
			mActionBar.createView();
			mActionBar.setOnDoneClickListener(this);
			mActionBarManager.show(mActionBar);

			mActionBar.setTextDoneButton(R.string.copy);

			folderName = (TextView) frame.findViewById(R.id.viewer_popup_copy_file_folder_name);
			listview = (ListView) frame.findViewById(R.id.viewer_popup_copy_file_folder_list);
		}
		else {
			frame = (LinearLayout) mInflater.inflate(R.layout.popup_file_move_folder, null);
			mDialog.setContentView(frame);

			View actionbarLayer = frame.findViewById(R.id.file_edit_actionbar_layer);
			mActionBarManager = new ActionBarManager(mDialog.getContext(), actionbarLayer);
			mActionBar = new FileBrowserDialogActionBar(mDialog.getContext());
			mActionBar.createView();
			mActionBar.setOnDoneClickListener(this);
			mActionBarManager.show(mActionBar);

			mActionBar.setTextDoneButton(R.string.move);
			mActionBar.setDoneEnable(false);		// move의 경우 초기 폴더생성시 옮길 폴더가 현재폴더기 때문에 move Disable

			folderName = (TextView) frame.findViewById(R.id.viewer_popup_move_file_folder_name);
			listview = (ListView) frame.findViewById(R.id.viewer_popup_move_file_folder_list);
		}

		// Stretches the window to the full screen for both layouts.
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		adapter = new CopyFileAdapter(mContext, mFolderPath);
		folderName.setText(mFolderPath);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FileHolder holder = (FileHolder) adapter.getItem(position);
				if(holder != null) {

					// For a move, clicking a row whose path matches, case ignored, one of the
					// files being moved returns early, so the user cannot enter a folder that is
					// itself being moved.
					if(mEditType == 21) {
						if(isMulti) {
							Iterator<Map.Entry<String, FileHolder>> itr = mSeletedFileArr.entrySet().iterator();
							while(itr.hasNext()) {
								Map.Entry<String, FileHolder> entry = itr.next();
								String path =  entry.getKey();

								if(path.equalsIgnoreCase(holder.path)) {
									return;
								}
							}
						}
						else {
							for(FileHolder selected : mHolderList) {
								if(selected.path.equalsIgnoreCase(holder.path)) {
									return;
								}
							}
						}

						if(mInitMovePath != null) {
							// Enables done only when the tapped folder differs from the start;
							// starting in "/sdcard/Docs", tapping "..." to "/sdcard" enables it,
							// and going back into Docs disables it.
							mActionBar.setDoneEnable(mInitMovePath.equals(holder.path) ? false : true);
						}
					}

					// The target is updated before the adapter navigates, so onDoneClick always
					// uses the folder currently shown.
					mFolderPath = holder.path;
					folderName.setText(holder.path);
					// The adapter takes the new path from the clicked view's tag, not from this
					// holder.
					adapter.moveFolder(position, view);
				}
			}
		});

		// Turning touch-outside cancel on also makes the dialog cancelable again, overriding the
		// earlier setCancelable(false), so Back and an outside touch both dismiss it.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		return mDialog;
	}

	@Override
	public void closeDialog() {
		// Does nothing before openDialog, since isShowing reports false while mDialog is null.
		if(isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return (mDialog == null) ? false : mDialog.isShowing();
	}

	/*************************************************************************
	 * Listener
	************************************************************************/

	@Override
	public void onDoneClick() {
		if(!isMulti) {
			
			// Collects the path of every file passed to the constructor, in list order.
			String[] arrPath = new String[mHolderList.size()];
			
			for(int i=0; i<arrPath.length; i++){
				arrPath[i] = mHolderList.get(i).path;
			}
			
			// The progress dialog receives the edit type, so it knows whether to copy or move into
			// mFolderPath.
			new ProgressDialog(mContext, arrPath, mFolderPath, mHandler, mEditType).openDialog();
		}
		else {
			Message msg = new Message();
			// 3300070 is sent for copy and 3300130 for any other type.
			msg.what = (mEditType == 22) ? 3300070 : 3300130;
			// The label text mirrors mFolderPath, since both are set together on open and on each
			// click.
			msg.obj = folderName.getText().toString();
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onSelectAccount(CloudServiceListItem oItem) {
	}

}
