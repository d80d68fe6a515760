/*
 * Holds model and vendor configuration as constants and static methods that callers query instead
 * of reading fields. Most feature switches return fixed values. The rest compare
 * S.CURRENT_VENDOR() against the vendor code constants, so changing that one method changes every
 * vendor-dependent answer. The nested groups split the switches by kind: integer limits, boolean
 * features, string settings, home-screen options, and a few dictionary flags with mutable static
 * state. The static helpers at the end classify file extensions and MIME types by case-insensitive
 * lookup in fixed arrays.
 */
package com.privenex.common.define;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class CMModelDefine {

	/**
	 * These alias the temp and print paths defined in CMDefine.OfficeDefaultPath, so both names
	 * always hold the same values.
	 */
	public static final String CUSTOM_TEMP_PATH = CMDefine.OfficeDefaultPath.TEMP_PATH;
	public static final String CUSTOM_PRINT_PATH = CMDefine.OfficeDefaultPath.PRINT_PATH;
	public static final String CUSTOM_BOOKMARK_PATH = "";

	public static final String PACKAGE_NAME = "com.privenex.orangepolarismeeting.mobile";
	
	
	public static final String SCHEME_FAVORITE = "polaris_office_favorite://";
	public static final String SCHEME_RECENT = "polaris_office_recent://";
	
	/**
	 * Vendor codes are compared with equals against S.CURRENT_VENDOR(), and the value returned
	 * there decides which branch each vendor-dependent method takes.
	 */
	public static final String STANDARD_VENDOR = "FV01";
	public static final String ENTERPRISE_VENDOR = "FVXX";
	public static final String SAMSUNG_VENDOR	= "FT03";
	public static final String LG_VENDOR		= "FV02";
	public static final String PANTECT_VENDOR	= "FV04";
	public static final String HTC_VENDOR		= "FV05";
	public static final String ASUS_VENDOR		= "FV06";
	public static final String SKTELESYS_VENDOR	= "FV09";
	public static final String HUAWEI_VENDOR		= "FV20";
	public static final String TCL_VENDOR			= "FV21";
	public static final String PANASONIC_VENDOR	= "FV14";
	public static final String ACER_VENDOR		= "FV13";
	public static final String ZTE_VENDOR			= "FV23";
	
	/**
	 * This is fixed to false, so every condition that ANDs isChina() with a vendor check is false,
	 * as in USE_CLOUDS and USE_BROADCAST.
	 */
	public static boolean isChina() { return false; }
	
	public static class SAMSUNG {
		
		public static final boolean IS_KOREA() {

			return false;
		}
		
		public static final boolean USE_LONG_PRESS() {
			return true;
		}
		
		public static final boolean USE_SBEAM() {
			// This is true on API level 14 (ICE_CREAM_SANDWICH) and above, checked at each call
			// against the device's runtime SDK level.
			return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		}

		public static final boolean USE_DEVICE_CLOUD() {
			return false;
		}
	}
	
	public static class I {
		
		public static final int MAX_FILE_LENGTH() { return 60; }
		public static final int MIN_FAST_SCROLL_COUNT() { return 30; }
		public static final int MAX_RECENT_COUNT() { return 20; }
		
		public static final int REGISTER_TYPE() {
			return 0;
		}
		
		/**
		 * Both branches return the device-default dark theme, so the result does not depend on the
		 * vendor.
		 */
		public static final int DIALOG_THEME() {
			if( S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) ) {
				return AlertDialog.THEME_DEVICE_DEFAULT_DARK;
			} else {
				return AlertDialog.THEME_DEVICE_DEFAULT_DARK;
			}
		}
	}
	
	public static class B {
		
		public static final boolean SAVE_2007() {
			return true;
		}
		
		public static final boolean HAS_EDITOR() {
			return true;
		}
		
		public static final boolean USE_IMAGE_VIEW() {
			return false;
		}
		
		public static final boolean USE_PRINT() {
			return true;
		}
		
		public static final boolean USE_ONLINE_UPDATE() {
			return false;
		}

		public static final boolean USE_LIVE_UPDATE() {
			return false;
		}
		
		public static final boolean USE_EMAIL_DATABASE() {
			return false;
		}
		
		public static final boolean USE_EMAIL_FILTER() {
			return true;
		}
		
		public static final boolean USE_AUDIO_ONESHOT() {
			return true;
		}

		public static final boolean USE_BUBBLE_POPUP() {
			return true;
		}

		public static final boolean USE_DEFAULT_FORMAT() {
			return false;
		}

		/**
		 * CURRENT_VENDOR() returns ENTERPRISE_VENDOR, so this and USE_SETTING_AUTOFIT are false,
		 * while USE_HYPERLINK is true.
		 */
		public static final boolean USE_TEXTMARK_REVERSE() {
			return S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR);
		}

		public static final boolean USE_HYPERLINK() {
			return !S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR);
		}

		public static final boolean USE_SETTING_AUTOFIT() {
			return S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR);
		}

		public static final boolean USE_HWP_EDIT_SUPPORT() {
			return false;
		}
		public static final boolean USE_WEB_VIEW() {
			// This is true unless the vendor is one of the four listed codes. ENTERPRISE_VENDOR
			// matches none of them, so the result is true.
			return !S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) &&
				   !S.CURRENT_VENDOR().equals(HTC_VENDOR) &&
				   !S.CURRENT_VENDOR().equals(ACER_VENDOR) &&
				   !S.CURRENT_VENDOR().equals(ASUS_VENDOR);
		}

		public static final boolean USE_STANDARD_UI() {
			return true;
		}
		
		public static final boolean USE_FILE_MANAGER() {
			return true;
		}

		public static final boolean USE_WEB_LOAD() {
			return true;
		}

		public static final boolean USE_FINISH_BACKKEY() {
			return true;
		}

		public static final boolean USE_USER_REGISTER() {
			return false;
		}
		
		public static final boolean USE_PAGE_ANIMATION() {
			return true;
		}

		public static final boolean USE_EXTERNAL_DISPLAY() {
			// Every path ends at the final return, so the result is false for all vendors.
			if( S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) ) {
				String board = null;
				if( board == null )
					board = "";
				if( board.equalsIgnoreCase("MSM8960") ) {
				}
			}
			return false;
		}

		public static final boolean USE_EXIF_INFO() {
			return true;
		}

		public static final boolean SHOW_LAND_INDICATOR() {
			return true;
		}

		public static final boolean SHOW_SUCCESS_RESULT() {
			return false;
		}
		public static final boolean SHOW_RESUME_KEYPAD() {
			return false;
		}
		public static final boolean SHOW_FILE_PATH() {
			return true;
		}
		public static final boolean SHOW_SORT_PATH() {
			return false;
		}
		public static final boolean SHOW_FILE_LIST_DIALOG() {
			return true;
		}
		public static final boolean SHOW_ONLY_SUPPORT_DOCUMENT() {
			// This is true only for SAMSUNG_VENDOR or HTC_VENDOR, so it is false under the current
			// ENTERPRISE_VENDOR.
			return S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) ||
					S.CURRENT_VENDOR().equals(HTC_VENDOR);
		}
		
		public static final boolean SHOW_USE_NETWORK_POPUP() {
			// This follows HOME.USE_CLOUDS(), which returns true for ENTERPRISE_VENDOR, so the
			// network popup switch is on for the current vendor.
			return HOME.USE_CLOUDS();
			
		}

		public static final boolean HIDE_INDICATOR_BAR() {
			return false;
		}
		
		public static final boolean USE_FUNCTION_POPUP() {
			return true;
		}
		
		public static final boolean USE_TAB_VIEW_LIST() {
			return true;
		}
		
		public static final boolean USE_TWO_LINE_EDIT() {
			return true;
		}
		
		public static final boolean USE_MULTI_LINE_VIEW() {
			return false;
		}		
		
		public static final boolean USE_SHEET_TITLE_NAME() {
			return false;
		}
		
		public static final boolean USE_WEBDAV() {
			return false;
		}
		
		public static final boolean USE_DOCUMENT_CHANGE() {
			return true;
		}
		
		public static final boolean USE_BLUETOOTH() {
			return false;
		}
		
		public static final boolean USE_EXT_CHANGE() {
			return false;
		}
		
		public static final boolean USE_MENU_OPTION() {
			return false;
		}
		
		public static final boolean USE_LOW_STORAGE_CHECK() {
			return true;
		}		
		
		public static final boolean USE_CHECK_LOWUPPERCASE() {
			return false;
		}
		
		public static final boolean USE_CHECK_MEMORYLEAK() {
			return true;
		}
		
		public static final boolean USE_CLOUD_BROADCAST() {
			return false;
		}
		
		public static final boolean USE_NEW_PASSCODE_FEATURE() {
			return true;
		}
		
		public static final boolean USE_ANDROID_KEYPAD() {
			// The condition has no effect on the result; every vendor gets true.
			if( S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR)
					|| S.CURRENT_VENDOR().equals(HTC_VENDOR)
					|| S.CURRENT_VENDOR().equals(ACER_VENDOR)
					|| !S.CURRENT_VENDOR().equals(STANDARD_VENDOR) ) {
			}
			return true;
		}
		
		public static final boolean USE_EVENT_MACRO() {
			return false;
		}
		
		public static final boolean USE_SPELL_CHECK() {
			return false;
		}
		
		public static final boolean USE_POLARIS_PRINT() {
			return false;
		}	
		
		public static final boolean USE_MULTI_INSTANCE() {
			// Same vendor pair as SHOW_ONLY_SUPPORT_DOCUMENT, so this is false for the current
			// vendor.
			return S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) ||
					S.CURRENT_VENDOR().equals(HTC_VENDOR);
		}
		
		public static final boolean USE_ORANGE_AUTH() {
			return true;
		}
	}
	
	public static class Diotek {
		private static final int COMPATIBLE_DIOTEK_DIC_SERVICE_VERSION = 400;
		
		/**
		 * These flags are shared by the static methods below. initialize() clears all three, and
		 * only m_loadComplete has a setter and getter here.
		 */
		private static boolean m_initialized = false;
		private static boolean m_installed = false;
		private static boolean m_loadComplete = false;
		
		
		public static final boolean USE_DICTIONARY_SEARCH( Context context ) {
			return false;
		}
		
		/**
		 * This resets every flag to false, so isLoadComplete() reports false until
		 * setLoadComplete(true) is called again.
		 */
		public static void initialize() {
			m_initialized = false;
			m_installed = false;
			m_loadComplete = false;
		}
	
		public static void setLoadComplete(boolean value) {
			m_loadComplete = value;
		}
		
		public static boolean isLoadComplete() {
			return m_loadComplete;
		}
		
		public static boolean isSendTextFileAsExtraText(Context context) {
			return false;
		}
		
		/**
		 * This is a fixed key string; any code that reads the same extra must use this exact
		 * value.
		 */
		public static String getExtraTextKey() {
			return "isSendToText";			
		}
	
		public static String getExtraAppName() {
			return "fromAppName";
		}
	}	

	public static class S {
		
		public static final String RECV_INTENT_FIND_BY_POS() {
			return "0";
		}
		
		public static final String SEND_INTENT_FIND_BY_POS() {
			return "0";
		}
		
		public static final String DEFAULT_CHAR_SET() {
			return "UTF-8";
		}
		
		/**
		 * This is the single source of the vendor code. Every vendor comparison in this class
		 * calls it, and it returns ENTERPRISE_VENDOR.
		 */
		public static final String CURRENT_VENDOR() {
			return ENTERPRISE_VENDOR;
		}

	}

	public static class HOME {
		
		public static final int MAX_HOME_COUNT() {
			// USE_BROADCAST() is false for ENTERPRISE_VENDOR, so this returns 3; a vendor with
			// broadcast enabled would get 4.
			return USE_BROADCAST() ? 4 : 3;

		}
		
		public static final boolean USE_BROWSER() {
			// This is true for every vendor except LG_VENDOR.
			return !S.CURRENT_VENDOR().equals(LG_VENDOR);
		}
		
		public static final boolean USE_CLOUDS() {
	
			// Branches are checked in order and the first match wins. For ENTERPRISE_VENDOR the
			// LG, HTC and three SAMSUNG branches all fail, so the ENTERPRISE_VENDOR branch returns
			// true. An unlisted vendor falls to the final else and gets false.
			if( S.CURRENT_VENDOR().equals(LG_VENDOR) ) {
				return false;
			} else if( S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) && CMModelDefine.isChina() ) {
				return false;
			} else if( S.CURRENT_VENDOR().equals(HTC_VENDOR) ) {
				return true;
			}
			else if( S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) && CMModelDefine.isIRAN()) {
				return true;
			}
			else if( S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) && CMModelDefine.isATT() ) {
				return false;
			}
			else if( S.CURRENT_VENDOR().equals(ENTERPRISE_VENDOR) ) {
				return true;
			}
			else {
				return false;
			}
		}

		public static final boolean USE_ALLTYPES() {
			return S.CURRENT_VENDOR().equals(LG_VENDOR);
		}

		public static final boolean USE_TYPES() {
			return true;
		}

		public static final boolean USE_FAVORITE() {
			return true;
		}

		/**
		 * The context argument is ignored; this delegates to the no-argument form.
		 */
		public static final boolean USE_BROADCAST(Context context) {
			return USE_BROADCAST();
		}

		public static final boolean USE_BROADCAST() {
			// Because && binds tighter than ||, this reads as (HTC_VENDOR and isChina()) or
			// ENTERPRISE_VENDOR. The current vendor hits the second part and gets false.
			if (S.CURRENT_VENDOR().equals(HTC_VENDOR) && CMModelDefine.isChina()
			|| S.CURRENT_VENDOR().equals(ENTERPRISE_VENDOR)) {
				return false;
			}

			return true;
		}
	}
	
	public static boolean isATT() {
		return false;
	}
	
	public static boolean isIRAN() {
		// Only SAMSUNG_VENDOR reaches the inner string test; the current vendor takes the else
		// branch and gets false.
		if (  S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) ) {
				String strValue = null;
				if( strValue == null )
					strValue = "";
				if( strValue.equalsIgnoreCase("THR") ) {
					return true;
				}
				else {
					return false;
			}

		} else {
			return false;
		}
	}
	
	public static boolean isEpsonPrinter()
	{
		//For SAMSUNG
        if (  S.CURRENT_VENDOR().equals(SAMSUNG_VENDOR) ) {
    			// String.contains tests whether Build.MODEL is a substring of this one string. The
    			// exact name SC-03E matches, but so does any fragment such as SC-0. Only
    			// SAMSUNG_VENDOR and PANASONIC_VENDOR reach this test.
    			if( "SC-03E SC-02E".contains( Build.MODEL ) )
    			{
    				return true;
    			}
    			else
    			{
    				return false;
    			}

    	//For PANASONIC
        } else if( S.CURRENT_VENDOR().equals(PANASONIC_VENDOR) ) {
    		if( "SC-03E SC-02E".contains( Build.MODEL ) )
    		{
    			return true;
    		}
    		else
    		{
    			return false;
    		}
    	} else {
    		return false;
    	}
    }
	
	public static boolean useLicenseCheckActivty() {
		return false;
	}
	
	public static boolean isSupportDocument(String ext) {
		// Matching is case-insensitive, so "PPSX" returns true. ext must be non-null, because
		// equalsIgnoreCase is called on it.
		String[] documentList = { "dot", "dotx", "xlt", "xltx", "pot", "potx", "pps", "ppsx", "csv", "hwp", "rtf", "asc" };
		
		for (int i = 0; i < documentList.length; i++) {
			if (ext.equalsIgnoreCase(documentList[i]))
				return true;
		}
		
		if( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && ext.equalsIgnoreCase("hwp") ) {
			return true;
		}
		return false;
	}
	
	public static boolean isSupportAllDocument(String ext) {
		
		// USE_IMAGE_VIEW() is false, so the else list is used; it adds zip and contains no image
		// types.
		if( CMModelDefine.B.USE_IMAGE_VIEW() ) {
		
			String[] documentList = { "doc", "docx", "dot", "dotx", "rtf", "xls", "xlsx", "xlt", "xltx", "csv",
			                          "ppt", "pptx", "pps", "ppsx", "pot", "potx", "pdf", "txt", "asc",
			                          "hwp",
			                          "jpg", "jpeg", "bmp", "gif", "png", "tif", "tiff",
			                          "wmf", "emf", "wbmp", "pcx", "dib" };
			for (int i = 0; i < documentList.length; i++) {
				// A null ext skips every comparison. The HWP check below then short-circuits,
				// because USE_HWP_EDIT_SUPPORT() is false, so null yields false.
				if (ext != null && ext.equalsIgnoreCase(documentList[i]))
					return true;
			}
		} else {
			String[] documentList = { "doc", "docx", "dot", "dotx", "rtf", "xls", "xlsx", "xlt", "xltx", "csv",
					"ppt", "pptx", "pps", "ppsx", "pot", "potx", "pdf", "txt", "asc",
					"hwp", "zip" };
			for (int i = 0; i < documentList.length; i++) {
				if (ext != null && ext.equalsIgnoreCase(documentList[i]))
					return true;
			}			
		}

		if( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && ext.equalsIgnoreCase("hwp") ) {
			return true;
		}
		
		return false;
	}

	/*
	 * Broadcast Supported Types : "doc", "docx", "xls", "xlsx", "pdf", "ppt", "pptx", "pps", "ppsx"
	 * */
	public static boolean isSupportBroadcast(String ext) {
		// Only these nine extensions are accepted, compared case-insensitively; ext must be
		// non-null.
		String[] documentList = { "doc", "docx", "xls", "xlsx", "pdf", "ppt", "pptx", "pps", "ppsx" };
		for (int i = 0; i < documentList.length; i++) {
			if (ext.equalsIgnoreCase(documentList[i]))
				return true;
		}

		return false;
	}
	static public Uri getDocumentURI() {
		// MediaStore.Files exists from API 11, so older devices get null and callers must handle a
		// null URI.
		if (Build.VERSION.SDK_INT >= 11) {
			return MediaStore.Files.getContentUri("external");
		}
		return null;
	}

	// 문서 화일 여부 체크 (like filter)
	static public boolean isDocumentsFile(String type) {
		// Any non-null type counts as a document, so this works only as a null check.
		if( type != null )
			return true;
		return false;
	}

	// 뷰어용 특별 Mimetype 처리 (ogg 제외)
	static public String getExtraMimeType(String ext) {
		String[] extList = { "mp2", "aac", "mkv", "flv", "snb", "3gp"};
		String[] typeList = { "audio/mpeg", "audio/x-aac", "video/mkv", "video/flv", "application/snb", "video/3gp" };
		// Extensions and MIME types are parallel arrays paired by index, and nCount keeps the loop
		// within the shorter array. For example, "MKV" matches index 2 and returns "video/mkv",
		// while an unknown extension returns null.
		int nCount = Math.min(extList.length, typeList.length);
		for (int i = 0; i < nCount; i++) {
			if (ext.equalsIgnoreCase(extList[i]))
				return typeList[i];
		}
		return null;
	}
	static public boolean isParticularFile( String fileMimeType )
	{

		try
		{
			// A null MIME type falls through to false. Otherwise a case-insensitive match against
			// the three listed types returns true; for example, "VIDEO/FLV" matches.
			if( fileMimeType != null ) {
				String[] particularFileMimeTypeList = { "audio/x-pn-realaudio", "video/flv", "video/x-msvideo" }; //ogg, ram 모르겠음
				int nCount = particularFileMimeTypeList.length;

				for( int i = 0; i < nCount; i++ ) {
					if( fileMimeType.equalsIgnoreCase( particularFileMimeTypeList[i] ) )
						return true;
				}
			}
		}
		catch( Exception e )
		{
			return false;
		}

		return false;
	}
}
