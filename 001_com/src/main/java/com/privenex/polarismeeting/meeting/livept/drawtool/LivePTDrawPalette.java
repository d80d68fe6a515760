/*
 * Drives a drawing palette overlay: it finds the width and color buttons inside a given frame,
 * keeps one highlighted width and one highlighted color, and reports each pick to a listener along
 * with the current pen type. The pen type, set by the caller, decides what width each of the three
 * width buttons sends and which sub-frames setPalette shows. setVisibility, setPalette and every
 * layout change of the palette button reposition the main frame through setLeftTop. Touches on the
 * frame are consumed, and a press on the backdrop layer clicks the palette button while that
 * button is selected.
 */
package com.privenex.polarismeeting.meeting.livept.drawtool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;

public class LivePTDrawPalette implements View.OnLayoutChangeListener, View.OnTouchListener {

    /** INSTANCE **/
    private Context mContext =null;

    /** LISTENER & CALLBACK **/
    private LivePTDrawPaletteListener mLivePTDrawPaletteListener = null;

    /** PEN TYPE **/
    private int mPenType = 0;

	/** Pen Width Items **/
    private ImageView mSelectedWidthImg;
    /** Pen Color Items **/
    private ImageView mSelectedColorImg;

    /** VIEWS **/
    private View mLayout;
    /**
     * Layout changes of this button re-run the positioning, and its selected state decides whether
     * a backdrop press clicks it.
     */
    private View mPaletteButton;

    /**
     * The nesting mirrors the lookup order: the width and color frames are searched inside the
     * main frame, and the buttons inside those frames.
     */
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

    /** OTHER **/
    private boolean mIsCompatibility = false;

    /** Palette left margin (dp) per orientation **/
    private final int LANDSCAPE_PALETTE = 1061;
    /**
     * Both margins are multiplied by the screen density in setLeftTop and are used only when
     * compatibility mode is off.
     */
    private final int PORTRAIT_PALETTE = 582;

        /**
         * The flag chooses button-anchored placement in setLeftTop; the two-argument constructor
         * leaves it false, which gives fixed margins.
         */
        public LivePTDrawPalette(FrameLayout aViewFrame, LivePTDrawPaletteListener aPaletteListener, boolean aCompatibility)
        {
            this(aViewFrame, aPaletteListener);
            mIsCompatibility = aCompatibility;
        }

