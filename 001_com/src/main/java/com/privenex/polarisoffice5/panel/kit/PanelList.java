package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * A one-choice list of an edit panel or of a sheet format screen (font faces, number formats,
 * dates, currency symbols, icon sets). Each row has a label and a check mark; a click checks the
 * row and sends the handler what = the type given to addHandler and arg1 = index + 1.
 */
public class PanelList extends LinearLayout implements View.OnClickListener {

	private static final int[] CHECK_IDS = { R.id.button_01_check, R.id.button_02_check, R.id.button_03_check,
		R.id.button_04_check, R.id.button_05_check, R.id.button_06_check, R.id.button_07_check,
		R.id.button_08_check, R.id.button_09_check };

	private final ArrayList<View> mRows = new ArrayList<View>();
	private final ArrayList<ImageView> mChecks = new ArrayList<ImageView>();
	private final ArrayList<TextView> mLabels = new ArrayList<TextView>();
	private int mArrayId = 0;
	private int mSelection = -1;
	private Handler mHandler = null;
	private int mWhat = 0;

	public PanelList(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PanelList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Rows for the first count entries of the string array arrayId; the layout holds the rows'
	 * check marks (button_01_check ...).
	 */
	public void initializeSheetCellFormatArray(int layoutId, int count, int arrayId) {
		clear();
		mArrayId = arrayId;
		ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		String[] texts = getResources().getStringArray(arrayId);
		// Also capped at the nine check ids. For example, count 12 with 15 texts gives 9 rows.
		int n = Math.min(Math.min(count, texts.length), CHECK_IDS.length);
		for (int i = 0; i < n; i++) {
			ImageView check = (ImageView) root.findViewById(CHECK_IDS[i]);
			// Detaches the check so it can move into the row; the rest of the inflated layout is
			// dropped.
			if (check != null && check.getParent() != null)
				((ViewGroup) check.getParent()).removeView(check);
			// A check id missing from the layout gives null, and newRow then makes a plain check.
			addRow(texts[i], check);
		}
	}

	/** The fonts the document engine offers, in the engine's order. */
	public void initializeFontface() {
		clear();
		String[] names = null;
		EvInterface ev = EvInterface.getInterface();
		if (ev != null)
			names = ev.IGetUseFontNames();
		// With no engine or no font list, the list stays empty.
		if (names == null)
			names = new String[0];
		for (String name : names)
			addRow(name, null);
	}

	/** The negative number formats of chart numbers. */
	public void initializeNumber() {
		clear();
		mArrayId = R.array.negative;
		for (String text : getResources().getStringArray(R.array.negative))
			addRow(text, null);
	}

	/** count rows of icons (the icon sets of conditional formatting). */
	public void initializeLayerImageArrayLineType(int layoutId, int count) {
		clear();
		for (int i = 0; i < count; i++) {
			// Each row inflates its own copy. Icon rows have no label, so onLocaleChanged skips
			// them.
			View icons = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
			LinearLayout row = newRow(null);
			// Index 0 puts the content left of the check, which newRow added first.
			row.addView(icons, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	private void clear() {
		removeAllViews();
		mRows.clear();
		mChecks.clear();
		mLabels.clear();
		mSelection = -1;
	}

	private void addRow(String text, ImageView check) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(0xFF202020);
		label.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout row = newRow(check);
		row.addView(label, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		mLabels.add(label);
	}

	private LinearLayout newRow(ImageView check) {
		Context ctx = getContext();
		LinearLayout row = new LinearLayout(ctx);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(Utils.dipToPixel(ctx, 40.0f));
		if (check == null)
			check = new ImageView(ctx);
		// Check marks taken from the layout also get this platform drawable.
		check.setImageResource(android.R.drawable.checkbox_on_background);
		// INVISIBLE keeps the check's width, so the labels stay aligned.
		check.setVisibility(INVISIBLE);
		row.addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The tag is taken before the add, so it equals the row's place in mRows and mChecks.
		row.setTag(Integer.valueOf(mRows.size()));
		row.setOnClickListener(this);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRows.add(row);
		mChecks.add(check);
		return row;
	}

	public void addHandler(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		setSelection(index);
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = mWhat;
			msg.arg1 = index + 1;
			// One-based, matching PanelButtonImage.
			mHandler.sendMessage(msg);
		}
	}

	/** Checks the row at index; an index out of range clears the check. */
	public void setSelection(int index) {
		mSelection = (index >= 0 && index < mRows.size()) ? index : -1;
		// mRows and mChecks always grow together in newRow, so their indexes match.
		for (int i = 0; i < mChecks.size(); i++) {
			mChecks.get(i).setVisibility(i == mSelection ? VISIBLE : INVISIBLE);
			mRows.get(i).setSelected(i == mSelection);
		}
	}

	public int getSelection() {
		return mSelection;
	}

	public void clearSelection() {
		setSelection(-1);
	}

	public void setAllEnable(boolean enable) {
		for (View row : mRows) {
			row.setEnabled(enable);
			row.setAlpha(enable ? 1.0f : 0.4f);
		}
	}

	public void onLocaleChanged() {
		if (mArrayId == 0)
			return;
		String[] texts = getResources().getStringArray(mArrayId);
		// Stops at the shorter of the labels and the texts.
		for (int i = 0; i < mLabels.size() && i < texts.length; i++)
			mLabels.get(i).setText(texts[i]);
	}
}
