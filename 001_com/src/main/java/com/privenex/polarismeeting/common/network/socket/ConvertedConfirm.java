/*
 * Mutable holder for one confirm action string, read and replaced through getAction and setAction.
 */
package com.privenex.polarismeeting.common.network.socket;

public class ConvertedConfirm {

	private String CONFIRM;
	
	public ConvertedConfirm(String aAction) {
		CONFIRM = aAction;
	}
	
	public String getAction() {
		return CONFIRM;
	}
	
	public void setAction(String aAction) {
		CONFIRM = aAction;
	}
}
