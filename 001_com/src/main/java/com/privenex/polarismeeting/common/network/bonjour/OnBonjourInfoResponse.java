package com.privenex.polarismeeting.common.network.bonjour;

import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;

/**
 * 
 * BonjourInfoRequest 로부터 받는 콜백 Interface
 * 
 */
public interface OnBonjourInfoResponse {
	/**
	 * A callback method
	 * 
	 * @param ipAddress 방의 IP
	 * @param roomInfo 방 정보
	 */
	public void onBonjourInfoResponse(String ipAddress, ConferenceInfoEntity roomInfo);
}
