/*
 * Collects the program's shared constants into nested holder classes. Each holder scopes one set
 * of codes: result codes, length limits, content and sort kinds, locale indices and their string
 * tags, preference ids, intent extra keys, action strings and usage-counter ids. Most holders are
 * inner classes that hold only compile-time constants, so callers read CMDefine.Holder.NAME and
 * never need an instance. OfficeDefaultPath and MimeInfo are static nested classes, because one
 * computes paths when the class loads and the other is created with new. Numbers repeat across
 * holders (ContentType.NONE, Sort.NONE and RegisterType.NONE are all 0), so a stored int does not
 * say which holder it came from.
 */
package com.privenex.common.define;

import android.net.Uri;
import android.os.Environment;

import java.io.File;


/**
 * Has no fields or methods of its own and only scopes the nested holders.
 */
public class CMDefine {
	/**
	 * A code of 0 is success and 3002 is a duplicate; any other code matches neither constant.
	 */
	public class NicknameMessage {
		public static final int SUCCESS = 0;
		public static final int DUPLICATE = 3002;
	}

	/**
	 * These are upper bounds for four entry fields. Whether a value of exactly the bound passes
	 * depends on whether each check uses < or <=.
	 */
	public class MaxLength
	{
		public static final int EMAIL = 128;
		public static final int PASSWORD = 50;
		public static final int NAME = 30;
		public static final int NICKNAME = 50;
	}

	/**
	 * The two values are told apart only from each other. Note that TextSaveMode.SAVE_AS is 1
	 * while this SAVE_AS is 0, so the holder name must stay in every reference.
	 */
	public class ContentMode {
		public static final int SAVE_AS = 0;
		public static final int SAVE_AS_NEW = 1;
	}

	/**
	 * The codes run without gaps from 0 to 14, so an array indexed by type needs 15 slots. ALL
	 * (11) sits between IMG and PPS, so the order does not follow file families, and a range test
	 * such as type >= PPT cannot stand for "slides".
	 */
	public class ContentType {
		public static final int NONE = 0;
		public static final int DOC = 1;
		public static final int PPT = 2;
		public static final int XLS = 3;
		public static final int DOCX = 4;
		public static final int PPTX = 5;
		public static final int XLSX = 6;
		public static final int PDF = 7;
		public static final int TXT = 8;
		public static final int HWP = 9;
		public static final int IMG = 10;
		public static final int ALL = 11;
		public static final int PPS = 12;
		public static final int PPSX = 13;
		public static final int ZIP = 14;
	}

	/**
	 * The sort keys run from 1 to 6, with NONE at 0. Several Preference sort ids follow a
	 * base-plus-key pattern, but not all of them: ALLTYPES and TYPES use 50 and 60 plus the key,
	 * FAVORITE uses 71 plus the key, and BROWSER TYPE is 44, not 40 + 5. So look ids up by name
	 * instead of adding offsets.
	 */
	public class Sort {
		public static final int NONE = 0;
		public static final int NAME = 1;
		public static final int DATE = 2;
		public static final int SIZE = 3;
		public static final int PATH = 4;
		public static final int TYPE = 5;
		public static final int RECENT = 6;
	}

	/**
	 * 0 means no list, and 1 to 4 pick one of four list kinds.
	 */
	public class PrintListType {
		public static final int LIST_TYPE_NONE = 0;
		public static final int LIST_TYPE_CONTACTS = 1;
		public static final int LIST_TYPE_MESSAGES = 2;
		public static final int LIST_TYPE_SCHEDULES = 3;
		public static final int LIST_TYPE_EMAILS = 4;
	}

	/**
	 * The values are bytes so they fit byte-typed fields without a cast. They run from 0 to 2.
	 */
	public class PrtDrv {
		public static final byte NONE_FIT = 0;
		public static final byte AUTO_FIT = 1;
		public static final byte BEST_FIT = 2;
	}

	/**
	 * The tens digit is the source row: 0 KO, 10 EN, 20 ZH, 30 JA. The ones digit counts entries
	 * within that row only, so value / 10 gives the row (EN_JA = 13 gives 1) but value % 10 is not
	 * a shared language code. KO_ZH and JA_JA are both 2 in their rows. Each bare row name equals
	 * its first pair (KO == KO_KO == 0), so a switch cannot list both as case labels without a
	 * duplicate-label compile error.
	 */
	public class Dictionary {
		public final static int KO = 0;
		public final static int KO_KO = 0;
		public final static int KO_EN = 1;
		public final static int KO_ZH = 2;
		public final static int KO_JA = 3;
		public final static int EN = 10;
		public final static int EN_KO = 10;
		public final static int EN_EN = 11;
		public final static int EN_ZH = 12;
		public final static int EN_JA = 13;
		public final static int ZH = 20;
		public final static int ZH_KO = 20;
		public final static int ZH_EN = 21;
		public final static int JA = 30;
		public final static int JA_KO = 30;
		public final static int JA_EN = 31;
		public final static int JA_JA = 32;
	}


