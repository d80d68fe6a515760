/*
 * Finds files under external storage whose names contain a keyword, ignoring case, and lists them
 * with icon, name, size and modified date. search clears the list and starts a ScanFile thread
 * that walks the folders breadth-first. Each match is posted to mResultHandler, which appends the
 * path on the handler's thread, reports the running count to OnSearchListener and refreshes the
 * view. A final message marks the end of the scan. The mSearchCancel flag is read once, when a
 * scan starts. Move-folder taps on a row go to OnBrowserActionBarListener with that row's path.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.search;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.search.listener.OnSearchListener;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Message codes: one per found file, with its path in obj, and one when the whole scan ends.
	 */
	private static final int MESSAGE_FILE_SEARCH = 0;
	private static final int MESSAGE_SEARCH_END = 1;
	
	private Context mContext = null;
	private String mKeyword = null;
	private boolean mSearchCancel = false;
	private List<String> mResultList = new ArrayList<String>();
	private OnBrowserActionBarListener mActionBarListener = null;
	private OnSearchListener mSearchListener = null;
	
	private Handler mResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch( msg.what )
			{
				case MESSAGE_FILE_SEARCH:
					// Appends on the handler's thread; this lock pairs with the locks in getCount,
					// getItem and getView.
					synchronized( mResultList )
					{
						mResultList.add( (String)msg.obj );
						if( mSearchListener != null )
							mSearchListener.onSearch( mResultList.size() );
						notifyDataSetChanged();
					}
					break;
					
				case MESSAGE_SEARCH_END:
					if( mSearchListener != null )
						mSearchListener.onSearchFinish();
					break;
			}
		}
	};
	
	public SearchResultAdapter( Context a_oContext )
	{
		mContext = a_oContext;
	}
	
	public void destroy()
	{
		mSearchCancel = true;
		mKeyword = "";
		
		synchronized( mResultList )
		{
			if( mResultList != null && mResultList.size() > 0 )
				mResultList.clear();
		}
		
		// With both listeners null, later handler messages still update the list but trigger no
		// callbacks.
		mActionBarListener = null;
		mSearchListener = null;
	}
	
	public void search( String a_szKeyword )
	{
		mKeyword = a_szKeyword;
		// Reset so that a new scan can run after an earlier destroy or clearList.
		mSearchCancel = false;	
		synchronized( mResultList )
		{	
			if( mResultList != null && mResultList.size() > 0 )
				mResultList.clear();
		}
		// Scanning blocks on file I/O, so it runs on its own thread.
		ScanFile thread = new ScanFile( mKeyword );
		thread.start();
	}

	@Override
	public int getCount() 
	{
		synchronized( mResultList )
		{
			return mResultList.size();	
		}
	}

	@Override
	public String getItem( int position ) 
	{
		synchronized( mResultList )
		{
			return mResultList.get( position );
		}
	}

	@Override
	public long getItemId( int position ) 
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) 
	{
		// A row is inflated only when no recycled view is passed in.
		if( convertView == null )
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.item_app_file_search_result, null );
	
		synchronized( mResultList )
		{
			String szPath = mResultList.get( position );
			File oFile = new File( szPath );
			ImageView oIcon = (ImageView)convertView.findViewById( R.id.app_item_file_list_icon );
			TextView oName = (TextView)convertView.findViewById( R.id.app_item_file_list_name_text );
			TextView oSize = (TextView)convertView.findViewById( R.id.app_item_file_list_size );
			TextView oDate = (TextView)convertView.findViewById( R.id.app_item_file_list_time );
			Button oFolderMove = (Button)convertView.findViewById( R.id.app_item_file_list_move_folder );
			
			CommonFile.setFileIcon( oIcon, CommonFile.getExtension( oFile.getName() ) );
			oName.setText( oFile.getName() );
			// Size and date are read from disk each time a row is bound.
			oSize.setText( FileControl.convertByteSize( oFile.length() ) );
			
			SimpleDateFormat oDateFormat = new SimpleDateFormat( "yyyy/MM/dd\nHH:mm a" );
			String szDate = oDateFormat.format( new Date( oFile.lastModified() ) );
			oDate.setText( szDate );
			// The button is made non-focusable so it does not take focus from the row and row
			// clicks still reach the ListView's item listener.
			oFolderMove.setOnClickListener( this );
			oFolderMove.setFocusable( false );
			// The button and the row both carry the path, one for onClick and one for the dialog's
			// item click.
			oFolderMove.setTag( szPath );
			
			convertView.setTag( szPath );
		}
		
		return convertView;
	}
	
	@Override
	public void onClick( View a_oV ) 
	{
		int nID = a_oV.getId();
		switch( nID )
		{
			case R.id.app_item_file_list_move_folder:
				if( mActionBarListener != null )
				{
					String szPath = (String)a_oV.getTag();
					mActionBarListener.onSearchMoveClick( szPath );
				}
				break;
		}
	}

	/**
	 * Only the browser listener is dropped; the search listener and the results stay.
	 */
	public void release() 
	{
		mActionBarListener = null;
	}

	public void setOnBrowserActionBarListener( OnBrowserActionBarListener a_oListener )
	{
		mActionBarListener = a_oListener;
	}

	public void setOnSearchListener( OnSearchListener a_oListener )
	{
		mSearchListener = a_oListener;
	}
	
	/**
	 * Same reset as destroy, but both listeners stay attached.
	 */
	public void clearList()
	{
		mSearchCancel = true;
		mKeyword = "";
		
		synchronized( mResultList )
		{
			if( mResultList.size() > 0 )
				mResultList.clear();
		}
	}
	
	private class ScanFile extends Thread
	{
		private String mKeyword = null;
		
		public ScanFile( String a_szKeyword )
		{
			// Lower-cased once so that accept can compare it with lower-cased names; a null
			// keyword throws here.
			mKeyword = a_szKeyword.toLowerCase();
		}
		
		@Override
		public void run() 
		{
			File oFile = null;
			List<File> oFolderList = null;
			if( mSearchCancel == false ) 
			{
				oFile = Environment.getExternalStorageDirectory();
				oFolderList = new ArrayList<File>();
				oFolderList.add( oFile );
				while( oFolderList.isEmpty() == false )
				{
					// Taking from the front makes this breadth-first: root is scanned first, then
					// root/A and root/B, then A's subfolders.
					File oCurrentFolder = oFolderList.remove( 0 ); 
					scan( oCurrentFolder.getPath() );
					
					File[] oChildFolder = getFolder( oCurrentFolder.getPath() );
					// listFiles returns null for folders it cannot read, and those are skipped.
					if( oChildFolder != null )
						oFolderList.addAll( Arrays.asList( oChildFolder ) );
				}
				
				// Sent after every folder has been visited, so onSearchFinish follows all file
				// messages on the same handler.
				Message oMessage = new Message();
				oMessage.what = MESSAGE_SEARCH_END;
				if( mResultHandler != null )
					mResultHandler.sendMessage( oMessage );
			}
		}

		private void scan( String a_szPath ) 
		{
			File oFile = new File( a_szPath );
			// list is called only for its callback: the returned array is discarded and each match
			// is reported from inside accept.
			oFile.list( new FilenameFilter()
			{	
				@Override
				public boolean accept( File dir, String filename ) 
				{
					String szlowName = filename.toLowerCase();
					boolean bContains = szlowName.contains( mKeyword );
					if( bContains )
					{
						File oFile = new File(dir.getPath() + File.separator + filename);
						// Folders with matching names are not listed as results; getFolder scans
						// them anyway.
						if( oFile.isFile() )
						{
							Message msg = new Message();
							msg.what = MESSAGE_FILE_SEARCH;
							msg.obj = oFile.getPath();
							if( mResultHandler != null )
								mResultHandler.sendMessage( msg );
						}
					}
						
					return bContains;
				}
			});
		}
		
		private File[] getFolder( String a_szPath )
		{
			File oFile = new File( a_szPath );
			return oFile.listFiles( new FileFilter() 
			{	
				@Override
				public boolean accept( File file ) 
				{
					// Returns every subdirectory whatever its name, so the whole tree is walked.
					return file.isDirectory();
				}
			} );
		}
	}
}
