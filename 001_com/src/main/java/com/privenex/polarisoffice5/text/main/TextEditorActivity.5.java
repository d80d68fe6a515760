package com.privenex.polarisoffice5.text.main;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.porting.activity.PLActivity;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener,
        SdCardListener,
        TEConstant.Size,
        TEConstant.Type,
        TEConstant.StringReference,
        TEConstant.Path,
        TEConstant.Flag,
        EvBaseE.PopupDialogEventType {

    //widget
    private LinearLayout    m_llActionBar;      // Action Bar VIEW
    
    private ImageView       m_btnFormatIcon;    // FileName Icon
    private TextView        m_tvTitle;          // FileName Text
    private TextView        m_tvTTSTitle;       // TTS Title
    
    private ImageView		m_btnFind;
    
    private ImageView       m_btnProperties;    // FileProperties
    private ImageView       m_btnMenu;          // Action Menu
    
	private ImageView       m_btnUndo;
	private ImageView       m_btnRedo;
    
    private EditCtrl        m_EditText;         // Edit Control
    private Handler         m_Handler;          // Main Handler

    private AlertDialog     m_needSaveAlertDialog;

    // option menu
    private ToastPopup      m_menuPopup;        // Toast Popup
    private EditOptionMenu  m_optionMenu;       // Edit Option Menu
    private EditOptionMenu  m_formaticonMenu;       // Edit Option Menu ( FileName Icon )
    private EditOptionMenu  m_findopMenu;       // Edit Option Find Menu
    private EditOptionMenu  m_replaceopMenu;    // Edit Option Replace Menu
    
    private String 			m_strFilePath;      // Loaded File Path
    
    // Find & Replace Start
    private EditText        m_edtFindModeSearch;        // Find Edit
    private EditText        m_edtReplaceModeSearch;     // Replace Edit
    private EditText        m_edtReplaceModeReplaceWord;// Replace Word Edit
    
    private String          m_Findedt;
    private int             m_FindedtPosition;
    
    private String 			m_ReplaceedtFind;
    private int  			m_ReplaceedtFindPosition;
    private String 			m_ReplaceedtReplace;
    private int  			m_ReplaceedtReplacePosition;
	// Find & Replace End

    private int             m_nEncoding;
    private ArrayList<String> m_AvailableCharsetList;
    
	//dictionary
	private DictionaryPanelMain 	m_DictionaryPanel;
	private String 					mFindText;

	private int						m_nLocaleType;

    // touch detector
    private GestureDetector.SimpleOnGestureListener mGestureListener;
    private GestureDetector mDetector;
    private View.OnTouchListener mTouchListener;

	// change show mode
    private ViewSwitcher 	mViewSwitcher;

    private int 			m_lastCaret;
    
    private int             m_nSWdp;

    private int             mTempPreferenceFontSize;
    private int             mTempPreferenceTextEncoding;

    protected int           mInternalCmdType;
    Handler                 mHandler;

    private void setGestureListener() {
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = true;
                // set gesture detect when touch event; text views always consume the event
                if(v.toString().toLowerCase().contains("textview"))
                    mDetector.onTouchEvent(event);
                else {
                    retValue = mDetector.onTouchEvent(event);
                }
                return retValue;
            }
        };

        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                // in read only mode or when the file is over 5mb, do not change view
                if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bReadOnly || isOver5mb())
                    return false;

                //when flick speed is slow, do nothing
                if (Math.abs(velocityX) <= 50.0f || Math.abs(event2.getX() - event1.getX()) <= 50.0f)
                    return false;

                // Modes 1 and 2 switch back to mode 0 with showNext, and any other mode goes to
                // mode 1 with showPrevious. The animation side follows the direction of the swipe.
                if (getViewMode() != 1 && getViewMode() != 2) {
                    setViewMode(1);

                    if (event1.getX() > event2.getX()) {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_left_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_left_out);
                    }
                    else {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_right_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_right_out);
                    }

                    mViewSwitcher.showPrevious();
                }

                else {
                    setViewMode(0);

                    if (event1.getX() > event2.getX()) {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_left_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_left_out);
                    }
                    else {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_right_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_right_out);
                    }

                    mViewSwitcher.showNext();
                }

                // show toast for mode change
                showViewModeToast(getViewMode());

                // get all view from new view and set action, touch, gesture listen
                setEventListener();
                setTitleText();

                // Returning false leaves the event free for the touched view to handle as well.
                return false;
            }
        };

        mDetector = new GestureDetector(this, mGestureListener);
        // With long press off, holding a button never starts gesture handling that would interfere
        // with it.
        mDetector.setIsLongpressEnabled(false); // long press detection is disabled
    }

    private void setViewchangeListener() {
        // This returns if setGestureListener has not yet built the listener.
        if (mTouchListener == null)
            return;

        m_llActionBar.setOnTouchListener(mTouchListener);
        m_btnFormatIcon.setOnTouchListener(mTouchListener);
        m_tvTitle.setOnTouchListener(mTouchListener);

        m_btnFind.setOnTouchListener(mTouchListener);

        m_btnProperties.setOnTouchListener(mTouchListener);
        m_btnMenu.setOnTouchListener(mTouchListener);
        
    	m_btnUndo.setOnTouchListener(mTouchListener);
    	m_btnRedo.setOnTouchListener(mTouchListener);
    }

    private IntentFilter getSdcardIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addDataScheme("file");

        return intentFilter;
    }

    public void undoredoStateChange() {
    	if ( m_EditText.hasMoreUndo() )
        {
    		m_btnUndo.setEnabled(true);
        }
    	else
    	{
    		m_btnUndo.setEnabled(false);
    	}
    	
    	if ( m_EditText.hasMoreRedo() )
        {
    		m_btnRedo.setEnabled(true);
        }
    	else
    	{
    		m_btnRedo.setEnabled(false);
    	}
    	
    	m_btnUndo.invalidate();
		m_btnRedo.invalidate();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	    
	    // FindText save
	    boolean bSelected = false;
	    int selectBegin = 0;
        int selectEnd = 0;
        
	    // smallestScreenWidthDp is only available from API 13. Older devices are always treated as
	    // phones. A width of 600dp or more counts as a pad.
	    if ( Build.VERSION.SDK_INT >= 13) {
	    	if (m_nSWdp != newConfig.smallestScreenWidthDp) {
	    		m_nSWdp = newConfig.smallestScreenWidthDp;
	    	}
	    	
	        if ( m_nSWdp >= 600) {
	            MyApplication.setIsPad(true);
	        } else {
	            MyApplication.setIsPad(false);
	        }
	    } else {
            MyApplication.setIsPad(false);
        }
	        
        //Dictionary Panel 
        if ( m_DictionaryPanel != null )
        	m_DictionaryPanel.onConfigurationChanged(newConfig);
        
	    //call before change operation
	    if ( getShowMode() == 2 )
        {
	    	m_Findedt = m_edtFindModeSearch.getText().toString();
	    	m_FindedtPosition = m_edtFindModeSearch.getSelectionEnd();
        }
	    
	    if ( getShowMode() == 3 )
        {
	    	m_ReplaceedtFind = m_edtReplaceModeSearch.getText().toString();
	    	m_ReplaceedtFindPosition = m_edtReplaceModeSearch.getSelectionEnd();
	    	m_ReplaceedtReplace = m_edtReplaceModeReplaceWord.getText().toString();
	    	m_ReplaceedtReplacePosition = m_edtReplaceModeReplaceWord.getSelectionEnd();
        }
	    
	    if ( getShowMode() == 2  || getShowMode() == 3 )
	    {
	        selectBegin = m_EditText.getSelectBegin();
	        selectEnd = m_EditText.getSelectEnd();
	        if ( selectBegin != selectEnd )
	        {
	            bSelected = true;
	        }
	    }
	 
		// Locale change
		int nlocale = Utils.getLocaleType(newConfig.locale);

		if ( m_nLocaleType != nlocale )
		{
			m_nLocaleType = nlocale;
			onLocaleChange();
			
			if ( getViewMode() == 0 )
			{
				m_EditText.requestFocus();
		        m_EditText.showSoftKeyboard();
			}
			
		}
		
		super.onConfigurationChanged(newConfig);
			
		// font size changes when find-replace view 
		if(newConfig.fontScale == getResources().getConfiguration().fontScale &&
				( getShowMode() == 3 || getShowMode() == 2 ) )
		{
		    Resources.Theme theme = getTheme();
		    TypedValue typedValue = new TypedValue();
		    if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true)){
		        m_edtReplaceModeSearch.setTextAppearance(this, typedValue.resourceId);
		        m_edtReplaceModeSearch.setTextColor( Color.BLACK );
		        m_edtReplaceModeReplaceWord.setTextAppearance(this, typedValue.resourceId);
		        m_edtReplaceModeReplaceWord.setTextColor( Color.BLACK );
		        m_edtFindModeSearch.setTextAppearance(this, typedValue.resourceId);
                m_edtFindModeSearch.setTextColor( Color.BLACK );
		    }
		}

		// dismiss popup menu
		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();
		if ( m_menuPopup != null )
		{
		     m_menuPopup.dismiss();
		}
      
		if ( m_optionMenu != null )
		{
			m_optionMenu.dismissPopupWindow();
		}

        // call after screen orientation
        if ( getShowMode() == 2)
        {
        	m_edtFindModeSearch.setText(m_Findedt);
        	m_edtFindModeSearch.setSelection(m_FindedtPosition);
        }
       
        if ( getShowMode() == 3 )
        {
        	m_edtReplaceModeSearch.setText(m_ReplaceedtFind);
        	m_edtReplaceModeSearch.setSelection(m_ReplaceedtFindPosition);
        	m_edtReplaceModeReplaceWord.setText(m_ReplaceedtReplace);
        	m_edtReplaceModeReplaceWord.setSelection(m_ReplaceedtReplacePosition);
        }

        // The selection is restored only if one existed, meaning begin and end differed, so a
        // plain caret is not turned into a selection.
        if (( getShowMode() == 2 || getShowMode() == 3) && bSelected == true)
        {
            m_EditText.setSelection(selectBegin, selectEnd);
        }
		
		if ( m_EditText != null )
		{
			m_EditText.dismissPopupNotHideKeyboard();
		}
		
		// reset the fling flag and collapse any selection
		if ( getShowMode() == 1 )
		{
			m_EditText.setFlingFlag(false);
			if ( (m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() ) > 0 )
			{
				m_EditText.setSelection( m_EditText.getSelectionEnd() );
			}
		}
	}
	public void onLocaleChange()
	{
	    if(getShowMode() == 2)
	    {
	    	// Get saved find text
		    SharedPreferences sPref_FindText = getSharedPreferences("findtext", MODE_PRIVATE);
		    // The default "0" is not empty, so a missing preference is still treated as saved find
		    // text.
		    final String file = sPref_FindText.getString("findtext", "0");
		    if(file.length()!=0)
		    {
		    	mFindText = file;

		    	// Message 0 on mHandler is how the saved find text in mFindText is applied.
		    	mHandler.sendEmptyMessage(0);
		    }
		    else
		    {
		    	m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		    }
	    }

		if(m_optionMenu.isShowing())
		{
			m_optionMenu.optionPopupwindow();
		}
		
		if(m_formaticonMenu.isShowing())
		{
			m_formaticonMenu.optionPopupwindow();
		}
		
		if(m_findopMenu.isShowing())
		{
			m_findopMenu.optionPopupwindow();
		}

		if(m_replaceopMenu.isShowing())
		{
			m_replaceopMenu.optionPopupwindow();
		}
		
		if(m_edtFindModeSearch!=null)
		{
			m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}
		
		if( m_edtReplaceModeSearch != null )
		{
			m_edtReplaceModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}
		if( m_edtReplaceModeReplaceWord != null )
		{
			m_edtReplaceModeReplaceWord.setHint(getResources().getString(R.string.dm_replacedlg_replacewith));
		}

		if(m_tvTTSTitle!=null)
		{
			m_tvTTSTitle.setText(getResources().getString(R.string.te_tts));
		}
		
		// An open save prompt is rebuilt so its text appears in the new language.
		if( m_needSaveAlertDialog != null )
		{
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg();
		}			
		
		if(m_DictionaryPanel!=null)
		{
			if(m_DictionaryPanel.isShown())
			{
				m_DictionaryPanel.hidePanel();
			}			
			m_DictionaryPanel.onLocaleChange();
		}

		m_EditText.dismissPopup();
	}
	
    private void onHelp() {
        OfficeHomeActivity.onHelp(this);
    }
    
    private void fileOperationInfo()
    {
        // File information
        Intent m_intentInfo = new Intent( this, FileInfoActivity.class );
        m_intentInfo.putExtra( "key_current_file", m_strFilePath );
        m_intentInfo.putExtra("key_doc_open_info", true);

        m_intentInfo.putExtra("INTCMD" , mInternalCmdType);

        startActivity( m_intentInfo );
    }
    
    public void onSetting() {
        m_EditText.setShowSoftKeyBoard(false);
        
		Intent intent = new Intent( this, SettingActivity.class );
		intent.putExtra( "key_version", getString(R.string.engine_version) );
		intent.putExtra( "key_interanl_mode", true );
		startActivityForResult( intent, 4117 );
	}
    
    private void showPreferences() {
        m_EditText.hideSoftKeyboard();
    	
        Intent i = new Intent( getBaseContext(), PreferencesActivity.class );
        int nFontSize = mTempPreferenceFontSize;
        int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
        int nEncoding = mTempPreferenceTextEncoding;
        
        i.putExtra("FontSize", nFontSize);
        i.putExtra("Theme", nTheme);
        i.putExtra("Encoding", nEncoding);
        if (isASCFile()) {
            i.putExtra("UTF-8", "UTF-8");
        }

        // The position is saved before preferences open, so it can be restored when they return.
        setLastDisplayPosition();
        if ( m_EditText.isChanged() )
        	i.putExtra("changed", true);

        // The caret is remembered here for returnLastDisplayPosition to reapply.
        m_lastCaret = m_EditText.getSelectEnd();
        i.putExtra("INTCMD" , mInternalCmdType);
        startActivityForResult(i, 1);
    }

	public void setLastDisplayPosition()
	{

        int topcaret = m_EditText.getSelectBegin();
        int curblock = m_EditText.getCurBlock();
        
        //save this file
        SharedPreferences sPref_LastDisplay = getApplicationContext().getSharedPreferences( "textinfo", 32768);
        SharedPreferences.Editor editor = sPref_LastDisplay.edit();
        StringBuilder item = new StringBuilder();
        // The key is the file path, so each file keeps one entry and the last write wins.
        item.append( topcaret +"|" +curblock);
        editor.putString(m_strFilePath, item.toString());
        editor.commit();
	}
	
    public void returnLastDisplayPosition()
    {
	    // Read the saved display position of this file
	    SharedPreferences sPref_LastDisplay = getApplicationContext().getSharedPreferences( "textinfo", MODE_PRIVATE );
	    String item = sPref_LastDisplay.getString(m_strFilePath, "null");
	    
	    // The literal "null" is the default for a path with no saved entry, and it means there is
	    // nothing to restore.
	    if(!item.equals("null"))
	    {
    		// The stored value has the form "topcaret|curblock", as written by
    		// setLastDisplayPosition, for example "120|3". A value in any other form makes
    		// nextToken or parseInt throw.
    		StringTokenizer st_item = new StringTokenizer(item, "|");
    		int topcaret = Integer.parseInt(st_item.nextToken());
    		int curblock = Integer.parseInt(st_item.nextToken());
    		
    		if(topcaret != -1 && curblock != -1)
    		{
        		// The saved block index is ignored if the file now has fewer blocks, for example
        		// after it was reloaded in a different encoding.
        		if(curblock < m_EditText.getBlockCount())
        		{
        		    if( curblock != m_EditText.getCurBlock() )
        		    {
        		    	m_EditText.loadBlock(curblock, true);
        		    }
        			if( topcaret != m_EditText.getSelectionStart() )
        				
        				try
        				{
        					// The saved top caret positions the view first. The caret remembered
        					// when preferences opened is then applied on top of it, so the visible
        					// area and the caret can come from different values.
        					m_EditText.setSelection(topcaret);
        					m_EditText.setSelection(m_lastCaret);
        				}
        				catch( IndexOutOfBoundsException e )
        				{
        					m_EditText.loadBlock(0, true);
        					m_EditText.setSelection(0);
        				}
        		}
    		}
	    }
    }
    
    private void setPreferences(Intent intent) {
        int nFontSize = intent.getIntExtra("FontSize", 10);
        int nTheme = intent.getIntExtra("Theme", 0);
        int nEncoding = intent.getIntExtra("Encoding", 0);

        onFontSizeChanged(nFontSize);
        RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);
        onTextEncodeChanged(nEncoding);

        m_EditText.setFontSize(nFontSize);
        m_EditText.setFontPoolSync(nFontSize);
        m_EditText.setBackgroundTheme(nTheme);

        // The display position is restored only when the encoding did not change. A new encoding
        // reloads the text, so the old offsets would no longer fit. The restore is posted so it
        // runs after the font and theme changes have been applied.
        if (m_nEncoding == nEncoding) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    //restore curBlock, loadBlock
                    returnLastDisplayPosition();
                }
            });
        }
    }
    
    public String getCharset (byte[] fileData, int nEncoding) {
        String strCharset = "";
        
        if (nEncoding == 0) { // Automatically
            // 1. check UTF-16 without BOM (every other byte is 0x00)
            // 2. char set detector
            // 3. if charset is not supported, then use UTF-8
            if ( 2 <= fileData.length ) {
                strCharset = getNoPrefixUnicodeCharset(fileData);
            }
                
            if ( TextUtils.isEmpty(strCharset) ) {
                CharsetDetector detector = new CharsetDetector();
                detector.setText(fileData);
                detector.setDefaultLanguage(getResources().getConfiguration().locale.getLanguage());
                CharsetMatch charsetMatch = detector.detect();
                strCharset = charsetMatch.getName();
            }
            
            // Whatever name the detector or UTF-16 check produced is only used if this runtime
            // supports it. Otherwise UTF-8 is the fallback, so decoding never gets an unknown
            // charset name.
            if ( !Charset.isSupported(strCharset) ) {
                strCharset = "UTF-8";
            }
        } else { // Available charset list
            // Index 0 of the encoding setting means "Automatically", so setting n maps to list
            // entry n-1. For example, setting 3 picks m_AvailableCharsetList.get(2). A value past
            // the list size throws IndexOutOfBoundsException.
            strCharset = m_AvailableCharsetList.get(nEncoding - 1); // minus 1 for "Automatically"
        }
        
        return strCharset;
    }
    
    /**
     * Guesses UTF-16 without a BOM by checking that every even byte is zero (big endian) or else
     * every odd byte is zero (little endian). It returns "" when neither holds, so the caller
     * falls through to the detector. ASCII "AB" as UTF-16BE is 00 41 00 42, so every even index is
     * 0.
     */
    private String getNoPrefixUnicodeCharset(final byte[] fileData) {
        String strUnicodeCharset = "UTF-16BE";
        boolean bUnicodeCharset = true;
        
        // 1. check Utf-16 BIG Endian
        for (int i = 0; i < fileData.length; i+=2) {
            // A single non-zero byte at an even index rules out big endian, so there is no need to
            // scan the rest.
            if (fileData[i] != 0) {
                bUnicodeCharset = false;
                break;
            }
        }
        
        if (bUnicodeCharset == false) {
            // 2. check Utf-16 LITTLE Endian
            strUnicodeCharset = "UTF-16LE";
            bUnicodeCharset = true;
            for (int i = 1; i < fileData.length; i+=2) {
                if (fileData[i] != 0) {
                    bUnicodeCharset = false;
                    break;
                }
            }
            if (bUnicodeCharset == false) {
                // The empty string is the "not UTF-16" signal, and getCharset tests it with
                // TextUtils.isEmpty.
                strUnicodeCharset = "";
            }
        }
        
        return strUnicodeCharset;
    }
    
    public String getCurCharset() {
        // This assumes m_nEncoding is at least 1. When the encoding is 0 ("Automatically"),
        // get(-1) throws, so callers must only use this once a concrete charset has been chosen.
        String strCharset = m_AvailableCharsetList.get(m_nEncoding - 1);
        
        return strCharset;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The preferences screen may report an unmounted SD card. This is checked before
        // resultCode, so it is handled even when the result is not RESULT_OK.
        if (data != null && data.getBooleanExtra("SdCardUnMounted", false) == true){
            this.isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                //preferences
                setPreferences(data);
             // edit mode change to Normal
             	setShowMode(1); 
             	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
             	actionBarVisible(false);
             	
             	insertThumbnail();
             	
              // The encoding is changed directly only for an unmodified file that already exists,
              // because reloading from disk would discard unsaved edits.
              if ( !m_EditText.isChanged() && !m_EditText.isNewFile() )
              {
            	  directChangeEncoding(data);
              }
                break;

            case 15:
                //print
            	onPrint();
                break;

            case 12:
            	setResultSaves(data, null);
            	break;

            default:
                break;
            }
        }
        else {
            switch (requestCode) {
            case 50:
                //storage
            	resultWebStorage(resultCode, data);
                break;

            default:
                break;
            }
        }
    }
    
    private void directChangeEncoding( final Intent data)
    {
    	int newEncoding = data.getIntExtra("Encoding", 0);

        // Nothing is reloaded unless the encoding actually changed. The caret and block are reset
        // to 0 and saved first, so that offsets from the old decoding are not restored into the
        // new text.
        if (m_nEncoding != newEncoding) 
        {
        	m_nEncoding = newEncoding;
        	
            m_EditText.setCurBlock(0);
            m_EditText.setSelection(0);
            m_EditText.invalidate();
            
            setLastDisplayPosition();
            
            // Encoding 0 means "Automatically", so the file goes through openFile again, which
            // re-detects the charset. Any other value reloads it directly with the chosen list
            // entry.
            if ( newEncoding == 0 )
            	openFile(m_strFilePath);
            else
            	m_EditText.directReload(m_strFilePath, newEncoding);            
        }
    }
}
