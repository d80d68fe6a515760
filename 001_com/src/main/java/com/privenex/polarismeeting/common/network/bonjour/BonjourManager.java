/*
 * Holds the one active discovery role for the process, either an advertising server or a searching
 * client. Starting either role stops the current one first, builds the new one, and then calls
 * startService. Building the role also starts its handler thread. stopService asks the role to
 * close and forgets it at once; in Bonjour mode the actual close runs later on the role's own
 * thread.
 */
package com.privenex.polarismeeting.common.network.bonjour;

import android.content.Context;

import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTSearchRoomListener;

public class BonjourManager {

	/**
	 * Created on the first getInstance call.
	 */
	private static BonjourManager obj = null;
	private BonjourBase mBonjour = null;
	
	/**
	 * Values compared against G.getNetworkType() to choose between JmDNS and the thread-based
	 * search.
	 */
	public static interface NetworkType {
		public static final int Bonjour = 0;
		public static final int Thread = 1;
	}
	
	private BonjourManager() {
		
	}
	
	public static BonjourManager getInstance() {
		if(obj == null) {
			obj = new BonjourManager();
		}
		return obj;
	}
	
	// Server ON
	public void startServer(Context context, BonjourInfo info) {
		Debug.livePT("BonjourManager :: startServer");
		if(mBonjour != null) {
			this.stopService();
		}
		mBonjour = new BonjourServer(context, info);
		mBonjour.startService();
	}
	
	// Client ON
	public void startClient(Context context, OnLivePTSearchRoomListener listener) {
		Debug.livePT("BonjourManager :: startClient");
		if(mBonjour != null) {
			this.stopService();
		}
		mBonjour = new BonjourClient(context, listener);
		mBonjour.startService();
	}
	
	// 서비스 OFF
	public void stopService() {
		Debug.livePT("BonjourManager :: stopService");
		if(mBonjour != null) {
			mBonjour.closeService();
		}
		mBonjour = null;
	}
	
	/**
	 * Returns info only while a server is the active role; with a client or no role it returns
	 * null.
	 */
	public BonjourInfo getBonjourInfo() {
		if(mBonjour != null && mBonjour instanceof BonjourServer) {
			BonjourServer server = (BonjourServer)mBonjour;
			return server.getBonjourInfo();
		}
		return null;
	}
}