    	/**
    	 * Every id must exist under aViewFrame; findViewById returns null for a missing one, and
    	 * the later setter and listener calls would then throw.
    	 */
    	public LivePTDrawPalette(FrameLayout aViewFrame, LivePTDrawPaletteListener aPaletteListener)
    	{
    		mContext = aViewFrame.getContext();
    		mLivePTDrawPaletteListener	= aPaletteListener;

    		mLayout = aViewFrame.findViewById(R.id.viewer_liveptdraw_palette_layer);

            mPaletteMainFrame = (LinearLayout)aViewFrame.findViewById( R.id.viewer_liveptdraw_palette_frame );

                mPaletteWidthFrame = (LinearLayout)mPaletteMainFrame.findViewById(R.id.viewer_liveptdraw_palette_width_frame);
                mWidth_Thin = (ImageView)mPaletteWidthFrame.findViewById( R.id.viewer_liveptdraw_palette_width_thin );
                mWidth_Medium = (ImageView)mPaletteWidthFrame.findViewById( R.id.viewer_liveptdraw_palette_width_medium );
                mWidth_Thick = (ImageView)mPaletteWidthFrame.findViewById( R.id.viewer_liveptdraw_palette_width_thick );
                mPaletteColorFrame = (LinearLayout)mPaletteMainFrame.findViewById( R.id.viewer_liveptdraw_palette_color_frame );
                mColor_white = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_white );
                mColor_red = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_red );
                mColor_orange = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_orange );
                mColor_yellow = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_yellow );
                mColor_green = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_green );
                mColor_blue = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_blue );
                mColor_navy = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_navy );
                mColor_brown = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_brown );
                mColor_black = (ImageView)mPaletteColorFrame.findViewById( R.id.viewer_liveptdraw_palette_color_black );

    		mPaletteButton = aViewFrame.findViewById(R.id.viewer_actionbar_together_palette);
            // When the button moves or resizes, onLayoutChange repositions the frame so an
            // anchored palette follows it.
            mPaletteButton.addOnLayoutChangeListener(this);

            // The main frame and the backdrop layer both send their touches to onTouch, which
            // tells them apart by view identity.
            mPaletteMainFrame.setOnTouchListener(this);
            mLayout.setOnTouchListener(this);

    		initListener();
    	}

	    private void initListener()
	    {
	        mWidth_Thin.setOnClickListener( mWidthClickListener );
	        mWidth_Medium.setOnClickListener( mWidthClickListener );
	        mWidth_Thick.setOnClickListener( mWidthClickListener );

	        mColor_white.setOnClickListener( mColorClickListener );
	        mColor_red.setOnClickListener( mColorClickListener );
	        mColor_orange.setOnClickListener( mColorClickListener );
	        mColor_yellow.setOnClickListener( mColorClickListener );
	        mColor_green.setOnClickListener( mColorClickListener );
	        mColor_blue.setOnClickListener( mColorClickListener );
	        mColor_navy.setOnClickListener( mColorClickListener );
	        mColor_brown.setOnClickListener( mColorClickListener );
	        mColor_black.setOnClickListener( mColorClickListener );
	    }

	    /**
	     * Only the highlight is cleared; mSelectedWidthImg and mSelectedColorImg still point at
	     * the old views, so the next select call unselects them again, which has no further
	     * effect.
	     */
	    public void initPalette()
	    {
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

	    private View.OnClickListener mWidthClickListener	= new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View aV)
	        {
	        	// The highlight moves before the callback for any pen type, so pen types other
	        	// than 0 to 2 get a highlight but no width callback.
	        	selectWidth(aV);

	        	// Each pen type maps thin, medium and thick to its own widths: type 0 sends
	        	// 30/45/60, type 1 sends 5/15/25, type 2 sends 15/30/45. For example, a thick
	        	// press with pen type 2 sends OnSetWidth(2, 45). setWidth must keep the same
	        	// tables to restore the highlight.
	        	switch (mPenType)
	        	{
	        	case 0 :
					if (aV.getId() == R.id.viewer_liveptdraw_palette_width_thin)
					{
						callBackWidth( 30 );
					}
					else if (aV.getId() == R.id.viewer_liveptdraw_palette_width_medium)
					{
						callBackWidth( 45 );
					}
					else if (aV.getId() == R.id.viewer_liveptdraw_palette_width_thick)
					{
						callBackWidth( 60 );
					}
	        		break;
	        	case 1 :
					if (aV.getId() == R.id.viewer_liveptdraw_palette_width_thin)
					{
						callBackWidth( 5 );
					}
					else if (aV.getId() == R.id.viewer_liveptdraw_palette_width_medium)
					{
						callBackWidth( 15 );
					}
					else if (aV.getId() == R.id.viewer_liveptdraw_palette_width_thick)
					{
						callBackWidth( 25 );
					}
	        		break;
	        	case 2 :
					if (aV.getId() == R.id.viewer_liveptdraw_palette_width_thin)
					{
						callBackWidth( 15 );
					}
					else if (aV.getId() == R.id.viewer_liveptdraw_palette_width_medium)
					{
						callBackWidth( 30 );
					}
					else if (aV.getId() == R.id.viewer_liveptdraw_palette_width_thick)
					{
						callBackWidth( 45 );
					}
	        		break;
        		default :
	        	}
	        }
	    };

	    private View.OnClickListener mColorClickListener	= new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View aV)
	        {
	        	selectColor(aV);

	            // setColor maps these same constants back to their buttons, so a value added here
	            // must be added there too, or setColor will highlight black instead.
	            if (aV.getId() == R.id.viewer_liveptdraw_palette_color_black)
	            {
	            	callBackColor( 0xFF000000 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_blue)
	            {
	            	callBackColor( 0xFF00AEF0 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_brown)
	            {
	            	callBackColor( 0xFF8C6239 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_green)
	            {
	            	callBackColor( 0xFF00A651 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_navy)
	            {
	            	callBackColor( 0xFF2E3192 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_orange)
	            {
	            	callBackColor( 0xFFF26522 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_red)
	            {
	            	callBackColor( 0xFFEE1C24 );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_white)
	            {
	            	callBackColor( 0xFFFFFFFF );
	            }
	            else if (aV.getId() == R.id.viewer_liveptdraw_palette_color_yellow)
	            {
	            	callBackColor( 0xFFFFF200 );
	            }
	        }
	    };

	    /**
	     * Unselects the previous button first, so at most one width button is highlighted; aV must
	     * be an ImageView because of the cast.
	     */
	    private void selectWidth(View aV)
	    {
	    	if(mSelectedWidthImg != null)
	    	{
	    		mSelectedWidthImg.setSelected(false);
	    	}
	        aV.setSelected(true);
	        mSelectedWidthImg = (ImageView)aV;
	    }

	    private void selectColor(View aV)
	    {
	    	if(mSelectedColorImg != null)
	    	{
	    		mSelectedColorImg.setSelected(false);
	    	}
	        aV.setSelected(true);
	        mSelectedColorImg = (ImageView)aV;
	    }

	    /**
	     * The listener is dereferenced without a check, so the constructor needs a non-null one;
	     * the current mPenType is attached to every callback.
	     */
	    private void callBackWidth( int aWidth )
	    {
	    	mLivePTDrawPaletteListener.OnSetWidth(mPenType, aWidth);
	    }

	    private void callBackColor( int aColor )
	    {
	    	mLivePTDrawPaletteListener.OnSetColor(mPenType, aColor);
	    }

		/**
		 * The layer and the frame change together. Repositioning runs only on show and uses the
		 * orientation of the current configuration.
		 */
		public void setVisibility( int aVisibility )
		{
			mLayout.setVisibility(aVisibility);
			mPaletteMainFrame.setVisibility(aVisibility);
            if (aVisibility == View.VISIBLE) {
                int orientation = mContext.getResources().getConfiguration().orientation;
                setLeftTop(orientation);
            }
		}

		public int getVisibility()
		{
			// Reports the main frame's visibility; the layer always matches it because
			// setVisibility sets both.
			return mPaletteMainFrame.getVisibility();
		}

		/**
		 * Only stores the value; the visible frames and the highlighted width stay as they are
		 * until setPalette or setWidth runs.
		 */
		public void setPenType( int aPenType )
		{
			mPenType = aPenType;
		}

		private void setLeftTop( int aOrientation )
        {
		    if (mIsCompatibility)
            {
                // In compatibility mode the frame is pinned below the top margin for the
                // orientation; in landscape it is right-aligned under the palette button.
                FrameLayout.LayoutParams params = ( FrameLayout.LayoutParams )mPaletteMainFrame.getLayoutParams();

                if (aOrientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_land);
                    int[] location = new int[2];
                    mPaletteButton.getLocationOnScreen(location);


                    // The context must be an Activity for this cast to succeed.
                    int screenWidth = Utils.getScreenWidthPixels((Activity) mContext);
                    // Right margin is the gap between the button's right edge and the screen edge:
                    // for screen width 1920, button x 1700 and width 100, it is 1920 - 1800 = 120
                    // px.
                    params.rightMargin = screenWidth - (location[0] + mPaletteButton.getWidth());
                }
                else
                {
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_port);
                }

                mPaletteMainFrame.setLayoutParams(params);
            }
            else
            {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPaletteMainFrame.getLayoutParams();

                // Only leftMargin changes here; gravity and top come from the layout. For example,
                // portrait at density 2.0 gives 582 * 2.0 = 1164 px.
                if (aOrientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    params.leftMargin = (int) (PORTRAIT_PALETTE * G.getDensity(mContext));
                } else
                {
                    params.leftMargin = (int) (LANDSCAPE_PALETTE * G.getDensity(mContext));
                }

                mPaletteMainFrame.setLayoutParams(params);
            }
		}

		public void setPalette( int aOrientation )
		{
			// The color frame is shown first, then each pen type overrides: type 0 hides colors
			// and shows widths, types 1 and 2 show both, and type 3 hides widths. Other types
			// leave the width frame as it was.
			mPaletteColorFrame.setVisibility(View.VISIBLE);
			setLeftTop(aOrientation);

        	switch (mPenType)
        	{
        	case 0 :
        		mPaletteWidthFrame.setVisibility(View.VISIBLE);
        		mPaletteColorFrame.setVisibility(View.GONE);
        		break;
        	case 1 :
        	case 2 :
        		mPaletteWidthFrame.setVisibility(View.VISIBLE);
        		break;
           	case 3 :
        		mPaletteWidthFrame.setVisibility(View.GONE);
        		break;
    		default :
        	}
		}

		/**
		 * The callback fires even for a value not in the table; such a value leaves the previous
		 * width highlight in place. For example, pen type 1 with width 15 sends OnSetWidth(1, 15)
		 * and highlights medium.
		 */
		public void setWidth( int aWidth )
		{
			callBackWidth(aWidth);

			switch (mPenType)
	    	{
	    	case 0 :
				switch (aWidth)
				{
				case 30 : selectWidth(mWidth_Thin);		break;
				case 45 : selectWidth(mWidth_Medium);	break;
				case 60 : selectWidth(mWidth_Thick);	break;
        		default :
				}
	    		break;
	    	case 1 :
				switch (aWidth)
				{
				case 5  : selectWidth(mWidth_Thin);		break;
				case 15 : selectWidth(mWidth_Medium);	break;
				case 25 : selectWidth(mWidth_Thick);	break;
        		default :
				}
	    		break;
	    	case 2 :
				switch (aWidth)
				{
				case 15 : selectWidth(mWidth_Thin);		break;
				case 30 : selectWidth(mWidth_Medium);	break;
				case 45 : selectWidth(mWidth_Thick);	break;
        		default :
				}
	    		break;
    		default :
	    	}
		}

		/**
		 * Only the highlight is restored and no callback is sent; an unknown value highlights
		 * black, though black is not sent to the listener.
		 */
		public void setColor( int aColor )
		{
            switch (aColor)
            {
            case 0xFF000000 : selectColor(mColor_black);	break;
            case 0xFFFFFFFF : selectColor(mColor_white);	break;
            case 0xFFEE1C24 : selectColor(mColor_red);		break;
            case 0xFFF26522 : selectColor(mColor_orange);	break;
            case 0xFFFFF200 : selectColor(mColor_yellow);	break;
            case 0xFF00A651 : selectColor(mColor_green);	break;
            case 0xFF00AEF0 : selectColor(mColor_blue);		break;
            case 0xFF2E3192 : selectColor(mColor_navy);		break;
            case 0xFF8C6239 : selectColor(mColor_brown);	break;
    		default :
    			selectColor(mColor_black);
            }
		}

		/**
		 * An orientation change re-applies both the frame visibility and the position for the
		 * given orientation.
		 */
		public void updateScreenChange( int aOrientation )
		{
			setPalette(aOrientation);
		}

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The orientation comes from the current configuration, not from the reported bounds,
            // which serve only as a trigger.
            int orientation = mContext.getResources().getConfiguration().orientation;
            setLeftTop(orientation);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Touches on the main frame are always consumed so they don't reach the backdrop
            // beneath it. A backdrop ACTION_DOWN while the button is selected clicks the button
            // and is consumed. Every other touch returns false and passes through.
            boolean bRet = true;
            if (view != mPaletteMainFrame) {
                if (view.getId() == R.id.viewer_liveptdraw_palette_layer
                        && motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        && mPaletteButton != null && mPaletteButton.isSelected()) {
                    mPaletteButton.performClick();
                } else {
                    bRet = false;
                }
            }

            return bRet;
        }
    }
