/*
 * Defines several independent tables of named int codes, each held in its own nested interface.
 * The tables cover popup dialog kinds, activity and dialog result messages, action bar button and
 * toolbar modes, table drawing modes, wheel control kinds, action bar events and a small set of
 * other element kinds. There are no methods and no shared state; every member is a compile-time
 * int constant. Values are unique inside each table but the tables overlap numerically. For
 * example, 1 is both POPUP_NUMBER_NUMBERS and eEV_ACTIONBAR_SAVE_EVENT, so an int alone does not
 * say which table it came from.
 */
package com.privenex.office.baseframe;

/**
 * Members of an interface are implicitly public and static, so the nested interfaces and their
 * fields need no instance. A class that implements a nested interface can use its constants
 * unqualified, while one that implements only EvBaseE still writes the nested name, as in
 * PopupDialogEventType.POPUP_NONE. Because every field is a static final int with a constant
 * initializer, the compiler copies the value into each class that uses it, so changing a value
 * here only takes effect in callers once they are recompiled.
 */
public interface EvBaseE
{
	// Popup의 Type을 정의한다.
	public interface PopupDialogEventType 
	{
		/**
		 * Zero stands for no popup. The popup codes run from 0 to 62 with no gaps and no repeats,
		 * although they are not declared in numeric order.
		 */
		public static final int 	POPUP_NONE								= 0;
		
		public static final int 	POPUP_NUMBER_NUMBERS						= 1;
		public static final int 	POPUP_NUMBER_CURRENCY						= 2;
		public static final int 	POPUP_NUMBER_PERCENT						= 3;
		public static final int 	POPUP_NUMBER_SCIENTIFIC					= 4;
		/**
		 * Column width is 6 and row height is 5, the reverse of their declaration order. The
		 * value, not the position in this list, identifies the popup, so moving lines changes
		 * nothing but editing a value does.
		 */
		public static final int 	POPUP_COLUMN_WIDTH							= 6;
		public static final int 	POPUP_ROW_HEIGHT							= 5;
		public static final int 	POPUP_FONT_SIZE							= 7;
		public static final int 	POPUP_OTHERS_FONT_SIZE						= 8;
		public static final int 	POPUP_DIALOG_OPEN_PROGRESS					= 9;
		public static final int 	POPUP_DIALOG_SEARCH_PROGRESS				= 10;
		public static final int 	POPUP_DIALOG_SAVE_PROGRESS					= 11;
		/**
		 * Numbers list is 13 and zoom list is 12, another swapped pair. Both slots are still used
		 * exactly once.
		 */
		public static final int 	POPUP_NUMBERS_LIST							= 13;
		public static final int 	POPUP_ZOOM_LIST								= 12;
		public static final int 	POPUP_INSERT_CELL_LIST						= 14;
		public static final int 	POPUP_DATE_LIST								= 15;
		public static final int 	POPUP_TIME_LIST								= 16;
		public static final int 	POPUP_FRACTION_LIST							= 17;
		public static final int 	POPUP_CLEAR_LIST							= 18;
		public static final int 	POPUP_DELETE_CELL_LIST						= 19;
		public static final int 	POPUP_DECIMAL_LIST							= 20;
		public static final int 	POPUP_SORT_TYPE_LIST_3						= 21;
		public static final int 	POPUP_SORT_DIRECTION_LIST					= 22;
		public static final int 	POPUP_CHART_LEGEND							= 23;
		public static final int 	POPUP_SAVE_CONFIRM							= 24;
		public static final int 	POPUP_2003_SAVE_CONFIRM						= 25;
		public static final int 	POPUP_DIALOG_PRINT_PROGRESS					= 26;
		public static final int 	POPUP_DIALOG_PRINT_PREV_PROGRESS			= 27;
		public static final int 	POPUP_DIALOG_PRINT_NOTICE					= 28;
		public static final int 	POPUP_TTS_SELECT_LANGUAGE					= 29;
		public static final int 	POPUP_PRINT_RANGE							= 30;
		public static final int 	POPUP_LOSE_COLUMN_INFO						= 31;
		public static final int 	POPUP_DIALOG_SENDFILE						= 32;
		public static final int 	POPUP_INSERT_IMAGE							= 33;
		public static final int 	POPUP_SHEET_RENAME							= 34;
		public static final int 	POPUP_SHEET_MERGE_CELL						= 35;
		public static final int 	POPUP_SHEET_LOAD_COMPLETE					= 36;
		public static final int 	POPUP_SLIDE_SHOW_DRAW_CONFORM				= 37;
		public static final int 	POPUP_SLIDE_SHOW_SAVE_CONFORM				= 38;
		public static final int 	POPUP_SLIDE_SHOW_SETTINGS					= 39;
		public static final int 	POPUP_PROTECT_WRITE_PASSWORD_ONLY			= 40;
		public static final int 	POPUP_PROTECT_READ_PASSWORD_ONLY			= 41;
		public static final int 	POPUP_NFC_PARTITIAL_SAVED					= 42;
		public static final int 	POPUP_NFC_NOT_SAVED							= 43;
		public static final int 	POPUP_PAGE_LAYOUT_PROGRESS					= 44;		// 보기 변경시 미리보기 progress bar
		public static final int 	POPUP_DIALOG_SEARCH							= 45;		// 보기 변경시 검색 progress dialog
		public static final int 	POPUP_DOWNLOAD_PROGRESS						= 46;
		public static final int 	POPUP_WORD_VIEWMODE							= 47;
		public static final int 	POPUP_SLIDE_VIEWMODE						= 48;
		public static final int 	POPUP_LAYOUT								= 49;
		public static final int 	POPUP_TABLE_INSERT_CELL						= 50;
		public static final int 	POPUP_DIALOG_PDF_EXPORT						= 51;
		public static final int 	POPUP_SEND_EMAIL							= 52;
		public static final int 	POPUP_MORE_SEARCH_MENU						= 53;
		public static final int 	POPUP_MORE_REPACE_IMAGE						= 54;
		public static final int 	POPUP_DIALOG_ERROR							= 55;
		/**
		 * After this entry the codes continue from 57 to 62 below, so the lowest value not yet
		 * taken in this table is 63.
		 */
		public static final int 	POPUP_DIALOG_AUTO_RECOVERY					= 56;
		// Meeting bar 삽입/수정, 취소시
		public static final int		POPUP_DIALOG_MEETING_CONFIRM				= 57;
		// DocToAll에서 사용되는 Cordova 기반 Dialog
		public static final int 	POPUP_CANNOT_MODIFY							= 58;
		// 문서 개수 중복
		public static final int		POPUP_DUPLICATE_NICKNAME					= 59;
		// 문서 추가
		public static final int		POPUP_CONFIRM_NICKNAME						= 60;
		// 문서명 빈값
		public static final int 	POPUP_EMPTY_NICKNAME						= 61;
		// 문서명 글자수 오류(20자)
		public static final int		POPUP_INVALID_LENGTH_NICKNAME				= 62;
		
	}
	
