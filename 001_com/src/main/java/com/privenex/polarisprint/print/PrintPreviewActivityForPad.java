/*
 * Runs the tablet print-options screen: it loads the registered printers from the database, shows
 * the selected one, and lets the user set copies, paper size, quality, orientation and color
 * before starting PrintActivity. Toggle handlers, the wheel handler and the choice dialogs write
 * into the setting fields; settingInitialization pushes those fields back into the views, and
 * onPause hands them to setSettingValues. For network printers, the NetworkCheck task queries
 * printer status off the main thread and fills errorBIT and the status text. Printing runs from
 * onPrint through printImgTask to onExecute, which shows any printer error toast and then opens
 * PrintActivity with request code 104. PrinterManager.PrintPreviewCount and
 * PrinterManager.isPrintPreview are static state shared by every instance, and the last instance
 * destroyed deletes the temporary print directory.
 */
package com.privenex.polarisprint.print;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.common.CommonToggleButtonList;
import com.privenex.polarisprint.common.WheelButton;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.printer.PrinterItem;
import com.privenex.polarisprint.print.printer.PrinterListActivityForPad;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.polarisprint.print.setting.PrintSetting;
import com.privenex.polarisprint.print.setting.PrintSettingAdvancedActivityForPad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class PrintPreviewActivityForPad extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, PrintDefine {

	private static String TAG = PrintPreviewActivityForPad.class.getSimpleName();
	public static boolean initialization = true;

	//주요 View
	private WheelButton mCopyCountSpin;
	private Button m_btnPrinter = null;
	private TextView mPrinterStatusTextView = null;
	private Button mPrinterInfo = null;

	// 프린트 관련 변수
	private ArrayList<PrinterItem> m_listPrinter = new ArrayList<PrinterItem>();
	/**
	 * Cached size of m_listPrinter, refreshed in onCreate and after the printer list returns
	 * (102); onPrint and actionTitleBarButtonClick refuse to print while it is 0.
	 */
	private int m_nPrinterCount = 0;//등록 프린터 개수
	/**
	 * Kept within 1..mPageCount after the advanced settings screen returns (request 103).
	 */
	private int m_nCurrentPage = 1;

	// 초기화 변수
	private boolean m_bInit = true;
	/**
	 * Last orientation applied to the window; onConfigurationChanged compares the new
	 * configuration against it so the screen mode is reapplied only on a real rotation.
	 */
	private int m_nOrientation;//Screen orientation portrait/landscape initialize

	// 프린트 관련 View
	private LinearLayout mOrientationLayout = null;
	private CommonToggleButtonList m_swPaperOrientation = null;
	private CommonToggleButtonList m_swColorMode = null;
	private Button m_btnConfirm = null;
	private Button m_btnCancel = null;
	private LinearLayout m_buttonLayout = null;

	// 프린트 설정 관련 View
	private Button m_btnPaperSize = null;
	private Button m_btnPrintQuality = null;
	private LinearLayout mQualityLayout = null;
	private Button m_btnSetDefault = null;

	// 프린트 설정 값들
	private String[] m_arPaperSize = null;
	private String[] m_arPrintQuality = null;
	/**
	 * Error bit numbers taken from the last NetworkCheck status reply, read by onExecute to build
	 * the error toast; null means nothing to report (USB printer, no reply, an empty error state,
	 * or a Wi-Fi mismatch).
	 */
	private int[] errorBIT = null;

	private boolean isBackKey = false;

	/**
	 * Document type from the "doc_type" extra, default 0; values 1 and 19 lock the orientation
	 * toggle and value 12 closes this screen once the print activity returns.
	 */
	int mDocType = 0;

	// 프린트 버튼 클릭
	View.OnClickListener mActionBarButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPrint();
		}
	};

	// 취소 버튼 클릭
	View.OnClickListener mDialogCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 용지 방향 선택 (1: 세로, 2: 가로)
	Handler mHandlerOrientation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the 1-based toggle position: 1 stores mPaperOrientation = 1 and 2 stores 0,
			// matching settingInitialization, which selects index 0 for value 1 and index 1 for
			// anything else; other positions leave the field unchanged.
			int index = msg.arg1;
			switch (index) {
			case 1:
				mPaperOrientation = 1;
				break;
			case 2:
				mPaperOrientation = 0;
				break;
			}
		}
	};

	// 컬러 모드 선택 (1: 컬러, 2: 흑백)
	Handler mHandlerColorMode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same 1-based mapping as the orientation handler: position 1 sets mColorMode to 1 and
			// position 2 sets it to 0.
			int index = msg.arg1;
			switch (index) {
			case 1:
				mColorMode = 1;
				break;
			case 2:
				mColorMode = 0;
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CMLog.i(TAG, "****life cycle**** onCreate");
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws, so these two calls cannot be swapped.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.print_preview_pad);

		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// The memory class and the native heap figures below are only logged and do not affect
		// later steps.
		final int heapSize = am.getMemoryClass();

		CMLog.e(TAG, "NativeHeapSize == " + (int)Debug.getNativeHeapSize());		//메모리의 최대 사이즈
		CMLog.e(TAG, "NativeHeapFreeSize == " + Debug.getNativeHeapFreeSize());		//메모리의 free 사이즈
		CMLog.e(TAG, "NativeHeapAllocatedSize == " + Debug.getNativeHeapAllocatedSize());
		CMLog.e(TAG, "heapSize == " + heapSize);

		// The shared counter goes up before the duplicate check, so even an instance that finishes
		// at once is counted and its onDestroy decrement keeps the total balanced.
		PrinterManager.PrintPreviewCount++;
		CMLog.i(TAG, "****life cycle**** onCreate PrintPreviewCount : " + PrinterManager.PrintPreviewCount);

		// finish() does not return from onCreate: when another preview is open the toast shows,
		// but the directory setup and view initialization after this if/else still run.
		if(PrinterManager.isPrintPreview == true)
		{
			Toast.makeText(getApplicationContext(), R.string.str_print_preview, Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			// DB의 프린터 정보를 갱신
			PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter);
			m_nPrinterCount = m_listPrinter.size();

			Intent intent = getIntent();
			if(intent != null)
			{
				mDocType = intent.getIntExtra("doc_type", 0);
				mPrintRange = intent.getIntArrayExtra("key_print_page_range");
				// Settings are reset to defaults on entry only when PrintSetting.ONLY_INIT is set;
				// otherwise settingInitialization shows whatever getSettingValues supplies.
				if (PrintSetting.ONLY_INIT) {
					PrintSetting.getInstance().initializeSettings(this);
				}
			}
		}

		// Order matters: the print directory is prepared, then views are bound and filled
		// (initialization needs mDocType and m_listPrinter from above), and only then is the
		// window screen mode applied.
		PrinterManager.createPrintDir(this);//프린트 환경 설정
		initialization();//프린트 화면 정보
		m_nOrientation = this.getResources().getConfiguration().orientation;
		onOrientationChanged();
	}

	//초기화
	private void initialization(){
		initFindViewById();
		addClickListener();

		mCopyCountSpin.initLayout(this, 4, 0);
		mCopyCountSpin.addIntData(1, 30, 31,
				1, 1, R.string.str_print_setting_print_page_count, Utils.dipToPixel(getApplicationContext(), 18),Utils.dipToPixel(getApplicationContext(), 14), 3);

		mCopyCountSpin.setVisibility(View.VISIBLE);
		// The wheel reports changes to mSpinHandler with message what = 1, which is the only case
		// that handler stores into mCopyCount.
		mCopyCountSpin.addHandler(mSpinHandler, 1);

		m_swPaperOrientation.initLayerTextButton(true, false, R.array.paper_orientation_list);
		m_swPaperOrientation.addHandler(mHandlerOrientation);

		m_swColorMode.initLayerTextButton(true, false, R.array.print_color_mode_list);
		m_swColorMode.addHandler(mHandlerColorMode);

		m_btnSetDefault.setBackgroundResource(R.drawable.default_btn_selector);

		m_arPaperSize = getResources().getStringArray(R.array.print_paper_list);
		m_arPrintQuality = getResources().getStringArray(R.array.print_quality_list);

		// For document types 1 and 19, orientation is forced to the first toggle entry and the
		// toggle is disabled; settingInitialization at the end may still move the selection to
		// match mPaperOrientation.
		if(mDocType == 1 ||  mDocType == 19)
		{
			m_swPaperOrientation.setSelection(0);
			m_swPaperOrientation.setEnabled(false);
		}

		// With no registered printers the button becomes an "add printer" entry and the info
		// button is disabled, because the info popup needs a selected printer.
		if(m_nPrinterCount == 0){
			m_btnPrinter.setText(R.string.str_print_add_printer_title);
			mPrinterInfo.setEnabled(false);
		}
		else
		{
			m_btnPrinter.setBackgroundResource(R.drawable.select_btn_selector);
			m_btnPrinter.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			m_btnPrinter.setPadding(Utils.dipToPixel(getApplicationContext(), 11.5f), 0, Utils.dipToPixel(getApplicationContext(), 20), Utils.dipToPixel(getApplicationContext(), 0.5f));

			// getPrinterIndex reloads the list from the database and returns the first selected
			// entry, or -1 when none is selected.
			int nPrinterIndex = getPrinterIndex();
			if(nPrinterIndex == -1)
			{
				m_btnPrinter.setText(R.string.str_print_select_printer_title);
				mPrinterInfo.setEnabled(false);
			}
			else
			{
				PrinterItem printer = (PrinterItem)m_listPrinter.get(nPrinterIndex);
				if(printer != null)
				{
					mPrinterInfo.setEnabled(true);
					String strText = null;
					// Button label rule: use the description when it is non-empty, else the system
					// name when that is non-empty, else null, which leaves the button with no
					// text.
					if(printer.getDescription() == null || printer.getDescription().length() == 0)
					{
						if(printer.getSysName() != null && printer.getSysName().length() != 0)
						{
							strText = printer.getSysName();
						}
					}
					else
					{
						strText = printer.getDescription();
					}
					// USB printers get no status line and their errors are cleared; network
					// printers show the status line and start an asynchronous NetworkCheck that
					// fills it in later.
					if(printer.getUSBPrinter())
					{
						mPrinterStatusTextView.setVisibility(View.GONE);
						errorBIT = null;
					}
					else
					{
						mPrinterStatusTextView.setVisibility(View.VISIBLE);
						new NetworkCheck().execute(null, null, null);
					}
					m_btnPrinter.setText(strText);
				}
				else
				{
					mPrinterInfo.setEnabled(false);
					m_btnPrinter.setText(R.string.str_print_select_printer_title);
				}
			}
		}
		// Runs last so that m_arPaperSize and m_arPrintQuality are loaded before
		// settingInitialization indexes them.
		settingInitialization();
	}
	//경로 지정
	private void initFindViewById(){
		mCopyCountSpin = (WheelButton) findViewById(R.id.ws_print_copies);

		m_btnPrinter = (Button) findViewById(R.id.btn_printer_list);
		m_btnPaperSize = (Button) findViewById(R.id.btn_paper_size);
		m_btnPrintQuality = (Button) findViewById(R.id.btn_print_quality);

		m_swPaperOrientation = (CommonToggleButtonList) findViewById(R.id.sw_paper_orientation);
		m_swColorMode = (CommonToggleButtonList) findViewById(R.id.sw_color_mode);

		m_btnSetDefault = (Button) findViewById(R.id.btn_set_default);

		mOrientationLayout = (LinearLayout)findViewById(R.id.paper_orientation_layout);
		mQualityLayout = (LinearLayout)findViewById(R.id.quality_layout);

		mPrinterStatusTextView = (TextView) findViewById(R.id.tv_printer_status);
		mPrinterInfo = (Button) findViewById(R.id.btn_printer_info);

		m_buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		m_btnConfirm = (Button) findViewById(R.id.btn_print);
		m_btnCancel = (Button) findViewById(R.id.btn_print_cancel);
	}
	/**
	 * Printer, paper size, quality, default and info buttons share this activity's onClick; print
	 * and cancel use their own listeners.
	 */
	private void addClickListener(){
		m_btnPrinter.setOnClickListener(this);
		m_btnPaperSize.setOnClickListener(this);
		m_btnPrintQuality.setOnClickListener(this);
		m_btnSetDefault.setOnClickListener(this);
		mPrinterInfo.setOnClickListener(this);
		m_btnConfirm.setOnClickListener(mActionBarButtonListener);
		m_btnCancel.setOnClickListener(mDialogCloseListener);
	}

	//Print 버튼 클릭 시 실행되는 작업
	private class printImgTask extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// doBackground does no work, so the task always returns true and onPostExecute always
			// calls onExecute on the main thread.
			doBackground();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				onExecute();
			}
		}
	}

	private void onPrint(){
		// 프린터 설정 관련 체크
		CMLog.i(TAG, "onPrint");

		// Printing needs at least one registered printer and a selected entry in m_listPrinter;
		// otherwise only an error toast is shown.
		if(m_nPrinterCount == 0 || getSeletedPrinter() == null)
		{
			Toast.makeText(this, getResources().getString(R.string.str_error_no_printer_info), Toast.LENGTH_SHORT).show();
		}

		else
		{
			// Requests garbage collection before the print task starts.
			System.gc();
			new printImgTask().execute();
		}
	}

	// 저장한 프린트 설정 값을 불러오는 메서드
	private void settingInitialization(){
		// Once getSettingValues has run, the setting fields are copied into the views below.
		getSettingValues();

		mCopyCountSpin.setSelection(mCopyCount);
		// mPaperSize and mPrintQuality are used as indexes into the string arrays, so they must
		// lie within the lengths of print_paper_list and print_quality_list.
		m_btnPaperSize.setText(m_arPaperSize[mPaperSize]);
		m_btnPrintQuality.setText(m_arPrintQuality[mPrintQuality]);
		// Fields store 1 or 0 while the toggles are 0-based: for example mColorMode = 0 selects
		// index 1, the second entry.
		m_swPaperOrientation.setSelection(mPaperOrientation == 1 ? 0 : 1);
		m_swColorMode.setSelection(mColorMode == 1 ? 0 : 1);
	}

	// 프린트 설정용 메뉴를 띄우는 메서드
	private void onShowSubMenuList(View view) {
		Dialog subMenuDlg = null;
		// Both dialogs preselect the current index, store the tapped index into the setting field,
		// and update the button text from the same array; any other view id shows no dialog.
		if (view.getId() == R.id.btn_paper_size) {
			subMenuDlg = new AlertDialog.Builder(PrintPreviewActivityForPad.this).setTitle(R.string.str_print_setting_general_page_size)
					.setSingleChoiceItems(R.array.print_paper_list, mPaperSize, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int which) {
							dialog.dismiss();

							mPaperSize = which;
							m_btnPaperSize.setText(m_arPaperSize[which]);
						}
					}).create();
		} else if (view.getId() == R.id.btn_print_quality) {
			subMenuDlg = new AlertDialog.Builder(PrintPreviewActivityForPad.this).setTitle(R.string.str_print_setting_general_quality_mode)
					.setSingleChoiceItems(R.array.print_quality_list, mPrintQuality, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int which) {
							dialog.dismiss();

							mPrintQuality = which;
							m_btnPrintQuality.setText(m_arPrintQuality[which]);
						}
					}).create();
		}
		// Outside touches do not dismiss the dialog; closing it without a choice leaves the
		// setting unchanged.
		if (subMenuDlg != null)
		{
			subMenuDlg.setCanceledOnTouchOutside(false);
			subMenuDlg.show();
		}
	}
	//하위 액티비티 결과 처리 (102: 프린터 목록, 103: 프린트 설정, 104: 프린트)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 102 is the printer list, 103 the advanced settings and 104 the print activity;
		// the result code is ignored in every case.
		switch(requestCode)
		{
			case 102:
				// The list may have changed in the printer list screen, so it is reloaded and the
				// button is rebuilt with the same label rule used in initialization.
				PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter);
				m_nPrinterCount = m_listPrinter.size();

				if(m_nPrinterCount > 0)
				{
					m_btnPrinter.setBackgroundResource(R.drawable.select_btn_selector);
					m_btnPrinter.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					m_btnPrinter.setPadding(Utils.dipToPixel(getApplicationContext(), 11.5f), 0, Utils.dipToPixel(getApplicationContext(), 20), Utils.dipToPixel(getApplicationContext(), 0.5f));

					int nPrinterIndex = getPrinterIndex();
					if(nPrinterIndex == -1)
					{
						m_btnPrinter.setText(R.string.str_print_select_printer_title);
						mPrinterInfo.setEnabled(false);
					}
					else
					{
						PrinterItem printer = (PrinterItem)m_listPrinter.get(nPrinterIndex);
						if(printer != null)
						{
							mPrinterInfo.setEnabled(true);
							String strText =null;
							if(printer.getDescription() == null || printer.getDescription().length() == 0){
								if(printer.getSysName() != null && printer.getSysName().length() != 0){
									strText = printer.getSysName();
								}
							} else {
								strText = printer.getDescription();
							}
							if(printer.getUSBPrinter()) {
								mPrinterStatusTextView .setVisibility(View.GONE);
							} else {
								mPrinterStatusTextView .setVisibility(View.VISIBLE);
								new NetworkCheck().execute(null, null, null);
							}
							m_btnPrinter.setText(strText);
						}
						else
						{
							mPrinterInfo.setEnabled(false);
							m_btnPrinter.setText(R.string.str_print_select_printer_title);
						}
					}
				}
				else
				{
					// No printers remain, so the button returns to the centered "add printer"
					// style and the info button is disabled.
					mPrinterInfo.setEnabled(false);
					m_btnPrinter.setBackgroundResource(R.drawable.default_btn_selector);
					m_btnPrinter.setGravity(Gravity.CENTER);
					m_btnPrinter.setPadding(Utils.dipToPixel(getApplicationContext(), 11.5f), 0, Utils.dipToPixel(getApplicationContext(), 20), Utils.dipToPixel(getApplicationContext(), 0.5f));
					m_btnPrinter.setText(R.string.str_print_add_printer_title);
				}
				break;

			case 103:
				// The advanced screen may have changed settings and the page count, so the views
				// are reloaded and the current page is clamped: for example page 5 with mPageCount
				// 3 becomes 3. When mPageCount is 0, the first branch sets the page to 0.
				settingInitialization();

				if(m_nCurrentPage > mPageCount)
				{
					m_nCurrentPage = mPageCount;
				}
				else if(m_nCurrentPage < 1)
				{
					m_nCurrentPage = 1;
				}
				break;

			case 104:
				// Only document type 12 leaves this screen after printing; other types come back
				// to the options.
				if(mDocType == 12){
					finish();
				}
				break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		if ( mActionTitleBar != null) {
			mActionTitleBar.onLocaleChanged();
			mActionTitleBar.changeActionTitleBarHeight();
		}
		// The window mode is reapplied only when the orientation really changed; locale and title
		// bar height are refreshed on every configuration change.
		if ( m_nOrientation != _newConfig.orientation ) {
			onOrientationChanged();
		}
		super.onConfigurationChanged(_newConfig);
	}

	@Override
	public void onLocaleChange(int newLocale) {
	}

	private void onOrientationChanged() {
		// Stores the new orientation first, so the next onConfigurationChanged compares against
		// it.
		m_nOrientation = this.getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}

	@Override
	public void onResume() {
		CMLog.i(TAG, "****life cycle**** onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		CMLog.i(TAG, "****life cycle**** onStop");
		super.onStop();
	}

	@Override
	public void onPause() {
		CMLog.i(TAG, "****life cycle**** onPause");
		super.onPause();
		// Runs on every pause, including when a child activity opens, so the choices made here are
		// handed to setSettingValues before the screen is left.
		setSettingValues();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isBackKey = true;
	}

	@Override
	public void onDestroy() {
		CMLog.i(TAG, "****life cycle**** onDestroy");
		super.onDestroy();

		// The shared counter is decremented on a separate thread; when it reaches 0 or below, the
		// temporary print directory is deleted and the preview flag is cleared so a new preview
		// can open.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrinterManager.PrintPreviewCount--;
				if (PrinterManager.PrintPreviewCount <= 0) {
					// Print 임시파일 삭제
					FileUtils.deleteDirectory(PrinterManager.PRINT_DIR_PATH, true);
					PrinterManager.isPrintPreview = false;
				}
				CMLog.i(TAG, "****life cycle**** onDestroy" + " PrintPreviewCount : " + PrinterManager.PrintPreviewCount);
			}
		}).start();
		// Cache clearing runs on the main thread right away and does not wait for the directory
		// thread.
		Utils.clearCache(this, null);
	}

	Handler mSpinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message type 1 (the copy-count wheel) is handled; arg1 is the chosen copy
			// count.
			int nType = msg.what;
			switch (nType) {
			case 1:

				mCopyCount = msg.arg1;
				break;
			}
		}
	};
	/**
	 * The image button closes the screen; the text button applies the same printer checks as
	 * onPrint before starting printImgTask.
	 */
	public void actionTitleBarButtonClick(View v){
		if(v.getId() == R.id.common_actionbar_image_button)
			finish();
		else if(v.getId()==R.id.common_actionbar_text_button){
			if(m_nPrinterCount == 0 || getSeletedPrinter() == null)
			{
				Toast.makeText(this, getResources().getString(R.string.str_error_no_printer_info), Toast.LENGTH_SHORT).show();
			}

			else
			{
				System.gc();
				new printImgTask().execute();
			}
		}
	}

	private void doBackground(){
	}

	private void onExecute()
	{
		CMLog.i(TAG, "onExecute start");
		StringBuilder message = new StringBuilder();

		// Only bits 2, 5, 6, 7, 10, 11, 12 and 14 produce a line. Unlisted bits are stored as 0 by
		// NetworkCheck and skipped: for example status bits 3 and 10 give errorBIT {0, 10}, which
		// yields only the jammed message.
		if(errorBIT != null) {
			for (int num : errorBIT) {
				CMLog.e(TAG, "onExcute error occur bit:" + num);

				switch (num) {
					case 2:
						message.append(getString(R.string.str_printer_err_status_inputtrayempty));
						message.append("\n");
						break;

					case 5:
						message.append(getString(R.string.str_printer_err_status_makersupplymissing));
						message.append("\n");
						break;

					case 6:
						message.append(getString(R.string.str_printer_err_status_outputtraymissing));
						message.append("\n");
						break;

					case 7:
						message.append(getString(R.string.str_printer_err_status_inputtraymissing));
						message.append("\n");
						break;

					case 10:
						message.append(getString(R.string.str_printer_err_status_jammed));
						message.append("\n");
						break;

					case 11:
						message.append(getString(R.string.str_printer_err_status_dooropen));
						message.append("\n");
						break;

					case 12:
						message.append(getString(R.string.str_printer_err_status_notoner));
						message.append("\n");
						break;

					case 14:
						message.append(getString(R.string.str_printer_err_status_nopaper));
						message.append("\n");
						break;
				}
			}
		}

		// trim() removes the trailing newline added after the last message.
		if (message.length() > 0) {
			Toast.makeText(getApplicationContext(), message.toString().trim(), Toast.LENGTH_SHORT).show();
			CMLog.e(TAG, "onExcute error message:" + message);
		}

		// Errors are only shown as a toast; the print activity starts even when the printer
		// reported problems.
		startPrintActivity();
	}

	//프린터 액티비티 호출
	private void startPrintActivity() {
		CMLog.i(TAG, "startPrintActivity");
		Intent newIntent = new Intent(this, PrintActivity.class);
		// The page range and document type received in onCreate are passed on unchanged; the
		// result returns as request 104.
		newIntent.putExtra("key_print_page_range", mPrintRange);
		newIntent.putExtra("doc_type", mDocType);
		startActivityForResult(newIntent, 104);
	}

	//프린터 설정 액티비티 클릭
	public void onButtonClick(View v)
	{
		// Opens the advanced settings with the current orientation field; its return is handled as
		// request 103.
		if(v.getId() == R.id.title_menu_option){
			Intent intent = new Intent(this, PrintSettingAdvancedActivityForPad.class);
			intent.putExtra("doc_type", mDocType);
			intent.putExtra("key_is_landscape", mPaperOrientation);
			intent.putExtra("key_caller_activity","PrintPreviewActivityForPad");
			startActivityForResult(intent, 103);
		}
	}

	public void onChangeWheelButton(int nFieldType, String strValue) {

		// strValue must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		mCopyCount = Integer.parseInt(strValue);

		if(mCopyCountSpin != null){
			mCopyCountSpin.setSelection(mCopyCount);
		}
	}

	@Override
	public void onClick(View v) {

		// Defaults are restored first and then reloaded into every view, so the screen matches the
		// reset values.
		if (v.getId() == R.id.btn_set_default) { // 디폴트 값 설정
			PrintSetting.getInstance().initializeSettings(this);
			settingInitialization();
		} else if (v.getId() == R.id.btn_paper_size || v.getId() == R.id.btn_print_quality) {
			onShowSubMenuList(v);
		} else if (v.getId() == R.id.btn_printer_list) { // 터치시 프린터 리스트 출력
			Intent intent = new Intent(this, PrinterListActivityForPad.class);
			intent.putExtra("key_caller_activity","PrintPreviewActivityForPad");
			startActivityForResult(intent, 102);
		} else if(v.getId() == R.id.btn_printer_info) {
			// The popup is shown first; the status check that follows updates the status line
			// under the printer button, not the popup.
			onShowPrinterInformationPopup();
			new NetworkCheck().execute(null, null, null);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.cb_collate) {
			if (isChecked)
				mCollate = 1;
			else
				mCollate = 0;
		}
	}

	/**
	 * Reloads m_listPrinter from the database on each call, so callers, including NetworkCheck in
	 * the background, always see the current list; the first selected entry wins.
	 */
	private int getPrinterIndex(){
		PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter);
		for(int i=0; i<m_listPrinter.size(); i++){
			PrinterItem printer =m_listPrinter.get(i);
			if(printer.isSelected())
				return i;
		}

		return -1;
	}

	//프린터 선택
	private PrinterItem getSeletedPrinter(){
		// Unlike getPrinterIndex this does not reload the list and keeps the last selected entry:
		// with entries 1 and 3 selected, getPrinterIndex returns 1 but this returns item 3.
		PrinterItem selectedItem = null;
		for(int i=0; i<m_listPrinter.size(); i++){
			PrinterItem printer= m_listPrinter.get(i);
			if(printer.isSelected())
				selectedItem = printer;
		}

		return selectedItem;
	}

	//프린터 정보 팝업
	private void onShowPrinterInformationPopup() {
		View view = getLayoutInflater().inflate(R.layout.printer_info, null);
		if(view != null) {
			TextView tvPrinterName = (TextView) view.findViewById(R.id.tv_printer_name);
			TextView tvPrinterIp = (TextView) view.findViewById(R.id.tv_printer_ip);
			TextView tvPrinterColorSupported = (TextView) view.findViewById(R.id.tv_printer_color_supported);
			TextView tvPrinterDescription = (TextView) view.findViewById(R.id.tv_printer_description);
			TextView tvPrinterUSB = (TextView) view.findViewById(R.id.tv_printer_usb);
			TextView tvPrinterEmualator = (TextView) view.findViewById(R.id.tv_printer_emulator);
			Dialog dlg = new AlertDialog.Builder(this)
					.setTitle(R.string.str_print_printer_info)
					.setView(view)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
					).create();
			// Fields are filled only when a printer is selected; otherwise the dialog still opens
			// with the layout's default texts.
			if (dlg != null) {
				PrinterItem selectedPrinter = getSeletedPrinter();
				if (selectedPrinter != null) {
					if (tvPrinterName != null) {
						tvPrinterName.setText(selectedPrinter.getSysName());
					}
					if (tvPrinterIp != null) {
						tvPrinterIp.setText(selectedPrinter.getIp());
					}
					if (tvPrinterColorSupported != null) {
						// Color support is stored as an int, and only 1 counts as yes.
						tvPrinterColorSupported.setText(selectedPrinter.isColorSupported() == 1 ? R.string.cm_btn_yes : R.string.cm_btn_no);
					}
					if (tvPrinterDescription != null) {
						tvPrinterDescription.setText(selectedPrinter.getDescription());
					}
					if (tvPrinterUSB != null) {
						int usbstr = selectedPrinter.getUSBPrinter() ? R.string.cm_btn_yes : R.string.cm_btn_no;
						tvPrinterUSB.setText(usbstr);
					}

					if (tvPrinterEmualator != null) {
						String strEmulatorPrinterType = null;
						// Emulator codes 0 to 12 each map to a label; any other value leaves the
						// text null.
						switch (selectedPrinter.isEmulatorSupported()) {
							case 0:
								strEmulatorPrinterType = getString(R.string.emulator_support_unknown);
								break;
							case 1:
								strEmulatorPrinterType = getString(R.string.emulator_support_pcl6);
								break;
							case 2:
								strEmulatorPrinterType = getString(R.string.emulator_support_pcl3gui);
								break;
							case 3:
								strEmulatorPrinterType = getString(R.string.emulator_support_escpr);
								break;
							case 4:
								strEmulatorPrinterType = getString(R.string.emulator_support_gdil);
								break;
							case 5:
								strEmulatorPrinterType = getString(R.string.emulator_support_pcl5);
								break;
							case 6:
								strEmulatorPrinterType = getString(R.string.emulator_support_spl);
								break;
							case 7:
								strEmulatorPrinterType = getString(R.string.emulator_support_bjraster);
								break;
							case 8:
								strEmulatorPrinterType = getString(R.string.emulator_support_escp2);
								break;
							case 9:
								strEmulatorPrinterType = getString(R.string.emulator_support_hpgdi);
								break;
							case 10:
								strEmulatorPrinterType = getString(R.string.emulator_support_brother_gdi);
								break;
							case 11:
								strEmulatorPrinterType = getString(R.string.emulator_support_hpacl);
								break;
							case 12:
								strEmulatorPrinterType = getString(R.string.emulator_support_spl3);
								break;
						}
						tvPrinterEmualator.setText(strEmulatorPrinterType);
					}
				}
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			}
		}
	}

	//프린터 상태 구분 확인
	class NetworkCheck extends AsyncTask<Void, Void, Void> {

		/**
		 * Status text built in doInBackground and shown by onPostExecute after "printer status"
		 * label text.
		 */
		StringBuilder errMsg = new StringBuilder();
		/**
		 * Keeps its initial value 3 unless a status reply sets it.
		 */
		int printerStatus = 3;
		WifiManager mWifiManager = null;
		WifiInfo mWifiInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Wi-Fi info is captured on the main thread; doInBackground reads its BSSID later for
			// the network match check.
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			mWifiInfo = mWifiManager.getConnectionInfo();

			// The print manager is prepared on the main thread before the background status query
			// uses it.
			PrinterManager.getInstance().createPrtManage(getApplicationContext(), PrinterManager.PRINT_DIR_PATH) ;

			PrinterManager.getInstance().getJarVersion();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Reloads the list and finds the selected index from the background thread, which
			// shares m_listPrinter with the UI thread; any exception in this block is caught below
			// and leaves errMsg as far as it got.
			int nPrinterIndex = getPrinterIndex();
			try {
				if (m_listPrinter.size() != 0) {
					PrinterItem printer = (PrinterItem)m_listPrinter.get(nPrinterIndex);

					if (printer != null && !printer.getUSBPrinter()) {
							// The printer is queried only when Wi-Fi is connected and an HTTP
							// request to its address returns; otherwise the status becomes the
							// "null" message.
							if (checkWifiStatus() && connCheck(printer.getIp())) {
								PrtManage.PrinterStatus status =PrinterManager.getInstance().getPrinterStatus(printer.getIp());

								if (status != null) {
									printerStatus = status.printerStatus;
									// Utils.BitCheck turns the error state into a list of bit
									// numbers as strings; an empty list means the printer reported
									// no error, and the "wait" message is shown.
									List<String> bitList = Utils.BitCheck(status.printerErrorState);

									if (bitList.size() > 0) {
										errorBIT = new int[bitList.size()];
										for (int i=0; i<bitList.size(); i++) {
											int BIT = Integer.parseInt(bitList.get(i));
											CMLog.i(TAG, "NetworkCheck error occur!!!!!!!!!!!!! BIT:" + BIT);
											// Each bit's text is looked up by building the
											// resource name "str_prt_err_msg_" plus the bit
											// number, so every bit that can occur needs such a
											// string resource.
											int msg = getResources().getIdentifier("str_prt_err_msg_" + BIT, "string", getPackageName());

											// Only the bits onExecute can turn into a toast are
											// stored; other slots stay 0.
											switch (BIT) {
												case 2:
												case 5:
												case 6:
												case 7:
												case 10:
												case 11:
												case 12:
												case 14:
													errorBIT[i] = BIT;
													break;
											}

											// Messages are joined with ", ": for example bits 10
											// and 11 give "text10, text11".
											if (i >= 1) {
												errMsg.append(", ");
											}
											errMsg.append(getString(msg));
										}
									} else {
										errorBIT = null;
										errMsg.append(getString(R.string.str_prt_err_msg_wait));
									}
								}
								else
									CMLog.i(TAG, "NetworkCheck success no error!!!!!!");
							}
							else
							{
								errorBIT = null;
								errMsg.append(getString(R.string.str_prt_err_msg_null));
							}
					}

					// The BSSID stays empty when Wi-Fi is not connected. A printer with a stored
					// MAC that differs from it, including the empty value, has its errors
					// discarded and its status replaced by the "null" message, since the access
					// point does not match the printer's.
					String mac = "";
					if (checkWifiConnteted()) {
						mac = mWifiInfo.getBSSID();
					}

					if (printer != null && !printer.getUSBPrinter()) {
						if (printer.getMac().length() != 0 && !mac.equals(printer.getMac())) {
							errorBIT = null;
							errMsg.setLength(0);
							errMsg.append(getString(R.string.str_prt_err_msg_null));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (printerStatus == 3 || printerStatus == 4) {
			} else {
			}

			if (errMsg.toString().matches(".*" + getString(R.string.str_prt_err_msg_9) + ".*") ) {
			} else if (errMsg.toString().matches(".*" + getString(R.string.str_prt_err_msg_null) + ".*")) {
			}
			// Runs on the main thread, so the status line can be updated directly.
			mPrinterStatusTextView.setText(getString(R.string.str_printer_status) + errMsg.toString());
		}

		/* WIFI 연결 체크 */
		private boolean checkWifiConnteted() {

			boolean isConntected = false;
			WifiManager wifiManager =  (WifiManager)getSystemService(Context.WIFI_SERVICE);
			WifiInfo winfo = wifiManager.getConnectionInfo();
			DetailedState ni_ds = WifiInfo.getDetailedStateOf(winfo.getSupplicantState());

			// Counts as connected when an IP address is set and the supplicant state maps to
			// CONNECTED or OBTAINING_IPADDR.
			if ((winfo.getIpAddress() != 0)
					&& ((ni_ds == DetailedState.CONNECTED) || ni_ds == DetailedState.OBTAINING_IPADDR)) {
				isConntected = true;
			}

			return isConntected;
		}

		public boolean checkWifiStatus() {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Uses the Wi-Fi NetworkInfo from ConnectivityManager, a separate check from
			// checkWifiConnteted.
			return wifi.isConnected();
		}

		//네트워크 상태 구분 확인
		private boolean connCheck(String strIp) {
			boolean isSuccess = true;
			String urlString = "http://";
			DefaultHttpClient client;
			HttpPost method = null;
			UrlEncodedFormEntity ent = null;

			client = new DefaultHttpClient();
			method = new HttpPost(urlString + strIp);

			List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();
			// The form body holds a single empty name/value pair.
			nameValueParams.add(new BasicNameValuePair("", ""));

			try {
				ent = new UrlEncodedFormEntity(nameValueParams, HTTP.UTF_8);
				method.setEntity(ent);

				// Connection and socket timeouts of 3000 ms each keep an unreachable printer from
				// stalling the background task for long.
				client.getParams().setParameter("http.protocol.expect-continue", false);
				client.getParams().setParameter("http.connection.timeout", 3000);
				client.getParams().setParameter("http.socket.timeout", 3000);

				client.execute(method);
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			return isSuccess;
		}
	}

}