	/**
	 * There are only two values, 0 and 1, so a boolean-style test against OFFICE_2003 splits them
	 * fully.
	 */
	public class Format {
		public static final int OFFICE_2003 = 0;
		public static final int OFFICE_2007 = 1;
	}

	/**
	 * The indices run without gaps from 0 to 56, so a table indexed by them needs 57 entries.
	 * Every DM_ name here has a DML_STR_ entry with the same suffix in LocaleStr, which maps an
	 * index to its tag. LocaleStr also adds CHINESE and INDONESIA_1, which have no index here.
	 */
	public class LocaleType {

		public static final int DM_UK_ENGLISH = 0;
		public static final int DM_KOREAN = 1;
		public static final int DM_BULGARIAN = 2;
		public static final int DM_CROATIAN = 3;
		public static final int DM_CZECH = 4;
		public static final int DM_DANISH = 5;
		public static final int DM_DUTCH = 6;
		public static final int DM_FINNISH = 7;
		public static final int DM_FRENCH = 8;
		public static final int DM_GERMAN = 9;
		public static final int DM_GREEK = 10;
		public static final int DM_HUNGARIAN = 11;
		public static final int DM_ICELANDIC = 12;
		public static final int DM_ITALIAN = 13;
		public static final int DM_MACEDONIAN_FYROM = 14;
		public static final int DM_NORWEGIAN = 15;
		public static final int DM_POLISH = 16;
		public static final int DM_PORTUGUESE = 17;
		public static final int DM_ROMANIAN = 18;
		public static final int DM_SERBIAN = 19;
		public static final int DM_SLOVAK = 20;
		public static final int DM_SLOVENIAN = 21;
		public static final int DM_SPANISH = 22;
		public static final int DM_SWEDISH = 23;
		public static final int DM_TURKISH = 24;
		public static final int DM_RUSSIAN = 25;
		public static final int DM_ARABIC = 26;
		public static final int DM_HEBREW = 27;
		public static final int DM_S_CHINESE = 28;
		public static final int DM_T_CHINESE_TW = 29;
		public static final int DM_T_CHINESE_HK = 30;
		public static final int DM_BRAZILIAN_PORTUGUESE = 31;
		public static final int DM_SPANISH_MEXICO = 32;
		public static final int DM_CANADIAN_FRENCH = 33;
		public static final int DM_US_ENGLISH = 34;
		public static final int DM_DUTCH_BELGIUM = 35;
		public static final int DM_ENGLISH_AUSTRAILIA = 36;
		public static final int DM_ENGLISH_CANADA = 37;
		public static final int DM_ENGLISH_IRELAND = 38;
		public static final int DM_FRENCH_SWITZERLAND = 39;
		public static final int DM_FRENCH_BELGIUM = 40;
		public static final int DM_GERMAN_SWITZERLAND = 41;
		public static final int DM_ITALIAN_SWITZERLAND = 42;
		public static final int DM_RUSSIAN_ISRAEL = 43;
		public static final int DM_JAPANESE = 44;
		public static final int DM_KAZAKHSTAN = 45;
		public static final int DM_LITHUANIAN = 46;
		public static final int DM_LATVIAN = 47;
		public static final int DM_ESTONIAN = 48;
		public static final int DM_VIETNAMESE = 49;
		public static final int DM_HEBREW2 = 50;
		public static final int DM_THAI = 51;
		public static final int DM_INDONESIA = 52;
		public static final int DM_MALAY = 53;
		public static final int DM_FARSI = 54;
		public static final int DM_UKRAINIAN = 55;
		public static final int DM_SPANISH_SA = 56;
	}


	/**
	 * Two running types: INTERNAL is 0 and EXTERNAL is 1.
	 */
	public class PO_RunningType {
		public static final int INTERNAL = 0;
		public static final int EXTERNAL = 1;
	}

	/**
	 * Pairs one key string with integer command codes from -1 to 4. The -1 code sits below NONE
	 * (0), so a test such as cmd > DM_INTCMD_NONE selects only the four positive commands and
	 * excludes both -1 and 0.
	 */
	public class InternalCmdType {
		public static final String DM_CMD_KEYSTR = "INTCMD";

		public static final int DM_INTCMD_NO_POLARIS = -1;
		public static final int DM_INTCMD_NONE = 0;
		public static final int DM_INTCMD_NEWDOC = 1;
		public static final int DM_INTCMD_TEMPLATE = 2;
		public static final int DM_INTCMD_MANUAL = 3;
		public static final int DM_INTCMD_AUTO_TEST = 4;
	}

	/**
	 * The names have no "lib" prefix and no ".so" suffix. If they are passed to
	 * System.loadLibrary, the platform adds both itself, so adding them here would make the lookup
	 * fail.
	 */
	public class ConfigString {

		public static final String SO_LIB_OFFICE = "polarisoffice5";
		public static final String SO_LIB_PRTDRV = "prtdrv";
		public static final String SO_LIB_TEXTPRINT = "polaristextprint5";
		public static final String SO_LIB_EXT = "EX_Engine5";
		public static final String SO_LIB_SNMP = "snmp";
		public static final String SO_LIB_SDK = "polarisofficeSDK";
	}