	// Dialog/Activity로 부터 전달되는 일괄 이벤트형태를 정의 한다.
	public interface BaseActivityEventType{
		// Activity
		public static final int	MSG_REQUEST_THUMBNAIL_ACTIVITY				= 0x06;	
		/**
		 * Activity message codes are written in hex. 0x00 to 0x03 are unused, and 0x04 and 0x05
		 * are declared further down with the Qt entries.
		 */
		public static final int	MSG_REQUEST_VIEWER_BOOKCLIP					= 0x07;
		public static final int	MSG_RESULT_BOOKMARK_ACTIVITY				= 0x08;
		public static final int MSG_RESULT_SLIDE_LAYOUT_ACTIVITY			= 0x09;
		public static final int MSG_RESULT_SLIDE_LIST_ACTIVITY				= 0x0A;
		public static final int MSG_RESULT_SLIDE_SHOW_ACTIVITY				= 0x0B;
		
		/**
		 * Hex digits and the prefix may be written in either case, as with 0x0c here, 0x0A above
		 * and 0X23 below. Java reads them the same way, so 0x0c and 0x0C are both 12.
		 */
		public static final int	MSG_RESULT_SAVEAS_ACTIVITY					= 0x0c;
		public static final int MSG_RESULT_SETTING_ACTIVITY					= 0x0d;
		public static final int	MSG_RESULT_CAMERA_ACTIVITY					= 0x0e;
		public static final int MSG_RESULT_PRINT_ACTIVITY					= 0x0f;
		
		public static final int	MSG_RESULT_COLORPICKER_ACTIVITY				= 0x15;
		public static final int	MSG_RESULT_COMMON_INPUTFIELD_ACTIVITY		= 0x16;
		public static final int	MSG_RESULT_INSERT_CHART_ACTIVITY			= 0x17;
		public static final int	MSG_RESULT_CHART_DATA_ACTIVITY				= 0x18;
		
