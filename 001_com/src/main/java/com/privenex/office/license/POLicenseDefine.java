/*
 * Holds the license server endpoints and the integer codes shared with OfficeLicenseManager. The
 * DEV_SERVER flag decides whether the three getters return the production address or the test
 * address.
 */
package com.privenex.office.license;

public class POLicenseDefine {
	/**
	 * A compile-time constant, so each getter's branch is fixed when the code is built.
	 */
	public static final boolean DEV_SERVER	= false;

	public static final String REGIST 			= "https://enterprise.vendor.example/license/v3/regist";
	public static final String AUTH 			= "https://enterprise.vendor.example/license/v3/auth";
	public static final String BASECODE 		= "https://enterprise.vendor.example/license/v3/basecode";

	public static final String REGIST_DEV 		= "https://apitest.vendor-dev.example/regist";
	public static final String AUTH_DEV			= "https://apitest.vendor-dev.example/auth";
	public static final String BASECODE_DEV		= "https://apitest.vendor-dev.example/basecode";
	

	public static String getBasecodeURL(){
		if(DEV_SERVER == true){
			return BASECODE_DEV;
		}
		else{
			return BASECODE;
		}
	}
	
	public static String getAuthURL(){
		if(DEV_SERVER == true){
			return AUTH_DEV;
		}
		else{
			return AUTH;
		}
	}
	
	public static String getRegistURL(){		
		if(DEV_SERVER == true){
			return REGIST_DEV;
		}
		else{
			return REGIST;
		}
	}	
		
	/**
	 * These values travel in arg1 of the manager's finish message alongside its 10000-range codes.
	 */
	public class Type{			// License 상태
		public static final int LICENSE_INVALID 	= 0;	// 유효하지 않음( 없거나, 틀린경우)
		public static final int LICENSE_EXPIRED 	= 1;	// 기간이 지남
		public static final int LICENSE_VALID 		= 2;	// 유효한 경우
		public static final int LICENSE_UPDATE 		= 3;	// 업데이트 필요
		public static final int LICENSE_ERROR 		= 4;	// 에러
		public static final int NOT_LICENSE			= 5;	// 라이센스가 아님
	}

	public class NetworkState {
		public static final int NETWORK_STATE_NONE	= 0;
		public static final int NETWORK_STATE_3G	= 1;
		public static final int NETWORK_STATE_WIFI	= 2;
	}
	
	/**
	 * mReqType holds these values, and sendGet compares it against 0 and 1 directly, so these
	 * numbers must stay as they are.
	 */
	public class RequestType{	
		public static final int BASECODE 	= 0;
		public static final int AUTH 		= 1;
		public static final int REGIST 		= 2;
	}
	
	/**
	 * INFRA_AUTH is two 32-char MD5 hex strings joined.
	 */
	public class Length {
		public static final int BASECODE 	= 32;
		public static final int INFRA_AUTH	= 64;
	}
}
