/*
 * Entry screen for meetings: it lays out six launcher buttons, sends each to a file browser, the
 * settings screen or a LivePT or whiteboard dialog, and reacts to launch intents and local
 * "MEETING" broadcasts. Dialogs report back through the listener methods, which hand the chosen
 * room to ROOMINFO_Holder before starting DocViewerActivity. Picked files return through
 * onActivityResult and flow into createQuickConf, which builds a FileInfoListElement and opens the
 * create dialog. OnFileOpen opens a document through OfficeAPI, and that result lands in
 * onActivityResult too. A static flag, shared by all instances, ignores repeat button taps for one
 * second.
 */
package com.privenex.polarismeeting.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.livept.create.LivePTCreateDialog;
import com.privenex.polarismeeting.meeting.livept.history.LivePTHistoryDialog;
import com.privenex.polarismeeting.meeting.livept.history.OnLivePTHistoryListener;
import com.privenex.polarismeeting.meeting.livept.join.LivePTJoinDialog;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTReservationEditDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTReservationInfoDialog;
import com.privenex.polarismeeting.meeting.livept.whiteboard.create.OnWhiteboardRoomListener;
import com.privenex.polarismeeting.meeting.livept.whiteboard.create.WhiteboardCreateDialog;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.porting.activity.PLActivity;

import java.io.File;

public class MainLauncherActivity extends PLActivity implements View.OnClickListener,  OnLivePTRoomListener, OnWhiteboardRoomListener, OnLivePTHistoryListener {
	public static final String EXTRA_QUICK_CONFERENCE = "EXTRA_QUICK_CONFERENCE";
    public static final String EXTRA_PATH = "EXTRA_PATH";

    /**
     * Static, so the one-second tap lock spans every instance; read by isButtonEnable and cleared
     * by setButtonDisable.
     */
    private static boolean mButtonEnable = true;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts every StrictMode check on the main thread before any of the work below starts.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Also called again from onConfigurationChanged, which re-inflates the screen and rewires
		// the buttons.
		setLayout();

		G.initGloval(this);
		Intent i = getIntent();

