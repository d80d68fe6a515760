package com.privenex.polarismeeting.common.network.socket;

/**
 * Holds the relay server's presence answer ("Server|" frames): the room's host and all members
 * now connected, the host included.
 */
public class ConvertedResCommand {

	private String host;
	private String[] members;
	
	public ConvertedResCommand(String aHost, String[] aMembers) {
		host = aHost;
		members = aMembers;
	}
	
	public String getHost() {
		return host;
	}
	
	/**
	 * Returns the stored array itself; changing it changes this object's members.
	 */
	public String[] getMembers() {
		return members;
	}
}
