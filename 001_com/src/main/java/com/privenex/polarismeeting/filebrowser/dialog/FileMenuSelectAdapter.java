/*
 * Adapter for a two-entry popup menu of string resource IDs, manage and sort. getItem returns the
 * ID, getItemId returns the position, and getView picks the row background by position.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

public class FileMenuSelectAdapter extends BaseAdapter {
	
	private Context mContext = null;
	
	/**
	 * Position 0 is manage and 1 is sort; getView's background choice depends on this length.
	 */
	private final int mMenuResource[] = { 
			R.string.manage,
			R.string.sort };
	
	public FileMenuSelectAdapter( Context context ) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mMenuResource.length;
	}

	@Override
	public Integer getItem(int i) {
		return mMenuResource[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old state, so the background and title are set again on every
		// call.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_select, null);
		}

		// With two entries the middle branch is never reached: position 0 gets the top selector
		// and position 1 the plain one.
		if(position == 0) {
			convertView.setBackgroundDrawable(
					mContext.getResources().getDrawable(R.drawable.selector_cloud_select_top));
		} else if(position < mMenuResource.length-1) {
			convertView.setBackgroundDrawable(
					mContext.getResources().getDrawable(R.drawable.selector_cloud_select_bottom));
		} else {
			convertView.setBackgroundDrawable(
					mContext.getResources().getDrawable(R.drawable.selector_cloud_select));
		}
		
		TextView title = (TextView)convertView.findViewById(R.id.file_menu_name_text);
		if(position > 0 || position < mMenuResource.length) {
			title.setText(mMenuResource[position]);
		}
		return convertView;
	}

}