		public static final int MSG_RESULT_SPLIT_CELL_ACTIVITY				= 0x19;
		public static final int MSG_RESULT_PDFBOOKMARK_ACTIVITY				= 0x1A;			// Android
		public static final int MSG_RESULT_RESIZE_OBJECT					= 0x1B;			// Android // 추후 class로 변경.
		public static final int	MSG_RESULT_ROTATE_OBJECT					= 0x1C;			// Android // 추후 class로 변경.
		public static final int	MSG_RESULT_PDF_EXPORT_ACTIVITY				= 0x1D;
		public static final int	MSG_RESULT_PASSWORD_ACTIVITY				= 0x1E;			// android
		public static final int	MSG_RESULT_WHEEL_BUTTON_ACTIVITY			= 0x1F;			// android
		public static final int MSG_RESULT_MANUAL_RESIZE					= 0x20;	
		public static final int MSG_RESULT_PAGE_LAYOUT_ACTIVITY				= 0x21;			// android
		
		public static final int MSG_RESULT_SHEET_MANAGE_ACTIVITY			= 0x22;			// Android
		/**
		 * 0X23 is 35, the same as writing 0x23.
		 */
		public static final int MSG_RESULT_CONDITIONAL_FORMAT_ACTIVITY 		= 0X23;			// Android
		public static final int MSG_RESULT_INSERT_SYMBOL_ACTIVITY			= 0x24;			// Android
		/**
		 * This 0x10 (16) fills the slot between PRINT at 0x0f and the cloud entries at 0x11 to
		 * 0x14, even though it is declared among the 0x2x codes.
		 */
		public static final int MSG_RESULT_TTS_ACTIVITY						= 0x10;			// Android
		
		public static final int MSG_RESULT_RECORDING_ACTIVITY				= 0x26;			// Android
		public static final int MSG_RESULT_HEADERFOOTER_ACTIVITY			= 0x27;			// Android
		public static final int MSG_RESULT_FULLSCREEN_VIDEO_ACTIVITY		= 0x28;			// Android
		
		public static final int MSG_RESULT_SLIDE_TRANSITION_ACTIVITY		= 0x29;			// Android
		public static final int MSG_RESULT_SLIDE_ANIMATION_ACTIVITY			= 0x2A;			// Android
		public static final int MSG_RESULT_SLIDE_ANIMATION_ADD_ACTIVITY		= 0x2B;			// Android
		public static final int MSG_RESULT_SLIDE_ANIMATION_EFFECT_ACTIVITY	= 0x2C;			// Android
		
		public static final int MSG_RESULT_SLIDE_PREVIEW_ACTIVITY			= 0x2D;			// Android
		public static final int MSG_RESULT_SHEET_CELLFORMAT_ACTIVITY		= 0x2E;
		
		/**
		 * 0x25 (37) fills the gap between 0x24 and 0x26. With it, every value from 0x04 through
		 * 0x2E is used exactly once in this table.
		 */
		public static final int MSG_RESULT_VIDEO_ACTIVITY		= 0x25;

		
		// for Cloud
		public static final int MSG_RESULT_INSERT_GALLERY_ACTIVITY			= 0x11;			// Android
		public static final int MSG_RESULT_INSERT_CAMERA_ACTIVITY			= 0x12;			// Android
		public static final int MSG_RESULT_INSERT_GOOGLE_IMAGE_SEARCH_ACTIVITY	= 0x13;
		public static final int	MSG_RESULT_INSERTHYPERLINK_ACTIVITY			= 0x14;
		
		public static final int	MSG_RESULT_INSERTIMAGE_ACTIVITY				= 0x04;			// Qt
		public static final int MSG_RESULT_INSERTTABLE_ACTIVITY				= 0x05;			// Qt
		
		/**
		 * 0x32 (50) stands apart from that run. 0x2F to 0x31 and 0x33 to 0x3B are unused in this
		 * table.
		 */
		public static final int	MSG_RESULT_UPLOAD_WEBSTORAGE				= 0x32;		
		
		public static final int	MSG_RESULT_CREATE_ROOM_ACTIVITY				= 0x3C;
		public static final int	MSG_RESULT_CHANGE_DOCUMENT					= 0x3D;
		public static final int	MSG_RESULT_SEND_EMAIL_ACTIVITY				= 0x3E;
		public static final int	MSG_RESULT_GALLERY_ENABLE_ACTIVITY			= 0x3F;		// 갤러리 이미지 선택 기능실행. 
		/**
		 * 0X40 is 64, the highest activity message code. 0x3C to 0x40 form the last unbroken run.
		 */
		public static final int	MSG_RESULT_INSERT_IMAGE_ACTIVITY			= 0X40;		// 갤러리,카메라로 이미지 삽입
	}
	