	/**
	 * The three keys are distinct from each other. KEY_VALUE has the same text as
	 * common_wheelButton.VALUE, so both names read and write the same entry in one Bundle or map.
	 */
	public class CF {
		public static final String KEY_TYPE = "key_type";
		public static final String KEY_VALUE = "key_value";
		public static final String KEY_INDEX = "key_index";
	}



	/**
	 * The ids are sparse and grouped by feature, and no two in this holder are equal. A new id
	 * must avoid every value used here (for example 80–85, 100–124 and 210–215).
	 * PreferenceUserPattern uses 1001–1079, above the highest id here (231), so the two holders do
	 * not collide.
	 */
	public class Preference {

		/**
		 * These continue the 210–213 run of the RECENT_SHAPE ids. Give them different values and
		 * they stay usable, as long as they remain unique.
		 */
		public static final int AUTO_SAVE_STATE = 214;
		public static final int TEMP_SAVE_PATH = 215;

		/**
		 * They are declared in the order 1, 3, 4, 2. Only the values matter, so keep them as they
		 * are when reordering lines.
		 */
		public static final int LAST_TAB = 1;
		public static final int LAST_PATH = 3;
		public static final int LAST_STORAGE = 4;
		public static final int LAST_TYPE = 2;


		public static final int DEFAULT_FORMAT = 11;

		public static final int SHOW_EXT = 13;
		public static final int AUTO_FIT = 14;
		public static final int CREATE_BACKUP = 12;

		public static final int RECOVERY_USE = 16;
		public static final int RECOVERY_CYCLE = 17;
		public static final int START_FOLDER = 15;

		public static final int USE_NETWORK = 18;

		public static final int TEXT_FONT_SIZE = 21;
		public static final int TEXT_THEME = 22;
		public static final int TEXT_ENCODING = 23;
		public static final int TEXT_FONT_TYPE = 24;

		public static final int VIEW_MODE = 135;

		public static final int DICTIONARY_KO = 90;
		public static final int DICTIONARY_EN = 91;
		public static final int DICTIONARY_ZH = 92;
		public static final int DICTIONARY_JA = 93;


		public static final int NAVIGATION_OVERLAY = 94;

		public static final int HAND_ANIMATION = 95;

		public static final int LICENSE_AGREE = 85;
		public static final int LICENSE_SHOWED = 84;

		public static final int PASSCODE_USE = 230;
		public static final int PASSCODE_VALUE = 231;

		/**
		 * Each id is 100 plus its two-digit suffix (STORAGE_INDEX_07 is 107). Computing 100 + i is
		 * therefore valid only for i from 0 to 24, since 125 is not defined here.
		 */
		public static final int STORAGE_INDEX_00 = 100;
		public static final int STORAGE_INDEX_01 = 101;
		public static final int STORAGE_INDEX_02 = 102;
		public static final int STORAGE_INDEX_03 = 103;
		public static final int STORAGE_INDEX_04 = 104;
		public static final int STORAGE_INDEX_05 = 105;
		public static final int STORAGE_INDEX_06 = 106;
		public static final int STORAGE_INDEX_07 = 107;
		public static final int STORAGE_INDEX_08 = 108;
		public static final int STORAGE_INDEX_09 = 109;
		public static final int STORAGE_INDEX_10 = 110;
		public static final int STORAGE_INDEX_11 = 111;
		public static final int STORAGE_INDEX_12 = 112;
		public static final int STORAGE_INDEX_13 = 113;
		public static final int STORAGE_INDEX_14 = 114;
		public static final int STORAGE_INDEX_15 = 115;
		public static final int STORAGE_INDEX_16 = 116;
		public static final int STORAGE_INDEX_17 = 117;
		public static final int STORAGE_INDEX_18 = 118;
		public static final int STORAGE_INDEX_19 = 119;
		public static final int STORAGE_INDEX_20 = 120;
		public static final int STORAGE_INDEX_21 = 121;
		public static final int STORAGE_INDEX_22 = 122;
		public static final int STORAGE_INDEX_23 = 123;
		public static final int STORAGE_INDEX_24 = 124;

		/**
		 * Browser sorting has no PATH entry, so TYPE takes 44 right after SIZE (43) instead of 40
		 * + Sort.TYPE (45).
		 */
		public static final int SORT_NAME_BROWSER = 41;
		public static final int SORT_DATE_BROWSER = 42;
		public static final int SORT_SIZE_BROWSER = 43;
		public static final int SORT_TYPE_BROWSER = 44;
		/**
		 * The field ids 31, 32 and 34 store which sort key each list uses. The matching id for the
		 * TYPES list, 33, is declared separately below.
		 */
		public static final int SORT_FIELD_BROWSER = 31;


		/**
		 * Each id is 50 plus the Sort key, e.g. SORT_PATH_ALLTYPES = 50 + Sort.PATH (4) = 54.
		 */
		public static final int SORT_NAME_ALLTYPES = 51;
		public static final int SORT_DATE_ALLTYPES = 52;
		public static final int SORT_SIZE_ALLTYPES = 53;
		public static final int SORT_PATH_ALLTYPES = 54;
		public static final int SORT_TYPE_ALLTYPES = 55;
		public static final int SORT_FIELD_ALLTYPES = 32;

