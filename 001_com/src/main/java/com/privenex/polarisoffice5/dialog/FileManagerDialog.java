/*
 * Keeps one dialog at a time for its activity. Each public entry point stores its kind and inputs
 * in fields and calls show(), which builds the AlertDialog from those fields alone; that is what
 * lets onShow() throw the dialog away and build it again. Name dialogs also hold their EditText,
 * whose text is copied back into m_strName on pause and before a rebuild. Each answer reaches the
 * activity only through instanceof casts, so the activity's class decides which callbacks run.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;

/**
 * The file screens' confirm and name dialogs: new folder (kind 7), rename of a folder (6) or a
 * file (5), delete, use of the network for a cloud, sync folder and removal of a cloud account.
 * Each answer goes back to the owning screen (onConfirmCreateFolder, onConfirmRename,
 * onConfirmDelete, onAllowCloudConnection/onCancelCloudConnection, onSyncStart, onRemoveAccount).
 * After a locale change onShow() builds the showing dialog again with the new texts, keeping
 * what was typed.
 */
public class FileManagerDialog
{
	// kinds as in PODefine.DialogType
	public static final int TYPE_NONE			= -1;
	/**
	 * show() builds nothing for a value it does not list, so TYPE_NONE and the numbers 1 and 2
	 * give no dialog.
	 */
	public static final int TYPE_DELETE			= 0;
	public static final int TYPE_REMOVE_ACCOUNT	= 3;
	public static final int TYPE_SYNC_FOLDER	= 4;
	public static final int TYPE_RENAME_FILE	= 5;
	public static final int TYPE_RENAME_FOLDER	= 6;
	public static final int TYPE_NEW_FOLDER		= 7;
	public static final int TYPE_USE_NETWORK	= 8;

	private final Activity		m_oActivity;
	/**
	 * Only onSDCardRemoved reads the item, and it may be null.
	 */
	private final FileListItem	m_oItem;
	/**
	 * Stays null until show() creates a dialog, and goes back to null in dismiss().
	 */
	private AlertDialog			m_oDialog		= null;
	/**
	 * Non-null only while the dialog is a name dialog; onShow and onResume use this to tell name
	 * dialogs from the others.
	 */
	private EditText			m_etName		= null;
	private int					m_nType			= TYPE_NONE;

	// name dialog
	private String	m_strName		= "";
	/**
	 * The name at open time; onShow changes m_strName but never this, so a rename back to the
	 * first name is still dropped.
	 */
	private String	m_strOrgName	= "";
	private String	m_strPath		= "";
	private String	m_strExt		= "";
	private boolean	m_bLocal		= true;
	/**
	 * Together with m_strAccountId, stays at -1/null unless setWebInfo is called; both are handed
	 * to FileManager.isExist for the check for a taken name.
	 */
	private int		m_nServiceType	= -1;
	private String	m_strAccountId	= null;
	// delete / remove account
	private int		m_nCount		= 0;
	private String	m_strAccountName	= "";

	public FileManagerDialog(Activity activity, FileListItem item)
	{
		m_oActivity	= activity;
		m_oItem		= item;
	}

	/** Where a web item lives: used to look for a name that is taken already. */
	public void setWebInfo(int nServiceType, String strAccountId)
	{
		m_nServiceType	= nServiceType;
		m_strAccountId	= strAccountId;
	}

	/**
	 * Asks for a name: nType 7 new folder in strPath, 6 and 5 rename the folder or file strName
	 * (strExt its extension) in strPath.
	 */
	public void inputNameDlg(int nType, String strName, String strPath, String strExt, boolean bLocal)
	{
		m_nType		= nType;
		// Nulls become "", so the later length, equals and endsWith calls never meet null.
		m_strName	= strName == null ? "" : strName;
		m_strOrgName	= m_strName;
		m_strPath	= strPath == null ? "" : strPath;
		m_strExt	= strExt == null ? "" : strExt;
		m_bLocal	= bLocal;
		show();
	}

	public void deleteDlg(int nCount)
	{
		m_nType		= TYPE_DELETE;
		m_nCount	= nCount;
		show();
	}

	public void useNetworkDlg()
	{
		m_nType = TYPE_USE_NETWORK;
		show();
	}

