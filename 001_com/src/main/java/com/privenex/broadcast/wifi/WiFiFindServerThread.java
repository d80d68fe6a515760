package com.privenex.broadcast.wifi;

import android.net.wifi.WifiManager;
import android.os.Handler;

import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.socket.TCPConnectedSocket;
import com.privenex.broadcast.util.BCLog;
import com.privenex.broadcast.util.BCUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks for broadcast rooms on the Wi-Fi subnet: every address of the range is probed on the
 * broadcast port and asked for its room. The range is the device's own /24 subnet, or the one
 * set by the system property BCConfig.SCAN_RANGE_PROPERTY ("a.b.c.first-last" or "a.b.c.d");
 * with neither, this device (127.0.0.1) is probed.
 *
 * Handler messages (arg1 0 = Wi-Fi): 4 once at the start (arg1 0: 254 answers end the search),
 * then one per address: 0 with a BroadcastData for a room, 1 for no room.
 */
public class WiFiFindServerThread extends Thread {

	private static final String	TAG				= "WiFiFindServerThread";
	private static final int	ADDRESS_COUNT	= 254;
	private static final int	PROBE_THREADS	= 32;
	private static final int	CONNECT_TIMEOUT	= 500;
	private static final int	ANSWER_TIMEOUT	= 2000;

	private final Handler		mHandler;
	private final WifiManager	mWiFiManager;
	/**
	 * This is volatile because the probe threads and post() read it while another thread calls
	 * stopThread().
	 */
	private volatile boolean	mStop = false;
	private ExecutorService		mProbes = null;

	public WiFiFindServerThread(Handler handler, WifiManager wifiManager) {
		super(TAG);
		mHandler		= handler;
		mWiFiManager	= wifiManager;
	}

	/** No answer is sent after this. */
	public void stopThread() {
		mStop = true;
		// This pairs with the handoff in run(): a stop that lands between pool creation and
		// assignment is caught there, and one after it is caught here.
		synchronized (this) {
			if (mProbes != null)
				mProbes.shutdownNow();
		}
		interrupt();
	}

	/**
	 * The addresses to probe: "prefix.first-last" or one address; null for a range that cannot
	 * be read.
	 */
	static String[] parseRange(String range) {
		if (range == null)
			return null;
		range = range.trim();
		int dot = range.lastIndexOf('.');
		// No dot, or a leading dot, means there is no prefix, so the text is unreadable.
		if (dot <= 0)
			return null;
		String prefix = range.substring(0, dot + 1);
		String hosts = range.substring(dot + 1);
		int dash = hosts.indexOf('-');
		try {
			int first = Integer.parseInt(dash < 0 ? hosts : hosts.substring(0, dash));
			int last = (dash < 0) ? first : Integer.parseInt(hosts.substring(dash + 1));
			if (first < 0 || last > 255 || first > last || last - first >= ADDRESS_COUNT)
				return null;
			String[] addresses = new String[last - first + 1];
			for (int i = 0; i < addresses.length; i++)
				addresses[i] = prefix + (first + i);
			return addresses;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String[] getAddresses() {
		String[] addresses = parseRange(BCConfig.getScanRange());
		if (addresses != null)
			return addresses;

		String ip = BCUtils.getIPAddress(mWiFiManager);
		if (ip != null)
			return parseRange(ip.substring(0, ip.lastIndexOf('.') + 1) + "1-" + ADDRESS_COUNT);
		return parseRange("127.0.0.1");
	}

	private void post(int what, Object obj) {
		// Probes that finish after stopThread() stay silent because of this check. arg1 is always
		// 0, marking Wi-Fi.
		if (!mStop && mHandler != null)
			mHandler.obtainMessage(what, 0, 0, obj).sendToTarget();
	}

	@Override
	public void run() {
		String[] addresses = getAddresses();
		post(4, null);

		// With 32 threads, 254 dead addresses take about 8 rounds of the 500 ms connect timeout,
		// some 4 s.
		ExecutorService probes = Executors.newFixedThreadPool(PROBE_THREADS);
		synchronized (this) {
			if (mStop) {
				probes.shutdownNow();
				return;
			}
			mProbes = probes;
		}
		for (final String address : addresses) {
			probes.execute(new Runnable() {
				public void run() {
					BroadcastData data = probe(address);
					if (data != null)
						post(0, data);
					else
						post(1, null);
				}
			});
		}
		// Queued probes still run, but run() returns without waiting for them; the answers arrive
		// from the pool threads.
		probes.shutdown();

		// a range shorter than the whole subnet still completes the count the search waits for
		for (int i = addresses.length; i < ADDRESS_COUNT; i++)
			post(1, null);
	}

	/** The room at the address, or null. */
	private BroadcastData probe(String address) {
		if (mStop)
			return null;
		TCPConnectedSocket socket = new TCPConnectedSocket(address, BCConfig.getPort());
		// An address with nothing listening costs only the connect timeout.
		if (!socket.connect(CONNECT_TIMEOUT))
			return null;
		try {
			// The read is bounded, so a host that accepts but never answers frees its pool thread
			// after 2 s.
			socket.setTimeOut(ANSWER_TIMEOUT);
			socket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_BROADCAST_INFO, null));
			CommandMessageResponse answer = CommandMessageResponse.parse(socket.readLine());
			if (answer == null || answer.getCommandType() != CommandMessageResponse.CMD_BROADCAST_INFO)
				return null;
			BroadcastInfoMessage info = new BroadcastInfoMessage();
			if (!info.convertStrToObj(answer.getCommandValueString()))
				return null;
			return new BroadcastData(address, BroadcastData.TYPE_WIFI, info.getSubject());
		} catch (IOException e) {
			BCLog.d(TAG, "probe " + address + " => " + e.toString());
			return null;
		} finally {
			try {
				// Sent on every path after a successful connect. A failed write is ignored because
				// the socket is closed next.
				socket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_CLOSED, null));
			} catch (IOException e) {}
			socket.close();
		}
	}
}