	// ActionBar Event type
	public interface EV_ACTIONBAR_TYPE{
		/**
		 * Button kinds run from 0 to 6, with 0 meaning no button, and each value is used once.
		 */
		public static final int eEV_ACTIONBAR_BUTTON_NONE					= 0;
		public static final int eEV_ACTIONBAR_BUTTON_TEXT					= 1;	// only Text
		public static final int eEV_ACTIONBAR_BUTTON_BUTTON					= 2;	// only icon
		public static final int eEV_ACTIONBAR_BUTTON_PRINT					= 3;	// Print
		public static final int eEV_ACTIONBAR_BUTTON_PRINTER_SETTING		= 4;	// Print Setting
		public static final int eEV_ACTIONBAR_BUTTON_ADD_PRINTER			= 5;	// Add Printer
		public static final int eEV_ACTIONBAR_BUTTON_BACKUP					= 6;
	}
	
	/**
	 * Toolbar modes are grouped in decimal blocks of ten. Edit modes are 0x01 to 0x06 (1 to 6),
	 * pen modes are 0x0b to 0x0f (11 to 15), and PDF annotation modes are 0x15 to 0x1a (21 to 26).
	 * Zero is the normal mode.
	 */
	public interface EV_ACTIONBAR_TOOLBAR{
		public static final int eABT_NONE						= 0x00;	// normal
	    // for edit
	    public static final int eABT_EDIT_DRAW_SHAPE			= 0x01;	// Draw Shape
	    public static final int eABT_EDIT_DRAW_TABLE			= 0x02;	// Draw Table
	    public static final int eABT_EDIT_DELETE_TABLE			= 0x03;	// Delete Table
	    public static final int eABT_EDIT_ALIGNMENT				= 0x04;
	    public static final int eABT_EDIT_LASSO					= 0x05;
	    public static final int eABT_EDIT_PANNING				= 0x06;
	    
	    /**
	     * 0x0b is 11, the first code of the pen block. 7 to 10 are unused.
	     */
	    public static final int eABT_PEN_DRAW_PEN				= 0x0b;
	    public static final int eABT_PEN_LASSO					= 0x0c;
	    public static final int eABT_PEN_EREASE					= 0x0d;
	    public static final int eABT_PEN_EREASE_ALL				= 0x0e;
	    public static final int eABT_PEN_PANNING				= 0x0f;
	    
	    //for PDF ANNOT
	    public static final int eABT_PDF_STITY_NOTE				= 0x15;
	    /**
	     * 0x16 is 22. The PDF block ends at 0x1a (26) with panning.
	     */
	    public static final int eABT_PDF_TEXT_ANNOT				= 0x16;
	    public static final int eABT_PDF_SHAPE_ANNOT			= 0x17;
	    public static final int eABT_PDF_FREE_LINE_ANNOT		= 0x18;
	    public static final int eABT_PDF_LASSO					= 0x19;
	    public static final int eABT_PDF_PANNING				= 0x1a;
	}
	
	public interface EV_TABLE_DRAW
    {
		/**
		 * Table draw modes are 0 to 2, with 0 meaning no table drawing. These overlap the first
		 * three action bar button kinds numerically.
		 */
		public static final int eEV_TABLE_DRAW_NONE				= 0;
		public static final int eEV_TABLE_DRAW_CELL				= 1;
		public static final int eEV_TABLE_DRAW_EREASE			= 2;
    }
	
	// 휠버튼 컨트롤의 종류를 정의한다.
	public interface EV_WHEEL_BUTTON_TYPE{
		/**
		 * Wheel control kinds run from 0 to 18 in order, then from 22 to 32 in mixed order below.
		 * 19 to 21 are unused, and each value appears once.
		 */
		public static final int	eEV_TABLE_COL							= 0;
		public static final int eEV_TABLE_ROW							= 1;
		public static final int eEV_CUSTOM_TOP							= 2;
		public static final int eEV_CUSTOM_BOTTOM						= 3;
		public static final int eEV_CUSTOM_LEFT							= 4;
		public static final int	eEV_CUSTOM_RIGHT						= 5;
		public static final int eEV_SHEET_NUMBER_DECIMAL_PLACES			= 6;
		public static final int eEV_PANEL_FONT_SIZE						= 7;
		public static final int eEV_WHEEL_LINE_SPACING					= 8;
		public static final int eEV_WHEEL_PARA_BEFORE					= 9;
		public static final int eEV_WHEEL_PARA_AFTER					= 10;
		public static final int eEV_WHEEL_PARA_LEFT						= 11;
		public static final int eEV_WHEEL_PARA_RIGHT					= 12;
		public static final int eEV_WHEEL_PARA_FIRST_LINE				= 13;
		public static final int eEV_WHEEL_IMAGE_BRIGHT					= 14;
		public static final int eEV_WHEEL_IMAGE_CONTRAST				= 15;
		public static final int eEV_WHEEL_REFLECT_TRANS					= 16;
		public static final int eEV_WHEEL_REFLECT_SIZE					= 17;
		public static final int eEV_WHEEL_NEON_SIZE						= 18;
		/**
		 * 32 is the largest wheel code, and 30 just below it is declared before 31 and 29.
		 */
		public static final int eEV_WHEEL_3DFORMAT_DEPTH				= 32;
		public static final int eEV_WHEEL_MARKER_THICKNESS				= 30;
		
