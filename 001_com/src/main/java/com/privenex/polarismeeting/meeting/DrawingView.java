/*
 * Records pen, highlighter and eraser strokes, plus a pointer, drawn over a document viewer. Each
 * stroke is stored as vertices converted through mEvInterface.IGetTouchInfo and painted into an
 * offscreen bitmap that onDraw shows above the page. onTouchEvent feeds setDrawingPosition, which
 * appends to m_drawInfo, or to mLivePTPrivateDrawInfo when mLivePTType is nonzero; at a stroke's
 * end it replays the stroke through the engine, streams it through mViewerHandler, or both.
 * drawDrawingView and drawLivePT repaint stored strokes, and the convert* methods turn strokes
 * into delimited strings and back. setInit must run first, and setBitmapRect then drawDrawingView
 * must create the bitmap and m_Canvas before strokes are committed.
 */
package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * mEvInterface is static, so the last setInit call on any instance sets the engine interface that
 * every instance uses.
 */
public class DrawingView extends ImageView implements E.EV_DOCEXTENSION_TYPE
{
	// Constants
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * A MOVE extends the path only when x or y has changed by at least this many pixels since the
	 * last accepted point. Smaller moves leave m_X and m_Y unchanged, so the distance keeps adding
	 * up across events.
	 */
	private static final int	TOUCH_TOLERANCE = 3;
	/**
	 * Chunk size for the arrays that onEngineDraw passes to ISetPenPosition. A stroke of n
	 * vertices gets n / 100 + 1 chunks, so 250 vertices use 3 chunks of 100 slots each.
	 */
	public static final int		MAX_ENGINE_DRAG_EVENT = 100;
    private final int MESSAGE_POINTER_HIDE = 0;

	// Variables
	private static EvInterface mEvInterface = null;
	/**
	 * Shown and moved while this device uses the pointer tool. It is set by setInit and
	 * dereferenced in onDraw with no null check, so setInit must come before the first draw.
	 */
	private ImageView mPointerSendImage;
	/**
	 * Shows a pointer position received through getLivePTPointerPCStream. It is hidden again
	 * whenever a stroke arrives in getLivePTStream or getLivePTPCStream.
	 */
	private ImageView mPointerReceiveImage;

	// Bitmap
	private Bitmap   m_Bitmap;
	/**
	 * Wraps m_Bitmap and is created only in drawDrawingView, so strokes can be committed only
	 * after that call. Eraser strokes are painted into it with the CLEAR mode, which removes
	 * pixels.
	 */
	private Canvas   m_Canvas;
	/**
	 * The stroke in progress. onDraw paints it over the bitmap in view modes 3 and 4; when the
	 * stroke ends it is drawn into m_Canvas and reset.
	 */
	private Path     m_Path = new Path();
	/**
	 * Shared by the live stroke, bitmap clearing and drawDrawingView. Each user sets the color,
	 * alpha, width and xfermode it needs, because the previous user may have left CLEAR set.
	 */
	private Paint    m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private Paint    m_BitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	// Drawing Info
	private ArrayList<DrawingInfo>		m_drawInfo = new ArrayList<DrawingInfo>();

	// Mode
	private int m_FileType = 255;
	/**
	 * Touches are handled and m_Path is shown only in modes 3 and 4. setViewerMode hides the view
	 * for any value outside 1 to 4.
	 */
	private int m_ViewMode = 1;
	private int m_PenType = PenType.NONE;

	private int m_PenWidth = PenWidth.NONE;
	/**
	 * Width of the next stroke before zoom scaling. It is set by whichever of setPenWidth,
	 * setHighlightWidth or setEraserWidth ran last, and also by loading a pen or highlighter
	 * stroke from a file.
	 */
	private int m_BrushWidth = PenWidth.NONE;
	private int m_PenColor = PenColor.NONE;

	private int m_EraserWidth = 0;
	private int m_HighlightWidth = 0;
	private int m_HighlightColor = 0;
	private int m_PointerColor = 0;

    private int m_Send_PointerX = 0;
    private int m_Send_PointerY = 0;
	private int m_Receive_PointerX = 0;
	private int m_Receive_PointerY = 0;
	
	/**
	 * Lookup tables from the width index written in files and streams back to the width value;
	 * index 0 is a placeholder. The convert*Width methods produce 1 to 3, so a THIN pen written as
	 * 1 reads back as m_PenWidthArray[1], which is THIN.
	 */
	private int[] m_PenWidthArray = {0, PenWidth.THIN, PenWidth.MEDIUM, PenWidth.THICK};
	private int[] m_HighlightWidthArray = {0, HighlightWidth.THIN, HighlightWidth.MEDIUM, HighlightWidth.THICK};
	private int[] m_EraserWidthArray = {0, EraserWidth.THIN, EraserWidth.MEDIUM, EraserWidth.THICK};
	/**
	 * Color index table used by every parser. Its order matches convertPenColor, so RED written as
	 * 2 reads back as m_ColorArray[2], which is RED, and BLACK round-trips as 9.
	 */
	private int[]  m_ColorArray = {0, PenColor.WHITE, PenColor.RED, PenColor.ORANGE, PenColor.YELLOW,
			PenColor.GREEN, PenColor.BLUE, PenColor.PURPLE, PenColor.BROWN, PenColor.BLACK};

	// System
	private int m_index = 0;
	/**
	 * m_X and m_Y hold the last accepted touch point, which is the control point of the next
	 * quadratic segment. m_preX and m_preY hold the end of the last drawn segment, the midpoint of
	 * the two previous points. They bound the dirty rectangle and give finishDrawing its end
	 * vertex.
	 */
	private float m_X = 0, m_Y = 0;
	private float m_preX = 0, m_preY = 0;
	/**
	 * True from a valid down until a normal on-page move is accepted. On up it makes a tap end one
	 * pixel lower, so the replay code can draw it as a short line.
	 */
	private boolean m_down = false;

	// LivePT
	private int mLivePTType = 0;
	/**
	 * Receives the start-of-stroke, stroke and pointer messages. It is set by setViewerHandler and
	 * used with no null check in the send methods, so it must be set before any live type that
	 * sends.
	 */
	private Handler mViewerHandler = null;
	/**
	 * When mLivePTType is nonzero, strokes drawn here collect in the private list. At each
	 * stroke's end the same DrawingInfo object is also queued into the shared list. Received
	 * strokes go to the shared list or to mBackupDrawInfo, and backupMemory and restoreMemory move
	 * the active saved list through mBackupDrawInfo.
	 */
	private ArrayList<DrawingInfo>		mLivePTPrivateDrawInfo = new ArrayList<DrawingInfo>();
	private ArrayList<DrawingInfo>		mLivePTShareDrawInfo = new ArrayList<DrawingInfo>();
	private ArrayList<DrawingInfo>		mBackupDrawInfo = new ArrayList<DrawingInfo>();

	// Engine Drawing
	private DRAW_TYPE	m_eDrawType = DRAW_TYPE.OVERLAY;
	/**
	 * Last pen type sent to the engine. setEnginePenType skips the engine calls when the type has
	 * not changed.
	 */
	private int			m_nEnginePenType = 0;
	/**
	 * Zoom ratio captured in onLoadComplete. Stream headers send it divided by the current ratio:
	 * 10000 captured and 20000 now gives 0.5.
	 */
	private float		mLivePTZoom = 0;
	/**
	 * Page at ACTION_DOWN. Moves that arrive after the viewer has switched page are ignored, so a
	 * stroke's vertices stay on one page.
	 */
	private int			mCurrentPage = 0;
	/**
	 * Id of the pointer drawing the stroke. It becomes INVALID_POINTER_ID once that pointer lifts,
	 * and further moves are ignored until the next down.
	 */
	private int 		mActivePointerId = INVALID_POINTER_ID;
	/**
	 * True from ACTION_DOWN until the stroke ends, including downs outside the page. finishDrawing
	 * commits a stroke only while this is set.
	 */
	private boolean 	mDrawingStart = false;	

