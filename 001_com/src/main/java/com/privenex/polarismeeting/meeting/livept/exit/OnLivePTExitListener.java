/*
 * Callbacks that receive the choice made in the exit popup: cancel, exit or hand over.
 */
package com.privenex.polarismeeting.meeting.livept.exit;

public interface OnLivePTExitListener {

    void OnCancle();
    void OnExit();
    void OnHandover();
}
