/*
 * Searches storage for files whose names match a typed keyword, and shows either stored past
 * keywords or the search results. While the user types, the list shows up to five stored keywords
 * that SearchListManager returns for the current text; the search button or the keyboard's search
 * action runs searchList. searchList saves the keyword and starts a FileAsyncController, which
 * reports through uiUpdateHandler: results are added one by one, a progress dialog opens and
 * closes, and a "go to folder" message returns that folder to the caller and finishes. Tapping a
 * result opens it, offers to extract a ZIP, or for web storage syncs it or walks the steps
 * confirm, pick folder, overwrite check, download. Unzip work runs in UnzipProgressHandler, which
 * calls back into unzipCallbackHandler and is answered through onActivityResult.
 */
package com.privenex.polarisoffice5.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;

import java.io.File;
import java.util.ArrayList;

public class SearchListActivity extends FileBaseActivity implements SdCardListener {
	/**
	 * Action codes stored in m_nAction and read by m_runAction; only the download code has a
	 * branch there.
	 */
	final static int FMACTION_NONE = 0;
	final static int FMACTION_WEB_STORAGE_DOWNLOAD = 1;
	
	/**
	 * Longest text FileInputFilter lets into the search box: five characters more than
	 * FMDefine.MAX_FILENAME_LENGTH.
	 */
	private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH+5;
	private ListView m_listSearch;
	private ImageButton m_btnSearch;
	private EditText m_etSearchKey;
	/**
	 * Set to true when a ZIP result is tapped, and passed on as the move flag to unzip and to the
	 * extract preview.
	 */
	private boolean m_bIsMove;
	/**
	 * Root of the search. The value "/" makes searchList add every SD card path instead, but only
	 * for local storage with external SD enabled.
	 */
	private String m_strSearchPath;
	/**
	 * Trimmed keyword of the current or last search. It is used in the progress title and is
	 * cleared when the progress dialog is cancelled.
	 */
	private String m_strSearchWord;

	/**
	 * Account id from the launching intent. It is set as the user info on the selected list and
	 * used when the download thread is created.
	 */
	private String m_strStorageId; 
	private int m_nServiceType;
	
	private SearchListManager m_oSearchListManager;
	
	private SdCardEvent m_oSDReceiver = null;
	private FileManagerProgressDialog m_oProgressDialog = null;
	private AlertDialog m_oDownloadPopup = null;
	private DeleteImageButton m_btnDelete;
	private String m_strTitle1 = null;
	private String m_strTitle2 = null;
	/**
	 * False while a search runs and true again when the handler reports completion or stop.
	 * updateList rebuilds the result list only while this is true.
	 */
	private boolean m_bFinish = true;
	/**
	 * True between onResume and onPause; an SD card event refreshes the list only while this
	 * holds.
	 */
	private boolean m_bResume = false;
	/**
	 * Set by the search button, even for a blank keyword. The back key hides the keyword list only
	 * after this is set.
	 */
	private boolean m_bSearch = false;
	private DownloadThread m_oDownLoadThread = null;
	private FileManagerDialog m_oFileDialog = null;
	/**
	 * Outermost activity, found in onCreate by walking getParent() up to the top. The progress
	 * dialog and the download control handler are built on it.
	 */
	private Context m_oRootContext = null;
	private SearchListAdapter m_oSearchListAdapter = null;
	/**
	 * Item whose path is the download target folder chosen in the folder picker.
	 */
	private FileListItem m_oActionItem = null;
	/**
	 * Item handed to downloadWebStorage; the two-argument onPostAction sets it before the action
	 * is posted.
	 */
	private FileListItem m_oPostItem = null;
	/**
	 * -1 until m_runAction sets 0. The handler shows a success toast in mode 0 and updates the
	 * progress text in mode 1.
	 */
	private int m_nDownloadMode = -1;	
	private int m_nAction = FMACTION_NONE;
	/**
	 * Which overwrite popup (101 or 301) is showing. The shared Yes button reads it to choose its
	 * action.
	 */
	private int m_nPopupType = 0;
	private AlertDialog m_oDuplicatePopup = null;
	private AlertDialog m_oExtractPopup = null;
	
	// 검색 키워드 커서 위치 보관
	private int m_nSearchSelectionStart = 0;
	/**
	 * An end value of 0 means onResume restores no selection.
	 */
	private int m_nSearchSelectionEnd = 0;
	