	// Constructor
	public DrawingView(Context context)
	{
		super(context);
	}
	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private int getCurrentPage()
	{
		// The engine's page 0 is treated as page 1, so touch input never keys strokes to page 0.
		return mEvInterface.IGetConfig().nCurPage == 0 ? 1 : mEvInterface.IGetConfig().nCurPage;
	}
	private int getCurrentZoom()
	{
		return mEvInterface.IGetConfig().nZoomRatio;
	}
	private int getViewerLeftPosition()
	{
		// The page's screen rectangle is taken as centered in this view. With a view 1080 wide and
		// nWidth 800, left is 140 and right is 940. The clipping in onTouchEvent and the edge test
		// in the redraw methods use these bounds.
		return (this.getWidth() - mEvInterface.IGetScreenPos().nWidth) / 2;
	}
	private int getViewerRightPosition()
	{
		return this.getWidth() / 2 + mEvInterface.IGetScreenPos().nWidth / 2;
	}
	private int getViewerTopPosition()
	{
		return (this.getHeight() - mEvInterface.IGetScreenPos().nHeight) / 2;
	}
	private int getViewerBottomPosition()
	{
		return this.getHeight() / 2 + mEvInterface.IGetScreenPos().nHeight / 2;
	}
	/**
	 * Paints the committed bitmap, then the stroke in progress, then repositions the sent pointer.
	 * Nothing is drawn until setBitmapRect has recorded a positive size.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (getVisibility() == View.VISIBLE && 0 < m_BitmapWidth && 0 < m_BitmapHeight) {
			boolean bXferModeOnOff = false;
			// m_Paint may still carry CLEAR from an eraser stroke. It is removed while drawing on
			// the screen canvas so the live path does not clear the view's pixels. It is restored
			// at the end so the eraser keeps clearing m_Canvas on later moves.
			if (null != m_Paint.getXfermode()) {
				bXferModeOnOff = true;
				m_Paint.setXfermode(null);
			}
			if (mLivePTType == 0) {
				if (null != m_Bitmap) {
					canvas.drawBitmap(m_Bitmap, 0, 0, m_BitmapPaint);
				}
			} else {
				if (null != m_Bitmap) {
					canvas.drawBitmap(m_Bitmap, 0, 0, m_BitmapPaint);
				}
			}
			if (3 == m_ViewMode
					|| 4 == m_ViewMode) {
				canvas.drawPath(m_Path, m_Paint);
			}
			// A stored coordinate of 0 means no pointer. On each draw the stored values go back
			// through IGetTouchInfo with bSPos 16, and the results become the image's translation.
			if (mPointerSendImage.getVisibility() == View.VISIBLE && m_Send_PointerX != 0 && m_Send_PointerY != 0) {
				EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
				touchpos.nX = m_Send_PointerX; 
				touchpos.nY = m_Send_PointerY;
				touchpos.nPage = getCurrentPage();
				touchpos.bSPos = 16;
				mEvInterface.IGetTouchInfo(touchpos);
				int sx = touchpos.nX;
				int sy = touchpos.nY;
				mPointerSendImage.setTranslationX(sx);
				mPointerSendImage.setTranslationY(sy);
			}
			if (mPointerReceiveImage.getVisibility() == View.VISIBLE && m_Receive_PointerX != 0 && m_Receive_PointerY != 0) {
				EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
				touchpos.nX = m_Send_PointerX; 
				touchpos.nY = m_Send_PointerY;
				touchpos.nPage = getCurrentPage();
				touchpos.bSPos = 16;
				mEvInterface.IGetTouchInfo(touchpos);
				int sx = touchpos.nX;
				int sy = touchpos.nY;
				mPointerReceiveImage.setTranslationX(sx);
				mPointerReceiveImage.setTranslationY(sy);
			}
			if (bXferModeOnOff) {
				m_Paint.setXfermode(m_xfer);
			}
		}
	}

	/**
	 * Ends a stroke cut short by a mode, size or configuration change. It commits m_Path into
	 * m_Canvas and records a closing vertex at m_preX, m_preY if that point lies on the page.
	 * Without it the path would stay open and the stored stroke would have no end vertex.
	 */
	private void finishDrawing()
	{
		invalidate();
		if (m_PenType != PenType.NONE && mDrawingStart) {
			float x = m_preX;
			float y =m_preY;
			m_Canvas.drawPath(m_Path, m_Paint);
			m_Path.reset();
			if (isValidVertex(getCurrentPage(), (int)x, (int)y)) {
				setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), false), (int)x, (int)y, 1);				
			}
			mActivePointerId = INVALID_POINTER_ID;
			mDrawingStart = false;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		finishDrawing();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside modes 3 and 4 the event is not consumed, so it reaches the views underneath.
		if( !(   (m_ViewMode == 3) || (m_ViewMode == 4) ) )
		{
			return false;
		}
		if( m_PenType == PenType.POINTER )
		{
			// Touches off the page are consumed but ignored, so the pointer stays where it was.
			if (!isValidVertex(getCurrentPage(), (int)event.getX(), (int)event.getY())) { return true; }
			float x = event.getX();
			float y = event.getY();

			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			{
				if (isValidVertex(getCurrentPage(), (int)x, (int) y)) {
					mPointerSendImage.setVisibility(View.VISIBLE);
					// The image is centered on the finger: its top-left corner is the touch point
					// minus half its size. That corner, not the touch point, is converted and
					// stored for onDraw.
					int sx = (int)(x - mPointerSendImage.getWidth()/2);
					int sy = (int)(y - mPointerSendImage.getHeight()/2);
					mPointerSendImage.setTranslationX(sx);
					mPointerSendImage.setTranslationY(sy);
					EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
					touchpos.nX = sx; 
					touchpos.nY = sy;
					touchpos.nPage = getCurrentPage();
					touchpos.bSPos = 17;
					mEvInterface.IGetTouchInfo(touchpos);
					m_Send_PointerX = touchpos.nX;
					m_Send_PointerY = touchpos.nY;
					// Types 1, 2 and 5 also send the touch point through setPointPosition, with 0
					// marking a shown pointer.
					if (mLivePTType == 1 || mLivePTType == 2 || mLivePTType == 5) {
						setPointPosition(getCurrentPage(), (int)x, (int)y, 0);
					}
				} else {
					mPointerSendImage.setVisibility(View.GONE);
					m_Send_PointerX = 0;
					m_Send_PointerY = 0;
					if (mLivePTType == 1 || mLivePTType == 2 || mLivePTType == 5) {
						setPointPosition(getCurrentPage(), (int)x, (int)y, 1);
					}
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
				touchpos.nX = (int)event.getX(); 
				touchpos.nY = (int)event.getY();
				touchpos.nPage = getCurrentPage();
				touchpos.bSPos = 17;
				mEvInterface.IGetTouchInfo(touchpos);
			}
			break;
			}
		}
		else
		{
			// Any other tool hides the pointer and clears its stored position.
			if (mPointerSendImage != null && mPointerSendImage.getVisibility() == View.VISIBLE) {
				mPointerSendImage.setVisibility(View.GONE);
				m_Send_PointerX = 0;
				m_Send_PointerY = 0;
			}
			
			final int action = event.getAction();

			int pointerId;
			int pointerIndex;
			
	        switch (action & MotionEvent.ACTION_MASK)
	        {
	        case MotionEvent.ACTION_DOWN:
	        {
	        	mCurrentPage = getCurrentPage();
		        if (event.getPointerCount() > 1) {
		        	break;
		        }
		        // Stroke width follows the engine zoom: nZoomRatio * 0.0001, never below 0.5. A
		        // ratio of 20000 doubles a THIN width of 5 to 10, and a ratio of 3000 gives 0.3,
		        // which is raised to 0.5.
		        float zoom = (float)((getCurrentZoom()*0.0001 < 0.5) ? 0.5 : getCurrentZoom()*0.0001);
		        m_Paint.setStrokeWidth(m_BrushWidth * zoom);
	        	m_Paint.setPathEffect(null);
		        // Eraser strokes use CLEAR with a transparent color, so drawing removes bitmap
		        // pixels. Highlights use alpha 100 of 255 so the page shows through, and pens are
		        // opaque. drawDrawingView uses the same settings when replaying.
		        if (m_PenType == PenType.ERASER) {
		        	m_Paint.setXfermode(m_xfer);
		        	m_Paint.setColor(Color.TRANSPARENT);
		        	m_Paint.setAlpha(0);
		        } else {
		        	m_Paint.setXfermode(null);
		        	if (m_PenType == PenType.HIGHLIGHT) {
		        		m_Paint.setColor(m_HighlightColor);
		        		m_Paint.setAlpha(100);
		        	} else {
		        		m_Paint.setColor(m_PenColor);
		        		m_Paint.setAlpha(255);
		        	}
		        }
				m_X = event.getX();
				m_Y = event.getY();
				m_preX = m_X;
				m_preY = m_Y;
				// getPageIndex(page, true) is the number of strokes already on the page, and it
				// becomes the new stroke's nIndex: with 2 strokes on page 3 the new one gets index
				// 2. A down outside the page records nothing and sets m_OutOfRange, so the stroke
				// starts when the finger enters the page.
				if (isValidVertex(getCurrentPage(), (int)m_X, (int)m_Y)) {
					m_Path.moveTo(m_X, m_Y);
					if ((mLivePTType == 1 || mLivePTType == 2) && mViewerHandler != null) {
						mViewerHandler.sendEmptyMessage(335544325);
					}
					setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), true), (int)m_X, (int)m_Y, 0);
					m_down = true;
					m_OutOfRange = false;
				} else {
					m_OutOfRange = true;
				}
		        // mDrawingStart is set even for an off-page down, so the up handler still runs its
		        // commit path.
		        mActivePointerId = event.getPointerId(0);
		        mDrawingStart = true;
	        }
	        break;
	        case MotionEvent.ACTION_POINTER_UP:
	        {
		        // Another finger lifting leaves the stroke alone. Only the tracked finger lifting
		        // invalidates the id, which stops the stroke growing until ACTION_UP.
		        pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
		                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		        pointerId = event.getPointerId(pointerIndex);
		        if (pointerId == mActivePointerId) {
		        	mActivePointerId = INVALID_POINTER_ID;
		        }
	        }
	        break;
	        case MotionEvent.ACTION_MOVE:
	        {
	        	if (mCurrentPage != getCurrentPage()) { break; }
	        	if (mActivePointerId == INVALID_POINTER_ID) { break; }
		        pointerIndex = event.findPointerIndex(mActivePointerId);
		        if (pointerIndex == -1) { break; }
		        // Only index 0 draws. When the tracked pointer is found at another index, the move
		        // is skipped.
		        if (pointerIndex == 0) {
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					if (isValidVertex(getCurrentPage(), (int) x, (int) y)) {
						// Example with the left edge at 140: previous point (100, 200), current
						// point (180, 300). The slope is 100 / 80 = 1.25, so m_Y becomes 200 +
						// 1.25 * 40 = 250 and m_X becomes 141, one pixel inside. The top and
						// bottom checks then run on the adjusted point.
						if (m_OutOfRange) {
							// Re-entering the page: clip the start point to the page edge
							int leftpos = getViewerLeftPosition();
							int rightpos = getViewerRightPosition();
							int toppos = getViewerTopPosition();
				        	int bottompos = getViewerBottomPosition();
				        	if (m_X <= leftpos && leftpos <= x) {
				        		if (m_X != x) {
				        			m_Y += ((y - m_Y) / (x - m_X)) * (leftpos - m_X);				        			
				        		}
				        		m_X = leftpos+1;
				        	} else if (x <= rightpos && rightpos <= m_X) {
				        		if (m_X != x) {
				        			m_Y += ((y - m_Y) / (m_X - x)) * (m_X - rightpos);				        			
				        		}
				        		m_X = rightpos-1;
				        	}
				        	if (m_Y <= toppos && toppos <= y) {
				        		if (m_Y != y) {
				        			m_X += ((x - m_X) / (y - m_Y)) * (toppos - m_Y);				        			
				        		}
				        		m_Y = toppos+1;
				        	} else if (y <= bottompos && bottompos <= m_Y) {
				        		if (m_Y != y) {
				        			m_X += ((x - m_X) / (m_Y - y)) * (m_Y - bottompos);				        			
				        		}
				        		m_Y = bottompos-1;
				        	}
							// The re-entry point opens a new stroke. The nDown 0 call gets the
							// next nIndex from getPageIndex(page, true), and the drag vertex is
							// then added to that stroke through getPageIndex(page, false).
							m_Path.moveTo(m_X, m_Y);
							m_Path.quadTo(m_X, m_Y, (m_X+x)/2, (m_Y+y)/2);
							// Eraser paths go into m_Canvas on every move, so erased pixels
							// disappear at once. Pen and highlight paths are painted only by
							// onDraw until the up.
							if (m_PenType == PenType.ERASER) {
								m_Canvas.drawPath(m_Path, m_Paint);
							}
							customInvalidate(m_preX, m_preY, (m_X+x)/2, (m_Y+y)/2);
							setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), true), (int)m_X, (int)m_Y, 0);
							setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), false), (int)x, (int)y, 2);
							m_preX = (m_X+x)/2;
							m_preY = (m_Y+y)/2;
							m_X = x;
							m_Y = y;
							m_OutOfRange = false;
						} else {
							// Each segment is a quadratic curve with the previous point as control
							// and the midpoint as end. From (100, 100) to (110, 120) the curve
							// runs to (105, 110), and the next segment starts there.
							if ((Math.abs(x - m_X) >= TOUCH_TOLERANCE || Math.abs(y - m_Y) >= TOUCH_TOLERANCE)) {
								m_Path.quadTo(m_X, m_Y, (m_X+x)/2, (m_Y+y)/2);
								if (m_PenType == PenType.ERASER) {
									m_Canvas.drawPath(m_Path, m_Paint);
								}
								customInvalidate(m_preX, m_preY, (m_X+x)/2, (m_Y+y)/2);
								setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), false), (int)x, (int)y, 2);
								m_preX = (m_X+x)/2;
								m_preY = (m_Y+y)/2;
								m_X = x;
								m_Y = y;
								m_down = false;
								m_OutOfRange = false;
							}
						}
					} else {
						// Still off the page, so only the tracked point moves. The re-entry clip
						// can then interpolate from the last outside point.
						if (m_OutOfRange) {
							m_preX = m_X;
							m_preY = m_Y;
							m_X = x;
							m_Y = y;
							m_OutOfRange = true;
						} else {
							// Leaving the page: clip the end point to the page edge
							int leftpos = getViewerLeftPosition();
							int rightpos = getViewerRightPosition();
							int toppos = getViewerTopPosition();
				        	int bottompos = getViewerBottomPosition();
				        	// Example with the left edge at 140: previous point (160, 200),
				        	// current point (120, 240). y becomes 200 + (40 / 40) * 20 = 220 and x
				        	// becomes 141. The clipped point ends the stroke with an end vertex
				        	// (nDown 1).
				        	if (x <= leftpos && leftpos <= m_X) {
				        		if (m_X != x) {
				        			y = m_Y + ((y - m_Y) / (m_X - x)) * (m_X - leftpos);				        			
				        		}
				        		x = leftpos+1;
				        	} else if (m_X <= rightpos && rightpos <= x) {
				        		if (m_X != x) {
				        			y = m_Y + ((y - m_Y) / (x - m_X)) * (rightpos - m_X);				        			
				        		}
				        		x = rightpos-1;
				        	}
				        	if (y <= toppos && toppos <= m_Y) {
				        		if (m_Y != y) {
				        			x = m_X + ((x - m_X) / (m_Y - y)) * (m_Y - toppos);				        			
				        		}
				        		y = toppos+1;
				        	} else if (m_Y <= bottompos && bottompos <= y) {
				        		if (m_Y != y) {
				        			x = m_X + ((x - m_X) / (y - m_Y)) * (bottompos - m_Y);				        			
				        		}
				        		y = bottompos-1;
				        	}
							m_Path.quadTo(m_X, m_Y, x, y);
							customInvalidate(m_preX, m_preY, x, y);
							setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), false), (int)x, (int)y, 1);
							m_preX = m_X;
							m_preY = m_Y;
							m_X = x;
							m_Y = y;
							m_OutOfRange = true;
						}
					}
	        	}
	        }
	        break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				float x = event.getX();
				float y = event.getY();
		        // If the tracked finger lifted earlier, its id is invalid and no index is found.
		        // The stroke then ends at the last segment end.
		        pointerIndex = event.findPointerIndex(mActivePointerId);
		        if (pointerIndex == -1) {
		        	x = m_preX;
		        	y = m_preY;
			        m_Path.moveTo(x, y);
		        } else {
		        	x = event.getX(pointerIndex);
		        	y = event.getY(pointerIndex);
		        }
				if (isValidVertex(getCurrentPage(), (int) x, (int) y)) {
					// A tap with no accepted move ends one pixel below its start. The replay
					// methods draw a straight line when the converted end lies exactly one pixel
					// below the start, so such a tap can show as a dot.
					if (m_down) { y += 1; }
					if (mDrawingStart) {
						m_Path.quadTo(m_X, m_Y, x, y);
				        m_Canvas.drawPath(m_Path, m_Paint);
					}
					m_Path.reset();
					customInvalidate(m_preX, m_preY, x, y);
					setDrawingPosition(getCurrentPage(), getPageIndex(getCurrentPage(), false), (int)x, (int)y, 1);
				} else {
					m_Canvas.drawPath(m_Path, m_Paint);
					m_Path.reset();
					customInvalidate(m_preX, m_preY, x, y);
				}
				mActivePointerId = INVALID_POINTER_ID;
				mDrawingStart = false;
			}
			break;
	        }
		}
		return true;
	}

	/**
	 * PorterDuff CLEAR makes every pixel covered by a stroke drawn with it fully transparent.
	 */
	private Xfermode m_xfer = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	/**
	 * True while the tracked finger is outside the page. It decides whether ACTION_MOVE runs the
	 * enter clipping or the leave clipping.
	 */
	private boolean m_OutOfRange = false; 
	
	/**
	 * Size recorded by setBitmapRect. It is zero until then, which blocks onDraw and drawLivePT.
	 */
	private int m_BitmapWidth = 0;
	private int m_BitmapHeight = 0;
	
	// Page
	private int getPageIndex(int nPage, boolean bDown) {
		// Counts strokes on nPage in m_drawInfo, or in the private list when mLivePTType is
		// nonzero. With bDown true the count is the index for a new stroke. With false it is count
		// - 1, the newest stroke's index, or -1 when the page has none, which exists(int) tests.
		// The loop runs over a cloned snapshot.
		int ret = 0;
		ArrayList<DrawingInfo>		drawInfo = new ArrayList<DrawingInfo>();
		if (mLivePTType == 0) {
			drawInfo = (ArrayList<DrawingInfo>) m_drawInfo.clone();			
		} else {
			drawInfo = (ArrayList<DrawingInfo>) mLivePTPrivateDrawInfo.clone();
		}

		for (int i = 0; i < drawInfo.size(); i++) {
			if (drawInfo.get(i).nPage == nPage) {
				ret++;
			}
		}
		if (!bDown) { ret--; };
		return ret;
	}

	// Member function
	private void setDrawingPosition(int nPage, int nIndex, int x, int y, int nDown)
	{
		// Converts the view point with bSPos 17 and stores the result. nDown 0 starts a stroke, 2
		// adds a drag point and 1 ends it; these are the Vertex.event values every replay method
		// reads.
		EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
		touchpos.nX = x; 
		touchpos.nY = y;
		touchpos.nPage = nPage;
		touchpos.bSPos = 17;
		mEvInterface.IGetTouchInfo(touchpos);
		int sx = touchpos.nX;
		int sy = touchpos.nY;

		// A second down for a page and index already in the list is ignored. Otherwise m_index
		// records where the new stroke lands, and later vertices go only to that entry.
		if (nDown == 0) {
			if (mLivePTType == 0) {
				for (int i = 0; i < m_drawInfo.size(); i++ ) {
					if (m_drawInfo.get(i).nPage == nPage && m_drawInfo.get(i).nIndex == nIndex) { return; }
				}
				m_index = m_drawInfo.size();
			} else {
				for (int i = 0; i < mLivePTPrivateDrawInfo.size(); i++ ) {
					if (mLivePTPrivateDrawInfo.get(i).nPage == nPage && mLivePTPrivateDrawInfo.get(i).nIndex == nIndex) { return; }
				}
				m_index = mLivePTPrivateDrawInfo.size();
			}
			ArrayList<Vertex> arVertex = new ArrayList<Vertex>();
			arVertex.add(new Vertex(sx, sy, nDown));
			// Eraser strokes store color 0; pens and highlights store their current color.
			int color = 0;
			if (m_PenType == PenType.PEN) {
				color = m_PenColor;				
			} else if (m_PenType == PenType.HIGHLIGHT) {
				color = m_HighlightColor;
			}
			if (mLivePTType == 0) {
				m_drawInfo.add(new DrawingInfo(nPage, nIndex, m_PenType, m_BrushWidth, color, arVertex));
			} else {
				mLivePTPrivateDrawInfo.add(new DrawingInfo(nPage, nIndex, m_PenType, m_BrushWidth, color, arVertex));
			}
		} else {
			if (mLivePTType == 0) {
				// Vertices are dropped unless m_index still points at a stroke with the same page
				// and index, for example after initView has cleared the list mid-stroke.
				if (m_drawInfo.size() == 0 || m_index < 0 || m_index >= m_drawInfo.size()) { return; }
				if (m_drawInfo.get(m_index).nIndex == nIndex && m_drawInfo.get(m_index).nPage == nPage) {
					m_drawInfo.get(m_index).vVertex.add(new Vertex(sx, sy, nDown));
				}
			} else {
				if (mLivePTPrivateDrawInfo.size() == 0 || m_index < 0 || m_index >= mLivePTPrivateDrawInfo.size()) { return; }
				if (mLivePTPrivateDrawInfo.get(m_index).nIndex == nIndex && mLivePTPrivateDrawInfo.get(m_index).nPage == nPage) {
					mLivePTPrivateDrawInfo.get(m_index).vVertex.add(new Vertex(sx, sy, nDown));
				}
			}
			if (nDown == 1) {
				// In the engine draw modes the stroke just finished is replayed through the engine
				// and the overlay path is reset.
				if (m_eDrawType == DRAW_TYPE.HTCPEN || m_eDrawType == DRAW_TYPE.INFRAPEN) {
					m_Path.reset();
					if (mLivePTType == 0) {
						if( m_drawInfo.size() < 1 ) { return; }
						onEngineDraw(m_drawInfo.get(m_drawInfo.size()-1));
					} else {
						if( mLivePTPrivateDrawInfo.size() < 1 ) { return; }
						onEngineDraw(mLivePTPrivateDrawInfo.get(mLivePTPrivateDrawInfo.size()-1));
					}
					invalidate();
				}
				// The finished stroke is streamed unless mLivePTType is 4 (sendLivePTStream also
				// skips 3), and it is queued for the shared list. The post delays the add until
				// the current message finishes, after which the shared and private lists hold the
				// same object.
				if (mLivePTType != 0) {
					final DrawingInfo dummy = mLivePTPrivateDrawInfo.get(m_index);
					if (mLivePTType != 4) { sendLivePTStream(dummy); }
					new Handler().post(new Runnable(){
						@Override
						public void run() {
							mLivePTShareDrawInfo.add(dummy);
						}
					});
				}
			}
		}
	}
	private boolean isValidVertex(int nPage, int x, int y)
	{
		// bResult is preset to 0, so the point counts as on the page only when IGetTouchInfo sets
		// it to 1.
		EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
		touchpos.nX = x; 
		touchpos.nY = y;
		touchpos.nPage = nPage;
		touchpos.bSPos = 1;
		touchpos.bResult = 0;
		mEvInterface.IGetTouchInfo(touchpos);
		return touchpos.bResult == 1;
	}

	private void customInvalidate(float m_x, float m_y, float x, float y)
	{
		// The dirty rectangle spans both points, padded on every side by the brush width times
		// max(1, nZoomRatio * 0.01) truncated to an integer. With a ratio of 250 the factor is 2,
		// so a width of 5 pads 10 pixels.
		int		left = (int)Math.min(m_x, x);
		int		right = (int)Math.max(m_x, x);
		int		top = (int)Math.min(m_y, y);
		int		bottom = (int)Math.max(m_y, y);

		float	zoom = (int)(getCurrentZoom() * 0.01 < 1 ? 1 : getCurrentZoom() * 0.01);
		int		width = (int)(m_BrushWidth * zoom);

		invalidate(left - width, top - width, right + width, bottom + width);
	}
	private void setPointPosition(int nPage, int x, int y, int nDown)
	{
		EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
		touchpos.nX = x; 
		touchpos.nY = y;
		touchpos.nPage = nPage;
		touchpos.bSPos = 17;
		mEvInterface.IGetTouchInfo(touchpos);
		int nX = touchpos.nX;
		int nY = touchpos.nY;
		int nIndex = -1;
		int nPenType = -1;
		int nPenWidth = -1;
		int nTopX = mEvInterface.IGetScreenPos().nX;
		int nTopY = mEvInterface.IGetScreenPos().nY;
		int nWidth = mEvInterface.IGetScreenPos().nWidth;
		int nHeight = mEvInterface.IGetScreenPos().nHeight;
		float nZoom = mLivePTZoom / mEvInterface.IGetConfig().nZoomRatio;
		// Message layout is page;index;type;width;color;topX;topY;width;height;zoom#x;y;down.
		// Index, type and width are sent as -1, the color is the index from convertPenColor, and
		// the point is the view point as passed in.
		sendLivePTPCPointerStream(nPage+";"+nIndex+";"+nPenType+";"+nPenWidth+";"+convertPenColor(m_PointerColor)+";"+nTopX+";"+nTopY+";"+nWidth+";"+nHeight+";"+nZoom+"#"+x+";"+y+";"+nDown);
	}

	public void setInit(EvInterface aInterface, FrameLayout aViewerFrame)
	{
		// Static, so this replaces the interface used by every instance. The pointer images are
		// looked up in aViewerFrame and start hidden.
		mEvInterface = aInterface;
		mPointerSendImage = (ImageView)aViewerFrame.findViewById(R.id.drawingview_sendpointer);
		mPointerSendImage.setVisibility(View.GONE);
		mPointerReceiveImage = (ImageView)aViewerFrame.findViewById(R.id.drawingview_receivepointer);
		mPointerReceiveImage.setVisibility(View.GONE);
	}

	public void initView() {
		initView(true);
	}

	/**
	 * Commits any stroke, clears the three working lists while keeping the backup list, and
	 * returns to mode 1 with no tool. resetTool also restores the default tool settings;
	 * m_BrushWidth stays 0 until a width setter runs.
	 */
	public void initView(boolean resetTool) {
		finishDrawing();
		m_drawInfo.clear();
		mLivePTPrivateDrawInfo.clear();
		mLivePTShareDrawInfo.clear();
		m_ViewMode = 1;
		m_PenType = PenType.NONE;
		m_index = 0;
		m_X = m_Y = 0;
		m_preX = m_preY = 0;
		mLivePTZoom = 0;
		mActivePointerId = INVALID_POINTER_ID;
		if (resetTool) {
			m_PenWidth = PenWidth.THIN;
			m_BrushWidth = PenWidth.NONE;
			m_PenColor = PenColor.BLACK;
			m_EraserWidth = PenWidth.NONE;
			m_HighlightWidth = HighlightWidth.THICK;   
			m_HighlightColor = PenColor.YELLOW;
			m_PointerColor = PenColor.RED;
		}
		m_Path.reset();
		
		// m_Paint is rebuilt with round stroke settings. If a bitmap size is known, a full-size
		// CLEAR rectangle then empties the bitmap without reallocating it.
		m_Paint.reset();
		m_Paint.setAntiAlias(true);
		m_Paint.setDither(true);
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Paint.setStrokeJoin(Paint.Join.ROUND);
		m_Paint.setStrokeCap(Paint.Cap.ROUND);
		
		m_BitmapPaint.reset();

		if (0 < m_BitmapWidth && 0 < m_BitmapHeight) {
			m_Paint.setXfermode(m_xfer);
			m_Paint.setStyle(Paint.Style.FILL);
			if (null != m_Canvas) {
				m_Canvas.drawRect(0, 0, m_BitmapWidth, m_BitmapHeight, m_Paint);
			}
			m_Paint.setStyle(Paint.Style.STROKE);
		}
	}
	public void setFileType(int fileType) {
		m_FileType = fileType;
		initView();
  		// Chooses visibility and, for some types, the draw mode from the file type code. Codes 5
  		// and 20 switch to the engine's infra pen display, the listed hidden codes disable
  		// drawing, and unlisted codes use the overlay bitmap. Codes 1, 2, 18 and 19 keep the
  		// current draw mode.
  		switch (fileType) {
  			case 1:
  			case 2:
  			case 18:
  			case 19:
  				setVisibility(View.VISIBLE);
  				break;
  			case 5:
  			case 20:
  				setVisibility(View.VISIBLE);
  				m_eDrawType = DRAW_TYPE.INFRAPEN;
  				mEvInterface.ISetInfraPenShow(true);
  				break;
  			case 12:
  			case 21:
  			case 22:
  			case 23:
  			case 25:
  			case 41:
  			case 42:
  				setVisibility(View.GONE);
  				break;
  			default:
  				m_eDrawType = DRAW_TYPE.OVERLAY;
  				setVisibility(View.VISIBLE);
  		}
	}
	
	public void setLivePTType(int aLivePTType)
	{
		mLivePTType = aLivePTType;
		setVisibility(View.VISIBLE);
	}

	public void setViewerMode(int aViewerMode)
	{
		// The stroke in progress is committed before the mode changes, since the new mode may stop
		// touch handling and leave m_Path open.
		finishDrawing();
		m_ViewMode = aViewerMode;
		switch( m_ViewMode )
		{
			case 1:
			case 2:
			{
				setVisibility(View.VISIBLE);
			}
			break;
			case 3:
			case 4:
			{
				setVisibility(View.VISIBLE);
			}
			break;
			default:
			{
				setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Changing the tool does not change m_BrushWidth. The matching width setter must follow for
	 * the new tool to use its own width.
	 */
	public void setPenType(int nPenType) { m_PenType = nPenType; };
	
	/**
	 * Each width setter also makes its width the active brush width, so the last setter called
	 * decides the width of the next stroke.
	 */
	public void setPenWidth(int nPenWidth) { m_PenWidth = nPenWidth; m_BrushWidth = m_PenWidth;};
	public int getPenWidth() { return m_PenWidth; }
	public int getPenType() { return m_PenType; }

	public void setPenColor(int nPenColor) { m_PenColor = nPenColor; }
	public int getPenColor() { return m_PenColor; }
	
	public void setHighlightWidth(int nHighlightWidth) { m_HighlightWidth = nHighlightWidth; m_BrushWidth = m_HighlightWidth; }
	public int getHighlightWidth() { return m_HighlightWidth; }

	public void setHighlightColor(int nHighlightColor) { m_HighlightColor = nHighlightColor; }
	public int getHighlightColor() { return m_HighlightColor; }

	/**
	 * Only the sent pointer's drawable changes. PenColor.NONE or an unlisted value keeps the
	 * current drawable.
	 */
	public void setPointerColor(int nPointerColor) {
		m_PointerColor = nPointerColor;
		switch(nPointerColor) {
		case PenColor.BLACK :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_black);		break;
		case PenColor.BLUE :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_blue);		break;
		case PenColor.BROWN :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_brown);		break;
		case PenColor.GREEN :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_green);		break;
		case PenColor.NONE :																					break;
		case PenColor.ORANGE :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_orange);		break;
		case PenColor.PURPLE :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_navy);		break;
		case PenColor.RED :				mPointerSendImage.setBackgroundResource(R.drawable.pointer_red);		break;															
		case PenColor.WHITE :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_white);		break;
		case PenColor.YELLOW :			mPointerSendImage.setBackgroundResource(R.drawable.pointer_yellow);		break;
		}
	}
	public void setReceivePointerColor(int nPointerColor) {
		switch(nPointerColor) {
		case PenColor.BLACK :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_black);		break;
		case PenColor.BLUE :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_blue);		break;
		case PenColor.BROWN :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_brown);		break;
		case PenColor.GREEN :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_green);		break;
		case PenColor.NONE :																						break;
		case PenColor.ORANGE :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_orange);		break;
		case PenColor.PURPLE :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_navy);		break;
		case PenColor.RED :				mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_red);			break;															
		case PenColor.WHITE :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_white);		break;
		case PenColor.YELLOW :			mPointerReceiveImage.setBackgroundResource(R.drawable.pointer_yellow);		break;
		}
	}

	public void setEraserWidth(int nEraserWidth) { m_EraserWidth = nEraserWidth; m_BrushWidth = m_EraserWidth; }
	public int getEraserWidth() { return m_EraserWidth; }

	public void UndoAll(int page)
	{
		// The loops run backwards so that removing an item does not shift the next unvisited one.
		// Only the lists change; the bitmap shows the removed strokes until it is redrawn.
		if (mLivePTType == 0) {
			for (int i = m_drawInfo.size()-1; i >= 0; i--) {
				if (m_drawInfo.get(i).nPage == page) { m_drawInfo.remove(i); }				
			}
		} else {
			for (int i = mLivePTPrivateDrawInfo.size()-1; i >= 0; i--) {
				if (mLivePTPrivateDrawInfo.get(i).nPage == page) { mLivePTPrivateDrawInfo.remove(i); }				
			}
			for (int i = mLivePTShareDrawInfo.size()-1; i >= 0; i--) {
				if (mLivePTShareDrawInfo.get(i).nPage == page) { mLivePTShareDrawInfo.remove(i); }				
			}
		}
	}

	public void UndoAllLivePT(int page)
	{
		// Removes the page from both live lists whatever mLivePTType is.
		for (int i = mLivePTShareDrawInfo.size()-1; i >= 0; i--) {
			if (mLivePTShareDrawInfo.get(i).nPage == page) { mLivePTShareDrawInfo.remove(i); }				
		}
		for (int i = mLivePTPrivateDrawInfo.size()-1; i >= 0; i--) {
			if (mLivePTPrivateDrawInfo.get(i).nPage == page) { mLivePTPrivateDrawInfo.remove(i); }				
		}
	}

	private void setEnginePenType(int a_nPenType)
	{
		// The engine is told only when the type changes. clearEnginePenSetting after each replay
		// resets the cache to NONE, so the next replay sends the full settings again. HTCPEN
		// passes false as the second ISetPenMode argument and the other modes pass true.
		// Transparency is 255 for pens and 100 for highlights, matching the overlay alpha.
		if (m_nEnginePenType != a_nPenType) {
			m_nEnginePenType = a_nPenType;
			if (m_eDrawType == DRAW_TYPE.HTCPEN) {
				switch (a_nPenType) {
					case PenType.ERASER:
						mEvInterface.ISetInfraPenDrawMode(1);
						mEvInterface.ISetPenMode(9, false);
						break;
					case PenType.PEN:
						mEvInterface.ISetInfraPenDrawMode(1);
						mEvInterface.ISetPenMode(1, false);
						mEvInterface.ISetPenTransparency(255);
						break;
					case PenType.HIGHLIGHT:
						mEvInterface.ISetInfraPenDrawMode(1);
						mEvInterface.ISetPenMode(1, false);
						mEvInterface.ISetPenTransparency(100);
						break;
					case PenType.NONE:
					default:
						mEvInterface.ISetInfraPenDrawMode(0);
						mEvInterface.ISetPenMode(0, false);
						break;
				}
			} else {
				switch (a_nPenType) {
					case PenType.ERASER:
						mEvInterface.ISetInfraPenDrawMode(1);
						mEvInterface.ISetPenMode(9, true);
						break;
					case PenType.PEN:
						mEvInterface.ISetInfraPenDrawMode(1);
						mEvInterface.ISetPenMode(2, true);
						mEvInterface.ISetPenTransparency(255);
						break;
					case PenType.HIGHLIGHT:
						mEvInterface.ISetInfraPenDrawMode(1);
						mEvInterface.ISetPenMode(4, true);
						mEvInterface.ISetPenTransparency(100);
						break;
					case PenType.NONE:
					default:
						mEvInterface.ISetInfraPenDrawMode(0);
						mEvInterface.ISetPenMode(0, true);
						break;
				}
			}
		}
	}

	public void clearAllDrawing()
	{
		// In overlay mode the bitmap is emptied and repainted from the active list, so strokes
		// still in that list reappear. INFRAPEN and the remaining modes call engine erase methods
		// instead.
		if (m_eDrawType == DRAW_TYPE.OVERLAY) {
			setBitmapRect(this.getWidth(), this.getHeight());
			drawDrawingView();
		} else if (m_eDrawType == DRAW_TYPE.INFRAPEN) {
			mEvInterface.IInfraPenAllErase();
		} else {
			mEvInterface.ISetClearAllPen();
		}
	}

	/**
	 * Replays one stroke through the engine as HID down, drag and up events, with vertices
	 * converted through bSPos 16. Every vertex except ends goes into fixed-size chunks at chunk i
	 * / 100, slot i % 100; the vertex at index 149 goes to chunk 1, slot 49.
	 */
	private synchronized void onEngineDraw(DrawingInfo a_oDrawingInfo)
	{
    	// POINTER and NONE strokes are not replayed; setEnginePenSetting has already reset the
    	// engine pen.
    	if( setEnginePenSetting(a_oDrawingInfo.nPenType, a_oDrawingInfo.nPenColor, a_oDrawingInfo.nPenWidth) == false)
    	{
    		return;
    	}

		int nDownX = 0, nDownY = 0, nUpX = 0, nUpY = 0;		
		int nCount = a_oDrawingInfo.vVertex.size();
		int nDragEventIndex = 0;
		int nDragEventCount = (nCount / MAX_ENGINE_DRAG_EVENT) + 1;

		int			nDragX[][] = new int[nDragEventCount][MAX_ENGINE_DRAG_EVENT];
		int			nDragY[][] = new int[nDragEventCount][MAX_ENGINE_DRAG_EVENT];
		int			nTemp[][] = new int[nDragEventCount][MAX_ENGINE_DRAG_EVENT];

		int			nDragVertexIndex = 0;
		for (int i = 0; i < nCount; i++) {
			Vertex oVertex = a_oDrawingInfo.vVertex.get(i);
			EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
			touchpos.nX = oVertex.twipX; 
			touchpos.nY = oVertex.twipY;
			touchpos.nPage = getCurrentPage();
			touchpos.bSPos = 16;
			mEvInterface.IGetTouchInfo(touchpos);

			if (oVertex.event == 1) { 
				nUpX = touchpos.nX;
				nUpY = touchpos.nY;				
			} else {
				if(oVertex.event == 0) {
					nDownX = touchpos.nX;
					nDownY = touchpos.nY;
				}
				nDragEventIndex = (nDragVertexIndex / MAX_ENGINE_DRAG_EVENT);
				nTemp[nDragEventIndex][nDragVertexIndex - (nDragEventIndex * MAX_ENGINE_DRAG_EVENT)] = 0;
				nDragX[nDragEventIndex][nDragVertexIndex - (nDragEventIndex * MAX_ENGINE_DRAG_EVENT)] = touchpos.nX;
				nDragY[nDragEventIndex][nDragVertexIndex - (nDragEventIndex * MAX_ENGINE_DRAG_EVENT)] = touchpos.nY;					
				nDragVertexIndex++;
			}

		}

		// A coordinate of 0 counts as absent, so a stroke without a down vertex sends no down
		// event.
		if (nDownX != 0 && nDownY != 0) {
			mEvInterface.IHIDAction(0, nDownX, nDownY, 1, 0, 0);
		}

		// Outside HTCPEN, and for erasers, each drag vertex is sent as its own move event. HTCPEN
		// pens push the chunks to ISetPenPosition instead. The last chunk's count is nCount - 2 -
		// (chunks - 1) * 100, so 250 vertices give counts of 100, 100 and 48.
		if (m_eDrawType != DRAW_TYPE.HTCPEN || m_nEnginePenType == PenType.ERASER) {
			for (int i = 0; i < nCount; i++) {
				Vertex oVertex = a_oDrawingInfo.vVertex.get(i);
				EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
				touchpos.nX = oVertex.twipX; 
				touchpos.nY = oVertex.twipY;
				touchpos.nPage = getCurrentPage();
				touchpos.bSPos = 16;
				mEvInterface.IGetTouchInfo(touchpos);

				if (oVertex.event == 2) {
					mEvInterface.IHIDAction(1, touchpos.nX, touchpos.nY, 1, 0, 0);
				}
			}
		} else {
			for (int i = 0; i < nDragEventCount; i++) {
				int nWriteTotal = (i == nDragEventCount - 1) ? nCount - 2 - ((nDragEventCount - 1) * MAX_ENGINE_DRAG_EVENT) : MAX_ENGINE_DRAG_EVENT;
				mEvInterface.ISetPenPosition(nDragX[i], nDragY[i], nTemp[i], nTemp[i], nWriteTotal);
			}
		}
        
		// The up event is sent last, then the engine pen returns to NONE.
		if (nUpX != 0 && nUpY != 0) {
			mEvInterface.IHIDAction(2, nUpX, nUpY, 2, 0, 0);
		}

		clearEnginePenSetting();
	}

	private boolean setEnginePenSetting(int a_nPenType, int a_nPenColor, int a_nPenSize)
	{
		boolean result = true;
		if (a_nPenType == PenType.PEN || a_nPenType == PenType.HIGHLIGHT || a_nPenType == PenType.ERASER) {
			setEnginePenType(a_nPenType);
			mEvInterface.ISetPenColor(a_nPenColor);
			// The engine size is eight times the stored width, so a THIN pen of 5 becomes 40.
			mEvInterface.ISetPenSize(a_nPenSize*8);
		} else {
			clearEnginePenSetting();
			result = false;
		}
		return result;
	}

	private void clearEnginePenSetting()
	{
		setEnginePenType(PenType.NONE);
	}

	public void onLoadComplete()
	{
		// Saves the zoom ratio at load as the baseline for the zoom field in stream headers.
		mLivePTZoom = mEvInterface.IGetConfig().nZoomRatio;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Send a dummy down/up pair at the view center
				mEvInterface.IHIDAction(0, getWidth()/2, getHeight()/2, 0, 0, 0);
				mEvInterface.IHIDAction(2, getWidth()/2, getHeight()/2, 2, 0, 0);
			}
		}, 300);
	}

	public boolean exists() {
		boolean result = false;
		// When mLivePTType is nonzero, strokes in either the shared or the private list count.
		if (mLivePTType == 0) {
			if (false == m_drawInfo.isEmpty()) {
				result = true;
			}
		} else {
			if (false == mLivePTShareDrawInfo.isEmpty() || false == mLivePTPrivateDrawInfo.isEmpty()) {
				result = true;
			}
		}
		return result;
	}

	public boolean exists(int page) {
		boolean result = true;
		// When mLivePTType is 0, a page counts only if the list is not empty and getPageIndex
		// finds a stroke on it, that is, an index above -1.
		if (mLivePTType == 0) {
			if (m_drawInfo.size() <= 0 || getPageIndex(page, false) <= -1) {
				result = false;
			}
		} else {
			// The page reports false only when neither the private nor the shared list has a
			// stroke on it.
			if ((mLivePTPrivateDrawInfo.size() <= 0 || getPageIndex(page, false) <= -1) &&
					(mLivePTShareDrawInfo.size() <= 0 || !isDrawingPage(page))) {
				result = false;
			}
		}
		return result;
	}

	public Set<Integer> getDrawingPage() {
		Set<Integer> set = new HashSet<Integer>();
		// When mLivePTType is nonzero, only the shared list is scanned.
		if (mLivePTType == 0) {
			for (int index = 0; index < m_drawInfo.size(); index++) {
				set.add(m_drawInfo.get(index).nPage);
			}
		} else {
			for (int index = 0; index < mLivePTShareDrawInfo.size(); index++) {
				set.add(mLivePTShareDrawInfo.get(index).nPage);
			}
		}
		return set;
	}

	public boolean isVisible() {
		return (this.getVisibility() == View.VISIBLE);
	}

	public void setViewerHandler(Handler handler) {
		mViewerHandler = handler;
	}

	public void setPointerVisivility(boolean aVisible)
	{
		mPointerSendImage.setVisibility(aVisible ? View.VISIBLE : View.GONE);
		mPointerReceiveImage.setVisibility(aVisible ? View.VISIBLE : View.GONE);
		// Hiding also resets the stored positions to 0, which onDraw treats as no pointer.
		if (aVisible == false) {
			m_Send_PointerX = 0;
			m_Send_PointerY = 0;
			m_Receive_PointerX = 0;
			m_Receive_PointerY = 0;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Stream Functions
	////////////////////////////////////////////////////////////////////////////////
	
	private int convertPenWidth(int penwidth)
	{
		// Maps a pen width to the 1-based index written to files and streams; unknown widths map
		// to 1. convertHighlightWidth maps anything other than THIN and MEDIUM to 3, and
		// convertPenColor maps unknown colors to 9, the index of BLACK.
		int converted = 0;
		switch (penwidth) {
		case PenWidth.THIN:
			converted = 1;
			break;
		case PenWidth.MEDIUM:
			converted = 2;
			break;
		case PenWidth.THICK:
			converted = 3;
			break;
		default:
			converted = 1;
			break;
		}
		return converted;
	}
	private int convertHighlightWidth(int penwidth)
	{
		int converted = 0;
		switch (penwidth) {
		case HighlightWidth.THIN:
			converted = 1;
			break;
		case HighlightWidth.MEDIUM:
			converted = 2;
			break;
		default:
			converted = 3;
			break;
		}
		return converted;
	}
	private int convertEraseWidth(int penwidth)
	{
		int converted = 0;
		switch (penwidth) {
		case EraserWidth.THIN:
			converted = 1;
			break;
		case EraserWidth.MEDIUM:
			converted = 2;
			break;
		case EraserWidth.THICK:
			converted = 3;
			break;
		default:
			converted = 1;
			break;
		}
		return converted;
	}
	private int convertPenColor(int pencolor)
	{
		int converted = 0;
		switch (pencolor) {
		case PenColor.WHITE : converted = 1;						break;
		case PenColor.BLACK : converted = 9;						break;
		case PenColor.RED : converted = 2;							break;
		case PenColor.GREEN : converted = 5;						break;
		case PenColor.BLUE : converted = 6;							break;
		case PenColor.ORANGE : converted = 3;						break;
		case PenColor.YELLOW : converted = 4;						break;
		case PenColor.PURPLE : converted = 7;						break;
		case PenColor.BROWN : converted = 8;						break;
		case PenColor.NONE : converted = 0;							break;
		default : converted = 9;									break;
		}
		return converted;
	}
	
	/**
	 * Guards every lookup into the width and color tables during parsing. An index of 0 passes,
	 * giving width 0 or color 0.
	 */
	private static boolean isValidIndex(int[] array, int index)
	{
		return index >= 0 && index < array.length;
	}

	/**
	 * Moves the active saved list into mBackupDrawInfo and leaves that list empty; when
	 * mLivePTType is nonzero the shared list is the one moved. restoreMemory copies the backup
	 * back and then empties the backup.
	 */
	public void backupMemory() {
		mBackupDrawInfo.clear();
		if (mLivePTType == 0) {
			mBackupDrawInfo = (ArrayList<DrawingInfo>) m_drawInfo.clone();
			m_drawInfo.clear();
		} else {
			mBackupDrawInfo = (ArrayList<DrawingInfo>) mLivePTShareDrawInfo.clone();
			mLivePTShareDrawInfo.clear();
		}
	}

	public void restoreMemory() {
		if (mLivePTType == 0) {
			m_drawInfo = (ArrayList<DrawingInfo>) mBackupDrawInfo.clone();
		} else {
			mLivePTShareDrawInfo = (ArrayList<DrawingInfo>) mBackupDrawInfo.clone();
		}
		mBackupDrawInfo.clear();
	}

	public static enum DATA_TYPE {
		NONE,
		SHARE,
		BACKUP		
	}

	/**
	 * Writes each stroke as page;index;type;widthIndex;colorIndex#, then x;y;event$ for each
	 * vertex, then %. A pen stroke on page 1, index 0, THIN and RED, with vertices (10, 20, 0) and
	 * (30, 40, 1), gives 1;0;1;1;2#10;20;0$30;40;1$%. Returns null for an empty list.
	 */
	public String convertDrawingDataMemoryToFile(DATA_TYPE aType) {
		String data = "";
		String subData = "";

		ArrayList<DrawingInfo> drawInfo = null;
		if (aType == DATA_TYPE.NONE) {
			drawInfo = (ArrayList<DrawingInfo>) m_drawInfo.clone();
		} else if (aType == DATA_TYPE.SHARE) {
			drawInfo = (ArrayList<DrawingInfo>) mLivePTShareDrawInfo.clone();
		} else if (aType == DATA_TYPE.BACKUP) {
			drawInfo = (ArrayList<DrawingInfo>) mBackupDrawInfo.clone();
		}
		if (drawInfo == null || drawInfo.size() == 0) { return null; }

		int innerIndex = drawInfo.size();
		for (int i = 0; i < innerIndex; i++) {
			DrawingInfo tmpDI = drawInfo.get(i);
			int nPage = tmpDI.nPage;
			int nIndex = tmpDI.nIndex;
			int nPenType = tmpDI.nPenType;
			int nPenWidth;
			int nPenColr; 
			if (nPenType == PenType.PEN) {
				nPenWidth = convertPenWidth(tmpDI.nPenWidth);
				nPenColr = convertPenColor(tmpDI.nPenColor);
			} else if (nPenType == PenType.HIGHLIGHT) {
				nPenWidth = convertHighlightWidth(tmpDI.nPenWidth);
				nPenColr = convertPenColor(tmpDI.nPenColor);
			} else {
				nPenWidth = convertEraseWidth(tmpDI.nPenWidth);
				// Eraser strokes always write color 0.
				nPenColr = 0;
			}
			subData = subData.concat(nPage+";"+nIndex+";"+nPenType+";"+nPenWidth+";"+nPenColr+"#");
			int outterIndex = drawInfo.get(i).vVertex.size();
			for (int j = 0; j < outterIndex; j++) {
				Vertex tmpVT = drawInfo.get(i).vVertex.get(j);
				int nX = tmpVT.twipX;
				int nY = tmpVT.twipY;
				int nEvent = tmpVT.event;
				subData = subData.concat(nX+";"+nY+";"+nEvent+"$");
			}
			data = data.concat(subData.concat("%"));
			subData = "";
		}
		// Clears only the clone; the source list keeps its strokes.
		drawInfo.clear();
		return data;
	}

	public boolean convertDrawingDataFileToMemory(DATA_TYPE aType, String aData) {
		// The data must end with $%, the ending the writer produces after a stroke's last vertex.
		// Malformed numbers throw NumberFormatException from Integer.parseInt, and nothing here
		// catches it.
		if (aData == null || aData.equalsIgnoreCase("") || !aData.endsWith("$%")) {
			return false;
		}

		int					nPage;
		int					nIndex;
		int					nPenType;
		int					nPenWidth;
		int					nPenColor;

		ArrayList<DrawingInfo> drawInfo = new ArrayList<DrawingInfo>();
		ArrayList<Vertex> arVertex;
		
		StringTokenizer findDrawingInfoList = new StringTokenizer(aData, "%");
		String splitDrawingInfoData;
		int drawingInfoIndex = 0;
		
		while (findDrawingInfoList.hasMoreTokens()) {
			StringTokenizer findDrawingInfo = new StringTokenizer(findDrawingInfoList.nextToken(), "#");
			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer splitDrawingInfo = new StringTokenizer(splitDrawingInfoData, ";");

			nPage = Integer.parseInt(splitDrawingInfo.nextToken());
			nIndex = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenType = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenWidth = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenColor = Integer.parseInt(splitDrawingInfo.nextToken());
			int[] widthArray = (nPenType == PenType.PEN) ? m_PenWidthArray
					: (nPenType == PenType.HIGHLIGHT) ? m_HighlightWidthArray : m_EraserWidthArray;
			// A width or color index outside its table rejects the whole string and leaves the
			// lists unchanged. Tool settings already updated by earlier strokes stay changed.
			if (!isValidIndex(widthArray, nPenWidth)
					|| ((nPenType == PenType.PEN || nPenType == PenType.HIGHLIGHT) && !isValidIndex(m_ColorArray, nPenColor))) {
				return false;
			}
			// Loading also adopts each stroke's width and color as the current tool settings, so
			// the last pen or highlighter stroke read decides them.
			if (nPenType == PenType.PEN) {
				nPenWidth = m_PenWidthArray[nPenWidth];
				m_PenWidth = nPenWidth;
				nPenColor = m_ColorArray[nPenColor];
				m_PenColor = nPenColor;
				m_BrushWidth = m_PenWidth;
			} else if (nPenType == PenType.HIGHLIGHT) {
				nPenWidth = m_HighlightWidthArray[nPenWidth];
				m_HighlightWidth = nPenWidth;
				nPenColor = m_ColorArray[nPenColor];
				m_HighlightColor = nPenColor;
				m_BrushWidth = m_HighlightWidth;
			} else {
				nPenWidth = m_EraserWidthArray[nPenWidth];
				m_EraserWidth = nPenWidth;
				nPenColor = 0;
			}

			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer findVertex = new StringTokenizer(splitDrawingInfoData, "$");

			int vetexIndex = 0;
			int nX;
			int nY;
			int nEvent;
			while (findVertex.hasMoreTokens()) {
				StringTokenizer splitVertex = new StringTokenizer(findVertex.nextToken(), ";");
				nX = Integer.parseInt(splitVertex.nextToken());
				nY = Integer.parseInt(splitVertex.nextToken());
				nEvent = Integer.parseInt(splitVertex.nextToken()); 
				// The first vertex creates the stroke entry. Later vertices are appended to the
				// entry at drawingInfoIndex, which counts the strokes read so far.
				if (vetexIndex == 0) {
					arVertex = new ArrayList<Vertex>();
					arVertex.add(new Vertex(nX, nY, nEvent));
					drawInfo.add(new DrawingInfo(nPage, nIndex, nPenType, nPenWidth, nPenColor, arVertex));
				} else {
					drawInfo.get(drawingInfoIndex).vVertex.add(new Vertex(nX, nY, nEvent));
				}
				vetexIndex++;
			}
			drawingInfoIndex++;
		}
		// m_index points at the last loaded stroke, the same entry setDrawingPosition uses when
		// adding later vertices.
		if (0 < drawInfo.size()) { m_index = drawInfo.size()-1; } else { m_index = 0; }
		if (aType == DATA_TYPE.NONE) {
			m_drawInfo = (ArrayList<DrawingInfo>) drawInfo.clone();
		} else if (aType == DATA_TYPE.SHARE) {
			mLivePTShareDrawInfo = (ArrayList<DrawingInfo>) drawInfo.clone();
		} else if (aType == DATA_TYPE.BACKUP) {
			mBackupDrawInfo = (ArrayList<DrawingInfo>) drawInfo.clone();
		}
		// Returns true only when at least one stroke was read. The clone stored above is not
		// affected by the clear.
		boolean result = (drawInfo.size() >= 1);
		drawInfo.clear();
		return result;
	}

	public void setBitmapRect(int width, int height) {
		// Commits any stroke first, so it lands on the old bitmap before that bitmap is cleared or
		// recycled.
		finishDrawing();
		// Same size with an existing bitmap: the bitmap is cleared in place with the CLEAR mode.
		// Otherwise a new bitmap is created, and m_Canvas must then be recreated by drawDrawingView.
		if (m_BitmapWidth == width && m_BitmapHeight == height && null != m_Bitmap) {
			m_Paint.setXfermode(m_xfer);
			m_Paint.setStyle(Paint.Style.FILL);
			if (null != m_Canvas) {
				m_Canvas.drawRect(0, 0, width, height, m_Paint);
			}
			m_Paint.setXfermode(null);
			m_Paint.setStyle(Paint.Style.STROKE);
		} else {
			if (null != m_Bitmap) {
				m_Bitmap.recycle();
			}
			m_Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		m_BitmapWidth = width;
		m_BitmapHeight = height;
	}

	public void drawDrawingView() {
		// In the engine draw modes only the canvas is rebuilt; strokes are drawn by the engine,
		// not into the bitmap.
		if (m_eDrawType == DRAW_TYPE.HTCPEN || m_eDrawType == DRAW_TYPE.INFRAPEN) {
			m_Canvas = new Canvas(m_Bitmap);
			return;
		}
		if (0 < m_BitmapWidth && 0 < m_BitmapHeight) {
			// A bitmap freed by clearBitmap is recreated at the view's size.
			if (null == m_Bitmap) { setBitmapRect(this.getWidth(), this.getHeight()); }
			Path path = new Path();
			m_Canvas = new Canvas(m_Bitmap);
			m_Paint.setStyle(Paint.Style.STROKE);
			m_Paint.setStrokeJoin(Paint.Join.ROUND);
			m_Paint.setStrokeCap(Paint.Cap.ROUND);
        
			float fCurrentZoom = (float)((getCurrentZoom()*0.0001 < 0.5) ? 0.5 : getCurrentZoom()*0.0001);

			ArrayList<DrawingInfo>		drawInfo = new ArrayList<DrawingInfo>();
			if (mLivePTType == 0) {
				drawInfo = (ArrayList<DrawingInfo>) m_drawInfo.clone();
			} else {
				drawInfo = (ArrayList<DrawingInfo>) mLivePTShareDrawInfo.clone();
			}

			// Strokes on the current page are replayed in list order, so a later eraser stroke
			// removes pixels of earlier strokes but not of later ones. The bitmap is not emptied
			// first; clearAllDrawing calls setBitmapRect before this.
			for (int i = 0; i < drawInfo.size(); i++) {
				DrawingInfo drawIndex = drawInfo.get(i);
				if (drawIndex.nPage == getCurrentPage()) {
					m_Paint.setStrokeWidth(drawIndex.nPenWidth*fCurrentZoom);
					if (drawIndex.nPenType == PenType.ERASER) {
						m_Paint.setXfermode(m_xfer);
						m_Paint.setColor(Color.TRANSPARENT);
						m_Paint.setAlpha(0);
					} else {
						m_Paint.setXfermode(null);
						m_Paint.setColor(drawIndex.nPenColor);
						if (drawIndex.nPenType == PenType.HIGHLIGHT) {
							m_Paint.setAlpha(100);
						} else {
							m_Paint.setAlpha(255);
						}
					}
					int nVertexIndex = drawIndex.vVertex.size();
					for (int j = 0; j < nVertexIndex; j++) {
						// Event 0 starts a subpath at its converted point, and events 1 and 2 draw
						// from the previous vertex. A first vertex that is not a down stops the
						// replay of this stroke.
						if (     drawIndex.vVertex.get(j).event == 2
							  || drawIndex.vVertex.get(j).event == 1 ) {
							EV.TOUCH_INFO touchpos;
							int startX;
							int startY;
							int endX;
							int endY;
							if (j == 0) { break; }
							touchpos = mEvInterface.EV().getTouchInfo();
							touchpos.nX = drawIndex.vVertex.get(j-1).twipX; 
							touchpos.nY = drawIndex.vVertex.get(j-1).twipY;
							touchpos.nPage = drawIndex.nPage;
							touchpos.bSPos = 16;
							mEvInterface.IGetTouchInfo(touchpos);
							startX = touchpos.nX;
							startY = touchpos.nY;
							touchpos.nX = drawIndex.vVertex.get(j).twipX; 
							touchpos.nY = drawIndex.vVertex.get(j).twipY;
							touchpos.nPage = drawIndex.nPage;
							touchpos.bSPos = 16;
							mEvInterface.IGetTouchInfo(touchpos);
							endX = touchpos.nX;
							endY = touchpos.nY;
							// There are three shapes. A tap, whose end lies one pixel below its
							// start, becomes a straight line. An end whose x equals
							// getViewerLeftPosition() + 1 or getViewerRightPosition() - 1, the
							// values the touch clipping uses, is drawn all the way to that point.
							// Anything else ends at the midpoint, as in onTouchEvent.
							if (startX == endX && startY == endY-1) {
								path.lineTo(endX, endY);
							} else if (endX == getViewerLeftPosition()+1 || endX == getViewerRightPosition()-1) {
								path.quadTo(startX, startY, endX, endY);
							} else {
								path.quadTo(startX, startY, (startX+endX)/2, (startY+endY)/2);
							}
						} else {
							EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
							touchpos.nX = drawIndex.vVertex.get(j).twipX; 
							touchpos.nY = drawIndex.vVertex.get(j).twipY;
							touchpos.nPage = drawIndex.nPage;
							touchpos.bSPos = 16;
							mEvInterface.IGetTouchInfo(touchpos);
							int startX = touchpos.nX;
							int startY = touchpos.nY;
							path.moveTo(startX, startY);
						}
					}
					m_Canvas.drawPath(path, m_Paint);
					path.reset();
				}
			}
			invalidate();
		}
	}

	/**
	 * Uses m_drawInfo when mLivePTType is 0 and only the shared list otherwise.
	 */
	private boolean isDrawingPage(int nPage) {
		ArrayList<DrawingInfo>		drawInfo = new ArrayList<DrawingInfo>();
		if (mLivePTType == 0) {
			drawInfo = (ArrayList<DrawingInfo>) m_drawInfo.clone();
		} else {
			drawInfo = (ArrayList<DrawingInfo>) mLivePTShareDrawInfo.clone();
		}

		boolean result = false;
		for (int i = 0; i < drawInfo.size(); i++) {
			if (drawInfo.get(i).nPage == nPage) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Renders one page's strokes into a new width-by-height bitmap, converting points with
	 * IGetTouchInfoEX, which takes the target size and zoom * 100. Returns null when nothing is
	 * stored, when the page has no strokes, or when any size or the zoom is not positive.
	 */
	public Bitmap getDrawingViewThumbnail(int page, int width, int height, int zoom) {
		if (!exists() || !isDrawingPage(page)) { return null; }
		if (width <= 0 || height <= 0 ||  zoom <= 0) { return null; }
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		Path path = new Path();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Here zoom is a percentage: 100 gives factor 1, while 25 gives 0.25, which is raised to
		// 0.5.
		float fCurrentZoom = (float)((zoom*0.01 < 0.5) ? 0.5 : zoom*0.01);
		int screenOffsetX = 0;
		int screenOffsetY = 0;
		int screenWidth = width;
		int screenHeight = height;
		ArrayList<DrawingInfo>		drawInfo = new ArrayList<DrawingInfo>();
		if (mLivePTType == 0) {
			drawInfo = (ArrayList<DrawingInfo>) m_drawInfo.clone();
		} else {
			drawInfo = (ArrayList<DrawingInfo>) mLivePTShareDrawInfo.clone();
		}
		for (int i = 0; i < drawInfo.size(); i++) {
			DrawingInfo drawIndex = drawInfo.get(i);
			if (drawIndex.nPage == page) {
				path.reset();
				paint.setStrokeWidth(drawIndex.nPenWidth*fCurrentZoom);
				if (drawIndex.nPenType == PenType.ERASER) {
					paint.setXfermode(m_xfer);
					paint.setColor(Color.TRANSPARENT);
					paint.setAlpha(0);
				} else {
					paint.setXfermode(null);
					paint.setColor(drawIndex.nPenColor);
					if (drawIndex.nPenType == PenType.HIGHLIGHT) {
						paint.setAlpha(100);
					} else {
						paint.setAlpha(255);
					}
				}
				int nVertexIndex = drawIndex.vVertex.size();
				for (int j = 0; j < nVertexIndex; j++) {
					if (     drawIndex.vVertex.get(j).event == 2
						  || drawIndex.vVertex.get(j).event == 1 ) {
						EV.TOUCH_INFO touchpos;
						int startX;
						int startY;
						int endX;
						int endY;
						if (j == 0) { break; }
						touchpos = mEvInterface.EV().getTouchInfo();
						touchpos.nX = drawIndex.vVertex.get(j-1).twipX; 
						touchpos.nY = drawIndex.vVertex.get(j-1).twipY;
						touchpos.nPage = drawIndex.nPage;
						touchpos.bSPos = 16;
						touchpos.nXOffset = screenOffsetX;
						touchpos.nYOffset = screenOffsetY;
						touchpos.nWidth = screenWidth;
						touchpos.nHeight = screenHeight;
						touchpos.nZoomScale = zoom * 100;
						mEvInterface.IGetTouchInfoEX(touchpos);
						startX = touchpos.nX;
						startY = touchpos.nY;
						touchpos = mEvInterface.EV().getTouchInfo();
						touchpos.nX = drawIndex.vVertex.get(j).twipX; 
						touchpos.nY = drawIndex.vVertex.get(j).twipY;
						touchpos.nPage = drawIndex.nPage;
						touchpos.bSPos = 16;
						touchpos.nXOffset = screenOffsetX;
						touchpos.nYOffset = screenOffsetY;
						touchpos.nWidth = screenWidth;
						touchpos.nHeight = screenHeight;
						touchpos.nZoomScale = zoom * 100;
						mEvInterface.IGetTouchInfoEX(touchpos);
						endX = touchpos.nX;
						endY = touchpos.nY;
						if (startX == endX && startY == endY-1) {
							path.lineTo(endX, endY);
						} else if (endX == getViewerLeftPosition()+1 || endX == getViewerRightPosition()-1) {
							path.quadTo(startX, startY, endX, endY);
						} else {
							path.quadTo(startX, startY, (startX+endX)/2, (startY+endY)/2);
						}
						// Eraser paths are painted after each segment as well as at the end. With
						// CLEAR, repainting pixels that are already cleared changes nothing.
						if (drawIndex.nPenType == PenType.ERASER) {
							bitmapCanvas.drawPath(path, paint);
						}
					} else {
						EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
						touchpos.nX = drawIndex.vVertex.get(j).twipX; 
						touchpos.nY = drawIndex.vVertex.get(j).twipY;
						touchpos.nPage = drawIndex.nPage;
						touchpos.bSPos = 16;
						touchpos.nXOffset = screenOffsetX;
						touchpos.nYOffset = screenOffsetY;
						touchpos.nWidth = screenWidth;
						touchpos.nHeight = screenHeight;
						touchpos.nZoomScale = zoom * 100;
						mEvInterface.IGetTouchInfoEX(touchpos);
						int startX = touchpos.nX;
						int startY = touchpos.nY;
						path.moveTo(startX, startY);
					}
				}
				bitmapCanvas.drawPath(path, paint);
			}
		}
		return bitmap;
	}



	/**
	 * Only types 1, 2 and 5 send pointer data, and mViewerHandler must be set.
	 */
	private void sendLivePTPCPointerStream(String data) {
		if (mLivePTType == 1 || mLivePTType== 2 || mLivePTType == 5) {
			Message msg = new Message();
			msg.what = 285212680;
			msg.obj = data;
			mViewerHandler.sendMessage(msg);			
		}
	}

	private void sendLivePTPointerStream(String data) {
		if (mLivePTType == 1 || mLivePTType == 2) {
			Message msg = new Message();
			msg.what = 335544327;
			msg.obj = data;
			mViewerHandler.sendMessage(msg);			
		}
	}

	/**
	 * Types 3 and 4 never send strokes. Other types send the screen-coordinate form built by
	 * convertDrawingDataMemoryToPCStream.
	 */
	private void sendLivePTStream(DrawingInfo info) {
		if (mLivePTType == 3 || mLivePTType == 4) { return; }
		String pc = convertDrawingDataMemoryToPCStream(info);
		if (pc != null) {
			Message msg = new Message();
			msg.what = 285212679;
			msg.obj = pc;
			mViewerHandler.sendMessage(msg);
		}
	}

	/**
	 * Parses a stroke given in stored-coordinate form. Shared strokes are posted into the shared
	 * list; others go straight into mBackupDrawInfo. Each stored copy shares its vertex list with
	 * the parsed result. Unless mLivePTType is 4, the stroke is drawn at once, by the engine or
	 * into the bitmap.
	 */
	public void getLivePTStream(String data, boolean share) {
		if (data == null || data.equalsIgnoreCase("null")) { return; }
		mPointerReceiveImage.setVisibility(View.GONE);
		final DrawingInfo result = convertDrawingDataStreamToMemory(data);
		if (result != null) {
			if (share) {
				new Handler().post(new Runnable(){
					@Override
					public void run() {
						mLivePTShareDrawInfo.add(new DrawingInfo(result));
					}
				});
				
			} else {
				mBackupDrawInfo.add(new DrawingInfo(result));
			}
			if (mLivePTType != 4) {
				if (m_eDrawType == DRAW_TYPE.HTCPEN || m_eDrawType == DRAW_TYPE.INFRAPEN) {
					onEngineDraw(result);
				} else {
					drawLivePT(result);
				}
			}
		}
	}

	/**
	 * Works like getLivePTStream, but the data holds the sender's screen coordinates, which
	 * convertDrawingDataPCStreamToMemory maps onto this screen.
	 */
	public void getLivePTPCStream(String data, boolean share) {
		if (data == null || data.equalsIgnoreCase("null")) { return; }
		mPointerReceiveImage.setVisibility(View.GONE);
		final DrawingInfo result = convertDrawingDataPCStreamToMemory(data);
		if (result != null) {
			if (share) {
				new Handler().post(new Runnable(){
					@Override
					public void run() {
						mLivePTShareDrawInfo.add(new DrawingInfo(result));
					}
				});
			} else {
				mBackupDrawInfo.add(new DrawingInfo(result));
			}
			if (mLivePTType != 4) {
				if (m_eDrawType == DRAW_TYPE.HTCPEN || m_eDrawType == DRAW_TYPE.INFRAPEN) {
					onEngineDraw(result);
				} else {
					drawLivePT(result);
				}
			}
		}
	}

	/**
	 * Builds the stream form of one stroke: the file header plus this screen's rectangle and the
	 * zoom ratio relative to load, followed by the stored vertex values unchanged.
	 */
	public String convertDrawingDataMemoryToStream(DrawingInfo info) {
		if (info == null) { return null; }
		String data = "";
		String subData = "";
		DrawingInfo tmpDI = info;
		int nTopX = mEvInterface.IGetScreenPos().nX;
		int nTopY = mEvInterface.IGetScreenPos().nY;
		int nWidth = mEvInterface.IGetScreenPos().nWidth;
		int nHeight = mEvInterface.IGetScreenPos().nHeight;
		float nZoom = mLivePTZoom / mEvInterface.IGetConfig().nZoomRatio;

		int nPage = tmpDI.nPage;
		int nIndex = tmpDI.nIndex;
		int nPenType = tmpDI.nPenType;
		int nPenWidth;
		int nPenColr; 
		if (nPenType == PenType.PEN) {
			nPenWidth = convertPenWidth(tmpDI.nPenWidth);
			nPenColr = convertPenColor(tmpDI.nPenColor);
		} else if (nPenType == PenType.HIGHLIGHT) {
			nPenWidth = convertHighlightWidth(tmpDI.nPenWidth);
			nPenColr = convertPenColor(tmpDI.nPenColor);
		} else {
			nPenWidth = convertEraseWidth(tmpDI.nPenWidth);
			nPenColr = 0;
		}
		int outterIndex = tmpDI.vVertex.size();
		data = data.concat(nPage+";"+nIndex+";"+nPenType+";"+nPenWidth+";"+nPenColr+";"+nTopX+";"+nTopY+";"+nWidth+";"+nHeight+";"+nZoom+"#");
		for (int j = 0; j < outterIndex; j++) {
			Vertex tmpVT = tmpDI.vVertex.get(j);
			int nX = tmpVT.twipX;
			int nY = tmpVT.twipY;
			int nEvent = tmpVT.event;
			subData = subData.concat(nX+";"+nY+";"+nEvent+"$");
		}
		data = data.concat(subData.concat("%"));
		return data;
	}

	/**
	 * Only the last stroke in the string is returned, because each loop pass replaces info.
	 * Returns null unless the data ends with $% and every index is valid. data must not be null.
	 */
	public DrawingInfo convertDrawingDataStreamToMemory(String data) {
		if (!data.endsWith("$%")) {
			return null;
		}
		DrawingInfo info = null;

		int					nPage;
		int					nIndex;
		int					nPenType;
		int					nPenWidth;
		int					nPenColor;

		ArrayList<Vertex> arVertex;

		StringTokenizer findDrawingInfoList = new StringTokenizer(data, "%");
		String splitDrawingInfoData;

		while (findDrawingInfoList.hasMoreTokens()) {
			StringTokenizer findDrawingInfo = new StringTokenizer(findDrawingInfoList.nextToken(), "#");
			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer splitDrawingInfo = new StringTokenizer(splitDrawingInfoData, ";");

			nPage = Integer.parseInt(splitDrawingInfo.nextToken());
			nIndex = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenType = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenWidth = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenColor = Integer.parseInt(splitDrawingInfo.nextToken());
			// Sender's screen position, size and zoom are not used here
			Integer.parseInt(splitDrawingInfo.nextToken());
			Integer.parseInt(splitDrawingInfo.nextToken());
			Integer.parseInt(splitDrawingInfo.nextToken());
			Integer.parseInt(splitDrawingInfo.nextToken());
			Float.parseFloat(splitDrawingInfo.nextToken());

			// Here only ERASER selects the eraser table, and any type other than HIGHLIGHT uses
			// the pen table.
			int[] widthArray = (nPenType == PenType.ERASER) ? m_EraserWidthArray
					: (nPenType == PenType.HIGHLIGHT) ? m_HighlightWidthArray : m_PenWidthArray;
			if (!isValidIndex(widthArray, nPenWidth)
					|| (nPenType != PenType.ERASER && !isValidIndex(m_ColorArray, nPenColor))) {
				return null;
			}

			if (nPenType == PenType.ERASER) {
				nPenWidth = m_EraserWidthArray[nPenWidth];
				nPenColor = 0;
			} else if (nPenType == PenType.HIGHLIGHT) {
				nPenWidth = m_HighlightWidthArray[nPenWidth];
				nPenColor = m_ColorArray[nPenColor];
			} else {
				nPenWidth = m_PenWidthArray[nPenWidth];
				nPenColor = m_ColorArray[nPenColor];
			}

			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer findVertex = new StringTokenizer(splitDrawingInfoData, "$");

			int nX;
			int nY;
			int nEvent;
			arVertex = new ArrayList<Vertex>();
			while (findVertex.hasMoreTokens()) {
				StringTokenizer splitVertex = new StringTokenizer(findVertex.nextToken(), ";");
				nX = Integer.parseInt(splitVertex.nextToken());
				nY = Integer.parseInt(splitVertex.nextToken());
				nEvent = Integer.parseInt(splitVertex.nextToken()); 
				arVertex.add(new Vertex(nX, nY, nEvent));
			}
			info = new DrawingInfo(nPage, nIndex, nPenType, nPenWidth, nPenColor, arVertex);
		}
		return info;
	}

	/**
	 * Paints one received stroke into m_Canvas if it is on the current page. It uses its own Paint
	 * so m_Paint keeps the settings of any stroke in progress. It needs a recorded bitmap size and
	 * a canvas built by drawDrawingView.
	 */
	public void drawLivePT(DrawingInfo result) {
		if (0 >= m_BitmapWidth || 0 >= m_BitmapHeight || result == null) { return; }
		Path path = new Path();
		path.reset();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
        
		float fCurrentZoom = (float)((getCurrentZoom()*0.0001 < 0.5) ? 0.5 : getCurrentZoom()*0.0001);

		if (result.nPage == getCurrentPage()) {
			path.reset();
			paint.setStrokeWidth(result.nPenWidth*fCurrentZoom);
			if (result.nPenType == PenType.ERASER) {
				paint.setXfermode(m_xfer);
				paint.setColor(Color.TRANSPARENT);
				paint.setAlpha(0);
			} else {
				paint.setXfermode(null);
				paint.setColor(result.nPenColor);
				if (result.nPenType == PenType.HIGHLIGHT) {
					paint.setAlpha(100);
				} else {
					paint.setAlpha(255);
				}
			}
			int nVertexIndex = result.vVertex.size();
			for (int j = 0; j < nVertexIndex; j++) {
				if (     result.vVertex.get(j).event == 2
					  || result.vVertex.get(j).event == 1 ) {
					EV.TOUCH_INFO touchpos;
					int startX;
					int startY;
					int endX;
					int endY;
					if (j == 0) { break; }
					touchpos = mEvInterface.EV().getTouchInfo();
					touchpos.nX = result.vVertex.get(j-1).twipX; 
					touchpos.nY = result.vVertex.get(j-1).twipY;
					touchpos.nPage = result.nPage;
					touchpos.bSPos = 16;
					mEvInterface.IGetTouchInfo(touchpos);
					startX = touchpos.nX;
					startY = touchpos.nY;
					touchpos.nX = result.vVertex.get(j).twipX; 
					touchpos.nY = result.vVertex.get(j).twipY;
					touchpos.nPage = result.nPage;
					touchpos.bSPos = 16;
					mEvInterface.IGetTouchInfo(touchpos);
					endX = touchpos.nX;
					endY = touchpos.nY;
					if (startX == endX && startY == endY-1) {
						path.lineTo(endX, endY);
					} else if (endX == getViewerLeftPosition()+1 || endX == getViewerRightPosition()-1) {
						path.quadTo(startX, startY, endX, endY);
					} else {
						path.quadTo(startX, startY, (startX+endX)/2, (startY+endY)/2);
					}
				} else {
					EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
					touchpos.nX = result.vVertex.get(j).twipX; 
					touchpos.nY = result.vVertex.get(j).twipY;
					touchpos.nPage = result.nPage;
					touchpos.bSPos = 16;
					mEvInterface.IGetTouchInfo(touchpos);
					int startX = touchpos.nX;
					int startY = touchpos.nY;
					path.moveTo(startX, startY);
				}
			}
			m_Canvas.drawPath(path, paint);
		}
		path.reset();
		invalidate();
	}

	/**
	 * Frees the bitmap and clears all four lists, including the backup. m_BitmapWidth and
	 * m_BitmapHeight are kept, so the next drawDrawingView recreates the bitmap through
	 * setBitmapRect. Does nothing before the view has a size.
	 */
	public void clearBitmap() {		
		if (this.getWidth() <= 0 || this.getHeight() <= 0 ) { return; }
		if (null != m_Bitmap) {
			m_Bitmap.recycle();
			m_Bitmap = null;
		}
		m_drawInfo.clear();
		mBackupDrawInfo.clear();
		mLivePTPrivateDrawInfo.clear();
		mLivePTShareDrawInfo.clear();
	}

	/**
	 * Like convertDrawingDataMemoryToStream, except that each vertex is converted with bSPos 16 on
	 * the current page. The receiver therefore gets screen coordinates along with the sender's
	 * screen rectangle.
	 */
	public String convertDrawingDataMemoryToPCStream(DrawingInfo info) {
		if (info == null) { return null; }
		String data = "";
		String subData = "";
		DrawingInfo tmpDI = info;
		int nTopX = mEvInterface.IGetScreenPos().nX;
		int nTopY = mEvInterface.IGetScreenPos().nY;
		int nWidth = mEvInterface.IGetScreenPos().nWidth;
		int nHeight = mEvInterface.IGetScreenPos().nHeight;
		float nZoom = mLivePTZoom / mEvInterface.IGetConfig().nZoomRatio;

		int nPage = tmpDI.nPage;
		int nIndex = tmpDI.nIndex;
		int nPenType = tmpDI.nPenType;
		int nPenWidth;
		int nPenColr; 
		if (nPenType == PenType.PEN) {
			nPenWidth = convertPenWidth(tmpDI.nPenWidth);
			nPenColr = convertPenColor(tmpDI.nPenColor);
		} else if (nPenType == PenType.HIGHLIGHT) {
			nPenWidth = convertHighlightWidth(tmpDI.nPenWidth);
			nPenColr = convertPenColor(tmpDI.nPenColor);
		} else {
			nPenWidth = convertEraseWidth(tmpDI.nPenWidth);
			nPenColr = 0;
		}
		int outterIndex = tmpDI.vVertex.size();
		data = data.concat(nPage+";"+nIndex+";"+nPenType+";"+nPenWidth+";"+nPenColr+";"+nTopX+";"+nTopY+";"+nWidth+";"+nHeight+";"+nZoom+"#");
		for (int j = 0; j < outterIndex; j++) {
			Vertex tmpVT = tmpDI.vVertex.get(j);
			EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
			touchpos.nX = tmpVT.twipX; 
			touchpos.nY = tmpVT.twipY;
			touchpos.nPage = getCurrentPage();
			touchpos.bSPos = 16;
			mEvInterface.IGetTouchInfo(touchpos);
			int nX = touchpos.nX;
			int nY = touchpos.nY;
			int nEvent = tmpVT.event;
			subData = subData.concat(nX+";"+nY+";"+nEvent+"$");
		}
		data = data.concat(subData.concat("%"));
		return data;
	}

	public DrawingInfo convertDrawingDataPCStreamToMemory(String data) {
		if (!data.endsWith("$%")) {
			return null;
		}
		DrawingInfo info = null;

		int					nPage;
		int					nIndex;
		int					nPenType;
		int					nPenWidth;
		int					nPenColor;
		int					nTopX;
		int					nTopY;
		int					nWidth;
		int					nHeight;

		ArrayList<Vertex> arVertex;

		StringTokenizer findDrawingInfoList = new StringTokenizer(data, "%");
		String splitDrawingInfoData;

		while (findDrawingInfoList.hasMoreTokens()) {
			StringTokenizer findDrawingInfo = new StringTokenizer(findDrawingInfoList.nextToken(), "#");
			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer splitDrawingInfo = new StringTokenizer(splitDrawingInfoData, ";");

			nPage = Integer.parseInt(splitDrawingInfo.nextToken());
			nIndex = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenType = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenWidth = Integer.parseInt(splitDrawingInfo.nextToken());
			nPenColor = Integer.parseInt(splitDrawingInfo.nextToken());
			nTopX = Integer.parseInt(splitDrawingInfo.nextToken());
			nTopY = Integer.parseInt(splitDrawingInfo.nextToken());
			nWidth = Integer.parseInt(splitDrawingInfo.nextToken());
			nHeight = Integer.parseInt(splitDrawingInfo.nextToken());
			Float.parseFloat(splitDrawingInfo.nextToken());

			// A zero sender width or height would divide by zero in the mapping below, so such
			// strokes are rejected.
			if (nWidth == 0 || nHeight == 0) {
				return null;
			}
			int[] widthArray = (nPenType == PenType.ERASER) ? m_EraserWidthArray
					: (nPenType == PenType.HIGHLIGHT) ? m_HighlightWidthArray : m_PenWidthArray;
			if (!isValidIndex(widthArray, nPenWidth)
					|| (nPenType != PenType.ERASER && !isValidIndex(m_ColorArray, nPenColor))) {
				return null;
			}

			if (nPenType == PenType.ERASER) {
				nPenWidth = m_EraserWidthArray[nPenWidth];
				nPenColor = 0;
			} else if (nPenType == PenType.HIGHLIGHT) {
				nPenWidth = m_HighlightWidthArray[nPenWidth];
				nPenColor = m_ColorArray[nPenColor];
			} else {
				nPenWidth = m_PenWidthArray[nPenWidth];
				nPenColor = m_ColorArray[nPenColor];
			}

			splitDrawingInfoData = findDrawingInfo.nextToken();
			StringTokenizer findVertex = new StringTokenizer(splitDrawingInfoData, "$");

			int nX;
			int nY;
			int nEvent;
			arVertex = new ArrayList<Vertex>();
			int nMyTopX = mEvInterface.IGetScreenPos().nX;
			int nMyTopY = mEvInterface.IGetScreenPos().nY;
			int nMyWidth = mEvInterface.IGetScreenPos().nWidth;
			int nMyHeight = mEvInterface.IGetScreenPos().nHeight;
			while (findVertex.hasMoreTokens()) {
				StringTokenizer splitVertex = new StringTokenizer(findVertex.nextToken(), ";");
				nX = Integer.parseInt(splitVertex.nextToken());
				nY = Integer.parseInt(splitVertex.nextToken());
				// Map the sender's screen coordinates onto this screen
				nX = ((nX - nTopX) * nMyWidth) / nWidth + nMyTopX;
				nY = ((nY - nTopY) * nMyHeight) / nHeight + nMyTopY;
				EV.TOUCH_INFO touchpos = mEvInterface.EV().getTouchInfo();
				touchpos.nX = nX; 
				touchpos.nY = nY;
				// Page 0 in the header means the receiver's current page.
				if (nPage == 0) {
					touchpos.nPage = getCurrentPage();
				} else {
					touchpos.nPage = nPage;
				}
				touchpos.bSPos = 17;
				mEvInterface.IGetTouchInfo(touchpos);
				nX = touchpos.nX;
				nY = touchpos.nY;
				nEvent = Integer.parseInt(splitVertex.nextToken()); 
				arVertex.add(new Vertex(nX, nY, nEvent));
			}
			info = new DrawingInfo(nPage, nIndex, nPenType, nPenWidth, nPenColor, arVertex);
		}
		return info;
	}

	/**
	 * Positions the received pointer image; types 2 and 4 ignore pointer data. The header must
	 * have exactly 10 fields, and fields that are parsed and dropped must still be numbers or
	 * parseInt throws. The mapped point becomes the image's center.
	 */
	public void getLivePTPointerPCStream(String data) {
		if (mLivePTType == 2 || mLivePTType == 4) { return; }
		if (data == null || data.equalsIgnoreCase("null")) { return; }
		String[] parserSep = data.split("#");
		if (parserSep.length < 2) { return; }
		String[] parserDraw = parserSep[0].split(";");
		if (parserDraw == null || parserDraw.length != 10) { return; }
		Integer.parseInt(parserDraw[0]);
		Integer.parseInt(parserDraw[1]);
		Integer.parseInt(parserDraw[2]);
		Integer.parseInt(parserDraw[3]);
		int nPenColorIndex = Integer.parseInt(parserDraw[4]);
		if (!isValidIndex(m_ColorArray, nPenColorIndex)) { return; }
		int nPenColor = m_ColorArray[nPenColorIndex];
		int nTopX = Integer.parseInt(parserDraw[5]);
		int nTopY = Integer.parseInt(parserDraw[6]);
		int nWidth = Integer.parseInt(parserDraw[7]);
		int nHeight = Integer.parseInt(parserDraw[8]);
		Float.parseFloat(parserDraw[9]);
		if (nWidth == 0 || nHeight == 0) { return; }
		
		String[] parserVertex = parserSep[1].split(";");
		if (parserVertex == null || parserVertex.length < 3) { return; }
		int		nX = Integer.parseInt(parserVertex[0]);
		int		nY = Integer.parseInt(parserVertex[1]);
		Integer.parseInt(parserVertex[2]);
		setReceivePointerColor(nPenColor);
		mPointerReceiveImage.setVisibility(View.VISIBLE);
		int		newX;
		int		newY;
		int nMyTopX = mEvInterface.IGetScreenPos().nX;
		int nMyTopY = mEvInterface.IGetScreenPos().nY;
		int nMyWidth = mEvInterface.IGetScreenPos().nWidth;
		int nMyHeight = mEvInterface.IGetScreenPos().nHeight;
		newX = ((nX - nTopX) * nMyWidth) / nWidth + nMyTopX;
		newY = ((nY - nTopY) * nMyHeight) / nHeight + nMyTopY;
		mPointerReceiveImage.setTranslationX(newX - mPointerReceiveImage.getWidth()/2);
		mPointerReceiveImage.setTranslationY(newY - mPointerReceiveImage.getHeight()/2);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// private Class
	////////////////////////////////////////////////////////////////////////////////
	private enum DRAW_TYPE
	{
		/**
		 * OVERLAY draws into the bitmap, while HTCPEN and INFRAPEN replay strokes through the
		 * engine.
		 */
		NONE, OVERLAY, HTCPEN, INFRAPEN, ANNOTATION
	}
	/**
	 * One recorded point. event is 0 for a down, 2 for a drag and 1 for an end, as written by
	 * setDrawingPosition.
	 */
	private class Vertex
	{
		Vertex(int tx, int ty, int event) {
			twipX = tx; twipY = ty; this.event = event;
		}

		int twipX;
		int twipY;
		int event;
	}
	private class DrawingInfo
	{
		DrawingInfo(int page, int index, int pentype, int penwidth, int pencolor, ArrayList<Vertex> vertex) {
			nPage = page; nIndex = index; nPenType = pentype;
			nPenWidth = penwidth; nPenColor = pencolor;
			vVertex = vertex;
		}

		/**
		 * The copy shares the same vVertex list, so vertices added through either object show in
		 * both.
		 */
		DrawingInfo(DrawingInfo drawingInfo) {
			nPage = drawingInfo.nPage; nIndex = drawingInfo.nIndex; nPenType = drawingInfo.nPenType;
			nPenWidth = drawingInfo.nPenWidth; nPenColor = drawingInfo.nPenColor;
			vVertex = drawingInfo.vVertex;
		}

		int					nPage;
		int					nIndex;
		int					nPenType;
		int					nPenWidth;
		int					nPenColor;
		ArrayList<Vertex> vVertex;
	}

	/////////////////////////////////////////////////////////////
	// UI Interface
	/////////////////////////////////////////////////////////////
	public interface PenType
	{
		/**
		 * These values are written raw into files and streams as the type field, so changing them
		 * changes the data format.
		 */
		public final int NONE 		= 4;
		public final int ERASER		= 0;
		public final int PEN		= 1;
		public final int HIGHLIGHT	= 2;
		public final int POINTER	= 3;
	}

	/**
	 * Stroke widths before zoom scaling. The drawing code multiplies them by the zoom factor, and
	 * the engine receives them multiplied by 8.
	 */
	public interface PenWidth
	{
		public final int NONE			= 0;
		public final int THIN			= 5;
		public final int MEDIUM		= 15;
		public final int THICK		= 25;
	}

	public interface HighlightWidth
	{
		public final int NONE			= 0;
		public final int THIN			= 15;
		public final int MEDIUM		= 30;
		public final int THICK		= 45;
	}

	public interface EraserWidth
	{
		public final int NONE		= 0;
		public final int THIN		= 30;
		public final int MEDIUM	= 45;
		public final int THICK	= 60;
	}

	/**
	 * ARGB colors passed to Paint.setColor and the engine. Files and streams carry each color's
	 * index in m_ColorArray rather than its value.
	 */
	public interface PenColor
	{
		public final int NONE 		= 0;
		public final int WHITE		= 0xffffffff;
		public final int RED		= 0xffee1c24;
		public final int ORANGE		= 0xfff26522;
		public final int YELLOW		= 0xfffff200;
		public final int GREEN		= 0xff00a651;
		public final int BLUE		= 0xff00aef0;
		public final int PURPLE		= 0xff2e3192;
		public final int BROWN		= 0xff8c6239;
		public final int BLACK		= 0xff000000;
	}
}
