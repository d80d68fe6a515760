/*
 * Constants shared by the file browser: broadcast action names, an intent extra key, and integer
 * codes for file operations, list messages, sort orders and local or cloud actions. Codes built as
 * BASE plus an offset lie above 3300000, well apart from the small plain codes 1, 10 to 17 and 20
 * to 26, so the two groups cannot collide. Related codes, such as a sort order and its _ASC form
 * or a local and cloud action, differ by a fixed step.
 */
package com.privenex.polarismeeting.filebrowser.common;

public class FileDefine {

    /**
     * A sender and its receiver must use the same action constant, or the broadcast intent will
     * not match.
     */
    public static final String BROADCAST_NOTIFY_FILE_LIST       = "com.privenex.viewer.filemanager.FILE_LIST_CHANGED";
    public static final String BROADCAST_NOTIFY_FILE_OPEN       = "com.privenex.viewer.filemanager.FILE_OPENED";

    public static final String EXTRA_FILE_PATH                  = "EXTRA_FILE_PATH";

    /**
     * BASE moves every operation and message code into one band; the offsets in use, from 40 to
     * 188, are all distinct, so a new code must take an unused offset.
     */
    public static final int BASE                                = 3300000;
    public static final int FILETYPE_CONTACT                    = 1;

    /**
     * The delete and copy groups each place START, PROC, SUCCESS and CANCEL at +0, +10, +20 and
     * +21 from their first code, so copy spans 3300070 to 3300091.
     */
    public static final int FILE_DELETE_START                   = (BASE + 40);
    public static final int FILE_DELETE_PROC                    = (BASE + 50);
    public static final int FILE_DELETE_SUCCESS                 = (BASE + 60);
    public static final int FILE_DELETE_CANCEL                  = (BASE + 61);

    public static final int FILE_COPY_START                     = (BASE + 70);
    public static final int FILE_COPY_MOVE_PROC                 = (BASE + 80);
    public static final int FILE_COPY_SUCCESS                   = (BASE + 90);
    public static final int FILE_COPY_CANCEL                    = (BASE + 91);

    public static final int FILE_ERROR                          = (BASE + 100);
    public static final int FILE_RE_NAME_START                  = (BASE + 110);

    /**
     * The move group uses offsets 130, 140 and 150 and has no progress code of its own;
     * FILE_COPY_MOVE_PROC is the only progress code whose name covers moves.
     */
    public final static int FILE_MOVE_START                     = (BASE + 130);   //다른 폴더로 이동
    public final static int FILE_MOVE_CANCEL                    = (BASE + 140);   //다른 폴더로 이동
    public final static int FILE_MOVE_SUCCESS                   = (BASE + 150);   //다른 폴더로 이동
    public final static int FILE_OPEN                           = (BASE + 160);

    /**
     * Declared after the move group but numbered BASE + 120, between rename at 110 and move at
     * 130.
     */
    public final static int FILE_CONTAINS_CURRENT               = (BASE + 120);   //현재 폴더와 동일
    /**
     * Two runs of four in the order name, size, date, type; each _ASC code is its plain code plus
     * 4, e.g. SORT_DATE_LIST 12 pairs with SORT_DATE_LIST_ASC 16.
     */
    public final static int SORT_NAME_LIST                      = 10;
    public final static int SORT_SIZE_LIST                      = 11;
    public final static int SORT_DATE_LIST                      = 12;
    public final static int SORT_TYPE_LIST                      = 13;
    public final static int SORT_NAME_LIST_ASC                  = 14;
    public final static int SORT_SIZE_LIST_ASC                  = 15;
    public final static int SORT_DATE_LIST_ASC                  = 16;
    public final static int SORT_TYPE_LIST_ASC                  = 17;

    /**
     * List-state messages take consecutive offsets 170 to 173, and the file-action messages below
     * continue without gaps from 174 to 179.
     */
    public static final int MESSAGE_LIST_HAVE_NOT_DATA          = (BASE + 170);
    public static final int MESSAGE_LIST_HAVE_DATA              = (BASE + 171);
    public static final int MESSAGE_LIST_SEARCH_EMPTY           = (BASE + 172);
    public static final int MESSAGE_LIST_SELECTION_CHANGE       = (BASE + 173);

    public static final int MESSAGE_CREATE_NEW_FILE             = (BASE + 174);
    public static final int MESSAGE_DIALOG_DISMISS              = (BASE + 175);
    public static final int MESSAGE_RENAME_FILE                 = (BASE + 176);
    public static final int MESSAGE_COPY_FILE                   = (BASE + 177);
    public static final int MESSAGE_MOVE_FILE                   = (BASE + 178);
    public static final int MESSAGE_DELETE_FILE                 = (BASE + 179);

    /**
     * Same name, size, time, type order as the sort codes with _ASC at plus 4, e.g.
     * MESSAGE_ALIGN_TIME 3300182 and MESSAGE_ALIGN_TIME_ASC 3300186, so an align message
     * corresponds to a sort code by its place in the run.
     */
    public static final int MESSAGE_ALIGN_NAME                  = (BASE + 180);
    public static final int MESSAGE_ALIGN_SIZE                  = (BASE + 181);
    public static final int MESSAGE_ALIGN_TIME                  = (BASE + 182);
    public static final int MESSAGE_ALIGN_TYPE                  = (BASE + 183);
    public static final int MESSAGE_ALIGN_NAME_ASC              = (BASE + 184);
    public static final int MESSAGE_ALIGN_SIZE_ASC              = (BASE + 185);
    public static final int MESSAGE_ALIGN_TIME_ASC              = (BASE + 186);
    public static final int MESSAGE_ALIGN_TYPE_ASC              = (BASE + 187);
    public static final int MESSAGE_LISTVIEW_CHECKBOX_CLICK     = (BASE + 188);

    /**
     * Each cloud action code is its local counterpart plus 3 in the order move, copy, delete, e.g.
     * FILE_LOCAL_COPY 22 and FILE_CLOUD_COPY 25.
     */
    public static final int SEARCH_CANCEL                       = 20;
    public static final int FILE_LOCAL_MOVE                     = 21;
    public static final int FILE_LOCAL_COPY                     = 22;
    public static final int FILE_LOCAL_DELETE                   = 23;
    public static final int FILE_CLOUD_MOVE                     = 24;
    public static final int FILE_CLOUD_COPY                     = 25;
    public static final int FILE_CLOUD_DELETE                   = 26;
}
