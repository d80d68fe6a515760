/*
 * Fixed two-row adapter over string resources. getItem returns the resolved text, getItemId
 * returns the position, and getView fills a single-choice row, reusing convertView when one is
 * given.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Choices of where a slide show plays: row 0 on this device, row 1 on an external display.
 */
public class SlideShowSettingsAdapter extends BaseAdapter
{
	/**
	 * The array order is the position the caller receives, so reordering it changes which choice
	 * each position means.
	 */
	private static final int[] ITEMS = { R.string.slide_show_on_this_device, R.string.slide_show_on_external_display };

	private Context mContext;

	public SlideShowSettingsAdapter(Context context)
	{
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mContext.getString(ITEMS[position]);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		((CheckedTextView) convertView).setText(ITEMS[position]);
		return convertView;
	}
}
