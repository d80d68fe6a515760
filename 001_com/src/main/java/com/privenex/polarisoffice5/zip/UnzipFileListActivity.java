/*
 * Lists the entry names of the zip file named by key_zip_file and lets the user pick the charset
 * they are decoded in. onCreate builds the charset choices, wires the spinner, the list and the
 * Extract button, then calls fill. Each charset choice stores m_strCharset and calls fill again.
 * fill reads the names through listEntries, which hands the open file to
 * UnzipProgressHandler.readEntries. A read failure cancels the screen.
 */
package com.privenex.polarisoffice5.zip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Preview of a zip file (key_zip_file): its entries, read in a charset the user can change when
 * the names come out garbled. Extract returns RESULT_OK with key_zip_file, key_zip_charset and
 * key_zip_move (as given) to the screen, which extracts.
 */
public class UnzipFileListActivity extends Activity
{
	/**
	 * The fixed choices, offered after the locale charset in this order; onCreate drops any the
	 * runtime does not support.
	 */
	private static final String[] CHARSETS = { "UTF-8", "CP437", "EUC-KR", "Shift_JIS", "GBK", "Big5", "windows-1252" };

	private String		m_strZipFile	= null;
	private boolean		m_bMove			= false;
	private String		m_strCharset	= "UTF-8";
	private ArrayAdapter<String>	m_oAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_unzip_list);

		m_strZipFile	= getIntent().getStringExtra("key_zip_file");
		m_bMove			= getIntent().getBooleanExtra("key_zip_move", false);
		// With no file there is nothing to list, so the caller gets RESULT_CANCELED and no view is
		// set up.
		if(m_strZipFile == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// Names start in the ANSI charset of the locale, as the extract popup uses.
		String strLocaleCharset = Utils.getANSICharSet(Utils.getLocaleType(getResources().getConfiguration().locale));
		ArrayList<String> charsets = new ArrayList<String>();
		if(strLocaleCharset != null && Charset.isSupported(strLocaleCharset))
			charsets.add(strLocaleCharset);
		// Duplicates are skipped, so a locale charset of EUC-KR gives EUC-KR, UTF-8, CP437,
		// Shift_JIS, GBK, Big5, windows-1252.
		for(String cs : CHARSETS)
			if(!charsets.contains(cs) && Charset.isSupported(cs))
				charsets.add(cs);
		// UTF-8 is a standard charset on every Java platform, so the list is never empty; index 0
		// matches the spinner's first item.
		m_strCharset = charsets.get(0);

		((TextView)findViewById(R.id.po7b_unzip_title)).setText(new File(m_strZipFile).getName());

		final Spinner spinner = (Spinner)findViewById(R.id.po7b_unzip_charset);
		ArrayAdapter<String> csAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, charsets);
		csAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(csAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				m_strCharset = (String)parent.getItemAtPosition(position);
				fill();
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Backed by a growable list so fill can clear it and add to it.
		m_oAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView)findViewById(R.id.po7b_unzip_list)).setAdapter(m_oAdapter);

		((Button)findViewById(R.id.po7b_unzip_extract)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent result = new Intent();
				result.putExtra("key_zip_file", m_strZipFile);
				result.putExtra("key_zip_charset", m_strCharset);
				result.putExtra("key_zip_move", m_bMove);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		// Fills the list in the starting charset.
		fill();
	}

	private void fill()
	{
		try
		{
			ArrayList<String> names = listEntries(new File(m_strZipFile), m_strCharset);
			// Clearing first makes each fill replace the names rather than append to them.
			m_oAdapter.clear();
			m_oAdapter.addAll(names);
			m_oAdapter.notifyDataSetChanged();
		}
		catch(IOException e)
		{
			// A file that is not a zip or has a broken directory closes the screen, even after a
			// charset change.
			Toast.makeText(this, R.string.po7b_unzip_fail, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** The entry names of zip, read in strCharset, folders ending in "/". */
	public static ArrayList<String> listEntries(File zip, String strCharset) throws IOException
	{
		ArrayList<String> names = new ArrayList<String>();
		// Opened read-only; the finally block closes it even when readEntries throws.
		RandomAccessFile raw = new RandomAccessFile(zip, "r");
		try
		{
			// Entries whose flags mark them as UTF-8 are decoded in UTF-8 whatever charset is
			// chosen.
			for(UnzipProgressHandler.Entry entry : UnzipProgressHandler.readEntries(raw, Charset.forName(strCharset)))
				names.add(entry.name);
		}
		finally
		{
			raw.close();
		}
		return names;
	}
}
