/*
 * Wraps SQLiteDatabase query, insert, update and delete calls in a shared retry scheme, so a
 * failing call is retried instead of failing at once. Each public method first waits in
 * checkDbLocked until no other thread holds the database lock, then makes one attempt. On any
 * exception it sleeps SLEEP_INTERVAL and hands off to a private overload of the same name, which
 * recurses with a retry counter. One lazily created instance is shared through getHandler; it
 * keeps no per-call state, so the caller owns the database and any returned Cursor.
 */
package com.privenex.polarismeeting.meeting.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbHandler 
{
	/**
	 * Sole shared instance, assigned by the constructor and read by getHandler.
	 */
	static private DbHandler mObject = null;

	/**
	 * Milliseconds slept before each retry, separate from the 100 ms lock polling in
	 * checkDbLocked.
	 */
	private static final int SLEEP_INTERVAL = 1000;
	/**
	 * The private overloads recurse while retryCount is below this. Counting the public try, that
	 * is up to six attempts: the public try plus counts 0 through 4, with five one-second sleeps
	 * between them.
	 */
	private static final int MAX_RETRY_COUNT = 4;

	private DbHandler() 
	{
		mObject = this;
	}
	
	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	static public DbHandler getHandler() 
	{
		if(mObject == null)
			mObject = new DbHandler();
		
		return mObject;
	}
	
	/**
	 * Returns the Cursor from SQLiteDatabase.query, or null once every retry has failed; a
	 * non-null cursor must be closed by the caller.
	 */
	public Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) 
	{
		Cursor cursor = null;

		try 
		{
			checkDbLocked(db);
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			try 
			{
				Thread.sleep(SLEEP_INTERVAL);
			} 
			catch (InterruptedException ex) 
			{
				ex.printStackTrace();
			}

			cursor = query(db, table, columns, selection, selectionArgs, groupBy, having, orderBy, 0);
		}

		return cursor;
	}

	private Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, int retryCount) 
	{
		Cursor cursor = null;

		try 
		{
			checkDbLocked(db);
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			// At the last count the failure ends as null instead of another recursion, so the
			// chain is at most five calls deep.
			if(retryCount == MAX_RETRY_COUNT) 
			{
				return null;
			} 
			else 
			{
				try 
				{
					Thread.sleep(SLEEP_INTERVAL);
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
				}

				cursor = query(db, table, columns, selection, selectionArgs, groupBy, having, orderBy, retryCount+1);
			}
		}

		return cursor;
	}
	
	/**
	 * Returns the new row id; SQLiteDatabase.insert reports its own failures as -1 without
	 * throwing, while exhausted retries in the private overload return 0.
	 */
	public long insert(SQLiteDatabase db, String table, String nullColumnHack,
            ContentValues values) 
	{
		long result = -1;

		try 
		{
			checkDbLocked(db);
			result = db.insert(table, nullColumnHack, values);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			try 
			{
				Thread.sleep(SLEEP_INTERVAL);
			} 
			catch (InterruptedException ex) 
			{
				ex.printStackTrace();
			}

			result = insert(db, table, nullColumnHack, values, 0);
		}

		return result;
	}

	private long insert(SQLiteDatabase db, String table, String nullColumnHack,
            ContentValues values, int retryCount) 
	{
		long result = -1;

		try 
		{
			checkDbLocked(db);
			result = db.insert(table, nullColumnHack, values);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			if(retryCount == MAX_RETRY_COUNT)
			{
				return 0;
			} 
			else 
			{
				try 
				{
					Thread.sleep(SLEEP_INTERVAL);
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
				}

				result = insert(db, table, nullColumnHack, values, retryCount+1);
			}
		}

		return result;
	}

	/**
	 * Returns the count of changed rows. The exhausted-retry value 0 equals an update that matched
	 * no rows, which saveSearchWord in DbManager treats as its cue to insert.
	 */
	public int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) 
	{
		int result = -1;

		try 
		{
			checkDbLocked(db);
			result = db.update(table, values, whereClause, whereArgs);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			try 
			{
				Thread.sleep(SLEEP_INTERVAL);
			} 
			catch (InterruptedException ex) 
			{
				ex.printStackTrace();
			}

			result = update(db, table, values, whereClause, whereArgs, 0);
		}

		return result;
	}
	

	private int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs, int retryCount) 
	{
		int result = -1;

		try 
		{
			checkDbLocked(db);
			result = db.update(table, values, whereClause, whereArgs);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			if(retryCount == MAX_RETRY_COUNT) 
			{
				return 0;
			} 
			else 
			{
				try 
				{
					Thread.sleep(SLEEP_INTERVAL);
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
				}

				result = update(db, table, values, whereClause, whereArgs, retryCount+1);
			}
		}

		return result;
	}
	

	/**
	 * Returns the count of deleted rows, or 0 after every retry has failed; null whereClause and
	 * whereArgs delete every row, as DbManager does for the auth key table.
	 */
	public int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) 
	{
		int result = -1;

		try 
		{
			checkDbLocked(db);
			result = db.delete(table, whereClause, whereArgs);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();

			try 
			{
				Thread.sleep(SLEEP_INTERVAL);
			} 
			catch (InterruptedException ex) 
			{
				ex.printStackTrace();
			}

			result = delete(db, table, whereClause, whereArgs, 0);
		}

		return result;
	}
	

	private int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs, int retryCount) 
	{
		int result = -1;

		try 
		{
			checkDbLocked(db);
			result = db.delete(table, whereClause, whereArgs);
		} 
		catch(Exception e) 
		{			
			e.printStackTrace();

			if(retryCount == MAX_RETRY_COUNT) 
			{
				return 0;
			} 
			else 
			{
				
				try 
				{
					Thread.sleep(SLEEP_INTERVAL);
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
				}

				result = delete(db, table, whereClause, whereArgs, retryCount+1);
			}
		}

		return result;
	}

	/**
	 * Polls every 100 ms while another thread holds the lock; returns at once if the current
	 * thread holds it.
	 */
	private void checkDbLocked(SQLiteDatabase db) 
	{
		try 
		{
			while(!db.isDbLockedByCurrentThread() && db.isDbLockedByOtherThreads()) 
				Thread.sleep(100);
		} 
		catch(Exception e) 
		{
			// Any exception, including an interrupted sleep, ends the wait, and the caller goes on
			// with its database call.
			e.printStackTrace();
		}
	}
}
