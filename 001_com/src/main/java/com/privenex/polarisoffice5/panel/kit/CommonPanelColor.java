package com.privenex.polarisoffice5.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisprint.common.ColorView;

/**
 * The colour choice of the edit panels: a palette, a "no colour" swatch, the recently used
 * colours (the child recent_color_area, which callers may hide) and a button that opens the
 * colour picker. The picker is opened for this control's type (the field type the picker result
 * comes back with); the owner then calls setColor(color, true).
 * A colour chosen by the user is kept as the current colour (the one before it stays as the
 * previous colour), goes to the front of the recent colours and is reported through the
 * change-colour callback.
 */
public class CommonPanelColor extends LinearLayout implements View.OnClickListener {

	/** Fill value of an unused recent-colour slot (see UiPropertyEditFragment.getRecentColor). */
	private static final int NO_RECENT_COLOR = 0x135780;

	/** The panels' default colours (edit_panel_color_list_default); they never go to the recent ones. */
	private int[] mPalette;
	public int mColor = 0;
	private int mPrevColor = 0;
	private int mType = 0;
	private Handler.Callback mChangeColorHandler = null;
	private LinearLayout mPaletteView = null;
	private ViewGroup mRecentArea = null;
	private final ColorView[] mRecentViews = new ColorView[8];
	private TextView mMoreButton = null;

	public CommonPanelColor(Context context) {
		super(context);
		init();
	}

	public CommonPanelColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		Context ctx = getContext();
		int size = Utils.dipToPixel(ctx, 30.0f);
		mPalette = getResources().getIntArray(R.array.edit_panel_color_list_default);
		mPaletteView = new LinearLayout(ctx);
		mPaletteView.setOrientation(VERTICAL);
		LinearLayout row = null;
		// Runs one step past the palette, because swatch 0 is "no colour". For example, 17 palette
		// colours give 18 swatches in two rows of 9.
		for (int i = 0; i <= mPalette.length; i++) {
			if (i % 9 == 0) {
				row = new LinearLayout(ctx);
				row.setOrientation(HORIZONTAL);
				mPaletteView.addView(row);
			}
			// the first swatch is "no colour" (0)
			int color = (i == 0) ? 0 : mPalette[i - 1];
			ColorView swatch = new ColorView(ctx);
			swatch.setColor(color);
			if (color == 0)
				swatch.setText("\u2205");
			swatch.setTag(Integer.valueOf(color));
			swatch.setOnClickListener(this);
			row.addView(swatch, new LayoutParams(size, size));
		}
		// Indexes 0 and 1 put the palette and picker button ahead of any inflated children, so
		// recent_color_area comes after them.
		addView(mPaletteView, 0);

