/*
 * Holds one shared record of the current room: title, password, file path, the save and password
 * flags, and whether Wi-Fi or Bluetooth is used. It sits behind a lazily created singleton.
 * getInstance creates it on first use, and the constructor clears every field through initInfo.
 * Only getInstance is synchronized; the getters and setters are not.
 */
package com.privenex.broadcast.common;

/**
 * The room of the running broadcast: set by the presenter when the room is created, and by an
 * attendee from the room information the presenter sends.
 */
public class BroadcastInfo {

	/**
	 * Stays null until the first getInstance call. Because that method is synchronized, two
	 * threads cannot create two instances.
	 */
	private static BroadcastInfo sInstance = null;

	private String	mRoomTitle;
	private String	mPassword;
	private String	mFilePath;
	private boolean	mAllowSave;
	private boolean	mUsePassword;
	private boolean	mUseWiFi;
	private boolean	mUseBluetooth;

	private BroadcastInfo() {
		initInfo();
	}

	public static synchronized BroadcastInfo getInstance() {
		if (sInstance == null)
			sInstance = new BroadcastInfo();
		return sInstance;
	}

	/**
	 * Sets every string to null and every flag to false. Calling it before a new room is set up
	 * keeps values from an earlier room from carrying over.
	 */
	public void initInfo() {
		mRoomTitle		= null;
		mPassword		= null;
		mFilePath		= null;
		mAllowSave		= false;
		mUsePassword	= false;
		mUseWiFi		= false;
		mUseBluetooth	= false;
	}

	public String getRoomTitle() {
		return mRoomTitle;
	}

	public void setRoomTitle(String title) {
		mRoomTitle = title;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String path) {
		mFilePath = path;
	}

	public boolean allowSave() {
		return mAllowSave;
	}

	public void setAllowSave(boolean allow) {
		mAllowSave = allow;
	}

	public boolean usePassword() {
		return mUsePassword;
	}

	public void setUsePassword(boolean use) {
		mUsePassword = use;
	}

	public boolean useWiFi() {
		return mUseWiFi;
	}

	public void setUseWiFi(boolean use) {
		mUseWiFi = use;
	}

	public boolean useBluetooth() {
		return mUseBluetooth;
	}

	public void setUseBluetooth(boolean use) {
		mUseBluetooth = use;
	}
}
