package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;

/*
 * This excerpt holds the middle section of the action bar class: focus handling,
 * switching between view and edit modes, icon updates, draw-mode lookup, and title handling.
 * Members it uses that are declared elsewhere in the class:
 *   public void showTitle(boolean title)
 *   public void changeUndoRedoLayout()
 *   public void updateMainActionBar()
 *   public boolean dismissMenuPopup()
 *   public void changeHeight()
 *   public boolean hideAllToolbar()
 *   public boolean hideAllToolbarDelay()
 *   protected void listenerClear()
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE,
		EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT,
		E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
		E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE {

	private EvInterface				mEvInterface;
	private EvBaseViewerActivity	mActivity;
	public EditPanelMain			mPanelEditMain;
	public UiPropertyEditFragment	mPanelEditMainPad;
	private LinearLayout			mActionBarView;			//< 액션바 뷰
	private ViewSwitcher			mSwitcher;				//< 에디터->보기모드 or 보기->에디터모드 변경시 Switcher
	private RadioGroup				mToolbar;
	private LinearLayout			mPenDrawToolbar;
	private LinearLayout			mToolbarFreeDraw;
	private ImageButton				mViewSave;				//< 보기모드 열려있는 파일 아이콘(상태)
	private TextView				mViewTitle;				//< 보기모드 파일명
	private LinearLayout			mViewRightLayout;		//< 보기모드 버튼 레이아웃
	private ImageButton				mViewDraw;				//< 보기모드 펜아이콘
	private ImageButton				mViewFind;				//< 보기모드 찾기버튼
	private ImageButton				mViewInsert;			//< 보기모드 도형아이콘
	private ImageButton				mViewProperty;			//< 보기모드 속성창 버튼
	private ImageButton				mViewMenu;				//< 보기모드 메뉴 버튼
	private ImageButton				mEditSave;				//< 에디터모드 열려있는 파일 아이콘(상태)
	private TextView				mEditTitle;				//< 에디터모드 파일명
	private LinearLayout			mEditRightLayout;		//< 에디터모드 버튼 레이아웃
	private ImageButton				mEditDraw;				//< 에디터모드 펜아이콘
	private ImageButton				mEditFind;				//< 에디터모드 찾기버튼
	private ImageButton				mEditInsert;			//< 에디터모드 도형아이콘
	private ImageButton				mEditProperty;			//< 에디터모드 속성창 버튼
	private ImageButton				mEditMenu;				//< 에디터모드 메뉴버튼
	private ImageButton				mPenDrawToolbarPen;
	private ImageButton				mPenDrawToolbarLasso;
	private ImageButton				mPenDrawToolbarErase;
	private ImageButton				mPenDrawToolbarEraseAll;
	private ImageButton				mPenDrawToolbarPanning;
	private ImageButton				mToolbarFreeDrawStickyNote;
	private ImageButton				mToolbarFreeDrawTextAnnot;
	private ImageButton				mToolbarFreeDrawShapeAnnot;
	private ImageButton				mToolbarFreeDrawFreeLineAnnot;
	private ImageButton				mToolbarFreeDrawLasso;
	private ImageButton				mToolbarFreeDrawPanning;
	private String					mTitle;					//< 액션바 title 값 복사

	private int						mOnEdit;
	public int						mFirstSet;				//< 최초 셋업 시 표시한 모드 (1: 편집, 0: 보기)
	private boolean					mRightFling;			//< true면 전환 시 오른쪽 애니메이션 사용
	private int						mDocType;				//< 문서 타입
	private int						mDocExtType;			//< 문서 확장자 타입
	private long					m_nEditStatus;
	private Toast					mToast;					//< 보기모드<->편집모드 토스트

	private ActionBarPopupMenu		mMenuPopup;
	private Handler					mShowPanelHandler;
	private Runnable				mShowPanelRunnable;
	private Handler					mActionbarFindHandler;
	private Runnable				mActionbarFindRunnable;

	private boolean		mFileNameShow;
	private boolean		mPassWordActivity;
	private boolean m_bBroadcastMode;
	
	public void setActionBarFocus( boolean focus )
	{		
		if( focus )
		{
			if( mViewMenu.isShown() )
			{				
				mEditMenu.clearFocus();			
				mViewMenu.setFocusable( true );
				mViewMenu.requestFocus();
				mViewMenu.requestFocusFromTouch();
			}
			else if( mEditMenu.isShown() )
			{
				mViewMenu.clearFocus();
				mEditMenu.setFocusable( true );
				mEditMenu.requestFocus();
				mEditMenu.requestFocusFromTouch();			
			}
			else if( m_bBroadcastMode == true )
			{
				mActivity.setBroadcastActionBarFocus();
			}
			
		}
	}
	/**
	 * @brief 보기모드와 편집모드 사이에서 액션바를 전환하는 함수
	 * @param bEditMode - true면 편집모드로, false면 보기모드로 전환
	 * @param bFirstSet - 첫번째 actionbar 셋업 여부, 이 경우 애니메이션 없이 설정한다
	 * @return 항상 true
	 */
	public boolean changeActionBarMode( final boolean bEditMode, boolean bFirstSet )
	{
		// 편집 중인 타입 1 문서는 전환하지 않는다
		if( getDocType() == 1 && !mActivity.IsViewerMode() && mOnEdit != 0 )
			return true;
		
		// Any non-zero draw mode means a pen, annotation or shape toolbar is open; the mode switch
		// is refused and only the toolbars are hidden after a delay, so a later call has to do the
		// actual switch.
		if( getDrawMode() != 0 )
		{
			hideAllToolbarDelay();
			return true;
		}
		
		// Broadcast mode, an encrypted document being opened for editing, and the
		// getCheckOriginalKeep case all leave the action bar in its current mode.
		if( m_bBroadcastMode || (mActivity.getIsEncryptDoc() && bEditMode) || mActivity.getCheckOriginalKeep())
			return true;

		if ( mDocExtType == 37
				|| mDocType == 5
				|| (mDocType == 6 && CMModelDefine.B.USE_HWP_EDIT_SUPPORT()==false) )
			return true;
		
		// Pads and phones keep different edit panels; while the one for this device is showing,
		// the mode stays as it is.
		if(MyApplication.getIsPad()) {
			if(mPanelEditMainPad != null && mPanelEditMainPad.isShown())
				return true;
		} else {
			if(mPanelEditMain != null && mPanelEditMain.isShown())
				return true;
		}
		
		if(mActivity.getDictionaryPanelMain() != null && mActivity.getDictionaryPanelMain().isShown())
			return true;

		// first setup임으로 애니메이션 따로 적용X
		if( bFirstSet )
		{
			// init일경우 최초 플래그 셋업
			if( bEditMode )
			{
				mFirstSet = 1;
				mRightFling = false;
			}
			else
			{
				mFirstSet = 0;
				mRightFling = true;
			}
			
			// Child 0 of the switcher is the view-mode bar and child 1 is the edit-mode bar; the
			// animated branch below depends on the same order.
			mSwitcher.setDisplayedChild( bEditMode?1:0 );

		}
		else
		{
			// 보기모드로 전환하면서 MultiSelection Mode인 경우 일단 Multi Selection Mode를 해제한다.
			if( !bEditMode && (mDocType == 1 || mDocType == 3 || mDocType == 2) )
			{
				// Multi-selection is cleared in the engine and in the gesture state together, so
				// the two never disagree once the viewer is shown.
				if( ( (EvBaseGestureProc)( mActivity.getScreenView().mGestureProc ) ).mIsMultiSelectionMode	)
				{
					mEvInterface.ISetMultiSelect( 0 );
					((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
				}
			}

			// The activity mode flag is set before the toolbars and menus are rebuilt, because
			// later steps such as updateActionBarIcon read IsViewerMode.
			mActivity.setViewerMode( !bEditMode );
			
			// ActionBar 가려져 있는 Toolbar들을 먼저 다 hide 시켜준다.
			hideAllToolbar();
			
			// PopUp이 있을 경우 해제한다.
			if( mMenuPopup != null && mMenuPopup.isShowing() == true )
				dismissMenuPopup();
			
			// 수정<->보기 모드 변경시 애니메이션적용 (플레그체크)
			boolean bCheck = false;
			//(수정모드->보기모드) or (보기모드->수정모드) 일 때
			if(mSwitcher.getDisplayedChild() == 0 && bEditMode == true)
				bCheck = true;
			else if(mSwitcher.getDisplayedChild() == 1 && bEditMode == false)
				bCheck = true;
			
			if( bCheck )
			{
				// 보기모드<->편집모드
				if( mRightFling == false )
				{
					mSwitcher.setInAnimation( mActivity, R.anim.actionbar_left_in );
					mSwitcher.setOutAnimation(mActivity, R.anim.actionbar_left_out);				
					if(bEditMode == true)
						mSwitcher.showNext();
					else
						mSwitcher.showPrevious();
				}
				else
				{
					mSwitcher.setInAnimation( mActivity, R.anim.actionbar_right_in );
					mSwitcher.setOutAnimation(mActivity, R.anim.actionbar_right_out);								
					if(bEditMode == true)
						mSwitcher.showNext();
					else
						mSwitcher.showPrevious();
				}
			}
			
			// 수정, 보기 모드에 따른 메뉴 변경
			if(bEditMode == true)
			{
				// Bits 1 and 2 of m_nEditStatus are tested; if either one is set, the undo/redo
				// layout is rebuilt for edit mode.
				if( (m_nEditStatus & 2L) == 2L || (m_nEditStatus & 1L) == 1L )
					changeUndoRedoLayout();
				
				if (mDocType == 2 || mDocType == 1 || mDocType == 3 || mDocType == 6) 
					mEditDraw.setVisibility(View.VISIBLE);
				else
					mEditDraw.setVisibility(View.GONE);

				mEditInsert.setVisibility(View.VISIBLE);
				mEditProperty.setVisibility(View.VISIBLE);
				mEditFind.setVisibility(View.GONE);
				mEditRightLayout.requestLayout();
			}
			else
			{
				// The cast to EvBaseEditorActivity assumes the activity is an editor whenever the
				// switch to view mode reaches this branch; any other viewer activity would throw
				// ClassCastException here.
				if( ( (EvBaseEditorActivity)mActivity ).mRulerView.isRulerMode() )
				{
					( ( EvBaseEditorActivity )mActivity ).mRulerView.hide();
					((EvBaseEditorActivity)mActivity).mRulerView.setRulerMode(false);
				}
				
				// Leaving edit mode always shows the file title again.
				showTitle( true );
				if (mDocType == 2 || mDocType == 1 || mDocType == 3 || mDocType == 6)
					mViewDraw.setVisibility(View.VISIBLE);
				else
					mViewDraw.setVisibility(View.GONE);
				mViewInsert.setVisibility(View.GONE);
				mViewProperty.setVisibility(View.GONE);
				mViewFind.setVisibility(View.VISIBLE);
				mViewRightLayout.requestLayout();
			}
			
			changeHeight();
			resetActionbarIcon();
			
			// 보기모드<->편집모드 전환 toast message
			if(mActivity.mAutoSaveTest != 4){
				
				// One Toast is created lazily and reused; only its visible text changes, so quick
				// switches replace the message instead of stacking new toasts.
				if( mToast == null )
				{
					mToast = new Toast( mActivity );
					View mToastView = mActivity.getLayoutInflater().inflate( R.layout.toast_edit_mode, null, false );
					mToast.setView( mToastView );
					mToast.setDuration( Toast.LENGTH_SHORT );
				}
				
				// The position is worked out in a posted runnable because the action bar size and
				// screen location are only valid after the layout pass that follows the switch.
				mActionBarView.post( new Runnable()
				{
					@Override
					public void run()
					{
						int[] anchor = new int[2];
						mActionBarView.getLocationOnScreen( anchor );
						int centerX = 0;
						
						if( bEditMode == true )
						{
							mToast.getView().findViewById( R.id.toast_view_text ).setVisibility( View.GONE );
							mToast.getView().findViewById( R.id.toast_edit_text ).setVisibility( View.VISIBLE );
							// measure(0, 0) is an UNSPECIFIED measure, so the width is the natural
							// text width. Example: action bar 1080 wide at x 0, text 300 wide,
							// gives x = 540 - 150 + 0 = 390.
							mToast.getView().findViewById( R.id.toast_edit_text ).measure( 0, 0 );
							centerX = mToast.getView().findViewById( R.id.toast_edit_text ).getMeasuredWidth() / 2;
						}
						else
						{
							mToast.getView().findViewById( R.id.toast_edit_text ).setVisibility( View.GONE );
							mToast.getView().findViewById( R.id.toast_view_text ).setVisibility( View.VISIBLE );
							mToast.getView().findViewById( R.id.toast_view_text ).measure( 0, 0 );
							centerX = mToast.getView().findViewById( R.id.toast_view_text ).getMeasuredWidth() / 2;
						}
						
						// 액션바 바로 아래 가운데에 토스트 표시
						int x = mActionBarView.getWidth() / 2 - centerX + anchor[0];
						// The toast's top edge sits just under the action bar: its height plus its
						// screen y.
						int y = mActionBarView.getHeight() + anchor[1];
						
						mToast.setGravity( Gravity.TOP|Gravity.LEFT, x, y );
						mToast.show();
					}
				});
			}
		}
		
		return true;
	}
	
	/**
	 * @brief 액션바 수정모드/보기모드 아이콘 선택 상태 초기화
	 */
	private void resetActionbarIcon()
	{
		//수정모드 아이템 초기화
		if( mEditSave != null )
			mEditSave.setSelected( false );
		
		if( mEditInsert != null )
			mEditInsert.setSelected( false );
		
		if( mEditDraw != null )
			mEditDraw.setSelected( false );
		
		if( mEditProperty != null )
			mEditProperty.setSelected( false );
		
		if( mEditMenu != null )
			mEditMenu.setSelected( false );
		
		
		//보기모드 아이템 초기화
		if( mViewSave != null )
			mViewSave.setSelected( false );

		if( mViewFind != null )
			mViewFind.setSelected( false );
		
		if( mViewInsert != null )
			mViewInsert.setSelected( false );
		
		if( mViewDraw != null )
			mViewDraw.setSelected( false );
		
		if( mViewMenu != null )
			mViewMenu.setSelected( false );
	}

	/**
	 * @brief 메뉴 팝업을 리턴하는 함수
	 * @param none
	 * @return ActionBarPopupMenu - 팝업메뉴클래스
	 */
	public ActionBarPopupMenu getPopupMenu()
	{
		return mMenuPopup;
	}
	
	/**
	 * @brief 패널 에디터를 리턴하는 함수
	 * @param none
	 * @return EditPanelMain - 패널 에디터 클래스
	 */
	public EditPanelMain getPanelMain()
	{
		return mPanelEditMain;
	}
	public UiPropertyEditFragment getPanelMainPad(){
		return mPanelEditMainPad;
	}
	
	/**
	 * Pending runnables are removed before their handlers are dropped, so none can run after
	 * teardown; the edit panel, popup, listeners and drawables are released after that.
	 */
	public void MainActionBarFinalize()
	{
		if ( mShowPanelHandler != null ){
			if ( mShowPanelRunnable != null ) {
				mShowPanelHandler.removeCallbacks(mShowPanelRunnable);
	 		}
			mShowPanelHandler = null;
		}
		if ( mShowPanelRunnable != null ) {
			mShowPanelRunnable = null;
		}
		if ( mActionbarFindHandler != null ){
			if ( mActionbarFindRunnable != null ) {
				mActionbarFindHandler.removeCallbacks( mActionbarFindRunnable );
	 		}
			mActionbarFindHandler = null;
		}
		if ( mActionbarFindRunnable != null ) {
			mActionbarFindRunnable = null;
		}
		if (mPanelEditMain != null){
			mPanelEditMain.finalizeEditPanelMain();
			mPanelEditMain = null;
		}
		if ( mMenuPopup != null ) {
			mMenuPopup.finalizeActionBarPopupMenu();
			mMenuPopup = null;
		}
	
		listenerClear();
		if (mActionBarView != null)
		{
			Utils.unbindDrawables(mActionBarView);
		}
		mEvInterface = null;
	}
	
	public int getDocExtType()
	{
		return mDocExtType;
	}
	
	public int getDocType() {
		// While mPassWordActivity is set, the doc type reads as 0, so checks such as the type 1
		// guard in changeActionBarMode do not fire.
		return mPassWordActivity ? 0 : mDocType;
	}
	
	/**
	 * Sets the file icon and the visible buttons for each document type; types with no case here
	 * keep their current icons.
	 */
	public void updateActionBarIcon()
	{
		switch (mDocType) {
		case 1: {
			if ( mDocExtType == 18 ) {
				mViewSave.setImageResource( R.drawable.title_ico_docx_more );
				mEditSave.setImageResource( R.drawable.title_ico_docx_more );
			}
			else {
				mViewSave.setImageResource( R.drawable.title_ico_doc_more );
				mEditSave.setImageResource( R.drawable.title_ico_doc_more );
			}

			if( mActivity.IsViewerMode() == true )
			{				
				mViewDraw.setVisibility( View.VISIBLE );
				mViewFind.setVisibility( View.VISIBLE );
				mViewInsert.setVisibility( View.GONE );
				mViewMenu.setVisibility( View.VISIBLE );
				mViewProperty.setVisibility( View.GONE );
			}
			else
			{
				mEditDraw.setVisibility( View.VISIBLE );
				mEditFind.setVisibility( View.GONE );		
				mEditInsert.setVisibility( View.VISIBLE );
				mEditMenu.setVisibility( View.VISIBLE );
				mEditProperty.setVisibility( View.VISIBLE );
			}
			break;
		}
		case 2: {
			if ( mDocExtType == 20 ) {
				mViewSave.setImageResource( R.drawable.title_ico_xlsx_more );
				mEditSave.setImageResource( R.drawable.title_ico_xlsx_more );
			}
			else {
				mViewSave.setImageResource( R.drawable.title_ico_xls_more );
				mEditSave.setImageResource( R.drawable.title_ico_xls_more );
			}

			if( mActivity.IsViewerMode() == true )
			{					
				mViewDraw.setVisibility( View.VISIBLE );
				mViewFind.setVisibility( View.VISIBLE );
				mViewInsert.setVisibility( View.GONE );
				mViewMenu.setVisibility( View.VISIBLE );
				mViewProperty.setVisibility( View.GONE );
			}
			else
			{
				mEditDraw.setVisibility( View.VISIBLE );
				mEditFind.setVisibility( View.GONE );
				mEditInsert.setVisibility( View.VISIBLE );
				mEditMenu.setVisibility( View.VISIBLE );
				mEditProperty.setVisibility( View.VISIBLE );
			}
			break;
		}
		case 3: {
			if ( mDocExtType == 19 ) {
				mViewSave.setImageResource( R.drawable.title_ico_pptx_more );
				mEditSave.setImageResource( R.drawable.title_ico_pptx_more );
			}
			else {
				mViewSave.setImageResource( R.drawable.title_ico_ppt_more );
				mEditSave.setImageResource( R.drawable.title_ico_ppt_more );
			}

			if( mActivity.IsViewerMode() == true )
			{
				mViewDraw.setVisibility( View.VISIBLE );
				mViewFind.setVisibility( View.VISIBLE );
				mViewInsert.setVisibility( View.GONE );
				mViewMenu.setVisibility( View.VISIBLE );
				mViewProperty.setVisibility( View.GONE );
			}
			else
			{
				mEditDraw.setVisibility( View.VISIBLE );
				mEditFind.setVisibility( View.GONE );
				mEditInsert.setVisibility( View.VISIBLE );
				mEditMenu.setVisibility( View.VISIBLE );
				mEditProperty.setVisibility( View.VISIBLE );
			}
			break;
		}
		// Type 5 has only a view-mode bar: the insert button becomes a sticky-note button that is
		// disabled in reflow text mode, and the property button becomes find.
		case 5: {
			mViewSave.setImageResource( R.drawable.title_ico_pdf_more );

			mViewDraw.setVisibility( View.GONE );
			mViewInsert.setImageDrawable( mActivity.getResources().getDrawable( R.drawable.title_ico_sticky ) );
			mViewInsert.setBackgroundDrawable( mActivity.getResources().getDrawable( R.drawable.cm_bg_pressed_draw_selector ) );
			if( mActivity.getReflowText() )
				mViewInsert.setEnabled(false);
			else
				mViewInsert.setEnabled(true);
			mViewProperty.setImageDrawable( mActivity.getResources().getDrawable( R.drawable.actionbar_find) );
			mViewProperty.setContentDescription( mActivity.getResources().getString( R.string.cm_action_bar_find ) );
			break;
		}
		case 6: {
			if( mActivity.IsViewerMode() == true )				
			{
				mViewSave.setImageResource( R.drawable.title_ico_hwp_more );
				mEditSave.setImageResource( R.drawable.title_ico_hwp_more );
				
				mViewDraw.setVisibility( View.GONE );
				mViewFind.setVisibility( View.VISIBLE );
				mViewInsert.setVisibility( View.GONE );
				mViewMenu.setVisibility( View.VISIBLE );
				mViewProperty.setVisibility( View.GONE );
			}
			else
			{	
				// Without HWP edit support the edit-mode icons are left as they were;
				// changeActionBarMode refuses edit mode for this type in that case.
				if (CMModelDefine.B.USE_HWP_EDIT_SUPPORT() == true)
				{
					mViewSave.setImageResource( R.drawable.title_ico_hwp_more );
					mEditSave.setImageResource( R.drawable.title_ico_hwp_more );	

					mEditDraw.setVisibility( View.VISIBLE );
					mEditFind.setVisibility( View.GONE );
					mEditInsert.setVisibility( View.VISIBLE );
					mEditMenu.setVisibility( View.VISIBLE );
					mEditProperty.setVisibility( View.VISIBLE );		
				}
			}				
			break;
		}
		// Type 16 turns the file icon into a plain image that cannot be clicked and hides the
		// menu.
		case 16: {
			mViewSave.setImageResource( R.drawable.title_ico_image );
			mViewSave.setEnabled(false);
			mViewSave.setClickable(false);
			mViewSave.setLongClickable( false );
			
			mViewMenu.setVisibility(View.GONE);
			break;
		}
		case 38: {
			mViewSave.setImageResource( R.drawable.ico_file_csv );

			mViewDraw.setVisibility( View.GONE );
			mViewFind.setVisibility( View.VISIBLE );
			mViewInsert.setVisibility( View.GONE );
			mViewMenu.setVisibility( View.VISIBLE );
			mViewProperty.setVisibility( View.GONE );
			break;
		}
		default: {
			break;
		}
		}

		mActionBarView.requestLayout();
	}
	
	/** BroadCast State 변경 시 ActionBar Visibility 설정 해주기 위함*/
	public void setBroadcastMode( boolean isBroadcast )
	{
		m_bBroadcastMode = isBroadcast;
		if( m_bBroadcastMode )
		{
			dismissMenuPopup();
			mActionBarView.setVisibility(View.GONE);	
		}
		else
		{
			mActionBarView.setVisibility(View.VISIBLE);		
		}
	}
	
	public boolean isBroadcastMode()
	{
		return m_bBroadcastMode;
	}	
	
	public void show()
	{
		if ( !m_bBroadcastMode )
		{
			// The file and menu buttons are re-enabled each time the bar is shown.
			mEditSave.setEnabled( true );
			mViewSave.setEnabled( true );
			mEditMenu.setEnabled( true );
			mViewMenu.setEnabled( true );
					
					changeHeight();
			mActionBarView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide()
	{
		dismissMenuPopup();
		mActionBarView.setVisibility(View.GONE);
	}
	
	public boolean isVisible()
	{
		return mActionBarView.getVisibility() == View.VISIBLE;
	}
	
	public boolean isEditMode()
	{
		return !mActivity.IsViewerMode();
	}
	
	public boolean isShowingToolBar()
	{
		if ( mPenDrawToolbar == null || mToolbarFreeDraw == null ){
			return false;
		} else {
			return mPenDrawToolbar.isShown() || 
					mToolbarFreeDraw.isShown();
		}
	}
	
	public int getToolBarHeight()
	{
		// Returns 0 unless a pen or annotation toolbar is showing; the pen toolbar height is used
		// for both.
		if ( mPenDrawToolbar == null || mToolbarFreeDraw == null || isShowingToolBar() == false )
			return 0;
		else
			return mPenDrawToolbar.getHeight();
	}
	
	/**
	 * @brief 현재 선택된 그리기 모드를 리턴하는 함수
	 * @return int - 0: 없음, 1~6: 툴바, 11~15: 펜 툴바, 21~26: 주석 툴바
	 */
	public int getDrawMode()
	{
		int drawMode = 0;
	
		// A visible toolbar with no known checked button still gives 0.
		if ( mToolbar != null && mToolbar.getVisibility() == View.VISIBLE ) {
			
			int id = mToolbar.getCheckedRadioButtonId();
			
			if( id ==  R.id.toolbar_draw_table ){
				drawMode = 2;
			} else if( id == R.id.actionbar_delete_table ) {
				drawMode = 3;
			} else if( id == R.id.toolbar_alignment ) {
				drawMode = 4;
			} else if( id == R.id.actionbar_lasso ) {
				drawMode = 5;
			} else if( id == R.id.edit_toolbar_freedraw_Panning ) {
				drawMode = 6;
			} else if( id == R.id.toolbar_draw_shape ) {
				drawMode = 1;
			}
			
		} else if ( mPenDrawToolbar != null && mPenDrawToolbar.getVisibility() == View.VISIBLE ) {
			
			if ( mPenDrawToolbarPen.isSelected() ){
				drawMode = 11;
			} else if ( mPenDrawToolbarLasso.isSelected() ){
				drawMode = 12;
			} else if ( mPenDrawToolbarErase.isSelected() ){
				drawMode = 13;
			} else if ( mPenDrawToolbarEraseAll.isSelected() ){
				drawMode = 14;
			} else if ( mPenDrawToolbarPanning.isSelected() ){
				drawMode = 15;
			}
				
		} else if ( mToolbarFreeDraw != null && mToolbarFreeDraw.getVisibility() == View.VISIBLE ) {
			
			 if ( mToolbarFreeDrawPanning.isSelected() ){
				drawMode = 26;
			} else if ( mToolbarFreeDrawStickyNote.isSelected() ){
				drawMode = 21;
			} else if ( mToolbarFreeDrawTextAnnot.isSelected() ){
				drawMode = 22;
			} else if ( mToolbarFreeDrawShapeAnnot.isSelected() ){
				drawMode = 23;
			} else if ( mToolbarFreeDrawFreeLineAnnot.isSelected() ){
				drawMode = 24;
			} else if ( mToolbarFreeDrawLasso.isSelected() ){
				drawMode = 25;
			}
		}
				
		return drawMode;
	}
	
	/**
	 * @brief 액션바 TextView Title값 셋팅
	 * @param filename - 셋팅할 텍스트
	 * @return none
	 */
	public void setTitle(String filename)
	{
		mViewTitle.setText(filename);
		mEditTitle.setText(filename);
		// mTitle keeps a copy of the last title set on both text views.
		mTitle = filename;
	}
	/**
	 * Shows the file name for 2 seconds, then clears mFileNameShow and refreshes the action bar.
	 * Every call posts its own runnable, so overlapping calls end the display at the first
	 * timeout.
	 */
	public void delayTitle(){
		showTitle( true );
		mFileNameShow = true;
		// 2초 후 파일명 표시를 끄고 액션바 갱신
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mFileNameShow = false;
				updateMainActionBar();
			}
		}, 2000L );
	}
}
