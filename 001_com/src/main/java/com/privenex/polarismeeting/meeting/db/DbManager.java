/*
 * Owns one SQLite database with three tables: recent search words, a single sort-order row and a
 * single login record. getDefaultDbManager builds one shared instance. The constructor opens the
 * database when its file exists; otherwise it creates the tables and seeds the order row, and it
 * kills the process if either step throws. Every read and write goes through DbHandler, so each
 * inherits its lock waiting, retries and fallback return values.
 */
package com.privenex.polarismeeting.meeting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.user.login.LoginInfo;

import java.io.File;

public class DbManager 
{		
	static private DbManager mObject = null;
	/**
	 * Overwritten on every getDefaultDbManager call; openDB uses the context stored when the
	 * instance is built, which is the first caller's.
	 */
	static private Context mContext = null;
			
	private static final String DB_PATH = "/databases/";
	private static final String DB_NAME = "standardviewer.db";
	
	private static final String SEARCH_WORD_TABLE = "search_word";		
	public static final String SEARCH_WORD_TABLE_1_WORD = "word";			
	public static final String SEARCH_WORD_TABLE_2_SEARCH_TIME = "search_time";
	
	/**
	 * Once the table holds this many rows, saveSearchWord removes the oldest word before saving.
	 */
	private final int MAX_WORD_COUNT = 100;				
	
	
	/**
	 * Seeded with one row (name, asc) at creation; setOrder rewrites it and getOrder reads it.
	 */
	private static final String ORDER_TABLE = "order_table";
	public static final String ORDER_COLUMN_1_NAME = "order_name";
	public static final String ORDER_COLUMN_2_TYPE = "order_type";	

    public static final String ORDER_BY_FILE_NAME = "name";
    public static final String ORDER_BY_FILE_TYPE = "type";
    public static final String ORDER_BY_FILE_SIZE = "size";
    public static final String ORDER_BY_MODIFY_TIME = "time";
    
	
	public static final String AUTH_KEY_TABLE = "auth_key_table";
	public static final String AUTH_KEY_COL_1_ID = "auth_key_id";
	public static final String AUTH_KEY_COL_2_NAME = "auth_key_name";
	public static final String AUTH_KEY_COL_3_INFO = "auth_key_info";
	public static final String AUTH_KEY_COL_4_DEVICE = "auth_key_device";
	public static final String AUTH_KEY_COL_5_KEY = "auth_key_key";
	public static final String AUTH_KEY_COL_6_PUSH = "auth_key_push";
	public static final String AUTH_KEY_COL_7_ORGANIZATION_ID = "auth_key_organization_id";
	public static final String AUTH_KEY_COL_8_ORGANIZATION_NAME = "auth_key_organization_name";
	
	
	private SQLiteDatabase mDB = null;
		
