/*
 * Shows a save-as screen where the user edits a file name with a fixed extension and picks a
 * target folder on local storage or in a web storage service, then returns the chosen path to the
 * caller through setResult. onCreate reads the launch extras, fills the views and registers two
 * receivers that onDestroy unregisters. The text watcher, onResume and onActivityResult each run
 * checkFile against m_oItem's path and extension and switch the save button and error layout to
 * match. The folder button opens a picker whose result replaces the path and storage fields, and
 * the title bar save button runs actionTitleBarButtonClick, which checks again for an existing
 * file before finishing.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;

public class SaveAsActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE {
	// 경로 입력 필터
	private FileInputFilter m_oInputFilter = null;
	/**
	 * Registered in onCreate with this activity as its listener, so unmount broadcasts reach
	 * isSdCardAction.
	 */
	private SdCardEvent     m_oSDReceiver = null;		///< 외장 메모리 장착 해제시 처리 루틴
	
	// FileItem
	protected FileListItem  m_oItem = new FileListItem();			///< 현재 선택 폴더 아이템
	/**
	 * Set in onCreate as the absolute path in mode 1 or the folder path in mode 0, then passed to
	 * the folder picker and tested in isSdCardAction.
	 */
	protected String    m_strOriginFile;
	/**
	 * Quotient of key_content_mode by 65536; onCreate accepts only 0 and 1 and cancels on any
	 * other value.
	 */
	private int         m_nMode;							///< 폴더 모드
	/**
	 * Remainder of key_content_mode by 65536; FileUtils.getFileExtension turns it into
	 * m_oItem.ext.
	 */
	private int         m_nType;							///< 확장자
	private int			m_oldLocaleType = 0;				///< 입력중에 언어가 바뀌었을때
	private int 		m_screenOrientation = 0;			///< Screen 화면 방향을 저장
	/**
	 * -1 selects local storage; any other value is used as an index into
	 * WebStorageAPI.WSConfigDataList.
	 */
	private int 		m_nServiceType = -1;				///< Web Storage service Type	
	private String		m_strCurPath = null;				///< Web Storage에서 현재의 Path
	private String		m_strTargetId = null;				///< Web Storage에서 현재의 TargetId
	private String		m_strStorageId = null;				///< Web Storage에서 현재의 StorageId
		
	/**
	 * The close broadcast finishes this screen only when its INTCMD extra equals mInternalCmdType.
	 */
	private IntentFilter       m_oCloseFilter = null;		///< finish()를 위한 broadcast 관리 Filter
	private CloseActionReceiver m_oCloseReceiver = null;	///< finish()를 위한 broadcast 관리 Receiver
	
	private AlertTextWatcher   m_oTextWatcher = null;		///< 파일명 변화 감지
	
	private TextView    	   mExtentionType = null;		///< 확장자 형식을 표시하는 TextView
	private TextView		   mFilePathError = null;		///< 파일 패스 Error 메시지 화면
	private ImageView		   mEditIcon = null;			///< File Format Icon
	/**
	 * Remembers the last error text shown so onConfigurationChanged can set it again after a
	 * locale change.
	 */
	private int					mErrorMsgId = R.string.fm_err_already_exist;
	protected EditText			m_etFileName = null;		///< File Name
	
	private CheckBox			mSavePenDrawCheckBox = null; ///< PenDraw 데이터 저장 체크 박스
	private LinearLayout 		mFilePathErrorLayout = null; ///< 파입 패스 Error 메시지 화면 layout
	
	/**
	 * Read from the INTCMD extra, -1 when absent; forwarded to the folder picker and compared in
	 * CloseActionReceiver.
	 */
	private int          mInternalCmdType = -1;         ///< Intent 관련 처리를 위한 InternalCmd Id
	
	/**
	 * Checks the name again on every edit, so the save button is enabled only while the typed name
	 * is usable.
	 */
	private class AlertTextWatcher implements TextWatcher
	{
		public AlertTextWatcher(Button button)
		{			
		}
		
		@Override
		public void afterTextChanged(Editable s) { }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String 	szValue = s.toString();
			int 	nLen = szValue.trim().length();
						
			// Resets the colour on each change so a name shown in another colour goes back to
			// black once edited.
			m_etFileName.setTextColor(Color.BLACK);
			
			// An empty or whitespace-only name disables saving and hides the error, because no
			// message applies to it.
			if(nLen == 0)
			{
				mFilePathErrorLayout.setVisibility(View.GONE);
				mActionTitleBar.setButtonEnabled(false);
			}
			else if( szValue.charAt(0) == '.' ) // 처음 특수기호가 오면 안된다.
			{
				mErrorMsgId = R.string.fm_err_invalid_filename; 
				mFilePathError.setText(mErrorMsgId);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
				
				mActionTitleBar.setButtonEnabled(false);
			}
			else
			{
				mFilePathErrorLayout.setVisibility(View.GONE);
				// The name is non-blank here, so a false result from checkFile means
				// "<path>/<name>.<ext>" already exists.
				if(checkFile(szValue) == false)
				{
					mErrorMsgId = R.string.fm_err_already_exist;
					mFilePathError.setText(mErrorMsgId);
					mFilePathErrorLayout.setVisibility(View.VISIBLE);
								
					mActionTitleBar.setButtonEnabled(false);
				}
				else
				{
					mActionTitleBar.setButtonEnabled(true);
				}
			}
		}		
	}
		
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
	        if ((action != null) && (action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")))
	        {
	        	// A broadcast with a missing INTCMD yields -1, which closes this screen only if it
	        	// was also launched without that extra.
	        	if( intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
	        		finish();
	        }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_saveas_dialog);
		
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 
				2, 1 );
	        mActionTitleBar.setTitle(R.string.dm_save_as);
	        mActionTitleBar.setButtonImage_ex((R.drawable.actionbar_save), R.string.bc_tooltip_save);
	        mActionTitleBar.show();

		// Stored so onConfigurationChanged can tell whether the locale really changed and the
		// labels need reloading.
		m_oldLocaleType    = Utils.getCurrentLocaleType(getResources()) ;
		m_screenOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_screenOrientation);
		
		m_oItem.type = 1;
		
		// 전달받은 Intent 정보 확인 
		Intent i = getIntent();
		m_nServiceType = i.getIntExtra("key_sync_service_type", -1);
		m_strCurPath = i.getStringExtra("key_sync_file_path");
		m_strStorageId = i.getStringExtra("key_sync_storage_id");
		m_strTargetId = i.getStringExtra("key_sync_target_id");
		mInternalCmdType = i.getIntExtra("INTCMD", -1);
		boolean mbBroadcastMode = i.getBooleanExtra("key_broadcast_mode", false);
		
		mFilePathError = (TextView) findViewById(R.id.save_error);
		
		mFilePathErrorLayout = (LinearLayout)findViewById(R.id.save_attention_layout);
		mFilePathErrorLayout.setVisibility(View.GONE);
				
		int nType = i.getIntExtra("key_filename", 0);
		
		mExtentionType = (TextView)findViewById(R.id.saveas_editformat);
		mEditIcon = (ImageView)findViewById(R.id.saveas_editicon);		
		
		// nType only picks the displayed extension text and icon; values not listed leave the
		// layout defaults, and the saved extension comes from m_nType at the later
		// getFileExtension call.
		switch(nType)
		{
			case 2:
				mExtentionType.setText(".doc");	
				mEditIcon.setImageResource(R.drawable.ico_file_doc);
				break;
			case 5:
				mExtentionType.setText(".xls");
				mEditIcon.setImageResource(R.drawable.ico_file_xls);
				break;
			case 1:
				mExtentionType.setText(".ppt");	
				mEditIcon.setImageResource(R.drawable.ico_file_ppt);
				break;
			case 6:
				mExtentionType.setText(".pdf");	
				mEditIcon.setImageResource(R.drawable.ico_file_pdf);
				break;
			case 18:
				mExtentionType.setText(".docx");
				mEditIcon.setImageResource(R.drawable.ico_file_docx);
				break;
			case 20:
				mExtentionType.setText(".xlsx");
				mEditIcon.setImageResource(R.drawable.ico_file_xlsx);
				break;
			case 19:
				mExtentionType.setText(".pptx");	
				mEditIcon.setImageResource(R.drawable.ico_file_pptx);
				break;
			case 12:
				mExtentionType.setText(".txt");
				mEditIcon.setImageResource(R.drawable.ico_file_txt);
				break;
			case 3:
				mExtentionType.setText(".hwp");
				mEditIcon.setImageResource(R.drawable.ico_file_hwp);
				break;
			case 39:
				mExtentionType.setText(".pps");
				mEditIcon.setImageResource(R.drawable.ico_file_pps);
				break;
			case 40:
				mExtentionType.setText(".ppsx");
				mEditIcon.setImageResource(R.drawable.ico_file_pps);
				break;
		}		
		int   nOption =  i.getIntExtra("key_content_mode", 0) ;
		// Example: key_content_mode 65556 (65536 + 20) gives mode 1 and type 20.
		m_nMode = nOption / 65536;
		m_nType = nOption % 65536;
		
		String curFile = i.getStringExtra("key_current_file");
		// key_current_file must be non-null here. Example: "/sdcard/docs/report.docx" gives path
		// "/sdcard/docs" and curFile "report.docx".
		int x = curFile.lastIndexOf('/');
		if(x >= 0)
		{
			m_oItem.path = curFile.substring(0, x);
			curFile = curFile.substring(x+1);
			
			// The limit is applied to the name with its extension, so a long name can lose its dot
			// and then keep all of the kept text as the name below.
			if(curFile.length() > FMDefine.MAX_FILENAME_LENGTH)
				curFile = curFile.substring(0, FMDefine.MAX_FILENAME_LENGTH);

			// Paths containing "data/com." or the office root folder are replaced with the
			// external storage root as the suggested folder.
			if ( m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH))
			{
				m_oItem.path = Environment.getExternalStorageDirectory().toString();
			}
		}
		else
		{
			m_oItem.path = Environment.getExternalStorageDirectory().toString();	
		}
		// When the device cloud directory exists it overrides every folder chosen above.
		if(DeviceConfig.DropboxDI.USE_DROPBOX_DI())
		{
		    String szTempPath = DeviceConfig.DropboxDI.getDeviceCloudPath();
		    
		    File oTempDir = new File(szTempPath);
		    if(oTempDir.exists())
		        m_oItem.path = szTempPath;
		    
		}
		
		// Only the last extension is removed, so "a.b.docx" becomes "a.b".
		int pos = curFile.lastIndexOf('.');
		if(pos >= 0)
			m_oItem.name = curFile.substring(0, pos);
		else
			m_oItem.name = curFile;
		m_oItem.ext  = FileUtils.getFileExtension(m_nType, false);

		// A null extension means m_nType has no known extension; the screen cancels, and because
		// the rest sits in the else branch nothing else is set up.
		if (m_oItem.ext == null )
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			// Modes other than 0 and 1 return before the receivers are registered, which is why
			// onDestroy checks them for null.
			if(m_nMode == 1)
				m_strOriginFile = m_oItem.getAbsolutePath();
			else if(m_nMode == 0)
				m_strOriginFile = m_oItem.getPath();
			else
			{
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			
			int nSaveMenu = i.getIntExtra("key_save_menu",0);
			if(nSaveMenu == 0 || nSaveMenu == 1) {
				mActionTitleBar.setTitle(R.string.dm_save_as);
			}
			mActionTitleBar.show();
			
			// SDCard Install, Uninstall등 의 변화를 받는다.
			m_oSDReceiver = new SdCardEvent();
			m_oSDReceiver.setSdListener(this);
			// The SD and close receivers are registered only on this success path and unregistered
			// in onDestroy.
			registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
			
			m_oCloseReceiver = new CloseActionReceiver();
			m_oCloseFilter = new IntentFilter();
    		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
			registerReceiver(m_oCloseReceiver, m_oCloseFilter);
			
			// 파일명의 EditText
			m_etFileName = (EditText) findViewById(R.id.saveas_editname);
			m_etFileName.setText(m_oItem.name);
			m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
			
			// Selecting the whole suggested name lets the first keystroke replace it.
			m_etFileName.setSelection(0, m_oItem.name.length());

			m_etFileName.requestFocus();
			m_oInputFilter = new FileInputFilter(this);
			m_etFileName.setFilters(m_oInputFilter.getFilters());
			
			TextView folderText = (TextView)findViewById(R.id.saveas_folder);
			folderText.setText(m_oItem.path) ;
			
			// For web storage the displayed folder is the web path rather than the local path.
			if(m_strCurPath != null)
				folderText.setText(m_strCurPath);
			
			ImageView ivLocationIcon = (ImageView)findViewById(R.id.save_location_icon);
			TextView tvLocationName = (TextView)findViewById(R.id.save_location_name);
			// Local storage shows the SD card icon; a web service shows its own icons, WSIcon3
			// when pressed and WSIcon2 otherwise, sized to 40 by 41.5 dp.
			if(m_nServiceType == -1)
			{
				ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
				tvLocationName.setText(R.string.sd_card);
			}
			else
			{
				//location icon 변경
				LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) ivLocationIcon
						.getLayoutParams();
				linearLayoutParam.width = Utils.dipToPixel(this, 40f);
				linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
				ivLocationIcon.setLayoutParams(linearLayoutParam);
				
				Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
				Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);
				
				StateListDrawable selector = new StateListDrawable();
				selector.addState(new int[] {android.R.attr.state_pressed}, select);
				selector.addState(new int[] {-android.R.attr.state_pressed}, normal);
				
				ivLocationIcon.setImageDrawable(selector);
				tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
			}
			
			LinearLayout folderButton = (LinearLayout)findViewById(R.id.saveas_btn);
			folderButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Starts the folder picker with request code 1; its result is handled in
					// onActivityResult.
					Intent folderSelect = new Intent(SaveAsActivity.this, FileSelectActivity.class) ;
					folderSelect.putExtra("key_current_file", m_strOriginFile) ;
					folderSelect.putExtra("key_service_type", m_nServiceType);
					folderSelect.putExtra("key_interanl_mode", 13);	//저장경로 선택	
					if(m_nServiceType == -1)
					{
						// Storage type 1 sends the local folder, and type 2 sends the web path
						// with the target and account ids.
						folderSelect.putExtra("key_storage_type", 1);
						folderSelect.putExtra("key_current_folder", m_oItem.path);
					}
					else
					{
						folderSelect.putExtra("key_storage_type", 2);
						folderSelect.putExtra("key_current_folder", m_strCurPath);
						folderSelect.putExtra("key_file_id", m_strTargetId);
						folderSelect.putExtra("key_account_id", m_strStorageId);
					}		
					folderSelect.putExtra("INTCMD", mInternalCmdType);
					startActivityForResult(folderSelect, 1);
				}
			}) ;		
				
			AlertTextWatcher m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
			m_etFileName.addTextChangedListener(m_oTextWatcher);
			// Sets the starting state: if the suggested name already exists, saving is disabled
			// and the error is shown before any edit.
			mActionTitleBar.setButtonEnabled(checkFile(m_etFileName.getText().toString()));	
			if(checkFile(m_etFileName.getText().toString()) == false)
			{
				mErrorMsgId = R.string.fm_err_already_exist;
				mFilePathError.setText(mErrorMsgId);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			}
			//바로 키보드가 보여지게한다
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			
			mSavePenDrawCheckBox = (CheckBox) findViewById(R.id.save_pendraw);
			LinearLayout savePenDrawLayout = (LinearLayout) findViewById(R.id.save_pendraw_layout);
			savePenDrawLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mSavePenDrawCheckBox.toggle();
			}
			});
			
			// The pen-draw option is hidden in broadcast mode and for the listed formats, so it
			// stays visible only for docx, xlsx, pptx, ppsx and unlisted types.
			if(	mbBroadcastMode || 										
					nType == 6 ||     //PDF
					nType == 12 ||		//Txt
					nType ==3 ||    // hwp
					nType == 39 ||   // PPS
					nType ==2 ||   // doc
					nType ==1 ||    //ppt
					nType ==5 )  //xls
			{			
				savePenDrawLayout.setVisibility(View.GONE);
							
				TextView savePenDrawComment = (TextView) findViewById(R.id.save_pendraw_comment);
				savePenDrawComment.setVisibility(View.GONE);
			}			
			
		}
	}
	
	
	/**
	 * Save button handler: for local storage it returns "<path>/<name>.<ext>", for example
	 * "/sdcard/docs" + "report" + "docx" gives "/sdcard/docs/report.docx".
	 */
	public void actionTitleBarButtonClick() {
		// actionBar 저장 버튼.
		EditText et = (EditText)findViewById(R.id.saveas_editname);
		String filepath = new StringBuilder(String.valueOf(m_oItem.getPath()))
		.append("/").append(et.getText().toString()).append(".")
		.append(m_oItem.ext).toString();
		if(m_nServiceType == -1)
		{
			// Checks again at click time; an existing file shows the FileError -3 toast and keeps
			// the screen open.
			if(checkFile(et.getText().toString()))
			{
				et.removeTextChangedListener(m_oTextWatcher);
				
				Intent result = new Intent();
				result.putExtra("key_new_file", filepath);
				result.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());
				setResult(RESULT_OK, result);
				finish();
			}
			else
			{
				onToastMessage(-3);
			}
		}
		else
		{		
			WebFileManager webFileManager = WebFileManager.getInstance(this);
			String absolutepath;
			
			// A root path gets no doubled slash: "/" gives "/report.docx", while "/Docs" gives
			// "/Docs/report.docx".
			if(m_strCurPath.equals("/"))
				absolutepath = "/" + et.getText().toString() + "." + m_oItem.ext;
			else
				absolutepath = m_strCurPath + "/" + et.getText().toString() + "." + m_oItem.ext;

			// The existence check for web files goes through WebFileManager using the service type
			// and storage id, not the local file system.
			if(webFileManager.isExistWebFile(m_nServiceType, m_strStorageId, absolutepath) == false)
			{
				et.removeTextChangedListener(m_oTextWatcher);
				
				Intent result = new Intent();
				result.putExtra("key_new_file", filepath);
				// Always true in this branch, so key_new_file is overwritten with a file under
				// TEMP_PATH and the web location is returned in the sync extras.
				if(m_nServiceType != -1)
				{
			    	File defaultDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
					String temSavePath = defaultDir.getAbsoluteFile() + "/" + et.getText().toString() + "." + m_oItem.ext;
					
					result.putExtra("key_new_file", temSavePath);
					result.putExtra("key_sync_file_path", m_strCurPath);
					result.putExtra("key_sync_target_id", m_strTargetId);
					result.putExtra("key_sync_storage_id", m_strStorageId);
					result.putExtra("key_sync_service_type", m_nServiceType);
					result.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());
				}
				setResult(RESULT_OK, result);
				finish();
			}
			else
			{
				onToastMessage(-3);
			}
		}
	}	

	
	/**
	 * Recomputes the button and error state from the current name; unlike the watcher it does not
	 * test for a leading dot or change the error text.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		EditText et = (EditText)findViewById(R.id.saveas_editname);
		String newName = et.getText().toString();
		
		if(newName == null || newName.equals(""))
		{
			mActionTitleBar.setButtonEnabled(false);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
		else if(newName.trim().length() == 0)	//공백이 입력 되었을경우
		{
			mActionTitleBar.setButtonEnabled(false);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
		else
		{
			if(checkFile(newName) ==true)
			{
				mActionTitleBar.setButtonEnabled(true);
				mFilePathErrorLayout.setVisibility(View.GONE);
			}
			else
			{
				File file = new File(new StringBuilder(String.valueOf(m_oItem.getPath()))
					.append("/").append(newName).append(".").append(m_oItem.ext).toString());
				if(file.exists() == true)
				{
					// 중복이라 저장불가
				}
				mActionTitleBar.setButtonEnabled(false);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/** 
	 * 화면을 떠날 때 키보드를 숨긴다.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// The keyboard is hidden only when some view has focus, since a window token is needed for
		// the call.
		if(getWindow().getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);	
		}
	}

	@Override
	public void onDestroy()
	{
		// Both receivers stay null when onCreate exits early, so these checks skip unregistering
		// them.
		if( m_oSDReceiver != null )
			unregisterReceiver(m_oSDReceiver);		
		
		if( m_oCloseReceiver != null )
			unregisterReceiver(m_oCloseReceiver);
		
		if(mEditIcon != null)
		{
			// Unbinds drawables across the whole view tree that holds the format icon.
			Utils.unbindDrawables(mEditIcon.getRootView());
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted on RESULT_OK; a cancelled pick leaves the folder and
		// storage fields unchanged.
		if(resultCode == RESULT_OK)
		{
			ImageView ivLocationIcon = (ImageView)findViewById(R.id.save_location_icon);
			TextView tvLocationName = (TextView)findViewById(R.id.save_location_name);
			TextView btnFolder = (TextView)findViewById(R.id.saveas_folder);

			// A missing service type extra resets the screen to local storage (-1).
			m_nServiceType = data.getIntExtra("key_sync_service_type", -1);
			String folderName = data.getStringExtra("key_new_folder");
			
			if(m_nServiceType == -1)
			{
				ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
				tvLocationName.setText(R.string.sd_card);
			}
			else
			{
				// The web path and ids are updated only for a web service; for local storage the
				// old values stay, and the save handler does not read them.
				m_strCurPath = data.getStringExtra("key_sync_file_path");
				m_strStorageId = data.getStringExtra("key_sync_storage_id");
				m_strTargetId = data.getStringExtra("key_sync_target_id");
				
				//location icon 변경
				LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) ivLocationIcon
						.getLayoutParams();
				linearLayoutParam.width = Utils.dipToPixel(this, 40f);
				linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
				ivLocationIcon.setLayoutParams(linearLayoutParam);
				
				Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
				Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);
				
				StateListDrawable selector = new StateListDrawable();
				selector.addState(new int[] {android.R.attr.state_pressed}, select);
				selector.addState(new int[] {-android.R.attr.state_pressed}, normal);
				
				ivLocationIcon.setImageDrawable(selector);
				tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
			}
			btnFolder.setText(folderName) ;
			// m_oItem.path is read back from the label just set, so it equals key_new_folder.
			m_oItem.path = (String)btnFolder.getText();
			EditText et = (EditText)findViewById(R.id.saveas_editname);
			// Checks the current name again against the new folder, because a name free in one
			// folder may exist in another.
			if(checkFile(et.getText().toString()) == false)
			{
				// 중복이라 저장불가	
				mActionTitleBar.setButtonEnabled(false);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mActionTitleBar.setButtonEnabled(true);
				mFilePathErrorLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Returns false for null, empty or whitespace-only names, or when "<path>/<name>.<ext>" exists
	 * in the local file system; for example "report" in "/sdcard/docs" with ext "docx" tests
	 * "/sdcard/docs/report.docx".
	 */
	private boolean checkFile(String newName)
	{
		boolean tmp = true;
		if(newName == null || newName.equals(""))
		{
			return false;
		}
		else if(newName.trim().length() == 0)
		{
			return false;
		}
		else
		{
			File file = new File(new StringBuilder(String.valueOf(m_oItem.getPath()))
				.append("/").append(newName).append(".").append(m_oItem.ext).toString());
			if( file.exists() == true )
				return false;
		}
		
		return tmp;
	}		
	
	private Toast m_ToastMsg = null;	
	// ToastMessage 처리
	public void onToastMessage(int msg)
	{
		// Turns the FileError code into text; the single Toast is reused so repeated calls replace
		// its text instead of queuing new toasts.
		String msgResString =FileError.getErrorMessage(this, msg);
		
		if(m_ToastMsg==null)
			m_ToastMsg = Toast.makeText(this, msgResString, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(msgResString);
		m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
       
		m_ToastMsg.show();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		// On an orientation change it goes full screen when HIDE_INDICATOR_BAR() returns true, and
		// otherwise applies the screen mode for the new orientation.
		if(m_screenOrientation != _newConfig.orientation)
		{
			m_screenOrientation = _newConfig.orientation;
			
			if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			{
	   			Utils.fullScreenActivity(this);
			}
			else
			{
				Utils.setScreenMode(getWindow(), m_screenOrientation);
			}	
		}
		
		// On a locale change the titles, labels, hint and current error are reloaded from
		// resources in the new language.
		if(m_oldLocaleType != nlocale)
		{
			m_oldLocaleType = nlocale;
			setTitle(R.string.fm_saveas_title);
			TextView tv = null; 
			tv = (TextView) findViewById(R.id.saveas_filename);
			tv.setText(R.string.cm_hint_filename);
			
			tv = (TextView)findViewById(R.id.saveas_location);
			tv.setText(R.string.fm_saveas_location);
			
			{
				
				// The pen-draw views are null-checked before their text is set.
				tv = (TextView) findViewById(R.id.save_pendraw_textview);
				if(tv != null)
					tv.setText(R.string.dm_save_pendraw);
				
				tv = (TextView) findViewById(R.id.save_pendraw_comment);
				if(tv != null)
					tv.setText(R.string.dm_save_pendraw_comment);
				
			}
			if(mErrorMsgId != 0)
				mFilePathError.setText(mErrorMsgId);
			
			
			if(m_etFileName != null){
				m_etFileName.setHint(R.string.cm_hint_filename); 
			}
		}
		
		super.onConfigurationChanged(_newConfig);
	}
	
	/**
     * getSdcardIntentFilter
     * @brief  makeIntent
     */
	@Override
    public IntentFilter getSdcardIntentFilter()
    {
    	// Only media unmount is watched; the "file" scheme is needed because media broadcasts
    	// carry a file URI and a filter without a scheme would not match them.
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        
        intentFilter.addDataScheme("file");
         
        return intentFilter;
    }
    
   /**
    * isSdCardAction
    * @brief SDcard Mount, Umount 발생시 사용자 처리 루틴
    * @param nowAction mount 이벤트 종류
    */	
    @Override
    public void isSdCardAction(String nowAction)
    {
        // CHANGE DIR : SD CARD UNMOUNT
        if ( nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED) )
        {
	        // If the original file is gone after unmount the screen closes; otherwise a vanished
	        // target folder falls back to the external storage root and the label is updated.
	        File file = new File(m_strOriginFile);
	        if ( file.exists() == false )
	        {
	            finish();
	        }
	        else
	        {
	          	file = new File(m_oItem.getPath());
              	if ( file.exists() == false )
              	{
              		m_oItem.path = Environment.getExternalStorageDirectory().toString();
              		Button btnFolder = (Button)findViewById(R.id.saveas_folder);
              		btnFolder.setText(m_oItem.path);
              	}
	        }
        }
    }
    
	/**
	 * Empty; locale changes are handled in onConfigurationChanged.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
	}
	
	
}
