/*
 * Builds the home as a plain list whose positions are the ENTRY values, and starts each chosen
 * screen for a result with the caller's userToken passed on. onActivityResult handles three kinds
 * of result. REQUEST_TEMPLATE turns the chosen template into a launch of OfficeLauncherActivity
 * under a fresh file name. REQUEST_RECOVERY opens a temp-saved copy. REQUEST_LIST reads
 * key_list_type and starts the next screen, again under REQUEST_LIST, so storage switches can
 * follow one another without end. The receiver for the "home" action is registered in onCreate and
 * must be dropped in onDestroy.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.broadcast.BroadcastActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.favorite.FavoriteListActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;

import java.io.File;
import java.util.Arrays;

/**
 * The office home after sign-in: it opens the file screens (browser, documents by type,
 * favourites, templates, settings). A file screen that wants another storage ends with result
 * 4096 and key_list_type (1 device browser with key_file_path, 2 a web account with
 * key_account_id and key_service_type, 4 types, 5 favourites); the home opens that one.
 * The browser opens in the start folder (pref 15), else the last folder (pref 3). Templates
 * asks the kind of document, then a template, and opens the new document from it in the start
 * folder. Documents that the editors temp-saved and never closed are offered back at start;
 * Open opens the temp-saved copy.
 * With broadcasting on (CMModelDefine.HOME.USE_BROADCAST), a last entry opens the broadcast
 * screen to join a room.
 * onHelp shows the help page.
 */
public class OfficeHomeActivity extends Activity
{
	/**
	 * REQUEST_LIST marks every file screen started from the list or from a storage switch;
	 * onActivityResult acts on it only with result code 4096 and data present.
	 */
	private static final int REQUEST_LIST = 4096;
	private static final int REQUEST_TEMPLATE = 4156;
	private static final int REQUEST_RECOVERY = 4157;

	/**
	 * The values are list positions and follow the order of the entries array in onCreate;
	 * ENTRY_BROADCAST also serves as the length that drops the last entry.
	 */
	private static final int ENTRY_BROWSER		= 0;
	private static final int ENTRY_TYPES		= 1;
	private static final int ENTRY_FAVORITES	= 2;
	private static final int ENTRY_TEMPLATES	= 3;
	private static final int ENTRY_SETTINGS		= 4;
	private static final int ENTRY_BROADCAST	= 5;

	/**
	 * Read from the launching intent's userToken extra and handed on unchanged to every screen
	 * this activity starts; it is null when the extra is absent.
	 */
	private String m_strUserToken = null;

	/** Opens the help page in the browser. */
	public static void onHelp(Activity activity)
	{
		// The address comes from a string resource; when no installed app handles ACTION_VIEW for
		// it, startActivity throws and a short toast is shown instead of the page.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.po7b_url_help)));
		try
		{
			activity.startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(activity, R.string.po_msg_not_support_app, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_strUserToken = getIntent().getStringExtra("userToken");

		String[] entries = new String[] {
			getString(R.string.po7b_home_browser),
			getString(R.string.po7b_home_types),
			getString(R.string.po7b_home_favorites),
			getString(R.string.po7b_home_templates),
			getString(R.string.cm_setting_title),
			getString(R.string.bc_title_broadcast),
		};
		// Without broadcasting the array is cut to its first five items, so positions 0 to 4 still
		// match ENTRY_BROWSER to ENTRY_SETTINGS and position 5 never occurs.
		if(!CMModelDefine.HOME.USE_BROADCAST(this))
			entries = Arrays.copyOf(entries, ENTRY_BROADCAST);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onEntry(position);
			}
		});
		setContentView(list);

