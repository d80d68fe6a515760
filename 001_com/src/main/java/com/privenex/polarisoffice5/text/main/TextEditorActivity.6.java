package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.porting.activity.PLActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

// This file shows part of the TextEditorActivity class: handling of the back key, the save and
// read-only dialogs, opening and saving files, the title line and the view modes.
// Members used here but declared in other parts of the class:
//   public void setViewMode(int mode)
//   public int getViewMode()
//   public void finish()
//   public String getCharset(byte[] bytes, int nEncoding)
//   public void onSave(Handler newOpenHandler)
//   public void setTTSToolbarEnable(boolean flag)
//   public void setScrollThumbTimer()
//   public void setAfterSave(int type)
//   public int getAfterSave()
//   private class FindProgress extends Thread
public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener,
		SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag,
		EvBaseE.PopupDialogEventType
{
	// show modes: 1 = normal, 2 = find, 3 = find and replace, 4 = TTS
	private int m_nShowMode;
	
	private boolean m_bLandActionBar;
	
// View Member
	private EditCtrl        m_EditText;
	// actionbar
	private LinearLayout 	m_llActionBar;
	private TextView 		m_tvTitle;
	private ImageView 		m_btnUndo;
	private ImageView 		m_btnRedo;
	// find
	private LinearLayout 	m_llFind;	
	private EditText 		m_edtFindModeSearch;
	// replace
	private LinearLayout 	m_llReplace;
	private EditText 		m_edtReplaceModeSearch;
	private EditText 		m_edtReplaceModeReplaceWord;
	// tts
	private LinearLayout 	m_llTTS;
	private TTSManager		m_TTSmanager;
	private LinearLayout 	m_llTTSbar;
	
	private ToastPopup		m_menuPopup;

	private EditOptionMenu  m_optionMenu;
	private EditOptionMenu 	m_formaticonMenu;
	private EditOptionMenu 	m_findopMenu;
	private EditOptionMenu 	m_replaceopMenu;

	// page info
	private LinearLayout 	mPageInfoPage;
	private TextView 		mPageInfoCurrent;
	private TextView 		mPageInfoTotal;

// Member
	private String          m_strFilePath;
	private String          m_strFile;
	private String          m_Findedt;															// 찾기-바꾸기 상태값 유지

	private boolean			m_bSaved;
	
	private int m_nReplaceCnt;

	private int mTempPreferenceTextEncoding;

	private String mContentSearchWord;
	private boolean mIsContentSearch;

	// meeting
	private String mMeetingId;
	private String mMeetingName;
	private String mMeetingPassword;
	
// web storage
	private String          m_webAbsolutePath;
	private String          m_webFilepath;
	private String          m_webTargetId;
	private String          m_webFileId;
	private String          m_webStorageId;
	private int             m_webServicetype;
	private String          m_webContenetSrc;
	private long            m_webFileUpdatTime;
	private long            m_webFileSize;
	private boolean         m_bSaveAsWeb;
	
	private DictionaryPanelMain m_DictionaryPanel;
	
// key [BACK]
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bHoldCtrl = (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back dismisses at most one overlay per press, checked in this order; only when
				// none is open does it change the show mode or handle unsaved changes.
				if(m_menuPopup != null && m_menuPopup.isShowing())
				{
					m_menuPopup.dismiss();
					return true;
				}
				
				if(m_formaticonMenu != null && m_formaticonMenu.isShowing())
				{
					m_formaticonMenu.dismissPopupWindow();
					return true;
				}
				
				if(m_optionMenu != null && m_optionMenu.isShowing())
				{
					m_optionMenu.dismissPopupWindow();
					return true;
				}

				if(m_findopMenu != null && m_findopMenu.isShowing())
				{
					m_findopMenu.dismissPopupWindow();
					return true;
				}
				
				if(m_replaceopMenu != null && m_replaceopMenu.isShowing())
				{
					m_replaceopMenu.dismissPopupWindow();
					return true;
				}
				
				// edit - toastpopup menu | more popup menu
				if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing())
				{
					m_EditText.dismissPopup();
					return true;
				}

				if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true)
				{
					m_DictionaryPanel.hidePanel();
					return true;
				}
				
				// Find and replace modes return to normal mode on back; TTS mode ends TTS instead.
				// Neither reaches the save check below.
				if(m_nShowMode == 2 || m_nShowMode == 3)
				{
					setShowMode(1);
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						if(m_bLandActionBar == false)
							// 랜드스케이프 모드일 때만 펼쳐있는 액션바를 접기
							m_llActionBar.setVisibility(View.GONE);
					}
					return true;
				}
				else if(m_nShowMode == 4)
				{
					m_TTSmanager.doneTTS();
					return true;
				}
				
				// file이 변경되어 있을시는 save 필요할 시 save....
				if(m_EditText.isChanged())
				{
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bSave)
						showSaveDialog();
				}
				else
				{
					if(m_EditText.isShowSoftKey())
						m_EditText.hideSoftKeyboard();
				}
				break;
			}
			case KeyEvent.KEYCODE_A:
			{
				// Ctrl+A is consumed without effect when the edit control does not support
				// select-all.
				if(bHoldCtrl == true && m_EditText.isSelectAllSupport() == false)
					return true;
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
// Dialog
	/* Save Dlg : Save + Discard + Cancel */
	private void showSaveDialog()
	{
		AlertDialog.Builder dlg;
		
		// The themed builder constructor exists only from API 11, so older platforms use the
		// default theme.
		if(Build.VERSION.SDK_INT >= 11)
			dlg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else
			dlg = new AlertDialog.Builder(this);
		
		AlertDialog alertdialog = dlg
				.setTitle(getResources().getString(R.string.cm_btn_save))
				.setMessage(R.string.dm_save_changes_conform)
				.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// After-save type 1 is set before onSave so the save completion path knows
						// the dialog came from the back key.
						setAfterSave(1);
						onSave(null);
					}
				})
				.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Discard still calls saveProcess on the current path before finishing;
						// its boolean flags decide what is actually written.
						m_EditText.saveProcess(m_strFilePath, false, true, false);
						
						finish();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
						
						// meeting
						mMeetingId = null;
						mMeetingName = null;
						mMeetingPassword = null;
					}
				})
				.create();
		
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
	}
	
	/* Shown when the file cannot be written: the text is opened read-only */
	private void showDialogForOpeningFileAsReadOnly()
	{
		AlertDialog.Builder	dlg;
		
		dlg = new AlertDialog.Builder(this);
		
		String msg = getResources().getString(R.string.string_indicate_write_doc_password);
		
		dlg.setMessage(msg);
		dlg.setPositiveButton(getResources().getString(R.string.cm_btn_done), new  DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				m_EditText.setCursorVisible(false);
			}
		});

		AlertDialog alert = dlg.create();
		// The dialog cannot be dismissed without pressing the button, so the keyboard is always
		// hidden and the cursor switched off afterwards.
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	private void resultWebStorage(int resultCode, Intent webIntent)
	{
		int nErrMsgId = 0;
		
		// Result 4098 stores the web storage file details and records them in the recent-file
		// database; 4099 and 4100 only show a toast.
		m_bSaveAsWeb 	= false;

// web storage
		switch(resultCode)
		{
			case 4098:
			{
				m_webAbsolutePath = webIntent.getStringExtra("key_sync_current_file");
				m_webFilepath = webIntent.getStringExtra("key_sync_file_path");
				m_webTargetId = webIntent.getStringExtra("key_sync_target_id");
				m_webFileId = webIntent.getStringExtra("key_sync_file_id");
				m_webStorageId = webIntent.getStringExtra("key_sync_storage_id");
				m_webContenetSrc= webIntent.getStringExtra("key_contentsrc");
				m_webServicetype = webIntent.getIntExtra("key_sync_service_type", -1);
				m_webFileUpdatTime = webIntent.getLongExtra("key_sync_updatetime", 0);
				m_webFileSize = webIntent.getLongExtra("key_sync_size", 0);

				RecentFileManager.getInstance().InsertFileInfoToDB(this,
												m_webAbsolutePath,
												m_webFileSize,
												m_webFileUpdatTime,
												m_webServicetype,
												m_webStorageId,
												m_webFileId,
												m_webTargetId,
												m_webContenetSrc
				);
				break;
			}
			case 4099:
			{
				nErrMsgId = R.string.fm_err_canceled_by_user;
				break;
			}
			case 4100:
			{
				nErrMsgId = R.string.fm_err_unknown;
				break;
			}
			default:
				break;
		}

		// A zero id means success or an unknown result code, so no toast is shown.
		if(nErrMsgId > 0)
		{
			Toast.makeText(TextEditorActivity.this, nErrMsgId, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openFile(String strFileName)
	{
		Intent		intent			= getIntent();

		if(isNewFile())
		{
			m_EditText.setIsNewFile(true);
			intent		= getIntent();
			String rawData = intent.getStringExtra("key_new_file");
			m_strFile	= FileUtils.getFileName(rawData);
			if(m_strFile != null)	setTitleText();
		}
		else
		{
			File file = null;
			InputStream in = null;

			int nEncoding;
			String	strCharset = null;

			try
			{
				file = new File(strFileName);
				
				// the file is only read here when it is not opened from memory
				if(InterfaceManager.getInstance().isMemoryOpen() == false)
				{
					in = new FileInputStream(file);
					
					// A directory can be opened as a stream on some platforms, so it is rejected
					// explicitly and reported as unreadable.
					if(file.isDirectory())
					{
						in.close();
						throw new IOException();
					}
					
					// 파일 용량이 2G 이상인 파일과 readable 하지 않은 파일도 Exception 처리
					if(file.length() > Integer.MAX_VALUE)
					{
						in.close();
						throw new Exception();
					}
					
					boolean canReadFile = file.canRead();
					boolean canWriteFile = file.canWrite();
					if(canReadFile == false)
					{
						throw new IOException();
					}
					// A readable but unwritable file still opens, in view mode 2, with a dialog
					// telling the user it is read-only.
					if(canWriteFile == false)
					{
						setViewMode(2);
						showDialogForOpeningFileAsReadOnly();
					}
					
					// only the head of the file is read to detect the charset
					final int	nPeek = (int)( (file.length() > 9000L) ? 9000L : file.length() );
					byte[]		byBuffer = new byte[nPeek];
					
					int nCurPos 	= 0;
					int nReadLen	= 0;
					// A single read may return fewer bytes than asked, so reading loops until the
					// buffer is full or the stream ends (read returns -1).
					while(nCurPos < byBuffer.length)
					{
						nReadLen = in.read(byBuffer, nCurPos, byBuffer.length - nCurPos);
						if(nReadLen < 0)
							break;
						nCurPos += nReadLen;
					}
					// A short read means the file shrank or ended early; it is reported the same
					// way as an unreadable file rather than detecting the charset from a partial
					// buffer.
					if(nCurPos < byBuffer.length)
					{
						in.close();
						throw new IOException("Could not completely read file " + file.getName());
					}
					
					in.close();
					
					// When the file is opened from memory, none of the reading above runs and
					// strCharset stays null when passed to setReadInfo.
					nEncoding	= mTempPreferenceTextEncoding;
					strCharset	= getCharset(byBuffer, nEncoding);
				}
				
				m_EditText.setReadInfo(strFileName, strCharset);
				m_EditText.requestFocus();
				m_strFilePath	= strFileName;
				m_strFile		= file.getName();
				// The file is marked saved and unchanged only after a successful read; on any
				// exception the path, name and title keep their earlier values.
				m_bSaved		= true;
				m_EditText.setChanged(false);
				setTitleText();
			}
			catch(FileNotFoundException fe)
			{
				// m_strFile may still be null or hold the previous file's name here, since it is
				// only set after a successful read.
				String strMsg = String.format("%s%s", m_strFile, "cannot found.");
				
				Toast.makeText(TextEditorActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			catch(IOException ie)
			{
				String strMsg = String.format("%s%s", m_strFile, "cannot Read.");

				Toast.makeText(TextEditorActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			catch(Exception e)
			{
				String strMsg = String.format("%s%s", m_strFile, "cannot Read.");

				Toast.makeText(TextEditorActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			finally
			{
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public boolean isNewFile()
	{
		Intent intent     = getIntent();
		int nOpenType = intent.getIntExtra( "INTCMD", 0 );

		// INTCMD value 1 marks a new file; a missing extra defaults to 0, an existing file.
		if(nOpenType == 1)
			return true;
		else
			return false;
	}
	
	private void saveFile(String strFileName)
	{
		String str = "";
		try
		{
			File file = new File(strFileName);
			
			// For a file opened from memory the write-permission check is skipped. Otherwise an
			// existing file must be writable, or a new file's parent directory must be.
			if( !InterfaceManager.getInstance().isMemoryOpen() && 
					     ((file.exists() && !file.canWrite()) ||
					   	  (!file.exists() && !file.getParentFile().canWrite())) )
			{
				// A path starting with the default-path string gets the SD card specific
				// access-denied message.
				if(strFileName.indexOf(getString(R.string.te_dlgDefaultPath)) == 0)
					Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
				
				m_EditText.requestFocus();
				
				return;
			}
			
			// After-save type 3 skips writing the text and updating the path, name and saved
			// state.
			if(getAfterSave() != 3)
			{
				m_EditText.saveTextInfo(strFileName);
				m_strFilePath	= strFileName;
				m_strFile		= file.getName();
				m_bSaved		= true;
				m_EditText.setChanged(false);
				setTitleText();
			}
		}
		catch(Exception e)
		{		
			str = strFileName.toString();
			if(str.indexOf(getString(R.string.te_dlgDefaultPath)) == 0)
				Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
		}
		m_EditText.requestFocus();
		return;
	}
	
	public void setTitleText()
	{
		String strTitle = m_strFile;
		String displayTitle = "TextEditor";

		mPageInfoPage.setVisibility(View.VISIBLE);
		
		// The current block is shown 1-based; the total is raised to at least the current block,
		// so block index 4 of 3 reads "5/5".
		int curBlock = m_EditText.getCurBlock() + 1;
		int totalBlock = m_EditText.getBlockCount();
			if(curBlock > totalBlock)
			{
				totalBlock = curBlock;
			}

		mPageInfoCurrent.setText(new StringBuilder(String.valueOf(String.valueOf(curBlock))).append("/").toString());
		mPageInfoTotal.setText(String.valueOf(totalBlock));
		setScrollThumbTimer();
		
		// displayTitle always equals "TextEditor" at this point, so the file name is always shown
		// and may be null.
		if(displayTitle.equals("TextEditor"))
			displayTitle = strTitle;
		
		m_tvTitle.setText(displayTitle);
	}

	public int getShowMode()
	{
		return m_nShowMode;
	}

	public boolean isContentSearch()
	{
		return mIsContentSearch;
	}

	/**
	 * Popups are closed first so no popup stays over the bars this method hides or shows.
	 */
	public void setShowMode(int nShowMode)
	{
		if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing())
			m_EditText.dismissPopup();

		m_EditText.removePopupCallback();
		
		switch(nShowMode)
		{
		case 1:	// normal
		{
			if(m_menuPopup != null && m_menuPopup.isShowing())
				m_menuPopup.dismiss();

			// cursor only in edit view mode (0)
			if(getViewMode() == 0)
				m_EditText.setCursorVisible(true);
			else
				m_EditText.setCursorVisible(false);

			m_edtFindModeSearch.setText("");
			m_Findedt = "";

			// actionbar
			if(m_bLandActionBar == false && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				m_llActionBar.setVisibility(View.GONE);
				m_llFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
			}
			else
			{
				m_llActionBar.setVisibility(View.VISIBLE);
				m_llFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				
				m_tvTitle.setVisibility(View.VISIBLE);
				m_btnUndo.setVisibility(View.GONE);
				m_btnRedo.setVisibility(View.GONE);
// tts
				m_llTTS.setVisibility(View.GONE);
				m_llTTSbar.setVisibility(View.GONE);
				
				// m_nShowMode still holds the previous mode here, since it is only updated at the
				// end of the method.
				if(m_nShowMode == 2 || m_nShowMode == 3)
				{
					m_EditText.setSelection(m_EditText.getSelectEnd());
				}
				
				// undo and redo only when the text can be edited and has changed
				if(getViewMode() != 1 && getViewMode() != 2)
				{
					if(m_EditText.isChanged())
					{
						m_tvTitle.setVisibility(View.GONE);
						m_btnUndo.setVisibility(View.VISIBLE);
						m_btnRedo.setVisibility(View.VISIBLE);

// tts
						m_llTTS.setVisibility(View.GONE);
						m_llTTSbar.setVisibility(View.GONE);
					}
				}
			}
			break;
		}
		case 2:	// find
		{
			m_EditText.setCursorVisible(false);
			// actionbar
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.VISIBLE);
			m_llReplace.setVisibility(View.GONE);
			
// tts
			m_llTTS.setVisibility(View.GONE);
			m_llTTSbar.setVisibility(View.GONE);
			
			m_EditText.hideSoftKeyboard();

			if(m_Findedt != null)
				m_edtFindModeSearch.setText(m_Findedt);
			
			// Collapsing the selection to its end before find keeps the search from starting
			// inside a selected range.
			m_EditText.setSelection(m_EditText.getSelectEnd());
			m_edtFindModeSearch.requestFocus();
			m_EditText.showSoftKeyboard();
			break;
		}	
		case 3:	// find and replace
		{
			m_EditText.setCursorVisible(false);
			// actionbar
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.VISIBLE);

// tts
			m_llTTS.setVisibility(View.GONE);
			m_llTTSbar.setVisibility(View.GONE);
			m_EditText.hideSoftKeyboard();
			
			if(m_edtReplaceModeSearch != null)
				m_edtReplaceModeSearch.setText(m_edtFindModeSearch.getText());
			if(m_edtReplaceModeReplaceWord != null)
				m_edtReplaceModeReplaceWord.setText("");
			m_nReplaceCnt = 0;
			m_edtReplaceModeSearch.requestFocus();
			m_EditText.showSoftKeyboard();
			break;
		}
		case 4:	// tts
		{
			// 본문키패드 내림
			m_EditText.hideSoftKeyboard();
			m_EditText.setCursorVisible(false);
			// actionbar
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.GONE);
			m_llTTS.setVisibility(View.VISIBLE);
			m_llTTSbar.setVisibility(View.VISIBLE);
			// Focus moves to the TTS bar only when nothing has focus, so keyboard navigation keeps
			// working.
			if(getCurrentFocus() == null)
			{
				m_llTTS.requestFocus();
			}
			setTTSToolbarEnable(false);
			break;
		}
		default:
			break;
		}
		
		// The new mode is stored after the switch; unknown values still get stored even though no
		// view changes.
		m_nShowMode = nShowMode;
	}

	public void onCloseOpenLoadingProgress()
	{
		// A pending content search switches to find mode, fills in the search word and starts a
		// search once loading ends; the flag is cleared so it runs only once.
		if( mIsContentSearch )
		{
			setShowMode(2);
			m_edtFindModeSearch.setText(mContentSearchWord);
			mIsContentSearch = false;
			new FindProgress(0).start();
		}
	}

}
