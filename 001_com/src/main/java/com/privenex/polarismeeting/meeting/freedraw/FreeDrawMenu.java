/*
 * Drives the free-draw toolbar of the document viewer. One shared click listener turns taps on the
 * pen, highlighter, eraser, erase-all, memo and panning buttons into settings on the DrawingView
 * and the FreeDrawPalette, and into messages posted to the viewer Handler. Each drawing tool keeps
 * its own button state: a first tap selects it, later taps toggle its palette, and choosing any
 * tool resets the other two. Widths and colours are held here, the palette reports user changes
 * back through OnSetWidth and OnSetColor, and onScreenChanged stores the screen type used whenever
 * the palette is rebuilt. setVisibility switches between starting and leaving the mode.
 */
package com.privenex.polarismeeting.meeting.freedraw;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.DrawingView;
import com.privenex.polarismeeting.meeting.MemoManager;
import com.privenex.polarismeeting.meeting.OnScreenChangeListener;

public class FreeDrawMenu implements FreeDrawPaletteListener , OnScreenChangeListener{
	/**
	 * A tool button cycles through these values: a first tap moves NORMAL to SELECT, then taps
	 * alternate between SELECT and OPEN, where OPEN means the palette is shown.
	 */
	private static final int BUTTON_STATE_NORMAL = 0;	// 기본 상태
	private static final int BUTTON_STATE_SELECT = 1;	// 선택 상태
	private static final int BUTTON_STATE_OPEN = 2;		// 열림 상태
	
	private Handler mViewerHandler = null;
	private MemoManager mMemoManager;
	private LinearLayout mFreeDrawMenuFrame;
	private DrawingView mDrawingView = null;
	private ImageView mFreeDrawPenImg;			// Free draw 메뉴 중 Pen 버튼
	private ImageView mFreeDrawHighlighterImg;	// Free draw 메뉴 중 Highlight 버튼
	private ImageView mFreeDrawEraserImg;		// Free draw 메뉴 중 Eraser 버튼
	private ImageView mFreeDrawEraserAllImg;	// Free draw 메뉴 중 EraserAll 버튼
	private ImageView mFreeDrawMemoImg;			// FreeDraw Memo 만들기
	private ImageView mFreeDrawPanningImg;	    // FreeDraw Panning 버튼
	private ImageView mSelectedImg; 			// 현재 눌러진 버튼
	
	private ImageView mBtnPrevious;
	private ImageView mBtnNext;
	
	private FreeDrawPalette mFreeDrawPalette;	// FreeDraw 텝을 눌렀을 때 나오는 Pen, Highlighter, Eraser 의 두께, 색을 설정하는 윈도우
	/**
	 * Screen type last passed to onScreenChanged. It starts at 0 and is handed to the palette on
	 * every setPalette call.
	 */
	private int mConfiguration = 0;
	
	private int mPenBtnState;		// pen mode map button current display state
	private int mHighLightBtnState;	// highlighter mode map button current display state
	private int mEraserBtnState;	// eraser mode map button current display state
	
	private int mPenWidth;			// Pen, Highlight, Eraser 에 대한 값을 저장하고 있다.
	private int mPenColor;
	private int mHighlightWidth;
	private int mHighlightColor;
	private int mEraserWidth;
	
