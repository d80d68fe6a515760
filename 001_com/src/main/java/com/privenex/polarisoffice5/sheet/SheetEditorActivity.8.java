package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad.SheetKeypadStatus;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
        E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE,
        E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS,
        E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
        E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE {

    protected LinearLayout mSheetCell;
    protected LinearLayout mSheetSubCell;
    protected LinearLayout mSheetFunctionMenu;
    protected LinearLayout mSheetTextbox;

    private ExEditText mCellInlineEdit;
    private ExEditText mTextboxInlineEdit;
    /** Main Function Edit Text ( 함수편집 Edit Text ) **/
    private ExEditText mMainFunctionEditText;
    private ImageButton mFunctionButton;

    private ImageButton mFunctionSaveButton;
    private ImageButton mFunctionSaveOkButton;

    SheetKeypad 					mSheetKeyManager;

    EV.SHEET_CELL_INFO			m_sCellInfo;
    EV.SHEET_FORMAT_INFO		m_sFormatInfo;
    EV.SHEET_INFO				m_sSheetInfo;
    private int                     mStartSelPosition;
    private int                     mEndSelPosition;

    private String 					mCellText;

    SheetFunctionPopupWindow mFunctionPopup;
    SheetFunctionListPopupWindow mFunctionListPopup;

    SheetAutoFilterPopupWindow mAutoFilterPopup;

    /** 메모 표시 뷰 */
    protected MemoView mMemoView;

    private boolean m_bFilterPopup;

    private boolean	mbEditBlock;
    private SheetTabBar m_oSheetbar;

    String[] m_sfilter_list_item;
    boolean[] m_baFixedItem;
    boolean[] m_baCheckedItem;
    int m_nTotalCount;
    int m_nFocusedIndex;
    private int mRequestSheetPage;
    boolean	m_bChartDataRangeRunning;
    private ArrayList<Integer> mLoadedSheetPages;

    Handler mEventHandler;
    PopupWindow.OnDismissListener mDismissListener;
    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener;
    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener;

    protected void makeCellRect() {

        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Integer division: any zoom ratio below 100 gives 0 here, which makes nRatio6 0 before
        // the +1 below.
        int fontSize = mEvInterface.IGetConfig().nZoomRatio / 100;

        @SuppressWarnings("deprecation")
        int nRatio6 = (int)(((m_sFormatInfo.nFontSize * 20 * fontSize) * 200) / 144000 / this.getResources().getDisplayMetrics().density);
        // Add one so the integer result never rounds down to zero and the text is never set to
        // size 0.
        nRatio6 += 1;

        mCellInlineEdit.setTextSize(nRatio6);
        // The +2 and +5 widen the box past the active cell's edges so the edit box covers the cell
        // border.
        int width = m_sCellInfo.tActiveRange.nRight - m_sCellInfo.tActiveRange.nLeft + 2;
        int height = m_sCellInfo.tActiveRange.nBottom - m_sCellInfo.tActiveRange.nTop + 5;

        // 글자수가 적을때는 activeRange 역할을 하는것이 EditText , 글자수가 기창보다 넘어 갈 때는 cellrange가 역할을 한다.
        if (m_sCellInfo.tEditTextRange.nRight > m_sCellInfo.tActiveRange.nRight) {
            width = m_sCellInfo.tEditTextRange.nRight - m_sCellInfo.tEditTextRange.nLeft + 2;
        }

        // A degenerate or inverted range could give a negative size; clamp to 0 before handing it
        // to the view.
        if (width < 0) width = 0;
        if (height < 0) height = 0;
        mCellInlineEdit.setMaxHeight((int)height);
        mCellInlineEdit.setMaxWidth((int)(display.getWidth() - m_sCellInfo.tActiveRange.nLeft + 2));
        mCellInlineEdit.setWidth((int)width);
        mCellInlineEdit.setHeight((int)height);
        mCellInlineEdit.setSingleLine(false);
        // Line count is height divided by the line height; setMaxLines is guarded below because a
        // short cell gives 0 lines.
        int maxlines = height/(nRatio6 + (fontSize / 1000));
        mCellInlineEdit.setMaxLines(maxlines <= 0 ? 1: maxlines);
        mCellInlineEdit.setVisibility(View.VISIBLE);

    }

    private void moveCellInlineEdit() {
        // Only reposition while the function bar is shown, not during formula range selection, and
        // while either cell editor or the function edit has focus.
        if (mSheetFunctionMenu.getVisibility() != View.GONE && (isFormulaSelection() == false) && (mCellInlineEdit.isFocused() || mMainFunctionEditText.isFocused())){
            if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
                m_oSheetbar.getAddSheetBtn().setEnabled(false);

            // Refresh cell info from the engine first; makeCellRect and SetCellLocation both read
            // m_sCellInfo.
            m_sCellInfo = mEvInterface.IGetCellInfo();

            makeCellRect();
            SetCellLocation();

            // The visibility check is deferred so focus and flick state have settled; the cell
            // overlay only shows if a field is still focused and no flick is in progress.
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

        // Use the edit text origin only when the active cell is past the first pixel row and
        // column; otherwise fall back to the selected range origin.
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

        // Subtract the standard padding only when it would not make the offset negative.
        mSheetCell.setPadding((nPadingX > nSetPading)? nPadingX - nSetPading: nPadingX,
                (nPadingY > nSetPading)? nPadingY - nSetPading: nPadingY, 0, 0);

        nSetPading = getSubCellPadding();

        mSheetSubCell.setPadding(nSetPading, nSetPading, nSetPading, nSetPading);

    }

    @Override
    public void setSheetCellLayout(int nRetData) {

        if(this.getSheetFunctionMenuLayout().isShown()){
            // 2 shows the inline editor if it is hidden; 1 hides the cell layout. Other values do
            // nothing, and nothing happens while the function menu is hidden.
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

        if(getSheetKeypad().isShowing() && !IsViewerMode())
        {
            // Object type 1 takes focus into the function edit and shows the keypad; types other
            // than 0 and 1 hide the keypad; type 0 leaves it as is.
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

        // A cell rect counts as painted if any edge of the active range is positive; an all-zero
        // range means nothing is drawn.
        if(m_sCellInfo != null && (m_sCellInfo.tActiveRange.nLeft > 0 || m_sCellInfo.tActiveRange.nTop> 0 ||
            m_sCellInfo.tActiveRange.nRight > 0 || m_sCellInfo.tActiveRange.nBottom > 0) )
        {
            return true;
        }
        return false;
    }

    public boolean IsSameCellSelected(int nOldRow, int nOldCol)
    {
        // Same cell only for a single cell or a single merged cell whose top-left row and column
        // match the old position.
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
            // Result 51 is forwarded to the event handler; every other result goes to the base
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
        super.onClickActionBar(nViewId);

        if ( mMemoView.isShown() )
            HideMemo();
    }

    public void onSetEditSelection(ExEditText edit) {
        if(edit == null)
            return;

        // Negative positions mean no stored selection, so nothing is restored.
        if(mEndSelPosition < 0 || mStartSelPosition < 0)
            return;

        // Clamp the end to the current text length so a shorter text does not throw; the start is
        // not clamped, so failures fall to the catch below.
        if(edit.length() < mEndSelPosition)
            mEndSelPosition = edit.length();

        try {
            edit.setSelection(mStartSelPosition, mEndSelPosition);
        } catch (IllegalAccessError e) {
            // On failure the stored selection resets to 0,0 so later restores start from a valid
            // position.
            mEndSelPosition = mStartSelPosition = 0;
        } catch (IndexOutOfBoundsException e) {
            mEndSelPosition = mStartSelPosition = 0;
        }
    }

    public void OnSheetEditTextBox() {
        // Only opens when a text box is selected and setErrMsg(0) returns false.
        if(IsSheetTextBox() && !setErrMsg(0)) {

            if(mSheetKeyManager != null && mSheetKeyManager.isShowing()==true) {
                mSheetKeyManager.requestHide(getFunctionEdit());
            }

            makeTextboxEdit(true);

            String strText = mEvInterface.ISheetGetTextBoxText();

            // A null text from the engine leaves an empty editor; otherwise the caret goes to the
            // end.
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

    public boolean GetFunctionStatus() {
        // 함수편집바가 함수이다
        boolean bResult = false;
        if (mEvInterface != null) {
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            // A function means the bar text starts with '=' and the cell format is not 9; an empty
            // text is never a function.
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

    public boolean isSheetPageLoaded(int aReqPage) {
        // With no loaded page list every page counts as loaded.
        if (mLoadedSheetPages == null)
            return true;

        return mLoadedSheetPages.contains(aReqPage);
    }

    public void requestSheetPageIndex(int aReqPage) {
        mRequestSheetPage = aReqPage;
    }

    public EV.SHEET_INFO getCurrentSheetInfo(){
        if (mEvInterface == null) {
            mEvInterface = EvInterface.getInterface();
        }
        int currentSheetIndex = mEvInterface.IGetCurrentSheetIndex();
        String szTempName = null;
        m_sSheetInfo = mEvInterface.EV().getSheetInfo();

        // Keep the previous name so a rename by the engine fill below can be detected.
        if(m_sSheetInfo.szSheetName != null){
            szTempName = m_sSheetInfo.szSheetName;
        }

        mEvInterface.IGetSheetInfo(m_sSheetInfo, currentSheetIndex);

        // Rebuild the tab bar only when both names exist and differ.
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

        final int CurrentSheetNum = mEvInterface.IGetConfig().nCurPage;
        String[] pPageList = mEvInterface.IGetSheetNameList();

        // nCurPage is 1-based, the name list 0-based.
        strToast += pPageList[CurrentSheetNum - 1];
        strToast += " ";

        if(IsProtectSheet())
            strToast += getResources().getString(R.string.dm_sheet_protected);
        else
            strToast += getResources().getString(R.string.dm_sheet_unprotected);

        Toast.makeText(SheetEditorActivity.this, strToast, Toast.LENGTH_SHORT).show();

    }

    public void makeAutoFilterPopup(){

        // The popup is built once with the filter data present at that time; later calls reuse it
        // and only show it again.
        if(mAutoFilterPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.sheet_autofilter_popup, null);       // 팝업뷰 만들기

            mAutoFilterPopup = new SheetAutoFilterPopupWindow(this, mMainFunctionEditText, popupView, m_nTotalCount, m_nFocusedIndex, m_sfilter_list_item, m_baFixedItem, m_baCheckedItem);
            mAutoFilterPopup.setOnDismissListener(mDismissListener);
        }

        // In find mode the keypad is left as it is.
        if ( ! isFindMode() )
            mSheetKeyManager.requestHide(getFunctionEdit());

        mAutoFilterPopup.show();
    }

    public void makeFunctionPopup() {
        // Built once and reused; the function button stays selected from creation.
        if(mFunctionPopup == null) {
            mFunctionPopup = new SheetFunctionPopupWindow(SheetEditorActivity.this, mFunctionButton);
            mFunctionPopup.setOnFunctionPopupWindowListener(mFunctionPopupListener);
            mFunctionPopup.setOnDismissListener(mDismissListener);
            mFunctionButton.setSelected(true);
        }

        mFunctionPopup.show();
    }

    public void makeSelectedFunctionPopup(int nSortType) {
        // Built once, so nSortType only takes effect on the first call.
        if(mFunctionListPopup == null) {
            mFunctionListPopup = new SheetFunctionListPopupWindow(SheetEditorActivity.this, mFunctionButton, nSortType);
            mFunctionListPopup.setOnFunctionListPopupWindowListener(mFunctionListPopupListener);
            mFunctionListPopup.setOnDismissListener(mDismissListener);
        }

        mFunctionListPopup.show();
    }


    private void insertFunction(String strFunction) {
        int idx = strFunction.length();

        // 셀편집바 Focus 시키기
        mMainFunctionEditText.requestFocus();

        mEvInterface.ISheetFocus();

        // The caret goes before the last character, e.g. "SUM()" (length 5) puts it at 4, between
        // the parentheses. An empty string gives -1, which setSelection rejects and the catch
        // below logs.
        mStartSelPosition = mEndSelPosition = idx - 1;

        // Edit mode is set before setText so the text change is handled in that mode.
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

        if ( !isFinishing() && !mbIsPaused && !mEvInterface.ISheetFilterIsRunning() )
        {
            getScreenView().OnSheetAutoFilterIndexCellRect(null);
            getScreenView().drawAllContents();
        }

    }


    public boolean setBtInputMode() {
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

        if(GetFunctionStatus()){
            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);
            mEventHandler.sendEmptyMessage(256);
        }

        getMainActionBar().hide();
        mSheetFunctionMenu.setVisibility(View.VISIBLE);

        setEditMode(4);

        // A formula keeps the text keypad unless the keypad is being switched; otherwise the
        // keypad follows the cell format.
        if(GetFunctionStatus() == true && isChangeKeypad() == false){
            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Text);
        }else{
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            // Pick the keypad from the cell's number format and cell type
            switch(m_sFormatInfo.wFormat){
                // For format 0 the keypad depends on the cell type: 1 gets the number keypad; 0
                // gets the Android keyboard only if no keypad is already showing.
                case 0:
                    setEditMode(4);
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

                // These formats get the number keypad.
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    setEditMode(4);
                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Number);
                    break;

                // These formats get the Android keyboard.
                case 4:
                case 5:
                case 9:
                    setEditMode(4);
                    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Android);
                    break;

                // Unknown formats show the keypad without changing its status.
                default:
                    setEditMode(4);
                    mSheetKeyManager.requestShow(mMainFunctionEditText);
                    break;

            }
        }
    }

    private void CheckEditBarMenu() {
        // While a formula range is being selected, keep the edit bar with the OK button;
        // otherwise, with no title bar or keypad showing, go back to the action bar and save
        // button.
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

        // Menus are disabled on protected sheets and sheets holding a pivot table, whatever the
        // branch above did.
        if( IsProtectSheet() || IsPivotTableInSheet())
            menuDisable();
        else
            menuEnable();
    }

}
