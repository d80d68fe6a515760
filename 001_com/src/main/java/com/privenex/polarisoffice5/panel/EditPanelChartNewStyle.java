/*
 * Shows a grid of chart style buttons in a portrait copy and a landscape copy, and keeps its
 * selection and thumbnails in step with the chart the engine has selected. The constructor wires
 * every button to one click listener and picks which copy is visible; onConfigurationChanged
 * repeats that choice and then calls cmdUI. cmdUI reads the current chart from the sheet or the
 * BWP interface, rebuilds thumbnails only when the chart type changes, caches the chart title
 * fields and marks the button for the current style. A click maps the button id to a style number
 * and sends it to the engine through setStyle, which in sheet mode reuses the fields cached by the
 * last cmdUI.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E.EV_DOCEXTENSION_TYPE;
import com.privenex.office.evengine.E.EV_SHEET_CHART_STYLE;
import com.privenex.office.evengine.EV.BWP_CHART;
import com.privenex.office.evengine.EV.GUI_SHEET_ALL_CHART_EVENT;
import com.privenex.office.evengine.EV.GUI_SHEET_CHART_TITLEINFO_EVENT;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class EditPanelChartNewStyle extends EditPanelContentBase implements LocaleChangeListener, EV_SHEET_CHART_STYLE, EV_DOCEXTENSION_TYPE {
	/**
	 * Sizes in dip for each style thumbnail: the bitmap asked for on phones is the 78 dip box
	 * minus 5 dip padding on each side, so 68 by 68 dip before conversion to pixels.
	 */
	public static final float STYLE_VIEW_PADDING_DIP_VALUE	= 5;
	public static final float STYLE_VIEW_WIDTH_DIP_VALUE	= 78;
	public static final float STYLE_VIEW_HEIGHT_DIP_VALUE	= 78;

	/**
	 * Ids of 48 buttons: entries 0 to 23 are the portrait grid and entries 24 to 47 are their
	 * landscape twins in the same order, so index i and i + 24 show the same style; cmdUI and
	 * updateChartStyleImage rely on that fixed offset of 24.
	 */
	final int[] ButtonID = new int[] {
		R.id.ico_insert_style_chart_11, R.id.ico_insert_style_chart_12, R.id.ico_insert_style_chart_13, R.id.ico_insert_style_chart_14, 
		R.id.ico_insert_style_chart_21, R.id.ico_insert_style_chart_22, R.id.ico_insert_style_chart_23, R.id.ico_insert_style_chart_24, 
		R.id.ico_insert_style_chart_31, R.id.ico_insert_style_chart_32, R.id.ico_insert_style_chart_33, R.id.ico_insert_style_chart_34,
		R.id.ico_insert_style_chart_41, R.id.ico_insert_style_chart_42, R.id.ico_insert_style_chart_43, R.id.ico_insert_style_chart_44, 
		R.id.ico_insert_style_chart_51, R.id.ico_insert_style_chart_52, R.id.ico_insert_style_chart_53, R.id.ico_insert_style_chart_54, 
		R.id.ico_insert_style_chart_61, R.id.ico_insert_style_chart_62, R.id.ico_insert_style_chart_63, R.id.ico_insert_style_chart_64,
		
		R.id.ico_insert_style_chart_11_land, R.id.ico_insert_style_chart_12_land, R.id.ico_insert_style_chart_13_land, R.id.ico_insert_style_chart_14_land, 
		R.id.ico_insert_style_chart_21_land, R.id.ico_insert_style_chart_22_land, R.id.ico_insert_style_chart_23_land, R.id.ico_insert_style_chart_24_land, 
		R.id.ico_insert_style_chart_31_land, R.id.ico_insert_style_chart_32_land, R.id.ico_insert_style_chart_33_land, R.id.ico_insert_style_chart_34_land,
		R.id.ico_insert_style_chart_41_land, R.id.ico_insert_style_chart_42_land, R.id.ico_insert_style_chart_43_land, R.id.ico_insert_style_chart_44_land, 
		R.id.ico_insert_style_chart_51_land, R.id.ico_insert_style_chart_52_land, R.id.ico_insert_style_chart_53_land, R.id.ico_insert_style_chart_54_land, 
		R.id.ico_insert_style_chart_61_land, R.id.ico_insert_style_chart_62_land, R.id.ico_insert_style_chart_63_land, R.id.ico_insert_style_chart_64_land
	};
	
	/**
	 * Chooses between the sheet chart calls and the BWP chart calls in cmdUI and setStyle.
	 */
	private boolean	mbSheet	= false;
	/**
	 * Chart index, title flag and plot border flag cached by cmdUI; setStyle passes them back to
	 * the engine in sheet mode, so cmdUI must have run before a click for them to match the
	 * current chart.
	 */
	private int nChart;
	private boolean bShowTitle, bShowBorder;
	
	public EditPanelChartNewStyle(EvBaseViewerActivity ebva) {
		super(ebva, R.layout.panel_edit_chart_new_style);
		
		// doc type 2 is a spreadsheet
		if ( 2 == ebva.getDocType() ){
			mbSheet	= true;
		}
		
		// Every button, portrait and landscape, shares btnClickListenr; the cast needs each id in
		// ButtonID to be an ImageButton in the inflated layout.
		for ( int i = 0; i < ButtonID.length; i++ )
			((ImageButton)findViewById(ButtonID[i])).setOnClickListener(btnClickListenr);
        
        mLChartTypePortrait = (LinearLayout)findViewById(R.id.panel_edit_content_linear_potrait);
        mLChartTypeLandscape = (LinearLayout)findViewById(R.id.panel_edit_content_linear_land);
        
        mLChartTypeLandscape.setVisibility(View.GONE);
        mLChartTypePortrait.setVisibility(View.VISIBLE);
        
        // Pads always use the portrait grid and phones choose by the current orientation, the same
        // rule onConfigurationChanged applies later.
        if(MyApplication.getIsPad() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	        mLChartTypeLandscape.setVisibility(View.GONE);
	        mLChartTypePortrait.setVisibility(View.VISIBLE);
        } else {
        	 mLChartTypeLandscape.setVisibility(View.VISIBLE);
 	         mLChartTypePortrait.setVisibility(View.GONE);
        }
        
        
	}
	
	/**
	 * Last chart type seen by cmdUI; starting at -1 makes the first call differ from any
	 * non-negative engine value, so that call builds the thumbnails.
	 */
	private int		nOldMainType	= -1;
	private int		nOldSubType		= -1;
	private int		nOldb3D			= -1;
	private int		nOldBarType		= -1;
	
	private LinearLayout mLChartTypePortrait	= null;
	private LinearLayout mLChartTypeLandscape	= null;
	
	@Override
	public void cmdUI() {
		// Stays -1 when the style number has no case below, so no button matches and every
		// portrait button is deselected.
		int styleBtnID		= -1;
		
		if ( mbSheet ) {
			GUI_SHEET_ALL_CHART_EVENT m_sChartInfo	= mEbva.mEvInterface.IGetAllChartInfo();
			
			// Thumbnails are regenerated only when the main or sub type differs from the last
			// call; other changes only move the selection mark.
			if ( m_sChartInfo.nMainType != nOldMainType || m_sChartInfo.nSubType != nOldSubType ) {
				updateChartStyleImage();
			}
			
			nOldMainType	= m_sChartInfo.nMainType;
			nOldSubType		= m_sChartInfo.nSubType;
			
			
		} else {
			BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
			
			// For non-sheet charts the fields compared are chart type, dimension and bar type
			// instead of main and sub type.
			if ( aChart.nChartType != nOldMainType || aChart.nDimension != nOldb3D || aChart.nBarType != nOldBarType ) {
				updateChartStyleImage();
			}
			
			nOldMainType 	= aChart.nChartType;
			nOldb3D			= aChart.nDimension;
			nOldBarType		= aChart.nBarType;
			
			
		}
		// Read in both modes; the three cached fields feed setStyle, and nChartStyle gives the
		// sheet style number below.
		GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
		nChart = m_sChartTitleInfo.nChart;
		bShowTitle = m_sChartTitleInfo.bShowTitle;
		bShowBorder = m_sChartTitleInfo.bShowPlotBorder;
		
		int styleNumber;
		if(!mbSheet){
			styleNumber = EvInterface.getInterface().IGetBWPChartStyle();
		}else{
			styleNumber = m_sChartTitleInfo.nChartStyle;
		}
		
		// Maps a style number to its portrait button: 1 to 6 pick column 1, rows 1 to 6; 9 to 14
		// pick column 2; 25 to 30 pick column 3; 41 to 46 pick column 4. For example, 27 gives
		// ico_insert_style_chart_33. setStyle holds the inverse mapping, so both must change
		// together.
		switch(styleNumber) {
			case 1 :
				styleBtnID	= R.id.ico_insert_style_chart_11;
				break;
				
			case 2 :
				styleBtnID	= R.id.ico_insert_style_chart_21;
				break;
				
			case 3 :
				styleBtnID	= R.id.ico_insert_style_chart_31;
				break;
				
			case 4 :
				styleBtnID	= R.id.ico_insert_style_chart_41;
				break;
				
			case 5 :
				styleBtnID	= R.id.ico_insert_style_chart_51;
				break;
				
			case 6 :
				styleBtnID	= R.id.ico_insert_style_chart_61;
				break;
				
			case 9 :
				styleBtnID	= R.id.ico_insert_style_chart_12;
				break;
				
			case 10 :
				styleBtnID	= R.id.ico_insert_style_chart_22;
				break;
				
			case 11:
				styleBtnID	= R.id.ico_insert_style_chart_32;
				break;
				
			case 12 :
				styleBtnID	= R.id.ico_insert_style_chart_42;
				break;
				
			case 13 :
				styleBtnID	= R.id.ico_insert_style_chart_52;
				break;
				
			case 14 :
				styleBtnID	= R.id.ico_insert_style_chart_62;
				break;
				
			case 25:
				styleBtnID	= R.id.ico_insert_style_chart_13;
				break;
				
			case 26:
				styleBtnID	= R.id.ico_insert_style_chart_23;
				break;
				
			case 27:
				styleBtnID	= R.id.ico_insert_style_chart_33;
				break;
				
			case 28 :
				styleBtnID	= R.id.ico_insert_style_chart_43;
				break;
				
			case 29 :
				styleBtnID	= R.id.ico_insert_style_chart_53;
				break;
				
			case 30:
				styleBtnID	= R.id.ico_insert_style_chart_63;
				break;
				
			case 41:
				styleBtnID	= R.id.ico_insert_style_chart_14;
				break;
				
			case 42:
				styleBtnID	= R.id.ico_insert_style_chart_24;
				break;
			
			case 43:
				styleBtnID	= R.id.ico_insert_style_chart_34;
				break;
				
			case 44 :
				styleBtnID	= R.id.ico_insert_style_chart_44;
				break;
				
			case 45 :
				styleBtnID	= R.id.ico_insert_style_chart_54;
				break;
				
			case 46:
				styleBtnID	= R.id.ico_insert_style_chart_64;
				break;
			
			default:
				break;
		}
		
		// Walks only the portrait half; on a match the landscape twin at i + 24 is selected too,
		// so the mark shows in whichever grid is visible.
		for ( int i = 0; i < ButtonID.length/2; i++ ) {
			if ( ButtonID[i] == styleBtnID ) {
				((ImageButton)findViewById(ButtonID[i])).setSelected(true);
				((ImageButton)findViewById(ButtonID[i+24])).setSelected(true);
			}
			else
			{
				((ImageButton)findViewById(ButtonID[i])).setSelected(false);
			}
		}
	}


	/**
	 * Clearing all 48 buttons first leaves only the clicked view selected.
	 */
	private OnClickListener btnClickListenr = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			for ( int i = 0; i < ButtonID.length; i++ )
				((ImageButton)findViewById(ButtonID[i])).setSelected(false);
			v.setSelected(true);
			
			// The style is applied only for view ids listed in ButtonID. Any other id
			// just toggles selection.
			if ( isStyleButton(v.getId()) ){
				setStyle(v.getId());
			}
		}
	};
	
	/**
	 * Linear scan of the 48 ids; returns false for any id not listed.
	 */
	private boolean isStyleButton(int id) {
		for ( int i = 0; i < ButtonID.length; i++ )
			if ( ButtonID[i] == id )
				return true;
		return false;
	}
	
	
	/**
	 * Asks the engine to render one thumbnail per style, 24 in all, then sets each bitmap on both
	 * the portrait button and the landscape button. A null entry in mThumbnailChart leaves that
	 * button's current image unchanged.
	 */
	public void updateChartStyleImage(){
		
		// On phones each dimension is the box minus both paddings, with each term converted from
		// dip to pixels separately.
		int width	= Utils.dipToPixel(getContext(), STYLE_VIEW_WIDTH_DIP_VALUE) - Utils.dipToPixel(getContext(), STYLE_VIEW_PADDING_DIP_VALUE*2);
		int height	= Utils.dipToPixel(getContext(), STYLE_VIEW_HEIGHT_DIP_VALUE) - Utils.dipToPixel(getContext(), STYLE_VIEW_PADDING_DIP_VALUE*2);
		
		// Pads ignore the dip values and ask for a fixed 120 by 120 pixel thumbnail.
		if(MyApplication.getIsPad()){
				width 	= 120;
				height 	= 120;
		}
		mEbva.mEvInterface.IGetChartThumbnail(ButtonID.length/2, width, height);
		
		for ( int i = 0; i < ButtonID.length/2; i++ ) {
			if ( mEbva.mThumbnailChart[i] != null ){
				// Pads also get 5 pixel padding and FIT_XY, so the fixed-size bitmap is stretched
				// to fill the button.
				if(MyApplication.getIsPad()){
					((ImageButton)findViewById(ButtonID[i])).setPadding(5, 5, 5, 5);
					((ImageButton)findViewById(ButtonID[i])).setScaleType(ImageView.ScaleType.FIT_XY);
					
					((ImageButton)findViewById(ButtonID[i+24])).setPadding(5, 5, 5, 5);
					((ImageButton)findViewById(ButtonID[i+24])).setScaleType(ImageView.ScaleType.FIT_XY);
				}
				((ImageButton)findViewById(ButtonID[i])).setImageBitmap(mEbva.mThumbnailChart[i]);
				((ImageButton)findViewById(ButtonID[i+24])).setImageBitmap(mEbva.mThumbnailChart[i]);
			}
		}
	}
	public int getStyle(int type) {
		return 0;
	}
	
	
	
	/**
	 * Inverse of the switch in cmdUI: either twin of a button yields the same style, so
	 * ico_insert_style_chart_42_land gives 12 just as ico_insert_style_chart_42 does. An id
	 * outside this chain leaves nStyle at 0, and that value is still sent.
	 */
	public void setStyle(int nIndex) {
		int nStyle = 0;
		
		if ( nIndex == R.id.ico_insert_style_chart_11 || nIndex == R.id.ico_insert_style_chart_11_land )
			nStyle	= 1;
		else if ( nIndex == R.id.ico_insert_style_chart_12 || nIndex == R.id.ico_insert_style_chart_12_land )
			nStyle	= 9;
		else if ( nIndex == R.id.ico_insert_style_chart_13 || nIndex == R.id.ico_insert_style_chart_13_land )
			nStyle	= 25;
		else if ( nIndex == R.id.ico_insert_style_chart_14 || nIndex == R.id.ico_insert_style_chart_14_land )
			nStyle	= 41;
		else if ( nIndex == R.id.ico_insert_style_chart_21 || nIndex == R.id.ico_insert_style_chart_21_land )
			nStyle	= 2;
		else if ( nIndex == R.id.ico_insert_style_chart_22 || nIndex == R.id.ico_insert_style_chart_22_land )
			nStyle	= 10;
		else if ( nIndex == R.id.ico_insert_style_chart_23 || nIndex == R.id.ico_insert_style_chart_23_land )
			nStyle	= 26;
		else if ( nIndex == R.id.ico_insert_style_chart_24 || nIndex == R.id.ico_insert_style_chart_24_land )
			nStyle	= 42;
		else if ( nIndex == R.id.ico_insert_style_chart_31 || nIndex == R.id.ico_insert_style_chart_31_land )
			nStyle	= 3;
		else if ( nIndex == R.id.ico_insert_style_chart_32 || nIndex == R.id.ico_insert_style_chart_32_land )
			nStyle	= 11;
		else if ( nIndex == R.id.ico_insert_style_chart_33 || nIndex == R.id.ico_insert_style_chart_33_land )
			nStyle	= 27;
		else if ( nIndex == R.id.ico_insert_style_chart_34 || nIndex == R.id.ico_insert_style_chart_34_land )
			nStyle	= 43;
		else if ( nIndex == R.id.ico_insert_style_chart_41 || nIndex == R.id.ico_insert_style_chart_41_land )
			nStyle	= 4;
		else if ( nIndex == R.id.ico_insert_style_chart_42 || nIndex == R.id.ico_insert_style_chart_42_land )
			nStyle	= 12;
		else if ( nIndex == R.id.ico_insert_style_chart_43 || nIndex == R.id.ico_insert_style_chart_43_land )
			nStyle	= 28;
		else if ( nIndex == R.id.ico_insert_style_chart_44 || nIndex == R.id.ico_insert_style_chart_44_land )
			nStyle	= 44;
		else if ( nIndex == R.id.ico_insert_style_chart_51 || nIndex == R.id.ico_insert_style_chart_51_land )
			nStyle	= 5;
		else if ( nIndex == R.id.ico_insert_style_chart_52 || nIndex == R.id.ico_insert_style_chart_52_land )
			nStyle	= 13;
		else if ( nIndex == R.id.ico_insert_style_chart_53 || nIndex == R.id.ico_insert_style_chart_53_land )
			nStyle	= 29;
		else if ( nIndex == R.id.ico_insert_style_chart_54 || nIndex == R.id.ico_insert_style_chart_54_land )
			nStyle	= 45;
		else if ( nIndex == R.id.ico_insert_style_chart_61 || nIndex == R.id.ico_insert_style_chart_61_land )
			nStyle	= 6;
		else if ( nIndex == R.id.ico_insert_style_chart_62 || nIndex == R.id.ico_insert_style_chart_62_land )
			nStyle	= 14;
		else if ( nIndex == R.id.ico_insert_style_chart_63 || nIndex == R.id.ico_insert_style_chart_63_land )
			nStyle	= 30;
		else if ( nIndex == R.id.ico_insert_style_chart_64 || nIndex == R.id.ico_insert_style_chart_64_land )
			nStyle	= 46;
		
		CMLog.d("EditPanelChartStyle", "setStyle = " + nStyle);
		
		// Documents apply the style directly. Sheets resend the whole title info with the new
		// style: nChart and the two flags come from the last cmdUI, and the plot-visible-only and
		// chart border flags come from a fresh query.
		if ( !mbSheet ) {
			mEbva.mEvInterface.ISetChartStyle(nStyle);
			
		} else {
			GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
			mEbva.mEvInterface.IChartTitleInfo(nChart, nStyle, bShowTitle, bShowBorder, m_sChartTitleInfo.bPlotVisOnly, m_sChartTitleInfo.bShowChartBorder);
		}
	}
	/**
	 * Reapplies the constructor's visibility rule for the new orientation; cmdUI then rebuilds
	 * thumbnails if the chart changed and marks the current style again.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		CMLog.d("DEVLOG", "Panel Chart Style onConfigurationChanged");
		if(!MyApplication.getIsPad()){
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
		        mLChartTypeLandscape.setVisibility(View.GONE);
		        mLChartTypePortrait.setVisibility(View.VISIBLE);
	        } else {
	        	 mLChartTypeLandscape.setVisibility(View.VISIBLE);
	 	         mLChartTypePortrait.setVisibility(View.GONE);
	        }
		} else {
        	 mLChartTypeLandscape.setVisibility(View.GONE);
	         mLChartTypePortrait.setVisibility(View.VISIBLE);
		}
		
		cmdUI();
	}
	
	/**
	 * Queries the engine on every call; cmdUI and setStyle each fetch their own copy.
	 */
	public GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo(){
		return mEbva.mEvInterface.IGetChartTitleInfo();
	}
	
}
