/*
 * Caches document thumbnails and document details (title, writer, last editor, page and word
 * counts) in a local SQLite table, with one row per file found by its folder path and file name.
 * getInstance builds the single instance, and its private constructor creates the helper that all
 * database methods share; every public method that touches the database is synchronized on the
 * instance. Writes go through InsertFileInfoToDB, which looks the file up and then either inserts
 * a new row or updates the found row by its key, and afterwards stores the image bytes in a
 * separate update matched by path and name. Reads match the same path and name, then decode the
 * stored bytes into a Bitmap or copy the text fields into a ThumbnailItem, while isModified
 * compares the stored time with the file's current one. Each method that opens the database closes
 * the cursor, the helper and the database again in its finally block.
 */
package com.privenex.polarismeeting.filebrowser.thumbnail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.polarismeeting.common.util.SingleToast;

import java.io.File;

public class ThumbnailManager {
	/**
	 * Returned by checkDuplicateFile when no row matches and when the lookup threw. Both values
	 * are negative, so neither can be taken for a row key, which AUTOINCREMENT starts at 1.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;

	private static final String RFM_LOGTAG = "ThumbnailMgr";
	
	/**
	 * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
	 * built instance, which double-checked locking needs.
	 */
	private static volatile ThumbnailManager mThumbnailManager = null;
	/**
	 * Set only by the private constructor, so getInstance must run before any database method.
	 * While it is still null, the database calls throw inside their try blocks and the methods
	 * fall back to their default results.
	 */
	private static ThumbnailDBHelper mThumbnailDBHelper = null;
	
	/**
	 * Leaves the shared helper untouched, so an instance made here works only after getInstance
	 * has created the helper.
	 */
	public ThumbnailManager()
	{
	}
	
	private ThumbnailManager(Context aCtx)
	{
		mThumbnailDBHelper = new ThumbnailDBHelper(aCtx);
	}
	
	/**
	 * Only the first call creates the instance and the helper from its context; contexts passed on
	 * later calls are ignored.
	 */
	public static ThumbnailManager getInstance(Context aCtx)
	{
		if(mThumbnailManager == null)
		{
			synchronized(ThumbnailManager.class)
			{
				if(mThumbnailManager == null)
				{
					mThumbnailManager = new ThumbnailManager(aCtx);
				}
			}
		}
		return mThumbnailManager;
	}
	
	/**
	 * Finds the row for the file's folder and name and decodes its stored bytes. Returns null when
	 * there is no row, when the bytes are null or cannot be decoded, or when any step throws.
	 */
	public synchronized Bitmap getThumbnail(Context aCtx, File aTargetFile)
	{
		Bitmap aRet = null;
		SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try {
    		dataBase = mThumbnailDBHelper.getReadableDatabase();

    		String thumbnailpath = aTargetFile.getPath();
    		// The folder is the path up to the last '/', so "/sdcard/docs/a.doc" gives
    		// "/sdcard/docs" and the name "a.doc". A path with no '/' makes substring throw, and
    		// the catch turns that into a null result.
    		int i = thumbnailpath.lastIndexOf("/");
    		thumbnailpath = thumbnailpath.substring(0, i);

    		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
    						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";

    		cursor = dataBase.rawQuery(selectSQL, new String[] { thumbnailpath, aTargetFile.getName() });
    		if(cursor.getCount() > 0)
    		{
				// Reads the first row only; the break makes the loop body run once.
				while(cursor.moveToFirst())
				{
	    			byte[] thumbnailBLOB = cursor.getBlob(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA);
	    			aRet = ConvertBLOB2Bitmap(aCtx, thumbnailBLOB);
	    			break;
				}
    		}
    	} catch (Exception e) {
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
		return aRet;
	}
	
	// Empty unless at least one recorded file still exists on disk
	public synchronized boolean isEmpty()
	{
		SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try {
    		dataBase = mThumbnailDBHelper.getReadableDatabase();
    		String selectSQL = "SELECT *   FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME;

    		cursor = dataBase.rawQuery(selectSQL, null);
    		// Stops at the first row whose file exists. Rows for deleted files are passed over and
    		// are not removed, and any exception also reports the table as empty.
    		while(cursor.moveToNext()) {
    			final ThumbnailItem thumbnailItem = new ThumbnailItem();
    			
    			thumbnailItem.path	= cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PATH);
    			thumbnailItem.name	= cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_NAME);
    			
    			File checkFile = new File(thumbnailItem.getAbsolutePath());
    			if(checkFile != null && checkFile.exists())
    			{
    				return false;
    			}
    		}
    			
    		return true;
    	} catch (Exception e) {
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
		return true;
	}
    
