/*
 * Shows a form for setting up a broadcast room around one document and hands the chosen document
 * back to the caller. If the starting intent carries no file path, it first opens a file picker
 * and closes itself when the pick is cancelled; the picked name fills the subject field, and sync
 * details from the picker are kept and passed back unchanged. Every edit or toggle re-runs
 * checkCreateRoomButton, which enables the title OK button only when a file, a network, a subject
 * and, if enabled, both password fields are set. Pressing OK runs startBroadcast, which checks the
 * password, starts a TCP server when Wi-Fi is chosen, writes the settings to BroadcastInfo and
 * ServerCommandManager, and returns the file path with RESULT_OK.
 */
package com.privenex.polarisoffice5.broadcast;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.porting.activity.PLActivity;

public class CreateRoomActivity extends PLActivity {
	
	private LinearLayout m_layoutTitleBar;
	private ImageButton  m_btnTitleCreateRoom;
	private TextView m_tvTitle;
	
	private RelativeLayout m_layoutNetworkSelect;
	private LinearLayout m_layoutNetworkDivider;
	
	private CheckBox m_cbBluetooth;
	private CheckBox m_cbWiFi;
	private CheckBox m_cbSaveFile;
	private CheckBox m_cbUsePassword;
	
	private EditText m_etSubject;
	private EditText m_etPassword;
	private EditText m_etPasswordConfirm;
	
	private LinearLayout m_layoutPasswordError;
	private TextView m_tvPasswordError;
	
	/**
	 * Starts at 0 and is set only in onOrientationChanged; 0 matches no portrait or landscape
	 * value, so the first configuration change always runs onOrientationChanged.
	 */
	private int m_nOrientation;
	/**
	 * Kept so onLocaleChanged can reapply the title string after a locale change.
	 */
	private int m_nTitleId = 0;
	/**
	 * Starts at 0, so the first configuration change whose locale type differs from 0 reapplies
	 * all labels.
	 */
	private int m_nLocaleCode = 0;
	private String m_strCurrentPath;
	
	private AlertDialog m_oConfirmDialog;
	
	private TextView m_tvWifi;
	private TextView m_tvRoomTitle;
	private TextView m_tvAllowSave;
	private TextView m_tvUsePassword;
	
	/**
	 * Defaults to 1 when the intent has no storage type; the value 2 makes the picker intent also
	 * carry the folder id and account id.
	 */
	private int m_nStorageType = 1;
	private String m_strFolderId = null;
	private String m_strAccountId = null;
	private int m_nServiceType = -1;
	private String m_strBroadcastFilePath;
	
	/**
	 * The mSync fields are filled only when the picker returns a sync service type other than -1,
	 * and startBroadcast copies them into the result under the same keys it read them from.
	 */
	private String mSyncFilePath;
	private String mSyncFileTargetId;
	private String mSyncFileId;
	private String mSyncFileStorageId;
	private String mSyncFileContentSrc;
	/**
	 * -1 means the picked file came with no sync data, so none of the other mSync fields are sent
	 * back.
	 */
	private int mSyncFileServiceType = -1;
	private String mSyncAbsolutePath;
	private long mSyncFileUpdatTime;
	private long mSyncFileSize;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
	
		setContentView(R.layout.bc_create_broadcast_room);
		
		Intent oIntent = getIntent();
		
		// Each extra keeps its default when missing: a null path triggers the file picker below,
		// and the storage and service types fall back to 1 and -1.
		if(oIntent != null) {
			m_strCurrentPath = oIntent.getStringExtra("key_current_folder");
			m_strBroadcastFilePath = oIntent.getStringExtra("key_broadcast_file_path");
			m_nStorageType = oIntent.getIntExtra("key_storage_type", 1);
			m_nServiceType = oIntent.getIntExtra("key_service_type", -1);
			m_strAccountId = oIntent.getStringExtra("key_account_id");
			m_strFolderId = oIntent.getStringExtra("key_file_id");
		}
		