	/**
	 * The existence check uses a path from G.getPackageFolder(), while openDB opens by bare name
	 * through the Context. Tables are created only when that file is absent.
	 */
	private DbManager(){				
		File dbp = new File(getDBPath());
		try
		{
			if(dbp.exists())
				openDB();
			else 			
				createDB();
		}catch(Exception e){
			e.printStackTrace();		
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	private String getDBPath(){
		return G.getPackageFolder() + DB_PATH + DB_NAME ;  
	}
	
	static public DbManager getDefaultDbManager(Context context)
	{
		mContext = context;

		if(mObject == null)		
			mObject = new DbManager();
		
		return mObject;
	}
	private void openDB()
	{		
		mDB = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE , null);
	}
	
	private void createDB()
	{
		if(mDB == null)
			openDB();

		createSerachWordTable();
		createOrderTable();
		createAuthKeyTable();
	}

	private void createSerachWordTable()
	{
		// Columns other than _id have no declared type, so SQLite keeps whatever is bound, such as
		// the long search_time.
		String createSQL = "CREATE TABLE IF NOT EXISTS " + 
			   SEARCH_WORD_TABLE + 
			   " (_id integer primary key autoincrement, " + 
			   SEARCH_WORD_TABLE_1_WORD + ", " +
			   SEARCH_WORD_TABLE_2_SEARCH_TIME + ")";
				
		mDB.execSQL(createSQL);
	}
	
	private void createOrderTable()
	{
		String createSQL = "CREATE TABLE IF NOT EXISTS " + 
				ORDER_TABLE + 
				" (_id integer primary key autoincrement, " + 
				ORDER_COLUMN_1_NAME + ", " +
				ORDER_COLUMN_2_TYPE + ")";
					
		mDB.execSQL(createSQL);

		// setOrder only updates, so this seed row is what it changes.
		ContentValues cv = null;
		cv = new ContentValues();
		cv.put(ORDER_COLUMN_1_NAME, "name");
		cv.put(ORDER_COLUMN_2_TYPE, "asc");

		DbHandler.getHandler().insert(mDB, ORDER_TABLE, null, cv);
	}
	
	private void createAuthKeyTable()
	{
		String createSQL = "CREATE TABLE IF NOT EXISTS " + 
				AUTH_KEY_TABLE + 
				" (_id integer primary key autoincrement, " + 
				AUTH_KEY_COL_1_ID + ", " +
				AUTH_KEY_COL_2_NAME + ", " +
				AUTH_KEY_COL_3_INFO + ", " +
				AUTH_KEY_COL_4_DEVICE + ", " +
				AUTH_KEY_COL_5_KEY + ", " +
				AUTH_KEY_COL_6_PUSH + ", " +
				AUTH_KEY_COL_7_ORGANIZATION_ID + ", " +
				AUTH_KEY_COL_8_ORGANIZATION_NAME + ")";

		mDB.execSQL(createSQL);		
	}
	
	/**
	 * Closes the connection and clears mDB; the shared instance stays in mObject.
	 */
	public void release()
	{
		if(mDB != null)
			mDB.close();

		mDB = null;
	}
	
	/**
	 * A non-null include_word matches anywhere, e.g. ab matches cab and abc, and a % or _ inside
	 * it acts as a LIKE wildcard; null returns every row. order is the raw ORDER BY text.
	 */
	public Cursor querySearchWord(String include_word, String order){
		Cursor cursor = null;

		if(include_word != null)
			cursor = DbHandler.getHandler().query
				(mDB, 
						SEARCH_WORD_TABLE, 
						null,							// columns
						SEARCH_WORD_TABLE_1_WORD + 
							" like ?",					// where
						new String[]{"%" + include_word + "%"},	// selection arg
						null,							// group by
						null,							// having
						order);							// order by
		else
			cursor = DbHandler.getHandler().query
				(mDB, 
						SEARCH_WORD_TABLE, 
						null,							// columns
						null,							// where
						null,							// selection arg
						null,							// group by
						null,							// having
						order);							// order by
		
		return cursor;
	}
	/**
	 * Like querySearchWord but anchored at the start: ab matches abc, not cab.
	 */
	public Cursor querySearchWordFromFirst(String include_word, String order){
		Cursor cursor = null;

		if(include_word != null)
			cursor = DbHandler.getHandler().query
				(mDB, 
						SEARCH_WORD_TABLE, 
						null,							// columns
						SEARCH_WORD_TABLE_1_WORD + 
							" like ?",					// where
						new String[]{include_word + "%"},	// selection arg
						null,							// group by
						null,							// having
						order);							// order by
		else
			cursor = DbHandler.getHandler().query
				(mDB, 
						SEARCH_WORD_TABLE, 
						null,							// columns
						null,							// where
						null,							// selection arg
						null,							// group by
						null,							// having
						order);							// order by
		
		return cursor;
	}
	
	/**
	 * Stores word with the current time. With 100 rows, every row holding the oldest word is
	 * deleted first. Then an update refreshes an existing row for word, and only when no row
	 * changed is a new row inserted.
	 */
	public void saveSearchWord(String word){
		int result = 0;
		// getDefaultDbManager returns this same instance, so this lists all rows oldest first; its
		// count, logged below, predates the writes.
		Cursor cursor = DbManager.getDefaultDbManager(mContext).querySearchWord(null, SEARCH_WORD_TABLE_2_SEARCH_TIME+" ASC");	
		long thisTime = System.currentTimeMillis();

		if(cursor.getCount()>=MAX_WORD_COUNT){	// MAX_WORD_COUNT개 이상이면 시간이 제일 오래된 것을 지운다.
			cursor.moveToFirst();
			String db_word = cursor.getString(cursor.getColumnIndex(SEARCH_WORD_TABLE_1_WORD));	

			DbHandler.getHandler().delete(mDB, SEARCH_WORD_TABLE, SEARCH_WORD_TABLE_1_WORD + " = ?", new String[]{db_word});
		}

		ContentValues cv = new ContentValues();			
		cv.put(SEARCH_WORD_TABLE_1_WORD, word);						
		cv.put(SEARCH_WORD_TABLE_2_SEARCH_TIME, thisTime);			

		result = DbHandler.getHandler().update(mDB, SEARCH_WORD_TABLE, cv, SEARCH_WORD_TABLE_1_WORD + " = ?", new String[]{word});

		if(result==0)	
			DbHandler.getHandler().insert(mDB, SEARCH_WORD_TABLE, null, cv);

		Debug.log("DbManager", "result : " + result);
		Debug.log("DbManager", "cursor count : " + cursor.getCount());

		if(cursor != null)
			cursor.close();
	}
	
	/**
	 * A null where clause rewrites every row of the order table; if the table is empty nothing is
	 * stored.
	 */
	public void setOrder(String name, String order)
	{
		ContentValues cv = new ContentValues();			
		cv.put(ORDER_COLUMN_1_NAME, name);
		cv.put(ORDER_COLUMN_2_TYPE, order);		

		DbHandler.getHandler().update(mDB, ORDER_TABLE, cv, null, null);
	}
	
	/**
	 * Returns {sort name, direction}, e.g. {name, asc} for the seed row, or null when there is no
	 * cursor, no row or a read throws; finally closes the cursor on each path, including the early
	 * return.
	 */
	public String[] getOrder()
	{
		Cursor cursor = DbHandler.getHandler().query
			(mDB, 
					ORDER_TABLE, 
					new String[]{ORDER_COLUMN_1_NAME, ORDER_COLUMN_2_TYPE},							// columns					
					null,							// where
					null,							// selection arg
					null,							// group by
					null,							// having
					null);							// order by

		String[] orderInfo = null;

		try 
		{
			if (cursor == null || !cursor.moveToFirst())
				return orderInfo;			

			String orderby = cursor.getString(cursor.getColumnIndex(ORDER_COLUMN_1_NAME));
			String order = cursor.getString(cursor.getColumnIndex(ORDER_COLUMN_2_TYPE));

			orderInfo = new String[]{orderby, order};
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}

		return orderInfo;
	}
	
	/**
	 * Deleting all rows first leaves just this login after a successful insert; isPushAccept is
	 * stored as the text true or false.
	 */
	public void saveLoginInfo(LoginInfo info)
	{		
		DbHandler.getHandler().delete(mDB, AUTH_KEY_TABLE, null, null);

		ContentValues cv = new ContentValues();			
		cv.put(AUTH_KEY_COL_1_ID, info.id);
		cv.put(AUTH_KEY_COL_2_NAME, info.name);
		cv.put(AUTH_KEY_COL_3_INFO, info.description);
		cv.put(AUTH_KEY_COL_4_DEVICE, info.deviceId);		
		cv.put(AUTH_KEY_COL_5_KEY, info.authKey);
		cv.put(AUTH_KEY_COL_6_PUSH, Boolean.toString(info.isPushAccept));
		cv.put(AUTH_KEY_COL_7_ORGANIZATION_ID, info.organizationID);		
		cv.put(AUTH_KEY_COL_8_ORGANIZATION_NAME, info.organizationName);		

		DbHandler.getHandler().insert(mDB, AUTH_KEY_TABLE, null, cv);
	}
	
	/**
	 * Returns null when the query failed or the table is empty. Boolean.parseBoolean reads any
	 * push text other than true, ignoring case, as false, including null.
	 */
	public LoginInfo getLoginInfo()
	{
		LoginInfo info = new LoginInfo();

		Cursor cursor = DbHandler.getHandler().query
			(mDB, 
					AUTH_KEY_TABLE, 
					null,							// columns
					null,							// where
					null,							// selection arg
					null,							// group by
					null,							// having
					null);							// order by

		if(cursor != null && cursor.moveToFirst())
		{
			info.id = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_1_ID));
			info.name = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_2_NAME));
			info.description = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_3_INFO));
			info.deviceId = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_4_DEVICE));
			info.authKey = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_5_KEY));
			info.isPushAccept = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_6_PUSH)));
			info.organizationID = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_7_ORGANIZATION_ID));
			info.organizationName = cursor.getString(cursor.getColumnIndex(AUTH_KEY_COL_8_ORGANIZATION_NAME));

			cursor.close();
		}	
		else
		{
			info = null;
		}

		return info;
	}
	
	/**
	 * Afterwards getLoginInfo finds no row and returns null.
	 */
	public void deleteLoginInfo()
	{
		DbHandler.getHandler().delete(mDB, AUTH_KEY_TABLE, null, null);		
	}
	
}
