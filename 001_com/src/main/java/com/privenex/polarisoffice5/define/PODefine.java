/*
 * Holds the app's shared constants, grouped into nested classes (implicitly public and static
 * because they sit inside an interface): string keys, dialog kinds, list types, menu ids, edit
 * actions, and request and result codes. Nothing here holds state or runs logic, so the constants
 * only mean something to the code that passes and compares them. A value is only unique within its
 * own nested class. Numbers repeat across groups, so a code must always be read against the group
 * it came from.
 */
package com.privenex.polarisoffice5.define;

public interface PODefine {

    /**
     * String keys used to pass values by name; each value is a distinct lower-case string starting
     * with "key_", so two keys never match each other.
     */
    class ExtraKey {
        public static final String ACCOUNT_ID = "key_account_id";
        public static final String ACCOUNT_NICKNAME = "key_account_nickname";
        public static final String ACCOUNT_TOKEN1 = "key_account_token1";
        public static final String ACCOUNT_TOKEN2 = "key_account_token2";

        public static final String TAB_INDEX = "key_tab_index"; // 선택된 탭 정보
        public static final String DIALOG_TYPE = "key_action_type";
        public static final String LIST_TYPE = "key_list_type";

        public static final String SHOW_TIME = "key_show_time";

        public static final String FILELIST_ITEM = "key_filelist_item";

        public static final String MENU_ID = "key_menu_id"; // more Menu ID

        public static final String SEARCH_KEY = "key_search_key";
        public static final String SEARCH_TYPE = "key_search_type";
        public static final String SEARCH_PATH = "key_search_path";

        public static final String FILE_ID = "key_file_id";
        public static final String FILE_NAME = "key_file_name";
        public static final String FILE_EXT = "key_file_ext";
        public static final String FILE_WEBEXT = "key_file_web_ext";
        public static final String FILE_PATH = "key_file_path";
        public static final String IS_ACCOUNT = "key_is_account";
        public static final String IS_ROOT = "key_is_root";
        public static final String CURRENT_TAB = "key_current_tab";
        public static final String SERVICE_TYPE = "key_service_type";
        public static final String STORAGE_FILE = "key_storage_file";
        public static final String STORAGE_TYPE = "key_storage_type";
        public static final String STORAGE_PATH = "key_storage_path";
        public static final String ZIP_MOVE = "key_zip_move";
        public static final String ZIP_FILE = "key_zip_file";
        public static final String ZIP_CHARSET = "key_zip_charset";
        public static final String ZIP_UNUSE_EXTRACT = "key_zip_unuse_extract";
        public static final String WEB_TITLE = "key_web_title";
        public static final String WEB_URL = "key_web_url";
    }

    /**
     * Dialog kinds numbered 0 to 8, with -1 for none. RENAME_FILE (5), RENAME_FOLDER (6) and
     * CREATE_FOLDER (7) do not equal the same-named ActionType codes (2, 1, 0), so the two groups
     * cannot be swapped.
     */
    class DialogType{
        public static final int NONE = -1;

        public static final int DELETE_FILE = 0;
        public static final int CLEAR_HISTORY = 1;
        public static final int DELETE_FAVORITE = 2;
        public static final int REMOVE_ACCOUNT = 3;
        public static final int SELVAS_SYNC = 4;
        public static final int RENAME_FILE = 5;
        public static final int RENAME_FOLDER = 6;
        public static final int CREATE_FOLDER = 7;
        public static final int USE_NETWORK = 8;
    }

    /**
     * List or tab types numbered 0 to 7 in a dense run, with -1 meaning none, so a valid type can
     * also serve as a zero-based position.
     */
    class Type{
        public static final int NONE = -1;

        public static final int RECENT = 0;
        public static final int BROWSER = 1;
        public static final int CLOUDS = 2;
        public static final int ALLTYPES = 3;
        public static final int TYPES = 4;
        public static final int FAVORITE = 5;
        public static final int TEMPLATE = 6;
        public static final int BROADCAST = 7;
    }

    /**
     * Menu ids grouped by tens: 0-13 for general commands, 20-28 for new items, 30-35 for sort
     * orders, 40-44 for search filters, 50 for charset, 60-65 for moves, and 91-101 for the rest.
     * A new id must go into a free slot of its group so it never equals an existing one.
     */
    class MenuId{
        public static final int NONE = -1;