		// A quick-conference launch takes priority over TYPE; with that flag set but no
		// EXTRA_PATH, nothing opens. Otherwise TYPE "START_H" opens the join dialog in its start
		// mode, and "CREATE" first fetches the conference by ID and PASSWORD; any other TYPE, or
		// none, shows only the launcher.
		if(i != null) {
			if(i.getBooleanExtra(EXTRA_QUICK_CONFERENCE, false)) {
				String filePath = getIntent().getStringExtra(EXTRA_PATH);
				if(filePath != null) {
					createQuickConf(filePath);
				}
			} else {
				String type = i.getStringExtra("TYPE");
				String conferenceSeq = i.getStringExtra("ID");
				String password = i.getStringExtra("PASSWORD");

				if(type != null && type.equals("START_H")) {
					// livePT 시작 팝업창 다이얼로그 띄움
					LivePTJoinDialog dialog = new LivePTJoinDialog(MainLauncherActivity.this, this, this, true);
					dialog.openDialog();

				} else if(type != null && type.equals("CREATE")) {
					// Only what 0 is handled, with the fetched conference in obj; other codes are
					// dropped silently. The host id is compared with the logged-in id, so the host
					// gets the editable reservation dialog and anyone else the read-only info
					// dialog.
					new HttpRequestLivePTShow(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch(msg.what) {
							case 0:
								ConferenceShowtInfoElement livePtInfoElement = (ConferenceShowtInfoElement)msg.obj;

								if(livePtInfoElement.getConferenceHost().getId().equals(G.getLoginInfo(getApplicationContext()).id)) {
									new LivePTReservationEditDialog(MainLauncherActivity.this, livePtInfoElement, null).openDialog();
								} else {
									new LivePTReservationInfoDialog(MainLauncherActivity.this, livePtInfoElement, null).openDialog();
								}
								break;

							default:
								break;
							}
						}
					}, G.getAuthKey(getApplicationContext()), conferenceSeq, password, true).Do();
				}
			}
		}

		// Registered on every create and removed in onDestroy, so broadcasts arrive only while
		// this activity lives.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("MEETING"));
	}

	 @Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);

		super.onDestroy();
	}

	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 2 closes the launcher whatever the request was.
		if(resultCode == 2){
			finish();
		}else{
			switch(requestCode) {
				// File browser result: a returned path starts a quick conference, RESULT_OK
				// without a path closes the launcher, and any other result code keeps it open.
				case 0: // for Quick
				{
					if (resultCode == Activity.RESULT_OK) {
						String confFile = data.getStringExtra(EXTRA_PATH);
						if (confFile != null) {
							createQuickConf(confFile);
						} else {
							finish();
						}
					}
				}
				break;
				// Result of the document opened in OnFileOpen. With no data, a cancel keeps the
				// launcher and any other code closes it; with data, a present
				// key_meeting_file_path starts a quick conference.
				case 17956896: {
					if(data == null) {
						if (resultCode != Activity.RESULT_CANCELED) {
							finish();
						}
						break;
					}
					String confFile = data.getStringExtra("key_meeting_file_path");
					if (confFile != null) {
						createQuickConf(confFile);
					}
				}
				break;
				// Settings result: only RESULT_FIRST_USER closes the launcher.
				case 0x10000000:
					if (resultCode == RESULT_FIRST_USER) {
						finish();
					}
					break;
				// Any other request closes the launcher unless it was cancelled.
				default: {
					if (resultCode != Activity.RESULT_CANCELED) {
						finish();
					}
				}
			}
		}
	}

	private void setLayout() {
		this.setContentView(R.layout.layout_launcher);

		findViewById(R.id.BtnViewDoc).setOnClickListener(this);
		findViewById(R.id.BtnHoldMeet).setOnClickListener(this);
		findViewById(R.id.BtnJoinMeet).setOnClickListener(this);
		findViewById(R.id.BtnHistory).setOnClickListener(this);
		findViewById(R.id.BtnWhiteBoard).setOnClickListener(this);
		findViewById(R.id.BtnSetting).setOnClickListener(this);

		// Project type 2 hides the history row; any other type hides the document row and the
		// settings button instead.
		if ( G.getProjectType() == 2 ) {
			findViewById(R.id.LLHistory).setVisibility(View.GONE);
		}else{
			findViewById(R.id.LLViewDoc).setVisibility(View.GONE);
			findViewById(R.id.BtnSetting).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps within one second of an accepted one are ignored; the lock is set even when the id
		// matched no branch.
		if(isButtonEnable()) {
			if(v.getId() == R.id.BtnViewDoc) {
				if(MyApplication.getIsPhone()) {
					startActivityForResult(new Intent(this, FileBrowserHomeActivity.class), 0);
				} else {
					startActivityForResult(new Intent(this, FileBrowserActivity.class), 0);
				}
			} else if(v.getId() == R.id.BtnHoldMeet) {
				LivePTCreateDialog dialog = new LivePTCreateDialog(this, this);
				dialog.openDialog();
			} else if(v.getId() == R.id.BtnJoinMeet) {
				LivePTJoinDialog dialog = new LivePTJoinDialog(this, this, this, false);
				dialog.openDialog();
			} else if(v.getId() == R.id.BtnHistory) {
				new LivePTHistoryDialog(this, this).openDialog();
			} else if(v.getId() == R.id.BtnWhiteBoard) {
				WhiteboardCreateDialog dialog = new WhiteboardCreateDialog(this, this);
				dialog.openDialog();
			} else if(v.getId() == R.id.BtnSetting) {
				startActivityForResult(new Intent(this, SettingActivity.class), 0x10000000);
			}
			setButtonDisable();
		}
	}

	@Override
	public void OnLivePTCreateRoom(ConferenceInfoEntity room) {
		// Each room callback passes the room through ROOMINFO_Holder rather than as an intent
		// extra; the boolean extra names which flow DocViewerActivity starts in.
		ROOMINFO_Holder.setTransferData(room);

		startActivity(new Intent(this, DocViewerActivity.class).putExtra("EXTRA_LIVEPT_CREATE", true));
	}

	@Override
	public void OnLivePTJoinRoom(ConferenceInfoEntity room) {
		ROOMINFO_Holder.setTransferData(room);

		startActivity(new Intent(this, DocViewerActivity.class).putExtra("EXTRA_LIVEPT_JOIN", true));
	}

	@Override
	public void OnWhiteboardCreateRoom(ConferenceInfoEntity room) {
		ROOMINFO_Holder.setTransferData(room);

		startActivity(new Intent(this, DocViewerActivity.class).putExtra("EXTRA_WHITEBOARD_CREATE", true));
	}

	@Override
	public void OnWhiteboardJoinRoom(ConferenceInfoEntity room) {
		ROOMINFO_Holder.setTransferData(room);

		startActivity(new Intent(this, DocViewerActivity.class).putExtra("EXTRA_WHITEBOARD_JOIN", true));
	}

	@Override
	public void OnCloseDialog() {

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void OnExpired() {
		// Saves an empty login with push acceptance left on, overwriting the stored credentials,
		// then closes the launcher.
		LoginInfo info = new LoginInfo();
		info.id = "";
		info.name = "";
		info.authKey = "";
		info.isPushAccept = true;

		DbManager.getDefaultDbManager(this).saveLoginInfo(info);
		finish();
	}

	@Override
	public void OnFileOpen(FileInfoListElement path) {
		SdkInterface sdkInterface = new SdkInterface();
		// Cloud files get bSave false and local files true.
		sdkInterface.mIUserConfig.bSave	= !path.isCloudFile();
		sdkInterface.mIUserConfig.bCreateMeeting = true;

		OfficeAPI.registerSdkInterface(sdkInterface);
		// Request code 17956896 sends the viewer's result to the matching case in
		// onActivityResult.
		OfficeAPI.OpenDocument(this, path.getPath(), 17956896);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating drops the old views, so setLayout reattaches the click listeners and
		// reapplies the project-type visibility.
		setLayout();
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// CREATE and START_H both open the join dialog in start mode. Anything else, including
			// a missing TYPE, goes straight to DocViewerActivity with the pushed ID, NAME and
			// PASSWORD, and EXTRA_PUSH_JOIN defaults to true.
			String type = intent.getStringExtra("TYPE");

			if(type != null && (type.equals("CREATE") || type.equals("START_H"))) {
				// livePT 시작 팝업창 다이얼로그 띄움
				LivePTJoinDialog dialog = new LivePTJoinDialog(MainLauncherActivity.this, MainLauncherActivity.this, MainLauncherActivity.this, true);
				dialog.openDialog();
			} else {
				// 화면 이동
				Intent i = new Intent(MainLauncherActivity.this, DocViewerActivity.class);
				i.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
				i.putExtra("ID", intent.getStringExtra("ID"));
				i.putExtra("NAME", intent.getStringExtra("NAME"));
				i.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));

				MainLauncherActivity.this.startActivity(i);
			}
		}
	};

	/**
	 * Does nothing if the file is missing. A path containing the package name exports to the
	 * external storage root; any other path exports to its parent folder, so "/sdcard/Docs/a.pptx"
	 * exports to "/sdcard/Docs".
	 */
	private void createQuickConf(String filePath) {
		File file = new File(filePath);

		if(file.exists()) {
			FileInfoListElement elem = new FileInfoListElement();
			elem.setPath(file.getPath());
			if(file.getPath().contains(getPackageName())) {
				elem.setExportPath(Environment.getExternalStorageDirectory().getPath());
			} else {
				elem.setExportPath(file.getParent());
			}
			elem.setDate(FileControl.convertDateTime(file.lastModified()));
			elem.setSize(file.length());
			elem.setCloud(false);
			elem.setUsername(G.getLoginInfo(this).id);

			LivePTCreateDialog dialog = new LivePTCreateDialog(this, this, elem);
			dialog.openDialog();
		}
	}

	public static boolean isButtonEnable() {
		return mButtonEnable;
	}

	public static void setButtonDisable() {
		mButtonEnable = false;
		// A plain background thread lifts the lock after 1000 ms; an exception during the sleep is
		// swallowed and the flag still resets.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
				mButtonEnable = true;
			}
		});
		t.start();
	}

	/**
	 * Unlocks at once, with no delay.
	 */
	public static void setButtonEnable() {
		mButtonEnable = true;
	}
}
