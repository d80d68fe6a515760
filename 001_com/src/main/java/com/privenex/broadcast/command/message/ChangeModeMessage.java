/*
 * Carries a single mode number as one message line, written as plain decimal text.
 */
package com.privenex.broadcast.command.message;

public class ChangeModeMessage extends CommandMessage {

	private int mMode;

	public ChangeModeMessage() {
	}

	public ChangeModeMessage(int value) {
		mMode = value;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_CHANGE_MODE;
	}

	public int getMode() {
		return mMode;
	}

	@Override
	public String convertObjToStr() {
		return Integer.toString(mMode);
	}

	@Override
	public boolean convertStrToObj(String value) {
		// Anything but exactly one integer, such as "3,4" or "x", fails and leaves the previous
		// mode in place.
		int[] v = parseInts(value, 1);
		if (v == null)
			return false;
		mMode = v[0];
		return true;
	}
}
