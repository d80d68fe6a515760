package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.Date;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener, E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS,
	E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS,
	E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE {

	// main ui
	private SheetTabBar m_oSheetbar;
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetTextbox;
	private ExEditText mMainFunctionEditText;
	private ImageButton mFunctionAutoFilter;
	SheetKeypad mSheetKeyManager;
	Handler mEventHandler;
	
	// inline text box
	private ExEditText mCellInlineEdit;
	
	// sheet information
	EV.SHEET_INFO m_sSheetInfo;
	EV.SHEET_CELL_INFO m_sCellInfo;
	EV.SHEET_FORMAT_INFO m_sFormatInfo;
	
	// temp infomation
	long m_nEditStatus;
	private int m_nErrMsgId;
	private boolean m_bIsProcessingSymbolInsert = false;
	
	public void OnSheetNumbers(int which) {
		// Format info is re-read each time. Choices 0 and 9 apply the format directly through
		// function call 770. Choices 1 to 8 open a detail list, passing the type and the internal
		// command, and return under request code 46. Values outside 0..9 are ignored.
		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		int ntype;
		switch(which) {
			case 0:
			case 9:
				// This writes into the freshly fetched format object before 770 is issued.
				m_sFormatInfo.wFormat = which;
				OnEVSheetFuction(770, 0, 0);
				break;
			case 1:
			{
				ntype = 1;
				Intent numberIntent = new Intent(this, SheetNumberList.class);
				numberIntent.putExtra("number_type", ntype);
				numberIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(numberIntent, 46);
				break;
			}
			case 2:
			{
				ntype = 2;
				Intent curIntent = new Intent(this, SheetNumberListCurrency.class);
				curIntent.putExtra("number_type", ntype);
				curIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(curIntent, 46);
				break;
			}
			case 3:
			{
				ntype = 3;
				Intent curIntent1 = new Intent(this, SheetNumberListCurrency.class);
				curIntent1.putExtra("number_type", ntype);
				curIntent1.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(curIntent1, 46);
				break;
			}
			case 4:
			{
				ntype = 4;
				Intent dateIntent = new Intent(this, SheetNumberListDate.class);
				dateIntent.putExtra("number_type", ntype);
				dateIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(dateIntent, 46);
				break;
			}
			case 5:
			{
				ntype = 5;
				Intent timeIntent = new Intent(this, SheetNumberListDate.class);
				timeIntent.putExtra("number_type", ntype);
				timeIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(timeIntent, 46);
				break;
			}
			case 6:
			{
				ntype = 6;
				Intent perIntent = new Intent(this, SheetNumberList.class);
				perIntent.putExtra("number_type", ntype);
				perIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(perIntent, 46);
				break;
			}
			case 7:
			{
				ntype = 7;
				Intent fraIntent = new Intent(this, SheetNumberListDate.class);
				fraIntent.putExtra("number_type", ntype);
				fraIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(fraIntent, 46);
				break;
			}
			case 8:
			{
				ntype = 8;
				Intent sciIntent = new Intent(this, SheetNumberList.class);
				sciIntent.putExtra("number_type", ntype);
				sciIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(sciIntent, 46);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	private String mCellText;
	
	@Override
	public void OnSheetFunction(int SHEET_EDITOR_STATUS, int EEV_SHEET_FUNCTION_ERROR, int EEV_SHEET_FUNCTION_ERROR_CODE) {
		if( SHEET_EDITOR_STATUS == 16 ) {
			if ( EEV_SHEET_FUNCTION_ERROR > 0 && EEV_SHEET_FUNCTION_ERROR_CODE > 0 ) {
				m_nErrMsgId = R.string.dm_msg_invalid_formula;
				mEventHandler.sendEmptyMessage(m_nErrMsgId);
				// ISheetInputField is called directly only when already on the main thread. From
				// any other thread, the same work is posted to the handler as message 620 so it
				// runs on the UI thread.
				if(Looper.myLooper() == Looper.getMainLooper())
					mEvInterface.ISheetInputField(1);
				else
					mEventHandler.sendEmptyMessage(620);
			}
		} else {
			if (mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused() ) {
				setEditMode( 4 );
			} else {
				// Removing any pending 619 first means that several status changes in a row leave
				// only one queued 619 message, not a backlog.
				if(mEventHandler.hasMessages(619)) {
					mEventHandler.removeMessages(619);
				}
				
				mEventHandler.sendEmptyMessage(619);
				setEditMode( 1 );
			}
		}
	}

	@Override
	@Deprecated
	public void OnSheetEdit(int EEV_SHEET_EDIT, int EEV_SHEET_EDITOR_RESULT) {
	}

	@Override
	public void OnSheetProtection(int EEV_SHEET_EDITOR_RESULT) {
		
		switch (EEV_SHEET_EDITOR_RESULT) {
			// -5 reports a protected sheet and 0 reports success. Every other result posts the
			// generic message 603.
			case -5:
				m_nErrMsgId = R.string.dm_sheet_lock_protect;
				mEventHandler.sendEmptyMessage(m_nErrMsgId);
				break;
			case 0:
				break;
			default:
				mEventHandler.sendEmptyMessage(603);
				break;
		}

	}

	@Override
	public void OnSheetMemoNavigate(int EV_SHEET_EDITOR_STATUS) {
		if (EV_SHEET_EDITOR_STATUS == 1 ) {
			mEventHandler.sendEmptyMessage(605);
		}
	}

	@Override
	public void OnSheetSort(int EEV_SHEET_EDITOR_RESULT) {
	}
	
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		if(mEvInterface == null)
			mEvInterface = EvInterface.getInterface();
		
		// Call ids are grouped by how much engine state they refresh. Ids not listed fall through
		// to the shared keypad update and to the super call.
		switch( nCallId )
		{
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 45:
			case 256:
			case 261:
			case 263:
			case 264:
			case 773:
			{
				
				// Mode 1 is forced only when no function is active and the function editor is
				// hidden, so an edit that is in progress is not interrupted.
				if( !GetFunctionStatus() && getFunctionEdit().getVisibility() == View.GONE )
				{
					setEditMode( 1 );
				}
				if( mSheetTextbox.getVisibility() == View.VISIBLE)
					SheetTextboxHide();
				
				// Refreshes edit status, cell info and format info from the engine before any UI
				// step that reads them. checkFormulaErrInfo and the keypad update below depend on
				// these fresh values.
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				getCurrentSheetInfo();
				
				if( !IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet() ) {
					getMainActionBar().sheetUnProtect();
				}
				if( (IsProtectSheet() || IsPivotTableInSheet()) && !isFormulaSelection() && !isFindMode() )
				{
					getSheetKeypad().requestHide(getFunctionEdit());
				}
				
				
				mEventHandler.sendEmptyMessage(256);
				m_oSheetbar.constructSheetbar();
				
				
				if( IsProtectSheet() ) // 보호된 시트는 찾기로 진입
				{
					if( isFindReplaceMode() )
					{
						ReplaceBarClose();
						FindBarShow(true);
					}
				}
				
				// The end-of-insert flag is consumed once. It is reset before the sheet bar
				// handler is told with -530, so the next redraw does not repeat the notification.
				if(m_oSheetbar.getbEndOfInsertSheet()) {
					m_oSheetbar.setbEndOfInsertSheet(false);
					m_oSheetbar.getHandler().sendEmptyMessage( -530 );
				}
				
				if( nCallId == 773 ) {
					mEvInterface.IReDraw();
				}
				
				checkMainFunctionEditFocus();
				break;
			}
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 44:
			{
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				getCurrentSheetInfo();
				
				if(mSheetCell.getVisibility() == View.VISIBLE) {
					moveCellInlineEdit();
				}
				
				if(!IsViewerMode()) {
					moveTextboxInlineEdit();
				}
				else {
					if(IsEditInTextboxMode()) {
						SheetTextboxHide();
					}
				}
				break;
			}
			case 33:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				setEditMode( 1 );
				
				break;
			}
			case 61:
			{
				// The old anchor is read from the cached cell info before it is refreshed. This
				// requires m_sCellInfo to be non-null by the time call 61 arrives. The panel is
				// hidden only when the selection start actually moved and the object type is 1.
				int oldRow = m_sCellInfo.tActiveRange.nRow1;
				int oldCol = m_sCellInfo.tActiveRange.nCol1;
				
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				
				if( getScreenView().mGestureProc.getObjectProc().getObjectType() == 1) {
					if((getCellInfo().tSelectedRange.nRow1 != oldRow ||getCellInfo().tSelectedRange.nCol1 != oldCol)
							&& getMainActionBar() != null && getMainActionBar().getPanelMain().isShown()) {
						getMainActionBar().getPanelMain().hidePanel();
					}
				}

				break;
			}
			case 265:
			case 266:
			case 267:
			case 268:
			case 269:
			case 270:
			case 271:
			case 285:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				break;
			}

			case 272:
			case 273:
			case 274:
			case 276:
			case 277:
			case 278:
			case 279:
			case 280:
			case 281:
			case 282:
			case 283:
			case 286:
			case 287:
			case 288:
			case 289:
			case 304:
			case 305:
			case 768:
			case 769:
			case 772:
			case 777:
			case 778:
			case 779:
			case 780:
			case 781:
			case 785:
			case 787:
			{
				if( nCallId == 286 && getMainActionBar().getPanelMain() != null 
						&& getMainActionBar().getPanelMain().isShown()) {
						getMainActionBar().getPanelMain().hidePanel();
						mView.invalidate();
				}
				
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				
				break;
			}
			
			case 275:
			case 299:
			case 512:
			case 770:
			case 784:
			case 786:
			case 790:
			case 791:
			{
				if( nCallId == 275 && getMainActionBar().getPanelMain() != null 
					&& getMainActionBar().getPanelMain().isShown()) {
					getMainActionBar().getPanelMain().hidePanel();
					mView.invalidate();
				}
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				
				mEventHandler.sendEmptyMessage( 256 );
				
				break;
			}
			case 284:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				mEventHandler.sendEmptyMessage( 256 );
				checkFormulaErrInfo( nCallId );
				
				if( m_oSheetbar.IsSheetTabEditMode() ) {
					m_oSheetbar.constructSheetbar();
				}
				
				if( mEvInterface.ISheetFilterIsRunning() ) {
					makeFunctionFilterBtn();
				}
				else if( mFunctionAutoFilter.getVisibility() == View.VISIBLE ) {
					mFunctionAutoFilter.setVisibility(View.GONE);
				}
				
				if( !IsViewerMode() ) {
					CheckEditBarMenu();
				}
				break;
			}
			case 771:
			{
				if( IsSelectionFunctionMode() )
				{
					mMainFunctionEditText.requestFocus();
				}
				break;
			}
			case 774:
			case 775:
			case 776:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				getCurrentSheetInfo();
				
				if( nCallId == 776) {
					if( !IsProtectSheet() ) {
						onChangeImm(false);
					}
					m_oSheetbar.constructSheetbar();
				}
				
				break;
			}
			case 782:
			case 783:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				break;
			}
			
			case 789:
			{
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo( nCallId );
				m_sFormatInfo = mEvInterface.IGetFormatInfo();

				break;
			}
			
			case 794:
			{
				if ( mEvInterface.ISheetFilterIsRunning() ) {
					makeFunctionFilterBtn();
				}
				else {
					mFunctionAutoFilter.setVisibility(View.GONE);
				}
				break;
			}
			
			default:
				break;
		}
		
		// The number keypad variant follows the freshly read format. Format 3 with a nonzero
		// accounting value, and format 6, each select a different layout. This reads
		// m_sFormatInfo, so that field must be set before the first redraw reaches this point.
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing()
				&& mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number)
		{
			if(m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0) {
				mSheetKeyManager.updateNumberKeypad(true, false);
			}
			else if(m_sFormatInfo.wFormat == 6) {
				mSheetKeyManager.updateNumberKeypad(false, true);
			}
			else {
				mSheetKeyManager.updateNumberKeypad(false, false);
			}
		}
		
		// The base class handling runs last, after this class has refreshed its cached sheet
		// state.
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}

	@Override
	public void OnSheetFocus() {
		
		// While a symbol insert is in progress, the focus callback does nothing: it neither
		// realigns the inline editor nor posts 610.
		if(!m_bIsProcessingSymbolInsert) {
			int nHAlign = m_sFormatInfo.wHorizontalAlignment;
			int nVAlign = m_sFormatInfo.wVerticalAlignment;
			
			switch(nHAlign) {
				case 265:
					if(nVAlign == 269)
						mCellInlineEdit.setGravity(Gravity.TOP | Gravity.LEFT);
					else if(nVAlign == 270)
						mCellInlineEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					else if(nVAlign == 271)
						mCellInlineEdit.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					break;
				case 266:
					if(nVAlign == 269)
						mCellInlineEdit.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					else if(nVAlign == 270)
						mCellInlineEdit.setGravity(Gravity.CENTER);
					else if(nVAlign == 271)
						mCellInlineEdit.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					break;
				case 267:
					if(nVAlign == 269)
						mCellInlineEdit.setGravity(Gravity.TOP | Gravity.RIGHT);
					else if(nVAlign == 270)
						mCellInlineEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					else if(nVAlign == 271)
						mCellInlineEdit.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					break;
				default:
					break;
			}
			
			// Clears any queued 610 so that repeated focus callbacks result in a single pending
			// message. The alignment branches set gravity only for the three known horizontal
			// codes combined with the three known vertical codes. Any other combination keeps the
			// previous gravity.
			boolean hadTapMessage = mEventHandler.hasMessages(610);
			if(hadTapMessage) {
				mEventHandler.removeMessages(610);
			}
			
			Message msg = mEventHandler.obtainMessage();
			msg.what = 610;
			mEventHandler.sendMessage(msg);
		}
	}

	@Override
	public void OnSheetInputField(int EEV_SHEET_EDITOR_RESULT, int EV_SHEET_INPUTFIELD_RESULT) {
		// Only result 1 is handled. Input results 1 and 6 post message 621 with arg1 = 8 and
		// return to mode 1. Any other result keeps editing, in mode 4, or switches the IME off
		// when selecting a function range.
		if ( EEV_SHEET_EDITOR_RESULT == 1 ) {
			// A failure to reset the caret is only logged, so the rest of the confirmation still
			// runs.
			try {
				mMainFunctionEditText.setSelection(0,0);
			} catch (Exception e) {
				CMLog.e("SheetEditorActivity","Error occured : "+ e.getMessage());
			}
			
			Message msg = mEventHandler.obtainMessage();
			msg.what = 621;
			msg.arg1 = 8;
			msg.arg2 = EV_SHEET_INPUTFIELD_RESULT;
			if ( EV_SHEET_INPUTFIELD_RESULT == 1 ) {
				mEventHandler.sendMessage(msg);
				setEditMode( 1 );
			} else if ( EV_SHEET_INPUTFIELD_RESULT == 6 ) {
				mEventHandler.sendMessage(msg);
				setEditMode( 1 );
			} else {
				if(IsSelectionFunctionMode()) {
					onChangeImm(false);
				}
				else {
					setEditMode( 4 );
				}
			}
			getSheetBar().constructSheetbar();
		}
	}

	@Override
	public void OnSheetChart(int EV_SHEET_EDITOR_STATUS) {
		// Status -1 always shows the chart-surface toast. Status -2 shows the log-Y-axis toast
		// only if that checkbox is checked; on pads the checkbox is looked up in the pad panel's
		// top view.
		if ( EV_SHEET_EDITOR_STATUS == -1 ) { 
			Message msg = mEventHandler.obtainMessage();
			msg.what = 607;
			msg.arg1 = R.string.toastpopup_chart_surface;
			mEventHandler.sendMessage(msg);
		} else if( EV_SHEET_EDITOR_STATUS == -2 ){
			CheckBox logYAxisCheckBox;
			if( MyApplication.getIsPad() ) {
				logYAxisCheckBox = (CheckBox) getMainActionBar().getPanelMainPad().getTopPanel().findViewById(R.id.checkAxisYLog);

			} else {
				logYAxisCheckBox = (CheckBox)findViewById(R.id.checkAxisYLog);
			}
			
			if (logYAxisCheckBox.isChecked()) {
				Message msg = mEventHandler.obtainMessage();
				msg.what = 607;
				msg.arg1 = R.string.toastpopup_chart_logY_axis;
				mEventHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void OnSetNameBoxText(String str) {
	}

	private String strSystemTime;
	private String strSystemDate;
	@Override
	public String OnGetSystemTime(int nHour, int nMinute, double nSecond) {
		// Starts from the current date and replaces only the time fields. Fractional seconds are
		// truncated, and the result is formatted with the device's locale time format.
		Date date = new Date();
		date.setHours(nHour);
		date.setMinutes(nMinute);
		date.setSeconds((int)nSecond);
		
		strSystemTime = DateFormat.getTimeFormat(this).format(date).toString();
		
		return strSystemTime != null ? strSystemTime :  null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String OnGetSystemDate(int nYear, int nMonth, int nDay) {
		// The deprecated Date fields count years from 1900 and months from 0, hence the offsets:
		// 2024, 3, 5 becomes year 124, month 2, day 5. The time of day is left at the current
		// time.
		Date date = new Date();
		date.setYear(nYear-1900);
		date.setMonth(nMonth-1);
		date.setDate(nDay);
		
		strSystemDate = DateFormat.getLongDateFormat(this).format(date).toString();
		
		return strSystemDate != null ? strSystemDate : null;
	}

	@Override
	public void OnSetDataRange(int row1, int col1, int row2, int col2) {
		String strChartDataRange = null;
		
		String strCol1 = makeColNumToColStr(col1);
		String strCol2 = makeColNumToColStr(col2);
		
		
		// Builds an absolute reference such as "=Sheet1!$A$1:$C$10". Rows arrive zero-based and
		// are shifted by one, so row1 = 0 becomes "1". The sheet name is added without quotes.
		strChartDataRange = "=";
		strChartDataRange += m_sSheetInfo.szSheetName;
		strChartDataRange += "!$";
		strChartDataRange += strCol1;
		strChartDataRange += "$";
		strChartDataRange += Integer.toString(row1+1);
		strChartDataRange += ":$";
		strChartDataRange += strCol2;
		strChartDataRange += "$";
		strChartDataRange += Integer.toString(row2+1);
		
		Message msg = mEventHandler.obtainMessage();
		msg.what = 609;
		msg.obj = strChartDataRange;
		mEventHandler.sendMessage(msg);
	}
	
	// Converts a zero-based column index to its letter name (0 -> A, 26 -> AA).
	private String makeColNumToColStr(int nCol) {
		char nEndCol = '\0';
		StringBuffer strCol = new StringBuffer("");
		
		// Builds the name in bijective base 26: the last letter comes from nCol % 26, and each
		// earlier letter from (nCol / 26 - 1). For example, 27 gives 'B' first, then 27/26-1 = 0
		// gives 'A' in front, so 27 becomes "AB". For 701, 701%26 = 25 gives 'Z', then 701/26-1 =
		// 25 gives 'Z' again, then 25/26-1 = -1 stops the loop, so 701 becomes "ZZ".
		nEndCol = (char)((nCol % 26 )+ 65);
		strCol.append(nEndCol);
		
		// The subtraction of 1 before each step is what makes the names bijective. Without it, 26
		// would come out as "BA" instead of "AA". A negative result ends the loop, so
		// single-letter columns (0..25) add nothing here.
		while( !((nCol = nCol / 26 - 1) < 0) ) {
			nEndCol = (char)((nCol % 26 )+ 65);
			strCol.insert(0, nEndCol);
		}
		
		return strCol.toString();
	}

	@Override
	public String OnGetFormulaFieldText() {
		// The text is taken from whichever editor has focus, and the main function field is the
		// fallback when the inline editor does not have it.
		if(mCellInlineEdit.isFocused()) {
			mCellText = mCellInlineEdit.getText().toString();
		}
		else
		{
			mCellText = mMainFunctionEditText.getText().toString();
		}
		return mCellText != null ? mCellText : null;
	}
}
