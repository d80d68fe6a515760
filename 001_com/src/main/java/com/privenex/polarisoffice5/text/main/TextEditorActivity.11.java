package com.privenex.polarisoffice5.text.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.porting.activity.PLActivity;

/*
 * Keyboard handling for the action bar and the find/replace bars, and
 * undo/redo run on a worker thread behind a progress dialog.
 */
public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener,
		SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag,
		EvBaseE.PopupDialogEventType {

	
	// Control
	private EditCtrl				m_EditText;
	private ImageView				m_btnFormatIcon;
	private ImageView				m_btnUndo;
	private ImageView				m_btnRedo;
	private ImageView				m_btnFind;
	private ImageView				m_btnProperties;
	private ImageView				m_btnMenu;
	
	// View Component
	private EditText                m_edtFindModeSearch;	
	private EditText                m_edtReplaceModeSearch;
	private EditText                m_edtReplaceModeReplaceWord;
	
	private ImageView				m_btnFindOption;
	private ImageView				m_btnFindPrevFind;
	private ImageView				m_btnFindNextFind;
	private ImageView				m_btnReplaceOption;
	private ImageView				m_btnReplaceNextFind;
	private ImageView				m_btnReplace;
	private ImageView				m_btnReplaceAll;
	
	private Handler					m_Handler;
	
	private boolean					m_bFind_MachCase;
	private boolean					m_bFind_MachWholeWord;
	
	/**
	 * Shows a dialog that can't be cancelled and marks the editor as loading, then runs one undo
	 * or redo off the main thread. The dialog is dismissed and loading cleared only in the posted
	 * step, so the constructor must run on the UI thread.
	 */
	private class UndoRedoProgress extends Thread 
	{
		private ProgressDialog pd = null;
		private boolean undo;
		
		private int pos;
		private int startPos;
						
		UndoRedoProgress (boolean bUndo)
		{
			undo = bUndo;
			// The dialog is shown in the constructor, before start(), so it is up before the
			// worker touches the text.
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			
			if(undo)
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_undo));			
			else
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_redo));	
			
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		@Override
		public void run()
		{				
			// The caret end is read before the undo or redo runs, so the view step gets both the
			// old end and the new position.
			startPos = m_EditText.getSelectEnd();
			
			if (undo)
				pos = m_EditText.undo();
			else
				pos = m_EditText.redo();
			
			// Results go back through m_Handler so the view and the dialog are touched only from
			// the thread that runs that handler.
			m_Handler.post(new Runnable() {				
				@Override
				public void run() {
					// A position of -1 means nothing was undone or redone, so the view is left
					// where it is.
					if(pos != -1)
						m_EditText.undoRedoViewProcess(startPos, pos);
					
					// The buttons are refreshed before the dialog closes, so a later Ctrl+Z or
					// Ctrl+Y sees the new enabled state.
					undoredoStateChange();					
					pd.dismiss();					
					m_EditText.setLoadingProgress(false);
				}
			});			
		}
	}
	
	private class TextEditorKeyController
	{
		private KeyEventable mKeyEventable;
		private CheckBox mCbMatchCase;
		private CheckBox mCbMatchWhole;
		private final int LEGACY_KEY_CTRL = 2;
		private final int METAKEY_CTRL_ON = 4096;

		public TextEditorKeyController()
		{
			m_btnFormatIcon.setOnKeyListener(onKeyListener);
			m_btnUndo.setOnKeyListener(onKeyListener);
			m_btnRedo.setOnKeyListener(onKeyListener);
			m_btnFind.setOnKeyListener(onKeyListener);
			m_btnProperties.setOnKeyListener(onKeyListener);
			m_btnMenu.setOnKeyListener(onKeyListener);
			m_btnFindOption.setOnKeyListener(onKeyListener);
			m_edtFindModeSearch.setOnKeyListener(onKeyListener);
			m_btnFindNextFind.setOnKeyListener(onKeyListener);
			m_btnReplaceOption.setOnKeyListener(onKeyListener);
			m_btnReplaceNextFind.setOnKeyListener(onKeyListener);
			m_edtReplaceModeSearch.setOnKeyListener(onKeyListener);
			m_btnReplace.setOnKeyListener(onKeyListener);
			m_edtReplaceModeReplaceWord.setOnKeyListener(onKeyListener);
			m_btnReplaceAll.setOnKeyListener(onKeyListener);
		}
				
		/**
		 * Moves keyboard focus between the action-bar buttons and the editor. The editor's cursor
		 * and focus are always the opposite of the buttons' focusability.
		 */
		public void setActionBarFocus(boolean a_isFocus)
		{
			m_btnFind.setFocusable(a_isFocus);
			m_btnProperties.setFocusable(a_isFocus);
			m_btnMenu.setFocusable(a_isFocus);
			m_btnFindOption.setFocusable(a_isFocus);
			m_btnFindPrevFind.setFocusable(a_isFocus);
			m_btnFindNextFind.setFocusable(a_isFocus);
			m_btnUndo.setFocusable(a_isFocus);
			m_btnRedo.setFocusable(a_isFocus);
			m_btnFormatIcon.setFocusable(a_isFocus);
			
			if(a_isFocus == true)
			{
				m_EditText.setCursorVisible(false);
				m_EditText.setFocusable(false);
			}
			
			else
			{
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
			}
		}
		
		public boolean isActionBarFocused()
		{
			return (m_btnFind.isFocused()				|| 
					m_btnProperties.isFocused()			|| 
					m_btnMenu.isFocused()				|| 
					m_btnFindOption.isFocused()			|| 
					m_btnFindPrevFind.isFocused()		|| 
					m_btnFindNextFind.isFocused()		||
					m_btnUndo.isFocused()				|| 
					m_btnRedo.isFocused()				||
					m_btnFormatIcon.isFocused()
					);
		}
		
		/**
		 * Routes ACTION_DOWN and ACTION_UP to separate handlers. Other actions, such as
		 * ACTION_MULTIPLE, are never consumed.
		 */
		private View.OnKeyListener onKeyListener = new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event)
			{
				boolean result = false;
				
				if (a_event.getAction() == KeyEvent.ACTION_DOWN)
				{
					result = onKeyDown(a_view, a_keyCode, a_event);
				} 
				else if (a_event.getAction() == KeyEvent.ACTION_UP)
				{
					result = onKeyUp(a_view, a_keyCode, a_event);
				}

				return result;
			}
			
			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent)
			{
				boolean isSuccess			= false;
				boolean isCtrl				= false;

				// Ctrl is read from the raw meta-state mask METAKEY_CTRL_ON (4096) rather than a
				// named constant.
				if( ( a_keyEvent.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON )
				{
					isCtrl = true;
				}

				// The handler object is picked from the view id on every key event. If the id
				// matches no branch, the previous handler stays in place, and it is null until a
				// match is seen.
				setKeyEventOwner(a_view);
				
				switch( a_keyCode )
				{
					case KeyEvent.KEYCODE_DPAD_CENTER :
					case KeyEvent.KEYCODE_ENTER : 
					{
						isSuccess = mKeyEventable.onKeyCode(a_keyCode, a_keyEvent.getAction());
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_LEFT :   
					{
						isSuccess = mKeyEventable.onKeyLeft();
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_RIGHT :   
					{
						isSuccess = mKeyEventable.onKeyRight();
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_UP :
					{
						isSuccess = mKeyEventable.onKeyUp();
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_DOWN :  
					{
						// With Ctrl held or from device 0 the action bar only loses focus
						if(isCtrl || a_keyEvent.getDeviceId() == 0)
						{
							setActionBarFocus(false);
							return true;
						}
						else if(isActionBarFocused())
						{
							setActionBarFocus(false);
							m_EditText.requestFocus();
							return true;
						}
						
						isSuccess = mKeyEventable.onKeyDown();
						break;
					}
					
					// Key code 2 is taken as Ctrl only below API 14. At API 14 and above, Alt does
					// the same job.
					case LEGACY_KEY_CTRL :
					{
						if (Build.VERSION.SDK_INT < 14)
						{
							setActionBarFocus(false);
						}
						
						break;
					}
					
					case KeyEvent.KEYCODE_ALT_LEFT : 
					case KeyEvent.KEYCODE_ALT_RIGHT : 
					{
						if(Build.VERSION.SDK_INT >= 14)
						{
							setActionBarFocus(false);
						}
						
						break;
					}
				}

				return isSuccess;
			}
		};

		private void setKeyEventOwner(View a_view)
		{
			int viewId = a_view.getId();
			
			if (viewId == R.id.btnUndo)													mKeyEventable = new UndoKeyEvent();
			else if (viewId == R.id.btnRedo)											mKeyEventable = new RedoKeyEvent();
			else if (viewId == R.id.btnFind)											mKeyEventable = new FindKeyEvent();
			else if (viewId == R.id.btnProperties
					|| viewId == R.id.btnMenu
					|| viewId == R.id.tvFormatIcon)										mKeyEventable = new KeyEventable();
			else if (viewId == R.id.btnFindOption)										mKeyEventable = new FindOptionKeyEvent();
			else if (viewId == R.id.edtFind)											mKeyEventable = new FindEditKeyEvent();
			else if (viewId == R.id.btnFindNextFind)									mKeyEventable = new FindNextKeyEvent();
			else if (viewId == R.id.btnReplaceOption)									mKeyEventable = new ReplaceOptionKeyEvent();
			else if (viewId == R.id.edtReplaceFind)										mKeyEventable = new ReplaceFindEditKeyEvent();
			else if (viewId == R.id.btnReplaceNextFind)									mKeyEventable = new ReplaceNextKeyEventable();
			else if (viewId == R.id.btnReplace)											mKeyEventable = new ReplaceKeyEventable();
			else if (viewId == R.id.edtReplace)											mKeyEventable = new ReplaceEditKeyEvent();
			else if (viewId == R.id.btnReplaceAll)										mKeyEventable = new ReplaceAllKeyEventable();
			
			else if (viewId == R.id.llMatchCase)										mKeyEventable = new MatchCaseKeyEvent();
			else if (viewId == R.id.llMatchWholeWord)									mKeyEventable = new MatchWholeKeyEvent();
		}

		/**
		 * Shortcuts are run on key up, so a held key fires once. Apart from Enter and centre,
		 * every shortcut returns false, and the event still goes on to the view.
		 */
		private boolean onKeyUp(View a_view, int a_keyCode, KeyEvent a_event)
		{
			boolean isSuccess	= false;
			boolean isCtrl		= false;
			boolean isShift		= false;

			if( ( a_event.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON )
			{
				isCtrl = true;
			}
			
			if( ( a_event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON )
			{
				isShift = true;
			}
			
			setKeyEventOwner(a_view);
			
			switch(a_keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_CENTER :
				case KeyEvent.KEYCODE_ENTER :
				{
					isSuccess = mKeyEventable.onKeyCode(a_keyCode, a_event.getAction());
					break;
				}					
				
				case KeyEvent.KEYCODE_A:
				{
					if(isCtrl == true && m_EditText.isSelectAllSupport() == true)
					{
						// Selects the whole text, from 0 to its length. With empty text this is
						// the range 0 to 0.
						m_EditText.setSelection(0, m_EditText.getText().length());
					}
					
					break;
				}

				case KeyEvent.KEYCODE_C:
				{
					if(isCtrl == true && m_EditText.isTextSelection() == true)
					{
						m_EditText.onCopy();
					}
					
					break;
				}  

				case KeyEvent.KEYCODE_V:
				{
					if(isCtrl == true)
					{
						m_EditText.doPaste();
					}
					
					break;
				}   
				
				case KeyEvent.KEYCODE_X:
				{
					if(isCtrl == true && m_EditText.isTextSelection() == true)
					{
						m_EditText.onCut();
					}
					
					break;
				}  
				
				// Undo and redo are started only while their button is enabled, so the button
				// state also gates the shortcut.
				case KeyEvent.KEYCODE_Y:
				{
					if(isCtrl == true && m_btnRedo.isEnabled() == true)
					{
						new UndoRedoProgress(false).start();
					}
					
					break;
				}  
				
				case KeyEvent.KEYCODE_Z:
				{
					if(isCtrl == true && m_btnUndo.isEnabled() == true)
					{
						new UndoRedoProgress(true).start();
					}
					
					break;
				}

				case KeyEvent.KEYCODE_COMMA:
				{
					// Either Ctrl or Shift with comma zooms out, and the same with period zooms
					// in.
					if(isCtrl == true || isShift == true)
					{
						m_EditText.scaleEvent(false);							
					}
					break;
				}
				case KeyEvent.KEYCODE_PERIOD:
				{
					if(isCtrl == true || isShift == true)
					{
						m_EditText.scaleEvent(true);
					}
					break;
				}
				
				case KeyEvent.KEYCODE_F1 :  
				{
					onHelp();
					break;
				}
				
				
				case KeyEvent.KEYCODE_F10 :  
				{
					m_EditText.showToastPopup(0, 0);
					
					break;
				}					
				
				case KeyEvent.KEYCODE_F12 :  
				{
					showSaveActivity(1);
					
					break;
				}					
				
				case KeyEvent.KEYCODE_P :  
				{
					if(isCtrl == true)
					{
						onPrint();
					}
				    break;
				}
				
				// Saving is skipped when there are no changes.
				case KeyEvent.KEYCODE_S :  
				{
					if(isCtrl == true && m_EditText.isChanged() == true)
					{
						onSave(null);
					}
					
					break;
				}

				case KeyEvent.KEYCODE_F :  
				{
					if(isCtrl == true)
					{
						// find mode
						setShowMode(2);
					}
					
					break;
				}
					
				case KeyEvent.KEYCODE_H:  
				{
					if(isCtrl == true)
					{
						// replace mode
						setShowMode(3);
					}
					
					break;
				}
			}
			return isSuccess;
		}
		
		/**
		 * Default focus moves. Left and right are not consumed, so focus moves on as usual, while
		 * up and down are consumed and focus stays put. Subclasses override these to stop focus at
		 * the ends of each bar or to send it past disabled buttons.
		 */
		private class KeyEventable
		{
			protected boolean onKeyLeft()
			{
				return false;
			}
			
			protected boolean onKeyRight()
			{
				return false;
			}
			
			protected boolean onKeyDown()
			{
				return true;
			}
			
			protected boolean onKeyUp()
			{
				return true;
			}
			
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return false;
			}
		}
		
		private class UndoKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				boolean isComsumed = false;
				
				// When redo is disabled, focus jumps over it to the find button.
				if(m_btnRedo.isEnabled() == false)
				{
					m_btnFind.requestFocus();
					isComsumed = true;
				}
				
				return isComsumed;
			}
		}
		
		private class RedoKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				// Left is blocked when undo is disabled, so focus can't land on a disabled button.
				return (m_btnUndo.isEnabled() == false);
			}
		}
		
		private class FindKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				// undo redo button enable되지 않음.
				if(m_btnRedo.isEnabled() == false && m_btnUndo.isEnabled() == false)
				{
					m_btnFormatIcon.requestFocus();						
				}
				else if(m_btnRedo.isEnabled())
				{
					return false;
				}
				else if(m_btnUndo.isEnabled())
				{
					m_btnUndo.requestFocus();
				}
				
				return true;
			}
		}
		
		private class FindOptionKeyEvent extends KeyEventable
		{
			public FindOptionKeyEvent()
			{
				super();
			}
		}
		
		private class FindEditKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				boolean isComsumed = false;
				
				// Right is consumed when the previous button is disabled. Focus then goes to next
				// if that is enabled, and otherwise stays in the field.
				if(m_btnFindPrevFind.isEnabled() == false)
				{
					if(m_btnFindNextFind.isEnabled())
					{
						m_btnFindNextFind.requestFocus();
						isComsumed = true;
					}
					else
					{
						isComsumed = true;
					}
				}
				
				return isComsumed;
			}
			
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return true;
			}
		}
		
		private class FindNextKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				return true;
			}
		}
		
		private class ReplaceOptionKeyEvent extends KeyEventable
		{
			public ReplaceOptionKeyEvent()
			{
				super();
			}
			
			@Override
			protected boolean onKeyDown()
			{
				return (m_btnReplace.isEnabled() == false);
			}
		}
		
		private class ReplaceFindEditKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return true;
			}
			
			@Override
			protected boolean onKeyRight()
			{
				return (m_btnReplaceNextFind.isEnabled() == false);
			}
			
			@Override
			protected boolean onKeyDown()
			{
				return false;
			}
		}
		
		private class ReplaceNextKeyEventable extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				return true;
			}
			
			@Override
			protected boolean onKeyDown()
			{
				return (m_btnReplaceAll.isEnabled() == false);
			}
		}
		
		private class ReplaceKeyEventable extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				return true;
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}
		}
		
		private class ReplaceEditKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return true;
			}
			
			@Override
			protected boolean onKeyLeft()
			{
				return (m_btnReplace.isEnabled() == false);
			}
			
			@Override
			protected boolean onKeyRight()
			{
				return (m_btnReplaceAll.isEnabled() == false);
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}
		}
		
		private class ReplaceAllKeyEventable extends KeyEventable
		{	
			@Override
			protected boolean onKeyRight()
			{
				return true;
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}
		}
		
		private class MatchCaseKeyEvent extends KeyEventable
		{	
			@Override
			protected boolean onKeyDown()
			{
				return false;
			}

			/**
			 * Toggles the box itself and plays a click on key up, then lets the event go on. Key
			 * down is consumed. m_bFind_MachCase stores the value from before the toggle.
			 */
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{					
				boolean isCompsumed = true;
				
				if(a_event == KeyEvent.ACTION_UP)
				{
					if (mCbMatchCase.isChecked() == true)
					{
						m_bFind_MachCase = mCbMatchCase.isChecked();
						mCbMatchCase.setChecked(false);
					}
					else
					{
						m_bFind_MachCase = mCbMatchCase.isChecked();
						mCbMatchCase.setChecked(true);
					}
					
					AudioManager mgr = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
					mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);

					isCompsumed = false;  
				}
				
				return isCompsumed;
			}
		}

		private class MatchWholeKeyEvent extends KeyEventable
		{	
			@Override
			protected boolean onKeyDown()
			{
				// Down is consumed only in view modes 1 and 2.
				return (getViewMode() == 1 || getViewMode() == 2);
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}

			/**
			 * Works the same way as the match-case toggle. m_bFind_MachWholeWord keeps the state
			 * from before the toggle.
			 */
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{					
				boolean isCompsumed = true;
				
				if(a_event == KeyEvent.ACTION_UP)
				{
					if (mCbMatchWhole.isChecked() == true)
					{
						m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
						mCbMatchWhole.setChecked(false);
					}
					else
					{
						m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
						mCbMatchWhole.setChecked(true);									
					}
					
					AudioManager mgr = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
					mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
					
					isCompsumed = false;  
				}
				
				return isCompsumed;
			}
		}
	}

	
}