		/**
		 * NAME through TYPE are 71 plus the Sort key (72 = 71 + 1, 76 = 71 + 5). RECENT is 71
		 * itself, not 71 + Sort.RECENT (77).
		 */
		public static final int SORT_NAME_FAVORITE = 72;
		public static final int SORT_DATE_FAVORITE = 73;
		public static final int SORT_SIZE_FAVORITE = 74;
		public static final int SORT_PATH_FAVORITE = 75;
		public static final int SORT_TYPE_FAVORITE = 76;
		public static final int SORT_RECENT_FAVORITE = 71;
		public static final int SORT_FIELD_FAVORITE = 34;

		public static final int SORT_FIELD_TYPES = 33;

		/**
		 * Each id is 60 plus the Sort key, matching the ALLTYPES layout.
		 */
		public static final int SORT_NAME_TYPES = 61;
		public static final int SORT_DATE_TYPES = 62;
		public static final int SORT_SIZE_TYPES = 63;
		public static final int SORT_PATH_TYPES = 64;
		public static final int SORT_TYPE_TYPES = 65;

		public static final int RECENT_SYMBOL = 200;

		/**
		 * The plain and 2003 variants are adjacent pairs (210/211 and 212/213), so each pair
		 * differs by one.
		 */
		public static final int RECENT_SHAPE_PPT = 210;
		public static final int RECENT_SHAPE_2003_PPT = 211;

		public static final int RECENT_SHAPE = 212;
		public static final int RECENT_SHAPE_2003 = 213;

		/**
		 * The three sample ids are consecutive (130–132). VIEW_MODE (135) sits just above them, so
		 * 133 and 134 are the only free slots left in that run.
		 */
		public static final int SAMPLE_DOCUMENT = 130;
		public static final int SAMPLE_SLIDE = 131;
		public static final int SAMPLE_SHEET = 132;

		/**
		 * The sync ids 80–83 run directly into the license ids 84 and 85, so the 80s have no free
		 * slots.
		 */
		public static final int SYNC_USE = 80;
		public static final int SYNC_PERIOD = 81;
		public static final int SYNC_WIFI_ONLY = 82;
		public static final int SYNC_MAX_SIZE = 83;
	}

	/**
	 * This class is static because SDROOT_PATH calls a method at class initialisation, which an
	 * inner class could not do with a static field. The paths are computed once, when the class is
	 * first loaded, and they do not follow later changes to the storage directory.
	 */
	public static class OfficeDefaultPath {

		/**
		 * This is a fixed absolute path that is not built from SDROOT_PATH. It ends with a slash,
		 * unlike the *_PATH values built below.
		 */
		public static final String INTERNAL_THUMBNAIL_PATH = "/data/data/com.privenex.orangepolarismeeting.mobile/thumbnails/";

		/**
		 * This must stay above the fields that use it. Static initialisers run in textual order,
		 * and a simple-name reference to a later static field is an illegal forward reference.
		 */
		public static final String SDROOT_PATH = getExternalStoragePath();
		/**
		 * SDROOT_PATH already ends with "/", so no separator is added. The dot prefix makes the
		 * folder hidden on Unix-like file systems.
		 */
		public static final String OFFICE_ROOT_PATH = SDROOT_PATH + "." + "polarisOffice5/";
		public static final String SEND_EMAIL_ROOT_PATH = SDROOT_PATH + "PolarisOffice5/";


		public static final String BOOKMARK_DIR_NAME = "polarisBookmark";
		public static final String TEMP_DIR_NAME = "polarisTemp";
		public static final String PRINT_DIR_NAME = "polarisPrint";
		public static final String SAVE_DIR_NAME = "polarisSave";
		public static final String SEND_EMAIL_DIR_NAME = "polarisEmail";

		/**
		 * These derived paths end with the folder name and no trailing slash. For example, a root
		 * of "/storage/emulated/0/" gives a BOOKMARK_PATH that ends in the folder name, so a
		 * caller appending a file name must add "/".
		 */
		public static final String BOOKMARK_PATH = OFFICE_ROOT_PATH + BOOKMARK_DIR_NAME;
		public static final String TEMP_PATH = OFFICE_ROOT_PATH + TEMP_DIR_NAME;
		public static final String PRINT_PATH = OFFICE_ROOT_PATH + PRINT_DIR_NAME;
		public static final String TEMP_SAVE_PATH = OFFICE_ROOT_PATH + SAVE_DIR_NAME;
		public static final String SEND_EMAIL_PATH = SEND_EMAIL_ROOT_PATH + SEND_EMAIL_DIR_NAME;

		/**
		 * Appends "/" to the external storage directory, so the result always ends with a
		 * separator. Calling it again after class load returns a fresh value, unlike the cached
		 * SDROOT_PATH.
		 */
		public static String getExternalStoragePath() {
			return Environment.getExternalStorageDirectory().toString() + "/";
		}
	}


