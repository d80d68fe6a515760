/*
 * Drives the free-draw tool palette by finding the width and color image views inside the given
 * frame, wiring their clicks, and reporting each choice to a FreeDrawPaletteListener tagged with
 * the current pen type. mPenType is shared state: it chooses the width table, which frames are
 * shown and where the palette sits, so setPenType should come before setPalette, setWidth or user
 * clicks. On phones the palette is pinned under the active tool button and moved again whenever a
 * tool button lays out. On other devices it is placed by fixed dp offsets scaled by display
 * density.
 */
package com.privenex.polarismeeting.meeting.freedraw;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarisoffice5.MyApplication;

public class FreeDrawPalette implements View.OnLayoutChangeListener {
	
	/**
	 * dp offsets for non-phone layouts, converted by setLeftTop using the display density; the
	 * highlighter adds ICON_WIDTH so its palette sits one icon right of the pen's.
	 */
	private final int PALETTE_MARGIN_LEFT = 425;
	private final int PALETTE_MARGIN_TOP = 101;
	private final int ICON_WIDTH = 70;
	private final int THICKNESS_MARGIN_LEFT = 565;
	private final int THICKNESS_MARGIN_TOP = 101;
	
	// Phone port
	private final int PALETTE_MARGIN_LEFT_PORT = 185;
	/**
	 * Chosen when setPalette gets screen type 1; on phones setLeftTop ignores both offsets and
	 * uses the tool button's position instead.
	 */
	private final int THICKNESS_MARGIN_LEFT_PORT = 325;
	
	private Context mContext = null;
	private LinearLayout mPaletteMainFrame;
	
	private LinearLayout mPaletteWidthFrame;
	private ImageView mWidth_Thin;
	private ImageView mWidth_Medium;
	private ImageView mWidth_Thick;
	
	private LinearLayout mPaletteColorFrame;
	private ImageView mColor_white;
	private ImageView mColor_red;
	private ImageView mColor_orange;
	private ImageView mColor_yellow;
	private ImageView mColor_green;
	private ImageView mColor_blue;
	private ImageView mColor_navy;
	private ImageView mColor_brown;
	private ImageView mColor_black;
	
	/**
	 * Last view marked selected in each group, kept so the next selection can clear it; null until
	 * the first selection.
	 */
	private ImageView mSelectedWidthImg;
	private ImageView mSelectedColorImg;
	
	private View mPenButton = null;
	private View mHighlightButton = null;
	private View mEraserButton = null;
	
	/**
	 * Set only through setPenType; until then it is 0, so eraser widths and eraser placement
	 * apply.
	 */
	private int mPenType;
	
	private FreeDrawPaletteListener mFreeDrawPaletteListener;
	
	/**
	 * Thin, medium and thick map to 30/45/60 for type 0, 5/15/25 for type 1 and 15/30/45 for type
	 * 2; with any other pen type the view is highlighted but nothing is sent. setWidth reverses
	 * these same tables, so both must change together.
	 */
	private View.OnClickListener mWidthClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			selectWidth(v);
			
