package com.privenex.polarisoffice5.panel;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;

import java.util.ArrayList;

/**
 * A page of numbered style buttons (quick styles of shapes, images, lines): style n is the
 * n-th button (from 1), the applied one is marked.
 */
abstract class EditPanelStyleGrid extends EditPanelGenericBase {

	protected final ArrayList<ImageButton> mStyleButtons = new ArrayList<ImageButton>();
	protected int mStyleNumber = 0;

	EditPanelStyleGrid(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
	}

	/**
	 * Rows of columns buttons showing the drawables of arrayId (count buttons at most), numbered on
	 * from the buttons added before.
	 */
	protected void addStyleButtons(int titleId, int arrayId, int count, int columns) {
		addTitle(titleId);
		TypedArray images = getResources().obtainTypedArray(arrayId);
		int n = Math.min(count, images.length());
		int size = Utils.dipToPixel(getContext(), 52.0f);
		LinearLayout row = null;
		for (int i = 0; i < n; i++) {
			if (i % columns == 0)
				row = addRow();
			ImageButton b = new ImageButton(getContext());
			b.setImageDrawable(images.getDrawable(i));
			b.setTag(Integer.valueOf(mStyleButtons.size() + 1));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int style = ((Integer) v.getTag()).intValue();
					markStyle(style);
					onStyleSelected(style);
				}
			});
			row.addView(b, new LinearLayout.LayoutParams(0, size, 1.0f));
			mStyleButtons.add(b);
		}
		images.recycle();
	}

	protected void markStyle(int style) {
		mStyleNumber = style;
		for (int i = 0; i < mStyleButtons.size(); i++)
			mStyleButtons.get(i).setSelected(i + 1 == style);
	}

	/** The user chose style (1 = the first button). */
	protected abstract void onStyleSelected(int style);
}
