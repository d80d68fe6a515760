package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.common.WheelScroll;

/**
 * The office editors' value wheel: the print wheel plus a title (the caption of the number input
 * popup that a tap on the value opens), programmatic setData with or without a message to the
 * handler, the previously chosen value, and line-width wheels in quarter points. Float wheels
 * keep their values scaled (tenths, or hundredths for line widths); getIntData and the handler's
 * arg1 give the scaled value.
 */
public class WheelButton extends com.privenex.polarisprint.common.WheelButton {

	protected ImageButton mDecButton;
	protected ImageButton mInsButton;
	protected WheelScroll mGallery;

	private Handler mHandler = null;
	private int mSpinType = 0;
	/** 1 for integer wheels, 10 or 100 for float wheels. */
	private int mScale = 1;
	/**
	 * mMin and mMax are scaled like getIntData; they bound setData and the input popup.
	 */
	private int mMin = 0;
	private int mMax = 0;
	private int mTitleId = 0;
	/**
	 * GONE until setTitle turns the caption on; only then does it become the content description.
	 */
	private int mTitleVisibility = GONE;
	private boolean mUseKeypad = true;
	private boolean mNeedCallHandler = false;
	/**
	 * Both scaled like getIntData.
	 */
	private int mCurData = 0;
	private int mPrevData = 0;

	public WheelButton(Context context) {
		super(context);
	}

	public WheelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initLayout(Context context, int display_type, int wheel_type) {
		super.initLayout(context, display_type, wheel_type);
		mDecButton = (ImageButton) findViewById(R.id.sb_prev);
		mInsButton = (ImageButton) findViewById(R.id.sb_next);
		mGallery = (WheelScroll) findViewById(R.id.sb_gallery);
	}

	@Override
	public void addHandler(Handler handler, int spinType) {
		super.addHandler(handler, spinType);
		mHandler = handler;
		mSpinType = spinType;
	}