	/**
	 * The tags mix bare languages ("en") with language_COUNTRY forms ("en_US"), using the
	 * underscore style of Locale.toString(). A match must compare the full tag or only the
	 * language part, consistently.
	 */
	public class LocaleStr {

		/**
		 * The bare "en" is UK English here, and US English is the region form "en_US". A check on
		 * the language alone cannot tell the two apart.
		 */
		public static final String DML_STR_UK_ENGLISH = "en";
		public static final String DML_STR_US_ENGLISH = "en_US";
		public static final String DML_STR_KOREAN = "ko";

		public static final String DML_STR_S_CHINESE = "zh_CN";
		public static final String DML_STR_T_CHINESE_TW = "zh_TW";
		public static final String DML_STR_CHINESE = "zh";

		public static final String DML_STR_ENGLISH_IRELAND = "en_IE";
		public static final String DML_STR_ENGLISH_AUSTRAILIA = "en_AU";
		public static final String DML_STR_ENGLISH_CANADA = "en_CA";

		public static final String DML_STR_T_CHINESE_HK = "zh_HK";

		public static final String DML_STR_SPANISH = "es";
		public static final String DML_STR_PORTUGUESE = "pt";
		public static final String DML_STR_BRAZILIAN_PORTUGUESE = "pt_BR";
		public static final String DML_STR_SPANISH_MEXICO = "es_MX";
		public static final String DML_STR_SPANISH_SA = "es_SA";

		public static final String DML_STR_JAPANESE = "ja";
		public static final String DML_STR_GERMAN = "de";
		public static final String DML_STR_GERMAN_SWITZERLAND = "de_CH";
		public static final String DML_STR_FRENCH = "fr";
		public static final String DML_STR_CANADIAN_FRENCH = "fr_CA";
		public static final String DML_STR_FRENCH_SWITZERLAND = "fr_CH";
		public static final String DML_STR_FRENCH_BELGIUM = "fr_BE";
		public static final String DML_STR_DUTCH = "nl";
		public static final String DML_STR_DUTCH_BELGIUM = "nl_BE";
		public static final String DML_STR_ITALIAN = "it";
		public static final String DML_STR_ITALIAN_SWITZERLAND = "it_CH";
		public static final String DML_STR_NORWEGIAN = "no";
		public static final String DML_STR_SWEDISH = "sv";
		public static final String DML_STR_FINNISH = "fi";
		public static final String DML_STR_ICELANDIC = "is";
		public static final String DML_STR_DANISH = "da";

		/**
		 * java.util.Locale has used the legacy code "iw" for Hebrew, and newer runtimes use "he".
		 * Keeping both lets a lookup match either form.
		 */
		public static final String DML_STR_HEBREW = "iw";
		public static final String DML_STR_HEBREW2 = "he";
		public static final String DML_STR_ARABIC = "ar";
		public static final String DML_STR_TURKISH = "tr";

		/**
		 * Greek appears only as "el_GR", with no bare "el". A comparison against just a language
		 * code will not match it.
		 */
		public static final String DML_STR_GREEK = "el_GR";
		public static final String DML_STR_THAI = "th";

		public static final String DML_STR_RUSSIAN = "ru";
		public static final String DML_STR_RUSSIAN_ISRAEL = "ru_IL";
		public static final String DML_STR_CZECH = "cs";
		public static final String DML_STR_SLOVAK = "sk";
		public static final String DML_STR_HUNGARIAN = "hu";
		public static final String DML_STR_POLISH = "pl";
		public static final String DML_STR_ROMANIAN = "ro";
		public static final String DML_STR_SERBIAN = "sr";
		public static final String DML_STR_MACEDONIAN_FYROM = "mk";
		public static final String DML_STR_BULGARIAN = "bg";
		public static final String DML_STR_CROATIAN = "hr";
		public static final String DML_STR_SLOVENIAN = "sl";
		public static final String DML_STR_UKRAINIAN = "uk";

		public static final String DML_STR_KAZAKHSTAN = "kk";
		public static final String DML_STR_FARSI = "fa";
		/**
		 * As with Hebrew, Indonesian has the legacy code "in" and the newer "id", so both are
		 * listed.
		 */
		public static final String DML_STR_INDONESIA = "in";
		public static final String DML_STR_INDONESIA_1 = "id";
		public static final String DML_STR_MALAY = "ms";
		public static final String DML_STR_VIETNAMESE = "vi";
		public static final String DML_STR_ESTONIAN = "et";
		public static final String DML_STR_LITHUANIAN = "lt";
		public static final String DML_STR_LATVIAN = "lv";

	}



	/**
	 * Both flags are compile-time constants set to true. Tests on them are folded by javac, and a
	 * branch on the false side is never reached.
	 */
	public class ConfigEnv {
		public static final boolean DM_LOCALE_GLOVAL = true;
		public static final boolean DM_DEF_LOCALE_UKENG = true;
	}

