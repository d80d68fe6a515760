/*
 * Finds rooms on the local network and reports each room's IP address to a room listener. In
 * Bonjour mode, startService queues setUp on the inherited handler thread. setUp takes a Wi-Fi
 * multicast lock, creates JmDNS for the device's Wi-Fi address, and listens for services of the
 * shared type. It turns the names of resolved or removed services back into dotted addresses. In
 * the other mode a LivePTRoomSearcher does the search instead. The network type is read from G on
 * every start and close call, so it must match between the two calls or the wrong teardown path
 * runs.
 */
package com.privenex.polarismeeting.common.network.bonjour;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Build;

import com.privenex.polarismeeting.common.network.thread.LivePTRoomSearcher;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTSearchRoomListener;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class BonjourClient extends BonjourMessageHandler {

	private Context mContext = null;
	private MulticastLock mMulticastLock = null;
	private JmDNS mJmDNS = null;
	private OnLivePTSearchRoomListener mRoomListener = null;
	private ServiceListener mServiceListener = null;
	private LivePTRoomSearcher mRoomSearcher = null;
	
	/**
	 * start() launches the handler thread here, so messages queued later by startService are
	 * picked up by its run loop.
	 */
	public BonjourClient(Context context, OnLivePTSearchRoomListener listener) {
		this.mContext = context;
		this.mRoomListener = listener;
		this.start();
	}
	
	private void setUp() {
		Debug.livePT("BonjourClient :: setUp()");
		
		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mMulticastLock = wifi.createMulticastLock("MulticastLock");
		// With reference counting on, each acquire needs a matching release; close releases
		// exactly once.
		mMulticastLock.setReferenceCounted(true);
		mMulticastLock.acquire();
		
		try {
	        // Below API 14 JmDNS chooses its own interface; otherwise it is bound to the Wi-Fi
	        // address.
	        if (Build.VERSION.SDK_INT < 14) {
	        	mJmDNS = JmDNS.create();

	        } else {
	    		WifiInfo wifiInfo = wifi.getConnectionInfo();
	    		int intaddr = wifiInfo.getIpAddress();
	    		
	    		String hostname = String.format("%d.%d.%d.%d", (intaddr & 0xff), (intaddr >> 8 & 0xff), (intaddr >> 16 & 0xff), (intaddr >> 24 & 0xff));
	    		
	    		mJmDNS = JmDNS.create(hostname);
	        }
	        
			mServiceListener = new ServiceListener() {
				
				/**
				 * 리스너 등록후 서비스가 등록될때 호출된다.
				 */		
				@Override
				public void serviceResolved(ServiceEvent event) {
					String ipaddress = checkIPAddress(event.getName());
					if(mRoomListener != null) mRoomListener.onLivePTSearchRoom(ipaddress);
				}
				
				/**
				 * 리스너 등록후 서비스가 삭제될때 호출된다.
				 */
				@Override
				public void serviceRemoved(ServiceEvent event) {
					String ipaddress = checkIPAddress(event.getName());
					if(mRoomListener != null) mRoomListener.onLivePTRemoveRoom(ipaddress);
				}
				
				/**
				 * 리스너 등록후 서비스가 추가될때 호출된다.
				 */
				@Override
				public void serviceAdded(ServiceEvent event) {
					// An added event carries no resolved details, so resolution is requested here
					// and serviceResolved fires once it completes.
					mJmDNS.requestServiceInfo(event.getType(), event.getName());
				}
			};
			
			mJmDNS.addServiceListener(this.getType(), mServiceListener);

        } catch( IOException e ) {
        	e.printStackTrace();
        	// Releases the lock and ends the handler loop even though setup failed.
        	this.close();
        }
	}
	
	private void close() {
		Debug.livePT("BonjourClient :: close()");
		
		if( mJmDNS != null )
		{
			if( mServiceListener != null )
			{
				mJmDNS.removeServiceListener(this.getType(), mServiceListener);
				mServiceListener = null;
			}
			
			try {
				mJmDNS.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
			mJmDNS = null;
		}
		
		
		if( mMulticastLock != null )
		{
			mMulticastLock.release();
			mMulticastLock = null;
		}
		
		mRoomListener = null;
		
		// Clears the handler's run flag, so the thread exits after this queued call returns.
		super.closeService();
	}

	private String convertHyphen2Point(String str) {
		// replaceAll takes a regex; "\\." in the replacement string writes a literal dot.
		return str.replaceAll("-", "\\.");
	}
	
	/**
	 * The result is the dotted address, or null when a part is out of range; "10-0-0-300" gives
	 * null. The number of parts is not checked.
	 */
	private String checkIPAddress(String address) {
		String ipaddress = convertHyphen2Point(address);
		String[] ipClass = ipaddress.split("\\.");
		int res = 0;
		
		for(int i = 0; i < ipClass.length; i++) {
			res = Integer.valueOf(ipClass[i]);
			if(res < 0 || res > 255) {
				ipaddress = null;
				break;
			}
		}
		return ipaddress;
	}

	@Override
	public void startService() {
		if(G.getNetworkType() == BonjourManager.NetworkType.Bonjour) {
			Debug.livePT("BonjourClient :: startService - NetworkType.Bonjour");
			// setUp is found by name through reflection on the handler thread, so renaming it
			// stops setup without a compile error.
			BonjourMessage msg = new BonjourMessage(this, METHOD_SETUP);
			addMessage(msg);
			
			super.startService();
		} else {
			Debug.livePT("BonjourClient :: startService - NetworkType.Thread");
			
			// Closes any earlier searcher so only one runs.
			if(mRoomSearcher != null) {
				mRoomSearcher.close();
				mRoomSearcher = null;
			}
			
			mRoomSearcher = new LivePTRoomSearcher(mContext, mRoomListener);
			mRoomSearcher.start();
		}
		
	}
	
	@Override
	public void closeService() {
		if(G.getNetworkType() == BonjourManager.NetworkType.Bonjour) {
			Debug.livePT("BonjourClient :: closeService - NetworkType.Bonjour");
			BonjourMessage msg = new BonjourMessage(this, METHOD_CLOSE);
			addMessage(msg);
		} else {
			Debug.livePT("BonjourClient :: closeService - NetworkType.Thread");
			
			if(mRoomSearcher != null) {
				mRoomSearcher.close();
			}
			// No close message is queued in this mode, so the listener is cleared and the handler
			// loop is stopped here directly.
			mRoomListener = null;
			super.closeService();
		}
	}
}
