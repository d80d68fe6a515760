package com.privenex.broadcast.define;

import android.graphics.Rect;

/**
 * Values the presenter side shares with the broadcast layer: its Wi-Fi address, the open file,
 * its screen size and slide area, plus the TCP port and the address range the room search scans.
 */
public class BCConfig {

	/** System property that sets the Wi-Fi room search range, e.g. "127.0.0.1-254" or "127.0.0.1". */
	public static final String SCAN_RANGE_PROPERTY	= "privenex.broadcast.scan";
	/** System property that sets the TCP port of the broadcast server. */
	public static final String PORT_PROPERTY		= "privenex.broadcast.port";
	public static final int DEFAULT_PORT			= 20306;

	/**
	 * These values are guarded by the class lock of the synchronized accessors. getPort and
	 * getScanRange read system properties instead and take no lock.
	 */
	private static String	sIPAddress	= null;
	private static String	sFilePath	= null;
	private static int		sWidth		= 0;
	private static int		sHeight		= 0;
	private static Rect		sArea		= null;

	public static synchronized String getIPAddress() {
		return sIPAddress;
	}

	public static synchronized void setIPAddress(String ip) {
		sIPAddress = ip;
	}

	public static synchronized String getFilePath() {
		return sFilePath;
	}

	public static synchronized void setFilePath(String path) {
		sFilePath = path;
	}

	public static synchronized int getWidth() {
		return sWidth;
	}

	public static synchronized void setWidth(int width) {
		sWidth = width;
	}

	public static synchronized int getHeight() {
		return sHeight;
	}

	public static synchronized void setHeight(int height) {
		sHeight = height;
	}

	public static synchronized Rect getArea() {
		// Both getArea and setArea copy, so a Rect passed in or handed out can change without
		// touching the stored area.
		return sArea == null ? null : new Rect(sArea);
	}

	public static synchronized void setArea(Rect area) {
		sArea = (area == null) ? null : new Rect(area);
	}

	public static int getPort() {
		// Integer.getInteger falls back to DEFAULT_PORT when the property is unset or not a
		// decimal number. The property is read on each call, so a changed value applies from the
		// next call.
		return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
	}

	/**
	 * The scan range set by SCAN_RANGE_PROPERTY, or null when none is set (the device's own
	 * subnet is scanned then).
	 */
	public static String getScanRange() {
		return System.getProperty(SCAN_RANGE_PROPERTY);
	}
}
