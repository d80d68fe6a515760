/*
 * Builds and shows a popup list menu for the text editor. Its items depend on the editor's view
 * mode and on the popup type (0 to 3) fixed at construction, and the type also picks which
 * action-bar icon is highlighted and where the popup is anchored. optionPopupwindow closes any
 * open popup, rebuilds the items through addItem, sizes the window from the widest label and the
 * space below the menu button, then shows it. A click passes the item's id to the parent's
 * optionPopupItemEvent, and dismissing clears every icon highlight. setCheckMatchCase,
 * setCheckWholeWord and update work on the list and view built by the last optionPopupwindow call,
 * so that call must come first.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.util.ArrayList;

public class EditOptionMenu implements TEConstant.Flag, TEConstant.StringReference
{
	/**
	 * Null whenever no popup exists, because dismissPopupWindow nulls it after closing.
	 */
	private PopupWindow         mPopup   = null;
	private TextEditorActivity  mParent  = null;
	private ArrayList<MultiListItem> popupitem;
	/**
	 * Set when a handled item is clicked so the dismiss listener does not reshow the keyboard. It
	 * is reset to false at the end of each optionPopupwindow call.
	 */
	private boolean 			isClicked= false;
	private ListView			m_listView	= null;
	private MultiAdapter		m_adapter	= null;
	/**
	 * One-step latch for D-pad wrap-around. A press that reaches an end of the list sets it, and
	 * the next press in the same direction jumps to the other end and clears it.
	 */
	private boolean				m_bNeedMove = false;
	
	private int					m_flag = 0;
	
	/**
	 * Match-case and whole-word states, mirrored onto the right-button state of list rows 0 and 1.
	 */
	private boolean				m_bCheckMatchCase = false;
	private boolean				m_bCheckWholeWord = false;
	
    public EditOptionMenu ( TextEditorActivity parent, int type) 
    {
        mParent = parent;
        m_flag = type;
    }
    
    public boolean isShowing ()
    {
        return mPopup != null && mPopup.isShowing();
    }
    
    /**
     * Also closes the edit control's alert dialog when there is one, even if no popup is open.
     * Returns true only when a popup existed, and the touch listener passes that value on as its
     * result.
     */
    public boolean dismissPopupWindow()
    {
    	AlertDialog ad = mParent.getEditCtrl().getAlertDialog();
		if (ad != null)
		{
			ad.dismiss();
		}
		
        if( mPopup != null ) 
        {
            mPopup.dismiss();
            mPopup = null;
            System.gc();
            return true;
        }
        
        return false;
    }
    
    /**
     * Any touch reaching the popup's root view closes the popup. The touch counts as consumed only
     * if a popup was actually open.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return dismissPopupWindow();
		}
	};
	
	/**
	 * First enabled adapter row, or -1 when the list is empty or every row is disabled.
	 */
	private int getEnabledTopPosition()
	{
		for(int i=0; i<m_adapter.getCount();i++)
		{
			if(m_adapter.isEnabled(i))
				return i;
			
		}
		return -1;
	}
	
	/**
	 * Last enabled adapter row, or -1 when none is enabled, found by keeping the highest match in
	 * a full scan.
	 */
	private int getEnabledBottomPosition()
	{
		int result = -1;
		for(int i=0; i<m_adapter.getCount();i++)
		{
			if(m_adapter.isEnabled(i))
				result = i;
		}
		return result;
	}
    
    public void optionPopupwindow()
    {
    	// Closes any earlier popup first, so a repeated call replaces it rather than stacking a
    	// second window.
    	dismissPopupWindow();
    	
        LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Must run before the adapter is built, because the adapter is handed the freshly rebuilt
        // popupitem list.
        addItem(mParent.getViewMode());
        m_adapter = new MultiAdapter(mParent, popupitem);
        View popupView = inflater.inflate(R.layout.te_actionbar_popup, null);
        popupView.setOnTouchListener(mTouchListener);
        m_listView = (ListView) popupView.findViewById(R.id.actionList);
        m_listView.setAdapter(m_adapter);
        
        Drawable selector = mParent.getResources().getDrawable(R.drawable.cm_bg_pressed_selector);
        m_listView.setSelector(selector);
		
		// Gives the list wrap-around. If the bottom row is selected, one DOWN arms the latch and
		// the next DOWN jumps to the first enabled row; UP works the same from the first enabled
		// row to the last. It returns false, so the ListView still does its own normal movement.
		m_listView.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if( m_bNeedMove == true)
						{
							m_listView.setSelection(getEnabledTopPosition());
							m_bNeedMove = false;
						}
						else if( m_listView.getSelectedItemPosition() == m_listView.getCount() -1)
						{
							m_bNeedMove = true;
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if( m_bNeedMove == true)
						{
							m_listView.setSelection(getEnabledBottomPosition());
							m_bNeedMove = false;
						}
						else if( getEnabledTopPosition() != -1 && m_listView.getSelectedItemPosition() == getEnabledTopPosition())
						{
							m_bNeedMove = true;
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
        

		
		// Measures with unspecified bounds so the list reports its natural width. Subtracting the
		// first label's width leaves only the non-text overhead of a row. For example, a measured
		// width of 300 px with a 120 px first label gives 180 px of overhead, so a widest label of
		// 200 px yields 200 + 180 + 10dp.
		m_listView.measure(0, 0);
		int exceptTextSize = m_listView.getMeasuredWidth();
		int x_wid = 0;
		int itemTotalNumber = popupitem.size();
		int popupWindowWidth = 0;
		// Throwaway view used only for its Paint, set to 14dip so the label widths match the row
		// text size.
		TextView tempText = new TextView(mParent);
		tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		for( int start = 0; start < itemTotalNumber; start++ )
		{
			x_wid = (int)tempText.getPaint().measureText(popupitem.get(start).getText1());
			if( start == 0)
			{
				exceptTextSize = exceptTextSize - x_wid;
			}
			
			if( x_wid > popupWindowWidth )
			{
				popupWindowWidth = x_wid;
			}
		}
		
		popupWindowWidth += exceptTextSize + Utils.dipToPx(mParent, 10);
		int screenWidth = Utils.getScreenWidthPixels(mParent);
		// Keeps the popup at least 10 px narrower than the screen.
		if( screenWidth - 10 < popupWindowWidth)
			popupWindowWidth = screenWidth - 10;

		// Uses 44dp per row, plus 2 px on tablets. An empty list gives a height of 0.
		int popupWindowHeight = 0;
		if(popupitem.size() != 0){
			int dipToPixel = Utils.dipToPixel(mParent, 44);
			popupWindowHeight = (dipToPixel) * popupitem.size();
			if (MyApplication.getIsPad()) {
				popupWindowHeight += 2; // only applied to tablet
			}
		}
		
		// Caps the height at the space between the menu button's bottom edge and the bottom of the
		// window. For example, a window bottom of 1200 and a button bottom of 150 limit a taller
		// list to 1050 px.
		View btnMenuView = mParent.findViewById(R.id.btnMenu);
		Rect rect = new Rect();
		btnMenuView.getGlobalVisibleRect(rect);	
		int y = rect.bottom;		
		
		View deco = mParent.getWindow().getDecorView();				
		if ((deco.getBottom() - y <= popupWindowHeight))
		{
			popupWindowHeight = deco.getBottom() - y ;
		}
		
		// Highlights the icon that opened this popup. A type outside 0 to 3 highlights nothing.
		switch( m_flag )
		{
			case 0:
				mParent.setMenuButtonSelected(true);
				break;
			case 1:
				mParent.setFormatIconSelected(true);
				break;
			case 2:
				mParent.setFindOptionIconSelected( true );
				break;
			case 3:
				mParent.setReplaceOptionIconSelected( true );
				break;
		}
		
		if(	m_flag == 0 )
		{
			mPopup = new PopupWindow( popupView, popupWindowWidth, popupWindowHeight );
		}
		else if( m_flag == 1 )
		{
			mPopup = new PopupWindow( popupView, popupWindowWidth, popupWindowHeight );
		}
		else
		{
			mPopup = new PopupWindow( popupView, popupWindowWidth, popupWindowHeight );
		}
		// Reshows the keyboard only when the popup closed without an item click while in view mode
		// 0. It clears all four highlights whichever one was set.
		mPopup.setOnDismissListener( new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// view mode 0: edit mode
				if( isClicked == false &&  mParent.getViewMode() == 0)
				{
					new ImmManager( mParent ).showDelayedIme();
				}
				
				mParent.setMenuButtonSelected(false);
				mParent.setFormatIconSelected(false);
				mParent.setFindOptionIconSelected( false );
				mParent.setReplaceOptionIconSelected( false );
			}
		});
		
        m_listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				// Reads the id from the item rather than using the row position, because addItem
				// includes different items per mode and config. Ids outside the listed cases are
				// ignored and leave isClicked false.
				int itemId = popupitem.get(position).getItemId();
				switch(itemId)
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						isClicked= true;
						mParent.optionPopupItemEvent(itemId,view);
						break;
				}				
			}
			
		});    
		
		Drawable background = mParent.getResources().getDrawable(R.drawable.popover_bg);
        mPopup.setBackgroundDrawable(background);
        
        // Focusable, so the content view receives the key events handled below. A touch outside
        // the popup closes it.
        mPopup.setFocusable(true);  
        mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.getContentView().setFocusableInTouchMode(true);
        // MENU on key-down closes the popup and clears action-bar focus. LEFT falls through into
        // RIGHT, so both close the popup and consume the key. DOWN moves focus into the list at
        // its first enabled row and lets the list handle the key too.
        mPopup.getContentView().setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keycode, KeyEvent event)
			{
				boolean bResult = false;

				switch ( keycode )
				{
					case KeyEvent.KEYCODE_MENU:
						if(event.getAction() == KeyEvent.ACTION_DOWN){
							dismissPopupWindow();
							mParent.setActionbarFocus( false );
						}
						break;

					case KeyEvent.KEYCODE_DPAD_LEFT:
						 bResult = true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						dismissPopupWindow();
						 bResult = true;
						 break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						 m_listView.requestFocus();
						 m_listView.setSelection(getEnabledTopPosition());
						 bResult = false;
						break;
				}
				return bResult;
			}
		});
		
		ImageButton ibMenu;
		int[] nMenuButtonPos;
		LinearLayout actionBar;
		switch (m_flag) {
		// Shows the popup at the window's top-right, placed vertically at the menu button's window
		// y plus the action bar's measured height. If there is no action bar, the popup is not
		// shown.
		case 0:
			// Menu 버튼의 위치를 찾아야 한다.
		    ibMenu = (ImageButton)mParent.findViewById(R.id.btnMenu);
		    nMenuButtonPos = new int[2];
		    ibMenu.getLocationInWindow( nMenuButtonPos );
		  
		    actionBar = mParent.getTextEditorActionBar();
		    if( actionBar != null )
		    {
		    	actionBar.measure(0, 0);
				mPopup.showAtLocation( ibMenu, Gravity.TOP | Gravity.RIGHT, 0, nMenuButtonPos[1] + actionBar.getMeasuredHeight() );
		    }
			break;
		case 1:
			mPopup.showAsDropDown(mParent.getFormatIconBtn(), 0, 0);
			break;
		case 2:			
		case 3:			
			 // Uses the view-mode action bar if it is shown, otherwise the edit-mode one. In both
			 // find and replace popups the anchor is that bar's find-option button.
			 View ActionBar = mParent.findViewById( R.id.te_actionbar_view_root );
			 if( ActionBar.isShown() == false )
			 {
				 ActionBar = mParent.findViewById( R.id.te_actionbar_edit_root );
			 }
			 ImageButton ibFindOption = (ImageButton)ActionBar.findViewById( R.id.btnFindOption );
			 mPopup.showAsDropDown(ibFindOption, 0, 0);
			 break;
		}
		mPopup.update();
		isClicked = false;
    }
    
    /**
     * Rebuilds popupitem from scratch for the given view mode (0 edit, 1 view, 2 format view) and
     * the popup type. Each item's numeric id is the value that onItemClick and checkEnable switch
     * on. For types 2 and 3, row 0 is always match case and row 1 whole word, which the check
     * setters rely on; only edit mode adds a third row that toggles between find and replace.
     */
    private void addItem(int itemCase)
    {
    	if(popupitem != null ){
        	popupitem = null;
        }
        popupitem = new ArrayList<MultiListItem>();
        
        // checkEnable is evaluated here, so save, TTS and info show the editor's state at the
        // moment the popup is built.
        MultiListItem saveItem = new MultiListItem(2, R.drawable.popover_ico_save, mParent.getResources().getString(R.string.cm_btn_save), 0, checkEnable(0));
        MultiListItem saveasItem = new MultiListItem(2, R.drawable.popover_ico_saveas, mParent.getResources().getString(R.string.fm_saveas_title), 1);
        MultiListItem ttsItem = new MultiListItem(2, R.drawable.menu_icon_tts, mParent.getResources().getString(R.string.dm_tts), 2, checkEnable(2));
        MultiListItem sendfileItem = new MultiListItem(2, R.drawable.popover_ico_email, mParent.getResources().getString(R.string.te_sendEmail), 4);
        MultiListItem printItem = new MultiListItem(2, R.drawable.popover_ico_print, mParent.getResources().getString(R.string.dm_print), 3);
        MultiListItem infoItem = new MultiListItem(2, R.drawable.menu_icon_info, mParent.getResources().getString(R.string.te_menuInfo), 8, checkEnable(8));
        MultiListItem helpItem = new MultiListItem(2, R.drawable.menu_icon_help, mParent.getResources().getString(R.string.te_menuHelp), 7);
        MultiListItem changetoeditmodeItem = new MultiListItem(2, R.drawable.menu_icon_editmode, mParent.getResources().getString(R.string.dm_change_editmode), 15);
        MultiListItem changetoviewmodeItem = new MultiListItem(2, R.drawable.menu_icon_viewmode, mParent.getResources().getString(R.string.dm_change_viewmode), 16);
        MultiListItem findmatchcaseItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchcase), 9 );
        MultiListItem findwholewordItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchwholeword), 11 );
        MultiListItem findchangemodeItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_replacemode), 13 );
        MultiListItem replacematchcaseItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchcase), 10 );
        MultiListItem replacewholewordItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchwholeword), 12 );
        MultiListItem replacechangemodeItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_findmode), 14 );
        
        // The user config decides which entries appear: read-only hides the mode switch, and
        // bSave, bSaveAs and bPrint gate their items.
        IUserConfig config = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
        switch(itemCase)
        {
        	case 0: // Edit Mode
        		switch(m_flag)
        		{
        			case 0:
        				if(!config.bReadOnly){
        					popupitem.add(changetoviewmodeItem);
        				}
        				
        				// knox 모드 일 경우 TTS 메뉴 수행 불가
                        if( !Utils.isKnoxMode( mParent.getApplicationContext() ) )
                        	popupitem.add(ttsItem);
        				popupitem.add(infoItem);
        				popupitem.add(helpItem);
        				break;
        			case 1:
        				if(config.bSave){
        					popupitem.add(saveItem);
        				}
        				if(config.bSaveAs){
        					popupitem.add(saveasItem);
        				}
        				popupitem.add(sendfileItem);
        				if(config.bPrint){
        					popupitem.add(printItem);
        				}
        				break;
        			case 2:
        				popupitem.add(findmatchcaseItem);
        				popupitem.add(findwholewordItem);
        				popupitem.add(findchangemodeItem);
        				break;
        			case 3:
        				popupitem.add(replacematchcaseItem);
        				popupitem.add(replacewholewordItem);
        				popupitem.add(replacechangemodeItem);
        				break;
        		}
        		break;
        	case 1: // View Mode
        		switch(m_flag)
        		{
        			case 0:
        				if(!config.bReadOnly){
        					popupitem.add(changetoeditmodeItem);
        				}

        				// knox 모드 일 경우 TTS 메뉴 수행 불가
                        if( !Utils.isKnoxMode( mParent.getApplicationContext() ) )
                        	popupitem.add(ttsItem);
        				popupitem.add(infoItem);
        				popupitem.add(helpItem);
        				break;
        			case 1:
        				// "SAVE", "SAVE AS", "CONVERT", "PRINT" all
        				if(config.bSave){
        					popupitem.add(saveItem);
        				}
            			if(config.bSaveAs){
            				popupitem.add(saveasItem);
            			}
            			popupitem.add(sendfileItem);
            			if(config.bPrint){
            				popupitem.add(printItem);
            			}
            			break;
        			case 2:
        				popupitem.add(findmatchcaseItem);
        				popupitem.add(findwholewordItem);
        				break;
        			case 3:
        				popupitem.add(replacematchcaseItem);
        				popupitem.add(replacewholewordItem);
        				break;
        		}
        		break;
        	case 2: // Format View
        		switch(m_flag)
        		{
        			case 0:
        				// knox 모드 일 경우 TTS 메뉴 수행 불가
                        if( !Utils.isKnoxMode( mParent.getApplicationContext() ) )
                        	popupitem.add(ttsItem);
        				popupitem.add(infoItem);
        				popupitem.add(helpItem);
        				break;
        			// Format view never offers plain save, only save-as, send and print.
        			case 1:
        				if(config.bSaveAs){
        					popupitem.add(saveasItem);
        				}
            			popupitem.add(sendfileItem);
            			if(config.bPrint){
            				popupitem.add(printItem);
            			}
            			break;
        			case 2:
        				popupitem.add(findmatchcaseItem);
        				popupitem.add(findwholewordItem);
        				break;
        			case 3:
        				popupitem.add(replacematchcaseItem);
        				popupitem.add(replacewholewordItem);
        				break;
        		}
        		break;
        }
    }
    
    /**
     * Returns whether the menu item with the given id is enabled.
     */
    private boolean checkEnable(int event)
    {
        // Ids without a rule stay enabled. Save is disabled when the text has not changed, TTS
        // when the text is empty or only whitespace, and info for a new file.
        boolean menuEnable = true;
        
        switch(event)
        {
            case 0://save btn
                       
                if(mParent.getEditCtrl().isChanged() == false)
                {
                    menuEnable = false;
                }
                break;
            case 2://tts menu
                if(mParent.getEditCtrl().getText().toString().trim().equals(""))
                {
                    menuEnable = false;
                }
                break;
            case 8://info menu
            	if(mParent.getEditCtrl().isNewFile())
                    menuEnable = false;
                break;
        }        
        
        return menuEnable;
    }
    
    
    
	public boolean isCheckMatchCase() {
		return m_bCheckMatchCase;
	}

	/**
	 * Mirrors the state onto row 0 (1 checked, 0 unchecked), then refreshes the adapter on the UI
	 * thread so it can be called from any thread. It needs a list built by optionPopupwindow.
	 */
	public void setCheckMatchCase(boolean m_bCheckMatchCase) {
		this.m_bCheckMatchCase = m_bCheckMatchCase;
		if( m_bCheckMatchCase )
		{
			popupitem.get(0).setRightBtnState(1);
		}
		else
		{
			popupitem.get(0).setRightBtnState(0);
		}
		
		mParent.runOnUiThread( new Runnable()
		{
			@Override
			public void run() {
				m_adapter.notifyDataSetChanged();
			}
		});
	}
	
	public boolean isCheckWholeWord() {
		return m_bCheckWholeWord;
	}

	/**
	 * Same as setCheckMatchCase, but for row 1.
	 */
	public void setCheckWholeWord(boolean m_bCheckWholeWord) {
		this.m_bCheckWholeWord = m_bCheckWholeWord;
		if( m_bCheckWholeWord )
		{
			popupitem.get(1).setRightBtnState(1);
		}
		else
		{
			popupitem.get(1).setRightBtnState(0);
		}
		
		mParent.runOnUiThread( new Runnable()
		{
			@Override
			public void run() {
				m_adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	/**
	 * Resizes an already shown popup after its content changes. The width is computed as in
	 * optionPopupwindow, while the height uses the list's measured height plus divider, times the
	 * row count, plus 2dp. It needs m_listView from optionPopupwindow and only resizes while the
	 * popup is showing.
	 */
	public void update()
	{
		m_listView.measure(0, 0);
		
		int exceptTextSize = m_listView.getMeasuredWidth();
		int x_wid = 0;
		int itemTotalNumber = popupitem.size();
		int popupWindowWidth = 0;
		TextView tempText = new TextView(mParent);
		tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		for( int start = 0; start < itemTotalNumber; start++ )
		{
			x_wid = (int)tempText.getPaint().measureText(popupitem.get(start).getText1());
			if( start == 0)
			{
				exceptTextSize = exceptTextSize - x_wid;
			}
			
			if( x_wid > popupWindowWidth )
			{
				popupWindowWidth = x_wid;
			}
		}
		
		popupWindowWidth += exceptTextSize + Utils.dipToPx(mParent, 10);
		int screenWidth = Utils.getScreenWidthPixels(mParent);
		if( screenWidth - 10 < popupWindowWidth)
			popupWindowWidth = screenWidth - 10;

		int popupWindowHeight = 0;
		if(popupitem.size() != 0){
			popupWindowHeight = (m_listView.getMeasuredHeight() + m_listView.getDividerHeight()) * popupitem.size() + Utils.dipToPixel(mParent, 2);
		}
		
		View btnMenuView = mParent.findViewById(R.id.btnMenu);
		Rect rect = new Rect();
		btnMenuView.getGlobalVisibleRect(rect);	
		int y = rect.bottom;		
		
		View deco = mParent.getWindow().getDecorView();				
		if ((deco.getBottom() - y <= popupWindowHeight))
		{
			popupWindowHeight = deco.getBottom() - y ;
		}
		
		if( mPopup != null && isShowing() )
			mPopup.update( popupWindowWidth, popupWindowHeight );
	}
}
