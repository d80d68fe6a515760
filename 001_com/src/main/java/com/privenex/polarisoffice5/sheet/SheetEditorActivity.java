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

/**
 * The many E.* and SheetEnum interfaces are implemented so their constants can be used here
 * without qualification. Two interfaces that declare the same constant name would make unqualified
 * uses ambiguous.
 */
public class SheetEditorActivity extends EvBaseEditorActivity implements
		EvListener.SheetEditorListener, View.OnClickListener, E.EV_SHEET_EDIT,
		E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS,
		E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION,
		E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS,
		E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM,
		E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
		E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE {
	private final String LOG_CAT;

	/**
	 * This is the platform line separator, read once when the class loads. Text joined with it
	 * uses the device's convention instead of a hard-coded character.
	 */
	private static final String endl = System.getProperty("line.separator");
	
	protected LinearLayout mSheetFunctionMenu;
	protected LinearLayout mSheetFunctionEdit;
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetSubCell;
	protected LinearLayout mSheetTextbox;
	protected LinearLayout mSheetSubTextbox;
	

	private ImageButton mFunctionSaveButton;
	private ImageButton mFunctionKeypadButton;
	private ImageButton mFunctionSaveOkButton;
	private ImageButton mFunctionButton;
	private ImageButton mFunctionAutoFilter;
	private TextView mTvCheckBox;
	private TextView mTvSymbol;
	private TextView mTxtDecimal;
	private TextView mTxtNagativeNum;
	private TextView mFuncCellFormat;

	private AlertDialog mNumbersPopup;
	private AlertDialog mListPopup;
	private int m_nPopupType;
	private int m_nPopupListType;
	InputMethodManager mImm;
	
	EV.SHEET_FORMAT_INFO m_sFormatInfo;
	EV.SHEET_INFO m_sSheetInfo;
	EV.SHEET_CELL_INFO m_sCellInfo;
	EvObjectProc.OBJECT_RECT_INFO m_sTextboxInfo;
	private int m_nErrMsgId;
	int m_nEditMode;
	int m_nLocaleCode;
	int m_nDialogType;
	long m_nEditStatus;

	private int mStartSelPosition;
	private int mEndSelPosition;

	private AlertDialog mMsgPopup;
	private String mCellText;
	private String strSystemTime, strSystemDate;
	
	SheetFunctionPopupWindow mFunctionPopup;
	SheetFunctionListPopupWindow mFunctionListPopup;
	SheetAutoFilterPopupWindow mAutoFilterPopup;
	
	protected MemoView mMemoView;
	Spannable espan;

	private int[] m_nFormulaColorTable;
	private boolean m_bFilterPopup;
	protected boolean m_bSheetFormatMerge;
	protected String m_strSheetFormatMerge;
	private boolean m_bDeleteBackSpace;
	boolean mbFormulaInputByInternalProcess;
	private boolean mbEditBlock;
	private SheetTabBar m_oSheetbar;

	private boolean m_bIsProcessingEnterKey;
	private boolean m_bCheckEnterKeyTextChanged;
	private boolean m_bExitFunctionProcessing;
	private boolean m_bIsProcessingSymbolInsert;
	private boolean m_bIsEnterKeyFromKeyPad;

	// AutoFilter info
	EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext;
	String[] m_sfilter_list_item;
	boolean[] m_baCheckedItem;
	boolean[] m_baFixedItem;
	int m_nTotalCount;
	int m_nFocusedIndex;

	private NfcAdapter mNfcAdapter;
	private boolean mSBeamEnabled;
	private int mRequestSheetPage;
	
	/**
	 * Both copy flags start false, so no copied format or value is assumed until a copy sets them.
	 */
	private boolean isFormatCopied = false;
	private boolean isValueCopied = false;
	
	private boolean m_bChangeKeypad;
	private boolean m_bShowFormulaErrInfo;
	private boolean m_bFormulaSelection;
	private boolean m_bHIDACTIONUP;
	private boolean m_bExistPivotTableInDocument;
	private boolean m_bExistPivotTableInCurrentSheet;
	private int m_nPivotSheetIndex;
	private SheetFormulaErrInfoPopupWindow mFEPopup;
	/**
	 * This holds boxed Integer page indexes. Calling remove with an int removes by position, not
	 * by value.
	 */
	private ArrayList<Integer> mLoadedSheetPages;

	private int m_nAutoFilterStart;
	
	private LinearLayout chartDataRangeLinear;
	private EditText chartDataRangeEdit;
	boolean m_bChartDataRangeRunning;
	
	private Context m_oContext;

	/**
	 * This wraps one OnKeyListener per controller instance. The listener is built when the field
	 * initialises, so the empty constructor has nothing left to set up.
	 */
	private class SheetBtKeyController {
		// Forwards hardware key events to the view's gesture processor
		private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
				boolean result = false;
				// Only ACTION_DOWN and ACTION_UP are forwarded. Any other action, such as
				// ACTION_MULTIPLE, reaches neither handler and still returns false.
				if (a_event.getAction() == KeyEvent.ACTION_DOWN) {
					// This reads the outer activity's mView on every key event. mView and its
					// mGestureProc must already be set before this listener is attached, or the
					// first key press throws a NullPointerException.
					SheetEditorActivity.this.mView.mGestureProc.onKeyDown(
							a_keyCode, a_event);
				} else if (a_event.getAction() == KeyEvent.ACTION_UP) {
					SheetEditorActivity.this.mView.mGestureProc.onKeyUp(
							a_keyCode, a_event);
				}
				// The result is always false, even after the event has been forwarded. The key is
				// therefore never reported as consumed, so the view's own key handling still runs
				// after the gesture processor sees it.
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
	 * These message codes share one Handler. Each value must stay distinct, or one callback would
	 * be dispatched as another. The callback codes sit in 601 to 622, cell editing uses 710, and
	 * the menu check uses 256.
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
	/**
	 * REQUEST_OK is 0, which matches the value of a result compared against it rather than a
	 * handler message code.
	 */
	private static final int REQUEST_OK = 0;

	private int[] mAutofilterRange;
	private SheetBtKeyController mBtKeyContoller;

	private ExEditText mCellInlineEdit;
	private ExEditText mDefEditText;
	private ExEditText mMainFunctionEditText;
	private ExEditText mTextboxInlineEdit;
	SheetKeypad mSheetKeyManager;

	OnSheetKeypadListener mKeypadListener;
	Handler mEventHandler;
	View.OnFocusChangeListener mFocusChangeListener;
	TextView.OnEditorActionListener mEditorActionListener;
	TextView.OnEditorActionListener mEditorActionTextboxListener;
	TextWatcher mTextListener;
	ExEditText.OnKeyPreImeListener mKeyPreImeListener;
	View.OnClickListener mClickListener_cellEdit;
	View.OnClickListener mClickListener_funcEdit;
	View.OnClickListener mClickListener_funcButton;
	View.OnClickListener mClickListener_funcSaveBtn;
	View.OnClickListener mClickListener_funcSaveOkBtn;
	View.OnClickListener mClickListener_funcKeypadBtn;
	View.OnKeyListener keylistener_enter;
	PopupWindow.OnDismissListener mDismissListener;
	SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener;
	SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener;

}
