package com.privenex.polarisprint.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eg.anprint.PrtManage.Printer;
import com.privenex.polarisprint.print.printer.PrinterItem;

import java.util.ArrayList;

/**
 * The saved printer list. A printer is identified by address, system name, description and
 * connection type (USB or network); saving a printer that is already there updates its row. The
 * status texts of PrinterItem are not saved.
 */
public class PrinterDBManager {
	private static final String TAG = "PrinterDBManager";

	private static final String DB_NAME = "printer.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "printer_list";

	private static final String F_ID = "_id";
	private static final String F_SYS_NAME = "sys_name";
	private static final String F_IP = "ip";
	private static final String F_DESCRIPTION = "description";
	private static final String F_COLOR = "color_supported";
	private static final String F_EMULATOR = "emulator";
	private static final String F_MAC = "mac";
	private static final String F_USB = "usb";
	private static final String F_USB_DEVICE_ID = "usb_device_id";
	private static final String F_SELECTED = "selected";

	/**
	 * Two rows with equal address, system name, description and USB flag are the same printer.
	 * MAC, colour, emulator and USB device id do not count.
	 */
	private static final String WHERE_SAME = F_IP + "=? AND " + F_SYS_NAME + "=? AND " + F_DESCRIPTION + "=? AND "
			+ F_USB + "=?";

	private static PrinterDBManager mInstance = null;

	private final Context mContext;
	private final PrinterDBHelper mHelper;

	private PrinterDBManager(Context context) {
		mContext = context;
		mHelper = new PrinterDBHelper(context);
	}

