package com.privenex.polarismeeting.common.network.bonjour;

/**
 * The room a device announces on the local network: its name, its password (null when the room
 * has none) and its start time.
 */
public class BonjourInfo {
	/**
	 * Public fields, set directly; each stays null until assigned.
	 */
	public String roomName		= null;
	public String roomPassword	= null;
	public String roomTime		= null;
}
