/*
 * Cloud list adapter that changes its filtering and checking by dialog type. For PDF, cloud copy,
 * move and upload dialogs it keeps only folder rows and hides check boxes. In ADDFILE_VIEW it
 * marks files that were already selected when the adapter was built as read-only, and flags new
 * picks as newly added.
 */
package com.privenex.polarismeeting.filemanager.cloud;

import android.content.Context;

import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.List;

public class CloudContentEditListAdapter extends CloudContentListAdapter {

	private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.NONE;

	public CloudContentEditListAdapter(Context context, FILE_BROWSER_DIALOG_TYPE type, List<BaseListElement> file_list) {
		super(context, file_list);
		mDialogType = type;
	}

	/**
	 * Leaves the type at NONE, so no rows are filtered and no rows are made read-only.
	 */
	public CloudContentEditListAdapter(Context context, List<BaseListElement> file_list) {
		super(context, file_list);
	}

	@Override
	public void setItems(List<CloudFileHolder> items) {
		// Unlike the base class, makeHolderList is not called, so rows stay in the order given.
		if ( mFileList.size() > 0 ) {
			mFileList.clear();
		}

		FileInfoListElement oFileInfo = null;
		// Rows with a null contentType pass the folder filter and are kept.
		for (CloudFileHolder item : items) {
			// PDF 변환시 폴더가 아닌 경우에는 모두 제외합니다.
			if ((mDialogType == FILE_BROWSER_DIALOG_TYPE.PDF
					|| mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY
					|| mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE
					|| mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD)
					&& item.contentType != null
					&& !item.contentType.equals("folder")) {

				continue;
			}

			// The selection map is keyed by contentFile, so a row comes back checked when its id
			// is already selected.
			if ( mSelectedFileArr.containsKey(item.contentFile) ) {
				item.isCheck = true;
				oFileInfo = (FileInfoListElement) mSelectedFileArr.get(item.contentFile);
				// The constructor clears the new-add flag on seeded selections, so only those
				// become read-only. Files picked in this dialog keep their check box usable.
				if ( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW
						&& oFileInfo.isNewAdd() == false ) {
					item.readonly = true;
				}
			}
			else {
				item.isCheck = false;
			}
			mFileList.add(item);
		}

		notifyDataSetChanged();
	}

	@Override
	protected boolean isCheckVisible() {
		// False for the four types whose lists are folder-only.
		return (mDialogType != FILE_BROWSER_DIALOG_TYPE.PDF
					&& mDialogType != FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD
					&& mDialogType != FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY
					&& mDialogType != FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE);
	}

	@Override
	protected FileInfoListElement createSelectedItem(CloudFileHolder item) {
		FileInfoListElement oItem = super.createSelectedItem(item);
		if ( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW ) {
			// Marks picks made in this dialog, so a later setItems does not lock them as
			// read-only.
			oItem.setNewAdd(true);
		}
		return oItem;
	}
}
