package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.privenex.polarisoffice5.common.MemoView;

/**
 * The root layout of the document screens. It tells whether the soft keyboard is up (the
 * layout is then clearly lower than the tallest it has been in this orientation), and keeps an
 * open memo in view: when the keyboard goes away the memo loses its text focus.
 */
public class MainLinearLayout extends LinearLayout {

	/** The keyboard counts as shown when it takes more than this share of the height. */
	static final float KEYBOARD_SHARE = 0.2f;

	private int mMaxHeight = 0;
	private int mLastWidth = 0;
	private boolean mKeyboardShown = false;
	private Activity mActivity = null;
	private MemoView mMemoView = null;

	public MainLinearLayout(Context context) {
		super(context);
	}

	public MainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMemoView(Activity activity, MemoView memoView) {
		mActivity = activity;
		mMemoView = memoView;
	}

	public boolean isKeaboardShown() {
		return mKeyboardShown;
	}

	/** Whether a layout of height h, with maxHeight the tallest seen, leaves room for a keyboard. */
	static boolean keyboardShown(int h, int maxHeight) {
		// Example: tallest 1920, h 1400 gives a difference of 520, more than 384 (20%), so shown;
		// h 1700 gives 220, so not shown. With no height seen yet, the answer is always false.
		return maxHeight > 0 && (maxHeight - h) > maxHeight * KEYBOARD_SHARE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// a new width is a new orientation: start over
		if (w != mLastWidth) {
			mLastWidth = w;
			mMaxHeight = 0;
		}
		// The tallest height is kept per width, so after a rotation the keyboard test only
		// compares heights of the same orientation.
		if (h > mMaxHeight)
			mMaxHeight = h;
		boolean shown = keyboardShown(h, mMaxHeight);
		// Focus is cleared only on the change from shown to hidden, and only while the memo is on
		// screen.
		if (mKeyboardShown && !shown && mMemoView != null && mMemoView.isShown())
			mMemoView.clearFocus();
		mKeyboardShown = shown;
		// super.onMeasure must still run; the checks above only read the specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
