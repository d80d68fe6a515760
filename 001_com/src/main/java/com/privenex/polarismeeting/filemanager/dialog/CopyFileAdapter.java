/*
 * Adapter for a folder picker that lists only the subfolders of one folder, sorted by name with
 * case ignored. Unless the folder is the root from G.getRootFolder(), a "..." row pointing to the
 * parent comes first. makeHolderList rebuilds the rows from disk. getView tags each row view with
 * a FileHolder copy, and moveFolder reads that tag from a clicked view and rebuilds the list for
 * its path, so a click navigates into a folder or up to the parent.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CopyFileAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * Rows for the current folder, in display order: optional parent row at index 0, then the
	 * sorted subfolders.
	 */
	private List<FileHolder> mFolderList = null;

	public CopyFileAdapter(Context aContext, String aFolderPath) {
		mInflater = LayoutInflater.from(aContext);
		mFolderList = new ArrayList<FileHolder>();

		makeHolderList(aFolderPath);
	}

	/*************************************************************************
	 * Private Operation
	************************************************************************/	
	private void makeHolderList(String aFolderPath) {

		// Clears the old rows so that navigating replaces the list instead of appending to it.
		if(mFolderList.size() > 0) {
			mFolderList.clear();
		}

		// A null path leaves the list empty, so the adapter shows no rows.
		if(aFolderPath != null) {
			File folder = new File(aFolderPath);

			/*********************************************************************
			 * Sort
			**********************************************************************/
			String[] list = folder.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					// Only directories pass the filter; plain files never appear in this picker.
					File path = new File(dir + File.separator + filename);
					return path.isDirectory();
				}
			});

			// File.list returns null when the path is not a readable directory; an empty array
			// then yields no folder rows, though the "..." row can still be added below.
			if(list == null) {
				list = new String[0];
			}

			// Case-insensitive order puts "apple", "Banana", "cherry" in that sequence rather than
			// capitals first.
			Arrays.sort(list, String.CASE_INSENSITIVE_ORDER);



			for(int i =0; i < list.length; i++) {

				FileHolder holder = new FileHolder();
				// Builds each child path by joining with the separator, e.g. "/sdcard/Docs" and
				// "Work" give "/sdcard/Docs/Work".
				holder.path = aFolderPath + File.separator + list[i];

				File file = new File(holder.path);
				holder.name = file.getName();
				holder.time = file.lastModified();

				mFolderList.add(holder);
			}

			/*********************************************************************
			 * Previous Folder
			**********************************************************************/
			if(!aFolderPath.equalsIgnoreCase(G.getRootFolder())) {	// 최상위폴더가 아닐경우
				FileHolder holder = new FileHolder();

				// The parent is everything before the last "/", e.g. "/sdcard/Docs/Work" gives
				// "/sdcard/Docs"; the path must contain a "/".
				holder.path = aFolderPath.substring(0, aFolderPath.lastIndexOf("/"));
				holder.name = "...";
				// A time of 0 marks this row so createFolderView shows no date for it.
				holder.time = 0;

				// Inserted at index 0 so the parent row is always first, which createFolderView
				// relies on when picking the up icon.
				mFolderList.add(0, holder);
			}
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////                Public Method
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void moveFolder(int position, View v) {

		// The position argument is ignored; the target path comes from the tag that
		// createFolderView set on the view.
		FileHolder holder = (FileHolder) v.getTag();
		if(holder != null) {
			makeHolderList(holder.path);
			notifyDataSetChanged();
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////                Override Method
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int getCount() {
		return mFolderList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mFolderList == null) {
			return null;
		}
		else {
			return mFolderList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		// A reused view keeps its old tag until createFolderView replaces it.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exportpdf_listview_folder, null);
		}

		// Only positions inside the list get a filled view.
		if (position < mFolderList.size())
		{
			FileHolder holder = mFolderList.get(position);
			view = createFolderView(position, holder, convertView);
		}

		return view;
	}

	private View createFolderView(int position, FileHolder holder, View view) {

		// A fresh holder is built per row so that the tag also carries the row position.
		FileHolder item = new FileHolder();

		ImageView oIcon = (ImageView)view.findViewById(R.id.viewer_popup_exportpdf_folder_folder_icon);
		TextView oName = (TextView)view.findViewById(R.id.viewer_popup_exportpdf_folder_folder_name);
		TextView oTime = (TextView)view.findViewById(R.id.viewer_popup_exportpdf_folder_folder_time);

		item.position = position;
		item.path = holder.path;
		item.name = holder.name;
		item.time = holder.time;

		// The up icon appears only when row 0 points at the external storage directory, e.g. the
		// "..." row shown while browsing a folder directly inside it; every other row gets the
		// plain folder icon.
		if(position == 0 && item.path.equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath())) {
			oIcon.setBackgroundResource(R.drawable.icon_file_folder_toupper);
		}
		else {
			oIcon.setBackgroundResource(R.drawable.icon_file_folder_nosub);
		}

		oName.setText(item.name);

		// Time 0 covers the "..." row and any folder whose lastModified came back as 0; both show
		// a blank date.
		if(item.time == 0){
			oTime.setText("");
		}
		else	{
			oTime.setText(FileControl.convertDateBySeparate(item.time));
		}

		// The tag is what moveFolder later reads to navigate.
		view.setTag(item);

		return view;
	}
}
