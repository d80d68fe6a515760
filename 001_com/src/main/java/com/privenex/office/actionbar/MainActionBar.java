/*
 * Drives the top bar of the document screens. It builds two parallel button sets, view and edit,
 * inside a ViewSwitcher, plus three drawing toolbars and one reusable popover menu, and routes
 * taps, long taps, keys and swipes through a few shared listeners. A tap is first forwarded to the
 * activity through onClickActionBar and then handled here. Usually that means opening the popover,
 * whose items are chosen per document type and mode and enabled through checkPopoverItemEnable, or
 * sending a numeric event through OnActionBarEvent. Engine status bits read in updateMainActionBar
 * decide whether the title or the undo/redo pair is shown and whether header/footer editing
 * (mOnEdit) is active. mDocType is derived once from the extension type in the constructor; it
 * gates most branches and decides which activity subclass the activity is cast to.
 */
package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import android.view.Gravity;
import android.content.res.Configuration;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.common.util.FileUtils;
import android.view.ViewGroup;
import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.privenex.office.baseframe.EvBaseView;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;

/**
 * Implementing the constant interfaces from E and EvBaseE lets their constants be used here
 * without a prefix. Implementing LocaleChangeListener also requires this class to supply that
 * interface's callbacks.
 *
 * Action bar controller for the viewer and editor screens: it fills the popover menu per document
 * type and mode, and keeps the undo/redo buttons and title in step with the engine's edit status.
 *
 * Action bar controller that keeps parallel view-mode and edit-mode button sets, routes toolbar
 * clicks to the activity as numeric action-bar events, and owns the single shared popup menu.
 *
 * Action bar for the viewer and editor activities: switches between the edit toolbar, the pen-draw
 * toolbar and the PDF annotation toolbar, and resizes the engine screen when a toolbar takes or
 * returns vertical space.
 *
 * Shared action-bar controller for the viewer activity. It holds two sets of buttons (view-mode
 * and edit-mode), the drawing toolbars and the listeners wired to them. Mode switches,
 * header/footer editing and teardown all go through this object.
 */
