package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.lang.reflect.Method;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener, E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE
{
    private class SheetBtKeyController
    {
        private View.OnKeyListener onBtKeyListener = new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event)
            {
                // Keys are forwarded to the gesture processor but always reported unhandled, so
                // the view's own key handling still runs.
                boolean result = false;
                if(a_event.getAction() == KeyEvent.ACTION_DOWN)
                    mView.mGestureProc.onKeyDown(a_keyCode, a_event);
                else if(a_event.getAction() == KeyEvent.ACTION_UP)
                    mView.mGestureProc.onKeyUp(a_keyCode, a_event);

                return result;
            }

            private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_event) 
            {
                boolean isSuccess = false;
                switch(a_keyCode)
                {
                
                }
                return isSuccess;
            }
            
            private boolean onKeyUp(int a_keyCode, KeyEvent a_event) 
            {
                return true;
            }
        };

        public SheetBtKeyController()
        {
        }
    } // end class SheetBtKeyController
    
    //==================================================
    // Sheet Keypad 
    //==================================================
    private SheetBtKeyController mBtKeyContoller;
    
    private ExEditText mCellInlineEdit;
    private ExEditText mDefEditText;
    private ExEditText mMainFunctionEditText;
    private ExEditText mTextboxInlineEdit;
    SheetKeypad mSheetKeyManager;
    
    //==================================================
    // Sheet Table Layout 
    //==================================================
    protected LinearLayout mSheetFunctionMenu;
    protected LinearLayout mSheetCell;
    protected LinearLayout mSheetSubCell;
    protected LinearLayout mSheetTextbox;
    protected LinearLayout mSheetSubTextbox;
    
    private ImageButton mFunctionSaveButton;
    private ImageButton mFunctionKeypadButton;
    private ImageButton mFunctionSaveOkButton;
    private ImageButton mFunctionButton;
    private ImageButton mFunctionAutoFilter;
    private TextView mFuncCellFormat;
    InputMethodManager mImm;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;
    
    private int m_nErrMsgId;
    private int mStartSelPosition;
    private int mEndSelPosition;
    
    int m_nLocaleCode;
    
    private String mCellText;
    
    
    SheetFunctionPopupWindow mFunctionPopup;
    SheetFunctionListPopupWindow mFunctionListPopup;
    SheetAutoFilterPopupWindow mAutoFilterPopup;
    
    
    // For MemoView
    protected MemoView mMemoView;
    
    private SheetTabBar m_oSheetbar;

    private boolean     m_bIsProcessingEnterKey;
    
    //수식 에러 정보창 
    private SheetFormulaErrInfoPopupWindow mFEPopup;
    
    private LinearLayout chartDataRangeLinear;
    private EditText chartDataRangeEdit;
    private Context m_oContext;

    //==================================================
    // Listeners
    //==================================================
    OnSheetKeypadListener mKeypadListener;
    Handler mEventHandler;
    View.OnFocusChangeListener mFocusChangeListener;
    TextView.OnEditorActionListener mEditorActionListener;
    TextView.OnEditorActionListener mEditorActionTextboxListener;
    TextWatcher mTextListener;
    ExEditText.OnKeyPreImeListener mKeyPreImeListener;
    View.OnClickListener mClickListener_funcEdit;
    View.OnClickListener mClickListener_funcButton;
    View.OnClickListener mClickListener_funcSaveBtn;
    View.OnClickListener mClickListener_funcSaveOkBtn;
    View.OnClickListener mClickListener_funcKeypadBtn;
    View.OnKeyListener keylistener_enter;
    //==================================================
    //==================================================
    @Override
    public void onPause()
    {    
       
        // With the sheet keypad up, leaving the screen closes cell input the same way finishing it
        // does: action bar back, formula menu and cell editor hidden, and adding sheets
        // re-enabled.
        if(mSheetKeyManager!=null && mSheetKeyManager.isShowing())
        {
            mSheetKeyManager.requestHide(mMainFunctionEditText);
            
            getMainActionBar().show();
            mSheetFunctionMenu.setVisibility(View.GONE);
            
            if (mEvInterface != null)
            {
                // Argument 1 here, while finishing input passes 0; the two ends are not
                // interchangeable.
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
        
        // Runs after the editor state is closed so the base class pauses with the input already
        // put away.
        super.onPause();
    }
    


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window feature has to be requested before any content view is set, otherwise the
        // platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        // The views found below must exist before the base class sets up, so the layout is set
        // first and mView, mEvInterface and mMainLinearLayout are read only after this call.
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
            // Looked up by reflection so the call is skipped, with only a log line, on platforms
            // whose TextView lacks this method; the formula field then keeps the system keyboard
            // popping up on focus.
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
        if (mMainLinearLayout != null)
            mMainLinearLayout.setMemoView(this, mMemoView);
        //---------------------------
        
        if(CMModelDefine.SAMSUNG.USE_LONG_PRESS())
        {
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
        
        // These listener fields are not assigned in this class before this point, so whatever
        // value they hold when onCreate runs is what gets installed.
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
        mView.setOnKeyListener(mBtKeyContoller.onBtKeyListener);
        
        // 수식영역 이벤트 설정 - 수식보기, 수식 입력 완료(저장), Keypad 표시
        mFunctionButton.setOnClickListener( mClickListener_funcButton );
        mFunctionSaveButton.setOnClickListener( mClickListener_funcSaveBtn );
        mFunctionKeypadButton.setOnClickListener( mClickListener_funcKeypadBtn );
        mFunctionSaveOkButton.setOnClickListener( mClickListener_funcSaveOkBtn );
        
        mView.setOnCreateContextMenuListener(this);
        // path must hold at least two entries when the engine interface exists, since both are
        // passed on.
        String[] path = getBitmapPath();
        
        if(mEvInterface != null)
            mEvInterface.ISetAutoFilterButtonConfiguration(path[0], path[1]);
        
        // Runs last so the layout is computed with every view and listener above in place.
        onLayoutChange();
    }

    public TextWatcher getSheetTextWatcher()
    {
        return  mTextListener;
    }
    
    public void SheetFunctionDone()
    {
        if(IsEditTextMode() == true)
        {
            // The formula text is captured before the input field is closed and the mode switched.
            mCellText = mMainFunctionEditText.getText().toString();
        }
        
        if (isChangeKeypad()) {
            setChangeKeypad(false);
        }
        
        // Clears the flag so the next Enter press starts a new confirm.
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
        // Message 256 goes to the event handler; other messages it receives are string resource
        // ids from setErrMsg.
        mEventHandler.sendEmptyMessage(256);

        mSheetCell.setVisibility(View.GONE);
        
        if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
            m_oSheetbar.getAddSheetBtn().setEnabled(true);
        
        // m_oSheetbar is used here without the null check done just above.
        m_oSheetbar.constructSheetbar();
        m_oSheetbar.show(true);
       
        allMenuEnableforNormalMode();
    }

    public void SheetKeypadFunctionDone()
    {
        // Saves the text and the selection before the engine takes focus, so the cursor can be put
        // back when editing resumes.
        mCellText = mMainFunctionEditText.getText().toString();
        mStartSelPosition = mMainFunctionEditText.getSelectionStart();
        mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
        mEvInterface.ISheetInputField(0);
        mMainFunctionEditText.requestFocus();
        mEvInterface.ISheetFocus();
    }
    
    public void CheckMenu()
    {
        if(mEvInterface != null)
        {
            // Protected sheets, password documents and sheets holding a pivot table all get the
            // protected menu, whatever the cell selection.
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

    public boolean IsMemo()
    {
        // A null comment text means the current cell has no memo; an empty string still counts as
        // one.
        String memo_content = mEvInterface.IGetCommentText();
        if(memo_content == null)
            return false;
        else 
            return true;
    }
    
    public void ShowMemo()
    {
        String memo_content = mEvInterface.IGetCommentText();
        if(memo_content == null)
            mMemoView.setDeleteEnable(false);
        else 
            mMemoView.setDeleteEnable(true);
        
        m_oSheetbar.show(false);
        // Memo text can be edited only when the sheet is not protected, the document has no
        // password, and the app is not in viewer mode.
        mMemoView.setTextEnabled(IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsViewerMode() ? false : true);
        mMemoView.show();
        mMemoView.setText(memo_content);
        mMemoView.setMemoModified(false);
        if( IsViewerMode() == false )
        {
            // The keyboard is raised only for editable documents.
            EvUtil.showIme(mMemoView);
        }
        
    }
    
    @Override
    public void HideMemo()
    {
        // Memo text is written back only if it changed, is non-null, and setErrMsg finds no reason
        // to block it; when blocked, setErrMsg posts the message.
        if(mMemoView.isMemoModified() && mMemoView.getText() != null && setErrMsg(0) == false )
        {
            // Insert Memo Text
            String memo_content = mEvInterface.IGetCommentText();
            // The second condition always holds at this point, so the text is inserted whether or
            // not the cell had a comment before.
            if(memo_content != null ||  mMemoView.isMemoModified() == true )
                mEvInterface.ISheetInsertCommentText(mMemoView.getText());
        }
        
        m_oSheetbar.show(true);
        mMemoView.setText(null);
        mMemoView.setMemoModified(false);
        mMemoView.hide();
               
        onChangeImm(false);
    }
    
    public boolean setErrMsg(int nID)
    {
        // Returns true and posts a message when editing is not allowed or nID is positive; returns
        // false, posting nothing, only when editing is allowed and nID is 0 or less.
        if( IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsViewerMode() || 
            IsPivotTableInSheet() || nID > 0 )
        {
            // Order sets which message wins: pivot table, then protection, then encryption, then
            // viewer mode, then the caller's id. A password document that matches none of these
            // gets the out-of-memory message.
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
            // The handler gets the string resource id as the message code.
            mEventHandler.sendEmptyMessage(m_nErrMsgId);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isShowMemo()
    {
        if( mMemoView == null )
            return false;
        else if( mMemoView.isShown() )
            return true;
        return false;
    }
    
    public int FunctionColorIndex(int nIndex)
    {
        int nResultIndex = -1;
        int nTempIndex = -1;
        
        // Finds the first operator or closing parenthesis at or after nIndex, or -1 if none
        // follows. For "=A1+B2*C3" with nIndex 0 this returns 3, the '+'; with nIndex 4 it returns
        // 6, the '*'.
        nResultIndex = mMainFunctionEditText.getText().toString().indexOf('+', nIndex);
        
        nTempIndex = mMainFunctionEditText.getText().toString().indexOf('-', nIndex);
        // The nearest hit so far is kept unless it is -1 or a later found character sits closer; a
        // -1 from this search never replaces a real hit.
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
        
        // ')' is checked last but only position counts, so the order of these searches does not
        // change the result.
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
        // Fetched lazily so the service is looked up only on first use.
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
            // Both branches hide through the formula field's window token, so hiding works the
            // same from textbox editing.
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
        super.onConfigurationChanged(a_newConfig);

        // The formula menu stays up while editing text, or while a formula is being built with a
        // range selection; otherwise the action bar comes back.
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
        // Dismissing here leaves the popup not showing, so the re-create block below runs only if
        // dismiss does not close it.
        if(mAutoFilterPopup != null)
        {
            mAutoFilterPopup.dismiss();            
        }
        
        if(mFEPopup != null)
        {
            mFEPopup.dismiss();
        }
        


        if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing())
        {
            mAutoFilterPopup.dismiss();
            makeAutoFilterPopup();
        }
        
        if (m_oSheetbar != null
                && m_oSheetbar.getTabPopupMenu() != null
                && m_oSheetbar.getTabPopupMenu().isShowing())
            m_oSheetbar.getTabPopupMenu().dismiss();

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
            mSheetKeyManager.invalidate();
            mSheetKeyManager.showKeypad(mSheetKeyManager.getKeypadStatus());
            
            if(a_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                m_oSheetbar.show(true);
            // 키패드 상태 변경.
            if (mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number) {
                if (mFuncCellFormat.getVisibility() == View.VISIBLE) {
                    // 화면전환시 셀 포멧 변경.
                    setFuncFormatText();
                    // Accounting formats take priority over wFormat. Only a format value of 6 gets
                    // the second keypad variant, and every other format gets the plain number
                    // keypad.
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
        
        // Any visible find, replace, free-draw or title bar keeps the action bar hidden. The
        // layout is recomputed only when none of them is showing.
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
}