	/**
	 * True when the file has no row or its stored time differs from File.lastModified(); false
	 * when the times match or when the lookup throws. For example, a stored 1000 and a current
	 * 2000 give true. A missing file reports lastModified() as 0, so it reads as modified unless 0
	 * was stored.
	 */
	public synchronized boolean isModified(final String aFileAbsolutePath)
	{
		boolean bRet = false;
		
		File modifiedFile = new File(aFileAbsolutePath);
		
		SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try
    	{
    		dataBase = mThumbnailDBHelper.getReadableDatabase();
    		String thumbnailpath = modifiedFile.getPath();
    		int i = thumbnailpath.lastIndexOf("/");
    		thumbnailpath = thumbnailpath.substring(0, i);

    		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
    						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";

    		cursor = dataBase.rawQuery(selectSQL, new String[] { thumbnailpath, modifiedFile.getName() });
    		if(cursor.getCount() <= 0)
    		{
    			bRet = true;
    		}
    		else {
	    		// Only the first matching row is compared.
	    		cursor.moveToFirst();
	    		// Last modified time check
	    		long dbModifieTime = cursor.getLong(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED);
	    		long modifieTime = modifiedFile.lastModified();
	    		if(dbModifieTime == modifieTime)
	    			bRet = false;
	    		else
	    		{
	    			bRet = true;
	    		}
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
		return bRet;
	}
	
	/**
	 * Returns null for a null blob, for bytes BitmapFactory cannot decode, and when decoding runs
	 * out of memory. In that last case it also shows a toast through the application context of
	 * aCtx.
	 */
	public Bitmap ConvertBLOB2Bitmap(Context aCtx, byte[] aBlob)
	{
		Bitmap bmp = null;
				
		if(aBlob != null)
		{
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				
				bmp = BitmapFactory.decodeByteArray(aBlob, 0, aBlob.length, options);
			}
	        catch(java.lang.OutOfMemoryError e)
	        {
	        	SingleToast.showLongToast(aCtx.getApplicationContext(), "not enough memory");
	        }
		}
		return bmp;
	}

	/**
	 * Returns the text fields of the first matching row as a ThumbnailItem, or null when there is
	 * no row or the query throws. Path and name are not filled in on the returned item.
	 */
	public synchronized ThumbnailItem getThumbnailItem(Context aCtx, File aTargetFile)
	{
		ThumbnailItem tnItem = null;
		
		SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try {
    		dataBase = mThumbnailDBHelper.getReadableDatabase();

    		// Same folder/name split as getThumbnail, so both methods find the same row.
    		String thumbnailpath = aTargetFile.getPath();
    		int i = thumbnailpath.lastIndexOf("/");
    		thumbnailpath = thumbnailpath.substring(0, i);

    		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
    						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";

    		cursor = dataBase.rawQuery(selectSQL, new String[] { thumbnailpath, aTargetFile.getName() });
    		if(cursor.getCount() > 0)
    		{
				while(cursor.moveToFirst())
				{
					String title = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_TITLE);
					String writer = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WRITER);
					String lastEdit = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_LAST_EDITOR);
					int page = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PAGE);
					int word = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WORD);
					
	    			final int pKey = 0;
					tnItem = makeThumbnailItem(pKey, title, writer, lastEdit, page, word);
					
