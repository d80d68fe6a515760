package com.privenex.broadcast.command.message;

import com.privenex.broadcast.command.ClientCommandManager;

/**
 * A run of pen samples of the presenter: count points, each with x, y, time and pressure.
 * As text: "count,x0;x1;..,y0;y1;..,t0;t1;..,p0;p1;..".
 */
public class PenPositionMessage extends CommandMessage {

	private int[]	mX = new int[0];
	private int[]	mY = new int[0];
	private int[]	mTime = new int[0];
	private int[]	mPressLevel = new int[0];
	private int		mCount;

	public PenPositionMessage() {
	}

	/**
	 * Only the first count samples are kept; count is cut to the shortest array and a negative
	 * count or a missing array gives no samples.
	 */
	public PenPositionMessage(int[] x, int[] y, int[] time, int[] pressLevel, int count) {
		// Example: count 5 with arrays of length 3, 3, 3 and 2 keeps 2 samples.
		int n = Math.max(0, count);
		if (x == null || y == null || time == null || pressLevel == null)
			n = 0;
		else
			n = Math.min(n, Math.min(Math.min(x.length, y.length), Math.min(time.length, pressLevel.length)));
		mCount		= n;
		// Copies the inputs, so later changes to the caller's arrays do not reach the message.
		// mCount always equals the length of every array.
		mX			= copy(x, n);
		mY			= copy(y, n);
		mTime		= copy(time, n);
		mPressLevel	= copy(pressLevel, n);
	}

	private static int[] copy(int[] values, int n) {
		int[] result = new int[n];
		if (n > 0)
			System.arraycopy(values, 0, result, 0, n);
		return result;
	}

	@Override
	public int getCommandType() {
		return CommandMessageResponse.CMD_PEN_POSITION;
	}

	public int[] getX() {
		// Returns the stored array itself. correctResolution changes it in place, so an array
		// fetched earlier sees the scaled values.
		return mX;
	}

	public int[] getY() {
		return mY;
	}

	public int[] getTime() {
		return mTime;
	}

	public int[] getPressLevel() {
		return mPressLevel;
	}

	public int getCount() {
		return mCount;
	}

	/** Slide show: moves the points from the presenter's slide area onto this screen's. */
	public void correctResolution() {
		ClientCommandManager manager = ClientCommandManager.getInstance();
		for (int i = 0; i < mCount; i++) {
			// Changes the points in place; calling it twice maps them twice.
			mX[i] = Math.round(manager.toClientAreaX(mX[i]));
			mY[i] = Math.round(manager.toClientAreaY(mY[i]));
		}
	}

	/** Document viewers: scales the points by the view width ratio. */
	public void correctResolution(int orientation, int zoom) {
		float ratio = ClientCommandManager.getInstance().getResolutionRatio(orientation);
		for (int i = 0; i < mCount; i++) {
			mX[i] = Math.round(mX[i] * ratio);
			mY[i] = Math.round(mY[i] * ratio);
		}
	}

	private static String joinArray(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(';');
			sb.append(values[i]);
		}
		return sb.toString();
	}

	private static int[] parseArray(String text, int count) {
		// "".split(";") would give one empty part, so an empty sample list is checked here before
		// splitting.
		if (count == 0)
			return text.length() == 0 ? new int[0] : null;
		String[] parts = text.split(";", -1);
		if (parts.length != count)
			return null;
		int[] result = new int[count];
		// A part that is not an int throws NumberFormatException, which convertStrToObj catches.
		for (int i = 0; i < count; i++)
			result[i] = Integer.parseInt(parts[i].trim());
		return result;
	}

	@Override
	public String convertObjToStr() {
		// Two samples give e.g. "2,10;12,20;22,100;116,3;4"; zero samples give "0,,,,".
		return join(mCount, joinArray(mX), joinArray(mY), joinArray(mTime), joinArray(mPressLevel));
	}

	/** Fails when the count is negative or an array does not hold count numbers. */
	@Override
	public boolean convertStrToObj(String value) {
		// The -1 split keeps the empty fields of a zero-sample message, so "0,,,," still counts as
		// five fields.
		String[] fields = split(value, 5, false);
		if (fields == null)
			return false;
		try {
			int count = Integer.parseInt(fields[0].trim());
			if (count < 0)
				return false;
			int[] x = parseArray(fields[1], count);
			int[] y = parseArray(fields[2], count);
			int[] time = parseArray(fields[3], count);
			int[] press = parseArray(fields[4], count);
			if (x == null || y == null || time == null || press == null)
				return false;
			// Fields are set only after all four arrays have parsed, so a failed read keeps the
			// old samples.
			mCount		= count;
			mX			= x;
			mY			= y;
			mTime		= time;
			mPressLevel	= press;
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
