/*
 * Runs one print or preview job at a time. StartPrintJob checks a PrtJobInfo, works out render
 * sizes and copy and duplex settings, opens a socket unless a USB printer is in use, and asks the
 * document source for its page count. From there the main-thread Handler drives the job.
 * SortRenderPageSequence builds a linked list of PageSequence nodes in render order. Each page is
 * requested and rendered to a file, and RegistePagePath groups the files by nUp and hands each
 * group to an output thread or the UsbPrinter, whose completion messages move the list forward. At
 * the end the tail is written, any saved collate stream is resent, and DocExit posts the close
 * message that cleans up and calls the exit callback.
 */
package com.eg.anprint.PrtManage;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eg.android.NetSearch.SNMP;
import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds at most one job, in curPrtJob. Most state below is read and written by the main-thread
 * handler, but the OutputCollatePage worker thread also reads curPrtJob and TEMP_DIR and sets
 * isDestory and isWriteDataFail.
 */
public class PrtManage {
	/**
	 * INITIAL_DOC and PRINTING_DOC serve two purposes: they are handler message codes, and they
	 * are status codes passed to onLoadingDlgShow. COLLATE_PAGES is used only as a dialog status.
	 */
	public static final int INITIAL_DOC = 1;
	public static final int PRINTING_DOC = 2;
	public static final int COLLATE_PAGES = 3;
	public static final int WARNING_FINISH_PRINTING = 5;
	/**
	 * Reported through onManageExit. StartPrintJob picks PREVIEW_EXIT_CODE for emulator 4 and
	 * PRINT_EXIT_CODE for every other emulator.
	 */
	public static final int PRINT_EXIT_CODE = 1;
	public static final int PREVIEW_EXIT_CODE = 2;
	
	/**
	 * Codes passed to onManageWarning through ToastFunc. The handler also forwards raw codes it
	 * receives in message 21.
	 */
	public static final int ERROR_RENDER_PAGE = 1;
	public static final int ERROR_ILLEGAL_PAGE = 2;
	public static final int ERROR_FILE_NOT_EXSIT = 3;
	public static final int ERROR_INITIAL = 4;
	public static final int WARNING_LIMIT_VERSION = 6;
	public static final int ERROR_IP_CONNECT = 7;
	public static final int ERROR_PRINT_RANGE = 8;
	public static final int ERROR_WRITE_DATA = 9;
	public static final int USB_PRINTER_NOT_FOUND = 10;
	public static final int USB_PRINTER_CONN_FAILED = 11;
	public static final int USB_PRINTER_CONNECTED = 12;
	public static final int WARNING_NETWORKPRINTER_CONN_FAILED = 13;
	public static final int WARNING_USBPRINTER_MAY_DISCONNECT = 14;
	
	/**
	 * Chunk size used when OutputCollatePage reads the saved collate file and writes it back to
	 * the socket.
	 */
	public static final int SOCKET_WRITE_BLOCK_SIZE = 20* 1024;
	/**
	 * Negative ids stored in PageSequence.pageNum. RequestDestPage renders a blank page for -2 and
	 * -4 and shows the paper-change dialog for -3. Only -2 makes RegistePagePath send a group
	 * straight away. -1 has no constant and marks the point where GetNextRenderPage flushes a
	 * partial n-up group.
	 */
	private static final int BLANK_PAGE_ID = -2;
	private static final int MANUAL_DUPLEX_ID = -3;
	private static final int BLANK_PAGE_JUST_REGISTE_ID = -4;
	private static final String ACTION_USB_PERMISSION = "com.eg.android.USB_PERMISSION";
	
	/**
	 * When true, preview images are kept in PageInfo.previewPagePath and StartPreParsing renders
	 * further preview pages. When false, OutputPreviewPage deletes each preview file right after
	 * producing it.
	 */
	boolean isPreParsingOpened = true;
	/**
	 * When true, StartPrintJob caps the page list at nUp * LIMITNUM pages.
	 */
	boolean isLimitVersion = false;
	public static final int LIMITNUM = 10;
	/**
	 * Distance, counted in printed-sheet numbers, that GetPreParsingPageNum searches around the
	 * current preview page. Rendered files farther away than this are deleted.
	 */
	private final int CACHE_COUNT = 0xFFFF;
	private Context mContext = null;
	/**
	 * Default only. The constructor always replaces it with the app files directory or a usable
	 * saveDir, and the value always ends in a slash.
	 */
	private String TEMP_DIR = "/mnt/sdcard/";
	/**
	 * File in TEMP_DIR that holds the header, page data and tail of the first copy so later
	 * collated copies can be resent from it.
	 */
	private String prtContent = "prtcollate.prt";
	private Handler mainHandler = null;
	private AppSocket socket;
	/**
	 * Makes SetLoadingStatus and ClearLoadingStatus toggle SetAllFuncEnable only once per
	 * show/clear pair.
	 */
	private boolean isLoading = false;
	/**
	 * Set by ExitPrintJob and by a failed collate write. While it is set, the handler skips
	 * further page work and the collate loop stops. StartPrintJob clears it.
	 */
	private boolean isDestory = false;
	private PrtDrv printDriver = new PrtDrv();
	private PrtJobInfo curPrtJob = null;
	private OutputDataThread outputDataThread = null;
	/**
	 * Public static flag set to true once header data has been read for a print job.
	 */
	public static boolean isHeader = false;
	/**
	 * Last printed-sheet number shown in the dialog. Message 12 reuses it for percent updates that
	 * carry no status object.
	 */
	private int lastDisplayPageNum = 0;
	private prtManageExitCallBack mPrtExitCallback;
	private prtManageDlgCallBack mPrtManageDlgCallBack;
	private prtManageWarningCallBack mPrtManageWarningCallBack;
	/**
	 * exitCode and totalPages are reported to onManageExit. totalPages is the sheet count from
	 * SortRenderPageSequence, not the document page count.
	 */
	int exitCode;
	int totalPages;
	/**
	 * Set by message 10 with arg1 1, or by the collate thread when a socket write fails. The close
	 * handler shows ERROR_WRITE_DATA for it, suppresses the finish warning and clears the flag.
	 */
	private boolean isWriteDataFail = false;
	/**
	 * isUSBPrinterAttached and isFirstConnectUSBPrinter decide whether connUsbPrinter asks again
	 * for USB permission or reuses mUsbPrinter.
	 */
	private boolean isUSBPrinterAttached = false;
	private boolean isFirstConnectUSBPrinter = true;
	/**
	 * mUsbManager is fetched in connUsbPrinter and passed to UsbPrinter when permission is
	 * granted.
	 */
	private UsbManager mUsbManager = null;
	/**
	 * Created only by mUsbReceiver. When it is non-null and marked used, output goes through it
	 * instead of the socket.
	 */
	private UsbPrinter mUsbPrinter = null;