	/**
	 * This class is static so it can be created with new CMDefine.MimeInfo(name) without an
	 * enclosing CMDefine. Its fields are public and mutable.
	 */
	public static class MimeInfo {
		/**
		 * The id starts at -1, and the constructor leaves it there.
		 */
		public int id = -1;
		public int mediaType = 0;
		public String fileName = null;
		public String mimeType = "";

		public Uri fileUri = null;
		public Uri mediaUri = null;
		public Uri contentUri = null;

		/**
		 * Only fileName and fileUri come from the argument, and the other fields keep their
		 * defaults. fileName must not be null, because new File(null) throws NullPointerException.
		 */
		public MimeInfo(String fileName) {
			this.fileName = fileName;
			this.mediaType = MediaType.OTHER;
			// Uri.fromFile builds a file-scheme Uri from the File, without checking that the file
			// exists.
			this.fileUri = Uri.fromFile(new File(fileName));
			this.mediaUri = null;
			this.contentUri = null;
			this.mimeType = "";
		}
	}

	/**
	 * All of these extra keys are distinct strings, and lookups match them exactly.
	 * TXT_SAVE_MODE's text is "key_save_mode", so match by the text and not the constant name.
	 * PPS_FILE and PPS_FILE_PATH are two separate keys.
	 */
	public class ExtraKey {
		public static final String OPEN_FILE = "key_filename";
		public static final String NEW_FILE = "key_new_file";
		public static final String TEMPLATE_FILE = "key_template_file";
		public static final String NEW_PPT_TEMPLATE = "key_ppt_template";
		public static final String PPS_FILE = "key_pps_file";

		public static final String CONTENT_MODE = "key_content_mode";
		public static final String CONTENT_TYPE = "key_content_type";

		/**
		 * The passcode keys and SEARCH_KEY use "-" where the others use "_". A key spelled with
		 * "_" will not find a value stored under the "-" form.
		 */
		public static final String PASSCODE_MODE_KEY = "key-passcode_mode";
		public static final String SEARCH_KEY = "search-key";

		public static final String VERSION_NO = "key_version";
		public static final String TXT_SAVE_MODE = "key_save_mode";
		public static final String SAVE_PENDRAW = "key_save_include_pendraw";

		public static final String SAVE_MENU_TYPE = "key_save_menu";
		public static final String INTERNAL_MODE = "key_interanl_mode";

		public static final String PASSCODE_CALL_TYPE = "key-passcode_call_type";

		public static final String PASSCODE_KEY = "key-passcode";
		public static final String PASSCODE_GUIDE_TEXT = "key-passcode_guide_text";

		public static final String DOCUMENT_OPEN_INFO = "key_doc_open_info";

		public static final String AUTO_SAVE_TEST = "key_auto_save_test";

		public static final String BROADCAST_MODE = "key_broadcast_mode";
		public static final String BROADCAST_FILE = "key_broadcast_file_path";
		public static final String BROADCAST_MASTER = "key_broadcast_master";

		public static final String SYNC_SAVEAS = "key_saveas";

		public static final String SYNC_CONTENTSRC = "key_contentsrc";
		public static final String SYNC_FILE_PATH = "key_sync_file_path";
		public static final String SYNC_TARGET_ID = "key_sync_target_id";
		public static final String SYNC_FILE_ID = "key_sync_file_id";
		public static final String SYNC_UPDATETIME = "key_sync_updatetime";
		public static final String SYNC_STORAGE_ID = "key_sync_storage_id";
		public static final String SYNC_SIZE = "key_sync_size";
		public static final String SYNC_SERVIER_TYPE = "key_sync_service_type";


		public static final String CURRENT_FILE = "key_current_file";
		public static final String CURRENT_FILE_DOC_TYPE = "key_current_file_doc_type";
		public static final String CURRENT_FILE_DOC_WORDS = "key_current_file_doc_words";
		public static final String CURRENT_FILE_DOC_PAGE = "key_current_file_doc_page";

		public static final String PPS_FILE_PATH = "key_pps_file_path";

		public static final String SYNC_CURRENT_FILE = "key_sync_current_file";
		public static final String NAVI_ACTION = "key_navi_action";

		public static final String PRINT_ACCOUNT = "print_account";

	}

	/**
	 * Each action is the same package prefix plus a suffix. Intent filters compare actions as
	 * exact strings, so a change must be made for both the sender and the receiver.
	 */
	public class Action {
		public static final String ADD_ACCOUNT = "com.privenex.orangepolarismeeting.mobile.ADD_ACCOUNT";
		public static final String DEACTIVE = "com.privenex.orangepolarismeeting.mobile.DEACTIVE";
		public static final String CLOSE = "com.privenex.orangepolarismeeting.mobile.CLOSE";
	}

	/**
	 * The tags are distinct lowercase strings, and a comparison using equals is case-sensitive.
	 */
	public class MeetingPushTag {
		public static final String OFFICEHOME = "home";
		public static final String FAVORITE = "favorite";
		public static final String FILEBROWSER = "filebrowser";
		public static final String SETTING = "setting";
		public static final String OFFICE = "office";

