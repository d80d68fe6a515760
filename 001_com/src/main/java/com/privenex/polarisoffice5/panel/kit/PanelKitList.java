/*
 * A panel of bullet and numbering choices that mirrors the editor's current paragraph list style
 * and sends the user's picks to the engine through IBulletNumbering. initLayer must run first,
 * because it inflates the layout and wires every view. cmdUI then reads the editor's bullet state
 * into the bullet row, the numbering row, the none box and the restart-numbering box. Image-row
 * taps arrive as Handler messages, and the two checkboxes share one listener. The mode codes sent
 * to the engine are 0 for bullet, 1 for numbering and 2 for none.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class PanelKitList extends LinearLayout implements LocaleChangeListener, E.EV_BULLET_NUMBERING, E.EV_BULLETNUMBER_TYPE
{
	/**
	 * Codes given to each PanelButtonImage through addHandler; handleMessage switches on msg.what
	 * to tell which row was tapped.
	 */
	private final int MSG_LIST_BULLET		= 1;
	private final int MSG_LIST_NUMBERING	= 2;
	
	private CheckBox   mibtnNone;
	private CheckBox   mcbRenumbering;
	private PanelButtonImage mListBullet;
	private PanelButtonImage mListNumbering;
	
	private EvBaseViewerActivity mEbva = null;
	/**
	 * Filled by cmdUI: nBulletMode 0 means bullet, 1 means numbering and anything else none, while
	 * nBulletType 1 to 6 names the item.
	 */
	private EV.BULLET_TYPE mBulletType;
	
	public PanelKitList(Context context)
	{
		super(context);
	}

	public PanelKitList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must be called before cmdUI or any handler runs, since the view fields and mEbva stay null
	 * until then.
	 */
	public void initLayer(EvBaseViewerActivity ebva)
	{mEbva = ebva;
		final LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.edit_panel_kit_list, this, true);
		addEvent();
	}
	
	/** Initialize : find views, set listeners */ 
	private void addEvent()
	{
		mibtnNone = (CheckBox)findViewById(R.id.ibtnNone);
		mibtnNone.setChecked(true);
		mibtnNone.setOnCheckedChangeListener(mCheckListener);
		mListBullet = (PanelButtonImage) findViewById(R.id.fontParaListBullet);
		// Each row gets six images, matching the six types (1 to 6) that cmdUI maps to selections.
		mListBullet.initImage(6, false, R.array.text_para_bullet);
		mListBullet.addHandler(mHandler, MSG_LIST_BULLET);
		mListNumbering = (PanelButtonImage) findViewById(R.id.fontParaListNumbering);
		mListNumbering.initImage(6, false, R.array.text_para_numbering);
		mListNumbering.addHandler(mHandler, MSG_LIST_NUMBERING);
		mcbRenumbering   = (CheckBox)findViewById(R.id.fontParaList_renumber);
		mcbRenumbering.setChecked(false);
		// Restart stays disabled until numbering is chosen; its text colour and check drawable are
		// set by hand to match the enabled state.
		mcbRenumbering.setEnabled(false);
		mcbRenumbering.setTextColor(getResources().getColorStateList(R.color.panel_text_deactivated_color));
		mcbRenumbering.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_check_disabled), null);
		mcbRenumbering.setOnCheckedChangeListener(mCheckListener);
	}
	
	/** LocaleChangeListener */
	public void onLocaleChanged() {
		mibtnNone.setText(R.string.dm_bullets_numbering);
		mcbRenumbering.setText(R.string.dm_restart_numbering);
	}
	
	/** remove handler messages */
	public void removeAllMessage()
	{
		if(mHandler != null){
			// Passing null drops every pending message and callback, so queued taps are not
			// delivered later.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	public void cmdUI()
	{
		// Depends on initLayer having set mEbva.
		mBulletType = mEbva.mEvInterface.IGetBulletType_Editor();

		// Both rows are cleared so only the style read from the engine ends up highlighted.
		mListBullet.clearSelection();
		mListNumbering.clearSelection();
		
		// mode 0: bullet, mode 1: numbering, otherwise none
		if(mBulletType.nBulletMode == 0)
		{
			switch(mBulletType.nBulletType)
			{
			// Engine types are 1-based and selections 0-based: type 3 selects index 2.
			case 1:
				mListBullet.setSelection(0);
				break;
			case 2:
				mListBullet.setSelection(1);
				break;
			case 3:
				mListBullet.setSelection(2);
				break;
			case 4:
				mListBullet.setSelection(3);
				break;
			case 5:
				mListBullet.setSelection(4);
				break;
			case 6:
				mListBullet.setSelection(5);
				break;
			default:
				mListBullet.setSelection(-1);
				mListNumbering.setSelection(-1);
				break;
			}
			mcbRenumbering.setChecked(false);
			mcbRenumbering.setEnabled(false);
			mibtnNone.setChecked(false);
		}
		else if(mBulletType.nBulletMode == 1)
		{
			switch(mBulletType.nBulletType)
			{
			case 1:
				mListNumbering.setSelection(0);
				break;
			case 2:
				mListNumbering.setSelection(1);
				break;
			case 3:
				mListNumbering.setSelection(2);
				break;
			case 4:
				mListNumbering.setSelection(3);
				break;
			case 5:
				mListNumbering.setSelection(4);
				break;
			case 6:
				mListNumbering.setSelection(5);
				break;
			default:
				mListNumbering.setSelection(-1);
				mListBullet.setSelection(-1);
				break;
			}
			mcbRenumbering.setEnabled(true);
			// The listener is detached so this reset does not fire mCheckListener and send a
			// numbering command back to the engine.
			mcbRenumbering.setOnCheckedChangeListener(null);
			mcbRenumbering.setChecked(false);
			mcbRenumbering.setOnCheckedChangeListener(mCheckListener);
			mcbRenumbering.setTextColor(getResources().getColorStateList(R.color.panel_button_title_text_color));
			mcbRenumbering.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_check), null);
			mibtnNone.setChecked(false);
		}
		else
		{
			mcbRenumbering.setEnabled(false);
			mcbRenumbering.setChecked(false);
			mibtnNone.setChecked(true);
		}
	}
	
	public void setListBullet(int nType, int renumber)
	{
		// Mode 0 applies bullet type nType; the restart box is disabled because restarting applies
		// only to numbering.
		CMLog.d("#####", "setListBullet:" + nType +","+ renumber);
		mcbRenumbering.setEnabled(false);
		mcbRenumbering.setChecked(false);
		mEbva.mEvInterface.IBulletNumbering(0, nType, renumber);
	}
	
	public void setListNumber(int nType, int renumber)
	{
		CMLog.d("#####", "setListNumber:" + nType +","+ renumber);
		if(mcbRenumbering.isEnabled() == false)
		{
			mcbRenumbering.setEnabled(true);
		}
		// Mode 1 applies numbering type nType with the given restart flag.
		mEbva.mEvInterface.IBulletNumbering(1, nType, renumber);
	}
	
	/** UI edit Bar : List item onTouch handler*/
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Clearing first leaves only the tapped item selected, and unchecking none marks a
			// list style as active.
			mListBullet.clearSelection();
			mListNumbering.clearSelection();
			mibtnNone.setChecked(false);
			int nPos;
			switch(msg.what)
			{
				case MSG_LIST_BULLET:
					nPos = msg.arg1;
					// arg1 is the 1-based item: arg1 3 selects index 2 and sends type 3 to the
					// engine.
					mListBullet.setSelection(msg.arg1 -1);
					setListBullet( nPos, 0 );
					mcbRenumbering.setTextColor(getResources().getColorStateList(R.color.panel_text_deactivated_color));
					mcbRenumbering.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_check_disabled), null);
					break;
				case MSG_LIST_NUMBERING:
					nPos = msg.arg1;
					mListNumbering.setSelection(msg.arg1 -1);
					// A new numbering pick is sent with restart 1, matching the box checked just
					// below.
					setListNumber( nPos, 1 );
					mcbRenumbering.setEnabled(true);
					mcbRenumbering.setChecked(true);
					mcbRenumbering.setTextColor(getResources().getColorStateList(R.color.panel_button_title_text_color));
					mcbRenumbering.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_check), null);
					break;
			}
		}
	};
	
	/** UI edit Bar : List item onCheck handler*/
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() 
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// Both checkboxes share this listener and are told apart by view id.
			switch( buttonView.getId() )
			{
			case R.id.ibtnNone:
				// Only checking none acts; unchecking it does nothing here, because picking a row
				// unchecks it in handleMessage.
				if(isChecked)
				{
					mcbRenumbering.setEnabled(true);
					mcbRenumbering.setChecked(false);
					mListBullet.clearSelection();
					mListNumbering.clearSelection();
					
					if(mcbRenumbering.isChecked())
					{
						mcbRenumbering.setChecked(false);
					}
					mcbRenumbering.setTextColor(getResources().getColorStateList(R.color.panel_text_deactivated_color));
					mcbRenumbering.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_check_disabled), null);
					// Mode 2 removes list formatting; type and restart are sent as 0.
					mEbva.mEvInterface.IBulletNumbering(2, 0, 0 );
					buttonView.setSelected(true);
				}
				break;
			case R.id.fontParaList_renumber:
				// Restart cannot be set while none is checked; forcing it back to unchecked
				// re-enters this listener with isChecked false and ends here again.
				if(mibtnNone.isChecked())
				{
					mcbRenumbering.setChecked(false);
				}
				else
				{
					// Reapplies the selected numbering with the new restart flag; selection 4
					// becomes setListNumber(5, nRestart).
					if(mListNumbering.getSelection() >= 0)
					{
						int nRestart;
						if(isChecked)
							nRestart = 1;
						else
							nRestart = 0;
						
						int pos = mListNumbering.getSelection();
						if(pos >= 0)
							setListNumber( pos+1, nRestart );
					}
				}
				break;
			}
			
		}
	};	
}
