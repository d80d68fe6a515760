/*
 * Lets the user pick a destination folder or a set of files, on a local SD card or on a signed-in
 * web storage account, and hands the choice back to the caller through setResult before finishing.
 * onCreate turns the intent extras into an internal mode from 11 to 17. That mode picks the list
 * filter, the select mode, the button and info text, and which storage switches the title popup
 * offers. Listing and navigation come from FileBaseActivity, while this class overrides its click,
 * select, menu and button hooks to apply mode rules such as the sync upload size limit. Web folder
 * creation runs on a worker thread and reports back through ActionHandler messages on the main
 * thread.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Also receives SD card mount and unmount callbacks through isSdCardAction, from the SdCardEvent
 * receiver registered in onCreate.
 */
public class FileSelectActivity extends FileBaseActivity implements SdCardListener{
	/**
	 * Popup width bounds in dp. onOrientationChanged converts them to pixels; the minimum applies
	 * in both orientations and the maximum depends on orientation.
	 */
	public final float MOVE_POPUP_MIN_WIDTH 		= 169;
	public final float MOVE_POPUP_MAX_WIDTH_PORT	= 240;		
	public final float MOVE_POPUP_MAX_WIDTH_LAND 	= 362;		
	
	/**
	 * The title storage popup while it is shown, and null otherwise. Both the dismiss listener and
	 * dismissPopupWindow reset it.
	 */
	public PopupWindow m_oMenuPopup 	= null;			
	public int m_nMoveWidthMin 			= 0;			
	public int m_nMoveWidthMax 			= 0;			
	/**
	 * Set to 10 in portrait, and to 7 or 6 in landscape depending on the shorter screen side, by
	 * onOrientationChanged.
	 */
	public int m_nMaxItem 				= 0;			
	/**
	 * Entries of the title popup, rebuilt by setActionBarList each time the popup opens;
	 * m_oItemClickListener indexes it by the clicked row position.
	 */
	public ArrayList<FileActionBarItem> m_oActionList; 
	
	static final int FMACTION_NONE = 0;
	/**
	 * Message codes for m_oWebHandler: the create code makes the handler run createWebFolder, and
	 * the close code carries the result of the worker thread in arg1.
	 */
	static final int FMACTION_WEB_STORAGE_CREATE = 0;
	static final int FMACTION_WEB_STORAGE_CLOSE = 99;
	
	/**
	 * SD mount receiver; it is registered in onCreate and unregistered in onDestroy.
	 */
	public SdCardEvent m_oReceiver = null;
	
	/**
	 * In mode 17, the path of the file already open. Clicks on that same path are refused, and
	 * setInfoText shows its name.
	 */
	private String m_strBroadcastFilePath				= null;				
	/**
	 * The folder the caller passed in key_current_folder. In mode 12 the Move button stays
	 * disabled while the current path equals it.
	 */
	private String m_strOriginPath						= null;
	/**
	 * Only read when the mode is non-zero. If this file no longer exists after an SD unmount, the
	 * activity finishes.
	 */
	private String m_strOriginFile 						= null;
	/**
	 * Service type of the caller's storage, -1 for local. It selects the starting account, limits
	 * sync uploads to origin type 0, and decides the mode switch in setInternalMode.
	 */
	private int	m_nOriginServiceType 					= -1;
	
	/**
	 * Holds the selection list taken just before switching to a web account in onMoveStorage.
	 */
	public FileSelectedList m_oTmpSelectedList 			= null;
	
	/**
	 * The most recent FileManagerDialog; onLocaleChanged shows it again if it is still showing.
	 */
	public FileManagerDialog m_oFileDialog 				= null;
	
	/**
	 * Filled by getStorage with 25 preference values, each either null or a "storage:id" string,
	 * plus any device cloud and drive account names prepended by setActionBarList.
	 */
	private ArrayList<String> m_oStorageItem			= null;
	
	/**
	 * Folder name kept between onConfirmCreateFolder and the worker thread in createWebFolder,
	 * because the name passes through a handler message in between.
	 */
	private String m_strNewName 						= null;	
	/**
	 * Item count from key_file_count, used only in the copy and move confirmation text.
	 */
	private int m_nItemCount							= 0;
	
	/**
	 * INTCMD value from the launching intent; CloseActionReceiver finishes only for a broadcast
	 * carrying the same value.
	 */
	protected int mInternalCmdType 						= 0;
	
	private CloseActionReceiver m_oCloseReceiver 		= null;
	private IntentFilter m_oCloseFilter 				= null;
	
	/**
	 * Running byte total of the files selected in mode 14, checked against the sync folder
	 * maximum.
	 */
	private long m_nUploadSize							= 0;
	
