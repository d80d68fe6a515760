/*
 * A ScrollView that keeps up to five left-side radio buttons in sync with anchored sections and
 * snaps or jumps between section headings. Each scroll change in onScrollChanged checks the radio
 * of the section covering the most of the viewport, records the largest per-frame move, and
 * restarts a 300 ms timer. When that timer fires with the scroll position unchanged, a fast enough
 * scroll is snapped to the nearest anchor's top. Flings are caught by a GestureDetector and sent
 * to the adjacent registered subtitle view. finalizeThis drops the handler, listeners and arrays,
 * so the view should not scroll afterwards.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class EditPanelBodyScrollView extends ScrollView {
	
	/**
	 * Slot i pairs a radio with the anchor TextView whose top marks where section i starts; a null
	 * slot means the section is absent.
	 */
	private RadioButton []mRadios = new RadioButton[5];
	private TextView []mAnchors = new TextView[5];
	private View [] mSubTitles = new View[10];
	
	/**
	 * mFinalY is the latest scroll top; mMaxYChange is the signed per-frame scroll delta with the
	 * largest magnitude since the last settle.
	 */
	private int mFinalY = 0, mMaxYChange = 0;
	
	private View.OnClickListener mRadioClickListener = null;
	private Handler mTimerHandler = null;
	private Runnable mTimerRunnable = null;
	private GestureDetector.SimpleOnGestureListener mOnGestureListener = null;
	private GestureDetector mGestureDetector = null;
	private OnTouchListener mTouchListener = null;
	private int mSubTitleCount = 0;
	
	public EditPanelBodyScrollView(Context context) {
		super(context);
		init();
	}
	
	public EditPanelBodyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditPanelBodyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
    public boolean onGenericMotionEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event))
            return true;
        return super.onGenericMotionEvent(event);
    }	
	
	private void init() {
		mOnGestureListener = new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Positive velocityY means the finger moved down, so the content goes toward
				// earlier subtitles.
				int moveIndex = getMoveSubtitleIndex(velocityY > 0);
				if (moveIndex != -1 && mSubTitles[moveIndex] != null) {
					int sy = EditPanelBodyScrollView.this.getScrollY();
					int[] co = new int[2];
										
					getLocationOnScreen(co);
					// Screen y of the content's origin, so subtracting it from a child's screen y
					// gives that child's offset inside the scrolled content.
					int scroll_start = (co[1] - sy);
					
					mSubTitles[moveIndex].getLocationOnScreen(co);
					
					int top = co[1] - scroll_start;
					smoothScrollTo(0, top);
					return true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		};
		
		mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
		
		mTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};
		setOnTouchListener(mTouchListener);
		
		setVerticalFadingEdgeEnabled(false);
		
		mRadios[0] = null;	mAnchors[0] = null;
		mRadios[1] = null;	mAnchors[1] = null;
		mRadios[2] = null;	mAnchors[2] = null;
		mRadios[3] = null;	mAnchors[3] = null;
		mRadios[4] = null;	mAnchors[4] = null;

		mTimerHandler = new Handler();
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs only if no scroll happened during the 300 ms delay; otherwise a newer
				// posting from onScrollChanged will check again.
				if (mFinalY == getScrollY()) {	
					// 방향이 위쪽이면 매 라디오 버튼 중 아래쪽이 잘린 것중 가장 위에 있는 것을 찾아내서 끝까지 보이게한다.
					// 아래 방향이면 반대..					
					if (mMaxYChange > 50) {
						// flick up
						for (int i=0; i<mAnchors.length; i++) {
							if (mAnchors[i] != null) {
								int top = mAnchors[i].getTop();
								int diff = top - mFinalY;
								if (diff >= 0) {
									// Snaps forward to the first anchor at or below the stop point
									// if it is near. Example: mMaxYChange 80, mFinalY 400, anchor
									// top 470 gives diff 70 < 130, so it scrolls to 470; a diff of
									// 0 means it is already aligned.
									if (diff < (mMaxYChange+50) && diff != 0) {
										smoothScrollTo(0, top);
									}
									break;
								}
							}
						}
					} else if (mMaxYChange < -50) {
						// flick down
						for (int i=mAnchors.length-1; i>=0; i--) {
							if (mAnchors[i] != null) {
								int top = mAnchors[i].getTop();
								int diff = mFinalY - top;
								if (diff >= 0) {
									// Mirrors the upward case: the nearest anchor above the stop
									// point is used if it lies within 50 minus the (negative) max
									// change.
									if (diff < (50-mMaxYChange) && diff != 0) {
										smoothScrollTo(0, top);
									}
									break;
								}
							}
						}
					}
					// Resetting only after settling lets the snap decision reflect the fastest
					// frame of the whole gesture.
					mMaxYChange = 0;
				}
			}
		};
		
		mRadioClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		};
		
		for (int i=0; i<mSubTitles.length; i++)
			mSubTitles[i] = null;
	}
	
	public void finalizeThis() {		
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerRunnable = null;
			mTimerHandler = null;
		}
		
		setOnTouchListener(null);
		mTouchListener = null;	
		mOnGestureListener = null;
		mGestureDetector = null;
		if (mRadios[0] != null)
			mRadios[0].setOnClickListener(null);
		if (mRadios[1] != null)
			mRadios[1].setOnClickListener(null);
		if (mRadios[2] != null)
			mRadios[2].setOnClickListener(null);
		if (mRadios[3] != null)
			mRadios[3].setOnClickListener(null);
		if (mRadios[4] != null)
			mRadios[4].setOnClickListener(null);
		mRadioClickListener = null;
		mRadios = null;
		mAnchors = null;
		mSubTitles = null;
	}

	/**
	 *  좌측에 라디오 버튼들을 관리하기 위한 기능
	 */
	
	public void setLeftButton(int index, RadioButton r, TextView t) {
		// index must be 0 to 4, and r must be non-null whenever t is non-null.
		if ( t==null ) {
			mRadios[index] = null;
			mAnchors[index] = null;
			if (r != null) {
				r.setVisibility(View.GONE);
			}
		} else {
			mRadios[index] = r;
			mAnchors[index] = t;
			r.setOnClickListener(mRadioClickListener);
			
				r.setVisibility(View.VISIBLE);
		}
	}
	
	public int getLeftSelectedButton() {
		for (int i=0; i<mRadios.length; i++)
			if (mRadios[i] != null && mRadios[i].isChecked())
				return i;
		return -1;
	}

	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		int diff = t - oldt;

		// Keeps the sign of the largest move, which the timer uses for the snap direction.
		if (Math.abs(diff) > Math.abs(mMaxYChange))
			mMaxYChange = diff;
				
			// 화면에 가장 많이 보이는 섹션의 라디오 버튼을 선택한다.
			if (oldt != t) {
				int r_index = -1;
				int [] topArr = new int[5];
				int [] bottomArr = new int[5];
				int [] area = new int[5];
				
				int firstI = -1, lastI = -1;
				// Relies on the single scroll child; its height is the full content height.
				int scrollmax = getChildAt(0).getHeight();
				int view_size = getHeight();
				
				// Walks from the last slot back so each section's bottom is the next section's
				// top; missing slots collapse to zero-length ranges at that same top.
				for (int i=4; i>=0; i--) {
					if (mRadios[i] == null) {
						if (i == 4) {
							topArr[4] = scrollmax;
							bottomArr[4] = scrollmax;
						} else {
							topArr[i] = topArr[i+1];
							bottomArr[i] = topArr[i+1];
						}
					} else {
						if (lastI == -1)
							lastI = i;
						firstI = i;
						topArr[i] = mAnchors[i].getTop();
						if (i==4)
							bottomArr[i] = scrollmax;
						else
							bottomArr[i] = topArr[i+1];
					}
				}
				
				for (int i=0; i<5; i++) {
					if (topArr[i] == bottomArr[i]) {
						area[i] = 0;
					} else {
						// Measures how much of [top, bottom) lies inside the viewport [t, t +
						// view_size]. Example: view_size 600, t 300, section 200 to 700 gives 700
						// - 300 = 400.
						if (bottomArr[i] < t) {
							area[i] = 0;
						} else if (topArr[i] > t + view_size) {
							area[i] = 0;
						} else if (topArr[i] < t) {
							if (bottomArr[i] < t + view_size) {
								area[i] = bottomArr[i] - t;
							} else {
								area[i] = view_size;
							}
						} else {
							if (bottomArr[i] < t + view_size) {
								area[i] = bottomArr[i] - topArr[i];
							} else {
								area[i] = t + view_size - topArr[i];
							}
						}
					}
				}

				int maxV = 0;
				for (int i=0; i<5; i++) {
					if (area[i] > maxV) {
						maxV = area[i];
						r_index = i;
					}
				}

				// At the very top or bottom the first or last present section wins regardless of
				// visible area, so a short final section can still be selected.
				if (t <= 0)
					r_index = firstI;
				else if (t >= (scrollmax - view_size))
					r_index = lastI;
				
				RadioButton r_check = null;
				if (r_index != -1)
					r_check = mRadios[r_index];
				if (r_check != null)
					r_check.setChecked(true);
			}
		
		mFinalY = t;
		mTimerHandler.removeCallbacks(mTimerRunnable);
		// Debounces the snap check: each scroll change cancels and reposts the runnable.
		mTimerHandler.postDelayed(mTimerRunnable, 300);
	
		super.onScrollChanged(l, t, oldl, oldt);
	}	

	// index 번째의 텍스트가 맨 상단에 위치할수 있도록 스크롤
	private void scrollLeft(int index) {
		if (mAnchors[index] != null) {
			// Scrolls so anchor index sits at the viewport top.
			int top = (mAnchors[index] == null) ? 0 : mAnchors[index].getTop();
			smoothScrollTo(0, top);
		}
	}
	
	public void scrollToView(View v) {
		int top = v.getTop();
		smoothScrollTo(0, top);	
	}
	
	protected int getMoveSubtitleIndex(boolean downFlick) {
		int moveIndex = -1;
		int sy = getScrollY();
		
		// For downFlick, returns the last shown subtitle above the current scroll top, or -1 if
		// none is above.
		if (downFlick) {
			int[] co = new int[2];	
			getLocationOnScreen(co);
			int scroll_start = (co[1] - sy);
				
			int nextIndex = -1;
			for (int i=0; i<mSubTitleCount; i++) {
				if (mSubTitles[i] != null && mSubTitles[i].isShown()) {
					mSubTitles[i].getLocationOnScreen(co);
					int top = co[1] - scroll_start;

					// Subtitles are expected in content order, so the first one at or below the
					// scroll top ends the search.
					if (top < sy) {
						nextIndex = i;
						continue;
					}
					moveIndex = nextIndex;
					return moveIndex;
				}
			}
			moveIndex = nextIndex;
			return moveIndex;
					
		} else {
			int[] co = new int[2];	
			getLocationOnScreen(co);
			int scroll_start = (co[1] - sy);
		
			// Otherwise walks back from the end and returns the earliest shown subtitle at or
			// below the scroll top, or -1 when none is.
			for (int i=mSubTitleCount-1; i>=0; i--) {
				if (mSubTitles[i] != null && mSubTitles[i].isShown() ) {
					mSubTitles[i].getLocationOnScreen(co);
					int top = co[1] - scroll_start;
					if (top < sy) {
						break;
					} 
					moveIndex = i;
				}
			}
			return moveIndex;				
		}
	}
	
	public void addSubTitle(View textView) {
		// Null views and anything past the tenth are ignored.
		if (textView != null && mSubTitleCount != mSubTitles.length) {
			mSubTitles[mSubTitleCount] = textView;
			++mSubTitleCount;
		}
	}
	
	public void removeAllMessage() {
		// Clears the pending snap runnable without releasing the handler.
		if (mTimerHandler != null)
			mTimerHandler.removeCallbacksAndMessages(null);
	}
}
