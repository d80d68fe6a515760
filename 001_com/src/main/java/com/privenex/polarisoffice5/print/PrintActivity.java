/*
 * Runs a three-step flow. onCreate checks that the named file exists and that an account of type
 * com.google is present, then starts the printer fetch. Handler message 1000 stores the token and
 * lists the parsed printers. The print button takes the checked printer, guesses a MIME type from
 * the file's extension, and starts the submit with the token, printer id, file and copy count.
 * m_bSubmitting and the disabled button keep a second submit from starting until message 1002
 * arrives. A missing file cancels the screen at once; a missing account leaves it open with only a
 * status text.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.orangepolarismeeting.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Cloud print of the open document (key_filename): the printers of the device's Google account
 * are fetched (PrinterListThread, message 1000 with the token and the printer list), the user
 * picks one and the number of copies, and the title bar's print button sends the file
 * (PrinterSubmitThread, message 1002). The local-printer screen is polarisprint.print.PrintActivity.
 */
public class PrintActivity extends BaseActivity
{
	/**
	 * The only msg.what values the handler acts on; it ignores any other message.
	 */
	private static final int MSG_PRINTER_LIST	= 1000;
	private static final int MSG_SUBMIT_DONE	= 1002;

	/** A cloud printer: its id and shown name. */
	public static class CloudPrinter
	{
		public final String id;
		public final String name;

		public CloudPrinter(String id, String name)
		{
			this.id		= id;
			this.name	= name;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	private String		m_strFileName	= null;
	private String		m_strToken		= null;
	private TextView	m_tvStatus;
	private EditText	m_etCopies;
	private ListView	m_lvPrinters;
	private final ArrayList<CloudPrinter> m_oPrinters = new ArrayList<CloudPrinter>();
	/**
	 * True from the start of a submit until message 1002; while it is set, clicking a row keeps
	 * the button disabled.
	 */
	private boolean		m_bSubmitting	= false;

	/**
	 * Handler() binds to the looper of the thread creating the activity, so messages are handled
	 * on the UI thread, where they may touch views.
	 */
	private final Handler m_oHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MSG_PRINTER_LIST:
					onPrinterList(msg.getData().getString("token"), msg.getData().getString("jsonData"));
					break;
				case MSG_SUBMIT_DONE:
					m_bSubmitting = false;
					Toast.makeText(PrintActivity.this, R.string.po7b_cloud_print_sent, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_cloud_print);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 104);
		mActionTitleBar.setTitle(R.string.po7b_cloud_print_title);
		mActionTitleBar.setButtonText(R.string.po7b_cloud_print_button);
		// Disabled until a printer row is clicked, so the button cannot fire with nothing chosen.
		mActionTitleBar.setButtonEnabled(false);
		mActionTitleBar.show();

		m_tvStatus		= (TextView)findViewById(R.id.po7b_print_status);
		m_etCopies		= (EditText)findViewById(R.id.po7b_print_copies);
		m_lvPrinters	= (ListView)findViewById(R.id.po7b_print_printers);
		m_lvPrinters.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_lvPrinters.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
			{
				mActionTitleBar.setButtonEnabled(!m_bSubmitting);
			}
		});

		m_strFileName = getIntent().getStringExtra("key_filename");
		// A missing extra, a directory, or a file that does not exist all end here with
		// RESULT_CANCELED.
		if(m_strFileName == null || !new File(m_strFileName).isFile())
		{
			Toast.makeText(this, R.string.po7b_cloud_print_no_file, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		AccountManager accountManager = AccountManager.get(this);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if(accounts == null || accounts.length == 0)
		{
			m_tvStatus.setText(R.string.po7b_cloud_print_no_account);
			return;
		}
		m_tvStatus.setText(R.string.po7b_cloud_print_loading);
		// Only reached when at least one account was found.
		new PrinterListThread(this, accountManager, accounts, m_oHandler, null, 0).start();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		if(mActionTitleBar != null)
			mActionTitleBar.onLocaleChanged();
	}

	private void onPrinterList(String strToken, String strJson)
	{
		// The token is kept for the later submit; another message 1000 replaces both the token and
		// the list.
		m_strToken = strToken;
		m_oPrinters.clear();
		m_oPrinters.addAll(parsePrinters(strJson));
		// Rows show CloudPrinter.toString, which is the name.
		m_lvPrinters.setAdapter(new ArrayAdapter<CloudPrinter>(this, android.R.layout.simple_list_item_single_choice, m_oPrinters));
		// The status shows either the no-printer text or just the file's name, for example
		// report.pdf for /sdcard/docs/report.pdf.
		m_tvStatus.setText(m_oPrinters.isEmpty() ? getString(R.string.po7b_cloud_print_no_printer) : new File(m_strFileName).getName());
	}

	/** The printers of a search answer ({"printers":[{"id":..,"displayName"|"name":..}]}); none for anything else. */
	public static ArrayList<CloudPrinter> parsePrinters(String strJson)
	{
		ArrayList<CloudPrinter> list = new ArrayList<CloudPrinter>();
		if(strJson == null)
			return list;
		try
		{
			JSONArray printers = new JSONObject(strJson).optJSONArray("printers");
			// A missing or non-array printers value gives an empty list rather than an error.
			for(int i = 0; printers != null && i < printers.length(); i++)
			{
				JSONObject printer = printers.getJSONObject(i);
				String id = printer.optString("id", null);
				// Entries without an id are skipped, because the id is what the submit sends.
				if(id == null || id.length() == 0)
					continue;
				// An empty displayName falls back to name, and then to the id:
				// {"id":"p1","name":"Lab"} gives Lab, and {"id":"p1"} gives p1.
				String name = printer.optString("displayName", "");
				if(name.length() == 0)
					name = printer.optString("name", id);
				list.add(new CloudPrinter(id, name));
			}
		}
		catch(JSONException e)
		{
			// A non-object entry, or text that is not a JSON object, discards the whole list,
			// including entries already read.
			list.clear();
		}
		return list;
	}

	/** The copies typed, 1 when the field is empty or not a number above 0. */
	public static int parseCopies(String strCopies)
	{
		try
		{
			// " 3 " gives 3; "0" or "-2" gives 1; "abc" or "" throws and gives 1.
			int n = Integer.parseInt(strCopies.trim());
			return n > 0 ? n : 1;
		}
		catch(NumberFormatException e)
		{
			return 1;
		}
	}

	/** The title bar's print button (event 104). */
	public void actionTitleBarButtonClick(int nEvent, View v)
	{
		int nPosition = m_lvPrinters.getCheckedItemPosition();
		// Ignored while a submit is running, and when the checked position is -1 (nothing chosen)
		// or past the end of the list.
		if(m_bSubmitting || nPosition < 0 || nPosition >= m_oPrinters.size())
			return;

		String strName = new File(m_strFileName).getName();
		int nDot = strName.lastIndexOf('.');
		// The extension is lowercased before lookup, so report.PDF looks up pdf. A name with no
		// dot, or an unknown extension, is sent as application/octet-stream.
		String strType = nDot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(strName.substring(nDot + 1).toLowerCase());
		if(strType == null)
			strType = "application/octet-stream";

		// The flag and the button are set before the thread starts, so a second press cannot start
		// another submit.
		m_bSubmitting = true;
		mActionTitleBar.setButtonEnabled(false);
		m_tvStatus.setText(R.string.po7b_cloud_print_sending);
		new PrinterSubmitThread(this, m_oHandler, m_strToken, m_oPrinters.get(nPosition).id, strType, m_strFileName,
				parseCopies(m_etCopies.getText().toString())).start();
	}
}
