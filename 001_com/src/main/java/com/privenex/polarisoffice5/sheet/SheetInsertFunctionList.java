package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Screen form of the function list (where the function popup is not used): every function by
 * name; the chosen name goes back as "functionTitle" in the bundle of Intent.EXTRA_INTENT.
 */
public class SheetInsertFunctionList extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sheet_insert_function);

		// The adapter and the click handler read this same list, so a clicked position is an index
		// into it.
		final ArrayList<String> names = SheetFunctionListPopupWindow.getFunctionNames(SheetEnum.SHEET_FUNCTION_LIST.FUNCTION_LIST_ALL);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The name goes into a bundle that is itself the EXTRA_INTENT extra, not into a
				// direct extra of the result.
				bundle.putString("functionTitle", names.get(position));
				Intent intent = new Intent();
				intent.putExtra(Intent.EXTRA_INTENT, bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setContentView(listView);
	}

	/**
	 * Only the title is set again on a locale change. The list of names is not reloaded.
	 */
	@Override
	public void onLocaleChange(int nLocale) {
		setTitle(R.string.sheet_insert_function);
	}
}
