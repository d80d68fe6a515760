package com.privenex.polarisoffice5.sheet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.KeypadItem;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
        E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, 
        E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
        E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT,
        SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
        E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE{
    private final String LOG_CAT = "SheetEditorActivity";

    protected LinearLayout mSheetFunctionMenu = null;
    protected LinearLayout mSheetFunctionEdit = null;

	protected LinearLayout mSheetCell = null;
	protected LinearLayout mSheetSubCell = null;
	
	protected LinearLayout mSheetTextbox = null;
	protected LinearLayout mSheetSubTextbox = null;
	
    private ExEditText   mMainFunctionEditText;
    private ExEditText   mDefEditText;
    SheetKeypad mSheetKeyManager;

    private ImageButton     mFunctionSaveButton = null;
    private ImageButton     mFunctionKeypadButton = null;
    private ImageButton     mFunctionSaveOkButton = null;
    private ImageButton     mFunctionButton = null;
    private ImageButton     mFunctionAutoFilter = null;
    
    private ExEditText   mCellInlineEdit;
    private ExEditText   mTextboxInlineEdit;
    
    private TextView  mTvCheckBox = null;
    private TextView  mTvSymbol   = null;
    
    private TextView  mTxtDecimal = null;
    private TextView  mTxtNagativeNum = null;
    private TextView  mFuncCellFormat = null;
    
    private AlertDialog mNumbersPopup = null;
    private AlertDialog mListPopup = null;

    InputMethodManager      mImm = null;
    
    EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext = null;
    EV.SHEET_CELL_INFO         m_sCellInfo = null;
    EV.SHEET_FORMAT_INFO       m_sFormatInfo = null;
    EV.SHEET_INFO              m_sSheetInfo = null;
    EvObjectProc.OBJECT_RECT_INFO        m_sTextboxInfo = null;
    private int                     m_nPopupType = 0;
    private int                     m_nPopupListType = 0;
    private int m_nErrMsgId = 0;
    private int mStartSelPosition = 0;
    private int mEndSelPosition = 0;
    int m_nEditMode = 0;
    int m_nLocaleCode = 0;
    int m_nDialogType = 0;
    long m_nEditStatus = 0;
    private String mCellText = "";
    private String strSystemTime = null;
    private String strSystemDate = null;
    
    private AlertDialog mMsgPopup = null;
    SheetFunctionPopupWindow mFunctionPopup = null;
    SheetFunctionListPopupWindow mFunctionListPopup = null;
    SheetAutoFilterPopupWindow mAutoFilterPopup = null;
    protected MemoView mMemoView = null;
    
    Spannable espan = null;
    private int m_nFormulaColorTable[]={0xFF5F8CED ,0xFFEB5E60 ,0xFF8D61C2 ,0xFF2D9639 ,0xFFBF4C91 ,0xFFE38222, 0xFF377F9E};
    
    private boolean m_bFilterPopup = false;
    protected boolean m_bSheetFormatMerge = true;
    protected String m_strSheetFormatMerge = null;
    private boolean m_bDeleteBackSpace = false;
    boolean mbFormulaInputByInternalProcess = false;
    private boolean mbEditBlock = false;
    
    private SheetTabBar m_oSheetbar = null;
    
    private boolean m_bIsProcessingEnterKey = true;
    private boolean m_bCheckEnterKeyTextChanged = false;
    private boolean m_bExitFunctionProcessing = false;
    private boolean m_bIsProcessingSymbolInsert = false;
    private boolean m_bIsEnterKeyFromKeyPad = true;
 
    String m_sfilter_list_item[] = null;
    int m_nTotalCount;
    int m_nFocusedIndex = 0;
    
    private NfcAdapter mNfcAdapter = null;
    private boolean mSBeamEnabled = false;
    
    private int mRequestSheetPage = -1;
    private boolean isFormatCopied = false;
    private boolean isValueCopied = false;
    private boolean m_bChangeKeypad = false;
    private boolean m_bShowFormulaErrInfo = false;
    private boolean m_bFormulaSelection = false;
	private boolean m_bHIDACTIONUP = false;
	private boolean m_bExistPivotTableInDocument = false;
	private boolean m_bExistPivotTableInCurrentSheet = false;
    private int m_nPivotSheetIndex = -1;
    private SheetFormulaErrInfoPopupWindow mFEPopup = null;
    
    private int m_nAutoFilterStart = 0;
    
    private LinearLayout chartDataRangeLinear = null;
    private EditText chartDataRangeEdit = null;
    
    boolean m_bChartDataRangeRunning = false;

    private Context m_oContext = null;
    
    /**
     * Keypad callbacks: a confirm direction becomes an input-field code for the engine, and a
     * format key is applied to the current cell.
     */
    OnSheetKeypadListener mKeypadListener  = new OnSheetKeypadListener() {
        @Override
        public void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aCurrentStatus) {
        }

        @Override
        public void OnKeypadConfirm(String direction) {
            int nConfirm = 0;
            // Direction letters map to confirm codes: "L" 5, "T" 4, "R" 3, "B" 2, "N" 6. Any other
            // string leaves 0, so the call below still runs, with code 0.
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
            // Focus is sent back to the engine after the confirm so the sheet follows the input
            // field's new position.
            mEvInterface.ISheetFocus(); 
        }

        @Override
        public void OnKeypadAction(String inputString) {
        }

        @Override
        public void OnKeypadFormat(KeypadItem item) {
            // This snapshot is read before any format change. Cases 9 and 10 use it for the
            // current decimal places, and the other fields come from the m_sFormatInfo cache.
            EV.SHEET_FORMAT_INFO formatInfo = mEvInterface.IGetFormatInfo();
            // The inline cell edit is synced from the formula bar first, so both show the same
            // text before the formatted text is shown again.
            mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
            switch (item.mType) {
                case 6:
                    // Type 6 toggles. If the cell already shows format 3 with wAccounting above 0,
                    // the format is reset to all zeros. Otherwise the format is applied. This
                    // depends on m_sFormatInfo being non-null.
                    if (mFuncCellFormat.getVisibility() == View.VISIBLE && m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0) {
                        mEvInterface.ISheetFormat(0, 0, 0, 0, 0, 0, 0, 0, 0, true);
                        m_sFormatInfo = mEvInterface.IGetFormatInfo();
                        DisableFuncFormatText();
                        mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
                        mSheetKeyManager.updateNumberKeypad(false, false);
                    } else {
                        int currency = 0;
                        // Only these two full-width currency signs pick a non-default currency (1
                        // or 2). Every other value keeps 0.
                        if (item.mValue.equals("\uffe6")) {
                            currency = 1;
                        } else if (item.mValue.equals("\uff04")) {
                            currency = 2;
                        }
                        mEvInterface
                                .ISheetFormat(3, 0, 1, 0, 0, currency, 0, 0, 0, true);
                        // The cache is read again after each ISheetFormat call, so the later
                        // toggle checks see the engine's new state.
                        m_sFormatInfo = mEvInterface.IGetFormatInfo();
                        EnableFuncFormatText();
                        setFuncFormatText();
                        setInlineCellFormatText();
                        mSheetKeyManager.updateNumberKeypad(true, false);
                    }
                    break;

                case 7:
                    // Type 7 toggles format 6 in the same way: a second press, while the format
                    // text is visible, resets the format to 0.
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

                case 8:
                        DisableFuncFormatText();
                        mEvInterface.ISheetFormat(3, 0, 1, 0, 0, 0, 0, 0, 0, true);
                        // The result goes into the local formatInfo only, so m_sFormatInfo is left
                        // holding the format from before this call.
                        formatInfo = mEvInterface.IGetFormatInfo();
                        mSheetKeyManager.updateNumberKeypad(false, false);
                    break;

                case 9:
                    // The decimal-place step stops at 30 when counting up and at 0 when counting
                    // down, so the value stays in 0..30. A cell at 2 becomes 3 on increase and 1
                    // on decrease.
                    if (formatInfo.wDecimalPlaces != 30) {
                        int nFormat = formatInfo.wFormat;
                        // Format 0 is promoted to 1 before a decimal count is applied, so the step
                        // lands on a format that uses decimals.
                        if (nFormat == 0) {
                            nFormat = 1;
                        }
                        mEvInterface.ISheetFormat(nFormat, formatInfo.wDecimalPlaces + 1, m_sFormatInfo.bSeparate,
                                m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate,
                                m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true);
                    }
                    break;
                    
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
     * All UI updates posted from engine callbacks run here on the UI thread, keyed by msg.what.
     */
    Handler mEventHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    CMLog.d(LOG_CAT, "messageHandler CloseDialog");
                    // On a dialog close, only result code 51 triggers ReplaceText(0). Other codes
                    // are ignored.
                    switch(bundle.getInt(searchResultCode)){
                        case 51:
                            ReplaceText(0);
                        break;
                    }
                    break;
                case 14:
                {
                    int nEvent = -1;
                    // Only arg1 values 0 to 3 are passed on. Anything else leaves nEvent at -1 and
                    // nothing is inserted.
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
                case 18:
                    // Menu item order differs from the engine's clear codes: item 0 sends 2, item
                    // 1 sends 0, item 2 sends 1.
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
                case 256:
                    CheckMenu();
                    break;
                case 601:
                    // Cell text from the engine is written to both edits. A null text clears both
                    // so neither keeps the previous cell's content.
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
                case 602:
                    // A saved selection can be past the end of the current text. In that case the
                    // positions are reset to 0 instead of failing.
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
                case 606:
                    Toast.makeText(m_oContext, R.string.dm_sheet_circular_reference_warning, Toast.LENGTH_SHORT).show();
                    break;
                case 607:
                    // For 607, arg1 must be a string resource id. It is shown as a centred toast.
                    Toast toastMsg = Toast.makeText(m_oContext, getResources().getString(msg.arg1), Toast.LENGTH_SHORT);
                    toastMsg.setGravity(Gravity.CENTER, 0, 0);
                    toastMsg.show();
                    break;
                case 608:
                    makeAutoFilterPopup();
                    break;
                case 609:
                    String strCurChartDataRange = (String)msg.obj;
                    // The field is cleared first so setting the same range string still counts as
                    // a text change.
                    chartDataRangeEdit.setText(null);
                    chartDataRangeEdit.setText(strCurChartDataRange);
                    break;
                case 610:
                    // Rebuilds the formula bar as an edit that starts at one line, with up to 4
                    // lines when the two-line model flag is set.
                    makeCellEdit(false);
                    mMainFunctionEditText.setSingleLine(false);
                    mMainFunctionEditText.setLines(1);
                    mSheetKeyManager.setEditText(getFunctionEdit());
                    if(CMModelDefine.B.USE_TWO_LINE_EDIT()){
                        if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
                            mMainFunctionEditText.setMaxLines(4);
                        else mMainFunctionEditText.setMaxLines(4);
                    }
                    // While editing, a custom number or text keypad gives way to the system
                    // keyboard.
                    if( (IsEditTextMode() || IsSelectionFunctionMode()) && mSheetKeyManager.isShowing() ){
                        if( mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number ||
                            mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Text ){
                            mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                        }
                    }
                    break;
                case 619:
                    mSheetCell.setVisibility(View.GONE);
                    if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                     m_oSheetbar.getAddSheetBtn().setEnabled(true);
                    mDefEditText.requestFocus();
                    break;
                case 620:
                    if (mEvInterface != null) {
                        mEvInterface.ISheetInputField(1);
                    }
                    break;
                case 621:
                    mSheetCell.setVisibility(msg.arg1);
                    // arg2 is a flag: 1 moves focus to the sheet view, and 6 enables the add-sheet
                    // button again.
                    if(msg.arg2 == 1)
                        mView.requestFocus();
                    if(msg.arg2 == 6){
                        if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                            m_oSheetbar.getAddSheetBtn().setEnabled(true);
                    }
                    break;
                case 622:
                    if (mEvInterface != null) {
                        mEvInterface.ISheetRecalculate();
                    }
                    break;
                case 710:
                    // The cell edit box shows only while one of the edits has focus and no fling
                    // is in progress.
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
                default:
                {
                    // Any other message id is treated as a toast request, but only when an error
                    // message id has been set.
                    if(m_nErrMsgId > 0)
                    {
                        onToastMessage(msg.what);
                        // After an invalid formula, the keyboard is closed and the saved selection
                        // restored so the user can find the bad part.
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
     * Handles focus changes of the formula bar: it enters formula edit mode on gain and saves the
     * caret and state on loss.
     */
    View.OnFocusChangeListener   mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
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
                    // The selection is restored only when both ends are above 0 and in order, so a
                    // caret at 0 is never restored.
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
                if (v.getId() == R.id.sheet_function_edit)                 
                {
                    // The selection is saved on focus loss so it can be restored when focus comes
                    // back.
                    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                    
                    // A pending formula is pushed to the engine before focus leaves, so the engine
                    // keeps what was typed.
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

                // Outside function mode, losing focus hides the cell box. The sheet tab bar
                // returns only if the custom keypad is not showing.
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
                // The text is saved on both focus gain and loss, so mCellText always holds the
                // formula bar's last contents.
                mCellText = mMainFunctionEditText.getText().toString();
            }
        }   
    };
    
    /**
     * IME Done: saves the text and caret of whichever edit is active, then either switches to the
     * text keypad or commits the cell.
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
                // If the keypad is being switched, Done only swaps to the text keypad and stays in
                // edit mode (4). Returning true stops the IME from handling it too.
                if( isChangeKeypad() ){
                    mSheetCell.setVisibility(View.VISIBLE);
                    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypad.SheetKeypadStatus.eStatus_Text);
                    setEditMode(4);
                    return true;
                }else {
                    mSheetCell.setVisibility(View.GONE);
                    if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                     m_oSheetbar.getAddSheetBtn().setEnabled(true);
                     // Commit path: input field 0 is sent to the engine and mode 1 is set, then
                     // focus moves to the hidden default edit so the IME leaves the cell.
                     mEvInterface.ISheetInputField(0);
                    setEditMode(1);
                    mDefEditText.requestFocus(); 
                }
            }
            return false;
        }
    };
    
    TextView.OnEditorActionListener mEditorActionTextboxListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Textbox Done writes the text to the engine and then hides the textbox, in that
            // order, so the text is written before the textbox is hidden.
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
    
    TextWatcher mTextListener = new TextWatcher(){
        
        public void afterTextChanged(Editable s) {
            
        }
        
        // Deleting the leading '=' as a single character means leaving formula entry: the
        // selection is reset and exit handling is flagged for onTextChanged.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if( s.length() > 0 && s.charAt(0) == '=' && start == 0 && after == 0 && count == 1){
                mStartSelPosition = mEndSelPosition = 0;
                m_bDeleteBackSpace = false;
                m_bExitFunctionProcessing = true;
                setEditMode(16);
            }
        }

        // Keeps the formula bar, inline cell edit, function button and formula colouring in step
        // with each change of text.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            // The function button is enabled for empty text or for text starting with '=' while
            // editing, never on a protected sheet.
            if( (s.length() == 0 || ( s.length() > 0 && s.charAt(0) == '=' && mFunctionButton != null && (IsEditTextMode() || isFormulaSelection() || IsSelectionFunctionMode()) )) && !IsProtectSheet() )
                mFunctionButton.setEnabled(true);
            else mFunctionButton.setEnabled(false);
            
            // A character cannot be both '\n' and '\r', so this branch never runs and all changes
            // go to the else-if below.
            if(s.length() > 0 && s.charAt(s.length() - 1) == '\n' && s.charAt(s.length() - 1) == '\r' && count == 1)
            {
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
                if(mMainFunctionEditText.isFocused()){
                    m_bCheckEnterKeyTextChanged = true;
                    if( mFuncCellFormat.getVisibility() == View.VISIBLE )
                        setInlineCellFormatText();
                    else {
                        String tempText = mMainFunctionEditText.getText().toString();
                        // A trailing newline typed from the keypad means "confirm". It is removed
                        // and the cursor moves to the next cell. A newline from the save button
                        // (flag false) is kept.
                        if( tempText.endsWith("\n") && m_bIsEnterKeyFromKeyPad ){
                            mMainFunctionEditText.setText(tempText.substring(0, tempText.length()-1));
                            moveToNextCell();
                        } else
                            mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
                        m_bIsEnterKeyFromKeyPad = true;
                    }
                    m_bCheckEnterKeyTextChanged = false;
                }
                if( GetFunctionStatus() == true )
                {
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                    mEventHandler.sendEmptyMessage(256);
                    espan = mMainFunctionEditText.getText();
                    int nColorIndex =0;
                    int nTextLength = mMainFunctionEditText.getText().toString().length();
                    // Colouring starts after the first '(' or, if there is none, at index 1 just
                    // past '='. Each range found by FunctionColorIndex gets the next of the 7
                    // colours, going round.
                    int nStartIndex = mMainFunctionEditText.getText().toString().indexOf('(');
                    if( nStartIndex == -1 || (nStartIndex == mMainFunctionEditText.getText().toString().length()) )
                    {
                        nStartIndex = (int)1;
                        int nEndIndex = FunctionColorIndex(nStartIndex);
                        // For "=A1+B2", ranges are coloured from index 1 up to each index
                        // FunctionColorIndex returns. The next range starts one after that index,
                        // so the separator stays uncoloured.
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
                    
                    // After a backspace, the caret is read again from the focused edit, or from
                    // the end of the text, so the selection restored later matches the shorter
                    // text.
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
                    
                    // Text inserted by the app itself is not echoed to the engine. The flag is
                    // cleared after one skip.
                    if(!mbFormulaInputByInternalProcess)
                        mEvInterface.ICharInput();
                    else
                        mbFormulaInputByInternalProcess = false;
                }
                else   
                {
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
            // The enter-key guards are reset on every change so each keystroke is judged fresh.
            m_bCheckEnterKeyTextChanged = false;
            m_bIsProcessingEnterKey = true;
            // The deferred exit from formula mode, set in beforeTextChanged, is sent to the engine
            // once the text has changed.
            if(m_bExitFunctionProcessing){
                mEvInterface.ICharInput();
                m_bExitFunctionProcessing = false;
            }
        }
    };
    
    ExEditText.OnKeyPreImeListener mKeyPreImeListener = new ExEditText.OnKeyPreImeListener() {

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			// In textbox mode, Back or Menu saves the text and closes the textbox. The key is then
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
            	// Menu is swallowed while a cell is being edited.
            	if(keyCode == KeyEvent.KEYCODE_MENU)
					return true;
            	
                // In selection-function mode the key goes on to the IME (false). Otherwise focus
                // returns to the sheet and the edit ends.
                if( IsSelectionFunctionMode() == false )
                {
                    mView.requestFocus();
                    mCellText = mMainFunctionEditText.getText().toString();
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                        {
                        	
                            mStartSelPosition = mEndSelPosition = 0;
                            if( mSheetKeyManager != null && ( mSheetKeyManager.isShowing() || getFunctionEdit().isShown() )  )
                            {
                            	// Back while switching keypads only goes back to the text keypad
                            	// and stays in edit mode.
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
                            // Back commits the cell to the engine like Done.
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
     * Opens the function picker as a popup or as a separate activity, depending on the model flag.
     * This is ignored while the keypad is being switched.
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

    
    View.OnClickListener mClickListener_funcSaveBtn  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The save button inserts a line break at the caret. The two flags stop the text
            // watcher from treating it as Enter or as a keypad confirm.
            if( mMainFunctionEditText.isFocused() == true ){
                m_bIsProcessingEnterKey = false;
                m_bIsEnterKeyFromKeyPad = false;
              int start = mMainFunctionEditText.getSelectionStart();
              mMainFunctionEditText.setText(mMainFunctionEditText.getText().insert(start, endl));
              // The caret moves past the break only while the text is under 1024 chars. Otherwise
              // it stays at the insert point.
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
    
    View.OnClickListener mClickListener_funcSaveOkBtn  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SheetFunctionDone();
            if (mSheetKeyManager != null) {
                mSheetKeyManager.requestHide(mMainFunctionEditText);
            }
        }
    };
    
    View.OnClickListener mClickListener_funcKeypadBtn  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( !isChangeKeypad() ){
                mSheetKeyManager.showKeypadSelectPopup(SheetEditorActivity.this, v);
            }
        }
    };

    private static final String   endl = System.getProperty("line.separator");
    
    android.view.View.OnKeyListener keylistener_enter = new android.view.View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is handled. Key-up always returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        m_bIsProcessingEnterKey = false;
                        // Enter while switching keypads acts like IME Done and then clears the
                        // switch flag.
                        if( isChangeKeypad() ) {
                            mEditorActionListener.onEditorAction(mMainFunctionEditText, EditorInfo.IME_ACTION_DONE, event);
                            setChangeKeypad(false);
                            return true;
                        }

                        // In function mode, Enter commits the formula, hides the keypad, rebuilds
                        // the sheet bar and enables all menus again.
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
                            // Inside a textbox, Enter adds a line break instead of committing.
                            mTextboxInlineEdit.append(endl);
                            return true;
                        }
                        else if(IsEditTextMode())
                        {
                            SheetKeypadFunctionDone();
                            return true;
                        }
                        else {
                            // When not editing, Enter starts editing at the start of the formula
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
                    case KeyEvent.KEYCODE_DEL:
                        if(GetFunctionStatus() == true )
                        {
                            m_bDeleteBackSpace = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if(IsEditTextMode())
                        {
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
                        // Left at position 0 is consumed so focus does not leave the formula bar.
                        // The up and down fall-through reaches this too.
                        if (mMainFunctionEditText.getSelectionStart() == 0) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right at the end of the text is consumed for the same reason.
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
     * Any popup dismissal clears all three popup references and the filter flag, so each popup is
     * created fresh next time.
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
    
    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener = new SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener() {

        @Override
        public void onClickFunctionItem(int nSelectedItem, boolean bIsListItem) {
            // A list item opens that category's function list. Other items 1 to 5 insert an auto
            // formula, in engine order 0, 3, 4, 1, 2.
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
                        // Unknown items return before ICharInput, so the engine gets no input.
                        return;
                }
                mEvInterface.ICharInput();
            }
        }
    };
    
    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener = new SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener() {

        @Override
        public void onClickFunctionListItem(String strSelFunction) {
            insertFunction(strSelFunction);
        }
    };
}
