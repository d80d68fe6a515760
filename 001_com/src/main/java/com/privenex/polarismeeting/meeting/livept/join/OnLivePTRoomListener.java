/*
 * Declares OnLivePTJoinRoom and OnLivePTCreateRoom, each given a ConferenceInfoEntity, and
 * inherits the callbacks of OnAuthExpiredListener.
 */
package com.privenex.polarismeeting.meeting.livept.join;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;

public interface OnLivePTRoomListener extends OnAuthExpiredListener {

    void OnLivePTJoinRoom(ConferenceInfoEntity aData );
    void OnLivePTCreateRoom( ConferenceInfoEntity aData );
}
