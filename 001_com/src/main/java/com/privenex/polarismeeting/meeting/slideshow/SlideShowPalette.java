/*
 * Drives a popup palette of three width buttons and nine colour buttons inside a slide show view.
 * Each tap highlights the tapped button, clears the one highlighted before, and reports an integer
 * width or colour to a SlideShowPaletteListener together with the current pen type. Call
 * setPenType before setPalette or setWidth, because both the visible sections and the width values
 * depend on it. setWidth and setColor restore a saved value by highlighting its button, and only
 * setWidth also reports it.
 */
package com.privenex.polarismeeting.meeting.slideshow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;

public class SlideShowPalette {
	
	private SlideShowPaletteListener mSlideShowPaletteListener;
	private LinearLayout mPaletteMainFrame;
	private LinearLayout mPaletteWidthFrame;
	private LinearLayout mPaletteColorFrame;
	/**
	 * Set by the caller. Pen types 1 and 2 use different width scales and 3 has no width section.
	 * Under any other value, width taps report nothing.
	 */
	private int mPenType;
	
	
	private ImageView mWidth_Thin;
	private ImageView mWidth_Medium;
	private ImageView mWidth_Thick;
	
	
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
	 * The button last highlighted in each group, kept so the next selection can clear it; null
	 * until the first selection.
	 */
	private ImageView mSelectedWidthImg;
	private ImageView mSelectedColorImg;
	
