/*
 * Inflates a row of file edit buttons (copy, move, email, delete, upload, download) into a given
 * root and forwards each click to an OnFileControllListener. createView must run first, since it
 * fills the button fields, adjusts them for a cloud tree and starts them all disabled. The two
 * setEnabled overloads then follow the caller's selection state, and destroyView drops the
 * listener so later clicks do nothing.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.filebrowser.base.BaseLayout;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;

public class FileEditControllView implements BaseLayout, OnClickListener {
	
	private Context mContext = null;
	private OnFileControllListener mListener = null;
	
	private View mCopyButton = null;
	private View mMoveButton = null;
	private View mEmailButton = null;
	private View mDeleteButton = null;
	private View mUploadButton = null;
	private View mDownloadButton = null;

	public FileEditControllView(Context context, OnFileControllListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public void createView(View root, TREE_TYPE type) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With a non-null parent, inflate attaches the layout to root and returns root, so the
		// lookups below search the whole root.
		View view = inflater.inflate(R.layout.include_file_edit_menu, (ViewGroup) root);

		mCopyButton = view.findViewById(R.id.file_edit_menu_copy_button);
		mCopyButton.setOnClickListener(this);
		mMoveButton = view.findViewById(R.id.file_edit_menu_move_button);
		mMoveButton.setOnClickListener(this);
		mEmailButton = view.findViewById(R.id.file_edit_menu_email_button);
		mEmailButton.setOnClickListener(this);
		mDeleteButton = view.findViewById(R.id.file_edit_menu_delete_button);
		mDeleteButton.setOnClickListener(this);
		mUploadButton = view.findViewById(R.id.file_edit_menu_upload_button);
		mUploadButton.setOnClickListener(this);
		mDownloadButton = view.findViewById(R.id.file_edit_menu_download_button);
		mDownloadButton.setOnClickListener(this);

		// In a cloud tree, email and upload are hidden and download is forced visible; a local
		// tree keeps the visibilities from the layout.
		if(type == TREE_TYPE.CLOUD){
			mEmailButton.setVisibility(View.GONE);
			mUploadButton.setVisibility(View.GONE);
			mDownloadButton.setVisibility(View.VISIBLE);
		}
		
		// Nothing is enabled until a caller reports a selection.
		setEnabled(false);
	}

	@Override
	public void destroyView() {
		mListener = null;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.file_edit_menu_copy_button:
				if(mListener != null){
					mListener.onCopyFile();
				}
				break;
				
			case R.id.file_edit_menu_move_button:
				if(mListener != null){
					mListener.onMoveFile();
				}
				break;
				
			case R.id.file_edit_menu_email_button:
				if(mListener != null){
					mListener.onEmailFile();
				}
				break;
				
			case R.id.file_edit_menu_upload_button:
				if(mListener != null){
					mListener.onUploadFile();
				}
				break;
				
			case R.id.file_edit_menu_download_button:
				if(mListener != null){
					mListener.onDownloadFile();
				}
				break;
				
			case R.id.file_edit_menu_delete_button:
				if(mListener != null){
					mListener.onDeleteFile();
				}
				break;
		}
	}
	
	/**
	 * The null checks let this run before createView, in which case it changes nothing.
	 */
	public void setEnabled(boolean enabled){
		
		if(mCopyButton != null){
			mCopyButton.setEnabled(enabled);
		}
		
		if(mMoveButton != null){
			mMoveButton.setEnabled(enabled);
		}
		
		if(mEmailButton != null){
			mEmailButton.setEnabled(enabled);
		}
		
		if(mDeleteButton != null){
			mDeleteButton.setEnabled(enabled);
		}
		
		if(mUploadButton != null){
			mUploadButton.setEnabled(enabled);
		}
		
		if(mDownloadButton != null){
			mDownloadButton.setEnabled(enabled);
		}
	}
	
	/**
	 * Folder-aware variant: with enabled true and a_bCheckFolder false, every button is on. Once
	 * a_bCheckFolder is true, only delete stays enabled, whatever enabled is. With both false,
	 * everything is off.
	 */
	public void setEnabled(boolean enabled, boolean a_bCheckFolder){
		
		if(mCopyButton != null){
			mCopyButton.setEnabled(enabled && !a_bCheckFolder);
		}
		
		if(mMoveButton != null){
			mMoveButton.setEnabled(enabled && !a_bCheckFolder);
		}
		
		if(mEmailButton != null){
			mEmailButton.setEnabled(enabled && !a_bCheckFolder);
		}
		
		if(mDeleteButton != null){
			mDeleteButton.setEnabled(enabled || a_bCheckFolder);
		}
		
		if(mUploadButton != null){
			mUploadButton.setEnabled(enabled && !a_bCheckFolder);
		}
		
		if(mDownloadButton != null){
			// Equivalent to enabled && !a_bCheckFolder, the same rule as the other non-delete
			// buttons.
			mDownloadButton.setEnabled(!enabled || a_bCheckFolder? false : true );
		}
	}

}
