package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.porting.activity.PLActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * This file is one section of a larger activity class. It covers the save,
 * print, share and option-menu handling of the text editor. The members
 * below are declared in the other sections and are used by the code here:
 *
 *   private boolean printListenerInitialize()
 *   private void onHelp()
 *   private void fileOperationInfo()
 *   private void showPreferences()
 *   public void setShowMode(int nShowMode)
 *   public void setTTSMode(int flag)
 *   private void moveThumbByScroll()
 *   public EditCtrl getEditCtrl()
 *   public void setAfterSave(int type)
 *   public int getAfterSave()
 *   public boolean checkStorageStatus(boolean bIsLoading)
 *   public void changeMode()
 *   private class FindProgress extends Thread
 *   private class ReplaceAllProgress extends Thread
 *   private class ReplaceProgress extends Thread
 *   private class SaveProgress extends Thread
 *   private class UndoRedoProgress extends Thread
 */
public class TextEditorActivity extends PLActivity implements
																View.OnClickListener, View.OnTouchListener, SdCardListener,
																TEConstant.Size, TEConstant.Type, TEConstant.StringReference, 
																TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {
	
	private EditCtrl m_EditText;								// 본문 EditText
	private TTSManager m_TTSmanager;
	private ImageView m_btnFindOption;
	private ImageView m_btnFormatIcon;
	private ImageView m_btnMenu;
	private ImageView m_btnReplaceOption;
	private LinearLayout m_llActionBar;
	private ScrollView m_svEdit;
	private ImageView m_ttsbarBtnNext;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnPrev;
	private View m_viewInScroll;
	private String m_webFileId;
	private String m_webFilepath;
	private String m_webStorageId;
	private String m_webTargetId;

	private boolean  m_bLandActionBar;
	
	private boolean		m_bSamsungPrint;					// 삼성 Print App 설치여부
	private PrintManager m_printmanager;
	private AlertDialog m_alertDialog;

	private int		m_printresult;						// Print View Result
	private boolean	m_bPrintstop;						// Print 중지 Flag
	private EditOptionMenu m_optionMenu;
	private EditOptionMenu m_formaticonMenu;
	private EditOptionMenu m_findopMenu;
	private EditOptionMenu m_replaceopMenu;
	private String m_strFilePath;
	private String m_strFile;
	private boolean m_bSaved;
	private int m_nShowMode;
	private boolean m_bFind_MachCase;
	private boolean m_bFind_MachWholeWord;
	private DictionaryPanelMain m_DictionaryPanel;
	
	private boolean	m_bIsWebAccount;
	private boolean	m_bSaveAsWeb;
	private int m_webServicetype;

	protected int		mInternalCmdType;		
	private Handler 		mNewOpenHandler;
		
	private boolean	m_bMeetingPush;
	private CountDownTimer cdt;
	
	

	
	public void showSaveActivity(int saveMode)
	{
		// On the FV13 vendor, storage must be available before the Save As screen opens; other
		// vendors skip this check.
		if( !CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) || checkStorageStatus( false ) == true )
		{
			int nDocType = 8;
			Intent intent = new Intent(TextEditorActivity.this, SaveAsActivity.class);
			String path =  new String(m_strFilePath);
			// If the current folder cannot be written to, Save As starts with the same file name
			// under the preferred storage folder. The default is the external storage root.
			if(FileUtils.isSavableDirectory(TextEditorActivity.this, m_strFilePath) == false )
			{
				String savePath = "";
				
				savePath = Environment.getExternalStorageDirectory().toString();
				savePath = RuntimeConfig.getInstance().getStringPreference(this, 15, savePath);
				savePath += "/" + FileUtils.getFileName( m_strFilePath );
				path = savePath;
			}
			intent.putExtra( "key_filename", 12 );
			intent.putExtra( "key_current_file", path );
			intent.putExtra("key_content_mode", nDocType);
			intent.putExtra("key_save_mode", saveMode);
			// A service type of -1 means the file did not come from web storage, so no sync
			// details are passed on.
			if(m_webServicetype != -1)
			{
				intent.putExtra("key_sync_file_path", m_webFilepath);
				intent.putExtra("key_sync_target_id", m_webTargetId);
				intent.putExtra("key_sync_storage_id", m_webStorageId);
				intent.putExtra("key_sync_service_type", m_webServicetype);
			}
			intent.putExtra("INTCMD", mInternalCmdType);
			startActivityForResult(intent, 12);
		}
	}
	private void saveAtWebStorage(String path)
	{
		Intent intent = new Intent(TextEditorActivity.this, FileSyncActivity.class);
		intent.putExtra("key_current_file", path);
		intent.putExtra("key_sync_file_path", m_webFilepath);
		intent.putExtra("key_sync_file_id", m_webFileId);
		intent.putExtra("key_sync_target_id", m_webTargetId);
		intent.putExtra("key_sync_storage_id", m_webStorageId);
		intent.putExtra("key_sync_service_type", m_webServicetype);
		intent.putExtra("key_saveas", m_bSaveAsWeb);
		startActivityForResult(intent, 50);
	}
	public void onSave( Handler handler)
	{	
		mNewOpenHandler = handler;
		
		if( !CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) || checkStorageStatus( false ) == true )
		{
			// Saving in place is allowed in two cases: a meeting push, or no internal command
			// (mInternalCmdType == 0) together with either an in-memory open or a file already
			// saved in a savable, SD-card or web-account location. Anything else falls back to the
			// Save As screen in mode 0.
			if( m_bMeetingPush || (((m_bSaved && (FileUtils.isSavableDirectory(this, m_strFilePath) || FileUtils.isSdcard()|| m_bIsWebAccount)) || InterfaceManager.getInstance().isMemoryOpen()) && mInternalCmdType == 0))
			{
				// The push flag is one-shot, so the next save is checked against the normal rules
				// again.
				m_bMeetingPush = false;
				// Only after-save types 0 and 1 start a save here. Any other value skips the local
				// save, but the cloud or web upload below still runs.
				switch (getAfterSave()) {

					case 0:
						new SaveProgress(0).start();
						break;
						
					case 1:
						new SaveProgress(1).start();
						break;
						
				}
				// Cloud
				if(DeviceConfig.DropboxDI.USE_DROPBOX_DI())
				{
					if(m_strFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
					{
						DeviceConfig.DropboxDI.requestOperation(this, "FILE_UPDATED", "", m_strFilePath);
					}
				}
				else if(m_bIsWebAccount)
				{
					saveAtWebStorage(m_strFilePath);
				}				
			}
			else
			{
				showSaveActivity(0);
			}
		}
	}

	private void onMediaDBBroadCast( String strDocPath )
	{
		Context context = this.getApplicationContext();
		// This asks the media scanner to index the saved file, so it appears to other apps without
		// waiting for a full rescan.
		Intent media_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strDocPath));
		context.sendBroadcast(media_intent);

		RuntimeConfig.getInstance().setTypeUpdate(this, 8, true);
	}
	

	public void onClick( View v )
	{
		
		// Any open dictionary panel is hidden before a button is handled, so it does not stay on
		// top of the new action.
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ) )
		{
			if( m_DictionaryPanel != null )
				m_DictionaryPanel.hidePanel();
		}
		
		int id = v.getId();
		if(id == R.id.btnUndo){
			new UndoRedoProgress( true ).start();
		}else if(id == R.id.btnRedo){
			new UndoRedoProgress( false ).start();
		}else if(id == R.id.btnFind){
				setShowMode( 2 );
		}else if(id == R.id.btnProperties){
			showPreferences();
		}else if(id == R.id.btnMenu){
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnMenu.setSelected( true );
			m_optionMenu.optionPopupwindow();
		}else if (id == R.id.btnFindOption) {
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnFindOption.setSelected( true );
			m_findopMenu.optionPopupwindow();
			// The check marks are set after the popup opens, from the flags shared between the
			// find and replace menus.
			m_findopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_findopMenu.setCheckWholeWord( m_bFind_MachWholeWord );
		}else if (id == R.id.btnFindPrevFind) {
			new FindProgress( 1 ).start();
		}else if (id == R.id.btnFindNextFind) {
			new FindProgress( 0 ).start();
		}else if (id == R.id.btnReplaceOption) {
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnReplaceOption.setSelected( true );
			m_replaceopMenu.optionPopupwindow();
			m_replaceopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_replaceopMenu.setCheckWholeWord( m_bFind_MachWholeWord );
		}else if (id == R.id.btnReplaceNextFind) {
			new FindProgress( 2 ).start();
		}else if (id == R.id.btnReplace)
			new ReplaceProgress().start();
		else if(id == R.id.btnReplaceAll)	{
			new ReplaceAllProgress().start();
		}			
		else if(id == R.id.btnTTS)	{
			// no action for the TTS button
		}	
		else if(id == R.id.btnDone) {
			m_TTSmanager.doneTTS();
		}		
		else if(id == R.id.te_tts_prev) {
			m_TTSmanager.rewind();
			ttsButtonImageChange(false);
		}		
		else if(id == R.id.te_tts_playpause) {
			onPlayPauseTTSButton();
		}		
		else if(id == R.id.te_tts_next) {
			m_TTSmanager.forward();
			ttsButtonImageChange(false);
		}		
		else if(id == R.id.tvFormatIcon){
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnFormatIcon.setSelected( true );
			m_formaticonMenu.optionPopupwindow();
		}		
	}
	
	/** TTS ControlMode Playpause Button
	 *  
	 *  TTS가 현재 말하고 있는중인지 아닌지에 따라 Stop , play 를 실행시킨다.
	 */
	public void onPlayPauseTTSButton(){
		
		// Play and pause work only in show mode 4; in every other mode this does nothing.
		if( m_nShowMode == 4)
		{
			boolean isPlay = m_TTSmanager.isPlay();
			if(isPlay)
			{
				// The argument describes the icon to show, not the current state. true shows the
				// play icon and records that speech is not playing.
				ttsButtonImageChange( true );
				m_TTSmanager.pause();
			}
			else
			{
				ttsButtonImageChange( false );
				m_TTSmanager.play();
			}
		}
	}
	public void setTTSToolbarEnable( boolean enable )
	{
		m_ttsbarBtnNext.setEnabled( enable );
		m_ttsbarBtnPlay.setEnabled( enable );
		m_ttsbarBtnPrev.setEnabled( enable );
	}
	
	public boolean isTTSToolbarEnable( )
	{
		// The play button stands in for the whole toolbar, because setTTSToolbarEnable always
		// enables or disables all three buttons together.
		return m_ttsbarBtnPlay.isEnabled();
	}
	
	// Button Image Setting Play , Pause
	public void ttsButtonImageChange(boolean isPlay){
		
		if(isPlay)
		{
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_play);
			m_TTSmanager.setIsPlay(false);
		}
		else
		{
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_pause);
			m_TTSmanager.setIsPlay(true);
		}
	}
	
	private void printDialogInflater()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_printdialog = inflater.inflate(R.layout.te_print_progress_popup, null);
		m_msg = (TextView) m_printdialog.findViewById(R.id.tv_printing);
		m_msg_delaytime = (TextView) m_printdialog
				.findViewById(R.id.tv_printing_delaytime);
	}

	/** Print Range 설정
	 *  
	 *  First ~ Doc.Last
	 */
	private int[] getPrintRange()
	{
		CMLog.e("", "TextEditorActivity m_printresult : "+m_printresult);
		// Pages are numbered from 1 up to m_printresult. For example, 3 gives {1, 2, 3}. A zero
		// result gives an empty array, and a negative result throws NegativeArraySizeException.
		int nPageArr[] = new int[m_printresult];
		for (int i = 0; i < m_printresult; i++)
		{
			nPageArr[i] = i+1;
		}
		return nPageArr;
	}
	
	private TextView m_msg_delaytime;
	private TextView m_msg;
	private View m_printdialog;
	
	private void onPrint()
	{	
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();
		printDialogInflater();
		m_msg_delaytime.setText(getResources().getString(
				R.string.te_printmsg_delaytime)
				+ "\n" + getResources().getString(R.string.te_progressdialog));
		m_msg_delaytime.setVisibility(View.GONE);
		m_msg.setText(getResources().getString(R.string.dm_progress_printing));
		 
		AlertDialog.Builder builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}

		m_alertDialog = builder.setTitle(getResources().getString(R.string.dm_print)).setView(m_printdialog).setNegativeButton(
						getText(R.string.cm_btn_cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,	int whichButton) {
					
								// Cancelling only raises the stop flag and drops the manager
								// reference. The print thread keeps its own reference and is
								// expected to poll getPrintStopFlag().
								m_bPrintstop = true;
								m_printmanager = null;
							}
							

						}
				).create();
		m_alertDialog.setCanceledOnTouchOutside(false);
		
		// A failure to show the dialog is ignored so that printing still starts.
		try
		{
			m_alertDialog.show();
		}
		catch(Exception e)
		{
		}	
		m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				m_bPrintstop = true;
				m_printmanager = null;
			}
		});		 

	         new Thread() 
	         { 
	        	 public void run() 
	        	 { 	
			        	// The manager may have been cleared by a cancel during an earlier print,
			        	// so a new one is created on this thread when needed.
			        	if( m_printmanager == null ) 
			        		m_printmanager = new PrintManager(m_EditText, 1);
			            
			            m_bPrintstop = false;
			            // cdt is started from a worker thread and must already have been created
			            // elsewhere, or this line throws NullPointerException.
			            cdt.start();
			            m_printmanager.print();		            			     			    		
	                 } 
	            }.start();	            		        
	}


	
	public boolean getPrintStopFlag()
	{	
		return m_bPrintstop;
	}
	
	public void setPrintStopFlag(boolean b)
	{	
		m_bPrintstop = b;
	}
	
	public boolean checkSamsungPrint()
	{
		try {
			// If the package lookup fails, that is treated as the print app not being installed;
			// the result is also cached in m_bSamsungPrint.
			getPackageManager().getPackageInfo( "com.sec.android.app.mobileprint", 0);
			m_bSamsungPrint = true;
		} catch (PackageManager.NameNotFoundException e) {
			m_bSamsungPrint = false;
		}
		return m_bSamsungPrint;
	}
	

