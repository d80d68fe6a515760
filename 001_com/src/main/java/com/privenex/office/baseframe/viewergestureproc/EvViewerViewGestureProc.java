/*
 * Turns touch gestures on a document view into engine calls through mEvInterface and into messages
 * to the callback listener, and paints translucent highlight boxes over a selected text object.
 * The touch handlers share mTouchStatus as a small state machine: a scrolling single-touch down
 * sets 1, a pinch start moves 1 to 2, a pinch release ends at 4, and the next drag or up continues
 * from that value. setObjectInfo fills the text-mark buffer from the engine for text objects.
 * onDraw then paints that buffer in action modes 0, 1 and 3, before the base class draws.
 */
package com.privenex.office.baseframe.viewergestureproc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarismeeting.common.util.Debug;

import java.io.File;
import java.util.Arrays;

public class EvViewerViewGestureProc extends EvViewerBaseGestureProc implements E.EV_DOCEXTENSION_TYPE
{
	/**
	 * Raw type of the last non-null object passed to setObjectInfo; a null object leaves it
	 * unchanged. onSingleTapConfirmed compares the whole value with 16, while setObjectInfo uses
	 * only its low 12 bits.
	 */
	private int mCurrentObjectType;

	//===================================================
	// Base TextMark info
	//===================================================
	private class OBJECT_TEXTMARK_INFO
	{
		public final int MAX_OBJECT_TEXTRECT_COUNT = 100;
		public int nTextRectCount;
		/**
		 * Four shorts per rectangle (left, top, right, bottom), so 100 rectangles take 400
		 * entries.
		 */
		public short[] mTextRectInfos;
		// array count => MAX_OBJECT_TEXTRECT_COUNT*4

		private OBJECT_TEXTMARK_INFO()
		{
			nTextRectCount = 0;
			mTextRectInfos = new short[MAX_OBJECT_TEXTRECT_COUNT * 4];
		}

		public void SetInit()
		{
			nTextRectCount = 0;

			// Zeroing the count is what stops drawBaseTextMark from painting anything; the buffer
			// is cleared as well.
			Arrays.fill(this.mTextRectInfos, (short) 0);
		}
	}

	private OBJECT_TEXTMARK_INFO mTextMarkInfo = null;

	//===================================================
	//	Constructor
	//===================================================
	public EvViewerViewGestureProc(Context context, View view, EvViewerGestureCallback listener)
	{
		super(context, view, listener);

		// Needed so that onLongPress is delivered.
		mAdvGestureDetector.setIsLongpressEnabled(true);

		mTextMarkInfo = new OBJECT_TEXTMARK_INFO();
	}

	//===================================================
	//	public override
	//===================================================
	/**
	 * on/off에 따른 on Draw...
	 * @brief
	 * @param canvas
	 * @param content
	 */
	@Override
	public void onDraw(Canvas canvas, Bitmap content)
	{
		switch (mActionMode) {
			case 0:
			case 1:
			case 3:
				drawBaseTextMark(canvas);
			break;
		}

		// The text mark goes on first, so anything the base class draws lies on top of it.
		super.onDraw(canvas, content);
	}

