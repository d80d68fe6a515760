package com.privenex.broadcast.data;

/**
 * One room or device found by the attendee's search: the access info is an IP address (Wi-Fi)
 * or a Bluetooth device address.
 */
public class BroadcastData {

	/** Wi-Fi room; Bluetooth phones are 1, other Bluetooth devices 2. */
	public static final int TYPE_WIFI				= 0;
	public static final int TYPE_BLUETOOTH_PHONE	= 1;
	public static final int TYPE_BLUETOOTH_DEVICE	= 2;

	/**
	 * An IP address for TYPE_WIFI, a Bluetooth device address for the two Bluetooth types. The
	 * constructor stores all three values as given.
	 */
	private String	mAccessInfo;
	private int		mType;
	private String	mName;

	public BroadcastData(String accessInfo, int type, String name) {
		mAccessInfo	= accessInfo;
		mType		= type;
		mName		= name;
	}

	public String getAccessInfo() {
		return mAccessInfo;
	}

	public int getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}
}
