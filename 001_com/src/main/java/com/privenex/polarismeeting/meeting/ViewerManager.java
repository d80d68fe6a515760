package com.privenex.polarismeeting.meeting;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.network.download.DownloadManager;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.meeting.addon.VideoViewer;
import com.privenex.polarismeeting.meeting.addon.WebViewer;
import com.privenex.polarismeeting.meeting.exportpdf.ExportPDFFileDialog;
import com.privenex.polarismeeting.meeting.exportpdf.ExportPDFListDialog;
import com.privenex.polarismeeting.meeting.exportpdf.PDFMaker;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.actionbar.OnItemSelectListener;
import com.privenex.polarismeeting.meeting.livept.create.LivePTCreateDialog;
import com.privenex.polarismeeting.meeting.livept.delegation.GetAnnounceDialog;
import com.privenex.polarismeeting.meeting.livept.delegation.GiveAnnounceDialog;
import com.privenex.polarismeeting.meeting.livept.delegation.GivePainterAnnounceDialog;
import com.privenex.polarismeeting.meeting.livept.delegation.TakeAnnounceDialog;
import com.privenex.polarismeeting.meeting.livept.delegation.TakePainterAnnounceDialog;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.exit.LivePTExitDialog;
import com.privenex.polarismeeting.meeting.livept.handover.LivePTHandoverRecvDialog;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.savedoc.SaveDocumentDialog;
import com.privenex.polarismeeting.meeting.slideshow.SlideShowMenu;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailManager;
import com.privenex.polarismeeting.meeting.xml.holder.WELCOME_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.livept.exit.OnLivePTExitListener;
import com.privenex.polarismeeting.meeting.livept.handover.LivePTHandoverSendDialog;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import android.content.Intent;
import android.graphics.Bitmap;
import com.privenex.common.util.Utils;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailList;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback.msg;
import com.privenex.office.evengine.E.EV_DOCEXTENSION_TYPE;
import com.privenex.office.evengine.E.EV_ERROR_CODE;
import com.privenex.office.evengine.E.EV_MOVE_TYPE;
import com.privenex.office.evengine.E.EV_SCREENMODE_TYPE;
import com.privenex.office.evengine.E.EV_SCROLL_COMMAND_TYPE;
import com.privenex.office.evengine.E.EV_SCROLL_FACTOR_TYPE;
import com.privenex.office.evengine.EvListener.PdfViewerListener;
import com.privenex.office.evengine.EvListener.ViewerListener;
import com.privenex.polarismeeting.common.network.bonjour.BonjourManager;
import com.privenex.polarismeeting.meeting.exportpdf.OnExportPDFListListener;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import android.net.Uri;
import com.google.gson.Gson;
import com.privenex.polarismeeting.common.network.HttpRequestCloudShare;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTEdit;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.cipher.AESModule;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteDialog;
import com.privenex.polarismeeting.meeting.livept.organization.LivePTOrganizationDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.crypto.Cipher;

/**
 * 뷰어프레임워크 최상위 매니저 클래스
 *
 * 문서 View,
 * Drawing View,
 * Memo View
 * Video
 * Web
 * 를 관리하는 Class
 *
 * Viewer controller that relays engine callbacks and drives the document view, overlays and LivePT
 * session state. mLivePTType 0 means no LivePT session, and most branches below key on that value.
 */
public class ViewerManager implements EvListener.ViewerListener, EvListener.PdfViewerListener, E.EV_DOCEXTENSION_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_MOVE_TYPE, EvViewerGestureCallback.msg, EvViewerGestureCallback, OnPersonSelectedListener, E.EV_SCREENMODE_TYPE, E.EV_ERROR_CODE {
	// LivePT
	private int mProjectMode = 0;
	/**
	 * Role in the session. It is changed only through setLivePTType, which also pushes the new
	 * value to the action bar, drawing view, memo, thumbnails, sheet tab, video and web viewers.
	 * Types 2 and 5, and type 1 while nobody draws, are the ones OnPageMove lets broadcast page
	 * changes.
	 */
	private int mLivePTType = 0;
	/**
	 * Conference sequence taken from the room info; project mode 2 replaces it with "CLOSED". It
	 * names the per-room folder under G.getLivePTFolder(), where shared files and the whiteboard
	 * copy are kept, and it is sent with end and host messages.
	 */
	private String mLivePTRoomID = null;
	private String mLivePTRoomName = null;
	/**
	 * Sent with the room ID on each HttpRequestLivePTShow and HttpRequestLivePTEdit request, and
	 * shown in the action bar in project mode 1.
	 */
	private String mLivePTRoomPassword = null;
	/**
	 * Target of a handover this user started: set by the handover request case, read when the
	 * answer arrives, and cleared when the answer is NO.
	 */
	private String mLivePTChangeID = null;
	/**
	 * Display name for the handover toasts; both host-change cases also overwrite it with the new
	 * host's name.
	 */
	private String mLivePTChangeName = null;
	/**
	 * Files and web pages of the room. startLivePT and startWhiteboard put the whiteboard copy at
	 * index 0. Items are looked up by endsWith against a path or web address, so a request for
	 * "b.pdf" also matches a path ending in "ab.pdf", and which match wins depends on the case
	 * doing the scan.
	 */
	private List<BaseListElement> mLivePTFileItem = null;
	/**
	 * Room participants with host, attend and painter flags. hasPainter, getPainter and getHost
	 * scan it, and the member-refresh cases replace the whole list with a copy merged from the
	 * server response.
	 */
	private List<InviteRspItem> mLivePTInviteItem = null;
	/**
	 * IDs whose request to draw is still pending. The request case ignores an ID already held
	 * here, so a repeated request opens no second dialog, and the answer case removes the ID.
	 */
	private List<String> mLivePTAnnounceRequest = new ArrayList<String>();
	/**
	 * Created anew by each enableLivePT call and still null before the first session, so the cases
	 * that send through it can only run once a session has started.
	 */
	private LivePTManager mLivePTManager = null;
	/**
	 * Handover receive dialog. It is created once and shown again on later requests, and it is
	 * dismissed and reset to null when a host change arrives, so the next request builds a fresh
	 * one.
	 */
	private Dialog mHandOverDialog = null;
	
	/**
	 * 저장 타입
	 */
	 public enum SAVE_TYPE
	{
		/**
		 * OnSaveDoc branches on this value: FILE_COPY copies the saved file to the root folder,
		 * NORMAL replays the stored save-then message, and PDF_EXPORT finishes a PDF export. The
		 * first two reset the type to PDF_EXPORT, so each of them applies to a single save.
		 */
		NORMAL,
		FILE_COPY,
		PDF_EXPORT
	}

	
	// Color
    private int BACKGROUND_COLOR = 0xFF9F9F9F;
	// Context
	private Context mContext = null;
	/**
	 * Root of the inflated layout. Every helper created in initViewer finds its widgets inside it,
	 * so it must exist before initViewer runs.
	 */
	private FrameLayout mViewerFrame = null;
	/**
	 * Its top margin is what setDocFrameSize changes on layouts that are not compatibility size.
	 */
	private RelativeLayout mDocViewFrame = null;
	// Viewer
	private EvViewerBaseView mDocView = null;
	/**
	 * Overlay for pen strokes above the document. Its data is written per file with
	 * FileControl.saveFile(path, 3, ...) before another file replaces it, and read back when a
	 * file opens during a session.
	 */
	private DrawingView mDrawingView = null;
	/**
	 * The memo, video and web helpers receive mViewerHandler in initViewer, so their events come
	 * back to this class as handler codes.
	 */
	private MemoManager mMemoManager = null;
	private VideoViewer mVideoViewer = null;
	private WebViewer mWebViewer = null;
	// ActionBar & PageControlBar
	private ActionBarView mActionBar = null;
	/**
	 * Page slider for paged documents; OnLoadComplete shows the sheet tab instead for file types 5
	 * and 20.
	 */
	private PageSlideBar mPageSlideBar = null;
	/**
	 * Sheet tabs are zero-based while engine pages start at 1, so callers pass page - 1: page 3
	 * highlights tab 2.
	 */
	private ExcelSheetTab mExcelSheetTab = null;

	// etc.
	private SlideShowMenu mSlideShowManager = null;
	/**
	 * Thumbnail strip. Its tab button's visibility is recomputed in many cases from the LivePT
	 * type, file type, pen type and painter state.
	 */
	private ThumbnailManager mThumbManager = null;
	/**
	 * Shown by CloudShareHandler while cloud files are being shared; dismissed when the queue
	 * empties or a request fails.
	 */
	private CloudProgressDialog mLoadingDialog = null;
	/**
	 * The announce dialogs are kept as fields so that a new request can close one still showing
	 * before another opens.
	 */
	private GetAnnounceDialog mGetAnnounceDialog;
	private GiveAnnounceDialog mGiveAnnounceDialog;
	private GivePainterAnnounceDialog mGivePainterAnnounceDialog;
	private TakeAnnounceDialog mTakeAnnounceDialog;
	private TakePainterAnnounceDialog mTakePainterAnnounceDialog;
	
	/**
	 * Shown while the engine loads or a background save runs; OnLoadComplete, OnLoadFail and
	 * disableLivePT hide it.
	 */
	private ProgressBar mProgressBar = null;
	/**
	 * Previous and next buttons are shown in viewer mode 3 and hidden again when mode 1 returns;
	 * setPrevNextButtonEnabled keeps their enabled state in step with the page.
	 */
	private ImageView mBtnPrevious = null;
	private ImageView mBtnNext = null;
	// Engine Interface
	private EvInterface mEvInterface = null;
    /**
     * Engine file type of the open item. closeFile resets it to 255, the same value openFile
     * treats as a type it cannot open; 41 is the type openVideo accepts and 42 is what openWebView
     * sets.
     */
    private int mFileExtentionType = 255;
	/**
	 * Current viewer mode; its values line up with the ViewMode constants declared at the end of
	 * the class. Apart from the constructor it changes only through setViewerMode.
	 */
	private int mViewerMode = 1;
	/**
	 * Path of the open item, or null after closeFile. openFile compares a new path with it,
	 * ignoring case, to decide whether the drawing and memo views are reset.
	 */
	private String mFilePath = null;
	/**
	 * Last path segment of mFilePath, or the whole web address for web pages; several thumbnail
	 * decisions compare it with "whiteboard.pptx".
	 */
	private String mFileName = null;
	/**
	 * Set by setOpenFile. The room-creation case casts it to FileInfoListElement, so it has to
	 * hold a file element when that case runs.
	 */
	private BaseListElement mCurrentFileInfo = null;
	/**
	 * Orientation handed to the child views on screen changes; getTopMargin compares it with 2,
	 * the value of Configuration.ORIENTATION_LANDSCAPE.
	 */
	private int mConfiguration = Configuration.ORIENTATION_LANDSCAPE;

	//---------------------------------------------------------------------------
	//|                            Variables                                    |
	//---------------------------------------------------------------------------
	// Page
	private int mCurrentPage = 0;
    /**
     * Both page fields are written only in OnPageMove, which OnDrawBitmap also calls when the
     * engine's page differs from mCurrentPage.
     */
    private int mTotalPage = 0;
	
	/**
	 * Owner's handler. It receives forwarded codes such as 285212672 and the load results sent by
	 * the engine callbacks.
	 */
	private Handler mHandler = null;
	// Message
	private Message msg = null;
    /**
     * Set once the first thumbnail bitmap has been sent to mHandler; nothing here resets it, so
     * only one is sent for the life of this manager.
     */
    private boolean isSaveDocumentThumbnail = false;
	
	/**
	 * Queue handler that shares cloud files one request at a time; see CloudShareHandler.
	 */
	private CloudShareHandler mCloudHandler = null;
	/**
	 * Cleared while mTimer counts down and set again when it finishes; moveToPage and
	 * moveToPageScroll do nothing while it is false.
	 */
	private boolean mPossible = true;

	/**
	 * Kept so that the leave flow reuses one export list dialog instead of building a new one on
	 * each pass.
	 */
	private ExportPDFListDialog mExportDialog = null;
	/**
	 * This dialog and the save dialog below are registered through the 335544393 case, so the
	 * leave flow can close them before it shows the export list.
	 */
	private ExportPDFFileDialog mExportPDFDialog = null;
	private SaveDocumentDialog mSaveDocumentDialog = null;
	
	/**
	 * Nickname of the last member asked to take drawing rights; used in the refusal toast.
	 */
	private String mGiveAnnouncNickName = null;
	/**
	 * Set by the together-view case so that the next reopen of the current file skips the
	 * already-open toast once.
	 */
	private boolean isOpenTogetherMone = false;
	/**
	 * Starts as PDF_EXPORT and returns to it after each FILE_COPY or NORMAL save.
	 */
	private SAVE_TYPE m_eSaveType = SAVE_TYPE.PDF_EXPORT;

	/**
	 * Message to send again after a save completes; stored as a copy made with Message.obtain.
	 */
	private Message mSaveThenMsg = null;
		