@SuppressWarnings("deprecation")
@SuppressLint("CutPasteId")
public class MainActionBar implements LocaleChangeListener,
	E.EV_VIEWMODE_TYPE,
	E.EV_DOCTYPE,
	EvBaseE.EV_ACTIONBAR_EVENT,
	EvBaseE.EV_ACTIONBAR_TOOLBAR,
	E.EV_REDO_UNDO,
	E.EV_STATUS,
	E.EV_GUI_EVENT,
	E.EV_EDIT_OBJECT_TYPE,
	E.EV_EDIT_OBJECT_BASE_TYPE,
	E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
	E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE {
    /**
     * Tag passed to CMLog for the verbose traces written by the click, touch and gesture handlers
     * below.
     */
    private final String LOG_CAT = "MainActionBar";

	/**
	 * Popover case numbers. actionBarPopupWindow and setPopoverItem use the literals 0 (file
	 * items), 1 (insert items), 2 (main menu) and 6 (header/footer settings). These equal
	 * ACTIONBAR_SAVE, ACTIONBAR_INSERT, ACTIONBAR_MENU and ACTIONBAR_SETTING_HEADERFOOTER, so
	 * changing a value here does not change the literals used there.
	 */
	public static final int ACTIONBAR_SAVE = 0;
	public static final int ACTIONBAR_INSERT = 1;
	public static final int ACTIONBAR_MENU = 2;
	public static final int ACTIONBAR_PDF_ANNOT_TEXT = 3;
	public static final int ACTIONBAR_PDF_ANNOT_SHAPE = 4;
	public static final int ACTIONBAR_PRINT_MENU = 5;
	public static final int ACTIONBAR_SETTING_HEADERFOOTER = 6;

	/**
	 * Same value as the literal 50.0f that onFling compares both the horizontal speed and the
	 * horizontal distance against.
	 */
	static final int DISTANCE = 50;
	static final int VELOCITY = 50;

	/**
	 * Head types for showInsertPanel: popover item 17 passes 1 and item 89 passes 2.
	 * actionProperties turns head type 2 into panel type 16 and any other non-zero head type into
	 * panel type 17.
	 */
	public static final int INSERT_SHAPE = 1;
	public static final int INSERT_SYMBOL = 2;

	/**
	 * Last file name given to setTitle. changeBodyHeaderFooter writes it back into the edit title
	 * when header/footer editing ends, because the title text is overwritten with the header or
	 * footer label during that mode.
	 */
	private String mTitle;
	
	
	/** The m activity. */
	
	private EvBaseViewerActivity mActivity = null;

	// View Action Bar Item
	private LinearLayout mActionBarView = null;
    /**
     * Single toast reused for the view/edit switch message. It is created on the first animated
     * switch in changeActionBarMode and cancelled by bar and toolbar taps, so an old message does
     * not stay over new actions. onLocaleChanged rebuilds it.
     */
    private Toast mToast = null;
    /**
     * Engine operation info for types 1 and 3, refreshed by updateMainActionBar.
     * changeUndoRedoLayout reads its bit 2 (undo) and bit 1 (redo) for every non-sheet type, so an
     * updateMainActionBar run for such a document must have filled it before that path runs.
     */
    private EV.BWP_OP_INFO mBWPInfo = null;
	
	/** The m on edit. */
	private int mOnEdit = 0;
    /**
     * Holds the two bars: child 0 is the view-mode bar and child 1 the edit-mode bar.
     * changeActionBarMode (setDisplayedChild(bEditMode?1:0)) and the getActionBar* getters rely on
     * that order.
     */
    private ViewSwitcher mSwitcher = null;
    /**
     * Roots of the two bars. Both contain views with the same ids, so every button is looked up
     * inside its own root and the two sets never collide.
     */
    private LinearLayout mEditRoot = null;
    private LinearLayout mViewRoot = null;
    private LinearLayout mEditActionBar = null;
    private LinearLayout mViewActionBar = null;

	/** The m panel edit main. */
	public EditPanelMain mPanelEditMain = null;
	
	/** The m panel edit main pad. */
	public UiPropertyEditFragment mPanelEditMainPad = null;
	
	// Toolbar
	private RadioGroup mToolbar = null;
    /**
     * Pen drawing toolbar opened from the view-mode draw button. It is hidden at construction and
     * again by hideToolbarDrawmodeDelay, which also gives its height back to the engine screen.
     */
    private LinearLayout mPenDrawToolbar = null;

	// PDF annotation draw buttons
	private LinearLayout mToolbarFreeDraw = null;

	// View mode action bar
	/** The m view save. */
	private ImageButton mViewSave = null;	

	/** The m view title. */
	private TextView mViewTitle = null;
	
	/** The m view undo redo layout. */
	private LinearLayout mViewUndoRedoLayout = null;
    /**
     * View-bar undo/redo buttons. changeUndoRedoLayout, sheetProtect and setPassWordStyle always
     * update them together with the edit-bar pair, so both bars show the same state whichever one
     * is displayed.
     */
    private ImageButton mViewUndo = null;
    private ImageButton mViewRedo = null;
    private LinearLayout mViewRightLayout = null;
    /**
     * View-bar draw button. Its selected state marks the pen toolbar as open, and the click
     * handler tests it to decide between closing and opening that toolbar.
     */
    private ImageButton mViewDraw = null;
	
	/** The m view find. */
	private ImageButton mViewFind = null;
    /**
     * Zoom buttons only forward their taps to onZoomMenu; unlike the other bar buttons they get no
     * long-click tooltip.
     */
    private ImageButton mViewZoom = null;

	// ViewMode Draw Button
	private ImageButton mViewInsert = null;		
	
	/** The m view property. */
	private ImageButton mViewProperty = null;	
	
	/** The m view menu. */
	private ImageButton mViewMenu = null;

	// Edit mode action bar
	private ImageButton mEditSave = null;
	
	/** The m edit title. */
	private TextView mEditTitle = null;
	
	/** The m edit undo redo layout. */
	private LinearLayout mEditUndoRedoLayout = null;
    /**
     * Edit-bar counterparts of the view-bar buttons, filled from mEditRoot with the same ids.
     */
    private ImageButton mEditUndo = null;
    private ImageButton mEditRedo = null;
    private LinearLayout mEditRightLayout = null;
    /**
     * Edit-bar draw button. With mOnEdit at 0 it toggles the shape/table toolbar (mToolbar);
     * otherwise it opens the header/footer settings popover. Its selected state marks the toolbar
     * or that popover as open.
     */
    private ImageButton mEditDraw = null;
    private ImageButton mEditFind = null;
    private ImageButton mEditZoom = null;
    private ImageButton mEditInsert = null;
	
	/** The m edit property. */
	private ImageButton mEditProperty = null;
	
	/** The m edit menu. */
	private ImageButton mEditMenu = null;

	// Word/Sheet/Slide Custom Drawing ToolBar Item
	private RadioButton mToolbarDrawShape = null;
    /**
     * Radio buttons of mToolbar. The RadioGroup keeps at most one checked, and getDrawMode maps
     * the checked one to 1 (mToolbarDrawShape), 2 (table), 3 (delete table), 4 (alignment), 5
     * (lasso) or 6 (panning).
     */
    private RadioButton mToolbarDrawTable = null;
    private RadioButton mToolbarDeleteTable = null;
    private RadioButton mToolbarAlignment = null;
    private RadioButton mToolbarDrawLasso = null;
    private RadioButton mToolbarPanning = null;

	// Pen Drawing Toolbar Item
	private ImageButton mPenDrawToolbarPen = null;
    /**
     * Pen toolbar buttons. After each drawmode_runToolbar call at most one is selected, and
     * getDrawMode reports them as 11 to 15 in field order: pen, lasso, erase, erase-all, panning.
     */
    private ImageButton mPenDrawToolbarLasso = null;
    private ImageButton mPenDrawToolbarErase = null;
    private ImageButton mPenDrawToolbarEraseAll = null;
    private ImageButton mPenDrawToolbarPanning = null;

	// Slide Free Drawing ToolBar Item
	private ImageButton mToolbarFreeDrawStickyNote = null;
    /**
     * Annotation toolbar buttons. runFreeDrawToolbar and checkFreeDrawMode leave at most one
     * selected, and getDrawMode reports them as 21 (sticky note) to 26 (panning), testing panning
     * first.
     */
    private ImageButton mToolbarFreeDrawTextAnnot = null;
    private ImageButton mToolbarFreeDrawShapeAnnot = null;
    private ImageButton mToolbarFreeDrawFreeLineAnnot = null;
    private ImageButton mToolbarFreeDrawLasso = null;
    private ImageButton mToolbarFreeDrawPanning = null;

	/** The m doc type. */
	private int mDocType = 0;
    /**
     * Extension type passed to the constructor. mDocType is derived from it there, and a few
     * checks (extensions 18, 19, 20, 37 and 38) still read it directly to pick icons or limit
     * items.
     */
    private int mDocExtType = 0;

	/** The m doc open path. */
	private String mDocOpenPath = null;
    float ActionListItemNumber = 0;

	/**
	 * Sheet edit status from IGetEditStauts_Editor, refreshed by updateMainActionBar. Bit 2 allows
	 * undo, bit 1 allows redo, and bit 0x10 ends the timed file-name display. Example: a value of
	 * 3 enables both buttons, 2 only undo, and 0 leaves the title shown.
	 */
	private long m_nEditStatus = 0;
    /**
     * Id of the view last tapped through mActionBarListener or mToolbarListener.
     * activityIsViewMode uses it to keep the selection of only that button among save, insert and
     * menu.
     */
    private int m_TouchCmdID = 0;

	/**
	 * No-margin view flag for type 1. Popover item 6 flips it, and checkPopoverItemEnable clears
	 * it whenever the engine reports web mode, so it never stays set while item 6 is disabled.
	 */
	private boolean m_bNoMarginView           =  false;
	
	/** The m total load complete. */
	private boolean mTotalLoadComplete = false;
    /**
     * While true, updateMainActionBar returns at once, which freezes the title/undo-redo area. It
     * is set through setUndoRedoCheck by sheetProtect and cleared by sheetUnProtect.
     */
    private boolean mStopUndoRedoCheck = false;
	
	/** The m filename show. */
	private boolean mFileNameShow = false;
	
	/** The m password activity. */
	private boolean mPassWordActivity = false;

	/**
	 * Copied from the user configuration's bPrint in the constructor. Together with
	 * CMModelDefine.B.USE_PRINT() it decides whether the print item 81 is added to the file
	 * popover.
	 */
	public boolean mbPolarisPrint = false;	
	
	/** The m undo redo status. */
	public boolean mbUndoRedoStatus = false;

    /**
     * Click and check-change listeners handed to the popover menu. They are built at the end of
     * the constructor, so the popover can only be created after construction has finished.
     */
    private View.OnClickListener mPopoverListener = null;
    private CompoundButton.OnCheckedChangeListener mPopoverCheckListener = null;

	/* popover menu */
	private ActionBarPopupMenu mMenuPopup = null;
    /**
     * Fed by mTouchListener with the touches on the bar and its buttons. Long press is disabled on
     * this detector; long taps are handled separately by mActionBarLongClickListener.
     */
    private GestureDetector mDetector = null; 
	
	/** The m show panel handler. */
	private Handler mShowPanelHandler = null;
	
	/** The m show panel runnable. */
	private Runnable mShowPanelRunnable = null;

    /**
     * Alignment popup for the edit toolbar. dismissMenuPopup dismisses and drops it, so the next
     * showAlignmentSelectPopup builds a new one anchored on the view passed at that time.
     */
    private SheetAlignmentPopupWindow mPopup = null;

    /**
     * Broadcast state. While it is true the bar is hidden, show() does nothing and
     * changeActionBarMode refuses to switch; setActionBarFocus hands focus to the activity's
     * broadcast bar instead.
     */
    private boolean m_bBroadcastMode = false;
    /**
     * Set by the activity through setPenCustomColor; hideToolbarDrawmodeDelay clears it when it
     * closes the pen option panel.
     */
    private boolean mPenCustomColor = false;

	// for header & footer edit 
	private int mOldUndoDataForHeaderFooter = 0;
    /**
     * Top undo/redo entries captured by changeBodyHeaderFooter on entering header/footer editing.
     * Comparing the current top entries with these tells whether anything undoable was done inside
     * the header or footer since entering.
     */
    private int mOldRedoDataForHeaderFooter = 0;
    /**
     * True from entering header/footer editing until the undo or redo top entry differs from the
     * snapshot. While it is true, updateMainActionBar leaves the header/footer title in place
     * instead of switching to the undo/redo pair.
     */
    private boolean mbShowHeaderFooterEditTitle = false;

	/** The m actionbar find handler. */
	private Handler mActionbarFindHandler = null;

	/** The m actionbar find runnable. */
    private Runnable mActionbarFindRunnable = null;
    /**
     * True while showToolbar has shrunk the sheet view by the toolbar height. hideToolbarDelay and
     * hideToolbarDrawmodeDelay add the height back and clear it, so the shrink is undone only
     * once.
     */
    private boolean mbShrinkView = false;

	// 버튼 누를시 delay 처리 관련
	private Handler delayButtonHandler = null;
    /**
     * Handler and Runnable used by delayButton. drawmode_runToolbar removes a pending runnable
     * when another pen tool is tapped, so a late re-selection cannot override the newer choice.
     */
    private Runnable delayButtonRunnable = null;

    /**
     * Key handling shared by the bar buttons and the edit toolbar radios. Returning true consumes
     * the key; returning false lets the focused view and the window handle it as usual.
     */
    View.OnKeyListener mKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Slide documents (type 3, cast to PPTMainActivity) stop a playing video on every key
            // event, down or up, before any filtering.
            if (mDocType == 3)
                ((PPTMainActivity) mActivity).onStopVideo();

            // Only key-down is acted on; key-up events pass through unconsumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;

            switch (keyCode)
            {
                // F2, the right soft key and Escape share one path through fall-through. F2
                // restores activity focus on API 14 and above, the soft key does so below API 14,
                // and all three then close an open popover. Example: F2 on API 21 with the popover
                // open calls setFocus, skips the pre-14 block, dismisses the popover and returns
                // true; with no popover it breaks and returns false.
                case KeyEvent.KEYCODE_F2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        mActivity.setFocus();
                    // fall through
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        mViewMenu.clearFocus();
                        mActivity.setFocus();
                    }
                    // fall through
                case KeyEvent.KEYCODE_ESCAPE:
                    if (mMenuPopup != null && mMenuPopup.isShowing())
                    {
                        mMenuPopup.dismiss();
                        mViewMenu.clearFocus();
                        mActivity.setFocus();
                        return true;
                    }
                    break;
                // Back moves focus to the activity but is not consumed, so the normal back
                // handling still runs afterwards.
                case KeyEvent.KEYCODE_BACK:
                    mViewMenu.clearFocus();
                    mActivity.setFocus();
                    break;
                // Vertical D-pad keys are returned unconsumed and left to the framework's focus
                // handling.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return false;
                // Horizontal D-pad keys close an open popover and are not consumed, so focus can
                // still move to the neighbouring button.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mMenuPopup != null && mMenuPopup.isShowing())
                        mMenuPopup.dismiss();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    break;
                // Tab gives focus back to the activity and is not consumed.
                case KeyEvent.KEYCODE_TAB:
                    mViewMenu.clearFocus();
                    mActivity.setFocus();
                    return false;
                // Every other key is consumed here, so it does not reach the document while a bar
                // button has focus.
                default:
                    return true;
            }
            return false;
        }
    };

    /**
     * Direction of the last mode switch. It is false after a right-to-left swipe (start x greater
     * than end x) or after setModeChange switches to edit, and true otherwise. changeActionBarMode
     * picks the left or right slide animations from it.
     */
    private boolean mRightFling = false;

    /**
     * A horizontal swipe on the bar toggles between view and edit mode. The other callbacks return
     * false or do nothing, so ordinary taps keep their normal click handling.
     */
    GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean handled = false;
            // Read-only configurations and image documents (type 16) never switch modes by swipe,
            // and extension type 38 is excluded as well.
            IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
            if (!userConfig.bReadOnly && getDocType() != 16)
            {
                CMLog.v(LOG_CAT, "onFling:" + velocityX + "," + e1.getX() + "," + e2.getX());
                CMLog.v(LOG_CAT, "VELOCITY:" + velocityX + ",DISTANCE:" + Math.abs(e2.getX() - e1.getX()));
                if (mDocExtType != 38)
                {
                    // For sheets, the keypad and memo are hidden on any fling that passes the
                    // checks above, even one too short or too slow to switch.
                    if (getDocType() == 2)
                    {
                        setSheetKeypadHide();
                        mActivity.HideMemo();
                    }
                    // only a fast and long enough horizontal swipe switches the action bar
                    if (Math.abs(velocityX) > 50.0f && Math.abs(e2.getX() - e1.getX()) > 50.0f)
                    {
                        // Both directions toggle the mode (view goes to edit, edit goes to view);
                        // the direction only chooses the animation through mRightFling. Example:
                        // start x 400, end x 300 and speed -900 pass both 50 thresholds; start x
                        // is larger, so mRightFling becomes false and the left slide animations
                        // run.
                        if (e1.getX() > e2.getX())
                        {
                            mRightFling = false;
                            if (mActivity.IsViewerMode())
                                changeActionBarMode(true, false);
                            else
                                changeActionBarMode(false, false);
                        }
                        else
                        {
                            mRightFling = true;
                            if (mActivity.IsViewerMode())
                                changeActionBarMode(true, false);
                            else
                                changeActionBarMode(false, false);
                        }
                        // Reported as handled whenever a switch was attempted, although
                        // changeActionBarMode can still decline it.
                        handled = true;
                    }
                }
            }
            return handled;
        }

        // Returning false for the down event keeps the listener's result false, so the touched
        // view's own handling, such as a button press, still runs.
        @Override
        public boolean onDown(MotionEvent e)
        {
            CMLog.v(LOG_CAT, "onDown");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }
    };

    /**
     * Records the mode used at first setup: 1 for edit and 0 for view. It is set only on the
     * bFirstSet path of changeActionBarMode.
     */
    public int mFirstSet = 0;
	

	/** The m ev interface. */
	private EvInterface mEvInterface = null;

    /**
     * Shows a tooltip under the bar for the long-pressed button. Because both bars share ids, the
     * view-mode branch anchors the tooltip on the view-bar instances and the edit-mode branch on
     * the edit-bar ones.
     */
    View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            boolean handled = true;
            CMLog.v(LOG_CAT, "onLongClick : " + v.getId());
            if (mActivity.IsViewerMode())
            {
                // The id picks the tooltip text. In view mode the property button gets the find
                // text because updateActionBarIcon gives it the find icon for PDF documents (type
                // 5), the only type whose view bar leaves it visible.
                int id = v.getId();
                if (id == R.id.actionbar_save)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewSave, R.string.dm_file);
                else if (id == R.id.actionbar_find)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewFind, R.string.cm_action_bar_find);
                else if (id == R.id.actionbar_undo)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewUndo, R.string.dm_undo);
                else if (id == R.id.actionbar_redo)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewRedo, R.string.dm_redo);
                else if (id == R.id.actionbar_draw1)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewDraw, R.string.cm_action_bar_draw);
                else if (id == R.id.actionbar_menu)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewMenu, R.string.popup_str_more);
                else if (id == R.id.actionbar_insert)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewInsert, R.string.cm_action_bar_add_annot);
                else if (id == R.id.actionbar_property)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mViewProperty, R.string.cm_action_bar_find);
                else if (id == R.id.draw_toolbar_penmode)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarPen, R.string.cm_action_bar_pendraw_pen);
                else if (id == R.id.draw_toolbar_lassomode)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarLasso, R.string.cm_action_bar_pendraw_lasso);
                else if (id == R.id.draw_toolbar_erasemode)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarErase, R.string.cm_action_bar_pendraw_erase);
                else if (id == R.id.draw_toolbar_eraseallmode)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarEraseAll, R.string.cm_action_bar_pendraw_eraseall);
                else if (id == R.id.draw_toolbar_freedraw_Panning)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarPanning, R.string.cm_action_bar_freedraw_panning);
                else if (id == R.id.toolbar_freedraw_StickyNote)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawStickyNote, R.string.cm_action_bar_sticky_note);
                else if (id == R.id.toolbar_freedraw_Text)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawTextAnnot, R.string.cm_action_bar_text_annot);
                else if (id == R.id.toolbar_freedraw_Shape)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawShapeAnnot, R.string.cm_action_bar_shape_annot);
                else if (id == R.id.toolbar_freedraw_FreeLine)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawFreeLineAnnot, R.string.cm_action_bar_freedraw_annot);
                else if (id == R.id.toolbar_freedraw_Lasso)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawLasso, R.string.cm_action_bar_pendraw_lasso);
                else if (id == R.id.toolbar_freedraw_Panning)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawPanning, R.string.cm_action_bar_freedraw_panning);
                else
                    handled = false;
            }
            else
            {
                // In edit mode the draw and menu buttons change meaning during header/footer
                // editing (mOnEdit non-zero), so their tooltip text follows that state. The save
                // tooltip text depends on the vendor code.
                int id = v.getId();
                if (id == R.id.actionbar_save)
                {
                    if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
                        Utils.showActionBarToolTip(mActivity, mActionBarView, mEditSave, R.string.dm_file);
                    else
                        Utils.showActionBarToolTip(mActivity, mActionBarView, mEditSave, R.string.dm_save);
                }
                else if (id == R.id.actionbar_undo)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mEditUndo, R.string.dm_undo);
                else if (id == R.id.actionbar_redo)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mEditRedo, R.string.dm_redo);
                else if (id == R.id.actionbar_draw2)
                {
                    if (mOnEdit == 0)
                        Utils.showActionBarToolTip(mActivity, mActionBarView, mEditDraw, R.string.cm_action_bar_draw);
                    else
                        Utils.showActionBarToolTip(mActivity, mActionBarView, mEditDraw, R.string.slide_show_transition_option);
                }
                else if (id == R.id.actionbar_insert)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mEditInsert, R.string.dm_insert);
                else if (id == R.id.actionbar_property)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mEditProperty, R.string.po_menu_item_property);
                else if (id == R.id.actionbar_menu)
                {
                    if (mOnEdit == 0)
                        Utils.showActionBarToolTip(mActivity, mActionBarView, mEditMenu, R.string.popup_str_more);
                    else
                        Utils.showActionBarToolTip(mActivity, mActionBarView, mEditMenu, R.string.dm_done);
                }
                else if (id == R.id.toolbar_draw_shape)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDrawShape, R.string.cm_action_bar_shape_draw);
                else if (id == R.id.toolbar_draw_table)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDrawTable, R.string.cm_action_bar_table_draw);
                else if (id == R.id.actionbar_delete_table)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDeleteTable, R.string.cm_action_bar_table_delete);
                else if (id == R.id.toolbar_alignment)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarAlignment, R.string.dm_arrange_align);
                else if (id == R.id.actionbar_lasso)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDrawLasso, R.string.cm_action_bar_pendraw_lasso);
                else if (id == R.id.edit_toolbar_freedraw_Panning)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarPanning, R.string.cm_action_bar_freedraw_panning);
                else if (id == R.id.toolbar_freedraw_StickyNote)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawStickyNote, R.string.cm_action_bar_sticky_note);
                else if (id == R.id.toolbar_freedraw_Text)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawTextAnnot, R.string.cm_action_bar_text_annot);
                else if (id == R.id.toolbar_freedraw_Shape)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawShapeAnnot, R.string.cm_action_bar_shape_annot);
                else if (id == R.id.toolbar_freedraw_FreeLine)
                    Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawFreeLineAnnot, R.string.cm_action_bar_freedraw_annot);
                else
                    handled = false;
            }
            // Ids not listed return false, so the long press is not consumed.
            return handled;
        }
    };

    /**
     * Main click handler for both bars. It first closes side UI (a pending find, the toast, the
     * sheet keypad and text box, the slide popup and the dictionary panel), then forwards the id
     * to the activity, acts on the id, and finally clears the selection of the save, insert and
     * menu buttons that were not tapped.
     */
    View.OnClickListener mActionBarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A find scheduled by actionFindProc is cancelled by any later bar tap that arrives
            // within its 200 ms delay.
            if (mActionbarFindHandler != null && mActionbarFindRunnable != null)
                mActionbarFindHandler.removeCallbacks(mActionbarFindRunnable);

            CMLog.v(LOG_CAT, "drawmode_clickLisner : " + v.getId());
            if (mToast != null)
                mToast.cancel();

            // For sheets, pending text-box input is written back and the box hidden before any
            // action runs.
            if (getDocType() == 2)
            {
                setSheetKeypadHide();
                if (((SheetEditorActivity) mActivity).getSheetBar().getCurSheetTabEdit() != null)
                    ((SheetEditorActivity) mActivity).getSheetBar().getCurSheetTabEdit().clearFocus();
                if (((SheetEditorActivity) mActivity).IsEditInTextboxMode())
                {
                    ((SheetEditorActivity) mActivity).SheetInputTextboxText();
                    ((SheetEditorActivity) mActivity).SheetTextboxHide();
                }
            }
            // For slide documents an open slide popup menu is closed first.
            if (getDocType() == 3
                    && ((PPTMainActivity) mActivity).getPopupmenu() != null
                    && ((PPTMainActivity) mActivity).getPopupmenu().isShowing())
            {
                ((PPTMainActivity) mActivity).getPopupmenu().dismiss();
            }

            mActivity.hideDictionaryPanel();
            m_TouchCmdID = v.getId();
            CMLog.v(LOG_CAT, "drawmode_Switch1 : " + m_TouchCmdID);
            // The activity is told about every tapped id except the title, before this class
            // handles the tap itself.
            if (m_TouchCmdID != R.id.actionbar_title)
                mActivity.onClickActionBar(m_TouchCmdID);
            CMLog.v(LOG_CAT, "drawmode_Switch2 : " + m_TouchCmdID);

            // Save button: the keyboard is hidden, the file popover (case 0) is toggled, and the
            // property panel and the in-document popup are closed so the popover is the only open
            // layer.
            if (m_TouchCmdID == R.id.actionbar_save)
            {
                mActivity.getScreenView().onShowIme(false);
                actionBarPopupWindow(0, v);
                if (MyApplication.getIsPad())
                {
                    if (mPanelEditMainPad.isShown())
                        mPanelEditMainPad.hidePanel();
                }
                else if (mPanelEditMain.isShown())
                    mPanelEditMain.hidePanel();
                if (mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
                    mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
            }
            else if (m_TouchCmdID == R.id.actionbar_find)
            {
                actionFindProc();
            }
            else if (m_TouchCmdID == R.id.actionbar_zoom)
            {
                mActivity.onZoomMenu(false);
            }
            else if (m_TouchCmdID == R.id.actionbar_undo)
            {
                // Undo first leaves multi-selection: the engine is told and the gesture
                // processor's flag is reset, the same step the popover listener and
                // changeActionBarMode take.
                if (!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2)
                        && ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }
                // Undo sends IRedoUndo(1) and the redo branch below sends 0. Sheets also call
                // SupportUndoAutofilter. Then any open property panel is hidden.
                if (mDocType == 2)
                {
                    mEvInterface.IRedoUndo(1);
                    ((SheetEditorActivity) mActivity).SupportUndoAutofilter();
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad.isShown())
                            mPanelEditMainPad.hidePanel();
                    }
                    else if (mPanelEditMain.isShown())
                        mPanelEditMain.hidePanel();
                }
                else
                {
                    mEvInterface.IRedoUndo(1);
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad.isShown())
                            mPanelEditMainPad.hidePanel();
                    }
                    else if (mPanelEditMain.isShown())
                        mPanelEditMain.hidePanel();
                }
                // The current panel is refreshed after the undo, whether or not it was hidden
                // above.
                if (MyApplication.getIsPad())
                    mPanelEditMainPad.refleshPanel();
                else
                    mPanelEditMain.refleshPanel();
            }
            else if (m_TouchCmdID == R.id.actionbar_redo)
            {
                // Redo follows the undo branch step for step, with IRedoUndo(0).
                if (!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2)
                        && ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }
                if (mDocType == 2)
                {
                    mEvInterface.IRedoUndo(0);
                    ((SheetEditorActivity) mActivity).SupportUndoAutofilter();
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad.isShown())
                            mPanelEditMainPad.hidePanel();
                    }
                    else if (mPanelEditMain.isShown())
                        mPanelEditMain.hidePanel();
                }
                else
                {
                    mEvInterface.IRedoUndo(0);
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad.isShown())
                            mPanelEditMainPad.hidePanel();
                    }
                    else if (mPanelEditMain.isShown())
                        mPanelEditMain.hidePanel();
                }
                if (MyApplication.getIsPad())
                    mPanelEditMainPad.refleshPanel();
                else
                    mPanelEditMain.refleshPanel();
            }
            else if (m_TouchCmdID == R.id.actionbar_undoredolayout)
            {
                // Tapping the undo/redo area outside the two buttons shows the file name for two
                // seconds through delayTitle.
                delayTitle();
            }
            else if (m_TouchCmdID == R.id.actionbar_draw1)
            {
                // View-bar draw: the keyboard is hidden. If the button is already selected the pen
                // toolbar closes; otherwise event 130 is sent and the toolbar opens after its 200
                // ms delay. An open popover is closed in either case.
                mActivity.getScreenView().onShowIme(false);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                if (mViewDraw.isSelected())
                {
                    hideToolbarDrawmodeDelay();
                }
                else
                {
                    mActivity.OnActionBarEvent(130);
                    drawMode_showToolbar();
                    v.requestFocus();
                    v.requestFocusFromTouch();
                }
                if (mMenuPopup != null && mMenuPopup.isShowing())
                    dismissMenuPopup();
            }
            else if (m_TouchCmdID == R.id.actionbar_draw2)
            {
                // Edit-bar draw: multi-selection ends first. Outside header/footer editing it
                // closes panels and popups and toggles the shape/table toolbar; during
                // header/footer editing it opens the settings popover (case 6) instead.
                if (!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2)
                        && ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }
                if (mOnEdit == 0)
                {
                    mActivity.getScreenView().onShowIme(false);
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    if (MyApplication.getIsPad())
                        mPanelEditMainPad.hidePanel();
                    else
                        mPanelEditMain.hidePanel();
                    if (mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
                        mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
                    if (mEditDraw.isSelected())
                    {
                        hideToolbarDelay();
                    }
                    else
                    {
                        showToolbar();
                        v.requestFocus();
                        v.requestFocusFromTouch();
                    }
                }
                else
                {
                    mActivity.getScreenView().onShowIme(false);
                    if (MyApplication.getIsPad())
                        mPanelEditMainPad.hidePanel();
                    else
                        mPanelEditMain.hidePanel();
                    if (mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
                        mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
                    actionBarPopupWindow(6, v);
                }
            }
            else if (m_TouchCmdID == R.id.actionbar_insert)
            {
                // Insert: for PDF (type 5) it toggles the annotation toolbar, sending 84 when
                // closing and 49 when opening. The selected state is read before
                // showAnnotDrawToolbar or hideAnnotDrawToolbar changes it. Other types close
                // panels and popups and toggle the insert popover (case 1).
                mActivity.getScreenView().onShowIme(false);
                if (mDocType == 5)
                {
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    if (mViewInsert.isSelected())
                        mActivity.OnActionBarEvent(84);
                    else
                        mActivity.OnActionBarEvent(49);
                    if (mViewInsert.isSelected())
                        hideAnnotDrawToolbar();
                    else
                        showAnnotDrawToolbar();
                }
                else
                {
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad.isShown())
                            mPanelEditMainPad.hidePanel();
                    }
                    else if (mPanelEditMain.isShown())
                        mPanelEditMain.hidePanel();
                    if (mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
                        mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
                    actionBarPopupWindow(1, v);
                }
            }
            else if (m_TouchCmdID == R.id.actionbar_property)
            {
                // Property: popovers and the shape toolbar close first, multi-selection ends, and
                // a sheet memo is hidden before the panel logic runs.
                dismissMenuPopup();
                hideToolbarDelay();
                if (!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2)
                        && ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }
                if (mDocType == 2 && ((SheetEditorActivity) mActivity).isShowMemo())
                    ((SheetEditorActivity) mActivity).HideMemo();

                // For PDF the property button acts as find: the annotation toolbar closes, save
                // and menu stay disabled until show() enables them again, and find starts.
                if (mDocType == 5)
                {
                    hideAnnotDrawToolbar();
                    mViewSave.setEnabled(false);
                    mViewMenu.setEnabled(false);
                    actionFindProc();
                }
                else if (isEditMode())
                {
                    // In edit mode the panel is toggled or retargeted. Phone: a shown panel of any
                    // type other than 17 is just hidden; a shown type-17 panel switches to the
                    // panel for the current object, or hides when getShowPanelType returns -1.
                    // Pad: only a shown type-17 panel is retargeted; other shown panels stay,
                    // because actionProperties returns while the properties fragment exists.
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad != null)
                        {
                            if (mActivity.getScreenView().GetObjCtrlType() != 3)
                                mPanelEditMainPad.hideComponent(true);
                            else
                                mPanelEditMainPad.hideComponent(false);
                            if (mPanelEditMainPad.isShown() && 17 == mPanelEditMainPad.getPanelType())
                            {
                                int panelType = getShowPanelType();
                                if (-1 == panelType)
                                {
                                    mPanelEditMainPad.hidePanel();
                                    activityIsViewMode();
                                    return;
                                }
                                mPanelEditMainPad.setHeadIndex(panelType, 0);
                            }
                        }
                    }
                    else if (mPanelEditMain != null)
                    {
                        if (mActivity.getScreenView().GetObjCtrlType() != 3)
                            mPanelEditMain.hideComponent(true);
                        else
                            mPanelEditMain.hideComponent(false);
                        if (mPanelEditMain.isShown())
                        {
                            if (17 != mPanelEditMain.getPanelType())
                            {
                                mPanelEditMain.hidePanel();
                                activityIsViewMode();
                                return;
                            }
                            int panelType = getShowPanelType();
                            if (-1 == panelType)
                            {
                                mPanelEditMain.hidePanel();
                                activityIsViewMode();
                                return;
                            }
                            mPanelEditMain.setHeadIndex(panelType, 0);
                        }
                    }
                    // Otherwise the panel for the current object or caret is scheduled with head
                    // type 0.
                    actionProperties(0);
                }
                // When the in-document popup is open, it is closed and the handler returns before
                // the selection cleanup below.
                if (mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
                {
                    mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
                    return;
                }
            }
            else if (m_TouchCmdID == R.id.actionbar_menu)
            {
                onClickActionBarMenu(v);
            }
            activityIsViewMode();
        }

        // clears the selection of the save, insert and menu buttons that were not just touched
        public void activityIsViewMode()
        {
            // View and edit bars keep separate selection states, so only the buttons of the
            // current mode are touched.
            if (mActivity.IsViewerMode())
            {
                if (m_TouchCmdID != R.id.actionbar_menu)
                    mViewMenu.setSelected(false);
                if (m_TouchCmdID != R.id.actionbar_insert)
                    mViewInsert.setSelected(false);
                if (m_TouchCmdID != R.id.actionbar_save)
                    mViewSave.setSelected(false);
            }
            else
            {
                if (m_TouchCmdID != R.id.actionbar_menu)
                    mEditMenu.setSelected(false);
                if (m_TouchCmdID != R.id.actionbar_insert)
                    mEditInsert.setSelected(false);
                if (m_TouchCmdID != R.id.actionbar_save)
                    mEditSave.setSelected(false);
            }
        }
    };
	
	/** The m type panel temp. */
	private int mTypePanelTemp = 0;
	
	/** The m head type panel temp. */
	private int mHeadTypePanelTemp = 0;

    /**
     * Each touch on the bar first clears mIsCroppingMode (telling the engine with
     * ISetCroppingMode(0, 1)) and stops slide video, then goes to the swipe detector. The
     * detector's result is returned, so a recognised fling consumes the event.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            CMLog.v(LOG_CAT, "onTouch");
            if (mActivity.getScreenView().mGestureProc.mIsCroppingMode)
            {
                mActivity.getScreenView().mGestureProc.mIsCroppingMode = false;
                mEvInterface.ISetCroppingMode(0, 1);
            }
            if (mDocType == 3)
                ((PPTMainActivity) mActivity).onStopVideo();
            return mDetector.onTouchEvent(event);
        }
    };

    /**
     * The RadioGroup reports both the newly checked button (check true) and the previously checked
     * one (false). Only the new one runs its tool, while both copy the check into their selected
     * state.
     */
    CompoundButton.OnCheckedChangeListener mToolbarOcl = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean check)
        {
            if (check)
                runEditToolbar(v);
            v.setSelected(check);
        }
    };

    /**
     * Click handler for the pen and annotation toolbars. Pen-toolbar ids go to drawmode_runToolbar
     * and annotation-toolbar ids to runFreeDrawToolbar; other ids are ignored. A sheet text box is
     * committed and the dictionary panel closed first.
     */
    View.OnClickListener mToolbarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CMLog.v(LOG_CAT, "mToolbarListener:drawmode_clickLisner : " + v.getId());
            if (mToast != null)
                mToast.cancel();

            if (getDocType() == 2)
            {
                setSheetKeypadHide();
                if (((SheetEditorActivity) mActivity).IsEditInTextboxMode())
                {
                    ((SheetEditorActivity) mActivity).SheetInputTextboxText();
                    ((SheetEditorActivity) mActivity).SheetTextboxHide();
                }
            }

            mActivity.hideDictionaryPanel();
            m_TouchCmdID = v.getId();
            CMLog.v(LOG_CAT, "mToolbarListener:drawmode_Switch1 : " + m_TouchCmdID);
            if (m_TouchCmdID != R.id.draw_toolbar_penmode
                    && m_TouchCmdID != R.id.draw_toolbar_lassomode
                    && m_TouchCmdID != R.id.draw_toolbar_erasemode
                    && m_TouchCmdID != R.id.draw_toolbar_eraseallmode
                    && m_TouchCmdID != R.id.draw_toolbar_freedraw_Panning)
            {
                if (m_TouchCmdID == R.id.toolbar_freedraw_StickyNote
                        || m_TouchCmdID == R.id.toolbar_freedraw_Text
                        || m_TouchCmdID == R.id.toolbar_freedraw_Shape
                        || m_TouchCmdID == R.id.toolbar_freedraw_FreeLine
                        || m_TouchCmdID == R.id.toolbar_freedraw_Lasso
                        || m_TouchCmdID == R.id.toolbar_freedraw_Panning)
                {
                    runFreeDrawToolbar(v);
                }
            }
            else
            {
                drawmode_runToolbar(v);
            }
        }
    };

    /**
     * Builds the bar into the activity's main_actionbar_layout: it finds both button sets and the
     * toolbars, wires the listeners, derives mDocType and creates the edit panels. The activity's
     * mEvInterface must already be set, since it is copied here.
     */
    public MainActionBar(EvBaseViewerActivity nActivity, int eDocExtType, String szFilePath)
    {
        mActivity = nActivity;
        mEvInterface = mActivity.mEvInterface;
        mDocOpenPath = szFilePath;

        LinearLayout nParent = (LinearLayout) mActivity.findViewById(R.id.main_actionbar_layout);
        // With a non-null root, LayoutInflater.inflate attaches the layout and returns the root,
        // so mActionBarView is the main_actionbar_layout container itself; hiding it hides the
        // whole bar area.
        mActionBarView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.actionbar, nParent);
        mDetector = new GestureDetector(mActivity, mGestureListener);
        mDetector.setIsLongpressEnabled(false);

        // All three toolbars start hidden until a draw or insert button opens them.
        mSwitcher = (ViewSwitcher) nParent.findViewById(R.id.actionbar_switcher);
        mEditRoot = (LinearLayout) nParent.findViewById(R.id.actionbar_edit_root);
        mEditActionBar = (LinearLayout) nParent.findViewById(R.id.actionbar_edit_actionbar);
        mToolbar = (RadioGroup) nParent.findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
        mViewRoot = (LinearLayout) nParent.findViewById(R.id.actionbar_view_root);
        mViewActionBar = (LinearLayout) nParent.findViewById(R.id.actionbar_view_actionbar);
        mPenDrawToolbar = (LinearLayout) nParent.findViewById(R.id.draw_toolbar);
        mPenDrawToolbar.setVisibility(View.GONE);
        mToolbarFreeDraw = (LinearLayout) nParent.findViewById(R.id.toolbar_freedraw);
        mToolbarFreeDraw.setVisibility(View.GONE);

        // Buttons share ids between the two bars, so each set is looked up in its own root. The
        // pen and annotation toolbar buttons live under the view root.
        mViewSave = (ImageButton) mViewRoot.findViewById(R.id.actionbar_save);
        mViewTitle = (TextView) mViewRoot.findViewById(R.id.actionbar_title);
        mViewUndoRedoLayout = (LinearLayout) mViewRoot.findViewById(R.id.actionbar_undoredolayout);
        mViewUndo = (ImageButton) mViewRoot.findViewById(R.id.actionbar_undo);
        mViewRedo = (ImageButton) mViewRoot.findViewById(R.id.actionbar_redo);
        mViewRightLayout = (LinearLayout) mViewRoot.findViewById(R.id.actionbar_rightlayout);
        mViewDraw = (ImageButton) mViewRoot.findViewById(R.id.actionbar_draw1);
        mViewFind = (ImageButton) mViewRoot.findViewById(R.id.actionbar_find);
        mViewZoom = (ImageButton) mViewRoot.findViewById(R.id.actionbar_zoom);
        mViewInsert = (ImageButton) mViewRoot.findViewById(R.id.actionbar_insert);
        mViewProperty = (ImageButton) mViewRoot.findViewById(R.id.actionbar_property);
        mViewMenu = (ImageButton) mViewRoot.findViewById(R.id.actionbar_menu);

        mEditSave = (ImageButton) mEditRoot.findViewById(R.id.actionbar_save);
        mEditTitle = (TextView) mEditRoot.findViewById(R.id.actionbar_title);
        mEditUndoRedoLayout = (LinearLayout) mEditRoot.findViewById(R.id.actionbar_undoredolayout);
        mEditUndo = (ImageButton) mEditRoot.findViewById(R.id.actionbar_undo);
        mEditRedo = (ImageButton) mEditRoot.findViewById(R.id.actionbar_redo);
        mEditRightLayout = (LinearLayout) mEditRoot.findViewById(R.id.actionbar_rightlayout);
        mEditDraw = (ImageButton) mEditRoot.findViewById(R.id.actionbar_draw2);
        mEditFind = (ImageButton) mEditRoot.findViewById(R.id.actionbar_find);
        mEditZoom = (ImageButton) mEditRoot.findViewById(R.id.actionbar_zoom);
        mEditInsert = (ImageButton) mEditRoot.findViewById(R.id.actionbar_insert);
        mEditProperty = (ImageButton) mEditRoot.findViewById(R.id.actionbar_property);
        mEditMenu = (ImageButton) mEditRoot.findViewById(R.id.actionbar_menu);
        mToolbarDrawShape = (RadioButton) mEditRoot.findViewById(R.id.toolbar_draw_shape);
        mToolbarDrawTable = (RadioButton) mEditRoot.findViewById(R.id.toolbar_draw_table);
        mToolbarDeleteTable = (RadioButton) mEditRoot.findViewById(R.id.actionbar_delete_table);
        mToolbarAlignment = (RadioButton) mEditRoot.findViewById(R.id.toolbar_alignment);
        mToolbarDrawLasso = (RadioButton) mEditRoot.findViewById(R.id.actionbar_lasso);
        mToolbarPanning = (RadioButton) mEditRoot.findViewById(R.id.edit_toolbar_freedraw_Panning);

        mPenDrawToolbarPen = (ImageButton) mViewRoot.findViewById(R.id.draw_toolbar_penmode);
        mPenDrawToolbarLasso = (ImageButton) mViewRoot.findViewById(R.id.draw_toolbar_lassomode);
        mPenDrawToolbarErase = (ImageButton) mViewRoot.findViewById(R.id.draw_toolbar_erasemode);
        mPenDrawToolbarEraseAll = (ImageButton) mViewRoot.findViewById(R.id.draw_toolbar_eraseallmode);
        mPenDrawToolbarPanning = (ImageButton) mViewRoot.findViewById(R.id.draw_toolbar_freedraw_Panning);

        mToolbarFreeDrawStickyNote = (ImageButton) mViewRoot.findViewById(R.id.toolbar_freedraw_StickyNote);
        mToolbarFreeDrawTextAnnot = (ImageButton) mViewRoot.findViewById(R.id.toolbar_freedraw_Text);
        mToolbarFreeDrawShapeAnnot = (ImageButton) mViewRoot.findViewById(R.id.toolbar_freedraw_Shape);
        mToolbarFreeDrawFreeLineAnnot = (ImageButton) mViewRoot.findViewById(R.id.toolbar_freedraw_FreeLine);
        mToolbarFreeDrawLasso = (ImageButton) mViewRoot.findViewById(R.id.toolbar_freedraw_Lasso);
        mToolbarFreeDrawPanning = (ImageButton) mViewRoot.findViewById(R.id.toolbar_freedraw_Panning);

        // Bar buttons get click, long-click, key and touch listeners, except that zoom buttons get
        // no tooltip. The edit-toolbar radios use the check-change listener instead of a click
        // listener, and the pen and annotation buttons get only click and long-click listeners.
        mViewSave.setOnClickListener(mActionBarListener);
        mViewSave.setLongClickable(true);
        mViewSave.setOnLongClickListener(mActionBarLongClickListener);
        mEditSave.setOnClickListener(mActionBarListener);
        mEditSave.setLongClickable(true);
        mEditSave.setOnLongClickListener(mActionBarLongClickListener);
        mViewUndoRedoLayout.setOnClickListener(mActionBarListener);
        mEditUndoRedoLayout.setOnClickListener(mActionBarListener);
        mViewUndo.setOnClickListener(mActionBarListener);
        mViewUndo.setLongClickable(true);
        mViewUndo.setOnLongClickListener(mActionBarLongClickListener);
        mEditUndo.setOnClickListener(mActionBarListener);
        mEditUndo.setLongClickable(true);
        mEditUndo.setOnLongClickListener(mActionBarLongClickListener);
        mViewRedo.setOnClickListener(mActionBarListener);
        mViewRedo.setLongClickable(true);
        mViewRedo.setOnLongClickListener(mActionBarLongClickListener);
        mEditRedo.setOnClickListener(mActionBarListener);
        mEditRedo.setLongClickable(true);
        mEditRedo.setOnLongClickListener(mActionBarLongClickListener);
        mViewDraw.setOnClickListener(mActionBarListener);
        mViewDraw.setLongClickable(true);
        mViewDraw.setOnLongClickListener(mActionBarLongClickListener);
        mEditDraw.setOnClickListener(mActionBarListener);
        mEditDraw.setLongClickable(true);
        mEditDraw.setOnLongClickListener(mActionBarLongClickListener);
        mViewFind.setOnClickListener(mActionBarListener);
        mViewFind.setLongClickable(true);
        mViewFind.setOnLongClickListener(mActionBarLongClickListener);
        mEditFind.setOnClickListener(mActionBarListener);
        mEditFind.setLongClickable(true);
        mEditFind.setOnLongClickListener(mActionBarLongClickListener);
        mViewZoom.setOnClickListener(mActionBarListener);
        mEditZoom.setOnClickListener(mActionBarListener);
        mViewInsert.setOnClickListener(mActionBarListener);
        mViewInsert.setLongClickable(true);
        mViewInsert.setOnLongClickListener(mActionBarLongClickListener);
        mEditInsert.setOnClickListener(mActionBarListener);
        mEditInsert.setLongClickable(true);
        mEditInsert.setOnLongClickListener(mActionBarLongClickListener);
        mViewProperty.setOnClickListener(mActionBarListener);
        mViewProperty.setLongClickable(true);
        mViewProperty.setOnLongClickListener(mActionBarLongClickListener);
        mEditProperty.setOnClickListener(mActionBarListener);
        mEditProperty.setLongClickable(true);
        mEditProperty.setOnLongClickListener(mActionBarLongClickListener);
        mViewMenu.setOnClickListener(mActionBarListener);
        mViewMenu.setLongClickable(true);
        mViewMenu.setOnLongClickListener(mActionBarLongClickListener);
        mEditMenu.setOnClickListener(mActionBarListener);
        mEditMenu.setLongClickable(true);
        mEditMenu.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarDrawShape.setOnCheckedChangeListener(mToolbarOcl);
        mToolbarDrawTable.setOnCheckedChangeListener(mToolbarOcl);
        mToolbarDeleteTable.setOnCheckedChangeListener(mToolbarOcl);
        mToolbarAlignment.setOnCheckedChangeListener(mToolbarOcl);
        mToolbarDrawLasso.setOnCheckedChangeListener(mToolbarOcl);
        mToolbarPanning.setOnCheckedChangeListener(mToolbarOcl);
        mPenDrawToolbarPen.setOnClickListener(mToolbarListener);
        mPenDrawToolbarLasso.setOnClickListener(mToolbarListener);
        mPenDrawToolbarErase.setOnClickListener(mToolbarListener);
        mPenDrawToolbarEraseAll.setOnClickListener(mToolbarListener);
        mPenDrawToolbarPanning.setOnClickListener(mToolbarListener);

        mToolbarFreeDrawStickyNote.setOnClickListener(mToolbarListener);
        mToolbarFreeDrawTextAnnot.setOnClickListener(mToolbarListener);
        mToolbarFreeDrawShapeAnnot.setOnClickListener(mToolbarListener);
        mToolbarFreeDrawFreeLineAnnot.setOnClickListener(mToolbarListener);
        mToolbarFreeDrawLasso.setOnClickListener(mToolbarListener);
        mToolbarFreeDrawPanning.setOnClickListener(mToolbarListener);

        mToolbarDrawShape.setLongClickable(true);
        mToolbarDrawShape.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarDrawTable.setLongClickable(true);
        mToolbarDrawTable.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarDeleteTable.setLongClickable(true);
        mToolbarDeleteTable.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarAlignment.setLongClickable(true);
        mToolbarAlignment.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarDrawLasso.setLongClickable(true);
        mToolbarDrawLasso.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarPanning.setLongClickable(true);
        mToolbarPanning.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarDrawTable.setLongClickable(true);
        mToolbarDrawTable.setOnLongClickListener(mActionBarLongClickListener);

        mPenDrawToolbarPen.setLongClickable(true);
        mPenDrawToolbarPen.setOnLongClickListener(mActionBarLongClickListener);
        mPenDrawToolbarLasso.setLongClickable(true);
        mPenDrawToolbarLasso.setOnLongClickListener(mActionBarLongClickListener);
        mPenDrawToolbarErase.setLongClickable(true);
        mPenDrawToolbarErase.setOnLongClickListener(mActionBarLongClickListener);
        mPenDrawToolbarEraseAll.setLongClickable(true);
        mPenDrawToolbarEraseAll.setOnLongClickListener(mActionBarLongClickListener);
        mPenDrawToolbarPanning.setLongClickable(true);
        mPenDrawToolbarPanning.setOnLongClickListener(mActionBarLongClickListener);

        mToolbarFreeDrawStickyNote.setLongClickable(true);
        mToolbarFreeDrawStickyNote.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarFreeDrawTextAnnot.setLongClickable(true);
        mToolbarFreeDrawTextAnnot.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarFreeDrawShapeAnnot.setLongClickable(true);
        mToolbarFreeDrawShapeAnnot.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarFreeDrawFreeLineAnnot.setLongClickable(true);
        mToolbarFreeDrawFreeLineAnnot.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarFreeDrawLasso.setLongClickable(true);
        mToolbarFreeDrawLasso.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarFreeDrawPanning.setLongClickable(true);
        mToolbarFreeDrawPanning.setOnLongClickListener(mActionBarLongClickListener);
        mToolbarFreeDrawPanning.setLongClickable(true);
        mToolbarFreeDrawPanning.setOnLongClickListener(mActionBarLongClickListener);

        // Start with the title shown and the undo/redo pair hidden until engine status says
        // otherwise.
        mViewUndoRedoLayout.setVisibility(View.GONE);
        mEditUndoRedoLayout.setVisibility(View.GONE);
        mViewTitle.setVisibility(View.VISIBLE);
        mEditTitle.setVisibility(View.VISIBLE);

        // key listener
        mViewSave.setOnKeyListener(mKeyListener);
        mEditSave.setOnKeyListener(mKeyListener);
        mViewTitle.setOnKeyListener(mKeyListener);
        mEditTitle.setOnKeyListener(mKeyListener);
        mViewUndoRedoLayout.setOnKeyListener(mKeyListener);
        mEditUndoRedoLayout.setOnKeyListener(mKeyListener);
        mViewUndo.setOnKeyListener(mKeyListener);
        mEditUndo.setOnKeyListener(mKeyListener);
        mViewRedo.setOnKeyListener(mKeyListener);
        mEditRedo.setOnKeyListener(mKeyListener);
        mViewDraw.setOnKeyListener(mKeyListener);
        mEditDraw.setOnKeyListener(mKeyListener);
        mViewFind.setOnKeyListener(mKeyListener);
        mEditFind.setOnKeyListener(mKeyListener);
        mViewZoom.setOnKeyListener(mKeyListener);
        mEditZoom.setOnKeyListener(mKeyListener);
        mViewInsert.setOnKeyListener(mKeyListener);
        mEditInsert.setOnKeyListener(mKeyListener);
        mViewProperty.setOnKeyListener(mKeyListener);
        mEditProperty.setOnKeyListener(mKeyListener);
        mViewMenu.setOnKeyListener(mKeyListener);
        mEditMenu.setOnKeyListener(mKeyListener);
        mToolbarDrawShape.setOnKeyListener(mKeyListener);
        mToolbarDrawTable.setOnKeyListener(mKeyListener);
        mToolbarDeleteTable.setOnKeyListener(mKeyListener);
        mToolbarAlignment.setOnKeyListener(mKeyListener);
        mToolbarDrawLasso.setOnKeyListener(mKeyListener);
        mToolbarPanning.setOnKeyListener(mKeyListener);

        // TouchListener
        mActionBarView.setOnTouchListener(mTouchListener);
        mViewSave.setOnTouchListener(mTouchListener);
        mEditSave.setOnTouchListener(mTouchListener);
        mViewTitle.setOnTouchListener(mTouchListener);
        mEditTitle.setOnTouchListener(mTouchListener);
        mViewUndoRedoLayout.setOnTouchListener(mTouchListener);
        mEditUndoRedoLayout.setOnTouchListener(mTouchListener);
        mViewUndo.setOnTouchListener(mTouchListener);
        mEditUndo.setOnTouchListener(mTouchListener);
        mViewRedo.setOnTouchListener(mTouchListener);
        mEditRedo.setOnTouchListener(mTouchListener);
        mViewDraw.setOnTouchListener(mTouchListener);
        mEditDraw.setOnTouchListener(mTouchListener);
        mViewFind.setOnTouchListener(mTouchListener);
        mEditFind.setOnTouchListener(mTouchListener);
        mViewZoom.setOnTouchListener(mTouchListener);
        mEditZoom.setOnTouchListener(mTouchListener);
        mViewInsert.setOnTouchListener(mTouchListener);
        mEditInsert.setOnTouchListener(mTouchListener);
        mViewProperty.setOnTouchListener(mTouchListener);
        mEditProperty.setOnTouchListener(mTouchListener);
        mViewMenu.setOnTouchListener(mTouchListener);
        mEditMenu.setOnTouchListener(mTouchListener);

        // Extension type to document type. Examples: extension 19 gives type 3, 20 gives type 2,
        // 37 gives type 1, and 38 keeps 38. Any of 21 to 30 gives type 16 with draw, insert,
        // property, find and zoom hidden, and an unknown value gives type 0 with only find and
        // zoom left among those tools.
        mDocExtType = eDocExtType;
        switch( mDocExtType )
        {
            case 1:
            case 19:
                mDocType = 3;
                break;
            case 2:
            case 18:
            case 37:
                mDocType = 1;
                break;
            case 3:
                mDocType = 6;
                break;
            case 5:
            case 20:
                mDocType = 2;
                break;
            case 6:
                mDocType = 5;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                mDocType = 16;
                mViewDraw.setVisibility(View.GONE);
                mViewInsert.setVisibility(View.GONE);
                mViewProperty.setVisibility(View.GONE);
                mViewFind.setVisibility(View.GONE);
                mViewZoom.setVisibility(View.GONE);
                break;
            case 38:
                mDocType = 38;
                break;
            default:
                mDocType = 0;

                mViewDraw.setVisibility(View.GONE);
                mViewInsert.setVisibility(View.GONE);
                mViewProperty.setVisibility(View.GONE);
                mViewFind.setVisibility(View.VISIBLE);
                mViewZoom.setVisibility(View.VISIBLE);
                break;
        }

        // Bar background by document type; every type other than 1, 2 and 3 shares one background.
        switch (mDocType)
        {
            case 1: {
                mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_document);
                break;
            }
            case 2: {
                mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_sheet);
                break;
            }
            case 3: {
                mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_slide);
                break;
            }
            default: {
                mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_etc);
                break;
            }
        }

        // The pad property fragment is created here only from API 11. Below that,
        // mPanelEditMainPad stays null until actionProperties creates one on a pad. The phone
        // panel is always created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mPanelEditMainPad = UiPropertyEditFragment.newInstance(0,0,mActivity);
        }

        mPanelEditMain = new EditPanelMain(nActivity);

        // Icons and visibility depend on mDocType, so this call must follow the mapping above.
        updateActionBarIcon();
        mbPolarisPrint = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bPrint;
        CMLog.e("" , "mbPolarisPrint : " + mbPolarisPrint);

        // Check changes on header/footer option items (281, 288, 289, 290) go straight to the
        // activity cast to WordEditorActivity. setPopoverItemSettingHeaderFooter adds those items,
        // and that popover opens from the edit draw button only while mOnEdit is non-zero.
        mPopoverCheckListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                int nId = buttonView.getId();

                switch( nId )
                {
                    case 281:
                    case 288:
                    case 289:
                    case 290:
                            ((WordEditorActivity)mActivity).OnHeaderFooterOption(nId, isChecked);
                        break;
                    default:
                        break;
                }
            }
        };

        // Popover item click handler, where each id is the item id given to addMenu. Many ids are
        // only forwarded to OnActionBarEvent. Others call editor-, sheet- or PDF-specific methods
        // on the activity cast to that subclass, so an id must only be offered for the document
        // type whose activity has that method.
        mPopoverListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Multi-selection ends before any item runs.
                if( mActivity.IsViewerMode() == false &&
                    ( mDocType == 1 || mDocType == 3 || mDocType == 2 ) &&
                    ( (EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == true )
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }

                // A PopoverMenuItem flips its check box before the id is handled, so handlers that
                // read isChecked see the new state.
                if( v != null && v instanceof PopoverMenuItem )
                {
                    PopoverMenuItem pmi = (PopoverMenuItem)v;
                        pmi.setCheckBoxToggle();
                }

                if( v != null )
                {
                    final int nId = v.getId();

                    if ( getDocType() == 2 )
                        setSheetKeypadHide();

                    switch( nId )
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 25:
                        case 88:
                        case 116:
                        case 117:
                        case 128:
                        case 294:
                            mActivity.OnActionBarEvent(nId);
                            break;
                        // Item 6 toggles the no-margin view for type 1 and triggers reflow for
                        // every other type.
                        case 6:
                                if ( mDocType == 1 )
                                {
                                    m_bNoMarginView = !m_bNoMarginView;
                                    EvInterface.getInterface().INoMarginView();
                                }
                                else
                                    mActivity.onReflow();
                            break;
                        // Items 7 and 97 close the popover before their event is sent; the other
                        // forwarded ids close it after, at the end of the handler.
                        case 7:
                        case 97:
                            {
                                dismissMenuPopup();
                                mActivity.OnActionBarEvent(nId);
                                break;
                            }
                        case 8:
                            mActivity.OnActionBarEvent(nId);
                            break;
                        case 9:
                        case 16:
                        case 49:
                        case 56:
                        case 73:
                        case 81:
                        case 105:
                        case 113:
                        case 119:
                        case 121:
                        case 130:
                        case 131:
                        case 258:
                            mActivity.OnActionBarEvent(nId);
                            break;
                        // Item 17 opens the insert panel with head type 1, which actionProperties
                        // turns into panel type 17.
                        case 17:
                            showInsertPanel(1);
                            break;
                        case 18:
                            {
                                ((EvBaseEditorActivity) mActivity).OnInsertTableActivity();
                                break;
                            }
                        case 19:
                                    ((EvBaseEditorActivity) mActivity).OnInsertChart();
                            break;
                        case 20:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(779, 1, 1);
                            break;
                        case 21:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(778, 1, 1);
                            break;
                        case 22:
                                ((SheetEditorActivity) mActivity).OnInsertDeleteCell(1);
                            break;
                        case 23:
                                ((EvBaseEditorActivity) mActivity).triggerInsertGallery(false);
                            break;
                        case 24:
                                if( mDocType == 3 )
                                        ((PPTMainActivity) mActivity).mThumbnailRequester.removeAllMessage();
                                ((EvBaseEditorActivity) mActivity).mIsReplace = false;
                                ((EvBaseEditorActivity) mActivity).insertCamera();
                            break;
                        case 32:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(773, 0, 0);
                            break;
                        // Item 34 runs sheet function 776. Then, unless the document is password
                        // protected, it sets button enablement from the sheet's protection state:
                        // an unprotected sheet gets sheetUnProtect (buttons on) and a protected
                        // one gets sheetProtect (buttons off).
                        case 34:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(776, 0, 0);

                                if( mPassWordActivity )
                                    break;
                                if( ((SheetEditorActivity) mActivity).IsProtectSheet() == false )
                                    sheetUnProtect();
                                else
                                    sheetProtect();
                            break;
                        case 35:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(774, 0, 0);
                            break;
                        case 36:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(772, 0, 0);
                            break;
                        case 37:
                                    ((SheetEditorActivity) mActivity).sheetSort();
                            break;
                        case 38:
                                    ((SheetEditorActivity) mActivity).sheetFilter();
                            break;
                        // Items 39, 40, 41, 48, 52 and 114 also hide the keyboard of the focused
                        // view after their event.
                        case 39:
                        case 40:
                        case 41:
                        case 48:
                        case 52:
                        case 114:
                            mActivity.OnActionBarEvent(nId);
                            if (mActivity.getCurrentFocus() != null)
                                EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
                        break;
                        case 53:
                                ((PDFViewerActivity) mActivity).OnAnnotationEvent();
                            break;
                        case 87:
                                mActivity.fileOperationInfo();
                            break;
                        // Item 89 opens the insert panel with head type 2, which actionProperties
                        // turns into panel type 16.
                        case 89:
                            showInsertPanel(2);
                            break;
                        case 98:
                            mActivity.onHelp();
                            break;
                        case 99:
                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                ((PDFViewerActivity) mActivity).onBookmarkMenu();
                            break;
                        case 101:
                                    ((EvBaseEditorActivity) mActivity).insertVideoFile();
                            break;
                        case 103:
                                ((PDFViewerActivity) mActivity).hideAnnot(true);
                                ((PDFViewerActivity) mActivity).OnAnnotationListEvent();
                            break;
                        case 115:
                                if( mDocType == 3 )
                                        ((PPTMainActivity) mActivity).mThumbnailRequester.removeAllMessage();
                                    ((EvBaseEditorActivity) mActivity).insertVideoCapture();
                            break;
                        case 145:
                            mActivity.OnActionBarEvent(nId);
                            break;
                        // Item 150 flips the PDF page layout: page mode 0 switches to the
                        // continuous layout, any other value to the single layout.
                        case 150:
                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            if ( ((PDFViewerActivity)mActivity).getPageMode() == 0 )
                                ((PDFViewerActivity) mActivity).onContinuousLayout();
                            else
                                ((PDFViewerActivity) mActivity).onSingleLayout();
                            break;
                        case 151:
                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                ((PDFViewerActivity) mActivity).onContinuousLayout();
                            break;
                        // Item 280 toggles view/edit mode through setModeChange.
                        case 280:
                            setModeChange();
                            break;
                        // Header/footer options are applied at once, and the handler returns
                        // without dismissing, so several options can be changed while the popover
                        // stays open.
                        case 281:
                        case 288:
                        case 289:
                        case 290:

                            if( v != null && v instanceof PopoverMenuItem )
                            {
                                PopoverMenuItem pmi = (PopoverMenuItem)v;

                                ((WordEditorActivity)mActivity).OnHeaderFooterOption( nId, pmi.isChecked() );
                                ((WordEditorActivity)mActivity).OnHeaderFooterOptionApply();
                            }

                            return;
                        default:
                            break;
                    }

                    // Every id that did not return above, including ids with no case, closes the
                    // popover here.
                    dismissMenuPopup();
                }
            }
        };
    }
	
	/**
	 * Moves key focus to the visible menu button (view bar first, then edit bar), or lets the
	 * activity focus its broadcast bar. Passing false does nothing.
	 */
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
		
		// An open drawing toolbar is closed instead of switching, so a swipe or mode command first
		// only leaves the drawing tool. The caller still gets true.
		if( getDrawMode() != 0 )
		{
			hideAllToolbarDelay();
			return true;
		}
		
		// No switch happens during broadcast, for an encrypted document going to edit, or while
		// the original must be kept. The encrypted and original-keep checks are also what hide
		// item 280 in the view-mode menu.
		if( m_bBroadcastMode || (mActivity.getIsEncryptDoc() && bEditMode) || mActivity.getCheckOriginalKeep())
			return true;

		// Extension 37, PDF (type 5), and type 6 without USE_HWP_EDIT_SUPPORT never switch.
		if ( mDocExtType == 37
				|| mDocType == 5
				|| (mDocType == 6 && CMModelDefine.B.USE_HWP_EDIT_SUPPORT()==false) )
			return true;
		
		// An open property panel or dictionary panel blocks the switch.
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
				// First setup only records the mode, sets mRightFling to false for edit and true
				// for view, and shows the matching bar. There is no animation, toast or button
				// update on this path.
				mFirstSet = 1;
				mRightFling = false;
			}
			else
			{
				mFirstSet = 0;
				mRightFling = true;
			}
			
			mSwitcher.setDisplayedChild( bEditMode?1:0 );

		}
		else
		{
			// 보기모드로 전환하면서 MultiSelection Mode인 경우 일단 Multi Selection Mode를 해제한다.
			if( !bEditMode && (mDocType == 1 || mDocType == 3 || mDocType == 2) )
			{
				// Leaving edit mode ends multi-selection for types 1, 2 and 3.
				if( ( (EvBaseGestureProc)( mActivity.getScreenView().mGestureProc ) ).mIsMultiSelectionMode	)
				{
					mEvInterface.ISetMultiSelect( 0 );
					((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
				}
			}

			// The activity's mode is updated before the rest, so the later IsViewerMode checks in
			// changeUndoRedoLayout and showTitle already see the new mode.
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
			
			// The bars are animated only when the displayed bar differs from the target. Example:
			// child 0 shown with bEditMode true gives showNext to child 1; child 1 shown with
			// bEditMode true skips the animation.
			if( bCheck )
			{
				// 보기모드<->편집모드
				if( mRightFling == false )
				{
					// mRightFling false uses the left slide animations and true the right ones.
					// showNext goes to the edit bar and showPrevious back to the view bar.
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
				// Entering edit refreshes undo/redo when the stored m_nEditStatus has bit 2 or bit
				// 1 set.
				if( (m_nEditStatus & 2L) == 2L || (m_nEditStatus & 1L) == 1L )
					changeUndoRedoLayout();
				
				// The edit draw button is offered only for types 1, 2, 3 and 6, and find is hidden
				// in the edit bar.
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
				// Leaving edit hides an active ruler (the activity is cast to EvBaseEditorActivity
				// here) and shows the title instead of undo/redo.
				if( ( (EvBaseEditorActivity)mActivity ).mRulerView.isRulerMode() )
				{
					( ( EvBaseEditorActivity )mActivity ).mRulerView.hide();
					((EvBaseEditorActivity)mActivity).mRulerView.setRulerMode(false);
				}
				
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
				
				// The whole toast step is skipped when the activity's mAutoSaveTest equals 4. The
				// toast is built once and reused on later switches.
				if( mToast == null )
				{
					mToast = new Toast( mActivity );
					View mToastView = mActivity.getLayoutInflater().inflate( R.layout.toast_edit_mode, null, false );
					mToast.setView( mToastView );
					mToast.setDuration( Toast.LENGTH_SHORT );
				}
				
				// Posted so the bar has its final size and screen position when the toast is
				// placed.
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
							// measure(0, 0) passes unspecified specs, which gives the text's
							// natural width; half of it is used to centre the toast.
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
						// Example: a bar at screen x 0, y 50, width 720 and height 96 with a
						// 200-pixel text gives x = 360 - 100 + 0 = 260 and y = 96 + 50 = 146,
						// directly under the bar.
						int y = mActionBarView.getHeight() + anchor[1];
						
						mToast.setGravity( Gravity.TOP|Gravity.LEFT, x, y );
						mToast.show();
					}
				});
			}
		}
		
		// True on every path, including the ones that declined, so callers cannot learn from it
		// whether the bar changed.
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
		
		// Only selected states are cleared; enabled states and visibility stay as they were.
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
		// Null until the first actionBarPopupWindow call with a caller, and again after
		// MainActionBarFinalize.
		return mMenuPopup;
	}
	
	/**
	 * @brief 패널 에디터를 리턴하는 함수
	 * @param none
	 * @return EditPanelMain - 패널 에디터 클래스
	 */
	public EditPanelMain getPanelMain()
	{
		// Null after MainActionBarFinalize.
		return mPanelEditMain;
	}
	public UiPropertyEditFragment getPanelMainPad(){
		// On a pad, actionProperties replaces this fragment each time it shows the panel, so
		// callers should fetch it again rather than keep a reference. It is null below API 11
		// until that happens.
		return mPanelEditMainPad;
	}
	
	/**
	 * Teardown, run when the activity ends. Pending panel and find posts are removed before their
	 * handlers are dropped, the panel and popover release their resources, listeners are detached
	 * and drawables unbound, and mEvInterface is nulled last. The delayed runnable of
	 * drawMode_showToolbar tests mEvInterface for null and does nothing once this has run.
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
	
		// After listenerClear the listener fields are null, so the bar cannot be wired up again.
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
		// A password-protected document reports type 0. That turns off sheet-specific steps such
		// as setSheetKeypadHide and the sheet branches of the click handlers, while code that
		// reads mDocType directly still sees the real type.
		return mPassWordActivity ? 0 : mDocType;
	}
	
	/**
	 * Sets the file-type icon of both save buttons, and tool visibility for the current mode's bar
	 * only; changeActionBarMode adjusts some of that visibility on each switch. Example: type 2
	 * with extension 20 gets the xlsx icon, and any other sheet extension the xls icon.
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
		// PDF: the insert button becomes the sticky annotation toggle, disabled while reflow text
		// is on, and the property button becomes find with a find description. No edit-bar icons
		// are set for this type.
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
		// Image documents: the save button is only an icon and cannot be clicked or long-pressed,
		// and the menu is hidden.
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

		// The visibility changes above need a new layout pass of the bar.
		mActionBarView.requestLayout();
	}
	
	/** BroadCast State 변경 시 ActionBar Visibility 설정 해주기 위함*/
	public void setBroadcastMode( boolean isBroadcast )
	{
		// Broadcast hides the whole bar and closes popovers. Ending it only makes the bar visible
		// again; other state is not restored.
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
	
	/**
	 * Enables save and menu again (actionFindProc and the PDF find path disable them), then shows
	 * the bar. Does nothing in broadcast mode.
	 */
	public void show()
	{
		if ( !m_bBroadcastMode )
		{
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
		// Popovers are closed first so none stays open over a hidden bar.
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
		// Counts only the pen and annotation toolbars; the edit shape/table toolbar (mToolbar) is
		// not included.
		if ( mPenDrawToolbar == null || mToolbarFreeDraw == null ){
			return false;
		} else {
			return mPenDrawToolbar.isShown() || 
					mToolbarFreeDraw.isShown();
		}
	}
	
	public int getToolBarHeight()
	{
		// When either toolbar shows, the pen toolbar's height is returned.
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
	
		// The three toolbars are checked in order, and the first visible one decides. Examples:
		// mToolbar visible with the lasso radio checked gives 5; the pen toolbar visible with
		// erase selected gives 13; a visible toolbar with nothing selected gives 0.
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
			
			 // Panning is tested before the other annotation buttons.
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
		// Kept so the header/footer title can be replaced by the file name again.
		mTitle = filename;
	}
	public void delayTitle(){
		// Shows the title now and sets the file-name flag. updateMainActionBar keeps the flag
		// until the engine reports bit 0x10 (types 1, 2 and 3) or this timer clears it. Each call
		// posts its own timer, so the first one to fire ends the display.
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
	
    /**
     * Delay button.
     *
     * @param v the v
     */
    public void delayButton(final View v){
		// Selects v again 200 ms later unless it is the erase-all button; drawmode_runToolbar uses
		// this to bring back the tool that was active before erase-all. Only the latest runnable
		// is kept for cancelling.
		if(delayButtonHandler == null){
			delayButtonHandler = new Handler();
		}
		
		delayButtonRunnable = new Runnable() {
			@Override
			public void run() {
				if(v.getId() != R.id.draw_toolbar_eraseallmode)
					v.setSelected(true);
				
			}
		};
		delayButtonHandler.postDelayed(delayButtonRunnable, 200);
    }
    
    /**
     * Show file name.
     *
     * @param bShowFileName the b show file name
     */
    public void showFileName(boolean bShowFileName){
		// Sets the flag read by updateMainActionBar without starting a timer or changing
		// visibility.
		mFileNameShow = bShowFileName;
	}
	
	/**
	 * Show title.
	 *
	 * @param title the title
	 */
	public void showTitle(boolean title){
		// The title and the undo/redo pair exclude each other, and both bars are switched together
		// so they never show different states.
		if(title){
			mViewUndoRedoLayout.setVisibility(View.GONE);
			mEditUndoRedoLayout.setVisibility(View.GONE);
			
			mViewTitle.setVisibility(View.VISIBLE);
			mEditTitle.setVisibility(View.VISIBLE);
		}else{
			mViewUndoRedoLayout.setVisibility(View.VISIBLE);
			mEditUndoRedoLayout.setVisibility(View.VISIBLE);
			
			mViewTitle.setVisibility(View.GONE);
			mEditTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets the undo redo status.
	 *
	 * @return the undo redo status
	 */
	public boolean getUndoRedoStatus() {
		return mbUndoRedoStatus;
	}

	/**
	 * Sets the undo redo status.
	 *
	 * @param bStatus the new undo redo status
	 */
	public void setUndoRedoStatus(boolean bStatus){
		mbUndoRedoStatus = bStatus;
	}
	
	/**
	 * Action find proc.
	 */
	public void actionFindProc() {
		// Starts find. Toolbars close, a slide manager is hidden for type 3, and in view mode save
		// and menu are disabled until show(). Event 4 is posted after 200 ms; an earlier pending
		// post is removed first, so rapid taps send it once, and a bar tap in between cancels it.
		hideAllToolbar();
		
		if(mDocType == 3)	// presentation
		{
			((PPTMainActivity)mActivity).onHidePSlideManage(false);
		}
		
		if(mActivity.IsViewerMode()){
			mViewFind.setSelected(false);
			mViewMenu.setEnabled(false);
			mViewSave.setEnabled(false);
		}	
			if(mActionbarFindRunnable == null){
				mActionbarFindRunnable = new Runnable() {
					@Override
					public void run() {
						mActivity.OnActionBarEvent(4);
					}
				};
			}
			if(mActionbarFindHandler == null){
				mActionbarFindHandler = new Handler();
			}
			mActionbarFindHandler.removeCallbacks(mActionbarFindRunnable);
			mActionbarFindHandler.postDelayed(mActionbarFindRunnable, 200);
	}

	/**
	 * On click action bar menu.
	 *
	 * @param v the v
	 */
	public void onClickActionBarMenu(View v){
		// Outside header/footer editing this opens the main popover (case 2). During it, the menu
		// button confirms instead: selections clear, the options are applied, and
		// ISetHaderFooterNavigation(2) is sent.
		mActivity.getScreenView().onShowIme(false);
		
		if(MyApplication.getIsPad()){
			mPanelEditMainPad.hidePanel();
		}else{
			mPanelEditMain.hidePanel();
		}
			

		// menu button click 시 toolbar 감추기.
		hideAllToolbarDelay();
				
		if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
			mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();

		if(mOnEdit == 0){
			mActivity.getScreenView().onShowIme(false);
			if(MyApplication.getIsPad()){
				mPanelEditMainPad.hidePanel();
			}else{
				mPanelEditMain.hidePanel();
			}				
			actionBarPopupWindow(2, v);

		}else{
			mEditMenu.setSelected(false);
			mViewMenu.setSelected(false);
			((WordEditorActivity)mActivity).OnHeaderFooterOptionApply();
			mEvInterface.ISetHaderFooterNavigation(2);
			
		}
	}

	/**
	 * Show insert panel.
	 *
	 * @param headtype the headtype
	 */
	public void showInsertPanel(int headtype) {
	
		// Only in edit mode: an open panel is closed and the insert panel for the head type is
		// scheduled through actionProperties.
		if (isEditMode()) {
			
			if (MyApplication.getIsPad()) {
				if (mPanelEditMainPad != null) {
					if (mActivity.getScreenView().GetObjCtrlType() != 3) {
						mPanelEditMainPad.hideComponent(true);
					} else {
						mPanelEditMainPad.hideComponent(false);
					}

					if (mPanelEditMainPad.isShown()) {
						mPanelEditMainPad.hidePanel();
					}

				}
			} else {
				if (mPanelEditMain != null) {
					if (mActivity.getScreenView().GetObjCtrlType() != 3) {
						mPanelEditMain.hideComponent(true);
					} else {
						mPanelEditMain.hideComponent(false);
					}
					if (mPanelEditMain.isShown()) {
						mPanelEditMain.hidePanel();
					}
				}
			}
			
			
			actionProperties(headtype);
		}

	}
	
	public void PropertyBtnSelected(){
			// Marks both property buttons selected, whichever bar is shown.
			mViewProperty.setSelected(true);
			mEditProperty.setSelected(true);
	
	}
	
	public void PropertyBtnUnSelected(){
		mViewProperty.setSelected(false);
		mEditProperty.setSelected(false);
	}
	

	
	public int getPanelType()
	{
		// Panel type 4 by default. Object control types 9 and 96 give 8, the same value
		// actionProperties picks for them.
		int nPanelType = 4;
		switch (mActivity.getScreenView().GetObjCtrlType()) {
		case 9:
		case 96:
			nPanelType = 8;
			break;
		}
		
		
		return nPanelType;
	}
	
	/**
	 * Action properties.
	 *
	 * @param haed_type the haed_type
	 */
	public void actionProperties(int haed_type){
		// A panel type of -1 means there is no panel to show.
		int panel_type = -1;
		
		// On a pad, an already attached properties fragment (tag office_properties) makes this
		// call a no-op.
		if(mActivity.getFragmentManager().findFragmentByTag("office_properties") != null)
			return;
		
		mActivity.getmView().clearFocus();

		if(getDocType() == 2)
			setSheetKeypadHide();
		
		// Head type 0 picks the panel from the selected object or the caret. Examples: with no
		// object (type 0) and caret mode 1 in a slide document it gives panel 1; caret mode 2 in a
		// sheet gives 5; caret mode 2 in a slide document stays -1 and shows nothing; caret mode 0
		// shows the no-object toast.
		if(haed_type == 0){
			switch (mActivity.getScreenView().GetObjCtrlType()) {
			case 0:
				int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
				
				if(nCaretMode == 1 || nCaretMode == 2){
					if(mDocType == 3 && nCaretMode == 1) {
						panel_type = 1;
					}else if(mDocType == 2) {
						panel_type = 5;
					}else if(mDocType == 1) {
						panel_type = 1;
					}
				}else{
					Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
			case 2:
			case 11:
			case 12:
				if(mDocType == 2) {
					panel_type = 5;
				}else {
					panel_type = 11;
				}
				break;
			case 3:
				panel_type = 1;
				break;
			case 4:
				panel_type = 11;
				break;
			case 5:
				panel_type = 2;
				break;
			case 6:
			case 15:
				panel_type = 4;
				break;
			case 7:
			case 18:
				panel_type = 3;
				break;
			case 8:
				panel_type = 10;
				break;
			case 9:
			case 96:
				panel_type = 8;
				break;
			case 10:
				panel_type = 7;
				break;
			case 16:
				panel_type = 15;
				break;
			case 31:
				// A group selection picks 13 for multiple shapes, 14 for multiple lines, and 12
				// otherwise.
				EvObjectProc op = mActivity.getScreenView().mGestureProc.getObjectProc();
				
				if(op.isMultiShape())
					panel_type = 13;
				else if(op.isMultiLine())
					panel_type = 14;
				else
					panel_type = 12;
				
				break;	
			}
			// The head index passed to the panel is reset to 0 on every path, so the head type
			// only chooses the panel type: 2 gives 16 and any other non-zero value gives 17.
			mHeadTypePanelTemp = 0;
		}else if(haed_type == 2){
			panel_type = 16;
			mHeadTypePanelTemp = 0;
		}else{
			panel_type = 17;
			mHeadTypePanelTemp = 0;
		}
			
			if(panel_type != -1){
	
				mActivity.getScreenView().onShowIme(false);
				
				// The handler and runnable are created once. The runnable reads mTypePanelTemp
				// when it runs, which is why the value is stored right before posting. Two calls
				// within 135 ms post the runnable twice, and both runs use the later value.
				if(mShowPanelHandler == null)
					mShowPanelHandler = new Handler();
				if(mShowPanelRunnable == null){
					mShowPanelRunnable = new Runnable() {
						@Override
						public void run() {
							if(MyApplication.getIsPad()){
								
								// On a pad, a new fragment is created and shown each time,
								// replacing mPanelEditMainPad, unless one with the tag is already
								// attached.
								if(mActivity.getFragmentManager().findFragmentByTag("office_properties") == null){
									mPanelEditMainPad = UiPropertyEditFragment.newInstance(mTypePanelTemp,mHeadTypePanelTemp, mActivity);
									mPanelEditMainPad.show(mActivity.getFragmentManager(), "office_properties");
								}
								
							}else{
								mPanelEditMain.showPanel(mTypePanelTemp, mHeadTypePanelTemp);
							}
						}
					};
				}
				
				mTypePanelTemp = panel_type;
				mShowPanelHandler.postDelayed(mShowPanelRunnable, 135);
				
			}
	}
		
		
	
	/**
	 * Gets the show panel type.
	 *
	 * @return the show panel type
	 */
	private int getShowPanelType(){
		// Same object-to-panel mapping as the head-type-0 branch of actionProperties, including
		// the no-object toast, but it only returns the type. The property click handler uses it to
		// retarget an open panel.
		int panel_type = -1;
		
		switch (mActivity.getScreenView().GetObjCtrlType()) {
		case 0:
			int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
			
			if(nCaretMode == 1 || nCaretMode == 2){
				if(mDocType == 3 && nCaretMode == 1) {
					panel_type = 1;
				}else if(mDocType == 2) {
					panel_type = 5;
				}else if(mDocType == 1) {
					panel_type = 1;
				}
			}else{
				Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
		case 2:
		case 11:
		case 12:
			if(mDocType == 2) {
				panel_type = 5;
			}else {
				panel_type = 11;
			}
			break;
		case 3:
			panel_type = 1;
			break;
		case 4:
			panel_type = 11;
			break;
		case 5:
			panel_type = 2;
			break;
		case 6:
		case 15:
			panel_type = 4;
			break;
		case 7:
		case 18:
			panel_type = 3;
			break;
		case 8:
			panel_type = 10;
			break;
		case 9:
		case 96:
			panel_type = 8;
			break;
		case 10:
			panel_type = 7;
			break;
		case 16:
			panel_type = 15;
			break;
		case 31:
			EvObjectProc op = mActivity.getScreenView().mGestureProc.getObjectProc();
			
			if(op.isMultiShape())
				panel_type = 13;
			else if(op.isMultiLine())
				panel_type = 14;
			else
				panel_type = 12;
			
			break;	
		}
		
		return panel_type;
	}
	
	
	/**
	 * Check popover item enable.
	 *
	 * @param event the event
	 * @return true, if the item is enabled
	 */
	private boolean checkPopoverItemEnable(int event){		
		// Decides the enabled state of one popover item. Any item not listed for a type, and every
		// type without a block here (6, 16 and the rest), is enabled.
		switch(mDocType){
		case 1:		// word
		case 3:		// presentation
			switch(event){
			case 1:
				// Save (1) for types 1 and 3 needs engine status bit 0x10 and is refused for .pot
				// and .potx files. Example: the path report.potx gives the extension .potx, so the
				// item is disabled.
				if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 0x10)
					return false;
				
				// 출력용 Template 막기.
				int index = mDocOpenPath.lastIndexOf('.');
				String strExt = mDocOpenPath.substring(index).toLowerCase();
				
				if(strExt.compareTo(".pot")==0 || strExt.compareTo(".potx")==0)
					return false;
				break;
			case 2:
				// Items 2 and 3 wait for the full load, except that a slide document with status
				// bit 4 set is allowed early. Example: type 1 with bit 4 set but not loaded passes
				// the first test, fails the second and is disabled; type 3 in the same state stays
				// enabled.
				if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && !mTotalLoadComplete)
					return false;
				if(mDocType != 3 && !mTotalLoadComplete) 
					return false;
				if(mPassWordActivity)
					return false;
				break;
			case 3:
				if(mPassWordActivity)
					return false;
				if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && !mTotalLoadComplete)
					return false;
				if(mDocType != 3 && !mTotalLoadComplete) 
					return false;
				break;
			case 6:
				// In web mode item 6 is disabled and the no-margin flag is reset, so the flag does
				// not stay on while the item cannot be used.
				if(mEvInterface.IsWebMode() == 1){
					m_bNoMarginView = false;
					return false;
				}else{
					break;
				}
			case 7:
				// Item 7 needs at least one word in the document summary.
				EV.SUMMARY_DATA sumaryData = mEvInterface.IGetSummaryData();
				if(sumaryData.nWords == 0) {
					return false;
				}
				break;
			case 8:
				if(((WordEditorActivity)mActivity).getReflowText()){
					return false;
				}
				break;
			case 9:
				if(mPassWordActivity)
					return false;
				if(mActivity instanceof WordEditorActivity && ((WordEditorActivity)mActivity).getReflowText()){
					return false;
				}
				break;
			// Items 16 and 52 (16 only when hyperlinks are supported) depend on the object. Object
			// type 3 needs hyperlink support from the engine, 4 is refused, and 8 is refused in
			// type 1. Types 5, 6, 7, 8 and 18 are otherwise allowed. Any other object type needs
			// to be 0 or 3 with caret mode 1, 2 or 3.
			case 16:
			case 52:
				if(event == 16 && !CMModelDefine.B.USE_HYPERLINK()) return false;
				int nCellType = mEvInterface.IGetCaretInfo_Editor().bCaret;
				int ObjType = mActivity.getScreenView().GetObjCtrlType();

				if ((3 == ObjType) && (!mEvInterface.IGetHyperLinkInfo_Enable()))
					return false;
                else if(4 == ObjType)
                    return false;
                else if(1 == mDocType && 8 == ObjType)
                    return false;
				else if(
						(5 != ObjType) &&
						(7 != ObjType) &&
						(6 != ObjType) && 
						(8 != ObjType) &&
						(18 != ObjType)
					)
				{
					if(	(ObjType == 0 || 3 == ObjType) &&
						(nCellType == 1 ||
						nCellType == 3 ||
						nCellType == 2))
					{
						return true;
					}else{
						return false;
					}
				}
				return true;
			case 17:
			case 25:
				// Items 17 and 25 need a bit above the low 31 bits of the edit status, since
				// ~0x7fffffffL keeps bit 31 and up. Example: a status of 0x80000000 enables them
				// and 0x7fffffff does not.
				if((mEvInterface.IGetEditStauts_Editor() & ~0x7fffffffL) == 0L)
					return false;
				break;
			case 40:
				// Items 40 and 41 are only enabled in portrait.
				if(this.mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
					return false;
				}
				break;
			case 41:
				if(this.mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
					return false;
				}
				
				break;
			case 89:
				// Item 89 is enabled for caret modes 1 and 2 only.
				int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
				return nCaret == 1 || nCaret == 2;
            case 128:
                // Item 128 follows the activity's isBroadcastPossible.
                if(!mActivity.isBroadcastPossible()) return false;
                break;
			}	
			break;
			
		case 2:		// sheet
		case 38:
			switch(event){
			// Sheet save needs status bit 0x10 and no password; further down, item 128 needs that
			// same bit to be clear.
			case 1:
				if((mEvInterface.IGetEditStauts_Editor() & 0x10L) != 0x10L)
					return false;
				if(mPassWordActivity)
					return false;
				break;
			case 2:
				if(mPassWordActivity)
					return false;
				break;
			case 3:
				if(mPassWordActivity)
					return false;
				if(!mTotalLoadComplete)
					return false;
				break;
			case 16:
				if(!CMModelDefine.B.USE_HYPERLINK()) return false;
				int ObjType = mActivity.getScreenView().GetObjCtrlType();

				// Sheet hyperlink: object type 3 needs engine hyperlink support, and after that
				// only object types 1, 5, 6, 7, 8 and 18 qualify.
				if ((3 == ObjType) && (!mEvInterface.IGetHyperLinkInfo_Enable()))
					return false;
				return 5 == ObjType ||
					8 == ObjType ||
					1 == ObjType ||
					7 == ObjType ||
					6 == ObjType ||
					18 == ObjType;
			case 19:
				if(!((SheetEditorActivity)mActivity).IsCellSelected())
					return false;
				break;
			case 20:
				if(((SheetEditorActivity)mActivity).IsWholeRows())
					return false;
				break;
			case 21:
				if(((SheetEditorActivity)mActivity).IsWholeCols())
					return false;
				break;
			case 34:
				if(mPassWordActivity)
					return false;
				if(((SheetEditorActivity)mActivity).IsPivotTableInSheet())
					return false;
				break;
			case 36:
			case 38:
				// Items 36 and 38 need a base object type of 1 and a sheet that is not protected,
				// not password protected and holds no pivot table.
				if(((SheetEditorActivity)mActivity).getScreenView().mGestureProc.GetObjectInfo().mBaseType != 1)
					return false;
				if(((SheetEditorActivity)mActivity).IsProtectSheet() ||
					mPassWordActivity ||
					((SheetEditorActivity)mActivity).IsPivotTableInSheet())
					return false;
				break;
			case 37:
				if(!((SheetEditorActivity)mActivity).IsCanSort())
					return false;
				break;
			case 81:
				// Item 81 is disabled for extension 38.
				return getDocExtType() != 38;
			case 89:
				// Item 89 requires the selected object's type to be 1 or 6.
				return mActivity.getScreenView().mGestureProc.GetObjectInfo().mObjectType == 1
						|| mActivity.getScreenView().mGestureProc.GetObjectInfo().mObjectType == 6;
			case 128:
				if((mEvInterface.IGetEditStauts_Editor() & 0x10L) == 0x10L)
					return false;
				break;
			}
			break;
			
		case 5:		// pdf
			switch(event){
			case 1:
				// PDF save (1) needs IPDFUpdated() and no password; 53 and 103 need
				// IIsPDFSaveAble(); 128 needs IPDFUpdated() to be false.
				if(!mEvInterface.IPDFUpdated())
					return false;
				if(mPassWordActivity)
					return false;
				break;	
			case 3:
				if(mPassWordActivity)
					return false;
				break;	
			case 53:
			case 103:
				if(!mEvInterface.IIsPDFSaveAble())
					return false;
				break;	
			case 128:
				if(mEvInterface.IPDFUpdated())
					return false;
				break;	
			}
			break;
			
		}
		
		return true;		
	}

	private void setPopoverItemSave() {
		// Adds the file items in a fixed order for the current mode and type, each enabled through
		// checkPopoverItemEnable. It then removes item 128 and any item the user configuration
		// forbids; removal comes after adding, so the configuration overrides enablement.
		if(isEditMode()) {
			switch(mDocType) {
				case 1:
				case 2:
				case 3:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(2, R.drawable.popover_ico_exportpdf, false, checkPopoverItemEnable(2));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 5:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				default:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
			}
			// Broadcast item 128 stays only when broadcast is allowed and the extension is
			// supported. Example: the path /docs/a.PPTX gives pptx after lowercasing; a path with
			// no dot gives lastIndexOf -1, so the whole lowercased path is tested.
			if(CMModelDefine.HOME.USE_BROADCAST(mActivity) && mDocOpenPath != null && mDocOpenPath.length() != 0 && FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()))
				;
			else {
				mMenuPopup.deleteMenu(128);
			}

			final IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
			// A read-only configuration, or missing save, save-as or export rights, removes items
			// 1, 3 and 2 respectively.
			if (userConfig.bReadOnly || !userConfig.bSave) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(1);
			}
			if (userConfig.bReadOnly || !userConfig.bSaveAs) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(3);
			}
			if (userConfig.bReadOnly || !userConfig.bExportToPdf) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(2);
			}
		} else {
			switch(mDocType) {
				case 1:
				case 2:
				case 3:
					// In view mode extension 37 gets only the e-mail item.
					if( 37 == mDocExtType ) {
						mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
						break;
					}
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(2, R.drawable.popover_ico_exportpdf, false, checkPopoverItemEnable(2));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 5:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 6:
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 38:
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;

				// Other view types, such as 0 and 16, get only save-as and print.
				default:
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
			}
			if(CMModelDefine.HOME.USE_BROADCAST(mActivity) && mDocOpenPath != null && mDocOpenPath.length() != 0 && FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()))
				;
			else
				mMenuPopup.deleteMenu(128);

			final IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
			if (userConfig.bReadOnly || !userConfig.bSave) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(1);
			}
			if (userConfig.bReadOnly || !userConfig.bSaveAs) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(3);
			}
			if (userConfig.bReadOnly || !userConfig.bExportToPdf) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(2);
			}
		}
	}

	private void setPopoverItemInsert() {
		// Edit mode lists insertable objects per type; during header/footer editing in type 1 only
		// image, camera and symbol are offered. In view mode the insert popover acts as find
		// instead: find selection clears, save and menu are disabled, and actionFindProc runs.
		if(isEditMode()) {
			switch(mDocType) {
				case 1:
					if(mOnEdit == 0) {
						mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
						mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
						if( CMModelDefine.B.USE_HYPERLINK() )
							mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
						mMenuPopup.addMenu(25, R.drawable.popover_ico_textbox, false, checkPopoverItemEnable(25));
						mMenuPopup.addMenu(17, R.drawable.popover_ico_shape, false, checkPopoverItemEnable(17));
						mMenuPopup.addMenu(18, R.drawable.popover_ico_table, false, true);
						mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, true);
						mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
						mMenuPopup.addMenu(131, R.drawable.popover_ico_etc, false, true);
					} else {
						mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
						mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
						mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
					}
					break;
				case 2:
					mMenuPopup.addMenu(23, R.drawable.popover_ico_image_normal, false, true);
					mMenuPopup.addMenu(24, R.drawable.popover_ico_camera_normal, false, true);
					mMenuPopup.addMenu(25, R.drawable.popover_ico_textbox, false, true);
					mMenuPopup.addMenu(17, R.drawable.popover_ico_shape_normal, false, true);
					mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, checkPopoverItemEnable(19));
					mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
					if( CMModelDefine.B.USE_HYPERLINK() )
						mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
					break;
				case 3:
					mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
					mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
					// Video item 115 is left out when the activity's extension type is 1.
					if(mActivity.getDocExtensionType() != 1)
						mMenuPopup.addMenu(115, R.drawable.popover_ico_video, false, true);
					mMenuPopup.addMenu(116, R.drawable.popover_ico_textbox, false, true);
					mMenuPopup.addMenu(117, R.drawable.popover_ico_textbox_vertical, false, true);
					mMenuPopup.addMenu(17, R.drawable.popover_ico_shape, false, true);
					mMenuPopup.addMenu(18, R.drawable.popover_ico_table, false, true);
					mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, true);
					mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
					if( CMModelDefine.B.USE_HYPERLINK() )
						mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
					break;
				case 6:
					// Type 6 offers inserts only with USE_HWP_EDIT_SUPPORT.
					if(CMModelDefine.B.USE_HWP_EDIT_SUPPORT()){
						mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
						mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
						if( CMModelDefine.B.USE_HYPERLINK() )
							mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
						mMenuPopup.addMenu(25, R.drawable.popover_ico_textbox, false, true);
						mMenuPopup.addMenu(17, R.drawable.popover_ico_shape, false, true);
						mMenuPopup.addMenu(18, R.drawable.popover_ico_table, false, true);
						mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, true);
						mMenuPopup.addMenu(52, R.drawable.popover_ico_bookmark, false, true);
						mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, true);
						mMenuPopup.addMenu(131, R.drawable.popover_ico_etc, false, true);
					}
					break;
				default:
					break;
			}
		} else {
			mViewFind.setSelected(false);
			mEditFind.setSelected(false);
			mViewMenu.setEnabled(false);
			mViewSave.setEnabled(false);
			actionFindProc();
		}
	}

	/**
	 * Types whose menu may offer item 294, when the user configuration also allows it.
	 */
	private boolean isMeetingSupport() {
		boolean ret = false;
		switch (mDocType) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	private void setPopoverItemMenu() {

		// Item 294 comes first in both modes when supported.
		IUserConfig userConfig= InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
		if(isMeetingSupport() && userConfig.bCreateMeeting) {
			mMenuPopup.addMenu(294, R.drawable.actionbar_ico_create_n, false, checkPopoverItemEnable(294));
		}
		// Edit-mode menu per type. Item 280 switches back to view mode and is left out for
		// read-only configurations.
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
				case 6:
					if(CMModelDefine.B.USE_HWP_EDIT_SUPPORT()) {
						mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
						// Type 6: the memo data from getMemoCmdData is cleared and filled by memo
						// command 0, and its bShow becomes item 8's check mark. Item 97 is checked
						// while the ruler is active.
						EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
						memo.clear();
						mEvInterface.IMemoCommand(0, memo);
						mMenuPopup.addMenu(8, 0, memo.bShow, checkPopoverItemEnable(8));
						mMenuPopup.addMenu(9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));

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
			// View-mode menu per type. Item 280 (switch to edit) is offered only when the original
			// need not be kept, the document is not encrypted and the configuration is not
			// read-only, mirroring the encrypted and original-keep limits in changeActionBarMode.
			switch(mDocType)
			{
				case 1:	// words - edit mode 변경/ 책갈피/보기 설정/ 속성 / 도움말

					// Extension 37 gets only view settings and info.
					if(mDocExtType == 37) {
						mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
						mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
						break;
					}
					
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
					
					// Slide list item 41 appears only in portrait and is checked when continuous
					// mode is off.
					if (mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
						
						mMenuPopup.addMenu(41, R.drawable.menu_icon_viewslide, !((PPTMainActivity)mActivity).getContinuMode(), checkPopoverItemEnable(41));
					}
					mMenuPopup.addMenu(48, R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(48));
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
					
				case 5: 	// pdf - 단일페이지/이어보기/주석 표시/주석목록/재정렬/문서요약/속성/도움말
					// The PDF list is the same as in the edit branch: item 150 is checked for page
					// mode 0, the annotation items are left out under reflow, and item 56 is
					// checked under reflow.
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
	
	private void setPopoverItemSettingHeaderFooter(){

		// Header/footer setting items: 281 and 288 are always enabled and show their current
		// option values. The link-to-previous item is 289 while the header is edited and 290 for
		// the footer, enabled only past the first of several sections. Example: 3 sections with
		// current section 2 gives enabled; current section 1 gives disabled.
		EV.CONFIG_INFO nConfigInfo = mEvInterface.IGetConfig();		
		EV.SECTION_INFO tSectionInfo = mEvInterface.IGetSectionInfo(nConfigInfo.nCurPage);
		
		EV.HeaderFooterOption option = mEvInterface.IGetHeaderFooterOption();
		boolean bLinkto = false;
		boolean bLinkEnable = false;
		
		if((tSectionInfo.nTotalSectionNum > 1) && 
		   (tSectionInfo.nSectionNum > 1))
		   bLinkEnable = true;
		
		// option
		mMenuPopup.addMenu( 281, 0, option.a_diffFirstPage, true);
		mMenuPopup.addMenu( 288, 0, option.a_diffOddEvenPages, true);
		
		if(mOnEdit == 67108864)
		{
			// A link value other than 0 or 1 leaves the item unchecked.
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

	private void setPopoverItem(int nCase){

		// The popover is emptied first, so each opening rebuilds its items from the current state.
		// A case other than 0, 1, 2 or 6 leaves it empty.
		mMenuPopup.removeAllItems();

		switch(nCase) {
		case 2 : setPopoverItemMenu(); break;
		case 1 : setPopoverItemInsert(); break;
		case 6 : setPopoverItemSettingHeaderFooter(); break;
		case 0 : setPopoverItemSave(); break;
		}

	}
	
	
	public void changeUndoRedoLayout(){

		// In view mode only the title is shown.
		if (mActivity.IsViewerMode()) {
			showTitle(true);
		} else {

			// Sheets enable undo for bit 2 and redo for bit 1 of m_nEditStatus, but neither while
			// a text box is being edited. Example: status 3 enables both, and status 1 enables
			// only redo.
			if(mDocType == 2) {
				showTitle(false);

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
				// Other types read the same two bits from mBWPInfo.nStatusOP.
				showTitle(false);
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

			// During header/footer editing, undo is disabled while the top undo entry still equals
			// the one captured on entry, meaning nothing undoable has been done inside the header
			// or footer yet.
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

			// When neither button of the current bar is enabled, the title returns in both bars.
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
	
	
	public void updateMainActionBar(){

		
		// Frozen while a sheet is protected (mStopUndoRedoCheck).
		if(mStopUndoRedoCheck)
			return;

		EvInterface iCtrl = EvInterface.getInterface();
		
		// During the timed file-name display the status is still read. Bit 0x10 ends the display
		// early, and types 1 and 3 also update the header/footer mode here.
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
			// Except for PDF, the property button is disabled for object control type 14 and
			// enabled again for any other type.
			if(mDocType != 5) {
				if(mActivity.getScreenView().GetObjCtrlType() == 14) {
					PropertyBtnEnabled(false);
				} else {
					PropertyBtnEnabled(true);
				}
			}
			
			if(mDocType == 2) {

				// Sheets refresh undo/redo when bit 2 or bit 1 is set; with both clear the area
				// keeps its current state.
				m_nEditStatus = iCtrl.IGetEditStauts_Editor();
	
				if((m_nEditStatus & 2L) == 2L
						|| (m_nEditStatus & 1L) == 1L) {
					changeUndoRedoLayout();	
				}
					
			}
			else if(mDocType == 1 || mDocType == 3)  {
				mBWPInfo = iCtrl.IGetBWPOpInfo_Editor();
				changeBodyHeaderFooter(mBWPInfo.nStatusOP);
	
				// While the header/footer title is kept, it is released as soon as the top undo or
				// redo entry differs from the snapshot taken on entry. Outside header/footer
				// editing the flag is cleared at once.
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
					mbShowHeaderFooterEditTitle = false;
				}
	
				if(false == mbShowHeaderFooterEditTitle) 
					{ 
					// Undo/redo is refreshed for bit 2 or bit 1, and again for bit 0x10; with all
					// three clear nothing changes.
					if(((mBWPInfo.nStatusOP & 2) == 2) || (mBWPInfo.nStatusOP & 1) == 1) { 
						changeUndoRedoLayout(); 
					} 
					if((mBWPInfo.nStatusOP & 0x10) != 0) 
						{ 
						changeUndoRedoLayout();	 
						} 
					} 
			}
			

		}

	}
	
	public boolean dismissMenuPopup()
	{
		// Dismisses and drops the alignment popup and closes the main popover. Returns true only
		// when the main popover was showing.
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
	
    public boolean actionBarPopupWindow(int parentCase, View caller)
    {
    	// Toggles the popover for a bar button. Nothing happens while the bar is gone. Otherwise
    	// toolbars close, and an open popover is closed (returning false) or a new one is filled
    	// and shown (returning true).
    	boolean bPopup = false;
    	
    	if(mActionBarView.getVisibility() == View.GONE ) {
    		return false;
        }
    	
		if(mToast != null)
			mToast.cancel();
		hideAllToolbarDelay();
    	
		if ( getDocType() == 2)
		{
			setSheetKeypadHide();
			
		}
		
        if ( mMenuPopup != null && mMenuPopup.isShowing() )
        {
        	dismissMenuPopup();
        }
        else
        {
        	// A null caller does nothing, and false is returned.
        	if(caller != null)
        	{
        		int id = caller.getId();
        		// The caller's id chooses the popover's menu type and anchor, and parentCase
        		// separately chooses the item set. One popover object is created on first use and
        		// later retargeted with setMenuType.
        		if( id == R.id.actionbar_save )
        		{
        	    	if(mMenuPopup == null)
        	    	{	    		
	            		mMenuPopup = new ActionBarPopupMenu(mActivity, 0, caller, mPopoverListener);
        	    	}
        	    	else
        	    		mMenuPopup.setMenuType(0, caller);
            	}
            	else if( id == R.id.actionbar_insert )
            	{
            	    // Opening insert clears the edit draw button's selection.
            	    if(mEditDraw != null)
            	    {
            	    	mEditDraw.setSelected(false);
            	    }
            	    
        	    	if(mMenuPopup == null)
        	    	{
	            		mMenuPopup = new ActionBarPopupMenu(mActivity, 1, caller, mPopoverListener);
        	    	}
        	    	else
        	    		mMenuPopup.setMenuType(1, caller);
            	}
            	else if( id == R.id.actionbar_draw2 )
            	{
        	    	if(mMenuPopup == null)
        	    	{
	            		mMenuPopup = new ActionBarPopupMenu(mActivity, 6, caller, mPopoverListener);
        	    	}
        	    	else
        	    		mMenuPopup.setMenuType(6, caller);
               	
        	    	// The edit draw button stays selected while the header/footer settings popover
        	    	// is open.
        	    	mEditDraw.setSelected(true);
            	}
            	else
            	{
        	    	if(mMenuPopup == null)
        	    	{
	            		mMenuPopup = new ActionBarPopupMenu(mActivity, 2, caller, mPopoverListener);
        	    	}
        	    	else
        	    		mMenuPopup.setMenuType(2, caller);
               	
        	    	// Any other caller counts as the menu button: the menu button of the current
        	    	// mode is selected, and for PDF an open annotation toolbar is closed.
        	    	if(isEditMode() == true )
        	    	{
        	    		mEditMenu.setSelected(true);
        	    	}
        	    	else
        	    	{
        	    		mViewMenu.setSelected(true);
        	    	}
        	    	
        	    	if( mDocType == 5 )
        	    	{
        	    		if( mViewInsert.isSelected() )
        	    		{
        	    			hideAnnotDrawToolbar();
        	    		}
        	    	}
            	}
    			
    			mMenuPopup.setOutsideTouchable(true);
    			setPopoverItem(parentCase);
	    	
				if(mMenuPopup != null)
				{
		    		// The popover is shown from a posted runnable so it opens after the current
		    		// click and layout. It may have been released in between, hence the second
		    		// null check inside.
		    		mActionBarView.post(new Runnable() 
		    		{
		                @Override
		                public void run() 
		                {	      
		            		if(mMenuPopup != null)
		            		{
		            			if( mEditActionBar.getVisibility() == View.VISIBLE && mDocType != 5 )
		        	        	{
		            				mMenuPopup.show();
		        	        	}
		        	            else
		        	            {
		        		            mMenuPopup.show();
		        	            }
		            		}
		                }
		            });
				}
				bPopup = true;
        	}
		}
        return bPopup;
    }    
    

	public boolean hidePanel()
	{
		// Returns true only when a visible panel was hidden, so callers know whether anything was
		// closed.
		if(MyApplication.getIsPad())
		{
			if(mPanelEditMainPad != null && mPanelEditMainPad.isShown() == true)
			{
				mPanelEditMainPad.hidePanel();
				return true;
			}
		}
		else
		{
			if(mPanelEditMain != null && mPanelEditMain.isShown() == true)
			{
				mPanelEditMain.hidePanel();
				return true;
			}
		}
		return false;
	}
	
	public ImageButton getActionBarSave()
	{
	    ImageButton savebtn;

	    // Child 0 of the switcher selects the view-bar instance and any other child the edit-bar
	    // instance; the getters below follow the same rule.
	    int currentView = mSwitcher.getDisplayedChild();
	    if(currentView == 0)
	    {
	        savebtn = mViewSave;
	    }
	    else
	    {
	        savebtn = mEditSave;
	    }
	    return savebtn;
	}
	
	public ImageButton getActionBarInsert()
	{
	    ImageButton savebtn;

	    int currentView = mSwitcher.getDisplayedChild();
	    if(currentView == 0)
	    {
	        savebtn = mViewInsert;
	    }
	    else
	    {
	        savebtn = mEditInsert;
	    }
	    return savebtn;
	}
	
	public ImageButton getActionBarMenu()
	{
	    ImageButton menubtn;

	    int currentView = mSwitcher.getDisplayedChild();
	    if(currentView == 0)
	    {
	        menubtn = mViewMenu;
	    }
	    else
	    {
	        menubtn = mEditMenu;
	    }
	    return menubtn;
	}
	
	public ImageButton getActionBarProperty()
	{
	    ImageButton propertybtn;

	    int currentView = mSwitcher.getDisplayedChild();
	    if(currentView == 0)
	    {
	        propertybtn = mViewProperty;
	    }
	    else
	    {
	        propertybtn = mEditProperty;
	    }
	    return propertybtn;
	}
	
	public ImageButton getActionBarDraw()
	{
	    ImageButton propertybtn;

	    int currentView = mSwitcher.getDisplayedChild();
	    if(currentView == 0)
	    {
	        propertybtn = mViewDraw;
	    }
	    else
	    {
	        propertybtn = mEditDraw;
	    }
	    return propertybtn;
	}
	
	public boolean IsSheetProtect()
	{
		// Only for sheet documents; the activity is cast to SheetEditorActivity.
		return ((SheetEditorActivity)mActivity).IsProtectSheet();
	}
	
	public void sheetProtect()
	{
	
		// Disables draw, insert and property in both bars, disables the sheet menus through the
		// activity, and freezes undo/redo refresh with the title shown.
		mViewDraw.setEnabled(false);
		mViewDraw.setFocusable(false);
		mViewInsert.setEnabled(false);
		mViewInsert.setFocusable(false);
		mViewProperty.setEnabled(false);
		mViewProperty.setFocusable(false);
		
		mEditDraw.setEnabled(false);
		mEditDraw.setFocusable(false);
		mEditInsert.setEnabled(false);
		mEditInsert.setFocusable(false);
		mEditProperty.setEnabled(false);
		mEditProperty.setFocusable(false);
			
		((SheetEditorActivity)mActivity).menuDisable();

		setUndoRedoCheck(true);
	}
	
	public void sheetUnProtect()
	{
		// Reverses sheetProtect and also enables the edit menu. Undo/redo refresh resumes with an
		// immediate update.
		mViewDraw.setEnabled(true);
		mViewDraw.setFocusable(true);
		mViewInsert.setEnabled(true);
		mViewInsert.setFocusable(true);
		mViewProperty.setEnabled(true);
		mViewProperty.setFocusable(true);
		
		mEditDraw.setEnabled(true);
		mEditDraw.setFocusable(true);
		mEditInsert.setEnabled(true);
		mEditInsert.setFocusable(true);	
		mEditProperty.setEnabled(true);
		mEditProperty.setFocusable(true);		
		
		mEditMenu.setFocusable(true);
		mEditMenu.setEnabled(true);
		((SheetEditorActivity)mActivity).menuEnable();
		
		setUndoRedoCheck(false);
	}
    
    public void PropertyBtnEnabled(boolean bflag)
    {
    	// The view property button only changes its selected state, and the edit property button
    	// only its enabled state.
    	if(bflag)
    	{
    		mViewProperty.setSelected(true);
    		mEditProperty.setEnabled(true);
    	}
    	else
    	{
    		mViewProperty.setSelected(false);
    		mEditProperty.setEnabled(false);
    	}
    }
	
	public void setOnTotalLoadComplete()
	{
		// The full load enables items 2 and 3 in checkPopoverItemEnable. For PDF, the insert
		// (annotation) button is enabled only when the document has text and can be saved.
		mTotalLoadComplete = true;
		
		if(mDocType == 5 )
		{
			if( ((PDFViewerActivity)mActivity).hasText() && mEvInterface.IIsPDFSaveAble() )
			 mViewInsert.setEnabled(true);
			else 
				mViewInsert.setEnabled(false);		
		}
	}
	
	private void setUndoRedoCheck(boolean check)
	{
		// True freezes refresh and shows the title; false resumes refresh and updates at once.
		if(check)
		{
			mStopUndoRedoCheck = true;
			showTitle(true);
		}
		
		if(!check)
		{
			mStopUndoRedoCheck = false;
			updateMainActionBar();
		}
	}
	
	public void setPassWordStyle()
	{
		// The flag is set first, so getDocType reports 0 from here on. Sheets are protected; types
		// other than 5 lose draw, insert and property in both bars; PDF keeps its buttons.
		mPassWordActivity = true;
		if ( mDocType == 2)
		{
			sheetProtect();
		}
		else if(mDocType != 5 )
		{
		
			mViewDraw.setEnabled(false);
			mViewDraw.setFocusable(false);
			mViewInsert.setEnabled(false);
			mViewInsert.setFocusable(false);
			mViewProperty.setEnabled(false);
			mViewProperty.setFocusable(false);
			
			mEditDraw.setEnabled(false);
			mEditDraw.setFocusable(false);
			mEditInsert.setEnabled(false);
			mEditInsert.setFocusable(false);
			mEditProperty.setEnabled(false);
			mEditProperty.setFocusable(false);
		}
	}
	
	@Override
	public void onLocaleChanged()
	{
		// Forwards the change to the panel of the current device type.
		if(MyApplication.getIsPad() == false)
		{
			if(mPanelEditMain != null )
			{
				mPanelEditMain.onLocaleChanged();
			}
		}else
		{
			if(mPanelEditMainPad != null)
			{
				mPanelEditMainPad.onLocaleChanged();
			}
			
		}
		
		// Rebuild the existing toast so its layout is inflated again
		if(mToast != null)
		{
 			// Only a toast that already exists is rebuilt; otherwise changeActionBarMode builds
 			// one on the next switch.
 			mToast = new Toast(mActivity);
 			 View layout = mActivity.getLayoutInflater().inflate(R.layout.toast_edit_mode, null, false);
 			 mToast.setView(layout);
 			 mToast.setDuration(Toast.LENGTH_SHORT);
		}

	}
	
	/**
	 * Empty body, so the calls from changeActionBarMode and show() change nothing.
	 */
	public void changeHeight()
	{

	}
			
	public ViewGroup getActionBarView()
	{
		return mActionBarView;
	}

	public int getHeight()
	{		
		return mActionBarView.getHeight();
	}

	
	/**
	 * Returns the bar height and changes nothing.
	 */
	public int setPenTitleBarOfDirection()
	{

		return mActionBarView.getHeight();
	}
		
	public boolean getTotalLoadState()
	{
		return mTotalLoadComplete;
	}
	
	public boolean dismissInlinePopupMenu()
	{
		// Cancels the toast and closes the in-document popup. Returns true only when that popup
		// was showing.
		boolean bValue = false;
		
		if(mToast != null)
		{
 			mToast.cancel();
		}
			
		if(mActivity.getScreenView().mGestureProc.mPopupMenu != null && mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing() == true )
		{
			mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();	
			bValue = true;
		}
		
		return bValue;
	}

	
	private void drawmode_runToolbar( View v )
	{
		CMLog.v( "MainActionBar", "drawmode_runToolbar : " + v.getId() );
		
		// A pending delayed re-selection is cancelled when another pen tool is tapped, so it
		// cannot override the new choice. An erase-all tap keeps it.
		if ( delayButtonHandler != null
				&& delayButtonRunnable != null
				&& delayButtonHandler.hasMessages( 0 )
				&& (v.getId() != R.id.draw_toolbar_eraseallmode) )
			delayButtonHandler.removeCallbacks( delayButtonRunnable );
		
		
		int id = v.getId();
		// Pen sends 263 when it was not selected and 264 when tapped again while selected; either
		// way it becomes the only selected tool.
		if( id == R.id.draw_toolbar_penmode)
		{
			if ( v.isSelected() == false )
				mActivity.OnActionBarEvent( 263 );
			else
				mActivity.OnActionBarEvent( 264 );
			v.setSelected( true );
			mPenDrawToolbarLasso.setSelected( false );
			mPenDrawToolbarErase.setSelected( false );
			mPenDrawToolbarEraseAll.setSelected( false );
			mPenDrawToolbarPanning.setSelected( false );
		}
		else if( id == R.id.draw_toolbar_lassomode)
		{
			mActivity.OnActionBarEvent( 265 );
			v.setSelected( true );
			mPenDrawToolbarPen.setSelected( false );
			mPenDrawToolbarErase.setSelected( false );
			mPenDrawToolbarEraseAll.setSelected( false );
			mPenDrawToolbarPanning.setSelected( false );
		}
		else if( id == R.id.draw_toolbar_erasemode )
		{
			mActivity.OnActionBarEvent( 272 );
			v.setSelected( true );
			mPenDrawToolbarPen.setSelected( false );
			mPenDrawToolbarLasso.setSelected( false );
			mPenDrawToolbarEraseAll.setSelected( false );
			mPenDrawToolbarPanning.setSelected( false );
		}
		else if( id == R.id.draw_toolbar_eraseallmode )
		{
			// Erase-all sends 273, remembers the selected tool, clears every selection, and has
			// delayButton select the remembered tool again 200 ms later. Example: with lasso
			// selected, all buttons go off and lasso comes back. With nothing selected, v stays
			// the erase-all button, which delayButton never selects.
			mActivity.OnActionBarEvent( 273 );
			
			// Remember the currently selected tool before clearing all selections
			if ( mPenDrawToolbarPen.isSelected() )
				v = mPenDrawToolbarPen;
			else if ( mPenDrawToolbarLasso.isSelected() )
				v = mPenDrawToolbarLasso;
			else if ( mPenDrawToolbarErase.isSelected() )
				v = mPenDrawToolbarErase;
			else if ( mPenDrawToolbarEraseAll.isSelected() )
				v = mPenDrawToolbarEraseAll;
			else if ( mPenDrawToolbarPanning.isSelected() )
				v = mPenDrawToolbarPanning;
			
			mPenDrawToolbarPen.setSelected( false );
			mPenDrawToolbarLasso.setSelected( false );
			mPenDrawToolbarErase.setSelected( false );
			mPenDrawToolbarEraseAll.setSelected( false );
			mPenDrawToolbarPanning.setSelected( false );
			
			delayButton( v );
		}
		else if ( id == R.id.draw_toolbar_freedraw_Panning )
		{
			// Panning turns the engine pen mode off (ISetPenMode(0, false),
			// ISetInfraPenDrawMode(0)), sends activity message 52 and starts panning.
			v.setSelected( true );
			mActivity.mEvInterface.ISetPenMode( 0, false );
			mActivity.mEvInterface.ISetInfraPenDrawMode( 0 );
			mActivity.ActivityMsgProc( 52, 0, 0, 0, 0, 0 );

			mPenDrawToolbarPen.setSelected( false );
			mPenDrawToolbarLasso.setSelected( false );
			mPenDrawToolbarErase.setSelected( false );
			mPenDrawToolbarEraseAll.setSelected( false );
			mActivity.startPanningMode();
		}
	}
	
	private void runEditToolbar(View v)
	{
		// Closes the toast, commits a sheet text box and hides the dictionary panel before a tool
		// starts.
		if(mToast != null)
			mToast.cancel();
		
		if ( getDocType() == 2)
		{
			setSheetKeypadHide();
			
			if(((SheetEditorActivity)mActivity).IsEditInTextboxMode())
			{
				((SheetEditorActivity)mActivity).SheetInputTextboxText();
				((SheetEditorActivity)mActivity).SheetTextboxHide();
			}
		}
		mActivity.hideDictionaryPanel();
		
		int id;
		// A null view means showToolbar is re-running the checked radio button: it is marked
		// selected and an open popover is closed.
		if(v == null)
		{
			id = mToolbar.getCheckedRadioButtonId();
			mToolbar.findViewById(id).setSelected(true);
			if ( mMenuPopup != null && mMenuPopup.isShowing() )
				mMenuPopup.dismiss();
		}
		else
			id = v.getId();

		// Each tool ends the other drawing modes before starting its own. Shape sends 73, table
		// 105, delete table 113 and lasso 121; alignment shows its popup and panning starts
		// panning mode.
		if( id == R.id.toolbar_draw_shape)
		{
			((EvBaseEditorActivity)mActivity).onStartLASSO( false );
			((EvBaseEditorActivity)mActivity).onEndTableDraw( true );
			mActivity.OnActionBarEvent(73);
		}
		
		else if( id == R.id.toolbar_draw_table)
		{
			((EvBaseEditorActivity)mActivity).endShapeDrawing( false );
			((EvBaseEditorActivity)mActivity).onStartLASSO( false );
			((EvBaseEditorActivity)mActivity).onStartTableDraw( true );
			mActivity.OnActionBarEvent(105);
		}
		
		else if( id == R.id.actionbar_delete_table )
		{
			((EvBaseEditorActivity)mActivity).endShapeDrawing( false );
			((EvBaseEditorActivity)mActivity).onStartLASSO( false );
			((EvBaseEditorActivity)mActivity).onStartTableErease( true );
			mActivity.OnActionBarEvent( 113 );
		}
		
		else if( id == R.id.toolbar_alignment)
		{
			((EvBaseEditorActivity)mActivity).endShapeDrawing( false );
			((EvBaseEditorActivity)mActivity).onStartLASSO( false );
			showAlignmentSelectPopup(mActivity,  v);
		}
		
		else if( id == R.id.actionbar_lasso)
		{
			((EvBaseEditorActivity)mActivity).endShapeDrawing( false );
			((EvBaseEditorActivity)mActivity).onStartLASSO( false );
			((EvBaseEditorActivity)mActivity).onEndTableDraw( true );
			mActivity.OnActionBarEvent( 121 );
		}
		else if( id == R.id.edit_toolbar_freedraw_Panning )
		{
			((EvBaseEditorActivity)mActivity).endShapeDrawing( false );
			((EvBaseEditorActivity)mActivity).onStartLASSO( false );
			((EvBaseEditorActivity)mActivity).onEndTableDraw( true );
			mActivity.startPanningMode();
		}
	}
	
	
	private void runFreeDrawToolbar( View v )
	{
		// Sends 274 to 279 for sticky note, text, shape, free line, lasso and panning, then
		// selects only the tapped button.
		int id = v.getId();
		if( id == R.id.toolbar_freedraw_StickyNote )
		{
			mActivity.OnActionBarEvent( 274 );
			mToolbarFreeDrawStickyNote.setSelected( true );
			mToolbarFreeDrawTextAnnot.setSelected( false );
			mToolbarFreeDrawShapeAnnot.setSelected( false );
			mToolbarFreeDrawFreeLineAnnot.setSelected( false );
			mToolbarFreeDrawLasso.setSelected( false );
			mToolbarFreeDrawPanning.setSelected( false );
		}
		else if( id == R.id.toolbar_freedraw_Text )
		{
			mActivity.OnActionBarEvent( 275 );
			mToolbarFreeDrawStickyNote.setSelected( false );
			mToolbarFreeDrawTextAnnot.setSelected( true );
			mToolbarFreeDrawShapeAnnot.setSelected( false );
			mToolbarFreeDrawFreeLineAnnot.setSelected( false );
			mToolbarFreeDrawLasso.setSelected( false );
			mToolbarFreeDrawPanning.setSelected( false );
		}
		else if( id == R.id.toolbar_freedraw_Shape )
		{
			mActivity.OnActionBarEvent( 276 );
			mToolbarFreeDrawStickyNote.setSelected( false );
			mToolbarFreeDrawTextAnnot.setSelected( false );
			mToolbarFreeDrawShapeAnnot.setSelected( true );
			mToolbarFreeDrawFreeLineAnnot.setSelected( false );
			mToolbarFreeDrawLasso.setSelected( false );
			mToolbarFreeDrawPanning.setSelected( false );
		}
		else if( id == R.id.toolbar_freedraw_FreeLine )
		{
			mActivity.OnActionBarEvent( 277 );
			mToolbarFreeDrawStickyNote.setSelected( false );
			mToolbarFreeDrawTextAnnot.setSelected( false );
			mToolbarFreeDrawShapeAnnot.setSelected( false );
			mToolbarFreeDrawFreeLineAnnot.setSelected( true );
			mToolbarFreeDrawLasso.setSelected( false );
			mToolbarFreeDrawPanning.setSelected( false );
		}
		else if( id == R.id.toolbar_freedraw_Lasso )
		{
			mActivity.OnActionBarEvent( 278 );
			mToolbarFreeDrawStickyNote.setSelected( false );
			mToolbarFreeDrawTextAnnot.setSelected( false );
			mToolbarFreeDrawShapeAnnot.setSelected( false );
			mToolbarFreeDrawFreeLineAnnot.setSelected( false );
			mToolbarFreeDrawLasso.setSelected( true );
			mToolbarFreeDrawPanning.setSelected( false );
		}
		else if( id == R.id.toolbar_freedraw_Panning )
		{
			mActivity.OnActionBarEvent( 279 );
			mToolbarFreeDrawStickyNote.setSelected( false );
			mToolbarFreeDrawTextAnnot.setSelected( false );
			mToolbarFreeDrawShapeAnnot.setSelected( false );
			mToolbarFreeDrawFreeLineAnnot.setSelected( false );
			mToolbarFreeDrawLasso.setSelected( false );
			mToolbarFreeDrawPanning.setSelected( true );
		}
	}
	
	public void checkFreeDrawMode(int PenMode) {
		// Selects the annotation button for an engine pen mode, then passes the mode on: 1 free
		// line, 10 to 12 text, 14 to 17 shape, 13 sticky note, 8 lasso, 0 panning. Other modes
		// leave no button selected. For modes 1, 13, 8 and 0 the selection is skipped only when
		// the text and shape buttons are both pressed at that moment.
		mToolbarFreeDrawStickyNote.setSelected(false);
		mToolbarFreeDrawTextAnnot.setSelected(false);
		mToolbarFreeDrawShapeAnnot.setSelected(false);
		mToolbarFreeDrawFreeLineAnnot.setSelected(false);
		mToolbarFreeDrawLasso.setSelected(false);
		mToolbarFreeDrawPanning.setSelected(false);
		
		switch (PenMode) {
			case 1:
				if(!mToolbarFreeDrawTextAnnot.isPressed() || !mToolbarFreeDrawShapeAnnot.isPressed()) {
					mToolbarFreeDrawFreeLineAnnot.setSelected(true);
				}
				break;
			case 10:
			case 11:
			case 12:
				mToolbarFreeDrawTextAnnot.setSelected(true);
				break;
			case 14:
			case 15:
			case 16:
			case 17:
				mToolbarFreeDrawShapeAnnot.setSelected(true);
				break;
			case 13:
				if(!mToolbarFreeDrawTextAnnot.isPressed() || !mToolbarFreeDrawShapeAnnot.isPressed()) {
					mToolbarFreeDrawStickyNote.setSelected(true);
				}
				break;
			case 8:
				if(!mToolbarFreeDrawTextAnnot.isPressed() || !mToolbarFreeDrawShapeAnnot.isPressed()) {
					mToolbarFreeDrawLasso.setSelected(true);
				}
				break;
			case 0:
				if(!mToolbarFreeDrawTextAnnot.isPressed() || !mToolbarFreeDrawShapeAnnot.isPressed()) {
					mToolbarFreeDrawPanning.setSelected(true);
				}
				break;
		}
		mEvInterface.ISetPenMode(PenMode, true);
	}
	
	public LinearLayout getToolbarFreeDraw() {
		return mToolbarFreeDraw;
	}
	
	// show Pen Draw toolbar
	public void drawMode_showToolbar()
	{
		// Closes the popover and deselects the pen button, so the later drawmode_runToolbar call
		// sends 263 rather than 264.
		if(null!=mMenuPopup && true==mMenuPopup.isShowing())
		{
			mMenuPopup.dismiss();
		}
		mPenDrawToolbarPen.setSelected(false);
		
		// The toolbar appears after 200 ms; if the bar was finalized meanwhile (mEvInterface
		// null), nothing happens.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				if(mEvInterface!=null)
				{
					mViewDraw.setSelected(true);

	                // change ToolbarHeight
	                boolean bLandScape = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	                // Heights are set before the toolbar becomes visible, so its first layout
	                // already uses them.
	                changeToolbarHeight(bLandScape);
	                mPenDrawToolbar.setVisibility( View.VISIBLE );
					
					mViewDraw.requestFocusFromTouch();
					mViewDraw.requestFocus();
					
					drawmode_runToolbar( mPenDrawToolbarPen );
					if(null!=mMenuPopup && true==mMenuPopup.isShowing())
					{
						mMenuPopup.dismiss();
					}
				}
			}	
		}, 200);
	}
	
	// hide Pen Draw toolbar
	public boolean hideToolbarDrawmodeDelay() {
		boolean bHide = false;
		
		// An open pen option panel is closed on its own and the toolbar stays; the return value is
		// then false.
		if( mActivity.getPenDrawOption()!=null && mActivity.getPenDrawOption().getVisibility()==View.VISIBLE )
		{
			setPenCustomColor(false);
			drawMode_hideOption();
		}
		else
		{
			mViewDraw.setSelected(false);

			if( mPenDrawToolbar.getVisibility() == View.VISIBLE )
			{
				// Closing the pen toolbar gives its height back to the engine screen. Example: a
				// 1080 x 1500 bitmap with a 120-pixel toolbar calls IChangeScreen with the
				// landscape flag, 1080 and 1620. Sheets also clear mbShrinkView.
				if( mDocType == 2 )
				{
					int bLandScape = 0;
					if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
					nHeight = nHeight + mPenDrawToolbar.getHeight();
					mbShrinkView = false;
					mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
				}
				else if( mDocType == 1 || mDocType == 3 )
				{
					int bLandScape = 0;
					if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
					nHeight = nHeight + mPenDrawToolbar.getHeight();
					mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);

					if (mActivity instanceof PPTMainActivity) {
						((PPTMainActivity) mActivity).prepareChangeScreen();
					}
				}

				// Tool selections are cleared, the toolbar hides after 200 ms, and pen drawing
				// ends (ISetInfraPenDrawMode(0), event 291, message 52).
				mPenDrawToolbarPen.setSelected(false);
				mPenDrawToolbarLasso.setSelected(false);
				mPenDrawToolbarErase.setSelected(false);
				mPenDrawToolbarEraseAll.setSelected(false);
				
				new Handler().postDelayed(new Runnable() { 
					@Override
					public void run() {
						mPenDrawToolbar.setVisibility( View.GONE );
					}
				}, 200);

				mEvInterface.ISetInfraPenDrawMode(0);
				mActivity.OnActionBarEvent(291);

				mActivity.ActivityMsgProc(52, 0, 0, 0, 0, 0);

				bHide = true;
			}
		}
		
		return bHide;
	}
	
	// only hide Option. 
    public boolean drawMode_hideOption() 
    {
	    // Closes the pen option panel through onChangeFreeDrawMode(1); returns true only when the
	    // panel was visible.
	    boolean bHide = false; 
    	
		if(mActivity.getPenDrawOption()!=null)
		{
			if(mActivity.getPenDrawOption()!=null && mActivity.getPenDrawOption().getVisibility()==View.VISIBLE )
			{
				mActivity.onChangeFreeDrawMode(1);
				bHide = true;
			}
		}		

		return bHide;
    }
	
	public void showAnnotDrawToolbar()
	{
		// Marks insert as selected, sizes the toolbars, shows the annotation toolbar, and starts
		// in panning (event 279).
		mViewInsert.setSelected(true);
		boolean bLandScape;
		bLandScape = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		changeToolbarHeight(bLandScape);
		mToolbarFreeDraw.setVisibility( View.VISIBLE );
		runFreeDrawToolbar(mToolbarFreeDrawPanning);
	}

	public void changeLayoutAnnotDrawToolbar()
	{
		LinearLayout.LayoutParams lp;
		
		// The sticky note button's LayoutParams object is resized and set on all six annotation
		// buttons. Portrait: 39 dp bar, 60 dp buttons, no padding. Landscape: 32.5 dp bar, 104 dp
		// side padding, 65 dp buttons.
		ViewGroup.LayoutParams params = mToolbarFreeDrawStickyNote.getLayoutParams();
		
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			lp = (LinearLayout.LayoutParams)mToolbarFreeDraw.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 39f);
			mToolbarFreeDraw.setLayoutParams(lp);
			mToolbarFreeDraw.setBottom((int)Utils.dipToPx(mActivity, 39f));
			mToolbarFreeDraw.setPadding(0, 0, 0, 0);

			params.width = (int)Utils.dipToPx(mActivity, 60f);
			mToolbarFreeDrawStickyNote.setLayoutParams(params);
			mToolbarFreeDrawTextAnnot.setLayoutParams(params);
			mToolbarFreeDrawShapeAnnot.setLayoutParams(params);
			mToolbarFreeDrawFreeLineAnnot.setLayoutParams(params);
			mToolbarFreeDrawLasso.setLayoutParams(params);
			mToolbarFreeDrawPanning.setLayoutParams(params);
		}
		else
		{
			lp = (LinearLayout.LayoutParams)mToolbarFreeDraw.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 32.5f);
			mToolbarFreeDraw.setLayoutParams(lp);
			mToolbarFreeDraw.setBottom((int)Utils.dipToPx(mActivity, 32.5f));
			mToolbarFreeDraw.setPadding((int)Utils.dipToPx(mActivity, 104f), 0, (int)Utils.dipToPx(mActivity, 104f), 0);

			params.width = (int)Utils.dipToPx(mActivity, 65f);
			mToolbarFreeDrawStickyNote.setLayoutParams(params);
			mToolbarFreeDrawTextAnnot.setLayoutParams(params);
			mToolbarFreeDrawShapeAnnot.setLayoutParams(params);
			mToolbarFreeDrawFreeLineAnnot.setLayoutParams(params);
			mToolbarFreeDrawLasso.setLayoutParams(params);
			mToolbarFreeDrawPanning.setLayoutParams(params);
		}
	}
	
	public void changeToolbarHeight(boolean bLandScape)
	{
		int lp_height = 0;
		// Both orientations use 43 dp for the three toolbars; button width is 65 dp in landscape
		// and 53.33 dp in portrait. LayoutParams are changed in place without setLayoutParams, and
		// the callers then make a toolbar visible, which lays it out again.
		if(bLandScape)
			lp_height = (int)Utils.dipToPx(mActivity, 43f);
		else
			lp_height = (int)Utils.dipToPx(mActivity, 43f);
			
		ViewGroup.LayoutParams lp = mToolbarFreeDraw.getLayoutParams();
		lp.height = lp_height;
		ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
		params.height = lp_height;
		params = mPenDrawToolbar.getLayoutParams();
		params.height = lp_height;

		int buttonWidth = 0;
    	if(bLandScape)
    		buttonWidth = (int)Utils.dipToPx(mActivity, 65f);
    	else
    		buttonWidth = (int)Utils.dipToPx(mActivity, 53.33f);
    	
    	params = mToolbarFreeDrawStickyNote.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarFreeDrawTextAnnot.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarFreeDrawShapeAnnot.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarFreeDrawFreeLineAnnot.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarFreeDrawLasso.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarFreeDrawPanning.getLayoutParams();
    	params.width = buttonWidth;

    	params = mToolbarDrawShape.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarDrawTable.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarDeleteTable.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarAlignment.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarDrawLasso.getLayoutParams();
    	params.width = buttonWidth;
    	params = mToolbarPanning.getLayoutParams();
    	params.width = buttonWidth;
    	
    	// The edit toolbar radios get a 5 dp top padding.
    	int top = (int)Utils.dipToPx(mActivity, 5f);
    	mToolbarDrawShape.setPadding(0, top, 0, 0);
    	mToolbarDrawTable.setPadding(0, top, 0, 0);
    	mToolbarDeleteTable.setPadding(0, top, 0, 0);
    	mToolbarAlignment.setPadding(0, top, 0, 0);
    	mToolbarDrawLasso.setPadding(0, top, 0, 0);
    	mToolbarPanning.setPadding(0, top, 0, 0);

    	params = mPenDrawToolbarPen.getLayoutParams();
    	params.width = buttonWidth;
    	params = mPenDrawToolbarLasso.getLayoutParams();
    	params.width = buttonWidth;
    	params = mPenDrawToolbarErase.getLayoutParams();
    	params.width = buttonWidth;
    	params = mPenDrawToolbarEraseAll.getLayoutParams();
    	params.width = buttonWidth;
    	params = mPenDrawToolbarPanning.getLayoutParams();
    	params.width = buttonWidth;
 	}
	
	public void hideAnnotDrawToolbar()
	{
		// Clears every annotation selection and hides the toolbar. The activity is cast to
		// PDFViewerActivity, so callers invoke this only for type 5. Free drawing ends when the
		// PDF pen mode is non-zero and the engine interfaces still exist.
		mViewInsert.setSelected(false);
		mToolbarFreeDrawStickyNote.setSelected(false);
		mToolbarFreeDrawTextAnnot.setSelected(false);
		mToolbarFreeDrawShapeAnnot.setSelected(false);
		mToolbarFreeDrawFreeLineAnnot.setSelected(false);
		mToolbarFreeDrawLasso.setSelected(false);
		mToolbarFreeDrawPanning.setSelected(false);
		mToolbarFreeDraw.setVisibility( View.GONE );
		
		if( mActivity!=null && mActivity.mEvInterface!=null && mEvInterface!=null )
		{
			if( ((PDFViewerActivity)mActivity).getPenMode() != 0 )
				((PDFViewerActivity)mActivity).OnEndFreeDraw();
		}
	}

	// show Toolbar 
	public void showToolbar() 
	{
		if(null!=mMenuPopup && true==mMenuPopup.isShowing())
		{
			mMenuPopup.dismiss();
		}

		// The toolbar is shown 200 ms later; the popover closes first.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				// change ToolbarHeight
				boolean bLand = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				changeToolbarHeight(bLand);
				mToolbar.setVisibility( View.VISIBLE );
				mEditDraw.setSelected(true);
				mEditDraw.requestFocusFromTouch();
				mEditDraw.requestFocus();
				
				// table buttons are shown for these document types, the alignment button is hidden
				if( mDocType == 1 || mDocType == 6 || mDocType == 3 )
				{
					mToolbarDrawTable.setVisibility( View.VISIBLE );
					mToolbarDeleteTable.setVisibility( View.VISIBLE );
					mToolbarAlignment.setVisibility( View.GONE );
				}
				else if( mDocType == 2 )
				{
					// For sheets the view shrinks by the toolbar height unless the shape tool is
					// already checked, and mbShrinkView records this for hideToolbarDelay.
					// Example: a 1500-pixel bitmap and a 120-pixel toolbar give 1380 for both the
					// view's layout height and IChangeScreen.
					if( getDrawMode() != 1 )
					{
						int bLandScape = 0;
						if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							bLandScape = 1;
						int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
						int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
						nHeight = nHeight - mToolbar.getHeight();
						mbShrinkView = true;
						FrameLayout.LayoutParams bv = ((FrameLayout.LayoutParams) mActivity.getmView().getLayoutParams());
						bv.height =	nHeight;
						mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
					}
					mToolbarDrawTable.setVisibility( View.GONE );
					mToolbarDeleteTable.setVisibility( View.GONE );
					mToolbarAlignment.setVisibility( View.GONE );
				}

				// Re-runs the tool of the checked radio button, which the RadioGroup keeps between
				// openings.
				runEditToolbar( null );
			}
		}, 200);
	}

    public boolean hideAllToolbar() 
    {
	    // Closes the pen option panel, the pen toolbar, the edit toolbar and, for PDF, the
	    // annotation toolbar. Returns true if the pen or edit toolbar was hidden.
	    boolean bHide = false; 
    	
		if(mActivity.getPenDrawOption()!=null && mActivity.getPenDrawOption().getVisibility()==View.VISIBLE )
		{
			drawMode_hideOption();
		}
    	boolean bto = hideToolbarDrawmodeDelay();
    	boolean bt= hideToolbarDelay();
    	if( mDocType == 5 )
    	{
    		hideAnnotDrawToolbar();
    	}
    	
    	bHide = bto || bt;
    	
		return bHide;
    }

	public boolean hideToolbar() 
	{
	    // Like hideToolbarDelay, but hides at once and leaves the engine screen size unchanged.
	    boolean bHide = false; 
		mEditDraw.setSelected(false);

		if (mToolbar.getVisibility() == View.VISIBLE) 
		{
			int nDrawMode = getDrawMode();
			if (nDrawMode == 1)
				((EvBaseEditorActivity)mActivity).endShapeDrawing(true);
			else {
				((EvBaseEditorActivity)mActivity).onEndTableDraw(true);
				((EvBaseEditorActivity)mActivity).onStartLASSO(false);
				if (nDrawMode == 6) {
					mActivity.endPanningMode();
				}
			}
			
			mToolbar.setVisibility( View.GONE );
			bHide = true;
		}

		return bHide;
	}
	
    public boolean hideAllToolbarDelay() 
    {
	    // Same as hideAllToolbar, without the separate option-panel step and with the edit toolbar
	    // closed before the pen toolbar.
	    boolean bHide = false; 
    	
    	boolean bt= hideToolbarDelay();
    	boolean bto = hideToolbarDrawmodeDelay();
    	if( mDocType == 5 )
    	{
    		hideAnnotDrawToolbar();
    	}
    	
    	bHide = bt || bto;
    	
		return bHide;
    }

	public boolean hideToolbarDelay() 
	{
	    boolean bHide = false; 
		// Closes the edit toolbar: drawing modes end, and the toolbar hides at once for the shape
		// tool or after 200 ms for the others.
		mEditDraw.setSelected(false);

        if (mToolbar.getVisibility() == View.VISIBLE)
        {
			int nDrawMode = getDrawMode();
			// The screen grows back unless the shape tool is active on an unshrunk view. Sheets
			// restore only a shrink made by showToolbar, and types 1 and 3 add the toolbar height
			// back. Example: a shrunk sheet bitmap of 1380 with a 120-pixel toolbar returns to
			// 1500.
			if( nDrawMode!=1 || mbShrinkView )
			{
				if(mDocType == 2 && mbShrinkView)
				{
					int bLandScape = 0;
					if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
					nHeight = nHeight + mToolbar.getHeight();
					mbShrinkView = false;
					FrameLayout.LayoutParams bv = (FrameLayout.LayoutParams) mActivity.getmView().getLayoutParams();
					bv.height =	nHeight;
					mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
				}
				else if(mDocType == 1 || mDocType == 3)
				{
					int bLandScape = 0;
					if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
					nHeight = nHeight + mToolbar.getHeight();
					mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);

					if (mActivity instanceof PPTMainActivity) {
						((PPTMainActivity) mActivity).prepareChangeScreen();
					}
				}
			}
			if (nDrawMode == 1)
            {
				((EvBaseEditorActivity)mActivity).endShapeDrawing(true);
                mToolbar.setVisibility( View.GONE );
            }
			else 
			{
				((EvBaseEditorActivity)mActivity).onEndTableDraw(true);
				((EvBaseEditorActivity)mActivity).onStartLASSO(false);
				if (nDrawMode == 6)
					mActivity.endPanningMode();
				
				new Handler().postDelayed(new Runnable() { 
					@Override
					public void run() {
						mToolbar.setVisibility( View.GONE );
					}
				}, 200);
			}
			
			bHide = true;
        }
        
		return bHide;
	}

	// for Align tool popup in edit mode
	public void showAlignmentSelectPopup( Activity aActivity, View aAnchor )
	{
		// The popup is built once per mPopup lifetime, with the first anchor, and its dismiss
		// listener deselects the alignment radio. A call while it is showing closes it.
		if( mPopup == null )
		{
			mPopup = new SheetAlignmentPopupWindow( aActivity, aAnchor );
			mPopup.setOnDismissListener( new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					mToolbarAlignment.setSelected(false);
				}
			});
		}
		
		if( mPopup.isShowing() )
		{
			mPopup.dismiss();
		}
		else
		{
			mPopup.show();
		}
	}
	
	public LinearLayout getToolbar() {
		return mToolbar;
	}

	public Point getPenDrawPanelPosition()
	{
		Point pt = new Point();
		
		// Landscape: right edge of the pen button and top of the pen toolbar. Portrait: left edge
		// of the pen button and bottom of the switcher.
		if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			pt.x = mPenDrawToolbarPen.getRight();
			pt.y = mPenDrawToolbar.getTop();
		}
		else
		{
			pt.x = mPenDrawToolbarPen.getLeft();
			pt.y = mSwitcher.getBottom();
		}

		return pt;
	}

	public void setSheetKeypadHide()
	{
		// Only for sheets that are not password documents (getDocType 2): the keypad is asked to
		// hide if showing, and onChangeImm(false) is called.
		if(getDocType() == 2)
		{
			SheetEditorActivity sSheetEditorActivity = (SheetEditorActivity)mActivity;
			if(sSheetEditorActivity.getSheetKeypad().isShowing())
				sSheetEditorActivity.getSheetKeypad().requestHide(sSheetEditorActivity.getFunctionEdit());
			sSheetEditorActivity.onChangeImm(false);
		}
	}

	public boolean setModeChange()
	{
		boolean sResult = true;
		// Not allowed for extension 38 or PDF, and false is returned then. Otherwise the mode
		// toggles, with the left animation towards edit and the right one towards view; true is
		// returned even if changeActionBarMode declines.
		if( mDocExtType != 38 && getDocType() != 5)
		{

			if(getDocType() == 2) {
				setSheetKeypadHide();
			}

			if ( mActivity.IsViewerMode() )
			{
				mRightFling = false;
				changeActionBarMode(true, false);
			}
			else
			{
				mRightFling = true;
				changeActionBarMode(false, false);
			}
		}
		else
		{
			sResult = false;
		}

		return sResult;
	}

	public void changeBodyHeaderFooter( long nStatusOP )
	{
		// Bit 0x4000000 means header editing and 0x8000000 footer editing; the header bit wins
		// when both are set. Example: 0x4000010 gives header mode, and 0x10 gives normal mode.
		if ( ( nStatusOP & 0x4000000L ) == 0x4000000L )
		{
			// Only on entry from normal mode: the title is shown and the undo/redo tops are
			// captured for the comparisons in updateMainActionBar and changeUndoRedoLayout.
			if( mOnEdit == 0 )
			{
				showTitle(true);
				mOldUndoDataForHeaderFooter = mEvInterface.IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = mEvInterface.IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
			// In header/footer mode the save button hides, the title shows the header or footer
			// label in 18 dp text, and the draw and menu buttons get the settings and check icons
			// that match their changed click behaviour.
			mOnEdit = 0x4000000;
			mEditSave.setVisibility(View.GONE);
			mEditTitle.setText(R.string.dm_page_header_edit);
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			mEditTitle.setPadding(Utils.dipToPixel(mActivity, 13),mEditTitle.getPaddingRight(),mEditTitle.getPaddingTop(),mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_setting));
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_ico_check));
		}
		else if ( (nStatusOP & 0x8000000L ) == 0x8000000L )
		{
			if( mOnEdit == 0 )
			{
				showTitle(true);
				mOldUndoDataForHeaderFooter = mEvInterface.IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = mEvInterface.IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
			mOnEdit = 0x8000000;
			mEditSave.setVisibility(View.GONE);
			mEditTitle.setText(R.string.dm_page_footer_edit);
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			mEditTitle.setPadding(Utils.dipToPixel(mActivity, 13),mEditTitle.getPaddingRight(),mEditTitle.getPaddingTop(),mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_setting));
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_ico_check));
		}
		else
		{
			// Normal mode restores save, the file name in 12 dp text, and the usual draw and menu
			// icons. This runs on every status update without the two bits, not only when leaving.
			mOnEdit = 0;
			mEditSave.setVisibility(View.VISIBLE);

			mEditTitle.setText(mTitle);
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			mEditTitle.setPadding(0 ,mEditTitle.getPaddingRight(),mEditTitle.getPaddingTop(),mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_write));
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_menu));
		}

		// The view is told the current mode on every call.
		EvBaseView sview = (EvBaseView)mActivity.getmView();
		if( sview != null )
		{
			sview.setHedaerFooterEditMode( mOnEdit );
		}
	}

	public void setPenCustomColor(boolean bPenCustomColor)
	{
		mPenCustomColor = bPenCustomColor;
	}

	public boolean IsPenCustomColor()
	{
		return mPenCustomColor;
	}

	public boolean isPasswordDocument()
	{
		return mPassWordActivity;
	}

	public void setPasswordDocumnet(boolean bPassword)
	{
		mPassWordActivity = bPassword;
	}

	/**
	 * Detaches the listeners from the buttons and nulls the listener fields. Afterwards the bar no
	 * longer reacts and cannot be wired up again, so this belongs only in MainActionBarFinalize.
	 */
	protected void listenerClear()
	{
		// OnClick Listener
		mViewSave.setOnClickListener(null);
		mViewSave.setOnLongClickListener(null);
		mEditSave.setOnClickListener(null);		
		mEditSave.setOnLongClickListener(null);
		
		mViewUndoRedoLayout.setOnClickListener(null);
		mEditUndoRedoLayout.setOnClickListener(null);
		mViewUndo.setOnClickListener(null);		
		mViewUndo.setOnLongClickListener(null);
		mEditUndo.setOnClickListener(null);	
		mEditUndo.setOnLongClickListener(null);
		mViewRedo.setOnClickListener(null);		
		mViewRedo.setOnLongClickListener(null);
		mEditRedo.setOnClickListener(null);		
		mEditRedo.setOnLongClickListener(null);
		
		mViewDraw.setOnClickListener(null);		
		mViewDraw.setOnLongClickListener(null);
		mEditDraw.setOnClickListener(null);		
		mEditDraw.setOnLongClickListener(null);
	
		mViewFind.setOnClickListener(null);		
		mViewFind.setOnLongClickListener(null);
		mEditFind.setOnClickListener(null);		
		mEditFind.setOnLongClickListener(null);
		
		mViewZoom.setOnClickListener(null);
		mEditZoom.setOnClickListener(null);		
		
		mViewInsert.setOnClickListener(null);	
		mViewInsert.setOnLongClickListener(null);
		mEditInsert.setOnClickListener(null);	
		mEditInsert.setOnLongClickListener(null);
		
		mViewProperty.setOnClickListener(null);	
		mViewProperty.setOnLongClickListener(null);
		mEditProperty.setOnClickListener(null);	
		mEditProperty.setOnLongClickListener(null);
		
		mViewMenu.setOnClickListener(null);		
		mViewMenu.setOnLongClickListener(null);
		mEditMenu.setOnClickListener(null);		
		mEditMenu.setOnLongClickListener(null);
		
		// Long Click Listner
		mToolbarDrawShape.setOnLongClickListener(null);
		mToolbarDrawTable.setOnLongClickListener(null);
		mToolbarDeleteTable.setOnLongClickListener(null);
		mToolbarAlignment.setOnLongClickListener(null);
		mToolbarDrawLasso.setOnLongClickListener(null);
		mToolbarPanning.setOnLongClickListener(null);
		mPenDrawToolbarPen.setOnLongClickListener(null);
		mPenDrawToolbarLasso.setOnLongClickListener(null);
		mPenDrawToolbarErase.setOnLongClickListener(null);
		mPenDrawToolbarEraseAll.setOnLongClickListener(null);
		mPenDrawToolbarPanning.setOnLongClickListener(null);

		mActionBarLongClickListener = null;
		
		// Checket Change Listener
		mToolbarDrawShape.setOnCheckedChangeListener(null);
		mToolbarDrawTable.setOnCheckedChangeListener(null);
		mToolbarDeleteTable.setOnCheckedChangeListener(null);
		mToolbarAlignment.setOnCheckedChangeListener(null);
		mToolbarDrawLasso.setOnCheckedChangeListener(null);
		mToolbarPanning.setOnCheckedChangeListener(null);
		
		mToolbarOcl = null;
		
	    // Select Button Side Toolbar
		mPenDrawToolbarPen.setOnClickListener(null);
		mPenDrawToolbarLasso.setOnClickListener(null);
		mPenDrawToolbarErase.setOnClickListener(null);
		mPenDrawToolbarEraseAll.setOnClickListener(null);
		mPenDrawToolbarPanning.setOnClickListener(null);
		mToolbarFreeDrawStickyNote.setOnClickListener(null);
		mToolbarFreeDrawTextAnnot.setOnClickListener(null);
		mToolbarFreeDrawShapeAnnot.setOnClickListener(null);
		mToolbarFreeDrawFreeLineAnnot.setOnClickListener(null);
		mToolbarFreeDrawLasso.setOnClickListener(null);
		mToolbarFreeDrawPanning.setOnClickListener(null);
		
		mToolbarListener = null;

		// Key Listner
		mViewSave.setOnKeyListener(null);
		mEditSave.setOnKeyListener(null);
		
		mViewTitle.setOnKeyListener(null);
		mEditTitle.setOnKeyListener(null);
		
		mViewUndoRedoLayout.setOnKeyListener(null);
		mEditUndoRedoLayout.setOnKeyListener(null);
		
		mViewUndo.setOnKeyListener(null);
		mEditUndo.setOnKeyListener(null);
	
		mViewRedo.setOnKeyListener(null);
		mEditRedo.setOnKeyListener(null);
	
		mViewDraw.setOnKeyListener(null);
		mEditDraw.setOnKeyListener(null);
	
		mViewFind.setOnKeyListener(null);
		mEditFind.setOnKeyListener(null);
	
		mViewZoom.setOnKeyListener(null);
		mEditZoom.setOnKeyListener(null);
	
		mViewInsert.setOnKeyListener(null);
		mEditInsert.setOnKeyListener(null);
	
		mViewProperty.setOnKeyListener(null);
		mEditProperty.setOnKeyListener(null);

	
		mViewMenu.setOnKeyListener(null);
		mEditMenu.setOnKeyListener(null);
		
		mToolbarDrawShape.setOnKeyListener(null);
		mToolbarDrawTable.setOnKeyListener(null);
		mToolbarDeleteTable.setOnKeyListener(null);
		mToolbarAlignment.setOnKeyListener(null);
		mToolbarDrawLasso.setOnKeyListener(null);
		mToolbarPanning.setOnKeyListener(null);
		
		mKeyListener = null;
		
		// Touch Listener
		mActionBarView.setOnTouchListener(null);
		
		mViewSave.setOnTouchListener(null);
		mEditSave.setOnTouchListener(null);
		
		mViewTitle.setOnTouchListener(null);
		mEditTitle.setOnTouchListener(null);
		
		mViewUndoRedoLayout.setOnTouchListener(null);
		mEditUndoRedoLayout.setOnTouchListener(null);
		
		mViewUndo.setOnTouchListener(null);
		mEditUndo.setOnTouchListener(null);
	
		mViewRedo.setOnTouchListener(null);
		mEditRedo.setOnTouchListener(null);
	
		mViewDraw.setOnTouchListener(null);
		mEditDraw.setOnTouchListener(null);
	
		mViewFind.setOnTouchListener(null);
		mEditFind.setOnTouchListener(null);
	
		mViewZoom.setOnTouchListener(null);
		mEditZoom.setOnTouchListener(null);
	
		mViewInsert.setOnTouchListener(null);
		mEditInsert.setOnTouchListener(null);
	
		mViewProperty.setOnTouchListener(null);
		mEditProperty.setOnTouchListener(null);
	
		mViewMenu.setOnTouchListener(null);
		mEditMenu.setOnTouchListener(null);
		
		mTouchListener = null;
		mDetector = null;
		
		// Gesture Listner
		mGestureListener = null;
		
		mActionBarListener = null;
		mActionBarLongClickListener = null;
	}

	/**
	 * Forwards to the panel of the current device type.
	 */
	public void removeAllMessage()
	{
		if( MyApplication.getIsPad() )
		{
			if( mPanelEditMainPad != null )
			{
				mPanelEditMainPad.removeAllMessage();
			}
		}
		else
		{
			if( mPanelEditMain != null )
			{
				mPanelEditMain.removeAllMessage();
			}
		}
	}

	public boolean getPolarisPrintable()
	{
		return mbPolarisPrint;
	}

	/**
	 * The template check and the broadcast check read this path.
	 */
	public void updateFilePath(String fullPath)
	{
		mDocOpenPath = fullPath;
	}

	/**
	 * Alignment popup for the edit toolbar: six buttons, each of which closes the popup and sends
	 * one IParagraphAlign code to the engine, with tooltips on long press. The activity passed in
	 * is cast to SheetEditorActivity.
	 */
	public class SheetAlignmentPopupWindow extends PopupWindow{

		private SheetEditorActivity mSheetActivity = null;
		private View mAnchor = null;
		private View popupView = null;
		ImageButton horiLeft;
		ImageButton horiCenter;
		ImageButton horiRight;
		ImageButton vertiTop;
		ImageButton vertiCenter;
		ImageButton vertiBottom;


		/**
		 * Window settings are applied first, then the content view is inflated and wired.
		 */
		public SheetAlignmentPopupWindow(Activity aActivity, View aAnchor ){

			mSheetActivity = (SheetEditorActivity)aActivity;
			mAnchor = aAnchor;
			this.onCreate();
			this.onCreateView();

		}

		private void onCreate(){
			// Focusable and outside-touchable with a background, so a touch outside or back closes
			// it and fires the dismiss listener.
			setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(mSheetActivity.getResources().getDrawable(R.drawable.popover_bg));
			setFocusable(true);
			setTouchable(true);
			setOutsideTouchable(true);
		}

		private void onCreateView(){
			LayoutInflater aLayoutInflater = (LayoutInflater)mSheetActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = aLayoutInflater.inflate(R.layout.actionbar_alignment_popup, null);

			horiLeft    = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_left);
			horiCenter  = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_center);
			horiRight   = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_right);
			vertiTop    = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_top);
			vertiCenter = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_center);
			vertiBottom = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_bottom);

			horiLeft.setOnClickListener(mClickListener);
			horiCenter.setOnClickListener(mClickListener);
			horiRight.setOnClickListener(mClickListener);
			vertiTop.setOnClickListener(mClickListener);
			vertiCenter.setOnClickListener(mClickListener);
			vertiBottom.setOnClickListener(mClickListener);

			horiLeft.setLongClickable(true);
			horiLeft.setOnLongClickListener(mLongClick);
			horiCenter.setLongClickable(true);
			horiCenter.setOnLongClickListener(mLongClick);
			horiRight.setLongClickable(true);
			horiRight.setOnLongClickListener(mLongClick);
			vertiTop.setLongClickable(true);
			vertiTop.setOnLongClickListener(mLongClick);
			vertiCenter.setLongClickable(true);
			vertiCenter.setOnLongClickListener(mLongClick);
			vertiBottom.setLongClickable(true);
			vertiBottom.setOnLongClickListener(mLongClick);

			setContentView(popupView);
		}

		/**
		 * Clears the button selections before every showing.
		 */
		public void preShow(){
			horiLeft.setSelected(false);
			horiCenter.setSelected(false);
			horiRight.setSelected(false);
			vertiTop.setSelected(false);
			vertiCenter.setSelected(false);
			vertiBottom.setSelected(false);
		}

		public void show() {
			preShow();
			// Drops down from the anchor with no offset, and update applies the current settings
			// to the shown window.
			showAsDropDown(mAnchor, 0, 0);
			update();
		}

		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup is closed before the engine call.
				if( isShowing() )
					dismiss();

				int nID = v.getId();
				// Codes sent: left 0, horizontal centre 2, right 1, top 4, vertical centre 5,
				// bottom 6.
				if (nID == R.id.toolbar_alignment_hori_left)
				{
					mEvInterface.IParagraphAlign(0);
				}
				else if (nID == R.id.toolbar_alignment_hori_center)
				{
					mEvInterface.IParagraphAlign(2);
				}
				else if (nID == R.id.toolbar_alignment_hori_right)
				{
					mEvInterface.IParagraphAlign(1);
				}
				else if( nID == R.id.toolbar_alignment_verti_top )
				{
					mEvInterface.IParagraphAlign(4);
				}
				else if( nID == R.id.toolbar_alignment_verti_center )
				{
					mEvInterface.IParagraphAlign(5);
				}
				else if( nID == R.id.toolbar_alignment_verti_bottom )
				{
					mEvInterface.IParagraphAlign(6);
				}
			}
		};
		
		// long click listener.		
		View.OnLongClickListener mLongClick = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v)
			{
				// Ids not listed return false, so the long press is not consumed.
				boolean mbLongClick = true;
				
				int viewID = v.getId();
				if (viewID == R.id.toolbar_alignment_hori_left)
				{
					Utils.showToolTip(mSheetActivity, popupView, horiLeft, R.string.cm_action_bar_hori_left);
				}
				else if (viewID == R.id.toolbar_alignment_hori_center)
				{
					Utils.showToolTip(mSheetActivity, popupView, horiCenter, R.string.cm_action_bar_hori_center);
				}
				else if (viewID == R.id.toolbar_alignment_hori_right)
				{
					Utils.showToolTip(mSheetActivity, popupView, horiRight, R.string.cm_action_bar_hori_right);
				}
				else if( viewID == R.id.toolbar_alignment_verti_top )
				{
					Utils.showToolTip(mSheetActivity, popupView, vertiTop, R.string.cm_action_bar_verti_top);
				}
				else if( viewID == R.id.toolbar_alignment_verti_center )
				{
					Utils.showToolTip(mSheetActivity, popupView, vertiCenter, R.string.cm_action_bar_verti_center);
				}
				else if( viewID == R.id.toolbar_alignment_verti_bottom )
				{
					Utils.showToolTip(mSheetActivity, popupView, vertiBottom, R.string.cm_action_bar_verti_bottom);
				}
				else
				{
					mbLongClick = false;
				}
				

				return mbLongClick;
			}
		};
	}

	
}
