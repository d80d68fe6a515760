/*
 * Builds the marker settings panel. It inflates a layout holding a stroke preview, a thickness
 * seek bar, pen and highlighter type buttons and twelve color swatches, and keeps the chosen type,
 * thickness and color in its own fields. initOptions seeds those fields and the widget selection.
 * The listeners then update the fields and push each change to the MarkerPreviewImageView so the
 * sample stroke redraws. getColorView maps the current color back to its swatch so the selection
 * highlight can be moved. The twelfth swatch acts as a picker: tapping it hands off to
 * SlideShowActivity, and a custom color comes back through setOtherColor.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;

public class MarkerOptionsView extends LinearLayout implements E.EV_PEN_MODE  {

	/**
	 * Alpha values handed to the preview: 255 is fully opaque for the pen type (0) and 128 is
	 * roughly half opaque for the highlighter type (1).
	 */
	private static final int PEN_TRANSPARENCY = 255;
	private static final int HIGHLIGHTER_TRANSPARENCY = 128;

	private MarkerPreviewImageView mPreview = null;

	private SeekBar mThicknessBar = null;

	private ImageView mPenType = null;
	private ImageView mHighlighterType = null;

	private MarkerColorImageView mColor01 = null;
	private MarkerColorImageView mColor02 = null;
	private MarkerColorImageView mColor03 = null;
	private MarkerColorImageView mColor04 = null;
	private MarkerColorImageView mColor05 = null;
	private MarkerColorImageView mColor06 = null;
	private MarkerColorImageView mColor07 = null;
	private MarkerColorImageView mColor08 = null;
	private MarkerColorImageView mColor09 = null;
	private MarkerColorImageView mColor10 = null;
	private MarkerColorImageView mColor11 = null;
	private MarkerColorImageView mColor12 = null;
	
	/**
	 * Current marker type: the type buttons write only 0 (pen) or 1 (highlighter), while
	 * initOptions and getTransparency treat any nonzero value as highlighter.
	 */
	private int mType = 0;
	/**
	 * Thickness in the seek bar's progress units, passed unchanged to the preview as stroke width.
	 */
	private int mThickness = 10;
	/**
	 * Current color as ARGB; initOptions and the listeners replace this default.
	 */
	private int mColor = 0xFFE60F0F;
	private final int ADUJUST_MARKER_THICKNESS = 1;

	
	/**
	 * Used only so the picker swatch can reach a hosting SlideShowActivity; it is assigned after
	 * initResource, which does not read it.
	 */
	Context mContext = null;

	public MarkerOptionsView(Context context) {
		super(context);
		
		this.initResource();
		mContext = context;
	}

	public MarkerOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initResource();
		mContext = context;
	}
	
	private void initResource() {
		
		// Inflated with no parent and added as this view's child, so the findViewById lookups
		// below search inside it.
		LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.marker_options, null);
		this.addView(linearLayout);

		mPreview = (MarkerPreviewImageView)this.findViewById(R.id.marker_preview);

		mThicknessBar = (SeekBar)this.findViewById(R.id.marker_thickness);
		mThicknessBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		mPenType = (ImageView)this.findViewById(R.id.marker_pen_type);
		mPenType.setOnClickListener(mTypeClickListener);
		mHighlighterType = (ImageView)this.findViewById(R.id.marker_highlighter_type);
		mHighlighterType.setOnClickListener(mTypeClickListener);

		mColor01 = (MarkerColorImageView)this.findViewById(R.id.marker_color01);
		mColor01.setOnClickListener(mColorClickListener);
		mColor02 = (MarkerColorImageView)this.findViewById(R.id.marker_color02);
		mColor02.setOnClickListener(mColorClickListener);
		mColor03 = (MarkerColorImageView)this.findViewById(R.id.marker_color03);
		mColor03.setOnClickListener(mColorClickListener);
		mColor04 = (MarkerColorImageView)this.findViewById(R.id.marker_color04);
		mColor04.setOnClickListener(mColorClickListener);
		mColor05 = (MarkerColorImageView)this.findViewById(R.id.marker_color05);
		mColor05.setOnClickListener(mColorClickListener);
		mColor06 = (MarkerColorImageView)this.findViewById(R.id.marker_color06);
		mColor06.setOnClickListener(mColorClickListener);
		mColor07 = (MarkerColorImageView)this.findViewById(R.id.marker_color07);
		mColor07.setOnClickListener(mColorClickListener);
		mColor08 = (MarkerColorImageView)this.findViewById(R.id.marker_color08);
		mColor08.setOnClickListener(mColorClickListener);
		mColor09 = (MarkerColorImageView)this.findViewById(R.id.marker_color09);
		mColor09.setOnClickListener(mColorClickListener);
		mColor10 = (MarkerColorImageView)this.findViewById(R.id.marker_color10);
		mColor10.setOnClickListener(mColorClickListener);
		mColor11 = (MarkerColorImageView)this.findViewById(R.id.marker_color11);
		mColor11.setOnClickListener(mColorClickListener);
		mColor12 = (MarkerColorImageView)this.findViewById(R.id.marker_color12);
		mColor12.setOnClickListener(mColorClickListener);

		// Swatches 1 to 11 take fixed colors from resources, and getColorView later compares these
		// against mColor.
		mColor01.initResource(getResources().getColor(R.color.marker_color01));
		mColor02.initResource(getResources().getColor(R.color.marker_color02));
		mColor03.initResource(getResources().getColor(R.color.marker_color03));
		mColor04.initResource(getResources().getColor(R.color.marker_color04));
		mColor05.initResource(getResources().getColor(R.color.marker_color05));
		mColor06.initResource(getResources().getColor(R.color.marker_color06));
		mColor07.initResource(getResources().getColor(R.color.marker_color07));
		mColor08.initResource(getResources().getColor(R.color.marker_color08));
		mColor09.initResource(getResources().getColor(R.color.marker_color09));
		mColor10.initResource(getResources().getColor(R.color.marker_color10));
		mColor11.initResource(getResources().getColor(R.color.marker_color11));

		// The twelfth swatch gets a picker icon instead of a color; its color is only set later
		// through setOtherColor.
		mColor12.initResource((BitmapDrawable)getResources().getDrawable(R.drawable.img_color_picker));
	}

	
	/**
	 * Syncs the widgets with stored settings after construction. Setting the seek bar progress may
	 * fire onProgressChanged, which writes the same value back to mThickness. Type 0 selects the
	 * pen button with alpha 255; any other type selects the highlighter with alpha 128. The swatch
	 * matching the given color is highlighted, and if none matches, none is.
	 */
	public void initOptions(int type, int thickness, int color) {
		
		mType = type;
		mThickness = thickness;
		mColor = color;
		
		mPreview.setThickness(mThickness);
		mPreview.setColor(mColor);
		mThicknessBar.setProgress(mThickness);
		
		if( mType == 0 )	{
			mPreview.setTransparency(PEN_TRANSPARENCY);
			mPenType.setSelected( true );
		} else 	{
			mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
			mHighlighterType.setSelected( true );
		}
		
		View view = getColorView();
		if( view != null )	{
			view.setSelected( true );
		}
	}
	
	public int getType() {
		return mType;
	}
	public int getThickness() {
		return mThickness;
	}
	public int getColor() {
		return mColor;
	}
	/**
	 * Derived from mType rather than stored, so it always agrees with the type: 255 for 0, 128
	 * otherwise.
	 */
	public int getTransparency() {
		return ( mType == 0 ) ? PEN_TRANSPARENCY : HIGHLIGHTER_TRANSPARENCY;
	}

	/**
	 * Checks swatches 1 to 12 in order, and the first exact ARGB match wins. Duplicate colors
	 * therefore resolve to the lower-numbered swatch, and null means no swatch holds mColor.
	 */
	private MarkerColorImageView getColorView()	{
		
		return ( mColor == mColor01.getColor() ) ? mColor01 :
				( mColor == mColor02.getColor() ) ? mColor02 :
				( mColor == mColor03.getColor() ) ? mColor03 :
				( mColor == mColor04.getColor() ) ? mColor04 :
				( mColor == mColor05.getColor() ) ? mColor05 :
				( mColor == mColor06.getColor() ) ? mColor06 :
				( mColor == mColor07.getColor() ) ? mColor07 :
				( mColor == mColor08.getColor() ) ? mColor08 :
				( mColor == mColor09.getColor() ) ? mColor09 :
				( mColor == mColor10.getColor() ) ? mColor10 :
				( mColor == mColor11.getColor() ) ? mColor11 :
				( mColor == mColor12.getColor() ) ? mColor12 : null;
	}
	/**
	 * Applies a color chosen outside the fixed swatches. The old highlight is cleared before
	 * mColor changes, because getColorView looks up by the current mColor. The picker swatch then
	 * takes the color, so a later lookup can match swatch 12.
	 */
	public void setOtherColor( int color )	{
		
		View view = getColorView();
		if( view != null )	{
			view.setSelected( false );
		}
		
		mColor = color;
		mPreview.setColor(mColor);

		mColor12.setColor( color );
	}

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {} 

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Progress is used directly as stroke width; for example, progress 10 gives a 10-pixel
			// stroke in the preview, whether the change came from the user or from setProgress.
			mThickness = progress;
			mPreview.setThickness( mThickness );
		}
	};

	
	/**
	 * Keeps exactly one type button selected, stores 0 for pen or 1 for highlighter, and updates
	 * the preview's alpha to match.
	 */
	private OnClickListener mTypeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if( v == mPenType ) {
				mPenType.setSelected( true );
				mHighlighterType.setSelected( false );
				
				mType = 0;
				mPreview.setTransparency( PEN_TRANSPARENCY );
				 
			} else if ( v == mHighlighterType ) {
				mPenType.setSelected( false );
				mHighlighterType.setSelected( true );
				
				mType = 1;
				mPreview.setTransparency( HIGHLIGHTER_TRANSPARENCY );
			}
		}
	};
	
	private OnClickListener mColorClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Remove Old Color
			View view = getColorView();
			if( view != null )	{
				view.setSelected( false );
			}

			// The tapped swatch is highlighted before branching, so the picker swatch also shows
			// as selected.
			v.setSelected(true);

			// Tapping swatch 12 leaves mColor unchanged; the color changes only if the host later
			// calls setOtherColor. Outside SlideShowActivity the tap only moves the highlight.
			if( v.equals(mColor12)) {

				// Color Picker
				if(mContext instanceof SlideShowActivity){
					((SlideShowActivity)mContext).onClickColorPicker(v);
				}
				
			} else	{
				// Clears the picker swatch explicitly, because getColorView returns the first
				// match and may have returned an earlier swatch instead; then it adopts the tapped
				// swatch's color.
				mColor12.setSelected( false );
				mColor = ((MarkerColorImageView)v).getColor();
				mPreview.setColor( mColor );
			}
		}
	};
	
	/**
	 * Forwards removeAllMessage to each swatch, skipping any swatch field that is still null.
	 */
	public void removeAllMessage()
	{
		if( mColor01 != null ) mColor01.removeAllMessage();
		if( mColor02 != null ) mColor02.removeAllMessage();
		if( mColor03 != null ) mColor03.removeAllMessage();
		if( mColor04 != null ) mColor04.removeAllMessage();
		if( mColor05 != null ) mColor05.removeAllMessage();
		if( mColor06 != null ) mColor06.removeAllMessage();
		if( mColor07 != null ) mColor07.removeAllMessage();
		if( mColor08 != null ) mColor08.removeAllMessage();
		if( mColor09 != null ) mColor09.removeAllMessage();
		if( mColor10 != null ) mColor10.removeAllMessage();
		if( mColor11 != null ) mColor11.removeAllMessage();
		if( mColor12 != null ) mColor12.removeAllMessage();
	}
	
}