	// Call by Handler
	private Handler mViewerHandler = new Handler()
	{
		// Runs on the looper of the thread that constructs ViewerManager, since the Handler is
		// created in a field initializer. Several cases post follow-up codes, so one user action
		// can pass through this method many times.
		@Override
		public void handleMessage(Message _msg) {

			// The shared msg field doubles as the lock: the first message fills it so synchronized
			// gets a non-null monitor, then each call replaces it with the message being handled,
			// and the cases below read msg rather than _msg.
			if(msg == null) {
				msg = _msg;
			}
			
			synchronized(msg) {

				msg = _msg;

				switch (msg.what) {

				// A save finished: the message stored by setSaveThenMessage is sent again, if any,
				// so the action that waited for the save continues.
				case 3300090:
				case 3300100:
					if(getSaveThenMessage() != null)
						mViewerHandler.sendMessage(getSaveThenMessage());
					break;

				// Ends the LivePT session and removes its temporary files
				case 285212672:
				{
					// Type 4 skips disableLivePT and empties the history folder instead; every
					// other type shuts the LivePT manager down.
					if(mLivePTType != 4)
					{
						disableLivePT();
					}
					else
					{
						File delFolder = new File(G.getHistoryFolder());
						if(delFolder.exists())
						{
							String[] delList = delFolder.list();
							for(int i = 0; i < delList.length; i++)
							{
								File delHistoryFile = new File(delFolder.getPath() + File.separator + delList[i]);
								if(delHistoryFile.exists())
									delHistoryFile.delete();
							}
						}
					}
					// Files directly in the room folder are deleted before the folder itself,
					// because File.delete removes a directory only when it is empty; the parent is
					// deleted the same way, so it stays while other room folders remain in it.
					if(mLivePTRoomID != null)
					{
						File delLiveFolder = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID);
						if(delLiveFolder.exists())
						{	
							String[] delList = delLiveFolder.list();
							for(int i = 0; i < delList.length; i++)
							{
								File delLivePTFile = new File(delLiveFolder.getPath() + File.separator + delList[i]);	
								if(delLivePTFile.exists())
									delLivePTFile.delete();
							}
							delLiveFolder.delete();
						}
						
						if(delLiveFolder.getParentFile().exists() && 
						   delLiveFolder.getParentFile().isDirectory())
						{
							delLiveFolder.getParentFile().delete();
						}
					}
					// Forwarded to the owner after the cleanup so it can act on the same code.
					mHandler.sendEmptyMessage(285212672);
					break;
				}
					
				case 285212673:
					mHandler.sendEmptyMessage(285212673);
					break;

				case 285212678:
					// Only sheet-type documents, types 5 and 20, have tabs to highlight.
					if(mFileExtentionType == 5 || mFileExtentionType == 20)
						mExcelSheetTab.setPressImage(mCurrentPage - 1);
					break;

				case 285212679:
				{
					// Outgoing PC drawing and pointer strings are relayed unchanged; a null
					// payload is dropped.
					String drawingPCStream = (String) msg.obj;
					if(drawingPCStream == null)
						break;
					mLivePTManager.sendPCDrawMessage(drawingPCStream);
					break;
				}

				case 285212680:
				{
					String pointerPCStream = (String) msg.obj;
					if(pointerPCStream == null)
						break;
					mLivePTManager.sendPCPointerMessage(pointerPCStream);
					break;
				}

				case 285212681:
				{
					// Incoming PC strokes and pointers are drawn in every session type except 4;
					// null payloads are dropped.
					String drawingPCData = (String) msg.obj;
					if(drawingPCData == null)
						break;
					if(mLivePTType != 4)
						mDrawingView.getLivePTPCStream(drawingPCData, true);
					break;
				}

				case 285212682:
				{
					String pointerPCData = (String) msg.obj;
					if(pointerPCData == null)
						break;
					if(mLivePTType != 4)
						mDrawingView.getLivePTPointerPCStream(pointerPCData);
					break;
				}

				// Dialog
				case 301989889:
					
					// The export dialog opens only when PDFMaker reports that the current file can
					// be exported; otherwise a toast says it cannot.
					if(PDFMaker.getInstance().isPossibleExportToPDF())
					{
						new ExportPDFFileDialog(mContext, mFilePath, false, null).openDialog();
					}
					else
						SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_impossible);
					
					break;
					
				
				// SlideShow
				case 301989890:
					// Starts a slide show at page arg1: the frame loses its top margin, zooming is
					// turned off and the page slider replaces the action bar. The drawing is
					// backed up before initView clears it, and the exit case restores it with
					// restoreMemory after its own initView.
					setDocFrameSize(0);
					mEvInterface.ISlideShow(0, 0, msg.arg1, 0, 0, true, true);
					setViewerMode(1);
					mDocView.setZoomInOutEnable(false);
					mActionBar.setVisibility(false);
					mPageSlideBar.setVisibility(true);
					mThumbManager.setThumbnailTabButtonVisibility(false);
					mPageSlideBar.onScreenChanged(mConfiguration);
					mSlideShowManager.startSlideShowMode();
					mDrawingView.backupMemory();
					mDrawingView.initView();
					break;

				case 301989891:
					// Exit reverses the start case: the pointer is hidden first, the engine gets
					// the same slide-show call, and the margin, zoom and action bar come back
					// while the prev/next buttons are hidden.
					mViewerHandler.sendEmptyMessage(335544328);
					mEvInterface.ISlideShow(0, 0, msg.arg1, 0, 0, true, true);
					setDocFrameSize(getTopMargin());
					setViewerMode(1);
					mBtnPrevious.setVisibility(View.GONE);
					mBtnNext.setVisibility(View.GONE);
					mDocView.setZoomInOutEnable(true);
					mActionBar.setVisibility(true);
					mActionBar.onScreenChanged(mConfiguration);
					mThumbManager.setThumbnailTabButtonVisibility(true);
					mSlideShowManager.exitSlideShowMode();
					mDrawingView.initView();
					mDrawingView.restoreMemory();
					break;

				case 301989892:
					// Mode 3 shows the prev/next buttons and hides the thumbnail tab; the next
					// case undoes both.
					setViewerMode(3);
					mBtnPrevious.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.VISIBLE);
					mThumbManager.setThumbnailTabButtonVisibility(false);
					break;
				
				case 301989893:
					setViewerMode(1);
					mBtnPrevious.setVisibility(View.GONE);
					mBtnNext.setVisibility(View.GONE);
					mThumbManager.setThumbnailTabButtonVisibility(true);
					break;

				case 301989894:
					// Mode 6; a back press in this mode posts the search-end case below.
					setViewerMode(6);
					break;

				case 301989895:
				{
					// Search end: the thumbnail tab is offered again only for file types 1, 2, 3,
					// 6, 18 and 19.
					mActionBar.searchStop();
					
					setViewerMode(1);
					 switch (mFileExtentionType) {
					 case 1:
					 case 2:
					 case 3:
					 case 6:
					 case 18:
					 case 19:
						 mThumbManager.setThumbnailTabButtonVisibility(true);
						 mThumbManager.enableThumbnailButton(true);
						 break;
					 default:
						 mThumbManager.setThumbnailTabButtonVisibility(false);
						 mThumbManager.enableThumbnailButton(false);
						 break;
					 }
				}
					break;

				case 301989896:
					// Room creation for the open file; the dialog's listener starts the session
					// through startLivePT.
					new LivePTCreateDialog(mContext, mOnLivePTRoomListener, (FileInfoListElement)mCurrentFileInfo).openDialog();
					break;

				case 318767104:
					// Generic mode change with the mode carried in arg1.
					setViewerMode(msg.arg1);
					break;

				// Opens a local file given by its path
				case 318767105:
				{
					// A null path or a missing file is ignored, so the current document stays
					// open. Otherwise the current file is closed, the new one opens at page 1 as a
					// non-cloud element, and a broadcast reports the opened path.
					if(msg.obj == null)
						break;
					
					File openFile = new File((String) msg.obj);
					if(!openFile.exists())
						break;
					
					closeFile();
					FileInfoListElement fileInfo = new FileInfoListElement();
					fileInfo.setPath(openFile.getPath());
					fileInfo.setSize(openFile.length());
					fileInfo.setDate(FileControl.convertDateTime(openFile.lastModified()));
					fileInfo.setCloud(false);
					openFile(fileInfo, 1, null);
					sendBroadcastToAppFileOpen();
					break;
				}

				case 318767106:
				{
					// Payload is "id:name"; a string without a colon fails at the [1] index. A new
					// request is dropped while a give dialog is still showing.
					String giveAnnouce = (String) msg.obj;
					if(giveAnnouce == null)
						break;
					
					String[] giveAnnounceData = giveAnnouce.split(":");
					String giveID = giveAnnounceData[0];
					String giveName = giveAnnounceData[1];
					if(mGiveAnnounceDialog != null && mGiveAnnounceDialog.isShow())
						break;
					
					// request
					mGiveAnnounceDialog = new GiveAnnounceDialog(mContext, new OnItemSelectListener()
					{
						@Override
						public void OnItemSelected(String id, String name)
						{
							Message msg = new Message();
							msg.what = 335544339;
							msg.obj = new StringBuilder(String.valueOf(id)).append(":").append(name).toString();
							mViewerHandler.sendMessage(msg);
						}

						@Override
						public void OnItemCanceled(String id, String name)
						{
							Message msg = new Message();
							msg.what = 335544341;
							msg.obj = new StringBuilder(String.valueOf(id)).append(":").append(name).toString();
							mViewerHandler.sendMessage(msg);
						}
					}, giveID, giveName);
					mGiveAnnounceDialog.openDialog();
					break;
				}
				
				case 318767107:
				{
					// Same flow for a take request, with its own guard against a dialog already
					// showing.
					String postAnnounce = (String) msg.obj;
					if(postAnnounce == null)
						break;
					
					String[] attendData = postAnnounce.split(":");
					String attendID = attendData[0];
					String attendName = attendData[1];
					if(mTakeAnnounceDialog != null && mTakeAnnounceDialog.isShow())
						break;
					
					// request
					mTakeAnnounceDialog = new TakeAnnounceDialog(mContext, new OnItemSelectListener()
					{
						@Override
						public void OnItemSelected(String id, String name)
						{
							Message msg = new Message();
							msg.what = 335544339;
							msg.obj = new StringBuilder(String.valueOf(id)).append(":").append(name).toString();
							mViewerHandler.sendMessage(msg);
						}

						@Override
						public void OnItemCanceled(String id, String name)
						{
							Message msg = new Message();
							msg.what = 335544341;
							msg.obj = new StringBuilder(String.valueOf(id)).append(":").append(name).toString();
							mViewerHandler.sendMessage(msg);
						}
					}, attendID, attendName);
					mTakeAnnounceDialog.openDialog();
					break;
				}

				case 335544320:
					// A peer connected. In project mode 2 type 2 sends its welcome to the new
					// socket, carrying the video or web viewer state when one of them is open, and
					// refreshes the attendee count; other types there send a plain welcome.
					if (mProjectMode == 2)
					{
						if(mLivePTType == 2)
						{
							Socket clientSocket = (Socket) msg.obj;
							if (clientSocket == null) 
								break;
							
							if(mFileExtentionType == 41)
								mLivePTManager.sendWelcomeMessage(clientSocket, mFileExtentionType, mFileName, mVideoViewer.getState());
							else if(mFileExtentionType == 42)
								mLivePTManager.sendWelcomeMessage(clientSocket, mFileExtentionType, mFileName, mWebViewer.getState());
							else
								mLivePTManager.sendWelcomeMessage(clientSocket, mFileName);
								
							mActionBar.setLivePTAttendeePainter(getHost().getName(), mLivePTManager.getClientCount());
						}
						else
						{
							mLivePTManager.sendWelcomeMessage();
						}
					}
					else
					{
						// Outside project mode 2 the room welcome is sent with the room ID; type 1
						// shows one attendee, and types 3 and 5 ask for room info 500 ms later
						// through the 335544321 case.
						G.setLivePT(true);
						mLivePTManager.sendWelcomeMessage(mLivePTRoomID);
						
						if(mLivePTType == 1)
						{
							mActionBar.setLivePTAttendeePainter(getHost().getName(), 1);
						}
						else if(mLivePTType == 3)
						{
							mViewerHandler.sendEmptyMessageDelayed(335544321, 500);
						}
						else if(mLivePTType == 5)
						{
							mViewerHandler.sendEmptyMessageDelayed(335544321, 500);
						}
					}
					break;

				case 335544321:
					// Room info. Project mode 2 sends the file list to the requesting socket; type
					// 3 asks for it using its own login ID.
					if (mProjectMode == 2)
					{
						Socket clientSocket = (Socket) msg.obj;
						if (clientSocket == null) 
							break;
						
						mLivePTManager.sendRoomInfoMessage(clientSocket, mLivePTFileItem);
					}
					else if(mLivePTType == 3)
					{
						mLivePTManager.sendRoomInfoMessage(G.getLoginInfo(mContext).id);
					}
					else if(mLivePTType == 1 || mLivePTType == 5)
					{
						// Types 1 and 5 answer the requester given in obj with
						// "file:page:zoom:x:y:painter", where painter is "-" when nobody draws.
						// For example a.pptx on page 3 at zoom 100 with position 10,20 gives
						// "a.pptx:3:100:10:20:-".
						String id = (String) msg.obj;
						if (id == null) 
							break;
						
						// point
						EV.TOUCH_INFO pInfo = mEvInterface.EV().getTouchInfo();
						pInfo.nX = mEvInterface.IGetScreenPos().nX;
						pInfo.nY = mEvInterface.IGetScreenPos().nY;
						pInfo.nPage = mEvInterface.IGetConfig().nCurPage;
						pInfo.bSPos = 17;
						mEvInterface.IGetTouchInfo(pInfo);

						int livePTX = pInfo.nX;
						int livePTY = pInfo.nY;
						
						//painter
						String painter = "-";
						if(hasPainter())
						{
							painter = getPainter().getId();
						}
						mLivePTManager.sendRoomInfoMessage(id, new StringBuilder(String.valueOf(mFileName)).append(":")
									   .append(mCurrentPage).append(":")
									   .append(mEvInterface.IGetConfig().nZoomRatio).append(":")
									   .append(livePTX).append(":")
									   .append(livePTY).append(":")
									   .append(painter).toString());
					}
					break;

				// Uploads a listed file to the requesting client
				case 335544322:
				{
					// Serves a requested file from the room list to one socket: the first file
					// item whose path ends with FILENAME is uploaded and the inner break ends the
					// search. Web items are skipped, and with no match nothing is sent.
					Socket clientSocket = (Socket)msg.obj;		
					if(clientSocket == null)
						break;
					
					Bundle bundle = msg.getData();
					if(bundle == null)
						break;

					String requestName = bundle.getString("FILENAME");
					for(int i = 0; i < mLivePTFileItem.size(); i++)
					{
						BaseListElement item = mLivePTFileItem.get(i);
						if(item instanceof FileInfoListElement)
						{
							FileInfoListElement fileItem = (FileInfoListElement)item;
							String absolutePath = fileItem.getPath();
							if(absolutePath.endsWith(requestName))
							{
								mLivePTManager.uploadFile(clientSocket, absolutePath);
								break;
							}
						}
					}
					break;
				}

				case 335544323:
				{
					// isNew is taken from the file item whose path ends with the name; the pointer
					// is hidden after the change whether or not an open message was sent.
					String changeFileName = (String) msg.obj;		
					if(changeFileName == null)
						break;
					
					boolean isNew = false;
					String absolutePath = null;
					for(BaseListElement item : mLivePTFileItem)
					{
						if(item instanceof FileInfoListElement)
						{
							FileInfoListElement fileItem = (FileInfoListElement)item;
							absolutePath = fileItem.getPath();						
						}	
						else if(item instanceof WebInfoListElement)
						{
							WebInfoListElement webItem = (WebInfoListElement)item;
							absolutePath = webItem.getAddress();
						}
							
						if(absolutePath.endsWith(changeFileName) && item instanceof FileInfoListElement)
						{
							isNew = ((FileInfoListElement)item).isNewAdd();
						}
					}

					// a newly added file is not announced to the server
					if(!isNew)
						mLivePTManager.sendOpenMessage(changeFileName);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544325:
					// Screen state. Project mode 2 sends it to the socket in obj; otherwise
					// "page:zoom:x:y" is sent with the position converted by bSPos 17, e.g.
					// "4:150:0:320" for page 4 at zoom 150.
					if(mProjectMode == 2)
					{
						mLivePTManager.sendScreenMessage((Socket) msg.obj);
					}
					else
					{
						int livePTShowPage = mEvInterface.IGetConfig().nCurPage;
						int livePTShowZoom = mEvInterface.IGetConfig().nZoomRatio;
						
						int livePTShowX = mEvInterface.IGetScreenPos().nX;
						int livePTShowY = mEvInterface.IGetScreenPos().nY;
						EV.TOUCH_INFO pInfo = mEvInterface.EV().getTouchInfo();
						pInfo.nX = livePTShowX;
						pInfo.nY = livePTShowY;
						pInfo.nPage = livePTShowPage;
						pInfo.bSPos = 17;
						mEvInterface.IGetTouchInfo(pInfo);
						livePTShowX = pInfo.nX;
						livePTShowY = pInfo.nY;

						mLivePTManager.sendScreenMessage(new StringBuilder(String.valueOf(mCurrentPage)).append(":").append(livePTShowZoom)
																										.append(":").append(livePTShowX)
																										.append(":").append(livePTShowY).toString());
					}
					break;

				case 335544326:
				{
					// Pen and pointer streams from this device are relayed to peers; null payloads
					// are dropped.
					String DrawingPenStream = (String) msg.obj;
					if(DrawingPenStream == null) 
						break;
					
					mLivePTManager.sendDrawMessage(DrawingPenStream);
					break;
				}
					
				case 335544327:
				{
					String PointerStream = (String) msg.obj;
					if(PointerStream == null) 
						break;
					
					mLivePTManager.sendPointerMessage(PointerStream);
					break;
				}

				// Hides the pointer
				case 335544328:
					// The pointer is hidden locally in any session type, but only types 1 and 2
					// also send a fixed pointer string to peers.
					mDrawingView.setPointerVisivility(false);
					if(mLivePTType == 2 || mLivePTType == 1)
						mLivePTManager.sendPointerMessage("0;0;0;0;0;0;0;0;0;0#0;0;1");
					break;

				case 335544357:
					// Runs only with a payload. The pointer is hidden first; type 4 then continues
					// into the clear case, other types stop here.
					if((String) msg.obj == null)
						break;
					
					mViewerHandler.sendEmptyMessage(335544328);
					if(mLivePTType != 4)
						break;
					// falls through: the drawing of the current page is cleared

				// Clears the drawing of the current page
				case 335544329:
					// The current page's undo history is emptied, then clearAllDrawing clears the
					// view; types 1, 2 and 5 also tell peers which page was cleared.
					mDrawingView.UndoAll(mEvInterface.IGetConfig().nCurPage);
					mDrawingView.clearAllDrawing();
					if(mLivePTType == 2 || mLivePTType == 1 || mLivePTType == 5)
					{
						mLivePTManager.sendClearMessage(mEvInterface.IGetConfig().nCurPage);
					}					
					break;

				case 335544330:
				{
					String url = (String) msg.obj;
					if(url == null)
						break;
					// Plays a video tapped in the document: arg1 and arg2 are screen coordinates,
					// converted with bSPos 17 and sent as "page:x:y" by types 1 and 2, e.g.
					// "2:140:90". The document, drawing and page slider are then hidden and the
					// frame margin set to 0 so the video fills the view.
					int videoX = msg.arg1;
					int videoY = msg.arg2;
					
					EV.TOUCH_INFO touchPos = mEvInterface.EV().getTouchInfo();				
					touchPos.nX = videoX;
					touchPos.nY = videoY;
					touchPos.nPage = mEvInterface.IGetConfig().nCurPage;
					touchPos.bSPos = 17;
					mEvInterface.IGetTouchInfo(touchPos);
					int Viewer_video_x = touchPos.nX;
					int Viewer_video_y = touchPos.nY;
					
					if((mLivePTType == 1)||(mLivePTType == 2))
					{
					mLivePTManager.sendVideoPPTOpenMessage(new StringBuilder(String.valueOf(mCurrentPage))
							.append(":").append(Viewer_video_x)
							.append(":").append(Viewer_video_y).toString());
					}
					
					
					mActionBar.setVisibility(false);
					mProgressBar.setVisibility(View.GONE);
					
					mVideoViewer.setVisibility(View.VISIBLE);
					mDocView.setVisibility(View.GONE);
					mDrawingView.setVisibility(View.GONE);
					mPageSlideBar.setVisibility(false);
					mThumbManager.setThumbnailTabButtonVisibility(false);
					
					setDocFrameSize(0);
					
					mVideoViewer.setLivePTType(mLivePTType);
					mVideoViewer.play(url);
				}
					break;

				case 335544331:
				{
					String videoPlay = (String) msg.obj;
					if(videoPlay == null)
						break;
					mLivePTManager.sendVideoPlayMessage(videoPlay);
					break;
				}

				case 335544332:
					// Video closed: types 1 and 2 tell peers, then the document, drawing and
					// action bar return with the normal top margin.
					if(mLivePTType == 1 || mLivePTType == 2)
						mLivePTManager.sendVideoStopMessage();
					mActionBar.setVisibility(true);
					mProgressBar.setVisibility(View.GONE);
					
					mVideoViewer.setVisibility(View.GONE);
					mDocView.setVisibility(View.VISIBLE);
					mDrawingView.setVisibility(View.VISIBLE);
					mThumbManager.setThumbnailTabButtonVisibility(true);
					setDocFrameSize(getTopMargin());
					break;

				case 335544333:
				{
					// Web open and web screen strings are relayed unchanged to peers; null
					// payloads are dropped.
					String webOpen = (String) msg.obj;
					if(webOpen == null)
						break;
					mLivePTManager.sendWebviewOpenMessage(webOpen);
					break;
				}

				case 335544334:
				{
					String webScreen = (String) msg.obj;
					if(webScreen == null)
						break;
					mLivePTManager.sendWebviewScreenMessage(webScreen);
					break;
				}

				// Sends the end of the LivePT session
				case 335544335:
					// The ping timer stops before the end message goes out. Types 1 and 2 check
					// the connection 500 ms later through 335544384; other types in project mode 2
					// go to the export-and-close flow 335544383; the rest send the end message
					// only.
					mLivePTManager.stopPingTimer();
					switch(mLivePTType)
					{
					case 1:
						mLivePTManager.sendEndMessage(G.getLoginInfo(mContext).id, mLivePTRoomID);
						mViewerHandler.sendEmptyMessageDelayed(335544384, 500);
						break;
						
					case 2:
						mLivePTManager.sendEndMessage();
						mViewerHandler.sendEmptyMessageDelayed(335544384, 500);
						break;
						
					default:
						if(mProjectMode == 2)
						{
							mLivePTManager.sendEndMessage();
							mViewerHandler.sendEmptyMessageDelayed(335544383, 500);
						}
						else
						{
							mLivePTManager.sendEndMessage(G.getLoginInfo(mContext).id, mLivePTRoomID);
						}
						break;
					}
					break;

				case 335544336:
				{
					// Handover request "id:name": both parts are stored for the answer case, the
					// request is sent and a toast names the target.
					String changeRequest = (String) msg.obj;
					if(changeRequest == null)
						break;
					
					String[] changeData = changeRequest.split(":");
					mLivePTChangeID = changeData[0];
					mLivePTChangeName = changeData[1];
					mLivePTManager.sendChangeMessage(mLivePTChangeID);
					SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_handover_send, mLivePTChangeName));
					break;
				}
					
				case 335544337:
				{
					// The confirmation ID is relayed unchanged.
					String resId = (String) msg.obj;
					if(resId == null)
						break;
					
					mLivePTManager.sendConfirmMessage(resId);
					break;
				}

				case 335544338:
				{
					// Files chosen to add to the room. Non-file items are skipped and the rest
					// split into cloud and local; with any cloud file the download runs first and
					// the upload follows, otherwise the local files are uploaded directly.
					ArrayList<BaseListElement> fileList = 	(ArrayList<BaseListElement>) msg.obj;
					if(fileList == null)
						break;
					
					List<BaseListElement> cloudList = new ArrayList<BaseListElement>();
					List<BaseListElement> localList = new ArrayList<BaseListElement>();
					for(BaseListElement item : fileList)
					{
						if(!(item instanceof FileInfoListElement))
							continue;
						
						FileInfoListElement fileInfo = (FileInfoListElement) item;
						if(fileInfo.isCloudFile())
							cloudList.add(fileInfo);
						else
							localList.add(fileInfo);
					}
					if(cloudList.size() > 0)
						startDownload(cloudList, localList);
					else
						uploadLocalFils(cloudList, localList);
					break;
				}

