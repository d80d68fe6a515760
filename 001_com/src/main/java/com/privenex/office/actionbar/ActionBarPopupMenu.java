/*
 * Builds and shows a dropdown popup holding up to 20 menu rows, placed below a caller view.
 * Callers register rows with addMenu, which fills parallel fixed-size arrays indexed by mCount.
 * show then turns each stored row into a PopoverMenuItem, puts thin separator views between rows,
 * measures the list and clamps the popup's size and position to the screen and window. The menu
 * type picks which PopoverMenuItem constructor is used and the minimum width. dismiss deselects
 * the caller, clears the stored rows and, in viewer activities, hands focus back to the screen
 * view.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class ActionBarPopupMenu extends PopupWindow implements LocaleChangeListener, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT {

	/**
	 * In show, 5 builds account rows, 6 builds check-box rows and any other value builds icon
	 * rows; 3 and 4 also keep show from marking the caller view selected.
	 */
	private int			mMenuType  = 0;
	private ScrollView	mScrollView = null;
	private Activity	mActivity   = null;
	private FrameLayout	mRootFrame  = null;
	private int mCount = 0;
	/**
	 * These five arrays share one index: slot i in each describes row i, and only slots below
	 * mCount are live. Capacity is fixed at 20, and addMenu ignores further rows.
	 */
	private int mMenuIDs[]	= new int[20];
	private boolean[] mChecks	= new boolean[20];
	private boolean[] mEnables	= new boolean[20];
	private int[] mResIDs = new int[20];
	private String mAccountStrs[] = new String[20];
	private View mCallerView = null;

	private LinearLayout mLinearLayout;

    /**
     * Every row built in show gets these listeners, so replacing one only affects rows built on
     * the next show.
     */
    View.OnClickListener mClickListener;
    CompoundButton.OnCheckedChangeListener mCheckListener;

    public ActionBarPopupMenu(Activity act, int type, View caller, View.OnClickListener ocl) {
		super(act);

		mActivity  = act;
		mMenuType  = type;
		mCallerView = caller;

		mScrollView = new ScrollView(act);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinearLayout = new LinearLayout(act);

		// This must come after mScrollView is created, because setMenuType sets the scroll view's
		// background.
		setMenuType(type, caller);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mClickListener = ocl;
		mCheckListener = null;
		mScrollView.addView(mLinearLayout);

		mRootFrame = new FrameLayout(act);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mRootFrame.addView(mScrollView);
		setContentView(mRootFrame);

		// ACTION_DOWN coordinates are relative to the root frame, so a point below 0 or past the
		// popup's width or height lies beyond its edges. ACTION_OUTSIDE arrives because
		// setOutsideTouchable is set below. Returning false leaves the event to the children.
		mRootFrame.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if( e.getAction() == MotionEvent.ACTION_DOWN ) {
					int x = (int)e.getX();
					int y = (int)e.getY();
					if( x < 0 || y < 0 || x > getWidth() || y > getHeight() ) {//프레임 바운더리 터치
						ActionBarPopupMenu.this.dismiss();
					}
				}
				else if( e.getAction() == MotionEvent.ACTION_OUTSIDE ) { // Popup 영역 외부 터치
					ActionBarPopupMenu.this.dismiss();
				}
				return false;
			}
		});
		setOutsideTouchable(true);
		// A focusable popup receives key events, so back and escape can reach mOnKeyListener.
		setFocusable(true);

		mLinearLayout.setOnKeyListener(mOnKeyListener);

		mRootFrame.setContentDescription(" ");
		mScrollView.setContentDescription(" ");
		mLinearLayout.setContentDescription(" ");
		// The list must be focusable so that DPAD keys arrive before any row has focus; the key
		// listener then moves focus to the first child.
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
	}

	/**
	 * Clears the view tree, activity, caller and listener references. Call it only once the popup
	 * is no longer used, since show and refresh dereference these fields.
	 */
	public void finalizeActionBarPopupMenu()
	{
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();
		mLinearLayout = null;
		mScrollView = null;
		mRootFrame 	= null;
		mActivity 	= null;
		mCallerView = null;
		mClickListener = null;
		mOnKeyListener = null;
	}

	public void setCheckListener(CompoundButton.OnCheckedChangeListener ocl) {
		mCheckListener = ocl;
	}

	/**
	 * Reapplies the popover background to the scroll view and clears the window's own background,
	 * so the scroll view's drawable forms the visible frame.
	 */
	public void setMenuType(int type, View caller)
	{
		mMenuType = type;
		mCallerView = caller;
		mScrollView.setBackgroundResource(R.drawable.popover_bg);
		
		setBackgroundDrawable(null);
	}

	public boolean isExistMenu( int menu_id )
	{
		for( int i = 0; i < mCount; i++ ) {
			if( mMenuIDs[i] == menu_id ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Appends at slot mCount. Duplicate ids are accepted, and the call has no effect once 20 rows
	 * are stored.
	 */
	public void addMenu( int menu_id, int res_id, boolean check, boolean enable )
	{
   	 	if( mCount < 20 ) {
   	 		mMenuIDs[mCount] = menu_id;
   	 		mChecks[mCount] = check;
   	 		mEnables[mCount] = enable;
   	 		mResIDs[mCount] = res_id;
   	 		mCount++;
   	 	}
	}

	/**
	 * Overload for account menus (type 5): show passes the account string to the row instead of
	 * looking up a label.
	 */
	public void addMenu( int menu_id, int res_id, boolean check, boolean enable, String account )
	{
   	 	if( mCount < 20 ) {
   	 		mMenuIDs[mCount] = menu_id;
   	 		mResIDs[mCount] = res_id;
   	 		mChecks[mCount] = check;
   	 		mEnables[mCount] = enable;
   	 		mAccountStrs[mCount] = account;
   	 		mCount++;
   	 	}
	}
	/**
	 * This moves the later entries down by one slot to close the gap. mAccountStrs is shifted too,
	 * so after a delete the account strings still line up with their menu IDs. Only the first
	 * entry with a matching ID is removed.
	 */
	public void deleteMenu( int menu_id )
	{
		int index = -1;
		for( int i = 0; i < mCount; i++ ) {
			if( mMenuIDs[i] == menu_id ) {
				index = i;
				break;
			}
		}

		if( index > -1 ) {
			for( int i = index; i < mCount - 1; i++ ) {
				mMenuIDs[i] = mMenuIDs[i + 1];
				mChecks[i] = mChecks[i + 1];
				mEnables[i] = mEnables[i + 1];
				mResIDs[i] = mResIDs[i + 1];
				mAccountStrs[i] = mAccountStrs[i + 1];
			}
			mCount--;
		}
	}

	public void removeAllItems()
	{
   	 	for( int i = 0; i < mCount; i++ ) {
   	 		mMenuIDs[i] = 0;
   	 		mChecks[i] = false;
   	 		mEnables[i] = false;
   	 		mResIDs[i] = 0;
   	 	}
   	 	mCount = 0;
	}

	public void show()
	{
		// While visible, the window is closed through super.dismiss, not this class's dismiss, so
		// the stored rows survive for the rebuild below.
		if( isShowing() ) {
			if (mCallerView != null)
				mCallerView.setSelected(false);

			super.dismiss();
		}

		// Print screens are not cast to EvBaseViewerActivity. Elsewhere, an open gesture popup on
		// the screen view is closed first.
		if( ! (mActivity instanceof PrintActivity) ) {
			if((( EvBaseViewerActivity )mActivity).getScreenView().mGestureProc.mPopupMenu != null && (( EvBaseViewerActivity )mActivity).getScreenView().mGestureProc.mPopupMenu.isShowing() ) {
				(( EvBaseViewerActivity )mActivity).getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
		}

		if( mCount == 0 )
			return;
		float px_per_dip = Utils.dipToPixel( mActivity, 1.0f );
		// Rows are rebuilt from the arrays on every show, so the previous row views are removed
		// first.
		mLinearLayout.removeAllViews();

		for( int i = 0; i < mCount; i++ ) {
			// Gap 생성
			if(i > 0) {
				// A 0.5 dp line goes before every row except the first, so children alternate row,
				// separator, row and row n is child 2n. At density 2.0 the height is
				// (int)(2.0*0.5)=1 px; at density 1.0 it truncates to 0.
				ImageView iv = new ImageView(mActivity);
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03")){
					iv.setBackgroundColor(0xFF61666A);
				}else{
					iv.setBackgroundColor(0xFFCCCCCC);
				}
				LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (int)(px_per_dip * 0.5));
				iv.setLayoutParams(lParam);
				mLinearLayout.addView(iv);
			}

			// ActionBar Menu 생성.
			PopoverMenuItem item = null;

			if( 5 == mMenuType ) { // account menu
				// Account rows show the icon from mResIDs and the account text; the check and
				// enable flags are not used here.
				item = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], mAccountStrs[i]);
				item.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
				item.setId(mMenuIDs[i]);
				item.setOnClickListener(mClickListener);
			}else if( 6 == mMenuType ) { // check menu
				// Check rows take their label from getResString, their initial state from mChecks
				// and the shared mCheckListener. Disabled rows get a background without the
				// pressed selector.
				item = new PopoverMenuItem(mActivity, mMenuIDs[i], getResString(mMenuIDs[i]), mChecks[i],
											mEnables[i], mCheckListener );
				if( !mEnables[i] ) {
					item.setBackgroundResource(R.drawable.popover_btn_bg);
				} else {
					item.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
				}

				item.setId(mMenuIDs[i]);
				item.setOnClickListener(mClickListener);

			}else{
				// Icon rows get the icon from mResIDs and a label from getResString; mChecks
				// decides whether the trailing check image is shown.
				item = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i],
						getResString(mMenuIDs[i]), mChecks[i], mEnables[i]);
				item.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
				item.setId(mMenuIDs[i]);
				item.setOnClickListener(mClickListener);
			}

			// Each row also gets the key listener, so back and escape close the popup wherever
			// focus sits.
			item.setOnKeyListener(this.mOnKeyListener);
			mLinearLayout.addView(item);
		}

		// Check menus get at least 210 dp. Other menus get 141.33 dp rounded: at density 3.0 that
		// is (int)(423.99+0.5)=424 px. measure(0,0) passes UNSPECIFIED specs, so the measured size
		// is the content's natural size.
		if( 6 == mMenuType ) {
			mLinearLayout.setMinimumWidth(Utils.dipToPixel(mActivity, 210.0f));
			mLinearLayout.measure(0, 0);
		} else {
			mLinearLayout.setMinimumWidth((int)(141.33f * px_per_dip + 0.5));
			mLinearLayout.measure(0, 0);
		}

		int width = mLinearLayout.getMeasuredWidth();
		int height = mLinearLayout.getMeasuredHeight();

		// The scroll view's padding surrounds the list inside the window, so it is added to both
		// dimensions.
		height += mScrollView.getPaddingTop();
		height += mScrollView.getPaddingBottom();
		width += mScrollView.getPaddingLeft();
		width += mScrollView.getPaddingRight();

		int screenWidth = Utils.getScreenWidthPixels(mActivity);
		// Too-wide content falls back to the screen width less 10 px: with a 1080 px screen and
		// 1200 px content, the width becomes 1070.
		if( screenWidth > width ) {
			setWidth(width);
		}
		else {
			setWidth( screenWidth - 10);
		}

		setHeight(height);

		// The popup's top-left corner goes at the caller's bottom-left, taken from its global
		// visible rect.
		Rect rect = new Rect();
		mCallerView.getGlobalVisibleRect(rect);

		int y = rect.bottom;
		int x = rect.left;

		View decorView = mActivity.getWindow().getDecorView();

		// The popup is shifted left to stay inside the decor view: with right edge 1080, x 900 and
		// width 400, x becomes 680.
		if( (x + getWidth()) > decorView.getRight() ) {
			x = decorView.getRight() - getWidth();
		}

		if( (decorView.getBottom() - y) <= height ) {
			setHeight(decorView.getBottom() - y );
		}
		// A second clamp uses the configuration's screen height: 640 dp at density 2.0 gives 1280
		// px; with y=1000, 280 px remain, so a 400 px popup is cut to 279.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			Configuration conf = mActivity.getResources().getConfiguration();
			int divHeight = Utils.dipToPixel( mActivity, conf.screenHeightDp );

			int screenLeast = divHeight - y;
			if( height > screenLeast ) {
				setHeight(screenLeast - 1);
			}
		}

		// With TOP|LEFT gravity, x and y are offsets from the window's top-left corner.
		showAtLocation(mCallerView, Gravity.TOP | Gravity.LEFT, x, y);
		if (mCallerView != null) {
			if (4 != mMenuType && 3 != mMenuType) {
				mCallerView.setSelected(true);
				mCallerView.requestFocus();
			}
		}

		mLinearLayout.requestFocus();
	}

	@Override
	public void onLocaleChanged() {
		if (isShowing()) {
			dismiss();
		}
		show();
	}

	/**
	 * Maps a menu id to a localized label and returns null for unmapped ids. Ids 34 and 35 cast
	 * the activity to SheetEditorActivity and read the sheet's protect and freeze state. Ids 258
	 * and 280 depend on viewer mode, 81 on the vendor, and 18 and 105 share a label.
	 */
	private String getResString(int menu_id)
	{
		Resources r = mActivity.getResources();
		{
			int rid = 0;
			switch( menu_id )
			{
			case 1:
				rid = R.string.cm_btn_save;
				break;
			case 2:
				rid = R.string.dm_pdf_export;
				break;
			case 3:
				rid = R.string.fm_saveas_title;
				break;
			case 4:
				rid = R.string.dm_find_replace;
				break;
			case 5:
				rid = R.string.dm_zoom;
				break;
			case 6:
				rid = R.string.dm_full_width_view_off;
				break;
			case 7:
				rid = R.string.dm_tts;
				break;
			case 8:
				rid = R.string.dm_memo_display;
				break;
			case 9:
				rid = R.string.dm_page_layout;
				break;
			case 16:
				rid = R.string.dm_hyperlink;
				break;
			case 17:
				rid = R.string.dm_shape;
				break;
			case 18:
			case 105:
				rid = R.string.dm_table;
				break;
			case 19:
				rid = R.string.dm_chart;
				break;
			case 20:
				rid = R.string.dm_insert_col;
				break;
			case 21:
				rid = R.string.dm_insert_row;
				break;
			case 22:
				rid = R.string.dm_insert_cell;
				break;
			case 23:
				rid = R.string.dm_insert_gallery;
				break;
			case 24:
				rid = R.string.dm_camera;
				break;
			case 25:
				rid = R.string.dm_insert_textbox;
				break;
			case 33:
				rid = R.string.dm_manage_sheet;
				break;
			case 34:
				rid = ( (SheetEditorActivity) mActivity).IsProtectSheet() ? R.string.dm_unprotect_sheet : R.string.dm_protect_sheet ;
				break;
			case 35:
				rid = ( (SheetEditorActivity) mActivity).IsFreezeSheet() ? R.string.dm_unfreeze : R.string.dm_freeze ;
				break;
			case 36:
				rid = R.string.dm_recalculate;
				break;
			case 37:
				rid = R.string.dm_sort;
				break;
			case 38:
				rid = R.string.dm_filter;
				break;
			case 39:
				rid = R.string.dm_slide_show;
				break;
			case 40:
				rid = R.string.dm_manage_slide;
				break;
			case 41:
				rid = R.string.dm_single_slide_view_on;
				break;
			case 48:
				rid = R.string.dm_view_slide_note;
				break;
			case 49:
				rid = R.string.dm_free_draw;
				break;
			case 52:
				rid = R.string.dm_bookmark;
				break;
			case 53:
				rid = R.string.dm_annotation_on;
				break;
			case 56:
				rid = R.string.dm_reflow_text;
				break;
			case 73:
				rid = R.string.dm_shape;
				break;
			case 81:
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
					rid = R.string.dm_print_acer;
				else
					rid = R.string.dm_print;
				break;
			case 87:
				rid = R.string.dm_about;
				break;
			case 88:
				rid = R.string.dm_send_email;
				break;
			case 89:
				rid = R.string.dm_symbol;
				break;
			case 96:
				rid = R.string.dm_footnote;
				break;
			case 97:
				rid = R.string.dm_ruler_on;
				break;
			case 98:
				rid = R.string.te_menuHelp;
				break;
			case 99:
				rid = R.string.dm_PDFBookmark_title;
				break;
			case 101:
				rid = R.string.dm_video;
				break;
			case 103:
				rid = R.string.dm_PDFAnnotList_title;
				break;
			case 112:
				rid = R.string.dm_table_cancle;
				break;
			case 113:
				rid = R.string.dm_table_erease;
				break;
			case 114:
				rid = R.string.dm_page_animation;
				break;
			case 115:
				rid = R.string.dm_recording_video;
				break;
			case 116:
				rid = R.string.dm_insert_textbox_hori;
				break;
			case 117:
				rid = R.string.dm_insert_textbox_verti;
				break;
			case 119:
				rid = R.string.dm_view_setting;
				break;
			case 121:
				rid = R.string.dm_lasso;
				break;
			case 128:
				rid = R.string.dm_broadcast;
				break;
			case 129:
				rid = R.string.dm_PDFDoublePageLayout;
				break;
			case 131:
				rid = R.string.dm_etc;
				break;
			case 132:
				rid = R.string.dm_PDFHighlight;
				break;
			case 133:
				rid = R.string.dm_PDFUnderLine;
				break;
			case 134:
				rid = R.string.dm_PDFStrikeOut;
				break;
			case 135:
				rid = R.string.dm_PDFRectangle;
				break;
			case 136:
				rid = R.string.dm_PDFOval;
				break;
			case 137:
				rid = R.string.dm_PDFArrow;
				break;
			case 144:
				rid = R.string.dm_PDFLine;
				break;
			case 150:
				rid = R.string.dm_PDFSinglePageLayout;
				break;
			case 151:
				rid = R.string.dm_PDFContinuousPageLayout;
				break;
			case 258:
			case 280:
				rid = ( (EvBaseViewerActivity) mActivity).IsViewerMode() ? R.string.dm_change_editmode : R.string.dm_change_viewmode ;
				break;
			case 281:
				rid = R.string.dm_headerfooter_diff_first_page;
				break;
			case 288:
				rid = R.string.dm_headerfooter_diff_odd__even_page;
				break;
			case 289:
				rid = R.string.dm_headerfooter_link_to_prev_header;
				break;
			case 290:
				rid = R.string.dm_headerfooter_link_to_prev_footer;
				break;
			case 294:
				rid = R.string.str_menu_create_meeting;
				break;

			default:
				break;
			}
			if( rid != 0 ) {
				return r.getString( rid );
			}
		}
		return null;
	}

	/**
	 * The index counts menu items. Separators are children of the linear layout too, so item n
	 * sits at child 2n, not at child n. mCheckBox is null for rows that are not check rows.
	 */
	public boolean isChecked(int index) {
		if(index < mCount) {
			PopoverMenuItem item = (PopoverMenuItem) mLinearLayout.getChildAt(index * 2);
			return item.mCheckBox.isChecked();
		}
		return false;
	}

	public int length() {
		return mCount;
	}

	public void setClickListener(View.OnClickListener ocl) {
		mClickListener = ocl;
	}

	public View getCallerView() {
		return mCallerView;
	}

	/**
	 * This dismiss clears all stored rows, unlike the super.dismiss in show, so a later show needs
	 * fresh addMenu calls.
	 */
	@Override
	public void dismiss()
	{
		if (mCallerView != null)
			mCallerView.setSelected(false);

		removeAllItems();

		super.dismiss();

		if ((mActivity != null) && (mActivity instanceof EvBaseViewerActivity)) {
			((EvBaseViewerActivity)mActivity).getScreenView().requestFocus();
		}
	}

	/**
	 * Re-anchors a visible popup to the caller's current position. The width is kept and the
	 * height is only shrunk to the space below the caller. update with zero offsets places the
	 * popup as a drop-down under the caller.
	 */
	public void refresh() {
		if (isShowing()) {
			int height = getHeight();

			Rect rect = new Rect();
			mCallerView.getGlobalVisibleRect(rect);

			int y = rect.bottom;
			int x = rect.left;

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
				Configuration conf = mActivity.getResources().getConfiguration();

				int divHeight = Utils.dipToPixel( mActivity, conf.screenHeightDp );

				int screenLeast = divHeight - y;
				if( height > screenLeast ) {
					setHeight(screenLeast - 1);
				}
			}

			update(mCallerView, 0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Back and escape dismiss on any key action and consume the event. A DPAD key pressed while
	 * the list itself has focus moves focus to child 0, the first row. On a row, DPAD returns
	 * false, so normal focus search moves between rows and separators.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				dismiss();
				ret = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (v == mLinearLayout)) {
					View focusv = mLinearLayout.getChildAt(0);
					if (focusv != null) {
						focusv.requestFocus();
					}
					ret = true;
				}
				break;
			default:
				break;
			}
			return ret;
		}
	};
}
