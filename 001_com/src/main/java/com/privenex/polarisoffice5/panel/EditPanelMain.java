package com.privenex.polarisoffice5.panel;

import android.app.Activity;
import android.app.FragmentManager;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;

/**
 * The property panel of the phone layout. It shows the same panel pages as the pad's
 * UiPropertyEditFragment (it holds one and hands every call on to it); the fragment is added
 * to the activity the first time a panel is shown, opening directly on the requested type and
 * tab, and later calls switch the shown panel in place.
 */
public class EditPanelMain implements LocaleChangeListener {

	private static final String TAG = "office_properties_phone";

	private final EvBaseViewerActivity mActivity;
	private UiPropertyEditFragment mPanel = null;
	/**
	 * Type asked for before the fragment is added; getPanelType reports it until then.
	 */
	private int mPendingType = 0;

	public EditPanelMain(EvBaseViewerActivity activity) {
		mActivity = activity;
	}

	private boolean isAttached() {
		return mPanel != null && mPanel.isAdded();
	}

	public void showPanel(int type, int headIndex) {
		// Once added, the same fragment switches panels in place instead of a new one being shown.
		if (isAttached()) {
			mPanel.showPanel(type, headIndex);
			return;
		}
		Activity activity = mActivity;
		// A finishing activity gets no new fragment.
		if (activity == null || activity.isFinishing())
			return;
		FragmentManager fm = activity.getFragmentManager();
		mPendingType = type;
		// the new fragment opens on the type and tab given to it (see UiPropertyEditFragment)
		mPanel = UiPropertyEditFragment.newInstance(type, headIndex, mActivity);
		mPanel.show(fm, TAG);
	}

	public void hidePanel() {
		if (isAttached())
			mPanel.hidePanel();
	}

	public boolean isShown() {
		return isAttached() && mPanel.isShown();
	}

	public void refleshPanel() {
		if (isAttached())
			mPanel.refleshPanel();
	}

	public int getPanelType() {
		return isAttached() ? mPanel.getPanelType() : mPendingType;
	}

	public void setHeadIndex(int type, int headIndex) {
		// These calls check only for a fragment, so they also reach one that is created but not
		// yet added.
		if (mPanel != null)
			mPanel.setHeadIndex(type, headIndex);
	}

	public EditPanelContentBase getPanel(int type) {
		return isAttached() ? mPanel.getPanel(type) : null;
	}

	public EditPanelCellNumber getCellNumber() {
		return mPanel != null ? mPanel.getCellNumber() : null;
	}

	public void hideComponent(boolean isDisableHighlight) {
		if (mPanel != null)
			mPanel.hideComponent(isDisableHighlight);
	}

	public void changeHeight(int nOrientation) {
		// Height changes only apply while the panel is on screen.
		if (isShown())
			mPanel.changeHeight(nOrientation);
	}

	public void updatePanel(int nFieldType, String setFieldValue) {
		if (isAttached())
			mPanel.updatePanel(nFieldType, setFieldValue);
	}

	public void onChangeColorPicker(int nFieldType, int color) {
		if (isAttached())
			mPanel.onChangeColorPicker(nFieldType, color);
	}

	public void onChangeWheelButton(int nFieldType, int nValue) {
		if (isAttached())
			mPanel.onChangeWheelButton(nFieldType, nValue);
	}

	@Override
	public void onLocaleChanged() {
		if (isAttached())
			mPanel.onLocaleChanged();
	}

	public void removeAllMessage() {
		if (mPanel != null)
			mPanel.removeAllMessage();
	}

	/**
	 * Tears down and dismisses with state loss allowed, so this also works after the activity
	 * saved its state. mPanel is cleared either way, so the next showPanel creates a new fragment.
	 */
	public void finalizeEditPanelMain() {
		if (mPanel != null) {
			if (isAttached()) {
				mPanel.finalizeEditPanelMain();
				mPanel.dismissAllowingStateLoss();
			}
			mPanel = null;
		}
	}
}
