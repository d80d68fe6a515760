package com.privenex.polarismeeting.common.network.gcm;

/**
 * The room carried by a push message after its "TYPE|" prefix, as Gson JSON: the room id and
 * name, who sent it, whether the room has a password ("true"/"false") and, for reservations, the
 * time as yyyyMMddHHmm.
 */
public class GCMConvertJsonRoom {

	/**
	 * Gson maps JSON keys to these field names, so renaming a field changes the wire format.
	 */
	private String id;
	private String name;
	private String sender;
	private String password;
	/**
	 * A message without a time leaves this null, since Gson skips absent keys.
	 */
	private String time;
	
	public GCMConvertJsonRoom(String aId, String aName, String aSender, String aPassword, String aTime) {
		id = aId;
		name = aName;
		sender = aSender;
		password = aPassword;
		time = aTime;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getSender() {
		return sender;
	}
	
	/**
	 * Kept as text: the receivers put it in the PASSWORD extra and compare it with "true".
	 */
	public String isPassword() {
		return password;
	}
	
	public String getTime() {
		return time;
	}
}
