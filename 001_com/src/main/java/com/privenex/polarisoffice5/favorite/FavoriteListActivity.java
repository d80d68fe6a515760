/*
 * Shows the user's favorite files as a list screen built on the shared office file-list base
 * activity, and opens them from there. The list is rebuilt from the favorite database in
 * updateList, and onResume first removes favorites whose web storage account no longer exists.
 * Local supported files open through the office launcher; cloud items and select-mode actions go
 * to the base class. A local zip instead offers to return to its folder. m_bResumed decides
 * whether storage-state changes refresh the list at once or only set a flag for later.
 */
package com.privenex.polarisoffice5.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends OfficeFileBaseActivity
{
	/**
	 * True only between the end of onResume and the next onPause; isSdCardAction reads it to
	 * choose between an immediate refresh and a deferred one.
	 */
	private boolean m_bResumed = false;
	private String m_userToken=null;
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// process pre-initialize
		m_nListType = 5;
		m_nInternalMode = 4;
		setEmptyScreen(R.drawable.img_no_favorites, R.string.fm_msg_no_favorite);
		showEmptyScreen(true);

		// process common initailize
		int nField = m_oSetting.getIntPreference(this, 34, 6);
		boolean bAscending = m_oSetting.isAscending(this, 34, nField);
		m_oFileAdapter.setSortField(nField);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setListType(2);
		m_oFileAdapter.setShowFavorite(true);
		
		// process post-initialize
		onOrientationChanged();
		setTitleBar();

		// Null when the launching intent carries no "userToken" extra.
		m_userToken = getIntent().getStringExtra("userToken");

		IntentFilter filter = new IntentFilter();
		filter.addAction("favorite");
		// From API 33 the receiver is registered as not exported; older versions instead require
		// senders to hold the permission. onDestroy unregisters it, so the two calls must stay
		// paired.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			this.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(messageReceiver, filter, Manifest.permission.C2D_MESSAGE, null);

	}

	@Override
	public void onPause()
	{
		m_bResumed = false;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Each configured web storage service gets the current account names; a null result is
		// replaced by an empty list so the favorite manager always receives a list.
		for(WebStorageConfigData data : WebStorageAPI.WSConfigDataList) {
			List<String> accountList = WebAccountManager.getInstance(this).getWebAccountNameList(data.WSName);
			if(accountList != null) {
				FavoriteListManager.getInstance(this).checkFavouriteNotExistsAccount(WebStorageAPI.getServiceTypeByName(data.WSName), accountList);
			} else {
				FavoriteListManager.getInstance(this).checkFavouriteNotExistsAccount(WebStorageAPI.getServiceTypeByName(data.WSName), new ArrayList<String>());
			}
		}

		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		// Empty screen is toggled from the adapter count before notifyDataSetChanged, so it
		// reflects the items the adapter already holds.
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		m_oFileAdapter.notifyDataSetChanged();
		// Set only after the refresh, so a storage event during the refresh is deferred instead of
		// running immediately.
		m_bResumed = true;

		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	/**
	 * Forwards a "favorite" broadcast to the document viewer, copying ID, NAME and PASSWORD;
	 * EXTRA_PUSH_JOIN defaults to true when the sender omits it.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Intent i = new Intent(getApplicationContext(), DocViewerActivity.class);

			i.putExtra("EXTRA_PUSH_JOIN",intent.getBooleanExtra("EXTRA_PUSH_JOIN",true));
			i.putExtra("ID", intent.getStringExtra("ID"));
			i.putExtra("NAME", intent.getStringExtra("NAME"));
			i.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));
			startActivity(i);

		}
	};
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
        // backup to return stack 
        m_oMapItemIdx.put(m_nCurDepth, position);
        m_oMapItemTop.put(m_nCurDepth, v.getTop() );
		
        // Any nonzero select mode means taps toggle selection, which the base class handles.
        if( getSelectMode() != 0 )
        {
        	super.onListItemClick(l, v, position, id);
        	return;
        }
        
		FileListItem oItem = getFileItem(position);
		m_oSelectedItem = oItem;
		if( oItem.isFolder == true )
			return;
		
		// serviceType -1 marks a local item; a local zip is not opened but prompts to jump to its
		// folder via dialog 102.
		if( oItem.isFolder == false && oItem.ext.equalsIgnoreCase( "zip" ) && oItem.serviceType == -1)
		{
			createDialog(102);
			return;
		}
		
		String strPath  = oItem.getAbsolutePath();
		if( oItem.isSupported() )
		{
			if(oItem.serviceType == -1 )
			{
                lockScreenOrientation();
                Intent intent = new Intent(this, OfficeLauncherActivity.class);
                intent.putExtra("INTCMD", 0);
                intent.putExtra("key_filename", oItem.getAbsolutePath());
                // Request 4116 is matched in onActivityResult to turn launcher result codes into
                // toast messages; the file is also recorded in the recent-file list.
                startActivityForResult(intent, 4116);
                RecentFileManager recent = RecentFileManager.getInstance();
                recent.InsertFileInfoToDB(this, oItem.getAbsolutePath());
			}
			else
			{
                super.onListItemClick(l, v, position, id);
			}
		}
		else {
			// Unsupported local files go to onUnknownExt; unsupported cloud items still go to the
			// base class.
			if(oItem.serviceType == -1) {
				onUnknownExt(strPath);
			} else {
				super.onListItemClick(l, v, position, id);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bRet = true;

		switch( keyCode )
		{
			// Back closes the sliding menu first, then leaves select mode through the base class,
			// and only then finishes or falls back to default handling.
			case KeyEvent.KEYCODE_BACK:

				if (m_oSlidingMenu.isBehindShowing()) {
					m_oSlidingMenu.showAbove();
				} else if(getSelectMode() != 0){
					bRet = super.onKeyUp(keyCode, event);
				} else if(CMModelDefine.B.USE_FINISH_BACKKEY()) {
					finish();
				} else {
					bRet = super.onKeyUp(keyCode, event);
				}

				break;

			default:
				bRet = super.onKeyUp( keyCode, event );
		}
		return bRet;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Layout is recomputed only when the orientation actually differs from the stored one.
		if( m_nOrientation != newConfig.orientation )
		{
			onOrientationChanged();
		}		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns result 4097 with the item's folder and file name to the caller, then closes this
	 * screen so the caller can show that folder.
	 */
	private void fileOperationGotoFolder(FileListItem item)
	{
		Intent i = new Intent();
		i.putExtra("key_storage_path", item.path);
		i.putExtra("key_storage_file", item.getFullFileName());
		setResult(4097, i);
		finish();
	}
	

	@Override
	public void createDialog(int nType)
	{
		switch( nType )
		{
		case 102 :
			// With no selected item no dialog is shown at all.
			if( m_oSelectedItem != null )
			{
				// GoToFolder and Select
				String gototMsg = String.format( getString(R.string.string_filemanager_favorite_zip_file_open), m_oSelectedItem.getFullFileName());
				AlertDialog.Builder oBuilder;
				if (Build.VERSION.SDK_INT >= 11)
					oBuilder = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME());
				else
					oBuilder = new AlertDialog.Builder(this);
				
				AlertDialog m_oGoToPopup = oBuilder
					.setIcon(R.drawable.ico_share)
					.setTitle(R.string.open)
					.setMessage(gototMsg)
					.setPositiveButton(R.string.cm_btn_ok, new android.content.DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)	{
							// OK closes this screen through fileOperationGotoFolder; cancel only
							// dismisses.
							fileOperationGotoFolder( m_oSelectedItem );
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null)
					.create();
				 m_oGoToPopup.setCanceledOnTouchOutside(false);
				 m_oGoToPopup.show();
			}
			break;
			
		default:
			super.createDialog(nType);
			break;
		}
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo oInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Saves the long-pressed row's position like onListItemClick does, so scroll place is
		// restored after an action.
		m_oMapItemIdx.put( m_nCurDepth, oInfo.position );
		m_oMapItemTop.put( m_nCurDepth, oInfo.targetView.getTop() );
		
	    menu.clear();

	    FileListItem oItem = (FileListItem)oInfo.targetView.getTag(R.integer.tag_file_item);
	    // Folders leave the menu cleared, so no context menu is shown for them.
	    if( oItem.isFolder == false ) // file
	    {
	    	m_oSelectedItem = oItem;
			getMenuInflater().inflate( R.menu.po_fm_context_menu, menu );
			// In select mode the menu is inflated but none of the visibility settings below are
			// applied.
			if( getSelectMode() != 0 )
				return;
			
			menu.setHeaderTitle( oItem.getFullFileName() );
			menu.findItem(R.id.fm_file_send).setVisible(true);
			menu.findItem(R.id.fm_file_info).setVisible(true);
			menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER());
			menu.findItem(R.id.fm_file_delete).setVisible(true);

			if(oItem.isFolder != true && CMModelDefine.HOME.USE_BROADCAST(this) && FileUtils.isSupportedBroadcast(oItem.ext) || (FileUtils.isSupportedBroadcast(oItem.webExt))){
				menu.findItem(R.id.fm_file_broadcast).setVisible(true);
			}else{
				menu.findItem(R.id.fm_file_broadcast).setVisible(false);
			}

			menu.findItem(R.id.fm_file_move).setVisible(true);

			if(oItem.isFolder){
				menu.findItem(R.id.fm_folder_rename).setVisible(true);
			}else{
				menu.findItem(R.id.fm_file_rename).setVisible(true);
			}
			menu.findItem(R.id.fm_file_copy).setVisible(true);


			// Cloud items hide the local file operations (send, go to folder, delete, copy, move);
			// broadcast then also needs the cloud broadcast model flag.
			if(oItem.serviceType != -1 ){
				menu.findItem(R.id.fm_file_send).setVisible(false);
				menu.findItem(R.id.fm_goto_folder).setVisible(false);
				menu.findItem(R.id.fm_file_delete).setVisible(false);
				menu.findItem(R.id.fm_folder_rename).setVisible(false);
				menu.findItem(R.id.fm_file_copy).setVisible(false);
				menu.findItem(R.id.fm_file_move).setVisible(false);

				if((CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(oItem.ext)) || (CMModelDefine.HOME.USE_BROADCAST(this) && CMModelDefine.B.USE_CLOUD_BROADCAST() && FileUtils.isSupportedBroadcast(oItem.webExt))){
					menu.findItem(R.id.fm_file_broadcast).setVisible(true);
				}else {
					menu.findItem(R.id.fm_file_broadcast).setVisible(false);
				}
			}
	    }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{		
		// Prefers the item saved when the menu was built and reads the row tag only if none was
		// saved.
		FileListItem oItem = m_oSelectedItem;
		if( m_oSelectedItem == null )
		{
			AdapterView.AdapterContextMenuInfo oInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			oItem = (FileListItem)oInfo.targetView.getTag(R.integer.tag_file_item);
		}
		
		boolean bRet = true;

	    // Only go-to-folder is handled here; every other menu entry goes to the base class.
	    if( item.getItemId() == R.id.fm_goto_folder )
	    	fileOperationGotoFolder(oItem);
        else
        	bRet = super.onContextItemSelected(item);
	    
	    return bRet;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) 
		{
			// Unzip request: the zip path, charset and move flag come back as extras and are
			// passed to unzip.
			case 4118:
				if (resultCode == Activity.RESULT_OK)
				{
					String strZipFile = data.getStringExtra("key_zip_file");
					String strCharset = data.getStringExtra( "key_zip_charset");
					boolean bMove  = data.getBooleanExtra("key_zip_move", false);
					unzip( strZipFile, strCharset, bMove );
				}
				break;
			case 4116:
				int nErrMsgId =  0;
				// Result 4099 shows a canceled message, 4100 an open-failure message; any other
				// result shows nothing because nErrMsgId stays 0.
				switch( resultCode )
				{
					case 4099:
						nErrMsgId = R.string.fm_err_canceled_by_user;
						break;
										
					case 4100:
						nErrMsgId = R.string. po_msg_thumbnail_open_fail;
						break;

					default :
						break;
				}
				if( nErrMsgId > 0 ){
					onToastMessage( getString(nErrMsgId) );
				}
				break;
			// A password entered for an archive is passed to the unzip progress handler as message
			// 4; nothing is sent when the result is not OK or has no data.
			case 4138:
				if (resultCode == Activity.RESULT_OK && data != null)
				{
					String strPassWord = data.getStringExtra("key_input_filedhint");

					Message msg = new Message();
					msg.what = 4;
					msg.obj = strPassWord;
					unzipProgressHandler.sendMessage(msg);
				}
				break;
		}
	}

	@Override
	public void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		// An open file dialog redraws through onShow so its text uses the new locale.
		if( m_oFileDialog != null && m_oFileDialog.isShowing() )
		{
			m_oFileDialog.onShow();
		}
		super.onLocaleChanged(nLocale);
	}

	@Override
	public void onButtonClick(View target)
	{
		super.onButtonClick(target);
	}
	
	
	public void onDeleteFavorite()
	{
		// Each selected favorite is deleted by absolute path and the list is refreshed after every
		// deletion; null entries are skipped. Select mode is cleared afterwards.
		int nCount = m_oSelectedList.size();
		for( int i = 0 ; i < nCount ; ++i )
		{
			FileListItem oItem = (FileListItem)m_oSelectedList.get(i);
			if( oItem != null )
			{
                FavoriteListManager favoriteMgr = FavoriteListManager.getInstance(this);
                String filePath = oItem.getAbsolutePath();

                favoriteMgr.deleteFile(filePath);

				onUpdateList();
			}
		}
		
		setSelectMode( 0 );
	}

	@Override
	protected void updateList()
	{
		// Skipped entirely when isUpdatable is false; otherwise the update state is set, the list
		// rebuilt, and onPostUpdate finishes the refresh.
		if (isUpdatable())
		{
			setUpdateState(true);
			reloadFavoriteFiles();
			onPostUpdate();
		}		
	}
	
	private void reloadFavoriteFiles()
	{
		// Sort direction is taken from the adapter and passed to the favorite query, and a new
		// list replaces the old one instead of being appended to.
		boolean bAscending  = m_oFileAdapter.isAscending();
		m_oFileList = new ArrayList<FileListItem>();
		ArrayList<FileListItem> favoriteList = FavoriteListManager.getInstance(this).getFavoriteFiles(bAscending);
		for( FileListItem oItem : favoriteList )
		{
			// Marked as favorite on each item so the adapter, which shows favorites, treats every
			// row as a favorite.
			oItem.isFavorite = true;
			m_oFileList.add(oItem);
		}
	}

	@Override
	public void isSdCardAction(String nowAction)
	{
		// media state notification
		if(m_bResumed == true)
		{
			// While resumed, the SD card list, navigation panel and file list refresh after a 1000
			// ms delay; otherwise m_bNeedToUpdateSDList records that a refresh is still due.
			m_oHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					makeSDCardList();
					m_oNaviFragment.fill();
					onUpdateList();	
				}
			}, 1000);
		}
		else
		{
			m_bNeedToUpdateSDList = true;
		}

		// An open file dialog is told about the removed card whether or not the screen is resumed.
		if(m_oFileDialog != null && m_oFileDialog.isShowing()){
			m_oFileDialog.onSDCardRemoved();
		}
	}
}
