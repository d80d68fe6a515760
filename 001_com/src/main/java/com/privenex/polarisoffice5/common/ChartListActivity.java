package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;

/**
 * The kinds of chart a new chart can have, as the chart panel offers them (main type, 3D, bar
 * type). A choice returns "ChartType", "nDimention" (1 for 3D), "barType" and "StyleID", with
 * "PPT_CHART" as it came in.
 */
public class ChartListActivity extends Activity
{
	/** {main type, 3D, bar type} of each kind, in the order of the chart panel's buttons. */
	static final int[][] KINDS = {
		{ 0, 0, 0 }, { 0, 0, 1 }, { 1, 0, 0 }, { 1, 0, 1 }, { 2, 0, 0 }, { 5, 0, 1 }, { 5, 0, 3 },
		{ 3, 0, 0 }, { 4, 0, 0 }, { 7, 0, 0 }, { 6, 0, 0 },
		{ 0, 1, 0 }, { 0, 1, 1 }, { 1, 1, 0 }, { 1, 1, 1 }, { 2, 1, 0 },
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String[] names = new String[KINDS.length];
		for(int i = 0; i < KINDS.length; i++)
			names[i] = String.format(getString(KINDS[i][1] == 1 ? R.string.po7b_chart_kind_3d : R.string.po7b_chart_kind), i + 1);

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// PPT_CHART is echoed back, and is false when it did not come in.
				setResult(RESULT_OK, resultFor(position, getIntent().getBooleanExtra("PPT_CHART", false)));
				finish();
			}
		});
		setContentView(list);
		setTitle(R.string.dm_chart_type);
	}

	/**
	 * nKind must lie in 0..KINDS.length-1. StyleID is always 0.
	 */
	static Intent resultFor(int nKind, boolean bPPT)
	{
		Intent result = new Intent();
		result.putExtra("PPT_CHART", bPPT);
		result.putExtra("ChartType", KINDS[nKind][0]);
		result.putExtra("nDimention", KINDS[nKind][1]);
		result.putExtra("barType", KINDS[nKind][2]);
		result.putExtra("StyleID", 0);
		return result;
	}
}
