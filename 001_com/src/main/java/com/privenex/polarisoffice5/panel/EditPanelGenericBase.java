package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;

import java.util.ArrayList;

/**
 * Shared frame of the panel pages that build their controls in code: a titled section list in
 * the panel_edit_generic scroll body, value wheels whose messages come to onWheelChanged, colour
 * choices, button rows, and relabelling on locale change.
 */
abstract class EditPanelGenericBase extends EditPanelContentBase {

	protected final LinearLayout mBody;
	private final ArrayList<TextView> mLabelViews = new ArrayList<TextView>();
	private final ArrayList<Integer> mLabelIds = new ArrayList<Integer>();
	protected final ArrayList<WheelButton> mWheels = new ArrayList<WheelButton>();
	protected final ArrayList<CommonPanelColor> mColors = new ArrayList<CommonPanelColor>();

	/**
	 * The wheel's what arrives in msg.what and the chosen value in arg1. The handler runs on the
	 * looper of the thread that creates the page.
	 */
	protected final Handler mWheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onWheelChanged(msg.what, msg.arg1);
		}
	};

	EditPanelGenericBase(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_generic);
		// The body must exist before any add* call, and subclass constructors add their controls
		// right after super returns.
		mBody = (LinearLayout) findViewById(R.id.panel_edit_generic_body);
	}

	protected EvInterface engine() {
		// The activity's engine is preferred, with the shared interface as a fallback; the result
		// can still be null.
		if (mEbva != null && mEbva.mEvInterface != null)
			return mEbva.mEvInterface;
		return EvInterface.getInterface();
	}

	/** A wheel reports a value the user chose (scaled like WheelButton.getIntData). */
	protected void onWheelChanged(int what, int value) {
	}

	protected TextView addTitle(int resId) {
		TextView title = new TextView(getContext());
		title.setText(resId);
		title.setTextColor(0xFF3C3C3C);
		title.setPadding(0, Utils.dipToPixel(getContext(), 8.0f), 0, Utils.dipToPixel(getContext(), 4.0f));
		mBody.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Titles are kept with their resource ids so onLocaleChanged can set their text again.
		// Button labels are plain strings and are not relabelled here.
		mLabelViews.add(title);
		mLabelIds.add(Integer.valueOf(resId));
		return title;
	}

	protected LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		mBody.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/** A row of buttons with the given words; each button's tag is its index. */
	protected Button[] addButtonRow(String[] labels, View.OnClickListener listener) {
		LinearLayout row = addRow();
		Button[] buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			Button b = new Button(getContext());
			b.setText(labels[i]);
			b.setTag(Integer.valueOf(i));
			b.setOnClickListener(listener);
			// Width 0 with weight 1 gives every button an equal share of the row.
			row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			buttons[i] = b;
		}
		return buttons;
	}

	/** A row of on/off buttons with the given words; each button's tag is its index. */
	protected ToggleButton[] addToggleRow(String[] labels, View.OnClickListener listener) {
		LinearLayout row = addRow();
		ToggleButton[] buttons = new ToggleButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			ToggleButton b = new ToggleButton(getContext());
			b.setText(labels[i]);
			// On and off use the same word, so toggling changes only the state, not the label.
			b.setTextOn(labels[i]);
			b.setTextOff(labels[i]);
			b.setTag(Integer.valueOf(i));
			b.setOnClickListener(listener);
			row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			buttons[i] = b;
		}
		return buttons;
	}

	/** An integer wheel from min to max in steps of step; its messages carry what. */
	protected WheelButton addWheel(int titleId, int min, int max, int step, int init, int what) {
		addTitle(titleId);
		WheelButton wheel = new WheelButton(getContext());
		mBody.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wheel.initLayout(getContext(), WheelButton.TYPE_03_PANEL, 0);
		// The value count is (max - min) / step + 1, e.g. 0..100 in steps of 5 gives 21 values.
		wheel.addIntData(min, max, (max - min) / step + 1, step, init, titleId, true);
		wheel.addHandler(mWheelHandler, what);
		mWheels.add(wheel);
		return wheel;
	}

	/** A colour choice of the given field type (the colour picker answers with that type). */
	protected CommonPanelColor addColor(int titleId, int type, Handler.Callback callback) {
		addTitle(titleId);
		CommonPanelColor color = new CommonPanelColor(getContext());
		color.setType(type);
		color.setOnChangeColorHandler(callback);
		mBody.addView(color, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mColors.add(color);
		return color;
	}

	/** The colour picker's answer for one of this page's colour choices (by field type). */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		for (CommonPanelColor c : mColors) {
			// With change_recent, every colour choice updates its recent colours. Only choices of
			// the matching type take the new colour.
			if (change_recent)
				c.updateRecentColor();
			if (c.getType() == nFieldType)
				c.setColor(color, true);
		}
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		for (int i = 0; i < mLabelViews.size(); i++)
			mLabelViews.get(i).setText(mLabelIds.get(i).intValue());
		for (WheelButton w : mWheels)
			w.onLocaleChanged();
		for (CommonPanelColor c : mColors)
			c.onLocaleChanged();
	}

	@Override
	public void removeAllMessage() {
		super.removeAllMessage();
		// Pending wheel messages are dropped so none reaches onWheelChanged after the page goes
		// away.
		mWheelHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void finalizeThis() {
		// Messages are cleared before the base class finalizes the page.
		removeAllMessage();
		super.finalizeThis();
	}
}