		/**
		 * The line width entries here and below take every value from 22 to 28: 22 object line, 23
		 * shape, 24 video, 25 cell, 26 sheet cell, 27 table, 28 image.
		 */
		public static final int eEV_WHEEL_CELL_LINE_WIDTH				= 25;
		public static final int eEV_WHEEL_LINE_LINE_WIDTH				= 22;		// 오브젝트 선 Thickness
		public static final int eEV_WHEEL_SHAPE_LINE_WIDTH				= 23;		// shape 선 Thickness
		public static final int eEV_WHEEL_VIDEO_LINE_WIDTH				= 24;		// 비디오 선 Thickness
		public static final int eEV_WHEEL_IMAGE_LINE_WIDTH				= 28;		// 이미지 선 Thickness
		public static final int eEV_WHEEL_SHAPE_OPACITY					= 31;		// shape drawing opacity
		public static final int eEV_WHEEL_SHEET_CELL_LINE_WIDTH		= 26;
		public static final int eEV_WHEEL_TABLE_LINE_WIDTH				= 27; 
		/**
		 * 29 fills the slot between the line widths ending at 28 and marker thickness at 30.
		 */
		public static final int eEV_WHEEL_PRINT_COPY_COUNT				= 29;
		
		
	}
	
	public interface EV_ACTIONBAR_EVENT{
		/**
		 * Event codes are unique in this table but not dense. Read in hex, every value uses only
		 * the digits 0 to 9. For example, 16 is 0x10, 57 is 0x39 and 289 is 0x121. As a result,
		 * runs such as 10 to 15 (0x0A to 0x0F) and 26 to 31 (0x1A to 0x1F) are never used.
		 */
		public static final int eEV_ACTIONBAR_SAVE_EVENT						= 1;
		/**
		 * 2 is not skipped. It belongs to eEV_ACTIONBAR_PDF_EVENT further down, so 1 to 9 are all
		 * in use.
		 */
		public static final int eEV_ACTIONBAR_SAVEAS_EVENT						= 3;
		public static final int eEV_ACTIONBAR_FIND_REPLACE_EVENT				= 4;
		public static final int eEV_ACTIONBAR_ZOOM_EVENT						= 5;
		public static final int eEV_ACTIONBAR_FULL_WIDTH_EVENT					= 6;
		public static final int eEV_ACTIONBAR_TTS_EVENT							= 7;
		public static final int eEV_ACTIONBAR_MEMO_EVENT						= 8;
		public static final int eEV_ACTIONBAR_PAGE_LAYOUT_EVENT					= 9;
		
		/**
		 * These values count down from 22 to 16. Together with 23 to 25 below, they fill the whole
		 * 0x10 to 0x19 block.
		 */
		public static final int eEV_ACTIONBAR_CELL_EVENT						= 22;
		public static final int eEV_ACTIONBAR_ROW_EVENT							= 21;
		public static final int eEV_ACTIONBAR_COLUMNS_EVENT						= 20;
		public static final int eEV_ACTIONBAR_CHART_EVENT						= 19;
		public static final int eEV_ACTIONBAR_TABLE_EVENT						= 18;
		public static final int eEV_ACTIONBAR_SHAPE_EVENT						= 17;
		public static final int eEV_ACTIONBAR_HYPERLINK_EVENT					= 16;
		
