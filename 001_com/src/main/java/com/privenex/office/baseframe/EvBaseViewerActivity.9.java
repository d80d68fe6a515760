package com.privenex.office.baseframe;

import android.content.Intent;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;

import java.io.File;

abstract public class EvBaseViewerActivity extends BaseActivity implements SdCardListener,
															EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, 
															E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, 
															E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
															E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, 
															EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE,
															E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE,
															E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
//============================================================
//	Level-1. Field Variables
//============================================================
	/**
	 * Core Reference
	 */
	public EvInterface mEvInterface;
	protected EvBaseView mView;
	
	/**
	 * whether a text search has been started
	 */
	private boolean mbStartFindText;
	
	/**
	 * Common Part of Popup Control
	 */
	protected LinearLayout mFindBar;
	private ImageButton mFindPrevBtn;
	private ImageButton mFindNextBtn;
	
	protected LinearLayout mReplaceBar;
	private ImageButton mReplaceNextBtn;
	private ImageButton mReplaceBtn;
	private ImageButton mReplaceAllBtn;
	private EditText mReplace_OrgTxt;
	private DeleteImageButton mReplaceOrgDelete;
	private EditText mReplace_DstTxt;
	private DeleteImageButton mReplaceDstDelete;
	private ImageButton mReplaceSetBtn;
	private EditInputFilter			m_oInputFilter;

	private int			mViewSearchMode;
	
	/**
	 * Printing
	 */
	public EvPrintHelper mEvPrintHelper;
	private LinearLayout mPrintEditLayout;
	private RadioButton mPrintAll;
	private RadioButton mPrintCurrent;
	private RadioButton mPrintPage;
	private EditText mPrintStartEdit;
	private EditText mPrintEndEdit;

	public MainActionBar mMainActionBar;
    
    /*for Print*/
	private String mPrintPath;
	private int m_nPrintStartPage;
	private int m_nPrintEndPage;
	
	/**
	 * to check whether in broadcast mode
	 */
	protected boolean m_bBroadcastMode;
	
	/**
	 * to keep find replace text
	 */
	private String mFindReplaceText;
	
	/*for Dictionary Panel*/
	protected DictionaryPanelMain m_DictionaryPanel;
	
	/*for Print*/
	private String mPrintFilePath;
	private int mPrintPageCount;
	private int mPrintCurPage;
	
	View.OnClickListener mClickListener;
	View.OnKeyListener mReplaceKeyListener;
	TextWatcher replaceWatcher;
	
	/*broadcast mode buttons*/
	private ImageView mNormalMode;
	private ImageView mPointerMode;
	private ImageView mPenDrawMode;
	protected int mBroadcastMode;
	
	/**
	 * Builds the list of page numbers to print from whichever print radio button is checked, for
	 * example a range of 3 to 5 gives {3, 4, 5}. When no option matches, or either page field is
	 * empty, the count stays 0 and an empty array is returned.
	 */
	private int[] getPrintRange()
	{
		int[] m_nPrintRange = null;
		int nStartPage = 0;
		int nEndPage = 0;
		int nCount = 0;
	
		if(mPrintAll.isChecked())
		{
			nStartPage = 1;
			nEndPage = mEvInterface.IGetConfig().nTotalPages;
			nCount = nEndPage;
		}
		else if(mPrintCurrent.isChecked())
		{
			nStartPage = mEvInterface.IGetConfig().nCurPage;
			nEndPage = mEvInterface.IGetConfig().nCurPage;
			nCount = 1;
		}
		else if((mPrintEditLayout.getVisibility() == View.VISIBLE) && mPrintPage.isChecked())
		{
			String startText, endText;
			int dummyPage;
			
			if(mPrintStartEdit.getText() != null && mPrintStartEdit.getText().length() > 0 &&
				mPrintEndEdit.getText() != null && mPrintEndEdit.getText().length() > 0)
			{
				startText = mPrintStartEdit.getText().toString().trim();
				endText = mPrintEndEdit.getText().toString().trim();
				
				// Integer.valueOf throws NumberFormatException on text that is not a whole number,
				// so the page fields must hold digits only.
				nStartPage = Integer.valueOf(startText);
				nEndPage = Integer.valueOf(endText);
				// A range typed backwards is swapped so that the start is never after the end. For
				// example, 7 to 2 becomes 2 to 7, a count of 6.
				if( nStartPage > nEndPage )
				{
					dummyPage = nStartPage;
					nStartPage = nEndPage;
					nEndPage = dummyPage;
				}
				
				nCount = nEndPage - nStartPage + 1;
			}
		}
		
		// The array is sized from nCount, so the loop below must fill exactly nEndPage -
		// nStartPage + 1 slots. For "current page" the count is set to 1, which matches start and
		// end being the same page.
		m_nPrintRange = new int[nCount];
		int nIdx = 0;
		int nIter = nStartPage;
		while(nIter <= nEndPage)
		{
			m_nPrintRange[nIdx++] = nIter++;	
		}
		
		return m_nPrintRange;
	}
	
	/**
	 * Prepares a new output folder and works out the page range from the print options. It then
	 * shows dialog 26 and starts engine printing into that folder, with the view in print mode.
	 */
	protected void checkPrintStatus()
	{
		String startText, endText;
		int dummyPage;
		
		if ( mEvPrintHelper == null ) {
			mEvPrintHelper = new EvPrintHelper(this);
		}
		
		makeRootDir();
		
		mPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_PRINT_PATH, 
				"polarisPrint", CMDefine.OfficeDefaultPath.PRINT_PATH, this);
		
		//print path : print root + current time
 		mPrintFilePath = new StringBuilder(String.valueOf(mPrintPath)).append(System.currentTimeMillis()).toString();
		File newFolder = new File(mPrintFilePath);
		// If the folder already exists, or mkdir fails, the method returns before any print state
		// is changed and before the engine is asked to print.
		if (!newFolder.exists())
		{
			if( newFolder.mkdir() )
			{
				// Permissions are opened to all users, not just the owner, because the second
				// argument false removes the owner-only limit.
				newFolder.setExecutable(true, false); 
				newFolder.setReadable(true, false); 
				newFolder.setWritable(true, false); 
			}
			else
				return;
		}
		else
			return;
		
		// The page range is reset first, so an unmatched option or an empty field gives a start
		// and end of 0 and a page count of 1.
		m_nPrintStartPage = 0;
		m_nPrintEndPage = 0;
		
		if(mPrintAll.isChecked())
		{
			m_nPrintStartPage = 1;
			m_nPrintEndPage = mEvInterface.IGetConfig().nTotalPages;
		}
		else if(mPrintCurrent.isChecked())
		{
			m_nPrintStartPage = mEvInterface.IGetConfig().nCurPage;
			m_nPrintEndPage = mEvInterface.IGetConfig().nCurPage;
		}
		else if((mPrintEditLayout.getVisibility() == View.VISIBLE) && mPrintPage.isChecked())
		{
			if(mPrintStartEdit.getText() != null && mPrintStartEdit.getText().length() > 0 &&
					mPrintEndEdit.getText() != null && mPrintEndEdit.getText().length() > 0)
			{
				startText = mPrintStartEdit.getText().toString().trim();
				endText = mPrintEndEdit.getText().toString().trim();
				
				// This repeats the parsing and swap in getPrintRange, so both must be changed
				// together to agree on the range.
				m_nPrintStartPage = Integer.valueOf(startText);
				m_nPrintEndPage = Integer.valueOf(endText);
				if( m_nPrintStartPage > m_nPrintEndPage )
				{
					dummyPage = m_nPrintStartPage;
					m_nPrintStartPage = m_nPrintEndPage;
					m_nPrintEndPage = dummyPage;
				}
			}
		}
		mPrintCurPage = 1;
		// For example, pages 2 to 5 give a count of 4. mPrintCurPage starts at 1 and counts up
		// through the job.
		mPrintPageCount = m_nPrintEndPage - m_nPrintStartPage + 1;
		showDialog(26);
		
		int nRetType = 18;
		
		if (getDocExtensionType() != 5){
			getDocExtensionType();
		}
		
		mEvInterface.ISetPrintEx(4, m_nPrintStartPage, m_nPrintEndPage, null, nRetType, null, mPrintFilePath, 0, 0, 0, 0);
		
		mView.setPrintMode( true );
		CMLog.d("EvBaseViewerActivity", "printMode true");
	}
	
	/**
	 * The back key closes one layer at a time and returns after each: the dictionary panel, then
	 * the find or replace bar, then open toolbars, then broadcast sub-modes, then broadcast
	 * itself, then menus and panels, and only last the activity.
	 */
	@Override
	public void onBackPressed()
	{
		// Utils.setButtonDisable limits repeated presses, so a fast double press does not close
		// two layers at once.
		if(Utils.isButtonEnable() == false) return;
		Utils.setButtonDisable();
		
		/*dictionary exist*/
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true) {
			m_DictionaryPanel.hidePanel();		

			return;
		} else {
		
			if (mMainActionBar != null) {
				/*find bar*/
				if (FindBarClose()) {
					mMainActionBar.hideAllToolbarDelay();
					mMainActionBar.show();
					return;
				}
				else if (mMainActionBar.hideAllToolbar()) {
					return;
				}
			}
			
			/*for mirror mode*/
			if ( isBroadcastMaster() ) {
				// As broadcast master, the back key steps the mode back to a base mode instead of
				// leaving. Modes 3, 5 and 6 map to 2 or 4, and mode 1 returns to the mode whose
				// button is selected.
				switch ( mBroadcastMode ) {
				case 1:
					if( mNormalMode.isSelected() )
						setBroadcastMode( 0 );
					else if( mPointerMode.isSelected() )
						setBroadcastMode( 2 );
					else if( mPenDrawMode.isSelected() )
						setBroadcastMode( 4 );	
					return;
				case 3:
					setBroadcastMode( 2 );
					return;
				case 5:
					setBroadcastMode( 4 );
					return;
				case 6:
					setBroadcastMode( 4 );
					return;
				}
			}
			
			/*for broadcast end*/
			if ( m_bBroadcastMode ) {
				onEndBroadcast();
			} else if (mMainActionBar == null || mMainActionBar.dismissMenuPopup() == false && mMainActionBar.hidePanel() == false) {
					// On vendors other than "FV13", a live print helper is dropped first and the
					// engine heap is reset to its starting size. A later back press is then needed
					// to reach finish().
					if ( !CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) && mEvPrintHelper != null ) {
						mEvPrintHelper = null;
						mEvInterface.ISetHeapSize( mEvInterface.IGetInitialHeapSize() );
					} else {
						if ( mView.mGestureProc.mPopupMenu.isShowing() )
							mView.mGestureProc.mPopupMenu.dismissAll();
						else {
							finish();
							super.onBackPressed();						
						}
					}
			}
		}
	}
	
	/**
	 * nMode picks the action: 0 finds the next match, 1 replaces one, and 2 replaces all.
	 * Extension types 5, 20 and 38 go through ISheetFindReplace with flag bits, and all other
	 * types go through ISetReplace.
	 */
	public void ReplaceText(int nMode)
	{
		int nFlag = 0;
		String OrgText = mReplace_OrgTxt.getEditableText().toString();
		String DstText = mReplace_DstTxt.getEditableText().toString();
		
		CMLog.d("EvBaseViewerActivity", "orgText = " + OrgText
										+ "DstText = " + DstText);
		

		if(getDocExtensionType() == 5 ||
				getDocExtensionType() == 20 ||
				getDocExtensionType() == 38)
		{
			// Bit 0x02 sets match case and bit 0x04 sets match whole word. Replace-one adds 0x20
			// and replace-all adds 0x10.
			if (getMatchCase() == 1)
				nFlag |= 0x02;
			if (getMatchWhole() == 1)
				nFlag |= 0x04;
		}

		// The three buttons stay unclickable until FindReplaceEnabled turns them back on, which
		// keeps a second request from starting while one is still running.
		mReplaceNextBtn.setClickable(false);
		mReplaceBtn.setClickable(false);
		mReplaceAllBtn.setClickable(false);
		
		switch (nMode) {
		case 1:
			if (getDocExtensionType() == 5 || 
					getDocExtensionType() == 20 ||
					getDocExtensionType() == 38)
			{
				nFlag |= 0x20;
				
				mEvInterface.ISheetFindReplace(OrgText, DstText, nFlag);
			}
			else
				mEvInterface.ISetReplace(OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 1);
			break;
		case 2:
			if (getDocExtensionType() == 5 ||
					getDocExtensionType() == 20 ||
					getDocExtensionType() == 38)
			{
				nFlag |= 0x10;
				
				mEvInterface.ISheetFindReplace(OrgText, DstText, nFlag);
			}
			else
			{
		    	// For non-sheet documents, dialog 10 is shown before replace-all starts.
		    	showDialog(10);
				mEvInterface.ISetReplace(OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 2);
			}
			break;
		case 0:
			if (getDocExtensionType() == 5 || 
					getDocExtensionType() == 20 ||
					getDocExtensionType() == 38)
			{
				mEvInterface.ISheetFindReplace(OrgText, null, nFlag);
			}
			else
			{
				mEvInterface.ISetReplace(OrgText, getMatchWhole(), getMatchCase(), 0, null, 0);
			}
			break;

		default:
			break;
		}
	}
	
    /**
     * Showing the replace bar closes the find bar and puts the view into action mode 1, so only
     * one search bar is visible at a time.
     */
    protected void ReplaceBarShow(boolean bShow)
    {
        if(bShow == true) {
            // stop find
            mbStartFindText = false;
            dismissPopupWindow();
            
            FindBarClose();
            mReplaceBar.setVisibility(View.VISIBLE);
            
            mView.setActionMode( 1 );
            
            mReplace_OrgTxt.requestFocus();
            
            FindbarSoftInputManager();
        } else {
            mReplaceBar.setVisibility(View.GONE);
            
            mView.setActionMode( 0 );
            
            hideSoftInputInFindReplaceMode();
        }
        
        setShowSearchBar( bShow );
    }
    
    /**
     * Returns true if a bar was closed. The find bar is tried first, and the replace bar is only
     * closed when the find bar was not open.
     */
    public boolean ReplaceBarClose()
    {
        if(FindBarClose() == true)
            return true;
        
        if(mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
        {
            ReplaceBarShow(false);
            mEvInterface.ISearchStop();

            setMatchCase(0);
            setMatchWhole(0);
            
            if(mReplace_OrgTxt != null)
            {
                // The search text is kept in mFindReplaceText before the field is cleared.
                mFindReplaceText = mReplace_OrgTxt.getText().toString();
                if(mReplace_OrgTxt != null)
                    mReplace_OrgTxt.setText("");
            }
            else
                mFindReplaceText = null;
            
            if(mReplace_DstTxt != null)
                mReplace_DstTxt.setText("");
            return true;
        }
        
        return false;
    }
    
    public void FindReplaceEnabled( boolean b )
    {
    	if( mFindBar != null && mFindBar.isShown() )
    	{
    		mFindPrevBtn.setEnabled( b );
    		mFindPrevBtn.setFocusable( b );
    		mFindNextBtn.setEnabled( b );
    		mFindNextBtn.setFocusable( b );
    		
    		// Clickable is always set back to true here, even when b is false. This reverses the
    		// lock applied in ReplaceText.
    		mFindPrevBtn.setClickable( true );
    		mFindNextBtn.setClickable( true );
    	}
    	
    	if( mReplaceBar != null && mReplaceBar.isShown() )
    	{
    		ReplaceEditTextEnable();
    		
    		mReplaceNextBtn.setClickable(true);
    		mReplaceBtn.setClickable(true);
    		mReplaceAllBtn.setClickable(true);
    	}
    }
    
    public void CancelFind()
    {
    	if( mFindBar != null && mFindBar.isShown() )
        {
			// The value 255 is written to mViewSearchMode when a find is cancelled.
			mViewSearchMode = 255;
			
    		mFindPrevBtn.setEnabled( true );
    		mFindPrevBtn.setFocusable( true );
    		mFindNextBtn.setEnabled( true );
    		mFindNextBtn.setFocusable( true );
    		
    		mFindPrevBtn.setClickable(true);
    		mFindNextBtn.setClickable(true);
        }
    }
    
    /**
     * Replace and Replace All need both fields filled, while Next only needs the search text. An
     * empty search text turns all three buttons off.
     */
    private void ReplaceEditTextEnable()
    {
    	String strOrgTxt = mReplace_OrgTxt.getText().toString();
		String strDstTxt = mReplace_DstTxt.getText().toString();
		
		mReplaceBtn.setEnabled(true);
		mReplaceBtn.setFocusable(true);
		mReplaceNextBtn.setEnabled(true);
		mReplaceNextBtn.setFocusable(true);
		mReplaceAllBtn.setEnabled(true);
		mReplaceAllBtn.setFocusable(true);
		
		if (strOrgTxt.length() <= 0)
		{
			mReplaceBtn.setEnabled(false);
			mReplaceBtn.setFocusable(false);
			mReplaceNextBtn.setEnabled(false);
			mReplaceNextBtn.setFocusable(false);
			mReplaceAllBtn.setEnabled(false);
			mReplaceAllBtn.setFocusable(false);
		}
		else if (strDstTxt.length() <= 0)
		{
			mReplaceNextBtn.setEnabled(true);
			mReplaceNextBtn.setFocusable(true);
			mReplaceBtn.setEnabled(false);
			mReplaceBtn.setFocusable(false);
			mReplaceAllBtn.setEnabled(false);
			mReplaceAllBtn.setFocusable(false);
		}
    }
    
    protected void initReplaceBar()
    {
    	mReplaceBar = (LinearLayout)findViewById(R.id.replace_bar);
    	
    	mReplaceNextBtn = (ImageButton)findViewById(R.id.next_btn);
    	mReplaceNextBtn.setOnClickListener(mClickListener);
    	mReplaceNextBtn.setEnabled(false);
    	mReplaceNextBtn.setFocusable(false);
		mReplaceNextBtn.setLongClickable(true);
		mReplaceNextBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceNextBtn, R.string.cm_action_bar_next_find);
				return true;
			}
		});
    	
    	mReplaceBtn = (ImageButton)findViewById(R.id.replace_btn);
    	mReplaceBtn.setOnClickListener(mClickListener);
    	mReplaceBtn.setEnabled(false);
    	mReplaceBtn.setFocusable(false);
    	mReplaceBtn.setOnKeyListener(mReplaceKeyListener);
		mReplaceBtn.setLongClickable(true);
		mReplaceBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceBtn, R.string.te_progressdialog_title_replacemode);
				return true;
			}
		});
    	
    	mReplaceAllBtn = (ImageButton)findViewById(R.id.replaceall_btn);
    	mReplaceAllBtn.setOnClickListener(mClickListener);
    	mReplaceAllBtn.setEnabled(false);
    	mReplaceAllBtn.setFocusable(false);
    	mReplaceAllBtn.setOnKeyListener(mReplaceKeyListener);
		mReplaceAllBtn.setLongClickable(true);
		mReplaceAllBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceAllBtn, R.string.dm_replaceall);
				return true;
			}
		});
    	
    	mReplaceSetBtn = (ImageButton)findViewById(R.id.replace_match_button);
    	mReplaceSetBtn.setOnClickListener(mClickListener);

		mReplaceSetBtn.setLongClickable(true);
		mReplaceSetBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceSetBtn, R.string.find_match_button);
				return true;
			}
		});
    	
    	mReplace_OrgTxt = (EditText)findViewById(R.id.replace_src_edit);
    	mReplace_OrgTxt.addTextChangedListener(replaceWatcher);
    	mReplace_OrgTxt.setHint(R.string.dm_replacedlg_find_text);
    	
    	mReplaceOrgDelete = (DeleteImageButton)findViewById(R.id.replace_src_delete_button);
    	mReplaceOrgDelete.init(mReplace_OrgTxt);
    	
    	mReplace_DstTxt = (EditText)findViewById(R.id.replace_dst_edit);
    	mReplace_DstTxt.addTextChangedListener(replaceWatcher);
    	mReplace_DstTxt.setOnKeyListener(mReplaceKeyListener);
    	mReplace_DstTxt.setHint(R.string.dm_replacedlg_replacewith);
    	
    	mReplaceDstDelete = (DeleteImageButton)findViewById(R.id.replace_dst_delete_button);
    	mReplaceDstDelete.init(mReplace_DstTxt);
    	
    	m_oInputFilter = new EditInputFilter(getApplicationContext());
		// Both replace fields share one filter that limits input to 40 characters.
		m_oInputFilter.setMaxLength(40);
		mReplace_OrgTxt.setFilters(m_oInputFilter.getFilters());
		mReplace_DstTxt.setFilters(m_oInputFilter.getFilters());
		
		/*for Dictionary*/
		mReplace_OrgTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true) {
					m_DictionaryPanel.hidePanel();
				}
				
				// Returning false lets the EditText still handle the touch normally after the
				// dictionary panel is hidden.
				return false;
			}
		});
		
		/*for Dictionary*/
		mReplace_DstTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true) {
					m_DictionaryPanel.hidePanel();
				}
				
				return false;
			}
		});
    }
    
    /**
     * Returns 1 when the message is handled and 0 otherwise.
     */
    @Override
    public int ActivityMsgProc(int msg, int p1, int p2, int p3, int p4, Object obj){
		int returnCode = 1;
    	
    	switch (msg) {
    	// Basic State
    	case 6:		// hyperlink
    		String hyperLink = (String)obj;
			try{
				if(hyperLink.indexOf("http://") < 0 && hyperLink.indexOf("https://") < 0)
				{
					hyperLink = "http://" + hyperLink;
				}
				Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(hyperLink));
				startActivity(i);
			}
			catch (Exception e){
				Toast.makeText(this, getResources().getString(R.string.dm_incorrect_hyperlink) , Toast.LENGTH_SHORT).show();
			}
    		break;
    		
    	case 2:
    		mView.drawAllContents();
    		break;

    	case 58:
    		CMLog.d("DEVUSER", "EVBaseViewerActivity eOnInfraPenCustomColor");
			if( mMainActionBar != null )
				mMainActionBar.setPenCustomColor( true );
    		break;
    		
    	case 59:		
    		// The flag is set only for this one redraw, so the cursor is drawn this time and later
    		// redraws run without it.
    		mView.mIsCursorDraw = true;
			mView.drawAllContents();
    		mView.mIsCursorDraw = false;
    		break;
    	
    	default : returnCode = 0;
    	}
    	
    	return returnCode;
    }
	    
}
