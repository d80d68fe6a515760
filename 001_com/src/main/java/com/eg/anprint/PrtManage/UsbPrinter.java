/*
 * Drives one USB printer-class device. The constructor picks the first interface with class 7 and
 * subclass 1, and that interface's first OUT endpoint. It then opens the device, reads the device
 * ID string with a class control request and reports the result to a UI handler. The ID string is
 * parsed on demand for the model, a numeric emulator code and direct PDF support. A print run
 * needs setParams first, then startPrintingThread; its thread has the driver render pages to
 * content.prt in a temp directory and streams that file through writeData. writeData stages bytes
 * in a 4096-byte buffer and sends them in bulk transfers of the endpoint's packet size, while
 * progress and end results go to the job handler as messages.
 */
package com.eg.anprint.PrtManage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UsbPrinter {
	/**
	 * Standard USB printer class and subclass codes; the constructor only accepts an interface
	 * that matches both.
	 */
	public static final int PRINTER_INTERFACE_CLASS = 7;
	public static final int PRINTER_INTERFACE_SUBCLASS = 1;

	/**
	 * Class request, device-to-host, addressed to an interface; used by both the device ID read
	 * and the port status read.
	 */
	public static final int REQUEST_TYPE = 0xA1; /* 10100001B */

	/**
	 * Request 0 reads the device ID; the constructor sends it with wValue VALUE.
	 */
	public static final int REQUEST = 0;
	public static final int VALUE = 1;

	public static final int REQUEST_GETSTATUS = 1;
	public static final int SRREQUEST = 2;
	public static final int SRVALUE = 0;

	/**
	 * Host-to-device class request addressed to an interface, paired with SRREQUEST in
	 * softresetUSBPrinter.
	 */
	public static final int SOFTRESET = 0x21; //00100001B

	/**
	 * Timeout in milliseconds for every control and bulk transfer. REWIRITE_COUNT is how many
	 * failed bulk tries pass before the port status is polled.
	 */
	private static final int TIMEOUT = 3000;
	private static final int REWIRITE_COUNT = 10;

	private UsbDevice mUsbDevice;
	private UsbManager mUsbManager;
	private UsbEndpoint mEndpointOut;
	private UsbInterface mUsbInterface;
	private UsbDeviceConnection mConnection;

	private Context mContext;

	/**
	 * isUsed is only stored for callers. claimFlag records that claimInterface succeeded, so
	 * isOpen does not claim again; only a real close clears it.
	 */
	private boolean isUsed = false;
	private boolean claimFlag = false;

	/**
	 * Max packet size of the OUT endpoint and the chunk size for bulk writes. It stays 0 when no
	 * OUT endpoint exists, and writeData then refuses to send.
	 */
	private int transferSize = 0;
	/**
	 * Staging buffer for writeData; transferBufferDataLength counts the bytes in it that are not
	 * yet sent, always starting at index 0.
	 */
	private byte[] usbTransferBuffer = new byte[4096];
	private int transferBufferDataLength = 0;

	/**
	 * Raw device ID text read in the constructor. It is null when the read failed, which makes
	 * every parser return its default.
	 */
	private String deviceID;

	// execute variable
	private String[] pageArray;
	private PrtManage.PrtJobInfo curPrtJob;
	private String TEMP_DIR;
	private PrtDrv printDriver;
	/**
	 * Message what and arg1 sent to mHandler when a print run finishes without failure or cancel.
	 */
	private int nextProcedure;
	private int proParam;
	private Handler mHandler;
	/**
	 * Cancel flag checked by the print loop and the bulk retry loop; print also sets it itself
	 * after a failed write.
	 */
	private boolean isDestory = false;
	private boolean isUSBPrinterFound = false;
	private boolean isWriteDataFail = false;

	/**
	 * Must run before startPrintingThread, because print reads all of these fields. It also clears
	 * a cancel left from an earlier run.
	 */
	public void setParams(String[] array, PrtManage.PrtJobInfo prtJob, String dirName,
			PrtDrv printDrv, int next, int param, Handler handler) {
		pageArray = array;
		curPrtJob = prtJob;
		TEMP_DIR = dirName;
		printDriver = printDrv;
		nextProcedure = next;
		proParam = param;
		mHandler = handler;
		isDestory = false;
	}

	public boolean isUSBPrinterFound() {
		return isUSBPrinterFound;
	}

	public boolean isUsed() {
		return isUsed;
	}

	/**
	 * Passing false calls close(false), which leaves the connection and claim as they are.
	 */
	public void setUsed(boolean InUse) {
		isUsed = InUse;

		if (!InUse) {
			close(false);
		}
	}

	public UsbPrinter(Context context, Handler uiHandler, UsbManager usbManager,
			UsbDevice device) {
		mContext = context;
		mUsbManager = usbManager;
		mUsbDevice = device;

		// Takes the first interface matching printer class and subclass. If none matches,
		// mUsbInterface stays null, isOpen fails and the UI gets arg1 11.
		int interfaceCount = mUsbDevice.getInterfaceCount();
		for (int x = 0; x < interfaceCount; x++) {
			UsbInterface intf = mUsbDevice.getInterface(x);
			int mUsbClass = intf.getInterfaceClass();
			int mUsbSubClass = intf.getInterfaceSubclass();

			if (mUsbClass == PRINTER_INTERFACE_CLASS
					&& mUsbSubClass == PRINTER_INTERFACE_SUBCLASS) {
				mUsbInterface = intf;
				break;
			}
		}

		if (mUsbInterface != null) {
			int numberEndPoint = mUsbInterface.getEndpointCount();
			// Only the first OUT endpoint is kept; its packet size sets the chunk size for bulk
			// writes.
			for (int z = 0; z < numberEndPoint; z++) {
				UsbEndpoint endPt = mUsbInterface.getEndpoint(z);
				if (endPt.getDirection() == UsbConstants.USB_DIR_OUT) {
					mEndpointOut = endPt;
					transferSize = mEndpointOut.getMaxPacketSize();
					transferBufferDataLength = 0;
					break;
				}
			}
		}

		// A single message with what 21 reports the probe: arg1 12 when the ID was read, 11 on any
		// failure.
		Message m = uiHandler.obtainMessage(21);

		// Opens the device; isOpen then claims the interface with force, so a kernel driver
		// holding it is detached.
		open(true);
		if (isOpen()) {
			try {
				byte[] txBuf = new byte[512];
				int interfaceNumber = 0;

				if (mUsbInterface != null) {
					interfaceNumber = mUsbInterface.getId();
				}

				// wIndex carries the interface number in the high byte, e.g. interface 0 gives
				// 0x0000 and interface 1 gives 0x0100.
				int value = 0;
				value |= (interfaceNumber << 8) & 0xFF00;

				int ret = mConnection.controlTransfer(REQUEST_TYPE, REQUEST,
						VALUE, value, txBuf, txBuf.length, TIMEOUT);

				if (ret >= 0) {
					// first two bytes hold the big-endian device ID length
					String strBit = Integer.toHexString(txBuf[0] & 0xFF);
					String strBitl = String.format("%02x", txBuf[1] & 0xFF);
					String bit = strBit + strBitl;

					// The first byte is hex without padding and the second is padded to two
					// digits. Bytes 0x01 and 0x2C give "1"+"2c" = "12c" = 300, and bytes 0x00 and
					// 0x2C give "0"+"2c" = 44.
					int deviceIDLength = Integer.parseInt(bit, 16);

					// Capping at 500 keeps the read inside the 512-byte buffer, since the text
					// starts at offset 2.
					if (deviceIDLength >= 500) {
						deviceIDLength = 500;
					}

					deviceID = new String(txBuf, 2, deviceIDLength);

					Log.d("UsbPrinter", "deviceID[ " + deviceID + " ]");
					isUSBPrinterFound = true;

					m.arg1 = 12;
					uiHandler.sendMessage(m);
				} else {
					m.arg1 = 11;
					uiHandler.sendMessage(m);
				}

			} catch (Exception e) {
				isUSBPrinterFound = false;
				e.printStackTrace();

				m.arg1 = 11;
				uiHandler.sendMessage(m);
			} finally {
				// On success the device stays open and claimed for printing, because close(false)
				// changes nothing; on failure it is fully released.
				if (isUSBPrinterFound) {
					close(false);
				} else {
					close(true);
				}
			}
		} else {
			isUSBPrinterFound = false;
			m.arg1 = 11;
			uiHandler.sendMessage(m);
		}
	}

	/**
	 * Maps the CMD: field of the device ID to a numeric code, or -1 when nothing matches or the ID
	 * is too short. The checks run in order and the first match wins, so a value with both PCL6
	 * and PCL3 gives 2.
	 */
	public byte getPrinterEmulator() {
		byte printEmulator = -1;

		if (deviceID == null || deviceID.length() < 2) {
			return printEmulator;
		}

		String MDL;
		MDL = getMakeModel();

		int cmdIndex = deviceID.indexOf("CMD:");

		// Without a CMD: field, only certain model names in the whole ID give code 0.
		if (cmdIndex == -1) {
			if (deviceID.contains("Photosmart")
					|| deviceID.contains("Officejet Pro")) {
				printEmulator = 0;
			}

			return printEmulator;
		}

		String emualtorStr = deviceID.substring(cmdIndex + 4);
		int emulatorStrIndex = emualtorStr.indexOf(";");

		// A CMD: value with no closing ';' returns -1, even if a model name would otherwise match.
		if (emulatorStrIndex == -1) {
			return printEmulator;
		}

		emualtorStr = emualtorStr.substring(0, emulatorStrIndex);
		emualtorStr = emualtorStr.toUpperCase();

		if (emualtorStr.indexOf("PCL6") != -1
				|| emualtorStr.indexOf("PCLXL") != -1) {
			printEmulator = 2;
		} else if (emualtorStr.indexOf("PCL3") != -1) {
			printEmulator = 0;
		} else if ((emualtorStr.indexOf("PCL5E") != -1)
				|| (emualtorStr.indexOf("PCL,") != -1)) {
			// Reached on PCL5E or on a "PCL," item. A bare PCL at the end of the list has no comma
			// and skips this branch: "CMD:PJL,PCL;" trims to "PJL,PCL". Without PCL5E, the result
			// depends on model names in the whole ID.
			if (emualtorStr.indexOf("PCL5E") == -1) {
				if (deviceID.contains("Photosmart") || deviceID.contains("Deskjet")) {
					printEmulator = 0;
				} else {
					printEmulator = 1;
				}
			} else {
				printEmulator = 1;
			}
		} else if (emualtorStr.indexOf("ESCPR") != -1) {
			printEmulator = 6;
		} else if (emualtorStr.indexOf("HBPL") != -1) {
			// Code 5 only when the model string exactly equals a name in Printer.FXGDI_SUP_NAME;
			// otherwise an HBPL value stays -1.
			for (String FX : Printer.FXGDI_SUP_NAME) {
				if (FX.equals(MDL)) {
					printEmulator = 5;
					break;
				}
			}
		} else if (emualtorStr.indexOf("SPL") != -1) {
			// These tests look at the whole device ID, not just the CMD value.
			if (deviceID.contains("SPL3") || deviceID.contains("SPL5")) {
				if (deviceID.contains("SPLC") || deviceID.contains("SPL7")
						|| deviceID.contains("SPL-C")) {
					printEmulator = 7;
				} else {
					printEmulator = 14;
				}
			} else {
				printEmulator = 7;
			}
		} else if (emualtorStr.indexOf("BJRASTER") != -1) {
			printEmulator = 8;
		} else if (emualtorStr.indexOf("ESCPL2") != -1) {
			printEmulator = 10;
		} else
		/* ZJS */
		if (emualtorStr.indexOf("ZJS") != -1) {
			printEmulator = 11;
		} else {
			// HBPL is caught above, so the HBP test below only sees values that contain HBP but
			// not HBPL.
			if ((MDL != null) && (MDL.contains("Photosmart"))) {
				printEmulator = 0;
			} else if (deviceID.contains("Brother")
					&& (emualtorStr.indexOf("HBP") != -1)) {
				printEmulator = 12;
			} else if (deviceID.contains("HP LaserJet")
					&& (emualtorStr.indexOf("ACL") != -1)) {
				printEmulator = 13;
			} else if (deviceID.contains("Photosmart")
					|| deviceID.contains("Officejet")) {
				printEmulator = 0;
			}
		}

		return printEmulator;
	}

	/**
	 * Returns the text after MDL: up to the next ';', or to the end when there is none. Returns
	 * null without a usable ID or an MDL: field.
	 */
	public String getMakeModel() {
		String MDL = null;
		if (deviceID == null || deviceID.length() < 2) {
			return null;
		}

		int mdlIndex = deviceID.indexOf("MDL:");

		if (mdlIndex == -1) {
			return null;
		}

		MDL = deviceID.substring(mdlIndex + 4);
		int mdlStrLastIndex = MDL.indexOf(";");

		if (mdlStrLastIndex == -1) {
			return MDL;
		}

		MDL = MDL.substring(0, mdlStrLastIndex);

		return MDL;
	}

	/**
	 * True when the CMD: value, up to its ';', contains PDF in all upper or all lower case; a
	 * mixed-case form such as Pdf does not match.
	 */
	public boolean isPDFDirect() {
		if (deviceID == null || deviceID.length() < 2) {
			return false;
		}

		int cmdIndex = deviceID.indexOf("CMD:");
		if (cmdIndex != -1) {
			String emualtorStr = deviceID.substring(cmdIndex + 4);

			int emulatorStrIndex = emualtorStr.indexOf(";");
			if (emulatorStrIndex != -1) {
				emualtorStr = emualtorStr.substring(0, emulatorStrIndex);
				if ((emualtorStr.indexOf("PDF") != -1)
						|| (emualtorStr.indexOf("pdf") != -1)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Reads the one-byte port status with class request 1 and needs the device open. Bit 0x20 set
	 * gives 1 whatever the other bits are, else bit 0x04 gives 0, else 2, so a status of 0x24
	 * returns 1. No interface or a failed transfer returns 3.
	 */
	public byte getUSBPrinterStatus() {
		if (mUsbInterface != null) {
			byte[] txBuf = new byte[1];
			int interfaceNumber = mUsbInterface.getId();

			int value = 0;
			value |= interfaceNumber & 0xFF;

			int ret = mConnection.controlTransfer(REQUEST_TYPE, REQUEST_GETSTATUS, 0,
					value, txBuf, 1, TIMEOUT);

			if (ret >= 0) {
				/*
				 * bit5 -> 1 offline
				 * bit5 -> 0 bit2->1 online
				 * */
				if ((txBuf[0] & 0x20) == 0x20) {
					return 1;
				} else if ((txBuf[0] & 0x04) == 0x04) {
					return 0;
				} else {
					/*
					 * bit5 -> 0 bit2->0 unknown
					 * */
					return 2;
				}
			}
		}
		// no status could be read: device removed
		return 3;
	}

	/**
	 * Sends class request 2 to the printer interface with no data stage; the transfer result is
	 * not checked.
	 */
	public void softresetUSBPrinter() {
		if (mUsbInterface != null) {
			byte[] txBuf = new byte[1];
			int interfaceNumber = mUsbInterface.getId();

			int value = 0;
			value |= interfaceNumber & 0xFF;

			mConnection.controlTransfer(SOFTRESET, SRREQUEST, SRVALUE, value,
					txBuf, 0, TIMEOUT);
		}

		return ;
	}

	/**
	 * Claims the interface on the first successful call and afterwards reports true without
	 * claiming again. Returns false while no connection is open or there is no printer interface.
	 */
	public boolean isOpen() {
		boolean res = false;
		if (mUsbInterface != null && mConnection != null) {
			if (!claimFlag) {
				boolean forceClaim = true;
				res = mConnection.claimInterface(mUsbInterface, forceClaim);
				if (res) {
					claimFlag = true;
					res = true;
				}
			} else {
				res = true;
			}
		}

		return res;
	}

	/**
	 * With false it only reports whether a connection already exists.
	 */
	public boolean open(boolean isRealOpen) {
		if (isRealOpen) {
			mConnection = mUsbManager.openDevice(mUsbDevice);
		}

		if (mConnection != null) {
			return true;
		}

		return false;
	}

	/**
	 * With false it does nothing. With true it releases the interface, closes the connection and
	 * clears the interface, so isOpen fails from then on for this object.
	 */
	public void close(boolean isRealClose) {
		if (isRealClose) {
			if ((mUsbInterface != null) && (mConnection != null)) {
				boolean released = false;
				// Released once; a failed release does not keep the connection from closing.
				released = mConnection.releaseInterface(mUsbInterface);

				mConnection.close();
			}

			mUsbInterface = null;
			mConnection = null;
			claimFlag = false;
		}
	}

	/**
	 * Set from ExitPrintJob on another thread; the printing loop stops at its next check.
	 */
	public void setDestoryFlag(boolean flag) {
		isDestory = flag;
	}

	/**
	 * Runs print on a new thread and results arrive on mHandler, so setParams must have been
	 * called first.
	 */
	public void startPrintingThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				print();
			}
		}).start();
	}

	/**
	 * Sends the staged bytes from index 0 in chunks of transferSize, e.g. 100 bytes with a 64-byte
	 * packet size go out as 64 then 36. Each chunk is copied into a temp array because
	 * bulkTransfer sends from the array's start.
	 */
	public boolean flushTransferBufferDataToUSB() {
		int writePos = 0;
		int realWriteLen = 0;
		int res = -1;
		int retryCount = 0;
		byte[] tmpDataBuf = new byte[transferSize];

		while (transferBufferDataLength > 0) {
			if (transferBufferDataLength > transferSize) {
				realWriteLen = transferSize;
				transferBufferDataLength -= transferSize;
			} else {
				realWriteLen = transferBufferDataLength;
				transferBufferDataLength = 0;
			}

			System.arraycopy(usbTransferBuffer, writePos, tmpDataBuf, 0,
					realWriteLen);
			writePos += realWriteLen;
			res = -1;
			retryCount = 0;
			// Retries a chunk until bulkTransfer returns a positive count. Whenever more than
			// REWIRITE_COUNT tries fail, it reads the port status, sends message 22 on result 3
			// and restarts the count. The loop only stops early on a cancel, a released claim or a
			// null connection, and then returns false.
			while (res <= 0) {
				if (retryCount > REWIRITE_COUNT) {
					int usbStatus = getUSBPrinterStatus();
					if (usbStatus == 3) {
						mHandler.sendEmptyMessage(22);
					}
					retryCount = 0;
				}

				if (claimFlag && !isDestory && (mConnection != null)) {
					res = mConnection.bulkTransfer(mEndpointOut, tmpDataBuf,
							realWriteLen, TIMEOUT);
					retryCount++;
				} else {
					break;
				}
			}

			if (res <= 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Appends len bytes to the staging buffer and sends the buffer each time it fills to 4096
	 * bytes; with isLast any remainder is sent too. With 4000 bytes staged and 200 incoming, 96
	 * fill the buffer, it is flushed and the other 104 stay staged.
	 */
	public boolean writeData(byte[] data, int len, boolean isLast) {
		int dataLen = len;
		int realWriteLen = 0;
		int writePos = 0;
		int remainSize = 0;

		if ((mEndpointOut == null) || !isOpen() || (transferSize == 0)) {
			return false;
		}

		while (dataLen > 0) {
			remainSize = usbTransferBuffer.length - transferBufferDataLength;
			if (dataLen > remainSize) {
				realWriteLen = remainSize;
				dataLen -= remainSize;
			} else {
				realWriteLen = dataLen;
				dataLen = 0;
			}

			System.arraycopy(data, writePos, usbTransferBuffer,
					transferBufferDataLength, realWriteLen);
			writePos += realWriteLen;
			transferBufferDataLength += realWriteLen;

			if (transferBufferDataLength == usbTransferBuffer.length) {
				if (!flushTransferBufferDataToUSB()) {
					return false;
				}
			}
		}

		if (isLast) {
			if (transferBufferDataLength != 0) {
				if (!flushTransferBufferDataToUSB()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Has the driver render the page set to content.prt, then streams that file to the printer
	 * chunk by chunk, once for each copy sent from here. Progress and the final result are
	 * reported to mHandler.
	 */
	private void print() {
		boolean isLimitVersion = false;

		String contentFile = TEMP_DIR + "content.prt";

		// For more than one page, reads only the bounds of the first image. Wider than tall
		// selects orientation 1 for the N-up layout, otherwise 0.
		if (pageArray.length != 1) {
			byte orient = 0;
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pageArray[0], op);

			if (op.outWidth > op.outHeight) {
				orient = 1;
			} else {
				orient = 0;
			}

			printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order,
					curPrtJob.nup_border, orient);
		}

		byte duplex = 0;
		// The duplex flag is 1 only when the emulator code is not 4, duplexMode is 2, duplexOrder
		// is 1 and the parent's page count is even.
		if (curPrtJob.printEmulator != 4) {
			if ((curPrtJob.duplexMode == 2)
					&& (curPrtJob.duplexOrder == 1)
					&& (curPrtJob.sequence.parent.printPageNum % 2 == 0)) {
				duplex = 1;
			}
		}

		int outputRes = -1;
		// The fifth driver argument is 0 only for the first page of a job whose isPrintFirstPage
		// is false. A job with it set passes 1 once and clears it.
		if (curPrtJob.isFirstPage) {
			if (!curPrtJob.isPrintFirstPage) {
				outputRes = printDriver.DrvOutputPage(pageArray, pageArray.length,
						curPrtJob.copy, contentFile, curPrtJob.pageSize,
						(byte) 0, duplex);
			} else {
				outputRes = printDriver.DrvOutputPage(pageArray, pageArray.length,
						curPrtJob.copy, contentFile, curPrtJob.pageSize,
						(byte) 1, duplex);

				curPrtJob.isPrintFirstPage = false;
			}
		} else {
			outputRes = printDriver.DrvOutputPage(pageArray, pageArray.length,
					curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1,
					duplex);
		}

		// Taken for every driver result except 12, so the zero test adds no case; 12 leads to
		// message 11 at the end.
		if ((outputRes) == 0
				|| (outputRes != 12)) {
			File file = new File(contentFile);
			InputStream is = null;
			int cacheLength = 4096;
			int readLen = 0;
			byte[] buf = new byte[cacheLength];

			int fileLen = (int) file.length();
			// The file is sent copy times, but only once when collate is set with an emulator code
			// other than 0, or when the code is 2.
			int writeCopy = curPrtJob.copy;
			if (curPrtJob.isCollate && (curPrtJob.printEmulator != 0)) {
				writeCopy = 1;
			}

			if ((writeCopy > 1) && (curPrtJob.printEmulator == 2)) {
				writeCopy = 1;
			}

			// The progress total counts every byte to be sent, e.g. a 10000-byte file sent twice
			// gives 20000.
			int ttData = fileLen * writeCopy;
			int wrData = 0;

			try {
				for (int i = 0; (i < writeCopy) && !isDestory; i++) {
					is = new FileInputStream(file);
					while ((readLen = is.read(buf)) > 0) {
						if (!isDestory) {
							boolean ret = true;
							// While the shared header flag is set, header.prt is read and put in
							// front of this chunk. Both go out in one write, and the flag is
							// cleared so later chunks are sent alone.
							if (PrtManage.isHeader) {
								int headerLen = 0;
								byte[] headerData = null;
								headerData = PrtManage.getBytesFromFile(TEMP_DIR
										+ "header.prt");

								headerLen = headerData.length;
								byte[] headerBuf = new byte[headerLen + readLen];

								System.arraycopy(headerData, 0, headerBuf, 0,
										headerData.length);
								System.arraycopy(buf, 0, headerBuf,
										headerData.length, readLen);

								if (!writeData(headerBuf, headerData.length + readLen,
										false)) {
									isDestory = true;
									isWriteDataFail = true;
									break;
								} else {
									PrtManage.isHeader = false;
									ret = false;
								}
							}

							if (ret) {
								ret = writeData(buf, readLen, false);
							}

							if (ret) {
								wrData += readLen;
								Message m = new Message();
								m.what = 12;
								// Percent of ttData sent so far, truncated and raised to at least
								// 1; after 4096 of 20000 bytes it is 20.
								float progress = ((float) wrData / (float) ttData) * 100;
								m.arg1 = (int) progress;

								if (m.arg1 < 1) {
									m.arg1 = 1;
								}

								mHandler.sendMessage(m);
								// Each chunk that reached the printer is also copied to this
								// stream when the job has one; a failed copy is only logged.
								if (curPrtJob.pcl3GuiCollateStream != null) {
									try {
										curPrtJob.pcl3GuiCollateStream.write(buf, 0, readLen);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							} else {
								isDestory = true;
								isWriteDataFail = true;
								break;
							}
						} else {
							break;
						}
					}
					is.close();
					is = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isWriteDataFail = true;
			} finally {
				// isLimitVersion is always false here, so a result message is always sent. After a
				// cancel or failure it is what 10, with arg1 1 for a failed write; otherwise it is
				// nextProcedure with proParam.
				if (!isLimitVersion) {
					/* send return message */
					if ((isDestory) || isWriteDataFail) {
						Message m = new Message();
						m.what = 10;
						if (isWriteDataFail) {
							m.arg1 = 1;
							isWriteDataFail = false;
						}
						mHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = nextProcedure;
						m.arg1 = proParam;
						mHandler.sendMessage(m);
					}
				}
			}
		} else {
			/* send return message */
			Message m = new Message();
			m.what = 11;
			mHandler.sendMessage(m);
		}
	}
}
