/*
 * Builds the account form from the configured service list, runs the login on a worker thread and
 * reports back on the main thread through a Handler. A position in WSConfigDataList serves as the
 * service type, so the key_service_type extra and the spinner position index the same list. If the
 * login or the insert fails, the storage data made for that service and id is removed again.
 */
package com.privenex.polarisoffice5.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Adds a web-storage account: the service (key_service_type, or chosen here among the installed
 * ones), the account id and password (an OAuth service asks in its own screens and reports the
 * account id), and a nickname. The login goes to the storage service; on success the account and
 * its tokens are stored (WebAccountManager) and the screen ends with RESULT_OK.
 */
public class AddAccountActivity extends Activity
{
	private Spinner			m_spService;
	private EditText		m_etId;
	private EditText		m_etPassword;
	private EditText		m_etNickName;
	private ProgressDialog	m_oProgress		= null;
	private final Handler	m_oHandler		= new Handler();
	/**
	 * -1 means no service was given; any value outside the list leaves the spinner free.
	 */
	private int				m_nServiceType	= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_add_account);

		m_nServiceType	= getIntent().getIntExtra("key_service_type", -1);
		m_spService		= (Spinner)findViewById(R.id.po7b_account_service);
		m_etId			= (EditText)findViewById(R.id.po7b_account_id);
		m_etPassword	= (EditText)findViewById(R.id.po7b_account_password);
		m_etNickName	= (EditText)findViewById(R.id.po7b_account_nickname);

		// With no configured services there is nothing to choose, so the screen ends at once as
		// cancelled.
		if(WebStorageAPI.WSConfigDataList == null || WebStorageAPI.WSConfigDataList.isEmpty())
		{
			Toast.makeText(this, R.string.po7b_no_cloud_service, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		ArrayList<String> names = new ArrayList<String>();
		for(int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++)
			names.add(WebStorageAPI.WSConfigDataList.get(i).WSName);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spService.setAdapter(adapter);
		// A service passed in, e.g. 2 with four services listed, is selected and locked, so the
		// account can only be added for that service.
		if(m_nServiceType >= 0 && m_nServiceType < names.size())
		{
			m_spService.setSelection(m_nServiceType);
			m_spService.setEnabled(false);
		}

		((Button)findViewById(R.id.po7b_account_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				onLogin();
			}
		});
		((Button)findViewById(R.id.po7b_account_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void onLogin()
	{
		// The spinner position works as the service type only because the adapter lists
		// WSConfigDataList in the same order.
		final int nServiceType = m_spService.getSelectedItemPosition();
		final boolean bOauth = WebStorageAPI.WSConfigDataList.get(nServiceType).WSUseOauth;
		final String strId = m_etId.getText().toString().trim();
		final String strPassword = m_etPassword.getText().toString();
		final String strNickName = m_etNickName.getText().toString().trim();

		// An OAuth service collects credentials in its own screens, so empty fields only block a
		// non-OAuth login.
		if(!bOauth && (strId.length() == 0 || strPassword.length() == 0))
		{
			Toast.makeText(this, R.string.fm_err_login_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!Utils.isNetworkConnected(this))
		{
			Toast.makeText(this, R.string.cm_err_network_connect, Toast.LENGTH_SHORT).show();
			return;
		}

		m_oProgress = new ProgressDialog(this);
		m_oProgress.setMessage(getString(R.string.fm_msg_progress_web_login));
		// The dialog cannot be cancelled because the login thread cannot be stopped and will post
		// its result anyway.
		m_oProgress.setCancelable(false);
		m_oProgress.show();

		new Thread(new Runnable() {
			public void run()
			{
				// an OAuth login starts without an account id: the service reports it
				String strUserId = bOauth ? "" : strId;
				WebStorageData data = WebStorage.getInstance().createData(strUserId, "", "", nServiceType);
				WebAccountListItem account = null;
				try
				{
					// Cleared before the login, so a name left over from an earlier OAuth login
					// cannot be taken as this account's name.
					WebStorageAPI.accountName = null;
					data.login(AddAccountActivity.this, strPassword);
					account = new WebAccountListItem();
					account.serviceType	= nServiceType;
					// For OAuth the name the service reported is used; if it gave none, the typed
					// id is used, which may be empty.
					account.name		= bOauth && WebStorageAPI.accountName != null ? WebStorageAPI.accountName : strId;
					account.accountId	= account.name;
					account.nickName	= strNickName;
					account.cloudName	= WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;
					account.authToken1	= data.authToken1 == null ? "" : data.authToken1;
					account.authToken2	= data.authToken2 == null ? "" : data.authToken2;
					account.isAccount	= true;
					WebAccountManager.getInstance(AddAccountActivity.this).insertWebAccount(account);
				}
				catch(Exception e)
				{
					account = null;
					// Any exception from the login or the insert ends here: the data for this
					// service and id is dropped and the account counts as not added.
					WebStorage.getInstance().removeData(nServiceType, strUserId);
				}
				final boolean bAdded = account != null;
				// The dialog, the result and the toast must be handled on the UI thread, so the
				// outcome is posted through the Handler created with the activity.
				m_oHandler.post(new Runnable() {
					public void run()
					{
						if(m_oProgress != null && m_oProgress.isShowing())
							m_oProgress.dismiss();
						if(bAdded)
						{
							setResult(RESULT_OK);
							finish();
						}
						else
						{
							Toast.makeText(AddAccountActivity.this, R.string.fm_err_login_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
