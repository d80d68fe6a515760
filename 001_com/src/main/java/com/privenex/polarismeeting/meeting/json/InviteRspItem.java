/*
 * Holds one entry for the host and member slots of ConferenceInfoEntity: id, name, description,
 * role flags, and organization data such as parent id, phone and email. There are four
 * constructors: an empty one, a push-accept form, an organization form, and a copy constructor.
 * Any field a constructor does not set keeps its declared default of null or false until a setter
 * runs.
 */
package com.privenex.polarismeeting.meeting.json;

public class InviteRspItem {
    private String id			= null;
    private String name 		= null;
    private String description 	= null;
    /**
     * Role and state flags start false; apart from their setters, only the copy constructor
     * changes them, and the four-argument constructor sets isPushAccept.
     */
    private boolean isHost		= false;
    private boolean isAttend	= false;
    private boolean new_add		= false;
    private boolean isPushAccept= false;
    private boolean isSaveAuthority= false;
    private boolean isPainter	= false;

    // 조직도
    private String type 				= null;
    private String organizationID	    = null;
    private String organizationName 	= null;
    private String organizationParentID = null;
    /**
     * Defaults to false; of the constructors, only the copy constructor sets it.
     */
    private boolean organizationChild 	= false;
    private String phoneNumber 			= null;
    private String email 				= null;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationParentID() {
        return organizationParentID;
    }

    public void setOrganizationParentID(String organizationParentID) {
        this.organizationParentID = organizationParentID;
    }

    public boolean isOrganizationChild() {
        return organizationChild;
    }

    public void setOrganizationChild(boolean organizationChild) {
        this.organizationChild = organizationChild;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public InviteRspItem() { }

    /**
     * Sets only id, name, description and the push flag; the role flags stay false and every
     * organization field stays null.
     */
    public InviteRspItem( String id, String name, String description, boolean isPushAccept ) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.isPushAccept = isPushAccept;
    }

    /**
     * Takes organizationID and organizationName before description, unlike the four-argument form
     * where description is third; swapped String arguments still compile.
     */
    public InviteRspItem( String id, String name, String organizationID, String organizationName, String description ) {
        this.id = id;
        this.name = name;
        this.organizationID = organizationID;
        this.organizationName = organizationName;
        this.description = description;
    }

    /**
     * Copies every field one by one. All fields are Strings or booleans, so the copy shares no
     * mutable state with item. A null item throws NullPointerException on the first read. A new
     * field must be added here too, or copies will lose it.
     */
    public InviteRspItem(InviteRspItem item){
        this.id = item.id;
        this.name = item.name;
        this.description = item.description;
        this.isHost = item.isHost;
        this.isAttend = item.isAttend;
        this.new_add = item.new_add;
        this.isPushAccept = item.isPushAccept;
        this.isSaveAuthority = item.isSaveAuthority;
        this.isPainter = item.isPainter;

        this.type = item.type;
        this.organizationID = item.organizationID;
        this.organizationName = item.organizationName;
        this.organizationParentID = item.organizationParentID;
        this.organizationChild = item.organizationChild;
        this.phoneNumber = item.phoneNumber;
        this.email = item.email;
    }

    public void setId( String val ) {
        this.id = val;
    }

    public void setName( String val ) {
        this.name = val;
    }

    public void setDescription( String val ) {
        this.description = val;
    }

    public void setHost( boolean val ) {
        this.isHost = val;
    }

    public void setAttend( boolean val ) {
        this.isAttend = val;
    }

    public void setNewAdd( boolean val ) {
        this.new_add = val;
    }

    public void setPushAccept( boolean val ) {
        this.isPushAccept = val;
    }

    public void setSaveAuthority( boolean val ) {
        this.isSaveAuthority = val;
    }

    public void setPainter( boolean val ) {
        this.isPainter = val;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean isAttend() {
        return isAttend;
    }

    public boolean isNewAdd() {
        return new_add;
    }

    public boolean isPushAccept() {
        return isPushAccept;
    }

    /**
     * Named with get rather than is, unlike the other flag getters, so callers must use this exact
     * name.
     */
    public boolean getSaveAuthority() {
        return isSaveAuthority;
    }

    public boolean isPainter() {
        return isPainter;
    }
}
