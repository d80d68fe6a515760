/*
 * Lays out two rows of alignment buttons, a group button and an arrange kit for a selection of
 * several objects. Both alignment rows send their code through SetMultiObjectAlign. The locale and
 * message calls reach the kit after the base page has handled them.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.LinearLayout;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;

/**
 * Arrange page of several selected objects: aligning them to each other, grouping them, and
 * their order.
 */
public class EditPanelMultiArrange extends EditPanelGenericBase {

	/** ISetMultiObjectAlign codes in button order: left, centre, right, top, middle, bottom. */
	static final int[] ALIGN = { 0, 1, 2, 3, 4, 5 };

	private final PanelKitArrange mArrange;

	public EditPanelMultiArrange(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		addTitle(R.string.dm_arrange_align);
		View.OnClickListener align = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped button's Integer tag indexes ALIGN directly, so the first row sends
				// codes 0 to 2.
				mCmd.SetMultiObjectAlign(ALIGN[((Integer) v.getTag()).intValue()]);
			}
		};
		addButtonRow(new String[] { "\u21e4", "\u2194", "\u21e5" }, align);
		View.OnClickListener alignV = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second row adds 3 to its tag, so its middle button (tag 1) sends ALIGN[4].
				mCmd.SetMultiObjectAlign(ALIGN[3 + ((Integer) v.getTag()).intValue()]);
			}
		};
		addButtonRow(new String[] { "\u21e1", "\u2195", "\u21e3" }, alignV);
		addTitle(R.string.dm_group);
		addButtonRow(new String[] { getResources().getString(R.string.dm_group) }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCmd.SetGroup(EditPanelGroupArrange.GROUP);
			}
		});
		mArrange = new PanelKitArrange(getContext());
		mArrange.initLayer(ebva, cmd, 12);
		mBody.addView(mArrange, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		// The kit is a child view of the page, so it gets the same call after the base page has
		// handled it.
		mArrange.onLocaleChanged();
	}

	@Override
	public void removeAllMessage() {
		super.removeAllMessage();
		mArrange.removeAllMessage();
	}
}
