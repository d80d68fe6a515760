/*
 * Builds the arrange kit as two titled rows of four text buttons and turns each click into one
 * command on the EditPanelCommand given to initLayer. initLayer must run first: it stores the
 * command object and builds the views, and until then clicks are ignored. Each button carries a
 * tag from 0 to 7, its row's first tag plus its column, and onClick chooses the command from that
 * tag alone.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.EditPanelCommand;

/**
 * Arrange kit of the shape / image format pages: order of the selected object (forward,
 * backward, to front, to back), rotation by 90 degrees and mirroring.
 */
public class PanelKitArrange extends LinearLayout implements View.OnClickListener {

	/** Engine object order codes in button order. */
	static final int[] ORDER = { 1, 2, 3, 4 };

	/**
	 * Null until initLayer runs; onClick returns at once while it is null.
	 */
	private EditPanelCommand mCmd = null;
	private int mShapeType = 0;
	/**
	 * Both titles are kept so that onLocaleChanged can set their text again.
	 */
	private TextView mTitle = null;
	private TextView mRotateTitle = null;

	public PanelKitArrange(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PanelKitArrange(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd, int shapeType) {
		mCmd = cmd;
		mShapeType = shapeType;
		// Clears the views of any earlier call, so a second initLayer rebuilds the kit instead of
		// adding another copy below it.
		removeAllViews();
		mTitle = addTitle(R.string.dm_arrange);
		addButtons(new String[] { "\u2191", "\u2193", "\u21c8", "\u21ca" }, 0);
		mRotateTitle = addTitle(R.string.dm_rotate);
		// The second row starts at tag 4, so its four buttons take tags 4 to 7, which are the
		// rotate and flip cases in onClick.
		addButtons(new String[] { "\u21ba", "\u21bb", "\u2194", "\u2195" }, 4);
	}

	private TextView addTitle(int resId) {
		TextView title = new TextView(getContext());
		title.setText(resId);
		title.setTextColor(0xFF3C3C3C);
		addView(title);
		return title;
	}

	private void addButtons(String[] labels, int firstTag) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		for (int i = 0; i < labels.length; i++) {
			Button b = new Button(getContext());
			b.setText(labels[i]);
			// Tag is firstTag plus the column; for example, the third button of the second row
			// gets 4 + 2 = 6, which onClick sends to Flip(true).
			b.setTag(Integer.valueOf(firstTag + i));
			b.setOnClickListener(this);
			row.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		if (mCmd == null)
			return;
		int tag = ((Integer) v.getTag()).intValue();
		switch (tag) {
		case 0: case 1: case 2: case 3:
			// Tags 0 to 3 index ORDER directly; for example, tag 2 sends ORDER[2], which is 3.
			mCmd.SetObjPos(ORDER[tag]);
			break;
		case 4:
			mCmd.RotateFrame(-90);
			break;
		case 5:
			mCmd.RotateFrame(90);
			break;
		case 6:
			mCmd.Flip(true);
			break;
		// Only tag 7 reaches this branch, because addButtons creates no tag above 7.
		default:
			mCmd.Flip(false);
			break;
		}
	}

	/** The order and rotation commands need no engine state. */
	public void cmdUI() {
		setEnabled(mCmd != null);
	}

	public void onLocaleChanged() {
		if (mTitle != null)
			mTitle.setText(R.string.dm_arrange);
		if (mRotateTitle != null)
			mRotateTitle.setText(R.string.dm_rotate);
	}

	public void removeAllMessage() {
		// Removes only the callbacks and messages posted with this view as their token, and leaves
		// the rest on the shared UI handler.
		if (getHandler() != null)
			getHandler().removeCallbacksAndMessages(this);
	}
}
