/*
 * Carries one pointer color as a single integer line.
 */
package com.privenex.broadcast.command.message;

public class PointerOptionMessage extends CommandMessage {

	private int mColor;

	public PointerOptionMessage() {
	}

	public PointerOptionMessage(int value) {
		mColor = value;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_POINTER_OPTION;
	}

	public int getColor() {
		return mColor;
	}

	@Override
	public String convertObjToStr() {
		// Written as decimal text, so a color with its top bit set goes out negative and parseInts
		// reads it back to the same bits.
		return Integer.toString(mColor);
	}

	@Override
	public boolean convertStrToObj(String value) {
		int[] v = parseInts(value, 1);
		if (v == null)
			return false;
		mColor = v[0];
		return true;
	}
}
