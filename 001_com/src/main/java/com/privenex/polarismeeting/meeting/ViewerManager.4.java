package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback.msg;
import com.privenex.office.evengine.E.EV_DOCEXTENSION_TYPE;
import com.privenex.office.evengine.E.EV_ERROR_CODE;
import com.privenex.office.evengine.E.EV_MOVE_TYPE;
import com.privenex.office.evengine.E.EV_SCREENMODE_TYPE;
import com.privenex.office.evengine.E.EV_SCROLL_COMMAND_TYPE;
import com.privenex.office.evengine.E.EV_SCROLL_FACTOR_TYPE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener.PdfViewerListener;
import com.privenex.office.evengine.EvListener.ViewerListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.bonjour.BonjourManager;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.addon.VideoViewer;
import com.privenex.polarismeeting.meeting.addon.WebViewer;
import com.privenex.polarismeeting.meeting.exportpdf.ExportPDFFileDialog;
import com.privenex.polarismeeting.meeting.exportpdf.OnExportPDFListListener;
import com.privenex.polarismeeting.meeting.exportpdf.PDFMaker;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.slideshow.SlideShowMenu;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailList;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailManager;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Viewer controller that relays engine callbacks and drives the document view, overlays and LivePT
 * session state. mLivePTType 0 means no LivePT session, and most branches below key on that value.
 */