	public void selvasSyncDlg()
	{
		m_nType = TYPE_SYNC_FOLDER;
		show();
	}

	public void removeAccountDlg(String strAccountName)
	{
		m_nType				= TYPE_REMOVE_ACCOUNT;
		m_strAccountName	= strAccountName == null ? "" : strAccountName;
		show();
	}

	public boolean isShowing()
	{
		return m_oDialog != null && m_oDialog.isShowing();
	}

	/** Builds the showing dialog again (after a locale or orientation change), keeping the typed name. */
	public void onShow()
	{
		if(!isShowing())
			return;
		// The typed text is saved first, because show() makes a new EditText that starts from
		// m_strName.
		if(m_etName != null)
			m_strName = m_etName.getText().toString();
		// The old dialog is dismissed rather than cancelled, so the use-network cancel listener
		// does not run and no refusal is reported during a rebuild.
		m_oDialog.setOnDismissListener(null);
		m_oDialog.dismiss();
		show();
	}

	public void onPause()
	{
		// Keeps the typed text so a later rebuild starts from it.
		if(m_etName != null)
			m_strName = m_etName.getText().toString();
	}

	public void onResume()
	{
		// Asks for the soft keyboard again for a name dialog that is still up after resume.
		if(isShowing() && m_etName != null)
			m_oDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/** A card taken out takes the item of this dialog with it: a dialog about a local item closes. */
	public void onSDCardRemoved()
	{
		// Only a local item (service type -1) whose path no longer exists on disk closes the
		// dialog; a web item or a null item leaves it open.
		if(m_oItem != null && m_oItem.serviceType == -1 && m_oItem.getAbsolutePath() != null
				&& !new java.io.File(m_oItem.getAbsolutePath()).exists())
			dismiss();
	}

	public void dismiss()
	{
		if(m_oDialog != null && m_oDialog.isShowing())
			m_oDialog.dismiss();
		// The fields are cleared even if the dialog had closed already, so afterwards isShowing is
		// false and onShow does nothing.
		m_oDialog = null;
		m_etName = null;
	}

	private AlertDialog.Builder newBuilder()
	{
		// AlertDialog.Builder takes a theme argument only from API 11 on; older systems get the
		// default theme.
		if(Build.VERSION.SDK_INT >= 11)
			return new AlertDialog.Builder(m_oActivity, CMModelDefine.I.DIALOG_THEME());
		return new AlertDialog.Builder(m_oActivity);
	}

	private void show()
	{
		// A finishing activity gets no dialog, and m_oDialog keeps whatever it held before.
		if(m_oActivity.isFinishing())
			return;
		AlertDialog.Builder builder = newBuilder();
		m_etName = null;

		switch(m_nType)
		{
			case TYPE_NEW_FOLDER:
			case TYPE_RENAME_FOLDER:
			case TYPE_RENAME_FILE:
			{
				int nTitle = m_nType == TYPE_NEW_FOLDER ? R.string.fm_base_new_folder
						: (m_nType == TYPE_RENAME_FOLDER ? R.string.context_menu_folder_rename : R.string.context_menu_file_rename);
				m_etName = new EditText(m_oActivity);
				m_etName.setSingleLine(true);
				m_etName.setInputType(InputType.TYPE_CLASS_TEXT);
				m_etName.setFilters(new FileInputFilter(m_oActivity).getFilters());
				String strStart = m_strName;
				// Only an empty new-folder name gets the default text; a rename with an empty name
				// starts empty.
				if(m_nType == TYPE_NEW_FOLDER && strStart.length() == 0)
					strStart = m_oActivity.getString(R.string.new_folder);
				m_etName.setText(strStart);
				// Selecting everything lets the first key typed replace the suggestion.
				m_etName.selectAll();
				builder.setTitle(nTitle).setView(m_etName)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The OK button closes the dialog whatever onConfirmName decides, so a
							// rejected name closes it too and shows at most a toast.
							onConfirmName(m_etName.getText().toString().trim());
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null);
				break;
			}

			case TYPE_DELETE:
				// The count fills the message's format string; for example, 3 gives the text for
				// three items.
				builder.setTitle(R.string.viewer_popup_delete_file_title)
					.setMessage(String.format(m_oActivity.getString(R.string.viewer_popup_delete_file_sub), m_nCount))
					.setPositiveButton(R.string.cm_btn_delete, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(m_oActivity instanceof OfficeFileBaseActivity)
								((OfficeFileBaseActivity)m_oActivity).onConfirmDelete();
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null);
				break;

			case TYPE_USE_NETWORK:
				// OK, Cancel and a back-press cancel all reach allowNetwork, so the screen hears
				// an answer whichever way the user leaves.
				builder.setMessage(R.string.po_msg_use_network)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							allowNetwork(true);
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							allowNetwork(false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							allowNetwork(false);
						}
					});
				break;

