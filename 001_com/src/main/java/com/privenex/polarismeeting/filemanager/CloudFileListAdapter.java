/*
 * Backs a cloud file-picker list: each row shows a folder, an up-folder link or a file with size,
 * date and a checkbox. The selected files live in two linked structures, a list of
 * FileInfoListElement shared with the caller and a map keyed by each element's privateKey (the
 * cloud contentFile id), and both are kept in step on every check or uncheck. setItems reapplies
 * that selection to a freshly loaded folder, and a checkbox click goes through onClick's
 * validation before itemCheck changes the selection. The dialog type decides whether checkboxes
 * appear and whether earlier selections are locked.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.listener.OnListCountListener;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class CloudFileListAdapter extends BaseAdapter implements View.OnClickListener
{
	Context mContext = null;
	private List<CloudFileHolder> mFileList = null;
	
	/**
	 * Defaults to PDF, which falls to the default branch of getView's switch, so checkboxes stay
	 * hidden unless another type is passed in.
	 */
	private FILE_BROWSER_DIALOG_TYPE	mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;
	private List<BaseListElement> mSelectedFileList = null;
	/**
	 * Keyed by privateKey, which itemCheck sets to the cloud contentFile id, so setItems can find
	 * a row's selection in one lookup.
	 */
	private LinkedHashMap<String, BaseListElement> mSelectedFileArr = null;
	private OnListCountListener mCountListener = null;

	public CloudFileListAdapter(Context context)
	{
		mFileList = new ArrayList<CloudFileHolder>();
	    mContext = context;
	    mSelectedFileList = new ArrayList<BaseListElement>();
	    
	    mSelectedFileArr = new LinkedHashMap<String, BaseListElement>();
	}

	/**
	 * The list passed in is kept by reference, so checks and unchecks made here change the
	 * caller's list directly.
	 */
	public CloudFileListAdapter(Context context, FILE_BROWSER_DIALOG_TYPE type, List<BaseListElement> selFileList)
	{
		mFileList = new ArrayList<CloudFileHolder>();
	    mContext = context;
	    mDialogType = type;
	    updateSelectedFile(selFileList);
	}
	
	public void setOnListCountListener(OnListCountListener listener)
	{
		mCountListener = listener;
	}

	/**
	 * Rebuilds the lookup map from scratch and holds only FileInfoListElement entries; other
	 * BaseListElement kinds stay in the list but never mark a row as checked.
	 */
	public void updateSelectedFile( List<BaseListElement> selFileList)
	{
		mSelectedFileList = selFileList;
		mSelectedFileArr = new LinkedHashMap<String, BaseListElement>();
		for(int i=0; i<selFileList.size(); i++)
		{
			BaseListElement _file =  selFileList.get(i);
			
			if ( _file instanceof FileInfoListElement)
			{
				final FileInfoListElement fileInfo = (FileInfoListElement)_file;
				mSelectedFileArr.put(fileInfo.privateKey, fileInfo);
			}
			
		}
	}
	
	/**
	 * Recomputes isCheck for every new row from the selection map, so a folder reloaded after
	 * navigation shows the files that were already chosen.
	 */
	public void setItems(List<CloudFileHolder> people)
	{
		if(mFileList.size() > 0)
		{
			mFileList.clear();
		}
		mFileList.addAll(people);
		
		for(CloudFileHolder _cloud : mFileList)
		{
			if(mSelectedFileArr.containsKey(_cloud.contentFile))
			{
				_cloud.isCheck = true;
				
				final FileInfoListElement fileInfo = (FileInfoListElement)mSelectedFileArr.get(_cloud.contentFile);
				
				// In ADDFILE_VIEW a selection that was not added in this session is locked as
				// readonly, so itemCheck ignores it and getView disables its checkbox.
				if ( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW )
				{
					if( !fileInfo.isNewAdd() )
					{
						_cloud.readonly = true;
					}
				}
				
			}
			else
			{
				_cloud.isCheck = false;
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void addItem(CloudFileHolder people)
	{
		if(mFileList != null)
			mFileList.add(people);
	}
	
	public void addItem(int position, CloudFileHolder holder)
	{
		if(mFileList != null)
			mFileList.add(position, holder);
	}
	
	/**
	 * Called only after onClick has validated the file; v is the clicked checkbox, whose tag
	 * getView set to the row's holder.
	 */
	public void itemCheck(View v)
	{
		CloudFileHolder _cloud = (CloudFileHolder)v.getTag();
		if(_cloud.readonly)
			return;
		
		// Selecting: the name is compared with every existing selection first, so two files with
		// the same name can never both be chosen, even from different folders or clouds.
		if( _cloud.isCheck == false )
		{
			for(BaseListElement _files : mSelectedFileList)
			{
				final FileInfoListElement fileInfo = (FileInfoListElement)_files;
				if ( fileInfo.getName().equals(_cloud.contentName) )
				{
					// The click has already toggled the box, so toggling it again puts it back to
					// match the unchanged isCheck.
					if(v instanceof CheckBox)
						((CheckBox)v).setChecked(((CheckBox)v).isChecked()?false:true);
					
					SingleToast.showLongToast(mContext, R.string.viewer_livept_duplicate_file);
					
					return;
				}
			}
			final FileInfoListElement fileInfo = new FileInfoListElement();
			
			fileInfo.setCloud(true);
			fileInfo.setCloudName(_cloud.cloudName);
			fileInfo.setId(_cloud.contentFile);
			fileInfo.setName(_cloud.contentName);
			if ( _cloud.contentSize != null )
				fileInfo.setSize(new Long(_cloud.contentSize));
			if ( _cloud.contentDate != null )
			{
				// contentDate is read as epoch milliseconds and formatted as date and time on two
				// lines, without the per-cloud time zone handling that getView uses.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
				Date date = new Date(Long.parseLong(_cloud.contentDate));
				fileInfo.setDate( formatter.format(date) );
			}
			fileInfo.setExportCloud(fileInfo.isCloudFile());
			fileInfo.setExportCloudId(_cloud.cloudParentFolderId);
			fileInfo.setExportCloudName(fileInfo.getCloudName());
			fileInfo.setExportPath(_cloud.cloudPath);
			fileInfo.setUsername( G.getLoginInfo(mContext).id );
			fileInfo.setAccountId(_cloud.contentAccountId);
			fileInfo.setContentSrc(_cloud.contentSrc);
			fileInfo.setServiceType(_cloud.contentServicetype);
			fileInfo.privateKey = _cloud.contentFile;

			// Marks the element as added in this session, so setItems will not lock it as readonly
			// when the folder is reloaded.
			if ( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW)
				fileInfo.setNewAdd(true);
			

			mSelectedFileArr.put(fileInfo.privateKey, fileInfo);
			
			if( !mSelectedFileList.contains(fileInfo) )
				mSelectedFileList.add(fileInfo);
		}
		else
		{
			// Unselecting removes by the same contentFile key that was used when the element was
			// added, then removes that same element from the shared list.
			BaseListElement _files =mSelectedFileArr.remove(_cloud.contentFile);
			if( mSelectedFileList.contains(_files) )
				mSelectedFileList.remove(_files);
		}
		// isCheck flips only after both selection structures are updated, so the earlier branch
		// test reads the old state.
		_cloud.isCheck = _cloud.isCheck?false:true;
		
		CheckBox check = (CheckBox)v.findViewById(R.id.app_item_file_list_check);
		if ( check != null )
		{
			check.setChecked(_cloud.isCheck);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		// Every call reports the size to the listener, and the list view calls getCount often, so
		// the listener can fire many times with the same number.
		final int iSize = mFileList.size();
		
		if ( mCountListener != null )
		{
			mCountListener.onListCount(iSize);
		}
		
	    return iSize;
	}
	
	@Override
	public CloudFileHolder getItem(int position) 
	{
	    // Returns null only for an empty list; a position out of range on a non-empty list is left
	    // to List.get.
	    return (mFileList.size() == 0 ? null : mFileList.get(position));
	}

	@Override
	public long getItemId(int position) 
	{
	    return position;
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		notifyDataSetChanged();
	}

	public void clear()
	{
		if(mFileList != null)
		{
			mFileList.clear();
		}
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	    
	    View item = convertView;

	    // Recycled rows are reused as they are, so every branch below must reset visibility and
	    // text for the views it touches.
	    if(item == null)
	    {
	    	item = LayoutInflater.from(mContext).inflate(R.layout.item_filebrowser_list, null);
	    }
	    
	    final CloudFileHolder fileInfo = getItem(position);

	    CheckBox check = (CheckBox)item.findViewById(R.id.filebrowser_list_item_file_list_check);
	    ImageView icon =   (ImageView)item.findViewById(R.id.filebrowser_list_item_file_list_icon);
	    TextView name = (TextView)item.findViewById(R.id.filebrowser_list_item_file_list_name_text);
	    TextView size = (TextView)item.findViewById(R.id.filebrowser_list_item_file_list_size);
	    TextView time = (TextView)item.findViewById(R.id.filebrowser_list_item_file_list_time);
	    check.setFocusable(false);
	    check.setOnClickListener(this);
	    
	    // Only the first row may be the up-folder link; it shows just an icon and a label.
	    if (position == 0 && fileInfo instanceof CloudUpLinkHolder)
	    {
	    	icon.setBackgroundResource(R.drawable.ico_folder_upfolder);
			name.setText(R.string.app_file_upfolder);
			size.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			check.setVisibility(View.GONE);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) item.setOnDragListener(null);
		}
		else
		{
	    	check.setOnClickListener(this);

			check.setChecked(fileInfo.isCheck);
			check.setTag(fileInfo);
			
		    if(fileInfo.contentType.equals("folder"))
		    {
		    	icon.setBackgroundResource(R.drawable.ico_folder);
		    	name.setText(fileInfo.contentName);
		    	size.setVisibility(View.GONE);
		    	time.setVisibility(View.GONE);
		    	check.setVisibility(View.GONE);
		    }
		    else
		    {
		    	String sExt = CommonFile.getExtension(fileInfo.contentName);
		    	CommonFile.setFileIcon(icon, sExt);
		    	
		    	name.setText(fileInfo.contentName);
		    	
			    if(fileInfo.contentSize != null)
			    	size.setText(FileControl.convertByteSize(new Long(fileInfo.contentSize)));
			    else
			    	size.setText("");
			    
			    if(fileInfo.contentDate != null)
			    {
			    	long localtime = 0;
			    	
			    	// Each cloud's date string is passed to getLocaltime with its own zone: GMT
			    	// for googledrive and dropbox, GMT+0500 for sugarsync, GMT-0800 for box, and
			    	// null for any other cloud.
			    	if("googledrive".equals(fileInfo.cloudName))
			    	{
			    		localtime = MyApplication.getLocaltime(Long.parseLong(fileInfo.contentDate), TimeZone.getTimeZone("GMT"));
			    	} 
			    	else if("dropbox".equals(fileInfo.cloudName))
			    	{
			    		localtime = MyApplication.getLocaltime(Long.parseLong(fileInfo.contentDate), TimeZone.getTimeZone("GMT"));
			    	} 
			    	else if("sugarsync".equals(fileInfo.cloudName))
			    	{
			    		localtime = MyApplication.getLocaltime(Long.parseLong(fileInfo.contentDate), TimeZone.getTimeZone("GMT+0500"));
			    	} 
			    	else if("box".equals(fileInfo.cloudName))
			    	{
			    		localtime = MyApplication.getLocaltime(Long.parseLong(fileInfo.contentDate), TimeZone.getTimeZone("GMT-0800"));
			    	} 
			    	else 
			    	{
			    		localtime = MyApplication.getLocaltime(Long.parseLong(fileInfo.contentDate), null);
			    	}
			    	
			    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
			    	time.setText(formatter.format(new Date(localtime)));
				}
			    else
			    {
			    	time.setText("");
			    }
			    
			    // 구글 드라이브는 사이즈가 0 이면 사이즈를 표시하지 않는다.
			    if(fileInfo.cloudName.equals("googledrive") && "0".equals(fileInfo.contentSize))
			    	size.setVisibility(View.GONE);
			    else
			    	size.setVisibility(View.VISIBLE);
			    
			    time.setVisibility(View.VISIBLE);
			    check.setVisibility(View.VISIBLE);
		    }
		    name.setVisibility(View.VISIBLE);
		}
	    
	    // This switch runs after the branches above and overrides their checkbox visibility;
	    // INVISIBLE keeps the checkbox's space in the layout, while GONE removes it.
	    switch (mDialogType)
		{
			case ADDFILE_EDIT:
			{
				if(!fileInfo.contentType.equals("folder"))
			    {
			    	check.setVisibility(View.VISIBLE);
			    }
			    else
			    {
			    	check.setVisibility(View.INVISIBLE);
			    }
			}
			break;
			case ADDFILE_VIEW:
			{
				if(!fileInfo.contentType.equals("folder"))
			    {
					// A row is disabled only when it is both selected and readonly; an unselected
					// row stays clickable even if readonly was set earlier.
					if ( fileInfo.isCheck && fileInfo.readonly )
					{
						check.setEnabled(false);
					}else
					{
						check.setEnabled(true);
					}
				    check.setVisibility(View.VISIBLE);
			    }
			    else
			    {
			    	check.setVisibility(View.INVISIBLE);
			    }
			}    
			break;
			default:
				check.setVisibility(View.GONE);
				break;
		}

	    // The row's tag is set as well as the checkbox's tag, so code holding either view can
	    // reach the holder.
	    item.setTag(fileInfo);
	    return item;
	}
	
	@Override
	public void onClick(View v)
	{
		// The checks run in order: the name whiteboard.pptx is refused first, then a size of "0",
		// then any name CommonFile.isValidLivePT rejects; only a file passing all three reaches
		// itemCheck.
		switch(v.getId())
		{
			case R.id.filebrowser_list_item_file_list_check:
				
				final CloudFileHolder _cloud = (CloudFileHolder)v.getTag();
				if(_cloud.contentName.equalsIgnoreCase("whiteboard.pptx"))
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_invalid_file_name);
				}
				else if("0".equals(_cloud.contentSize))
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_invalid_file_size);
				}
				else if(CommonFile.isValidLivePT(_cloud.contentName))
				{
					itemCheck(v);
					break;
				}
				else
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_invalid_file);
				}
				
				// Each refusal undoes the toggle the click made, so the box again matches isCheck.
				if(v instanceof CheckBox)
					((CheckBox)v).setChecked(((CheckBox)v).isChecked()?false:true);
				
				break;
		}
	}
	
	/**
	 * Drops only the count listener; the file list and the shared selection list are left as they
	 * are.
	 */
	public void release()
	{
		mCountListener = null;
	}
}