			switch( mPenType ) {
			case 0: // eraser
				if (v.getId() == R.id.viewer_freedraw_palette_width_thin) {
					callBackWidth(30);
					
				} else if (v.getId() == R.id.viewer_freedraw_palette_width_medium) {
					callBackWidth(45);
					
				} else if (v.getId() == R.id.viewer_freedraw_palette_width_thick) {
					callBackWidth(60);
				}
				break;
			
			case 1: // pen
				if (v.getId() == R.id.viewer_freedraw_palette_width_thin) {
					callBackWidth(5);
					
				} else if (v.getId() == R.id.viewer_freedraw_palette_width_medium) {
					callBackWidth(15);
					
				} else if (v.getId() == R.id.viewer_freedraw_palette_width_thick) {
					callBackWidth(25);
				}
				break;
				
			case 2: // highlighter
				if (v.getId() == R.id.viewer_freedraw_palette_width_thin) {
					callBackWidth(15);
					
				} else if (v.getId() == R.id.viewer_freedraw_palette_width_medium) {
					callBackWidth(30);
					
				} else if (v.getId() == R.id.viewer_freedraw_palette_width_thick) {
					callBackWidth(45);
				}
				break;
			}    		
		}
	};

	/**
	 * These ARGB values must match the cases in setColor, or a color set from code will not
	 * highlight its swatch.
	 */
	private View.OnClickListener mColorClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			selectColor(v);
			
			if (v.getId() == R.id.viewer_freedraw_palette_color_black) {
				callBackColor(Color.BLACK);
				
			} else if (v.getId() == R.id.viewer_freedraw_palette_color_blue) {
				callBackColor(0xFF00AEF0);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_brown) {
				callBackColor(0xFF8C6239);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_green) {
				callBackColor(0xFF00A651);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_navy) {
				callBackColor(0xFF2E3192);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_orange) {
				callBackColor(0xFFF26522);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_red) {
				callBackColor(0xFFEE1C24);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_white) {
				callBackColor(Color.WHITE);
				
			} else if(v.getId() == R.id.viewer_freedraw_palette_color_yellow) {
				callBackColor(0xFFFFF200);
				
			}
		}
	};
	
	
	
	/**
	 * Every view is looked up and cast without checks, so the frame must contain the palette
	 * frame, all swatches and all three tool buttons; a missing id ends in a NullPointerException
	 * here or in initListener. The tool buttons report layout changes back to onLayoutChange.
	 */
	public FreeDrawPalette(FrameLayout _freeDrawFrame, FreeDrawPaletteListener aPaletteListener) {
		mContext = _freeDrawFrame.getContext();
		mFreeDrawPaletteListener = aPaletteListener;
		View freeDrawPalette = _freeDrawFrame;
		mPaletteMainFrame = (LinearLayout) freeDrawPalette.findViewById(R.id.viewer_freedraw_palette_frame);
		mPaletteWidthFrame = (LinearLayout) mPaletteMainFrame.findViewById(R.id.viewer_freedraw_palette_width_frame);
		
		mWidth_Thin = (ImageView) mPaletteWidthFrame.findViewById(R.id.viewer_freedraw_palette_width_thin);
		mWidth_Medium = (ImageView) mPaletteWidthFrame.findViewById(R.id.viewer_freedraw_palette_width_medium);
		mWidth_Thick = (ImageView) mPaletteWidthFrame.findViewById(R.id.viewer_freedraw_palette_width_thick);
		
		mPaletteColorFrame = (LinearLayout) mPaletteMainFrame.findViewById(R.id.viewer_freedraw_palette_color_frame);
		mColor_white = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_white);
		mColor_red = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_red);
		mColor_orange = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_orange);
		mColor_yellow = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_yellow);
		mColor_green = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_green);
		mColor_blue = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_blue);
		mColor_navy = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_navy);
		mColor_brown = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_brown);
		mColor_black = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_freedraw_palette_color_black);
		
		mPenButton = freeDrawPalette.findViewById(R.id.viewer_freedraw_menu_pen);
		mHighlightButton = freeDrawPalette.findViewById(R.id.viewer_freedraw_menu_hightlighter);
		mEraserButton = freeDrawPalette.findViewById(R.id.viewer_freedraw_menu_eraser);
		
		mPenButton.addOnLayoutChangeListener(this);
		mHighlightButton.addOnLayoutChangeListener(this);
		mEraserButton.addOnLayoutChangeListener(this);
		
		initListener();
	}
	
	private void initListener() {
		
		mWidth_Thin.setOnClickListener(mWidthClickListener);
		mWidth_Medium.setOnClickListener(mWidthClickListener);
		mWidth_Thick.setOnClickListener(mWidthClickListener);
		
		
		mColor_white.setOnClickListener(mColorClickListener);
		mColor_red.setOnClickListener(mColorClickListener);
		mColor_orange.setOnClickListener(mColorClickListener);
		mColor_yellow.setOnClickListener(mColorClickListener);
		mColor_green.setOnClickListener(mColorClickListener);
		mColor_blue.setOnClickListener(mColorClickListener);
		mColor_navy.setOnClickListener(mColorClickListener);
		mColor_brown.setOnClickListener(mColorClickListener);
		mColor_black.setOnClickListener(mColorClickListener);		
	}
	

	/**
	 * Keeps at most one width view selected by clearing the stored one before marking the new one;
	 * the cast means callers must pass an ImageView.
	 */
	private void selectWidth(View _img){
		
		// setSelected 되어있는 view가 있다면
		if( mSelectedWidthImg != null ) 
			mSelectedWidthImg.setSelected(false);
		
		_img.setSelected(true);
		mSelectedWidthImg = (ImageView)_img;
	}
	
	
	private void selectColor(View _img){
		
		// setSelected 되어있는 view가 있다면
		if( mSelectedColorImg != null ) 
			mSelectedColorImg.setSelected(false);
		
		_img.setSelected(true);
		mSelectedColorImg = (ImageView)_img;
	}
	
	/**
	 * On phones left and top are ignored: gravity becomes top-left, leftMargin is the on-screen x
	 * of the button for mPenType and topMargin comes from a dimension resource; an unknown pen
	 * type leaves the layout untouched. Elsewhere the arguments are dp converted to pixels.
	 */
	private void setLeftTop(int left, int top) {
		if(MyApplication.getIsPhone()) { // Phone
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPaletteMainFrame.getLayoutParams();
			params.gravity = Gravity.TOP|Gravity.LEFT;

			View view = null;
			switch(mPenType) {
				case 0:
					view = mEraserButton;
					break;
				case 1:
					view = mPenButton;
					break;
				case 2:
					view = mHighlightButton;
					break;
			}

			if(view != null) {
				// align the palette with the selected tool button
				int[] viewLocation = new int[2];
				view.getLocationOnScreen(viewLocation);
				params.leftMargin = viewLocation[0];
				params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_port);
				mPaletteMainFrame.setLayoutParams(params);
				// The layout request is posted rather than made directly, so the new margins get a
				// later layout pass; this method is also reached from onLayoutChange, which runs
				// during layout.
				mPaletteMainFrame.post(new Runnable() {
					@Override
					public void run() {
						if(mPaletteMainFrame != null) {
							mPaletteMainFrame.requestLayout();
						}
					}
				});
			}
		}
		else {
			// For example, 425 dp at density 2.0 gives leftMargin 850; the int cast drops any
			// fraction.
			float deviceDensity = G.getDensity(mContext);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPaletteMainFrame.getLayoutParams();
			params.leftMargin = (int) (left * deviceDensity);
			params.topMargin = (int) (top * deviceDensity);
			mPaletteMainFrame.setLayoutParams(params);
		}
	}
	
	/**
	 * The listener is used without a null check, so the constructor must receive a non-null one.
	 */
	private void callBackWidth(int _width) {
		mFreeDrawPaletteListener.OnSetWidth(mPenType, _width);
	}
	
	private void callBackColor(int _color) {
		mFreeDrawPaletteListener.OnSetColor(mPenType, _color);
	}
	
	
	/**
	 * Clears every highlight but keeps mSelectedWidthImg and mSelectedColorImg, so the next
	 * selection only un-highlights an already cleared view.
	 */
	public void initPalette() {
		// 선 너비 	
		mWidth_Thin.setSelected(false);
		mWidth_Medium.setSelected(false);
		mWidth_Thick.setSelected(false);
		// 색상
		mColor_white.setSelected(false);
		mColor_red.setSelected(false);
		mColor_orange.setSelected(false);
		mColor_yellow.setSelected(false);
		mColor_green.setSelected(false);
		mColor_blue.setSelected(false);
		mColor_navy.setSelected(false);
		mColor_brown.setSelected(false);
		mColor_black.setSelected(false);
	}
	
	
	/**
	 * GONE removes the palette from layout; on phones showing it repositions it from the current
	 * tool button's location.
	 */
	public void setVisibility(boolean aVisibility) {
		mPaletteMainFrame.setVisibility(aVisibility ? View.VISIBLE : View.GONE);
		if(aVisibility && MyApplication.getIsPhone()) {
			setLeftTop(0, 0);
		}
	}

	public void setPenType( int _pentype ){
		mPenType = _pentype;
	}
	
	
	/**
	 * Eraser shows widths only, while pen and highlighter show widths and colors. Screen type 1
	 * takes the portrait offsets and any other value the default ones, e.g. highlighter non-phone
	 * left is 425 + 70 = 495 dp. An unknown pen type changes nothing.
	 */
	public void setPalette( int _screenType ){
		
		
		switch( mPenType ) {
		case 0 : // eraser
			
			mPaletteWidthFrame.setVisibility(View.VISIBLE);
			mPaletteColorFrame.setVisibility(View.GONE);
			
			if(_screenType == 1) {
				setLeftTop(THICKNESS_MARGIN_LEFT_PORT, THICKNESS_MARGIN_TOP);
			}
			else {
				setLeftTop(THICKNESS_MARGIN_LEFT, THICKNESS_MARGIN_TOP);
			}
			
			break;
			
		case 1 : // pen
			mPaletteWidthFrame.setVisibility(View.VISIBLE);
			mPaletteColorFrame.setVisibility(View.VISIBLE);
			if(_screenType == 1) {
				setLeftTop(PALETTE_MARGIN_LEFT_PORT, PALETTE_MARGIN_TOP);
			} else {
				setLeftTop(PALETTE_MARGIN_LEFT, PALETTE_MARGIN_TOP);
			}
			break;
			
		case 2 : // highlighter

			mPaletteWidthFrame.setVisibility(View.VISIBLE);
			mPaletteColorFrame.setVisibility(View.VISIBLE);
			if(_screenType == 1) {
				setLeftTop(PALETTE_MARGIN_LEFT_PORT + ICON_WIDTH, PALETTE_MARGIN_TOP);
			}
			else {
				setLeftTop(PALETTE_MARGIN_LEFT + ICON_WIDTH, PALETTE_MARGIN_TOP);
			}
			break;
		}
	}
	
	
	/**
	 * The width is always sent to the listener first; then the matching button is highlighted,
	 * e.g. pen type 2 with width 30 selects medium. A width missing from the current type's table
	 * is still sent, but the old highlight stays.
	 */
	public void setWidth( int _width ){
		
		// 선너비 설정.
		callBackWidth(_width);
		
		// 선너비 UI표시.
		switch( mPenType ) {
		case 0:		
			switch( _width ) {
			case 30 : selectWidth(mWidth_Thin); break;
			case 45 : selectWidth(mWidth_Medium); break;
			case 60 : selectWidth(mWidth_Thick); break;				
			}
			break;
		
		case 1:
			switch( _width ) {
			case 5 : selectWidth(mWidth_Thin); break;
			case 15 : selectWidth(mWidth_Medium); break;
			case 25 : selectWidth(mWidth_Thick); break;				
			}
			
			break;
			
		case 2:
			switch( _width ) {
				case 15 : selectWidth(mWidth_Thin); break;
				case 30 : selectWidth(mWidth_Medium); break;
				case 45 : selectWidth(mWidth_Thick); break;				
			}
			
			break;
		}
		
	}

	/**
	 * Unlike setWidth this only updates the highlight and never notifies the listener; an unknown
	 * color leaves the previous swatch selected.
	 */
	public void setColor( int _color ){

		// 색상 UI표시.
		switch( _color ) {

			case Color.WHITE : selectColor(mColor_white); break;
			case 0xFFEE1C24 : selectColor(mColor_red); break;
			case 0xFFF26522 : selectColor(mColor_orange); break;
			case 0xFFFFF200 : selectColor(mColor_yellow); break;
			case 0xFF00A651 : selectColor(mColor_green); break;
			case 0xFF00AEF0 : selectColor(mColor_blue); break;
			case 0xFF2E3192 : selectColor(mColor_navy); break;
			case 0xFF8C6239 : selectColor(mColor_brown); break;
			case Color.BLACK : selectColor(mColor_black); break;
			
		}

	}


	/**
	 * Reapplies frame visibility and placement for the new screen type with the current pen type.
	 */
	public void updateScreenChange(int _screenType) {
		setPalette(_screenType);
	}

	/**
	 * Registered on all three tool buttons; on phones any of their layout passes repositions the
	 * palette, elsewhere the event is ignored.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if(MyApplication.getIsPhone()) {
			setLeftTop(0, 0);
		}
	}
	
}
