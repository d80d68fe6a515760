/*
 * Supplies the SlidingMenu's view: a list whose rows fill() builds from the device storages and
 * the stored web-storage accounts. Two lists are kept side by side: m_oItems holds every row, and
 * m_oAccounts holds the accounts, which take up the last rows of m_oItems in the same order;
 * accountAt depends on that. A tap switches the activity to the storage in that row and closes the
 * menu. Removal runs through onRemoveAccount, which resets the screen when the removed account is
 * the one open.
 */
package com.privenex.polarisoffice5.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.account.AddAccountActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The side navigation of the file screens, shown in their SlidingMenu: the device's storages and
 * the web-storage accounts, each opening its root in the screen; "+" on the clouds title adds an
 * account (AddAccountActivity, request 4098), a long press on an account offers to remove it
 * (the file screens' own "remove account" ends in onRemoveAccount() too).
 */
public class SideNaviFragment implements SlidingMenu.MenuProvider
{
	private final FileBaseActivity	m_oActivity;
	private final SlidingMenu		m_oSlidingMenu;
	private ListView				m_lvList		= null;
	private SideNaviAdapter			m_oAdapter		= null;
	private PopupWindow				m_oPopup		= null;
	/**
	 * Rule: the last m_oAccounts.size() entries of m_oItems are the account rows, in the same
	 * order as m_oAccounts.
	 */
	private final ArrayList<SideNaviItem>			m_oItems	= new ArrayList<SideNaviItem>();
	private final ArrayList<WebAccountListItem>	m_oAccounts	= new ArrayList<WebAccountListItem>();
	/**
	 * Set by confirmRemove just before onRemoveAccount, which clears it again.
	 */
	private WebAccountListItem		m_oRemoveAccount	= null;
	/**
	 * The account shown in the screen; null while a device storage is shown.
	 */
	private WebAccountListItem		m_oOpenAccount		= null;

	/**
	 * The no-argument Handler uses the looper of the thread that builds this object; the adapter
	 * sends message 20 through it.
	 */
	private final Handler m_oNaviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// 20: "+" on the clouds title
			if(msg.what == 20)
				onAddAccount();
		}
	};

	public SideNaviFragment(FileBaseActivity activity, SlidingMenu menu)
	{
		m_oActivity		= activity;
		m_oSlidingMenu	= menu;
		// From here on SlidingMenu calls createMenuView when it first attaches.
		menu.setMenuProvider(this);
	}

	@Override
	public View createMenuView()
	{
		m_lvList = new ListView(m_oActivity);
		m_oAdapter = new SideNaviAdapter(m_oActivity);
		m_oAdapter.setNavigationHandler(m_oNaviHandler);
		m_lvList.setAdapter(m_oAdapter);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onOpen(position);
			}
		});
		m_lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				return onLongPress(view, position);
			}
		});
		// fill runs after the adapter exists, so the rows reach the adapter this time.
		fill();
		return m_lvList;
	}

	/** Builds the rows again: storages, then the accounts. */
	public void fill()
	{
		// Both lists are cleared together to keep the account rows lined up.
		m_oItems.clear();
		m_oAccounts.clear();
		int nOrientation = m_oActivity.getResources().getConfiguration().orientation;

		SideNaviItem title = new SideNaviItem();
		title.m_IsTitle = true;
		title.m_nIconId = R.drawable.ico_file_local_storage;
		title.m_nTitleId = R.string.po7b_navi_local;
		title.m_nOrientation = nOrientation;
		m_oItems.add(title);

		// The primary storage row is always added, whatever its state.
		File primary = Environment.getExternalStorageDirectory();
		m_oItems.add(browserItem(R.drawable.ico_file_internalmemory, primary.getName(), primary.getAbsolutePath(), nOrientation));
		// Index 0 of getExternalFilesDirs is the primary storage, so the loop starts at 1; entries
		// can be null for storage that is not mounted.
		File[] dirs = m_oActivity.getExternalFilesDirs(null);
		for(int i = 1; dirs != null && i < dirs.length; i++)
		{
			if(dirs[i] == null)
				continue;
			String p = dirs[i].getAbsolutePath();
			int nAndroid = p.indexOf("/Android/");
			// The root is cut at "/Android/"; for example, "/storage/card/Android/data/x/files"
			// gives the row "card" at "/storage/card". A path without that part is skipped.
			if(nAndroid > 0)
			{
				File root = new File(p.substring(0, nAndroid));
				m_oItems.add(browserItem(R.drawable.fm_navigation_sdcard, root.getName(), root.getAbsolutePath(), nOrientation));
			}
		}

		SideNaviItem clouds = new SideNaviItem();
		clouds.m_IsTitle = true;
		// onOpen checks m_IsTitle before m_IsBrowser, so tapping this row opens nothing.
		clouds.m_IsBrowser = true;		// the title with the "+" button
		clouds.m_nIconId = R.drawable.ico_pdf_cloud;
		clouds.m_nTitleId = R.string.po7b_navi_clouds;
		clouds.m_nOrientation = nOrientation;
		m_oItems.add(clouds);

		ArrayList<WebAccountListItem> accounts = WebAccountManager.getInstance(m_oActivity).getWebAccountList();
		// A null list simply leaves no account rows.
		if(accounts != null)
		{
			for(WebAccountListItem account : accounts)
			{
				SideNaviItem item = new SideNaviItem();
				item.m_nServiceType = account.serviceType;
				item.m_strAccountName = account.name;
				item.m_strNickName = account.nickName;
				item.m_strPath = "/";
				item.m_nOrientation = nOrientation;
				m_oItems.add(item);
				m_oAccounts.add(account);
			}
		}

		// Before createMenuView there is no adapter; the rows are still built for accountAt and
		// onOpen.
		if(m_oAdapter != null)
		{
			// The adapter gets a copy, so it changes only on the next setList.
			m_oAdapter.setList(new ArrayList<SideNaviItem>(m_oItems));
			m_oAdapter.notifyDataSetChanged();
		}
	}

	private static SideNaviItem browserItem(int nIconId, String strName, String strPath, int nOrientation)
	{
		SideNaviItem item = new SideNaviItem();
		item.m_IsBrowser = true;
		item.m_nIconId = nIconId;
		item.m_strAccountName = strName;
		item.m_strPath = strPath;
		item.m_nOrientation = nOrientation;
		return item;
	}

	/** The account row at position, or null for other rows. */
	private WebAccountListItem accountAt(int position)
	{
		// Example: 5 rows with 2 accounts give nFirst 3, so position 4 maps to account 1 and
		// position 2 to null.
		int nFirst = m_oItems.size() - m_oAccounts.size();
		if(position < nFirst || position >= m_oItems.size())
			return null;
		return m_oAccounts.get(position - nFirst);
	}

	private void onOpen(int position)
	{
		SideNaviItem item = m_oItems.get(position);
		if(item.m_IsTitle)
			return;
		if(item.m_IsBrowser)
		{
			m_oOpenAccount = null;
			// Type 1 with empty credentials and service -1 means device storage; the root is set
			// to this storage before the screen moves to it.
			m_oActivity.setStorageType(1, "", "", "", -1);
			m_oActivity.setRootPath(item.m_strPath);
			m_oActivity.setCurPath(item.m_strPath, true);
		}
		else
		{
			WebAccountListItem account = accountAt(position);
			if(account == null)
				return;
			m_oOpenAccount = account;
			// Type 2 carries the account's name, tokens and service, and the listing opens at "/".
			m_oActivity.setStorageType(2, account.name, account.authToken1, account.authToken2, account.serviceType);
			m_oActivity.setCurPath("/", false);
		}
		// The menu closes first, then the list is reloaded for the new storage.
		m_oSlidingMenu.showAbove();
		m_oActivity.onUpdateList();
	}

	private boolean onLongPress(View anchor, int position)
	{
		final WebAccountListItem account = accountAt(position);
		// Returning false leaves a long press on any row other than an account unhandled.
		if(account == null)
			return false;
		// Only one popup is up at a time.
		dismissPopupWindow();

		ListView menu = new ListView(m_oActivity);
		menu.setBackgroundColor(0xFFFFFFFF);
		menu.setAdapter(new ArrayAdapter<String>(m_oActivity, android.R.layout.simple_list_item_1,
				new String[] { m_oActivity.getString(R.string.menu_fm_account_remove) }));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id)
			{
				dismissPopupWindow();
				confirmRemove(account);
			}
		});
		// A focusable popup as wide as the pressed row; setting it outside-touchable lets a tap
		// beside it close it.
		m_oPopup = new PopupWindow(menu, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_oPopup.setOutsideTouchable(true);
		m_oPopup.showAsDropDown(anchor, 0, 0, Gravity.LEFT);
		return true;
	}

	private void confirmRemove(final WebAccountListItem account)
	{
		// The nickname is shown if it is not empty; otherwise the account name is shown.
		String strName = account.nickName != null && account.nickName.length() > 0 ? account.nickName : account.name;
		new AlertDialog.Builder(m_oActivity)
			.setTitle(R.string.dialog_cloud_remove_title)
			.setMessage(String.format(m_oActivity.getString(R.string.dialog_cloud_remove_content), strName))
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// Setting this makes onRemoveAccount remove this account rather than the open
					// one.
					m_oRemoveAccount = account;
					onRemoveAccount();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, null)
			.show();
	}

	public void dismissPopupWindow()
	{
		if(m_oPopup != null && m_oPopup.isShowing())
			m_oPopup.dismiss();
		m_oPopup = null;
	}

	private void onAddAccount()
	{
		dismissPopupWindow();
		// The result of request 4098 goes to the activity's onActivityResult.
		m_oActivity.startActivityForResult(new Intent(m_oActivity, AddAccountActivity.class), 4098);
	}

	/** An account was added (bAdded) or the list may have changed: the rows are built again. */
	public void setAddAccount(boolean bAdded)
	{
		// With false the rows are left as they are.
		if(bAdded)
			fill();
	}

	/**
	 * Removes the account chosen for removal (else the one open in the screen); a screen showing
	 * it goes back to the device storage.
	 */
	public void onRemoveAccount()
	{
		WebAccountListItem account = m_oRemoveAccount != null ? m_oRemoveAccount : m_oOpenAccount;
		// It is cleared at once, so the next call without a confirmation falls back to the open
		// account.
		m_oRemoveAccount = null;
		if(account == null)
			return;
		WebAccountManager.getInstance(m_oActivity).deleteAccount(account);
		// The match is by service type and name; when the open account is removed, the screen
		// returns to the device storage root and reloads.
		if(m_oOpenAccount != null && m_oOpenAccount.serviceType == account.serviceType && account.name.equals(m_oOpenAccount.name))
		{
			m_oOpenAccount = null;
			m_oActivity.setStorageType(1, "", "", "", -1);
			m_oActivity.setCurPath(m_oActivity.getRootPath(1), true);
			m_oActivity.onUpdateList();
		}
		// The rows are built again from the account store, which no longer lists the removed
		// account.
		fill();
	}
}
