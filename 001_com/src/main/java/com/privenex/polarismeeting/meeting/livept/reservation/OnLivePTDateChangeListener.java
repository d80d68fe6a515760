/*
 * Receives the date and time confirmed in LivePTDatePickerDialog.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

public interface OnLivePTDateChangeListener
{
    public void OnLivePTDateChange(int year, int month, int dayOfMonth, int hourOfDay, int minute);
}