	/**
	 * saveDir is optional. If it is blank, pages are written to the app files directory.
	 */
	public PrtManage(Context ctx, String saveDir, prtManageExitCallBack prtExitCallback, 
			prtManageDlgCallBack prtDlgCallback, prtManageWarningCallBack prtWarningCallBack) {
		super();
		mContext = ctx;
		mPrtExitCallback = prtExitCallback;
		mPrtManageDlgCallBack = prtDlgCallback;
		mPrtManageWarningCallBack = prtWarningCallBack;
		// The default is set first, so the job still has a directory when saveDir cannot be
		// created or is a plain file.
		TEMP_DIR = ctx.getFilesDir().getAbsolutePath() + "/";
		if (saveDir != null && !"".equals(saveDir.trim()))
		{
			File f = new File(saveDir);
			if(!f.exists())
			{
				f.mkdirs();
			}
			// The existence check is repeated because mkdirs may fail. A saveDir that is a plain
			// file is ignored.
			if(f.exists() && f.isDirectory())
			{
				TEMP_DIR = f.getAbsolutePath()+ "/";
			}
		}
		// Removes leftover .prt header, tail and collate files from an earlier run. Rendered PNG
		// files are left in place.
		ClearTempDirectory();
		// The no-argument Handler binds to the Looper of the constructing thread, so this object
		// must be built on a thread with a Looper. Every case below then runs serially on that
		// thread.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes INITIAL_DOC and 4 both carry the document page count in arg1. The render
				// list is built first, and its sheet count becomes totalPages.
				case INITIAL_DOC:
				case 4:
					PRT_LOG("MAIN MSG", "PRT_DOC_MSG_INIT!");
					UpdateLoadingDlgMsg(INITIAL_DOC);
					if (!isDestory) {
						// curPrtJob is read without a null check, so this message must arrive
						// while a job is set.
						curPrtJob.totalPageCount = msg.arg1;
						SortRenderPageSequence(curPrtJob.totalPageCount);
						totalPages = curPrtJob.printPageCount;
						// Zero sheets means the page range selected nothing. rangeEror suppresses
						// the finish warning when the close message is handled.
						if (curPrtJob.printPageCount == 0) {
							ToastFunc(ERROR_PRINT_RANGE);
							curPrtJob.rangeEror = true;
							DocExit();
							break;
						}
						// The header must be written before the first page is requested.
						// GetNextRenderPage(0) requests the head of the list without advancing
						// past it.
						OutputPrintHeader();
						GetNextRenderPage(0);
					}
					break;
				// A page is ready. arg1 is the page id, or -22 (ERROR_RENDER_PAGE) or -23
				// (ERROR_ILLEGAL_PAGE); obj is the file path. Any error ends the job through
				// DocExit.
				case PRINTING_DOC:
					PRT_LOG("MAIN MSG", "PRT_DOC_MSG_PAGE_RENDED!");
					if (!isDestory && curPrtJob != null) {
						boolean isError = false;
						if (msg.arg1 == -22) {
							isError = true;
							ToastFunc(ERROR_RENDER_PAGE);
						} else if (msg.arg1 == -23) {
							isError = true;
							ToastFunc(ERROR_ILLEGAL_PAGE);
						}
						// A missing or null path is treated as an error even when arg1 is a valid
						// id.
						File file = (msg.obj != null) ? new File((String) msg.obj) : null;
						if (file == null || !file.exists()) {
							isError = true;
							ToastFunc(ERROR_FILE_NOT_EXSIT);
						}
						if (!isError) {
							// Print path: the file joins the current n-up group. Emulator 4 is the
							// preview path.
							if (curPrtJob.printEmulator != 4)
							{
								RegistePagePath(msg.arg1, (String) msg.obj);
							}
							else
							{
								// In preview the job is idle once a page arrives. CheckWaitingPtr
								// may have moved the list to a page the user now waits for; in
								// that case the stale file is deleted instead of being registered.
								curPrtJob.isBusy = false; 
								if (!CheckWaitingPtr()) {
									file.delete();
									break;
								}
								RegistePagePath(msg.arg1, (String) msg.obj);
							}       
						}else{
							DocExit();
						}
					}
					break;
				// Close message, posted by DocExit with arg1 0 or by StartPrintJob with -21 when
				// no page count was returned. obj may carry a Looper to quit. ClearLoadingStatus
				// runs first because it needs curPrtJob, which is cleared below.
				case 3:
					PRT_LOG("MAIN MSG", "PRT_DOC_MSG_CLOSED!");
					ClearLoadingStatus();
					ClearTempDirectory();
					if (msg.obj != null)
					{
						Looper lp = (Looper) msg.obj;
						lp.quit();
					}
					if(socket != null)
					{
						socket.Close();
					}
					if(isUseUsbPrinter())
					{
						mUsbPrinter.close(false);
					}
					if(curPrtJob != null)
					{
						curPrtJob.isBusy = false;
					}
					// rangeEror is copied before curPrtJob is set to null, so a range error still
					// suppresses WARNING_FINISH_PRINTING.
					boolean rangeEror = false;
					if(curPrtJob != null && curPrtJob.rangeEror)rangeEror = true;
					if (!isDestory) {
						curPrtJob = null;
						if (msg.arg1 == -21) {
							ToastFunc(ERROR_INITIAL);
						} else {
							if(!rangeEror && !isWriteDataFail)ToastFunc(WARNING_FINISH_PRINTING);
						}
					} else {
						if (curPrtJob != null)
							curPrtJob = null;
					}
					// The write-failure warning is raised whether or not the job was cancelled,
					// then reset for the next job.
					if(isWriteDataFail){
						ToastFunc(PrtManage.ERROR_WRITE_DATA);
						isWriteDataFail = false;
					}
					// The exit callback always comes last, after socket, USB and temp cleanup.
					if (mPrtExitCallback != null)
						mPrtExitCallback.onManageExit(exitCode, totalPages);
					break;
				// Code 7 matches the value that OutPutRemainPagePath(7) hands to the output thread
				// at the end of the list. It clears the n-up slots, writes the tail, then either
				// resends collated copies or closes the job.
				case 7:
					outputDataThread = null;   
					for (int j = 0; j < curPrtJob.nUp; j++) {
						if (curPrtJob.nUpPagePath[j] != null) {
							curPrtJob.nUpPagePath[j] = null;
						}
					}
					OutputPrintTail();
					if (curPrtJob.pcl3GuiCollateStream != null) {
						OutputCollatePage();
						break;
					} else {
						DocExit();                     
					}
					break;
				// Code 8 matches the flush started at a -1 marker. It steps past the marker and
				// requests the next page. If the list has ended, it flushes anything left and
				// finishes the same way as code 7.
				case 8:
					outputDataThread = null;
					for (int j = 0; j < curPrtJob.nUp; j++) {
						if (curPrtJob.nUpPagePath[j] != null) {
							curPrtJob.nUpPagePath[j] = null;
						}
					}
					curPrtJob.sequence = curPrtJob.sequence.next;
					if (curPrtJob.sequence != null) {
						if (curPrtJob.sequence.parent != null) {
							UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
							lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
						}
						RequestDestPage(curPrtJob.sequence.pageNum);
					} else {
						if (OutPutRemainPagePath(7)) {
							OutputPrintTail();
							if (curPrtJob.pcl3GuiCollateStream != null) {
								OutputCollatePage();
							} else {
								DocExit();                                     
							}
						}
					}
					break;
				// Code 9 matches the group output started by RegistePagePath. arg1 is the id of
				// the page that filled the group, so GetNextRenderPage advances past that node.
				case 9:
					outputDataThread = null;
					for (int j = 0; j < curPrtJob.nUp; j++) {
						if (curPrtJob.nUpPagePath[j] != null) {
							curPrtJob.nUpPagePath[j] = null;
						}
					}
					GetNextRenderPage(msg.arg1);
					break;
				// Output was cancelled. With no job left, this case does the same dismiss, socket
				// close and exit callback as ExitPrintJob.
				case 10:
					PRT_LOG("prtManager -- handleMessage", "Cancel thread processing");
					if(msg.arg1 == 1)isWriteDataFail = true;
					outputDataThread = null;
					if (curPrtJob != null) {
						DocExit();
					}else{
						if (mPrtManageDlgCallBack != null)
							mPrtManageDlgCallBack.onLoadingDlgDismiss();
						if(socket != null)
						{
							socket.Close();
						}
						if (mPrtExitCallback != null)
							mPrtExitCallback.onManageExit(exitCode, totalPages);
					}
					break;
				// Raises code 6, the value of WARNING_LIMIT_VERSION, and cancels the job.
				case 11:
					outputDataThread = null;
					ToastFunc(6);
					ExitPrintJob();
					break;
				// Progress update. When obj is set, it is the status code and arg1 is the page or
				// copy number; OutputCollatePage sends COLLATE_PAGES with the copy number. When
				// obj is null, arg1 is a percent for lastDisplayPageNum.
				case 12: 
					if (msg.obj != null)
						UpdateLoadingDlgMsg((Integer)(msg.obj), msg.arg1);
					else
						UpdateLoadingDlgMsg(PRINTING_DOC, lastDisplayPageNum, msg.arg1);
				    break;
				// Advances past the MANUAL_DUPLEX_ID node. RequestDestPage stopped on that node
				// and passed this handler to replacePaperDlgShow.
				case 13:
					GetNextRenderPage(MANUAL_DUPLEX_ID); 
					break;
				// Codes 20, 21 and 22 only relay warnings. Code 21 forwards arg1 as the warning
				// code unchanged.
				case 20:
					ToastFunc(WARNING_NETWORKPRINTER_CONN_FAILED);
					break;
				case 21:
					ToastFunc(msg.arg1);
					break;
				case 22:
					ToastFunc(PrtManage.WARNING_USBPRINTER_MAY_DISCONNECT);
					break;
				default:
					break;
				}
			}
		};

		// The socket gets the handler so it can post messages to the main thread.
		socket = new AppSocket(mainHandler);
	}
	
	/**
	 * Builds an unstarted job that keeps the PrtJobInfo defaults for everything except ip,
	 * emulator, colour (1 for colour, 0 otherwise) and the page-data callback.
	 */
	public PrtJobInfo getFastSetting(String ip, byte emulator, boolean isColorMode, DocRequireInterface requrieCallBack)
	{
		PrtJobInfo job = new PrtJobInfo();
		job.ip = ip;
		job.printEmulator = emulator;
		job.colorMode = (isColorMode)?(byte)1:(byte)0;
		job.mRequireCallback = requrieCallBack;
		return job;
	}

	/**
	 * Returns false for a null job, an emulator code outside the list below, or a failed network
	 * connect. After a connect failure curPrtJob is null again. On success, work continues
	 * asynchronously through the handler.
	 */
	public boolean StartPrintJob(PrtJobInfo prtJob) {
		boolean success = true;
		isDestory = false; 
		curPrtJob = prtJob;
		if (curPrtJob == null) {
			success = false;
		} else {
			Assert(outputDataThread != null);
			// Accepted emulator codes. 3, 9 and any value above 15 are rejected.
			if (curPrtJob.printEmulator != 0
					&& curPrtJob.printEmulator != 1
					&& curPrtJob.printEmulator != 2
					&& curPrtJob.printEmulator != 4
					&& curPrtJob.printEmulator != 5
					&& curPrtJob.printEmulator != 6
					&& curPrtJob.printEmulator != 7
					&& curPrtJob.printEmulator != 8
					&& curPrtJob.printEmulator != 10
					&& curPrtJob.printEmulator != 11
					&& curPrtJob.printEmulator != 12
					&& curPrtJob.printEmulator != 13
					&& curPrtJob.printEmulator != 14
					&& curPrtJob.printEmulator != 15
					) {
				success = false;
			} else {
				// totalPages is reset here so an early exit reports 0. It is set for real in the
				// INITIAL_DOC case.
				totalPages = 0;

				// Preview always renders a single copy without collation, starts at preview page 1
				// and opens no socket.
				if (curPrtJob.printEmulator == 4) {
					exitCode = PREVIEW_EXIT_CODE;
					curPrtJob.copy = 1;
					curPrtJob.isCollate = false;
					curPrtJob.previewCurrentPage = 1;
				} else {
					exitCode = PRINT_EXIT_CODE;   
					// Example: with nUp 2 the limit is 20. A null pageArray becomes {1..20}, and a
					// longer array keeps only its first 20 entries.
					if (isLimitVersion) {
						int limit = curPrtJob.nUp*LIMITNUM;		
						if(curPrtJob.pageArray == null){
							curPrtJob.pageArray = new int[limit];
							for(int i = 0; i < limit; i++){
								curPrtJob.pageArray[i] = i+1;
							}
						}else{
							if(curPrtJob.pageArray.length > limit){
								int [] temp = new int[limit];
								System.arraycopy(curPrtJob.pageArray, 0, temp, 0, limit);
								curPrtJob.pageArray = temp;
							}
						}
					}
					// The socket is used only when no USB printer is selected. A null ip or a
					// Connect result other than 0 aborts before any sizes are computed.
					if(!isUseUsbPrinter()){
						socket.setport(curPrtJob.port);
						if (curPrtJob.ip == null
								|| socket.Connect(curPrtJob.ip, 6000) != 0) {
							ToastFunc(ERROR_IP_CONNECT);
							success = false;
							curPrtJob = null;
							return success;
						}
					}
				}
				
				// Sizes come from the driver tables indexed by pageSize. nup_orientation 1 swaps
				// width and height.
				if (curPrtJob.nup_orientation != 1) {
					curPrtJob.pixelWH[0] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
					curPrtJob.pixelWH[1] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
					curPrtJob.physicalWH[0] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
					curPrtJob.physicalWH[1] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
				} else {
					curPrtJob.pixelWH[0] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
					curPrtJob.pixelWH[1] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
					curPrtJob.physicalWH[0] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
					curPrtJob.physicalWH[1] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
				}
				// quality scales the render resolution. Emulator 6 uses its own table: qualities
				// 0, 2 and 3 become 6, 7 and 8 with scales 1.2, 2.4 and 3.6, while other qualities
				// keep scale 1 and their code.
				double fontScale = 1;
				if (curPrtJob.printEmulator != 6) {
					switch (curPrtJob.quality) {
					case 1:
						fontScale = 1.5;
						break;
					case 2:
						fontScale = 2.0;
						break;
					case 3:
						fontScale = 3.0;
						break;
					case 4:
						fontScale = 4.0;
						break;
					case 5:
						fontScale = 6.0;
						break;
					default:
						break;
					}
				} else {
					switch (curPrtJob.quality) {
					case 0:
						fontScale = 1.2;
						curPrtJob.quality = 6;
						break;
					case 2:
						fontScale = 2.4;
						curPrtJob.quality = 7;
						break;
					case 3:
						fontScale = 3.6;
						curPrtJob.quality = 8;
						break;
					default:
						break;
					}
				}
				// n-up shrinks each cell. Example: 2-up, orientation 0, fontScale 1, pixel
				// 1000x1400 gives xScale 1400/2/1000 = 0.7 and yScale 1000/1400, so each cell is
				// rendered at about 700x1000, a rotated half sheet.
				if (curPrtJob.nUp != 1) {
					double xScale = fontScale;
					double yScale = fontScale;
					switch (curPrtJob.nUp) {
					case 2:
						if (curPrtJob.nup_orientation != 1) {
							xScale = xScale * curPrtJob.pixelWH[1] / 2.0 / curPrtJob.pixelWH[0];
							yScale = yScale * curPrtJob.pixelWH[0] / curPrtJob.pixelWH[1];
						} else {
							yScale = yScale / 2.0;
						}
						break;
					case 4:
						xScale = xScale / 2.0;
						yScale = yScale / 2.0;
						break;
					case 8:
						if (curPrtJob.nup_orientation != 1) {
							xScale = xScale * curPrtJob.pixelWH[1] / 4.0 / curPrtJob.pixelWH[0];
							yScale = yScale * curPrtJob.pixelWH[0] / curPrtJob.pixelWH[1] / 2.0;
						} else {
							xScale = xScale / 2.0;
							yScale = yScale / 4.0;
						}
						break;
					case 16:
						xScale = xScale / 4.0;
						yScale = yScale / 4.0;
						break;
					default:
						break;
					}
					// The compound assignment to int truncates the scaled size toward zero.
					curPrtJob.pixelWH[0] *= xScale;
					curPrtJob.pixelWH[1] *= yScale;
				} else {
					curPrtJob.pixelWH[0] *= fontScale;
					curPrtJob.pixelWH[1] *= fontScale;
				}
				// nUp and copy are normalised only after scaling. The n-up slot array is then
				// sized from the corrected nUp.
				if (curPrtJob.nUp <= 0)
					curPrtJob.nUp = 1;
				if (curPrtJob.copy <= 0)
					curPrtJob.copy = 1;
				curPrtJob.nUpPagePath = new String[curPrtJob.nUp];
				PRT_LOG("StartPrintJob", ",physicalWH[0] = " + curPrtJob.physicalWH[0] + ",physicalWH[1] = "
						+ curPrtJob.physicalWH[1] + ",pixelWH[0] = " + curPrtJob.pixelWH[0] + ",pixelWH[1] = "
						+ curPrtJob.pixelWH[1]);
				// With collation the driver produces one copy. The remaining collateCount-1 copies
				// are resent from the saved stream by OutputCollatePage.
				if (curPrtJob.isCollate) {
					curPrtJob.collateCount = curPrtJob.copy;
					curPrtJob.copy = 1;
				} else
					curPrtJob.collateCount = 1;


				// duplex is derived for the driver: mode 0 gives 2; otherwise duplexOrder 1 gives
				// 1, 0 gives 0, and any other order gives 1.
				if (curPrtJob.duplexMode == 0) {
					curPrtJob.duplex = 2;
				} else {
					if (curPrtJob.duplexOrder == 1)
						curPrtJob.duplex = 1;
					else if (curPrtJob.duplexOrder == 0)
						curPrtJob.duplex = 0;
					else {
						curPrtJob.duplex = 1;
					}
				}
				if (curPrtJob.duplexMode != 0) {
					if (curPrtJob.copy != 1 || curPrtJob.collateCount != 1) {
						Assert(true);
					}
					// Orders 2 and 3 take the booklet-style path in SortRenderPageSequence, and
					// nup_order is forced to 0 for them.
					if (curPrtJob.duplexOrder == 2 || curPrtJob.duplexOrder == 3) {
						curPrtJob.nup_order = 0;
					}
				}
				// Per-run flags are reset here so a reused PrtJobInfo does not carry state from an
				// earlier run.
				curPrtJob.rangeEror = false;
				curPrtJob.isPrintFirstPage = false;
				curPrtJob.isBusy = true;
				SetLoadingStatus(INITIAL_DOC);
				// With printDoc set, nothing is posted here. The job only moves on once an
				// INITIAL_DOC or 4 message arrives with the page count.
				if (curPrtJob.printDoc != null) {
					Assert(true);
				} else {
					Assert(curPrtJob.mRequireCallback == null);
					// The callback gets the physical size and orientation. A count above 0 is
					// posted at once; otherwise the close message with -21 is posted after 500 ms
					// and is reported as ERROR_INITIAL.
					int pageCount = curPrtJob.mRequireCallback.RequireDocTotalPageNumberCallback(curPrtJob.physicalWH,
							curPrtJob.nup_orientation);
					if (pageCount > 0) {
						PostMsg(mainHandler, INITIAL_DOC, pageCount, null, 0);
					} else {
						PostMsg(mainHandler, 3, -21, null, 500);
					}
				}
			}
		}
		return success;
	}

	/**
	 * Cancels the current job from any stage. The flag is set first so any handler message already
	 * queued skips page work.
	 */
	public void ExitPrintJob() {
		isDestory = true;
		if(isUseUsbPrinter()){
			mUsbPrinter.setDestoryFlag(true);
		}
		// With no output thread running, either DocExit closes the job or, when there is no job,
		// the dismiss, socket close and exit callback are done here directly.
		if (outputDataThread == null) {
			PRT_LOG("ExitPrintJob", "outputDataThread is NULL");
			if (curPrtJob != null) {
				PRT_LOG("ExitPrintJob", "curPrtJob is not NULL");
				DocExit();       
			} else {
				PRT_LOG("ExitPrintJob", "curPrtJob is NULL");
				if (mPrtManageDlgCallBack != null)
					mPrtManageDlgCallBack.onLoadingDlgDismiss();
				if(socket != null)
				{
					socket.Close();
				}
				if (mPrtExitCallback != null)
					mPrtExitCallback.onManageExit(exitCode, totalPages);
			}
		} else {
			// With a thread running, only the socket is closed and the thread is flagged. This
			// method does not post the close message in that case.
			PRT_LOG("ExitPrintJob", "outputDataTHread is not NULL");
			if(socket != null)
			{
				socket.Close();
			}
			if (outputDataThread != null)
				outputDataThread.SetDestoryFlag(true);
		}
	}

	/**
	 * Preview only. Returns true when no specific page is awaited or when the page just rendered
	 * belongs to the awaited sheet. Otherwise it jumps the list to the first slot of
	 * previewCurrentPage, requests it and returns false.
	 */
	private boolean CheckWaitingPtr() {
		boolean result = true;
		// Any wait, matched or not, stops pre-parsing and clears waitingPageNum.
		if (curPrtJob.waitingPageNum != 0) {
			curPrtJob.isPreParsing = false;
			if (curPrtJob.sequence.parent.printPageNum == curPrtJob.waitingPageNum)
			{
				curPrtJob.waitingPageNum = 0;
			}
			else
			{
				curPrtJob.waitingPageNum = 0;
				curPrtJob.sequence = CheckPreviewPage(curPrtJob.previewPageInfo[curPrtJob.previewCurrentPage - 1].array[0]);
				UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				curPrtJob.isBusy = true;
				RequestDestPage(curPrtJob.sequence.pageNum);
				result = false;
			}
		}
		return result;
	}
  
  /**
   * Renders preview sheets ahead of the user. It runs when pre-parsing is enabled and either
   * isMust is set or no pre-parse is already in progress.
   */
  private void StartPreParsing(boolean isMust) {
    if (isPreParsingOpened && (isMust || !curPrtJob.isPreParsing)) {
     // Returns a 1-based sheet number, or 0 when every sheet in range already has a preview.
     int preParsingPage = GetPreParsingPageNum(curPrtJob.previewCurrentPage, curPrtJob.isPreParsing);
        if (preParsingPage != 0) {
          curPrtJob.isPreParsing = true;
          curPrtJob.sequence = CheckPreviewPage(curPrtJob.previewPageInfo[preParsingPage - 1].array[0]);
          UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
          lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
          curPrtJob.isBusy = true;
          RequestDestPage(curPrtJob.sequence.pageNum);
        } else {
          // Nothing left to render, so the preview job is ended through ExitPrintJob.
          curPrtJob.isPreParsing = false;
          ExitPrintJob();
        }
      }
    }

  /**
   * Rebuilds curPrtJob.sequence from the slots already stored in previewPageInfo so that one side
   * of every sheet prints, a MANUAL_DUPLEX_ID pause follows, and then the other side prints. Nodes
   * are pushed onto the head, so pushes run in reverse of playback, and slots are pushed from
   * nUp-1 down to 0 so each sheet plays slot 0 first.
   */
  private void ResortForManualDuplex(int blankPage, int mod) {
        // The existing list is dropped. Only the slot nodes inside previewPageInfo survive and are
        // relinked.
        curPrtJob.sequence = null;
        if (curPrtJob.isOrder) {
          if (curPrtJob.isPrintFront) {
            if (blankPage == 0) {
              int max = curPrtJob.previewPageInfo.length;
              for (int i = max - 1; i > 0; i -= 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
              AddSequence(MANUAL_DUPLEX_ID, null, 0);
              for (int i = 2; i < max; i += 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
              // mod counts the used slots of a partial last sheet. Its -1 marker is pushed before
              // the slots, so in playback it follows them and triggers a flush of the short group.
              if (mod != 0) {
                AddSequence(-1, null, 0);
                for (int i = 0; i < mod; i++) {
                  InsertSequence(curPrtJob.previewPageInfo[max - 1].array[mod - i - 1]);
                }
              } else {
                for (int i = 0; i < curPrtJob.nUp; i++) {
                  InsertSequence(curPrtJob.previewPageInfo[max - 1].array[curPrtJob.nUp - i - 1]);
                }
              }
            } else {
              int max = curPrtJob.previewPageInfo.length;
              if (mod != 0) {
                AddSequence(-1, null, 0);
                for (int i = 0; i < mod; i++) {
                  InsertSequence(curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 2].array[mod - i - 1]);
                }
              } else {
          	for (int i = 0; i < curPrtJob.nUp; i++) {
          	    InsertSequence(curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 2].array[curPrtJob.nUp - i - 1]);
          	  }
              }
              for (int i = max - 3; i > 0; i -= 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
              AddSequence(MANUAL_DUPLEX_ID, null, 0);
              for (int i = 2; i < max - 1; i += 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
              // blankPage is non-zero when previewPageInfo ends with a one-slot padding sheet.
              // That sheet gets a new BLANK_PAGE_ID node, which replaces its slot.
              AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[max - 1], 1);
            }
          } else {
            if (blankPage == 0) {
              int max = curPrtJob.previewPageInfo.length;
              for (int i = max - 1; i > 0; i -= 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
              AddSequence(MANUAL_DUPLEX_ID, null, 0);
              if (mod != 0) {
                AddSequence(-1, null, 0);
                for (int i = 0; i < mod; i++) {
                  InsertSequence(
          		curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 1].array[mod - i - 1]);
                }
              } else {
                for (int i = 0; i < curPrtJob.nUp; i++) {
                  InsertSequence(
          		curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 1].array[curPrtJob.nUp - i - 1]);
                }
              }
              for (int i = max - 2; i > 0; i -= 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
            } else {
              int max = curPrtJob.previewPageInfo.length;
              if (mod != 0) {
                AddSequence(-1, null, 0);
                for (int i = 0; i < mod; i++) {
                  InsertSequence(curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 2].array[mod - i - 1]);
                }
              } else {
                for (int i = 0; i < curPrtJob.nUp; i++) {
                  InsertSequence(curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 2].array[curPrtJob.nUp - i - 1]);
                }
              }
              for (int i = max - 3; i > 0; i -= 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
              AddSequence(MANUAL_DUPLEX_ID, null, 0);
              AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[max - 1], 1);
              for (int i = max - 2; i > 0; i -= 2) {
                for (int j = 0; j < curPrtJob.nUp; j++) {
                  InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                }
              }
            }
          }
        } else {
          {
            // Example for this branch with four full sheets, nUp 1 and no blank: pushes s0, s2,
            // pause, s1, s3 give playback order s3, s1, pause, s0, s2 (sheet indexes).
            if (curPrtJob.isPrintFront) {
              if (blankPage == 0) {
                int max = curPrtJob.previewPageInfo.length;
                for (int i = 1; i < max; i += 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
                AddSequence(MANUAL_DUPLEX_ID, null, 0);
                for (int i = 2; i < max; i += 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
                if (mod != 0) {
                  AddSequence(-1, null, 0);
                  for (int i = 0; i < mod; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[max - 1].array[mod - i - 1]);
                  }
                } else {
                  for (int i = 0; i < curPrtJob.nUp; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[max - 1].array[curPrtJob.nUp - i - 1]);
                  }
                }
              } else {
                int max = curPrtJob.previewPageInfo.length;
                for (int i = 1; i < max - 1; i += 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
                if (mod != 0) {
                  AddSequence(-1, null, 0);
                  for (int i = 0; i < mod; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[max - 2].array[mod - i - 1]);
                  }
                } else {
                  for (int i = 0; i < curPrtJob.nUp; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[max - 2].array[curPrtJob.nUp - i - 1]);
                  }
                }
                AddSequence(MANUAL_DUPLEX_ID, null, 0);
                for (int i = 2; i < max; i += 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
                AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[max - 1], 1);
              }
            } else {
              if (blankPage == 0) {
                int max = curPrtJob.previewPageInfo.length;
                for (int i = 1; i < max; i += 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
                AddSequence(MANUAL_DUPLEX_ID, null, 0);
                if (mod != 0) {
                  AddSequence(-1, null, 0);
                  for (int i = 0; i < mod; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 1].array[mod - i - 1]);
                  }
                } else {
                  for (int i = 0; i < curPrtJob.nUp; i++) {
                    InsertSequence(
                	      curPrtJob.previewPageInfo[curPrtJob.previewPageInfo.length - 1].array[curPrtJob.nUp - i - 1]);
                  }
                }
                for (int i = max - 2; i > 0; i -= 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
              } else {
                int max = curPrtJob.previewPageInfo.length;
                for (int i = 1; i < max - 1; i += 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
                if (mod != 0) {
                  AddSequence(-1, null, 0);
                  for (int i = 0; i < mod; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[max - 2].array[mod - i - 1]);
                  }
                } else {
                  for (int i = 0; i < curPrtJob.nUp; i++) {
                    InsertSequence(curPrtJob.previewPageInfo[max - 2].array[curPrtJob.nUp - i - 1]);
                  }
                }
                AddSequence(MANUAL_DUPLEX_ID, null, 0);
                AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[max - 1], 1);
                for (int i = max - 2; i > 0; i -= 2) {
                  for (int j = 0; j < curPrtJob.nUp; j++) {
                    InsertSequence(curPrtJob.previewPageInfo[i - 1].array[curPrtJob.nUp - j - 1]);
                  }
                }
              }
            }
          }
        }
      }
    

	// Pushes a new entry to the head of the render sequence; negative ids mark
	// blank pages, the manual duplex pause (-3) and a flush point (-1).
	private void AddSequence(int num, PageInfo parent, int offset) 
	{
	   // The existing comment applies. When parent is given, offset is a 1-based slot index and
	   // the new node replaces that slot.
	   PageSequence temp = new PageSequence();
	   temp.pageNum = num;
	   if (parent != null)
	   {
	     temp.parent = parent;
	     parent.array[offset - 1] = temp;
	   }
	   temp.next = curPrtJob.sequence;
	   curPrtJob.sequence = temp;
	 }
	 
	 /**
	  * Relinks a node that already sits in a sheet slot. Its old next link is overwritten, so it
	  * can appear only once in the list.
	  */
	 private void InsertSequence(PageSequence pos)
	 {
	   pos.next = curPrtJob.sequence;
	   curPrtJob.sequence = pos;
	 }

	 /**
	  * Builds previewPageInfo (one PageInfo per printed sheet, one PageSequence per n-up slot) and
	  * links the slots into curPrtJob.sequence in render order. It also sets printPageCount to the
	  * sheet count. Branches: booklet-style duplex, manual duplex, reverse order, plain order.
	  */
	 private void SortRenderPageSequence(int totalPage) {
	    // Booklet-style duplex, duplexOrder 2 or 3. Each sheet holds two slots that pair a page
	    // from the front of the range with one from the back.
	    if ((curPrtJob.duplexMode == 2 || curPrtJob.duplexMode == 1)
	        && (curPrtJob.duplexOrder == 2 || curPrtJob.duplexOrder == 3))
	    {
	      int blankPage = 0;
	      Assert(curPrtJob.nUp != 2);
	      // pageArray null means every document page from 1 to totalPage.
	      if (curPrtJob.pageArray == null) {
	        // Sheets are rounded up to a multiple of two per four pages. Example: totalPage 5
	        // gives max = 8/4*2 = 4 sheets, which is 8 slots.
	        int max = (totalPage + 3) / 4 * 2;
	        if (curPrtJob.duplexMode == 1) {
	          if (max % 2 != 0)
	            blankPage++;
	        }
	        // In manual mode 1, an odd sheet count gets an extra one-slot blank sheet at the end.
	        if (blankPage == 0) {
	          curPrtJob.previewPageInfo = new PageInfo[max];
	        } else {
	          curPrtJob.previewPageInfo = new PageInfo[max + 1];

	          curPrtJob.previewPageInfo[max] = new PageInfo();
	          curPrtJob.previewPageInfo[max].array = new PageSequence[1];
	          curPrtJob.previewPageInfo[max].printPageNum = max + 1;
	          AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[max], 1);
	        }
	        // Slots 0 and 1 are always created regardless of nUp, since this branch pairs exactly
	        // two pages per sheet.
	        for (int i = 0; i < max; i++) {
	          curPrtJob.previewPageInfo[i] = new PageInfo();
	          curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	          curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	          curPrtJob.previewPageInfo[i].array[0] = new PageSequence();
	          curPrtJob.previewPageInfo[i].array[0].parent = curPrtJob.previewPageInfo[i];
	          curPrtJob.previewPageInfo[i].array[1] = new PageSequence();
	          curPrtJob.previewPageInfo[i].array[1].parent = curPrtJob.previewPageInfo[i];

	          int pos;
	          // pos is the slot for the back-of-range page and alternates by sheet. duplexOrder 3
	          // mirrors the alternation used by 2.
	          if (curPrtJob.duplexOrder == 2) {
	            if (i % 2 == 0)
	              pos = 0;
	            else
	              pos = 1;

	          } else {
	            if (i % 2 == 0)
	              pos = 1;
	            else
	              pos = 0;
	          }
	          // Example for 5 pages with order 2: the sheets become (-4,1), (2,-4), (-4,3), (4,5).
	          // Positions past the last page use BLANK_PAGE_JUST_REGISTE_ID.
	          if(max * 2 - i <= totalPage){
	            curPrtJob.previewPageInfo[i].array[pos].pageNum = max * 2 - i;
	          }else{
	            curPrtJob.previewPageInfo[i].array[pos].pageNum = BLANK_PAGE_JUST_REGISTE_ID;
	          }
	          if(i < totalPage)
	            curPrtJob.previewPageInfo[i].array[pos == 0 ? 1 : 0].pageNum = i + 1;
	          else{
	            curPrtJob.previewPageInfo[i].array[pos == 0 ? 1 : 0].pageNum = BLANK_PAGE_JUST_REGISTE_ID;
	          }
	        }
	      } else {
	        // Keeps only pageArray entries between 1 and totalPageCount, in their given order.
	        // Example: {2,9,0,4} with 5 pages becomes {2,4}. If none are valid, no sheets are
	        // built here.
	        int[] finalPageArray = null;
	        int matchCount = 0;
	        for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	          if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount))
	            matchCount++;
	        }
	        if (matchCount == curPrtJob.pageArray.length)
	          finalPageArray = curPrtJob.pageArray;
	        else if (matchCount != 0) {
	          int m = 0;
	          finalPageArray = new int[matchCount];
	          for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	            if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)) {
	              finalPageArray[m++] = curPrtJob.pageArray[i];
	            }
	          }
	        } 
	        
	        if(finalPageArray != null){
	          // Same layout as above, but the slots take entries from finalPageArray by position
	          // instead of page numbers.
	          int max = (matchCount+3)/4*2;
	          if(curPrtJob.duplexMode == 1){
	            if(max % 2 != 0) blankPage++;
	          }       
	          if(blankPage == 0){
	            curPrtJob.previewPageInfo = new PageInfo[max];
	          }else{
	            curPrtJob.previewPageInfo = new PageInfo[max+1];
	            curPrtJob.previewPageInfo[max] = new PageInfo();
	            curPrtJob.previewPageInfo[max].array = new PageSequence[1];
	            curPrtJob.previewPageInfo[max].printPageNum = max+1;
	            AddSequence(BLANK_PAGE_ID,curPrtJob.previewPageInfo[max] , 1);
	          }
	          for(int i = 0; i < max ; i++){
	            curPrtJob.previewPageInfo[i] = new PageInfo();      
	            curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	            curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	            curPrtJob.previewPageInfo[i].array[0] = new PageSequence();
	            curPrtJob.previewPageInfo[i].array[0].parent = curPrtJob.previewPageInfo[i];
	            curPrtJob.previewPageInfo[i].array[1] = new PageSequence();
	            curPrtJob.previewPageInfo[i].array[1].parent = curPrtJob.previewPageInfo[i];
	            
	            int pos;
	            if(curPrtJob.duplexOrder == 2){
	              if(i % 2 == 0)
	                pos = 0;
	              else
	                pos = 1;
	              
	            }else{
	              if(i % 2 == 0)
	                pos = 1;
	              else
	                pos = 0;
	            }
	            if(max*2-i <= matchCount){
	              curPrtJob.previewPageInfo[i].array[pos].pageNum = finalPageArray[max*2-i-1];
	            }else{
	              curPrtJob.previewPageInfo[i].array[pos].pageNum = BLANK_PAGE_JUST_REGISTE_ID;
	            }
	            if(i < matchCount)
	              curPrtJob.previewPageInfo[i].array[pos == 0 ? 1 : 0].pageNum = finalPageArray[i];
	            else{
	              curPrtJob.previewPageInfo[i].array[pos == 0 ? 1 : 0].pageNum = BLANK_PAGE_JUST_REGISTE_ID;
	            }
	          }       
	        }
	      }     
	      // The temporary list from any blank-page AddSequence above is discarded. The final order
	      // is rebuilt from the slots.
	      if(curPrtJob.previewPageInfo != null){
	        curPrtJob.sequence = null;
	        // Manual booklet printing, which excludes preview, goes through ResortForManualDuplex.
	        // An odd sheet count adds a blank sheet flag there.
	        if(curPrtJob.duplexMode != 2 && curPrtJob.printEmulator != 4 ){
	          if(curPrtJob.previewPageInfo.length % 2 != 0){
	            blankPage++;
	          }
	          ResortForManualDuplex(blankPage,0);
	        }else{
	          // In-order playback is sheet 0 slot 0, slot 1, sheet 1 and so on, because the pushes
	          // run from the last sheet backwards.
	          if(curPrtJob.isOrder){
	            for(int i = curPrtJob.previewPageInfo.length-1; i >= 0; i--){
	              for(int j = 0; j < 2; j++){
	                InsertSequence(curPrtJob.previewPageInfo[i].array[1 - j]);
	              }
	            }
	          }else{
	            // Reverse mode walks the sheets in pairs and swaps each pair. With four sheets the
	            // playback is 2, 1, 4, 3 (1-based sheet numbers).
	            for(int i = curPrtJob.previewPageInfo.length-1; i >= 0; i -= 2){
	              for(int j = 0; j < 2; j++){
	                InsertSequence(curPrtJob.previewPageInfo[i-1].array[1 - j]);
	              }
	              for(int j = 0; j < 2; j++){
	                InsertSequence(curPrtJob.previewPageInfo[i].array[1 - j]);
	              }
	            }
	          }
	        }	        
	      }
	    }
	    else {
	      // Manual duplex without booklet, print only. The sheets are filled here, then
	      // ResortForManualDuplex relinks them, so the list built by these AddSequence calls is
	      // thrown away.
	      if (curPrtJob.printEmulator != 4 && curPrtJob.duplexMode == 1
	          && (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)) {
	        int blankPage = 0;
	        if (curPrtJob.pageArray == null) {
	          // Example: 7 pages at 2-up gives n 3 full sheets and mod 1. Four sheets is already
	          // even, so no blank sheet is added and the last sheet has one slot holding page 7.
	          int mod = totalPage % curPrtJob.nUp;
	          int n = totalPage / curPrtJob.nUp;
	          // The sheet count including the partial sheet must be even for two-sided output.
	          // Otherwise a one-slot blank sheet is appended.
	          if (mod != 0) {
	            if ((n + 1) % 2 != 0)
	              blankPage++;
	            if (blankPage == 0) {
	              curPrtJob.previewPageInfo = new PageInfo[n + 1];
	              curPrtJob.previewPageInfo[n] = new PageInfo();
	              curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
	              curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	              for (int i = 0; i < n; i++) {
	                curPrtJob.previewPageInfo[i] = new PageInfo();
	                curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	              }
	              for (int j = 0; j < mod; j++) {
	                AddSequence(totalPage - j, curPrtJob.previewPageInfo[n], mod - j);
	              }
	            } else {
	              curPrtJob.previewPageInfo = new PageInfo[n + 2];
	              curPrtJob.previewPageInfo[n + 1] = new PageInfo();
	              curPrtJob.previewPageInfo[n + 1].array = new PageSequence[1];
	              curPrtJob.previewPageInfo[n + 1].printPageNum = n + 2;
	              AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[n + 1], 1);
	              curPrtJob.previewPageInfo[n] = new PageInfo();
	              curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
	              curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	              for (int i = 0; i < n; i++) {
	                curPrtJob.previewPageInfo[i] = new PageInfo();
	                curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	              }
	              for (int j = 0; j < mod; j++) {
	                AddSequence(totalPage - j, curPrtJob.previewPageInfo[n], mod - j);
	              }
	            }
	          } else {
	            // With no partial sheet, an odd n adds a blank sheet at index n.
	            if (n % 2 != 0) {
	              blankPage++;
	            }
	            if (blankPage == 0) {
	              curPrtJob.previewPageInfo = new PageInfo[n];
	              for (int i = 0; i < n; i++) {
	                curPrtJob.previewPageInfo[i] = new PageInfo();
	                curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	              }
	            } else {
	              curPrtJob.previewPageInfo = new PageInfo[n + 1];
	              curPrtJob.previewPageInfo[n] = new PageInfo();
	              curPrtJob.previewPageInfo[n].array = new PageSequence[1];
	              curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	              AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[n], 1);
	              for (int i = 0; i < n; i++) {
	                curPrtJob.previewPageInfo[i] = new PageInfo();
	                curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	              }
	            }
	          }
	          // Fills each full sheet's slots with pages nUp*(i-1)+1 through nUp*i.
	          for (int i = n; i > 0; i--) {
	            for (int j = 0; j < curPrtJob.nUp; j++) {
	              AddSequence(curPrtJob.nUp * i - j, curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
	            }
	          }
	          // mod is passed on so the partial sheet is flushed early with a -1 marker.
	          ResortForManualDuplex(blankPage, mod);
	        } else {
	          int[] finalPageArray = null;
	          int matchCount = 0;
	          for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	            if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount))
	              matchCount++;
	          }
	          if (matchCount == curPrtJob.pageArray.length)
	            finalPageArray = curPrtJob.pageArray;
	          else if (matchCount != 0) {
	            int m = 0;
	            finalPageArray = new int[matchCount];
	            for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	              if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)) {
	                finalPageArray[m++] = curPrtJob.pageArray[i];
	              }
	            }
	          } 

	          // Same layout as the branch above, taken from the filtered finalPageArray.
	          if (finalPageArray != null) {
	            int mod = matchCount % curPrtJob.nUp;
	            int n = matchCount / curPrtJob.nUp;
	            if (mod != 0) {
	              if ((n + 1) % 2 != 0)
	                blankPage++;
	              if (blankPage == 0) {
	                curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                curPrtJob.previewPageInfo[n] = new PageInfo();
	                curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
	                curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	                for (int j = 0; j < mod; j++) {
	                  AddSequence(finalPageArray[matchCount - j - 1], curPrtJob.previewPageInfo[n], mod - j);
	                }
	              } else {
	                curPrtJob.previewPageInfo = new PageInfo[n + 2];
	                curPrtJob.previewPageInfo[n + 1] = new PageInfo();
	                curPrtJob.previewPageInfo[n + 1].array = new PageSequence[1];
	                curPrtJob.previewPageInfo[n + 1].printPageNum = n + 2;
	                curPrtJob.previewPageInfo[n] = new PageInfo();
	                curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
	                curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	                for (int j = 0; j < mod; j++) {
	                  AddSequence(finalPageArray[matchCount - j - 1], curPrtJob.previewPageInfo[n], mod - j);
	                }
	              }
	            } else {
	              if (n % 2 != 0) {
	                blankPage++;
	              }
	              if (blankPage == 0) {
	                curPrtJob.previewPageInfo = new PageInfo[n];
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              } else {
	                curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                curPrtJob.previewPageInfo[n] = new PageInfo();
	                curPrtJob.previewPageInfo[n].array = new PageSequence[1];
	                curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              }
	            }
	            for (int i = n; i > 0; i--) {
	              for (int j = 0; j < curPrtJob.nUp; j++) {
	                AddSequence(finalPageArray[curPrtJob.nUp * i - j - 1], curPrtJob.previewPageInfo[i - 1],
	                    curPrtJob.nUp - j);
	              }
	            }
	            ResortForManualDuplex(blankPage, mod);
	          }
	        }
	      }
	      else {
	        // Reverse order. Sheet 0 holds the partial last group, or a leading blank sheet when
	        // padding is needed. Playback runs from the end of the document toward page 1.
	        if (!curPrtJob.isOrder) {
	          if (curPrtJob.pageArray == null) {
	            int blankPage = 0;
	            int mod = totalPage % curPrtJob.nUp;
	            int n = totalPage / curPrtJob.nUp;
	            if (mod != 0) {
	              // Padding only applies to automatic two-sided printing (mode 2, order 0 or 1),
	              // never to preview.
	              if (curPrtJob.printEmulator != 4
	                  && curPrtJob.duplexMode == 2
	                  && (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)) {
	                if ((n + 1) % 2 != 0)
	                  blankPage++;
	              }
	              // Without padding, index 0 is the partial sheet with mod slots.
	              if (blankPage == 0) {
	                curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                curPrtJob.previewPageInfo[0] = new PageInfo();
	                curPrtJob.previewPageInfo[0].array = new PageSequence[mod];
	                curPrtJob.previewPageInfo[0].printPageNum = 1;
	                for (int i = 1; i <= n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              } else {
	                curPrtJob.previewPageInfo = new PageInfo[n + 2];
	                curPrtJob.previewPageInfo[0] = new PageInfo();
	                curPrtJob.previewPageInfo[0].array = new PageSequence[1];
	                curPrtJob.previewPageInfo[0].printPageNum = 1;
	                curPrtJob.previewPageInfo[1] = new PageInfo();
	                curPrtJob.previewPageInfo[1].array = new PageSequence[mod];
	                curPrtJob.previewPageInfo[1].printPageNum = 2;
	                for (int i = 2; i <= n + 1; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              }
	            } else {
	              if (curPrtJob.printEmulator != 4
	                  && curPrtJob.duplexMode == 2
	                  && (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)) {
	                if (n % 2 != 0)
	                  blankPage++;
	              }
	              if (blankPage == 0) {
	                curPrtJob.previewPageInfo = new PageInfo[n];
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              } else {
	                curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                curPrtJob.previewPageInfo[0] = new PageInfo();
	                curPrtJob.previewPageInfo[0].array = new PageSequence[1];
	                curPrtJob.previewPageInfo[0].printPageNum = 1;
	                for (int i = 1; i < n + 1; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              }
	            }
	            // Example: 5 pages at 2-up, no padding. The pushes give playback 5, -1, 3, 4, 1, 2
	            // with sheets {5}, {3,4}, {1,2}. The sheet index n-i+1+blankPage puts pages 1 and
	            // 2 on the last sheet.
	            for (int i = 1; i <= n; i++) {
	              for (int j = 0; j < curPrtJob.nUp; j++) {
	                AddSequence(curPrtJob.nUp * i - j, curPrtJob.previewPageInfo[n - i + (mod != 0 ? 1 : 0) + blankPage],
	                    curPrtJob.nUp - j);
	              }
	            }
	            // The -1 marker flushes the short last group before the full sheets start. Preview
	            // omits it because it composes each sheet separately.
	            if (mod != 0) {
	              if (curPrtJob.printEmulator != 4) {
	                AddSequence(-1, null, 0); 
	              }
	              for (int j = 0; j < mod; j++) {
	                AddSequence(totalPage - j, curPrtJob.previewPageInfo[blankPage], mod - j);
	              }
	            }
	            // Pushed last, so the blank sheet plays first.
	            if (blankPage != 0)
	              AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[0], 1);

	          } else {
	            int blankPage = 0;
	            int[] finalPageArray = null;
	            int matchCount = 0;
	            for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	              if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount))
	                matchCount++;
	            }
	            if (matchCount == curPrtJob.pageArray.length)
	              finalPageArray = curPrtJob.pageArray;
	            else if (matchCount != 0) {
	              int m = 0;
	              finalPageArray = new int[matchCount];
	              for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	                if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)) {
	                  finalPageArray[m++] = curPrtJob.pageArray[i];
	                }
	              }
	            } 

	            if (finalPageArray != null) {
	              int mod = matchCount % curPrtJob.nUp;
	              int n = matchCount / curPrtJob.nUp;
	              if (mod != 0) {
	                if (curPrtJob.printEmulator != 4
	                    && curPrtJob.duplexMode == 2 && (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)) {
	                  if ((n + 1) % 2 != 0)
	                    blankPage++;
	                }
	                if (blankPage == 0) {
	                  curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                  curPrtJob.previewPageInfo[0] = new PageInfo();
	                  curPrtJob.previewPageInfo[0].array = new PageSequence[mod];
	                  curPrtJob.previewPageInfo[0].printPageNum = 1;
	                  for (int i = 1; i <= n; i++) {
	                    curPrtJob.previewPageInfo[i] = new PageInfo();
	                    curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                    curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                  }
	                } else {
	                  curPrtJob.previewPageInfo = new PageInfo[n + 2];
	                  curPrtJob.previewPageInfo[0] = new PageInfo();
	                  curPrtJob.previewPageInfo[0].array = new PageSequence[1];
	                  curPrtJob.previewPageInfo[0].printPageNum = 1;
	                  curPrtJob.previewPageInfo[1] = new PageInfo();
	                  curPrtJob.previewPageInfo[1].array = new PageSequence[mod];
	                  curPrtJob.previewPageInfo[1].printPageNum = 2;
	                  for (int i = 2; i <= n + 1; i++) {
	                    curPrtJob.previewPageInfo[i] = new PageInfo();
	                    curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                    curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                  }
	                }
	              } else {
	                if (curPrtJob.printEmulator != 4
	                    && curPrtJob.duplexMode == 2
	                    && (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)) {
	                  if (n % 2 != 0)
	                    blankPage++;
	                }
	                if (blankPage == 0) {
	                  curPrtJob.previewPageInfo = new PageInfo[n];
	                  for (int i = 0; i < n; i++) {
	                    curPrtJob.previewPageInfo[i] = new PageInfo();
	                    curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                    curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                  }
	                } else {
	                  curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                  curPrtJob.previewPageInfo[0] = new PageInfo();
	                  curPrtJob.previewPageInfo[0].array = new PageSequence[1];
	                  curPrtJob.previewPageInfo[0].printPageNum = 1;
	                  for (int i = 1; i < n + 1; i++) {
	                    curPrtJob.previewPageInfo[i] = new PageInfo();
	                    curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                    curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                  }
	                }
	              }
	              for (int i = 1; i <= n; i++) {
	                for (int j = 0; j < curPrtJob.nUp; j++) {
	                  AddSequence(finalPageArray[curPrtJob.nUp * i - j - 1],
	                      curPrtJob.previewPageInfo[n - i + (mod != 0 ? 1 : 0) + blankPage], curPrtJob.nUp - j);
	                }
	              }
	              if (mod != 0) {
	                if (curPrtJob.printEmulator != 4) {
	                  AddSequence(-1, null, 0);
	                }
	                for (int j = 0; j < mod; j++) {
	                  AddSequence(finalPageArray[matchCount - j - 1], curPrtJob.previewPageInfo[blankPage], mod - j);
	                }
	              }
	              if (blankPage != 0)
	                AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[0], 1);
	            }
	          }
	        }
	        else {
	          // Plain order. Pushing from the last page down gives playback 1..total. A partial
	          // last sheet gets mod slots and no marker, because the end-of-list flush handles it.
	          if (curPrtJob.pageArray == null) {
	            int mod = totalPage % curPrtJob.nUp;
	            int n = totalPage / curPrtJob.nUp;
	            if (mod != 0) {
	              curPrtJob.previewPageInfo = new PageInfo[n + 1];
	              curPrtJob.previewPageInfo[n] = new PageInfo();
	              curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
	              curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	              for (int i = 0; i < n; i++) {
	                curPrtJob.previewPageInfo[i] = new PageInfo();
	                curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	              }
	              for (int j = 0; j < mod; j++) {
	                AddSequence(totalPage - j, curPrtJob.previewPageInfo[n], mod - j);
	              }
	            } else {
	              curPrtJob.previewPageInfo = new PageInfo[n];
	              for (int i = 0; i < n; i++) {
	                curPrtJob.previewPageInfo[i] = new PageInfo();
	                curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	              }
	            }
	            // Example: 5 pages at 2-up gives sheets {1,2}, {3,4}, {5}.
	            for (int i = n; i > 0; i--) {
	              for (int j = 0; j < curPrtJob.nUp; j++) {
	                AddSequence(curPrtJob.nUp * i - j, curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
	              }
	            }
	          } else {
	            int[] finalPageArray = null;
	            int matchCount = 0;
	            for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	              if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount))
	                matchCount++;
	            }
	            if (matchCount == curPrtJob.pageArray.length)
	              finalPageArray = curPrtJob.pageArray;
	            else if (matchCount != 0) {
	              int m = 0;
	              finalPageArray = new int[matchCount];
	              for (int i = 0; i < curPrtJob.pageArray.length; i++) {
	                if ((curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)) {
	                  finalPageArray[m++] = curPrtJob.pageArray[i];
	                }
	              }
	            } 

	            if (finalPageArray != null) {
	              int mod = matchCount % curPrtJob.nUp;
	              int n = matchCount / curPrtJob.nUp;
	              if (mod != 0) {
	                curPrtJob.previewPageInfo = new PageInfo[n + 1];
	                curPrtJob.previewPageInfo[n] = new PageInfo();
	                curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
	                curPrtJob.previewPageInfo[n].printPageNum = n + 1;
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	                for (int j = 0; j < mod; j++) {
	                  AddSequence(finalPageArray[matchCount - j - 1], curPrtJob.previewPageInfo[n], mod - j);
	                }
	              } else {
	                curPrtJob.previewPageInfo = new PageInfo[n];
	                for (int i = 0; i < n; i++) {
	                  curPrtJob.previewPageInfo[i] = new PageInfo();
	                  curPrtJob.previewPageInfo[i].printPageNum = i + 1;
	                  curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
	                }
	              }
	              for (int i = n; i > 0; i--) {
	                for (int j = 0; j < curPrtJob.nUp; j++) {
	                  AddSequence(finalPageArray[curPrtJob.nUp * i - j - 1], curPrtJob.previewPageInfo[i - 1],
	                      curPrtJob.nUp - j);
	                }
	              }
	            }
	          }
	        }
	      }
	    }
	    // printPageCount is the number of sheets, including any blank padding sheet. 0 ends the
	    // job as a range error.
	    if (curPrtJob.previewPageInfo != null)
	      curPrtJob.printPageCount = curPrtJob.previewPageInfo.length;
	    else
	      curPrtJob.printPageCount = 0;
	  }

	/**
	 * curPageNum 0 requests the current head. Any other value is the id just handled: the method
	 * steps past it and requests the next node, flushes at a -1 marker, or finishes when the list
	 * ends.
	 */
	private void GetNextRenderPage(int curPageNum) {
		boolean valid = true;
		if (curPageNum != 0) {
			if (curPageNum == curPrtJob.sequence.pageNum)
				valid = false;
			Assert(valid);
			curPrtJob.sequence = curPrtJob.sequence.next;
			PageSequence pageSeq = null;
			if (curPrtJob.sequence != null) {
				// At a -1 marker, a pending partial group is sent with code 8, and the handler's
				// case 8 continues past the marker later. When no group is pending, the marker is
				// skipped here.
				if (curPrtJob.sequence.pageNum != -1)
					pageSeq = curPrtJob.sequence;
				else {
					if (!OutPutRemainPagePath(8))
						return;
					curPrtJob.sequence = curPrtJob.sequence.next;
					if (curPrtJob.sequence != null)
						pageSeq = curPrtJob.sequence;
				}
			}
			// Only nodes attached to a sheet update the dialog. Marker nodes have no parent.
			if (pageSeq != null) {
				if (pageSeq.parent != null) {
					UpdateLoadingDlgMsg(PRINTING_DOC, pageSeq.parent.printPageNum);
					lastDisplayPageNum = pageSeq.parent.printPageNum;
				}
				RequestDestPage(pageSeq.pageNum);
			} else {
				// End of list: a pending partial group is sent with code 7 first. Only when
				// nothing is pending do the tail and exit run here.
				if (OutPutRemainPagePath(7)) {
					OutputPrintTail();
					if (curPrtJob.pcl3GuiCollateStream != null) {
						OutputCollatePage();
					} else {
						DocExit(); 
					}
				}
			}
		} else {
			if (curPrtJob.sequence != null) {
				if(curPrtJob.sequence.parent != null){
					UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
					lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				}
				RequestDestPage(curPrtJob.sequence.pageNum);
			} else
				Assert(true);
		}
	}

	/**
	 * Produces a white placeholder image for padding pages and posts it back as if it were a
	 * rendered page.
	 */
	private void PrintBlankPage(int id) {
		Bitmap bmp;
		// The tiny bitmap only carries orientation: 10x20 for portrait render sizes, 20x10 for
		// landscape.
		if (curPrtJob.pixelWH[0] <= curPrtJob.pixelWH[1])
			bmp = Bitmap.createBitmap(10, 20, Bitmap.Config.RGB_565);
		else
			bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565);
		new Canvas(bmp).drawColor(0xFFFFFFFF);
		boolean isSuccessful = false;
		// The file is named after the negative id, so every blank page of a kind reuses one file,
		// and any old copy is deleted first.
		String name = TEMP_DIR + id + ".png";
		File file = new File(name);
		String path = file.getPath();
		try {
			if (file.exists()) {
				PRT_LOG("BlankPage", path + " file exsit!!!!!!!!!!!!!!!!!!");
				file.delete();
			}
			if (!file.createNewFile()) {
				isSuccessful = false;
				PRT_LOG("BlankPage", "fail to create file!!!!!!!!!!!" + path);
			} else {
				FileOutputStream fos = new FileOutputStream(file);
				if (!bmp.compress(Bitmap.CompressFormat.PNG, 0, fos))
					isSuccessful = true;
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			Log.e("MyLog", e.toString());
		}
		if (!isSuccessful)
			Assert(true);
		// The page goes through the handler queue like a rendered page, so it follows the same
		// PRINTING_DOC path.
		PostMsg(mainHandler, PRINTING_DOC, id, name, 0);
	}

	/**
	 * Print path: adds the file to the first empty n-up slot. A full group, or a -2 padding page,
	 * is sent out with code 9; otherwise the next page is requested. Preview path: the file is
	 * stored on the current node and the next slot of the same sheet is found.
	 */
	private void RegistePagePath(int curPageNum, String path) {
		if (curPrtJob.printEmulator != 4) {
			for (int i = 0; i < curPrtJob.nUp; i++) {
				if (curPrtJob.nUpPagePath[i] == null) {
					curPrtJob.nUpPagePath[i] = path;
					// Records that document page 1 was among the registered pages.
					if (curPageNum == 1)
						curPrtJob.isPrintFirstPage = true;
					// A -2 page fills a one-slot padding sheet, so it is sent on its own. A -4
					// page only fills a slot.
					if ((i == curPrtJob.nUp - 1) || (curPageNum == BLANK_PAGE_ID)) {
						if(isUseUsbPrinter()){
							mUsbPrinter.setParams(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, 
									9,curPageNum,mainHandler);
							mUsbPrinter.startPrintingThread();
						}else{
							Assert(outputDataThread != null);
							outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR,
								printDriver, socket, 9,
								curPageNum, mainHandler);
							outputDataThread.start();
						}
						return;
					}
					break;
				}
			}
			// Reached only when the group still has room. The next page is requested immediately.
			GetNextRenderPage(curPageNum);
		} else {
			// Preview: the path is kept per slot so CheckPreviewPage can compose the sheet once
			// every slot has a file.
			Assert(curPageNum != curPrtJob.sequence.pageNum);
			curPrtJob.sequence.filePath = path;
			// A null result means the sheet was output. Pre-parsing then picks the next sheet to
			// render.
			curPrtJob.sequence = CheckPreviewPage(curPrtJob.sequence);
			if (curPrtJob.sequence != null) {
				UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				curPrtJob.isBusy = true;
				RequestDestPage(curPrtJob.sequence.pageNum);
			} else 
				StartPreParsing(true);
		}
	}

	/**
	 * Returns the first slot of pageSeq's sheet that still lacks a file. When every slot has one,
	 * it composes the preview through OutputPreviewPage and returns null.
	 */
	private PageSequence CheckPreviewPage(PageSequence pageSeq) {
		PageSequence destSequence = null;
		int i = 0;
		boolean allFinished = true;
		PageInfo pageInfo = pageSeq.parent;
		Assert((pageInfo.previewPagePath != null || pageInfo.array.length == 0));
		for (i = 0; i < pageInfo.array.length; i++) {
			if (pageInfo.array[i].filePath == null) {
				allFinished = false;
				break;
			}
		}
		if (allFinished) {
			// Sized by nUp, so a partial sheet passes trailing nulls. The driver call receives
			// page_path.length.
			String[] pageArray = new String[curPrtJob.nUp];
			for (i = 0; i < pageInfo.array.length; i++) {
				pageArray[i] = pageInfo.array[i].filePath;
			}
			boolean isFirst = false;
			// isFirst marks the sheet printed from the start of the page list: sheet 1 in order
			// mode, the last sheet in reverse mode.
			if (curPrtJob.isOrder) {
				if (pageInfo.printPageNum == 1)
					isFirst = true;
			} else {
				if (pageInfo.printPageNum == curPrtJob.printPageCount)
					isFirst = true;
			}
			OutputPreviewPage(pageInfo, pageArray, isFirst);
			PRT_LOG("CheckPreviewPage", "pageInfo.printPageNum = " + pageInfo.printPageNum + " Finished!!");
		} else {
			destSequence = pageInfo.array[i];
		}
		return destSequence;
	}

	/**
	 * Sends a partly filled n-up group with completion code pro and page id 0, and returns false.
	 * Returns true when every slot is empty, so the caller can finish directly.
	 */
	private boolean OutPutRemainPagePath(int pro) {
		boolean finished = true;
		Assert(curPrtJob.printEmulator == 4);
		for (int j = 0; j < curPrtJob.nUp; j++) {
			if (curPrtJob.nUpPagePath[j] != null) {
				if(isUseUsbPrinter()){
					mUsbPrinter.setParams(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, 
							pro,0,mainHandler);
					mUsbPrinter.startPrintingThread();
				}else{
					Assert(outputDataThread != null);
					outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver,
						socket, pro, 0, mainHandler);
					outputDataThread.start();
				}
				finished = false;
				break;
			}
		}
		return finished;
	}

	/**
	 * Opens the driver with every job setting and writes the header to TEMP_DIR/header.prt. If
	 * opening fails, the job is cancelled.
	 */
	private void OutputPrintHeader() { 
		String header = TEMP_DIR + "header.prt";
		PRT_LOG("OutputPrintHeader",
				"colorMode = " + curPrtJob.colorMode + ",printEmulator = " + curPrtJob.printEmulator + ",quality = "
						+ curPrtJob.quality + ",mirror = " + curPrtJob.mirror + ",collateCount = "
						+ curPrtJob.collateCount + ",duplex = " + curPrtJob.duplex + ",nUp = " + curPrtJob.nUp
						+ ",nup_order = " + curPrtJob.nup_order + ",nup_border = " + curPrtJob.nup_border
						+ ",nup_orientation = " + curPrtJob.nup_orientation);
		if (!printDriver.DrvOpenPrintDevice(curPrtJob.colorMode, curPrtJob.printEmulator, curPrtJob.quality,
				curPrtJob.mirror, curPrtJob.collateCount, curPrtJob.duplex, header, curPrtJob.watermarkPNGFile,
				curPrtJob.watermarkFactor, curPrtJob.backgroundPNGFile, curPrtJob.isFitto,
				curPrtJob.backGroundAlphaFactor, TEMP_DIR, curPrtJob.printPageCount, curPrtJob.picAutoFit,
				curPrtJob.makeModel, curPrtJob.nup_orientation, curPrtJob.alignmentMode,curPrtJob.inputSrcMode))
			ExitPrintJob();
		else {
			// n-up parameters are set here only for 1-up. Preview sets them per sheet in
			// OutputPreviewPage.
			if (curPrtJob.nUp == 1)
				printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border,
						curPrtJob.nup_orientation);
			if (curPrtJob.printEmulator != 4) {
				byte[] headerData = getBytesFromFile(header);
				if (headerData == null){ Assert(true);}
				isHeader = true;
				// Emulator 0 with several collated copies starts the collate file with the header.
				// The tail is appended later by OutputPrintTail, and the stream is closed by
				// OutputCollatePage.
				if(curPrtJob.printEmulator == 0 && curPrtJob.collateCount > 1){
	             	try{
	             		File file = new File(TEMP_DIR + prtContent);
	             		if(file != null && file.exists())
	             			file.delete();
	             		curPrtJob.pcl3GuiCollateStream = openStream(TEMP_DIR + prtContent);
	             		saveStream(curPrtJob.pcl3GuiCollateStream, headerData, 0, headerData.length);
	             	} catch (Exception e) {
	             		e.printStackTrace();
	             	}
				}
			}
		}
	}


	 /**
	  * Composes one preview sheet into TEMP_DIR/preview_<sheet>.png from the slot images of that
	  * sheet.
	  */
	 private void OutputPreviewPage(PageInfo pageInfo, String[] page_path, boolean isFirstpage) {
		    String contentFile = TEMP_DIR + "preview_" + pageInfo.printPageNum + ".png";
		    PRT_LOG("OutputPageData", ",curPrtJob.pageSize = " + curPrtJob.pageSize);
		    int ret;
		    // For more than one slot, orientation comes from the first image's bounds. Only the
		    // size is decoded: width <= height gives 0, otherwise 1.
		    if (page_path.length != 1) {
		      BitmapFactory.Options options = new BitmapFactory.Options();
		      options.inJustDecodeBounds = true;
		      BitmapFactory.decodeFile(page_path[0], options);
		      byte ori;
		      if (options.outWidth <= options.outHeight)
		        ori = 0;
		      else
		        ori = 1;
		      printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order,
		          curPrtJob.nup_border, ori);
		    }
		    // The sixth argument is 1 for every sheet unless isFirstPage is set; in that case it
		    // is 1 only for the sheet flagged as first.
		    if (curPrtJob.isFirstPage) {
		      if (isFirstpage) {
		        ret = printDriver.DrvOutputPage(page_path, page_path.length,
		            curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1, (byte) 0);
		      } else {
		        ret = printDriver.DrvOutputPage(page_path, page_path.length,
		            curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 0, (byte) 0);
		      }
		    } else {
		      ret = printDriver.DrvOutputPage(page_path, page_path.length,
		          curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1, (byte) 0);
		    }
		    if (ret != 0) {
		      // Result 12 raises code 6, the value of WARNING_LIMIT_VERSION, and cancels the job.
		      // Other non-zero results are not acted on.
		      if (ret == 12) {
		    	  ToastFunc(6);
			      ExitPrintJob();
			      return ;
		      }else{
		        Assert(true);
		      }
		    }
		    // The preview path is kept for GetPreParsingPageNum and the cache cleanup.
		    if (isPreParsingOpened) {
		      pageInfo.previewPagePath = contentFile;
		    } else {
		      File file = new File(contentFile);
		      if (file != null && file.exists()) {
		        file.delete();
		      }
		    }
		    // Slot paths are cleared, so a revisited sheet counts as unrendered. The slot files
		    // themselves are not deleted here.
		    for (int i = 0; i < pageInfo.array.length; i++) {
		      pageInfo.array[i].filePath = null;
		    }
		  }
	   
	/**
	 * Closes the driver into TEMP_DIR/tail.prt. For printing, it sends the tail to the USB printer
	 * or socket and appends it to any collate file.
	 */
	private void OutputPrintTail() {
		String tail = TEMP_DIR + "tail.prt";
		printDriver.DrvClosePrintDevice(tail);
		if (curPrtJob.printEmulator != 4) {
			byte[] tailData = getBytesFromFile(tail);
			if (tailData == null){ Assert(true);}
      if(isUseUsbPrinter()){
      	mUsbPrinter.writeData(tailData, tailData.length, true);
      }else{
  			socket.WriteData(tailData, 0, tailData.length);
      }
			
			if(curPrtJob.pcl3GuiCollateStream != null){
				try {
					saveStream(curPrtJob.pcl3GuiCollateStream, tailData, 0, tailData.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void OutputCollatePage() {
		// The collate file must be complete and closed before the worker thread reads it.
		closeStream(curPrtJob.pcl3GuiCollateStream);

		// Resending runs off the main thread because it blocks on socket writes. DocExit at the
		// end either delegates to printDoc or posts the close message back to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String ip = null;
					if (curPrtJob != null)
						ip = curPrtJob.ip;
					File file = new File(TEMP_DIR + prtContent);
					if (file != null && file.exists()) {
	            long length = file.length();
	            if(length > 2147483647L){
	              Log.d("OutputCollatePage","file is too large, file.length=="+length);
	            }
						// Example: collateCount 3 resends the file twice, with dialog updates
						// showing copies 2 and 3.
						int collateCount = curPrtJob.collateCount;
						// The first copy was already sent; resend the saved stream for the remaining ones
						for (int i = 1; i < collateCount && !isDestory; i++) {
							InputStream is = new FileInputStream(file);
							PostMsg(mainHandler, 12,
									i + 1, COLLATE_PAGES, 0);
							byte[] buf = new byte[SOCKET_WRITE_BLOCK_SIZE];
							int readLen;
							// A non-zero write result stops the copy loop and the outer loop, and
							// the failure is reported at close.
							while ((readLen = is.read(buf)) > 0 && !isDestory) {
								 int result = socket.WriteData(buf, 0, readLen);
								 if (result != 0) {
									isDestory = true;
									isWriteDataFail = true;
									break;
								}  
							}
							is.close();
						}
					}
					if (curPrtJob != null) {
						DocExit();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}


	/**
	 * The last Printer search started, kept so SearchCancel can stop it. Each search replaces it.
	 */
	Printer eg_printer = null;

	public Printer SearchAllPrinter() {
		eg_printer = new Printer();
		eg_printer.SearchAllPrinter();
		return eg_printer;
	}

	/**
	 * Returns null without searching when the socket reports the ip cannot be reached.
	 */
	public Printer SearchSpecificPrinter(String ip) {
		if (!socket.isCanConnection(ip))
			return null;
		eg_printer = new Printer();
		eg_printer.SearchSpecificPrinter(ip);
		return eg_printer;
	}

	public void SearchCancel() {
		if (eg_printer != null)
			eg_printer.SearchCancel();
	}

	/**
	 * Forwards any code to the warning callback. Nothing happens without a callback.
	 */
	private void ToastFunc(int code) {
		if (mPrtManageWarningCallBack != null) {
			mPrtManageWarningCallBack.onManageWarning(code);
		}
	}

	private void UpdateLoadingDlgMsg(int statusCode) {
		UpdateLoadingDlgMsg(statusCode, 0);
	}

	private void UpdateLoadingDlgMsg(int statusCode, int num) {
	    UpdateLoadingDlgMsg(statusCode, num, 0);
	 }

	 /**
	  * Dialog updates are suppressed for preview and when no job is set.
	  */
	 private void UpdateLoadingDlgMsg(int statusCode, int num, int percent) {
		if (curPrtJob != null && curPrtJob.printEmulator != 4
				&& mPrtManageDlgCallBack != null) {
			mPrtManageDlgCallBack.onLoadingDlgShow(statusCode, num, percent);
	    }
	 }

	private void CreateCancelingDialog(String msg) {
		if (curPrtJob != null) {
		}
	}

	/**
	 * Shows the loading dialog for print jobs only. isLoading keeps SetAllFuncEnable(false) from
	 * repeating.
	 */
	private void SetLoadingStatus(int statusCode) {
		if (curPrtJob.printEmulator != 4) {
			if (!isLoading) {
				isLoading = true;
				SetAllFuncEnable(false);
			}
			if (mPrtManageDlgCallBack != null) {
				mPrtManageDlgCallBack.onLoadingDlgShow(statusCode, 0, 0);
			}
		}
	}

	/**
	 * Needs curPrtJob to decide, so the close handler calls it before clearing the job.
	 */
	private void ClearLoadingStatus() {
		if (curPrtJob != null && curPrtJob.printEmulator != 4) {
			if (isLoading) {
				isLoading = false;
				SetAllFuncEnable(true);
				if (mPrtManageDlgCallBack != null) {
					mPrtManageDlgCallBack.onLoadingDlgDismiss();
				}
			}
		}
	}

	private void SetAllFuncEnable(boolean enable) {

	}
  /**
   * curPage is 1-based. It tries the next sheet first, then the previous one. Failing both, it
   * scans forward and then backward within CACHE_COUNT for a sheet without a preview and returns
   * its 1-based number, or 0. Example: on sheet 3 of 5, with sheet 4 rendered and sheet 2 not, it
   * returns 2.
   */
  private int GetPreParsingPageNum(int curPage, boolean isPreParsing) {
    int preParsingPage = 0;
    int pageCount = curPrtJob.previewPageInfo.length;
    // previewPageInfo[curPage] is the sheet after the current one, and [curPage-2] is the sheet
    // before it.
    if ((curPage == pageCount) || (curPrtJob.previewPageInfo[curPage].previewPagePath != null)) {
      if ((curPage == 1) || (curPrtJob.previewPageInfo[curPage - 2].previewPagePath != null)) {
      } else {
        preParsingPage = curPage - 1;
      }
    } else {
      preParsingPage = curPage + 1;
    }
    if (preParsingPage == 0) {
      int limit = curPage + CACHE_COUNT;
      if (limit > pageCount) {
        limit = pageCount;
      }
      // The scan starts two sheets ahead, since the next sheet was already checked.
      for (int i = curPage + 1; i < limit; i++) {
        if (curPrtJob.previewPageInfo[i].previewPagePath == null) {
          preParsingPage = i + 1;
          break;
        }
      }
      if (preParsingPage == 0) {
        limit = curPage - 1 - CACHE_COUNT;
        if (limit < 0) {
          limit = 0;
        }
        for (int i = limit; i < curPage; i++) {
          if (curPrtJob.previewPageInfo[i].previewPagePath == null) {
            preParsingPage = i + 1;
            break;
          }
        }
      }
    }
	// While pre-parsing, slot and preview files of sheets more than CACHE_COUNT away from curPage
	// are deleted and their paths cleared, so they count as unrendered.
	if (isPreParsing) {
		PageInfo[] previewPage = curPrtJob.previewPageInfo;
		for (int i = 0; i < previewPage.length; i++) {
			if (Math.abs(previewPage[i].printPageNum - curPage) > CACHE_COUNT)
	        {
		         PageSequence[] seq = previewPage[i].array;
		         for (int j = 0; j < seq.length; j++) 
		         {
		           if (seq[j].filePath != null) 
		           {
		             File f = new File(seq[j].filePath);
		             if(f != null && f.exists()){
		            	 f.delete();
		            	 System.out.println(" ***Delete Print PageSequence "+seq[j].parent.printPageNum);
		             }else
		            	 System.out.println(" if (f.exists())\t  PageSequence == false "+seq[j].filePath);
		             seq[j].filePath = null;
		           }
	            }
	            if (previewPage[i].previewPagePath != null) 
	            {
	              File f = new File(previewPage[i].previewPagePath);
	              if(f != null && f.exists()){
	            	  f.delete();
	            	  System.out.println(" ***Delete Page "+previewPage[i].printPageNum);
	              }else
	            	  System.out.println(" if (f.exists())\tPage   == false "+previewPage[i].previewPagePath);
	              previewPage[i].previewPagePath = null;
	            }
          } 
        }
	    }
    return preParsingPage;
  }



	/**
	 * Ends the job. With printDoc, closing is delegated to it; otherwise the close message is
	 * posted with arg1 0, which leads to the finish warning.
	 */
	private void DocExit() {
		if (curPrtJob.printDoc != null)
			curPrtJob.printDoc.PrtDocExit();
		else
			PostMsg(mainHandler, 3, 0, null, 0);
	}

	/**
	 * Chooses how to get page pageNum. The duplex marker waits on the paper dialog and blank ids
	 * are drawn locally. printDoc is asked, or the callback returns a path that is posted as
	 * PRINTING_DOC, or -22 when the path is null.
	 */
	private void RequestDestPage(int pageNum) {
		if (pageNum == MANUAL_DUPLEX_ID) {
			if (mPrtManageDlgCallBack != null)
				mPrtManageDlgCallBack.replacePaperDlgShow(mainHandler, curPrtJob.isPrintFront);
		} else if (pageNum == BLANK_PAGE_ID || pageNum == BLANK_PAGE_JUST_REGISTE_ID) {
			PrintBlankPage(pageNum);
		}

		else if ((curPrtJob.printDoc != null)) {

			// The page is requested from printDoc here and nothing is posted.
			curPrtJob.printDoc.PrtDocRequestPagePngFile(pageNum);
		} else {
			// The result is posted rather than handled inline, so each page passes through the
			// handler queue instead of deepening the call stack.
			String output = curPrtJob.mRequireCallback.RequirePrintDataCallback(curPrtJob.physicalWH,
					curPrtJob.nup_orientation, pageNum, curPrtJob.pixelWH, curPrtJob.colorMode);
	        if (output != null)
				PostMsg(mainHandler, PRINTING_DOC, pageNum, output, 0);
			else
				PostMsg(mainHandler, PRINTING_DOC, -22, output, 0);
		}
	}


	/**
	 * Returns null when the file cannot be opened. saveStream and closeStream then do nothing.
	 */
	private FileOutputStream openStream(String name) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fos;
	}

	private void closeStream(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes length bytes from offset i. Write errors are dropped.
	 */
	private void saveStream(FileOutputStream fos, byte[] data, int i, int length) {
		if (fos != null) {
			try {
				fos.write(data, i,length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(Exception e){

			}
		}
	}

	/**
	 * Deletes every file in TEMP_DIR whose name contains ".prt", which covers the header, tail and
	 * collate files.
	 */
	private void ClearTempDirectory() {
		File tempFolder = new File(TEMP_DIR);
		if (tempFolder.exists()) {
			File[] files = new File(TEMP_DIR).listFiles();
			for (File f : files) {
				if (f.getName().indexOf(".prt") >= 0) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Messages are always queued, even with a delay of 0, so the handler processes them after the
	 * current case returns.
	 */
	private void PostMsg(Handler handle, int msgId, int arg1, Object Obj, int delayMillis) {
		if (handle != null) {
			Message m = new Message();
			m.what = msgId;
			m.arg1 = arg1;
			m.obj = Obj;
			handle.sendMessageDelayed(m, delayMillis);
		}
	}

	/**
	 * Reads a whole file into an array sized by its length. Returns null for a null name or a
	 * missing file.
	 */
	public static byte[] getBytesFromFile(String fileName) {
		byte[] bytes = null;
		if (fileName != null) {
			try {
				File file = new File(fileName);
				if (file == null || !file.exists())
					return bytes;
				InputStream is = new FileInputStream(file);
				long length = file.length();
				// The cast assumes the file fits in an int-sized array.
				bytes = new byte[(int) length];
				int offset = 0;
				int numRead = 0;
				while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
					offset += numRead;
				}

				if (offset < bytes.length) {
					throw new IOException("Could not completely read file " + file.getName());
				}
				is.close();
			} catch (IOException e) {
				
			}
		}
		return bytes;
	}
	
	/**
	 * Raw status values copied from the SNMP reply, without interpretation.
	 */
	public class PrinterStatus {
		public int printerStatus;
		public int printerErrorState;
	}

	/**
	 * Queries the printer over SNMP. Returns null for a null or empty ip, or when the query
	 * returns nothing.
	 */
	public PrinterStatus getPrinterStatus(String ip) {
		if (ip == null || "".equals(ip))
			return null;
		PrinterStatus status = new PrinterStatus();
		SNMP snmp = new SNMP();
		SNMP.EGPRINTERSTS printerSts = snmp.GetPrinterStatus(ip);
		if (printerSts == null)
			return null;
		status.printerStatus = printerSts.prnStatus;
		status.printerErrorState = printerSts.prnDetectedErrorState;
		return status;
	}


	private void Assert(boolean b) {
	}

	/**
	 * Writes a debug log entry, with title as the tag.
	 */
	private void PRT_LOG(String title, String str) {
		 Log.d(title , str);
	}


	/**
	 * One job's settings plus the run state the manager keeps on it. Fields without public access
	 * are set and read only by PrtManage during a run.
	 */
	public class PrtJobInfo {
		public String ip;
		public byte colorMode = 1;
		public byte printEmulator = 2;
		public byte quality = 2;
		public byte pageSize = 0;
		public int copy = 1;
		public int port = 9100;

		public String makeModel = "";

		/**
		 * 1-based document page numbers to print, in order. Out-of-range entries are dropped when
		 * the render list is built.
		 */
		public int[] pageArray;
		int pageArrayPos;

		public String watermarkPNGFile;
		public int watermarkFactor = 50;
		public byte mirror = 0;
		public boolean isCollate = false;
		public byte duplex = 2;
		public boolean isOrder = true;
		public byte alignmentMode = 0;
		public byte inputSrcMode = 0;

		public byte nUp = 1;
		public byte nup_order = 0;
		public byte nup_border = 0;
		public byte nup_orientation = 0;

		public byte isFitto = 1;
		public byte picAutoFit = 1;

		/**
		 * Number of printed sheets from SortRenderPageSequence.
		 */
		int printPageCount;

		/**
		 * Number of collated copies. StartPrintJob moves copy here when isCollate is set.
		 */
		int collateCount;

		/**
		 * 1-based preview sheet the user is on. Pre-parsing searches around it.
		 */
		int previewCurrentPage;

		/**
		 * Non-zero while preview waits for a specific sheet. CheckWaitingPtr clears it.
		 */
		int waitingPageNum;
		/**
		 * Document page count received with INITIAL_DOC.
		 */
		int totalPageCount;

		/**
		 * Current node of the render list. It moves forward as pages complete.
		 */
		PageSequence sequence;
		/**
		 * n-up slots for the group being collected. A null slot is free.
		 */
		String[] nUpPagePath;
		/**
		 * Preview-side flag: true while a page request is outstanding.
		 */
		boolean isBusy;

		boolean isCancel;
		public PrtDocInterface printDoc;
		public DocRequireInterface mRequireCallback;
		/**
		 * Render size per n-up cell after quality and n-up scaling. physicalWH is the unscaled
		 * page size passed to the callback.
		 */
		private int[] pixelWH = new int[2];
		private int[] physicalWH = new int[2];
		boolean isPrintFirstPage;
		boolean isPreParsing;
		public byte duplexMode = 0;
		public byte duplexOrder = 0;
		boolean rangeEror;
		public String backgroundPNGFile;
		/**
		 * Printed sheets, each holding its slot nodes.
		 */
		PageInfo[] previewPageInfo;
		public boolean isFirstPage = false;
		public boolean isPrintFront = false;
	    public int backGroundAlphaFactor = 50;
		/**
		 * Open while the first collated copy is written to the collate file. Null when no resend
		 * is needed.
		 */
		FileOutputStream pcl3GuiCollateStream;
	}

	/**
	 * One render slot, or a marker when pageNum is negative. next links render order, and parent
	 * is the sheet owning the slot.
	 */
	class PageSequence {
		/**
		 * Document page number, or one of the negative ids.
		 */
		int pageNum;
		PageSequence next;
		PageInfo parent;
		/**
		 * Preview only: the rendered file for this slot.
		 */
		String filePath;
	}

	/**
	 * One printed sheet.
	 */
	class PageInfo {
		/**
		 * Set after the composed preview image is kept.
		 */
		String previewPagePath;
		PageSequence[] array;
		/**
		 * 1-based sheet number.
		 */
		int printPageNum;
	}

	/**
	 * Called once per job end with exitCode and the sheet count.
	 */
	public interface prtManageExitCallBack {
		void onManageExit(int exitCode, int totalPages);
	}

	/**
	 * The dialog interface. replacePaperDlgShow receives the manager's handler for the manual
	 * duplex pause.
	 */
	public interface prtManageDlgCallBack {
		void onLoadingDlgShow(int statusCode, int num, int percent);

		void onLoadingDlgDismiss();

		void replacePaperDlgShow(Handler handler, boolean isPrintFront);
	}

	/**
	 * Receives the warning and error codes defined above.
	 */
	public interface prtManageWarningCallBack {
		void onManageWarning(int code);
	}
	
	/**
	 * Marks a device as attached and forces the next connUsbPrinter to request permission again.
	 */
	public void usbDeviceAttached(){
		isUSBPrinterAttached = true;
		isFirstConnectUSBPrinter = true;
	}
	
	/**
	 * Detach is handled the same way as an explicit close.
	 */
	public void usbDeviceDeattached(){
		closeUSBPrinter();
	}
	
	/**
	 * Closes and drops the UsbPrinter and resets both flags, so the next connect starts from
	 * discovery.
	 */
	public void closeUSBPrinter(){
		if(mUsbPrinter != null){
			mUsbPrinter.close(true);
			mUsbPrinter = null;
		}
		isUSBPrinterAttached = false;
		isFirstConnectUSBPrinter = true;
	}
	
	/**
	 * Fixed version value returned to callers.
	 */
	public int getCurrentJARVersion(){
		return 201306053;
	}
	
	/**
	 * Either requests USB permission for the first printer-class device, or reports the
	 * already-open printer. The permission result arrives in mUsbReceiver.
	 */
	public void connUsbPrinter(){
		if((!isUSBPrinterAttached) || (isFirstConnectUSBPrinter) || (mUsbPrinter == null) ||
				(!mUsbPrinter.isUSBPrinterFound())){
			Log.d("PrtManage", "First time to connect with USB Printer, get accessing permission !");
			// The receiver is registered on each discovery attempt, because it unregisters itself
			// after one broadcast.
			mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
			mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
			if (mUsbManager == null){
				ToastFunc(USB_PRINTER_NOT_FOUND);
			}
			else{
				HashMap<String, UsbDevice> map = mUsbManager.getDeviceList();
				if(map != null){
					UsbDevice mUsbDevice = null;
					Iterator<UsbDevice> devices = map.values().iterator();
					while(devices.hasNext()){
						UsbDevice device = devices.next();
				        int count = device.getInterfaceCount();
				        for (int i=0; i<count; i++) {
				            UsbInterface intf = device.getInterface(i);
				            int intfClass = intf.getInterfaceClass();
				            int intfSubClass = intf.getInterfaceSubclass();
				            // USB printer class (7), printer subclass (1)
				            if (intfClass == 7 && intfSubClass == 1) { 
				                mUsbDevice = device;
				                break;
				            }
				        }
				        if(mUsbDevice != null)break;
				    }
					if(mUsbDevice == null){
						ToastFunc(USB_PRINTER_NOT_FOUND);
						return;
					}
					// The permission broadcast carries ACTION_USB_PERMISSION, which matches the
					// filter registered above.
					PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, 
							new Intent(ACTION_USB_PERMISSION), 0);
					mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
				}else{
					ToastFunc(USB_PRINTER_NOT_FOUND);
				}
			}
		}else{
			// Reached only when attached, not first connect, and the printer is found. The inner
			// else is reached only if mUsbPrinter is not found at this point.
			if(mUsbPrinter != null && mUsbPrinter.isUSBPrinterFound()){
				Log.d("PrtManage", "USB Printer already found and opened, using directly !");
				ToastFunc(USB_PRINTER_CONNECTED);
			}else{
				Log.d("PrtManage", "USBPrinter class not ready or USB Printer doesn't found !");
				isFirstConnectUSBPrinter = true;
				isUSBPrinterAttached = false;
				ToastFunc(USB_PRINTER_NOT_FOUND);
			}
		}
	}
	
	/**
	 * Returns null when no USB printer object exists.
	 */
	public String getUsbPrinterMakeModel(){
		if(mUsbPrinter == null){
			Log.d("PrtManage", "Try to get USB Printer model name, but mUSBPrinter is NULL !");
			return null;
		}
		return mUsbPrinter.getMakeModel();
	}
	
	/**
	 * Returns -1 when no USB printer object exists.
	 */
	public byte getUsbPrinterEmulator(){
		if(mUsbPrinter == null){
			Log.d("PrtManage", "Try to get USB Printer emulator, but mUSBPrinter is NULL !");
			return -1;
		}
		return mUsbPrinter.getPrinterEmulator();
	}
	
	/**
	 * Returns false when no USB printer object exists.
	 */
	public boolean isUsbPrinterPDFDirect(){
		if(mUsbPrinter == null)return false;
		return mUsbPrinter.isPDFDirect();
	}
	
	/**
	 * Chooses between USB output and the network socket everywhere in this class. Returns false
	 * without a UsbPrinter.
	 */
	public boolean isUseUsbPrinter(){
		if(mUsbPrinter == null)return false;
		return mUsbPrinter.isUsed();
	}
	
	/**
	 * Has no effect until mUsbPrinter exists.
	 */
	public void setUseUsbPrinter(boolean isUse){
		if(mUsbPrinter != null)mUsbPrinter.setUsed(isUse);
	}
	
	/**
	 * Returns false when no USB printer object exists, otherwise the result of open(false).
	 */
	public boolean openUsbPrinter(){
		if(mUsbPrinter != null){
			return mUsbPrinter.open(false);
		}else
			return false;
	}
	
	/**
	 * Returns 3 when no USB printer object exists.
	 */
	public byte getUsbPrinterStatus(){
		if(mUsbPrinter == null){
			return 3;
		}
		else return mUsbPrinter.getUSBPrinterStatus();
	}
	
	/**
	 * Does nothing when no USB printer object exists.
	 */
	public void softresetUsbPrinter(){
		if(mUsbPrinter != null){
			mUsbPrinter.softresetUSBPrinter();
		}
	}
	
	/**
	 * Handles the USB permission reply for the request made in connUsbPrinter.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice mUsbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					// A denial changes nothing. A grant replaces mUsbPrinter and sets the flags by
					// whether the printer was found.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						mUsbPrinter = new UsbPrinter(mContext, mainHandler, mUsbManager, mUsbDevice);
						if(mUsbPrinter != null && mUsbPrinter.isUSBPrinterFound()){
							isFirstConnectUSBPrinter = false;
							isUSBPrinterAttached = true;
						}else{
							isFirstConnectUSBPrinter = true;
							isUSBPrinterAttached = false;
						}
					}
				}
			}
			
			// Unregisters after any broadcast, so each connUsbPrinter call must register the
			// receiver again.
			mContext.unregisterReceiver(this);
	    }
	};
}
