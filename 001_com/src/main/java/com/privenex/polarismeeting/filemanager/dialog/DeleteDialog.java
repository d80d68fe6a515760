/*
 * Confirmation dialog for deleting local or cloud files, chosen by the flag passed in. Each
 * constructor fills only one of the two holder lists, so the flag must match the constructor used.
 * The message shows the file count. The right button deletes local paths through
 * FileControl.deleteFile or passes cloud holders to a ProgressDialog with type 26. Any click then
 * closes the dialog.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.util.ArrayList;
import java.util.List;

public class DeleteDialog extends CommonDialog implements View.OnClickListener {

	private ArrayList<BaseFileHolder> mDeleteFiles = null;
	private Handler m_oHandler = null;
	private boolean m_bCloud = false;
	private View mContentView = null;


	private ArrayList<BaseFileHolder> m_arrHolders = null;
	private List<CloudFileHolder> m_arrCloudHolders = null;

	/**
	 * For local files: fills m_arrHolders only, so a_bCloud should be false.
	 */
	public DeleteDialog(Context a_oContext, boolean a_bCloud, ArrayList<BaseFileHolder> a_arrHolders, Handler a_oHandler )
	{
		super( a_oContext );
		m_bCloud = a_bCloud;
		m_arrHolders = a_arrHolders;
		m_oHandler = a_oHandler;
	}

	/**
	 * For cloud files: fills m_arrCloudHolders only, so a_bCloud should be true.
	 */
	public DeleteDialog(Context a_oContext, boolean a_bCloud, List<CloudFileHolder> a_arrHolders, Handler a_oHandler )
	{
		super( a_oContext );
		m_arrCloudHolders = a_arrHolders;
		m_bCloud = a_bCloud;
		m_oHandler = a_oHandler;
	}

	@Override
	protected View onContentView( View root )
	{
		// Inflates into the given root and keeps the view so onInitialized can find the message
		// text.
		mContentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_delete_files, (ViewGroup)root);
		return mContentView;
	}

	@Override
	protected void onInitialized()
	{
		String szMessage;
		if(m_bCloud)
		{
			// The file count fills the format string, e.g. 3 cloud holders put 3 into the message.
			szMessage = String.format(getContext().getString(R.string.viewer_popup_delete_file_sub), m_arrCloudHolders.size());
		}
		else{
			szMessage = String.format(getContext().getString(R.string.viewer_popup_delete_file_sub), m_arrHolders.size());
		}
		TextView oDeleteNumTextView = (TextView) mContentView.findViewById(R.id.viewer_popup_delete_file_progress_file_name_tv );
		oDeleteNumTextView.setText(szMessage);
	}

	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
			// The right button confirms the delete, while the left button only falls through to
			// closing.
			case R.id.popup_right_button:
			{
				if(m_bCloud)
					onCloudFileDelete();
				else
					onLocalFileDelete();
			}
			break;
			case R.id.popup_left_button:
				break;
		}
		// Runs for every click, so the dialog closes after confirm, cancel or any other id.
		closeDialog();
	}

	@Override
	protected String setTitleText()
	{
		return this.getContext().getResources().getString( R.string.viewer_popup_delete_file_title );
	}

	private void onLocalFileDelete()
	{
		// Copies each holder's path into an array of the same size for FileControl.deleteFile.
		String [] paths = new String[m_arrHolders.size()];
		for(int index = 0; index < m_arrHolders.size(); ++index) {
			paths[index] = m_arrHolders.get(index).path;
		}
		FileControl.deleteFile(paths, m_oHandler );
	}

	private void onCloudFileDelete()
	{
		// Cloud deletion runs inside a ProgressDialog with no target folder and type 26.
		new ProgressDialog(mContext, m_arrCloudHolders, null, m_oHandler, 26).openDialog();

	}

}