	/**
	 * One manager per application context.
	 */
	public static synchronized PrinterDBManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null)
			appContext = context;
		// A different application context gets a new manager and helper; the given context is used
		// when it has no application context.
		if (mInstance == null || mInstance.mContext != appContext)
			mInstance = new PrinterDBManager(appContext);
		return mInstance;
	}

	/**
	 * Replaces the list's contents with the saved printers, in the order they were saved.
	 */
	public synchronized void reflashPrinterList(ArrayList<PrinterItem> list) {
		// Cleared even when the read then fails, so a failure leaves only the rows read so far.
		list.clear();
		Cursor c = null;
		try {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			// AUTOINCREMENT ids only grow, so ascending _id is the order of saving.
			c = db.query(TABLE, null, null, null, null, null, F_ID + " ASC");
			while (c.moveToNext()) {
				PrinterItem item = new PrinterItem();
				item.nId = c.getInt(c.getColumnIndexOrThrow(F_ID));
				item.setSysName(c.getString(c.getColumnIndexOrThrow(F_SYS_NAME)));
				item.setIp(c.getString(c.getColumnIndexOrThrow(F_IP)));
				item.setDescription(c.getString(c.getColumnIndexOrThrow(F_DESCRIPTION)));
				item.setIsColorSupported(c.getInt(c.getColumnIndexOrThrow(F_COLOR)));
				item.setIsEmulatorSupported(c.getInt(c.getColumnIndexOrThrow(F_EMULATOR)));
				item.setMac(c.getString(c.getColumnIndexOrThrow(F_MAC)));
				item.setUSBPrinter(c.getInt(c.getColumnIndexOrThrow(F_USB)) == 1);
				item.setUsbDeviceId(c.getInt(c.getColumnIndexOrThrow(F_USB_DEVICE_ID)));
				item.setSelected(c.getInt(c.getColumnIndexOrThrow(F_SELECTED)) == 1);
				list.add(item);
			}
		} catch (Exception e) {
			Log.e(TAG, "reflashPrinterList", e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Saves the printer. An item read from the list (nId set) has its row rewritten, selection
	 * included. A new item that matches a saved printer updates that row's details and keeps its
	 * selection unless the item is selected; otherwise a row is added. nId is set either way.
	 */
	public synchronized void insertPrinterItemToDB(PrinterItem item) {
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(F_SYS_NAME, item.getSysName());
			cv.put(F_IP, item.getIp());
			cv.put(F_DESCRIPTION, item.getDescription());
			cv.put(F_COLOR, item.isColorSupported());
			cv.put(F_EMULATOR, item.isEmulatorSupported());
			cv.put(F_MAC, item.getMac());
			cv.put(F_USB, item.getUSBPrinter() ? 1 : 0);
			cv.put(F_USB_DEVICE_ID, item.getUsbDeviceId());

			// An update by id rewrites every column, selection included. If no row has that id any
			// more, the item is matched as a new one below.
			if (item.nId > 0) {
				cv.put(F_SELECTED, item.isSelected() ? 1 : 0);
				if (db.update(TABLE, cv, F_ID + "=?", new String[] { String.valueOf(item.nId) }) > 0)
					return;
			}
			int id = findSame(db, item);
			if (id > 0) {
				// Only a selected item writes the flag. Removing the key leaves the saved row's
				// selection as it was.
				if (item.isSelected())
					cv.put(F_SELECTED, 1);
				else
					cv.remove(F_SELECTED);
				db.update(TABLE, cv, F_ID + "=?", new String[] { String.valueOf(id) });
				item.nId = id;
			} else {
				cv.put(F_SELECTED, item.isSelected() ? 1 : 0);
				// insert gives -1 on failure, so nId is then -1 and the item still counts as
				// unsaved.
				item.nId = (int) db.insert(TABLE, null, cv);
			}
		} catch (Exception e) {
			Log.e(TAG, "insertPrinterItemToDB", e);
		}
	}

	public synchronized void deletePrinter(PrinterItem item) {
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			// An unsaved item is deleted by identity, which removes every matching row.
			if (item.nId > 0)
				db.delete(TABLE, F_ID + "=?", new String[] { String.valueOf(item.nId) });
			else
				db.delete(TABLE, WHERE_SAME, sameArgs(item));
		} catch (Exception e) {
			Log.e(TAG, "deletePrinter", e);
		}
	}

	/**
	 * Whether the printer is already saved.
	 */
	public synchronized boolean isDuplicate(PrinterItem item) {
		try {
			return findSame(mHelper.getReadableDatabase(), item) > 0;
		} catch (Exception e) {
			Log.e(TAG, "isDuplicate", e);
			// A failed lookup reports the printer as not saved.
			return false;
		}
	}

	/**
	 * Whether the printer speaks a language the driver can print in, i.e. its emulator is a known
	 * one.
	 */
	public boolean isSupported(PrinterItem item) {
		int emulator = item.isEmulatorSupported();
		// Every code in the inclusive range between the two bounds counts as known.
		return emulator >= Printer.LASERJET_PCL_SUPPORTED && emulator <= Printer.SAMSUNG_SPL3_SUPPORTED;
	}

	private int findSame(SQLiteDatabase db, PrinterItem item) {
		Cursor c = db.query(TABLE, new String[] { F_ID }, WHERE_SAME, sameArgs(item), null, null, F_ID + " ASC");
		try {
			// The oldest matching row; 0 means none, since AUTOINCREMENT ids start at 1.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private static String[] sameArgs(PrinterItem item) {
		return new String[] { item.getIp(), item.getSysName(), item.getDescription(),
				item.getUSBPrinter() ? "1" : "0" };
	}

	private static class PrinterDBHelper extends SQLiteOpenHelper {
		PrinterDBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + F_SYS_NAME
					+ " TEXT NOT NULL DEFAULT '', " + F_IP + " TEXT NOT NULL DEFAULT '', " + F_DESCRIPTION
					+ " TEXT NOT NULL DEFAULT '', " + F_COLOR + " INTEGER NOT NULL DEFAULT 0, " + F_EMULATOR
					+ " INTEGER NOT NULL DEFAULT 0, " + F_MAC + " TEXT NOT NULL DEFAULT '', " + F_USB
					+ " INTEGER NOT NULL DEFAULT 0, " + F_USB_DEVICE_ID + " INTEGER NOT NULL DEFAULT 0, "
					+ F_SELECTED + " INTEGER NOT NULL DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every saved printer and starts an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
