/*
 * Callback receiving true when a password change succeeded, otherwise false.
 */
package com.privenex.polarismeeting.user.password;

public interface OnPasswordChangeListener
{
	public void OnPasswordChangeResult(boolean result);
}
