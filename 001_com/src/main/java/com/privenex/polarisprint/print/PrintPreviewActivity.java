/*
 * Shows the print options screen for a document: the user picks a registered printer and sets
 * copies, collate, paper size, quality, orientation and color mode, then PrintActivity is opened
 * with the page range and document type this screen received. Printers are reloaded from
 * PrinterDBManager into m_listPrinter, and the entry whose isSelected() is true drives the printer
 * button, the info popup and the status check. Settings live in inherited fields that
 * getSettingValues fills and setSettingValues writes back in onPause, so controls and dialogs only
 * change those fields. For a network printer, NetworkCheck probes Wi-Fi, reaches the printer and
 * reads its status off the main thread, fills errorBIT and the status text, and decides whether
 * the title-bar button is enabled. A static counter in PrinterManager is raised in onCreate and
 * lowered in onDestroy, and it decides when the shared print directory is deleted.
 */
package com.privenex.polarisprint.print;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.common.CommonToggleButtonList;
import com.privenex.polarisprint.common.WheelButton;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.printer.PrinterItem;
import com.privenex.polarisprint.print.printer.PrinterListActivity;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.polarisprint.print.setting.PrintSetting;
import com.privenex.polarisprint.print.setting.PrintSettingAdvancedActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Registers itself as the checked-change listener for the collate box and as the click listener
 * for the printer, paper size, quality, default and info buttons, so onClick and onCheckedChanged
 * tell these views apart by id.
 */
public class PrintPreviewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, PrintDefine {
    private static String TAG = PrintPreviewActivity.class.getSimpleName();
	
	/**
	 * 1. Spinner.
	 */	
	private WheelButton mCopyCountSpin; // 인쇄할 페이지 수 
	
	/**
	 * 2. Printer.
	 */	
	private Button m_btnPrinter = null;

	/**
	 * 3. Print Range.
	 */	
	private CheckBox  m_cbCollate  = null; // collate 
	
	/**
	 * 5. Electronic Info.
	 */
	private TextView mPrinterStatusTextView = null;
	
	/**
	 * 6. Printer information
	 */
	private Button mPrinterInfo = null;
	
	/**
	 * Refilled in place by reflashPrinterList on every getPrinterIndex call, so an index taken
	 * from getPrinterIndex refers to the latest reload; both the main thread and NetworkCheck's
	 * background thread trigger that reload.
	 */
	private ArrayList<PrinterItem> m_listPrinter = new ArrayList<PrinterItem>(); /**< listview 에 표시되는 프린터 정보를 담고있는 array */
	                                                                               
	/**
	 * Taken right after a reload in onCreate and again for request 102; a value of zero shows the
	 * add-printer label and blocks printing in actionTitleBarButtonClick.
	 */
	private int m_nPrinterCount = 0; /**< 프린터 리스트 개수 */
	private int	m_nCurrentPage  = 1; /**< 현재 페이지 */
	private boolean m_bInit = true;
	
	/**
	 * 7. Layout 
	 */
	private LinearLayout mOrientationLayout = null; /**< Orientation layout */
	
	/**
	 * 8. Toggle Button
	 */
	private CommonToggleButtonList m_swPaperOrientation = null; /**< paper orientation 설정 버튼 */
	private CommonToggleButtonList m_swColorMode = null; /**< color mode 설정 버튼 */
	
	/**
	 * 9. AlertDialog 
	 */
	private Button m_btnPaperSize = null; /**<  paper size 설정 버튼 */
	private Button m_btnPrintQuality = null; /**<  print quality 설정 버튼 */
	private LinearLayout mQualityLayout = null; /**< Quality layout */
	private Button m_btnSetDefault = null; /**< Set default 초기화 버튼 */	
	
	private String[] m_arPaperSize = null; /**< AlertDialog paper size 설정된 값을 표시 */
	private String[] m_arPrintQuality = null; /**< AlertDialog print quality 설정된 값을 표시 */
	
	/**
	 * 10. printer error bits
	 */
	private int[] errorBIT = null;
	
	/**
	 * Holds the orientation last applied by onOrientationChanged; onConfigurationChanged compares
	 * the new value against it.
	 */
	private int m_nOrientation; // 기기 전체의 orientation mode
	private boolean isBackKey = false; /**< back 키 입력 여부 */
	
	/**
	 * 11. preview param
	 */
	int mDocType = 0;
	public static boolean initialization = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	CMLog.i(TAG, "****life cycle**** onCreate");
		
