/*
 * Builds the edit-mode action bar, which holds a count label and buttons for exit, copy, move,
 * email, upload, download and delete. Which buttons appear depends on the tree type set before
 * createView, so setTreeType must be called before the manager shows the bar. Exit goes to an
 * OnEditActionBarListener, and the file operations go to an OnFileControllListener. destroyView
 * keeps the listeners, and release clears them separately.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filebrowser.dialog.FileInfoDialog;
import com.privenex.polarismeeting.filebrowser.listener.OnEditActionBarListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;

import java.util.List;

public class FileBrowserEditActionBar extends BaseActionBar implements View.OnClickListener
{

	private Context mContext = null;

	private LinearLayout mExitBtn = null;
	private ImageButton mCopyBtn = null;
	private ImageButton mMoveBtn = null;
	private ImageButton mEmailBtn = null;
	private ImageButton mUploadBtn = null;
	private ImageButton mDownloadBtn = null;
	private ImageButton mDeleteBtn = null;
	private ImageView mUploadBtnseparator = null;
	private OnFileControllListener mControllListener = null;
	private OnEditActionBarListener mActionBarListener = null;
	private TextView mCountText = null;
	/**
	 * Held by reference and handed to FileInfoDialog when the info id is clicked.
	 */
	private List<FileHolder> mChkedList = null;

	/** 파일브라우저 트리 타입 로컬인지 클라우드인지? */
	private FileBrowserActivity.TREE_TYPE mTreeType = FileBrowserActivity.TREE_TYPE.LOCAL;

	public FileBrowserEditActionBar(Context context)
	{
		mContext = context;
	}

	@Override
	public View createView()
	{
		// Every widget field is assigned here, so setCount and the visibility rules need
		// createView to have run first.
		mLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_app_filebrowser_edit_actionbar, null);

		mCountText = (TextView)mLayout.findViewById(R.id.file_edit_actionbar_text);

		mExitBtn = (LinearLayout)mLayout.findViewById(R.id.file_edit_actionbar_exit);
		mCopyBtn = (ImageButton)mLayout.findViewById(R.id.file_edit_actionbar_copy);
		mMoveBtn = (ImageButton)mLayout.findViewById(R.id.file_edit_actionbar_move);
		mEmailBtn = (ImageButton)mLayout.findViewById(R.id.file_edit_actionbar_email);
		mUploadBtn = (ImageButton)mLayout.findViewById(R.id.file_edit_actionbar_upload);
		mDownloadBtn = (ImageButton)mLayout.findViewById(R.id.file_edit_actionbar_download);
		mDeleteBtn = (ImageButton)mLayout.findViewById(R.id.file_edit_actionbar_delete);

		mUploadBtnseparator = (ImageView)mLayout.findViewById(R.id.file_edit_actionbar_upload_separator);

		mExitBtn.setOnClickListener(this);
		mCopyBtn.setOnClickListener(this);
		mMoveBtn.setOnClickListener(this);
		mEmailBtn.setOnClickListener(this);
		mUploadBtn.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);

		// Visibility is set on each button's parent, so the surrounding container is hidden along
		// with the button. Cloud trees hide email and upload and show download. Local trees show
		// email and upload and hide download. Copy, move and delete are visible in both.
		if (mTreeType == FileBrowserActivity.TREE_TYPE.CLOUD)
		{
			((View)mCopyBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mMoveBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mEmailBtn.getParent()).setVisibility(View.GONE);
			((View)mUploadBtn.getParent()).setVisibility(View.GONE);
			((View)mDownloadBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mDeleteBtn.getParent()).setVisibility(View.VISIBLE);
		}
		else if (mTreeType == FileBrowserActivity.TREE_TYPE.LOCAL)
		{
			((View)mCopyBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mMoveBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mEmailBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mUploadBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mDownloadBtn.getParent()).setVisibility(View.GONE);
			((View)mDeleteBtn.getParent()).setVisibility(View.VISIBLE);
		}

		return mLayout;
	}

	@Override
	public void destroyView()
	{
	}

	public void release()
	{
		mControllListener = null;
		mActionBarListener = null;
	}

	@Override
	public void onClick(View v)
	{
		// Each id is compared in turn. The exit id goes to the edit listener and the info id opens
		// a dialog directly. The other ids call the matching OnFileControllListener method when a
		// listener is set.
		if (v.getId() == R.id.file_edit_actionbar_exit)
		{
			if (mActionBarListener != null)
			{
				mActionBarListener.onEditActionBarFinish();
			}
		}
		else if (v.getId() == R.id.file_edit_actionbar_copy)
		{
			if (mControllListener != null)
			{
				mControllListener.onCopyFile();
			}
		}
		else if (v.getId() == R.id.file_edit_actionbar_move)
		{
			if (mControllListener != null)
			{
				mControllListener.onMoveFile();
			}
		}
		else if (v.getId() == R.id.file_edit_actionbar_email)
		{
			if (mControllListener != null)
			{
				mControllListener.onEmailFile();
			}
		}
		else if (v.getId() == R.id.file_edit_actionbar_delete)
		{
			if (mControllListener != null)
			{
				mControllListener.onDeleteFile();
			}
		}
		else if (v.getId() == R.id.file_edit_actionbar_info)
		{
			// The dialog receives whatever list was last passed to setCheckedList, which is null
			// if none was set.
			FileInfoDialog oFileInfoDialog = new FileInfoDialog(mContext, mChkedList);
			oFileInfoDialog.openDialog();
		}
		else if (v.getId() == R.id.file_edit_actionbar_upload)
		{
			if (mControllListener != null)
			{
				mControllListener.onUploadFile();
			}
		}
		else if (v.getId() == R.id.file_edit_actionbar_download)
		{
			if (mControllListener != null)
			{
				mControllListener.onDownloadFile();
			}
		}
	}

	public void setOnFileControllListener(OnFileControllListener l)
	{
		mControllListener = l;
	}

	public void setCount(int a_nCount)
	{
		// Example: setCount(3) passes 3 as the single format argument of the app_file_check_count
		// string. Calling this before createView fails because mCountText is still null.
		String szCount = String.format(mContext.getString(R.string.app_file_check_count), a_nCount);
		mCountText.setText(szCount);
	}

	public void setCheckedList(List<FileHolder> a_oChkedList)
	{
		mChkedList = a_oChkedList;
	}

	public void setOnEditActionBarListener(OnEditActionBarListener l)
	{
		mActionBarListener = l;
	}

	public void setTreeType(FileBrowserActivity.TREE_TYPE a_eTreeType)
	{
		// The tree type is read only in createView, so changing it after the bar is shown has no
		// effect until the view is created again.
		mTreeType = a_eTreeType;
	}

	@Override
	public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType()
	{
		// Returns null rather than a list type.
		return null;
	}
}
