/*
 * Builds one tappable grid per string in CATEGORIES, stacks the grids in the page body, and sends
 * the tapped character to the engine as inserted text. All the grids share one click listener, and
 * setColumns sets their column count from the current orientation and device kind; it runs once at
 * the end of the constructor, after every grid exists, and can be run again later.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.SymbolGridView;

/**
 * Insert symbol page: grids of symbols (punctuation, arithmetic, arrows, Greek, shapes); a tap
 * inserts the symbol at the caret.
 */
public class EditPanelInsertSymbol extends EditPanelGenericBase {

	/**
	 * Each string fills one grid, and each char of it becomes one cell, so a string's length is
	 * the number of cells in its grid.
	 */
	private static final String[] CATEGORIES = {
		"\u00a9\u00ae\u2122\u00a7\u00b6\u2020\u2021\u2022\u2026\u2030\u00b0\u00b1\u00d7\u00f7\u00bc\u00bd\u00be\u00a2\u00a3\u00a5\u20ac\u20a9",
		"\u2260\u2264\u2265\u221e\u221a\u2211\u220f\u222b\u2202\u2206\u2248\u2261\u2200\u2203\u2205\u2208\u2229\u222a",
		"\u2190\u2191\u2192\u2193\u2194\u2195\u21d0\u21d1\u21d2\u21d3\u21d4\u21b5",
		"\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03bb\u03bc\u03c0\u03c1\u03c3\u03c4\u03c6\u03c8\u03c9\u03a9",
		"\u2605\u2606\u25cb\u25cf\u25a1\u25a0\u25b3\u25b2\u25bd\u25bc\u25c7\u25c6\u2660\u2663\u2665\u2666\u2713\u2717" };

	private final GridView[] mGrids = new GridView[CATEGORIES.length];

	public EditPanelInsertSymbol(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		addTitle(R.string.dm_symbol);
		// A single listener serves every grid, because the tapped grid itself comes in as parent.
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds one-char strings, so the item at the tapped position is
				// exactly the text to insert.
				insertSymbol((String) parent.getItemAtPosition(position));
			}
		};
		for (int i = 0; i < CATEGORIES.length; i++) {
			String[] symbols = new String[CATEGORIES[i].length()];
			for (int k = 0; k < symbols.length; k++)
				symbols[k] = String.valueOf(CATEGORIES[i].charAt(k));
			SymbolGridView grid = new SymbolGridView(getContext());
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, symbols);
			grid.setAdapter(adapter);
			grid.setGravity(Gravity.CENTER);
			grid.setOnItemClickListener(click);
			mBody.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mGrids[i] = grid;
		}
		setColumns();
	}

	private void insertSymbol(String symbol) {
		EvInterface ev = engine();
		// Nothing is inserted without an engine; the length passed is the string's char count,
		// which is 1 for these cells.
		if (ev != null && symbol != null)
			ev.IInsertString(symbol, symbol.length(), 0, 0);
	}

	public GridView[] getGridViewArray() {
		return mGrids;
	}

	/** 10 columns on a phone in landscape, else 6 (as the shape pages). */
	public void setColumns() {
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// A phone in landscape gets 10 columns; a pad gets 6 in either orientation, and so does a
		// phone in portrait.
		int columns = (land && !MyApplication.getIsPad()) ? 10 : 6;
		for (GridView grid : mGrids)
			grid.setNumColumns(columns);
	}
}
