package com.privenex.broadcast.command.message;

/** A sheet auto-filter command: the filter button's cell, the command and its text. */
public class FilterCommandMessage extends CommandMessage {

	private int		mIndexedCell;
	private int		mFixedItem;
	private String	mCommandString;

	public FilterCommandMessage() {
	}

	public FilterCommandMessage(int indexedCell, int fixedItem, String commandString) {
		mIndexedCell	= indexedCell;
		mFixedItem		= fixedItem;
		mCommandString	= commandString;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_FILTER_COMMAND;
	}

	public int getIndexedCell() {
		return mIndexedCell;
	}

	public int getFixedItem() {
		return mFixedItem;
	}

	public String getCommandString() {
		return mCommandString;
	}

	/** A null text is sent as an empty field and read back as null. */
	@Override
	public String convertObjToStr() {
		return join(mIndexedCell, mFixedItem, mCommandString == null ? "" : encodeText(mCommandString));
	}

	@Override
	public boolean convertStrToObj(String value) {
		String[] fields = split(value, 3, true);
		if (fields == null)
			return false;
		// The two numeric fields are joined again so parseInts checks both.
		int[] v = parseInts(fields[0] + "," + fields[1], 2);
		if (v == null)
			return false;
		// An empty third field reads as null. encodeText("") is also empty, so an empty command
		// text comes back as null too.
		String text = fields[2].length() == 0 ? null : decodeText(fields[2]);
		// Non-empty text that fails to decode rejects the whole message, and the earlier values
		// stay.
		if (fields[2].length() > 0 && text == null)
			return false;
		mIndexedCell	= v[0];
		mFixedItem		= v[1];
		mCommandString	= text;
		return true;
	}
}
