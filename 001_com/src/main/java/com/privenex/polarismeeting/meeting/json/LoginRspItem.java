/*
 * Extends BaseRspItem with login result fields: id, name, description, organization id and name,
 * an auth key and a push-accept flag. Each is set and read through plain accessors and stays null
 * or false until set.
 */
package com.privenex.polarismeeting.meeting.json;

public class LoginRspItem extends BaseRspItem {

    private String id						= null;
    private String name 					= null;
    private String description 			= null;
    private String organizatioinID			= null;
    private String organizatioinName		= null;
    /**
     * Stored and returned unchanged, with no check on format or emptiness.
     */
    private String authKey 					= null;
    /**
     * Stays false unless setPushAccept is called.
     */
    private boolean isPushAccept 			= false;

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

    public void setAuthKey( String val ) {
        authKey = val;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setDescription( String val ) {
        description = val;
    }

    public String getDescription() {
        return description;
    }

    public String getOrganizatioinID() {
        return organizatioinID;
    }

    public void setOrganizatioinID(String organizatioinID) {
        this.organizatioinID = organizatioinID;
    }

    public String getOrganizatioinName() {
        return organizatioinName;
    }

    public void setOrganizatioinName(String organizatioinName) {
        this.organizatioinName = organizatioinName;
    }

    public void setPushAccept( boolean val ) {
        isPushAccept = val;
    }

    public boolean isPushAccept() {
        return isPushAccept;
    }
}
