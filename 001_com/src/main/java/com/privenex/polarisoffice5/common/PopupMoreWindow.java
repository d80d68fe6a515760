/*
 * Builds and runs a context popup of commands for the object currently selected in a document
 * view. preProcess clears the old list, reads hyperlink, cell-status and graphic state from the
 * engine interface, and chooses command ids by the object's control type and the document type.
 * Each id passes through AddButton's filters into the mCmdArray/mDisableArray pair, capped at 15
 * entries. preProcess then turns the kept ids into a column of buttons and sizes the window to fit
 * them, so it must run before the popup is shown. A button click passes its id to Excute, which
 * forwards the command to the activity callback, the engine, ExternalCallManager or the
 * parent-specific activity, then clears the list and closes this popup and its parent menu.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

// "More" popup listing the commands available for the selected object.

public class PopupMoreWindow extends PopupWindow implements E.EV_EDIT_OBJECT_TYPE,
		E.EV_EDIT_CURSOR_MODE, E.EV_STATUS, E.EV_DOCTYPE  {
	
	/**
	 * Command ids. Each id becomes the button's view id in preProcess and comes back through
	 * v.getId() in the click listener, so Excute, getResString and checkEncryptDocCmd all switch
	 * on these values. They must stay distinct: a duplicate would be a duplicate case label and
	 * the switches would not compile.
	 */
	final static int MORE_CMDID_FORMAT_COPY					= 20;
	final static int MORE_CMDID_FORMAT_PASTE				= 21;
	final static int MORE_CMDID_EDIT_MEMO					= 22;	
	final static int MORE_CMDID_RUN_HYPERLINK				= 23;
	final static int MORE_CMDID_EDIT_HYPERLINK				= 24;
	final static int MORE_CMDID_REMOVE_HYPERLINK			= 25;
	final static int MORE_CMDID_CALL						= 26;
	final static int MORE_CMDID_SMS							= 27;
	final static int MORE_CMDID_ADD_CONTACT					= 28;
	final static int MORE_CMDID_TTS							= 29;
	final static int MORE_CMDID_SHARE						= 30;	
	final static int MORE_CMDID_GOOGLE_SEARCH				= 31;
	final static int MORE_CMDID_WIKI_SEARCH					= 32;
	final static int MORE_CMDID_REPLACE						= 33;
	final static int MORE_CMDID_RESIZE						= 34;
	final static int MORE_CMDID_ROTATE						= 35;
	final static int MORE_CMDID_MASK						= 36;
	final static int MORE_CMDID_DISTRIBUTE_ROWS				= 37;
	final static int MORE_CMDID_DISTRIBUTE_COLUMNS			= 38;
	final static int MORE_CMDID_SELECT_ALL_CELLS			= 39;
	final static int MORE_CMDID_INSERT						= 40;
	final static int MORE_CMDID_SPLIT						= 41;
	final static int MORE_CMDID_SELECT_ROWS					= 42;
	final static int MORE_CMDID_SELECT_COLUMNS				= 43;
	final static int MORE_CMDID_MERGE						= 44;
	final static int MORE_CMDID_GROUP						= 45;
	final static int MORE_CMDID_UNGROUP						= 46;
	final static int MORE_CMDID_PASTE_VALUE					= 47;
	final static int MORE_CMDID_PASTE_FORMAT				= 48;
	final static int MORE_CMDID_FILTER						= 49;
	final static int MORE_CMDID_DELETE						= 50;
	final static int MORE_CMDID_CLEAR						= 51;
	final static int MORE_CMDID_HIDE_COLUMNS				= 52;
	final static int MORE_CMDID_AUTOFIT_COLUMNS_WIDTH		= 53;
	final static int MORE_CMDID_COLUMN_WIDTH				= 54;
	final static int MORE_CMDID_HIDE_ROWS					= 55;
	final static int MORE_CMDID_AUTOFIT_ROW_HEIGHT			= 56;
	final static int MORE_CMDID_ROW_HEIGHT					= 57;
	final static int MORE_CMDID_UNHIDE_COLUMNS				= 58;
	final static int MORE_CMDID_UNHIDE_ROWS					= 59;
	final static int MORE_CMDID_MULTI_SELECTION				= 60;
	final static int MORE_CMDID_DICTIONARY_SEARCH			= 61;
	final static int MORE_CMDID_RUN_SHEET_HYPERLINK			= 62;
	final static int MORE_CMDID_CREATE_HIGHLIGHT				= 63;
	final static int MORE_CMDID_CREATE_UNDERLINE				= 64;
	final static int MORE_CMDID_CONDITIONAL_FORMAT			= 65;
	final static int MORE_CMDID_CREATE_STRIKEOUT				= 66;
	final static int MORE_CMDID_COPY_FORMAT					= 67;
	final static int MORE_CMDID_SPELL_CHECK					= 68;
	final static int MORE_CMDID_DATASHEET					= 70;
	final static int MORE_CMDID_ANIMATION					= 71;
	final static int MORE_CMDID_PASTE_FORMULA				= 74;
	final static int MORE_CMDID_INSERT_ROW					= 75;
	final static int MORE_CMDID_INSERT_COL					= 76;
	final static int MORE_CMDID_DELETE_ROW					= 77;
	final static int MORE_CMDID_DELETE_COL					= 78;
	final static int MORE_CMDID_INSERT_MEMO					= 79;	
	final static int MORE_CMDID_SEARCH_MENU					= 80;
	final static int MORE_CMDID_CHART_DATA_RANGE			= 81;
	final static int MORE_CMDID_EDIT_ANNOT					= 82;
	final static int MORE_CMDID_PROPERTIES_ANNOT			= 83;
	final static int MORE_CMDID_DELETE_ROWS					= 84;
	final static int MORE_CMDID_DELETE_COLUMNS				= 85;
	final static int POPUP_CMDID_CELLMARK					= 86;
	final static int MORE_CMDID_VIEW_MEMO					= 87;

	
	/**
	 * Parallel per-item arrays: slot i holds the command id, its disabled flag and its created
	 * button. Only indexes 0..mItemSize-1 are meaningful; InitItem resets the count but leaves old
	 * entries in place to be overwritten.
	 */
	int[] mCmdArray				= new int[INLINEPOPUP_MAX_ITEM_SIZE];
	boolean[] mDisableArray		= new boolean[INLINEPOPUP_MAX_ITEM_SIZE];
	View[] mViewArray			= new View[INLINEPOPUP_MAX_ITEM_SIZE];
	
	/**
	 * The owning activity. After finalizePopupMoreWindow sets it to null, preProcess takes its
	 * early return and sizes the popup to zero.
	 */
	EvBaseViewerActivity 		mActivity					= null;
	/**
	 * Set only when the document type is not 5; the paste commands in Excute check it for null
	 * before use.
	 */
	EvClipboardHelper			mClipboard					= null;
	EvInterface					mInterface					= null;
	FrameLayout 				mRootFrame					= null;
	LinearLayout                mLinearLayout      			= null;
	ScrollView					mScrollView					= null;
	/**
	 * Set to the activity itself in the constructor; most commands reach the activity through
	 * ActivityMsgProc on this listener.
	 */
	protected EvGestureCallback				mCallbackListener	= null;	
	/**
	 * Recomputed in preProcess from the engine's hyperlink info. Excute checks it before running
	 * any hyperlink, call, SMS or contact command.
	 */
	private boolean isHyperlink = false;
	ExternalCallManager 		mExteranlCall = null;
	
	static final int LASSO_MODE = 5;
	
	/**
	 * Hyperlink data read in preProcess: hyperlinkInfo for non-sheet documents (a hyperlink when
	 * bUse == 1) and sheetHyperlinkInfo for sheets (a hyperlink when nType != 0). Excute and
	 * excuteHyperlinkButton read them later, so they must still describe the selection that the
	 * menu was built for.
	 */
	EV.HYPERLINK_INFO hyperlinkInfo = null;
	EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;
	
	// number of items currently in the popup
	int mItemSize = 0;
	// maximum number of items the popup can hold
	final static int INLINEPOPUP_MAX_ITEM_SIZE = 15;
	
	static final int INLINEPOPUP_GAB = 10;
	static final int INLINEPOPUP_WAIT_TIME = 300;
	static final int INLINEPOPUP_SHOWING_TIME = 10000;
	
	/**
	 * The activity, kept as a Context for the Knox-mode check in AddButton.
	 */
	Context context = null;

	/**
	 * Fixed at construction. Type 2 means the activity is cast to SheetEditorActivity, and type 5
	 * to PDFViewerActivity in Excute.
	 */
	private int mDocType;
	private EvObjectProc mObjectProc = null;
	/**
	 * The menu that opened this popup. Excute closes it too once a command has run.
	 */
	private PopupMenuWindow 	mPopupMenu;
	
	/**
	 * Non-null only when the document type is 2. The sheet paste, copy-format and cell-menu
	 * branches dereference it without a further check.
	 */
	SheetEditorActivity mSheetEditorActivity = null;
	private SpellCheckThread spellCheckThread = null;
	/**
	 * Word returned by the engine at the last touch point. preProcess sets it and offers
	 * SPELL_CHECK when it is non-null; the SPELL_CHECK command consumes it and clears it.
	 */
	private String mWrongSpell = null;
	/**
	 * Touch rectangle from the activity. Its left/top corner is the point passed to
	 * IGetWrongSpell.
	 */
	private Rect motionEventRect;
	/**
	 * Set by checkLowerUpperCase to record whether the engine's marked text contains ASCII
	 * upper-case or lower-case letters.
	 */
	private boolean mExistUpperCase = false;
	private boolean mExistLowerCase = false;
	
	/**
	 * Builds the fixed view tree (root frame > scroll view > vertical linear layout) once; each
	 * preProcess refills only the linear layout. The popup is focusable, so the key listener
	 * attached to the layout and to each button receives back, escape and D-pad keys.
	 */
	public PopupMoreWindow(EvBaseViewerActivity activity, PopupMenuWindow parent) {
		super(activity);
		
		
	    mPopupMenu = parent;	
	    
		mDocType = activity.getDocType();
		mActivity = activity;
		
		// The cast is done once here so the sheet branches can use mSheetEditorActivity directly.
		if(mDocType == 2)
		{
			mSheetEditorActivity = (SheetEditorActivity) mActivity;
		}
		mCallbackListener= activity;
		if(mDocType != 5) mClipboard = activity.getClipboardhelper();
		mInterface = EvInterface.getInterface();
		
		setOutsideTouchable(true);
		setFocusable(true);
		context = activity;
		
		mScrollView = new ScrollView(activity);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// vertical list of popup items
		mLinearLayout = new LinearLayout(activity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		mRootFrame = new FrameLayout(activity);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// Closes the popup on a press outside its own bounds. Coordinates are relative to the root
		// frame, so a press at x = -5, or at x = 400 on a 320-pixel-wide popup, closes it.
		// Returning false lets inside presses reach the buttons.
		mRootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent even) {
				// a touch outside the popup closes it
				if ( even.getAction() == MotionEvent.ACTION_DOWN) {
					int pos_x = (int)even.getX();
					int pos_y = (int)even.getY();
					if ( pos_x < 0 || pos_y <0 || pos_x > getWidth() || pos_y > getHeight()) {
						dismiss();
					}
				}
				return false;
			}
		});
		mRootFrame.addView(mScrollView);
		mScrollView.addView(mLinearLayout);
		mScrollView.setBackgroundResource(R.drawable.inlinepopup_bg);

		setOutsideTouchable(true);
		// No window background is set; the visible background comes from the scroll view's
		// drawable, and closing on an outside press is handled by the root frame's touch listener.
		setBackgroundDrawable(null);
		setContentView(mRootFrame);

		// The layout takes focus at once so the shared key listener sees keys even before any
		// button is focused.
		mLinearLayout.setFocusableInTouchMode(true);
	    mLinearLayout.requestFocusFromTouch();
	    mLinearLayout.setOnKeyListener(mOnKeyListener);

		mRootFrame.setContentDescription(" ");
		mScrollView.setContentDescription(" ");
		mLinearLayout.setContentDescription(" ");
	}
	
	/**
	 * Drops the views and references held by the popup. After this call preProcess returns early
	 * with a zero size because mActivity is null, so the object should not be used to show a menu
	 * again.
	 */
	public void finalizePopupMoreWindow() {
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();
		mLinearLayout = null;
		mScrollView = null;
		mRootFrame = null;
		mActivity = null;
		mClipboard = null;
		mInterface = null;
		mCmdArray = null;
		mObjectProc = null;
		mOnKeyListener = null;
	}
	/**
	 * Only forwards to PopupWindow. Call preProcess first, because width and height stay zero
	 * until it has laid out at least one item.
	 */
	@Override
	public void showAsDropDown (View anchor, int xOff, int yOff) {
		super.showAsDropDown(anchor, xOff, yOff);
	}

	/**
	 * Rebuilds the menu for the current selection. objproc supplies the gesture processor whose
	 * control type selects the switch branch below. pdfAnnotType adds annotation commands for
	 * document type 5: 1 gives edit, 2 gives edit and properties, 3 gives properties only. If no
	 * item survives filtering, width and height stay zero.
	 */
	public void preProcess(EvObjectProc objproc, int pdfAnnotType) {
		if ( mActivity == null ) {
			setWidth(0);
			setHeight(0);
			return;
		}
		// Starts from a zero size, so a menu in which every command is filtered out keeps a
		// zero-sized window.
		setWidth(0);
		setHeight(0);
		mObjectProc = objproc;
		// The overridden dismiss also calls InitItem, so a popup that is showing is closed and
		// emptied before it is rebuilt.
		if ( isShowing() )
			dismiss();
		InitItem();
		// Sheets and other documents use different engine queries and different "is a hyperlink"
		// tests. The result sets isHyperlink, which later branches and Excute rely on.
		if ( mDocType != 2 )
		{
			hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();			
			if ( hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
			{
				isHyperlink = true;
			}
			else
			{
				isHyperlink = false;
			}
		}
		
		else
		{
			sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
			if ( sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
			{
				isHyperlink = true;
			}
			else
			{
				isHyperlink = false;
			}
		}
		
		// attributes of the selected graphic object
		EV.BWP_GRAP_ATTR_INFO graphicAtt = mInterface.IGetBWPGrapAttrInfo_Editor();
		
		// Bit flags from IGetBWPCellStatusInfo. Each branch tests single bits with a mask and adds
		// the command tied to that bit.
		int mCellStatus = 0;
		// commands depend on the kind of object that is selected
		switch (mObjectProc.mGestureProc.GetObjCtrlType()) {
		case 0:
			// For sheets, items appear only in action mode 1 with a single cell that has text, and
			// then only share and search, each gated by the SDK user configuration.
			if(mDocType == 2){
				if(((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).getActionMode() == 1
						&&((SheetEditorActivity) mActivity).IsSingleCell()
					&& ((SheetEditorActivity) mActivity).getCellText().length()>0){
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare == true)
						AddButton(MORE_CMDID_SHARE);
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch == true)
						AddButton(MORE_CMDID_SEARCH_MENU);
				}
			}else{
			
				if(mDocType != 5){
					addButtonofText();
				}
				mObjectProc.getRectInfo();
				
				// Spell suggestions are offered only when the engine reports a misspelled word at
				// the last touch point; that word is kept for the SPELL_CHECK command.
				if(CMModelDefine.B.USE_SPELL_CHECK()){
					motionEventRect = mActivity.getMotionEventRect();
					if(motionEventRect != null){				
						mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
						if(mWrongSpell != null) AddButton(MORE_CMDID_SPELL_CHECK);	
					}
				}

				// Queries the engine again when the lookup at the top returned nothing, and marks
				// the selection as a hyperlink.
				if(hyperlinkInfo == null)
				{
					hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
					isHyperlink = true;
				}
				if ( hyperlinkInfo != null && hyperlinkInfo.bUse == 1 && hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length()>0) {
					if(hyperlinkInfo.szHyperLink.startsWith("http")|| hyperlinkInfo.szHyperLink.startsWith("Http")||hyperlinkInfo.szHyperLink.startsWith("HTTP")||hyperlinkInfo.szHyperLink.startsWith("mailto:"))
					{
						AddButton(MORE_CMDID_RUN_HYPERLINK);
						// auto-detected links cannot be edited
						if ( !mActivity.IsViewerMode() && hyperlinkInfo.bAutoHyper != 1)
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
					}
					else if(hyperlinkInfo.szHyperLink.startsWith("tel:"))
					{
						// AddButton's encryption check rejects these three ids in every document,
						// so this branch adds no visible item.
						AddButton(MORE_CMDID_CALL);
						AddButton(MORE_CMDID_SMS);
						AddButton(MORE_CMDID_ADD_CONTACT);
					}
				}
			}	
			break;
		case 1:
			// Sheets: the full cell menu is built only for an editable, unprotected sheet without
			// a pivot table, and that path ends with the break inside the if. Protected, viewer or
			// pivot sheets fall through to the lines after it, which add nothing.
			if(mDocType == 2)
			{
				if(!(((SheetEditorActivity) mActivity).IsProtectSheet()) && !mActivity.IsViewerMode()
						&& ((SheetEditorActivity) mActivity).IsPivotTableInSheet() == false)
				{
					AddButton(MORE_CMDID_COPY_FORMAT);

					if(mSheetEditorActivity.isValueCopied())
						AddButton(MORE_CMDID_PASTE_VALUE);
					if(mSheetEditorActivity.isFormatCopied())
						AddButton(MORE_CMDID_PASTE_FORMAT);
					AddButton(MORE_CMDID_INSERT);
					AddButton(MORE_CMDID_DELETE);
					AddButton(MORE_CMDID_CLEAR);
				
					// At most one of split or merge is offered. Split needs merged cells in the
					// selection, merge needs none, and both also need IsCanMergeCell.
					if (((SheetEditorActivity) mActivity).IsMergeCells() == true)
					{
						if (((SheetEditorActivity) mActivity).IsCanMergeCell() == true)
						{
							AddButton(MORE_CMDID_SPLIT);
						}
					}
					else
					{
						if (((SheetEditorActivity) mActivity).IsCanMergeCell() == true)
						{
							AddButton(MORE_CMDID_MERGE);
						}
					}
				
					AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);	
					AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);

					if(mActivity.getDocExtensionType() != 5)
					{
						AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
					}
					// Memo commands are offered only for a single cell: edit when it already has a
					// memo, insert when it has none.
					if( ((SheetEditorActivity) mActivity).IsMemo() ==true && ((SheetEditorActivity) mActivity).IsSingleCell() == true)
					{
						AddButton(MORE_CMDID_EDIT_MEMO);
					}else 
						if  (((SheetEditorActivity) mActivity).IsMemo() ==false && ((SheetEditorActivity) mActivity).IsSingleCell() == true)
						{
							AddButton(MORE_CMDID_INSERT_MEMO);
						}
				
					// The sheet query may have failed at the top; if so it is repeated here before
					// the nType test.
					if(isHyperlink){
		                if ( sheetHyperlinkInfo == null )
                        {
                            sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                            isHyperlink = true;
                        }

                        if ( sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
                        {
                                    AddButton(MORE_CMDID_RUN_HYPERLINK);
                                    AddButton(MORE_CMDID_EDIT_HYPERLINK);
                        }
					}
					// Share and search need a single (or single merged) cell with non-empty text.
					if(((SheetEditorActivity) mActivity).IsSingleCell() || ((SheetEditorActivity) mActivity).IsSingleMergeCell())
				   {
						if (((SheetEditorActivity) mActivity).getCellText().equals("") == false)
						{
							if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare == true)
								AddButton(MORE_CMDID_SHARE);
							if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch == true)
								AddButton(MORE_CMDID_SEARCH_MENU);
						}
					}
					break;
				}
				if ( isHyperlink && sheetHyperlinkInfo == null )
				{
					sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
					isHyperlink = true;
				}
				if(((SheetEditorActivity) mActivity).IsSingleCell() || ((SheetEditorActivity) mActivity).IsSingleMergeCell())
				{
					// the cell text is read but no command is added for protected sheets
					((SheetEditorActivity) mActivity).getCellText().equals("");
				}
				break;
			}
			// Non-sheet documents: table commands appear only when bit 0x20 of the cell status is
			// set. For example a status of 0x20 | 0x400 adds INSERT, SPLIT and SELECT_ALL_CELLS.
			mCellStatus = mInterface.IGetBWPCellStatusInfo();
			if (( mCellStatus & 0x20 )!=0)
			{	
				AddButton(MORE_CMDID_INSERT);
				AddButton(MORE_CMDID_SPLIT);
				if ((mCellStatus & 0x20000000 )!=0)
					AddButton(MORE_CMDID_SELECT_ROWS);
				if ((mCellStatus & 0x40000000 )!=0)
					AddButton(MORE_CMDID_SELECT_COLUMNS);
				if ((mCellStatus & 0x400 )!=0)
					AddButton(MORE_CMDID_SELECT_ALL_CELLS);
			}
			break;
		case 2:
			// Sheets get a fixed column/row command set of at most 14 items, which fits under the
			// 15-item cap.
			if ( mDocType == 2 )
			{
				AddButton(MORE_CMDID_COPY_FORMAT);
				if(mSheetEditorActivity.isValueCopied())
					AddButton(MORE_CMDID_PASTE_VALUE);
				if(mSheetEditorActivity.isFormatCopied())
					AddButton(MORE_CMDID_PASTE_FORMAT);
				AddButton(MORE_CMDID_SPLIT);
			
				AddButton(MORE_CMDID_DELETE);
				AddButton(MORE_CMDID_CLEAR);		
				AddButton(MORE_CMDID_HIDE_COLUMNS);
				AddButton(MORE_CMDID_UNHIDE_COLUMNS);
				AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
				AddButton(MORE_CMDID_COLUMN_WIDTH);
				AddButton(MORE_CMDID_HIDE_ROWS);
				AddButton(MORE_CMDID_UNHIDE_ROWS);
				AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
				AddButton(MORE_CMDID_ROW_HEIGHT);
				break;
			}
			// isOnlyView is true only for document type 37; that type gets just the selection
			// commands that the cell-status bits allow.
			if(isOnlyView(mDocType))
			{
				mCellStatus = mInterface.IGetBWPCellStatusInfo();
				if ((mCellStatus & 0x20000000) != 0)
					AddButton(MORE_CMDID_SELECT_ROWS);
				if ((mCellStatus & 0x40000000) != 0)
					AddButton(MORE_CMDID_SELECT_COLUMNS);
				if ((mCellStatus & 0x400) != 0)
					AddButton(MORE_CMDID_SELECT_ALL_CELLS);
				break;
			}
			// Editable table: distribute, insert, merge-or-split, delete and select commands, at
			// most 9 items, each tied to its own status bit. Bit 0x100 chooses MERGE over SPLIT,
			// so exactly one of the two is added.
			mCellStatus = mInterface.IGetBWPCellStatusInfo();
			if ((mCellStatus & 0x2000) != 0)
			{
				AddButton(MORE_CMDID_DISTRIBUTE_COLUMNS);
			}
			if ((mCellStatus & 0x4000) != 0)
			{
				AddButton(MORE_CMDID_DISTRIBUTE_ROWS);
			}				
			AddButton(MORE_CMDID_INSERT);
			if((mCellStatus & 0x100) != 0)
			{
				AddButton(MORE_CMDID_MERGE);
			}
			else
			{
				AddButton(MORE_CMDID_SPLIT);
			}
			if ((mCellStatus & 0x80) != 0)
			{
				AddButton(MORE_CMDID_DELETE_ROWS);
			}
			if ((mCellStatus & 0x40) != 0)
			{
				AddButton(MORE_CMDID_DELETE_COLUMNS);
			}
			if ((mCellStatus & 0x20000000) != 0)
			{
				AddButton(MORE_CMDID_SELECT_ROWS);
			}
			if ((mCellStatus & 0x40000000) != 0)
			{
				AddButton(MORE_CMDID_SELECT_COLUMNS);
			}
			if ((mCellStatus & 0x400) != 0)
			{
				AddButton(MORE_CMDID_SELECT_ALL_CELLS);
			}
			break;
		case 3:
			// In action mode 1 only share, search and, for document types 1 and 3 outside viewer
			// mode, spell suggestions are offered, and the rest of this case is skipped.
			if (mObjectProc.mGestureProc.getActionMode() == 1) {
				if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare == true)
					AddButton(MORE_CMDID_SHARE);
				if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch == true)
					AddButton(MORE_CMDID_SEARCH_MENU);
				if(CMModelDefine.B.USE_SPELL_CHECK() && !mActivity.IsViewerMode()
						&& (mDocType == 1 || mDocType == 3)){
					motionEventRect = mActivity.getMotionEventRect();
					if(motionEventRect != null){				
						mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
						if(mWrongSpell != null) AddButton(MORE_CMDID_SPELL_CHECK);	
					}
				}
				break;
			}
			// Document type 5 (cast to PDFViewerActivity in Excute) gets the three text-markup
			// commands instead of the editor text commands.
			if(mDocType != 5){
				addButtonofText();
			}
			else{
				AddButton(MORE_CMDID_CREATE_HIGHLIGHT);
				AddButton(MORE_CMDID_CREATE_UNDERLINE);
				AddButton(MORE_CMDID_CREATE_STRIKEOUT);
			}
			if(isHyperlink)
			{
				if ( hyperlinkInfo == null)
				{
					hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
					isHyperlink = true;
				}
				if ( hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
				{
					String lower = hyperlinkInfo.szHyperLink.toLowerCase();
					if(lower.startsWith("tel:"))
					{
						AddButton(MORE_CMDID_CALL);
						AddButton(MORE_CMDID_SMS);
						AddButton(MORE_CMDID_ADD_CONTACT);
					}
					else if(lower.length() > 0)
					{
						if(lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:") || lower.startsWith("mailto:"))
							AddButton(MORE_CMDID_RUN_HYPERLINK);
						if ( !mActivity.IsViewerMode() && hyperlinkInfo.bAutoHyper != 1 && mDocType != 5)
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
					}
				}
			}
			// Document types other than 1 and 3 get share/search whatever is marked. Types 1 and 3
			// get them, and type 1 also gets TTS outside Knox mode, only when the engine's marked
			// string is non-empty.
			if(mDocType != 1 && mDocType != 3)
			{
				if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare == true)
					AddButton(MORE_CMDID_SHARE);
				if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch == true)
					AddButton(MORE_CMDID_SEARCH_MENU);
			}
			else
			{
				String strText = EvInterface.getInterface().IGetMarkString();
				if(strText != null && strText.length() > 0)
				{
					if(mDocType == 1 && !Utils.isKnoxMode(mActivity.getApplicationContext()))
					{
						supportFocusTTS();
						AddButton(MORE_CMDID_TTS);
					}
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare == true)
						AddButton(MORE_CMDID_SHARE);
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch == true)
						AddButton(MORE_CMDID_SEARCH_MENU);
				}
			}
			if(CMModelDefine.B.USE_SPELL_CHECK()){
				motionEventRect = mActivity.getMotionEventRect();
				if(motionEventRect != null){				
					mWrongSpell = mInterface.IGetWrongSpell(motionEventRect.left, motionEventRect.top);
					if(mWrongSpell != null) AddButton(MORE_CMDID_SPELL_CHECK);	
				}
			}
			break;
		case 4:
			// Multi-selection is offered only outside sheets, only when not already in
			// multi-selection mode, and never for document type 1 or the type 37 view-only
			// document.
			if(mDocType != 2 && ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false )
			{
				boolean bEnable = true;
				if(mDocType == 1 || isOnlyView(mDocType))
					bEnable = false;
				if(bEnable)
					AddButton(MORE_CMDID_MULTI_SELECTION);
			}
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			if(!isOnlyView(mDocType))
				AddButton(MORE_CMDID_RESIZE);
			// Select-all appears only when bit 0x400 of the cell status is set.
			mCellStatus = mInterface.IGetBWPCellStatusInfo();
			if ((mCellStatus & 0x400) != 0)
				AddButton(MORE_CMDID_SELECT_ALL_CELLS);
			break;
		case 5:
			if(mDocType != 2)
			{
				if(((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false)
				{
					// Here type 1 and view-only documents lose multi-selection only when
					// IGetTextWrapType returns 1; other types always keep it.
					boolean bEnable = true;
					if(mDocType == 1 || isOnlyView(mDocType))
					{
						int nWrapType = mInterface.IGetTextWrapType();
						if(nWrapType == 1)
							bEnable = false;
					}
					if(bEnable)
						AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				if(mDocType == 3)
					AddButton(MORE_CMDID_ANIMATION);
				if(isHyperlink)
				{
					if ( hyperlinkInfo == null)
					{
						hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
						isHyperlink = true;
					}
					if ( hyperlinkInfo != null && hyperlinkInfo.bUse == 1 && (hyperlinkInfo.szHyperLink.startsWith("http")|| hyperlinkInfo.szHyperLink.startsWith("Http")||hyperlinkInfo.szHyperLink.startsWith("HTTP")||hyperlinkInfo.szHyperLink.startsWith("mailto:")))
					{
						AddButton(MORE_CMDID_RUN_HYPERLINK);
						if ( !mActivity.IsViewerMode() && hyperlinkInfo.bAutoHyper != 1)
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
					}
				}
				// Replacement is offered only when the engine's graphic attributes allow it and
				// the document is not type 37.
				if ( graphicAtt.bReplacementAllowed != 0 && !isOnlyView(mDocType))
				{
					AddButton(MORE_CMDID_REPLACE);
				}
			}
			else
			{
				if(!mActivity.IsViewerMode())
					AddButton(MORE_CMDID_MULTI_SELECTION);
				if(isHyperlink)
				{
					if ( sheetHyperlinkInfo == null )
					{
						sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
						isHyperlink = true;
					}
					if ( sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
					{
						AddButton(MORE_CMDID_RUN_HYPERLINK);
						if ( !mActivity.IsViewerMode() )
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
					}
				}
				if(!mActivity.IsViewerMode())
					AddButton(MORE_CMDID_REPLACE);
			}
			// Editable views get resize and mask; rotate is added only when the object's rect info
			// has bRotationEnabled set.
			if ( !mActivity.IsViewerMode() ) {
				AddButton(MORE_CMDID_RESIZE);				
				if ( mObjectProc.getRectInfo().bRotationEnabled != 0 )
					AddButton(MORE_CMDID_ROTATE);
				AddButton(MORE_CMDID_MASK);
			}
			break;
		case 6:
		case 7:
		case 9:
		case 18:
		case 96:
			// Sheets handle these control types fully in this block and leave the case early. The
			// hyperlink commands here also require a non-viewer mode.
			if ( mDocType == 2 ) {
				if (!mActivity.IsViewerMode())
					AddButton(MORE_CMDID_MULTI_SELECTION);
				if(isHyperlink)
				{
                    if ( sheetHyperlinkInfo == null )
                    {
                        sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                        isHyperlink = true;
                    }

                    if ( !mActivity.IsViewerMode() && sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
                    {
                        AddButton(MORE_CMDID_RUN_HYPERLINK);
                        if ( !mActivity.IsViewerMode() )
                            AddButton(MORE_CMDID_EDIT_HYPERLINK);
                    }
				}
				if(!mActivity.IsViewerMode()){
					AddButton(MORE_CMDID_RESIZE);
					if ( mObjectProc.getRectInfo().bRotationEnabled != 0 )
						AddButton(MORE_CMDID_ROTATE);
				}
				break;
			}
			if(mDocType != 5){
				if ( mDocType != 2 && ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false )
				{
					boolean bEnable = true;
					if(mDocType == 1)
					{
						int nWrapType = mInterface.IGetTextWrapType();
						if(nWrapType == 1)
							bEnable = false;
					}
					if(bEnable)
						AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				if(mDocType == 3)
					AddButton(MORE_CMDID_ANIMATION);
				if(isHyperlink)
				{
					if ( hyperlinkInfo == null)
					{
						hyperlinkInfo = mInterface.IGetHyperLinkInfo_Editor();
						isHyperlink = true;
					}
					if ( hyperlinkInfo != null && hyperlinkInfo.bUse == 1 && (hyperlinkInfo.szHyperLink.startsWith("http")|| hyperlinkInfo.szHyperLink.startsWith("Http")||hyperlinkInfo.szHyperLink.startsWith("HTTP")||hyperlinkInfo.szHyperLink.startsWith("mailto:")))
					{
						AddButton(MORE_CMDID_RUN_HYPERLINK);
						if ( !mActivity.IsViewerMode() && hyperlinkInfo.bAutoHyper != 1)
							AddButton(MORE_CMDID_EDIT_HYPERLINK);
					}
				}
				if(!mActivity.IsViewerMode()){
					// Resize is left out when the screen view reports control type 9; rotation
					// still depends on bRotationEnabled.
					if(mActivity.getScreenView().GetObjCtrlType() != 9)
				 		AddButton(MORE_CMDID_RESIZE);
					if ( mObjectProc.getRectInfo().bRotationEnabled != 0 ) {
				 		AddButton(MORE_CMDID_ROTATE);
				 	} 
				}
			}
			break;
		case 8:				
			// Multi-selection for sheets needs edit mode; for other documents any type except 1
			// qualifies. Both require that multi-selection mode is not already on.
			if(mDocType == 2){
				if (!mActivity.IsViewerMode() && ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false )
					AddButton(MORE_CMDID_MULTI_SELECTION);
			}
			else if (mDocType != 1 && ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false )
				AddButton(MORE_CMDID_MULTI_SELECTION);
			if(mDocType == 2 && !mActivity.IsViewerMode())
				AddButton(MORE_CMDID_CHART_DATA_RANGE);
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			if(mDocType == 1 || mDocType == 3)
				AddButton(MORE_CMDID_DATASHEET);
			
			if(mDocType == 2){
				if(isHyperlink)
				{
                    if ( sheetHyperlinkInfo == null )
                    {
                        sheetHyperlinkInfo = mInterface.IGetSheetHyperLinkInfo();
                        isHyperlink = true;
                    }

                    if ( sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
                    {
                        AddButton(MORE_CMDID_RUN_HYPERLINK);
                        if ( !mActivity.IsViewerMode() )
                            AddButton(MORE_CMDID_EDIT_HYPERLINK);
                    }
                }
			}else if(mDocType == 3 && isHyperlink && hyperlinkInfo != null && hyperlinkInfo.bUse == 1){
				AddButton(MORE_CMDID_RUN_HYPERLINK);
				if ( !mActivity.IsViewerMode() && hyperlinkInfo.bAutoHyper != 1)
					AddButton(MORE_CMDID_EDIT_HYPERLINK);
			}
			
			if(!mActivity.IsViewerMode()){
				AddButton(MORE_CMDID_RESIZE);
			}
			break;
		case 10:
			if(mDocType != 2)
			{
				if(((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false)
				{
					boolean bEnable = true;
					if(mDocType == 1 || isOnlyView(mDocType))
					{
						int nWrapType = mInterface.IGetTextWrapType();
						if(nWrapType == 1)
							bEnable = false;
					}
					if(bEnable)
						AddButton(MORE_CMDID_MULTI_SELECTION);
				}
				// Ungroup is considered only when the text wrap type is not 1, and is offered when
				// the object is a group or a group inside a multi-selection.
				if ( mInterface.IGetTextWrapType() != 1) {
					if ( mObjectProc.isGroupInMulti())
						AddButton(MORE_CMDID_UNGROUP);
					else {
						if(mObjectProc.isGroup())
							AddButton(MORE_CMDID_UNGROUP);
					}
				}
			}
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			if(isHyperlink)
				AddButton(MORE_CMDID_RUN_HYPERLINK);
			break;
		case 11:
			// Row-oriented sheet command set: the same edit guards as the cell menu, with row
			// insert/delete/hide/height commands and no column ones.
			if(!mActivity.IsViewerMode() && !((SheetEditorActivity) mActivity).IsProtectSheet()
					&& !((SheetEditorActivity) mActivity).IsPivotTableInSheet())
			{
				AddButton(MORE_CMDID_COPY_FORMAT);
				if(mSheetEditorActivity.isValueCopied())
					AddButton(MORE_CMDID_PASTE_VALUE);
				if(mSheetEditorActivity.isFormatCopied())
					AddButton(MORE_CMDID_PASTE_FORMAT);
				AddButton(MORE_CMDID_INSERT_ROW);
				AddButton(MORE_CMDID_DELETE_ROW);
				AddButton(MORE_CMDID_CLEAR);
				if (((SheetEditorActivity) mActivity).IsMergeCells() == true)
				{
					if (((SheetEditorActivity) mActivity).IsCanMergeCell() == true)
						AddButton(MORE_CMDID_SPLIT);
				}
				else if (((SheetEditorActivity) mActivity).IsCanMergeCell() == true)
				{
					AddButton(MORE_CMDID_MERGE);
				}
				AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
				if (((SheetEditorActivity) mActivity).IsCellSelected() == true)
					AddButton(MORE_CMDID_HIDE_ROWS);
				if (((SheetEditorActivity) mActivity).IsHiddenRow() == true)
					AddButton(MORE_CMDID_UNHIDE_ROWS);
				AddButton(MORE_CMDID_ROW_HEIGHT);
				if(mActivity.getDocExtensionType() != 5)
					AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
			}
			break;
		case 12:
			// Column-oriented counterpart of case 11, with column insert/delete/hide/width
			// commands.
			if(!mActivity.IsViewerMode() && !((SheetEditorActivity) mActivity).IsProtectSheet()
					&& !((SheetEditorActivity) mActivity).IsPivotTableInSheet())
			{
				AddButton(MORE_CMDID_COPY_FORMAT);
				if(mSheetEditorActivity.isValueCopied())
					AddButton(MORE_CMDID_PASTE_VALUE);
				if(mSheetEditorActivity.isFormatCopied())
					AddButton(MORE_CMDID_PASTE_FORMAT);
				AddButton(MORE_CMDID_INSERT_COL);
				AddButton(MORE_CMDID_DELETE_COL);
				AddButton(MORE_CMDID_CLEAR);
				if (((SheetEditorActivity) mActivity).IsMergeCells() == true)
				{
					if (((SheetEditorActivity) mActivity).IsCanMergeCell() == true)
						AddButton(MORE_CMDID_SPLIT);
				}
				else if (((SheetEditorActivity) mActivity).IsCanMergeCell() == true)
				{
					AddButton(MORE_CMDID_MERGE);
				}
				AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
				if (((SheetEditorActivity) mActivity).IsCellSelected() == true)
					AddButton(MORE_CMDID_HIDE_COLUMNS);
				if (((SheetEditorActivity) mActivity).IsHiddenCol() == true)
					AddButton(MORE_CMDID_UNHIDE_COLUMNS);
				AddButton(MORE_CMDID_COLUMN_WIDTH);
				if(mActivity.getDocExtensionType() != 5)
					AddButton(MORE_CMDID_CONDITIONAL_FORMAT);
			}
			break;
		case 13:
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			if(!mActivity.IsViewerMode())
				AddButton(MORE_CMDID_RESIZE);
			break;
		case 14:
		{
			// Multi-selection here ignores the current multi-selection state; it is dropped only
			// for document type 1 with wrap type 1.
			boolean bEnable = true;
			if(mDocType == 1)
			{
				int nWrapType = mInterface.IGetTextWrapType();
				if(nWrapType == 1)
					bEnable = false;
			}
			if(bEnable)
				AddButton(MORE_CMDID_MULTI_SELECTION);
			AddButton(MORE_CMDID_RESIZE);
			break;
		}
		case 15:
			if(mDocType != 2 && ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == false )
			{
				boolean bEnable = true;
				if(mDocType == 1)
				{
					int nWrapType = mInterface.IGetTextWrapType();
					if(nWrapType == 1)
						bEnable = false;
				}
				if(bEnable)
					AddButton(MORE_CMDID_MULTI_SELECTION);
			}
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			if ( !mActivity.IsViewerMode() ) {
				AddButton(MORE_CMDID_RESIZE);
				if ( mObjectProc.getRectInfo().bRotationEnabled != 0 )
					AddButton(MORE_CMDID_ROTATE);
			}
			break;
		case 16:
			AddButton(MORE_CMDID_MULTI_SELECTION);
			if(mDocType == 3)
				AddButton(MORE_CMDID_ANIMATION);
			AddButton(MORE_CMDID_RESIZE);
			break;
		case 31:
			if(mDocType != 2)
			{
				if(mObjectProc.isGroupEnable())
					AddButton(MORE_CMDID_GROUP);
				// The break after UNGROUP stops the isGroup check from adding a second UNGROUP
				// entry, since AddButton does not reject duplicates.
				if(mObjectProc.isGroupInMulti())
				{
					AddButton(MORE_CMDID_UNGROUP);
					break;
				}
				if(mObjectProc.isGroup())
					AddButton(MORE_CMDID_UNGROUP);
			}
			break;
		default:
			break;
		}
		
		// PDF annotation commands
		if(mDocType == 5){
			if(pdfAnnotType == 1){
				AddButton(MORE_CMDID_EDIT_ANNOT);
			}
			else if(pdfAnnotType == 2){
				AddButton(MORE_CMDID_EDIT_ANNOT);
				AddButton(MORE_CMDID_PROPERTIES_ANNOT);
			}
			else if(pdfAnnotType == 3){
				AddButton(MORE_CMDID_PROPERTIES_ANNOT);
			}
		}

		// Turns the kept ids into buttons, one per item, then measures the column to fix the
		// window size.
		if ( mItemSize != 0) {
				
				Context context = mActivity;

				// sizes are scaled against a 720 pixel wide reference screen
				int nPhoneWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
				if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					nPhoneWidth = mActivity.getResources().getDisplayMetrics().heightPixels;
				}
				
				
				int MORE_POPUP_MAXWIDTH = resizePixelByWidth(nPhoneWidth, 436);
				int MORE_POPUP_MINWIDTH = resizePixelByWidth(nPhoneWidth, 84);
				int MORE_POPUP_CELL_MINWIDTH = resizePixelByWidth(nPhoneWidth, 120);
				int ITEM_PADDING_LR = resizePixelByWidth(nPhoneWidth, 18);
				int ITEM_PADDING_TB = resizePixelByWidth(nPhoneWidth, 24);
				
				View iv;
				Button b;

				for (int i = 0; i < mItemSize; i++) {

					// divider between items
					if(i > 0) {
						iv = new View(context);
						iv.setBackgroundColor(0xFF414853);
						iv.setLayoutParams(new LinearLayout.LayoutParams(android.view.WindowManager.LayoutParams.FILL_PARENT,Utils.dipToPixel(mActivity, 0.5f)));
						mLinearLayout.addView(iv);
					}
					// Ids with no label in getResString get an empty string and show a blank
					// button.
					String str = getResString(mCmdArray[i]);

						b = new Button(mActivity);
				        mViewArray[i] = b;
						b.setText(str);
						
						b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						// The command id stored as the view id is what the click listener passes
						// to Excute.
						b.setId(mCmdArray[i]);
						b.setEnabled(true);
						b.setBackgroundResource(R.drawable.bg_pressed_selector);
						b.setTextColor(Color.WHITE);
						// Only the two-argument AddButton can set a disabled flag; disabled items
						// stay visible but are greyed and cannot be clicked.
						if(mDisableArray[i]){
							b.setEnabled(false);
							b.setTextColor(Color.GRAY);
						}
						b.setSingleLine(false);
						b.setPadding(ITEM_PADDING_LR, ITEM_PADDING_TB, ITEM_PADDING_LR, ITEM_PADDING_TB);
						b.setMaxWidth(MORE_POPUP_MAXWIDTH);
						b.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
						b.setClickable(true);
						b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						b.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								Excute(v.getId());
							}
						});
						// Each button shares the layout's key listener, so back, escape and other
						// keys still close the popup while a button has focus.
						b.setOnKeyListener(mOnKeyListener);
						mLinearLayout.addView(b);
				}		
				// A measure spec of 0 is UNSPECIFIED with size 0, so the column reports its
				// natural size, with button widths capped by setMaxWidth.
				mLinearLayout.measure(0, 0);

				// the popup takes the measured size of its items plus the scroll view padding
				int linear_width = mLinearLayout.getMeasuredWidth();
				int linear_height = mLinearLayout.getMeasuredHeight();
				int s_padding_width = mScrollView.getPaddingLeft()+mScrollView.getPaddingRight();
				int s_padding_height = mScrollView.getPaddingTop()+mScrollView.getPaddingBottom();

				// The window equals the measured content plus the scroll view padding. For
				// example, 300 x 500 content with 10-pixel padding on every side gives a 320 x 520
				// popup.
				int popup_width = linear_width + s_padding_width;
				int popup_height = linear_height + s_padding_height;
				
				setWidth(popup_width);
				setHeight(popup_height);
	
				if ( mItemSize == 0) {
					setHeight(0);
					setWidth(0);
					return;
				}
		}
	}	
	/**
	 * Returns false for commands that must not be listed. Editing commands are refused only when
	 * the activity reports an encrypted document; CALL, SMS and ADD_CONTACT are refused in every
	 * document.
	 */
	private boolean checkEncryptDocCmd(int cmd_id) {
		// editing commands are not offered for encrypted documents
		if (mActivity.getIsEncryptDoc()) {
			switch(cmd_id) {
			case MORE_CMDID_FORMAT_PASTE:
			case MORE_CMDID_EDIT_MEMO:
			case MORE_CMDID_EDIT_HYPERLINK:
			case MORE_CMDID_REMOVE_HYPERLINK:
			case MORE_CMDID_REPLACE:
			case MORE_CMDID_RESIZE:
			case MORE_CMDID_ROTATE:
			case MORE_CMDID_MASK:
			case MORE_CMDID_DISTRIBUTE_ROWS:
			case MORE_CMDID_DISTRIBUTE_COLUMNS:
			case MORE_CMDID_INSERT:
			case MORE_CMDID_SPLIT:
			case MORE_CMDID_MERGE:
			case MORE_CMDID_GROUP:
			case MORE_CMDID_UNGROUP:
			case MORE_CMDID_PASTE_VALUE:
			case MORE_CMDID_PASTE_FORMAT:
			case MORE_CMDID_FILTER:
			case MORE_CMDID_DELETE:
			case MORE_CMDID_CLEAR:
			case MORE_CMDID_HIDE_COLUMNS:
			case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
			case MORE_CMDID_COLUMN_WIDTH:
			case MORE_CMDID_HIDE_ROWS:
			case MORE_CMDID_UNHIDE_COLUMNS:
			case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
			case MORE_CMDID_ROW_HEIGHT:
			case MORE_CMDID_UNHIDE_ROWS:
			case MORE_CMDID_MULTI_SELECTION:
			case MORE_CMDID_RUN_SHEET_HYPERLINK:
			case MORE_CMDID_COPY_FORMAT:
			case MORE_CMDID_PASTE_FORMULA:
			case MORE_CMDID_INSERT_ROW:
			case MORE_CMDID_INSERT_COL:
			case MORE_CMDID_DELETE_ROW:
			case MORE_CMDID_DELETE_COL:
			case MORE_CMDID_INSERT_MEMO:
			case MORE_CMDID_VIEW_MEMO:
				return false;
				}
			}
		// phone link commands are never offered
		switch(cmd_id) {

			case MORE_CMDID_CALL:
			case MORE_CMDID_SMS:
			case MORE_CMDID_ADD_CONTACT:
				return false;
			}
		
		return true;
	}
	/* AddButton
	* Appends a command to the popup unless it is filtered out.
	*/
	 public void AddButton(int cmd_id) {
		 // Filters run in this order: Knox mode hides search; ANIMATION is dropped; hyperlink
		 // commands need USE_HYPERLINK; Word memo insert needs edit-status bit 0x10000000; lasso
		 // view mode hides multi-selection; then the encryption rules and the size cap apply;
		 // finally search is hidden while the action bar's edit state is 0x4000000 or 0x8000000.
		 // Nothing checks for duplicates, so adding the same id twice shows it twice.
		 if(cmd_id == MORE_CMDID_SEARCH_MENU ){
			if(Utils.isKnoxMode(context.getApplicationContext())==true){
			return;
			}
		 }
		 // animation is not offered from this popup
		 if(cmd_id == MORE_CMDID_ANIMATION)
			 return;
		 if(!CMModelDefine.B.USE_HYPERLINK() && ( cmd_id == MORE_CMDID_EDIT_HYPERLINK || cmd_id == MORE_CMDID_RUN_HYPERLINK || cmd_id == MORE_CMDID_REMOVE_HYPERLINK))
			 return;
		 if( cmd_id == MORE_CMDID_INSERT_MEMO && mDocType == 1 && (mInterface.IGetEditStauts_Editor() & 0x10000000L)==0 )
			 return;
		 if(mInterface.IsLassoViewMode_Editor() && cmd_id == MORE_CMDID_MULTI_SELECTION)
			 return;
		// A full list drops further ids silently; with 15 items already kept, a 16th call returns
		// here without error.
		if(checkEncryptDocCmd(cmd_id) == false || mItemSize == INLINEPOPUP_MAX_ITEM_SIZE){
				return;
			}
		 if(mActivity.getMainActionBar() != null
				 && (mActivity.getMainActionBar().getOnEdit() == 0x4000000 || mActivity.getMainActionBar().getOnEdit() == 0x8000000)
				 && cmd_id == MORE_CMDID_SEARCH_MENU)
			 return;
			// Items added here are always enabled; the slot index is the current count,
			// incremented afterwards.
			mCmdArray[mItemSize] = cmd_id;
			mDisableArray[mItemSize] = false;
			mItemSize++;
		
	}

	 /**
	  * Variant that can add a greyed-out item. It applies only the encryption and capacity checks,
	  * not the Knox, hyperlink, memo, lasso or action-bar filters of the one-argument form.
	  */
	 public void AddButton(int cmd_id, boolean isDisable) {
		 if(checkEncryptDocCmd(cmd_id) == false || mItemSize == INLINEPOPUP_MAX_ITEM_SIZE){
			return;
			}
		 
			mCmdArray[mItemSize] = cmd_id;
			mDisableArray[mItemSize] = isDisable;
			mItemSize++;
	 }

	
	/* initItem
	* Clears the item list and the item views.
	*/
	public void InitItem()	{
		// Old array slots are not cleared; setting the count to zero is enough because only the
		// first mItemSize slots are read.
		mItemSize = 0;
		mLinearLayout.removeAllViews();
	}
	
	/* Excute
	* Runs the command of the pressed item and closes the popup.
	*/
	protected void Excute(int cmd_id)
	{
		// leave multi selection mode before running a command
		if( mActivity != null 
				&& mActivity.IsViewerMode() == false
				&& (mDocType == 1 || mDocType == 3 || mDocType == 2)
				&& ((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode == true ) {
			// The engine flag and the gesture processor flag are reset together so both agree that
			// multi-selection has ended before the chosen command runs.
			mInterface.ISetMultiSelect(0);
			((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = false;
		}
		// Most commands become an ActivityMsgProc message to the activity; paste, multi-selection,
		// row/column delete and cell-mark commands call the engine interface directly, and link,
		// share and search commands go through ExternalCallManager or the PDF activity.
		switch(cmd_id){
			case MORE_CMDID_FORMAT_COPY:
				mCallbackListener.ActivityMsgProc(16, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_FORMAT_PASTE:	
				mCallbackListener.ActivityMsgProc(17, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_EDIT_MEMO:
			case MORE_CMDID_VIEW_MEMO:
				mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_RUN_HYPERLINK:
				if ( isHyperlink == true && mActivity != null )
				{
						// Sheet links take their target and type from sheetHyperlinkInfo, handled
						// by excuteHyperlinkButton.
						if(mDocType == 2)
							excuteHyperlinkButton();
						else
						{
							String Hyperlink = hyperlinkInfo.szHyperLink;
							

							String lowstring = Hyperlink.toLowerCase();
							// normalize the scheme to lower case
							if(lowstring.startsWith("http:"))
							{
								Hyperlink = "http" + Hyperlink.substring(4);
							}
							else if(lowstring.startsWith("https:"))
							{
								Hyperlink = "https" + Hyperlink.substring(5);
							}
							else if(lowstring.startsWith("mailto://"))
							{
								Hyperlink = "mailto:" + Hyperlink.substring(9);
							}
							else if(lowstring.startsWith("mailto:"))
							{
								Hyperlink = "mailto" + Hyperlink.substring(6);
							}
							else if(lowstring.startsWith("file:"))
							{
								Hyperlink = "file" + Hyperlink.substring(4);
							}
							ExternalCallManager.runHyperlink(mActivity, Hyperlink);
							
						}
				}
				break;
			case MORE_CMDID_EDIT_HYPERLINK:
				if(mActivity != null)
					ExternalCallManager.editHyperlink(mActivity);
				break;
			case MORE_CMDID_REMOVE_HYPERLINK:
				if ( isHyperlink == true && mActivity != null )
					ExternalCallManager.removeHyperlink(mActivity, hyperlinkInfo);
				break;
			case MORE_CMDID_CALL:
				if ( isHyperlink == true && mActivity != null)
				{
					if(mDocType == 2 )
						excuteHyperlinkButton();
					else
					ExternalCallManager.runCall(mActivity, hyperlinkInfo.szHyperLink);
				}
				break;
			case MORE_CMDID_SMS:
				if ( isHyperlink == true && mActivity != null)
				{
					if(mDocType == 2)
						excuteHyperlinkButton();
					else
					ExternalCallManager.runSMS(mActivity, hyperlinkInfo.szHyperLink);
				}
				break;
			case MORE_CMDID_ADD_CONTACT:
				if ( isHyperlink == true && mActivity != null)
				{
					if(mDocType == 2 )
						excuteHyperlinkButton();
					else
					ExternalCallManager.run_addContact(mActivity, hyperlinkInfo.szHyperLink);
				}
				break;
			case MORE_CMDID_TTS:
				mCallbackListener.ActivityMsgProc(42, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_SHARE:
				// Document type 5 uses the PDF viewer's own share; any other type shares through
				// ExternalCallManager.
				if(mDocType == 5 && mActivity != null)
				{
					((PDFViewerActivity)mActivity).runShare();
				}
				else if(mActivity != null)
				{
					ExternalCallManager.runShare(mActivity);	
					
				}
				break;
										
			case MORE_CMDID_GOOGLE_SEARCH:
				if(mDocType == 5 && mActivity != null)
				{
					((PDFViewerActivity)mActivity).runGoogleSearch();	
				}
				else if(mActivity != null)
				{
				
					ExternalCallManager.runGoogleSearch(mActivity);	
				}
				break;

			case MORE_CMDID_WIKI_SEARCH:
				if(mDocType == 5 && mActivity != null)
				{
					((PDFViewerActivity)mActivity).runWikipediaSearch();
				}
				else if(mActivity != null)
				{
				
					ExternalCallManager.runWikipediaSearch(mActivity);
				}
				break;
			// the PDF annotation commands fall through to the next case outside the PDF viewer
			case MORE_CMDID_CREATE_HIGHLIGHT:
				if(mDocType == 5 && mActivity != null)
				{					
					((PDFViewerActivity)mActivity).runCreateHighLight();
					break;
				}
			case MORE_CMDID_CREATE_UNDERLINE:
				if(mDocType == 5 && mActivity != null)
				{					
					((PDFViewerActivity)mActivity).runCreateUnderline();
					break;
				}
			case MORE_CMDID_CREATE_STRIKEOUT:
				if(mDocType == 5 && mActivity != null)
				{					
					((PDFViewerActivity)mActivity).runCreateStrikeout();
					break;
				}

			case MORE_CMDID_REPLACE:			
				mCallbackListener.ActivityMsgProc(33, 0, 0, 0, 0, 0);
				break;

			case MORE_CMDID_RESIZE:
				mCallbackListener.ActivityMsgProc(34, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_ROTATE:
				mCallbackListener.ActivityMsgProc(37, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_MASK:
				mCallbackListener.ActivityMsgProc(41, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_DISTRIBUTE_ROWS:
				mCallbackListener.ActivityMsgProc(26, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_DISTRIBUTE_COLUMNS:
				mCallbackListener.ActivityMsgProc(27, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_SELECT_ALL_CELLS:
				mCallbackListener.ActivityMsgProc(28, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_INSERT:		
				if(mDocType == 2){
					((SheetEditorActivity)mActivity).OnInsertDeleteCell(1);
					
				}else
				{
					mCallbackListener.ActivityMsgProc(40, 0, 0, 0, 0, 0);
				}
				
				break;
			case MORE_CMDID_SPLIT:
				mCallbackListener.ActivityMsgProc(29, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_SELECT_ROWS:
				mCallbackListener.ActivityMsgProc(32, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_SELECT_COLUMNS:
				mCallbackListener.ActivityMsgProc(31, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_MERGE:
				mCallbackListener.ActivityMsgProc(25, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_GROUP:
				mCallbackListener.ActivityMsgProc(38, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_UNGROUP:
				mCallbackListener.ActivityMsgProc(39, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_PASTE_VALUE:
					// The edit panel is hidden first if it is showing. The same paste mode (3
					// here) goes to the engine's IEditDocument when the vendor code is "FT03" and
					// to the clipboard helper otherwise; format and formula pastes follow the same
					// pattern with modes 4 and 6.
					if(mDocType == 2 && mClipboard != null){
						if(mActivity.getMainActionBar().mPanelEditMain.isShown())
							mActivity.getMainActionBar().mPanelEditMain.hidePanel();
						if(mSheetEditorActivity.isValueCopied()){
							if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
								mInterface.IEditDocument(3, 0,null);	
							else
								mClipboard.doPaste(mInterface, mActivity.getDocType(), 3);	
						}
				}
				break;
			case MORE_CMDID_PASTE_FORMAT:
				if(mDocType == 2 && mClipboard != null){
					if(mActivity.getMainActionBar().mPanelEditMain.isShown())
						mActivity.getMainActionBar().mPanelEditMain.hidePanel();
					if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
						mInterface.IEditDocument(4, 0, null);
					else
						mClipboard.doPaste(mInterface, mActivity.getDocType(), 4);	
				}
				break;
			// Single row, single column and cell deletion all send the same activity message; the
			// activity decides what to delete from the current selection.
			case MORE_CMDID_DELETE_ROW:
			case MORE_CMDID_DELETE_COL:
			case MORE_CMDID_DELETE:
				mCallbackListener.ActivityMsgProc(18, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_CLEAR:
				mCallbackListener.ActivityMsgProc(30, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_HIDE_COLUMNS:
				mCallbackListener.ActivityMsgProc(23, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
				mCallbackListener.ActivityMsgProc(21, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_COLUMN_WIDTH:
				mCallbackListener.ActivityMsgProc(20, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_HIDE_ROWS:
				mCallbackListener.ActivityMsgProc(24, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
				mCallbackListener.ActivityMsgProc(22, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_ROW_HEIGHT:
				mCallbackListener.ActivityMsgProc(19, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_UNHIDE_COLUMNS:
				mCallbackListener.ActivityMsgProc(35, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_UNHIDE_ROWS:
				mCallbackListener.ActivityMsgProc(36, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_MULTI_SELECTION:
				// Sets the same two flags that the check at the top of Excute clears, so choosing
				// this command turns multi-selection on again.
				mInterface.ISetMultiSelect(1);
				((EvBaseGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = true;
				break;
			case MORE_CMDID_DICTIONARY_SEARCH:
				if(mDocType == 5 && mActivity != null)
				{					
					((PDFViewerActivity)mActivity).runDictionarySearch();								
				}
				else if(mActivity != null)
				{
					// Sheets take the text of the current cell; other documents take the engine's
					// marked string.
					String select ;
					if(mActivity.getDocType()  == 2)
					{
						SheetEditorActivity sheetActivity= (SheetEditorActivity)mActivity;
						 select = sheetActivity.getCellText();
					}  
					else
					{
						 select = EvInterface.getInterface().IGetMarkString();
					}	
					
					// the activity shows the dictionary for the selected text
					Message msg = mActivity.messageHandler.obtainMessage();
					msg.what = 888;
					msg.obj = select;
					mActivity.messageHandler.sendMessage(msg);
				}
				break;
			case MORE_CMDID_RUN_SHEET_HYPERLINK:
				excuteHyperlinkButton();
				break;		
			case MORE_CMDID_CONDITIONAL_FORMAT:
				mCallbackListener.ActivityMsgProc(50, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_COPY_FORMAT:
				// Copies the cell format through the engine and sets the sheet activity's
				// format-copied flag; preProcess checks isFormatCopied before offering
				// PASTE_FORMAT.
				if(mDocType == 2){
					mInterface.IEditDocument(1, 0,null);
					mSheetEditorActivity.setFormatCopied(true);
				}
				break;
			case MORE_CMDID_SPELL_CHECK:				
				// Uses the word found during preProcess and the current touch rectangle;
				// mWrongSpell is cleared afterwards so a later menu cannot reuse an old word.
				spellCheckThread = new SpellCheckThread(((EvBaseEditorActivity)mActivity));
				spellCheckThread.setWord(mWrongSpell, 0, 0, 0, 0, 0, 0, 0);
				spellCheckThread.setRect(mActivity.getMotionEventRect());
				spellCheckThread.runSpellCheckThread(1);
				mWrongSpell = null;				
				break;
			case MORE_CMDID_DATASHEET:
				((EvBaseEditorActivity)mActivity).OnDataChart();
				break;
			case MORE_CMDID_ANIMATION:
				mCallbackListener.ActivityMsgProc(53, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_PASTE_FORMULA:
				if(mDocType == 2 && mClipboard != null){
					
					if(mActivity.getMainActionBar().mPanelEditMain.isShown())
						mActivity.getMainActionBar().mPanelEditMain.hidePanel();
						
					if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
						mInterface.IEditDocument(6, 0, null);
					else
						mClipboard.doPaste(mInterface, mActivity.getDocType(), 6);	
				}
				break;
			case MORE_CMDID_INSERT_ROW:
				((SheetEditorActivity) mActivity).OnEVSheetFuction(778, 1, 1);
				break;
			case MORE_CMDID_INSERT_COL:
				((SheetEditorActivity) mActivity).OnEVSheetFuction(779, 1, 1);
				break;
			case MORE_CMDID_INSERT_MEMO:
				// For Word documents the memo pane is shown, memo view mode is set and an empty
				// memo is started before the common memo message is sent; other document types
				// only send the message.
				if(mActivity.getDocType() == 1)
				{
							if(mActivity.isShownDictionaryPanel())
								mActivity.hideDictionaryPanel();
							// show the memo pane and start an empty memo
							EV.MEMO_CMD_DATA memoInfo = mInterface.getMemoCmdData();
							memoInfo.bShow = true;
							mInterface.IMemoCommand(1, memoInfo);
							((WordEditorActivity) mActivity).mIsMemoViewMode  = true;
							memoInfo.strMemo = "";
							mInterface.IMemoCommand(2, memoInfo);
				}
				mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_SEARCH_MENU:
				mActivity.OnSearchMenu();
				break;
			case MORE_CMDID_CHART_DATA_RANGE:
				mCallbackListener.ActivityMsgProc(56, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_EDIT_ANNOT:
				dismiss();
				((PDFViewerActivity) mActivity).printAnnot();
				break;
			case MORE_CMDID_PROPERTIES_ANNOT:
				dismiss();
				((PDFViewerActivity) mActivity).annotProperties();
				break;
			case MORE_CMDID_DELETE_ROWS:
				// The second argument is 0 for DELETE_ROWS and 1 for DELETE_COLUMNS, matching the
				// two commands.
				mInterface.ICellInsertDelete(1, 0);
				break;
			case MORE_CMDID_DELETE_COLUMNS:
				mInterface.ICellInsertDelete(1, 1);
				break;
			case POPUP_CMDID_CELLMARK:
				// After the caret mark is set, the soft keyboard is hidden if a view in the
				// activity has focus.
				mInterface.ICaretMark(2, 0);
				if (mActivity.getCurrentFocus() != null)
					EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
				break;
			default:
				break;
		
		
		}
		// Every command ends here, so the list is emptied and both this popup and the parent menu
		// are closed even when the command did nothing.
		InitItem();
		super.dismiss();
		if (mPopupMenu.isShowing())
			mPopupMenu.dismiss();

		
	}
	
	/**
	 * Every close path, including outside presses and keys, empties the item list so the next
	 * preProcess starts from zero.
	 */
	@Override
	public void dismiss()
	{

		InitItem();
		super.dismiss();
	}
	
	// key handling for the popup and its items
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {			
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back and escape close the popup on both key down and key up.
			if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
			{
				dismiss();
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// D-pad keys pressed while the layout itself has focus move focus to its first
				// child, the first button. On a button they return false so normal focus movement
				// continues.
				if ( event.getAction() == KeyEvent.ACTION_DOWN && v == mLinearLayout ) {
					View view = mLinearLayout.getChildAt(0);
					if ( view!= null )
						view.requestFocus();
					return true;
				}
			}
			else
			{
				// Any other key closes the popup.
				dismiss();
				return true;
			}
			
			return false;
		}
	};
	
	/**
	 * Acts only for sheets with isHyperlink set, and chooses the action from
	 * sheetHyperlinkInfo.nType: 3 opens the link, 15 starts an email, 31 an SMS, and 32 passes the
	 * whole info object to the activity in message 46. Other types do nothing.
	 */
	private void excuteHyperlinkButton(){
		
		if(mDocType == 2 && isHyperlink == true)
		{
			switch (sheetHyperlinkInfo.nType)
			{
				case 3 :
					ExternalCallManager.runHyperlink(mActivity, sheetHyperlinkInfo.szHyperLink);
					
					break;
					
				case 15 :
						ExternalCallManager.runEmail(mActivity, sheetHyperlinkInfo.szHyperLink);
						break;					
				case 31	:
					
	                	ExternalCallManager.runSMS(mActivity, sheetHyperlinkInfo.szHyperLink);
	                	break;
				case 32:
				
					mCallbackListener.ActivityMsgProc(46, 0, 0, 0, 0, sheetHyperlinkInfo);
					
					
					break;
					
				default :
					break;
			}
		}
	}
	/**
	 * True only for document type 37, which the branches above treat as view-only.
	 */
	private boolean isOnlyView(int docType)
	{
		return ( docType == 37 );
	}
	
	/**
	 * Scales a size given for a 720-pixel base to the given width. Multiplying before dividing
	 * keeps precision in integer math: 436 * 480 / 720 = 290 (290.67 truncated).
	 */
	private int resizePixelByWidth(int width, int pixel){
		
		return pixel * width / 720;
	}
	
	/**
	 * Scans the engine's marked string for ASCII letters and stops as soon as both cases have been
	 * seen. Letters outside A-Z and a-z do not count, and the flags are reset only when the string
	 * is non-empty.
	 */
	private void checkLowerUpperCase(){
		String strText = EvInterface.getInterface().IGetMarkString();
		int nStrLen = strText.length();
		if(strText != null && nStrLen != 0 && nStrLen >= 0){
			mExistUpperCase = false;
			mExistLowerCase = false;
			for(int i = 0; i < nStrLen; i++){
				char ch = strText.charAt(i);
				if(ch >= 'A' && ch <= 'Z'){
					mExistUpperCase = true;
					if(mExistLowerCase)
						return;
				}else if(ch >= 'a' && ch <= 'z'){
					mExistLowerCase = true;
					if(mExistUpperCase)
						return;
				}
			}
		}
	}
	// adds the text related commands (format copy/paste, memo, text to speech)
	private void addButtonofText()
	{
		// Adds the text commands for document types other than 5 and 2, driven by bits of the
		// engine's operation status (nStatusOP) and cell status.
		if(mDocType != 5 && mDocType != 2)
		{
			
			
			EV.BWP_OP_INFO boi = mInterface.IGetBWPOpInfo_Editor();
			
			int nStatus = boi.nStatusOP;
			int nCellStatus = mInterface.IGetBWPCellStatusInfo();
			
			// Bit 0x20 of the cell status adds the cell-mark command.
			if((nCellStatus & 0x20) != 0){
				AddButton(POPUP_CMDID_CELLMARK);
			}
			// Format copy needs status bit 0x8000, edit mode and no reflow text; format paste
			// needs bit 0x10000 and no reflow, but is offered in viewer mode too.
			if((nStatus & 0x8000) == 0x8000 
				&& !mActivity.IsViewerMode()
				&& !mActivity.getReflowText()
					)			
				AddButton(MORE_CMDID_FORMAT_COPY);
			if((nStatus & 0x10000) == 0x10000
					&& !mActivity.getReflowText())
				AddButton(MORE_CMDID_FORMAT_PASTE);
			if((mDocType == 1 || mDocType == 6) && !mActivity.IsViewerMode())
			{
				// Memo command 0 fills memoData with the current memo state; command 7 then fills
				// in the memo id, and -1 means there is no memo to edit. The data is cleared
				// afterwards.
				EV.MEMO_CMD_DATA memoData = mInterface.getMemoCmdData();
				mInterface.IMemoCommand(0, memoData);						
				boolean bMemoShow = memoData.bShow;
			
				if(!mActivity.getReflowText() && (nStatus & 0x40000) == 0x40000)
					AddButton(MORE_CMDID_INSERT_MEMO);
				
				if(bMemoShow)
				{
					mInterface.IMemoCommand(7, memoData);
					if(memoData.nMemoId != -1)
						AddButton(MORE_CMDID_EDIT_MEMO);
				}		
				memoData.clear();				
			}				
					
			// TTS is considered only while status bit 0x400000 is clear and the caret mode is 1,
			// and is added only for document type 1 outside Knox mode when supportFocusTTS agrees.
			if ( ((mDocType == 1) || (mDocType == 3) || (mDocType == 6) )&& (nStatus & 0x400000) == 0x00 )
			{

				if ( boi.nCaretMode == 1 ) 
				{
					if ( mDocType == 1 && !Utils.isKnoxMode(mActivity.getApplicationContext())) {
						boolean bSupportFocus = supportFocusTTS();
						if (bSupportFocus)
							AddButton(MORE_CMDID_TTS); 
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when all four checks pass: bNoteEdit is false, the engine supports focus
	 * text-to-speech, neither header/footer status bit is set, and the summary word count is
	 * non-zero. bNoteEdit is true when edit-status bit 0x10000000 is clear and no bit from 31
	 * upward is set; for example 0x10000000 makes it false.
	 */
	public boolean supportFocusTTS(){
		long nEditMode = mInterface.IGetEditStauts_Editor();
		boolean bNoteEdit = ((nEditMode & 0x10000000L) == 0x00 && ( nEditMode & (~0x7FFFFFFFL) ) == 0x00)?true:false;
		EV.BWP_OP_INFO mBWP_OP_Info = mInterface.IGetBWPOpInfo_Editor();
		boolean bHeaderFooterEdit = false;
		long nStatusOP = mBWP_OP_Info.nStatusOP;
		// header or footer edit mode
		if( ( (nStatusOP & 0x4000000L) == 0x4000000L ) ||( (nStatusOP & 0x8000000L) == 0x8000000L ) )
		{
			bHeaderFooterEdit = true;
		}					
		EV.SUMMARY_DATA data = mInterface.IGetSummaryData();
		
		boolean bSupport = mInterface.IIsSupportFocusTextToSpeach();
		boolean bHeaderFooterNoteNull =(!bNoteEdit && bSupport && !bHeaderFooterEdit && (data.nWords != 0));
		
		return bHeaderFooterNoteNull;

	}
	/**
	 * Maps a command id to its button label. The three PDF markup commands use fixed English text;
	 * RUN_SHEET_HYPERLINK shares the run-hyperlink label; any id without a case returns the empty
	 * string.
	 */
	private String getResString(int cmd_id)
	{
		String str = "";
		Resources r = mActivity.getResources();
		switch (cmd_id) 
		{
			case MORE_CMDID_FORMAT_COPY:
				str = r.getString(R.string.dm_format_copy);
				break;
			case MORE_CMDID_FORMAT_PASTE:
				str = r.getString(R.string.dm_format_paste);
				break;
			case MORE_CMDID_EDIT_MEMO:
				str = r.getString(R.string.dm_memo);
				break;
			case MORE_CMDID_RUN_HYPERLINK:
				str = r.getString(R.string.dm_run_hyperlink);
				break;
			case MORE_CMDID_EDIT_HYPERLINK:
				str = r.getString(R.string.dm_edit_hyperlink);
				break;
			case MORE_CMDID_REMOVE_HYPERLINK:
				str = r.getString(R.string.dm_remove_hyperlink);
				break;
			case MORE_CMDID_CALL:
				str = r.getString(R.string.dm_call);
				break;
			case MORE_CMDID_SMS:
				str = r.getString(R.string.dm_sms);
				break;
			case MORE_CMDID_ADD_CONTACT:
				str = r.getString(R.string.dm_add_contact);
				break;
			case MORE_CMDID_TTS:
				str = r.getString(R.string.te_tts_title_selected);
				break;
			case MORE_CMDID_SHARE:
				str = r.getString(R.string.dm_share);
				break;
			case MORE_CMDID_GOOGLE_SEARCH:
				str = r.getString(R.string.dm_google_search);
				break;
			case MORE_CMDID_WIKI_SEARCH:
				str = r.getString(R.string.dm_wikipedia_search);
				break;
			case MORE_CMDID_REPLACE:
				str = r.getString(R.string.dm_replace);
				break;
			case MORE_CMDID_RESIZE:
				str = r.getString(R.string.dm_resize);
				break;
			case MORE_CMDID_ROTATE:
				str = r.getString(R.string.dm_rotate);
				break;
			case MORE_CMDID_MASK:
				str = r.getString(R.string.dm_mask);
				break;
			case MORE_CMDID_DISTRIBUTE_ROWS:
				str = r.getString(R.string.dm_distribute_rows);
				break;
			case MORE_CMDID_DISTRIBUTE_COLUMNS:
				str = r.getString(R.string.dm_distribute_columns);
				break;
			case MORE_CMDID_SELECT_ALL_CELLS:
				str = r.getString(R.string.dm_select_all_cells);
				break;
			case MORE_CMDID_INSERT:
				str = r.getString(R.string.dm_insert);
				break;
			case MORE_CMDID_SPLIT:
				str = r.getString(R.string.dm_split);
				break;
			case MORE_CMDID_SELECT_ROWS:
				str = r.getString(R.string.dm_select_rows);
				break;
			case MORE_CMDID_SELECT_COLUMNS:
				str = r.getString(R.string.dm_select_columns);
				break;
			case MORE_CMDID_MERGE:
				str = r.getString(R.string.dm_merge);
				break;
			case MORE_CMDID_GROUP:
				str = r.getString(R.string.dm_group);
				break;
			case MORE_CMDID_UNGROUP:
				str = r.getString(R.string.dm_ungroup);
				break;
			case MORE_CMDID_PASTE_VALUE:
				str = r.getString(R.string.dm_paste_value);
				break;
			case MORE_CMDID_PASTE_FORMAT:
				str = r.getString(R.string.dm_paste_format);
				break;
			case MORE_CMDID_FILTER:
				str = r.getString(R.string.dm_filter);
				break;
			case MORE_CMDID_DELETE:
				str = r.getString(R.string.dm_delete_cells);
				break;
			case MORE_CMDID_CLEAR:
				str = r.getString(R.string.dm_clear);
				break;
			case MORE_CMDID_HIDE_COLUMNS:
				str = r.getString(R.string.dm_hide_columns);
				break;
			case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
				str = r.getString(R.string.dm_autofit_columns_width);
				break;
			case MORE_CMDID_COLUMN_WIDTH:
				str = r.getString(R.string.dm_column_width);
				break;
			case MORE_CMDID_HIDE_ROWS:
				str = r.getString(R.string.dm_hide_rows);
				break;
			case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
				str = r.getString(R.string.dm_autofit_rows_height);
				break;
			case MORE_CMDID_ROW_HEIGHT:
				str = r.getString(R.string.dm_row_height);
				break;
			case MORE_CMDID_UNHIDE_COLUMNS:
				str = r.getString(R.string.dm_unhide_columns);
				break;
			case MORE_CMDID_UNHIDE_ROWS:
				str = r.getString(R.string.dm_unhide_rows);
				break;
			case MORE_CMDID_MULTI_SELECTION:
				str = r.getString(R.string.dm_multi_selection);
				break;
			case MORE_CMDID_DICTIONARY_SEARCH:
				str = r.getString(R.string.dm_dictionary_search);
				break;
			case MORE_CMDID_RUN_SHEET_HYPERLINK :
				str = r.getString(R.string.dm_run_hyperlink);
				break;				
			case MORE_CMDID_CREATE_HIGHLIGHT :
				str = "Highlight";
				break;			
			case MORE_CMDID_CREATE_UNDERLINE :
				str = "Underline";
				break;
			case MORE_CMDID_CONDITIONAL_FORMAT:
					str = r.getString(R.string.dm_conditional_format);
					break;
			case MORE_CMDID_CREATE_STRIKEOUT : 
				str = "Strikeout";
				break;
			case MORE_CMDID_COPY_FORMAT:
				str = r.getString(R.string.dm_copy_format);
				break;
			case MORE_CMDID_SPELL_CHECK:
				str = r.getString(R.string.dm_spell_sugestions);
				break;			
			case MORE_CMDID_DATASHEET:
				str = r.getString(R.string.dm_data_sheet);
				break;	
			case MORE_CMDID_ANIMATION:
				str = r.getString(R.string.dm_annimation);
				break;
			case MORE_CMDID_INSERT_ROW:
				str = r.getString(R.string.dm_insert_row);
				break;
			case MORE_CMDID_INSERT_COL:
				str = r.getString(R.string.dm_insert_col);
				break;
			case MORE_CMDID_DELETE_ROW:
				str = r.getString(R.string.dm_delete_rows);
				break;
			case MORE_CMDID_DELETE_COL:
				str = r.getString(R.string.dm_delete_columns);
				break;
			case MORE_CMDID_INSERT_MEMO:
				str = r.getString(R.string.dm_memo_insert);
				break;
			case MORE_CMDID_PASTE_FORMULA:
				str = r.getString(R.string.dm_paste_formula);
				break;
			case MORE_CMDID_SEARCH_MENU:
				str = r.getString(R.string.popup_str_search);
				break;
			case MORE_CMDID_CHART_DATA_RANGE:
				str = r.getString(R.string.dm_chart_data_range);
				break;
			case MORE_CMDID_EDIT_ANNOT:
				str = r.getString(R.string.popup_str_pdf_edit_annotation);
				break;				
			case MORE_CMDID_PROPERTIES_ANNOT:
				str = r.getString(R.string.popup_str_pdf_annotation_property);
				break;
			case MORE_CMDID_DELETE_ROWS:
				str = r.getString(R.string.popup_str_delete_rows);
				break;
			case MORE_CMDID_DELETE_COLUMNS:
				str = r.getString(R.string.popup_str_delete_columns);
				break;
			case POPUP_CMDID_CELLMARK:
				str = r.getString(R.string.popup_str_select_cell);
				break;
			case MORE_CMDID_VIEW_MEMO:				
				str = r.getString(R.string.dm_memo_on);
				break;
			default:
				break;
		}
		return str;
	}

}