		public static final String TEXT = "text";
		public static final String PDF = "pdf";
		public static final String SLIDELAYOUT = "slidelayout";

		public static final String TEMPLATE = "template";
		public static final String TYPELIST = "typelist";
	}

	/**
	 * 0 means not registered, and 1 and 2 pick one of two registration kinds.
	 */
	public class RegisterType {
		public static final int NONE = 0;
		public static final int USER_EMAIL = 1;
		public static final int USER_PATTERN = 2;
	}

	public class Service {
		public static final String ROOT = "ROOT";
	}

	/**
	 * CM, FM and DM sit 0x100 apart (256, 512, 768), and PO starts at 0x1000 (4096). A code built
	 * as base + offset stays in its band only while offset < 0x100: CM + 0xFF = 0x01FF, but CM +
	 * 0x100 equals FM.
	 */
	public class BaseRequest {
		public static final int CM = 0x0100;
		public static final int FM = 0x0200;
		public static final int DM = 0x0300;
		public static final int PO = 0x1000;
	}

	/**
	 * The values are identical to BaseRequest, so a request code and a result code from the same
	 * base are equal as ints.
	 */
	public class BaseResult {
		public static final int CM = 0x0100;
		public static final int FM = 0x0200;
		public static final int DM = 0x0300;
		public static final int PO = 0x1000;
	}

	/**
	 * 0 to 4, with OTHER at 0. The MimeInfo constructor assigns OTHER.
	 */
	public class MediaType {
		public static final int OTHER = 0;
		public static final int IMAGE = 1;
		public static final int AUDIO = 2;
		public static final int VIDEO = 3;
		public static final int DOCUMENTS = 4;
	}

	/**
	 * Both values are non-zero, so neither can be confused with a zero default.
	 */
	public class MultiOpen_handler {
		public static final int SAVE_SUCCESS = 1;
		public static final int START_DOCUMENT = 2;
	}

	/**
	 * The declaration order is not the numeric order: SETTING is 2 and CHANGE is 3. The values
	 * still cover 0 to 5 with no gaps.
	 */
	public class PasscodeMode {
		public static final int PASSCODE_CONFIRM = 0;
		public static final int PASSCODE_CONFIRM_TO_CHANGE = 1;
		public static final int PASSCODE_CHANGE = 3;
		public static final int PASSCODE_SETTING = 2;
		public static final int PASSCODE_CLOSE = 4;
		public static final int PASSCODE_DELETE = 5;
	}

	/**
	 * PASSCODE_SETTING is 0 here but 2 in PasscodeMode, so the holder name must stay in every
	 * reference.
	 */
	public class PasscodeCallType {
		public static final int PASSCODE_SETTING = 0;
		public static final int PASSCODE_CHECK = 1;
	}

	public class TextSaveMode {
		public static final int SAVE = 0;
		public static final int SAVE_AS = 1;
	}

	/**
	 * VALUE has the same text as CF.KEY_VALUE, so both names address one entry in a shared Bundle.
	 */
	public class common_wheelButton {
		public static final String VALUE = "key_value";
		public static final String MIN = "key_min";
		public static final String MAX = "key_max";
		public static final String DATA_TYPE = "key_data_type";
		public static final String TITLE_ID = "key_title_id";

		public static final String WHEEL_TYPE = "key_wheel_type";
	}

	/**
	 * TITLE_TEXT, INPUT_FIELDHINT, FILED_TYPE, FILED_SET_VALUE and FILED_GET_VALUE have the same
	 * text as in common_inputNumber, so a Bundle built with either holder reads the same entries.
	 */
	public class common_inputKey {
		public static final String TITLE_TEXT = "key_title_text";
		public static final String DESCRIPTION_TEXT = "key_description_text";
		public static final String INPUT_FIELDHINT = "key_input_filedhint";

		public static final String FILED_TYPE = "key_filed_type";
		public static final String FILED_SET_VALUE = "key_filed_set_value";
		public static final String FILED_GET_VALUE = "key_filed_get_value";
		public static final String FILED_GET_LISTVALUE = "key_filed_get_listvalue";

	}

	/**
	 * FILED_MAX is the only key here that has no counterpart in common_inputKey.
	 */
	public class common_inputNumber {
		public static final String TITLE_TEXT = "key_title_text";
		public static final String INPUT_FIELDHINT = "key_input_filedhint";

		public static final String FILED_TYPE = "key_filed_type";
		public static final String FILED_SET_VALUE = "key_filed_set_value";
		public static final String FILED_GET_VALUE = "key_filed_get_value";

		public static final String FILED_MAX = "key_filed_max";
	}

	/**
	 * The ids fill 1001–1079 with no gaps, above every Preference id. Each document format has
	 * five consecutive ids: +0 CREATE_ALL, +1 OPEN_ALL, +2 OPEN_FAILED, +3 SAVE_ALL, +4
	 * SAVE_FAILED. Group k in listed order starts at 1003 + 5k, so XLS07 (k = 7) starts at 1038
	 * and ETC (k = 12) at 1063.
	 */
	public class PreferenceUserPattern {
		public static final int DOC03_CREATE_ALL = 1003;
		public static final int DOC03_OPEN_ALL = 1004;
		public static final int DOC03_OPEN_FAILED = 1005;
		public static final int DOC03_SAVE_ALL = 1006;
		public static final int DOC03_SAVE_FAILED = 1007;

