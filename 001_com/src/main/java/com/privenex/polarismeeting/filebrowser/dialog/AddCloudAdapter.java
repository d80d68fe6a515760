/*
 * Backs the rows of a cloud-picker list. Each row reuses or inflates the item_add_cloud layout,
 * picks a selector background by its position, maps the item's cloud type string to an icon and
 * shows the item's name. It uses the parent adapter's fields: it reads rows from mCloudListView
 * and sizes the backgrounds by mStorageList. makeHolder empties mStorageList rather than filling
 * it.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.home.FileHomeAdapter;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

public class AddCloudAdapter extends FileHomeAdapter
{
	public AddCloudAdapter(Context context)
	{
		super(context);
	}

	@Override
	protected void makeHolder()
	{
		// Leaves the inherited storage list empty instead of building holders; the size guard only
		// skips a clear on a list that is already empty.
		if(mStorageList.size() > 0)
			mStorageList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        if(convertView == null)
        	convertView = LayoutInflater.from(mContext).inflate( R.layout.item_add_cloud , null);
        
        // Position 0 takes the top selector, any index below the last index of mStorageList takes
        // the bottom one, and the rest take the plain one; with an mStorageList of size 3, row 1
        // gets the bottom selector and row 2 the plain one.
        if(position == 0)
        	convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_cloud_select_top));
        else if(position < mStorageList.size()-1)
        	convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_cloud_select_bottom));
        else
        	convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_cloud_select));
        
        ImageView icon = (ImageView) convertView.findViewById(R.id.file_list_icon_image);
        TextView name = (TextView) convertView.findViewById(R.id.file_list_name_text);
        
	    CloudServiceListItem item = mCloudListView.get(position);
	    
	    // Types match exactly and case-sensitively; the SD card entry is compared with the
	    // localized sd_card string rather than a fixed literal.
	    if(item.getCloudType().equals("Google Drive"))
	    	icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_google));
	    else if(item.getCloudType().equals("Dropbox"))
	    	icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_dropbox));
	    else if(item.getCloudType().equals("SugarSync"))
	    	icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_sugarsync));
	    else if(item.getCloudType().equals("Box"))
	    	icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_box));
	    else if(item.getCloudType().equals(mContext.getResources().getString(R.string.sd_card)))
	    	icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_sdcard));
	    
	    name.setText(mCloudListView.get(position).getName());
	    
		return convertView;
	}

}
