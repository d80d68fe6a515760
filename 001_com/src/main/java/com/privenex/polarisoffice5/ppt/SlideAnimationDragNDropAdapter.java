/*
 * Holds the animation items and one selected position. getView fills each row by finding five
 * child views by the ids given to initResources, read at fixed indexes 0 to 4 as row, number,
 * icon, name and state. initResources must run before the first getView, because it supplies the
 * layout to inflate and that id array. No method here calls notifyDataSetChanged, so changes to
 * the items or the selection show only after something refreshes the list.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Rows of the animation list: number, icon and name of each animation; the selected row is
 * highlighted. initResources gives the row layout and the ids of its row, number, icon, name and
 * state views.
 */
public class SlideAnimationDragNDropAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater;
	private int mLayout = 0;
	private int[] mIds = null;
	/**
	 * List order is both the display order and the numbering of the rows.
	 */
	private ArrayList<SlideAnimationDragNDropListItem> mItems = new ArrayList<SlideAnimationDragNDropListItem>();
	/**
	 * Starts at 0, so the first row is highlighted before any selection; it is not range-checked,
	 * and a value past the end highlights no row.
	 */
	private int mSelectedPosition = 0;

	public SlideAnimationDragNDropAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void initResources(int layout, int[] ids)
	{
		mLayout = layout;
		mIds = ids;
	}

	public void addItem(SlideAnimationDragNDropListItem item)
	{
		mItems.add(item);
	}

	public void clearListItems()
	{
		mItems.clear();
	}

	public int getSelectedPosition()
	{
		return mSelectedPosition;
	}

	public void setSelectedPosition(int position)
	{
		mSelectedPosition = position;
	}

	/** Moves the animation at from to to; the moved one stays selected. */
	public void onDrop(int from, int to)
	{
		// An index outside the list leaves both the items and the selection unchanged.
		if (from < 0 || from >= mItems.size() || to < 0 || to >= mItems.size())
			return;
		SlideAnimationDragNDropListItem item = mItems.remove(from);
		// Example: items A, B, C, D and onDrop(0, 2): removing A leaves B, C, D; inserting at 2
		// gives B, C, A, D, and A at index 2 becomes the selection.
		mItems.add(to, item);
		mSelectedPosition = to;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public SlideAnimationDragNDropListItem getItem(int position)
	{
		return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so an item's id changes when it is moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = mInflater.inflate(mLayout, parent, false);

		View row = convertView.findViewById(mIds[0]);
		TextView number = (TextView) convertView.findViewById(mIds[1]);
		ImageView icon = (ImageView) convertView.findViewById(mIds[2]);
		TextView name = (TextView) convertView.findViewById(mIds[3]);
		ImageView stat = (ImageView) convertView.findViewById(mIds[4]);

		SlideAnimationDragNDropListItem item = getItem(position);
		boolean bSelected = position == mSelectedPosition;
		if (row != null) {
			if (bSelected)
				row.setBackgroundResource(R.drawable.list_selected);
			else
				row.setBackgroundColor(Color.TRANSPARENT);
		}
		if (number != null)
			number.setText(Integer.toString(position + 1));
		if (icon != null && item != null)
			icon.setImageResource(item.getResId());
		if (name != null) {
			// Unknown animations get a fixed label; all others get a name built from their 1-based
			// position, so their names change when the order changes.
			if (item != null && item.getResId() == R.drawable.ico_ani_unknown)
				name.setText(R.string.slide_ani_unknown);
			else
				name.setText(mContext.getString(R.string.slide_ani_item_name, position + 1));
		}
		if (stat != null)
			stat.setSelected(bSelected);
		return convertView;
	}
}
