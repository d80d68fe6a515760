/*
 * Callbacks from the login screen: options chosen at login, a LOGIN_FAIL or LOGIN_SUCCESS result,
 * and the password-search outcome.
 */
package com.privenex.polarismeeting.activity;

public interface OnUserguideListener {
	public static final int LOGIN_FAIL = 0;
	public static final int LOGIN_SUCCESS = 1;

	/*
	 * 로그인 버튼 클릭시 관련 내용을 전달함
	 */
	void OnLoginLayoutResult(boolean isIdSaved, boolean isAutoLoginEnable, boolean isNotificationEnable);

	void OnLoginResult(int result);

	void OnFindPasswordResult(boolean isSuccess);
}
