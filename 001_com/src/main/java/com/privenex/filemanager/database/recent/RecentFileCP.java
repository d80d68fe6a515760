/*
 * Publishes the recent-files list as a read-only content provider whose rows use the live-folder
 * columns. Each query fetches the list from RecentFileManager and builds an in-memory cursor from
 * it. Each row's intent string is RECENT_SCHEME followed by the file's absolute path, and
 * getFileAbsPathFromScheme strips that prefix back off. Insert, update and delete change nothing.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.LiveFolders;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

public class RecentFileCP extends ContentProvider {
	static final String RECENT_SCHEME = "polaris_office_recent://";
	
	SQLiteDatabase mDB;
	
	/**
	 * Returns null when the prefix is absent; otherwise every occurrence is removed, so
	 * RECENT_SCHEME + "/sdcard/a.doc" yields "/sdcard/a.doc".
	 */
	public static String getFileAbsPathFromScheme(String aDocViewScheme) {
		String ret = null;
  		if (aDocViewScheme.contains(RECENT_SCHEME)) {
  			ret = aDocViewScheme.replace(RECENT_SCHEME, "");
  		}
		return ret;
	}

	
	static final String AUTHROTY 	= "com.privenex.orangepolarismeeting.mobile";
	
	static final Uri CONTENT_URI = Uri.parse("content://" + AUTHROTY + "/recent_files");
	
	static final String MIME_TYPE_MULTI_RECENT_FILES = "vnd.privenex.cursor.dir/recent_files";
	static final String MIME_TYPE_SINGLE_RECENT_FILE = "vnd.privenex.cursor.item/recent_file";
	
	static final int ALL_RECENT_FILES = 1;
	static final int ONE_RECENT_FILE  = 2;
	
	static final UriMatcher matcher;

	static { 
		// -1 is UriMatcher.NO_MATCH, the code returned for any unregistered path.
		matcher = new UriMatcher( -1 );
		matcher.addURI( AUTHROTY, "/recent_files", ALL_RECENT_FILES );
		matcher.addURI( AUTHROTY, "/recent_file/*", ONE_RECENT_FILE  );
	}
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public String getType(Uri uri) {
		// An unmatched URI gets a null type.
		return (matcher.match(uri) == ALL_RECENT_FILES) ? MIME_TYPE_MULTI_RECENT_FILES : 
			  (matcher.match(uri) == ONE_RECENT_FILE ) ? MIME_TYPE_SINGLE_RECENT_FILE  : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		String[] liveFolderColumns = { LiveFolders._ID, 
										LiveFolders.NAME, 
										LiveFolders.DESCRIPTION,
										LiveFolders.ICON_PACKAGE,
										LiveFolders.ICON_RESOURCE,
										LiveFolders.INTENT };
		
		MatrixCursor cursor = new MatrixCursor(liveFolderColumns);
		

		try{

			// One array is refilled for every row before addRow, in the live-folder column order
			// declared above.
			Object[] columnValues = new Object[6];
	    	FileListIcon fIcon = new FileListIcon(getContext());

			// Rows are added only when the URI string equals CONTENT_URI exactly. Any other URI,
			// including the single-file pattern, gets an empty six-column cursor. Projection,
			// selection and sort order are ignored.
			if(uri.toString().equals(CONTENT_URI.toString())){

				//DB에서 리스트를 읽어온다.
				ArrayList<FileListItem> fileItemList = RecentFileManager.getInstance().getRecentFiles(getContext());

				for(FileListItem tempItem : fileItemList) {

					columnValues[0] = tempItem.recentPkey;
					columnValues[1] = tempItem.getFullFileName();
					// The description is the date and the size joined by ", ".
					columnValues[2] = FileUtils.getDateString(getContext(), tempItem.updateTime) + ", " + FileUtils.getSizeString(tempItem.size);
					columnValues[3] = getContext().getPackageName();
					columnValues[4] = fIcon.getResByFileExt(tempItem.ext);
					columnValues[5] = RECENT_SCHEME + tempItem.getAbsolutePath();

					cursor.addRow(columnValues);
				}
			}
			
			// Lets observers of this URI be told when a change is notified on it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}catch(Exception e){
			e.printStackTrace();	
		}
		
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Reports zero rows affected.
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
