package com.privenex.polarisoffice5.text.main;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.porting.activity.PLActivity;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener,
				TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{		
	private ViewSwitcher			mViewSwitcher;
	private LinearLayout			m_ViewRoot;
	private LinearLayout			m_EditRoot;
	
	private LinearLayout			m_llActionBar_View;
	private LinearLayout			m_llActionBar_Edit;
	
	private LinearLayout			m_llFind_View;
	private LinearLayout			m_llFind_Edit;
	
	private LinearLayout			m_llReplace_View;
	private LinearLayout			m_llReplace_Edit;
	
	private LinearLayout			m_llFindOfReplace_View;
	private LinearLayout			m_llFindOfReplace_Edit;
	
	private LinearLayout			m_llReplaceOfReplace_View;
	private LinearLayout			m_llReplaceOfReplace_Edit;
	
	private LinearLayout			m_llTTS_View;
	private LinearLayout			m_llTTS_Edit;
	
	private EditCtrl				m_EditText;
	
	private TextView				m_tvTitle_View;
	private ImageView				m_btnUndo_View;	
	private ImageView				m_btnRedo_View;		
	
	private ImageView				m_btnFind_View;
	private ImageView				m_btnProperties_View;
	private ImageView				m_btnMenu_View;
	private ImageView				m_btnFormatIcon_View;
	
	private TextView				m_tvTitle_Edit;
	private ImageView				m_btnUndo_Edit;	
	private ImageView				m_btnRedo_Edit;		
	
	private ImageView				m_btnFind_Edit;
	private ImageView				m_btnProperties_Edit;
	private ImageView				m_btnMenu_Edit;
	private ImageView				m_btnFormatIcon_Edit;
	
	private TextView				m_tvTTSTitle_View;
	private TextView				m_tvTTSTitle_Edit;
	
	private ImageView				m_btnFindOption_View;
	private ImageView				m_btnFindOption_Edit;
	
	private EditText				m_edtFindModeSearch_View;
	private DeleteImageButton		m_edtFindDelete_View;	
	private EditText				m_edtFindModeSearch_Edit;
	private DeleteImageButton		m_edtFindDelete_Edit;
	
	private ImageView				m_btnFindPrevFind_View;
	private ImageView				m_btnFindPrevFind_Edit;
	private ImageView				m_btnFindNextFind_View;	
	private ImageView				m_btnFindNextFind_Edit;	
	
	private ImageView				m_btnReplaceOption_View;
	private ImageView				m_btnReplaceOption_Edit;
	
	private EditText				m_edtReplaceModeSearch_View;
	private EditText				m_edtReplaceModeReplaceWord_View;
	private EditText				m_edtReplaceModeSearch_Edit;
	private EditText				m_edtReplaceModeReplaceWord_Edit;
	
	
	private DeleteImageButton		m_edtReplaceFindDelete_View;
	private DeleteImageButton		m_edtReplaceFindDelete_Edit;
	private ImageView				m_btnReplaceNextFind_View;
	private ImageView				m_btnReplaceNextFind_Edit;
		
	private ImageView				m_btnReplace_View;
	private DeleteImageButton		m_edtReplaceDelete_View;
	private ImageView				m_btnReplace_Edit;
	private DeleteImageButton		m_edtReplaceDelete_Edit;
	
	private ImageView				m_btnReplaceAll_View;
	private ImageView				m_btnReplaceAll_Edit;
	private ImageButton				m_btnTTS_View;
	private ImageButton				m_btnTTS_Edit;
	
	private ImageView				m_btnDone_View;
	private ImageView				m_btnDone_Edit;
	
	private ScrollView				m_svEdit;
	private View					m_viewInScroll;	
	private ImageButton				m_ibScrollThumb;
	private FrameLayout				m_flScrollPos;
	private Handler					m_Handler;
	
	private EditOptionMenu			m_optionMenu;
	private EditOptionMenu			m_formaticonMenu;
	private EditOptionMenu 			m_findopMenu;
	private EditOptionMenu 			m_replaceopMenu;
	
	private String					m_strFilePath;
	private PrintManager 			m_printmanager;	
	
	private TTSManager 				m_TTSmanager;	
	
	private String					m_webAbsolutePath;
	private String					m_webContenetSrc;
	private String					m_webFileId;
	private String					m_webFilepath;
	private String					m_webStorageId;
	private String					m_webTargetId;
	private boolean					m_bIsWebAccount;
	private int						m_webServicetype;
	private long					m_webFileUpdatTime;
	private long					m_webFileSize;
	
	private ArrayList<String>		m_AvailableCharsetList;
	
	private DictionaryPanelMain 	m_DictionaryPanel;
	
	// Page Info related variables
	private LinearLayout 			mPageInfoPage;
	private TextView				mPageInfoCurrent;
	private TextView				mPageInfoTotal;
	
	private ImageView				m_ttsbarBtnPrev;
	private ImageView				m_ttsbarBtnPlay;
	private ImageView				m_ttsbarBtnNext;	
	private LinearLayout			m_llTTSbar;
	
	private boolean					m_bIsOver5mb;
	private boolean					m_bIsASCFile;
	
	private int mTempPreferenceFontSize;
	private int mTempPreferenceTextEncoding;
	
	private String					mContentSearchWord;
	
	public boolean isOver5mb()
	{
		return m_bIsOver5mb;
	}
	
	public void setOver5mb( boolean flag )
	{
		m_bIsOver5mb = flag;
	}
	
	public void setIsASCFile (boolean flag )
	{
		m_bIsASCFile = flag;
	}
	
	public boolean isASCFile ()
	{
		return m_bIsASCFile;
	}
	
	protected int mInternalCmdType;
	
	/**
	 * Show Alert message.
	 */
	public void showOver5mbMsg()
	{	
		AlertDialog.Builder dialog;
		// The themed Builder constructor only exists from API level 11, so older devices fall back
		// to the default theme.
		if(Build.VERSION.SDK_INT>=11)
		{
			dialog = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}	
		else
		{	
			dialog = new AlertDialog.Builder( this );
		}	
		
		String limitMsg = getResources().getString( R.string.te_notsupport_editing );
		// The 5 here must stay in step with the 5242880-byte limit checked when the file is
		// opened.
		String limitMB = String.valueOf(5);		
		limitMsg = String.format( limitMsg, limitMB );
		
		dialog.setMessage( limitMsg );
		dialog.setPositiveButton( getResources().getString( R.string.cm_btn_done ), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface arg0, int arg1 )
			{
			}
		} );
		
		AlertDialog alert = dialog.create();
		// Back key and outside touches are both blocked, so the message is always acknowledged
		// explicitly.
		alert.setCancelable( false );
		alert.setCanceledOnTouchOutside( false );
		alert.show();
	}
	
	/**
	 * Sets the ASC flag only; it never clears it, so a flag set earlier survives a later call with
	 * another path.
	 */
	private void checkASCFile( String path ) 
	{
		int nDotIndex = path.lastIndexOf( '.' );
		// a file without an extension cannot be an asc file
		if( nDotIndex < 0 )
			return;
		// The extension keeps its leading dot, e.g. "notes.ASC" gives ".ASC", which matches after
		// lowercasing; any extension merely containing "asc" also matches.
		String strExt = path.substring( nDotIndex );
		if( strExt.toLowerCase().contains("asc") )
		{
			setIsASCFile( true );
		}
	}
	/**
	 * Keeps only the charsets the detector knows that this runtime can also encode and decode, so
	 * a later choice from the list can be turned into a Charset without failing.
	 */
	private void loadAvailableCharsetList()
	{
		m_AvailableCharsetList = new ArrayList<String>();
		String[] strCharsetList = CharsetDetector.getAllDetectableCharsets();
		
		for( int i=0; i<strCharsetList.length; i++ ) {
			if( Charset.isSupported(strCharsetList[i]) ) {
				m_AvailableCharsetList.add( strCharsetList[i] );
			}
		}
	}
	
	/**
	 * Looks up every control twice, once under the view root and once under the edit root, because
	 * both action bars share the same child ids; each pair must be kept in step when one changes.
	 */
	private void initControls()
	{
		mViewSwitcher = (ViewSwitcher)findViewById(R.id.te_actionbar_switcher);
		
		m_ViewRoot = (LinearLayout)findViewById(R.id.te_actionbar_view_root);
		m_EditRoot  = (LinearLayout)findViewById(R.id.te_actionbar_edit_root);
		
		//Actionbar by State		
		m_llActionBar_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llActionBar);
		m_llActionBar_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llActionBar);
		
		//Find by State
		m_llFind_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llFind);
		m_llFind_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llFind);
		
		//Replace by State
		m_llReplace_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llReplace);
		m_llReplace_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llReplace);
		
		//FindOfReplace by State
		m_llFindOfReplace_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llFindOfReplace);
		m_llFindOfReplace_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llFindOfReplace);
		
		//ReplaceOfReplace by State
		m_llReplaceOfReplace_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llReplaceOfReplace);
		m_llReplaceOfReplace_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llReplaceOfReplace);
		
		//TTS by State
		m_llTTS_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llTTS);
		m_llTTS_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llTTS);
		
		m_EditText = (EditCtrl)findViewById( R.id.edtTextEdit );
		
		// The edit control must be initialized before the dictionary panel and the print manager
		// take it, since both are built on it further down.
		m_EditText.initialize(this);
		m_EditText.newInfo();
		
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ) {
			m_DictionaryPanel = m_EditText.setActivityForDicSearch( this );
			// 42.67 dip is converted to pixels so the dictionary panel sits below the action bar
			// at any screen density.
			m_DictionaryPanel.setActionbarHeight( m_DictionaryPanel.dipToPx( 42.67f ) );
		}
			
		//========================================== By View
		
		//Action Bar
		m_tvTitle_View = (TextView)m_ViewRoot.findViewById(R.id.tvTitle);
		m_btnUndo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnUndo);
		
		m_btnRedo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnRedo);
		// Redo starts disabled in both bars since there is nothing to redo on a freshly opened
		// file.
		m_btnRedo_View.setEnabled(false);
		
		m_btnFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFind);	
		m_btnProperties_View = (ImageView)m_ViewRoot.findViewById(R.id.btnProperties);
		m_btnMenu_View = (ImageView)m_ViewRoot.findViewById(R.id.btnMenu);
		m_btnFormatIcon_View = (ImageView)m_ViewRoot.findViewById(R.id.tvFormatIcon);
		
		//Action Bar
		m_tvTitle_Edit =(TextView)m_EditRoot.findViewById(R.id.tvTitle);
		m_btnUndo_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnUndo);
		m_btnRedo_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnRedo);
		m_btnFind_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFind);
		
		m_btnProperties_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnProperties);
		m_btnMenu_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnMenu);
		
		m_btnRedo_Edit.setEnabled( false );
		
		m_btnFormatIcon_Edit = (ImageView)m_EditRoot.findViewById(R.id.tvFormatIcon);
		
		m_tvTTSTitle_View = (TextView)m_llTTS_View.findViewById(R.id.tvTitle);
		m_tvTTSTitle_Edit =(TextView)m_llTTS_Edit.findViewById(R.id.tvTitle);
		
		//Find Row
		m_btnFindOption_View= (ImageView)m_ViewRoot.findViewById(R.id.btnFindOption);
		m_btnFindOption_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFindOption);
		
		m_edtFindModeSearch_View = (EditText)m_ViewRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_View.init(m_edtFindModeSearch_View);
		
		m_edtFindModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_Edit.init(m_edtFindModeSearch_Edit);
		
		m_btnFindPrevFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFindPrevFind);
		m_btnFindPrevFind_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFindPrevFind);
		// Previous and next search stay disabled and unfocusable until there is a search term, so
		// keyboard focus cannot land on them.
		m_btnFindPrevFind_View.setEnabled(false);
		m_btnFindPrevFind_View.setFocusable(false);
		m_btnFindPrevFind_Edit.setEnabled(false);
		m_btnFindPrevFind_Edit.setFocusable(false);
		
		m_btnFindNextFind_View= (ImageView)m_ViewRoot.findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind_View.setEnabled(false);
		m_btnFindNextFind_View.setFocusable(false);
		m_btnFindNextFind_Edit.setEnabled(false);
		m_btnFindNextFind_Edit.setFocusable(false);
			
		
		//Replace Row
		m_btnReplaceOption_View	= (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceOption);
		m_btnReplaceOption_Edit	= (ImageView)m_EditRoot.findViewById(R.id.btnReplaceOption);		
		
		m_edtReplaceModeSearch_View = (EditText)m_ViewRoot.findViewById(R.id.edtReplaceFind);
		m_edtReplaceFindDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnReplaceFindDelete);
		m_edtReplaceFindDelete_View.init(m_edtReplaceModeSearch_View);
		
		m_edtReplaceModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtReplaceFind);
		m_edtReplaceFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnReplaceFindDelete);
		m_edtReplaceFindDelete_Edit.init(m_edtReplaceModeSearch_Edit);
		
		m_btnReplaceNextFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceNextFind);
		m_btnReplaceNextFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceNextFind);
		m_btnReplaceNextFind_View.setEnabled(false);
		m_btnReplaceNextFind_Edit.setEnabled(false);
		
		m_btnReplace_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplace);		
		m_btnReplace_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplace);
		
		// Replace, replace-next and replace-all start disabled for the same reason: nothing to act
		// on until a search term is entered.
		m_btnReplace_View.setEnabled(false);
		m_btnReplace_Edit.setEnabled(false);
		
		m_edtReplaceModeReplaceWord_View = (EditText)m_ViewRoot.findViewById(R.id.edtReplace);
		m_edtReplaceDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnReplaceDelete);	
		m_edtReplaceDelete_View.init(m_edtReplaceModeReplaceWord_View);
		
		m_edtReplaceModeReplaceWord_Edit = (EditText)m_EditRoot.findViewById(R.id.edtReplace);
		m_edtReplaceDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnReplaceDelete);	
		m_edtReplaceDelete_Edit.init(m_edtReplaceModeReplaceWord_Edit);
		
		m_btnReplaceAll_View= (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll_View.setEnabled(false);
		m_btnReplaceAll_Edit.setEnabled(false);
	
		m_btnTTS_View= (ImageButton)m_ViewRoot.findViewById(R.id.btnTTS);	
		m_btnTTS_Edit= (ImageButton)m_EditRoot.findViewById(R.id.btnTTS);	
		
		m_btnDone_View= (ImageView)m_ViewRoot.findViewById(R.id.btnDone);
		m_btnDone_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnDone);	
		
		//ScrollBar
		m_svEdit=(ScrollView)findViewById(R.id.svEdit);
		
		// The scroll view gets a thin inner column whose height can be changed to drive scrolling
		// alongside the editor; the inner view is 8 pixels wide.
		ViewGroup.LayoutParams svLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llScroll = new LinearLayout(this);			
		llScroll.setLayoutParams(svLp);			
		m_svEdit.addView(llScroll);			
		m_svEdit.setFocusable(false);
		m_viewInScroll=new View(this);
		// The colour has no alpha byte, so this background is fully transparent.
		m_viewInScroll.setBackgroundColor(0xf3f3f3);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(8, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_viewInScroll.setLayoutParams(llLp);
		llScroll.addView(m_viewInScroll);
		
		// The second argument selects the menu kind: 0 options, 1 format icon, 2 find options, 3
		// replace options.
		m_optionMenu =new EditOptionMenu(this,0);
		m_formaticonMenu =new EditOptionMenu(this,1);
		m_findopMenu =new EditOptionMenu(this,2);
		m_replaceopMenu =new EditOptionMenu(this,3);
		
		m_flScrollPos = (FrameLayout)findViewById(R.id.flScrollPos);
		m_ibScrollThumb = (ImageButton)findViewById(R.id.ibScrollThumb);
		
		m_Handler = new Handler();
		// The print manager is bound to the edit control created above, so it must be created
		// after that lookup.
		m_printmanager =new PrintManager(m_EditText,1);
		m_TTSmanager = new TTSManager(this);
		
		mPageInfoPage = (LinearLayout) findViewById(R.id.te_page_info);
		mPageInfoCurrent = (TextView) findViewById(R.id.te_current_page);
		mPageInfoTotal = (TextView) findViewById(R.id.te_total_page);
		
		m_llTTSbar = (LinearLayout) findViewById(R.id.te_tts_bar);
		
		m_ttsbarBtnPrev = (ImageView) findViewById(R.id.te_tts_prev);
		m_ttsbarBtnPlay = (ImageView) findViewById(R.id.te_tts_playpause);
		m_ttsbarBtnNext = (ImageView) findViewById(R.id.te_tts_next);	
	}
	
	private void setValueFromIntent()
	{
		Intent intent = getIntent();		
		m_strFilePath = intent.getStringExtra("key_filename");
		mInternalCmdType = intent.getIntExtra("INTCMD",-1);
		
		// The path from the intent is used without a null check, so a launch without
		// "key_filename" fails here on lastIndexOf.
		checkASCFile( m_strFilePath );
		
		long nFileSize = 0;
		
		// When the document was opened from memory, its size must come from the secure-file
		// interface, because a plain File on the same path would not reflect that content.
		if( InterfaceManager.getInstance().isMemoryOpen() ) {
			nFileSize = InterfaceManager.getInstance().getSdkInterface().mISecureFile.length( m_strFilePath );
		} else {
			nFileSize = new File( m_strFilePath ).length();
		}
		
		// over 5mb not editable.
		if( nFileSize > 5242880L ) {
			setViewMode( 2 );
			setOver5mb(true);
		}
		else{
			// An explicit edit command from the caller wins over the stored preference, so the
			// editor opens in edit mode even if the user normally starts in view mode.
			if( mInternalCmdType == 1 )	{		//Intent edit mode
				setViewMode( 0 );
				// The switcher starts on the view action bar; each path that selects mode 0 must
				// also advance it once, or the edit controls stay hidden behind the view bar.
				mViewSwitcher.showNext();
	 		}
			else{
				// Preference 135 defaults to true, so a user who never set it starts in view mode.
				boolean bViewMode = RuntimeConfig.getInstance().getBooleanPreference(this, 135, true);
				if(bViewMode)
				{
					setViewMode( 1 );	
				}else{
					setViewMode( 0 );
					mViewSwitcher.showNext();
				}
			}			
		}
		
		m_webAbsolutePath = intent.getStringExtra( "key_sync_current_file" );	
		m_webFilepath = intent.getStringExtra( "key_sync_file_path" );
		m_webTargetId = intent.getStringExtra( "key_sync_target_id" );
		m_webFileId = intent.getStringExtra( "key_sync_file_id" );
		m_webStorageId = intent.getStringExtra( "key_sync_storage_id" );	
		m_webContenetSrc = intent.getStringExtra( "key_contentsrc" );	
		m_webServicetype= intent.getIntExtra( "key_sync_service_type", -1);			
		// Update time and size default to 0 when the intent carries no sync data.
		m_webFileUpdatTime = intent.getLongExtra( "key_sync_updatetime", 0);
		m_webFileSize = intent.getLongExtra("key_sync_size", 0);
		mContentSearchWord = intent.getStringExtra( "search-key" );//search mode
		// Only a service type other than the -1 default marks the file as coming from a web
		// account; the other sync extras are read either way and may be null.
		if(m_webServicetype != -1)
		{
			m_bIsWebAccount = true;			
		}		
	}
	
	/**
	 * Font size defaults to 10 and theme and encoding to 0 when no preference is stored.
	 */
	private void loadEditConfig()
	{
		int nFontSize = RuntimeConfig.getInstance().getIntPreference( this, 21, 10 );
		int nTheme = RuntimeConfig.getInstance().getIntPreference( this, 22, 0 );
		// Keeps the values as they were at load so later preference changes can be compared
		// against them.
		mTempPreferenceFontSize = nFontSize;
		mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference( this, 23, 0 );
		
		m_EditText.setFontSize( nFontSize );
		// The font pool is synced with the same size as the visible font so measurements match
		// what is drawn.
		m_EditText.setFontPoolSync( nFontSize );
		m_EditText.setFontColor( nTheme );
		m_EditText.setBackgroundTheme( nTheme );
	}
}
