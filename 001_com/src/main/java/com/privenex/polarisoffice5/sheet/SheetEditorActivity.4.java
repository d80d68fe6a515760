package com.privenex.polarisoffice5.sheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity
		implements View.OnClickListener, EvListener.SheetEditorListener,  E.EV_SHEET_EDIT,  E.EV_SHEET_SHPW_ROWCOL,
					E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE
					, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL
					, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE
					,E.EV_SCROLL_FACTOR_TYPE,E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE
					{
	private ExEditText	mMainFunctionEditText;

	protected MemoView		mMemoView;
	private SheetTabBar m_oSheetbar;
	
	private int mRequestSheetPage;
	private ArrayList<Integer> mLoadedSheetPages;
	
	int m_nEditMode;
	int	m_nLocaleCode;

	private int m_nPopupType;
	private int m_nPopupListType;
	private AlertDialog	mNumbersPopup;
	private AlertDialog	mListPopup;
	private TextView  mTxtDecimal;
	private TextView  mTvSymbol;
	private TextView  mTvCheckBox;
	private TextView  mTxtNagativeNum;
	private AlertDialog	mMsgPopup;
	int	m_nDialogType;

	private int[] m_nFormulaColorTable;
	EV.SHEET_INFO m_sSheetInfo;
	EV.SHEET_CELL_INFO 	m_sCellInfo;
	EV.SHEET_FORMAT_INFO 	m_sFormatInfo;

	Handler mEventHandler;

	public void onLayoutChange() {
		mMainFunctionEditText.setMaxLines(4);
	}

	@Override
	public void onLocaleChange(int nLocale){
		if(m_nLocaleCode != nLocale){
			m_nLocaleCode = nLocale;

			int nTitle = 0;

			if(mNumbersPopup !=null && mNumbersPopup.isShowing()){
				// Type 1 is the number format popup and type 2 the currency popup; only their
				// type-specific label is refreshed.
				switch(m_nPopupType){
					case 1:
					{
						nTitle = R.string.dm_format_number2;
						mTvCheckBox.setText(R.string.dm_number_1000_seperator); // Number:1000 separator
					}
						break;
					case 2:
					{
						nTitle = R.string.dm_format_currency; // Currency
						mTvSymbol.setText(R.string.dm_number_symbol); // Number- Currency symbol
					}
						break;
					default:
						break;
				}

				mNumbersPopup.setTitle(nTitle);
				mTxtDecimal.setText(R.string.dm_decimal_places);  // Number- Decimal Places
				mTxtNagativeNum.setText(R.string.dm_number_negative_numbers); // Number- Negative Numbers

				mNumbersPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
				mNumbersPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
			}

			// A list popup cannot be relabelled in place, so it is dismissed and recreated with
			// the new locale.
			if(mListPopup !=null && mListPopup.isShowing()) {
				mListPopup.dismiss();
				showDialog(m_nPopupListType);
			}
		}
		super.onLocaleChange(nLocale);
		
		if(mMemoView != null) {
			mMemoView.onLocaleChanged();
		}
	}

	/******************************************************************************
	 * Core Listener callback 
	 ******************************************************************************/
	@Override
	public void OnLoadComplete(int bBookmarkExsit) {
		
		if(CMModelDefine.B.USE_TAB_VIEW_LIST())
			initSheetBar();

		initializeSheetEngine();
		if(mLoadedSheetPages == null) {
			mLoadedSheetPages = new ArrayList<Integer>();
		}
		// The engine index is zero-based; the loaded-page list holds one-based sheet numbers, so
		// sheet index 0 is recorded as 1.
		int loadedSheetNumber = mEvInterface.IGetCurrentSheetIndex() + 1;
		mLoadedSheetPages.add(loadedSheetNumber);

		MainActionBar mab = getMainActionBar();
		if(mab != null)
		{
			mab.changeActionBarMode(mab.mFirstSet == 1 ? true : false, false);
			naviScreenActionbar(mab.mFirstSet);
		}
		
	}

	@Override
	public void OnTotalLoadComplete() {
		// Once the whole workbook is loaded, partial-load tracking is no longer needed and the
		// list is dropped.
		mLoadedSheetPages = null;
		
		if(!mIsContentSearch){
			try {
				// Dialog 9 is dismissed only outside content search; dismissing a dialog that was
				// never shown throws, which is logged and ignored.
				dismissDialog(9);
			} catch (Exception e) {CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 9");
			}
		}
		
		try {
			dismissDialog(36);
		} catch (Exception e) { CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
		
		super.OnTotalLoadComplete();
		m_oSheetbar.constructSheetbar();
	}

	/**
	 * on recieved core notify
	 * @param nNotifyCode
	 */
	@Override
	public void OnCoreNotify(int nNotifyCode) { 
		super.OnCoreNotify(nNotifyCode);
		
		mLoadedSheetPages = null;
		m_oSheetbar.constructSheetbar();
				
		try {
			dismissDialog(36);
		} catch (Exception e) { 
			CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
	}
	
	private void initializeSheetEngine() {
		mEvInterface.ISheetDrawFormulaRange(true, false);
		mEvInterface.ISheetSetFormulaRangeColor(m_nFormulaColorTable);
	}
	
	protected void initSheetBar() {
		if(m_oSheetbar == null)
		{
			m_oSheetbar = new SheetTabBar(this);
			m_oSheetbar.createView();
		}	
		
		m_oSheetbar.show(true);
	}

	public void setEditMode(int nEditMode){
		m_nEditMode = nEditMode;
	}
	
	@Override
	public void setEvListener() {		
		if (mEvInterface != null) {
			mEvInterface.ISetListener(this, this, null, null, this, null);
		}
	}
	
	// 1. 선택된 셀이 merge 된 상태인가?
	public boolean IsMergeCells() {
		// Bit 0x20 of dwCellType marks a merged cell; a value equal to (byte)-1, which is -1 after
		// widening, is excluded because every bit is set then.
		return ((( (m_sFormatInfo.dwCellType) & 0x20) != 0) && (m_sFormatInfo.dwCellType != (byte)-1) );
	}

	/* 2. 병합상태이고, 선택된 셀이 활성셀과 같은 병합셀인가? */
	public boolean	IsSingleMergeCell() {
		return (IsMergeCells()  && (m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1 && m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2
				&& m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1 && m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2) );
	}

	// 3. 활성셀과 선택된 셀이 같은 단일 셀인가?
	public boolean IsSingleCell() {
		boolean	bResult = false;

		// A starting column of -1 means no selection, so the result stays false.
		if (m_sCellInfo.tSelectedRange.nCol1 !=  -1) {
			// a one-cell selection may still be a merged cell, so the active range is compared as well.
			if ( ( m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 == 0) &&
				( m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 == 0) ) {
				bResult = true;
			}
			
			else if ((m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1 && m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2
					&& m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1 && m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2))  {
				bResult = true;
			}			
		}
		return bResult;
	}

	// 4. 셀이 선택된 상태인가?
	public boolean IsCellSelected() {
		// Returns false when no cell info has been received yet, which keeps callers from
		// dereferencing a null field.
		return ((m_sCellInfo != null) && (m_sCellInfo.tSelectedRange.nCol1 != (byte)-1)) ? true : false;
	}

	// 5. 선택된 셀이 empty 셀인가?
	boolean	IsEmptyCell() {
		if (m_sFormatInfo.dwCellType == 0)
			return true;
		else
			return false;
	}

	// 6. 선택된 셀이 숨겨진 Row인가?
	public boolean IsHiddenRow() {
		// Bit 0x40 marks a hidden row, with the same -1 exclusion as the merge test.
		return ((( (m_sFormatInfo.dwCellType) & 0x40) != 0) && (m_sFormatInfo.dwCellType != (byte)-1) );
	}

	// 7. 선택된 셀이 숨겨진 Column 인가?
	public boolean IsHiddenCol() {
		// Bit 0x80 marks a hidden column, with the same -1 exclusion as the merge test.
		return ((( (m_sFormatInfo.dwCellType) & 0x80) != 0) && (m_sFormatInfo.dwCellType != (byte)-1) );
	}

	// 8. 선택된 셀이 row 인가?
	public boolean IsWholeRows() {
		return mEvInterface.ISheetIsWholeRows();
	}

	// 9. 선택된 셀이 column 인가?
	public boolean IsWholeCols() {
		return mEvInterface.ISheetIsWholeCols();
	}

	// 10. 현재 Sheet가 보호되었는가?
	public boolean IsProtectSheet() {
		boolean bProtect;

		bProtect = false;
		if (mEvInterface != null) {
			int i = mEvInterface.IGetCurrentSheetIndex();			

			m_sSheetInfo = mEvInterface.EV().getSheetInfo();
			mEvInterface.IGetSheetInfo(m_sSheetInfo, i);
			if  (m_sSheetInfo.bProtectSheet != 0)
				bProtect = true;
		}

		return bProtect;
	}
	
	public boolean IsFreezeSheet()
	{
		return (getCurrentSheetInfo().bFreeze != 0) ? true : false;
	}
	
	// cell edit mode 또는 memo edit mode인가?
	public boolean IsSheetEditMode() 
	{
		return (m_nEditMode != 0) ? true : false; 
	}
		
	// cell이 edit 상태인가?
	@Override
	public boolean IsEditTextMode() {
		// Bit 4 of the edit mode marks cell text editing, 0x40 textbox editing, 0x10 function
		// selection and 1 view mode; any nonzero mode counts as sheet edit mode.
		return (m_nEditMode & 4) != 0 ? true : false ; 
	}
	
	// textbox mode  
	@Override
	public boolean IsEditInTextboxMode() {
		return (m_nEditMode & 0x40) != 0 ? true : false ; 
	}
	
	// funtion 선택중인 mode 인가?
	public boolean IsSelectionFunctionMode() {
		return (m_nEditMode & 0x10) != 0 ? true : false ;
	}

	// read mode 상태인가?
	@Override
	public boolean IsEditViewMode() {
		return (m_nEditMode & 1) != 0 ? true : false ;
	}
	
	public void OnInsertDeleteCell(int insert)
	{		
		// Whole columns or rows are inserted directly by one; a partial selection needs a dialog
		// to choose how cells shift.
		if ( IsWholeCols() ) {
			mEvInterface.ISheetInsertColumns(insert, 1, 0);
			
		} else if ( IsWholeRows() ) {
			mEvInterface.ISheetInsertRows(insert, 1, 0);
			
		} else {
			int ntype = 0;
			// Insert value 0 opens dialog type 19 and 1 opens type 14; any other value opens type
			// 0.
			if ( insert == 0 )
				ntype = 19;
			else if ( insert == 1 )
				ntype = 14;

			DlgFactory.getInstance().createCellEventDlg(this, ntype)
			.setEventHandler(mEventHandler)
			.show();
		}
	}

	public void OnCreateCellEventErrDlg() {
		DlgFactory.getInstance().createCellEventErrDlg(this).show();
	}

	// * 현재 선택한 셀의 높이 선택. -> 1 ~ 1440
	public void OnFormatHeight()
	{
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this)
		.setDefaultValue(m_sCellInfo.wRowHeight)
		.setMin(1)
		.setMax(1440)
		.setTitle(R.string.dm_row_height)
		.setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener()  {
			@Override
			public void onConfirmed(float nValue) {
					// The first argument selects the target: 0 sets row height and 1 sets column
					// width; fractional input is truncated.
					mEvInterface.ISheetSetRowColSize( 0, (int)nValue,0);
				}
			}).show();
	}

	// * 현재 선택한 셀의 넓이 선택. -> 1 ~ 1440
	public void OnFormatWidth()
	{
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this)
		.setDefaultValue(m_sCellInfo.wColWidth)
		.setMin(1)
		.setMax(1440)
		.setTitle(R.string.dm_column_width)	
		.setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener()  {
			@Override
			public void onConfirmed(float nValue) {
				mEvInterface.ISheetSetRowColSize(1, (int)nValue, 0);
				}
			}).show();
	}
	
	public void sheetSort() {
		// 별도의 Activity 에서 정렬
		Intent i = new Intent(this, SheetSort.class);
		i.putExtra("INTCMD", getInternalCmdType());
		startActivity(i);
	}
	
	public void sheetFilter()
	{
		if( isFinishing() || mbIsPaused )
			return;

		// The running state is captured before toggling, so an error toast is shown only when
		// turning the filter on failed, not when it was switched off.
		final boolean bRunningAutofilter = mEvInterface.ISheetFilterIsRunning() ? true : false;

		mEvInterface.ISheetFilter();	
		if(!mEvInterface.ISheetFilterIsRunning())
		{
			if(!bRunningAutofilter)
				onToastMessage(R.string.cm_err_range);
			getScreenView().OnSheetAutoFilterIndexCellRect(null);
			getScreenView().drawAllContents();
		}
	}
	
	public void sheetFilterCommand(int nCol, int nRow, String strPath)
	{
		if(mEvInterface != null)
		{
			mEvInterface.ISheetFilterCommand(nCol, nRow, strPath);
			
			// broadcast master 인경우 command 전송
			if(isBroadcastMaster())
				ServerCommandManager.getInstance().sendFilterCommand(nCol, nRow, strPath);
		}
	}
	
	// filter 아이콘을 png 파일로 저장하고 그 경로를 돌려준다.
	public String[] getBitmapPath() {
		Bitmap NormalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_normal);
		Bitmap PressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_pressed);
		
		String Normal_path = null;
		String Pressed_path = null;
		
		try {
			Normal_path = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH+"SheetAutofilterNormal.png";
			Pressed_path = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH+"SheetAutofilterPressed.png";
			
			if(InterfaceManager.getInstance().isMemoryOpen())
			{
				if(mEvInterface != null)
				{
					copyToMemoryFile(getResources().openRawResource(R.drawable.sheet_btn_filter_more_normal), mEvInterface.IOpenMFile(Normal_path, "rw"), mEvInterface);
					copyToMemoryFile(getResources().openRawResource(R.drawable.sheet_btn_filter_more_pressed), mEvInterface.IOpenMFile(Pressed_path, "rw"), mEvInterface);
				}
			}
			else
			{
				FileOutputStream out = new FileOutputStream(Normal_path);
				NormalIcon.compress(Bitmap.CompressFormat.PNG, 90, out);
				FileOutputStream out2 = new FileOutputStream(Pressed_path);
				PressedIcon.compress(Bitmap.CompressFormat.PNG, 90, out2);
			}			
		} catch(Exception e) { e.printStackTrace(); } 
		
		// Both bitmaps are recycled whether or not the write succeeded; a path is still returned
		// even if its file was never written.
		NormalIcon.recycle();
		PressedIcon.recycle();
		
		String[] path = { Normal_path, Pressed_path};
		return path;
	}
	
	private void copyToMemoryFile(InputStream is, int mFileFP, EvInterface evI) throws Exception
	{
		byte[] buffer = new byte[1024];
		// The loop stops as soon as available() reports 0, and read() may return fewer bytes than
		// the buffer holds, so only count bytes are passed on.
		while( is.available()>0 )
		{
			int count = is.read( buffer );
			evI.IWriteMFile(mFileFP, buffer, count);
		}
		// The memory file is closed only when every read and write succeeded; an exception skips
		// the close.
		evI.ICloseMFile(mFileFP);
	}
	
	private void OnSheetCFClick()
	{
		Intent i = new Intent(this, SheetCFActivity.class);
		
		i.putExtra("key_type", 0);
		i.putExtra("key_index", 0);
		
		int ntype=-1;
		int nindex=-1;
		EV.SHEET_CF_INFO cfInfo = mEvInterface.ISheetGetCFInfo();
		
		// Preset values are passed only when the active range lies fully inside the
		// conditional-format rule range; otherwise the defaults of 0 set above are sent.
		if(m_sCellInfo.tActiveRange.nCol1 >= cfInfo.tCFRuleRange.nCol1 &&
			m_sCellInfo.tActiveRange.nCol2 <= cfInfo.tCFRuleRange.nCol2 &&
			m_sCellInfo.tActiveRange.nRow1 >= cfInfo.tCFRuleRange.nRow1 &&
			m_sCellInfo.tActiveRange.nRow2 <= cfInfo.tCFRuleRange.nRow2)
		{
			if(cfInfo.nAverageValue != -1)
				i.putExtra("key_value", cfInfo.nAverageValue);
						
			// Rule types above 11 pack a type and an index as type*4+index; for example 13 gives
			// type 3 and index 1. 15 is treated as having no preset, so both are reset to -1.
			if(	cfInfo.nRuleType > 11 ) // cf
			{
				ntype = cfInfo.nRuleType/4;
				nindex = cfInfo.nRuleType%4;
				
				if(cfInfo.nRuleType == 15)
				{
					ntype = -1;
					nindex = -1;
				}
					
				i.putExtra("key_type", ntype);
				i.putExtra("key_index", nindex);
				
			}
			else
			{
				ntype = -1;
				nindex = -1;
				
				i.putExtra("key_type", ntype);
				i.putExtra("key_index", nindex);
			}
		}
		
		i.putExtra("INTCMD", getInternalCmdType());
		// Request code 35 identifies the result of the conditional-format screen.
		startActivityForResult(i, 35);		
	}
	
	public void OnEVSheetFuction(int eSheetFormatType, int nParam1, int nParam2)
	{		
		if ( mListPopup != null && mListPopup.isShowing() )
			mListPopup.dismiss();

		switch(eSheetFormatType)
		{			
		case 768:
		case 769:
			mEvInterface.ISheetSetAlignment(nParam1, nParam2);
			break;
		case 770: //Number
			// Reapplies the current number format only for format codes 0 to 9.
			if(m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9)
				mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate,m_sFormatInfo.wTime,m_sFormatInfo.wFraction, true);
			break;
		case 771: // auto sum
			// Only auto-sum function codes 0 to 4 are sent to the engine.
			if(nParam1  >= 0 && nParam1  <= 4)
			mEvInterface.ISheetFunction(nParam1);
			break;
		case 772: // recalculation
			mEvInterface.ISheetRecalculate();
			Toast.makeText(this, getString(R.string.dm_recalculation_complete), Toast.LENGTH_SHORT).show();
			break;
		case 773: // Edit Function
			mEvInterface.ISheetEdit(nParam1, null, 0, 0, 0, 0);	
			break;
		case 774: //fix frame
			mEvInterface.ISheetFixFrame();
			break;		
		case 776: //protection
			mEvInterface.ISheetProtection();
			break;

		case 782:
			mEvInterface.ISheetSetRowColSize(0, nParam1, 0);
			break;
		case 783:
			mEvInterface.ISheetSetRowColSize(1, nParam1, 0);
			break;

		case 780:
		case 781:
				mEvInterface.ISheetShowHideRowCol(nParam1, nParam2, 0);
			break;

		case 791: 
			// Merging proceeds without confirmation when the cells are already merged, empty, or
			// of cell type 256; otherwise dialog 35 asks first.
			if(IsMergeCells() || IsEmptyCell() || mEvInterface.IGetCellType() == 256)	// Merge되있거나, Empty 일때는 바로 Merge 실행
				mEvInterface.ISheetMerge();
		    else 
		    	OnShowDialog(35);
			
			break;
		case 778: //Insert
			mEvInterface.ISheetInsertRows(nParam1, nParam2, 0);
			break;
		case 779: //Insert Column
			mEvInterface.ISheetInsertColumns(nParam1, nParam2, 0);
			break;
		default:
			break;
		}
	}


	protected void OnShowDialog(int id) {

		// If dialog 35 was just prepared, the repeated request is consumed instead of showing it
		// again; the flag is cleared so the next request shows it.
		if (m_nDialogType != 0 && m_nDialogType == id) {
			m_nDialogType = 0;
		} else {
			showDialog(id);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog	dlg;

		switch (id) 
        {
		case 35:
			dlg = onCreateMsgPopup(id);
			break;
		case 36:
			dlg = DlgFactory.getInstance().createSheetProgressDlg(this);
			break;
			
        default:
        	dlg = super.onCreateDialog(id, args);
        	break;
        }

        return dlg;
	}

	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 35:
			m_nDialogType = id;
		    if(mListPopup != null && mListPopup.isShowing())
			    mListPopup.dismiss();
			
			// The dialog is removed after preparing so the next show rebuilds it through
			// onCreateMsgPopup with current strings.
			removeDialog(id);
			break;
		}
	}

	private AlertDialog onCreateMsgPopup( int nType ) {
		int nMsg = 0;
		m_nPopupType = nType;
		switch( m_nPopupType )
		{			
		case 35:
			nMsg = R.string.dm_merge_cells_msg;
			break;
		}
		
		AlertDialog.Builder builder;
		// The themed builder constructor exists only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		}
		else {
			builder = new AlertDialog.Builder(this);
		}
		
		mMsgPopup = builder
				.setMessage(nMsg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int whichButton)
					{
						// Clearing the flag on OK lets the next merge request show the
						// confirmation again.
						m_nDialogType = 0;
						
						switch( m_nPopupType )
						{
						case 35:
							mEvInterface.ISheetMerge();
							break;
						}
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int whichButton)
					{
					}
				}).create();
		
		// Touching outside does not dismiss, so the user must choose OK or Cancel.
		mMsgPopup.setCanceledOnTouchOutside(false);
		return mMsgPopup;
	}
	
	@Override
	protected void TemplateDocumetMode() {
		mbLoadComplete = true;
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}
	
	@Override
	protected void NewDocumentMode() {
		mbLoadComplete = true;
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}

	@Override
	public void OnSheetPartialLoad(int EEV_SHEET_LOAD_PAGE) {
		if(mLoadedSheetPages == null) {
			mLoadedSheetPages = new ArrayList<Integer>();
		}
		mLoadedSheetPages.add(EEV_SHEET_LOAD_PAGE);
		// The progress dialog 36 is closed only when the page just loaded is the one that was
		// requested.
		if(mRequestSheetPage == EEV_SHEET_LOAD_PAGE) {
			try {
				dismissDialog(36);
			} catch (Exception e) { 
				CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
			}
		}
	}

}
