package com.privenex.office.actionbar;
import android.content.res.Configuration;
import android.widget.ImageButton;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Action bar controller for the viewer and editor screens: it fills the popover menu per document
 * type and mode, and keeps the undo/redo buttons and title in step with the engine's edit status.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE{

	private EvBaseViewerActivity mActivity;
	private EV.BWP_OP_INFO mBWPInfo;
	private int mOnEdit;
	private ImageButton mViewUndo;
	private ImageButton mViewRedo;
	private ImageButton mEditUndo;
	private ImageButton mEditRedo;
	private int mDocType;
	private int mDocExtType;
	private long m_nEditStatus;
	private boolean mStopUndoRedoCheck;
	private boolean mFileNameShow;
	private ActionBarPopupMenu mMenuPopup;
	private SheetAlignmentPopupWindow mPopup;
	private int mOldUndoDataForHeaderFooter;
	private int mOldRedoDataForHeaderFooter;
	private boolean mbShowHeaderFooterEditTitle;
	private EvInterface mEvInterface;

	/**
	 * Builds the main popover list from the document type and from whether the screen is in edit
	 * mode. The order of addMenu calls is the order the items appear in.
	 */
	private void setPopoverItemMenu() {

		IUserConfig userConfig= InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
		// The meeting item goes first and is added only when both meeting support and the user
		// config allow creating a meeting.
		if(isMeetingSupport() && userConfig.bCreateMeeting) {
			mMenuPopup.addMenu(294, R.drawable.actionbar_ico_create_n, false, checkPopoverItemEnable(294));
		}
		if(isEditMode())									// edit mode
		{
			switch(mDocType)
			{
				case 1:	// words  - view mode 변경/검색&변경/페이지 레이아웃/보기 설정/음성으로 읽기 / 속성 / 도움말
					if(!userConfig.bReadOnly) {
						mMenuPopup.addMenu(280, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(280));
					}
					mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
					mMenuPopup.addMenu(9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));
					mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					// Knox모드 에서는 TTS관련 기능 지원하지 않음
					if(!Utils.isKnoxMode(mActivity.getApplicationContext())) {
						mMenuPopup.addMenu(7, R.drawable.menu_icon_tts, false, checkPopoverItemEnable(7));
					}
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				
				case 2: 	// cell  - view mode 변경/검색&변경/필터/범위/시트 보호/시트 고정/재계산 / 속성 / 도움말
					if(!userConfig.bReadOnly) {
						mMenuPopup.addMenu(280, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(280));
					}
					mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
					mMenuPopup.addMenu(38, R.drawable.menu_icon_filter, false, checkPopoverItemEnable(38));
					mMenuPopup.addMenu(37, R.drawable.menu_icon_range, false, checkPopoverItemEnable(37));
					mMenuPopup.addMenu(34, R.drawable.menu_icon_protectworksheet, false, checkPopoverItemEnable(34));
					mMenuPopup.addMenu(35, R.drawable.menu_icon_freeze, false, true);
					mMenuPopup.addMenu(36, R.drawable.menu_icon_recalculation, false, checkPopoverItemEnable(36));
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				
				case 3: 	// show  - view mode 변경/ 슬라이드 노트/검색과 변경/화면 전환/보기 설정/슬라이드 매니저/속성/도움말
					if(!userConfig.bReadOnly) {
						mMenuPopup.addMenu(280, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(280));
					}
					
					mMenuPopup.addMenu(48, R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(48));
					mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
					mMenuPopup.addMenu(114, R.drawable.menu_icon_screentransition, false, checkPopoverItemEnable(114));
					mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					mMenuPopup.addMenu(40, R.drawable.menu_icon_slidemanager, false, checkPopoverItemEnable(40));
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 5: 	// pdf  - 싱글페이지 모드/이어보기모드/주석 표시/ 주석 목록/ 재정렬/ 문서요약/ 속성/도움말
					// Casting to PDFViewerActivity assumes that document type 5 is always hosted
					// by that activity. The same holds for the cast in the view-mode branch below.
					if (((PDFViewerActivity)mActivity).getPageMode() == 0) {
						mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, true, checkPopoverItemEnable(150));
					} else {
						mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, false, checkPopoverItemEnable(150));
					}
					
					// Annotation items are offered only when reflow is off, so while reflow is on
					// the list skips straight to the realignment item.
					if(!((PDFViewerActivity)mActivity).getReflowText()){
						if (((PDFViewerActivity)mActivity).getAnnotShow()) {
							mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, true, checkPopoverItemEnable(53));
						} else {
							mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, false, checkPopoverItemEnable(53));
						}
						
						mMenuPopup.addMenu(103, R.drawable.menu_icon_annotationlist, false, checkPopoverItemEnable(103));
					}
					
					
					if (((PDFViewerActivity)mActivity).getReflowText()) {
						mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, true, checkPopoverItemEnable(56));
					} else {
						mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, false, checkPopoverItemEnable(56));
					}
					
					mMenuPopup.addMenu(99, R.drawable.menu_icon_toc, false, checkPopoverItemEnable(99));
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				// With HWP edit support off, this case adds nothing, which leaves only the meeting
				// item, if that was added.
				case 6:
					if(CMModelDefine.B.USE_HWP_EDIT_SUPPORT()) {
						mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
						// The memo command fills memo with the current state, and its bShow value
						// drives the check mark on item 8. It is cleared first so that no earlier
						// values carry over.
						EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
						memo.clear();
						mEvInterface.IMemoCommand(0, memo);
						mMenuPopup.addMenu(8, 0, memo.bShow, checkPopoverItemEnable(8));
						mMenuPopup.addMenu(9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));

						// This cast assumes the activity is an editor activity whenever type 6 is
						// in edit mode.
						boolean bCheck = ((EvBaseEditorActivity)mActivity).mRulerView.isRulerMode();
						mMenuPopup.addMenu(97, 0, bCheck, checkPopoverItemEnable(97));

						mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));

						// Knox모드 에서는 TTS관련 기능 지원하지 않음
						if(!Utils.isKnoxMode(mActivity.getApplicationContext())) {
							mMenuPopup.addMenu(7, R.drawable.menu_icon_tts, false, checkPopoverItemEnable(7));
						}

						mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
						mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					}
					break;
			}
			 
		}
		else	// view mode
		{
			switch(mDocType)
			{
				case 1:	// words - edit mode 변경/ 책갈피/보기 설정/ 속성 / 도움말

					// For this extension only view settings and info are offered; the break exits
					// the switch early.
					if(mDocExtType == 37) {
						mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
						mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
						break;
					}
					
					// The switch-to-edit item is hidden for read-only configs, for encrypted
					// documents, and when getCheckOriginalKeep is set.
					if (!mActivity.getCheckOriginalKeep() && !mActivity.getIsEncryptDoc() && !userConfig.bReadOnly) {
						mMenuPopup.addMenu( 280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					}
					mMenuPopup.addMenu( 52, R.drawable.menu_icon_bookmark, false, true);
					
					mMenuPopup.addMenu( 119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					mMenuPopup.addMenu( 87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu( 98, R.drawable.menu_icon_help, false, true);
					break;
					
				case 2: 	// cell - edit mode 변경 / 창고정 / 속성
					
					if (!mActivity.getCheckOriginalKeep() && !mActivity.getIsEncryptDoc() && !userConfig.bReadOnly) {
						mMenuPopup.addMenu( 280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					}
					
					mMenuPopup.addMenu( 35, R.drawable.menu_icon_freeze, false, true);
					mMenuPopup.addMenu( 87, R.drawable.menu_icon_info, false, true);
					break;
					
				case 3: 	// show - edit mode 변경 / 슬라이드 목록 보기 / 슬라이드 노트 / 속성 / 도움말
					if (!mActivity.getCheckOriginalKeep() && !mActivity.getIsEncryptDoc() && !userConfig.bReadOnly) {
						mMenuPopup.addMenu(280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					}
					
					// The slide-list item is shown only in portrait. Its check state is the
					// inverse of continuous mode.
					if (mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
						
						mMenuPopup.addMenu(41, R.drawable.menu_icon_viewslide, !((PPTMainActivity)mActivity).getContinuMode(), checkPopoverItemEnable(41));
					}
					mMenuPopup.addMenu(48, R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(48));
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
					
				case 5: 	// pdf - 단일페이지/이어보기/주석 표시/주석목록/재정렬/문서요약/속성/도움말
					if (((PDFViewerActivity)mActivity).getPageMode() == 0) {
						mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, true, checkPopoverItemEnable(150));
					} else {
						mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, false, checkPopoverItemEnable(150));
					}
					
					if(!((PDFViewerActivity)mActivity).getReflowText()){
						if (((PDFViewerActivity)mActivity).getAnnotShow()) {
							mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, true, checkPopoverItemEnable(53));
						} else {
							mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, false, checkPopoverItemEnable(53));
						}
						
						mMenuPopup.addMenu(103, R.drawable.menu_icon_annotationlist, false, checkPopoverItemEnable(103));
					}

					if (((PDFViewerActivity)mActivity).getReflowText()) {
						mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, true, checkPopoverItemEnable(56));
					} else {
						mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, false, checkPopoverItemEnable(56));
					}
					
					mMenuPopup.addMenu(99, R.drawable.menu_icon_toc, false, checkPopoverItemEnable(99));

					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 6: // 보기 설정 / 속성 / 도움말
					mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;

				case 38:	// 속성 / 도움말
					mMenuPopup.addMenu( 87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;

			}	
		}	
	}
	
	//On Edit Mode
	public int getOnEdit() {
		
		return mOnEdit;
	}
	
	/**
	 * Builds the header/footer options popover. "Different first page" and "odd/even pages" are
	 * always enabled, while the link-to-previous item depends on which part is being edited.
	 */
	private void setPopoverItemSettingHeaderFooter(){

		EV.CONFIG_INFO nConfigInfo = mEvInterface.IGetConfig();		
		EV.SECTION_INFO tSectionInfo = mEvInterface.IGetSectionInfo(nConfigInfo.nCurPage);
		
		EV.HeaderFooterOption option = mEvInterface.IGetHeaderFooterOption();
		boolean bLinkto = false;
		boolean bLinkEnable = false;
		
		// Linking to the previous section is only possible when there are several sections and the
		// current one is not the first; sections appear to be numbered from 1.
		if((tSectionInfo.nTotalSectionNum > 1) && 
		   (tSectionInfo.nSectionNum > 1))
		   bLinkEnable = true;
		
		// option
		mMenuPopup.addMenu( 281, 0, option.a_diffFirstPage, true);
		mMenuPopup.addMenu( 288, 0, option.a_diffOddEvenPages, true);
		
		// mOnEdit holds 67108864 while the header is being edited and 134217728 while the footer
		// is. Any other value adds no link item.
		if(mOnEdit == 67108864)
		{
			// Values other than 0 or 1 leave bLinkto at false.
			if(1 == option.a_linkToPrevHeader)
				bLinkto = true;
			else if(0 == option.a_linkToPrevHeader)
				bLinkto = false;
			
			mMenuPopup.addMenu( 289, 0, bLinkto, bLinkEnable);
		}
		else if(mOnEdit == 134217728)
		{
			if(1 == option.a_linkToPrevFooter)
				bLinkto = true;
			else if(0 == option.a_linkToPrevFooter)
				bLinkto = false;
			
			mMenuPopup.addMenu( 290, 0, bLinkto, bLinkEnable);
		}
	}

	/**
	 * Items are always cleared first, so each call rebuilds the popover from scratch; a case value
	 * not listed here leaves the popover empty.
	 */
	private void setPopoverItem(int nCase){

		mMenuPopup.removeAllItems();

		switch(nCase) {
		case 2 : setPopoverItemMenu(); break;
		case 1 : setPopoverItemInsert(); break;
		case 6 : setPopoverItemSettingHeaderFooter(); break;
		case 0 : setPopoverItemSave(); break;
		}

	}
	
	
	/**
	 * Syncs the enabled and focusable state of the view and edit undo/redo buttons with the
	 * engine. Bit 2 means undo is available and bit 1 means redo is available. When neither button
	 * can be used, the title is shown in their place.
	 */
	public void changeUndoRedoLayout(){

		if (mActivity.IsViewerMode()) {
			showTitle(true);
		} else {

			if(mDocType == 2) {
				showTitle(false);

				// For cells the status comes from m_nEditStatus. Undo and redo are also disabled
				// while text is being edited inside a textbox.
				if (((m_nEditStatus & 2L) == 2L) && (mActivity.IsEditInTextboxMode() == false)) {
					mViewUndo.setEnabled(true);
					mViewUndo.setFocusable(true);
					mEditUndo.setEnabled(true);
					mEditUndo.setFocusable(true);
				} else {
					mViewUndo.setEnabled(false);
					mViewUndo.setFocusable(false);
					mEditUndo.setEnabled(false);
					mEditUndo.setFocusable(false);
				}

				if (((m_nEditStatus & 1L) == 1L) && (mActivity.IsEditInTextboxMode() == false)) {
					mViewRedo.setEnabled(true);
					mViewRedo.setFocusable(true);
					mEditRedo.setEnabled(true);
					mEditRedo.setFocusable(true);
				} else {
					mViewRedo.setEnabled(false);
					mViewRedo.setFocusable(false);
					mEditRedo.setEnabled(false);
					mEditRedo.setFocusable(false);
				}

			} else {
				showTitle(false);
				// Other document types read the same bits from mBWPInfo. This requires mBWPInfo to
				// have been loaded by updateMainActionBar first.
				if ((mBWPInfo.nStatusOP & 2) == 2) {
					mViewUndo.setEnabled(true);
					mViewUndo.setFocusable(true);
					mEditUndo.setEnabled(true);
					mEditUndo.setFocusable(true);
				} else {
					mViewUndo.setEnabled(false);
					mViewUndo.setFocusable(false);
					mEditUndo.setEnabled(false);
					mEditUndo.setFocusable(false);
				}

				if ((mBWPInfo.nStatusOP & 1) == 1) {
					mViewRedo.setEnabled(true);
					mViewRedo.setFocusable(true);
					mEditRedo.setEnabled(true);
					mEditRedo.setFocusable(true);
				} else {
					mViewRedo.setEnabled(false);
					mViewRedo.setFocusable(false);
					mEditRedo.setEnabled(false);
					mEditRedo.setFocusable(false);
				}
			}

			// While editing a header or footer, undo is disabled again if the top undo entry still
			// matches the snapshot taken when header/footer editing began. That way, undo cannot
			// step back past what was typed in this session.
			boolean bHeaderFooterMode = (mOnEdit == 67108864 || mOnEdit == 134217728);		//H-F

			if(bHeaderFooterMode)
			{
				int nTopUndoMode = mEvInterface.IGetTopUndoDataInfo();

				// Header Footer의 입력이없거나 입력후 언두 할경우
				if(mViewUndo.isEnabled() && mEditUndo.isEnabled() && nTopUndoMode == mOldUndoDataForHeaderFooter)
				{
					mViewUndo.setEnabled(false);
					mViewUndo.setFocusable(false);
					mEditUndo.setEnabled(false);
					mEditUndo.setFocusable(false);
				}			
			}

			if(isEditMode()) {
				if(!mEditUndo.isEnabled() && !mEditRedo.isEnabled()) {
					showTitle(true);
				}
			} else {
				if(!mViewUndo.isEnabled() && !mViewRedo.isEnabled()) {
					showTitle(true);
				}
			}

		}

	}
	
	
	/**
	 * Called to refresh the action bar from engine state. It does nothing while mStopUndoRedoCheck
	 * is set.
	 */
	public void updateMainActionBar(){

		
		if(mStopUndoRedoCheck)
			return;

		EvInterface iCtrl = EvInterface.getInterface();
		
		// While the file name is being shown, only bit 0x10 is watched. Once it is set, the file
		// name gives way to the regular bar, and the block below runs in the same call.
		if(mFileNameShow) {
			if(mDocType == 2) {
				m_nEditStatus = iCtrl.IGetEditStauts_Editor();
		
				if((m_nEditStatus & 0x10L) != 0) {
					mFileNameShow = false;
				}
				
			}
			else if(mDocType == 1 || mDocType == 3) {
				mBWPInfo = iCtrl.IGetBWPOpInfo_Editor();
	
				changeBodyHeaderFooter(mBWPInfo.nStatusOP);
				if((mBWPInfo.nStatusOP & 0x10) != 0) {
					mFileNameShow = false;
				}
			}
		}
		
		if(!mFileNameShow) {
			if(mDocType != 5) {
				// Object control type 14 disables the property button. PDF never touches this
				// button.
				if(mActivity.getScreenView().GetObjCtrlType() == 14) {
					PropertyBtnEnabled(false);
				} else {
					PropertyBtnEnabled(true);
				}
			}
			
			if(mDocType == 2) {

				m_nEditStatus = iCtrl.IGetEditStauts_Editor();
	
				// The layout is refreshed only when undo or redo is available. Otherwise the
				// buttons keep their current state.
				if((m_nEditStatus & 2L) == 2L
						|| (m_nEditStatus & 1L) == 1L) {
					changeUndoRedoLayout();	
				}
					
			}
			else if(mDocType == 1 || mDocType == 3)  {
				mBWPInfo = iCtrl.IGetBWPOpInfo_Editor();
				changeBodyHeaderFooter(mBWPInfo.nStatusOP);
	
				boolean bHeaderFooterMode = (mOnEdit == 67108864 || mOnEdit == 134217728);		//H-F
	
				if(bHeaderFooterMode) 
				{
					// Header Footer의 편집을 시작하기 전의 Undo Mode를 체크 한다
					// Header Footer의 입력이 있거나, 입력 후 언두 한경우 Undo, Redo가 활성화 된다
					if(mbShowHeaderFooterEditTitle) 
					{
						// 현재 등록될 Undo Data
						int nTopUndoMode = mEvInterface.IGetTopUndoDataInfo();
						
						// 현재 등록될 Redo Data
						int nTopRedoMode = mEvInterface.IGetTopRedoDataInfo();			
							
						// 편집을 시작했는데도 불구하고 Undo Data와 Redo Data가 변화가 있으면 Header Footer의 입력
						if(nTopUndoMode != mOldUndoDataForHeaderFooter || nTopRedoMode != mOldRedoDataForHeaderFooter) 
							mbShowHeaderFooterEditTitle = false;
					}
				}
				else
				{
					// Leaving header/footer mode always drops the edit title, so the normal
					// undo/redo refresh resumes.
					mbShowHeaderFooterEditTitle = false;
				}
	
				if(false == mbShowHeaderFooterEditTitle) 
					{ 
					if(((mBWPInfo.nStatusOP & 2) == 2) || (mBWPInfo.nStatusOP & 1) == 1) { 
						changeUndoRedoLayout(); 
					} 
					// Bit 0x10 also triggers a refresh even when neither undo nor redo is set.
					// When undo or redo is also set, this calls the layout update a second time.
					if((mBWPInfo.nStatusOP & 0x10) != 0) 
						{ 
						changeUndoRedoLayout();	 
						} 
					} 
			}
			

		}

	}
	
	/**
	 * Closes both popups. It returns true only when the menu popover was actually showing, so
	 * callers can tell whether the event was consumed. The alignment popup is dropped after
	 * dismissal, but the menu popover is kept for reuse.
	 */
	public boolean dismissMenuPopup()
	{
		boolean result = false;
		if(mPopup != null) 
		{
			mPopup.dismiss();
			mPopup = null;
		}
		
		if(mMenuPopup != null && mMenuPopup.isShowing())
		{
			mMenuPopup.dismiss();
			result = true;
		}
		
		return result;
	}
}