		public static final int eEV_ACTIONBAR_GALLERY_EVENT						= 23;
		public static final int eEV_ACTIONBAR_CAMERA_EVENT						= 24;
		public static final int eEV_ACTIONBAR_TEXTBOX_EVENT						= 25;
		/**
		 * 81 is 0x51, so print sits in the 80 to 89 block with the multi selection and free draw
		 * end codes, not next to its neighbours here.
		 */
		public static final int eEV_ACTIONBAR_PRINT_EVENT						= 81;
		/**
		 * 32 to 41 (0x20 to 0x29) are all used by the sheet and slide entries on these lines.
		 */
		public static final int eEV_ACTIONBAR_ADD_SHEET_EVENT					= 32;
		public static final int eEV_ACTIONBAR_MANAGE_SHEET_EVENT				= 33;
		public static final int eEV_ACTIONBAR_PROTECT_SHEET_EVENT				= 34;
		public static final int eEV_ACTIONBAR_FREEZE_FRAME_EVENT				= 35;
		public static final int eEV_ACTIONBAR_RECALCULATION_EVENT				= 36;
		public static final int eEV_ACTIONBAR_SORT_EVENT						= 37;
		public static final int eEV_ACTIONBAR_FILTER_EVENT						= 38;
		public static final int eEV_ACTIONBAR_SLIDESHOW_EVENT					= 39;
		public static final int eEV_ACTIONBAR_MANAGE_SLIDE_EVENT				= 40;
		public static final int eEV_ACTIONBAR_SINGLE_SLIDE_VIEW_OFF_EVENT		= 41;
		/**
		 * 48 is 0x30. The block from 48 to 57 is fully used across the next several lines.
		 */
		public static final int eEV_ACTIONBAR_SINGLE_SLIDE_NOTE_EVENT			= 48;	// Slide Note
		public static final int eEV_ACTIONBAR_COLOR_PINCKER_EVENT				= 51;
		public static final int eEV_ACTIONBAR_COMMON_INPUT_EVENT				= 50;
		public static final int eEV_ACTIONBAR_ANNOTATION_EVENT					= 53;
		public static final int eEV_ACTIONBAR_BOOKMARK_EVENT					= 52;
		
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_EVENT				= 54;
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_CURRENCY_EVENT		= 55;
		public static final int eEV_ACTIONBAR_REFLOW_EVENT						= 56;	//rePage Event
		public static final int eEV_ACTIONBAR_SPLIT_EVENT						= 57;	//Column Split Event
		/**
		 * Start and end codes of a pair are not always adjacent. Free draw is 49 but its end is
		 * 84, shape drawing is 73 with its end at 80, while mask uses 68 and 69 and multi
		 * selection uses 82 and 83.
		 */
		public static final int eEV_ACTIONBAR_FREEDRAW_END_EVENT				= 84;
		public static final int eEV_ACTIONBAR_FREEDRAW_EVENT					= 49;	// free line draw
		
		public static final int eEV_ACTIONBAR_MULTI_SELECTION_EVENT				= 82;	// multi select
		public static final int eEV_ACTIONBAR_MULTI_SELECTION_END_EVENT			= 83;	// multi select end
		
		//For Email
		public static final int eEV_ACTIONBAR_EMAIL_EVENT 						= 88;
		
		public static final int eEV_ACTIONBAR_SYMBOL_EVENT						= 89;
		
		//For Mask
		public static final int eEV_ACTIONBAR_MASK_EVENT						= 68;
		public static final int eEV_ACTIONBAR_MASK_END_EVENT					= 69;
		
		public static final int eEV_ACTIONBAR_PASSWORD_EVENT					= 70;
		
		/**
		 * 64 is 0x40. The block from 64 to 73 is fully used by the resize, TTS stop, sheet input,
		 * rotate, mask, password, number input and date entries.
		 */
		public static final int eEV_ACTIONBAR_RESIZE_IMAGE_EVENT				= 64;
		public static final int eEV_ACTIONBAR_SHEET_INPUT_EVENT					= 66;
		public static final int eEV_ACTIONBAR_TTS_STOP_EVENT					= 65; //google TTS
		
		public static final int eEV_ACTIONBAR_NUMBERS_LIST_DATE_EVENT			= 72;
		public static final int eEV_ACTIONBAR_SHAPE_DRWAING_EVENT				= 73;
		public static final int eEV_ACTIONBAR_SHAPE_DRWAING_END_EVENT			= 80;
		/**
		 * 85 is 0x55. With this entry, 80 to 89 are all taken.
		 */
		public static final int eEV_ACTIONBAR_INSERT_SLIDE_EVENT				= 85;
		public static final int eEV_ACTIONBAR_COMMON_NUMBER_INPUT_EVENT			= 71;
		
