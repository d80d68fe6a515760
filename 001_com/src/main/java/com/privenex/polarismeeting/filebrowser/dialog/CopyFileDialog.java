/*
 * Shows a folder picker for copying (type 22) or moving (type 21) files and hands on the chosen
 * destination. The single-holder and holder-list constructors start in the folder of the first
 * item, and on confirm they run a ProgressDialog over their paths. The map constructor starts in a
 * given folder and on confirm only posts the destination to the handler. openFolderDialog builds
 * the layout for the type, attaches a CopyFileAdapter to the list, and keeps mFolderPath and the
 * title text in step as the user taps folders.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CopyFileDialog {
	
	private Context mContext = null;
	private FileHolder mHolder = null;
	private String mFolderPath;
	private Handler mHandler = null;
	private boolean isMulti;
	/**
	 * Keyed by path; the move check compares these keys with the tapped folder's path.
	 */
	private LinkedHashMap<String, FileHolder> mSeletedFileArr;
	private List<FileHolder> mHolderList = new ArrayList<FileHolder>();
	private LayoutInflater mInflater = null;
	
	private LinearLayout frame = null;
	private TextView folderName = null;
	private ListView listview = null;
	
	private Button cancleButton = null;
	private Button confirmButton = null;
	
	private CopyFileAdapter adapter = null;
	
	public CopyFileDialog(Context aContext,  FileHolder aHolder, Handler aHandler) {
		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		mHandler = aHandler;
		
		mHolder = aHolder;
		// The start folder is the part before the last "/", so "/root/docs/a.txt" gives
		// "/root/docs".
		mFolderPath = aHolder.path.substring(0, aHolder.path.lastIndexOf("/"));
		mHolderList.add(aHolder);
		
		this.isMulti = false;
	}
	
	public CopyFileDialog(Context aContext,  String folderPath ,LinkedHashMap<String, FileHolder> seletedFileArr, Handler aHandler) {
		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		mHandler = aHandler;
			
		mFolderPath = folderPath;
		mSeletedFileArr = seletedFileArr;
		this.isMulti = true;
	}
	
	public CopyFileDialog(Context aContext, List<FileHolder> holders, Handler aHandler) {
		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		mHandler = aHandler;
		
		// holders must be non-empty; its first entry decides the start folder.
		mHolder = holders.get(0);
		mFolderPath = mHolder.path.substring(0, mHolder.path.lastIndexOf("/"));
		mHolderList = holders;
		
		this.isMulti = false;
	}
		
	// type: 22 = copy, 21 = move
	public void openFolderDialog(final int type) {
        final Dialog dialog = new Dialog(mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);

        // Copy and move differ only in layout and view ids. Only 22 and 21 inflate a layout, and
        // every later step needs one of them.
        if(type == 22) {
        	
            frame = (LinearLayout)mInflater.inflate(R.layout.popup_file_copy_folder, null);
            dialog.setContentView(frame);
            folderName = (TextView)frame.findViewById(R.id.viewer_popup_copy_file_folder_name);
            listview = (ListView)frame.findViewById(R.id.viewer_popup_copy_file_folder_list);
            cancleButton = (Button)frame.findViewById(R.id.viewer_popup_copy_file_folder_cancle);
            confirmButton = (Button)frame.findViewById(R.id.viewer_popup_copy_file_folder_export);
        } else if(type == 21) {
        	
            frame = (LinearLayout)mInflater.inflate(R.layout.popup_file_move_folder, null);
            dialog.setContentView(frame);
            folderName = (TextView)frame.findViewById(R.id.viewer_popup_move_file_folder_name);
            listview = (ListView)frame.findViewById(R.id.viewer_popup_move_file_folder_list);
            cancleButton = (Button)frame.findViewById(R.id.viewer_popup_move_file_folder_cancle);
            confirmButton = (Button)frame.findViewById(R.id.viewer_popup_move_file_folder_export);
        }

        // The adapter and the title both start at mFolderPath; item clicks later update them
        // together.
        adapter = new CopyFileAdapter(mContext, mFolderPath);

        folderName.setText(mFolderPath);
        		
		listview.setAdapter(adapter);
		
		cancleButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				
				// In single or list mode the copy or move runs in a ProgressDialog, with every
				// selected path as source and the folder now shown as destination.
				if(!isMulti){
					
					 String[] paths = new String[mHolderList.size()];	        
			        for(int i=0; i< paths.length; i++){
			        	paths[i] = mHolderList.get(i).path;
			        }
			         
			        if(type == 22) {			        	
			        	ProgressDialog oProgressDialog = new ProgressDialog(mContext, paths, mFolderPath, 
			        			mHandler, 22);
			        	oProgressDialog.openDialog();
			        } else if(type == 21) {
			        	ProgressDialog oProgressDialog = new ProgressDialog(mContext, paths, mFolderPath, 
			        			mHandler, 21);
			        	oProgressDialog.openDialog();
			        }
				}else{
					
					// Map mode does no file work here. It sends copy and move under different what
					// codes, with the shown folder path as obj, and leaves the work to the
					// handler.
					Message msg = new Message();
					if(type == 22) {
						msg.what = 3300070;
					}else if(type == 21) {
						msg.what = 3300130;
					}
					msg.obj = folderName.getText().toString();
					mHandler.sendMessage(msg);
				}
				dialog.dismiss();
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				FileHolder holder = (FileHolder)adapter.getItem(position);
				
				if(holder != null){
					
					// When moving, a tapped folder that is itself one of the selected items is not
					// opened, so a folder cannot become its own destination. For example, while
					// moving "/root/A", a tap on the "/root/A" row is ignored. Copying skips this
					// check.
					boolean isSelectedFileInDestFolder =false;
					if(type == 21){
						if(isMulti){
							
							Iterator<Map.Entry<String, FileHolder>> itr = mSeletedFileArr.entrySet().iterator();
							while(itr.hasNext()){
								
								Map.Entry<String, FileHolder> comp =itr.next();
								String path = comp.getKey();								
								// Paths are compared ignoring case here and in the list branch
								// below.
								if(path.equalsIgnoreCase(holder.path)){
									isSelectedFileInDestFolder= true;
									break;
								}
							}
						}else{
							for(FileHolder selected : mHolderList){
								if(selected.path.equalsIgnoreCase(holder.path) ){
									isSelectedFileInDestFolder = true;
								}
							}
						}
					}
					
					if(!isSelectedFileInDestFolder){
						// mFolderPath changes before the adapter reloads, so confirm uses the
						// folder now on screen; a tap on the "..." row sets it to the parent path.
						mFolderPath = holder.path;
						folderName.setText(holder.path);
						adapter.moveFolder(position, view);						
					}	
				}
			}
		});
		
        // An outside tap closes the dialog without sending anything to the handler.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}
}
