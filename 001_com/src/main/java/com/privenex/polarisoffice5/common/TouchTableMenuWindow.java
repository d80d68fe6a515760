/*
 * Popup of five image buttons placed over a table cell, used to insert or delete rows and columns
 * through EvInterface.ICellEdit. The center button toggles insert mode and delete mode; updateUI
 * swaps the icons, hides the right and bottom buttons in delete mode, and sets the view's table
 * guides (1 in delete mode, 0 otherwise). Each edge button goes through Excute, which sends one
 * command and dismisses the popup. showAtLocation and updateUI restart a 3000 ms auto-dismiss on a
 * Handler that dismiss cancels, and touchMenuFinalize detaches the listeners and drops that
 * Handler.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class TouchTableMenuWindow extends PopupWindow implements E.EV_CELL_EDIT_MODE,E.EV_CELL_INSERT_DELETE,E.EV_EDIT_OBJECT_TYPE,E.EV_EDIT_CURSOR_MODE,E.EV_STATUS,E.EV_DOCTYPE {

    final static int INLINEPOPUP_GAB				= 10;
    final static int INLINEPOPUP_SHOWING_TIME		= 10000; //10초
    final static int INLINEPOPUP_WAIT_TIME			= 300; // 0.3초

    EvBaseViewerActivity mActivity 		= null;
    EvInterface mInterface	 			= null;

    private ImageButton mCenter;
    private ImageButton mRight;
    private ImageButton mLeft;
    private ImageButton mTop;
    private ImageButton mBottom;

    LinearLayout mRootLinear 			= null;
    LinearLayout mLinearLayout			= null;
    ScrollView mScrollView 				= null;
    protected EvGestureCallback mCallbackListener = null;
    ExternalCallManager mExteranlCall 	= null;

    /**
     * True makes the edge buttons insert, false makes them delete; it starts true and only the
     * center button flips it.
     */
    private boolean mIsPlusMode = true;

    int mItemSize = 0;
    Context context = null;

    /**
     * Command ids for Excute; each insert id is the matching delete id plus 20, in the same top,
     * bottom, left, right order.
     */
    final static int TOUCH_TABLE_DELETE_TOP		= 1;
    final static int TOUCH_TABLE_DELETE_BUTTOM	= 2;
    final static int TOUCH_TABLE_DELETE_LEFT	= 3;
    final static int TOUCH_TABLE_DELETE_RIGHT	= 4;
    final static int TOUCH_TABLE_ADD_TOP		= 21;
    final static int TOUCH_TABLE_ADD_BUTTOM		= 22;
    final static int TOUCH_TABLE_ADD_LEFT		= 23;
    final static int TOUCH_TABLE_ADD_RIGHT		= 24;

    SheetEditorActivity mSheetEditorActivity = null;
    Runnable mHideRunnable = null;

    public TouchTableMenuWindow(EvBaseViewerActivity act) {
        super(act);

        mActivity= act;
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.touch_table_menu, null);
        setContentView(rootView);

        mIsPlusMode = true;
        ((EvBaseView)mActivity.getmView()).setTableGuides(0);

        mCenter = (ImageButton) rootView.findViewById(R.id.center);
        mCenter.setOnClickListener(mClick);
        mRight = (ImageButton) rootView.findViewById(R.id.right);
        mRight.setOnClickListener(mClick);
        mLeft = (ImageButton) rootView.findViewById(R.id.left);
        mLeft.setOnClickListener(mClick);
        mTop = (ImageButton) rootView.findViewById(R.id.top);
        mTop.setOnClickListener(mClick);
        mBottom = (ImageButton) rootView.findViewById(R.id.buttom);
        mBottom.setOnClickListener(mClick);

        mCallbackListener = act;
        mInterface = EvInterface.getInterface();

        // Not focusable, so input focus stays with the window underneath; outside touches are
        // allowed through.
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(true);

        rootView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Dismisses on ACTION_OUTSIDE, and returning false leaves the event
                    // unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        dismiss();
                    }
                    return false;
                }
        });

        context = act;

        setBackgroundDrawable(null);
    }

    /**
     * Meant for teardown: detaches all five button listeners and cancels a pending auto-hide
     * before dropping the Handler, after which updateHideRunnable no longer schedules anything.
     */
    public void touchMenuFinalize() {
        mCenter.setOnClickListener(null);
        mRight.setOnClickListener(null);
        mLeft.setOnClickListener(null);
        mTop.setOnClickListener(null);
        mBottom.setOnClickListener(null);
        if (mHideRunnable != null)
            mHandler.removeCallbacks(mHideRunnable);
        mHideRunnable = null;
        mHandler = null;
    }

    public void preShow() {
    	mCenter.setSelected(false);
    }

    /**
     * Applies mIsPlusMode to the guides and all five buttons.
     */
    private void updateUI() {
    	if (mIsPlusMode) {
    		((EvBaseView)mActivity.getmView()).setTableGuides(0);
    		mLeft.setImageResource(R.drawable.touch_table_insertcolumn_left);
    		mTop.setImageResource(R.drawable.touch_table_insertcolumn_top);
    		mRight.setVisibility(View.VISIBLE);
    		mRight.setImageResource(R.drawable.touch_table_insertcolumn_right);
    		mBottom.setVisibility(View.VISIBLE);
    		mBottom.setImageResource(R.drawable.touch_table_insertcolumn_bottom);
    		mCenter.setImageResource(R.drawable.touch_table_center_minus);
    	} else {
    		((EvBaseView)mActivity.getmView()).setTableGuides(1);
    		mLeft.setImageResource(R.drawable.touch_table_deletecell_row);
    		mTop.setImageResource(R.drawable.touch_table_deletecell_column);
    		// Delete mode offers only column deletion (top) and row deletion (left), so right and
    		// bottom are hidden but still keep their space, being INVISIBLE rather than GONE.
    		mRight.setVisibility(View.INVISIBLE);
    		mRight.setImageResource(R.drawable.touch_table_deletecell_row);
    		mBottom.setVisibility(View.INVISIBLE);
    		mBottom.setImageResource(R.drawable.touch_table_deletecell_column);
    		mCenter.setImageResource(R.drawable.touch_table_center_plus);
    	}
    	// update() re-lays out the showing popup with the new images, and the timer restart keeps
    	// it open another 3000 ms after each toggle.
    	update();
    	updateHideRunnable();
	}

    @Override
    public void dismiss() {
    	super.dismiss();
    	((EvBaseView)mActivity.getmView()).setTableGuides(0); 	// Guide 제거를 위해 TABLE View모드를 OFF 로 설정해 줌.
    	if (mHideRunnable != null) {
            mHandler.removeCallbacks(mHideRunnable);
    	}

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        updateHideRunnable();
    }

    /**
     * The runnable is created once and reposted on each call, so auto-dismiss lands 3000 ms after
     * the latest call; removing it first keeps at most one post pending.
     */
    public void updateHideRunnable() {
    	if(mHideRunnable == null) {
    		mHideRunnable = new Runnable() {
            	public void run() {
            		dismiss();
            	}
        	};
    	}
    	// restart the auto-hide timer
    	if (mHandler != null) {
    		mHandler.removeCallbacks(mHideRunnable);
    		mHandler.postDelayed(mHideRunnable, 3000);
    	}
    }

    /**
     * Does not put the popup on screen, which showAtLocation does; it only clears the center
     * button's selected state and refreshes the layout.
     */
    public void show() {
        preShow();
        update();
    }

    public Point calcSize() {
        Point p;
        // Measuring with UNSPECIFIED gives the content's natural width and height, which a caller
        // can use to position the popup before showing it.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        p = new Point(getContentView().getMeasuredWidth(), getContentView().getMeasuredHeight());
        return p;
    }

    public View.OnClickListener mClick = new View.OnClickListener() {
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.top) {
                Excute( mIsPlusMode ? TOUCH_TABLE_ADD_TOP : TOUCH_TABLE_DELETE_TOP);

            } else if (id == R.id.buttom) {
                Excute( mIsPlusMode ? TOUCH_TABLE_ADD_BUTTOM : TOUCH_TABLE_DELETE_BUTTOM);

            } else if (id == R.id.left) {
                Excute( mIsPlusMode ? TOUCH_TABLE_ADD_LEFT : TOUCH_TABLE_DELETE_LEFT);

            } else if (id == R.id.right) {
                Excute( mIsPlusMode ? TOUCH_TABLE_ADD_RIGHT : TOUCH_TABLE_DELETE_RIGHT);

            } else if (id == R.id.center) {
            	// Toggling does not dismiss; updateUI redraws the buttons and restarts the
            	// auto-hide timer.
            	mIsPlusMode = mIsPlusMode ? false : true;
            	updateUI();
            }
        }
    };

    /**
     * Every command, valid or not, ends by clearing the guides and closing the popup. The first
     * ICellEdit argument picks delete (1) or insert (0). For delete, top and bottom map to the
     * same column deletion and left and right to the same row deletion, as their icons show.
     */
    protected void Excute(int cmd_id) {

        switch(cmd_id)
        {
        case TOUCH_TABLE_DELETE_TOP:
        	mInterface.ICellEdit(1, 0);	//CELL_DELETE	DELETE_COL
        	break;
        case TOUCH_TABLE_DELETE_BUTTOM:
        	mInterface.ICellEdit(1, 0);	//CELL_DELETE	DELETE_COL
        	break;
        case TOUCH_TABLE_DELETE_LEFT:
        	mInterface.ICellEdit(1, 1);	//CELL_DELETE	DELETE_ROW
        	break;
        case TOUCH_TABLE_DELETE_RIGHT:
        	mInterface.ICellEdit(1, 1);	//CELL_DELETE	DELETE_ROW
        	break;
        case TOUCH_TABLE_ADD_TOP:
        	mInterface.ICellEdit(0, 2);	//CELL_INSERT	INSERT_AROW
        	break;
        case TOUCH_TABLE_ADD_BUTTOM:
        	mInterface.ICellEdit(0, 3);	//CELL_INSERT	INSERT_BROW
        	break;
        case TOUCH_TABLE_ADD_LEFT:
        	mInterface.ICellEdit(0, 0);	//CELL_INSERT	INSERT_ACOL
        	break;
        case TOUCH_TABLE_ADD_RIGHT:
        	mInterface.ICellEdit(0, 1);	//CELL_INSERT	INSERT_BCOL
        	break;
        }

    	// Guide 제거를 위해 TABLE View모드를 OFF 로 설정해 줌.
    	((EvBaseView)mActivity.getmView()).setTableGuides(0);

    	// dismiss also cancels the pending auto-hide.
    	dismiss();
    }

    /**
     * Initialized before the constructor body runs, so it is bound to the Looper of the thread
     * that builds the popup.
     */
    private Handler mHandler = new Handler();

    /**
     * Drops every pending callback and message on the Handler, including the auto-hide, without
     * dismissing; after touchMenuFinalize it does nothing.
     */
    public void removeAllMessage() {
    	if (mHandler != null) {
    		mHandler.removeCallbacksAndMessages(null);
    	}
    }

}
