package com.privenex.polarismeeting.common.network.gcm;

/**
 * Names shared by the push payload, GCMPopup and the intents it sends. All message types carry the
 * same six MSG_ fields.
 */
public class GCMInfo {

	/**
	 * These are intent extra keys. GCMPopup copies MSG_TYPE, MSG_ID, MSG_NAME and MSG_PASSWORD
	 * into every broadcast or activity start.
	 */
	public final static String MSG_SENDER		= "SENDER";
	public final static String MSG_TIME			= "TIME";
	public final static String MSG_TYPE			= "TYPE";
	
	/**
	 * MSG_PASSWORD is read as a boolean flag, whether the meeting has a password, not the password
	 * itself.
	 */
	public final static String MSG_ID			= "ID";
	public final static String MSG_NAME			= "NAME";
	public final static String MSG_PASSWORD		= "PASSWORD";

	
	/*
	 * MSG_SENDER	-> 초대한 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_INVITE 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_INVITE	= "INVITE";
	
	/*
	 * MSG_SENDER	-> 생성한 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_CREATE 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_CREATE	= "CREATE";
	
	/*
	 * MSG_SENDER	-> 알람을 보낸 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_NOTI 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_NOTI	= "NOTI";
	
	/*
	 * MSG_SENDER	-> 알람을 보낸 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_START_H 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_START_H	= "START_H";
	
	/*
	 * MSG_SENDER	-> 알람을 보낸 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_START_M 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_START_M	= "START_M";
	
	/*
	 * MSG_SENDER	-> 생성한 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_CANCEL 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_CANCEL	= "CANCEL";
	
	/*
	 * MSG_SENDER	-> 생성한 사람 id
	 * MSG_TIME		-> 전송된 시간
	 * MSG_TYPE		-> TYPE_LOGOUT 로 설정됨 
	 * MSG_ID		-> 고유 ID
	 * MSG_NAME		-> 폴라미팅 이름
	 * MSG_PASSWORD	-> 폴라미팅 패스워드 여부
	 */
	public final static String TYPE_LOGOUT	= "LOGOUT";
	
	/**
	 * GCM 서비스를 등록하는 어플리케이션의 프로젝트 ID(구글에서 발급받은)
	 * */
	public final static String PROJECT_ID = new StringBuilder().append("YOUR_GCM_SENDER_ID").toString();

}
