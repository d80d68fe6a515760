/*
 * Renders an expandable department tree as a flat list, where each row is a holder whose
 * slash-separated path encodes its place in the hierarchy. The full set of departments arrives
 * through setItem into mItems. makeHolder pulls a folder's direct children out of mItems and
 * inserts them into mDeptList just below the folder, and mDeptList is what the rows show. Tapping
 * a row's icon toggles it: closing removes all descendants and parks the open ones in mOpenList,
 * and opening re-adds the children and re-expands those parked descendants. mCurrentPath tracks
 * the selected row and drives the highlight and getSelectedDepthId.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LivePTOrganizationDeptAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context mContext = null;
	/**
	 * Visible rows in display order, with each child after its parent; position 0 is the root
	 * passed to the constructor, when there is one.
	 */
	private List<LivePTOrganizationDeptHolder> mDeptList = new ArrayList<LivePTOrganizationDeptHolder>();
	/**
	 * Descendants that were expanded when an ancestor closed; openFolder drains the matching
	 * entries so the subtree reopens as it was.
	 */
	private List<LivePTOrganizationDeptHolder> mOpenList = new ArrayList<LivePTOrganizationDeptHolder>();
	private String mCurrentPath = "";
	/**
	 * Every known department as given to setItem; makeHolder draws children from it, and its first
	 * path's leading segment gives the company name.
	 */
	private List<LivePTOrganizationDeptHolder> mItems = new ArrayList<LivePTOrganizationDeptHolder>();
	private OnDeptSelectedListener mSelectListener = null;
	/**
	 * Deepest level the indent guides show unshifted; deeper trees shift the guide strip left.
	 */
	private final static int MAX_DEPTH = 7;
	/**
	 * A null root leaves the list empty and mCurrentPath blank, so setItem later expands the first
	 * item's path instead.
	 */
	public LivePTOrganizationDeptAdapter(Context aContext, LivePTOrganizationDeptHolder info, OnDeptSelectedListener selectlistener) {
		super();
		this.mSelectListener = selectlistener;
		mContext = aContext;
		if(info != null) {
			mCurrentPath = info.path;
			mDeptList.add(info);
		}
	}

	@Override
	public int getCount() {
		return mDeptList.size();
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
		LayoutInflater infrater = LayoutInflater.from(mContext);
		if(view == null) {
			view = infrater.inflate(R.layout.item_livept_organization_dept_tree,null);
		}
		
		LivePTOrganizationDeptHolder info = mDeptList.get(position);
		TextView tvName = (TextView)view.findViewById(R.id.livept_invite_item_dept_name);
		ImageView imFolder = (ImageView)view.findViewById(R.id.livept_invite_item_icon);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.livept_invite_item_dept_depth_layout);
		
		// A recycled view still holds the guide images from its previous row, so they are cleared
		// before new ones are added.
		if(layout.getChildCount() > 0) {
			layout.removeAllViewsInLayout();
		}
		
		tvName.setText(info.data.getOrganizationName());
		
		// Only the first row can get the company icon, and only when its name matches the company;
		// rows without sub-organizations show no toggle, and the rest show opened or closed by
		// isOpen.
		if(position == 0 && info.data.getOrganizationName().equals(G.getCompany())) {
			imFolder.setBackgroundResource(R.drawable.ico_file_company);
			imFolder.setVisibility(View.VISIBLE);
		} else if(info.data.getSubOrganization() == false) {
			imFolder.setVisibility(View.GONE);
		} else {
			imFolder.setVisibility(View.VISIBLE);
			if(info.isOpen == true) {
				imFolder.setBackgroundResource(R.drawable.tree_btn_opened);
			} else {
				imFolder.setBackgroundResource(R.drawable.tree_btn_closed);
			}
		}
		
		// The icon carries its holder so onClick knows which folder to toggle.
		imFolder.setTag(info);
		imFolder.setOnClickListener(this);
		
		// One guide image per level below the root. Example: "Co/Sales/East" has depth 2; index 0
		// builds "Co/Sales" and index 1 builds "Co/Sales/East", and each prefix is checked with
		// isEndPath. An end prefix draws the end line only at the deepest level and is hidden
		// above it, and any other prefix draws a bridge line.
		if(position != 0) {
			int depth = getFileDepth(info.path);
			for(int index = 0; index < depth; index++) {
				// convertView only holds each inflated guide here; view is what gets returned.
				convertView = infrater.inflate(R.layout.item_livept_organization_dept_tree_line,null);
				ImageView image = (ImageView)convertView.findViewById(R.id.livept_invite_item_dept_line);
				
				// Stripping the company segment and its separator leaves arrPath with just the
				// levels below it.
				String currentName = getCompanyName();
				String pathName = info.path.replace(currentName + File.separator, "");
				String[] arrPath = pathName.split(File.separator);

				for(int i = 0; i <= index; i++) {
					currentName += File.separator + arrPath[i];
				}
				
				if(isEndPath(currentName) == true) {
					if(index == depth - 1) {
						image.setBackgroundResource(R.drawable.filemanager_tree_line_end);
						image.setVisibility(View.VISIBLE);
					} else {
						image.setVisibility(View.GONE);
					}
				} else {
					image.setBackgroundResource(R.drawable.filemanager_tree_line_bridge);
					image.setVisibility(View.VISIBLE);
				}
	
				layout.addView(convertView);
				layout.setVisibility(View.VISIBLE);
			}
		}
		
		int depthDept = getMaxDepth();
		
		LinearLayout.LayoutParams lyParam;
		lyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Example: if the deepest visible row has depth 9, the margin is (7 - 9) * 17 * density,
		// which is -34 * density pixels and pulls the guides left. At depth 7 or less there is no
		// shift.
		if(MAX_DEPTH < depthDept) {
			lyParam.leftMargin = (int)((MAX_DEPTH - depthDept) * 17 * G.getDensity(mContext));
		} else {
			lyParam.leftMargin = 0;
		}
		
		layout.setLayoutParams(lyParam);
		
		if(info.path.equals(mCurrentPath) == true) {
			view.findViewById(R.id.livept_invite_item_dept_select_layer).setSelected(true);
		} else {
			view.findViewById(R.id.livept_invite_item_dept_select_layer).setSelected(false);
		}
		
		// The row tag is read back by the view's onItemClick and by itemSelected.
		view.setTag(info);
		
		return view;
	}
	
	/**
	 * Expands aFolderPath: its row is marked open and each direct child is inserted just below it.
	 * Children arrive in descending path order and each goes in at the same index, so [C, B, A]
	 * ends up shown as A, B, C; C, the first handled, gets isEnd and draws the end guide. Paths
	 * already present are skipped, so repeated calls add no duplicates. An empty mDeptList makes
	 * getHolderPosition return 0, so children are inserted from the top with no parent row marked.
	 */
	private void makeHolder(String aFolderPath) {

		List<LivePTOrganizationDeptHolder> arrDept = getDeptInfoList(aFolderPath);
		
		int selectNum = 0;
		if(arrDept != null && arrDept.size() > 0) {
			selectNum = getHolderPosition(aFolderPath);
			if(selectNum >= 0) {
				LivePTOrganizationDeptHolder info = null;
				if(mDeptList.size() != 0) {
					info = mDeptList.get(selectNum);
					info.isOpen = true;
					selectNum++;
				}
				for(int i = 0 ; i < arrDept.size(); i++) {
					info = new LivePTOrganizationDeptHolder();
					
					info.path = arrDept.get(i).path;
					info.data = arrDept.get(i).data;
					info.isEnd = i == 0 ? true : false;	

					if(getHolderPosition(info.path) == -1) {
						mDeptList.add(selectNum, info);
					}
				}
			}
		}
	}
	
	/**
	 * Depth is the separator count: "Co" is 0 and "Co/Sales/East" is 2; null or empty gives 0.
	 */
	private int getFileDepth(String aPath) {
		if(aPath == null || aPath.length() == 0) {
			return 0;
		}
		
		String[] arr = aPath.split(File.separator);
		return arr != null ? arr.length - 1 : 0;
	}
	
	/**
	 * Largest depth among the visible rows, or 0 when there are none.
	 */
	private int getMaxDepth() {
		LivePTOrganizationDeptHolder info = null;
		int depth = 0;
		
		for(int index = 0; index < mDeptList.size(); index++) {
			info = mDeptList.get(index);
			int currentDepth = getFileDepth(info.path);
			if(depth < currentDepth) {
				depth = currentDepth;
			}
		}
		return depth;
	}
	
	/**
	 * Index of the row with exactly this path, or -1 when it is absent. An empty list returns 0 so
	 * that makeHolder can insert children at the top.
	 */
	public int getHolderPosition(String aPath) {
		LivePTOrganizationDeptHolder info = null;
		int index = 0;
		
		if(mDeptList.isEmpty() == false) {
			for(index = 0 ; index < mDeptList.size(); index++) {
				info = mDeptList.get(index);
				if(info.path.equals(aPath) == true) {
					return index;
				}
			}
		} else {
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * Moves the highlight and flags the holder open, but inserts none of its children.
	 */
	public void itemSelected(View aView) {
		LivePTOrganizationDeptHolder info = (LivePTOrganizationDeptHolder)aView.getTag();
		if(info == null) {
			return;
		}
		
		mCurrentPath = info.path;
		if(info.isOpen == false) {
			info.isOpen = true;
		}
	}
	
	/**
	 * Appends a root row and selects it; no children load until setItem or setPath.
	 */
	public void initItem(LivePTOrganizationDeptHolder deptHolder) {
		mCurrentPath = deptHolder.path;
		mDeptList.add(deptHolder); 
	}
	
	/**
	 * Replaces the department source and expands the selected path, or the first item's path when
	 * nothing is selected, so aList must then hold at least one item.
	 */
	public void setItem(List<LivePTOrganizationDeptHolder> aList) {
		mItems = aList;
		if(mCurrentPath.length() > 0) {
			makeHolder(mCurrentPath);
		} else {
			makeHolder(mItems.get(0).path);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Selects a path that is already shown and expands it only while isOpen is still false; a path
	 * not shown does nothing.
	 */
	public void setPath(String aPath) {
		LivePTOrganizationDeptHolder info = getTreeInfo(aPath);
		if(info == null) {
			return;
		}
		
		mCurrentPath = info.path;
		if(info.isOpen == false) {
			info.isOpen = true;
			makeHolder(mCurrentPath);
		}
	
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the isEnd flag of the matching visible row, or false when that path isn't shown.
	 */
	private boolean isEndPath(String aPath) {
		for(int index = 0; index < mDeptList.size(); index++) {
			if(mDeptList.get(index).path.equals(aPath) == true) {
				return mDeptList.get(index).isEnd;
			}
		}
		return false;
	}
	
	private LivePTOrganizationDeptHolder getTreeInfo(String path) {
		for(int index = 0; index < mDeptList.size(); index++) {
			if(mDeptList.get(index).path.equals(path) == true) {
				return mDeptList.get(index);
			}
		}
		return null;
	}
	
	/**
	 * The first tap on a holder (isOpend false) also selects it and notifies the listener once,
	 * but only when a listener is set. Every tap then flips isOpen and collapses or expands the
	 * subtree.
	 */
	@Override
	public void onClick(View v) {
		LivePTOrganizationDeptHolder info = (LivePTOrganizationDeptHolder)v.getTag();
		if(info.isOpend == false) {
			if(mSelectListener != null) {
				itemSelected(v);
				mSelectListener.onDeptSelected(info);
				info.isOpend = true;
			}
		}

		if(info != null) {
			info.isOpen = info.isOpen ? false : true;
			
			if(info.isOpen == false) {
				closeFolder(info.path);
				notifyDataSetChanged();
			} else {
				openFolder(info.path);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Removes every row below path; the separator suffix keeps a sibling such as "Co/SalesX" from
	 * matching "Co/Sales". The index advances only when nothing is removed, because a removal
	 * shifts the next row into the same slot. Open descendants go to mOpenList in display order.
	 */
	private void closeFolder(String path) {
		LivePTOrganizationDeptHolder info = null;
		int index = 0;
		
		while(index < mDeptList.size()) {
			if(mDeptList.get(index).path.startsWith(path + File.separator)) {
				info = mDeptList.remove(index);
				if(info.isOpen) {
					mOpenList.add(info);
				}
			} else {
				index++;
			}
		}
	}
	
	/**
	 * Direct children are inserted first, then the saved descendants are replayed in the order
	 * closeFolder stored them. A parent is therefore re-expanded before its children, so a child's
	 * row exists when makeHolder looks it up; without its row, getHolderPosition returns -1 and
	 * nothing is inserted.
	 */
	private void openFolder(String path) {
		LivePTOrganizationDeptHolder info =  null;
		int index = 0;
		
		makeHolder(path);
		
		while(index < mOpenList.size()) {
			if(mOpenList.get(index).path.startsWith(path + File.separator)) {
				info = mOpenList.remove(index);
				makeHolder(info.path);
			} else {
				index++;
			}
		}
	}
	
	public String getSelectedPath() {
		return mCurrentPath;
	}
	
	/**
	 * Returns the data id of the visible row at mCurrentPath, or null when that row isn't in the
	 * list.
	 */
	public String getSelectedDepthId() {
		String path = null;
		
		if(mCurrentPath != null) {
			for(LivePTOrganizationDeptHolder holder:mDeptList) {
				if(mCurrentPath.equals(holder.path) == true) {
					path = holder.data.getId();
					break;
				}
			}
			
			return path;
		}
		
		return null;
	}
	
	/**
	 * Returns the first segment of the first item's path, for example "Co" from "Co/Sales", or
	 * null when there are no items.
	 */
	private String getCompanyName() {
		if(mItems == null || mItems.size() == 0) {
			return null;
		}
		String path = mItems.get(0).path;
		String[] fullPath = path.split(File.separator);
		
		return fullPath[0];
	}

	/**
	 * Collects the direct children of oDepartment from mItems, sorted by descending path; returns
	 * null for a null path or no items.
	 */
	private List<LivePTOrganizationDeptHolder> getDeptInfoList(String oDepartment) {
		if(oDepartment == null) {			
			return null;
		}

		int nCurDepth = getFileDepth(oDepartment);
		List<LivePTOrganizationDeptHolder> listFromDept = new ArrayList<LivePTOrganizationDeptHolder>();
		if(mItems == null || mItems.size() == 0) {
			return null;
		} else {
			for(LivePTOrganizationDeptHolder info:mItems) {
				String path = info.path;
				int nDepth = getFileDepth(path);
				
				// A prefix check on the path plus a separator, combined with exactly one extra
				// level, selects direct children. The separator keeps "A/BC/X" out of "A/B".
				if(path.startsWith(oDepartment + File.separator) == true && nDepth == nCurDepth+1) {
					if(listFromDept.contains(info.path) == false) {
						listFromDept.add(info);
					}
				}
			}
		}
		
		Collections.sort(listFromDept, new PathDescCompare());

		return listFromDept;
	}
	
	/**
	 * Sorts in reverse lexicographic path order, which the same-index insertion in makeHolder
	 * turns back into ascending order on screen.
	 */
	static class PathDescCompare implements Comparator<LivePTOrganizationDeptHolder> {

		@Override
		public int compare(LivePTOrganizationDeptHolder oInfoLhs,
				LivePTOrganizationDeptHolder oInfoRhs) {

			return oInfoRhs.path.compareTo(oInfoLhs.path);
		}
	}
}
