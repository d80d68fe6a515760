/*
 * Builds and drives a panel that lists people for selection. createView inflates the layout into
 * the given root, puts a LivePTOrganizationPersonAdapter over the selected list, and registers
 * this object for row taps and check-all clicks. setPath and setSearchKeyword then refill the
 * adapter and show or hide the empty-message view, and getHolderList returns the adapter's
 * selection. createView must run before every other method, because each of them uses the views
 * and adapter it creates.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.List;

public class LivePTOrganizationPersonView implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext = null;
	/**
	 * The same list reference is handed to the adapter in createView; destroyView drops only this
	 * view's reference to it.
	 */
	List<InviteRspItem> mSelectedList = null;
	private View mLayout = null;
	private ImageButton mCheckAll = null;
	private ListView mListView = null;
	private TextView mEmptyView = null;
	
	private LivePTOrganizationPersonAdapter mAdapter = null;
	
	private ViewerManager.ACTION mAction = ViewerManager.ACTION.EDIT;
	
	public LivePTOrganizationPersonView(Context context, List<InviteRspItem> selectedList, ViewerManager.ACTION action) {
		super();
		// Fails at construction rather than later in createView, where LayoutInflater.from needs
		// the context.
		if(context == null) throw new NullPointerException();
		mContext = context;
		mSelectedList = selectedList;
		mAction = action;
	}

	public void createView(View root) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With a non-null root the layout is attached to root and root itself is returned, so the
		// lookups below search inside root; root must be a ViewGroup or the cast throws.
		mLayout = inflater.inflate(R.layout.layout_livept_organization_person_list, (ViewGroup)root);
		
		mCheckAll = (ImageButton)mLayout.findViewById(R.id.livept_invite_person_list_check_all);
		
		mListView = (ListView)mLayout.findViewById(R.id.livept_invite_person_list);
		mEmptyView = (TextView)mLayout.findViewById(R.id.livept_invite_person_list_empty);
		
		mAdapter = new LivePTOrganizationPersonAdapter(mContext, mSelectedList, mAction);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(this);
		mCheckAll.setOnClickListener(this);
		
	}

	public void destroyView() {
		mSelectedList = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter receives the tapped row's view and decides how that row's selection changes.
		mAdapter.setSelectedList(view);
	}
	
	public void setPath(List<InviteRspItem> items, String path) {
		mAdapter.setItems(items);
		mAdapter.makeHolderList(path);
		if(items.isEmpty()){
			mEmptyView.setVisibility(View.VISIBLE);
		}else{
			mEmptyView.setVisibility(View.GONE);
		}

		int total = mAdapter.getCheckAvailableCount();
		int count = mAdapter.getCheckedCount();
		
		// Check-all shows as selected only when at least one row can be checked and all such rows
		// are checked. For example, 3 of 3 gives selected, 2 of 3 does not, and 0 of 0 does not,
		// so an empty list never shows as all checked.
		if (total != 0 && total == count) {
			mCheckAll.setSelected(true);
		} else {
			mCheckAll.setSelected(false);
		}
	}
	public List<InviteRspItem> getHolderList() {
		return mAdapter.getSelectedList();
	}
	
	public void setSearchKeyword( List<OrganizationRspItem> list) {
		
		// Check-all is cleared for every new search result, whatever the adapter then reports as
		// checked.
		mCheckAll.setSelected(false);
		mAdapter.makeSearchHolderList( list );
		
		if(list ==null || list.isEmpty()){
			mEmptyView.setVisibility(View.VISIBLE);
		}else{
			mEmptyView.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onClick(View v) {
		if( v.getId() == mCheckAll.getId() ) {
			int total = mAdapter.getCheckAvailableCount();
			int count = mAdapter.getCheckedCount();
			boolean isCheckAvailable = true;
			// If check-all is already selected, every row is unchecked. If it is not selected but
			// every checkable row is already checked (for example 4 of 4), rows are also
			// unchecked. Otherwise all are checked. The resulting state goes both to the button
			// and to the adapter.
			if (mCheckAll.isSelected() == true) {
				isCheckAvailable = false;
			} else {
				// 전체 숫자와 현재 선택된 사람의 숫자와 같다면 전체 선택을 해제한다.
				if (total != 0 && total == count) {
					isCheckAvailable = false;
				} else {
					isCheckAvailable = true;
				}
			}
			mCheckAll.setSelected(isCheckAvailable);
			mAdapter.setAllCheckList(isCheckAvailable);
		}
	}
}
