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

public class ViewerManager implements EvListener.ViewerListener, EvListener.PdfViewerListener, E.EV_DOCEXTENSION_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_MOVE_TYPE, EvViewerGestureCallback.msg, EvViewerGestureCallback, OnPersonSelectedListener, E.EV_SCREENMODE_TYPE, E.EV_ERROR_CODE {

	private int mProjectMode = 0;
	private int mLivePTType = 0;
	private String mLivePTRoomID = null;
	private String mLivePTRoomName = null;
	private String mLivePTRoomPassword = null;
	private String mLivePTChangeID = null;
	private String mLivePTChangeName = null;
	private List<BaseListElement> mLivePTFileItem = null;
	private List<InviteRspItem> mLivePTInviteItem = null;
	private List<String> mLivePTAnnounceRequest = new ArrayList<String>();
	private LivePTManager mLivePTManager = null;
	private Dialog mHandOverDialog = null;
	
	public enum SAVE_TYPE
	{
		NORMAL,
		FILE_COPY,
		PDF_EXPORT
	}

	
	// Color
	private int BACKGROUND_COLOR = 0xFF9F9F9F;
	
	private Context mContext = null;
	private FrameLayout mViewerFrame = null;
	private RelativeLayout mDocViewFrame = null;
	private EvViewerBaseView mDocView = null;
	private DrawingView mDrawingView = null;
	private MemoManager mMemoManager = null;
	private VideoViewer mVideoViewer = null;
	private WebViewer mWebViewer = null;
	private ActionBarView mActionBar = null;
	private PageSlideBar mPageSlideBar = null;
	private ExcelSheetTab mExcelSheetTab = null;
	private SlideShowMenu mSlideShowManager = null;
	private ThumbnailManager mThumbManager = null;
	private CloudProgressDialog mLoadingDialog = null;
	private GetAnnounceDialog mGetAnnounceDialog;
	private GiveAnnounceDialog mGiveAnnounceDialog;
	private GivePainterAnnounceDialog mGivePainterAnnounceDialog;
	private TakeAnnounceDialog mTakeAnnounceDialog;
	private TakePainterAnnounceDialog mTakePainterAnnounceDialog;
	
	private ProgressBar mProgressBar = null;
	private ImageView mBtnPrevious = null;
	private ImageView mBtnNext = null;
	
	private EvInterface mEvInterface = null;
	private int mFileExtentionType = 255;
	private int mViewerMode = 1;
	private String mFilePath = null;
	private String mFileName = null;
	private BaseListElement mCurrentFileInfo = null;
	private int mConfiguration = Configuration.ORIENTATION_LANDSCAPE;
	private int mCurrentPage;
	private int mTotalPage;
	
	private Handler mHandler = null;
	private Message msg = null;
	private boolean isSaveDocumentThumbnail = false;
	
	private CloudShareHandler mCloudHandler = null;
	private boolean mPossible = true;

	private ExportPDFListDialog mExportDialog = null;
	private ExportPDFFileDialog mExportPDFDialog = null;
	private SaveDocumentDialog mSaveDocumentDialog = null;
	
	private String mGiveAnnouncNickName = null;
	private boolean isOpenTogetherMone = false;
	private SAVE_TYPE m_eSaveType = SAVE_TYPE.PDF_EXPORT;

	private Message mSaveThenMsg = null;
		
