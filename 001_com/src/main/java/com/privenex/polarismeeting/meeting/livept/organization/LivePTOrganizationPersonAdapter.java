/*
 * Shows a checkable list of people and tracks who is selected for invitation. Selections live in
 * mSeletedArr, keyed by id, and outlive the row lists built by makeHolderList (from mItems, set
 * via setItems) or makeSearchHolderList, so checks persist across refills. Each row's check state
 * is re-derived from the map. The logged-in user is never put in the map or counted, and members
 * preselected in VIEW mode are read-only. getSelectedList turns the map back into invite items in
 * insertion order.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LivePTOrganizationPersonAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<LivePTOrganizationPersonHolder> mPersonHolder = new ArrayList<LivePTOrganizationPersonHolder>();
	private String mCurrentDept = null;
	/**
	 * Selected people keyed by id; the LinkedHashMap keeps the order they were added, and
	 * getSelectedList returns them in that order.
	 */
	private LinkedHashMap<String, LivePTOrganizationPersonHolder> mSeletedArr = new LinkedHashMap<String, LivePTOrganizationPersonHolder>();
	private List<InviteRspItem> mItems = new ArrayList<InviteRspItem>();
	private ViewerManager.ACTION mAction = ViewerManager.ACTION.EDIT;
	
	public LivePTOrganizationPersonAdapter(Context aContext, List<InviteRspItem> aSelectedList, ViewerManager.ACTION action) {
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mAction = action;
		mCurrentDept = "";
		
		for(int index = 0; index < aSelectedList.size(); index++) {
			InviteRspItem info = aSelectedList.get(index);
			// Skip the logged-in user
			if(info.getId().equals(G.getLoginInfo(mContext).id) == false) {
				LivePTOrganizationPersonHolder holder = new LivePTOrganizationPersonHolder();
				holder.id = info.getId();
				holder.name = info.getName();
				holder.organizationID = info.getOrganizationID();
				holder.organizationName = info.getOrganizationName();
				holder.position = info.getDescription();
				holder.check = true;
				// Already selected members are read-only in view mode
				if(mAction == ViewerManager.ACTION.VIEW) {
					holder.readonly = true;
				}
				mSeletedArr.put(info.getId(), holder);
			}
		}
		// mItems is still empty here, so this only clears the rows and sets the department to "".
		makeHolderList(mCurrentDept);
	}

	@Override
	public int getCount() {
		return mPersonHolder.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = mInflater.inflate(R.layout.item_livept_organization,null);
		}
		
		LivePTOrganizationPersonHolder info = mPersonHolder.get(position);
		// A fresh copy, not the list entry, is tagged on the view, so setSelectedList changes this
		// copy and the map; check is recomputed from the map on every bind.
		LivePTOrganizationPersonHolder holder = new LivePTOrganizationPersonHolder();
		TextView tvName = (TextView)view.findViewById(R.id.livept_invite_list_name);
		TextView tvPosition = (TextView)view.findViewById(R.id.livept_invite_list_dept);
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.livept_invite_list_checkbox);
		holder.id = info.id;
		holder.name = info.name;
		holder.organizationID = info.organizationID;
		holder.organizationName = info.organizationName;
		holder.position = info.position;
		if(mSeletedArr.containsKey(info.id) == true) {
			holder.check = true;
		} else {
			holder.check = false;
		}
		
		tvName.setText(holder.name);
		tvPosition.setText(holder.organizationName +" / "+ holder.position);
		
		checkBox.setChecked(holder.check);
		
		// The user's own checkbox is disabled. For everyone else, read-only comes from the stored
		// map entry, so only a row stored as read-only is locked.
		if(info.id.equals(G.getLoginInfo(mContext).id) == true) {
			checkBox.setEnabled(false);
		} else {
			if(mSeletedArr.containsKey(info.id) && mSeletedArr.get(info.id).readonly == true) {
				holder.readonly = true;
				checkBox.setEnabled(false);
			} else {
				holder.readonly = false;
				checkBox.setEnabled(true);
			}
		}

		view.setTag(holder);
		
		return view;
	}
	

	/**
	 * Rebuilds the rows from all of mItems; aDepartment is only recorded and does not filter. A
	 * null department clears the rows without sending a change notice.
	 */
	public void makeHolderList(String aDepartment) {
		if(mPersonHolder.size() > 0) {
			mPersonHolder.clear();
		}
		
		if(aDepartment != null) {
			mCurrentDept = aDepartment;
			if(mItems == null || mItems.size() == 0) {
				notifyDataSetChanged();
				return;
			} else {
				for(InviteRspItem info:mItems) {
					LivePTOrganizationPersonHolder holder = new LivePTOrganizationPersonHolder();
					holder.id = info.getId();
					holder.name = info.getName();
					holder.organizationID = info.getOrganizationID();
					holder.organizationName = info.getOrganizationName();
					holder.position = info.getDescription();
					if(mSeletedArr.containsKey(info.getId()) == true) {
						// Read-only is copied only in VIEW mode, so in EDIT mode every row stays
						// editable.
						if(mAction == ViewerManager.ACTION.VIEW)
							holder.readonly = mSeletedArr.get(info.getId()).readonly;
						holder.check = true;
					} else {
						holder.check = false;
					}
					mPersonHolder.add(holder);
				}
				notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Builds the rows from search results, using the user name and position fields; a null list
	 * gives an empty list.
	 */
	public void makeSearchHolderList(List<OrganizationRspItem> aList) {
		if(mPersonHolder.size() > 0) {
			mPersonHolder.clear();
		}
		

		if(aList != null) {
			for(OrganizationRspItem info:aList) {
				LivePTOrganizationPersonHolder holder = new LivePTOrganizationPersonHolder();
				holder.id = info.getId();
				holder.name = info.getUserName();
				holder.organizationID = info.getOrganizationId();
				holder.organizationName = info.getOrganizationName();
				holder.position = info.getPosition();
				if(mSeletedArr.containsKey(info.getId()) == true) {
					if(mAction == ViewerManager.ACTION.VIEW)
						holder.readonly = mSeletedArr.get(info.getId()).readonly;
					holder.check = true;
				} else {
					holder.check = false;
				}
				mPersonHolder.add(holder);
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void refreshList() {
		notifyDataSetChanged();
	}
	
	/**
	 * Toggles the tapped row's tag copy; the user's own row and read-only rows only show a toast.
	 * Unchecking removes by id, so the entry goes even if another holder object stored it.
	 */
	public void setSelectedList(View aView) {
		LivePTOrganizationPersonHolder item = (LivePTOrganizationPersonHolder)aView.getTag();
		if(item.id.equals(G.getLoginInfo(mContext).id) == true) {
			SingleToast.showLongToast(mContext, R.string.viewer_livept_organization_oneself);
		} else if(item.readonly == true) {
			SingleToast.showLongToast(mContext, R.string.viewer_livept_organization_selected_invite);
		} else {
			item.check = item.check ? false : true;
			if(item.check) {
				mSeletedArr.put(item.id, item);
			} else {
				mSeletedArr.remove(item.id);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * newAdd is true for every entry that isn't read-only, which means everything except members
	 * preselected in VIEW mode.
	 */
	public List<InviteRspItem> getSelectedList() {
		List<InviteRspItem> currentSelectedMember = new ArrayList<InviteRspItem>();
		for(Iterator<Map.Entry<String,LivePTOrganizationPersonHolder>> itr = mSeletedArr.entrySet().iterator(); itr.hasNext();) {
			Map.Entry<String, LivePTOrganizationPersonHolder> entry = itr.next();
			LivePTOrganizationPersonHolder item = mSeletedArr.get(entry.getKey());
			InviteRspItem info = new InviteRspItem();
			info.setId(item.id);
			info.setName(item.name);
			info.setOrganizationID(item.organizationID);
			info.setOrganizationName(item.organizationName);
			info.setDescription(item.position);
			info.setNewAdd(!(item.readonly));
			currentSelectedMember.add(info);
		}
		
		return currentSelectedMember;
	}

	
	private List<InviteRspItem> getInviteInfoList(String oDepartment) {
		
		List<InviteRspItem> listFromDept = new ArrayList<InviteRspItem>();
		if(mItems == null || mItems.size() == 0) {
			return null;
		} else {
			for(InviteRspItem info:mItems) {
				String path = info.getOrganizationName();
				
				if(path.startsWith(oDepartment) == true) {
					listFromDept.add(info);
				}
			}
		}
		
		Collections.sort(listFromDept, new NameAscCompare());

		return listFromDept;
	}
	
	public void setItems(List<InviteRspItem> arrItems){
		mItems = arrItems;
	}
	
	/**
	 * Counts rows other than the logged-in user, read-only ones included; for example, 5 rows
	 * including the user gives 4.
	 */
	public int getCheckAvailableCount() {
		int nCount = 0;
 
		for(int i=0; i<mPersonHolder.size(); i++) {
			LivePTOrganizationPersonHolder info = mPersonHolder.get(i);
			
			if(info.id.equals(G.getLoginInfo(mContext).id) == false) {
				nCount++;
			}
		}

		return nCount;
	}
	
	/**
	 * Counts the same rows, but only those whose id is in the selection map; row check flags are
	 * not used.
	 */
	public int getCheckedCount() {
		int nCount = 0;

		for(int i=0; i<mPersonHolder.size(); i++) {
			LivePTOrganizationPersonHolder info = mPersonHolder.get(i);
			if(info.id.equals(G.getLoginInfo(mContext).id) == false && mSeletedArr.containsKey(info.id) == true) {
				nCount++;
			}
		}

		return nCount;
	}
	
	/**
	 * Skips the user's own row and read-only rows, so clearing all keeps the members preselected
	 * in VIEW mode.
	 */
	public void setAllCheckList(boolean isCheck) {
		for(int i=0; i<mPersonHolder.size(); i++) {
			LivePTOrganizationPersonHolder info = mPersonHolder.get(i);
			if(info.id.equals(G.getLoginInfo(mContext).id) == true) {
				continue;
			}
			if(info.readonly == true) {
				continue;
			}
			info.check = isCheck;
			if(info.check == true) {
				mSeletedArr.put(info.id, info);
			} else {
				mSeletedArr.remove(info.id);
			}
		}

		notifyDataSetChanged();
	}
	
	/**
	 * Sorts by name in ascending order; each name must be non-null.
	 */
	static class NameAscCompare implements Comparator<InviteRspItem> {

		@Override
		public int compare(InviteRspItem oInfoLhs,
				InviteRspItem oInfoRhs) {

			return oInfoLhs.getName().compareTo(oInfoRhs.getName());
		}
	}
}
