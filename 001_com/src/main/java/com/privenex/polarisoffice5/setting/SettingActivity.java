/*
 * Drives the app's settings screen. setSettingList builds an ordered list of SettingItem rows,
 * whose enabled flags start from an intent extra, and m_oSettingClickListener dispatches each
 * click by row id. A click can flip a RuntimeConfig preference, open a dialog, or start another
 * activity. The update check binds UpdateService; its broadcasts reach UpdateReceiver, and every
 * outcome goes through onStopService, which closes the update dialogs and reacts to a status code.
 * Sync changes are sent to web storage on a worker thread, which posts SYNC_SETTING_COMPLETE back
 * to m_oEventHandler to close the spinner. Three receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.privenex.polarisoffice5.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.update.UpdateService;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.NickNameInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarismeeting.common.network.HttpRequestUserModify;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.json.LoginRspItem;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.polarisoffice5.OfficeProductInfo;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.OrangeAuth;
import com.privenex.polarisoffice5.common.DictionarySearchControl;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuAdapter;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.MeetingNicknamDialog;
import com.privenex.porting.activity.PLActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Runs on the main thread except for two things: the download progress poller started by
 * POPUP_START_DOWNLOAD, and the worker started by setSyncSetting. Both hand their UI work back
 * through View.post or m_oEventHandler.
 */
public class SettingActivity extends PLActivity implements EvBaseE.PopupDialogEventType
{
	/**
	 * Extra key that UpdateReceiver reads from the download-complete broadcast. The file name it
	 * carries is joined to mTempPath when onStopService installs the package.
	 */
	public final static String					APK_FILE_NAME_FOR_INSTALL	= "APKFileNameForInstall";

	/**
	 * UPDATE_START is a handler message code. The POPUP_* values below are the ids createDialog
	 * switches on.
	 */
	private final static int					UPDATE_START				= 100;
	private final static int					POPUP_MSG					= 200;
	private final static int					POPUP_UPDATE				= 400;
	private final static int					POPUP_UPDATE_OK_CANCEL		= 500;
	private final static int					POPUP_CANCELED				= 600;
	private final static int					POPUP_CLEAR_RECENT			= 700;
	private final static int					POPUP_SET_SYNC_FOLDER		= 800;
	private final static int					POPUP_START_DOWNLOAD		= 900;
	private final static int					POPUP_NEED_UPDATE			= 1000;

	private final static int					POPUP_USE_NETWORK			= 1100;

	/**
	 * Row ids used three ways: by the click listener, as m_oEventHandler message codes, and as
	 * setSyncSetting keys. Because SETTING_DEFAULT_FORMAT is 0, message 0 always means a plain
	 * list refresh in the handler.
	 */
	public final static int						SETTING_DEFAULT_FORMAT		= 0;
	public final static int						SETTING_CREATE_BACKUP		= 1;
	public final static int						SETTING_DISPLAY_FILE		= 2;
	public final static int						SETTING_AUTO_FIT			= 3;
	public final static int						SETTING_CLEAR_RECENT		= 4;
	public final static int						SETTING_START_FOLDER		= 5;

	public final static int						SETTING_SET_DICTIONARY		= 6;
	public final static int						SETTING_DEFAULT_DICTIONARY	= 7;
	public final static int						SETTING_AUTO_RECOVERY		= 8;
	public final static int						SETTING_DEFAULT_VIEWMODE	= 9;

	public final static int						SETTING_USE_NETWORK			= 10;

	public final static int						SETTING_SYNC_USE			= 11;
	public final static int						SETTING_SYNC_CYCLE			= 12;	// Sync Period
	public final static int						SETTING_SYNC_MODE			= 13;
	public final static int						SETTING_SYNC_SIZE			= 14;

	public final static int						SETTING_UPDATE				= 20;
	public final static int						SETTING_ABOUT				= 21;
	public final static int						SETTING_EULA				= 22;
	public final static int						SETTING_OPEN_SOURCE			= 23;
	public final static int						SETTING_MEETING_NICKNAME	= 24;
	public final static int						SETTING_PASSCODE			= 25;

	/**
	 * Status codes passed to onStopService. DOWNLOAD_CANCEL and DOWNLOAD_CONFIRM_ERROR have no
	 * case in its switch, so they only unbind the service and close the update dialogs.
	 */
	private final static int					DOWNLOAD_SUCCESS			= 30;
	private final static int					DOWNLOAD_CANCEL				= 31;
	private final static int					DOWNLOAD_LATEST_VERSION		= 32;
	private final static int					DOWNLOAD_CONNECTION_ERROR	= 33;
	private final static int					DOWNLOAD_NETWORK_ERROR		= 34;
	private final static int					DOWNLOAD_FILE_WRITE_ERROR	= 35;
	private final static int					DOWNLOAD_CONFIRM_ERROR		= 36;

	// Sent when the sync setting request has finished
	private final static int					SYNC_SETTING_COMPLETE		= 40;

	// UI.
	private LinearLayout						mLayoutTitle;
	private TextView							mTvTitle;

	/**
	 * Orientation last applied by onOrientationChanged. onConfigurationChanged compares against it
	 * so the title bar is only re-laid-out when the orientation really changes.
	 */
	public int									m_nOrientation;

	/**
	 * Both URLs come from string resources in onCreate. onUpdateApk sends m_strSubUpdateURL
	 * instead of this one once mIsSubUpdate is true.
	 */
	private String								m_strUpdateURL;
	/**
	 * Read from the "key_version" extra and sent to the service as CURRENT_VER. It stays null when
	 * the activity is started without extras.
	 */
	private String								m_strVersionCode			= null;

	/**
	 * String resource id shared by the POPUP_MSG and POPUP_UPDATE_OK_CANCEL dialogs and by the
	 * toasts. It must be set before createDialog, because the dialog reads it at build time.
	 * onLocaleChanged reads it again to re-set the message.
	 */
	private int									mPopupMsg					= 0;
	/**
	 * Message id for the POPUP_CANCELED dialog. Each cancel path sets it to the canceled-by-user
	 * string right before calling createDialog.
	 */
	private int									mCancelMsg					= 0;
	public int									m_nLocaleCode				= 0;
	private CloseReceiver						mCloseReceiver;
	private UpdateReceiver						mUpdateReceiver;
	/**
	 * Set by UpdateReceiver just before onStopService(DOWNLOAD_SUCCESS). A null value skips the
	 * install.
	 */
	private String								m_strFileName				= null;
	/**
	 * Download folder path. makeOfficeDir replaces it right before the installer path is built as
	 * mTempPath + m_strFileName.
	 */
	private String								mTempPath					= "";
	private String								m_strNewVersion				= "";
	/**
	 * Loop flag of the download progress thread. The cancel paths and onStopService clear it, and
	 * the thread stops within one 200 ms sleep.
	 */
	private boolean								m_isDownloading				= false;
	/**
	 * Once true, onUpdateApk uses the sub URL. onStopService sets it on the first network error,
	 * so a second network error shows the failure popup instead of retrying again.
	 */
	private boolean								mIsSubUpdate				= false;
	/**
	 * From the "key_interanl_mode" extra, default false. Every non-title row built in
	 * setSettingList takes its enabled flag from it, sometimes combined with another condition.
	 */
	private boolean								m_bInternalMode				= false;
	/**
	 * Set when the user accepts the "update available" popup. While it is true, the next
	 * update-available broadcast goes straight to the download dialog. Showing POPUP_CANCELED
	 * resets it.
	 */
	private boolean								m_isDownloadAccept			= false;
	// Dialog
	private AlertDialog							mPopupDialog				= null;
	private AlertDialog							mProgressDialog				= null;
	private AlertDialog							mPopupUpdateDialog			= null;
	private AlertDialog							mCancelDialog				= null;

	private AlertDialog							mFormatDialog				= null;
	private AlertDialog							mClearDialog				= null;
	private AlertDialog							mSyncDialog					= null;

	private AlertDialog							mNetworkDialog				= null;

	private AlertDialog							mViewModeDialog				= null;
	private AlertDialog							mCycleDialog				= null;
	private AlertDialog							mSizeDialog					= null;
	private AlertDialog							mPopupNeedUpdateDialog 		= null;
	private AlertDialog							mDownloadDialog 			= null;
	private AlertDialog							mRecoveryCycleDialog 		= null;
	private ProgressDialog						mSyncProgress 				= null;

	private TextView							m_tvUpdateMsg				= null;
	/**
	 * Service object delivered by mConnection. It is null until the bind completes and again after
	 * onStopService unbinds.
	 */
	private UpdateService						updateBinder;

	private String								m_strSubUpdateURL			= null;

	private Handler								m_oEventHandler				= null;

	/**
	 * Thread that polls download progress while POPUP_START_DOWNLOAD's dialog is open.
	 */
	private Thread								m_progressUpdate			= null;

	/**
	 * onStopService checks this flag. A status that arrives while paused is stored in
	 * m_Service_Status, where -1 means none pending. onResume replays it and then resets the field
	 * to -1.
	 */
	private boolean								m_bPause					= false;
	private int									m_Service_Status			= -1;
	/**
	 * Kept in a field, so the radio choice carries over between openings of the sync folder
	 * dialog.
	 */
	private int									m_nSelectedId				= 0;	   // Sync folder choice: 0 = use existing, 1 = rename

	/**
	 * Reassigned by both the update progress popup and the download dialog. The poll thread's
	 * runnables look up their views through whatever this holds when they run.
	 */
	private View								m_oView						= null;


	/**
	 * Set when the user cancels the version check. It suppresses the "latest version" toast and
	 * the sub-URL retry. The update row click resets it.
	 */
	private boolean								m_IsUpdatedCanceled         = false;

	/**
	 * Preferences are read and written through this singleton using integer keys.
	 */
	private RuntimeConfig						m_oConfig					= RuntimeConfig.getInstance();
	private ListView							m_lvSettingList;
	private SettingAdapter						m_oSettingAdapter;
	/**
	 * Rebuilt on every onResume. The click listener indexes it by list position, so it must be the
	 * same list handed to the adapter with setList.
	 */
	private ArrayList<SettingItem>				m_oSettingList				= new ArrayList<SettingItem>();
	/**
	 * Created only when the dictionary flag is on. onDestroy checks the same flag before stopping
	 * the service.
	 */
	private DictionarySearchControl				m_DictionarySearchControl	= null;

	/**
	 * Byte counts taken when the sync size dialog opens. Its OK button checks the typed size
	 * against these values, not fresh ones.
	 */
	private long								m_nFreeSize;
	private long								m_nPathSize;

