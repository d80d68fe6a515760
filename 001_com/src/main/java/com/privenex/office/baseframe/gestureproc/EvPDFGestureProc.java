/*
 * Turns touch, pinch and key input on the PDF viewer's view into engine calls on mEvInterface
 * (press, move and release actions, zoom, scroll), plus popup and action-bar changes on the viewer
 * activity. mTouchStatus works as a small state field: 2 while a normal press is in progress, 12
 * during a pinch, 6 after a double tap or long press, and 0 when idle. Each touch handler checks
 * it before sending a release or a move. When mActionMode is 16, touches go to the pointer view
 * instead of the engine, and a broadcast slave that is not in single mode ignores touch down, up
 * and drag. The lower group of fields and methods keeps device, bitmap and whole-document
 * rectangles for extended-bitmap scrolling, and AutoRectSort pulls one rectangle back inside
 * another.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * The constructor casts the activity to EvBaseViewerActivity, and several handlers further cast it
 * to PDFViewerActivity to read the pen mode, so any other activity type fails with a
 * ClassCastException.
 */
public class EvPDFGestureProc extends EvBaseGestureProc implements E.EV_PEN_MODE {
	
	private final String LOG_CAT = "EvPDFGestureProc";
	
	private boolean mHyperLinkMode = false;
	private boolean isSelect = false;
	private long mScaleDownTime = 0;
	private float mScaleDownSpanX = 0;
	private float mScaleDownSpanY = 0;
	/**
	 * AutoRectSort returns these codes: it adds 1 or 6 for a horizontal shift and 2 or 4 for a
	 * vertical one, so for example LEFT_TOP_EDGE is 1+2=3 and RIGHT_BOTTOM_EDGE is 6+4=10.
	 */
	static final int NOT_EDGE = 0;
	static final int LEFT_EDGE = 1;
	static final int TOP_EDGE = 2;
	static final int LEFT_TOP_EDGE = 3;
	static final int BOTTOM_EDGE = 4;
	static final int LEFT_BOTTOM_EDGE = 5;
	static final int RIGHT_EDGE = 6;
	static final int RIGHT_TOP_EDGE = 8;
	static final int RIGHT_BOTTOM_EDGE = 10;
	/**
	 * The minimum gap, in event-time milliseconds, between two flick-offset samples taken during a
	 * drag in setFlickOffset.
	 */
	static final int FLICK_INTERVAL_TIME	= 100;
	
	protected CaretTask			mCaretTask = null;

	/**
	 * Holds the latest down or drag event, so OnSurfaceChanged can send a release at that point if
	 * a press is still open.
	 */
	private MotionEvent lastMotion = null;
	private int			mTouchUpPage = 0;		// page at touch up, used to dismiss the popup after a page change

	private boolean m_bShowBaseTextMark = true;

	private EvBaseViewerActivity mActivity;
	
	public EvPDFGestureProc(Activity activity, View view, EvGestureCallback listener)
	{		
		super(activity, view, listener);
		// Long press must be enabled for onLongPress to be delivered.
		mAdvGestureDetector.setIsLongpressEnabled(true);
		CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)");
		mCaretTask = new CaretTask(listener);
		mActivity = (EvBaseViewerActivity)activity;
		// getOffset reads the density through mActivity, so this call must stay after mActivity is
		// assigned.
		mOffset = getOffset();
		
