/*
 * Converts viewer touches into engine actions: 0 is sent on touch-down, 1 on drag and 2 on
 * release. mTouchStatus holds the gesture state and moves between numbered states across touch,
 * drag and pinch callbacks. The first drag of a gesture is timed once. If it is fast, the engine
 * gets an up action at the down point, then a down action shifted by FASTMOVE_EXTERNAL_POINT, and
 * later moves and the release are shifted the same way. Double tap toggles between fit-to-width
 * zoom and three times that. Single tap checks memos first, then hyperlinks. Pinch zooms in
 * proportion to finger span.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;

import java.util.GregorianCalendar;

public class EvViewGestureProc extends EvBaseGestureProc  {

	private final String LOG_CAT = "EvViewGestureProc";
	
	/**
	 * mIsFastMove holds the speed test's result; mIsFastMoveFlag allows that test only once per
	 * gesture; mFastMovePoint keeps the down position.
	 */
	protected boolean mIsFastMove;
	protected boolean mIsFastMoveFlag;
	protected Point mFastMovePoint;

	/**
	 * Wall-clock milliseconds at touch-down, used by onTouchDrag for the speed test.
	 */
	long prev_time;

	public static final int FASTMOVE_EXTERNAL_POINT = 3000;

	public EvViewGestureProc( Activity activity, View view,EvGestureCallback listener ) {
		super( activity,  view,  listener );

		mIsFastMove = false;
		mIsFastMoveFlag = false;
		mFastMovePoint = new Point();

		prev_time = 0;
		mAdvGestureDetector.setIsLongpressEnabled(true);
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {

		// After a double tap (status 6) the down is consumed without calling the base class.
		if( mTouchStatus == 6 ) {
			return true;
		}

	    super.onTouchDown(e);

		int x = (int)e.getX();
	    int y = (int)e.getY();

		mIsFastMove = false;
		mIsFastMoveFlag = false;
		mFastMovePoint.set(0, 0);

		// Only an idle gesture sends a down action and starts timing; in other states, only the
		// fast-move fields are reset.
		if( mTouchStatus == 0 ) {
	        mTouchStatus = 1;

	        mFastMovePoint.set(x, y);

	        // down 액션 전송
	        mEvInterface.IHIDAction(0, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e,-1));

			// 속도 측정을 위해 시작 시각을 기록한다
			mIsFastMoveFlag = true;
			GregorianCalendar cal = new GregorianCalendar();
			prev_time = cal.getTimeInMillis();
		}
	    return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {
		// Action mode 9 refuses the release without resetting the touch state.
		if(mActionMode == 9) {
			return false;
		}

	    int x = (int)e.getX();
	    int y = (int)e.getY();

		if(mTouchStatus == 1){// 그냥 한번만 클릭하였을때...

			// A single-pointer release more than 10 px from the down point with no drag becomes a
			// flick of (down − up). For example, down (100,200) and up (60,200) gives
			// IFlick(40,0), and no up action is sent.
			if((e.getPointerCount() == 1) && (Math.abs(mFastMovePoint.x - x) > 10 || Math.abs(mFastMovePoint.y - y) > 10)){
				this.mEvInterface.IFlick(mFastMovePoint.x - x, mFastMovePoint.y - y);
				mTouchStatus = 0;
				return true;
			}else{
				mTouchStatus = 2;
			}

	    }

		if(mTouchStatus == 2 ){

			// The release is shifted by 3000 on both axes to match the shifted down sent in
			// onTouchDrag.
			if(mIsFastMove)// 속도가 어느정도 절댓값을 돌파하면 TRUE , 아니면 그냥 현재의 좌표 전송
				mEvInterface.IHIDAction(2, x - FASTMOVE_EXTERNAL_POINT, y - FASTMOVE_EXTERNAL_POINT, 0, (int)e.getEventTime(), Utils.getPressure(e,-1));
			else
				mEvInterface.IHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e,-1));

		} else if (mTouchStatus == 6) {

			mIsFastMove = false;
			mEvInterface.IHIDAction(2, x, y, 0, (int)e.getEventTime(), Utils.getPressure(e,-1));
	    }

		// 클리어....
		mIsFastMove = false;
		// Whatever the path, the gesture ends idle with the fast-move result cleared.
		mTouchStatus = 0;
		return true;
	}

	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		CMLog.d(LOG_CAT, "onSingleTouchDrag mTouchState =" + mTouchStatus);

		double vx = 0.0;
		double vy = 0.0;

		if( mTouchStatus == 1 ){
			mTouchStatus = 2;
		}

		int x = (int)e2.getX();
	    int y = (int)e2.getY();

		// Status 5 is set by onScaleEnd. The next drag sends a new down action with 0x1B and
		// resumes dragging.
		if( mTouchStatus == 5) {
			mTouchStatus = 2;
			mEvInterface.IHIDAction(0, x, y, 0x1B, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
		}
		else if( mTouchStatus == 2 ||
				 mTouchStatus == 6) {

			// 속도는 한 제스처에서 한번만 측정하도록 flag를 사용한다.
			if((mActivity.getDocType() != 2 || !mAdvGestureDetector.isPenMode()) && mIsFastMoveFlag == true) {

				GregorianCalendar cal = new GregorianCalendar();
				long now_time = cal.getTimeInMillis();

				// Speed per axis is |distance| divided by the milliseconds since touch-down; a
				// distance of 5 px or less counts as 0. For example, 30 px after 40 ms is 0.75,
				// which exceeds 0.6 and marks a fast move.
				double time_diff = (double)now_time - (double)prev_time;

				// 일단 아래에서 계산하는 속도는 "px / ms"로 계산된다....
				vx = 0.0;
				if(Math.abs(distanceX) > 5.0) {
					if(distanceX < 0) {
						vx = (double)(0-distanceX) / (double)time_diff;
					}
					else {
						vx = (double)distanceX / (double)time_diff;
					}
				}

				vy = 0.0;
				if(Math.abs(distanceY) > 5.0) {
					if(distanceY < 0) {
						vy = (double)(0-distanceY) / (double)time_diff;
					}
					else {
						vy = (double)distanceY / (double)time_diff;
					}
				}

                if(vx > 0.6 || vy > 0.6) {
                    mIsFastMove = true;

                    // 빠르게 바뀌었으니까...다시 재보낸다...
                    mEvInterface.IHIDAction(2, mFastMovePoint.x, mFastMovePoint.y, 0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
                    mEvInterface.IHIDAction(0, mFastMovePoint.x - FASTMOVE_EXTERNAL_POINT, mFastMovePoint.y - FASTMOVE_EXTERNAL_POINT, 0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
                } else {
                    mIsFastMove = false;
                }
				mIsFastMoveFlag = false;
			}

			// Document type 2 never shifts moves, even after a fast-move result.
			if(mIsFastMove && mActivity.getDocType() != 2)// 속도가 어느정도 절댓값을 돌파하면 TRUE , 아니면 그냥 현재의 좌표 전송
				mEvInterface.IHIDAction(1, x - FASTMOVE_EXTERNAL_POINT, y - FASTMOVE_EXTERNAL_POINT, 0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
			else
				mEvInterface.IHIDAction(1, x, y, 0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
		}
		return true;
	}



	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		// Consumed here; zoom and memo handling wait for onDoubleTapConfirmed.
		return true;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {

		final int doc_type = mActivity.getDocType();
		// For document types 1 and 6, memo command 9 runs with id -1, followed by message 54.
		if ( ( doc_type == 1 || doc_type == 6 )
				&& mEvInterface != null ) {
			final EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
			memo.nMemoId = -1;
			mEvInterface.IMemoCommand(9, memo);
			mCallbackListener.ActivityMsgProc(54, 0, 0, 0, 0, 0);
		}

		if ( mActionMode == 1 && mEvObjectProc.getObjectType() == 3 ) {
			mPopupMenu.show();
		} else {

			EV.CONFIG_INFO info = getConfigInfo();
			// Toggle the zoom between fit-to-width and three times fit-to-width
			int nZoomRatio;
			// With fit-to-width at 100, a current zoom of 100 becomes 300, while 150 or 300
			// becomes 100. The zoom centres on the tap and is skipped when unchanged.
			if ( info.nZoomRatio > info.nFitToWidthZoomValue ) {
				nZoomRatio = info.nFitToWidthZoomValue;
			} else {
				nZoomRatio = info.nFitToWidthZoomValue * 3;
			}
			CMLog.d( LOG_CAT, "onDoubleTap ScreenZoomRatio ZoomRatio = " + nZoomRatio );

			if (info.nZoomRatio != nZoomRatio) {
				mEvInterface.ISetZoom(
						0,
						nZoomRatio,
						0, 0, 0, 0,
						0,
						1,
						1,
						(int)e.getX(),
						(int)e.getY() );
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		final int doc_type = mActivity.getDocType();

		if ( mActionMode == 1 && mEvObjectProc.getObjectType() == 3 ) {
			mPopupMenu.show();
		} else {
			if ( ( doc_type == 1 || doc_type == 6 )
					&& mActivity.IsViewerMode()	&& mEvInterface != null ) {
				EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
				mEvInterface.IMemoCommand(0, memo);
				// 현재 탭된 memo가 있다면...값이 TRUE가 될것....
				if( memo.bShow ) {
					mEvInterface.IMemoCommand(7, memo);
					mCallbackListener.ActivityMsgProc( 15, 0, 0, 0, 0, 0 );
					return true;
				}
			}

			// hyperlink info를 가져온다
			EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx( (int)e.getX(), (int)e.getY() );
			boolean bHyperLinkMode = false;
			// A link opens only when bUse is 1 and the link text is non-empty; it is sent as
			// message 6. Otherwise the tap position goes out as message 7.
			if( hyperlinkInfo.bUse == 1 ) {
				if( hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 ) {
					bHyperLinkMode = true;
				}
			}

			if ( bHyperLinkMode ) {
				// open link
				CMLog.d( LOG_CAT, "hyperlinkInfo.szHyperLink = " + hyperlinkInfo.szHyperLink );
				CMLog.d( LOG_CAT, "hyperlinkInfo.szHyperText = " + hyperlinkInfo.szHyperText );

				mCallbackListener.ActivityMsgProc( 6,	 0, 0, 0, 0, hyperlinkInfo.szHyperLink );
			} else {
				// user single tap
				mCallbackListener.ActivityMsgProc( 7, (int)e.getX(), (int)e.getY(), 0, 0, null );
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Long press only records status 7, so nothing is sent to the engine.
		mTouchStatus = 7;
	}

	@Override
	public void onCancel(MotionEvent e){
	}

	@Override
	protected void getScrollBarRect(RectF rectHlzScrollBar, RectF rectVtcScrollBar) {
		EV.SCROLLINFO_EDITOR sInfoEditor = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(rectHlzScrollBar, rectVtcScrollBar, sInfoEditor.nCurPosX, sInfoEditor.nCurPosY,
				sInfoEditor.nWidth, sInfoEditor.nHeight);
	}

	@Override
	public void onDraw(Canvas canvas, EvBaseView ebv) {

		// In action modes 0, 1 and 3, handles for object type 3 are drawn before the base drawing.
		switch(mActionMode) {
		case 0:
		case 1:
		case 3:
			if(mEvObjectProc != null){
				if(mEvObjectProc.getObjectType() == 3) {
					mEvObjectProc.drawObjectProc(canvas, ebv);
				}
			}
			break;
		}

		super.onDraw(canvas, ebv);
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY param )
	{
		mEvObjectProc.setObjectInfo(param);
	}

	@Override
	public int GetObjCtrlType()
	{
		// Returns 0 when no object processor exists.
		return mEvObjectProc != null ? mEvObjectProc.getObjectType() : 0;
	}

	@Override
	public int GetObjCtrlEditInfo()
	{
		return mEvObjectProc.getObjectEditInfo();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		boolean bRet = false;
		// Zooms only during a pinch started by onScaleBegin, and ignores spans of 15 px or less.
		if( mTouchStatus == 12 ) {
			if( detector.getCurrentSpan() <= 15 ) {
				return true;
			}

			PointF center = new PointF( detector.getFocusX(), detector.getFocusY() );

			// New zoom is the starting zoom times current span over starting span, clamped to the
			// configured range. For example, 100 × 300 / 200 gives 150.
			int nScale = (int)( mScaleTouchBeginScale * (detector.getCurrentSpan()/mScaleTouchBeginSpace ));
			nScale = minMax( nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom );

			if ( getConfigInfo().nZoomRatio != nScale ) {
				mEvInterface.ISetZoom(
						0,
						nScale,
						0, 0, 0, 0,
						1,
						0,
						1,
						(int)center.x,
						(int)center.y );
			}
			CMLog.d(LOG_CAT, "onScale nScale = " + nScale);
			mScaleTouchPreSpace = detector.getCurrentSpan();
			mGyroTiltCurrentValue = 0;
			bRet = true;
		}
		return bRet;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {

		boolean bRet = false;
		// A pinch can start only from status 1 or 2, and it switches the state to 12.
		if( mTouchStatus == 1 ) {
			mTouchStatus = 2;
		}

		if ( mTouchStatus == 2 ) {
			mScaleTouchPreCenter.set(  detector.getFocusX(), detector.getFocusY() );
			mScaleTouchPreSpace = mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			mTouchStatus = 12;
			bRet = true;
		}
		return bRet;
	}

	@Override
    public void  onScaleEnd(ScaleGestureDetector detector) {

		if( mTouchStatus == 12 ) {
			// Resets both spans to 1 and takes the current zoom as the new base. A final ISetZoom
			// call with argument 2 follows, and status 5 makes the next drag send a new down
			// action.
			mScaleTouchBeginSpace = 1;
			mScaleTouchPreSpace = 1;
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			mGyroTiltCurrentValue = 0;

			mTouchStatus = 2;

			mEvInterface.ISetZoom(
				0,
				getConfigInfo().nZoomRatio,
				0,
				0,
				0,
				0,
				2,
				0,
				0,
				0,
				0);

			mTouchStatus = 5;
		}
    }
}
