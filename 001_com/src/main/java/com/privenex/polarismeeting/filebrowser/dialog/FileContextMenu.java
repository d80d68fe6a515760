/*
 * Long-press menu for one local file or folder, shown in a CommonDialog with the entry's name as
 * title and no buttons. onContentView inflates every row and sets its label and this class as its
 * click handler. onInitialized then makes visible the rows that fit: rename, copy, move and delete
 * for a file, or rename alone for a folder. onClick turns a tap into a RenameDialog or a listener
 * call and always closes the menu afterwards.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;

public class FileContextMenu extends CommonDialog { 
	
    public enum MENU_LiST { FOLDER_RENAME, FILE_RENAME, INFO, COPY, MOVE, DELETE, CREATE_ROOM, MAX};

    private View m_oFolderRename = null;
    private View m_oFileRename = null;
    private View m_oInfo = null;
    private View m_oCopy = null;
    private View m_oMove = null;
    private View m_oDelete = null;
    private View m_oCreateRoom = null;
    
    /**
     * Only the constructor sets this, to false, so the local branches below are the ones that run.
     */
    private boolean m_bIsCloud = false;
    
    private BaseFileHolder mLocalHolder = null;
    private OnFileControllListener mListener = null;
    
    public FileContextMenu(Context context, BaseFileHolder holder, OnFileControllListener l) {
        super(context);
        m_bIsCloud = false;
        mLocalHolder = holder;
        mListener = l;
    }

	@Override
	protected View onContentView(View root) {
		// The root gets full width and vertical orientation, so the inflated rows stack under the
		// title.
		LinearLayout.LayoutParams oLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        root.setLayoutParams(oLayoutParams);
        ((LinearLayout)root).setOrientation(LinearLayout.VERTICAL);
        
		LinearLayout frame = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.context_file_control, null);
		m_oFolderRename = frame.findViewById(R.id.context_folder_rename);
		((TextView) m_oFolderRename.findViewById(R.id.function_name)).setText(R.string.context_menu_folder_rename);
		m_oFolderRename.setOnClickListener(this);
		
		m_oFileRename = frame.findViewById(R.id.context_file_rename);
		((TextView) m_oFileRename.findViewById(R.id.function_name)).setText(R.string.context_menu_file_rename);
		m_oFileRename.setOnClickListener(this);
		
		m_oInfo = frame.findViewById(R.id.context_info);
		((TextView) m_oInfo.findViewById(R.id.function_name)).setText(R.string.context_menu_info);
		m_oInfo.setOnClickListener(this);
		
		m_oCopy = frame.findViewById(R.id.context_copy);
		((TextView) m_oCopy.findViewById(R.id.function_name)).setText(R.string.context_menu_copy);
		m_oCopy.setOnClickListener(this);
		
		m_oMove = frame.findViewById(R.id.context_move);
		((TextView) m_oMove.findViewById(R.id.function_name)).setText(R.string.context_menu_move);
		m_oMove.setOnClickListener(this);
		
		m_oDelete = frame.findViewById(R.id.context_delete);
		((TextView) m_oDelete.findViewById(R.id.function_name)).setText(R.string.context_menu_delete);
		m_oDelete.setOnClickListener(this);
		
		m_oCreateRoom = frame.findViewById(R.id.context_create_room);
		((TextView) m_oCreateRoom.findViewById(R.id.function_name)).setText(R.string.context_menu_create_room);
		m_oCreateRoom.setOnClickListener(this);
		((ViewGroup) root).addView(frame);
		
		return root;
	}

	@Override
	protected int setButtonCount() {
		// With zero buttons, the rows themselves are the actions.
		return 0;
	}

	@Override
	protected String setTitleText() {
		// The title is the entry's name, for example "report.pdf".
		return  mLocalHolder.name;
	}

	@Override
	protected void onInitialized() {
		// Rows are only made visible here; rows not named keep the visibility set in the layout.
		// The divider of the last visible row is hidden so no line trails the list: delete for a
		// file, folder rename for a folder.
		if(!m_bIsCloud) {
			if(mLocalHolder.isFile){
				m_oFileRename.setVisibility(View.VISIBLE);
				m_oCopy.setVisibility(View.VISIBLE);
				m_oMove.setVisibility(View.VISIBLE);
				m_oDelete.setVisibility(View.VISIBLE);
				m_oDelete.findViewById(R.id.context_menu_line).setVisibility(View.GONE);
			}else{
				m_oFolderRename.setVisibility(View.VISIBLE);
				m_oFolderRename.findViewById(R.id.context_menu_line).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Both rename rows open the same RenameDialog, which gets the holder and the listener so
		// it can rename the entry itself.
		if(v.getId() == m_oFolderRename.getId() || v.getId() == m_oFileRename.getId()){
			if(!m_bIsCloud) {
				new com.privenex.polarismeeting.filemanager.dialog.RenameDialog(mContext, mLocalHolder, mListener).openDialog();
			}
		} else if(v.getId() == m_oInfo.getId()) {
			// info has no action
		} else if(v.getId() == m_oCopy.getId()) {
			// Copy, move and delete only notify the listener and pass it no holder.
			if(mListener != null)
				mListener.onCopyFile();
			
		} else if(v.getId() == m_oMove.getId()) {
			if(mListener != null){
				mListener.onMoveFile();
			}
		} else if(v.getId() == m_oDelete.getId()) {
			if(mListener != null)
				mListener.onDeleteFile();
			
		} else if(v.getId() == m_oCreateRoom.getId()) {
		}
	    // Every tap, including info and create room, ends here and closes the menu.
	    closeDialog();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
	}
}
