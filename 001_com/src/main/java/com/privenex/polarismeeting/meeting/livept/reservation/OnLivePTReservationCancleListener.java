/*
 * Receives whether the checkbox was ticked when cancellation was confirmed.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

public interface OnLivePTReservationCancleListener
{
    public void OnLivePTReservationCancle(boolean mCheck);
}
