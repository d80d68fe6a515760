/*
 * Shows a view-settings dialog of checkbox rows, chosen by the host activity's document type and
 * viewer mode, and reports the user's choices to a handler. Callers set starting states with
 * setDefaultChecked and setDefaultEnable and a handler with setEventHandler, then call show, which
 * builds the rows in init. Each tap on an enabled row toggles it, clears rows that conflict with
 * it, and enables Done only while some row differs from its starting state. Done packs each listed
 * row's state into a Bundle under its key and sends it as a message whose what is the event type.
 * The dialog observes configuration changes from construction until dismiss.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.TextServicesManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeObserver;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewSettEventDlg extends AlertDialog implements ConfigurationChangeObserver
{
	/**
	 * Row keys, used both to find items in mListItems and as the Bundle keys in the Done message.
	 */
	public static final String MEMO = "MEMO";
	public static final String RULER = "RULER";
	public static final String SPELL_CHECK = "SPELL_CHECK";
	public static final String NO_MARGIN_VIEW = "NO_MARGIN_VIEW";
	public static final String REFLOW_TEXT = "REFLOW_TEXT";
	public static final String SINGLE_SLIDE_VIEW = "SINGLE_SLIDE_VIEW";
	public static final String SMART_GUIDE = "SMART_GUIDE";
	
	/**
	 * Created anew by init on every show, so it is null until the dialog is first shown.
	 */
	public ViewSettEventDlgAdapter mCustomAdapter = null;
	
    /**
     * When this is null, Done only dismisses and sends nothing.
     */
    Handler			mHandler;		/** 이벤트를 받을 핸들러		 */
    /**
     * Label string resource ids, one per row. The Done listener maps a row back to its key by
     * comparing its text_res_id with these, so each id must stay distinct.
     */
    int				MEMO_STR;
	int				RULER_STR;
	int				SPELL_CHECK_STR;
	int				NO_MARGIN_VIEW_STR;
    int				REFLOW_TEXT_STR;
	int				SINGLE_SLIDE_VIEW_STR;
	int				SMART_GUIDE_STR;	
	/**
	 * Starting checked states, numbered in key order MEMO, RULER, SPELL_CHECK, NO_MARGIN_VIEW,
	 * REFLOW_TEXT, SINGLE_SLIDE_VIEW, SMART_GUIDE. init reads them as each row's first state, and
	 * isItemDefaultChecked compares rows against them to detect a change.
	 */
	boolean         mbCheck1;
	boolean         mbCheck2;
	boolean         mbCheck3;
	boolean         mbCheck4;
	boolean         mbCheck5;
	boolean         mbCheck6;
	boolean         mbCheck7;
	
	/**
	 * Starting enabled state for the REFLOW_TEXT row only; every other row is built enabled.
	 */
	boolean         mbEnable5;
    
    int mEventType;
    ListView mListView;
    /**
     * Rebuilt by init on each show and null before that, so methods that walk it need show to have
     * run first.
     */
    List<DialogItem> mListItems;
    public TextServicesManager mTsm;
    private EvBaseViewerActivity mActivity;
    
    /**
     * Registers with the activity's notifier so onConfigurationChanged is called; dismiss removes
     * the registration. A null activity or notifier skips registration.
     */
    public ViewSettEventDlg(EvBaseViewerActivity context, int aEventType)
    {
		super(context);	//alertdialog 생성자 호출
		
		// 변수 초기화
		MEMO_STR 				= R.string.dm_memo_display;
		RULER_STR 				= R.string.dm_ruler_on;
		SPELL_CHECK_STR 		= R.string.dm_spell_check;
		NO_MARGIN_VIEW_STR 		= R.string.dm_full_width_view_on;
		REFLOW_TEXT_STR = R.string.dm_reflow_text;
		SINGLE_SLIDE_VIEW_STR 	= R.string.dm_single_slide_view_on;
		SMART_GUIDE_STR 	= R.string.dm_show_smart_guides;		
		mbCheck1 = false;
		mbCheck2 = false;
		mbCheck3 = false;
		mbCheck4 = false;
		mbCheck5 = false;
		mbCheck6 = false;
		mbCheck7 = false;	
		
		mbEnable5 = false;
		
	    mActivity      = context;
	    mEventType = aEventType;
	    
	    if (mActivity != null)
	    {
	    	if ( mActivity.mConfigurationChangeNotifier != null )
	    		mActivity.mConfigurationChangeNotifier.registerObserver( this );
	    }
	}
    
    /**
     * Same as the other constructor, but passes a dialog theme to AlertDialog.
     */
    public ViewSettEventDlg(EvBaseViewerActivity context, int theme, int aEventType)
    {
    	super(context, theme);

		// 변수 초기화
    	MEMO_STR 				= R.string.dm_memo_display;
		RULER_STR 				= R.string.dm_ruler_on;
		SPELL_CHECK_STR 		= R.string.dm_spell_check;
		NO_MARGIN_VIEW_STR 		= R.string.dm_full_width_view_on;
		REFLOW_TEXT_STR = R.string.dm_reflow_text;
		SINGLE_SLIDE_VIEW_STR 	= R.string.dm_single_slide_view_on;
		SMART_GUIDE_STR = R.string.dm_show_smart_guides;
		mbCheck1 = false;
		mbCheck2 = false;
		mbCheck3 = false;
		mbCheck4 = false;
		mbCheck5 = false;
		mbCheck6 = false;
		mbCheck7 = false;		
		mbEnable5 = false;
		
	    mActivity      = context;
	    mEventType = aEventType;
	    
	    if (mActivity != null)
	    {
	    	if ( mActivity.mConfigurationChangeNotifier != null )
	    		mActivity.mConfigurationChangeNotifier.registerObserver( this );
	    }
	}
    
    /**
     * Must be called before show, because init copies these flags into the rows. A null or unknown
     * key changes nothing.
     */
    public void setDefaultChecked(String key, boolean bChecked)
    {
        if (null == key)
            return;

        if (key.equals(MEMO))
            this.mbCheck1 = bChecked;
        else if (key.equals(RULER))
        	this.mbCheck2 = bChecked;
        else if (key.equals(SPELL_CHECK))
        	this.mbCheck3 = bChecked;    
        else if (key.equals(NO_MARGIN_VIEW))
            this.mbCheck4 = bChecked;   
        else if (key.equals(REFLOW_TEXT))
        	this.mbCheck5 = bChecked;    
        else if (key.equals(SINGLE_SLIDE_VIEW))
            this.mbCheck6 = bChecked; 
        else if (key.equals(SMART_GUIDE))
            this.mbCheck7 = bChecked; 
    }
    
    /**
     * Only REFLOW_TEXT is honoured; any other key is ignored.
     */
    public void setDefaultEnable(String key, boolean bEnable)
    {
        if (null == key)
            return;

        if (key.equals(REFLOW_TEXT))
        	this.mbEnable5 = bEnable;
    }
    
    /**
     * Only turns rows on, never off, and needs show to have run so that mListItems and
     * mCustomAdapter exist. Every row whose key equals id is enabled, then the list is redrawn.
     */
    public void setEnableItem(String id)
    {
    	for (DialogItem item: mListItems)
    	{
    		if (item.key.equals(id))
    			item.setEnable(true);    			
    	}
    	
    	mCustomAdapter.notifyDataSetChanged();
    }
    
	/**
	 * 설명 : 선택에 의한 다른 선택 해제
	 * 
	 */
	public void uncheckOtherItems(DialogItem selectedItem)
	{
		// In landscape the single-slide row is disabled, so no exclusion rules are applied for it.
		if (selectedItem.key.equals(SINGLE_SLIDE_VIEW) && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return;
		
		// Three exclusive pairs follow: NO_MARGIN_VIEW with REFLOW_TEXT, NO_MARGIN_VIEW with
		// RULER, and MEMO with REFLOW_TEXT. Each applies only when the tapped row has just become
		// checked; unchecking clears nothing. For example, checking REFLOW_TEXT while MEMO and
		// NO_MARGIN_VIEW are checked clears both of them.
		if (selectedItem.key.equals(NO_MARGIN_VIEW) == true && selectedItem.checked == true)
		{
			for(int i=0; i<mListItems.size(); i++)
			{
				DialogItem item = mListItems.get(i);
				if (item.key.equals(REFLOW_TEXT) == true)
				{
					item.checked = false;
					break;
				}
			}
		}
		if (selectedItem.key.equals(REFLOW_TEXT) == true && selectedItem.checked == true)
		{
			for(int i=0; i<mListItems.size(); i++)
			{
				DialogItem item = mListItems.get(i);
				if (item.key.equals(NO_MARGIN_VIEW) == true)
				{
					item.checked = false;
					break;
				}
			}
		}
		if (selectedItem.key.equals(NO_MARGIN_VIEW) == true && selectedItem.checked == true)
		{
			for(int i=0; i<mListItems.size(); i++)
			{
				DialogItem item = mListItems.get(i);
				if (item.key.equals(RULER) == true)
				{
					item.checked = false;
					break;
				}
			}
		}
		if (selectedItem.key.equals(RULER) && selectedItem.checked == true)
		{
			for(int i=0; i<mListItems.size(); i++)
			{
				DialogItem item = mListItems.get(i);
				if (item.key.equals(NO_MARGIN_VIEW) == true)
				{
					item.checked = false;
					break;
				}
			}
		}		
		
		if (selectedItem.key.equals(MEMO) == true && selectedItem.checked == true)
		{
			for(int i=0; i<mListItems.size(); i++)
			{
				DialogItem item = mListItems.get(i);
				if (item.key.equals(REFLOW_TEXT) == true)
				{
					item.checked = false;
					break;
				}
			}
		}
		if (selectedItem.key.equals(REFLOW_TEXT) == true && selectedItem.checked == true)
		{
			for(int i=0; i<mListItems.size(); i++)
			{
				DialogItem item = mListItems.get(i);
				if (item.key.equals(MEMO) == true)
				{
					item.checked = false;
					// Returning here ends the method, which has the same effect as break because
					// this is the last block.
					return;
				}
			}
		}
	}
    	
	@Override
	public void show()
	{
		// Rows are rebuilt from the mbCheck fields on every show, so toggles from an earlier
		// showing that were never confirmed are dropped. init must run before super.show, which
		// builds the dialog from the view and buttons it sets.
		init();
		super.show();
		// 변경 사항이 생길 때까지 Done 버튼 비활성화
		getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}
	
    private void init() {

		LinearLayout parent_view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_sett_dlg, null);
        setView(parent_view);
        setTitle(R.string.dm_view_setting);      

        mListView = (ListView)parent_view.findViewById(android.R.id.list);
        mListItems = new ArrayList<DialogItem>();
        // Rows depend on doc type: 1 and 6 give MEMO, NO_MARGIN_VIEW and REFLOW_TEXT, and type 1
        // adds RULER outside viewer mode. Type 3 gives single-slide and smart-guide rows. Type 6
        // outside viewer mode leaves the list empty. Other types depend on extension type 37.
        if(mActivity.getDocType() == 1)
        {
        	if(mActivity.IsViewerMode() == true)
        	{
                mListItems.add(new DialogItem(MEMO, MEMO_STR, mbCheck1));
                mListItems.add(new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4));
        		mListItems.add(new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5, mbEnable5));        		
        	}
        	else
        	{
                mListItems.add(new DialogItem(MEMO, MEMO_STR, mbCheck1));
                mListItems.add(new DialogItem(RULER, RULER_STR, mbCheck2));
                mListItems.add(new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4));
        		mListItems.add(new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5, mbEnable5));
        	}
        }
        else if(mActivity.getDocType() == 3)
        {
        	if(mActivity.IsViewerMode() == true)
        	{
        		DialogItem item = new DialogItem(SINGLE_SLIDE_VIEW, SINGLE_SLIDE_VIEW_STR, mbCheck6);
        		mListItems.add(item);
        		// 설정 변경이 가능한지
        		if ( getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        			item.setEnable( false );
        		mListItems.add(new DialogItem(SMART_GUIDE, SMART_GUIDE_STR, mbCheck7));
        	}
        	else
        	{
        		DialogItem item = new DialogItem(SINGLE_SLIDE_VIEW, SINGLE_SLIDE_VIEW_STR, mbCheck6);
        		mListItems.add(item);
        		// 설정 변경이 가능한지
        		if ( getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        			item.setEnable( false );
        		
        		mListItems.add(new DialogItem(SMART_GUIDE, SMART_GUIDE_STR, mbCheck7));
        	}
        }
        else if(mActivity.getDocType() == 6)
        {
        	if(mActivity.IsViewerMode() == true)
        	{
                mListItems.add(new DialogItem(MEMO, MEMO_STR, mbCheck1));
                mListItems.add(new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4));
        		mListItems.add(new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5, mbEnable5));        		
        	}
        }
        else if(mActivity.getDocExtensionType() == 37 )
        {
        	mListItems.add(new DialogItem(NO_MARGIN_VIEW, NO_MARGIN_VIEW_STR, mbCheck4));
        	mListItems.add(new DialogItem(REFLOW_TEXT, REFLOW_TEXT_STR, mbCheck5, mbEnable5));
        }
        
        mCustomAdapter = new ViewSettEventDlgAdapter(getContext(), mEventType);
		mListView.setAdapter(mCustomAdapter);
		// Clicks on disabled rows are ignored. Otherwise the row is toggled, exclusions are
		// applied, the list is redrawn, and Done is enabled only if some row now differs from its
		// starting state.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogItem item = mListItems.get(position);
				if (item.enable)
				{
					item.checked = !item.checked;
					uncheckOtherItems(item);
					mCustomAdapter.notifyDataSetChanged();
					if (isItemDefaultChecked())
						getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					else
						getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				}					
			}
		});

		setButton(getContext().getString(R.string.cm_btn_done), mDoneClickListener);
		setButton2(getContext().getString(R.string.cm_btn_cancel), mCancelClickListener);
		setCancelable(true); 
		setCanceledOnTouchOutside( true ); 
	}
        
 	/**
 	 * Skips sending when no handler is set but always dismisses. getCount equals the size of
 	 * mListItems, so every listed row is packed; rows not listed for this document type are absent
 	 * from the Bundle.
 	 */
 	DialogInterface.OnClickListener mDoneClickListener = new OnClickListener()
 	{
		public void onClick(DialogInterface dialog, int whichButton)
		{
			if (mHandler != null)
			{
				Message msg = mHandler.obtainMessage();
				msg.what = mEventType;
				Bundle b = new Bundle();
				
				for (int i=0; i<mCustomAdapter.getCount();i++)
				{
					int id = mListItems.get(i).text_res_id; 
					if (id == MEMO_STR)
					{
						b.putBoolean(MEMO, mListItems.get(i).checked);
					}
					else if (id == RULER_STR)
					{
						b.putBoolean(RULER, mListItems.get(i).checked);
					}
					else if (id == SPELL_CHECK_STR)
					{
						b.putBoolean(SPELL_CHECK, mListItems.get(i).checked);
					}
					else if (id == NO_MARGIN_VIEW_STR)
					{
						b.putBoolean(NO_MARGIN_VIEW, mListItems.get(i).checked);
					}
					else if (id == REFLOW_TEXT_STR)
					{
						b.putBoolean(REFLOW_TEXT, mListItems.get(i).checked);
					}
					else if (id == SINGLE_SLIDE_VIEW_STR)
					{
						b.putBoolean(SINGLE_SLIDE_VIEW, mListItems.get(i).checked);
					}
					else if (id == SMART_GUIDE_STR)
					{
						b.putBoolean(SMART_GUIDE, mListItems.get(i).checked);
					}
				}
				
				msg.setData(b);				
				mHandler.sendMessage(msg);
			}
			dismiss();
		}
	};
	
 	/**
 	 * Dismisses without sending any message, so no choice is reported.
 	 */
 	DialogInterface.OnClickListener mCancelClickListener = new OnClickListener()
 	{
		public void onClick(DialogInterface dialog, final int whichButton)
		{
			dismiss();
		}
	};
	
	/**
	 * Returns this dialog so the call can be chained with show.
	 */
	public AlertDialog setEventHandler(Handler handler) {
		mHandler = handler;
		return (this);
	}

	/**
	 * Needs show to have run, since it walks mListItems. With a PPTMainActivity host, the
	 * single-slide row is set to the opposite of continuous mode, and mbCheck6 is synced to it so
	 * this change alone does not count as a user edit. The row is enabled only in portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		for ( int i = 0; i < mListItems.size(); i++)
		{
			DialogItem item = mListItems.get(i);
			if (item.key.equals(SINGLE_SLIDE_VIEW) && mActivity instanceof PPTMainActivity)
			{
				PPTMainActivity Ppt = (PPTMainActivity)mActivity;
				
				if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
				{				
					item.setChecked( !Ppt.getContinuMode() );
					mbCheck6 = item.checked;
					item.setEnable(true);
				}
				else
				{
					item.setChecked( !Ppt.getContinuMode() );
					mbCheck6 = item.checked;
					item.setEnable(false);
				}
			}
		}
		
		// List Refresh
		mCustomAdapter.notifyDataSetChanged();
		
		// The title and button labels are read again from resources after the configuration
		// change.
		setTitle( R.string.dm_view_setting );
		getButton(BUTTON_POSITIVE).setText(R.string.cm_btn_done);
		getButton(BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
	}
	
	/**
	 * Done and Cancel both end here, so the observer registration made in the constructor is
	 * removed before the dialog closes.
	 */
	@Override
	public void dismiss() 
	{
		if (mActivity != null)
	    {
	    	if ( mActivity.mConfigurationChangeNotifier != null )
	    		mActivity.mConfigurationChangeNotifier.removeObserver( this );
	    }
		super.dismiss();
	} 
	
	/**
	 * One row: its key, its label resource and its checked state. enable defaults to true, and
	 * only the four-argument constructor changes it.
	 */
	class DialogItem
	{
		String key;
		int text_res_id;
		boolean checked;
		boolean enable = true;
		
		public DialogItem(String key, int text_res_id, boolean checked) {
			this.key = key;
			this.text_res_id = text_res_id;
			this.checked = checked;
		}
		
		public DialogItem(String key, int text_res_id, boolean checked, boolean enable) {
			this.key = key;
			this.text_res_id = text_res_id;
			this.checked = checked;
			this.enable = enable;
		}
		
		public void setChecked(boolean checked)
		{
			this.checked = checked;
		}
		
		public void setEnable( boolean enable )
		{
			this.enable = enable;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ListView Adapter
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	private class Holder
	{
		/**
		 * Views of a row, kept in the recycled convertView's tag so getView does not have to look
		 * them up again.
		 */
		TextView txt;
		CheckBox check;
	}

	/*************************************************
	 * Adapter : ViewSettEventDlgAdapter
	 * 
	 *************************************************/
	class ViewSettEventDlgAdapter extends BaseAdapter
	{
		/**
		 * Inflates row layouts in getView.
		 */
		private LayoutInflater	m_oInflater;

		/*****************************************************
		 * 생성자
		 * 
		 *****************************************************/
		public ViewSettEventDlgAdapter(Context context, int aEventType)
		{
			m_oInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return mListItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return (mListItems.size() == 0) ? null : mListItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Returning false makes the ListView treat the row as not clickable, which adds to the
		 * enable check in onItemClick.
		 */
		@Override
		public boolean isEnabled(int position)
		{
			if (mListItems == null)
				return super.isEnabled(position);
			DialogItem item = mListItems.get(position);
			if (!item.enable)
				return false;

			return super.isEnabled(position);
		}

		/**
		 * Reuses convertView when one is given, then binds the label, enabled state and checked
		 * state of the item at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null) 
			{
				convertView = m_oInflater.inflate(R.layout.view_sett_dlg_item, null);
				holder = new Holder();
				holder.txt = (TextView)convertView.findViewById(R.id.txt);
				holder.check = (CheckBox)convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder)convertView.getTag();
			}

			DialogItem item = mListItems.get(position);
			// The item is stored on the checkbox as its tag.
			holder.check.setTag(item);
			String string = getContext().getResources().getString(mListItems.get(position).text_res_id);
			holder.txt.setText(string);
			if (item.enable == true)
			{
				holder.check.setEnabled( true );
				holder.txt.setEnabled( true );
			}			
			else
			{
				holder.txt.setEnabled( false );
				holder.check.setEnabled( false );
			}
			
			// 설정 변경이 PPT가 세로모드일때만 가능
			holder.check.setChecked(item.checked);
			// In landscape the single-slide row is always drawn checked and disabled, whatever
			// item.checked holds.
			if ( SINGLE_SLIDE_VIEW.equals( item.key ) )
			{
				int nOrientation = getContext().getResources().getConfiguration().orientation;				
				if ( nOrientation == Configuration.ORIENTATION_LANDSCAPE )
				{
					holder.txt.setEnabled( false );
					holder.check.setEnabled( false );
					holder.check.setChecked(true);
				}
				else
				{
					holder.txt.setEnabled( true );
					holder.check.setEnabled( true );
				}
			}
			
			convertView.setSelected(false);
			return convertView;
		}
	}
	
	/**
	 * Returns true when any listed row's checked state differs from its starting mbCheck value.
	 * For example, with mbCheck1 false, ticking MEMO returns true and enables Done; ticking it
	 * again returns false.
	 */
	private boolean isItemDefaultChecked()
    {
        DialogItem item;

        for(int i = 0; i < this.mListItems.size(); i++)
        {
            item = this.mListItems.get(i);
            
            if((item.key.equals(MEMO) == true) && (mbCheck1 != item.checked))
                return true;
            else if((item.key.equals(RULER) == true) && (mbCheck2 != item.checked))
                return true;
            else if((item.key.equals(SPELL_CHECK) == true) && (mbCheck3 != item.checked))
                return true;
            else if((item.key.equals(NO_MARGIN_VIEW) == true) && (mbCheck4 != item.checked))
            	return true;
            else if((item.key.equals(REFLOW_TEXT) == true) && (mbCheck5 != item.checked))
            	return true;
            else if((item.key.equals(SINGLE_SLIDE_VIEW) == true) && (mbCheck6 != item.checked))
            	return true;
            else if((item.key.equals(SMART_GUIDE) == true) && (mbCheck7 != item.checked))
            	return true;
        }

        return false;
    }
}
