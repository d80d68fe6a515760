/*
 * Callback interface reporting a member registration outcome as a single boolean.
 */
package com.privenex.polarismeeting.user.regist;

public interface OnRegistMemberListener {
	public void OnRegistMemberResult(boolean ret);
}
