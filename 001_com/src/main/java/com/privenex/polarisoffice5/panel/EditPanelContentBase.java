/*
 * Base panel that inflates a given layout into itself and finds its scroll view, which may be
 * absent, so every use checks for null. Subclasses override the empty cmdUI to refresh from engine
 * state, register up to five label views with setAncherText and their string ids with
 * setAncherTextRes, and onLocaleChanged then reapplies those strings. finalizeThis and
 * removeAllMessage forward to the scroll view.
 */
package com.privenex.polarisoffice5.panel;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E.EV_DOCTYPE;
import com.privenex.office.evengine.E.EV_EDIT_OBJECT_TYPE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class EditPanelContentBase extends LinearLayout implements LocaleChangeListener, EV_DOCTYPE, EV_EDIT_OBJECT_TYPE {
	
	/**
	 * Null when the inflated layout has no panel_edit_scroll_view.
	 */
	protected EditPanelBodyScrollView mEditScrollView = null;
	EvBaseViewerActivity mEbva = null;
	EditPanelCommand mCmd = null;
	/**
	 * Label views and their string resources pair up by slot number; a resource of 0 means the
	 * slot is unset.
	 */
	TextView tv0, tv1,tv2, tv3, tv4;
	int tv0_res=0, tv1_res=0, tv2_res=0, tv3_res=0, tv4_res=0;

	public EditPanelContentBase(EvBaseViewerActivity ebva, int layout_id) {
		super(ebva);
		mEbva = ebva;
		// Attaching to this panel lets findViewById on the panel reach the layout's views, which
		// subclass constructors use right after super.
		ebva.getLayoutInflater().inflate(layout_id, this, true);
		mEditScrollView = (EditPanelBodyScrollView)findViewById(R.id.panel_edit_scroll_view);
	}
	
	public EditPanelContentBase(EvBaseViewerActivity ebva, EditPanelCommand cmd, int layout_id) {
		super(ebva);
		mEbva = ebva;
		mCmd = cmd;
		ebva.getLayoutInflater().inflate(layout_id, this, true);
		mEditScrollView = (EditPanelBodyScrollView)findViewById(R.id.panel_edit_scroll_view);
	}
	
	public void cmdUI() {
	//do nothing
	}
	/**
	 * Views are looked up only inside the scroll view and only for ids above 0; an id of 0 or less
	 * keeps the slot's previous view.
	 */
	protected void setAncherText(int text_id0, int text_id1, int text_id2, int text_id3, int text_id4){
		if(mEditScrollView != null){
			if(text_id0 > 0) tv0 = (TextView)mEditScrollView.findViewById(text_id0);
			if(text_id1 > 0) tv1 = (TextView)mEditScrollView.findViewById(text_id1);
			if(text_id2 > 0) tv2 = (TextView)mEditScrollView.findViewById(text_id2);
			if(text_id3 > 0) tv3 = (TextView)mEditScrollView.findViewById(text_id3);
			if(text_id4 > 0) tv4 = (TextView)mEditScrollView.findViewById(text_id4);
		}
	}
	protected void setAncherTextRes(int res_id0, int res_id1, int res_id2, int res_id3, int res_id4){
		if(res_id0 > 0) tv0_res = res_id0;
		if(res_id1 > 0) tv1_res = res_id1;
		if(res_id2 > 0) tv2_res = res_id2;
		if(res_id3 > 0) tv3_res = res_id3;
		if(res_id4 > 0) tv4_res = res_id4;
	}
	
	@Override
	public void onLocaleChanged() {

		// A slot is updated only when both its view and its resource are set, so unused slots are
		// skipped.
		if(tv0_res != 0 && tv0 != null) tv0.setText(tv0_res);
		if(tv1_res != 0 && tv1 != null) tv1.setText(tv1_res);
		if(tv2_res != 0 && tv2 != null) tv2.setText(tv2_res);
		if(tv3_res != 0 && tv3 != null) tv3.setText(tv3_res);
		if(tv4_res != 0 && tv4 != null) tv4.setText(tv4_res);
	}
	
	/**
	 * Panel 삭제 시 모든 view Drawable을 unbind
	 */
	public void finalizeThis(){
		if(mEditScrollView != null){
			Utils.unbindDrawables(mEditScrollView);
			
			mEditScrollView.finalizeThis();
		}
	}
	public void removeAllMessage(){
		if(mEditScrollView != null){
			mEditScrollView.removeAllMessage();
		}
	}
}
