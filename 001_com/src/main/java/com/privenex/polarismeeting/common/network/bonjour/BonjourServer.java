/*
 * Advertises this device as a room on the local network. In Bonjour mode, startService queues
 * setUp on the handler thread. setUp takes a multicast lock, creates JmDNS (bound to the Wi-Fi
 * address from API 14 on) and registers a service of the shared type. The service is named after
 * the address with hyphens, on port 3100, with empty text. close unregisters all services, closes
 * JmDNS, releases the lock and stops the handler loop. In the other mode, starting queues nothing
 * and closing only stops the loop. The BonjourInfo passed in is kept only for getBonjourInfo.
 */
package com.privenex.polarismeeting.common.network.bonjour;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Build;

import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class BonjourServer extends BonjourMessageHandler {

	private Context mContext = null;
	private MulticastLock mMulticastLock = null;
	private JmDNS mJmDNS = null;
	private BonjourInfo mInfo = null;
	/**
	 * Port advertised in the registered service record.
	 */
	private final int mPort = 3100;
	

	public BonjourServer(Context context, BonjourInfo info) {
		this.mContext = context;
		this.mInfo = info;
		this.start();
	}
	
	private void setUp() {
		Debug.livePT("BonjourServer :: setUp()");
		
		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mMulticastLock = wifi.createMulticastLock("MulticastLock");
		mMulticastLock.setReferenceCounted(true);
		mMulticastLock.acquire();
		
		try {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			int intaddr = wifiInfo.getIpAddress();
			
			String hostname = String.format("%d.%d.%d.%d", (intaddr & 0xff), (intaddr >> 8 & 0xff), (intaddr >> 16 & 0xff), (intaddr >> 24 & 0xff));
			
	        if (Build.VERSION.SDK_INT < 14) {
	        	mJmDNS = JmDNS.create();
	        } else {
	        	mJmDNS = JmDNS.create(hostname);
	        }
	        
    		// Dots become hyphens, as in "192-168-0-5"; BonjourClient turns them back into dots.
    		hostname = convertPoint2Hyphen(hostname);
	        ServiceInfo serviceInfo = ServiceInfo.create(this.getType(), hostname, mPort, "");
	        mJmDNS.registerService(serviceInfo);
            
        } catch (IOException e) {
        	// On failure the multicast lock stays held until close releases it.
        	e.printStackTrace();
        }
	}
	
	private void close() {
		Debug.livePT("BonjourServer :: close()");
		
		try {
			
			if( mJmDNS != null )
			{
				// Unregistering before closing announces the removal, which lets browsing clients
				// see the room go away.
				mJmDNS.unregisterAllServices();			
				mJmDNS.close();
			}
			mJmDNS = null;
			
			if( mMulticastLock != null )
			{
				mMulticastLock.release();
				mMulticastLock = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Stops the handler loop after this queued call returns.
		super.closeService();
	}
	
	private String convertPoint2Hyphen(String str) {
		return str.replaceAll("\\.", "-");
	}
	
	@Override
	public void startService() {
		if(G.getNetworkType() == BonjourManager.NetworkType.Bonjour) {
			Debug.livePT("BonjourServer :: startService - NetworkType.Bonjour");
			BonjourMessage msg = new BonjourMessage(this, METHOD_SETUP);
			addMessage(msg);
		} else {
			Debug.livePT("BonjourServer :: startService - NetworkType.Thread");
		}
		
	}
	
	@Override
	public void closeService() {
		if(G.getNetworkType() == BonjourManager.NetworkType.Bonjour) {
			Debug.livePT("BonjourServer :: closeService - NetworkType.Bonjour");
			BonjourMessage msg = new BonjourMessage(this, METHOD_CLOSE);
			addMessage(msg);
		} else {
			Debug.livePT("BonjourServer :: closeService - NetworkType.Thread");
			// No close message is queued in this mode, so the loop is stopped directly.
			super.closeService();
		}
	}
	
	public BonjourInfo getBonjourInfo() {
		return this.mInfo;
	}
}