	private OnClickListener mFreeDrawClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Erase-all is handled apart from the other buttons: it is never marked selected and
			// leaves the tool states alone, so the current tool stays active after the page is
			// wiped.
			if(v.getId() == R.id.viewer_freedraw_menu_eraserall) {
				// 현재 페이지를 지우고, Undo 객체 Clear
				mDrawingView.UndoAll(EvInterface.getInterface().IGetConfig().nCurPage);
				mDrawingView.clearAllDrawing();
			} else {
				// 현재 선택된 버튼 표시하기위해..
				selectedMenu(v);
				// Page arrows are shown for every button in this branch except panning, which
				// hides them again below.
				setPageMoveBbtnVisivility(true);
				if(v.getId() == R.id.viewer_freedraw_menu_pen) {
					// From NORMAL the tool is loaded into both the palette and the DrawingView
					// with the palette kept hidden. For example, a first pen tap sets type 1,
					// width 5 and black, and only a second tap opens the palette.
					switch (mPenBtnState) {
					case BUTTON_STATE_SELECT:
						mFreeDrawPalette.setVisibility(true);
						mPenBtnState = BUTTON_STATE_OPEN;
						break;
						
					case BUTTON_STATE_OPEN:
						mFreeDrawPalette.setVisibility(false);
						mPenBtnState = BUTTON_STATE_SELECT;
						break;
						
					default:
						mFreeDrawPalette.setVisibility(false);
						mFreeDrawPalette.initPalette();
						mFreeDrawPalette.setPenType(1);
						mFreeDrawPalette.setWidth(mPenWidth);
						mFreeDrawPalette.setColor(mPenColor);
						mFreeDrawPalette.setPalette(mConfiguration);
						
						mDrawingView.setPenType(1);
						mDrawingView.setPenWidth(mPenWidth);
						mDrawingView.setPenColor(mPenColor);
						mPenBtnState = BUTTON_STATE_SELECT;
						break;
					}
					// Resetting the other tools means a later tap on one of them starts from
					// NORMAL and reloads its own settings, rather than just toggling a palette
					// still set up for the pen.
					mHighLightBtnState = BUTTON_STATE_NORMAL;
					mEraserBtnState = BUTTON_STATE_NORMAL;
					
					// Layout 변경
					sendLayoutSettingMessage(3);
				}
				
				else if(v.getId() == R.id.viewer_freedraw_menu_hightlighter) {
					switch (mHighLightBtnState) {
					case BUTTON_STATE_SELECT:
						mFreeDrawPalette.setVisibility(true);
						mHighLightBtnState = BUTTON_STATE_OPEN;
						break;
					
					case BUTTON_STATE_OPEN:
						mFreeDrawPalette.setVisibility(false);
						mHighLightBtnState = BUTTON_STATE_SELECT;
						break;
						
					default:
						mFreeDrawPalette.setVisibility(false);
						mFreeDrawPalette.initPalette();
						mFreeDrawPalette.setPenType(2);
						mFreeDrawPalette.setWidth(mHighlightWidth);
						mFreeDrawPalette.setColor(mHighlightColor);
						mFreeDrawPalette.setPalette(mConfiguration);
						
						mDrawingView.setPenType(2);
						mDrawingView.setHighlightWidth(mHighlightWidth);
						mDrawingView.setHighlightColor(mHighlightColor);
						
						mHighLightBtnState = BUTTON_STATE_SELECT;
						break;
					}
					mPenBtnState = BUTTON_STATE_NORMAL;
					mEraserBtnState = BUTTON_STATE_NORMAL;
					
					sendLayoutSettingMessage(3);
				}
				
				else if(v.getId() == R.id.viewer_freedraw_menu_eraser) {
					switch (mEraserBtnState) {
					case BUTTON_STATE_SELECT:
						mFreeDrawPalette.setVisibility(true);
						mEraserBtnState = BUTTON_STATE_OPEN;
						break;
					
					case BUTTON_STATE_OPEN:
						mFreeDrawPalette.setVisibility(false);
						mEraserBtnState = BUTTON_STATE_SELECT;
						break;
						
					default:
						// The eraser has a width only, so no colour is pushed to the palette or
						// the view.
						mFreeDrawPalette.setVisibility(false);
						mFreeDrawPalette.initPalette();
						mFreeDrawPalette.setPenType(0);
						mFreeDrawPalette.setWidth(mEraserWidth);
						mFreeDrawPalette.setPalette(mConfiguration);
						
						mDrawingView.setPenType(0);
						mDrawingView.setEraserWidth(mEraserWidth);
						
						mEraserBtnState = BUTTON_STATE_SELECT;
						break;
					}
					mPenBtnState = BUTTON_STATE_NORMAL;
					mHighLightBtnState = BUTTON_STATE_NORMAL;
					
					// 현재 시점에 Layout 설정을 요청한다.
					sendLayoutSettingMessage(4);
				}
				
				else if (v.getId() == R.id.viewer_freedraw_menu_memo) {
					// A memo tap closes the palette and resets all tool states, so the next tool
					// tap reloads that tool from scratch.
					mFreeDrawPalette.setVisibility(false);
					mPenBtnState = BUTTON_STATE_NORMAL;
					mHighLightBtnState = BUTTON_STATE_NORMAL;
					mEraserBtnState = BUTTON_STATE_NORMAL;
					
					// When the MemoManager refuses another memo, a toast is shown and no layout
					// message is sent.
					if(!mMemoManager.isAvailableCreate()) {
						SingleToast.showLongToast(mFreeDrawMenuFrame.getContext(), R.string.viewer_memo_LimitCreate);
						
					} else {
						// Memo 생성
						mMemoManager.createMomo();
						sendLayoutSettingMessage(2);
					}
				} else if (v.getId() == R.id.viewer_freedraw_menu_panning) {
					// Panning hides the page arrows, and it is the only branch that does.
					setPageMoveBbtnVisivility(false);
                    mFreeDrawPalette.setVisibility(false);
                    mPenBtnState = BUTTON_STATE_NORMAL;
                    mHighLightBtnState = BUTTON_STATE_NORMAL;
                    mEraserBtnState = BUTTON_STATE_NORMAL;
                    sendLayoutSettingMessage(1);
                }
			}
		}
	};

	/**
	 * All views are looked up once here, so aViewFrame must already contain the menu frame, its
	 * six buttons, the drawing view and the previous/next arrows.
	 */
	public FreeDrawMenu(FrameLayout aViewFrame, Handler aViewerHandler, MemoManager aMemoManager) {
		mViewerHandler = aViewerHandler;
		mMemoManager = aMemoManager;

		// 변수 초기화
		mFreeDrawMenuFrame = (LinearLayout) aViewFrame.findViewById(R.id.viewer_freedraw_menu_fame);

		mFreeDrawPenImg = (ImageView) mFreeDrawMenuFrame
				.findViewById(R.id.viewer_freedraw_menu_pen);
		mFreeDrawHighlighterImg = (ImageView) mFreeDrawMenuFrame
				.findViewById(R.id.viewer_freedraw_menu_hightlighter);
		mFreeDrawEraserImg = (ImageView) mFreeDrawMenuFrame
				.findViewById(R.id.viewer_freedraw_menu_eraser);
		mFreeDrawEraserAllImg = (ImageView) mFreeDrawMenuFrame
				.findViewById(R.id.viewer_freedraw_menu_eraserall);
		mFreeDrawMemoImg = (ImageView) mFreeDrawMenuFrame
				.findViewById(R.id.viewer_freedraw_menu_memo);
		mFreeDrawPanningImg = (ImageView) mFreeDrawMenuFrame
				.findViewById(R.id.viewer_freedraw_menu_panning);
		mDrawingView = (DrawingView) aViewFrame
				.findViewById(R.id.drawingview);
		
		mBtnPrevious = (ImageView) aViewFrame
				.findViewById(R.id.docview_previous);
		mBtnNext = (ImageView) aViewFrame
				.findViewById(R.id.docview_next);

		// Default tool settings used until the palette reports a change: pen width 5 in black,
		// highlighter width 45, eraser width 30.
		mPenWidth 		 = 5;
		mPenColor 		 = Color.BLACK;
		mHighlightWidth  = 45;
		mHighlightColor  = 0xFF00A651;
		mEraserWidth     = 30;
		
		// 변수 초기화
		mFreeDrawPalette = new FreeDrawPalette(aViewFrame, this);
		
		// 리스너 설정
		initListener();
	}
	
	private void initListener() {
		mFreeDrawPenImg.setOnClickListener(mFreeDrawClickListener);
		mFreeDrawHighlighterImg.setOnClickListener(mFreeDrawClickListener);
		mFreeDrawEraserImg.setOnClickListener(mFreeDrawClickListener);
		mFreeDrawEraserAllImg.setOnClickListener(mFreeDrawClickListener);
		mFreeDrawMemoImg.setOnClickListener(mFreeDrawClickListener);
		mFreeDrawPanningImg.setOnClickListener(mFreeDrawClickListener);
	}

	/**
	 * Clears the selected look of the five toggle buttons. Erase-all is not among them because it
	 * is never selected.
	 */
	private void initIconState() {
		mFreeDrawPenImg.setSelected(false);
		mFreeDrawHighlighterImg.setSelected(false);
		mFreeDrawEraserImg.setSelected(false);
		mFreeDrawMemoImg.setSelected(false);
		mFreeDrawPanningImg.setSelected(false);
	}

	/**
	 * Keeps a single selected button: the previously selected one is cleared before the tapped
	 * view is marked and remembered. The cast assumes only ImageViews are passed in.
	 */
	private void selectedMenu(View v) {
		if (mSelectedImg != null) {
			mSelectedImg.setSelected(false);
		}
		
		v.setSelected(true);
		mSelectedImg = (ImageView) v;
	}

	public boolean isVisibile() {
		if(mFreeDrawMenuFrame.getVisibility() == View.VISIBLE) {
			return true;
			
		} else {
			return false;
		}
	}
	
	/**
	 * Acts as a toggle: a visible menu leaves free-draw mode, and a hidden one starts it.
	 */
	public void setVisibility() {
		if(isVisibile()) {
			exitFreeDrawMode();
		} else {
			startFreeDrawMode();
		}
	}
	
	// Handler CallBack에서 DrawingView Mode Flag를 변경하기 위함이다.
	private void startFreeDrawMode() {
		// All tool states go back to NORMAL before the pen becomes the active tool, so OPEN states
		// from an earlier session cannot carry over.
		mPenBtnState 	 = BUTTON_STATE_NORMAL;	
		mHighLightBtnState = BUTTON_STATE_NORMAL;
		mEraserBtnState = BUTTON_STATE_NORMAL;
		
		mFreeDrawMenuFrame.setVisibility(View.VISIBLE);
		
		initIconState();
		
		mDrawingView.setPenType(1);
		mDrawingView.setPenWidth(mPenWidth);
		mDrawingView.setPenColor(mPenColor);
		
		mFreeDrawPalette.initPalette();
		mFreeDrawPalette.setPenType(1);
		mFreeDrawPalette.setWidth(mPenWidth);
		mFreeDrawPalette.setColor(mPenColor);
		mFreeDrawPalette.setPalette(mConfiguration);
		
		// The pen is left in SELECT, so the first pen tap after entering the mode opens its
		// palette instead of reloading it.
		mPenBtnState 	 = BUTTON_STATE_SELECT;
		mFreeDrawPenImg.setSelected(true);
		
		selectedMenu(mFreeDrawPenImg);
		
		// FreeDraw 화면 모드로 전환하기위해, Menu를 보여 주고, Pen 버튼을 눌러 준 상태에서 시작을 해야 한다.
		mViewerHandler.sendEmptyMessage(301989892);
	}
	
	// FreeDraw 화면 모드를 빠져 나가기 위해
	public void exitFreeDrawMode() {
		// Hides the menu and palette but keeps the stored widths and colours, which
		// startFreeDrawMode reapplies next time.
		mFreeDrawMenuFrame.setVisibility(View.GONE);
		mFreeDrawPalette.setVisibility(false);
		mViewerHandler.sendEmptyMessage(301989893);
	}
	
	/**
	 * Posts a new message to the viewer Handler, carrying a fixed what code and the requested
	 * layout mode in arg1.
	 */
	private void sendLayoutSettingMessage(int viewmode) {
		
		Message msg = new Message();
		msg.what = 318767104;
		msg.arg1 = viewmode;
		mViewerHandler.sendMessage(msg);
	}
	
	@Override
	public void OnSetWidth(int pentype, int width) {
		// Stores the width for the matching tool and applies it to the DrawingView at once. The
		// types are 1 for pen, 2 for highlighter and 0 for eraser, and any other value is ignored.
		switch(pentype) {
		case 1:
			mPenWidth = width;
			mDrawingView.setPenWidth(width);
			break;
			
		case 2:
			mHighlightWidth = width;
			mDrawingView.setHighlightWidth(width);
			break;
			
		case 0:
			mEraserWidth = width;
			mDrawingView.setEraserWidth(width);
			break;
		}
	}
	
	@Override
	public void OnSetColor(int pentype, int color) {
		// Only pen and highlighter carry a colour, so eraser type 0 or any other value changes
		// nothing.
		switch (pentype) {
		case 1:
			mPenColor = color;
			mDrawingView.setPenColor(color);
			break;
			
		case 2: 
			mHighlightColor = color;
			mDrawingView.setHighlightColor(color);
			break;
		}
	}

	@Override
	public void onScreenChanged(int type) {
		// The new type is kept so later tool selections build the palette for it, and the palette
		// is updated right away as well.
		mConfiguration = type;
		updateScreenChange();
	}
	private void updateScreenChange() {
		mFreeDrawPalette.updateScreenChange(mConfiguration);
	}
	
	/**
	 * Shows both page arrows when true and removes them from the layout with GONE when false.
	 */
	private void setPageMoveBbtnVisivility(boolean bool) {
		mBtnPrevious.setVisibility(bool? View.VISIBLE : View.GONE);
		mBtnNext.setVisibility(bool? View.VISIBLE : View.GONE);
	}
}
