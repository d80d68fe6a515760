package com.privenex.polarismeeting.meeting.json;

/**
 * Result of a new account registration: the id and name sent, plus the confirm token and URL the
 * server returns for the account confirmation step.
 */
public class UserRegistRspItem extends BaseRspItem {

    /**
     * Every field starts null. Each getter returns exactly what its setter last stored, null
     * included.
     */
    private String id 				= null;
    private String name 			= null;
    private String confirmToken 	= null;
    private String confirmUrl 		= null;

    public void setId( String val ) {
        id = val;
    }

    public String getId() {
        return id;
    }

    public void setName( String val ) {
        name = val;
    }

    public String getName() {
        return name;
    }

    public void setConfirmToken( String val ) {
        confirmToken = val;
    }

    public String getConfirmToken() {
        return confirmToken;
    }

    public void setConfirmUrl( String val ) {
        confirmUrl = val;
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }
}
