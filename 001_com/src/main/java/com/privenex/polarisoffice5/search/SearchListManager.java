package com.privenex.polarisoffice5.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The file search history: the words searched, newest first, kept in a database. A word searched
 * again moves to the top; only the newest MAX_KEEPING_WORD_COUNT words are kept.
 */
public class SearchListManager
{
	static final int MAX_KEEPING_WORD_COUNT = 50;

	static private final String DB_NAME		= "SearchWords.db";
	static private final int DB_VERSION		= 1;
	static private final String TABLE		= "SearchWords";
	static private final String FIELD_WORD	= "word";
	static private final String FIELD_DATE	= "date";

	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built instance.
	 */
	static private volatile SearchListManager mInstance = null;
	private final SearchDBHelper mHelper;
	private long mLastDate = 0;

	private SearchListManager(Context context)
	{
		// The application context is kept, so the singleton does not hold on to an activity.
		mHelper = new SearchDBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public static SearchListManager getInstance(Context context)
	{
		if(mInstance == null)
		{
			synchronized(SearchListManager.class)
			{
				if(mInstance == null)
					mInstance = new SearchListManager(context);
			}
		}
		return mInstance;
	}

	/** Saves a searched word (blank words are not kept). */
	public synchronized void insertWordToDB(String strWord)
	{
		// Null and blank words are ignored; the stored word is trimmed, so " a " and "a" are one
		// entry.
		if(strWord == null || strWord.trim().length() == 0)
			return;
		strWord = strWord.trim();

		// the date orders the words; two saves in the same millisecond still keep their order
		long lDate = Math.max(System.currentTimeMillis(), mLastDate + 1);
		// mLastDate lives only in this instance, so dates strictly increase within one process.
		mLastDate = lDate;

		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Removing the existing entry first moves a repeated word to the top instead of
		// duplicating it. SQLite's "=" is case-sensitive here, so "Word" and "word" stay two
		// entries.
		db.delete(TABLE, FIELD_WORD + " = ?", new String[] { strWord });
		ContentValues values = new ContentValues();
		values.put(FIELD_WORD, strWord);
		values.put(FIELD_DATE, lDate);
		db.insert(TABLE, null, values);
		// Trims to the newest MAX_KEEPING_WORD_COUNT after the insert: the 51st distinct word
		// deletes the oldest.
		db.delete(TABLE, "_id NOT IN (SELECT _id FROM " + TABLE + " ORDER BY " + FIELD_DATE + " DESC LIMIT ?)",
				new String[] { String.valueOf(MAX_KEEPING_WORD_COUNT) });
	}

	/**
	 * The saved words that start with strKeyword (ignoring case), newest first; all of them for an
	 * empty keyword.
	 */
	public synchronized ArrayList<SearchListItem> getSearchWord(String strKeyword)
	{
		ArrayList<SearchListItem> list = new ArrayList<SearchListItem>();
		// The prefix is trimmed and lowercased; an empty prefix matches every row, since
		// startsWith("") is true.
		String strPrefix = strKeyword == null ? "" : strKeyword.trim().toLowerCase();

		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Every row is read and filtered here rather than in SQL; insertWordToDB keeps this to at
		// most 50.
		Cursor cursor = db.query(TABLE, new String[] { FIELD_WORD, FIELD_DATE }, null, null, null, null, FIELD_DATE + " DESC");
		try
		{
			while(cursor.moveToNext())
			{
				String strWord = cursor.getString(0);
				if(strWord.toLowerCase().startsWith(strPrefix))
					list.add(new SearchListItem(strWord, cursor.getLong(1)));
			}
		}
		finally
		{
			cursor.close();
		}
		return list;
	}

	/** Forgets every saved word. */
	public synchronized void clear()
	{
		mHelper.getWritableDatabase().delete(TABLE, null, null);
	}

	private static class SearchDBHelper extends SQLiteOpenHelper
	{
		SearchDBHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ FIELD_WORD + " TEXT NOT NULL, " + FIELD_DATE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the whole history rather than migrating it.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