		view.setOnKeyListener(onKeyListener);
	}
	
	@Override
	public void Gesturefinalize() 
	{
		mCaretTask.CaretTaskfinalize();
		mCaretTask = null;
		super.Gesturefinalize();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		return false;
	}

	@Override
	public void onCancel(MotionEvent a_event){
	}
	
	@Override
	public void OnSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) 
	{
		// If the surface changes during a press, a release is sent at the last known point so the
		// engine does not keep a pending press. The state is then reset to idle.
		if(  mTouchStatus == 2 && mEvInterface != null && lastMotion != null)
			mEvInterface.IHIDAction(2, (int)lastMotion.getX(), (int)lastMotion.getY(),
					2, (int)lastMotion.getEventTime(), Utils.getPressure(lastMotion, -1));
	
		isSelect = false;
		mTouchStatus = 0;
		
		super.OnSurfaceChanged(oldWidth, oldHeight, newWidth, newHeight);
	}

	@Override
	public boolean onTouchDown(MotionEvent e) 
	{
		super.onTouchDown(e);

		CMLog.d(LOG_CAT, "onTouchDown");
		if( !mActivity.isBroadcastSlave() || mActivity.isBroadcastSingle() )
		{
			// Every pen mode except 0 and 8 gets opaque red (ARGB 0xFFFF0000) before the press is
			// sent.
			if (((PDFViewerActivity)mActivity).getPenMode() != 0 && ((PDFViewerActivity)mActivity).getPenMode() != 8)
				mEvInterface.ISetPenColor(0xFFFF0000);	
			
			if(mActionMode == 16){
				onPointerEvent(e);
			}else{
				mTouchStatus = 2;
				// The press is sent to the engine only when checkObjectPoint does not return 1 for
				// this point.
				if(mEvObjectProc.checkObjectPoint((int)e.getX(), (int)e.getY(), true) != 1)
					mEvInterface.IHIDAction(0, (int)e.getX(), (int)e.getY(), 
											1, (int)e.getEventTime(), Utils.getPressure(e, -1));

				lastMotion = e;
				m_bShowBaseTextMark = true;	
			}

		}
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e) 
	{
		if( !mActivity.isBroadcastSlave() || mActivity.isBroadcastSingle() )
		{
			CMLog.d(LOG_CAT, "onTouchUp");
			if(mActionMode == 16){
				onPointerEvent(e);
			}else{
				// A release is sent only from the plain press state. After a pinch (state reset to
				// 0) or a selection (state 6), the touch up sends no release.
				if(mTouchStatus == 2)
				{
					mEvObjectProc.checkObjectPoint( (int)e.getX(), (int)e.getY(), false);
					// Records the page at release, so onDraw can dismiss the popup after the page
					// changes.
					mTouchUpPage = mEvInterface.IGetConfig().nCurPage;
					mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 2, (int)e.getEventTime(), Utils.getPressure(e, -1));
				}

				// The popup appears only for object type 3 outside action mode 1 with pen mode 0,
				// and only while the main action bar has no popup text (null or empty).
				if(mEvObjectProc.getObjectType() == 3 && mActionMode != 1 && ((PDFViewerActivity)mActivity).getPenMode() == 0
						&& (mActivity.getMainActionBar().getPopupMenu() == null || mActivity.getMainActionBar().getPopupMenu().length() == 0))
				{
					mPopupMenu.show();
				}
				isSelect = false;
				mTouchStatus = 0;
				m_bShowBaseTextMark = true;	
			}
		}
		return true;
	}
	
	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		if( !mActivity.isBroadcastSlave() || mActivity.isBroadcastSingle() )
		{			
			if(mActionMode == 16){
				onPointerEvent(e2);
			}else{

				boolean bSmoothRendering = false;
				// True when the device rectangle is not entirely inside the extended-bitmap
				// rectangle.
				boolean bOutOfPageEdgeFlag = mBmpRect.contains(mDevRect) ? false : true;
				
				CMLog.d(LOG_CAT, "onSingleTouchDrag mTouchState =" + mTouchStatus);
				// State 5 resumes a press: it moves to state 2 and sends a press at the drag
				// point.
				if(mTouchStatus == 5) {
					mTouchStatus = 2;
					if(mEvObjectProc.checkObjectPoint((int)e2.getX(), (int)e2.getY(), true) != 1) {
						mEvObjectProc.checkObjectPoint( (int)e2.getX(),  (int)e2.getY(), true);
						mEvInterface.IHIDAction(0, (int)e2.getX(), (int)e2.getY(), 
							0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					}
				} else if(!bSmoothRendering && mTouchStatus == 2 && !isSelect) {
					mEvInterface.setUseExtBitmap(false);
					mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 1, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
				} else if(bSmoothRendering && mTouchStatus == 2 && !isSelect && bOutOfPageEdgeFlag) {
					// If no extended bitmap can be prepared, the drag falls back to an engine
					// move. Otherwise the view is redrawn from the extended bitmap and the flick
					// offset is sampled.
					if(!getPDFExtBitmap()) {
						isDrag = false;
						mEvInterface.setUseExtBitmap(false);
						mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 1, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					}
					else {// TouchDrag 
						isDrag = true;	
						setFlickOffset(e2.getEventTime(), false);
						mEvInterface.IDrawExtBitmap(27, 0, 0);
						mPtFirstDown.set( (int)e2.getX(), (int)e2.getY() );
						mPtDelta.set(mPtFirstDown.x - (int)e2.getX(), mPtFirstDown.y - (int)e2.getY());
					}
				} else if(bSmoothRendering && mTouchStatus == 2 && !isSelect && !bOutOfPageEdgeFlag) {
					isDrag = true;	
					setFlickOffset(e2.getEventTime(), false);
					mEvInterface.IDrawExtBitmap(27, 0, 0);
				}		
				
				lastMotion = e2;
			}
		}
		return true;
	}

	
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		CMLog.d(LOG_CAT, "onDoubleTap");
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType());
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "+mEvObjectProc.getObjectInfo().clipEndPoint.x+" y: "+mEvObjectProc.getObjectInfo().clipEndPoint.y);
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "+mEvObjectProc.getObjectInfo().editEndPoint.x+" y: "+mEvObjectProc.getObjectInfo().editEndPoint.y);	

		// Sends action 3 at the tap point and enters selection state 6. isSelect then keeps later
		// drags from sending move events.
		mEvInterface.IHIDAction(3, (int)e.getX(), (int)e.getY(), 
				0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		mTouchStatus = 6;
		isSelect = true;

		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{
		CMLog.d(LOG_CAT, "onDoubleTap");

		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType());
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "+mEvObjectProc.getObjectInfo().clipEndPoint.x+" y: "+mEvObjectProc.getObjectInfo().clipEndPoint.y);
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "+mEvObjectProc.getObjectInfo().editEndPoint.x+" y: "+mEvObjectProc.getObjectInfo().editEndPoint.y);
				
		mEvInterface.setUseExtBitmap(false);
			
		// Replays press, release, action 3, press and release at the same point, with the extended
		// bitmap off, and then enters selection state 6 like a double tap.
		mEvInterface.IHIDAction(0, (int)e.getX(), (int)e.getY(), 1, (int)e.getEventTime(), Utils.getPressure(e, -1));
		mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 2, (int)e.getEventTime(), Utils.getPressure(e, -1));
		mEvInterface.IHIDAction(3, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), Utils.getPressure(e, -1));
		mEvInterface.IHIDAction(0, (int)e.getX(), (int)e.getY(), 1, (int)e.getEventTime(), Utils.getPressure(e, -1));
		mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 2, (int)e.getEventTime(), Utils.getPressure(e, -1));
		mTouchStatus = 6;
		isSelect = true;
	}
	
	@Override
	public int GetObjCtrlType() {
		return mEvObjectProc.getObjectType();
	}
	
	@Override
	public int GetObjCtrlEditInfo() {
		return mEvObjectProc.getObjectEditInfo();
	}
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY CtrlInfo)
	{
		mEvObjectProc.setObjectInfo(CtrlInfo);
		// The same point array also goes to the transform info when one exists.
		if( mTransformInfo != null )
			mTransformInfo.setPDFParam(CtrlInfo);
	}
	
	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) 
	{
		// In action mode 1 the popup is shown directly. Otherwise the dictionary message is sent
		// first, and the popup appears only if the action bar popup is empty or null.
		if(mActionMode == 1 && mEvObjectProc.getObjectType() == 3 && ((PDFViewerActivity)mActivity).getPenMode() == 0)
		{
			mPopupMenu.show();
		}
		else if (mEvObjectProc.getObjectType() == 3 && mActionMode != 1 && ((PDFViewerActivity)mActivity).getPenMode() == 0)
		{
			mActivity.sendDictionaryMessage();
			if(mActivity.getMainActionBar().getPopupMenu() == null || mActivity.getMainActionBar().getPopupMenu().length() == 0)
				mPopupMenu.show();
		}
	
		return true;
	}

	@Override public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		boolean ret = false;
		// Returns false only when either engine interface is missing. Otherwise it shows the popup
		// or passes message 7 with the tap coordinates to the callback, and returns true.
		if(!(mEvInterface == null || mActivity.mEvInterface == null))
		{
			if(mActionMode == 1 && mEvObjectProc.getObjectType() == 3 && ((PDFViewerActivity)mActivity).getPenMode() == 0)
			{
				mPopupMenu.show();
				ret = true;
			}
			else{
				mCallbackListener.ActivityMsgProc(7, (int)e.getX(), (int)e.getY(), 0, 0, null);	
				ret = true;
			}
		}
		return ret;
	}
	
	
	
	@Override
	protected void getScrollBarRect(RectF hor, RectF ver) {
		// The base overload gets its scroll position and document size from the editor scroll
		// info.
		EV.SCROLLINFO_EDITOR screenInfo = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor, ver, screenInfo.nCurPosX, screenInfo.nCurPosY, screenInfo.nWidth, screenInfo.nHeight);
	}

	
	@Override
	public void onDraw(Canvas canvas, EvBaseView ebv){
		// The check mTouchUpPage > 0 skips this before the first touch up. After that, the popup
		// is dismissed as soon as the current page differs from the page recorded at release.
		if (mPopupMenu.isShowing() && mTouchUpPage > 0)
		{
			if (mTouchUpPage != mEvInterface.IGetConfig().nCurPage)
			{	//  page  move complete after popup window
				mPopupMenu.dismiss();
			}
		}
		// Object marks are drawn first and the base class draws afterwards.
		mEvObjectProc.drawObjectProc(canvas, ebv);
		super.onDraw(canvas, ebv);
	}
	
	
	//---------------------------------------------------------------------------------------------------------
	//
	//---------------------------------------------------------------------------------------------------------
	// scroll step for arrow keys, scaled from 40px at 240 dpi
	private int getOffset() {
		int dpi = Utils.getDensityDpi(mActivity);
		return Math.round(40.0F * dpi / 240.0F);
	}

	private void onPointerEvent(MotionEvent e){
		// Any broadcast slave drops the event here. This includes single mode, even though the
		// touch handlers let single-mode slaves reach this method.
		if( !mActivity.isBroadcastSlave() )
			mPointerView.onTouch(e);
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		boolean ret = false;
		// Zoom is scale at pinch start times current span over starting span, clamped to the
		// configured range. For example, 100 with a span of 200 growing to 300 gives 150. Spans of
		// 15 px or less are ignored, yet the method still returns true while in a zoom state.
		if( mTouchStatus == 12 || mTouchStatus == 11 )
		{
			float newDist = detector.getCurrentSpan();
			if( newDist > 15 )
			{
				PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
				mEvInterface.setUseExtBitmap(false);
				int nScale = (int)(mScaleTouchBeginScale * (newDist / mScaleTouchBeginSpace));	
				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);
				if( getConfigInfo().nZoomRatio != nScale )
				{
					// ISetZoom is called only when the clamped scale differs from the current
					// ratio, which avoids redundant engine zooms for small span changes.
					this.mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)center.x, (int)center.y);	
				}
				CMLog.d(LOG_CAT, "onScale nScale = " + nScale);				
				mScaleTouchPreSpace = newDist;
				mGyroTiltCurrentValue = 0;
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) 
	{
		boolean ret = false;
		// A pinch can start only from a plain press. The pinch switches pen mode to 0 so drawing
		// stops while zooming, and onScaleEnd restores the activity's pen mode.
		if( mTouchStatus == 2 )
		{
			mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mScaleTouchBeginSpace = mScaleTouchPreSpace = detector.getCurrentSpan();
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			mTouchStatus = 12;
			m_bShowBaseTextMark = false;
			mEvInterface.setUseExtBitmap(false);
			if (((PDFViewerActivity)mActivity).getPenMode() != 0 ) {
				this.mEvInterface.ISetPenMode(0, false);
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) 
	{
		mScaleTouchBeginSpace = 1.f;
		mScaleTouchPreSpace = 1.f;
		mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
		mGyroTiltCurrentValue = 0;
		mScaleDownSpanX = 0.f;
		// Only a pinch that actually started gets the final ISetZoom call (mode 2) and has its pen
		// mode restored. The state drops to 0 in every case, so the following touch up sends no
		// release.
		if( mTouchStatus == 12 )
		{
			mTouchStatus = 2;
			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
			mEvInterface.ISetPenMode(((PDFViewerActivity)mActivity).getPenMode(), false);
		}
		mTouchStatus = 0;
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View a_view, int a_keyCode, KeyEvent a_keyEvent) {			

			// The listener handles only key-down events on the focused gesture view. Anything else
			// returns false so the event goes to other handlers.
			boolean bKeyDown = (a_keyEvent.getAction() == KeyEvent.ACTION_DOWN) ? true : false;
			boolean bRet = false;
			boolean bInterface = mView.isFocused() && mView.equals(a_view) ? true : false;

			if( bKeyDown && bInterface )
			{
				bRet = true;
				switch( a_keyCode )
				{
				case KeyEvent.KEYCODE_DPAD_UP:
				{
					// Long-press repeats from device 0 are left unconsumed. Up scrolls by mOffset
					// unless Ctrl is held, or the view is at the top of page 1 with no caret. In
					// that case focus moves to the action bar and the selection is cancelled.
					boolean bInnerKeyLongPress = (a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress()) ? true : false;
					if(!bInnerKeyLongPress)
					{
						if(!a_keyEvent.isCtrlPressed() && (mEvInterface.IGetScrollInfo_Editor().nCurPosY > 0 || mEvInterface.IGetCaretInfo_Editor().bCaret != 0 || mEvInterface.IGetConfig().nCurPage != 1))
							mEvInterface.IScroll(6, 40, 0, -mOffset, 0);
						else{
							mView.requestLayout();
							mView.clearFocus();
							mEvInterface.ICancel();// remove selection
							mActivity.getMainActionBar().setActionBarFocus(true);
						}
					}
					else
						bRet = false;

				}
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN: 
					// The other arrows scroll by mOffset pixels in their own direction, using the
					// same IScroll mode as Up.
					mEvInterface.IScroll(6, 40, 0, mOffset, 0);

					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					mEvInterface.IScroll(6, 40, -mOffset, 0, 0);

					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:

					mEvInterface.IScroll(6, 40, mOffset, 0, 0);

					break;

				default:
					bRet = false;
				}
			}
			else
			{
				return bRet;
			}

			return bRet;
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			event.getMetaState();
			// isCtrlPressed and the related meta checks exist from API 11, so the shortcut
			// handling is skipped on older releases.
			if(Build.VERSION.SDK_INT >= 11)
			{
				if((event.isCtrlPressed() == true) && (event.isShiftPressed() == false))
				{
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_DPAD_UP:
						mActivity.getMainActionBar().setActionBarFocus(true);
						return true;
					case KeyEvent.KEYCODE_A:
					case KeyEvent.KEYCODE_C:
					case KeyEvent.KEYCODE_F:
					case KeyEvent.KEYCODE_P:
					case KeyEvent.KEYCODE_S:
						// Ctrl+A, C, F, P and S are all passed to the activity as message 48 with
						// the original event, so the activity tells them apart.
						mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
						return true;
					default:
						break;
					}
				}

				if((event.isAltPressed() == false) && (event.isShiftPressed() == true) && (event.isCtrlPressed() == false))
				{
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_F10:
						// Shift+F10 opens the popup only when an object is selected (type not 0).
						// Otherwise it falls through to the plain-key switch below.
						if(mEvObjectProc.getObjectType() != 0)
						{
							if( mPopupMenu != null) {
								mPopupMenu.show();
								return true;
							}
						}
					default:
						break;
					}
				}
			}

			switch(keyCode) {
			case KeyEvent.KEYCODE_ALT_LEFT :
			case KeyEvent.KEYCODE_ALT_RIGHT :
				mActivity.getMainActionBar().setActionBarFocus( true );
				ret = true;
				break;
			case KeyEvent.KEYCODE_F1:
			case KeyEvent.KEYCODE_F12:
				mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
				ret = true;
				break;
			// Raw key code 221 triggers paste on the activity.
			case 221:
				mActivity.OnEditPaste();
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{		
		if(event.getAction() == KeyEvent.ACTION_UP) {	
		}		
		return false;
	}
	
	//-----------------------------------------------------------------------------------
	// ext bitmapscroll function
	//-----------------------------------------------------------------------------------
	
	private Point 	mPtFirstDown = new Point(0, 0);			// first down point
	/**
	 * Offset added to the X position sent to the engine by getPDFExtBitmap. It is set on press
	 * only when the device rectangle lies left of the current scroll X.
	 */
	private Point 	mPageMargin = new Point(0, 0);			// first page  curpos
	private Rect 	mTotalRect = new Rect(0, 0, 0, 0);		// total page Rect
	private Rect 	mPageRect = new Rect(0, 0, 0, 0);		// pdf bitmap in page Rect
	private Rect 	mDevRect = new Rect(0, 0, 0, 0);		// device Rect  in page Rect
	private Rect 	mBmpRect = new Rect(0, 0, 0, 0);		// pdf bitmap in total Rect
	private Point   mPtDelta = new Point(0, 0);   			// delta
	private Point 	mPtAbsTouch = new Point(0, 0);			// distance device Rect and	absolute	distance touch 	
	/**
	 * Arrow-key scroll step in pixels, computed once in the constructor by getOffset.
	 */
	private int		mOffset;
	
	//smmoth rendering pdf
	private Point 	mPtFirstOffset = new Point(0, 0);		// flick offset at touch down
	private Point 	mPtFlick = new Point(0, 0);				// current flick offset
	private long 	mMoveTick = 0;							// flick time
	private long 	mTick = 0;
	private boolean isDrag = false;							
	private int		dragCount = 0;
	

	/**
	 * On press, this records the screen point, stores the absolute touch as the screen point plus
	 * the device rectangle origin, and forces a flick sample. On release, it rebuilds the
	 * rectangles and clears the offsets. Both paths reset dragCount and the delta.
	 */
	private void setSmoothRenderOffset(MotionEvent e, boolean down)
	{
		if (down)
		{
			mPtFirstDown.set( (int)e.getX(), (int)e.getY() );
			setTouchOffset(mPtFirstDown.x + mDevRect.left, mPtFirstDown.y + mDevRect.top);
			setFlickOffset(e.getEventTime(), true);
			
			if(mDevRect.left < mEvInterface.EV().getScrollInfoEditor().nCurPosX)
				mPageMargin.set(mEvInterface.EV().getScrollInfoEditor().nCurPosX, mEvInterface.EV().getScrollInfoEditor().nCurPosY);
		}
		else
		{
			setExtRect(true);
			mPtFirstDown.set( 0, 0 );
			mPageMargin.set(0, 0);
			setTouchOffset(0, 0);
		}
		
		dragCount = 0;
		mPtDelta.set( 0, 0 );
	}
	
	private void setFlickOffset(long tick, boolean down)
	{
		mMoveTick = tick;
		
		// A sample is always taken on press. During a drag it is taken only when more than 100 ms
		// have passed since the last sample. For example, with a last sample at 1000, an event at
		// 1050 is skipped and one at 1150 is sampled. mMoveTick updates on every call.
		if (down || (!down && mMoveTick - mTick > FLICK_INTERVAL_TIME)) {
			// The Point is copied because getTouchOffset returns the shared mPtAbsTouch instance.
			Point pt = new Point(getTouchOffset(true));
			pt.offset(-mDevRect.left, -mDevRect.top);
			
			if (down)
				mPtFirstOffset.set(pt.x, pt.y);
			
			mPtFlick.set(pt.x, pt.y);	
			
			mTick = mMoveTick;
		}
	}
	
	private Point getFlickOffset()
	{
		return mPtFlick;
	}
	
	private boolean isFlick(float x, float y, long tick)
	{
		// A flick needs more than one counted drag, a flick offset that moved away from the press
		// offset, and an offset that differs from the given point.
		if(dragCount > 1 && (mPtFlick.x != mPtFirstOffset.x || mPtFlick.y != mPtFirstOffset.y) && (mPtFlick.x != x || mPtFlick.y != y) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Moves smallRect in place so it lies inside bigRect, and does so only when it sticks out but
	 * fits in both dimensions. Otherwise it returns 0. The left side is checked before the right,
	 * and the top before the bottom. For example, big (0,0,100,100) with small (-10,20,40,70)
	 * shifts small to (0,20,50,70) and returns 1.
	 */
	private int AutoRectSort(Rect smallRect, Rect bigRect) {

		Rect inRect = smallRect;
		Rect outRect = bigRect; 
		int ret = 0;

		if( !outRect.contains(inRect) && outRect.width() >= inRect.width() && outRect.height() >= inRect.height() )
		{
			int pt = outRect.left - inRect.left;
			
			if( pt > 0 )
			{
				ret += 1;
				inRect.offset(pt, 0);
			}
			else
			{
				pt = outRect.right - inRect.right;
				
				if(pt < 0) {
					ret += 6;
					inRect.offset(pt, 0);
				}
			}
	
			pt = outRect.top - inRect.top;
			if( pt > 0 )
			{
				ret += 2;
				inRect.offset(0, pt);
			}
			else
			{
				pt = outRect.bottom - inRect.bottom;
				if(pt < 0) {
					ret += 4;
					inRect.offset(0, pt);
				}
			}
		}
		
		return ret;
	}
	
	public Rect getDevRectInBitmap()
	{	
		// This mutates mDevRect itself. The returned copy is expressed relative to the bitmap
		// origin, so device (150,200) in bitmap (100,100) becomes (50,100).
		AutoRectSort(mDevRect, mBmpRect);
		Rect r = new Rect(mDevRect);
		r.offsetTo(mDevRect.left - mBmpRect.left, mDevRect.top - mBmpRect.top);
		return r;
	}
		
	private Point getTouchOffset(boolean flick)
	{
		if (!flick)
			mPtAbsTouch.offset(-mDevRect.left, -mDevRect.top);
		return mPtAbsTouch;
	}
	
	private void setTouchOffset(int x, int y)
	{
		mPtAbsTouch.set(x, y);
	}
	
	public void setExtRect(boolean all)
	{
		if (all)
		{
			mPageRect.set(0, 0, 0, 0);
			mBmpRect.set(0, 0, 0, 0);
		}

		
		// The whole rectangle is the document size. The device rectangle is the viewport at the
		// current scroll position, so scroll (300,500) with a 1080x1920 view gives
		// (300,500,1380,2420).
		mTotalRect.set(0, 0, mEvInterface.EV().getScrollInfoEditor().nWidth, mEvInterface.EV().getScrollInfoEditor().nHeight);
		mDevRect.set(mEvInterface.EV().getScrollInfoEditor().nCurPosX, mEvInterface.EV().getScrollInfoEditor().nCurPosY, mEvInterface.EV().getScrollInfoEditor().nCurPosX + ((EvBaseView)mView).getWidth(), mEvInterface.EV().getScrollInfoEditor().nCurPosY + ((EvBaseView)mView).getHeight());
	}
	
	public boolean getPDFExtBitmap()
	{
		EV.TOUCH_INFO t_info = this.mEvInterface.EV().getTouchInfo();
		boolean exceedFlag;
		
		// The viewport is pulled inside the document first, so the position requested from the
		// engine stays within the document.
		AutoRectSort(mDevRect, mTotalRect);
				
		t_info.nX = mDevRect.left + mPageMargin.x;
		t_info.nY = mDevRect.top;

		exceedFlag = this.mEvInterface.IPDFGetExtBitmap(t_info);
		
		if(exceedFlag)
		{
			mPageRect.set(t_info.nXOffset, t_info.nYOffset, t_info.nWidth, t_info.nHeight);
			
			// The bitmap rectangle is placed in document coordinates using the view's private
			// bitmap size. It is then clamped into the document, and the viewport is clamped into
			// it.
			mBmpRect.set(mDevRect.left - t_info.nX, mDevRect.top - t_info.nY, 
						 (mDevRect.left - t_info.nX) + ((EvBaseView)mView).getPrivateBitmap().getWidth(), 
						 (mDevRect.top - t_info.nY) + ((EvBaseView)mView).getPrivateBitmap().getHeight());
			
			AutoRectSort(mBmpRect, mTotalRect);
			AutoRectSort(mDevRect, mBmpRect);
		}

		return exceedFlag;
	}
}
