/*
 * Keeps a SQLite list of recently opened documents behind one process-wide instance that lazily
 * opens a single database helper. Each insert splits the absolute path into directory and file
 * name, resolves a storage name from the service type, updates the row matching directory, name,
 * storage id and storage name or inserts a new one, then trims the table by access time. Reads
 * turn rows into FileListItem objects, newest access first, and delete local rows whose file has
 * disappeared. Every database method runs synchronized on the one instance, and database errors
 * are only logged.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.io.File;
import java.util.ArrayList;

/**
 * <최근 문서 DB 관리>
 * The recent-documents table that RecentFileCP serves, built like FavoriteListManager: one row per
 * opened document (local, or web with its storage fields); opening it again refreshes the row and
 * its access time. The newest MAX_KEEPING_FILE_COUNT rows are kept. All values go to SQLite as
 * parameters.
 */
public class RecentFileManager
{
	static private final String RFM_LOGTAG = "RecentFileMgr";

	/**
	 * Bound as the LIMIT in shrink, which runs after every insert or update, so the table never
	 * keeps more rows than this for long.
	 */
	static private final int MAX_KEEPING_FILE_COUNT = 100;

	/**
	 * volatile is what makes the double-checked locking in getInstance sound: without it another
	 * thread could see a reference to a partly built instance.
	 */
	static private volatile RecentFileManager mRecentFileManager = null;
	/**
	 * Created on the first database call and then reused, so the Context passed on later calls is
	 * ignored.
	 */
	private RecentFileDBHelper mDBHelper = null;

	private RecentFileManager()
	{
	}

	public static RecentFileManager getInstance()
	{
		if (null == mRecentFileManager)
		{
			synchronized (RecentFileManager.class)
			{
				if (null == mRecentFileManager)
					mRecentFileManager = new RecentFileManager();
			}
		}
		return mRecentFileManager;
	}

	/**
	 * The application context is used so the helper does not hold on to whatever Activity made the
	 * first call.
	 */
	private synchronized RecentFileDBHelper getHelper(Context aCtx)
	{
		if (mDBHelper == null)
			mDBHelper = new RecentFileDBHelper(aCtx.getApplicationContext());
		return mDBHelper;
	}

	/** Adds or refreshes a local document. */
	public void InsertFileInfoToDB(Context aCtx, String aFileAbsolutePath)
	{
		File theFile = new File(aFileAbsolutePath);
		// For a missing file, File.length and File.lastModified return 0, so the row is still
		// written with zero size and time; service type -1 and empty strings make it a local row.
		insertOrUpdate(aCtx, aFileAbsolutePath, theFile.length(), theFile.lastModified(), -1, "", "", "", "");
	}

	/** Adds or refreshes a web storage document (serviceType >= 0) or, with serviceType -1, a local one. */
	public void InsertFileInfoToDB(Context aCtx, String aFileAbsolutePath, long aSize, long aUpdateTime, int aServiceType,
			String aStorageId, String aFileId, String aParentFileId, String aContentSrc)
	{
		insertOrUpdate(aCtx, aFileAbsolutePath, aSize, aUpdateTime, aServiceType, aStorageId, aFileId, aParentFileId, aContentSrc);
	}

