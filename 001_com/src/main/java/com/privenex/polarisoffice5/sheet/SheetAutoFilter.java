/*
 * Shows a sheet column's auto-filter choices in a list and sends the user's pick to the engine
 * through EvInterface.ISheetFilterCommand. The item strings, focused index and checked flags
 * arrive as intent extras. makelistitem drops the Ascending and Descending entries at indexes 1
 * and 2, and sort-button messages update the checked flags at those same indexes. doButton applies
 * the chosen sort before each list pick and before the action-bar button; both paths then close
 * the activity.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

import java.util.ArrayList;

public class SheetAutoFilter extends  BaseActivity implements EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT
{
	private  EvInterface mEvInterface = null;
	
	private PanelButtonImage		mSortByBtn;
	private ListView list_filter = null;
	private ArrayList<String> arraylist_filter = null;
	private sheetFilterAdapter adapter_filter = null ;
	/**
	 * Indexed like m_sfilter_list_item; the FILTER_ASC and FILTER_DES entries hold the sort
	 * choice.
	 */
	boolean[] m_baCheckedItem;
	boolean[] m_baFixedItem;
	String[] m_sfilter_list_item = null;
	int m_nTotalCount = 0;
	/**
	 * Passed unchanged as the first argument of every filter command.
	 */
	int m_nFocusedIndex = 0;
	
	/**
	 * Serve both as array indexes and as the arg1 values that mHandler recognises.
	 */
	int FILTER_ASC = 1;
	int FILTER_DES = 2;
	
    public void onCreate(Bundle savedInstanceState ) {
            super.onCreate(savedInstanceState) ;
            
            setContentView( R.layout.sheet_autofillter_list );
            addActionBar();
            mEvInterface =  EvInterface.getInterface() ;
            
            Bundle extras = getIntent().getExtras();
            
    		if( extras != null )
    		{
    			m_nTotalCount		= extras.getInt		("filter_count") ;
    			m_sfilter_list_item = extras.getStringArray("filter_objArr");
    			m_nFocusedIndex		= extras.getInt		("filter_focusedIndex") ;
    			m_baFixedItem		= extras.getBooleanArray("filter_fixedItem") ;
    			m_baCheckedItem		= extras.getBooleanArray("filter_checkedItem") ; 
    		}
            // Order matters: startInit finds list_filter, which makeListView then fills.
            startInit() ;
            makeListView() ;
    }
    
    @Override
	protected void onDestroy()
	{
    	if( list_filter != null )
		{
			Utils.unbindDrawables( list_filter.getRootView() );
		}
    	if(mHandler != null)
    	{
    		// Drops pending sort-button messages so none reach the handler after destruction.
    		mHandler.removeCallbacksAndMessages(null);
    	}
    	super.onDestroy();	
	}
    
    private class Holder {
        TextView txt_filter_item;
    }
    private void addActionBar()
    {
    	// Creates the title bar only once; later calls just set the title and show it.
    	if (mActionTitleBar == null)
    	{
    		mActionTitleBar = new ActionTitleBar(this,R.id.actiontitlebar_layout, 1, 38);
    	}

    	mActionTitleBar.setTitle(R.string.dm_filter);

    	if (!mActionTitleBar.isShow()) 
    		mActionTitleBar.show();
    }
    
    public void actionTitleBarButtonClick()
    {
    	doButton();
		finish();
    }
    
    /**
     * Ascending wins if both flags are set, and nothing is sent if neither is. The sort entry's
     * own string is sent with command flag 1.
     */
    public void doButton() 
    {
    	if (m_baCheckedItem[FILTER_ASC] == true)
		{
			mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[FILTER_ASC]);
		}
		else if(m_baCheckedItem[FILTER_DES] ==true)
		{
			mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[FILTER_DES]);	
		}

	}
    
  //정렬 버튼 선택 시 오름차순/내림차순 체크 상태를 갱신한다
	Handler mHandler = new Handler() 
	{
        public void handleMessage(Message msg) 
        {
        	// An arg1 equal to FILTER_ASC or FILTER_DES checks that entry and unchecks the other;
        	// any other value changes nothing.
        	int nButtonIndex =  msg.arg1;
        	if(nButtonIndex == FILTER_ASC)
        	{
        		m_baCheckedItem[FILTER_ASC] = true;
        		m_baCheckedItem[FILTER_DES] = false;
        	}
        	else if(nButtonIndex == FILTER_DES)
        	{
        		m_baCheckedItem[FILTER_ASC] = false;
        		m_baCheckedItem[FILTER_DES] = true;
        	}
        	
        }
	};
	
	public void startInit()
	{
		list_filter = (ListView) findViewById(R.id.sheetFilterList);
		mSortByBtn	= (PanelButtonImage)findViewById(R.id.btn_filter_sortby);
		
		// Button selection 0 stands for ascending and 1 for descending, mirrored from the checked
		// flags.
		mSortByBtn.initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn.addHandler(mHandler, 0);
		
		if(m_baCheckedItem[FILTER_ASC] == true)
			mSortByBtn.setSelection(0);
		else if(m_baCheckedItem[FILTER_DES] == true)
			mSortByBtn.setSelection(1);
		else 
		    mSortByBtn.clearSelection();
		
	}
	
    public void makeListView()
    {
    	makelistitem() ;

		adapter_filter = new sheetFilterAdapter( this, arraylist_filter);
		list_filter.setAdapter(adapter_filter);
	
       	list_filter.setOnItemClickListener(new AdapterView.OnItemClickListener()
       	{
       		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
       		{
       			// Any pending sort choice is sent before the filter value.
       			doButton() ;
       			// Position 0 maps to the same string in both lists, because makelistitem never
       			// drops index 0. Other positions read the shortened list, so the value sent
       			// matches the visible row.
       			if ( position == 0)
       			{
        			// 'ShowAll'
        			mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[position]);
       			}
       			else
       			{
        			// 나머지 아이템.
       				mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 0, arraylist_filter.get(position));
       			}
        		finish() ;
       		}
		});

    }
    
    /**
     * Copies items in order, skipping index 1 if it reads Ascending and index 2 if it reads
     * Descending, ignoring case. Example: {first, "Ascending", "Descending", "10", "20"} becomes
     * {first, "10", "20"}, so list position 1 is source index 3.
     */
    public void makelistitem()
    {
		int count = m_sfilter_list_item.length ;
		int nListCount = 0;
		arraylist_filter = new ArrayList<String>();
				
       for (int i = 0; i < count; i++)
       {
    	   if( (i == FILTER_ASC && m_sfilter_list_item[i].compareToIgnoreCase("Ascending") == 0) ||
   		       (i == FILTER_DES && m_sfilter_list_item[i].compareToIgnoreCase("Descending") == 0) )
           {
 	        	   // 아이템 이름이 Ascending, Descending이면 items에 넣지 않는다. 
       	   }
    	   else
    	   {
    		   // Inserting at nListCount is the same as appending.
    		   arraylist_filter.add( nListCount, m_sfilter_list_item[i]  );	
    		   nListCount++;
    	   }
       }
    }
    
    /**
     * Holds the same ArrayList object that onItemClick reads, so rows and click values always
     * agree.
     */
    private class sheetFilterAdapter extends BaseAdapter {
        private LayoutInflater m_oInflater ;
        private ArrayList<String> m_oListItem = new ArrayList<String>();
        public sheetFilterAdapter( Context context, ArrayList<String> alist) {

            m_oInflater = LayoutInflater.from(context);
            m_oListItem = alist ;
        }
       
        public int getCount() {
			return m_oListItem.size() ;
        }
        
        public Object getItem(int position) {
        	if ( m_oListItem.size() == 0 )
        		return null;
			return m_oListItem.get( position );
        }
        
        public long getItemId(int position) {
			return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder hd;
            // New rows inflate and cache their TextView in the tag. Only recycled rows get a
            // background, which is highlighted when the mapped checked flag is true: checked index
            // 0 for position 1, and position + 1 for every other position.
            if (convertView == null) {
                hd = new Holder();
                convertView = m_oInflater.inflate( R.layout.sheet_sort_detaillist_item, null );

                hd.txt_filter_item		= (TextView)convertView.findViewById(R.id.text_sort_detail);
                
                convertView.setTag(hd);
            } else {
                hd = (Holder) convertView.getTag();
                // listview에서 재활용시 현재 선택되거나 메뉴에 체크된 아이템은 highlight
                if ( position == 1 && m_baCheckedItem[position-1] == true )	//Showall Button과 TextView 등록 순서가 다르므로 -1처리
                	convertView.setBackgroundResource(R.drawable.list_selected);
                else if( m_baCheckedItem[position+1] == true )
                	convertView.setBackgroundResource(R.drawable.list_selected);
                else
                	convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            hd.txt_filter_item.setText( (String) getItem(position) );
            return convertView;
        }
    }
    
	/**
	 * Sends no filter command on back.
	 */
	public void onBackPressed()
    {
    	super.onBackPressed();
    }
    @Override
	public void onLocaleChange(int nLocale)
    {
    	// Only the title is refreshed on a locale change.
    	mActionTitleBar.setTitle(R.string.dm_filter);
    }
}
