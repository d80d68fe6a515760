/*
 * Holds a request code and two result codes shared between activities.
 */
package com.privenex.polarismeeting.activity;

public class AcitivityRequestResultDefine {

	// request
	public static final int REQUEST_SETTING = 0x10000000;
	
	// result
	public static final int RESULT_LOGOUT = 1;
	public static final int RESULT_PASSCODE_NOT_MATCH = 2;
	
}
