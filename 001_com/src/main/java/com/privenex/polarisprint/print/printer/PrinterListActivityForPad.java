/*
 * Runs the tablet screen for managing saved printers. It lists printers loaded through
 * PrinterDBManager, adds new ones by Wi-Fi auto search, by a manually typed IP address or by USB,
 * and removes them with row checkboxes or a per-row dialog. When the preview screen opens it,
 * tapping a ready printer marks it selected and returns its index. changeView swaps the single
 * ListView's adapter and the visible layout and records the screen in STEP, which the item-click,
 * back-key and action-bar handlers all branch on. PrinterSearch fills mPrinterList and the
 * database off the UI thread, while NetworkCheck probes each listed printer and writes status text
 * that PrinterAdapter renders.
 */
package com.privenex.polarisprint.print.printer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.setting.Config;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Listens for clicks on the three action-bar image buttons through onClick; list rows and the
 * delete bar are wired separately in onCreate and the layout.
 */
@SuppressWarnings({ "unused" })
public class PrinterListActivityForPad extends PLActivity implements View.OnClickListener {

	// Log tag for every CMLog call in this activity.
	private static String TAG = PrinterListActivityForPad.class.getSimpleName();

	// Screen states stored in STEP by changeView. VIEW_TYPE_PRINTER_SEARCH_RESULT is only ever
	// passed to changeActionBarTitle as a title choice, never to changeView.
	private static final int VIEW_TYPE_MENU_LIST = 0;
	private static final int VIEW_TYPE_PRINTER_LIST = 1;
	private static final int VIEW_TYPE_MESSAGE = 2;
	private static final int VIEW_TYPE_PROGRESS = 3;
	private static final int VIEW_TYPE_MENU_SUB_LIST = 4;
	private static final int VIEW_TYPE_PRINTER_SEARCH_RESULT = 5;

	// Title choices for changeActionBarTitle. That method switches on VIEW_TYPE and MENU_TYPE
	// values together, so equal numbers share a case: MENU_TYPE_NONE (0) hits the
	// VIEW_TYPE_MENU_LIST case and MENU_TYPE_PRINTER_LIST (4) hits the VIEW_TYPE_MENU_SUB_LIST
	// case, both showing str_printer_list. MENU_TYPE_CONNECT_TO_USB (3) has no case and leaves the
	// title unchanged.
	private static final int MENU_TYPE_NONE = 0;
	private static final int MENU_TYPE_AUTO_SEARCH = 1;
	private static final int MENU_TYPE_MANUAL_SETTING = 2;
	private static final int MENU_TYPE_CONNECT_TO_USB = 3;
	private static final int MENU_TYPE_PRINTER_LIST = 4;
	private static final int MENU_TYPE_MENU_SUB_LIST = 5;

	// Request code for the Wi-Fi settings screen; onActivityResult reopens the add-printer menu
	// when that screen returns, whatever its result code.
	private static final int RESULT_WIFI_SETTINGS = 501;

	// Current screen, written only by changeView and read by the click and back handlers. Because
	// it is static, it is shared by every instance of this activity and keeps its value after the
	// activity is destroyed.
	private static int STEP = 0;

	// True only when key_caller_activity names PrintPreviewActivityForPad. In that mode a tap
	// picks a printer and finishes; otherwise a tap toggles that row's delete mark.
	private boolean m_bNeedReturn = false;
			
	// Backing list of m_oPrinterAdapter. It is refilled by PrinterDBManager.reflashPrinterList,
	// cleared and refilled by PrinterSearch on a worker thread under its own lock, and iterated by
	// NetworkCheck off the UI thread.
	private ArrayList<PrinterItem> mPrinterList = new ArrayList<PrinterItem>();	
	// Printers whose row checkbox is checked; its size drives the delete bar's count and
	// visibility.
	private ArrayList<PrinterItem> mSelectedList = new ArrayList<PrinterItem>();
	
	// Set to null in onDestroy so that a NetworkCheck still running skips its adapter refresh.
	private PrinterAdapter m_oPrinterAdapter = null;	
	// Top menu built from printer_add_list. mMenuSubAdapter's rows at positions 0, 1 and 2 are
	// handled by stepPrinter as auto search, manual IP and USB.
	private ArrayAdapter<String> mMenuAdapter = null;
	private ArrayAdapter<String> mMenuSubAdapter = null;
	
	// One ListView serves all list screens; changeView decides which adapter it shows.
	private ListView mListView = null;

	// Shown while at least one printer is checked; the back button, title, add and refresh buttons
	// are hidden meanwhile.
	private LinearLayout mDeleteLayout = null;
	private TextView mTvSelected = null;

	// Holds only the auto-search task, so the cancel in the back handlers reaches that task and
	// not the manual-IP search started from the dialog.
	private PrinterSearch mSearchTask;
	
	// On each changeView call exactly one of these three layouts is made visible: the list for the
	// three list states, the message for MESSAGE, the progress for PROGRESS.
	private LinearLayout m_layoutMenuList = null;
	private RelativeLayout m_layoutMessage = null;		
	private RelativeLayout m_layoutProgress = null;
	
	private TextView m_tvMessage = null;
	private TextView m_tvTitle = null;

	private ProgressBar m_pbProgress = null;
	private TextView m_tvProgress = null;

	// Orientation last applied through Utils.setScreenMode, compared in onConfigurationChanged.
	private int m_nOrientation;

	// Octet fields of the manual-IP dialog, reassigned each time that dialog is inflated.
	// onTextWatch compares against m_etIPAddress4 by identity to know the last field.
	private EditText m_etIPAddress1 = null;
	private EditText m_etIPAddress2 = null;
	private EditText m_etIPAddress3 = null;
	private EditText m_etIPAddress4 = null;

	// Port field of the manual dialog. It stays null until that dialog is first built, after which
	// onShowMessageDialog resets it to "9100" whenever it opens.
	private EditText m_etPort = null;

	private ImageButton m_btnBackImage = null;
	private ImageButton m_btnReflash = null;
	private ImageButton m_btnPrinterAdd = null;

	// Locale type from Utils; when it equals 1, the delete bar puts the count before the label
	// text.
	private int m_nLocaleCode;

