package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.word.WordEditorActivity;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener,
                                                                                   E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP,
                                                                                   E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK,
                                                                                   E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE,
                                                                                   E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO,
                                                                                   E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
                                                                                   E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
                                                                                   E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION {

	protected boolean mBShowIMEAfterScreenChanged;
	private AlertDialog mProgressDialog;

	private int mShapeNumber;
	private int mLineStyleNumber;

    RelativeLayout docView;
	public boolean mbTTScheck;

    /**
     * Maps hardware keyboard shortcuts to engine calls or action bar events. Modifiers are read
     * from the meta state, so combinations such as Ctrl+Shift are told apart per key.
     */
    protected void processShortCut(KeyEvent e) {
        boolean isCtrl = (e.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
        boolean bShift = (e.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
        boolean bIsAlt = (e.getMetaState() & KeyEvent.META_ALT_ON) != 0;

        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_1:
                if (isCtrl) {
                    //Ctrl+1
                    OnActionBarEvent(119);
                }
                break;
            case KeyEvent.KEYCODE_2:
                if (isCtrl && !IsViewerMode() && mDocType == 1) {
                    //Ctrl+2
                    OnActionBarEvent(9);
                }
                break;
            case KeyEvent.KEYCODE_3:
                if (isCtrl && !IsViewerMode() && mDocType == 1) {
                    //Ctrl+3
                    ((WordEditorActivity) this).onHeaderFooter();
                }
                break;
            case KeyEvent.KEYCODE_A:
                if (isCtrl) {
                    //Ctrl+A
                    mEvInterface.ISelectAll();
                }
                break;
            case KeyEvent.KEYCODE_C:
                if (isCtrl) {
                    //Ctrl+C
                    mEvInterface.IEditDocument(1, 0, null);
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (isCtrl && !IsViewerMode()) {
                    //Ctrl+D
                    switch (getScreenView().mGestureProc.GetObjCtrlType()) {
                        case 6:
                        case 7:
                        case 9:
                        case 15:
                            mEvInterface.IEditDocument(5, 0, null);
                            break;
                        default:
                            if (mDocType == 3) {
                                functionOfShortcuts(e);
                            }
                            break;
                    }
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (isCtrl) {
                    //Ctrl+F
                    mMainActionBar.actionFindProc();
                }
                break;
            case KeyEvent.KEYCODE_G:
                // Grouping is offered only when the gesture processor reports control type 31, and
                // ungrouping only for type 10.
                if (isCtrl && bShift && !bIsAlt && getScreenView().mGestureProc.GetObjCtrlType() == 31) {
                    //Ctrl+Shift+G : group frames
                    ActivityMsgProc(38, 0, 0, 0, 0, 0);
                }
                break;
            case KeyEvent.KEYCODE_H:
                if (isCtrl && !bIsAlt && !bShift) {
                    //Ctrl+H
                    if (!IsViewerMode()) {
                        mMainActionBar.actionFindProc();

                        // This Handler takes the looper of the thread running processShortCut, so
                        // it must be built before the worker thread starts.
                        final Handler tempHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                changeFindReplaceMode();

                                super.handleMessage(msg);
                            }
                        };

                        // Wait until the find bar is visible, then switch it to replace mode.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Polls every 50 ms from a background thread and exits only once
                                // the find bar reports VISIBLE; while the bar stays absent or
                                // hidden the loop keeps running and an interrupt is swallowed so
                                // polling continues.
                                while (true) {
                                    try {
                                        Thread.sleep(50);
                                        if (getFindBar() != null) {
                                            int visibility = getFindBar().getVisibility();
                                            if (visibility == View.VISIBLE) {
                                                // The replace-mode switch is posted to tempHandler,
                                                // which was created on the calling thread, so the
                                                // find bar is changed on that thread and not on this
                                                // worker.
                                                tempHandler.sendEmptyMessage(1);
                                                return;
                                            }
                                        }
                                    } catch (InterruptedException ex) {
                                    }
                                }
                            }
                        });

                        thread.start();
                    }
                    // Ctrl+H without Shift or Alt ends here even in viewer mode, so the
                    // Ctrl+Shift+H ungroup check below is reached only with Shift held.
                    break;
                }
                if (isCtrl && !bIsAlt && bShift && getScreenView().mGestureProc.GetObjCtrlType() == 10) {
                    //Ctrl+Shift+H : ungroup frames
                    ActivityMsgProc(39, 0, 0, 0, 0, 0);
                }
                break;
            case KeyEvent.KEYCODE_K:
                if (isCtrl && !bShift && !bIsAlt) {
                    //Ctrl+K
                    int docType = getDocType();
                    // Ctrl+K acts only for document types 1 and 3; other types leave the switch
                    // without any action.
                    if (docType != 1 && docType != 3) {
                        break;
                    }
                    EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
                    // When the caret sits on an existing hyperlink, Ctrl+K opens it instead of the
                    // hyperlink dialog; only links whose lowercased text starts with one of the
                    // listed schemes are opened, and any other existing link does nothing.
                    if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                        String hyperLink = hyperlinkInfo.szHyperLink;
                        if (hyperLink != null) {
                            // The lowercased string is both tested and passed on, so the opened
                            // link is the lowercased form of the stored one.
                            String lowerHyper = hyperLink.toLowerCase();
                            if (lowerHyper.startsWith("http") || lowerHyper.startsWith("mailto:")
                                    || lowerHyper.startsWith("sms:") || lowerHyper.startsWith("smsto:")
                                    || lowerHyper.startsWith("tel:") || lowerHyper.startsWith("telto:")) {
                                ExternalCallManager.runHyperlink(this, lowerHyper);
                            }
                        }
                        break;
                    }
                    OnActionBarEvent(16);
                }
                break;
            case KeyEvent.KEYCODE_M:
                if (isCtrl && !IsViewerMode() && mDocType == 3) {
                    //Ctrl+M
                    functionOfShortcuts(e);
                }
                break;
            case KeyEvent.KEYCODE_N:
                if (isCtrl) {
                    //Ctrl+N
                    mMainActionBar.setModeChange();
                }
                break;
            case KeyEvent.KEYCODE_P:
                if (isCtrl) {
                    //Ctrl+P
                    OnActionBarEvent(81);
                }
                break;
            case KeyEvent.KEYCODE_S:
                // Ctrl+S saves only when bit 0x10 of the engine's nStatusOP is set; with the bit
                // clear the key is ignored.
                if (isCtrl && (mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 0x10) {
                    //Ctrl+S
                    OnSave(null);
                }
                break;
            case KeyEvent.KEYCODE_V:
                if (isCtrl) {
                    //Ctrl+V
                    mEvInterface.IEditDocument(2, 0, null);
                }
                break;
            case KeyEvent.KEYCODE_W:
                if (isCtrl && !IsViewerMode()) {
                    //Ctrl+W : toggle
                    if (!mbTTScheck) {
                        OnActionBarEvent(7);
                        mbTTScheck = true;
                    } else {
                        OnActionBarEvent(65);
                        mbTTScheck = false;
                    }
                }
                break;
            case KeyEvent.KEYCODE_X:
                if (isCtrl) {
                    //Ctrl+X
                    mEvInterface.IEditDocument(0, 0, null);
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (isCtrl) {
                    //Ctrl+Y
                    mEvInterface.IRedoUndo(0);
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (isCtrl) {
                    //Ctrl+Z
                    mEvInterface.IRedoUndo(1);
                }
                break;
            case KeyEvent.KEYCODE_F1:
                onHelp();
                break;
            case KeyEvent.KEYCODE_F2:
            {
                // Simulate a tap on the selected object
                EvObjectProc.OBJECT_INFO mOBinfo = getScreenView().GetObjectInfo();
                // Object types 2, 7 and 15 receive a tap at the centre of their range; type 4
                // receives one offset by one pixel from the range start; every other type gets no
                // tap.
                if (mOBinfo.mObjectType != 2 && mOBinfo.mObjectType != 7 && mOBinfo.mObjectType != 15) {
                    if (mOBinfo.mObjectType == 4) {
                        mEvInterface.IHIDAction(3, mOBinfo.startRangePoint.x + 1, mOBinfo.startRangePoint.y + 1, 0, 100, 1);
                    }
                    break;
                }
                // Centre of the selection range, for example start (100, 40) and end (300, 120)
                // gives (200, 80); integer division rounds toward zero.
                int mRect_x = (mOBinfo.startRangePoint.x + mOBinfo.endRangePoint.x) / 2;
                int mRect_y = (mOBinfo.startRangePoint.y + mOBinfo.endRangePoint.y) / 2;
                mEvInterface.IHIDAction(3, mRect_x, mRect_y, 0, 100, 1);
                break;
            }
            case KeyEvent.KEYCODE_F5:
                if (mDocType == 3) {
                    functionOfShortcuts(e);
                }
                break;
            case KeyEvent.KEYCODE_F10:
                // Shift+F10 without Ctrl or Alt opens the object popup menu, and only in edit
                // mode.
                if (!isCtrl && bShift && !bIsAlt && !IsViewerMode()) {
                    getScreenView().mGestureProc.mPopupMenu.show();
                }
                break;
            case KeyEvent.KEYCODE_F12:
                OnSaveAs();
                break;
            default:
                break;
		}
	}

	/**
	 * Editor handling of engine messages. Cases that break return 1; case 5 may return 0 early;
	 * unknown types are passed to the viewer's handler and its result is returned.
	 */
	@Override
	public int ActivityMsgProc(int nMsgType, int nParam1, int nParam2, int nParam3, int nParam4, Object Param5) {

		switch(nMsgType)
		{
			case 3: {
				mView.requestFocus();
				break;
			}
			// Screen changed
			case 5:
			{
				// The dictionary panel is created once, on the first screen change where
				// dictionary search is enabled.
				if ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) &&
						m_DictionaryPanel == null ) {
					if ( m_DictionaryPanel == null )
						m_DictionaryPanel = new DictionaryPanelMain( this );

					if ( mMainActionBar != null ) {
						m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
					}
				}

				// The IME is shown once after a screen change, and only when the engine reports
				// caret mode 1, 2 or 3; the flag is cleared either way so later screen changes do
				// not reopen it.
				if (mBShowIMEAfterScreenChanged) {
					final int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
					if (nCaretMode == 1 ||
						nCaretMode == 3 ||
						nCaretMode == 2) {
						ShowIme();
					}
					mBShowIMEAfterScreenChanged = false;
					// Returning 0 here skips the common return 1 at the end.
					return 0;
				}

				break;
			}
			case 8:
			{
				NewDocumentMode();
				break;
			}
			// Main view touched: hide panels and popup menus
			case 9:
			{
                MainActionBar mab;
                mab = getMainActionBar();
                if(mab != null)
                    mab.hidePanel();
				if(getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing())
					getScreenView().mGestureProc.mPopupMenu.dismissAll();

				if (m_DictionaryPanel != null)
					m_DictionaryPanel.hidePanel();
				break;
			}
			case 10:
			{
				TemplateDocumetMode();
				break;
			}
			case 11:
			{
				break;
			}
			case 12:
			{
				onEndInsertFreeformShape();
				// Many cases run their editor action first and then also let the viewer's handler
				// process the same message.
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 13:
			{
				onToastMessage(R.string.toastpopup_doubletap_chart);
				break;
			}
			case 14:
			{
				OnDataChart();
				break;
			}
			case 16:
			{
				mEvInterface.ISetFormCopyPaste(0);

				Toast popup;
				popup = Toast.makeText(this, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT);
				popup.show();

				break;
			}
			case 17:
			{
				mEvInterface.ISetFormCopyPaste(1);

				Toast popup;
				popup = Toast.makeText(this, getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT);
				popup.show();

				break;
			}
			case 25:
			{
				mEvInterface.ICellMergeSeparate(0, 0, 0);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 26:
			{
				mEvInterface.ICellEqualWidthHeight(1);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 27:
			{
				mEvInterface.ICellEqualWidthHeight(2);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 28: //crop & resize
			{
				mEvInterface.ICaretMark(3, 4);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 29:
			{
				OnSplitCellsActivity();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 31: //crop & resize
			{
				mEvInterface.ICaretMark(3, 2);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 32: //crop & resize
			{
				mEvInterface.ICaretMark(3, 1);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 33:
			{
				OnInsertImage("replace");
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);
				break;
			}
			case 34:
			{
				OnResizeObjActivity();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 37:
			{
				OnRotateObjActivity();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			// Frame group
			case 38:
			{
				mEvInterface.ISetFrameGroup(1);
				break;
			}
			// Frame ungroup
			case 39:
			{
				mEvInterface.ISetFrameGroup(2);
				break;
			}
			case 40:
			{
				OnInsertCells();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 41: {
				OnMaskImage();
				super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, Param5);
				break;
			}
			case 43:
				OnMultiSelection();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			case 48:
			{
				// Param5 must be the KeyEvent for message 48; any other object causes a
				// ClassCastException.
				processShortCut((KeyEvent)Param5);
				break;
			}
			case 52:
			{
				CMLog.d("EditorPen","EVBaseEditorActivity eOnInfraPenDrawing");
				break;
			}
			// Pen drawing cancelled
			case 55:
			{
				// A cancelled drawing still records the shape number and runs the end-of-insert
				// step, with the ready flag cleared first so the step sees the cancel.
				mbInsertFreeformShapeReady = false;
				mShapeNumber = nParam1;
				onEndInsertFreeformShape();
				break;
			}
			// Pen drawing finished: remember shape and line style
			case 57:
			{
				// Only shape numbers 110, 111 and 112 are accepted; other values leave the stored
				// shape and line style unchanged.
				if (nParam1 != 110 && nParam1 != 111 && nParam1 != 112) {
					break;
				}
				mbInsertFreeformShapeReady = true;
				mShapeNumber = nParam1;
				mLineStyleNumber = nParam2;

				break;
			}
			 default:
				 return super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, Param5);
		 }
		return 1;
	}


	private void OnMultiSelection()
	{
	}

    /**
     * Enters image cropping: the toolbars are hidden first, then the gesture processor and the
     * engine are both put into cropping mode so touch handling and rendering agree.
     */
    private void OnMaskImage() {
        // 1. Close the action bar
        mMainActionBar.hideAllToolbar();

        // 2. Crop Mode on
        mView.mGestureProc.mIsCroppingMode = true;

        // 3. Put the engine into cropping mode
        mEvInterface.ISetCroppingMode(1, 0);

        docView = (RelativeLayout) findViewById(R.id.docViewLayout);
    }

    @Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		ProgressDialog pd;
		switch(id)
		{

			// One save progress dialog serves both save and save as; the title depends on the
			// SAVE_AS flag in args, and a null args bundle means plain save.
			case 11:
				pd = DlgFactory.getInstance().createSaveProgressDlg(this);
				if(args != null && args.getBoolean("SAVE_AS")) {
					pd.setTitle(getResources().getString(R.string.dm_save_as));
				} else {
					pd.setTitle(getResources().getString(R.string.dm_save));
				}
				dialog = pd;
				break;
            case 24:
            case 25:
            case 31:
                dialog = onCreateMsgPopup(id);
                break;
			case 44:
				dialog = DlgFactory.getInstance().createPageLayoutProgressDlg(this);
				break;
			// Web image download progress
			case 46:
			{
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.print_progress_popup, null);

				TextView msg = (TextView)popupView.findViewById(R.id.tv_printing);
				msg.setText(getResources().getString(R.string.fm_msg_progress_web_download));

				AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);
				// The dialog is kept in mProgressDialog so the key listener can dismiss that same
				// instance on Back.
				mProgressDialog = builder.setTitle(getResources().getString(R.string.dm_insert_image))
										 .setView(popupView)
										 .setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
												// Back closes the dialog; DPAD_CENTER and SEARCH are
												// consumed so they do nothing; other keys go on to
												// default handling.
												switch (keyCode) {
													case KeyEvent.KEYCODE_BACK:
														mProgressDialog.dismiss();
														return true;
													case KeyEvent.KEYCODE_DPAD_CENTER:
													case KeyEvent.KEYCODE_SEARCH:
														return true;
												}
												return false;
											}
										})
										.create();
				// Touches outside do not close the download progress dialog; only Back does.
				mProgressDialog.setCanceledOnTouchOutside(false);
				dialog = mProgressDialog;
			}
				break;
			// Export to PDF progress
			case 51:
			{
				String dlgText = new String();

				// The PDF export path is preferred for the displayed name, falling back to the
				// open file path when no export path is set.
				String fileName = mstrPdfExportFilePath != null ? mstrPdfExportFilePath : mstrOpenFilePath;
				fileName = FileUtils.getFileName(fileName);
				dlgText += fileName;
				dlgText += getResources().getString(R.string.dm_progress_pdf_exporting);

				pd = DlgFactory.getInstance().createExportToPdfDlg(this);
				pd.setTitle(getResources().getString(R.string.dm_export_to_pdf));
				pd.setMessage(dlgText);
				dialog = pd;
			}
				break;
			// Auto save progress
			case 56:
				pd = DlgFactory.getInstance().createAutoSaveProgressDlg(this);
				pd.setButton(getResources().getString(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							// Cancel removes the dialog so it is built again next time, then asks
							// the engine to stop the auto save.
							removeDialog(56);
							EvInterface.getInterface().ICancel();
						}
					}
				);
				dialog = pd;
				break;
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}
}