			case TYPE_SYNC_FOLDER:
				builder.setTitle(R.string.po_menu_item_sync_folder)
					.setMessage(R.string.po_menu_item_sync_folder)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(m_oActivity instanceof OfficeFileBaseActivity)
								((OfficeFileBaseActivity)m_oActivity).onSyncStart();
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null);
				break;

			case TYPE_REMOVE_ACCOUNT:
				builder.setTitle(R.string.dialog_cloud_remove_title)
					.setMessage(String.format(m_oActivity.getString(R.string.dialog_cloud_remove_content), m_strAccountName))
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(m_oActivity instanceof OfficeFileBaseActivity)
								((OfficeFileBaseActivity)m_oActivity).onRemoveAccount();
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, null);
				break;

			default:
				// No dialog is built for an unknown kind, and m_oDialog is left as it was.
				return;
		}

		m_oDialog = builder.create();
		// Only name dialogs open with the keyboard shown.
		if(m_etName != null)
			m_oDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		m_oDialog.show();
	}

	private void allowNetwork(boolean bAllow)
	{
		// An activity of neither class gets no answer at all.
		if(m_oActivity instanceof FileBaseActivity)
		{
			if(bAllow)	((FileBaseActivity)m_oActivity).onAllowCloudConnection();
			else		((FileBaseActivity)m_oActivity).onCancelCloudConnection();
		}
		else if(m_oActivity instanceof FileSyncActivity)
		{
			if(bAllow)	((FileSyncActivity)m_oActivity).onAllowCloudConnection();
			else		((FileSyncActivity)m_oActivity).onCancelCloudConnection();
		}
	}

	/**
	 * Checks the typed name (not empty, unchanged names do nothing, no name taken already in the
	 * folder) and hands it to the screen.
	 */
	private void onConfirmName(String strName)
	{
		// A name that is empty after trimming is dropped silently.
		if(strName.length() == 0)
			return;

		// A new folder is still checked even when it keeps the suggested name.
		if(m_nType != TYPE_NEW_FOLDER && strName.equals(m_strOrgName))
			return;

		// For example, "/sdcard" and "a" give "/sdcard/a", "/" gives "/a", and an empty path gives
		// "/a"; renaming a file whose extension is "doc" gives "/sdcard/a.doc".
		String strFull = m_strPath.endsWith("/") ? m_strPath + strName : m_strPath + "/" + strName;
		if(m_nType == TYPE_RENAME_FILE && m_strExt.length() > 0)
			strFull += "." + m_strExt;

		if(FileManager.isExist(strFull, m_bLocal, m_oActivity, m_nServiceType, m_strAccountId))
		{
			Toast.makeText(m_oActivity, R.string.fm_err_already_exist, Toast.LENGTH_SHORT).show();
			return;
		}

		// Only a new folder may go to FileSelectActivity; a rename goes to OfficeFileBaseActivity
		// alone and gets the bare name, without its extension.
		if(m_nType == TYPE_NEW_FOLDER)
		{
			if(m_oActivity instanceof OfficeFileBaseActivity)
				((OfficeFileBaseActivity)m_oActivity).onConfirmCreateFolder(strName);
			else if(m_oActivity instanceof FileSelectActivity)
				((FileSelectActivity)m_oActivity).onConfirmCreateFolder(strName);
		}
		else if(m_oActivity instanceof OfficeFileBaseActivity)
		{
			((OfficeFileBaseActivity)m_oActivity).onConfirmRename(strName);
		}
	}
}
