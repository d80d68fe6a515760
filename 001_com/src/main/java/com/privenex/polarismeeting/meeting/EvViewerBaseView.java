/*
 * Shows document pages from the native engine on a SurfaceView. On the first surfaceChanged it
 * initializes the engine at the surface size, sets its colours and opens the file given to
 * setStartOpenFile. getBitmap hands out a bitmap that matches the stored surface size, and
 * drawAllContents copies that bitmap to the surface through onDraw. Gestures, the page-info timer
 * and object controls are passed to the processor built by setInit, which must run before any of
 * the delegating methods.
 */
package com.privenex.polarismeeting.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.viewergestureproc.EvViewerBaseGestureProc;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback;
import com.privenex.office.baseframe.viewergestureproc.EvViewerViewGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.io.File;

public class EvViewerBaseView extends SurfaceView implements SurfaceHolder.Callback, E.EV_DOCTYPE, E.EV_GUI_EVENT, E.EDVA_PAGE_INFO_TYPE, E.EV_DOCEXTENSION_TYPE {

	protected Canvas mCanvas;
	private int mOrientation;
	/**
	 * Used both to fill the canvas when there is no bitmap and as the engine's background colour,
	 * so empty areas and page margins match.
	 */
	private int		BACKGROUND_COLOR = 0XFF9F9F9F;
	protected SurfaceHolder mSurfaceHolder;
	protected boolean mSurfaceCreated = false;
	/**
	 * While true, drawAllContents does nothing; stopUpdate and startUpdate toggle it around a
	 * resize.
	 */
	public boolean fStopUpdate = false;

	protected String mFilePath = null;
	private int mPageNum = 0;

	protected int		mWidth = 0,			mHeight = 0;
	protected Bitmap	mBitmap = null;
	protected EvViewerBaseGestureProc mGestureProc	= null;
	/**
	 * Passed to the page-info timer on the next draw that has a bitmap, then reset to 65535 by
	 * setPageInfoTimer.
	 */
	public int		mCallBackID = 65535;

	/**
	 * Message code posted by getBitmap when the requested size differs from the size stored by
	 * surfaceChanged.
	 */
	private static final int SCREEN_SIZE_MISMATCH = 0;

	protected String mTempPath;
	protected String mBookMarkPath;

	public EvViewerBaseView(Context context) {
		this(context, null);
	}

	public EvViewerBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EvViewerBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Temp files and bookmarks share one folder under the app's data directory, created here
		// before the surface exists.
		mBookMarkPath = mTempPath = makeEngineTempFolder(context);