	private synchronized void insertOrUpdate(Context aCtx, String aPath, long aSize, long aUpdateTime, int aServiceType,
			String aStorageId, String aFileId, String aParentFileId, String aContentSrc)
	{
		if (aPath == null || aPath.length() == 0)
			return;
		String theStorageName = "";
		// The storage name is looked up only when the service type is a valid index into the
		// config list; otherwise it stays empty, like a local row's.
		if (aServiceType >= 0 && WebStorageAPI.WSConfigDataList != null && aServiceType < WebStorageAPI.WSConfigDataList.size())
			theStorageName = WebStorageAPI.WSConfigDataList.get(aServiceType).WSName;
		// An empty storage id, not null, is what the WHERE clause below compares against and what
		// makeFileItem reads back as a local document.
		if (aStorageId == null)
			aStorageId = "";

		// Example: "/sdcard/doc/a.txt" has its last slash at 11, giving directory "/sdcard/doc"
		// and name "a.txt"; "/a.txt" (slash at 0) and "a.txt" (no slash, -1) both give directory
		// "/".
		int nSlash = aPath.lastIndexOf('/');
		String theDir = nSlash <= 0 ? "/" : aPath.substring(0, nSlash);
		String theName = aPath.substring(nSlash + 1);

		ContentValues values = new ContentValues();
		values.put(RecentFileDBHelper.FIELD_NAME, theName);
		values.put(RecentFileDBHelper.FIELD_PATH, theDir);
		values.put(RecentFileDBHelper.FIELD_STORAGEID, aStorageId);
		values.put(RecentFileDBHelper.FIELD_STORAGENAME, theStorageName);
		values.put(RecentFileDBHelper.FIELD_FILEID, aFileId == null ? "" : aFileId);
		values.put(RecentFileDBHelper.FIELD_PARENT_FILEID, aParentFileId == null ? "" : aParentFileId);
		values.put(RecentFileDBHelper.FIELD_CONTENTSRC, aContentSrc == null ? "" : aContentSrc);
		values.put(RecentFileDBHelper.FIELD_SIZE, aSize);
		values.put(RecentFileDBHelper.FIELD_DATE_MODIFIED, aUpdateTime);
		// Access time is always the current time, so reopening a document moves it to the top of
		// the list and protects it from shrink.
		values.put(RecentFileDBHelper.FIELD_DATE_ACCESSED, System.currentTimeMillis());

		try
		{
			SQLiteDatabase db = getHelper(aCtx).getWritableDatabase();
			// Update first and insert only when no row matched; the key is all four columns, so
			// the same path opened locally and from a web storage stays as two separate rows.
			int n = db.update(RecentFileDBHelper.TABLE_NAME, values,
					RecentFileDBHelper.FIELD_PATH + "=? AND " + RecentFileDBHelper.FIELD_NAME + "=? AND " + RecentFileDBHelper.FIELD_STORAGEID + "=? AND " + RecentFileDBHelper.FIELD_STORAGENAME + "=?",
					new String[] { theDir, theName, aStorageId, theStorageName });
			if (n == 0)
				db.insert(RecentFileDBHelper.TABLE_NAME, null, values);
			shrink(db);
		}
		catch (Exception e)
		{
			// The caller is not told of a failure; the document simply does not appear in the
			// list.
			Log.e(RFM_LOGTAG, "insert failed: " + e);
		}
	}

	private void shrink(SQLiteDatabase db)
	{
		// The subquery picks the keys of the newest rows by access time; every other row is
		// deleted, and the count is bound as a parameter.
		db.execSQL("DELETE FROM " + RecentFileDBHelper.TABLE_NAME + " WHERE " + RecentFileDBHelper.FIELD_PKEY + " NOT IN (SELECT "
				+ RecentFileDBHelper.FIELD_PKEY + " FROM " + RecentFileDBHelper.TABLE_NAME + " ORDER BY "
				+ RecentFileDBHelper.FIELD_DATE_ACCESSED + " DESC LIMIT ?)", new Object[] { MAX_KEEPING_FILE_COUNT });
	}

