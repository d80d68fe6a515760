/*
 * Lets the user search for broadcast hosts over WiFi or Bluetooth, join one, and open the file it
 * sends, or create a room and open its file as the host. Each search fills one of two lists shown
 * through a single adapter. Worker threads and ClientCommandManager report back only through
 * mBroadcastHandler messages, so list and dialog updates run on the UI thread. A join goes from
 * item click to connectSocket, then an info request, an optional password check and startClient,
 * and the received file opens in OfficeLauncherActivity. mProgressStatus gates each step: once a
 * search or dialog is stopped or cancelled, late results are dropped and the socket is closed.
 */
package com.privenex.polarisoffice5.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.wifi.WiFiFindServerThread;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;

/**
 * Screen state lives in these fields, and the handler, receiver and dialog callbacks share them on
 * the UI thread; the worker threads started here write mRoomTitle and read mConnectedSocket and
 * mPassword.
 */
public class BroadcastActivity extends PLActivity {

    private static final String TAG = "BroadcastActivity";

    private LinearLayout    mListLayout = null;
    private LinearLayout    mNotConnectedLayout = null;
    private LinearLayout    mLayoutTitle = null;
    private LinearLayout    mLayoutButton = null;

    /**
     * Default of 1 applies when the launching intent has no key_storage_type; it is passed on
     * unchanged to CreateRoomActivity.
     */
    private int             m_nStorageType = 1;
    /**
     * Stays -1 unless the intent gives a service type; only values above -1 make the room button
     * forward the service, account and folder extras.
     */
    private int             m_nServiceType = -1;
    private String          m_strCurrentPath = null;
    private String          m_strAccountId = null;
    private String          m_strFolderId = null;
    private int             m_nLocaleCode = 0;
    private Display         mDisplay = null;
    /**
     * Holds one of the DIALOG_ID_ values; FIND_WIFI and FIND_BLUETOOTH mean the title-bar spinner
     * is running, and the others mean a ProgressDialog was requested.
     */
    private int             mProgressDialogId = -1;
    /**
     * PROGRESS_STATUS_START while a search or dialog is active; handler cases 0, 1, 10 and 31 only
     * act on results while it is not NONE.
     */
    private int             mProgressStatus = 0;
    private ListView        mBroadcastListView = null;
    private TextView        mBroadcastEmptyView = null;
    private BroadcastListAdapter mBroadcastListAdapter = null;
    private ProgressDialog  mProgressDialog = null;
    private ProgressBar     mFindProgress;
    private ImageButton     mRefreshButton = null;
    private ImageButton     mRoomButton = null;
    private Button          mWiFiButton = null;
    private Button          mBluetoothButton = null;
    private Button          mSettingButton = null;

    private AlertDialog     mPasswordDialog = null;
    private WiFiFindServerThread mWiFIFindServerThread = null;
    private WifiManager     mWiFiManager = null;
    /**
     * 0 selects WiFi and 1 selects Bluetooth; the field starts at 0, so the adapter built in
     * onCreate gets type 0.
     */
    private int             mNetworkType;
    private ArrayList<BroadcastData>    mWiFiList;
    private ArrayList<BroadcastData>    mBluetoothList;
    /**
     * Guard flags that keep a second search of the same kind from starting; stopProgress clears
     * them.
     */
    private boolean         mIsFindWiFi = false;
    private boolean         mIsFindBluetooth = false;
    /**
     * Counts WiFi replies, both hits (message 0) and empty replies (message 1); the WiFi search
     * stops once it reaches mWiFiResponseTotal.
     */
    private int             mWiFiResponseCount = 0;
    /**
     * Starts at 254 and is replaced by message 4 as (arg1 + 1) * 255 - 1, for example arg1 = 1
     * gives 2 * 255 - 1 = 509.
     */
    private int             mWiFiResponseTotal = 254;

    /**
     * Access string of the chosen list entry, handed to connectSocket.
     */
    private String          mAccessInfo = null;
    private String          mRoomTitle = null;
    private String          mPassword = null;
    /**
     * Socket from message 10, shared by the info request, the password check, startClient and the
     * close calls on cancel.
     */
    private ConnectedSocket mConnectedSocket = null;
    private int             m_nOrientation;
    private int             mSelectedItem = -1;

    /**
     * Sync metadata read from the CreateRoomActivity result; it is copied into the viewer intent
     * and the recent-file record.
     */
    private String          mSyncAbsolutePath = null;
    private String          mSyncFilePath = null;
    private String          mSyncFileTargetId = null;
    private String          mSyncFileId = null;
    private String          mSyncFileStorageId = null;
    private String          mSyncFileContentSrc = null;
    private int             mSyncFileServiceType = -1;
    private long            mSyncFileUpdatTime = 0;
    private long            mSyncFileSize = 0;

    private static final int DIALOG_ID_NONE     = -1;
    private static final int DIALOG_ID_FIND_WIFI = 0;
    private static final int DIALOG_ID_FIND_BLUETOOTH = 1;
    private static final int DIALOG_ID_ENABLE_BLUETOOTH = 2;
    private static final int DIALOG_ID_DOWNLOAD = 3;
    private static final int DIALOG_ID_CONNECT  = 4;