		IntentFilter filter = new IntentFilter();
		filter.addAction("home");
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// within the app reach it; before that, a sender must hold the C2D_MESSAGE permission.
		if(Build.VERSION.SDK_INT >= 33)
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver, filter, Manifest.permission.C2D_MESSAGE, null);

		// list() returns null when the temp-save folder is missing or unreadable; a single entry
		// in it is enough to start the recovery offer.
		String[] saved = new File(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH).list();
		if(saved != null && saved.length > 0)
			startActivityForResult(new Intent(this, OfficeRecoveryActivity.class), REQUEST_RECOVERY);
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate; without it the receiver would keep this
		// destroyed activity reachable.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	/** An invitation pushed while the home is shown opens the meeting's document viewer. */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Intent i = new Intent(getApplicationContext(), DocViewerActivity.class);
			// A missing EXTRA_PUSH_JOIN is passed on as true; the other extras are copied as they
			// come, null included.
			i.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
			i.putExtra("ID", intent.getStringExtra("ID"));
			i.putExtra("NAME", intent.getStringExtra("NAME"));
			i.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));
			startActivity(i);
		}
	};

	private void onEntry(int nEntry)
	{
		Intent intent;
		switch(nEntry)
		{
			case ENTRY_BROWSER:
				intent = new Intent(this, OfficeFileBrowser.class);
				intent.putExtra("key_storage_type", 1);
				// The preference 3 value is only the default for preference 15, so the start
				// folder wins; with neither set, the browser gets a null path.
				intent.putExtra("key_storage_path", RuntimeConfig.getInstance().getStringPreference(this, 15, RuntimeConfig.getInstance().getStringPreference(this, 3, null)));
				break;
			case ENTRY_TYPES:		intent = new Intent(this, TypesListActivity.class);		break;
			case ENTRY_FAVORITES:	intent = new Intent(this, FavoriteListActivity.class);	break;
			case ENTRY_TEMPLATES:
				// types[i] belongs to kinds[i], so the dialog's which index picks the content
				// type: the first label sends 4, the second 6, the third 5.
				final int[] types = { 4, 6, 5 };
				String[] kinds = { getString(R.string.po_menu_item_new_doc), getString(R.string.po_menu_item_new_xls), getString(R.string.po_menu_item_new_ppt) };
				new AlertDialog.Builder(this).setItems(kinds, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(OfficeHomeActivity.this, TemplateListActivity.class);
						intent.putExtra("key_content_type", types[which]);
						intent.putExtra("key_current_file", RuntimeConfig.getInstance().getStringPreference(OfficeHomeActivity.this, 15, Environment.getExternalStorageDirectory().toString()));
						intent.putExtra("userToken", m_strUserToken);
						startActivityForResult(intent, REQUEST_TEMPLATE);
					}
				}).show();
				// The dialog's listener starts the template list itself under REQUEST_TEMPLATE, so
				// the shared tail below must not run.
				return;
			case ENTRY_SETTINGS:
				intent = new Intent(this, SettingActivity.class);
				intent.putExtra("key_interanl_mode", true);
				break;
			case ENTRY_BROADCAST:	intent = new Intent(this, BroadcastActivity.class);		break;
			default:
				return;
		}
		intent.putExtra("userToken", m_strUserToken);
		startActivityForResult(intent, REQUEST_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A template result that is not RESULT_OK or has no data falls through to the check below
		// and is ignored there.
		if(requestCode == REQUEST_TEMPLATE && resultCode == RESULT_OK && data != null)
		{
			// as the file browser's new document: a template opens with INTCMD 2, the blank one is made with 1
			int nContentType = data.getIntExtra("key_content_type", -1);
			String strTemplate = data.getStringExtra("key_template_file");
			Intent intent = new Intent(this, OfficeLauncherActivity.class);
			intent.putExtra("key_content_type", nContentType);
			// FileUtils.decideFileName makes the new name in the folder the template list
			// returned, with the extension chosen by the content type; a missing content type is
			// sent on as -1.
			intent.putExtra("key_new_file", FileUtils.decideFileName(this, FileUtils.getFileExtension(nContentType, true), data.getStringExtra("key_current_folder")));
			intent.putExtra("INTCMD", strTemplate != null ? 2 : 1);
			intent.putExtra("key_template_file", strTemplate);
			startActivity(intent);
			return;
		}
		if(requestCode == REQUEST_RECOVERY && resultCode == RESULT_OK)
		{
			// Open: the one temp-saved copy opens; the editor maps it back to its original path
			Intent intent = new Intent(this, OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			// The first name File.list() returns is opened; if there are several temp-saved
			// copies, only that one is opened per offer and the others stay in the folder.
			intent.putExtra("key_filename", CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + new File(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH).list()[0]);
			startActivity(intent);
			return;
		}
		// Only a file screen that asked for another storage gets past this point; any other
		// request or result code ends here.
		if(requestCode != REQUEST_LIST || resultCode != 4096 || data == null)
			return;

		Intent intent;
		switch(data.getIntExtra("key_list_type", -1))
		{
			case 1:
				intent = new Intent(this, OfficeFileBrowser.class);
				intent.putExtra("key_storage_type", 1);
				// Without key_file_path no storage path is put, unlike the home entry, which
				// always puts the preference value even when it is null.
				if(data.getStringExtra("key_file_path") != null)
					intent.putExtra("key_storage_path", data.getStringExtra("key_file_path"));
				break;
			case 2:
				intent = new Intent(this, OfficeFileBrowser.class);
				intent.putExtra("key_storage_type", 2);
				intent.putExtra("key_account_id", data.getStringExtra("key_account_id"));
				intent.putExtra("key_service_type", data.getIntExtra("key_service_type", -1));
				intent.putExtra("key_is_account", true);
				// the account's tokens and nickname are the stored ones
				for(WebAccountListItem account : WebAccountManager.getInstance(this).getWebAccountList())
				{
					// The first stored account with the same service type and name supplies the
					// tokens and nickname; with no match, the browser gets only the account id and
					// service type.
					if(account.serviceType == data.getIntExtra("key_service_type", -1) && account.name.equals(data.getStringExtra("key_account_id")))
					{
						intent.putExtra("key_account_token1", account.authToken1);
						intent.putExtra("key_account_token2", account.authToken2);
						intent.putExtra("key_account_nickname", account.nickName);
						break;
					}
				}
				break;
			case 4:
				intent = new Intent(this, TypesListActivity.class);
				break;
			case 5:
				intent = new Intent(this, FavoriteListActivity.class);
				break;
			default:
				return;
		}
		intent.putExtra("userToken", m_strUserToken);
		// The new screen is again started under REQUEST_LIST, so its own switch request comes back
		// here and the chain can go on.
		startActivityForResult(intent, REQUEST_LIST);
	}
}
