/*
 * Declares a single no-argument callback for implementers to receive.
 */
package com.privenex.polarismeeting.common.listener;

public interface OnAuthExpiredListener
{
    public void OnExpired();
}
