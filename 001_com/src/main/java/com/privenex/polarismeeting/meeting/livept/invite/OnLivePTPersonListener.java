/*
 * Lets the person dialog hand back the kept invitees or report a cancel.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.List;

public interface OnLivePTPersonListener {
	void OnLivePTPersonSelected( final List<InviteRspItem> aData );
	void OnCloseDialog();
}
