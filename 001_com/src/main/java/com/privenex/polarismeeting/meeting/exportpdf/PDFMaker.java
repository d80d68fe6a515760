/*
 * Exports the open document's pages, with their drawings and memos, to a PDF. The pages are
 * rendered one at a time into JPEG files in the PDF folder, and those images are then handed to
 * the engine to build the PDF. startMakingPDF fills a stack of page numbers. Each page goes
 * through requestThumbnail, mergeImage and convertBitmapToFile, repeating until the stack is
 * empty, and then makePDF runs. endExportPDF then copies the result either to the export path on a
 * worker thread or, for cloud targets, through an upload dialog. Every finishing path clears the
 * progress listener and empties the PDF folder.
 */
package com.privenex.polarismeeting.meeting.exportpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.DrawingView;
import com.privenex.polarismeeting.meeting.MemoManager;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class PDFMaker implements LivePTUploadListener {
    /**
     * Single shared instance, created lazily by getInstance with no locking, so the handlers below
     * are built on the thread that first calls it.
     */
    private static PDFMaker mObj = null;

    private final int PDF_LIMIT = 30; // PDF 한계치 (PageStack 담는 갯수)
    /**
     * Width and height, in pixels, requested from the engine for every page bitmap.
     */
    private final int THUMBNAIL = 1024;
    private final String PDFEXTENSION = ".pdf";
    private EvInterface mEvInterface;
    private Handler mViewerHandler;
    /**
     * Message codes that copyFile's worker thread posts to mHandler.
     */
    private final int SUCCESS = 0;
    private final int ERROR = 1;
    private Context mContext;
    private DrawingView mDrawingView;
    private MemoManager mMemoManager;

    private boolean mIsOpeningFile = false;
    private boolean mIsMakingPDF = false;
    /**
     * Written only by endExportPDF, which uses it to choose between exporting and reporting an
     * error.
     */
    private boolean mIsSuccessExportPDF = false;

    private ArrayList<String> mImagePath = new ArrayList<>();
    /**
     * Page numbers still to render; the top of the stack is the next page, so pages come out in
     * ascending order.
     */
    private Stack<Integer> mPageStack = new Stack<>();
    private int mTotalPageCount = 0;
    /**
     * Page whose bitmap was last requested from the engine; mergeImage and convertBitmapToFile
     * work on this page.
     */
    private int mRequestThumbnailPage = 0;
    /**
     * Reused render target, sized and recreated by getThumbnailBitmap.
     */
    private Bitmap mThumbnail = null;
    private FileInfoListElement mFileInfo = null;
    private String mFileName = null;
    private OnExportPDFProgressListener mProgressListener = null;

    public static PDFMaker getInstance() {
        if ( mObj == null) {
            mObj = new PDFMaker();
        }
        return mObj;
    }

    /**
     * Must run before any other instance method, because they dereference the view, memo manager
     * and engine stored here; it also resets the three state flags.
     */
    public void init(Context aContext, Handler aViewerHandler, EvInterface aEvInterface, DrawingView aDrawingView, MemoManager aMemoManager) {
        this.mContext = aContext;
        this.mEvInterface = aEvInterface;
        this.mViewerHandler = aViewerHandler;
        this.mDrawingView = aDrawingView;
        this.mMemoManager = aMemoManager;
        mIsSuccessExportPDF = false;
        mIsOpeningFile = false;
        mIsMakingPDF = false;
    }

    public boolean isPossibleExportToPDF(){
        return mDrawingView.exists() || mMemoManager.exists();
    }

    /**
     * Returns true at once if the drawing view has content. Otherwise it looks next to each listed
     * file for ".draw" files whose names start with the file name minus its extension; for
     * "deck.pptx" the prefix is "deck", so "deck_2.draw" matches. It returns false as soon as a
     * listed file is missing on disk.
     */
    public boolean isPossibleExportToPDF(List<BaseListElement> aLivePTItem){
        if ( !mDrawingView.exists() ) {
            for ( int i = 0 ; i < aLivePTItem.size(); i++ ) {
                BaseListElement item = aLivePTItem.get(i);
                if ( item instanceof FileInfoListElement) {
                    FileInfoListElement info = (FileInfoListElement)item;
                    final String fileName = info.getName().substring(0, info.getName().lastIndexOf("."));
                    File file = new File(info.getPath());
                    if ( file.exists() ) {
                        FilenameFilter filter = new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String str) {
                                return str.startsWith(fileName) && str.endsWith(".draw");
                            }
                        };

                        String [] memo = file.getParentFile().list(filter);
                        if ( memo != null && memo.length > 0 ) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Any null argument makes this a silent no-op. Leftover files from an earlier run are deleted
     * before the new listener is stored.
     */
    public void startMakingPDF(FileInfoListElement aFileInfo, String aFileName, OnExportPDFProgressListener aListener) {
        if (aFileInfo == null || aFileName == null || aListener == null) {
            return;
        }

        mFileInfo = aFileInfo;
        mFileName = aFileName;
        deleteTempFile();
        mProgressListener = aListener;

        if ( mPageStack.size() > 0 ) {
            mPageStack.clear();
        }

        if ( mImagePath.size() > 0 ) {
            mImagePath.clear();
        }

        // Documents under the limit export every page. For example, 5 pages push 1..5, and after
        // the reverse 1 is on top.
        if ( mEvInterface.IGetConfig().nTotalPages < PDF_LIMIT ) {
            for ( int i = 0; i < mEvInterface.IGetConfig().nTotalPages ; i++ ) {
                mPageStack.add(i+1);
            }
        } else {
            // At or above the limit, only pages carrying drawings or memos are exported; merging
            // into drawPage drops duplicate page numbers.
            Set<Integer> drawPage = mDrawingView.getDrawingPage();
            Set<Integer> memoPage = mMemoManager.getMemoPage();
            drawPage.addAll(memoPage);
            mPageStack.addAll(drawPage);
            Collections.sort(mPageStack);
            // Trims the highest pages until 29 remain. For example, marked pages 2..35 (34
            // entries) lose 35 down to 31, which leaves 2..30.
            while( mPageStack.size() >= PDF_LIMIT ) {
                mPageStack.pop();
            }
        }
        // The list is sorted ascending, so reversing it puts the lowest page on top for pop.
        Collections.reverse(mPageStack);

        // Fixed here so mergeImage can derive each page's position in the export from how many
        // pages remain.
        mTotalPageCount = mPageStack.size();
        requestThumbnail();
    }

    /**
     * Pops the next page and asks the engine to render it at THUMBNAIL by THUMBNAIL. A page number
     * of 0 aborts the export with a toast and cancels the listener.
     */
    private void requestThumbnail() {
        if ( mPageStack == null || mPageStack.isEmpty() ) {
            return;
        }
        mRequestThumbnailPage = mPageStack.pop();
        if ( mRequestThumbnailPage == 0) {
            if ( mProgressListener != null ) {
                mProgressListener.OnCancle();
            }
            mProgressListener = null;
            SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_invalid_page_number);
            return;
        }
        // Marked as in progress before the engine call, so isMakingPDF reports true while the
        // bitmap is pending.
        mIsMakingPDF = true;
        mEvInterface.IGetPageToBitmap(THUMBNAIL, THUMBNAIL, mRequestThumbnailPage);
    }

    public void setOpeningFile(boolean aOpen) {
        this.mIsOpeningFile =aOpen;
    }

    public boolean isOpeningFile() {
        Debug.log("isOpeningFile :: "+mIsOpeningFile);
        return this.mIsOpeningFile;
    }

    public boolean isMakingPDF() {
        return this.mIsMakingPDF;
    }

    /**
     * Keeps one RGB_565 bitmap and recreates it only when the requested size changes, recycling
     * the old one first; callers get the same object each time.
     */
    public Bitmap getThumbnailBitmap(int width, int height){
        if ( mThumbnail == null ) {
            mThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } else {
            if ( mThumbnail.getWidth() != width || mThumbnail.getHeight() != height ) {
                mThumbnail.recycle();
                mThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
        }
        return mThumbnail;
    }

    /**
     * Draws the drawing-view overlay for the current page over mThumbnail at the origin, then
     * saves the result as a file. The overlay bitmap is recycled right after drawing, so it must
     * not be kept.
     */
    public void mergeImage(int zoom){
        int page = mRequestThumbnailPage;
        int width = mThumbnail.getWidth();
        int height = mThumbnail.getHeight();
        Bitmap imgBitmap = mDrawingView.getDrawingViewThumbnail(page, width, height, zoom);
        Debug.log("Page : "+page+", width : "+width+", height : "+height+", zoom : "+zoom);
        if ( imgBitmap != null ) {
            Canvas thumbCanvas = new Canvas(mThumbnail);
            thumbCanvas.drawBitmap(imgBitmap, 0, 0, null);
            imgBitmap.recycle();
        }

        if ( mMemoManager.exists() ) {
            // The last argument is the 1-based position of this page in the export. With 5 pages,
            // the first pop leaves 4 on the stack, so it is 5 - 4 = 1.
            mMemoManager.setConvertedPosition(page, width, height, zoom, mTotalPageCount-mPageStack.size());
        }

        convertBitmapToFile(page);
    }

    /**
     * Copies the collected image paths, in render order, into an array and writes "<name>.pdf"
     * into the PDF folder. Memo contents are embedded only when the memo manager has them.
     */
    private void makePDF() {
            String path = null;
            int size = mImagePath.size();
            String[] imagePath = new String[size];
            for ( int i = 0 ; i < size ; i++ ) {
                path = mImagePath.get(i);
                imagePath[i] = path;
            }
            String savePath = G.getPDFFolder();
            File f = new File(savePath);
            if (!f.exists()) {
                f.mkdirs();
            }

            savePath = savePath + File.separator + mFileName+ PDFEXTENSION;

            // A cleared flag means the run was stopped, for example by endExportPDF, so the
            // partial images are discarded and the listener cancelled instead.
            if ( mIsMakingPDF == false ) {
                if ( mProgressListener != null ) {
                    mProgressListener.OnCancle();
                }
                mProgressListener = null;
                deleteTempFile();
            } else {
                if ( mMemoManager.exists() ) {
                    EV.MEMO_INFO[] memoInfo = mMemoManager.getMemoNoteContents();
                    if ( memoInfo != null ) {
                        mEvInterface.IGetImgToPDFWithMemo(imagePath, memoInfo, savePath);
                    } else {
                        mEvInterface.IGetImgToPDF(imagePath, savePath);
                    }
                } else {
                    mEvInterface.IGetImgToPDF(imagePath, savePath);
                }
            }
    }

    /**
     * Writes the page as "<name>_<page>.jpg" in the PDF folder, for example "report_3.jpg". It
     * then either builds the PDF when no pages remain or requests the next one.
     */
    private void convertBitmapToFile(int page) {
        String pdfPath = G.getPDFFolder() + File.separator + mFileName + "_" + page +".jpg";
        Debug.log("path : "+pdfPath+", page : "+page);
        if ( createFileFromBitmap(mThumbnail, pdfPath) ) {
            mImagePath.add(pdfPath);
        }
        if ( mPageStack != null ) {
            if (mPageStack.isEmpty()) {
                mIsMakingPDF = true;
                makePDF();
            } else {
                // The flag is cleared and then set again right away by requestThumbnail, unless
                // the next page number is 0.
                mIsMakingPDF = false;
                requestThumbnail();
            }
        }
    }

    /**
     * Saves the bitmap as JPEG at quality 100, creating missing parent folders first. On a write
     * or close failure, the listener is cancelled and cleared.
     */
    private boolean createFileFromBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if ( !file.getParentFile().exists() ) {
            file.getParentFile().mkdirs();
        }
        OutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch(Exception e) {
            e.printStackTrace();
            if ( mProgressListener != null ) {
                mProgressListener.OnCancle();
            }
            mProgressListener = null;
        } finally {
            try {
                if ( fos != null ) {
                    fos.close();
                }
            } catch (IOException e) {
                if ( mProgressListener != null ) {
                    mProgressListener.OnCancle();
                }
                mProgressListener = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the outcome of PDF creation, resets the flags, then either delivers the PDF or
     * reports OnError and removes the temporary files.
     */
    public void endExportPDF(boolean isSuccess) {
        mIsSuccessExportPDF = isSuccess;
        mIsOpeningFile = false;
        mIsMakingPDF = false;
        if ( mIsSuccessExportPDF ) {
            exportPDF();
        } else {
            if ( mProgressListener != null ) {
                mProgressListener.OnError();
            }
            mProgressListener = null;
            deleteTempFile();
        }
    }


    private Handler m_oHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created without a Looper argument, so messages run on the looper of
            // the thread that constructed this instance.
            switch (msg.what) {
                // sent by FileUtils.copyFile(...) with the copied file's path
                case 3300090:
                    String szFilePath = (String) msg.obj;
                    cloudUpload(szFilePath);
                    break;
            }
        }
    };

    /**
     * Builds a single upload entry that copies the original file's metadata but points at the
     * copied PDF. The progress dialog is hidden before the upload dialog opens. This object is the
     * upload listener, so the result comes back through OnUploadSuccess, OnUploadFail or
     * OnExpired.
     */
    private void cloudUpload(String szFilePath) {
        CloudUploadHolder cloudHolder = new CloudUploadHolder(mFileInfo.getExportCloudName(), mFileInfo.getExportCloudId());
        // The cloud name is fixed here and overrides the name passed to the constructor.
        cloudHolder.cloudName = "orange";
        FileInfoListElement holder = new FileInfoListElement();
        holder.setId(mFileInfo.getId());
        holder.setPath(szFilePath);
        holder.setContentSrc(mFileInfo.getContentSrc());
        holder.setServiceType(mFileInfo.getServieType());
        holder.setSize(mFileInfo.getSize());
        holder.setAccountId(mFileInfo.getAccountId());
        holder.setExportPath(mFileInfo.getExportPath());
        holder.setExportCloud(true);
        holder.setExportCloudId(mFileInfo.getExportCloudId());
        holder.setExportCloudName(mFileInfo.getExportCloudName());
        List<BaseListElement> list = new ArrayList<BaseListElement>();
        list.add(holder);

        if ( mProgressListener != null ) {
            mProgressListener.OnHideDialog();
        }
        LivePTUploadDialog dialog = new LivePTUploadDialog(mContext, cloudHolder, list, this);
        dialog.openDialog();
    }

    /**
     * For cloud exports, the PDF is first copied into the dummy folder, and m_oHandler continues
     * with the upload. Otherwise it is copied straight to the export path.
     */
    public void exportPDF() {
        if ( mFileInfo.isExportCloud() ) {
            String path = G.getDummyFolderForOrange();
            FileUtils.copyFile(G.getPDFFolder() + File.separator + mFileName+".pdf",
                                path + File.separator + mFileName+".pdf", true, m_oHandler);
        } else {
            copyFile();
        }
    };

    /**
     * Copies the PDF on a new thread in 1024-byte chunks, creating the destination folders if
     * needed, and reports SUCCESS or ERROR to mHandler. The toasts and listener callbacks
     * therefore run on the handler's looper, not on the worker thread.
     */
    private void copyFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File src = new File(G.getPDFFolder() + File.separator + mFileName+".pdf");
                File dest = new File(mFileInfo.getExportPath() + File.separator + mFileName+".pdf");
                Debug.log("copyFile", dest.getPath());
                if ( src.exists() ) {
                    if ( !dest.getParentFile().exists() ) {
                        dest.getParentFile().mkdirs();
                    }

                    FileInputStream fi;
                    FileOutputStream fo;
                    try {
                        fi = new FileInputStream(src);
                        fo = new FileOutputStream(dest);

                        BufferedInputStream fcin = new BufferedInputStream(fi);
                        BufferedOutputStream fcout = new BufferedOutputStream(fo);
                        int b;
                        int len = 1024;
                        byte [] buffer = new byte[len];
                        while((b=fcin.read(buffer, 0, len)) != -1) {
                            fcout.write(buffer, 0, b);
                        }

                        // Buffered streams are closed before the raw file streams, so buffered
                        // output is flushed before the file closes.
                        if ( fcout != null ) {
                            fcout.close();
                        }
                        if ( fcin != null) {
                            fcin.close();
                        }

                        if ( fo != null ) {
                            fo.close();
                        }

                        if ( fi != null ) {
                            fi.close();
                        }
                        mHandler.sendEmptyMessage(SUCCESS);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(ERROR);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * Finishes a local export. SUCCESS shows a toast that depends on whether memos exist and calls
     * OnFinish, while ERROR calls OnCancle. Both clear the listener and the temporary files.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case SUCCESS:
                    if ( mMemoManager.exists() ) {
                        SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_success_with_memo);
                    } else {
                        SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_success_without_memo);
                    }
                    if ( mProgressListener != null ) {
                        mProgressListener.OnFinish();
                    }
                    mProgressListener = null;
                    deleteTempFile();
                    break;
                case ERROR:
                    if ( mProgressListener != null ) {
                        mProgressListener.OnCancle();
                    }
                    mProgressListener = null;
                    deleteTempFile();
                    break;
            }
        }
    };

    /**
     * Deletes every entry in the PDF folder, both the page JPEGs and the generated PDF, and then
     * removes the dummy folder used for cloud copies. It does nothing when the folder is missing
     * or empty.
     */
    private void deleteTempFile() {
        File file = new File(G.getPDFFolder());
        if ( file == null || !file.exists() || file.list().length < 1) {
           return;
        }
        String path[] = new String[file.list().length];
        for ( int i = 0 ; i < file.list().length; i++ ) {
            path[i] = G.getPDFFolder() + File.separator + file.list()[i];
        }
        FileControl.deleteFile(path, null);
        FileControl.deleteDummyFolder(G.getDummyFolderForOrange());
    }

    @Override
    public void OnExpired() {
        if ( mProgressListener != null ) {
            mProgressListener.OnCancle();
        }
        mProgressListener = null;
        deleteTempFile();
    }

    @Override
    public void OnUploadSuccess(List<BaseListElement> fileList) {
        if ( mMemoManager.exists() ) {
            SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_success_with_memo);
        } else {
            SingleToast.showLongToast(mContext, R.string.viewer_popup_exportPDF_success_without_memo);
        }
        if ( mProgressListener != null ) {
            mProgressListener.OnFinish();
        }
        mProgressListener = null;
        deleteTempFile();
    }

    @Override
    public void OnUploadFail() {
        if ( mProgressListener != null ) {
            mProgressListener.OnCancle();
        }
        mProgressListener = null;

        deleteTempFile();
    }
}
