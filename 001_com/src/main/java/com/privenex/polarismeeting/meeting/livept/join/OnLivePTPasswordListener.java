/*
 * Receives the entered password, or a cancel, from the password dialog; it also extends
 * OnAuthExpiredListener.
 */
package com.privenex.polarismeeting.meeting.livept.join;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;

public interface OnLivePTPasswordListener extends OnAuthExpiredListener {

    void OnLivePTPassword( final String aData );
    void OnlivepTPasswordCancle();
}
