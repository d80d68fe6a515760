/*
 * Lists the subfolders of one directory for a folder picker, sorted without regard to case. A
 * "..." entry comes first and points to the parent folder, unless the directory is the root folder
 * from G. The constructor fills the list, and moveFolder rebuilds it for the folder stored in a
 * tapped row's tag, then refreshes the list view. getView fills each row through createFolderView,
 * which also stores a copy of the entry as that row's tag, so a tap can only navigate after its
 * row has been drawn.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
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

public class CopyFileAdapter extends BaseAdapter{

	private List<FileHolder> mFolderList;	
	private LayoutInflater mInflater = null;
	
	public CopyFileAdapter(Context aContext, String aFolderPath) {
		mInflater = LayoutInflater.from(aContext);
		mFolderList = new ArrayList<FileHolder>();
		
		makeHolderList(aFolderPath);
	}
	
	/**
	 * Rebuilds mFolderList in place; a null path leaves it empty, so the list shows no rows.
	 */
	private void makeHolderList(String aFolderPath) {
		if(mFolderList.size()>0)
			mFolderList.clear();
		
		if(aFolderPath !=null){			
			File folder = new File(aFolderPath);
			// The filter keeps directories only, so plain files never appear as rows.
			String[] items = folder.list(new FilenameFilter(){
				@Override
				public boolean accept(File dir, String filename) {
					
	            	File file = new File(dir + File.separator + filename);
					return file.isDirectory();
	            }
			});
			
			FileHolder holder;
			File file;
			// list() returns null when the folder cannot be read
			if(items != null){
				Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
				for(int i = 0 ; i < items.length; i++){
					holder = new FileHolder();
					holder.path = aFolderPath + File.separator + items[i];
					file = new File(holder.path);
					holder.name = file.getName();
					holder.time = file.lastModified();
					mFolderList.add(holder);
				}
			}
			
			// The parent is everything before the last "/", so "/root/docs" gives "/root". The
			// comparison ignores case, so a path that differs from the root only in case also gets
			// no "..." row.
			if(!aFolderPath.equalsIgnoreCase(G.getRootFolder())){
				holder = new FileHolder();
				holder.path = aFolderPath.substring(0, aFolderPath.lastIndexOf("/"));
				holder.name = "...";
				holder.time = 0;
				mFolderList.add(0, holder);
			}
		}
	}
	
	/**
	 * The target folder comes from the tag set in createFolderView, not from mFolderList; a row
	 * view without a tag changes nothing.
	 */
	public void moveFolder(int postion, View view){
		
		FileHolder item = (FileHolder)view.getTag();
		if(item!=null){
			makeHolderList(item.path);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mFolderList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mFolderList == null) ? null : mFolderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_exportpdf_listview_folder, null);
        }

        View view = null;
        if(position < mFolderList.size()) {
            FileHolder holder = mFolderList.get(position);
            view = createFolderView(position, holder, convertView);
        }
        return view;	
	}

	/**
	 * Copies the entry into a new FileHolder that records its list position and sets it as the
	 * view's tag, so a recycled view carries the entry it last showed.
	 */
	private View createFolderView(int position, FileHolder holder, View view) {

        FileHolder item = new FileHolder();
        ImageView icon = (ImageView)view.findViewById(R.id.viewer_popup_exportpdf_folder_folder_icon);
        TextView nameView = (TextView)view.findViewById(R.id.viewer_popup_exportpdf_folder_folder_name);
        TextView timeView = (TextView)view.findViewById(R.id.viewer_popup_exportpdf_folder_folder_time);

        item.position = position;
        item.path = holder.path;
        item.name = holder.name;
        item.time = holder.time;

        // Only the first row can get the up-folder icon, and only when its path is the root. For
        // example, in "/root/docs" the "..." row points to "/root" and gets it, while the "..."
        // row of a deeper folder shows the plain folder icon.
        if(position == 0 && item.path.equalsIgnoreCase(G.getRootFolder())){
            icon.setBackgroundResource(R.drawable.ico_folder_upfolder);
        }else {
        	icon.setBackgroundResource(R.drawable.ico_folder);
        }
        
        nameView.setText(item.name);
        
		// The "..." entry has time 0, so its date cell stays blank.
		if(item.time == 0) {
			timeView.setText("");
        } else {
        	timeView.setText(FileControl.convertDateBySeparate(item.time));
        }
        view.setTag(item);
        
        return view;
	}
	
}