	    			break;
				}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
		return tnItem;
	}
	
	/**
	 * Builds a new item from the row values; the writer goes into docAuthor.
	 */
	private ThumbnailItem makeThumbnailItem(final int aPKey, final String title, final String writer, final String lastEdit, final int page, final int word)
	{
		ThumbnailItem tmpItem = new ThumbnailItem();
		
		tmpItem.docAuthor		= writer;
		tmpItem.docTitle		= title;
		tmpItem.docLastEditor = lastEdit;
		tmpItem.docPage		= page;
		tmpItem.docWord		= word;
		
		return tmpItem;
	}
	
	/**
	 * Adds or refreshes the row for a local file, and the lookup result picks the branch. A result
	 * of -2 writes nothing and -1 inserts. Any other value is the key of the row to update: a
	 * found row with key 7 is rewritten in place with the file's current modification time.
	 */
	public synchronized void InsertFileInfoToDB(final String aFileAbsolutePath, byte[] aThumbnail, String title, String writer, String lastEdit, int page, int word)
	{
		File targetFile = new File(aFileAbsolutePath);
		int checkRet = checkDuplicateFile(targetFile);
		if(checkRet == DUPLICATE_CHECK_ERROR)
		{
			// lookup failed; leave the DB unchanged
		}
		else if(checkRet == DUPLICATE_CHECK_NOTDUP)
		{
			insertFile(targetFile, aThumbnail, title, writer, lastEdit, page, word);
		}
		else
		{
			updateFile(targetFile, aThumbnail, title, writer, lastEdit, page, word, checkRet);
		}
	}
	
	/**
	 * For a file of a web storage: the row is keyed by its path there, and the time stored is the
	 * storage's update time, not a local file's. The storage id and service type are kept with the
	 * row but, as in checkDuplicateFile, do not take part in the lookup.
	 */
	public synchronized void InsertFileInfoToDB(final String aFileAbsolutePath, long updateTime, int serviceType, String storageId, byte[] aThumbnail, String title, String writer, String lastEdit, int page, int word)
	{
		// The service type is stored in the storagename column as decimal text, so 3 becomes "3".
		// storageId goes into the storageid column through insertFile's accountId parameter.
		String storageName = String.valueOf(serviceType);
		int checkRet = checkDuplicateFile(aFileAbsolutePath, storageName, storageId);
		if(checkRet == DUPLICATE_CHECK_ERROR)
		{
			// lookup failed; leave the DB unchanged
		}
		else if(checkRet == DUPLICATE_CHECK_NOTDUP)
		{
			insertFile(aFileAbsolutePath, updateTime, storageId, storageName, aThumbnail, title, writer, lastEdit, page, word);
		}
		else
		{
			// An update keeps the storage columns from the first insert and changes only the time,
			// the text fields, page, word and image.
			updateFile(aFileAbsolutePath, updateTime, aThumbnail, title, writer, lastEdit, page, word, checkRet);
		}
	}

	/**
	 * The thumbnail of a web storage file, looked up by its path there as InsertFileInfoToDB
	 * stored it; null when there is none.
	 */
	public synchronized Bitmap getThumbnail(Context aCtx, final String aFileAbsolutePath, int serviceType, String storageId)
	{
		Bitmap aRet = null;
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		try {
			dataBase = mThumbnailDBHelper.getReadableDatabase();
			cursor = queryWebFile(dataBase, aFileAbsolutePath);
			// An empty cursor makes moveToFirst false and leaves the result null; otherwise the
			// first row is decoded.
			if(cursor.moveToFirst())
				aRet = ConvertBLOB2Bitmap(aCtx, cursor.getBlob(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
			if(mThumbnailDBHelper != null)
				mThumbnailDBHelper.close();
			if(dataBase != null)
				dataBase.close();
		}
		return aRet;
	}

	/**
	 * The document information of a web storage file, like getThumbnailItem(Context, File).
	 */
	public synchronized ThumbnailItem getThumbnailItem(Context aCtx, final String aFileAbsolutePath, int serviceType, String storageId)
	{
		ThumbnailItem tnItem = null;
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		try {
			dataBase = mThumbnailDBHelper.getReadableDatabase();
			cursor = queryWebFile(dataBase, aFileAbsolutePath);
			if(cursor.moveToFirst())
				tnItem = makeThumbnailItem(0, cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_TITLE),
						cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WRITER),
						cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_LAST_EDITOR),
						cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PAGE),
						cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WORD));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
			if(mThumbnailDBHelper != null)
				mThumbnailDBHelper.close();
			if(dataBase != null)
				dataBase.close();
		}
		return tnItem;
	}

	/**
	 * Splits the path as insertFile(String, ...) does ("/a.doc" is path "/", name "a.doc").
	 */
	private Cursor queryWebFile(SQLiteDatabase dataBase, final String aFileAbsolutePath)
	{
		// For example, "/docs/a.doc" gives folder "/docs" and name "a.doc", and "a.doc" with no
		// '/' gives folder "" and the whole string as the name.
		int i = aFileAbsolutePath.lastIndexOf("/");
		String path = (i < 0) ? "" : (i == 0) ? "/" : aFileAbsolutePath.substring(0, i);
		String name = aFileAbsolutePath.substring(i + 1);
		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";
		// The caller closes the returned cursor.
		return dataBase.rawQuery(selectSQL, new String[] { path, name });
	}

	/**
	 * Removes the single row whose key checkDuplicateFile(String) finds for the path. When there
	 * is no row or the lookup fails, the database is never opened for writing. The key is an int,
	 * so it is concatenated into the SQL text.
	 */
	public synchronized void deleteFile(final String aTargetFileFullPath)
	{
		int idx = checkDuplicateFile(aTargetFileFullPath);
    	if (idx != DUPLICATE_CHECK_NOTDUP && idx != DUPLICATE_CHECK_ERROR) 
    	{
    		SQLiteDatabase dataBase = null;
    		try {
    			dataBase = mThumbnailDBHelper.getWritableDatabase();
    			String deleteSelectSQL = "DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
        		" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + idx;

        		dataBase.execSQL(deleteSelectSQL);
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally{
        		if(mThumbnailDBHelper != null)
        			mThumbnailDBHelper.close();
        		
        		if(dataBase != null)
        			dataBase.close();
        	}
    	}
	}

	/**
	 * Clears every row but keeps the table, so later inserts work without recreating it.
	 */
	public synchronized void deleteAll()
	{
		SQLiteDatabase dataBase = null;
		try {
			dataBase = mThumbnailDBHelper.getWritableDatabase();
			String deleteAllSelectSQL = "DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME;
			dataBase.execSQL(deleteAllSelectSQL);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
	}
	
	/**
	 * Inserts the row with an empty image column, then stores the image by path and name through
	 * setThumbnailData. The row must exist first, because that step only updates. Local files get
	 * empty strings in both storage columns, and the stored time is the file's lastModified()
	 * value.
	 */
	private void insertFile(File aTargetFile, byte[] aThumbnail, String title, String writer, String lastEdit, int page, int word)
	{
		SQLiteDatabase dataBase = null;
    	try {
    		dataBase = mThumbnailDBHelper.getWritableDatabase();
    				
    		String accountId = "";
    		String storageName = "";
    		String filename = aTargetFile.getName();
    		String path = aTargetFile.getPath();
    		int i = path.lastIndexOf("/");
    		path = path.substring(0, i);
    		long lastModifiedDate = aTargetFile.lastModified();
    		// Values follow the table's column order. The null lets SQLite assign the key, nine
    		// bound values fill filename through word, and then come the time and a null image.
    		String insertSelectSQL = "INSERT INTO " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " VALUES ( null, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				lastModifiedDate + ", " + "null" + ");";

    		// Binding the strings keeps quotes in names or titles from breaking the statement.
    		dataBase.execSQL(insertSelectSQL, new Object[] { filename, path, accountId, storageName, title, writer, lastEdit, page, word });
    		setThumbnailData(aTargetFile, aThumbnail);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
	}
	/**
	 * Same two steps for a web storage path, storing updateTime in place of a local file time.
	 */
	private void insertFile(final String aFileAbsolutePath, long updateTime, String accountId, String storageName, byte[] aThumbnail, String title, String writer, String lastEdit, int page, int word)
	{
		SQLiteDatabase dataBase = null;
    	try {
    		dataBase = mThumbnailDBHelper.getWritableDatabase();
    				
    		String path = "";
    		// The folder is "/" when the only slash leads the path and "" when there is none. The
    		// file name is everything after the last slash.
    		int i = aFileAbsolutePath.lastIndexOf("/");
    		if (i < 0) 
    		{
    			path = "";
    		}
    		else if (i == 0)
    		{
    			path = "/";
    		}
    		else
    		{
    			path = aFileAbsolutePath.substring(0, i);
    		}
    		
    		String filename = aFileAbsolutePath.substring(i+1, aFileAbsolutePath.length());
    		
    		String insertSelectSQL = "INSERT INTO " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " VALUES ( null, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				"?, " +
    				updateTime + ", " + "null" + ");";

    		dataBase.execSQL(insertSelectSQL, new Object[] { filename, path, accountId, storageName, title, writer, lastEdit, page, word });
    		setThumbnailData(aFileAbsolutePath, aThumbnail);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
	}
	
	/**
	 * Rewrites the row with key aTargetIdx. Page and word are ints written into the SQL text, and
	 * the three strings are bound. The image is then replaced by a path-and-name update, so a null
	 * thumbnail clears the stored one.
	 */
	private void updateFile(final String aFileAbsolutePath, long updateTime, byte[] aThumbnail, String title, String writer, String lastEdit, int page, int word, int aTargetIdx)
	{
		SQLiteDatabase dataBase = null;
    	try 
    	{
    		dataBase = mThumbnailDBHelper.getWritableDatabase();
    		
    		String modifySelectSQL = "UPDATE " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    				"   SET " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_DATE_MODIFIED + "=" + updateTime + ", " +
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE + "=?, " +
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WRITER + "=?, " +
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LAST_EDITOR + "=?, " +
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE + "=" + page + ", " +
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD + "=" + word + 
    				" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + aTargetIdx;

    		dataBase.execSQL(modifySelectSQL, new Object[] { title, writer, lastEdit });
    		setThumbnailData(aFileAbsolutePath, aThumbnail);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
	}	
	
	
	/**
	 * Like the path version, but the stored time is the file's current lastModified(), which
	 * isModified later compares against.
	 */
	private void updateFile(File aTargetFile, byte[] aThumbnail, String title, String writer, String lastEdit, int page, int word, int aTargetIdx)
	{
		SQLiteDatabase dataBase = null;
    	try 
    	{
    		dataBase = mThumbnailDBHelper.getWritableDatabase();

    		long lastModifiedDate = aTargetFile.lastModified();
    		String modifySelectSQL = "UPDATE " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    	    				"   SET " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_DATE_MODIFIED + "=" + lastModifiedDate + ", " +
    	    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE + "=?, " +
    	    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WRITER + "=?, " +
    	    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LAST_EDITOR + "=?, " +
    	    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE + "=" + page + ", " +
    	    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD + "=" + word + 
    	    				" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + aTargetIdx;

    	    dataBase.execSQL(modifySelectSQL, new Object[] { title, writer, lastEdit });
    	    setThumbnailData(aTargetFile, aThumbnail);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
    	finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		if(dataBase != null)
    			dataBase.close();
    	}
	}	    	
	
	/**
	 * Sets the image of every row that matches the file's folder and name. Nothing changes when no
	 * row matches, which is why the insert methods add the row before calling this.
	 */
	public synchronized void setThumbnailData(final File aTargetFile, byte[] aThumbnail)
	{
		String path = aTargetFile.getPath();
		int i = path.lastIndexOf("/");
		path = path.substring(0, i);
		
		String filename = aTargetFile.getName(); 
		SQLiteDatabase dataBase = null;
		try {
			dataBase = mThumbnailDBHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL_DATA, aThumbnail);
    		dataBase.update(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME , values, 
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + " = ?" +
    				" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + " = ?", new String[] { path, filename });
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
	}
	/**
	 * Splits the path the same way insertFile(String, ...) does, so it finds the rows that method
	 * wrote.
	 */
	public synchronized void setThumbnailData(final String aTargetFileFullPath, byte[] aThumbnail)
	{
		String path = "";
		int i = aTargetFileFullPath.lastIndexOf("/");
		if (i < 0) 
		{
			path = "";
		} 
		else if (i == 0) 
		{
			path = "/";
		} 
		else
		{
			path = aTargetFileFullPath.substring(0, i);
		}

		String name = aTargetFileFullPath.substring(i + 1, aTargetFileFullPath.length());
		
		SQLiteDatabase dataBase = null;
		try {
			dataBase = mThumbnailDBHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL_DATA, aThumbnail);
    		dataBase.update(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME , values, 
    				ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + " = ?" +
    				" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + " = ?", new String[] { path, name });
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}
	}
    
    /**
     * Returns the key of the first row matching the file's folder and name. It returns
     * DUPLICATE_CHECK_NOTDUP when none matches, and DUPLICATE_CHECK_ERROR when anything throws,
     * for example on a path without '/'.
     */
    private int checkDuplicateFile(final File aTargetFile)
    {
    	SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try {
    		dataBase = mThumbnailDBHelper.getReadableDatabase();
    			
    		String thumbnailpath = aTargetFile.getPath();
    		int i = thumbnailpath.lastIndexOf("/");
    		thumbnailpath = thumbnailpath.substring(0, i);

    		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
    						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";

    		cursor = dataBase.rawQuery(selectSQL, new String[] { thumbnailpath, aTargetFile.getName() });
    		if(cursor.getCount() <= 0)
    		{
    			return DUPLICATE_CHECK_NOTDUP;
    		}
	    	else
	    	{
	    		cursor.moveToFirst();
	    		// If several rows share the folder and name, only the first row's key is returned.
	    		return cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
	    	}						   
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}

    	return DUPLICATE_CHECK_ERROR;
    }	
	
    /**
     * Same lookup for a path string, split at the last '/'. A string with no '/' throws and yields
     * DUPLICATE_CHECK_ERROR.
     */
    private int checkDuplicateFile(final String aTargetFileFullPath)
    {
    	SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try {
    		dataBase = mThumbnailDBHelper.getReadableDatabase();
    			
    		String path = "";
    		int i = aTargetFileFullPath.lastIndexOf("/");
    		path = aTargetFileFullPath.substring(0, i);

    		String name = aTargetFileFullPath.substring(i+1, aTargetFileFullPath.length());
    		
    		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
    						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";

    		cursor = dataBase.rawQuery(selectSQL, new String[] { path, name });
    		if(cursor.getCount() <= 0)
    		{
    			return DUPLICATE_CHECK_NOTDUP;
    		}
	    	else
	    	{
	    		cursor.moveToFirst();
	    		return cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
	    	}						   
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}

    	return DUPLICATE_CHECK_ERROR;
    }	

    /**
     * Used by the web storage insert. A path whose only '/' is its first character keeps "/" as
     * its folder, matching what insertFile(String, ...) stores; a path without '/' throws and
     * gives DUPLICATE_CHECK_ERROR.
     */
    private int checkDuplicateFile(final String aTargetFileFullPath, String storageName, String accountId)
    {
    	SQLiteDatabase dataBase = null;
    	Cursor cursor = null;
    	
    	try {
    		dataBase = mThumbnailDBHelper.getReadableDatabase();
    			
    		String path = "";
    		int i = aTargetFileFullPath.lastIndexOf("/");
    		if (i == 0)
    		{
    			path = "/";
    		}
    		else
    			path = aTargetFileFullPath.substring(0, i);

    		String name = aTargetFileFullPath.substring(i+1, aTargetFileFullPath.length());
    		
    		String selectSQL = "SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
    						   " WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?" +
    						   "   AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?";

    		cursor = dataBase.rawQuery(selectSQL, new String[] { path, name });
    		if(cursor.getCount() <= 0)
    		{
    			return DUPLICATE_CHECK_NOTDUP;
    		}
	    	else
	    	{
	    		cursor.moveToFirst();
	    		return cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
	    	}						   
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally{
    		if(cursor != null)
    			cursor.close();
    		if(mThumbnailDBHelper != null)
    			mThumbnailDBHelper.close();
    		
    		if(dataBase != null)
    			dataBase.close();
    	}

    	return DUPLICATE_CHECK_ERROR;
    }	
    
    /**
     * Opens the database file DocMasterThumbnails.db, which holds one table of cached thumbnails
     * and document details.
     */
    public class ThumbnailDBHelper extends SQLiteOpenHelper
    {
    	public static final int THUMBNAIL_DB_VERSION = 1;
    	public static final String THUMBNAIL_DB_NAME = "DocMasterThumbnails.db";

    	public static final String THUMBNAIL_TABLE_NAME = "Thumbnails";
    	public static final String THUMBNAIL_DB_FIELD_PKEY = "_id";
    	public static final String THUMBNAIL_DB_FIELD_NAME = "filename";
    	public static final String THUMBNAIL_DB_FIELD_PATH = "path";
    	public static final String THUMBNAIL_DB_FIELD_STORAGEID = "storageid";
    	public static final String THUMBNAIL_DB_FIELD_STORAGENAME = "storagename";
    	public static final String THUMBNAIL_DB_FIELD_DATE_MODIFIED = "last_modified";
    	public static final String THUMBNAIL_DB_FIELD_THUMBNAIL_DATA = "thumbnail_data";
    	
    	public static final String THUMBNAIL_DB_FIELD_TITLE = "title";
    	public static final String THUMBNAIL_DB_FIELD_WRITER = "writer";
    	public static final String THUMBNAIL_DB_FIELD_LAST_EDITOR = "last_editor";
    	public static final String THUMBNAIL_DB_FIELD_PAGE = "page";
    	public static final String THUMBNAIL_DB_FIELD_WORD = "word";
    	
    	/**
    	 * These positions must match the column order in onCreate. SELECT * cursors and the
    	 * positional INSERT statements rely on that order, so changing one without the other reads
    	 * or writes the wrong columns.
    	 */
    	public static final int THUMBNAIL_DB_FIELDIDX_PKEY = 0;
    	public static final int THUMBNAIL_DB_FIELDIDX_NAME = 1;
    	public static final int THUMBNAIL_DB_FIELDIDX_PATH = 2;
    	public static final int THUMBNAIL_DB_FIELDIDX_STORAGEID = 3;
    	public static final int THUMBNAIL_DB_FIELDIDX_STORAGENAME = 4;
    	
    	public static final int THUMBNAIL_DB_FIELDIDX_TITLE = 5;
    	public static final int THUMBNAIL_DB_FIELDIDX_WRITER = 6;
    	public static final int THUMBNAIL_DB_FIELDIDX_LAST_EDITOR = 7;
    	public static final int THUMBNAIL_DB_FIELDIDX_PAGE = 8;
    	public static final int THUMBNAIL_DB_FIELDIDX_WORD = 9;
    	
    	public static final int THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED = 10;
    	public static final int THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA = 11;
    	    	
    	
    	public ThumbnailDBHelper(Context context)
    	{
    		super(context, THUMBNAIL_DB_NAME, null, THUMBNAIL_DB_VERSION);
    	}

    	@Override
    	public void onCreate(SQLiteDatabase db)
    	{
    		// _id uses AUTOINCREMENT, so the null key passed by the inserts receives a fresh
    		// positive number.
    		db.execSQL("CREATE TABLE " + THUMBNAIL_TABLE_NAME + "(" + 
    				THUMBNAIL_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    				THUMBNAIL_DB_FIELD_NAME + " TEXT," +
    				THUMBNAIL_DB_FIELD_PATH + " TEXT," +
    				THUMBNAIL_DB_FIELD_STORAGEID + " TEXT," +
    				THUMBNAIL_DB_FIELD_STORAGENAME + " TEXT," +
    				THUMBNAIL_DB_FIELD_TITLE + " TEXT," +
    				THUMBNAIL_DB_FIELD_WRITER + " TEXT," +
    				THUMBNAIL_DB_FIELD_LAST_EDITOR + " TEXT," +
    				THUMBNAIL_DB_FIELD_PAGE + " INTEGER," +
    				THUMBNAIL_DB_FIELD_WORD + " INTEGER," +
    				THUMBNAIL_DB_FIELD_DATE_MODIFIED + " LONG," +
    				THUMBNAIL_DB_FIELD_THUMBNAIL_DATA + " BLOB" + ""
    				+ ");");
    	}

    	@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    	{
    		// Drops the table with all cached thumbnails and builds it again empty, so raising
    		// THUMBNAIL_DB_VERSION discards the whole cache.
    		db.execSQL("DROP TABLE IF EXISTS "+ THUMBNAIL_TABLE_NAME);
    		onCreate(db);
    	}
    }	
}
