package com.privenex.polarisoffice5.common;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;

/**
 * The context menu of the document view: the command list of PopupMoreWindow for the selected
 * object (text, shape, image, cells, PDF annotation ...), shown just above the selection, or
 * below it when there is no room above.
 */
public class PopupMenuWindow {
	public boolean mIsMemoAndHyperlink = false;

	/** pdfAnnotType values of PopupMoreWindow.preProcess. */
	static final int PDF_NONE = 0;
	static final int PDF_EDIT = 1;
	static final int PDF_EDIT_PROPERTIES = 2;
	static final int PDF_PROPERTIES = 3;

	private EvBaseViewerActivity mActivity;
	private View mView;
	private EvObjectProc mObjectProc;
	private PopupMoreWindow mMenu;
	private final Rect mLastRect = new Rect();
	private int mLastPdfType = PDF_NONE;

	public PopupMenuWindow(EvBaseViewerActivity activity, View view, EvObjectProc objectProc) {
		mActivity = activity;
		mView = view;
		mObjectProc = objectProc;
		mMenu = new PopupMoreWindow(activity, this);
	}

	/** Shows the commands for the selected object at its frame. */
	public void show() {
		// With no selection frame the menu is placed against an empty rect at the view's top-left
		// corner.
		Rect rect = (mObjectProc != null && mObjectProc.getRectInfo() != null) ? mObjectProc.getRectInfo().rect : null;
		showAt(rect != null ? rect : new Rect(), PDF_NONE);
	}

	private void showAt(Rect rect, int pdfType) {
		// Before the view is attached there is no window token to show a popup on, so nothing
		// happens.
		if (mMenu == null || mView == null || mView.getWindowToken() == null)
			return;
		mLastRect.set(rect);
		mLastPdfType = pdfType;
		mMenu.preProcess(mObjectProc, pdfType);
		int w = mMenu.getWidth(), h = mMenu.getHeight();
		if (w <= 0 || h <= 0) {
			// nothing to offer for this selection
			dismiss();
			return;
		}
		int[] loc = new int[2];
		mView.getLocationInWindow(loc);
		// The menu is centred over the frame. For example, a view at x 0, a frame from 100 to 300
		// and a menu 120 wide give x = 200 - 60 = 140.
		int x = loc[0] + (rect.left + rect.right) / 2 - w / 2;
		int y = loc[1] + rect.top - h;
		// When the menu would start above the view's top, it goes just below the frame instead.
		if (y < loc[1])
			y = loc[1] + rect.bottom;
		// Keeps the menu inside the view horizontally. A menu wider than the view is pinned to the
		// view's left edge.
		x = Math.max(loc[0], Math.min(x, loc[0] + mView.getWidth() - w));
		if (mMenu.isShowing())
			mMenu.update(x, y, w, h);
		else
			mMenu.showAtLocation(mView, Gravity.NO_GRAVITY, x, y);
	}

	public boolean isShowing() {
		return mMenu != null && mMenu.isShowing();
	}

	/** Moves the menu to the selection's new frame (after a scroll or zoom). */
	public void refresh() {
		if (!isShowing())
			return;
		// An object menu reads the frame again from the selection. PDF menus have no object frame,
		// so they reuse the stored one.
		if (mLastPdfType == PDF_NONE)
			show();
		else
			showAt(new Rect(mLastRect), mLastPdfType);
	}

	public void dismiss() {
		if (isShowing())
			mMenu.dismiss();
	}

	/** Closes the menu together with any window opened from it. */
	public void dismissAll() {
		dismiss();
		if (mActivity != null && mActivity.getScreenView() != null)
			mActivity.getScreenView().invalidate();
	}

	/** A tap on a PDF page: with bShowMenu the text commands for that point, otherwise none. */
	public void recievePdfSingleTap(int x, int y, boolean bShowMenu) {
		if (!bShowMenu) {
			dismiss();
			return;
		}
		// A tap gives a zero-size frame, so the menu centres on the tap point.
		showAt(new Rect(x, y, x, y), PDF_NONE);
	}

	/** A PDF annotation was chosen (its frame in view coordinates). */
	public void recievePdfAnnot(int left, int top, int right, int bottom, boolean bUsePropertiesMenu) {
		showAt(new Rect(left, top, right, bottom), bUsePropertiesMenu ? PDF_EDIT_PROPERTIES : PDF_EDIT);
	}

	public void recievePdfHyperLink(int left, int top, int right, int bottom) {
		showAt(new Rect(left, top, right, bottom), PDF_NONE);
	}

	/** Several annotations were lasso-selected: only their properties can be edited together. */
	public void recievePdfSelectAnnots(int left, int top, int right, int bottom) {
		showAt(new Rect(left, top, right, bottom), PDF_PROPERTIES);
	}

	public void finalizePopupMenuWindow() {
		dismiss();
		if (mMenu != null)
			mMenu.finalizePopupMoreWindow();
		// With mMenu null, every later show, refresh or dismiss returns at once.
		mMenu = null;
		mActivity = null;
		mView = null;
		mObjectProc = null;
	}
}
