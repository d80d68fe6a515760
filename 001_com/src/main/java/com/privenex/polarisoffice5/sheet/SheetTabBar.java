/*
 * Builds the bar's views once with createView, fills and refills the tab row from the engine with
 * constructSheetbar, and sends each sheet command through ISheetEdit. Several fields are shared
 * across calls. mTabLayout is null until createView runs and again after destroy, so
 * constructSheetbar and scrollToCurrentTab do nothing then. mCurSheetTabEdit holds the rename
 * field in use, and the focus listener checks it so that a rename is applied at most once.
 * mbEndOfInsertSheet is set by insertSheet and read or cleared by the editor through its getter
 * and setter.
 */
package com.privenex.polarisoffice5.sheet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Bar of sheet tabs along the bottom of the sheet editor, with a button that adds a sheet.
 * Tapping a tab goes to that sheet; tapping the current tab (or holding any tab) opens its menu:
 * rename (the tab turns into an edit field), insert a sheet, delete the sheet. The sheet changes
 * go to the engine through ISheetEdit; the editor rebuilds the bar (constructSheetbar) when the
 * engine reports the change, and after an inserted sheet sends -530 to getHandler(), which brings
 * the new (current) tab into view.
 */
public class SheetTabBar
{
	/** ISheetEdit types of the sheet commands. */
	public static final int SHEET_EDIT_INSERT = 0;
	public static final int SHEET_EDIT_DELETE = 1;
	public static final int SHEET_EDIT_RENAME = 2;

	/**
	 * The handler acts only on this message; it ignores any other what value.
	 */
	private static final int MSG_END_OF_INSERT_SHEET = -530;

	private SheetEditorActivity mActivity = null;
	private EvInterface mEvInterface = null;
	private LinearLayout mBarView = null;
	private HorizontalScrollView mScrollView = null;
	private LinearLayout mTabLayout = null;
	private Button mAddSheetBtn = null;
	private PopupWindow mTabPopupMenu = null;
	private EditText mCurSheetTabEdit = null;
	/**
	 * Set true by insertSheet before the engine call; nothing in this class sets it back, only
	 * setbEndOfInsertSheet does.
	 */
	private boolean mbEndOfInsertSheet = false;