	@Override
	public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData, int titleId, int fontSizeCenter, int fontSizeSide, int visibleViews) {
		// Reset first, so a wheel reused after a float setup counts in whole units again.
		mScale = 1;
		mMin = minValue;
		mMax = maxValue;
		mTitleId = titleId;
		super.addIntData(minValue, maxValue, dataCount, addMount, initData, titleId, fontSizeCenter, fontSizeSide, visibleViews);
		// Undoes the display scale a previous float setup may have left.
		mGallery.getView().setDisplayScale(1);
		// There is no earlier value yet, so previous equals current.
		mCurData = mPrevData = getIntData();
	}

	@Override
	public void addFloatData(float minValue, float maxValue, int dataCount, float addMount, float initData, int titleId, int fontSizeCenter, int fontSizeSide, int visibleViews) {
		super.addFloatData(minValue, maxValue, dataCount, addMount, initData, titleId, fontSizeCenter, fontSizeSide, visibleViews);
		// E.g. 0.5 to 72 pt gives mMin 5 and mMax 720.
		mScale = 10;
		mMin = Math.round(minValue * 10);
		mMax = Math.round(maxValue * 10);
		mTitleId = titleId;
		mCurData = mPrevData = getIntData();
	}

	/** Quarter-point line widths from minValue to maxValue (dataCount values), in hundredths. */
	public void addFloatDataLineWidth(float minValue, float maxValue, int dataCount, int buttonUnit, float initData, int titleId, boolean end) {
		// E.g. 0.25 to 6 pt gives 25 to 600 in steps of 25.
		addHundredths(minValue, maxValue, dataCount, 0.25f, buttonUnit, initData, titleId, end);
	}

	/** The same for VML documents, whose widths stop at 6 pt. */
	public void addFloatDataLineWidthVML(float minValue, float maxValue, int dataCount, int buttonUnit, float initData, int titleId, boolean end) {
		addHundredths(minValue, maxValue, dataCount, 0.25f, buttonUnit, initData, titleId, end);
	}

	private static final float[] BORDER_WIDTHS = { 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2.25f, 3f, 4.5f, 6f };

	/**
	 * The border widths of tables (the nine widths from 0.25 to 6 pt); the values are not evenly
	 * spaced, so the wheel holds the list itself.
	 */
	public void addFloatData2(float minValue, float maxValue, int dataCount, float initData, int titleId, boolean end) {
		// At least one listed width must lie within minValue..maxValue; otherwise list.get(0)
		// below throws.
		java.util.ArrayList<Integer> list = new java.util.ArrayList<Integer>();
		int init = 0;
		for (int i = 0; i < BORDER_WIDTHS.length && list.size() < dataCount; i++) {
			if (BORDER_WIDTHS[i] < minValue || BORDER_WIDTHS[i] > maxValue)
				continue;
			// Exact float comparison; an initData not in the list selects the first width.
			if (BORDER_WIDTHS[i] == initData)
				init = list.size();
			// E.g. 2.25 pt becomes 225.
			list.add(Math.round(BORDER_WIDTHS[i] * 100));
		}
		// builds the wheel through the parent (so its range and messages are kept), then puts the
		// uneven list in
		addIntData(list.get(0), list.get(list.size() - 1), list.size(), 1, list.get(init), titleId, end);
		mGallery.getView().init(mGallery, list, true, 0, 0, 0, 0);
		// The scale is set after addIntData, whose override resets it to 1.
		mScale = 100;
		mGallery.getView().setDisplayScale(100);
		// Selects by position in the uneven list, not by value.
		mGallery.setSelectionDirect(init);
		mCurData = mPrevData = getIntData();
	}

	private void addHundredths(float minValue, float maxValue, int dataCount, float step, int buttonUnit, float initData, int titleId, boolean end) {
		// E.g. 0.25 pt gives 25 and 6 pt gives 600.
		int min = Math.round(minValue * 100);
		int max = Math.round(maxValue * 100);
		addIntData(min, max, dataCount, Math.round(step * 100), Math.round(initData * 100), buttonUnit, titleId, end);
		// The scale and range are set after addIntData, whose override resets the scale to 1.
		mScale = 100;
		mMin = min;
		mMax = max;
		mGallery.getView().setDisplayScale(100);
		mCurData = mPrevData = getIntData();
	}

	/**
	 * Selects the value given in the wheel's own units (points for float wheels). With
	 * bSendMessage the handler hears of it as if the user had chosen it.
	 */
	public void setData(float value, boolean bSendMessage) {
		// E.g. setData(1.5f, ...) on a hundredths wheel selects 150.
		selectScaled(Math.round(value * mScale), bSendMessage);
	}

	public void setData(int value, boolean bSendMessage) {
		// E.g. setData(2, ...) on a tenths wheel selects 20.
		selectScaled(value * mScale, bSendMessage);
	}

	private void selectScaled(int data, boolean bSendMessage) {
		// Values outside the range are clamped, never rejected.
		if (data < mMin) data = mMin;
		if (data > mMax) data = mMax;
		setSelectionDirect(data);
		int now = getIntData();
		// The previous value moves only when the value really changes.
		if (now != mCurData) {
			mPrevData = mCurData;
			mCurData = now;
		}
		// The message goes out even when the value did not change.
		if ((bSendMessage || mNeedCallHandler) && mHandler != null) {
			Message msg = Message.obtain();
			msg.what = mSpinType;
			msg.arg1 = now;
			mHandler.sendMessage(msg);
		}
	}

	/** The value chosen before the current one (scaled like getIntData). */
	public int getPrevData() {
		return mPrevData;
	}

	@Override
	public void onItemScroll(int position) {
		// Previous and current are updated before the parent handles the scroll.
		int now = getIntData();
		if (now != mCurData) {
			mPrevData = mCurData;
			mCurData = now;
		}
		super.onItemScroll(position);
	}

	/** A tap on the value opens the number input popup (unless switched off by setUseKeypad). */
	@Override
	public void onItemSelect(int position) {
		if (!mUseKeypad || !isEnabled() || !(getContext() instanceof Activity))
			return;
		// the popup's float fields hold tenths, so scaled wheels hand their values over in tenths
		final boolean bFloat = mScale > 1;
		// E.g. a hundredths wheel at 150 (1.5 pt) hands the popup 15 tenths.
		final int unit = bFloat ? mScale / 10 : 1;
		CommonNumberInputPopupWindow.createInputNumberPopupWindow((Activity) getContext())
			.setDefaultValue(getIntData() / unit)
			.setMin(mMin / unit)
			.setMax(mMax / unit)
			.setFieldType(bFloat ? CommonNumberInputPopupWindow.INPUT_TYPE_FLOAT : CommonNumberInputPopupWindow.INPUT_TYPE_INTEGER)
			.setTitle(mTitleId)
			.setPopupType(CommonNumberInputPopupWindow.POPUP_TYPE_SPINNER)
			.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
				@Override
				public void onConfirmed(float nValue) {
					// Tenths back to points, then setData scales again: 15 gives 1.5 gives 150.
					setData(bFloat ? nValue / 10f : nValue, true);
				}
			}).show();
	}

	public void setUseKeypad(boolean useKeypad) {
		mUseKeypad = useKeypad;
	}

	/** With true, programmatic setData also tells the handler. */
	public void setNeedCallHandler(boolean needCallHandler) {
		mNeedCallHandler = needCallHandler;
	}

	/** With true, every value change is reported to the handler, programmatic ones too. */
	public void setAlwaysReport(boolean alwaysReport) {
		// Sets the same flag as setNeedCallHandler.
		mNeedCallHandler = alwaysReport;
	}

	/** Enables or greys out the wheel; a greyed wheel keeps its value. */
	public void setUIEnable(boolean enable) {
		setEnabled(enable);
		// A greyed wheel is drawn at 40% opacity.
		setAlpha(enable ? 1.0f : 0.4f);
	}

	/** titleId: caption of the wheel's input popup; visibility: whether the caption shows. */
	public void setTitle(int titleId, int visibility) {
		mTitleId = titleId;
		mTitleVisibility = visibility;
		if (visibility == VISIBLE)
			setContentDescription(getResources().getString(titleId));
	}

	public void setTitleVisibility(int visibility) {
		mTitleVisibility = visibility;
	}

	/** Width of the step buttons on both sides. */
	public void setButtonWidth(int width) {
		if (mDecButton != null)
			mDecButton.getLayoutParams().width = width;
		if (mInsButton != null)
			mInsButton.getLayoutParams().width = width;
		requestLayout();
	}

	/** Releases the handler and the scroller's timer. */
	public void finalizeWheelButton() {
		mHandler = null;
		// Clears the parent's handler too, so neither level sends further messages.
		super.addHandler(null, 0);
		if (mGallery != null)
			mGallery.finalizeThis();
	}

	public void onLocaleChanged() {
		// Reads the caption again so the content description follows the new language.
		if (mTitleId != 0 && mTitleVisibility == VISIBLE)
			setContentDescription(getResources().getString(mTitleId));
		if (mGallery != null && mGallery.getView() != null)
			mGallery.getView().invalidate();
	}
}
