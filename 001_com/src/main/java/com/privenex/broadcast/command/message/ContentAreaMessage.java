/*
 * Carries the presenter's surface width and height and a slide rectangle as six comma-separated
 * integers, in the order width, height, left, top, right, bottom.
 */
package com.privenex.broadcast.command.message;

import android.graphics.Rect;

/** The presenter's slide show surface size and the slide's area on it. */
public class ContentAreaMessage extends CommandMessage {

	private int		mWidth;
	private int		mHeight;
	/**
	 * Allocated up front so the constructor and convertStrToObj can copy into it with set. A null
	 * area leaves it all zero.
	 */
	private Rect	mArea = new Rect();

	public ContentAreaMessage() {
	}

	public ContentAreaMessage(int width, int height, Rect area) {
		mWidth	= width;
		mHeight	= height;
		if (area != null)
			mArea.set(area);
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_CONTENT_AREA;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public Rect getArea() {
		// Returns a copy, so a caller cannot change the stored area.
		return new Rect(mArea);
	}

	@Override
	public String convertObjToStr() {
		return join(mWidth, mHeight, mArea.left, mArea.top, mArea.right, mArea.bottom);
	}

	@Override
	public boolean convertStrToObj(String value) {
		int[] v = parseInts(value, 6);
		if (v == null)
			return false;
		mWidth	= v[0];
		mHeight	= v[1];
		// Example: "1920,1080,160,0,1760,1080" gives an area from left 160 to right 1760 across
		// the full height.
		mArea.set(v[2], v[3], v[4], v[5]);
		return true;
	}
}