	/**
	 * Builds the screen: it wires the search box, button and keyword list, reads the search
	 * settings from the intent, and runs a first search when a keyword was passed in.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		m_oSlidingMenu.setSlidingEnabled(false);
		
		// Walks up the parent chain; the loop ends on the top activity, which has no parent.
		Activity activity = (Activity)this;
		while(activity != null)
		{
			m_oRootContext = activity;
			activity = activity.getParent();
		}
		
		// A tapped keyword is put in the search box with the cursor at its end. The text watcher
		// then refreshes the keyword list; it does not search. An index that is no longer in the
		// adapter is caught and only logged.
		m_oItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					SearchListItem item = (SearchListItem)m_oSearchListAdapter.getItem(position);
					m_etSearchKey.setText(item.m_strWord);
					m_etSearchKey.setSelection(item.m_strWord.length());
				}catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}
		};
		
		m_oSearchListManager = SearchListManager.getInstance(this);
		m_layoutSearch.setVisibility(View.VISIBLE);
		m_listSearch = (ListView)findViewById(R.id.file_search_list);
		m_listSearch.setVisibility(View.GONE);
		m_btnSearch = (ImageButton)findViewById(R.id.file_search_btn);
		m_btnSearch.setEnabled(false);
		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs only when Utils reports buttons enabled, and marks them disabled before the
				// search starts.
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					
					m_bSearch = true;
					String keyWord = m_etSearchKey.getText().toString();
					if(keyWord != null && keyWord.trim().length() != 0)
					{
						searchList(keyWord.trim());
					}
				}
			}
		});
        m_btnSearch.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(SearchListActivity.this, m_layoutTitle, m_btnSearch, R.string.cm_tooltip_search);
				return true;
			}
		});
		m_etSearchKey = (EditText)findViewById(R.id.file_search_key);		
		m_etSearchKey.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		
		m_btnDelete = (DeleteImageButton)findViewById(R.id.file_search_delete_button);
		m_btnDelete.init(m_etSearchKey);
		
		m_etSearchKey.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
				boolean bRet = false;
				// Acts on key-up only; down and multiple events fall through and are not consumed.
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN || keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE) {
				}
				else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK : //hardware back key
						// Back hides the keyword list and shows the results again, but only after
						// a button search. Otherwise the key is left to the activity.
						if(m_listSearch.getVisibility() == View.VISIBLE && m_bSearch)
						{
							m_listSearch.setVisibility(View.GONE);
							onUpdateList();
							bRet = true;
						}
						break;
					case KeyEvent.KEYCODE_MENU:  // menu key
					case KeyEvent.KEYCODE_SEARCH : // search key
						bRet = true;
						break;
					default:
						break;
					}
				}
				return bRet;
			}
		});

		m_etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Unlike the button, this path neither sets m_bSearch nor checks the Utils button
				// flag. A blank keyword returns false, so the keyboard handles the action itself.
				if(arg1 == EditorInfo.IME_ACTION_SEARCH) {					
					String keyWord = m_etSearchKey.getText().toString();
					if(keyWord != null && keyWord.trim().length() != 0)
					{
						searchList(keyWord.trim());
						return true;
					}					
				}
				return false;
			}
		});
		
		// Search mode with a maximum length; the filters replace any already on the box.
		FileInputFilter filter = new FileInputFilter(this);
		filter.setSearchMode(true);
		filter.setMaxLength(m_nMaxLength);
		m_etSearchKey.setFilters(filter.getFilters());
		
		// Listens for media mount and unmount events, which reach isSdCardAction. The receiver is
		// unregistered in onDestroy.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		// The storage type defaults to 1 (local). With no extras at all, the search covers the
		// external storage root with an empty keyword.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			m_strSearchPath = b.getString("key_search_path");
			m_strSearchWord = b.getString("key_search_key");
			m_nStorageType = b.getInt("key_storage_type", 1);
			m_nServiceType = b.getInt("key_service_type");
			m_strStorageId = b.getString("key_account_id");
			m_strCurFileId = b.getString("key_file_id");
		} else {
			m_strSearchPath = Environment.getExternalStorageDirectory().toString();
			m_strSearchWord = "";
			m_nStorageType = 1;
		}

		// A missing keyword becomes empty before the trim, so the later length check is enough.
		if (m_strSearchWord == null)
			m_strSearchWord = "";
		m_strSearchWord = m_strSearchWord.trim();
		m_etSearchKey.setText(m_strSearchWord);
		
		setEmptyScreen(R.drawable.img_no_search, R.string.fm_msg_no_search_key);
		
		// Results are sorted ascending by field 1 and show extensions. uiUpdateHandler is the
		// adapter's go-to handler, so its message 13 returns a chosen folder.
		if (m_oFileAdapter == null) {
			m_oFileAdapter = new FileListAdapter(this);
			m_lvFileList.setAdapter(m_oFileAdapter);
		}
		m_oFileAdapter.setListType(3);
		m_oFileAdapter.setSortField(1);
		m_oFileAdapter.setShowExt(true);
		m_oFileAdapter.setAscending(true);
		m_oFileAdapter.setGotoHandler(uiUpdateHandler);
		
		m_oSearchListAdapter = new SearchListAdapter(this);
		m_listSearch.setAdapter(m_oSearchListAdapter);
		m_listSearch.setVisibility(View.VISIBLE);
		m_listSearch.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_listSearch.setOnItemClickListener(m_oItemClickListener);
		// Fills the keyword list before the first search. searchList then hides it again when a
		// keyword was passed in.
		onUpdateSearchList();
		
		if (m_strSearchWord != null && m_strSearchWord.length() != 0)
			searchList(m_strSearchWord);
		
		// The watcher is added after the initial setText and search, so neither one brings the
		// keyword list back.
		m_etSearchKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit switches back to the keyword list and hides the results. The button is
				// enabled only for text that is not blank.
				m_listSearch.setVisibility(View.VISIBLE);
				m_lvFileList.setVisibility(View.GONE);
				showEmptyScreen(false);
				
				String keyWord = m_etSearchKey.getText().toString();
				if(keyWord == null || keyWord.trim().length() == 0)
				{
					m_btnSearch.setEnabled(false);
				}
				else
				{
					m_btnSearch.setEnabled(true);
				}
				
				if(keyWord != null)
				{
					m_oSearchListAdapter.setSearchWord(keyWord);
				}
				onUpdateSearchList();
			}
		});

		onOrientationChanged();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		m_etSearchKey.setFocusable(true);
		m_etSearchKey.requestFocus();
	}	

	@Override
	public void onResume() {
		// Shows the empty screen when results are showing (keyword list hidden, button enabled)
		// and none were found.
		if( m_btnSearch != null && m_btnSearch.isEnabled() && m_listSearch != null && m_listSearch.getVisibility() == View.GONE ) {
			showEmptyScreen(m_oFileAdapter.getCount() == 0);
		}
		
		
		m_bResume = true;
		
    	// The keyboard is shown only when a progress dialog object exists but is hidden.
    	// stopProgressing nulls the field, so this does not run after a normal dismiss.
    	if( m_oProgressDialog != null && !m_oProgressDialog.isShowing() )    	
    		SearchKeySoftInputManager();    		
    	
    	// onPause 에서 보관한 커서 위치 복원
    	if(  m_nSearchSelectionEnd != 0 && m_etSearchKey != null ){
    		
    		// setSelection throws if the stored positions are past the end of the current text,
    		// for example after the text got shorter; the whole text is selected instead.
    		try {
    			m_etSearchKey.setSelection(m_nSearchSelectionStart, m_nSearchSelectionEnd);
			} catch (Exception e) {
				m_etSearchKey.selectAll ();
			}
    		
    	}
    	
		super.onResume();
	}

	@Override
	public void onPause() {
		m_bResume = false;
    	if( m_oProgressDialog != null && !m_oProgressDialog.isShowing() )
    		ImmManager.hideDisposableIme(this);
    	
    	// Saves the cursor range so onResume can put it back.
    	m_nSearchSelectionStart = m_etSearchKey.getSelectionStart();
    	m_nSearchSelectionEnd = m_etSearchKey.getSelectionEnd();
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		
		// Closes the cloud dialog, stops SD events, and drops pending unzip messages so none
		// arrive after the activity is gone.
		if( m_oFileDialog!=null )
			m_oFileDialog.dismiss();
				
		if(m_oSDReceiver != null) {
			unregisterReceiver(m_oSDReceiver);
		}
		
		if( unzipProgressHandler!= null )
		unzipProgressHandler.removeCallbacksAndMessages(null);;
		
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		FileListItem item = getFileItem(position);
		m_oSelectedItem = item;
		
		// Storage type 1 is local and 2 is web storage; other types do nothing on tap.
		if(m_nStorageType == 1) {
			// The extension test ignores case, so "zip" and "Zip" also open the extract popup.
			if(!item.isFolder && item.ext.equalsIgnoreCase("ZIP")) {
    			m_bIsMove = true;
    			createDialog(100);
			} else {
    			String strPath = item.getAbsolutePath();
    			// A supported file opens in the office launcher (request 4116) and is recorded in
    			// the recent-file database. Other files go through onUnknownExt.
    			if(item.isSupported()) {
    				Intent i = new Intent(this,OfficeLauncherActivity.class);
      			i.putExtra("INTCMD", 0);
      			i.putExtra("key_filename", item.getAbsolutePath());
      			startActivityForResult(i, 4116);
      			RecentFileManager recent = RecentFileManager.getInstance();
      			recent.InsertFileInfoToDB(this, item.getAbsolutePath());
    			} else {
    				onUnknownExt(strPath);
    			}
			}
    	} else if(m_nStorageType == 2) {
    		/**
    		 * 웹스토리지 폴더 클릭 or 웹스토리지 파일 클릭
    		 * 1. 네트워크 연결 확인
    		 */
    		if(!Utils.isNetworkConnected(this)) {
    			onToastMessage(getString(R.string.cm_err_network_connect));
    		} else {
    			/**
    	    	 * 웹스토리지 파일 클릭
    	    	 * 1. 지원되는 확장자인지 확인
    	    	 */
    			m_oSelectedItem = item;
    			
      			// Opens the file through FileSyncActivity only if web loading is enabled for this
      			// model; the file is recorded in the recent list with its cloud metadata first.
      			// Otherwise the download confirmation (300) is shown.
      			if(item.isSupported() && CMModelDefine.B.USE_WEB_LOAD())
      			{
      			    RecentFileManager recent = RecentFileManager.getInstance();
                    recent.InsertFileInfoToDB(this, item.getAbsolutePath(), item.size, item.updateTime, item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc);
      				Intent i = new Intent(this,FileSyncActivity.class);
    				i.putExtra("key_sync_current_file", item.getAbsolutePath());
    				i.putExtra("key_sync_file_path", item.path);
    				i.putExtra("key_sync_target_id", item.parentFileId);
    				i.putExtra("key_sync_file_id", item.fileId);
    				i.putExtra("key_sync_storage_id", item.accountId);
    				i.putExtra("key_contentsrc", item.contentSrc);
    				i.putExtra("key_sync_service_type", item.serviceType);
    				i.putExtra("key_sync_updatetime", item.updateTime);
    				i.putExtra("key_sync_size", item.size);
   				
    				startActivityForResult(i, 4116);
      				
      			}
      			else
      			{
				createDialog(300);
      			}
    		}
    	}
	}
	
	@Override
	public void showCloudConnectionDialog(){
        m_oFileDialog = new FileManagerDialog(this, null);
        m_oFileDialog.useNetworkDlg();
	}

	/**
	 * Shows one of the popups by id. 100 asks to extract or preview the selected ZIP. 101 asks
	 * whether to overwrite during unzip, and 301 before a download. 300 asks to confirm a download.
	 * For 100 and 300, nothing happens when no item is selected. Other ids show nothing here.
	 */
	private void createDialog(int which) {
		switch (which) {
		case 100:
			if(m_oSelectedItem != null) {
				String strMessage = String.format(getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName());
				AlertDialog.Builder builder;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				} else {
					builder = new AlertDialog.Builder(this);
				}
				
				m_oExtractPopup = builder
					.setIcon(R.drawable.ico_share)
					.setTitle(R.string.po_title_extract)
					.setMessage(strMessage)
					.setPositiveButton(R.string.cm_btn_extract, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Picks the archive charset from the current locale and falls back to
							// UTF-8 when the locale has none.
							int nLocale = Utils.getLocaleType(getResources().getConfiguration().locale);
							String strCharset = Utils.getANSICharSet(nLocale);
							if(strCharset == null)
								strCharset = "UTF-8";
							unzip(m_oSelectedItem.getAbsolutePath(), strCharset, m_bIsMove);
						}
					})
					.setNeutralButton(R.string.cm_btn_preview, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fileOperationExtract(m_oSelectedItem, m_bIsMove);
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null)
					.create();
				m_oExtractPopup.setCanceledOnTouchOutside(false);
				m_oExtractPopup.show();
			}
			break;
		case 101:
		case 301:
			{
				// Remembered so the shared Yes button knows whether it answers the unzip overwrite
				// (101) or the download overwrite (301).
				m_nPopupType = which;
				String strMessage = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
				AlertDialog.Builder builder;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				} else {
					builder = new AlertDialog.Builder(this);
				}
				
				m_oDuplicatePopup = builder
					.setIcon(R.drawable.ico_share)
					.setTitle(R.string.cm_notification_title)
					.setMessage(strMessage)
					.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// For 101, Yes sends message 5 to the unzip handler. For 301, it posts
							// the download with m_oActionItem, the folder picked in result 4129.
							switch(m_nPopupType) {
							case 101:
								Message msg = new Message();
								msg.what = 5;
								unzipProgressHandler.sendMessage(msg);
								break;
							case 301:
								onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
								break;
							}
						}
					})
					.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// No, and also any key pressed in the popup, clears the update state.
							// The key listener returns false, so the dialog still handles the key.
							setUpdateState(false);
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							setUpdateState(false);
							return false;
						}
					})
					.create();
				m_oDuplicatePopup.setCanceledOnTouchOutside(false);
				m_oDuplicatePopup.show();				
			}
			break;
		case 300:
			if(m_oSelectedItem != null) {
				String strMessage = String.format(getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName());
				AlertDialog.Builder builder;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				} else {
					builder = new AlertDialog.Builder(this);
				}
				
				m_oDownloadPopup = builder
					.setTitle(R.string.cm_notification_title)
					.setIcon(R.drawable.ico_share)
					.setMessage(strMessage)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fileOperationDownload(m_oSelectedItem);
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null)
					.create();
				
				m_oDownloadPopup.setCanceledOnTouchOutside(false);
				m_oDownloadPopup.show();
			}
			break;
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
		// Request 4118 returns from the ZIP preview, 4129 from the download folder picker, and
		// 4138 from the password input.
		switch(requestCode) {
        case 4118: {
        	if(resultCode == RESULT_OK) {
        		// This branch reads the data intent without a null check, unlike the other two.
        		String strZipFile = data.getStringExtra("key_zip_file");
        		String strCharset = data.getStringExtra("key_zip_charset");
        		boolean isMove = data.getBooleanExtra("key_zip_move", false);
        		
        		unzip(strZipFile, strCharset, isMove);
        	}
        	break;
        }
        case 4129: {
        	if( resultCode == RESULT_OK && data != null) {
        		String strPath = data.getStringExtra("key_new_folder");
        		// The download target is an item with only a path.
        		m_oActionItem = new FileListItem();
        		m_oActionItem.path = strPath;
        		boolean bExist = false;
        		
        		// Checks each selected file's name in the target folder. For example, folder
        		// "/sdcard/Download" and file "a.docx" are tested as "/sdcard/Download/a.docx".
        		// One match is enough to ask about overwriting.
        		for(int i=0; i<m_oSelectedList.size(); i++) {
            		FileListItem item = m_oSelectedList.get(i);
            		String strName = strPath + "/" + item.getFullFileName();
        			if(FileManager.isExist(strName)) {
        				bExist = true;
        				break;
        			}
        		}
        		
        		if(bExist) {
        			createDialog(301);
        		} else {
        			onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
        		}
        	}
        	break;
        }
        case 4138: {
        	if(resultCode == RESULT_OK && data != null) {
        		// The password is passed to the unzip handler as message 4, with the text as its
        		// object.
        		String strPassWord = data.getStringExtra("key_input_filedhint");
        		Message message = new Message(); 
        		message.what = 4;
        		message.obj = strPassWord;
        		unzipProgressHandler.sendMessage(message);
        	}
        	break;
        }
        default:
        	break;
        }
	}
	
    @Override
	public void onLocaleChanged(int nLanguage) {
    	// Reapplies the localized hint and rebuilds a visible progress message from the
    	// new-language strings.
    	m_nLocaleCode = nLanguage;
   		m_etSearchKey.setHint(R.string.fm_msg_search_file);
    	
    	closeContextMenu();
    	
    	if(m_oFileDialog != null && m_oFileDialog.isShowing())
    		m_oFileDialog.onShow();
    	
    	if( m_oProgressDialog != null && m_oProgressDialog.isShowing()) {
    		setTitle();
    		m_oProgressDialog.setMessage(m_strTitle1+m_strTitle2);
    	}
    	
		super.onLocaleChanged(nLanguage);
	}
	
	@Override
	public void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		} else {
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}
	}
    
	@Override
	public void updateList() {
		// Skipped while a search is still running, so a partial list is not reordered under the
		// async controller.
		if(m_bFinish)
			removeList();
	}
	
	@Override
	public void onAllowCloudConnection() {
		// Called when a cloud connection is allowed; it starts the thread of the current async
		// controller.
		m_oAsyncController.startThread();
	}
	
	public void onUnknownExt(String strPath) {
    	// 모르는 확장자 
    	String strMime = null;
    	DRM drm = DRM.getInstance();
    	// For DRM content, a license judged 0 stops here with a toast. Otherwise the content
    	// category is later added to the viewer intent.
    	if( drm.isDRM(strPath,this) > 0 ) {
			int nLicense = drm.getDrmContentJudge( drm.getContentType(strPath) );
			if( nLicense == 0 ) {
				onToastMessage( getString(R.string.cm_err_drm_license_expired) ); 
				return;
			}
			// DRM Handling 
			int nMediaType=drm.getContentType(strPath); 
			strMime = drm.getContentCategory(nMediaType);
    	}

    	// Any exception while starting an external viewer falls through to the "not supported"
    	// toast, the same as having no intent.
    	Intent i = Utils.getUnknownIntent( this, strPath, null );
    	if( i!=null ) {
    		try {
    			// DRM Handling
    			if(strMime != null && strMime.length()!=0) 
    				i.addCategory( strMime );
    			startActivity(i);
    			return;
    		}catch(Exception e) {}
    	}

    	onToastMessage( getString(R.string.po_msg_not_support_app) ); 
	}
	
	private void onUpdateSearchList() {
		// Posted rather than run directly, so the keyword list is rebuilt on the handler's next
		// turn after the current event finishes.
		m_oHandler.post(m_runUpdateSearchList);
	}
	
	public void onPostAction(int nAction) {
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}
	
	private void onPostAction(int nAction, FileListItem item) {
		m_nAction = nAction;
		// Sets the item before posting, because m_runAction reads m_oPostItem only when it runs.
		m_oPostItem = item;
		m_oHandler.post(m_runAction);
	}
	
	private Runnable m_runAction = new Runnable() {
		@Override
		public void run() {
			// A download started here always uses mode 0, so a success toast can follow.
			switch(m_nAction) {
			case FMACTION_WEB_STORAGE_DOWNLOAD:
				m_nDownloadMode = 0;			
				downloadWebStorage();
				break;
			}
		}	
	};
	
	private Runnable m_runUpdateSearchList = new Runnable() {
		@Override
		public void run() {
			updateSearchList();
		}	
	};
	
	private void updateSearchList() {
		String keyWord = m_etSearchKey.getText().toString();
		
		// Shows at most five keywords. For example, 8 stored matches show the first 5, and 3
		// matches show all 3. A null list leaves the adapter cleared.
		int nList = 5;		
		m_oSearchListManager = SearchListManager.getInstance(this);
		m_oSearchListAdapter.clear();
		ArrayList<SearchListItem> arrList =  m_oSearchListManager.getSearchWord(keyWord);
		if(arrList != null)
		{
			if(arrList.size() <= 5)
				nList = arrList.size();
			
			for(int i=0; i<nList; i++)
			{
				m_oSearchListAdapter.addList(arrList.get(i));
			}
			m_oSearchListAdapter.notifyDataSetChanged();
		}
	}
	
	public void refreshList() {
		// Empties the results and marks the search finished, so onUpdateList leads to a full
		// rebuild.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		m_bFinish = true;
		
		onUpdateList();
	}
	
	private void setTitle() {
		m_strTitle1 = getString(R.string.fm_msg_progress_search);
		// For example, the keyword report gives the title suffix " - 'report'", shown after the
		// progress text.
		m_strTitle2 = " - '" + m_strSearchWord + "'";
	}

	private void searchList(String strKeyword) {
		// Hides the keyboard, saves the keyword to the history database, and marks the search
		// unfinished until message 10 or 8 arrives.
		ImmManager.hideDisposableIme( this );
		
		m_strSearchWord = strKeyword.trim();
		m_oSearchListManager.insertWordToDB(m_strSearchWord);
		
		m_bFinish = false;
		
		// The search request item: the keyword travels in name, and type carries the storage type.
		FileListItem item = new FileListItem();
		item.fileId  = m_strCurFileId;
		item.path = m_strSearchPath;
		item.serviceType = m_nServiceType;
		item.name = m_strSearchWord;
		item.type = m_nStorageType;
		
		setTitle();
		
		m_oFileAdapter.clearList();
		m_oFileAdapter.setSearchWord(m_strSearchWord);
		m_oFileAdapter.notifyDataSetChanged();
		
		// The shared selection is reset and given to FileManager with this account, before the
		// controller is built.
		m_oSelectedList.clear();
		FileManager m = FileManager.getInstance();
		m_oSelectedList.setUserInfo(m_strStorageId, "");
		m_oSelectedList.setMode(0);
		m.setItemList(m_oSelectedList);
		
		// Operation code 20, which the progress dialog and uiUpdateHandler treat as the search.
		// Results come back as message 4.
		FileAsyncControlHandler h = new FileAsyncControlHandler(this, item, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(20, item, h, false);
		m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
		// A root of "/" with no local external SD gives the controller no paths.
		if(m_strSearchPath.equals("/")) {
			if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD() ) {
				for(int i=0; i<m_oSDCardList.size(); i++)
					m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
			}				
		} else {
			m_oAsyncController.addPathList(m_strSearchPath);
		}
		m_oAsyncController.start();
		
		m_listSearch.setVisibility(View.GONE);
		
		// Scrolling stays off during the search; removeList turns the listener back on once
		// results exist.
		m_lvFileList.setOnScrollListener(null);
		showEmptyScreen(false);
	}
	
	private void removeList() {		
		if(m_oFileAdapter != null) {
			// Copies the adapter's items, clears it, and adds them back in the same order; then
			// the list is sorted once.
			int nCount = m_oFileAdapter.getCount();
			ArrayList<FileListItem> tmpArr = new ArrayList<FileListItem>();
			 			
			for(int i=0; i<nCount; i++) {
				FileListItem item = (FileListItem)m_oFileAdapter.getItem(i);
				tmpArr.add(item);
			}
			
			FileListItem item = null;
			m_oFileAdapter.clearList();
			if(!tmpArr.isEmpty())
				item = tmpArr.remove(0);
			
			while(item != null) {
				m_oFileAdapter.addList(item);
				if(!tmpArr.isEmpty())
					item = tmpArr.remove(0);
				else
					item = null;
			}
			
			if(m_oFileAdapter.getCount() > 0) {
				m_lvFileList.setOnScrollListener(m_oScrollListener);
				m_oFileAdapter.sortFileList();
				m_oFileAdapter.notifyDataSetChanged();
				showEmptyScreen(false);
			} else {
				// With no results, the empty screen shows only when a keyword is typed and the
				// results view is active.
				if(m_etSearchKey != null && m_etSearchKey.getText().length() > 0 && m_listSearch.getVisibility() == View.GONE)				
					showEmptyScreen(true);
				else
					showEmptyScreen(false);
					
			}
		}
	}
	
	private void addList(Object obj) {
		FileListItem item;
		// Local results arrive as path strings and are turned into file items with name, parent,
		// size and modified time. Web results arrive as finished FileListItem objects.
		if(m_nStorageType == 1) {
			item = new FileListItem();
			File f = new File((String)obj);
			item = new FileListItem();
			item.isFolder = false;
			item.type = m_nStorageType;
			item.path = f.getParent();
			item.setName(f.getName());
			item.size = f.length();
			item.updateTime = f.lastModified();
		} else {
			item = (FileListItem)obj;
		}
		m_oFileAdapter.addList(item);
		m_oFileAdapter.notifyDataSetChanged();
	}
	
	private void startProgressing(String aTitle, final int operation) {
    	// Only one dialog exists at a time; a second call is ignored until stopProgressing clears
    	// the field.
    	if(m_oProgressDialog == null) { 
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    			m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
    		} else {
    			m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
    		}
    		m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		m_oProgressDialog.setCancelable(true);
    		m_oProgressDialog.setCanceledOnTouchOutside(false);
    		// Operation 20 shows the search title and 12 the caller's text; other operations set
    		// no message.
    		if(operation == 20)
    			m_oProgressDialog.setMessage(m_strTitle1+m_strTitle2);
    		else if(operation == 12)
    			m_oProgressDialog.setMessage(aTitle);
    		m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
					// Cancel stops and interrupts the search for 20, or cancels the web storage
					// call for 12. Both cases clear the keyword.
					if(operation == 20) {
						if(m_oAsyncController != null) {
							m_oAsyncController.Cancel();
							m_oAsyncController.interrupt();
						}
					} else if(operation == 12) {
						setUpdateState(false);
						WebStorageAPI api = WebStorageAPI.getInstance();
						api.cancel();
					}
					m_strSearchWord = "";											
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					setUpdateState(false);
					// Consumes keys other than system keys and back, so back still reaches the
					// dialog and cancels it.
					return !Utils.isSystemKey(keyCode) && keyCode != KeyEvent.KEYCODE_BACK;
				}
			});    		
    		m_oProgressDialog.show();    			
    	}
	}
	  
	private void stopProgressing() {
		// The field is cleared after dismiss, so the next start builds a new dialog.
		if(m_oProgressDialog != null) {
			try {
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			} catch (Exception e) {}
		}
	}
	
	private void fileOperationDownload(FileListItem fileItem) {	
		// A given item replaces the whole selection; with null, the current selection is
		// downloaded.
		if(fileItem != null) {
			m_oSelectedList.clear();
			m_oSelectedList.add(fileItem);
		}
		
		/**
		 * 1.선택된 항목 중에 폴더가 존재할 수 없다.
		 * 2.폴더가 존재할 경우 메시지 출력 후 종료한다.
		 */
		for(int i=0; i<m_oSelectedList.size(); i++) {
			// One folder in the selection stops the whole download with a toast.
			FileListItem item = (FileListItem)m_oSelectedList.get(i);
			if(item.isFolder){
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}
		
	    /**
	     * 네트워크 연결 상태 확인
	     */
	    if(!Utils.isNetworkConnected(this)) {
    		onToastMessage( getString(R.string.cm_err_network_connect) ); 
	    } else {
	    	// Opens the folder picker at the local root in mode 15. The result arrives as 4129 and
	    	// goes on to the overwrite check.
	    	m_oSelectedList.setMode(0);		
			Intent i = new Intent(this, FileSelectActivity.class);
			i.putExtra("key_current_folder", getRootPath(1));
			i.putExtra("key_interanl_mode", 15);
			i.putExtra("key_service_type", m_nServiceType);
			i.putExtra("key_file_count", m_oSelectedList.size());
			startActivityForResult(i, 4129);
	    }
	}
	
	private void downloadWebStorage() {
		/**
	     * 웹스토리지 사용 Thread 생성 상태 확인
	     */
	    WebStorageAPI api = WebStorageAPI.getInstance();
	    // Refuses to start while another web storage thread is alive.
	    boolean bThreadAlive = api.checkThreadAlive();
	    if(bThreadAlive) {
	    	onToastMessage(getString(R.string.fm_err_webstorage_busy));
	    } else {
	    	/**
	    	 * 네트워크 연결 상태 확인
	    	 */
	    	if(!Utils.isNetworkConnected(this)) {
	    		onToastMessage( getString(R.string.cm_err_network_connect) ); 
	    	} else {
	    		// The shared selection is handed to FileManager again, because it may have changed
	    		// since the search.
	    		FileManager fm = FileManager.getInstance();
				m_oSelectedList.setUserInfo(m_strStorageId, "");
				m_oSelectedList.setMode(0);		
				fm.setItemList(m_oSelectedList);
				FileAsyncControlHandler controlHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
				// The thread is created with this screen's service and account. onPostAction must
				// set m_oPostItem first. A result other than 0 is an error code turned into a
				// message.
				m_oDownLoadThread = (DownloadThread)api.createThreadByType("DOWNLOAD", m_nServiceType, m_strStorageId, controlHandler);
				int result = fm.download(m_oDownLoadThread, controlHandler, m_oPostItem, m_nServiceType, true);
				if(result != 0){
					String strMsg = FileError.getErrorMessage(this, result);
					onToastMessage(strMsg);
				}
	    	}
	    }
	}
	
	protected Handler uiUpdateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the event and msg.arg1 carries the operation (20 search, 12
			// download).
			int what = msg.what;
			Object obj;
			int nValue = 0;
			int operation = msg.arg1;
			
			switch(what) {
			default:
				break;
			// Adds one search result; messages for the download operation are ignored here.
			case 4:
				if(operation != 12)
					addList(msg.obj);
				break;
				
			case 10: 	//file async operation complete
				m_bFinish = true;
				stopProgressing();
				onUpdateList();
				break;
				
			// msg.obj holds a string resource id for the title. An id of 0, or a download in mode
			// 1, uses the web-load text instead.
			case 1: 		//file async operation started
				obj = msg.obj;
				if(obj != null)
					nValue = Integer.valueOf(obj.toString());
				if( (nValue==0) || (operation==12 && m_nDownloadMode==1) ) {
					startProgressing(getString( R.string.fm_msg_progress_web_load ), operation);
				} else {
					startProgressing(getString( nValue ), operation);
				}
				break;
				
			case 8:
				m_bFinish = true;
				stopProgressing();
				break;
				
			// Progress text updates apply only to downloads in mode 1 with a dialog open.
			case 3:
				switch(operation) {
				case 12:					
					if(m_oProgressDialog != null && m_nDownloadMode == 1)
					{
						m_oProgressDialog.setMessage((String)msg.obj);
					}
					break;
				}
				break;
				
			// End of an operation: download success refreshes media, and a search disables the
			// button before refreshing the list.
			case 9:
				stopProgressing();
				switch(operation) {
				case 12:					
					if(m_nDownloadMode == 0 && CMModelDefine.B.SHOW_SUCCESS_RESULT())
						onToastMessage(getString(R.string.fm_msg_success_download));
					onUpdateMedia();
					break;
					
				case 20:
					m_btnSearch.setEnabled(false);
					onUpdateList();
					break;
					
				default:
					onUpdateList();
					break;
				}
				break;
				
			// Returns the tapped result's folder, file id and name to the caller as RESULT_OK,
			// then closes.
			case 13: // go searched folder
				if (msg.obj == null || !(msg.obj instanceof FileListItem))
			         break;
				
				Intent i = new Intent();
				i.putExtra("key_file_id", ((FileListItem)msg.obj).parentFileId);
				i.putExtra("key_storage_path", ((FileListItem)msg.obj).path);
				i.putExtra("key_storage_file", ((FileListItem)msg.obj).getFullFileName());
				setResult(RESULT_OK, i);
				finish();
				break;
			}
		}
	};
	
	@Override
	public void isSdCardAction(String strAction) {
		// Applies to local storage only. A running search is cancelled; with no controller, the
		// list refreshes if the screen is resumed.
		if(m_nStorageType == 1) {
			if(m_oAsyncController != null) {
				m_oAsyncController.Cancel();
			}
			else {
				// Activity Pause 시 리스트 Update 예외처리
				if (m_bResume)
					onUpdateList();
			}
		}
	}

	private IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount intents carry file: URIs, and a filter without this scheme would not match
        // them.
        intentFilter.addDataScheme("file");
        return intentFilter;
	}
	
	/**
	 * Opens the archive in the preview list; the chosen extraction comes back as request 4118.
	 */
	public void fileOperationExtract(FileListItem item, boolean isMove){
		Intent i = new Intent(this, UnzipFileListActivity.class);
		i.putExtra("key_zip_file", item.getAbsolutePath());
		i.putExtra("key_zip_move", isMove);
		startActivityForResult(i, 4118);
	}
	
	/**
	 * Creates a new unzip handler for the archive, replacing any earlier one. Its callbacks arrive
	 * at unzipCallbackHandler; a null file name does nothing.
	 */
	public void unzip(String strFilename, String strCharset, boolean bIsMove) {
		// 압축해제 핸들러 생성
		if(strFilename != null)
			unzipProgressHandler = new UnzipProgressHandler(this, unzipCallbackHandler, strFilename, bIsMove, strCharset);
	}

	// 압축해제 메시지 처리 핸들러
	public UnzipProgressHandler unzipProgressHandler;

    protected Handler unzipCallbackHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) 
	    {
    		// 0 asks for a password, 1 shows the popup whose id is in arg1, 2 shows a toast, 3
    		// refreshes media, and 4 moves to the folder in msg.obj.
    		int ActionType = msg.what;
    		switch(ActionType)
	    	{
	    	case 0:
	    		{
	    			onInputPassword();
	    		}
	    		break;
	    	case 1:
	    		{
	    			int id = msg.arg1;
	    			createDialog(id);
	    		}
	    		break;
	    	case 2:
	    		{
	    			String strToastMsg = (String) msg.obj;
	    			onToastMessage(strToastMsg);
	    		}
	    		break;
	    	case 3:
	    		onUpdateMedia();
	    		break;
	    	case 4:
	    		{
	    			String strDstPath = (String) msg.obj;
	    			moveFolder(strDstPath);
	    		}
	    		break;
	    	}
	    	
	    }
    };
    
    /**
     * Opens the input dialog in action type 3; the password comes back as request 4138.
     */
    public void onInputPassword()
    {
    	Intent intent = new Intent(this, FileManagerInputDialog.class);
		intent.putExtra("key_action_type", 3);
		startActivityForResult(intent, 4138);
    }
    
    /**
     * Shows the keyboard for the search box and first requests focus if the box does not have it.
     */
    public void SearchKeySoftInputManager() {
    	
	    boolean bFindTextHasFocus = false;			
		if (m_etSearchKey != null) {
			bFindTextHasFocus = m_etSearchKey.isFocused();
		}

		if( bFindTextHasFocus ) {
			ImmManager.showDisposableIme( this );
		}
		
		else {
			m_etSearchKey.requestFocus();
			ImmManager.showDisposableIme( this );
		}
	}
}