	// Turns numeric warnings from the print manager into toasts using the matching
	// str_print_error_* string. Code 12 instead registers a newly connected USB printer. It is
	// registered in onCreate and cleared in onDestroy.
	private final class warningCallback implements PrtManage.prtManageWarningCallBack {
		public void onManageWarning(int code) {
			String msg = null;
			switch (code) {
				case 1:
					msg = getResources().getString(R.string.str_print_error_render_page);
					break;
				case 2:
					msg = getResources().getString(R.string.str_print_error_render_illegal);
					break;
				case 3:
					msg = getResources().getString(R.string.str_print_error_file_not_exist);
					break;
				case 4:
					msg = getResources().getString(R.string.str_print_error_initial);
					break;
				case 5:
					msg = getResources().getString(R.string.str_print_error_finish_printing);
					break;
				case 6:
					msg = getResources().getString(R.string.str_print_error_limit_versioin);
					break;
				case 7:
					msg = getResources().getString(R.string.str_print_error_ip_connect);
					break;
				case 8:
					msg = getResources().getString(R.string.str_print_error_print_range);
					break;
				case 9:
					msg = getResources().getString(R.string.str_print_error_write_data);
					break;
				case 10:
					msg = getResources().getString(R.string.str_print_error_usb_search_fail);
					break;
				case 11:
					msg = getResources().getString(R.string.str_print_error_usb_connect_fail);
					break;
				// Code 12 returns before the toast step because addUSBPrinter shows its own
				// messages.
				case 12:
					// connect usb printer
					addUSBPrinter();
					return;
			}
			// Codes outside 1 to 12 leave msg null, so nothing is shown.
			if(msg != null) {
				Toast.makeText(PrinterListActivityForPad.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Only rows that carry a view tag open the info/delete dialog. PrinterAdapter gives every row
	// it builds a viewHolder tag. Returning true consumes the long press, so the item click does
	// not also fire.
	AdapterView.OnItemLongClickListener m_ItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (view.getTag() != null) {
				onListItemLongClick((ListView) parent, view, position, id);
				return true;
			}

			return false;
		}
	};

	// Routes taps by screen. On the add menu and on the printer list it calls stepPrinter; on any
	// other screen it opens the same info/delete dialog as a long press.
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        	if (STEP != VIEW_TYPE_MENU_SUB_LIST && STEP != VIEW_TYPE_PRINTER_LIST)
        		onListItemClick((ListView) parent, view, position, id);
        	else
        	{
        		stepPrinter(position, view);
        	}
		}
        
        // Applies a tap to whatever STEP currently says is on screen; position indexes the adapter
        // now set on the ListView.
        private void stepPrinter(int position, View view)
        {
        	// Top-menu case: position 0 opens the add-printer sub-menu, and any other position
        	// reloads saved printers from the database and shows them.
        	if (STEP == VIEW_TYPE_MENU_LIST)
    		{
        		if (position == 0)
        			searchPrinter();
        		else
        		{
        			changeView(VIEW_TYPE_PROGRESS);
                	
					PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);					
					changeView(VIEW_TYPE_PRINTER_LIST);
        		}   		
    		}
        	else if (STEP == VIEW_TYPE_MENU_SUB_LIST){
	    		// Auto search. A null first parameter makes PrinterSearch scan for every printer,
	    		// and the task is kept in mSearchTask so that back can cancel it.
	    		if (position == 0) {
	    				changeActionBarTitle(MENU_TYPE_AUTO_SEARCH);
	    				mSearchTask = new PrinterSearch();
	    				String[] cmd = { null, null, null };
	    				mSearchTask.execute(cmd);
	    		} else if (position == 1) {
	    				// Manual search. The progress layout stays behind the IP dialog. Cancel or
	    				// No in that dialog returns to the sub-menu, and without Wi-Fi a message
	    				// dialog replaces the IP dialog.
	    				changeActionBarTitle(MENU_TYPE_MANUAL_SETTING);
	    				changeView(VIEW_TYPE_PROGRESS);
	    				onShowManualSearchDialog();
	    		} else {
	    			// USB. The notification message stays up until the print manager reports code
	    			// 12 to warningCallback, which then calls addUSBPrinter.
	    			changeActionBarTitle(MENU_TYPE_CONNECT_TO_USB);
					changeView(VIEW_TYPE_MESSAGE);
					m_tvMessage.setText(R.string.str_print_add_printer_usb_notification);
					PrinterManager.getInstance().connUsbPrinter();   				
	    		}
        	}
			else if ((STEP == 1)) {
				// Printer-list case; STEP 1 is VIEW_TYPE_PRINTER_LIST.
				changeActionBarTitle(MENU_TYPE_PRINTER_LIST);
				// 인쇄메뉴의 프린트 목록에서


				PrinterDBManager printerDbManager = PrinterDBManager.getInstance(getApplicationContext());
				// Managing mode: a tap flips the delete mark. Setting the row checkbox fires the
				// adapter's change listener, which updates mSelectedList and the delete bar, and
				// the notify then rebinds rows from the marks.
				if (m_bNeedReturn == false) {
					CheckBox cb_Deleted = (CheckBox)view.findViewById(R.id.cb_delete);
					PrinterItem pi = mPrinterList.get(position);
					if (pi.isDeleted()) {
						pi.setDeleted(false);
						cb_Deleted.setChecked(false);
					} else {
						pi.setDeleted(true);
						cb_Deleted.setChecked(true);
					}
					m_oPrinterAdapter.notifyDataSetChanged();
				}
				else {
					
					PrinterItem pi = mPrinterList.get(position);					
					
					// In picking mode, rows whose status is empty (still checking),
					// str_prt_conn_checking, str_prt_stat_msg_null or str_prt_err_msg_9 are
					// ignored. These are the same states PrinterAdapter draws disabled.
					if(!pi.getStrStatus().equals("") &&
							!pi.getStrStatus().equals(getString(R.string.str_prt_conn_checking)) &&
							!pi.getStrStatus().equals(getString(R.string.str_prt_stat_msg_null)) &&
							!pi.getStrStatus().equals(getString(R.string.str_prt_err_msg_9)) ){

					// Looks for printers already flagged selected. If one matches the tapped
					// printer on IP, system name and description, the flag stays put. Otherwise
					// the old one is cleared, the tapped one is flagged and both are saved. An
					// exception, such as a null field reaching equals, is printed and the search
					// stops.
					PrinterItem old_pi = null;
					try{
						for(PrinterItem _pi : mPrinterList){
							if(_pi.isSelected()){
								old_pi = _pi;

								if(pi.getIp().equals(_pi.getIp()) &&
										pi.getSysName().equals(_pi.getSysName()) &&
										pi.getDescription().equals(_pi.getDescription())){
									break;
								}else{
									_pi.setSelected(false);
									pi.setSelected(true);
									printerDbManager.insertPrinterItemToDB(_pi);
									printerDbManager.insertPrinterItemToDB(pi);
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// No printer was selected before, so the tapped one becomes the selection.
					if(old_pi == null){
						pi.setSelected(true);
						printerDbManager.insertPrinterItemToDB(pi);	
					}
					
					// Hands the row position back to the caller as key_printer_index on the
					// launching intent, with RESULT_OK.
					Intent intent = getIntent();
					intent.putExtra("key_printer_index", position);
					setResult(RESULT_OK, intent);
					finish();
					}
				}
			}
        }
    };
    
	// Built on the UI thread when the activity is created, so PrinterSearch can post to it from
	// its worker thread. It toasts that the printer is unsupported, then shows the add menu if the
	// list is empty or reloads the saved printers and shows the list. It holds the mPrinterList
	// lock meanwhile.
	Handler mNotSupportToast = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			android.widget.Toast.makeText(getApplicationContext(), R.string.str_printer_not_supported, android.widget.Toast.LENGTH_SHORT).show();
			synchronized (mPrinterList) {
			if (mPrinterList.size() == 0)
				changeView(VIEW_TYPE_MENU_SUB_LIST);
			else {
				PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
				changeView(VIEW_TYPE_PRINTER_LIST);
			}
			}
			return false;
		}
	});	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are looked up before anything else, because changeView and the adapters below need
		// them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.printer_list_pad);

