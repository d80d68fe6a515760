/*
 * Builds ten swatches in two rows of five, then a full-width text entry below them. A swatch click
 * first marks the swatch through setSelectedColor, then passes its index and colour to the
 * listener. The text entry only calls the listener with TYPE_MORE_COLOR and value 0, and it
 * changes no marking. With no listener set, clicks only change the marking.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * A palette of slide background colours. A swatch reports type = its index (0..9) and value =
 * its colour; the last entry ("more colours") reports type 11 so the caller opens the picker.
 */
public class ColorPaletteLinearLayout extends LinearLayout {

	/**
	 * Shares its name with View.OnClickListener but is a separate type; the swatches' own View
	 * listeners are set inside init.
	 */
	public interface OnClickListener {
		void onClick(int type, int value);
	}

	public static final int TYPE_MORE_COLOR = 11;

	private static final int[] PALETTE = {
		0xFFFFFFFF, 0xFF000000, 0xFFEEECE1, 0xFF1F497D, 0xFF4F81BD,
		0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646 };

	private OnClickListener mListener = null;
	private final MarkerColorImageView[] mSwatches = new MarkerColorImageView[PALETTE.length];

	public ColorPaletteLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public ColorPaletteLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF5F5F5);
		int size = Utils.dipToPixel(context, 36.0f);
		LinearLayout row = null;
		for (int i = 0; i < PALETTE.length; i++) {
			// A new row starts at indexes 0 and 5, so each row holds five swatches.
			if (i % 5 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			// Copied into a final local so each click listener keeps its own index.
			final int index = i;
			MarkerColorImageView swatch = new MarkerColorImageView(context);
			swatch.initResource(PALETTE[i]);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedColor(PALETTE[index]);
					if (mListener != null)
						mListener.onClick(index, PALETTE[index]);
				}
			});
			mSwatches[i] = swatch;
			row.addView(swatch, new LayoutParams(size, size));
		}
		TextView more = new TextView(context);
		more.setText(R.string.dm_color_picker);
		more.setTextColor(0xFF202020);
		more.setGravity(Gravity.CENTER);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClick(TYPE_MORE_COLOR, 0);
			}
		});
		addView(more, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * This overload takes the palette's listener and leaves the layout's own View click listener
	 * unset.
	 */
	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	/** Marks the swatch of that colour; a colour outside the palette marks none. */
	public void setSelectedColor(int color) {
		// Matches by colour value, so two swatches of the same colour would both be marked; every
		// palette colour here is distinct.
		for (MarkerColorImageView swatch : mSwatches)
			swatch.setSelected(swatch.getColor() == color);
	}
}
