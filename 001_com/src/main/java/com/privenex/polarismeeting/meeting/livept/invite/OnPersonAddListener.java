/*
 * Hands over a LivePTInviteHolder through OnPersonAdd and inherits OnAuthExpiredListener's
 * callbacks.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;

public interface OnPersonAddListener extends OnAuthExpiredListener {
    void OnPersonAdd(final LivePTInviteHolder aData);
}
