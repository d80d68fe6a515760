package com.privenex.office.actionbar;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

/**
 * The Class MainActionBar.
 *
 */
public class MainActionBar implements	LocaleChangeListener,
										E.EV_VIEWMODE_TYPE,
										E.EV_DOCTYPE,
										EvBaseE.EV_ACTIONBAR_EVENT,
										EvBaseE.EV_ACTIONBAR_TOOLBAR,
										E.EV_REDO_UNDO,
										E.EV_STATUS,
										E.EV_GUI_EVENT,
										E.EV_EDIT_OBJECT_TYPE,
										E.EV_EDIT_OBJECT_BASE_TYPE,
										E.EV_DOCEXTENSION_TYPE,
										E.EV_HEADERFOOTER_FRAME,
										E.EV_EDIT_CURSOR_MODE,
										E.EV_ZOOM_TYPE,
										E.EV_KEY_TYPE,
										E.EV_PEN_MODE{
	
	
	/** The m activity. */
	
	private EvBaseViewerActivity mActivity;

	/** The m panel edit main. */
	public EditPanelMain mPanelEditMain;
	
	/** The m panel edit main pad. */
	public UiPropertyEditFragment mPanelEditMainPad;
	
	/** The m on edit. */
	private int mOnEdit;
	
	/** The m view save. */
	private ImageButton mViewSave;	

	/** The m view title. */
	private TextView mViewTitle;
	
	/** The m view undo redo layout. */
	private LinearLayout mViewUndoRedoLayout;
	
	/** The m view find. */
	private ImageButton mViewFind;		
	
	/** The m view property. */
	private ImageButton mViewProperty;	
	
	/** The m view menu. */
	private ImageButton mViewMenu;
	
	/** The m edit title. */
	private TextView mEditTitle;
	
	/** The m edit undo redo layout. */
	private LinearLayout mEditUndoRedoLayout;
	
	/** The m edit property. */
	private ImageButton mEditProperty;
	
	/** The m edit menu. */
	private ImageButton mEditMenu;

	/** The m doc type. */
	private int mDocType;

	/** The m doc open path. */
	private String mDocOpenPath;

	/** The m no margin view. */
	private boolean m_bNoMarginView;
	
	/** The m total load complete. */
	private boolean mTotalLoadComplete;
	
	/** The m filename show. */
	private boolean mFileNameShow;
	
	/** The m password activity. */
	private boolean mPassWordActivity;	
	
	/** The m undo redo status. */
	public boolean mbUndoRedoStatus = false; 
	
	/** The m show panel handler. */
	private Handler mShowPanelHandler;
	
	/** The m show panel runnable. */
	private Runnable mShowPanelRunnable;

	/** The m actionbar find handler. */
	private Handler mActionbarFindHandler;

	/** The m actionbar find runnable. */
    private Runnable mActionbarFindRunnable;
    
    private Handler delayButtonHandler;
	private Runnable delayButtonRunnable;
	
    /**
     * Delay button.
     *
     * @param v the v
     */
    public void delayButton(final View v){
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
		mFileNameShow = bShowFileName;
	}
	
	/**
	 * Show title.
	 *
	 * @param title the title
	 */
	public void showTitle(boolean title){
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
	

	/** The m ev interface. */
	private EvInterface mEvInterface;
	
	/** The m type panel temp. */
	private int mTypePanelTemp;
	
	/** The m head type panel temp. */
	private int mHeadTypePanelTemp;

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
			mViewProperty.setSelected(true);
			mEditProperty.setSelected(true);
	
	}
	
	public void PropertyBtnUnSelected(){
		mViewProperty.setSelected(false);
		mEditProperty.setSelected(false);
	}
	

	
	public int getPanelType()
	{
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
		int panel_type = -1;
		
		if(mActivity.getFragmentManager().findFragmentByTag("office_properties") != null)
			return;
		
		mActivity.getmView().clearFocus();

		if(getDocType() == 2)
			setSheetKeypadHide();
		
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
				EvObjectProc op = mActivity.getScreenView().mGestureProc.getObjectProc();
				
				if(op.isMultiShape())
					panel_type = 13;
				else if(op.isMultiLine())
					panel_type = 14;
				else
					panel_type = 12;
				
				break;	
			}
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
				
				if(mShowPanelHandler == null)
					mShowPanelHandler = new Handler();
				if(mShowPanelRunnable == null){
					mShowPanelRunnable = new Runnable() {
						@Override
						public void run() {
							if(MyApplication.getIsPad()){
								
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
		switch(mDocType){
		case 1:		// word
		case 3:		// presentation
			switch(event){
			case 1:
				if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 0x10)
					return false;
				
				// 출력용 Template 막기.
				int index = mDocOpenPath.lastIndexOf('.');
				String strExt = mDocOpenPath.substring(index).toLowerCase();
				
				if(strExt.compareTo(".pot")==0 || strExt.compareTo(".potx")==0)
					return false;
				break;
			case 2:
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
				if(mEvInterface.IsWebMode() == 1){
					m_bNoMarginView = false;
					return false;
				}else{
					break;
				}
			case 7:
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
				if((mEvInterface.IGetEditStauts_Editor() & ~0x7fffffffL) == 0L)
					return false;
				break;
			case 40:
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
				int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
				return nCaret == 1 || nCaret == 2;
            case 128:
                if(!mActivity.isBroadcastPossible()) return false;
                break;
			}	
			break;
			
		case 2:		// sheet
		case 38:
			switch(event){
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
				return getDocExtType() != 38;
			case 89:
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
	
}
