package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/**
 * Shared action-bar controller for the viewer activity. It holds two sets of buttons (view-mode
 * and edit-mode), the drawing toolbars and the listeners wired to them. Mode switches,
 * header/footer editing and teardown all go through this object.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE,
		EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS,
		E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
		E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE
{
	private String					mTitle;
	private EvBaseViewerActivity	mActivity;

	public EditPanelMain mPanelEditMain;
	public UiPropertyEditFragment mPanelEditMainPad;
	private int						mOnEdit;

	// View Action Bar Item
	private LinearLayout			mActionBarView;
	private ImageButton				mViewSave;
	private TextView				mViewTitle;
	private LinearLayout			mViewUndoRedoLayout;
	private ImageButton				mViewUndo;
	private ImageButton				mViewRedo;
	private ImageButton				mViewDraw;
	private ImageButton				mViewFind;
	private ImageButton				mViewZoom;
	private ImageButton				mViewInsert;
	private ImageButton				mViewProperty;
	private ImageButton				mViewMenu;

	// Edit Action Bar Item
	private ImageButton				mEditSave;
	private TextView				mEditTitle;
	private LinearLayout			mEditUndoRedoLayout;
	private ImageButton				mEditUndo;
	private ImageButton				mEditRedo;
	private ImageButton				mEditDraw;
	private ImageButton				mEditFind;
	private ImageButton				mEditZoom;
	private ImageButton				mEditInsert;
	private ImageButton				mEditProperty;
	private ImageButton				mEditMenu;

	// Word/Sheet/Slide Custom Drawing ToolBar Item
	private RadioButton				mToolbarDrawShape;
	private RadioButton				mToolbarDrawTable;
	private RadioButton				mToolbarDeleteTable;
	private RadioButton				mToolbarAlignment;
	private RadioButton				mToolbarDrawLasso;
	private RadioButton				mToolbarPanning;

	// Pen Drawing Toolbar Item
	private ImageButton				mPenDrawToolbarPen;
	private ImageButton				mPenDrawToolbarLasso;
	private ImageButton				mPenDrawToolbarErase;
	private ImageButton				mPenDrawToolbarEraseAll;
	private ImageButton 			mPenDrawToolbarPanning;

	// Slide Free Drawing ToolBar Item
	private ImageButton				mToolbarFreeDrawStickyNote;
	private ImageButton				mToolbarFreeDrawTextAnnot;
	private ImageButton				mToolbarFreeDrawShapeAnnot;
	private ImageButton				mToolbarFreeDrawFreeLineAnnot;
	private ImageButton				mToolbarFreeDrawLasso;
	private ImageButton				mToolbarFreeDrawPanning;

	private int						mDocExtType;
	private String					mDocOpenPath;
	private boolean					mPassWordActivity;

	public boolean					mbPolarisPrint;

	private GestureDetector			mDetector;
	private boolean					mPenCustomColor;
	private int						mOldUndoDataForHeaderFooter;
	private int						mOldRedoDataForHeaderFooter;
	private boolean					mbShowHeaderFooterEditTitle;
	View.OnKeyListener				mKeyListener;
	private boolean					mRightFling;
	GestureDetector.SimpleOnGestureListener mGestureListener;
	private EvInterface				mEvInterface;
	View.OnLongClickListener		mActionBarLongClickListener;
	View.OnClickListener			mActionBarListener;
	View.OnTouchListener			mTouchListener;
	CompoundButton.OnCheckedChangeListener mToolbarOcl;
	View.OnClickListener			mToolbarListener;

	/**
	 * Only acts for doc type 2. The cast relies on the activity being a SheetEditorActivity
	 * whenever getDocType() returns 2. The IME is turned off even when the keypad was not showing.
	 */
	public void setSheetKeypadHide()
	{
		if(getDocType() == 2)
		{
			SheetEditorActivity sSheetEditorActivity = (SheetEditorActivity)mActivity;
			if(sSheetEditorActivity.getSheetKeypad().isShowing())
				sSheetEditorActivity.getSheetKeypad().requestHide(sSheetEditorActivity.getFunctionEdit());
			sSheetEditorActivity.onChangeImm(false);
		}
	}

	/**
	 * Toggles between viewer and editor action bars. It returns false, and changes nothing, when
	 * mDocExtType is 38 or the doc type is 5. Otherwise it returns true.
	 */
	public boolean setModeChange()
	{
		boolean sResult = true;
		if( mDocExtType != 38 && getDocType() != 5)
		{

			// For doc type 2 the sheet keypad and IME are hidden before the action bar is swapped.
			if(getDocType() == 2) {
				setSheetKeypadHide();
			}

			// mRightFling records the direction of the switch: false when leaving viewer mode for
			// editing, true when going back to viewer mode.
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
		// Header editing is tested before footer editing, so if both bits are set, header editing
		// wins and mOnEdit becomes 0x4000000.
		if ( ( nStatusOP & 0x4000000L ) == 0x4000000L )
		{
			// The undo/redo tops are recorded only on the first entry from normal editing (mOnEdit
			// == 0). Moving from header to footer keeps the snapshot taken when header/footer
			// editing began, so it stays comparable to the body state.
			if( mOnEdit == 0 )
			{
				showTitle(true);
				mOldUndoDataForHeaderFooter = mEvInterface.IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = mEvInterface.IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
			// mOnEdit holds the single status bit that is active, 0x4000000 for header or
			// 0x8000000 for footer, and 0 for the body. The same value is passed to the view
			// below.
			mOnEdit = 0x4000000;
			mEditSave.setVisibility(View.GONE);
			mEditTitle.setText(R.string.dm_page_header_edit);
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			// setPadding takes (left, top, right, bottom), but these calls pass the right padding
			// into the top slot and the top padding into the right slot. Only the left value of
			// 13dp is set on purpose.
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
			// Any status without either bit returns to body editing. This restores the save
			// button, the document title, the 12dp text and the normal icons, whatever the
			// previous state was.
			mOnEdit = 0;
			mEditSave.setVisibility(View.VISIBLE);

			mEditTitle.setText(mTitle);
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			// Left padding is reset to 0 to undo the 13dp indent used for the header/footer title.
			mEditTitle.setPadding(0 ,mEditTitle.getPaddingRight(),mEditTitle.getPaddingTop(),mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_write));
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_menu));
		}

		// The view may not exist yet, so the mode is only forwarded when it is present. The
		// action-bar state above is updated either way.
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
	 * Detaches every click, long-click, checked-change, key and touch listener from the action-bar
	 * and toolbar views. It then nulls the listener fields so the views and this object stop
	 * referencing each other. It assumes all view fields are already bound, because a null field
	 * throws here.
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

		// The field is cleared here and again at the end. The repeat does no harm.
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
		// The gesture detector is dropped together with the touch listener that fed it events.
		mDetector = null;
		
		// Gesture Listner
		mGestureListener = null;
		
		mActionBarListener = null;
		mActionBarLongClickListener = null;
	}

	/**
	 * Only one of the two panels is used, chosen by device form factor. A panel that was never
	 * created is skipped.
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

	public void updateFilePath(String fullPath)
	{
		mDocOpenPath = fullPath;
	}

	/**
	 * Popup for choosing horizontal and vertical alignment in the sheet editor. The activity
	 * passed in must be a SheetEditorActivity, or the constructor's cast fails.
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


		public SheetAlignmentPopupWindow(Activity aActivity, View aAnchor ){

			mSheetActivity = (SheetEditorActivity)aActivity;
			mAnchor = aAnchor;
			// Window properties are set before the content view is inflated and attached.
			this.onCreate();
			this.onCreateView();

		}

		private void onCreate(){
			setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(mSheetActivity.getResources().getDrawable(R.drawable.popover_bg));
			setFocusable(true);
			setTouchable(true);
			// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
			setOutsideTouchable(true);
		}

		private void onCreateView(){
			LayoutInflater aLayoutInflater = (LayoutInflater)mSheetActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated with a null parent because the PopupWindow supplies its own
			// container through setContentView.
			popupView = aLayoutInflater.inflate(R.layout.actionbar_alignment_popup, null);

			horiLeft    = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_left);
			horiCenter  = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_center);
			horiRight   = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_right);
			vertiTop    = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_top);
			vertiCenter = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_center);
			vertiBottom = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_bottom);

			// mClickListener and mLongClick are field initializers. They are assigned before the
			// constructor body runs, so they are non-null here.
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
		 * Clears any selection left from a previous showing, so no alignment appears chosen when
		 * the popup opens.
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
			showAsDropDown(mAnchor, 0, 0);
			// update() applies the window settings to the popup that is now showing.
			update();
		}

		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup is dismissed before the engine call, so it closes even if the
				// alignment call fails.
				if( isShowing() )
					dismiss();

				int nID = v.getId();
				if (nID == R.id.toolbar_alignment_hori_left)
				{
					// The engine codes are not in button order: horizontal left=0, center=2,
					// right=1, and vertical top=4, center=5, bottom=6. Keep them paired with the
					// button IDs, not with the order they appear in.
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
				// Returns true only for the six alignment buttons, which consumes the long press
				// after showing a tooltip. Any other view falls through with false.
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
