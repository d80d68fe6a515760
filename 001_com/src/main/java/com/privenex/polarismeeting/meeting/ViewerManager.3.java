package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.addon.VideoViewer;
import com.privenex.polarismeeting.meeting.addon.WebViewer;
import com.privenex.polarismeeting.meeting.exportpdf.PDFMaker;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.slideshow.SlideShowMenu;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailList;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailManager;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;
import java.util.List;

/***********************************************************************************************************************
 * 문서 View,
 * Drawing View,
 * Memo View
 * Video
 * Web
 * 를 관리하는 Class
 *******************************************************************************************************************/
public class ViewerManager implements EvListener.ViewerListener, EvListener.PdfViewerListener,
        com.privenex.office.evengine.E.EV_DOCEXTENSION_TYPE, com.privenex.office.evengine.E.EV_SCROLL_COMMAND_TYPE,
        com.privenex.office.evengine.E.EV_SCROLL_FACTOR_TYPE, com.privenex.office.evengine.E.EV_MOVE_TYPE,
        EvViewerGestureCallback.msg, EvViewerGestureCallback, OnPersonSelectedListener,
        com.privenex.office.evengine.E.EV_SCREENMODE_TYPE, com.privenex.office.evengine.E.EV_ERROR_CODE {

    public enum SAVE_TYPE {
        NORMAL,
        FILE_COPY,
        PDF_EXPORT
    }

    /**
     * ARGB value with full alpha; passed to the engine as the page background colour when a
     * document is opened through the public openFile.
     */
    private int         BACKGROUND_COLOR = 0xFF9f9f9f;		// 배경색을 #9f9f9f 로 셋팅
    private Context     mContext = null;
    private EvViewerBaseView   mDocView = null;

    private DrawingView mDrawingView = null;
    private MemoManager mMemoManager = null;
    private VideoViewer mVideoViewer = null;
    private WebViewer  mWebViewer = null;
    private ActionBarView mActionBar = null;
    private PageSlideBar mPageSlideBar = null;
    private ExcelSheetTab mExcelSheetTab = null;
    private SlideShowMenu mSlideShowManager = null;
    private ThumbnailManager mThumbManager = null;
    private ProgressBar mProgressBar = null;

    private EvInterface mEvInterface = null;
    /**
     * 255 means no document type is known; closeFile resets to it, and openFile treats a detected
     * 255 as an unsupported file.
     */
    private int mFileExtentionType  = 255;            //!< 문서 확장자 타입
    private int mViewerMode         = 1;             //!< viewer mode

    private int mCurrentPage = 0;
    private int mTotalPage = 0;

    private String mFilePath = null;
    private String mFileName = null;
    private Handler mHandler = null;
    private Message msg = null;
    /**
     * Set once the first thumbnail bitmap has been handed to mHandler, so the document thumbnail
     * is sent at most once per manager instance.
     */
    private boolean isSaveDocumentThumbnail = false;

    private int mProjectMode        = 0;
    private int mLivePTType         = 0;
    private List<BaseListElement> mLivePTFileItem = null;

    private LivePTManager mLivePTManager = null;

    /**
     * Shows the web viewer in place of the document, drawing, memo and video views and records the
     * URL as both path and name. Returns false and hides the web viewer again if any step throws.
     */
    private boolean openWebView(WebInfoListElement url, Object aState) {
        boolean bResult = false;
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
            // 42 is the file type this class uses for web content; set before setViewerMode so the
            // mode is applied to that type.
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

    /**
     * Opens a list element: non-file elements go to the web viewer, videos to the video viewer,
     * and everything else to the document engine. Returns false for null or an unsupported type.
     * Open completion is reported later through OnLoadComplete or OnLoadFail.
     */
    public boolean openFile(BaseListElement element, int cursor, Object aState) {
        if(element == null)
            return false;

        boolean aRet = false;

        // Thumbnails of the previous document are cleared before any branch, including the web
        // branch.
        ThumbnailList.getInstance().clearThumbnail();
        if(!(element instanceof FileInfoListElement)) {
            // Any element that is not a FileInfoListElement is cast to WebInfoListElement, so a
            // third subclass would throw ClassCastException here.
            aRet = openWebView((WebInfoListElement) element, aState);
            return aRet;
        }

        FileInfoListElement fileInfo = (FileInfoListElement)element;

        Debug.log("TEST", "[OpenFile] " + fileInfo.getPath());

        // file type 확인
        int nFileType = mEvInterface.getDocFileExtentionTypeForMeeting(fileInfo.getPath());
        // Drawing and memo layers are reset only when a different path is opened; reopening the
        // same path, compared ignoring case, keeps them.
        if (!fileInfo.getPath().equalsIgnoreCase(mFilePath)) {
            mDrawingView.initView();
            mMemoManager.initView();
        }

        switch(nFileType) {
            case 41 :
                aRet = openVideo(fileInfo.getPath(), aState);
                break;
            case 255 :
                // An unsupported type is reported through the handler and leaves the current views
                // unchanged.
                mViewerHandler.sendEmptyMessage(285212672);

                aRet = false;
                break;
            default :
                mProgressBar.setVisibility(View.VISIBLE);
                mDocView.setVisibility(View.VISIBLE);
                mVideoViewer.setVisibility(View.GONE);
                mWebViewer.setVisibility(View.GONE);

                setFileInfo(fileInfo.getPath());
                // Outside livePT the full setFileType and setViewerMode path runs. In livePT the
                // type is pushed to each view directly, and the shared drawing data for the file
                // is loaded before the action bar is refreshed.
                if (mLivePTType == 0) {
                    setFileType(nFileType);
                    setViewerMode(mViewerMode);
                } else {
                    mFileExtentionType   = nFileType;
                    mDocView.setFileType(nFileType);
                    mActionBar.setFileType(mFileExtentionType);
                    mThumbManager.setFileType(mFileExtentionType);

                    // Relies on mFilePath having just been set by setFileInfo; otherwise the
                    // previous file's drawing data would be loaded.
                    if(mDrawingView.convertDrawingDataFileToMemory(DrawingView.DATA_TYPE.SHARE, FileControl.loadFile(mFilePath, 3)))
                        Debug.livePT("함께보기 데이터 로드 완료");
                    else
                        Debug.log("함께보기 데이터 로드 실패");

                    mActionBar.setLivePTType(mProjectMode, mLivePTType);
                    mActionBar.updateDocList(mLivePTFileItem);
                }

                // The engine needs the view size to open, so if the surface is not ready yet the
                // open is deferred to the view via setStartOpenFile.
                if(mDocView.isSurfaceCreated()) {
                    int nOrientaion = 0;
                    // The engine takes orientation as 1 for landscape and 0 otherwise.
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        nOrientaion = 1;

                    mEvInterface.ISetTdeskFlag(true, true, true, true);
                    // The listener must be registered before IOpen so that load callbacks reach
                    // this instance.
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

	/**
	 * Opens a file only when its path differs from the current one, ignoring case. The PDFMaker
	 * opening flag is set when the open starts and cleared when the path is unchanged, and
	 * OnLoadComplete reads this flag.
	 */
	private boolean openFile(FileInfoListElement fileInfo) {
		boolean isOpen = false;
        if(fileInfo != null) {
        	Debug.log("TEST", "[OpenFile] " + fileInfo.getPath());
        	if(!fileInfo.getPath().equalsIgnoreCase(mFilePath)) {
                // While this flag is true, OnLoadComplete clears it instead of requesting the
                // first thumbnail.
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
                    // If the surface is not yet created, nothing is opened here, yet the method
                    // still returns true.
                    mEvInterface.IOpen(fileInfo.getPath(), mDocView.getWidth(), mDocView.getHeight(), 1024, Utils.getCurrentLocaleType(mContext.getResources()), nOrientaion, mDocView.getTempPath(), mDocView.getBookmarkPath());
                }

                isOpen = true;
            } else {
                PDFMaker.getInstance().setOpeningFile(false);
            }
		}
		return isOpen;
	}

    /**
     * After closing, path and name are null and the type is back to 255, so the next openFile
     * treats any path as a new file.
     */
    public void closeFile() {
    	mEvInterface.IClose();
        // Must run before mFilePath is cleared below, because it uses the current path.
        mEvInterface.DeleteOpenedFileList(mFilePath);
        mDocView.clearBitmap();
        mPageSlideBar.setVisibility(false);
        mExcelSheetTab.setVisibility(false);

        mFilePath = null;
        mFileName = null;
        mFileExtentionType  = 255;
    }

    public void finializeViewer() {
        // The native handle is released and zeroed before IFinalize so it is deleted only once.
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
        Debug.engine("[OnLoadComplete]");
        mProgressBar.setVisibility(View.GONE);

        // Drawing is paused while the properties, screen mode, page mode and fit are changed. It
        // resumes 50 ms later, so intermediate layouts are not rendered.
        mDocView.stopUpdate();

        EV.PROPERTIES pro = mEvInterface.IGetProperties();
        // Asks the engine to render thumbnails for 5 pages.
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

        // Types 5 and 20 show the sheet tab instead of the page slider and thumbnail button.
        if(mFileExtentionType  == 5 || mFileExtentionType  == 20) {
            mExcelSheetTab.setSheetHeader();
            mExcelSheetTab.setVisibility(true);
        } else {
            mPageSlideBar.setMaxPage(mEvInterface.IGetConfig().nTotalPages);
            if (mProjectMode == 0 && mViewerMode != 0) {
                mThumbManager.enableThumbnailButton(true);
                if(mSlideShowManager != null) {
                    mSlideShowManager.setPageMoveBbtnVisivility(false);
                }
            }
        }

        // Only in project mode 2 with livePT type 3 is the screen state sent to the other
        // participants once loading finishes.
        if(mProjectMode == 2  && (mLivePTType == 3)){
            mLivePTManager.sendScreenMessage();
        }

        if(PDFMaker.getInstance().isOpeningFile()) {
            PDFMaker.getInstance().setOpeningFile(false);
        } else {
            ThumbnailList.getInstance().callThumbnailBitmap(0);
        }

        mHandler.sendEmptyMessage(285212674);
        if(mDrawingView != null)
            mDrawingView.onLoadComplete();

        // Refreshes an open thumbnail panel so it shows the newly loaded document.
        if(mThumbManager.isVisible()) {
            mThumbManager.updateThumbnailView();
        }
    }

    @Override
    public void OnLoadFail(int errorCode) {
        Debug.engine("[OnLoadFail] CODE : " + errorCode);
        mProgressBar.setVisibility(View.GONE);

        // -1 is reported as a memory failure and -5 as a password failure; every other code gets
        // the common message.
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

        // In livePT the pending file list is cleared and the viewer handler is told; otherwise
        // mHandler is notified.
        if (mLivePTType != 0) {
            mLivePTFileItem.clear();
            mViewerHandler.sendEmptyMessage(335544335);
        } else
            mHandler.sendEmptyMessage(285212675);
    }

    @Override
    public void OnTerminate() {
        Debug.engine("[OnTerminate]");
        mProgressBar.setVisibility(View.GONE);
        mThumbManager.hideThumbnail();
        mHandler.sendEmptyMessage(285212676);
    }

    @Override
    public Bitmap GetBitmap(int width, int height, boolean isNotUsedSmoothRender) {
        Debug.engine("[GetBitmap] width : " + width + ", height : " + height);

        // A 400x400 request gets no bitmap, so the engine receives null for that size.
        if(width == 400 && height == 400)
            return null;

        return mDocView.getBitmap(width, height);
    }

    @Override
    public void OnBFinalDrawBitmap(int nReserved) {
        Debug.engine("[OnBFinalDrawBitmap] nReserved : " + nReserved);

        switch(nReserved) {
            case 1 :
                mDrawingView.setVisibility(View.VISIBLE);
                break;
            case 2 :
                EV.SCREEN_INFO screenInfo = mEvInterface.IGetScreenPos();
                // Hides the drawing layer when the engine reports an empty screen area.
                if(!(screenInfo.nWidth > 0 && screenInfo.nHeight > 0)) {
                    mDrawingView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void OnDrawBitmap(int EV_GUI_EVENT, int bShowAutomap) {
        Debug.engine("[OnDrawBitmap] : EV_GUI_EVENT : " + EV_GUI_EVENT + ", bShowAutomap : " + bShowAutomap);

        // Event 2 makes office documents switch view mode at the current view size; Excel types
        // pass 0 where other office types pass 1.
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
        // Detects page changes made by the engine itself, such as scrolling, and routes them
        // through OnPageMove so state and livePT sync stay consistent.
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
        Debug.engine("[OnPageMove] nCurrentPage : " + nCurrentPage + ", nTotalPage : " + nTotalPage + ", nErrorCode : " + nErrorCode);

        mCurrentPage = nCurrentPage;
        mTotalPage = nTotalPage;
        setPrevNextButtonEnabled();

        // Page moves are broadcast in livePT types 2 and 5, and in type 1 only when no painter is
        // active; this also needs mLivePTManager to be set.
        if (((mLivePTType == 1 && !hasPainter()) ||
                mLivePTType == 2 ||
                mLivePTType == 5) && mLivePTManager != null) {
            mLivePTManager.sendMoveMessage(nCurrentPage);
        }

    	// Memo views belong to one page, so they are removed on every move and redrawn only if the
    	// new page has memo data.
    	if(mMemoManager.hasChild()) {
    		mMemoManager.removeAllViews();
    	}

        if(mMemoManager.isExistPageMemoData(nCurrentPage)) {
            mMemoManager.reDrawMemo();
        }

        // The slider takes precedence over the thumbnail panel; only one of them is updated.
        if(mPageSlideBar.isVisible()) {
            mPageSlideBar.setScrollSlide();
	    } else if(mThumbManager.isVisible()) {
            mThumbManager.moveThumbnailPosition(nCurrentPage);
        }
    }

    @Override
    public Bitmap GetPrintBitmap(int width, int height) {
        Debug.engine("[GetPrintBitmap] width : " + width + ", height : " + height);

        // The engine's print bitmap serves either PDF export or thumbnail generation, depending on
        // whether a PDF is being made.
        return PDFMaker.getInstance().isMakingPDF() ? PDFMaker.getInstance().getThumbnailBitmap(width, height)
                : ThumbnailList.getInstance().createThumbnailBitmap(width, height);
    }

    @Override
    public void OnPrintCompleted(int zoomScale) {
        Debug.engine("[OnPrintCompleted] zoomScale : " + zoomScale);

        if(PDFMaker.getInstance().isMakingPDF()) {
            // Whole scale is zoomScale/100, increased by one when zoomScale%1000 is at least 5.
            // For example, 1505 gives 15, and 1505%1000 = 505 raises it to 16; 1504 gives 15 and
            // also becomes 16.
            int nZoomScale = zoomScale/100;
            if((zoomScale%1000) >= 5) {
                nZoomScale++;
            }
            PDFMaker.getInstance().mergeImage(nZoomScale);
        } else {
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
        Debug.engine("[OnSaveDoc] bOk : " + nErrorCode);

        // The save type changes to PDF_EXPORT after each copy or normal save, so a later OnSaveDoc
        // falls to the export branch unless the type is set again.
        if(isSaveType() == SAVE_TYPE.FILE_COPY) {
            setSaveType(SAVE_TYPE.PDF_EXPORT);
            // The copy goes to the root folder under the current file name, and its result is
            // reported through mViewerHandler.
            FileUtils.copyFile(mFilePath, (G.getRootFolder() + "/" + mFileName), false, mViewerHandler);

        } else if(isSaveType() == SAVE_TYPE.NORMAL) {
            setSaveType(SAVE_TYPE.PDF_EXPORT);
            if(getSaveThenMessage() != null)
                mViewerHandler.sendMessage(getSaveThenMessage());

        } else {
            if(PDFMaker.getInstance().isMakingPDF()) {
                // Error code 1 means success here; any other value ends the export as failed.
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
        Debug.engine("[OnProgressStart] EEV_PROGRESS_TYPE : " + EEV_PROGRESS_TYPE);

        // Only progress type 0 controls the progress bar; it appears at the start and hides at
        // 100.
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
        // The engine's page number is 1-based, while the sheet tab index is 0-based.
        mExcelSheetTab.setPressImage(nCurrentPage-1);

        // Type 3 disables the search button; every other type re-enables it after showing a
        // not-found or end-reached toast where one applies.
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
        // Annotation coordinates are truncated to int for the sticker note position.
        mMemoManager.makeStickerNote((int)left, (int)top, strString);

    }

    @Override
    public int ActivityMsgProc(int MessageType, int p1, int p2, int width, int height, Object pObj) {
        // Always returns 0; each message type is handled only through side effects.
        switch(MessageType) {
            case 1 :
                // Types 5, 20 to 23 and 25 ignore the tap, so the page slider is never toggled for
                // them.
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
                    			// A tap shows the slider only when no thumbnail panel is open and
                    			// the viewer mode is not 0. It is also skipped in livePT types 3
                    			// and 5, and in type 1 while a painter is active.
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
                    // pObj must be a String or this cast throws ClassCastException; p1 and p2 are
                    // forwarded unchanged.
                    message.obj  = (String)pObj;
                    message.arg1 = p1;
                    message.arg2 = p2;
                    mViewerHandler.sendMessage(message);
                }
                break;
        }
        return 0;
    }
}
