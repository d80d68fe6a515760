/*
 * Lets the user pick one of 20 chart types for the current chart and edit its row/column and
 * hidden-cell options. It works on either an editor chart (BWP_CHART from EvInterface) or a
 * spreadsheet chart (GUI_SHEET_ALL_CHART_EVENT), depending on mbSheet. cmdUI reads the engine's
 * current chart, maps it through getChartType to a button index, and highlights that button in
 * both the portrait and the landscape grid. A tap on a button runs btnClickListenr, which turns
 * the button into main type, subtype, 3D flag and bar type and hands them to setChartType. The
 * row/column button and the hidden-cell checkbox call the engine directly. initUI must run before
 * anything else touches the view fields.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class EditPanelChartChart extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap,
		E.EV_SHEET_CHART_TYPE, E.EV_CHART_BAR_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS,
		E.EV_SHEET_COLUMN_SUB_CHART_TYPE, E.EV_SHEET_BAR_SUB_CHART_TYPE, E.EV_SHEET_PIE_SUB_CHART_TYPE, E.EV_SHEET_AREA_SUB_CHART_TYPE, E.EV_SHEET_LINE_SUB_CHART_TYPE, E.EV_SHEET_SCATTER_SUB_CHART_TYPE,
		E.EV_SHEET_RADAR_SUB_CHART_TYPE, E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE, E.EV_SHEET_SURFACE_SUB_CHART_TYPE
{
	/* Sheet Chart */
	private boolean mbSheet = false;

	/**
	 * Holds 40 ids: entries 0..19 are the portrait buttons and entry i+20 is the landscape copy of
	 * entry i. The index 0..19 is the button number used by getChartType, cmdUI and
	 * selectedBtnNum.
	 */
	final int ButtonID[] = {R.id.ico_insert_chart_01, R.id.ico_insert_chart_02, R.id.ico_insert_chart_03, R.id.ico_insert_chart_04, R.id.ico_insert_chart_05,
							R.id.ico_insert_chart_06, R.id.ico_insert_chart_07, R.id.ico_insert_chart_08, R.id.ico_insert_chart_09, R.id.ico_insert_chart_10,
							R.id.ico_insert_chart_11, R.id.ico_insert_chart_12, R.id.ico_insert_chart_13, R.id.ico_insert_chart_14, R.id.ico_insert_chart_15,
							R.id.ico_insert_chart_16, R.id.ico_insert_chart_17, R.id.ico_insert_chart_18, R.id.ico_insert_chart_19, R.id.ico_insert_chart_20,
							R.id.ico_insert_chart_01_land, R.id.ico_insert_chart_02_land, R.id.ico_insert_chart_03_land, R.id.ico_insert_chart_04_land, R.id.ico_insert_chart_05_land,
							R.id.ico_insert_chart_06_land, R.id.ico_insert_chart_07_land, R.id.ico_insert_chart_08_land, R.id.ico_insert_chart_09_land, R.id.ico_insert_chart_10_land,
							R.id.ico_insert_chart_11_land, R.id.ico_insert_chart_12_land, R.id.ico_insert_chart_13_land, R.id.ico_insert_chart_14_land, R.id.ico_insert_chart_15_land,
							R.id.ico_insert_chart_16_land, R.id.ico_insert_chart_17_land, R.id.ico_insert_chart_18_land, R.id.ico_insert_chart_19_land, R.id.ico_insert_chart_20_land};

	/**
	 * Holds the last tapped button number (0..19). Only btnClickListenr sets it, and it keeps its
	 * value from one tap to the next.
	 */
	private int selectedBtnNum = 0;

	private TextView mTitleType = null;
	private TextView mTitleData = null;
	private Button mChangeColrow = null;
	private TextView mShowData = null;
	private CheckBox mCheckShowData = null;
	
	/**
	 * Only one of the two button grids is visible at a time; initUI and onConfigurationChanged
	 * choose which.
	 */
	private LinearLayout mLChartTypePortrait = null;
	private LinearLayout mLChartTypeLandscape = null;

	public EditPanelChartChart(EvBaseViewerActivity ebva, int layoutID)
	{
		super(ebva, layoutID);

		// document type 2 is a spreadsheet
		if( ebva.getDocType() == 2 )
			mbSheet = true;

		// initUI assigns mTitleType and mTitleData, so it has to run before the addSubTitle calls
		// below; otherwise they would receive null.
		initUI( );
		
		mEditScrollView.addSubTitle( mTitleType );
		mEditScrollView.addSubTitle( mTitleData );
	}
	
	/**
	 * Hands the single divider view to Utils.setSeparateLine, which styles it.
	 */
	private void createSeparateView( )
	{
		ArrayList<View> dividerViews = new ArrayList<View>();
		dividerViews.add(findViewById(R.id.separate_line_01));
		Utils.setSeparateLine(getContext(), dividerViews);
	}

	// Maps the current chart to the index of its button in ButtonID, or -1 if none matches
	public int getChartType( )
	{
		// The defaults cover the branch that does not set them: the editor path keeps nSubType at
		// 1, and the sheet path keeps b3D and nBarType at 0.
		int nIndex = -1;
		int nMainType = 0;
		int nSubType = 1;
		int b3D = 0;
		int nBarType = 0;

		if( !mbSheet )
		{
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();

			if( aChart == null )
				return -1;

			nMainType = aChart.nChartType;
			b3D = aChart.nDimension;
			nBarType = aChart.nBarType;
		}
		else
		{
			EV.GUI_SHEET_ALL_CHART_EVENT m_chartinfo = getChartInfo();
			if( m_chartinfo == null )
				return -1;
			
			nMainType = m_chartinfo.nMainType;
			nSubType = m_chartinfo.nSubType;
		}

		// Example: an editor chart with nChartType 1, nDimension 1 and nBarType 1 goes to case 1,
		// the 3D branch, and gets index 14. Main types other than 0..8 fall through, so the method
		// returns -1.
		switch( nMainType )
		{
			case 0:
				if( !mbSheet )								// Editor
				{
					if( b3D == 1 )							// 3D
					{
						if( nBarType == 0 )
							nIndex = 11;
						else
							nIndex = 12;
					}
					else									// 2D
					{
						if( nBarType == 0 )
							nIndex = 0;
						else
							nIndex = 1;
					}
				}
				else if( mbSheet )							// Sheet
				{
					// Only sheet subtypes 1, 2, 4 and 5 are mapped; any other subtype leaves
					// nIndex at -1. The pairs match those sent by btnClickListenr, so the tapped
					// button is found again.
					switch( nSubType )
					{
						case 1:
							nIndex = 0;
							break;
						case 2:
							nIndex = 1;
							break;
						case 4:
							nIndex = 11;
							break;
						case 5:
							nIndex = 12;
				            break;
					}
				}
				break;
			case 1:
				if( !mbSheet )								// Editor
				{
					if( b3D == 1 )							// 3D
					{
						if( nBarType == 0 )
							nIndex = 13;
						else
							nIndex = 14;
					}
					else									// 2D
					{
						if( nBarType == 0 )
							nIndex = 2;
						else
							nIndex = 3;
					}
				}
				else if( mbSheet )							// Sheet
				{
					switch( nSubType )
					{
						case 1:
							nIndex = 2;
							break;
						case 2:
							nIndex = 3;
							break;
						case 4:
							nIndex = 13;
							break;
						case 5:
							nIndex = 14;
							break;
					}
				}
				break;
			case 2:
				if( !mbSheet )								// Editor
				{
					if( b3D == 1 )							// 3D
						nIndex = 15;
					else									// 2D
						nIndex = 4;
				}
				else if( mbSheet )							// Sheet
				{
					switch( nSubType )
					{
						case 1:
							nIndex = 4;
							break;
						case 2:
							nIndex = 15;
							break;
					}
				}
				break;
			case 3:
				if( !mbSheet )								// Editor
				{
					if( b3D == 1 )							// 3D
					{
						nIndex = 18;
					}
					else									// 2D
					{
						nIndex = 7;
					}
				}
				else if( mbSheet )							// Sheet
				{
					// For main type 3, sheet subtypes 4 and 7 are the two that btnClickListenr
					// sends for buttons 7 and 18.
					switch( nSubType )
					{
						case 4:
							nIndex = 7;
							break;
						case 7:
							nIndex = 18;
							break;
					}
				}
				break;
			// Main types 4, 6, 7 and 8 each have a single button, so mode, subtype, dimension and
			// bar type are ignored for them.
			case 4:
				nIndex = 8;
				break;
			case 5:
				if( !mbSheet )								// Editor
				{
					if( b3D == 1 )							// 3D
					{
						if( nBarType == 3 )
							nIndex = 17;
						else
							nIndex = 16;
					}
					else									// 2D
					{
						// For main type 5 the editor tells the two buttons apart by nBarType 3
						// against any other value, not by 0 against 1.
						if( nBarType == 3 )
							nIndex = 6;
						else
							nIndex = 5;
					}
				}
				else if( mbSheet )							// Sheet
				{
					switch( nSubType )
					{
						case 1:
							nIndex = 6;
							break;
						case 2:
							nIndex = 5;
							break;
						case 4:
							nIndex = 17;
							break;
						case 5:
							nIndex = 16;
							break;
					}
				}
				break;
			case 8:
				nIndex = 19;
				break;
			case 7:
				nIndex = 9;
				break;
			case 6:
				nIndex = 10;
				break;
		}
		return nIndex;
	}

	@Override
	public void initUI( )
	{
		// The visibility set here is only a default; the orientation test below decides the final
		// state.
		mLChartTypePortrait = (LinearLayout)findViewById(R.id.chart_type_portait);
		mLChartTypeLandscape = (LinearLayout)findViewById(R.id.chart_type_landscape);
		
		mLChartTypeLandscape.setVisibility(View.GONE);
		mLChartTypePortrait.setVisibility(View.VISIBLE);
		
		// Only phones in a non-portrait orientation get the landscape grid. Pads always show the
		// portrait grid.
		if( !MyApplication.getIsPad() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT )
		{
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
			mLChartTypePortrait.setVisibility(View.GONE);
		}
		else
		{
			mLChartTypeLandscape.setVisibility(View.GONE);
			mLChartTypePortrait.setVisibility(View.VISIBLE);
		}

		// Every one of the 40 ids gets the same listener, which treats a portrait button and its
		// landscape copy alike.
		for (int i = 0; i < ButtonID.length; i++)
		{
			ImageButton btn = (ImageButton) findViewById(ButtonID[i]);
			btn.setOnClickListener(btnClickListenr);
		}
		
		mTitleType = (TextView) findViewById( R.id.anchor_chart_type );
		mTitleData = (TextView) findViewById( R.id.anchor_chart_data );
		mShowData = (TextView) findViewById( R.id.chartShowDataHideCell );
		
		mChangeColrow = (Button) findViewById( R.id.chartChangeRowCol );
		mChangeColrow.setOnClickListener( mClickListener );

		mCheckShowData = (CheckBox) findViewById( R.id.checkShowDataHideCell );
		// The checkbox has two listeners. A tap toggles its state and fires mCheckListner, and
		// then mClickListener runs as well.
		mCheckShowData.setOnCheckedChangeListener(mCheckListner);
		mCheckShowData.setOnClickListener( mClickListener );
		
		createSeparateView();
		// Outside a spreadsheet, the hidden-cell row and its divider are hidden, and the margin
		// view is shown in their place.
		if( !mbSheet )
		{
			mShowData.setVisibility( View.GONE );
			mCheckShowData.setVisibility( View.GONE );
			findViewById(R.id.checkShowDataHideCellForm).setVisibility(View.GONE);
			findViewById(R.id.separate_line_01).setVisibility(View.GONE);
			findViewById(R.id.linearDocPptMargin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void cmdUI( )
	{
		// Example: getChartType returns 14, so ButtonID[14] and ButtonID[34] end up selected and
		// every other button is cleared.
		int nIndex = getChartType( );

		for (int i = 0; i < ButtonID.length; i++)
			((ImageButton) findViewById(ButtonID[i])).setSelected(false);
		if( nIndex != -1 )
		{
			((ImageButton) findViewById(ButtonID[nIndex])).setSelected(true);
			// nIndex is 0..19 here, so nIndex+20 stays within the 40 entries. The null test covers
			// a landscape view that the layout does not contain.
			if( (ImageButton)findViewById(ButtonID[nIndex + 20]) != null)
				((ImageButton)findViewById(ButtonID[nIndex+20])).setSelected(true);
		}
		
		if( !mbSheet )
		{
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
			if( aChart == null )
				return;
			CMLog.d("HANUL", "aChart.bExistHideCell = " + aChart.bExistHideCell);
			// The checkbox is enabled only when the chart has hidden cells. Without them it is
			// disabled and unchecked.
			if(aChart.bExistHideCell)
			{
				mShowData.setEnabled( true );
				mCheckShowData.setEnabled( true );
				
				// The checkbox shows the inverse of bPlotVisOnly. A setChecked call that changes
				// the state also fires mCheckListner, which writes the value back through
				// IChartTitleInfo.
				if(aChart.bPlotVisOnly)
					mCheckShowData.setChecked( false );
				else
					mCheckShowData.setChecked( true );
				
			}
			else
			{
				mShowData.setEnabled( false );
				mCheckShowData.setEnabled( false );
				mCheckShowData.setChecked( false );
			}
			
			mChangeColrow.setEnabled( true );
			// The row/column button is disabled only when hidden cells exist and the chart type is
			// 8; every other case first re-enables it.
			if( aChart.bExistHideCell && aChart.nChartType == 8 )
				mChangeColrow.setEnabled( false );
			
			// Type 10 charts get no chart-type buttons at all; for any other type they are
			// enabled again.
			if(aChart.nChartType == 10)
			{
				for (int i = 0; i < ButtonID.length; i++)
					((ImageButton) findViewById(ButtonID[i])).setEnabled( false );
			}
			else
			{
				for (int i = 0; i < ButtonID.length; i++)
					((ImageButton) findViewById(ButtonID[i])).setEnabled( true );
			}
			
			int nSerialCnt = aChart.nSerialCnt;
		}
		else
		{
			// For a sheet, only the checkbox state is refreshed. Its enabled state and the
			// row/column button are left as initUI left them.
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = getChartInfo( );
			if( m_sChartInfo == null )
				return;
			
			if(m_sChartInfo.bPlotVisOnly)
				mCheckShowData.setChecked( false );
			else
				mCheckShowData.setChecked( true );
		}
	}
	
	@Override
	public void setData( )
	{

	}

	@Override
	public void updateUI(int subMenu)
	{
		// The subMenu value is ignored; every update does a full refresh.
		cmdUI( );
	}

	private View.OnClickListener btnClickListenr = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Main types 2, 4, 6, 7 and 8 never set nBarType, so their taps send the default of 3.
			int nMainType = 0;
			int nSubType = 1;
			int b3D = 0;
			int nBarType = 3;

			switch (v.getId())
			{
			case R.id.ico_insert_chart_01 :
			case R.id.ico_insert_chart_01_land :
				nMainType = 0; nSubType = 1; b3D = 0; nBarType = 0;
				selectedBtnNum = 0;
				break;
			case R.id.ico_insert_chart_02 :
			case R.id.ico_insert_chart_02_land :
				nMainType = 0; nSubType = 2; b3D = 0; nBarType = 1;
				selectedBtnNum = 1;
				break;
			case R.id.ico_insert_chart_03 :
			case R.id.ico_insert_chart_03_land :
				nMainType = 1; nSubType = 1; b3D = 0; nBarType = 0;
				selectedBtnNum = 2;
				break;
			case R.id.ico_insert_chart_04 :
			case R.id.ico_insert_chart_04_land :
				nMainType = 1; nSubType = 2; b3D = 0; nBarType = 1;
				selectedBtnNum = 3;
				break;
			case R.id.ico_insert_chart_05 :
			case R.id.ico_insert_chart_05_land :
				nMainType = 2; nSubType = 1; b3D = 0;
				selectedBtnNum = 4;
				break;
			case R.id.ico_insert_chart_06 :
			case R.id.ico_insert_chart_06_land :
				nMainType = 5; nSubType = 2; b3D = 0; nBarType = 1;
				selectedBtnNum = 5;
				break;
			case R.id.ico_insert_chart_07 :
			case R.id.ico_insert_chart_07_land :
				nMainType = 5; nSubType = 1; b3D = 0; nBarType = 3;
				selectedBtnNum = 6;
				break;
			case R.id.ico_insert_chart_08 :
			case R.id.ico_insert_chart_08_land :
				nMainType = 3; nSubType = 4; b3D = 0; nBarType = 0;
				selectedBtnNum = 7;
				break;
			case R.id.ico_insert_chart_09 :
			case R.id.ico_insert_chart_09_land :
				nMainType = 4; nSubType = 1; b3D = 0;
				selectedBtnNum = 8;
				break;
			case R.id.ico_insert_chart_10 :
			case R.id.ico_insert_chart_10_land :
				nMainType = 7; nSubType = 1; b3D = 0;
				selectedBtnNum = 9;
				break;
			case R.id.ico_insert_chart_11 :
			case R.id.ico_insert_chart_11_land :
				nMainType = 6; nSubType = 1; b3D = 0;
				selectedBtnNum = 10;
				break;
			case R.id.ico_insert_chart_12 :
			case R.id.ico_insert_chart_12_land :
				nMainType = 0; nSubType = 4; b3D = 1; nBarType = 0;
				selectedBtnNum = 11;
				break;
			case R.id.ico_insert_chart_13 :
			case R.id.ico_insert_chart_13_land :
				nMainType = 0; nSubType = 5; b3D = 1; nBarType = 1;
				selectedBtnNum = 12;
				break;
			case R.id.ico_insert_chart_14 :
			case R.id.ico_insert_chart_14_land :
				nMainType = 1; nSubType = 4; b3D = 1; nBarType = 0;
				selectedBtnNum = 13;
				break;
			case R.id.ico_insert_chart_15 :
			case R.id.ico_insert_chart_15_land :
				nMainType = 1; nSubType = 5; b3D = 1; nBarType = 1;
				selectedBtnNum = 14;
				break;
			case R.id.ico_insert_chart_16 :
			case R.id.ico_insert_chart_16_land :
				nMainType = 2; nSubType = 2; b3D = 1;
				selectedBtnNum = 15;
				break;
			case R.id.ico_insert_chart_17 :
			case R.id.ico_insert_chart_17_land :
				nMainType = 5; nSubType = 5; b3D = 1; nBarType = 1;
				selectedBtnNum = 16;
				break;
			case R.id.ico_insert_chart_18 :
			case R.id.ico_insert_chart_18_land :
				nMainType = 5; nSubType = 4; b3D = 1; nBarType = 3;
				selectedBtnNum = 17;
				break;
			case R.id.ico_insert_chart_19 :
			case R.id.ico_insert_chart_19_land :
				nMainType = 3; nSubType = 7; b3D = 1; nBarType = 0;
				selectedBtnNum = 18;
				break;
			case R.id.ico_insert_chart_20 :
			case R.id.ico_insert_chart_20_land :
				nMainType = 8; nSubType = 1; b3D = 1;
				selectedBtnNum = 19;
				break;
			}

			// All 40 buttons are cleared first, so only the tapped button number ends up selected,
			// in both grids.
			for (int i = 0; i < ButtonID.length; i++)
				((ImageButton) findViewById(ButtonID[i])).setSelected(false);

			if((ImageButton)findViewById(ButtonID[selectedBtnNum]) != null)
				((ImageButton)findViewById(ButtonID[selectedBtnNum])).setSelected(true);

			if((ImageButton)findViewById(ButtonID[selectedBtnNum + 20]) != null)
				((ImageButton)findViewById(ButtonID[selectedBtnNum+20])).setSelected(true);
			
			// The selection is drawn before the engine call, so it does not wait for the next
			// cmdUI.
			setChartType( nMainType, nSubType, nBarType, b3D );
		}
	};
	
	/**
	 * Applies a chart type to the engine. In the editor it sets only the main type, dimension and
	 * bar type on the current chart; in a sheet it reinserts the chart with the new main type and
	 * subtype while keeping the rest of the chart's settings.
	 */
	public void setChartType( int nMainType, int nSubType, int nBarType, int b3d)
	{
		if( !mbSheet )
		{
			CMLog.d("EvBaseEditorActivity", "OnEP_Chart_Type = " + nMainType );
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
			mChangeColrow.setEnabled( true );

			// This matches the rule in cmdUI, but it tests the requested type instead of the
			// stored one.
			if( aChart.bExistHideCell && nMainType == 8 )
				mChangeColrow.setEnabled( false );

			// Only the type, 3D flag and bar type carry values; the other argument slots are
			// passed as null or 0.
			mEbva.mEvInterface.ISetBwpChart( 1, nMainType, null, null, null, 0, 0, 0, null, null, null, 0, b3d, nBarType, 0);
		}
		else
		{
			mEbva.mEvInterface.IGetCellInfo( );
			// The chart is rebuilt from its current info: same range, series orientation, titles,
			// legend, style, external-data flag and plot-visible-only flag. Only nMainType and
			// nSubType change.
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo( );
			mEbva.mEvInterface.ISheetInsertAllChart(nMainType, nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
		}
	}
	
	public EV.GUI_SHEET_ALL_CHART_EVENT getChartInfo( )
	{
		// Reads the info from the engine again on every call; nothing is cached in this panel.
		return mEbva.mEvInterface.IGetAllChartInfo( );
	}
	
	
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch( v.getId() )
			{
				// In a sheet the chart is reinserted with the series orientation flipped. In the
				// editor a single engine call performs the swap.
				case R.id.chartChangeRowCol:
					if( mbSheet )
					{
						EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();
						EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();
						
						// Any nSeriesIn value other than 1, including 0, becomes 1, so repeated
						// taps switch between 0 and 1.
						if(m_sChartInfo.nSeriesIn==1)
							m_sChartInfo.nSeriesIn=0;
						else
							m_sChartInfo.nSeriesIn=1;
						
						// This reinsert takes its range from the current cell selection
						// (tSelectedRange), not from the chart's own tRange as setChartType does.
						mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sCellInfo.tSelectedRange,
								m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis,
								m_sChartInfo.nLegend, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
					}
					else
						mEbva.mEvInterface.ISetPPTChartRowColChange();
					
					break;
				case R.id.checkShowDataHideCell:
					if( mbSheet == false )
					{
						EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
						// The stored bPlotVisOnly is inverted rather than read from the checkbox,
						// so each tap flips the engine's setting.
						mEbva.mEvInterface.ISetPPTChartShowHideData(!aChart.bPlotVisOnly);
					}
					break;
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every title setting is written back unchanged except the fifth argument, which
				// gets the inverse of the new checked state. Example: checking the box passes
				// false.
				EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = mEbva.mEvInterface.IGetChartTitleInfo( );
				mEbva.mEvInterface.IChartTitleInfo( mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, mChartTitleInfo.bShowTitle, 
										mChartTitleInfo.bShowPlotBorder, !isChecked, mChartTitleInfo.bShowChartBorder );
		}
	};
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		CMLog.d("HANUL", "Panel Chart Chart onConfigurationChanged");
		// Uses the same phone-and-not-portrait test as initUI, applied to the new configuration.
		if( !MyApplication.getIsPad() && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT )
		{
			mLChartTypePortrait.setVisibility(View.GONE);
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
		}
		else
		{
			mLChartTypePortrait.setVisibility(View.VISIBLE);
			mLChartTypeLandscape.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLocaleChanged( )
	{
		super.onLocaleChanged();
		
		// Reloads the four labels from string resources so they follow the new locale.
		mTitleType.setText(R.string.dm_chart_type);
		mTitleData.setText( R.string.dm_chart_data );
		mChangeColrow.setText( R.string.dm_chart_change_rowcol );
		mShowData.setText( R.string.dm_chart_show_hiddencell_data );
	}

	/**
	 * Gives names to main-type numbers. getChartType handles 0 through 8 and returns -1 for 9
	 * through 12, and cmdUI disables every button for 10.
	 */
	public interface EV_SHEET_CHART_TYPE
	{
		int eEV_SHEET_CHART_TYPE_AREA = 5;
		int eEV_SHEET_CHART_TYPE_BAR = 1;
		int eEV_SHEET_CHART_TYPE_BUBBLE = 9;
		int eEV_SHEET_CHART_TYPE_COLUMN = 0;
		int eEV_SHEET_CHART_TYPE_COMBINATION = 10;
		int eEV_SHEET_CHART_TYPE_DOUGHNUT = 6;
		int eEV_SHEET_CHART_TYPE_LINE = 3;
		int eEV_SHEET_CHART_TYPE_NODEFINE = 12;
		int eEV_SHEET_CHART_TYPE_PIE = 2;
		int eEV_SHEET_CHART_TYPE_RADAR = 7;
		int eEV_SHEET_CHART_TYPE_SCATTER = 4;
		int eEV_SHEET_CHART_TYPE_STEP = 11;
		int eEV_SHEET_CHART_TYPE_SURFACE = 8;
	}
}
