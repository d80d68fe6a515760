/*
 * Hosts the department tree ListView. createView inflates the tree layout into the parent, builds
 * the adapter from the root holder, and sends each row tap to both the adapter's selection and the
 * listener. The other methods forward to the adapter, so createView must run first.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.List;

public class LivePTOrganizationDeptView implements AdapterView.OnItemClickListener {
	
	private Context mContext = null;
	private ListView mTreeList = null;
	private LivePTOrganizationDeptAdapter mAdapter = null;
	private OnDeptSelectedListener mSelectListener = null;
	
	public LivePTOrganizationDeptView(Context aContext, OnDeptSelectedListener selectListener) {
		// The context is required because every layout here is inflated from it.
		if(aContext == null) {
			throw new NullPointerException();
		}
		mContext = aContext;
		mSelectListener = selectListener;
	}
	
	public void createView(View aParentView, LivePTOrganizationDeptHolder info) {
		View view;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		view = layoutInflater.inflate(R.layout.layout_livept_organization_dept_tree, (ViewGroup)aParentView);
		mTreeList = (ListView)view.findViewById(R.id.livept_invite_dept_tree);
		
		mAdapter = new LivePTOrganizationDeptAdapter(mContext, info,mSelectListener);
		mTreeList.setAdapter(mAdapter);
		
		mTreeList.setOnItemClickListener(this);
	}
	
	/**
	 * Clearing the listener stops the callbacks from onItemClick, but the adapter keeps its own
	 * reference.
	 */
	public void destroyView() {
		mSelectListener = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.itemSelected(view);
		if(mSelectListener != null) {
			mSelectListener.onDeptSelected((LivePTOrganizationDeptHolder)view.getTag());
		}
	}
	
	public String getSelectedPath() {
		return mAdapter.getSelectedPath();
	}
	
	public String getSelectedDepthId() {
		return mAdapter.getSelectedDepthId();
	}
	
	public void setItem(List<LivePTOrganizationDeptHolder> aList) {
		mAdapter.setItem(aList);
	}
	
	/**
	 * The position is read before setPath runs; expanding inserts rows only below the path, so the
	 * index still points at it for the scroll.
	 */
	public void setPath(String aPath) {
		int selectPosition = mAdapter.getHolderPosition(aPath);
		mAdapter.setPath(aPath);
		mTreeList.smoothScrollToPosition(selectPosition);
	}
}
