/*
 * Wraps an already connected BluetoothSocket and its remote device as a ConnectedSocket. init
 * places the socket's streams, and a buffered reader and writer over them, in the inherited
 * fields. connect hands the stored device and this wrapper to BluetoothManager.reConnect, and
 * close marks the wrapper closed so that isConnected reports false.
 */
package com.privenex.broadcast.socket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class BluetoothConnectedSocket extends ConnectedSocket {
	private BluetoothSocket	mSocket;
	private Boolean 		isClose;
	private BluetoothDevice mDevice;
	
	public BluetoothConnectedSocket(BluetoothSocket socket, BluetoothDevice device) {
		super("BluetoothConnectedSocket");
		
		init(socket, device);
	}
	
	/**
	 * Can rebind the wrapper to another socket and clears the closed flag. If a stream getter
	 * throws, the error is only logged and this call does not set the reader or writer.
	 */
	public void init(BluetoothSocket socket, BluetoothDevice device) {
		this.mSocket= socket;
		isClose	= false;
		mDevice	= device;
		
		try {
			mInStream 	= mSocket.getInputStream();
			mOutStream	= mSocket.getOutputStream();
			
			mBufReader 	= new BufferedReader( new InputStreamReader(mInStream) );
			mBufWriter 	= new BufferedWriter( new OutputStreamWriter(mOutStream) );

		} catch (IOException e) {
			CMLog.e("Command", "BluetoothConnectedSocket => " + e.toString() );
		}
	}	
	
	public void run() {	
	}
	
	public boolean connect() {
		return BluetoothManager.reConnect(mDevice, this);
	}

	/**
	 * Acts only while isConnected is true, so a second call does nothing. The flag is set before
	 * closing, so the wrapper counts as closed even if close throws.
	 */
	public void close() {
		synchronized (this) {
            if(isConnected()) {
            	isClose = true;
                try {
                    mSocket.close();
                } catch (IOException e) {e.printStackTrace();}
            }
        }
	}


	@Override
	public boolean isConnected() {
		if(mSocket == null || isClose == true)
			return false;
		
		// Below API 14 only the null check and the closed flag decide the result.
		if (android.os.Build.VERSION.SDK_INT >= 14)
			return mSocket.isConnected();	
		
		return true;
	}

	@Override
	public void setTimeOut(int timeout) {
		
	}
	
	public Boolean isBluetoothSocket(BluetoothSocket socket) {
		return (mSocket == socket) ? true : false;
	}
}
