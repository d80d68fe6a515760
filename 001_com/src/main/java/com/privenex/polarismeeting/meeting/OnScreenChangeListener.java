/*
 * Callback that reports a screen change by its int index.
 */
package com.privenex.polarismeeting.meeting;

public interface OnScreenChangeListener
{
    void onScreenChanged(int screenIndex);
}
