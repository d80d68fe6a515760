/*
 * Shows the storage home list: an SD card entry first, then the web accounts stored on the device,
 * then cloud names from a server list request. Tapping an entry opens FileHomeBrowserDialog for
 * it. Long-pressing any entry except the first opens a remove dialog, and success removes the
 * entry by name. Adding a cloud goes through AddCloudMenuDialog and CloudAddDialog_phone, whose
 * result handler adds the name, closes the dialog and requests the list again. A returned meeting
 * file path starts MainLauncherActivity as a quick conference.
 */
package com.privenex.polarismeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudList;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserHomeActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnFileBrowserHomeActionBarListener;
import com.privenex.polarismeeting.filebrowser.dialog.AddCloudMenuDialog;
import com.privenex.polarismeeting.filebrowser.dialog.CloudAddDialog_phone;
import com.privenex.polarismeeting.filebrowser.dialog.CloudRemoveDialog_phone;
import com.privenex.polarismeeting.filebrowser.dialog.FileHomeBrowserDialog;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnAddCloudListener;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnCloudRemoveListener;
import com.privenex.polarismeeting.filebrowser.home.FileHomeAdapter;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserHomeActivity extends Activity implements OnFileBrowserHomeActionBarListener,
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnCloudRemoveListener {
	
	private ActionBarManager			mActionBarManager 				= null;
	private FileBrowserHomeActionBar	mHomeActionbar					= null;
	/**
	 * Position 0 always holds the SD card entry inserted in onCreate.
	 */
	private ListView					mStrageListView 				= null;
	
	private FileHomeAdapter				mHomeAdapter 					= null;
	private FileHomeBrowserDialog  		m_oFileBrowserDialog 			= null;
	
	/**
	 * Kept so mCloudHandler can close the add dialog and item clicks can check whether the remove
	 * dialog is showing.
	 */
	private CommonDialog				mCloudAddDialog					= null;
	private CommonDialog				mCloudRemoveDialog				= null;
	
	/**
	 * 클라우드 Remove 가 성공 했을경우.
	 * @brief OnCloudRemoveSuccess 
	 */
	@Override
	public void OnCloudRemoveSuccess(String a_szCloudName) {
		// Removes the entry whose name matches the removed cloud.
		if (mHomeAdapter != null) {
			mHomeAdapter.removeItem(a_szCloudName);
		}
	}

	/**
	 * 클라우드 Remove 에 실패 했을경우. 예외처리 필요.
	 * @brief OnCloudRemoveFail 
	 */
	@Override
	public void OnCloudRemoveFail() {
		
	}
	
	/**
	 * A 0 result whose object is a List appends each cloud's name to the adapter, and any other
	 * result closes the activity.
	 */
	private Handler mCloudListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0: {
				if (msg.obj instanceof List<?>) {
					@SuppressWarnings("unchecked")
					List<CloudServiceListItem> oResultList = (List<CloudServiceListItem>)msg.obj;
					if (oResultList != null) {
						for (CloudServiceListItem str : oResultList) {
							String cloudName = str.getName();
							mHomeAdapter.addItem(cloudName);
						}
					}
				}
				break;
			}
			default: {
				finish();
				break;
			}
			}
		}
	};
	
	/**
	 * A 0 result adds the new cloud's name from msg.obj. Every result then closes the add dialog
	 * and calls refresh, which requests the list again.
	 */
	private Handler mCloudHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				String szCloudName = (String)msg.obj;
				mHomeAdapter.addItem(szCloudName);
				break;
			}
			if(mCloudAddDialog != null) {
				mCloudAddDialog.closeDialog();
			}
			refresh();
		}
	};
	
	/**
	 * Reuses the adapter when present, then sends the list request with the stored auth key; the
	 * response goes to mCloudListHandler.
	 */
	public void refresh() {
		if (mHomeAdapter != null) {
			mHomeAdapter.refresh();
		} else {
			mHomeAdapter = new FileHomeAdapter(this);
		}
		String szAuth = G.getAuthKey(this);
		new HttpRequestCloudList(mCloudListHandler, szAuth, "notnull").Do();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout xml 설정.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_filebrowser_home);

        mActionBarManager = new ActionBarManager(this, findViewById(R.id.app_file_browser_actionbar_home));
        		
        mHomeActionbar = new FileBrowserHomeActionBar(this);
        mHomeActionbar.setOnFileBrowserHomActionBarListener(this);
        mActionBarManager.show(mHomeActionbar);
        
        mStrageListView = (ListView)findViewById(R.id.filebrower_home_list_layer);
        
        mHomeAdapter = new FileHomeAdapter(this);
        mStrageListView.setAdapter(mHomeAdapter);
        mStrageListView.setOnItemClickListener(this);
        mStrageListView.setOnItemLongClickListener(this);
        
        // Each stored web account becomes an entry named by its nickname with its sync path, and
        // its cloudName is kept as the cloud type.
        ArrayList<WebAccountListItem> oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
        CloudServiceListItem item = null;
        ArrayList<CloudServiceListItem> oList = new ArrayList<CloudServiceListItem>();
        for (WebAccountListItem cloudItem : oAccountList) {
        	item = new CloudServiceListItem(cloudItem.nickName, cloudItem.syncPath);
        	item.setCloudType(cloudItem.cloudName);
        	oList.add(item);
        }
        // Inserted at index 0 after the loop so the SD card is always first, which the long-click
        // check depends on.
        item = new CloudServiceListItem(getResources().getString(R.string.sd_card), null);
    	oList.add(0, item);
        mHomeAdapter.setItems(oList);
        // Server clouds are appended after the local entries once mCloudListHandler receives them.
        new HttpRequestCloudList(mCloudListHandler, G.getAuthKey(this), "notnull").Do();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onFileBrowserAddClick(FileBrowserHomeActionBar a_oFileBrowserActionBar, View v) {
		AddCloudMenuDialog oAddCloudMenuDialog = new AddCloudMenuDialog(this, v);
		oAddCloudMenuDialog.setOnAddCloudListener(new OnAddCloudListener() {
			@Override
			public void onAddCloud(CloudServiceListItem a_szCloudName) {
				// mCloudHandler is passed in so the add result comes back to this activity.
				mCloudAddDialog = new CloudAddDialog_phone(FileBrowserHomeActivity.this, mCloudHandler, a_szCloudName);
		    	mCloudAddDialog.openDialog();
			}
		});
		oAddCloudMenuDialog.openDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CloudServiceListItem szStorageName = mHomeAdapter.getItem(position);
		// A long press that returns false also lets the click through. This check stops the browse
		// dialog from opening while the remove dialog is showing.
		if (mCloudRemoveDialog == null || (mCloudRemoveDialog != null && mCloudRemoveDialog.isShow() == false)) {
			m_oFileBrowserDialog = new FileHomeBrowserDialog(this, szStorageName.getName());
			m_oFileBrowserDialog.openDialog();
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean bResult = true;
		// Position 0 is the SD card, which cannot be removed, so the press is consumed with no
		// dialog.
		if (position == 0) {
			return true;
		}
		
		mCloudRemoveDialog = new CloudRemoveDialog_phone(this, mHomeAdapter.getItem(position).getName(), this);
    	mCloudRemoveDialog.openDialog();
    	// Returning false leaves the event unconsumed, and onItemClick's isShow check keeps the
    	// browse dialog closed.
    	bResult = false;
    	return bResult;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Only the most recently opened browse dialog receives the new configuration.
		if (m_oFileBrowserDialog != null) {
			m_oFileBrowserDialog.onConfigurationChanged(newConfig);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned meeting file path starts MainLauncherActivity with the quick-conference
		// extras and closes this screen; any other result changes nothing here.
		if (data != null) {
			final String szFilePath = data.getStringExtra("key_meeting_file_path");
			if (szFilePath != null) {
				Intent intent = new Intent(getApplication(), MainLauncherActivity.class);
				intent.putExtra("EXTRA_QUICK_CONFERENCE", true);
				intent.putExtra("EXTRA_PATH", szFilePath);
				startActivity(intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
