/*
 * Holds the result code and message shared by responses; ListRoomRspItem, LoginRspItem and
 * RoomNameListRspItem extend it with their own fields.
 */
package com.privenex.polarismeeting.meeting.json;

public class BaseRspItem {

    private String resultCode 		= null;
    private String resultMessage 	= null;

    public void setResultCode( String val ) {
        resultCode = val;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultMessage( String val ) {
        resultMessage = val;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
