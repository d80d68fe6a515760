/*
 * Runs the spreadsheet editing screen on top of EvBaseEditorActivity. It connects the formula bar
 * (mMainFunctionEditText), the in-cell overlay editor (mCellInlineEdit), the text box overlay
 * editor and the sheet keypad to the engine through mEvInterface, and it answers the engine's
 * sheet listener callbacks. Callbacks such as OnDrawBitmap refresh the cached m_sCellInfo,
 * m_sFormatInfo and m_sSheetInfo, then post numbered messages to mEventHandler, which makes the
 * view changes on the main thread. The m_nEditMode bit field, written only through setEditMode, is
 * the shared state many handlers test. Typing flows through mTextListener, which mirrors the
 * formula bar into the overlay, colors formula operands and reports each change with ICharInput,
 * while commits and cancels go out through ISheetInputField.
 */
package com.privenex.polarisoffice5.sheet;

import android.app.AlertDialog;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.ArrayList;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.keypad.KeypadItem;
import android.view.Window;
import com.privenex.common.util.Utils;
import com.privenex.office.util.EvUtil;
import java.lang.reflect.Method;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.define.CMDefine;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.DlgFactory;
import java.io.FileOutputStream;
import java.io.InputStream;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.CheckBox;
import com.privenex.polarisoffice5.MyApplication;
import java.util.Date;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad.SheetKeypadStatus;
import android.app.Activity;
import android.app.Service;

