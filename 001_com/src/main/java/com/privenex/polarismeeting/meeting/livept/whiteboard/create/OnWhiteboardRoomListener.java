/*
 * Callback contract for whiteboard room dialogs: reports a created or joined room's conference
 * info and inherits the auth-expiry callback.
 */
package com.privenex.polarismeeting.meeting.livept.whiteboard.create;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;

public interface OnWhiteboardRoomListener extends OnAuthExpiredListener{
	public void OnWhiteboardCreateRoom(ConferenceInfoEntity mLivePTSession);
	public void OnWhiteboardJoinRoom(ConferenceInfoEntity mLivePTSession);
}
