/*
 * Gets one room's details from a discovered host over TCP. The constructor starts ClientInit,
 * which connects, starts the reader thread and sends "REQ_INFO". The message goes through a Writer
 * thread that starts on first use and checks its queue every 100 ms. The reader treats each chunk
 * it reads as a message. When a chunk starts with the XML declaration and its primitive contains
 * RES_INFO, the reader parses it into a ConferenceInfoElement, hands it to the listener and
 * closes. On failure, onError reports null room info and closes. close clears mState, which ends
 * both loops.
 */
package com.privenex.polarismeeting.common.network.bonjour;

import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.xml.BaseXML;
import com.privenex.polarismeeting.meeting.xml.ROOMINFO;
import com.privenex.polarismeeting.meeting.xml.control.XmlParser;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class BonjourInfoRequest {

	private String mIPAddress = null;
	private int mPort = 0;
	private OnBonjourInfoResponse mListener = null;
	private Socket mSocket = null;
	private BufferedWriter mNetworkWriter = null;
	private InputStream mNetworkReader = null;
	private Writer mWriter = null;
	/**
	 * Shared by the reader and writer loops; close sets it false to end both.
	 */
	private boolean mState = true;
	/**
	 * Each read is handled on its own, so a response is recognised only if it arrives whole in one
	 * read of at most 102400 bytes.
	 */
	private byte[] mBuffer = new byte[1024 * 100];
	private Thread mReader = new Thread() {
		@Override
		public void run() {
			
			try {
				String line = null;
				
				while(mState && mSocket != null && !mSocket.isClosed()) {
					
					if(mNetworkReader != null) {
						// A fresh stream for each read means line holds only the latest chunk.
						ByteArrayOutputStream bytearraystream = new ByteArrayOutputStream();
						
						int index = mNetworkReader.read(mBuffer);
						// -1 means the peer closed its side of the stream.
						if(index != -1) {
							bytearraystream.write(mBuffer, 0, index);
							line = bytearraystream.toString();
						} else {
							bytearraystream.flush();
							bytearraystream.close();
							bytearraystream = null;
							onError(2);
						}
						
						Debug.livePT("BonjourInfoRequest read line : " + line);
						bytearraystream.flush();
						bytearraystream.close();
						
						// Needs an exact match of this declaration, single quotes included.
						if(line != null && line.startsWith("<?xml version='1.0' encoding='UTF-8' ?>")) {
							String message = BaseXML.getPrimitive(line);
							if(message != null) {
								if(message.contains("RES_INFO")) {
									ConferenceInfoElement xmlRoom = (ConferenceInfoElement)((ROOMINFO_Holder)XmlParser.parseXML(new ROOMINFO(), line)).roomInfo;
									
									if(mListener != null) {
										mListener.onBonjourInfoResponse(mIPAddress, xmlRoom);
									}
									
									// One matching response ends the request.
									close();
								}
							}
						}
					}
				}
				
			} catch(Exception e) {
				e.printStackTrace();
				onError(2);
			}
		}
	};
	
	public BonjourInfoRequest(String aIPAddress, int aPort, OnBonjourInfoResponse listener) {
		this.mIPAddress = aIPAddress;
		this.mPort = aPort;
		this.mListener = listener;
		
		ClientInit clientInit = new ClientInit();
		clientInit.start();
	}

	private class ClientInit extends Thread {

		@Override
		public void run() {
			try {
				// The connect blocks, which is why it runs on this thread and not on the caller's.
				mSocket = new Socket(mIPAddress, mPort);
				mSocket.setTcpNoDelay(true);
				mNetworkWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));
				mNetworkReader = mSocket.getInputStream();
				mReader.start();
				
				sendMessages("REQ_INFO");

			} catch (IOException e) {
				e.printStackTrace();
				onError(1);
			}
		}
	}

	/**
	 * Messages are silently dropped until the socket is connected and after it closes; the first
	 * accepted message starts the Writer.
	 */
	public void sendMessages(String message) {
		if( mSocket != null && !mSocket.isClosed() ) {
			if( mWriter == null ) {
				mWriter = new Writer();
				mWriter.start();
			}
			
			mWriter.send(message);
		}
	}
	
	private class Writer extends Thread {

		private List<String> mMessageList = new ArrayList<String>();
		
		@Override
		public void run() {
			try {
				while(mState) {
					
					if(!mMessageList.isEmpty()) {
						// Auto-flush makes println push through the shared BufferedWriter to the
						// socket right away.
						PrintWriter printWriter = new PrintWriter(mNetworkWriter, true);
						String message = mMessageList.remove(0);
						// println adds the platform line separator after the explicit carriage
						// return.
						printWriter.println(message + "\r");
						Debug.livePT("BonjourInfoRequest write line : " + message);
					}
					
					Thread.sleep(100);
				}
				
			} catch(Exception e) {
				e.printStackTrace();
				onError(3);
			}
		}
		
		/**
		 * Only empties the queue; the thread itself stops when mState turns false.
		 */
		public void close() {
			mMessageList.clear();
		}
		
		public void send(String message) {
			mMessageList.add(message);
		}
	}
	
	/**
	 * The flag is cleared first, then the socket halves are shut, the streams and socket closed,
	 * and all references dropped. If an IOException occurs partway, the listener gets null info
	 * and the fields after the failing step stay set.
	 */
	public void close() {
		Debug.livePT("BonjourInfoRequest thread close");
		
		try {
			mState = false;
			
			if( mSocket != null )
			{
				mSocket.shutdownInput();
				mSocket.shutdownOutput();
			}
			
			if( mNetworkReader != null )
				mNetworkReader.close();
			
			mNetworkReader = null;
			
			if( mNetworkWriter != null )
			{
				mNetworkWriter.flush();
				mNetworkWriter.close();
			}

			mNetworkWriter = null;
			
			if( mSocket != null )
				mSocket.close();

			mSocket = null;
			
			if( mWriter != null )
				mWriter.close();
			
			mWriter = null;
			mReader = null;
			mListener = null;
			mBuffer = null;
			
		} catch(IOException ie) {
			ie.printStackTrace();
			if(mListener != null)
				mListener.onBonjourInfoResponse(mIPAddress, null);
		}
	}
	
	/**
	 * Every failure reports a null room to the listener before tearing the connection down.
	 */
	private void onError(int state) {
		if(mListener != null) mListener.onBonjourInfoResponse(mIPAddress, null);
		close();
	}

}
