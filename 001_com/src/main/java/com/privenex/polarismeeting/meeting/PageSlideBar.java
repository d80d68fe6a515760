/*
 * Drives a document viewer's page slider: a draggable button over a filling track, previous and
 * next buttons, page-number labels, and a thumbnail preview bubble shown while dragging. Page
 * state comes from the engine interface through setScrollSlide, which clamps the current page and
 * redraws the track. The track length is known only once the background view reports its size.
 * Dragging maps the button's x position to a page. Releasing the drag or pressing a button asks
 * the engine to move, and a short countdown drops requests that arrive too quickly. Every
 * interaction restarts a timer that hides the bar after three seconds of inactivity.
 */
package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.thumbnail.ThumbnailList;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PageSlideBar implements E.EV_DOCEXTENSION_TYPE, E.EV_MOVE_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, OnScreenChangeListener {

	/**
	 * Delay in milliseconds before the bar hides itself; each setTimer call restarts it from zero.
	 */
	private final int PAGESLIDEBAR_HIDE_TIMER = 3000;
	public final int THUMBNAIL_CALL_TIME = 36;

	/**
	 * Message codes for mTimerHandler: the first restarts the hide delay, the second hides the
	 * bar.
	 */
	private final int MESSAGE_TIMER_INIT = 0;
	private final int MESSAGE_PAGESLIDEBAR_HIDE = 1;

	private Context mContext = null;

	private Bitmap mCurrentPreviewBitmap = null;
	private Timer mPageSlideBarTimer = null;

	private EvInterface mEvInterface;

	private int mMaxPage = 0;
	private int mCurPage = 0;

	/**
	 * Track bounds for the drag button's x in pixels; the end stays 0 until the background view
	 * reports its width, and calcPageSlideBar does nothing while it is 0.
	 */
	private final int mScrollStartPos = 1;
	private int mScrollEndPos = 0;;
	/**
	 * Holds half the drag button background's intrinsic width, used to center the button on the
	 * touch point and the preview bubble on the button.
	 */
	private int mProgressDragButtonWidth;

	/**
	 * Cleared while mTimer counts down after a page move; moveToPage ignores requests while it is
	 * false.
	 */
	private boolean mPossible = true;

	private LinearLayout mPageSlideBarFrame;
	private LinearLayout mPreviewOutterFrame;

	// Landscape
	private FrameLayout mPreviewInnerFrameLand;
	private ImageView mPreviewImageLand;
	private TextView mPreviewNumberTextLand;

	// Portrait
	private FrameLayout mPreviewInnerFramePort;
	private ImageView mPreviewImagePort;
	private TextView mPreviewNumberTextPort;

	private TextView mCurrentNumberText;
	private TextView mTotalNumberText;

	private FrameLayout mProgressFrame;
	private FrameLayout mProgress;

	private Button mPagePrevButton;
	private Button mPageDragButton;
	private Button mPageNextButton;

	private timer mTimer;

	public PageSlideBar(FrameLayout aViewFrame, EvInterface aEvInterface, Handler handler) {
		mContext = aViewFrame.getContext();
		mEvInterface = aEvInterface;

		mPageSlideBarFrame = (LinearLayout)aViewFrame.findViewById(R.id.viewer_pageslidebar_frame);
			mPreviewOutterFrame = (LinearLayout)mPageSlideBarFrame.findViewById(R.id.viewer_pageslidebar_preview_outter_frame);
				mPreviewInnerFrameLand = (FrameLayout)mPreviewOutterFrame.findViewById(R.id.viewer_pageslidebar_preview_inner_frame_land);
					mPreviewImageLand = (ImageView)mPreviewOutterFrame.findViewById(R.id.viewer_pageslidebar_preview_image_land);
					mPreviewNumberTextLand = (TextView)mPreviewOutterFrame.findViewById(R.id.viewer_pageslidebar_preview_number_land);

				mPreviewInnerFramePort = (FrameLayout)mPreviewOutterFrame.findViewById(R.id.viewer_pageslidebar_preview_inner_frame_port);
					mPreviewImagePort = (ImageView)mPreviewOutterFrame.findViewById(R.id.viewer_pageslidebar_preview_image_port);
					mPreviewNumberTextPort = (TextView)mPreviewOutterFrame.findViewById(R.id.viewer_pageslidebar_preview_number_port);

			mCurrentNumberText = (TextView)mPageSlideBarFrame.findViewById(R.id.viewer_pageslidebar_current_num);
			mTotalNumberText = (TextView)mPageSlideBarFrame.findViewById(R.id.viewer_pageslidebar_total_num);
			mProgressFrame = (FrameLayout)mPageSlideBarFrame.findViewById(R.id.viewer_pageslidebar_progressbar_frame);
					PageSliderBGFrameLayout oProgressBG = (PageSliderBGFrameLayout)mProgressFrame.findViewById(R.id.viewer_pageslidebar_progressbar_bg);
					mProgress = (FrameLayout)mProgressFrame.findViewById(R.id.viewer_pageslidebar_progressbar_fill);

		mPagePrevButton = (Button)mPageSlideBarFrame.findViewById(R.id.viewer_pageslidebar_previous_button);
		mPageDragButton = (Button)mProgressFrame.findViewById(R.id.viewer_pageslidebar_progressbar_drag_button);
		mPageNextButton = (Button)mPageSlideBarFrame.findViewById(R.id.viewer_pageslidebar_next_button);

		mProgressDragButtonWidth = mPageDragButton.getBackground().getIntrinsicWidth() / 2;

        oProgressBG.setOnSizeChangedListener(new PageSliderBGFrameLayout.OnSizeChangedListener() {

			@Override
			public void OnSizeChanged(int w, int h, int oldw, int oldh) {
				// The track end is the background width minus 30dp, so a 360px background at
				// density 2 gives 300. The redraw is posted to the view's message queue, so it
				// runs after this size callback returns.
				int nEndPos = (int) (w - (G.getDensity(mContext) * 30));
				if(mScrollEndPos != nEndPos)
				{
					mScrollEndPos = nEndPos;
					if(mProgress != null)
					{
						mProgress.post(new Runnable() {
							@Override
							public void run() {setScrollSlide();
							}
						});
					}
				}
			}
		});

		initListener();

		mTimer = new timer(200, 100);
	}

	private void initListener()
	{
		mPageSlideBarFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // Touch Event 통과 방지
			}
		});

		mPagePrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimer();

				// The clamped page guards the call, so nothing is sent on the first page; the
				// engine's own current page is passed along with the event code.
				if (mCurPage > 1)
					moveToPage(2, mEvInterface.IGetConfig().nCurPage);
			}
		});

		mPageNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimer();

				if (mCurPage < mMaxPage)
					moveToPage(4, mEvInterface.IGetConfig().nCurPage);
			}
		});

		mProgressFrame.setOnTouchListener(new View.OnTouchListener() {
			final int START_DRAGGING = 0;
			final int STOP_DRAGGING = 1;

			int status;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Any touch on the track resets the auto-hide delay through the handler.
				mTimerHandler.sendEmptyMessage(MESSAGE_TIMER_INIT);

				int getX = (int) event.getX();

				// Shifts x so the touch point marks the drag button's center rather than its left
				// edge.
				getX -= mProgressDragButtonWidth;

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						status = START_DRAGGING;
						break;

					case MotionEvent.ACTION_UP:
						setTimer();

						status = STOP_DRAGGING;

						// Release snaps x to the track bounds, recomputes the page and redraws the
						// track at that page's position. The engine is asked to move only if that
						// page differs from its current one.
						if (getX <= 1)
							getX = mScrollStartPos;
						else if (mScrollEndPos <= getX)
							getX = mScrollEndPos;

						calcCurrentPage(getX);
						setSlideScroll();

						if (mCurPage != mEvInterface.IGetConfig().nCurPage)
							moveToPage(6, mCurPage);

						mPreviewOutterFrame.setVisibility(View.GONE);
						break;

					case MotionEvent.ACTION_MOVE:
						// On leaving the track, the first out-of-range move clamps x to the
						// nearest end and updates once. Further out-of-range moves are ignored
						// until the finger comes back inside, which resumes dragging.
						if (getX <= 1 || mScrollEndPos <= getX) {
							if (status != STOP_DRAGGING) {
								status = STOP_DRAGGING;

								if (getX <= 1)
									getX = mScrollStartPos;
								else
									getX = mScrollEndPos;
							} else {
								break;
							}
						} else {
							status = START_DRAGGING;
						}

						mPageDragButton.setX(getX);

						calcCurrentPage(getX);
						setPageNumber();
						setPrevNextButton();
						setSlideProgressBar(getX);

						mPreviewOutterFrame.setTranslationX(getX + mProgressDragButtonWidth);
						mPreviewOutterFrame.setVisibility(View.VISIBLE);

						// Shows the landscape preview when the zero-based thumbnail is at least as
						// wide as it is tall. If ThumbnailList has no bitmap for this page yet, it
						// is asked to produce one.
						if (ThumbnailList.getInstance().getThumbnailBitmapWidth(mCurPage - 1) >= ThumbnailList.getInstance().getThumbnailBitmapHeight(mCurPage - 1)) {
							mPreviewInnerFrameLand.setVisibility(View.VISIBLE);
							mPreviewImageLand.setImageBitmap(ThumbnailList.getInstance().getThumbnailBitmap(mCurPage - 1));
							mPreviewInnerFramePort.setVisibility(View.GONE);
						} else {
							mPreviewInnerFramePort.setVisibility(View.VISIBLE);
							mPreviewImagePort.setImageBitmap(ThumbnailList.getInstance().getThumbnailBitmap(mCurPage - 1));
							mPreviewInnerFrameLand.setVisibility(View.GONE);
						}

						if (ThumbnailList.getInstance().getThumbnailBitmap(mCurPage - 1) == null)
							ThumbnailList.getInstance().callThumbnailBitmap(mCurPage - 1);

						break;
				}
				return true;
			}
		});
	}

	private Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_TIMER_INIT:
					setTimer();
					break;

				case MESSAGE_PAGESLIDEBAR_HIDE:
					setVisibility(false);
					break;
			}
		}
	};

	/**
	 * Cancels any pending hide, both the old Timer and an already queued hide message, and
	 * schedules a new one. The TimerTask runs on the Timer's own thread, so it only posts a
	 * message, and the hiding happens on the handler's thread.
	 */
	private void setTimer() {
		TimerTask myTask = new TimerTask() {
			@Override
			public void run() {
				mTimerHandler.sendEmptyMessage(MESSAGE_PAGESLIDEBAR_HIDE);
			}
		};
		if (mPageSlideBarTimer != null) {
			mTimerHandler.removeMessages(MESSAGE_PAGESLIDEBAR_HIDE);
			mPageSlideBarTimer.cancel();
		}
		mPageSlideBarTimer = new Timer();
		mPageSlideBarTimer.schedule(myTask, PAGESLIDEBAR_HIDE_TIMER);
	}

	/**
	 * Maps x linearly onto pages 1 to max and rounds with DecimalFormat's default half-even
	 * rounding. For example, max 10, end 300 and x 160 give 160*9/300+1 = 5.8, so page 6. A
	 * single-page document skips the division.
	 */
	private void calcCurrentPage(int aPosX) {
		if (mMaxPage == 1) {
			mCurPage = 1;
		} else {
			float curPage = (float)aPosX * (mMaxPage - 1) / mScrollEndPos + 1;
			DecimalFormat df = new DecimalFormat("0");
			mCurPage = Integer.valueOf(df.format(curPage));
		}
	}

	private void setPageNumber()
	{
		mCurrentNumberText.setText(String.valueOf(mCurPage));
		mTotalNumberText.setText(String.valueOf(mMaxPage));
		mPreviewNumberTextLand.setText(String.valueOf(mCurPage));
		mPreviewNumberTextPort.setText(String.valueOf(mCurPage));
	}

	private void setPrevNextButton()
	{
		if (mMaxPage == 1) {
			mPagePrevButton.setEnabled(false);
			mPageNextButton.setEnabled(false);
		}
		else if (mCurPage == 1) {
			mPagePrevButton.setEnabled(false);
			mPageNextButton.setEnabled(true);
		} else if (mCurPage == mMaxPage) {
			mPagePrevButton.setEnabled(true);
			mPageNextButton.setEnabled(false);
		} else {
			mPagePrevButton.setEnabled(true);
			mPageNextButton.setEnabled(true);
		}
	}

	/**
	 * The fill's width equals the button's x, so the filled part ends where the button begins.
	 */
	private void setSlideProgressBar(int width)
	{
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)mProgress.getLayoutParams();
		layout.width = width;
		mProgress.setLayoutParams(layout);
	}

	/**
	 * Inverse of calcCurrentPage using integer division. For example, end 300, max 10 and page 6
	 * give 300*5/9 = 166, plus the start of 1, so x is 167. The last page and single-page
	 * documents pin the button to the end.
	 */
	private void calcPageSlideBar() {
		if(mScrollEndPos > 0) {
			if(mMaxPage == 1 || mCurPage == mMaxPage) {
				mPageDragButton.setX(mScrollEndPos);
				setSlideProgressBar(mScrollEndPos);
			}
			else {
				int PosX = (mScrollEndPos * (mCurPage - 1) / (mMaxPage - 1)) + mScrollStartPos;
				mPageDragButton.setX(PosX);
				setSlideProgressBar(PosX);
			}
		}
	}

	/**
	 * Starts the countdown gate, sends the engine's scroll and page-move calls, then re-reads the
	 * engine's page state to redraw. Calls made before the countdown finishes are dropped, not
	 * queued.
	 */
	private void moveToPage(int nEvent, int nPage)
	{
		if(mPossible)
		{
			mTimer.start();
			mEvInterface.IScroll(4, -1, 0, 0, 1);
			mEvInterface.IMovePage(nEvent, nPage);
			setScrollSlide();
		}
	}

	/**
	 * Clamps into 1 to mMaxPage, so setMaxPage must run first. The lower bound is tested first, so
	 * a zero total still yields page 1.
	 */
	public void setCurPage(int aCurPage) {
		if (aCurPage <= 1)
			mCurPage = 1;
		else if (aCurPage >= mMaxPage)
			mCurPage = mMaxPage;
		else
			mCurPage = aCurPage;
	}

	public void setMaxPage(int aMaxPage) {
		mMaxPage = aMaxPage;
	}

	private void setSlideScroll()
	{
		setPageNumber();
		setPrevNextButton();
		calcPageSlideBar();
	}

	public void setScrollSlide()
	{
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();

		setMaxPage(info.nTotalPages);
		setCurPage(info.nCurPage);
		setSlideScroll();
	}

	/**
	 * Hides the bar, clears both preview images and recycles the held preview bitmap, if any.
	 */
	public void setFileType(int fileType) {
		mPageSlideBarFrame.setVisibility(View.GONE);
		mPreviewImageLand.setImageBitmap(null);
		mPreviewImagePort.setImageBitmap(null);

		if(mCurrentPreviewBitmap != null)
		{
			mCurrentPreviewBitmap.recycle();
			mCurrentPreviewBitmap = null;
		}
	}

	/**
	 * Showing the bar also starts the auto-hide delay; hiding it leaves any pending timer in
	 * place.
	 */
	public void setVisibility(boolean aVisible) {
		mPageSlideBarFrame.setVisibility(aVisible ? View.VISIBLE : View.GONE);

		if(aVisible == true)
			setTimer();
	}

	public boolean isVisible() {
		return mPageSlideBarFrame.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * Counts down 200 ms in 100 ms ticks. Each tick keeps mPossible false and the finish sets it
	 * true again, forming the gate used by moveToPage.
	 */
	class timer extends CountDownTimer
	{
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

	@Override
	public void onScreenChanged(int newScreen) { }
}