		Intent intent = getIntent();
		if (intent != null) {
			// Only this caller name switches on picking mode; any other extra or a missing one
			// leaves managing mode.
			String caller_activity = intent.getStringExtra("key_caller_activity");
			if (caller_activity != null && caller_activity.equalsIgnoreCase("PrintPreviewActivityForPad")) {
				// PrintPreviewActivityForPad에서 프린터 목록을 호출한 경우
				// 반드시 프린터선택후 돌아가기 위하여 처리한다.				
				m_bNeedReturn = true;
			}
		}

		m_btnBackImage = (ImageButton) findViewById(R.id.common_actionbar_image_button);
		m_btnReflash = (ImageButton) findViewById(R.id.common_actionbar_image_button_reflash);
		m_btnPrinterAdd = (ImageButton) findViewById(R.id.common_actionbar_image_button_print);
		m_btnReflash.setOnClickListener(this);
		m_btnPrinterAdd.setOnClickListener(this);
		m_btnBackImage.setOnClickListener(this);

		mDeleteLayout = (LinearLayout) findViewById(R.id.printer_delete_layout);
		mTvSelected = (TextView) findViewById(R.id.tv_printer_delete_select);
		// Hidden until PrinterAdapter's checkbox listener finds a checked row.
		mDeleteLayout.setVisibility(View.GONE);

		m_tvTitle = (TextView) findViewById(R.id.tv_printer_list_title);

		m_layoutMenuList = (LinearLayout) findViewById(R.id.ll_list_menu);
		m_layoutMessage = (RelativeLayout) findViewById(R.id.ll_message);
		m_layoutProgress = (RelativeLayout) findViewById(R.id.ll_progress);

		m_tvMessage = (TextView) findViewById(R.id.tv_message);

		m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		m_pbProgress.setIndeterminate(true);
		m_tvProgress = (TextView) findViewById(R.id.tv_progress);
		// The progress text is fixed here, so every PROGRESS screen shows the search message.
		m_tvProgress.setText(R.string.str_print_add_printer_progress_search);

		mMenuAdapter = new ArrayAdapter<String>(this, R.layout.listitem_menu, getResources().getStringArray(R.array.printer_add_list));
		mMenuSubAdapter = new ArrayAdapter<String>(this, R.layout.listitem_menu, getResources().getStringArray(R.array.printer_add_menu));
		mListView = (ListView) findViewById(R.id.printer_list);
		mListView.setOnItemClickListener(m_oItemClickListener);
		mListView.setOnItemLongClickListener(m_ItemLongClickListener);
		mListView.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
				
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		m_nOrientation = getResources().getConfiguration().orientation;
		// Records the current orientation and applies its screen mode.
		onOrientationChanged();
				
		// The print manager is created and its warning callback attached before any search, USB
		// request or status query can reach it.
		PrinterManager.getInstance().createPrtManage(getApplicationContext(), PrinterManager.PRINT_DIR_PATH);
		PrinterManager.getInstance().setWarningCallback(new warningCallback());
				
