/*
 * A thread that runs queued calls by name. Each message names a no-argument method of a target
 * object. The loop invokes one message by reflection per 100 ms pass, in the order they were
 * added. Subclasses queue setUp and close so network setup and teardown run on this thread, not
 * the caller's. closeService clears the run flag, and the loop exits after its current pass,
 * leaving any remaining messages unrun.
 */
package com.privenex.polarismeeting.common.network.bonjour;

import com.privenex.polarismeeting.common.util.Debug;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Bonjour 및 Thread 관련 작업을 별도의 Thread에서 수행 할 수 있도록 구현
 * Queue를 통해 Method수행
 * 
 */
public abstract class BonjourMessageHandler extends Thread implements BonjourBase {

	/**
	 * These names must match methods declared directly in the subclass, since run looks them up
	 * with getDeclaredMethod.
	 */
	protected static final String METHOD_SETUP = "setUp";
	protected static final String METHOD_CLOSE = "close";
	/**
	 * Server and client both use this type, so they find each other only while it is the same on
	 * both sides.
	 */
	private static final String mType = "_privenex._tcp.local.";
	
	/**
	 * Starts true, so the loop runs as soon as the thread starts.
	 */
	private boolean mRun = true;
	private List<BonjourMessage> mMessageList = new ArrayList<BonjourMessage>();
	
	class BonjourMessage {
		
		private Object mObject = null;
		private String mClassName = null;
		private String mMethodName = null;
		
		public BonjourMessage(Object object, String methodname) {
			this.mObject = object;
			this.mMethodName = methodname;
			this.mClassName = object.getClass().getName();
		}
		
		public Object getObject() {
			return this.mObject;
		}
		
		public String getMethodName() {
			return this.mMethodName;
		}
	}
	
	
	@Override
	public void startService() {
		mRun = true;
	}

	@Override
	public void closeService() {
		mRun = false;
	}
	
	@Override
	public void run() {
		while(mRun) {
			
			try {
				
				if(!mMessageList.isEmpty()) {
					BonjourMessage msg = mMessageList.remove(0);
					Debug.livePT("BonjourMessageHandler :: run >> " + msg.mClassName + ", " + msg.mMethodName);
					// Only methods declared in the object's own runtime class are found;
					// setAccessible allows private ones.
					Method method = msg.getObject().getClass().getDeclaredMethod(msg.getMethodName());
					method.setAccessible(true);
					method.invoke(msg.getObject());
				}
				
				Thread.sleep(100);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Appends to the end while run takes from the front, so calls run in the order they were
	 * added.
	 */
	protected void addMessage(BonjourMessage message) {
		Debug.livePT("BonjourMessageHandler :: addMessage >> " + message.mClassName + ", " + message.mMethodName);
		mMessageList.add(message);
	}
	
	protected String getType() {
		return mType;
	}
}
