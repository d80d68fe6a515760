/*
 * Plain holder for login fields: user and organization details, authentication key, device ID, and
 * push preference.
 */
package com.privenex.polarismeeting.user.login;

public class LoginInfo 
{			
	public String id;
	public String name;
	public String description;
	public String organizationID;
	public String organizationName;
	
	public String authKey;
	public String deviceId;
	
	public boolean isPushAccept;
}
