package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;

/**
 * A small input screen shown as a dialog (key_action_type):
 * 1 and 2: a new name for what stands at the sync folder's place (key_file_path/key_file_name,
 * key_file_ext) so the sync folder can be made there; the item is renamed here and RESULT_OK
 * tells the settings screen to go on.
 * 3: the password of a zip file, handed back in key_input_filedhint.
 */
public class FileManagerInputDialog extends Activity
{
	public static final int TYPE_RENAME_SYNC_FOLDER	= 1;
	public static final int TYPE_RENAME_SYNC_FILE	= 2;
	public static final int TYPE_ZIP_PASSWORD		= 3;

	private int			m_nType			= 0;
	private String		m_strPath		= null;
	private String		m_strName		= null;
	private String		m_strExt		= "";
	private EditText	m_etInput		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_input_dialog);

		Intent intent = getIntent();
		// A missing type reads as 0 and takes the rename branch, as does every type but 3.
		m_nType		= intent.getIntExtra("key_action_type", 0);
		m_strPath	= intent.getStringExtra("key_file_path");
		m_strName	= intent.getStringExtra("key_file_name");
		// Without an extension m_strExt stays "", so renameItem adds no suffix.
		if(intent.getStringExtra("key_file_ext") != null)
			m_strExt = intent.getStringExtra("key_file_ext");

		TextView tvMessage = (TextView)findViewById(R.id.po7b_input_message);
		m_etInput = (EditText)findViewById(R.id.po7b_input_edit);

		if(m_nType == TYPE_ZIP_PASSWORD)
		{
			setTitle(R.string.cm_hint_password);
			tvMessage.setText(R.string.bc_msg_input_password);
			// Masked text with no file-name filter, so any character can be typed.
			m_etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
			setTitle(R.string.context_menu_rename);
			tvMessage.setText(R.string.po_msg_sync_folder_rename);
			m_etInput.setFilters(new FileInputFilter(this).getFilters());
			if(m_strName != null)
			{
				m_etInput.setText(m_strName);
				m_etInput.selectAll();
			}
		}

		((Button)findViewById(R.id.po7b_input_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				onConfirm(m_etInput.getText().toString());
			}
		});
		((Button)findViewById(R.id.po7b_input_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void onConfirm(String strInput)
	{
		if(m_nType == TYPE_ZIP_PASSWORD)
		{
			// An empty password leaves the screen open. The password is not trimmed, so spaces
			// count.
			if(strInput.length() == 0)
				return;
			Intent result = new Intent();
			result.putExtra("key_input_filedhint", strInput);
			setResult(RESULT_OK, result);
			finish();
			return;
		}

		// The new name is trimmed. On an error the screen stays open and shows the reason.
		int nError = renameItem(m_strPath, m_strName, m_strExt, strInput.trim());
		if(nError != 0)
		{
			// nError is a string resource id, so makeText shows that string.
			Toast.makeText(this, nError, Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Renames strPath/strName(.strExt) to strNewName(.strExt) in the same folder. Returns 0, or the
	 * id of the message that says why not (empty or unchanged name, name taken, rename failed).
	 */
	public static int renameItem(String strPath, String strName, String strExt, String strNewName)
	{
		// Only success returns 0. ("/sdcard", "Sync", "", "Sync2") renames /sdcard/Sync to
		// /sdcard/Sync2. An unchanged name finds itself and gives fm_err_already_exist.
		if(strNewName == null || strNewName.length() == 0 || strPath == null || strName == null)
			return R.string.fm_err_invalid_filename;
		String strSuffix = strExt != null && strExt.length() > 0 ? "." + strExt : "";
		File oldItem = new File(strPath, strName + strSuffix);
		File newItem = new File(strPath, strNewName + strSuffix);
		if(newItem.exists())
			return R.string.fm_err_already_exist;
		// renameTo returns false rather than throwing when the rename fails.
		if(!oldItem.renameTo(newItem))
			return R.string.fm_err_unknown;
		return 0;
	}
}
