/*
 * Scans the local subnet for rooms. run() reads the Wi-Fi IPv4 address, keeps its first three
 * octets and creates a BonjourInfoRequest for each host from .0 to .255, one every 200 ms, with
 * itself as the response callback. Each response goes to the listener as a found room when it
 * carries a ConferenceInfoEntity, or as a removed room when it does not. close() stops the loop
 * before the next probe and drops the listener, so later responses are ignored.
 */
package com.privenex.polarismeeting.common.network.thread;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.privenex.polarismeeting.common.network.bonjour.BonjourInfoRequest;
import com.privenex.polarismeeting.common.network.bonjour.OnBonjourInfoResponse;
import com.privenex.polarismeeting.common.network.socket.NetworkManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTSearchRoomListener;

public class LivePTRoomSearcher extends Thread implements OnBonjourInfoResponse {
	/**
	 * This is the highest last octet probed. The loop in run() is inclusive, so it tries 256
	 * addresses, .0 to .255.
	 */
	private static final int REQUEST_MAX_COUNT = 255;

	private OnLivePTSearchRoomListener mListener = null;
	private Context mContext = null;
	private String[] mIpClass = null;
	/**
	 * Cleared by close() from another thread and read by the scan loop between probes. It starts
	 * true, so isSearching() reports true even before run() begins.
	 */
	private boolean mIsActive = true;
	private String mLocalIp = null;

	public LivePTRoomSearcher(Context aContext, OnLivePTSearchRoomListener aListener) {
		mContext = aContext;
		mListener = aListener;
	}

	@Override
	public void run() {
		mIsActive = true;

		mLocalIp = getLocalIpAddress(mContext);
		if (mLocalIp != null) {
			mIpClass = mLocalIp.split("\\.");
			// Fewer than four dotted parts means no probes are sent and the thread just ends.
			if (mIpClass.length >= 4) {
				for (int dClass = 0; dClass <= REQUEST_MAX_COUNT; dClass++) {
					// Checked before each probe, so after close() the loop exits once the current
					// pause ends.
					if (!mIsActive) {
						break;
					}

					String sendIp = createIpString(mIpClass, dClass);
					new BonjourInfoRequest(sendIp, NetworkManager.getPort(), this);

					try {
						// Paces the probes, so a full scan of 256 addresses takes about 51 s (256
						// × 200 ms). An interrupt only cuts the current pause short; the scan goes
						// on.
						sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private int getNextDclass(String ip) {

		int res = REQUEST_MAX_COUNT + 1;
		if (ip != null) {
			String[] ipClass = ip.split("\\.");
			if (ipClass.length >= 4) {
				res = Integer.valueOf(ipClass[3]) + REQUEST_MAX_COUNT;
			}
		}

		return res;
	}

	private String createIpString(String[] ipClass, int dClass) {
		return new StringBuilder(String.valueOf(ipClass[0])).append(".").append(ipClass[1]).append(".").append(ipClass[2]).append(".").append(dClass).toString();
	}

	/**
	 * A null address is ignored. A non-null holder is reported as a found room and a null one as a
	 * room to remove. After close() the listener is null, so responses are dropped.
	 */
	@Override
	public void onBonjourInfoResponse(String IPAddress, ConferenceInfoEntity holder) {

		if (IPAddress == null) {
			return;
		}

		if (holder != null) {
			if (mListener != null) {
				mListener.onLivePTSearchRoom(IPAddress);
			}
		} else {
			if (mListener != null) {
				mListener.onLivePTRemoveRoom(IPAddress);
			}
		}
	}

	/**
	 * True from construction until close(). Reaching the end of the scan does not clear it.
	 */
	public boolean isSearching() {
		return mIsActive;
	}

	public void close() {
		mIsActive = false;
		mListener = null;
	}

	/**
	 * Takes the lowest byte of the int as the first octet, so 0x1100A8C0 becomes 192.168.0.17. Any
	 * exception leaves the result null, and then run() sends nothing.
	 */
	private String getLocalIpAddress(Context context) {
		String ip = null;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			int ipAddress = wifiInfo.getIpAddress();
			ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ip;
	}


}
