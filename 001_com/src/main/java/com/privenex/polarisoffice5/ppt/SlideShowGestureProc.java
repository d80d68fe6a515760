/*
 * Turns touch gestures on the slide-show view into slide-show actions: page changes, drawing or
 * input forwarded to the engine, hyperlink popups, and playback of videos embedded in slides. A
 * SlideShowGestureDetector calls back into the handlers here, and mGestureMode carries state from
 * one callback to the next, so a fling, a tap and a double tap each affect later events. Drawing
 * and input go through onHIDAction or onSetPenPosition, which also send them on when the activity
 * is the broadcast master. Video taps move isPlay from NONE through setVideobtn to START, then
 * through StartPlayVideo to PLAING, and back to NONE through removeVideoView.
 */
package com.privenex.polarisoffice5.ppt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.PointerDrawView;

import java.io.File;

public class SlideShowGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_SLIDESHOW_PLAY_TYPE {

	private final String LOG_CAT = "SlideShowGestureProc";

	/**
	 * Chooses which of the two views gets the detector as its touch listener, both in the
	 * constructor and in Gesturefinalize.
	 */
	private boolean m_bIsUseGLES = false;

	private SlideShowGestureDetector mGestureDetector = null;
	private SlideShowGestureProcListener mListener = null;
	private View mSlideGLImage = null;
	private View mSlideImage = null;
	private PointerDrawView mPointerDraw = null;
	private SlideShowPopupMenuWindow mPopup = null;

	/**
	 * Numeric mode chosen by the activity through setSlideShowMode; every handler branches on its
	 * value.
	 */
	private int mSlideShowMode = 0;

	/**
	 * Holds one of the GestureMode values between callbacks; reset to GESTURE_NONE by onTouchUp
	 * (except after a fling) and by onSingleTapConfirmed.
	 */
	private int mGestureMode = 0;

	public class GestureMode {
		public static final int GESTURE_NONE = 0;
		public static final int GESTURE_SINGLE_TAP = 1;
		public static final int GESTURE_FLING = 2;
		public static final int GESTURE_DOUBLE_TAP = 3;
	}

	/**
	 * Scratch buffers for onSetPenPosition with room for 256 samples; onTouchMove fills at most 99
	 * of them for each event.
	 */
	private int[] mPenDragX = new int[256];
	private int[] mPenDragY = new int[256];
	private int[] mPenDragTime = new int[256];
	private int[] mPenPressure = new int[256];

	private RelativeLayout m_VideoFrame = null;
	private ImageView mVideobtn = null;
	private String rcVideoPath = null;
	private VideoView mVideo = null;
	public int isPlay = 0; // 0 : None , 1 : Start, 2 : playing
	final static public int VIDEO_NONE = 0x0;
	final static public int VIDEO_START = 0x1;
	final static public int VIDEO_PLAING = 0x2;

	private EvInterface mEvInterface = EvInterface.getInterface();
	
	private SlideShowActivity mActivity;

	public interface SlideShowGestureProcListener {
		void onTouchPlayPrev();
		void onTouchPlayNext();
		void onDoubleTapConfirmed();
	}

	@SuppressLint("ClickableViewAccessibility")
	SlideShowGestureProc(Activity activity, SlideShowGestureProcListener listener, View slideGLImage, View slideImage, PointerDrawView pointerDraw, boolean isUseGLES) {

		mGestureDetector = new SlideShowGestureDetector(activity, this, false);
		mActivity = (SlideShowActivity) activity;

		mListener = listener;
		m_bIsUseGLES = isUseGLES;

		mSlideGLImage = slideGLImage;
		mSlideImage = slideImage;

		// The detector goes on the GL view or the plain view but never both, and Gesturefinalize
		// detaches from the same one, chosen by the same flag.
		if (m_bIsUseGLES)
			mSlideGLImage.setOnTouchListener(mGestureDetector);
		else
			mSlideImage.setOnTouchListener(mGestureDetector);

		mPointerDraw = pointerDraw;

		mPopup = new SlideShowPopupMenuWindow(activity, slideImage);
	}

	public void Gesturefinalize() {

		if (mGestureDetector != null)
			mGestureDetector.GestureDetectorFinalize();

		if (mPopup != null)
			mPopup.PopupMenuFinalize();

		// Clears mEvInterface and the listener, so no other handler may be called after this.
		mEvInterface = null;
		mGestureDetector = null;
		mListener = null;
		if (m_bIsUseGLES) {
			mSlideGLImage.setOnTouchListener(null);
			mSlideGLImage = null;
		} else {
			mSlideImage.setOnTouchListener(null);
			mSlideImage = null;
		}

		mPointerDraw = null;
		m_VideoFrame = null;
		mVideobtn = null;
		mVideo = null;
	}

