/*
 * Extends BaseRspItem with two room-name strings, an include value and an exclude value, both null
 * until set.
 */
package com.privenex.polarismeeting.meeting.json;

public class RoomNameListRspItem extends BaseRspItem {

    private String include 	= null;
    private String exclude	= null;

    public RoomNameListRspItem() {

    }

    public void setIncludeRoomName( String name ) {
        include = name;
    }

    public String getIncludeRoomName() {
        return include;
    }

    public void setExcludeRoomName( String name ) {
        exclude = name;
    }

    public String getExcludeRoomName() {
        return exclude;
    }
}
