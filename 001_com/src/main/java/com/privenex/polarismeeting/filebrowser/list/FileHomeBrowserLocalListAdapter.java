/*
 * Adapts a local directory listing for selection. Each row's checked state lives in the isCheck
 * flag of its BaseFileHolder in mFileList, and getView mirrors that flag onto the check box and
 * the row. The counting and collecting methods read the same flags, each with its own filter.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;

import java.util.ArrayList;
import java.util.List;

public class FileHomeBrowserLocalListAdapter extends FileListAdapter
{
	public boolean m_bChceckVisible = false;

	public FileHomeBrowserLocalListAdapter( Context context, String path )
	{
		super( context, path );
	}

	public void setCheckVisible( boolean a_bCheckVisible )
	{
		m_bChceckVisible = a_bCheckVisible;
		notifyDataSetChanged();
	}

	/**
	 * Builds the row through the base adapter, then overlays the check state. The check box layer
	 * shows only for files while m_bChceckVisible is set, so folders never show one.
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = super.getView( position, convertView, parent );

		BaseFileHolder holder = mFileList.get( position );
		FrameLayout oCheckBoxLayer = (FrameLayout)view.findViewById( R.id.file_list_check_layer );
		CheckBox check = (CheckBox)view.findViewById( R.id.filebrowser_list_item_file_list_check );
		View oItemLayer = view.findViewById( R.id.file_item_layer );
		oItemLayer.setSelected( holder.isCheck );
		check.setChecked( holder.isCheck );
		if( holder.isFile )
		{
			if( m_bChceckVisible )
				oCheckBoxLayer.setVisibility( View.VISIBLE );
			else
				oCheckBoxLayer.setVisibility( View.GONE );
		}
		else
		{
			oCheckBoxLayer.setVisibility( View.GONE );
		}

		return view;
	}

	/**
	 * Writes only to file entries, so folders keep their state.
	 */
	public void allCheck( boolean check )
	{
		BaseFileHolder holder;
		for( int i = 0; i < mFileList.size(); i++ )
		{
			holder = mFileList.get( i );

			if( holder.isFile )
			{
				holder.isCheck = check;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Writes the flag to the holder from the view's tag, and only when some entry in mFileList has
	 * the same path. With no match nothing changes, but the list still redraws.
	 */
	public void setCheck( View v, boolean check )
	{
		BaseFileHolder holder = (BaseFileHolder)v.getTag();
		BaseFileHolder fileItem;
		for( int i = 0; i < mFileList.size(); i++ )
		{
			fileItem = mFileList.get( i );

			if( fileItem.path.equals( holder.path ) )
			{
				holder.isCheck = check;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Counts file entries, the most that allCheck can check; the editor view compares this with
	 * getCheckCount for its toggle.
	 */
	public int getCheckAvailableCount()
	{
		int nCount = 0;
		BaseFileHolder holder;
		for( int i = 0; i < mFileList.size(); i++ )
		{
			holder = mFileList.get( i );

			if( holder.isFile )
			{
				nCount++;
			}
		}

		return nCount;
	}

	public int getCheckCount()
	{
		int nCount = 0;
		BaseFileHolder holder;
		for( int i = 0; i < mFileList.size(); i++ )
		{
			holder = mFileList.get( i );

			if( holder instanceof UpLinkHolder ) continue;

			if( holder.isCheck )
			{
				nCount++;
			}
		}

		return nCount;
	}

	/**
	 * Builds new FileHolder objects with name and path only, skipping the up link row, so changing
	 * them leaves the adapter's state alone.
	 */
	public List<FileHolder> getCheckItem()
	{
		List<FileHolder> check = new ArrayList<FileHolder>();
		BaseFileHolder obj = null;

		for( int i = 0; i < mFileList.size(); i++ )
		{
			obj = mFileList.get( i );

			if( obj instanceof UpLinkHolder ) continue;

			if( obj.isCheck )
			{
				FileHolder object = new FileHolder();
				object.name = obj.name;
				object.path = obj.path;

				check.add( object );
			}
		}
		return check;
	}

	/**
	 * Has no up link skip and no file filter: the path of every checked entry is included, in list
	 * order.
	 */
	public String[] getCheckItemPath()
	{
		ArrayList<String> oArrayList = new ArrayList<String>();
		for( int i=0 ; i<mFileList.size() ; i++ )
		{
			BaseFileHolder oBaseFileHolder = mFileList.get( i );
			if( oBaseFileHolder.isCheck )
				oArrayList.add( oBaseFileHolder.path );
		}

		String[] szCheckPaths = new String[oArrayList.size()];

		for( int i=0 ; i<szCheckPaths.length ; i++ )
		{
			szCheckPaths[i] = oArrayList.get( i );
		}

		return szCheckPaths;
	}

	public ArrayList<BaseFileHolder> getCheckItemHolder()
	{
		ArrayList<BaseFileHolder> oArrayList= new ArrayList<BaseFileHolder>();

		for( int i=0 ; i<mFileList.size() ; i++ )
		{
			BaseFileHolder oBaseFIleHolder = mFileList.get( i );
			if( oBaseFIleHolder.isFile && oBaseFIleHolder.isCheck )
				oArrayList.add( oBaseFIleHolder );
		}

		return oArrayList;
	}
}
