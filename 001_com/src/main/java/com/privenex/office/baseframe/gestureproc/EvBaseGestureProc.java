/*
 * Bridges raw touch, key, tilt and surface events from one view to the document engine and to a
 * callback listener, and drives the page/zoom info overlay, the object transform readout and a
 * fading scrollbar. The constructor attaches an EvAdvanceGestureDetector as the view's touch
 * listener, and that detector calls back into the gesture methods here, which forward to
 * EvInterface or to the listener's ActivityMsgProc. Page info and the scrollbar fade are
 * timer-driven: setPageInfoTimer starts a PageInfoTask every 50 ms, and each task hands its work
 * to a Handler so view changes run on that Handler's thread. Gesturefinalize detaches the
 * listeners before clearing the shared fields, and the other methods depend on those fields until
 * then.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.porting.EvAdvanceMotionDetector;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base: subclasses supply the tap, drag, long-press, up, cancel and
 * getScrollBarRect(RectF, RectF) behaviour. Most of the implemented E interfaces only bring
 * constants into scope.
 */
public abstract class EvBaseGestureProc implements EvAdvanceGestureDetector.OnEvGestureListener,
	EvAdvanceMotionDetector.OnEvMotionListener, E, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE,
	E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,	E.EV_HID_ACTION
	, EvBaseE.EV_TABLE_DRAW, E.EV_CHAR_INPUT, E.EV_VKEYS, E.EDVA_PAGE_INFO_TYPE, E.EV_GUI_EVENT, EvGestureCallback.msg,E.EV_PDF_SMOOTH_DEBUG
{
	/**
	 * Values held in mActionMode via setActionMode. Only FIND_MODE, WORD_TTS_MODE and the drawing
	 * modes tested in setActionMode change behaviour in this class.
	 */
	public static final int NORMAL_MODE = 0;
	public static final int FIND_MODE = 1;
	public static final int WORD_MEMO_MODE = 2;
	public static final int WORD_TTS_MODE = 3;

	public static final int FREE_SHAPE_DRAWING_MODE = 4;

	public static final int FREEDRAW_MARK_MODE = 5;
	public static final int FREEDRAW_MARK_OPTION_MODE = 6;
	public static final int FREEDRAW_PANNING_MODE = 7;
	public static final int FREEDRAW_ERASER_MODE = 8;
	public static final int TABLE_DRAW_MODE = 9;
	public static final int RULERBAR_MODE = 10;
	public static final int LASSO_MODE = 11;
	public static final int INFRAPENDRAW_PEN_MODE = 12;
	public static final int INFRAPENDRAW_LASSO_MODE = 13;
	public static final int INFRAPENDRAW_ERASE_MODE = 14;
	public static final int INSERT_FREEFORM_SHAPES_MODE = 15;
	public static final int POINTER_DRAW_MODE = 16;
	public static final int PANNING_MODE = 17;

	/**
	 * Tap-sequence states for subclasses. They are never read here and are separate from the
	 * GESTURE_* values kept in mTouchStatus.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_DOWN = 1;
	protected static final int STATE_DOWN_MOVE = 2;
	protected static final int STATE_DOWN_WAITMOVE = 3;
	protected static final int STATE_DOUBLE_TAP = 5;
	protected static final int STATE_LONG_PRESS = 6;
	protected static final int STATE_DOWN_UP = 10;
	protected static final int STATE_DOWN_UP_DOWN = 11;
	protected static final int STATE_DOWN_UP_DOWN_MOVE = 12;
	protected static final int STATE_DOWN_UP_DOWN_UP = 20;

	/**
	 * Static, so every instance shares it. OnSurfaceChanged fills it once with 14 dp in pixels and
	 * keeps it from then on.
	 */
	static int SHEET_COLUMN_LINE_HEIGHT = 0;
	
	protected EvBaseViewerActivity mActivity = null;
    protected EvGestureCallback mCallbackListener = null;
    protected View mView = null;
    protected int mPageInfoType = 0;

    protected EvAdvanceGestureDetector mAdvGestureDetector = null;
	protected EvAdvanceMotionDetector mAdvMotionDetector = null;

    // for scrollbar.
    protected Timer 	mPageInfoTimer 	= null;
    protected PageInfoLayout mPageInfo = null;
    /**
     * The fade starts from 230, and PageInfoTask resets mScrollBarAlpha to this value each time it
     * is constructed.
     */
    protected final int mInitialScrollBarAlpha = 230;
	protected int mScrollBarAlpha = mInitialScrollBarAlpha;
	protected boolean mbScrollbar = false;
	/**
	 * Pixel sizes used by getScrollBarRect: bar thickness, the smallest bar length allowed, and
	 * the inset from the view edges.
	 */
	protected final float mScrollBarThickness = 10;
	protected final float mScrollBarMinSize = 30;
	protected final float mScrollBarMargin = 4;
	
	/**
	 * Subclass hook that fills the horizontal and vertical bar rects before onDraw paints them; it
	 * would normally delegate to the final six-argument overload below.
	 */
	protected abstract void getScrollBarRect(RectF h, RectF v);
	protected TransformInfoLayout mTransformInfo = null;
    
    // gesture / tap.
	protected EvObjectProc	mEvObjectProc = null;
	public PopupMenuWindow mPopupMenu = null;
	public SpellCheckPopupWindow mSpellPopupMenu = null;
	public TouchTableMenuWindow mTouchTableMenuWindow = null;
	/**
	 * Pinch state. onMotionTilt zooms around mScaleTouchPreCenter and rewrites the begin space and
	 * scale, so a pinch that is still running continues from the zoom set by tilt.
	 */
	protected PointF mScaleTouchPreCenter = new PointF(0,0);
	protected float mScaleTouchPreSpace = 1;
	protected float mScaleTouchBeginSpace = 1;
	protected int mScaleTouchBeginScale = 0;
	/**
	 * Tilt input counts only if its magnitude is above GYRO_TILT_THRESHOLD and at least 15 ms have
	 * passed since mGyroPreviousTime.
	 */
	protected int mGyroTiltCurrentValue = 0;
	protected final int GYRO_TILT_THRESHOLD = 5;  // 기울어짐에 대한 역치값
	protected long mGyroPreviousTime = 0;

    /**
     * Instance constants rather than static ones, kept in mTouchStatus. This class sets only
     * GESTURE_FLING and reads only GESTURE_PINCH_ZOOM.
     */
    public final int GESTURE_NONE = 0;
	public final int GESTURE_DOWN = 1;
	public final int GESTURE_DRAG = 2;
	public final int GESTURE_PINCH_ZOOM = 3;
	public final int GESTURE_FLING = 4;
	public final int GESTURE_LATE_DRAG = 5;
	public final int GESTURE_DOUBLE_TAP = 6;
	public final int GESTURE_LONG_PRESS = 7;		
	public final int GESTURE_CHANGE_SCALE_DOWN = 8;
	public final int GESTURE_MULTI_TOUCH_MOVE = 9;
	public final int GESTURE_PEN_PANNING = 10;
	public final int GESTURE_PEN_SCALE = 11;
	public final int GESTURE_CHANGE_SCALE = 12;
	public final int GESTURE_CHANGE_SCALE_END = 13;
    
	/**
	 * Touch status and the mode switches below are rewritten on every setActionMode call. onFling
	 * checks mbFlickEnable before it calls IFlick.
	 */
	protected int mTouchStatus = GESTURE_NONE;
	protected int mActionMode = NORMAL_MODE;
	protected boolean mbFlickEnable = true;
	protected boolean mbScaleTouchEnable =  true;
	public boolean mIsMultiSelectionMode = false; // 멀티 선택 mode 판별용
	public boolean mIsCroppingMode = false;
	
	protected PointerDrawView 	mPointerView = null;

    /**
     * Created on the thread that runs the constructor, so PageInfoTask's posted Runnables run
     * there and not on the Timer thread.
     */
    Handler mPageInfoHandler = new Handler();
    protected EvInterface mEvInterface = EvInterface.getInterface();

    /**
     * Package-private constructor. The activity must contain views with ids pageinfo and
     * transform_info, because both overlay layouts inflate into them straight away.
     */
    EvBaseGestureProc(Activity activty, View view, EvGestureCallback listener)
    {
        mCallbackListener = listener;
        mView = view;
        mPageInfo = new PageInfoLayout(activty);
        mTransformInfo = new TransformInfoLayout(activty);
        // The gesture detector becomes the touch listener here, so it sees every touch from now
        // on. A motion detector for tilt and gyro is created only when the current vendor string
        // equals a fixed value, so mAdvMotionDetector may stay null.
        mAdvGestureDetector = new EvAdvanceGestureDetector(activty, view, this);
        view.setOnTouchListener(mAdvGestureDetector);

		// Init gyro sensor
        if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
		    mAdvMotionDetector = new EvAdvanceMotionDetector(activty, this);

		// Init obejctProc
        mEvObjectProc = new EvObjectProc(view, listener, this);

		// mActivity stays null for other Activity types. Then no popup menu or doc type is set,
		// and methods that dereference mActivity or mPopupMenu (onDraw, OnSurfaceChanged,
		// onKeyDown) need it non-null.
		if(activty instanceof EvBaseViewerActivity)
			mActivity = (EvBaseViewerActivity)activty;

        // Init popupmenu
        if(mActivity != null)
        {
        	mPopupMenu = new PopupMenuWindow(mActivity, view, mEvObjectProc);
        	mEvObjectProc.setDocType(mActivity.getDocType());

        	// A broadcast slave starts with the touch listener removed, so no gesture reaches this
        	// object until setEnableGesture(true).
        	if(mActivity.isBroadcastSlave()) {
        		setEnableGesture(false);
        	}
        }

    }

    protected View getView()
    {
    	return mView;
    }

    public int getTouchStatus(){
    	return mTouchStatus;
    }

    public EvObjectProc getObjectProc() {
    	return mEvObjectProc;
    }
    /**
     * Removes the view's touch and key listeners first so no further event enters methods that use
     * the fields cleared below. It then finalizes each helper that still exists and nulls every
     * reference. Later calls that reach these fields throw NullPointerException unless they catch
     * it, as setPageInfoType and PageInfoTask do.
     */
    public void Gesturefinalize(){
        //onDestroy() 시점에 더이상 변수들을 접근하지 않도록 한다.
        mView.setOnTouchListener(null);
		mView.setOnKeyListener(null);

    	if(mAdvMotionDetector != null)
    		mAdvMotionDetector.Motionfinalize();
    	if(mAdvGestureDetector != null)
    		mAdvGestureDetector.AdvanceGesturefinalize();
    	if(mPageInfo != null)
    		mPageInfo.PageInfofinalize();
    	if(mTransformInfo != null)
    		mTransformInfo.TransformInfofinalize();
    	if(mEvObjectProc != null){
    		mEvObjectProc.EvObjectProcfinalize();
    		mEvObjectProc = null;
    	}
    	if(mPopupMenu != null)
    	{
    		mPopupMenu.finalizePopupMenuWindow();
    		mPopupMenu =null;
    	}
        mAdvMotionDetector = null;
        mAdvGestureDetector = null;
        mEvInterface = null;
        mCallbackListener = null;
        mView = null;
        mPageInfo = null;
        mTransformInfo = null;
        mActivity = null;
    }

    /**
     * Page-number or zoom-percent overlay inflated into the activity's pageinfo frame. Its Handler
     * applies show, hide and text updates posted by setPageInfoType, onDraw and the fade timer.
     */
    public class PageInfoLayout{
		protected static final int PAGEINFO_INVISIBLE = 0;
		protected static final int PAGEINFO_VISIBLE = 1;
		protected static final int PAGEINFO_SETTEXT = 2;

		protected Activity mActivity = null;
		protected FrameLayout mPageInfoLayout = null;
		protected TextView mPageInfoCurrent = null;
		protected TextView mPageInfoTotal = null;
		protected TextView mPageInfoZoom = null;
		protected LinearLayout mPageInfoPage = null;

		/**
		 * The three TextViews and the page row are looked up inside the inflated layout, so the
		 * page_zoom_info layout must contain those ids.
		 */
		public PageInfoLayout(Activity activity)
		{
			mActivity = activity;
			mPageInfoLayout = (FrameLayout)activity.findViewById(R.id.pageinfo);
			activity.getLayoutInflater().inflate(R.layout.page_zoom_info, mPageInfoLayout);

			mPageInfoPage = (LinearLayout)mPageInfoLayout.findViewById(R.id.page_info);
	    	mPageInfoCurrent = (TextView)mPageInfoLayout.findViewById(R.id.current_page);
	    	mPageInfoTotal = (TextView)mPageInfoLayout.findViewById(R.id.total_page);
	    	mPageInfoZoom = (TextView)mPageInfoLayout.findViewById(R.id.zoom_percent);
		}

		/**
		 * Drops the child views and clears queued messages so no delayed show or text update
		 * touches the removed views. setVisibility checks mPageInfoLayout for null because of
		 * this.
		 */
		public void PageInfofinalize(){
			mActivity = null;
			mPageInfoLayout.removeAllViews();
			mPageInfoLayout = null;

			if(mHandler != null) {

				mHandler.removeCallbacksAndMessages(null);
			}

		}

	    /**
	     * Reads the live engine config on every call. Nothing is updated unless both the current
	     * page and the total are positive, so a document with no page count keeps its previous
	     * text.
	     */
	    private void setText()
	    {
			EV.CONFIG_INFO configInfo = mEvInterface.IGetConfig();
			int nCurPage = configInfo.nCurPage;
			int nTotalPage = configInfo.nTotalPages;

			// mPageInfoType 1 shows "cur/" and total; any other value, including 0, shows zoom.
			// For example page 3 of 10 gives "3/" and "10".
			if(nCurPage >0 && nTotalPage > 0){
				// 1: 페이지 정보, 그 외: 줌 정보
				if (mPageInfoType == 1) {
					String curPage = Integer.toString(nCurPage);
					curPage += "/";
					mPageInfoCurrent.setText(curPage);
					mPageInfoTotal.setText(Integer.toString(nTotalPage));
					mPageInfoZoom.setVisibility(View.GONE);
					mPageInfoPage.setVisibility(View.VISIBLE);
				} else {
					// nZoomRatio is divided by 100 with integer division: 15050 gives "150%".
					mPageInfoZoom.setText(Integer.toString(configInfo.nZoomRatio / 100) + "%");
					mPageInfoPage.setVisibility(View.GONE);
					mPageInfoZoom.setVisibility(View.VISIBLE);
				}
			}
	    }

	    /**
	     * Text is refreshed only when showing, so hiding never reads the engine config.
	     */
	    private void setVisibility(int visibility) {
	    	if (visibility == View.VISIBLE) {
	    		setText();
	    	}
			if (null != mPageInfoLayout) {
				mPageInfoLayout.setVisibility(visibility);
			}
		}

		/**
		 * Handler built without an explicit Looper, so it binds to the constructing thread. It
		 * checks the outer mPageInfo because that can be nulled by Gesturefinalize while messages
		 * are still queued.
		 */
		protected Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PAGEINFO_INVISIBLE:
					// On hide it also sends ActivityMsgProc code 2, the same code the fade steps
					// in PageInfoTask send.
					if (null != mPageInfo) {
						mPageInfo.setVisibility(android.view.View.INVISIBLE);
					}
                    if (mCallbackListener != null)
                        mCallbackListener.ActivityMsgProc(2, 0, 0, 0, 0, null);
					break;
				case PAGEINFO_VISIBLE:
					if (null != mPageInfo) {
						mPageInfo.setVisibility(android.view.View.VISIBLE);
					}
					break;
				case PAGEINFO_SETTEXT:
					if (null != mPageInfo) {
						mPageInfo.setText();
					}
					break;
				}
			}
		};
    }

	/**
	 * Runs on a Timer every 50 ms and fades the scrollbar by time since mStartTime. Nothing
	 * changes for the first 650 ms. From just over 650 ms up to 850 ms alpha drops linearly. From
	 * 1500 ms on, the task cancels its own timer, clears mbScrollbar and hides page info.
	 */
	class PageInfoTask extends TimerTask 
	{
    	protected final long mInfoInterval = 1500;
    	protected final long mScrollBarInterval = 650;
    	protected final long mAnimInterval = 200;
    	long    	mStartTime;
	    protected final float mMinusRatio = 1.15f;

    	
    	/**
    	 * Resets the shared alpha, so a new timer started by setPageInfoTimer brings a partly
    	 * faded bar back to full strength.
    	 */
    	PageInfoTask(long startTime)
    	{
    		mStartTime = startTime;

    		mScrollBarAlpha = mInitialScrollBarAlpha;
    	}
    	
    	@Override
		public void run()
		{
    		// run() executes on the Timer thread, so all field and view work is posted to
    		// mPageInfoHandler.
    		mPageInfoHandler.post(new Runnable() {
				
				@Override
				public void run() {
					long diffTime = System.currentTimeMillis() - mStartTime;
					// At exactly 650 ms, and from 850 ms up to 1500 ms, the final else sets alpha
					// to 0 and asks for a redraw each tick; the bar stays hidden until the cleanup
					// branch at 1500 ms.
					if( diffTime >= mScrollBarInterval)
					{
						if(diffTime >= mInfoInterval)//1.5초 후 스크롤 바가 사라진다.
						{
							// Cancelling from inside a posted Runnable stops later ticks.
							// setPageInfoType(0) posts the hide message, whose handler sends code
							// 2 once more.
							mScrollBarAlpha = 0;
							if(mPageInfoTimer != null)
							{
							    mPageInfoTimer.cancel();
							    mPageInfoTimer = null;
							}
							
				  			mbScrollbar = false;
				  			setPageInfoType(0);
						}
						else if( diffTime > mScrollBarInterval && diffTime < mScrollBarInterval+mAnimInterval)
						{
							// Alpha = 230 − (elapsed − 650) × 1.15. At 750 ms: 230 − 115 = 115. At
							// 849 ms: 230 − 228.85, truncated to 1, so alpha never goes negative
							// within this 200 ms window.
							mScrollBarAlpha =  (int) (mInitialScrollBarAlpha - ((diffTime - mScrollBarInterval) * mMinusRatio));
							// mCallbackListener is null after Gesturefinalize; the
							// NullPointerException is used as the signal to stop this timer.
							try {
								mCallbackListener.ActivityMsgProc(2, 0, 0, 0, 0, null);
							}
							catch(NullPointerException e) {
								if(mPageInfoTimer != null)
								{
									mPageInfoTimer.cancel();
									mPageInfoTimer = null;
								}
							}
						}							
						else
						{
							mScrollBarAlpha = 0;
							try {
								mCallbackListener.ActivityMsgProc(2, 0, 0, 0, 0, null);
							}
							catch(NullPointerException e) {
								if(mPageInfoTimer != null)
								{
									mPageInfoTimer.cancel();
									mPageInfoTimer = null;
								}
							}
						}
					}
					
				}
			});
		}

	}

    /**
     * Overlay that shows position, size or angle while an object is moved, resized or rotated.
     * setParam and setPDFParam fill mString1 and mString2 and pick mTransformInfoType, then
     * setVisibility shows or hides it.
     */
    public class TransformInfoLayout implements E.EV_OBJECT_EDITING_TYPE {
		protected static final int TRANSFORMINFO_INVISIBLE = 0;
		protected static final int TRANSFORMINFO_VISIBLE = 1;
		protected static final int TRANSFORMINFO_SETTEXT = 2;
		public static final int TRANSFORMINFO_WIDTH = 1;
		public static final int TRANSFORMINFO_HEIGHT = 2;
		public static final int TRANSFORMINFO_WIDTHHEIGHT = 3;
		public static final int TRANSFORMINFO_ROTATE = 4;

		private String mString1;
		private String mString2;

		protected Activity mActivity = null;
		protected FrameLayout mTransformInfoLayout = null;
		protected TextView mTransformInfomText1 = null;
		protected TextView mTransformInfomMid = null;
		protected TextView mTransformInfomText2 = null;
		/**
		 * Picks which of the three TextViews setText shows; WIDTH and ROTATE use only mString1,
		 * HEIGHT only mString2.
		 */
		protected int mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;

		public TransformInfoLayout(Activity activity) {
			mActivity = activity;
			mTransformInfoLayout = (FrameLayout)activity.findViewById(R.id.transform_info);
			activity.getLayoutInflater().inflate(R.layout.transform_info_layout, mTransformInfoLayout);

			mTransformInfomText1 = (TextView)mTransformInfoLayout.findViewById(R.id.transform_info_text1);
			mTransformInfomMid = (TextView)mTransformInfoLayout.findViewById(R.id.transform_info_mid);
			mTransformInfomText2 = (TextView)mTransformInfoLayout.findViewById(R.id.transform_info_text2);
		}

		public void TransformInfofinalize(){
			mActivity = null;
			mTransformInfoLayout.removeAllViews();
			mTransformInfoLayout = null;

			if(mHandler != null)
				mHandler.removeCallbacksAndMessages(null);
		}

		/**
		 * Any type outside 1–4 hides all three views but leaves the frame visibility to the
		 * caller.
		 */
		private void setText() {
			switch (mTransformInfoType) {
			case TRANSFORMINFO_WIDTH:
				mTransformInfomText1.setText( mString1	);
				mTransformInfomText1.setVisibility(View.VISIBLE);
				mTransformInfomMid.setVisibility(View.GONE);
				mTransformInfomText2.setVisibility(View.GONE);
				break;

			case TRANSFORMINFO_HEIGHT:
				mTransformInfomText2.setText( mString2 );
				mTransformInfomText1.setVisibility(View.GONE);
				mTransformInfomMid.setVisibility(View.GONE);
				mTransformInfomText2.setVisibility(View.VISIBLE);
				break;

			case TRANSFORMINFO_WIDTHHEIGHT:

				mTransformInfomText1.setText(mString1);
				mTransformInfomText2.setText(mString2);
				mTransformInfomText1.setVisibility(View.VISIBLE);
				mTransformInfomMid.setVisibility(View.VISIBLE);
				mTransformInfomText2.setVisibility(View.VISIBLE);
				break;
			case TRANSFORMINFO_ROTATE:
				mTransformInfomText1.setText(mString1);
				mTransformInfomText1.setVisibility(View.VISIBLE);
				mTransformInfomMid.setVisibility(View.GONE);
				mTransformInfomText2.setVisibility(View.GONE);
				break;

			default:
				mTransformInfomText1.setVisibility(View.GONE);
				mTransformInfomMid.setVisibility(View.GONE);
				mTransformInfomText2.setVisibility(View.GONE);
				break;
			}

		}

		/**
		 * As in PageInfoLayout, the strings are copied into the views only on show, so callers
		 * must set mString1/mString2 and the type first.
		 */
		private void setVisibility(int visibility) {
			if (visibility == View.VISIBLE) {
				setText();
			}
			if (null != mTransformInfoLayout) {
				mTransformInfoLayout.setVisibility(visibility);
			}
		}

		protected Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TRANSFORMINFO_INVISIBLE:
					if (null != mTransformInfo) {
						mPageInfo.setVisibility(android.view.View.INVISIBLE);
					}
					break;
				case TRANSFORMINFO_VISIBLE:
					// VISIBLE and SETTEXT act on the outer mTransformInfo, not on this instance
					// directly, and are skipped once Gesturefinalize has nulled it.
					if (null != mTransformInfo) {
						mTransformInfo.setVisibility(android.view.View.VISIBLE);
					}
					break;
				case TRANSFORMINFO_SETTEXT:
					if (null != mTransformInfo) {
						mTransformInfo.setText();
					}
					break;
				}
			}
		};

		/**
		 * Both branches use the two-line layout and take values from startPointFromPage divided by
		 * 10: x = 125 gives "12.5cm". eEditing 1 labels them X/Y, every other value W/H.
		 */
		public void setPDFParam(EV.EDITOR_OBJECT_POINTARRAY param){
			EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE range = param.ptObjRange;

			int type = range.eEditing;

			switch (type) {
					case 1	: // 이동 중
					{
						mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;

						int temp_i = range.startPointFromPage.x;
						String temp_s = Float.toString((float)temp_i / 10f);
						mString1 = "X : " + temp_s + "cm";
						temp_s = Float.toString((float)range.startPointFromPage.y / 10f);
						mString2 = "Y : " + temp_s + "cm";
						break;
					}
					default:
					{
						mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;

						int temp_i = range.startPointFromPage.x;
						String temp_s = Float.toString((float)temp_i / 10f);
						mString1 = "W : " + temp_s + "cm";
						temp_s = Float.toString((float)range.startPointFromPage.y / 10f);
						mString2 = "H : " + temp_s + "cm";
						break;
					}
			}

			// The strings are built even when eEditing is 0; that case only hides the overlay.
			if (range.eEditing == 0) {
				setVisibility(View.GONE);
			}
			else {
                setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Converts engine points to displayed values with unit = screen span ÷ object size. Move
		 * shows page position, resize shows length, height, width or both, and rotate shows the
		 * angle. The overlay is hidden when eEditing is 0 or the resize case sets bShow false.
		 */
		public void setParam(EV.EDITOR_OBJECT_POINTARRAY param){
			EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE range = param.ptObjRange;
			android.graphics.Point endPoint = range.endPoint;
			android.graphics.Point staPoint = range.startPoint;

			int type = range.nObjectType;
			int nObjectEditInfo = range.nObjectEditInfo;

			android.graphics.Point oSize = range.sObjectSize;
			android.graphics.Point fromPagePoint = range.startPointFromPage;
			android.graphics.Point editingStart = range.editingStartPoint;
			android.graphics.Point editingEnd = range.editingEndPoint;
			int rotate = param.ptObjRange.nEditingAngle;
			boolean bShow = true;

			// Example: endPoint.x 300, startPoint.x 100, sObjectSize.x 400 gives unit 0.5. A zero
			// sObjectSize.x makes unit infinite or NaN, and every value divided by it then follows
			// float rules.
			float unit = (float)(endPoint.x - staPoint.x) / (float)oSize.x;


        	// eEditing values other than 1, 2 or 3 leave the previous strings and type in place;
        	// only 0 then hides the overlay.
        	switch (range.eEditing) {

				case 1	: // 이동 중
				{
					mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;

					// Maps the page origin to screen, adds the editing start and scales back. With
					// unit 0.5, fromPage.x 200, startPoint.x 100 and editingStart.x 50: (100 − 100
					// + 50) / 0.5 = 100, plus 0.5, truncated to 100, shown as "10.0cm".
					int temp_i = (int)((((fromPagePoint.x * unit - staPoint.x) + editingStart.x)/(unit)) + 0.5);
					String temp_s = Float.toString((float)temp_i / 10f);
					mString1 = "X : " + temp_s + "cm";
					temp_s = Float.toString((float)((int)((((fromPagePoint.y * unit - staPoint.y) + editingStart.y)/(unit)) + 0.5)) / 10f);
					mString2 = "Y : " + temp_s + "cm";
					break;
				}
				case 2	: // 크기 조절 중
					// Adding 0.5 before the int cast rounds half up for positive values. For
					// negative values the cast truncates toward zero, and the size cases then take
					// the absolute value.
					switch (type) {
						// 0.5 좌표 왜곡을 막기위하여 반올림 함.
		    			case 9 : { // 선 길이
		    				// Line length is the Euclidean distance of the editing span: dx 30, dy
		    				// 40 gives 50, and with unit 0.5 that is 100, shown as "L : 10.0cm".
		    				mTransformInfoType = TRANSFORMINFO_WIDTH;
		    				int x_len = (int) (editingEnd.x-editingStart.x);
		    				int y_len = (int) (editingEnd.y-editingStart.y);
	        				double line_len = (Math.pow((Math.pow(x_len, 2)+Math.pow(y_len, 2)), 0.5));
        					int temp_i = (int)(line_len/unit + 0.5);
        		    		String temp_s = Float.toString((float)temp_i / 10f);
        		    		mString1 = "L : " + temp_s + "cm";
		    				break;
		    			}

		    			case 11 : { // 높이만 표시
		    				mTransformInfoType = TRANSFORMINFO_WIDTH;
		    				int y_len = editingEnd.y - editingStart.y;
		    				int temp_i = (int)(y_len/unit + 0.5);
		    				// Dragging upward makes y_len negative; the sign is dropped so the
		    				// height is always shown as a magnitude.
		    				if( temp_i < 0 )
		    					temp_i *= -1;
		    				String temp_s = Float.toString((float)temp_i / 10f);
		    				mString1 = "H : " + temp_s + "cm";
		    				break;
		    			}

		    			case 12 : { // 너비만 표시
		    				mTransformInfoType = TRANSFORMINFO_WIDTH;
		    				int x_len = editingEnd.x - editingStart.x;
		    				int temp_i = (int)(x_len/unit + 0.5);
		    				if( temp_i < 0 )
		    					temp_i *= -1;
		    				String temp_s = Float.toString((float)temp_i / 10f);
		    				mString1 = "W : " + temp_s + "cm";
		    				break;
		    			}

		    			default :{
		    				// Object type 2 shows no size unless exactly one marking rect is
		    				// present; bShow false then hides the overlay instead of printing W/H.
		    				if (type == 2 && range.nMarkingRectCount != 1) {
		    					bShow = false;
		    					break;
		    				}
    		    			mTransformInfoType = TRANSFORMINFO_WIDTHHEIGHT;

    		    			int temp_i = (int)((editingEnd.x - editingStart.x)/unit + 0.5);
    		    			if( temp_i < 0 )
    		    				temp_i *= -1;
        		    		String temp_s = Float.toString((float)temp_i / 10f);
        		    		mString1 = "W : " + temp_s + "cm";

        		    		temp_i = (int)((editingEnd.y - editingStart.y)/unit + 0.5);
        		    		if( temp_i < 0 )
        						temp_i *= -1;
        		    		temp_s = Float.toString((float)temp_i / 10f);
        		    		mString2 = "H : " + temp_s + "cm";
        		    		break;
		    			}
					}
					break;

	    		case  3 : // 회전 중
	    		{
	    			mTransformInfoType = TRANSFORMINFO_ROTATE;
	    			// Shows the integer angle followed by the character U+00BA, for example 45
	    			// becomes "45º".
	    			mString1 = Integer.toString(rotate) + (char)0x00BA;
	    			break;
	    		}

        	}
        	// Hidden when no editing is in progress or when the resize case turned display off;
        	// any other case shows the freshly set strings.
        	if( range.eEditing == 0 || !bShow) {
        		setVisibility(View.GONE);
        	} else {
        		setVisibility(View.VISIBLE);
        	}
		}
	}

    //onDraw시 스크롤 바를 그려준다.
    protected void drawScrollBar(Canvas canvas, RectF hor, RectF ver)
    {
    	// A new Paint each call; both rects are drawn even when getScrollBarRect set one to
    	// (-1,-1,-1,-1), which gives a zero-size rect.
    	Paint paint = new Paint();
    	paint.setColor(Color.DKGRAY);
    	canvas.drawRoundRect(hor, 5, 5, paint);
    	canvas.drawRoundRect(ver, 5, 5, paint);
    }
	
    /**
     * Maps the scroll offset (x, y) in a docWidth × docHeight document to bar rects inside the
     * view, scaling the track by the visible fraction. A direction that needs no scrolling gets
     * (-1,-1,-1,-1).
     */
    protected final void getScrollBarRect(RectF h, RectF v, float x, float y, float docWidth, float docHeight)
    {
		RectF screenRect = new RectF(0, 0, getView().getWidth(), getView().getHeight());
        EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
		// The horizontal bar appears only when the document is wider than the view and
		// nReflowState is 0. Example: view 1000 wide, doc 4000, x 1000: track 4..986 (982 wide),
		// so the bar starts at 4 + 982 × 1000 / 4000 = 249.5 and is 245.5 long.
		if(docWidth > screenRect.width() && info.nReflowState == 0) { // 가로 스크롤바의 길이를 구하기 위해 먼저 도큐먼트 가로 사이즈를 얻어와야 한다.

			RectF scrollBarHOutline = new RectF(mScrollBarMargin, mScrollBarMargin, screenRect.right - mScrollBarMargin - mScrollBarThickness, screenRect.bottom - mScrollBarMargin);
			// 가로 스크롤바
			float horizentalSx = scrollBarHOutline.left + (scrollBarHOutline.width() * x / docWidth );
			float horizentalSy = (scrollBarHOutline.bottom - mScrollBarThickness);
			float horizentalWidth = (scrollBarHOutline.width() * screenRect.width() / docWidth );
			if(horizentalWidth < mScrollBarMinSize) horizentalWidth = mScrollBarMinSize;
			// Near the right edge the start is pulled back so at least the minimum length fits;
			// the bar's width is not reduced, so a long bar can still extend past the track.
			if( (horizentalSx + mScrollBarMinSize) > screenRect.right )
				horizentalSx = scrollBarHOutline.right - mScrollBarMinSize;
			h.set( horizentalSx, horizentalSy, horizentalSx + horizentalWidth , horizentalSy + mScrollBarThickness); 
		} else {
			h.set(-1, -1, -1, -1);
		}

		// Example: view 2000 high, doc 8000, y 2000: track 4..1986 (1982 high), so the bar starts
		// at 4 + 1982 × 2000 / 8000 = 499.5 and is 495.5 long.
		if( docHeight > screenRect.height() ) {
			// 세로 스크롤바
			RectF scrollBarVOutline = new RectF(mScrollBarMargin, mScrollBarMargin, screenRect.right - mScrollBarMargin, screenRect.bottom - mScrollBarMargin - mScrollBarThickness);
			float verticalSx = (scrollBarVOutline.right - mScrollBarThickness);
			float verticalSy = scrollBarVOutline.top + (scrollBarVOutline.height() * y / docHeight );
			float verticalHeight = (scrollBarVOutline.height() * screenRect.height() / docHeight );
			if( verticalHeight < mScrollBarMinSize) verticalHeight = mScrollBarMinSize;
			// Unlike the horizontal case this clamps against the track bottom instead of the
			// screen edge.
			if( (verticalSy + mScrollBarMinSize) > scrollBarVOutline.bottom)
				verticalSy = scrollBarVOutline.bottom - mScrollBarMinSize;
			v.set(verticalSx, verticalSy, verticalSx + mScrollBarThickness, verticalSy + verticalHeight); 
		} else {
			v.set(-1, -1, -1, -1);
		}
    }

    /* ****************************************************************************************
     * It is Ev Activity's onDraw() call back.
     * ****************************************************************************************/
    public void onDraw(Canvas canvas, EvBaseView ebv)
    {
        // Removing the pending text message before sending keeps at most one queued refresh
        // however often the view redraws.
        mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_SETTEXT);
        mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_SETTEXT);
        // scroll bar

        boolean bQuickShown = false;
        // Needs mActivity set. The bar is skipped while a quick-scroll view is showing so the two
        // do not overlap.
        if(mActivity.getQuickScroll() != null)
        	bQuickShown = mActivity.getQuickScroll().isShown();

        // mbScrollbar is set by setPageInfoTimer and cleared by PageInfoTask once the fade
        // completes.
        if( mbScrollbar && !bQuickShown)
			{
        	RectF hor = new RectF(), ver = new RectF();
			getScrollBarRect(hor, ver);
			drawScrollBar(canvas, hor, ver);
			}

    }

    /* ****************************************************************************************
     * It is onGesture call back interface implements area for onTouch().
     * ****************************************************************************************/

    @Override
    public boolean onTouchDown(MotionEvent e)
    {
    	// In find mode any touch hides the disposable IME before the listener is notified.
    	if(mActivity != null && getActionMode() == FIND_MODE)
    	{
    		ImmManager.hideDisposableIme(mActivity);
    	}

    	// Always consumes the down event so the detector keeps receiving the rest of the gesture.
    	mCallbackListener.ActivityMsgProc(
				3, 0, 0, 0, 0, null);
        return true;
    }

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		mTouchStatus = GESTURE_FLING;
		int x = 0;
		int y = 0;

		// Velocity is inverted and divided by 22 for IFlick: a flick at 2200 px/s to the right
		// gives x = −100. mTouchStatus is set to FLING even when flicks are disabled.
		x = (int) ((velocityX * -1.f) / 22.f);
		y = (int) ((velocityY * -1.f) / 22.f);

		if(mbFlickEnable){
			mEvInterface.IFlick(x,y);
		}

		return true;
	}
	
    /**
     * Clears the detector's in-progress gesture; a no-op after Gesturefinalize.
     */
    public void cancelGesture(){
    	if(mAdvGestureDetector != null)
    		mAdvGestureDetector.cancel();
    }

	/* ****************************************************************************************
	 * It is onKey call back interface implements area for onKeyDown().
	 * ****************************************************************************************/

	public boolean onBackPressed() {

		// Base behaviour leaves back handling to the caller; subclasses override to consume it.
		return false;
	};

	/**
	 * Subclasses decide tap, drag and release handling; the detector attached in the constructor
	 * calls these.
	 */
	@Override public abstract boolean onDoubleTap(MotionEvent e);
	@Override public abstract boolean onDoubleTapConfirmed(MotionEvent e);
	@Override public abstract void onLongPress(MotionEvent e);
	@Override public abstract boolean onSingleTapConfirmed(MotionEvent e);
	@Override public abstract boolean onTouchUp(MotionEvent e);
	@Override public abstract void onCancel(MotionEvent e);
	@Override public abstract boolean onTouchDrag(MotionEvent	e1, MotionEvent	e2,	float velocityX, float velocityY);

	@Override
	public void onMotionTwoTapping() {
	}

	@Override
	public void onMotionPanningGyro(int l, int r) {
	}

	/**
	 * Tilt is turned into zoom only during a pinch, rate-limited to once per 15 ms and ignoring
	 * tilts of 5 degrees or less.
	 */
	@Override
	public void onMotionTilt(int degrees) {

		if (mTouchStatus == GESTURE_PINCH_ZOOM)
		{

			long gyroCurrentTime = System.currentTimeMillis();

			if( ((gyroCurrentTime - mGyroPreviousTime) >= 15) && (Math.abs(degrees) > GYRO_TILT_THRESHOLD) ) {
				int nScale=0;
				EV.CONFIG_INFO info = getConfigInfo();
				// Compound assignment on an int truncates: 10 degrees × 1.425 = 14.25, stored as
				// 14, so zoom ratio 10000 becomes 10014 before clamping.
				degrees *= 1.425f;
				nScale = info.nZoomRatio + degrees;
				// The clamped scale is compared with the current one so ISetZoom is skipped when
				// the limit is already reached.
				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);
				CMLog.d("EvBaseGestureProc","tilt = "+degrees +" nScale = " + nScale);
				if(getConfigInfo().nZoomRatio != nScale) {
					mEvInterface.ISetZoom(0, nScale,
							0, 0, 0, 0,
							1, 0, 1, (int)mScaleTouchPreCenter.x, (int)mScaleTouchPreCenter.y
					);
				}

				mGyroPreviousTime = System.currentTimeMillis();
				mScaleTouchBeginSpace = mScaleTouchPreSpace;
				mScaleTouchBeginScale = nScale;
			}
		}
	}

	/**
	 * 가장 마지막의 동작 좌표를 넘겨준다.
	 */
	public PointF getLastMotionPoint() {
		// Returns a new PointF each call with the detector's last recorded coordinates; this
		// throws if the detector was cleared by Gesturefinalize.
		PointF pointF = new PointF();
		pointF.x = mAdvGestureDetector.getLastMotionX();
		pointF.y = mAdvGestureDetector.getLastMotionY();
		return pointF;
	}

	/*************************************************************************
	 * config 값 얻어 오는 함수
	 *************************************************************************/
	public EV.CONFIG_INFO getConfigInfo() {
		// Reads config through EV(), while PageInfoLayout.setText and getScrollBarRect use
		// IGetConfig on the interface.
		return mEvInterface.EV().getConfigInfo();
	}

    /**
     * Tells the engine about a new surface size. Screen changes are sent only for usable heights,
     * and the listener always gets code 5 at the end, even when the screen change is skipped.
     */
    public void OnSurfaceChanged(int oldWidth, int oldHeight, int width, int height)
    {
        // Engine orientation flag: 1 when the configuration says landscape, else 0.
        int bLandScape = mView.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1: 0;

		// Lazy one-time setup of the shared static; needs mActivity non-null, as does getDocType
		// below.
		if (SHEET_COLUMN_LINE_HEIGHT == 0){
			SHEET_COLUMN_LINE_HEIGHT = Utils.dipToPixel(mActivity,14);
		}
        int docType = mActivity.getDocType();
        // For doc type 2 in edit mode a resize with unchanged width to a height of 14 dp or less
        // is ignored. Every other height above 1 pixel passes.
        if (height > 1 && (docType != 2 || mActivity.IsViewerMode() || height > SHEET_COLUMN_LINE_HEIGHT || oldWidth != width)) {
            // In TTS mode the flag follows the actual surface shape instead of the configuration:
            // configuration landscape but 720 × 1280 gives 0.
            if (getActionMode() == WORD_TTS_MODE) {

				if ((bLandScape == 1 && width < height)
						|| (bLandScape == 0 && width > height)) {
                    bLandScape = 1 - bLandScape;
                }
            }
            // The listener hears the change before the engine rebuilds its screen with external
            // bitmaps turned off; an open popup menu is then refreshed for the new layout.
            mCallbackListener.ActivityMsgProc(12, oldWidth, oldHeight, width, height, null);
            mEvInterface.setUseExtBitmap(false);
            mEvInterface.IChangeScreen(bLandScape, width, height);

            if (mPopupMenu.isShowing()) {
            	mPopupMenu.refresh();
            }
        }
        mCallbackListener.ActivityMsgProc(5, oldWidth, oldHeight, width, height, null);
    }
    
    public void OnNewDocument()
    {
        mCallbackListener.ActivityMsgProc(8, 0, 0, 0, 0, null);
    }

    public void OnTemplateDocument()
    {
        mCallbackListener.ActivityMsgProc(10, 0, 0, 0, 0, null);
    }



    public void OnLoadComplete()
    {
        mCallbackListener.ActivityMsgProc(44, 0, 0, 0, 0, null);
    }

    /**
     * Empty base hooks for caret drawing; subclasses override the one matching their rendering
     * path.
     */
    void DrawCaret(Canvas canvas, EvBaseView ebv) {}

    void DrawCaretOnNative(Canvas canvas, EvBaseView ebv) {}

	/* ****************************************************************************************
	 * It is call back interface implements area for input control.
	 * ****************************************************************************************/
	public void OnObjectPoints(
			EV.EDITOR_OBJECT_POINTARRAY param) {
	}

	/**
	 * Default object-control answers for documents without selectable objects; only GetObjectInfo
	 * delegates, to the object processor.
	 */
	public int GetObjCtrlType(){ return 0;}
	public int GetObjCtrlEditInfo(){ return 0;}
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo(){ return null; }
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo(){ return null; }
	public EvObjectProc.OBJECT_INFO GetObjectInfo(){ return mEvObjectProc.getObjectInfo(); }
	public Point GetObjCtrlSize() { return new Point(0, 0); }
	public int GetObjCtrlSelIndex(){ return 0;}
	public void OnSheetAutoFilterIndexCellRect( int[] param ){}
	public void OnSheetFormulaRangeRect( int count, int[] rectparm, int[] curArea ){}
	public void setFormulaErrInfoRect( int errErea, int[] rectparm ){}

	
	/* ****************************************************************************************
	 * It is call back interface implements area for input control.
	 * ****************************************************************************************/
	
	public void onTextChanged( boolean bGestureEdit, CharSequence cs, int start, int count, int after)  {}	
	/**
	 * Handles only ACTION_DOWN and returns true when the key was consumed, so unhandled keys fall
	 * through to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isKeyDown = false;
		// isCtrlPressed exists from API 11, hence the SDK check. Ctrl+Up moves focus to the action
		// bar and returns at once.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Ctrl + Up: 메뉴바로 포커스 이동
			if (Build.VERSION.SDK_INT >= 11 && event.isCtrlPressed())
			{
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_DPAD_UP:
						mActivity.getMainActionBar().setActionBarFocus(true);

						return true;

				}
			}
			// The first two codes scroll through IScroll with directions 0 and 1 and step −2; the
			// last pair moves focus to the action bar.
			switch (keyCode) {
			case 0x5C:
				mEvInterface.IScroll(0, -2, 0, 0, 0);
				isKeyDown = true;
				break;
			case 0x5D:
				mEvInterface.IScroll(1, -2, 0, 0, 0);
				isKeyDown = true;
				break;
			case 0x39:case 0x3A:
				mActivity.getMainActionBar().setActionBarFocus(true);
				isKeyDown = true;
				break;
			}
		}
		return isKeyDown;
	}	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public void updateCaretPos(	boolean bHardCommit, boolean bProcess ){}
	public boolean finishComposingText(){ return false; }
	public boolean onShowIme( boolean bForce ){ return true; }
	
	public void setPrevText( CharSequence text ){}
	public void onUpdateSelection( int prevCount ){}
	public boolean beginBatchEdit(){ return false; }
	public boolean endBatchEdit(){ return false; }

	/* ****************************************************************************************
	 * It is call back inner functions for Touch & Scrolling.
	 * ****************************************************************************************/
	
	protected float spacing(MotionEvent event) 
	{
		// Needs at least two pointers. Returns the distance between pointers 0 and 1: (0,0) and
		// (3,4) give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Average of the first two pointers: (0,0) and (3,4) give (1.5, 2).
	 */
	protected PointF midPoint(MotionEvent event) 
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}	
	
	/**
	 * Clamps into [min, max]: 5 with 10..20 gives 10. If min > max, values below min return min
	 * and all others return max.
	 */
	protected int minMax(int value, int min, int max)
	{
		if (value < min)
			value = min;
		else if (value > max)
			value = max;
		return value;
	}

	/**
	 * Stops the fade timer without touching page-info visibility or mbScrollbar.
	 */
	public void killPageInfoTimer()
	{
		if(mPageInfoTimer != null)
		{
			mPageInfoTimer.cancel();
			mPageInfoTimer = null;
		}
	}

    /**
     * Stores the type that setText reads, then queues show for a non-zero type and hide for zero.
     */
    protected void setPageInfoType(int EDVA_PAGE_INFO_TYPE)
    {
    	mPageInfoType = EDVA_PAGE_INFO_TYPE;
    	try {
    		// Pending show/hide messages are dropped first so only the latest request is applied.
    		mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_VISIBLE);
    		mPageInfo.mHandler.removeMessages(PageInfoLayout.PAGEINFO_INVISIBLE);

    		// After Gesturefinalize mPageInfo is null; the NullPointerException is swallowed, so
    		// only the stored type changes.
    		if (mPageInfoType != 0) {
    			mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_VISIBLE);
    		} else {
    			mPageInfo.mHandler.sendEmptyMessage(PageInfoLayout.PAGEINFO_INVISIBLE);
    		}

    	}catch (NullPointerException e) {

    	}

    }

    // 0: 정보 없음, 1: 페이지 정보, 2: 줌 정보
    protected int getPageInfoType(int nCallBackID)
    {
    	// Maps engine callback ids to the overlay kind: 1 for page info, 2 for zoom, 0 for none.
    	switch(nCallBackID)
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
    		return 1;
    		
    	case 14:
    	case 16:
    	case 17:
    	case 18:
    	case 19:
    		return 2;
    	default:    	    		
    		break;    	
    	}
    	return 0;
    }

    /**
     * Acts only for callback ids that map to 0; ids tied to page or zoom info return at once. It
     * hides the info and restarts the fade timer without setting mbScrollbar.
     */
    public void dismissPageInfoTimer(int nCallBackID)
    {
    	int infoId = getPageInfoType(nCallBackID);
    	
    	if(infoId != 0)
    	{
    		return;
    	}
    	if(mPageInfoTimer != null)
    	{
    		mPageInfoTimer.cancel();
    		mPageInfoTimer = null;
    	}
    	
    	// infoId is always 0 here, so this queues the hide message.
    	setPageInfoType(infoId);
    	
    	if(mPageInfoTimer == null)
    	{
    		mPageInfoTimer = new Timer();
    		mPageInfoTimer.schedule(new PageInfoTask(System.currentTimeMillis()), 0, 50);
    	}

    }
    /**
     * For page or zoom callbacks: restarts the timer, turns the scrollbar on and shows the
     * matching info. The new task begins a fresh 1.5 s fade, so repeated callbacks keep the info
     * visible.
     */
    public void setPageInfoTimer(int nCallBackID)
    {
    	int infoId = getPageInfoType(nCallBackID);
    	
    	if(infoId == 0)
    	{
    		return;
    	}
    	if(mPageInfoTimer != null)
    	{
    		mPageInfoTimer.cancel();
    		mPageInfoTimer = null;
    	}    	
    	mbScrollbar = true;
    	
    	setPageInfoType(infoId);
    	
    	if(mPageInfoTimer == null)
    	{
    		mPageInfoTimer = new Timer();
    		// schedule throws IllegalStateException on a cancelled Timer; the exception is
    		// ignored, leaving mPageInfoTimer set but with nothing scheduled.
    		try
    		{
    			mPageInfoTimer.schedule(new PageInfoTask(System.currentTimeMillis()), 0, 50);
    		} catch (IllegalStateException e)
    		{
    			
    		}
    	}

    }    

    /**
     * Each call first restores pen mode off and flick and pinch enabled, then applies the mode's
     * changes. Pen modes and insert-freeform leave the always-in-move-region flag as it was.
     */
    public void setActionMode(int nMode)
    {
    	mActionMode = nMode;
		mAdvGestureDetector.SetPenMode(false);
		mbFlickEnable = true;
		mbScaleTouchEnable = true;
		// Free-draw marking keeps touches in the move region; the four pen-style modes switch the
		// detector to pen mode.
		if (mActionMode == FREEDRAW_MARK_MODE) {
			
			mAdvGestureDetector.SetAlwaysInMoveRegion(true);
		} else if (mActionMode == INFRAPENDRAW_PEN_MODE || mActionMode == INFRAPENDRAW_LASSO_MODE || mActionMode == INFRAPENDRAW_ERASE_MODE || mActionMode == TABLE_DRAW_MODE) {
			mAdvGestureDetector.SetPenMode(true);
		} else if (mActionMode == INSERT_FREEFORM_SHAPES_MODE) {
			mbFlickEnable = false;
			mbScaleTouchEnable = false;
		}else{
			mAdvGestureDetector.SetAlwaysInMoveRegion(false); // 그리기 모드 아닐경우엔 초기화
		}
    }

    public int getActionMode()
    {
    	return mActionMode;
    }
    
    public void setPointerView(PointerDrawView pointerView)
    {
    	mPointerView = pointerView;
    }
    
    /**
     * Attaches or removes the detector as the view's touch listener; while removed no gesture
     * callback here fires.
     */
    public void setEnableGesture(boolean isEnable)
    {
    	if(isEnable)
    	{
    		mView.setOnTouchListener(mAdvGestureDetector);
    	}
    	else
    	{
    		mView.setOnTouchListener(null);
    	}
    }

	/**
	 * Base popup anchor is the origin; subclasses override to place popups.
	 */
	public int getXforPopup(){ return 0;}
	public int getYforPopup(){ return 0;}

	/**
	 * Refreshes page-info text on the calling thread, unlike onDraw, which queues it through the
	 * Handler.
	 */
	public void setPageInfoText()
	{
		if(mPageInfo != null ){
			mPageInfo.setText();
		}
	}
}
