/*
 * Plays a slide's embedded video inline, over the document view. onPlayVideo asks the engine
 * interface for the selected video's path and rectangle and checks that the file exists. It then
 * places a black holder frame over that rectangle and posts the path to a VideoView. Listeners
 * installed by setVideoViewListener start playback once prepared, toggle pause on tap, and tear
 * everything down through removeVideoCtrl on completion, error, drag or zoom above 100. Posted
 * runnables share the attached flag and a generation counter, and the document-modified flag is
 * saved before playback and restored at teardown.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

import java.io.File;

public class VideoFrameLayout extends FrameLayout implements E.EV_VIDEO_STATUS{

	private final String LOG_CAT				= "VideoFrameLayout";
	
	private EvBaseViewerActivity mActivity		= null;
	
	private FrameLayout mVideoViewHolder		= null;
	private VideoView mVideoView				= null;
	/**
	 * Video rectangle filled by the engine, in this layout's coordinates; used to place the
	 * holder, to fit the video's aspect ratio and to hit-test taps.
	 */
	public Rect mRcVideo						= null;
	
	/**
	 * Native pixel size reported by MediaPlayer when prepared; resizeVideo divides by these, so
	 * they must be non-zero there.
	 */
	private int m_nVideoW;
	private int m_nVideoH;
	
	private String mStrVideoPath				= null;
	public AlertDialog mFullScreenDialog  	    = null;
	/**
	 * Document-modified state captured before playback and written back by removeVideoCtrl, so
	 * playback does not change whether the document counts as modified.
	 */
	public boolean m_bBackupDocModifiedFlag     = false;
	
	/**
	 * Set to 1 when video info is gathered, 2 after start or resume, 3 after pause and 0 on
	 * teardown; onStopVideo acts only on 2 or 3.
	 */
	private int m_nVideoStatus 					= 0;
	/**
	 * Running byte total of inserted videos, grown only by updateVideoInsertSize.
	 */
	private long m_lInsertVideoTotalSize		= 0;
	
	public ProgressDialog	mVideoProgress;
	
	
	/**
	 * True while a playback session owns the video view; every listener and posted runnable checks
	 * it so late callbacks after teardown do nothing.
	 */
	private boolean mbVideoCtrlAttached;
	
	/**
	 * Incremented per playback session; removeVideoCtrl captures it so a teardown posted for an
	 * older session is skipped once a newer one has started.
	 */
	private int mnVideoCtrlGen;
	
	/**
	 * Position of the last ACTION_DOWN, reset to an off-view point after a stop so a later release
	 * cannot match it as a tap.
	 */
	Point prevPoint = new Point(-100, -100);
	
	public VideoFrameLayout(Context context) {
		super(context);
		mVideoViewHolder = new FrameLayout(context);
		mVideoView = new VideoView(context);
		mActivity = (EvBaseViewerActivity)context;
		init();
	}
	
	public VideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoViewHolder = new FrameLayout(context, attrs);
		mVideoView = new VideoView(context, attrs);
		mActivity = (EvBaseViewerActivity)context;
		init();
	}
	
	public VideoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVideoViewHolder = new FrameLayout(context, attrs, defStyle);
		mVideoView = new VideoView(context, attrs, defStyle);
		mActivity = (EvBaseViewerActivity)context;
		init();
	}
	
	/**
	 * Adds the holder at index 0 as a 1x1 black frame, hidden in practice until onPlayVideo sizes
	 * it. The centred VideoView uses the media-overlay Z order so its surface is layered above
	 * ordinary SurfaceViews.
	 */
	public void init() {
		if(mVideoViewHolder != null) {
			mVideoViewHolder.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
			mVideoViewHolder.setBackgroundColor(Color.BLACK);
			addView(mVideoViewHolder, 0);
			
			if(mVideoView != null) {
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
				mVideoView.setZOrderMediaOverlay(true);
				mVideoViewHolder.addView(mVideoView, 0);
			}
		}
	}
	
	/**
	 * Drops references only; it neither stops playback nor dismisses any dialog.
	 */
	public void onDestroy() {
		mVideoViewHolder = null;
		mVideoView = null;
		mFullScreenDialog = null;
		mVideoProgress = null;
	}
	
	/**
	 * Returns false when no valid video info exists or the file is missing, tearing down in both
	 * cases; removeVideoCtrl also dismisses the loading dialog that setSelectedVideoInfo showed.
	 */
	public boolean onPlayVideo(int nTouchX, int nTocuhY) {
		CMLog.e(LOG_CAT, "onPlayVideo");
		boolean bRet = setSelectedVideoInfo();
		
		if(bRet == true) {
			bRet = checkExistVideoFile();
			if(bRet == true) {
				boolean bFullScreenPlay = false;
				
				m_bBackupDocModifiedFlag = mActivity.mEvInterface.IDocumentModified_Editor();
				if(bFullScreenPlay) {
					startFullScreen();		
				} else {
					// Holder is positioned by margins; for example a rect (100,50)-(420,290) gives
					// a 320x240 holder at left 100, top 50.
					FrameLayout.LayoutParams oVideoHolderParams = (FrameLayout.LayoutParams)mVideoViewHolder.getLayoutParams();
					oVideoHolderParams.width = mRcVideo.width();
					oVideoHolderParams.height = mRcVideo.height();
					oVideoHolderParams.leftMargin = mRcVideo.left;
					oVideoHolderParams.topMargin = mRcVideo.top;
					
					CMLog.e(LOG_CAT , "Holder W " + oVideoHolderParams.width + " Holder H " + oVideoHolderParams.height);
					CMLog.e(LOG_CAT , "Holder X " + mVideoViewHolder.getX() + " Holder Y " + mVideoViewHolder.getY());
					
					mVideoViewHolder.setLayoutParams(oVideoHolderParams);
					mVideoView.setVisibility(VISIBLE);
					mVideoViewHolder.setVisibility(VISIBLE);
					setVisibility(VISIBLE);
					
					// The generation is bumped before attaching so any teardown still queued from
					// an earlier session is ignored.
					mnVideoCtrlGen++;
					mbVideoCtrlAttached = true;
					setVideoViewListener();
					// The path is set in a posted runnable so it runs after the new layout is
					// queued, and is skipped if a teardown cleared the flag first.
					mVideoView.post(new Runnable() {
						
						@Override
						public void run() {
							if(mbVideoCtrlAttached) {
								mVideoView.setVideoPath(mStrVideoPath);
							}
						}
					});
					
					
				}
			} else {
				removeVideoCtrl();
			}
			
		} else {
			removeVideoCtrl();
			Toast.makeText((PPTMainActivity)mActivity, mActivity.getString(R.string.string_video_cannot_find_file), Toast.LENGTH_SHORT).show();
		}
		
		return bRet;
	}
	
	/**
	 * The cast requires the host activity to be PPTMainActivity; the message differs when
	 * InterfaceManager reports a memory-opened document.
	 */
	public boolean checkExistVideoFile() {
		boolean bRet = false;
		
		File oVideoFile = new File(mStrVideoPath);
		if(oVideoFile.exists()) {
			bRet = true;
		} else {
			Toast.makeText((PPTMainActivity)mActivity, InterfaceManager.getInstance().isMemoryOpen()
					? mActivity.getString(R.string.po_msg_not_support_app)
					: mActivity.getString(R.string.string_video_cannot_find_file), Toast.LENGTH_SHORT).show();
		}
		
		return bRet;
	}
	
	/**
	 * Installs nothing and returns false unless a session is attached, so callers must set
	 * mbVideoCtrlAttached first.
	 */
	public boolean setVideoViewListener() {
		boolean bRet = false;
		if(mVideoView == null || !mbVideoCtrlAttached)
			return bRet;
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				CMLog.e(LOG_CAT, "onPrepared");
				// A zero width or height leaves the loading dialog up and playback unstarted.
				if(mbVideoCtrlAttached) {
					m_nVideoW = mp.getVideoWidth();
					m_nVideoH = mp.getVideoHeight();
					
					if(m_nVideoW == 0 || m_nVideoH == 0) return;
						
					resizeVideo();
					showVideoProgress(false);
					mVideoView.start();
					
					if(mActivity != null && mActivity.mEvInterface != null) {
						m_bBackupDocModifiedFlag = mActivity.mEvInterface.IDocumentModified_Editor();
						// While the video plays, the engine is forced to report the document as
						// unmodified; the backup restores it later.
						mActivity.mEvInterface.ISetForceDocumentModified(false);
						setVideoStatus(2);
					}
				}
				
			}
		});
		mVideoView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) 
			{
			
			}
		});
		mVideoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				// Tapping the visible video toggles pause on release; returning true consumes
				// every touch, so this layout's onTouchEvent does not receive touches on the
				// video.
				if(mVideoView.getVisibility() == VISIBLE) {
					int nTouchX = (int) event.getX();
					int nTouchY = (int) event.getY();
					
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						onPauseVideo();
					}
				}
				return true;
			}
		});
		mVideoView.setOnDragListener(new OnDragListener() {
			@Override
			public boolean onDrag(View view, DragEvent event) {
				removeVideoCtrl();
				return false;
			}
		});
		mVideoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				
			}
		});
		// Ending playback always tears the control down, so the video does not loop.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				removeVideoCtrl();
			}
		});
		// Returning true tells MediaPlayer the error is handled, so the completion listener is not
		// also called.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CMLog.e(LOG_CAT, "onError");
				if(mbVideoCtrlAttached) {
					removeVideoCtrl();
					
					AlertDialog.Builder builder;
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						builder = new AlertDialog.Builder((PPTMainActivity)mActivity, CMModelDefine.I.DIALOG_THEME());
					else
						builder = new AlertDialog.Builder((PPTMainActivity)mActivity);
					
					AlertDialog oDialog = builder.create();
					
					oDialog.setIcon(android.R.drawable.ic_dialog_alert);
					oDialog.setMessage(mActivity.getString(R.string.string_video_play_error));
					oDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					oDialog.show();
				}
				return true;
			}
		});
		
		EvInterface mEvInterface = mActivity.mEvInterface;
		// Registered on the shared engine interface; zooming above 100 stops a playing or paused
		// video.
		EvInterface.getInterface().setOnZoomChangeListener(new EvInterface.OnZoomChangeListener() {
			@Override
			public void onZoomChanged(int a_nZoom) {
				CMLog.e(LOG_CAT, "onZoomChanged");
				if(a_nZoom > 100) {
					onStopVideo();
				}
				
			}
		});
		
		bRet = true;
		return bRet;
	}
	
	public void setVideoStatus(int nVideoStatus) {
		m_nVideoStatus = nVideoStatus;
	}
	
	public int getVideoStatus() {
		return m_nVideoStatus;
	}
	
	/**
	 * An attached earlier session is torn down first if it is playing or cannot pause; a paused
	 * session that can pause stays attached. Returns true only for a non-empty path and a rect
	 * with non-zero width and height.
	 */
	public boolean setSelectedVideoInfo() {
		boolean bRet = false;
		CMLog.d(LOG_CAT, "setSelectedVideoInfo");
		if(mVideoView != null  && mbVideoCtrlAttached) {
			if(mVideoView.isPlaying()) {
				removeVideoCtrl();
			} else {
				if(mVideoView.canPause()) {
					//Do Nothing
				} else {
					removeVideoCtrl();
				}
			}
		}
		
		setVideoStatus(1);
		showVideoProgress(true);
		// video info
		
		mStrVideoPath = ((EvBaseViewerActivity)mActivity).mEvInterface.IGetVideoPath();
		if(mStrVideoPath != null && mStrVideoPath.length() != 0) {
			CMLog.e(LOG_CAT, "EngineGetVideoPath" + mStrVideoPath);
			
			mRcVideo = new Rect();
			((EvBaseViewerActivity)mActivity).mEvInterface.IGetVideoRect(mRcVideo);
			
			if(!mRcVideo.isEmpty() && mRcVideo.height() != 0 && mRcVideo.width() != 0 ) {
				CMLog.e(LOG_CAT, "mRcVideo L " + mRcVideo.left + "T " + mRcVideo.top + "R " + mRcVideo.right + "B " + mRcVideo.bottom);
				bRet = true;
			}
		} 
		
		return bRet;
	}
	
	/**
	 * Playback stops at once, but hiding views, clearing the flag and restoring the modified state
	 * run in a posted runnable that checks the captured generation. The click, completion and
	 * prepared listeners are cleared right away.
	 */
	public void removeVideoCtrl() {
		CMLog.e(LOG_CAT, "removeVideoCtrl");
		// On a pad in the presentation activity the current object selection is cleared too.
		if(MyApplication.getIsPad() && mActivity instanceof PPTMainActivity) {
			mActivity.getScreenView().mGestureProc.getObjectProc().setObjectInfo(null);
		}
		
		if(mVideoProgress != null && mVideoProgress.isShowing()) {
			mVideoProgress.dismiss();
		}
		
		if(mbVideoCtrlAttached && (mVideoViewHolder != null) && (mVideoView != null)) {
			if(mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
			}
			final int nGen = mnVideoCtrlGen;
			mVideoView.post(new Runnable() {
				
				@Override
				public void run() {
					if(mbVideoCtrlAttached && nGen == mnVideoCtrlGen) {
						mVideoView.setVisibility(GONE);
						mVideoViewHolder.setVisibility(GONE);
						
						mbVideoCtrlAttached = false;
						setVideoStatus(0);

						if(mActivity != null && mActivity.mEvInterface != null) {
							// Restores the saved modified flag; when it was set, the temp-save
							// timer restarts, which needs the host to be an EvBaseEditorActivity.
							mActivity.mEvInterface.ISetForceDocumentModified(m_bBackupDocModifiedFlag);
							
							if(m_bBackupDocModifiedFlag == true)
							{
								((EvBaseEditorActivity)mActivity).resetTempSaveTimer();
							}
							
						}
						
						setVisibility(GONE);
					}
				}
			});
			mVideoView.setOnClickListener(null);
			mVideoView.setOnCompletionListener(null);
			mVideoView.setOnPreparedListener(null);
			
			
		} else {
			mbVideoCtrlAttached = false;
			setVideoStatus(0);
		}
	}
		
	/**
	 * Pauses when playing; when not playing, it resumes if pausing is supported and otherwise
	 * tears down.
	 */
	public void onPauseVideo() {
		if(mVideoView.getVisibility() == VISIBLE) {
			if(mVideoView.isPlaying()) {
				if(mVideoView.canPause()) {
					mVideoView.pause();
					setVideoStatus(3);
				}
			} else {
				if(mVideoView.canPause()) {
					mVideoView.start();
					setVideoStatus(2);
				} else {
					removeVideoCtrl();
				}
			}
		} 
	}
	
	/**
	 * Does nothing while the status is 0 or 1, so a zoom change or a cancelled loading dialog
	 * during loading leaves the session alone.
	 */
	public void onStopVideo() {
		CMLog.e(LOG_CAT, "onStopVideo");
		if(mVideoView != null && mbVideoCtrlAttached) {
			switch (m_nVideoStatus) {
			case 2:
			case 3:
				removeVideoCtrl();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Fits the video inside the rect, keeping its aspect ratio, by comparing cross products. For a
	 * 320x240 rect and a 1920x1080 video, 1080*320=345600 is not above 1920*240=460800, so the
	 * width stays 320 and the height is 320*1080/1920=180 after integer truncation.
	 */
	public void resizeVideo() {
		int nObjWidth = mRcVideo.width();
		int nObjHeight = mRcVideo.height();
		
		boolean bCompare = m_nVideoH * nObjWidth > m_nVideoW * nObjHeight;
		int nVideoWidth, nVideoHeight;
		if(bCompare) {
			nVideoHeight = nObjHeight;
			nVideoWidth = nVideoHeight * m_nVideoW / m_nVideoH;
		} else {
			nVideoWidth = nObjWidth;
			nVideoHeight = nVideoWidth * m_nVideoH / m_nVideoW;
		}
		
		final ViewGroup.LayoutParams oLayoutParams= mVideoView.getLayoutParams();
		oLayoutParams.width = nVideoWidth;
		oLayoutParams.height = nVideoHeight;

		// Params are mutated now but applied in a posted runnable, only if the session is still
		// attached.
		mVideoView.post(new Runnable() {
			
			@Override
			public void run() {
				if(mbVideoCtrlAttached)
					mVideoView.setLayoutParams(oLayoutParams);
				
			}
		});
		
	}
		
	/**
	 * Consumes touches only while a session is attached; otherwise returns false so the event
	 * propagates.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean bRet = true;
		
		if(mVideoViewHolder != null && mVideoView != null && mbVideoCtrlAttached) {
			
			int x = (int)event.getX();
			int y = (int)event.getY();
			Rect tempRect = new Rect();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				prevPoint.set(x, y);
				break;
			case MotionEvent.ACTION_MOVE :
				break;
			case MotionEvent.ACTION_UP:
				// A tap is a release within 10 px of the press on each axis (the right and bottom
				// edges are exclusive). For example, a press at (50,50) and release at (58,45)
				// count; a tap inside the video toggles pause, and anything else stops.
				tempRect.set(x - 10, y - 10, x + 10, y + 10);
				if(tempRect.contains(prevPoint.x, prevPoint.y)) {
					if(mRcVideo.contains(x, y)) {
						onPauseVideo();
					} else {
						onStopVideo();
						prevPoint.set(-100, -100);
					}
				} else {
					onStopVideo();
					prevPoint.set(-100, -100);
				}
				
				break;

			// Any other action, such as cancel, stops playback.
			default:
				onStopVideo();
				prevPoint.set(-100, -100);
				break;
			}
		} else {
			bRet = false;
		}
		
		return bRet;
	}
		
	public String getVideoRealPath() {
		String strPath = null;
		if(mStrVideoPath == null) {
			strPath = null;
		} else {
			strPath = mStrVideoPath;
		}
		
		return strPath;
		
	}
	
	/**
	 * Returns the path text after nIdx. For example, "/sd/a.mp4" with nIdx 3 gives "a.mp4", and -1
	 * gives the whole path; an index past the end throws.
	 */
	public String getVideoFileName(int nIdx) {
		String strFileName = null;
		if(mStrVideoPath == null) {
			strFileName = null;
		} else {
			strFileName = mStrVideoPath.substring(nIdx + 1);
		}
		
		return strFileName;
	}
		
	
	/**
	 * The dialog is built once and reused; cancelling it calls onStopVideo before dismissing.
	 */
	public void showVideoProgress(boolean a_bShow)
	{
		if(mVideoProgress == null)
		{
			mVideoProgress = new ProgressDialog(mActivity, CMModelDefine.I.DIALOG_THEME());
			mVideoProgress.setIndeterminate(true);
			mVideoProgress.setMessage(mActivity.getString(R.string.dm_progress_loading));
			mVideoProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					onStopVideo();
					
					dialog.dismiss();
				}
			});
		}
		
		if(mVideoProgress != null)
		{
			if(a_bShow) {
				if(mVideoProgress.isShowing() == false) {
					mVideoProgress.show();
				}
			} else{
				mVideoProgress.dismiss();
			}
		}
	}
	
	/**
	 * Either returns false, showing nothing, or shows the full-screen confirmation dialog and
	 * returns true.
	 */
	public boolean startFullScreen() {
		boolean bRet = true;
		
		boolean bAvailableMinSize = checkDefaultVideoSize();
		EV.CONFIG_INFO configInfo = mActivity.mEvInterface.IGetConfig();
		
		int nZoomRatio = configInfo.nZoomRatio;
		int nOrientation = 0;
		if(nZoomRatio == configInfo.nMinZoom && nOrientation == 1 && bAvailableMinSize) {
			bRet = false;
		} else
			showFullScreenVideoDialog();
		
		return bRet;
	}
	
	/**
	 * True only when both dimensions exceed 170 px; abs accepts a rect with swapped edges.
	 */
	public boolean checkDefaultVideoSize() {
		boolean bRet = false;
		int nWidth = Math.abs(mRcVideo.right - mRcVideo.left);
		int nHeight = Math.abs(mRcVideo.bottom - mRcVideo.top);
		if(nWidth > 170 && nHeight > 170) {
			bRet = true;
		} 
		
		return bRet;
	}
			
	/**
	 * One dialog instance is reused while it exists; both buttons dismiss it and null the field so
	 * the next call builds a fresh one. Touching outside does not cancel it.
	 */
	public void showFullScreenVideoDialog() {
		if(mFullScreenDialog == null) {
			AlertDialog.Builder builder;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				builder = new AlertDialog.Builder((PPTMainActivity)mActivity, CMModelDefine.I.DIALOG_THEME());
			else
				builder = new AlertDialog.Builder((PPTMainActivity)mActivity);
			
			mFullScreenDialog = builder.create();
			
			mFullScreenDialog.setTitle(mActivity.getString(R.string.dialog_video_title));
			mFullScreenDialog.setMessage(mActivity.getString(R.string.dialog_video_message));

			DialogInterface.OnClickListener oClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
					
					case DialogInterface.BUTTON_POSITIVE:
						playFullScreen();
						dialog.dismiss();
						mFullScreenDialog = null;
						break;

					case DialogInterface.BUTTON_NEGATIVE:
					default:
						dialog.dismiss();
						mFullScreenDialog = null;
						break;
					}
				}
			};
			mFullScreenDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getString(R.string.cm_btn_ok), oClickListener);
			mFullScreenDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getString(R.string.cm_btn_cancel), oClickListener);
			
			mFullScreenDialog.setCanceledOnTouchOutside(false);
		}
		
		if(mFullScreenDialog.isShowing()==false) {
			mFullScreenDialog.show();
		}
	}

	/**
	 * Wraps the viewer intent built by Utils in a chooser started with request code 40; when no
	 * intent can be built or starting fails, a not-supported toast is shown.
	 */
	public void playFullScreen() {
		CMLog.e(LOG_CAT, "playFullScreen Path " + mStrVideoPath);
		
		Intent oVideoIntent = Utils.getUnknownIntent(mActivity, mStrVideoPath, null);
		
		if(oVideoIntent != null) {
			try {
				Intent wrapperVideoIntent = Intent.createChooser(oVideoIntent, mActivity.getString(R.string.po_menu_title_send));
				mActivity.startActivityForResult(wrapperVideoIntent, 40);
				return; 
			} catch (Exception e) {
				Toast.makeText(mActivity, mActivity.getString(R.string.po_msg_not_support_app), Toast.LENGTH_SHORT).show();
			}
		} 
		Toast.makeText(mActivity, mActivity.getString(R.string.po_msg_not_support_app), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 50<<20 is 52,428,800 bytes; a file is counted only if the new total stays strictly below it.
	 * For example, 40 MiB already counted plus a 12 MiB file is rejected, and the total is
	 * unchanged; a missing file returns false.
	 */
	public boolean updateVideoInsertSize(String strVideoPath) {
		boolean bRet = false;
		File videofile = new File(strVideoPath);
		if(videofile != null && videofile.exists() == true) {
			long lInsertVideoSize = videofile.length();
			
			if(m_lInsertVideoTotalSize + lInsertVideoSize < (50 << 20)) {
				m_lInsertVideoTotalSize += lInsertVideoSize;
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * The document-size check runs first, so the running total grows only when the document is
	 * under 50 MiB and the video fits; false means the video's size was just added.
	 */
	public boolean supportLinkedVideo(long lDocSize, String strVideoPath) { 
		if(lDocSize >= (50 << 20)) {
			return true;
		}
		
		if(updateVideoInsertSize(strVideoPath) == false) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Rounds the size to the nearest whole number in the largest unit of at least one (KB, MB or
	 * GB) without returning the unit. For example, 1,572,864 bytes is 1.5 MB and gives 2; under
	 * 1024 the bytes are returned, and negatives give 0.
	 */
	public int getSize(long size) {
	    float kb = 1024;
	    float mb = (kb * 1024);
	    float gb = (mb * 1024);
	    int nResult = 0;

	    if (size < 0) {
	    	nResult = 0;
	        return nResult; 
	    }
	    else {

	        float result = size;
	    
		    if (size >= gb) {
	
		    	result = (float) size / (float) gb;
		    	
		    } else if (size >= mb) {
	
		    	result = (float) size / (float) mb;
		
		    } else if (size >= kb) {
		    	result = (float) size / (float) kb;
	
		    } 
	        nResult = (int) (result + 0.5);
	    }
	    
	    return nResult;
	}

}
