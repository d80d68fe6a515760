/*
 * Callback pair for passcode dialogs: success carries the accepted passcode, and cancel reports a
 * dismissal.
 */
package com.privenex.polarismeeting.passcode.listener;

public interface OnPasscodeReponseListener
{
    public void onPasscodeSuccess(String szPasscode);
    public void onPasscodeCancel();
}