				case 335544339:
				{
					// Give drawing rights to "id:nickname". The request goes out only if that
					// member is marked attending; an ID missing from the list counts as absent and
					// gets the absent toast. The thumbnail tab is hidden in both cases.
					String giveActionAction = (String) msg.obj;
					if(giveActionAction == null)
						break;
					
					String[] receiverData = giveActionAction.split(":");
					String receiverID = receiverData[0];
					mGiveAnnouncNickName = receiverData[1];
					boolean isAttend = false;
					
					for(InviteRspItem item : mLivePTInviteItem)
					{
						if(item.getId().equals(receiverID))
						{
							isAttend = item.isAttend();
							break;
						}
					}
					
					mViewerHandler.sendEmptyMessage(335544328);
					if(isAttend)
					{
						mLivePTManager.sendGiveAnnounceMessage(receiverID);
					}
					else
					{
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_error_absent, receiverID));
					}
					mThumbManager.setThumbnailTabButtonVisibility(false);
					break;
				}

				case 335544340:
				{
					// Answer to a give request. On "YES" this user becomes type 5, is marked as
					// the only painter and sees a fresh painter dialog; any other answer leaves
					// the role unchanged. The answer is sent back with this user's ID either way.
					String giveResponse = (String) msg.obj;
					if(giveResponse == null)
						break;
					
					if(giveResponse.equals("YES"))
					{
						restartLivePT(5, false);
						for(InviteRspItem item : mLivePTInviteItem)
						{
							if(item.getId().equals(G.getLoginInfo(mContext).id))
								item.setPainter(true);
							else
								item.setPainter(false);
						}
						mActionBar.updateInviteList(mLivePTInviteItem);
						
						if(mGivePainterAnnounceDialog != null && mGivePainterAnnounceDialog.isShow())
							mGivePainterAnnounceDialog.closeDialog();
						mGivePainterAnnounceDialog = new GivePainterAnnounceDialog(mContext);
						mGivePainterAnnounceDialog.openDialog();
					}
					mLivePTManager.sendResGiveAnnounceMessage(giveResponse, G.getLoginInfo(mContext).id);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544341:
				{
					// Takes drawing rights back from the ID before the colon: its painter flag is
					// cleared and this device regains page moves. The thumbnail tab returns only
					// when the file is not a sheet type, the pen type is not 0, 1 or 2, and the
					// file is not the whiteboard.
					String giveCancel = (String) msg.obj;
					if(giveCancel == null)
						break;
					
					String cancelID = giveCancel.split(":")[0];
					boolean isAttend = false;
					for(InviteRspItem item : mLivePTInviteItem)
					{
						if(cancelID.equals(item.getId()))
						{
							isAttend = item.isAttend();
							item.setPainter(false);
							break;
						}
					}
					mActionBar.updateInviteList(mLivePTInviteItem);
					setEnableEngineFunction(true, true, true);
					mActionBar.setHasPainter(false);
					
					if((mFileExtentionType != 5 && mFileExtentionType != 20)
							&& mDrawingView.getPenType() != 1
							&& mDrawingView.getPenType() != 0
							&& mDrawingView.getPenType() != 2
							&& !mFileName.equals("whiteboard.pptx"))
					{
						mThumbManager.setThumbnailTabButtonVisibility(true);
					}
					else
					{
						mThumbManager.setThumbnailTabButtonVisibility(false);
					}
					mViewerHandler.sendEmptyMessage(335544328);
					
					// An attending member gets a take message; for one not attending, the take
					// response is sent directly.
					if(isAttend)
						mLivePTManager.sendTakeAnnounceMessage(cancelID);
					else
						mLivePTManager.sendResTakeAnnounceMessage(cancelID);
					break;
				}

				case 335544342:
					// Asks for drawing rights with this user's login ID.
					mLivePTManager.sendGetAnnounceMessage(G.getLoginInfo(mContext).id);
					break;

				case 335544343:
				{
					// Answer to someone's request, "action:id". On YES that ID becomes the only
					// painter and this device loses page moves and the page controls; the answer
					// is sent either way.
					String getResponse = (String) msg.obj;
					if(getResponse == null)
						break;
					
					String[] getData = getResponse.split(":");
					String action = getData[0];
					String id = getData[1];
					if(action.equals("YES"))
					{
						for(InviteRspItem item : mLivePTInviteItem)
						{
							if(item.getId().equals(id))
								item.setPainter(true);
							else
								item.setPainter(false);
						}
						mActionBar.updateInviteList(mLivePTInviteItem);
						setEnableEngineFunction(true, true, false);
						mActionBar.setHasPainter(true);
						mPageSlideBar.setVisibility(false);
						mThumbManager.setThumbnailTabButtonVisibility(false);
					}
					mLivePTManager.sendResGetAnnounceMessage(action, id);
					mViewerHandler.sendEmptyMessage(335544328);
					
					// The answered ID leaves the pending list. The removal goes through the list
					// itself but is followed at once by break, so the iterator is never advanced
					// after the change.
					Iterator<String> iterator = mLivePTAnnounceRequest.iterator();
					while(iterator.hasNext())
					{
						String requestId = iterator.next();
						if(requestId.equals(id))
						{
							mLivePTAnnounceRequest.remove(requestId);
							break;
						}
					}
					break;
				}

				case 335544345:
				{
					// Welcome from the session: the first non-null of fileName, url and movie is
					// opened through the matching open case, then a ping is sent and the ping
					// timer started.
					WELCOME_Holder holder = (WELCOME_Holder) msg.obj;
					if(holder == null)
						break;
					
					if(holder.fileName != null)
					{
						Message openMsg = new Message();
						openMsg.what = 335544349;
						openMsg.obj = holder.fileName + ":" + holder.page;
						mViewerHandler.sendMessage(openMsg);
					}
					else if(holder.url != null)
					{
						Message openMsg = new Message();
						openMsg.what = 335544351;
						openMsg.obj = holder;
						mViewerHandler.sendMessage(openMsg);
					}
					else if(holder.movie != null)
					{
						Message openMsg = new Message();
						openMsg.what = 335544350;
						openMsg.obj = holder;
						mViewerHandler.sendMessage(openMsg);
					}
					
					mLivePTManager.sendPingMessage();
					
					mLivePTManager.startPingTimer();
				}
					break;

				case 335544346:
				{
					// Screen info "file:page:zoom:x:y:host". The file is opened with
					// "file:page:host" right away and the position follows 500 ms later, after the
					// open has been handled. For "a.pdf:2:100:0:40:u1" the open gets "a.pdf:2:u1"
					// and the move gets "2:100:0:40".
					String screenInfo = (String) msg.obj;
					if(screenInfo == null)
						break;
					
					String[] screenMsg = screenInfo.split(":");
					String fileNames = screenMsg[0];
					String pageNums = screenMsg[1];
					String zoom = screenMsg[2];
					String scrollX = screenMsg[3];
					String scrollY = screenMsg[4];
					String host = screenMsg[5];
					
					Message saveMsg = new Message();
					saveMsg.what = 335544349;
					saveMsg.obj = new StringBuilder(String.valueOf(fileNames)).append(":").append(pageNums).append(":").append(host).toString();
					mViewerHandler.sendMessage(saveMsg);
					
					Message screenMsgs = new Message();
					screenMsgs.what = 335544354;
					screenMsgs.obj = new StringBuilder(String.valueOf(pageNums)).append(":").append(zoom).append(":").append(scrollX).append(":").append(scrollY).toString();
					mViewerHandler.sendMessageDelayed(screenMsgs, 500);
					break;
				}

				// Member list update: host change or refreshed member state
				case 335544347:
				{
					// Member list separated by "|" with the host ID first; the attendee count
					// shown is the number of entries.
					String memberInfo = (String) msg.obj;
					if(memberInfo == null)
						break;
					
					String[] members = memberInfo.split("\\|");
					mActionBar.setLivePTAttendeePainter(getHost().getName(), members.length);
					
					// On a host change the previous host is cleared and marked absent; if that was
					// this user, the session is ended and the method returns at once. This user
					// becoming host switches to type 1; otherwise a type 1 viewer of the
					// whiteboard gets view mode 4, and any type other than 4 and 5 becomes type 3.
					if(ischangedHost(members))
					{
						String hostID = members[0];
						if(mHandOverDialog != null && mHandOverDialog.isShowing()) {
							mHandOverDialog.dismiss();
							mHandOverDialog = null;
						}
						
						for(int i = 0; i < mLivePTInviteItem.size(); i++)
						{
							InviteRspItem item = mLivePTInviteItem.get(i);
							if(item.getId().equals(hostID)) {
								mLivePTChangeName = item.getName();
								item.setHost(true);
								item.setAttend(true);
							}
							else if(item.isHost()) {
								item.setHost(false);
								item.setAttend(false);
								// the previous host is this user: leave the session
								if(item.getId().equals(G.getLoginInfo(mContext).id)) {
									mViewerHandler.sendEmptyMessage(335544335);
									return;
								}
							}
						}
						
						if(G.getLoginInfo(mContext).id.equals(hostID))
						{
							restartLivePT(1, false);
						}
						else if(mLivePTType != 4)
						{
							if(mLivePTType == 1 && mFileName.equalsIgnoreCase("whiteboard.pptx")) {
								mEvInterface.ISetViewMode(4);
							}
							if(mLivePTType != 5)
								restartLivePT(3, false);
						}
						
						mActionBar.updateInviteList(mLivePTInviteItem);
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_handover_confirm_yes, mLivePTChangeName));
						break;
					}
					
					HttpRequestLivePTShow show = null;
					// Without a host change the member list is reloaded from the server and merged
					// in the four steps below; any result code other than 0 leads to the leave
					// flow.
					show = new HttpRequestLivePTShow(new Handler()
					{
						@Override
						public void handleMessage(Message msg) {
							ConferenceShowtInfoElement result = null;
							switch (msg.what)
							{
							case 0:
								result = (ConferenceShowtInfoElement) msg.obj;
								if (result != null)
								{
									List<InviteRspItem> list = result.getConferenceMembers();
									if (list != null)
									{
										InviteRspItem host = result.getConferenceHost();
										if (host != null)
										{
											List<InviteRspItem> memberList = result.getProcessMembers();
											if (memberList != null)
											{
												InviteRspItem memberHost = result.getProcessHost();
												if (memberHost != null)
												{
													// When the conference host is not the current
													// session host, the conference host is shown as
													// neither host nor attending.
													if (!host.getId().equals(memberHost.getId()))
													{
														host.setHost(false);
														host.setAttend(false);
													}
													
													// The conference host goes to the front of the
													// merged list.
													list.add(0, host);
													
													// 1. mark the members' host and set all members as attending
													for (InviteRspItem item : memberList)
													{
														if (item.getId().equals(memberHost.getId()))
															item.setHost(true);
														
														item.setAttend(true);
													}
													
													// 2. merge the conference list with the member list
													for (InviteRspItem item : list)
													{
														for (InviteRspItem init : memberList)
														{
															if (init.getId().equals(item.getId()))
															{
																item.setHost(init.isHost());
																item.setAttend(init.isAttend());
																
																break;
															}
														}
													}
													
													// 3. carry over the painter state; a host is never painter
													for (InviteRspItem item : list)
													{
														for (InviteRspItem painter : mLivePTInviteItem)
														{
															if (painter.getId().equals(item.getId()))
															{
																if (item.isHost())
																{
																	item.setPainter(false);
																}
																else
																{
																	item.setPainter(painter.isPainter());
																}
																
																break;
															}
														}
													}

													// 4. apply to the list view
													mLivePTInviteItem = list;
													mActionBar.updateInviteList(mLivePTInviteItem);
													
													// A type 1 device with no painter left gets page
													// moves back, and the thumbnail tab follows the rule
													// of the cancel case without the whiteboard check.
													if (mLivePTType == 1 && !hasPainter())
													{
														setEnableEngineFunction(true, true, true);
														mActionBar.setHasPainter(false);

														if ((mFileExtentionType != 5 && mFileExtentionType != 20)
																&& mDrawingView.getPenType() != 1
																&& mDrawingView.getPenType() != 0
																&& mDrawingView.getPenType() != 2)
														{
															mThumbManager.setThumbnailTabButtonVisibility(true);
														}
														else
														{
															mThumbManager.setThumbnailTabButtonVisibility(false);
														}
													}
												}
											}
										}
									}
								}
								break;
							
							default:
								mViewerHandler.sendEmptyMessage(335544383);
								break;
							}
						}
					}, G.getAuthKey(mContext), mLivePTRoomID, mLivePTRoomPassword);
					show.Do();
					break;
				}

				// Opens the requested file of the shared list or moves to its page
				case 335544348:
				case 335544349:
				{
					// Open request. For 335544348 obj is only the file name and page 1 is used;
					// for 335544349 it is "name:page:painterID", where "-" means nobody draws. For
					// "b.pdf:4:u7" page 4 of b.pdf opens and u7 is marked painter.
					String response_open = (String) msg.obj;
					if(response_open == null)
						break;
					
					String[] msgResponse = null; 
					String fileName = null;
					int responsePage = 1;
					String painterID = null;
					if(msg.what == 335544348)
					{
						fileName = response_open;
					}
					else
					{
						msgResponse = response_open.split(":");
						fileName = msgResponse[0];
						responsePage = Integer.parseInt(msgResponse[1]);
						painterID = msgResponse[2];
					}
					
					
					// A named painter is marked attending and painting; the other members' painter
					// flags are left as they are.
					if(painterID != null)
					{
						if(!painterID.equals("-"))
						{
							for(InviteRspItem item : mLivePTInviteItem) {
								if(item.getId().equalsIgnoreCase(painterID)) {
									item.setAttend(true);
									item.setPainter(true);
									break;
								}
							}
							
							mActionBar.updateInviteList(mLivePTInviteItem);
						}
					}
					
					if(mLivePTFileItem != null)
					{
						String listFileName = null;
						String fullPathName = null;
						boolean isNew = false;
						BaseListElement resultItem = null;
						// Except in type 4, every item loses its on-air flag and the match gains
						// it. The scan does not stop at a match, so with several matches the last
						// one in the list is the one opened.
						for(BaseListElement item : mLivePTFileItem)
						{
							if(item instanceof FileInfoListElement)
							{
								FileInfoListElement fileItem = (FileInfoListElement)item;
								listFileName = fileItem.getPath();
								
								if(mLivePTType != 4)
									fileItem.setOnAir(false);
							}	
							else if(item instanceof WebInfoListElement)
							{
								WebInfoListElement webItem = (WebInfoListElement)item;
								listFileName = webItem.getAddress();
								
								if(mLivePTType != 4)
									webItem.setOnAir(false);
							}	
							
							if(listFileName.endsWith(fileName))
							{
								fullPathName = listFileName;
								resultItem = item;
								if(mLivePTType != 4)
								{
									if(item instanceof FileInfoListElement)
									{
										FileInfoListElement fileItem = ((FileInfoListElement)item);
										fileItem.setOnAir(true);
									}
									else if(item instanceof WebInfoListElement)
									{
										WebInfoListElement webItem = ((WebInfoListElement)item);
										webItem.setOnAir(true);
									}
								}
								
								if(item instanceof FileInfoListElement)
								{
									isNew = ((FileInfoListElement)item).isNewAdd();
								}									
							}
						}	
						// A name not found in the list shows a toast and ends the session.
						if(fullPathName == null)
						{
							SingleToast.showLongToast(mContext, (mContext.getString(R.string.viewer_livept_no_file_in_list) + " " + fileName));
							
							// the file is not in the list: end the session
							mViewerHandler.sendEmptyMessage(335544335);
							break;
						}
						// A different file: the current file's shared drawing is saved first, then
						// the new one opens at the requested page, or is downloaded first when it
						// was newly added to the room.
						if(!fullPathName.equalsIgnoreCase(mFilePath))
						{
							if(mFilePath != null) {
								if(mLivePTType == 4)
								    FileControl.saveFile(mFilePath, 3, mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.SHARE));
								else
								    FileControl.saveFile(mFilePath, 3, mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.SHARE));
							}
							
							if(!isNew)
							{
								closeFile();
								openFile(resultItem, responsePage, null);
							}
							else
							{
								downloadNewFile(resultItem);
							}
						}
						else
						{
							// Same file: a running download is handed null, the page changes only
							// when it differs, and a type 3 device in project mode 2 reports its
							// screen again.
							if(DownloadManager.getDefaultManager().isDownloading())
								DownloadManager.getDefaultManager().replaceDownload(null);

							if(mEvInterface.IGetConfig().nCurPage != responsePage)
							{
								moveToPage(6, responsePage);
								if(mFileExtentionType == 5 || mFileExtentionType == 20)
									mExcelSheetTab.setPressImage(responsePage - 1);
							}
							
							if((mProjectMode == 2) && (mLivePTType == 3))
							{
								mLivePTManager.sendScreenMessage();
							}
								
							// The already-open toast is skipped once after a together-view
							// request, and the flag is reset either way.
							if(!isOpenTogetherMone)
								SingleToast.showLongToast(mContext, R.string.po_already_open);
							isOpenTogetherMone = false;
						}
						setViewerMode(1);
					}
					else
					{
						// Without a room list the name cannot be matched, so a toast is shown and
						// the session ends.
						SingleToast.showLongToast(mContext, (mContext.getString(R.string.viewer_livept_wrong_file_name) + " " + fileName));
						mViewerHandler.sendEmptyMessage(335544335);
						break;
					}
					break;	
				}

				// Opens the shared video or web page
				case 335544350:
				case 335544351:
				{
					// Opens a shared video (335544350) or web page (335544351); the current file
					// is closed before the payload is checked. The state passed on is
					// "play:position" for video and "zoom:x:y" for web, items are matched by
					// endsWith as in the open case, and a missing list ends the session.
					closeFile();
					WELCOME_Holder holder = (WELCOME_Holder) msg.obj;
					if(holder == null)
						break;
					
					int openPage = 0;
					String openName;
					String stats;
					if(msg.what == 335544350)
					{
						openName = holder.movie;
						stats = new StringBuilder(String.valueOf(holder.play)).append(":").append(holder.position).toString();
					}
					else
					{
						openName = holder.url;
						stats = new StringBuilder(String.valueOf(holder.zoomRatio)).append(":").append(holder.x).append(":").append(holder.y).toString();
					}
					
					if(mLivePTFileItem != null)
					{
						String listFileName = null;
						String fullPathName = null;
						BaseListElement resultItem = null;
						for(int i = 0; i < mLivePTFileItem.size(); i++)
						{
							BaseListElement item = mLivePTFileItem.get(i);
							if(item instanceof FileInfoListElement)
							{
								FileInfoListElement fileItem = (FileInfoListElement)item;
								listFileName = fileItem.getPath();
								
								if(mLivePTType != 4)
									fileItem.setOnAir(false);
							}	
							else if(item instanceof WebInfoListElement)
							{
								WebInfoListElement webItem = (WebInfoListElement)item;
								listFileName = webItem.getAddress();
								
								if(mLivePTType != 4)
									webItem.setOnAir(false);
							}	
							
							if(listFileName.endsWith(openName))
							{
								fullPathName = listFileName;
								resultItem = item;
								if(mLivePTType != 4)
								{
									if(item instanceof FileInfoListElement)
										((FileInfoListElement)item).setOnAir(true);
									else if(item instanceof WebInfoListElement)
										((WebInfoListElement)item).setOnAir(true);
								}
							}
						}
						
						if(fullPathName != null)
						{
							openFile(resultItem, openPage, stats);
							setViewerMode(1);
							break;
						}
						SingleToast.showLongToast(mContext, (mContext.getString(R.string.viewer_livept_no_file_in_list) + " " + openName));
						break;
					}
					SingleToast.showLongToast(mContext, (mContext.getString(R.string.viewer_livept_wrong_file_name) + " " + openName));
					mViewerHandler.sendEmptyMessage(335544335);
					break;
				}

				case 335544352:
				{
					// Another file went on air. The name of the file that was on air is read
					// before all flags are cleared and the match set, and its drawing is then
					// saved as BACKUP under that name.
					String changeName = (String) msg.obj;
					if(changeName == null) 
						break;
					
					String currentFileName = null;
					String changeFileName_PPT = null;

					for(int file = 0; file < mLivePTFileItem.size(); file++)
					{
						BaseListElement item = mLivePTFileItem.get(file);

						if(item instanceof FileInfoListElement)
						{
							FileInfoListElement fileItem = (FileInfoListElement)item;
							if(fileItem.isOnAir())
								currentFileName = fileItem.getName();
							changeFileName_PPT = fileItem.getPath();
							fileItem.setOnAir(false);
						}
						else if(item instanceof WebInfoListElement)
						{
							WebInfoListElement webItem = (WebInfoListElement)item;
							changeFileName_PPT = webItem.getAddress();
							webItem.setOnAir(false);
						}
							
						if(changeFileName_PPT.endsWith(changeName))
						{
							if(item instanceof FileInfoListElement)
								((FileInfoListElement)item).setOnAir(true);
							else
								((WebInfoListElement)item).setOnAir(true);
						}						
					}
					
					if(currentFileName != null)
						FileControl.saveFile(currentFileName, 3, mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.BACKUP));
					
					mActionBar.updateDocList(mLivePTFileItem);
					SingleToast.showLongToast(mContext, R.string.viewer_livept_changed_file);
					break;
				}

				case 335544354:
				{
					String screenMove = (String) msg.obj;
					if(screenMove == null)
						break;
					
					// Position move "page:zoom:x:y" with x and y as floats, converted with bSPos
					// 16; the page changes only when the engine is on another page, and sheet
					// types highlight the matching tab.
					String[] screenData = screenMove.split(":");
					int move_Page = Integer.parseInt(screenData[0]);
					Integer.parseInt(screenData[1]);
					float move_X = Float.parseFloat(screenData[2]);
					float move_Y = Float.parseFloat(screenData[3]);
					
					// real_to_view
					EV.TOUCH_INFO touch_info = mEvInterface.EV().getTouchInfo();
					touch_info.nX = (int)move_X;
					touch_info.nY = (int)move_Y;
					touch_info.nPage = move_Page;
					touch_info.bSPos = 16;
					mEvInterface.IGetTouchInfo(touch_info);
					int Viewer_X = touch_info.nX;
					int Viewer_Y = touch_info.nY;
					
					if(mEvInterface.IGetConfig().nCurPage != move_Page)
					{
						moveToPage(6, move_Page);
					   	if(mFileExtentionType == 5 || mFileExtentionType == 20)
					    	mExcelSheetTab.setPressImage(move_Page - 1);
					}
					break;
				}

				case 335544355:
				{
					String pageMove = (String) msg.obj;
					if(pageMove == null)
						break;
					
					// Page move from a peer; page numbers below 1 are ignored.
					int nPage = Integer.parseInt(pageMove);
					if(nPage > 0)
					{
						moveToPage(6, nPage);
						if(mFileExtentionType == 5 || mFileExtentionType == 20)
							mExcelSheetTab.setPressImage(nPage - 1);
					}
					break;
				}

				case 335544356:
				{
					String DrawingData = (String) msg.obj;
					if(DrawingData == null) 
						break;
					
					// Peer strokes are drawn in every session type except 4.
					if(mLivePTType != 4)
						mDrawingView.getLivePTStream(DrawingData, true);
					break;
				}

				case 335544358:
				{
					String undoData = (String) msg.obj;
					if(undoData == null)
						break;
					
					// A peer cleared a page: types other than 4 undo that page when its number is
					// positive and then clear the view.
					int UndoPage = Integer.parseInt(undoData);	
					if(mLivePTType != 4)
					{
						if(UndoPage > 0)
							mDrawingView.UndoAllLivePT(UndoPage);
						mDrawingView.clearAllDrawing();
					}
					break;
				}

				// Plays a video embedded in the slide at the received position
				case 335544359:
				{
					String videoOpen = (String) msg.obj;
					if(videoOpen == null)
						break;
					
					// Payload "page:x:y" in document coordinates, converted with bSPos 16. The
					// engine reports the video under that point and fills its rectangle; playback
					// starts only when a path comes back, the rectangle contains the point and the
					// file exists.
					String[] videoData = videoOpen.split(":");
					int videoPage = Integer.parseInt(videoData[0]);
					int videoX = Integer.parseInt(videoData[1]);
					int videoY = Integer.parseInt(videoData[2]);
					
					EV.TOUCH_INFO touchPos = mEvInterface.EV().getTouchInfo();
					touchPos.nX = videoX;
					touchPos.nY = videoY;
					touchPos.nPage = videoPage;
					touchPos.bSPos = 16;
					mEvInterface.IGetTouchInfo(touchPos);
					int Viewer_video_x = touchPos.nX;
					int Viewer_video_y = touchPos.nY;
					
					Rect rcVideo = new Rect();
					String videoPath = mEvInterface.IGetSlideShowVideoInfo(Viewer_video_x, Viewer_video_y, rcVideo);
					if(videoPath != null && rcVideo != null && rcVideo.contains(Viewer_video_x, Viewer_video_y))
					{
						File videoFile = new File(videoPath);
						Debug.log(videoPath + ", " + videoFile.exists());
						if(videoFile.exists())
						{
							Debug.log(videoPath + ", " + videoFile.length());
							mActionBar.setVisibility(false);
							mProgressBar.setVisibility(View.GONE);
							
							mVideoViewer.setVisibility(View.VISIBLE);
							mDocView.setVisibility(View.GONE);
							mDrawingView.setVisibility(View.GONE);
							mPageSlideBar.setVisibility(false);
							
							setDocFrameSize(0);
							
							mVideoViewer.setLivePTType(mLivePTType);
							mVideoViewer.play(videoPath);
						}
					}
					break;
				}
					
				case 335544360:
				{
					String videoMessage = (String) msg.obj;
					if(videoMessage == null)
						break;
					// Playback commands from peers are passed to the video viewer.
					mVideoViewer.onReceiveMessage(videoMessage);
					break;
				}

				case 335544361:
					// A peer stopped the video: the same restore as the local stop case, but
					// nothing is sent back.
					mVideoViewer.stop();
					mActionBar.setVisibility(true);
					mProgressBar.setVisibility(View.GONE);
					
					mVideoViewer.setVisibility(View.GONE);
					mDocView.setVisibility(View.VISIBLE);
					mDrawingView.setVisibility(View.VISIBLE);
					mThumbManager.setThumbnailTabButtonVisibility(false);
					setDocFrameSize(getTopMargin());
					
					break;
					
				case 335544362:
				{
					String url_WebUrl = (String) msg.obj;
					if(url_WebUrl == null)
						break;
					
					// Web URLs and web messages from peers go straight to the web viewer.
					mWebViewer.openURL(url_WebUrl);
					break;
				}
					
				case 335544363:
				{
					String webMessage = (String) msg.obj;
					if(webMessage == null)
						break;
					
					mWebViewer.onMessage(webMessage);
					break;
				}

				case 335544364:
					// A client dropped. Type 2 removes that socket and refreshes the count; any
					// other type leaves through the export-and-close flow.
					switch(mLivePTType)
					{
					case 2:
						mLivePTManager.disableLivePT((Socket) msg.obj);
						mActionBar.setLivePTAttendeePainter(getHost().getName(), mLivePTManager.getClientCount());
						break;
						
					default:
						mViewerHandler.sendEmptyMessage(335544383);
						break;
					}
					break;
					
				case 335544365:
				{
					String hostRequest = (String) msg.obj;
					if(hostRequest == null)
						break;
					
					Debug.log(hostRequest + " 에게 주관자 변경을 요청함");
					
					// Host handover request received: the receive dialog is built once and reused
					// while the field still holds it.
					if(mHandOverDialog == null) {
						mHandOverDialog = new LivePTHandoverRecvDialog(mContext, mViewerHandler).openDialog();
					}
					else {						
						mHandOverDialog.show();
					}
					break;
				}

				case 335544366:
				{
					String hostConfirm = (String) msg.obj;
					if(hostConfirm == null)
						break;

					// Answer to a handover this user asked for: NO shows a toast and forgets the
					// target, any other value sends the host message for the stored target and
					// room.
					if(hostConfirm.equals("NO"))
					{
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_handover_confirm_no, mLivePTChangeName));
						mLivePTChangeID = null;
						mLivePTChangeName = null;
					}
					else
					{
						mLivePTManager.sendHostMessage(mLivePTChangeID, mLivePTRoomID);
					}
					break;
				}

				// Host changed: newHostID:name:page:zoom:x:y
				case 335544367:
				{
					// Host change "id:name:page:zoom:x:y"; x and y are floats truncated to int, so
					// "u2:N:3:100:12.5:40.9" gives page 3, x 12 and y 40.
					String changeResponse = (String) msg.obj;
					if(changeResponse == null)
						break;
					
					String[] msgData = changeResponse.split(":");
					String newHostID = msgData[0];
					String newHostName = msgData[1];
					int newHostFocusPage = Integer.parseInt(msgData[2]);
					Integer.parseInt(msgData[3]);
					int newHostFocusX = (int) Float.parseFloat(msgData[4]);
					int newHostFocusY = (int) Float.parseFloat(msgData[5]);

					if(mHandOverDialog != null && mHandOverDialog.isShowing()) {
						mHandOverDialog.dismiss();
						mHandOverDialog = null;
					}
					
					// Unlike the member-list case, the previous host stays marked attending here.
					for(int i = 0; i < mLivePTInviteItem.size(); i++)
					{
						InviteRspItem item = mLivePTInviteItem.get(i);
						if(item.getId().equals(newHostID)) {
							mLivePTChangeName = item.getName();
							item.setHost(true);
							item.setAttend(true);
						}
						else if(item.isHost()) {
							item.setHost(false);
							item.setAttend(true);
						}
					}
					
					if(G.getLoginInfo(mContext).id.equals(newHostID))
					{		
						// This user became host while in type 4: it follows the first on-air file.
						// If that is the open file it moves to the host's page; the whiteboard
						// uses view mode 4 and other files mode 1, with the zoom cut to four
						// fifths in landscape, e.g. 150 to 120.
						if(mLivePTType == 4)
						{
							for(BaseListElement element : mLivePTFileItem)
							{
								if(!(element instanceof FileInfoListElement))
									continue;
								
								FileInfoListElement fileInfo = (FileInfoListElement) element;
								if(!fileInfo.isOnAir())
									continue;
								
								if(fileInfo.getName().equals(mFileName))
								{
									if(newHostFocusPage != mCurrentPage)
									{
										moveToPage(6, newHostFocusPage);
										if(mFileExtentionType == 5 || mFileExtentionType == 20)
											mExcelSheetTab.setPressImage(newHostFocusPage - 1);
									}
									
									if(fileInfo.getName().equalsIgnoreCase("whiteboard.pptx"))
									{
										mEvInterface.ISetViewMode(4);
									}
									else
									{
										mEvInterface.ISetViewMode(1);
										if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
											mEvInterface.ISetZoom(0, mEvInterface.IGetConfig().nZoomRatio * 4 / 5, 0, 0, 0, 0, 0, 0, 0, 0, 0);
									}
									break;
								}
								
								// Otherwise the current drawing is saved, the file closed, and the
								// on-air file opened at the host's page, or downloaded first when
								// newly added.
								FileControl.saveFile(mFilePath, 3, mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.SHARE));
								closeFile();
								if(fileInfo.isNewAdd())
								{
									List<BaseListElement> fileInfoList = new ArrayList<BaseListElement>();
									fileInfoList.add(fileInfo);
									new LivePTDownloadDialog(mContext, "private", G.getLivePTFolder() + File.separator + mLivePTRoomID, fileInfoList, false, new OnLivePTDownloadListener()
									{
										@Override
										public void onFinish(List<BaseListElement> fileList)
										{
											// The downloaded element is looked up in the room list
											// by indexOf, so it must compare equal to an entry
											// there.
											int index = mLivePTFileItem.indexOf(fileList.get(0));
											BaseListElement downloaded = mLivePTFileItem.get(index);
											((FileInfoListElement) downloaded).setNewAdd(false);
											mLivePTManager.sendFileDownCompleteMessage(((FileInfoListElement) downloaded).getId());
											openFile(downloaded, 1, null);
										}

										@Override
										public void onError() {}

										@Override
										public void onCancel() {}

										@Override
										public void onReplace(BaseListElement file) {}
									}).openDialog();
								}
								else
								{
									openFile(fileInfo, newHostFocusPage, null);
								}
								break;
							}
						}
						// This user then runs as type 1.
						restartLivePT(1, false);
					}
					else if(mLivePTType != 4)
					{
						if(mLivePTType == 1 && mFileName.equalsIgnoreCase("whiteboard.pptx")) {
							mEvInterface.ISetViewMode(4);
						}

						if(mLivePTType != 5)
							restartLivePT(3, false);
					}
					
					// Every device refreshes the member list and shows the new host's name.
					mActionBar.updateInviteList(mLivePTInviteItem);
					SingleToast.showLongToast(mContext,mContext.getString(R.string.viewer_livept_handover_confirm_yes, mLivePTChangeName));
					break;
				}

				// A file was added to the shared list: fileID:fileName
				case 335544368:
				{
					String addInfo = (String) msg.obj;
					if(addInfo == null)
						break;
					
					String[] result = addInfo.split(":");
					// Payload "fileID:fileName"; any other number of parts is ignored, so a name
					// containing a colon is dropped. The name is rejected when its canonical path
					// leaves the room folder, e.g. "../x.pdf", and the new item is flagged as
					// newly added so opening it goes through a download first.
					if(result != null && result.length == 2)
					{
						String fileID = result[0];
						String addName = result[1];
						File roomFolder = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID);
						if(!isInsideFolder(roomFolder, new File(roomFolder, addName)))
							break;
						FileInfoListElement fileInfo = new FileInfoListElement();
						fileInfo.setId(fileID);
						fileInfo.setName(addName);
						fileInfo.setPath(G.getLivePTFolder() + File.separator + mLivePTRoomID + File.separator + addName);
						fileInfo.setNewAdd(true);
						mLivePTFileItem.add(fileInfo);
						mActionBar.updateDocList(mLivePTFileItem);
					}
					break;
				}
					
				case 335544369:
				{
					String inviteInfo = (String) msg.obj;
					if (inviteInfo == null)
						break;
					
					// Invite notice: colons become line breaks for the toast, then the member list
					// is reloaded as in the member-list case, except that the host is inserted
					// before the checks and painter flags come from the server before the current
					// list overrides them.
					inviteInfo = inviteInfo.replace(":", "\r\n");
					SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_gcm_invite_noti, inviteInfo));
					
					HttpRequestLivePTShow show = null;
					show = new HttpRequestLivePTShow(new Handler()
					{
						@Override
						public void handleMessage(Message msg) {
							ConferenceShowtInfoElement result = null;
							switch (msg.what)
							{
							case 0:
								result = (ConferenceShowtInfoElement) msg.obj;
								if (result != null)
								{
									List<InviteRspItem> list = result.getConferenceMembers();
									if (list != null)
									{
										InviteRspItem host = result.getConferenceHost();
										if (host != null)
										{
											list.add(0, host);
											
											List<InviteRspItem> memberList = result.getProcessMembers();
											if (memberList != null)
											{
												InviteRspItem memberHost = result.getProcessHost();
												if (memberHost != null)
												{
													// 1. mark the members' host and set all members as attending
													for (InviteRspItem item : memberList)
													{
														if (item.getId().equals(memberHost.getId()))
															item.setHost(true);
														
														item.setAttend(true);
													}
													
													// 2. merge the conference list with the member list
													for (InviteRspItem item : list)
													{
														for (InviteRspItem init : memberList)
														{
															if (init.getId().equals(item.getId()))
															{
																item.setHost(init.isHost());
																item.setAttend(init.isAttend());
																item.setPainter(init.isPainter());
																
																break;
															}
														}
													}
													
													// 3. carry over the painter state of the current list
													for (InviteRspItem item : list)
													{
														for (InviteRspItem init : mLivePTInviteItem)
														{
															if (init.getId().equals(item.getId()))
															{
																item.setPainter(init.isPainter());
																break;
															}
														}
													}
													
													// 4. apply to the list view
													mLivePTInviteItem = list;
													mActionBar.updateInviteList(mLivePTInviteItem);
												}
											}
										}
									}
								}
								break;
							
							default:
								mViewerHandler.sendEmptyMessage(335544383);
								break;
							}
						}
					}, G.getAuthKey(mContext), mLivePTRoomID, mLivePTRoomPassword);
					show.Do();
					
					break;
				}

				case 335544370:
				{
					// Accepts on this user's behalf by posting YES to the give-answer case.
					Message acceptMsg = new Message();
					acceptMsg.what = 335544340;
					acceptMsg.obj = "YES";
					mViewerHandler.sendMessage(acceptMsg);
					break;
				}

				case 335544371:
				{
					// Result of a give request, "action:id". Any action other than NO makes id the
					// only painter: a type 1 giver loses page moves and page controls, and a type
					// 5 painter passing rights on goes back to type 3 with a take dialog. NO shows
					// a toast with the stored nickname.
					String giveResult = (String) msg.obj;
					if(giveResult == null)
						break;
					
					String[] giveResultData = giveResult.split(":");
					String action = giveResultData[0];
					String id = giveResultData[1];
					if(!action.equals("NO"))
					{
						if(mLivePTType == 1)
						{
							setEnableEngineFunction(true, true, false);
							mActionBar.setHasPainter(true);
							mPageSlideBar.setVisibility(false);
							mThumbManager.setThumbnailTabButtonVisibility(false);
						}
						else if(mLivePTType == 5)
						{
							restartLivePT(3, false);
							if(mTakePainterAnnounceDialog != null && mTakePainterAnnounceDialog.isShow())
								mTakePainterAnnounceDialog.closeDialog();
							mTakePainterAnnounceDialog = new TakePainterAnnounceDialog(mContext);
							mTakePainterAnnounceDialog.openDialog();
						}
						
						for(InviteRspItem item : mLivePTInviteItem)
						{
							if(item.getId().equals(id))
								item.setPainter(true);
							else
								item.setPainter(false);
						}
						mActionBar.updateInviteList(mLivePTInviteItem);
					}
					else
					{
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_announce_confirm_no, mGiveAnnouncNickName));
					}
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544372:
				{
					// Drawing rights were taken from this user: open announce dialogs are closed,
					// a take dialog is shown, the own painter flag is cleared and the device
					// returns to type 3 before answering.
					if(mGivePainterAnnounceDialog != null && mGivePainterAnnounceDialog.isShow())
						mGivePainterAnnounceDialog.closeDialog();
					if(mGiveAnnounceDialog != null && mGiveAnnounceDialog.isShow())
						mGiveAnnounceDialog.closeDialog();
					if(mTakePainterAnnounceDialog != null && mTakePainterAnnounceDialog.isShow())
						mTakePainterAnnounceDialog.closeDialog();
					
					mTakePainterAnnounceDialog = new TakePainterAnnounceDialog(mContext);
					mTakePainterAnnounceDialog.openDialog();
					
					for(InviteRspItem item : mLivePTInviteItem)
					{
						if(G.getLoginInfo(mContext).id.equals(item.getId()))
						{
							item.setPainter(false);
							break;
						}
					}
					mActionBar.updateInviteList(mLivePTInviteItem);
					restartLivePT(3, false);
					mLivePTManager.sendResTakeAnnounceMessage(G.getLoginInfo(mContext).id);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544373:
				{
					// Nobody draws any more: every painter flag is cleared and the list refreshed.
					for(InviteRspItem item : mLivePTInviteItem)
						item.setPainter(false);
					mActionBar.updateInviteList(mLivePTInviteItem);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544374:
				{
					// Request to draw from the ID before the colon. A repeat of a pending request
					// is ignored; otherwise open give or take dialogs are closed and a dialog
					// offers the request, with a null name when the ID is not in the member list.
					String getRequest = (String) msg.obj;
					if(getRequest == null)
						break;
					
					String id = getRequest.split(":")[0];
					boolean alreadyRequested = false;
					for(String requestId : mLivePTAnnounceRequest)
					{
						if(id.equals(requestId))
						{
							alreadyRequested = true;
							break;
						}
					}
					
					if(!alreadyRequested)
					{
						mLivePTAnnounceRequest.add(id);
						if(mGiveAnnounceDialog != null && mGiveAnnounceDialog.isShow())
							mGiveAnnounceDialog.closeDialog();
						if(mTakeAnnounceDialog != null && mTakeAnnounceDialog.isShow())
							mTakeAnnounceDialog.closeDialog();
						
						String name = null;
						for(InviteRspItem item : mLivePTInviteItem)
						{
							if(id.equals(item.getId()))
							{
								name = item.getName();
								break;
							}
						}
						mGetAnnounceDialog = new GetAnnounceDialog(mContext, mViewerHandler, id, name);
						mGetAnnounceDialog.openDialog();
						mViewerHandler.sendEmptyMessage(335544328);
					}
					break;
				}

				case 335544375:
				{
					// Result of asking to draw, "action:id". If id is this user it becomes type 5
					// with a painter dialog; otherwise a type 5 device goes back to type 3 with a
					// take dialog. The id then becomes the only painter; NO shows a cancel toast
					// and leaves the flags alone.
					String getResult = (String) msg.obj;
					if(getResult == null)
						break;
					
					String[] getResultData = getResult.split(":");
					String action = getResultData[0];
					if(!action.equals("NO"))
					{
						String id = getResultData[1];
						if(id.equals(G.getLoginInfo(mContext).id))
						{
							restartLivePT(5, false);
							if(mGivePainterAnnounceDialog != null && mGivePainterAnnounceDialog.isShow())
								mGivePainterAnnounceDialog.closeDialog();
							mGivePainterAnnounceDialog = new GivePainterAnnounceDialog(mContext);
							mGivePainterAnnounceDialog.openDialog();
						}
						else if(mLivePTType == 5)
						{
							restartLivePT(3, false);
							if(mGivePainterAnnounceDialog != null && mGivePainterAnnounceDialog.isShow())
								mGivePainterAnnounceDialog.closeDialog();
							if(mTakePainterAnnounceDialog != null && mTakePainterAnnounceDialog.isShow())
								mTakePainterAnnounceDialog.closeDialog();
							mTakePainterAnnounceDialog = new TakePainterAnnounceDialog(mContext);
							mTakePainterAnnounceDialog.openDialog();
						}
						
						for(InviteRspItem item : mLivePTInviteItem)
						{
							if(item.getId().equals(id))
								item.setPainter(true);
							else
								item.setPainter(false);
						}
						mActionBar.updateInviteList(mLivePTInviteItem);
					}
					else
					{
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_get_announce_cancle));
					}
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544376:
					// This code and the next both restart the ping timer.
					mLivePTManager.startPingTimer();
					break;

				case 335544377:
					mLivePTManager.startPingTimer();
					break;

				case 335544378:
					mLivePTManager.sendPingMessage((Socket) msg.obj);
					break;

				case 335544379:
					// Switch to watching together: ignored when already type 3; the restart clears
					// data and suppresses the already-open toast once.
					if(mLivePTType == 3)
						break;
					
					isOpenTogetherMone = true;
					restartLivePT(3, true);
					
					SingleToast.showLongToast(mContext, R.string.viewer_livept_together);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
					
				case 335544380:
					// Switch to viewing alone: ignored when already type 4; the restart keeps
					// existing data.
					if(mLivePTType == 4)
						break;
					
					restartLivePT(4, false);
					
					SingleToast.showLongToast(mContext, R.string.viewer_livept_alone);
					mViewerHandler.sendEmptyMessage(335544328);
					break;

				// LivePT connection error
				case 335544381:
				{
					// Connection error text. The session is shut down; project type 1 then goes to
					// the export-and-close flow, other project types close at once.
					String errmsg = (String)msg.obj;		
					if(errmsg == null)
						break;
					
					SingleToast.showLongToast(mContext, errmsg);
					disableLivePT();
					
					if(G.getProjectType() == 1)
					{
						mViewerHandler.sendEmptyMessage(335544383);	
					}
					else
					{
						mViewerHandler.sendEmptyMessage(285212672);	
					}
					break;
				}

				case 335544382:
				{
					// Exit dialog; handover is offered only when some attending member is not the
					// host.
					boolean isEnableHandover = false;
					for(InviteRspItem item : mLivePTInviteItem)
					{
						if(item.isAttend() && !item.isHost())
						{
							isEnableHandover = true;
							break;
						}
					}
					new LivePTExitDialog(mContext, mLivePTRoomName, mLivePTType, isEnableHandover, mOnExitListListener).openDialog();
					break;
				}

				// Saves the drawing and offers the PDF export list before leaving
				case 335544383:
					disableLivePT();
					// Leave flow. When an export is possible or the room holds more than one item,
					// the shared drawing is saved on a background thread and then the export list
					// is shown; a failed save, or nothing to offer, closes through 285212672.
					if(PDFMaker.getInstance().isPossibleExportToPDF(mLivePTFileItem) || mLivePTFileItem.size() > 1)
					{
						AsyncTask<Void, Void, Boolean> backKeyExportTask = new AsyncTask<Void, Void, Boolean>()
						{
							@Override
							protected Boolean doInBackground(Void... params) {
								boolean saveResult = true;
								// No drawing to save counts as success.
								if(mDrawingView.exists())
								{
									saveResult = FileControl.saveFileSync(mFilePath, 3, mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.SHARE));
								}
								return saveResult;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								mProgressBar.setVisibility(View.GONE);
								if(result)
								{
									if(mExportPDFDialog != null && mExportPDFDialog.isShow())
										mExportPDFDialog.closeDialog();
									if(mSaveDocumentDialog != null && mSaveDocumentDialog.isShow())
										mSaveDocumentDialog.closeDialog();
									
									// Export and save dialogs still showing are closed first; the
									// list dialog is built once and reopened on later passes.
									if(mExportDialog == null)
										mExportDialog = new ExportPDFListDialog(mContext, mViewerHandler, mFilePath, mLivePTFileItem);
									mExportDialog.openDialog();
								}
								else
								{
									mViewerHandler.sendEmptyMessage(285212672);
								}
							}
						};
						mProgressBar.setVisibility(View.VISIBLE);
						backKeyExportTask.execute();
					}
					else
					{
						mViewerHandler.sendEmptyMessage(285212672);
					}
					break;

				case 335544384:
					// Runs 500 ms after the end message: a live connection is checked again with
					// isAlive, a lost one goes to the leave flow.
					if(mLivePTManager.isConnected())
						mLivePTManager.isAlive();
					else
						mViewerHandler.sendEmptyMessage(335544383);
					break;

				case 335544385:
					mActionBar.setLivePTAttendeePainter(getHost().getName(), mLivePTManager.getClientCount());
					break;

				case 335544386:
					if(msg.obj == null)
						break;
					
					// Opens through the private overload, which keeps the open document when the
					// path is unchanged.
					closeFile();
					openFile((FileInfoListElement) msg.obj);
					break;

				case 335544387:
					inviteMember();
					break;

				case 335544388:
					// Adds room files through a browser dialog; a non-null ArrayList result is
					// posted to the add-files case.
					new FileBrowserDialog(mContext, FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW, mLivePTFileItem, new OnFileBrowserListener()
					{
						@Override
						public void OnSuccess(Object obj)
						{
							if(obj != null && obj instanceof ArrayList)
							{
								Message message = new Message();
								message.what = 335544338;
								message.obj = obj;
								mViewerHandler.sendMessage(message);
							}
						}

						@Override
						public void OnCancel() {}
					}).openDialog();
					break;

				case 335544390:
				{
					// Decrypted file ready: arg1 -1 uses the private overload, any other value
					// opens at that page.
					FileInfoListElement fileInfo = (FileInfoListElement) msg.obj;
					int openPage = msg.arg1;
					if(fileInfo == null)
						break;
					
					if(openPage == -1)
						openFile(fileInfo);
					else
						openFile(fileInfo, openPage, null);
					break;
				}
					
				case 335544393:
					// Registers an export or save dialog so the leave flow can close it; any
					// object that is not an ExportPDFFileDialog is cast to SaveDocumentDialog.
					if(msg.obj != null)
					{
						if(msg.obj instanceof ExportPDFFileDialog)
							mExportPDFDialog = (ExportPDFFileDialog) msg.obj;
						else
							mSaveDocumentDialog = (SaveDocumentDialog) msg.obj;
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Canonical paths resolve "." and ".." segments; the base gets a trailing separator so that
	 * "/data/room1" does not count "/data/room12/a.pdf" as inside. An IOException while resolving
	 * rejects the file.
	 */
	private static boolean isInsideFolder(File folder, File file)
	{
		try
		{
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}

    public void setSaveType(SAVE_TYPE a_eSaveType) {
        m_eSaveType = a_eSaveType;
    }
    /**
     * Current save type, read by OnSaveDoc.
     */
    public SAVE_TYPE isSaveType() {
        return m_eSaveType;
    }
    public void setSaveThenMessage(Message msg) {
        // Message.obtain copies the fields of the given message, including its target, so the
        // stored copy stays separate from the caller's message, which the framework may recycle
        // after dispatch.
        mSaveThenMsg = Message.obtain(msg);
    }
    public Message getSaveThenMessage() {
        return mSaveThenMsg;
    }

    // blocks repeated page moves while the countdown runs
    class timer extends CountDownTimer {
        public timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // mPossible stays false from the first tick until onFinish; with the 200 ms duration
            // and 100 ms interval set in the constructor, repeated page moves inside that window
            // are ignored.
            mPossible = false;
        }

        @Override
        public void onFinish() {
            mPossible = true;
        }

    }

    private timer mTimer;

    /**************** LivePT ********************/
    private ConferenceInfoEntity mRoomInfoEntity = null;

    /**
     * Order matters: global setup and folders come first, and the layout is inflated before
     * initViewer, because initViewer hands views from mViewerFrame to every helper.
     */
    public ViewerManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mTimer = new timer(200, 100);
        mViewerMode = 1;
        mFilePath = null;
        mFileName = null;

        G.initGloval(mContext);
        // The package folder path is built from the app's package name under /data/data, and both
        // folders are created when missing.
        G.setPackageFolder("/data/data/" + mContext.getPackageName());

        File rootFolder = new File(G.getRootFolder());
        if(rootFolder.exists() == false)
            rootFolder.mkdirs();

        File packageFolder = new File(G.getPackageFolder());
        if(packageFolder.exists() == false)
            packageFolder.mkdirs();

        LoadViewerLayout();
        initViewer();
    }

    private void test() {
    }

    /**
     * 뷰어레이아웃 load
     */
    private void LoadViewerLayout() {
        // Inflated with a null parent; the owner attaches the frame it gets from getViewerFrame.
        mViewerFrame = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_main, null);
        mDocViewFrame = (RelativeLayout) mViewerFrame.findViewById(R.id.viewer_main_frame);
        mDocView = (EvViewerBaseView) mViewerFrame.findViewById(R.id.docview);
        mDrawingView = (DrawingView) mViewerFrame.findViewById(R.id.drawingview);

        mProgressBar = (ProgressBar) mViewerFrame.findViewById(R.id.viewer_progress_bar);
        mBtnPrevious = (ImageView) mViewerFrame.findViewById(R.id.docview_previous);
        mBtnNext = (ImageView) mViewerFrame.findViewById(R.id.docview_next);
    }

    /**
     * 뷰어기능 초기화.
     */
    private void initViewer() {
        //create interface.
        mEvInterface = EvInterface.getInterface(mContext.getApplicationInfo().dataDir);

        // Both interface handles are initialised only when they read zero, leaving existing ones
        // in place.
        if (mEvInterface.getJNIInterfaceHandleValue() == 0)
            mEvInterface.SetInterfaceHandleAddress(mEvInterface.IInitInterfaceHandleAddress());
        if (mEvInterface.getNativeInterfaceHandle() == 0)
            mEvInterface.setNativeInterfaceHandle(mEvInterface.IInitInterfaceHandleAddress());

        // This object receives the viewer and PDF callbacks; openFile registers it again before
        // each open.
        mEvInterface.ISetListener(this, null, null, null, null, this);
        mEvInterface.ISetAppInfo(mContext);

        // init docview
        mDocView.setInit((Activity) mContext, this);

        mDrawingView.setInit(mEvInterface, mViewerFrame);

        mMemoManager = new MemoManager(mViewerFrame, mContext, mViewerHandler);

        mWebViewer = new WebViewer(mContext, mViewerFrame, mViewerHandler);

        mVideoViewer = new VideoViewer(mContext, mViewerFrame, mViewerHandler);

        // Each helper gets mViewerHandler, so its events arrive as codes in the switch above.
        mActionBar = new ActionBarView(mViewerFrame, mViewerHandler, mEvInterface, mMemoManager);
        mPageSlideBar = new PageSlideBar(mViewerFrame, mEvInterface, mViewerHandler);
        mThumbManager = new ThumbnailManager(mViewerHandler, mViewerFrame, mContext, mEvInterface);
        mExcelSheetTab = new ExcelSheetTab(mViewerFrame, mContext, mEvInterface, mViewerHandler);
        mSlideShowManager = new SlideShowMenu(mViewerFrame, mViewerHandler, mEvInterface);
        mCloudHandler = new CloudShareHandler();

        mLoadingDialog = new CloudProgressDialog(mContext);


        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No previous page on page 1 or in a one-page document. During a slide show the
                // engine steps with ISlideShowPlay(1); otherwise moveToPageScroll runs with event
                // 2.
                int currPage = mEvInterface.IGetConfig().nCurPage;
                int numTotalPage = mEvInterface.IGetConfig().nTotalPages;

                // 1페이지는 이전페이지 없음.
                if (currPage == 1 || numTotalPage == 1 || currPage <= 1) {
                    return;
                }

                // 슬라이드 쇼일경우
                if (mEvInterface.ISlideShowIsRunning()) {
                    mEvInterface.ISlideShowPlay(1);
                }
                else {
                    moveToPageScroll(2, currPage);
                }

            } // end onClick
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the previous button: it stops on the last page and uses
                // ISlideShowPlay(2) or event 4.
                int currPage = mEvInterface.IGetConfig().nCurPage;
                int numTotalPage = mEvInterface.IGetConfig().nTotalPages;

                // 마지막 페이지는 다음페이지 없음.
                if (currPage == numTotalPage || numTotalPage == 1 || currPage >= numTotalPage) {
                    return;
                }

                // 슬라이드 쇼일경우
                if (mEvInterface.ISlideShowIsRunning()) {
                    mEvInterface.ISlideShowPlay(2);
                }
                else {
                    moveToPageScroll(4, currPage);
                }
            } // end onClick
        });

        // PDFMaker shares the engine, drawing view and memo manager with this viewer.
        PDFMaker.getInstance().init(mContext, this.mViewerHandler, this.mEvInterface, this.mDrawingView, this.mMemoManager);
    }
    /*##################################################################################
	 *                                                                               	*
	 *												E V E N T					  		    *
	 *																					*
	 *#################################################################################*/
    private void moveToPage(int nEvent, int nPage) {
        // An accepted move restarts the timer and hides the pointer before the engine moves.
        if (mPossible) {
            mTimer.start();
            mViewerHandler.sendEmptyMessage(335544328);
            mEvInterface.IMovePage(nEvent, nPage);
        }
    }

    /**
     * Same guard as moveToPage, with an IScroll call before the move.
     */
    private void moveToPageScroll(int nEvent, int nPage) {
        if (mPossible) {
            mTimer.start();
            mViewerHandler.sendEmptyMessage(335544328);
            mEvInterface.IScroll(4, -1, 0, 0, 1);
            mEvInterface.IMovePage(nEvent, nPage);
        }
    }

    /*##################################################################################
     *                                                                               	*
     *												S E T					  		    *
     *																					*
     *#################################################################################*/
    private void setFileInfo(String filePath) {
        mFilePath = filePath;
        // The name is everything after the last "/": "/sdcard/doc/b.pptx" gives "b.pptx", and a
        // path without "/" gives the whole string because lastIndexOf returns -1.
        mFileName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
        mActionBar.setFileName(mFileName);
    }


    private void setFileType(int extentionType) {
        // Stores the type and pushes it to every view that depends on it; during a session
        // openFile skips this and updates only the doc view, action bar and thumbnails.
        mFileExtentionType = extentionType;

        mDocView.setFileType(extentionType);
        mDrawingView.setFileType(extentionType);
        mMemoManager.setFileType(extentionType);
        mActionBar.setFileType(extentionType);
        mThumbManager.setFileType(extentionType);
        mPageSlideBar.setFileType(extentionType);
        mExcelSheetTab.setFileType(extentionType);

    }

    private void setViewerMode(int aViewerMode) {

        // The doc view gets true for any mode but 0. In mode 1 the thumbnail tab depends on the
        // session type: types 1 and 2 hide it for file types 5, 12, 20 to 23, 25, 41 and 42, and
        // otherwise while someone draws or the whiteboard is open; type 3 hides it; types 4 and 5
        // hide it for the whiteboard, and 5 also for Excel types.
        mViewerMode = aViewerMode;

        //docview changed.
        mDocView.setViewType((aViewerMode != 0) ? true : false);

        //drawing view changed.
        mDrawingView.setViewerMode(aViewerMode);

        //memo changed.
        mMemoManager.setViewerMode(aViewerMode);

        //actionbar changed by LivePT type and file type
        switch (aViewerMode) {
            case 0:
                mActionBar.setVisibility(false);
                mThumbManager.setThumbnailTabButtonVisibility(false);
                break;

            case 1:
                mActionBar.setVisibility(true);
                mActionBar.onScreenChanged(mConfiguration);
                switch (mLivePTType) {
                    case 1:
                    case 2:
                        switch (mFileExtentionType) {
                            case 5:
                            case 12:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                            case 25:
                            case 41:
                            case 42:
                                mThumbManager.setThumbnailTabButtonVisibility(false);
                                mThumbManager.enableThumbnailButton(false);
                                break;

                            default:
                                if (hasPainter()) {
                                    mThumbManager.setThumbnailTabButtonVisibility(false);
                                } else {
                                    if (mFileName != null && mFileName.equals("whiteboard.pptx")) {
                                        mThumbManager.setThumbnailTabButtonVisibility(false);
                                    } else
                                        mThumbManager.setThumbnailTabButtonVisibility(true);
                                }
                                mThumbManager.enableThumbnailButton(true);
                                if (mSlideShowManager != null) mSlideShowManager.setPageMoveBbtnVisivility(false);
                                break;
                        }
                        break;
                    case 3:
                        mThumbManager.setThumbnailTabButtonVisibility(false);
                        mThumbManager.enableThumbnailButton(false);
                        break;
                    case 4:
                        if (mFileName != null && mFileName.equals("whiteboard.pptx")) {
                            mThumbManager.setThumbnailTabButtonVisibility(false);
                            mThumbManager.enableThumbnailButton(false);
                        } else {
                            mThumbManager.setThumbnailTabButtonVisibility(true);
                            mThumbManager.enableThumbnailButton(true);
                        }
                        break;
                    case 5:
                        if (CommonFile.isOfficeExcelType(mFileExtentionType) || mFileName.equals("whiteboard.pptx")) {
                            mThumbManager.setThumbnailTabButtonVisibility(false);
                            mThumbManager.enableThumbnailButton(false);
                        } else {
                            mThumbManager.setThumbnailTabButtonVisibility(true);
                            mThumbManager.enableThumbnailButton(true);
                        }
                        break;
                    default:
                        switch (mFileExtentionType) {
                            case 5:
                            case 12:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                            case 25:
                            case 41:
                            case 42:
                                mThumbManager.setThumbnailTabButtonVisibility(false);
                                mThumbManager.enableThumbnailButton(false);
                                break;

                            default:
                                break;
                        }
                        break;
                }
                break;

            case 2:
            case 3:
            case 4:
                mPageSlideBar.setVisibility(false);
                mThumbManager.setThumbnailTabButtonVisibility(false);
                mThumbManager.enableThumbnailButton(false);
                break;

            case 6:
                mPageSlideBar.setVisibility(false);
                mThumbManager.setThumbnailTabButtonVisibility(false);
                break;

            default:
                break;

        } // end switch(aViewerMode)
    }

    private void fitPage() 	{

        if ( mViewerMode == 1)
        {
            mEvInterface.ISetViewMode(4);
        }
        else
        {
            mEvInterface.ISetViewMode(4);
        }
    }

    /*##################################################################################
     *                                                                               	*
     *												G E T					  		    *
     *																					*
     *#################################################################################*/
    public View getViewerFrame()
    {
        return mViewerFrame;
    }

    /**
     * Sets the mode and the frame margin: 0 for mode 0, the top margin for mode 1; other modes
     * keep the current margin.
     */
    public void initViewerMode(int aViewerMode)
    {
        setViewerMode(aViewerMode);
        switch (aViewerMode) {
            case 0:
                setDocFrameSize(0);
                break;

            case 1:
                setDocFrameSize(getTopMargin());
                break;
        }
    }

    /**
     * 액션바 호환사이즈 모드에서 탑마진 사이즈 계산
     */
    private int getTopMargin()
    {
        // Compatibility-size layouts use the phone landscape margin in landscape; in portrait,
        // types 1, 2, 4 and 5 use the phone portrait margin and other types the landscape one.
        // Other layouts use the tablet margin.
        int topMargin = 0;
        if (mActionBar.isCompatibilitySize()) {
            if (mConfiguration == 2) {
                topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_land);
            } else {
                switch (mLivePTType) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_port);
                        break;
                    default:
                        topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_land);
                        break;
                }
            }
        } else {
            topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_tablet);
        }
        return topMargin;
    }

    private void setDocFrameSize(int aMargin)
    {
        // Compatibility-size layouts show or hide the action bar instead of changing the margin: 0
        // hides it, any other value shows it.
        if (mActionBar.isCompatibilitySize()) {
            if (aMargin == 0) {
                mActionBar.setVisibility(false);
            } else {
                mActionBar.setVisibility(true);
            }
        } else if (mDocViewFrame != null) {
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mDocViewFrame.getLayoutParams();

            if (layoutParam != null) {
                layoutParam.topMargin = aMargin;
                mDocViewFrame.setLayoutParams(layoutParam);
            }
        }
    }

    /*##################################################################################
     *                                                                               	*
     *								F u n c t i o n o n S c r e e n C h a n g e d					  *
     *																					*
     *				이 부분에서 스크린 변경에 따른 처리를 진행한다		*
     *#################################################################################*/
    public void setConfiguration(int aConfig) {


        // Forwards the orientation to the child views, stops a showing video, and recomputes the
        // margin on compatibility-size layouts.
        this.mConfiguration = aConfig;

        mPageSlideBar.onScreenChanged(mConfiguration);
        mActionBar.onScreenChanged(mConfiguration);
        mSlideShowManager.onScreenChanged(mConfiguration);
        mThumbManager.onScreenChanged(mConfiguration);

        if (mVideoViewer.isShown()) {
            mVideoViewer.stop();
        }

        if (mActionBar.isCompatibilitySize()) {
            setDocFrameSize(getTopMargin());
        }
    }

    /*##################################################################################
	 *                                                                               	*
	 *								F u n c t i o n o n O p e n i n g					  *
	 *																					*
	 *#################################################################################*/
    public boolean openVideo(String aFullPath, Object aState) {
        Debug.log("TEST", "[OpenVideo] " + aFullPath);
        // Opens only engine type 41. On success the other views are hidden, and during a session
        // the doc list is refreshed and aState, a string, is handed to the player. Other types
        // hide the video view and return false.
        int extType = mEvInterface.getDocFileExtentionTypeForMeeting(aFullPath);
        boolean retVal = false;
        if (extType == 41) {
            mProgressBar.setVisibility(View.GONE);
            mVideoViewer.setVisibility(View.VISIBLE);
            mDocView.setVisibility(View.GONE);
            mDrawingView.setVisibility(View.GONE);
            mMemoManager.setVisibility(View.GONE);
            mWebViewer.setVisibility(View.GONE);
            setFileInfo(aFullPath);
            setFileType(extType);
            setViewerMode(mViewerMode);
            mVideoViewer.ready(aFullPath);
            if ( mLivePTType != 0 ) {
                mActionBar.setLivePTType(mProjectMode, mLivePTType);
                mActionBar.updateDocList(mLivePTFileItem);
                if ( aState != null ) {
                    mVideoViewer.onReceiveMessage((String) aState);
                }
            }
            retVal = true;
        } else {
            mVideoViewer.setVisibility(View.GONE);
            retVal = false;
        }

        return retVal;
    }

    private boolean ischangedHost(String[] list) {

        // True when the first entry differs from the ID of a host-flagged member; the last
        // host-flagged member decides. A list of one entry, or a member list with no host flagged,
        // returns false. For ["u1","u2"] with u1 flagged host the result is false.
        boolean changed = false;

        if ( list.length > 1 ) {
            String hostid = list[0];

            for ( InviteRspItem item : mLivePTInviteItem ) {
                if ( item.isHost() ) {
                    if ( item.getId().equals(hostid) ) {
                        changed = false;
                    } else {
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    private OnLivePTRoomListener mOnLivePTRoomListener = new OnLivePTRoomListener() {

        @Override
        public void OnLivePTJoinRoom(ConferenceInfoEntity item) {
            // Joining starts as type 3. Creating maps project type 1 to type 1 and 2 to type 2;
            // any other project type leaves 0, and startLivePT then returns without starting.
            if ( item != null ) {
                closeFile();
                startLivePT(G.getProjectType(), 3, item);
            }
        }

        @Override
        public void OnLivePTCreateRoom(ConferenceInfoEntity item) {
            int livePTType = 0;

            if ( item != null ) {
                switch ( G.getProjectType() ) {
                    case 1:
                        livePTType = 1;
                        break;
                    case 2:
                        livePTType = 2;
                        break;
                    default:
                        break;
                }

                closeFile();
                startLivePT(G.getProjectType(), livePTType, item);
            }
        }

        @Override
        public void OnExpired() {

        }
    };

    private OnLivePTExitListener mOnExitListListener = new OnLivePTExitListener() {

        @Override
        public void OnCancle() {

        }

        @Override
        public void OnHandover() {
            // Handover from the exit dialog opens the send dialog, which reports back through
            // mViewerHandler.
            LivePTHandoverSendDialog dialog = new LivePTHandoverSendDialog(mContext, mLivePTRoomID, mLivePTRoomPassword, mViewerHandler);
            dialog.openDialog();
        }

        @Override
        public void OnExit() {
            // Exit sends the end of the session.
            mViewerHandler.sendEmptyMessage(335544335);
        }
    };

    private void downloadNewFile(final BaseListElement item) {
        // While a download runs, the item is handed to replaceDownload instead of opening a second
        // dialog. After a download the item is marked not new and completion is announced; types 4
        // and 5, and type 1 with no painter, then open it, a device with a painter asks for
        // painter room info, and others ask for room info.
        if ( DownloadManager.getDefaultManager().isDownloading() ) {
            DownloadManager.getDefaultManager().replaceDownload(item);
        } else {
            List<BaseListElement> list = new ArrayList<BaseListElement>();
            list.add(item);

            LivePTDownloadDialog dialog = new LivePTDownloadDialog(mContext,
                    "private",
                    G.getLivePTFolder() + File.separator + mLivePTRoomID,
                    list,
                    false,
                    new OnLivePTDownloadListener() {

                        @Override
                        public void onFinish(List<BaseListElement> list) {
                            int index = mLivePTFileItem.indexOf(list.get(0));
                            FileInfoListElement item = (FileInfoListElement)mLivePTFileItem.get(index);
                            item.setNewAdd(false);
                            mLivePTManager.sendFileDownCompleteMessage(item.getId());

                            if ( mLivePTType == 4 ) {
                                closeFile();
                                openFile(item, 1, null);
                            } else if ( mLivePTType == 5 ) {
                                mLivePTManager.sendOpenMessage(item.getName());
                                closeFile();
                                openFile(item, 1, null);
                            } else if ( mLivePTType == 1 && !hasPainter() ) {
                                // 지정파일 다운로드 완료 처리.
                                mLivePTManager.sendOpenMessage(item.getName());
                                closeFile();
                                openFile(item, 1, null);
                            } else if ( hasPainter() ) {
                                mLivePTManager.sendPainterRoomInfoMessage(G.getLoginInfo(mContext).id, getPainter().getId());
                            } else {
                                mLivePTManager.sendRoomInfoMessage(G.getLoginInfo(mContext).id);
                            }
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onReplace(BaseListElement item) {
                            downloadNewFile(item);
                        }
                    });
            dialog.openDialog();
        }
    }

    private boolean openWebView(WebInfoListElement url, Object aState) {
        boolean bResult = false;
        // Both path and name become the web address and the type is set to 42. Any exception while
        // showing the page hides the web view and returns false.
        Debug.log("TEST", "[OpenWebView] " + url.getAddress());
        try {
            mProgressBar.setVisibility(View.GONE);
            mWebViewer.setVisibility(View.VISIBLE);
            mDocView.setVisibility(View.GONE);
            mDrawingView.setVisibility(View.GONE);
            mMemoManager.setVisibility(View.GONE);
            mVideoViewer.setVisibility(View.GONE);

            mFilePath = url.getAddress();
            mFileName = url.getAddress();
            setFileType(42);
            setViewerMode(mViewerMode);
            mWebViewer.openURL(url.getAddress());

            if (mLivePTType != 0) {    //livePT 모드 일때만 동작
                mActionBar.setLivePTType(mProjectMode, mLivePTType);
                mActionBar.updateDocList(mLivePTFileItem);
            }

            bResult = true;
        } catch(Exception e) {
            bResult = false;
            e.printStackTrace();
            mWebViewer.setVisibility(View.GONE);
        }
        return bResult;
    }

    public boolean openFile(BaseListElement element, int cursor, Object aState) {
        // Null returns false, and any element that is not a file is opened as a web page. Drawing
        // and memo are cleared only when the path changes, ignoring case. Engine type 41 goes to
        // openVideo, 255 posts 285212672 and returns false, and any other type opens in the
        // engine.
        if(element == null)
            return false;

        boolean aRet = false;

        ThumbnailList.getInstance().clearThumbnail();
        if(!(element instanceof FileInfoListElement)) {
            aRet = openWebView((WebInfoListElement) element, aState);
            return aRet;
        }

        FileInfoListElement fileInfo = (FileInfoListElement)element;

        Debug.log("TEST", "[OpenFile] " + fileInfo.getPath());

        // file type 확인
        int nFileType = mEvInterface.getDocFileExtentionTypeForMeeting(fileInfo.getPath());
        if (!fileInfo.getPath().equalsIgnoreCase(mFilePath)) {
            mDrawingView.initView();
            mMemoManager.initView();
        }

        switch(nFileType) {
            case 41 :
                aRet = openVideo(fileInfo.getPath(), aState);
                break;
            case 255 :
                mViewerHandler.sendEmptyMessage(285212672);

                aRet = false;
                break;
            default :
                mProgressBar.setVisibility(View.VISIBLE);
                mDocView.setVisibility(View.VISIBLE);
                mVideoViewer.setVisibility(View.GONE);
                mWebViewer.setVisibility(View.GONE);

                setFileInfo(fileInfo.getPath());
                // Outside a session setFileType updates every view; in a session only some views
                // get the type, and the shared drawing stored for the path is loaded.
                if (mLivePTType == 0) {
                    setFileType(nFileType);
                    setViewerMode(mViewerMode);
                } else {
                    mFileExtentionType   = nFileType;
                    mDocView.setFileType(nFileType);
                    mActionBar.setFileType(mFileExtentionType);
                    mThumbManager.setFileType(mFileExtentionType);

                    if(mDrawingView.convertDrawingDataFileToMemory(DrawingView.DATA_TYPE.SHARE, FileControl.loadFile(mFilePath, 3)))
                        Debug.livePT("함께보기 데이터 로드 완료");
                    else
                        Debug.log("함께보기 데이터 로드 실패");

                    mActionBar.setLivePTType(mProjectMode, mLivePTType);
                    mActionBar.updateDocList(mLivePTFileItem);
                }

                // Orientation is 1 in landscape and 0 otherwise. If the surface does not exist
                // yet, the open is deferred: setStartOpenFile keeps the path and cursor for the
                // doc view.
                if(mDocView.isSurfaceCreated()) {
                    int nOrientaion = 0;
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        nOrientaion = 1;

                    mEvInterface.ISetTdeskFlag(true, true, true, true);
                    mEvInterface.ISetListener(this, null, null, null, null, this);
                    mEvInterface.IOpen(fileInfo.getPath(), mDocView.getWidth(), mDocView.getHeight(), 1024, this.BACKGROUND_COLOR, cursor, Utils.getCurrentLocaleType(mContext.getResources()), nOrientaion, mDocView.getTempPath(), mDocView.getBookmarkPath());
                } else {
                    mDocView.setStartOpenFile(fileInfo.getPath(), cursor);
                }
                aRet = true;
                break;
        }
        return aRet;
    }

	private boolean openFile(FileInfoListElement fileInfo) {
		// Reopening the same path, ignoring case, only clears PDFMaker's opening flag. A new path
		// sets the flag so OnLoadComplete skips its first thumbnail request, resets drawing and
		// memo, and loads the stored shared drawing before the engine opens.
		boolean isOpen = false;
        if(fileInfo != null) {
        	Debug.log("TEST", "[OpenFile] " + fileInfo.getPath());
        	if(!fileInfo.getPath().equalsIgnoreCase(mFilePath)) {
                PDFMaker.getInstance().setOpeningFile(true);

        	    mDrawingView.initView();
        	    mMemoManager.initView();

        	    mFilePath = fileInfo.getPath();
        	    mFileName = fileInfo.getName();

                if(mDrawingView.convertDrawingDataFileToMemory(DrawingView.DATA_TYPE.SHARE, FileControl.loadFile(mFilePath, 3)))
                    Debug.livePT("함께보기 데이터 로드 완료");
                else
                    Debug.log("함께보기 데이터 로드 실패");

                if(mDocView.isSurfaceCreated()) {
                    int nOrientaion = 0;
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        nOrientaion = 1;

                    mEvInterface.ISetTdeskFlag(true, true, true, true);
                    mEvInterface.ISetListener(this, null, null, null, null, this);
                    // If the surface is not yet created, the open is deferred to the view.
                    mEvInterface.IOpen(fileInfo.getPath(), mDocView.getWidth(), mDocView.getHeight(), 1024, Utils.getCurrentLocaleType(mContext.getResources()), nOrientaion, mDocView.getTempPath(), mDocView.getBookmarkPath());
                } else {
                    mDocView.setStartOpenFile(fileInfo.getPath(), 1);
                }

                isOpen = true;
            } else {
                PDFMaker.getInstance().setOpeningFile(false);
            }
		}
		return isOpen;
	}

    public void closeFile() {
    	// The engine closes before the path is cleared, since DeleteOpenedFileList is given the
    	// old path. A null path and type 255 afterwards mark that nothing is open.
    	mEvInterface.IClose();
        mEvInterface.DeleteOpenedFileList(mFilePath);
        mDocView.clearBitmap();
        mPageSlideBar.setVisibility(false);
        mExcelSheetTab.setVisibility(false);

        mFilePath = null;
        mFileName = null;
        mFileExtentionType  = 255;
    }

    public void finializeViewer() {
        // The native handle is deleted and set to zero, so a second call skips it; then the engine
        // is finalized and temporary files removed.
        if (mEvInterface.getNativeInterfaceHandle() != 0) {
            mEvInterface.deleteInterfaceHandle(mEvInterface.getNativeInterfaceHandle());
            mEvInterface.setNativeInterfaceHandle(0);
        }

        mEvInterface.IFinalize();
        mDocView.clearEngineTempFiles();
        mDrawingView.clearBitmap();
        G.finializeGloval();
    }

    private void sendBroadcastToAppFileOpen() {
        // Broadcasts the opened path in the EXTRA_FILE_PATH extra.
        Intent i = new Intent();
        i.setAction("com.privenex.viewer.filemanager.FILE_OPENED");
        i.putExtra("EXTRA_FILE_PATH", mFilePath);
        mContext.sendBroadcast(i);
    }

    /********************************************************************************************************************
     *  Engine Listener
     *******************************************************************************************************************/
    @Override
    public void OnLoadComplete(int bBookmarkExist) {
        // Rendering pauses while the thumbnail page count, screen and page modes and the fit are
        // set, and restarts 50 ms later through mHandler. Sheet types show the sheet tab; other
        // types give the page count to the slider.
        Debug.engine("[OnLoadComplete]");
        mProgressBar.setVisibility(View.GONE);

        mDocView.stopUpdate();

        EV.PROPERTIES pro = mEvInterface.IGetProperties();
        pro.nMakeThumbnailPages = 5;
        mEvInterface.ISetProperties(pro);

        mEvInterface.ISetScreenMode(1);
        mEvInterface.ISetPageMode(2);

        fitPage();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDocView.startUpdate();
            }
        }, 50);

        if(mFileExtentionType  == 5 || mFileExtentionType  == 20) {
            mExcelSheetTab.setSheetHeader();
            mExcelSheetTab.setVisibility(true);
        } else {
            mPageSlideBar.setMaxPage(mEvInterface.IGetConfig().nTotalPages);
            // Thumbnails are enabled only in project mode 0 outside preview mode.
            if (mProjectMode == 0 && mViewerMode != 0) {
                mThumbManager.enableThumbnailButton(true);
                if(mSlideShowManager != null) {
                    mSlideShowManager.setPageMoveBbtnVisivility(false);
                }
            }
        }

        if(mProjectMode == 2  && (mLivePTType == 3)){
            mLivePTManager.sendScreenMessage();
        }

        // The private openFile sets this flag, so its loads skip the first thumbnail request once.
        if(PDFMaker.getInstance().isOpeningFile()) {
            PDFMaker.getInstance().setOpeningFile(false);
        } else {
            ThumbnailList.getInstance().callThumbnailBitmap(0);
        }

        mHandler.sendEmptyMessage(285212674);
        if(mDrawingView != null)
            mDrawingView.onLoadComplete();

        if(mThumbManager.isVisible()) {
            mThumbManager.updateThumbnailView();
        }
    }

    @Override
    public void OnLoadFail(int errorCode) {
        // Codes -1 and -5 get their own toasts, the memory and password strings, and other codes
        // the common one. During a session the room list is cleared and the session ended;
        // otherwise the owner gets 285212675.
        Debug.engine("[OnLoadFail] CODE : " + errorCode);
        mProgressBar.setVisibility(View.GONE);

        switch(errorCode) {
            case -1:
                SingleToast.showLongToast(mContext, R.string.viewer_loadfail_memory);
                break;
            case -5:
                SingleToast.showLongToast(mContext, R.string.viewer_loadfail_password);
                break;
            default:
                SingleToast.showLongToast(mContext, R.string.viewer_loadfail_common);
                break;
        }

        if (mLivePTType != 0) {
            mLivePTFileItem.clear();
            mViewerHandler.sendEmptyMessage(335544335);
        } else
            mHandler.sendEmptyMessage(285212675);
    }

    @Override
    public void OnTerminate() {
        // The progress bar and thumbnails are hidden and the owner gets 285212676.
        Debug.engine("[OnTerminate]");
        mProgressBar.setVisibility(View.GONE);
        mThumbManager.hideThumbnail();
        mHandler.sendEmptyMessage(285212676);
    }

    @Override
    public Bitmap GetBitmap(int width, int height, boolean isNotUsedSmoothRender) {
        // Requests of exactly 400 by 400 get no bitmap; other sizes are served by the doc view.
        Debug.engine("[GetBitmap] width : " + width + ", height : " + height);

        if(width == 400 && height == 400)
            return null;

        return mDocView.getBitmap(width, height);
    }

    @Override
    public void OnBFinalDrawBitmap(int nReserved) {
        // Reserved value 1 shows the drawing overlay; 2 hides it only when the engine's screen
        // lacks a positive width and height.
        Debug.engine("[OnBFinalDrawBitmap] nReserved : " + nReserved);

        switch(nReserved) {
            case 1 :
                mDrawingView.setVisibility(View.VISIBLE);
                break;
            case 2 :
                EV.SCREEN_INFO screenInfo = mEvInterface.IGetScreenPos();
                if(!(screenInfo.nWidth > 0 && screenInfo.nHeight > 0)) {
                    mDrawingView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void OnDrawBitmap(int EV_GUI_EVENT, int bShowAutomap) {
        // For event 2 office files switch view mode, passing 0 for Excel types and 1 for others in
        // the fourth argument. A changed engine page is handled as a page move before the drawing,
        // memo and thumbnail updates.
        Debug.engine("[OnDrawBitmap] : EV_GUI_EVENT : " + EV_GUI_EVENT + ", bShowAutomap : " + bShowAutomap);

        if(EV_GUI_EVENT == 2) {
            if(CommonFile.isOfficeType(mFileExtentionType)) {
                if(CommonFile.isOfficeExcelType(mFileExtentionType)) {
                    mEvInterface.IChangeViewMode(1, mDocView.getWidth(), mDocView.getHeight() , 0, 1, 1);
                } else {
                    mEvInterface.IChangeViewMode(1, mDocView.getWidth(), mDocView.getHeight() , 1, 1, 1);
                }
            }
        }

        // page 변경
        EV.CONFIG_INFO info = mEvInterface.IGetConfig();
        if(info.nCurPage != mCurrentPage) {
            OnPageMove(info.nCurPage, info.nTotalPages, 0);
        }

        if(mDrawingView.isVisible()) {
            mDrawingView.setBitmapRect(mDocView.getWidth(), mDocView.getHeight());
            mDrawingView.drawDrawingView();
        }
        if(mMemoManager.isVisible()) {
            mMemoManager.closeAllOpenedMemoNote();
    	}

        if(mThumbManager.isVisible()) {
            mThumbManager.updateThumbnailView();
        }
        mDocView.drawAllContents();

    }

    @Override
    public void OnCloseDoc() {
        Debug.engine("[OnCloseDoc]");
    }

    @Override
    public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode) {
        // Stores the pages and updates the buttons. Types 2 and 5, and type 1 with no painter,
        // send the page to peers. Memos are removed and redrawn for the new page, then the slider
        // or the thumbnail strip follows, whichever is visible.
        Debug.engine("[OnPageMove] nCurrentPage : " + nCurrentPage + ", nTotalPage : " + nTotalPage + ", nErrorCode : " + nErrorCode);

        mCurrentPage = nCurrentPage;
        mTotalPage = nTotalPage;
        setPrevNextButtonEnabled();

        if (((mLivePTType == 1 && !hasPainter()) ||
                mLivePTType == 2 ||
                mLivePTType == 5) && mLivePTManager != null) {
            mLivePTManager.sendMoveMessage(nCurrentPage);
        }

    	if(mMemoManager.hasChild()) {
    		mMemoManager.removeAllViews();
    	}

        if(mMemoManager.isExistPageMemoData(nCurrentPage)) {
            mMemoManager.reDrawMemo();
        }

        if(mPageSlideBar.isVisible()) {
            mPageSlideBar.setScrollSlide();
	    } else if(mThumbManager.isVisible()) {
            mThumbManager.moveThumbnailPosition(nCurrentPage);
        }
    }

    @Override
    public Bitmap GetPrintBitmap(int width, int height) {
        // While a PDF is being made its bitmap is used; otherwise a thumbnail bitmap of the
        // requested size.
        Debug.engine("[GetPrintBitmap] width : " + width + ", height : " + height);

        return PDFMaker.getInstance().isMakingPDF() ? PDFMaker.getInstance().getThumbnailBitmap(width, height)
                : ThumbnailList.getInstance().createThumbnailBitmap(width, height);
    }

    @Override
    public void OnPrintCompleted(int zoomScale) {
        Debug.engine("[OnPrintCompleted] zoomScale : " + zoomScale);

        if(PDFMaker.getInstance().isMakingPDF()) {
            // Whole scale is zoomScale/100, increased by one when zoomScale%100 is at least 50.
            // For example, 1549 gives 15 and 1550 gives 16.
            int nZoomScale = zoomScale/100;
            if((zoomScale%100) >= 50) {
                nZoomScale++;
            }
            PDFMaker.getInstance().mergeImage(nZoomScale);
        } else {
            // Thumbnail path: the bitmap is stored, the first page's thumbnail goes to the owner
            // once, and the strip refreshes.
            ThumbnailList.getInstance().putThumbnailBitmap();

            if (isSaveDocumentThumbnail == false) {
                Bitmap bitmap = ThumbnailList.getInstance().getThumbnailBitmap(0);

                if (bitmap != null) {
                    isSaveDocumentThumbnail = true;

                    Message msg = new Message();
                    msg.what = 285212677;
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);
                }
            }

            mThumbManager.updateThumbnailView();
        }
    }

    @Override
    public void OnSaveDoc(int nErrorCode) {
        // The outcome follows the save type; see SAVE_TYPE. For a PDF export, code 1 counts as
        // success; any other code ends the export as failed and shows a toast.
        Debug.engine("[OnSaveDoc] bOk : " + nErrorCode);

        if(isSaveType() == SAVE_TYPE.FILE_COPY) {
            setSaveType(SAVE_TYPE.PDF_EXPORT);
            FileUtils.copyFile(mFilePath, (G.getRootFolder() + "/" + mFileName), false, mViewerHandler);

        } else if(isSaveType() == SAVE_TYPE.NORMAL) {
            setSaveType(SAVE_TYPE.PDF_EXPORT);
            if(getSaveThenMessage() != null)
                mViewerHandler.sendMessage(getSaveThenMessage());

        } else {
            if(PDFMaker.getInstance().isMakingPDF()) {
                PDFMaker.getInstance().endExportPDF(nErrorCode == 1);
            }

            switch(nErrorCode) {
                case 1 :
                    break;
                default :
                    SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_fail);
                    break;
            }
        }
    }

    @Override
    public void OnProgressStart(int EEV_PROGRESS_TYPE) {
        // Only progress type 0 drives the bar: it shows at the start and hides at 100.
        Debug.engine("[OnProgressStart] EEV_PROGRESS_TYPE : " + EEV_PROGRESS_TYPE);

        if(EEV_PROGRESS_TYPE == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void OnProgress(int EEV_PROGRESS_TYPE, int nProgressValue) {
        Debug.engine("[OnProgress] EEV_PROGRESS_TYPE : " + EEV_PROGRESS_TYPE + ", nProgressValue : " + nProgressValue );

        if(EEV_PROGRESS_TYPE == 0) {
            if(nProgressValue == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnSearchMode(int EV_SEARCH_TYPE, int nCurrentPage, int nTotalPage, int nReplaceAllCount) {
        // The sheet tab follows the search page. Search type 3 disables the search button; 0 and 2
        // show not found, 16 shows that the end was reached, and every type but 3 re-enables the
        // button.
        mExcelSheetTab.setPressImage(nCurrentPage-1);

        if(EV_SEARCH_TYPE == 3) {
            mActionBar.setSearchBtnEnable(false);
        } else {
            if(EV_SEARCH_TYPE == 2 || EV_SEARCH_TYPE == 0) {
                SingleToast.showLongToast(mContext, R.string.viewer_actionbar_search_not_found);
            } else if(EV_SEARCH_TYPE == 16) {
                SingleToast.showLongToast(mContext, R.string.viewer_actionbar_search_end_found);
            }
            mActionBar.setSearchBtnEnable(true);
        }
    }

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue) {
        mDocView.OnObjectPoints(setValue);
    }

    @Override
    public void OnSetCurrAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right,
                   float bottom, String strString, int AnnotItem, int color, int Thickness,
                   int fillColor) {
        // Only left, top and the text are used, to place a sticker note.
        mMemoManager.makeStickerNote((int)left, (int)top, strString);

    }

    @Override
    public int ActivityMsgProc(int MessageType, int p1, int p2, int width, int height, Object pObj) {
        // Type 1 toggles the page slider for non-sheet types: an open slider closes, otherwise it
        // opens unless thumbnails show, the session is type 3 or 5, a type 1 session has a
        // painter, or the mode is preview. Type 5 sends the screen in types 1 and 2, 6 goes to the
        // owner, and 7 plays the video at p1,p2 unless the session is type 3 or 5. Always returns
        // 0.
        switch(MessageType) {
            case 1 :
                switch(mFileExtentionType) {
                    case 5 :
                    case 20 :
                    case 21 :
                    case 22 :
                    case 23 :
                    case 25 :
                        break;
                    default :
                    	if(mPageSlideBar.isVisible()) {
                    		mPageSlideBar.setVisibility(false);
                    	} else {
                    		if(!mThumbManager.isVisible()) {
                    			if(mLivePTType != 3 && mLivePTType != 5 && !(mLivePTType == 1 && hasPainter())) {
                                    if (mViewerMode != 0) {
                                        mPageSlideBar.setVisibility(true);
                                        mPageSlideBar.setScrollSlide();
                                    }
                    			}
                    		}
                    	}
                        break;
                }
                break;
            case 2 :
                mEvInterface.ISetScreenMode(1);
                mEvInterface.ISetPageMode(2);
                break;
            case 4 :
                fitPage();
                break;
            case 5 :
                if(mLivePTType == 1 || mLivePTType == 2)
                    mViewerHandler.sendEmptyMessage(335544325);
                break;
            case 6 :
                mHandler.sendEmptyMessage(285212673);
                break;
            case 7 :
                if (mLivePTType != 3 && mLivePTType != 5) {
                    Message message = new Message();
                    message.what = 335544330;
                    message.obj  = (String)pObj;
                    message.arg1 = p1;
                    message.arg2 = p2;
                    mViewerHandler.sendMessage(message);
                }
                break;
        }
        return 0;
    }

	//---------------------------------------------------------------------------
	//|                            ViewerListener                               |
	//---------------------------------------------------------------------------
	@Override
	public void OnTimerStart(){
		Debug.engine( "[OnTimerStart]" );
	}

	@Override
	public void OnTimerStop(){
		Debug.engine( "[OnTimerStop]" );
		// On the first timer stop the page total is set and the first page's thumbnail requested.
		ThumbnailList.getInstance().setRunning(false);
		if(ThumbnailList.getInstance().isFirstTimer()){
			ThumbnailList.getInstance().setTotalPage(mEvInterface.IGetConfig().nTotalPages);
			ThumbnailList.getInstance().setFirstTimer(false);
			// 1페이지에 대한 썸네일을 요청한다.
			ThumbnailList.getInstance().callThumbnailBitmap(0);
		}
	}

	@Override
	public void OnDrawGetChartThumbnail(int pageNumb) {}

	//---------------------------------------------------------------------------
	//|                            Callback Base                                |
	//---------------------------------------------------------------------------
	public boolean onBackPressed() {
		// In a session, back closes the pop-over, draw menu, thumbnails or video in that order,
		// and otherwise opens the exit dialog. Outside a session modes 1 to 4 end a slide show,
		// pen, pop-over, thumbnails or video, then offer PDF export, or close and return true.
		// Mode 6 ends the search.
		boolean ret=false;
		if(mLivePTType != 0) {
			if(mActionBar.isPopOverMenuOnGoing()) {		//!< 팝업 메뉴 ( 방 참여자 보기 ) 관련 처리
				mActionBar.exitPopOverMenuOnGoing();
			} else if(mActionBar.isLivePTDrawMenuOnGoing()) {//!< 프리드로워 인 경우 처리
				mActionBar.exitLivePTDrawMenuOnGoing();
			} else if(mThumbManager.isVisible()) { 		//!< 썸네일 뷰 관련 처리
				mThumbManager.enableThumbnailButton(true);
				if(mSlideShowManager != null)mSlideShowManager.setPageMoveBbtnVisivility(false);
			} else if(mVideoViewer != null && mVideoViewer.isShown()) {	//!< 비디오 뷰 관련 처리
				mVideoViewer.stop();
				mActionBar.setVisibility(true);
				mProgressBar.setVisibility(View.GONE);
				mVideoViewer.setVisibility(View.GONE);
				mDocView.setVisibility(View.VISIBLE);
				mDrawingView.setVisibility(View.VISIBLE);
				mThumbManager.setThumbnailTabButtonVisibility(false);
				setDocFrameSize(getTopMargin());
			} else { 	//!< 다른 뷰 관련 처리
				mViewerHandler.sendEmptyMessage(335544382);
			}
		} else {
			switch (mViewerMode) {
			case 1:
			case 2:
			case 3:
			case 4:
				if(mSlideShowManager.isSlideShowOnGoing()) {
					mViewerHandler.sendEmptyMessage(301989891);
				} else if(mActionBar.isFreeDrawOnGoing()) {		//!< 팝업 메뉴 ( 펜 ) 관련 처리
					mActionBar.exitFreeDrawOnGoing();
				} else if(mActionBar.isPopOverMenuOnGoing()) {		//!< 팝업 메뉴 ( 방 참여자 보기 ) 관련 처리
					mActionBar.exitPopOverMenuOnGoing();
				} else if(mThumbManager.isVisible()) { 			//!< 썸네일 뷰 관련 처리
					mThumbManager.enableThumbnailButton(true);
				} else if(mVideoViewer != null && mVideoViewer.isShown()) {	//!< 비디오 뷰 관련 처리
					mVideoViewer.stop();
					mActionBar.setVisibility(true);
					mProgressBar.setVisibility(View.GONE);
					mVideoViewer.setVisibility(View.GONE);
					mDocView.setVisibility(View.VISIBLE);
					mDrawingView.setVisibility(View.VISIBLE);
					mThumbManager.setThumbnailTabButtonVisibility(false);
					setDocFrameSize(getTopMargin());
				} else if(PDFMaker.getInstance().isPossibleExportToPDF()) {
					ExportPDFFileDialog dialog = new ExportPDFFileDialog(mContext, mFilePath, true, new OnExportPDFListListener() {
						@Override
						public void OnFinish(String aExportFilePath) {
							mViewerHandler.sendEmptyMessage(285212672);
						}

						@Override public void OnFileSelected(FileInfoListElement aFileInfo) {}
						@Override public void OnCancle() {
							mViewerHandler.sendEmptyMessage(285212672);
						}
					});
					dialog.openDialog();
				} else  {
					ret=true;
					mViewerHandler.sendEmptyMessage(285212672);
				}
				break;
			case 6:
				mViewerHandler.sendEmptyMessage(301989895);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	// NetworkMonitor
	public void notifyNetworkChange(boolean aConnected) {
		// Only a lost connection during a session is acted on; it is reported through the
		// connection error case.
		Debug.log("", "notifyNetworkChange : " + aConnected);
		if(aConnected == false && mLivePTType != 0) {
			Message msg = new Message();
			msg.what = 335544381;
			msg.obj = mContext.getResources().getString(R.string.viewer_livept_common_network_error);
			mViewerHandler.sendMessage(msg);
		}
	}

	// Etc
	public void setEnableEngineFunction(boolean aEnableScroll, boolean aEnableZoom, boolean aEnablePageMove) {
		mDocView.setScrollEnable(aEnableScroll);
		mDocView.setZoomInOutEnable(aEnableZoom);
		mDocView.setPageMoveEnable(aEnablePageMove);
	}

	private void setLivePTType(int aLivePTType) {
		// The same type does nothing, so engine flags and margins are not reapplied. Type 3 cannot
		// move pages, types 0, 4 and 5 can, and other types lose page moves while someone draws;
		// type 5 and those other types also route drawing through mViewerHandler.
		if(mLivePTType != aLivePTType) {
			mLivePTType = aLivePTType;

			mActionBar.setLivePTType(mProjectMode, mLivePTType);
			mDrawingView.setLivePTType(mLivePTType);
			mMemoManager.setLivePTType(mLivePTType);
			mThumbManager.setLivePTType(mLivePTType);
			mExcelSheetTab.setLivePTType(mLivePTType);
			mVideoViewer.setLivePTType(aLivePTType);
			mWebViewer.setLivePT(aLivePTType);

			if(mActionBar.isCompatibilitySize()) {
				setDocFrameSize(getTopMargin());
			}

			switch(mLivePTType) {
			case 0:
				setEnableEngineFunction(true, true, true);
				break;
			case 3:
				setEnableEngineFunction(true, true, false);
				break;
			case 4:
				setEnableEngineFunction(true, true, true);
				break;
			case 5:
				setEnableEngineFunction(true, true, true);
				mDrawingView.setViewerHandler(mViewerHandler);
				mPageSlideBar.setVisibility(false);
				if(mFileExtentionType == 5 || mFileExtentionType == 20) {
					mThumbManager.setThumbnailTabButtonVisibility(false);
				} else {
					mThumbManager.setThumbnailTabButtonVisibility(true);
				}
				break;
			default:
				if(hasPainter()) {
					setEnableEngineFunction(true, true, false);
					mActionBar.setHasPainter(true);
					mPageSlideBar.setVisibility(false);
					mThumbManager.setThumbnailTabButtonVisibility(false);
				} else {
					setEnableEngineFunction(true, true, true);
				}
				mDrawingView.setViewerHandler(mViewerHandler);
				break;
			}
		}
	}

	//---------------------------------------------------------------------------
	//|                        LivePT 관련                                       |
	//---------------------------------------------------------------------------
	public void startLivePT(int aProjectMode, int aLivePTType, ConferenceInfoEntity aRoomInfo) {
		// A running session and its file are closed first. Null room info or type 0 returns. Host
		// flags follow the process host when it differs from the conference host.
		if(mLivePTType != 0) {
			closeFile();
			disableLivePT();
		}

		if(aRoomInfo == null) {
			return;
		}

		if(aLivePTType == 0) {
			return;
		}

		mRoomInfoEntity = aRoomInfo;
		mLivePTRoomID = aRoomInfo.getConferenceSeq();
		mLivePTRoomName = aRoomInfo.getConferenceTitle();
		mLivePTRoomPassword = aRoomInfo.getConferencePassword();

		mLivePTInviteItem = new ArrayList<>();
		mLivePTInviteItem.addAll(aRoomInfo.getConferenceMembers());
		mLivePTInviteItem.add(0, aRoomInfo.getConferenceHost());

		InviteRspItem confHost = aRoomInfo.getConferenceHost();
		InviteRspItem processHost = aRoomInfo.getProcessHost();
		if(processHost != null) {
			if(processHost.getId().equals(confHost.getId()) == false) {
				for(InviteRspItem item : mLivePTInviteItem) {
					if(item.getId().equals(confHost.getId())) {
						item.setHost(false);
					} else if(item.getId().equals(processHost.getId())) {
						item.setHost(true);
					}
				}
			}
		}

		String socketAddress = null;
		if(aRoomInfo instanceof ConferenceInfoElement) {
			mLivePTFileItem = ((ConferenceInfoElement)aRoomInfo).getFiles();
			socketAddress = ((ConferenceInfoElement)aRoomInfo).getSocketAddress();
		} else if(aRoomInfo instanceof ConferenceShowtInfoElement) {
			mLivePTFileItem = ((ConferenceShowtInfoElement)aRoomInfo).getFiles();
			socketAddress = ((ConferenceShowtInfoElement)aRoomInfo).getSocketAddress();
		}
		// Every type but 2 needs a socket address; without one the method returns after the room
		// fields and lists are already replaced.
		if(aLivePTType != 2) {
			if(socketAddress == null) {
				return;
			}
		}

		switch(aProjectMode) {
		case 1:
			// Project mode 1 adds this user as an attending non-host member when missing from the
			// invite list.
			boolean find = false;
			for(InviteRspItem invite : mLivePTInviteItem) {
				if(invite.getId().equals(G.getLoginInfo(mContext).id)) {
					find = true;
					break;
				}
			}
			if(find == false) {
				InviteRspItem inviteInfo = new InviteRspItem();
				inviteInfo.setId(G.getLoginInfo(mContext).id);
				inviteInfo.setName(G.getLoginInfo(mContext).name);
				inviteInfo.setDescription(G.getLoginInfo(mContext).description);
				inviteInfo.setAttend(true);
				inviteInfo.setHost(false);
				mLivePTInviteItem.add(inviteInfo);
				Debug.log( "초대받지 않은 사람 : " + G.getLoginInfo(mContext).id );
			}

			mActionBar.updateRoomID(mLivePTRoomID);
			mActionBar.updateRoomPassword(mLivePTRoomPassword);
			mActionBar.updateRoomName(mLivePTRoomName);
			mActionBar.updateInviteList(mLivePTInviteItem);
			break;
		case 2:
			mLivePTRoomID = "CLOSED";
			break;
		}

		mProjectMode = aProjectMode;
		setLivePTType(aLivePTType);
		setViewerMode(1);

		if(FileControl.copyWhiteboardFile(mContext, aRoomInfo.getConferenceSeq()) == false) {
			Debug.log("Whiteboard 파일 생성에 문제가 있습니다.");
		}

		FileInfoListElement fileElement = new FileInfoListElement();
		File file = new File(G.getLivePTFolder() + File.separator + aRoomInfo.getConferenceSeq() + File.separator + "whiteboard.pptx");
		fileElement.setPath(file.getPath());
		fileElement.setExportPath(G.getRootFolder());
		fileElement.setDate(FileControl.convertDateTime(file.lastModified()));
		fileElement.setSize(file.length());
		fileElement.setOnAir(false);
		// The whiteboard goes to index 0, so types 1 and 2 open index 1, the first room file, or
		// the whiteboard when the room has none. Other types show the progress bar and wait for
		// the welcome.
		mLivePTFileItem.add(0, fileElement);

		mActionBar.updateDocList(mLivePTFileItem);
		if(mLivePTType == 2 || mLivePTType == 1) {
			BaseListElement element = null;
			if(mLivePTFileItem.size() > 1)
				element = mLivePTFileItem.get(1);
			else
				element = mLivePTFileItem.get(0);
			if(element instanceof FileInfoListElement) {
				((FileInfoListElement)element).getPath();
				((FileInfoListElement)element).setOnAir(true);
			} else if(element instanceof WebInfoListElement) {
				((WebInfoListElement)element).getAddress();
				((WebInfoListElement)element).setOnAir(true);
			}
			openFile(element, 1, null);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// The manager is created last, after the list and the first file are ready.
		enableLivePT(socketAddress);
	}

	public void restartLivePT(int aLivePTType, boolean aDataClear) {
		// Leaving type 4 saves the drawing of an on-air file that is not the open one as BACKUP.
		// Each element is cast to FileInfoListElement, so this loop expects a list of files only.
		if(mLivePTType == 4) {
			for(BaseListElement element : mLivePTFileItem) {
				FileInfoListElement file = (FileInfoListElement)element;
				if(file.getPath().equals(mFilePath)== false && file.isOnAir() == true) {
					FileControl.saveFile(file.getPath(), 3,
							mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.BACKUP));
					break;
				}
			}
		}

		setLivePTType(aLivePTType);
		mDrawingView.setBitmapRect(mDocView.getWidth(), mDocView.getHeight());
		mDrawingView.drawDrawingView();
		setViewerMode(1);
		mLivePTManager.restartLivePT(mLivePTType, mLivePTRoomID, aDataClear);
	}

	public void startWhiteboard(int aProjectMode, int aLivePTType, ConferenceInfoEntity aRoomInfo) {
		// Same as startLivePT except that the whiteboard is copied by mLivePTRoomID, a null file
		// list is replaced, and types 1 and 2 open the whiteboard itself.
		if(mLivePTType != 0) {
			closeFile();
			disableLivePT();
		}

		if(aRoomInfo == null) {
			return;
		}

		if(aLivePTType == 0) {
			return;
		}

		mRoomInfoEntity = aRoomInfo;
		mLivePTRoomID = aRoomInfo.getConferenceSeq();
		mLivePTRoomName = aRoomInfo.getConferenceTitle();
		mLivePTRoomPassword = aRoomInfo.getConferencePassword();
		mLivePTInviteItem = new ArrayList<>();
		mLivePTInviteItem.addAll(aRoomInfo.getConferenceMembers());
		mLivePTInviteItem.add(0, aRoomInfo.getConferenceHost());

		InviteRspItem confHost = aRoomInfo.getConferenceHost();
		InviteRspItem processHost = aRoomInfo.getProcessHost();
		if(processHost != null) {
			if(processHost.getId().equals(confHost.getId()) == false) {
				for(InviteRspItem item : mLivePTInviteItem) {
					if(item.getId().equals(confHost.getId())) {
						item.setHost(false);
					} else if(item.getId().equals(processHost.getId())) {
						item.setHost(true);
					}
				}
			}
		}

		String socketAddress = null;
		if(aRoomInfo instanceof ConferenceInfoElement) {
			mLivePTFileItem = ((ConferenceInfoElement)aRoomInfo).getFiles();
			socketAddress = ((ConferenceInfoElement)aRoomInfo).getSocketAddress();
		} else if(aRoomInfo instanceof ConferenceShowtInfoElement) {
			mLivePTFileItem = ((ConferenceShowtInfoElement)aRoomInfo).getFiles();
			socketAddress = ((ConferenceShowtInfoElement)aRoomInfo).getSocketAddress();
		}

		if(aLivePTType != 2) {
			if(socketAddress == null) {
				return;
			}
		}

		switch(aProjectMode) {
			case 1:
				boolean find = false;
				for(InviteRspItem invite : mLivePTInviteItem) {
					if(invite.getId().equals(G.getLoginInfo(mContext).id)) {
						find = true;
						break;
					}
				}
				if(find == false) {
					InviteRspItem inviteInfo = new InviteRspItem();
					inviteInfo.setId(G.getLoginInfo(mContext).id);
					inviteInfo.setName(G.getLoginInfo(mContext).name);
					inviteInfo.setDescription(G.getLoginInfo(mContext).description);
					inviteInfo.setAttend(true);
					inviteInfo.setHost(false);
					mLivePTInviteItem.add(inviteInfo);
					Debug.log( "초대받지 않은 사람 : " + G.getLoginInfo(mContext).id );
				}

				mActionBar.updateRoomID(mLivePTRoomID);
				mActionBar.updateRoomPassword(mLivePTRoomPassword);
				mActionBar.updateRoomName(mLivePTRoomName);
				mActionBar.updateInviteList(mLivePTInviteItem);
				break;
			case 2:
				mLivePTRoomID = "CLOSED";
				break;
		}
		mProjectMode = aProjectMode;
		setLivePTType(aLivePTType);
		setViewerMode(1);
		if(FileControl.copyWhiteboardFile(mContext, mLivePTRoomID) == false) {
			Debug.log("Whiteboard 파일 생성에 문제가 있습니다.");
		}

		if(mLivePTFileItem == null)
			mLivePTFileItem = new ArrayList<>();

		FileInfoListElement fileElement = new FileInfoListElement();
		File file = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID + File.separator + "whiteboard.pptx");
		fileElement.setPath(file.getPath());
		fileElement.setExportPath(G.getRootFolder());
		fileElement.setDate(FileControl.convertDateTime(file.lastModified()));
		fileElement.setSize(file.length());
		fileElement.setOnAir(false);
		mLivePTFileItem.add(0, fileElement);

		mActionBar.updateDocList(mLivePTFileItem);
		if(mLivePTType == 2 || mLivePTType == 1) {
			fileElement.setOnAir(true);
			openFile(fileElement, 1, null);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		enableLivePT(socketAddress);
	}

	private void enableLivePT(String socketAddress) {
		// A new manager is built for each session.
		mLivePTManager = new LivePTManager(mContext, mViewerHandler, mEvInterface, mProjectMode);
		mLivePTManager.enableLivePT(mLivePTType, socketAddress);
	}

	private void disableLivePT() {
		// Project mode 2 also stops the Bonjour service.
		G.setLivePT(false);
		if(mLivePTManager != null) {
			mLivePTManager.stopPingTimer();
			mLivePTManager.disableLivePT();
		}
		mProgressBar.setVisibility(View.GONE);
		if(mProjectMode == 2) {
			BonjourManager.getInstance().stopService();
		}
	}

	private void setPrevNextButtonEnabled() {
		// Page 1 of 5: previous off, next on; page 5 of 5: previous on, next off; a one-page
		// document: both off.
		if(mTotalPage == 1) {
			mBtnPrevious.setEnabled(false);
			mBtnNext.setEnabled(false);
		} else if(mCurrentPage == 1) {
			mBtnPrevious.setEnabled(false);
			mBtnNext.setEnabled(true);
		} else if(mCurrentPage == mTotalPage) {
			mBtnPrevious.setEnabled(true);
			mBtnNext.setEnabled(false);
		} else {
			mBtnPrevious.setEnabled(true);
			mBtnNext.setEnabled(true);
		}
	}

	public void setOpenFile(BaseListElement holder) {
		// Kept as the current element for room creation, then opened at page 1.
		mCurrentFileInfo = holder;
		openFile(mCurrentFileInfo, 1, null);
	}

	@Override
	public Bitmap GetPageThumbnailBitmap( int pageNum, int zoomRatio, int angle ) {
		return null;
	}

	@Override
	public Bitmap GetThumbnailBitmap(int pageNumb, int width, int height){
		return null;
	}

	@Override
	public Bitmap GetChartThumbnailBitmap(int pageNumb, int width, int height) {
		return null;
	}

	 /**
	  * LivePT 동작
	  */
	public static enum ACTION		{	EDIT, VIEW, MANAGER}
	/**
	 * LivePT 관리 모드 상태
	 */
	public static interface ProjectMode		{	int LIVEPT_NONE = 0, LIVEPT_OPEN = 1, LIVEPT_CLOSE = 2; }

	public static interface ViewMode {
		int NORMAL_PREVIEW = 0;
		int FULL_READMODE = 1;
		int FULL_MEMOMODE = 2;
		int FULL_DRAWINGMODE = 3;
		int FULL_ERASERMODE = 4;
		int FULL_THUMBNAIL = 5;
		int FULL_SEARCHMODE = 6;
	}
	
	@Override
	public void OnDrawGetPageThumbnail( int pageIndex) {}
	
	@Override
	public void OnDrawThumbnailBitmap( int pageIndex) {}
	
	@Override
	public void OnTextToSpeachString(String arg0) {}
	
	@Override
	public void OnEditCopyCut(int type, int startPosition, int endPosition,
			String arg3, String arg4, int arg5) {}
			
	@Override
	public void OnPrintMode(String arg0) {}
	
	@Override
	public void OnPrintedCount(int arg0) {}
	
	@Override
	public String OnGetResID(int arg0) { return null; }
	
	@Override
	public void OnEditCopyCut(int type, int l, String arg2, String arg3, int arg4) {}
	
	@Override
	public void printAnnot() {}
	
	@Override
	public void OnSingleTap(int x, int y) {}
	
	@Override
	public void OnPDFIdleStatus() {}
	
	@Override
	public void OnPDFPageRendered(int nPageNum) {}
	
	@Override
	public void OnPDFHyperLink(String strString, int nStartXpos, int nStartYpos, 
			int nEndXpos, int nEndYpos) { 
	    
	    Debug.log("TEST", "OnPDFHyperLink : " + strString);
		
		// Links are ignored during a session. Any string starting with "http", so https too, opens
		// a viewer, mailto opens a send intent, tel and telto the dialer; other schemes do
		// nothing.
		if( G.isLivePT() )
			return;

		if ( strString.startsWith( "http" ) )
		{
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( strString ) );
			mContext.startActivity( intent );
		}
		else if ( strString.startsWith( "mailto:" ) )
		{
			Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( strString ) );
			mContext.startActivity( intent );
		}
		else if ( strString.startsWith( "tel:" ) || strString.startsWith( "telto:" ) )
		{
			Intent intent = new Intent( Intent.ACTION_DIAL, Uri.parse( strString ) );
			mContext.startActivity( intent );
		}
	}
	
	@Override
	public void OnSelectAnnots(int arg0, int arg1, int arg2, int arg3) {}
	
	
	@Override
	public void OnSetNextAnnot(int arg0, int arg1, int arg2, int arg3, float arg4,
			float arg5, float arg6, float arg7, String arg8, int arg9, int arg10,
			int arg11, int arg12) {}

	@Override
	public void OnSetPrevAnnot(int arg0, int arg1, int arg2, int arg3, float arg4,
			float arg5, float arg6, float arg7, String arg8, int arg9, int arg10,
			int arg11, int arg12) {}
	
	@Override
	public void OnReceiveNextAnnot(int arg0, int arg1, int arg2, int arg3, String arg4,
			float arg5, float arg6, float arg7, float arg8, int arg9, int arg10, int arg11) {}
			
	@Override
	public void OnReceivePrevAnnot(int arg0, int arg1, int arg2, int arg3, String arg4,
			float arg5, float arg6, float arg7, float arg8, int arg9, int arg10, int arg11) {}
			
	@Override
	public void OnReceiveAnnot() {}
	
	@Override
	public void OnTotalLoadComplete() {}

	private void startDownload(final List<BaseListElement> cloudFiles, final List<BaseListElement> localFiles) {
		// Cloud files download into the room folder. Afterwards the downloaded and local files are
		// uploaded together; with no cloud files the locals are uploaded or, if there are none,
		// the server is updated.
		String destName = "orange";
		new LivePTDownloadDialog(mContext, destName, G.getLivePTFolder() + File.separator + mLivePTRoomID, cloudFiles, false, new OnLivePTDownloadListener() {		
			@Override
			public void onFinish(List<BaseListElement> downList) {
				if(cloudFiles.size() > 0) {
					List<BaseListElement> temp = new ArrayList<BaseListElement>();
					temp.addAll(downList);
					temp.addAll(localFiles);
					uploadLocalFils(downList, temp);
				}
				else {
					if(localFiles.size() > 0)
						uploadLocalFils(downList, localFiles);
					else
						updateConferenceInformation(downList);
				}
			}
			
			@Override public void onError() {}
			@Override public void onCancel() {}

			@Override
			public void onReplace(BaseListElement renameItem) {
			}
		}).openDialog();
	}

	private void uploadLocalFils(List<BaseListElement> cloudFiles, final List<BaseListElement> localFiles) {
		// After the upload each cloud file is moved into the room folder: private ones by rename,
		// replacing an existing file, others by copy with the source deleted; local ones are
		// copied. The server list is updated last.
		new LivePTUploadDialog(mContext, new CloudUploadHolder("meetingshare", null), localFiles, new LivePTUploadListener() {
			@Override
			public void OnUploadSuccess(List<BaseListElement> upList) {
				for(BaseListElement item : upList) {
					if(item instanceof FileInfoListElement) {
						FileInfoListElement fileInfo = (FileInfoListElement)item;
						if(fileInfo.isCloudFile()) {
							File folder = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID);
							if(!"private".equals(fileInfo.getCloudName())) {
								copyCloudFiles(fileInfo, folder.getPath());
							}
							else {
								File origin = new File(fileInfo.getPath());
								File renameFile = new File(folder.getPath() + File.separator + fileInfo.getName());
								if(renameFile.exists()) {
									renameFile.delete();
									Debug.log("renameFile :: delete");
								}
								boolean result = origin.renameTo(renameFile);
								if(renameFile.exists()) {
									Debug.log("renameFile :: exists : " + renameFile.getPath() + ", " + result);
									fileInfo.setPath(renameFile.getPath());
								}
							}
						}
						else {
							copyLocalFiles(fileInfo);
						}
					}
				}
				updateConferenceInformation(upList);
			}
			@Override public void OnUploadFail() {}
			@Override public void OnExpired() {}
		}).openDialog();
	}

	private void copyLocalFiles(FileInfoListElement fileInfo) {
		// Copies in 1 KB blocks; afterwards the element points at the copy, its export path at the
		// source folder, and it is marked not encrypted.
		try {
			File srcFile = new File(fileInfo.getPath());
			File dstFile = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID + File.separator + fileInfo.getName());
			
			 InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
			 OutputStream os = new BufferedOutputStream(new FileOutputStream(dstFile));
			 
			byte[] buf = new byte[1024];             
			int len;              
			while((len = in.read(buf)) != -1){                  
				os.write(buf, 0, len);              
			}             
			os.flush();              
			in.close();             
			os.close(); 
			
			fileInfo.setEncryption(false);
			
			Debug.log("SRC : " + srcFile.getPath() + ", " + srcFile.length());
			Debug.log("DST : " + dstFile.getPath() + ", " + dstFile.length());
			
			fileInfo.setPath(dstFile.getPath());
			fileInfo.setExportPath(srcFile.getParent());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copyCloudFiles(FileInfoListElement fileInfo, String folder) {
		// Same copy as copyLocalFiles, but the source is deleted afterwards and the export path
		// and encryption flag are left alone.
		try {
			File srcFile = new File(fileInfo.getPath());
			File dstFile = new File(folder + File.separator + fileInfo.getName());
			
			 InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
			 OutputStream os = new BufferedOutputStream(new FileOutputStream(dstFile));
			 
			byte[] buf = new byte[1024];             
			int len;              
			while((len = in.read(buf)) != -1){                  
				os.write(buf, 0, len);              
			}             
			os.flush();              
			in.close();             
			os.close(); 
			
			Debug.log("SRC : " + srcFile.getPath() + ", " + srcFile.length());
			Debug.log("DST : " + dstFile.getPath() + ", " + dstFile.length());
			
			fileInfo.setPath(dstFile.getPath());
			
			srcFile.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateConferenceInformation(final List<BaseListElement> fileList) {
		// Sends the IDs of the added files. On result 0 with a body each is marked not new,
		// appended and announced to peers; -400 leads to the leave flow.
		List<String> list = new ArrayList<String>();
		for(BaseListElement element : fileList) {
			if(element instanceof FileInfoListElement) {
				FileInfoListElement item = (FileInfoListElement)element;
				list.add(item.getId());
			}
		}
		
		new HttpRequestLivePTEdit(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch ( msg.what ) {		
				case 0: {
					ConferenceInfoElement item = (ConferenceInfoElement)msg.obj;
					if(item != null) {
						for(BaseListElement element : fileList) {
							if(element instanceof FileInfoListElement) {
								FileInfoListElement fileInfo = (FileInfoListElement)element;
								fileInfo.setNewAdd(false);
								mLivePTFileItem.add(fileInfo);
								mLivePTManager.sendFileAddMessage(fileInfo.getId(), fileInfo.getName());
							}
						}
						mActionBar.updateDocList(mLivePTFileItem);
					}
					break;
				}		
				case -400: {
					mViewerHandler.sendEmptyMessage(335544383);
					break;
				}
				}
			}
		}, G.getAuthKey(mContext), mRoomInfoEntity.getConferenceSeq(), mRoomInfoEntity.getConferencePassword(), null, list).Do();
	}
	

	private class CloudShareHandler extends Handler {
		/**
		 * Shares cloud files one by one: shareFileNext requests the head of the queue, and a
		 * successful response removes it, records it in mResults and asks for the next. When the
		 * queue is empty with results, the download starts. A failed or empty response dismisses
		 * the dialog and shows a toast 3 seconds later.
		 */
		private List<BaseListElement> mCloudItems;
		private List<BaseListElement> mLocalItems;

		private List<BaseListElement> mResults = new ArrayList<BaseListElement>();
		
		public void setCloudItems(List<BaseListElement> list) {
			// The old list is cleared before the new one is taken, so passing the same list again
			// leaves it empty.
			if(mCloudItems != null)
				mCloudItems.clear();
			mCloudItems = list;
		}
		
		public void setLocalItems(List<BaseListElement> list) {
			if(mLocalItems != null)
				mLocalItems.clear();
			mLocalItems = list;
		}
		
		public void shareFileNext() {
			if(mCloudItems != null) {
				if(mCloudItems.size() > 0) {
					if(!mLoadingDialog.isShowing())
						mLoadingDialog.show();
					
					FileInfoListElement item = (FileInfoListElement)mCloudItems.get(0);
					String cloudName = item.getCloudName();
					String contentFile = item.getId();
					new HttpRequestCloudShare(this, G.getAuthKey(mContext), cloudName, contentFile).Do();
				}
				else if(mCloudItems.size() == 0) {
					if(mResults.size() > 0) {
						if(mLoadingDialog.isShowing())
							mLoadingDialog.dismiss();
						
						startDownload(mResults, mLocalItems);
					}
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = false;
			switch ( msg.what ) {		
				case 0: {
					CloudFileHolder response = (CloudFileHolder)msg.obj;
					if(response != null) {
						FileInfoListElement item = (FileInfoListElement)mCloudItems.remove(0);
						item.setCloud(true);
						item.setCloudName(response.cloudName);
						item.setId(response.contentFile);
						item.setName(response.contentName);
						if(response.contentSize != null) {
							item.setSize(new Long(response.contentSize));
						}
						if(response.contentDate != null) {
							// contentDate is milliseconds since the epoch, shown as date and time
							// on two lines.
							item.setDate(new SimpleDateFormat("yyyy/MM/dd\nHH:mm").format(new Date(Long.parseLong(response.contentDate))));
						}
						
						item.setExportCloud(item.isCloudFile());
						item.setExportCloudName(response.cloudName);
						
						mResults.add(item);

						isSuccess = true;
					}
					break;
				}
			}
			
			if(isSuccess)
				shareFileNext();
			else {
				if(mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				
				postDelayed(new Runnable() {
					@Override
					public void run() {
						SingleToast.showLongToast(mContext, R.string.common_network_error_network_disconnected);
					}
				}, 3000);
			}
		}
	}

	@Override
	public void OnExpired() {
	}
	
	// Decrypts the file on a worker thread and passes the plain data to the viewer handler.
	private void decoding(final FileInfoListElement fileInfo, final int pageNum) {
		// Decrypts in 1 KB blocks on a new thread, appending the update output and then the
		// doFinal output, stores the bytes on the element and posts 335544390 with the page in
		// arg1. Key or read errors post 285212672 instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AESModule aes = new AESModule("AES_KEY_16_BYTES".getBytes());
					aes.init(Cipher.DECRYPT_MODE);
					
					InputStream 		is 		= new BufferedInputStream(new FileInputStream(new File(fileInfo.getPath())));
					ByteArrayOutputStream os    = new ByteArrayOutputStream();
 
					byte[] buf = new byte[1024];
					int len;
					while((len=is.read(buf)) > 0) {
						byte[] input = aes.update(buf, 0, len);
						os.write(input);
					}
					byte[] final_input = aes.doFinal();
					os.write(final_input);
					os.flush();
					
					
					fileInfo.setData(os.toByteArray().clone());
					
					is.close();
					os.close();
					
					Message msg = new Message();
					msg.what = 335544390;
					msg.obj = fileInfo;
					msg.arg1 = pageNum;
					
					mViewerHandler.sendMessage(msg);
				}
				catch(InvalidKeyException e) {
					e.printStackTrace();
					mViewerHandler.sendEmptyMessage(285212672);
				} 
				catch (IOException e) {
					e.printStackTrace();
					mViewerHandler.sendEmptyMessage(285212672);
				}
			}
		}).start();
	}
	
	public void exit() {
		// Same as choosing exit in the dialog: ends the session.
		if(mOnExitListListener != null)
			mOnExitListListener.OnExit();
	}
	
	private boolean hasPainter() {
		// True when any member is marked painting.
		for(InviteRspItem item : mLivePTInviteItem) {
			if(item.isPainter())
				return true;
		}
		return false;
	}
	
	private InviteRspItem getPainter() {
		// First member marked painting, or null.
		for(InviteRspItem item : mLivePTInviteItem) {
			if(item.isPainter())
				return item;
		}
		return null;
	}
	
	private InviteRspItem getHost() {
		// First host-flagged member, or null; the callers that call getName on it expect one to
		// exist.
		for(InviteRspItem item : mLivePTInviteItem) {
			if(item.isHost())
				return item;
		}
		return null;
	}

	public void inviteMember() {
		// The organization picker or the plain invite dialog, chosen by G.isTargetOrganization(),
		// both report to OnPersonSelect.
		if(G.isTargetOrganization())
			new LivePTOrganizationDialog(mContext, mLivePTInviteItem, ACTION.VIEW, this).openDialog();
		else
			new LivePTInviteDialog(mContext, mLivePTInviteItem, ACTION.VIEW, this).openDialog();
	}

	@Override
	public void OnPersonSelect(final List<InviteRspItem> selectedList) {
		// Only members flagged as newly added are sent. On success their names are joined with ":"
		// (e.g. "A:B") and announced, they are appended to the list, and a push with "INVITE|"
		// plus the room as JSON goes to their IDs.
		if(selectedList == null)
			return;
		
		final List<String> member = new ArrayList<String>();
		for(InviteRspItem item : selectedList) {
			if(item.isNewAdd())
				member.add(item.getId());
		}
		
		if(member.size() == 0)
			return;
		
		new HttpRequestLivePTEdit(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch ( msg.what ) {		
				case 0: {
					String info = "";
					List<String> target = new ArrayList<String>();
					
					for(InviteRspItem item : selectedList) {
						if(item.isNewAdd()) {
							Debug.log(item.getName() + " 추가됨");
							
							info = info.equals("") ? info : info + ":";
							info = info + item.getName();
							
							target.add(item.getId());
							
							item.setNewAdd(false);
							mLivePTInviteItem.add(item);
						}
						else {
							Debug.log(item.getName() + " 기존 사람");
						}
					}
					
					if(info.length() > 0)
						mLivePTManager.sendInviteAddMessage(info);
					
					if(target.size() > 0) {
						GCMConvertJsonRoom holder = new GCMConvertJsonRoom(mLivePTRoomID, mLivePTRoomName, G.getLoginInfo(mContext).name, mRoomInfoEntity.getProcessPassword() + "", null);
						Gson gson = new Gson();
						String json = "INVITE" + "|" + gson.toJson(holder);
						
						new HttpRequestGCMSend(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
									default:
										return;
								}
							}
						}, G.getAuthKey(mContext), target, mContext.getString(R.string.viewer_livept_gcm_meeting_invite) + mLivePTRoomName, json).Do();
					}

					mActionBar.updateInviteList(mLivePTInviteItem);
					break;
				}		
				}
			}
		}, G.getAuthKey(mContext), mLivePTRoomID, mLivePTRoomPassword, member, null).Do();
	}
}
