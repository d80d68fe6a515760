package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
		E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES,
		E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST,
		E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE {

	private int mStartSelPosition;
	private int mEndSelPosition;

	private String mCellText;

	private ExEditText mDefEditText;

	SheetKeypad mSheetKeyManager;

	Handler mEventHandler;

	/* formultBar Object */
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetFunctionMenu;

	private ExEditText mCellInlineEdit;
	private ExEditText mMainFunctionEditText;

	private ImageButton mFunctionButton;
	private ImageButton mFunctionSaveButton;
	private ImageButton mFunctionSaveOkButton;

	private boolean mbEditBlock;

	private SheetTabBar m_oSheetbar;

	private boolean m_bIsProcessingSymbolInsert; // 심볼 삽입 처리 중

    private boolean m_bFormulaSelection;

    ///////////////////////////////////////////////////////////////////////////
    // #Sheet Pivot Table
    ///////////////////////////////////////////////////////////////////////////
    private boolean m_bExistPivotTableInDocument;
    private boolean m_bExistPivotTableInCurrentSheet;
    private int m_nPivotSheetIndex;

    ///////////////////////////////////////////////////////////////////////////
    // #AutoFilter
    ///////////////////////////////////////////////////////////////////////////
    private int m_nAutoFilterStart;

    @Override
    public void OnSetFormulaFieldText(String text) {
        // Engine callbacks can arrive off the UI thread. Views are only touched on the main
        // looper; otherwise the text is posted as message 601 and handled there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if(mMainFunctionEditText != null){
            	// Set before setText so listeners on the edit fields can tell that this text came
            	// from internal processing, not from typing.
            	mbFormulaInputByInternalProcess = true;
                mCellText = text;	// 범위가 적용된 수식 저장 // selection range contents text
                // A null from the engine clears both fields instead of showing nothing or failing.
                // The stored mCellText stays null in that case.
                if (mCellText == null) {
                    mMainFunctionEditText.setText("");
                    mCellInlineEdit.setText("");
                } else {
                    mMainFunctionEditText.setText(mCellText);
                    mCellInlineEdit.setText(mCellText);
                }
            }
        } else {
            // The message carries the text in obj so the handler can repeat this call on the UI
            // thread.
            Message msg = mEventHandler.obtainMessage();
            msg.what = 601;
            msg.obj = text;
            mEventHandler.sendMessage(msg);
        }
    }

    @Override
    public int[] OnGetFormulaFieldSelection() {
        // Returns the last stored selection as {start, end}. These are the clamped values, or
        // zeros after a failed setSelection.
        int[] cellPostion = new int[] { mStartSelPosition, mEndSelPosition };
        return cellPostion;
    }

    @Override
    public void OnSetFormulaFieldSelection(int nStartPos, int nEndPos) {
        if (Looper.myLooper() == Looper.getMainLooper()) {

        	// Negative positions are clamped to 0 before storing. For example, (-1, 3) becomes
        	// start 0 and end 3.
        	int i = nEndPos < 0 ? 0 : nEndPos;
        	int j = nStartPos < 0 ? 0 : nStartPos;

            mStartSelPosition = j;
            mEndSelPosition = i;
            
    		// Selection is applied to the formula bar when it has focus or function selection mode
    		// is on. Otherwise it goes to the inline cell editor only if that editor has focus.
    		try {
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
            // Only the message code is posted. The requested positions are not stored before it is
            // sent.
            mEventHandler.sendEmptyMessage(602);
        }
    }

    @Override
    public void OnSetFormulaSelectionEnabled(int nEnabled) {
        // Any positive value enables formula selection; zero and negatives disable it.
        if (0 < nEnabled) {
            m_bFormulaSelection = true;
        } else {
            m_bFormulaSelection = false;
        }
    }

    @Override
    public int[] OnGetSheetScrollIInfo() {
        return null;
    }

    @Override
    public void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int bHorizontal) {

    }

    EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext;

    @Override
    public void OnSheetAutoFilterContext(int[] a_aFilterRange,
            int[] a_aIndexRange, int[] a_aDataRange, int[] a_aStartRange) {
        // The context object is fetched from the engine once and then reused and overwritten on
        // every callback.
        if (m_sAutoFilterContext == null) {
            m_sAutoFilterContext = mEvInterface.EV().getSheetAutoFilterContext();
        }

        // Each range array must hold at least four entries, in the order row1, col1, row2, col2.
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

    ///////////////////////////////////////////////////////////////////////////
    // #Sheet AutoFilter
    ///////////////////////////////////////////////////////////////////////////
    int m_nTotalCount;
    int m_nFocusedIndex;
    boolean[] m_baFixedItem;
    boolean[] m_baCheckedItem;
    private int[] mAutofilterRange;
    String[] m_sfilter_list_item;
    private boolean m_bFilterPopup;

    @Override
    public void OnSheetAutoFilterMenu(int nFocusedIndex, String[] filterObjArr, boolean[] bFixedItemArr, boolean[] bCheckedItemArr, int nCount, int[] nCellPos) {
        if (!isBroadcastSlave()) {
            int mActionMode = getScreenView().mGestureProc.getActionMode();
            // In these gesture action modes the filter menu is ignored and no state is updated.
            if ( (mActionMode == 12) || (mActionMode == 13) ||
                 (mActionMode == 14) || (mActionMode == 9) ) {
                return;
            }

            // AutoFilter 가 실행되는 상태라면 Popup 갱신 시켜주자.
            if(mEvInterface != null && mEvInterface.ISheetFilterIsRunning() ) {
                getScreenView().OnSheetAutoFilterIndexCellRect(nCellPos);
                // The range is refreshed only if one is already held. A copy is kept so later
                // changes to the caller's array do not alter it.
                if (mAutofilterRange != null) mAutofilterRange = nCellPos.clone();
            }

            m_nTotalCount = nCount;
            m_sfilter_list_item = filterObjArr;
            if (m_sfilter_list_item != null) {
                // Only an "All" entry at index 0 is replaced by the localized label. Empty entries
                // become the empty-field label. Elements are dereferenced, so they must not be
                // null.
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

            // The popup state and message 608 are only raised on an unprotected sheet. The item
            // data above is stored either way.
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
            // Same refresh rule as in OnSheetAutoFilterMenu: only an existing range is replaced,
            // with a copy.
            if (mAutofilterRange != null) mAutofilterRange = a_aRect.clone();
        }
    }

    @Override
    public void OnSheetPivotTableInDocument(boolean bExistPivotTableInDocument, boolean bExistPivotTableInCurrentSheet, int nSheetIndex) {
        m_bExistPivotTableInDocument = bExistPivotTableInDocument;
        m_bExistPivotTableInCurrentSheet = bExistPivotTableInCurrentSheet;
        m_nPivotSheetIndex = nSheetIndex;

        // Message 604 is posted only when the current sheet holds a pivot table. The document-wide
        // flag alone triggers nothing.
        if ( m_bExistPivotTableInCurrentSheet )
            mEventHandler.sendEmptyMessage(604);
    }

    @Override
    public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) {

        // Range rectangles are shown only while a function is being entered with at least one
        // range. In every other case the view is told to clear them.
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

    protected boolean m_bSheetFormatMerge;
    protected String m_strSheetFormatMerge;

    @Override
    public void OnSheetEditBlock() {
        mbEditBlock = true;
    }

    @Override
    public void OnSheetDynamicLoading(int a_aProgress) {
        // Progress 0 opens dialog 36 and 100 closes it; values in between are ignored.
        if( a_aProgress==0 ){
            showDialog(36);
        }
        else if(a_aProgress==100){
            // dismissDialog throws if dialog 36 was never shown, so the failure is only logged.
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

    EV.SHEET_CELL_INFO m_sCellInfo;

    ///////////////////////////////////////////////////////////////////////////
    // Activity Result
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
        //Function
        case 0:
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra(Intent.EXTRA_INTENT);
                if (bundle != null) {
                    String strTitle = bundle.getString("functionTitle");

                    // The function name gets "=" in front and "(" after it. For "SUM" this gives
                    // "=SUM(" with idx 5, so the cursor lands right after the parenthesis.
                    String strFunction = "=" + strTitle + "(";
                    int idx = strFunction.length();

                    // focus 함수 입력 필드로 이동.
                    mMainFunctionEditText.requestFocus();

                    // The engine is focused before the edit mode is switched and the text is set.
                    mEvInterface.ISheetFocus();

                    mEndSelPosition = idx;
                    mStartSelPosition = idx;

                    setEditMode(16);

                    // 함수 스트링 삽입 (현재는 함수명과 "("만)
                    mMainFunctionEditText.setText(strFunction);
                    // setSelection can throw if the text did not take, so the error is logged
                    // instead of propagated.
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
                // Both keys default to -1. A missing key_value is sent as the text "-1".
                final int nType = data.getIntExtra("key_type", -1);
                final int nIndex = data.getIntExtra("key_index", -1);
                int nValue = -1;
                if(data.hasExtra("key_value")) {
                    nValue = data.getIntExtra("key_value", -1);
                }
                // The value is passed as characters with their count. For example, 25 becomes
                // {'2','5'} with length 2.
                String stCFValue = Integer.toString(nValue);
                char[] szCFValue = stCFValue.toCharArray();
                int nCFType = getCFEventType(nType, nIndex);
                // Unmapped type/index pairs are logged and nothing is sent to the engine.
                if( nCFType == -1 ) {
                    CMLog.e("SheetEditorActivity", "See SheetCFActivity, nType : " + nType + " , nIndex : " + nIndex + " , nValue : " + nValue);
                    break;
                }
                // Applies to the active range of the m_sCellInfo field, which must already be set.
                mEvInterface.ISheetEditCF(m_sCellInfo.tActiveRange, nCFType, 0, szCFValue.length, szCFValue);
            }
            break;
        case 36:
            if (resultCode == RESULT_OK) {
                int wCod = data.getIntExtra("wCode", 0);
                // wCode is a code point. Values above U+FFFF become a surrogate pair of two chars.
                char[] cCod = Character.toChars(wCod);
                String symbol = new String(cCod);

                if (!symbol.equals("")) {
                    // This flag marks the symbol insert as in progress until both insert paths
                    // below have run.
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

                        // With no existing text box text, the symbol alone is set. Otherwise it is
                        // appended, and the second argument grows with the old text length.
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
                // Pads and phones keep the cell number control in different panels.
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
        // The engine type is 4 * nType + nIndex for types 0 to 2 with index 0 to 3. For example,
        // type 1 with index 2 gives 6. Type 3 covers index 0 to 2 only (12 to 14). Type 4 gives 15
        // for any index. Everything else returns -1.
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

    boolean mbFormulaInputByInternalProcess;	// 내부 프로세스로 수식을 입력할 때 true

    /**
     * The toolbar is unprotected only if the new sheet is not protected and the document has no
     * password. Otherwise it is set to protected.
     */
    public void afterMoveSheet() {
        if (!IsProtectSheet() && !getMainActionBar().isPasswordDocument())
            getMainActionBar().sheetUnProtect();
        else
            getMainActionBar().sheetProtect();
    }

    private LinearLayout chartDataRangeLinear;
    boolean m_bChartDataRangeRunning;

    @Override
    public void onBackPressed() {
        // A running chart data range selection is closed first and takes precedence over every
        // other back action.
        if (m_bChartDataRangeRunning) {
            mActionTitleBar.hide();

            chartDataRangeLinear.setVisibility(View.GONE);
            if (mMainActionBar != null) {
                mMainActionBar.show();
            }
            // The data range change is committed and then ended, in that order, before the normal
            // bars return.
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

            // With the sheet keypad open, back hides it. If function input was active, that input
            // is also ended with field code 1.
            if ((mSheetKeyManager != null) && mSheetKeyManager.isShowing()) {
                mSheetKeyManager.requestHide(mMainFunctionEditText);
                getMainActionBar().show();
                mSheetFunctionMenu.setVisibility(View.GONE);
                m_oSheetbar.show(true);
                if (GetFunctionStatus()) {
                    setEditMode(1);
                    mDefEditText .requestFocus();
                    // The formula bar text is copied to mCellText before the engine is told to
                    // leave the input field.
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

                // The remaining back actions are tried in order and only the first that applies
                // runs: hide the panel, close the inline popup, hide the memo, close the replace
                // bar, finish text box editing, or leave cell/function input.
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
                            if (IsEditTextMode() || (GetFunctionStatus() && mMainFunctionEditText.hasFocus()) || IsSelectionFunctionMode()) {
                                // Sheet 입력모드 종료 처리
                                setEditMode(1);
                                mDefEditText .requestFocus();
                                mCellText = mMainFunctionEditText.getText().toString();
                                // This path leaves input with field code 0, while the keypad path
                                // above uses 1.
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
                                // Menus are re-enabled only on an unprotected sheet, in a document
                                // without a password, on a sheet without a pivot table.
                                if (!IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet()) {
                                    allMenuEnableforNormalMode();
                                }

                                // Leaving sheet tab edit mode takes priority. The activity only
                                // handles back normally when the tab bar is not in that mode.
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
        // While the search bar is shown, focus simply returns to its field. Otherwise any cell,
        // function or text box input is closed.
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
        boolean isSingleCell = IsSingleCell();
        boolean isCellSelected = IsCellSelected();

        // Merged cells always allow the action and get the split label. Otherwise merging needs a
        // selection of more than one cell.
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
        // This local shadows the m_sCellInfo field; the field is not updated here.
        EV.SHEET_CELL_INFO m_sCellInfo = mEvInterface.IGetCellInfo();
        // True when the active range starts at row 0, column 0, whatever its size.
        return ( (m_sCellInfo.tActiveRange.nRow1 == 0 ) && (m_sCellInfo.tActiveRange.nCol1 == 0 ));
    }

    public boolean IsCanSort() {
        // Sorting needs a non-empty multi-cell selection on an unprotected sheet without a pivot
        // table, with cell type 512.
        return !IsEmptyCell() && IsCellSelected() && !IsSingleCell() && !IsProtectSheet() && !IsPivotTableInSheet()
                && (mEvInterface.IGetCellType() == 512);
    }

    private void allMenuDisableforFunctionMode() {
        // Each control is checked first, so only controls that are currently enabled get
        // setEnabled(false).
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
}
