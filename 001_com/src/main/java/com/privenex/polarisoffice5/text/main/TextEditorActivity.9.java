package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.porting.activity.PLActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener , SdCardListener,
																		TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType{

	private EditCtrl m_EditText;	// Edit		

	private int m_nQsPos, m_nQsEditHeight;
	private FrameLayout m_flScrollPos;
	private ImageButton m_ibScrollThumb;
	private LinearLayout m_llTTSbar;
	private ImageView m_ttsbarBtnPlay;
	
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;

	private EditOptionMenu m_optionMenu;
	private DictionaryPanelMain m_DictionaryPanel;
	
	private ImageView m_btnMenu, m_btnFormatIcon, m_btnFindOption, m_btnReplaceOption;
	
	private LinearLayout mPageInfoPage;
	
	private String m_strFilePath;						// 열린 파일 경로

	private TextEditorKeyController mKeyContoller;		// 키 처리 및 Actionbar View Focus 설정.
	private TTSManager m_TTSmanager;
	
	private static ArrayList<String> m_currentOpenPathList = null;		// 메모리에 올라와있는 열린 텍스트 파일을 관리
	
	private boolean m_bIsWebAccount;		// 파일이 WebAccount 파일인 처리하기 여부 
	private boolean m_bSaveAsWeb;			// WebAccount로 보낼지 flag
	private int m_webServicetype;			// WebAccount Type
	
	private String m_webAbsolutePath;		// WebAccount 파일 경로 (AbsolutePath 파일 정보)	
	private String m_webFilepath;			// WebAccount 파일 경로
	private String m_webTargetId;			// WebAccount Target ID
	private String m_webFileId;				// WebAccount File ID
	private String m_webStorageId;			// WebAccount StorageID
	private String m_webContenetSrc;		// WebAccount File 소스
	
	private int m_afterSave;
	
	private ArrayList<String> m_AvailableCharsetList;
	private Handler mNewOpenHandler;
	
	private Handler m_ScrollThumbHandler;		// Scroll Pos 타이머
	private Runnable m_ScrollThumbThread;
	private int m_nScrollThumbPos;
	private int m_sizequickthumbsize;	
		
	@Override
	public boolean onTouch(View v, MotionEvent event) {						
		int y = (int)event.getY();	
			
		switch (v.getId()) {
		case R.id.ibScrollThumb:
			// While the edit buffer is not fully loaded, dragging is replaced by a one-time load
			// with a progress dialog; the loading flag keeps a second touch from starting another
			// load thread.
			if (m_EditText.getBufferChanged()) {
				if (!m_EditText.getLoadingProgress()) new BufferProgress().start();
			}
			else
			{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					{								
						asyncLoading();			
						v.setPressed(true);			
						m_nScrollThumbPos = y;
					}
					break;
				case MotionEvent.ACTION_MOVE:					
					{			
						asyncLoading();
					
						if (!v.isPressed()) v.setPressed(true);				
					
						// Thumb top follows the finger: the view's top plus the move offset minus
						// where the press started. It is then clamped between 0 and edit height
						// minus thumb size, so the thumb never leaves the track.
						m_nQsPos = v.getTop() + y - m_nScrollThumbPos;
						if (m_nQsPos < 0) m_nQsPos = 0;
					
						m_nQsEditHeight = m_EditText.getHeight();
						if (m_nQsPos+m_sizequickthumbsize > m_nQsEditHeight) m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;

						// The spacer frame's height is what positions the thumb, so moving it
						// means resizing that frame.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();				
						params.height = m_nQsPos;
						m_flScrollPos.setLayoutParams(params);				
					}
					break;
				case MotionEvent.ACTION_UP:
					m_nQsEditHeight = m_EditText.getHeight();
					// On release the final position is scrolled to and the hide timer restarts, so
					// the thumb disappears two seconds after the finger lifts.
					m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
					setScrollThumbTimer();
					break;
			}
		}
			break;
		}
		
		// Returns false so the touch still reaches the view's own handling.
		return false;
	}
	
	// Async 방식에 의한 스크롤 처리. 
	private void asyncLoading() {
		// One runnable and handler are reused; pending posts are removed first so only the latest
		// thumb position is scrolled to per message loop turn.
		if (m_Qsrunnable == null) {
			m_Qsrunnable = new Runnable() { 
	            public void run() {
	            	// The scroll runs only while the thumb is still pressed, so a post that lands
	            	// after release does nothing.
	            	if (m_ibScrollThumb.isPressed()) {
	            		m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
					}
	            } 
	        };
		}
		if (m_Qshandler == null) {
			m_Qshandler = new Handler();
		} else {
			m_Qshandler.removeCallbacks(m_Qsrunnable); 
		}		
		showScrollThumb();
		m_Qshandler.post(m_Qsrunnable);
	}
	
	private void moveThumbByScroll() {
		int nEditHeight = m_EditText.getHeight();
		// Scroll ratio is position over the scrollable range; it is capped at 1 so the thumb stays
		// inside the track. If content height equals view height the divisor is zero.
		float nRatio = (float)m_EditText.getScrollPos() / (m_EditText.getScrollHeight() - nEditHeight);
		if (nRatio > 1) nRatio = 1;
		
		m_nQsPos = (int)((nEditHeight-m_sizequickthumbsize)*nRatio);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();				
		params.height = m_nQsPos;
		m_flScrollPos.setLayoutParams(params);				
	}
	
	public void setScrollThumbTimer() {
		final int nDelay = 2000;
		// Each call cancels the previous pending hide and posts a new one, so the thumb hides 2000
		// ms after the last call and not while pressed.
		if( m_ScrollThumbThread == null ) {
			m_ScrollThumbThread = new Runnable() { 
	            public void run() {
	            	if( !m_ibScrollThumb.isPressed() ) {
	            		hideScrollThumb();
	            	}
	            } 
	        };
		}
        
		if( m_ScrollThumbHandler == null ) {
			m_ScrollThumbHandler = new Handler();
		} else {
			m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);
		}		
		
		if( m_EditText.isEnableScroll() ) {
			showScrollThumb();
		}
		
		m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, nDelay);
	}
	
	public void showScrollThumb() {
		// Thumb is shown only when content is taller than the view, the document is not a new file
		// of one line, and show mode is not 4.
		if (m_EditText.getHeight() < m_EditText.getScrollHeight()) {
			if (!m_EditText.isNewFile() || m_EditText.getLineCount() > 1) {									
				if (getShowMode() != 4) {
					m_flScrollPos.setVisibility(View.VISIBLE);
					m_ibScrollThumb.setVisibility(View.VISIBLE);		
					mPageInfoPage.setVisibility(View.VISIBLE);						
				}			
			}						
		}
	}
	
	public void hideScrollThumb() {
		m_flScrollPos.setVisibility(View.GONE);
		m_ibScrollThumb.setVisibility(View.GONE);		
		mPageInfoPage.setVisibility(View.GONE);
	}
	
	/**
	 * Dialog and loading flag are set in the constructor on the calling thread; loadBuffer runs on
	 * the worker thread and the dismiss is posted back through m_Handler.
	 */
	private class BufferProgress extends Thread {
		private ProgressDialog pd = null;
		BufferProgress() {
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}
		
		public void run() {
			m_EditText.loadBuffer();
			m_Handler.post(new Runnable() {
				public void run() {
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
	
	public void setMenuButtonSelected(boolean bSelected) {
		m_btnMenu.setSelected(bSelected);		
	}	
	
	public void setFormatIconSelected(boolean bSelected) {
		m_btnFormatIcon.setSelected(bSelected);		
	}

	public void setFindOptionIconSelected(boolean bSelected) {
		m_btnFindOption.setSelected(bSelected);		
	}	
	
	public void setReplaceOptionIconSelected(boolean bSelected) {
		m_btnReplaceOption.setSelected(bSelected);		
	}	
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	get EditControl
	//-----------------------------------------------------------------------------------------
	public EditCtrl getEditCtrl() {
		return m_EditText;
	}
	
	public LinearLayout getTTSToolbar() {
		return m_llTTSbar;
	}
	
	public void setToolbarFocus() {
		m_ttsbarBtnPlay.requestFocus();
	}
	
	public TTSManager getTTSManager() {
		return m_TTSmanager;
	}
	

	//-----------------------------------------------------------------------------------------
	// 	@brief	get current EditControl Charset List
	//-----------------------------------------------------------------------------------------
	public ArrayList<String> getCharsetList() {
		return m_AvailableCharsetList;
	}
	

	//-----------------------------------------------------------------------------------------
	// 	@brief	Broadcast listenter
	//-----------------------------------------------------------------------------------------
	@Override
	public void isSdCardAction(String nowAction) {
		// After unmount the file is checked; if it can no longer be written, the user is told and
		// the editor closes.
		if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			File file = new File(m_strFilePath);
			if (!file.canWrite()) {
				showFileNotFoundDialog();
			}
		}		
	}	
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	열린 파일에 쓸 수 없을 때 안내 후 종료.
	//-----------------------------------------------------------------------------------------
	private void showFileNotFoundDialog() {
		AlertDialog oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
											 .setTitle(R.string.app_name)
											 .setMessage(R.string.fm_err_src_not_defined)
											 .setPositiveButton(getResources().getString(R.string.cm_btn_ok), 
											 new DialogInterface.OnClickListener() {	
											 				@Override
											 				public void onClick(DialogInterface dialog, int which) {
											 					finish();
															}})
											 .setOnKeyListener(new DialogInterface.OnKeyListener() {	
																@Override
																public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
																	// Back on the dialog closes the activity too, since
																	// the dialog is not cancelable by outside touch and
																	// the file cannot be used.
																	boolean result = false;
																	if (keyCode == KeyEvent.KEYCODE_BACK) {
																		finish();
																		result = true;
																	}
																	return result;
																}
												})
											 .create();
		oDialog.setCanceledOnTouchOutside(false);
		oDialog.show(); 
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	현재 메모리에 올라와 있는 리스트에 추가 또는 Duple Path 확인
	//-----------------------------------------------------------------------------------------
	public synchronized static boolean addOpenPath(String newPath) {
		if(m_currentOpenPathList == null)
		{
			m_currentOpenPathList = new ArrayList<String>();
		}
		
		// 이미 열려있음...
		if(m_currentOpenPathList.contains(newPath)) {
			return true;
		} else {
			// 리스트에 추가
			m_currentOpenPathList.add(newPath); 
			return false;
		}
	}	
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	현재 메모리에 올라와 있는 리스트에서 Rename 처리.
	//-----------------------------------------------------------------------------------------	
	public static void updateOpenPathList(String currentPath, String newPath) {
		if(m_currentOpenPathList != null)
		{
			if(m_currentOpenPathList.contains(currentPath)) {
				m_currentOpenPathList.remove(currentPath);
				m_currentOpenPathList.add(newPath);
			}
		}		
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	파일 삭제/이동 시 textinfo 설정에 저장된 txt 파일 정보의 Path 변경 처리.
	//-----------------------------------------------------------------------------------------	
	public static void updateTextInfo(Context context, int action, FileSelectedList m_oSelectedList, String dstPath) {
		// Keys in "textinfo" are full paths "path/name.txt"; only entries with ext "txt" are
		// handled. Action 1 removes the entry, 2 copies it under dstPath with the same file name,
		// 3 does the same and removes the old key.
		ArrayList<String> txtFormatList = new ArrayList<String>();
		
		SharedPreferences sP = context.getSharedPreferences("textinfo", 0);
    	SharedPreferences.Editor edit = sP.edit();
    	
    	for (int i = 0; i < m_oSelectedList.size(); i++) {
    		if (m_oSelectedList.get(i).ext.equals("txt")) {
    			txtFormatList.add(m_oSelectedList.get(i).path+"/"+m_oSelectedList.get(i).name+"."+m_oSelectedList.get(i).ext);
    		}
    	}	    	
    	for (int i = 0; i < txtFormatList.size(); i++) {
    		switch (action) {
    			case 1:
    				// "notexist" is used as the default to tell whether a key is present.
    				if (!sP.getString(txtFormatList.get(i), "notexist").equals("notexist")) {
    					edit.remove(txtFormatList.get(i));    					
    				}
    				
    				break;
    				
    			case 2:
    			case 3:
    				if (!sP.getString(txtFormatList.get(i), "notexist").equals("notexist")) {
    					// The substring keeps the leading slash, so dstPath must not end with one.
    					// Example: "/a/b.txt" with dstPath "/c" gives "/c/b.txt".
    					String temp = txtFormatList.get(i).substring(txtFormatList.get(i).lastIndexOf('/'));
    					String str = dstPath + temp;
    					edit.putString(str, sP.getString(txtFormatList.get(i), "notexist"));
    					if (action == 3) {
    						edit.remove(txtFormatList.get(i));    
    					}
    				}				
    				
    				break;
    				
    			default:
    				break;
    		}
    	}

    	// All changes are written at once with a synchronous commit.
    	edit.commit();
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	Save후 처리해야할 Type 설정
	//-----------------------------------------------------------------------------------------
	public void setAfterSave(int type) {
		m_afterSave = type;
	}
	
	public int getAfterSave() {
		return m_afterSave;
	}	
	
	//-----------------------------------------------------------------------------------------	
	// 	@brief	Backup 파일 생성 . 환경설정이 True일때만 수행
	//-----------------------------------------------------------------------------------------
	private void makeBackupFile() {
		// 환경설정에서 Make Backup File 이 True 일 때 
    	if (RuntimeConfig.getInstance().getBooleanPreference(this, 12, false) && !InterfaceManager.getInstance().isMemoryOpen()) {
    		File sourceFile = new File(m_strFilePath);

    		// The last dot counts as an extension separator only when it is not the first
    		// character, lies within the last five characters and is not the last one. Example:
    		// "/a/note.txt" becomes "/a/note_backup.txt", while "/a/note." or "/a/archive.backup"
    		// gets ".bak" appended.
    		int nIndex = m_strFilePath.lastIndexOf('.');
    		String targetFileName;
    		if (nIndex > 0 && (nIndex > m_strFilePath.length()-6) && (nIndex != m_strFilePath.length()-1)) { // . 확장자이전에 파일 마지막 .이 위치하고 . 위치가 뒤에서 6자리를 넘을 때, . 위치가 마지막이 아닐 때
    			String tempName = m_strFilePath.substring(0, nIndex);
    			String tempExt = m_strFilePath.substring(nIndex+1);
    			targetFileName = tempName + "_backup." + tempExt;
    		} else { // 그 외는 파일명 맨 뒤에 .bak 붙임.
    			targetFileName = m_strFilePath + ".bak";
    		}

    		File targetFile = new File(targetFileName); 

    		// Local File Backup Copy
    		copyFile(sourceFile, targetFile);
        	
        	// Dropbox 환경에서 Backup File 생성을 Dropbox에 Notification
			if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() && targetFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) ) {
				DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", targetFile.getAbsolutePath());
			}
    	}
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	파일 복사 수행
	//-----------------------------------------------------------------------------------------
    private boolean copyFile( File sourceFile, File targetFile )	{
        FileChannel fcin = null;
        FileChannel fcout = null;
        FileInputStream mInput = null;
        FileOutputStream mOutput = null;
        
        long CHANNEL_BUFFER_SIZE = 64*1024;
        long HUGE_FILE_SIZE = 5*1024*1024;		// 5MB Huge...!!!
        
        long Free_count;
        long BlockSize;
       	try {
       		// StatFs throws IllegalArgumentException for a path it cannot stat; that case reports
       		// the backup as impossible instead of copying.
       		StatFs sf = new StatFs(targetFile.getParent()); 
       		Free_count = sf.getAvailableBlocks(); 
	    	BlockSize = sf.getBlockSize();
       	} catch(IllegalArgumentException IllegalExcep) {
			targetFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}
        
        // Backup copy needs free space for the file plus headroom: over 5 MB, size plus 2.5 MB;
        // otherwise size times 1.5. Example: a 1 MB file asks for 1.5 MB, and with 4096-byte
        // blocks that is 384 blocks.
        try {
        	mInput = new FileInputStream(sourceFile);
        	fcin = mInput.getChannel();
        	long size = fcin.size();
        	mOutput = new FileOutputStream(targetFile);
        	fcout = mOutput.getChannel();
        	
        	// 필요한 여유 Block 수 계산
        	long minFree;
        	if (size > HUGE_FILE_SIZE) {
        		minFree = size + (512L * 1024L * 5);
        	} else {
        		minFree = size + size/2;
        	}
        	// Integer division rounds the needed block count down, so a fraction of a block is not
        	// counted.
        	minFree /= BlockSize;

        	// The empty target was already created by the FileOutputStream above, so it is deleted
        	// before returning false.
        	if (Free_count < minFree) {
        		targetFile.delete();
        		return false;
        	}
        	
        	// transferTo may move fewer bytes than asked, so the loop advances by the count it
        	// returns until the whole source size is copied, at most 64 KB per call.
        	long offset = 0;
        	while (offset < size) {
        		offset += fcin.transferTo(offset, CHANNEL_BUFFER_SIZE , fcout);
        	}

        } catch( Exception e) {
        	e.printStackTrace();
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
        }
        finally
        {
			// Channels are closed before their streams; a failure while closing turns the result
			// into false even after a complete copy.
			try {
				if (fcin != null) {
					fcin.close();
				}
				if (mInput != null) {
					mInput.close();
				}
				if (fcout != null) {
					fcout.close();
				}
				if (mOutput != null) {
					mOutput.close();
				}
			} catch (IOException e) {
				return false;
			}
        }
		// Media scan broadcast only runs on Honeycomb and later, and only after a successful copy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onMediaDBBroadCast(targetFile.toString());
		}
		return true;
    }
    
	//-----------------------------------------------------------------------------------------
	// 	@brief	단어 뜻 찾기용 옵션메뉴에서 클릭하여 입력된 Word option menu hook
	//-----------------------------------------------------------------------------------------										
    public void sendDictionaryMessage(String keyword) {
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {	
			m_DictionaryPanel.setSearchKeyword(keyword);
		}
	}
    
	//-----------------------------------------------------------------------------------------
	// 	@brief	사전 Panel 표시 여부
	//-----------------------------------------------------------------------------------------										
    public boolean isShownDictionaryPanel() {
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()){
			return true;
		}
		return false;
	}
    
    public String getMarkedString() {
    	return m_EditText.getMarkedString();
    }
    
	public void setActionbarFocus(boolean value) {
		mKeyContoller.setActionBarFocus(value);
		if (value) m_btnMenu.requestFocusFromTouch();
		else m_EditText.requestFocusFromTouch();
	}
	
	public ImageView getMenuBtn() {
		return m_btnMenu;
	}
	
	public ImageView getFormatIconBtn() {
		return m_btnFormatIcon;
	}
	
	public void ShowIme() {
		EvUtil.showIme(m_EditText);
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	dismiss EditOptionMenu popup
	//-----------------------------------------------------------------------------------------
	public void dismissPopup() {
		if (m_optionMenu != null) m_optionMenu.dismissPopupWindow();
	}
	
	public String getOpenFilePath() {
		return m_strFilePath;
	}
	
	public void setResultSaves(Intent data, Handler newOpenHandler) {
		mNewOpenHandler = newOpenHandler;
		// The open path list is updated before the stored path changes effect, so the renamed file
		// still counts as open and a duplicate open is caught.
		String oldFilePath = m_strFilePath;
		m_strFilePath = data.getStringExtra("key_new_file");
		updateOpenPathList(oldFilePath, m_strFilePath);
		
		// A sync file path in the result marks the saved file as a web account file; without it
		// all web account fields are cleared and the service type goes back to -1.
		if(data.getStringExtra("key_sync_file_path") != null) {
			m_webFilepath = data.getStringExtra("key_sync_file_path");
			m_webTargetId = data.getStringExtra("key_sync_target_id");
			m_webStorageId = data.getStringExtra("key_sync_storage_id");
			m_webServicetype = data.getIntExtra("key_sync_service_type", -1);
			m_bIsWebAccount = true;
			m_bSaveAsWeb = true;			
		} else {
			m_webAbsolutePath = null;
			m_webFilepath = null;
			m_webTargetId = null;
			m_webFileId = null;
			m_webStorageId = null;
			m_webContenetSrc = null;
			m_webServicetype = -1;
			m_bIsWebAccount = false;	
			m_bSaveAsWeb = false;
		}		
					
		// WebAccount가 아닐때만
		if(m_webServicetype == -1)		// DB처리
		{
			// 최근 문서 리스트를 위한 DB INSERT 처리
			RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
		}
		
		// SaveAs시 Gallery 새로고침
		onMediaDBBroadCast(m_strFilePath);
		
		// SaveProgress gets 1 only for a new file whose after-save type is 1; every other save
		// passes 0.
		if (m_EditText.isNewFile() && getAfterSave() == 1) {
			new SaveProgress(1).start();
		} else {
			new SaveProgress(0).start();
		}
		
		// 드랍박스 처리
		if( DeviceConfig.DropboxDI.USE_DROPBOX_DI() ) {
			if ( m_strFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) ) { 
				DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", m_strFilePath);
			}
		} else if (m_bIsWebAccount){
			saveAtWebStorage(m_strFilePath);
		}
	}
}
