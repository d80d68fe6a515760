/*
 * Binds the passcode settings rows to cm_settings_item views, reusing recycled rows through a
 * ViewHolder tag. For a row with a visible checkbox, each bind reads the checked state from
 * boolean preference 230. A tap on the box posts the row id to the activity's Handler, which
 * starts the passcode screen. While that box is unchecked, the bind marks the list's second item
 * disabled, and the activity's click listener then ignores taps on it.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

public class PasscodeSettingAdapter extends BaseAdapter {
	
	private LayoutInflater 		m_oInflater;
	private Context 			m_oContext;
	/**
	 * Target for checkbox taps. It may be null, in which case a tap only updates the box.
	 */
	private Handler 			m_oHandler;
	private ArrayList< SettingItem > m_oItemList = new ArrayList< SettingItem >();

	private ColorStateList colorTitle = null;
    /***************************************************************************
     * 
     * @brief 생성자
     * @param context
     * @param handler
     ***************************************************************************/
	public PasscodeSettingAdapter(Context context, Handler handler)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<SettingItem>();
		if(context!=null)
		{
			colorTitle = context.getResources().getColorStateList( R.color.cm_list_item_name );
		}
		m_oContext = context;
		m_oHandler = handler;
	}
	
	/**
	 * 리스트 아이템을 아이디로 가져옴.
	 * @param nId
	 * @return SettingItem
	 */
	public SettingItem getItemById(int nId)
	{
		if(m_oItemList == null || m_oItemList.isEmpty())
		{
			return null;
		}
		
		for(int i=0; i<m_oItemList.size(); i++)
		{
			SettingItem item = (SettingItem)m_oItemList.get(i);
			if( item.m_nId == nId )
				return item;
		}
		
		return null; 
	}

    /***************************************************************************
    * 
    * @brief 리스트 아이템을 셋팅한다.
    * @param arrList 리스트 아이템
    ***************************************************************************/
	public void setList(ArrayList<SettingItem> arrList)
	{
		// Kept by reference; a null argument becomes an empty list.
		m_oItemList = arrList;
		if(m_oItemList == null)
		{
			m_oItemList = new ArrayList<SettingItem>();
		}
	}
	
	@Override
	public int getCount()
	{
		if(m_oItemList == null || m_oItemList.isEmpty())
		{
			return 0;
		}
		else
		{
			return m_oItemList.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		if(m_oItemList == null || m_oItemList.isEmpty() || m_oItemList.size() <= position)
		{
			return null;
		}
		else
		{
			return m_oItemList.get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder = null;
	    // A new view and holder are built only when the ListView has no row to recycle. Otherwise
	    // the holder comes from the tag and the rest of the method resets the row's state.
	    if (convertView == null)
	    {
	    	convertView = m_oInflater.inflate(R.layout.cm_settings_item, null);
	    	holder =  new ViewHolder();
	    	holder.m_title = (TextView) convertView.findViewById(R.id.cm_setting_title);
	    	holder.m_itemTitle = (TextView) convertView.findViewById(R.id.settings_item_title);
	    	holder.m_itemSummary = (TextView) convertView.findViewById(R.id.settings_item_sub_title);
	    	holder.m_checkBox = (CheckBox) convertView.findViewById(R.id.settings_item_selected);
	    	holder.m_buttonDisable = (ImageButton) convertView.findViewById(R.id.settings_item_disable);
	    	holder.m_flDivider = (FrameLayout) convertView.findViewById(R.id.settings_item_divider);
			convertView.setTag(holder);
	    } else {
	    	holder = ( ViewHolder ) convertView.getTag();
	    }
		
		final SettingItem setting = m_oItemList.get(position);
		if( setting.m_IsTitle ){ // 카테고리 일경우
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText(setting.m_nTitleId);
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			holder.m_buttonDisable.setVisibility(View.VISIBLE);
			holder.m_flDivider.setVisibility(View.GONE);
			convertView.setClickable(false);
		} else {
			holder.m_flDivider.setVisibility(View.VISIBLE);
        	holder.m_title.setVisibility( View.GONE );
        	holder.m_itemTitle.setVisibility( View.VISIBLE );
        	holder.m_itemSummary.setVisibility( View.GONE );
        	holder.m_checkBox.setVisibility( View.VISIBLE );

        	holder.m_itemTitle.setTextColor( colorTitle );
        	// The click listener below reads this local; because it is never reassigned, the
        	// anonymous class may capture it.
        	RuntimeConfig config = RuntimeConfig.getInstance();
        	holder.m_itemTitle.setText( setting.m_nTitleId );
    		
    		holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
            holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
            holder.m_checkBox.setEnabled(setting.m_bIsEnable);
            if(setting.m_bIsEnable)
            {
                holder.m_buttonDisable.setVisibility(View.GONE);
            }
            else
            {
                holder.m_buttonDisable.bringToFront();
                holder.m_buttonDisable.setVisibility(View.VISIBLE);
            }

            convertView.setEnabled(setting.m_bIsEnable);
            
            holder.m_checkBox.setVisibility( setting.m_nCheckShow );
    		if( setting.m_nCheckShow == View.VISIBLE )
    		{
	    		// The drawable and the listener are set again on every bind. This replaces any
	    		// listener left on a recycled view by the item it showed before.
	    		holder.m_checkBox.setButtonDrawable(m_oContext.getResources().getDrawable(R.drawable.btn_check));
	    		// holder is reassigned above, so the anonymous class cannot capture it. This final
	    		// copy gives the listener access to the holder.
	    		final ViewHolder holderCopy = holder;
	    		holder.m_checkBox.setOnClickListener(new View.OnClickListener(){
	    								
					@Override
					public void onClick(View v) {
						// The message is queued, so the activity's setPassCode runs only after
						// this click has returned.
						if( m_oHandler != null ){
							m_oHandler.sendEmptyMessage(setting.m_nId);
						}
						
						// Trace: a stored true gives setChecked(false), and a stored false also
						// gives setChecked(false). The box therefore shows unchecked until a later
						// bind reads preference 230 again.
						if(setting.m_nId == PasscodeSettingActivity.PASSCODE_SETTING_USE_PASSCODE){
							boolean isChecked = config.getBooleanPreference(m_oContext, 230, false);
							if(isChecked){
								holderCopy.m_checkBox.setChecked(!isChecked);
							}else{
								holderCopy.m_checkBox.setChecked(isChecked);
							}
						}
					}
	        	});
	    		boolean isChecked = false;
	    		// Only the use-passcode row reads a stored flag. Any other row with a visible box
	    		// is shown unchecked.
	    		switch(setting.m_nId){
	    		case PasscodeSettingActivity.PASSCODE_SETTING_USE_PASSCODE:
	    			isChecked = config.getBooleanPreference(m_oContext, 230, false);
	    			break;
	    		}
	    		holder.m_checkBox.setChecked(isChecked);

	        	// Index 1 must exist and be the change row, as setPasscodeSettingList builds it.
	        	// The item is changed in place until onResume replaces it with a fresh, enabled
	        	// one.
	        	if( !holder.m_checkBox.isChecked() ){
	        		// 비밀번호 미사용시 비밀번호 변경 비활성화
	        		SettingItem item = (SettingItem) m_oItemList.get(1);
	        		item.m_bIsEnable = false;
	        	}
    		}
		}
		
		// Applied to every row, headings included: a title height of 30 dp and a top margin of 10
		// dp. The cast needs the title's parent in cm_settings_item to be a LinearLayout.
		LinearLayout.LayoutParams layoutParamItemTitleText 
		= ( LinearLayout.LayoutParams ) holder.m_itemTitle.getLayoutParams();
		layoutParamItemTitleText.height = ( int ) Utils.dipToPx( m_oContext, 30 );
		layoutParamItemTitleText.topMargin = ( int ) Utils.dipToPx( m_oContext, 10 );
	    holder.m_itemTitle.setLayoutParams( layoutParamItemTitleText );
	    
		return convertView;
	}
	
	private class ViewHolder {		
		TextView m_title;
		TextView m_itemTitle;
		TextView m_itemSummary;
		CheckBox m_checkBox;
		ImageButton m_buttonDisable;
		FrameLayout m_flDivider;
	}

}