        super.onCreate(savedInstanceState);
        
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.print_preview);
        
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		int heapSize = am.getMemoryClass();
		
		CMLog.e(TAG, "NativeHeapSize == "+ (int)Debug.getNativeHeapSize());				
		CMLog.e(TAG, "NativeHeapFreeSize == "+ Debug.getNativeHeapFreeSize());				
		CMLog.e(TAG, "NativeHeapAllocatedSize == "+ Debug.getNativeHeapAllocatedSize());				
		CMLog.e(TAG, "heapSize == "+ heapSize);				
		
		// The counter is raised before the duplicate check, so an instance that finishes at once
		// is still counted, and its onDestroy lowers it again.
		PrinterManager.PrintPreviewCount ++;
		CMLog.i(TAG, "****life cycle**** onCreate PrintPreviewCount : " + PrinterManager.PrintPreviewCount);
		
		// finish() does not stop onCreate: initialization still runs here with an empty printer
		// list and mDocType 0, so the layout is built with the add-printer label before the
		// activity closes.
		if(PrinterManager.isPrintPreview) {    		
	    	Toast.makeText(getApplicationContext(), R.string.str_print_preview, Toast.LENGTH_SHORT).show();	    	
	    	finish();	    	
	    } else {
	    	// Printers must be loaded before initialization reads m_nPrinterCount, and mDocType
	    	// must be read before initialization checks it.
	    	PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter); /**< DB에서 프린터 정보를 읽어서 listview에 표시한다. */
	    	m_nPrinterCount = m_listPrinter.size(); // 등록된 프린터 개수
	    	
	    	Intent intent = getIntent();
			if (intent != null) {				
				mDocType = intent.getIntExtra("doc_type", 0);	
				// Stays null when the extra is absent; it is passed on unchanged to PrintActivity
				// in startPrintActivity.
				mPrintRange = intent.getIntArrayExtra("key_print_page_range");
				
				// Settings are reset to defaults only while PrintSetting.ONLY_INIT is true;
				// otherwise getSettingValues later reads whatever PrintSetting already holds.
				if(PrintSetting.ONLY_INIT) {
					PrintSetting.getInstance().initializeSettings(this);		// init
				}
			}	    	
	    }
	    // Runs on every onCreate, the duplicate case included; onDestroy deletes the same
	    // directory once the counter reaches zero.
	    PrinterManager.createPrintDir(this);
	    
		initialization();
		
		// The orientation is stored first, and onOrientationChanged then reads it again and
		// applies the screen mode.
		m_nOrientation = getResources().getConfiguration().orientation;
		onOrientationChanged();
	}
	
	/**
     * 초기화
     */
	private void initialization() {
		// Views must be found before listeners are attached and before any control is configured,
		// because every later step dereferences these fields.
		setTitleBar();
		
		initFindViewById();
		addClickListener();
		
		/**
		 * 0. copy count
		 */
		mCopyCountSpin.initLayout(this, 0x04, 0);  
		mCopyCountSpin.addIntData(1, 30, 31, 1, 1, R.string.str_print_setting_print_page_count, Utils.dipToPixel(getApplicationContext(), 18), Utils.dipToPixel(getApplicationContext(), 14), 3);
		mCopyCountSpin.setVisibility(View.VISIBLE);
		// The copy count comes back through mSpinHandler as arg1 of a message whose what is 1.
		mCopyCountSpin.addHandler(mSpinHandler, 1);
				
		/**
		 * 3. collate 
		 */
		m_cbCollate.setButtonDrawable(R.drawable.btn_check); 
				
		/**
		 * 8. paper orientation, color mode Toggle button
		 */
		m_swPaperOrientation.initLayerTextButton(true, false, R.array.paper_orientation_list);
		m_swPaperOrientation.addHandler(mHandlerOrientation);
		
		m_swColorMode.initLayerTextButton(true, false, R.array.print_color_mode_list);
		m_swColorMode.addHandler(mHandlerColorMode);		
		
		/**
		 * 10. set default 
		 */
		m_btnSetDefault.setBackgroundResource(R.drawable.default_btn_selector);
		
		/**
		 * 11. AlertDialog
		 */
		m_arPaperSize = getResources().getStringArray(R.array.print_paper_list);
		m_arPrintQuality = getResources().getStringArray(R.array.print_quality_list);		
				
		/**
		 * 12. Layout
		 */		
		if(mDocType == 1 || mDocType == 19) {
			// For document types 1 and 19 the orientation toggle is forced to its first entry and
			// disabled; settingInitialization at the end sets the selection again from
			// mPaperOrientation, so the disabled toggle shows the saved value.
			m_swPaperOrientation.setSelection(0);
			m_swPaperOrientation.setEnabled(false);
		}		
		/**
		 * 13. Printer
		 */
		if (m_nPrinterCount == 0) { /**< 등록된 프린터가 없는 경우 */ 
			m_btnPrinter.setText(R.string.str_print_add_printer_title);
			
			/**
			 * 14. printer info
			 */
			mPrinterInfo.setEnabled(false);
		} else { /**< 등록된 프린터가 있는경우 */
			m_btnPrinter.setBackgroundResource(R.drawable.select_btn_selector);
			m_btnPrinter.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			m_btnPrinter.setPadding(Utils.dipToPixel(getApplicationContext(), (float)11.5), 0, Utils.dipToPixel(getApplicationContext(), 20), Utils.dipToPixel(getApplicationContext(), (float)0.5));
			
			// getPrinterIndex reloads m_listPrinter from the database before scanning, so the item
			// read below comes from that fresh list.
			int nPrinterIndex = getPrinterIndex();
			if (nPrinterIndex == -1) { /**< 등록된 프린터 리스트에서 선택된 프린터가 없는 경우 */
			    m_btnPrinter.setText(R.string.str_print_select_printer_title);
			    /**
				 * 14. printer info
				 */
				mPrinterInfo.setEnabled(false);
			} else {
				PrinterItem printer = m_listPrinter.get(nPrinterIndex);
				if (printer != null) {
					/**
					 * 14. printer info
					 */
					mPrinterInfo.setEnabled(true);
					
					// The label prefers the description, then the system name; when both are empty
					// strText stays null and the button shows no text.
					String strText = null;
					if (printer.getDescription() != null && printer.getDescription().length() != 0) { /**< Description이 있는 경우 */
						strText = printer.getDescription();
					} else if (printer.getSysName() != null && printer.getSysName().length() != 0){ /**< SysName이 있는 경우 */
						strText = printer.getSysName();
					}
					
					//USB = true/ Wifi = false
	                if(printer.getUSBPrinter()) { // USB 타입이면 상태 표시 안함.
	                	// For a USB printer the status line is hidden and errorBIT is cleared, so
	                	// onExecute later shows no printer warnings.
	                	mPrinterStatusTextView.setVisibility(View.GONE);
	                	errorBIT = null;
	                } else {
	                	
	                	// For a network printer NetworkCheck is started; its onPreExecute disables
	                	// the print button until its onPostExecute decides again.
	                	mPrinterStatusTextView.setVisibility(View.VISIBLE);
	                	new NetworkCheck().execute(null, null, null);	
	                }
	                m_btnPrinter.setText(strText);		               
				} else {
					/**
					 * 14. printer info
					 */
					mPrinterInfo.setEnabled(false);
					m_btnPrinter.setText(R.string.str_print_select_printer_title);
				}
			}
		}
				
		/**
		 * 14. Load print setting
		 */
		settingInitialization();
	}
			
	/**
	 * 객체 생성
	 */
	private void initFindViewById() {
		/**
		 * 1. Spinner
		 */
		mCopyCountSpin = (WheelButton)findViewById(R.id.ws_print_copies);		
		
		/**
		 * 2. 프린터 선택 버튼.
		 */
		m_btnPrinter = (Button)findViewById(R.id.btn_printer_list);		
		
		/**
		 * 3. print range
		 */	
		m_cbCollate = (CheckBox)findViewById(R.id.cb_collate);
		
		/**
		 * 5. Quality
		 */
		m_btnPaperSize = (Button)findViewById(R.id.btn_paper_size);
		m_btnPrintQuality = (Button)findViewById(R.id.btn_print_quality);
		
		/**
		 * 8. paper orientation, color mode Toggle button
		 */
		m_swPaperOrientation = (CommonToggleButtonList)findViewById(R.id.sw_paper_orientation);
		m_swColorMode = (CommonToggleButtonList)findViewById(R.id.sw_color_mode);
		
		/**
		 * 10. set default 
		 */
		m_btnSetDefault = (Button)findViewById(R.id.btn_set_default);
		
		/**
		 * 12. Layout
		 */
		mOrientationLayout = (LinearLayout)findViewById(R.id.paper_orientation_layout);
		mQualityLayout = (LinearLayout)findViewById(R.id.quality_layout);
		
		/**
		 * 13. electronics information
		 */
		mPrinterStatusTextView = (TextView)findViewById(R.id.tv_printer_status);
		
		/**
		 * 14. printer info
		 */
		mPrinterInfo = (Button)findViewById(R.id.btn_printer_info);
	}
	
	/**
     * 리스너 등록
     */
	private void addClickListener() {
		m_btnPrinter.setOnClickListener(this);
		m_cbCollate.setOnCheckedChangeListener(this);
		m_btnPaperSize.setOnClickListener(this);
		m_btnPrintQuality.setOnClickListener(this);
		m_btnSetDefault.setOnClickListener(this);
		mPrinterInfo.setOnClickListener(this);
	}
	
	/**
	 * 어플리케이션 시작시 저장된 값을 load
	 * saved value to application startups load
	 */
	private void settingInitialization() {
		getSettingValues();	//전역 변수에  load
		
		// Stored values map onto controls as follows: collate 1 is checked; mPaperOrientation 1
		// selects toggle entry 0 and any other value selects 1; mColorMode 1 selects entry 0 and
		// any other value selects 1. For example, mPaperOrientation 0 selects entry 1.
		mCopyCountSpin.setSelection(mCopyCount);	
		m_cbCollate.setChecked(mCollate == 1 ? true : false);
		// mPaperSize and mPrintQuality index the string arrays directly, so a saved value outside
		// an array's length throws ArrayIndexOutOfBoundsException.
		m_btnPaperSize.setText(m_arPaperSize[mPaperSize]);
		m_btnPrintQuality.setText(m_arPrintQuality[mPrintQuality]);	
		m_swPaperOrientation.setSelection(mPaperOrientation == 1 ? 0: 1);
		m_swColorMode.setSelection(mColorMode != 1 ? 1: 0);
	}	
	
	/**
     * AlertDialog 창을 띄워(paper size, Quality) 설정 값을 변경 한다.
     *
     * @param v Click View
     */
	private void onShowSubMenuList(View v) {
		// Stays null for any other view id, in which case nothing is shown.
		AlertDialog dialog = null;
		
		if (v.getId() == R.id.btn_paper_size) {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.str_print_setting_general_page_size)
			.setSingleChoiceItems(R.array.print_paper_list, mPaperSize, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking an entry closes the dialog and stores its index; the value reaches
					// PrintSetting only when onPause calls setSettingValues.
					dialog.dismiss();
					mPaperSize = which;
					m_btnPaperSize.setText(m_arPaperSize[which]);
				}
			}).create();
		} else if (v.getId() == R.id.btn_print_quality) {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.str_print_setting_general_quality_mode)
			.setSingleChoiceItems(R.array.print_quality_list, mPrintQuality, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mPrintQuality = which;
					m_btnPrintQuality.setText(m_arPrintQuality[which]);
				}
			}).create();
		}
		if (dialog != null) {
			// Touches outside the dialog do not close it; only a pick or the back key does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
     * Activity 호출후 값을 받아 처리한다.
     *
     * @param requestCode
     * @param resultCode
     * @param data 값을 전달받는 Intent data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request codes match the startActivityForResult calls: 102 for PrinterListActivity,
		// 103 for PrintSettingAdvancedActivity and 104 for PrintActivity. resultCode is not
		// checked.
		switch (requestCode) {
			case 102: // printer list
				// Rebuilds the printer button from a fresh database read, using the same steps as
				// initialization.
				PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter); /**< DB에서 프린터 정보를 읽어서 listview에 표시한다. */
		    	m_nPrinterCount = m_listPrinter.size(); // 등록된 프린터 개수
		    	
		    	if (m_nPrinterCount > 0) {
					m_btnPrinter.setBackgroundResource(R.drawable.select_btn_selector);
					m_btnPrinter.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					m_btnPrinter.setPadding(Utils.dipToPixel(getApplicationContext(), (float)11.5), 0, Utils.dipToPixel(getApplicationContext(), 20), Utils.dipToPixel(getApplicationContext(), (float)0.5));
			    	
			    	int nPrinterIndex = getPrinterIndex();
					if (nPrinterIndex == -1) { /**< 등록된 프린터 리스트에서 선택된 프린터가 없는 경우 */
					    m_btnPrinter.setText(R.string.str_print_select_printer_title);    	
					    /**
						 * 14. printer info
						 */
						mPrinterInfo.setEnabled(false);
					} else {
						PrinterItem printer = m_listPrinter.get(nPrinterIndex);
						if (printer != null) {
							/**
							 * 14. printer info
							 */
							mPrinterInfo.setEnabled(true);
							
							String strText = null;
							if (printer.getDescription() != null && printer.getDescription().length() != 0) { /**< Description이 있는 경우 */
								strText = printer.getDescription();
							} else if (printer.getSysName() != null && printer.getSysName().length() != 0){ /**< SysName이 있는 경우 */
								strText = printer.getSysName();
							}
							
							//USB = true/ Wifi = false
			                if(printer.getUSBPrinter()) { // USB 타입이면 상태 표시 안함.
			                	// Unlike initialization, the USB branch here leaves errorBIT as it
			                	// was.
			                	mPrinterStatusTextView.setVisibility(View.GONE);
			                } else {
			                	mPrinterStatusTextView.setVisibility(View.VISIBLE);
			                	new NetworkCheck().execute(null, null, null);
			                }
			                
							m_btnPrinter.setText(strText);
						} else {
							/**
							 * 14. printer info
							 */
							mPrinterInfo.setEnabled(false);
							m_btnPrinter.setText(R.string.str_print_select_printer_title);
						}
					}
				} else {
					/**
					 * 14. printer info
					 */
					mPrinterInfo.setEnabled(false);
					
					// With no printers the button returns to the default centered look and the
					// add-printer label.
					m_btnPrinter.setBackgroundResource(R.drawable.default_btn_selector);
					m_btnPrinter.setGravity(Gravity.CENTER);
					m_btnPrinter.setPadding(Utils.dipToPixel(getApplicationContext(), (float)11.5), 0, Utils.dipToPixel(getApplicationContext(), 20), Utils.dipToPixel(getApplicationContext(), (float)0.5));
					
					m_btnPrinter.setText(R.string.str_print_add_printer_title);
				}				
				break;
			case 103: // print setting
				settingInitialization();				
				// Clamps the page to the range from 1 to mPageCount: with mPageCount 5 a current
				// page of 8 becomes 5. If mPageCount is 0, the first branch sets the page to 0 and
				// the lower bound is not applied.
				if (m_nCurrentPage > mPageCount) {
					m_nCurrentPage = mPageCount;
				} else if (m_nCurrentPage < 1) {
					m_nCurrentPage = 1;
				}
				break;
			case 104: // print
				// Only document type 12 closes this screen after returning from PrintActivity; any
				// other type stays on the options screen.
				if (mDocType == 12) {				
					finish();
				}
				break;
			default :
				break;
		}
	}
    
	/**
     * orientation의 변경을 callback받는다.
     *
     * @param _newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
    	// The title bar is refreshed on every configuration change, whether or not the orientation
    	// changed.
    	if (mActionTitleBar != null) {
    		mActionTitleBar.onLocaleChanged();
    		mActionTitleBar.changeActionTitleBarHeight();
    	}
        
    	// The screen mode is reapplied only when the orientation differs from the stored one.
    	if (m_nOrientation != _newConfig.orientation) {
            onOrientationChanged();
        }
        super.onConfigurationChanged(_newConfig);
    }  
    
    private void onOrientationChanged() {
    	// Reads the orientation from the current resources, keeps it for the next comparison, and
    	// passes it to Utils.setScreenMode.
    	m_nOrientation = getResources().getConfiguration().orientation;
    	
    	/**
    	 * 1. 기기 전체에 대한 orientation
    	 */
        Utils.setScreenMode(getWindow(), m_nOrientation);
    }
	
	/**
	 * Sets up the action title bar with the print option title.
	 */
	public void setTitleBar() {
		// The title bar is created only once; later calls only reset its title, image and icon
		// button.
		if (mActionTitleBar == null)
			mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 3, 81);
		mActionTitleBar.setTitle(R.string.dm_print_option);
		mActionTitleBar.setBackupImage(R.drawable.title_print_backup_selector);
	
		mActionTitleBar.setActionBarIconButton(true);
		mActionTitleBar.show();		
		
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
    	
    	// Every pause writes the fields back through setSettingValues, including pauses caused by
    	// opening the printer list, settings or print screens from here.
    	setSettingValues();
	}
    
    /**
     * back 눌럿을때 backup back 이 호출 된다.
     */
    @Override
    public void onBackPressed() {
		super.onBackPressed();
		isBackKey = true;
    }
	
    /**
     * activity 가 종료될때 호출 한다.
     */
    @Override
	public void onDestroy() {
    	CMLog.i(TAG, "****life cycle**** onDestroy");
    	
		super.onDestroy();
		
		// The decrement and cleanup run on a new thread. With two previews open the count is 2;
		// the first destroy leaves 1 and keeps the directory, and the second reaches 0, deletes
		// PRINT_DIR_PATH and clears isPrintPreview.
		new Thread (new Runnable() {
			@Override
			public void run() {
				PrinterManager.PrintPreviewCount --;
				if(PrinterManager.PrintPreviewCount <= 0) {
					FileUtils.deleteDirectory(PrinterManager.PRINT_DIR_PATH, true);
					PrinterManager.isPrintPreview = false;
				}
				CMLog.i(TAG, "****life cycle**** onDestroy PrintPreviewCount : " + PrinterManager.PrintPreviewCount);
			}
		}).start();
		
    	Utils.clearCache(this, null);			   	
	}
    
	public void actionTitleBarButtonClick(View v) {
		if(v.getId() == R.id.common_actionbar_image_button) { // back
			finish();
		} else if(v.getId() == R.id.common_actionbar_text_button) { // print
			
			// Printing needs at least one registered printer and a selected entry;
			// getSeletedPrinter scans the cached list without reloading it.
			if(m_nPrinterCount == 0 || ((getSeletedPrinter() == null) ? true: false) ) {
				Toast.makeText(this, getResources().getString(R.string.str_error_no_printer_info),Toast.LENGTH_SHORT).show();
				return;
			}
			System.gc();
			// printImgTask's background step does nothing, so onExecute runs on the main thread in
			// its onPostExecute soon after.
			new printImgTask().execute();			
		}
    }
	
	/**
	 * 12. thread 처리 
	 */
	private void doBackground() {
		
	}
	
	private void onExecute() {
		CMLog.i(TAG, "onExecute start");
		
		StringBuilder message = new StringBuilder();
		// errorBIT holds the result of the last NetworkCheck; it is null for USB printers, when no
		// bits are set or when the connection failed. Slots left at 0 match no case and are
		// skipped. For example, {2, 0, 10} produces two lines, and trim drops the final newline.
		if(errorBIT != null) {
			for(int bit : errorBIT) {
				CMLog.e(TAG, "onExcute error occur bit:" + bit);
				switch (bit) {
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
		
		if(message.length() > 0) {
			Toast.makeText(getApplicationContext(), message.toString().trim(), Toast.LENGTH_SHORT).show();
			CMLog.e(TAG, "onExcute error message:" + message);
		}
		
		// The print screen opens even when warnings were shown; the toast only informs.
		startPrintActivity();		
	}
	
	/**
	 * onPostExecute runs on the main thread, and because doInBackground always returns true,
	 * onExecute always runs.
	 */
	private class printImgTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    	
		@Override
		protected Boolean doInBackground(Void ... params) {
			doBackground();
			return true;
		}
		
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {
            	onExecute();
            }
        }		
	}
	
	/**
	 * Request 104 lets onActivityResult close this screen for document type 12 after printing.
	 */
	private void startPrintActivity() {
    	CMLog.i(TAG, "startPrintActivity");
    	
		Intent intent = new Intent(this, PrintActivity.class);
		intent.putExtra("key_print_page_range", mPrintRange);
		intent.putExtra("doc_type", mDocType);
		startActivityForResult(intent, 104);
	}
	
	/**
	 * 6. 
	 */
	public void onButtonClick(View v) {
		if (v.getId() ==  R.id.title_menu_option) {
			// On return, request 103 makes onActivityResult reload the settings and clamp the
			// current page.
			Intent intent = new Intent(this, PrintSettingAdvancedActivity.class);
			intent.putExtra("doc_type", mDocType);
			// option setting activity 를 호출 할때  Orientation menu default 세팅
			intent.putExtra("key_is_landscape", mPaperOrientation);			
			intent.putExtra("key_caller_activity", TAG);
			startActivityForResult(intent, 103);
		}
	}
	
	/**
	 * 7. spinner button callback
	 */
	public void onChangeWheelButton(int nFieldType, String strValue) {
		// strValue must be an integer string, otherwise parseInt throws NumberFormatException; the
		// parsed value is echoed back to the spinner.
		mCopyCount = Integer.parseInt(strValue);
		if (mCopyCountSpin != null)
			mCopyCountSpin.setSelection(mCopyCount);
	}
	
	/**
     * 버튼 클릭 이벤트를 처리한다.
     *
     * @param v Click View
     */
	@Override
	public void onClick(View v) {
		// Resets PrintSetting to defaults, then reloads the fields and controls; the printer
		// choice is not affected.
		if (v.getId() == R.id.btn_set_default) {
			PrintSetting.getInstance().initializeSettings(this);
			settingInitialization();
		} else if (v.getId() == R.id.btn_paper_size || v.getId() == R.id.btn_print_quality) {
			onShowSubMenuList(v);	
		} else if (v.getId() == R.id.btn_printer_list) {
			Intent intent = new Intent(this, PrinterListActivity.class);
			intent.putExtra("key_caller_activity", TAG);
			
			startActivityForResult(intent, 102);
		} else if(v.getId() == R.id.btn_printer_info) {
			// The popup uses the cached printer data, and a new NetworkCheck then refreshes the
			// status text and the print-button state.
			onShowPrinterInformationPopup();
			// 프린터 상태 다시 확인
			new NetworkCheck().execute(null, null, null);	
		}
	}
	
	/**
     * Toggle Button 체크된 항목을 처리 한다.
     *
     * @param buttonView
     * @param isChecked
     */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.cb_collate) {
			if (isChecked) {
				mCollate = 1;				
			} else {
				mCollate = 0;
			}			
		}
	}

	/**
	 * 등록된 프린터 중에 프린터리스트 화면에서 선택한 프린터의 위치를 반환 한다.
	 * @return Selected Printer index, -1 if none
	 */
    private int getPrinterIndex() {
    	// The list is reloaded on every call, including the call from NetworkCheck.doInBackground,
    	// which is off the main thread.
    	PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter); /**< DB에서 프린터 정보를 읽어서 listview에 표시한다. */
    	
		// Returns the first selected index, while getSeletedPrinter returns the last selected
		// item; the two agree when at most one entry is selected.
		for (int i = 0; i < m_listPrinter.size(); i++) {
			PrinterItem item = (PrinterItem)m_listPrinter.get(i);
			if (item.isSelected()) {
				return i;
			}
		}
		return -1;
	}
    
	/**
	 * 등록된 프린터 중에 프린터리스트 화면에서 선택한 프린터만 반환 한다.
	 * @return Selected Printer Item
	 */
    private PrinterItem getSeletedPrinter() {
		// Uses the list as last loaded, with no reload, and returns null when no entry is
		// selected.
		PrinterItem printer = null;
	    	
	    for (int i = 0; i < m_listPrinter.size(); i++) {
			PrinterItem item = (PrinterItem)m_listPrinter.get(i);
			if (item.isSelected()) {
				printer = item;
			}
		}
	    return printer;
    }
		
    /**
     * 프린터 기본 정보표시 창을 띄운다.
     */
	private void onShowPrinterInformationPopup() {
		LayoutInflater inflater = getLayoutInflater();		
		View view = inflater.inflate(R.layout.printer_info, null); /**< 선택한 프린터의 정보 창을 띄운다. */
    	if (view != null) {
    		TextView tvPrinterName = (TextView)view.findViewById(R.id.tv_printer_name);
        	TextView tvPrinterIp = (TextView)view.findViewById(R.id.tv_printer_ip);
        	TextView tvPrinterColorSupported = (TextView)view.findViewById(R.id.tv_printer_color_supported);
        	TextView tvPrinterDescription = (TextView)view.findViewById(R.id.tv_printer_description);
        	TextView tvPrinterUSB = (TextView)view.findViewById(R.id.tv_printer_usb);
        	TextView tvPrinterEmualator = (TextView)view.findViewById(R.id.tv_printer_emulator);
        	
        	AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.str_print_printer_info).setView(view)
			.setPositiveButton(R.string.cm_btn_ok, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			}).create();

			if (dialog != null) {
				// With no selected printer the dialog still opens and shows the layout's default
				// texts.
				PrinterItem item = getSeletedPrinter();
				if (item != null) {
					if (tvPrinterName != null) {
						tvPrinterName.setText(item.getSysName());
					}
					if (tvPrinterIp != null) {
						tvPrinterIp.setText(item.getIp());
					}
					if (tvPrinterColorSupported != null) {
						tvPrinterColorSupported.setText((item.isColorSupported() == 1) ? R.string.cm_btn_yes : R.string.cm_btn_no);
					}
					if (tvPrinterDescription != null) {
						tvPrinterDescription.setText(item.getDescription());
					}
					if (tvPrinterUSB != null) {
						tvPrinterUSB.setText((item.getUSBPrinter() == false)? R.string.cm_btn_no: R.string.cm_btn_yes);
					}					
					if (tvPrinterEmualator != null) {
						String emulator = null;
						// Codes outside 0 to 12 leave emulator null, so the field is shown empty.
						switch(item.isEmulatorSupported()) {
						case 0: // unknown
							emulator = getString(R.string.emulator_support_unknown);
							break;
						case 1: // pcl6
							emulator = getString(R.string.emulator_support_pcl6);
							break;
						case 2: // pcl3 gui
							emulator = getString(R.string.emulator_support_pcl3gui);
							break;
						case 3: // esc/p-raster
							emulator = getString(R.string.emulator_support_escpr);
							break;
						case 4: // gdi support printer
							emulator = getString(R.string.emulator_support_gdil);
							break;
						case 5: // pcl5
							emulator = getString(R.string.emulator_support_pcl5);
							break;
						case 6: // support spl printer
							emulator = getString(R.string.emulator_support_spl);
							break;
						case 7: // canon bj raster
							emulator = getString(R.string.emulator_support_bjraster);
							break;
						case 8: // epson escp2
							emulator = getString(R.string.emulator_support_escp2);
							break;
						case 9: // hp gdi
							emulator = getString(R.string.emulator_support_hpgdi);
							break;
						case 10: // brother gdi
							emulator = getString(R.string.emulator_support_brother_gdi);
							break;
						case 11: // hponly acl printer
							emulator = getString(R.string.emulator_support_hpacl);
							break;
						case 12: // support spl3 printer
							emulator = getString(R.string.emulator_support_spl3);
							break;
						}
						tvPrinterEmualator.setText(emulator);
					}
				}
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
    	}
	}
	
	/**
	 * These handlers are built with the activity instance on the main thread, so their messages
	 * are handled there. A message whose what is not 1 is ignored.
	 */
	Handler mSpinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int nType = msg.what;
			
			switch (nType) {
			case 1:
				{
					mCopyCount = msg.arg1;
				}
				break;			
			}
			
		}
	};

	/**
	 * arg1 1 sets mPaperOrientation to 1 and arg1 2 sets it to 0; any other value leaves it
	 * unchanged.
	 */
	Handler mHandlerOrientation = new Handler() {
		public void handleMessage(Message msg) {
			int nIndex = msg.arg1;

			switch(nIndex) {
				case 1:
					mPaperOrientation = 1;					
					break;
				case 2:
					mPaperOrientation = 0;
					break;
				}
				}
	};
	
	/**
	 * arg1 1 sets mColorMode to 1 and arg1 2 sets it to 0; any other value leaves it unchanged.
	 */
	Handler mHandlerColorMode = new Handler() {
		public void handleMessage(Message msg) {
			int nIndex = msg.arg1;

			switch(nIndex) {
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
	public void onLocaleChange(int nLocale) {
		
	}
    
    
	/**
	  * @breif 네트워크 설정상태 체크&프린트 상태 체크
	  * USB 연결 시 네트워크 설정 상태 체크 할 필요 없음.
	  */
	class NetworkCheck extends AsyncTask<Void, Void, Void>{
		/**
		 * errMsg collects the text shown in onPostExecute. printerStatus starts at 3 and is
		 * replaced only when a status is actually read, so a failed check keeps 3. As with any
		 * AsyncTask, each run needs a new instance.
		 */
		StringBuilder errMsg = new StringBuilder();
		int printerStatus = 3;
		WifiManager mWifiManager = null;
		WifiInfo mWifiInfo = null;
		
		//Before Thread
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// Runs on the main thread: reads the Wi-Fi connection once for the later BSSID
			// comparison, prepares the print manager, and disables the print button until
			// onPostExecute.
			mWifiManager =(WifiManager)getSystemService(WIFI_SERVICE);
			mWifiInfo = mWifiManager.getConnectionInfo();
				
			PrinterManager.getInstance().createPrtManage(getApplicationContext(), PrinterManager.PRINT_DIR_PATH);
			PrinterManager.getInstance().getJarVersion();
			mActionTitleBar.getButton().setEnabled(false);	
		}

		//background Thread
		@Override
		protected Void doInBackground(Void... params) {
			// An index of -1 with a non-empty list makes get throw; the catch below logs it, and
			// onPostExecute then runs with an empty errMsg and printerStatus 3.
			int nPrinterIndex = getPrinterIndex();	
			
			try {
				if (m_listPrinter.size() != 0) {
					PrinterItem printer = m_listPrinter.get(nPrinterIndex);
					if (printer != null) {
						 // The condition below short-circuits, so the HTTP probe runs only when
						 // Wi-Fi reports connected; if either check fails, the result is the null
						 // message with errorBIT cleared.
						 if(!printer.getUSBPrinter()) { // wifi PrinterType = false
							// 네트워크 체크 및 프린터 서버 연결 확인
							if(checkWifiStatus() && connCheck(printer.getIp())) { 
								// print status
								PrtManage.PrinterStatus status = PrinterManager.getInstance().getPrinterStatus(printer.getIp());
								if(status != null) {
									printerStatus = status.printerStatus;
									
									// Each set bit is returned as a string and parsed. For
									// example, bits "2" and "10" give errorBIT {2, 10} and errMsg
									// "<text for 2>, <text for 10>".
									List<String>errorBit = Utils.BitCheck(status.printerErrorState); // printer status cmd error code bit check										
									if(errorBit.size() > 0) {
										errorBIT = new int[errorBit.size()];
										
										for (int i=0 ; i<errorBit.size() ; i++) {
											final int BIT = Integer.parseInt(errorBit.get(i));
											
											CMLog.i(TAG, "NetworkCheck error occur! BIT:" + BIT);
											// The message resource is looked up by name; if none
											// exists, getIdentifier returns 0, getString throws,
											// and the loop ends through the outer catch.
											int msg = getResources().getIdentifier("str_prt_err_msg_"+BIT, "string", getPackageName());
											
											// Only the listed bits are stored for onExecute; other
											// bits leave 0 in their slot but still add their
											// message text.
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
											if(i >= 1)
												errMsg.append(", ");												
											errMsg.append(getString(msg));			
										}
									
									} else { // not found error bit. 
										// A readable status with no error bits shows the wait
										// message.
										errorBIT = null;
										errMsg.append(getString(R.string.str_prt_err_msg_wait));
									}
								}else {
									// A null status leaves errMsg empty and printerStatus at 3.
									CMLog.i(TAG, "NetworkCheck success no error!!!!!!");
								}
							} else { // 와이파이 미연결 또는 프린터 서버와 연결 실패							
								errorBIT = null;
								errMsg.append(getString(R.string.str_prt_err_msg_null));
							}						
						}// if 
					}
					 
					// 공통 코드(wifi & usb)
					String mac = "";							
					// mac stays empty unless checkWifiConteted finds an active connection, in
					// which case it holds the current BSSID.
					if (checkWifiConteted()) {
						mac = mWifiInfo.getBSSID();
					}	
					if (printer != null) {
		    			// For a network printer with a stored MAC, a mismatch with the current
		    			// BSSID replaces any earlier message with the null message and clears
		    			// errorBIT. When Wi-Fi is not connected, the empty mac never equals a
		    			// non-empty stored value.
		    			if(!printer.getUSBPrinter() && printer.getMac().length() != 0 ) { // wifi & mac 값 공백 아닌경우
		    				if(!mac.equals(printer.getMac())) {
		    					errorBIT = null;
		    					errMsg.setLength(0);
		    					errMsg.append(getString(R.string.str_prt_err_msg_null));
			    			}
		    			} 
					}
				} // if 
			} catch (Exception e) {
				e.printStackTrace();
			}								
			return null;
		}
	
		//After Thread
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Status 3, 4 or 5 enables the button and any other value disables it; the message
			// check below then runs and sets the final state.
			if(printerStatus == 3 || printerStatus == 4 || printerStatus == 5){
				mActionTitleBar.getButton().setEnabled(true);
			}else {
				mActionTitleBar.getButton().setEnabled(false);
			}
			
			// 오류 메시지(9 또는 null) 포함 여부 체크
			if (errMsg.toString().matches(".*" + getString(R.string.str_prt_err_msg_9)+ ".*") || (errMsg.toString().matches(".*" + getString(R.string.str_prt_err_msg_null)+ ".*")) ) {
				mActionTitleBar.getButton().setEnabled(false);
			}else {
				mActionTitleBar.getButton().setEnabled(true);
			}
			// The status label is prefixed to the collected messages; an empty errMsg leaves only
			// the label.
			mPrinterStatusTextView.setText(getString(R.string.str_printer_status) + errMsg.toString());
		}
		
		private boolean checkWifiConteted() {
			boolean isConntected = false;
			WifiManager wifiManager=(WifiManager)getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			NetworkInfo.DetailedState ni_ds = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
			// Counts as connected only with a non-zero IP address and a supplicant state that maps
			// to CONNECTED or OBTAINING_IPADDR.
			if(wifiInfo.getIpAddress() != 0 && (ni_ds == NetworkInfo.DetailedState.CONNECTED || 
					ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
				
				isConntected = true;
			}
			return isConntected;	
		}		
		
		public boolean checkWifiStatus() {
			boolean wifiAvail = false;
	        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Reports the Wi-Fi network's connected flag from ConnectivityManager.
	        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 	      
	        wifiAvail = mWifi.isConnected();	        
	        return wifiAvail;
		}
		
		//ping server check
		private boolean connCheck(String strIp) {
			String url = "http://";
			

			boolean result = false;
			HttpClient client = new DefaultHttpClient();
			HttpPost method = new HttpPost(url + strIp);

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("",""));
			
			try {
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);				
				method.setEntity(ent);		
				
				client.getParams().setParameter("http.protocol.expect-continue",false);
				client.getParams().setParameter("http.connection.timeout",3000);
				client.getParams().setParameter("http.socket.timeout", 3000);
				client.execute(method);
				result = true;
			} catch(Exception e) {
						e.printStackTrace();
			}
			return result;
		}
	}
}
