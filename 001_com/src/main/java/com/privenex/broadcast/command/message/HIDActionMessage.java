package com.privenex.broadcast.command.message;

import com.privenex.broadcast.command.ClientCommandManager;

/** One pen (marker) touch action of the presenter, in the presenter's screen pixels. */
public class HIDActionMessage extends CommandMessage {

	private int mAction;
	private int mX;
	private int mY;
	private int mTime;
	private int mPressLevel;

	public HIDActionMessage() {
	}

	public HIDActionMessage(int action, int x, int y, int time, int pressLevel) {
		mAction		= action;
		mX			= x;
		mY			= y;
		mTime		= time;
		mPressLevel	= pressLevel;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_HID_ACTION;
	}

	public int getAction() {
		return mAction;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public int getTime() {
		return mTime;
	}

	public int getPressLevel() {
		return mPressLevel;
	}

	/** Slide show: moves the point from the presenter's slide area onto this screen's. */
	public void correctResolution() {
		ClientCommandManager manager = ClientCommandManager.getInstance();
		// Changes the stored point in place; calling it twice maps the point twice.
		mX = Math.round(manager.toClientAreaX(mX));
		mY = Math.round(manager.toClientAreaY(mY));
	}

	/** Document viewers: scales the point by the view width ratio (the pen action carries no zoom). */
	public void correctResolution(int orientation, int zoom) {
		float ratio = ClientCommandManager.getInstance().getResolutionRatio(orientation);
		// Rounds to whole pixels, e.g. ratio 0.5 turns x 301 into 151 (Math.round rounds 150.5
		// up).
		mX = Math.round(mX * ratio);
		mY = Math.round(mY * ratio);
	}

	@Override
	public String convertObjToStr() {
		// Text form is "action,x,y,time,pressure"; all five must be integers.
		return join(mAction, mX, mY, mTime, mPressLevel);
	}

	@Override
	public boolean convertStrToObj(String value) {
		int[] v = parseInts(value, 5);
		if (v == null)
			return false;
		mAction		= v[0];
		mX			= v[1];
		mY			= v[2];
		mTime		= v[3];
		mPressLevel	= v[4];
		return true;
	}
}
