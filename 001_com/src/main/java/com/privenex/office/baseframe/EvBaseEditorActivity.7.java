package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT,
E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE,
E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE,
E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE,
E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE,
E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION
{
    private AlertDialog mMsgPopup;
    private AlertDialog mProgressDialog;
    private Toast m_ToastMsg;
    private int m_nPopupType;
    private int mSaveMenu;
    boolean mIsBackPressSave;
    boolean mIsDifType;

    private int mShapeNumber;
	private int mLineStyleNumber;
	
	private FrameLayout mShapeDrawingLayout;
    RelativeLayout docView;
    private ShapeDrawingView mShapeDrawingView;
    private int mStyle_num;

    private boolean mbSaveAs;

    private AlertDialog onCreateMsgPopup(int DialogType) {
        // The popup type is kept in a field because the button listeners read it later, when the
        // dialog is clicked, not when it is built.
        m_nPopupType = DialogType;

        int nId = 0;
        switch (DialogType) {
            case 24:
                nId = R.string.dm_save_changes_conform;
                break;
            case 25:
                nId = R.string.dm_save_officex_to_office;
                break;
            case 31:
                nId = R.string.dm_lose_column_information;
                break;

        }

        AlertDialog.Builder dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        } else {
            dialog = new AlertDialog.Builder(this);
        }

        mMsgPopup = dialog
                .setMessage(nId)
                .setTitle(getResources().getString(R.string.cm_btn_save))
                .setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CMLog.w("EvBaseEditorActivity", "OnSave and Finish : set to call getPageThumbnail()");

                        switch (m_nPopupType) {
                            case 24:

                                // Setting this flag before any save call makes the save path
                                // finish the activity afterwards; the discard button finishes
                                // without saving.
                                mbSaveAndFinish = true;
                                if (mDocType == 2 && mSyncFileServiceType == -1)
                                    getPageThumbnail(mnSaveThumbOption);

                                // When SAVE_2007 is off, extension types 18, 19 and 20 cannot be
                                // saved in place, so the user is first shown popup 25 about
                                // converting to the older format.
                                if (!CMModelDefine.B.SAVE_2007()) {
                                    onCheckTypeSave();
                                    if (mIsDifType) {
                                        // save 진행을 위해서 떠 있는 dialog 를 닫는다
                                        if (mMsgPopup != null && mMsgPopup.isShowing()) {
                                            mMsgPopup.dismiss();
                                        }

                                        showDialog(25);
                                    } else {
                                        OnSave(null);
                                    }
                                } else {
                                    OnSave(null);
                                }

                                break;
                            case 25:

                                mbSaveAndFinish = true;
                                if (mDocType == 2 && mSyncFileServiceType == -1)
                                    getPageThumbnail(mnSaveThumbOption);

                                // A plain save happens only for open type 0 with a format that
                                // needs no conversion; otherwise the user picks a new name and
                                // format through save-as.
                                if (mView.GetOpenType() == 0 && !mIsDifType) {
                                    OnSave(null);
                                } else {
                                    OnSaveAsActivity();
                                }
                                break;
                            case 31:
                                // mbSaveAs chooses between save-as and overwriting the path the
                                // document was opened from.
                                if (mbSaveAs) {
                                    OnSaveAsActivity();
                                } else {
                                    SaveDocument(mstrOpenFilePath);
                                }
                                break;
                        }

                    }
                }).setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A broadcast master with a pending document change moves on to the next
                        // document instead of closing the editor.
                        if (isBroadcastMaster() && m_bBroadcastChange) {
                            m_bBroadcastChange = false;
                            onChangeDocument();
                        } else {
                            finish();
                        }
                    }
                }).create();

        // A broadcast slave told the document changed or the master ended cannot cancel: there is
        // no cancel button and back does nothing, so only save or discard, each ending in finish,
        // are left.
        if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
            mMsgPopup.setCancelable(false);
        } else {
            mMsgPopup.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    mIsBackPressSave = false;
                    if (isBroadcastMaster() && m_bBroadcastChange) {
                        m_bBroadcastChange = false;
                    }
                    // In the shown code this branch cannot run, since the cancel button exists
                    // only when the condition at the dialog setup was false.
                    if (isBroadcastSlave() && (m_bBroadcastChange||m_bBroadcastMasterEnd)) {
                        finish();
                    }
                    // Cancelling drops any meeting the save was going to start with.
                    mMeetingId = null;
                    mMeetingName = null;
                    mMeetingPassword = null;
                }
            });
    
            mMsgPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
    
                @Override
                public void onCancel(DialogInterface dialog) {
                    mIsBackPressSave = false;// back하다 cancel누르면.
                    if (isBroadcastMaster() && m_bBroadcastChange) {
                        m_bBroadcastChange = false;
                    }
                    if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {// 모든 방송메시지는 finish로 처리
                        finish();
                    }
                }
            });
        }

        mMsgPopup.setCanceledOnTouchOutside(false);
        // A broadcast slave gets a different message on popup 24, with an extra line when the
        // document is being changed by the master.
        if (DialogType == 24 && isBroadcastSlave()) {
            String msg = null;
            if (m_bBroadcastChange) {
                msg = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
            } else {
                msg = getString(R.string.bc_msg_save_confirm);
            }
            mMsgPopup.setMessage(msg);
        }
        

        return mMsgPopup;
    }
    
	/**
	 * Resets the flag on every call, so it holds true only for extension types 18, 19 and 20 of
	 * the current document.
	 */
	protected void onCheckTypeSave() {
        mIsDifType = false;
        switch (getDocExtensionType()) {
            case 18:
            case 19:
            case 20:
                mIsDifType = true;
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int nPopupID, Dialog dialog) {
        super.onPrepareDialog(nPopupID, dialog);

        try {
            View view = null;

                // The first button found, checked in the order negative, neutral, positive, gets
                // the focus route below, so key navigation in any direction lands on that one
                // button.
                if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    view = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                } else if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                    view = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
                } else if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    view = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                }

                if (view != null) { // POSITIVE, NEGATIVE, NEUTRAL 버튼 중 하나라도 있으면 버튼을 감싼 View에 Focus
                    View vp = (View) view.getParent(); // 버튼을 감싼 View를 가져온다.
                    if (vp != null) {
                        int viewId = view.getId();
                        vp.setFocusable(true);
                        vp.requestFocus();
                        // 어느 방향으로 이동해도 첫번째 버튼으로 Focus 이동
                        vp.setNextFocusDownId(viewId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            vp.setNextFocusForwardId(viewId);
                        vp.setNextFocusLeftId(viewId);
                        vp.setNextFocusRightId(viewId);
                        vp.setNextFocusUpId(viewId);
                    }
                }

        } catch (Exception e) {
        }
        // Save popups 24, 25 and 31 are removed after preparing, so the next showDialog builds
        // them again through onCreateMsgPopup and picks up the current popup type, broadcast state
        // and message instead of a cached dialog.
        switch (nPopupID) {
            case 24:
            case 25:
            case 31:
                removeDialog(nPopupID);
                break;
        }
    }

    protected void onToastMessage(int MSG_ID) {

        // One Toast is reused so repeated messages replace the text shown instead of queueing
        // several toasts.
        if (m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), MSG_ID, Toast.LENGTH_SHORT);
        } else {
            m_ToastMsg.setText(MSG_ID);
        }

        m_ToastMsg.show();
    }

    protected void onToastMessage(int MSG_ID, int gravity) {

        if (m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), MSG_ID, Toast.LENGTH_SHORT);
        } else {
            m_ToastMsg.setText(MSG_ID);
        }

        // Gravity set here stays on the shared Toast, so later calls of the one-argument version
        // keep this placement.
        m_ToastMsg.setGravity(gravity, 0, 0);
        m_ToastMsg.show();
    }

    public AlertDialog GetMsgPopup() {
        return mMsgPopup;
    }

    public boolean IsDifType() {
        return mIsDifType;
    }

    public void OnDataChart() {
        Intent intent = new Intent(this, ChartDataActivity.class);
        // Extension types 19 and 1 open the chart data editor in presentation chart mode.
        if (mDocExtensionType == 19 || mDocExtensionType == 1)
        {
            intent.putExtra("edit_chart", true);
            intent.putExtra("PPT_CHART", true);
        }
        startActivityForResult(intent, 24);
    }

    public void OnInsertChart() {
        Intent intent = new Intent(this, ChartListActivity.class);
        if (mDocExtensionType == 19 || mDocExtensionType == 1 || mDocExtensionType == 18 || mDocExtensionType == 2 || mDocExtensionType == 3)
        {
            intent.putExtra("PPT_CHART", true);
        }
        startActivityForResult(intent, 23);
    }

    @Override
    public void onLocaleChange(int nLocale) {
        super.onLocaleChange(nLocale);
        if (mMainActionBar.isVisible()) {
            mMainActionBar.onLocaleChanged();
        }

        // A visible progress dialog is shown again under id 46 so its text follows the new locale.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            showDialog(46);
        }
    }

    /**
     * Action mode 9 is shared by table drawing and erasing; nTableEditMode 1 marks drawing, 2
     * erasing, 0 neither.
     */
    public void onStartTableDraw(boolean bUpdate) {
        mView.setActionMode(9);
        nTableEditMode = 1;
        this.mEvInterface.ISetTableDrawMode();
        setTableDrawMode(true);
        if (bUpdate) {
            mView.drawAllContents();
        }
    }

    /**
     * true enters lasso with pen mode 8 and action mode 11; false sets both back to 0.
     */
    public void onStartLASSO(boolean bUpdate) {
        if (bUpdate) {
            mView.setActionMode(11);
            mEvInterface.ISetPenMode(8, true);
        } else {
            mEvInterface.ISetPenMode(0, true);
            mView.setActionMode(0);
        }
    }

    public void onStartTableErease(boolean bUpdate) {
        mView.setActionMode(9);
        nTableEditMode = 2;
        this.mEvInterface.ISetTableEreaseMode();
        setTableDrawMode(true);
        if (bUpdate) {
            mView.drawAllContents();
        }
    }
    /**
     * The action mode is reset only when bUpdate is true, though the engine always leaves table
     * mode.
     */
    public void onEndTableDraw(boolean bUpdate) {
        nTableEditMode = 0;
        if (bUpdate) {
            mView.setActionMode(0);
        }
        this.mEvInterface.ISetTableCancleMode();
        setTableDrawMode(false);
    }

    public boolean isInsertFreeformShapeReadyState() {
        return mbInsertFreeformShapeReady;
    }

    /**
     * On a pad the shape and line style come from the fields; on a phone from the insert shape
     * panel. Only shapes 110, 111 and 112 start freeform drawing in action mode 15.
     */
    public void onStartInsertFreeformShape() {
        EditPanelInsertShape shapePanel = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);

        int nShapeNumber = MyApplication.getIsPad() ? mShapeNumber : shapePanel.getCurrentSelectedShapeID();
        int nLineStyle = MyApplication.getIsPad() ? mLineStyleNumber : shapePanel.getCurrentSelectedLineStyleID();
        if (nShapeNumber == 110
                || nShapeNumber == 111
                || nShapeNumber == 112) {
            mEvInterface.IInsertShapeStyle(nShapeNumber, nLineStyle);
            mView.mGestureProc.setActionMode(15);
        }
    }

    public void onEndInsertFreeformShape() {
        if (mView.getActionMode() == 15) {
            mView.mGestureProc.setActionMode(0);

            EditPanelInsertShape shapePanel = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);
            int nShapeNumber = MyApplication.getIsPad() ? mShapeNumber : shapePanel.getCurrentSelectedShapeID();
            PointF pt = mView.mGestureProc.getLastMotionPoint();
            // The last touch point is sent to finish the shape: action 3 for shapes 110 and 111,
            // action 2 for shape 112.
            if (nShapeNumber == 110
                    || nShapeNumber == 111) {
                mEvInterface.IHIDAction(3, (int) pt.x, (int) pt.y, 0, 1, 1);
            } else if (nShapeNumber == 112) {
                mEvInterface.IHIDAction(2, (int) pt.x, (int) pt.y, 0, 1, 1);
            }
        }
    }

    public void onClickColorPicker(View view) {
        Intent intent = new Intent(this, ColorPickerActivity.class);
        if (mbPenDraw) {
            intent.putExtra("color_value", mPenDrawOption.getColor());
        } else {
            intent.putExtra("color_value", mFreeDrawOption.getColor());
        }

        startActivityForResult(intent, 21);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the temporary save timer, so an automatic save waits until input
        // stops.
        resetTempSaveTimer();

        // When a freeform shape is armed, the first touch inside the document view starts it; the
        // flag is cleared first so later touches do not start it again.
        if (mbInsertFreeformShapeReady) {
            Rect rect = new Rect();
            mView.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                mbInsertFreeformShapeReady = false;
                onStartInsertFreeformShape();
            }
        }

        // While drawing a freeform shape, a touch outside the document view ends it at the last
        // point drawn.
        if (mView.getActionMode() == 15) {
            Rect rect = new Rect();
            mView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                onEndInsertFreeformShape();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void OnActionBarEvent(int nMenuEvent) {
        switch (nMenuEvent) {
            case 1:
                // mSaveMenu records whether the save came from save (1) or save-as (0).
                mSaveMenu = 1;
                OnSave(null);
                break;
            case 3:
                mSaveMenu = 0;
                OnSaveAs();
                break;
            case 2:
                OnExportToPdf();
                break;
            case 88: {
                // Document types 1, 2 and 3 get the email choice dialog; others send directly,
                // with popup 11 shown when sending fails.
                if (mDocType == 1 || mDocType == 3 || mDocType == 2) {
                    onEmailSendDialog();
                } else if (!onSendEMail(false, this.getDocType())) {
                    showDialog(11);
                }
            }
                break;
            case 258:
                onSpellCheck();
                break;
            case 16:
                if (CMModelDefine.B.USE_HYPERLINK()) {
                    OnInsertHyperlinkActivity("insert");
                }
                break;
            case 25:
            case 116: {
                mEvInterface.IInsertTextBox(false);
                Handler handler = new Handler();

                // The keyboard and caret update wait 300 ms so the new text box exists in the
                // engine before the caret is placed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.onShowIme(true);
                        mView.updateCaretPos();
                    }
                }, 300);

                // Only the sheet editor has the text box edit bar, so the cast is tied to document
                // type 2.
                if (getDocType() == 2) {
                    SheetEditorActivity act = ((SheetEditorActivity) this);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.sheetTextboxEdit);
                    layout.setVisibility(View.VISIBLE);

                    act.makeTextboxEdit(true);
                }
            }
                break;

            case 117: {
                mEvInterface.IInsertTextBox(true);
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.onShowIme(true);
                        mView.updateCaretPos();
                    }
                }, 300);
            }
                break;

            case 69: {
            	// Leaving crop mode: the engine is told first, then the title bar is swapped back
            	// to the main action bar.
            	ActivityMsgProc(41, 69, 0, 0, 0, 0);
        		mView.mGestureProc.mIsCroppingMode = false;
        		mEvInterface.ISetCroppingMode(0, 1);
        		mActionTitleBar.hide();
        		if(mMainActionBar != null){
        			mMainActionBar.show();
        		}
            }
                break;

            case 73:
                // Lasso view mode is left before shape drawing starts, so the two modes never run
                // together.
                if (mEvInterface.IsLassoViewMode_Editor()) {
                    mEvInterface.ISetPenMode(0, true);
                }
                InsertShapeDrawing();
                onToastMessage(R.string.toastpopup_shapedrawing_info);
                break;

            case 80: {
                if (mShapeDrawingLayout != null) {
                    mShapeDrawingLayout.removeView(mShapeDrawingView);
                    mShapeDrawingLayout.setVisibility(View.GONE);
                }
                mView.setActionMode(0);
                mView.drawAllContents();
            }
            	
                break;

            case 81:
                super.OnActionBarEvent(nMenuEvent);
                break;

            case 83:
                mActionTitleBar.hide();
                if (getResources().getConfiguration().orientation == 1) {
                    if (mMainActionBar != null) {
                        mMainActionBar.show();
                    }
                } else if (mDocType == 2) {
                    if (mMainActionBar != null) {
                        mMainActionBar.show();
                    }
                } else if (mMainActionBar != null) {
                    mMainActionBar.show();
                }
                // Multi-selection is turned off in the engine and in the gesture handler so they
                // agree.
                mEvInterface.ISetMultiSelect(0);
                ((EvBaseGestureProc) mView.mGestureProc).mIsMultiSelectionMode = false;
                break;

            case 105:
                onStartTableDraw(true);
                break;
                 
            case 113:
                onStartTableErease(true);
                break;
            case 112:
                onEndTableDraw(true);
                break;
            case 121:
            	onStartLASSO(true);
                break;  

            case 145:
                // The message sent depends on the selected object control type: 31 sends 38, 10
                // sends 39, and others send nothing.
                if (getScreenView().mGestureProc.GetObjCtrlType() == 31) {
                    ActivityMsgProc(38, 0, 0, 0, 0, 0);
                } else if (getScreenView().mGestureProc.GetObjCtrlType() == 10) {
                    ActivityMsgProc(39, 0, 0, 0, 0, 0);
                }
                break;
            default: {
                super.OnActionBarEvent(nMenuEvent);
            }
                break;
        }
    }

	private void InsertShapeDrawing() {
		
		// A shape drawing view already on screen is kept as is; an existing hidden one is reset
		// with the current style before being added again.
		if(mShapeDrawingView != null && mShapeDrawingView.isShown())
			return;
		else {
			docView = (RelativeLayout) this.findViewById(R.id.docViewLayout);
			if(mShapeDrawingView == null) {
				mShapeDrawingLayout = (FrameLayout) this.findViewById(R.id.shape_drawing_layout);
				mShapeDrawingView = new ShapeDrawingView(this);
			}
			else
				mShapeDrawingView.initShapeDrawing(mStyle_num);
			
	    	mShapeDrawingLayout.addView(mShapeDrawingView);
			mShapeDrawingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void endShapeDrawing(boolean params) {
		// Remove a ShapeDrawingView on layout.
		if (mShapeDrawingView != null && mShapeDrawingView.isShown() && mShapeDrawingLayout != null) {
			mShapeDrawingLayout.removeView(mShapeDrawingView);
			mShapeDrawingLayout.setVisibility(View.GONE);
		}

    	// The action mode is always reset, even when no drawing view was shown; params only
    	// controls the redraw.
    	mView.setActionMode(0);
    	if(params){ mView.drawAllContents();}
	}

    public void OpenColorPicker(int nControllMode, int nColor) {
        OnColorPickerActivity(nControllMode, nColor);
    }

    public void OpenCommonTextInput(int nInputMode, int nStrId, String strGet) {
        Intent InputField = new Intent(this, CommonInputFieldActivity.class);

        InputField.putExtra("key_filed_type", nInputMode);
        InputField.putExtra("key_title_text", nStrId);
        InputField.putExtra("key_filed_get_value", strGet);
        InputField.putExtra("docType", mDocType);
        
        startActivityForResult(InputField, 22);
    }
}
