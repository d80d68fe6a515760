/*
 * Defines response key names and result codes; the codes are strings, like BaseRspItem's result
 * code, so compare them with equals rather than ==.
 */
package com.privenex.polarismeeting.meeting.json;

public class RspParameter {

	public static final String	RESULT_CODE = "resultCode";
	public static final String	RESULT_CODE_SUCCESS = "200";
	public static final String	RESULT_CODE_AUTH_FAILED = "401";
	public static final String	RESULT_CODE_INCORRECT_PASSWORD = "3007";
	public static final String	RESULT_CODE_EXPIRED_SESSION = "5000";

	public static final String	RESULT_MESSAGE = "resultMessage";
	public static final String	COMMON_CONTENT = "content";
}
