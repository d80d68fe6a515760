package com.privenex.polarismeeting.common.network.socket;

/**
 * Holds a command for the relay server ("Server|" frames): the room, the user it concerns and the
 * command name (OPEN, JOIN, HOST or EXIT).
 */
public class ConvertedReqCommand {

	/**
	 * Set only in the constructor, with no setters, so a command is fixed once built.
	 */
	private String room;
	private String user;
	private String command;
	
	public ConvertedReqCommand(String aRoom, String aUser, String aCommand) {
		room = aRoom;
		user = aUser;
		command = aCommand;
	}
	
	public String getRoom() {
		return room;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getCommand() {
		return command;
	}
}