		public static final int DOC07_CREATE_ALL = 1008;
		public static final int DOC07_OPEN_ALL = 1009;
		public static final int DOC07_OPEN_FAILED = 1010;
		public static final int DOC07_SAVE_ALL = 1011;
		public static final int DOC07_SAVE_FAILED = 1012;

		public static final int DOC10_CREATE_ALL = 1013;
		public static final int DOC10_OPEN_ALL = 1014;
		public static final int DOC10_OPEN_FAILED = 1015;
		public static final int DOC10_SAVE_ALL = 1016;
		public static final int DOC10_SAVE_FAILED = 1017;

		public static final int PPT03_CREATE_ALL = 1018;
		public static final int PPT03_OPEN_ALL = 1019;
		public static final int PPT03_OPEN_FAILED = 1020;
		public static final int PPT03_SAVE_ALL = 1021;
		public static final int PPT03_SAVE_FAILED = 1022;

		public static final int PPT07_CREATE_ALL = 1023;
		public static final int PPT07_OPEN_ALL = 1024;
		public static final int PPT07_OPEN_FAILED = 1025;
		public static final int PPT07_SAVE_ALL = 1026;
		public static final int PPT07_SAVE_FAILED = 1027;

		public static final int PPT10_CREATE_ALL = 1028;
		public static final int PPT10_OPEN_ALL = 1029;
		public static final int PPT10_OPEN_FAILED = 1030;
		public static final int PPT10_SAVE_ALL = 1031;
		public static final int PPT10_SAVE_FAILED = 1032;

		public static final int XLS03_CREATE_ALL = 1033;
		public static final int XLS03_OPEN_ALL = 1034;
		public static final int XLS03_OPEN_FAILED = 1035;
		public static final int XLS03_SAVE_ALL = 1036;
		public static final int XLS03_SAVE_FAILED = 1037;

		public static final int XLS07_CREATE_ALL = 1038;
		public static final int XLS07_OPEN_ALL = 1039;
		public static final int XLS07_OPEN_FAILED = 1040;
		public static final int XLS07_SAVE_ALL = 1041;
		public static final int XLS07_SAVE_FAILED = 1042;

		public static final int XLS10_CREATE_ALL = 1043;
		public static final int XLS10_OPEN_ALL = 1044;
		public static final int XLS10_OPEN_FAILED = 1045;
		public static final int XLS10_SAVE_ALL = 1046;
		public static final int XLS10_SAVE_FAILED = 1047;

		public static final int PDF_CREATE_ALL = 1048;
		public static final int PDF_OPEN_ALL = 1049;
		public static final int PDF_OPEN_FAILED = 1050;
		public static final int PDF_SAVE_ALL = 1051;
		public static final int PDF_SAVE_FAILED = 1052;

		public static final int TXT_CREATE_ALL = 1053;
		public static final int TXT_OPEN_ALL = 1054;
		public static final int TXT_OPEN_FAILED = 1055;
		public static final int TXT_SAVE_ALL = 1056;
		public static final int TXT_SAVE_FAILED = 1057;

		public static final int HWP_CREATE_ALL = 1058;
		public static final int HWP_OPEN_ALL = 1059;
		public static final int HWP_OPEN_FAILED = 1060;
		public static final int HWP_SAVE_ALL = 1061;
		public static final int HWP_SAVE_FAILED = 1062;

		public static final int ETC_CREATE_ALL = 1063;
		public static final int ETC_OPEN_ALL = 1064;
		public static final int ETC_OPEN_FAILED = 1065;
		public static final int ETC_SAVE_ALL = 1066;
		public static final int ETC_SAVE_FAILED = 1067;

		/**
		 * These two are declared in reverse numeric order: MP3 is 1068 and AVI is 1069.
		 */
		public static final int AVI_OPEN_ALL = 1069;
		public static final int MP3_OPEN_ALL = 1068;

		public static final int APK_OPEN_ALL = 1070;

		public static final int PRINT_ALL = 1071;
		public static final int PRINT_FAILED = 1072;

		/**
		 * The five CLOUD ids are consecutive (1074–1078), and END_FAILED takes the last id, 1079.
		 */
		public static final int MGT_FILE = 1073;
		public static final int CLOUD01_CONN = 1074;
		public static final int CLOUD02_CONN = 1075;
		public static final int CLOUD03_CONN = 1076;
		public static final int CLOUD04_CONN = 1077;
		public static final int CLOUD05_CONN = 1078;
		public static final int END_FAILED = 1079;

		/**
		 * These are declared last but hold the lowest ids, 1001 and 1002, just below the first
		 * format group at 1003.
		 */
		public static final int EXEC_DIRECTLY = 1001;
		public static final int EXEC_INDIRECTLY = 1002;

	}

}