	private ServiceConnection					mConnection					= new ServiceConnection()
																			{
																				@Override
																				public void onServiceConnected(ComponentName className, IBinder service)
																				{
																					// The binder is cast to UpdateService.UpdateBinder
																					// to reach the running service. Update dialogs such
																					// as POPUP_START_DOWNLOAD call it directly.
																					updateBinder = ((UpdateService.UpdateBinder) service).getService();

																					CMLog.d("SETTING_ACTIVITY", "onServiceConnected()");

																				}

																				@Override
																				public void onServiceDisconnected(ComponentName className)
																				{
																					CMLog.d("SETTING_ACTIVITY", "onServiceDisconnected()");

																					// Cleared so that onStopService skips unbinding a
																					// connection the system has already dropped.
																					updateBinder = null;
																				}
																			};

	private String											m_userToken 	= null;
	/**
	 * Spinner shown while a nickname change is checked. Each branch of the nickname click handler
	 * dismisses it.
	 */
	private ProgressDialog m_oProgressDialog = null;

	/**
	 * Cap passed to the nickname input filter. The Done handler separately rejects lengths outside
	 * 2 to 20.
	 */
	private int	m_nMaxLength = 20;

	/**
	 * On a "setting" broadcast, forwards the ID, NAME and PASSWORD extras to DocViewerActivity.
	 * EXTRA_PUSH_JOIN is copied with true as its default when absent.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(getApplicationContext(),DocViewerActivity.class);
			i.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
			i.putExtra("ID", intent.getStringExtra("ID"));
			i.putExtra("NAME", intent.getStringExtra("NAME"));
			i.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));
			startActivity(i);
		}
	};

	// List item click handling
	private AdapterView.OnItemClickListener m_oSettingClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id )
		{
			// A disabled row returns before the switch, so nothing changes and the list is not
			// refreshed.
			SettingItem item = m_oSettingList.get( position );
			if( item.m_bIsEnable == false )
			{
				return;
			}

			// Every branch that does not return falls through to notifyDataSetChanged at the end,
			// so preferences flipped here show at once. The three sync branches return early,
			// without a refresh, when WSSyncData is null.
			switch( item.m_nId )
			{
				case SETTING_DEFAULT_FORMAT :
				{
					// The index of the chosen entry is stored: 0 for the 2003 string, 1 for the
					// 2007 string.
					String formatString[] = { getString( R.string.cm_setting_default_format_2003 ), getString( R.string.cm_setting_default_format_2007 ) };

					AlertDialog.Builder oDlgBuilder = null;
					// The two-argument themed Builder constructor exists only from API level 11,
					// so older devices get the plain builder. Every dialog in this class repeats
					// this check.
					if( Build.VERSION.SDK_INT >= 11 )
					{
						oDlgBuilder = new AlertDialog.Builder( SettingActivity.this, CMModelDefine.I.DIALOG_THEME() );
					}
					else
					{
						oDlgBuilder = new AlertDialog.Builder( SettingActivity.this );
					}

					mFormatDialog = oDlgBuilder.setTitle( R.string.po_dlg_title_default_format ).setItems( formatString, new DialogInterface.OnClickListener()
					{
						public void onClick(
											DialogInterface dialog,
											int which )
						{
							// default format preference
							m_oConfig.setIntPreference( SettingActivity.this, 11, which );
							// The choice arrives after the click listener has already refreshed,
							// so message 0 asks the handler for one more refresh to show the new
							// format.
							m_oEventHandler.sendEmptyMessage( 0 );
						}
					} ).create();
					mFormatDialog.setCanceledOnTouchOutside(false);
					mFormatDialog.show();
				}
					break;

				case SETTING_CREATE_BACKUP :
					setCreateBackup();
					break;

				case SETTING_DISPLAY_FILE :
					setDisplayExt();
					break;

				case SETTING_AUTO_FIT :
					setAutoFit();
					break;

				case SETTING_CLEAR_RECENT :
					createDialog( POPUP_CLEAR_RECENT );
					break;

				case SETTING_START_FOLDER :
					setStartFolder();
					break;

				case SETTING_SET_DICTIONARY :
					onDictionary();
					break;

				case SETTING_DEFAULT_DICTIONARY :
					onSetDictionary();
					break;

				case SETTING_AUTO_RECOVERY :
					setAutoRecoveryCycle();
					break;

				case SETTING_DEFAULT_VIEWMODE :
					setViewMode();
					break;

				case SETTING_USE_NETWORK :
					setUseNetwork();
					break;

				case SETTING_SYNC_USE :
					setSyncUse();
					break;

				case SETTING_SYNC_CYCLE :
				{
					if( WebStorageAPI.WSSyncData != null )
					{
						// Hours offered for the sync period. 0 stands for manual sync and gets its
						// own label instead of the hours format.
						final int[] cycleHours = new int[] { 1, 3, 6, 12, 24, 0 }; // 0 : manual
						String[] cycleString = new String[ cycleHours.length ];

						// Example: syncPeriod 6 matches cycleHours[2], so the third entry starts
						// checked. A period matching no entry leaves index 0, the one-hour entry.
						int cycleIndex = 0;
						int cycle = WebStorageAPI.WSSyncData.syncPeriod;
						for( int i = 0; i < cycleHours.length; i++ )
						{
							if( cycleHours[i] == 0 )
							{
								cycleString[i] = getString( R.string.cm_setting_sync_cycle_manual );
							}
							else
							{
								cycleString[i] = String.format( getString( R.string.cm_setting_sync_cycle_summary ), cycleHours[i] );
							}

							if( cycleHours[i] == cycle )
							{
								cycleIndex = i;
							}
						}

						AlertDialog.Builder builder = null;
						if( Build.VERSION.SDK_INT >= 11 )
						{
							builder = new AlertDialog.Builder( SettingActivity.this, CMModelDefine.I.DIALOG_THEME() );
						}
						else
						{
							builder = new AlertDialog.Builder( SettingActivity.this );
						}

						mCycleDialog = builder.setTitle( R.string.cm_setting_sync_cycle ).setSingleChoiceItems( cycleString, cycleIndex, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								// which indexes cycleHours, so choosing the last entry stores 0.
								setSyncCycle( cycleHours[which]);
								mCycleDialog.dismiss();
							}
						} ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
						{
							public void onClick( DialogInterface dialog, int which )
							{
								/* User clicked Cancel */
							}
						} ).create();
						mCycleDialog.setCanceledOnTouchOutside(false);
						mCycleDialog.show();
					}
					else
					{
						return;
					}
				}
					break;

				case SETTING_SYNC_MODE :
				{
					if( WebStorageAPI.WSSyncData != null )
					{
						// Flips the network mode. syncNetwork 0 sends mode 1, and any other value
						// sends mode 0.
						int mode = (WebStorageAPI.WSSyncData.syncNetwork == 0) ? 1 : 0;
						setSyncMode( mode );
					}
					else
					{
						return;
					}
				}
					break;

				case SETTING_SYNC_SIZE :
				{
					if( WebStorageAPI.WSSyncData != null )
					{
						LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
						View layout = inflater.inflate( R.layout.po_setting_dialog_size, null);

						int syncSize = WebStorageAPI.WSSyncData.syncMaxSize;
						// Free space and current folder size, both in bytes, taken from the sync
						// folder path.
						m_nFreeSize = FileUtils.getFreeSize( WebStorageAPI.WSSyncData.syncPath );
						m_nPathSize = FileUtils.getFileSize( WebStorageAPI.WSSyncData.syncPath );

						String strSize = String.format( "%d", syncSize );
						// Example: a 50 MB folder (52428800 bytes) with a 200 MB limit gives
						// 52428800 / 209715200 * 100 = 25.0.
						double usage = (double) m_nPathSize / ((syncSize) * 1024 * 1024) * 100;
						String pattern = "####.##";
						DecimalFormat dformat = new DecimalFormat( pattern );

						ProgressBar bar = (ProgressBar)layout.findViewById( R.id.po_size_usage_progress );
						bar.setMax( 100 );
						// The cast drops the fraction, so 25.7 fills 25 of the 100 steps.
						bar.setProgress( (int)usage );

						TextView usageText = (TextView)layout.findViewById( R.id.po_size_usage_text );
						// Shows the percent with up to two decimals, then whole MB used over the
						// limit, e.g. "25% (50/200MB)".
						usageText.setText( "" + dformat.format( usage ) + "% ("+m_nPathSize/(1024*1024) +"/" +syncSize+ "MB)" );

						final EditText editText = (EditText) layout.findViewById( R.id.po_size_edit );
						editText.setText( strSize );
						// Puts the cursor after the current value so typing appends to it.
						editText.setSelection( strSize.length() );
						editText.setHighlightColor( SettingActivity.this.getResources().getColor( R.color.cm_edit_text_highlight ) );

						AlertDialog.Builder builder = null;
						if( Build.VERSION.SDK_INT >= 11 )
						{
							builder = new AlertDialog.Builder( SettingActivity.this, CMModelDefine.I.DIALOG_THEME() );
						}
						else
						{
							builder = new AlertDialog.Builder( SettingActivity.this );
						}
						mSizeDialog = builder.setView( layout ).setTitle( R.string.cm_setting_sync_size ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								int size;
								try
								{
									size = Integer.parseInt( editText.getText().toString() );
								}
								catch( NumberFormatException e )	// left empty, or too long a number: the size stays as it was
								{
									return;
								}
								// Computed in long: for example 3000 * 1048576 = 3145728000, which
								// is past the int range.
								long inputSize = (long) size * 1024 * 1024;
								// A limit below what the folder already holds is refused. Example:
								// a 50.3 MB folder gives 50 whole MB, so the toast says 50 and the
								// field is set to 51. Nothing is saved.
								if( m_nPathSize > inputSize )
								{
									String strText = getResources().getString( R.string.toastpopup_sizeinfo_for_sync );
									Toast.makeText( getApplicationContext(), String.format( strText, m_nPathSize / (1024 * 1024) ), Toast.LENGTH_SHORT ).show();
									editText.setText( String.format( "%d", m_nPathSize / (1024 * 1024) + 1 ) );
								}
								else if( m_nFreeSize < inputSize )
								{
									String strText = getResources().getString( R.string.toastpopup_available_space );
									Toast.makeText( getApplicationContext(), String.format( strText, m_nFreeSize / (1024 * 1024) ), Toast.LENGTH_SHORT ).show();
									editText.setText( String.format( "%d", m_nFreeSize / (1024 * 1024) ) );
								}
								else
								{
									// Only a size between the folder's current size and the free
									// space gets stored and sent.
									setSyncSize( size );
									mSizeDialog.dismiss();
								}
							}
						} ).create();
						mSizeDialog.setCanceledOnTouchOutside(false);
						mSizeDialog.show();
					}
					else
					{
						return;
					}
				}
					break;

				case SETTING_UPDATE :
				{
					// The check needs a connection. Without one, only a toast is shown and no
					// dialog opens.
					if( Utils.isNetworkConnected(SettingActivity.this) )
					{
						// Clears any earlier cancel, so this run's latest-version toast and retry
						// are not suppressed.
						m_IsUpdatedCanceled = false;
						createDialog( POPUP_UPDATE );
						// The service is bound from the handler 100 ms later, after show() for the
						// progress popup has already returned.
						m_oEventHandler.sendEmptyMessageDelayed( UPDATE_START, 100 );
					}
					else
					{
						mPopupMsg = R.string.cm_err_network_connect;
						Toast.makeText( getApplicationContext(), mPopupMsg, Toast.LENGTH_LONG ).show();
					}
				}
					break;
				/* *****************************************
				 *  About Page
				 * ******************************************/
				case SETTING_ABOUT :
					onAbout();
					break;

				/* *****************************************
				 *  EULA  - End User License Agreement
				 * ******************************************/
				case SETTING_EULA :
					onEULA();
					break;
				
				/* *****************************************
				 *  Open Source License
				 * ******************************************/
				case SETTING_OPEN_SOURCE :
					onOpenSource();
					break;
					
				/* *****************************************
				 *  MeetingNickName
				 * ******************************************/				
				case SETTING_MEETING_NICKNAME:
					onShowNickNameSetting();
					break;
				
				/* *****************************************
				 *  Passcode
				 * ******************************************/				
				case SETTING_PASSCODE:
					onPassCode();
					break;
			}
			m_oSettingAdapter.notifyDataSetChanged();
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Full screen is applied before setContentView when the model hides the indicator bar.
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
		{
			Utils.fullScreenActivity( this );
		}

		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		if( extra != null )
		{
			// Both values stay at their defaults when the activity is started without extras,
			// which leaves every row disabled.
			m_strVersionCode = extra.getString( "key_version" );
			m_bInternalMode = extra.getBoolean( "key_interanl_mode", false );
		}

		// Register the close receiver
		IntentFilter excuteFilter = new IntentFilter();
		excuteFilter.addAction( "com.privenex.orangepolarismeeting.mobile.CLOSE" );

		mCloseReceiver = new CloseReceiver();
		// Lets a CLOSE broadcast from elsewhere in the app cancel the open popups and finish this
		// screen.
		registerReceiver( mCloseReceiver, excuteFilter );

		m_strUpdateURL = getResources().getString( R.string.UpdateURL );
		m_strSubUpdateURL = getResources().getString( R.string.SubUpdateURL );

		// Each action listed here maps to one onStopService status, or to the update-available
		// branch, in UpdateReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_DOWNLOAD_COMPLETE" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_DISABLE_CONFIRM_VERSION" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_LATEST_VERSION" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_CONNECTION_ERROR" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_NETWORK_ERROR" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_FILE_WRITE_ERROR" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_USER_CANCEL" );
		filter.addAction( "com.privenex.orangepolarismeeting.mobile.ACTION_UPDATE_AVAILABE" );

		mUpdateReceiver = new UpdateReceiver();
		registerReceiver( mUpdateReceiver, filter );

		// The layout must be set before the views below are looked up. onOrientationChanged needs
		// mTvTitle and mLayoutTitle, so it has to run after them.
		setContentView( R.layout.cm_settings );

		mLayoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		mTvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		onOrientationChanged();

		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ) )
		{
			m_DictionarySearchControl = DictionarySearchControl.getInstance( this );
			m_DictionarySearchControl.setContext( this );
		}

		// Takes messages from this activity and from the SettingAdapter that receives it below.
		// Setting ids run the same toggles as row clicks, 0 refreshes the list, and
		// SYNC_SETTING_COMPLETE closes the sync spinner.
		m_oEventHandler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				super.handleMessage( msg );
				switch( msg.what )
				{

					case UPDATE_START :
					{
						onUpdateApk( m_strVersionCode );
					}
						break;

					case SETTING_CREATE_BACKUP :
					{
						setCreateBackup();
					}
						break;

					case SETTING_DISPLAY_FILE :
					{
						setDisplayExt();
					}
						break;

					case SETTING_AUTO_FIT :
					{
						setAutoFit();
					}
						break;

					// The message only flips the auto-recovery preference through setAutoRecovery.
					// Clicking the row instead opens the cycle dialog.
					case SETTING_AUTO_RECOVERY :
					{
						setAutoRecovery();
					}
						break;

					case 0 :
					{
						m_oSettingAdapter.notifyDataSetChanged();
					}
						break;

					case SETTING_USE_NETWORK :
					{
						setUseNetwork();
					}
						break;

					case SETTING_SYNC_USE :
					{
						setSyncUse();
						m_oSettingAdapter.notifyDataSetChanged();
					}
						break;

					// Same mode flip as the row click. The handler path does not check WSSyncData
					// for null first.
					case SETTING_SYNC_MODE :
					{
						int mode = (WebStorageAPI.WSSyncData.syncNetwork == 0) ? 1 : 0;
						setSyncMode( mode );
					}
						break;

					case SYNC_SETTING_COMPLETE :
					{
						// Checked before dismissing because the spinner may already be gone. The
						// refresh then shows the new sync values.
						if( null != mSyncProgress && mSyncProgress.isShowing() )
							mSyncProgress.dismiss();

						m_oSettingAdapter.notifyDataSetChanged();
					}
						break;
				}
			}
		};

		((TextView) findViewById( R.id.cm_title_text )).setText( R.string.cm_setting_title );

		m_lvSettingList = (ListView)findViewById( R.id.cm_setting_list );
		// The adapter starts empty. onResume fills it through setSettingList.
		m_oSettingAdapter = new SettingAdapter( this, m_oEventHandler );
		m_lvSettingList.setAdapter( m_oSettingAdapter );
		m_lvSettingList.setOnItemClickListener( m_oSettingClickListener );
		m_lvSettingList.setSelector( getResources().getDrawable( R.drawable.cm_list_item_selector ) );
		m_lvSettingList.setDivider( null );

		m_userToken = getIntent().getStringExtra("userToken");
		// Register the meeting message receiver
		IntentFilter messageFilter = new IntentFilter();
		messageFilter.addAction( "setting" );
		// From API 33 the receiver is registered as not exported. Before that, only senders
		// holding the C2D_MESSAGE permission can reach it.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
			registerReceiver( messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED );
		else
			registerReceiver( messageReceiver, messageFilter, Manifest.permission.C2D_MESSAGE, null );

	}

	@Override
	public void onPause()
	{
		// Set before super so that a status arriving during the pause is deferred.
		m_bPause = true;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		m_bPause = false;
		// Replays a status that onStopService deferred while paused, so its popup or install
		// happens once the screen is visible.
		if( m_Service_Status != -1 )
		{
			onStopService( m_Service_Status );
			m_Service_Status = -1;
		}
		// Rebuilt on every resume, so enabled flags reflect current state, such as an emptied
		// recent-files list or a changed sync preference.
		setSettingList();
		m_oSettingAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		// Each of the three receivers registered in onCreate is unregistered here.
		unregisterReceiver( mCloseReceiver );

		unregisterReceiver( mUpdateReceiver );

		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ) )
		{
			m_DictionarySearchControl.stopDictionaryService();
		}

		// Drops a pending UPDATE_START or SYNC_SETTING_COMPLETE so it cannot run after the
		// activity is gone.
		if( null != m_oEventHandler )
			m_oEventHandler.removeCallbacksAndMessages( null );

		unregisterReceiver( messageReceiver );
		super.onDestroy();
	}

	private void setSettingList()
	{
		// Cleared first because this runs on every resume. Without it, rows would repeat.
		m_oSettingList.clear();

		SettingItem oTitle = new SettingItem();
		oTitle.m_IsTitle = true;
		oTitle.m_nTitleId = R.string.cm_setting_category_general;
		m_oSettingList.add( oTitle );

		// Editor-only rows. Default format also needs its own flag, and auto-recovery also needs
		// the file manager flag.
		if( CMModelDefine.B.HAS_EDITOR() )
		{
			/* *****************************************
			 *  DefaultFormat
			 * ******************************************/
			if( CMModelDefine.B.USE_DEFAULT_FORMAT() == true )
			{
				SettingItem oAutofit = new SettingItem();
				oAutofit.m_nId = SETTING_DEFAULT_FORMAT;
				oAutofit.m_nTitleId = R.string.cm_setting_default_format;
				oAutofit.m_bIsEnable = m_bInternalMode;
				m_oSettingList.add( oAutofit );
			}

			/* *****************************************
			 *  Create Backup
			 * ******************************************/
			SettingItem oBackup = new SettingItem();
			oBackup.m_nId = SETTING_CREATE_BACKUP;
			oBackup.m_nTitleId = R.string.cm_setting_create_backup;
			oBackup.m_nSummary = R.string.cm_setting_create_backup_summary;
			oBackup.m_nCheckShow = View.VISIBLE;
			oBackup.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oBackup );

			if( CMModelDefine.B.USE_FILE_MANAGER() )
			{
				SettingItem oRecovery = new SettingItem();
				oRecovery.m_nId = SETTING_AUTO_RECOVERY;
				oRecovery.m_nTitleId = R.string.cm_setting_auto_recovery;
				oRecovery.m_nSummary = R.string.cm_setting_auto_recovery_summary;
				oRecovery.m_nCheckShow = View.VISIBLE;
				oRecovery.m_bIsEnable = m_bInternalMode;
				m_oSettingList.add( oRecovery );
			}
		}

		if( CMModelDefine.B.USE_FILE_MANAGER() )
		{
			/* *****************************************
			 *  Show file extension
			 * ******************************************/
			SettingItem oExt = new SettingItem();
			oExt.m_nId = SETTING_DISPLAY_FILE;
			oExt.m_nTitleId = R.string.cm_setting_show_ext;
			oExt.m_nSummary = R.string.cm_setting_show_ext_summary;
			oExt.m_nCheckShow = View.VISIBLE;
			oExt.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oExt );
		}

		if( CMModelDefine.B.HAS_EDITOR() )
		{
			SettingItem oDefault = new SettingItem();
			oDefault.m_nId = SETTING_DEFAULT_VIEWMODE;
			oDefault.m_nTitleId = R.string.cm_setting_default_viewmode;
			oDefault.m_nSummary = R.string.cm_setting_default_viewmode_summary;
			oDefault.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oDefault );
		}

		if( CMModelDefine.B.USE_SETTING_AUTOFIT() )
		{
			/* *****************************************
			 *  AutoFit
			 * ******************************************/
			SettingItem oAutofit = new SettingItem();
			oAutofit.m_nId = SETTING_AUTO_FIT;
			oAutofit.m_nTitleId = R.string.cm_setting_auto_fit;
			oAutofit.m_nSummary = R.string.cm_setting_auto_fit_summary;
			oAutofit.m_nCheckShow = View.VISIBLE;
			oAutofit.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oAutofit );
		}

		/* *****************************************
		 *  Clear recent files
		 * ******************************************/
		SettingItem oClearRecent = new SettingItem();
		oClearRecent.m_nId = SETTING_CLEAR_RECENT;
		oClearRecent.m_nTitleId = R.string.cm_setting_clear_recent;
		oClearRecent.m_nSummary = R.string.cm_setting_clear_recent_summary;
		// An empty recent-files list disables this row whatever m_bInternalMode says.
		if( RecentFileManager.getInstance().isEmpty( this ) == true )
		{
			oClearRecent.m_bIsEnable = false;
		}
		else
		{
			oClearRecent.m_bIsEnable = m_bInternalMode;
		}
		m_oSettingList.add( oClearRecent );

		/* *****************************************
		 *  Start folder
		 * ******************************************/
		SettingItem oFolder = new SettingItem();
		oFolder.m_nId = SETTING_START_FOLDER;
		oFolder.m_nTitleId = R.string.cm_setting_start_folder;
		oFolder.m_nSummary = R.string.cm_setting_start_folder_summary;
		oFolder.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add( oFolder );

		if( CMModelDefine.B.USE_FILE_MANAGER() && CMModelDefine.B.SHOW_USE_NETWORK_POPUP() )
		{
			SettingItem oNetwork = new SettingItem();
			oNetwork.m_nId = SETTING_USE_NETWORK;
			oNetwork.m_nTitleId = R.string.cm_setting_network;
			oNetwork.m_nSummary = R.string.cm_setting_network_summary;
			oNetwork.m_nCheckShow = View.VISIBLE;
			oNetwork.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oNetwork );
		}

		// The nickname row is added on every build, with no model flag.
		SettingItem oNickName = new SettingItem();
		oNickName.m_nId = SETTING_MEETING_NICKNAME;
		oNickName.m_nTitleId = R.string.str_setting_nickname;
		oNickName.m_nSummary = R.string.str_null;
		oNickName.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add( oNickName );

		/* *****************************************
		 *  Sync settings
		 * ******************************************/
		if( DeviceConfig.Selvas.useSelvasSyncSetting() == true && WebStorageAPI.WSSyncData != null )
		{
			SettingItem oTitleSync = new SettingItem();
			oTitleSync.m_IsTitle = true;
			oTitleSync.m_nTitleId = R.string.cm_setting_category_sync;
			m_oSettingList.add( oTitleSync );

			SettingItem oSyncUse = new SettingItem();
			oSyncUse.m_nId = SETTING_SYNC_USE;
			oSyncUse.m_nTitleId = R.string.cm_setting_sync_use;
			oSyncUse.m_nSummary = R.string.cm_setting_sync_use_summary;
			oSyncUse.m_nCheckShow = View.VISIBLE;
			oSyncUse.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oSyncUse );

			// sync use preference
			boolean isUseSync = m_oConfig.getBooleanPreference( this, 80, true );

			SettingItem oSyncCycle = new SettingItem();
			oSyncCycle.m_nId = SETTING_SYNC_CYCLE;
			oSyncCycle.m_nTitleId = R.string.cm_setting_sync_cycle;
			oSyncCycle.m_nSummary = R.string.cm_setting_sync_cycle_summary;
			// The non-short-circuit & gives the same result as && here: the row is enabled only
			// when both are true.
			oSyncCycle.m_bIsEnable = m_bInternalMode & isUseSync;
			m_oSettingList.add( oSyncCycle );

			SettingItem oSyncMode = new SettingItem();
			oSyncMode.m_nId = SETTING_SYNC_MODE;

			if (CMModelDefine.isChina() == true)
			{
				oSyncMode.m_nTitleId = R.string.cm_setting_sync_mode_china;
				oSyncMode.m_nSummary = R.string.cm_setting_sync_mode_summary_china;
			}
			else
			{
				oSyncMode.m_nTitleId = R.string.cm_setting_sync_mode;
				oSyncMode.m_nSummary = R.string.cm_setting_sync_mode_summary;
			}

			oSyncMode.m_nCheckShow = View.VISIBLE;
			oSyncMode.m_bIsEnable = m_bInternalMode & isUseSync;
			m_oSettingList.add( oSyncMode );

			SettingItem oSyncSize = new SettingItem();
			oSyncSize.m_nId = SETTING_SYNC_SIZE;
			oSyncSize.m_nTitleId = R.string.cm_setting_sync_size;
			oSyncSize.m_nSummary = R.string.cm_setting_sync_size_summary;
			oSyncSize.m_bIsEnable = m_bInternalMode & isUseSync;
			m_oSettingList.add( oSyncSize );
		}

		/* *****************************************
		 *  Application category
		 * ******************************************/
		SettingItem oTitleApp = new SettingItem();
		oTitleApp.m_IsTitle = true;
		oTitleApp.m_nTitleId = R.string.cm_setting_category_application;
		m_oSettingList.add( oTitleApp );

		// The update row exists only on models with online update. It is the only path into the
		// update flow here.
		if( CMModelDefine.B.USE_ONLINE_UPDATE() )
		{
			SettingItem oUpdate = new SettingItem();
			oUpdate.m_nId = SETTING_UPDATE;
			oUpdate.m_nTitleId = R.string.cm_setting_update;
			oUpdate.m_nSummary = R.string.cm_setting_update_summary;
			oUpdate.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add( oUpdate );
		}

		SettingItem oAbout = new SettingItem();
		oAbout.m_nId = SETTING_ABOUT;
		oAbout.m_nTitleId = R.string.cm_setting_about;
		oAbout.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add( oAbout );

		SettingItem oLicense = new SettingItem();
		oLicense.m_nId = SETTING_EULA;
		oLicense.m_nTitleId = R.string.cm_setting_eula;
		oLicense.m_nSummary = R.string.cm_setting_eula_summary;
		oLicense.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add( oLicense );
		
		SettingItem oOpenSource = new SettingItem();
		oOpenSource.m_nId = SETTING_OPEN_SOURCE;
		oOpenSource.m_nTitleId = R.string.cm_setting_open_source;
		oOpenSource.m_nSummary = R.string.cm_setting_open_source_summary;
		oOpenSource.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add( oOpenSource );
		
		SettingItem oPassCode = new SettingItem();
		oPassCode.m_nId = SETTING_PASSCODE;
		oPassCode.m_nTitleId = R.string.cm_setting_passcode;
		oPassCode.m_nSummary = R.string.cm_setting_passcode_summary;
		oPassCode.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add( oPassCode );
		
		// Hands the rebuilt list to the adapter. The caller refreshes the view.
		m_oSettingAdapter.setList( m_oSettingList );
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back returns RESULT_OK with an empty intent to whatever started this screen.
			Intent i = new Intent();
			this.setResult( RESULT_OK, i );
			finish();
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		// The locale is compared as a type code, so only a real language change relabels the
		// dialogs.
		int nLocale = Utils.getLocaleType( newConfig.locale );
		if( m_nLocaleCode != nLocale )
		{
			onLocaleChanged( nLocale );
		}

		if( m_nOrientation != newConfig.orientation )
		{
			onOrientationChanged();
		}
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		switch( requestCode )
		{
			// sync folder input dialog
			case 4137 :
				// Request code 4137 comes from the sync folder rename input. Sync is turned on
				// only when it returns RESULT_OK. Any other result leaves it off.
				if( resultCode == RESULT_OK )
				{
					onSyncUse( true );
				}
				break;

			// folder select dialog
			case 4176 :
				// Request code 4176 comes from the folder picker. A missing result intent changes
				// nothing.
				if( data != null )
				{
					String selectFolder = data.getStringExtra( "key_new_folder" );
					if( selectFolder != null )
					{
						m_oConfig.setStringPreference( this, 15, selectFolder );
					}

					// Preference 3 is seeded with the chosen folder only when it has never been
					// set.
					String strLastPath = m_oConfig.getStringPreference( this, 3, null );
					if( strLastPath == null )
					{
						m_oConfig.setStringPreference( this, 3, selectFolder );
					}
				}
				break;
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Locale / orientation
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void onLocaleChanged( int nLocale )
	{
		// Open dialogs are relabeled in place. The recovery cycle and view mode dialogs are
		// dismissed and rebuilt instead, because their rows come from adapters.
		m_nLocaleCode = nLocale;

		if( mClearDialog != null )
		{
			// mClearDialog is relabeled even when it is not showing, as long as it was ever
			// created.
			mClearDialog.setTitle( R.string.po_dlg_title_clear_history );
			mClearDialog.setMessage( getString( R.string.po_msg_clear_history ) );
			mClearDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
			mClearDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_cancel );
		}

		if( mPopupDialog != null && mPopupDialog.isShowing() )
		{
			mPopupDialog.setTitle( R.string.app_name );
			mPopupDialog.setMessage( getString( mPopupMsg ) );
			mPopupDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
		}

		if( mProgressDialog != null && mProgressDialog.isShowing() )
		{
			// The progress text is reset to the fixed update-progress string, since that is the
			// only text the popup shows.
			m_tvUpdateMsg.setText( R.string.cm_msg_update_progress );
			mProgressDialog.setTitle( R.string.app_name );
			mProgressDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_cancel );
		}

		if( mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() )
		{
			mPopupUpdateDialog.setTitle( R.string.app_name );
			mPopupUpdateDialog.setMessage( getString( mPopupMsg ) );
			mPopupUpdateDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
			mPopupUpdateDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_cancel );
		}

		if( mCancelDialog != null && mCancelDialog.isShowing() )
		{
			mCancelDialog.setTitle( R.string.app_name );
			mCancelDialog.setMessage( getString( mCancelMsg ) );
			mCancelDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
		}

		if( mDownloadDialog != null && mDownloadDialog.isShowing() )
		{
			mDownloadDialog.setTitle( R.string.app_name );
			mDownloadDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_cancel );
		}

		if( mRecoveryCycleDialog != null && mRecoveryCycleDialog.isShowing() )
		{
			mRecoveryCycleDialog.dismiss();
			setAutoRecoveryCycle();
		}

		if( mViewModeDialog != null && mViewModeDialog.isShowing() )
		{
			mViewModeDialog.dismiss();
			setViewMode();
		}

		if( mNetworkDialog != null && mNetworkDialog.isShowing() )
		{
			mNetworkDialog.setTitle( R.string.cm_setting_network );
			mNetworkDialog.setMessage( getString( R.string.po_msg_use_network ));
			mNetworkDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
			mNetworkDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).setText( R.string.cm_btn_cancel );
		}

		((TextView) findViewById( R.id.cm_setting_title )).setText( R.string.cm_setting_title );
		mTvTitle.setText( R.string.cm_setting_title );
		m_oSettingAdapter.notifyDataSetChanged();
	}

	private void onOrientationChanged()
	{
		// Read from the current resources, not from newConfig, so the stored value is whatever the
		// activity now uses.
		m_nOrientation = getResources().getConfiguration().orientation;

		if( CMModelDefine.B.HIDE_INDICATOR_BAR() == false )
		{
			Utils.setScreenMode( getWindow(), m_nOrientation );
		}

		//////////////////////////////////////////////
		//// adjust title margin
		int nTitleLRMargin = (int) Utils.dipToPx( this, 13f );
		// The title text gets a 13 dp left margin in both orientations.
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = nTitleLRMargin;
		mTvTitle.setLayoutParams( layoutParamTitleText );
		
		//////////////////////////////////////////////
		//// adjust title layout
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mLayoutTitle.getLayoutParams();
		// The title bar is 48 dp tall in portrait and 40 dp otherwise.
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = Utils.dipToPixel( this, 48f );
			mLayoutTitle.setLayoutParams( layoutParam );
		}
		else
		{
			layoutParam.height = Utils.dipToPixel( this, 40f );
			mLayoutTitle.setLayoutParams( layoutParam );
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Dialog
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void createDialog( int nId )
	{
		// Opens nothing while the message, update progress, update OK/cancel or cancel popup is
		// showing. The other dialogs do not block a new one.
		if( ( mPopupDialog != null && mPopupDialog.isShowing() == true ) || ( mProgressDialog != null && mProgressDialog.isShowing() == true ) || ( mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() == true )
				|| ( mCancelDialog != null && mCancelDialog.isShowing() == true ) )
		{
			return;
		}

		final int nDialogId = nId;

		switch( nDialogId )
		{
			case POPUP_CLEAR_RECENT :
			{
				AlertDialog.Builder oDlgBuilder = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oDlgBuilder = new AlertDialog.Builder( this );
				}

				mClearDialog = oDlgBuilder.setTitle( R.string.po_dlg_title_clear_history ).setMessage( R.string.po_msg_clear_history ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						// All recent entries are deleted, then the row is disabled so it cannot be
						// pressed again. If the adapter has no such row, only the refresh happens.
						RecentFileManager.getInstance().deleteAll( SettingActivity.this );

						// Nothing left to clear, disable the item
						SettingItem item = m_oSettingAdapter.getItemById( SETTING_CLEAR_RECENT );
						if( item != null )
						{
							item.m_bIsEnable = false;
						}

						m_oSettingAdapter.notifyDataSetChanged();
					}
				} ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						/* User clicked Cancel */
					}
				} ).create();
				mClearDialog.setCanceledOnTouchOutside(false);
				mClearDialog.show();
			}
				break;

			// Update check progress popup
			case POPUP_UPDATE :
				// Spinner popup shown while UpdateService checks the version. UpdateReceiver or
				// onStopService closes it.
				LayoutInflater oInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				m_oView = oInflater.inflate( R.layout.cm_update_progress_popup, null);
				m_tvUpdateMsg = (TextView) m_oView.findViewById( R.id.tv_updateing );

				AlertDialog.Builder oProgressBuilder;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oProgressBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oProgressBuilder = new AlertDialog.Builder( this );
				}

				mProgressDialog = oProgressBuilder.setTitle( R.string.app_name ).setView( m_oView ).setNegativeButton( getText( R.string.cm_btn_cancel ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						// The flag is set before unbinding, so a late latest-version status shows
						// no toast and a network error does not retry.
						m_IsUpdatedCanceled = true;
						onStopService( DOWNLOAD_CANCEL );
						mCancelMsg = R.string.fm_err_canceled_by_user;
						createDialog( POPUP_CANCELED );
					}
				} ).setOnKeyListener( new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
					{
						switch( keyCode )
						{
							// Back and D-pad center cancel just like the button. Search is
							// swallowed. Other keys return false so default handling runs.
							case KeyEvent.KEYCODE_BACK :
							case KeyEvent.KEYCODE_DPAD_CENTER :
								m_IsUpdatedCanceled = true;
								onStopService( DOWNLOAD_CANCEL );
								mCancelMsg = R.string.fm_err_canceled_by_user;
								createDialog( POPUP_CANCELED );
								break;

							case KeyEvent.KEYCODE_SEARCH :
								// consume the search key
								return true;
						}
						return false;
					}
				} ).create();
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
				break;
				
			case POPUP_MSG : {
				AlertDialog.Builder oDlgBuilder = null;
				if (Build.VERSION.SDK_INT >= 11) {
					oDlgBuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				} else {
					oDlgBuilder = new AlertDialog.Builder(this);
				}
				
				mPopupDialog = oDlgBuilder.setTitle(R.string.app_name).setMessage(mPopupMsg).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).create();
				mPopupDialog.setCanceledOnTouchOutside(false);
				mPopupDialog.show();
			}
				break;
				
			case POPUP_UPDATE_OK_CANCEL :
				AlertDialog.Builder oDlgBuilder = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oDlgBuilder = new AlertDialog.Builder( this );
				}

				mPopupUpdateDialog = oDlgBuilder.setTitle( R.string.app_name ).setMessage( mPopupMsg ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int whichButton )
					{
						// Switches to the sub URL and binds the service again with the same
						// current version.
						mIsSubUpdate = true;
						onUpdateApk( m_strVersionCode );
					}
				} ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						/* User clicked Cancel */
					}
				} ).create();
				mPopupUpdateDialog.setCanceledOnTouchOutside(false);
				mPopupUpdateDialog.show();
				break;

			case POPUP_CANCELED :
				AlertDialog.Builder oCancelDlgBuilder = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oCancelDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oCancelDlgBuilder = new AlertDialog.Builder( this );
				}

				mCancelDialog = oCancelDlgBuilder.setTitle( R.string.app_name ).setMessage( mCancelMsg ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{

					}
				} ).create();
				mCancelDialog.setCanceledOnTouchOutside(false);
				// Resets the accepted flag, so the next update-available broadcast asks the user
				// again.
				m_isDownloadAccept = false;
				mCancelDialog.show();
				break;

			case POPUP_SET_SYNC_FOLDER :
				LayoutInflater oRadioInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				final View layout = oRadioInflater.inflate( R.layout.po_add_account_sync, null);

				TextView tvMessage = (TextView) layout.findViewById( R.id.po_exist_message );

				final TextView tvRadio1 = (TextView) layout.findViewById( R.id.po_radio_text1 );
				final TextView tvRadio2 = (TextView) layout.findViewById( R.id.po_radio_text2 );
				final RadioButton rbRadio1 = (RadioButton) layout.findViewById( R.id.po_radio_button1 );
				final RadioButton rbRadio2 = (RadioButton) layout.findViewById( R.id.po_radio_button2 );

				// Pre-checks the radio button that matches the last choice. 0 keeps the folder and
				// 1 renames it.
				switch( m_nSelectedId )
				{
					case 0 :
						rbRadio1.setChecked( true );
						break;

					case 1 :
						rbRadio2.setChecked( true );
						break;
				}

				String message = String.format( getString( R.string.po_msg_sync_folder_exist ), getString( R.string.fm_name_sync_folder ) );
				tvMessage.setText( message );
				tvRadio1.setText( R.string.po_msg_sync_folder_use );
				tvRadio2.setText( R.string.po_msg_sync_folder_rename );

				AlertDialog.Builder sb = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					sb = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					sb = new AlertDialog.Builder( this );
				}

				mSyncDialog = sb.setTitle( getString( R.string.cm_setting_sync_use ) ).setView( layout ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						// Rename starts the input dialog with action type 1, the parent folder,
						// the folder name and an empty extension. Its result arrives as request
						// 4137.
						if( m_nSelectedId == 1 )
						{
							// Ask for a new name for the existing sync folder
							File syncFile = new File( WebStorageAPI.WSSyncData.syncPath );

							Intent inputintent = new Intent( SettingActivity.this, FileManagerInputDialog.class );
							inputintent.putExtra( "key_action_type", 1 );

							inputintent.putExtra( "key_file_path", syncFile.getParent() );
							inputintent.putExtra( "key_file_name", syncFile.getName() );
							inputintent.putExtra( "key_file_ext", "" );

							startActivityForResult( inputintent, 4137 );
						}
						else
						// Use the existing folder as it is
						{
							// Keeping the existing folder turns sync on at once.
							onSyncUse( true );
						}
					}
				} ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						// User clicked Cancel.
					}
				} ).setOnKeyListener( new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
					{
						// Returns true, which consumes the key, for every key Utils.isSystemKey
						// does not accept.
						return !Utils.isSystemKey( keyCode );
					}
				} ).create();
				mSyncDialog.setCanceledOnTouchOutside(false);
				// Each option's label and button both choose it. The listener stores the choice
				// and keeps exactly one of the two buttons checked.
				View.OnClickListener radioListener = new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						if( v == tvRadio1 || v == rbRadio1 )
						{
							m_nSelectedId = 0;
							rbRadio1.setChecked( true );
							rbRadio2.setChecked( false );
						}
						else if( v == tvRadio2 || v == rbRadio2 )
						{
							m_nSelectedId = 1;
							rbRadio1.setChecked( false );
							rbRadio2.setChecked( true );
						}
					}
				};
				rbRadio1.setOnClickListener( radioListener );
				rbRadio2.setOnClickListener( radioListener );
				tvRadio1.setOnClickListener( radioListener );
				tvRadio2.setOnClickListener( radioListener );
				mSyncDialog.show();

				break;

			case POPUP_START_DOWNLOAD :
				LayoutInflater oStartInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				m_oView = oStartInflater.inflate( R.layout.po_common_progress_dialog, null);

				// The secondary bar is hidden because the download shows a single bar.
				ProgressBar progressbar = (ProgressBar)m_oView.findViewById(R.id.po_progress_bar_sub);
				progressbar.setVisibility(View.GONE);
				
				// A download dialog that is already open is closed before its field is replaced.
				if( mDownloadDialog != null && mDownloadDialog.isShowing() )
					mDownloadDialog.dismiss();
				
				AlertDialog.Builder oStartDlgBuilder = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oStartDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oStartDlgBuilder = new AlertDialog.Builder( this );
				}

				mDownloadDialog = oStartDlgBuilder.setTitle( R.string.app_name ).setView( m_oView ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int whichButton )
					{
						onStopService( DOWNLOAD_CANCEL );
						m_isDownloading = false;
						mCancelMsg = R.string.fm_err_canceled_by_user;
						createDialog( POPUP_CANCELED );
					}
				} ).setOnKeyListener( new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
					{
						switch( keyCode )
						{
							case KeyEvent.KEYCODE_BACK :
							case KeyEvent.KEYCODE_DPAD_CENTER :
								onStopService( DOWNLOAD_CANCEL );
								m_isDownloading = false;
								mCancelMsg = R.string.fm_err_canceled_by_user;
								createDialog( POPUP_CANCELED );
								break;
								
							case KeyEvent.KEYCODE_SEARCH :
								// consume the search key
								return true;
						}
						return false;
					}
				} ).create();
				mDownloadDialog.setCanceledOnTouchOutside(false);
				
				// Tells the bound service to start downloading. The poller below then reads its
				// byte counters.
				updateBinder.downloadProcess();
				ProgressBar progressBar = (ProgressBar)m_oView.findViewById(R.id.po_progress_bar);
				// The maximum is 1000, so each step is a tenth of a percent.
				progressBar.setMax(1000);
				progressBar.setVisibility(View.VISIBLE);
				TextView txtProgressMessage = (TextView)m_oView.findViewById(R.id.po_progress_message);
				txtProgressMessage.setText(R.string.fm_msg_progress_web_download);
				View viewProgressCircle = m_oView.findViewById(R.id.po_progress_circle);
				viewProgressCircle.setVisibility(View.GONE);
				
				TextView txtProgressCount = (TextView)m_oView.findViewById(R.id.po_progress_count);
				txtProgressCount.setVisibility(View.VISIBLE);
				TextView txtProgressPercent = (TextView)m_oView.findViewById(R.id.po_progress_percent);
				txtProgressPercent.setVisibility(View.VISIBLE);
				// Every 200 ms the thread posts three runnables to the views, so the count, the
				// percent and the bar are updated on the main thread. It exits once
				// m_isDownloading goes false.
				m_progressUpdate = new Thread( null, new Runnable(){

					@Override
					public void run()
					{
						CMLog.d("DOWNLOAD_TRHEAD", "Thread Start!, UpdateBinder : " + updateBinder.toString());
						
						m_isDownloading = true;
						
						final Runnable thread_txtProgressCount = new Runnable() 
						{
				            @Override
				            public void run() 
				            {
				                if( updateBinder != null )
				                {
				                    // Shows raw double values, e.g. "2.5MB / 10.0MB".
				                    double nCurMB = updateBinder.getAPKCurMByte();
				                    double nTotalMB = updateBinder.getAPKTotalMByte();
				                    TextView txtProgressCount = (TextView)m_oView.findViewById(R.id.po_progress_count);
				                    txtProgressCount.setText( nCurMB + "MB / " + nTotalMB + "MB");
				                }
				            }
				        };
				        
				        final Runnable thread_txtProgressPercent = new Runnable()
				        {

							@Override
							public void run()
							{
				                if( updateBinder != null )
				                {
				                    double nCurMB = updateBinder.getAPKCurMByte();
				                    double nTotalMB = updateBinder.getAPKTotalMByte();
				                    if( nTotalMB != 0 ) // total size not known yet
				                    {
										// Example: 2.5 of 10.0 MB gives (int)(0.25 * 100) = 25%.
										int nPercent = (int)( ( nCurMB / nTotalMB ) * 100 );
										TextView txtProgressPercent = (TextView)m_oView.findViewById(R.id.po_progress_percent);
										txtProgressPercent.setText( nPercent + "%");
				                    }
			                	}
							}

				        };
				        
				        final Runnable thread_txtProgressBar = new Runnable()
				        {

							@Override
							public void run()
							{
				                if( updateBinder != null )
				                {
				                    double nCurMB = updateBinder.getAPKCurMByte();
				                    double nTotalMB = updateBinder.getAPKTotalMByte();
				                    if( nTotalMB != 0 ) // total size not known yet
				                    {
										// The same 2.5 of 10.0 MB gives 250 of the bar's 1000
										// steps.
										int nPercent = (int)( ( nCurMB / nTotalMB ) * 1000 );
										ProgressBar progressBar = (ProgressBar)m_oView.findViewById(R.id.po_progress_bar);
										progressBar.setProgress( nPercent );
				                    }
							    }
							}

				        };
				        
						while(m_isDownloading)
						{
							txtProgressCount.post(thread_txtProgressCount);
							txtProgressPercent.post(thread_txtProgressPercent);
							progressBar.post(thread_txtProgressBar);
							try
							{
								// An interrupt is ignored. The loop then checks m_isDownloading
								// again.
								Thread.sleep(200);
							}
							catch( Exception e )
							{
								
							}
						}
						 
					}
				}, "progressDownload");
				// The poller starts before the dialog is shown. Its posts queue on the views until
				// they run.
				m_progressUpdate.start();
				
				mDownloadDialog.show();
				break;

			case POPUP_NEED_UPDATE :
				AlertDialog.Builder oNeedUpdateDlgBuilder = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oNeedUpdateDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oNeedUpdateDlgBuilder = new AlertDialog.Builder( this );
				}

				mPopupNeedUpdateDialog = oNeedUpdateDlgBuilder.setTitle( R.string.app_name ).setMessage( getString(R.string.cm_setting_update_available) ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{
						// Records the acceptance, then opens the download dialog.
						m_isDownloadAccept = true;
						createDialog( POPUP_START_DOWNLOAD );
					}
				} ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						// Declining unbinds the service and shows the canceled-by-user popup.
						onStopService( DOWNLOAD_CANCEL );
						m_isDownloading = false;
						mCancelMsg = R.string.fm_err_canceled_by_user;
						createDialog( POPUP_CANCELED );
					}
				} ).create();
				mPopupNeedUpdateDialog.setCanceledOnTouchOutside(false);
				mPopupNeedUpdateDialog.show();
				break;
				
			case POPUP_USE_NETWORK :
				AlertDialog.Builder oNetworkDialogBuilder = null;
				if( Build.VERSION.SDK_INT >= 11 )
				{
					oNetworkDialogBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
				}
				else
				{
					oNetworkDialogBuilder = new AlertDialog.Builder( this );
				}

				mNetworkDialog = oNetworkDialogBuilder.setTitle( R.string.cm_setting_network ).setMessage( R.string.po_msg_use_network ).setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int whichButton )
					{
						// network use preference
						m_oConfig.setBooleanPreference( SettingActivity.this, 18, true );
						m_oSettingAdapter.notifyDataSetChanged();
					}
				} ).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						/* User clicked Cancel */
					}
				}).create();
				mNetworkDialog.setCanceledOnTouchOutside(false);
				mNetworkDialog.show();
				break;

		}
	}

	/**
	 * Cancels the message and update popups, stops the update service if its progress popup is
	 * open, and then finishes the activity.
	 */
	public class CloseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			String action = intent.getAction();
			if( action != null )
			{
				if( action.equals( "com.privenex.orangepolarismeeting.mobile.CLOSE" ) )
				{
					if( mPopupDialog != null && mPopupDialog.isShowing() )
					{
						mPopupDialog.cancel();
					}

					if( mProgressDialog != null && mProgressDialog.isShowing() )
					{
						onStopService( DOWNLOAD_CANCEL );
						mProgressDialog.cancel();
					}

					if( mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() )
					{
						mPopupUpdateDialog.cancel();
					}

					finish();
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// SettingList onClick Event
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void setCreateBackup()
	{
		// Flips preference 12, which counts as false while unset, so the first call stores true.
		boolean isBackup = m_oConfig.getBooleanPreference( this, 12, false );
		m_oConfig.setBooleanPreference( this, 12, !isBackup );
	}

	private void setDisplayExt()
	{
		// Flips preference 13, which counts as true while unset, so the first call stores false.
		boolean isShowExt = m_oConfig.getBooleanPreference( this, 13, true );
		m_oConfig.setBooleanPreference( this, 13, !isShowExt );
	}

	private void setAutoFit()
	{
		// true : Auto Fit
		boolean isAutoFit = m_oConfig.getBooleanPreference( this, 14, true );
		m_oConfig.setBooleanPreference( this, 14, !isAutoFit );
	}

	private void setStartFolder()
	{
		String lastFolder = null;
		// The last chosen start folder, or null, opens the picker at that place.
		lastFolder = m_oConfig.getStringPreference( this, 15, null );

		Intent intent = new Intent( this, FileSelectActivity.class );
		intent.putExtra( "key_current_folder", lastFolder );

		// folder select mode
		int mode = 16;
		intent.putExtra( "key_interanl_mode", mode );

		startActivityForResult( intent, 4176 );
	}

	private void setViewMode()
	{
		// Preference 135 defaults to true. The first row stores true and any other row stores
		// false.
		boolean isViewMode = m_oConfig.getBooleanPreference( this, 135, true );

		final FileManagerMenuAdapter adapter = new FileManagerMenuAdapter( this, 11, 1, -1 );
		adapter.isListPopup( true );
		adapter.setViewMode( isViewMode );

		LayoutInflater menuInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View menu = menuInflater.inflate( R.layout.cm_menu_popup, null);

		ListView list = (ListView) menu.findViewById( R.id.cm_menu_list );
		list.setAdapter( adapter );
		list.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				if( position == 0 )
				{
					m_oConfig.setBooleanPreference( SettingActivity.this, 135, true );
					adapter.setViewMode( true );
					mViewModeDialog.dismiss();
				}
				else
				{
					m_oConfig.setBooleanPreference( SettingActivity.this, 135, false );
					adapter.setViewMode( false );
					mViewModeDialog.dismiss();
				}
			}
		} );

		AlertDialog.Builder oDlgBuilder = null;
		if( Build.VERSION.SDK_INT >= 11 )
		{
			oDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			oDlgBuilder = new AlertDialog.Builder( this );
		}
		mViewModeDialog = oDlgBuilder.setTitle( R.string.cm_setting_default_viewmode ).setView( menu ).create();
		mViewModeDialog.setCanceledOnTouchOutside(false);
		mViewModeDialog.show();
	}

	private void setAutoRecovery()
	{
		// Turning auto-recovery off also resets the cycle preference 17 to 2. Then the flag is
		// flipped.
		boolean isAutoRecovery = m_oConfig.getBooleanPreference( this, 16, true );

		if( isAutoRecovery == true )
		{
			m_oConfig.setIntPreference( this, 17, 2 );
		}

		m_oConfig.setBooleanPreference( this, 16, isAutoRecovery ? false : true );
	}

	private void setAutoRecoveryCycle()
	{
		// Returns early so a second click cannot stack another cycle dialog.
		if( mRecoveryCycleDialog != null && mRecoveryCycleDialog.isShowing() )
			return;

		// Opening the cycle dialog also turns auto-recovery on. The current cycle defaults to 2.
		m_oConfig.setBooleanPreference( this, 16, true );
		final int cycle = m_oConfig.getIntPreference( this, 17, 2 );

		final FileManagerMenuAdapter adapter = new FileManagerMenuAdapter( this, 12, 1, -1 );
		adapter.setAutoRecoveryCycle( cycle );
		adapter.isListPopup( true );

		LayoutInflater menuInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View menu = menuInflater.inflate( R.layout.cm_menu_popup, null);

		ListView oMenuListView = (ListView) menu.findViewById( R.id.cm_menu_list);
		oMenuListView.setAdapter( adapter );
		oMenuListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Rows map to cycles counted from 1, so the first row stores 1 and the third
				// stores 3.
				m_oConfig.setIntPreference( SettingActivity.this, 17, position + 1 );
				adapter.setAutoRecoveryCycle( position + 1 );
				mRecoveryCycleDialog.dismiss();
			}
		} );

		AlertDialog.Builder oDlgBuilder = null;
		if( Build.VERSION.SDK_INT >= 11 )
		{
			oDlgBuilder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			oDlgBuilder = new AlertDialog.Builder( this );
		}
		mRecoveryCycleDialog = oDlgBuilder.setTitle( R.string.cm_setting_auto_recovery_cycle ).setView( menu ).create();
		mRecoveryCycleDialog.setCanceledOnTouchOutside(false);
		mRecoveryCycleDialog.show();
	}
	
	private void setUseNetwork()
	{
		// Turning network use off needs no question. Turning it on goes through the confirm
		// dialog.
		boolean isUseNetwork = m_oConfig.getBooleanPreference( this, 18, false );
		if( isUseNetwork )
		{
			m_oConfig.setBooleanPreference( this, 18, false );
		}
		else
		{
			createDialog( POPUP_USE_NETWORK );
		}
	}

	private void onSetDictionary()
	{
		Intent intent = new Intent( this, SetDictionaryActivity.class );
		intent.putExtra( "key_interanl_mode", true );
		startActivity( intent );
	}

	/**
	 * Turns the three sync rows on or off to match, stores preference 80 and refreshes. Enabling
	 * also creates the sync folder when it is missing.
	 */
	private void onSyncUse( boolean bUse )
	{
		for (int i = 0; i < m_oSettingList.size(); i++) {
			SettingItem item = m_oSettingList.get( i );
			switch (item.m_nId) {
			case SETTING_SYNC_CYCLE:
			case SETTING_SYNC_MODE:
			case SETTING_SYNC_SIZE:
				item.m_bIsEnable = bUse;
			}
		}

		m_oConfig.setBooleanPreference(this, 80, bUse);
		m_oSettingAdapter.notifyDataSetChanged();

		if (bUse == true) {
			// Create the sync folder if it does not exist
			File syncPath = new File(WebStorageAPI.WSSyncData.syncPath);
			if (syncPath.exists() == false) {
				syncPath.mkdirs();
			}
		}
	}

	private void startSyncProgress()
	{
		// The spinner cannot be canceled by touch or by back. Only SYNC_SETTING_COMPLETE closes
		// it.
		mSyncProgress = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
		mSyncProgress.setMessage( getString( R.string.fm_msg_progress_progress ) );
		mSyncProgress.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		mSyncProgress.setCanceledOnTouchOutside(false);
		mSyncProgress.setCancelable( false );
		mSyncProgress.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				return !Utils.isSystemKey( keyCode );
			}
		} );
		mSyncProgress.show();
	}

	/**
	 * With WSSyncData present, shows the spinner and, on a new thread, sets one field on the
	 * object returned by clone(), chosen by key. It sends that object with the sync id and both
	 * tokens. With WSSyncData null, nothing happens.
	 */
	private void setSyncSetting(final int key, final int value)
	{
		if (WebStorageAPI.WSSyncData != null) {
			startSyncProgress();

			new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					WebSyncSettingItem syncItem = WebStorageAPI.WSSyncData.clone();

					switch (key) {
						case SETTING_SYNC_CYCLE:
							syncItem.syncPeriod = value;
							break;
						case SETTING_SYNC_MODE:
							syncItem.syncNetwork = value;
							break;
						case SETTING_SYNC_SIZE:
							syncItem.syncMaxSize = value;
							break;
					}
			
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.setWebSyncSettings(getApplicationContext(), 0, syncItem.syncID, syncItem.syncToken1, syncItem.syncToken2, syncItem);

					// Sent once setWebSyncSettings returns, whatever its outcome. The handler
					// closes the spinner and refreshes the list.
					m_oEventHandler.sendEmptyMessage(SYNC_SETTING_COMPLETE);
				}
			} ).start();
		}
	}

	private void setSyncUse()
	{
		// Works out the requested state by flipping preference 80, which defaults to true.
		boolean bUse = m_oConfig.getBooleanPreference( this, 80, true );
		bUse = !bUse;

		if( bUse )
		{
			// If something already exists at the sync path, ask the user what to do with it
			File syncPath = new File( WebStorageAPI.WSSyncData.syncPath );
			// When something already sits at the sync path, the preference is left as is and the
			// user is asked first. A folder gets the keep-or-rename dialog. A file gets the input
			// dialog with action type 2, whose OK result enables sync through request 4137.
			if( syncPath.exists() )
			{
				if( syncPath.isDirectory() )
				{
					createDialog( POPUP_SET_SYNC_FOLDER );
					return;
				}
				else
				{
					Intent inputintent = new Intent( SettingActivity.this, FileManagerInputDialog.class );
					inputintent.putExtra( "key_action_type", 2 );

					inputintent.putExtra( "key_file_path", syncPath.getParent() );
					inputintent.putExtra( "key_file_name", syncPath.getName() );
					inputintent.putExtra( "key_file_ext", "" );

					startActivityForResult( inputintent, 4137 );
					return;
				}
			}
		}
		onSyncUse( bUse );
	}

	private void setSyncCycle( int cycle )
	{
		// Saved locally as preference 81 in hours, with 0 meaning manual, then sent to the server.
		m_oConfig.setIntPreference( this, 81, cycle );
		setSyncSetting(SETTING_SYNC_CYCLE, cycle);
	}

	private void setSyncMode( int mode )
	{
		// Mode 0 stores preference 82 as true and mode 1 stores false. Any other value stores
		// nothing but is still sent.
		switch( mode )
		{
			case 0 :
				m_oConfig.setBooleanPreference( this, 82, true );
				break;
			case 1 :
				m_oConfig.setBooleanPreference( this, 82, false );
				break;
		}

		setSyncSetting(SETTING_SYNC_MODE, mode);
	}

	private void setSyncSize( int size )
	{
		// The limit is in MB, stored as preference 83 and then sent.
		m_oConfig.setIntPreference( this, 83, size );
		setSyncSetting(SETTING_SYNC_SIZE, size);
	}

	/*
	 * Binds the update service when a mobile or wifi connection is available.
	 */
	public boolean onUpdateApk( String strVersion )
	{
		boolean bRet = true;

		ConnectivityManager oConnectivity = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo netMobile = oConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo netWifi = oConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // Returns false only when neither a mobile nor a Wi-Fi network exists. When one exists but
	    // neither is connected, it returns true without binding.
	    if( netMobile == null && netWifi == null )
	    {
	        bRet = false;
	    }
	    else if( ( netMobile != null && netMobile.isConnected() ) || ( netWifi != null && netWifi.isConnected() ) )
	    {
	        Intent intent = new Intent( this , UpdateService.class );
	        intent.setPackage( "com.privenex.common.update" );

			// The sub URL is used after the first network error, or after OK in the update
			// OK/cancel popup.
			if( mIsSubUpdate )
			{
				intent.putExtra( "DOWNLOAD_URL", m_strSubUpdateURL );
			}
			else
			{
				intent.putExtra( "DOWNLOAD_URL", m_strUpdateURL );
			}

			intent.putExtra( "CURRENT_VER", strVersion );

			// Service Binding, always create
			bindService( intent, mConnection, Context.BIND_AUTO_CREATE );
	    }
		return bRet;
	}

	/**
	 * Always unbinds first. While paused, the status is only stored for onResume. Otherwise it
	 * closes the update dialogs and acts on the status, but only once mProgressDialog has been
	 * created. It always returns true.
	 */
	public boolean onStopService( int status )
	{
		if( updateBinder != null )
		{
			// Clears the service's thread flag before unbinding.
			updateBinder.mThreadStatus = false;
			unbindService( mConnection );
			updateBinder = null;
		}

		if( m_bPause == true )
		{
			m_Service_Status = status;
		}
		else
		{
			if( mProgressDialog != null )
			{
				if( mProgressDialog.isShowing() )
					mProgressDialog.dismiss();
				if( mDownloadDialog != null && mDownloadDialog.isShowing() )
					mDownloadDialog.dismiss();
				if( mPopupNeedUpdateDialog != null && mPopupNeedUpdateDialog.isShowing() )
					mPopupNeedUpdateDialog.dismiss();
				if( m_isDownloading )
					m_isDownloading = false;
				switch( status )
				{
					// The folders are created first because makeOfficeDir also resets mTempPath,
					// which the install path is built from.
					case DOWNLOAD_SUCCESS :
						makeOfficeDir();
	
						if( m_strFileName != null )
						{
							onInstall( mTempPath + m_strFileName );
						}
						break;
					
					case DOWNLOAD_LATEST_VERSION :
						// A user cancel suppresses the toast.
						if( !m_IsUpdatedCanceled )
						{
							mPopupMsg = R.string.cm_msg_latest_ver;
							Toast.makeText( getApplicationContext(), mPopupMsg, Toast.LENGTH_LONG ).show();
						}
						break;
						
					case DOWNLOAD_CONNECTION_ERROR :
						mPopupMsg = R.string.cm_err_network_connect;
						createDialog( POPUP_MSG );
						break;
					
					case DOWNLOAD_NETWORK_ERROR :
						// First network error: switch to the sub URL, reopen the progress popup
						// and bind again. A network error on the sub URL, or any error after a
						// cancel, shows the failure popup or nothing.
						if( !mIsSubUpdate )
						{
							if( !m_IsUpdatedCanceled )
							{
								mPopupMsg = R.string.cm_err_network_retry;
								mIsSubUpdate = true;
								createDialog( POPUP_UPDATE );
								onUpdateApk( m_strVersionCode );
							}
						}
						else
						{
							mPopupMsg = R.string.cm_err_network_fail;
							createDialog( POPUP_MSG );
						}
						break;
						
					case DOWNLOAD_FILE_WRITE_ERROR :
						mPopupMsg = R.string.cm_err_file_write;
						createDialog( POPUP_MSG );
						break;
				}
			}
		}
		return true;
	}

	public void onInstall( String strInstallFile )
	{
		// Opens the file through ACTION_VIEW with the package archive MIME type so the system
		// installer handles it. Any exception is ignored.
		File file = new File( strInstallFile );
		try
		{
			Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.setDataAndType( Uri.fromFile( file ), "application/vnd.android.package-archive" );
			startActivity( intent );
		}
		catch( Exception e )
		{

		}
	}

	/* *****************************************
	 *  About Page
	 * ******************************************/
	private void onAbout()
	{
		Intent oAboutIntent = new Intent( this, OfficeProductInfo.class );
		startActivity( oAboutIntent );
	}

	/* *****************************************
	 *  EULA  - End User License Agreement
	 * ******************************************/
	private void onEULA()
	{
		String strEULA = getString( R.string.po_url_eula );
		
		// The EULA opens in the in-app web view or, without it, in whatever app handles
		// ACTION_VIEW for the URL.
		if( CMModelDefine.B.USE_WEB_VIEW() == true )
		{
			Intent intent = new Intent( this, OfficeWebView.class );
			intent.putExtra( "key_web_title", R.string.po_web_title_eula );
			intent.putExtra( "key_web_url", strEULA );
			startActivity( intent );
		}
		else
		{
			Intent intent = new Intent( Intent.ACTION_VIEW );
			Uri uri = Uri.parse( strEULA );
			intent.setData( uri );
			startActivity( intent );
		}
	}
	
	private void onOpenSource()
	{
		// Same choice as onEULA, with the open-source URL and title.
		if( CMModelDefine.B.USE_WEB_VIEW() == true )
		{
			Intent intent = new Intent( this, OfficeWebView.class );
			intent.putExtra( "key_web_title", R.string.po_web_title_open_source );
			intent.putExtra( "key_web_url", getString(R.string.po_url_open_source) );
			startActivity( intent );
		}
		else
		{
			Intent intent = new Intent( Intent.ACTION_VIEW );
			Uri uri = Uri.parse( getString(R.string.po_url_open_source) );
			intent.setData( uri );
			startActivity( intent );
		}
	}
	
	private void onPassCode()
	{
		Intent intent = new Intent( this, PasscodeSettingActivity.class );
		startActivity( intent );
	}
	
	private void onDictionary()
	{
		Intent intent = new Intent( this, DictionarySettingActivity.class );
		startActivity( intent );
	}
	
	// Creates the office root directory
	protected void makeRootDir()
	{ 
		// Skipped when the root path is empty.
		if( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0 )
			FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this );
	}
	
	/**
	 * Creates the root directory and the temp directory used for the downloaded APK.
	 */
	protected void makeOfficeDir()
	{		
		// Rebuilds the root folder and then the temp folder, storing the temp path for the
		// installer.
		mTempPath = null;
		makeRootDir();
		mTempPath = FileUtils.createCustomPath( CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this );
	}
	
	public class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context oContext, Intent oIntent )
		{
			String strAction = oIntent.getAction();
			if( strAction != null )
			{
				CMLog.d( "SETTING_ACTIVITY", "BroadCast Intent Action : " + strAction );
				if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_DOWNLOAD_COMPLETE" ) )
				{
					Bundle extra = oIntent.getExtras();
					// The file name is read before onStopService because the success branch builds
					// the install path from it.
					m_strFileName = extra.getString( APK_FILE_NAME_FOR_INSTALL );
					onStopService( DOWNLOAD_SUCCESS );
				}
				else if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_LATEST_VERSION" ) )
				{
					onStopService( DOWNLOAD_LATEST_VERSION );
				}
				else if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_DISABLE_CONFIRM_VERSION" ) )
				{
					onStopService( DOWNLOAD_CONFIRM_ERROR );
				}
				else if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_CONNECTION_ERROR" ) )
				{
					onStopService( DOWNLOAD_CONNECTION_ERROR );
				}
				else if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_NETWORK_ERROR" ) )
				{
					onStopService( DOWNLOAD_NETWORK_ERROR );
				}
				else if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_FILE_WRITE_ERROR" ) )
				{
					onStopService( DOWNLOAD_FILE_WRITE_ERROR );
				}
				else if( strAction.equals( "com.privenex.orangepolarismeeting.mobile.ACTION_UPDATE_AVAILABE" ) )
				{
					// The version check is over, so its progress popup closes before the next
					// step.
					if( mProgressDialog.isShowing() )
						mProgressDialog.dismiss();
					// With NEW_VERSION, an already accepted update downloads at once, and
					// otherwise the user is asked. Without it, the check counts as already up to
					// date.
					if( oIntent.hasExtra( "NEW_VERSION" ) )
					{
						if( m_isDownloadAccept )
						{
							createDialog( POPUP_START_DOWNLOAD );
						}
						else
						{
							m_strNewVersion = oIntent.getStringExtra( "NEW_VERSION" );
							createDialog( POPUP_NEED_UPDATE );
						}
					}
					else
					{
						onStopService( DOWNLOAD_LATEST_VERSION );
					}
				}
			}
			else
			{
				// A broadcast with no action is treated as "latest version".
				onStopService( DOWNLOAD_LATEST_VERSION );
			}
		}
	}
	
	public void onShowNickNameSetting()
	{
		AlertDialog.Builder ab = null;
		if( Build.VERSION.SDK_INT >= 11 )
		{
			ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			ab = new AlertDialog.Builder( this );
		}

		// Shows the current nickname as the message. The button opens the editor.
		ab.setTitle( getResources().getString(R.string.cm_hint_nickname) );
        ab.setMessage( OrangeAuth.getInstance().getNickName());
        ab.setPositiveButton(getResources().getString(R.string.str_change_nickname), new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int whichButton) 
            {
        		onChangeNickName();
            }
		});
        AlertDialog alertdialog = ab.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
	}
	
	public void onChangeNickName()
	{
		AlertDialog.Builder ab = null;
		if( Build.VERSION.SDK_INT >= 11 )
		{
			ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			ab = new AlertDialog.Builder( this );
		}

		// The Done button's builder listener is left empty on purpose. The real listener is set on
		// the button in onShow, which replaces the dialog's auto-dismiss, so the editor stays open
		// after invalid input.
		ab.setTitle( getResources().getString(R.string.dialog_regist_nickname) );
		ab.setMessage( getResources().getString(R.string.viewer_invite_add_friend_hint_orange) );
		
        final EditText inputNickName = new EditText( this );
        // Limits typed input to m_nMaxLength characters through the filter.
        NickNameInputFilter inputFilter = new NickNameInputFilter( this );
        inputFilter.setMaxLength( m_nMaxLength );
        inputNickName.setFilters(inputFilter.getFilters());
        ab.setView(inputNickName);
        
        ab.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int whichButton ) 
			{
				// Handled by the click listener set in OnShowListener
			}
		});
        
        final AlertDialog alertdialog = ab.create();
        alertdialog.setOnShowListener(new DialogInterface.OnShowListener() 
        {
			@Override
			public void onShow( DialogInterface dialog )
			{
				Button positiveButton = alertdialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)  
					{
						// The spinner is shown before validation, and each branch below dismisses
						// it.
						showProgressDialog();
						final String nick = inputNickName.getText().toString();
						
						// Empty input shows alert 61. A length below 2 or above 20, e.g. "a",
						// shows alert 62. Only a name that passes both checks is sent.
						if( nick.equals("") )
						{
							m_oProgressDialog.dismiss();
							MeetingNicknamDialog.alertNickname( SettingActivity.this, 61 );
						}
						else if( nick.length() < 2 || nick.length() > 20)
						{
							m_oProgressDialog.dismiss();
							MeetingNicknamDialog.alertNickname( SettingActivity.this, 62 );
						}
						else
						{
							// Sends the user token and the new name. The handler receives 0 on
							// success and -201 with a server code in arg1.
							new HttpRequestUserModify(new Handler() 
							{
								@Override
								public void handleMessage(Message msg)
								{
									switch(msg.what) 
									{
									case 0:
										// On success, the returned id, name and push flag are
										// saved with the device ANDROID_ID and the user token. The
										// nickname is updated, alert 60 is shown and the editor
										// closes.
										LoginRspItem item = (LoginRspItem)msg.obj;
										LoginInfo loginifo =  new LoginInfo();
										loginifo.id = item.getId();
										loginifo.name = item.getName();
										loginifo.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
										loginifo.authKey = OrangeAuth.getInstance().getUserToken();
										loginifo.isPushAccept = item.isPushAccept();
										
										Debug.log("Login Infomation"
											+"\nid : " + loginifo.id
											+"\nname : " + loginifo.name
											+"\ndeviceId : " + loginifo.deviceId
											+"\npushAccept : " + loginifo.isPushAccept);
										
										DbManager dbMgr = DbManager.getDefaultDbManager(getApplicationContext());
										dbMgr.saveLoginInfo(loginifo);
										
										OrangeAuth.getInstance().updateNickName(item.getName());
										m_oProgressDialog.dismiss();
										MeetingNicknamDialog.alertNickname( SettingActivity.this, 60 ); 
										alertdialog.dismiss();
										break;
										
									// 3002 : is Duplication Id
									case -201:
										// Server code 3002 shows alert 59. The editor stays open
										// so the name can be changed.
										if( msg.arg1 == 3002 )
										{
											MeetingNicknamDialog.alertNickname( SettingActivity.this, 59 );
										}
										m_oProgressDialog.dismiss();
										break;
										
									default:
										m_oProgressDialog.dismiss();
										break;
									}
								}
							}, OrangeAuth.getInstance().getUserToken(), nick).Do();
						}
					}
				});
			}
		});
		
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
	}
	
	public void showProgressDialog()
	{
		// Creates a new non-cancelable spinner on each call, replacing the one held in
		// m_oProgressDialog.
		m_oProgressDialog = new ProgressDialog( this, CMModelDefine.I.DIALOG_THEME() );
		m_oProgressDialog.setMessage( getString( R.string.fm_msg_progress_progress ) );
		m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		m_oProgressDialog.setCancelable( false );
		m_oProgressDialog.show();
	}
}
