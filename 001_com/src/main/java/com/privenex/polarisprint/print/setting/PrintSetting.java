package com.privenex.polarisprint.print.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The print settings, stored in the app's preferences under numeric keys (2002 copies, 2003
 * collate, 2004 paper size, 2005 orientation, 2006 colour, 2007 quality, 2008 n-up, ...). Each
 * getter takes the default that applies while the key has no value.
 */
public class PrintSetting {
	private static final String PREF_NAME = "print_setting";

	/**
	 * When true, the print preview starts from the default settings every time instead of the
	 * last saved ones.
	 */
	public static boolean ONLY_INIT = false;

	private static PrintSetting mInstance = null;

	private PrintSetting() {
	}

	public static synchronized PrintSetting getInstance() {
		if (mInstance == null)
			mInstance = new PrintSetting();
		return mInstance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keys are stored as decimal strings: for example, 2002 becomes "2002". Reading a key with a
	 * different type than it was written with throws ClassCastException.
	 */
	private static String key(int key) {
		return String.valueOf(key);
	}

	/** Drops every stored print setting, so each getter gives its default again. */
	public void initializeSettings(Context context) {
		// commit writes before returning, so the settings are gone once this call ends.
		prefs(context).edit().clear().commit();
	}

	public int getIntPreference(Context context, int key, int defaultValue) {
		return prefs(context).getInt(key(key), defaultValue);
	}

	public void setIntPreference(Context context, int key, int value) {
		// Each setter commits on its own and writes to storage before returning.
		prefs(context).edit().putInt(key(key), value).commit();
	}

	public boolean getIsPreference(Context context, int key, boolean defaultValue) {
		return prefs(context).getBoolean(key(key), defaultValue);
	}

	public void setBooleanPreference(Context context, int key, boolean value) {
		prefs(context).edit().putBoolean(key(key), value).commit();
	}

	public String getStringPreference(Context context, int key, String defaultValue) {
		return prefs(context).getString(key(key), defaultValue);
	}

	public void setStringPreference(Context context, int key, String value) {
		prefs(context).edit().putString(key(key), value).commit();
	}
}