	/**
	 * The recent documents, newest access first. Local rows whose file is gone are left out (and
	 * dropped from the table); web rows are kept.
	 */
	public synchronized ArrayList<FileListItem> getRecentFiles(Context aCtx)
	{
		ArrayList<FileListItem> theList = new ArrayList<FileListItem>();
		Cursor c = null;
		try
		{
			// A writable database is needed because stale rows are deleted in the same call.
			SQLiteDatabase db = getHelper(aCtx).getWritableDatabase();
			c = db.query(RecentFileDBHelper.TABLE_NAME, null, null, null, null, null, RecentFileDBHelper.FIELD_DATE_ACCESSED + " DESC");
			ArrayList<Integer> stale = new ArrayList<Integer>();
			while (c.moveToNext())
			{
				FileListItem item = makeFileItem(c);
				// Only local items (type 1) are checked against the file system; web items are
				// kept whether or not they still exist remotely.
				if (item.type == 1 && !new File(item.getAbsolutePath()).exists())
				{
					stale.add(item.recentPkey);
					continue;
				}
				theList.add(item);
			}
			// Deletion waits until the cursor has been fully read, so the table does not change
			// under the open cursor.
			for (Integer key : stale)
				db.delete(RecentFileDBHelper.TABLE_NAME, RecentFileDBHelper.FIELD_PKEY + "=?", new String[] { String.valueOf(key) });
		}
		catch (Exception e)
		{
			// On an error the rows already gathered are still returned, possibly none.
			Log.e(RFM_LOGTAG, "query failed: " + e);
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return theList;
	}

	private FileListItem makeFileItem(Cursor c)
	{
		FileListItem item = new FileListItem();
		// The primary key is kept on the item so getRecentFiles can delete this exact row if it
		// turns out stale.
		item.recentPkey = c.getInt(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_PKEY));
		item.type = 1;
		item.isFolder = false;
		item.path = c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_PATH));
		item.setName(c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_NAME)));
		item.size = c.getLong(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_SIZE));
		item.updateTime = c.getLong(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_DATE_MODIFIED));
		item.accessTime = c.getLong(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_DATE_ACCESSED));
		String theStorageId = c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_STORAGEID));
		String theStorageName = c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_STORAGENAME));
		// A non-empty storage id turns the item into a web document (type 2), with its service
		// type recovered from the stored storage name.
		if (theStorageId != null && theStorageId.length() != 0)
		{
			item.type = 2;
			item.accountId = theStorageId;
			item.serviceType = WebStorageAPI.getServiceTypeByName(theStorageName);
			item.fileId = c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_FILEID));
			item.parentFileId = c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_PARENT_FILEID));
			item.contentSrc = c.getString(c.getColumnIndexOrThrow(RecentFileDBHelper.FIELD_CONTENTSRC));
		}
		return item;
	}

	/** Removes the local document at that path. */
	public void deleteFile(Context aCtx, String aFileAbsolutePath)
	{
		// Service type -1 with an empty storage id matches the rows written by the one-argument
		// InsertFileInfoToDB.
		deleteFile(aCtx, aFileAbsolutePath, -1, "");
	}

	/** Removes the document at that path of that storage (serviceType -1: local). */
	public synchronized void deleteFile(Context aCtx, String aFileAbsolutePath, int aServiceType, String aStorageId)
	{
		if (aFileAbsolutePath == null)
			return;
		int nSlash = aFileAbsolutePath.lastIndexOf('/');
		String theDir = nSlash <= 0 ? "/" : aFileAbsolutePath.substring(0, nSlash);
		String theName = aFileAbsolutePath.substring(nSlash + 1);
		String theStorageName = "";
		if (aServiceType >= 0 && WebStorageAPI.WSConfigDataList != null && aServiceType < WebStorageAPI.WSConfigDataList.size())
			theStorageName = WebStorageAPI.WSConfigDataList.get(aServiceType).WSName;
		try
		{
			getHelper(aCtx).getWritableDatabase().delete(RecentFileDBHelper.TABLE_NAME,
					RecentFileDBHelper.FIELD_PATH + "=? AND " + RecentFileDBHelper.FIELD_NAME + "=? AND " + RecentFileDBHelper.FIELD_STORAGEID + "=? AND " + RecentFileDBHelper.FIELD_STORAGENAME + "=?",
					new String[] { theDir, theName, aServiceType < 0 || aStorageId == null ? "" : aStorageId, theStorageName });
		}
		catch (Exception e)
		{
			Log.e(RFM_LOGTAG, "delete failed: " + e);
		}
	}

	public synchronized void deleteAll(Context aCtx)
	{
		try
		{
			getHelper(aCtx).getWritableDatabase().delete(RecentFileDBHelper.TABLE_NAME, null, null);
		}
		catch (Exception e)
		{
			Log.e(RFM_LOGTAG, "deleteAll failed: " + e);
		}
	}

	public synchronized boolean isEmpty(Context aCtx)
	{
		Cursor c = null;
		try
		{
			c = getHelper(aCtx).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + RecentFileDBHelper.TABLE_NAME, null);
			// No result row, a zero count, or any exception all count as empty.
			return !c.moveToFirst() || c.getInt(0) == 0;
		}
		catch (Exception e)
		{
			return true;
		}
		finally
		{
			if (c != null)
				c.close();
		}
	}

	static class RecentFileDBHelper extends SQLiteOpenHelper
	{
		/**
		 * Raising DB_VERSION makes onUpgrade drop the table, which loses the whole recent list.
		 */
		static final String DB_NAME = "PrivenexRecentFiles.db";
		static final String TABLE_NAME = "RecentFiles";
		static final int DB_VERSION = 1;

		static final String FIELD_PKEY = "_id";
		static final String FIELD_NAME = "filename";
		static final String FIELD_PATH = "path";
		static final String FIELD_STORAGEID = "storageid";
		static final String FIELD_STORAGENAME = "storagename";
		static final String FIELD_FILEID = "fileid";
		static final String FIELD_PARENT_FILEID = "parent_fileid";
		static final String FIELD_CONTENTSRC = "contentsrc";
		static final String FIELD_SIZE = "size";
		static final String FIELD_DATE_MODIFIED = "last_modified";
		static final String FIELD_DATE_ACCESSED = "last_accessed";

		RecentFileDBHelper(Context aCtx)
		{
			super(aCtx, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase aDB)
		{
			// AUTOINCREMENT keeps keys from being reused after shrink or deletes, so a recentPkey
			// held by an item never points at a newer row.
			aDB.execSQL("CREATE TABLE " + TABLE_NAME + "(" + FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ FIELD_NAME + " TEXT," + FIELD_PATH + " TEXT," + FIELD_STORAGEID + " TEXT," + FIELD_STORAGENAME + " TEXT,"
					+ FIELD_FILEID + " TEXT," + FIELD_PARENT_FILEID + " TEXT," + FIELD_CONTENTSRC + " TEXT,"
					+ FIELD_SIZE + " LONG," + FIELD_DATE_MODIFIED + " LONG," + FIELD_DATE_ACCESSED + " LONG)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase aDB, int aOldVersion, int aNewVersion)
		{
			aDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(aDB);
		}
	}
}
