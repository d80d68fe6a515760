/*
 * Feeds a ListView of organization groups: row 0 stands for the current level and the later rows
 * for groups under it. getView picks the icon by position. Row 0 gets the company icon when its
 * name equals G.getCompany() and a minus selector otherwise, and every other row gets a plus
 * selector. Each row's frame carries its position as a tag and sends taps to onClick, which turns
 * them into OnItemGroupSelectListener calls. setArrayList swaps in a new list and refreshes the
 * rows.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;

import java.util.ArrayList;
import java.util.List;

public class OrganizationGroupAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext = null;
	private List<OrganizationRspItem> mList = new ArrayList<OrganizationRspItem>();
	
	
	private OnItemGroupSelectListener mSelectListener;
	/**
	 * One holder field is shared by all rows and is meaningful only during a single getView call.
	 */
	private ViewHolder mViewHolder;
	
	public OrganizationGroupAdapter(Context context, List<OrganizationRspItem> organizationGroup, OnItemGroupSelectListener selectListener ) {
		this.mContext = context;
		this.mList =organizationGroup;
		mSelectListener = selectListener;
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
			mViewHolder = new ViewHolder();
			convertView = infrater.inflate(R.layout.item_organization_group, null);
			mViewHolder.frame = (LinearLayout) convertView.findViewById(R.id.organization_item_frame);
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.organization_icon);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.organization_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The tag is rewritten on every bind because rows are recycled, and onClick reads it back
		// to find the tapped item.
		mViewHolder.frame.setTag(position);
		
		if(position == 0) {
			if(mList.get(position).getOrganizationName().equals(G.getCompany())) {
				mViewHolder.icon.setImageResource(R.drawable.ico_company);
			} else
				mViewHolder.icon.setImageResource(R.drawable.selector_organization_minus);
		} else
			mViewHolder.icon.setImageResource(R.drawable.selector_organization_plus);
		
		mViewHolder.frame.setOnClickListener(OrganizationGroupAdapter.this );
		
		if (mList.get(position) != null) {
			mViewHolder.name.setText(mList.get(position).getOrganizationName());
		}


		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.organization_item_frame:
			int position = (Integer) v.getTag();
			
			// Taps are ignored while the list is empty.
			if(mList.size() > 0) {
				if(position == 0) {
					// A tap on row 0 first asks the listener to move up. For a list [A] where A
					// has no parent, A becomes the upper group and A's id is selected. For [B with
					// parent "p1", C], "p1" is selected instead.
					mSelectListener.moveUpperGroup();

					if(mList.get(position).getOrganizationParent() == null
						&& mList.size() == 1) {
						mSelectListener.setUpperGroup(mList.get(position));
						mSelectListener.onItemGroupSelected(mList.get(position).getId());
						
					} else 
						mSelectListener.onItemGroupSelected(mList.get(position).getOrganizationParent());
				} else {
					// A tap on any other row makes that group the upper group and opens it by its
					// id.
					mSelectListener.setUpperGroup(mList.get(position));
					mSelectListener.onItemGroupSelected(mList.get(position).getId());
				}
			}
			
			break;
		}
		
	}

	class ViewHolder {
		
		public LinearLayout frame = null;
		public ImageView icon = null;
		public TextView name = null;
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
		// The list is kept by reference, and notifyDataSetChanged makes the ListView call getView
		// again for the new contents.
		mList =arrays;
		notifyDataSetChanged();
	}

}
