package com.privenex.polarisprint.print.printer;

import com.eg.anprint.PrtManage.Printer;

/**
 * One saved or found printer. Network printers are told apart by address, system name and
 * description; a USB printer has no address. nId is the database row (0 until saved). The status
 * texts are not saved: an empty status means it has not been checked yet. The emulator is the
 * search's code (Printer.UNKNOWN, Printer.LASERJET_PCL_SUPPORTED, ...).
 */
public class PrinterItem {
	/**
	 * PrinterDBManager updates and deletes by this id only when it is above 0.
	 */
	public int nId = 0;
	public String strSysName = "";
	public String strIp = "";
	public String strDescription = "";
	public int nIsColorSupported = 0;
	/**
	 * Starts unknown, with bEmulator false to match.
	 */
	public int nIsEmulatorSupported = Printer.UNKNOWN;
	/** True when the emulator is a known one. */
	public boolean bEmulator = false;
	public String strStatus = "";
	public String strErrStatus = "";
	private String strMac = "";
	private boolean bUSBPrinter = false;
	private int nUsbDeviceId = 0;
	private boolean bSelected = false;
	/**
	 * Not a column of the printer database, so it does not survive a reload.
	 */
	private boolean bDeleted = false;

	public String getSysName() {
		return strSysName;
	}

	public void setSysName(String sysName) {
		// Null becomes empty text, so a value set here never breaks the saved-printer match, whose
		// columns are NOT NULL.
		strSysName = (sysName == null) ? "" : sysName;
	}

	public String getIp() {
		return strIp;
	}

	public void setIp(String ip) {
		strIp = (ip == null) ? "" : ip;
	}

	public String getDescription() {
		return strDescription;
	}

	public void setDescription(String description) {
		strDescription = (description == null) ? "" : description;
	}

	/** 1 when colour printing is supported, 0 otherwise. */
	public int isColorSupported() {
		return nIsColorSupported;
	}

	public void setIsColorSupported(int isColorSupported) {
		nIsColorSupported = isColorSupported;
	}

	public int isEmulatorSupported() {
		return nIsEmulatorSupported;
	}

	public void setIsEmulatorSupported(int emulator) {
		nIsEmulatorSupported = emulator;
		// bEmulator follows the code on every call. Writing nIsEmulatorSupported directly leaves
		// bEmulator unchanged.
		bEmulator = (emulator != Printer.UNKNOWN);
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String status) {
		strStatus = (status == null) ? "" : status;
	}

	public String getStrErrStatus() {
		return strErrStatus;
	}

	public void setStrErrStatus(String errStatus) {
		strErrStatus = (errStatus == null) ? "" : errStatus;
	}

	/** BSSID of the access point the printer was found through; empty when not known. */
	public String getMac() {
		return strMac;
	}

	public void setMac(String mac) {
		strMac = (mac == null) ? "" : mac;
	}

	public boolean getUSBPrinter() {
		return bUSBPrinter;
	}

	public void setUSBPrinter(boolean isUSB) {
		bUSBPrinter = isUSB;
	}

	public int getUsbDeviceId() {
		return nUsbDeviceId;
	}

	public void setUsbDeviceId(int id) {
		nUsbDeviceId = id;
	}

	public boolean isSelected() {
		return bSelected;
	}

	public void setSelected(boolean selected) {
		bSelected = selected;
	}

	public boolean isDeleted() {
		return bDeleted;
	}

	public void setDeleted(boolean deleted) {
		bDeleted = deleted;
	}
}
