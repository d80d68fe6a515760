package com.privenex.office.baseframe;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class EvBaseViewerActivity extends BaseActivity
						implements	SdCardListener,
									EvListener.ViewerListener,
									EvGestureCallback,
									EvPrintHelper.OnPrintListener,
									EvGestureCallback.msg,
									E,
									E.EV_DOCTYPE,
									E.EV_VIEW_MODE,
									E.EV_ZOOM_TYPE,
									E.EV_VIEWMODE_TYPE,
									E.EV_PROTECT_INFO,
									E.EV_REPLACE_TYPE,
									E.EV_GUI_EVENT,
									E.EV_SEARCH_TYPE,
									E.EV_DOCEXTENSION_TYPE,
									EvBaseE.EV_TABLE_DRAW,
									E.EV_SHEET_FIND_REPLACE,
									E.EV_ERROR_CODE,
									EvBaseE.BaseActivityEventType,
									EvBaseE.PopupDialogEventType,
									E.EV_EVENT_SET_ERROR_VALUE,
									E.EV_RES_STRING_ID,
									EvBaseE.EV_ACTIONBAR_EVENT,
									E.EV_SCROLL_COMMAND_TYPE,
									E.EV_SCROLL_FACTOR_TYPE,
									E.EV_KEY_TYPE,
									E.EV_THUMBNAIL_OPTION_TYPE
{
	protected AlertDialog			mMsgPopup;

	// Find Bar Layout
	protected LinearLayout			mFindBar;
	private ImageButton				mFindPrevBtn;
	private ImageButton				mFindNextBtn;
	private ImageButton				mFindSetBtn;

	// Replace Bar Layout
	protected LinearLayout			mReplaceBar;
	private Button					mFindReplaceModeBtn;
	private EditText				mReplace_OrgTxt;

	private EditInputFilter     	m_oInputFilter;

	private int						mViewSearchMode;
	private PopupWindow				mPopup;

	private int						mbMatchCase;
	private int						mbMatchWhole;

	private EditText				mFindText;
	private DeleteImageButton		mFindDelete;

	public boolean					mIsContentSearch;

	protected EvBaseView			mView;
	public EvInterface				mEvInterface;			// Engine Interface 객체
	public int						mDocExtensionType;
	public int 						mDocType;		// 문서 타입(Docx, Ppt, Xlsx, HanWord)

	protected PenDrawOptionsView	mPenDrawOption;
	protected int					mFreeDrawMode;
	public boolean					mbInsertFreeformShapeReady;

	public MainActionBar			mMainActionBar;

	public boolean getIsOfficeFocused() { return isOfficeFocused; }
	private boolean					isOfficeFocused;

	protected boolean				mCheckOriginalKeep;

	// Folder Path
	private String					mPrintPath;
	protected String				mTempPath;
	private String					mBookMarkPath;
	public boolean getCheckOriginalKeep() { return mCheckOriginalKeep;}
	private String 					mFindReplaceText;

	public MainActionBar getMainActionBar() { return mMainActionBar; } ;

	protected DictionaryPanelMain 	m_DictionaryPanel;

	public DictionaryPanelMain getDictionaryPanelMain(){ return m_DictionaryPanel; }

	// Reflow text Origin Value
	private boolean mbReflowText;
	public boolean getReflowText() { return mbReflowText; }
	private void onReflowText()
	{
		// Toggles between the engine's print mode and web (reflow) mode; mbReflowText records
		// which mode was set last.
		if ( mbReflowText == true )
		{
			mbReflowText = false;

			mEvInterface.ISetPrintMode();
		}
		else
		{
			mbReflowText = true;

			mEvInterface.ISetWebMode();				//	Reflow Text chage
		}
	}

	public View getmView()
	{
		return mView;
	}

	public PenDrawOptionsView getPenDrawOption()
	{
		return mPenDrawOption;
	}

	public int	getFreeDrawMode()
	{
		return mFreeDrawMode;
	}

	public boolean isInsertFreeformShapeReady()
	{
		return mbInsertFreeformShapeReady;
	}
	public EditText getFindEditText()
	{
		return mFindText;
	}

	private String mRootPath;

	protected void OnPassWordActivity( boolean bReFail  )
	{
		Intent i = new Intent(this, PasswordActivity.class );
		i.putExtra("REFAIL", bReFail);

		// Request code 30 identifies the password result; REFAIL tells the password screen that an
		// earlier attempt failed.
		startActivityForResult(i, 30);
	}

	/**
	 * Swaps between the find and replace bars, carrying the last saved query over. Does nothing if
	 * neither bar is visible.
	 */
	public void changeFindReplaceMode() {
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
			initReplaceBar();
			ReplaceBarShow(true);
			if (mFindReplaceText != null) {
				mReplace_OrgTxt.setText(mFindReplaceText);
				mReplace_OrgTxt.setSelection(mReplace_OrgTxt.length());
			}
		} else if (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE) {
			InitFindBar();
			FindBarShow(true);
			if (mFindReplaceText != null) {
				mFindText.setText(mFindReplaceText);
				mFindText.setSelection(mFindText.length());
			}
		}
	}

	public int getMatchCase()  		{ return mbMatchCase;  }
	public int getMatchWhole() 		{ return mbMatchWhole; }
	public int getDocExtensionType()	{ return mDocExtensionType;}

	public void setMatchCase( int b)  	{ mbMatchCase  = b; }
	public void setMatchWhole( int b) 	{ mbMatchWhole = b; }

	public int getDocType(){
		return mDocType;
	}

	// Find/Replace Bar 텍스트 변화 리스너
	TextWatcher						findWatcher;
	// View 변화 리스너
	View.OnTouchListener			mTouchListener;
	PopupWindowDissmissListener 	mDismissListener;
	View.OnClickListener			mClickListener;
	View.OnKeyListener				mFindKeyListener;

	public final Handler messageHandler;

	public void InitFindBar() {
		mFindBar = (LinearLayout) findViewById(R.id.find_bar);

		mFindSetBtn = (ImageButton) findViewById(R.id.find_match_button);
		mFindSetBtn.setOnClickListener(mClickListener);
		mFindSetBtn.setOnKeyListener(mFindKeyListener);
		mFindSetBtn.setLongClickable(true);
		mFindSetBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindSetBtn, R.string.find_match_button);
				return true;
			}
		});

		mFindPrevBtn = (ImageButton) findViewById(R.id.find_prev_button);
		mFindPrevBtn.setOnClickListener(mClickListener);
		// The arrows start disabled and not focusable. They are re-enabled elsewhere once there is
		// text to search.
		mFindPrevBtn.setEnabled(false);
		mFindPrevBtn.setFocusable(false);
		mFindPrevBtn.setOnKeyListener(mFindKeyListener);
		mFindPrevBtn.setLongClickable(true);
		mFindPrevBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindPrevBtn, R.string.cm_action_bar_prev_find);
				return true;
			}
		});

		mFindNextBtn = (ImageButton) findViewById(R.id.find_next_button);
		mFindNextBtn.setOnClickListener(mClickListener);
		mFindNextBtn.setEnabled(false);
		mFindNextBtn.setFocusable(false);
		mFindNextBtn.setOnKeyListener(mFindKeyListener);
		mFindNextBtn.setLongClickable(true);
		mFindNextBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindNextBtn, R.string.cm_action_bar_next_find);
				return true;
			}
		});

		mFindText = (EditText) findViewById(R.id.find_edit);
		mFindText.addTextChangedListener(findWatcher);
		mFindText.setOnKeyListener(mFindKeyListener);
		mFindText.setHint(R.string.dm_replacedlg_find_text);

		m_oInputFilter = new EditInputFilter(getApplicationContext());
		// Limits the find query to 40 characters.
		m_oInputFilter.setMaxLength(40); // 40 length
		mFindText.setFilters(m_oInputFilter.getFilters());
		mFindDelete = (DeleteImageButton) findViewById(R.id.find_delete_button);
		mFindDelete.init(mFindText);

		mFindText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown())
					m_DictionaryPanel.hidePanel();
				// Returns false so the touch still reaches the EditText after the dictionary panel
				// is hidden.
				return false;
			}
		});
	}

	private boolean mbStartFindText;
	public boolean isFindStarted() { return mbStartFindText; };
	private Handler mHandler;
	private TimerTask mForeTimer;
	private boolean mBackground;

	public void FindBarShow(boolean bShow) {
		if (bShow == true) {
			// Resets the started flag each time the bar opens, so isFindStarted reports false
			// until a new search begins.
			mbStartFindText = false;

			mEvInterface.IClearFrameSet();
			OnFindDialog();

			// Closes the option popup and the replace bar before showing the find bar, so only one
			// bar is visible at a time.
			dismissPopupWindow();
			ReplaceBarClose();

			mFindBar.setVisibility(View.VISIBLE);
			mView.setActionMode(1);		// find mode

			// PPTMainActivity에서 예외 처리
			if( mDocType == 3 && this instanceof PPTMainActivity )
				((PPTMainActivity) this).resetSlideManageButtonEnable();

			// mEvInterface is checked for null here, although IClearFrameSet above already
			// dereferenced it.
			if (mEvInterface != null)
				mEvInterface.ISetFindModeChange(1);

			boolean isFindTextFocused = mFindText != null && mFindText.isFocused();
			if (mFindText != null && !isFindTextFocused)
			{
				mFindText.requestFocus();
			}

			// Content search opens the bar without raising the soft keyboard.
			if( !mIsContentSearch )
				FindbarSoftInputManager();
		} else {
			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
				mFindBar.setVisibility(View.GONE);
			}

			mView.setActionMode(0);		// view mode
			// Find mode가 아닐 때는 Keyboard를 가려야 함.

			hideSoftInputInFindMode();
			if( mDocType == 3 && this instanceof PPTMainActivity )
				((PPTMainActivity) this).resetSlideManageButtonEnable();
		}
		setShowSearchBar(bShow);
	}

	public boolean FindBarClose()
	{
		dismissPopupWindow();
		// Closes dialog id 10 even when the find bar is already hidden; true is returned only if
		// the bar was actually visible and got closed.
		removeDialog(10);

		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
		{
			FindBarShow(false);

			mEvInterface.ISearchStop();
			mViewSearchMode = 1; // set default search mode
			// Saves the query before clearing the field, so changeFindReplaceMode can put it back
			// into whichever bar opens next.
			mFindReplaceText = mFindText.getText().toString();
			mFindText.setText("");

			// The IME is shown again only when the editor reports a caret and the activity is not
			// in viewer mode.
			int ViewerMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
			if (ViewerMode == 1 && IsViewerMode() == false)
				ShowIme();

			return true;
		}
		return false;
	}

	public void FindText(int bPrev)
	{
		dismissPopupWindow();
		String strFind = mFindText.getText().toString();
		// Searches only in search mode 1 or 255; FindBarClose resets the mode to 1.
		if (strFind != null && (mViewSearchMode == 1 || mViewSearchMode == 255)) {

			// sheet documents use the sheet find API
			if(getDocExtensionType() == 5
					||getDocExtensionType() == 20
					||getDocExtensionType() == 38)
			{
				// Sheet search packs its options into bit flags: 8 searches backwards, 2 matches
				// case, 4 matches whole. For example, a backward, case-sensitive search gives 8|2
				// = 10.
				int nFlag = 0;
				if(bPrev == 1)
					nFlag |= 8;
				if(mbMatchCase == 1)
					nFlag |= 2;
				if(mbMatchWhole == 1)
					nFlag |= 4;

				mEvInterface.ISheetFindReplace(strFind,null,nFlag);

			}
			else
			{
				mEvInterface.ISearchStart(strFind, mbMatchWhole, mbMatchCase,bPrev, 1);
			}

			// Both arrows stay unclickable while a search is running, so a second request cannot
			// start before the current one ends.
			mFindPrevBtn.setClickable(false);
			mFindNextBtn.setClickable(false);
		}
	}

	/**
	 * Returns true only when the option popup existed. The message popup is dismissed as well but
	 * does not affect the result.
	 */
	public boolean dismissPopupWindow() {
		boolean mbAlivePopup = false;

		if (mMsgPopup != null) // Message Popup
			mMsgPopup.dismiss();

		if (mPopup != null) {
			mPopup.dismiss();
			// Clearing the reference marks the popup as gone for later dismissPopupWindow calls.
			mPopup = null;
			System.gc();

			mbAlivePopup = true;
		}
		return mbAlivePopup; 
	}

	public float dipToPx(float dipValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				getResources().getDisplayMetrics());
	}

	public void SearchSetPopupWindow( int parentID )
	{
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Option 구성하는 List를 구성 하기 위한 Adapter & Data.
		final ArrayList<MultiListItem> SrcListItem = new ArrayList<MultiListItem>();

		MultiListItem itemCase = null;
		MultiListItem itemWhole = null;

		itemCase = new MultiListItem(	7, getResources().getText(R.string.dm_searchdlg_matchcase).toString(),
										null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		itemCase.setRightBtnState(mbMatchCase);

		// Doc types 2 and 38 show "whole cell" instead of "whole word". Both labels write to the
		// same mbMatchWhole flag.
		if ( mDocType != 2 && mDocType != 38 )
		{
			itemWhole = new MultiListItem(	7, getResources().getText(R.string.dm_searchdlg_wholeword).toString(), 
											null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}
		else // Excel (cell match)
		{
			itemWhole = new MultiListItem(	7, getResources().getText(R.string.dm_searchdlg_wholecell).toString(), null, 
											R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}

		itemWhole.setRightBtnState(mbMatchWhole);

		SrcListItem.add( itemCase);
		SrcListItem.add( itemWhole );

		final MultiAdapter adapter = new MultiAdapter( this, SrcListItem, messageHandler );

		View popupView = inflater.inflate(R.layout.search_case_window, null);
		popupView.setOnTouchListener(mTouchListener);

		// Extension type 6 gets a shorter popup (87.5 dp instead of 134.5 dp) with no find/replace
		// mode button, leaving only the two option rows.
		if (6 == mEvInterface.getDocFileExtentionType(mView.mFilePath))
		{
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(87.5f));
			mFindReplaceModeBtn = (Button) popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.GONE);

			mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		}
		else
		{
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(134.5f));

			// Footer 증가
			mFindReplaceModeBtn = (Button) popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.VISIBLE);
			mFindReplaceModeBtn.setOnClickListener( mClickListener );

			// Xls 파일은 Lock 상태에서 Find/Replace가 되면 안된다.
			if ( mMainActionBar != null && mMainActionBar.getDocType() == 2 && mMainActionBar.IsSheetProtect()) {
				mFindReplaceModeBtn.setEnabled(false);
				mFindReplaceModeBtn.setFocusable(false);
			}

			// View Mode에서는 Replace Menu가 없다.
			if ( IsViewerMode() )
			{
				mFindReplaceModeBtn.setVisibility(View.GONE);
				// Removing the mode button in viewer mode shrinks the popup by the button's 47 dp:
				// 134.5 - 47 = 87.5 dp, the same height as the type 6 layout.
				mPopup.setHeight(mPopup.getHeight() - (int)dipToPx(47));
			}

			// 일반적인 백그라운드를 적용하고 리스트의 글씨를 처리한다.
			if ( mFindBar != null && mFindBar.getVisibility() == View.VISIBLE ) {
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_replace_mode);
			}

			if ( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE )
			{
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_find_mode);
			}
		}

		// Adapter List Settings.
		ListView listView = (ListView) popupView.findViewById(R.id.ListSearchOption);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				int bChecked = 0;
				// Row 0 is always match case and row 1 is always match whole, because the list is
				// built in that order above.
				if ( ( (MultiListItem) SrcListItem.get(arg2)).getRightBtnState() == 1 ) {
					((MultiListItem) SrcListItem.get(arg2)).setRightBtnState( 0 );
					bChecked = 0;
				}
				else {
					((MultiListItem) SrcListItem.get(arg2)).setRightBtnState( 1 );
					bChecked = 1;
				}

				if ( bChecked == 1 ) {
					if (arg2 == 0)
						mbMatchCase = 1;
					else
						mbMatchWhole = 1;
				} else {
					if (arg2 == 0)
						mbMatchCase = 0;
					else
						mbMatchWhole = 0;
				}

				// Posts the refresh to run after the current click handling ends, rather than
				// changing the adapter from inside its own callback.
				arg1.post(new Runnable() {
					@Override
					public void run() {

						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Move and hover-move events are consumed so the short option list does not scroll
				// or drag. Taps still pass through to the item click.
				boolean mbConsumed = false;
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_HOVER_MOVE:
					mbConsumed = true;
					break;
				}
				return mbConsumed;
			}
		});

		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(mDismissListener);

		ImageButton searchOptionButton = (ImageButton) this.findViewById(parentID);
		searchOptionButton.setSelected(true);
		// 팝업이 dismiss될 때 버튼의 selected 상태를 해제하기 위해 호출 버튼을 넘긴다.
		mDismissListener.setCallerButton(searchOptionButton);
		mPopup.showAsDropDown(findViewById(parentID), 0, 0);
		// update() is called after show so the height change above takes effect.
		mPopup.update();
	}

	protected void makeRootDir() {
		// Skips creating the root directory when no root path is configured, which leaves
		// mRootPath null.
		if (CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0)
			mRootPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this);
	}

	protected void makeOfficeDir() {

		// All paths are nulled first, so a failed creation leaves null rather than a path from an
		// earlier call.
		mPrintPath = null;
		mBookMarkPath = null;
		mTempPath = null;
		mRootPath = null;

		makeRootDir();
		// Temp
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this);
		// Bookmark
		mBookMarkPath = FileUtils.createCustomPath("", "polarisBookmark", CMDefine.OfficeDefaultPath.BOOKMARK_PATH, this);
		// Print
		mPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_PRINT_PATH, "polarisPrint", CMDefine.OfficeDefaultPath.PRINT_PATH, this);
	}

	// 템플릿/CSV 확장자이면 원본 유지 플래그를 설정
	private void checkOrigianlKeep(String mFilePath) {
		// Takes the extension from the last '.', including the dot, and lowercases it. A path
		// without a '.' gives index -1, and substring then throws.
		int nIndex = mFilePath.lastIndexOf('.');
		String strExt = mFilePath.substring(nIndex).toLowerCase();

		if (0 == strExt.compareTo(".dot") || 0 == strExt.compareTo(".dotx") || 0 == strExt.compareTo(".pot") || 0 == strExt.compareTo(".potx")
			|| 0 == strExt.compareTo(".xlt") || 0 == strExt.compareTo(".xltx") || 0 == strExt.compareTo(".csv"))
		{
			// The flag is only ever set here, never cleared, so it stays true once a template or
			// CSV extension is seen.
			mCheckOriginalKeep = true;
		}
	}

	// 최상위 태스크를 주기적으로 확인하여 Office의 pause/resume을 알린다.
	private void checkForeground() {
		// Creates and schedules the task only once; the null check keeps repeated calls from
		// starting more timers. The task checks the top task every 1000 ms, starting 500 ms after
		// scheduling.
		if (mForeTimer == null) {
			mForeTimer = new TimerTask() {
				@Override
				public void run() {
					ActivityManager activityManager = (ActivityManager) EvBaseViewerActivity.this.getSystemService(ACTIVITY_SERVICE);
					// Only the single topmost task is requested, so info.get(0) is the current
					// foreground task.
					List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
					ComponentName topActivity = info.get(0).topActivity;
					String packageName = topActivity.getPackageName();

					// mBackground makes each transition fire once. onOfficeResume is sent only
					// when coming back from the background, and onOfficePause only on the first
					// tick after another package takes the top.
					if (packageName.equals(getPackageName())) {
						if (mBackground) {
							// The timer runs on its own thread, so the SDK callbacks are posted to
							// mHandler instead of being called directly.
							mHandler.post(new Runnable() {
									@Override
									public void run() {
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
									}
							});
							mBackground = false;
						}
					} else {
						if (mBackground == false) {
							mHandler.post(new Runnable() {
									@Override
									public void run() {
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
									}
							});
							mBackground = true;
						}
					}
				}
			};
			Timer timer = new Timer();
			timer.schedule(mForeTimer, 500, 1000);
		}
	}
}
