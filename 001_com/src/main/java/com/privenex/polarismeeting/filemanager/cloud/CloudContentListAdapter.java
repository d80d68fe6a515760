/*
 * Adapter that shows one cloud folder as rows of CloudFileHolder, with an optional
 * CloudUpLinkHolder up-folder row first, and tracks which cloud files are selected. Selection
 * lives in two places: mSelectedFileList, the caller's list, changed in place, and
 * mSelectedFileArr, a map keyed by the cloud file id (privateKey, equal to contentFile). itemCheck
 * and allCheck flip a row's isCheck flag, and setSelectedItem keeps both stores in step. setItems
 * and setSortType rebuild row order through makeHolderList: up-link first, then folders, then
 * files. Subclasses change check box visibility and the built selection element through
 * isCheckVisible and createSelectedItem.
 */
package com.privenex.polarismeeting.filemanager.cloud;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.list.FileSortManager;
import com.privenex.polarismeeting.filebrowser.list.FileSortManager.FILE_SORT_TYPE;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CloudContentListAdapter extends BaseAdapter {

	protected Context					mContext 			= null;
	private Configuration 				mConfiguration 		= null;

	/**
	 * Rows in display order; getCloudItems returns this same list.
	 */
	protected List<CloudFileHolder>		mFileList			= new ArrayList<CloudFileHolder>();
	/**
	 * The caller's list, shared and edited in place. It may also hold local files, which the name
	 * duplicate check counts too.
	 */
	protected List<BaseListElement>		mSelectedFileList	= null;
	protected FILE_SORT_TYPE 			mSortType			= FILE_SORT_TYPE.NONE_SORT;

	/**
	 * Holds only cloud selections, keyed by contentFile.
	 */
	protected LinkedHashMap<String, BaseListElement> mSelectedFileArr;

	/**
	 * Seeds the map with the cloud files already in file_list and marks them as not newly added.
	 * Local entries stay in the shared list but not in the map. file_list must not be null.
	 */
	public CloudContentListAdapter( Context context, final List<BaseListElement> file_list){
		mContext = context;
		mSelectedFileList = file_list;
		mSelectedFileArr = new LinkedHashMap<String, BaseListElement>();

		BaseListElement oItem = null;
		FileInfoListElement oFileInfo = null;
		for ( int i = 0; i < file_list.size(); i++ ) {
			oItem = file_list.get(i);

			if ( oItem instanceof FileInfoListElement ) {
				oFileInfo = (FileInfoListElement)oItem;
				if ( oFileInfo.isCloudFile() ) {
					oFileInfo.setNewAdd(false);
					mSelectedFileArr.put(oFileInfo.privateKey, oFileInfo);
				}
			}
		}
	}

	public void setItems(List<CloudFileHolder> items) {
		if ( mFileList.size() > 0 ) {
			mFileList.clear();
		}

		mFileList.addAll(items);

		// Sorting happens before the redraw, so the first draw already shows the sorted order.
		makeHolderList();

		notifyDataSetChanged();
	}

	/**
	 * Neither addItem sorts or redraws; the caller must call notifyDataSetChanged.
	 */
	public void addItem(CloudFileHolder item) {
		if ( mFileList != null ) {
			mFileList.add(item);
		}
	}

	public void addItem(int position, CloudFileHolder item) {
		if ( mFileList != null ) {
			mFileList.add(position, item);
		}
	}

	/**
	 * Returns a new list with only the cloud entries of the shared selection, in their order.
	 */
	public List<BaseListElement> getSelectedItem() {
		List<BaseListElement> listCloudElement=new ArrayList<>();
    	BaseListElement element;
    	Iterator<BaseListElement> iterator = mSelectedFileList.iterator();
    	while (iterator.hasNext()) {
    		element = iterator.next();

    		if ( element instanceof FileInfoListElement ) {

    			FileInfoListElement infoElement = (FileInfoListElement)element;
    			if(infoElement.isCloudFile())
					listCloudElement.add(element);
			}
		}

		return listCloudElement;
	}

	@Override
	public int getCount() {
		return mFileList.size();
	}

	@Override
	public CloudFileHolder getItem(int location) {
		return mFileList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void onConfigurationChanged( Configuration newConfig ) {
		mConfiguration = newConfig;
		notifyDataSetChanged();
	}

	public void clear() {

		if ( mFileList != null ) {
			mFileList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so each branch below sets the visibility of every child it
		// uses.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filebrowser_list, null);
		}

		CloudFileHolder oCloudFile = getItem(position);

		ImageView oIcon = (ImageView) convertView.findViewById(R.id.filebrowser_list_item_file_list_icon);
		TextView oName = (TextView) convertView.findViewById(R.id.filebrowser_list_item_file_list_name_text);
		TextView oSize = (TextView) convertView.findViewById(R.id.filebrowser_list_item_file_list_size);
		TextView oTime = (TextView) convertView.findViewById(R.id.filebrowser_list_item_file_list_time);

		// 1. 아이콘 설정.
		// 2. Text 설정. ( 파일명, 크기, 시간 )
		if ( position == 0 && oCloudFile instanceof CloudUpLinkHolder) {
			oIcon.setImageResource(R.drawable.icon_file_folder_nosub);
			oName.setText(R.string.app_file_upfolder);
			oSize.setVisibility(View.GONE);
			oTime.setVisibility(View.GONE);
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				convertView.setOnDragListener(null);
			}

		} else {

			// contentType must be non-null here; the string "folder" picks the folder layout.
			if ( oCloudFile.contentType.equals("folder") ) {
				oIcon.setImageResource(R.drawable.icon_file_folder_nosub);
				oName.setText(oCloudFile.contentName);
				oSize.setVisibility(View.GONE);
				oTime.setVisibility(View.GONE);
			} else {
				String oExtension = CommonFile.getExtension(oCloudFile.contentName);
				CommonFile.setFileIcon(oIcon, oExtension);
				oName.setText(oCloudFile.contentName);
				if ( oCloudFile.contentSize != null ) {
					// contentSize is a decimal byte count held as a string.
					oSize.setText(FileControl.convertByteSize(new Long(oCloudFile.contentSize)));
				}

				String oTimeValue;
				if ( oCloudFile.contentDate != null ) {
					// contentDate is epoch milliseconds as a string, shown as date and time on two
					// lines in the device time zone.
					String state = "yyyy/MM/dd\nHH:mm";

					SimpleDateFormat sdf = new SimpleDateFormat(state);
					oTimeValue = sdf.format(new Date(Long.parseLong(oCloudFile.contentDate)));
					oTime.setText(oTimeValue);
				}

				oSize.setVisibility(View.VISIBLE);
				oTime.setVisibility(View.VISIBLE);

			}

			oName.setVisibility(View.VISIBLE);
		}

		FrameLayout oCheckBoxLayer = (FrameLayout)convertView.findViewById(R.id.file_list_check_layer);
		CheckBox oCheckBox = (CheckBox)convertView.findViewById(R.id.filebrowser_list_item_file_list_check);
		oCheckBoxLayer.setVisibility(View.VISIBLE);
		// The up-link row and folder rows never show a check box; file rows show one only if
		// isCheckVisible allows it.
		if ( position == 0 && oCloudFile instanceof CloudUpLinkHolder) {
			oCheckBoxLayer.setVisibility(View.GONE);
		}
		else {
			convertView.findViewById(R.id.file_item_layer).setSelected(oCloudFile.isCheck);
			oCheckBox.setChecked(oCloudFile.isCheck);

			if ( oCloudFile.contentType.equals("folder") ) {
				oCheckBoxLayer.setVisibility(View.GONE);
			}
			else {
				if ( isCheckVisible() ) {
					oCheckBoxLayer.setVisibility(View.VISIBLE);
				}
				else {
					oCheckBoxLayer.setVisibility(View.GONE);
				}
			}
		}

		// itemCheck reads this tag back to find which holder was tapped.
		convertView.setTag(oCloudFile);

		return convertView;
	}

	/**
	 * Hidden in the base adapter; subclasses return true where files may be picked.
	 */
	protected boolean isCheckVisible() {
		return false;
	}

	public List<CloudFileHolder> getCloudItems() {
		return mFileList;
	}

	public void setSortType(FILE_SORT_TYPE type) {
		mSortType = type;

		makeHolderList();

		notifyDataSetChanged();
	}

	protected void makeHolderList() {
		// Zero or one row needs no ordering.
		if ( mFileList.size() < 2 ) {
			return;
		}

		List<CloudFileHolder> oFolderList = new ArrayList<CloudFileHolder>();
		List<CloudFileHolder> oFileList = new ArrayList<CloudFileHolder>();

		Iterator<CloudFileHolder> listIterator = mFileList.iterator();
		CloudFileHolder oTempList;
		while(listIterator.hasNext()) {
			oTempList = listIterator.next();

			// The up-link is left out of sorting and put back at the top below.
			if ( oTempList instanceof CloudUpLinkHolder ) {
				continue;
			}

			if ( oTempList.contentType.equals("folder") ) {
				oFolderList.add(oTempList);
			}
			else {
				oFileList.add(oTempList);
			}
		}

		if ( oFolderList.size() > 0 ) {
			// Folders always sort by name, whatever mSortType is.
			Collections.sort(oFolderList, FileSortManager.getInstance().getCloudNameComparator());
		}

		if ( oFileList.size() < 1 ) {
			return;
		}

		if ( mSortType == FILE_SORT_TYPE.FILE_NAME
				|| mSortType == FILE_SORT_TYPE.FILE_NAME_ASC ) {

			Collections.sort(oFileList, FileSortManager.getInstance().getCloudNameComparator());
		}
		else if ( mSortType == FILE_SORT_TYPE.MODIFY_TIME
				|| mSortType == FILE_SORT_TYPE.MODIFY_TIME_ASC ) {
			Collections.sort(oFileList, FileSortManager.getInstance().getCloudModifyTimeComparator());
		}
		else if ( mSortType == FILE_SORT_TYPE.FILE_SIZE
				|| mSortType == FILE_SORT_TYPE.FILE_SIZE_ASC ) {
			Collections.sort(oFileList, FileSortManager.getInstance().getCloudSizeComparator());
		}
		else if ( mSortType == FILE_SORT_TYPE.FILE_TYPE
				|| mSortType == FILE_SORT_TYPE.FILE_TYPE_ASC ) {
			Collections.sort(oFileList, FileSortManager.getInstance().getCloudTypeComparator());
		}

		int nFileCount = oFileList.size() + oFolderList.size(); // 정렬하기 위한 파일 수
		// The first row is kept before clearing, so an up-link there returns to the top.
		CloudFileHolder oUpLinkHolder = mFileList.get(0);
		mFileList.clear();

		if ( oUpLinkHolder instanceof CloudUpLinkHolder ) {
			mFileList.add(oUpLinkHolder);
		}

		// The _ASC types keep the comparator's order. Every other type, NONE_SORT included, takes
		// the loop below, which reverses folders and files separately.
		if ( mSortType == FILE_SORT_TYPE.FILE_NAME_ASC
				|| mSortType == FILE_SORT_TYPE.FILE_SIZE_ASC
				|| mSortType == FILE_SORT_TYPE.FILE_TYPE_ASC
				|| mSortType == FILE_SORT_TYPE.MODIFY_TIME_ASC ) {

			mFileList.addAll(oFolderList);
			mFileList.addAll(oFileList);
		}
		else {
			// File 정렬
			for ( int i=0; i<nFileCount; i++ ) {
				if ( i < oFolderList.size() ) {
					mFileList.add(oFolderList.get(oFolderList.size() -1 - i));
				}
				else {
					mFileList.add(oFileList.get(nFileCount-1 - i));
				}
			}
		}
	}

	/**
	 * The view's tag must be its row's holder. Read-only rows ignore taps.
	 */
	public void itemCheck(View a_oView) {
		CloudFileHolder oItem = (CloudFileHolder)a_oView.getTag();

		if ( oItem != null && oItem.readonly != true ) {
			// A file can only be checked if no entry in the shared selection, local or cloud, has
			// the same name ignoring case; "Report.PDF" blocks "report.pdf". If one does, a toast
			// is shown and nothing changes.
			if ( oItem.isCheck == false ) {
				BaseListElement oBaseItem;
				FileInfoListElement oFileItem;
				Iterator<BaseListElement> iterator = mSelectedFileList.iterator();
				while (iterator.hasNext()) {
					oBaseItem = iterator.next();

					if ( oBaseItem instanceof FileInfoListElement ) {
						oFileItem = (FileInfoListElement)oBaseItem;
						if ( oFileItem.getName().equalsIgnoreCase(oItem.contentName) ) {
							SingleToast.showLongToast(mContext, R.string.viewer_livept_duplicate_file);
							return;
						}
					}
				}
			}

			// The flag flips before setSelectedItem, which reads it to choose whether to add or
			// remove.
			oItem.isCheck = !oItem.isCheck;
			setSelectedItem(oItem);

			notifyDataSetChanged();
		}
	}

	/**
	 * Looks only at the map, so items added through addSelectItem are not counted here.
	 */
	public boolean checkSelectItem(CloudFileHolder oItem) {
		boolean bCheck = false;
		
		if ( mSelectedFileArr != null && oItem != null ) {
			bCheck = mSelectedFileArr.containsKey(oItem.contentFile);
		}

		return bCheck;
	}

	/**
	 * Only file rows count; the up-link and folders are skipped. The same rule applies in
	 * getCheckCount, allCheck and getCheckAvailableCount.
	 */
	public List<CloudFileHolder> getCheckItems() {
		List<CloudFileHolder> oResult = new ArrayList<CloudFileHolder>();
		CloudFileHolder oItem;
		for ( int i = 0; i < mFileList.size(); i++ ) {
			oItem = mFileList.get(i);
			if ( oItem instanceof CloudUpLinkHolder
					|| oItem.contentType.equals("folder") ) {
				continue;
			}

			if ( oItem.isCheck ) {
				oResult.add(oItem);
			}
		}

		return oResult;
	}

	public int getCheckCount() {
		int nResult = 0;
		CloudFileHolder oItem;
		for ( int i = 0; i < mFileList.size(); i++ ) {
			oItem = mFileList.get(i);
			if ( oItem instanceof CloudUpLinkHolder
					|| oItem.contentType.equals("folder") ) {
				continue;
			}

			if ( oItem.isCheck ) {
				nResult++;
			}
		}

		return nResult;
	}

	/**
	 * Read-only rows still get the flag, but setSelectedItem leaves their selection entries
	 * untouched.
	 */
	public void allCheck(boolean a_bStatus) {
		CloudFileHolder oItem;

		for ( int i = 0; i < mFileList.size(); i++ ) {
			oItem = mFileList.get(i);
			if ( oItem instanceof CloudUpLinkHolder
					|| oItem.contentType.equals("folder") ) {
				continue;
			}

			oItem.isCheck = a_bStatus;
			setSelectedItem(oItem);
		}

		notifyDataSetChanged();
	}

	private void setSelectedItem(CloudFileHolder oItem) {
		// Entries are added only when absent from the map, so checking twice does not duplicate
		// them.
		if ( oItem.readonly != true ) {
			if ( oItem.isCheck == true ) {
				if ( mSelectedFileArr.containsKey(oItem.contentFile) == false ) {
					FileInfoListElement oFileInfo = createSelectedItem(oItem);
					mSelectedFileArr.put(oFileInfo.privateKey, oFileInfo);
					if ( mSelectedFileList.contains(oFileInfo) == false ) {
						mSelectedFileList.add(oFileInfo);
					}
				}
			}
			else {
				// If the id is not in the map, as after addSelectItem, the shared list is searched
				// by privateKey instead.
				BaseListElement oFileInfo = mSelectedFileArr.remove(oItem.contentFile);
				if ( oFileInfo == null ) {
					oFileInfo = findSelectedCloudElement(oItem.contentFile);
				}
				if ( mSelectedFileList.contains(oFileInfo) ) {
					mSelectedFileList.remove(oFileInfo);
				}
			}
		}
	}

	/**
	 * Returns the first cloud entry whose privateKey equals key, or null.
	 */
	private BaseListElement findSelectedCloudElement(String key) {
		if ( key == null ) {
			return null;
		}
		for ( BaseListElement oElement : mSelectedFileList ) {
			if ( oElement instanceof FileInfoListElement
					&& ((FileInfoListElement)oElement).isCloudFile()
					&& key.equals(((FileInfoListElement)oElement).privateKey) ) {
				return oElement;
			}
		}
		return null;
	}

	/**
	 * Adds to the shared list and checks the holder, but leaves the map and the redraw to the
	 * caller.
	 */
	public FileInfoListElement addSelectItem(CloudFileHolder oItem) {
		FileInfoListElement oFileInfo = null;
		if ( mSelectedFileList != null && oItem != null ) {
			oFileInfo = createSelectedItem(oItem);
			if ( mSelectedFileList.contains(oFileInfo) == false ) {
				mSelectedFileList.add(oFileInfo);
			}

			oItem.isCheck = true;
		}

		return oFileInfo;
	}

	/**
	 * The id and privateKey both come from contentFile, which lets the map and
	 * findSelectedCloudElement match the entry back to its row.
	 */
	protected FileInfoListElement createSelectedItem(CloudFileHolder oItem) {
		FileInfoListElement oFileInfo = new FileInfoListElement();
		oFileInfo.setCloud(true);
		oFileInfo.setCloudName(oItem.cloudName);
		oFileInfo.setId(oItem.contentFile);
		oFileInfo.setName(oItem.contentName);
		if ( oItem.contentSize != null ) {
			oFileInfo.setSize(new Long(oItem.contentSize));
		}

		String oTimeValue;
		if ( oItem.contentDate != null ) {
			String state = "yyyy/MM/dd\nHH:mm";

			SimpleDateFormat sdf = new SimpleDateFormat(state);
			oTimeValue = sdf.format(new Date(Long.parseLong(oItem.contentDate)));
			oFileInfo.setDate(oTimeValue);
		}

		oFileInfo.setExportCloud(oFileInfo.isCloudFile());
		// The export target is the file's cloud parent folder and path, taken from the holder.
		oFileInfo.setExportCloudId(oItem.cloudParentFolderId);
		oFileInfo.setExportCloudName(oFileInfo.getCloudName());
		oFileInfo.setExportPath(oItem.cloudPath);

		oFileInfo.privateKey = oItem.contentFile;

		return oFileInfo;
	}

	/**
	 * Counts the rows allCheck would change, so callers can compare it with getCheckCount.
	 */
	public int getCheckAvailableCount() {
		int nResult = 0;
		CloudFileHolder oItem;
		for ( int i = 0; i < mFileList.size(); i++ ) {
			oItem = mFileList.get(i);
			if ( oItem instanceof CloudUpLinkHolder
					|| oItem.contentType.equals("folder") ) {
				continue;
			}

			nResult++;
		}

		return nResult;
	}

	public boolean isFolderItemCheck() {
		boolean bFolderCheck = false;
		List<CloudFileHolder> oCheckItems = getCheckItems();
        for ( CloudFileHolder oItem : oCheckItems ) {
			if ( oItem.contentType.equals("folder") ) {
				bFolderCheck = true;
				break;
			}
		}

		return bFolderCheck;
	}
}
