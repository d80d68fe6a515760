/*
 * Backs the cloud-service ListView with two lists that must stay aligned by position: mCloudList
 * holds the names and drives the row count, getItem and selection, while mCloudListView holds the
 * items that getView draws. setItem replaces both lists, and addItem and removeItem change both at
 * the same index. Selection is stored as an index that itemSelected sets and that getSelectedItem
 * and getSelectedHolder read back. A folder given to setSupportedCloud decides which rows are
 * enabled.
 */
package com.privenex.polarismeeting.filebrowser.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.dialog.CloudServiceHolder;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudListAdapter extends BaseAdapter {
	private Context				mContext 						= null;
	private ArrayList<String>	mCloudList 						= new ArrayList<String>();
	/**
	 * -1 means nothing is selected; getSelectedHolder then returns null, and getItem(-1) also
	 * returns null.
	 */
	private int 				mSelectedPosition 				= -1;
	/**
	 * Maps a service key to its display-name and icon resource ids; in this class only
	 * getSelectedHolder reads it, and only for the name string.
	 */
	private HashMap<String, CloudServiceHolder> mCloudNameMap  	= new HashMap<String, CloudServiceHolder>();
	/**
	 * When set, getView enables only the row whose name equals this folder's cloud name and
	 * disables every other row.
	 */
	private FileInfoListElement mSelctFolder  			=  null;
	
	private List<CloudServiceListItem> mCloudListView = new ArrayList<CloudServiceListItem>();
	
	public CloudListAdapter(Context aContext) {
		mContext = aContext;
		mCloudNameMap.put("private",		new CloudServiceHolder(R.string.cloud_name_private, 	 R.drawable.ico_file_private));
		mCloudNameMap.put("public", 		new CloudServiceHolder(R.string.cloud_name_public, 		 R.drawable.ico_file_local_storage));
		mCloudNameMap.put("dropbox", 		new CloudServiceHolder(R.string.cloud_name_dropbox, 	 R.drawable.selector_ico_file_dropbox));
		mCloudNameMap.put("googledrive", 	new CloudServiceHolder(R.string.cloud_name_googledrive,  R.drawable.selector_ico_file_google));
		mCloudNameMap.put("sugarsync", 		new CloudServiceHolder(R.string.cloud_name_sugarsync, 	 R.drawable.ico_file_sugarsync));
		mCloudNameMap.put("box", 			new CloudServiceHolder(R.string.cloud_name_box, 	 	 R.drawable.ico_file_box));
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the enabled states change only on the next redraw.
	 */
	public void setSupportedCloud(FileInfoListElement a_oSelectFolder)
	{		mSelctFolder = a_oSelectFolder;		}
	
	/**
	 * 클라우드 리스트 전체 업데이트
	 * @param value 리스트 데이터
	 */
	public void setItem(List<CloudServiceListItem> value) {
		
		mCloudList.clear();
	
		for(CloudServiceListItem item : value)
		{
			mCloudList.add(item.getName());
		}
		
		// Keeps the caller's list without copying it; addItem and removeItem build a copy before
		// changing it, so the caller's list is left as it was.
		mCloudListView =value;
	
		notifyDataSetChanged();
	}
	
	/**
	 * Adds the name to mCloudList and a drawn item of that name to mCloudListView at the same
	 * position.
	 */
	public void addItem(String value) {
		// A name already in the list is ignored, so neither list changes.
		if(!mCloudList.contains(value)) {
			mCloudList.add(value);
			mCloudListView = new ArrayList<CloudServiceListItem>(mCloudListView);
			mCloudListView.add(new CloudServiceListItem(value, null));
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes by value from mCloudList and the entry at the same position from mCloudListView.
	 */
	public void removeItem(String value) {
		if(mCloudList.contains(value)) {
			int index = mCloudList.indexOf(value);
			mCloudList.remove(index);
			// Guards against mCloudListView being shorter than mCloudList, which would put index
			// out of range.
			if(index < mCloudListView.size()) {
				mCloudListView = new ArrayList<CloudServiceListItem>(mCloudListView);
				mCloudListView.remove(index);
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// getView reads mCloudListView at the same position, so both lists must be the same
		// length.
		return mCloudList.size();
	}

	@Override
	public String getItem(int position) {
		// Any position out of range, including -1, gives null instead of an exception.
		if(position >= 0 && position < mCloudList.size())
			return mCloudList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null ) {
			// 아이템 뷰 생성
			LayoutInflater vi = LayoutInflater.from(mContext);
			convertView = vi.inflate(R.layout.item_filebrowser_cloud_list, null);
		}
	
		// 아이템 선택
		LinearLayout oLayout = (LinearLayout)convertView.findViewById(R.id.item_file_listview_file_frame);
		
		// 클라우드 아이콘
		ImageView ivIcon = (ImageView)convertView.findViewById(R.id.filebrowser_cloud_list_item_icon);
		TextView txtName = (TextView)convertView.findViewById(R.id.filebrowser_cloud_list_item_name_text);
		
		CloudServiceListItem  cloudServiceListItem = mCloudListView.get(position);
		
		// The icon is chosen by the item's type string; a type other than these four sets no icon
		// here.
		if( cloudServiceListItem.getCloudType().equals("Google Drive")) {
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_google));
		}
		else if( cloudServiceListItem.getCloudType().equals("Dropbox")) {
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_dropbox));
		}
		else if( cloudServiceListItem.getCloudType().equals("SugarSync")) {
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_sugarsync));
		}
		else if( cloudServiceListItem.getCloudType().equals("Box")) {
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_box));
		}
		
		txtName.setText(mCloudListView.get(position).getName());
		// The tag holds the displayed name.
		convertView.setTag(txtName.getText().toString());
		
		// 선택된 아이템 처리
		if(mSelectedPosition >= mCloudList.size()) {
			mSelectedPosition = mCloudList.size()-1;
		}
		
		if(mSelectedPosition == position) {
			oLayout.setSelected(true);
		} else {
			oLayout.setSelected(false);
		}
		
		// With no folder set, the enabled state of the row is left untouched.
		if( mSelctFolder != null )
		{
			if( mSelctFolder.getCloudName().equals(getItem(position)))
				oLayout.setEnabled(true);
			else
				oLayout.setEnabled(false);
		}		
		
		return convertView;
	}
	
	public void itemSelected(View aView, int aPosition) {
		mSelectedPosition = aPosition;
		notifyDataSetChanged();
	}
	
	/**
	 * Selects the first row with an equal name; a null name or no match leaves the selection
	 * unchanged.
	 */
	public void itemSelected(String aCloudName) {
		if( aCloudName != null ) {
			int nSize = mCloudList.size();
			for( int i=0; i < nSize; i++) {
				if(aCloudName.equals(mCloudList.get(i)) ) {
					mSelectedPosition = i;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	public String getSelectedItem() {
		return getItem(mSelectedPosition);
	}

	public BaseFileHolder getSelectedHolder() {
		if(mSelectedPosition == -1)
			return null;
		
		BaseFileHolder holder = new BaseFileHolder();
		holder.name = getSelectedItem();
		// The path is the separator followed by the localized display name for the selected key,
		// e.g. "/" plus the string for "dropbox".
		holder.path = File.separator + mContext.getResources().getString(mCloudNameMap.get(holder.name).cloudName);
		return holder;
	}
	
}
