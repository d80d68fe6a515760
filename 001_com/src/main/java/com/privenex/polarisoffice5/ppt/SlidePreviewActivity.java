/*
 * Runs a slide show preview that starts at the page passed in the Intent and draws on two stacked
 * views: a GL surface for slides with effects and a canvas surface for the final state. The first
 * size of the GL surface goes to the engine, and the renderer is set to START. On the next frame
 * the renderer calls onStart, which begins the engine's show. When an effect ends, the engine's
 * callback posts to mHandler, and the handler switches to the canvas view. From there the activity
 * either finishes after the last slide or queues the next play and switches back to GL.
 * OnDrawBitmap sends engine redraws to whichever view m_bIsUseGLES selects.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;

public class SlidePreviewActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_SLIDESHOW_PLAY_TYPE
{
	private final String LOG_CAT = SlidePreviewActivity.class.getSimpleName();
	
	private EvInterface mEvInterface = null;
	
	private SlideShowSurfaceView mSlideImage = null;
	private SlideShowGLSurfaceView mSlideGLImage = null;
	
	/**
	 * Read from the START_PAGE_NUM extra, defaulting to 1, and handed to ISlideShow when the
	 * renderer reports the start.
	 */
	private int mStartPage = 1;
	
	/**
	 * Starts true, so a first setViewMode(true) changes nothing; it picks which view OnDrawBitmap
	 * redraws.
	 */
	private boolean m_bIsUseGLES = true;
	/**
	 * Stays false until the renderer's onStart, so GetBitmap returns null and OnDrawBitmap draws
	 * nothing before the show begins.
	 */
	private boolean mbSlideShow = false;
	
	/**
	 * Message codes handled by mHandler; MSG_END_SLIDE_SHOW is the only one posted with a delay.
	 */
	public static final int MSG_NORMAL_VIEW_MODE = 1;
	public static final int MSG_GL_VIEW_MODE = 2;
	public static final int MSG_START_SLIDE_SHOW = 3;
	public static final int MSG_END_SLIDE_SHOW = 4;
	public static final int MSG_NEXT_SLIDE_SHOW = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_preview);
		
		mEvInterface = EvInterface.getInterface();
		// The same registration is repeated in onResume, so engine callbacks come back to this
		// activity whenever it returns to the foreground.
		mEvInterface.ISetListener(this, null, null, this, null, null);

		Intent intent = getIntent();
		mStartPage = intent.getIntExtra("START_PAGE_NUM", 1);
		
		mSlideGLImage	= (SlideShowGLSurfaceView)findViewById(R.id.slide_preview_gl_image);
		mSlideImage 	= (SlideShowSurfaceView)findViewById(R.id.slide_preview_image);
		
		int orientation = intent.getIntExtra("ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
		
		// INVISIBLE keeps the GL view's layout space, while GONE takes it out of the layout; in
		// both cases the canvas surface's creation later makes it VISIBLE.
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mSlideGLImage	.setVisibility(View.INVISIBLE);
		} else {
			mSlideGLImage	.setVisibility(View.GONE);
		}

		mSlideGLImage.setEvInterface(mEvInterface);
		mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
		
		mSlideImage.setEvInterface(mEvInterface);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
		
		// The renderer calls these listener methods from onDrawFrame, which runs on the GL
		// rendering thread, not on the UI thread.
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
	}
	@Override
	protected void onDestroy() {
		if ( mSlideGLImage != null )
			Utils.unbindDrawables(mSlideGLImage.getRootView());
		
		// Drops pending messages so a delayed finish or a queued next slide cannot run against a
		// destroyed activity.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * The handler belongs to the thread that created the activity, so view visibility changes and
	 * finish() requested by engine callbacks run there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch ( msg.what )
			{
			case MSG_NORMAL_VIEW_MODE:
				setViewMode(false);
				break;
				
			case MSG_GL_VIEW_MODE:
				setViewMode(true);
				break;
				
			case MSG_START_SLIDE_SHOW:
				mSlideGLImage.setVisibility(View.VISIBLE);
				break;
				
			case MSG_END_SLIDE_SHOW:
				finish();
				break;
				
			// Queues a "next" play (type 2) in the renderer, shows the GL view again and requests
			// a frame; because the view renders only when dirty, the play would not start without
			// requestRender.
			case MSG_NEXT_SLIDE_SHOW:
				mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
				setViewMode(true);
				mSlideGLImage.requestRender();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Does nothing unless the mode actually changes. For example, when an effect ends and false is
	 * passed while GL is in use, the canvas view redraws the last slide and the GL view is hidden.
	 * After that, the activity either closes 500 ms later on the last slide or moves to the next
	 * one.
	 */
	protected void setViewMode( boolean isUseGLES)
	{
		if( m_bIsUseGLES != isUseGLES )
		{
			m_bIsUseGLES = isUseGLES;
			if(m_bIsUseGLES)
			{
				// 일반 Canvas로 Draw하다가 UseGL 로 draw해야 할때 
				mSlideGLImage.setVisibility( View.VISIBLE );
			}
			else
			{
				// Slide Show가 종료 되었을 때 Slide Show Last Page를 다시 우선적으로 Draw 한다. 
				// 이 Page는 Slide Show Effect가 적용된 상태 이다. 
				mSlideImage.drawAllContents();
				mSlideGLImage.setVisibility( View.INVISIBLE );
				
				// The 500 ms delay leaves the last slide on screen briefly before finish() closes
				// the preview.
				if(mEvInterface.IIsLastSlideShow(true) == 1)
					mHandler.sendEmptyMessageDelayed (MSG_END_SLIDE_SHOW, 500);
				else
					mHandler.sendEmptyMessage(MSG_NEXT_SLIDE_SHOW);
			}
		}
	}
	
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated( int w, int h )
		{
			// The engine gets the GL surface size first; the renderer then stores the same size
			// and marks START so its next frame begins the show.
			mEvInterface.IChangeScreen( 1, w, h );
			
			mSlideGLImage.myRenderer.onStartSlideShow( w, h );
		}

		@Override
		public void onSurfaceChanged( int oH, int nH )
		{
			
		}
		
		public void onSurfaceDestroyed()
		{
			
		}
	};
	
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated( int w, int h )
		{
			// Showing the GL view follows the canvas surface's creation; the GL view's own first
			// surfaceChanged then starts the show through the listener above.
			mSlideGLImage.setVisibility( View.VISIBLE );
		}

		@Override
		public void onSurfaceChanged( int w, int h )
		{
			// Each new canvas surface size is passed to the engine with the same first argument,
			// 1, used for the GL surface.
			mEvInterface.IChangeScreen( 1, w, h );
		}
	};

	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener()
	{
		@Override
		public void onStart( int w, int h )
		{
			// Set before ISlideShow so that draw callbacks raised by starting the show already
			// reach the views.
			mbSlideShow = true;
			mEvInterface.ISlideShow( w, h, mStartPage, 0, 0, true );
		}
		
		@Override
		public void onPlay( int nPlayType, int page )
		{
			// only the "next" play type is handled here
			if ( nPlayType == 2 )
			{
				mEvInterface.ISlideShowPlay( 2 );
			}
		}

		@Override
		public void onContinue()
		{
			// Called on every frame while the renderer is in CONTINUE, advancing the engine's
			// running effect.
			mEvInterface.ISlideShowContinue();
		}

		@Override
		public void onUpdateSeekBar()
		{
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mEvInterface.ISetListener(this, null, null, this, null, null);
	}
	
	@Override
	protected void onRestart()
	{
		// Gives the engine the default display's full size with first argument 0, unlike the
		// surface callbacks, which pass 1 and a surface size.
		Display display =((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int nWidth = display.getWidth();
		int nHeight = display.getHeight();
		mEvInterface.IChangeScreen( 0, nWidth, nHeight );
		super.onRestart();
	}
	
	/**
	 * These PPT editor callbacks have no work here; the listener interfaces require them.
	 */
	@Override
	public void OnPptSlidenoteStart()
	{ 	
		// 할일 없음
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int nWidth, int nHeight)
	{ 
		// 할일 없음
		// PPT의 SlideNote 부분의 영역을 그리기 위한 bitmap 
		return null; 
	}

	@Override
	public void OnPptOnDrawSlidenote(int nPage)
	{ 
		// 할일 없음 
	}

	@Override
	public void OnPptSlideexInsert()
	{
	}
	
	@Override
	public String OnGetResID (int nIndex)
	{
		return "";
	}
	
	@Override
	public void OnPptSlideDelete()
	{
		
	}
	
	@Override
	public void OnPptSlideMovePrev()
	{
		
	}
	
	@Override
	public void OnPptSlideMoveNext()
	{
		
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap( int nWidth, int nHeight )
	{
		return null;
	}

	@Override
	public void OnPptSlideShowDrawBitmap()
	{
	}

	@Override
	public void OnPptDrawSlidesBitmap(int page) {
	}

	/**
	 * No slide images are supplied for this preview, so this returns null for every request.
	 */
	@Override
	public Bitmap OnPptGetSlidesBitmap( int type, int page, int nWidth, int nHeight, boolean force, String tag)
	{
		return null;
	}
	
	/**
	 * The viewer listener's load, search, progress, print and edit callbacks all have empty bodies
	 * here.
	 */
	@Override
	public void OnLoadComplete(int type) { }
	@Override
	public void OnTotalLoadComplete() { }
	
	@Override
	public void OnLoadFail(int errc) {
	}
	
	@Override
	public void OnCloseDoc() { }
	
	@Override
	public void OnSearchMode(int nSearchType, int nIdx, int nTotal, int nCount){ }
	
	@Override
	public void OnPageMove(int page, int type, int total){	}
	
	@Override
	public void OnProgressStart(int nType){	}

	@Override
	public void OnProgress(int nType, int nProgress) { }

	@Override
	public void OnTimerStart() { }

	@Override
	public void OnTimerStop() { }
	
	@Override
	public void OnTerminate(){ }
			
	@Override
	public void OnPrintMode(String pPrinterName){ }
			
	@Override
	public void OnPrintedCount(int nCount){	}
	
	@Override
	public void OnTextToSpeachString(String pText){	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pArray_Out) {
		//아무일도 안함
	}
	
	/**
	 * Posted rather than handled directly, so the switch to the canvas view and any finish() run
	 * on the handler's thread.
	 */
	@Override
	public void OnPptSlideShowEffectEnd(){
		mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
	}
	
	@Override
	public Bitmap GetThumbnailBitmap(int nPageNum, int w, int h) { return null; }

	@Override
	public void OnDrawThumbnailBitmap(int nPageNum) { }

	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h) { return null; }

	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) { }

	/**
	 * Only while the show runs does the engine get a bitmap, and it comes from the canvas view at
	 * the requested size.
	 */
	@Override
	public Bitmap GetBitmap(int w, int h, boolean isNotUsedSmoothRender)
	{
		if ( mbSlideShow )
			return mSlideImage.getBitmap(w, h);
		return null;
	}

	/**
	 * With GL in use, the GL view's drawAllContents decides whether to request a frame or continue
	 * the show; otherwise the canvas view redraws.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		if ( mbSlideShow )
		{
			if ( m_bIsUseGLES )
				mSlideGLImage.drawAllContents();
			else
				mSlideImage.drawAllContents();
		}
	}
	
	@Override
	public void onLocaleChange(int nLocale) { }

	@Override
	public Bitmap GetPrintBitmap(int nWidth, int nHeight) { return null; }

	@Override
	public void OnPrintCompleted(int zoomScale) { }

	@Override
	public void OnBFinalDrawBitmap(int nReserved) { }

	@Override
	public void OnEditCopyCut(int action, int nCurCursor, int nLength, String pCopyText, String pFontInfo, int editor){ }
	
	@Override
	public void OnSaveDoc(int bOk) { }

	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int w, int h) { return null; }

	@Override
	public void OnDrawGetChartThumbnail(int index) { }
}
