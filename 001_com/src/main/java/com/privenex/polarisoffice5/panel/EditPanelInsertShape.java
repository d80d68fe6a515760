/*
 * Fills the body with one symbol grid per shape category, each backed by a ShapeAdapter that pairs
 * an image array with a shape-number array. A tap maps the position to a shape number; selectShape
 * records it and asks the engine to insert it. Curve, free form and scribble go instead through
 * IInsertShapeStyle, with the line style last reported to mStyleChangeListener. The chosen shape
 * and line style live only in fields that initStyle resets. setColumns sets the column count of
 * every grid from the orientation and the device type.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.SymbolGridView;

/**
 * Insert shape page: the shape categories as grids. Choosing a shape inserts it; the free-form
 * shapes (110 curve, 111 free form, 112 scribble) are drawn on the page instead, with the line
 * style the style pages chose (they report it through the OnStyleChangeListener).
 */
public class EditPanelInsertShape extends EditPanelGenericBase {

	public interface OnStyleChangeListener {
		/** A style page chose style nStyle for the shapes to insert. */
		void onStyleChange(int nStyle);
	}

	public static final int SHAPE_CURVE = 110;
	public static final int SHAPE_FREEFORM = 111;
	public static final int SHAPE_SCRIBBLE = 112;
	private static final int DEFAULT_LINE_STYLE = 1;

	/**
	 * Each pair is the images array and the matching value array of one category; the grids appear
	 * in this order.
	 */
	private static final int[][] CATEGORIES = {
		{ R.array.shape_rectangle, R.array.shape_rectangle_value },
		{ R.array.shape_basic_no_textbox, R.array.shape_basic_value_no_textbox },
		{ R.array.shape_arrow, R.array.shape_arrow_value },
		{ R.array.shape_formula, R.array.shape_formula_value },
		{ R.array.shape_flow, R.array.shape_flow_value },
		{ R.array.shape_banner, R.array.shape_banner_value },
		{ R.array.shape_explanation, R.array.shape_explanation_value },
		{ R.array.shape_action, R.array.shape_action_value } };

	private final GridView[] mGrids = new GridView[CATEGORIES.length];
	private int mSelectedShape = 0;
	private int mSelectedLineStyle = DEFAULT_LINE_STYLE;

	private final OnStyleChangeListener mStyleChangeListener = new OnStyleChangeListener() {
		@Override
		public void onStyleChange(int nStyle) {
			// Only stored here; the style takes effect on the next curve, free-form or scribble
			// choice.
			mSelectedLineStyle = nStyle;
		}
	};

	public EditPanelInsertShape(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		addTitle(R.string.dm_shape);
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int shape = ((ShapeAdapter) parent.getAdapter()).getShapeID(position);
				// Positions outside the value array give 0, so such taps insert nothing.
				if (shape != 0)
					selectShape(shape);
			}
		};
		for (int i = 0; i < CATEGORIES.length; i++) {
			SymbolGridView grid = new SymbolGridView(getContext());
			grid.setAdapter(new ShapeAdapter(getContext(), getResources().obtainTypedArray(CATEGORIES[i][0]), getResources().getIntArray(CATEGORIES[i][1])));
			grid.setOnItemClickListener(click);
			mBody.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mGrids[i] = grid;
		}
		// Runs after the loop, since it walks every entry of mGrids.
		setColumns();
	}

	private void selectShape(int shape) {
		// Recorded even when there is no engine, so getCurrentSelectedShapeID still reports the
		// choice.
		mSelectedShape = shape;
		EvInterface ev = engine();
		if (ev == null)
			return;
		if (shape == SHAPE_CURVE || shape == SHAPE_FREEFORM || shape == SHAPE_SCRIBBLE)
			ev.IInsertShapeStyle(shape, mSelectedLineStyle);
		else
			ev.IInsertShape(shape);
	}

	public OnStyleChangeListener getStyleChangeListener() {
		return mStyleChangeListener;
	}

	public int getCurrentSelectedShapeID() {
		return mSelectedShape;
	}

	public int getCurrentSelectedLineStyleID() {
		return mSelectedLineStyle;
	}

	/** Back to no shape chosen and the default line style (when the panel closes). */
	public void initStyle() {
		mSelectedShape = 0;
		mSelectedLineStyle = DEFAULT_LINE_STYLE;
	}

	public GridView[] getGridViewArray() {
		return mGrids;
	}

	/** 10 columns on a phone in landscape, else 6. */
	public void setColumns() {
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// A pad gets 6 columns in both orientations; a phone gets 10 in landscape and 6 in
		// portrait.
		int columns = (land && !MyApplication.getIsPad()) ? 10 : 6;
		for (GridView grid : mGrids)
			grid.setNumColumns(columns);
	}

	/** Images of one category and the shape numbers they stand for, index for index. */
	static class ShapeAdapter extends BaseAdapter {
		private final Context mContext;
		private final TypedArray mImages;
		private final int[] mIds;

		ShapeAdapter(Context context, TypedArray images, int[] ids) {
			mContext = context;
			mImages = images;
			mIds = ids;
		}

		/**
		 * getCount uses the image count, so an image without a matching entry in mIds maps to 0
		 * here.
		 */
		int getShapeID(int position) {
			return (position >= 0 && position < mIds.length) ? mIds[position] : 0;
		}

		@Override
		public int getCount() {
			return mImages.length();
		}

		@Override
		public Object getItem(int position) {
			return Integer.valueOf(getShapeID(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view only when it is an ImageView; otherwise a new one is made.
			ImageView image = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(mContext);
			int size = Utils.dipToPixel(mContext, 44.0f);
			image.setLayoutParams(new GridView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A position without an image resource gives resource id 0.
			image.setImageResource(mImages.getResourceId(position, 0));
			return image;
		}
	}
}