        public static final int NEW_FORM = 0;
        public static final int NEW_FOLDER = 1;
        public static final int SEARCH_FILE = 2;
        public static final int MANAGE_FILE = 3;
        public static final int UPLOAD = 4;
        public static final int REFRESH = 5;
        public static final int SORTBY = 6;
        public static final int HELP = 7;
        public static final int SETTINGS = 8;
        public static final int SYNC_FOLDER = 9;
        public static final int SYNC_CANCEL = 10;
        public static final int DEFAULT_VIEW = 11;
        public static final int AUTO_RECOVERY = 12;
        public static final int LOGOUT = 13;

        /**
         * Creation entries start at 20, leaving room after LOGOUT (13) without clashing.
         */
        public static final int NEW_DOC = 20;
        public static final int NEW_DOCX = 21;
        public static final int NEW_XLS = 22;
        public static final int NEW_XLSX = 23;
        public static final int NEW_PPT = 24;
        public static final int NEW_PPTX = 25;
        public static final int NEW_TEXT = 26;
        public static final int NEW_TEMPLATE = 27;
        public static final int NEW_ACCOUNT = 28;

        /**
         * Sort orders use 30-35, so a range check such as 30 <= id <= 35 picks out every sort
         * entry.
         */
        public static final int SORT_NAME = 30;
        public static final int SORT_DATE = 31;
        public static final int SORT_SIZE = 32;
        public static final int SORT_PATH = 33;
        public static final int SORT_TYPE = 34;
        public static final int SORT_RECENT = 35;

        /**
         * Search filters use 40-44.
         */
        public static final int SEARCH_DOC = 40;
        public static final int SEARCH_XLS = 41;
        public static final int SEARCH_PPT = 42;
        public static final int SEARCH_PDF = 43;
        public static final int SEARCH_TXT = 44;

        public static final int CHANGE_CHARSET = 50;

        public static final int MOVE_STORAGE = 60;
        public static final int MOVE_LOCAL = 61;
        public static final int MOVE_CLOUD = 62;
        public static final int MOVE_ALLTYPES = 63;
        public static final int MOVE_TYPES = 64;
        public static final int MOVE_FAVORITE = 65;

        /**
         * These sit past the move group, and SELECT_ALL and UNSELECT_ALL (91, 92) fall numerically
         * between MOVE_FAVORITE (65) and MENU_MORE (99), even though they are declared last.
         */
        public static final int MENU_MORE = 99;
        public static final int MENU_SAVE_TEST = 100;

        public static final int CUSTOMER_SUPPORT = 101;

        public static final int SELECT_ALL = 91;
        public static final int UNSELECT_ALL = 92;
    }

    /**
     * Edit actions 0-3, with -1 for none; the numbers differ from the DialogType codes of the same
     * names.
     */
    class ActionType{
        public static final int NONE = -1;

        public static final int CREATE_FOLDER = 0;
        public static final int RENAME_FOLDER = 1;
        public static final int RENAME_FILE = 2;
        public static final int UNZIP_INPUT_PASSWORD = 3;
    }

    /**
     * Request codes formed as a private base plus a small offset, with gaps of ten between groups.
     */
    class Request{
        /**
         * Base 0x00001000, which is 4096, so DIALOG_SHOW_LOGO is 4096 and
         * REQUEST_BROADCAST_SLIDESHOW is 4096 + 122 = 4218.
         */
        private static final int PORequest                          = 0x00001000;

        public static final int DIALOG_SHOW_LOGO                    = PORequest + 0;
        public static final int DIALOG_USER_REGIST                  = PORequest + 1;
        public static final int DIALOG_ADD_ACCOUNT                  = PORequest + 2;
        public static final int DIALOG_AUTO_RECOVERY                = PORequest + 3;
        public static final int DIALOG_CHECK_LICENSE                = PORequest + 4;
        public static final int DIALOG_PASSCODE                     = PORequest + 5;

