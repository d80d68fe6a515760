/*
 * Receives the chosen repeat list position, or REPEAT.CANCEL when abandoned.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

public interface OnLivePTResevationRepeatListener
{
    public void OnLivePTResevationRepeat(int mRepeat);
}
