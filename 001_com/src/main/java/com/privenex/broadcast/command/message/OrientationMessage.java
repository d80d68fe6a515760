/*
 * Carries one orientation number as one message line of plain decimal text.
 */
package com.privenex.broadcast.command.message;

public class OrientationMessage extends CommandMessage {

	private int mOrientation;

	public OrientationMessage() {
	}

	public OrientationMessage(int value) {
		mOrientation = value;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_ORIENTATION;
	}

	public int getOrientation() {
		return mOrientation;
	}

	@Override
	public String convertObjToStr() {
		return Integer.toString(mOrientation);
	}

	@Override
	public boolean convertStrToObj(String value) {
		// Exactly one integer is required; surrounding spaces are trimmed. An empty value or extra
		// fields fail and leave the orientation unchanged.
		int[] v = parseInts(value, 1);
		if (v == null)
			return false;
		mOrientation = v[0];
		return true;
	}
}
