/*
 * Carries marker mode, thickness, color and transparency as four comma-separated integers in that
 * order. A line that does not hold exactly four integers is rejected and the old values stay.
 */
package com.privenex.broadcast.command.message;

public class MarkerOptionMessage extends CommandMessage {

	private int mMode;
	private int mThickness;
	private int mColor;
	private int mTransparency;

	public MarkerOptionMessage() {
	}

	public MarkerOptionMessage(int mode, int thickness, int color, int transparency) {
		mMode			= mode;
		mThickness		= thickness;
		mColor			= color;
		mTransparency	= transparency;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_MARKER_OPTION;
	}

	public int getMode() {
		return mMode;
	}

	public int getThickness() {
		return mThickness;
	}

	public int getColor() {
		return mColor;
	}

	public int getTransparency() {
		return mTransparency;
	}

	@Override
	public String convertObjToStr() {
		// A color with its top bit set is written as a negative number: 0xFF0000FF becomes
		// -16776961. Integer.parseInt reads it back to the same bits.
		return join(mMode, mThickness, mColor, mTransparency);
	}

	@Override
	public boolean convertStrToObj(String value) {
		// Each field is trimmed, so "1, 5, 0, 128" is accepted as well.
		int[] v = parseInts(value, 4);
		if (v == null)
			return false;
		mMode			= v[0];
		mThickness		= v[1];
		mColor			= v[2];
		mTransparency	= v[3];
		return true;
	}
}
