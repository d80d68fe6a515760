/*
 * Mutable holder for one room-info request string, read and replaced through getReqInfo and
 * setReqInfo.
 */
package com.privenex.polarismeeting.common.network.socket;

public class ConvertedReqInfo {
	private String REQ_INFO;
	
	public ConvertedReqInfo(String strInfo) {
		REQ_INFO = strInfo;
	}
	
	public String getReqInfo() {
		return REQ_INFO;
	}
	
	public void setReqInfo(String strInfo) {
		REQ_INFO = strInfo;
	}
	
}
