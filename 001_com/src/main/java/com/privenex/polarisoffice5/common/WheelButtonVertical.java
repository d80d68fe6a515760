/*
 * Keeps an ordered list of integer values and one index into it. The index is the only selection
 * state, and show() repaints the label and both buttons' enabled state from it after every change.
 * initLayout must run before the label and buttons exist, and addIntData fills the list; until
 * then getIntData returns 0 and every step is ignored. Steps from the buttons and from the input
 * popup all go through userSelect, which clamps the index and sends the handler message.
 * setSelectionDirect snaps to a value and sends no message.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;

import java.util.ArrayList;

/**
 * An upright value wheel (the row count of the insert table screen): a button above and below
 * the value step through the values; a tap on the value opens the number input. A change the
 * user makes goes to the handler (what = the type given to addHandler, arg1 = the value);
 * setSelection / setSelectionDirect change it silently.
 */
public class WheelButtonVertical extends LinearLayout {

	private final ArrayList<Integer> mData = new ArrayList<Integer>();
	/**
	 * Index into mData; it stays 0 while the list is empty.
	 */
	private int mPosition = 0;
	private TextView mValue;
	private Button mUp;
	private Button mDown;
	private Handler mHandler = null;
	private int mSpinType = 0;
	private int mTitleId = 0;

	public WheelButtonVertical(Context context) {
		super(context);
	}

	public WheelButtonVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initLayout(Context context, int displayType, int wheelType) {
		removeAllViews();
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mUp = new Button(context);
		mUp.setText("\u25b2");
		mUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Up moves to the next index, which is the larger value when the step is positive;
				// userSelect clamps it at the last entry.
				userSelect(mPosition + 1);
			}
		});
		mValue = new TextView(context);
		mValue.setGravity(Gravity.CENTER);
		mValue.setTextSize(20);
		mValue.setTextColor(0xFF202020);
		mValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openInput();
			}
		});
		mDown = new Button(context);
		mDown.setText("\u25bc");
		mDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userSelect(mPosition - 1);
			}
		});
		// All three rows share a height of 44 dp, converted to pixels for the screen's density.
		int h = Utils.dipToPixel(context, 44.0f);
		addView(mUp, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		addView(mValue, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		addView(mDown, new LayoutParams(LayoutParams.MATCH_PARENT, h));
	}

	/** titleId: caption of the number input; visibility: whether the caption shows here. */
	public void setTitle(int titleId, int visibility) {
		mTitleId = titleId;
		if (visibility == VISIBLE && mValue != null)
			mValue.setContentDescription(getResources().getString(titleId));
	}

	/** Values minValue + i * addMount (dataCount at most, up to maxValue). */
	public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData, int titleId) {
		mData.clear();
		mPosition = 0;
		// Example: min 1, max 10, count 20, step 2 gives 1,3,5,7,9; 11 exceeds max and ends the
		// loop early. If initData is never hit exactly, the selection stays on the first value.
		for (int i = 0; i < dataCount; i++) {
			int data = minValue + i * addMount;
			if (data > maxValue)
				break;
			if (data == initData)
				mPosition = mData.size();
			mData.add(data);
		}
		// A titleId of zero or less keeps the caption set earlier by setTitle.
		if (titleId > 0)
			mTitleId = titleId;
		show();
	}

	public void addHandler(Handler handler, int spinType) {
		mHandler = handler;
		mSpinType = spinType;
	}

	public int getIntData() {
		// An empty list reads as 0 rather than throwing.
		return mData.isEmpty() ? 0 : mData.get(mPosition);
	}

	public void setSelection(int data) {
		setSelectionDirect(data);
	}

	public void setSelectionDirect(int data) {
		// A value not in the list is compared only with the first entry: anything below it goes to
		// index 0, and anything else goes to the last index. For example, with 1,3,5,7,9, 0
		// selects 1 and 20 selects 9.
		int idx = mData.indexOf(data);
		if (idx < 0 && !mData.isEmpty())
			idx = (data < mData.get(0)) ? 0 : mData.size() - 1;
		if (idx >= 0)
			mPosition = idx;
		show();
	}

	private void userSelect(int position) {
		if (mData.isEmpty())
			return;
		// Clamping lets a step button be pressed at either end; an unchanged position returns
		// before redrawing and sends no message.
		position = Math.max(0, Math.min(position, mData.size() - 1));
		if (position == mPosition)
			return;
		mPosition = position;
		show();
		if (mHandler != null) {
			// Message.obtain takes a pooled message; what carries the spin type and arg1 carries
			// the new value.
			Message msg = Message.obtain();
			msg.what = mSpinType;
			msg.arg1 = getIntData();
			mHandler.sendMessage(msg);
		}
	}

	private void openInput() {
		if (mData.isEmpty() || !(getContext() instanceof Activity))
			return;
		CommonNumberInputPopupWindow.createInputNumberPopupWindow((Activity) getContext())
			.setDefaultValue(getIntData())
			.setMin(mData.get(0))
			.setMax(mData.get(mData.size() - 1))
			.setTitle(mTitleId)
			.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
				@Override
				public void onConfirmed(float value) {
					// The typed value, truncated to int, must equal one of the list values
					// exactly, so 4 in 1,3,5 is dropped. The index found, not the value, goes to
					// userSelect.
					int idx = mData.indexOf((int) value);
					if (idx >= 0)
						userSelect(idx);
				}
			}).show();
	}

	private void show() {
		if (mValue != null)
			mValue.setText(mData.isEmpty() ? "" : String.valueOf(getIntData()));
		// Up is disabled at the last index and down at the first; with an empty list both are
		// disabled, since 0 < -1 and 0 > 0 are false.
		if (mUp != null)
			mUp.setEnabled(mPosition < mData.size() - 1);
		if (mDown != null)
			mDown.setEnabled(mPosition > 0);
	}

	public void finalizeWheelButtonVertical() {
		// Afterwards the view holds no buttons or label, so show() changes nothing until
		// initLayout runs again.
		mHandler = null;
		removeAllViews();
		mValue = null;
		mUp = null;
		mDown = null;
	}
}
