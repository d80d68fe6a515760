package com.privenex.stubs.gcm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google push (GCM) connection service that links the stand-in meeting server
 * and the stand-in GCM client library (com.google.android.gcm) when both run in one process: a
 * device registers a receiver under its registration id, the server delivers a message's extras
 * to an id. Messages for an id with no receiver (the device is not in this process) are kept and
 * handed over when that id registers.
 */
public final class PushHub {

	public interface Receiver {
		void onMessage(Map<String, String> extras);
	}

	private static final Map<String, Receiver> sReceivers = new ConcurrentHashMap<String, Receiver>();
	private static final Map<String, List<Map<String, String>>> sPending = new HashMap<String, List<Map<String, String>>>();

	private PushHub() {
	}

	public static void register(String registrationId, Receiver receiver) {
		List<Map<String, String>> waiting;
		synchronized (sPending) {
			sReceivers.put(registrationId, receiver);
			waiting = sPending.remove(registrationId);
		}
		if (waiting != null)
			for (Map<String, String> extras : waiting)
				receiver.onMessage(extras);
	}

	public static void unregister(String registrationId) {
		sReceivers.remove(registrationId);
	}

	/** Hands the extras to the device that holds the id, or keeps them until it registers. */
	public static void deliver(String registrationId, Map<String, String> extras) {
		Receiver receiver;
		synchronized (sPending) {
			receiver = sReceivers.get(registrationId);
			if (receiver == null) {
				List<Map<String, String>> list = sPending.get(registrationId);
				if (list == null) {
					list = new ArrayList<Map<String, String>>();
					sPending.put(registrationId, list);
				}
				list.add(Collections.unmodifiableMap(new HashMap<String, String>(extras)));
				return;
			}
		}
		receiver.onMessage(Collections.unmodifiableMap(new HashMap<String, String>(extras)));
	}
}
