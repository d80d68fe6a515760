/*
 * Caches web storage folder listings in one SQLite table, with one row per entry keyed by service
 * type, account, parent folder path and full file name. A single process-wide instance owns the
 * open helper, and every public method is synchronized on it, so a listing thread and the UI
 * thread never interleave their reads and writes. Before they are stored or matched, folder paths
 * pass through normalize, and full paths pass through splitPath to get the (folder, name) pair
 * that WHERE_ENTRY matches. Errors are logged and swallowed: writers then change nothing, and
 * readers return an empty list, false or null.
 */
package com.privenex.filemanager.database.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

/**
 * <웹 스토리지 파일 목록 캐시>
 * Keeps the listings read from web storage, per service and account, so that folders already
 * seen can be shown, looked up by path and checked for name clashes without another request.
 * Rows hold one entry each under its parent folder path. All values go to SQLite as parameters.
 */
public class WebFileManager
{
	static private final String LOGTAG = "WebFileManager";

	/**
	 * volatile is needed so the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	static private volatile WebFileManager mInstance = null;
	private WebFileDBHelper mDBHelper;

	private WebFileManager(Context aCtx)
	{
		// The application context is kept so the long-lived singleton does not hold on to the
		// activity passed in.
		mDBHelper = new WebFileDBHelper(aCtx.getApplicationContext());
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance whatever
	 * context they pass.
	 */
	public static WebFileManager getInstance(Context aCtx)
	{
		if (mInstance == null)
		{
			synchronized (WebFileManager.class)
			{
				if (mInstance == null)
					mInstance = new WebFileManager(aCtx);
			}
		}
		return mInstance;
	}

	/**
	 * Splits a full path at its last slash into folder and name, e.g. "/docs/a.txt" gives
	 * {"/docs", "a.txt"}, "/a.txt" gives {"/", "a.txt"}, and a path without a slash gives {"/",
	 * whole path}. A trailing slash yields an empty name, so the path must have none.
	 */
	private static String[] splitPath(String aAbsolutePath)
	{
		int nSlash = aAbsolutePath.lastIndexOf('/');
		String theDir = nSlash <= 0 ? "/" : aAbsolutePath.substring(0, nSlash);
		return new String[] { theDir, aAbsolutePath.substring(nSlash + 1) };
	}

	/**
	 * Null or empty becomes "/", and one trailing slash is cut from anything longer than "/", e.g.
	 * "/docs/" gives "/docs".
	 */
	private static String normalize(String aPath)
	{
		if (aPath == null || aPath.length() == 0)
			return "/";
		if (aPath.length() > 1 && aPath.endsWith("/"))
			return aPath.substring(0, aPath.length() - 1);
		return aPath;
	}

	private ContentValues toValues(FileListItem item, String aAccountId)
	{
		ContentValues v = new ContentValues();
		v.put(WebFileDBHelper.F_SERVICE, item.serviceType);
		// A null account is stored as "", matching the "" that every query passes for a null
		// account.
		v.put(WebFileDBHelper.F_ACCOUNT, aAccountId == null ? "" : aAccountId);
		v.put(WebFileDBHelper.F_PATH, normalize(item.path));
		v.put(WebFileDBHelper.F_FULLNAME, item.getFullFileName());
		v.put(WebFileDBHelper.F_NAME, item.name);
		v.put(WebFileDBHelper.F_EXT, item.ext);
		v.put(WebFileDBHelper.F_WEBEXT, item.webExt);
		v.put(WebFileDBHelper.F_FOLDER, item.isFolder ? 1 : 0);
		v.put(WebFileDBHelper.F_FILEID, item.fileId);
		v.put(WebFileDBHelper.F_PARENTID, item.parentFileId);
		v.put(WebFileDBHelper.F_SIZE, item.size);
		v.put(WebFileDBHelper.F_UPDATE, item.updateTime);
		v.put(WebFileDBHelper.F_CONTENTSRC, item.contentSrc);
		return v;
	}