		mSurfaceHolder = getHolder();
		// Registering this view as the callback is what triggers engine setup from surfaceChanged.
		mSurfaceHolder.addCallback(this);
		mSurfaceCreated = false;

		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setLongClickable(true);
	}

	private String makeEngineTempFolder(Context context) {
		// Folder is made readable and executable for the owner below so the native engine can reach it;
		// mkdir failure is not checked.
		File mTemp = new File("/data/data/" + context.getPackageName() + "/temp_pov_engine");
		if (mTemp.exists() == false || mTemp.isDirectory() == false) {
			mTemp.mkdir();
		}

		mTemp.setExecutable(true, true);
		mTemp.setReadable(true, true);

		return mTemp.getAbsolutePath() + "/";
	}

	/**
	 * Deletes only the direct entries of the temp folder; File.delete removes a subfolder only
	 * when that subfolder is empty.
	 */
	public void clearEngineTempFiles() {
		File clearFolder = new File(mTempPath);

		if (clearFolder.exists()) {
			File[] oTemp = clearFolder.listFiles();
			if (oTemp != null) {
				for (File file : oTemp) {
					file.delete();
				}
			}
		}
	}

	public void setInit( Context context,EvViewerGestureCallback handler ) {
		setModeTypeChanged( context,handler );
	}

	/**
	 * The context is cast to Activity, so it must be one. A new processor replaces any earlier
	 * one, so mode settings made through the setters below must be applied again.
	 */
	public void setModeTypeChanged( Context context,EvViewerGestureCallback callbackListener ) {
		mGestureProc = new EvViewerViewGestureProc( (Activity)context,this, callbackListener );
	}

	/**
	 * This setter and the four after it are ignored until setInit has created the processor.
	 */
	public void setFileType(int nFileType) {
		if (mGestureProc != null)
			((EvViewerViewGestureProc)mGestureProc).setFileType(nFileType);
	}

	public void setViewType( boolean aFullView ) {
		if (mGestureProc != null)
			((EvViewerViewGestureProc)mGestureProc).setViewType( aFullView );
	}

	public void setZoomInOutEnable( boolean aEnable ){
		if (mGestureProc != null)
			((EvViewerViewGestureProc)mGestureProc).setZoomInOutEnable(aEnable);
	}

	public void setScrollEnable( boolean aEnable ){
		if (mGestureProc != null)
			((EvViewerViewGestureProc)mGestureProc).setScrollEnable(aEnable);
	}

	public void setPageMoveEnable( boolean aEnable ){
		if (mGestureProc != null)
			((EvViewerViewGestureProc)mGestureProc).setPageMoveEnable(aEnable);
	}

	public boolean isSurfaceCreated () {
		return mSurfaceCreated;
	}
	
	/**
	 * Read only on the first surfaceChanged, so it must be called before the surface is first
	 * sized; later calls do not reopen anything.
	 */
	public void setStartOpenFile(String aPath, int aPageNum) {
		mFilePath = aPath;
		mPageNum = aPageNum;
	}

	/**
	 * Returns a bitmap only when the requested size equals the stored surface size. Example:
	 * stored 1080x1920 and a request of 1920x1080 posts SCREEN_SIZE_MISMATCH and returns null, and
	 * the handler then re-lays out the processor at 1080x1920. A matching size with no bitmap yet
	 * creates a new RGB_565 bitmap. A matching size whose bitmap has other dimensions recycles
	 * that bitmap and makes a fresh one.
	 */
	public Bitmap getBitmap ( int aScreenWidth, int aScreenHeight ) {

		if( mBitmap != null && mWidth == aScreenWidth && mHeight == aScreenHeight ) {
			if( mBitmap.getWidth() != mWidth || mBitmap.getHeight() != mHeight ) {
				if (mBitmap != null)
					mBitmap.recycle();
				mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
			}
		} else if( mWidth != aScreenWidth || mHeight != aScreenHeight) {
			mHandler.sendEmptyMessage(SCREEN_SIZE_MISMATCH);
			return null;
		} else {
			if (mBitmap != null)
				mBitmap.recycle();
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
		}

		return mBitmap;
	}
	
	/**
	 * Skipped until the view has a size; otherwise it drops the bitmap and redraws, which fills
	 * the surface with the background colour.
	 */
	public void clearBitmap () {
		if( getWidth() > 0 && getHeight() > 0 ) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			drawAllContents();
		}
	}

	/**
	 * Locks the surface canvas under the holder's monitor and draws through onDraw. The finally
	 * block posts any locked canvas even if drawing threw, so the surface is released.
	 */
	public void drawAllContents(){
		if( fStopUpdate == false ) {
			Canvas lockCanvas = null;
			try {
				synchronized( mSurfaceHolder ) {
					lockCanvas = mSurfaceHolder.lockCanvas();
					if( lockCanvas != null ) {
						onDraw(lockCanvas);
					}
				}
			} catch ( NullPointerException e ) {
			} finally {
				if( lockCanvas != null ) {
					mSurfaceHolder.unlockCanvasAndPost(lockCanvas);
				}
			}
		}
	}

	/**
	 * This getter and the three after it dereference mGestureProc without a check, so setInit must
	 * have run.
	 */
	public void OnObjectPoints (EV.EDITOR_OBJECT_POINTARRAY param) {
		mGestureProc.OnObjectPoints(param);
	}
	
	public int GetObjCtrlType(){
		return mGestureProc.GetObjCtrlType();
	}
	
	public Point GetObjCtrlSize(){
		return mGestureProc.GetObjCtrlSize();
	}
	
	public int GetObjCtrlSelIndex () {
		return mGestureProc.GetObjCtrlSelIndex();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		try {
			// With no bitmap only the background is painted, and no page-info timer is started.
			if( mBitmap == null ){
				canvas.drawColor(BACKGROUND_COLOR);
			} else {
				// The bitmap is drawn unscaled at the origin, and the processor then draws its
				// overlays on top of it.
				canvas.drawBitmap(mBitmap, 0, 0 , null);
				setPageInfoTimer();
				mGestureProc.onDraw(canvas, mBitmap);
			}
		} catch ( NullPointerException e ) {
			
		}
	}

	public void stopUpdate () {
		fStopUpdate = true;
	}

	/**
	 * Clears the stop flag and redraws at once, so the surface shows the current bitmap.
	 */
	public void startUpdate() {
		fStopUpdate = false;
		drawAllContents();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * The first call initializes the engine and opens the file; later calls act only when the size
	 * really changes. Both paths end by recording the orientation and redrawing.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
		Resources res = getResources();

		if (mSurfaceCreated == false) {
			mSurfaceCreated = true;
			mWidth = width;
			mHeight = height;
			EvInterface iface = EvInterface.getInterface();
			// The engine is sized to the surface before its properties are read and changed and
			// before the file is opened.
			iface.IInitialize(width, height);

			EV.PROPERTIES prop = iface.IGetProperties();
			prop.byPageEdgeWidth = 0;
			prop.dwBgColor = BACKGROUND_COLOR;
			prop.dwEdgeColor = Color.BLACK;
			prop.dwOutlineColor = Color.BLACK;
			iface.ISetProperties(prop);

			// 1 in landscape and 0 otherwise; passed to IOpen.
			int landScapeMode = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;
			// Runs before the open, so the surface shows the background colour first.
			clearBitmap();
			iface.ISetTdeskFlag(true, true, true, true);

			// With no path from setStartOpenFile, the engine is still initialized but nothing is
			// opened.
			if (mFilePath != null)
				iface.IOpen(mFilePath, width, height, 1024, BACKGROUND_COLOR, mPageNum, Utils.getCurrentLocaleType(res), landScapeMode, mTempPath, mBookMarkPath);
		}  else if( mWidth != width || mHeight != height ) {
			mWidth = width;
			mHeight = height;
			// When the orientation has not changed since the last call, the resize is posted to
			// the handler and wrapped in stopUpdate and startUpdate, so no draw runs mid re-layout
			// and one redraw follows. After a rotation the processor is told directly on this
			// callback.
			if( mOrientation == res.getConfiguration().orientation ){
				mHandler.post( new Runnable() {
					@Override
					public void run() {
						stopUpdate();
						mGestureProc.OnSurfaceChanged(width, height);
						startUpdate();
					}
				});
			}else {
				mGestureProc.OnSurfaceChanged(width, height);
			}
		}

		// Recorded on every call, so the next call compares against this one's orientation.
		mOrientation = res.getConfiguration().orientation;
		drawAllContents();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the page-info timer when the surface goes away.
		finish();
	}

	public void setFindReplaceMode( boolean enable ) {
		mGestureProc.setFindReplaceMode( enable );
	}

	/**
	 * A caller-set mCallBackID is used for one draw only; after that it falls back to 65535.
	 */
	public void setPageInfoTimer() {
		mGestureProc.setPageInfoTimer(mCallBackID);
		mCallBackID = 65535;
	}

	public void finish() {
		mGestureProc.killPageInfoTimer();
	}
	
	/**
	 * Created on the thread that builds the view, so mismatch messages and posted resize work run
	 * on that thread's looper.
	 */
	private Handler mHandler = new Handler () {
		@Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
			
			case SCREEN_SIZE_MISMATCH:
				// Ignored until surfaceChanged has stored a non-zero size.
				if ( mWidth != 0 && mHeight != 0 )
					mGestureProc.OnSurfaceChanged( mWidth, mHeight );
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public int getBitmapWidth () {
		return mBitmap == null ? 0 : mBitmap.getWidth();
	}
	
	public int getBitmapHeight () {
		return mBitmap == null ? 0 : mBitmap.getHeight();
	}
	
	public Bitmap getBitmap () {
		return mBitmap == null ? null : mBitmap;
	}
	
	/**
	 * Only stored and returned here; nothing in this view reads it.
	 */
	private int	mInterfaceHandleAddress	= 0;
	
	public void setInterfaceHandleAddress(int anInterfaceHandleAddress) {
		mInterfaceHandleAddress = anInterfaceHandleAddress;
	}
	
	public int getInterfaceHandleAddress() {
		return mInterfaceHandleAddress;
	}
	
	public String getBookmarkPath () {
		return mBookMarkPath;
	}

	public String getTempPath() {
		return mTempPath;
	}
}
