/*
 * Reports room addresses found or gone; LivePTJoinAdapter queries or removes them.
 */
package com.privenex.polarismeeting.meeting.livept.join;

public interface OnLivePTSearchRoomListener {
    void onLivePTSearchRoom( String IPAddress );
    void onLivePTRemoveRoom( String IPAddress );
}