	private LinearLayout m_layoutTextTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Switches to full screen before any views are looked up, when the model hides the
		// indicator bar.
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.fullScreenActivity(this);
		}
		
		m_oSlidingMenu.setSlidingEnabled(false);
		
		m_oReceiver = new SdCardEvent();
		m_oReceiver.setSdListener(this);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(m_oReceiver, getSdcardIntentFilter());
		
		m_layoutTextTitle = (LinearLayout)findViewById(R.id.cm_title_layout_text);
		
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With extras, the mode comes from key_interanl_mode. Without extras the mode is 0, which
		// the first mode switch below sends to finish().
		if (bundle != null) {
			m_nInternalMode = bundle.getInt("key_interanl_mode", 0);
			m_nItemCount	= bundle.getInt("key_file_count", 0);
		} else {
			m_nInternalMode = 0;
			String strType = intent.getType();
			if (strType != null && strType.compareToIgnoreCase("image/*") == 0) {
				m_nFilterType = 2;
				m_oFileFilter = new FileListFilter(this, m_nFilterType);
			}
		}
		if (m_nInternalMode != 0) {
			m_strOriginFile = intent.getStringExtra("key_current_file");
		}
		m_nOriginServiceType = intent.getIntExtra("key_service_type", -1);
		String strNickName = null;
		// Mode 15 skips storage setup here, so setStorageType is not called for it in onCreate.
		if(m_nInternalMode != 15) {
			if(m_nOriginServiceType != -1) {
				String strUserId = intent.getStringExtra("key_account_id");
				
				// Scans the accounts of this service; the last entry matching both the user id and
				// the service type wins. If none matches, the nickname and both tokens stay null
				// and are passed on as null.
				ArrayList<WebAccountListItem> oAccountList = 
						WebAccountManager.getInstance(this).getWebAccountList(WebStorageAPI.WSConfigDataList.get(m_nOriginServiceType).WSName);
				
				String token1 = null;
				String token2 = null;
				
				for(int i=0; i<oAccountList.size(); i++){
					if(oAccountList.get(i).name.equals(strUserId)
							&& oAccountList.get(i).serviceType == m_nOriginServiceType){
						strNickName = oAccountList.get(i).nickName;
						token1 = oAccountList.get(i).authToken1;
						token2 =  oAccountList.get(i).authToken2;
					}
				}
				
				// Storage type 2 is a web account with its credentials; type 1 below is local
				// storage with empty credentials.
				setStorageType(2, strUserId, token1, token2, m_nOriginServiceType);
				setCurFileId(intent.getStringExtra("key_file_id"));
			} else { 
				setStorageType(1, "","","", m_nOriginServiceType);
			}
		}
		
		String strPath = intent.getStringExtra("key_current_folder");
		m_strOriginPath = strPath;
		// Only key_storage_type 2 means web storage. Any other value, including the default 1,
		// opens the path as local.
		int nType = intent.getIntExtra("key_storage_type", 1);
		boolean bLocal =  nType == 2 ? false : true;	
		// With no folder given, falls back to stored preference 15 and then to the root of storage
		// type 1.
		if (strPath == null || strPath.length() == 0) {
			RuntimeConfig rc = RuntimeConfig.getInstance();
			strPath =  rc.getStringPreference(this, 15, null);
			
			if(strPath == null){
				strPath = getRootPath(1);
			}
		}
		setCurPath(strPath, bLocal);
		

		// Modes 11, 12, 13, 15 and 16 list with filter type 1 and no file filter, mode 14 turns on
		// multi-select mode 2, and mode 17 uses filter 4. Any other mode finishes and returns, so
		// nothing below runs for it.
		switch (m_nInternalMode)
		{
		case 11:
		case 12:
		case 13:
		case 15:
		case 16:
			m_nFilterType = 1;
			m_oFileFilter = null;
			break;
		case 14:
			setSelectMode(2);
			break;
		case 17:
			m_nFilterType = 1;
			m_oFileFilter = new FileListFilter(this, 4);
			m_strBroadcastFilePath = intent.getStringExtra("key_broadcast_file_path");
			break;
		default :
			finish();
			return;
		}

		// Picks the title button text and info message. Mode 14 gets a button but no info line,
		// while modes 16 and 17 get an info line but no button.
		switch (m_nInternalMode)
		{
		case 11:
			m_nInfoId = R.string.po_info_copy;
			m_nButtonId = R.string.cm_btn_copy;
			break;
		case 12:
			m_nButtonId = R.string.cm_btn_move;
			m_nInfoId = R.string.po_info_move;
			break;
		case 13:
			m_nButtonId = R.string.cm_btn_select;
			m_nInfoId = R.string.po_info_save;
			break;
		case 14:
			m_nButtonId = R.string.cm_btn_upload;
			break;
		case 15:
			m_nButtonId = R.string.cm_btn_download;
			m_nInfoId = R.string.po_info_download;
			break;
		case 16:
			m_nInfoId = R.string.po_info_start_folder;
			break;
		case 17:
			m_nInfoId = R.string.po_info_broadcast;
			break;
		}

		// Title Bar
		m_tvTitle.setVisibility(View.VISIBLE);
		// On local storage the title is the first SD card whose path starts the current path, or
		// the first card for an empty path or "/". If no card matches, the title is left
		// unchanged. On web storage it is the account nickname, which may be null.
		if(m_nServiceType == -1){
			if(strPath == null ||strPath.length() <= 0 || strPath.equals("/")){
				m_tvTitle.setText(m_oSDCardList.get(0).name);
			}else{
				for(int i=0; i<m_oSDCardList.size(); i++){
					if(strPath.startsWith(m_oSDCardList.get(i).path)){
						m_tvTitle.setText(m_oSDCardList.get(i).name);
						break;
					}
				}
			}
		}else{
			m_tvTitle.setText(strNickName);
		}
		
		// The switch below makes the title a clickable storage switcher only when the popup would
		// have another target. For example, mode 11 on local storage with one SD card and no web
		// accounts leaves the title plain.
		ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();
		
		switch (m_nInternalMode)
		{
		case 11:		
			if(m_nServiceType == -1){
				if(m_oSDCardList.size() > 1 || (accountList != null && accountList.size() > 0)){
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
				}
			}else{
				if(m_oSDCardList.size() > 0){
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
				}
			}
			break;
		// Modes 12, 15 and 16 only switch between SD cards, and only while browsing local storage.
		case 12:		
		case 15:
		case 16:
			if(m_nServiceType == -1 && m_oSDCardList.size() > 1){
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
				m_layoutTextTitle.setFocusable(true);
			}
			break;
		case 13: 		//"저장.." 
			if(m_nServiceType == -1){
				if(m_oSDCardList.size() > 1 || (accountList != null && accountList.size() > 0) ){
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
				}
			}else{
				// On web storage one SD card is enough, or a second account, since the current
				// account is left out of the popup.
				if(m_oSDCardList.size() > 0 || (accountList != null && accountList.size() > 1) ){
					m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
					m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
					m_layoutTextTitle.setFocusable(true);
				}
			}
			break;
		case 17:
			// The account checks here apply only when cloud broadcast is enabled. Otherwise only
			// multiple local SD cards make the title clickable.
			if(CMModelDefine.B.USE_CLOUD_BROADCAST()){
				if(m_nServiceType == -1){
					if(m_oSDCardList.size() > 1 || (accountList != null && accountList.size() > 0)){
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
					}else{
						// Posted on m_oHandler with a 500 ms delay; onDestroy removes pending
						// callbacks, so it cannot run after destroy.
						m_oHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								m_lvFileList.requestFocus();
							}
						}, 500);
					}
				}else{
					if(m_oSDCardList.size() > 0 || (accountList != null && accountList.size() > 1) ){
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
					}else{
						m_oHandler.postDelayed(new Runnable() {
	
							@Override
							public void run() {
								m_lvFileList.requestFocus();
							}
						}, 500);
					}
				}
			}else{
				if(m_nServiceType == -1){
					if(m_oSDCardList.size() > 1){
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
					}else{
						m_oHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								m_lvFileList.requestFocus();
							}
						}, 500);
					}
				}
			}
			break;
		}
		// In mode 11 the sync path is hidden unless the current path is already inside it. In
		// modes 14 and 15 it is hidden when the caller's storage has service type 0.
		switch (m_nInternalMode) {
		//추가적인 설정
		case 11: {
			if ( WebStorageAPI.useSyncFolder(this) ){
				if ( !m_strCurPath.startsWith( WebStorageAPI.WSSyncData.syncPath )){
					setShowSyncPath(false);
				}
			}
			break;
		}
		case 14:
		case 15:{
			if ( WebStorageAPI.useSyncFolder(this) ){
				if ( m_nOriginServiceType == 0 ){
					setShowSyncPath(false);
				}
			}
			break;
		}
		}
		
		// The sync thread starts only for local storage when the device config enables it.
		if (DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1) {
			startSyncThread();
		}
		
		// Button Title Bar
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		// The button text is set even though the button is hidden, so a later visibility change
		// shows the right label.
		if (m_nButtonId > 0) {
			setButtonTextSize();
			m_btnTitle.setText(m_nButtonId);
			m_btnTitle.setVisibility(View.GONE);
			m_btnTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FileSelectActivity.this.onButtonClick(v);
				}
			});
		}
		// Info
		if (m_nInfoId > 0) {
			m_layoutInfo.setVisibility(View.VISIBLE);
			setInfoText();
		}
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		// UI
		onOrientationChanged();
		setShowFolderPath(false);
		setShowSelectFolderPath(false);
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered only if onCreate got far enough to create it.
		if (m_oReceiver != null) {
			unregisterReceiver(m_oReceiver);
		}
		if ( m_oHandler != null ){
			// Drops the delayed focus runnables posted in onCreate.
			m_oHandler.removeCallbacksAndMessages(null);
		}
		
		if(m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Reloads the list every time the activity returns to the foreground, before the base
		// class resumes.
		onUpdateList();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bResult = true;
		// While the list is not updatable, every key-up is consumed and ignored.
		if (isUpdatable() == false) {
			return bResult;
		}
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back finishes without calling setResult here, so the caller gets whatever result was
			// set earlier.
			finish();
			break;
		default :
			bResult = super.onKeyUp(keyCode, event);
			break;
		}
		
		return bResult;
	}

	//interface Method
	@Override
	public void onCancelCloudConnection() {	
		finish();
	}
	
	//Sync Folder Item size check
	private boolean checkItemSize(FileListItem item, boolean bIsSelect){
		
		if ( !WebStorageAPI.useSyncFolder(this) ){ // Sync 폴더로 복사시 사용제한이 있기 때문에 사용안하는 경우 냅둔다.
			return false;
		}
		
		if ( m_nOriginServiceType != 0 ){
			return false;
		}
		
		if ( bIsSelect ){
			long maxSize = WebStorageAPI.WSSyncData.syncMaxSize * 1024 * 1024;
			if ( (m_nUploadSize + item.size) > maxSize ){
				String str = String.format(getString(R.string.po_msg_sync_upload_max), WebStorageAPI.WSSyncData.syncMaxSize);
				
				onToastMessage(str);
				return true;
			}
			m_nUploadSize += item.size;
		} else {
			m_nUploadSize -= item.size;
		}
		
		return false;
	}
	
	/**
	 * Whole-list size check: it sums the sizes of all non-folder entries of m_oFileList. It stops
	 * with a toast at the first running sum over the limit and leaves the total untouched. On
	 * success it replaces the running total, and a deselect resets it to 0.
	 */
	private boolean checkItemSize(boolean bIsSelect){
		
		if ( !WebStorageAPI.useSyncFolder(this) ){
			return false;
		}
		
		if ( m_nOriginServiceType != 0 ){
			return false;
		}
		
		if ( bIsSelect ){
			long maxSize = WebStorageAPI.WSSyncData.syncMaxSize * 1024 * 1024;
			long itemSize = 0;
			for(int i=0; i<m_oFileList.size(); i++){
				FileListItem item = m_oFileList.get(i);
				if ( item.isFolder == false ){
					itemSize += item.size;
					if ( itemSize > maxSize ){
						String str = String.format(getString(R.string.po_msg_sync_upload_max), WebStorageAPI.WSSyncData.syncMaxSize);
						onToastMessage(str);
						return true;
					}
				} 
			}
			m_nUploadSize = itemSize;
		} else {
			m_nUploadSize = 0;
		}
		
		return false;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Saves the clicked row index and its top offset for the current depth, so the base class
		// can restore the scroll position.
		m_oMapItemIdx.put(m_nCurDepth, position);
		m_oMapItemTop.put(m_nCurDepth, v.getTop());
		FileListItem item = getFileItem(position);
		// A null item becomes an empty non-folder placeholder, so the file branch below handles
		// it.
		if (item == null) {
			item = new FileListItem();
			item.isFolder = false;
			item.type = m_nStorageType;
			item.name = "";
		}
		if (item.isFolder == false) {
			String strPath = item.getAbsolutePath();
			Intent intent = new Intent();
			// Modes 14 and 15 return an empty result for a file tap. Mode 17 refuses the file
			// already open, sends web files (type 2) to FileSyncActivity, and otherwise returns
			// the tapped path.
			switch (m_nInternalMode) {
			case 14 :

				break;
			case 15: break;
			case 17: {
				
				if(item.getAbsolutePath().equals(m_strBroadcastFilePath)){
					onToastMessage(getString(R.string.po_already_open));
					return;
				}
				
				if(item.type == 2){
					
					Intent it = new Intent(this, FileSyncActivity.class);
					it.putExtra("key_sync_current_file", item.getAbsolutePath());
					it.putExtra("key_sync_file_path", item.path);
					it.putExtra("key_sync_target_id", item.parentFileId);
					it.putExtra("key_sync_file_id", item.fileId);
					it.putExtra("key_sync_storage_id", item.accountId);
					it.putExtra("key_contentsrc", item.contentSrc);
					it.putExtra("key_sync_service_type", item.serviceType);
					it.putExtra("key_sync_updatetime", item.updateTime);
					it.putExtra("key_sync_size", item.size);
					it.putExtra("key_interanl_mode", 17);
					// The result is handled in onActivityResult under request 4116, which forwards
					// it and finishes.
					startActivityForResult(it, 4116);
					
					return; 
				}else{
				    intent.putExtra("key_broadcast_file_path", strPath);
				}
			} break;
			}
			// Any file tap that did not return above ends the activity with RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();
		} else {
			if (item.isSDCard) {
				//SD카드 title Name 설정.
				for(int i=0; i<m_oSDCardList.size(); i++){
					if(item.name.equals(m_oSDCardList.get(i).name)){
						m_tvTitle.setText(m_oSDCardList.get(i).name);
						break;
					}
				}
			} 
			
			// In mode 14, tapping a type 5 folder first runs the whole-list check with the inverse
			// of its selection state; if over the limit, the tap is dropped. The running total is
			// then reset to 0 for any folder tap before the base class handles it.
			if ( m_nInternalMode == 14 ){
				if ( item.type == 5 && item.isFolder ) {
					if ( checkItemSize(!item.isSelect) == true ){
						return;
					}
				} 
				if ( item.isFolder ){
					m_nUploadSize = 0;
				}
			}
			
			super.onListItemClick(l, v, position, id);
		}
	}
	
	@Override
	public void onListItemSelect(int position, boolean bSelect) {
		FileListItem item = getFileItem(position);
		// In mode 14, type 5 items use the whole-list check and other items the per-file check. On
		// rejection the adapter selection is undone and the base class is not told about it.
		if ( m_nInternalMode == 14 ) {
			if ( item.type == 5 ){
				if ( checkItemSize(bSelect) == true ){
					m_oFileAdapter.setSelect(item, false);
					m_oFileAdapter.notifyDataSetChanged();
					return;
				}
			} else {
				if ( checkItemSize( item, bSelect ) == true  ){
					m_oFileAdapter.setSelect(item, false);
					m_oFileAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
		super.onListItemSelect( position, bSelect );
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Records the first visible row's item position and top offset, so opening the menu does
		// not lose the scroll position.
		View view = m_lvFileList.getChildAt(0);
		if (view != null) {
			FileListItem item = (FileListItem) view.getTag(R.integer.tag_file_item);
			m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(item));
			m_oMapItemTop.put(m_nCurDepth, view.getTop());
		}
		super.onPrepareOptionsMenu(menu);

		// Clears whatever the base class added; only mode 14 gets items, from setMenuItems.
		menu.clear();

		switch (m_nInternalMode) {
		case 14: {
			setMenuItems(menu);
			break;
		}
		default : break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// Id 1 creates a folder; ids 91 and 92 are the select-all and deselect-all items that
		// setMenuItems adds.
		case 1 :
			onNewFolder();
			break;
		case 91 :
			setAllSelected(true);
			break;
		case 92 :
			setAllSelected(false);
			break;
		default : 
			ret = super.onOptionsItemSelected(item);
			break;
		}
		
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch ( requestCode ) {
		case 4116:
			// A RESULT_OK from the sync screen is passed through with its data. The activity
			// finishes either way.
			if (resultCode == RESULT_OK){
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		case 4136:
			if ( resultCode == RESULT_OK ){
				// Request 4136 reloads the list only on success; other request codes are ignored
				// and not passed to the base class.
				onUpdateList();
			}
			break;
		default :
		}
	}
	
	@Override
	public void onButtonClick(View v) {
		// prevent double click
		if (Utils.isButtonEnable() == true) {
			Utils.setButtonDisable();
			
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.cm_title_button :
				
				// Modes 11, 12, 13 and 15 return the current folder. Mode 14 returns the absolute
				// paths of the selected files, or RESULT_CANCELED when nothing is selected. Other
				// modes return RESULT_OK with an empty intent.
				switch (m_nInternalMode) {
				case 11:
				case 12:
				case 13:
				case 15: {
					intent.putExtra("key_new_folder", m_strCurPath);
					break;
				}
				case 14: {
					if (m_oSelectedList == null || m_oSelectedList.size() == 0) {
						setResult(RESULT_CANCELED, intent);
						finish();
						return;
					}
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < m_oSelectedList.size(); i++) {
						list.add(m_oSelectedList.get(i).getAbsolutePath());
					}
					intent.putStringArrayListExtra("key_select_files", list);
					break;
				}
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.title_menu_new_folder: {
				onNewFolder();
				break;
			}
			case R.id.title_menu_copy:
			case R.id.title_menu_move: {
				// The mode is adjusted first, because setPutData chooses its extras by the
				// possibly changed mode.
				setInternalMode();
				setPutData();
				break;
			}
			case R.id.title_menu_setting: {
				intent.putExtra("key_new_folder", m_strCurPath);
				
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			case R.id.title_menu_ok: {
				// Web targets also get the folder id, account id and service type, which a local
				// path alone cannot identify.
				if(m_nServiceType != -1){
					intent.putExtra("key_sync_file_path", m_strCurPath);
					intent.putExtra("key_sync_target_id", m_strCurFileId);
					intent.putExtra("key_sync_storage_id", m_strStorageId);
					intent.putExtra("key_sync_service_type", m_nServiceType);
				}
				intent.putExtra("key_new_folder", m_strCurPath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
				
			default :
				super.onButtonClick(v);
			}
		}
	}

	@Override
	public void onLocaleChanged(int nLocale) {
		m_nLocaleCode = nLocale;
		
		// Reapplies the localized button and info text, since their lengths, and so the button
		// text size, can change.
		if (m_nButtonId > 0) {
			setButtonTextSize();
			m_btnTitle.setText(m_nButtonId);
		}
		if (m_nInfoId > 0) {
			setInfoText();
		}
		// Dialog Show
		if (m_oFileDialog != null && m_oFileDialog.isShowing()) {
			m_oFileDialog.onShow();
		}
	}

	@Override
	public void onOrientationChanged() {
    	// Portrait uses a 48 dp title and 17.33 sp button text; landscape uses 40 dp and 16 sp.
    	// The fixed size is set first, and setButtonTextSize at the end may then shrink it.
    	m_nOrientation = getResources().getConfiguration().orientation;
    	if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
    		Utils.fullScreenActivity(this);		//IndicatorBar 없는 UI 적용.
    	}else{
    		Utils.setScreenMode(getWindow(), m_nOrientation);
    	}
    	
    	if (m_nStorageType == 1) {
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			
		} else {
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
		
		LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		params0.leftMargin = (int)Utils.dipToPx(this, 13);
		params0.rightMargin = (int)Utils.dipToPx(this, 5);
		m_tvTitle.setLayoutParams(params0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			params.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(params);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
			m_nMoveWidthMin = Utils.dipToPixel(FileSelectActivity.this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(FileSelectActivity.this, MOVE_POPUP_MAX_WIDTH_PORT);
			m_nMaxItem = 10;	//세로일때 팝업위치
		} else {
			params.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(params);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			m_nMoveWidthMin = Utils.dipToPixel(FileSelectActivity.this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(FileSelectActivity.this, MOVE_POPUP_MAX_WIDTH_LAND);
			
			DisplayMetrics metrics = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(metrics); 

			// Takes the shorter side of the screen, so the landscape height is found whichever way
			// the metrics report it; above 500 px gives 7, otherwise 6.
			int nScreenHeight = metrics.heightPixels < metrics.widthPixels ? metrics.heightPixels: metrics.widthPixels;
			
			if ( nScreenHeight > 500 ){
				m_nMaxItem = 7;		//1280 * 720(pixel)
			} else{
				m_nMaxItem = 6;		//800 * 480(pixel)
			}
		}
		setButtonTextSize();
	}
	
	@Override
	public void showSelectedMenu(boolean bShow) {
		// The bottom button layout stays hidden whatever bShow is.
		m_layoutButton.setVisibility(View.GONE);
	}
	
	@Override
	public void setButtonState() {
		
		// The title button is disabled on local storage without an SD card, and in a select mode
		// while nothing is selected.
		if (!FileUtils.isSdcard() && isLocalStorage()) {
			m_btnTitle.setEnabled(false);
		} else {
			m_btnTitle.setEnabled(true);
			if (getSelectMode() != 0 && m_oSelectedList != null && m_oSelectedList.size() == 0) {
				m_btnTitle.setEnabled(false);
			}
		}

		//External storage제한.
		//루트 최상위 경로일때.
		if (DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType)) && m_nServiceType == -1) {	// Local -> External storage제한.
			m_btnTitleMenuNewFolder.setVisibility(View.GONE);
			m_btnTitleMenuCopy.setVisibility(View.GONE);
			m_btnTitleMenuMove.setVisibility(View.GONE);
			m_btnTitleMenuSetting.setVisibility(View.GONE);
			m_btnTitleMenuSave.setVisibility(View.GONE);
			if (m_btnTitle.isEnabled()) {
				m_btnTitle.setEnabled(false);
			}
		} else {
			switch (m_nInternalMode) {
			case 11: {
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.VISIBLE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			}
			case 12: {
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.VISIBLE);
				// Moving into the source folder is not allowed, so Move is enabled only when the
				// current path differs from the caller's folder.
				if (m_strOriginPath == null || m_strOriginPath.equals(m_strCurPath)) {
					m_btnTitleMenuMove.setEnabled(false);
				} else {
					m_btnTitleMenuMove.setEnabled(true);
				}
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			}
			case 13: {
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.GONE);
				m_btnTitleMenuSave.setVisibility(View.VISIBLE);
				break;
			}
			// Mode 15 only shows these two buttons and leaves the visibility of the others
			// unchanged; modes 14 and 17 change none of them here.
			case 15: {
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.VISIBLE);
				break;
			}
			case 16: {
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				m_btnTitleMenuCopy.setVisibility(View.GONE);
				m_btnTitleMenuMove.setVisibility(View.GONE);
				m_btnTitleMenuSetting.setVisibility(View.VISIBLE);
				m_btnTitleMenuSave.setVisibility(View.GONE);
				break;
			}
			}
		}
		
		super.setButtonState();
	}

	@Override
	public void updateScreen() {
		// The info text is updated before the button state and before the base class redraws.
		setInfoText();
		setButtonState();
		
		super.updateScreen();
	}
	
	@Override
	public void showCloudConnectionDialog() {
		m_oFileDialog = new FileManagerDialog(this, null);
		m_oFileDialog.useNetworkDlg();
	}
	
	//move, copy dialog 호출하는 부분.
	public void createDialog(int id) {
		// Shows only the last path segment. On local storage, a slash at index 0 or none maps to
		// "/", so "/sdcard" becomes "/" and "/mnt/sdcard/Doc" becomes "Doc". On web storage only
		// "/" itself stays "/".
		String strModifyPath = "";
		if (m_nServiceType == -1) {
			int nIndex = m_strCurPath.lastIndexOf("/");
			if (nIndex <= 0)
				strModifyPath = "/";
			else {
				strModifyPath = m_strCurPath.substring(nIndex + 1);
			}
		} else {
			if (m_strCurPath.equals("/")) {
				strModifyPath = "/";
			} else {
				strModifyPath = m_strCurPath.substring(m_strCurPath.lastIndexOf("/") + 1);
			}
		}

		String strMessage = null;
		
		switch (id)
		{
		// Id 303 asks to confirm a copy and 304 a move, using the item count, the trimmed storage
		// title and the folder name. OK returns the result through setPutData; Cancel returns
		// RESULT_CANCELED and finishes. Any other id shows nothing.
		case 303: {
			strMessage = String.format(getString(R.string.string_filemanager_copy_confirm), m_nItemCount,
					m_tvTitle.getText().toString().trim(), strModifyPath);
			AlertDialog.Builder builder = null;
			
			// The Builder constructor that takes a theme exists only from API 11, so older
			// versions use the default theme.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
			}else{
				builder = new AlertDialog.Builder(this);
			}
			AlertDialog oCopyConfirmPopup = builder.setIcon(R.drawable.ico_share)
				.setTitle(R.string.po_menu_item_copy)
				.setMessage(strMessage)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface Dialog, int which) {
						FileSelectActivity.this.setPutData();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface Dialog, int which) {
						FileSelectActivity.this.setResult(RESULT_CANCELED);
						finish();
					}
				})
			.create();
			// Touching outside does not dismiss the dialog, so the user must choose OK or Cancel.
			oCopyConfirmPopup.setCanceledOnTouchOutside(false);
			oCopyConfirmPopup.show();
			break;
		}
		case 304: {
			strMessage = String.format(getString(R.string.string_filemanager_move_confirm), m_nItemCount,
				m_tvTitle.getText().toString().trim(), strModifyPath);
			
			AlertDialog.Builder builder = null;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
			}else{
				builder = new AlertDialog.Builder(this);
			}
			AlertDialog oMoveConfirmPopup = builder.setIcon(R.drawable.ico_share)
				.setTitle(R.string.po_menu_item_move)
				.setMessage(strMessage)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface Dialog, int which) {
						FileSelectActivity.this.setPutData();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface Dialog, int which) {
						FileSelectActivity.this.setResult(RESULT_CANCELED);
						finish();
					}
				})
			.create();
			
			oMoveConfirmPopup.setCanceledOnTouchOutside(false);
			oMoveConfirmPopup.show();
			break;
		}
		}
		return;
	}

	
	/**
	 *	Inner Method
	 */
	private void setButtonTextSize() {				
		// Adds up the glyph widths of the button label with the button's current paint, and drops
		// to 13.33 sp when the total is wider than 74 dp. It never enlarges the text, so callers
		// that set a larger size must do so before calling it.
		if (m_nButtonId > 0) {
			String strButton = getString(m_nButtonId);
			int nGap = Utils.dipToPixel(this, 74);
			int nTextWidth = 0;
			float[] oWidthList = new float[strButton.length()];
			int nCount = m_btnTitle.getPaint().getTextWidths(strButton, oWidthList);
			for (int i = 0; i < nCount; ++i) {
				nTextWidth += oWidthList[i];
			}
			if (nTextWidth > nGap) {
				m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
			}
		}
	}
	
	//Create New Folder
	private void onNewFolder() {
		// Local storage needs no network check; web storage needs a connection or a toast is
		// shown.
		if (m_nStorageType == 1 || Utils.isNetworkConnected(this)) {
			boolean bLocal = m_nServiceType == -1 ? true: false;
			m_oFileDialog = new FileManagerDialog(this, null);
			if (m_nServiceType != -1) {
				m_oFileDialog.setWebInfo(m_nServiceType, m_strStorageId);
			}
			// Input dialog id 7 starts with an empty name in the current folder; for web storage
			// setWebInfo is called first with the service and account.
			m_oFileDialog.inputNameDlg(7, "", m_strCurPath, "", bLocal);
		} else {
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
	}
	
	public void onConfirmCreateFolder(String strName) {
		String strNewPath = null;
		// Avoids a double slash at the root: "/" and "A" give "/A", while "/sdcard" and "A" give
		// "/sdcard/A". A null or empty name is ignored.
		if (m_strCurPath.compareTo("/") == 0) {
			strNewPath = m_strCurPath;
		} else {
			strNewPath = m_strCurPath + "/";
		}
		String strFileName = strName;
		if (strFileName == null || strFileName.length() == 0) {
			return;
		}
		strNewPath += strFileName;
		
		boolean m_bLocal = true;
		if (m_nServiceType == -1) {
			m_bLocal = true;
		} else {
			m_bLocal = false;
		}
		// An existing name is reported with file error -3 and nothing is created.
		if (FileManager.isExist(strNewPath, m_bLocal, this, m_nServiceType, m_strStorageId) == true) {
			onErrorMessage(-3, false);
		} else {
			if (m_nServiceType == -1) {
				//File에서 availableBlock 0이면 용량 부족.
				File oFile = new File(strNewPath);
				boolean ret = oFile.mkdir();
				if (ret == false) {
					//용량부족과 존재하지 않는 저장소 알아내기.
					StatFs fs;
					int nAvailableBlock = 0;
					try {
						// StatFs on the parent folder tells the two failures apart; an invalid
						// storage path makes it throw IllegalArgumentException.
						fs = new StatFs(oFile.getParent());
						nAvailableBlock = fs.getAvailableBlocks();
					} catch (IllegalArgumentException e) {
						onErrorMessage(-29, false);
					}
					
					if (nAvailableBlock == 0) {
						onErrorMessage(-29, false);
					} else {
						onErrorMessage(-1, false);
					}
					
				} else {
					onUpdateList();
					
					//check DropBoxDI Folder
					if(DeviceConfig.DropboxDI.USE_DROPBOX_DI()){
						// After a local folder is created under the device cloud path, that module
						// is told with a FILE_CREATED request.
						if(strNewPath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())){
							DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", strNewPath);
						}
					}
				}
			} else {
				// The web request goes through the handler, which calls createWebFolder on the
				// main thread so the progress dialog can be shown.
				m_strNewName = strName;
				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CREATE);
				m_oWebHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onErrorMessage(int nErrorCode, boolean bWebStorage) {
		String strMsg = null;
		// Web codes are turned into text by WSError and local codes by FileError; the text is
		// shown as a toast.
		if (bWebStorage) {
			strMsg = WSError.getErrorMessage(this, nErrorCode);
		} else {
			strMsg = FileError.getErrorMessage(this, nErrorCode);
		}
		onToastMessage(strMsg);
	}

	private void createWebFolder() {
		WebStorageAPI api = WebStorageAPI.getInstance();
		// The early returns here send no close message, so closeWebProgress is only reached after
		// the progress dialog has been created.
		if (m_nServiceType == -1) {
			onToastMessage(getString(R.string.fm_err_unknown));
			return;
		}

		if (Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}

		m_oWebProgress = new ProgressDialog(FileSelectActivity.this, CMModelDefine.I.DIALOG_THEME());
		m_oWebProgress.setCanceledOnTouchOutside(false);
		m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_create));

		// While the dialog is up, system keys pass through and any other key shows a busy toast
		// instead.
		m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (Utils.isSystemKey(keyCode)) {
					return false;
				} else {
					onToastMessage(getString(R.string.fm_err_webstorage_busy));
					return true;
				}
			}
		});
		m_oWebProgress.show();

		final WebStorageAPI webAPI = api;
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
				// arg1 stays 0 on success, becomes -1 when createFolder returns false, and takes
				// the numeric exception message when one is thrown; an empty message leaves -1.
				msg.arg1 = 0;
				String strFolderName = m_strNewName;
				
				try {
					if (webAPI.createFolder(FileSelectActivity.this, m_nServiceType, m_strStorageId, m_strCurFileId, m_strCurPath, strFolderName)) {
						// webStorage DB처리.
						WebFileManager webFile = WebFileManager.getInstance(FileSelectActivity.this);
						// On success the new folder is recorded in the local web-file database
						// from WebStorageAPI.responseFileItem.
						webFile.insertWebFile(WebStorageAPI.responseFileItem, m_strStorageId);
					} else {
						msg.arg1 = -1;
					}
				} catch (WebStorageException e) {
					int nErrorCode = -1;
					String strMsg = e.getMessage();
					if (strMsg != null && strMsg.length() > 0) {
						nErrorCode = Integer.parseInt(strMsg);
					}
					msg.arg1 = nErrorCode;
				}
				
				m_oWebHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * messages run on the main looper.
	 */
	private class ActionHandler extends Handler {
		public ActionHandler() {}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FMACTION_WEB_STORAGE_CREATE: {
				createWebFolder();
				break;
			}
			case FMACTION_WEB_STORAGE_CLOSE: {
				// A zero result reloads the list; anything else is shown as a web storage error.
				// The progress dialog closes in both cases.
				if (msg.arg1 == 0) {
					onUpdateList();
				} else {
					onErrorMessage(msg.arg1, true);
				}
				closeWebProgress();
				break;
			}
			} 
		}
	}

	private void closeWebProgress() {
		// Clears the reference after dismissing, so a later createWebFolder starts from a new
		// dialog.
		if (m_oWebProgress.isShowing()) {
			m_oWebProgress.dismiss();
		}
		m_oWebProgress = null;
	}

	private ActionHandler m_oWebHandler = new ActionHandler();

	private void setInfoText() {
		// An info id of 0, as in mode 14, hides the info line.
		if (m_nInfoId == 0) {		
			m_tvInfo.setVisibility(View.GONE);
		} else if (m_nInternalMode == 17) {
			// In mode 17 without an open file a generic message is shown; otherwise the open
			// file's name is inserted and highlighted.
			if (m_strBroadcastFilePath == null) {
				String str = getString(R.string.po_info_broadcast_msg);
				m_tvInfo.setText(str);
			} else {
				String strName = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf("/") + 1);
				String str = String.format(getString(m_nInfoId), strName);
				// The highlight spans the name and both quotes. For "Doc" in "Save to 'Doc'", the
				// index is 8 and the span runs from 8 to 13. If the localized string does not
				// quote the name, plain text is used.
				int nIndex = str.indexOf("'" + strName + "'");
				if (nIndex == -1) {
					m_tvInfo.setText(str);
				} else {
					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append(str);
					sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), nIndex,
							nIndex + strName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					m_tvInfo.setText(sb);
				}
			}
		} else {
			// With external SD enabled on local storage, the root shows the SD card label, a
			// folder inside a card shows the card name, and any other path shows its last segment.
			if (DeviceConfig.ExternalSD.useExternalSD() && m_nServiceType == -1) {
				//루트 디렉토리 일때.
				if (m_strCurPath.equals(getRootPath(m_nStorageType))) {
					m_tvInfo.setText(getString(R.string.sd_card));
				} else if (getSDCardName(m_strCurPath) != null) {
					String strName = getSDCardName(m_strCurPath);
					String str = String.format(getString(m_nInfoId), strName);
					int nIndex = str.indexOf("'" + strName + "'");
					if (nIndex == -1) {
						m_tvInfo.setText(str);
					} else {
						SpannableStringBuilder sb = new SpannableStringBuilder();
						sb.append(str);
						sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)),
								nIndex, nIndex + strName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						m_tvInfo.setText(sb);
					}
					return;
				} else {
					String strModifyPath;
					if (m_nServiceType == -1) {
						int nIndex = m_strCurPath.lastIndexOf("/");
						if (nIndex <= 0)
							strModifyPath = "/";
						else {
							strModifyPath = m_strCurPath.substring(nIndex + 1);
						}
					} else {
						if (m_strCurPath.equals("/")) {
							strModifyPath = "/";
						} else {
							strModifyPath = m_strCurPath.substring(m_strCurPath.lastIndexOf("/") + 1);
						}
					}
					String strMessage = String.format(getString(m_nInfoId), strModifyPath);
					int nIndex = strMessage.indexOf("'" + strModifyPath + "'");
					if (nIndex < 0) {
						m_tvInfo.setText(strMessage);
					} else {
						SpannableStringBuilder sb = new SpannableStringBuilder();
						sb.append(strMessage);
						sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)),
								nIndex, nIndex + strModifyPath.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						m_tvInfo.setText(sb);
					}
				}				
			} else {
				// Same last-segment rule and quoted-name highlight as in createDialog, applied to
				// the info message.
				String strModifyPath;
				if (m_nServiceType == -1) {
					int nIndex = m_strCurPath.lastIndexOf("/");
					if (nIndex <= 0)
						strModifyPath = "/";
					else {
						strModifyPath = m_strCurPath.substring(nIndex + 1);
					}
				} else {
					if (m_strCurPath.equals("/")) {
						strModifyPath = "/";
					} else {
						strModifyPath = m_strCurPath.substring(m_strCurPath.lastIndexOf("/") + 1);
					}
				}
				String strMessage = String.format(getString(m_nInfoId), strModifyPath);
				int nIndex = strMessage.indexOf("'" + strModifyPath + "'");
				if (nIndex < 0) {
					m_tvInfo.setText(strMessage);
				} else {
					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append(strMessage);
					sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)),
							nIndex, nIndex + strModifyPath.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					m_tvInfo.setText(sb);
				}
			}
		}
	}
	
	private void setMenuItems(Menu menu) {
		// Adds nothing while the list is not updatable or the path list is showing.
		if (isUpdatable() == false || m_lvPathList.getVisibility() == View.VISIBLE)
			return;
		
		int nIdx = 0;
		if (getSelectMode() == 0) {
		} else {
			int nCount = m_oFileAdapter.getFileCount();
			
			if (nCount == 0) return;
			
			// With 3 files and none selected only "select all" is added; with all 3 selected only
			// "deselect all"; with 1 selected both are added.
			if (m_oSelectedList.size() != nCount) {
				menu.add(0, 91, nIdx++, R.string.fm_msg_select_all).setIcon(R.drawable.menu_icon_selectall_n);
			}
			if (m_oSelectedList.size() != 0) {
				menu.add(0, 92, nIdx++, R.string.fm_msg_deselect_all).setIcon(R.drawable.menu_icon_unselectall_n);
			}
		}
	}
	
	public IntentFilter getSdcardIntentFilter() {
		IntentFilter sdcardFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry file: URIs, so the filter matches them only with the file
		// data scheme.
		sdcardFilter.addDataScheme("file");
		
		return sdcardFilter;
	}
	
	@Override
	public void isSdCardAction(String nowAction) {
		// Only reacts while browsing local storage.
		if (m_nStorageType == 1) {
			if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
				//Sd카드 분리될때 내가 가진 임시 파일 경로가 분리시킨 Sd카드 경로일 수 있기 때문에 처리.
				if(m_strOriginFile == null||m_strOriginFile.length() == 0){
					
				}else{
					// If the caller's file lived on the card that went away, there is nothing left
					// to act on, so the activity finishes.
					File file  = new File(m_strOriginFile);	
					if(file.exists() == false) {
						finish();
						return;
					}
				}
					
				File file  = new File(m_strCurPath);		

				// If the current folder vanished with the card, the base state is reset before the
				// reload.
				if(file.exists() == false){
					initState();
				}
					
				onUpdateList(); //loading 처리하기 위해서 먼저 함수 호출.
					
				Handler handle = new Handler();
				// Rebuilds the card list after 2 s. With one card left, mode 13 on local storage
				// shows that card and makes the title non-clickable. In every other case the title
				// shows the first card and the path goes back to the external storage directory.
				handle.postDelayed(new Runnable() {

					@Override
					public void run() {
						makeSDCardList();
						//SD카드가 하나일때는 List로 들어오도록 처리.
						if(m_oSDCardList.size() == 1){
							if(m_nServiceType == -1 && 13 == m_nInternalMode){
								m_tvTitle.setText(m_oSDCardList.get(0).name);
								m_layoutTextTitle.setOnClickListener(null);
								m_layoutTextTitle.setFocusable(false);
							}
						}else{
							m_tvTitle.setText(m_oSDCardList.get(0).name);
							m_strStoragePath = Environment.getExternalStorageDirectory().toString();
							m_strCurPath = m_strStoragePath;
							m_strTmpPath = m_strCurPath;
							setCurPath(m_strCurPath, true);
						}
						onUpdateList();
					}
				}, 2000);
					
			} else if (nowAction.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				// After a mount, multi-select is reapplied in mode 14, and the title switcher is
				// enabled again in mode 13 when more than one card is present.
				if (m_nInternalMode == 14) {
					setSelectMode(2);
				}
				makeSDCardList();
					
				if(m_oSDCardList.size() > 1 ){
					if(m_nServiceType == -1 && 13 == m_nInternalMode){
						m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
						m_layoutTextTitle.setOnClickListener(m_oTitleClickListener);
						m_layoutTextTitle.setFocusable(true);
					}	
				}
				onUpdateList();
			}
		}
	}
	

	/***********************************************************/
	/*
	 * Action Bar
	 */
	private View.OnClickListener m_oTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showActionBarMovePopup();
		}
	};

	private void showActionBarMovePopup() {
		//ActionBar 상단 이동 부분 팝업.
		LayoutInflater oInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rebuilt on every open, so the entries reflect the current title and accounts.
		setActionBarList(60); //Action Bar Item설정.

		FileActionBarAdapter oAdapter = new FileActionBarAdapter(this, m_oActionList);
		View oPopupView = oInflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) oPopupView.findViewById(R.id.fm_more_list);
		listView.setAdapter(oAdapter);
		listView.setOnItemClickListener(m_oItemClickListener);

		int nPopupWidth = m_nMoveWidthMin;
		// A throwaway TextView at the title's text size and maximum width is used only to measure
		// the entry text.
		TextView tv = new TextView(this);
		tv.setWidth(m_nMoveWidthMax);
		if (m_nStorageType == 1) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		// 팝업윈도우 사이즈 구하기.
		int nCount = oAdapter.getCount();
		FileActionBarItem item;
		// Each entry's width is its glyph widths plus 1 px per glyph plus 53 dp of padding. The
		// widest entry wins, never below the minimum and capped at the orientation maximum.
		for (int i = 0; i < nCount; i++) {
			item = (FileActionBarItem) oAdapter.getItem(i);
			int nTextWidth = 0;
			float[] widthList = new float[item.m_strText.length()];
			int count = tv.getPaint().getTextWidths(item.m_strText, widthList);
			for (int j = 0; j < count; ++j) {
				nTextWidth += widthList[j] + 1;
			}
			if (nTextWidth + Utils.dipToPixel(this, 53) > nPopupWidth) {
				nPopupWidth = nTextWidth + Utils.dipToPixel(this, 53);
			}
		}

		if (nPopupWidth > m_nMoveWidthMax) {
			nPopupWidth = m_nMoveWidthMax;
		}

		// Measures with unspecified size, treats the result as one row's height, and multiplies by
		// the entry count, plus 2 dp; an empty list gives a zero height.
		listView.measure(0, 0);
		int nHeight = 0;
		if(m_oActionList.size() != 0){
			nHeight = (listView.getMeasuredHeight() + listView.getDividerHeight()) * m_oActionList.size() + Utils.dipToPixel(getApplicationContext(), 2); 
		}
			
		m_oMenuPopup = new PopupWindow(oPopupView, nPopupWidth, nHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		// Focusable and outside-touchable, so a tap outside dismisses it and runs
		// m_oDismissListener.
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		m_oMenuPopup.showAsDropDown(m_layoutTextTitle);
		m_oMenuPopup.update();
		 
		// Marks the title as selected while the popup is open; the dismiss listener clears the
		// mark.
		m_layoutTextTitle.setSelected(true);
		m_tvTitle.setSelected(true);
	}

	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() {
		public void onDismiss() {
			m_oMenuPopup = null;
			m_layoutTextTitle.setSelected(false);
			m_tvTitle.setSelected(false);
		}
	};
	
	private void setActionBarList(int nTitle) {
		ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();
		m_oActionList = new ArrayList<FileActionBarItem>();
		String id			= "";
		String storage 		= "";
		
		// Every SD card except the one already named in the title becomes a menu 61 entry.
		for ( int i = 0; i < m_oSDCardList.size(); ++i  ) {
			if ( m_oSDCardList.get(i).name.equals(m_tvTitle.getText().toString().trim()) == false ) {
				m_oActionList.add(new FileActionBarItem(61, R.drawable.fm_navigation_sdcard, m_oSDCardList.get(i).name));
			}
		}
		if (accountList != null && accountList.size() > 0) {
			getStorage();
			
			// Added Device Cloud
			if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null &&
					m_oStorageItem!= null && m_oStorageItem.size()>0){
				
				String serviceName = DeviceConfig.DeviceCloud.getServiceName();
				String userId = DeviceConfig.DeviceCloud.getDeviceCloudAccount().name;
				String accountName = serviceName + ":" + userId;
				// Inserted at the front; the drive accounts below are then inserted at indices 0,
				// 1 and so on, so they end up ahead of it.
				m_oStorageItem.add(0, accountName);
			}
			
			// Added Google Drive accounts
			if(DeviceConfig.GoogleDrive.getAccount() != null &&
					m_oStorageItem!= null && m_oStorageItem.size()>0){
				for(int i=0; i<DeviceConfig.GoogleDrive.getAccount().size(); i++){
					String serviceName = DeviceConfig.GoogleDrive.getServiceName();
					String userId = DeviceConfig.GoogleDrive.getAccount().get(i).name;
					String accountName = serviceName + ":" + userId;
					m_oStorageItem.add(i, accountName);
				}
			}

			switch (m_nInternalMode) {
			case 11:
			case 13:
			case 17: {
				// Without cloud broadcast, mode 17 offers SD cards only.
				if(!CMModelDefine.B.USE_CLOUD_BROADCAST() && m_nInternalMode == 17){
					break;		//Cloud broadcast 설정 적용
				}
				for (int i = 0; i < m_oStorageItem.size(); i++) {
					String strItemName = m_oStorageItem.get(i);
					int nIndex;
					
					// A null entry ends the scan, so entries after the first unset preference are
					// never read.
					if (strItemName == null) break;

					// Each entry is split at its first ":" into a cloud name and a nickname, which
					// must both match one account.
					nIndex = strItemName.indexOf(":");
					storage = strItemName.substring(0, nIndex);
					id = strItemName.substring(nIndex + 1);
					if (storage.equals("Local") == false) {
						for (int j = 0; j < accountList.size(); j++) {
							if (accountList.get(j) != null && id.equals(accountList.get(j).nickName)
								&& storage.equals(accountList.get(j).cloudName)) {
								FileActionBarItem item = new FileActionBarItem(62, 0,
										accountList.get(j).nickName, accountList.get(j).name);
								item.m_nServiceType = accountList.get(j).serviceType;
								
								// Mode 11 filtering: local current and local origin list every
								// account; local current with a web origin lists only the origin
								// account. Web current with a local origin lists all but the
								// current account, and web current with a web origin lists none.
								if(m_nInternalMode == 11){
									if ( m_nServiceType == -1 ) { // Local
										 if ( m_nOriginServiceType == -1 ) {
											 m_oActionList.add(item);
										 } else {
											 if ( ( m_nOriginServiceType == item.m_nServiceType ) && ( item.m_strUserId.equals(m_strStorageId ) == true ) ) {
												 m_oActionList.add(item);
											 }
										 }
									 } else {
										 if ( m_nOriginServiceType == -1 ) {
											 if ( !( (m_nServiceType == item.m_nServiceType ) && ( item.m_strUserId.equals(m_strStorageId) ) ) ) {
												 m_oActionList.add(item);
											 }
										 }
									 }
								} else {// a name (top) 과 현재 이름이 동일한 경우는 제외해야함.
									// Other modes drop only the account already shown, matched by
									// nickname and service type.
									if (!(id.equals(m_tvTitle.getText().toString().trim()) &&
											(m_nServiceType == item.m_nServiceType))) {
										m_oActionList.add(item);
									}
								}
							}
						}
					}
				}
				break;
			}
			}
		}
	}
	
	private void onMoveStorage(int nMenuId, String strName, int nServiceType) {
		Intent intent = new Intent();
		switch (nMenuId) {
		// Entry 61 switches to the SD card with that name (the last match wins), resets to local
		// type and clears the folder id.
		case 61: {
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			m_tvTitle.setText(strName);
			String strSDPath = null;
			for(int i=0; i<m_oSDCardList.size(); i++){
				if (m_oSDCardList.get(i).name.equals(strName)) {
					strSDPath = m_oSDCardList.get(i).path;
				}
			}
			intent.putExtra("key_list_type", 1);
			setStorageType(1, "", "", "", -1);
			setCurPath(strSDPath, true);
			setCurFileId("");
			break;
		}
		// Entry 62 finds the account by nickname and service type, keeps the current selection in
		// m_oTmpSelectedList, and switches to web type at the root folder id.
		case 62: {
			String userId = null;
			String token1 = null;
			String token2 = null;
			
			ArrayList<WebAccountListItem> accountList = 
					WebAccountManager.getInstance(this).getWebAccountList(WebStorageAPI.WSConfigDataList.get(nServiceType).WSName);
			for(int i=0; i<accountList.size(); i++){
				if (accountList.get(i).nickName.equals(strName)
					 && accountList.get(i).serviceType == nServiceType) {
					userId = accountList.get(i).name;
					token1 = accountList.get(i).authToken1;
					token2 =  accountList.get(i).authToken2;
				}
			}
			
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			m_tvTitle.setText(strName);
			m_oTmpSelectedList = m_oSelectedList;
			setStorageType(2, userId, token1, token2, nServiceType);
			setCurFileId("");

			break;
		}
		}
		// Both switches reload the list at the end.
		onUpdateList();
	}

	/***********************************************************/
	/*
	 * 	onButtonClick()
	 */
	private void setInternalMode(){
		// Crossing from local origin to web storage turns the action into upload mode 14, and from
		// web origin to local into download mode 15; other combinations keep the current mode.
		if (m_nOriginServiceType == -1) { // LOCAL 저장소
			if (m_nServiceType != -1) {//SERVER 저장소
				m_nInternalMode = 14;
			}
		} else {
			if (m_nServiceType == -1) {
				m_nInternalMode = 15;
			} 
		}
	}
	
	private void setPutData(){
		Intent intent = new Intent();
		// Mode 14 returns the full web target: folder, service, folder id and account. Mode 15
		// returns only the local folder, and other modes return the folder and its id; each sets
		// RESULT_OK and finishes.
		if (m_nInternalMode == 14) {
			intent.putExtra("key_interanl_mode", m_nInternalMode);
			intent.putExtra("key_current_folder", m_strCurPath);
			intent.putExtra("key_service_type", m_nServiceType);
			intent.putExtra("key_file_id", m_strCurFileId);
			intent.putExtra("key_account_id", m_strStorageId);
			setResult(RESULT_OK, intent);
		} else if (m_nInternalMode == 15) {
			intent.putExtra("key_interanl_mode", m_nInternalMode);
			intent.putExtra("key_new_folder", m_strCurPath);
			setResult(RESULT_OK, intent);
		} else {
			intent.putExtra("key_interanl_mode", m_nInternalMode);
			intent.putExtra("key_file_id", m_strCurFileId);
			intent.putExtra("key_new_folder", m_strCurPath);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/***********************************************************/
	/*
	 * 	Menu Popup dismiss
	 */
	private boolean dismissPopupWindow() {
		// Returns true only if a popup was open. The field is cleared here as well as by the
		// dismiss listener.
		boolean bResult = false;
		if (m_oMenuPopup != null) {
			bResult = true;
			m_oMenuPopup.dismiss();	
			m_oMenuPopup = null;
		}
		return bResult;
	}

	/***********************************************************/
	
	//Local, Web storage 0~24
	private void getStorage(){
		// Reads preference keys 100 to 124 in order and keeps null values, so the list holds 25
		// entries before any prepends.
		m_oStorageItem = new ArrayList<String>();
		RuntimeConfig rc = RuntimeConfig.getInstance();
		String StorageName00 = rc.getStringPreference(this, 100, null);
		String StorageName01 = rc.getStringPreference(this, 101, null);
		String StorageName02 = rc.getStringPreference(this, 102, null);
		String StorageName03 = rc.getStringPreference(this, 103, null);
		String StorageName04 = rc.getStringPreference(this, 104, null);
		String StorageName05 = rc.getStringPreference(this, 105, null);
		String StorageName06 = rc.getStringPreference(this, 106, null);
		String StorageName07 = rc.getStringPreference(this, 107, null);
		String StorageName08 = rc.getStringPreference(this, 108, null);
		String StorageName09 = rc.getStringPreference(this, 109, null);
		String StorageName10 = rc.getStringPreference(this, 110, null);
		String StorageName11 = rc.getStringPreference(this, 111, null);
		String StorageName12 = rc.getStringPreference(this, 112, null);
		String StorageName13 = rc.getStringPreference(this, 113, null);
		String StorageName14 = rc.getStringPreference(this, 114, null);
		String StorageName15 = rc.getStringPreference(this, 115, null);
		String StorageName16 = rc.getStringPreference(this, 116, null);
		String StorageName17 = rc.getStringPreference(this, 117, null);
		String StorageName18 = rc.getStringPreference(this, 118, null);
		String StorageName19 = rc.getStringPreference(this, 119, null);
		String StorageName20 = rc.getStringPreference(this, 120, null);
		String StorageName21 = rc.getStringPreference(this, 121, null);
		String StorageName22 = rc.getStringPreference(this, 122, null);
		String StorageName23 = rc.getStringPreference(this, 123, null);
		String StorageName24 = rc.getStringPreference(this, 124, null);

		m_oStorageItem.add(StorageName00);
		m_oStorageItem.add(StorageName01);
		m_oStorageItem.add(StorageName02);
		m_oStorageItem.add(StorageName03);
		m_oStorageItem.add(StorageName04);
		m_oStorageItem.add(StorageName05);
		m_oStorageItem.add(StorageName06);
		m_oStorageItem.add(StorageName07);
		m_oStorageItem.add(StorageName08);
		m_oStorageItem.add(StorageName09);
		m_oStorageItem.add(StorageName10);
		m_oStorageItem.add(StorageName11);
		m_oStorageItem.add(StorageName12);
		m_oStorageItem.add(StorageName13);
		m_oStorageItem.add(StorageName14);
		m_oStorageItem.add(StorageName15);
		m_oStorageItem.add(StorageName16);
		m_oStorageItem.add(StorageName17);
		m_oStorageItem.add(StorageName18);
		m_oStorageItem.add(StorageName19);
		m_oStorageItem.add(StorageName20);
		m_oStorageItem.add(StorageName21);
		m_oStorageItem.add(StorageName22);
		m_oStorageItem.add(StorageName23);
		m_oStorageItem.add(StorageName24);
	}

	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Dismisses first; the popup's adapter was built from m_oActionList, so the row
			// position indexes it directly.
			dismissPopupWindow();
			FileActionBarItem item = (FileActionBarItem) m_oActionList.get(position);
			switch (item.m_nMenuId) {
			//Storage 이동은 NickName and ServiceName 처리) 
			case 61: 
			case 62: {   
				onMoveStorage(item.m_nMenuId, item.m_strText, item.m_nServiceType);
				break;
			}
			}
		}
	};

	public class CloseActionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action != null && action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")){
				int internalCmdType = intent.getIntExtra("INTCMD", -1);
				
				// Both sides default to -1, so a broadcast without INTCMD closes an activity that
				// was started without INTCMD.
				if(internalCmdType == mInternalCmdType){
					finish();
				}
			}
		}
		
	}
	
}