		// For PDF
		public static final int eEV_ACTIONBAR_ANNOTATION_LIST_TITLE_EVENT		= 86;
		public static final int eEV_ACTIONBAR_ABOUT_EVENT		= 87;
		
		// For resize
		public static final int eEV_ACTIONBAR_BROADCAST_EVENT					= 128;
		public static final int eEV_ACTIONBAR_DOUBLELAYOUT_EVENT				= 129;
		/**
		 * 150 and 151 are 0x96 and 0x97, in the same 0x90 block as the PDF line, group and page
		 * number entries.
		 */
		public static final int eEV_ACTIONBAR_SINGLE_LAYOUT_EVENT				= 150;
		public static final int eEV_ACTIONBAR_CONTINUOUS_LAYOUT_EVENT			= 151;
		public static final int eEV_ACTIONBAR_LAYOUT_EVENT						= 131;
		
		//For rotate
		public static final int eEV_ACTIONBAR_ROTATE_IMAGE_EVENT				= 67;
		
		//For Printaccout
		public static final int eEV_ACTIONBAR_PRINTACCOUNT_EVENT				= 104;
		//for Conditional Format
		public static final int eEV_ACTIONBAR_CONDITIONAL_FORMAT				= 100;
		
		//for Video
		public static final int eEV_ACTIONBAR_VIDEO_EVENT						= 101;
		
		/**
		 * The 96 to 105 block (0x60 to 0x69) is fully used except 102.
		 */
		public static final int eEV_ACTIONBAR_ANNOTATION_LIST_EVENT				= 103;
		
		//For Table
		public static final int eEV_ACTIONBAR_TABLE_DRAW_EVENT					= 105;
		/**
		 * Erase is 113 while draw end is 112, so the values do not follow declaration order. The
		 * 112 to 121 block is used except 118.
		 */
		public static final int eEV_ACTIONBAR_TABLE_EREASE_EVENT				= 113;
		public static final int eEV_ACTIONBAR_TABLE_DRAW_END_EVENT				= 112;
		
		//For PDF Analizator
		public static final int eEV_ACTIONBAR_PDF_EVENT							= 2;
		//For soft keyboard event
		public static final int eEV_ACTIONBAR_TEXTBOX_HORI_EVENT				= 116;
		public static final int eEV_ACTIONBAR_TEXTBOX_VERTI_EVENT				= 117;
		public static final int eEV_ACTIONBAR_VIEWMODE_EVENT					= 119;
		
		//For Lasso
		public static final int eEV_ACTIONBAR_LASSO_EVENT						= 121;
		public static final int eEV_ACTIONBAR_RULER_END_EVENT					= 120;
		
		//for PDF Annot
		public static final int eEV_ACTIONBAR_PDF_HIGHLIGHT_EVENT				= 132;
		public static final int eEV_ACTIONBAR_PDF_UNDERLINE_EVENT				= 133;
		public static final int eEV_ACTIONBAR_PDF_STRIKEOUT_EVENT				= 134;
		public static final int eEV_ACTIONBAR_PDF_RANTANGLE_EVENT				= 135;
		public static final int eEV_ACTIONBAR_PDF_OVAL_EVENT					= 136;
		public static final int eEV_ACTIONBAR_PDF_ARROW_EVENT					= 137;
		/**
		 * 145 is declared before 144. The 144 to 152 block is fully used.
		 */
		public static final int eEV_ACTIONBAR_MULTISELECT_GROUP_EVENT 			= 145;
		public static final int eEV_ACTIONBAR_PDF_LINE_EVENT 					= 144;
		
		//for Page Animation
		public static final int eEV_ACTIONBAR_PAGE_ANIMATION_EVENT				= 114;
		
		//For Recording
		public static final int eEV_ACTIONBAR_RULER_EVENT						= 97;
		public static final int eEV_ACTIONBAR_RECORDING_EVENT					= 115;
		/**
		 * 289 and 290 are 0x121 and 0x122. The 0x120 block runs from 288 to 294 with every value
		 * taken.
		 */
		public static final int eEV_ACTIONBAR_HEADERFOOTER_LINK_TO_PREV_HEADER	= 289;
		public static final int eEV_ACTIONBAR_HEADERFOOTER_LINK_TO_PREV_FOOTER	= 290;
		
		//for FootNote
		public static final int eEV_ACTIONBAR_FOOTNOTE_EVENT					= 96;
		//for Help 
		public static final int eEV_ACTIONBAR_HELP_EVENT						= 98;
		
