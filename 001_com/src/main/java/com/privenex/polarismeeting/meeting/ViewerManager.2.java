package com.privenex.polarismeeting.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.download.DownloadManager;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.meeting.addon.VideoViewer;
import com.privenex.polarismeeting.meeting.addon.WebViewer;
import com.privenex.polarismeeting.meeting.exportpdf.PDFMaker;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.exit.OnLivePTExitListener;
import com.privenex.polarismeeting.meeting.livept.handover.LivePTHandoverSendDialog;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.slideshow.SlideShowMenu;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailManager;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 뷰어프레임워크 최상위 매니저 클래스
 */
public class ViewerManager implements EvListener.ViewerListener, EvListener.PdfViewerListener,
        com.privenex.office.evengine.E.EV_DOCEXTENSION_TYPE, com.privenex.office.evengine.E.EV_SCROLL_COMMAND_TYPE,
        com.privenex.office.evengine.E.EV_SCROLL_FACTOR_TYPE, com.privenex.office.evengine.E.EV_MOVE_TYPE,
        EvViewerGestureCallback.msg, EvViewerGestureCallback, OnPersonSelectedListener,
        com.privenex.office.evengine.E.EV_SCREENMODE_TYPE, com.privenex.office.evengine.E.EV_ERROR_CODE {

    private Context mContext = null;
    private FrameLayout mViewerFrame = null;	//뷰어 전체 프레임
    private RelativeLayout mDocViewFrame = null;
    private EvViewerBaseView mDocView = null;		//EvViewerBaseView를 상속받은 view.
    private DrawingView mDrawingView = null;		//포인터 필기를 위한 DrawingView
    private MemoManager mMemoManager = null;      //메모 매니저
    private VideoViewer mVideoViewer = null;
    private WebViewer mWebViewer = null;
    private ActionBarView mActionBar = null;
    private PageSlideBar mPageSlideBar = null;
    private ExcelSheetTab mExcelSheetTab = null;
    private SlideShowMenu mSlideShowManager = null;
    private ThumbnailManager mThumbManager = null;

    private ProgressBar mProgressBar = null;
    private ImageView mBtnPrevious = null;
    private ImageView mBtnNext = null;

    private EvInterface mEvInterface = null;		//viewer interface

    private int mFileExtentionType = 255;
    private int mViewerMode = 1;
    private String mFilePath = null;
    private String mFileName = null;

    private int mConfiguration = 2;

    private Handler mHandler = null;
    private Message msg = null;
    private CloudShareHandler mCloudHandler = null;

    private CloudProgressDialog mLoadingDialog;

    private boolean mPossible = true;
    private SAVE_TYPE m_eSaveType = SAVE_TYPE.PDF_EXPORT;
    private Message mSaveThenMsg = null;

    public static enum SAVE_TYPE {
        NORMAL, // normal save.
        FILE_COPY,
        PDF_EXPORT,
    };

    public void setSaveType(SAVE_TYPE a_eSaveType) {
        m_eSaveType = a_eSaveType;
    }
    public SAVE_TYPE isSaveType() {
        return m_eSaveType;
    }
    public void setSaveThenMessage(Message msg) {
        // A copy is kept because the caller's Message may be recycled once it has been dispatched.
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

    public ViewerManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // 200 ms lifetime with a 100 ms tick: onTick clears mPossible within the first tick and
        // onFinish sets it back after 200 ms, so page moves closer than that are dropped.
        mTimer = new timer(200, 100);
        mViewerMode = 1;
        mFilePath = null;
        mFileName = null;

        G.initGloval(mContext);
        // Must run before the folder checks below, which read the package folder from G.
        G.setPackageFolder("/data/data/" + mContext.getPackageName());

        File rootFolder = new File(G.getRootFolder());
        if(rootFolder.exists() == false)
            rootFolder.mkdirs();

        File packageFolder = new File(G.getPackageFolder());
        if(packageFolder.exists() == false)
            packageFolder.mkdirs();

        // Layout must be inflated first: initViewer uses mDocView, mDrawingView and the buttons
        // found here.
        LoadViewerLayout();
        initViewer();
    }

    private void test() {
    }

    /**
     * 뷰어레이아웃 load
     */
    private void LoadViewerLayout() {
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

        // The handle is set only when the engine reports 0, so a handle left from an earlier
        // ViewerManager in the same process is reused rather than replaced.
        if (mEvInterface.getJNIInterfaceHandleValue() == 0)
            mEvInterface.SetInterfaceHandleAddress(mEvInterface.IInitInterfaceHandleAddress());
        if (mEvInterface.getNativeInterfaceHandle() == 0)
            mEvInterface.setNativeInterfaceHandle(mEvInterface.IInitInterfaceHandleAddress());

        // This object is registered as the listener, so callbacks go to the most recently
        // constructed ViewerManager.
        mEvInterface.ISetListener(this, null, null, null, null, this);
        mEvInterface.ISetAppInfo(mContext);

        // init docview
        mDocView.setInit((Activity) mContext, this);

        mDrawingView.setInit(mEvInterface, mViewerFrame);

        mMemoManager = new MemoManager(mViewerFrame, mContext, mViewerHandler);

        mWebViewer = new WebViewer(mContext, mViewerFrame, mViewerHandler);

        mVideoViewer = new VideoViewer(mContext, mViewerFrame, mViewerHandler);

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

        // PDFMaker is a shared instance, so each new ViewerManager rebinds it to its own handler,
        // engine, drawing view and memo manager.
        PDFMaker.getInstance().init(mContext, this.mViewerHandler, this.mEvInterface, this.mDrawingView, this.mMemoManager);
    }
    /*##################################################################################
	 *                                                                               	*
	 *												E V E N T					  		    *
	 *																					*
	 *#################################################################################*/
    private void moveToPage(int nEvent, int nPage) {
        if (mPossible) {
            mTimer.start();
            // The message is queued on the handler before the move call, so it is handled after
            // this call returns, not before it.
            mViewerHandler.sendEmptyMessage(335544328);
            mEvInterface.IMovePage(nEvent, nPage);
        }
    }

    private void moveToPageScroll(int nEvent, int nPage) {
        if (mPossible) {
            mTimer.start();
            mViewerHandler.sendEmptyMessage(335544328);
            // Scroll is issued before the page move so both reach the engine in this order on
            // every prev/next tap outside a slide show.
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
        // With no "/" lastIndexOf returns -1 and the whole path becomes the name; "/a/b/doc.pptx"
        // gives "doc.pptx". A null path throws NullPointerException.
        mFileName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
        // Requires initViewer to have created mActionBar.
        mActionBar.setFileName(mFileName);
    }


    /**
     * Stores the type and pushes it to every child view so they agree; setViewerMode later reads
     * the stored value.
     */
    private void setFileType(int extentionType) {
        mFileExtentionType = extentionType;

        mDocView.setFileType(extentionType);
        mDrawingView.setFileType(extentionType);
        mMemoManager.setFileType(extentionType);
        mActionBar.setFileType(extentionType);
        mThumbManager.setFileType(extentionType);
        mPageSlideBar.setFileType(extentionType);
        mExcelSheetTab.setFileType(extentionType);

    }

    /**
     * Thumbnail and action bar state depend on mLivePTType, mFileExtentionType and mFileName, so
     * set those before calling this.
     */
    private void setViewerMode(int aViewerMode) {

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
                        // These extension types never get the thumbnail tab or button in modes 1
                        // and 2.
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
                                    // The file named "whiteboard.pptx" gets no thumbnail tab.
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
                        // Unlike the other branches, mFileName is not null-checked here; a null
                        // name with a non-Excel type throws NullPointerException.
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

        // Both branches set view mode 4, so the viewer mode does not change the result.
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

    public void initViewerMode(int aViewerMode)
    {
        setViewerMode(aViewerMode);
        // Only modes 0 and 1 resize the document frame; other modes keep the current margin.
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
        // Phones in compatibility size pick the landscape margin when mConfiguration is 2, and in
        // other orientations use the portrait margin only for LivePT types 1, 2, 4 and 5. Tablets
        // always use one margin.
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
        // In compatibility size the frame is not moved; a zero margin only hides the action bar
        // and any other value shows it.
        if (mActionBar.isCompatibilitySize()) {
            if (aMargin == 0) {
                mActionBar.setVisibility(false);
            } else {
                mActionBar.setVisibility(true);
            }
        } else if (mDocViewFrame != null) {
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mDocViewFrame.getLayoutParams();

            // The cast assumes the doc frame sits in a FrameLayout; a null layout params leaves
            // the frame unchanged.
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


        this.mConfiguration = aConfig;

        mPageSlideBar.onScreenChanged(mConfiguration);
        mActionBar.onScreenChanged(mConfiguration);
        // mSlideShowManager is dereferenced without a null check here, unlike in setViewerMode.
        mSlideShowManager.onScreenChanged(mConfiguration);
        mThumbManager.onScreenChanged(mConfiguration);

        // A playing video is stopped on every configuration change.
        if (mVideoViewer.isShown()) {
            mVideoViewer.stop();
        }

        // Only compatibility size recomputes the margin, since the margin depends on
        // mConfiguration only in that case.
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
        int extType = mEvInterface.getDocFileExtentionTypeForMeeting(aFullPath);
        boolean retVal = false;
        // Only extension type 41 opens in the video viewer; any other type hides it and returns
        // false with nothing else changed.
        if (extType == 41) {
            mProgressBar.setVisibility(View.GONE);
            mVideoViewer.setVisibility(View.VISIBLE);
            mDocView.setVisibility(View.GONE);
            mDrawingView.setVisibility(View.GONE);
            mMemoManager.setVisibility(View.GONE);
            mWebViewer.setVisibility(View.GONE);
            setFileInfo(aFullPath);
            setFileType(extType);
            // Reapplies the current mode so thumbnail and action bar controls match the new file
            // type.
            setViewerMode(mViewerMode);
            mVideoViewer.ready(aFullPath);
            if ( mLivePTType != 0 ) {
                mActionBar.setLivePTType(mProjectMode, mLivePTType);
                mActionBar.updateDocList(mLivePTFileItem);
                // aState must be a String when not null, or the cast throws ClassCastException.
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

        boolean changed = false;

        // Needs at least two entries; the first is taken as the host id. A shorter list always
        // reports no change.
        if ( list.length > 1 ) {
            String hostid = list[0];

            // The result comes from the last host found in the list; no host found means false. A
            // null invite list throws NullPointerException.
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
            // A null room is ignored and the open file stays open.
            if ( item != null ) {
                closeFile();
                startLivePT(G.getProjectType(), 3, item);
            }
        }

        @Override
        public void OnLivePTCreateRoom(ConferenceInfoEntity item) {
            // Project types other than 1 or 2 leave the type at 0.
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
            LivePTHandoverSendDialog dialog = new LivePTHandoverSendDialog(mContext, mLivePTRoomID, mLivePTRoomPassword, mViewerHandler);
            dialog.openDialog();
        }

        @Override
        public void OnExit() {
            mViewerHandler.sendEmptyMessage(335544335);
        }
    };

    private void downloadNewFile(final BaseListElement item) {
        // While a download runs, the new item replaces the queued one and no second dialog opens.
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
                            // Assumes the finished item is in mLivePTFileItem; if indexOf returns
                            // -1, get throws IndexOutOfBoundsException. The entry must also be a
                            // FileInfoListElement.
                            int index = mLivePTFileItem.indexOf(list.get(0));
                            FileInfoListElement item = (FileInfoListElement)mLivePTFileItem.get(index);
                            item.setNewAdd(false);
                            // Completion is reported before any file is opened, for every LivePT
                            // type.
                            mLivePTManager.sendFileDownCompleteMessage(item.getId());

                            if ( mLivePTType == 4 ) {
                                closeFile();
                                openFile(item, 1, null);
                            } else if ( mLivePTType == 5 ) {
                                // For types 5 and 1 (without painter) the open message is sent
                                // before the local file is closed and reopened.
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
                            // A replaced item restarts through this method, which takes the
                            // replaceDownload path while the old download is still running.
                            downloadNewFile(item);
                        }
                    });
            dialog.openDialog();
        }
    }

}
