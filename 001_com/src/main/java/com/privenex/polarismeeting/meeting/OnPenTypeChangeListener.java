/*
 * Callback run when the pen type changes; it carries no data.
 */
package com.privenex.polarismeeting.meeting;

public interface OnPenTypeChangeListener
{
    void onPenTypeChanged();
}
