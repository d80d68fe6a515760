/*
 * Carries the presenter's document position (left, top) and its width on screen as three
 * comma-separated integers, written and read in that same order.
 */
package com.privenex.broadcast.command.message;

/** The document position the presenter shows: its left top corner and the width on screen. */
public class ViewPositionMessage extends CommandMessage {

	private int mPosX;
	private int mPosY;
	private int mWidth;

	public ViewPositionMessage() {
	}

	public ViewPositionMessage(int posX, int posY, int width) {
		mPosX	= posX;
		mPosY	= posY;
		mWidth	= width;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_VIEW_POSITION;
	}

	public int getPosX() {
		return mPosX;
	}

	public int getPosY() {
		return mPosY;
	}

	public int getWidth() {
		return mWidth;
	}

	@Override
	public String convertObjToStr() {
		// Example: left 0, top 250 and width 1080 become "0,250,1080".
		return join(mPosX, mPosY, mWidth);
	}

	@Override
	public boolean convertStrToObj(String value) {
		// All three numbers must parse before any field is assigned, so a bad line never leaves a
		// half-updated position.
		int[] v = parseInts(value, 3);
		if (v == null)
			return false;
		mPosX	= v[0];
		mPosY	= v[1];
		mWidth	= v[2];
		return true;
	}
}
