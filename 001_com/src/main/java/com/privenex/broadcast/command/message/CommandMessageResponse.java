package com.privenex.broadcast.command.message;

/**
 * One received line of the broadcast protocol: "type" or "type:value". The value is read by the
 * message class of that type (convertStrToObj).
 */
public class CommandMessageResponse {

	// commands the presenter sends to attendees
	public static final int CMD_PAGE_MOVE			= 10;
	public static final int CMD_CHANGE_MODE			= 11;
	public static final int CMD_MARKER_OPTION		= 12;
	public static final int CMD_HID_ACTION			= 13;
	public static final int CMD_PEN_POSITION		= 14;
	public static final int CMD_POINTER_OPTION		= 15;
	public static final int CMD_POINTER_EVENT		= 16;
	public static final int CMD_ERASE_ALL			= 17;
	public static final int CMD_ORIENTATION			= 18;
	public static final int CMD_VIEW_POSITION		= 19;
	public static final int CMD_CONTENT_AREA		= 20;
	public static final int CMD_FILTER_COMMAND		= 21;

	// session: room info, password, file, resolution, join, end
	public static final int CMD_BROADCAST_INFO		= 100;
	public static final int CMD_PASSWORD			= 101;
	public static final int CMD_REQUEST_FILE		= 102;
	public static final int CMD_FILE				= 103;
	public static final int CMD_RESOLUTION			= 104;
	public static final int CMD_REJOIN				= 105;
	public static final int CMD_CLOSED				= 106;
	public static final int CMD_EXCEPTION			= 107;
	public static final int CMD_NEW_DOCUMENT		= 108;

	private int		mCommandType;
	private String	mCommandValue;

	public CommandMessageResponse(int type, String value) {
		mCommandType	= type;
		// A line without ':' gives an empty value, never null, so message readers always get a
		// string.
		mCommandValue	= (value == null) ? "" : value;
	}

	public int getCommandType() {
		return mCommandType;
	}

	public String getCommandValueString() {
		return mCommandValue;
	}

	public static String makeLine(int type, String value) {
		if (value == null || value.length() == 0)
			return Integer.toString(type);
		return type + ":" + value;
	}

	/**
	 * Reads a line; null for a null line or one that does not start with a command number.
	 */
	public static CommandMessageResponse parse(String line) {
		if (line == null)
			return null;

		// Only the first ':' separates, so "21:3,0,a:b" keeps "3,0,a:b" as the value.
		int sep = line.indexOf(':');
		String type = (sep < 0) ? line : line.substring(0, sep);
		String value = (sep < 0) ? "" : line.substring(sep + 1);
		try {
			// Spaces around the number are allowed: " 11 :2" gives type 11 and value "2". Letters
			// or a number beyond int range return null.
			return new CommandMessageResponse(Integer.parseInt(type.trim()), value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
