package com.privenex.broadcast.command.message;

import com.privenex.broadcast.command.ClientCommandManager;

/** A laser pointer touch of the presenter, with the presenter's zoom ratio at that moment. */
public class PointerEventMessage extends CommandMessage {

	private int		mAction;
	private float	mX;
	private float	mY;
	private int		mZoom;

	public PointerEventMessage() {
	}

	public PointerEventMessage(int action, float x, float y, int zoom) {
		mAction	= action;
		mX		= x;
		mY		= y;
		mZoom	= zoom;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_POINTER_EVENT;
	}

	public int getAction() {
		return mAction;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getZoom() {
		return mZoom;
	}

	/** Slide show: moves the point from the presenter's slide area onto this screen's. */
	public void correctResolution() {
		ClientCommandManager manager = ClientCommandManager.getInstance();
		// Coordinates stay float here; unlike the pen messages, nothing is rounded.
		mX = manager.toClientAreaX(mX);
		mY = manager.toClientAreaY(mY);
	}

	/**
	 * Document viewers: when both zoom ratios are known the point is scaled by this view's zoom
	 * over the presenter's; otherwise by the view width ratio.
	 */
	public void correctResolution(int orientation, int zoom) {
		float ratio;
		// Example: presenter zoom 200 and this view's zoom 100 give a ratio of 0.5, so (400, 300)
		// becomes (200, 150). A zero or negative zoom on either side counts as unknown.
		if (mZoom > 0 && zoom > 0)
			ratio = (float)zoom / mZoom;
		else
			ratio = ClientCommandManager.getInstance().getResolutionRatio(orientation);
		mX *= ratio;
		mY *= ratio;
	}

	@Override
	public String convertObjToStr() {
		// x and y are written by Float.toString, e.g. "1,12.5,40.0,100", and Float.parseFloat
		// reads them back.
		return join(mAction, mX, mY, mZoom);
	}

	@Override
	public boolean convertStrToObj(String value) {
		String[] fields = split(value, 4, false);
		if (fields == null)
			return false;
		try {
			int action	= Integer.parseInt(fields[0].trim());
			float x		= Float.parseFloat(fields[1].trim());
			float y		= Float.parseFloat(fields[2].trim());
			int zoom	= Integer.parseInt(fields[3].trim());
			// Assigned only after all four fields have parsed, so a bad field keeps the previous
			// event.
			mAction	= action;
			mX		= x;
			mY		= y;
			mZoom	= zoom;
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
