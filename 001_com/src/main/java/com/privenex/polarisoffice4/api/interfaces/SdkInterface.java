/*
 * Holds the user configuration plus optional watermark, activity event, secure file and resume
 * callbacks.
 */
package com.privenex.polarisoffice4.api.interfaces;

public class SdkInterface{
	public IUserConfig mIUserConfig = new IUserConfig();
	public IUserWaterMark mIUserWaterMark;
	public IActivityEvent mIActivityEvent;
	public ISecureFile mISecureFile;
	public IOfficeResume mIOfficeResume;
}
