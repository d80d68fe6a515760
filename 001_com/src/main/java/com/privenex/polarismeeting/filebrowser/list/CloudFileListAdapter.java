/*
 * Shows a cloud folder's listing as list rows, keeping its own sorted copy of the holders and
 * their check state. setItems and setSortType both run makeHolderList, which puts the up-link
 * first, then folders, then files, in ascending or reversed comparator order. Only plain files can
 * be checked: the up-link and folders never show a check box and are skipped by every counting and
 * selection method. Each notifyDataSetChanged also calls the registered check listener, so counts
 * shown elsewhere refresh after every change.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CloudFileListAdapter extends BaseAdapter implements View.OnClickListener {

	Context mContext = null;

	private List<CloudFileHolder> mFileList = new ArrayList<CloudFileHolder>();
	/**
	 * Called with a null button and false after every data change, so its arguments carry nothing
	 * and it has to query this adapter for counts.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListener = null;
	
	/**
	 * Null until onConfigurationChanged is called; until then the name editor keeps its layout
	 * width.
	 */
	private Configuration mConfiguration = null;

	public CloudFileListAdapter(Context _context) {
		mContext = _context;
	}

	/**
	 * Copies the entries into this adapter's own list, so later changes to the caller's list do
	 * not show here, then reorders them with the current sort type.
	 */
	public void setItems(List<CloudFileHolder> _itemList) {
		if (mFileList.size() > 0)
			mFileList.clear();

		mFileList.addAll(_itemList);
		makeHolderList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFileList.size();
	}

	@Override
	public CloudFileHolder getItem(int position) {
		return mFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the new orientation so getView resizes the name editor on the next redraw.
	 */
	public void onConfigurationChanged(Configuration _newconfig) {
		mConfiguration = _newconfig;
		notifyDataSetChanged();
	}
	
	public void clear() {
		if (mFileList != null) {
			mFileList.clear();
		}
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_filebrowser_list, null);
		}

		CloudFileHolder holder = getItem(position);

		CheckBox chkSelect = (CheckBox) convertView.findViewById(R.id.app_item_file_list_check);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.app_item_file_list_icon);
		EditText etName = (EditText) convertView.findViewById(R.id.app_item_file_list_name_edit);
		TextView tvName = (TextView) convertView.findViewById(R.id.app_item_file_list_name_text);
		TextView tvSize = (TextView) convertView.findViewById(R.id.app_item_file_list_size);
		TextView tvDate = (TextView) convertView.findViewById(R.id.app_item_file_list_time);
		
		// Widths are scaled by G.getDensity, e.g. 248 times 2.0 gives 496 px in portrait; any
		// other orientation leaves the current params.
		if (mConfiguration != null) {
			float density = G.getDensity(mContext);
			
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(416 * density), FrameLayout.LayoutParams.WRAP_CONTENT);
				etName.setLayoutParams(lp);
			} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(248 * density), FrameLayout.LayoutParams.WRAP_CONTENT);
				etName.setLayoutParams(lp);
			}
		}

		chkSelect.setFocusable(false); //CheckBox의 Focus를 방지한다.
		chkSelect.setOnClickListener(this);

		/**
		 * [요청] Up Folder 를 상위폴더를 표시해준다.
		 */
		// 맨 첫아이템을 UpFolder로 설정한다.
		if (position == 0 && holder instanceof CloudUpLinkHolder) {
			ivIcon.setBackgroundResource(R.drawable.ico_folder_upfolder);
			tvName.setText(R.string.app_file_upfolder);
			tvSize.setVisibility(View.GONE);
			tvDate.setVisibility(View.GONE);
			chkSelect.setVisibility(View.GONE);
			convertView.findViewById(R.id.item_file_listview_file_frame).setSelected(false);
		} else {
			chkSelect.setOnClickListener(this);
			chkSelect.setChecked(holder.isCheck);
			convertView.findViewById(R.id.item_file_listview_file_frame).setSelected(holder.isCheck);
			// The tag lets onClick find which holder the tapped check box belongs to.
			chkSelect.setTag(holder);

			// 파일일 경우 표시해야 할 항목들을 표시해준다.
			if (holder.contentType.equals("folder")) {
				ivIcon.setBackgroundResource(R.drawable.ico_folder);
				tvName.setText(holder.contentName);
				tvSize.setVisibility(View.GONE);
				tvDate.setVisibility(View.GONE);
				chkSelect.setVisibility(View.GONE);
			} else {
				CommonFile.setFileIcon(ivIcon, CommonFile.getExtension(holder.contentName));
				tvName.setText(holder.contentName);
				// contentSize must be a decimal string of bytes; a non-numeric value throws
				// NumberFormatException here.
				if(holder.contentSize != null)
					tvSize.setText(FileControl.convertByteSize(new Long(holder.contentSize).longValue()));
				else
					tvSize.setText("");
				
				// contentDate is parsed as epoch milliseconds and shown on two lines, date then
				// time, in the device's default time zone.
				if(holder.contentDate != null)
					tvDate.setText(new SimpleDateFormat("yyyy/MM/dd\nHH:mm").format(new Date(Long.parseLong(holder.contentDate))));
				else
					tvDate.setText("");
				tvSize.setVisibility(View.VISIBLE);
				tvDate.setVisibility(View.VISIBLE);
				chkSelect.setVisibility(View.VISIBLE);
			}

			// The edit field is hidden on every bind, so each row shows the text name.
			if (etName != null) {
				etName.setVisibility(View.GONE);
			}

			tvName.setVisibility(View.VISIBLE);

		}

		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.app_item_file_list_check:
				CloudFileHolder Holder = (CloudFileHolder)v.getTag();
				Holder.isCheck = ((CheckBox)v).isChecked();
				notifyDataSetChanged();
				break;
		}
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener _listener) {
		mCheckListener = _listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		if (mCheckListener != null) {
			mCheckListener.onCheckedChanged(null, false);
		}
	}

	/**
	 * Counts rows that could be checked, which is everything except the up-link and folders; with
	 * an up-link, two folders and three files this returns 3.
	 */
	public int getCheckAvailableCount() {
		int count = 0;

		for (CloudFileHolder f : mFileList) {
			if (!(f instanceof CloudUpLinkHolder) && !f.contentType.equals("folder")) {
				count++;
			}
		}

		return count;
	}

	public int getCheckCount() {
		int count = 0;

		for (CloudFileHolder f : mFileList) {
			if (!(f instanceof CloudUpLinkHolder) && !f.contentType.equals("folder")) {
				if (f.isCheck) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Sets every checkable file at once; folders and the up-link keep their state.
	 */
	public void allCheck(boolean _isCheck) {
		for (CloudFileHolder f : mFileList) {
			if (!(f instanceof CloudUpLinkHolder) && !f.contentType.equals("folder")) {
				f.isCheck = _isCheck;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns a new list, in display order, of the checked plain files.
	 */
	public List<CloudFileHolder> getCheckItems() {
		List<CloudFileHolder> list = new ArrayList<CloudFileHolder>();

		for (CloudFileHolder f : mFileList) {
			if (!(f instanceof CloudUpLinkHolder) && !f.contentType.equals("folder")) {
				if (f.isCheck) {
					list.add(f);
				}
			}
		}

		return list;
	}

	/**
	 * Sets both the file comparator and the direction used in makeHolderList; NONE_SORT leaves
	 * files in their given order before the reversal.
	 */
	private FileSortManager.FILE_SORT_TYPE mSortType = FileSortManager.FILE_SORT_TYPE.NONE_SORT;

	public void setSortType(FileSortManager.FILE_SORT_TYPE sortType) {
		mSortType = sortType;
		makeHolderList();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds mFileList from itself: the up-link first, then folders sorted by name, then files
	 * sorted by the chosen comparator. The _ASC types keep comparator order; every other type,
	 * NONE_SORT included, reverses both groups. If several up-link holders are present, only the
	 * last one is kept.
	 */
	protected void makeHolderList() {
		List<CloudFileHolder> folderList = new ArrayList<CloudFileHolder>();
		List<CloudFileHolder> fileList = new ArrayList<CloudFileHolder>();
		CloudUpLinkHolder upLinkHolder = null;

		for (CloudFileHolder f : mFileList) {
			if (f instanceof CloudUpLinkHolder) {
				upLinkHolder = (CloudUpLinkHolder) f;
			} else {
				if (f.contentType.equals("folder")) {
					folderList.add(f);
				} else {
					fileList.add(f);
				}
			}
		}

		// folder sorting
		if (folderList.size() > 0) {
			Collections.sort(folderList, FileSortManager.getInstance().getCloudNameComparator());
		}

		// file sorting
		if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_NAME || mSortType == FileSortManager.FILE_SORT_TYPE.FILE_NAME_ASC)
		{
			Collections.sort(fileList, FileSortManager.getInstance().getCloudNameComparator());
		}
		else if (mSortType == FileSortManager.FILE_SORT_TYPE.MODIFY_TIME || mSortType == FileSortManager.FILE_SORT_TYPE.MODIFY_TIME_ASC)
		{
			Collections.sort(fileList, FileSortManager.getInstance().getCloudModifyTimeComparator());
		}
		else if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_SIZE || mSortType == FileSortManager.FILE_SORT_TYPE.FILE_SIZE_ASC)
		{
			Collections.sort(fileList, FileSortManager.getInstance().getCloudSizeComparator());
		}
		else if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_TYPE || mSortType == FileSortManager.FILE_SORT_TYPE.FILE_TYPE_ASC)
		{
			Collections.sort(fileList, FileSortManager.getInstance().getCloudTypeComparator());
		}

		int size = fileList.size() + folderList.size();
		mFileList.clear();

		if (upLinkHolder != null)
			mFileList.add(upLinkHolder);

		// Ascending: folders then files, each in comparator order, e.g. up-link, A, B, x, y, z.
		if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_NAME_ASC
				|| mSortType == FileSortManager.FILE_SORT_TYPE.FILE_SIZE_ASC
				|| mSortType == FileSortManager.FILE_SORT_TYPE.FILE_TYPE_ASC
				|| mSortType == FileSortManager.FILE_SORT_TYPE.MODIFY_TIME_ASC)
		{
			mFileList.addAll(folderList);
			mFileList.addAll(fileList);
		}
		else
		{
			// Reverses each group separately while keeping folders ahead of files. With folders
			// [A, B] and files [x, y, z], size is 5: i = 0 and 1 take B and A, then i = 2, 3, 4
			// take file indices 2, 1, 0, giving z, y, x.
			for (int i = 0; i < size; i++) {
				if (i < folderList.size()) {
					mFileList.add(folderList.get((folderList.size() - 1) - i));
				} else {
					mFileList.add(fileList.get((size - 1) - i));
				}
			}
		}
	}
}
