package com.privenex.polarisoffice4.api.interfaces;

/**
 * Per-session feature switches read by the viewer; each field starts at the default shown, so a
 * fresh instance allows share, save, save-as, PDF export, copy and print.
 */
public class IUserConfig {
	public boolean bShare = true;
	public boolean bWebSearch = true;
	public boolean bSave = true;
	public boolean bReadOnly = false;
	public boolean bSaveAs = true;
	public boolean bExportToPdf = true;
	public boolean bCopyPaste = true;
	public String strCID = null;
	public boolean bLogDisplay = false; // 기본적으로 로그 표시 양식이 아님
	public boolean bPrint = true; // 기본적으로 출력은 true -> 구분이 되면 출력 여부 false
	public boolean bLinkSDK = true; // 기본적으로 Open Link by SDK
	public boolean bCreateMeeting = false;
}
