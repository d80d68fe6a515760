package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;

import java.util.ArrayList;

/**
 * A row of image buttons of an edit panel (line types, arrow heads, bullets, chart options),
 * with an optional title above it. One button at most is selected; a click selects it and sends
 * the handler a message with what = the type given to addHandler and arg1 = index + 1.
 */
public class PanelButtonImage extends LinearLayout implements View.OnClickListener {

	private final ArrayList<ImageButton> mButtons = new ArrayList<ImageButton>();
	private LinearLayout mRow = null;
	private TextView mTitle = null;
	private View mSeparateLine = null;
	private int mTitleId = 0;
	private int mSelection = -1;
	private Handler mHandler = null;
	private int mWhat = 0;

	public PanelButtonImage(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PanelButtonImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * count buttons (at most as many as the array has) showing the drawables of arrayId;
	 * bEnd marks the last row of a group, which gets no separating line.
	 */
	public void initImage(int count, boolean bEnd, int arrayId) {
		initImageTitle(count, bEnd, arrayId, 0, false);
	}

	public void initImageTitle(int count, boolean bEnd, int arrayId, int titleId) {
		initImageTitle(count, bEnd, arrayId, titleId, false);
	}

	/** bLast: the row closes the panel, so no separating line follows it. */
	public void initImageTitle(int count, boolean bEnd, int arrayId, int titleId, boolean bLast) {
		// Clears the previous build, so calling again replaces the row instead of adding one.
		removeAllViews();
		mButtons.clear();
		mSelection = -1;
		mTitleId = titleId;
		Context ctx = getContext();
		if (titleId != 0) {
			mTitle = new TextView(ctx);
			mTitle.setText(titleId);
			mTitle.setTextColor(0xFF303030);
			addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		mRow = new LinearLayout(ctx);
		mRow.setOrientation(HORIZONTAL);
		mRow.setGravity(Gravity.CENTER_VERTICAL);
		addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TypedArray images = getResources().obtainTypedArray(arrayId);
		// count is capped at the array length. For example, count 8 with 5 drawables gives 5
		// buttons.
		int n = Math.min(count, images.length());
		int height = Utils.dipToPixel(ctx, 44.0f);
		for (int i = 0; i < n; i++) {
			ImageButton button = new ImageButton(ctx);
			button.setImageDrawable(images.getDrawable(i));
			// Zero-based tag. Messages carry index + 1, so arg1 runs from 1 to n.
			button.setTag(Integer.valueOf(i));
			button.setOnClickListener(this);
			// Zero width with weight 1 makes the buttons share the row width equally.
			mRow.addView(button, new LayoutParams(0, height, 1.0f));
			mButtons.add(button);
		}
		// Recycled only after every drawable has been read; the TypedArray must not be used
		// afterwards.
		images.recycle();

		mSeparateLine = new View(ctx);
		mSeparateLine.setBackgroundColor(0xFFC8C8C8);
		addView(mSeparateLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		// The line is hidden only when both bEnd and bLast are true; bEnd alone keeps it.
		mSeparateLine.setVisibility((bEnd && bLast) ? GONE : VISIBLE);
	}

	/** bTop: a line above the row, bBottom: the line below it. */
	public void showSepateLine(boolean bTop, boolean bBottom) {
		// bTop only gives the title 1 px of top padding and does nothing without a title.
		if (mSeparateLine != null)
			mSeparateLine.setVisibility(bBottom ? VISIBLE : GONE);
		if (mTitle != null)
			mTitle.setPadding(0, bTop ? 1 : 0, 0, 0);
	}

	public void addHandler(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		// Selected before sending, so getSelection already holds the index when the message is
		// handled.
		setSelection(index);
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = mWhat;
			msg.arg1 = index + 1;
			// sendMessage queues the message; the handler runs it later on its own looper.
			mHandler.sendMessage(msg);
		}
	}

	/** Selects the button at index; an index out of range (e.g. -1) clears the selection. */
	public void setSelection(int index) {
		// Callers holding a 1-based arg1 must subtract one first.
		mSelection = (index >= 0 && index < mButtons.size()) ? index : -1;
		for (int i = 0; i < mButtons.size(); i++)
			mButtons.get(i).setSelected(i == mSelection);
	}

	public int getSelection() {
		return mSelection;
	}

	public void clearSelection() {
		setSelection(-1);
	}

	public void setAllEnable(boolean enable) {
		for (ImageButton button : mButtons) {
			button.setEnabled(enable);
			button.setAlpha(enable ? 1.0f : 0.4f);
		}
		if (mTitle != null)
			mTitle.setEnabled(enable);
	}

	public void onLocaleChanged() {
		// Reads the title resource again so the text follows the new locale.
		if (mTitle != null && mTitleId != 0)
			mTitle.setText(mTitleId);
	}
}