public class ViewerManager implements ViewerListener, PdfViewerListener, EV_DOCEXTENSION_TYPE,
                                        EV_SCROLL_COMMAND_TYPE, EV_SCROLL_FACTOR_TYPE, EV_MOVE_TYPE,
                                        msg, EvViewerGestureCallback, OnPersonSelectedListener,
                                        EV_SCREENMODE_TYPE, EV_ERROR_CODE {

	//---------------------------------------------------------------------------
	//|                            Variables                                    |
	//---------------------------------------------------------------------------
	// Page
	private int mCurrentPage;
	private int mTotalPage;
	// Context
	private Context mContext						= null;
	// Viewer
	private EvViewerBaseView mDocView				= null;
	private DrawingView mDrawingView				= null;
	private MemoManager	mMemoManager				= null;
	private VideoViewer mVideoViewer				= null;
	private WebViewer mWebViewer					= null;
	// ActionBar & PageControlBar
	private ActionBarView mActionBar				= null;
	private PageSlideBar mPageSlideBar				= null;
	private ExcelSheetTab mExcelSheetTab			= null;

	// etc.
	private SlideShowMenu mSlideShowManager			= null;
	private ThumbnailManager mThumbManager			= null;
	private ProgressBar mProgressBar				= null;
	private ImageView mBtnPrevious					= null;
	private ImageView mBtnNext						= null;
	// Engine Interface
	private EvInterface mEvInterface				= null;
	// 뷰어 관련
	private int mFileExtentionType					= 255;
	private int mViewerMode							= 1;
	private String mFilePath						= null;
	private BaseListElement	mCurrentFileInfo		= null;
	// Message
	private Message msg								= null;
	//방 정보
	private ConferenceInfoEntity mRoomInfoEntity	= null;
	// LivePT
	private int mProjectMode						= 0;
	private int mLivePTType							= 0;
	private String mLivePTRoomID					= null;
	private String mLivePTRoomName					= null;
	private String mLivePTRoomPassword				= null;
	private List<BaseListElement> mLivePTFileItem	= null;
	private List<InviteRspItem> mLivePTInviteItem	= null;

	private LivePTManager mLivePTManager			= null;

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
		boolean ret=false;
		// During LivePT, back closes the topmost overlay first and only then falls through to the
		// handler. The order popover, draw menu, thumbnails, video decides which layer one back
		// press dismisses.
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
				// No overlay is open, so the LivePT exit is left to the handler message rather
				// than done here.
				mViewerHandler.sendEmptyMessage(335544382);
			}
		} else {
			// Outside LivePT, modes 1 to 4 share one chain. Mode 6 posts its own message and any
			// other mode ignores back.
			switch (mViewerMode) {
			case 1:
			case 2:
			case 3:
			case 4:
				// An active slide show takes priority over every popup, so back ends the show
				// before closing menus.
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
					// Only this branch reports the back press as consumed by closing directly.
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
		Debug.log("", "notifyNetworkChange : " + aConnected);
		// Only a lost connection during LivePT raises the error. Reconnects and non-LivePT
		// sessions are just logged.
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

	/**
	 * This does nothing when the type is unchanged, so repeated calls with the same value do not
	 * re-push it to the child views.
	 */
	private void setLivePTType(int aLivePTType) {
		if(mLivePTType != aLivePTType) {
			mLivePTType = aLivePTType;

			mActionBar.setLivePTType(mProjectMode, mLivePTType);
			mDrawingView.setLivePTType(mLivePTType);
			mMemoManager.setLivePTType(mLivePTType);
			mThumbManager.setLivePTType(mLivePTType);
			mExcelSheetTab.setLivePTType(mLivePTType);
			// This and the next line pass the argument rather than the field. Both hold the same
			// value here because the field was just assigned.
			mVideoViewer.setLivePTType(aLivePTType);
			mWebViewer.setLivePT(aLivePTType);

			// Changing the LivePT type can change the action bar height, so the document frame is
			// re-laid out only in compatibility size.
			if(mActionBar.isCompatibilitySize()) {
				setDocFrameSize(getTopMargin());
			}

			switch(mLivePTType) {
			case 0:
				setEnableEngineFunction(true, true, true);
				break;
			// Type 3 keeps scroll and zoom but locks page moves.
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
				// The thumbnail tab stays hidden for extension types 5 and 20 and is shown for all
				// others.
				if(mFileExtentionType == 5 || mFileExtentionType == 20) {
					mThumbManager.setThumbnailTabButtonVisibility(false);
				} else {
					mThumbManager.setThumbnailTabButtonVisibility(true);
				}
				break;
			default:
				// With a painter present, page moves, the page slider and the thumbnail tab are
				// all disabled.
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
		// An active session is closed and torn down before the new one starts, even if the new
		// arguments are then rejected below.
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

		// Room fields are stored before the socket check. An early return on a missing socket
		// therefore leaves them set while mLivePTType keeps its previous value.
		mRoomInfoEntity = aRoomInfo;
		mLivePTRoomID = aRoomInfo.getConferenceSeq();
		mLivePTRoomName = aRoomInfo.getConferenceTitle();
		mLivePTRoomPassword = aRoomInfo.getConferencePassword();

		mLivePTInviteItem = new ArrayList<>();
		mLivePTInviteItem.addAll(aRoomInfo.getConferenceMembers());
		// The conference host is always kept at index 0 of the invite list.
		mLivePTInviteItem.add(0, aRoomInfo.getConferenceHost());

		InviteRspItem confHost = aRoomInfo.getConferenceHost();
		InviteRspItem processHost = aRoomInfo.getProcessHost();
		// When a different process host exists, the host flag moves from the conference host to
		// the process host.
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
		// Type 2 can run without a socket address. Every other type requires one, or the start is
		// abandoned.
		if(aLivePTType != 2) {
			if(socketAddress == null) {
				return;
			}
		}

		// In project mode 1 the local user is appended as an attending non-host when absent from
		// the invite list. Mode 2 marks the room ID "CLOSED".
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

		// The project mode must be set before setLivePTType, because that method passes
		// mProjectMode to the action bar.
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
		// The whiteboard entry is always inserted at index 0. This relies on getFiles() returning
		// a mutable non-null list. Unlike startWhiteboard, there is no null guard here.
		mLivePTFileItem.add(0, fileElement);

		mActionBar.updateDocList(mLivePTFileItem);
		if(mLivePTType == 2 || mLivePTType == 1) {
			BaseListElement element = null;
			// For types 1 and 2, the first shared file is opened: index 1, after the whiteboard.
			// The whiteboard is used only when no other file exists.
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
			// Other types show progress and wait for the socket to deliver content.
			mProgressBar.setVisibility(View.VISIBLE);
		}
		enableLivePT(socketAddress);
	}

	public void restartLivePT(int aLivePTType, boolean aDataClear) {
		// In type 4, drawing backup data is saved to the first on-air file other than the current
		// one. Every list entry is assumed to be a FileInfoListElement.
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
		// The drawing bitmap is resized to the current document view before redraw, so strokes
		// line up after the type change.
		mDrawingView.setBitmapRect(mDocView.getWidth(), mDocView.getHeight());
		mDrawingView.drawDrawingView();
		setViewerMode(1);
		mLivePTManager.restartLivePT(mLivePTType, mLivePTRoomID, aDataClear);
	}

	/**
	 * This is the same flow as startLivePT, except the whiteboard itself is opened for types 1 and
	 * 2. The whiteboard path uses mLivePTRoomID, which becomes "CLOSED" in project mode 2.
	 */
	public void startWhiteboard(int aProjectMode, int aLivePTType, ConferenceInfoEntity aRoomInfo) {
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

		// The room info may carry no file list, so an empty one is created before the whiteboard
		// is inserted.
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
		// A new manager is created on each enable. The previous one is stopped only through
		// disableLivePT.
		mLivePTManager = new LivePTManager(mContext, mViewerHandler, mEvInterface, mProjectMode);
		mLivePTManager.enableLivePT(mLivePTType, socketAddress);
	}

	private void disableLivePT() {
		G.setLivePT(false);
		if(mLivePTManager != null) {
			mLivePTManager.stopPingTimer();
			mLivePTManager.disableLivePT();
		}
		mProgressBar.setVisibility(View.GONE);
		// Bonjour service runs only for project mode 2, so only that mode stops it.
		if(mProjectMode == 2) {
			BonjourManager.getInstance().stopService();
		}
	}

	/**
	 * Expects 1-based pages. A single page disables both buttons before the first-page and
	 * last-page checks are reached.
	 */
	private void setPrevNextButtonEnabled() {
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
		// The element is stored first, so openFile and later callbacks see it as the current file.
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
}
