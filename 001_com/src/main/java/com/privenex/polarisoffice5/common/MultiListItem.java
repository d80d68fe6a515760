package com.privenex.polarisoffice5.common;

/**
 * One row of MultiAdapter. mType picks the row layout (2 icon and text, 5 text with a right
 * button, 7 text with a check box, 8 option text ...); mItemId is what a click reports.
 */
public class MultiListItem {
	public int mType;
	public int mIconNormalRes = 0;
	public int mIconSelectedRes = 0;
	public String mText1 = null;
	public String mText2 = null;
	public int mItemId = -1;
	public boolean mEnable = true;
	public int mColor = 0;
	/** 1: the row's right button / check box is on. */
	public int mRightBtnState = 0;

	/** An option row (type 8). */
	public MultiListItem(int type, String text1, int itemId) {
		mType = type;
		mText1 = text1;
		mItemId = itemId;
	}

	/** An icon row (type 2). */
	public MultiListItem(int type, int iconRes, String text1, int itemId) {
		// Rows made this way are enabled.
		this(type, iconRes, text1, itemId, true);
	}

	public MultiListItem(int type, int iconRes, String text1, int itemId, boolean enable) {
		mType = type;
		mIconNormalRes = iconRes;
		mText1 = text1;
		mItemId = itemId;
		mEnable = enable;
	}

	/** A row with a right button (type 5, e.g. a bookmark with its delete button). */
	public MultiListItem(int type, String text1, int buttonRes, int color, boolean enable) {
		mType = type;
		mText1 = text1;
		// A type 5 row keeps its button drawable in mIconNormalRes. mItemId stays -1.
		mIconNormalRes = buttonRes;
		mColor = color;
		mEnable = enable;
	}

	/** A check row (type 7): texts, check drawable, icons (-1 none) and text colour. */
	public MultiListItem(int type, String text1, String text2, int iconRes, int selectedIconRes, int itemId, int color) {
		mType = type;
		mText1 = text1;
		mText2 = text2;
		mIconNormalRes = iconRes;
		mIconSelectedRes = selectedIconRes;
		mItemId = itemId;
		mColor = color;
	}

	public String getText1() {
		return mText1;
	}

	public int getItemId() {
		return mItemId;
	}

	public int getRightBtnState() {
		return mRightBtnState;
	}

	public void setRightBtnState(int state) {
		mRightBtnState = state;
	}

	public void setRightBtnState(boolean on) {
		// The int setter can store other values, but only 1 means on.
		mRightBtnState = on ? 1 : 0;
	}
}
