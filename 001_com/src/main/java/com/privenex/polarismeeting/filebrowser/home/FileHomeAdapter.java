/*
 * Backs the storage home list with an ordered list of CloudServiceListItem entries, starting with
 * a single SD card entry and growing as storages are added. mStorageList is what the list shows,
 * while mStoragArr maps storage names to items so each add and removal can check for duplicates by
 * name. Row icons are chosen by comparing each item's cloud type against fixed service names and
 * the SD card string.
 */
package com.privenex.polarismeeting.filebrowser.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Home screen list of storage locations, drawn from mStorageList.
 */
public class FileHomeAdapter extends BaseAdapter {
	protected Context mContext = null;

	protected ArrayList<CloudServiceListItem> mStorageList;
	/**
	 * Name-to-item index used to reject duplicate names and to find items for removal; setItems
	 * does not update it.
	 */
	protected LinkedHashMap<String, CloudServiceListItem> mStoragArr;
	/**
	 * Passed to CommonFile.getStorageResMap in the constructor; nothing else in this class reads
	 * it.
	 */
	protected HashMap<String, StorageHolder> mStorageResMap;
	protected List<CloudServiceListItem>mCloudListView;
	
	public FileHomeAdapter(Context context) {
		mContext = context;
		mStorageList = new ArrayList<CloudServiceListItem>();
		mStoragArr = new LinkedHashMap<String, CloudServiceListItem>();
		mStorageResMap = new HashMap<String, StorageHolder>();
		mCloudListView = new ArrayList<CloudServiceListItem>();

		CommonFile.getStorageResMap(context, mStorageResMap);
		makeHolder();
	}

	/**
	 * Resets the list to just the SD card entry. That entry is not put into mStoragArr, so a later
	 * addItem with the same name is not seen as a duplicate; mStoragArr is also cleared only when
	 * the list was non-empty.
	 */
	protected void makeHolder() {
		if (mStorageList.size() > 0) {
			mStorageList.clear();
			mStoragArr.clear();
		}

		mStorageList.add(new CloudServiceListItem(mContext.getResources().getString(R.string.sd_card), null));
	}
	
	/**
	 * Rebuilds the default list and redraws, discarding any storages added since.
	 */
	public void refresh()
	{
		makeHolder();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mStorageList.size();
	}

	@Override
	public CloudServiceListItem getItem(int position) {
		return mStorageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_storage_home, null);
		}

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.file_list_icon_image);
		TextView tvName = (TextView) convertView.findViewById(R.id.file_list_name_text);

		CloudServiceListItem item = mStorageList.get(position);
		
		// Comparison is exact and case-sensitive; a type matching none of these leaves the
		// ImageView's drawable unchanged.
		if(item.getCloudType().equals("Google Drive")){
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_google));
		}
		else if(item.getCloudType().equals("Dropbox")){
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_dropbox));
		}
		else if(item.getCloudType().equals("SugarSync")){
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_sugarsync));
		}
		else if(item.getCloudType().equals("Box")){
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_box));
		}
		else if(item.getCloudType().equals(mContext.getResources().getString(R.string.sd_card))){
			ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_sdcard));
		}

		tvName.setText(item.getName());

		return convertView;
	}

	/**
	 * Appends a named storage unless that name is already indexed; a duplicate name is ignored
	 * without a redraw.
	 */
	public void addItem(String a_szStorageName) {
		if (!mStoragArr.containsKey(a_szStorageName)) {
			CloudServiceListItem oItem = new CloudServiceListItem(a_szStorageName, null);
			mStorageList.add(oItem);
			mStoragArr.put(a_szStorageName, oItem);
			notifyDataSetChanged();
		}
	}
	
	public void addItem(String a_szStorageName, String a_szAuthorizeUrl) {
		if (!mStoragArr.containsKey(a_szStorageName)) {
			CloudServiceListItem oItem = new CloudServiceListItem(a_szStorageName, a_szAuthorizeUrl);
			mStorageList.add(oItem);
			mStoragArr.put(a_szStorageName, oItem);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Same duplicate rule, keyed on the item's own name.
	 */
	public void addItem(CloudServiceListItem a_oCloudItem) {
		if (!mStoragArr.containsKey(a_oCloudItem.getName())) {
			mStorageList.add(a_oCloudItem);
			mStoragArr.put(a_oCloudItem.getName(), a_oCloudItem);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the shown list wholesale but leaves mStoragArr untouched, so name checks in addItem
	 * and removeItem still see only items added through addItem.
	 */
	public void setItems(List<CloudServiceListItem> a_arrCloudItems) {
		mStorageList.clear();
		mStorageList.addAll(a_arrCloudItems);
		// Keeps a reference, not a copy, for the subclasses that draw from it.
		mCloudListView = a_arrCloudItems;
		notifyDataSetChanged();
	}
	
	/**
	 * Looks the item up by name, then removes that same object from the shown list; names not
	 * added through addItem are ignored.
	 */
	public void removeItem(String a_szStorageName) {
		if (mStoragArr.containsKey(a_szStorageName)) {
			CloudServiceListItem oItem = mStoragArr.remove(a_szStorageName);
			mStorageList.remove(oItem);
			notifyDataSetChanged();
		}
	}
}
