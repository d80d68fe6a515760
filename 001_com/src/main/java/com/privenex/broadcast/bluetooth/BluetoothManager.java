package com.privenex.broadcast.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.socket.BluetoothConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth for the broadcast: the adapter's state, discovery and visibility, the presenter's
 * RFCOMM listening (accepted attendees go to ServerCommandManager) and the attendee's connection.
 */
public class BluetoothManager {

	private static final String	TAG				= "BluetoothManager";
	private static final String	SERVICE_NAME	= "PrivenexBroadcast";
	private static final UUID	SERVICE_UUID	= UUID.fromString("5c0a8d3e-7f41-4b8a-9a51-2f6d3c1e8b27");

	/** checkBluetoothState: no Bluetooth on this device, off, on. */
	public static final int STATE_NOT_SUPPORTED	= 0;
	public static final int STATE_OFF			= 1;
	public static final int STATE_ON			= 2;

	private static boolean					sListening		= false;
	private static BluetoothServerSocket	sServerSocket	= null;

	private static BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public static int checkBluetoothState() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return STATE_NOT_SUPPORTED;
		return adapter.isEnabled() ? STATE_ON : STATE_OFF;
	}

	public static boolean isDiscoverable() {
		BluetoothAdapter adapter = getAdapter();
		try {
			// Without the Bluetooth permission this may throw SecurityException; that counts as
			// not visible.
			return adapter != null && adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
		} catch (SecurityException e) {
			return false;
		}
	}

	public static void startDiscovery() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return;
		try {
			// A discovery under way is cancelled so that it starts over.
			if (adapter.isDiscovering())
				adapter.cancelDiscovery();
			adapter.startDiscovery();
		} catch (SecurityException e) {
			BCLog.e(TAG, "startDiscovery => " + e.toString());
		}
	}

	public static void cancelDiscovery() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return;
		try {
			adapter.cancelDiscovery();
		} catch (SecurityException e) {
			BCLog.e(TAG, "cancelDiscovery => " + e.toString());
		}
	}

	/**
	 * Asks the user to turn Bluetooth on; the answer comes to the activity with requestCode.
	 * False when there is no Bluetooth, it is on already, or the request could not be shown.
	 */
	public static boolean setEnableBluetooth(Activity activity, int requestCode) {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null || adapter.isEnabled())
			return false;
		try {
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks the user to make this device visible for duration seconds. Returns the duration
	 * asked for, or 0 when there is no Bluetooth or the request could not be shown.
	 */
	public static int setDiscoverableBluetooth(Activity activity, int duration) {
		if (getAdapter() == null)
			return 0;
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
		try {
			activity.startActivity(intent);
			return duration;
		} catch (ActivityNotFoundException e) {
			return 0;
		}
	}

	/** The presenter starts taking attendees over Bluetooth. */
	public static void startListen(Activity activity) {
		// The flag is tested and set under the lock, so two calls start only one listening thread.
		synchronized (BluetoothManager.class) {
			if (sListening)
				return;
			sListening = true;
		}
		startListenThread();
	}

	/** Listens again (after Bluetooth was turned back on) if the presenter listens. */
	public static void reStartListen() {
		synchronized (BluetoothManager.class) {
			if (!sListening)
				return;
			// Closing the server socket makes the old thread's accept fail, and that thread ends.
			closeServerSocket();
		}
		startListenThread();
	}

	/** The presenter stops taking attendees over Bluetooth. */
	public static void stopListen() {
		synchronized (BluetoothManager.class) {
			sListening = false;
			closeServerSocket();
		}
	}

	private static void closeServerSocket() {
		if (sServerSocket != null) {
			try {
				sServerSocket.close();
			} catch (IOException e) {}
			sServerSocket = null;
		}
	}

	private static void startListenThread() {
		final BluetoothAdapter adapter = getAdapter();
		if (adapter == null || !adapter.isEnabled())
			return;

		final BluetoothServerSocket serverSocket;
		try {
			serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
		} catch (IOException e) {
			BCLog.e(TAG, "listen => " + e.toString());
			return;
		} catch (SecurityException e) {
			BCLog.e(TAG, "listen => " + e.toString());
			return;
		}
		// stopListen may have run while the socket was opened outside the lock; then the new
		// socket is closed and nothing listens.
		synchronized (BluetoothManager.class) {
			if (!sListening) {
				try {
					serverSocket.close();
				} catch (IOException e) {}
				return;
			}
			// Replaces a socket from a concurrent start, whose thread then ends on its closed
			// socket.
			closeServerSocket();
			sServerSocket = serverSocket;
		}

		// The thread uses its own serverSocket, not sServerSocket, so it ends exactly when that
		// socket is closed.
		Thread thread = new Thread("BluetoothListen") {
			@Override
			public void run() {
				while (true) {
					BluetoothSocket socket;
					try {
						socket = serverSocket.accept();
					} catch (IOException e) {
						break;
					}
					if (socket == null)
						break;
					ServerCommandManager.getInstance().addClient(new BluetoothConnectedSocket(socket, socket.getRemoteDevice()));
				}
			}
		};
		// Daemon, so it does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	private static BluetoothSocket openSocket(BluetoothDevice device) throws IOException {
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
		// A discovery under way slows or breaks the connection, so it is cancelled first.
		cancelDiscovery();
		try {
			socket.connect();
		} catch (IOException e) {
			// Closed on failure so no socket is left open; the error still goes to the caller.
			try {
				socket.close();
			} catch (IOException e1) {}
			throw e;
		}
		return socket;
	}

	/** The attendee connects to the presenter's device; null on failure. */
	public static BluetoothConnectedSocket connect(String address) {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null)
			return null;
		try {
			// A malformed address throws IllegalArgumentException, which is caught below.
			BluetoothDevice device = adapter.getRemoteDevice(address);
			return new BluetoothConnectedSocket(openSocket(device), device);
		} catch (IOException e) {
			BCLog.e(TAG, "connect => " + e.toString());
		} catch (IllegalArgumentException e) {
			BCLog.e(TAG, "connect => " + e.toString());
		} catch (SecurityException e) {
			BCLog.e(TAG, "connect => " + e.toString());
		}
		return null;
	}

	/** Connects the given socket object to the device again. */
	public static boolean reConnect(BluetoothDevice device, BluetoothConnectedSocket connectedSocket) {
		if (device == null || connectedSocket == null)
			return false;
		try {
			// The new socket is opened before the old one is closed, so a failed reconnect leaves
			// connectedSocket as it was. Holders of connectedSocket keep the same object.
			BluetoothSocket socket = openSocket(device);
			connectedSocket.close();
			connectedSocket.init(socket, device);
			return true;
		} catch (IOException e) {
			BCLog.e(TAG, "reConnect => " + e.toString());
		} catch (SecurityException e) {
			BCLog.e(TAG, "reConnect => " + e.toString());
		}
		return false;
	}
}