		//for TocBookmark
		public static final int eEV_ACTIONBAR_TABLEOFCONTENT_LIST_EVENT			= 99;
		
		/**
		 * 294 (0x126) is the largest action bar event code.
		 */
		public static final int eEV_ACTIONBAR_CREATE_MEETING_EVENT				= 294;
		
		public static final int	eEV_ACTIONBAR_PRINTSETTING_EVENT				= 292;
		
		public static final int	eEV_ACTIONBAR_ADD_PRINT_ACCOUNT_EVENT			= 146;
		public static final int eEV_ACTIONBAR_EDIT_PRINT_ACCOUNT_EVENT			= 259;
		
		//for HeadFoot-Draw
		public static final int eEV_ACTIONBAR_HEADERFOOTER_DIFF_FIRST_PAGE		= 281;
		public static final int eEV_ACTIONBAR_HEADERFOOTER_DIFF_ODD_EVEN_PAGES	= 288;
		
		public static final int eEV_ACTIONBAR_PAGE_NUMBER_EVENT					= 147;
		
		public static final int eEV_ACTIONBAR_SLIDE_TRANSITION_EVENT			= 148;
		public static final int eEV_ACTIONBAR_SLIDE_TRANSITION_END_EVENT		= 149;
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_EVENT				= 152;
		/**
		 * 256 is 0x100, which starts the 256 to 265 block used by the slide animation, spell
		 * check, print account, chart range, alignment and pen entries.
		 */
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_ADD_EVENT			= 256;
		public static final int eEV_ACTIONBAR_SLIDE_ANIMATION_EFFECT_EVENT		= 257;
		
		public static final int eEV_ACTIONBAR_CHANGE_VIEWMODE_EVENT				= 280;	// for Toolbar
		/**
		 * 272 to 281 (0x110 to 0x119) are fully used by the free draw, pen erase, view mode and
		 * header/footer entries.
		 */
		public static final int eEV_ACTIONBAR_FREEDRAW_STICKYNOTE_EVENT			= 274;
		public static final int eEV_ACTIONBAR_FREEDRAW_TEXT_EVENT				= 275;
		public static final int eEV_ACTIONBAR_FREEDRAW_SHAPE_EVENT				= 276;
		public static final int eEV_ACTIONBAR_FREEDRAW_FREELINE_EVENT			= 277;
		public static final int eEV_ACTIONBAR_FREEDRAW_LASSO_EVENT				= 278;
		public static final int eEV_ACTIONBAR_FREEDRAW_PANNING_EVENT			= 279;
		
		// for Spell Check 
		public static final int eEV_ACTIONBAR_SPELL_CHECK_EVENT					= 258;
		
		public static final int eEV_ACTIONBAR_ALIGNMENT_EVENT					= 262;
		public static final int eEV_ACTIONBAR_PENDRAW_PEN_EVENT					= 263;
		public static final int eEV_ACTIONBAR_PENDRAW_PEN_OPTION_EVENT			= 264;
		public static final int eEV_ACTIONBAR_PENDRAW_LASSO_EVENT				= 265;
		
		/**
		 * The general pen draw event is 130, far from the other pen codes at 263 to 273, and its
		 * end event is 291.
		 */
		public static final int eEV_ACTIONBAR_PENDRAW_EVENT						= 130;
		public static final int eEV_ACTIONBAR_PENDRAW_ERASE_EVENT				= 272;
		public static final int eEV_ACTIONBAR_PENDRAW_ERASEALL_EVENT			= 273;
		
		public static final int eEV_ACTIONBAR_CHART_DATA_RANGE_EVENT			= 260;
		public static final int eEV_ACTIONBAR_CHART_DATA_RANGE_END_EVENT		= 261;
		
		//for printer Plugin
		public static final int eEV_ACTIONBAR_PRINTER_EVENT						= 293;
		
		/**
		 * 291 is 0x123, in the 0x120 block alongside 289, 290, 292 to 294 and 288.
		 */
		public static final int eEV_ACTIONBAR_ENDPENDRAW_EVENT					= 291;
	 }
	
	public interface EV_ETC_TYPE{
		/**
		 * These kinds run from 0 to 4 and overlap the wheel, toolbar and button tables
		 * numerically, so they are distinguished only by which table a receiver expects.
		 */
		public static final int	eEV_HEAERFOOTER							= 0;
		public static final int eEV_BOOKMARK							= 1;
		public static final int eEV_FOOTNOTE							= 2;
		public static final int	eEV_ENDNOTE								= 3;
		public static final int	eEV_HYPERLINK							= 4;
	}

	
}
