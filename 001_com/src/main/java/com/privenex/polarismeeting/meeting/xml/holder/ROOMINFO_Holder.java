package com.privenex.polarismeeting.meeting.xml.holder;

import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;

/**
 * @brief ROOMINFO_Holder.java - 미팅 정보를 담고 있는 그릇. 
 * 
 * Messagce Handler 구성요소인 XMLParser 클래스 에서 XML Message를 분석하여
 * 생성된 Holder 객체.
 *
 */
public class ROOMINFO_Holder implements BaseXML_Holder {
	
	/**
	 * A single static slot hands room info from one component to another; it is shared by every
	 * instance.
	 */
	private static ConferenceInfoEntity mTransferData = null;

	public ConferenceInfoEntity roomInfo;	// 미팅정보

	public static void setTransferData(ConferenceInfoEntity holder) {
		mTransferData = holder;
	}
	
	/**
	 * Read-once: returns the stored value and clears it, so a second call returns null until it is
	 * set again.
	 */
	public static ConferenceInfoEntity getTransferData() {
		ConferenceInfoEntity holder = mTransferData;
		mTransferData = null;
		return holder;
	}
}
