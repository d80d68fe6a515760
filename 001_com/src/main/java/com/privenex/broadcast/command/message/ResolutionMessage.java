/*
 * Carries the presenter's view width and height as two comma-separated integers.
 */
package com.privenex.broadcast.command.message;

/** The presenter's view size in pixels. */
public class ResolutionMessage extends CommandMessage {

	private int mWidth;
	private int mHeight;

	public ResolutionMessage() {
	}

	public ResolutionMessage(int width, int height) {
		mWidth	= width;
		mHeight	= height;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_RESOLUTION;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	@Override
	public String convertObjToStr() {
		// Example: 1280 by 800 becomes "1280,800", and toLine adds the type prefix to give
		// "104:1280,800".
		return join(mWidth, mHeight);
	}

	@Override
	public boolean convertStrToObj(String value) {
		// A value with one or three numbers fails, and the previous size is kept.
		int[] v = parseInts(value, 2);
		if (v == null)
			return false;
		mWidth	= v[0];
		mHeight	= v[1];
		return true;
	}
}