	/**
	 * @brief
	 * @param canvas
	 */
	private void drawBaseTextMark(Canvas canvas)
	{
		if (mTextMarkInfo == null)
			return;

		Paint textMarkPaint = new Paint();
		// Alpha 127 of 255 draws the boxes at about half opacity, so the text under them stays
		// readable.
		textMarkPaint.setARGB(127, 171, 208, 239);
		textMarkPaint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < mTextMarkInfo.nTextRectCount; i++) {
			// Rectangle i sits at indexes 4i to 4i+3; for example, i = 2 reads entries 8 to 11.
			int l = mTextMarkInfo.mTextRectInfos[i * 4 + 0];
			int t = mTextMarkInfo.mTextRectInfos[i * 4 + 1];
			int r = mTextMarkInfo.mTextRectInfos[i * 4 + 2];
			int b = mTextMarkInfo.mTextRectInfos[i * 4 + 3];

			canvas.drawRect(l, t, r, b, textMarkPaint);
		}
	}

	/**
	 * 객체의 textMark및 mHighlight가 포함되는 Rectangle 목록을 전달한다.
	 * @param object :선택된 객체 정보.
	 */
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY object)
	{
		setObjectInfo(object);
	}

	/**
	 * 선택 객체 정보 저장.
	 * @param object
	 */
	public void	setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY object)
	{
		if(object == null) {
			mTextMarkInfo.SetInit();
			return;

		} else {
			mCurrentObjectType = object.ptObjRange.nObjectType;
			// Masking keeps the low 12 bits, so a type of 0x1003 becomes 3 and is treated as text.
			int obj_type = mCurrentObjectType & 0x0FFF;

			// only text objects (type 3) keep a TextMark
			if (3 != obj_type) {
				// data init
				mTextMarkInfo.SetInit();

			} else {
				int rect_count = object.ptObjRange.nMarkingRectCount;
				if (rect_count > 0) {
					// Clamping keeps the requested length, rect_count*4, within the 400-entry
					// buffer; a count of 150 becomes 100 and asks for 400 shorts.
					if (rect_count > mTextMarkInfo.MAX_OBJECT_TEXTRECT_COUNT)
						rect_count = mTextMarkInfo.MAX_OBJECT_TEXTRECT_COUNT;

					// The stored count is the number the engine returns, not rect_count.
					mTextMarkInfo.nTextRectCount = EvInterface.getInterface().IGetTextMarkRectInfo(mTextMarkInfo.mTextRectInfos, rect_count*4);

				} else {
					mTextMarkInfo.nTextRectCount = 0;
				}
			}
		}
	}

	/**
	 * EvInterface onTouch(ACTION_DOWN) ..
	 * @param e
	 */
	@Override
	public boolean onSingleTouchDown(MotionEvent e)
	{
		// Clears any page move left from an earlier gesture.
		mPageMoveOnUp = PAGEMOVE.NONE;

		if (getScrollEnable()) {
			mCallbackListener.ActivityMsgProc(0, 0, 0, 0, 0, null);
			mTouchStatus = 1;
			int nPressure = Utils.getPressure(e, -1);
			// Action code 0 marks a press; the drag handler sends 1 for a move and the up handler
			// sends 2 for a release.
			mEvInterface.IHIDAction(0, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), nPressure);
		}

		return true;
	}

	@Override
	public boolean onSingleTouchUp(MotionEvent e)
	{
		if (mTouchStatus == 1 || mTouchStatus == 3) {
			if (mTouchStatus == 3) {
				// Status 3 replays a press first, so the engine receives a press and release pair
				// for this tap.
				onSingleTouchDown(e);

				if (getFileType() == 5 || getFileType() == 20) {
					mCallbackListener.ActivityMsgProc(5, 0, 0, 0, 0, null);
				}
			}
			else {
				mCallbackListener.ActivityMsgProc(5, 0, 0, 0, 0, null);
			}

			int nPressure = Utils.getPressure(e, -1);
			mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 0, (int)e.getEventTime(), nPressure);

			mTouchStatus = 0;
			// A pending page move is applied only on release. A slideshow gets play command 2 for
			// NEXT and 1 otherwise; a document gets move command 3 for NEXT and 2 otherwise,
			// relative to the current page.
			if (mPageMoveOnUp != PAGEMOVE.NONE) {
				if (getPageMoveEnable()) {
					if (mEvInterface.ISlideShowIsRunning()) {
						mEvInterface.ISlideShowPlay(mPageMoveOnUp == PAGEMOVE.NEXT?2:1);
					} else {
						EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
						mEvInterface.IMovePage(mPageMoveOnUp == PAGEMOVE.NEXT?3:2, info.nCurPage);
					}
				}
				mPageMoveOnUp = PAGEMOVE.NONE;
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (getScrollEnable()) {
			// After a pinch ends (status 4), the first drag is sent as a fresh press with flag 27
			// rather than as a move. The time passed is always that of the first event, e1.
			if (mTouchStatus == 4) {
				mTouchStatus = 1;
				int nPressure = Utils.getPressure(e2, -1);
				mEvInterface.IHIDAction(0, (int)e2.getX(), (int)e2.getY(), 27, (int)e1.getEventTime(), nPressure);
			}
			else {
				int nPressure = Utils.getPressure(e2, -1);
				mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 0, (int)e1.getEventTime(), nPressure);
			}
			mTouchStatus = 1;
		}
		return true;
	}

	@Override
	public boolean onMultiTouchDown(MotionEvent e)
	{
		boolean bHandled = true;

		// When zoom is off or the view type check fails, the event is still reported as handled.
		if (!getViewType() || !getZoomInOutEnable()) return bHandled;

		if (mTouchStatus == 1) {
			// The finger spacing and the zoom ratio at pinch start are the baseline for every
			// later scale computed in onMultiTouchDrag.
			mDistPre = spacing(e);
			mTouchStatus = 2;

			EV.CONFIG_INFO configInfo = getConfigInfo();
			mMultiTouchBeginScale = configInfo.nZoomRatio;
		}
		else { bHandled=false; }
		return bHandled;
	}

	@Override
	public boolean onMultiTouchUp(MotionEvent e)
	{
		boolean bHandled = true;

		if (!getViewType() || !getZoomInOutEnable()) return bHandled;

		if(e.getPointerCount() == 2 && mTouchStatus == 2) {
			mDistPre = 1;
			mTouchStatus = 1;

			EV.CONFIG_INFO info = getConfigInfo();
			// Re-applies the current ratio with mode argument 2 to finish the pinch; status then
			// goes to 4, overriding the 1 set just above.
			mEvInterface.ISetZoom(0, info.nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0); //BaseZoomOperation::kZoom(CurScale) 동화.
			mTouchStatus = 4;
		}
		else { bHandled=false; }
		return bHandled;
	}

	@Override
	public boolean onMultiTouchDrag(MotionEvent e)
	{
		boolean bHandled = true;

		if (!getViewType() || !getZoomInOutEnable()) return bHandled;

		// drag zoom
		if(mTouchStatus == 2)
		{
			float dist = spacing(e);

			// Spans of 10 pixels or less are ignored.
			if(dist > 10f) {
				PointF point = midPoint(e);

				// Example: start ratio 100, starting spacing 200, current spacing 300 gives a
				// scale of 1.5 and a ratio of 150. The ratio is clamped to the engine's min and
				// max, then sent, centred on the midpoint, only if it differs from the current
				// one.
				float fScale = (float)(dist / mDistPre);
				int nNewScale = (int)(mMultiTouchBeginScale * fScale);
				EV.CONFIG_INFO configInfo = getConfigInfo();
				nNewScale = minMax(nNewScale, configInfo.nMinZoom, configInfo.nMaxZoom);

				if(configInfo.nZoomRatio != nNewScale)
					mEvInterface.ISetZoom(0, nNewScale, 0, 0, 0, 0, 1, 0, 1, (int)point.x, (int)point.y);
			}
		}
		else { bHandled=false; }
		return bHandled;
	}

	/**
	 * 확대 : nFitToWidthZoomValue 기준 줌 (wide이면서, wide비율이 작은 값)
	 * 축소 : nFitToWholePageZoomValue 기준 줌 (전체 화면)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		// Only reports whether zooming is allowed; the zoom itself happens in
		// onDoubleTapConfirmed.
		return getZoomInOutEnable();
	}


	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e)
	{
		if (!getViewType()) {
			mCallbackListener.ActivityMsgProc(6, 0, 0, 0, 0, null);

		} else if (getZoomInOutEnable()) {
			EV.CONFIG_INFO info = getConfigInfo();

			// The whole-page ratio is the smaller of fit-to-width and fit-to-height.
			int nFitToWholePage = info.nFitToWidthZoomValue > info.nFitToHeightZoomValue? info.nFitToHeightZoomValue : info.nFitToWidthZoomValue;
			// Example: width 150, height 100. At ratio 120 the view zooms out to 100; at ratio 100
			// or less it zooms in to 150.
			int nZoomRatio = (info.nZoomRatio > nFitToWholePage) ? nFitToWholePage : info.nFitToWidthZoomValue;	// 확대, 축소 결정

			if (info.nZoomRatio != nZoomRatio)
				mEvInterface.ISetZoom(0, nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		}

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (getViewType()) {
			// Only the unmasked type 16 takes the video path; a tap on other objects goes to the
			// hyperlink checks.
			if (mCurrentObjectType == 16) {
				Rect rcVideo = new Rect();
				Point point = new Point((int) e.getX(), (int) e.getY());
				String VideoPath = mEvInterface.IGetSlideShowVideoInfo(point.x, point.y, rcVideo);
				if (VideoPath != null) {
					File file = new File(VideoPath);
					Debug.log("onSingleTapConfirmed : " + file.exists());
					if (file.exists()) {
						Debug.log("onSingleTapConfirmed : " + file.length());

						// The video message is sent only when the file exists and the tap falls
						// inside the rectangle the engine filled in.
						if (rcVideo != null && rcVideo.contains(point.x, point.y)) {
							// 비디오 TAP
							mCallbackListener.ActivityMsgProc(7, point.x, point.y, 0, 0, VideoPath);
						}
					}
				}
			} else {
				// Only file types 1, 19, 2 and 18 are checked for hyperlinks. Other types, and
				// taps with no active link, send message 1 with the tap position.
				if (getFileType() == 1 || getFileType() == 19 || getFileType() == 2 || getFileType() == 18) {
					EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx((int) e.getX(), (int) e.getY());
					if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
						switch (hyperlinkInfo.nLinkType) {
						// Link types 6 to 9 map to move commands 0, 2, 4 and 5 from the current
						// page, and type 10 jumps to the slide number the link carries.
						case 6: mEvInterface.IMovePage(0, mEvInterface.IGetConfig().nCurPage); break;
						case 7: mEvInterface.IMovePage(2, mEvInterface.IGetConfig().nCurPage); break;
						case 8: mEvInterface.IMovePage(4, mEvInterface.IGetConfig().nCurPage); break;
						case 9: mEvInterface.IMovePage(5, mEvInterface.IGetConfig().nCurPage); break;
						case 10: mEvInterface.IMovePage(6, hyperlinkInfo.nSlidePageNum); break;
						default:
							String szHyper = hyperlinkInfo.szHyperLink;
							if (szHyper == null) {

							} else {
								szHyper = szHyper.toLowerCase();

								if (szHyper.startsWith("http")) {

									break;
								}
								if (szHyper.startsWith("mailto:")) {

									break;
								}
								if (szHyper.startsWith("tel:")) {

									break;
								}
								if (szHyper.startsWith("telto:")) {

									break;
								}
							}
						}
					} else {
						mCallbackListener.ActivityMsgProc(1, (int)e.getX(), (int)e.getY(), 0, 0, null);
					}
				} else {
					mCallbackListener.ActivityMsgProc(1, (int)e.getX(), (int)e.getY(), 0, 0, null);
				}
			}
		}
		return true;
	}

	/**
	 * 롱클릭
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
		if (!mEvInterface.ISlideShowIsRunning() && getViewType()) {
			// Status 6 marks a long press. The message matches a tap's message 1, but its fourth
			// argument is 1 instead of 0.
			mTouchStatus = 6;
			mCallbackListener.ActivityMsgProc(1, (int)e.getX(), (int)e.getY(), 1, 0, null);
		}
	}

	/**
	 * @brief
	 * @param hor
	 * @param ver
	 */
	@Override
	protected void getScrollBarRect(RectF hor, RectF ver)
	{
		// Passes the engine's current screen position and size to the base class to lay out the
		// scroll bars.
		EV.SCREEN_INFO info = mEvInterface.IGetScreenPos();
		getScrollBarRect(hor, ver, info.nX, info.nY, info.nWidth, info.nHeight);
	}
}