	// Call by Handler
	private Handler mViewerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message _msg) {

			if(msg == null) {
				msg = _msg;
			}
			
			synchronized(msg) {

				msg = _msg;

				switch (msg.what) {

				case 3300090:
				case 3300100:
					if(getSaveThenMessage() != null)
						mViewerHandler.sendMessage(getSaveThenMessage());
					break;

				// Ends the LivePT session and removes its temporary files
				case 285212672:
				{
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
					mHandler.sendEmptyMessage(285212672);
					break;
				}
					
				case 285212673:
					mHandler.sendEmptyMessage(285212673);
					break;

				case 285212678:
					if(mFileExtentionType == 5 || mFileExtentionType == 20)
						mExcelSheetTab.setPressImage(mCurrentPage - 1);
					break;

				case 285212679:
				{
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
					
					if(PDFMaker.getInstance().isPossibleExportToPDF())
					{
						new ExportPDFFileDialog(mContext, mFilePath, false, null).openDialog();
					}
					else
						SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_impossible);
					
					break;
					
				
				// SlideShow
				case 301989890:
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
					setViewerMode(6);
					break;

				case 301989895:
				{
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
					new LivePTCreateDialog(mContext, mOnLivePTRoomListener, (FileInfoListElement)mCurrentFileInfo).openDialog();
					break;

				case 318767104:
					setViewerMode(msg.arg1);
					break;

				// Opens a local file given by its path
				case 318767105:
				{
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
					mDrawingView.setPointerVisivility(false);
					if(mLivePTType == 2 || mLivePTType == 1)
						mLivePTManager.sendPointerMessage("0;0;0;0;0;0;0;0;0;0#0;0;1");
					break;

				case 335544357:
					if((String) msg.obj == null)
						break;
					
					mViewerHandler.sendEmptyMessage(335544328);
					if(mLivePTType != 4)
						break;
					// falls through: the drawing of the current page is cleared

				// Clears the drawing of the current page
				case 335544329:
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
					String resId = (String) msg.obj;
					if(resId == null)
						break;
					
					mLivePTManager.sendConfirmMessage(resId);
					break;
				}

				case 335544338:
				{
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
					
					if(isAttend)
						mLivePTManager.sendTakeAnnounceMessage(cancelID);
					else
						mLivePTManager.sendResTakeAnnounceMessage(cancelID);
					break;
				}

				case 335544342:
					mLivePTManager.sendGetAnnounceMessage(G.getLoginInfo(mContext).id);
					break;

				case 335544343:
				{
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
					String memberInfo = (String) msg.obj;
					if(memberInfo == null)
						break;
					
					String[] members = memberInfo.split("\\|");
					mActionBar.setLivePTAttendeePainter(getHost().getName(), members.length);
					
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
													if (!host.getId().equals(memberHost.getId()))
													{
														host.setHost(false);
														host.setAttend(false);
													}
													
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
						if(fullPathName == null)
						{
							SingleToast.showLongToast(mContext, (mContext.getString(R.string.viewer_livept_no_file_in_list) + " " + fileName));
							
							// the file is not in the list: end the session
							mViewerHandler.sendEmptyMessage(335544335);
							break;
						}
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
								
							if(!isOpenTogetherMone)
								SingleToast.showLongToast(mContext, R.string.po_already_open);
							isOpenTogetherMone = false;
						}
						setViewerMode(1);
					}
					else
					{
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
					
					if(mLivePTType != 4)
						mDrawingView.getLivePTStream(DrawingData, true);
					break;
				}

				case 335544358:
				{
					String undoData = (String) msg.obj;
					if(undoData == null)
						break;
					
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
					mVideoViewer.onReceiveMessage(videoMessage);
					break;
				}

				case 335544361:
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
								
								FileControl.saveFile(mFilePath, 3, mDrawingView.convertDrawingDataMemoryToFile(DrawingView.DATA_TYPE.SHARE));
								closeFile();
								if(fileInfo.isNewAdd())
								{
									List<BaseListElement> fileInfoList = new ArrayList<BaseListElement>();
									fileInfoList.add(fileInfo);
									new LivePTDownloadDialog(mContext, "private", mLivePTRoomID, fileInfoList, false, new OnLivePTDownloadListener()
									{
										@Override
										public void onFinish(List<BaseListElement> fileList)
										{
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
					Message acceptMsg = new Message();
					acceptMsg.what = 335544340;
					acceptMsg.obj = "YES";
					mViewerHandler.sendMessage(acceptMsg);
					break;
				}

				case 335544371:
				{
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
					for(InviteRspItem item : mLivePTInviteItem)
						item.setPainter(false);
					mActionBar.updateInviteList(mLivePTInviteItem);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
				}

				case 335544374:
				{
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
					mLivePTManager.startPingTimer();
					break;

				case 335544377:
					mLivePTManager.startPingTimer();
					break;

				case 335544378:
					mLivePTManager.sendPingMessage((Socket) msg.obj);
					break;

				case 335544379:
					if(mLivePTType == 3)
						break;
					
					isOpenTogetherMone = true;
					restartLivePT(3, true);
					
					SingleToast.showLongToast(mContext, R.string.viewer_livept_together);
					mViewerHandler.sendEmptyMessage(335544328);
					break;
					
				case 335544380:
					if(mLivePTType == 4)
						break;
					
					restartLivePT(4, false);
					
					SingleToast.showLongToast(mContext, R.string.viewer_livept_alone);
					mViewerHandler.sendEmptyMessage(335544328);
					break;

				// LivePT connection error
				case 335544381:
				{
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
					if(PDFMaker.getInstance().isPossibleExportToPDF(mLivePTFileItem) || mLivePTFileItem.size() > 1)
					{
						AsyncTask<Void, Void, Boolean> backKeyExportTask = new AsyncTask<Void, Void, Boolean>()
						{
							@Override
							protected Boolean doInBackground(Void... params) {
								boolean saveResult = true;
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
					
					closeFile();
					openFile((FileInfoListElement) msg.obj);
					break;

				case 335544387:
					inviteMember();
					break;

				case 335544388:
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
}
