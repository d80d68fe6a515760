/*
 * Builds the arrange page of a selected group: a PanelKitArrange block added straight into the
 * body, then an ungroup button that sends UNGROUP through the shared EditPanelCommand. The kit is
 * not among the base's recorded titles, wheels or colours, so locale changes and message clearing
 * are forwarded to it by hand.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.LinearLayout;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;

/**
 * Arrange page of a group: order, rotation and mirroring of the group, and ungrouping it.
 */
public class EditPanelGroupArrange extends EditPanelGenericBase {

	/** ISetFrameGroup codes. */
	static final int GROUP = 1;
	static final int UNGROUP = 0;

	protected final PanelKitArrange mArrange;

	public EditPanelGroupArrange(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		mArrange = new PanelKitArrange(getContext());
		mArrange.initLayer(ebva, cmd, 7);
		mBody.addView(mArrange, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addTitle(R.string.dm_group);
		addButtonRow(new String[] { getResources().getString(R.string.dm_ungroup) }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCmd.SetGroup(UNGROUP);
			}
		});
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		mArrange.onLocaleChanged();
	}

	@Override
	public void removeAllMessage() {
		super.removeAllMessage();
		// The base's finalizeThis calls this override too, so the kit's messages are also cleared
		// on teardown.
		mArrange.removeAllMessage();
	}
}