		// The list is filled before the adapter is built, so the adapter wraps the filled list
		// object.
		PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
		m_oPrinterAdapter = new PrinterAdapter(this, R.layout.listitem_printer, mPrinterList);
		// With no saved printers the screen opens on the add menu, with add and refresh hidden;
		// otherwise the list shows and a status probe starts.
		if (mPrinterList.size() == 0)
			searchPrinter();
		else {
			setPrinterVisibility(View.VISIBLE);
			changeView(VIEW_TYPE_PRINTER_LIST);
		}
	}

	// Shows or hides the add and refresh action-bar buttons together.
	private void setPrinterVisibility(int visible) {
		m_btnPrinterAdd.setVisibility(visible);
		m_btnReflash.setVisibility(visible);
	}
	
	// Used around the delete bar. VISIBLE restores add and refresh only when STEP is the printer
	// list, GONE always hides them, and the back button and title always follow the argument.
	private void setBackTextVisibility(int visible){
		if(STEP ==1 && visible ==View.VISIBLE ){
			setPrinterVisibility(visible);
		}
		
		
		if(visible == View.GONE){
			setPrinterVisibility(visible);
		}	
		m_btnBackImage.setVisibility(visible);	
		m_tvTitle.setVisibility(visible);	
	}

	// Reapplies the screen mode only when the orientation actually differs from the stored one.
	public void onConfigurationChanged(Configuration _newConfig) {
		if (m_nOrientation != _newConfig.orientation) {
			onOrientationChanged();
		}
		Utils.getLocaleType(_newConfig.locale);

		super.onConfigurationChanged(_newConfig);
	}

	// Reads the live orientation first so that the stored value and the applied screen mode agree.
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}

	/* Activity Life Cycle -------------------------------------------------------- */
	/* ON */
	@Override
	protected void onResume() {
		// Logs only, for tracing the lifecycle.
		CMLog.i(TAG, "****life cycle**** onResume");
		super.onResume();
	}

	/* OFF */
	@Override
	protected void onPause() {
		CMLog.i(TAG, "****life cycle**** onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		CMLog.i(TAG, "****life cycle**** onDestroy");
		super.onDestroy();

		/* printManage 해제*/ 
		PrinterManager.getInstance().setWarningCallback(null);
		// Clearing the adapter makes NetworkCheck's progress and finish callbacks skip their
		// refresh.
		m_oPrinterAdapter = null;		
		Utils.unbindDrawables(findViewById(R.id.content_ll_root));
	}

	// Dialog built from printer_item_list, where choice 0 opens the info popup and choice 1 asks
	// to delete the row; other choices do nothing. nPos is captured for the callbacks.
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final int nPos = position;
		String[] menu = getResources().getStringArray(R.array.printer_item_list);

		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(menu, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					dialog.dismiss();
					onShowPrinterInformationPopup(nPos);
					break;
				case 1:
					dialog.dismiss();
					onShowPrinterDeletionPopup(nPos);
					break;
				}
			}
		}).create();

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/** 와이파이 접속 확인
	 * 
	 * @return
	 */
	public boolean isOnlineToWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// Same dialog as onListItemClick, started by a long press on a tagged row.
	protected void onListItemLongClick(ListView l, View v, int position, long id) {
		final int nPos = position;
		String[] menu = getResources().getStringArray(R.array.printer_item_list);

		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(menu, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					dialog.dismiss();
					onShowPrinterInformationPopup(nPos);
					break;
				case 1:
					dialog.dismiss();
					onShowPrinterDeletionPopup(nPos);
					break;
				}
			}
		}).create();

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	// Delete bar buttons. Cancel unchecks every printer and empties the selection; Delete asks for
	// confirmation only when something is selected.
	public void onButtonClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			
			mDeleteLayout.setVisibility(View.GONE);
			setBackTextVisibility(View.VISIBLE);
			mSelectedList.clear();
			// Clearing the marks before the notify makes the rebind draw every checkbox unchecked.
			// The adapter detaches its listener while binding, so mSelectedList is not touched
			// again.
			for (PrinterItem printer : mPrinterList) {
				if (printer.isDeleted())
					printer.setDeleted(false);
			}
			m_oPrinterAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_delete) {
			if (mSelectedList.size() > 0)
				onShowPrinterDeletionPopup();
		}
	}

	@Override
	public void onBackPressed() {
		// Back follows the screen: it leaves from the list, reopens the add menu from a message
		// and cancels a running search from progress.
		switch (STEP) {
		case VIEW_TYPE_PRINTER_LIST:
			super.onBackPressed();
			break;
		case VIEW_TYPE_MESSAGE:
			searchPrinter();
			break;
		case VIEW_TYPE_PROGRESS:
			// Stops the stored auto-search task and asks the print manager to stop searching, then
			// returns to the add menu.
			if (mSearchTask != null)
				mSearchTask.cancel(true);
			PrinterManager.getInstance().searchCancel();
			changeView(VIEW_TYPE_MENU_SUB_LIST);
			break;
		case VIEW_TYPE_MENU_SUB_LIST:
			// From the add menu, back returns to the list when printers exist; with none it
			// finishes and returns index -1 to the caller.
			if (mPrinterList.size() > 0)
				changeView(VIEW_TYPE_PRINTER_LIST);
			else if (mPrinterList.size() == 0) {
				Intent intent = getIntent();
				intent.putExtra("key_printer_index", -1);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			super.onBackPressed();
			break;
		}

	}

	// Removes the printer from the database. If mPrinterList is already empty when it is called,
	// the activity finishes and returns index -1.
	private void deletePrinter(PrinterItem printer) {
		PrinterDBManager.getInstance(getApplicationContext()).deletePrinter(printer);
		if (mPrinterList.size() == 0) {
			Intent intent = getIntent();
			intent.putExtra("key_printer_index", -1);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	// Deletes each checked printer from the database and from the list, then refreshes, empties
	// the selection and hides the delete bar.
	private void delete() {
		CMLog.i(TAG, "delete count " + mSelectedList.size());
		for (PrinterItem printer : mSelectedList) {
			deletePrinter(printer);
			mPrinterList.remove(printer);
		}
		m_oPrinterAdapter.notifyDataSetChanged();
		mSelectedList.clear();
		mDeleteLayout.setVisibility(View.GONE);
		setBackTextVisibility(View.VISIBLE);

	}

	// Saves every checked printer, then reloads the whole list from the database so the rows match
	// what was stored.
	private void add() {
		CMLog.i(TAG, "add count " + mSelectedList.size());
		for (PrinterItem printer : mSelectedList)
			PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(printer);
		mSelectedList.clear();
		mDeleteLayout.setVisibility(View.GONE);
		setBackTextVisibility(View.VISIBLE);
		PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
		m_oPrinterAdapter.notifyDataSetChanged();
		changeView(VIEW_TYPE_PRINTER_LIST);
	}

	// Fills the printer_info layout from the row at nPos. Colour support counts as yes only when
	// it equals 1, and emulator codes 0 to 12 pick the emulator_support_* strings.
	private void onShowPrinterInformationPopup(int nPos) {
		View view = this.getLayoutInflater().inflate(R.layout.printer_info, null);
		if (view != null) {
			TextView tvPrinterName = (TextView) view.findViewById(R.id.tv_printer_name);
			TextView tvPrinterIp = (TextView) view.findViewById(R.id.tv_printer_ip);
			TextView tvPrinterColorSupported = (TextView) view.findViewById(R.id.tv_printer_color_supported);
			TextView tvPrinterDescription = (TextView) view.findViewById(R.id.tv_printer_description);
			TextView tvPrinterUSB = (TextView) view.findViewById(R.id.tv_printer_usb);
			TextView tvPrinterEmualator = (TextView) view.findViewById(R.id.tv_printer_emulator);

			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.str_print_printer_info).setView(view).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();

			if (dialog != null) {
				PrinterItem item = mPrinterList.get(nPos);
				if (item != null) {
					if (tvPrinterName != null)
						tvPrinterName.setText(item.getSysName());
					
					if (tvPrinterIp != null)
						tvPrinterIp.setText(item.getIp());
					
					if (tvPrinterColorSupported != null)
						tvPrinterColorSupported.setText(item.isColorSupported() == 1 ? R.string.cm_btn_yes : R.string.cm_btn_no);
					
					if (tvPrinterDescription != null)
						tvPrinterDescription.setText(item.getDescription());
					
					if (tvPrinterUSB != null)
						tvPrinterUSB.setText(item.getUSBPrinter() ? R.string.cm_btn_yes : R.string.cm_btn_no);
					
					if (tvPrinterEmualator != null) {
						String emulator = null;
						// Codes outside 0 to 12 leave emulator null, and setText(null) shows an
						// empty field.
						switch (item.isEmulatorSupported()) {
						case 0:
							emulator = getString(R.string.emulator_support_unknown);
							break;
						case 1:
							emulator = getString(R.string.emulator_support_pcl6);
							break;
						case 2:
							emulator = getString(R.string.emulator_support_pcl3gui);
							break;
						case 3:
							emulator = getString(R.string.emulator_support_escpr);
							break;
						case 4:
							emulator = getString(R.string.emulator_support_gdil);
							break;
						case 5:
							emulator = getString(R.string.emulator_support_pcl5);
							break;
						case 6:
							emulator = getString(R.string.emulator_support_spl);
							break;
						case 7:
							emulator = getString(R.string.emulator_support_bjraster);
							break;
						case 8: // ESC/P2
							emulator = getString(R.string.emulator_support_escp2);
							break;
						case 9: // HP GDI
							emulator = getString(R.string.emulator_support_hpgdi);
							break;
						case 10: // Brother GDI
							emulator = getString(R.string.emulator_support_brother_gdi);
							break;
						case 11:
							emulator = getString(R.string.emulator_support_hpacl);
							break;
						case 12:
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// search printer after setting wi-fi 
		case RESULT_WIFI_SETTINGS:
			// Whatever the user did in Wi-Fi settings, the add menu is reopened so that a search
			// can be retried.
			searchPrinter();
			break;
		}
	}

	// The row is taken out of the list by position before the database delete. If it was the last
	// row, deletePrinter sees an empty list and finishes with index -1.
	private void onShowPrinterDeletionPopup(int nPos) {
		final int tempPos = nPos;
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dm_delete).setMessage(R.string.str_print_add_printer_delete_item).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PrinterItem item = mPrinterList.remove(tempPos);
				m_oPrinterAdapter.notifyDataSetChanged();
				deletePrinter(item);
			}
		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	// Confirms a bulk delete of mSelectedList and hands off to delete().
	private void onShowPrinterDeletionPopup() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dm_delete).setMessage(R.string.str_print_add_printer_delete_item).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delete();
			}
		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	// Confirms saving the checked printers through add().
	private void onShowPrinterAddPopup() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.cm_btn_save).setMessage(R.string.str_printer_add).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				add();
			}
		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	// Only switches to the add-printer sub-menu; nothing is searched until a menu row is tapped.
	private void searchPrinter() {
		changeView(VIEW_TYPE_MENU_SUB_LIST);
	}
	
	private void changeActionBarTitle(int nType) {
		// Sets the title from a screen or menu value; see the note on the MENU_TYPE constants for
		// which values share a case.
		switch (nType) {// idenitical MENU_TYPE with SUB_LIST
		case VIEW_TYPE_MENU_LIST:
			m_tvTitle.setText(R.string.str_printer_list);
			break;

		case MENU_TYPE_AUTO_SEARCH:
			m_tvTitle.setText(R.string.str_print_add_printer_auto_title);
			break;

		case MENU_TYPE_MANUAL_SETTING:
			m_tvTitle.setText(R.string.str_print_add_printer_manual_title);
			break;
		case VIEW_TYPE_MENU_SUB_LIST:
			m_tvTitle.setText(R.string.str_printer_list);
			break;
		case VIEW_TYPE_PRINTER_SEARCH_RESULT:
			m_tvTitle.setText(R.string.str_menu_add_printer);
			break;
		}
	}

	private void changeView(int nType) {
		// STEP is written before any view work, so listeners fired by the adapter swap already see
		// the new screen.
		STEP = nType;
		switch (nType) {
		case VIEW_TYPE_MENU_LIST:
			changeActionBarTitle(VIEW_TYPE_MENU_LIST);
			mListView.setAdapter(mMenuAdapter);
			m_layoutMenuList.setVisibility(View.VISIBLE);
			m_layoutMessage.setVisibility(View.GONE);
			m_layoutProgress.setVisibility(View.GONE);
			break;

		case VIEW_TYPE_MENU_SUB_LIST:
			// The add menu hides add and refresh and is titled str_menu_add_printer through the
			// SEARCH_RESULT case.
			mListView.setAdapter(mMenuSubAdapter);
			m_layoutMenuList.setVisibility(View.VISIBLE);
			m_layoutMessage.setVisibility(View.GONE);
			m_layoutProgress.setVisibility(View.GONE);
			
			setPrinterVisibility(View.GONE);
			changeActionBarTitle(VIEW_TYPE_PRINTER_SEARCH_RESULT);
			break;
			
		case VIEW_TYPE_PRINTER_LIST:
			mListView.setAdapter(m_oPrinterAdapter);
			// Each entry to the list screen starts a new NetworkCheck, so statuses are always
			// re-probed on arrival.
			new NetworkCheck().execute(new Void[] { (Void) null, (Void) null, (Void) null });
			m_layoutMenuList.setVisibility(View.VISIBLE);
			m_layoutMessage.setVisibility(View.GONE);
			m_layoutProgress.setVisibility(View.GONE);
			setPrinterVisibility(View.VISIBLE);
			changeActionBarTitle(MENU_TYPE_PRINTER_LIST);
			break;

		case VIEW_TYPE_MESSAGE:
			m_layoutMenuList.setVisibility(View.GONE);
			m_layoutMessage.setVisibility(View.VISIBLE);
			m_layoutProgress.setVisibility(View.GONE);
			break;

		case VIEW_TYPE_PROGRESS:
			m_layoutMenuList.setVisibility(View.GONE);
			m_layoutMessage.setVisibility(View.GONE);
			m_layoutProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

	// Moves focus on once a field holds more than two characters; the fourth field hides the
	// keyboard instead. For example, typing "192" into field 1 gives a length of 3, so field 2
	// takes focus. nextEt is null only for the fourth field, which always takes the other branch.
	protected void onTextWatch(final EditText et, final EditText nextEt) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (et != m_etIPAddress4 && et.length() > 2) {
					nextEt.requestFocus();
				} else if (et == m_etIPAddress4 && et.length() > 2) {
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void onShowManualSearchDialog() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Without Wi-Fi the user is offered the Wi-Fi settings screen instead of the IP form.
		if (!wifi.isConnected()) {
			onShowMessageDialog(R.string.str_print_add_printer_auto_wifi_fail);
		}
		else {			
		
			// A fresh form is inflated on each call, so the octet and port fields always point at
			// the dialog now showing.
			View view = this.getLayoutInflater().inflate(R.layout.alertdialog_add_print_manual, null);

			if (view != null) {
				m_etIPAddress1 = ((EditText) view.findViewById(R.id.et_printer_ip1));
				m_etIPAddress1.setNextFocusDownId(R.id.et_printer_ip2);
				m_etIPAddress2 = ((EditText) view.findViewById(R.id.et_printer_ip2));
				m_etIPAddress2.setNextFocusDownId(R.id.et_printer_ip3);
				m_etIPAddress3 = ((EditText) view.findViewById(R.id.et_printer_ip3));
				m_etIPAddress3.setNextFocusDownId(R.id.et_printer_ip4);
				m_etIPAddress4 = ((EditText) view.findViewById(R.id.et_printer_ip4));
				
				onTextWatch(m_etIPAddress1, m_etIPAddress2);
				onTextWatch(m_etIPAddress2, m_etIPAddress3);
				onTextWatch(m_etIPAddress3, m_etIPAddress4);
				onTextWatch(m_etIPAddress4, null);
				
				m_etPort = ((EditText) view.findViewById(R.id.et_printer_port));

				AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.str_print_add_printer_manual_ip_title).setView(view).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						changeView(VIEW_TYPE_MENU_SUB_LIST);
					}
				}).setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String strIp1 = m_etIPAddress1.getText().toString();
						String strIp2 = m_etIPAddress2.getText().toString();
						String strIp3 = m_etIPAddress3.getText().toString();
						String strIp4 = m_etIPAddress4.getText().toString();
						String strIp = strIp1 + "." + strIp2 + "." + strIp3 + "." + strIp4;

						// A non-null cmd makes PrinterSearch query only this IP. The task is not
						// stored in mSearchTask.
						new PrinterSearch().execute(new String[] { "ip", strIp });
					}
				}).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						changeView(VIEW_TYPE_MENU_SUB_LIST);
					}
				}).create();

				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}
	}

	// The manual-fail message gets a single OK that returns to the top menu. Every other message
	// gets Yes/No, where Yes on auto-fail opens the IP form, Yes on Wi-Fi-fail opens Wi-Fi
	// settings, and No on either returns to the add menu.
	private void onShowMessageDialog(int nMsgId) {
		final int nMessage = nMsgId;

		AlertDialog dialog = null;

		if (nMessage != R.string.str_print_add_printer_manual_fail) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.str_print_add_printer_manual_title).setMessage(nMsgId).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
						changeView(VIEW_TYPE_MENU_SUB_LIST);
				}
			}).setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (nMessage == R.string.str_print_add_printer_auto_fail) {
						changeActionBarTitle(MENU_TYPE_MANUAL_SETTING);
						onShowManualSearchDialog();
					} else if (nMessage == R.string.str_print_add_printer_auto_wifi_fail) {
						startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), RESULT_WIFI_SETTINGS);
					}
				}
			}).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (nMessage == R.string.str_print_add_printer_auto_fail || nMessage == R.string.str_print_add_printer_auto_wifi_fail) {
						changeView(VIEW_TYPE_MENU_SUB_LIST);
					}
				}
			}).create();
		} else {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.str_print_add_printer_manual_title).setMessage(nMsgId).setNegativeButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					changeActionBarTitle(MENU_TYPE_NONE);
					changeView(VIEW_TYPE_MENU_LIST);
				}
			}).create();
		}

		if (dialog != null) {
			// Resets the port field to 9100 whenever a message dialog opens, once the manual
			// dialog has created that field.
			if (m_etPort != null) {
				m_etPort.setText("9100");
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	private void addUSBPrinter() {
		// 1. DB 조회하여 기존에 USB 프린터가 등록되어 있는지 확인한다.
		// 2. 등록했다면, Toast를 통해 이미 등록됨을 사용자에게 알려준다.
		// 3. 등록 하지 않았다면, DB에 해당 USB 프린터를 등록한다.

		byte bEmulatorType = PrinterManager.getInstance().getUsbPrinterEmulator();
		// The make/model string fills the connected-printer message and becomes the stored
		// description.
		String strMaker = PrinterManager.getInstance().getUsbPrinterMakeModel();		
		String msg = String.format(getResources().getString(R.string.str_print_usb_printer_connected), strMaker);
			
		CMLog.i(TAG, "getUsbPrinterEmulator : " + bEmulatorType + ", getUsbPrinterMakeModel : " + strMaker);
		if (msg == null || strMaker == null) {
			android.widget.Toast.makeText(getApplicationContext(), R.string.str_printer_not_supported, android.widget.Toast.LENGTH_SHORT).show();
		} else {
			if (Config.isNotSupportPrinter()) {
				// With the unsupported-printer check on, the connected toast appears only for
				// emulator bytes 0 to 14.
				if (bEmulatorType >= 0 && bEmulatorType <= 14) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();							
				}		
			}else {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();		
			}
	  
			// An emulator byte of -1 means there is nothing to register, so the flow goes back to
			// the add menu.
			if(strMaker != null && bEmulatorType != -1) {
				PrinterItem item = new PrinterItem();
				item.setIsColorSupported(1);
				// The print manager converts the raw USB emulator byte into the emulator code
				// stored on the item.
				item.setIsEmulatorSupported(PrinterManager.getInstance().getPrinterEmulator(bEmulatorType));
				item.setDescription(strMaker);
				item.setUSBPrinter(true);

				// usb dev id setting
				UsbManager manager = (UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE);
				HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
			    Iterator<String> deviceIterator = deviceList.keySet().iterator();
				// The device id comes from the first key in the UsbManager map's iteration order.
				item.setUsbDeviceId(deviceList.get(deviceIterator.next()).getDeviceId());
				CMLog.e("usbdebug" ,"id : " + item.getUsbDeviceId()) ;
				// A printer the database already holds is not added again; the list is shown
				// instead.
				if (PrinterDBManager.getInstance(this).isDuplicate(item)) {
					android.widget.Toast.makeText(getApplicationContext(), R.string.str_print_usb_printer_duplicated, android.widget.Toast.LENGTH_SHORT).show();	
					changeView(VIEW_TYPE_PRINTER_LIST);
				} else {
					// With the support check on, an unsupported USB printer is not saved and only
					// the toast appears.
					if (Config.isNotSupportPrinter()) {
						if (!PrinterDBManager.getInstance(getApplicationContext()).isSupported(item))
							android.widget.Toast.makeText(getApplicationContext(), R.string.str_printer_not_supported, android.widget.Toast.LENGTH_SHORT).show();
						else
							PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(item);
					} else {
						PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(item);
					}
					PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
			        changeView(VIEW_TYPE_PRINTER_LIST);
				}							
			} else {
				searchPrinter();
			}
		}
	}

	// Parameters are {cmd, ip}. A null cmd scans for all printers and an "ip" cmd queries one
	// address. onPreExecute shows progress on the UI thread, and onPostExecute picks the list or
	// the failure dialog.
	class PrinterSearch extends AsyncTask<String, Void, Boolean> {
		android.net.wifi.WifiManager mWifiManager = null;
		android.net.wifi.WifiInfo mWifiInfo = null;
		String cmd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The Wi-Fi info is captured on the UI thread. Its BSSID is read in the background
			// only if checkWifiConnteted passes.
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			mWifiInfo = mWifiManager.getConnectionInfo();
			changeView(VIEW_TYPE_PROGRESS);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Printer printer = null;
			cmd = params[0];
			String ip = params[1];
			String mac = null;

			CMLog.i(TAG, "search printer cmd : " + cmd + ", ip : " + ip);
			if (cmd == null)
				printer = PrinterManager.getInstance().searchAllPrinter();
			else
				printer = PrinterManager.getInstance().searchSpecificPrinter(ip);

			// The access point's BSSID is stored on auto-found printers; NetworkCheck later
			// compares it with the current BSSID.
			if (checkWifiConnteted())
				mac = mWifiInfo.getBSSID();
			CMLog.i(TAG, "mac : " + mac);
			// A cancelled task or an empty result returns false without touching the list.
			if (!isCancelled() && printer != null && printer.item != null) {
				synchronized (mPrinterList) {
				// Clearing under the lock means that after an auto search the list holds only
				// newly found printers until onPostExecute reloads from the database. A manual
				// search adds nothing here, so the list stays empty.
				mPrinterList.clear();
				CMLog.i(TAG, "search printer count : " + printer.totalCount);
				for (Printer.PrinterInfo printerInfo : printer.item) {
					PrinterItem item = new PrinterItem();
					item.setSysName(printerInfo.sysName);
					item.setIp(printerInfo.ip);
					item.setIsColorSupported(printerInfo.isColorSupported ? 1 : 0);
					item.setIsEmulatorSupported(printerInfo.emulator);
					item.setDescription(printerInfo.sysDescrition);
					item.setUSBPrinter(false);

					if (cmd == null)
						item.setMac(mac);					
					
					// Only an auto search adds to the list, and only printers the database does
					// not already hold.
					if (cmd == null) {
						if (!PrinterDBManager.getInstance(getApplicationContext()).isDuplicate(item))					
						mPrinterList.add(item);
					}
					// Every printer found is offered to the database, unless the support check is
					// on and rejects it. Each rejection posts one message to mNotSupportToast.
					if (Config.isNotSupportPrinter()) {
						if (PrinterDBManager.getInstance(getApplicationContext()).isSupported(item)) {
							PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(item);
						} else {	
							mNotSupportToast.sendEmptyMessage(0);
						}							
					} else {
						PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(item);						
					}
				}
				// An auto search succeeds only if something new was listed; for example, finding
				// two printers that are both already saved gives false and the auto-fail dialog. A
				// manual search succeeds whenever the search returned an item list.
				return (cmd == null && mPrinterList.size() == 0) ? false : true;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A cancelled task changes nothing on screen.
			if (!isCancelled()) {
				if (result) {
					// On success the list is reloaded from the database, so saved and new printers
					// all appear.
					PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
					changeView(VIEW_TYPE_PRINTER_LIST);
				} else {
					changeView(VIEW_TYPE_MESSAGE);
					onShowMessageDialog(R.string.str_print_add_printer_auto_fail);
				}
			}
		}
	}

	// Binds each printer row from the list it wraps, reusing row views through a viewHolder kept
	// in the view tag.
	private class PrinterAdapter extends ArrayAdapter<PrinterItem> {
		private LayoutInflater vi;
		private ArrayList<PrinterItem> items;

		public PrinterAdapter(Context context, int nResourceId, ArrayList<PrinterItem> items) {
			super(context, nResourceId, items);
			this.items = items;
			// The inflater comes from the enclosing activity, not from the context passed in.
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder item;

			if (convertView == null) {
				item = new viewHolder();
				convertView = vi.inflate(R.layout.listitem_printer, null);
				item.cb_del = (CheckBox) convertView.findViewById(R.id.cb_delete);
				item.tv_name = (TextView) convertView.findViewById(R.id.tv_item);
				item.tv_status = (TextView) convertView.findViewById(R.id.tv_item2);
				item.icon = (ImageView) convertView.findViewById(R.id.print_ico);
				convertView.setTag(item);
			} else {
				item = (viewHolder) convertView.getTag();
			}

			final PrinterItem printer = items.get(position);
			item.cb_del.setVisibility(View.VISIBLE);
			// The old listener is removed before the check state is set. A recycled row would
			// otherwise fire the listener for the printer it showed before and change
			// mSelectedList.
			item.cb_del.setOnCheckedChangeListener(null);
			if (!printer.isDeleted()) {
				item.cb_del.setChecked(false);
			} else {
				item.cb_del.setChecked(true);
			}
			// Checking adds the printer to the selection and marks it; unchecking reverses both.
			// The delete bar then shows the count, or hides when none are left.
			item.cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mSelectedList.add(printer);
						printer.setDeleted(true);
					} else {
						mSelectedList.remove(printer);
						printer.setDeleted(false);
					}

					if (mSelectedList.size() > 0) {
						String msg = getResources().getString(R.string.str_prt_del_selection);
						
						// For example, with two printers checked, locale 1 shows "2 " followed by
						// the label; any other locale shows the label followed by " 2".
						if (m_nLocaleCode == 1)
						{
							mTvSelected.setText(mSelectedList.size() + " " + msg);
						}
						else
						{
							mTvSelected.setText(msg + " " + mSelectedList.size());
						}
						
						mDeleteLayout.setVisibility(View.VISIBLE);
						setBackTextVisibility(View.GONE);
					} else if (mSelectedList.size() == 0) {
						mDeleteLayout.setVisibility(View.GONE);
						setBackTextVisibility(View.VISIBLE);
					}
				}
			});

			if (printer != null) {
				String strText = null;

				// The row title prefers the description and falls back to the system name; if both
				// are empty the title is null.
				if (printer.getDescription() != null && printer.getDescription().length() != 0)
					strText = printer.getDescription();
				else if (printer.getSysName() != null && printer.getSysName().length() != 0)
					strText = printer.getSysName();
			
				item.tv_name.setText(strText);	

				String strStat = "";
				// An empty status means NetworkCheck has not finished this printer yet, so the row
				// shows the checking text and is greyed out.
				if (printer.getStrStatus().equals("")) {
					strStat = getResources().getString(R.string.str_prt_conn_checking);
					item.icon.setEnabled(false);
					item.tv_name.setEnabled(false);
					item.tv_status.setEnabled(false);		
					convertView.setEnabled(false);
				} else {
					strStat = printer.getStrStatus();	
					
					// Unreachable (stat_msg_null) and err_msg_9 rows are greyed out too, matching
					// the rows stepPrinter refuses in picking mode.
					if(strStat.equals(getString(R.string.str_prt_stat_msg_null))||
							strStat.equals(getString(R.string.str_prt_err_msg_9))){
						item.icon.setEnabled(false);
						item.tv_name.setEnabled(false);
						item.tv_status.setEnabled(false);
						convertView.setEnabled(false);
					} else {
						item.icon.setEnabled(true);
						item.tv_name.setEnabled(true);
						item.tv_status.setEnabled(true);
						convertView.setEnabled(true);
					}
				}			
				String errMsg = "";
				if (printer.getStrErrStatus().equals(""))
					errMsg = printer.getStrErrStatus();
				else
					errMsg = printer.getStrErrStatus();
				
				// The status line is the status alone, or "status - error" when an error text is
				// set.
				item.tv_status.setVisibility(View.VISIBLE);
				if(printer.getStrErrStatus().equals(""))
					item.tv_status.setText(strStat);
				else 
					item.tv_status.setText(strStat  + " - " + errMsg);
			}

			return convertView;
		}

		/**
		 * Row views cached once per inflated row so that getView skips repeated findViewById
		 * calls.
		 */
		private class viewHolder {
			TextView tv_name = null;
			TextView tv_status = null;
			CheckBox cb_del = null;
			ImageView icon = null;
		}
	}

	// Probes the listed printers in two passes. First it blanks the status of every printer with
	// an IP and publishes, so the rows show checking. Then it fills in each printer's status one
	// at a time, publishing after each. Any exception is printed and ends the remaining pass.
	class NetworkCheck extends AsyncTask<Void, Void, Void> {
		android.net.wifi.WifiManager mWifiManager = null;
		android.net.wifi.WifiInfo mWifiInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			mWifiInfo = mWifiManager.getConnectionInfo();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String statMsg = getString(R.string.str_prt_stat_msg_null);
			String errMsg = getString(R.string.str_prt_err_msg_null);

			String mac = "";
			try {
				if (checkWifiConnteted())
					mac = mWifiInfo.getBSSID();

				for (PrinterItem printer : mPrinterList) {
					if (printer.getIp() != null && printer.getIp().length() != 0) {
						printer.setStrStatus("");
						printer.setStrErrStatus("");
					}
				}

				publishProgress(null);

				for (PrinterItem printer : mPrinterList) {
					if (printer.getIp() != null && printer.getIp().length() != 0) {
						if (checkWifiStatus()) {
							if (connCheck(printer.getIp())) {
								// A printer saved with a BSSID that differs from the current one
								// is marked unreachable without a status query; an empty stored
								// BSSID skips this comparison.
								if (printer.getMac().length() != 0 && !mac.equals(printer.getMac())) {
									printer.setStrStatus(getString(R.string.str_prt_stat_msg_null));
									printer.setStrErrStatus("");
									continue;
								} else {
									PrtManage.PrinterStatus stat = PrinterManager.getInstance().getPrinterStatus(printer.getIp());
									int prtStat = stat.printerStatus;

									// Each set error bit is looked up as str_prt_err_msg_<bit>.
									// errMsg is overwritten on every pass, so with bits ["3", "5"]
									// the text comes from str_prt_err_msg_5. With no bits set, the
									// wait message is used.
									List<String> bitList = Utils.BitCheck(stat.printerErrorState);

									if (bitList.size() > 0) {
										for (int i = 0; i < bitList.size(); i++) {
											int BIT = Integer.parseInt(bitList.get(i));
											int msg = getResources().getIdentifier("str_prt_err_msg_" + BIT, "string", getPackageName());
											errMsg = getString(msg);
										}
									} else {
										errMsg = getString(R.string.str_prt_err_msg_wait);
									}
																	
									// The numeric status is turned into the resource
									// str_prt_stat_msg_<n> by name. If no such resource exists,
									// getIdentifier returns 0, getString throws, and the outer
									// catch ends the pass.
									prtStat = getResources().getIdentifier("str_prt_stat_msg_" + prtStat, "string", getPackageName());
									
									String strStat = getString(prtStat);
									printer.setStrErrStatus(errMsg);
									printer.setStrStatus(strStat);
								}
							} else {
								printer.setStrStatus(getString(R.string.str_prt_stat_msg_null));
							}
						} else {
							printer.setStrStatus(getString(R.string.str_prt_stat_msg_null));
						}
					} else if(printer.getUSBPrinter()) {
						printer.setStrStatus(getString(R.string.str_print_printer_info_usb_printer));
					}
					// Publishing after each printer lets the rows update one by one while the rest
					// are still being probed.
					publishProgress(null);
				}
				CMLog.i(TAG, "mac : " + mac);
			} catch (Exception e) {
				e.printStackTrace();				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both callbacks check for a null adapter because onDestroy clears it.
			if (m_oPrinterAdapter != null)
				m_oPrinterAdapter.notifyDataSetChanged();
		}

		@Override
		public void onProgressUpdate(Void... values) {
			if (m_oPrinterAdapter != null)
				m_oPrinterAdapter.notifyDataSetChanged();
		}

		// check function
		public boolean checkWifiStatus() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifi.isConnected();
		}

		private boolean connCheck(String strIp) {

			boolean isSuccess = true;
			String url = "http://";

			HttpClient client = new DefaultHttpClient();
			HttpPost method = new HttpPost(url + strIp);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("", ""));
			try {
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(pairs, "UTF-8");
				method.setEntity(ent);

				client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);

				client.execute(method);

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			return isSuccess;
		}
	}

	// Connected means the Wi-Fi IP address is non-zero and the supplicant state maps to CONNECTED
	// or OBTAINING_IPADDR; any other state gives false.
	private boolean checkWifiConnteted() {
		boolean isConntected = false;
		android.net.wifi.WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		android.net.NetworkInfo.DetailedState ni_ds = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());

		if (wifiInfo.getIpAddress() == 0 || (ni_ds != android.net.NetworkInfo.DetailedState.CONNECTED && ni_ds != android.net.NetworkInfo.DetailedState.OBTAINING_IPADDR))
			isConntected = false;
		else
			isConntected = true;
		return isConntected;
	}

	@Override
	public void onClick(View v) {
		// The add button opens the add-printer sub-menu, and refresh starts a new status probe.
		if (v.getId() == R.id.common_actionbar_image_button_print) {
			searchPrinter();
		}
		else if (v.getId() == R.id.common_actionbar_image_button_reflash)
			new NetworkCheck().execute(new Void[] { (Void) null, (Void) null, (Void) null });
		else if (v.getId() == R.id.common_actionbar_image_button) {
			// The action-bar back button mirrors onBackPressed per screen; the top menu and any
			// other state finish without setting a result.
			switch (STEP) {
			default:
				finish();
				break;
				
			case VIEW_TYPE_MESSAGE:
				searchPrinter();
				break;	
				
			case VIEW_TYPE_PROGRESS:
				if (mSearchTask != null)
					mSearchTask.cancel(true);
				PrinterManager.getInstance().searchCancel();
				changeView(VIEW_TYPE_MENU_SUB_LIST);
				break;
			
			// 자식조회의 뒤로 가기 버튼 클릭시 
			case VIEW_TYPE_MENU_SUB_LIST:
				if(mPrinterList.size() > 0)		
					changeView(VIEW_TYPE_PRINTER_LIST);
				else if (mPrinterList.size() == 0) {
					Intent intent = getIntent();
					intent.putExtra("key_printer_index", -1);
					setResult(RESULT_OK, intent);
					finish();					
				}			
				break;
				
			case VIEW_TYPE_PRINTER_LIST:
				finish();
				break;
			}
		}
	}
}