// ScrollView 조정
public void adjustEditScroll( int nScroll )
{
	LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams)m_viewInScroll.getLayoutParams( );

	// The total height has to be computed before the placeholder view is resized, and the position
	// is computed only after that. A position of -1 means there is nothing to scroll to.
	m_EditText.calcScrollHeight();												// 전체 사이즈를 계산한다.
		llLp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams( llLp );
	m_EditText.calcScrollPos(nScroll);

		int nPos = m_EditText.getScrollPos();										// 보일 위치를 셋트한다.
		if(nPos != -1)
		{
			m_svEdit.scrollTo(0, nPos);
			moveThumbByScroll();
		}
	
}
public void actionBarVisible(boolean m_b){
	if(m_b)
		m_llActionBar.setVisibility(View.VISIBLE);
	else{
		// In landscape, when m_bLandActionBar is true, the action bar stays visible even when
		// asked to hide.
		if(m_bLandActionBar == false){
			m_llActionBar.setVisibility(View.GONE);
		}
	}
}

public void optionPopupItemEvent( int nEvent, View handler)
{
	m_optionMenu.dismissPopupWindow();
	m_formaticonMenu.dismissPopupWindow();
	switch(nEvent)
	{
	case 0:		// save
		setAfterSave( 0 );
		onSave( null );
		break;
	case 1:		// save as
		showSaveActivity( 1 );
		break;
	case 2:		// text to speech
		// Any selection is collapsed to its start so speech begins from the cursor rather than
		// covering a selected range.
		if( m_EditText.getSelectEnd() - m_EditText.getSelectBegin() != 0 ) 
			m_EditText.setSelection( m_EditText.getSelectBegin() );
		setTTSMode( 0 );
		m_EditText.dismissPopup();		
		m_TTSmanager.onTTS();
		break;

	case 3:		// print
		
		if( m_printmanager == null)
			m_printmanager = new PrintManager(m_EditText, 1);
		
		// The print listener is set up once per manager. If that setup fails, the print dialog is
		// not shown.
		if( !m_printmanager.isListenerRegistered() )
		{
			boolean printinitresult = printListenerInitialize();
			if(printinitresult)
				onPrint();
		}
		else
		{
			onPrint();		
		}
	        	            
		break ;
    
	case 4:		// send e-mail
		onSendEmail();
		break;

	case 7:		// help
		onHelp();
		break;

	case 8:		// file info
		fileOperationInfo();
		break;

	case 9:		// match case (find)
	case 10:	// match case (replace)
		// The find and replace menus share one match-case flag. Only the menu that sent the event
		// has its check mark updated here; the other one picks up the value when it next opens.
		if( m_bFind_MachCase )
			m_bFind_MachCase = false;
		else 
			m_bFind_MachCase = true;

		if( nEvent == 9 )
			m_findopMenu.setCheckMatchCase(m_bFind_MachCase );
		else
			m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase );
		
		break;

	case 11:	// whole word (find)
	case 12:	// whole word (replace)
		// Whole-word matching is shared in the same way as match case.
		if( m_bFind_MachWholeWord )
			m_bFind_MachWholeWord = false;
		else 
			m_bFind_MachWholeWord = true;

		if( nEvent == 11 )
			m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
		else
			m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
		
		break;
		
	case 13:
		m_findopMenu.dismissPopupWindow();
		setShowMode( 3 );
		break;
		
	case 14:
		m_replaceopMenu.dismissPopupWindow();
		setShowMode( 2 );
		break;
	case 15:
	case 16:
		changeMode();
		break;
	}			
}

 private AlertDialog m_needSaveAlertDialog;

    private void showNeedSaveFileMsg()
    {

		AlertDialog.Builder builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		
		m_needSaveAlertDialog = builder.setTitle(
				getResources().getString(R.string.dm_send_email))
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok),
						new DialogInterface.OnClickListener() {

							
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								// Clearing the field after OK drops the reference to the dismissed
								// dialog.
								m_needSaveAlertDialog = null;
							}
						}).create();
		m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
		m_needSaveAlertDialog.show();    	
    }
    

    
    private void onSendEmail()
    {
        String strOriginalFileFullPath = "";
        String strOriginalFileName = "";
    	boolean bIsNotSaved = false;

    	strOriginalFileFullPath = m_strFilePath;
    	strOriginalFileName = m_strFile;
    	if(m_EditText.isChanged()) bIsNotSaved = true;
    	if(m_EditText.isNewFile() && m_EditText.getText().toString().equals("")) bIsNotSaved = true;
    
		if(bIsNotSaved)
		{
			
			String strFolderPath=""; 
			strFolderPath = CMDefine.OfficeDefaultPath.TEMP_PATH+"/"+"tempsave";
	        File file = new File(strFolderPath); 
	        if(file.exists()){
	        	// Files left by a previous send are cleared so the folder holds only the file
	        	// about to be attached. Only direct entries are deleted; subfolders are not
	        	// emptied.
	        	String fileList[] = file.list();
	        	
	        	for(int i=0; i<fileList.length; i++){
	        		File f = new File(strFolderPath+"/"+fileList[i]);
	        		f.delete();
	        	}
	        }else{
	        	file.mkdirs();
	        }
			// An unsaved or empty new document is mailed from a temporary copy. The field is
			// redirected here so SaveProgress(3) writes into the tempsave folder, and the original
			// path is restored after the chooser starts.
			m_strFilePath = CMDefine.OfficeDefaultPath.TEMP_PATH+"/" + "tempsave" + "/" + m_strFile;
			setAfterSave( 3 );
			// The save runs on its own thread, so the chooser below can start before the temporary
			// file is fully written.
			new SaveProgress(3).start();
    	}
    	

    	// Offer the file to mail apps through a chooser
		final Uri uri = Uri.fromFile( new File( m_strFilePath ));
		List<Intent> targetShareIntents=new ArrayList<Intent>();
		Intent shareIntent = new Intent( Intent.ACTION_SEND );
		List<ResolveInfo> resInfos = null;
		
		// filter out evernote 
		try
		{
			shareIntent.setType( "message/rfc822" );
			shareIntent.putExtra( android.content.Intent.EXTRA_STREAM, uri );
			resInfos = getPackageManager().queryIntentActivities( shareIntent, PackageManager.MATCH_DEFAULT_ONLY );
			
			if( !resInfos.isEmpty() )
			{
				for( ResolveInfo resInfo : resInfos )
				{
					String packageName = resInfo.activityInfo.packageName;
					if( packageName.contains( "evernote" ) )
						continue;
					Intent intent = new Intent( Intent.ACTION_SEND );
					intent.setType( "message/rfc822" );
					intent.putExtra( android.content.Intent.EXTRA_STREAM, uri );
					intent.setPackage( packageName );
					targetShareIntents.add( intent );
				}
				// Every mail-capable app is offered. The first one becomes the chooser's main
				// target and the rest go in as initial intents. If every resolved app is filtered
				// out as evernote, the list is empty and remove(0) throws
				// IndexOutOfBoundsException, which the ActivityNotFoundException handler does not
				// catch.
				Intent chooserIntent = Intent.createChooser( targetShareIntents.remove( 0 ), null);
				chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray( new Parcelable[] {} ) );
				chooserIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity( chooserIntent );
				
			}

			// The path fields are restored only when the temp redirect happened. If startActivity
			// throws, this is skipped and m_strFilePath keeps pointing at the tempsave copy.
			if( bIsNotSaved )
			{
				m_strFile = strOriginalFileName;
				m_strFilePath = strOriginalFileFullPath ;
			}
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText( this, getResources().getString( R.string.toastpopup_err_no_available_apps ), Toast.LENGTH_SHORT ).show();			
		}

    }
    
}
