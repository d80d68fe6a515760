package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

/**
 * The data of a chart as a table: one column per series (its name on top), one row per item (its
 * name first), a value in each cell. It starts from the default chart (items Item1..Item4,
 * series Col1..Col3, values 1..12, as a new chart gets them). Done returns "Serial Name",
 * "Item Name" and "Serial Data" (the values item by item, each item's series in order).
 */
public class ChartDataActivity extends Activity
{
	/**
	 * These fix the table at 3 series by 4 items. Every array below and the returned arrays are
	 * sized from them.
	 */
	static final String[] DEFAULT_SERIES	= { "Col1", "Col2", "Col3" };
	static final String[] DEFAULT_ITEMS		= { "Item1", "Item2", "Item3", "Item4" };

	private EditText[]		m_etSeries;
	private EditText[]		m_etItems;
	private EditText[][]	m_etValues;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_chart_data);

		TableLayout table = (TableLayout)findViewById(R.id.po7b_chart_table);
		int nSeries = DEFAULT_SERIES.length;
		int nItems = DEFAULT_ITEMS.length;
		m_etSeries = new EditText[nSeries];
		m_etItems = new EditText[nItems];
		m_etValues = new EditText[nItems][nSeries];

		TableRow header = new TableRow(this);
		TextView corner = new TextView(this);
		corner.setText(R.string.po7b_chart_item);
		header.addView(corner);
		for(int s = 0; s < nSeries; s++)
		{
			m_etSeries[s] = cell(DEFAULT_SERIES[s], false);
			header.addView(m_etSeries[s]);
		}
		table.addView(header);

		for(int i = 0; i < nItems; i++)
		{
			TableRow row = new TableRow(this);
			m_etItems[i] = cell(DEFAULT_ITEMS[i], false);
			row.addView(m_etItems[i]);
			for(int s = 0; s < nSeries; s++)
			{
				// Defaults are numbered row by row. Item 0 gets 1, 2, 3 and item 3 gets 10, 11,
				// 12.
				m_etValues[i][s] = cell(String.valueOf(i * nSeries + s + 1), true);
				row.addView(m_etValues[i][s]);
			}
			table.addView(row);
		}

		findViewById(R.id.po7b_chart_done).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				onDone();
			}
		});
	}

	private EditText cell(String strText, boolean bNumber)
	{
		EditText et = new EditText(this);
		et.setSingleLine(true);
		et.setMinEms(4);
		if(bNumber)
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		et.setText(strText);
		return et;
	}

	private static String[] texts(EditText[] fields)
	{
		String[] out = new String[fields.length];
		for(int i = 0; i < fields.length; i++)
			out[i] = fields[i].getText().toString();
		return out;
	}

	/** The values item by item, an empty or unreadable cell as "0". */
	static String[] serialData(String[][] values)
	{
		// The series count comes from the first row, so every row must have the same length. No
		// rows gives an empty array.
		int nSeries = values.length == 0 ? 0 : values[0].length;
		String[] out = new String[values.length * nSeries];
		for(int i = 0; i < values.length; i++)
		{
			for(int s = 0; s < nSeries; s++)
			{
				// A null cell becomes "" and fails to parse, giving "0". Text that parses is
				// passed on trimmed but otherwise as typed, e.g. " 1e3 " becomes "1e3".
				String v = values[i][s] == null ? "" : values[i][s].trim();
				try
				{
					Double.parseDouble(v);
				}
				catch(NumberFormatException e)
				{
					v = "0";
				}
				// The array is flat, item by item. Item 1, series 2 with 3 series lands at 1*3+2 =
				// 5.
				out[i * nSeries + s] = v;
			}
		}
		return out;
	}

	private void onDone()
	{
		String[][] values = new String[m_etValues.length][];
		for(int i = 0; i < m_etValues.length; i++)
			values[i] = texts(m_etValues[i]);

		Intent result = new Intent();
		// Series and item names are returned as typed, and may be empty.
		result.putExtra("Serial Name", texts(m_etSeries));
		result.putExtra("Item Name", texts(m_etItems));
		result.putExtra("Serial Data", serialData(values));
		setResult(RESULT_OK, result);
		finish();
	}
}
