/*
 * Keeps the list of saved printers and runs the flow for adding new ones. A single ListView is
 * switched between the saved-printer list, an add-printer sub-menu, a message pane and a progress
 * pane. changeView stores the current pane in the static STEP field, and the back key, the title
 * bar back button and list taps all branch on STEP to pick the next step. Printers are loaded from
 * PrinterDBManager into mPrinterList, which PrinterAdapter draws. The PrinterSearch and
 * NetworkCheck background tasks refill that list or fill in its reachability and status text. When
 * the screen is opened from the print preview screen, tapping a printer stores it as the selected
 * one and returns its position; otherwise, taps and checkboxes collect printers for deletion.
 */
package com.privenex.polarisprint.print.printer;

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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.setting.Config;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PrinterListActivity extends PLActivity {
    private static String TAG = PrinterListActivity.class.getSimpleName();

    /**
     * Holds the VIEW_TYPE value last passed to changeView. Because it is static, every instance of
     * the activity shares one value, and that value outlives any single instance.
     */
    private static int STEP = 0;
    /**
     * Request code for the Wi-Fi settings screen; onActivityResult matches it to reopen the
     * add-printer sub-menu after the user comes back.
     */
    private final static int RESULT_WIFI_SETTINGS = 501;

    /**
     * These values choose titles in changeActionBarTitle. They also label the cases of the back
     * handlers, which switch on STEP (a VIEW_TYPE value), so the cases match by number: for
     * example STEP 4 (sub-menu) runs the MENU_TYPE_PRINTER_LIST case.
     */
    private static final int MENU_TYPE_NONE = 0;
    private static final int MENU_TYPE_AUTO_SEARCH = 1;
    private static final int MENU_TYPE_MANUAL_SETTING = 2;
    private static final int MENU_TYPE_CONNECT_TO_USB = 3;
    private static final int MENU_TYPE_PRINTER_LIST = 4;
    private static final int MENU_TYPE_MENU_SUB_LIST = 5;
    private static final int MENU_TYPE_DELETE_PRINTER = 6;

    /**
     * The pane codes that changeView accepts and stores in STEP; the click listener and the back
     * handlers read them from there.
     */
    private static final int VIEW_TYPE_MENU_LIST = 0;
    private static final int VIEW_TYPE_PRINTER_LIST = 1;
    private static final int VIEW_TYPE_MESSAGE = 2;
    private static final int VIEW_TYPE_PROGRESS = 3;
    private static final int VIEW_TYPE_MENU_SUB_LIST = 4;
    private static final int VIEW_TYPE_PRINTER_SEARCH_RESULT = 5;
    private static final int VIEW_TYPE_DELETE_PRINTER = 6;

    private ActionMode mActionMode = null;

    /**
     * Set in onCreate when the caller is the print preview screen. It turns a printer-list tap
     * from toggling deletion into choosing a printer and finishing with a result.
     */
    private boolean m_bNeedReturn = false;

    /**
     * The one list shared by the adapter, both background tasks and the delete paths. It is
     * refilled from the database by reflashPrinterList and read by position on every row tap.
     */
    private ArrayList<PrinterItem> mPrinterList = new ArrayList<PrinterItem> ();
    /**
     * Printers whose checkbox is ticked. The row checkbox listener adds and removes entries, and
     * delete, add and action-mode teardown consume or clear them.
     */
    private ArrayList<PrinterItem> mSelectedList = new ArrayList<PrinterItem> ();

    private PrinterAdapter m_oPrinterAdapter = null;
    private ArrayAdapter<String> mMenuAdapter = null;
    private ArrayAdapter<String> mMenuSubAdapter = null;

    private ListView mListView = null;
    private PrinterSearch mSearchTask;
    private ActionTitleBar mActionTitleBar = null;
    private LinearLayout m_layoutMenuList = null;
    private RelativeLayout m_layoutMessage = null;
    private RelativeLayout m_layoutProgress = null;
    private TextView m_tvMessage = null;
    private ProgressBar m_pbProgress = null;
    private TextView m_tvProgress = null;

    /**
     * Locale type code from Utils. The value 1 makes the selection titles put the count before the
     * text instead of after it.
     */
    private int  m_nLocaleCode;
    private int  m_nOrientation;

    /**
     * These fields are rebound each time the manual IP dialog is built. m_etIPAddress4 is also the
     * marker onTextWatch uses to spot the last octet field.
     */
    private EditText m_etIPAddress1 = null;
    private EditText m_etIPAddress2 = null;
    private EditText m_etIPAddress3 = null;
    private EditText m_etIPAddress4 = null;
    private EditText m_etPort = null;
    /**
     * True between onCreateActionMode and onDestroyActionMode. It stops changeView showing the
     * printer icon and stops a checkbox tick from opening the delete pane.
     */
    private boolean isActionMode = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call has
        // to stay above it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.printer_list);
        setTitleBar();

        Intent intent = getIntent();
        // Only a caller extra equal to "PrintPreviewActivity" (ignoring case) switches on return
        // mode; a missing extra or any other value leaves list taps in deletion mode.
        if(intent != null) {
            String caller_activity = intent.getStringExtra("key_caller_activity");
            if(caller_activity != null && caller_activity.equalsIgnoreCase("PrintPreviewActivity")){
                m_bNeedReturn  = true;
            }
        }

        m_layoutMenuList = (LinearLayout) findViewById(R.id.ll_list_menu);
        m_layoutMessage = (RelativeLayout) findViewById(R.id.ll_message);
        m_layoutProgress = (RelativeLayout) findViewById(R.id.ll_progress);
        m_tvMessage = (TextView) findViewById(R.id.tv_message);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        // The search time is unknown, so the bar spins with no fixed progress.
        m_pbProgress.setIndeterminate(true);
        m_tvProgress = (TextView) findViewById(R.id.tv_progress);
        m_tvProgress.setText(R.string.str_print_add_printer_progress_search);
        // The first menu adapter backs VIEW_TYPE_MENU_LIST. The second backs the add-printer
        // sub-menu, whose rows 0, 1 and 2+ stepPrinter reads as auto search, manual IP and USB.
        mMenuAdapter = new ArrayAdapter<String>(this, R.layout.listitem_menu, getResources().getStringArray(R.array.printer_add_list));
        mMenuSubAdapter = new ArrayAdapter<String>(this, R.layout.listitem_menu, getResources().getStringArray(R.array.printer_add_menu));

        mListView = (ListView)findViewById(R.id.printer_list);
        mListView.setOnItemClickListener(m_oItemClickListener);
        mListView.setOnItemLongClickListener(m_ItemLongClickListener);
        mListView.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        m_nOrientation = getResources().getConfiguration().orientation;
        // m_nOrientation was just read, so this call only reapplies the screen mode for the
        // current orientation.
        onOrientationChanged();

        // Sets up the PrinterManager singleton and registers a warning listener that shows toasts
        // until onDestroy removes it.
        PrinterManager.getInstance().createPrtManage(getApplicationContext(), PrinterManager.PRINT_DIR_PATH);
        PrinterManager.getInstance().setWarningCallback(new warningCallback());

        // The list must be filled and the adapter created before
        // changeView(VIEW_TYPE_PRINTER_LIST), because that pane installs m_oPrinterAdapter and
        // starts a status check over mPrinterList.
        PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
        m_oPrinterAdapter = new PrinterAdapter(this, R.layout.listitem_printer, mPrinterList);

        // With no saved printers, the screen opens straight on the add-printer sub-menu instead of
        // an empty list.
        if(mPrinterList.size() == 0) {
            searchPrinter();
        }
        else {
            changeView(VIEW_TYPE_PRINTER_LIST);
        }
    }

    /**
     * Builds the title bar only once. Later calls just reset the title and the back-button image
     * and listener, which is why onConfigurationChanged can call this again after a locale change.
     */
    public void setTitleBar() {
        if(mActionTitleBar == null) {
            mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 5, 293);
            mActionTitleBar.setActionBarIconButton(false);
            mActionTitleBar.setPrinterVisibility(View.VISIBLE);
        }

        mActionTitleBar.setTitle(R.string.str_print_setting_select_printer);
        mActionTitleBar.setBackupImage(R.drawable.title_print_backup_selector);
        mActionTitleBar.setBackupButtonListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Branches on STEP much like onBackPressed. On the list (1) it finishes, and on a
                // message (2) it returns to the sub-menu. On progress (3) it only switches to the
                // sub-menu, without cancelling the search. On the sub-menu (4) it returns to the
                // list, or finishes with index -1 when there are no printers.
                if(v.getId() == R.id.common_actionbar_image_button) {
                    switch(STEP) {
                        case MENU_TYPE_NONE:
                        default:
                            finish();
                            break;

                        case MENU_TYPE_AUTO_SEARCH:
                            finish();
                            break;

                        case MENU_TYPE_MANUAL_SETTING:
                            searchPrinter();
                            break;

                        case MENU_TYPE_CONNECT_TO_USB:
                            changeView(VIEW_TYPE_MENU_SUB_LIST);
                            break;

                        case MENU_TYPE_PRINTER_LIST:
                            if(mPrinterList.size() > 0) {
                                changeView(VIEW_TYPE_PRINTER_LIST);
                            } else if(mPrinterList.size() == 0) {
                                Intent intent = getIntent();
                                intent.putExtra("key_printer_index", -1);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                    }
                } else if(v.getId() == R.id.common_actionbar_text_button) {
                    searchPrinter();
                }
            }
        });

        mActionTitleBar.show();
    }

    @Override
    public void onConfigurationChanged( Configuration _newConfig )
    {
        // Only an orientation change reapplies the screen mode; other changes skip it.
        if( m_nOrientation != _newConfig.orientation )
        {
            onOrientationChanged();
        }
        int nlocale = Utils.getLocaleType(_newConfig.locale);
        // A new locale code rebuilds the title bar so its strings load in the new language.
        // m_nLocaleCode itself is left as it was.
        if( m_nLocaleCode != nlocale ) {
            setTitleBar();
        }

        super.onConfigurationChanged( _newConfig );
    }

    private void onOrientationChanged(){
        // Reads the orientation back from the resources rather than from the new Configuration,
        // and stores it so the next change compares against it.
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode(getWindow(), m_nOrientation);
    }

    @Override
    protected void onResume() {
        CMLog.i(TAG, "****life cycle**** onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        CMLog.i(TAG, "****life cycle**** onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CMLog.i(TAG, "****life cycle**** onDestroy");
        super.onDestroy();

        // The PrinterManager singleton outlives the activity, so the warning listener is removed
        // here. Without this it would keep posting toasts through a destroyed activity.
        PrinterManager.getInstance().setWarningCallback(null);
        // NetworkCheck checks m_oPrinterAdapter for null before redrawing, so clearing it lets a
        // check that is still running finish without touching a dead list.
        m_oPrinterAdapter = null;
        Utils.unbindDrawables(findViewById(R.id.content_ll_root));
    }

    AdapterView.OnItemLongClickListener m_ItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {

            // The tag is set only by PrinterAdapter rows, so long presses on menu rows do nothing.
            // A handled long press returns true so the normal click does not fire as well.
            if(view.getTag() != null) {
                onListItemLongClick((ListView)parent, view, position, id);
                return true;
            }

            return false;
        }
    };

    /**
     * Taps on the sub-menu, the printer list and the delete pane go to stepPrinter; a tap in any
     * other pane opens the info/delete choice dialog for that row.
     */
    private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> l, View v, int position, long id) {

            if(STEP == VIEW_TYPE_MENU_SUB_LIST ||
                STEP == VIEW_TYPE_PRINTER_LIST ||
                STEP == VIEW_TYPE_DELETE_PRINTER) {
                stepPrinter(position, v);
            }
            else {
                onListItemClick((ListView)l, v, position, id);
            }
        }

        // Acts on the tapped row according to STEP. For the sub-menu it starts one of the three
        // add flows. For the printer list it either toggles a row for deletion or, in return mode,
        // records the chosen printer and finishes.
        private void stepPrinter(int position, View v) {
            if(STEP == VIEW_TYPE_MENU_LIST) {
                if(position == 0) {
                    searchPrinter();
                }
                else {
                    changeView(VIEW_TYPE_PROGRESS);
                    PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
                    changeView(VIEW_TYPE_PRINTER_LIST);
                }
            }
            else if(STEP == VIEW_TYPE_MENU_SUB_LIST) {
                if(position == 0) {
                    changeActionBarTitle(MENU_TYPE_AUTO_SEARCH);
                    mSearchTask = new PrinterSearch();
                    // A null first argument tells PrinterSearch.doInBackground to search the whole
                    // network rather than one IP.
                    mSearchTask.execute(new String[]{null, null, null});
                }
                else if(position == 1) {
                    changeActionBarTitle(MENU_TYPE_MANUAL_SETTING);
                    // The progress pane stays behind the manual IP dialog until the user submits
                    // it or backs out.
                    changeView(VIEW_TYPE_PROGRESS);
                    onShowManualSearchDialog();
                }
                else {
                    changeActionBarTitle(MENU_TYPE_CONNECT_TO_USB);
                    changeView(VIEW_TYPE_MESSAGE);
                    m_tvMessage.setText(R.string.str_print_add_printer_usb_notification);
                    // The sub-menu stays reachable through back, which cancels any search and
                    // calls searchCancel.
                    PrinterManager.getInstance().connUsbPrinter();
                }
            }
            else if(STEP == VIEW_TYPE_PRINTER_LIST) {
                changeActionBarTitle(MENU_TYPE_PRINTER_LIST);
                PrinterDBManager db = PrinterDBManager.getInstance(getApplicationContext());

                //print preview activity에서 프린터 추가, preview 화면으로 넘어가는 경우
                if(m_bNeedReturn == false) {
                    // Setting the checkbox here fires the listener that PrinterAdapter attached to
                    // it. That listener also updates mSelectedList and switches to the delete
                    // pane, so a row tap and a direct checkbox tick end in the same state.
                    CheckBox cb = (CheckBox) v.findViewById(R.id.cb_delete);
                    PrinterItem mPrinter = mPrinterList.get(position);
                    if(mPrinter.isDeleted()) {
                        mPrinter.setDeleted(false);
                        cb.setChecked(false);
                    } else {
                        mPrinter.setDeleted(true);
                        cb.setChecked(true);
                    }
                    m_oPrinterAdapter.notifyDataSetChanged();
                }
                else {
                    PrinterItem selectPrinter = mPrinterList.get(position);

                    // These are the same statuses that PrinterAdapter draws as disabled: still
                    // checking, unreachable or error 9. Such rows cannot be picked as the print
                    // target.
                    if(selectPrinter.getStrStatus().equals("")
                            || selectPrinter.getStrStatus().equals(getString(R.string.str_prt_conn_checking))
                            || selectPrinter.getStrStatus().equals(getString(R.string.str_prt_stat_msg_null))
                            || selectPrinter.getStrStatus().equals(getString(R.string.str_prt_err_msg_9))) {
                        return;
                    }

                    // tmpPrint records whether any printer was already marked selected. A
                    // previously selected printer other than the tapped one is unmarked and the
                    // tapped one marked, and both are written back to the database.
                    PrinterItem tmpPrint = null;
                    try {
                        for(PrinterItem index : mPrinterList) {
                            if(index.isSelected()) {
                                tmpPrint = index;
                                // A printer counts as the same entry only when its IP, system name
                                // and description all match. In that case the loop stops and
                                // leaves the selection unchanged.
                                if(selectPrinter.getIp().equals(index.getIp())
                                   && selectPrinter.getSysName().equals(index.getSysName())
                                   && selectPrinter.getDescription().equals(index.getDescription()))
                                    break;

                                index.setSelected(false);
                                selectPrinter.setSelected(true);
                                db.insertPrinterItemToDB(index);
                                db.insertPrinterItemToDB(selectPrinter);
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // No printer was selected before, so the tapped one becomes the selection on
                    // its own.
                    if(tmpPrint == null) {
                        selectPrinter.setSelected(true);
                        db.insertPrinterItemToDB(selectPrinter);
                    }

                    Intent intent = getIntent();
                    // Returns the row position, which is an index into the list just loaded from
                    // the database; the back paths return -1 instead when no printers remain.
                    intent.putExtra("key_printer_index", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    };

    /**
     * The Handler is created together with the activity on the main thread. That lets
     * PrinterSearch call sendEmptyMessage from its background thread and still have the toast and
     * pane change run on the UI thread.
     */
    Handler mNotSupportToast = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message arg0) {
            Toast.makeText(getApplicationContext(), R.string.str_printer_not_supported, Toast.LENGTH_SHORT).show();

            // While the search task is still running, its onPostExecute reloads the list.
            if(mSearchTask != null && mSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
                return false;
            }

            // Once the search is finished, an empty list sends the user back to the add options;
            // otherwise the list is reloaded from the database and shown.
            if(mPrinterList.size() == 0) {
                changeView(VIEW_TYPE_MENU_SUB_LIST);
            }
            else {
                PrinterDBManager db = PrinterDBManager.getInstance(getApplicationContext());
                db.reflashPrinterList(mPrinterList);
                changeView(VIEW_TYPE_PRINTER_LIST);
            }
            return false;
        }
    });

    /**
     * Shows a one-choice dialog over the printer_item_list strings: choice 0 opens the info popup
     * and choice 1 the delete confirmation, both for the tapped position. Tapping outside does not
     * close it.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final int nPos = position;
        final String[] menu = getResources().getStringArray(R.array.printer_item_list);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(menu, 0, new DialogInterface.OnClickListener() {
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

    /**
     * Reports Wi-Fi as online while it is connecting as well as when it is connected, unlike
     * checkWifiStatus, which needs a finished connection.
     */
    public boolean isOnlineToWifi() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the same choice dialog as onListItemClick. The long-click listener only reaches it
     * for printer rows, because only those rows carry a view holder tag.
     */
    protected void onListItemLongClick(ListView l, View v, int position, long id) {
        final int nPos = position;
        final String[] menu = getResources().getStringArray(R.array.printer_item_list);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(menu, 0, new DialogInterface.OnClickListener() {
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

    @Override
    public void onBackPressed() {
        // Branches on STEP as in the title bar handler. Extra cases: progress (3) cancels the
        // running search task and the PrinterManager search before returning to the sub-menu, and
        // STEP 0 or the delete pane (6) fall to the default and leave the screen.
        switch(STEP) {
            case MENU_TYPE_NONE:
            default:
                super.onBackPressed();
                break;

            case MENU_TYPE_AUTO_SEARCH:
                super.onBackPressed();
                break;

            case MENU_TYPE_MANUAL_SETTING:
                searchPrinter();
                break;

            case MENU_TYPE_CONNECT_TO_USB:
                if(mSearchTask != null)
                    mSearchTask.cancel(true);
                PrinterManager.getInstance().searchCancel();
                changeView(VIEW_TYPE_MENU_SUB_LIST);
                break;

            case MENU_TYPE_PRINTER_LIST:
                if(mPrinterList.size() > 0) {
                    changeView(VIEW_TYPE_PRINTER_LIST);
                } else if(mPrinterList.size() == 0) {
                    Intent intent = getIntent();
                    intent.putExtra("key_printer_index", -1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Removes the printer from the database only. When mPrinterList is already empty, the screen
     * also finishes and returns index -1 to the caller.
     */
    private void deletePrinter(PrinterItem addr) {
        PrinterDBManager db = PrinterDBManager.getInstance(getApplicationContext());
        db.deletePrinter(addr);

        if(mPrinterList.size() == 0) {
            Intent intent = getIntent();
            intent.putExtra("key_printer_index", -1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Deletes each ticked printer from the database and from the list, redraws once, then clears
     * the selection and ends action mode if one is running.
     */
    private void delete() {
        CMLog.i(TAG, "delete count " + mSelectedList.size());

        for(PrinterItem index : mSelectedList) {
            deletePrinter(index);
            mPrinterList.remove(index);
        }
        m_oPrinterAdapter.notifyDataSetChanged();
        mSelectedList.clear();
        if(mActionMode != null)
            mActionMode.finish();
    }

    /**
     * Saves every ticked printer to the database, then reloads mPrinterList from the database so
     * the list shows exactly what was stored.
     */
    private void add() {
        CMLog.i(TAG, "add count " + mSelectedList.size());

        for(PrinterItem index : mSelectedList) {
            PrinterDBManager db = PrinterDBManager.getInstance(getApplicationContext());
            db.insertPrinterItemToDB(index);
        }
        mSelectedList.clear();
        if(mActionMode != null)
            mActionMode.finish();
        PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(mPrinterList);
        m_oPrinterAdapter.notifyDataSetChanged();
        changeView(VIEW_TYPE_PRINTER_LIST);
    }

    /**
     * Fills the info layout from mPrinterList at nPos. Each field is set only if its view exists
     * in the inflated layout, and the popup needs an explicit OK to close.
     */
    private void onShowPrinterInformationPopup(int nPos) {

        View view = getLayoutInflater().inflate(R.layout.printer_info, null);

        if (view != null) {
            TextView tvPrinterName = (TextView) view.findViewById(R.id.tv_printer_name);
            TextView tvPrinterIp = (TextView) view.findViewById(R.id.tv_printer_ip);
            TextView tvPrinterColorSupported = (TextView) view.findViewById(R.id.tv_printer_color_supported);
            TextView tvPrinterDescription = (TextView) view.findViewById(R.id.tv_printer_description);
            TextView tvPrinterUSB = (TextView) view.findViewById(R.id.tv_printer_usb);
            TextView tvPrinterEmualator = (TextView) view.findViewById(R.id.tv_printer_emulator);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.str_print_printer_info)
                    .setView(view)
                    .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            if (dialog != null) {
                PrinterItem item = mPrinterList.get(nPos);
                if(item != null) {
                    if (tvPrinterName != null) {
                        tvPrinterName.setText(item.getSysName());
                    }
                    if (tvPrinterIp != null) {
                        tvPrinterIp.setText(item.getIp());
                    }
                    if (tvPrinterColorSupported != null) {

                        // The colour flag is stored as an int: 1 shows yes, and any other value
                        // shows no.
                        tvPrinterColorSupported.setText((item.isColorSupported() == 1) ? R.string.cm_btn_yes : R.string.cm_btn_no);
                    }
                    if (tvPrinterDescription != null) {
                        tvPrinterDescription.setText(item.getDescription());
                    }
                    if(tvPrinterUSB != null) {
                        tvPrinterUSB.setText((item.getUSBPrinter() == true) ?  R.string.cm_btn_yes : R.string.cm_btn_no);
                    }
                    if(tvPrinterEmualator != null) {
                        String emulator = null;
                        // Emulator codes 0 to 12 map to their named strings. Any other code leaves
                        // emulator null, and TextView shows null as empty text.
                        switch(item.isEmulatorSupported())
                        {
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
                            case 8:
                                emulator = getString(R.string.emulator_support_escp2);
                                break;
                            case 9:
                                emulator = getString(R.string.emulator_support_hpgdi);
                                break;
                            case 10:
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
        switch(requestCode) {
            // Coming back from Wi-Fi settings reopens the add-printer sub-menu whatever the result
            // code, so the user can retry.
            case RESULT_WIFI_SETTINGS: {
                searchPrinter();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Confirms removal of the single printer at nPos; the row is removed only after the user
     * presses OK.
     */
    private void onShowPrinterDeletionPopup(final int nPos) {
        AlertDialog dialog = new AlertDialog.Builder(PrinterListActivity.this)
                .setTitle(R.string.dm_delete)
                .setMessage(R.string.str_print_add_printer_delete_item)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The row leaves the list before deletePrinter runs, so its empty check
                        // sees the new size. For example, deleting the last of one printer leaves
                        // size 0, and the screen finishes with index -1.
                        PrinterItem item = mPrinterList.remove(nPos);
                        m_oPrinterAdapter.notifyDataSetChanged();
                        deletePrinter(item);
                    }
                }).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Confirms removal of every ticked printer through delete().
     */
    private void onShowPrinterDeletionPopup() {
        AlertDialog dialog = new AlertDialog.Builder(PrinterListActivity.this)
                .setTitle(R.string.dm_delete)
                .setMessage(R.string.str_print_add_printer_delete_item)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        delete();
                    }
                }).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Confirms saving the ticked printers through add(); only the action-mode item titled "add"
     * opens it.
     */
    private void onShowPrinterAddPopup() {
        AlertDialog dialog = new AlertDialog.Builder(PrinterListActivity.this)
                .setTitle(R.string.cm_btn_save)
                .setMessage(R.string.str_printer_add)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        add();
                    }
                }).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Title bar icons: print opens the add-printer sub-menu, refresh starts a fresh NetworkCheck
     * over the current list, and the delete icon asks to remove the ticked printers.
     */
    public void actionTitleBarButtonClick( View v) {
        if(v.getId() == R.id.common_actionbar_image_button_print) {
            searchPrinter();
        } else if(v.getId() == R.id.common_actionbar_image_button_reflash) {
            new NetworkCheck().execute(new Void[]{null, null, null});
        } else if(v.getId() == R.id.common_actionbar_image_button_delete_printer) {
            onShowPrinterDeletionPopup();
        }
    }

    /**
     * Adding a printer always starts from the sub-menu of auto search, manual IP and USB.
     */
    private void searchPrinter() {
        changeView(VIEW_TYPE_MENU_SUB_LIST);
    }

    /**
     * Shows the number of ticked printers. For example, with 2 ticked the title reads "2 " plus
     * the text when m_nLocaleCode is 1, and the text plus " 2" otherwise. With none ticked it
     * shows the prompt string.
     */
    public void setDeletePrinterTitle() {
        String msg = null;

        if(mSelectedList.size() > 0) {
            msg = getResources().getString(R.string.str_prt_del_selection);

            if(m_nLocaleCode == 1) {
                mActionTitleBar.setTitle(mSelectedList.size() + " " + msg);
            }
            else {
                mActionTitleBar.setTitle(msg + " " + mSelectedList.size());
            }
        } else {
            msg = getResources().getString(R.string.str_prt_del_select_msg);
            mActionTitleBar.setTitle(msg);
        }
    }

    /**
     * Sets the title for a MENU_TYPE value and then shows the bar; the delete type builds its
     * title from the size of mSelectedList.
     */
    private void changeActionBarTitle(int nType) {
        switch(nType) {
            case MENU_TYPE_NONE:
                if(mActionTitleBar != null)
                    mActionTitleBar.setTitle(R.string.str_printer_list);
                break;
            case MENU_TYPE_AUTO_SEARCH:
                if(mActionTitleBar != null)
                    mActionTitleBar.setTitle(R.string.str_print_add_printer_auto_title);
                break;
            case MENU_TYPE_MANUAL_SETTING:
                if(mActionTitleBar != null)
                    mActionTitleBar.setTitle(R.string.str_print_add_printer_manual_title);
                break;
            case MENU_TYPE_CONNECT_TO_USB:
                if(mActionTitleBar != null)
                    mActionTitleBar.setTitle(R.string.str_print_add_printer_usb);
                break;
            case MENU_TYPE_PRINTER_LIST:
                if(mActionTitleBar != null)
                    mActionTitleBar.setTitle(R.string.str_printer_list);
                break;
            case MENU_TYPE_MENU_SUB_LIST:
                if(mActionTitleBar != null)
                    mActionTitleBar.setTitle(R.string.str_menu_add_printer);
                break;
            case MENU_TYPE_DELETE_PRINTER:
                if(mActionTitleBar != null)
                    setDeletePrinterTitle();
                break;
            default:
                break;
        }

        if(mActionTitleBar != null)
            mActionTitleBar.show();
    }

    private void changeView(int nType) {
        // STEP is set before any view changes, so every listener that fires afterwards already
        // sees the new pane.
        STEP = nType;

        switch(nType) {
            case VIEW_TYPE_MENU_LIST:
                changeActionBarTitle(MENU_TYPE_NONE);
                mListView.setAdapter(mMenuAdapter);
                m_layoutMenuList.setVisibility(View.VISIBLE);
                m_layoutMessage.setVisibility(View.GONE);
                m_layoutProgress.setVisibility(View.GONE);
                break;

            case VIEW_TYPE_MENU_SUB_LIST:
                mListView.setAdapter(mMenuSubAdapter);
                m_layoutMenuList.setVisibility(View.VISIBLE);
                m_layoutMessage.setVisibility(View.GONE);
                m_layoutProgress.setVisibility(View.GONE);
                mActionTitleBar.setPrinterVisibility(View.GONE);
                mActionTitleBar.setDeletePrinterVisibility(View.GONE);
                changeActionBarTitle(MENU_TYPE_MENU_SUB_LIST);
                break;

            case VIEW_TYPE_PRINTER_LIST:
                // Each entry into the printer list starts a new status check. Rows show "checking"
                // until it reports their status.
                mListView.setAdapter(m_oPrinterAdapter);
                NetworkCheck mNetworkCheck = new NetworkCheck();
                mNetworkCheck.execute(new Void[]{null, null, null});
                m_layoutMenuList.setVisibility(View.VISIBLE);
                m_layoutMessage.setVisibility(View.GONE);
                m_layoutProgress.setVisibility(View.GONE);

                // In action mode the printer icon stays hidden, so it does not reappear when a
                // checkbox change redraws the list.
                if(!isActionMode)
                    mActionTitleBar.setPrinterVisibility(View.VISIBLE);

                mActionTitleBar.setDeletePrinterVisibility(View.GONE);
                changeActionBarTitle(MENU_TYPE_PRINTER_LIST);
                break;

            // The delete pane keeps the printer adapter and list visible and only swaps the title
            // bar icons and title.
            case VIEW_TYPE_DELETE_PRINTER:
                m_layoutMessage.setVisibility(View.GONE);
                m_layoutProgress.setVisibility(View.GONE);
                mActionTitleBar.setPrinterVisibility(View.GONE);
                mActionTitleBar.setDeletePrinterVisibility(View.VISIBLE);
                changeActionBarTitle(MENU_TYPE_DELETE_PRINTER);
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

            default:
                break;
        }
    }

    /**
     * Searches for printers off the UI thread, saves what it finds to the database and then shows
     * either the refreshed list or the failure dialog. params[0] null means a network-wide search;
     * any other value means a search for the IP in params[1].
     */
    class PrinterSearch extends AsyncTask<String, Void, Boolean> {

        WifiManager mWifiManager = null;
        WifiInfo mWifiInfo = null;

        String cmd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Wi-Fi info is captured on the UI thread before the background work starts;
            // doInBackground later reads the BSSID from it.
            mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            mWifiInfo = mWifiManager.getConnectionInfo();
            changeView(VIEW_TYPE_PROGRESS);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            cmd = params[0];
            String ip = params[1];
            String mac = null;

            CMLog.i(TAG, "search printer cmd : " + cmd + ", ip : " + ip);
            Printer printers = null;

            if(cmd == null)
                printers =  PrinterManager.getInstance().searchAllPrinter();
            else
                printers =  PrinterManager.getInstance().searchSpecificPrinter(ip);

            // The BSSID is read only when checkWifiConnteted sees an assigned IP; otherwise mac
            // stays null.
            if(checkWifiConnteted()) {
                mac = mWifiInfo.getBSSID();
            }
            CMLog.i(TAG, "mac : " + mac);

            // A cancelled task, or a search that returns nothing, skips all list and database
            // changes and reports failure.
            if(isCancelled() == false && printers != null && printers.item != null) {
                mPrinterList.clear();
                CMLog.i(TAG, "search printer count : " + printers.totalCount);
                for(Printer.PrinterInfo item : printers.item) {
                    PrinterItem printerItem = new PrinterItem();
                    printerItem.setSysName(item.sysName);
                    printerItem.setIp(item.ip);
                    printerItem.setIsColorSupported(((item.isColorSupported == true) ? 1 : 0));
                    printerItem.setIsEmulatorSupported(item.emulator);
                    printerItem.setDescription(item.sysDescrition);
                    printerItem.setUSBPrinter(false);
                    // Only auto-search results are tagged with the current access point's BSSID.
                    // NetworkCheck later compares that tag with the live BSSID.
                    if(cmd == null)
                        printerItem.setMac(mac);

                    // Only auto-search results that are not yet in the database go into
                    // mPrinterList. A manual IP search adds nothing here and depends on the
                    // database reload in onPostExecute.
                    if(cmd == null) {
                        if(!PrinterDBManager.getInstance(getApplicationContext()).isDuplicate(printerItem)) {
                            mPrinterList.add(printerItem);
                        }
                    }

                    // With the support check on, printers the database rejects are not saved, and
                    // each rejected one posts a toast message.
                    if(Config.isNotSupportPrinter()) {
                        if(PrinterDBManager.getInstance(getApplicationContext()).isSupported(printerItem)) {
                            PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(printerItem);
                        }
                        else
                            mNotSupportToast.sendEmptyMessage(0);
                    }
                    else {
                        PrinterDBManager.getInstance(getApplicationContext()).insertPrinterItemToDB(printerItem);
                    }
                }

                // An auto search counts as failed when it found no new printer. For example, three
                // printers found that are all saved already give an empty list, false, and the
                // auto-fail dialog. A manual search with any result returns true.
                if(cmd == null && mPrinterList.size() == 0)
                    return false;
                else
                    return true;
            }
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A cancelled task does not touch the panes, so the view the user moved to stays in
            // place.
            if(isCancelled())
                return;

            if(result) {
                PrinterDBManager db = PrinterDBManager.getInstance(getApplicationContext());
                // The list shown after a search is always rebuilt from the database, so saved
                // printers appear together with new ones.
                db.reflashPrinterList(mPrinterList);
                changeView(VIEW_TYPE_PRINTER_LIST);
            } else {
                changeView(VIEW_TYPE_MESSAGE);
                onShowMessageDialog(R.string.str_print_add_printer_auto_fail);
            }
        }
    }

    /**
     * Moves focus to the next octet field once the current one holds three or more characters; the
     * last field hides the soft keyboard instead. For the last field e2 is null, and the check
     * against m_etIPAddress4 keeps it from being used.
     */
    protected void onTextWatch(final EditText e1, final EditText e2) {

        final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        final EditText et = e1;
        final EditText nextEt = e2;
        et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(et != m_etIPAddress4 && et.length() > 2)
                {
                    nextEt.requestFocus();
                }
                else if(et == m_etIPAddress4 && et.length() > 2)
                {
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Opens the manual IP dialog only when Wi-Fi is connected. Without Wi-Fi it shows the Wi-Fi
     * message, whose Yes opens the system Wi-Fi settings.
     */
    private void onShowManualSearchDialog() {
        final ConnectivityManager connManager
                = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi =
                connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if(wifi.isConnected() == false) {
            onShowMessageDialog(R.string.str_print_add_printer_auto_wifi_fail);
        }
        else {

            View view = getLayoutInflater().inflate(R.layout.alertdialog_add_print_manual, null);

            if (view != null) {
                m_etIPAddress1 = (EditText) view.findViewById(R.id.et_printer_ip1);
                // The next-focus ids let the keyboard's next action walk the four octet fields in
                // order, alongside the automatic jump from onTextWatch.
                m_etIPAddress1.setNextFocusDownId(R.id.et_printer_ip2);
                m_etIPAddress2 = (EditText) view.findViewById(R.id.et_printer_ip2);
                m_etIPAddress2.setNextFocusDownId(R.id.et_printer_ip3);
                m_etIPAddress3 = (EditText) view.findViewById(R.id.et_printer_ip3);
                m_etIPAddress3.setNextFocusDownId(R.id.et_printer_ip4);
                m_etIPAddress4 = (EditText) view.findViewById(R.id.et_printer_ip4);

                // The four watchers chain the octet fields, and the last one is passed null
                // because it only hides the keyboard.
                onTextWatch(m_etIPAddress1, m_etIPAddress2);
                onTextWatch(m_etIPAddress2, m_etIPAddress3);
                onTextWatch(m_etIPAddress3, m_etIPAddress4);
                onTextWatch(m_etIPAddress4, null);
                m_etPort = (EditText) view.findViewById(R.id.et_printer_port);

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.str_print_add_printer_manual_ip_title)
                        .setView(view)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Backing out of the dialog returns to the add-printer sub-menu, so
                            // the progress pane left behind it does not stay on screen.
                            public void onCancel(DialogInterface dialog) {	// BACK 버튼 클릭시
                                changeView(VIEW_TYPE_MENU_SUB_LIST);
                            }
                        })
                        .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                String strIp1 = m_etIPAddress1.getText().toString();
                                String strIp2 = m_etIPAddress2.getText().toString();
                                String strIp3 = m_etIPAddress3.getText().toString();
                                String strIp4 = m_etIPAddress4.getText().toString();
                                String strIp = strIp1 +	"." + strIp2 +	"." +strIp3 + "." + strIp4;

                                // The non-null first argument makes PrinterSearch look up only
                                // this IP.
                                new PrinterSearch().execute(new String[]{"ip", strIp});
                            }
                        }).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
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

    /**
     * Shows a yes/no message whose actions depend on the message id. The manual-fail message
     * instead gets a single OK that returns to the top menu list.
     */
    private void onShowMessageDialog(int nMsgId) {
        final int nMessage = nMsgId;

        AlertDialog dialog = null;
        if(nMessage != R.string.str_print_add_printer_manual_fail) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.str_print_add_printer_manual_title)
                    .setMessage(nMsgId)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {	// BACK 버튼 클릭시
                            changeView(VIEW_TYPE_MENU_SUB_LIST);
                        }
                    })
                    .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // After a failed auto search, Yes offers a manual IP entry; after the
                            // Wi-Fi message, Yes opens the system Wi-Fi settings, and the result
                            // returns through onActivityResult.
                            if(nMessage == R.string.str_print_add_printer_auto_fail) {
                                changeActionBarTitle(MENU_TYPE_MANUAL_SETTING);
                                onShowManualSearchDialog();
                            }
                            else if(nMessage == R.string.str_print_add_printer_auto_wifi_fail)
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), RESULT_WIFI_SETTINGS);
                        }
                    }).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // For these two messages No returns to the sub-menu; any other message
                            // just closes the dialog.
                            if(nMessage == R.string.str_print_add_printer_auto_fail
                                    || nMessage == R.string.str_print_add_printer_auto_wifi_fail) {
                                changeView(VIEW_TYPE_MENU_SUB_LIST);
                            }
                        }
                    }).create();
        }
        else {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.str_print_add_printer_manual_title)
                    .setMessage(nMsgId)
                    .setNegativeButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            changeActionBarTitle(MENU_TYPE_NONE);
                            changeView(VIEW_TYPE_MENU_LIST);
                        }
                    }).create();
        }

        if (dialog != null) {
            // m_etPort exists only once the manual dialog has been built at least once. When it
            // exists, showing any message sets its text to 9100.
            if(m_etPort != null) {
                m_etPort.setText("9100");
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Counts Wi-Fi as connected when the interface has a non-zero IP address and its supplicant
     * state maps to CONNECTED or OBTAINING_IPADDR.
     */
    private boolean checkWifiConnteted() {
        boolean isConntected= false;
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        NetworkInfo.DetailedState ni_ds = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());

        if(wifiInfo.getIpAddress() != 0
                && (ni_ds == NetworkInfo.DetailedState.CONNECTED || ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR))
            isConntected = true;

        return isConntected;
    }

    /**
     * Refreshes the status text of every printer in mPrinterList in the background and redraws the
     * list after each printer, so rows update one at a time. Each pass into the printer-list pane
     * starts a new run.
     */
    class NetworkCheck extends AsyncTask<Void, Void, Void> {

        WifiManager mWifiManager = null;
        WifiInfo    mWifiInfo    = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Wi-Fi info is taken on the UI thread before the loop; its BSSID is compared with the
            // access point stored for each printer.
            mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            mWifiInfo = mWifiManager.getConnectionInfo();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String prtStatStrID = getString(R.string.str_prt_stat_msg_null);
            String prtErrStatStrId = getString(R.string.str_prt_err_msg_null);
            String strErrStat = getString(R.string.str_prt_err_msg_null);
            try {
                String currentMAC = "";

                if(checkWifiConnteted()) {
                    currentMAC = mWifiInfo.getBSSID();
                }

                // The first pass blanks the status of every network printer, which PrinterAdapter
                // draws as a disabled "checking" row until the second pass fills it in.
                for(PrinterItem printerAddr : mPrinterList) {
                    if(printerAddr.getIp() == null || printerAddr.getIp().length() == 0)
                        continue;

                    printerAddr.setStrStatus("");
                    printerAddr.setStrErrStatus("");
                }

                publishProgress(null);

                for(PrinterItem printerAddr : mPrinterList) {
                    if(printerAddr.getIp() == null || printerAddr.getIp().length() == 0) {
                        // A printer without an IP is treated as USB: it gets the USB label if
                        // flagged as USB and is not probed.
                        if(printerAddr.getUSBPrinter()) {
                            printerAddr.setStrStatus(getString(R.string.str_print_printer_info_usb_printer));
                        }

                        publishProgress(null);
                        continue;
                    }

                    // 와이파이 상태 체크.
                    if(!checkWifiStatus()) {
                        printerAddr.setStrStatus(getString(R.string.str_prt_stat_msg_null));

                        publishProgress(null);
                        continue;
                    }

                    // 연결 상태 체크.
                    if(!connCheck(printerAddr.getIp())) {
                        printerAddr.setStrStatus(getString(R.string.str_prt_stat_msg_null));

                        publishProgress(null);
                        continue;
                    }

                    // 연결된 AP의 MAC 주소 체크.
                    if(printerAddr.getMac().length() != 0 && !currentMAC.equals(printerAddr.getMac())) {
                        printerAddr.setStrStatus(getString(R.string.str_prt_stat_msg_null));
                        printerAddr.setStrErrStatus("");

                        // A printer saved on a different access point is marked unreachable
                        // without a redraw; the next progress update or onPostExecute shows it.
                        continue;
                    }

                    // Only printers that pass the Wi-Fi, HTTP and access-point checks reach the
                    // status query.
                    PrtManage.PrinterStatus mState = PrinterManager.getInstance().getPrinterStatus(printerAddr.getIp());
                    int nPrinterStat = mState.printerStatus;
                    List<String> bitList = Utils.BitCheck(mState.printerErrorState);

                    // Each set error bit maps to the resource str_prt_err_msg_<bit>, and the last
                    // entry in the list overwrites earlier ones. No bits set gives the waiting
                    // message.
                    if(bitList.size() > 0) {
                        for(int i = 0; i < bitList.size(); i++) {
                            int BIT = Integer.parseInt(bitList.get(i));
                            int msg = getResources().getIdentifier("str_prt_err_msg_" + BIT, "string", getPackageName());
                            String strStat = getString(msg);
                            prtErrStatStrId = strStat;
                        }
                    } else {
                        prtErrStatStrId = getString(R.string.str_prt_err_msg_wait);
                    }

                    // The numeric printer status becomes the resource str_prt_stat_msg_<status> by
                    // name. getString throws for a status with no such resource, and the catch
                    // below then ends the whole pass.
                    nPrinterStat = getResources().getIdentifier("str_prt_stat_msg_"+nPrinterStat, "string", getPackageName());
                    prtStatStrID = getString(nPrinterStat);

                    strErrStat = prtErrStatStrId;

                    printerAddr.setStrErrStatus(strErrStat);
                    printerAddr.setStrStatus(prtStatStrID);

                    publishProgress(null);
                }

                CMLog.i(TAG, "mac : " + currentMAC);
                return null;
            } catch(Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null adapter means the activity has been destroyed, so the final redraw is
            // skipped.
            if(m_oPrinterAdapter != null) {
                m_oPrinterAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Runs on the UI thread for each publishProgress call and redraws the list so the latest
         * status shows.
         */
        public void onProgressUpdate(Void... args) {
            if(m_oPrinterAdapter != null) {
                m_oPrinterAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Needs a finished Wi-Fi connection; a connection still being set up counts as down.
         */
        public boolean checkWifiStatus() {
            final ConnectivityManager connManager
                    = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi =
                    connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if(wifi.isConnected() == true) {
                return true;
            }
            return false;
        }

        /**
         * Sends an HTTP POST to the bare IP and treats any response, whatever its status code, as
         * reachable. Refusals, timeouts and other exceptions return false.
         */
        private boolean connCheck(String strIp) {
            boolean result = false;

            String url = "http://";
            HttpClient client = new DefaultHttpClient();
            HttpPost method = new HttpPost(url + strIp);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The body is a single form pair with an empty name and value.
            pairs.add(new BasicNameValuePair("", ""));

            try {
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(pairs, "UTF-8");
                method.setEntity(ent);
                // Turns off expect-continue so the body is sent at once instead of waiting for the
                // server's 100 Continue reply.
                client.getParams().setParameter("http.protocol.expect-continue", false);

                // Connection and read each time out after 3000 ms, so each unreachable printer
                // adds at most about six seconds to a check run.
                client.getParams().setParameter("http.connection.timeout", 3000);
                client.getParams().setParameter("http.socket.timeout", 3000);

                client.execute(method);
                result = true;
            } catch(Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Caches a row's views and is stored as the row's tag. The long-click listener uses that tag
     * to tell printer rows from menu rows.
     */
    private class viewHolder {
        TextView tv_name = null;
        TextView tv_status = null;
        CheckBox cb_del = null;
        ImageView icon = null;

    }

    /**
     * Draws each printer row from the shared mPrinterList: a label, a status line and a deletion
     * checkbox. Ticking the checkbox feeds mSelectedList.
     */
    private class PrinterAdapter extends ArrayAdapter<PrinterItem> {

        private ArrayList<PrinterItem> items;
        private LayoutInflater vi;

        public PrinterAdapter(Context context, int nResourceId, ArrayList<PrinterItem> items) {
            super(context, nResourceId, items);
            this.items = items;
            vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            viewHolder item = null;

            // Row views are recycled, so the holder is created once per inflated row and fetched
            // from the tag after that.
            if (convertView == null) {
                item = new viewHolder();
                convertView = vi.inflate(R.layout.listitem_printer, null);
                item.cb_del = (CheckBox)convertView.findViewById(R.id.cb_delete);
                item.tv_name = (TextView)convertView.findViewById(R.id.tv_item);
                item.tv_status = (TextView)convertView.findViewById(R.id.tv_item2);
                item.icon = (ImageView)convertView.findViewById(R.id.print_ico);
                convertView.setTag(item);
            } else {
                item = (viewHolder)convertView.getTag();
            }

            final PrinterItem printer = (PrinterItem)items.get(position);
            item.cb_del.setVisibility(View.VISIBLE);

            // The previous row's listener is detached first, then the box follows this printer's
            // deleted flag.
            item.cb_del.setOnCheckedChangeListener(null);
            item.cb_del.setChecked(printer.isDeleted());

            // A new listener is attached for this row's printer. Ticking adds the printer to
            // mSelectedList and sets its deleted flag; unticking undoes both.
            item.cb_del.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)  {
                        mSelectedList.add(printer);
                        printer.setDeleted(true);
                    } else {
                        mSelectedList.remove(printer);
                        printer.setDeleted(false);
                    }

                    // Any tick outside action mode opens the delete pane. Clearing the last tick,
                    // or any change during action mode, goes back to the printer-list pane, which
                    // also restarts the status check.
                    if(mSelectedList.size() > 0 && !isActionMode) {
                        changeView(VIEW_TYPE_DELETE_PRINTER);
                    }
                    else {
                        changeView(VIEW_TYPE_PRINTER_LIST);
                    }
                }
            });

            if (printer != null) {
                String strText = null;

                // The description is preferred as the label, then the system name; when both are
                // empty the label is null and shows as empty.
                if(printer.getDescription() != null && printer.getDescription().length() != 0)
                    strText = printer.getDescription();
                else if(printer.getSysName() != null && printer.getSysName().length() != 0)
                    strText = printer.getSysName();

                item.tv_name.setText(strText);
                String strStat = "";

                // A blank status means the check has not reached this printer yet. The row reads
                // "checking" and is drawn disabled.
                if(printer.getStrStatus().equals(""))  {
                    strStat = getResources().getString(R.string.str_prt_conn_checking);
                    item.icon.setEnabled(false);
                    item.tv_name.setEnabled(false);
                    item.tv_status.setEnabled(false);
                    convertView.setEnabled(false);
                }
                else {
                    strStat = printer.getStrStatus();
                    // Unreachable printers and those reporting error 9 are drawn disabled.
                    // Return-mode taps reject the same statuses.
                    if(strStat.equals(getString(R.string.str_prt_stat_msg_null))
                            || strStat.equals(getString(R.string.str_prt_err_msg_9))) {
                        item.icon.setEnabled(false);
                        item.tv_name.setEnabled(false);
                        item.tv_status.setEnabled(false);
                        convertView.setEnabled(false);
                    }
                    else {
                        item.icon.setEnabled(true);
                        item.tv_name.setEnabled(true);
                        item.tv_status.setEnabled(true);
                        convertView.setEnabled(true);
                    }
                }

                String errMsg = "";

                if(printer.getStrErrStatus().equals(""))
                    errMsg = printer.getStrErrStatus();
                else
                    errMsg = printer.getStrErrStatus();

                item.tv_status.setVisibility(View.VISIBLE);
                // The error text is added after a " - " only when there is one. For example
                // "Ready" with no error shows just "Ready".
                if(printer.getStrErrStatus().equals(""))
                    item.tv_status.setText(strStat);
                else
                    item.tv_status.setText(strStat + " - " + errMsg);
            }

            return convertView;
        }
    }

    /**
     * Action-mode callback for batch selection. It titles the mode with the selection count, hides
     * the title bar while active, sends its menu item to the add or delete confirmation, and on
     * exit clears every deleted flag.
     */
    private class actionModeProportions implements ActionMode.Callback {
        private ActionMode action = null;

        /**
         * Builds the same count title as setDeletePrinterTitle but sets it on the action mode; it
         * needs action to have been set in onCreateActionMode.
         */
        public void setTitle() {
            String msg = null;

            if(mSelectedList.size() > 0) {
                msg = getResources().getString(R.string.str_prt_del_selection);

                if(m_nLocaleCode == 1) {
                    action.setTitle(mSelectedList.size() + " " + msg);
                }
                else {
                    action.setTitle(msg + " " + mSelectedList.size());
                }
            } else {
                msg = getResources().getString(R.string.str_prt_del_select_msg);
                action.setTitle(msg);
            }

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            isActionMode = true;
            action = mode;
            setTitle();
            // Adds the single "Del" item; 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the icon stays
            // in the bar.
            menu.add("Del").setTitle("Del").setIcon(R.drawable.btn_delete).setShowAsAction(2);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The custom title bar is hidden while the action mode bar covers it, and
            // onDestroyActionMode shows it again.
            mActionTitleBar.hide();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // An item titled "add" asks to save the ticked printers, and any other item asks to
            // delete them. With nothing ticked, either one just ends the mode.
            if(item.getTitle().equals("add")) {
                if(mSelectedList.size() > 0) {
                    onShowPrinterAddPopup();
                }
                else
                    mode.finish();
            }
            else {
                if(mSelectedList.size() > 0) {
                    onShowPrinterDeletionPopup();
                }
                else
                    mode.finish();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the deleted flag on every printer in both lists so no checkbox stays ticked
            // once the mode is gone. mSelectedList itself is left as it is.
            mActionTitleBar.show();

            for(PrinterItem addr : mPrinterList) {
                if(addr.isDeleted() == true)
                    addr.setDeleted(false);
            }

            for(PrinterItem addr : mSelectedList) {
                if(addr.isDeleted() == true)
                    addr.setDeleted(false);
            }

            m_oPrinterAdapter.notifyDataSetChanged();
            isActionMode = false;
        }
    }

    /**
     * Turns PrtManage warning codes into toasts: codes 1 to 11 each have a message, code 12 is
     * ignored on purpose, and unknown codes show nothing.
     */
    private final class warningCallback implements PrtManage.prtManageWarningCallBack{
        @Override
        public void onManageWarning(int code) {
            String msg = null;
            switch(code){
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

                // Code 12 returns early so no toast appears for it.
                case 12:
                    return;

                default:
                    break;
            }

            if(msg != null) {
                Toast.makeText(PrinterListActivity.this, msg, Toast.LENGTH_SHORT ).show();
            }
        }
    }

}