	/**
	 * Matches a single entry by its four key columns. The table has no unique constraint, so
	 * insertWebFile keeps each key unique by deleting before it inserts.
	 */
	private static final String WHERE_ENTRY = WebFileDBHelper.F_SERVICE + "=? AND " + WebFileDBHelper.F_ACCOUNT + "=? AND "
			+ WebFileDBHelper.F_PATH + "=? AND " + WebFileDBHelper.F_FULLNAME + "=?";

	/** Adds one entry, replacing an entry of the same name in the same folder. */
	public synchronized void insertWebFile(FileListItem item, String aAccountId)
	{
		if (item == null)
			return;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Deleting first means that inserting the same entry twice replaces the row instead of
			// adding a second one.
			db.delete(WebFileDBHelper.TABLE, WHERE_ENTRY, new String[] { String.valueOf(item.serviceType), aAccountId == null ? "" : aAccountId,
					normalize(item.path), item.getFullFileName() });
			db.insert(WebFileDBHelper.TABLE, null, toValues(item, aAccountId));
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "insertWebFile: " + e);
		}
	}

	/** Stores a folder listing: the cached entries of each listed folder are replaced by the list. */
	public synchronized void insertWebFiles(ArrayList<FileListItem> list, String aAccountId)
	{
		if (list == null)
			return;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// All deletes and inserts commit together; if any step throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, leaving the
			// earlier listing.
			db.beginTransaction();
			try
			{
				java.util.HashSet<String> cleared = new java.util.HashSet<String>();
				for (FileListItem item : list)
				{
					// Each distinct folder is cleared once, at its first item, so later items of
					// the same folder do not delete the rows just inserted; e.g. three items in
					// "/docs" give one delete and three inserts. An empty list deletes nothing, so
					// earlier rows stay.
					String key = item.serviceType + "\n" + normalize(item.path);
					if (cleared.add(key))
						db.delete(WebFileDBHelper.TABLE, WebFileDBHelper.F_SERVICE + "=? AND " + WebFileDBHelper.F_ACCOUNT + "=? AND " + WebFileDBHelper.F_PATH + "=?",
								new String[] { String.valueOf(item.serviceType), aAccountId == null ? "" : aAccountId, normalize(item.path) });
					db.insert(WebFileDBHelper.TABLE, null, toValues(item, aAccountId));
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "insertWebFiles: " + e);
		}
	}

	/** Cached entries of one folder. */
	public synchronized ArrayList<FileListItem> getWebFiles(int nServiceType, String aAccountId, String aPath)
	{
		// Rows come back ordered by full name, the order query uses.
		return query(WebFileDBHelper.F_SERVICE + "=? AND " + WebFileDBHelper.F_ACCOUNT + "=? AND " + WebFileDBHelper.F_PATH + "=?",
				new String[] { String.valueOf(nServiceType), aAccountId == null ? "" : aAccountId, normalize(aPath) });
	}

	/** Forgets the folder aPath and everything below it ("/" forgets the whole account). */
	public synchronized void deleteWebFiles(int nServiceType, String aAccountId, String aPath)
	{
		String thePath = normalize(aPath);
		// The prefix ends in a slash so "/docs" reaches "/docs/a" but not "/docsX". For "/docs",
		// the match is path "/docs" (its children) or paths starting "/docs/" (everything deeper);
		// the folder's own row, stored under "/", stays. With "/" every path starting with a slash
		// matches.
		String thePrefix = thePath.equals("/") ? "/" : thePath + "/";
		try
		{
			mDBHelper.getWritableDatabase().delete(WebFileDBHelper.TABLE,
					WebFileDBHelper.F_SERVICE + "=? AND " + WebFileDBHelper.F_ACCOUNT + "=? AND (" + WebFileDBHelper.F_PATH + "=? OR substr("
							+ WebFileDBHelper.F_PATH + ",1,?)=?)",
					new String[] { String.valueOf(nServiceType), aAccountId == null ? "" : aAccountId, thePath, String.valueOf(thePrefix.length()), thePrefix });
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "deleteWebFiles: " + e);
		}
	}

	/** The cached folder whose full path is aPath (with that id when one is given), or null. */
	public synchronized FileListItem getWebFolder(int nServiceType, String aAccountId, String aPath, String aFileId)
	{
		String thePath = normalize(aPath);
		// The root has no row of its own, so it has no entry to return.
		if (thePath.equals("/"))
			return null;
		String[] parts = splitPath(thePath);
		ArrayList<FileListItem> found = query(WHERE_ENTRY + " AND " + WebFileDBHelper.F_FOLDER + "=1",
				new String[] { String.valueOf(nServiceType), aAccountId == null ? "" : aAccountId, parts[0], parts[1] });
		for (FileListItem item : found)
		{
			// An entry whose id matches is preferred; otherwise the first match by full name is
			// returned, e.g. for "/docs/work" the lookup is folder "/docs", name "work".
			if (aFileId != null && aFileId.length() != 0 && aFileId.equals(item.fileId))
				return item;
		}
		return found.isEmpty() ? null : found.get(0);
	}

	/** Whether the folder aPath holds a file aName.aExt. */
	public synchronized boolean isExistWebFile(int nServiceType, String aAccountId, String aPath, String aName, String aExt)
	{
		// The full name is built as "name.ext", e.g. "report" and "docx" give "report.docx", or as
		// the bare name when ext is null or empty.
		String theFullName = (aExt == null || aExt.length() == 0) ? aName : aName + "." + aExt;
		return !query(WHERE_ENTRY, new String[] { String.valueOf(nServiceType), aAccountId == null ? "" : aAccountId, normalize(aPath), theFullName }).isEmpty();
	}

	/** Whether an entry with the full path aAbsolutePath is cached. */
	public synchronized boolean isExistWebFile(int nServiceType, String aAccountId, String aAbsolutePath)
	{
		String[] parts = splitPath(aAbsolutePath);
		return !query(WHERE_ENTRY, new String[] { String.valueOf(nServiceType), aAccountId == null ? "" : aAccountId, parts[0], parts[1] }).isEmpty();
	}

	/** Renames the cached file aPath/aOldName.aExt to aNewName.aExt. */
	public synchronized void renameWebFile(int nServiceType, String aAccountId, String aPath, String aOldName, String aExt, String aNewName, String aFileId)
	{
		boolean bExt = aExt != null && aExt.length() != 0;
		ContentValues v = new ContentValues();
		v.put(WebFileDBHelper.F_NAME, aNewName);
		// The row is found by its old full name and gets the new one; the ext column keeps its
		// value.
		v.put(WebFileDBHelper.F_FULLNAME, bExt ? aNewName + "." + aExt : aNewName);
		// The file id is replaced only when a non-empty one is given.
		if (aFileId != null && aFileId.length() != 0)
			v.put(WebFileDBHelper.F_FILEID, aFileId);
		try
		{
			mDBHelper.getWritableDatabase().update(WebFileDBHelper.TABLE, v, WHERE_ENTRY,
					new String[] { String.valueOf(nServiceType), aAccountId == null ? "" : aAccountId, normalize(aPath), bExt ? aOldName + "." + aExt : aOldName });
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "renameWebFile: " + e);
		}
	}

	/** Renames the cached folder aPath/aOldName and moves the cached entries below it along. */
	public synchronized void renameWebFolder(int nServiceType, String aAccountId, String aPath, String aOldName, String aNewName, String aFileId)
	{
		String thePath = normalize(aPath);
		// The old and new folder paths are built under the parent, e.g. parent "/" and "a" give
		// "/a", while parent "/docs" gives "/docs/a".
		String theOld = (thePath.equals("/") ? "" : thePath) + "/" + aOldName;
		String theNew = (thePath.equals("/") ? "" : thePath) + "/" + aNewName;
		String account = aAccountId == null ? "" : aAccountId;
		try
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put(WebFileDBHelper.F_NAME, aNewName);
			// A folder's full name is its bare name, with no extension.
			v.put(WebFileDBHelper.F_FULLNAME, aNewName);
			if (aFileId != null && aFileId.length() != 0)
				v.put(WebFileDBHelper.F_FILEID, aFileId);
			// First renames the folder's own row, which lives under its parent path.
			db.update(WebFileDBHelper.TABLE, v, WHERE_ENTRY, new String[] { String.valueOf(nServiceType), account, thePath, aOldName });
			// Then rewrites the parent path of every row at or below the old folder as new path
			// plus the rest after the old one. With "/docs/a" (7 characters) renamed to "/docs/b",
			// path "/docs/a/x" gives substr from 8 = "/x", so "/docs/b/x", and "/docs/a" gives "",
			// so "/docs/b".
			db.execSQL("UPDATE " + WebFileDBHelper.TABLE + " SET " + WebFileDBHelper.F_PATH + "=? || substr(" + WebFileDBHelper.F_PATH + ",?) WHERE "
					+ WebFileDBHelper.F_SERVICE + "=? AND " + WebFileDBHelper.F_ACCOUNT + "=? AND (" + WebFileDBHelper.F_PATH + "=? OR substr("
					+ WebFileDBHelper.F_PATH + ",1,?)=?)",
					new String[] { theNew, String.valueOf(theOld.length() + 1), String.valueOf(nServiceType), account, theOld, String.valueOf(theOld.length() + 1), theOld + "/" });
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "renameWebFolder: " + e);
		}
	}

	private ArrayList<FileListItem> query(String where, String[] args)
	{
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		Cursor c = null;
		try
		{
			// A null column list reads all columns, and rows are ordered by full name.
			c = mDBHelper.getReadableDatabase().query(WebFileDBHelper.TABLE, null, where, args, null, null, WebFileDBHelper.F_FULLNAME);
			while (c.moveToNext())
			{
				FileListItem item = new FileListItem();
				// Type 2 marks items built from web storage; the local listing in the file browser
				// sets 1.
				item.type = 2;
				// getColumnIndexOrThrow throws on a missing column; the catch then returns the
				// rows read so far.
				item.serviceType = c.getInt(c.getColumnIndexOrThrow(WebFileDBHelper.F_SERVICE));
				item.accountId = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_ACCOUNT));
				item.path = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_PATH));
				item.name = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_NAME));
				item.ext = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_EXT));
				item.webExt = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_WEBEXT));
				item.isFolder = c.getInt(c.getColumnIndexOrThrow(WebFileDBHelper.F_FOLDER)) != 0;
				item.fileId = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_FILEID));
				item.parentFileId = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_PARENTID));
				item.size = c.getLong(c.getColumnIndexOrThrow(WebFileDBHelper.F_SIZE));
				item.updateTime = c.getLong(c.getColumnIndexOrThrow(WebFileDBHelper.F_UPDATE));
				item.contentSrc = c.getString(c.getColumnIndexOrThrow(WebFileDBHelper.F_CONTENTSRC));
				list.add(item);
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "query: " + e);
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return list;
	}

	static class WebFileDBHelper extends SQLiteOpenHelper
	{
		static final String DB_NAME = "PrivenexWebFiles.db";
		static final String TABLE = "WebFiles";
		static final String F_SERVICE = "service_type";
		static final String F_ACCOUNT = "account";
		static final String F_PATH = "path";
		static final String F_FULLNAME = "fullname";
		static final String F_NAME = "name";
		static final String F_EXT = "ext";
		static final String F_WEBEXT = "webext";
		static final String F_FOLDER = "is_folder";
		static final String F_FILEID = "fileid";
		static final String F_PARENTID = "parent_fileid";
		static final String F_SIZE = "size";
		static final String F_UPDATE = "last_modified";
		static final String F_CONTENTSRC = "contentsrc";

		WebFileDBHelper(Context aCtx)
		{
			// Database version 1; raising it runs onUpgrade.
			super(aCtx, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + F_SERVICE + " INTEGER," + F_ACCOUNT + " TEXT,"
					+ F_PATH + " TEXT," + F_FULLNAME + " TEXT," + F_NAME + " TEXT," + F_EXT + " TEXT," + F_WEBEXT + " TEXT," + F_FOLDER + " INTEGER,"
					+ F_FILEID + " TEXT," + F_PARENTID + " TEXT," + F_SIZE + " LONG," + F_UPDATE + " LONG," + F_CONTENTSRC + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the table and creates it empty, discarding every cached listing.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
