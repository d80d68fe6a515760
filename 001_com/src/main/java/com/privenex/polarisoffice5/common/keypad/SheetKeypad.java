/*
 * Drives the sheet editor's input area. It switches the current EditText between a custom number
 * keypad, a custom text keypad and the platform soft keyboard. Selector buttons in the portrait
 * and landscape bars, or the drop-down popup, call changeKeypad, which hides the old keypad,
 * records the previous and current status and shows the new one through showKeypad. requestShow
 * and requestHide are the entry points used when an edit field gains or loses the input area. Keys
 * from the two custom layouts return through the listener callbacks and edit the EditText's text
 * and selection directly, with a background task repeating deletion while delete is held.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class SheetKeypad implements OnSheetKeypadActionListener
{
	private final static String LOG_TAG = "Keypad";
	/**
	 * Host activity, cast from the constructor argument; supplies orientation, action bar,
	 * function menu, formula edit fields and the landscape input layout.
	 */
	SheetEditorActivity mActivity = null;
	
	/**
	 * Set true on ACTION_DOWN and false on ACTION_UP by onKeyTouched, and also cleared by
	 * changeKeypad; DeleteAsyncTask keeps looping while it stays true.
	 */
	boolean isLongPressed;
	/**
	 * Target of every custom key and of the soft keyboard; while it is null, key clicks and
	 * selector clicks do nothing.
	 */
	EditText 				mEditText = null;
	InputMethodManager 		mImm;	
	
	/**
	 * Portrait and landscape selector bars; showKeypad makes exactly one of them visible, chosen
	 * from the activity orientation.
	 */
	RelativeLayout 			mInputLayout;
	RelativeLayout 			mInputLayout_land;
	
	/**
	 * Frame that holds at most one custom keypad layout; it is emptied on every show and when a
	 * custom keypad is hidden.
	 */
	FrameLayout mImeLayout;
	LinearLayout mContainer;
	LinearLayout mIconContainer;
	LinearLayout mIconContainer_land;
	/**
	 * Portrait buttons come from the passed container and the _land buttons from the landscape
	 * layout, looked up by the same ids.
	 */
	ImageButton mibKeypadNum;
	ImageButton mibKeypadText;
	ImageButton mibKeypadKeypad;
	ImageButton mibKeypadNum_land;
	ImageButton mibKeypadText_land;
	ImageButton mibKeypadKeypad_land;
	SheetKeypadNumberLayout mKeyNumberLayout;
	SheetKeypadTextLayout mKeyTextLayout;	
	
	/**
	 * Created on first use by showKeypadSelectPopup and reused afterwards.
	 */
	SheetKeypadPopupWindow mPopup;
	
	/**
	 * None means no keypad is active, Number and Text select the custom layouts, and Android
	 * selects the platform soft keyboard.
	 */
	public enum SheetKeypadStatus
	{
		eStatus_None,
		eStatus_Number,
		eStatus_Text,
		eStatus_Android,
	};
	
	/**
	 * Popup offering the same three choices as the selector bar; its clicks go to the outer
	 * changeKeypad.
	 */
	public class SheetKeypadPopupWindow extends PopupWindow
	{
		private Activity mActivity = null;
		private View mAnchor = null;
		/**
		 * Copy of the outer status taken just before showing; used only to highlight the current
		 * choice.
		 */
		private SheetKeypadStatus mStatus = SheetKeypadStatus.eStatus_None;
		
		ImageButton mibNum;
		ImageButton mibText;
		ImageButton mibKeypad;
		
		public SheetKeypadPopupWindow(Activity aActivity, View aAnchor)
		{
			super();
			this.mActivity = aActivity;
			this.mAnchor = aAnchor;
			this.onCreate();
			this.onCreateView();
		}
		
		/**
		 * Wrap-content sizing with focusable and outside-touchable set, so a touch outside the
		 * popup dismisses it.
		 */
		private void onCreate()
		{
			setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg));
			setFocusable(true);
			setTouchable(true);
			setOutsideTouchable(true);
		}
		
		private void onCreateView()
		{
			View popupView = ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.keypad_popup, null);
			mibNum = (ImageButton)popupView.findViewById(R.id.ibKeyPadNumber);
			mibText = (ImageButton)popupView.findViewById(R.id.ibKeyPadText);
			mibKeypad = (ImageButton)popupView.findViewById(R.id.ibKeyPadKeypad);
			
			mibNum.setOnClickListener(mClickListener);
			mibText.setOnClickListener(mClickListener);
			mibKeypad.setOnClickListener(mClickListener);
			setContentView(popupView);
		}

		public void setCurrentStatus(SheetKeypadStatus aStatus)
		{
			this.mStatus = aStatus;
		}

		/**
		 * All three highlights are cleared first, so only the button matching mStatus stays
		 * selected; None leaves all of them cleared.
		 */
		public void preShow()
		{			
			mibKeypad.setSelected(false);
			mibNum.setSelected(false);
			mibText.setSelected(false);
			
			switch(mStatus)
			{
				case eStatus_Android:
					mibKeypad.setSelected(true);
					break;
				case eStatus_Number:
					mibNum.setSelected(true);					
					break;
				case eStatus_Text:
					mibText.setSelected(true);
					break;
				case eStatus_None:					
				default:
					break;
			}
		}
		
		public void show()
		{
			preShow();
			// Drops down at the anchor's lower-left corner with no offset.
			showAsDropDown(mAnchor, 0, 0);
			update();
		}
		
		View.OnClickListener mClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismisses before switching so the popup is not left over the new keypad; any
				// view other than the three buttons throws IllegalStateException.
				if (SheetKeypadPopupWindow.this.isShowing())
				{
					SheetKeypadPopupWindow.this.dismiss();
				}
				bMenuSelected = true;
				
				SheetKeypadStatus aStatus = SheetKeypadStatus.eStatus_None;
				if (v.equals(mibNum))
				{
					aStatus = SheetKeypadStatus.eStatus_Number;
				} else if (v.equals(mibText))
				{
					aStatus = SheetKeypadStatus.eStatus_Text;
				} else if (v.equals(mibKeypad))
				{
					aStatus = SheetKeypadStatus.eStatus_Android;
				} else
				{
					throw new IllegalStateException("CurStatus is : " + mStatus + ", but not exist status call !");
				}
				changeKeypad(aStatus);
			}
		};		
	}
	
	/**
	 * Receives keypad-change, confirm and format events; may stay null, and every call site checks
	 * it.
	 */
	OnSheetKeypadListener 	mListener;
	/**
	 * Set true by either selector path; only read or reset through isMenuSelected and
	 * setMenuSelected.
	 */
	boolean bMenuSelected;
	
	/**
	 * Current and previously shown keypad; requestShow compares the two to decide whether a switch
	 * is needed.
	 */
	SheetKeypadStatus mStatus;
	SheetKeypadStatus mBeforeStatus;
	
	/**
	 * The activity must be a SheetEditorActivity (cast) and must contain inputLayout_land.
	 * onCreate has to run before the listener setup because it looks up the buttons. Both statuses
	 * start at None, so the first requestShow falls back to the soft keyboard.
	 */
	public SheetKeypad(Activity aActivity, LinearLayout aContainerLayout)
	{
		mActivity = (SheetEditorActivity)aActivity;
		mContainer = aContainerLayout;
		mImm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		onCreate();
		mibKeypadNum.setOnClickListener(mKeypadClickListener);
		mibKeypadText.setOnClickListener(mKeypadClickListener);
		mibKeypadKeypad.setOnClickListener(mKeypadClickListener);
		
		mibKeypadNum_land.setOnClickListener(mKeypadClickListener);
		mibKeypadText_land.setOnClickListener(mKeypadClickListener);
		mibKeypadKeypad_land.setOnClickListener(mKeypadClickListener);
		
		mKeyNumberLayout.setOnFunctionKeyClickListener(this);
		mKeyTextLayout.setOnFunctionKeyClickListener(this);
		
		mStatus = SheetKeypadStatus.eStatus_None;
		mBeforeStatus = SheetKeypadStatus.eStatus_None;
		
		// Created on the constructing thread; it posts the delayed keypad attach and the delayed
		// soft-keyboard show.
		m_oKeypadShowHandler = new Handler();
	}	


	
	/**
	 * Listener of the keypad selector buttons
	 */	
	View.OnClickListener mKeypadClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Without an edit target even the highlight is skipped. Otherwise all six buttons are
			// cleared and the clicked one is highlighted before changeKeypad re-highlights through
			// setSelection.
			if(mEditText != null)
			{
				clearSelection();
				v.setSelected(true);
				
				SheetKeypadStatus aStatus = SheetKeypadStatus.eStatus_None;
				bMenuSelected = true;
				if (v.equals(mibKeypadNum) || v.equals(mibKeypadNum_land))
				{
					aStatus = SheetKeypadStatus.eStatus_Number;
				} else if (v.equals(mibKeypadText) || v.equals(mibKeypadText_land))
				{
					aStatus = SheetKeypadStatus.eStatus_Text;
				} else if (v.equals(mibKeypadKeypad) || v.equals(mibKeypadKeypad_land))
				{
					aStatus = SheetKeypadStatus.eStatus_Android;
				} else
				{
					throw new IllegalStateException("CurStatus is : " + mStatus + ", but not exist status call !");
				}
				changeKeypad(aStatus);
			}
		}
	};

	/**
	 * Runs only when the memory-leak check flag is on. It drops view references and lets both
	 * custom layouts release theirs; methods that dereference the dropped fields must not be
	 * called afterwards.
	 */
	public void finalizeSheetKeypad()
	{
		if (!CMModelDefine.B.USE_CHECK_MEMORYLEAK())
			return;

		if( mInputLayout != null )
			mInputLayout = null;
		if( mImeLayout != null )
			mImeLayout = null;
		if( mIconContainer != null )
			mIconContainer = null;
		if( mInputLayout_land != null )
			mInputLayout_land = null;
		if( mIconContainer_land != null )
			mIconContainer_land = null;
		if( mibKeypadNum != null )
			mibKeypadNum = null;
		if( mibKeypadText != null )
			mibKeypadText = null;
		if( mKeyTextLayout != null )
		{
			mKeyTextLayout.finalizeSheetKeypadTextLayout();
			mKeyTextLayout = null;
		}
		if( mKeyNumberLayout != null )
		{
			mKeyNumberLayout.finalizeSheetKeypadNumberLayout();
			mKeyNumberLayout = null;
		}		
		if( m_oKeypadShowHandler != null )
			m_oKeypadShowHandler = null;
	}
	
	/**
	 * Portrait views are searched under the passed container and landscape views under the
	 * activity's inputLayout_land, using identical ids in both.
	 */
	private void onCreate()
	{
		mInputLayout = (RelativeLayout)mContainer.findViewById(R.id.inputLayout);
		mImeLayout = (FrameLayout)mContainer.findViewById(R.id.imeLayout);
		mIconContainer = (LinearLayout)mContainer.findViewById(R.id.llFuncIconContainer);
		mInputLayout_land = (RelativeLayout)mActivity.findViewById(R.id.inputLayout_land);
		mIconContainer_land = (LinearLayout)mInputLayout_land.findViewById(R.id.llFuncIconContainer);
		mibKeypadNum = (ImageButton)mContainer.findViewById(R.id.ibKeyPadNumber);
		mibKeypadText = (ImageButton)mContainer.findViewById(R.id.ibKeyPadText);
		mibKeypadKeypad = (ImageButton)mContainer.findViewById(R.id.ibKeyPadKeypad);
		mibKeypadNum_land = (ImageButton)mInputLayout_land.findViewById(R.id.ibKeyPadNumber);
		mibKeypadText_land = (ImageButton)mInputLayout_land.findViewById(R.id.ibKeyPadText);
		mibKeypadKeypad_land = (ImageButton)mInputLayout_land.findViewById(R.id.ibKeyPadKeypad);
		mKeyNumberLayout = new SheetKeypadNumberLayout(mActivity);
		mKeyTextLayout = new SheetKeypadTextLayout(mActivity);
		mKeyNumberLayout.setOnFunctionKeyClickListener(this);
		mKeyTextLayout.setOnFunctionKeyClickListener(this);
		
		mSoftInputResultReceiver = new SoftInputResultReceiver();
	}
		
	/**
	 * Records the transition without hiding anything; requestShow then hides the old keypad and
	 * shows the new one only if the two statuses differ. v must be an EditText.
	 */
	public void ChangeWithoutTextChanged(View v, SheetKeypadStatus aChangeStatus)
	{
		setKeypadBeforeStatus(getKeypadStatus());
		setKeypadStatus(aChangeStatus);
		requestShow((EditText)v);
	}
	
	/**
	 * Example: going from Number to Text empties the frame, sets before to Number and status to
	 * Text, then shows Text. Choosing the same status only re-shows it and leaves the
	 * before-status unchanged. The listener is told in both cases.
	 */
	public void changeKeypad(SheetKeypadStatus aChangeStatus)
	{
		if (mPopup != null && mPopup.isShowing())
		{
			mPopup.dismiss();
		}
		
		if(mStatus != aChangeStatus)
		{
			hideKeypad(mStatus);
			mBeforeStatus = mStatus;
			mStatus = aChangeStatus;
		}
		
		// Clearing the flag ends any running repeated-delete loop before the keypad changes.
		isLongPressed = false;
		showKeypad(mStatus);
		if (mListener != null)
		{
			mListener.OnKeypadChanged(mStatus);
		}
	}
	
	public void updateNumberKeypad(boolean unit, boolean percent) {
		mKeyNumberLayout.updateKeySelection(unit, percent);
	}
	
	public boolean isNumUnitSelected()
	{
		return mKeyNumberLayout.isUnitSelected();
	}
	
	public boolean isNumPercentSelected()
	{
		return mKeyNumberLayout.isPercentSelected();
	}
	
	/**
	 * Clears both orientations so a highlight does not survive a rotation.
	 */
	public void clearSelection()
	{
		mibKeypadNum.setSelected(false);
		mibKeypadText.setSelected(false);
		mibKeypadKeypad.setSelected(false);
		mibKeypadNum_land.setSelected(false);
		mibKeypadText_land.setSelected(false);
		mibKeypadKeypad_land.setSelected(false);
	}
	
	/**
	 * Highlights only the button in the bar for the current orientation; None or any other status
	 * highlights nothing.
	 */
	public void setSelection(SheetKeypadStatus aStatus)
	{
		ImageButton imgBtn = null;
		int nOrienTation = mActivity.getOrientation();
		
		switch(aStatus)
		{
			case eStatus_Number:
			{
				if(nOrienTation == Configuration.ORIENTATION_PORTRAIT)
					imgBtn = mibKeypadNum;
				else
					imgBtn = mibKeypadNum_land;
				break;
			}
			case eStatus_Text:
			{
				if(nOrienTation == Configuration.ORIENTATION_PORTRAIT)
					imgBtn = mibKeypadText;
				else
					imgBtn = mibKeypadText_land;
				break;
			}
			case eStatus_Android:
			{
				if(nOrienTation == Configuration.ORIENTATION_PORTRAIT)
					imgBtn = mibKeypadKeypad;
				else
					imgBtn = mibKeypadKeypad_land;
				break;
			}
			default:
				break;							
		}
		
		if(imgBtn != null)
			imgBtn.setSelected(true);
	}
	
	public void setVisibility(int aVisibility)
	{
		mContainer.setVisibility(aVisibility);
	}
	
	public void setOnSheetKeypadListener(OnSheetKeypadListener aListener)
	{
		mListener = aListener;
	}
	
	public void setEditText(EditText aEditText)
	{
		mEditText = aEditText;
		clearAllTasks();
	}
	
	/**
	 * Reflects only the container's visibility, not whether a keypad view or the soft keyboard is
	 * actually up.
	 */
	public boolean isShowing()
	{
		if(mContainer.getVisibility() == View.VISIBLE)
			return true;
		else
			return false; 
	}
	
	public void setKeypadBeforeStatus(SheetKeypadStatus aStatus)
	{
		mBeforeStatus = aStatus;
	}
	
	public void setKeypadStatus(SheetKeypadStatus aStatus)
	{
		mStatus = aStatus;
	}
	
	public SheetKeypadStatus getBeforeKeypadStatus()
	{
		return mBeforeStatus;
	}
	
	public SheetKeypadStatus getKeypadStatus()
	{
		return mStatus;
	}
	
	/**
	 * Example: after requestHide both statuses are None, so status becomes Android; it differs
	 * from None, hideKeypad(None) just returns false, and the soft keyboard is shown. When status
	 * equals before-status, nothing is shown.
	 */
	public void requestShow(EditText focusedEditText)
	{
		setEditText(focusedEditText);
		if(mStatus == SheetKeypadStatus.eStatus_None)
			mStatus = SheetKeypadStatus.eStatus_Android;
		if(mStatus != mBeforeStatus)
		{
			hideKeypad(mBeforeStatus);
			showKeypad(mStatus);
		}
	}
	
	/**
	 * The action bar, function menu and add-sheet button are restored only when the function popup
	 * is not showing.
	 */
	public void requestHide(EditText focusedEditText)
	{
		if(mInputLayout.getVisibility() == View.VISIBLE)
			mInputLayout.setVisibility(View.GONE);
		if(mInputLayout_land.getVisibility() == View.VISIBLE)
			mInputLayout_land.setVisibility(View.GONE);
		if(!mActivity.IsFunctionPopupShow())
		{
			mActivity.getMainActionBar().show();
			mActivity.functionMenuShow(false);
			
			if(mActivity.getSheetBar() != null 
					&& mActivity.getSheetBar().getAddSheetBtn() != null)
				mActivity.getSheetBar().getAddSheetBtn().setEnabled(true);
		}
		
		// Hiding happens before setEditText, so the soft keyboard is hidden using the previous
		// field's window token.
		hideKeypad(mStatus);
		if (mPopup != null && mPopup.isShowing())
		{
			mPopup.dismiss();
		}
		
		setEditText(focusedEditText);
		mBeforeStatus = SheetKeypadStatus.eStatus_None;
		mStatus = SheetKeypadStatus.eStatus_None;
		setVisibility(View.GONE);
	}
	
	/**
	 * Returns false for None without touching any view. Pending delayed callbacks are removed
	 * first, so a layout queued by an earlier show cannot be attached after this one. Note that
	 * the highlight follows mStatus while the branch follows aStatus.
	 */
	public boolean showKeypad(SheetKeypadStatus aStatus)
	{
		if(aStatus == SheetKeypadStatus.eStatus_None)
			return false;
		
		if(m_oKeypadShowHandler != null)
			m_oKeypadShowHandler.removeCallbacksAndMessages(null);
		
		if(mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			mInputLayout.setVisibility(View.VISIBLE);
			mInputLayout_land.setVisibility(View.GONE);
		}
		else
		{
			mInputLayout.setVisibility(View.GONE);
			mInputLayout_land.setVisibility(View.VISIBLE);
		}
		mActivity.getMainActionBar().hide();
		mActivity.functionMenuShow(true);		
		setVisibility(View.VISIBLE);
		
		clearSelection();
		setSelection(mStatus);
		// The old layout instances are detached here, before invalidate replaces them.
		if(mImeLayout.getChildCount() > 0)
			mImeLayout.removeAllViews();
		this.invalidate();
		switch(aStatus)
		{
			case eStatus_Number:
				if(m_oKeypadShowHandler != null)
				{
					// The 250 ms attach re-checks that the frame is still empty, so the frame
					// never ends up with two layouts.
					m_oKeypadShowHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if(mImeLayout.getChildCount() == 0)
							{
								mImeLayout.addView(mKeyNumberLayout);
							}
						}
					}, 250);
				}
				break;
			case eStatus_Text:
				if(m_oKeypadShowHandler != null)
				{
					m_oKeypadShowHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if(mImeLayout.getChildCount() == 0)
							{
								mImeLayout.addView(mKeyTextLayout);
							}
						}
					}, 250);
				}
				break;
			case eStatus_Android:
				// Focus is requested first because the soft keyboard is shown for the focused
				// field, 50 ms later.
				if(!mEditText.isFocused())
				{
					mEditText.requestFocus();
				}
				if(m_oKeypadShowHandler != null)
				{
					m_oKeypadShowHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mImm.showSoftInput( mEditText , 0);
						}
					}, 50 );
				}
				return true;
			default:
				return false;
		}
			return true;		
	}
		
	private Handler m_oKeypadShowHandler;
	
	/**
	 * Returns false for None, or for Android with no edit text, and true otherwise. Both custom
	 * statuses just empty the frame, since it only ever holds the current layout.
	 */
	public boolean hideKeypad(SheetKeypadStatus aStatus)
	{
		switch(aStatus)
		{
			case eStatus_Number:
			case eStatus_Text:
				if(mImeLayout.getChildCount() > 0)
					mImeLayout.removeAllViews();
				break;
			case eStatus_Android:
				if(mEditText != null)
					mImm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				else
					return false;
				break;
			default:
				return false;
		}
		
		return true;
	}
	
	/**
	 * Dismisses the popup and replaces both custom layouts with new instances wired to this
	 * listener, so layouts fetched before a show are not the ones attached after it.
	 */
	public void invalidate()
	{
		if (mPopup != null && mPopup.isShowing())
		{
			mPopup.dismiss();
		}
		
		if(mKeyNumberLayout != null)
		{
			mKeyNumberLayout = null;
			mKeyNumberLayout = new SheetKeypadNumberLayout(mActivity);
			mKeyNumberLayout.setOnFunctionKeyClickListener(this);
		}
		
		if(mKeyTextLayout != null)
		{
			mKeyTextLayout = null;
			mKeyTextLayout = new SheetKeypadTextLayout(mActivity);
			mKeyTextLayout.setOnFunctionKeyClickListener(this);
		}
	}
	
	/**
	 * Dispatches on item.mType: 0 inserts, 1 deletes one step, 3 toggles "+" or "&" on the text
	 * keypad, 4 toggles a leading minus, 5 confirms with a direction string, 6/7/9/10 go to the
	 * listener as format keys, and 11 ends function input. Other types, or a null edit text, are
	 * ignored.
	 */
	@Override
	public void OnKeyClick(KeypadItem item)
	{		
		if(mEditText != null)
		{
			switch( item.mType )
			{
				case 0: // input
				{					
					// While the main action bar is visible, both formula fields are cleared before
					// inserting.
					if(mActivity.getMainActionBar().isVisible())
					{
						mActivity.getFunctionEdit().setText("");
						mActivity.getInlineEdit().setText("");
					}					
					onClickInsertKey(item.mValue);
				}
					break;
				case 1: // delete
					onClickDeleteKey();
					break;
				case 3: // function toggle
				{
					String cmd = item.mValue;					
					if(cmd.equals("+") || cmd.equals("&"))
					{
						if(mKeyTextLayout != null)
						{
							mKeyTextLayout.toggle(cmd);
						}
					}
				}
				   break;
				case 4: // minus sign
				{
					// Example: "12" becomes "-12", and a second press turns it back into "12";
					// empty text is left alone.
					if(mEditText.getText().length() != 0)
					{
						boolean isMinus = false;
						if(mEditText.getText().charAt(0) == '-')
							isMinus = true;
						
						if(isMinus)
							mEditText.getText().delete(0, 1);
						else
							mEditText.getText().insert(0, "-");
					}
				}
					break;
				case 5: // confirm
					{
						String strDirection = item.mValue;
						mActivity.setFormulaSelectionEnabled(false);
						
						if(mListener != null)
							mListener.OnKeypadConfirm(strDirection);
					}
					break;
				case 6:
				case 7:
				case 9:
				case 10:
					if(mListener != null)
						mListener.OnKeypadFormat(item);
					break;
				case 11:
					mActivity.SheetKeypadFunctionDone();
					break;
						
				default:
					break;
			}
		}
	}
	
	/**
	 * doInBackground publishes progress every 70 ms while isLongPressed stays true.
	 * onProgressUpdate runs onClickDeleteKey on the UI thread, so every text change happens there.
	 */
	public class DeleteAsyncTask extends AsyncTask<Void, Void, String> {
		private static final int DELAY_TIME = 70;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			while (isLongPressed) {
				publishProgress();
				SystemClock.sleep(DELAY_TIME);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			onClickDeleteKey();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}	
	
	@Override
	public void OnKeyLongClick(KeypadItem item)
	{
		CMLog.d(LOG_TAG, "onKeyLongClick : type : "+item.mType+" , mValue = "+item.mValue );
		
		if(mEditText != null)
		{
			switch( item.mType )
			{
				// Starts only while the key is still pressed; any earlier task is cancelled and
				// dropped before the new one starts.
				case 1: // delete
					if ( isLongPressed ) 
					{
						if( mDelTask != null)
							clearAllTasks();
						mDelTask = new DeleteAsyncTask();
						mDelTask.execute();
					}

					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Affects the portrait selector buttons, the frame and the buttons of both custom layouts. The
	 * null checks let it run after finalizeSheetKeypad.
	 */
	public void setKeypadEnable(boolean bEnable)
	{
		if(mibKeypadNum != null)
			mibKeypadNum.setEnabled(bEnable);
		
		if(mibKeypadText != null)
			mibKeypadText.setEnabled(bEnable);
		
		if(mibKeypadKeypad != null)
			mibKeypadKeypad.setEnabled(bEnable);
		
		if(mImeLayout != null)
			mImeLayout.setEnabled(bEnable);
		
		if(mKeyNumberLayout != null)
			mKeyNumberLayout.setBtnEnable(bEnable);
		
		if(mKeyTextLayout != null)
			mKeyTextLayout.setBtnEnable(bEnable);
	}
	
	@Override
	public void onKeyTouched(KeypadItem item, int aAction)
	{
		// Any other action, such as a move, leaves the flag unchanged.
		if(aAction == MotionEvent.ACTION_UP)
		{
			isLongPressed = false;
		}
		else if(aAction == MotionEvent.ACTION_DOWN)
		{
			isLongPressed = true;
		}
	}
	
	/**
	 * Without focus, the insertion point is the end of the text; a selected range is removed
	 * before inserting. In function text mode without focus, a trailing ')' pulls the point one
	 * step left. For example, inserting "A1" into "SUM()" gives "SUM(A1)" with the cursor at 6.
	 */
	public void onClickInsertKey(String value)
	{
		if(mEditText != null)
		{
			String inputText = mEditText.getText().toString();
			int selectStart;
			if(mEditText.hasFocus())
				selectStart = mEditText.getSelectionStart();
			else
				selectStart = mEditText.length();			
		
			int selectEnd = mEditText.getSelectionEnd();
			
			if(selectEnd - selectStart > 0 )
			{
				inputText = SheetKeypadUtil.getSelectRemoveString(inputText
							   						, selectStart, selectEnd);	
			}
			else
			{
				if(mActivity.GetFunctionStatus() && mStatus == SheetKeypadStatus.eStatus_Text && !mEditText.hasFocus())
				{
					if(selectStart > 0 && mEditText.getText().charAt(selectStart - 1) == ')')
						selectStart--;
				}
				
			}
			
			String left = inputText.substring(0, selectStart);
			String right = inputText.substring(selectStart, inputText.length());
			String total = left + value + right;
	
			mEditText.requestFocus();
			
			mEditText.setText(total);
			// Once the text reaches 1024 characters, the cursor stays at the insertion start
			// instead of moving past the value.
			if(mEditText.getText().length() < 1024)
				mEditText.setSelection(selectStart + value.length());
			else
				mEditText.setSelection(selectStart);
		}
	}
	
	/**
	 * A selected range is removed and the cursor is placed at its start. Otherwise the character
	 * before the cursor is deleted. Empty text, or a cursor at 0, changes nothing.
	 */
	public void onClickDeleteKey()
	{
		if(mEditText != null)
		{
			if(mEditText.getText().length() != 0)
			{
				mEditText.requestFocus();				
				int selectStart = mEditText.getSelectionStart();
				int selectEnd = mEditText.getSelectionEnd();
				
				if(mEditText.getText().length() == 0 || selectStart != selectEnd)
				{
					String inputText = mEditText.getText().toString();
					if (selectEnd - selectStart > 0 )
					{
						inputText = SheetKeypadUtil.getSelectRemoveString(inputText, selectStart, selectEnd);
					}

					mEditText.setText(inputText);
					mEditText.setSelection(selectStart);
				}
				else
				{
					if(selectStart != 0)
						mEditText.getText().delete(selectStart-1, selectStart);
				}
			}
		}
	}
	
	DeleteAsyncTask mDelTask;
	
	/**
	 * Cancels a running delete task and drops the reference; called whenever the edit target
	 * changes and before a new long-press task starts.
	 */
	private void clearAllTasks()
	{
		if( mDelTask != null )
		{
            if(mDelTask.getStatus() == AsyncTask.Status.RUNNING)
            	mDelTask.cancel(true);
            mDelTask = null;
		}		
	}
	
	public boolean isMenuSelected()
	{
		return bMenuSelected;
	}
	
	public void setMenuSelected(boolean a_bSelected)
	{
		bMenuSelected = a_bSelected;
	}
	
	/**
	 * The receiver only logs the soft-input result codes; the empty handler makes results arrive
	 * on the looper of the thread that created it.
	 */
	SoftInputResultReceiver mSoftInputResultReceiver = null;	
	private Handler softInputHandler = new  Handler() {
		 @Override
		 public void handleMessage( Message msg ) {
		 }
    };
	
    public class SoftInputResultReceiver extends ResultReceiver
	{
		public SoftInputResultReceiver()
		{
			super(softInputHandler);
		}
		
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			super.onReceiveResult(resultCode, resultData);
			
			switch(resultCode)
			{
				case InputMethodManager.RESULT_SHOWN:
				{
					CMLog.d("devuser", "[SheetKeypad] InputMethodManager.RESULT_SHOWN" );
					break;
				}
				
				case InputMethodManager.RESULT_HIDDEN:
				{
					CMLog.d("devuser", "[SheetKeypad] InputMethodManager.RESULT_HIDDEN" );
					break;
				}
				
				case InputMethodManager.RESULT_UNCHANGED_SHOWN:
				{
					CMLog.d("devuser", "[SheetKeypad] InputMethodManager.RESULT_UNCHANGED_SHOWN" );
					break;
				}
				case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
				{
					CMLog.d("devuser", "[SheetKeypad] InputMethodManager.RESULT_UNCHANGED_HIDDEN" );
					break;
				}
			}
		}
	};

	/**
	 * Returns the current instances, which the next show replaces through invalidate.
	 */
	public LinearLayout getNumberKeypadLayout()
	{
		return mKeyNumberLayout;
	}
	
	public LinearLayout getFunctionKeypadLayout()
	{
		return mKeyTextLayout;
	}
	
	/**
	 * Picks the selector bar that matches the current orientation; any orientation other than
	 * portrait yields the landscape one.
	 */
	public RelativeLayout getInputSelectorLayout()
	{
		RelativeLayout aLayout = null;
		int nOrienTation = mActivity.getOrientation();
		if(nOrienTation == Configuration.ORIENTATION_PORTRAIT)
			aLayout = mInputLayout;
		else
			aLayout = mInputLayout_land;
		
		return aLayout;
	}
	
	/**
	 * Toggles the popup. It is built once with the first activity and anchor; later arguments are
	 * ignored.
	 */
	public void showKeypadSelectPopup(Activity aActivity, View aAnchor)
	{
		if (mPopup == null)
		{
			mPopup = new SheetKeypadPopupWindow(aActivity, aAnchor);
		}
		if (mPopup.isShowing())
		{
			mPopup.dismiss();
		} else
		{
			mPopup.setCurrentStatus(mStatus);
			mPopup.show();
		}
	}
}
