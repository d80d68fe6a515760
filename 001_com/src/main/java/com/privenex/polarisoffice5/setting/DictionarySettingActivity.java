/*
 * Lists the dictionaries that the shared DictionarySearchControl reports, under one title row, and
 * shows a check on the one in use. fill rebuilds the whole row list from the control each time it
 * runs. A tap on an enabled dictionary row saves that dictionary's type through the control and
 * then calls fill again, so the check moves to the new choice. Clicks look up m_oList by list
 * position, so its order must match the rows the adapter shows.
 */
package com.privenex.polarisoffice5.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DictionaryInfo;
import com.privenex.polarisoffice5.common.DictionarySearchControl;

import java.util.ArrayList;

/**
 * Settings screen of the dictionary service: the installed dictionaries, the one used for look-ups
 * checked; a tap chooses it. Without installed dictionaries one disabled row says so.
 */
public class DictionarySettingActivity extends Activity
{
	private ListView					m_lvList;
	private DictionarySettingAdapter	m_oAdapter;
	private final ArrayList<DictSettingItem> m_oList = new ArrayList<DictSettingItem>();
	private DictionarySearchControl		m_oControl;
	/**
	 * The dictionary type that gets the visible check. It is read again from the first entry of
	 * the control's stored info on every fill.
	 */
	private int							m_nSelectedType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_settings);

		((TextView)findViewById(R.id.cm_setting_title)).setText(R.string.cm_dictionary_title);
		((TextView)findViewById(R.id.cm_title_text)).setText(R.string.cm_dictionary_title);

		m_oControl = DictionarySearchControl.getInstance(this);
		m_oControl.setContext(this);

		m_lvList = (ListView)findViewById(R.id.cm_setting_list);
		m_oAdapter = new DictionarySettingAdapter(this);
		m_lvList.setAdapter(m_oAdapter);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				DictSettingItem item = m_oList.get(position);
				// The title row and the disabled "no dictionary" row ignore taps.
				if(item.m_IsTitle || !item.m_bIsEnable)
					return;
				m_oControl.saveSeletedDictionary(item.m_nId);
				fill();
			}
		});
		fill();
	}

	private void fill()
	{
		// The control is refreshed before its lists are read below. fill runs after every choice
		// so that the saved choice is read back.
		m_oControl.getDicListNSortFromDiotek();
		m_oControl.readDictionaryDB();
		m_nSelectedType = m_oControl.getDicInfo().get(0).dicType;

		m_oList.clear();
		DictSettingItem title = new DictSettingItem();
		title.m_IsTitle = true;
		title.m_nTitleId = R.string.po_dictinoary_select_title;
		m_oList.add(title);

		ArrayList<DictionaryInfo> dics = m_oControl.getDicList();
		// An empty list adds one disabled message row, so the screen still explains why there is
		// nothing to choose; the loop below then adds nothing.
		if(dics.isEmpty())
		{
			DictSettingItem none = new DictSettingItem();
			none.m_nTitleId = R.string.string_toast_no_installed_dictionay;
			none.m_bIsEnable = false;
			m_oList.add(none);
		}
		for(DictionaryInfo dic : dics)
		{
			DictSettingItem item = new DictSettingItem();
			item.m_nId = dic.dicType;
			item.m_nTitleId = R.string.cm_dictionary_title;
			item.m_nSummary = dic.dicName;
			// Dictionaries that are not selected use INVISIBLE instead of GONE, so the check still
			// keeps its space in the row.
			item.m_nCheckShow = dic.dicType == m_nSelectedType ? View.VISIBLE : View.INVISIBLE;
			m_oList.add(item);
		}
		m_oAdapter.setList(m_oList);
		m_oAdapter.notifyDataSetChanged();
	}
}
