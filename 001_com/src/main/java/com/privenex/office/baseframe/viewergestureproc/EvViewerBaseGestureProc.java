/*
 * Routes touch gestures for a document viewer to an engine reached through EvInterface. The
 * constructor attaches an EvViewerAdvanceGestureDetector to the view, and that detector calls back
 * into the listener methods here. Subclasses implement the touch handlers and the no-argument
 * getScrollBarRect. onFling either records a page move in mPageMoveOnUp or passes a flick to the
 * engine. setPageInfoTimer starts a PageInfoTask that fades mScrollBarAlpha and then clears
 * mbScrollbar; onDraw reads both fields, and the task runs on the java.util.Timer thread rather
 * than the drawing thread.
 */
package com.privenex.office.baseframe.viewergestureproc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;

import java.util.Timer;
import java.util.TimerTask;

public abstract class EvViewerBaseGestureProc implements EvViewerAdvanceGestureDetector.OnEvGestureListener, E
												, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE
												, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE
												, E.EV_HID_ACTION, E.EV_CHAR_INPUT, E.EV_VKEYS, E.EDVA_PAGE_INFO_TYPE, E.EV_GUI_EVENT, EvViewerGestureCallback.msg{
	public interface EV_HYPERLINK_TYPE
	{
		public static final int eLINK_TO_START_DOC		= 0;
		public static final int eLINK_TO_BOOKMARK		= 1;
		public static final int eLINK_TO_URL			= 2;
		public static final int eLINK_TO_EMAIL			= 3;
		public static final int eLINK_TO_MEMO			= 4;

		public static final int eLINK_TO_FIRSTPAGE		= 6;
		public static final int eLINK_TO_PREVPAGE		= 7;
		public static final int eLINK_TO_NEXTPAGE		= 8;
		public static final int eLINK_TO_LASTPAGE		= 9;

		public static final int eLINK_TO_SLIDE_GOTOPAGE	= 10;

		public static final int eLINK_TO_FILE			= 11;
		public static final int eLINK_TO_TEL			= 12;
	} 

	public static final int NORMAL_MODE						= 0;	//일반 화면
	public static final int FIND_MODE						= 1;	//찾기 & 다시 바꾸기 화면

	public static final int WORD_MEMO_MODE					= 2;	//Word 메모
	public static final int WORD_TTS_MODE					= 3;	//Word TTS
	public static final int FREE_SHAPE_DRAWING_MODE			= 4;	//Word 펜그리기

	enum PAGEMOVE
	{
		PREV, NEXT, NONE
	}
	
	/**
	 * Only onFling writes NEXT or PREV here, and nothing in this class resets it, so it keeps its
	 * last value until other code changes it.
	 */
	protected	PAGEMOVE						mPageMoveOnUp						= PAGEMOVE.NONE;
	
	protected	EvViewerGestureCallback		mCallbackListener					= null;

	protected 	View 							mView								= null;

	protected 	int								mPageInfoType						= 0;
	protected 	EvViewerAdvanceGestureDetector	mAdvGestureDetector 				= null;
	protected 	Timer							mPageInfoTimer 						= null;
	/**
	 * Paint alpha out of 255; each new PageInfoTask resets mScrollBarAlpha to this value.
	 */
	protected final int							mInitialScrollBarAlpha				= 230;					//초기 scrollbar alpha 값
	protected	int								mScrollBarAlpha						= mInitialScrollBarAlpha;
	/**
	 * Set by setPageInfoTimer and cleared by PageInfoTask once 1500 ms have passed; onDraw draws
	 * bars only while it is true.
	 */
	protected	boolean							mbScrollbar							= false;
	/**
	 * Thickness, minimum length and edge margin of the bars in pixels, used by getScrollBarRect.
	 */
	protected final float						mScrollBarThickness					= 10;
	protected final float						mScrollBarMinSize					= 30;
	protected final float						mScrollBarMargin					= 4;

	protected float								mDistPre							= 1.0f;
	protected int								mMultiTouchBeginScale				= 0;	


	protected final int GESTURE_NONE         		= 0;
	protected final int GESTURE_DRAG				= 1;
	protected final int GESTURE_PINCH_ZOOM			= 2;
	protected final int GESTURE_FLING				= 3;
	protected final int GESTURE_LATE_DRAG			= 4;
	protected final int GESTURE_DOUBLE_TAP			= 5;
	protected final int GESTURE_LONG_PRESS			= 6;

	protected int 							mTouchStatus						= GESTURE_NONE;
	// the viewer has only the normal action mode (0) of the editors' gesture processors
	protected int 							mActionMode							= 0;
	
	protected boolean 						mbFindReplaceMode					= false;
	
	
	/**
	 * Starts at 255; the values 5 and 20 pick the flick-only branch of onFling and the
	 * zoom-restore branch of OnSurfaceChanged.
	 */
	private int								mFileType							= 255;
	private boolean							mFullView							= false;
	private boolean							mZoomInOutEnable					= true;
	private boolean							mScrollEnable						= true;
	private boolean							mPageMoveEnable						= true;
	
	public void setFileType( int nFileType )
	{
		mFileType = nFileType;
	}
	
	public int getFileType()
	{
		return mFileType;
	}
	
	public void setViewType( boolean aFullView )
	{
		mFullView = aFullView;
	}
	
	public boolean getViewType()
	{
		return mFullView;
	}
	
	public void setZoomInOutEnable( boolean aEnable )
	{
		mZoomInOutEnable = aEnable;
	}

	public boolean getZoomInOutEnable( )
	{
		return mZoomInOutEnable;
	}
	
	public void setScrollEnable( boolean aEnable )
	{
		mScrollEnable = aEnable;
	}
	
	public boolean getScrollEnable( )
	{
		return mScrollEnable;
	}
	
	public void setPageMoveEnable( boolean aEnable )
	{
		mPageMoveEnable = aEnable;
	}
	
	public boolean getPageMoveEnable( )
	{
		return mPageMoveEnable;
	}

    abstract public boolean onDoubleTapConfirmed(MotionEvent e);
    abstract public boolean onMultiTouchDown(MotionEvent e);
    abstract public boolean onMultiTouchUp(MotionEvent e);
    abstract public boolean onMultiTouchDrag(MotionEvent e);
    abstract public boolean onSingleTouchDown(MotionEvent e);
    abstract public boolean onSingleTouchUp(MotionEvent e);
    abstract public boolean onSingleTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    abstract public boolean onSingleTapConfirmed(MotionEvent e);
    abstract public boolean onDoubleTap(MotionEvent e);
    abstract public void onLongPress(MotionEvent e);
    
	protected View getView()
	{
		return mView;
	}
	/**
	 * Uses layout edges rather than measured width, so it is only valid after the view has been
	 * laid out.
	 */
	public final int getWidth()
	{
		return mView.getRight() - mView.getLeft();
	}
	protected EvInterface							mEvInterface						= null;							
	
	/**
	 * Uses the existing interface if there is one, otherwise creates it from the app's data
	 * directory; setOnTouchListener replaces any touch listener already on the view.
	 */
	EvViewerBaseGestureProc(Context context, View view, EvViewerGestureCallback callback)
	{
		mEvInterface = EvInterface.getInterface();
		if( mEvInterface == null )
		{
			mEvInterface = EvInterface.getInterface( context.getApplicationInfo().dataDir );	
		}
		mCallbackListener = callback;
		mView = view;
		mAdvGestureDetector = new EvViewerAdvanceGestureDetector(context, view, this);
		view.setOnTouchListener(mAdvGestureDetector);
	}
	
	protected abstract void getScrollBarRect( RectF h, RectF v );
	protected void setPageInfoType( int infoType )
	{
		mPageInfoType = infoType;
	}
	
	protected void drawScrollBar( Canvas canvas, RectF hor, RectF ver )
	{
		Paint pen = new Paint();
		pen.setColor( Color.DKGRAY );
		pen.setAlpha( mScrollBarAlpha );
		canvas.drawRoundRect( hor, 5, 5, pen );
		canvas.drawRoundRect( ver, 5, 5, pen );
	}
	
	/**
	 * Example: view 1000x800, docWidth 4000, x 2000, reflow off. Inner rect 4,4,986,796 (width
	 * 982); xVal = 4 + 982*2000/4000 = 495, yVal = 796-10 = 786, width = 982*1000/4000 = 245.5,
	 * giving h = 495,786,740.5,796.
	 */
	protected final void getScrollBarRect( RectF h, RectF v, float x, float y, float docWidth, float docHeight )
	{
		RectF screenRc = new RectF( 0, 0, getView().getWidth(), getView().getHeight() );
		EV.CONFIG_INFO info 	= EvInterface.getInterface().IGetConfig();
		
		// The horizontal bar appears only when the document is wider than the view and
		// nReflowState is 0.
		if ( docWidth > screenRc.width() && info.nReflowState == 0 )
		{
			// 스크린 크기에 적절하게 progress bar 사각영역을 계산한다.
			RectF rc = new RectF(	mScrollBarMargin
									, mScrollBarMargin
									, screenRc.right - mScrollBarMargin - mScrollBarThickness
									, screenRc.bottom - mScrollBarMargin
									);
			
			float ratio = rc.width() * x / docWidth;
			float xVal = rc.left + ratio;
			float yVal = rc.bottom - mScrollBarThickness;
			
			float width = rc.width() * screenRc.width() / docWidth;
			
			if ( width < mScrollBarMinSize )
			{
				width = mScrollBarMinSize;
			}
			
			// The start is pulled back so at least the minimum size fits before the right edge.
			if ( xVal + mScrollBarMinSize > screenRc.right )
			{
				xVal = rc.right - mScrollBarMinSize;
			}
			h.set( xVal, yVal, xVal+width, yVal + mScrollBarThickness );
		}
		else
		{
			// A -1 corner on every side marks a bar that is not needed.
			h.set(-1, -1, -1, -1 );
		}
		
		// The vertical bar mirrors the horizontal one, but its inner rect leaves room for
		// thickness at the bottom, and its start is clamped against rc.bottom.
		if ( docHeight > screenRc.height() )
		{
			// 스크린 크기에 적절하게 progress bar 사각영역을 계산한다.
			RectF rc = new RectF(	mScrollBarMargin
									, mScrollBarMargin
									, screenRc.right - mScrollBarMargin
									, screenRc.bottom - mScrollBarMargin - mScrollBarThickness
									);
			
			float xVal = rc.right - mScrollBarThickness;
			float ratio = rc.height() * y / docHeight;
			float yVal = rc.top + ratio;
			
			float height = rc.height() * screenRc.height() / docHeight;
			
			if ( height < mScrollBarMinSize )
			{
				height = mScrollBarMinSize;
			}
			
			if ( yVal + mScrollBarMinSize > rc.bottom )
			{
				yVal = rc.bottom - mScrollBarMinSize;
			}
			v.set( xVal, yVal, xVal + mScrollBarThickness, yVal+height );
		}
		else
		{
			v.set(-1, -1, -1, -1);
		}
	}
	
	/**
	 * content is not used here; the bars are drawn over whatever the canvas already holds.
	 */
	public void onDraw( Canvas canvas, Bitmap content )
	{
		if ( mbScrollbar == true )
		{
			RectF h 	= new RectF();
			RectF v 	= new RectF();
			getScrollBarRect( h, v );
			drawScrollBar( canvas, h, v );
		}
	}
	
    void DrawCaret( Canvas canvas, Bitmap content )
    {
    }

    void DrawCaretOnNative( Canvas canvas, Bitmap content )
    {
    }
	
    /**
     * Half the gap when the engine's screen width is centred in the view. Example: view 1080,
     * nWidth 800 gives 140; it is negative when the content is wider than the view.
     */
    private int getViewerLeftPosition() {
    	return  (getWidth() - mEvInterface.IGetScreenPos().nWidth) / 2;
    }
    
    private int getViewerRightPosition() {
    	return ((getWidth() / 2) + (mEvInterface.IGetScreenPos().nWidth / 2));
    }
	
    /**
     * Always returns true, so the fling is consumed even when scrolling is disabled and nothing
     * happens.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    	if( getScrollEnable() )
    	{
	        // The sign is flipped so that a leftward swipe (negative velocity) becomes positive,
	        // which is the direction that asks for the next page.
	        velocityX *= -1.f;
	        velocityY *= -1.f;
	
	        // 엔진에 전달할 flick 속도 (page 이동 판단에는 원래 속도를 사용)
	        int flickX = (int)(velocityX / 11.f);
	        // Example: a swipe at -2200 px/s becomes 2200, then flickX = 200. The page-turn tests
	        // below still use the unscaled velocity.
	        int flickY = (int)(velocityY / 11.f);
	        
    		boolean bChangePage = false;
    		
    		int start_y = (int)Math.abs(e1.getY());
    		int end_y = (int)Math.abs(e2.getY());			
    		
    		EV.SCREEN_INFO sinfo = EvInterface.getInterface().IGetScreenPos();
    		EV.CONFIG_INFO info 	= EvInterface.getInterface().IGetConfig();
    		int viewer_right_position	= sinfo.nX + sinfo.nWidth;
    		int viewer_left_position	= getViewerLeftPosition();
    		// When the content is centred with a margin, that margin is subtracted from nX. For
    		// example, nX 140 with margin 140 gives 0, which passes the <= 5 test for the previous
    		// page.
    		if( viewer_left_position >= 0 ) {
    			viewer_left_position	= sinfo.nX - viewer_left_position;
    		} else {
    			viewer_left_position	= sinfo.nX;
    		}
    		
    		// For file types 5 and 20 a fling never turns the page; it is always passed on as a
    		// flick.
    		if( getFileType() == 5 || getFileType() == 20 )
    		{
    			flick(flickX, flickY);
    		}
    		else
    		{
    			// X축 Flick이 아닌 경우 좌우 Page Moving을 수행 한닫.
    			if( Math.abs(end_y - start_y) < 100*G.getDensity(mView.getContext()) )
    			{
    				if( velocityX > 500 )
    				{
    					// Next page requires the content's right edge to be inside the view and
    					// the current page to be before the last one.
    					if( viewer_right_position <= mView.getRight() )
    					{	
            				if (info.nCurPage < info.nTotalPages) {
    							bChangePage = true;
    							mPageMoveOnUp = PAGEMOVE.NEXT;
    						}
    					}
    				}
    				else if (velocityX < -500)
    				{
    					if ( viewer_left_position <= 5 )
    					{
                            // Pages are 1-based here, so page 1 has no previous page.
                            if ( info.nCurPage > 1 )
                            {
        						bChangePage = true;
        						mPageMoveOnUp = PAGEMOVE.PREV;
                            }
    					}
    				}
    			}
    			
    			// When a page move was recorded no flick is sent. Otherwise the flick is sent only
    			// if the engine reports scrolling possible in a direction matching a velocity
    			// sign.
    			if( bChangePage == false )
    			{
    				if( ( velocityY < 0 && info.scrollInfo.possibleScrollUp == true ) || ( velocityY > 0 && info.scrollInfo.possibleScrollDown == true ) ||
        				( velocityX < 0 && info.scrollInfo.possibleScrollLeft == true ) || ( velocityX > 0 && info.scrollInfo.possibleScrollRight == true ) )
        			{
    					flick(flickX, flickY);
        			}
    			}
    		}
    	}
        return true;
    }

	public boolean finishComposingText()
	{
		return false;
	}
	
	public void updateCaretPos( boolean bForce)
	{
	}

	public EV.CONFIG_INFO getConfigInfo()
	{
		return mEvInterface.EV().getConfigInfo();
	}
	
	/**
	 * Marks the gesture as a fling, hands the scaled velocity to the engine, then tells the
	 * callback a scroll happened.
	 */
	private void flick(int velocityX, int velocityY)
	{
		mTouchStatus = GESTURE_FLING;
        mEvInterface.IFlick(velocityX, velocityY);
		Debug.engine("IFlick API - velocityX : "+velocityX+", velocityY : "+velocityY);
		mCallbackListener.ActivityMsgProc(eMessageScroll, 0, 0, 0, 0, null);
	}

	public void onTextChanged(boolean bComposing,CharSequence s, int start, int before, int count)
	{
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	/**
	 * Holds 0 until a surface change in full view stores the engine's zoom ratio; it is reapplied
	 * for types 5 and 20 when not in full view.
	 */
	private int mExcelZoomRate;
	public void OnSurfaceChanged(int nWidth, int nHeight) {
		boolean bLandScape = mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (mFullView) {
			EV.CONFIG_INFO info 	= EvInterface.getInterface().IGetConfig();
			// Read before IChangeScreen so it holds the ratio from before the screen change.
			mExcelZoomRate = info.nZoomRatio;
		}
		
		mEvInterface.IChangeScreen(bLandScape ? 1 : 0, nWidth, nHeight);
		mCallbackListener.ActivityMsgProc(eOnSurfaceChanged, nWidth, nHeight, 0, 0, null);

		// Zoom and fit handling is skipped while a slide show runs; types 5 and 20 never get
		// eMessageFitMode.
		if (!mEvInterface.ISlideShowIsRunning()) {
			if (mFullView == false && (mFileType == 5 || mFileType == 20) ) {
					mEvInterface.ISetZoom(0, mExcelZoomRate, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			} else {
				if (mFileType != 5 && mFileType != 20)
					mCallbackListener.ActivityMsgProc(eMessageFitMode, 0, 0, 0, 0, null);
			}
		}
	}

	public void OnNewDocument() {
		mCallbackListener.ActivityMsgProc(eOnNewDocument, 0, 0, 0, 0, null);
	}

	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY info)
	{
	}

	public int GetObjCtrlType()
	{
		return 0;
	}
	
	public Point GetObjCtrlSize()
	{
		return new Point(0, 0);
	}

	public int GetObjCtrlSelIndex()
	{
		return 0;
	}
	
	
	/** Distance Measure between two points **/
	protected float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/** Current Middle Point **/
	protected PointF midPoint(MotionEvent e) {
		float x = e.getX(0) + e.getX(1);
		float y = e.getY(0) + e.getY(1);
		return new PointF(x / 2, y / 2);
	}

	/** 값을 min ~ max 범위 내로 제한하는 함수 **/
	protected int minMax(int val, int min, int max) {
		if (val < min)
			return min;
		return (val > max) ? max : val;
	}

	/**
	 * Runs every 50 ms. Before 650 ms nothing happens. From 650 to 850 ms alpha falls by 1.15 per
	 * ms, reaching 0 at 850 because 200*1.15 = 230. From 850 to 1500 ms alpha stays 0 with
	 * redraws. At 1500 ms the timer stops, mbScrollbar clears and the info type returns to 0, with
	 * no redraw request.
	 */
	class PageInfoTask extends TimerTask
	{
		long mStartTime;
		@Override
		public void run()
		{
			long diffTime = System.currentTimeMillis() - mStartTime;
			if( diffTime >= mScrollBarInterval )
			{
				if( diffTime >= mInfoInterval )
				{
					mScrollBarAlpha = 0;
					if( mPageInfoTimer != null )
					{
						mPageInfoTimer.cancel();
						mPageInfoTimer = null;
					}
					mbScrollbar = false;
					setPageInfoType( 0 );
				}
				else if( diffTime > mScrollBarInterval && diffTime < mAnimInterval + mScrollBarInterval  )
				{
					mScrollBarAlpha =(int)(mInitialScrollBarAlpha - (diffTime - mScrollBarInterval) * mMinusRatio);
					mCallbackListener.ActivityMsgProc( eOnNeedToRedraw, 0, 0, 0, 0, null );
				}
				else
				{
					mScrollBarAlpha = 0;
					mCallbackListener.ActivityMsgProc( eOnNeedToRedraw, 0, 0, 0, 0, null );
				}
			}
		}

		protected final long mInfoInterval 			= 1500;
		protected final long mScrollBarInterval		= 650;
		protected final long mAnimInterval			= 200;
		protected final float mMinusRatio			= 1.15f;

		/**
		 * Resetting alpha here makes a restarted timer show the bars fully opaque again.
		 */
		PageInfoTask(long startTime)
		{
			mStartTime = startTime;
			mScrollBarAlpha = mInitialScrollBarAlpha;
		}
	}

	/**
	 * Stops the fade only; mbScrollbar and mScrollBarAlpha keep whatever values they had.
	 */
	public void killPageInfoTimer()
	{
		if( mPageInfoTimer != null )
		{
			 mPageInfoTimer.cancel();
			 mPageInfoTimer = null;
		}
	}
	
	/**
	 * Maps a callback ID to info type 1 or 2; unlisted IDs give 0, which setPageInfoTimer ignores.
	 */
	protected int getPageInfoType( int nCallBackID )
	{
		int infoId = 0;
		switch( nCallBackID )
		{
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 27:
		case 61:
		case 284:
			infoId = 1;
			break;
		case 14:
		case 16:
		case 17:
		case 18:
		case 19:
			infoId = 2;
			break;
		default:
			break;
		}
		return infoId;
	}
	
	public void setFindReplaceMode( boolean enable )
	{
		mbFindReplaceMode = enable;
	}
	
	/**
	 * Each qualifying ID restarts the fade from the start, so repeated events keep the bars
	 * visible. IDs that map to 0 leave the timer and flags untouched.
	 */
	public void setPageInfoTimer( int nCallBackID )
	{

		int infoId = getPageInfoType( nCallBackID );
		if( infoId != 0 )
		{
			if( mPageInfoTimer != null )
			{
				mPageInfoTimer.cancel();
				mPageInfoTimer = null;
			}
			
			mbScrollbar = true;
			setPageInfoType( infoId );
			
			if( mPageInfoTimer == null )
			{
				mPageInfoTimer = new Timer();
				// No initial delay, then a tick every 50 ms until the task cancels the timer.
				mPageInfoTimer.schedule( new PageInfoTask( System.currentTimeMillis() ), 0 , 50 );
			}
		}
	}
}
