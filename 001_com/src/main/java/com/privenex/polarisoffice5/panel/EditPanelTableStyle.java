/*
 * Shows a table-style panel with 25 style buttons and four option checkboxes, kept in step with
 * the engine's current table style. cmdUI calls getStyle, which reads the engine's style info,
 * marks the matching button and resets the checkboxes from its option bits. Clicking a button
 * sends the chosen style number to the command object and then re-reads the state. Toggling any
 * checkbox rebuilds the whole option bitmask from all four boxes and sends it.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class EditPanelTableStyle extends EditPanelContentBase implements LocaleChangeListener, E.EV_TABLE_STYPE_OPTION {
	private static final int STYLE_NONE = 0;
	private static final int STYLE_COUNT = 25;
	
	private CheckBox checkHR = null;
	private CheckBox checkSR = null;
	private CheckBox checkBR = null;
	private CheckBox checkFC = null;
	
	private ArrayList<ImageButton> mButtonList;
	
	private int mStyleNumber = STYLE_NONE;
	
	/**
	 * Button ids in style order, so list index idx holds the button for style number idx + 1.
	 */
	private final int[] style = { R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5, R.id.style6,	
			   R.id.style7, R.id.style8, R.id.style9, R.id.style10, R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15,
			   R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20, R.id.style21, R.id.style22, R.id.style23, R.id.style24,
			   R.id.style25};

	public EditPanelTableStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_table_style);
		
		checkHR = (CheckBox) findViewById(R.id.checkTableHeadRow);
		checkSR = (CheckBox) findViewById(R.id.checkTableSummaryRow);
		checkBR = (CheckBox) findViewById(R.id.checkTableBandRow);
		checkFC = (CheckBox) findViewById(R.id.checkTableFirstCol);
		
		mButtonList = new ArrayList<ImageButton>(STYLE_COUNT);
        for ( int idx = 0; idx < STYLE_COUNT; idx++ ) {

        	mButtonList.add((ImageButton) findViewById(style[idx]));
        	mButtonList.get(idx).setOnClickListener(mClickListener);
        }
	}
	
	@Override
	public void cmdUI() {
		// Every button is cleared before at most one is selected, so a previous highlight never
		// survives; style 7 selects index 6, and STYLE_NONE leaves none selected.
		mStyleNumber = getStyle();

		for ( int idx = 0; idx < STYLE_COUNT; idx++ )
			mButtonList.get(idx).setSelected(false);
		if(mStyleNumber != STYLE_NONE)
			mButtonList.get(mStyleNumber -1).setSelected(true);
	}
	
	/**
	 * Listeners are detached while the boxes are set from the engine's bits, so these programmatic
	 * changes do not call setStyle and send a style change back to the engine.
	 */
	public void updataCheckBox(int nOption) {
		checkHR.setOnCheckedChangeListener(null);
		checkSR.setOnCheckedChangeListener(null);
		checkBR.setOnCheckedChangeListener(null);
		checkFC.setOnCheckedChangeListener(null);
		
		// Boxes are cleared first so any bit absent from nOption leaves its box unchecked. The
		// banded box is checked if either bit of 0xc is set.
		checkHR.setChecked(false);
		checkSR.setChecked(false);
		checkBR.setChecked(false);
		checkFC.setChecked(false);
		
		// head row
		if((1 & nOption) != 0)
			checkHR.setChecked(true);
		
		// summary row
		if((2 & nOption) != 0)
			checkSR.setChecked(true);
		
		// banded rows/columns
		if((0xc & nOption) != 0)
			checkBR.setChecked(true);
		
		// first column
		if((0x10 & nOption) != 0)
			checkFC.setChecked(true);
		
		// Reattached only after all four boxes hold their final state.
		checkHR.setOnCheckedChangeListener(mCheckListner);
		checkSR.setOnCheckedChangeListener(mCheckListner);
		checkBR.setOnCheckedChangeListener(mCheckListner);
		checkFC.setOnCheckedChangeListener(mCheckListner);
		
	}
	
	public int getStyle() {
		int nStyleNo = STYLE_NONE;
		// Reading the style also refreshes the checkboxes as a side effect. Any id outside 1 to
		// 25, such as 0 or 26, is reported as STYLE_NONE.
		EV.TABLE_STYLE_INFO data = mEbva.mEvInterface.IGetTableStyleInfo();
		nStyleNo = data.nID;
		if (nStyleNo < 1 || nStyleNo > STYLE_COUNT)
			nStyleNo = STYLE_NONE;
		
		updataCheckBox(data.nOption);
		
		return nStyleNo;
	}
	
	public void setStyle() {
		
		// Head row with banded rows gives 1 | 0xc = 13; the banded box always sets both bits of
		// 0xc together.
		int nStyleOption = 0;
		
		if(checkHR.isChecked())
			nStyleOption |= 1;
		
		if(checkSR.isChecked())
			nStyleOption |= 2;
		
		if(checkBR.isChecked())
			nStyleOption |= 0xc;
		
		if(checkFC.isChecked())
			nStyleOption |= 0x10;
		
		CMLog.d("EditPanelTableStyleOption", ", mask:2" + ", nStyleOption:" + nStyleOption);
		// Option changes pass 2 as the second argument with style 0, whereas a button click passes
		// 1 with the style number and option 0.
		mCmd.SetTableStyle(52, 2, 0 , nStyleOption);
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Clears the old highlight before the clicked button's number replaces mStyleNumber.
			if(mStyleNumber != STYLE_NONE)
				mButtonList.get(mStyleNumber -1).setSelected(false);
			
			switch(v.getId())
			{
			case R.id.style1: mStyleNumber = 1;	break;
			case R.id.style2: mStyleNumber = 2;	break;
			case R.id.style3: mStyleNumber = 3; break;
			case R.id.style4: mStyleNumber = 4; break;
			case R.id.style5: mStyleNumber = 5; break;
			case R.id.style6: mStyleNumber = 6; break;
			case R.id.style7: mStyleNumber = 7; break;
			case R.id.style8: mStyleNumber = 8; break;
			case R.id.style9: mStyleNumber = 9; break;
			case R.id.style10: mStyleNumber = 10; break;
			case R.id.style11: mStyleNumber = 11; break;
			case R.id.style12: mStyleNumber = 12; break;
			case R.id.style13: mStyleNumber = 13; break;
			case R.id.style14: mStyleNumber = 14; break;
			case R.id.style15: mStyleNumber = 15; break;
			case R.id.style16: mStyleNumber = 16; break;
			case R.id.style17: mStyleNumber = 17; break;
			case R.id.style18: mStyleNumber = 18; break;
			case R.id.style19: mStyleNumber = 19; break;
			case R.id.style20: mStyleNumber = 20; break;
			case R.id.style21: mStyleNumber = 21; break;
			case R.id.style22: mStyleNumber = 22; break;
			case R.id.style23: mStyleNumber = 23; break;
			case R.id.style24: mStyleNumber = 24; break;
			case R.id.style25: mStyleNumber = 25; break;
			// An unmatched id keeps the previous style number.
			default :
				break;
			}
			
			mButtonList.get(mStyleNumber -1).setSelected(true);
			
			CMLog.d("EditPanelTableStyleOption", ", mask:1" + ",  mStyleNumber :" + mStyleNumber );
			mCmd.SetTableStyle(52, 1, mStyleNumber, 0);
			
			// Re-reads the engine state so the highlight and checkboxes show what was actually
			// applied.
			cmdUI();
		}
	};
	
	/**
	 * Any single toggle resends the mask built from all four boxes, not just the changed one.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setStyle();
		}
	};
	
	@Override
	public void onLocaleChanged() {
		// Reloads the checkbox labels from resources so they follow the new locale.
		checkHR.setText(R.string.dm_head_row);
		checkSR.setText(R.string.dm_summary_row);
		checkBR.setText(R.string.dm_banded_row);
		checkFC.setText(R.string.dm_first_col);
	}
}