	/**
	 * Created without a Looper, so it is bound to the thread that builds the bar, and that thread
	 * needs a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_END_OF_INSERT_SHEET)
				scrollToCurrentTab();
		}
	};

	public SheetTabBar(SheetEditorActivity activity)
	{
		mActivity = activity;
		mEvInterface = EvInterface.getInterface();
	}

	/** Builds the bar and puts it at the bottom of the editor's screen. */
	public void createView()
	{
		mBarView = new LinearLayout(mActivity);
		mBarView.setOrientation(LinearLayout.HORIZONTAL);
		mBarView.setBackgroundColor(Color.rgb(0xE4, 0xE4, 0xE4));

		mScrollView = new HorizontalScrollView(mActivity);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(mActivity);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		mScrollView.addView(mTabLayout);
		// Zero width with weight 1 gives the scroll view the width left after the + button, so the
		// button stays visible however many tabs there are.
		mBarView.addView(mScrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		mAddSheetBtn = new Button(mActivity);
		mAddSheetBtn.setText("+");
		mAddSheetBtn.setContentDescription(mActivity.getString(R.string.dm_insert));
		mAddSheetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertSheet();
			}
		});
		mBarView.addView(mAddSheetBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		// With no content view the bar is not shown, but the tab row still exists and
		// constructSheetbar still fills it.
		if (content != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			content.addView(mBarView, lp);
		}
	}

	/** Rebuilds the tabs from the engine's sheet names; the current sheet's tab is selected. */
	public void constructSheetbar()
	{
		if (mTabLayout == null)
			return;
		// leaves a rename under way without renaming (the field loses focus when removed)
		mCurSheetTabEdit = null;
		mTabLayout.removeAllViews();

		String[] names = mEvInterface.IGetSheetNameList();
		if (names == null)
			return;
		// If this index matches no tab, no tab is selected and scrollToCurrentTab finds nothing to
		// scroll to.
		int nCurrent = mEvInterface.IGetCurrentSheetIndex();
		for (int i = 0; i < names.length; i++)
			mTabLayout.addView(makeTab(i, names[i], i == nCurrent));
	}

	private View makeTab(final int nIndex, String strName, boolean bSelected)
	{
		TextView tab = new TextView(mActivity);
		tab.setText(strName);
		tab.setSingleLine(true);
		tab.setGravity(Gravity.CENTER);
		// 12 dp in pixels: at density 2 this gives 24 px at the sides and 12 px at the top and
		// bottom.
		int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		tab.setPadding(pad, pad / 2, pad, pad / 2);
		tab.setSelected(bSelected);
		tab.setTypeface(null, bSelected ? Typeface.BOLD : Typeface.NORMAL);
		tab.setTextColor(Color.BLACK);
		tab.setBackgroundColor(bSelected ? Color.WHITE : Color.rgb(0xC8, 0xC8, 0xC8));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSelected is the state makeTab set from bSelected, so only the current sheet's
				// tab opens its menu on a tap.
				if (v.isSelected())
					showTabPopupMenu(v, nIndex);
				else
					mEvInterface.IMovePage(6, nIndex + 1);
			}
		});
		tab.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showTabPopupMenu(v, nIndex);
				return true;
			}
		});
		return tab;
	}

	private void showTabPopupMenu(final View tab, final int nIndex)
	{
		// Only one menu is shown at a time; the field is then replaced, and the item listeners
		// dismiss it through that field.
		if (mTabPopupMenu != null && mTabPopupMenu.isShowing())
			mTabPopupMenu.dismiss();

		LinearLayout menu = new LinearLayout(mActivity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		addMenuItem(menu, R.string.context_menu_rename, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabPopupMenu.dismiss();
				startRename(tab, nIndex);
			}
		});
		addMenuItem(menu, R.string.dm_insert, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabPopupMenu.dismiss();
				insertSheet();
			}
		});
		View delete = addMenuItem(menu, R.string.dm_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabPopupMenu.dismiss();
				mEvInterface.ISheetEdit(SHEET_EDIT_DELETE, null, nIndex, 0, 0, 0);
			}
		});
		// the last sheet cannot be deleted
		delete.setEnabled(mTabLayout.getChildCount() > 1);

		// A focusable popup takes the touches; the background drawable together with
		// setOutsideTouchable lets a touch outside dismiss it.
		mTabPopupMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTabPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mTabPopupMenu.setOutsideTouchable(true);
		// The menu is measured to get its height before it is shown. showAsDropDown places it
		// below the tab, so shifting it up by the tab height plus the menu height puts it above
		// the tab. For example, a 60 px tab and a 180 px menu give an offset of -240.
		menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		mTabPopupMenu.showAsDropDown(tab, 0, -(tab.getHeight() + menu.getMeasuredHeight()));
	}

	private View addMenuItem(LinearLayout menu, int nTextId, View.OnClickListener listener)
	{
		TextView item = new TextView(mActivity);
		item.setText(nTextId);
		item.setTextColor(Color.BLACK);
		int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setOnClickListener(listener);
		menu.addView(item);
		return item;
	}

	/** The tab becomes an edit field; Done (or leaving it) renames the sheet. */
	private void startRename(View tab, final int nIndex)
	{
		// The tab is missing if the bar was rebuilt after the menu opened; the rename is then
		// dropped.
		int nPos = mTabLayout.indexOfChild(tab);
		if (nPos < 0)
			return;

		final String strOld = ((TextView) tab).getText().toString();
		final EditText edit = new EditText(mActivity);
		edit.setSingleLine(true);
		edit.setText(strOld);
		edit.selectAll();
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mTabLayout.removeViewAt(nPos);
		mTabLayout.addView(edit, nPos);
		mCurSheetTabEdit = edit;

		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Clearing the focus makes the focus listener below do the rename.
				edit.clearFocus();
				return true;
			}
		});
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When constructSheetbar has dropped this field, mCurSheetTabEdit no longer points
				// to it, so the focus loss caused by removing the field changes nothing. Clearing
				// the field first also stops this body from running twice.
				if (hasFocus || mCurSheetTabEdit != edit)
					return;
				mCurSheetTabEdit = null;
				String strName = edit.getText().toString().trim();
				// An empty name, a name of spaces only, or an unchanged name sends nothing; the
				// rebuild below then brings the old tab back.
				if (strName.length() > 0 && !strName.equals(strOld))
					mEvInterface.ISheetEdit(SHEET_EDIT_RENAME, strName, nIndex, 0, 0, 0);
				constructSheetbar();
			}
		});
		edit.requestFocus();
	}

	private void insertSheet()
	{
		mbEndOfInsertSheet = true;
		// The new sheet goes right after the current one: with current index 2, it is inserted at
		// index 3.
		mEvInterface.ISheetEdit(SHEET_EDIT_INSERT, null, mEvInterface.IGetCurrentSheetIndex() + 1, 0, 0, 0);
	}

	private void scrollToCurrentTab()
	{
		if (mTabLayout == null)
			return;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			if (tab.isSelected()) {
				// getLeft is read when the runnable runs, not when it is posted, so a tab row that
				// was just rebuilt has time to be laid out first.
				mScrollView.post(new Runnable() {
					public void run() {
						mScrollView.smoothScrollTo(tab.getLeft(), 0);
					}
				});
				// Only the first selected tab is scrolled to.
				break;
			}
		}
	}

	public void show(boolean bShow)
	{
		if (mBarView != null)
			mBarView.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public View getAddSheetBtn()
	{
		return mAddSheetBtn;
	}

	public PopupWindow getTabPopupMenu()
	{
		return mTabPopupMenu;
	}

	public EditText getCurSheetTabEdit()
	{
		return mCurSheetTabEdit;
	}

	public boolean IsSheetTabEditMode()
	{
		return mCurSheetTabEdit != null;
	}

	public boolean getbEndOfInsertSheet()
	{
		return mbEndOfInsertSheet;
	}

	public void setbEndOfInsertSheet(boolean bEnd)
	{
		mbEndOfInsertSheet = bEnd;
	}

	public Handler getHandler()
	{
		return mHandler;
	}

	public void removeAllMessage()
	{
		// A null token removes every pending callback and message, including a pending -530.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void destroy()
	{
		removeAllMessage();
		if (mTabPopupMenu != null && mTabPopupMenu.isShowing())
			mTabPopupMenu.dismiss();
		mTabPopupMenu = null;
		mCurSheetTabEdit = null;
		// Takes the bar out of the view it was added to; with the fields set to null afterwards,
		// show, constructSheetbar and scrollToCurrentTab do nothing.
		if (mBarView != null && mBarView.getParent() instanceof ViewGroup)
			((ViewGroup) mBarView.getParent()).removeView(mBarView);
		mBarView = null;
		mTabLayout = null;
	}
}