        /**
         * Main-screen requests take offsets 10-15, opening requests 20-23, file management 30-34,
         * and input and menus 40-60.
         */
        public static final int DIALOG_MAIN_BROWSER                 = PORequest + 10;
        public static final int DIALOG_MAIN_CLOUDS                  = PORequest + 11;
        public static final int DIALOG_MAIN_TYPES                   = PORequest + 12;
        public static final int DIALOG_MAIN_ALLTYPES                = PORequest + 13;
        public static final int DIALOG_MAIN_FAVORITE                = PORequest + 14;
        public static final int DIALOG_MAIN_BROADCAST               = PORequest + 15;
        public static final int DIALOG_OPEN_DOCUMENT                = PORequest + 20;
        public static final int DIALOG_OPEN_SETTINGS                = PORequest + 21;
        public static final int DIALOG_OPEN_EXTRACT                 = PORequest + 22;
        public static final int DIALOG_OPEN_SEARCH                  = PORequest + 23;

        public static final int DIALOG_MANAGE_FILES                 = PORequest + 30;
        public static final int DIALOG_COPY_FOLDER                  = PORequest + 31;
        public static final int DIALOG_MOVE_FOLDER                  = PORequest + 32;
        public static final int DIALOG_DOWNLOAD_FOLDER              = PORequest + 33;
        public static final int DIALOG_UPLOAD_FILE                  = PORequest + 34;

        public static final int DIALOG_CREATE_FOLDER                = PORequest + 40;
        public static final int DIALOG_RENAME_FILE                  = PORequest + 41;
        public static final int DIALOG_INPUT_PASSWORD               = PORequest + 42;
        public static final int DIALOG_MENU_NEW_FORM                = PORequest + 50;
        public static final int DIALOG_MENU_SORTBY                  = PORequest + 51;
        public static final int DIALOG_MENU_CHARSET                 = PORequest + 52;
        public static final int DIALOG_TEMPLATE_LIST                = PORequest + 60;
        /**
         * Offsets are not in declaration order: DIALOG_START_FOLDER is +80 (4176) and the next
         * line is +70 (4166). Any new offset must be checked against every line, not only its
         * neighbours.
         */
        public static final int DIALOG_START_FOLDER                 = PORequest + 80;
        public static final int DIALOG_INSTALL_SERVICE              = PORequest + 70;

        public static final int DIALOG_SETTING_WIFI                 = PORequest + 100;
        public static final int DIALOG_SETTING_BLUTHOOTH            = PORequest + 101;
        public static final int DIALOG_SELECT_FILE                  = PORequest + 102;
        public static final int DIALOG_CREATE_ROOM                  = PORequest + 103;
        public static final int DIALOG_ENTER_BROADCAST              = PORequest + 104;

        public static final int POPUP_CONFIRM_PASSWORD              = PORequest + 110;

        public static final int REQUEST_BLUETOOTH_ENABLE            = PORequest + 120;
        public static final int REQUEST_BROADCAST_START             = PORequest + 121;
        public static final int REQUEST_BROADCAST_SLIDESHOW         = PORequest + 122;

        /**
         * These three are literals 4226-4228, just above the largest base-derived value (4218), so
         * they do not equal any other Request code.
         */
        public static final int REQUEST_AUTH_START                  = 4228; // (Auth인증)
        public static final int REQ_ACTION_SAVE_FOR_RESTART_OFFICE  = 4227;
        public static final int AUTO_SAVE_TEST                      = 4226;

    }

    /**
     * Result codes use the same 4096 base as Request, so RESULT_MOVE_STORAGE and DIALOG_SHOW_LOGO
     * are both 4096. Only the context in which a code arrives tells them apart.
     */
    class Result{
        private static final int POResult = 0x00001000;

        public static final int RESULT_MOVE_STORAGE             = POResult + 0;
        public static final int RESULT_GOTO_FOLDER              = POResult + 1;
        public static final int RESULT_FILE_SYNC_OK             = POResult + 2;
        public static final int RESULT_FILE_SYNC_CANCEL         = POResult + 3;
        public static final int RESULT_FILE_SYNC_FAIL           = POResult + 4;
        public static final int RESULT_ADD_DEVICE_CLOUD         = POResult + 5;
        /**
         * Offset 100 gives 4196, set apart from the sync results at 4096-4101.
         */
        public static final int RESULT_CHANGE_DOCUMENT          = POResult + 100;
    }
}
