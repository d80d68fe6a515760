package com.privenex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the whole app: sizes and screen modes, locale types, network state,
 * tooltips, package and media lookups.
 */
public class Utils {

	private static final String LOG_TAG = "Utils";

	/**
	 * A press closer than this to the previous accepted one is a double press.
	 */
	private static final long BUTTON_DISABLE_TIME = 500;
	/**
	 * The value starts at 0, so the first press is accepted. uptimeMillis does not move with
	 * wall-clock changes. The value is shared by the whole app: an accepted press blocks every
	 * button for 500 ms.
	 */
	private static long s_nButtonDisableTime = 0;

	/** Language and region tags (Locale.toString() form) and their CMDefine.LocaleType. */
	private static final HashMap<String, Integer> LOCALE_REGION_MAP = new HashMap<String, Integer>();
	/** Language-only tags and their CMDefine.LocaleType. */
	private static final HashMap<String, Integer> LOCALE_LANGUAGE_MAP = new HashMap<String, Integer>();

	static {
		// Keys are in language_COUNTRY form, the key getLocaleType builds.
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_US_ENGLISH, CMDefine.LocaleType.DM_US_ENGLISH);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_S_CHINESE, CMDefine.LocaleType.DM_S_CHINESE);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_T_CHINESE_TW, CMDefine.LocaleType.DM_T_CHINESE_TW);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_T_CHINESE_HK, CMDefine.LocaleType.DM_T_CHINESE_HK);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_ENGLISH_IRELAND, CMDefine.LocaleType.DM_ENGLISH_IRELAND);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_ENGLISH_AUSTRAILIA, CMDefine.LocaleType.DM_ENGLISH_AUSTRAILIA);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_ENGLISH_CANADA, CMDefine.LocaleType.DM_ENGLISH_CANADA);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_BRAZILIAN_PORTUGUESE, CMDefine.LocaleType.DM_BRAZILIAN_PORTUGUESE);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_SPANISH_MEXICO, CMDefine.LocaleType.DM_SPANISH_MEXICO);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_SPANISH_SA, CMDefine.LocaleType.DM_SPANISH_SA);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_GERMAN_SWITZERLAND, CMDefine.LocaleType.DM_GERMAN_SWITZERLAND);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_CANADIAN_FRENCH, CMDefine.LocaleType.DM_CANADIAN_FRENCH);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_FRENCH_SWITZERLAND, CMDefine.LocaleType.DM_FRENCH_SWITZERLAND);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_FRENCH_BELGIUM, CMDefine.LocaleType.DM_FRENCH_BELGIUM);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_DUTCH_BELGIUM, CMDefine.LocaleType.DM_DUTCH_BELGIUM);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_ITALIAN_SWITZERLAND, CMDefine.LocaleType.DM_ITALIAN_SWITZERLAND);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_GREEK, CMDefine.LocaleType.DM_GREEK);
		LOCALE_REGION_MAP.put(CMDefine.LocaleStr.DML_STR_RUSSIAN_ISRAEL, CMDefine.LocaleType.DM_RUSSIAN_ISRAEL);

		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_UK_ENGLISH, CMDefine.LocaleType.DM_UK_ENGLISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_KOREAN, CMDefine.LocaleType.DM_KOREAN);
		// Chinese without a known region falls back to simplified Chinese.
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_CHINESE, CMDefine.LocaleType.DM_S_CHINESE);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_SPANISH, CMDefine.LocaleType.DM_SPANISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_PORTUGUESE, CMDefine.LocaleType.DM_PORTUGUESE);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_JAPANESE, CMDefine.LocaleType.DM_JAPANESE);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_GERMAN, CMDefine.LocaleType.DM_GERMAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_FRENCH, CMDefine.LocaleType.DM_FRENCH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_DUTCH, CMDefine.LocaleType.DM_DUTCH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_ITALIAN, CMDefine.LocaleType.DM_ITALIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_NORWEGIAN, CMDefine.LocaleType.DM_NORWEGIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_SWEDISH, CMDefine.LocaleType.DM_SWEDISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_FINNISH, CMDefine.LocaleType.DM_FINNISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_ICELANDIC, CMDefine.LocaleType.DM_ICELANDIC);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_DANISH, CMDefine.LocaleType.DM_DANISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_HEBREW, CMDefine.LocaleType.DM_HEBREW);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_HEBREW2, CMDefine.LocaleType.DM_HEBREW2);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_ARABIC, CMDefine.LocaleType.DM_ARABIC);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_TURKISH, CMDefine.LocaleType.DM_TURKISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_THAI, CMDefine.LocaleType.DM_THAI);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_RUSSIAN, CMDefine.LocaleType.DM_RUSSIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_CZECH, CMDefine.LocaleType.DM_CZECH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_SLOVAK, CMDefine.LocaleType.DM_SLOVAK);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_HUNGARIAN, CMDefine.LocaleType.DM_HUNGARIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_POLISH, CMDefine.LocaleType.DM_POLISH);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_ROMANIAN, CMDefine.LocaleType.DM_ROMANIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_SERBIAN, CMDefine.LocaleType.DM_SERBIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_MACEDONIAN_FYROM, CMDefine.LocaleType.DM_MACEDONIAN_FYROM);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_BULGARIAN, CMDefine.LocaleType.DM_BULGARIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_CROATIAN, CMDefine.LocaleType.DM_CROATIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_SLOVENIAN, CMDefine.LocaleType.DM_SLOVENIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_UKRAINIAN, CMDefine.LocaleType.DM_UKRAINIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_KAZAKHSTAN, CMDefine.LocaleType.DM_KAZAKHSTAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_FARSI, CMDefine.LocaleType.DM_FARSI);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_INDONESIA, CMDefine.LocaleType.DM_INDONESIA);
		// Two tags lead to the same Indonesian type.
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_INDONESIA_1, CMDefine.LocaleType.DM_INDONESIA);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_MALAY, CMDefine.LocaleType.DM_MALAY);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_VIETNAMESE, CMDefine.LocaleType.DM_VIETNAMESE);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_ESTONIAN, CMDefine.LocaleType.DM_ESTONIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_LITHUANIAN, CMDefine.LocaleType.DM_LITHUANIAN);
		LOCALE_LANGUAGE_MAP.put(CMDefine.LocaleStr.DML_STR_LATVIAN, CMDefine.LocaleType.DM_LATVIAN);
	}

	// ---------------------------------------------------------------- sizes and screen

	public static int dipToPixel(Context context, float fDip) {
		// Rounded to the nearest pixel: 10 dp at density 1.5 gives 15, and 0.3 dp there gives 0.
		return Math.round(dipToPx(context, fDip));
	}

	public static float dipToPx(Context context, float fDip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fDip, metrics);
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Hides the status bar for good (models whose indicator bar is always hidden).
	 */
	public static void fullScreenActivity(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Landscape runs full screen; portrait shows the status bar.
	 */
	public static void setScreenMode(Window window, int nOrientation) {
		if (window == null)
			return;
		if (nOrientation == Configuration.ORIENTATION_LANDSCAPE)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Makes each divider a one-pixel line: horizontal lines get a height of 1 px, lines that fill
	 * their parent's height a width of 1 px.
	 */
	public static void setSeparateLine(Context context, List<View> dividerViews) {
		if (dividerViews == null)
			return;
		for (View divider : dividerViews) {
			if (divider == null)
				continue;
			ViewGroup.LayoutParams params = divider.getLayoutParams();
			if (params == null)
				continue;
			// A divider that fills its parent's height is vertical, so its width is the side
			// thinned. 1 is in pixels, not dp, so the line stays one pixel wide on every density.
			if (params.height == ViewGroup.LayoutParams.MATCH_PARENT)
				params.width = 1;
			else
				params.height = 1;
			divider.setLayoutParams(params);
		}
	}

	/**
	 * Drops the drawables and children of a view tree that is going away, so they do not keep the
	 * activity alive.
	 */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		// Clearing the callback cuts the drawable's link back to the view.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		// Children are unbound before the group is emptied. removeAllViews throws on an
		// AdapterView.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			// an AdapterView's children belong to its adapter
			if (!(group instanceof AdapterView))
				group.removeAllViews();
		}
	}

	// ---------------------------------------------------------------- locale

	public static int getCurrentLocaleType(Resources resources) {
		return getLocaleType(resources.getConfiguration().locale);
	}

	/**
	 * The CMDefine.LocaleType of a locale: a language-and-region entry first, then the language;
	 * UK English when neither is known.
	 */
	public static int getLocaleType(Locale locale) {
		if (locale == null)
			return CMDefine.LocaleType.DM_UK_ENGLISH;
		// A locale without a country gives a key such as "ko_", which no region entry has, so the
		// language map decides. A region entry wins over the entry for its language.
		Integer type = LOCALE_REGION_MAP.get(locale.getLanguage() + "_" + locale.getCountry());
		if (type == null)
			type = LOCALE_LANGUAGE_MAP.get(locale.getLanguage());
		return type != null ? type : CMDefine.LocaleType.DM_UK_ENGLISH;
	}

	/**
	 * The Windows ("ANSI") code page of a locale type, under its java.nio name, or null when the
	 * locale has none.
	 */
	public static String getANSICharSet(int nLocaleType) {
		// The names are standard charset names known to Java. A type not listed gives null.
		switch (nLocaleType) {
			case CMDefine.LocaleType.DM_KOREAN:
				return "EUC-KR";
			case CMDefine.LocaleType.DM_JAPANESE:
				return "Shift_JIS";
			case CMDefine.LocaleType.DM_S_CHINESE:
				return "GBK";
			case CMDefine.LocaleType.DM_T_CHINESE_TW:
			case CMDefine.LocaleType.DM_T_CHINESE_HK:
				return "Big5";
			case CMDefine.LocaleType.DM_CZECH:
			case CMDefine.LocaleType.DM_SLOVAK:
			case CMDefine.LocaleType.DM_HUNGARIAN:
			case CMDefine.LocaleType.DM_POLISH:
			case CMDefine.LocaleType.DM_ROMANIAN:
			case CMDefine.LocaleType.DM_CROATIAN:
			case CMDefine.LocaleType.DM_SLOVENIAN:
				return "windows-1250";
			case CMDefine.LocaleType.DM_RUSSIAN:
			case CMDefine.LocaleType.DM_RUSSIAN_ISRAEL:
			case CMDefine.LocaleType.DM_BULGARIAN:
			case CMDefine.LocaleType.DM_MACEDONIAN_FYROM:
			case CMDefine.LocaleType.DM_SERBIAN:
			case CMDefine.LocaleType.DM_UKRAINIAN:
			case CMDefine.LocaleType.DM_KAZAKHSTAN:
				return "windows-1251";
			case CMDefine.LocaleType.DM_GREEK:
				return "windows-1253";
			case CMDefine.LocaleType.DM_TURKISH:
				return "windows-1254";
			case CMDefine.LocaleType.DM_HEBREW:
			case CMDefine.LocaleType.DM_HEBREW2:
				return "windows-1255";
			case CMDefine.LocaleType.DM_ARABIC:
			case CMDefine.LocaleType.DM_FARSI:
				return "windows-1256";
			case CMDefine.LocaleType.DM_ESTONIAN:
			case CMDefine.LocaleType.DM_LITHUANIAN:
			case CMDefine.LocaleType.DM_LATVIAN:
				return "windows-1257";
			case CMDefine.LocaleType.DM_VIETNAMESE:
				return "windows-1258";
			case CMDefine.LocaleType.DM_THAI:
				return "TIS-620";
			case CMDefine.LocaleType.DM_UK_ENGLISH:
			case CMDefine.LocaleType.DM_US_ENGLISH:
			case CMDefine.LocaleType.DM_ENGLISH_AUSTRAILIA:
			case CMDefine.LocaleType.DM_ENGLISH_CANADA:
			case CMDefine.LocaleType.DM_ENGLISH_IRELAND:
			case CMDefine.LocaleType.DM_DANISH:
			case CMDefine.LocaleType.DM_DUTCH:
			case CMDefine.LocaleType.DM_DUTCH_BELGIUM:
			case CMDefine.LocaleType.DM_FINNISH:
			case CMDefine.LocaleType.DM_FRENCH:
			case CMDefine.LocaleType.DM_CANADIAN_FRENCH:
			case CMDefine.LocaleType.DM_FRENCH_SWITZERLAND:
			case CMDefine.LocaleType.DM_FRENCH_BELGIUM:
			case CMDefine.LocaleType.DM_GERMAN:
			case CMDefine.LocaleType.DM_GERMAN_SWITZERLAND:
			case CMDefine.LocaleType.DM_ICELANDIC:
			case CMDefine.LocaleType.DM_ITALIAN:
			case CMDefine.LocaleType.DM_ITALIAN_SWITZERLAND:
			case CMDefine.LocaleType.DM_NORWEGIAN:
			case CMDefine.LocaleType.DM_PORTUGUESE:
			case CMDefine.LocaleType.DM_BRAZILIAN_PORTUGUESE:
			case CMDefine.LocaleType.DM_SPANISH:
			case CMDefine.LocaleType.DM_SPANISH_MEXICO:
			case CMDefine.LocaleType.DM_SPANISH_SA:
			case CMDefine.LocaleType.DM_SWEDISH:
			case CMDefine.LocaleType.DM_INDONESIA:
			case CMDefine.LocaleType.DM_MALAY:
				return "windows-1252";
		}
		return null;
	}

	/**
	 * Picks this engine's entry from a TTS preference list ("engine:value,engine:value"); a value
	 * without engine names is returned as it is. Null when there is no value.
	 */
	public static String parseEnginePrefFromList(String strPrefValue, String strEngineName) {
		if (strPrefValue == null || strPrefValue.length() == 0)
			return null;
		// A value with no ':' at all applies to every engine.
		if (strPrefValue.indexOf(':') < 0)
			return strPrefValue;
		for (String entry : strPrefValue.split(",")) {
			// nDelimiter > 0 skips entries with an empty engine name. The value is everything
			// after the first ':', e.g. "a:1,b:2" with "b" gives "2". An engine that is not listed
			// gives null.
			int nDelimiter = entry.indexOf(':');
			if (nDelimiter > 0 && entry.substring(0, nDelimiter).equals(strEngineName))
				return entry.substring(nDelimiter + 1);
		}
		return null;
	}

	// ---------------------------------------------------------------- network and packages

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWiFiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * A cloud action asks first for leave to use the network until the user has given it
	 * (preference USE_NETWORK).
	 */
	public static boolean isShowCloudConnectionPopup(Context context) {
		// The default is false, so a fresh install always asks first.
		return !RuntimeConfig.getInstance().getBooleanPreference(context, CMDefine.Preference.USE_NETWORK, false);
	}

	public static boolean isInstalled(Context context, String strPackageName) {
		if (strPackageName == null)
			return false;
		try {
			// Flags 0 because only presence matters. A missing package throws
			// NameNotFoundException.
			context.getPackageManager().getPackageInfo(strPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The version code of an APK bundled in the assets' "apk" folder, 0 when it cannot be read.
	 */
	public static int getCloudAPKVersion(Context context, String strApkName) {
		// getPackageArchiveInfo reads only a file path, so the asset is first copied into the
		// cache.
		File tempFile = new File(context.getCacheDir(), "version_" + strApkName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open("apk/" + strApkName);
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = in.read(buffer)) > 0)
				out.write(buffer, 0, nRead);
			// Closed before parsing so the file on disk is complete. out is then cleared so the
			// finally block does not close it twice.
			out.close();
			out = null;

			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(tempFile.getAbsolutePath(), 0);
			return info != null ? info.versionCode : 0;
		} catch (Exception e) {
			CMLog.e(LOG_TAG, "getCloudAPKVersion: " + e.getMessage());
			return 0;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			// The copy is deleted on every path, failure included.
			tempFile.delete();
		}
	}

	/**
	 * True when the installed package is older than nVersion, or not installed at all.
	 */
	public static boolean isFormerVersion(Context context, String strPackageName, int nVersion) {
		// Any failure, a missing package or a null name alike, counts as older.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(strPackageName, 0);
			return info.versionCode < nVersion;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Knox containers run as their own Android users, numbered from 100.
	 */
	public static boolean isKnoxMode(Context context) {
		// A uid is user id * 100000 + app id, so uid 10010057 gives user 100.
		int nUserId = android.os.Process.myUid() / 100000;
		return nUserId >= 100;
	}

	/**
	 * A device with the vendor multi-window feature, or an activity shown in the platform's
	 * split screen.
	 */
	public static boolean isEnableMultiWindowDevice(Context context) {
		// isInMultiWindowMode exists from API 24. The SDK check comes first so older releases
		// never call it.
		if (Build.VERSION.SDK_INT >= 24 && context instanceof Activity && ((Activity) context).isInMultiWindowMode())
			return true;
		return context.getPackageManager().hasSystemFeature("com.sec.feature.multiwindow");
	}

	public static boolean isICS() {
		return Build.VERSION.SDK_INT >= 14;
	}

	// ---------------------------------------------------------------- input

	/**
	 * False while the last accepted press is less than half a second old.
	 */
	public static boolean isButtonEnable() {
		// A press less than 500 ms after the last setButtonDisable is refused; at exactly 500 ms
		// it passes.
		return SystemClock.uptimeMillis() - s_nButtonDisableTime >= BUTTON_DISABLE_TIME;
	}

	public static void setButtonDisable() {
		s_nButtonDisableTime = SystemClock.uptimeMillis();
	}

	/**
	 * Keys the system itself handles (home, power, volume, call, camera, media); dialogs that
	 * block input let these through. Back, menu and search are not among them.
	 */
	public static boolean isSystemKey(int nKeyCode) {
		switch (nKeyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_POWER:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_MUTE:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				return true;
		}
		return false;
	}

	/**
	 * Pen pressure in percent (0-100); nHistoryIndex -1 reads the current sample, otherwise that
	 * historical sample.
	 */
	public static int getPressure(MotionEvent event, int nHistoryIndex) {
		float fPressure;
		// An index out of range, -1 included, reads the current sample.
		if (nHistoryIndex < 0 || nHistoryIndex >= event.getHistorySize())
			fPressure = event.getPressure();
		else
			fPressure = event.getHistoricalPressure(nHistoryIndex);
		// Pressure can go above 1.0, so it is clamped: 0.734 gives 73 and 1.2 gives 100.
		int nPressure = Math.round(fPressure * 100);
		return Math.max(0, Math.min(100, nPressure));
	}

	/**
	 * The numbers of the set bits of a printer error state, counted from 0 at the lowest bit; e.g.
	 * 0x12 gives ["1", "4"].
	 */
	public static List<String> BitCheck(int nState) {
		List<String> bits = new ArrayList<String>();
		// All 32 bits are tested, the sign bit too, so -1 gives "0" to "31".
		for (int i = 0; i < 32; i++) {
			if ((nState & (1 << i)) != 0)
				bits.add(String.valueOf(i));
		}
		return bits;
	}

	// ---------------------------------------------------------------- tooltips and alerts

	public static void showActionBarToolTip(Context context, View barView, View anchorView, int nStringId) {
		showToolTipToast(context, anchorView, nStringId, true);
	}

	public static void showTTSbarToolTip(Context context, View barView, View anchorView, int nStringId) {
		// the TTS bar sits at the bottom, so its tooltip goes above the button
		showToolTipToast(context, anchorView, nStringId, false);
	}

	public static void showToolTip(Context context, View popupView, View anchorView, int nStringId) {
		showToolTipToast(context, anchorView, nStringId, true);
	}

	public static void slideManagerShowToolTip(Context context, View anchorView, int nStringId) {
		showToolTipToast(context, anchorView, nStringId, true);
	}

	/**
	 * Slide show buttons sit at the top in portrait and at the bottom in landscape.
	 */
	public static void slideshowToolTip(Context context, View mainView, View anchorView, int nStringId, boolean bPortrait) {
		showToolTipToast(context, anchorView, nStringId, bPortrait);
	}

	/**
	 * Shows the text as a short toast next to the anchor, below or above it.
	 */
	private static void showToolTipToast(Context context, View anchorView, int nStringId, boolean bBelow) {
		if (context == null || anchorView == null)
			return;
		Toast toast = Toast.makeText(context, nStringId, Toast.LENGTH_SHORT);
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// Above the anchor, the toast is raised by the anchor's own height. nY is kept at 0 or
		// more so the toast stays on screen near the top edge.
		int nY = bBelow ? location[1] + anchorView.getHeight() : location[1] - anchorView.getHeight();
		// TOP | LEFT makes the offsets count from the top-left corner, the same origin
		// getLocationOnScreen uses.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], Math.max(0, nY));
		toast.show();
	}

	/**
	 * Shows an alert with the message (and title, unless 0) when called on the main thread of an
	 * activity, and returns the message text.
	 */
	public static String showAlert(Context context, int nTitleId, int nMessageId) {
		String strMessage = context.getString(nMessageId);
		// A dialog needs the main thread and a live activity window, and a finishing activity
		// cannot host one. In every other case only the text is returned.
		if (context instanceof Activity && Looper.myLooper() == Looper.getMainLooper() && !((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(strMessage)
					.setPositiveButton(android.R.string.ok, null);
			if (nTitleId != 0)
				builder.setTitle(nTitleId);
			builder.show();
		}
		return strMessage;
	}

	// ---------------------------------------------------------------- images

	public static int getBitmapOfWidth(String strPath) {
		return decodeBounds(strPath).outWidth;
	}

	public static int getBitmapOfHeight(String strPath) {
		return decodeBounds(strPath).outHeight;
	}

	private static BitmapFactory.Options decodeBounds(String strPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the size is decoded, so no pixel memory is taken. When the file cannot be decoded,
		// outWidth and outHeight are -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		return options;
	}

	/**
	 * The clockwise rotation (0, 90, 180, 270) that the image's EXIF orientation asks for.
	 */
	public static int getExifOrientation(String strPath) {
		try {
			ExifInterface exif = new ExifInterface(strPath);
			// Mirrored orientations are not listed and give 0. So does a file without EXIF data.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (Exception e) {
			CMLog.e(LOG_TAG, "getExifOrientation: " + e.getMessage());
		}
		return 0;
	}

	/**
	 * The bitmap turned clockwise by nDegrees; the same bitmap when there is nothing to turn or no
	 * memory for the copy.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, int nDegrees) {
		// -90 is not 0 modulo 360, so it turns the bitmap counter-clockwise. 360 and 720 return it
		// untouched.
		if (bitmap == null || nDegrees % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.setRotate(nDegrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can hand back the same object, so the original is recycled only when a
			// new copy was made. After a turn, callers must use only the returned bitmap.
			if (rotated != bitmap)
				bitmap.recycle();
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	public static void clearCache(Context context, File cacheDir) {
		File dir = cacheDir != null ? cacheDir : context.getCacheDir();
		if (dir == null || !dir.isDirectory())
			return;
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				clearCache(context, child);
			child.delete();
		}
	}

	// ---------------------------------------------------------------- intents and mime types

	private static String getMimeTypeFromPath(String strPath) {
		int nDot = strPath.lastIndexOf('.');
		// A trailing dot means there is no extension.
		if (nDot < 0 || nDot == strPath.length() - 1)
			return null;
		String strExt = strPath.substring(nDot + 1).toLowerCase(Locale.US);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
	}

	private static int getMediaType(String strMimeType) {
		if (strMimeType == null)
			return CMDefine.MediaType.OTHER;
		if (strMimeType.startsWith("image/"))
			return CMDefine.MediaType.IMAGE;
		if (strMimeType.startsWith("audio/"))
			return CMDefine.MediaType.AUDIO;
		if (strMimeType.startsWith("video/"))
			return CMDefine.MediaType.VIDEO;
		return CMDefine.MediaType.OTHER;
	}

	/**
	 * Mime type, media type and URIs of a file path, file:// or content:// string. mimeType is
	 * null when unknown; contentUri is set for content strings and for media files the media store
	 * knows. Null for a null string.
	 */
	public static CMDefine.MimeInfo getMimeInfo(Context context, String strData) {
		if (strData == null)
			return null;

		// The type of a content URI comes from its provider, not from its name.
		if (strData.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
			Uri uri = Uri.parse(strData);
			String strName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : strData;
			CMDefine.MimeInfo info = new CMDefine.MimeInfo(strName);
			info.mimeType = context.getContentResolver().getType(uri);
			info.mediaType = getMediaType(info.mimeType);
			info.contentUri = uri;
			return info;
		}

		String strPath = strData.startsWith(ContentResolver.SCHEME_FILE + "://") ? Uri.parse(strData).getPath() : strData;
		CMDefine.MimeInfo info = new CMDefine.MimeInfo(strPath);
		info.mimeType = getMimeTypeFromPath(strPath);
		info.mediaType = getMediaType(info.mimeType);

		Uri collection = null;
		switch (info.mediaType) {
			case CMDefine.MediaType.IMAGE:
				collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				break;
			case CMDefine.MediaType.AUDIO:
				collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				break;
			case CMDefine.MediaType.VIDEO:
				collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
		}
		if (collection != null) {
			// mediaUri is the collection and is set even when the file is not found in it.
			info.mediaUri = collection;
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(collection, new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.DATA + "=?", new String[] { strPath }, null);
				if (cursor != null && cursor.moveToFirst()) {
					info.id = cursor.getInt(0);
					info.contentUri = ContentUris.withAppendedId(collection, info.id);
				}
			} catch (Exception e) {
				CMLog.e(LOG_TAG, "getMimeInfo: " + e.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		// a file the media store does not know is shared by its file URI
		if (info.contentUri == null)
			info.mediaType = CMDefine.MediaType.OTHER;
		return info;
	}

	/**
	 * A view intent for a file this app does not open itself; the type comes from strMimeType or
	 * the file's extension. Null when the type is unknown.
	 */
	public static Intent getUnknownIntent(Context context, String strPath, String strMimeType) {
		if (strPath == null)
			return null;
		String strType = strMimeType != null ? strMimeType : getMimeTypeFromPath(strPath);
		if (strType == null)
			return null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(strPath)), strType);
		return intent;
	}

	/**
	 * A chooser-ready intent for picking an image or a video, or null when nothing can answer it.
	 */
	public static Intent getImageVideoContentIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
		// Checked here so that callers never start an intent that nothing can handle.
		if (intent.resolveActivity(context.getPackageManager()) == null)
			return null;
		return intent;
	}

	/**
	 * Whether some installed app can pick an image.
	 */
	public static boolean isImagePickEnable(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