		mMoreButton = new TextView(ctx);
		mMoreButton.setText(R.string.dm_color_picker);
		mMoreButton.setTextColor(0xFF202020);
		mMoreButton.setGravity(Gravity.CENTER);
		mMoreButton.setMinHeight(size);
		mMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openColorPicker();
			}
		});
		addView(mMoreButton, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View area = findViewById(R.id.recent_color_area);
		// An existing ViewGroup takes the recent swatches as is. Any other view is replaced by a
		// horizontal row with the same id.
		if (area instanceof ViewGroup)
			mRecentArea = (ViewGroup) area;
		else if (area != null) {
			// a placeholder view: the recent colours take its place
			int index = indexOfChild(area);
			LinearLayout row = new LinearLayout(getContext());
			row.setId(R.id.recent_color_area);
			row.setOrientation(HORIZONTAL);
			removeView(area);
			// A placeholder that is not a direct child gives -1, and the row then goes last.
			addView(row, index < 0 ? getChildCount() : index);
			mRecentArea = row;
		}
		// With no recent_color_area, the recent swatches are never made and every recent-colour
		// step is skipped.
		if (mRecentArea != null) {
			int size = Utils.dipToPixel(getContext(), 30.0f);
			for (int i = 0; i < mRecentViews.length; i++) {
				mRecentViews[i] = new ColorView(getContext());
				mRecentViews[i].setOnClickListener(this);
				mRecentArea.addView(mRecentViews[i], new LayoutParams(size, size));
			}
			updateRecentColor();
		}
	}

	@Override
	public void onClick(View v) {
		// Unused recent slots have a null tag, so clicks on them are ignored. Clicks while
		// disabled are ignored too.
		if (!isEnabled() || v.getTag() == null)
			return;
		int color = ((Integer) v.getTag()).intValue();
		setColor(color, true);
	}

	private void openColorPicker() {
		if (!isEnabled() || !(getContext() instanceof Activity))
			return;
		Activity activity = (Activity) getContext();
		Intent intent = new Intent(activity, ColorPickerActivity.class);
		intent.putExtra("color_type", mType);
		intent.putExtra("color_value", mColor);
		// The result goes to the activity, not to this view. The owner hands it back through
		// setColor(color, true).
		activity.startActivityForResult(intent, 21);
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public int getColor() {
		return mColor;
	}

	public int getPrevColor() {
		return mPrevColor;
	}

	/**
	 * bUser: the colour was chosen by the user (palette, recent colours or picker); it then goes
	 * into the recent colours and the change-colour callback hears of it.
	 */
	public void setColor(int color, boolean bUser) {
		// The previous colour moves only on a real change, so setting the same colour twice keeps
		// the older one.
		if (color != mColor)
			mPrevColor = mColor;
		mColor = color;
		markSelection();
		if (bUser) {
			// "No colour" and palette colours never enter the recent list.
			if (color != 0 && !isPaletteColor(color))
				addRecentColor(color);
			if (mChangeColorHandler != null) {
				Message msg = Message.obtain();
				// Runs synchronously on the caller's thread, with what = this control's type and
				// arg1 = the colour.
				msg.what = mType;
				msg.arg1 = color;
				mChangeColorHandler.handleMessage(msg);
			}
		}
	}

	private boolean isPaletteColor(int color) {
		for (int c : mPalette)
			if (c == color)
				return true;
		return false;
	}

	public void setOnChangeColorHandler(Handler.Callback callback) {
		mChangeColorHandler = callback;
	}

	/** Unmarks every swatch; the current colour stays. */
	public void clearSelection() {
		markSwatches(mPaletteView, null);
		if (mRecentArea != null)
			markSwatches(mRecentArea, null);
	}

	private void markSelection() {
		Integer c = Integer.valueOf(mColor);
		markSwatches(mPaletteView, c);
		if (mRecentArea != null)
			markSwatches(mRecentArea, c);
	}

	private void markSwatches(ViewGroup group, Integer color) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Recurses because palette swatches sit inside row layouts.
			if (child instanceof ViewGroup)
				markSwatches((ViewGroup) child, color);
			else if (child instanceof ColorView) {
				boolean selected = color != null && child.getTag() != null && child.getTag().equals(color);
				child.setSelected(selected);
				((ColorView) child).setOutLineColor(selected ? 0xFF1E88E5 : 0xFF808080);
			}
		}
	}

	private void addRecentColor(int color) {
		if (!(getContext() instanceof Activity))
			return;
		Activity activity = (Activity) getContext();
		int[] recent = UiPropertyEditFragment.getRecentColor(activity);
		// Keeps the stored length. The new colour goes first, then the old ones without any copy
		// of it, and the oldest drops off when full. For example, [A,B,C] with B chosen gives
		// [B,A,C]; with D chosen it gives [D,A,B].
		int[] updated = new int[recent.length];
		updated[0] = color;
		int n = 1;
		for (int i = 0; i < recent.length && n < updated.length; i++) {
			if (recent[i] != color)
				updated[n++] = recent[i];
		}
		// Empty slots get NO_RECENT_COLOR so updateRecentColor hides them.
		for (; n < updated.length; n++)
			updated[n] = NO_RECENT_COLOR;
		UiPropertyEditFragment.saveRecentColor(updated, activity);
		updateRecentColor();
	}

	/** Shows the recent colours saved for the panels (other panels may have added some). */
	public void updateRecentColor() {
		if (mRecentArea == null || !(getContext() instanceof Activity))
			return;
		int[] recent = UiPropertyEditFragment.getRecentColor((Activity) getContext());
		for (int i = 0; i < mRecentViews.length; i++) {
			ColorView view = mRecentViews[i];
			if (view == null)
				continue;
			// Hidden slots stay INVISIBLE, so the swatches keep their places.
			if (i < recent.length && recent[i] != NO_RECENT_COLOR) {
				view.setColor(recent[i]);
				view.setTag(Integer.valueOf(recent[i]));
				view.setVisibility(VISIBLE);
			} else {
				view.setTag(null);
				view.setVisibility(INVISIBLE);
			}
		}
		// Marks again because the recent swatches' tags have just changed.
		markSelection();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only dims the palette and recent area. Their clicks are stopped by the isEnabled check
		// in onClick.
		mPaletteView.setAlpha(enabled ? 1.0f : 0.4f);
		mMoreButton.setEnabled(enabled);
		if (mRecentArea != null)
			mRecentArea.setAlpha(enabled ? 1.0f : 0.4f);
	}

	public void onLocaleChanged() {
		mMoreButton.setText(R.string.dm_color_picker);
	}
}
