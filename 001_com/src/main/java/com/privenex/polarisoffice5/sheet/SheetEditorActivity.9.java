package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

public class SheetEditorActivity extends EvBaseEditorActivity
        implements EvListener.SheetEditorListener,

        View.OnClickListener, E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE,
        E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
        E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS,
        E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,
        E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE   {
    private static final String endl = System.getProperty("line.separator");

    protected MemoView          mMemoView;
    SheetKeypad                 mSheetKeyManager;

    private SheetTabBar         m_oSheetbar;

    private ExEditText  mCellInlineEdit;
    private ExEditText  mMainFunctionEditText;
    private ExEditText  mTextboxInlineEdit;
    private EditText    chartDataRangeEdit;
    private ExEditText  mDefEditText;

    protected LinearLayout	mSheetFunctionMenu;
    protected LinearLayout	mSheetCell;

    private ImageButton		mFunctionButton;

    private ImageButton		mFunctionSaveButton;
    private ImageButton     mFunctionKeypadButton;
    private ImageButton		mFunctionSaveOkButton;

    private boolean             m_bChangeKeypad;

    EV.SHEET_CELL_INFO	m_sCellInfo;

    private int mStartSelPosition;
    private int mEndSelPosition;
    private String mCellText;

    private AlertDialog mMsgPopup;

    SheetFunctionPopupWindow		mFunctionPopup;
    SheetFunctionListPopupWindow	mFunctionListPopup;

    private boolean isFormatCopied = false;
    private boolean isValueCopied = false;
    private boolean m_bIsProcessingEnterKey = false;
    private boolean m_bShowFormulaErrInfo;
    private boolean				m_bFormulaSelection;
    private boolean				m_bHIDACTIONUP;

    private boolean m_bExistPivotTableInDocument;
    private boolean m_bExistPivotTableInCurrentSheet;
    private int	m_nPivotSheetIndex;

    private SheetFormulaErrInfoPopupWindow mFEPopup;

    private int m_nAutoFilterStart;

    Handler mEventHandler;
    View.OnFocusChangeListener mFocusChangeListener;
    TextView.OnEditorActionListener mEditorActionListener;
    TextView.OnEditorActionListener mEditorActionTextboxListener;
    TextWatcher mTextListener;
    ExEditText.OnKeyPreImeListener mKeyPreImeListener;
    View.OnClickListener mClickListener_funcEdit;
    View.OnKeyListener keylistener_enter;

    @Override
    protected void onDestroy() {
        if (m_oSheetbar != null)
            m_oSheetbar.destroy();
        if( mMemoView != null ) {
            mMemoView.finallizeMemoView();
            mMemoView = null;
        }

        // The views and listeners are detached and cleared only when the leak check is enabled.
        // Otherwise the activity keeps its references until it is collected.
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
                // This passes null to addTextChangedListener rather than removing mTextListener.
                // The watcher stays registered on the field.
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
        // Runs whether or not the leak check is on. It drops every pending message and posted
        // runnable, so no queued work runs against views already released above.
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        if (m_oSheetbar != null) {
            m_oSheetbar.removeAllMessage();
        }
        // The base class is torn down only after the sheet bar, memo view, keypad and handler
        // messages are released.
        super.onDestroy();

    }

    @Override
    public void OnTimerStart() {
    }

    @Override
    public void OnTimerStop() {
    }

    private int getDelayTime() {
        return 300;
    }

    private int getStdCellPadding() {
        return 4;
    }

    private int getSubCellPadding() {
        return 2;
    }

    /**
     * The enter key is handled by state, first match wins: function editing, then textbox inline
     * editing, then text editing, then plain navigation. Each branch leaves the engine focus in a
     * different place.
     */
    private void moveToNextCell() {
        // The in-progress enter flag is cleared before any branch runs, so even an early failure
        // cannot leave it stuck.
        m_bIsProcessingEnterKey = false;
        if (GetFunctionStatus()) {
//			기본 함수편집 상태 해제
            onChangeImm(false);
            // This leaves the engine's input field before focus moves to the default edit text, so
            // the engine stops taking keystrokes for the formula.
            mEvInterface.ISheetInputField(0);
            mDefEditText.requestFocus();

            // The action bar, function menu and sheet bar are only swapped back when a keypad
            // manager exists. The sheet bar is still rebuilt below, so m_oSheetbar must be
            // non-null here.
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


            // Message 256 is queued rather than handled inline. The work it starts runs only after
            // this method returns and the layout changes below are in place.
            mEventHandler.sendEmptyMessage(256);
            mSheetCell.setVisibility(View.GONE);

            if( m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null ) {
                m_oSheetbar.getAddSheetBtn().setEnabled(true);
            }
            m_oSheetbar.constructSheetbar();

            allMenuEnableforNormalMode();
        }else if (IsEditInTextboxMode()) {
            // Inside a textbox, enter inserts the platform line separator instead of leaving the
            // box.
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
                // Collapsing the selection to 0,0 can throw on an empty or detached field. The
                // error is only logged so focus still moves on and the mode becomes 4.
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
        // The indicator rectangle is passed only when there is an error type and the gesture
        // object type is 1. In every other case the rectangle is cleared, and the flag always
        // matches what was set.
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
        TextView errPopup;
        private SheetEditorActivity mSheetActivity = null;
        private int nX = 0;
        private int nY = 0;

        public SheetFormulaErrInfoPopupWindow(Activity aActivity, int x, int y) {
            // The cast requires the passed Activity to be a SheetEditorActivity, otherwise a
            // ClassCastException is thrown.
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
            // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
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
            // No error type has a case, so every type returns without setting any text.
            switch (nType) {
                default:
                    return;
            }
        }

        public void show() {
            preShow();
            showAtLocation( mSheetActivity.getmView(), Gravity.NO_GRAVITY, nX, nY);
            // update() applies the window settings again after showing.
            update();
        }

        public void setLocationXY(int x, int y) {
            nX = x;
            nY = y;
        }
    }

    /**
     * Calling this twice toggles the popup. The instance is created once and reused; later calls
     * only move it, and the new location takes effect on the next show.
     */
    public void showFormulaErrInfoPopup(Activity aActivity, int x, int y) {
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
        super.onWindowFocusChanged(hasFocus);

        // On multi-window devices, losing window focus hides the sheet keypad and sends the engine
        // out of direct input (field 1). This is skipped during a temporary save so the save does
        // not close the keypad.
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
     * True whenever either popup reference is set, even if that popup has already been dismissed,
     * because the references are never cleared here.
     */
    public boolean IsFunctionPopupShow() {
        if (mFunctionPopup != null || mFunctionListPopup != null)
            return true;
        return false;
    };

    @Override
    public void OnSaveDoc(int bOk) {
        // The focus restore is posted to run after the base OnSaveDoc below has finished, so the
        // save cannot take focus back from the cell being edited.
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

    private class SheetBtKeyController {
        /**
         * Every key event is forwarded to the gesture processor and false is always returned, so
         * the event also continues to other handlers. The private onKeyDown and onKeyUp helpers
         * are not called from onKey.
         */
        private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean result = false;

                if (a_event.getAction() == KeyEvent.ACTION_DOWN) {
                    mView.mGestureProc.onKeyDown(a_keyCode, a_event);
                } else if (a_event.getAction() == KeyEvent.ACTION_UP) {
                    mView.mGestureProc.onKeyUp(a_keyCode, a_event);

                }
                return result;
            }

            private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean isSuccess = false;

                switch(a_keyCode) {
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
}