	public void cancelGesture() {
		if (mGestureDetector != null)
			mGestureDetector.cancel();
	}

	public void setSlideShowMode(int slideShowMode) {
		mSlideShowMode = slideShowMode;

		// Only mode 4 makes the detector treat every touch as being in the move region.
		if (mSlideShowMode == 4) {
			mGestureDetector.SetAlwaysInMoveRegion(true);
		} else {
			mGestureDetector.SetAlwaysInMoveRegion(false);
		}
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {

		CMLog.d(LOG_CAT, "onTouchDown and Is Used GL? : " + mActivity.isUseGLES());
		
		// Asks the activity, not m_bIsUseGLES, whether GL is in use; in that case the touch only
		// stops the running slide effect and the gesture mode stays unchanged.
		if(mActivity.isUseGLES()){
			CMLog.d(LOG_CAT, "onTouchDown mEvInterface.IIsSlideShowing()");
			mEvInterface.IStopSlideEffect();
			return false;
		}
		
		// A down starts a new single-tap gesture only from NONE or FLING; while a tap or double
		// tap is in progress further downs are ignored.
		if (mGestureMode == GestureMode.GESTURE_NONE || mGestureMode == GestureMode.GESTURE_FLING) {
			mGestureMode = GestureMode.GESTURE_SINGLE_TAP;

			if (mSlideShowMode == 2) {
				if(mActivity.isBroadcastSlave()) return true;
				mActivity.setEnablePage(false);
				mPointerDraw.onTouch(e);
			} else if (mSlideShowMode == 4 || mSlideShowMode == 6) {
				mActivity.setEnablePage(false);
				// HID action 0 is sent on down, 1 on move (mode 6) and 2 on up, each with the
				// touch point, event time and pressure.
				onHIDAction(0, (int)e.getX(), (int)e.getY(), (int)e.getEventTime(), Utils.getPressure(e, -1));
			}

		}
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {
		CMLog.d(LOG_CAT, "onTouchUp");
		if (mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {
			if (mSlideShowMode == 4 ||
					mSlideShowMode == 6 ||
					mSlideShowMode == 2) {
				mActivity.setEnablePage(true);
			}
			
			if (mSlideShowMode == 2) {
				if(mActivity.isBroadcastSlave()) return true;
				mActivity.setEnablePage(true);
				mPointerDraw.onTouch(e);
			} else if (mSlideShowMode == 4 || mSlideShowMode == 6) {
				mActivity.setEnablePage(true);
				onHIDAction(2, (int)e.getX(), (int)e.getY(), (int)e.getEventTime(), Utils.getPressure(e, -1));
			}
		}

		// A fling outlives its up event so that the single-tap confirmation that follows sees
		// GESTURE_FLING and skips its action; that handler then resets the mode.
		if (mGestureMode != GestureMode.GESTURE_FLING)
			mGestureMode = GestureMode.GESTURE_NONE;
		
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		CMLog.d(LOG_CAT, "onTouchMove");
		// Moves count only inside a gesture that began with onTouchDown.
		if (mGestureMode != GestureMode.GESTURE_SINGLE_TAP)
			return true;

		int N = 0;

		if (mSlideShowMode == 2) {
			if(!mActivity.isBroadcastSlave()) mPointerDraw.onTouch(e2);
		} else if (mSlideShowMode == 4) {
			N = e2.getHistorySize();
			// With N historical samples, for example N = 5, slots 0 to 4 get those samples and the
			// count is 5; only the history is sent, not the event's current position.
			if (0 < N && N < 100) {
				for (int i = 0; i < N; ++i) {
					mPenDragX[i] = (int)e2.getHistoricalX(i);
					mPenDragY[i] = (int)e2.getHistoricalY(i);
					mPenDragTime[i] = (int)e2.getHistoricalEventTime(i);
					mPenPressure[i] = Utils.getPressure(e2, i);
				}
				onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, N);
			} else {
				// With no history, or 100 or more samples, only the event's current point is sent,
				// as a count of 1.
				if (N == 0) {
					mPenDragX[0] = (int)e2.getX();
					mPenDragY[0] = (int)e2.getY();
					mPenDragTime[0] = (int)e2.getEventTime();
					mPenPressure[0] = Utils.getPressure(e2, -1);
					onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
				} else {
					mPenDragX[0] = (int)e2.getX();
					mPenDragY[0] = (int)e2.getY();
					mPenDragTime[0] = (int)e2.getEventTime();
					mPenPressure[0] = Utils.getPressure(e2, -1);
					onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
				}
			}
		} else if (mSlideShowMode == 6) {
			onHIDAction(1, (int)e2.getX(), (int)e2.getY(), (int)e2.getEventTime(), Utils.getPressure(e2, -1));
		}

		return true;

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		CMLog.d(LOG_CAT, "onSingleTapConfirmed");
		if (mGestureMode != GestureMode.GESTURE_FLING) {
			// In modes 1 and 9 a tap first opens a hyperlink popup at the tap point, then looks
			// for a video there, and otherwise moves to the next slide.
			if (mSlideShowMode == 1 || mSlideShowMode == 9) {

                EV.HYPERLINK_INFO oInfo = mEvInterface.IGetHyperLinkInfoEx((int)e.getX(), (int)e.getY());
                if (oInfo != null && (oInfo.bUse == 1) && (oInfo.szHyperLink != null) && (oInfo.szHyperLink.length() > 0)) {
                    mPopup.setPosition((int)e.getX(), (int)e.getY());
                    mPopup.setHyperlink(oInfo);
                    mPopup.show();
                    return false;
                } else {
                    Rect rcVideo = new Rect();
                    // Video 정보가 있어서 video play 요청 할 경우
                    String mTempPath = null;
                    // Fills rcVideo with the video's rectangle and returns its path, or null or
                    // empty when no video is under the tap.
                    mTempPath = mEvInterface.IGetSlideShowVideoInfo((int) e.getX(), (int) e.getY(), rcVideo);
                    if (mTempPath != null && !mTempPath.equals("")) {
                        // A missing file shows a toast and leaves the slide as it is.
                        if (checkExistVideoFile(mTempPath) == false) {
                            return false;
                        }
                        if (rcVideoPath == null){
                            rcVideoPath = mTempPath;
                        }else if (!rcVideoPath.equals(mTempPath)) {
                            rcVideoPath = mTempPath;
                            removeVideoView();
                        }
                        if (rcVideoPath != null) {
                            // The first tap shows the play button, the second starts playback, and
                            // later taps pause or resume; a video that cannot pause is removed
                            // instead.
                            if (isPlay == VIDEO_NONE){
                                setVideobtn(rcVideo);
                                return false;
                            } else if (isPlay == VIDEO_START){
                                StartPlayVideo(rcVideo, rcVideoPath);
                                return false;
                            } else if (isPlay == VIDEO_PLAING){
                                // 재생 중일 경우에는 pause or 재생 진행
                                if ( mVideo.isPlaying() && mVideo.canPause() ) {
                                    mVideo.pause();
                                    return false;
                                } else if ( !mVideo.canPause() ) {
                                    removeVideoView();
                                    return false;
                                } else {
                                    mVideo.start();
                                    return false;
                                }
                            }
                        }
                    }
                    // Reached when the tap hit no video; any open video is closed before going to
                    // the next slide.
                    if (mVideo != null){
                        removeVideoView();
                    }
                    mListener.onTouchPlayNext();
                }
			} else if (mSlideShowMode == 7) {
                // In mode 7 any tap or fling calls onChangeMode(1).
                mActivity.onChangeMode(1);
            }
		}
		mGestureMode = GestureMode.GESTURE_NONE;

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		CMLog.d(LOG_CAT, "onDoubleTap");
		// While in GESTURE_DOUBLE_TAP, onTouchDown ignores downs until onTouchUp resets the mode
		// to GESTURE_NONE.
		mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;
		return false;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		CMLog.d(LOG_CAT, "onDoubleTapConfirmed");
		mListener.onDoubleTapConfirmed();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		CMLog.d(LOG_CAT, "onFling");
		if (mSlideShowMode == 1 || mSlideShowMode == 9) {
			// Only horizontal-dominant flings change slides: velocityX = -1200, velocityY = 300
			// gives the next slide, and a positive velocityX gives the previous one.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				// Set before the slide changes, so the up and single-tap callbacks that follow
				// leave it alone.
				mGestureMode = GestureMode.GESTURE_FLING;
                if(mVideo != null){
                    removeVideoView();
                }
                if (velocityX > 0) {
					mListener.onTouchPlayPrev();
				} else {
					mListener.onTouchPlayNext();
				}
			}
		} else if (mSlideShowMode == 7) {
            mActivity.onChangeMode(1);
        }

        return true;
	}

    public int getGestureMode() {
        return mGestureMode;
    }

    private void onHIDAction(int hidAction, int x, int y, int time, int pressLevel) {
		// A broadcast slave neither applies nor forwards its own input; a master applies it
		// locally and sends the same values to the other devices.
		if(!mActivity.isBroadcastSlave()){
			// The fourth argument is always passed as 0.
			mEvInterface.IHIDAction(hidAction, x, y, 0, time, pressLevel);

			if(mActivity.isBroadcastMaster()){
				ServerCommandManager.getInstance().sendHIDAction(hidAction, x, y, time, pressLevel);
			}

			// Runs after every HID action that was applied.
			mActivity.setEnableEraser();
		}
	}

	/**
	 * Follows the same broadcast rule as onHIDAction but does not call setEnableEraser.
	 */
	private void onSetPenPosition(int[] penX, int[] penY, int[] time, int[] prs, int nCount) {
		if(!mActivity.isBroadcastSlave()){
			mEvInterface.ISetPenPosition(penX, penY, time, prs, nCount);

			if(mActivity.isBroadcastMaster()){
				ServerCommandManager.getInstance().sendPenPosition(penX, penY, time, prs, nCount);
			}
		}
	}

    /**
     * Places the video frame over the video's rectangle in slide coordinates and shows the play
     * button; for Rect(100, 50, 420, 290) the frame is 320 by 240 at margins 100 and 50.
     */
    private void setVideobtn(Rect oRect) {
        if (mVideo != null){
            removeVideoView();
        }

        /*
        *  VideoView 의 크기는 Video 의 크기와 다를 수 있다.
        *  Video 영역의 크기 및 위치로 표현해 주기 위해서 RelativeLayout 을 사용 한다.
        *  Layout 의 Id 는 layout 상의 id 이다.
        * */
        m_VideoFrame = (RelativeLayout)mActivity.findViewById(R.id.videoframelayout);
        mVideobtn = (ImageView)mActivity.findViewById(R.id.slide_video_btn);
        m_VideoFrame.setVisibility(View.VISIBLE);
        mVideobtn.setVisibility(View.VISIBLE);
        // Both variables hold the frame's layout params, so the size and margins are set on one
        // object and applied by setLayoutParams.
        RelativeLayout.LayoutParams oHolderParam = (RelativeLayout.LayoutParams) m_VideoFrame.getLayoutParams();
        oHolderParam.width = oRect.width();
        oHolderParam.height = oRect.height();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_VideoFrame.getLayoutParams();
        params.leftMargin = oRect.left;
        params.topMargin = oRect.top;
        m_VideoFrame.setLayoutParams(params);
        m_VideoFrame.setBackgroundColor(Color.TRANSPARENT);
        m_VideoFrame.requestLayout();

        isPlay = VIDEO_START;
    }

    /**
     * Needs the frame and button found by setVideobtn, which the VIDEO_START state guarantees.
     */
    private void StartPlayVideo(Rect a_rcVideo, String rcPath) {
        mVideobtn.setVisibility(View.INVISIBLE);

        mVideo = (VideoView)mActivity.findViewById(R.id.videoview);
        mVideo.setVisibility(View.VISIBLE);

        mVideo.setVideoPath(rcPath);
        ViewGroup.LayoutParams oParams = mVideo.getLayoutParams();
        oParams.width = a_rcVideo.width();
        oParams.height = a_rcVideo.height();
        m_VideoFrame.setBackgroundColor(Color.BLACK);
        m_VideoFrame.requestLayout();
        mVideo.start();

        isPlay = VIDEO_PLAING;

        // When playback ends on its own the view is removed and isPlay returns to VIDEO_NONE, so
        // the next tap shows the button again.
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeVideoView();
            }
        });
    }

    /**
     * Does nothing unless a video was started; a button shown without a started video stays
     * visible.
     */
    public void removeVideoView() {
        if (mVideo != null) {
            if (mVideo.isPlaying()){
                mVideo.stopPlayback();
            }

            ViewGroup.LayoutParams oParams = mVideo.getLayoutParams();
            // Shrinks the video view to 1 by 1 before hiding it, and clears the completion
            // listener so it cannot fire later.
            oParams.width = 1;
            oParams.height = 1;
            mVideo.setOnCompletionListener(null);

            m_VideoFrame.setVisibility(View.GONE);
            mVideobtn.setVisibility(View.GONE);
            mVideo.setVisibility(View.GONE);

            isPlay = VIDEO_NONE;
        }

    }
    public boolean checkExistVideoFile (String mStrVideoPath) {
        File oVideoFile = new File(mStrVideoPath);
        if ( oVideoFile.exists() ) {
            return true;
        } else { // file is not exist;
            // Which message the toast shows depends on InterfaceManager.isMemoryOpen().
            Toast.makeText(mActivity, mActivity.getString((InterfaceManager.getInstance().isMemoryOpen()) ? R.string.po_msg_not_support_app : R.string.string_video_cannot_find_file ), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
