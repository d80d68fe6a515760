package com.privenex.office.actionbar;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

@SuppressWarnings("deprecation")
@SuppressLint("CutPasteId")
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE
{
    private final String LOG_CAT = "MainActionBar";
    private EvBaseViewerActivity mActivity = null;
    public EditPanelMain mPanelEditMain = null;
    public UiPropertyEditFragment mPanelEditMainPad = null;
    private Toast mToast = null;
    private EV.BWP_OP_INFO mBWPInfo = null;
    private int mOnEdit = 0;

    private LinearLayout mActionBarView = null;
    private ViewSwitcher mSwitcher = null;
    private LinearLayout mEditRoot = null;
    private LinearLayout mViewRoot = null;
    private LinearLayout mEditActionBar = null;
    private LinearLayout mViewActionBar = null;
    private RadioGroup mToolbar = null;
    private LinearLayout mPenDrawToolbar = null;
    private LinearLayout mToolbarFreeDraw = null;

    private ImageButton mViewSave = null;
    private TextView mViewTitle = null;
    private LinearLayout mViewUndoRedoLayout = null;
    private ImageButton mViewUndo = null;
    private ImageButton mViewRedo = null;
    private LinearLayout mViewRightLayout = null;
    private ImageButton mViewDraw = null;
    private ImageButton mViewFind = null;
    private ImageButton mViewZoom = null;
    private ImageButton mViewInsert = null;
    private ImageButton mViewProperty = null;
    private ImageButton mViewMenu = null;

    private ImageButton mEditSave = null;
    private TextView mEditTitle = null;
    private LinearLayout mEditUndoRedoLayout = null;
    private ImageButton mEditUndo = null;
    private ImageButton mEditRedo = null;
    private LinearLayout mEditRightLayout = null;
    private ImageButton mEditDraw = null;
    private ImageButton mEditFind = null;
    private ImageButton mEditZoom = null;
    private ImageButton mEditInsert = null;
    private ImageButton mEditProperty = null;
    private ImageButton mEditMenu = null;
    private RadioButton mToolbarDrawShape = null;
    private RadioButton mToolbarDrawTable = null;
    private RadioButton mToolbarDeleteTable = null;
    private RadioButton mToolbarAlignment = null;
    private RadioButton mToolbarDrawLasso = null;
    private RadioButton mToolbarPanning = null;
    private ImageButton mPenDrawToolbarPen = null;
    private ImageButton mPenDrawToolbarLasso = null;
    private ImageButton mPenDrawToolbarErase = null;
    private ImageButton mPenDrawToolbarEraseAll = null;
    private ImageButton mPenDrawToolbarPanning = null;

    private ImageButton mToolbarFreeDrawStickyNote = null;
    private ImageButton mToolbarFreeDrawTextAnnot = null;
    private ImageButton mToolbarFreeDrawShapeAnnot = null;
    private ImageButton mToolbarFreeDrawFreeLineAnnot = null;
    private ImageButton mToolbarFreeDrawLasso = null;
    private ImageButton mToolbarFreeDrawPanning = null;

    private int mDocType = 0;
    private int mDocExtType = 0;

    private String mDocOpenPath = null;
    float ActionListItemNumber = 0;

    private long m_nEditStatus = 0;
    private int m_TouchCmdID = 0;
    private boolean m_bNoMarginView = false;
    private boolean mTotalLoadComplete = false;
    private boolean mStopUndoRedoCheck = false;
    private boolean mFileNameShow = false;
    private boolean mPassWordActivity = false;
    public boolean mbPolarisPrint = false;
    public boolean mbUndoRedoStatus = false;

    private View.OnClickListener mPopoverListener = null;
    private CompoundButton.OnCheckedChangeListener mPopoverCheckListener = null;

    private ActionBarPopupMenu mMenuPopup = null;
    private GestureDetector mDetector = null;
    private Handler mShowPanelHandler = null;
    private Runnable mShowPanelRunnable = null;

    private SheetAlignmentPopupWindow mPopup = null;

    private boolean m_bBroadcastMode = false;
    private boolean mPenCustomColor = false;
    private int mOldUndoDataForHeaderFooter = 0;
    private int mOldRedoDataForHeaderFooter = 0;
    private boolean mbShowHeaderFooterEditTitle = false;

    private Handler mActionbarFindHandler = null;
    private Runnable mActionbarFindRunnable = null;
    private boolean mbShrinkView = false;

    private Handler delayButtonHandler = null;
    private Runnable delayButtonRunnable = null;

    /**
     * Key handling shared by all action bar buttons. Returning true consumes the key, and the
     * default branch returns true, so any key not listed here is swallowed while a bar button has
     * focus.
     */
    View.OnKeyListener mKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Video playback is stopped on every key event, including key-up, before the action
            // filter below.
            if (mDocType == 3)
                ((PPTMainActivity) mActivity).onStopVideo();

            // Only ACTION_DOWN is acted on, so each press is handled once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;

            switch (keyCode)
            {
                // F2 falls through to the SOFT_RIGHT and ESCAPE cases. On ICE_CREAM_SANDWICH and
                // later it refocuses the document; on older releases the SOFT_RIGHT case does
                // this. In both cases an open menu popup is then closed.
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
                case KeyEvent.KEYCODE_BACK:
                    mViewMenu.clearFocus();
                    mActivity.setFocus();
                    break;
                // Up and down return false so focus can move between views.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return false;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mMenuPopup != null && mMenuPopup.isShowing())
                        mMenuPopup.dismiss();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    break;
                // Tab drops focus to the document but returns false, so the key still reaches the
                // rest of the view system.
                case KeyEvent.KEYCODE_TAB:
                    mViewMenu.clearFocus();
                    mActivity.setFocus();
                    return false;
                default:
                    return true;
            }
            return false;
        }
    };

    private boolean mRightFling = false;

    /**
     * Only flings are handled here. A horizontal swipe on the bar switches the bar mode and
     * mRightFling records the direction.
     */
    GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean handled = false;
            IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
            // Flings are ignored for read-only configurations and for document type 16.
            if (!userConfig.bReadOnly && getDocType() != 16)
            {
                CMLog.v(LOG_CAT, "onFling:" + velocityX + "," + e1.getX() + "," + e2.getX());
                CMLog.v(LOG_CAT, "VELOCITY:" + velocityX + ",DISTANCE:" + Math.abs(e2.getX() - e1.getX()));
                if (mDocExtType != 38)
                {
                    // In sheets, the keypad and memo are hidden before the gesture is judged, so
                    // they close even when the swipe is too short to switch.
                    if (getDocType() == 2)
                    {
                        setSheetKeypadHide();
                        mActivity.HideMemo();
                    }
                    // only a fast and long enough horizontal swipe switches the action bar
                    if (Math.abs(velocityX) > 50.0f && Math.abs(e2.getX() - e1.getX()) > 50.0f)
                    {
                        // Both directions make the same mode call and differ only in mRightFling.
                        // A swipe from right to left gives false.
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
                        handled = true;
                    }
                }
            }
            return handled;
        }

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

    public int mFirstSet = 0;
    private EvInterface mEvInterface = null;

    /**
     * Shows a tooltip on long press. Viewer and edit modes share ids such as actionbar_save, so
     * the mode check picks the button copy the tooltip anchors to. Returning false for other ids
     * lets the default long-click handling run.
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
                int id = v.getId();
                if (id == R.id.actionbar_save)
                {
                    // The vendor code FT03 shows the file label on save instead of the save label.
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
                    // mOnEdit nonzero gives the draw and menu buttons a different role, so their
                    // tooltips change with it; onClick branches on the same field.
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
            return handled;
        }
    };

    /**
     * Main click handler for the view and edit bars. It runs shared cleanup (find timer, toast,
     * sheet keypad and textbox, slide popup, dictionary panel) before dispatching on the button
     * id.
     */
    View.OnClickListener mActionBarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Cancels a pending find action so it cannot fire after another button is pressed.
            if (mActionbarFindHandler != null && mActionbarFindRunnable != null)
                mActionbarFindHandler.removeCallbacks(mActionbarFindRunnable);

            CMLog.v(LOG_CAT, "drawmode_clickLisner : " + v.getId());
            if (mToast != null)
                mToast.cancel();

            if (getDocType() == 2)
            {
                setSheetKeypadHide();
                // getCurSheetTabEdit() may return null, so it is checked before the focus is
                // cleared.
                if (((SheetEditorActivity) mActivity).getSheetBar().getCurSheetTabEdit() != null)
                    ((SheetEditorActivity) mActivity).getSheetBar().getCurSheetTabEdit().clearFocus();
                // Text being typed in the sheet textbox is committed and then the textbox is
                // hidden, so the input is kept when the bar is used.
                if (((SheetEditorActivity) mActivity).IsEditInTextboxMode())
                {
                    ((SheetEditorActivity) mActivity).SheetInputTextboxText();
                    ((SheetEditorActivity) mActivity).SheetTextboxHide();
                }
            }
            if (getDocType() == 3
                    && ((PPTMainActivity) mActivity).getPopupmenu() != null
                    && ((PPTMainActivity) mActivity).getPopupmenu().isShowing())
            {
                ((PPTMainActivity) mActivity).getPopupmenu().dismiss();
            }

            mActivity.hideDictionaryPanel();
            m_TouchCmdID = v.getId();
            CMLog.v(LOG_CAT, "drawmode_Switch1 : " + m_TouchCmdID);
            // The activity is notified of every button except the title.
            if (m_TouchCmdID != R.id.actionbar_title)
                mActivity.onClickActionBar(m_TouchCmdID);
            CMLog.v(LOG_CAT, "drawmode_Switch2 : " + m_TouchCmdID);

            if (m_TouchCmdID == R.id.actionbar_save)
            {
                mActivity.getScreenView().onShowIme(false);
                // Save opens popup window 0 anchored to the button, then closes the edit panel and
                // gesture popup so they do not sit over it.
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
            else if (m_TouchCmdID == R.id.actionbar_undo)
            {
                // Undo and redo first leave multi-selection, so the engine state and the gesture
                // flag stay in step.
                if (!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2)
                        && ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }
                if (mDocType == 2)
                {
                    // IRedoUndo(1) is used for undo and IRedoUndo(0) for redo. Sheets also refresh
                    // autofilter support after the change.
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
                // The panel is refreshed after every undo or redo so it reflects the restored
                // state.
                if (MyApplication.getIsPad())
                    mPanelEditMainPad.refleshPanel();
                else
                    mPanelEditMain.refleshPanel();
            }
            else if (m_TouchCmdID == R.id.actionbar_redo)
            {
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
                delayTitle();
            }
            else if (m_TouchCmdID == R.id.actionbar_draw1)
            {
                mActivity.getScreenView().onShowIme(false);
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The selected state of the draw button acts as the toggle. When it is selected
                // the draw toolbar is hidden; otherwise event 130 is sent and the toolbar is shown
                // with focus on the button.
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
                if (!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2)
                        && ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode)
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }
                // With mOnEdit 0 the draw button toggles the edit toolbar. Otherwise it opens
                // popup window 6 instead.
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
                mActivity.getScreenView().onShowIme(false);
                // For type 5 the insert button toggles the annotation toolbar through its selected
                // state: 84 is sent when it is selected and 49 when it is not. Other types open
                // popup window 1.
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

                // For type 5 the property button hides annotation drawing, disables save and menu,
                // and starts find.
                if (mDocType == 5)
                {
                    hideAnnotDrawToolbar();
                    mViewSave.setEnabled(false);
                    mViewMenu.setEnabled(false);
                    actionFindProc();
                }
                else if (isEditMode())
                {
                    if (MyApplication.getIsPad())
                    {
                        if (mPanelEditMainPad != null)
                        {
                            // Components are hidden unless GetObjCtrlType() returns 3.
                            if (mActivity.getScreenView().GetObjCtrlType() != 3)
                                mPanelEditMainPad.hideComponent(true);
                            else
                                mPanelEditMainPad.hideComponent(false);
                            // When the panel of type 17 is already showing, it jumps to the panel
                            // for the current selection. A result of -1 closes it and returns
                            // early.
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
                            // On phones, pressing property while a panel other than type 17 is
                            // open only closes that panel.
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
                    actionProperties(0);
                }
                // An open gesture popup is dismissed and the handler returns, which skips the
                // selection reset in activityIsViewMode.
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
            // Save, insert and menu act as toggles, so the buttons not just pressed lose their
            // selected state.
            activityIsViewMode();
        }

        // clears the selection of the save, insert and menu buttons that were not just touched
        public void activityIsViewMode()
        {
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

    private int mTypePanelTemp = 0;
    private int mHeadTypePanelTemp = 0;

    /**
     * Any touch on the bar first leaves cropping mode in both the gesture state and the engine,
     * and stops video for type 3. It then feeds the gesture detector, whose result decides whether
     * the touch is consumed.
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

    CompoundButton.OnCheckedChangeListener mToolbarOcl = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean check)
        {
            // Only a check runs the tool. Unchecking just clears the selected look, so the look
            // follows the RadioGroup.
            if (check)
                runEditToolbar(v);
            v.setSelected(check);
        }
    };

    /**
     * Handles the pen draw and free draw toolbars. Pen draw ids go to drawmode_runToolbar, listed
     * free draw ids go to runFreeDrawToolbar, and any other id is ignored.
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
     * Builds the action bar into main_actionbar_layout and wires every button. The view and edit
     * bars come from one inflated layout and reuse the same ids, so each button is looked up under
     * its own root (mViewRoot or mEditRoot); looking one up from nParent would return whichever
     * copy comes first.
     */
    public MainActionBar(EvBaseViewerActivity nActivity, int eDocExtType, String szFilePath)
    {
        mActivity = nActivity;
        mEvInterface = mActivity.mEvInterface;
        mDocOpenPath = szFilePath;

        LinearLayout nParent = (LinearLayout) mActivity.findViewById(R.id.main_actionbar_layout);
        // inflate with a parent attaches the layout to nParent and returns nParent itself, so
        // mActionBarView is the parent layout and not the inflated root.
        mActionBarView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.actionbar, nParent);
        mDetector = new GestureDetector(mActivity, mGestureListener);
        // Long-press detection is off here because long presses are handled per button through
        // mActionBarLongClickListener; the detector is only needed for flings.
        mDetector.setIsLongpressEnabled(false);

        mSwitcher = (ViewSwitcher) nParent.findViewById(R.id.actionbar_switcher);
        mEditRoot = (LinearLayout) nParent.findViewById(R.id.actionbar_edit_root);
        mEditActionBar = (LinearLayout) nParent.findViewById(R.id.actionbar_edit_actionbar);
        mToolbar = (RadioGroup) nParent.findViewById(R.id.toolbar);
        // The edit toolbar, pen draw toolbar and free draw toolbar all start hidden; the show and
        // hide methods later decide which one is visible.
        mToolbar.setVisibility(View.GONE);
        mViewRoot = (LinearLayout) nParent.findViewById(R.id.actionbar_view_root);
        mViewActionBar = (LinearLayout) nParent.findViewById(R.id.actionbar_view_actionbar);
        mPenDrawToolbar = (LinearLayout) nParent.findViewById(R.id.draw_toolbar);
        mPenDrawToolbar.setVisibility(View.GONE);
        mToolbarFreeDraw = (LinearLayout) nParent.findViewById(R.id.toolbar_freedraw);
        mToolbarFreeDraw.setVisibility(View.GONE);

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

        // The pen draw and free draw buttons are found under mViewRoot, so they exist only on the
        // viewer side of the switcher.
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

        // Maps the extension type to the document type used by every other check in this class.
        // For example, 1 and 19 both give 3, 2, 18 and 37 give 1, and 5 and 20 give 2. Any value
        // not listed falls to the default branch and gives 0.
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
                // Extension types 21 to 30 all give type 16 and hide draw, insert, property, find
                // and zoom. onFling also ignores flings for type 16, so the bar never switches for
                // these documents.
                mDocType = 16;
                mViewDraw.setVisibility(View.GONE);
                mViewInsert.setVisibility(View.GONE);
                mViewProperty.setVisibility(View.GONE);
                mViewFind.setVisibility(View.GONE);
                mViewZoom.setVisibility(View.GONE);
                break;
            case 38:
                // Type 38 keeps its extension value as its document type. onFling checks
                // mDocExtType against 38 and skips switching for it.
                mDocType = 38;
                break;
            default:
                // The default type hides draw, insert and property but keeps find and zoom
                // visible.
                mDocType = 0;

                mViewDraw.setVisibility(View.GONE);
                mViewInsert.setVisibility(View.GONE);
                mViewProperty.setVisibility(View.GONE);
                mViewFind.setVisibility(View.VISIBLE);
                mViewZoom.setVisibility(View.VISIBLE);
                break;
        }

        // Only types 1, 2 and 3 get their own viewer background; every other type, including 0, 16
        // and 38, uses the shared etc background.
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

        // mPanelEditMainPad is created only on Honeycomb and later, so it stays null on older
        // releases. Code that takes the pad branch through MyApplication.getIsPad() relies on that
        // branch only being reached where the fragment exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mPanelEditMainPad = UiPropertyEditFragment.newInstance(0,0,mActivity);
        }

        // The phone panel is always created, so the non-pad branches can call mPanelEditMain
        // without a null check.
        mPanelEditMain = new EditPanelMain(nActivity);

        // Icons are set after mDocType is known, because the icon choice can depend on it.
        updateActionBarIcon();
        mbPolarisPrint = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bPrint;
        CMLog.e("" , "mbPolarisPrint : " + mbPolarisPrint);

        // Check changes only matter for ids 281, 288, 289 and 290. The cast to WordEditorActivity
        // means these ids must only appear in popovers opened from that activity, or the cast
        // throws ClassCastException.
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

        // Handles clicks on popover menu items. The item id is the command number, and most
        // commands close the menu afterwards through dismissMenuPopup at the end.
        mPopoverListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Multi-selection is turned off in the engine and in the gesture state together,
                // before any command runs, so the command acts on a single selection. Both flags
                // must be cleared together or they fall out of step.
                if( mActivity.IsViewerMode() == false &&
                    ( mDocType == 1 || mDocType == 3 || mDocType == 2 ) &&
                    ( (EvBaseGestureProc) mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == true )
                {
                    mEvInterface.ISetMultiSelect(0);
                    ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
                }

                // A checkbox item toggles its own check state first, so the header and footer
                // branch below reads the new value through isChecked().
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

                    // Many cases cast mActivity to a specific activity type. Each id must only be
                    // offered by a menu built for that activity type, or the cast throws
                    // ClassCastException.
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
                        // In document type 1 this flips the stored no-margin flag and then asks
                        // the engine to toggle, so the flag mirrors the engine only while every
                        // toggle passes through here. Other types reflow instead.
                        case 6:
                                if ( mDocType == 1 )
                                {
                                    m_bNoMarginView = !m_bNoMarginView;
                                    EvInterface.getInterface().INoMarginView();
                                }
                                else
                                    mActivity.onReflow();
                            break;
                        // These two ids close the popover before the event is sent, rather than
                        // after it like the others.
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
                        // In type 3 the pending thumbnail requests are dropped before the camera
                        // opens. mIsReplace is cleared so the capture is inserted rather than
                        // replacing an object.
                        case 24:
                                if( mDocType == 3 )
                                        ((PPTMainActivity) mActivity).mThumbnailRequester.removeAllMessage();
                                ((EvBaseEditorActivity) mActivity).mIsReplace = false;
                                ((EvBaseEditorActivity) mActivity).insertCamera();
                            break;
                        case 32:
                                    ((SheetEditorActivity) mActivity).OnEVSheetFuction(773, 0, 0);
                            break;
                        // The sheet function runs first. The protect dialog is then skipped while
                        // mPassWordActivity is set, so a second password activity is not opened. A
                        // sheet that is not yet protected goes to sheetUnProtect and a protected
                        // one goes to sheetProtect, as the code stands.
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
                        case 39:
                        case 40:
                        case 41:
                        case 48:
                        case 52:
                        case 114:
                            mActivity.OnActionBarEvent(nId);
                            // The IME is hidden only when some view has focus, because
                            // getCurrentFocus() may return null.
                            if (mActivity.getCurrentFocus() != null)
                                EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
                        break;
                        case 53:
                                ((PDFViewerActivity) mActivity).OnAnnotationEvent();
                            break;
                        case 87:
                                mActivity.fileOperationInfo();
                            break;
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
                        case 150:
                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            // Page mode 0 switches to the continuous layout; any other value
                            // switches to the single layout.
                            if ( ((PDFViewerActivity)mActivity).getPageMode() == 0 )
                                ((PDFViewerActivity) mActivity).onContinuousLayout();
                            else
                                ((PDFViewerActivity) mActivity).onSingleLayout();
                            break;
                        case 151:
                            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                ((PDFViewerActivity) mActivity).onContinuousLayout();
                            break;
                        case 280:
                            setModeChange();
                            break;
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

                            // Header and footer options apply right away and return without
                            // dismissing, so the popover stays open for further toggles.
                            return;
                        default:
                            break;
                    }

                    // Every case that breaks out of the switch ends up here and closes the
                    // popover.
                    dismissMenuPopup();
                }
            }
        };
    }

}
