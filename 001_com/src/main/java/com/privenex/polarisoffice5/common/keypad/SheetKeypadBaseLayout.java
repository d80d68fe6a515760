/*
 * Subclasses build their keys in the constructor by calling newRow before each run of addKey.
 * addKey puts every key into the latest row and into mKeys, so mKeys holds all keys in building
 * order for setBtnEnable and release. Each key carries its KeypadItem as its view tag, and the
 * listeners read the item back from the tag when an event fires. Changing an item's fields later
 * therefore changes what the listener receives.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Rows of keys; each key hands its KeypadItem to the action listener on click, long click and
 * touch.
 */
abstract class SheetKeypadBaseLayout extends LinearLayout {

	protected OnSheetKeypadActionListener mActionListener = null;
	protected final ArrayList<Button> mKeys = new ArrayList<Button>();
	/**
	 * The row that addKey appends to; newRow must run before the first addKey.
	 */
	private LinearLayout mRow = null;

	SheetKeypadBaseLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFD6D9DE);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnFunctionKeyClickListener(OnSheetKeypadActionListener listener) {
		mActionListener = listener;
	}

	protected void newRow() {
		mRow = new LinearLayout(getContext());
		mRow.setOrientation(HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected Button addKey(final KeypadItem item) {
		final Button key = new Button(getContext());
		key.setText(item.mLabel);
		key.setTextColor(0xFF202020);
		key.setGravity(Gravity.CENTER);
		key.setTag(item);
		key.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionListener != null)
					mActionListener.OnKeyClick((KeypadItem) v.getTag());
			}
		});
		key.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mActionListener != null)
					mActionListener.OnKeyLongClick((KeypadItem) v.getTag());
				// Returning true consumes the long click, so no click follows it.
				return true;
			}
		});
		key.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActionListener != null)
					mActionListener.onKeyTouched((KeypadItem) v.getTag(), event.getAction());
				// Returning false leaves the touch to the button, so its click and long click
				// still fire after the listener is told.
				return false;
			}
		});
		// Zero width with weight 1 splits the row's width equally among its keys.
		mRow.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		mKeys.add(key);
		return key;
	}

	public void setBtnEnable(boolean bEnable) {
		for (Button key : mKeys)
			key.setEnabled(bEnable);
	}

	protected void release() {
		mActionListener = null;
		for (Button key : mKeys) {
			key.setOnClickListener(null);
			key.setOnLongClickListener(null);
			key.setOnTouchListener(null);
		}
		mKeys.clear();
		removeAllViews();
	}
}
