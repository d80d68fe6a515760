/*
 * Handles sheet gestures on top of the edit gesture processor. Each touch, tap, long press, key or
 * drag either goes to the base class or is sent to the sheet activity as a numbered callback
 * message. Touch-up saves the active range's first row and column before the base class runs. A
 * later click confirmation compares against them to tell if the same cell was tapped again. Down,
 * up and confirmed taps are hit-tested against the formula error info area, whose pressed state
 * lives in the shared object processor, and each test asks for a redraw.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class EvSheetGestureProc extends EvEditGestureProc {

	/**
	 * Both fields hold the same activity under two types; the constructor's casts throw unless it
	 * is both a viewer and a sheet editor activity.
	 */
	private EvBaseViewerActivity mViewerActivity;
	private SheetEditorActivity mSheetActivity;

	/**
	 * Captured in onTouchUp before the base class handles the release; stays -1 until the first
	 * touch-up outside the error info area.
	 */
	private int nOldRow1;
	private int nOldCol1;
	/**
	 * Last down or up position, returned by getXforPopup and getYforPopup for popup placement.
	 */
	private int nXforPopup;
	private int nYforPopup;

	public EvSheetGestureProc( Activity activity, View view, EvGestureCallback listener ) {
		super( activity,  view,  listener );

		mSheetActivity = null;
		mViewerActivity = null;
		nOldRow1 = -1;
		nOldCol1 = -1;
		nXforPopup = 0;
		nYforPopup = 0;

		mAdvGestureDetector.setIsLongpressEnabled(true);
		mViewerActivity = (EvBaseViewerActivity) activity;
		mSheetActivity = (SheetEditorActivity) activity;
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		// Object control types 1, 11 and 12, or type 0 with no selected index, are sent to the
		// activity as message 4 with position, event time and pressure; all other types use the
		// base long press.
		if( GetObjCtrlType() == 1 ||
			GetObjCtrlType() == 11 ||
			GetObjCtrlType() == 12 ||
			( GetObjCtrlType() == 0 && GetObjCtrlSelIndex() == -1 ))
		{
			mCallbackListener.ActivityMsgProc( 4, (int)e.getX(), (int)e.getY(), (int)e.getEventTime(), Utils.getPressure(e,-1), null );
		}
		else
		{
			super.onLongPress( e );
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)  // 그리기모드는 초기화 될떄 더블탭에 의해 초기화되기 때문에 ...반드시 확인할것
	{
		// Outside action modes 15 and 17 the double tap only sets touch status 6, which
		// onTouchDrag and the base handlers check later.
		if( mActionMode == 15 ||
			mActionMode == 17 )
		{
			return super.onDoubleTap( e );
		}
		else
		{
			mTouchStatus = 6;
			return true;
		}
	}

	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// While editing text right after a double tap, drags are refused and never reach the base
		// class.
		if( mSheetActivity.IsEditTextMode() && (mTouchStatus == 6) )
		{
			return false;
		}
		return super.onTouchDrag(e1, e2, distanceX ,distanceY);
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		// Action mode 15 runs the base handling first, then ends freeform shape insertion and
		// redraws everything.
		if( mActionMode == 15 )
		{
			super.onDoubleTapConfirmed(e);
			mSheetActivity.onEndInsertFreeformShape();
			mSheetActivity.getScreenView().drawAllContents();
			return true;
		}
		else if(  mActionMode == 17 ||
				  mActivity.IsViewerMode() ||
				  mActionMode == 1 )
		{
			return super.onDoubleTapConfirmed(e);
		}
		else if( mIsMultiSelectionMode == false && 5 != mSheetActivity.getMainActionBar().getDrawMode() ) // 그리기 모드 아닐떄
		{
			// Object types 31 and 9 are consumed with no action. Other types except 0 and 1 send
			// message 51 when the title bar is hidden and more than a single cell is selected.
			// Otherwise message 1 is sent only if no sheet popup is showing.
			if(GetObjCtrlType() == 31 || GetObjCtrlType() == 9)
				return true;
			{
				if( GetObjCtrlType() != 0 && GetObjCtrlType() != 1 && ((SheetEditorActivity)mSheetActivity).mActionTitleBar.isShow() == false && !mSheetActivity.IsSingleCell())
				{
					mCallbackListener.ActivityMsgProc(51, 0, 0, 0, 0, null);
					this.m_bSheetPopupMenu = false;
					return true;
				}
				if(!m_bSheetPopupMenu && !((SheetEditorActivity)mSheetActivity).mActionTitleBar.isShow())
					mCallbackListener.ActivityMsgProc(1, 0, 0, 0, 0, null);
				((SheetEditorActivity)mSheetActivity).getScreenView().mGestureProc.mEvObjectProc.setPressedFormulaErrInfo(false);
				this.m_bSheetPopupMenu = false;
			}
			return true;
		}

		// Multi-selection or draw mode 5 falls through to here and is consumed with no action.
		return true;
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {

		// During a keypad change the touch is refused, and no popup position is recorded.
		if(mSheetActivity.isChangeKeypad())
			return false;
		nXforPopup = (int) e.getX();
		nYforPopup = (int) e.getY();
		// A textbox being edited is committed and hidden before the touch reaches the sheet.
		if( mViewerActivity.IsEditInTextboxMode() ) {
			mViewerActivity.SheetInputTextboxText();
			mViewerActivity.SheetTextboxHide();
		}
		// A press inside the error info area is consumed here, so the base class never sees it.
		if(checkFormulaErrInfoRect(e, false)){
			return true;
		}

		return super.onTouchDown( e );
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {

		// A release inside the error info area skips all of this; the error popup is opened from
		// onSingleTapConfirmed instead.
		if(!checkFormulaErrInfoRect(e, false)){
			nOldRow1 = mSheetActivity.getCellInfo().tActiveRange.nRow1;
			nOldCol1 = mSheetActivity.getCellInfo().tActiveRange.nCol1;
			nXforPopup = (int) e.getX();
			nYforPopup = (int) e.getY();
			if( mViewerActivity.isShowMemo() ) {
				mViewerActivity.HideMemo();
			}
			super.onTouchUp(e);
			mSheetActivity.checkMainFunctionEditFocus();
			// Runs the click confirmation right away, but only when the engine reports that an
			// object was clicked.
			if( mEvInterface.ISheetIsObjClicked() ) {
				onSingleClickedConfirmed(e);
			}
		}

		return true;
	}

	public boolean onSingleClickedConfirmed(MotionEvent e) {

		if(mEvInterface == null || mSheetActivity.mEvInterface == null || mSheetActivity.isChangeKeypad()){
			return false;
		}

		// For document type 2 in viewer mode, a memo counts when its comment text is non-empty. A
		// hyperlink counts when its type is non-zero, checked only while no filter is processing.
		// Both together show the combined popup. Otherwise, only a repeated tap on the same cell
		// or object opens the memo (message 15) or, failing that, the hyperlink.
		if ( mViewerActivity.IsViewerMode() && mPopupMenu != null
			&& mActionMode != 12 && mActionMode != 13  && mActionMode != 14)
        {
			boolean memo_show = false;
			boolean hyperlink_show = false;
			if ( mViewerActivity.getDocType() == 2 ) {
	            String memo_str = mEvInterface.IGetCommentText();
	            if (memo_str != null && memo_str.length() > 0) {
	            	memo_show = true;
	            }

				if (mSheetActivity.getFilterProcessing() == false){
					mSheetActivity.dismissFilterPopup();

	        		sheetHyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
	        		if (sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0) {
	        			hyperlink_show = true;
	        		}
				}

			}

			this.m_bSheetPopupMenu = false;
			if ( memo_show && hyperlink_show )
			{
				 mPopupMenu.mIsMemoAndHyperlink = true;
				 mPopupMenu.show();
				 this.m_bSheetPopupMenu = true;
			}
			else if( mSheetActivity.IsSameCellSelected(nOldRow1, nOldCol1) ||
					 ((mEvObjectProc.getObjectType() != 1) && mEvInterface.ISheetIsSameObjSelected()) )
			{
				if ( memo_show )
				{
					mCallbackListener.ActivityMsgProc( 15, 0, 0, 0, 0, 0 );
				}
				else if ( hyperlink_show )
				{
					doSheetHyperLink();
				}
			}
        }


		if ( mViewerActivity.getDocType() == 2 && mSheetActivity.getScreenView().mGestureProc.getActionMode() == 15 ) {
			return true;
		}
		else {
			if (mPopupMenu != null) {
			}

			if ( mViewerActivity.getMainActionBar() != null && mViewerActivity.getMainActionBar().getPanelMain().isShown () ) {
				mViewerActivity.getMainActionBar().getPanelMain().hidePanel();
			}
			return true;
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(mEvInterface == null || mSheetActivity.mEvInterface == null || mSheetActivity.isChangeKeypad()){
			return false;
		}

		if(mActionMode == 1) {
			return super.onSingleTapConfirmed(e);
		}

		EvObjectProc mEvObjectProc = mSheetActivity.getScreenView().mGestureProc.mEvObjectProc;
		// The popup's x is rect[0]; its y is rect[3] plus the action bar height, plus the status
		// bar in portrait. For example, 400 + 100 + 50 gives 550 in portrait and 500 in landscape.
		if(checkFormulaErrInfoRect(e, true)){
			int statusBarHeight = 0;
			int actionbarHeight = 0;
			if(mSheetActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
				actionbarHeight = mSheetActivity.getMainActionBar().getHeight();

				statusBarHeight = mEvObjectProc.getStatusBarHeight();
			}else{
				actionbarHeight = mSheetActivity.getMainActionBar().getHeight();
			}

			mSheetActivity.showFormulaErrInfoPopup(mViewerActivity, mEvObjectProc.getSheetFormulaErrInfoRect()[0], mEvObjectProc.getSheetFormulaErrInfoRect()[3] + actionbarHeight + statusBarHeight);
			mEvObjectProc.setPressedFormulaErrInfo(false);
		}

		return true;

	}

	/**
	 * Sets the pressed state only on down or move inside the area, and clears it when outside, on
	 * up, or once confirmed. Every call triggers OnDrawBitmap(-1, 0); the return value says
	 * whether the point was inside.
	 */
	protected boolean checkFormulaErrInfoRect(MotionEvent e, boolean isConfirmed){
		EvObjectProc mEvObjectProc = mSheetActivity.getScreenView().mGestureProc.mEvObjectProc;
		boolean isIn = (mEvObjectProc.isPointInErrInfo((int)e.getX(), (int)e.getY()));

		if(isIn){
			if(e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE){
				mEvObjectProc.setPressedFormulaErrInfo(true);
			}
		}else{
			mEvObjectProc.setPressedFormulaErrInfo(false);
		}
		if(e.getAction() == MotionEvent.ACTION_UP){
			mEvObjectProc.setPressedFormulaErrInfo(false);
		}
		if(isConfirmed){
			mEvObjectProc.setPressedFormulaErrInfo(false);
		}
		mSheetActivity.OnDrawBitmap(-1, 0);

		return isIn ? true : false;
	}

	@Override
	protected int getPageInfoType( int nCallBackID )
	{
		int nType = 0;
		// Callback IDs 14 and 16–19 map to page info type 2; every other ID gives 0.
		switch( nCallBackID )
		{
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
				nType = 2;
				break;
		}
		return nType;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(event.getAction() == KeyEvent.ACTION_DOWN){

			switch(keyCode){
				case KeyEvent.KEYCODE_ENTER:
					// Enter on the focused screen view returns setBtInputMode's result; other
					// keys, or Enter without focus, go to the base class.
					if(mSheetActivity.getScreenView().hasFocus()){
						return mSheetActivity.setBtInputMode();
					}
					break;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public int getXforPopup() {
		return nXforPopup;
	}
	@Override
	public int getYforPopup() {
		return nYforPopup;
	}
}