public class SheetEditorActivity extends EvBaseEditorActivity implements
		EvListener.SheetEditorListener, View.OnClickListener, E.EV_SHEET_EDIT,
		E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS,
		E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION,
		E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS,
		E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM,
		E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
		E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE {
    /**
     * Log tag passed to CMLog by the event handler's search-result branch.
     */
    private final String LOG_CAT = "SheetEditorActivity";

	/**
	 * Platform line separator. The save button and Enter in text box mode insert it into the
	 * edited text, and its length decides where the caret lands after the save button inserts it.
	 */
	private static final String endl = System.getProperty("line.separator");
    
    //==================================================
    // Sheet Table Layout 
    //==================================================
    protected LinearLayout mSheetFunctionMenu = null;
    protected LinearLayout mSheetFunctionEdit = null;

	/* formultBar Object */
	protected LinearLayout mSheetCell = null;
	/**
	 * mSheetCell is the container of the in-cell overlay editor; its visibility is what the
	 * handler, the focus listener and the commit paths toggle, and SetCellLocation positions it
	 * through its padding. mSheetSubCell is its inner row, padded by getSubCellPadding and
	 * invalidated after each move.
	 */
	protected LinearLayout mSheetSubCell = null;
	
	protected LinearLayout mSheetTextbox = null;
	/**
	 * mSheetTextbox holds the text box overlay editor. OnSheetEditTextBox shows it at once,
	 * moveTextboxInlineEdit shows it after a delay, and SheetTextboxHide hides it again.
	 */
	protected LinearLayout mSheetSubTextbox = null;

    /**
     * Formula bar buttons. The save and save-ok buttons swap visibility: save-ok shows while the
     * bar holds a formula, and save comes back after a commit; pressing save inserts a line break
     * into the bar instead of committing.
     */
    private ImageButton     mFunctionSaveButton = null;
    private ImageButton     mFunctionKeypadButton = null;
    private ImageButton     mFunctionSaveOkButton = null;
    private ImageButton     mFunctionButton = null;
    private ImageButton     mFunctionAutoFilter = null;
    
    private TextView  mTvCheckBox = null;
    private TextView  mTvSymbol   = null;
    
    /**
     * Labels inside the number format popup mNumbersPopup; onLocaleChange relabels them when that
     * popup is showing.
     */
    private TextView  mTxtDecimal = null;
    private TextView  mTxtNagativeNum = null;
    /**
     * Label shown at the start of the formula bar for accounting and percent formats. Its
     * visibility is how the keypad format handler and onTextChanged tell that such a format is
     * active while editing.
     */
    private TextView  mFuncCellFormat = null;
    
    private AlertDialog mNumbersPopup = null;
    private AlertDialog mListPopup = null;
    /**
     * m_nPopupType is set by onCreateMsgPopup and read by its OK button and by onLocaleChange to
     * choose a title; m_nPopupListType is the dialog id that onLocaleChange shows again after
     * dismissing mListPopup.
     */
    private int                     m_nPopupType = 0;
    private int                     m_nPopupListType = 0;

    /**
     * Fetched lazily by onChangeImm on its first call.
     */
    InputMethodManager      mImm = null;
    /**
     * Cached format of the selected cell, refreshed from IGetFormatInfo by OnDrawBitmap,
     * GetFunctionStatus, onShowKeypad, OnSheetNumbers and the keypad format handler. Readers such
     * as IsMergeCells, OnSheetFocus and makeCellRect use it without a null check, so one of those
     * refreshes must have run first.
     */
    EV.SHEET_FORMAT_INFO       m_sFormatInfo = null;
	
	// sheet information
	EV.SHEET_INFO              m_sSheetInfo = null;
    /**
     * Cached selection info: tSelectedRange and tActiveRange give rows and columns for the
     * selection tests, their pixel edges place the overlay editor, and oFormulaErrInfo feeds
     * checkFormulaErrInfo. OnDrawBitmap replaces it after most engine redraws.
     */
    EV.SHEET_CELL_INFO         m_sCellInfo = null;
    /**
     * Rectangle info fetched from the gesture processor whenever the text box editor is styled or
     * moved.
     */
    EvObjectProc.OBJECT_RECT_INFO        m_sTextboxInfo = null;
    /**
     * String resource id of the last error toast. setErrMsg, OnSheetFunction and OnSheetProtection
     * set it and post it as the message code itself; the handler's default branch shows a toast
     * only while it is above zero.
     */
    private int m_nErrMsgId = 0;
    /**
     * Edit state bits tested by IsEditViewMode (1), IsEditTextMode (4), IsSelectionFunctionMode
     * (0x10) and IsEditInTextboxMode (0x40). setEditMode overwrites the whole value, so entering
     * one state clears the others.
     */
    int m_nEditMode = 0;
    /**
     * Locale code compared in onLocaleChange, so labels are refreshed only when the locale
     * actually changes.
     */
    int m_nLocaleCode = 0;
    /**
     * Dialog id remembered by onPrepareDialog; OnShowDialog, asked for that same id, only clears
     * it instead of calling showDialog.
     */
    int m_nDialogType = 0;
	
	// temp infomation
	long m_nEditStatus = 0;
    /**
     * Saved caret range of the formula text. The engine reads it through
     * OnGetFormulaFieldSelection and sets it through OnSetFormulaFieldSelection; the focus, Enter
     * and Back handlers save or reset it, and every failed setSelection resets both ends to 0.
     */
    private int mStartSelPosition = 0;
    private int mEndSelPosition = 0;
    
    private AlertDialog mMsgPopup = null;
    /**
     * Last snapshot of the edited text, taken from whichever editor is focused.
     * OnGetFormulaFieldText and getCellText return it, and makeCellEdit copies it into the
     * overlay.
     */
    private String mCellText = "";
    /**
     * Last strings produced by OnGetSystemTime and OnGetSystemDate for the engine.
     */
    private String strSystemTime = null;
    private String strSystemDate = null;
    /**
     * Popup windows kept while open. mDismissListener nulls all three references when any one of
     * them closes, so the next request builds a fresh window.
     */
    SheetFunctionPopupWindow mFunctionPopup = null;
    SheetFunctionListPopupWindow mFunctionListPopup = null;
    SheetAutoFilterPopupWindow mAutoFilterPopup = null;
    
    
    // For MemoView
    protected MemoView mMemoView = null;
    
    /**
     * Holds the formula bar's Editable while onTextChanged attaches operand color spans to it.
     */
    Spannable espan = null;
    /**
     * Seven ARGB colors for formula operands. onTextChanged cycles through them with the operand
     * count modulo 7, and initializeSheetEngine passes the same table to
     * ISheetSetFormulaRangeColor.
     */
    private int m_nFormulaColorTable[]={0xFF5F8CED ,0xFFEB5E60 ,0xFF8D61C2 ,0xFF2D9639 ,0xFFBF4C91 ,0xFFE38222, 0xFF377F9E};
    
    /**
     * Set when an auto filter menu callback queues the popup and cleared by mDismissListener;
     * getFilterProcessing exposes it.
     */
    private boolean m_bFilterPopup = false;
    /**
     * Result and label computed by IsCanMergeCell: the label reads split when the selection is
     * already merged and merge otherwise.
     */
    protected boolean m_bSheetFormatMerge = true;
    protected String m_strSheetFormatMerge = null;
    /**
     * Set by the DEL key while the bar holds a formula; the next text change re-reads the caret
     * from the focused editor and clears it.
     */
    private boolean m_bDeleteBackSpace = false;
    /**
     * Set by OnSetFormulaFieldText on the main thread so the text change it causes does not report
     * back with ICharInput; that change clears it again.
     */
    boolean mbFormulaInputByInternalProcess = false;
    /**
     * Set by OnSheetEditBlock and read through isSheetEditBlock.
     */
    private boolean mbEditBlock = false;

	// main ui
	private SheetTabBar m_oSheetbar = null;
    
    /**
     * Enter handling flags. m_bIsProcessingEnterKey is cleared before a commit or a programmatic
     * Enter and put back to true at the end of each onTextChanged. m_bCheckEnterKeyTextChanged is
     * true while onTextChanged rewrites the overlay, so nested text callbacks skip the mirroring
     * branch.
     */
    private boolean m_bIsProcessingEnterKey = true;
    private boolean m_bCheckEnterKeyTextChanged = false;
    /**
     * Set when the leading '=' is deleted, so the next onTextChanged sends one extra ICharInput
     * after its own work and clears it.
     */
    private boolean m_bExitFunctionProcessing = false;
    /**
     * True while activity result 36 inserts a symbol; OnSheetFocus skips its alignment and overlay
     * work during that time.
     */
    private boolean m_bIsProcessingSymbolInsert = false;
    /**
     * The save button clears it before inserting its line break, so onTextChanged keeps that
     * newline instead of treating it as a move to the next cell; onTextChanged sets it back to
     * true afterwards.
     */
    private boolean m_bIsEnterKeyFromKeyPad = true;

	// AutoFilter info
	EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext = null;
 
    /**
     * Filter menu data from the last OnSheetAutoFilterMenu call: item labels, checked and fixed
     * flags, plus the total count and focused index below. makeAutoFilterPopup hands them to the
     * popup when it builds one.
     */
    String m_sfilter_list_item[] = null;
	boolean[] m_baCheckedItem;
	boolean[] m_baFixedItem;

    ///////////////////////////////////////////////////////////////////////////
    // #Sheet AutoFilter
    ///////////////////////////////////////////////////////////////////////////
    int m_nTotalCount;
    int m_nFocusedIndex = 0;
    
    private NfcAdapter mNfcAdapter = null;
    private boolean mSBeamEnabled = false;
    
    /**
     * Page whose arrival in OnSheetPartialLoad dismisses the loading dialog 36; set through
     * requestSheetPageIndex, -1 matches no page.
     */
    private int mRequestSheetPage = -1;
	
	/**
	 * Copy flags exposed through their getters and setters at the end of the class.
	 */
	private boolean isFormatCopied = false;
	private boolean isValueCopied = false;
    /**
     * Keypad swap flag set through setChangeKeypad. While true, Enter, Back and the editor Done
     * action switch the sheet keypad to its text layout instead of committing, and the function
     * and keypad buttons do nothing.
     */
    private boolean m_bChangeKeypad = false;
    /**
     * Set by checkFormulaErrInfo when the selected cell carries a formula error indicator.
     */
    private boolean m_bShowFormulaErrInfo = false;
    /**
     * Set by the engine through OnSetFormulaSelectionEnabled while a formula is picking cell
     * ranges; many UI paths keep the keypad and bar open while it is true.
     */
    private boolean m_bFormulaSelection = false;
	private boolean m_bHIDACTIONUP = false;

    ///////////////////////////////////////////////////////////////////////////
    // #Sheet Pivot Table
    ///////////////////////////////////////////////////////////////////////////
    private boolean m_bExistPivotTableInDocument = false;
	private boolean m_bExistPivotTableInCurrentSheet = false;
    private int m_nPivotSheetIndex = -1;
    
    //수식 에러 정보창 
    private SheetFormulaErrInfoPopupWindow mFEPopup = null;
	/**
	 * Sheet pages already loaded, 1-based. null means every page is available, which is what
	 * isSheetPageLoaded reports; the list is built by OnLoadComplete and OnSheetPartialLoad and
	 * dropped on total load, core notify and new document.
	 */
	private ArrayList<Integer> mLoadedSheetPages;

    ///////////////////////////////////////////////////////////////////////////
    // #AutoFilter
    ///////////////////////////////////////////////////////////////////////////
    private int m_nAutoFilterStart = 0;
    
    /**
     * Chart data range bar and its text field, shown by OnChartDataRange and filled through
     * handler message 609.
     */
    private LinearLayout chartDataRangeLinear = null;
    private EditText chartDataRangeEdit = null;
    
    /**
     * True between OnChartDataRange and either onBackPressed or action bar event 261; while true,
     * ActivityMsgProc message 1 returns 0 and onTextChanged leaves the edit mode alone.
     */
    boolean m_bChartDataRangeRunning = false;

    /**
     * Activity context used for the handler's toasts.
     */
    private Context m_oContext = null;

	/**
	 * Forwards hardware key events received by the sheet view to its gesture processor, split by
	 * key action.
	 */
	private class SheetBtKeyController {
		// Forwards hardware key events to the view's gesture processor
		private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
				boolean result = false;
				if (a_event.getAction() == KeyEvent.ACTION_DOWN) {
					SheetEditorActivity.this.mView.mGestureProc.onKeyDown(
							a_keyCode, a_event);
				} else if (a_event.getAction() == KeyEvent.ACTION_UP) {
					SheetEditorActivity.this.mView.mGestureProc.onKeyUp(
							a_keyCode, a_event);
				}
				// result is never changed, so every key returns false and normal dispatch
				// continues after the gesture processor sees it.
				return result;
			}

			private boolean onKeyDown(View a_view, int a_keyCode,
					KeyEvent a_event) {
				boolean isSuccess = false;
				switch (a_keyCode) {
				default:
					return isSuccess;
				}
			}

			private boolean onKeyUp(int a_keyCode, KeyEvent a_event) {
				return true;
			}

		};

		public SheetBtKeyController() {
		}

	}

	/**
	 * Message codes for mEventHandler; the handler's switch uses the same values as literal case
	 * labels, so both must change together.
	 */
	private static final int CHECK_MENU = 256;
	private static final int HANDLE_CB_SET_FORMULA_FIELD_SELECTION = 602;
	private static final int HANDLE_CB_SET_FORMULA_FIELD_TEXT = 601;
	private static final int HANDLE_CB_SHEET_AUTO_FILTER_MENU = 608;
	private static final int HANDLE_CB_SHEET_CHART = 607;
	private static final int HANDLE_CB_SHEET_CIRCULAR_REFERENCE_WARNING = 606;
	private static final int HANDLE_CB_SHEET_FOCUS = 610;
	private static final int HANDLE_CB_SHEET_FUNCTION = 619;
	private static final int HANDLE_CB_SHEET_FUNCTION_CANCEL = 620;
	private static final int HANDLE_CB_SHEET_INPUT_FIELD_CELL_VISIBILITY = 621;
	private static final int HANDLE_CB_SHEET_INPUT_FIELD_RECALC = 622;
	private static final int HANDLE_CB_SHEET_MEMO_NAVIGATE = 605;
	private static final int HANDLE_CB_SHEET_PIVOT_TABLE_IN_DOCUMENT = 604;
	private static final int HANDLE_CB_SHEET_PROTECTION = 603;
	private static final int HANDLE_MAKE_CELL_EDIT = 710;
	private static final int HANDLE_SET_DATA_RANGE = 609;
	private static final int REQUEST_OK = 0;

	private int[] mAutofilterRange;
    
    //==================================================
    // Sheet Keypad 
    //==================================================
    private SheetBtKeyController mBtKeyContoller;
	
	// inline text box
	private ExEditText mCellInlineEdit;
	/**
	 * Edit text that receives focus after each commit or cancel, so neither the formula bar nor
	 * the overlay keeps it.
	 */
	private ExEditText mDefEditText;
    /** Main Function Edit Text ( 함수편집 Edit Text ) **/
    private ExEditText mMainFunctionEditText;
	/**
	 * Editor laid over a sheet text box while m_nEditMode has bit 0x40; SheetInputTextboxText
	 * sends its text to the engine.
	 */
	private ExEditText mTextboxInlineEdit;
	/**
	 * Sheet keypad manager built in onCreate on the imeArea layout; several paths test it for null
	 * because onDestroy may clear it.
	 */
	SheetKeypad mSheetKeyManager;
    
    /**
     * Receives the sheet keypad's callbacks: confirm keys move the input to a neighbouring
     * position, and format keys change the number format of the selected cell while it is edited.
     */
    OnSheetKeypadListener mKeypadListener  = new OnSheetKeypadListener() {
        @Override
        public void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aCurrentStatus) {
        }

        // Maps the direction letter to an ISheetInputField code: L gives 5, T gives 4, R gives 3,
        // B gives 2, N gives 6, and any other string sends 0. The D-pad handler sends the same 2
        // and 4 for down and up. ISheetFocus then puts the engine back into cell focus.
        @Override
        public void OnKeypadConfirm(String direction) {
            int nConfirm = 0;
            if(direction.equals("L")) {
                nConfirm = 5;
            } else if (direction.equals("T")) {
                nConfirm = 4;
            } else if (direction.equals("R")) {
                nConfirm = 3; 
            } else if (direction.equals("B")) {
                nConfirm = 2;
            } else if (direction.equals("N")) {
                nConfirm = 6;
            }
                
            mEvInterface.ISheetInputField(nConfirm);
            mEvInterface.ISheetFocus(); 
        }

        @Override
        public void OnKeypadAction(String inputString) {
        }

        @Override
        public void OnKeypadFormat(KeypadItem item) {
            // formatInfo is read fresh for the decimal steps below, while the other fields passed
            // back to ISheetFormat come from the cached m_sFormatInfo.
            EV.SHEET_FORMAT_INFO formatInfo = mEvInterface.IGetFormatInfo();
            // Copies the formula bar into the overlay before the format changes, so both show the
            // same raw value.
            mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
            switch (item.mType) {
                // Toggle: when the format label is visible and the cached format is 3 with
                // accounting above zero, the cell goes back to format 0 and the number keypad
                // loses its special keys; otherwise format 3 is applied and the label shows.
                case 6:
                    if (mFuncCellFormat.getVisibility() == View.VISIBLE && m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0) {
                        mEvInterface.ISheetFormat(0, 0, 0, 0, 0, 0, 0, 0, 0, true);
                        m_sFormatInfo = mEvInterface.IGetFormatInfo();
                        DisableFuncFormatText();
                        mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
                        mSheetKeyManager.updateNumberKeypad(false, false);
                    } else {
                        // Two specific symbol values of the pressed key select 1 and 2; any other
                        // value leaves 0.
                        int currency = 0;
                        if (item.mValue.equals("\uffe6")) {
                            currency = 1;
                        } else if (item.mValue.equals("\uff04")) {
                            currency = 2;
                        }
                        // currency is passed in the sixth argument, the slot that the decimal
                        // cases fill from wAccounting, which is what the toggle test above reads
                        // back.
                        mEvInterface
                                .ISheetFormat(3, 0, 1, 0, 0, currency, 0, 0, 0, true);
                        m_sFormatInfo = mEvInterface.IGetFormatInfo();
                        EnableFuncFormatText();
                        setFuncFormatText();
                        setInlineCellFormatText();
                        mSheetKeyManager.updateNumberKeypad(true, false);
                    }
                    break;

                // Toggle for format 6, the one setFuncFormatText labels with '%': a second press
                // with the label visible returns to format 0.
                case 7:
                    if (mFuncCellFormat.getVisibility() == View.VISIBLE && m_sFormatInfo.wFormat == 6) {
                        int currency = 0;
                        mEvInterface.ISheetFormat(0, 0, 0, 0, 0, currency, 0, 0, 0, true);
                        m_sFormatInfo = mEvInterface.IGetFormatInfo();
                        DisableFuncFormatText();
                        mSheetKeyManager.updateNumberKeypad(false, false);
                    } else {
                        mEvInterface.ISheetFormat(6, 0, 0, 0, 0, 0, 0, 0, 0, true);
                        m_sFormatInfo = mEvInterface.IGetFormatInfo();
                        EnableFuncFormatText();
                        setFuncFormatText();
                        setInlineCellFormatText();
                        mSheetKeyManager.updateNumberKeypad(false, true);
                    }
                    break;

                // Applies format 3 with the fourth... separator argument set to 1 and no
                // accounting, and removes the format label.
                case 8:
                        DisableFuncFormatText();
                        mEvInterface.ISheetFormat(3, 0, 1, 0, 0, 0, 0, 0, 0, true);
                        formatInfo = mEvInterface.IGetFormatInfo();
                        mSheetKeyManager.updateNumberKeypad(false, false);
                    break;

                // Adds one decimal place unless 30 is already set; general format 0 becomes 1 so
                // the places take effect. Example: format 0 with 2 places is sent as format 1 with
                // 3 places.
                case 9:
                    if (formatInfo.wDecimalPlaces != 30) {
                        int nFormat = formatInfo.wFormat;
                        if (nFormat == 0) {
                            nFormat = 1;
                        }
                        mEvInterface.ISheetFormat(nFormat, formatInfo.wDecimalPlaces + 1, m_sFormatInfo.bSeparate,
                                m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate,
                                m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true);
                    }
                    break;
                    
                // Removes one decimal place down to a floor of 0, with the same 0 to 1 format
                // change. Example: 3 places become 2; 0 places send nothing.
                case 10:
                    if (formatInfo.wDecimalPlaces != 0) {
                        int nFormat = formatInfo.wFormat;
                        if (nFormat == 0) {
                            nFormat = 1;
                        }
                        mEvInterface.ISheetFormat(nFormat, formatInfo.wDecimalPlaces - 1, m_sFormatInfo.bSeparate,
                                m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate,
                                m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true);
                    }
                    break;
                    
            }
        }
        
    };
    
    /**
     * Runs UI work on the main thread. Engine callbacks that may arrive on other threads post here
     * instead of touching views, using the message codes declared above or a string resource id
     * for error toasts.
     */
    Handler mEventHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Search result 51, built by OnSearchMode with fillMsg, triggers ReplaceText(0).
                case 1:
                    CMLog.d(LOG_CAT, "messageHandler CloseDialog");
                    switch(bundle.getInt(searchResultCode)){
                        case 51:
                            ReplaceText(0);
                        break;
                    }
                    break;
                // Result of the cell dialog created with type 14: arg1 values 0 to 3 pass through
                // unchanged and any other value leaves nEvent at -1, so nothing is sent.
                case 14:
                {
                    int nEvent = -1;
                    switch(msg.arg1){
                        case 0:
                            nEvent = 0;
                            break;
                        case 1:
                            nEvent = 1;
                            break;
                        case 2:
                            nEvent = 2;
                            break;
                        case 3:
                            nEvent = 3;
                            break;
                    }
                    if(nEvent != -1)
                    {
                        // Inserting into a selection inside the auto filter range is refused
                        if( (nEvent != 0 && nEvent != 1) || m_sCellInfo == null || m_sAutoFilterContext == null
                                || m_sCellInfo.tSelectedRange.nCol1 < m_sAutoFilterContext.tFilterRange.nCol1
                                || m_sCellInfo.tSelectedRange.nCol2 > m_sAutoFilterContext.tFilterRange.nCol2
                                || m_sCellInfo.tSelectedRange.nRow1 < m_sAutoFilterContext.tFilterRange.nRow1
                                || m_sCellInfo.tSelectedRange.nRow2 > m_sAutoFilterContext.tFilterRange.nRow2 )
                            mEvInterface.ISheetInsertCell(1, nEvent);
                        else
                            OnCreateCellEventErrDlg();
                    }
                    break;
                }
                // Result of the clear dialog opened by ActivityMsgProc message 30. The dialog
                // choices are reordered for ISheetClear: 0 sends 2, 1 sends 0, 2 sends 1.
                case 18:
                    switch(msg.arg1){
                        case 0:
                            mEvInterface.ISheetClear(2);
                            break;
                        case 1:
                            mEvInterface.ISheetClear(0);
                            break;
                        case 2:
                            mEvInterface.ISheetClear(1);
                            break;
                    }
                    break;
                // Result of the cell dialog created with type 19: arg1 0 to 3 goes to
                // ISheetInsertCell with first argument 0, without the auto filter range check that
                // type 14 makes.
                case 19:
                {
                    int nEvent = -1;
                    switch(msg.arg1){
                        case 0:
                            nEvent = 0;
                            break;
                        case 1:
                            nEvent = 1;
                            break;
                        case 2:
                            nEvent = 2;
                            break;
                        case 3:
                            nEvent = 3;
                            break;
                    }
                    if(nEvent != -1)
                        mEvInterface.ISheetInsertCell(0, nEvent);
                    break;
                }
                // Recomputes menu enablement through CheckMenu; many paths post this instead of
                // calling it directly.
                case 256:
                    CheckMenu();
                    break;
                // Formula text delivered from a non-main thread by OnSetFormulaFieldText; null
                // clears both editors.
                case 601:
                    mCellText = (String)msg.obj;
                    if(mCellText == null)
                    {
                        mMainFunctionEditText.setText("");
                        mCellInlineEdit.setText("");
                    }
                    else
                    {
                        mMainFunctionEditText.setText(mCellText);
                        mCellInlineEdit.setText(mCellText);
                    }
                    break;
                // Applies the caret range saved by OnSetFormulaFieldSelection to the formula bar,
                // or to the overlay when only it has focus; a range outside the text resets both
                // ends to 0.
                case 602:
                    try{
                        if(mMainFunctionEditText.isFocused() || IsSelectionFunctionMode()){
                            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                        } 
                        else if(mCellInlineEdit.isFocused()){
                            mCellInlineEdit.setSelection(mStartSelPosition, mEndSelPosition);
                        }
                    } catch( IllegalAccessError e ){
                        mEndSelPosition = mStartSelPosition = 0;
                    } catch(IndexOutOfBoundsException ioobEx){
                        mEndSelPosition = mStartSelPosition = 0;
                    }
                    break;
                case 603:
                    ShowToast();
                    break;
                // Posted when the current sheet holds a pivot table: the action bar switches to
                // its protected menus and the sheet keypad is hidden.
                case 604:
                    if(getMainActionBar() != null)
                    {
                        getMainActionBar().sheetProtect();
                        if(getSheetKeypad() != null && getSheetKeypad().isShowing())
                            getSheetKeypad().requestHide(getFunctionEdit());
                    }
                    break;
                case 605:
                    ShowMemo();
                    break;
                // Posted by OnSheetCircularReferenceWarning.
                case 606:
                    Toast.makeText(m_oContext, R.string.dm_sheet_circular_reference_warning, Toast.LENGTH_SHORT).show();
                    break;
                // Centered toast whose text resource id arrives in arg1, posted by OnSheetChart.
                case 607:
                    Toast toastMsg = Toast.makeText(m_oContext, getResources().getString(msg.arg1), Toast.LENGTH_SHORT);
                    toastMsg.setGravity(Gravity.CENTER, 0, 0);
                    toastMsg.show();
                    break;
                // Posted by OnSheetAutoFilterMenu after it stored the filter items.
                case 608:
                    makeAutoFilterPopup();
                    break;
                // Chart data range string built by OnSetDataRange; the field is cleared before the
                // new value is set.
                case 609:
                    String strCurChartDataRange = (String)msg.obj;
                    chartDataRangeEdit.setText(null);
                    chartDataRangeEdit.setText(strCurChartDataRange);
                    break;
                // Posted by OnSheetFocus: starts overlay editing, resets the formula bar to one
                // line with at most four, and points the keypad at the bar.
                case 610:
                    makeCellEdit(false);
                    mMainFunctionEditText.setSingleLine(false);
                    mMainFunctionEditText.setLines(1);
                    mSheetKeyManager.setEditText(getFunctionEdit());
                    if(CMModelDefine.B.USE_TWO_LINE_EDIT()){
                        if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
                            mMainFunctionEditText.setMaxLines(4);
                        else mMainFunctionEditText.setMaxLines(4);
                    }
                    // When a number or text sheet keypad is showing during editing or function
                    // selection, it is replaced by the system keyboard.
                    if( (IsEditTextMode() || IsSelectionFunctionMode()) && mSheetKeyManager.isShowing() ){
                        if( mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number ||
                            mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Text ){
                            mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                        }
                    }
                    break;
                // Posted by OnSheetFunction when neither editor has focus: hides the overlay,
                // enables the add-sheet button and moves focus to mDefEditText.
                case 619:
                    mSheetCell.setVisibility(View.GONE);
                    if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                     m_oSheetbar.getAddSheetBtn().setEnabled(true);
                    mDefEditText.requestFocus();
                    break;
                // Cancel of the current input, posted by OnSheetFunction when it runs off the main
                // thread.
                case 620:
                    if (mEvInterface != null) {
                        mEvInterface.ISheetInputField(1);
                    }
                    break;
                // Posted by OnSheetInputField: arg1 is the overlay visibility (it sends 8,
                // View.GONE), and arg2 is the engine's result, where 1 returns focus to the sheet
                // view and 6 enables the add-sheet button.
                case 621:
                    mSheetCell.setVisibility(msg.arg1);
                    if(msg.arg2 == 1)
                        mView.requestFocus();
                    if(msg.arg2 == 6){
                        if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                            m_oSheetbar.getAddSheetBtn().setEnabled(true);
                    }
                    break;
                // Recalculation request handed to the engine on the main thread.
                case 622:
                    if (mEvInterface != null) {
                        mEvInterface.ISheetRecalculate();
                    }
                    break;
                // Delayed by getDelayTime from makeCellEdit. The overlay shows only if one of the
                // two editors still has focus and the view is not flicking, so a tap that moved on
                // meanwhile leaves it hidden.
                case 710:
                    if(mCellInlineEdit.isFocused() || mMainFunctionEditText.isFocused()){
                        if(isFlicking() == false)
                            mSheetCell.setVisibility(View.VISIBLE);
                        else
                            mSheetCell.setVisibility(View.GONE);
                    } else {
                        mSheetCell.setVisibility(View.GONE);
                    }
                    mSheetSubCell.invalidate();
                    break;
                // Codes not listed above are string resource ids posted by setErrMsg,
                // OnSheetFunction or OnSheetProtection; they show a toast only while m_nErrMsgId
                // is above zero.
                default:
                {
                    if(m_nErrMsgId > 0)
                    {
                        onToastMessage(msg.what);
                        // After an invalid formula the system keyboard is hidden and the saved
                        // caret range restored, so the user lands back at the same spot in the
                        // formula.
                        if( m_nErrMsgId == R.string.dm_msg_invalid_formula && mMainFunctionEditText.isFocused())
                        {
                            onChangeImm(false);
                            try{
                                mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                            } catch (Exception e){
                                CMLog.e("SheetEditorActivity", "Error occured : "+e.getMessage());
                            }
                            
                         }
                     }
                     break;
                }
             }
         }
    };
    
    /**
     * Tracks focus of the formula bar. Gaining focus enters text edit mode and tells the engine;
     * losing it saves the caret range, reports a pending formula and restores the normal chrome.
     * Every change of the bar's focus also snapshots its text into mCellText.
     */
    View.OnFocusChangeListener   mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Panels and inline popups close first, then mode 4 and ISheetFocus put engine and
                // activity into cell editing before the text is reported.
                if (v.getId() == R.id.sheet_function_edit) {
                    
                    if(CMModelDefine.B.USE_TWO_LINE_EDIT()){
                        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
                            mMainFunctionEditText.setMaxLines(4);
                        else mMainFunctionEditText.setMaxLines(4);
                    }
                    
                    getMainActionBar().hidePanel();
                    getMainActionBar().dismissInlinePopupMenu();
                    setEditMode(4);
                    mEvInterface.ISheetFocus();
                    // The saved range is restored only when both ends are above 0 and ordered; a
                    // caret saved at 0 is left where the system put it.
                    if (mEndSelPosition > 0 && mStartSelPosition > 0 && mEndSelPosition >= mStartSelPosition) {
                        try{
                            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                        } catch (Exception e){
                            CMLog.e("SheetEditorActivity", "Error occured : "+e.getMessage());
                        }
                    }
                    mEvInterface.ICharInput();
                }
            } else {
                // Losing focus stores the caret so the focus-gain branch or the engine through
                // OnGetFormulaFieldSelection can restore it later.
                if (v.getId() == R.id.sheet_function_edit)                 
                {
                    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                    
                    // A formula in the bar is reported once more on focus loss; for plain text the
                    // menus disabled during formula editing are enabled again.
                    if(GetFunctionStatus() == true)
                    {
                        mEvInterface.ICharInput();
                    }
                    if(CMModelDefine.B.USE_TWO_LINE_EDIT()){
                        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
                            mMainFunctionEditText.setMaxLines(4);
                        else mMainFunctionEditText.setMaxLines(4);
                    }
                    //Enable all menus when focus leaves the formula edit text
                    if(GetFunctionStatus() == false)
                        allMenuEnableforNormalMode();
                }

                // Outside formula editing the overlay is hidden, and the sheet tab bar comes back
                // only when the sheet keypad is not covering the screen.
                if(mSheetKeyManager != null && GetFunctionStatus() == false)
                {
                    mSheetCell.setVisibility(View.GONE);
                    if(!mSheetKeyManager.isShowing())
                        m_oSheetbar.show(true);
                }

                if(CMModelDefine.B.USE_MULTI_LINE_VIEW())
                    mMainFunctionEditText.setMaxLines(4);                
                else mMainFunctionEditText.setMaxLines(4);
            }
            if(v.getId() == R.id.sheet_function_edit)
            {
                mCellText = mMainFunctionEditText.getText().toString();
            }
        }   
    };
    
    /**
     * Handles the IME Done action of the formula bar: snapshots the text and caret from the bar in
     * text edit mode, or from the overlay when it has focus.
     */
    TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if(IsEditTextMode())
                {
                    mCellText = mMainFunctionEditText.getText().toString();
                    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                }
                else if(mCellInlineEdit.isFocused())
                {
                    mCellText = mCellInlineEdit.getText().toString();
                    mStartSelPosition = mCellInlineEdit.getSelectionStart();
                    mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                }
                // A pending keypad swap turns Done into a switch to the sheet text keypad,
                // consumed by returning true, with editing kept in mode 4.
                if( isChangeKeypad() ){
                    mSheetCell.setVisibility(View.VISIBLE);
                    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypad.SheetKeypadStatus.eStatus_Text);
                    setEditMode(4);
                    return true;
                }else {
                    // Otherwise commits with ISheetInputField(0), returns to mode 1 and parks
                    // focus on mDefEditText; returning false lets the editor run its own Done
                    // handling too.
                    mSheetCell.setVisibility(View.GONE);
                    if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                     m_oSheetbar.getAddSheetBtn().setEnabled(true);
                     mEvInterface.ISheetInputField(0);
                    setEditMode(1);
                    mDefEditText.requestFocus(); 
                }
            }
            return false;
        }
    };
    
    /**
     * Handles Done in the text box editor: the text goes to the engine and the editor closes
     * before a fixed toast is shown.
     */
    TextView.OnEditorActionListener mEditorActionTextboxListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) 
            {   
                SheetInputTextboxText();
                SheetTextboxHide();
                
                Toast toastMsg = Toast.makeText(SheetEditorActivity.this, "SEND MESSAGE TO ENGINE TEXTBOX", Toast.LENGTH_SHORT);
                toastMsg.setGravity(Gravity.CENTER, 0, 0);
                toastMsg.show();
            }
            return false;
        }
    };
    
    /**
     * Watches the formula bar. It mirrors edits into the overlay, colors formula operands, reports
     * each change to the engine with ICharInput and reacts to Enter and to deletion of the leading
     * '='.
     */
    TextWatcher mTextListener = new TextWatcher(){
        
        public void afterTextChanged(Editable s) {
            
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Detects deletion of a leading '=': one character removed at index 0 with nothing
            // added. Example: backspace over the '=' of "=A1" gives start 0, count 1, after 0. The
            // caret resets, the mode becomes 16 and onTextChanged later sends an extra ICharInput.
            if( s.length() > 0 && s.charAt(0) == '=' && start == 0 && after == 0 && count == 1){
                mStartSelPosition = mEndSelPosition = 0;
                m_bDeleteBackSpace = false;
                m_bExitFunctionProcessing = true;
                setEditMode(16);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While the bar has focus and the sheet keypad is showing, a change switches to mode 4
            // unless a range is being selected, replaces the action bar with the function menu and
            // places the overlay if it is hidden.
            if( mMainFunctionEditText.hasFocus() && mSheetKeyManager != null && mSheetKeyManager.isShowing() ){
                if( IsSelectionFunctionMode() == false && isFormulaSelection() == false)
                    setEditMode(4);
                if( getMainActionBar().isVisible() ){
                    getMainActionBar().hide();
                    mSheetFunctionMenu.setVisibility(View.VISIBLE);
                }
                if( mSheetCell.getVisibility() == View.GONE ){
                    moveCellInlineEdit();
                }
            }
            // The function button is enabled for empty text, or for text starting with '=' while
            // editing or selecting, and only when the sheet is not protected.
            if( (s.length() == 0 || ( s.length() > 0 && s.charAt(0) == '=' && mFunctionButton != null && (IsEditTextMode() || isFormulaSelection() || IsSelectionFunctionMode()) )) && !IsProtectSheet() )
                mFunctionButton.setEnabled(true);
            else mFunctionButton.setEnabled(false);
            
            if(s.length() > 0 && s.charAt(s.length() - 1) == '\n' && s.charAt(s.length() - 1) == '\r' && count == 1)
            {
                // The flag pair lets only one Enter commit run per text change; a second
                // Enter-like change while the first is handled just sets the processing flag back.
                if( m_bIsProcessingEnterKey && m_bCheckEnterKeyTextChanged == false)
                {
                    m_bIsProcessingEnterKey = false;
                    m_bCheckEnterKeyTextChanged = true;
                    if(GetFunctionStatus() == true)
                    {
                        onChangeImm(false);
                        mEvInterface.ISheetInputField(0);
                        mDefEditText.requestFocus(); 
                        mFunctionSaveOkButton.setVisibility(View.GONE);
                        mFunctionSaveButton.setVisibility(View.VISIBLE);
                        mEventHandler.sendEmptyMessage(256);
                        mSheetCell.setVisibility(View.GONE);
                        if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                         m_oSheetbar.getAddSheetBtn().setEnabled(true);
                    }
                    else if(IsEditTextMode()) 
                    {
                        mEvInterface.IGetCellType();
                        mCellText = mMainFunctionEditText.getText().toString();
                        mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                        mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                        mEvInterface.ISheetInputField(0);
                        mMainFunctionEditText.requestFocus();
                        mEvInterface.ISheetFocus();
                    }
                    else{
                        try{
                            mMainFunctionEditText.setSelection(0, 0);
                        } catch (Exception e){
                            CMLog.e("SheetEditorActivity", "Error occured : "+e.getMessage());
                        }
                        
                        mMainFunctionEditText.requestFocus();
                        mEvInterface.ISheetFocus();
                        setEditMode(4);
                    }
                }
                else
                {
                    m_bIsProcessingEnterKey = true;
                }
            }
            else if( mMainFunctionEditText.getText().toString().compareTo(mCellInlineEdit.getText().toString()) != 0 && !m_bCheckEnterKeyTextChanged) {
                // Mirrors the bar into the overlay when the two texts differ and no nested change
                // is running. With the format label visible the overlay gets the decorated text
                // instead, and a trailing newline from the keypad is stripped before
                // moveToNextCell. Example: "12\n" becomes "12" and the input moves on.
                if(mMainFunctionEditText.isFocused()){
                    m_bCheckEnterKeyTextChanged = true;
                    if( mFuncCellFormat.getVisibility() == View.VISIBLE )
                        setInlineCellFormatText();
                    else {
                        String tempText = mMainFunctionEditText.getText().toString();
                        if( tempText.endsWith("\n") && m_bIsEnterKeyFromKeyPad ){
                            mMainFunctionEditText.setText(tempText.substring(0, tempText.length()-1));
                            moveToNextCell();
                        } else
                            mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
                        m_bIsEnterKeyFromKeyPad = true;
                    }
                    m_bCheckEnterKeyTextChanged = false;
                }
                // A formula in the bar switches to the save-ok button and colors operands: each
                // non-empty piece between delimiters found by FunctionColorIndex gets the next
                // color from the table.
                if( GetFunctionStatus() == true )
                {
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                    mEventHandler.sendEmptyMessage(256);
                    espan = mMainFunctionEditText.getText();
                    int nColorIndex =0;
                    int nTextLength = mMainFunctionEditText.getText().toString().length();
                    // Without '(' coloring starts at 1, just after the '='. Example "=A1+B2": '+'
                    // at 3 gives span [1,3) in color 0, then from 4 no delimiter is left, so [4,6)
                    // gets color 1.
                    int nStartIndex = mMainFunctionEditText.getText().toString().indexOf('(');
                    if( nStartIndex == -1 || (nStartIndex == mMainFunctionEditText.getText().toString().length()) )
                    {
                        nStartIndex = 1;
                        int nEndIndex = FunctionColorIndex(nStartIndex);
                        while(nStartIndex < nTextLength)
                        {
                            if(nEndIndex == -1)
                            {
                                nEndIndex = nTextLength;

                                if(nStartIndex != nEndIndex)
                                {
                                    espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex%7]), nStartIndex, nEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    nColorIndex++;
                                }
                                break;

                            }
                            else if(nStartIndex < nEndIndex)
                            {
                                espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex%7]), nStartIndex, nEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                nColorIndex++;
                            }

                            nStartIndex = nEndIndex + 1;
                            nEndIndex = FunctionColorIndex(nStartIndex);
                        }
                    }
                    else 
                    {
                        // With '(' coloring starts after the first one. Example "=SUM(A1,B2)":
                        // start 5, ',' at 7 gives [5,7); start 8, ')' at 10 gives [8,10); start 11
                        // equals the length 11, so no third span is made.
                        nStartIndex += 1;
                        int nEndIndex = FunctionColorIndex(nStartIndex);
                        while(nStartIndex < nTextLength)
                        {
                            if(nEndIndex == -1)
                            {
                                nEndIndex = nTextLength;
                                if(mMainFunctionEditText.getText().toString().indexOf(')') !=-1 &&
                                    mMainFunctionEditText.getText().toString().indexOf(')') == nTextLength)
                                {
                                    nEndIndex = nEndIndex -1;
                                }

                                if(nStartIndex != nEndIndex)
                                {
                                    espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex%7]), nStartIndex, nEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    nColorIndex++;
                                }
                                break;
                            }
                            else if(nStartIndex < nEndIndex)
                            {
                                espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex%7]), nStartIndex, nEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                nColorIndex++;
                            }

                            nStartIndex = nEndIndex + 1;
                            nEndIndex = FunctionColorIndex(nStartIndex);
                        }
                    } 
                    
                    // After a DEL the caret is read again from the focused editor, or placed at
                    // the end of the text when neither editor has focus, so the engine sees the
                    // new position.
                    if(m_bDeleteBackSpace == true)
                    {
                        if(mCellInlineEdit.isFocused())
                        {
                            mStartSelPosition = mCellInlineEdit.getSelectionStart();
                            mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                        }
                        else if(mMainFunctionEditText.isFocused())
                        {
                            mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                            mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                        }
                        else {
                            mStartSelPosition = mMainFunctionEditText.getText().length();
                            mEndSelPosition = mMainFunctionEditText.getText().length();
                        }
                        m_bDeleteBackSpace = false;
                    }
                    
                    // Text set by OnSetFormulaFieldText on the main thread came from the engine,
                    // so it is not reported back; the flag is consumed here.
                    if(!mbFormulaInputByInternalProcess)
                        mEvInterface.ICharInput();
                    else
                        mbFormulaInputByInternalProcess = false;
                }
                else   
                {
                   // Plain text changed while the sheet view has focus returns to mode 1, unless a
                   // chart range or the search bar is in use; otherwise the save button replaces
                   // save-ok.
                   if(mView.hasFocus() && GetFunctionStatus() == false && !getbChartDataRangeRunning() && !isShowSearchBar())
                    {
                       setEditMode(1);
                     mEventHandler.sendEmptyMessage(256);
                    }
                    else
                    {
                        mFunctionSaveOkButton.setVisibility(View.GONE);
                        mFunctionSaveButton.setVisibility(View.VISIBLE);
                        mEventHandler.sendEmptyMessage(256);
                    }
                }
            }
            // Both flags are reset after every change, so the next change starts without a pending
            // Enter.
            m_bCheckEnterKeyTextChanged = false;
            m_bIsProcessingEnterKey = true;
            // The '=' deletion seen in beforeTextChanged is reported here, after the mirroring and
            // coloring above.
            if(m_bExitFunctionProcessing){
                mEvInterface.ICharInput();
                m_bExitFunctionProcessing = false;
            }
        }
    };
    
    /**
     * Handles keys before the IME sees them, for the formula bar, the text box editor and
     * mDefEditText. Returning true consumes the key.
     */
    ExEditText.OnKeyPreImeListener mKeyPreImeListener = new ExEditText.OnKeyPreImeListener() {

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			// In text box mode Back and Menu commit the text box and close it; the key is still
			// consumed.
			if( IsEditInTextboxMode() )
            {
                if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
                {
                    SheetInputTextboxText();
                    SheetTextboxHide();
                }
            }
            else {
            	// Outside text box mode Menu is always consumed.
            	if(keyCode == KeyEvent.KEYCODE_MENU)
					return true;
            	
                // Unless a function range is being selected, focus returns to the sheet view and
                // the text is snapshotted; in selection mode the key goes on to the IME.
                if( IsSelectionFunctionMode() == false )
                {
                    mView.requestFocus();
                    mCellText = mMainFunctionEditText.getText().toString();
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                        {
                        	
                            // Back resets the caret range. With the sheet keypad or the bar on
                            // screen, a formula with a pending swap only changes keypads and
                            // stops; otherwise the keypad and function menu are hidden.
                            mStartSelPosition = mEndSelPosition = 0;
                            if( mSheetKeyManager != null && ( mSheetKeyManager.isShowing() || getFunctionEdit().isShown() )  )
                            {
                            	if( GetFunctionStatus() && isChangeKeypad() ) {
                                    mSheetCell.setVisibility(View.VISIBLE);
                                    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypad.SheetKeypadStatus.eStatus_Text);
                                    setEditMode(4);
                                    setChangeKeypad(false);
                                    return true;
                                } else {
                                    mSheetKeyManager.requestHide(mMainFunctionEditText);
                                    mSheetFunctionMenu.setVisibility(View.GONE);
                                }
                            }
                            // The input is committed with code 0 before the mode returns to 1, so
                            // Back keeps what was typed.
                            mEvInterface.ISheetInputField(0);

                        }
                        setEditMode(1);
                        mSheetCell.setVisibility(View.GONE);
                    	if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                         m_oSheetbar.getAddSheetBtn().setEnabled(true);                                 
                }
                else {
                	return false;
                }
                
            }
			return true;
		}
    };
    
    View.OnClickListener mClickListener_cellEdit  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setEditMode(8);
        }
    };
    
    /**
     * A tap on the formula bar enters mode 4. A number or text sheet keypad is replaced by the
     * system keyboard, and a hidden sheet keypad is asked to show.
     */
    View.OnClickListener mClickListener_funcEdit  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setEditMode(4);
            if( mSheetKeyManager.isShowing() && ( mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number || mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Text) ){
                mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
            }else if(mSheetKeyManager.isShowing() == false ){ 
                mSheetKeyManager.requestShow(getFunctionEdit());
            }
        }
    };
    
    /**
     * Opens the function list unless a keypad swap is pending: a popup when the model flag allows
     * it, otherwise SheetInsertFunctionList, whose result comes back as request 0.
     */
    View.OnClickListener mClickListener_funcButton  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isChangeKeypad()) {
                if (CMModelDefine.B.USE_FUNCTION_POPUP()) {
                    makeFunctionPopup();
                    mSheetKeyManager.requestHide(getFunctionEdit());
                } else {
                    Intent functionIntent = new Intent(SheetEditorActivity.this, SheetInsertFunctionList.class);
                    functionIntent.putExtra("INTCMD", getInternalCmdType());
                    startActivityForResult(functionIntent, 0);
                }
            }
        }
    };

    
    /**
     * Inserts a line separator at the caret of the focused bar. The flags make onTextChanged keep
     * the newline instead of treating it as Enter. Example: caret 2 with a one-character separator
     * lands at 3; when the text has reached 1024 characters the caret stays at 2.
     */
    View.OnClickListener mClickListener_funcSaveBtn  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mMainFunctionEditText.isFocused() == true ){
                m_bIsProcessingEnterKey = false;
                m_bIsEnterKeyFromKeyPad = false;
              int start = mMainFunctionEditText.getSelectionStart();
              mMainFunctionEditText.setText(mMainFunctionEditText.getText().insert(start, endl));
              if( mMainFunctionEditText.getText().length() < 1024 )
              {
                  mMainFunctionEditText.setSelection(start + endl.length());
              }
              else {
                  mMainFunctionEditText.setSelection(start);
              }
            }
        }
    };
    
    /**
     * Commits the edit and hides the sheet keypad.
     */
    View.OnClickListener mClickListener_funcSaveOkBtn  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SheetFunctionDone();
            if (mSheetKeyManager != null) {
                mSheetKeyManager.requestHide(mMainFunctionEditText);
            }
        }
    };
    
    /**
     * Shows the keypad chooser anchored at the button unless a keypad swap is pending.
     */
    View.OnClickListener mClickListener_funcKeypadBtn  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( !isChangeKeypad() ){
                mSheetKeyManager.showKeypadSelectPopup(SheetEditorActivity.this, v);
            }
        }
    };
    
    /**
     * Key listener on the formula bar and the text box editor. Enter commits or moves on depending
     * on the mode, DEL marks a caret refresh for formulas, and D-pad keys move the input in text
     * edit mode.
     */
    android.view.View.OnKeyListener keylistener_enter = new android.view.View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Cleared before the branches below so the text change caused by the
                        // commit is not treated as a second Enter.
                        m_bIsProcessingEnterKey = false;
                        // A pending swap reuses the Done handling, then clears the swap.
                        if( isChangeKeypad() ) {
                            mEditorActionListener.onEditorAction(mMainFunctionEditText, EditorInfo.IME_ACTION_DONE, event);
                            setChangeKeypad(false);
                            return true;
                        }

                        // For a formula, Enter commits with code 0, hides the keypad and function
                        // menu, restores the tab bar and menus, and returns to mode 1.
                        if( GetFunctionStatus() == true )
                        {
                            onChangeImm(false);
                            mEvInterface.ISheetInputField(0);
                            mDefEditText.requestFocus();
                            if(mSheetKeyManager != null) {
                                mSheetKeyManager.requestHide(mMainFunctionEditText);
                                getMainActionBar().show();
                                mSheetFunctionMenu.setVisibility(View.GONE);
                                m_oSheetbar.show(true);
                            }
                            setEditMode(1);
                            mFunctionSaveOkButton.setVisibility(View.GONE);
                            mFunctionSaveButton.setVisibility(View.VISIBLE);
                            mEventHandler.sendEmptyMessage(256);
                            mSheetCell.setVisibility(View.GONE);
                            if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                             m_oSheetbar.getAddSheetBtn().setEnabled(true);
							m_oSheetbar.constructSheetbar();
							allMenuEnableforNormalMode();
							
                            return true;
                        }
                        else if( IsEditInTextboxMode() )
                        {
                            // In the text box, Enter inserts the platform line separator instead
                            // of committing.
                            mTextboxInlineEdit.append(endl);
                            return true;
                        }
                        else if(IsEditTextMode())
                        {
                            // In text edit mode the value is committed but the bar keeps focus, so
                            // typing continues.
                            SheetKeypadFunctionDone();
                            return true;
                        }
                        else {
                            // Otherwise Enter starts editing with the caret at the start of the
                            // bar.
                            try{
                                mMainFunctionEditText.setSelection(0, 0);
                            } catch (Exception e){
                                CMLog.e("SheetEditorActivity", "Error occured : "+e.getMessage());
                            }
                            mMainFunctionEditText.requestFocus();
                            mEvInterface.ISheetFocus();
                            setEditMode(4);
                            return true;
                        }
                    // DEL is not consumed; it only marks the caret for refresh when the bar holds
                    // a formula.
                    case KeyEvent.KEYCODE_DEL:
                        if(GetFunctionStatus() == true )
                        {
                            m_bDeleteBackSpace = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if(IsEditTextMode())
                        {
                            // In text edit mode down sends code 2 and consumes the key.
                            mEvInterface.ISheetInputField(2);
                            mEvInterface.ISheetFocus();
                            return true;
                        }
                        // falls through to the up-key handling
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(IsEditTextMode())
                        {
                            mEvInterface.ISheetInputField(4);
                            mEvInterface.ISheetFocus();
                            return true;
                        }
                        // falls through to the left-key handling
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Reached by LEFT, and by DOWN and UP outside text edit mode; the key is
                        // consumed only when the caret is at position 0.
                        if (mMainFunctionEditText.getSelectionStart() == 0) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // RIGHT is consumed only when the caret ends at the end of the text.
                        if (mMainFunctionEditText.getSelectionEnd() == mMainFunctionEditText.getText().toString().length()) {
                            return true;
                        }
                        break;
                       
                }
            }
            return false;
        }
    }; 
    
    /**
     * Shared by the function, function list and auto filter popups. Any dismiss clears all three
     * references and the filter flag and unselects the function button.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        
        @Override
        public void onDismiss() {
            if( mFunctionButton != null && mFunctionButton.isSelected() ){
                mFunctionButton.setSelected(false);
            }
            mFunctionPopup = null;
            mFunctionListPopup = null;
            mAutoFilterPopup = null;
            m_bFilterPopup = false;
            
        }
    };
    
    /**
     * List items open the sorted function list popup. The other items switch to the text keypad
     * and mode 16, then 1 to 5 map to ISheetSetAutoFormula codes 0, 3, 4, 1, 2; any other item
     * returns before ICharInput is sent.
     */
    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener = new SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener() {

        @Override
        public void onClickFunctionItem(int nSelectedItem, boolean bIsListItem) {
            if (bIsListItem) {
                makeSelectedFunctionPopup(nSelectedItem);
            } else {
                mSheetKeyManager.changeKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Text);
                setEditMode(16);
                switch (nSelectedItem) {
                    case 1:
                        mEvInterface.ISheetSetAutoFormula(0);
                        break;
                    case 2:
                        mEvInterface.ISheetSetAutoFormula(3);
                        break;
                    case 3:
                        mEvInterface.ISheetSetAutoFormula(4);
                        break;
                    case 4:
                        mEvInterface.ISheetSetAutoFormula(1);
                        break;
                    case 5:
                        mEvInterface.ISheetSetAutoFormula(2);
                        break;
                    default:
                        return;
                }
                mEvInterface.ICharInput();
            }
        }
    };
    
    /**
     * The chosen function string is inserted into the bar by insertFunction.
     */
    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener = new SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener() {

        @Override
        public void onClickFunctionListItem(String strSelFunction) {
            insertFunction(strSelFunction);
        }
    };
    //==================================================
    //==================================================
    @Override
    public void onPause()
    {    
       
        // When the sheet keypad is showing, the input is cancelled with code 1 and the normal
        // chrome restored before pausing. Text box editing is closed with SheetTextboxHide, which
        // does not send the typed text first.
        if(mSheetKeyManager!=null && mSheetKeyManager.isShowing())
        {
            mSheetKeyManager.requestHide(mMainFunctionEditText);
            
            getMainActionBar().show();
            mSheetFunctionMenu.setVisibility(View.GONE);
            
            if (mEvInterface != null)
            {
                mEvInterface.ISheetInputField(1);
            }
            
            setEditMode( 1 );
            mSheetCell.setVisibility(View.GONE);
            
            if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                m_oSheetbar.getAddSheetBtn().setEnabled(true);
            
        }
        else if(IsEditInTextboxMode() == true)
        {
            SheetTextboxHide();
        }
        
        super.onPause();
    }
    


    /**
     * requestFeature must precede setContentView, so both run before super.onCreate. The method
     * then finds the views, registers all listeners, builds the sheet keypad and passes the filter
     * icon paths to the engine.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        super.onCreate(savedInstanceState);


        
        m_oContext = this;
        
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        
        mSheetFunctionMenu      = (LinearLayout)findViewById(R.id.sheet_function_menu);
        mFunctionButton         = (ImageButton)findViewById(R.id.sheet_function_button);
        mFunctionSaveButton     = (ImageButton)findViewById(R.id.sheet_function_save_button);
        mFunctionKeypadButton   = (ImageButton)findViewById(R.id.sheet_function_keypad_button);
        mFunctionSaveOkButton   = (ImageButton)findViewById(R.id.sheet_function_save_ok_button);
        mFuncCellFormat         = (TextView)findViewById(R.id.sheet_function_curruncy);
        mFunctionAutoFilter     = (ImageButton)findViewById(R.id.sheet_function_autofilter_button);
        
        mDefEditText= (ExEditText)findViewById(R.id.sheet_function_edit_def);
        //---------------------------
        // 셀 및 수식 Layout 초기화
        //---------------------------
        mSheetCell              = (LinearLayout)findViewById(R.id.sheetCellEdit); // table layout
        mSheetSubCell           = (LinearLayout)findViewById(R.id.sheetSubCellEdit); // row layout
        mCellInlineEdit         = (ExEditText)findViewById(R.id.sheet_cell_inline_edit); // edit text
        mSheetTextbox           = (LinearLayout)findViewById(R.id.sheetTextboxEdit); // table layout
        mSheetSubTextbox        = (LinearLayout)findViewById(R.id.sheetSubTextboxEdit); // row layout
        mTextboxInlineEdit      = (ExEditText)findViewById(R.id.sheet_Textbox_inline_edit); // edit text 
        mMainFunctionEditText   = (ExEditText)findViewById(R.id.sheet_function_edit); // edit text
        
        // 수식영역 Focus 시 소프트키보드 자동 표시 막기
        try
        {
            // Looked up by reflection because setShowSoftInputOnFocus is not public on every API
            // level; if the lookup fails only the exception is logged.
            Method method = TextView.class.getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
            method.invoke(mMainFunctionEditText, false);
        }
        catch(Exception e)
        {
            CMLog.e("Error", e.toString());
        }
        
        //수식 입력줄 여러줄 입력 가능하게 설정
        mMainFunctionEditText.setSingleLine(false);
        mMainFunctionEditText.setLines(1);
        
        chartDataRangeLinear= (LinearLayout)findViewById(R.id.chartDataRangeLinearLayout);
        chartDataRangeEdit = (EditText)findViewById(R.id.chartDataRangeEditText);
        
        //---------------------------
        // Sheet Memo layer 초기화
        //---------------------------
        mMemoView = (MemoView)findViewById(R.id.memo_view);
        mMemoView.init(this);
        // mMainLinearLayout comes from the base class and may be null, in which case the memo view
        // is not registered with it.
        if (mMainLinearLayout != null)
            mMainLinearLayout.setMemoView(this, mMemoView);
        //---------------------------
        
        if(CMModelDefine.SAMSUNG.USE_LONG_PRESS())
        {
            // Long press on the overlay only focuses it and consumes the event; on the formula bar
            // it focuses and returns false, so the standard long-press handling still runs.
            View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(v.getId() == R.id.sheet_cell_inline_edit)
                    {
                        mCellInlineEdit.requestFocus();
                        return true;
                    }
                    else if(v.getId() == R.id.sheet_function_edit)
                        mMainFunctionEditText.requestFocus();
                    
                    return false;
                }
            };
            mCellInlineEdit.setOnLongClickListener(mLongClickListenr);
            mMainFunctionEditText.setOnLongClickListener(mLongClickListenr);
        }
        
        // The same pre-IME listener serves the formula bar, the text box editor and mDefEditText;
        // it tells them apart by edit mode, not by view.
        mMainFunctionEditText.setOnKeyPreImeListener(mKeyPreImeListener);
        mTextboxInlineEdit.setOnKeyPreImeListener(mKeyPreImeListener);
        mDefEditText.setOnKeyPreImeListener(mKeyPreImeListener);
        // 수식
        mMainFunctionEditText.setOnFocusChangeListener(mFocusChangeListener);
        // enter key event
        mMainFunctionEditText.setOnEditorActionListener(mEditorActionListener);
        // enter key event
        mTextboxInlineEdit.setOnEditorActionListener(mEditorActionTextboxListener);
        mMainFunctionEditText.addTextChangedListener(mTextListener);
        mMainFunctionEditText.setOnKeyListener(keylistener_enter);
        // keylistener_enter is also attached to the text box editor, which is how Enter there
        // inserts a line separator.
        mTextboxInlineEdit.setOnKeyListener(keylistener_enter);
        mMainFunctionEditText.setOnClickListener( mClickListener_funcEdit );
        //----------------------------
        // AutoFilter 설정
        //----------------------------
        mFunctionAutoFilter.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing())
                {
                    mAutoFilterPopup.dismiss();                    
                }
                makeAutoFilterPopup();
            }
        });
        
        // Sheet Keypad 매니져 초기화 및 이벤트 리스너 설정
        LinearLayout sheetImeLayout = (LinearLayout)findViewById(R.id.imeArea);
        mSheetKeyManager = new SheetKeypad( this,  sheetImeLayout );
        mSheetKeyManager.setOnSheetKeypadListener(mKeypadListener);
        mBtKeyContoller = new SheetBtKeyController();
        // Hardware key events on the sheet view go to the gesture processor through the
        // controller.
        mView.setOnKeyListener(mBtKeyContoller.onBtKeyListener);
        
        // 수식영역 이벤트 설정 - 수식보기, 수식 입력 완료(저장), Keypad 표시
        mFunctionButton.setOnClickListener( mClickListener_funcButton );
        mFunctionSaveButton.setOnClickListener( mClickListener_funcSaveBtn );
        mFunctionKeypadButton.setOnClickListener( mClickListener_funcKeypadBtn );
        mFunctionSaveOkButton.setOnClickListener( mClickListener_funcSaveOkBtn );
        
        mView.setOnCreateContextMenuListener(this);
        // Writes the filter button icons and returns their paths; the engine gets them only when
        // mEvInterface exists.
        String[] path = getBitmapPath();
        
        if(mEvInterface != null)
            mEvInterface.ISetAutoFilterButtonConfiguration(path[0], path[1]);
        
        onLayoutChange();
    }

    /**
     * Exposes the formula watcher so other classes can attach it to their editors.
     */
    public TextWatcher getSheetTextWatcher()
    {
        return  mTextListener;
    }
    
    /**
     * Ends formula editing: snapshots text in mode 4, clears any keypad swap, commits with code 0,
     * returns to mode 1 and restores the action bar, save button, tab bar and menus. The enter
     * flag stays false until the next onTextChanged resets it.
     */
    public void SheetFunctionDone()
    {
        if(IsEditTextMode() == true)
        {
            mCellText = mMainFunctionEditText.getText().toString();
        }
        
        if (isChangeKeypad()) {
            setChangeKeypad(false);
        }
        
        m_bIsProcessingEnterKey = false;

        onChangeImm(false);
        mEvInterface.ISheetInputField(0);
        mView.requestFocus();
        setEditMode(1);
        
        // 타이틀바 Motion.
        getMainActionBar().show();
        
        mSheetFunctionMenu.setVisibility(View.GONE);
        mFunctionSaveOkButton.setVisibility(View.GONE);
        mFunctionSaveButton.setVisibility(View.VISIBLE);
        mEventHandler.sendEmptyMessage(256);

        mSheetCell.setVisibility(View.GONE);
        
        if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
            m_oSheetbar.getAddSheetBtn().setEnabled(true);
        
        m_oSheetbar.constructSheetbar();
        m_oSheetbar.show(true);
       
        allMenuEnableforNormalMode();
    }

    /**
     * Commits with code 0 but keeps the formula bar focused and refocuses the engine, so editing
     * continues.
     */
    public void SheetKeypadFunctionDone()
    {
        mCellText = mMainFunctionEditText.getText().toString();
        mStartSelPosition = mMainFunctionEditText.getSelectionStart();
        mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
        mEvInterface.ISheetInputField(0);
        mMainFunctionEditText.requestFocus();
        mEvInterface.ISheetFocus();
    }
    
    /**
     * Protection, a password document or a pivot table switches to protected menus; no selection
     * disables the formula tools; a selection with neither editor focused enables them. While an
     * editor has focus nothing changes.
     */
    public void CheckMenu()
    {
        if(mEvInterface != null)
        {
            if( IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsPivotTableInSheet() )
            {
                getMainActionBar().sheetProtect();
            }
            else if(IsCellSelected() == false)
                menuDisable();
            else if( (mMainFunctionEditText.isFocused() == false) &&
                       (mCellInlineEdit.isFocused() == false ) )
            {
                getMainActionBar().sheetUnProtect();
                menuEnable();
            }
        }
    }

    /**
     * True only when the engine returns a comment text for the cell; null means no comment.
     */
    public boolean IsMemo()
    {
        String memo_content = mEvInterface.IGetCommentText();
        if(memo_content == null)
            return false;
        else 
            return true;
    }
    
    /**
     * Opens the memo editor. Delete is offered only when a comment exists, text entry is disabled
     * for protected, password and viewer documents, and the IME opens only outside viewer mode.
     */
    public void ShowMemo()
    {
        String memo_content = mEvInterface.IGetCommentText();
        if(memo_content == null)
            mMemoView.setDeleteEnable(false);
        else 
            mMemoView.setDeleteEnable(true);
        
        m_oSheetbar.show(false);
        mMemoView.setTextEnabled(IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsViewerMode() ? false : true);
        mMemoView.show();
        mMemoView.setText(memo_content);
        mMemoView.setMemoModified(false);
        if( IsViewerMode() == false )
        {
            EvUtil.showIme(mMemoView);
        }
        
    }
    
    /**
     * Writes the memo back only when it was modified, has text and setErrMsg(0) reports no block;
     * setErrMsg posts its toast when it does block. The tab bar returns and the memo view is
     * cleared and hidden either way.
     */
    @Override
    public void HideMemo()
    {
        if(mMemoView.isMemoModified() && mMemoView.getText() != null && setErrMsg(0) == false )
        {
            // Insert Memo Text
            String memo_content = mEvInterface.IGetCommentText();
            if(memo_content != null ||  mMemoView.isMemoModified() == true )
                mEvInterface.ISheetInsertCommentText(mMemoView.getText());
        }
        
        m_oSheetbar.show(true);
        mMemoView.setText(null);
        mMemoView.setMemoModified(false);
        mMemoView.hide();
               
        onChangeImm(false);
    }
    
    /**
     * Returns true and posts an error toast when editing is blocked or nID is positive. Causes are
     * checked in order: pivot table, protection, encryption, viewer mode, then nID. Example: nID 0
     * on a protected sheet posts the protect message; a password document not flagged by
     * bEncryptDoc falls to the last message.
     */
    public boolean setErrMsg(int nID)
    {
        if( IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsViewerMode() || 
            IsPivotTableInSheet() || nID > 0 )
        {
            if(IsPivotTableInSheet())
                m_nErrMsgId = R.string.dm_cannot_modified_pivottable_sheet;
            else if( IsProtectSheet() )
                m_nErrMsgId = R.string.dm_cannot_modified_protect_sheet;
            else if( bEncryptDoc)
                m_nErrMsgId = R.string.dm_cannot_modified_encrypt_sheet;
            else if( IsViewerMode() )
                m_nErrMsgId = R.string.dm_view_mode;
            else if( nID > 0 )
                m_nErrMsgId = nID; // 메시지 전달
            else
                m_nErrMsgId = R.string.dm_cannot_modified_over_memory_sheet;
            // The resource id itself is the message code, which mEventHandler handles in its
            // default branch.
            mEventHandler.sendEmptyMessage(m_nErrMsgId);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isShowMemo()
    {
        // True only while the memo view exists and is on screen.
        if( mMemoView == null )
            return false;
        else if( mMemoView.isShown() )
            return true;
        return false;
    }
    
    public int FunctionColorIndex(int nIndex)
    {
        // Returns the lowest index at or after nIndex of any of + - * / , & ^ % < > ), or -1 when
        // none is left. Each step keeps the smaller hit. Example: in "=A1*B2-C3" from 1, '*' at 3
        // beats '-' at 6.
        int nResultIndex = -1;
        int nTempIndex = -1;
        
        nResultIndex = mMainFunctionEditText.getText().toString().indexOf('+', nIndex);
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('-', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('*', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('/', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf(',', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('&', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('^', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('%', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('<', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('>', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf(')', nIndex);
        if(nResultIndex == -1 || nResultIndex > nTempIndex && nTempIndex != -1)
            nResultIndex = nTempIndex;
      
        return nResultIndex;
    }
    

    /**
     * 소프트키보드의 표시 여부 결정.
     * @param showStatus true면 표시, false면 숨김
     */
    public void onChangeImm(boolean showStatus)
    {
        // The manager is fetched once. Showing targets the text box editor in text box mode or the
        // bar in text edit mode, and does nothing otherwise; hiding uses the bar's window token in
        // both cases.
        if(mImm == null)
        {
            mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (showStatus) 
        {
            if ( IsEditInTextboxMode())
                mImm.showSoftInput(mTextboxInlineEdit, 0);
            else if(IsEditTextMode())
            {
                mImm.showSoftInput(mMainFunctionEditText, 0);
            }
        } 
        else 
        {
            if(IsEditInTextboxMode())
                mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0);
            else
                mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0);
        }
    }
    
    //*************************************//
    //   CONFIGURATION CHANGED
    //*************************************//
    @Override
    public void onConfigurationChanged(Configuration a_newConfig) 
    {    
        // Re-lays out for the new orientation: chooses action bar or function menu, closes popups
        // and the tab menu, refreshes the cell number panel, and rebuilds the sheet keypad so it
        // matches the new size.
        super.onConfigurationChanged(a_newConfig);

        // The normal action bar returns unless text editing is active, or the bar holds a formula
        // during range selection.
        if(!IsEditTextMode() && (!GetFunctionStatus() || !isFormulaSelection()))
        {
            getMainActionBar().show();
            mSheetFunctionMenu.setVisibility(View.GONE);
        }
        else
        {
            getMainActionBar().hide();
            mSheetFunctionMenu.setVisibility(View.VISIBLE);
        }
        // 화면 회전 시 팝업 닫기
        if(mFunctionPopup != null)
        {
            mFunctionPopup.dismiss();
        }
        if(mFunctionListPopup != null)
        {
            mFunctionListPopup.dismiss();
        }
        if(mAutoFilterPopup != null)
        {
            mAutoFilterPopup.dismiss();            
        }
        
        if(mFEPopup != null)
        {
            mFEPopup.dismiss();
        }
        


        // The auto filter popup was dismissed a few steps earlier, so this check only rebuilds it
        // if the window still reports itself showing.
        if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing())
        {
            mAutoFilterPopup.dismiss();
            makeAutoFilterPopup();
        }
        
        if (m_oSheetbar != null
                && m_oSheetbar.getTabPopupMenu() != null
                && m_oSheetbar.getTabPopupMenu().isShowing())
            m_oSheetbar.getTabPopupMenu().dismiss();

        // In landscape the action bar hides while the main panel or the memo is open, leaving
        // room; portrait shows it.
        boolean portrait = true;
        if(a_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            portrait = true;
        else
            portrait = false;
        
        if(getMainActionBar() != null)
        {
            if(getMainActionBar().getPanelMain() != null)
            {
                /* Input Editor가 켜져있을때 */
                if(getMainActionBar().mPanelEditMain.getCellNumber() != null)
                    getMainActionBar().getPanelMain().getCellNumber().refreshAdapter();
                
                if(getMainActionBar().getPanelMain().isShown())
                {
                    if(portrait)getMainActionBar().show();
                    else getMainActionBar().hide();
                }
            }
            
            if(mMemoView != null && mMemoView.isShown()) // 메모가 켜져있을때
            {
                if(portrait) getMainActionBar().show();
                else getMainActionBar().hide();
            }
        }
        
        // sheetkey가 showing 일때
        if(mSheetKeyManager != null && mSheetKeyManager.isShowing() == true) 
        {
            // sheetkey manager 상태 복원
            mSheetKeyManager.hideKeypad(mSheetKeyManager.getKeypadStatus());
            // Hiding, invalidating and showing with the same status rebuilds the keypad for the
            // new configuration without changing its kind.
            mSheetKeyManager.invalidate();
            mSheetKeyManager.showKeypad(mSheetKeyManager.getKeypadStatus());
            
            if(a_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                m_oSheetbar.show(true);
            // 키패드 상태 변경.
            if (mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number) {
                // The number keypad's extra keys follow the cell format: accounting gives (true,
                // false), percent format 6 gives (false, true), others (false, false).
                if (mFuncCellFormat.getVisibility() == View.VISIBLE) {
                    // 화면전환시 셀 포멧 변경.
                    setFuncFormatText();
                    if(m_sFormatInfo.wAccounting > 0) // 회계 서식일 때
                        mSheetKeyManager.updateNumberKeypad(true, false);
                    else if(m_sFormatInfo.wFormat == 6)
                        mSheetKeyManager.updateNumberKeypad(false, true);
                    else
                        mSheetKeyManager.updateNumberKeypad(false, false);
                } 
                else {
                    mSheetKeyManager.updateNumberKeypad(false, false); // 표시상태 포멧 변화.
                }
            }
        }
        
        // Bars that own the top of the screen keep the action bar hidden; otherwise onLayoutChange
        // resets the bar's line limit.
        if((mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) ||
                (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE))
            getMainActionBar().hide();
        else if(mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE)
            getMainActionBar().hide();
        else if(mActionTitleBar != null && mActionTitleBar.isShow() == true)
            getMainActionBar().hide();
        else
            onLayoutChange();
    }

	public void onLayoutChange() {
		// The formula bar grows to at most four lines.
		mMainFunctionEditText.setMaxLines(4);
	}

	@Override
	public void onLocaleChange(int nLocale){
		// Labels are refreshed only on a real locale change. The number popup is relabelled in
		// place, while the list popup is dismissed and shown again through showDialog so it is
		// rebuilt with new strings.
		if(m_nLocaleCode != nLocale){
			m_nLocaleCode = nLocale;

			int nTitle = 0;

			if(mNumbersPopup !=null && mNumbersPopup.isShowing()){
				switch(m_nPopupType){
					case 1:
					{
						nTitle = R.string.dm_format_number2;
						mTvCheckBox.setText(R.string.dm_number_1000_seperator); // Number:1000 separator
					}
						break;
					case 2:
					{
						nTitle = R.string.dm_format_currency; // Currency
						mTvSymbol.setText(R.string.dm_number_symbol); // Number- Currency symbol
					}
						break;
					default:
						break;
				}

				mNumbersPopup.setTitle(nTitle);
				mTxtDecimal.setText(R.string.dm_decimal_places);  // Number- Decimal Places
				mTxtNagativeNum.setText(R.string.dm_number_negative_numbers); // Number- Negative Numbers

				mNumbersPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
				mNumbersPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
			}

			if(mListPopup !=null && mListPopup.isShowing()) {
				mListPopup.dismiss();
				showDialog(m_nPopupListType);
			}
		}
		super.onLocaleChange(nLocale);
		
		if(mMemoView != null) {
			mMemoView.onLocaleChanged();
		}
	}

	/******************************************************************************
	 * Core Listener callback 
	 ******************************************************************************/
	@Override
	public void OnLoadComplete(int bBookmarkExsit) {
		
		// Builds the sheet tab bar when the model uses a tab list, then configures formula range
		// drawing and records the first loaded sheet as a 1-based page.
		if(CMModelDefine.B.USE_TAB_VIEW_LIST())
			initSheetBar();

		initializeSheetEngine();
		if(mLoadedSheetPages == null) {
			mLoadedSheetPages = new ArrayList<Integer>();
		}
		int loadedSheetNumber = mEvInterface.IGetCurrentSheetIndex() + 1;
		mLoadedSheetPages.add(loadedSheetNumber);

		MainActionBar mab = getMainActionBar();
		if(mab != null)
		{
			// The action bar mode follows mFirstSet: 1 passes true.
			mab.changeActionBarMode(mab.mFirstSet == 1 ? true : false, false);
			naviScreenActionbar(mab.mFirstSet);
		}
		
	}

	@Override
	public void OnTotalLoadComplete() {
		mLoadedSheetPages = null;
		
		if(!mIsContentSearch){
			try {
				dismissDialog(9);
			} catch (Exception e) {CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 9");
			}
		}
		
		try {
			dismissDialog(36);
		} catch (Exception e) { CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
		
		super.OnTotalLoadComplete();
		m_oSheetbar.constructSheetbar();
	}

	/**
	 * on recieved core notify
	 * @param nNotifyCode
	 */
	@Override
	public void OnCoreNotify(int nNotifyCode) { 
		// After the base handling the page list is dropped and the tab bar rebuilt; dialog 36 is
		// dismissed if it is showing.
		super.OnCoreNotify(nNotifyCode);
		
		mLoadedSheetPages = null;
		m_oSheetbar.constructSheetbar();
				
		try {
			dismissDialog(36);
		} catch (Exception e) { 
			CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
	}
	
	private void initializeSheetEngine() {
		// Turns on formula range drawing and gives the engine the same color table used for
		// operand spans.
		mEvInterface.ISheetDrawFormulaRange(true, false);
		mEvInterface.ISheetSetFormulaRangeColor(m_nFormulaColorTable);
	}
	
	protected void initSheetBar() {
		// The tab bar is created once and reused on later loads.
		if(m_oSheetbar == null)
		{
			m_oSheetbar = new SheetTabBar(this);
			m_oSheetbar.createView();
		}	
		
		m_oSheetbar.show(true);
	}

	public void setEditMode(int nEditMode){
		// Replaces the whole bit field. Example: after setEditMode(16), IsEditTextMode is false
		// even if bit 4 was set before.
		m_nEditMode = nEditMode;
	}
	
	@Override
	public void setEvListener() {		
		if (mEvInterface != null) {
			// Registers this activity for three of the engine's listener slots and leaves the
			// others null.
			mEvInterface.ISetListener(this, this, null, null, this, null);
		}
	}
	
	// 1. 선택된 셀이 merge 된 상태인가?
	public boolean IsMergeCells() {
		// Bit 0x20 of the cell type marks a merge. -1 has every bit set, so it is excluded
		// explicitly rather than read as all flags.
		return ((( (m_sFormatInfo.dwCellType) & 0x20) != 0) && (m_sFormatInfo.dwCellType != (byte)-1) );
	}

	/* 2. 병합상태이고, 선택된 셀이 활성셀과 같은 병합셀인가? */
	public boolean	IsSingleMergeCell() {
		// True when the selection is merged and its range equals the active range exactly, that is
		// one merged block.
		return (IsMergeCells()  && (m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1 && m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2
				&& m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1 && m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2) );
	}

	// 3. 활성셀과 선택된 셀이 같은 단일 셀인가?
	public boolean IsSingleCell() {
		// No selection (nCol1 of -1) gives false. A 1x1 selection is single; a larger selection is
		// single only when it equals the active range. Example: rows 2 to 3, cols 1 to 1 with the
		// same active range counts as single.
		boolean	bResult = false;

		if (m_sCellInfo.tSelectedRange.nCol1 !=  -1) {
			// a one-cell selection may still be a merged cell, so the active range is compared as well.
			if ( ( m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 == 0) &&
				( m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 == 0) ) {
				bResult = true;
			}
			
			else if ((m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1 && m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2
					&& m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1 && m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2))  {
				bResult = true;
			}			
		}
		return bResult;
	}

	// 4. 셀이 선택된 상태인가?
	public boolean IsCellSelected() {
		// False when no cell info has been fetched yet or the selection column is -1.
		return ((m_sCellInfo != null) && (m_sCellInfo.tSelectedRange.nCol1 != (byte)-1)) ? true : false;
	}

	// 5. 선택된 셀이 empty 셀인가?
	boolean	IsEmptyCell() {
		// Type 0 counts as empty; merge flags or any other bit make it non-empty.
		if (m_sFormatInfo.dwCellType == 0)
			return true;
		else
			return false;
	}

	// 6. 선택된 셀이 숨겨진 Row인가?
	public boolean IsHiddenRow() {
		// Bit 0x40 marks a hidden row, with -1 excluded as in IsMergeCells.
		return ((( (m_sFormatInfo.dwCellType) & 0x40) != 0) && (m_sFormatInfo.dwCellType != (byte)-1) );
	}

	// 7. 선택된 셀이 숨겨진 Column 인가?
	public boolean IsHiddenCol() {
		// Bit 0x80 marks a hidden column, with -1 excluded as in IsMergeCells.
		return ((( (m_sFormatInfo.dwCellType) & 0x80) != 0) && (m_sFormatInfo.dwCellType != (byte)-1) );
	}

	// 8. 선택된 셀이 row 인가?
	public boolean IsWholeRows() {
		return mEvInterface.ISheetIsWholeRows();
	}

	// 9. 선택된 셀이 column 인가?
	public boolean IsWholeCols() {
		return mEvInterface.ISheetIsWholeCols();
	}

	// 10. 현재 Sheet가 보호되었는가?
	public boolean IsProtectSheet() {
		// Refetches the current sheet's info on every call, overwriting m_sSheetInfo; without an
		// engine interface the sheet counts as unprotected.
		boolean bProtect;

		bProtect = false;
		if (mEvInterface != null) {
			int i = mEvInterface.IGetCurrentSheetIndex();			

			m_sSheetInfo = mEvInterface.EV().getSheetInfo();
			mEvInterface.IGetSheetInfo(m_sSheetInfo, i);
			if  (m_sSheetInfo.bProtectSheet != 0)
				bProtect = true;
		}

		return bProtect;
	}
	
	public boolean IsFreezeSheet()
	{
		// Reads the freeze flag through getCurrentSheetInfo, which also refreshes the cached sheet
		// info.
		return (getCurrentSheetInfo().bFreeze != 0) ? true : false;
	}
	
	// cell edit mode 또는 memo edit mode인가?
	public boolean IsSheetEditMode() 
	{
		// Any bit set counts as an edit state.
		return (m_nEditMode != 0) ? true : false; 
	}
		
	// cell이 edit 상태인가?
	@Override
	public boolean IsEditTextMode() {
		return (m_nEditMode & 4) != 0 ? true : false ; 
	}
	
	// textbox mode  
	@Override
	public boolean IsEditInTextboxMode() {
		return (m_nEditMode & 0x40) != 0 ? true : false ; 
	}
	
	// funtion 선택중인 mode 인가?
	public boolean IsSelectionFunctionMode() {
		return (m_nEditMode & 0x10) != 0 ? true : false ;
	}

	// read mode 상태인가?
	@Override
	public boolean IsEditViewMode() {
		return (m_nEditMode & 1) != 0 ? true : false ;
	}
	
	public void OnInsertDeleteCell(int insert)
	{		
		// Whole columns or rows are inserted directly, one at a time. Other selections open a cell
		// dialog: insert 0 uses type 19 and insert 1 type 14, the same codes mEventHandler handles
		// for the answer; other values open type 0.
		if ( IsWholeCols() ) {
			mEvInterface.ISheetInsertColumns(insert, 1, 0);
			
		} else if ( IsWholeRows() ) {
			mEvInterface.ISheetInsertRows(insert, 1, 0);
			
		} else {
			int ntype = 0;
			if ( insert == 0 )
				ntype = 19;
			else if ( insert == 1 )
				ntype = 14;

			DlgFactory.getInstance().createCellEventDlg(this, ntype)
			.setEventHandler(mEventHandler)
			.show();
		}
	}

	public void OnCreateCellEventErrDlg() {
		// Shown by the handler when an insert would fall inside the auto filter range.
		DlgFactory.getInstance().createCellEventErrDlg(this).show();
	}

	// * 현재 선택한 셀의 높이 선택. -> 1 ~ 1440
	public void OnFormatHeight()
	{
		// Row height input limited to 1 to 1440, starting from the cached height; the confirmed
		// float is truncated. Example: 20.9 sets 20.
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this)
		.setDefaultValue(m_sCellInfo.wRowHeight)
		.setMin(1)
		.setMax(1440)
		.setTitle(R.string.dm_row_height)
		.setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener()  {
			@Override
			public void onConfirmed(float nValue) {
					mEvInterface.ISheetSetRowColSize( 0, (int)nValue,0);
				}
			}).show();
	}

	// * 현재 선택한 셀의 넓이 선택. -> 1 ~ 1440
	public void OnFormatWidth()
	{
		// Column width input with the same 1 to 1440 limit and truncation as row height.
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this)
		.setDefaultValue(m_sCellInfo.wColWidth)
		.setMin(1)
		.setMax(1440)
		.setTitle(R.string.dm_column_width)	
		.setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener()  {
			@Override
			public void onConfirmed(float nValue) {
				mEvInterface.ISheetSetRowColSize(1, (int)nValue, 0);
				}
			}).show();
	}
	
	public void sheetSort() {
		// 별도의 Activity 에서 정렬
		Intent i = new Intent(this, SheetSort.class);
		i.putExtra("INTCMD", getInternalCmdType());
		startActivity(i);
	}
	
	public void sheetFilter()
	{
		// Toggles the filter. If it is not running afterwards the index cell rects are cleared and
		// the view redrawn, and when it was not running before either the range error toast is
		// shown because the start failed.
		if( isFinishing() || mbIsPaused )
			return;

		final boolean bRunningAutofilter = mEvInterface.ISheetFilterIsRunning() ? true : false;

		mEvInterface.ISheetFilter();	
		if(!mEvInterface.ISheetFilterIsRunning())
		{
			if(!bRunningAutofilter)
				onToastMessage(R.string.cm_err_range);
			getScreenView().OnSheetAutoFilterIndexCellRect(null);
			getScreenView().drawAllContents();
		}
	}
	
	/**
	 * Applies the filter command locally and, as broadcast master, sends the same command to
	 * listeners.
	 */
	public void sheetFilterCommand(int nCol, int nRow, String strPath)
	{
		if(mEvInterface != null)
		{
			mEvInterface.ISheetFilterCommand(nCol, nRow, strPath);
			
			// broadcast master 인경우 command 전송
			if(isBroadcastMaster())
				ServerCommandManager.getInstance().sendFilterCommand(nCol, nRow, strPath);
		}
	}
	
	// filter 아이콘을 png 파일로 저장하고 그 경로를 돌려준다.
	public String[] getBitmapPath() {
		// Both icons are decoded before the write. In memory-open mode the raw resource bytes go
		// into engine memory files; otherwise PNG files are written. Errors are only printed, so
		// the two paths are returned even when writing failed, and the bitmaps are recycled either
		// way.
		Bitmap NormalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_normal);
		Bitmap PressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_pressed);
		
		String Normal_path = null;
		String Pressed_path = null;
		
		try {
			Normal_path = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH+"SheetAutofilterNormal.png";
			Pressed_path = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH+"SheetAutofilterPressed.png";
			
			if(InterfaceManager.getInstance().isMemoryOpen())
			{
				if(mEvInterface != null)
				{
					copyToMemoryFile(getResources().openRawResource(R.drawable.sheet_btn_filter_more_normal), mEvInterface.IOpenMFile(Normal_path, "rw"), mEvInterface);
					copyToMemoryFile(getResources().openRawResource(R.drawable.sheet_btn_filter_more_pressed), mEvInterface.IOpenMFile(Pressed_path, "rw"), mEvInterface);
				}
			}
			else
			{
				FileOutputStream out = new FileOutputStream(Normal_path);
				NormalIcon.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				FileOutputStream out2 = new FileOutputStream(Pressed_path);
				PressedIcon.compress(Bitmap.CompressFormat.PNG, 90, out2);
				out2.close();
			}			
		} catch(Exception e) { e.printStackTrace(); } 
		
		NormalIcon.recycle();
		PressedIcon.recycle();
		
		String[] path = { Normal_path, Pressed_path};
		return path;
	}
	
	private void copyToMemoryFile(InputStream is, int mFileFP, EvInterface evI) throws Exception
	{
		// Copies in 1024-byte chunks while the stream reports available bytes, then closes the
		// engine file.
		byte[] buffer = new byte[1024];
		while( is.available()>0 )
		{
			int count = is.read( buffer );
			evI.IWriteMFile(mFileFP, buffer, count);
		}
		evI.ICloseMFile(mFileFP);
	}
	
	/**
	 * Opens the conditional format screen with type and index 0 by default. When the active range
	 * lies inside the current rule range, the rule type is split back into type and index. The
	 * result returns as request 35.
	 */
	private void OnSheetCFClick()
	{
		Intent i = new Intent(this, SheetCFActivity.class);
		
		i.putExtra("key_type", 0);
		i.putExtra("key_index", 0);
		
		int ntype=-1;
		int nindex=-1;
		EV.SHEET_CF_INFO cfInfo = mEvInterface.ISheetGetCFInfo();
		
		if(m_sCellInfo.tActiveRange.nCol1 >= cfInfo.tCFRuleRange.nCol1 &&
			m_sCellInfo.tActiveRange.nCol2 <= cfInfo.tCFRuleRange.nCol2 &&
			m_sCellInfo.tActiveRange.nRow1 >= cfInfo.tCFRuleRange.nRow1 &&
			m_sCellInfo.tActiveRange.nRow2 <= cfInfo.tCFRuleRange.nRow2)
		{
			if(cfInfo.nAverageValue != -1)
				i.putExtra("key_value", cfInfo.nAverageValue);
						
			// Rule types above 11 split as type = rule/4 and index = rule%4, the inverse of
			// getCFEventType. Example: 13 gives type 3, index 1; rule 15 and types 11 and below
			// send -1, -1.
			if(	cfInfo.nRuleType > 11 ) // cf
			{
				ntype = cfInfo.nRuleType/4;
				nindex = cfInfo.nRuleType%4;
				
				if(cfInfo.nRuleType == 15)
				{
					ntype = -1;
					nindex = -1;
				}
					
				i.putExtra("key_type", ntype);
				i.putExtra("key_index", nindex);
				
			}
			else
			{
				ntype = -1;
				nindex = -1;
				
				i.putExtra("key_type", ntype);
				i.putExtra("key_index", nindex);
			}
		}
		
		i.putExtra("INTCMD", getInternalCmdType());
		startActivityForResult(i, 35);		
	}
	
	/**
	 * Dispatches sheet commands by code; an open list popup is closed first.
	 */
	public void OnEVSheetFuction(int eSheetFormatType, int nParam1, int nParam2)
	{		
		if ( mListPopup != null && mListPopup.isShowing() )
			mListPopup.dismiss();

		switch(eSheetFormatType)
		{			
		case 768:
		case 769:
			mEvInterface.ISheetSetAlignment(nParam1, nParam2);
			break;
		case 770: //Number
			// Reapplies the cached format only for formats 0 to 9; OnSheetNumbers sets wFormat
			// before calling this.
			if(m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9)
				mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate,m_sFormatInfo.wTime,m_sFormatInfo.wFraction, true);
			break;
		case 771: // auto sum
			// Auto sum accepts kinds 0 to 4 only.
			if(nParam1  >= 0 && nParam1  <= 4)
			mEvInterface.ISheetFunction(nParam1);
			break;
		case 772: // recalculation
			mEvInterface.ISheetRecalculate();
			Toast.makeText(this, getString(R.string.dm_recalculation_complete), Toast.LENGTH_SHORT).show();
			break;
		case 773: // Edit Function
			mEvInterface.ISheetEdit(nParam1, null, 0, 0, 0, 0);	
			break;
		case 774: //fix frame
			mEvInterface.ISheetFixFrame();
			break;		
		case 776: //protection
			mEvInterface.ISheetProtection();
			break;

		case 782:
			mEvInterface.ISheetSetRowColSize(0, nParam1, 0);
			break;
		case 783:
			mEvInterface.ISheetSetRowColSize(1, nParam1, 0);
			break;

		case 780:
		case 781:
				mEvInterface.ISheetShowHideRowCol(nParam1, nParam2, 0);
			break;

		case 791: 
			// A merged, empty or type 256 cell merges or splits at once; other selections ask
			// first through dialog 35.
			if(IsMergeCells() || IsEmptyCell() || mEvInterface.IGetCellType() == 256)	// Merge되있거나, Empty 일때는 바로 Merge 실행
				mEvInterface.ISheetMerge();
		    else 
		    	OnShowDialog(35);
			
			break;
		case 778: //Insert
			mEvInterface.ISheetInsertRows(nParam1, nParam2, 0);
			break;
		case 779: //Insert Column
			mEvInterface.ISheetInsertColumns(nParam1, nParam2, 0);
			break;
		default:
			break;
		}
	}


	protected void OnShowDialog(int id) {

		// A request for the id stored in m_nDialogType only clears it; onPrepareDialog stores 35
		// and the dialog's OK button clears it.
		if (m_nDialogType != 0 && m_nDialogType == id) {
			m_nDialogType = 0;
		} else {
			showDialog(id);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog	dlg;

		// Dialog 35 is the merge confirmation and 36 the sheet progress dialog; other ids go to
		// the base class.
		switch (id) 
        {
		case 35:
			dlg = onCreateMsgPopup(id);
			break;
		case 36:
			dlg = DlgFactory.getInstance().createSheetProgressDlg(this);
			break;
			
        default:
        	dlg = super.onCreateDialog(id, args);
        	break;
        }

        return dlg;
	}

	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// For 35 the id is remembered, an open list popup closed, and removeDialog ensures the
		// next showDialog builds a new one through onCreateDialog.
		switch (id) {
		case 35:
			m_nDialogType = id;
		    if(mListPopup != null && mListPopup.isShowing())
			    mListPopup.dismiss();
			
			removeDialog(id);
			break;
		}
	}

	/**
	 * Builds the confirmation, themed on Honeycomb and later. OK clears m_nDialogType and merges;
	 * cancel does nothing. Outside touches do not close it.
	 */
	private AlertDialog onCreateMsgPopup( int nType ) {
		int nMsg = 0;
		m_nPopupType = nType;
		switch( m_nPopupType )
		{			
		case 35:
			nMsg = R.string.dm_merge_cells_msg;
			break;
		}
		
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		}
		else {
			builder = new AlertDialog.Builder(this);
		}
		
		mMsgPopup = builder
				.setMessage(nMsg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int whichButton)
					{
						m_nDialogType = 0;
						
						switch( m_nPopupType )
						{
						case 35:
							mEvInterface.ISheetMerge();
							break;
						}
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int whichButton)
					{
					}
				}).create();
		
		mMsgPopup.setCanceledOnTouchOutside(false);
		return mMsgPopup;
	}
	
	@Override
	protected void TemplateDocumetMode() {
		// Marks the load complete and treats every page as loaded before base new-document
		// handling.
		mbLoadComplete = true;
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}
	
	@Override
	protected void NewDocumentMode() {
		mbLoadComplete = true;
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}

	/**
	 * Records each partially loaded page and closes the progress dialog when it is the page that
	 * was requested.
	 */
	@Override
	public void OnSheetPartialLoad(int EEV_SHEET_LOAD_PAGE) {
		if(mLoadedSheetPages == null) {
			mLoadedSheetPages = new ArrayList<Integer>();
		}
		mLoadedSheetPages.add(EEV_SHEET_LOAD_PAGE);
		if(mRequestSheetPage == EEV_SHEET_LOAD_PAGE) {
			try {
				dismissDialog(36);
			} catch (Exception e) { 
				CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
			}
		}
	}
	
	public void OnSheetNumbers(int which) {
		// Formats 0 and 9 are applied at once through code 770. Types 1 to 8 open a picker with
		// number_type equal to which and request 46: 1, 6 and 8 use SheetNumberList, 2 and 3 the
		// currency list, 4, 5 and 7 the date list.
		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		int ntype;
		switch(which) {
			case 0:
			case 9:
				m_sFormatInfo.wFormat = which;
				OnEVSheetFuction(770, 0, 0);
				break;
			case 1:
			{
				ntype = 1;
				Intent numberIntent = new Intent(this, SheetNumberList.class);
				numberIntent.putExtra("number_type", ntype);
				numberIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(numberIntent, 46);
				break;
			}
			case 2:
			{
				ntype = 2;
				Intent curIntent = new Intent(this, SheetNumberListCurrency.class);
				curIntent.putExtra("number_type", ntype);
				curIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(curIntent, 46);
				break;
			}
			case 3:
			{
				ntype = 3;
				Intent curIntent1 = new Intent(this, SheetNumberListCurrency.class);
				curIntent1.putExtra("number_type", ntype);
				curIntent1.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(curIntent1, 46);
				break;
			}
			case 4:
			{
				ntype = 4;
				Intent dateIntent = new Intent(this, SheetNumberListDate.class);
				dateIntent.putExtra("number_type", ntype);
				dateIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(dateIntent, 46);
				break;
			}
			case 5:
			{
				ntype = 5;
				Intent timeIntent = new Intent(this, SheetNumberListDate.class);
				timeIntent.putExtra("number_type", ntype);
				timeIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(timeIntent, 46);
				break;
			}
			case 6:
			{
				ntype = 6;
				Intent perIntent = new Intent(this, SheetNumberList.class);
				perIntent.putExtra("number_type", ntype);
				perIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(perIntent, 46);
				break;
			}
			case 7:
			{
				ntype = 7;
				Intent fraIntent = new Intent(this, SheetNumberListDate.class);
				fraIntent.putExtra("number_type", ntype);
				fraIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(fraIntent, 46);
				break;
			}
			case 8:
			{
				ntype = 8;
				Intent sciIntent = new Intent(this, SheetNumberList.class);
				sciIntent.putExtra("number_type", ntype);
				sciIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(sciIntent, 46);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void OnSheetFunction(int SHEET_EDITOR_STATUS, int EEV_SHEET_FUNCTION_ERROR, int EEV_SHEET_FUNCTION_ERROR_CODE) {
		// Status 16 with both error values positive shows the invalid formula toast and cancels
		// the input with code 1, directly on the main thread or through message 620 elsewhere.
		if( SHEET_EDITOR_STATUS == 16 ) {
			if ( EEV_SHEET_FUNCTION_ERROR > 0 && EEV_SHEET_FUNCTION_ERROR_CODE > 0 ) {
				m_nErrMsgId = R.string.dm_msg_invalid_formula;
				mEventHandler.sendEmptyMessage(m_nErrMsgId);
				if(Looper.myLooper() == Looper.getMainLooper())
					mEvInterface.ISheetInputField(1);
				else
					mEventHandler.sendEmptyMessage(620);
			}
		} else {
			// Other statuses keep editing when either editor has focus; otherwise a pending 619 is
			// removed so only one is queued, and the mode returns to 1.
			if (mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused() ) {
				setEditMode( 4 );
			} else {
				if(mEventHandler.hasMessages(619)) {
					mEventHandler.removeMessages(619);
				}
				
				mEventHandler.sendEmptyMessage(619);
				setEditMode( 1 );
			}
		}
	}

	@Override
	@Deprecated
	public void OnSheetEdit(int EEV_SHEET_EDIT, int EEV_SHEET_EDITOR_RESULT) {
	}

	@Override
	public void OnSheetProtection(int EEV_SHEET_EDITOR_RESULT) {
		
		// -5 reports a locked sheet, 0 does nothing, and any other result shows the protection
		// state toast.
		switch (EEV_SHEET_EDITOR_RESULT) {
			case -5:
				m_nErrMsgId = R.string.dm_sheet_lock_protect;
				mEventHandler.sendEmptyMessage(m_nErrMsgId);
				break;
			case 0:
				break;
			default:
				mEventHandler.sendEmptyMessage(603);
				break;
		}

	}

	@Override
	public void OnSheetMemoNavigate(int EV_SHEET_EDITOR_STATUS) {
		// Status 1 opens the memo through the handler.
		if (EV_SHEET_EDITOR_STATUS == 1 ) {
			mEventHandler.sendEmptyMessage(605);
		}
	}

	@Override
	public void OnSheetSort(int EEV_SHEET_EDITOR_RESULT) {
	}
	
	/**
	 * Main refresh point after engine redraws. Each group of call ids re-reads the caches it
	 * needs, then the number keypad is updated and the base class runs last with the refreshed
	 * state.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		// The interface may not be set yet when the first callback arrives, so it is fetched here.
		if(mEvInterface == null)
			mEvInterface = EvInterface.getInterface();
		
		switch( nCallId )
		{
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 45:
			case 256:
			case 261:
			case 263:
			case 264:
			case 773:
			{
				
				// Full refresh group. Mode returns to 1 only when no formula is being edited and
				// the formula bar is hidden; an open text box editor is closed.
				if( !GetFunctionStatus() && getFunctionEdit().getVisibility() == View.GONE )
				{
					setEditMode( 1 );
				}
				if( mSheetTextbox.getVisibility() == View.VISIBLE)
					SheetTextboxHide();
				
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				getCurrentSheetInfo();
				
				// Editable sheets get normal menus; protected or pivot sheets hide the keypad
				// unless a formula range is being picked or find is active.
				if( !IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet() ) {
					getMainActionBar().sheetUnProtect();
				}
				if( (IsProtectSheet() || IsPivotTableInSheet()) && !isFormulaSelection() && !isFindMode() )
				{
					getSheetKeypad().requestHide(getFunctionEdit());
				}
				
				
				mEventHandler.sendEmptyMessage(256);
				m_oSheetbar.constructSheetbar();
				
				
				// On a protected sheet an open replace bar is swapped for the find bar.
				if( IsProtectSheet() ) // 보호된 시트는 찾기로 진입
				{
					if( isFindReplaceMode() )
					{
						ReplaceBarClose();
						FindBarShow(true);
					}
				}
				
				// After a sheet insert the tab bar handler gets message -530 once and the flag is
				// cleared.
				if(m_oSheetbar.getbEndOfInsertSheet()) {
					m_oSheetbar.setbEndOfInsertSheet(false);
					m_oSheetbar.getHandler().sendEmptyMessage( -530 );
				}
				
				if( nCallId == 773 ) {
					mEvInterface.IReDraw();
				}
				
				checkMainFunctionEditFocus();
				break;
			}
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 44:
			{
				// Scroll and zoom group: caches are refreshed and the overlay and text box editors
				// moved to the new cell position; in viewer mode text box editing is closed.
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				getCurrentSheetInfo();
				
				if(mSheetCell.getVisibility() == View.VISIBLE) {
					moveCellInlineEdit();
				}
				
				if(!IsViewerMode()) {
					moveTextboxInlineEdit();
				}
				else {
					if(IsEditInTextboxMode()) {
						SheetTextboxHide();
					}
				}
				break;
			}
			case 33:
			{
				// Resets to mode 1 after refreshing the caches.
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				setEditMode( 1 );
				
				break;
			}
			case 61:
			{
				// The old active cell is kept so a move to another cell can close the main panel
				// while a cell object is selected.
				int oldRow = m_sCellInfo.tActiveRange.nRow1;
				int oldCol = m_sCellInfo.tActiveRange.nCol1;
				
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				
				if( getScreenView().mGestureProc.getObjectProc().getObjectType() == 1) {
					if((getCellInfo().tSelectedRange.nRow1 != oldRow ||getCellInfo().tSelectedRange.nCol1 != oldCol)
							&& getMainActionBar() != null && getMainActionBar().getPanelMain().isShown()) {
						getMainActionBar().getPanelMain().hidePanel();
					}
				}

				break;
			}
			case 265:
			case 266:
			case 267:
			case 268:
			case 269:
			case 270:
			case 271:
			case 285:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				break;
			}

			case 272:
			case 273:
			case 274:
			case 276:
			case 277:
			case 278:
			case 279:
			case 280:
			case 281:
			case 282:
			case 283:
			case 286:
			case 287:
			case 288:
			case 289:
			case 304:
			case 305:
			case 768:
			case 769:
			case 772:
			case 777:
			case 778:
			case 779:
			case 780:
			case 781:
			case 785:
			case 787:
			{
				// Refresh group; call 286 also closes an open main panel.
				if( nCallId == 286 && getMainActionBar().getPanelMain() != null 
						&& getMainActionBar().getPanelMain().isShown()) {
						getMainActionBar().getPanelMain().hidePanel();
						mView.invalidate();
				}
				
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				
				break;
			}
			
			case 275:
			case 299:
			case 512:
			case 770:
			case 784:
			case 786:
			case 790:
			case 791:
			{
				// Refresh group that also rechecks menus; call 275 closes an open main panel.
				if( nCallId == 275 && getMainActionBar().getPanelMain() != null 
					&& getMainActionBar().getPanelMain().isShown()) {
					getMainActionBar().getPanelMain().hidePanel();
					mView.invalidate();
				}
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				
				mEventHandler.sendEmptyMessage( 256 );
				
				break;
			}
			case 284:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				mEventHandler.sendEmptyMessage( 256 );
				checkFormulaErrInfo( nCallId );
				
				// Also rebuilds the tab bar in tab edit mode, shows or hides the filter button by
				// filter state, and outside viewer mode updates the formula bar buttons.
				if( m_oSheetbar.IsSheetTabEditMode() ) {
					m_oSheetbar.constructSheetbar();
				}
				
				if( mEvInterface.ISheetFilterIsRunning() ) {
					makeFunctionFilterBtn();
				}
				else if( mFunctionAutoFilter.getVisibility() == View.VISIBLE ) {
					mFunctionAutoFilter.setVisibility(View.GONE);
				}
				
				if( !IsViewerMode() ) {
					CheckEditBarMenu();
				}
				break;
			}
			case 771:
			{
				// In function selection mode focus goes back to the formula bar.
				if( IsSelectionFunctionMode() )
				{
					mMainFunctionEditText.requestFocus();
				}
				break;
			}
			case 774:
			case 775:
			case 776:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				getCurrentSheetInfo();
				
				// After a protection change the IME is hidden when the sheet is now unprotected,
				// and the tab bar is rebuilt.
				if( nCallId == 776) {
					if( !IsProtectSheet() ) {
						onChangeImm(false);
					}
					m_oSheetbar.constructSheetbar();
				}
				
				break;
			}
			case 782:
			case 783:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				break;
			}
			
			case 789:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();

				break;
			}
			
			case 794:
			{
				// The filter button follows the engine's filter state.
				if ( mEvInterface.ISheetFilterIsRunning() ) {
					makeFunctionFilterBtn();
				}
				else {
					mFunctionAutoFilter.setVisibility(View.GONE);
				}
				break;
			}
			
			default:
				break;
		}
		
		// While the number keypad shows, its extra keys follow the refreshed format: accounting
		// format 3 gives (true, false), percent 6 gives (false, true), others (false, false).
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing()
				&& mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number)
		{
			if(m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0) {
				mSheetKeyManager.updateNumberKeypad(true, false);
			}
			else if(m_sFormatInfo.wFormat == 6) {
				mSheetKeyManager.updateNumberKeypad(false, true);
			}
			else {
				mSheetKeyManager.updateNumberKeypad(false, false);
			}
		}
		
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}

	@Override
	public void OnSheetFocus() {
		
		// Skipped during symbol insertion. The overlay's gravity follows the cell alignment:
		// horizontal 265, 266 and 267 pair with left, center and right gravity, vertical 269, 270
		// and 271 with top, center and bottom; other values leave it unchanged.
		if(!m_bIsProcessingSymbolInsert) {
			int nHAlign = m_sFormatInfo.wHorizontalAlignment;
			int nVAlign = m_sFormatInfo.wVerticalAlignment;
			
			switch(nHAlign) {
				case 265:
					if(nVAlign == 269)
						mCellInlineEdit.setGravity(Gravity.TOP | Gravity.LEFT);
					else if(nVAlign == 270)
						mCellInlineEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					else if(nVAlign == 271)
						mCellInlineEdit.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					break;
				case 266:
					if(nVAlign == 269)
						mCellInlineEdit.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					else if(nVAlign == 270)
						mCellInlineEdit.setGravity(Gravity.CENTER);
					else if(nVAlign == 271)
						mCellInlineEdit.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					break;
				case 267:
					if(nVAlign == 269)
						mCellInlineEdit.setGravity(Gravity.TOP | Gravity.RIGHT);
					else if(nVAlign == 270)
						mCellInlineEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					else if(nVAlign == 271)
						mCellInlineEdit.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					break;
				default:
					break;
			}
			
			// A pending 610 is removed before a new one is posted, so a burst of focus callbacks
			// runs the edit setup once.
			boolean hadTapMessage = mEventHandler.hasMessages(610);
			if(hadTapMessage) {
				mEventHandler.removeMessages(610);
			}
			
			Message msg = mEventHandler.obtainMessage();
			msg.what = 610;
			mEventHandler.sendMessage(msg);
		}
	}

	@Override
	public void OnSheetInputField(int EEV_SHEET_EDITOR_RESULT, int EV_SHEET_INPUTFIELD_RESULT) {
		// Only result 1 is handled. The caret goes to 0; inputfield results 1 and 6 hide the
		// overlay through 621 and return to mode 1, while others keep editing, or only hide the
		// IME during selection.
		if ( EEV_SHEET_EDITOR_RESULT == 1 ) {
			try {
				mMainFunctionEditText.setSelection(0,0);
			} catch (Exception e) {
				CMLog.e("SheetEditorActivity","Error occured : "+ e.getMessage());
			}
			
			Message msg = mEventHandler.obtainMessage();
			msg.what = 621;
			msg.arg1 = 8;
			msg.arg2 = EV_SHEET_INPUTFIELD_RESULT;
			if ( EV_SHEET_INPUTFIELD_RESULT == 1 ) {
				mEventHandler.sendMessage(msg);
				setEditMode( 1 );
			} else if ( EV_SHEET_INPUTFIELD_RESULT == 6 ) {
				mEventHandler.sendMessage(msg);
				setEditMode( 1 );
			} else {
				if(IsSelectionFunctionMode()) {
					onChangeImm(false);
				}
				else {
					setEditMode( 4 );
				}
			}
			getSheetBar().constructSheetbar();
		}
	}

	@Override
	public void OnSheetChart(int EV_SHEET_EDITOR_STATUS) {
		// -1 posts the surface chart toast. -2 posts the log axis toast only when the log Y
		// checkbox, found on the pad panel or in this layout, is checked.
		if ( EV_SHEET_EDITOR_STATUS == -1 ) { 
			Message msg = mEventHandler.obtainMessage();
			msg.what = 607;
			msg.arg1 = R.string.toastpopup_chart_surface;
			mEventHandler.sendMessage(msg);
		} else if( EV_SHEET_EDITOR_STATUS == -2 ){
			CheckBox logYAxisCheckBox;
			if( MyApplication.getIsPad() ) {
				logYAxisCheckBox = (CheckBox) getMainActionBar().getPanelMainPad().getTopPanel().findViewById(R.id.checkAxisYLog);

			} else {
				logYAxisCheckBox = (CheckBox)findViewById(R.id.checkAxisYLog);
			}
			
			if (logYAxisCheckBox.isChecked()) {
				Message msg = mEventHandler.obtainMessage();
				msg.what = 607;
				msg.arg1 = R.string.toastpopup_chart_logY_axis;
				mEventHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void OnSetNameBoxText(String str) {
	}
	@Override
	public String OnGetSystemTime(int nHour, int nMinute, double nSecond) {
		// Uses today with the given time and truncated seconds, formatted in the user's time
		// format. Example: 14, 5, 30.7 sets 14:05:30.
		Date date = new Date();
		date.setHours(nHour);
		date.setMinutes(nMinute);
		date.setSeconds((int)nSecond);
		
		strSystemTime = DateFormat.getTimeFormat(this).format(date).toString();
		
		return strSystemTime != null ? strSystemTime :  null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String OnGetSystemDate(int nYear, int nMonth, int nDay) {
		// java.util.Date counts years from 1900 and months from 0, hence the offsets; the result
		// uses the long date format of the device.
		Date date = new Date();
		date.setYear(nYear-1900);
		date.setMonth(nMonth-1);
		date.setDate(nDay);
		
		strSystemDate = DateFormat.getLongDateFormat(this).format(date).toString();
		
		return strSystemDate != null ? strSystemDate : null;
	}

	@Override
	public void OnSetDataRange(int row1, int col1, int row2, int col2) {
		// Builds an absolute reference from zero-based indexes. Example: rows 0 to 4, cols 0 to 2
		// on sheet S gives "=S!$A$1:$C$5". It reaches chartDataRangeEdit through message 609.
		String strChartDataRange = null;
		
		String strCol1 = makeColNumToColStr(col1);
		String strCol2 = makeColNumToColStr(col2);
		
		
		strChartDataRange = "=";
		strChartDataRange += m_sSheetInfo.szSheetName;
		strChartDataRange += "!$";
		strChartDataRange += strCol1;
		strChartDataRange += "$";
		strChartDataRange += Integer.toString(row1+1);
		strChartDataRange += ":$";
		strChartDataRange += strCol2;
		strChartDataRange += "$";
		strChartDataRange += Integer.toString(row2+1);
		
		Message msg = mEventHandler.obtainMessage();
		msg.what = 609;
		msg.obj = strChartDataRange;
		mEventHandler.sendMessage(msg);
	}
	
	// Converts a zero-based column index to its letter name (0 -> A, 26 -> AA).
	private String makeColNumToColStr(int nCol) {
		char nEndCol = '\0';
		StringBuffer strCol = new StringBuffer("");
		
		nEndCol = (char)((nCol % 26 )+ 65);
		strCol.append(nEndCol);
		
		// Each further letter comes from nCol/26-1 until that turns negative. Example: 27 gives
		// 'B', then 0 gives 'A', so "AB"; 701 gives 'Z', then 25 gives 'Z', then -1 stops, so
		// "ZZ".
		while( !((nCol = nCol / 26 - 1) < 0) ) {
			nEndCol = (char)((nCol % 26 )+ 65);
			strCol.insert(0, nEndCol);
		}
		
		return strCol.toString();
	}

	@Override
	public String OnGetFormulaFieldText() {
		// Reads the focused overlay or else the formula bar, and keeps the result as mCellText.
		if(mCellInlineEdit.isFocused()) {
			mCellText = mCellInlineEdit.getText().toString();
		}
		else
		{
			mCellText = mMainFunctionEditText.getText().toString();
		}
		return mCellText != null ? mCellText : null;
	}

    @Override
    public void OnSetFormulaFieldText(String text) {
        // On the main thread both editors are set directly and the internal flag stops the change
        // being echoed; other threads go through message 601. null clears both editors.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if(mMainFunctionEditText != null){
            	mbFormulaInputByInternalProcess = true;
                mCellText = text;	// 범위가 적용된 수식 저장 // selection range contents text
                if (mCellText == null) {
                    mMainFunctionEditText.setText("");
                    mCellInlineEdit.setText("");
                } else {
                    mMainFunctionEditText.setText(mCellText);
                    mCellInlineEdit.setText(mCellText);
                }
            }
        } else {
            Message msg = mEventHandler.obtainMessage();
            msg.what = 601;
            msg.obj = text;
            mEventHandler.sendMessage(msg);
        }
    }

    @Override
    public int[] OnGetFormulaFieldSelection() {
        // Returns the saved caret range as [start, end].
        int[] cellPostion = new int[] { mStartSelPosition, mEndSelPosition };
        return cellPostion;
    }

    @Override
    public void OnSetFormulaFieldSelection(int nStartPos, int nEndPos) {
        if (Looper.myLooper() == Looper.getMainLooper()) {

        	// Negative positions are clamped to 0 before storing.
        	int i = nEndPos < 0 ? 0 : nEndPos;
        	int j = nStartPos < 0 ? 0 : nStartPos;

            mStartSelPosition = j;
            mEndSelPosition = i;
            
    		try {
        		// The range is applied to the formula bar when it has focus or a range is being
        		// picked, else to a focused overlay; a range outside the text resets both ends to
        		// 0.
        		if( mMainFunctionEditText.isFocused() || IsSelectionFunctionMode()){
        			mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
        		}
        		else if(mCellInlineEdit.isFocused())
        			mCellInlineEdit.setSelection(mStartSelPosition, mEndSelPosition);
                } catch (IllegalAccessError e) {
                    mEndSelPosition = 0;
                    mStartSelPosition = 0;
                } catch (IndexOutOfBoundsException e) {
                    mEndSelPosition = 0;
                    mStartSelPosition = 0;
                }

        } else {
            // The requested positions are stored, clamped as above, before the message code is
            // posted.
            mStartSelPosition = nStartPos < 0 ? 0 : nStartPos;
            mEndSelPosition = nEndPos < 0 ? 0 : nEndPos;
            mEventHandler.sendEmptyMessage(602);
        }
    }

    @Override
    public void OnSetFormulaSelectionEnabled(int nEnabled) {
        // Any positive value enables formula selection; zero or negative disables it.
        if (0 < nEnabled) {
            m_bFormulaSelection = true;
        } else {
            m_bFormulaSelection = false;
        }
    }

    @Override
    public int[] OnGetSheetScrollIInfo() {
        // No scroll info is provided to the engine.
        return null;
    }

    @Override
    public void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int bHorizontal) {

    }

    @Override
    public void OnSheetAutoFilterContext(int[] a_aFilterRange,
            int[] a_aIndexRange, int[] a_aDataRange, int[] a_aStartRange) {
        // The context object is fetched once and then reused. Each array holds row1, col1, row2,
        // col2 in that order, so every array needs four elements.
        if (m_sAutoFilterContext == null) {
            m_sAutoFilterContext = mEvInterface.EV().getSheetAutoFilterContext();
        }

        m_sAutoFilterContext.tFilterRange.nRow1 = a_aFilterRange[0];
        m_sAutoFilterContext.tFilterRange.nCol1 = a_aFilterRange[1];
        m_sAutoFilterContext.tFilterRange.nRow2 = a_aFilterRange[2];
        m_sAutoFilterContext.tFilterRange.nCol2 = a_aFilterRange[3];

        m_sAutoFilterContext.tIndexRange.nRow1 = a_aIndexRange[0];
        m_sAutoFilterContext.tIndexRange.nCol1 = a_aIndexRange[1];
        m_sAutoFilterContext.tIndexRange.nRow2 = a_aIndexRange[2];
        m_sAutoFilterContext.tIndexRange.nCol2 = a_aIndexRange[3];

        m_sAutoFilterContext.tDataRange.nRow1 = a_aDataRange[0];
        m_sAutoFilterContext.tDataRange.nCol1 = a_aDataRange[1];
        m_sAutoFilterContext.tDataRange.nRow2 = a_aDataRange[2];
        m_sAutoFilterContext.tDataRange.nCol2 = a_aDataRange[3];

        m_sAutoFilterContext.tStartRange.nRow1 = a_aStartRange[0];
        m_sAutoFilterContext.tStartRange.nCol1 = a_aStartRange[1];
        m_sAutoFilterContext.tStartRange.nRow2 = a_aStartRange[2];
        m_sAutoFilterContext.tStartRange.nCol2 = a_aStartRange[3];
    }

    @Override
    public void OnSheetAutoFilterStatusChanged(int nAutoFilterResult) {

    }

    @Override
    public void OnSheetAutoFilterMenu(int nFocusedIndex, String[] filterObjArr, boolean[] bFixedItemArr, boolean[] bCheckedItemArr, int nCount, int[] nCellPos) {
        // Ignored on a broadcast slave and during gesture action modes 9, 12, 13 and 14.
        if (!isBroadcastSlave()) {
            int mActionMode = getScreenView().mGestureProc.getActionMode();
            if ( (mActionMode == 12) || (mActionMode == 13) ||
                 (mActionMode == 14) || (mActionMode == 9) ) {
                return;
            }

            // AutoFilter 가 실행되는 상태라면 Popup 갱신 시켜주자.
            if(mEvInterface != null && mEvInterface.ISheetFilterIsRunning() ) {
                getScreenView().OnSheetAutoFilterIndexCellRect(nCellPos);
                if (mAutofilterRange != null) mAutofilterRange = nCellPos.clone();
            }

            m_nTotalCount = nCount;
            m_sfilter_list_item = filterObjArr;
            // The engine's item array is changed in place: an "All" first item and empty items get
            // localized labels.
            if (m_sfilter_list_item != null) {
                for (int i=0; i<m_sfilter_list_item.length; i++) {
                    if (m_sfilter_list_item[i].equals("All") && i==0) {
                        m_sfilter_list_item[i] = getText(R.string.dm_print_all).toString();
                    } else if (m_sfilter_list_item[i].equals("")) {
                        m_sfilter_list_item[i] = getText(R.string.dm_empty_autofilter_field).toString();
                    }
                }
            }

            m_nFocusedIndex = nFocusedIndex;
            m_baFixedItem = bFixedItemArr;
            m_baCheckedItem = bCheckedItemArr;

            // The popup is queued only on an unprotected sheet; the data above is stored either
            // way.
            if(!IsProtectSheet()) {
                m_bFilterPopup = true;
                mEventHandler.sendEmptyMessage(608);
            }
        }

    }

    @Override
    public void OnSheetAutoFilterIndexCellRect(int[] a_aRect) {

        // AutoFilter 가 실행되는 상태라면 Popup 갱신 시켜주자.
        if(mEvInterface != null && mEvInterface.ISheetFilterIsRunning() ) {
            getScreenView().OnSheetAutoFilterIndexCellRect(a_aRect);
            if (mAutofilterRange != null) mAutofilterRange = a_aRect.clone();
        }
    }

    @Override
    public void OnSheetPivotTableInDocument(boolean bExistPivotTableInDocument, boolean bExistPivotTableInCurrentSheet, int nSheetIndex) {
        // All three values are stored; menus are locked only when the current sheet has a pivot
        // table.
        m_bExistPivotTableInDocument = bExistPivotTableInDocument;
        m_bExistPivotTableInCurrentSheet = bExistPivotTableInCurrentSheet;
        m_nPivotSheetIndex = nSheetIndex;

        if ( m_bExistPivotTableInCurrentSheet )
            mEventHandler.sendEmptyMessage(604);
    }

    @Override
    public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) {

        // Range rects are drawn only for a formula with ranges while editing or selecting;
        // otherwise the view clears them.
        if ( (GetFunctionStatus() && a_nCount != 0) &&(IsEditTextMode() || IsSelectionFunctionMode())) {
            getScreenView().OnSheetFormulaRangeRect(a_nCount, a_aRangeRect, a_aCurRect);
        } else {
            getScreenView().OnSheetFormulaRangeRect(0, null, null);
        }
    }

    @Override
    public void OnSheetAutoFilterStartStateCallBack(int nStart) {
        m_nAutoFilterStart = nStart;
    }

    @Override
    public void OnSheetEditBlock() {
        mbEditBlock = true;
    }

    @Override
    public void OnSheetDynamicLoading(int a_aProgress) {
        // 0 shows the progress dialog and 100 dismisses it; other values change nothing.
        if( a_aProgress==0 ){
            showDialog(36);
        }
        else if(a_aProgress==100){
            try {
                dismissDialog(36);
            } catch (Exception e) {
                CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
            }
        }
    }

    @Override
    public void OnSheetCircularReferenceWarning() {
        mEventHandler.sendEmptyMessage(606);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Activity Result
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of screens started here: 0 function chooser, 35 conditional format, 36 symbol,
        // 46 number format.
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
        //Function
        case 0:
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra(Intent.EXTRA_INTENT);
                if (bundle != null) {
                    String strTitle = bundle.getString("functionTitle");

                    // Starts the formula with the chosen name and an open parenthesis, caret at
                    // its end. Example: SUM gives "=SUM(" with the caret at 5.
                    String strFunction = "=" + strTitle + "(";
                    int idx = strFunction.length();

                    // focus 함수 입력 필드로 이동.
                    mMainFunctionEditText.requestFocus();

                    mEvInterface.ISheetFocus();

                    mEndSelPosition = idx;
                    mStartSelPosition = idx;

                    // Mode 16 is set before setText so onTextChanged, which switches to mode 4
                    // unless IsSelectionFunctionMode, keeps selection mode.
                    setEditMode(16);

                    // 함수 스트링 삽입 (현재는 함수명과 "("만)
                    mMainFunctionEditText.setText(strFunction);
                    try {
                        // 함수 문자열 삽입 후 커서 위치 조정
                        mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                    } catch (Exception e) {
                        CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage());
                    }
                    mCellText = strFunction;
                }
            }
            break;
        case 35:
            if (resultCode == RESULT_OK) {
                final int nType = data.getIntExtra("key_type", -1);
                final int nIndex = data.getIntExtra("key_index", -1);
                int nValue = -1;
                if(data.hasExtra("key_value")) {
                    nValue = data.getIntExtra("key_value", -1);
                }
                // The value is sent as decimal characters. Example: no key_value gives "-1", two
                // characters.
                String stCFValue = Integer.toString(nValue);
                char[] szCFValue = stCFValue.toCharArray();
                // An unknown type and index pair is logged and nothing is sent.
                int nCFType = getCFEventType(nType, nIndex);
                if( nCFType == -1 ) {
                    CMLog.e("SheetEditorActivity", "See SheetCFActivity, nType : " + nType + " , nIndex : " + nIndex + " , nValue : " + nValue);
                    break;
                }
                mEvInterface.ISheetEditCF(m_sCellInfo.tActiveRange, nCFType, 0, szCFValue.length, szCFValue);
            }
            break;
        case 36:
            if (resultCode == RESULT_OK) {
                int wCod = data.getIntExtra("wCode", 0);
                // The chosen code point becomes the inserted string.
                char[] cCod = Character.toChars(wCod);
                String symbol = new String(cCod);

                if (!symbol.equals("")) {
                    m_bIsProcessingSymbolInsert = true;

                    // 수식 입력 문자열 모드인 경우
                    if( getScreenView().GetObjCtrlType() == 1 ) {
                        mCellText += symbol;
                        mEvInterface.ISheetFocus();
                        mMainFunctionEditText.setText(mCellText);

                        mEvInterface.ISheetInputField(6);
                    }
                    else	// 텍스트 입력 모드 인 경우
                    if (IsSheetTextBox()) {
                        String strText = mEvInterface.ISheetGetTextBoxText();

                        if (strText == null) {
                            mEvInterface.ISheetSetTextboxText(symbol, 2);
                        } else {
                            mEvInterface.ISheetSetTextboxText(strText + symbol,
                                    strText.length() + 2);
                        }

                        if(getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown())
                            getMainActionBar().getPanelMain().hidePanel();
                        if(isShowMemo())
                            HideMemo();
                    }

                    m_bIsProcessingSymbolInsert = false;
                } // end if (!symbol.equals("")){
            }
            break;
        case 46:
            if (resultCode == RESULT_OK) {
                CMLog.e("sheetdev", "MSG_RESULT_SHEET_CELLFORMAT_ACTIVITY RESULt_OK");
                int type = data.getIntExtra("type", 0);
                // The number format result updates the cell number panel of the pad or phone
                // layout.
                if (MyApplication.getIsPad()) {
                    mMainActionBar.getPanelMainPad().getCellNumber().updateUI(type);
                } else {
                    mMainActionBar.getPanelMain().getCellNumber().updateUI(type);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * @brief SheetCFActivity에서 받은 값을 엔진에서 필요한 값으로 변환한다.
     * @param nType         type값. 구분되어지는 키 값(색조, 데이터막대, 아이콘...)
     * @param nIndex        보통 구체적으로 서브 메뉴의 인덱스 값
     * @return              엔진에서 지원하는 CF타입에 대한 int값
     */
    private int getCFEventType(int nType, int nIndex) {
        // Maps the screen's type and index to the engine type as type*4+index. Types 0 to 2 take
        // index 0 to 3, type 3 index 0 to 2, type 4 always 15, anything else -1. Example: type 2,
        // index 1 gives 9.
        int nCFEngineType = -1;
        switch(nType) {
        case -1:
            break;
        case 0:     // 데이터 막대
            switch(nIndex) {
            case 0:
                nCFEngineType = 0;
                break;
            case 1:
                nCFEngineType = 1;
                break;
            case 2:
                nCFEngineType = 2;
                break;
            case 3:
                nCFEngineType = 3;
                break;
            }
            break;
        case 1:     // 색조
            switch(nIndex) {
            case 0:
                nCFEngineType = 4;
                break;
            case 1:
                nCFEngineType = 5;
                break;
            case 2:
                nCFEngineType = 6;
                break;
            case 3:
                nCFEngineType = 7;
                break;
            }
            break;
        case 2:     // 아이콘 집합
            switch(nIndex) {
            case 0:
                nCFEngineType = 8;
                break;
            case 1:
                nCFEngineType = 9;
                break;
            case 2:
                nCFEngineType = 10;
                break;
            case 3:
                nCFEngineType = 11;
                break;
            }
            break;
        case 3:     // 셀 강조 규칙
            switch(nIndex) {
            case 0:
                nCFEngineType = 12;
                break;
            case 1:
                nCFEngineType = 13;
                break;
            case 2:
                nCFEngineType = 14;
                break;
            }
            break;
        case 4:     // 조건부 서식 규칙 지우기
            nCFEngineType = 15;
            break;
        }

        return nCFEngineType;
    }

    public void afterMoveSheet() {
        // Menus follow the new sheet's protection and the document's password state.
        if (!IsProtectSheet() && !getMainActionBar().isPasswordDocument())
            getMainActionBar().sheetUnProtect();
        else
            getMainActionBar().sheetProtect();
    }

    @Override
    public void onBackPressed() {
        // Back first ends chart range selection: the range change is confirmed, the bars restored
        // and the tab bar shown.
        if (m_bChartDataRangeRunning) {
            mActionTitleBar.hide();

            chartDataRangeLinear.setVisibility(View.GONE);
            if (mMainActionBar != null) {
                mMainActionBar.show();
            }
            mEvInterface.IChartChangeDataRange(true);
            mEvInterface.IChartChangeDataRangeEnd();

            m_bChartDataRangeRunning = false;
            getMainActionBar().updateMainActionBar();

            getSheetBar().show(true);
        } else {

            if (mSheetKeyManager.isMenuSelected()) {
                mSheetKeyManager.setMenuSelected(false);
            }

            if (isChangeKeypad()) {
                setChangeKeypad(false);
            }

            // With the sheet keypad showing, Back hides it and restores the chrome; a formula in
            // the bar is then cancelled with code 1.
            if ((mSheetKeyManager != null) && mSheetKeyManager.isShowing()) {
                mSheetKeyManager.requestHide(mMainFunctionEditText);
                getMainActionBar().show();
                mSheetFunctionMenu.setVisibility(View.GONE);
                m_oSheetbar.show(true);
                if (GetFunctionStatus()) {
                    setEditMode(1);
                    mDefEditText .requestFocus();
                    mCellText = mMainFunctionEditText.getText().toString();
                    mEvInterface.ISheetInputField(1);
                    mSheetCell.setVisibility(View.GONE);
                    if ((m_oSheetbar != null) && (m_oSheetbar.getAddSheetBtn() != null))
                        m_oSheetbar.getAddSheetBtn().setEnabled(true);
                    mFunctionSaveOkButton .setVisibility(View.GONE);
                    mFunctionSaveButton .setVisibility(View.VISIBLE);
                    allMenuEnableforNormalMode();
                    mEventHandler.sendEmptyMessage(256);
                    m_oSheetbar.constructSheetbar();
                }
            } else {
                if (isChangeKeypad()) {
                    setChangeKeypad(false);
                }

                // Otherwise Back closes one thing in order: main panel, inline popup, memo,
                // replace bar, text box editor, then edit mode.
                if(getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown()) {
                    getMainActionBar().getPanelMain().hidePanel();
                } else if (!getMainActionBar().dismissInlinePopupMenu()) {

                    if(isShowMemo()) {
                        HideMemo();
                    } else if (ReplaceBarClose()) {
                        getMainActionBar().show();
                    } else {

                        if (IsEditInTextboxMode()) {
                            SheetInputTextboxText();
                            SheetTextboxHide();
                        } else {
                            // Leaving edit mode commits with code 0 and restores the normal chrome
                            // and menus.
                            if (IsEditTextMode() || (GetFunctionStatus() && mMainFunctionEditText.hasFocus()) || IsSelectionFunctionMode()) {
                                // Sheet 입력모드 종료 처리
                                setEditMode(1);
                                mDefEditText .requestFocus();
                                mCellText = mMainFunctionEditText.getText().toString();
                                mEvInterface.ISheetInputField(0);
                                mSheetCell.setVisibility(View.GONE);
                                if ((m_oSheetbar != null) && (m_oSheetbar.getAddSheetBtn() != null))
                                    m_oSheetbar.getAddSheetBtn().setEnabled(true);
                                getMainActionBar().show();
                                m_oSheetbar.show(true);
                                mSheetFunctionMenu.setVisibility(View.GONE);
                                mFunctionSaveOkButton .setVisibility(View.GONE);
                                mFunctionSaveButton .setVisibility(View.VISIBLE);
                                allMenuEnableforNormalMode();
                                mEventHandler.sendEmptyMessage(256);
                            } else {
                                if (!IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet()) {
                                    allMenuEnableforNormalMode();
                                }

                                // With nothing left open, Back leaves tab edit mode or finally
                                // goes to the base class.
                                if ( m_oSheetbar.IsSheetTabEditMode() ) {
                                    m_oSheetbar.constructSheetbar();
                                } else {
                                    super.onBackPressed();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * DISABLED 필요한 모든 상태
     */
    public void DisableCurrentSheetStatus() {
        // With the search bar open only its field is focused; otherwise any edit, selection or
        // text box state is cancelled with code 1 and the overlay hidden.
        if (isShowSearchBar()) {
            getFindEditText().requestFocus();
        } else if (IsEditTextMode() || IsSelectionFunctionMode() || IsEditInTextboxMode()) {
            if (IsEditInTextboxMode()) {
                SheetTextboxHide();
            }
            setEditMode(1);
            mView.requestFocus();
            mEvInterface.ISheetInputField(1);
            mSheetCell.setVisibility(View.GONE);
        }
    }

    public boolean IsCanMergeCell() {
        // Sets the merge label and flag: merged selections can always be split; unmerged ones can
        // merge only with a cell selected that is not single.
        boolean isSingleCell = IsSingleCell();
        boolean isCellSelected = IsCellSelected();

        if ( IsMergeCells() ) {
            m_bSheetFormatMerge = true;
            m_strSheetFormatMerge = getString(R.string.dm_split_cells);
        } else {
            m_strSheetFormatMerge = getString(R.string.dm_merge_cells);
            if (isSingleCell == false && isCellSelected == true) {
                m_bSheetFormatMerge = true;
            } else {
                m_bSheetFormatMerge = false;
            }
        }
        return m_bSheetFormatMerge;
    }

    public boolean IsA1Selected() {
        // Fetches fresh cell info into a local without updating the cached field.
        EV.SHEET_CELL_INFO m_sCellInfo = mEvInterface.IGetCellInfo();
        return ( (m_sCellInfo.tActiveRange.nRow1 == 0 ) && (m_sCellInfo.tActiveRange.nCol1 == 0 ));
    }

    public boolean IsCanSort() {
        // Sorting needs a non-empty, multi-cell selection of type 512 on an editable sheet without
        // a pivot table.
        return !IsEmptyCell() && IsCellSelected() && !IsSingleCell() && !IsProtectSheet() && !IsPivotTableInSheet()
                && (mEvInterface.IGetCellType() == 512);
    }

    private void allMenuDisableforFunctionMode() {
        // Disables the action bar groups and the function button; each is touched only when its
        // state differs.
        if (getMainActionBar().getActionBarInsert().isEnabled())
            getMainActionBar().getActionBarInsert().setEnabled(false);
        if (getMainActionBar().getActionBarProperty().isEnabled())
            getMainActionBar().getActionBarProperty().setEnabled(false);
        if (getMainActionBar().getActionBarMenu().isEnabled())
            getMainActionBar().getActionBarMenu().setEnabled(false);
        if (getMainActionBar().getActionBarDraw().isEnabled())
            getMainActionBar().getActionBarDraw().setEnabled(false);
        if (mFunctionButton.isEnabled()) {
            mFunctionButton.setEnabled(false);
        }
    }

	/**
	 * 일반 모드로 돌아올 때 비활성화된 메뉴를 모두 활성화한다.
	 */
	private void allMenuEnableforNormalMode() {

		// Enables the action bar groups and the function button again, touching only those that
		// are disabled.
		if (!getMainActionBar().getActionBarInsert().isEnabled())
			getMainActionBar().getActionBarInsert().setEnabled(true);
		if (!getMainActionBar().getActionBarProperty().isEnabled())
			getMainActionBar().getActionBarProperty().setEnabled(true);
		if (!getMainActionBar().getActionBarMenu().isEnabled())
			getMainActionBar().getActionBarMenu().setEnabled(true);
		if (!getMainActionBar().getActionBarDraw().isEnabled())
			getMainActionBar().getActionBarDraw().setEnabled(true);
		if (!mFunctionButton.isEnabled())
			mFunctionButton.setEnabled(true);
	}

	// formula 편집시 저장 및 편집 기능을 제한하기 위해서.
	public void menuDisable(){
		// Disables the function and save buttons and the formula bar; save-ok stays as it is
		// during formula range selection.
		boolean bUseFunction = false;

		if(isFormulaSelection() == false)
		{
			mFunctionSaveOkButton.setEnabled(false);
		}

		mFunctionButton.setEnabled(bUseFunction);
		mFunctionSaveButton.setEnabled(bUseFunction);

		mMainFunctionEditText.setEnabled(bUseFunction);
	}

	// 편집 상태로 돌아올 때 다시 풀려야 할 기능들.
	public void menuEnable(){
		// Re-enables the bar and both save buttons; the function button only for a single cell.
		boolean bUseFunction = false;

		bUseFunction = IsSingleCell();
		mFunctionButton.setEnabled(bUseFunction);
		{
			mFunctionSaveButton.setEnabled(true);
			mFunctionSaveOkButton.setEnabled(true);
		}
		mMainFunctionEditText.setEnabled( true );
	}

	@Override
	public int ActivityMsgProc(int nMsgType, int nParam1, int nParam2, int nParam3, int nParam4, Object oParam)
	{
		// While the search bar is open every message is treated as handled.
		if(isShowSearchBar())
		{
			return 1;
		}

		switch (nMsgType)
		{

		case 4:
			// From view mode or function selection, the mode becomes 16 or 2 and the HID action is
			// forwarded.
			if ((m_nEditMode & 0x01) != 0 || IsSelectionFunctionMode())
			{
				if (IsSelectionFunctionMode()) {
					setEditMode(16);
				} else {
					setEditMode(2);
				}

				mEvInterface.IHIDAction(4, nParam1, nParam2, 0, nParam3, nParam4);
			}
			break;
		case 3:
			// Outside formula editing the mode returns to 1 and the keypad swap clears, unless
			// action mode 15, viewer mode, the title bar or action mode 11 stops it.
			if(GetFunctionStatus() == false)
			{
				if(getScreenView().mGestureProc.getActionMode() == 15)
					break;

				if(!IsViewerMode() && getActionTitlebar().isShow() == false && getScreenView().getActionMode() != 11)
				{
					setEditMode(1);
					setChangeKeypad( false );
				}
			}

			if( IsProtectSheet() || IsPivotTableInSheet() )
			{
				// 문서보안이 걸린 경우나 pivottable 인 경우에는 입력을 막는다.
				if(isFormulaSelection() == false){
					getSheetKeypad().requestHide( getFunctionEdit() );
				}
			}

			mSheetCell.setVisibility(View.GONE);
			// With the sheet keypad on screen focus only moves to mDefEditText; otherwise the base
			// class handles the message.
			if( getSheetKeypad().isShowing() )
			{
				mDefEditText.requestFocus();
			}
			else
				super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, oParam);
			break;
		case 1:
		{
			// Returns 0 when a replace bar was closed or a chart range is being picked.
			if (ReplaceBarClose() || m_bChartDataRangeRunning)
			{
				return 0;
			}

			// When editing is allowed, normal mode opens the keypad and overlay, and selection
			// mode with the text box bit opens the text box editor.
			if(!setErrMsg(0))
			{
				if (getScreenView().getActionMode() != 15)
				{
					if (!IsSelectionFunctionMode())
					{
						mFunctionButton.setEnabled(true);
						onShowKeypad();
						makeCellEdit(false);
					}
					else {
						if ( IsEditInTextboxMode() )
						{
							makeTextboxEdit(true);

							if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
								m_oSheetbar.show(false);
								moveTextboxInlineEdit();
							}
						}
					}
				}
			}
			break;
		}
		case 15:
			ShowMemo();
			break;
		case 18:
			OnInsertDeleteCell(0);
			break;
		case 19:
			OnFormatHeight();
			break;
		case 20:
			OnFormatWidth();
			break;
		case 21:
			mEvInterface.ISheetSetRowColSize(1, 0, 1);
			break;
		case 22:
			mEvInterface.ISheetSetRowColSize(0, 0, 1);
			break;
		case 23:
			OnEVSheetFuction(781, 1, 0);
			break;
		case 24:
			OnEVSheetFuction(780, 0, 0);
			break;
		case 25:
			OnEVSheetFuction(791, 0, 0);
			break;
		case 29:
			OnEVSheetFuction(791, 0, 0);
			break;
		case 30:
			DlgFactory.getInstance().createCellEventDlg(this, 18).setEventHandler(mEventHandler).show();
			break;
		case 35:
			OnEVSheetFuction(781, 1, 1);
			break;
		case 36:
			OnEVSheetFuction(780, 0, 1);
			break;
		case 41:
			// Parameter 69 is treated as handled; others go to the base class.
			if (nParam1 == 69) {
				break;
			}else{
				return super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, oParam);
			}
		case 46:
			OnSheetHyperlinkClick((EV.SHEET_HYPERLINK_INFO) oParam);
			break;
		case 50:
			OnSheetCFClick();
			break;
		case 51:
			OnSheetEditTextBox();
			break;
		case 56:
			OnChartDataRange();
			mEvInterface.IChartChangeDataRange(false);
			mMainActionBar.hide();
			break;
		default:
			// For certain object control types outside text box and tab edit mode the keypad and
			// IME are hidden before base handling.
			if( !IsEditInTextboxMode() &&		// 텍스트 박스 모드가 아니면서
				m_oSheetbar != null &&
				!m_oSheetbar.IsSheetTabEditMode() &&
				(getScreenView().mGestureProc.GetObjCtrlType() == 6 ||
				 getScreenView().mGestureProc.GetObjCtrlType() == 8 ||
				 getScreenView().mGestureProc.GetObjCtrlType() == 5 ||
				 getScreenView().mGestureProc.GetObjCtrlType() == 15 ))
			{
				if( mSheetKeyManager != null && mSheetKeyManager.isShowing())
				{
					mSheetKeyManager.requestHide(mMainFunctionEditText);
				}
				onChangeImm(false);
			}
			return super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, oParam);
		}

		return 1;
	}

	private void OnChartDataRange()
	{
         // Enters chart range mode: the title bar shows the range action, the range bar appears
         // and is filled with the chart's current range.
         m_bChartDataRangeRunning   = true;
         mMainActionBar.hide();
         mActionTitleBar.setEvent(260);
         mActionTitleBar.setTitle(R.string.dm_chart_data_range);
         mActionTitleBar.setButtonImage2(R.drawable.title_ico_group_normal, R.drawable.title_ico_group_pressed, R.drawable.title_ico_group_disabled);
         mActionTitleBar.show();

         chartDataRangeLinear.setVisibility(View.VISIBLE);

         EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEvInterface.IGetAllChartInfo();
         OnSetDataRange(m_sChartInfo.tRange.nRow1, m_sChartInfo.tRange.nCol1, m_sChartInfo.tRange.nRow2, m_sChartInfo.tRange.nCol2);

         getSheetBar().show(false);
	}

	@Override
	public void OnActionBarEvent(int eEventType) {
		switch( eEventType ) {
		// Event 261 leaves chart range mode, clears the field and tells the engine the range
		// change ended.
		case 261:
			mActionTitleBar.hide();

			chartDataRangeLinear.setVisibility(View.GONE);
			chartDataRangeEdit.setText(null);
			if(mMainActionBar != null)
				mMainActionBar.show();

			mEvInterface.IChartChangeDataRangeEnd();

			m_bChartDataRangeRunning = false;

			getSheetBar().show(true);
			break;
		default:
			super.OnActionBarEvent(eEventType);
			break;
		}
	}

	private void OnSheetHyperlinkClick(EV.SHEET_HYPERLINK_INFO hyperLinkInfo) {
		// The text before the first '!' names the target sheet. Its 1-based index is searched, a
		// later duplicate name wins, an unknown name is logged, and the page moves only when it
		// differs from the current one.
		int MoveIndex = -1;
		String sheetName;
		String[] sheetInfo = hyperLinkInfo.szHyperLink.split("!");

		sheetName = sheetInfo[0];

		// 문서에 해당 시트가 있는지 검사한다.
		String[] pPageList = mEvInterface.IGetSheetNameList();

		if (pPageList != null && pPageList[0] != null )
		{
			for (int i = 0; i < pPageList.length; ++i) {
				if (pPageList[i].equals(sheetName)) {
					MoveIndex = i + 1;
				}
			}

			if (MoveIndex == -1) {
				CMLog.w("SheetEditorActivity","sheet move fail, sheet name [" + sheetName + "] is not exist");
				return;
			}

			// 현재 시트와 이동할 시트가 다를 경우만 이동한다.
			if (MoveIndex != mEvInterface.IGetCurrentSheetIndex() + 1) {
				mEvInterface.IMovePage(6, MoveIndex);
			}

		} else {
			return;
		}
	}

	@Override
	public void SheetInputTextboxText()
	{
		// Sends the editor text with its length and turns off engine text box editing.
		String str = mTextboxInlineEdit.getText().toString();
		int len = str.length();

		if(len == 0)
			str = "";

		mEvInterface.ISheetSetTextboxText(str, len);

		mEvInterface.ISheetSetTextboxEditMode(0);
	}

	@Override
	public void SheetTextboxHide()
	{
		// Closes text box editing in order: menus back, IME hidden, mode 1, editor cleared, focus
		// parked, container hidden, engine editing off, tab bar shown.
		allMenuEnableforNormalMode();
		onChangeImm(false);
		setEditMode(1);

		mTextboxInlineEdit.getText().clear();

		mDefEditText.requestFocus();

		mSheetTextbox.setVisibility(View.GONE);
		mEvInterface.ISheetSetTextboxEditMode(0);

		m_oSheetbar.show(true);
	}

	public void	makeTextboxEdit(Boolean isTextbox) {
		// Skipped for object control type 31. Otherwise the editor is styled, engine editing
		// turned on, mode 64 set, and the IME shown 300 ms later once the editor has focus.
		if(getScreenView().GetObjCtrlType() != 31)
		{

			TextboxInlineEditStyle();
			if(isTextbox){
				mEvInterface.ISheetSetTextboxEditMode(1);
				mEvInterface.IReDraw();
				setEditMode(64);
				getMainActionBar().changeUndoRedoLayout();
				mTextboxInlineEdit.requestFocus();
				// 키패드는 잠시 후에 띄운다.
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    onChangeImm(true);
	                }
	            }, 300L);

				DisableFuncFormatText();
			}
		}
	}

	public void	TextboxInlineEditStyle()
	{
		if(mTextboxInlineEdit != null){
			try{
				m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();

				// Paint flags are reset first so flags from the last text box do not carry over.
				mTextboxInlineEdit.setPaintFlags(0);
				mTextboxInlineEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});

				mTextboxInlineEdit.setImeOptions(mTextboxInlineEdit.getImeOptions());

				EV.FONT_INFO fontAtt = mEvInterface.IGetFontAttInfo_Editor();

				int objFontSize = fontAtt.nFSize;
				int objFontColor = fontAtt.nFColor;

				// A zero color becomes opaque black.
				if(objFontColor == 0)
					objFontColor = 0xff000000;

				int objFontAttr = fontAtt.nFontAtt;

				// Italic
				if((objFontAttr & 0x200) != 0)
					mTextboxInlineEdit.setTypeface(mTextboxInlineEdit.getTypeface(), Typeface.ITALIC);
				else
					mTextboxInlineEdit.setTypeface(null, Typeface.NORMAL);

				// Strong
				if((objFontAttr & 0x400) != 0)
					mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

				// Underline
				if((objFontAttr & 0x100) != 0)
					mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				// Strike
				if((objFontAttr & 0x80) != 0)
					mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);

				// color
				mTextboxInlineEdit.setTextColor(objFontColor);

				// Size is scaled by nZoomRatio/100 in integer steps, then by screen density.
				// Example: size 200 with nZoomRatio 300 gives 200*20*3*200/144000 = 16, then 8 at
				// density 2, plus 1 gives 9.
				int nZoomRatio = mEvInterface.IGetConfig().nZoomRatio / 100;
				int nFontSize = objFontSize * 20 * nZoomRatio * 200 / 144000;

				// 화면 density 를 반영해 글꼴 크기를 보정한다.
				nFontSize = (int) (nFontSize / getResources().getDisplayMetrics().density) + 1;

				mTextboxInlineEdit.setTextSize(nFontSize);

				int objFillColor = 0xffffffff;

				mTextboxInlineEdit.setBackgroundColor(objFillColor);
				makeTextboxRect();
			}catch (NullPointerException e)
			{
				CMLog.w("SheetEditorActivity","NullPointerException");
				e.printStackTrace();
			}
		}
	}

	public void	makeTextboxRect()
	{
		// The engine rect is left, top, right, bottom. Example: (100, 50, 300, 150) gives margins
		// 104 and 53 and a 192 by 92 editor.
		LinearLayout.LayoutParams textboxParam = (android.widget.LinearLayout.LayoutParams) mTextboxInlineEdit.getLayoutParams();

		int nRect[] = new int[4];
		mEvInterface.IGetSheetTextboxRectInfo(nRect);
		setTextboxTextAlign();
		textboxParam.setMargins(nRect[0]+4, nRect[1]+3, 0, 0);
		mTextboxInlineEdit.setPadding(10, 0, 0, 1);

		int canvasHeight = nRect[3] - nRect[1] - 8;
		int canvasWidth = nRect[2] - nRect[0] - 8;
		mTextboxInlineEdit.setWidth(canvasWidth);
		mTextboxInlineEdit.setHeight(canvasHeight);
		mTextboxInlineEdit.setSingleLine(false);
		mTextboxInlineEdit.setLayoutParams(textboxParam);
		mTextboxInlineEdit.setBackgroundColor(Color.TRANSPARENT);
	}

	private void moveTextboxInlineEdit(){

		// Moves only during text box editing; the container shows after the delay only if the
		// editor still has focus.
		if( IsEditInTextboxMode() )
		{
			m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();

			makeTextboxRect();

			mTextboxInlineEdit.requestFocus();
			// 포커스가 유지되면 잠시 후 텍스트박스 영역을 보여준다.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(mTextboxInlineEdit.isFocused())
	            		mSheetTextbox.setVisibility(View.VISIBLE);
	            }
	        }, getDelayTime());
			mSheetSubTextbox.invalidate();
		}
	}

	public void	setTextboxTextAlign(){

		// Horizontal 1 is right, 2 center, others left; vertical 5 is center, 6 bottom, others
		// top; the horizontal bits are kept when the vertical ones are added.
		EV.SET_PARAATT_INFO paraAtt_info = mEvInterface.IGetParaAttInfo_Editor();

		switch(paraAtt_info.nHAlignType){
			case 0:
				mTextboxInlineEdit.setGravity(Gravity.LEFT);
				break;
			case 1:
				mTextboxInlineEdit.setGravity(Gravity.RIGHT);
				break;
			case 2:
				mTextboxInlineEdit.setGravity(Gravity.CENTER_HORIZONTAL);
				break;
			case 3:
				mTextboxInlineEdit.setGravity(Gravity.LEFT);
				break;
			default:
				mTextboxInlineEdit.setGravity(Gravity.LEFT);
		}

		int gTextbox = mTextboxInlineEdit.getGravity();

		switch(paraAtt_info.nVAlignType){
			case 4:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.TOP);
				break;
			case 5:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.CENTER);
				break;
			case 6:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.BOTTOM);
				break;
			default:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.TOP);
		}

	}

	public void EnableFuncFormatText()
	{
		// The bar's left padding becomes the label width so the text starts after the label.
		ViewGroup.LayoutParams layoutParams = mFuncCellFormat.getLayoutParams();
		int textWidth = layoutParams.width;

		mFuncCellFormat.setVisibility(View.VISIBLE);
		mMainFunctionEditText.setPadding(textWidth, 0, 6, 0);
	}

	public void DisableFuncFormatText()
	{
		// Hides the label and restores the bar's default padding.
		mFuncCellFormat.setVisibility(View.GONE);
		mMainFunctionEditText.setPadding(23, 0, 6, 0);
	}

	public void setFuncFormatText() {
		// Accounting takes priority over percent; other formats leave the label text unchanged.
		if(m_sFormatInfo.wAccounting > 0)
			mFuncCellFormat.setText(R.string.dm_sheet_keypad_currency);
		else if(m_sFormatInfo.wFormat == 6)
			mFuncCellFormat.setText("" + '%');
	}

	public void setInlineCellFormatText(){
		// Accounting puts the currency label before the value and percent adds '%' after. Example:
		// "12" shows as "12%".
		if(m_sFormatInfo.wAccounting > 0){
			mCellInlineEdit.setText(getText(R.string.dm_sheet_keypad_currency)+mMainFunctionEditText.getText().toString());
		}
		else if(m_sFormatInfo.wFormat == 6){
			mCellInlineEdit.setText(mMainFunctionEditText.getText().toString()+'%');
		}
	}

	protected void makeCellEdit(Boolean isCell) {
		// Runs only when no formula range is being picked and the function menu is on screen; the
		// overlay shows through message 710 after the layout settles.
		if(!isFormulaSelection() && mSheetFunctionMenu.getVisibility() != View.GONE )
		{
			if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
				m_oSheetbar.getAddSheetBtn().setEnabled(false);

			cellInlineEditStyle();
			if(m_sFormatInfo.wAccounting > 0 || m_sFormatInfo.wFormat == 6){
				EnableFuncFormatText();
				setFuncFormatText();
				setInlineCellFormatText();
			}
			else{
				DisableFuncFormatText();
				mCellInlineEdit.setText(mCellText);
			}

			mMainFunctionEditText.requestFocus();

			// 레이아웃 갱신 후 키패드를 띄우도록 지연시킨다.
			mEventHandler.sendEmptyMessageDelayed(710, getDelayTime());
		}
	}

	protected void	cellInlineEditStyle()
	{
		// Returns early until cell info has been fetched once, then reads it fresh and copies the
		// cell's font style, colors and size onto the overlay.
		if(m_sCellInfo == null || mCellInlineEdit == null)
			return;

		try{
			m_sCellInfo = mEvInterface.IGetCellInfo();
			mCellInlineEdit.setPaintFlags(0);				// set paint flag to default
			mCellInlineEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});

			mCellInlineEdit.setImeOptions(mCellInlineEdit.getImeOptions());

			if (m_sFormatInfo.bItalic > 0)				// italic
				mCellInlineEdit.setTypeface(mCellInlineEdit.getTypeface(), Typeface.ITALIC);
			else if (m_sFormatInfo.bItalic == 0)
				mCellInlineEdit.setTypeface(null, Typeface.NORMAL);

			if (m_sFormatInfo.bBold > 0)				// strong
				mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			if (m_sFormatInfo.bUnderLine > 0)				// underline
				mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			if (m_sFormatInfo.bStrikeout > 0)				// strikeout
				mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);

			mCellInlineEdit.setTextColor(m_sFormatInfo.dwFontColor);		// text color

			// A zero fill color is drawn white.
			if(m_sFormatInfo.dwFillColor == 0)				// fill color
				mCellInlineEdit.setBackgroundColor(0xffffffff);
			else
				mCellInlineEdit.setBackgroundColor(m_sFormatInfo.dwFillColor);

			makeCellRect();
			SetCellLocation();
			mCellInlineEdit.setPadding(5, 0, 0, 1);
		}catch (NullPointerException e)
		{
			CMLog.w("SheetEditorActivity","NullPointerException");
			e.printStackTrace();
		}
	}

    /**
     * Sizes the overlay to the active cell. Example: font size 11 with nZoomRatio 10000 gives
     * 11*20*100*200/144000 = 30, 15 at density 2, plus 1 gives 16; a height of 40 then allows 2
     * lines.
     */
    protected void makeCellRect() {

        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int fontSize = mEvInterface.IGetConfig().nZoomRatio / 100;

        @SuppressWarnings("deprecation")
        int nRatio6 = (int)(((m_sFormatInfo.nFontSize * 20 * fontSize) * 200) / 144000 / this.getResources().getDisplayMetrics().density);
        nRatio6 += 1;

        mCellInlineEdit.setTextSize(nRatio6);
        int width = m_sCellInfo.tActiveRange.nRight - m_sCellInfo.tActiveRange.nLeft + 2;
        int height = m_sCellInfo.tActiveRange.nBottom - m_sCellInfo.tActiveRange.nTop + 5;

        // 글자수가 적을때는 activeRange 역할을 하는것이 EditText , 글자수가 기창보다 넘어 갈 때는 cellrange가 역할을 한다.
        if (m_sCellInfo.tEditTextRange.nRight > m_sCellInfo.tActiveRange.nRight) {
            width = m_sCellInfo.tEditTextRange.nRight - m_sCellInfo.tEditTextRange.nLeft + 2;
        }

        // Negative sizes become 0, and the width may grow only to the screen's right edge.
        if (width < 0) width = 0;
        if (height < 0) height = 0;
        mCellInlineEdit.setMaxHeight(height);
        mCellInlineEdit.setMaxWidth((int)(display.getWidth() - m_sCellInfo.tActiveRange.nLeft + 2));
        mCellInlineEdit.setWidth(width);
        mCellInlineEdit.setHeight(height);
        mCellInlineEdit.setSingleLine(false);
        int maxlines = height/(nRatio6 + (fontSize / 1000));
        mCellInlineEdit.setMaxLines(maxlines <= 0 ? 1: maxlines);
        mCellInlineEdit.setVisibility(View.VISIBLE);

    }

    private void moveCellInlineEdit() {
        // Repositions only while the function menu is shown, no range is being picked and an
        // editor has focus; the overlay shows after the delay only if focus remains.
        if (mSheetFunctionMenu.getVisibility() != View.GONE && (isFormulaSelection() == false) && (mCellInlineEdit.isFocused() || mMainFunctionEditText.isFocused())){
            if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                m_oSheetbar.getAddSheetBtn().setEnabled(false);

            m_sCellInfo = mEvInterface.IGetCellInfo();

            makeCellRect();
            SetCellLocation();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if ((mCellInlineEdit.isFocused() || mMainFunctionEditText.isFocused()) && !isFlicking())
                        mSheetCell.setVisibility(View.VISIBLE);
                    else
                        mSheetCell.setVisibility(View.GONE);
                }
            }, getDelayTime());
            mSheetSubCell.invalidate();
        }
    }


    public void SetCellLocation(){
        int nSetPading = 0;
        int nPadingX = 0;
        int nPadingY = 0;

        // The edit text range is used when the active cell is more than one pixel from the left
        // and top edges, otherwise the selected range. Example: left 120 becomes padding 116; left
        // 3 stays 3.
        if(m_sCellInfo.tActiveRange.nLeft > 1 && m_sCellInfo.tActiveRange.nTop> 1)
        {
            nPadingX = m_sCellInfo.tEditTextRange.nLeft;
            nPadingY = m_sCellInfo.tEditTextRange.nTop;
        }
        else
        {
            nPadingX = m_sCellInfo.tSelectedRange.nLeft;
            nPadingY = m_sCellInfo.tSelectedRange.nTop;
        }

        nSetPading = getStdCellPadding();

        mSheetCell.setPadding((nPadingX > nSetPading)? nPadingX - nSetPading: nPadingX,
                (nPadingY > nSetPading)? nPadingY - nSetPading: nPadingY, 0, 0);

        nSetPading = getSubCellPadding();

        mSheetSubCell.setPadding(nSetPading, nSetPading, nSetPading, nSetPading);

    }

    @Override
    public void setSheetCellLayout(int nRetData) {

        // While the function menu is shown, 2 reshows a hidden overlay and 1 hides a visible one.
        if(this.getSheetFunctionMenuLayout().isShown()){
            if(nRetData == 2) {
                if(!this.getSheetCellLayout().isShown()){
                    moveCellInlineEdit();
                }
            }else if(nRetData == 1){
                if(this.getSheetCellLayout().isShown()){
                    this.getSheetCellLayout().setVisibility(View.GONE);
                }
            }

        }

    }

    public void checkMainFunctionEditFocus(){

        // With the sheet keypad showing outside viewer mode, a cell object refocuses the bar and
        // keypad, and other object types except 0 hide the keypad.
        if(getSheetKeypad().isShowing() && !IsViewerMode())
        {
            if(isFormulaSelection() == false && (getScreenView().GetObjectInfo().mObjectType == 1)) {
                getFunctionEdit().requestFocus();
                onShowKeypad();
            }else if(getScreenView().GetObjectInfo().mObjectType != 1 && getScreenView().GetObjectInfo().mObjectType != 0) {
                getSheetKeypad().requestHide(getFunctionEdit());
            }
        }
    }

    @Override
    public boolean IsPaintedCellRect()
    {

        // True when any edge of the active cell is above 0.
        if(m_sCellInfo != null && (m_sCellInfo.tActiveRange.nLeft > 0 || m_sCellInfo.tActiveRange.nTop> 0 ||
            m_sCellInfo.tActiveRange.nRight > 0 || m_sCellInfo.tActiveRange.nBottom > 0) )
        {
            return true;
        }
        return false;
    }

    public boolean IsSameCellSelected(int nOldRow, int nOldCol)
    {
        // True only for a single or single merged selection still at the given row and column.
        if((IsSingleCell() || IsSingleMergeCell()) && getCellInfo().tSelectedRange.nRow1 == nOldRow && getCellInfo().tSelectedRange.nCol1 == nOldCol)
        {
            return true;
        }

        return false;
    }

    @Override
    public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount) {
        CMLog.d("SheetEditorActivity", "OnSearchMode nReuslt = " + nResult);
        switch (nResult) {
            // Result 51 goes through the handler, which runs ReplaceText; others go to the base
            // class.
            case 51:
                mEventHandler.sendMessage(fillMsg(1, searchResultCode, 51, searchContent, 1));
                break;
            default:
                super.OnSearchMode(nResult, nCurrentPage, nTotalPage, nReplaceAllCount);
                break;
        }
    }

    @Override
    public void OnFindDialog() {
    }

    public void functionMenuShow(boolean show) {
        // Changes visibility only when it differs from the request.
        if (show) {
            if (mSheetFunctionMenu.getVisibility() == View.GONE)
                mSheetFunctionMenu.setVisibility(View.VISIBLE);
        } else {
            if (mSheetFunctionMenu.getVisibility() == View.VISIBLE)
                mSheetFunctionMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickActionBar(int nViewId) {
        // A showing memo is closed after any action bar click.
        super.onClickActionBar(nViewId);

        if ( mMemoView.isShown() )
            HideMemo();
    }

    public void onSetEditSelection(ExEditText edit) {
        // Negative positions are ignored, and the end is clamped to the text length. Example: end
        // 10 on 6 characters becomes 6; a start past the end resets both to 0.
        if(edit == null)
            return;

        if(mEndSelPosition < 0 || mStartSelPosition < 0)
            return;

        if(edit.length() < mEndSelPosition)
            mEndSelPosition = edit.length();

        try {
            edit.setSelection(mStartSelPosition, mEndSelPosition);
        } catch (IllegalAccessError e) {
            mEndSelPosition = mStartSelPosition = 0;
        } catch (IndexOutOfBoundsException e) {
            mEndSelPosition = mStartSelPosition = 0;
        }
    }

    public void OnSheetEditTextBox() {
        // Opens text box editing when a text box is selected and editing is allowed, closing the
        // keypad, panels and memo.
        if(IsSheetTextBox() && !setErrMsg(0)) {

            if(mSheetKeyManager != null && mSheetKeyManager.isShowing()==true) {
                mSheetKeyManager.requestHide(getFunctionEdit());
            }

            makeTextboxEdit(true);

            String strText = mEvInterface.ISheetGetTextBoxText();

            if (strText != null) {
                mTextboxInlineEdit.setText(strText);
                mTextboxInlineEdit.setSelection(strText.length());
            } else {
                mTextboxInlineEdit.setText("");
            }

            mTextboxInlineEdit.requestFocus();
            mSheetTextbox.setVisibility(View.VISIBLE);

            if (getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown() )
                getMainActionBar().getPanelMain().hidePanel();

            if ( isShowMemo() )
                HideMemo();
        }

    }

    public boolean IsSheetTextBox(){
        return mEvInterface.ISheetIsTextBox();
    }

    /**
     * Refreshes the cached format as a side effect. True when the bar starts with '=' and the
     * format is not 9. Example: "=A1" in format 9 gives false.
     */
    public boolean GetFunctionStatus() {
        // 함수편집바가 함수이다
        boolean bResult = false;
        if (mEvInterface != null) {
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            if( mMainFunctionEditText.getText().toString().length() != 0  && mMainFunctionEditText.getText().toString().charAt(0) == '=' && m_sFormatInfo.wFormat != 9)
                bResult = true;
        }
        return bResult;
    }

    public ExEditText getFunctionEdit() {
        return mMainFunctionEditText;
    }

    public ExEditText getInlineEdit() {
        return mCellInlineEdit;
    }

    public ExEditText getTextboxInlineEdit(){
        return mTextboxInlineEdit;
    }

    public SheetTabBar getSheetBar() {
        return m_oSheetbar;
    }

    public boolean getFilterProcessing(){
        return m_bFilterPopup;
    }

    public void dismissFilterPopup(){
        if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing()){
            mAutoFilterPopup.dismiss();
        }

    }

    /**
     * Without a page list every page counts as loaded.
     */
    public boolean isSheetPageLoaded(int aReqPage) {
        if (mLoadedSheetPages == null)
            return true;

        return mLoadedSheetPages.contains(aReqPage);
    }

    public void requestSheetPageIndex(int aReqPage) {
        mRequestSheetPage = aReqPage;
    }

    /**
     * Refills the cached sheet info and rebuilds the tab bar when the name differs from the one
     * held before the refill.
     */
    public EV.SHEET_INFO getCurrentSheetInfo(){
        if (mEvInterface == null) {
            mEvInterface = EvInterface.getInterface();
        }
        int currentSheetIndex = mEvInterface.IGetCurrentSheetIndex();
        String szTempName = null;
        m_sSheetInfo = mEvInterface.EV().getSheetInfo();

        if(m_sSheetInfo.szSheetName != null){
            szTempName = m_sSheetInfo.szSheetName;
        }

        mEvInterface.IGetSheetInfo(m_sSheetInfo, currentSheetIndex);

        if(szTempName != null && m_sSheetInfo.szSheetName != null && !(szTempName.equals(m_sSheetInfo.szSheetName))){
            getSheetBar().constructSheetbar();
        }

        return m_sSheetInfo;
    }

    public String getCellText(){
        return mCellText ;
    }

    public boolean isSheetEditBlock(){
        return mbEditBlock;
    }

    public boolean getbChartDataRangeRunning(){
        return m_bChartDataRangeRunning;
    }

    public void makeFunctionFilterBtn(){

        // Computes a rectangle around the active cell, 3 pixels out on the top left and 2 on the
        // bottom right, but applies it to nothing.
        int Left = m_sCellInfo.tActiveRange.nLeft;
        int top = m_sCellInfo.tActiveRange.nTop;
        int bottom = m_sCellInfo.tActiveRange.nBottom;
        int right = m_sCellInfo.tActiveRange.nRight;

        Left -= 3;
        top -= 3;
        bottom += 2;
        right += 2;

    }

    public void ShowToast(){

        String strToast = "";

        // The current page is 1-based, hence the -1 when indexing the name list.
        final int CurrentSheetNum = mEvInterface.IGetConfig().nCurPage;
        String[] pPageList = mEvInterface.IGetSheetNameList();

        strToast += pPageList[CurrentSheetNum - 1];
        strToast += " ";

        if(IsProtectSheet())
            strToast += getResources().getString(R.string.dm_sheet_protected);
        else
            strToast += getResources().getString(R.string.dm_sheet_unprotected);

        Toast.makeText(SheetEditorActivity.this, strToast, Toast.LENGTH_SHORT).show();

    }

    public void makeAutoFilterPopup(){

        // The popup is built once from the last filter menu data and reused until dismissed.
        if(mAutoFilterPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.sheet_autofilter_popup, null);       // 팝업뷰 만들기

            mAutoFilterPopup = new SheetAutoFilterPopupWindow(this, mMainFunctionEditText, popupView, m_nTotalCount, m_nFocusedIndex, m_sfilter_list_item, m_baFixedItem, m_baCheckedItem);
            mAutoFilterPopup.setOnDismissListener(mDismissListener);
        }

        if ( ! isFindMode() )
            mSheetKeyManager.requestHide(getFunctionEdit());

        mAutoFilterPopup.show();
    }

    public void makeFunctionPopup() {
        // Built once per open, with the button marked selected until dismiss.
        if(mFunctionPopup == null) {
            mFunctionPopup = new SheetFunctionPopupWindow(SheetEditorActivity.this, mFunctionButton);
            mFunctionPopup.setOnFunctionPopupWindowListener(mFunctionPopupListener);
            mFunctionPopup.setOnDismissListener(mDismissListener);
            mFunctionButton.setSelected(true);
        }

        mFunctionPopup.show();
    }

    public void makeSelectedFunctionPopup(int nSortType) {
        if(mFunctionListPopup == null) {
            mFunctionListPopup = new SheetFunctionListPopupWindow(SheetEditorActivity.this, mFunctionButton, nSortType);
            mFunctionListPopup.setOnFunctionListPopupWindowListener(mFunctionListPopupListener);
            mFunctionListPopup.setOnDismissListener(mDismissListener);
        }

        mFunctionListPopup.show();
    }


    private void insertFunction(String strFunction) {
        // Places the caret one before the end. Example: "SUM()" puts it at 4, between the
        // parentheses. Mode 16 is set before setText for the reason given in onActivityResult.
        int idx = strFunction.length();

        // 셀편집바 Focus 시키기
        mMainFunctionEditText.requestFocus();

        mEvInterface.ISheetFocus();

        mStartSelPosition = mEndSelPosition = idx - 1;

        setEditMode(16);
        mMainFunctionEditText.setText(strFunction);
        try {
            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
        } catch (Exception e) {
            CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage());
        }

        mCellText = strFunction;
        mFunctionSaveButton.setVisibility(View.GONE);
        mFunctionSaveOkButton.setVisibility(View.VISIBLE);

        mSheetKeyManager.setKeypadStatus(SheetKeypadStatus.eStatus_Text);
        mSheetKeyManager.requestShow(mMainFunctionEditText);
    }

    public void SupportUndoAutofilter(){

        // After an undo that ends filtering, the index rects are cleared and the view redrawn.
        if ( !isFinishing() && !mbIsPaused && !mEvInterface.ISheetFilterIsRunning() )
        {
            getScreenView().OnSheetAutoFilterIndexCellRect(null);
            getScreenView().drawAllContents();
        }

    }


    public boolean setBtInputMode() {
        // A cell object enters formula bar editing; other object types change nothing. It returns
        // true in every case.
        if(!IsViewerMode()) {
            if ( mView.mGestureProc.GetObjectInfo().mObjectType == 1 ) {
                if ( GetFunctionStatus() ) {
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                }

                getMainActionBar().hide();
                mSheetFunctionMenu.setVisibility(View.VISIBLE);
                mMainFunctionEditText.requestFocus();

                mEvInterface.ISheetFocus();

                setEditMode(4);
                makeCellEdit(false);
            } else {
                int x = mView.mGestureProc.GetObjectInfo().mObjectType;
            }
        }
        return true;
    }

    public void onShowKeypad(){

        // A formula gets the text keypad unless a swap is pending. Otherwise the keypad follows
        // the format: 0 uses the cell type, 1, 2, 3, 6, 7 and 8 the number keypad, 4, 5 and 9 the
        // system keyboard, any other format a plain show.
        if(GetFunctionStatus()){
            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);
            mEventHandler.sendEmptyMessage(256);
        }

        getMainActionBar().hide();
        mSheetFunctionMenu.setVisibility(View.VISIBLE);

        setEditMode(4);

        if(GetFunctionStatus() == true && isChangeKeypad() == false){
            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Text);
        }else{
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            // Pick the keypad from the cell's number format and cell type
            switch(m_sFormatInfo.wFormat){
                case 0:
                    setEditMode(4);
                    // For general format, cell type 1 gets the number keypad and other types the
                    // system keyboard; type 0 switches only when the keypad is hidden.
                    switch(m_sFormatInfo.dwCellType){
                        case 0:
                            if(mSheetKeyManager.isShowing() == false){
                                mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Android);
                            }
                            break;

                        case 1:
                            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Number);
                            break;

                        case 2:
                            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Android);
                            break;

                        default:
                            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Android);
                            break;
                    }

                    break;

                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    setEditMode(4);
                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Number);
                    break;

                case 4:
                case 5:
                case 9:
                    setEditMode(4);
                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Android);
                    break;

                default:
                    setEditMode(4);
                    mSheetKeyManager.requestShow(mMainFunctionEditText);
                    break;

            }
        }
    }

    private void CheckEditBarMenu() {
        // A formula with range picking keeps the function menu and save-ok; a formula without it,
        // with nothing else on screen, returns the action bar. Protection or a pivot then disables
        // the tools.
        if(GetFunctionStatus() && (isFormulaSelection() || IsSelectionFunctionMode())) {
            getMainActionBar().hide();
            mSheetFunctionMenu.setVisibility(View.VISIBLE);

            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);

        } else if(GetFunctionStatus() && !(isFormulaSelection()) && !mActionTitleBar.isShow() && !mSheetKeyManager.isShowing()) {
            getMainActionBar().show();
            mSheetFunctionMenu.setVisibility(View.GONE);

            mFunctionSaveButton.setVisibility(View.VISIBLE);
            mFunctionSaveOkButton.setVisibility(View.GONE);
        }

        if( IsProtectSheet() || IsPivotTableInSheet())
            menuDisable();
        else
            menuEnable();
    }

    @Override
    protected void onDestroy() {
        // When the leak check flag is set, listeners and views are detached and references
        // dropped. Pending handler messages are always removed, so no queued UI work runs after
        // destroy.
        if (m_oSheetbar != null)
            m_oSheetbar.destroy();
        if( mMemoView != null ) {
            mMemoView.finallizeMemoView();
            mMemoView = null;
        }

        if (CMModelDefine.B.USE_CHECK_MEMORYLEAK()) {
            if( mCellInlineEdit != null ) {
                mCellInlineEdit.setOnLongClickListener(null);
                mCellInlineEdit = null;
            }
            if( mMainFunctionEditText != null ) {
                mMainFunctionEditText.setOnLongClickListener(null);
                mMainFunctionEditText.setOnKeyPreImeListener(null);
                mMainFunctionEditText.setOnFocusChangeListener(null);
                mMainFunctionEditText.setOnEditorActionListener(null);
                mMainFunctionEditText.addTextChangedListener(null);
                mMainFunctionEditText.setOnKeyListener(null);
                mMainFunctionEditText.setOnClickListener(null);
                mMainFunctionEditText = null;
            }
            if( mTextboxInlineEdit != null ) {
                mTextboxInlineEdit.setOnKeyPreImeListener(null);
                mTextboxInlineEdit.setOnEditorActionListener(null);
                mTextboxInlineEdit.setOnKeyListener(null);
                mTextboxInlineEdit = null;
            }
            if( chartDataRangeEdit != null ) {
                chartDataRangeEdit = null;
            }
            if( mFunctionSaveButton != null ) {
                mFunctionSaveButton = null;
            }

            if( mFunctionKeypadButton != null ) {
                mFunctionKeypadButton = null;
            }

            if( mFunctionSaveOkButton != null ) {
                mFunctionSaveOkButton = null;
            }
            if( mFunctionButton != null ) {
                mFunctionButton = null;
            }
            if( mFunctionSaveOkButton != null ) {
                mFunctionSaveOkButton = null;
            }
            if( mDefEditText != null ) {
                mDefEditText = null;
            }

            if( mMsgPopup != null ) {
                mMsgPopup = null;
            }

            if (mKeyPreImeListener != null) {
                mKeyPreImeListener = null;
            }
            if (mFocusChangeListener != null) {
                mFocusChangeListener = null;
            }
            if (mEditorActionListener != null) {
                mEditorActionListener = null;
            }
            if (mEditorActionTextboxListener != null) {
                mEditorActionTextboxListener = null;
            }
            if (mTextListener != null) {
                mTextListener = null;
            }
            if (keylistener_enter != null) {
                keylistener_enter = null;
            }
            if (mClickListener_funcEdit != null) {
                mClickListener_funcEdit = null;
            }

            if( mSheetKeyManager != null ) {
                mSheetKeyManager.finalizeSheetKeypad();
                mSheetKeyManager = null;
            }
        }
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        if (m_oSheetbar != null) {
            m_oSheetbar.removeAllMessage();
        }
        super.onDestroy();

    }

    @Override
    public void OnTimerStart() {
    }

    @Override
    public void OnTimerStop() {
    }

    /**
     * Delay in milliseconds before overlays show or move.
     */
    private int getDelayTime() {
        return 300;
    }

    private int getStdCellPadding() {
        return 4;
    }

    private int getSubCellPadding() {
        return 2;
    }

    private void moveToNextCell() {
        // Used when the keypad's newline arrives: formulas commit and end editing, the text box
        // gets a new line, text mode commits without the trailing newline and keeps editing, and
        // otherwise editing starts at caret 0.
        m_bIsProcessingEnterKey = false;
        if (GetFunctionStatus()) {
//			기본 함수편집 상태 해제
            onChangeImm(false);
            mEvInterface.ISheetInputField(0);
            mDefEditText.requestFocus();

            if( mSheetKeyManager != null ) {
                mSheetKeyManager.requestHide(mMainFunctionEditText);

                getMainActionBar().show();
                mSheetFunctionMenu.setVisibility(View.GONE);
                //시트메뉴상태
                m_oSheetbar.show(true);
            }

            setEditMode(1);

            mFunctionSaveOkButton.setVisibility(View.GONE);
            mFunctionSaveButton.setVisibility(View.VISIBLE);


            mEventHandler.sendEmptyMessage(256);
            mSheetCell.setVisibility(View.GONE);

            if( m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null ) {
                m_oSheetbar.getAddSheetBtn().setEnabled(true);
            }
            m_oSheetbar.constructSheetbar();

            allMenuEnableforNormalMode();
        }else if (IsEditInTextboxMode()) {
            mTextboxInlineEdit.append(endl);
        }else if (IsEditTextMode()) {
            //	Current Cell Text
            String tempString =  mMainFunctionEditText.getText().toString();
            mCellText = tempString;
            //	if current text has newline, remove it.
            if (tempString.endsWith("\n")) {
                mCellText = tempString.substring(0, tempString.length()-1);
            }

            //	Save selection
            mStartSelPosition = mMainFunctionEditText.getSelectionStart();
            mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

            mEvInterface.ISheetInputField(0);
            mMainFunctionEditText.requestFocus();
            mEvInterface.ISheetFocus();
        }else {
            try {
                mMainFunctionEditText.setSelection(0,0);
            } catch(Exception e) {
                CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage());
            }

            mMainFunctionEditText.requestFocus();
            mEvInterface.ISheetFocus();
            setEditMode(4);
        }
    }

    /***************************************************************
     * Public Method
     ***************************************************************/

    public void checkFormulaErrInfo(int nCallId) {
        // The indicator is drawn only for a cell object with an error type above zero; its rect is
        // left, top, right, bottom.
        if (m_sCellInfo.oFormulaErrInfo.nErrorType > 0 && getScreenView().mGestureProc.GetObjCtrlType() == 1) {
            int[] a_aRangeRect = {
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nLeft,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nTop,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nRight,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nBottom};

            getScreenView().mGestureProc.setFormulaErrInfoRect(m_sCellInfo.oFormulaErrInfo.nErrorType, a_aRangeRect);
            m_bShowFormulaErrInfo = true;
        } else {
            getScreenView().mGestureProc.setFormulaErrInfoRect(0, null);
            m_bShowFormulaErrInfo = false;
        }
    }

    /**********************************************************************************
     * sheet formula error popup Start
     **********************************************************************************/
    public class SheetFormulaErrInfoPopupWindow extends PopupWindow implements E.EV_SHEET_FORMULA_ERR_TYPE {
        /**
         * Popup for the formula error indicator, positioned at screen coordinates and closable by
         * an outside touch.
         */
        TextView errPopup;
        private SheetEditorActivity mSheetActivity = null;
        private int nX = 0;
        private int nY = 0;

        /**
         * The activity must be a SheetEditorActivity, since it is cast and read for the cell info.
         */
        public SheetFormulaErrInfoPopupWindow(Activity aActivity, int x, int y) {
            mSheetActivity = (SheetEditorActivity) aActivity;
            nX = x; nY = y;
            onCreate();
            onCreateView();
        }

        private void onCreate() {
            setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(mSheetActivity.getResources().getDrawable(R.drawable.transform_bg));
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);
        }

        private void onCreateView() {
            LayoutInflater inflater = (LayoutInflater) mSheetActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            View parent = inflater.inflate(R.layout.sheet_formula_errinfo_popup, null);
            errPopup = (TextView)parent.findViewById(R.id.formulaerrinfopopup);

            setContentView(parent);
        }

        public void preShow() {
            errPopup.setSelected(false);
            setErrMsg();
        }

        public void setErrMsg() {
            int nType = mSheetActivity.m_sCellInfo.oFormulaErrInfo.nErrorType;
            switch (nType) {
                default:
                    return;
            }
        }

        /**
         * Refreshes the message, shows at the stored position and updates the window.
         */
        public void show() {
            preShow();
            showAtLocation( mSheetActivity.getmView(), Gravity.NO_GRAVITY, nX, nY);
            update();
        }

        public void setLocationXY(int x, int y) {
            nX = x;
            nY = y;
        }
    }

    public void showFormulaErrInfoPopup(Activity aActivity, int x, int y) {
        // The popup is built once; later calls move it. Each call toggles it between shown and
        // dismissed.
        if (mFEPopup == null)
            mFEPopup = new SheetFormulaErrInfoPopupWindow(aActivity, x, y);
        else
            mFEPopup.setLocationXY(x,y);

        if (mFEPopup.isShowing()) {
            mFEPopup.dismiss();
        } else {
            mFEPopup.show();
        }
    }
    /**********************************************************************************
     * sheet formula error popup end
     **********************************************************************************/

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On multi-window devices, losing window focus outside a temporary save hides the sheet
        // keypad and cancels the input with code 1.
        super.onWindowFocusChanged(hasFocus);

        if (Utils.isEnableMultiWindowDevice(this)
                && !mTempSaveMode
                && !hasFocus
                && mSheetKeyManager != null
                && mSheetKeyManager.isShowing()) {
            mSheetKeyManager.requestHide(getFunctionEdit());

            if (mEvInterface != null)
                mEvInterface.ISheetInputField(1);
        }
    }

    public boolean isFormatCopied() { return isFormatCopied; }
    public boolean isValueCopied() { return isValueCopied; }

    public void setFormatCopied(boolean bcopy) {
        this.isFormatCopied = bcopy;
    }

    public void setValueCopied(boolean bcopy) {
        this.isValueCopied = bcopy;
    }

    public boolean isChangeKeypad()	{		return m_bChangeKeypad; }
    public void setChangeKeypad(boolean bChange)	{ m_bChangeKeypad = bChange; }
    public Handler getSheetHandler() { return mEventHandler; }
    @Override
    public SheetKeypad getSheetKeypad() { return mSheetKeyManager; }
    public boolean isShowFormulaErrInfo() { return m_bShowFormulaErrInfo; }
    public SheetFormulaErrInfoPopupWindow getFormulaErrPopup() { return mFEPopup; }

    public EV.SHEET_CELL_INFO getCellInfo(){
        return m_sCellInfo;
    }
    @Override
    public boolean	isFormulaSelection() { return m_bFormulaSelection; }
    public void setFormulaSelectionEnabled(boolean bEnable) { m_bFormulaSelection = bEnable; }
    public boolean isHIDActionUP () { return m_bHIDACTIONUP; }
    public void setHIDActionUP(boolean bUP) { m_bHIDACTIONUP = bUP; }

    public ImageButton getFunctionBtn() { return mFunctionButton; }
    @Override
    public LinearLayout getSheetCellLayout() { return mSheetCell; }
    public boolean IsPivotTableInDoc() { return m_bExistPivotTableInDocument; }
    public boolean IsPivotTableInSheet() { return m_bExistPivotTableInCurrentSheet; }
    public int	getPivotTableSheetIndex() { return m_nPivotSheetIndex; }
    public int getAutoFilterStartState() { return m_nAutoFilterStart; }
    @Override
    public LinearLayout	getSheetFunctionMenuLayout() { return mSheetFunctionMenu; }
    /**
     * True while either function popup is referenced, which lasts until mDismissListener clears
     * them.
     */
    public boolean IsFunctionPopupShow() {
        if (mFunctionPopup != null || mFunctionListPopup != null)
            return true;
        return false;
    }

    @Override
    public void OnSaveDoc(int bOk) {
        // After a temporary save during text editing, engine focus is restored on a later loop
        // pass.
        if (mTempSaveMode && IsEditTextMode()) {
            // Restore the sheet focus after the temporary save
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mEvInterface.ISheetFocus();
                }
            });
        }
        super.OnSaveDoc(bOk);
    }

}
