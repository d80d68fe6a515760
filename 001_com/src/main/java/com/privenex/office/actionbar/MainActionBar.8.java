package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Action bar for the viewer and editor activities: switches between the edit toolbar, the pen-draw
 * toolbar and the PDF annotation toolbar, and resizes the engine screen when a toolbar takes or
 * returns vertical space.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE
{
	private EvBaseViewerActivity mActivity;
	
	private ViewSwitcher 	mSwitcher;

	// ViewMode Draw Button
	private ImageButton mViewInsert; // annotation draw toolbar button
	private ImageButton	mViewDraw; // pen draw toolbar button
	private ImageButton	mEditDraw; // edit toolbar button
	
	// Edit Mode Tool bar..
	private RadioGroup 	mToolbar; 
	private RadioButton mToolbarDrawShape;
	private RadioButton mToolbarDrawTable;
	private RadioButton mToolbarDeleteTable;
	private RadioButton mToolbarAlignment;
	private RadioButton mToolbarDrawLasso;
	private RadioButton mToolbarPanning;

	private LinearLayout mPenDrawToolbar;
	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;

	// PDF annotation draw buttons
	private LinearLayout mToolbarFreeDraw;
	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton mToolbarFreeDrawTextAnnot;
	private ImageButton mToolbarFreeDrawShapeAnnot;
	private ImageButton mToolbarFreeDrawFreeLineAnnot;
	private ImageButton mToolbarFreeDrawLasso;
	private ImageButton mToolbarFreeDrawPanning;

	private int			mDocType;
	
	private ActionBarPopupMenu mMenuPopup;

	private SheetAlignmentPopupWindow mPopup; // for Align tool popup in edit mode
	
	private boolean		mbShrinkView;
	private EvInterface mEvInterface;
	
	/**
	 * Clears every annotation button first so that at most one stays selected, then forwards
	 * PenMode to the engine. Modes not listed in the switch leave all buttons cleared but are
	 * still passed on.
	 */
	public void checkFreeDrawMode(int PenMode) {
		mToolbarFreeDrawStickyNote.setSelected(false);
		mToolbarFreeDrawTextAnnot.setSelected(false);
		mToolbarFreeDrawShapeAnnot.setSelected(false);
		mToolbarFreeDrawFreeLineAnnot.setSelected(false);
		mToolbarFreeDrawLasso.setSelected(false);
		mToolbarFreeDrawPanning.setSelected(false);
		
		switch (PenMode) {
			case 1:
				// Because of the OR, this is false only when both the text and the shape buttons
				// are pressed at the same moment.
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
		// The engine is told the mode even when no button was selected for it.
		mEvInterface.ISetPenMode(PenMode, true);
	}
	
	public LinearLayout getToolbarFreeDraw() {
		return mToolbarFreeDraw;
	}
	
	// show Pen Draw toolbar
	public void drawMode_showToolbar()
	{
		// The popup menu is dismissed here and again inside the delayed run, since it can be
		// reopened during the 200 ms wait.
		if(null!=mMenuPopup && true==mMenuPopup.isShowing())
		{
			mMenuPopup.dismiss();
		}
		mPenDrawToolbarPen.setSelected(false);
		
		// The toolbar is shown only after 200 ms. If the engine interface is gone by then, nothing
		// is shown.
		new Handler().postDelayed(new Runnable() { 
			@Override
			public void run() {
				if(mEvInterface!=null)
				{
					mViewDraw.setSelected(true);

	                // change ToolbarHeight
	                boolean bLandScape = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	                changeToolbarHeight(bLandScape);
	                mPenDrawToolbar.setVisibility( View.VISIBLE );
					
					mViewDraw.requestFocusFromTouch();
					mViewDraw.requestFocus();
					
					// This runs after the height change and the focus request, so the pen button
					// is the one activated when the toolbar opens.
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
		
		if( mActivity.getPenDrawOption()!=null && mActivity.getPenDrawOption().getVisibility()==View.VISIBLE )
		{
			setPenCustomColor(false);
			drawMode_hideOption();
		}
		else
		{
			mViewDraw.setSelected(false);

			// Only a visible toolbar gives its height back to the document view. Calling this
			// twice does not grow the screen twice.
			if( mPenDrawToolbar.getVisibility() == View.VISIBLE )
			{
				if( mDocType == 2 )
				{
					int bLandScape = 0;
					if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
					// The engine bitmap grows by the toolbar height, for example a 1000 px bitmap
					// with a 43 px toolbar becomes 1043 px.
					nHeight = nHeight + mPenDrawToolbar.getHeight();
					// Only doc type 2 tracks the shrink flag, matching the place in showToolbar
					// where the view is shrunk.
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

				mPenDrawToolbarPen.setSelected(false);
				mPenDrawToolbarLasso.setSelected(false);
				mPenDrawToolbarErase.setSelected(false);
				mPenDrawToolbarEraseAll.setSelected(false);
				
				// Hiding is delayed by 200 ms so the view is not hidden while the screen change is
				// still taking effect. The engine calls below run right away.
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
	    boolean bHide = false; 
    	
		if(mActivity.getPenDrawOption()!=null)
		{
			// This repeats the null check of the enclosing if; only a visible panel counts as
			// hidden.
			if(mActivity.getPenDrawOption()!=null && mActivity.getPenDrawOption().getVisibility()==View.VISIBLE )
			{
				// Switching free-draw mode to 1 is what closes the option panel.
				mActivity.onChangeFreeDrawMode(1);
				bHide = true;
			}
		}		

		return bHide;
    }
	
	public void showAnnotDrawToolbar()
	{
		mViewInsert.setSelected(true);
		boolean bLandScape;
		bLandScape = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		changeToolbarHeight(bLandScape);
		mToolbarFreeDraw.setVisibility( View.VISIBLE );
		// The annotation toolbar always opens in panning mode.
		runFreeDrawToolbar(mToolbarFreeDrawPanning);
	}

	public void changeLayoutAnnotDrawToolbar()
	{
		LinearLayout.LayoutParams lp;
		
		ViewGroup.LayoutParams params = mToolbarFreeDrawStickyNote.getLayoutParams();
		
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			lp = (LinearLayout.LayoutParams)mToolbarFreeDraw.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 39f);
			mToolbarFreeDraw.setLayoutParams(lp);
			// setBottom only moves the current layout bounds; the next layout pass uses the height
			// in lp.
			mToolbarFreeDraw.setBottom((int)Utils.dipToPx(mActivity, 39f));
			mToolbarFreeDraw.setPadding(0, 0, 0, 0);

			// All six buttons share one params object, so they all get the same width.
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
		// Both branches give 43 dp, so the toolbar height does not depend on orientation; only the
		// button width below does.
		if(bLandScape)
			lp_height = (int)Utils.dipToPx(mActivity, 43f);
		else
			lp_height = (int)Utils.dipToPx(mActivity, 43f);
			
		// These params objects are changed in place and not set again with setLayoutParams, so the
		// change shows only after the next layout request.
		ViewGroup.LayoutParams lp = mToolbarFreeDraw.getLayoutParams();
		lp.height = lp_height;
		ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
		params.height = lp_height;
		params = mPenDrawToolbar.getLayoutParams();
		params.height = lp_height;

		int buttonWidth = 0;
    	// Landscape buttons are 65 dp wide and portrait buttons 53.33 dp.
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
		mViewInsert.setSelected(false);
		mToolbarFreeDrawStickyNote.setSelected(false);
		mToolbarFreeDrawTextAnnot.setSelected(false);
		mToolbarFreeDrawShapeAnnot.setSelected(false);
		mToolbarFreeDrawFreeLineAnnot.setSelected(false);
		mToolbarFreeDrawLasso.setSelected(false);
		mToolbarFreeDrawPanning.setSelected(false);
		mToolbarFreeDraw.setVisibility( View.GONE );
		
		// mActivity is cast to PDFViewerActivity here; this method is called for doc type 5 only.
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

		// The work is delayed 200 ms, and mToolbar.getHeight() below is read after the toolbar has
		// been made visible.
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
					// Doc type 2 shrinks the view by the toolbar height, except in draw mode 1.
					// The mbShrinkView flag records the shrink so that hideToolbarDelay can undo
					// it.
					if( getDrawMode() != 1 )
					{
						int bLandScape = 0;
						if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							bLandScape = 1;
						int nWidth = ((EvBaseView)mActivity.getmView()).getBitmapWidth();
						int nHeight = ((EvBaseView)mActivity.getmView()).getBitmapHeight();
						// For example, a 1000 px bitmap with a 43 px toolbar becomes 957 px.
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

				// A null argument leaves any edit tool unselected when the toolbar opens.
				runEditToolbar( null );
			}
		}, 200);
	}

    /**
     * The pen toolbar is hidden before the edit toolbar. Both hides always run, so the two results
     * are computed before they are ORed.
     */
    public boolean hideAllToolbar() 
    {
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

	/**
	 * This hides the edit toolbar at once and ends the active draw mode, without giving its height
	 * back to the view.
	 */
	public boolean hideToolbar() 
	{
	    boolean bHide = false; 
		mEditDraw.setSelected(false);

		if (mToolbar.getVisibility() == View.VISIBLE) 
		{
			int nDrawMode = getDrawMode();
			// Mode 1 ends shape drawing. Any other mode ends table drawing and lasso, and mode 6
			// also ends panning.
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
	
    /**
     * This is the same as hideAllToolbar in reverse order, and it does not close the pen option
     * panel first.
     */
    public boolean hideAllToolbarDelay() 
    {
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
		mEditDraw.setSelected(false);

        if (mToolbar.getVisibility() == View.VISIBLE)
        {
			int nDrawMode = getDrawMode();
			// Height is given back unless shape mode 1 left the view unshrunk. mbShrinkView covers
			// a shrink made before shape mode was entered.
			if( nDrawMode!=1 || mbShrinkView )
			{
				if(mDocType == 2)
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
			// Shape mode hides the toolbar at once; other modes hide it after 200 ms.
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
		// The popup is created once with the first anchor given; later calls reuse it and ignore
		// new arguments.
		if( mPopup == null )
		{
			mPopup = new SheetAlignmentPopupWindow( aActivity, aAnchor );
			mPopup.setOnDismissListener( new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					// The alignment button is deselected however the popup is closed.
					mToolbarAlignment.setSelected(false);
				}
			});
		}
		
		// Calling this again toggles the popup.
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

	/**
	 * In landscape, the panel sits right of the pen button at the toolbar top. In portrait, it
	 * sits at the pen button's left edge below the switcher.
	 */
	public Point getPenDrawPanelPosition()
	{
		Point pt = new Point();
		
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

}
