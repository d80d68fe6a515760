package com.privenex.polarisoffice5.text.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.porting.activity.PLActivity;
import java.io.File;
import java.util.ArrayList;

public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{
	private EditCtrl m_EditText;
	private ViewSwitcher mViewSwitcher;
	private String m_strFilePath;
	
	private EditText m_edtFindModeSearch;
	
	private LinearLayout m_llActionBar;

	private EditText m_edtReplaceModeReplaceWord;
	private EditText m_edtReplaceModeSearch;
	
	
	
	private Handler m_Handler;	
	private int m_nFindBlock;
	private int m_nFindBeginPos;
	private int m_webServicetype;
	private boolean	m_bFind_MachCase;
	private boolean	m_bFind_MachWholeWord;
	
	private int m_nReplaceCnt;
	
	protected int mInternalCmdType;
	private static ArrayList<String> m_currentOpenPathList = null;
	private Handler mNewOpenHandler;    //New Open 작업 중일경우 이 핸들러로 새로운 작업을 수행할 수 있도록 메세지를 보낸다.

	private class SaveProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int type = 0;
		
		/**
		 * The dialog is shown and saveFile() is called in the constructor, so the thread that
		 * creates this object does that work; only saveProcess runs in run().
		 */
		SaveProgress(int flag)
		{
			type = flag;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			// The thumbnail is inserted when the dialog closes, which is after the save and the
			// rest of the posted UI step.
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					
					TextEditorActivity.this.insertThumbnail();
				}
			});
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_saving));	

			pd.show();

			saveFile(m_strFilePath);	
			m_EditText.setLoadingProgress(true);
		}
		public void run()
		{
			
			// Runs on the worker thread, while the constructor ran on the calling thread: the
			// dialog is shown, saveFile() has been called and loading is flagged before this save
			// starts. Cases 0 and 2 share the same arguments; other getAfterSave() values skip
			// saveProcess but still run the UI step below.
			switch ( getAfterSave() )
			{
				case 0:
				case 2:
					m_EditText.saveProcess(m_strFilePath, true, false, false);
					break;
				case 1:
					m_EditText.saveProcess(m_strFilePath, true, true, false);
					break;
				case 3:
					m_EditText.saveProcess(m_strFilePath, true, false, true);	
					break;
			}
			// All view and dialog work is posted back through m_Handler, because this method runs
			// off the thread that created pd and the views.
			m_Handler.post(new Runnable(){
						public void run()
						{
							
							pd.dismiss();
							// Type 3 leaves the show mode unchanged; every other type switches to
							// mode 1 after saving.
							if(SaveProgress.this.type != 3)
								TextEditorActivity.this.setShowMode(1);
							m_EditText.setLoadingProgress(false);
							makeBackupFile();
							// finish() is followed by the remaining steps in this runnable, so the
							// new-open message and the size check still run for type 1.
							if ( SaveProgress.this.type == 1)
								finish();
							// A pending new-open request waits for the save to end and is started
							// here with message 1.
							if(mNewOpenHandler != null)
								mNewOpenHandler.sendEmptyMessage(1);
							if(!m_EditText.isNewFile() && TextEditorActivity.this.mInternalCmdType == 1){
								TextEditorActivity.this.mInternalCmdType = 0;
							}
							File f = new File(m_strFilePath);
							// 5*1024*1024 = 5,242,880 bytes. A saved file above that size forces
							// view mode 2 and the over-5MB state, which changeMode() then refuses
							// to leave.
							if(f.exists() && f.length() > 5*1024*1024)
							{
								setViewMode(2);
								setOver5mb(true);
								showOver5mbMsg();
							}
						}
				
					}
				);			
		}
		
	}

	private class BufferProgress extends Thread
	{
		private ProgressDialog pd = null;
		
		BufferProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));	

			pd.show();	
			m_EditText.setLoadingProgress(true);		
		}
		
		public void run()
		{
			m_EditText.loadBuffer();			
		
			m_Handler.post(new Runnable(){
				public void run()
				{
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
					
					
				}
			});			
		}
	}
	private class FindProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private int nMode;
		
		FindProgress(int mode)
		{
			nMode = mode;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_searching));	
			pd.show();
			m_EditText.setFlingFlag(false);
			m_EditText.loadBuffer();
			// Cancel only sets the stop flag; the search thread keeps going and still posts its
			// result.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										setFindStopflag(true);
									}
								});
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		
		public void run()
		{
			// Whole-word matching is turned off for the shared field, not just this search, when
			// the text has special words, so later searches inherit it.
			if(hasSpecialWord(m_edtFindModeSearch.getText().toString()))
				m_bFind_MachWholeWord = false;
			
			switch(nMode)
			{
				case 0:
					nOffset = findNextText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);		
					break;
				case 1:
					nOffset = findPreText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);		
					break;
				case 2:
					nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);					
					break;
			}
			// If the match lies in a block other than the current one, that block is loaded first;
			// the view step follows 500 ms later so it sees the loaded block.
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if ( m_EditText.getCurBlock() != m_nFindBlock )
					{
						m_EditText.loadBlock(m_nFindBlock, false);
						
					}
				}
			});				
			m_Handler.postDelayed(new Runnable(){
									public void run()
									{
										switch(nMode)
										{
										case 0:
											findNextViewProcess(m_edtFindModeSearch.getText().toString(), nOffset,true);
											
											break;
										case 1:
											findPrevViewProcess(m_edtFindModeSearch.getText().toString(), nOffset);
											break;
										case 2:
											findNextViewProcess(m_edtReplaceModeSearch.getText().toString(), nOffset, true);					
											break;
										}
										
																		
										pd.dismiss();			
										m_EditText.setLoadingProgress(false);
									}
									
							}, 500);		
			
		}
	}
	private class ReplaceProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int	nOffset = -1;
		
		ReplaceProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));	

			pd.show();	
				
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
			// The current match is replaced in the constructor, on the calling thread; run() only
			// looks for the next match.
			replaceText(m_edtReplaceModeSearch.getText().toString(), 
					m_edtReplaceModeReplaceWord.getText().toString(), 
					m_bFind_MachCase, m_bFind_MachWholeWord);	
			m_EditText.setLoadingProgress(true);		
		}
		public void run()
		{
			nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);		
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if ( m_EditText.getCurBlock() != m_nFindBlock )
					{
						// nOffset is block-relative. It is turned into a file offset, mapped back
						// to the block that holds it, then made relative to that block again.
						// Example: offset 10 in a block starting at 4000 gives file offset 4010.
						nOffset += m_EditText.getBlockOffsetInFile(m_nFindBlock);
						m_EditText.setCurBlock(m_nFindBlock);
						m_EditText.loadBuffer();
						int nBlock = m_EditText.getBlockIndexFromOffset(nOffset);
						if(nBlock != m_nFindBlock)
							m_nFindBlock = nBlock;
						nOffset = m_EditText.getBlockOffsetFromOffset(nOffset);
						m_EditText.loadBlock(m_nFindBlock, false);
					}
				}
			});				
			m_Handler.post(new Runnable()
			{
				public void run()
				{
				
					replaceViewProcess(m_edtReplaceModeSearch.getText().toString(), nOffset, false);
					pd.dismiss();			
					m_EditText.setLoadingProgress(false);
				}
			});	
						
		}
	}
	private class ReplaceAllProgress extends Thread
	{
		private ProgressDialog pd = null;
		
		ReplaceAllProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));	

			pd.show();	
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		public void run()
		{
			replaceAllText(m_edtReplaceModeSearch.getText().toString(), 
					m_edtReplaceModeReplaceWord.getText().toString(),m_bFind_MachCase, m_bFind_MachWholeWord);
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					// At 100 or more replacements the limit toast is shown and the view returns to
					// the last match; below 100 the view goes back to block 0.
					if(m_nReplaceCnt >= 100)
					{
						m_EditText.loadBlock(m_nFindBlock, false);
						m_EditText.setSelection(m_nFindBeginPos);
						Toast.makeText(TextEditorActivity.this, R.string.dm_replaceall_limit, Toast.LENGTH_SHORT).show();
					}
					else
					{
						m_EditText.loadBlock(0, false);
						// Zero replacements is reported as a failed search, not as a finished
						// replace.
						if ( m_nReplaceCnt == 0 )
						{
							Toast.makeText(TextEditorActivity.this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
						}
						else
						{
							String resultmsg = String.format(getResources().getString(R.string.te_replacementcompleted), m_nReplaceCnt);
							Toast.makeText(TextEditorActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
						}
					}
		
					
					pd.dismiss();			
					m_EditText.setLoadingProgress(false);
				}
			});	
						
		}
	}
	
	private class ScreenReceiver extends BroadcastReceiver
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        // Both actions are compared but nothing is acted on; the receiver has no effect.
	        if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
	            intent.getAction().equals(Intent.ACTION_SCREEN_ON);
	    }
 
	}

	public boolean checkStorageStatus(boolean bIsLoading)
	{
		boolean bResult;
		
		// Any m_webServicetype other than -1 skips the local storage check and reports enough
		// space.
		if(m_webServicetype != -1)
		{
			bResult = true;
		}
		else
		{
			bResult = FileUtils.isSufficientStorage(m_strFilePath);
			if (!bResult)
			{
				// While loading and while saving, different messages are shown for the same lack
				// of space.
				if(bIsLoading)
				{
					Toast toast = Toast.makeText(this,	getResources().getString(R.string.fm_err_insufficient_storage_acer), Toast.LENGTH_LONG);
					if (toast != null)
					{
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}
					
				}
				else
				{
					Toast toast = Toast.makeText(this,	getResources().getString(R.string.dm_storage_not_enough), Toast.LENGTH_LONG);
					if (toast != null)
					{
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}	
				}
			}		
			
		}
		
		
		
		
		return bResult;
	}

	public LinearLayout getTextEditorActionBar()
	{
		return m_llActionBar;
	}

	public static void removeOpenfileList(String strFilePath)
	{
		// Removes only the first matching path; a null list is left as it is.
		if(m_currentOpenPathList != null){
			int index = m_currentOpenPathList.indexOf(strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
	}
	
	public void changeMode()
	{
		// Files over 5 MB are locked in their view mode.
		if(isOver5mb()) return;

		// Modes other than 1 and 2 switch to mode 1 and show the previous view; modes 1 and 2 both
		// go back to mode 0.
		if(getViewMode() != 1 && getViewMode() != 2)
		{
			setViewMode(1);
			mViewSwitcher.setInAnimation(this, R.anim.actionbar_right_in);
			mViewSwitcher.setOutAnimation(this, R.anim.actionbar_right_out);
			mViewSwitcher.showPrevious();

		}
		else
		{
			setViewMode(0);
			mViewSwitcher.setInAnimation(this, R.anim.actionbar_left_in);
			mViewSwitcher.setOutAnimation(this, R.anim.actionbar_left_out);
			mViewSwitcher.showNext();
		}	
		showViewModeToast(getViewMode());
		// Listeners and title are reset after every switch because the shown view changes.
		setEventListener();
		setTitleText();
	}
	
	
	
	
	
}
