package com.privenex.porting;

/**
 * Static build switches read at runtime to pick the app flavour.
 */
public class PLProject {

	public static enum APP_LIST
	{
		APK,			// standard apk
		SDK		// sdk
	}
	
	public static enum COMPANY_LIST
	{
		/**
		 * Only one entry, so no per-company branch applies.
		 */
		DEFAULT_APK		// 기본 APK or SDK는 회사구분자를 두지 않음 
	}

	
	public static APP_LIST APP = APP_LIST.APK;
	public static COMPANY_LIST COMPANY = COMPANY_LIST.DEFAULT_APK;	
	
}
