package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Action bar controller that keeps parallel view-mode and edit-mode button sets, routes toolbar
 * clicks to the activity as numeric action-bar events, and owns the single shared popup menu.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR,
                    E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE
                    ,E.EV_DOCEXTENSION_TYPE
                    ,E.EV_HEADERFOOTER_FRAME
                    ,E.EV_EDIT_CURSOR_MODE
                    ,E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE {
	
	public UiPropertyEditFragment mPanelEditMainPad;

	public EditPanelMain mPanelEditMain;
	private Toast mToast;
	
	private EvBaseViewerActivity mActivity;
	
	private LinearLayout mActionBarView;
	private ViewSwitcher mSwitcher;
	private LinearLayout mEditActionBar;

	private RadioGroup mToolbar;
	private ImageButton mViewSave;
	private ImageButton mViewDraw;
	private ImageButton mViewInsert;
	private ImageButton mViewProperty;	
	private ImageButton mViewMenu;
	
	private ImageButton mEditSave;
	private ImageButton mEditDraw;
	private ImageButton mEditInsert;
	private ImageButton mEditProperty;
	private ImageButton mEditMenu;
	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;
	
	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton mToolbarFreeDrawTextAnnot;
	private ImageButton mToolbarFreeDrawShapeAnnot;
	private ImageButton mToolbarFreeDrawFreeLineAnnot;
	private ImageButton mToolbarFreeDrawLasso;
	private ImageButton mToolbarFreeDrawPanning;

	private int mDocType;
	
	private boolean mTotalLoadComplete;
	private boolean mStopUndoRedoCheck;
	private boolean mPassWordActivity;
	
	private View.OnClickListener mPopoverListener;
	
	private ActionBarPopupMenu mMenuPopup;

	private Handler delayButtonHandler;
	private Runnable delayButtonRunnable;
	
	private  EvInterface mEvInterface;
	
    /**
     * Toggles the shared popup menu for the tapped action-bar button and returns true only when a
     * popup was scheduled to show; a second tap while it is showing dismisses it and returns
     * false.
     */
    public boolean actionBarPopupWindow(int parentCase, View caller)
    {
    	boolean bPopup = false;
    	
    	// A hidden action bar never opens a popup, so callers get false and can handle the request
    	// themselves.
    	if(mActionBarView.getVisibility() == View.GONE ) {
    		return false;
        }
    	
		if(mToast != null)
			mToast.cancel();
		hideAllToolbarDelay();
    	
		// For doc type 2 the sheet keypad is hidden first so it does not overlap the popup.
		if ( getDocType() == 2)
		{
			setSheetKeypadHide();
			
		}
		
        // When the popup is already up, this tap only closes it; the caller argument is ignored in
        // that case.
        if ( mMenuPopup != null && mMenuPopup.isShowing() )
        {
        	dismissMenuPopup();
        }
        else
        {
        	// A null caller opens nothing and leaves bPopup false.
        	if(caller != null)
        	{
        		int id = caller.getId();
        		if( id == R.id.actionbar_save )
        		{
        	    	// One ActionBarPopupMenu instance is reused; after the first creation only its
        	    	// menu type and anchor change (0 save, 1 insert, 6 draw, 2 for any other
        	    	// button).
        	    	if(mMenuPopup == null)
        	    	{	    		
	            		mMenuPopup = new ActionBarPopupMenu(mActivity, 0, caller, mPopoverListener);
        	    	}
        	    	else
        	    		mMenuPopup.setMenuType(0, caller);
            	}
            	else if( id == R.id.actionbar_insert )
            	{
            	    // The draw button's selected state is cleared when the insert menu opens, so
            	    // only one of them appears active.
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
               	
        	    	// Called without a null check, so this branch requires mEditDraw to exist,
        	    	// unlike the insert branch above.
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
               	
        	    	// Highlights the menu button of whichever bar set matches the current mode.
        	    	if(isEditMode() == true )
        	    	{
        	    		mEditMenu.setSelected(true);
        	    	}
        	    	else
        	    	{
        	    		mViewMenu.setSelected(true);
        	    	}
        	    	
        	    	// For doc type 5, opening the menu while the insert button is selected closes
        	    	// the annotation draw toolbar first.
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
		    		// Showing is posted to the action bar's message queue so it runs after the
		    		// current layout and click handling finish; the null check is repeated inside
		    		// because the popup may be cleared before the runnable runs.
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
    

	/**
	 * Closes the edit panel that belongs to the device form factor; returns true only if a visible
	 * panel was actually hidden.
	 */
	public boolean hidePanel()
	{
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

	    // Child 0 of the switcher is the view-mode bar and any other child the edit-mode bar; the
	    // getters below all pick their button on this rule.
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
		// Requires the activity to be a SheetEditorActivity; any other activity makes this cast
		// throw.
		return ((SheetEditorActivity)mActivity).IsProtectSheet();
	}
	
	/**
	 * Disables draw, insert and property in both bar sets, disables the sheet menu, and stops
	 * undo/redo updates so the title is shown instead.
	 */
	public void sheetProtect()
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
			
		((SheetEditorActivity)mActivity).menuDisable();

		setUndoRedoCheck(true);
	}
	
	public void sheetUnProtect()
	{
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
		
		// Edit menu is re-enabled here although sheetProtect does not disable it, so unprotect
		// also recovers a menu disabled elsewhere.
		mEditMenu.setFocusable(true);
		mEditMenu.setEnabled(true);
		((SheetEditorActivity)mActivity).menuEnable();
		
		setUndoRedoCheck(false);
	}
    
    /**
     * In view mode the property button is only marked selected, while in edit mode it is enabled
     * or disabled.
     */
    public void PropertyBtnEnabled(boolean bflag)
    {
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
	
	/**
	 * Once loading ends, doc type 5 enables insert only when the PDF has text and the engine
	 * reports it as saveable.
	 */
	public void setOnTotalLoadComplete()
	{
		mTotalLoadComplete = true;
		
		if(mDocType == 5 )
		{
			if( ((PDFViewerActivity)mActivity).hasText() && mEvInterface.IIsPDFSaveAble() )
			 mViewInsert.setEnabled(true);
			else 
				mViewInsert.setEnabled(false);		
		}
	}
	
	/**
	 * true freezes undo/redo updates and shows the title; false resumes them and refreshes the bar
	 * at once.
	 */
	private void setUndoRedoCheck(boolean check)
	{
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
	
	/**
	 * Password-protected documents lock editing buttons: sheets reuse sheetProtect, doc type 5
	 * keeps its buttons, all other types disable draw, insert and property directly.
	 */
	public void setPassWordStyle()
	{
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
 			mToast = new Toast(mActivity);
 			 View layout = mActivity.getLayoutInflater().inflate(R.layout.toast_edit_mode, null, false);
 			 mToast.setView(layout);
 			 mToast.setDuration(Toast.LENGTH_SHORT);
		}

	}
	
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

	
	public int setPenTitleBarOfDirection()
	{

		return mActionBarView.getHeight();
	}
		
	public boolean getTotalLoadState()
	{
		return mTotalLoadComplete;
	}
	
	/**
	 * Cancels any toast and closes the gesture popup menu; returns true only if that popup was
	 * showing.
	 */
	public boolean dismissInlinePopupMenu()
	{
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

	
	/**
	 * Handles pen draw toolbar clicks: each tool selects itself and clears the others, so at most
	 * one tool is marked selected.
	 */
	private void drawmode_runToolbar( View v )
	{
		CMLog.v( "MainActionBar", "drawmode_runToolbar : " + v.getId() );
		
		// A pending delayed button restore is cancelled on any tool tap except erase-all, which
		// schedules its own restore below.
		if ( delayButtonHandler != null
				&& delayButtonRunnable != null
				&& delayButtonHandler.hasMessages( 0 )
				&& (v.getId() != R.id.draw_toolbar_eraseallmode) )
			delayButtonHandler.removeCallbacks( delayButtonRunnable );
		
		
		int id = v.getId();
		if( id == R.id.draw_toolbar_penmode)
		{
			// Tapping an unselected pen sends 263, tapping an already selected pen sends 264.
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
			// Erase-all is a one-shot action, not a mode; the previously active tool is captured
			// so delayButton can restore it after every selection is cleared. If no tool was
			// selected, v stays the erase-all button.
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
			// Panning turns pen mode off in the engine before entering panning mode; the panning
			// button's own selection is left set.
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
	
	/**
	 * Runs an edit-toolbar action; a null view means "re-run the checked radio button", which also
	 * marks it selected and closes the popup menu.
	 */
	private void runEditToolbar(View v)
	{
		if(mToast != null)
			mToast.cancel();
		
		if ( getDocType() == 2)
		{
			setSheetKeypadHide();
			
			// Text being typed into a sheet textbox is committed before the textbox is hidden, so
			// switching tools does not lose it.
			if(((SheetEditorActivity)mActivity).IsEditInTextboxMode())
			{
				((SheetEditorActivity)mActivity).SheetInputTextboxText();
				((SheetEditorActivity)mActivity).SheetTextboxHide();
			}
		}
		mActivity.hideDictionaryPanel();
		
		int id;
		if(v == null)
		{
			id = mToolbar.getCheckedRadioButtonId();
			// findViewById returns null when no radio button is checked (id -1), so this line
			// needs a checked button.
			mToolbar.findViewById(id).setSelected(true);
			if ( mMenuPopup != null && mMenuPopup.isShowing() )
				mMenuPopup.dismiss();
		}
		else
			id = v.getId();

		// Each tool first ends the other drawing modes it conflicts with (shape, lasso, table),
		// then starts its own.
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
	
	
	/**
	 * Free-draw annotation toolbar: each button sends its own event (274 to 279) and is the only
	 * one left selected.
	 */
	private void runFreeDrawToolbar( View v )
	{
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
}