    private static final int PROGRESS_STATUS_NONE  = 0;
    private static final int PROGRESS_STATUS_START = 1;

    /**
     * Set in onCreate and cleared in onDestroy; the handler ignores every message while it is
     * null.
     */
    private PLActivity mContext = null;

    /**
     * Receives results from the search thread, connectSocket and the worker threads below. The
     * message codes are 0 (found), 1 (empty reply), 4 (reply total), 10 (socket), 11 (failure), 20
     * and 21 (password), 30 (start client) and 31 (file ready).
     */
    Handler mBroadcastHandler = new Handler()
    {
        public void handleMessage(Message msg) {

            // Drops messages that arrive after onDestroy has cleared mContext.
            if(mContext == null)
                return;

            switch(msg.what) {
                case 0:
                    // A hit is added only while a search is still active, so results that come in
                    // after the user stops the search are thrown away.
                    if (mProgressStatus != PROGRESS_STATUS_NONE) {
                        if (msg.arg1 == 0) {
                            // WiFi hits count toward mWiFiResponseCount, and Bluetooth hits do
                            // not.
                            mWiFiList.add((BroadcastData)msg.obj);
                            mWiFiResponseCount++;
                        } else if (msg.arg2 == 1) {
                            // The Bluetooth branch is taken only when arg1 is not 0 and arg2 is 1;
                            // any other hit is dropped, but the list is still refreshed.
                            mBluetoothList.add((BroadcastData)msg.obj);
                        }
                        mBroadcastListAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1:
                    // A reply with no server still counts, so the search can end once every
                    // expected reply is in.
                    if (mProgressStatus != PROGRESS_STATUS_NONE && msg.arg1 == 0) {
                        mWiFiResponseCount++;
                    }
                    break;

                case 4:
                    // Sets the number of replies to wait for before the search ends; with arg1 = 0
                    // it stays at 254.
                    mWiFiResponseTotal = (msg.arg1 + 1) * 255 - 1;
                    break;

                case 10:
                    mConnectedSocket = (ConnectedSocket)msg.obj;
                    // A search or dialog cancelled before the socket arrived leaves the status
                    // NONE, and the socket is closed instead of used.
                    if (mProgressStatus != PROGRESS_STATUS_NONE) {
                        // Runs off the UI thread because getBroadcastInfo works on the socket; it
                        // answers with 11 when there is no info, 20 when a password is needed, and
                        // 30 otherwise.
                        Thread t = new Thread()
                        {
                            @Override
                            public void run () {
                                BroadcastInfoMessage broadcastInfoMessage = ClientCommandManager.getInstance().getBroadcastInfo(mConnectedSocket);
                                if (broadcastInfoMessage == null) {
                                    mBroadcastHandler.sendEmptyMessage(11);
                                } else {
                                    // Stores the room subject for later use as the password dialog
                                    // title.
                                    mRoomTitle = broadcastInfoMessage.getSubject();
                                    if (broadcastInfoMessage.isRequiredPassword() == true) {
                                        mBroadcastHandler.sendEmptyMessage(20);
                                    } else {
                                        mBroadcastHandler.sendEmptyMessage(30);
                                    }
                                }
                            }
                        };
                        t.start();
                    } else {
                        mConnectedSocket.close();
                    }
                    break;

                case 11:
                    // Any failure ends the progress first, then shows a network error dialog whose
                    // OK button only closes it.
                    stopProgress();
                    AlertDialog.Builder alertDlg;
                    // The themed Builder constructor takes two arguments and needs API 11, so
                    // older devices fall back to the plain one.
                    if (Build.VERSION.SDK_INT >= 11) {
                        int theme = CMModelDefine.I.DIALOG_THEME();
                        alertDlg = new AlertDialog.Builder(BroadcastActivity.this, theme);
                    }
                    else{
                        alertDlg = new AlertDialog.Builder(BroadcastActivity.this);
                    }
                    alertDlg.setTitle(R.string.bc_title_network);
                    alertDlg.setMessage(R.string.bc_err_connection_fail);
                    alertDlg.setPositiveButton(R.string.cm_btn_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    ).create();
                    alertDlg.show();
                    break;

                case 30:
                    // Starts the client with the screen size of the default display.
                    ClientCommandManager.getInstance().startClient(BroadcastActivity.this, mBroadcastHandler, mConnectedSocket, mDisplay.getWidth(), mDisplay.getHeight());
                    break;

                case 20:
                    showPasswordDialog();
                    break;

                case 31:
                    // A null obj means the download failed: a toast is shown and the method
                    // returns before the completion check at the end.
                    if (mProgressStatus != PROGRESS_STATUS_NONE) {
                        stopProgress();

                        if(msg.obj == null) {
                            String message = getResources().getString(R.string.bc_err_download_fail);
                            Toast.makeText(BroadcastActivity.this, message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The file name comes from msg.obj.toString(), and the viewer opens in
                        // broadcast mode without the master flag.
                        Intent intent = new Intent(BroadcastActivity.this, OfficeLauncherActivity.class);
                        intent.putExtra("INTCMD",           0);
                        intent.putExtra("key_filename",     msg.obj.toString());
                        intent.putExtra("key_broadcast_mode", true);

                        // NO_HISTORY keeps the viewer off the back stack; request code 4200 brings
                        // control back to onActivityResult, which can resume receiving.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivityForResult(intent, 4200);
                    } else {
                        // With the dialog already cancelled, the file result is ignored and the
                        // connection is closed.
                        mConnectedSocket.close();
                    }
                    break;

                case 21:
                    // A wrong password opens a new dialog and a toast with the error and the retry
                    // hint.
                    showPasswordDialog();
                    String errorMessage = getResources().getString(R.string.bc_err_different_password);
                    errorMessage = errorMessage + "\n" + getResources().getString(R.string.bc_msg_retry_password);
                    Toast.makeText(BroadcastActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }

            // Checked after every message. When the count reaches the total, it resets to 0 and
            // the spinner stops, but only if the WiFi search owns it; with the default total this
            // happens after the 254th WiFi reply.
            if (mWiFiResponseCount >= mWiFiResponseTotal) {
                mWiFiResponseCount = 0;
                if (mProgressDialogId == DIALOG_ID_FIND_WIFI) {
                    stopProgress();
                }
            }
        };
    };

    /**
     * Joins the tapped host. The position indexes the list for the current mNetworkType, which
     * setNetworkType also gave to the adapter, so both stay in step.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            CMLog.d(TAG, "BroadcastListItem(" + Integer.toString(position) + "): Clicked");
            mSelectedItem = position;
            switch (mNetworkType) {
                case 0:
                    mAccessInfo = mWiFiList.get(mSelectedItem).getAccessInfo();
                    if (mAccessInfo != null) {
                        stopProgress();
                        startProgress(DIALOG_ID_DOWNLOAD);
                        // The WiFi path and the Bluetooth path differ only in the type argument (0
                        // or 1) and the list they read; the socket comes back as handler message
                        // 10.
                        ClientCommandManager.getInstance().connectSocket(
                                0,
                                mAccessInfo,
                                mBroadcastHandler);
                    }
                    break;

                case 1:
                    // Bluetooth discovery is cancelled before connecting, and a null access info
                    // leaves the screen as it was.
                    BluetoothManager.cancelDiscovery();
                    mAccessInfo = mBluetoothList.get(mSelectedItem).getAccessInfo();
                    if (mAccessInfo != null) {
                        stopProgress();
                        startProgress(DIALOG_ID_DOWNLOAD);
                        ClientCommandManager.getInstance().connectSocket(
                                1,
                                mAccessInfo,
                                mBroadcastHandler);
                    }
                    break;
            }
        }
    };

    /**
     * Collects Bluetooth devices during discovery and ends the Bluetooth spinner when discovery
     * finishes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                BluetoothClass btClass = device.getBluetoothClass();
                int    classType = btClass.getDeviceClass();

                // desktops and laptops are not listed
                if (classType == BluetoothClass.Device.COMPUTER_DESKTOP ||
                    classType == BluetoothClass.Device.COMPUTER_LAPTOP)
                    return;

                BroadcastData data;

                // Devices in the phone classes get type 1, and every other class that is not
                // skipped gets type 2. The address is used as the access info, and the device name
                // as the label.
                if (classType == BluetoothClass.Device.PHONE_CELLULAR ||
                    classType == BluetoothClass.Device.PHONE_CORDLESS  ||
                    classType == BluetoothClass.Device.PHONE_ISDN   ||
                    classType == BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY   ||
                    classType == BluetoothClass.Device.PHONE_SMART  ||
                    classType == BluetoothClass.Device.PHONE_UNCATEGORIZED) {
                    data = new BroadcastData(device.getAddress(), 1, device.getName());
                } else {
                    data = new BroadcastData(device.getAddress(), 2,      device.getName());
                }

                // Duplicates are matched by address against each entry's access info, so a device
                // reported twice in one discovery is listed once.
                if (isAlreadyRegistered(device) == false) {
                    mBluetoothList.add(data);
                    mBroadcastListAdapter.notifyDataSetChanged();
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A finished discovery stops progress only if the Bluetooth search owns it, so a
                // download dialog opened meanwhile stays up.
                if (mProgressDialogId == DIALOG_ID_FIND_BLUETOOTH) {
                    stopProgress();
                }
            }
        }
    };

    /**
     * Asks for the room password. Done checks it on a worker thread and answers with 30, 21 or 11.
     * Cancel, or backing out, stops progress and closes the socket.
     */
    private void showPasswordDialog() {

        View dialogView = LayoutInflater.from(BroadcastActivity.this).inflate(R.layout.bc_input_password_dialog, null);
        final EditText passwordEdit = (EditText) dialogView.findViewById(R.id.bc_popup_password_text);

        AlertDialog.Builder builder = null;
        if(Build.VERSION.SDK_INT >= 11)
            builder = new AlertDialog.Builder(BroadcastActivity.this, CMModelDefine.I.DIALOG_THEME());
        else
            builder = new AlertDialog.Builder(BroadcastActivity.this);

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                // checkBroadcastPassword uses the socket, so it runs off the UI thread. It reads
                // mPassword, which the text watcher keeps up to date.
                Thread t = new Thread()
                {
                    @Override
                    public void run () {
                        // Success starts the client through 30, a wrong password opens the dialog
                        // again through 21, and any other result shows the failure dialog through
                        // 11.
                        int result = ClientCommandManager.getInstance().checkBroadcastPassword(mConnectedSocket, mPassword);
                        if (result == ClientCommandManager.RESULT_SUCCESS) {
                            mBroadcastHandler.sendEmptyMessage(30);
                        } else if (result == ClientCommandManager.RESULT_FAIL_PASSWORD) {
                            mBroadcastHandler.sendEmptyMessage(21);
                        } else {
                            mBroadcastHandler.sendEmptyMessage(11);
                        }
                    }
                };
                t.start();
            }
        });
        builder.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { stopProgress(); mConnectedSocket.close(); }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) { stopProgress(); mConnectedSocket.close(); }
        });
        // Uses the subject set by the info thread before it sent message 20.
        builder.setTitle(mRoomTitle);
        mPasswordDialog = builder.create();
        mPasswordDialog.setMessage(getResources().getString(R.string.bc_msg_input_password));
        mPasswordDialog.show();

        // Asks for the soft keyboard 150 ms after show() instead of at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordEdit,InputMethodManager.SHOW_IMPLICIT);
            }
        }, 150);

        //ok 버튼 처음엔 disable
        mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // AlertDialog buttons exist only after show(), which is why the Done button is turned off
        // and toggled after the dialog is shown. Done is on only while the field holds at least
        // one character.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPassword = s.toString();

                if( mPassword == null || mPassword.length() == 0)
                    mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                else
                    mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
                    });
    }

    /**
     * Reads the launch extras, binds the views, registers the Bluetooth receiver and then selects
     * WiFi, which starts a search if WiFi is connected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
            Utils.fullScreenActivity(this);

        setContentView(R.layout.bc_select_broadcast_type_view);

        // Must be set before any handler message arrives, because the handler ignores messages
        // while mContext is null.
        mContext = this;
        // get the path of current folder
        m_strCurrentPath = getIntent().getStringExtra("key_current_folder");
        // get the storage type
        m_nStorageType = getIntent().getIntExtra("key_storage_type", 1);
        // get the service type
        m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
        // get the account id
        m_strAccountId = getIntent().getStringExtra("key_account_id");
        // get the folder id
        m_strFolderId = getIntent().getStringExtra("key_file_id");

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        mDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mWiFiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

        mListLayout = (LinearLayout)findViewById(R.id.bc_list);
        mNotConnectedLayout = (LinearLayout)findViewById(R.id.bc_not_connected);
        mLayoutTitle   = (LinearLayout)findViewById(R.id.cm_title_bar);
        mLayoutButton  = (LinearLayout)findViewById(R.id.bc_ll_button);

        TextView titleTextView = (TextView)findViewById(R.id.cm_title_text);
        titleTextView.setText(R.string.bc_title_broadcast);
        titleTextView.setPadding(Utils.dipToPixel(this, 13), 0, 0, 0);

        mFindProgress = (ProgressBar)findViewById(R.id.cm_title_progress);
        mFindProgress.setVisibility(View.GONE);

        mRefreshButton = (ImageButton)findViewById(R.id.title_menu_refresh);
        mRefreshButton.setVisibility(View.GONE);
        mRefreshButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(BroadcastActivity.this, mLayoutTitle, mRefreshButton, R.string.bc_tooltip_refresh);
                        return true;
            }
        });

        mRoomButton = (ImageButton)findViewById(R.id.title_menu_room);
        mRoomButton.setVisibility(View.VISIBLE);
        mRoomButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(BroadcastActivity.this, mLayoutTitle, mRoomButton, R.string.bc_tooltip_create_room);
                        return true;
            }
        });

        mWiFiButton = (Button)findViewById(R.id.bc_wifi_selection_button);
        if (CMModelDefine.isChina()) {
            mWiFiButton.setText(R.string.bc_network_mode_wifi_china);
        } else {
            mWiFiButton.setText(R.string.bc_network_mode_wifi);
        }

        mBluetoothButton = (Button)findViewById(R.id.bc_bluetooth_selection_button);
        mSettingButton = (Button)findViewById(R.id.bc_setting_button);

        // Both lists exist before the adapter is built; the adapter shows the WiFi list first and
        // is later switched to the other list.
        mWiFiList = new ArrayList<BroadcastData>();
        mBluetoothList = new ArrayList<BroadcastData>();
        mBroadcastListAdapter = new BroadcastListAdapter(this, mWiFiList, mNetworkType);
        mBroadcastListView = (ListView)findViewById(R.id.bc_list_view);
        mBroadcastListView.setOnItemClickListener(mItemClickListener);
        mBroadcastListView.setAdapter(mBroadcastListAdapter);
        mBroadcastEmptyView = (TextView)findViewById(R.id.bc_empty_text);

        mListLayout.setVisibility(View.VISIBLE);
        mNotConnectedLayout.setVisibility(View.GONE);
        mBroadcastListView.setVisibility(View.VISIBLE);
        mBroadcastEmptyView.setVisibility(View.GONE);

        // A Bluetooth state of 0 hides the WiFi/Bluetooth/setting button bar. onOrientationChanged
        // then skips resizing it, because it checks visibility.
        int magneticStripe = BluetoothManager.checkBluetoothState();
        if (magneticStripe == 0) {
            mLayoutButton.setVisibility(View.GONE);
        }

        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        // Only device-found and discovery-finished events are received; onDestroy unregisters this
        // receiver.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);


        // Records the starting orientation, so onConfigurationChanged can detect a real change,
        // and sizes the bars.
        onOrientationChanged();

        setNetworkType(0);
    }

    /**
     * Leaving the screen ends any search or progress dialog and closes an open password dialog;
     * the socket is not closed here.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopProgress();
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {

        if (mListLayout != null)
            Utils.unbindDrawables(mListLayout.getRootView());

        // Pending messages are removed and mContext is cleared, so queued results cannot touch
        // views that are being torn down.
        if (mBroadcastHandler != null)
            mBroadcastHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
        mContext = null;
        stopProgress();
        unregisterReceiver(mReceiver);

        Utils.unbindDrawables(findViewById(R.id.bc_root_view));
    }

    /**
     * Text is reloaded only when the locale type changes, and layout only when the orientation
     * differs from the stored one.
     */
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        int nLocale = Utils.getLocaleType(_newConfig.locale);
        if(m_nLocaleCode != nLocale)
        {
            m_nLocaleCode = nLocale;
            onLocaleChanged();
        }

        if(m_nOrientation != _newConfig.orientation)
        {
            onOrientationChanged();
        }

        super.onConfigurationChanged(_newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Returning from WiFi settings (4196), from 4197 or from the Bluetooth enable request
        // (4216) rechecks the network and searches if it is up.
        case 4196:
        case 4197:
            if(checkNetworkStatus())
                findNetworkServer();
            break;

        // Result from CreateRoomActivity. An OK with a non-empty file path opens that file as
        // broadcast master, and an empty path does nothing.
        case 4199:
            if (resultCode == Activity.RESULT_OK) {
                String filePath = data.getStringExtra("key_broadcast_file_path");
                // A service type of -1 means no sync metadata, so only the plain path is passed
                // on.
                mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
                if (filePath == null || filePath.length() == 0)
                    return;

                Intent intent = new Intent(BroadcastActivity.this, OfficeLauncherActivity.class);
                intent.putExtra("INTCMD",           0);
                intent.putExtra("key_filename",     filePath);
                intent.putExtra("key_broadcast_mode", true);
                intent.putExtra("key_broadcast_master", true);

                if (mSyncFileServiceType != -1) {
                    mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                    mSyncFilePath = data.getStringExtra("key_sync_file_path");
                    mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                    mSyncFileId = data.getStringExtra("key_sync_file_id");
                    mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                    mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
                    mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
                    mSyncFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0);
                    // Read from the size key, so the size stored and passed on is the file size.
                    mSyncFileSize = data.getLongExtra("key_sync_size", 0);

                    intent.putExtra("key_sync_current_file",    mSyncAbsolutePath);
                    intent.putExtra("key_sync_file_path",       mSyncFilePath);
                    intent.putExtra("key_sync_target_id",       mSyncFileTargetId);
                    intent.putExtra("key_sync_file_id",         mSyncFileId);
                    intent.putExtra("key_sync_storage_id",      mSyncFileStorageId);
                    intent.putExtra("key_contentsrc",           mSyncFileContentSrc);
                    intent.putExtra("key_sync_service_type",    mSyncFileServiceType);
                    intent.putExtra("key_sync_updatetime",      mSyncFileUpdatTime);
                    intent.putExtra("key_sync_size",            mSyncFileSize);
                }

                // A local file is added to the recent list only if its directory is savable. A
                // synced file is added with its stored size, time and ids instead.
                if ( FileUtils.isSavableDirectory(this, filePath) && mSyncFileServiceType == -1) {
                    RecentFileManager.getInstance().InsertFileInfoToDB(BroadcastActivity.this, filePath);
                } else if (mSyncFileServiceType != -1) {
                    RecentFileManager.getInstance().InsertFileInfoToDB(BroadcastActivity.this, mSyncAbsolutePath,  mSyncFileSize, mSyncFileUpdatTime,
                            mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, mSyncFileContentSrc);
                }
                startActivity(intent);
            }
            break;

        // The viewer has closed. If the client is paused, reception resumes in the background
        // behind a download dialog; otherwise the screen searches again.
        case 4200:
            if (ClientCommandManager.getInstance().isPause()) {
                startProgress(DIALOG_ID_DOWNLOAD);
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        ClientCommandManager.getInstance().recvBroadcastFile(mBroadcastHandler);
                    }
                };
                t.start();
            } else {
                if(checkNetworkStatus())
                    findNetworkServer();
            }
            break;

        case 4216:
            stopProgress();
            if(checkNetworkStatus())
                findNetworkServer();
            break;
        }
    }

    /**
     * Handles the layout's button clicks: network switch, setting, refresh and room.
     */
    public void onButtonClick(View target)
    {
        if (target.getId() == R.id.bc_wifi_selection_button) {
            // Picking the type already selected does nothing, so a running search is not
            // restarted.
            if (mNetworkType != 0) {
                stopProgress();
                mBroadcastListAdapter.setNetworkType(mWiFiList, 0);
                setNetworkType(0);
            }

        } else if (target.getId() == R.id.bc_bluetooth_selection_button) {
            if (mNetworkType != 1) {
                stopProgress();
                // Sets the Bluetooth list with type 0 first; setNetworkType(1) then sets it again
                // with type 1.
                mBroadcastListAdapter.setNetworkType(mBluetoothList, 0);
                setNetworkType(1);
            }

        } else if (target.getId() == R.id.bc_setting_button) {
            // For WiFi this opens system WiFi settings, and a missing settings screen is ignored.
            // For Bluetooth it asks BluetoothManager to enable the radio and shows a progress
            // dialog only when that call returns true.
            stopProgress();
            switch (mNetworkType) {
                case 0:
                    try {
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 4196);
                    } catch(ActivityNotFoundException e) { }
                    break;

                case 1:
                    boolean ret = BluetoothManager.setEnableBluetooth(this, 4216);
                    if (ret == true) {
                        startProgress(DIALOG_ID_ENABLE_BLUETOOTH);
                    }
                    break;
            }

        } else if (target.getId() == R.id.title_menu_refresh) {
            // Refresh searches again when connected; otherwise it shows the not-connected layout.
            stopProgress();
            if(checkNetworkStatus())
                findNetworkServer();
            else
                showNotConnectedLayout(false);

        } else if (target.getId() == R.id.title_menu_room) {
            // Launches room creation with the storage and folder, and adds the service extras only
            // for a real service type. The result comes back as request 4199.
            stopProgress();
            Intent intent = new Intent(BroadcastActivity.this, CreateRoomActivity.class);
            intent.putExtra("key_storage_type",  m_nStorageType);
            intent.putExtra("key_current_folder", m_strCurrentPath);
            if (m_nServiceType > -1) {
                intent.putExtra("key_service_type",     m_nServiceType);
                intent.putExtra("key_account_id",       m_strAccountId);
                intent.putExtra("key_file_id",          m_strFolderId);
            }

            startActivityForResult(intent, 4199);
       }
    }

    /**
     * Switches the adapter to the chosen list, then either starts a search or, when not connected,
     * shows the empty text for an empty list.
     */
    private void setNetworkType(int type) {
        mNetworkType = type;
        switch (mNetworkType) {
        case 0:
            mWiFiButton.setSelected(true);
            mBluetoothButton.setSelected(false);
            mBroadcastListAdapter.setNetworkType(mWiFiList, 0);
            mBroadcastListAdapter.notifyDataSetChanged();
            if(checkNetworkStatus()) {
                findNetworkServer();
            } else {
                if (mWiFiList.size() == 0) {
                    showEmptyLayout(true);
                } else {
                    showEmptyLayout(false);
                }
            }
            break;
        case 1:
            mWiFiButton.setSelected(false);
            mBluetoothButton.setSelected(true);
            mBroadcastListAdapter.setNetworkType(mBluetoothList, 1);
            mBroadcastListAdapter.notifyDataSetChanged();
            if(checkNetworkStatus()) {
                findNetworkServer();
            } else {
                if (mBluetoothList.size() == 0) {
                    showEmptyLayout(true);
                } else {
                    showEmptyLayout(false);
                }
            }
            break;
        }
    }

    /**
     * Runs the search for the current network type; any other type does nothing.
     */
    private void findNetworkServer() {
        switch (mNetworkType) {
        case 0:
            findWiFiServer();
            break;

        case 1:
            findBluetoothDevice();
            break;
        }
    }

    /**
     * Clears the old WiFi results, resets the reply count and starts a new search thread that
     * reports to the handler. The flag keeps this to one search at a time.
     */
    private void findWiFiServer() {
        if (mIsFindWiFi == false) {
            mIsFindWiFi = true;
            mWiFiList.clear();
            mBroadcastListAdapter.notifyDataSetChanged();
            showEmptyLayout(false);

            mWiFiResponseCount = 0;
            mWiFIFindServerThread = new WiFiFindServerThread(mBroadcastHandler, mWiFiManager);
            mWiFIFindServerThread.start();

            startProgress(DIALOG_ID_FIND_WIFI);
        }
    }

    /**
     * Clears the old Bluetooth results and starts discovery. New devices arrive through mReceiver,
     * and discovery end stops the spinner.
     */
    private void findBluetoothDevice() {
        if (mIsFindBluetooth == false) {
            mIsFindBluetooth = true;
            mBluetoothList.clear();
            mBroadcastListAdapter.notifyDataSetChanged();
            showEmptyLayout(false);

            BluetoothManager.startDiscovery();

            startProgress(DIALOG_ID_FIND_BLUETOOTH);
        }
    }

    /**
     * true hides the list and shows the empty text for the current network type; false shows the
     * list again.
     */
    private void showEmptyLayout(boolean isEmpty) {
        if (isEmpty) {
            mBroadcastListView.setVisibility(View.GONE);
            mBroadcastEmptyView.setVisibility(View.VISIBLE);

            switch (mNetworkType) {
            case 0:
                mBroadcastEmptyView.setText(R.string.bc_msg_wifi_empty);
                break;

            case 1:
                mBroadcastEmptyView.setText(R.string.bc_msg_bluetooth_empty);
                break;
            }
        } else {
            mBroadcastListView.setVisibility(View.VISIBLE);
            mBroadcastEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter is the connection state: true shows the list and refresh button, and false
     * shows the not-connected message for the current type.
     */
    private void showNotConnectedLayout(boolean isConnected) {
        if (isConnected) {
            mListLayout.setVisibility(View.VISIBLE);
            mRefreshButton.setVisibility(View.VISIBLE);
            mNotConnectedLayout.setVisibility(View.GONE);
        } else {
            mListLayout.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.GONE);
            mNotConnectedLayout.setVisibility(View.VISIBLE);

            TextView notConnectedTextView = (TextView)findViewById(R.id.bc_not_connected_text);
            switch (mNetworkType) {
            case 0:
                if (CMModelDefine.isChina()) {
                    notConnectedTextView.setText(R.string.bc_msg_wifi_not_connected_china);
                } else {
                    notConnectedTextView.setText(R.string.bc_msg_wifi_not_connected);
                }
                break;

            case 1:
                notConnectedTextView.setText(R.string.bc_msg_bluetooth_not_connected);
                break;
            }
        }
    }

    /**
     * Returns false for any type other than 0 or 1. Each check also switches the connected or
     * not-connected layout as a side effect.
     */
    private boolean checkNetworkStatus() {
        boolean isConnected = false;

        switch (mNetworkType) {
        case 0:
            isConnected = checkWiFiStatus();
            break;

        case 1:
            isConnected = checkBluetoothStatus();
            break;
        }
        return isConnected;
    }

    private boolean checkWiFiStatus() {
        boolean isConnected = Utils.isWiFiConnected(this);

        showNotConnectedLayout(isConnected);
        return isConnected;
    }

    /**
     * Only a Bluetooth state of 2 counts as connected; 0, 1 and any unlisted value count as not
     * connected.
     */
    private boolean checkBluetoothStatus() {
        boolean isConnected = false;
        int magneticStripe = BluetoothManager.checkBluetoothState();
        switch (magneticStripe) {
        case 0:
        case 1:
            isConnected = false;
            break;
        case 2:
            isConnected = true;
            break;
        }

        showNotConnectedLayout(isConnected);
        return isConnected;
    }

    /**
     * Reloads every visible string for the new locale, including the empty text for the current
     * type.
     */
    private void onLocaleChanged() {
        if (CMModelDefine.isChina()) {
            mWiFiButton.setText(R.string.bc_network_mode_wifi_china);
        } else {
            mWiFiButton.setText(R.string.bc_network_mode_wifi);
        }
        mBluetoothButton.setText(R.string.bc_network_mode_bluetooth);
        mSettingButton.setText(R.string.cm_btn_setting);

        if (mNetworkType == 0) {
            mBroadcastEmptyView.setText(R.string.bc_msg_wifi_empty);
        } else if (mNetworkType == 1) {
            mBroadcastEmptyView.setText(R.string.bc_msg_bluetooth_empty);
        }

        TextView titleTextView = (TextView)findViewById(R.id.cm_title_text);
        titleTextView.setText(R.string.bc_title_broadcast);
    }

    /**
     * Stores the orientation and sizes the title and button bars: 48 dp in portrait, 40 dp
     * otherwise. A hidden button bar keeps its size.
     */
    private void onOrientationChanged() {
        m_nOrientation = getResources().getConfiguration().orientation;

        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
            Utils.fullScreenActivity(this);
        else
            Utils.setScreenMode(getWindow(), m_nOrientation);

        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)mLayoutTitle.getLayoutParams();
            layoutParam.height = Utils.dipToPixel( this, 48 );
            mLayoutTitle.setLayoutParams( layoutParam );

            if (mLayoutButton.getVisibility() == View.VISIBLE) {
                layoutParam = (LinearLayout.LayoutParams)mLayoutButton.getLayoutParams();
                layoutParam.height = Utils.dipToPixel( this, 48 );
                mLayoutButton.setLayoutParams( layoutParam );
            }
        } else {

            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)mLayoutTitle.getLayoutParams();
            layoutParam.height = Utils.dipToPixel( this, 40 );
            mLayoutTitle.setLayoutParams( layoutParam );

            if (mLayoutButton.getVisibility() == View.VISIBLE) {
                layoutParam = (LinearLayout.LayoutParams)mLayoutButton.getLayoutParams();
                layoutParam.height = Utils.dipToPixel( this, 40 );
                mLayoutButton.setLayoutParams( layoutParam );
            }
        }
    }

    /**
     * Search ids show the title-bar spinner, which the user can tap to stop. The other known ids
     * show a ProgressDialog whose Cancel or back action sets the status to NONE, so late handler
     * results are dropped.
     */
    private void startProgress(int dialogId) {
        if ((dialogId == DIALOG_ID_FIND_WIFI) || (dialogId == DIALOG_ID_FIND_BLUETOOTH)) {
            mFindProgress.setVisibility(View.VISIBLE);

            mRefreshButton.setVisibility(View.GONE);
            mProgressDialogId = dialogId;
            mProgressStatus = PROGRESS_STATUS_START;
            mFindProgress.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    stopProgress();
                }
            });

        } else {
            mProgressDialogId = dialogId;

            String strTitle = null;
            String strMessage = null;

            switch (mProgressDialogId) {
            case DIALOG_ID_ENABLE_BLUETOOTH:
                strTitle   = getString(R.string.bc_network_mode_bluetooth);
                strMessage = getString(R.string.bc_msg_progress_bluetooth_on);
                break;

            case DIALOG_ID_DOWNLOAD:
                strTitle = getString(R.string.bc_title_progress_download);
                strMessage = getString(R.string.bc_msg_progress_download);
                break;

            case DIALOG_ID_CONNECT:
                strTitle = getString(R.string.bc_title_progress_connect);
                strMessage = getString(R.string.bc_msg_progress_connect);
                break;

            // For an id outside the handled cases, mProgressDialogId keeps the new value but no
            // dialog is shown and the status stays the same.
            default:
                return;
            }

            mProgressDialog = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
            mProgressDialog.setTitle(strTitle);
            mProgressDialog.setMessage(strMessage);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    getString(R.string.cm_btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Clearing the field here means stopProgress finds no dialog to
                            // dismiss; the cleared status makes message 10 or 31 close the socket.
                            mProgressDialog = null;
                            mProgressStatus = PROGRESS_STATUS_NONE;
                        }
                    }
            );
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog = null;
                    mProgressStatus = PROGRESS_STATUS_NONE;
                }
            });
            mProgressStatus = PROGRESS_STATUS_START;
            mProgressDialog.show();
        }
    }

    /**
     * Undoes startProgress for whichever id is current. A search stops its thread or discovery,
     * shows the empty text if nothing was found and clears its guard flag. Otherwise the dialog is
     * dismissed. Both paths reset the id and status.
     */
    private void stopProgress() {
        if ((mProgressDialogId == DIALOG_ID_FIND_WIFI) || (mProgressDialogId == DIALOG_ID_FIND_BLUETOOTH)) {

            mFindProgress.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);
            switch (mProgressDialogId) {
            case DIALOG_ID_FIND_WIFI:
                if (mWiFIFindServerThread != null) {
                    mWiFIFindServerThread.stopThread();
                    mWiFIFindServerThread = null;
                }

                // getCount reflects the list that setNetworkType gave the adapter.
                if (mBroadcastListAdapter.getCount() == 0) {
                    showEmptyLayout(true);
                }
                mIsFindWiFi = false;
                break;

             case DIALOG_ID_FIND_BLUETOOTH:
                BluetoothManager.cancelDiscovery();

                if (mBroadcastListAdapter.getCount() == 0) {
                    showEmptyLayout(true);
                }
                mIsFindBluetooth = false;
                break;
            }
            mProgressDialogId = DIALOG_ID_NONE;
            mProgressStatus = PROGRESS_STATUS_NONE;

        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            mProgressDialogId = DIALOG_ID_NONE;
            mProgressStatus = PROGRESS_STATUS_NONE;
        }
    }

    /**
     * Returns true when the list or device is null, so the receiver adds nothing; otherwise it
     * returns true only if some entry's access info equals the device address.
     */
    public boolean isAlreadyRegistered(BluetoothDevice device) {
        boolean registed = false;

        if (mBluetoothList == null || device == null) {
            return true;
        }
        for (int i = 0; i < mBluetoothList.size(); i++) {
            if (device.getAddress().equals(mBluetoothList.get(i).getAccessInfo())) {
                registed = true;
                break;
            }
        }
        return registed;
    }
}