	/**
	 * Thin, medium and thick give 5, 15 and 25 under pen type 1, and 15, 30 and 45 under pen type
	 * 2. For example, tapping medium with pen type 2 calls OnSetWidth(2, 30). The highlight moves
	 * before the switch, so it changes even when the pen type has no scale.
	 */
	private View.OnClickListener mWidthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			selectWidth(view);
			switch(mPenType){
			case 1:
				if(view.getId() == R.id.viewer_slideshow_palette_width_thin){
					callBackWidth(5);
				} else if(view.getId() == R.id.viewer_slideshow_palette_width_medium){
					callBackWidth(15);
				} else if(view.getId() == R.id.viewer_slideshow_palette_width_thick){
					callBackWidth(25);
				}
				break;
			case 2:
				if(view.getId() == R.id.viewer_slideshow_palette_width_thin){
					callBackWidth(15);
				} else if(view.getId() == R.id.viewer_slideshow_palette_width_medium){
					callBackWidth(30);
				} else if(view.getId() == R.id.viewer_slideshow_palette_width_thick){
					callBackWidth(45);
				}
				break;
			}

		}
	};
	
	/**
	 * setColor handles the same nine integers, so passing a reported value back restores the
	 * matching highlight.
	 */
	private View.OnClickListener mColorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			selectColor(view);
			if(view.getId() == R.id.viewer_slideshow_palette_color_black){
				callBackColor(-16777216);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_blue){
				callBackColor(-16732432);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_brown){
				callBackColor(-7577031);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_green){
				callBackColor(-16734639);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_navy){
				callBackColor(-13749870);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_orange){
				callBackColor(-891614);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_red){
				callBackColor(-1172444);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_white){
				callBackColor(-1);
			} else if(view.getId() == R.id.viewer_slideshow_palette_color_yellow){
				callBackColor(-3584);
			}
		}
	};
	
	/**
	 * aViewFrame must contain the palette layout with every width and colour id. Listeners are
	 * attached last, after all button fields are set.
	 */
	public SlideShowPalette(FrameLayout aViewFrame, SlideShowPaletteListener aPaletteListener) {
		mSlideShowPaletteListener = aPaletteListener;
		mPaletteMainFrame = (LinearLayout) aViewFrame.findViewById(R.id.viewer_slideshow_palette_frame);
		mPaletteWidthFrame = (LinearLayout) mPaletteMainFrame.findViewById(R.id.viewer_slideshow_palette_width_frame);
		mWidth_Thin = (ImageView) mPaletteWidthFrame.findViewById(R.id.viewer_slideshow_palette_width_thin);
		mWidth_Medium = (ImageView) mPaletteWidthFrame.findViewById(R.id.viewer_slideshow_palette_width_medium);
		mWidth_Thick = (ImageView) mPaletteWidthFrame.findViewById(R.id.viewer_slideshow_palette_width_thick);
		
		mPaletteColorFrame = (LinearLayout) mPaletteMainFrame.findViewById(R.id.viewer_slideshow_palette_color_frame);
		mColor_white = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_white);
		mColor_red = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_red);
		mColor_orange = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_orange);
		mColor_yellow = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_yellow);
		mColor_green = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_green);
		mColor_blue = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_blue);
		mColor_navy = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_navy);
		mColor_brown = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_brown);
		mColor_black = (ImageView) mPaletteColorFrame.findViewById(R.id.viewer_slideshow_palette_color_black);
		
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
	 * Leaves mSelectedWidthImg and mSelectedColorImg pointing at the old buttons, so the next
	 * selection clears them again.
	 */
	public void initPalette(){
		mWidth_Thin.setSelected(false);
		mWidth_Medium.setSelected(false);
		mWidth_Thick.setSelected(false);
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
	 * The cast holds because only the width buttons carry mWidthClickListener, and setWidth passes
	 * only those buttons.
	 */
	private void selectWidth(View aView){
		if(mSelectedWidthImg != null){
			mSelectedWidthImg.setSelected(false);
		}
		aView.setSelected(true);
		mSelectedWidthImg = (ImageView) aView;
	}
	
	private void selectColor(View aView){
		if(mSelectedColorImg != null){
			mSelectedColorImg.setSelected(false);
		}
		aView.setSelected(true);
		mSelectedColorImg = (ImageView) aView;
	}
	
	/**
	 * Reports the pen type in effect at the moment of the call, not the one in effect when the
	 * palette was built.
	 */
	private void callBackWidth(int aWidth){
		mSlideShowPaletteListener.OnSetWidth(mPenType, aWidth);
	}
	
	private void callBackColor(int aColor){
		mSlideShowPaletteListener.OnSetColor(mPenType, aColor);
	}
	
	public void setVisibility(int aVisibility){
		mPaletteMainFrame.setVisibility(aVisibility);
	}
	
	/**
	 * Only 2 and 1 choose a drawable; any other value keeps the current background.
	 */
	public void setPaletteBackground(int aOrientation){
		if(aOrientation == 2){
			mPaletteMainFrame.setBackgroundResource(R.drawable.slideshow_popover_bg_right);
		} else if(aOrientation == 1){
			mPaletteMainFrame.setBackgroundResource(R.drawable.slideshow_popover_bg_bottom);
		}
	}
	
	public void setPenType(int aPenType){
		mPenType = aPenType;
	}
	
	/**
	 * Pen types other than 1, 2 and 3 keep whatever visibility the sections already had.
	 */
	public void setPalette(){
		switch(mPenType){
		case 1:
		case 2:
			mPaletteWidthFrame.setVisibility(View.VISIBLE);
			mPaletteColorFrame.setVisibility(View.VISIBLE);
			break;
		case 3:
			mPaletteWidthFrame.setVisibility(View.GONE);
			mPaletteColorFrame.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Reports aWidth first, whatever its value, then highlights the matching button on the current
	 * scale. With pen type 1, setWidth(15) selects medium; with pen type 2 it selects thin. A
	 * width such as 20 is still reported but leaves the highlight unchanged.
	 */
	public void setWidth(int aWidth){
		callBackWidth(aWidth);
		switch(mPenType){
		case 1:
			switch(aWidth){
			case 5: 
				selectWidth(mWidth_Thin);
				break;
			case 15: 
				selectWidth(mWidth_Medium);
				break;
			case 25: 
				selectWidth(mWidth_Thick);
				break;
			}
			break;
		case 2:
			switch(aWidth){
			case 15: 
				selectWidth(mWidth_Thin);
				break;
			case 30: 
				selectWidth(mWidth_Medium);
				break;
			case 45: 
				selectWidth(mWidth_Thick);
				break;
			}
			break;
		}
	}
	
	/**
	 * Does not notify the listener. An integer other than the nine known ones falls through
	 * default into the black case, so black gets highlighted.
	 */
	public void setColor(int aColor){
		switch(aColor){
		case -16732432:
			selectColor(mColor_blue);
			break;
		case -16734639:
			selectColor(mColor_green);
			break;
		case -7577031:
			selectColor(mColor_brown);
			break;
		case -13749870:
			selectColor(mColor_navy);
			break;
		case -3584:
			selectColor(mColor_yellow);
			break;
		case -891614:
			selectColor(mColor_orange);
			break;
		case -1172444:
			selectColor(mColor_red);
			break;
		case -1:
			selectColor(mColor_white);
			break;
		default:
		case -16777216:
			selectColor(mColor_black);
			break;
		}
	}

}
