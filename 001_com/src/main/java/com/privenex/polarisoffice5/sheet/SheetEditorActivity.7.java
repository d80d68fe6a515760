package com.privenex.polarisoffice5.sheet;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR,
E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE
{

	protected LinearLayout mSheetFunctionMenu;
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetTextbox;
	protected LinearLayout mSheetSubTextbox;
	private ExEditText mTextboxInlineEdit;
	private ExEditText mCellInlineEdit;
	private ExEditText mDefEditText;

	private ImageButton mFunctionSaveButton;
	private ImageButton mFunctionSaveOkButton;
	private ImageButton mFunctionButton;
	private ExEditText mMainFunctionEditText;
	private TextView mFuncCellFormat;

	SheetKeypad		mSheetKeyManager;

	int m_nEditMode;
	EV.SHEET_CELL_INFO m_sCellInfo;
	EV.SHEET_FORMAT_INFO m_sFormatInfo;
	EvObjectProc.OBJECT_RECT_INFO m_sTextboxInfo;
	private SheetTabBar m_oSheetbar;
	private String mCellText;
	private EditText chartDataRangeEdit;
    private LinearLayout chartDataRangeLinear;
    boolean	m_bChartDataRangeRunning;
	Handler mEventHandler;

	/**
	 * 일반 모드로 돌아올 때 비활성화된 메뉴를 모두 활성화한다.
	 */
	private void allMenuEnableforNormalMode() {

		if (!getMainActionBar().getActionBarInsert().isEnabled())
			getMainActionBar().getActionBarInsert().setEnabled(true);
		if (!getMainActionBar().getActionBarProperty().isEnabled())
			getMainActionBar().getActionBarProperty().setEnabled(true);
		if (!getMainActionBar().getActionBarMenu().isEnabled())
			getMainActionBar().getActionBarMenu().setEnabled(true);
		if (!getMainActionBar().getActionBarDraw().isEnabled())
			getMainActionBar().getActionBarDraw().setEnabled(true);
		if (!mFunctionButton.isEnabled())
			mFunctionButton.setEnabled(true);
	}

	// formula 편집시 저장 및 편집 기능을 제한하기 위해서.
	public void menuDisable(){
		boolean bUseFunction = false;

		// The confirm button stays enabled during formula selection so the formula can still be
		// committed.
		if(isFormulaSelection() == false)
		{
			mFunctionSaveOkButton.setEnabled(false);
		}

		mFunctionButton.setEnabled(bUseFunction);
		mFunctionSaveButton.setEnabled(bUseFunction);

		mMainFunctionEditText.setEnabled(bUseFunction);
	}

	// 편집 상태로 돌아올 때 다시 풀려야 할 기능들.
	public void menuEnable(){
		boolean bUseFunction = false;

		// The function button is enabled only for a single-cell selection; save and confirm are
		// always re-enabled.
		bUseFunction = IsSingleCell();
		mFunctionButton.setEnabled(bUseFunction);
		{
			mFunctionSaveButton.setEnabled(true);
			mFunctionSaveOkButton.setEnabled(true);
		}
		mMainFunctionEditText.setEnabled( true );
	}

	@Override
	public int ActivityMsgProc(int nMsgType, int nParam1, int nParam2, int nParam3, int nParam4, Object oParam)
	{
		// While the search bar is shown every message is consumed here and nothing reaches the
		// engine or the base class.
		if(isShowSearchBar())
		{
			return 1;
		}

		switch (nMsgType)
		{

		case 4:
			// Bit 0x01 of m_nEditMode must be set, or function-selection mode active, before the
			// HID event is forwarded; otherwise the message is swallowed and 1 is returned.
			if ((m_nEditMode & 0x01) != 0 || IsSelectionFunctionMode())
			{
				if (IsSelectionFunctionMode()) {
					setEditMode(16);
				} else {
					setEditMode(2);
				}

				mEvInterface.IHIDAction(4, nParam1, nParam2, 0, nParam3, nParam4);
			}
			break;
		case 3:
			if(GetFunctionStatus() == false)
			{
				if(getScreenView().mGestureProc.getActionMode() == 15)
					break;

				if(!IsViewerMode() && getActionTitlebar().isShow() == false && getScreenView().getActionMode() != 11)
				{
					setEditMode(1);
					setChangeKeypad( false );
				}
			}

			// Protected sheets and pivot tables block input by hiding the keypad, except during
			// formula selection where the keypad must stay for picking ranges.
			if( IsProtectSheet() || IsPivotTableInSheet() )
			{
				// 문서보안이 걸린 경우나 pivottable 인 경우에는 입력을 막는다.
				if(isFormulaSelection() == false){
					getSheetKeypad().requestHide( getFunctionEdit() );
				}
			}

			mSheetCell.setVisibility(View.GONE);
			// With the sheet keypad up, focus goes to the default edit so key input does not reach
			// the cell editor; the base handler only runs when the keypad is hidden.
			if( getSheetKeypad().isShowing() )
			{
				mDefEditText.requestFocus();
			}
			else
				super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, oParam);
			break;
		case 1:
		{
			// Returning 0 here, unlike the 1 at the end, tells the caller the tap was not handled
			// while the replace bar closed or a chart data range is being picked.
			if (ReplaceBarClose() || m_bChartDataRangeRunning)
			{
				return 0;
			}

			if(!setErrMsg(0))
			{
				if (getScreenView().getActionMode() != 15)
				{
					if (!IsSelectionFunctionMode())
					{
						mFunctionButton.setEnabled(true);
						onShowKeypad();
						makeCellEdit(false);
					}
					else {
						if ( IsEditInTextboxMode() )
						{
							makeTextboxEdit(true);

							if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
								m_oSheetbar.show(false);
								moveTextboxInlineEdit();
							}
						}
					}
				}
			}
			break;
		}
		case 15:
			ShowMemo();
			break;
		case 18:
			OnInsertDeleteCell(0);
			break;
		case 19:
			OnFormatHeight();
			break;
		case 20:
			OnFormatWidth();
			break;
		case 21:
			mEvInterface.ISheetSetRowColSize(1, 0, 1);
			break;
		case 22:
			mEvInterface.ISheetSetRowColSize(0, 0, 1);
			break;
		case 23:
			OnEVSheetFuction(781, 1, 0);
			break;
		case 24:
			OnEVSheetFuction(780, 0, 0);
			break;
		case 25:
			OnEVSheetFuction(791, 0, 0);
			break;
		case 29:
			OnEVSheetFuction(791, 0, 0);
			break;
		case 30:
			DlgFactory.getInstance().createCellEventDlg(this, 18).setEventHandler(mEventHandler).show();
			break;
		case 35:
			OnEVSheetFuction(781, 1, 1);
			break;
		case 36:
			OnEVSheetFuction(780, 0, 1);
			break;
		case 41:
			// Only parameter 69 is swallowed for this message; every other value still goes to the
			// base handler.
			if (nParam1 == 69) {
				break;
			}else{
				return super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, oParam);
			}
		case 46:
			OnSheetHyperlinkClick((EV.SHEET_HYPERLINK_INFO) oParam);
			break;
		case 50:
			OnSheetCFClick();
			break;
		case 51:
			OnSheetEditTextBox();
			break;
		case 56:
			OnChartDataRange();
			// The engine is switched into data range mode after the title bar and range field are
			// shown.
			mEvInterface.IChartChangeDataRange(false);
			mMainActionBar.hide();
			break;
		default:
			// Hides the keypad and IME when one of these object control types is active outside
			// textbox and sheet-tab editing, then still passes the message on.
			if( !IsEditInTextboxMode() &&		// 텍스트 박스 모드가 아니면서
				m_oSheetbar != null &&
				!m_oSheetbar.IsSheetTabEditMode() &&
				(getScreenView().mGestureProc.GetObjCtrlType() == 6 ||
				 getScreenView().mGestureProc.GetObjCtrlType() == 8 ||
				 getScreenView().mGestureProc.GetObjCtrlType() == 5 ||
				 getScreenView().mGestureProc.GetObjCtrlType() == 15 ))
			{
				if( mSheetKeyManager != null && mSheetKeyManager.isShowing())
				{
					mSheetKeyManager.requestHide(mMainFunctionEditText);
				}
				onChangeImm(false);
			}
			return super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, oParam);
		}

		return 1;
	}

	private void OnChartDataRange()
	{
         // Set first so tap messages return early while the range is being picked; cleared only by
         // action bar event 261.
         m_bChartDataRangeRunning   = true;
         mMainActionBar.hide();
         mActionTitleBar.setEvent(260);
         mActionTitleBar.setTitle(R.string.dm_chart_data_range);
         mActionTitleBar.setButtonImage2(R.drawable.title_ico_group_normal, R.drawable.title_ico_group_pressed, R.drawable.title_ico_group_disabled);
         mActionTitleBar.show();

         chartDataRangeLinear.setVisibility(View.VISIBLE);

         EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEvInterface.IGetAllChartInfo();
         OnSetDataRange(m_sChartInfo.tRange.nRow1, m_sChartInfo.tRange.nCol1, m_sChartInfo.tRange.nRow2, m_sChartInfo.tRange.nCol2);

         getSheetBar().show(false);
	}

	@Override
	public void OnActionBarEvent(int eEventType) {
		switch( eEventType ) {
		case 261:
			mActionTitleBar.hide();

			chartDataRangeLinear.setVisibility(View.GONE);
			// Clearing the field keeps the next range session from showing the previous range.
			chartDataRangeEdit.setText(null);
			if(mMainActionBar != null)
				mMainActionBar.show();

			mEvInterface.IChartChangeDataRangeEnd();

			m_bChartDataRangeRunning = false;

			getSheetBar().show(true);
			break;
		default:
			super.OnActionBarEvent(eEventType);
			break;
		}
	}

	private void OnSheetHyperlinkClick(EV.SHEET_HYPERLINK_INFO hyperLinkInfo) {
		int MoveIndex = -1;
		String sheetName;
		// The link text before the first '!' is the sheet name; a link with no '!' uses the whole
		// string.
		String[] sheetInfo = hyperLinkInfo.szHyperLink.split("!");

		sheetName = sheetInfo[0];

		// 문서에 해당 시트가 있는지 검사한다.
		String[] pPageList = mEvInterface.IGetSheetNameList();

		// An empty list or a null first entry ends the lookup with no move.
		if (pPageList != null && pPageList[0] != null )
		{
			for (int i = 0; i < pPageList.length; ++i) {
				if (pPageList[i].equals(sheetName)) {
					// Sheet indexes passed to the engine start at 1. If names repeat, the last
					// match wins.
					MoveIndex = i + 1;
				}
			}

			if (MoveIndex == -1) {
				CMLog.w("SheetEditorActivity","sheet move fail, sheet name [" + sheetName + "] is not exist");
				return;
			}

			// 현재 시트와 이동할 시트가 다를 경우만 이동한다.
			if (MoveIndex != mEvInterface.IGetCurrentSheetIndex()) {
				mEvInterface.IMovePage(6, MoveIndex);
			}

		} else {
			return;
		}
	}

	@Override
	public void SheetInputTextboxText()
	{
		String str = mTextboxInlineEdit.getText().toString();
		int len = str.length();

		// Length is taken before this check, so the engine always gets the string with its real
		// length, 0 for empty text.
		if(len == 0)
			str = "";

		mEvInterface.ISheetSetTextboxText(str, len);

		mEvInterface.ISheetSetTextboxEditMode(0);
	}

	@Override
	public void SheetTextboxHide()
	{
		allMenuEnableforNormalMode();
		onChangeImm(false);
		setEditMode(1);

		// The text is cleared before focus moves away so the next textbox edit starts blank.
		mTextboxInlineEdit.getText().clear();

		mDefEditText.requestFocus();

		mSheetTextbox.setVisibility(View.GONE);
		mEvInterface.ISheetSetTextboxEditMode(0);

		m_oSheetbar.show(true);
	}

	public void	makeTextboxEdit(Boolean isTextbox) {
		// No inline editing when the selected object is control type 31.
		if(getScreenView().GetObjCtrlType() != 31)
		{

			TextboxInlineEditStyle();
			if(isTextbox){
				mEvInterface.ISheetSetTextboxEditMode(1);
				mEvInterface.IReDraw();
				setEditMode(64);
				getMainActionBar().changeUndoRedoLayout();
				mTextboxInlineEdit.requestFocus();
				// 키패드는 잠시 후에 띄운다.
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    onChangeImm(true);
	                }
	            }, 300L);

				DisableFuncFormatText();
			}
		}
	}

	public void	TextboxInlineEditStyle()
	{
		if(mTextboxInlineEdit != null){
			try{
				m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();

				mTextboxInlineEdit.setPaintFlags(0);
				// Input is capped at 1024 characters, the same limit used for cell inline edits.
				mTextboxInlineEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});

				mTextboxInlineEdit.setImeOptions(mTextboxInlineEdit.getImeOptions());

				EV.FONT_INFO fontAtt = mEvInterface.IGetFontAttInfo_Editor();

				int objFontSize = fontAtt.nFSize;
				int objFontColor = fontAtt.nFColor;

				// A color value of 0 is shown as opaque black, since 0 would be fully transparent.
				if(objFontColor == 0)
					objFontColor = 0xff000000;

				int objFontAttr = fontAtt.nFontAtt;

				// Italic
				if((objFontAttr & 0x200) != 0)
					mTextboxInlineEdit.setTypeface(mTextboxInlineEdit.getTypeface(), Typeface.ITALIC);
				else
					mTextboxInlineEdit.setTypeface(null, Typeface.NORMAL);

				// Strong
				if((objFontAttr & 0x400) != 0)
					mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

				// Underline
				if((objFontAttr & 0x100) != 0)
					mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				// Strike
				if((objFontAttr & 0x80) != 0)
					mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);

				// color
				mTextboxInlineEdit.setTextColor(objFontColor);

				int nZoomRatio = mEvInterface.IGetConfig().nZoomRatio / 100;
				// Zoom is first cut to whole hundreds, so 150% gives 1; the rest scales size*20 by
				// 200/144000. Size 10 at 200% gives 10*20*2*200/144000 = 0 in integer math.
				int nFontSize = objFontSize * 20 * nZoomRatio * 200 / 144000;

				// 화면 density 를 반영해 글꼴 크기를 보정한다.
				nFontSize = (int) (nFontSize / getResources().getDisplayMetrics().density) + 1;

				mTextboxInlineEdit.setTextSize(nFontSize);

				int objFillColor = 0xffffffff;

				mTextboxInlineEdit.setBackgroundColor(objFillColor);
				makeTextboxRect();
			}catch (NullPointerException e)
			{
				CMLog.w("SheetEditorActivity","NullPointerException");
				e.printStackTrace();
			}
		}
	}

	public void	makeTextboxRect()
	{
		LinearLayout.LayoutParams textboxParam = (android.widget.LinearLayout.LayoutParams) mTextboxInlineEdit.getLayoutParams();

		int nRect[] = new int[4];
		mEvInterface.IGetSheetTextboxRectInfo(nRect);
		setTextboxTextAlign();
		// The edit is inset 4 px left and 3 px top inside the engine rectangle. Width and height
		// lose 8 px, and a rectangle under 8 px gives a negative size.
		textboxParam.setMargins(nRect[0]+4, nRect[1]+3, 0, 0);
		mTextboxInlineEdit.setPadding(10, 0, 0, 1);

		int canvasHeight = nRect[3] - nRect[1] - 8;
		int canvasWidth = nRect[2] - nRect[0] - 8;
		mTextboxInlineEdit.setWidth(canvasWidth);
		mTextboxInlineEdit.setHeight(canvasHeight);
		mTextboxInlineEdit.setSingleLine(false);
		mTextboxInlineEdit.setLayoutParams(textboxParam);
		mTextboxInlineEdit.setBackgroundColor(Color.TRANSPARENT);
	}

	private void moveTextboxInlineEdit(){

		if( IsEditInTextboxMode() )
		{
			m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();

			makeTextboxRect();

			mTextboxInlineEdit.requestFocus();
			// 포커스가 유지되면 잠시 후 텍스트박스 영역을 보여준다.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(mTextboxInlineEdit.isFocused())
	            		mSheetTextbox.setVisibility(View.VISIBLE);
	            }
	        }, getDelayTime());
			mSheetSubTextbox.invalidate();
		}
	}

	public void	setTextboxTextAlign(){

		EV.SET_PARAATT_INFO paraAtt_info = mEvInterface.IGetParaAttInfo_Editor();

		switch(paraAtt_info.nHAlignType){
			case 0:
				mTextboxInlineEdit.setGravity(Gravity.LEFT);
				break;
			case 1:
				mTextboxInlineEdit.setGravity(Gravity.RIGHT);
				break;
			case 2:
				mTextboxInlineEdit.setGravity(Gravity.CENTER_HORIZONTAL);
				break;
			case 3:
				mTextboxInlineEdit.setGravity(Gravity.LEFT);
				break;
			default:
				mTextboxInlineEdit.setGravity(Gravity.LEFT);
		}

		int gTextbox = mTextboxInlineEdit.getGravity();

		// Vertical types 4, 5 and 6 map to top, center and bottom, keeping the horizontal bits set
		// above. Any other value falls back to top.
		switch(paraAtt_info.nVAlignType){
			case 4:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.TOP);
				break;
			case 5:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.CENTER);
				break;
			case 6:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.BOTTOM);
				break;
			default:
				mTextboxInlineEdit.setGravity(gTextbox&Gravity.HORIZONTAL_GRAVITY_MASK|Gravity.TOP);
		}

	}

	public void EnableFuncFormatText()
	{
		ViewGroup.LayoutParams layoutParams = mFuncCellFormat.getLayoutParams();
		int textWidth = layoutParams.width;

		mFuncCellFormat.setVisibility(View.VISIBLE);
		// The left padding equals the format label width so typed text starts after the symbol.
		mMainFunctionEditText.setPadding(textWidth, 0, 6, 0);
	}

	public void DisableFuncFormatText()
	{
		mFuncCellFormat.setVisibility(View.GONE);
		// 23 px is the left padding used when no format label is shown.
		mMainFunctionEditText.setPadding(23, 0, 6, 0);
	}

	public void setFuncFormatText() {
		if(m_sFormatInfo.wAccounting > 0)
			mFuncCellFormat.setText(R.string.dm_sheet_keypad_currency);
		else if(m_sFormatInfo.wFormat == 6)
			mFuncCellFormat.setText("" + '%');
	}

	public void setInlineCellFormatText(){
		if(m_sFormatInfo.wAccounting > 0){
			mCellInlineEdit.setText(getText(R.string.dm_sheet_keypad_currency)+mMainFunctionEditText.getText().toString());
		}
		else if(m_sFormatInfo.wFormat == 6){
			mCellInlineEdit.setText(mMainFunctionEditText.getText().toString()+'%');
		}
	}

	protected void makeCellEdit(Boolean isCell) {
		if(!isFormulaSelection() && mSheetFunctionMenu.getVisibility() != View.GONE )
		{
			if(m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null)
				m_oSheetbar.getAddSheetBtn().setEnabled(false);

			cellInlineEditStyle();
			// Accounting formats and format 6 get a prefix or suffix label. Format 6 shows '%',
			// which is appended after the text in the inline cell.
			if(m_sFormatInfo.wAccounting > 0 || m_sFormatInfo.wFormat == 6){
				EnableFuncFormatText();
				setFuncFormatText();
				setInlineCellFormatText();
			}
			else{
				DisableFuncFormatText();
				mCellInlineEdit.setText(mCellText);
			}

			mMainFunctionEditText.requestFocus();

			// 레이아웃 갱신 후 키패드를 띄우도록 지연시킨다.
			mEventHandler.sendEmptyMessageDelayed(710, getDelayTime());
		}
	}

	protected void	cellInlineEditStyle()
	{
		// A null m_sCellInfo skips styling entirely, even though it is refreshed from the engine
		// on the next line.
		if(m_sCellInfo == null || mCellInlineEdit == null)
			return;

		try{
			m_sCellInfo = mEvInterface.IGetCellInfo();
			mCellInlineEdit.setPaintFlags(0);				// set paint flag to default
			mCellInlineEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});

			mCellInlineEdit.setImeOptions(mCellInlineEdit.getImeOptions());

			if (m_sFormatInfo.bItalic > 0)				// italic
				mCellInlineEdit.setTypeface(mCellInlineEdit.getTypeface(), Typeface.ITALIC);
			else if (m_sFormatInfo.bItalic == 0)
				mCellInlineEdit.setTypeface(null, Typeface.NORMAL);

			if (m_sFormatInfo.bBold > 0)				// strong
				mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			if (m_sFormatInfo.bUnderLine > 0)				// underline
				mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			if (m_sFormatInfo.bStrikeout > 0)				// strikeout
				mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);

			mCellInlineEdit.setTextColor(m_sFormatInfo.dwFontColor);		// text color

			// A fill of 0 is drawn as opaque white, not transparent.
			if(m_sFormatInfo.dwFillColor == 0)				// fill color
				mCellInlineEdit.setBackgroundColor(0xffffffff);
			else
				mCellInlineEdit.setBackgroundColor(m_sFormatInfo.dwFillColor);

			makeCellRect();
			SetCellLocation();
			mCellInlineEdit.setPadding(5, 0, 0, 1);
		}catch (NullPointerException e)
		{
			CMLog.w("SheetEditorActivity","NullPointerException");
			e.printStackTrace();
		}
	}

}
