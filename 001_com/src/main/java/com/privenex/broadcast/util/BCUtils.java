package com.privenex.broadcast.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class BCUtils {

	/**
	 * The device's Wi-Fi IPv4 address as "a.b.c.d", or null when there is no Wi-Fi manager,
	 * connection or address.
	 */
	public static String getIPAddress(WifiManager wifiManager) {
		if (wifiManager == null)
			return null;

		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null)
			return null;

		return intToIPAddress(info.getIpAddress());
	}

	/**
	 * WifiInfo keeps the address with its first octet in the low byte; 0 means no address.
	 */
	public static String intToIPAddress(int ip) {
		if (ip == 0)
			return null;

		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
