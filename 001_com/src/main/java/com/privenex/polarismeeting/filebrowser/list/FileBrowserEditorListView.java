/*
 * Shows local or cloud file lists in a selection mode. Tapping a file toggles its check, and
 * tapping a folder opens it. Each change in the checked set is reported to an
 * OnFileCheckChangedListener with the checked count and whether any checked entry is a folder. The
 * getLocalFileAdapter and getCloudFileAdapter overrides create the two adapters and keep them in
 * fields, so the check methods and getters work on whichever adapter was built last. setTreeType
 * picks which list is visible, and setAllCheck toggles between checking everything and clearing
 * the selection on the list for the current tree type.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filebrowser.listener.OnFileCheckChangedListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudContentEditListAdapter;
import com.privenex.polarismeeting.filemanager.cloud.CloudContentListAdapter;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserEditorListView extends FileBrowserBaseListView
{
	/**
	 * Set by getLocalFileAdapter and null until then; the getters below turn a null adapter into
	 * an empty list.
	 */
	private FileHomeBrowserLocalListAdapter mAdapter = null;
	private CloudContentEditListAdapter mCloudAdapter = null;
	/**
	 * May stay null, so each notification below checks it first.
	 */
	private OnFileCheckChangedListener mFileCheckChangedListener = null;

	public FileBrowserEditorListView( Context context )
	{
		super( context );
	}

	@Override
	public void createView( View view, FileBrowserActivity.TREE_TYPE treeType )
	{
		super.createView( view, treeType );
	}

	/**
	 * Dispatches on the row's tag type: a BaseFileHolder is a local row and a CloudFileHolder is a
	 * cloud row. Rows with any other tag are ignored.
	 */
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		// 폴더, 파일 선택
		if( view.getTag() instanceof BaseFileHolder )
		{
			BaseFileHolder From = (BaseFileHolder)view.getTag();
			if( From.isFile )
			{
				// Toggles the tapped file, then rebuilds the checked set so the listener hears
				// about the whole selection, not only this row.
				mAdapter.setCheck( view, !From.isCheck );

				String[] szCheckPaths = mAdapter.getCheckItemPath();
				boolean bFolderCheck = false;
				// Asks the file system whether each checked path is a directory; one directory
				// among them is enough to set the flag.
				for( int i=0 ; i<szCheckPaths.length ; i++ )
				{
					File oFile = new File( szCheckPaths[i] );
					if( oFile != null )
						if( oFile.isDirectory() )
							bFolderCheck = true;
				}

				if( mFileCheckChangedListener != null )
					mFileCheckChangedListener.onFileCheckChanged( view, mAdapter.getCheckCount(), bFolderCheck );
			}
			else
			{
				// A non-file entry opens that folder instead of being checked.
				setPath( From );
			}
		}
		else if( view.getTag() instanceof CloudFileHolder )
		{
			CloudFileHolder From = (CloudFileHolder)view.getTag();
			// While isCloudRunning is set, taps on cloud rows do nothing.
			if( ! isCloudRunning )
			{
				if( From instanceof CloudUpLinkHolder )
				{
					// 상위 폴더
					navigateFolderUp( false );
				}
				else if( From.contentType.equals( "folder" ) )
				{
					/** 폴더 */
					mCloudAdapter.allCheck( false );
					// Checks were cleared just above, so nothing selected in the parent carries
					// over. The folder is then pushed onto the cloud path list before its contents
					// are loaded, and the listener is told the selection is empty.
					addCloudPathList( From );
					updateCloudContent( From.contentFile );

					if( mFileCheckChangedListener != null )
						mFileCheckChangedListener.onFileCheckChanged( view, 0, false );
				}
				else
				{
					/** 파일 */
					mCloudAdapter.itemCheck( view );

					if( mFileCheckChangedListener != null )
						mFileCheckChangedListener.onFileCheckChanged( view, mCloudAdapter.getCheckItems().size(), mCloudAdapter.isFolderItemCheck() );
				}
			}
		}

	}

	@Override
	public void onClick( View v )
	{

	}

	@Override
	protected FileListAdapter getLocalFileAdapter( String a_strDirPath )
	{
		mAdapter = new FileHomeBrowserLocalListAdapter( mContext, a_strDirPath );
		return mAdapter;
	}

	@Override
	protected CloudContentListAdapter getCloudFileAdapter()
	{
		ArrayList<BaseListElement> pathList = new ArrayList<BaseListElement>();
		mCloudAdapter = new CloudContentEditListAdapter( mContext, pathList );
		return mCloudAdapter;
	}

	@Override
	protected void setTreeType( FileBrowserActivity.TREE_TYPE a_eTreeType )
	{
		super.setTreeType(a_eTreeType);

		// Only the list matching the tree type is shown; the navigation layout is hidden in both
		// cases.
		if( mTreeType == FileBrowserActivity.TREE_TYPE.CLOUD )
		{
			mFileList.setVisibility( View.GONE );
			mCloudContentList.setVisibility( View.VISIBLE );
			mNavigationLayout.setVisibility( View.GONE );
		}
		else
		{
			mFileList.setVisibility( View.VISIBLE );
			mCloudContentList.setVisibility( View.GONE );
			mNavigationLayout.setVisibility( View.GONE );
		}
	}

	/**
	 * SetOnFileCheckChangedListener
	 * OnFileCheckChangedListener 설정
	 * @param a_oOnFileCheckChangedListener OnFileCheckChangedListener
	 */
	public void setOnFileCheckChangedListener( OnFileCheckChangedListener a_oOnFileCheckChangedListener )
	{
		mFileCheckChangedListener = a_oOnFileCheckChangedListener;
	}

	/**
	 * Works as a toggle. If the checked count already equals the checkable count, everything is
	 * cleared and the listener gets 0 and false; otherwise all rows are checked. For example, 4
	 * local files with 4 checked clears the list, while 4 files with 1 checked checks all 4 and
	 * reports 4. The listener gets a null view because no row was tapped.
	 */
	public void setAllCheck()
	{
		if( mTreeType == FileBrowserActivity.TREE_TYPE.LOCAL )
		{
			if( mAdapter != null )
			{
				if( mAdapter.getCheckAvailableCount() == mAdapter.getCheckCount() )
				{
					mAdapter.allCheck( false );

					if( mFileCheckChangedListener != null )
						mFileCheckChangedListener.onFileCheckChanged( null, 0, false );
				}
				else
				{
					mAdapter.allCheck( true );

					if( mFileCheckChangedListener != null )
					{
						ArrayList<BaseFileHolder> oCheckList = mAdapter.getCheckItemHolder();
						boolean bFolderCheck = false;
						// Unlike the tap path, this loop stops at the first directory, since one
						// is enough for the flag.
						for( BaseFileHolder oBaseFileHolder : oCheckList )
						{
							File oFile = new File( oBaseFileHolder.path );
							if( oFile != null )
							{
								if( oFile.isDirectory() )
								{
									bFolderCheck = true;
									break;
								}
							}
						}
						mFileCheckChangedListener.onFileCheckChanged( null, oCheckList.size(), bFolderCheck );
					}
				}
			}
		}
		else
		{
			if( mCloudAdapter != null )
			{
				if( mCloudAdapter.getCheckAvailableCount() == mCloudAdapter.getCheckCount() )
				{
					mCloudAdapter.allCheck( false );

					if( mFileCheckChangedListener != null )
						mFileCheckChangedListener.onFileCheckChanged( null, 0, false );
				}
				else
				{
					mCloudAdapter.allCheck( true );

					if( mFileCheckChangedListener != null )
						mFileCheckChangedListener.onFileCheckChanged( null, mCloudAdapter.getCheckItems().size(), mCloudAdapter.isFolderItemCheck() );
				}
			}
		}
	}

	/**
	 * Returns the adapter's FileHolder copies, which carry name and path only.
	 */
	public List<FileHolder> getCheckItems()
	{
		return mAdapter == null ? new ArrayList<FileHolder>() : mAdapter.getCheckItem();
	}

	public List<CloudFileHolder> getCloudCheckItems()
	{
		return mCloudAdapter == null ? new ArrayList<CloudFileHolder>() : mCloudAdapter.getCheckItems();
	}

	/**
	 * Returns the adapter's own holder objects, for checked files only.
	 */
	public ArrayList<BaseFileHolder> getCheckItemHolder()
	{
		return mAdapter == null ? new ArrayList<BaseFileHolder>() : mAdapter.getCheckItemHolder();
	}
}
