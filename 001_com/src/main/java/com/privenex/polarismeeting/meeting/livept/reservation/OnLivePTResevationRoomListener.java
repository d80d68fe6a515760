/*
 * Callback contract that receives a ConferenceInfoEntity and extends OnAuthExpiredListener, so
 * implementers must also handle its callbacks.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;

public interface OnLivePTResevationRoomListener extends OnAuthExpiredListener
{
    public void OnLivePTResevationRoom(ConferenceInfoEntity conferenceInfo);
}
