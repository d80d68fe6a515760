/*
 * Drives a chart layout editing panel: it reads the current chart's title, axis, legend and
 * data-label state from the engine interface, shows it in check boxes, text buttons and image
 * pickers, and writes each user change straight back. cmdUI is the refresh entry point; it takes
 * the sheet path (doc type 2, sheet chart info and ISheetInsertAllChart) or the other path
 * (IGetBwpChart and ISetBwpChart), and both end with cmdUIForDataLabel and cmdUIForAxis. User
 * input arrives through clickListener, through an edit dialog whose OK button calls updateUI, and
 * through picker handlers that pass one-based indexes. Each axis setter re-reads the engine's axes
 * record, changes its bits and sends the whole record back, so the other fields are kept. The
 * data-label type found during a refresh is kept in mDataLabelTypeNumber and decides how later
 * picker indexes become engine label positions, so a refresh has to come before data-label edits.
 */
package com.privenex.polarisoffice5.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

import java.util.ArrayList;

/**
 * Implementing the engine constant interfaces brings their constants into scope unqualified; the
 * panel is refreshed through cmdUI and pushes changes through clickListener, the dialog and the
 * Handler fields.
 */
public class EditPanelChartLayout extends EditPanelContentBase implements LocaleChangeListener,IEditPanelTap,
E.EV_SHEET_CHART_TYPE,
E.EV_SHEET_CHART_AXIS,
E.EV_SHEET_CHART_LEGEND,
E.EV_DOCEXTENSION_TYPE,
E.EV_SHEET_CHART_SERIES{
	
	/**
	 * Set once in the constructor; it picks the engine calls in cmdUI, setLayoutLabel,
	 * setLayoutLegend and setLayoutYAxisLog, and whether onLocaleChanged refreshes the data-label
	 * picker.
	 */
	private boolean mbSheet = false;
	
	/**
	 * Chart title pair: the check box enables or disables the button through mCheckListner, and a
	 * click on the button opens the edit dialog holding the button's current text.
	 */
	private CheckBox     mCkLabelTitle = null;
	private Button
	mBtLabelTitle = null;
	/**
	 * X axis title pair, handled the same way as the title pair; the row is hidden for chart types
	 * 2, 6 and 7.
	 */
	private CheckBox     mCkLabelX = null;
	private Button
	mBtLabelX = null;
	/**
	 * Y axis title pair, handled the same way as the X pair.
	 */
	private CheckBox     mCkLabelY = null;
	private Button
	mBtLabelY = null;
	/**
	 * Legend picker; its positions differ from the engine's legend values in that 2 and 3 are
	 * swapped, both when reading and when writing.
	 */
	private PanelButtonImage mBtLegend = null;
	
	/**
	 * Data-label picker; cmdUIForDataLabel clears it and loads a new image array on each refresh
	 * to fit the chart's label type.
	 */
	private PanelButtonImage mBtDataLabel = null;
	/**
	 * Shown instead of the picker only for data-label type 4, where the only choices are None and
	 * Show.
	 */
	private CheckBox mCkDataLable = null;
	/**
	 * X and Y label slope pickers; getAxisLableAlignment enables them only while the axis label
	 * check box is on, and clears their selection otherwise.
	 */
	private PanelButtonImage mBtXLabelSlope = null;
	private PanelButtonImage mBtYLabelSlope = null;
	private CheckBox mCkAxisLabel = null;
	private CheckBox mCkAxisLine = null;
	private CheckBox mCkAxisYLog = null;
	private CheckBox mCkMajorTick = null;
	private CheckBox mCkGuidesX = null;
	private CheckBox     mCkGuidesY = null;
	
	/**
	 * Edit dialog state: mEditText and mEditDialog are replaced each time a new dialog is built,
	 * and mPopupID holds the id of the button that opened it so the OK handler knows which label
	 * to update.
	 */
	private EditText mEditText = null;
	private int mPopupID = -1;
	private AlertDialog mEditDialog = null;
	/**
	 * Picker index found during cmdUIForDataLabel; -1 means the engine's current position has no
	 * entry in the picker for that label type.
	 */
	int selectedItemIndex =0;
	
	/**
	 * Builds the panel from its layout resource, decides sheet or not, wires all views in initUI
	 * and then registers the three section anchors with the scroll view.
	 */
	public EditPanelChartLayout(EvBaseViewerActivity ebv_activity, EditPanelCommand command) {
		super(ebv_activity, command, R.layout.panel_edit_chart_layout);

		super.setAncherText(	
				R.id.anchor_chart_layout_label,
				R.id.anchor_chart_layout_axis,
				R.id.anchor_chart_layout_guidelines,
				0,
				0);
		
		super.setAncherTextRes(	
				R.string.dm_label,
				R.string.dm_axis,
				R.string.dm_chart_guideslines,
				0,
				0);
		
		// Doc type 2 is treated as a sheet; any other type uses the ISetBwpChart path.
		if(2 == ebv_activity.getDocType()){
			this.mbSheet = true;			
		}		

		initUI();
		
		// The anchors are added as subtitles of the scroll view after initUI has wired the views.
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_layout_label));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_layout_axis));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_layout_guidelines));
	}	
	
	/**
	 * Names of the label positions whose flag bits are set, built and then set back to null inside
	 * cmdUIForDataLabel.
	 */
	String[] mStrDataLabel = null;
	
	// m_strPositions_type[x]: reference arrays used to identify the data label type of mStrDataLabel
	String[] m_strPositions = {	"None",
			"Center",
			"Inside End",
			"Inside Base",
			"Outside End",
			"Best Fit",
			"Left",
			"Right",
			"Above",
			"Below",
			"Show"};
	/**
	 * m_nPosValues[i] is the engine nLabelPos value for m_strPositions[i]; for example "Outside
	 * End" at index 4 is position 1 and "Best Fit" at index 5 is position 9.
	 */
	int[] m_nPosValues = new int[]{
			0,
			3,
			2,
			4,
			1,
			9,
			7,
			8,
			5,
			6,
			10
	};

	/**
	 * Templates that whatIsDataLabelType compares in order, name by name, with the names built
	 * from nFlag; an exact match gives label type 1 to 5.
	 */
	String[] m_strPositions_type1 = {	"None",		//0
			"Center",	//1
			"Inside End",	//2
			"Inside Base",	//3
			"Outside End"};	//4
	
	String[] m_strPositions_type2 = {	"None",	//0
			"Center",	//1
			"Inside End",	//2
			"Inside Base"};	//3
	
	String[] m_strPositions_type3 = {	"None",	//0
			"Center",	//1
			"Inside End",	//2
			"Outside End",	//4
			"Best Fit"};	//5
	
	String[] m_strPositions_type4 = {	"None",	//0
			"Show"};	//10
	
	String[]  m_strPositions_type5 = {"None",	 	//0
			"Center",	 	//3
			"Left",	 	//7
			"Right",	 	//8
			"Above",	 	//5
			"Below"};	 	//6
	
	/**
	 * Values returned by whatIsDataLabelType; it also returns 0 when a list has a template's
	 * length but different names, and setDataLabelForLayout shows neither picker nor check box for
	 * 0 or 6.
	 */
	public static final int DATALABEL_TYPE1 =1;
	public static final int DATALABEL_TYPE2 =2;
	public static final int DATALABEL_TYPE3 =3;
	public static final int DATALABEL_TYPE4 =4;
	public static final int DATALABEL_TYPE5 =5;
	public static final int DATALABEL_TYPE6 =6;
	
	/**
	 * Written only by cmdUIForDataLabel and read by setLayoutDataLabel, which uses it to turn a
	 * picker index into an engine position.
	 */
	private int mDataLabelTypeNumber = 0;
	/**
	 * Only enables or disables the button paired with a title check box; a checked-change callback
	 * also fires on setChecked during cmdUI, so engine writes are left to clickListener, which
	 * runs only on user taps.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if(isChecked)
			{
				switch (buttonView.getId()) {
				case R.id.checkLabelTitle:
					mBtLabelTitle.setEnabled(true);
					break;
				case R.id.check_layout_x_axis_title:
					mBtLabelX.setEnabled(true);
					break;
				case R.id.check_layout_y_axis_title:
					mBtLabelY.setEnabled(true);
					break;
				}
			}
			else
			{
				switch (buttonView.getId()) {
				case R.id.checkLabelTitle:
					mBtLabelTitle.setEnabled(false);
					break;
				case R.id.check_layout_x_axis_title:
					mBtLabelX.setEnabled(false);
					break;
				case R.id.check_layout_y_axis_title:
					mBtLabelY.setEnabled(false);
					break;
				case R.id.checkAxisLabel:
					CMLog.d("HYOHYUN","unCheck checkAxisLabel"); 
					break;
				case R.id.checkAxisLine:
					CMLog.d("HYOHYUN","unCheck checkAxisLine"); 
					break;
				case R.id.checkAxisYLog:
					CMLog.d("HYOHYUN","unCheck checkAxisYLog"); 
					break;
				case R.id.checkGuideslinesX:
					CMLog.d("HYOHYUN","unCheck checkGuideslinesX"); 
					break;
				case R.id.checkGuideslinesY:
					CMLog.d("HYOHYUN","unCheck checkGuideslinesY"); 
					break;
				}
				
			}
		}
	};
	
	/**
	 * Keeps the dialog's OK button disabled while the text is empty and warns once the text
	 * reaches the length cap.
	 */
	private TextWatcher editNameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String fileName = mEditText.getText().toString();
			
			if (fileName != null) {
				if (fileName.length() == 0)
					mEditDialog.getButton(android.app.Dialog.BUTTON_POSITIVE).setEnabled(false);
				else if (fileName.length() > 0){
					mEditDialog.getButton(android.app.Dialog.BUTTON_POSITIVE).setEnabled(true);
				}
			}
			
			// Equals the LengthFilter cap set in showDialog7, so the toast shows when the text is
			// full: typing the 31st character shows it, and more typing is refused by the filter.
			final int MAX_LABEL_LIMIT = 31;
			if(fileName.length() >= MAX_LABEL_LIMIT) {
				Toast oToast = Toast.makeText(getContext(), R.string.chart_name_limit, Toast.LENGTH_SHORT);
				oToast.setGravity(Gravity.CENTER, 0, 0);
				oToast.show();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Builds and shows the label edit dialog unless one is already showing, so a second tap while
	 * it is open does nothing.
	 */
	private void showDialog7(int vID, int nTitleResID, String strEditText)
	{
		if ( mEditDialog == null || mEditDialog.isShowing() == false )
		{
			// A fresh view and EditText are inflated for each dialog, and the watcher is attached
			// to that new EditText.
			View oView = LayoutInflater.from(mEbva).inflate(R.layout.po_common_dialog, null);
			oView.findViewById(R.id.fm_dialog_text).setVisibility(View.GONE);
			mEditText = (EditText)oView.findViewById(R.id.fm_dialog_edit);
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
			mEditText.addTextChangedListener(editNameWatcher);

			AlertDialog.Builder builder;
			// The Builder constructor that takes a theme exists only from API level 11, so older
			// devices use the one-argument form.
			if (Build.VERSION.SDK_INT >= 11) {
				builder = new AlertDialog.Builder(mEbva, CMModelDefine.I.DIALOG_THEME());
			} else {
				builder = new AlertDialog.Builder(mEbva);
			}
			// Stored in a field because the OK callback reads it later; it is the id of the tapped
			// button, which updateUI matches against the three label ids.
			mPopupID = vID;
			builder.setTitle(nTitleResID);
			builder.setView(oView);
			
			builder.setPositiveButton(oView.getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Hands the typed text to updateUI, which updates the button and then writes
					// the label to the engine through setLayoutLabel.
					updateUI(mPopupID, mEditText.getText().toString());
				}
			});
			
			builder.setNegativeButton(oView.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			mEditDialog = builder.create();
			// The dialog asks for the keyboard to be shown, and the activity is moved to pan mode
			// while it is open; delaySetInputMode puts the activity back to hidden keyboard and
			// resize after dismissal.
			mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mEbva.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mEditDialog.show();
			// Fires on OK, Cancel or any other dismissal, so the activity's input mode is restored
			// in each case.
			mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					delaySetInputMode(); 					
				}
			});
		
			// The text is set after show(), so the watcher that enables or disables the OK button
			// runs against a dialog that already has its buttons; selecting the whole text lets
			// typing replace it.
			mEditText.setText(strEditText);
			mEditText.setSelection(0, mEditText.length());
		}
	}

	// Restores the activity's soft input mode shortly after the edit dialog is dismissed
	public void delaySetInputMode() {
		// A Handler made with no arguments posts to the looper of the calling thread, here the
		// thread that runs the dismiss callback, and the mode change waits 500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mEbva.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}, 500);
	}
	
	/**
	 * Looks up every control, gives each picker its image array and its Handler, and attaches the
	 * listeners.
	 */
	@Override
	public void initUI() {
		//Chart Title, X Axis,  Y Axis 
		mCkLabelTitle = (CheckBox)     findViewById(R.id.checkLabelTitle);
		mBtLabelTitle = (Button)       findViewById(R.id.slide_text_label);
		mCkLabelX = (CheckBox)     findViewById(R.id.check_layout_x_axis_title);
		mBtLabelX = (Button)       findViewById(R.id.slide_text_label_x);
		mCkLabelY = (CheckBox)     findViewById(R.id.check_layout_y_axis_title);
		mBtLabelY = (Button)       findViewById(R.id.slide_text_label_y);
		
		mBtLegend =  (PanelButtonImage)         findViewById(R.id.btnchartlegend);					
		mBtLegend.initImageTitle(5, true, R.array.chartlegends, R.string.dm_chart_legend,true);
		// mHandler01 subtracts one from msg.arg1, treating the legend picker's reported position
		// as one-based.
		mBtLegend.addHandler(mHandler01,0);
				
		// The axis data-label layer stays hidden; data labels are shown through btnchartaxis or
		// the check box row that setDataLabelForLayout picks.
		findViewById(R.id.layerAxisDataLabel).setVisibility(View.GONE);
		mBtDataLabel = (PanelButtonImage)         findViewById(R.id.btnchartaxis); 
		mBtDataLabel.initImageTitle(5, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label,true);
		// Only the images set here are replaced later; cmdUIForDataLabel adds mHandler02 again
		// after each rebuild.
		mBtDataLabel.addHandler(mHandler02,1);
		
		mCkDataLable =  (CheckBox)              findViewById(R.id.checkChartDataLabel); 
		// This check box gets only the click listener; a click calls setLayoutDataLabel with 1 or
		// 0, which label type 4 turns into position 10 or 0.
		mCkDataLable.setOnClickListener(clickListener);
		
		mBtXLabelSlope =  (PanelButtonImage)          findViewById(R.id.btnchartxlabelslope); 
		mBtXLabelSlope.initImageTitle(5, true, R.array.xlabelslope, R.string.dm_chart_xlabel_slope);
		// Both slope pickers share mHandler05 and pass their own view ids; the handler tells them
		// apart by msg.what.
		mBtXLabelSlope.addHandler(mHandler05,R.id.btnchartxlabelslope);
		
		mBtYLabelSlope =  (PanelButtonImage)         findViewById(R.id.btnchartylabelslope); 
		mBtYLabelSlope.initImageTitle(5, true, R.array.ylabelslope, R.string.dm_chart_ylabel_slope);
		mBtYLabelSlope.addHandler(mHandler05,R.id.btnchartylabelslope);
		
		mCkAxisLabel = (CheckBox)   findViewById(R.id.checkAxisLabel);
		mCkAxisLine = (CheckBox)      findViewById(R.id.checkAxisLine);
		mCkAxisYLog = (CheckBox)      findViewById(R.id.checkAxisYLog);
		mCkGuidesX = (CheckBox)     findViewById(R.id.checkGuideslinesX);
		mCkGuidesY = (CheckBox)     findViewById(R.id.checkGuideslinesY);
		mCkMajorTick = (CheckBox)     findViewById(R.id.checkAxisMajorTick);
		
		// Each check box gets both listeners: the checked-change one keeps the paired button's
		// state in step, and the click one writes to the engine.
		mCkLabelTitle.setOnCheckedChangeListener(mCheckListner);
		mCkLabelX.setOnCheckedChangeListener(mCheckListner);
		mCkLabelY.setOnCheckedChangeListener(mCheckListner);
		mCkAxisLabel.setOnCheckedChangeListener(mCheckListner);
		mCkAxisLine.setOnCheckedChangeListener(mCheckListner);
		mCkAxisYLog.setOnCheckedChangeListener(mCheckListner);
		mCkGuidesX.setOnCheckedChangeListener(mCheckListner);
		mCkGuidesY.setOnCheckedChangeListener(mCheckListner);
		mCkMajorTick.setOnCheckedChangeListener(mCheckListner);
		
		//btnset listner
		mBtLabelTitle.setOnClickListener(clickListener);
		mBtLabelX.setOnClickListener(clickListener);
		mBtLabelY.setOnClickListener(clickListener);

		mCkLabelTitle.setOnClickListener(clickListener);
		mCkLabelX.setOnClickListener(clickListener);
		mCkLabelY.setOnClickListener(clickListener);
		mCkAxisLabel.setOnClickListener(clickListener);
		mCkAxisLine.setOnClickListener(clickListener);
		mCkAxisYLog.setOnClickListener(clickListener);
		mCkGuidesX.setOnClickListener(clickListener);
		mCkGuidesY.setOnClickListener(clickListener);
		mCkMajorTick.setOnClickListener(clickListener);
		
		
		// separateLine
		createSeparateView();
	}

	// separateLine
	private void createSeparateView() {

		ArrayList<View> dividerViews = new ArrayList<View>();
		dividerViews.add(findViewById(R.id.separate_line_01));
		dividerViews.add(findViewById(R.id.separate_line_02));
		dividerViews.add(findViewById(R.id.separate_line_03));
		dividerViews.add(findViewById(R.id.separate_line_04));
		dividerViews.add(findViewById(R.id.separate_line_05));
		dividerViews.add(findViewById(R.id.separate_line_06));
		dividerViews.add(findViewById(R.id.separate_line_07));
		dividerViews.add(findViewById(R.id.separate_line_07));
		dividerViews.add(findViewById(R.id.separate_line_08));
		
		Utils.setSeparateLine(getContext(), dividerViews);
	}

	/**
	 * Sheet refresh: title and axis-title rows come from the title and axes records plus the
	 * all-chart texts, then the legend, row visibility, data labels and axis flags.
	 */
	public void cmdUIForSheet()
	{
		EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
		EV.GUI_SHEET_CHART_AXESINFO_EVENT  m_sChartAxesInfo = getChartAxesInfo();
		EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = getChartInfo();
		getChartDataLabelInfo();

		// When the title is shown and its text is empty, the button displays a placeholder string;
		// when hidden, an empty text leaves the button blank and disabled.
		if(m_sChartTitleInfo.bShowTitle == true)
		{
			mCkLabelTitle.setChecked(true);

				if(m_sChartInfo.szTitle.compareTo("")==0){
					mBtLabelTitle.setText(R.string.dm_chart_layout_title);
				}
				else
				{
					mBtLabelTitle.setText(m_sChartInfo.szTitle);	
				}
				
				mBtLabelTitle.setEnabled(true);
		}
		else{
			mCkLabelTitle.setChecked(false);
			
			if(m_sChartInfo.szTitle.compareTo("") == 0){
				mBtLabelTitle.setText("");
			}
			else{
				mBtLabelTitle.setText(m_sChartInfo.szTitle);				
			}
			mBtLabelTitle.setEnabled(false);
			mBtLabelTitle.setHintTextColor(R.color.panel_button_text_color_disabled);
		}

		
		// Each bAxesInfo byte holds flags for one axis, index 0 for X and 1 for Y; this file uses
		// 0x01 axis line, 0x02 axis labels, 0x04 axis title, 0x08 guidelines and 0x10 major tick.
		if((m_sChartAxesInfo.bAxesInfo[0] & 0x04)!= 0) {
			mCkLabelX.setChecked(true);
			
			if(m_sChartInfo.szXAxis.compareTo("")==0){
				mBtLabelX.setText(R.string.dm_chart_layout_axis_title);
			}
			else{
				mBtLabelX.setText(m_sChartInfo.szXAxis);
			}
			mBtLabelX.setEnabled(true);
		}
		else{
			mCkLabelX.setChecked(false);
			
			if(m_sChartInfo.szXAxis.compareTo("") == 0){
				mBtLabelX.setText("");
			}
			else{
				mBtLabelX.setText(m_sChartInfo.szXAxis);
			}
			mBtLabelX.setEnabled(false);
			mBtLabelX.setHintTextColor(R.color.panel_button_text_color_disabled);
		}
		
		if((m_sChartAxesInfo.bAxesInfo[1] & 0x04)!= 0) {
			mCkLabelY.setChecked(true);
			
			if(m_sChartInfo.szYAxis.compareTo("")==0){
				mBtLabelY.setText(R.string.dm_chart_layout_axis_title);
			}
			else{
				mBtLabelY.setText(m_sChartInfo.szYAxis);
			}
			mBtLabelY.setEnabled(true);
		}
		else{
			mCkLabelY.setChecked(false);
			
			if(m_sChartInfo.szYAxis.compareTo("")==0){
				mBtLabelY.setText("");
			}
			else{
				mBtLabelY.setText(m_sChartInfo.szYAxis);
			}
			mBtLabelY.setEnabled(false);
			mBtLabelY.setHintTextColor(R.color.panel_button_text_color_disabled);
		}
		
		// Engine legend values 2 and 3 map to picker positions 3 and 2, and 0, 1 and 4 map to
		// themselves; any other value leaves the current selection unchanged.
		switch(m_sChartInfo.nLegend){
		case 0:
			mBtLegend.setSelection(0);
			break;
		case 1:
			mBtLegend.setSelection(1);
			break;
		case 2:
			mBtLegend.setSelection(3);
			break;
		case 3:
			mBtLegend.setSelection(2);
			break;
		case 4:
			mBtLegend.setSelection(4);
			break;
		}
		
		// Axis title rows are hidden for chart types 2, 6 and 7
		if(m_sChartInfo.nMainType != 2 && m_sChartInfo.nMainType != 6 && m_sChartInfo.nMainType != 7){
			cmdUIForTitleRes(View.VISIBLE);
		}
		else{
			cmdUIForTitleRes(View.GONE);
		}

		// Axis options are hidden for chart types 2 and 6
		if(m_sChartInfo.nMainType != 2 && m_sChartInfo.nMainType != 6){
			cmdUIForAxisRes(View.VISIBLE);
		}
		else{
			cmdUIForAxisRes(View.GONE);
		}

		// The data-label step runs after cmdUIForAxisRes because both set separate_line_04 and
		// setDataLabelForLayout's choice must be the one that stays.
		cmdUIForDataLabel(m_sChartInfo.nMainType);
		cmdUIForAxis();
	}
	
	/**
	 * Non-sheet refresh: title and axis-title check boxes follow whether each text is empty rather
	 * than a show flag, and the axis texts are only refreshed when the title rows are visible.
	 */
	public void cmdUIForPPT(){
		// Reached through the static interface accessor, while the other reads in this class go
		// through mEbva.mEvInterface.
		EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
		
		switch(aChart.nLegend){
		case 0:
			mBtLegend.setSelection(0);
			break;
		case 1:
			mBtLegend.setSelection(1);
			break;
		case 2:
			mBtLegend.setSelection(3);
			break;
		case 3:
			mBtLegend.setSelection(2);
			break;
		case 4:
			mBtLegend.setSelection(4);
			break;
		}
		
		// For chart types 2, 6 and 7 the axis title rows are hidden and their controls keep what
		// they showed before.
		if(aChart.nChartType != 2 && aChart.nChartType != 6 && aChart.nChartType != 7){
			cmdUIForTitleRes(View.VISIBLE);
			
			if(aChart.szXAxis.toString().length() == 0){
				mCkLabelX.setChecked(false);				
				mBtLabelX.setText("");
				mBtLabelX.setEnabled(false);
				mBtLabelX.setHintTextColor(R.color.panel_button_text_color_disabled);
			}
			else{
				mCkLabelX.setChecked(true);
				mBtLabelX.setText(aChart.szXAxis);
				mBtLabelX.setEnabled(true);
			}
			
			if(aChart.szYAxis.toString().length() == 0){
				mCkLabelY.setChecked(false);
				mBtLabelY.setText("");
				mBtLabelY.setEnabled(false);
				mBtLabelY.setHintTextColor(R.color.panel_button_text_color_disabled);
			}
			else{
				mCkLabelY.setChecked(true);
				mBtLabelY.setText(aChart.szYAxis);
				mBtLabelY.setEnabled(true);
			}
		}
		else{
			cmdUIForTitleRes(View.GONE);
		}
		
		// The chart title row is refreshed for every chart type; empty text leaves the check box
		// off and the button blank and disabled.
		if(aChart.szTitle.toString().length() == 0){
			mCkLabelTitle.setChecked(false);
			mBtLabelTitle.setText("");
			mBtLabelTitle.setEnabled(false);
			mBtLabelTitle.setHintTextColor(R.color.panel_button_text_color_disabled);
		}
		else{
			mCkLabelTitle.setChecked(true);
			mBtLabelTitle.setText(aChart.szTitle);
			mBtLabelTitle.setEnabled(true);
		}
			
		if(aChart.nChartType != 2 && aChart.nChartType != 6){
			cmdUIForAxisRes(View.VISIBLE);
		}
		else{
			cmdUIForAxisRes(View.GONE);
		}
		
		// The data-label and axis flag refresh use the same engine getters as the sheet path.
		cmdUIForDataLabel(aChart.nChartType);
		cmdUIForAxis();
	}
	
	/**
	 * Shows or hides both axis title rows with their forms, captions and dividers 02 and 03; the
	 * chart title row is not affected.
	 */
	public void cmdUIForTitleRes(int aViewType)
	{
		mCkLabelX.setVisibility(aViewType);
		mBtLabelX.setVisibility(aViewType);
		mCkLabelY.setVisibility(aViewType);
		mBtLabelY.setVisibility(aViewType);
		
		findViewById(R.id.chart_layout_x_axis_form).setVisibility(aViewType);
		findViewById(R.id.chart_layout_y_axis_form).setVisibility(aViewType);
		
		findViewById(R.id.separate_line_02).setVisibility(aViewType);
		findViewById(R.id.separate_line_03).setVisibility(aViewType);
		
		findViewById(R.id.chart_layout_x_axis_title).setVisibility(aViewType);
		findViewById(R.id.chart_layout_y_axis_title).setVisibility(aViewType);
	}
	
	/**
	 * Shows or hides every axis option row, the guidelines anchor and both slope pickers as one
	 * group.
	 */
	public void cmdUIForAxisRes(int ViewType)
	{
		findViewById(R.id.separate_line_04).setVisibility(ViewType);
		findViewById(R.id.separate_line_05).setVisibility(ViewType);
		findViewById(R.id.separate_line_06).setVisibility(ViewType);
		findViewById(R.id.separate_line_07).setVisibility(ViewType);
		
		findViewById(R.id.chartAxisLabelForm).setVisibility(ViewType);
		findViewById(R.id.chartAxisLineForm).setVisibility(ViewType);
		findViewById(R.id.chartAxisYLogForm).setVisibility(ViewType);
		findViewById(R.id.chartGuideslinesXForm).setVisibility(ViewType);
		findViewById(R.id.chartGuideslinesYForm).setVisibility(ViewType);
		
		
		findViewById(R.id.anchor_chart_layout_guidelines).setVisibility(ViewType);
		
		findViewById(R.id.btnchartxlabelslope).setVisibility(ViewType);
		findViewById(R.id.btnchartylabelslope).setVisibility(ViewType);
		
		findViewById(R.id.chartAxisMainLineForm).setVisibility(ViewType);
	}
	
	/**
	 * Works out the data-label type from the engine's allowed-position flags, rebuilds the picker
	 * for that type, maps the current position to a picker index and shows the matching control.
	 */
	public void cmdUIForDataLabel(int ChartType)
	{
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT aChartDatalabelInfo = getChartDataLabelInfo();


			// strLen counts the set bits among the low 11 of nFlag, so the array has exactly one
			// slot for each name the loop below stores.
			mStrDataLabel = new String[strLen(aChartDatalabelInfo)];

			int index = 0;
			int i = 0;
			// Bit i of nFlag adds m_strPositions[i] in ascending order; for example nFlag 0x1F
			// gives None, Center, Inside End, Inside Base, Outside End, which is type 1, and 0x401
			// gives None, Show, which is type 4.
			for(i=0; i<11; i++)
			{
				if((aChartDatalabelInfo.nFlag &  (0x01 << i)) != 0)
				{
					mStrDataLabel[index] = m_strPositions[i];
					index++;
				}
			}
			
			int j = 0;
			for(i=0; i<11; i++)
			{
				if(aChartDatalabelInfo.nLabelPos == m_nPosValues[i])
				{
					for( j=0; j < mStrDataLabel.length;j++)
					{
						if(mStrDataLabel[j].compareTo(m_strPositions[i]) == 0)
						{
							selectedItemIndex = j;
							break;
						}
					}
				}
			}

			mDataLabelTypeNumber = this.whatIsDataLabelType(mStrDataLabel);

			mStrDataLabel = null;

			// Each case loads the picker images for its type, and its own position-to-index table
			// sets selectedItemIndex; these tables are the inverse of the ones in
			// setLayoutDataLabel.
			switch(mDataLabelTypeNumber){
			case DATALABEL_TYPE1:
			{
				CMLog.d("HYOHYUN","DATALABEL_TYPE1" + ChartType);
				mBtDataLabel.removeAllViews();
				
				// Chart type 1 uses the axis_horizontalbar_datalabel images and any other type the
				// vertical ones; both have five entries.
				if(ChartType == 1)
				{
					mBtDataLabel.initImageTitle(5, true, R.array.axis_horizontalbar_datalabel, R.string.dm_chart_data_label);
				}
				else{
					mBtDataLabel.initImageTitle(5, true, R.array.axis_verticalbar_datalabel, R.string.dm_chart_data_label);
				}

				// Engine positions 2, 3 and 4 map to picker indexes 3, 4 and 2; for example a
				// label at position 4 selects index 2, and picking index 2 writes 4 back.
				switch(aChartDatalabelInfo.nLabelPos)
				{
				case 0:
					selectedItemIndex = 0;
					break;
				case 1:
					selectedItemIndex = 1;
					break;
				case 2:
					selectedItemIndex = 3;
					break;
				case 3:
					selectedItemIndex = 4;
					break;
				case 4:
					selectedItemIndex = 2;
					break;
				default:
					selectedItemIndex = -1;
					break;

				}
				
				mBtDataLabel.addHandler(mHandler02,1);
				
			}
			break;
			case DATALABEL_TYPE2:
			{
				CMLog.d("HYOHYUN","DATALABEL_TYPE2" + ChartType);
				mBtDataLabel.removeAllViews();
				
				if(ChartType == 1)
				{
					mBtDataLabel.initImageTitle(4, true, R.array.axis_cluster_horizontalbar_datalabel, R.string.dm_chart_data_label);
				}
				else{
					mBtDataLabel.initImageTitle(4, true, R.array.axis_cluster_verticalbar_datalabel, R.string.dm_chart_data_label);
				}
				
				mBtDataLabel.addHandler(mHandler02,1);	
				
				// Type 2 has four entries: position 4 maps to index 1, positions 2 and 3 to
				// themselves, and position 1 has no entry, so it gives -1.
				switch(aChartDatalabelInfo.nLabelPos)
				{
				case 0:
					selectedItemIndex = 0;
					break;
				case 2:
					selectedItemIndex = 2;
					break;
				case 3:
					selectedItemIndex = 3;
					break;
				case 4:
					selectedItemIndex = 1;
					break;
				default:
					selectedItemIndex = -1;
					break;
				}
		}
			break;
			case DATALABEL_TYPE3:
			{
				CMLog.d("HYOHYUN","DATALABEL_TYPE3" + ChartType);
				mBtDataLabel.removeAllViews();
				mBtDataLabel.initImageTitle(5, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label);
				mBtDataLabel.addHandler(mHandler02,1);
				
				// Type 3 maps positions 1 and 3 to indexes 3 and 1, position 9 to index 4, and
				// positions 0 and 2 to themselves.
				switch(aChartDatalabelInfo.nLabelPos)
				{
				case 0:
					selectedItemIndex = 0;
					break;
				case 1:
					selectedItemIndex = 3;
					break;
				case 2:
					selectedItemIndex = 2;
					break;
				case 3:
					selectedItemIndex = 1;
					break;
				case 9:
					selectedItemIndex = 4;
					break;
				default:
					selectedItemIndex = -1;
					break;
				}
			}
			break;
			case DATALABEL_TYPE4:
			{
				CMLog.d("HYOHYUN","DATALABEL_TYPE4" + ChartType);
				mBtDataLabel.removeAllViews();
				mBtDataLabel.initImageTitle(2, true, R.array.sheet_axis_2Btn_datalabel, R.string.dm_chart_data_label);
				mBtDataLabel.addHandler(mHandler02,1);	

				// Type 4 only distinguishes None (0) and Show (10); setDataLabelForLayout ticks
				// the check box when the index is 1.
				switch(aChartDatalabelInfo.nLabelPos)
				{
				case 0:
					selectedItemIndex = 0;
					break;
				case 10:
					selectedItemIndex = 1;
					break;
				default:
					selectedItemIndex = -1;
					break;
				}
			}
			break;
			case DATALABEL_TYPE5:
			{
				CMLog.d("HYOHYUN","DATALABEL_TYPE5" + ChartType);
				mBtDataLabel.removeAllViews();
				// Chart type 4 uses the axis_scatter_datalabel images and any other type the line
				// images; both have six entries.
				if(ChartType == 4)
				{
					mBtDataLabel.initImageTitle(6, true, R.array.axis_scatter_datalabel, R.string.dm_chart_data_label);
				}
				else{
					mBtDataLabel.initImageTitle(6, true, R.array.axis_line_datalabel, R.string.dm_chart_data_label);
				}
		
				mBtDataLabel.addHandler(mHandler02,1);	

				// Type 5 maps position 3 to index 1, 7 and 8 to 2 and 3, and 5 and 6 to 4 and 5;
				// for example a label at position 6 selects index 5.
				switch(aChartDatalabelInfo.nLabelPos){
				case 0:
					selectedItemIndex = 0;
					break;
				case 3:
					selectedItemIndex = 1;
					break;
				case 5:
					selectedItemIndex = 4;
					break;
				case 6:
					selectedItemIndex = 5;
					break;
				case 7:
					selectedItemIndex = 2;
					break;
				case 8:
					selectedItemIndex = 3;
					break;
				default:
					selectedItemIndex = -1;
					break;
				}
			}
			break;
			case DATALABEL_TYPE6:
			{
				// Type 6 has no template, so the picker is only emptied and setDataLabelForLayout
				// leaves it hidden.
				CMLog.d("HYOHYUN","DATALABEL_TYPE6" + ChartType);
				mBtDataLabel.removeAllViews();
			}
			break;
			}
			
			setDataLabelForLayout(mDataLabelTypeNumber, selectedItemIndex);
	}

	/**
	 * Sets the axis check boxes from the axes record; label, line and major tick are on when
	 * either axis has the bit, guidelines follow each axis on its own.
	 */
	public void cmdUIForAxis()
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = getChartAxesInfo();

		if((aChartAxesInfo.bAxesInfo[0] & 0x02)!=0||(aChartAxesInfo.bAxesInfo[1] & 0x02)!=0){
			mCkAxisLabel.setChecked(true);	
		}
		else{
			mCkAxisLabel.setChecked(false);	
		}

		if((aChartAxesInfo.bAxesInfo[0] & 0x01)!=0||(aChartAxesInfo.bAxesInfo[1] & 0x01)!=0){
			mCkAxisLine.setChecked(true);	
		}
		else{
			mCkAxisLine.setChecked(false);	
		}

		// Since && binds tighter than ||, the log box is checked when either scale byte has both
		// 0x01 and 0x02 set; for example bScaleInfo[1] equal to 0x03 checks it, while 0x02 alone
		// does not.
		if((aChartAxesInfo.bScaleInfo[1] & 0x01)!=0 && (aChartAxesInfo.bScaleInfo[1] & 0x02)!=0 || (aChartAxesInfo.bScaleInfo[0] & 0x01)!=0 && (aChartAxesInfo.bScaleInfo[0] & 0x02)!=0){
			mCkAxisYLog.setChecked(true);	
		}
		else{
			mCkAxisYLog.setChecked(false);	
		}
		if((aChartAxesInfo.bAxesInfo[0] & 0x08)!=0){
			mCkGuidesX.setChecked(true);	
		}
		else{
			mCkGuidesX.setChecked(false);	
		}
		if((aChartAxesInfo.bAxesInfo[1] & 0x08)!=0){
			mCkGuidesY.setChecked(true);	
		}
		else{
			mCkGuidesY.setChecked(false);	
		}
		if((aChartAxesInfo.bAxesInfo[0] & 0x10)!=0 || (aChartAxesInfo.bAxesInfo[1] & 0x10)!=0 ){
			mCkMajorTick.setChecked(true);	
		}
		else{
			mCkMajorTick.setChecked(false);	
		}
	}
	
	/**
	 * Runs the refresh for the document kind and then sets the slope pickers from the axis label
	 * check box that cmdUIForAxis has just set, so this order has to stay.
	 */
	@Override
	public void cmdUI() {
		
		if(mbSheet){
			cmdUIForSheet();
		}
		else{
			cmdUIForPPT();
		}	
		getAxisLableAlignment(mCkAxisLabel.isChecked());	
	}
	
	/**
	 * Enables and selects both slope pickers from the engine alignments when axis labels are on,
	 * or disables them and clears their selections when off.
	 */
	private void getAxisLableAlignment(boolean bOn)
	{
		if(!bOn)
		{
			this.mBtXLabelSlope.setAllEnable(false);
			this.mBtYLabelSlope.setAllEnable(false);
			mBtXLabelSlope.clearSelection();
			mBtYLabelSlope.clearSelection();
		}
		else
		{
			this.mBtXLabelSlope.setAllEnable(true);
			this.mBtYLabelSlope.setAllEnable(true);

			EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

			// Alignment values 0 to 4 map straight to picker positions; any other value leaves the
			// current selection as it is.
			switch(mChartAxesInfo.nAlignment[0]){
			case 0:
				this.mBtXLabelSlope.setSelection(0);
				break;
			case 1:
				this.mBtXLabelSlope.setSelection(1);
				break;
			case 2:
				this.mBtXLabelSlope.setSelection(2);
				break;
			case 3:
				this.mBtXLabelSlope.setSelection(3);
				break;
			case 4:
				this.mBtXLabelSlope.setSelection(4);
				break;
			}
			
			switch(mChartAxesInfo.nAlignment[1]){
			case 0:
				this.mBtYLabelSlope.setSelection(0);
				break;
			case 1:
				this.mBtYLabelSlope.setSelection(1);
				break;
			case 2:
				this.mBtYLabelSlope.setSelection(2);
				break;
			case 3:
				this.mBtYLabelSlope.setSelection(3);
				break;
			case 4:
				this.mBtYLabelSlope.setSelection(4);
				break;
			}
		}
}
	
	/**
	 * Picks a template by list length: 5 names are tried against type 1 and then type 3, 4 against
	 * type 2, 2 against type 4 and 6 against type 5; a length match with different names returns
	 * 0, and any other length returns 6.
	 */
	public int whatIsDataLabelType(String[] mStrDataLabel){

		int equalConunt = 0;

		// Types 1 and 3 both have five names, so each check runs over the same five indexes; for
		// example None, Center, Inside End, Outside End, Best Fit fails type 1 at index 3 and then
		// matches type 3.
		if(mStrDataLabel.length == this.m_strPositions_type1.length || mStrDataLabel.length == this.m_strPositions_type3.length){
			for(int i=0; i<this.m_strPositions_type1.length;i++){
				if(m_strPositions_type1[i].compareTo(mStrDataLabel[i]) == 0){
					equalConunt++;
				}
			}
			
			if(equalConunt == this.m_strPositions_type1.length){
				return 1;
			}
			else{
				equalConunt = 0;
				
				for(int i=0; i<this.m_strPositions_type3.length;i++){
					if(m_strPositions_type3[i].compareTo(mStrDataLabel[i]) == 0){
						equalConunt++;
					}
				}
				
				if(equalConunt == this.m_strPositions_type3.length){
					return 3;
				}
				
				return 0;
			}
		}
		
		if(mStrDataLabel.length == this.m_strPositions_type2.length){
			equalConunt = 0;

			for(int i=0; i<this.m_strPositions_type2.length;i++){
				if(m_strPositions_type2[i].compareTo(mStrDataLabel[i]) == 0){
					equalConunt++;
				}
			}
			
			if(equalConunt == this.m_strPositions_type2.length){
				return 2;
			}
			return 0;
		}
		
		if(mStrDataLabel.length == this.m_strPositions_type4.length){
			equalConunt = 0;
			
			for(int i=0; i<this.m_strPositions_type4.length;i++){
				if(m_strPositions_type4[i].compareTo(mStrDataLabel[i]) == 0){
					equalConunt++;
				}
			}
			
			if(equalConunt == this.m_strPositions_type4.length){
				return 4;
			}
			
			return 0;
		}
		
		if(mStrDataLabel.length == this.m_strPositions_type5.length){
			equalConunt = 0;
			
			for(int i=0; i<this.m_strPositions_type5.length;i++){
				if(m_strPositions_type5[i].compareTo(mStrDataLabel[i]) == 0){
					equalConunt++;
				}
			}
			
			if(equalConunt == this.m_strPositions_type5.length){
				return 5;
			}
			
			return 0;
		}
		
		return 6;
	}
	
	/**
	 * Counts set bits among bits 0 to 10 of nFlag; higher bits are ignored, so 0x401 gives 2 and
	 * 0x3C3 gives 6.
	 */
	public int strLen(EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo){
		
		int count = 0;
		
		for(int i=0; i<11; i++)
		{
			if((m_sChartDatalabelInfo.nFlag &  (0x01 << i)) != 0)
			{
				count++;
			}
		}
		return count;
	}

	@Override
	public void setData() {
		
	}
	
	@Override
	public void updateUI(int type) {
		
	}

	/**
	 * Called with the id saved in mPopupID; an empty text also unchecks the paired check box and
	 * disables its button, and in every case the text is then written to the engine.
	 */
	public void updateUI(int type, String aText)
	{
		if(type == R.id.slide_text_label)
		{
			if( aText.length() == 0 ) {
				// setChecked does not fire the click listener, so this adds no second engine
				// write.
				mCkLabelTitle.setChecked(false);
				mBtLabelTitle.setEnabled(false);
			} 
			mBtLabelTitle.setText(aText);
		}
		else if(type == R.id.slide_text_label_x)
		{
			if( aText.length() == 0 ) {
				mCkLabelX.setChecked(false);
				mBtLabelX.setEnabled(false);
			} 
			mBtLabelX.setText(aText);
		}
		else if(type == R.id.slide_text_label_y)
		{
			if( aText.length() == 0 ) {
				mCkLabelY.setChecked(false);
				mBtLabelY.setEnabled(false);
			} 
			mBtLabelY.setText(aText);
		}

		setLayoutLabel(type, true, aText);
	}

	/**
	 * Writes the picked slope to nAlignment[0] for the X picker or nAlignment[1] for the Y picker,
	 * then sends the whole axes record back; indexes outside 0 to 4 send the record unchanged.
	 */
	public void setlabelslope(int nType, int nIndex){

		EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(nType == R.id.btnchartxlabelslope || nType == R.id.btnchartylabelslope)
		{
			if(nType == R.id.btnchartxlabelslope)
			{
				switch(nIndex){
				case 0:
					mChartAxesInfo.nAlignment[0] = 0;
					break;
				case 1:
					mChartAxesInfo.nAlignment[0] = 1;
					break;
				case 2:
					mChartAxesInfo.nAlignment[0] = 2;
					break;
				case 3:
					mChartAxesInfo.nAlignment[0] = 3;
					break;
				case 4:
					mChartAxesInfo.nAlignment[0] = 4;
					break;
				}
			}
			else
			{
				switch(nIndex){
				case 0:
					mChartAxesInfo.nAlignment[1] = 0;
					break;
				case 1:
					mChartAxesInfo.nAlignment[1] = 1;
					break;
				case 2:
					mChartAxesInfo.nAlignment[1] = 2;
					break;
				case 3:
					mChartAxesInfo.nAlignment[1] = 3;
					break;
				case 4:
					mChartAxesInfo.nAlignment[1] = 4;
					break;
				}
			}

			mEbva.mEvInterface.IChartAxesInfo(
					mChartAxesInfo.nChart, 
					mChartAxesInfo.bExistAxes, 
					mChartAxesInfo.bAxesInfo, 
					mChartAxesInfo.nAlignment, 
					mChartAxesInfo.bScaleInfo, 
					mChartAxesInfo.dLogBase, 
					mChartAxesInfo.nUnitIndex, 
					mChartAxesInfo.bHasMinusValue);
		}		
	}
	
	/**
	 * Writes one label to the engine: the non-sheet path sets only that field, and the sheet path
	 * inserts the chart again from its current settings with that one text replaced; check box ids
	 * also copy the text onto the paired button.
	 */
	public void setLayoutLabel(int type, boolean bShow, String aText)
	{
		if(!mbSheet)
		{
			if(type == R.id.slide_text_label || type == R.id.checkLabelTitle){
				// The first argument differs per field, 4 for title, 8 for X axis, 16 for Y axis
				// and 32 for legend in setLayoutLegend, and the value goes in the matching slot
				// while the others are null or 0.
				mEbva.mEvInterface.ISetBwpChart(4, 0, null, null, null, 0, 0, 0, aText, null, null, 0, 0, 0, 0);
			}
			else if(type == R.id.slide_text_label_x || type == R.id.check_layout_x_axis_title){
				mEbva.mEvInterface.ISetBwpChart(8, 0, null, null, null, 0, 0, 0, null, aText, null, 0, 0, 0, 0);
			}
			else if(type == R.id.slide_text_label_y || type == R.id.check_layout_y_axis_title){
				mEbva.mEvInterface.ISetBwpChart(16, 0, null, null, null, 0, 0, 0, null, null, aText, 0, 0, 0, 0);
			}
		}
		else
		{
			// Reads the current chart settings and cell selection so that the call below can pass
			// everything back unchanged apart from the edited text.
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();
			EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();

			if(type == R.id.slide_text_label || type == R.id.checkLabelTitle){
				mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType,		
						m_sChartInfo.nSubType,		
						m_sCellInfo.tSelectedRange,
						m_sChartInfo.nSeriesIn, 
						aText,
						m_sChartInfo.szXAxis,
						m_sChartInfo.szYAxis,
						m_sChartInfo.nLegend,		
						m_sChartInfo.nChartStyle,	
						m_sChartInfo.bExternData,
						m_sChartInfo.bPlotVisOnly); 
			}
			else if(type == R.id.slide_text_label_x || type == R.id.check_layout_x_axis_title ){
				mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType,		
						m_sChartInfo.nSubType,		
						m_sCellInfo.tSelectedRange,
						m_sChartInfo.nSeriesIn, 
						m_sChartInfo.szTitle,
						aText,
						m_sChartInfo.szYAxis,
						m_sChartInfo.nLegend,		
						m_sChartInfo.nChartStyle,
						m_sChartInfo.bExternData,
						m_sChartInfo.bPlotVisOnly); 
			}
			else if(type == R.id.slide_text_label_y || type == R.id.check_layout_y_axis_title){
				mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType,		
						m_sChartInfo.nSubType,		
						m_sCellInfo.tSelectedRange,
						m_sChartInfo.nSeriesIn, 
						m_sChartInfo.szTitle,
						m_sChartInfo.szXAxis,
						aText,
						m_sChartInfo.nLegend,		
						m_sChartInfo.nChartStyle,		
						m_sChartInfo.bExternData,
						m_sChartInfo.bPlotVisOnly); 
			}
		}
					
		// clickListener sends an empty text when a check box is unchecked, so unchecking clears
		// both the engine label and the button text.
		if(type == R.id.checkLabelTitle)
		{
			if(aText.length() == 0){
				mBtLabelTitle.setText("");
			}
			else
			{
				mBtLabelTitle.setText(aText);
			}
		}
		else if(type == R.id.check_layout_x_axis_title)
		{
			if(aText.length() == 0){
				mBtLabelX.setText("");
			}
			else
			{
				mBtLabelX.setText(aText);
			}
		}
		else if(type == R.id.check_layout_y_axis_title)
		{
			if(aText.length() == 0){
				mBtLabelY.setText("");
			}
			else
			{
				mBtLabelY.setText(aText);
			}
		}
	}
	
	/**
	 * Turns a zero-based legend picker index into the engine value, swapping 2 and 3 as
	 * cmdUIForSheet does; for example picker index 3 (arg1 4) writes 2, and an index outside 0 to
	 * 4 writes 0.
	 */
	public void setLayoutLegend(int nIndex)
	{
		int index = 0;

		switch(nIndex)
		{
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		case 2:
			index = 3;
			break;
		case 3:
			index= 2;
			break;
		case 4:
			index= 4;
			break;
		}

		if(!mbSheet)
		{
			CMLog.d("EvBaseEditorActivity","OnEP_Chart_Layout_legend = " + nIndex);
			mEbva.mEvInterface.ISetBwpChart(32, 0, null, null, null, 0, 0, 0, null, null, null, index, 0, 0, 0);
		}
		else
		{
			EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();

			mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType,		
					m_sChartInfo.nSubType,		
					m_sCellInfo.tSelectedRange,
					m_sChartInfo.nSeriesIn, 
					m_sChartInfo.szTitle,		
					m_sChartInfo.szXAxis,		
					m_sChartInfo.szYAxis,		
					index,						
					m_sChartInfo.nChartStyle,	
					m_sChartInfo.bExternData,	
					m_sChartInfo.bPlotVisOnly);		
		}
	}
	
	/**
	 * Reads the label record, turns nIndex into nLabelPos with the table for mDataLabelTypeNumber
	 * and writes the record back; for types 0 and 6, or an index a table lacks, the position is
	 * sent unchanged, except that type 4 turns any index but 1 into 0.
	 */
	public void setLayoutDataLabel(int nIndex)
	{
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT achartDataLabelInfo =  getChartDataLabelInfo();

		switch(mDataLabelTypeNumber)
		{
		case 1:
		{
			switch(nIndex)
			{
			case 0:
				achartDataLabelInfo.nLabelPos = 0;
				break;
			case 1:
				achartDataLabelInfo.nLabelPos = 1;
				break;
			case 2:
				achartDataLabelInfo.nLabelPos = 4;
				break;
			case 3:
				achartDataLabelInfo.nLabelPos = 2;
				break;
			case 4:
				achartDataLabelInfo.nLabelPos = 3;
				break;
			}
		}
		break;
		case 2:
		{			
			switch(nIndex)	//0:None, 1:Center, 2:Inside End, 3:Inside Base
			{
			case 0:
				achartDataLabelInfo.nLabelPos= 0;
				break;
			case 1:
				achartDataLabelInfo.nLabelPos = 4;	//Center
				break;
			case 2:
				achartDataLabelInfo.nLabelPos = 2;	//Inside End
				break;
			case 3:
				achartDataLabelInfo.nLabelPos = 3;	//Inside Base
				break;	
			}
		}
		break;
		case 3:
		{
			switch(nIndex)
			{
			case 0:
				achartDataLabelInfo.nLabelPos = 0;
				break;
			case 1:
				achartDataLabelInfo.nLabelPos = 3;
				break;
			case 2:
				achartDataLabelInfo.nLabelPos = 2;
				break;
			case 3:
				achartDataLabelInfo.nLabelPos = 1;
				break;
			case 4:
				achartDataLabelInfo.nLabelPos = 9;
				break;
			}
		}
		break;
		case 4:
		{
			switch(nIndex)
			{
			case 1:
				achartDataLabelInfo.nLabelPos = 10;
				break;
			default:
				achartDataLabelInfo.nLabelPos = 0;
				break;
			}
		}
		break;
		case 5:
		{
			switch(nIndex)
			{
			case 0:
				achartDataLabelInfo.nLabelPos = 0;
				break;
			case 1:
				achartDataLabelInfo.nLabelPos = 3;
				break;
			case 2:
				achartDataLabelInfo.nLabelPos = 7;
				break;
			case 3:
				achartDataLabelInfo.nLabelPos = 8;
				break;
			case 4:
				achartDataLabelInfo.nLabelPos = 5;
				break;
			case 5:
				achartDataLabelInfo.nLabelPos = 6;
				break;
			}
		}
		break;
		default:
		break;
		}
		
		mEbva.mEvInterface.IChartDataLabelInfo(achartDataLabelInfo.nChart, achartDataLabelInfo.nFlag, achartDataLabelInfo.nLabelPos, 
				achartDataLabelInfo.bEnableNumFmt, achartDataLabelInfo.nDecPlaces, achartDataLabelInfo.nNegativeType);
	}
	
	public EV.GUI_SHEET_ALL_CHART_EVENT getChartInfo()
	{
		return mEbva.mEvInterface.IGetAllChartInfo();
	}
	
	/**
	 * Sets or clears the axis label bit 0x02 on both axes, writes the record back, then enables or
	 * disables the slope pickers to match.
	 */
	public void setLayoutAxisLabel(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn){
			mChartAxesInfo.bAxesInfo[0] |= (0x01 << 1);
			mChartAxesInfo.bAxesInfo[1] |= (0x01 << 1);
		}
		else{
			// 0x1d keeps bits 0x01, 0x04, 0x08 and 0x10 and drops 0x02; for example 0x1F becomes
			// 0x1D.
			mChartAxesInfo.bAxesInfo[0] &= 0x1d;
			mChartAxesInfo.bAxesInfo[1] &= 0x1d;
		}

		mEbva.mEvInterface.IChartAxesInfo(
				mChartAxesInfo.nChart, 
				mChartAxesInfo.bExistAxes, 
				mChartAxesInfo.bAxesInfo, 
				mChartAxesInfo.nAlignment, 
				mChartAxesInfo.bScaleInfo, 
				mChartAxesInfo.dLogBase, 
				mChartAxesInfo.nUnitIndex, 
				mChartAxesInfo.bHasMinusValue);
		getAxisLableAlignment(bOn);
	}
	
	/**
	 * Sets or clears the axis line bit 0x01 on both axes; 0x1e keeps bits 0x02 to 0x10, so 0x1F
	 * becomes 0x1E.
	 */
	public void setLayoutAxisLine(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn){
			mChartAxesInfo.bAxesInfo[0] |= (0x01 << 0);
			mChartAxesInfo.bAxesInfo[1] |= (0x01 << 0);
		}
		else{
			mChartAxesInfo.bAxesInfo[0] &= 0x1e;
			mChartAxesInfo.bAxesInfo[1] &= 0x1e;
		}

		mEbva.mEvInterface.IChartAxesInfo(
				mChartAxesInfo.nChart, 
				mChartAxesInfo.bExistAxes, 
				mChartAxesInfo.bAxesInfo, 
				mChartAxesInfo.nAlignment, 
				mChartAxesInfo.bScaleInfo, 
				mChartAxesInfo.dLogBase, 
				mChartAxesInfo.nUnitIndex, 
				mChartAxesInfo.bHasMinusValue);
	}
	
	/**
	 * Sets or clears bit 0x02 of one scale byte: index 0 when the chart type is 1 and index 1 for
	 * any other type, with the type read from the sheet or non-sheet record.
	 */
	public void setLayoutYAxisLog(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(mbSheet){
			if(getChartInfo().nMainType == 1  ){
				if(bOn){
					// Only 0x02 is changed here, while cmdUIForAxis checks the box only when 0x01
					// is also set on the same scale byte.
					aChartAxesInfo.bScaleInfo[0] |= 0x02;
				}
				else{
					aChartAxesInfo.bScaleInfo[0] &= 0xfd;
				}
			}
			else{
				if(bOn){
					aChartAxesInfo.bScaleInfo[1] |= 0x02;
				}
				else{
					aChartAxesInfo.bScaleInfo[1] &= 0xfd;
				}
			}
		}
		else{
			if( EvInterface.getInterface().IGetBwpChart().nChartType == 1 ){
				if(bOn){
					aChartAxesInfo.bScaleInfo[0] |= 0x02;
				}
				else{
					aChartAxesInfo.bScaleInfo[0] &= 0xfd;
				}
			}
			else{
				if(bOn){
					aChartAxesInfo.bScaleInfo[1] |= 0x02;
				}
				else{
					aChartAxesInfo.bScaleInfo[1] &= 0xfd;
				}
			}
		}

		mEbva.mEvInterface.IChartAxesInfo(
				aChartAxesInfo.nChart, 
				aChartAxesInfo.bExistAxes, 
				aChartAxesInfo.bAxesInfo, 
				aChartAxesInfo.nAlignment, 
				aChartAxesInfo.bScaleInfo, 
				aChartAxesInfo.dLogBase, 
				aChartAxesInfo.nUnitIndex, 
				aChartAxesInfo.bHasMinusValue);	
	}
	
	/**
	 * nAxisType 0 changes the X guideline bit 0x08 and any other value the Y one; 0xf7 clears only
	 * 0x08 among the low eight bits.
	 */
	public void setLayoutAxisGuideLine(int nAxisType, boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn){
			if(nAxisType == 0)
			{
				aChartAxesInfo.bAxesInfo[0] |= (0x01 << 3);
			}
			else
			{
				aChartAxesInfo.bAxesInfo[1] |= (0x01 << 3);
			}
		}
		else{
			if(nAxisType == 0)
			{
				aChartAxesInfo.bAxesInfo[0] &= 0xf7;
			}
			else
			{
				aChartAxesInfo.bAxesInfo[1] &= 0xf7;
			}
		}

		mEbva.mEvInterface.IChartAxesInfo(
				aChartAxesInfo.nChart, 
				aChartAxesInfo.bExistAxes, 
				aChartAxesInfo.bAxesInfo, 
				aChartAxesInfo.nAlignment, 
				aChartAxesInfo.bScaleInfo, 
				aChartAxesInfo.dLogBase, 
				aChartAxesInfo.nUnitIndex, 
				aChartAxesInfo.bHasMinusValue);	
	}
	
	/**
	 * Sets or clears the major tick bit 0x10 on both axes; 0xef clears only 0x10 among the low
	 * eight bits.
	 */
	public void setLayoutAxisMajorTick(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn){
			aChartAxesInfo.bAxesInfo[0] |= (0x01 << 4);
			aChartAxesInfo.bAxesInfo[1] |= (0x01 << 4);
		}
		else{
			aChartAxesInfo.bAxesInfo[0] &= 0xef;
			aChartAxesInfo.bAxesInfo[1] &= 0xef;
		}

		mEbva.mEvInterface.IChartAxesInfo(
				aChartAxesInfo.nChart, 
				aChartAxesInfo.bExistAxes, 
				aChartAxesInfo.bAxesInfo, 
				aChartAxesInfo.nAlignment, 
				aChartAxesInfo.bScaleInfo, 
				aChartAxesInfo.dLogBase, 
				aChartAxesInfo.nUnitIndex, 
				aChartAxesInfo.bHasMinusValue);	
	}


	// Getters
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo()
	{
		return mEbva.mEvInterface.IGetChartTitleInfo();
	}

	public EV.GUI_SHEET_CHART_AXESINFO_EVENT getChartAxesInfo()
	{
		return mEbva.mEvInterface.IGetChartAxesInfo();
	}

	public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT getChartDataLabelInfo()
	{
		return mEbva.mEvInterface.IGetChartDataLabelInfo();
	}
	
	/**
	 * Text buttons open the edit dialog with their current text, and check boxes write their new
	 * state to the engine; by the time this runs a check box has already toggled, so isChecked is
	 * the new value.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.slide_text_label:
				showDialog7(v.getId(), R.string.dm_chart_layout_label, mBtLabelTitle.getText().toString());
				break;
			case R.id.slide_text_label_x:
				showDialog7(v.getId(), R.string.dm_chart_x_axis, mBtLabelX.getText().toString());
				break;
			case R.id.slide_text_label_y:
				showDialog7(v.getId(), R.string.dm_chart_y_axis, mBtLabelY.getText().toString());
				break;
			case R.id.checkLabelTitle:
				if(((CheckBox) v).isChecked()){
					setLayoutLabel(v.getId(), true, mBtLabelTitle.getText().toString());
				}
				else{
					setLayoutLabel(v.getId(), false, "");
				}
				break;
			case R.id.check_layout_x_axis_title:
				if(((CheckBox) v).isChecked()){
					setLayoutLabel(v.getId(), true, mBtLabelX.getText().toString());
				}
				else{
					setLayoutLabel(v.getId(), false, ""); 
				}
				break;
			case R.id.check_layout_y_axis_title:
				if(((CheckBox) v).isChecked()){
					setLayoutLabel(v.getId(), true, mBtLabelY.getText().toString());
				}
				else{
					setLayoutLabel(v.getId(), false, "");
				}
				break;
			case R.id.checkAxisLabel:
				CMLog.d("HYOHYUN","Checked checkAxisLabel= " + ((CheckBox) v).isChecked()); 

				if(((CheckBox) v).isChecked()){
					setLayoutAxisLabel(true);
				}
				else{
					setLayoutAxisLabel(false);
				}
				break;
			case R.id.checkAxisLine:
				CMLog.d("HYOHYUN","Checked checkAxisLine = " + ((CheckBox) v).isChecked()); 

				if(((CheckBox) v).isChecked()){
					setLayoutAxisLine(true);
				}
				else{
					setLayoutAxisLine(false);
				}
				break;
			case R.id.checkAxisYLog:
				CMLog.d("HYOHYUN","checkAxisYLog = " + ((CheckBox) v).isChecked()); 

				if(((CheckBox) v).isChecked()){
					setLayoutYAxisLog(true);
				}
				else{
					setLayoutYAxisLog(false);
				}
				break;
			case R.id.checkGuideslinesX:
				CMLog.d("HYOHYUN","Checked checkGuideslinesX"); 

				if(((CheckBox) v).isChecked()){
					setLayoutAxisGuideLine(0, true);
				}
				else{
					setLayoutAxisGuideLine(0, false);
				}
				break;
			case R.id.checkGuideslinesY:
				CMLog.d("HYOHYUN","Checked checkGuideslinesY"); 

				if(((CheckBox) v).isChecked()){
					setLayoutAxisGuideLine(1, true);
				}
				else{
					setLayoutAxisGuideLine(1, false);
				}
				break;
			case R.id.checkAxisMajorTick:
				if(((CheckBox) v).isChecked()){
					setLayoutAxisMajorTick(true);
				}
				else{
					setLayoutAxisMajorTick(false);
				}
				break;
			// Data-label check box: setLayoutDataLabel reads 1 as Show and 0 as None under label
			// type 4.
			case R.id.checkChartDataLabel:
				if(((CheckBox) v).isChecked()){
					setLayoutDataLabel(1);
				}
				else{
					setLayoutDataLabel(0);
				}
				break;
			default:
				CMLog.d("PPTCHARTLAYOUT","onDrawerRighted View not Exist");
				break;
			}
		}
	};
	
	/**
	 * Pickers report a one-based position in arg1, so arg1 1 becomes legend index 0.
	 */
	Handler mHandler01 = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			int index = msg.arg1;
			setLayoutLegend(index-1);
		}
	};

	/**
	 * Same one-based shift for the data-label picker; the index is read through the current
	 * mDataLabelTypeNumber.
	 */
	Handler mHandler02 = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			int index = msg.arg1;
			setLayoutDataLabel(index-1);
		}
	};


	Handler mHandler03 = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			int index = msg.arg1;
		}
	};

	Handler mHandler04 = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			int index = msg.arg1;
		}
	};
	/**
	 * msg.what holds the id of the slope picker that sent it, and arg1 its one-based position.
	 */
	Handler mHandler05 = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			int index = msg.arg1;

			switch(msg.what){
			case R.id.btnchartxlabelslope:
			case R.id.btnchartylabelslope:
				setlabelslope(msg.what,index-1);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Hides the picker, the check box row and divider 04 and unticks the check box, then shows
	 * only the control the label type needs: the picker for types 1, 2, 3 and 5, the check box row
	 * for type 4, nothing for others.
	 */
	private void setDataLabelForLayout(int nDataLabelType, int selectItem)
	{
		mBtDataLabel.setVisibility(View.GONE);
		findViewById(R.id.layerchartDataLabel).setVisibility(View.GONE);
		findViewById(R.id.separate_line_04).setVisibility(View.GONE);

		// setChecked does not fire the click listener, so resetting the box writes nothing to the
		// engine.
		mCkDataLable.setChecked(false);
		
		switch(nDataLabelType){
		case 1:
		case 2:
		case 3:
		case 5:
			mBtDataLabel.setVisibility(View.VISIBLE);
			// Selects the index cmdUIForDataLabel stored in the field; it may be -1 when the
			// engine position has no entry.
			mBtDataLabel.setSelection(selectedItemIndex);
			break;
		case 4:
			findViewById(R.id.layerchartDataLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.separate_line_04).setVisibility(View.VISIBLE);

			findViewById(R.id.chartDataLabel).setEnabled(true);
			mCkDataLable.setEnabled(true);

			// For type 4, index 1 means the engine position is 10, Show.
			if(selectItem == 1){
				mCkDataLable.setChecked(true);
			}
			break;
		}
		
	}
	
	/**
	 * Sets the localized texts and hints again and lets the pickers reload their own labels; each
	 * lookup is null-checked before use.
	 */
	@Override
	public void onLocaleChanged() {
	
		super.onLocaleChanged();

		TextView tv = (TextView)findViewById(R.id.chartLabelTitle);
		if( tv != null )
			tv.setText(R.string.dm_chart_title);
		
		TextView tv2 = (TextView)findViewById(R.id.chartLabelTitle);
		if( tv2 != null )
			tv2.setText(R.string.dm_chart_title);
		
		if( mBtLabelTitle != null )
			mBtLabelTitle.setHint(R.string.dm_chart_text_empty);
		if( mBtLabelX != null )
			mBtLabelX.setHint(R.string.dm_chart_text_empty);
		if( mBtLabelY != null )
			mBtLabelY.setHint(R.string.dm_chart_text_empty);
		
		TextView tv3 = (TextView)findViewById(R.id.chart_layout_x_axis_title);
		if( tv3 != null )
			tv3.setText(R.string.dm_chart_x_axis);

		TextView tv4 = (TextView)findViewById(R.id.chart_layout_y_axis_title);
		if( tv4 != null )
			tv4.setText(R.string.dm_chart_y_axis);
		
		Button bt = (Button)findViewById(R.id.slide_text_label_x);
		if( bt != null )
			bt.setText(R.string.dm_chart_layout_label);
		
		Button bt2 = (Button)findViewById(R.id.slide_text_label_y);
		if( bt2 != null )
			bt2.setText(R.string.dm_chart_layout_label);
		
		Button bt3 = (Button)findViewById(R.id.slide_text_label);
		if( bt3 != null )
			bt3.setText(R.string.dm_chart_layout_label);
		
		TextView tv6 = (TextView)findViewById(R.id.chartDataLabel);
		if( tv6 != null )
			tv6.setText(R.string.dm_chart_data_label);
	
		TextView tv7 = (TextView)findViewById(R.id.chartAxisDataLabel);
		if( tv7 != null )
			tv7.setText(R.string.string_panel_chart_axis_label);

		TextView tv8 = (TextView)findViewById(R.id.chartAxisLabel);
		if( tv8 != null )
			tv8.setText(R.string.string_panel_chart_axis_label);
		
		if( mBtXLabelSlope != null )
			mBtXLabelSlope.onLocaleChanged();

		if( mBtYLabelSlope != null )
			mBtYLabelSlope.onLocaleChanged();

		TextView tv11 = (TextView)findViewById(R.id.chartAxisLine);
		if( tv11 != null )
			tv11.setText(R.string.string_panel_chart_axis_line);

		TextView tv12 = (TextView)findViewById(R.id.chartAxisYLog);
		if( tv12 != null )
			tv12.setText(R.string.dm_chart_y_log_gline);

		TextView tv13 = (TextView)findViewById(R.id.chartAxisMajorTick);
		if( tv13 != null )
			tv13.setText(R.string.dm_chart_main_tick);

		TextView tv14 = (TextView)findViewById(R.id.chartGuideslinesX);
		if( tv14 != null )
			tv14.setText(R.string.dm_chart_xgline);
		
		TextView tv15 = (TextView)findViewById(R.id.chartGuideslinesY);
		if( tv15 != null )
			tv15.setText(R.string.dm_chart_ygline);
		
		TextView tv16 = (TextView)findViewById(R.id.chartGuideslinesY);
		if( tv16 != null )
			tv16.setText(R.string.dm_chart_ygline);
		
		// The data-label picker reloads its labels only when the document is not a sheet.
		if(!mbSheet){
			mBtDataLabel.onLocaleChanged();
		}
		
		mBtLegend.onLocaleChanged();
	}

	/**
	 * Passing null removes every pending message and callback from the legend and data-label
	 * handlers.
	 */
	@Override
	public void removeAllMessage(){
		if( mHandler01 != null ) mHandler01.removeCallbacksAndMessages(null);
		if( mHandler02 != null ) mHandler02.removeCallbacksAndMessages(null);
	}
}
