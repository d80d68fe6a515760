/*
 * Shows people as list rows with a name and a checkbox, and tracks which rows are checked by
 * position in mCheckedPositions. getView binds each recycled row and restores its checkbox from
 * that set, while onCheckedChanged updates the set when a box is toggled. setArrayList replaces
 * the list and clears all checks, since positions from the old list no longer match the new rows.
 * The adapter keeps a reference to the list it is given instead of copying it.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrganizationPersonAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context mContext = null;
	private List<OrganizationRspItem> mList = new ArrayList<OrganizationRspItem>();
	/**
	 * Holds row indexes, not items, so it is valid only for the current mList.
	 */
	private Set<Integer> mCheckedPositions = new HashSet<Integer>();
	
	private ViewHolder mViewHolder;
	
	public OrganizationPersonAdapter(Context context,List<OrganizationRspItem> organizationGroup) {
		super();
	
		this.mContext = context;
		this.mList =organizationGroup;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OrganizationRspItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater infrater = LayoutInflater.from(mContext);

		if (convertView == null) {
			// Like the group adapter, a single holder field is reused across getView calls.
			mViewHolder = new ViewHolder();
			convertView = infrater.inflate(R.layout.item_livept_organization, null);

			mViewHolder.name = (TextView) convertView.findViewById(R.id.livept_invite_list_name);
			mViewHolder.info = (TextView) convertView.findViewById(R.id.livept_invite_list_dept);
			mViewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.livept_invite_list_checkbox);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The name and checkbox state are bound; the info field is left as the layout has it.
		if (mList.get(position) != null) {
			mViewHolder.name.setText(mList.get(position).getUserName());
		}
		
		// The listener is detached while the stored state is applied, so that binding a recycled
		// row does not run onCheckedChanged as if the box had been toggled, and it is reattached
		// afterwards.
		mViewHolder.checkbox.setOnCheckedChangeListener(null);
		// The tag carries the row's current position, which onCheckedChanged uses as the key.
		mViewHolder.checkbox.setTag(position);
		mViewHolder.checkbox.setChecked(mCheckedPositions.contains(position));
		mViewHolder.checkbox.setOnCheckedChangeListener(this);


		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		}
		
	}

	class ViewHolder {

		public TextView name = null;
		public TextView info = null;
		public CheckBox checkbox = null;

	}

	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}

	private void free() {
		mContext = null;
		mList = null;
		mViewHolder = null;
	}
	
	/*
	  변경된 리스트 set
	 */
	public void setArrayList(List<OrganizationRspItem> arrays) {
		mList =arrays;
		// Old positions would point at different people in the new list, so every check is
		// dropped.
		mCheckedPositions.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Object tag = buttonView.getTag();
		// Buttons without an Integer tag are ignored.
		if (tag instanceof Integer) {
			if (isChecked) {
				// Checking row 2 adds 2 and unchecking it removes 2; because it is a set, repeated
				// adds leave a single entry.
				mCheckedPositions.add((Integer) tag);
			} else {
				mCheckedPositions.remove((Integer) tag);
			}
		}
	}
}
