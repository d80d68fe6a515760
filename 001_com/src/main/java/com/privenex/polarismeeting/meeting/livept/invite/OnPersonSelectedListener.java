/*
 * Delivers a list of InviteRspItem entries through OnPersonSelect; since it extends
 * OnAuthExpiredListener, implementers must also handle that interface's callbacks.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.List;

public interface OnPersonSelectedListener extends OnAuthExpiredListener {
	void OnPersonSelect( final List<InviteRspItem> aData );
}