		m_layoutTitleBar = (LinearLayout)findViewById(R.id.create_room_ll_title);
		m_btnTitleCreateRoom = (ImageButton)findViewById(R.id.title_menu_ok);
		m_btnTitleCreateRoom.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(CreateRoomActivity.this, m_layoutTitleBar, m_btnTitleCreateRoom, R.string.cm_btn_ok);
				return true;
			}
		});	
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		m_btnTitleCreateRoom.setVisibility(View.VISIBLE);
		m_layoutNetworkSelect = (RelativeLayout)findViewById(R.id.network_select_ll);
		m_layoutNetworkDivider = (LinearLayout)findViewById(R.id.network_select_divider);
		
		m_cbBluetooth = (CheckBox)findViewById(R.id.bc_bluetooth_cb);
		m_cbWiFi = (CheckBox)findViewById(R.id.bc_wifi_cb);
		m_cbSaveFile = (CheckBox)findViewById(R.id.bc_allow_file_save_cb);
		m_cbUsePassword = (CheckBox)findViewById(R.id.bc_use_password_cb);
		
		m_etSubject = (EditText)findViewById(R.id.bc_room_title);
		m_etPassword = (EditText)findViewById(R.id.bc_password);
		m_etPasswordConfirm = (EditText)findViewById(R.id.bc_password_confirm);
		
		m_layoutPasswordError = (LinearLayout)findViewById(R.id.bc_password_confirm_error);
		m_tvPasswordError = (TextView)findViewById(R.id.bc_password_confirm_error_text);

		m_tvWifi = (TextView)findViewById(R.id.bc_wifi_tv);
		if(CMModelDefine.isChina())
			m_tvWifi.setText(R.string.bc_network_mode_wifi_china);
		else
			m_tvWifi.setText(R.string.bc_network_mode_wifi);
		
		m_tvRoomTitle = (TextView)findViewById(R.id.bc_room_title_name);
		m_tvAllowSave = (TextView)findViewById(R.id.bc_allow_file_save_tv);
		m_tvUsePassword = (TextView)findViewById(R.id.bc_use_password_tv);
		
		// A return of 0 hides the network row and its divider, which also makes
		// checkCreateRoomButton skip the network rule and startBroadcast require a live Wi-Fi
		// connection; a return of 2 only pre-checks Bluetooth.
		if(BluetoothManager.checkBluetoothState() == 0) {
			m_layoutNetworkSelect.setVisibility(View.GONE);
			m_layoutNetworkDivider.setVisibility(View.GONE);
		} else if(BluetoothManager.checkBluetoothState() == 2)
			m_cbBluetooth.setChecked(true);
		
		if(Utils.isWiFiConnected(this))
			m_cbWiFi.setChecked(true);
		
		// Saving and password protection both start on, so usePassword below leaves the password
		// fields enabled.
		m_cbSaveFile.setChecked(true);
		m_cbUsePassword.setChecked(true);
		
		m_nTitleId = R.string.bc_title_create_room;
		m_tvTitle.setText(m_nTitleId);
		
		m_etSubject.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCreateRoomButton();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		m_etSubject.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the Next action while password use is off, so focus
				// stays on the subject instead of moving toward the password fields, which
				// usePassword has made unfocusable.
				if(actionId == EditorInfo.IME_ACTION_NEXT && !m_cbUsePassword.isChecked())
					return true;
				
				return false;
			}
		});
		
		m_etPassword.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Move focus to the confirm field once four characters are entered
				int REAL_KEYPAD_LENGTH = 4;
				// The test is for exactly four characters, so a fifth character does not move
				// focus again; the button state is re-checked on every change either way.
				if(m_etPassword.getText().toString().length() == REAL_KEYPAD_LENGTH)
					m_etPasswordConfirm.requestFocus();
				
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		m_etPasswordConfirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCreateRoomButton();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// At this point a missing file path keeps the button disabled until the picker returns a
		// file.
		checkCreateRoomButton();
		usePassword(m_cbUsePassword.isChecked());
		
		// Fix left padding
		m_tvTitle.setPadding(Utils.dipToPixel(this, 13), 0, 0, 0);
		
		if(m_strBroadcastFilePath == null) {
			String currentPath = m_strCurrentPath;
			// With no folder from the caller, the picker starts in the folder saved under
			// preference 15, or null if none is saved.
			if(currentPath == null)
				currentPath = RuntimeConfig.getInstance().getStringPreference(this, 15, currentPath);
			
			// Call FileSelectActivity
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_interanl_mode", 17);
			intent.putExtra("key_current_folder", currentPath);
			intent.putExtra("key_storage_type", m_nStorageType);
			intent.putExtra("key_service_type", m_nServiceType);
			
			if(m_nStorageType == 2) {
				intent.putExtra("key_file_id", m_strFolderId);
				intent.putExtra("key_account_id", m_strAccountId);
			}
			// The answer arrives in onActivityResult under request code 4198.
			startActivityForResult(intent, 4198);
		} else {
			// Takes the file name without its extension as the default room title, e.g.
			// "/sdcard/docs/plan.pptx" gives "plan"; the path is expected to hold a '.' after its
			// last '/', since otherwise the end index falls before the start and substring throws.
			String strSubject = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf('/') + 1, m_strBroadcastFilePath.lastIndexOf('.'));
			m_etSubject.setText(strSubject);
			m_etSubject.requestFocus();
			ImmManager imm = new ImmManager(this);
			// Focus and a delayed keyboard let the user edit the suggested title at once.
			imm.showDelayedIme();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy on the root view of this layout.
		Utils.unbindDrawables(findViewById(R.id.bc_room_view));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 4198 :
			// A RESULT_OK reply is expected to carry data with the picked path; the subject then
			// comes from that path the same way as in onCreate.
			if(resultCode == RESULT_OK) {
				m_strBroadcastFilePath = data.getStringExtra("key_broadcast_file_path");
				
				mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
				// Sync extras are only copied when the picker reports a service type, keeping
				// mSyncFileServiceType at -1 otherwise so startBroadcast sends none of them.
				if ( mSyncFileServiceType != -1 ) {
					mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
					mSyncFilePath = data.getStringExtra("key_sync_file_path");
					mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
					mSyncFileId = data.getStringExtra("key_sync_file_id");
					mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
					mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					mSyncFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0);
					// The size is read from "key_sync_size", the same key startBroadcast
					// returns it under.
					mSyncFileSize = data.getLongExtra("key_sync_size", 0);
				}
				
				String strSubject = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf('/') + 1, m_strBroadcastFilePath.lastIndexOf('.'));
				m_etSubject.setText(strSubject);
				m_etSubject.requestFocus();
				
				ImmManager imm = new ImmManager(this);
				imm.showDelayedIme();
			} else {
				// If the pick is cancelled there is nothing to broadcast, so this screen closes
				// and reports RESULT_CANCELED to its own caller.
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			break;
		// Return from the Wi-Fi settings screen opened by showWiFiDialog: the Wi-Fi box is set
		// from the actual connection state, not from what the user chose before leaving.
		case 4196 :
			if(Utils.isWiFiConnected(this))
				m_cbWiFi.setChecked(true);
			else
				m_cbWiFi.setChecked(false);
			
			checkCreateRoomButton();
			break;
		// A reply to request 4217 just closes this screen.
		case 4217:
			finish();
			break;
		}		
 	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Locale and orientation are compared with the stored values so labels and the title bar
		// are only rebuilt when that part of the configuration changed.
		int nLocale = Utils.getLocaleType(newConfig.locale);
		
		if(m_nLocaleCode != nLocale) {
			m_nLocaleCode = nLocale;
			onLocaleChanged();
		}
		
		if(m_nOrientation != newConfig.orientation)
			onOrientationChanged();
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Rules checked in order: a non-empty file path; the network row hidden or at least one of
	 * Bluetooth and Wi-Fi checked; a non-empty subject; and, when password use is on, both
	 * password fields non-empty. Matching passwords are not checked here; startBroadcast does that
	 * on press.
	 */
	private void checkCreateRoomButton() {
		if(m_strBroadcastFilePath == null || m_strBroadcastFilePath.length() == 0)
			m_btnTitleCreateRoom.setEnabled(false);
		else {
			// Check Network Select
			if( m_layoutNetworkSelect.getVisibility() != View.VISIBLE || m_cbBluetooth.isChecked() || m_cbWiFi.isChecked() ) {
				String strRoomTitle = m_etSubject.getText().toString();
				if(strRoomTitle == null || strRoomTitle.length() == 0)
					m_btnTitleCreateRoom.setEnabled(false);
				else {
					String strPW = m_etPassword.getText().toString();
					String strPWConfirm = m_etPasswordConfirm.getText().toString();
					
					if(m_cbUsePassword.isChecked() && (strPW == null || strPW.length() == 0 || strPWConfirm == null || strPWConfirm.length() == 0))
						m_btnTitleCreateRoom.setEnabled(false);
					else
						m_btnTitleCreateRoom.setEnabled(true);
				}	
			} else
				m_btnTitleCreateRoom.setEnabled(false);
		}
	}
	
	/**
	 * A tap on a setting's row (its label) runs its checkbox's case: the box, which the layout
	 * leaves to this code, flips, and the button check and the Wi-Fi/password side effects run.
	 * The save checkbox case is empty.
	 */
	public void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.bc_bluetooth_tv : 
		case R.id.bc_bluetooth_cb : 
				// Each toggle is followed by checkCreateRoomButton because the network rule
				// depends on these boxes.
				m_cbBluetooth.setChecked(m_cbBluetooth.isChecked() ? false : true);
				checkCreateRoomButton();
				break;
		case R.id.bc_wifi_tv :
		case R.id.bc_wifi_cb :
				m_cbWiFi.setChecked(m_cbWiFi.isChecked() ? false : true);
				
				// Turning Wi-Fi on without a connection opens the dialog, whose cancel paths
				// uncheck the box again.
				if(m_cbWiFi.isChecked() && !Utils.isWiFiConnected(this))
					showWiFiDialog();
				
				checkCreateRoomButton();
				break;
		// The save option affects no button rule, so only the box flips here.
		case R.id.bc_allow_file_save_tv :
				m_cbSaveFile.setChecked(m_cbSaveFile.isChecked() ? false : true);
				break;
		case R.id.bc_allow_file_save_cb :
				break;
		case R.id.bc_use_password_tv :
		case R.id.bc_use_password_cb :
				m_cbUsePassword.setChecked(m_cbUsePassword.isChecked() ? false : true);
				usePassword(m_cbUsePassword.isChecked());
				checkCreateRoomButton();
				break;
		case R.id.title_menu_ok :
				startBroadcast();
				break;
		}
	}
	
	private void showWiFiDialog() {
		int nMessageId = R.string.bc_msg_wifi_not_connected;
	
		if(CMModelDefine.isChina())
			nMessageId = R.string.bc_msg_wifi_not_connected_china;
		
		AlertDialog.Builder builder;
		// The themed Builder constructor exists only from Honeycomb on; older systems use the
		// default theme.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(this);
		
		m_oConfirmDialog = builder.setMessage(nMessageId)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If no settings screen can handle the intent the exception is dropped and the
					// Wi-Fi box stays checked.
					try {
						startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 4196);
					} catch (ActivityNotFoundException e) {}
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining or cancelling the dialog unchecks Wi-Fi and re-checks the button,
					// since the network rule may now fail.
					m_cbWiFi.setChecked(false);
					checkCreateRoomButton();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					m_cbWiFi.setChecked(false);
					checkCreateRoomButton();
				}
			})
			.create();
		
		// Touches outside cannot dismiss the dialog; the back key still cancels it and reaches the
		// cancel listener.
		m_oConfirmDialog.setCanceledOnTouchOutside(false);
		
		m_oConfirmDialog.show();
	}
	
	/**
	 * Turning fields off also drops focusability so they cannot be reached by touch or the
	 * keyboard's Next action.
	 */
	private void usePassword(boolean bUse) {
		m_etPassword.setEnabled(bUse);
		m_etPasswordConfirm.setEnabled(bUse);

		m_etPassword.setFocusableInTouchMode(bUse);
		m_etPasswordConfirm.setFocusableInTouchMode(bUse);
		
		m_etPassword.setFocusable(bUse);
		m_etPasswordConfirm.setFocusable(bUse);
		
		// Clearing the text makes the text watchers re-run checkCreateRoomButton and hides any
		// earlier mismatch error.
		if(!bUse) {
			m_etPassword.setText("");
			m_etPasswordConfirm.setText("");
			
			m_layoutPasswordError.setVisibility(View.GONE);
		}
	}
	
	private void startBroadcast() {
		// Hide keyboard
		ImmManager imm = new ImmManager(this);
		imm.hideForcedIme();
		
		// No Connect WiFi
		if(m_layoutNetworkSelect.getVisibility() == View.GONE && !Utils.isWiFiConnected(this)) {
			showWiFiDialog();
			return;
		}
		
		// init informations
		BroadcastInfo oBroadcastInfo = BroadcastInfo.getInstance();
		// initInfo runs on the shared BroadcastInfo before the password checks, so it has already
		// run when one of those checks returns early.
		oBroadcastInfo.initInfo();
		
		boolean bUsePW = m_cbUsePassword.isChecked();
		
		if(bUsePW) {
			String password = m_etPassword.getText().toString();
			String passwordConfirm = m_etPasswordConfirm.getText().toString();
			
			// Check Correct Password
			if(!password.equals(passwordConfirm)) {
				m_layoutPasswordError.setVisibility(View.VISIBLE);
				m_tvPasswordError.setText(R.string.bc_err_different_password);
				return;
			}
			// Check input Password
			if(password.length() == 0) {
				Toast.makeText(this, R.string.bc_msg_input_password, Toast.LENGTH_SHORT).show();
				return;
			}
			
			oBroadcastInfo.setPassword(password);
		}
		
		// The IP address read from the Wi-Fi manager is stored in BCConfig only after the TCP
		// server is started; without Wi-Fi the stored address is cleared to null.
		if(m_cbWiFi.isChecked()) {
			// Call Server Socket Connect Create
			ServerCommandManager.getInstance().startTCPServer();
			
			// get IP Address to BC Config
			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
			String ip = BCUtils.getIPAddress(wm);
			BCConfig.setIPAddress(ip);
		} else {
			BCConfig.setIPAddress(null);
		}
		
		// The error row is hidden only once all checks have passed.
		m_layoutPasswordError.setVisibility(View.GONE);
		
		oBroadcastInfo.setAllowSave(m_cbSaveFile.isChecked());
		oBroadcastInfo.setRoomTitle(m_etSubject.getText().toString());
		oBroadcastInfo.setUsePassword(m_cbUsePassword.isChecked());
		oBroadcastInfo.setFilePath(m_strBroadcastFilePath);
		oBroadcastInfo.setUseWiFi(m_cbWiFi.isChecked());
		oBroadcastInfo.setUseBluetooth(m_cbBluetooth.isChecked());
		
		// set informations to ServerCommandManager
		ServerCommandManager.getInstance().setBroadcastInfo(
				oBroadcastInfo.getRoomTitle(),
				oBroadcastInfo.getPassword(),
				oBroadcastInfo.allowSave(),
				oBroadcastInfo.useBluetooth(),
				oBroadcastInfo.useWiFi());
		
		// Return the file path to the caller
		Intent intent = new Intent();
		intent.putExtra("key_broadcast_file_path", m_strBroadcastFilePath);
		if ( mSyncFileServiceType != -1 ) {
			intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
			intent.putExtra("key_sync_file_path",	mSyncFilePath);
			intent.putExtra("key_sync_target_id",	mSyncFileTargetId);
			intent.putExtra("key_sync_file_id", 	mSyncFileId);
			intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
			intent.putExtra("key_contentsrc",  	mSyncFileContentSrc);
			intent.putExtra("key_sync_service_type", 	mSyncFileServiceType);
			intent.putExtra("key_sync_updatetime",  	mSyncFileUpdatTime);
			intent.putExtra("key_sync_size",  	mSyncFileSize);
		}
		setResult(RESULT_OK, intent);
		// The caller gets the file path, plus the sync extras when a sync service type was
		// reported, and this screen closes.
		finish();
	}
	
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		else
			Utils.setScreenMode(getWindow(), m_nOrientation);
		
		// Portrait gives the title bar a height of 48 dp and any other orientation 40 dp; the cast
		// needs the title bar to sit in a LinearLayout.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_layoutTitleBar.getLayoutParams();
			params.height = Utils.dipToPixel(this, 48);
			m_layoutTitleBar.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_layoutTitleBar.getLayoutParams();
			params.height = Utils.dipToPixel(this, 40);
			m_layoutTitleBar.setLayoutParams(params);
		}
	}

	private void onLocaleChanged() {
		// Each label, hint and the title are set again from their resource ids so they show the
		// new locale's strings.
		if(CMModelDefine.isChina())
			m_tvWifi.setText(R.string.bc_network_mode_wifi_china);
		else
			m_tvWifi.setText(R.string.bc_network_mode_wifi);
		
		m_tvRoomTitle.setText(R.string.bc_room_title);
		m_tvAllowSave.setText(R.string.bc_room_file_save);
		m_tvUsePassword.setText(R.string.bc_room_use_password);
		
		m_etPassword.setHint(R.string.cm_hint_password);
		m_etPasswordConfirm.setHint(R.string.cm_hint_confirm_password);
		
		m_tvPasswordError.setText(R.string.bc_err_different_password);
		
		m_tvTitle.setText(m_nTitleId);
	}
}
