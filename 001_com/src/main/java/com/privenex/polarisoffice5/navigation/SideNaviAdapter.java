package com.privenex.polarisoffice5.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Adapter for the side navigation list. Rows are either titles (m_IsTitle) or storage entries, and
 * both kinds share one recycled layout, so getView must set every view property per row.
 */
public class SideNaviAdapter extends BaseAdapter 
{
	private LayoutInflater 					m_oInflater;		///< Layout Inflate 객체
	private ArrayList<SideNaviItem> 		m_oItemList = new ArrayList<SideNaviItem>();	///< SideNaviItem List
	private Handler 						m_oNaviPopupHandler = null;						///< SideNavigation에서 사용하는 Handler 
	
	private Context 						context = null;
	private ColorStateList colorTitle		= null;
	private ColorStateList colorSub			= null;
	
	private ImageView addIconView;
	
	/**
	 * 생성자.
     * @brief constructor
	 * @param context	Context
	 */
	public SideNaviAdapter(Context context)
	{
		// The inflater is built before the null check on context, so a null context fails here
		// rather than leaving an adapter with no colors.
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<SideNaviItem>();

		if (context != null)
		{
			this.context = context;
			colorTitle = context.getResources().getColorStateList(R.color.po_navi_title_name);
			colorSub = context.getResources().getColorStateList(R.color.po_navi_sub_name);
		}
	}
	
	/**
	 * SideNavigation에서 사용하는 Action을 처리하는 Handler를 설정한다.
	 * @brief set SideNavigation handler
	 * @param handler SideNavigation handler
	 */
	public void setNavigationHandler(Handler handler)
	{
		m_oNaviPopupHandler = handler;
	}
	
	/**
     * SideNaviAdapter의 List를 설정한다.
     * @brief set SideNavigation List.
     * @param list SideNaviItem List
     */
	public void setList(ArrayList<SideNaviItem> list)
	{
		// A null list is replaced by an empty one, so the other methods never see a null
		// m_oItemList after this call.
		m_oItemList = list;
		if(m_oItemList == null)
			m_oItemList = new ArrayList<SideNaviItem>();
	}
	
	/**
     * SideNaviItem 중 Title이 아닌 항목의 개수를 가져온다.
     * @brief get SideNaviItem storage count.
     * @return Title이 아닌 SideNaviItem의 개수를 리턴한다.
     */
	public int getStorageCount()
	{
		int iCount = 0;
		// Counts every non-title row. Browser rows and web storage rows are both included.
		for(int i = 0; i < this.getCount(); i++)
		{
			SideNaviItem naviItem = m_oItemList.get(i);
			
			if( naviItem.m_IsTitle )
				continue;
			else
				iCount++;
		}
		return iCount;
	}
	
	/**
     * SideNaviItem의 WebStorage Count를 가져온다.
     * @brief get SideNaviItem web storage count.
     * @return SideNaviItem의 WebStorage Count를 리턴한다.
     */
	public int getWebStorageCount()
	{
		int iCount = 0;
		for(int i = 0; i < this.getCount(); i++)
		{
			SideNaviItem naviItem = m_oItemList.get(i);
			
			// Only web storage rows are counted. Title rows, browser rows, the device cloud
			// service (when enabled) and Google Drive are skipped.
			if( naviItem.m_IsTitle || naviItem.m_IsBrowser )
				continue;
			else
			{
				// m_nServiceType is used directly as an index into WSConfigDataList, so it must be
				// a valid position in that list.
				String name = WebStorageAPI.WSConfigDataList.get(naviItem.m_nServiceType).WSName;
					
				// A null WSName is never matched against the device cloud service name.
				if( DeviceConfig.DeviceCloud.useDeviceCloud() == true && name != null && name.equals(DeviceConfig.DeviceCloud.getServiceName()) )
					continue;
			
				if( name != null )
				{
					if( name.equals(DeviceConfig.GoogleDrive.getServiceName()) )
						continue;
				}
					
					iCount++;
			}
		}
		return iCount;
	}
	
	/**
	 * Returns the add icon of the last title row bound with the add button shown, or null if no
	 * such row has been bound yet.
	 */
	public ImageView getAddIcon()
	{
		return addIconView;
	}
	
	/**
     * SideNaviAdapter의 List에 SideNaviItem을 추가한다.
     * @brief insert SideNaviItem into List.
     * @param index insert position
     * @param item SideNaviItem to add
     */
    public void insert(int index, SideNaviItem item)
    {
    	// Callers must call notifyDataSetChanged afterwards; the list change alone does not
    	// refresh the view.
    	m_oItemList.add(index, item);
    }
    
    /**
     * SideNaviAdapter 리스트에서 SideNaviItem을 삭제한다.
     * @brief delete SideNaviItem from SideNaviAdapter List 
     * @param nIndex 삭제할 위치
     */
    public void remove(int nIndex)
    {
    	m_oItemList.remove(nIndex);
    }

    /**
     * Adapter의 Item 개수를 반환한다.
     * @brief Adapter의 Item 개수
     */
	@Override
	public int getCount() {
		// An empty list gives 0, the same as a null one.
		return ( m_oItemList != null && !m_oItemList.isEmpty() ) ? m_oItemList.size() : 0;
	}
	
	/**
     * position 위치에 해당하는 SideNaviItem을 반환한다. 
     * @brief get SideNavItem for position
     * @param position 위치
     * @return position 위치에 해당하는 SideNavItem
     */
	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null rather than throwing, but a negative position still
		// reaches get and throws.
		if( m_oItemList != null && !m_oItemList.isEmpty() && m_oItemList.size() > position )
			return m_oItemList.get(position);
		else		
			return null;
	}

	/**
     * position 위치에 해당하는 ListItem의 Id를 반환한다.
     * @brief get ListItem Id for position 
     * @param position 위치
     * @return position 위치에 해당하는 ListItem의 Id
     */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
     * position 위치에 해당하는 ListView의 Item을 반환한다.
     * @brief get ListItem for position 
     * @param position 위치
     * @return position 위치에 해당하는 ListView의 Item
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null)	{			
			// po_navi_item 레이아웃 파일을 뷰 객체로 생성한다.
			convertView = (View)m_oInflater.inflate(R.layout.po_navi_item, null);

			holder = new ViewHolder();
			holder.m_llBG = (LinearLayout)convertView.findViewById(R.id.po_navi_bg);
			holder.m_llSpace = (LinearLayout)convertView.findViewById(R.id.po_navi_space);
			holder.m_ivIcon =(ImageView)convertView.findViewById(R.id.po_navi_icon);
			holder.m_tvItem = (TextView)convertView.findViewById(R.id.po_navi_name);
			holder.m_ivAdd = (ImageView)convertView.findViewById(R.id.po_navi_add);
			holder.m_llDivider = (LinearLayout)convertView.findViewById(R.id.po_navi_list_divider);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads the list directly, unlike getItem, so the position must be in range.
		SideNaviItem item = m_oItemList.get(position);
		
		if( item.m_IsTitle )
		{
			holder.m_llSpace.setVisibility(View.GONE);
			holder.m_ivAdd.setVisibility(View.GONE);
			holder.m_ivIcon.setImageResource(item.m_nIconId);
			holder.m_llDivider.setBackgroundResource(R.color.po_navi_title_list_divider);
			holder.m_tvItem.setText(item.m_nTitleId);
			holder.m_tvItem.setTextColor(colorTitle);
			holder.m_tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			// The 40dp height is applied only in landscape. In portrait a recycled view keeps
			// whatever layout params it last had, which may be the 54dp of a sub row.
			if( item.m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
				holder.m_llBG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixel(context, 40)));
			
			holder.m_llBG.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
			
			// Root폴더 이면서 서비스를 제공하는 Clouds만 해상..
			if (item.m_IsBrowser && CMModelDefine.HOME.USE_CLOUDS()){
				holder.m_ivAdd.setVisibility(View.VISIBLE);
				// Keeps a reference to the shown add button so other code can reach it through
				// getAddIcon.
				addIconView = holder.m_ivAdd;
			
				holder.m_ivAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Message what=20 is sent to the navigation handler, so
						// setNavigationHandler must have been called before the add button is
						// tapped.
						Message message = m_oNaviPopupHandler.obtainMessage(20);
						m_oNaviPopupHandler.sendMessage(message);
					}
				});	
			}
		}
		else
		{
			holder.m_llSpace.setVisibility(View.VISIBLE);
			holder.m_ivAdd.setVisibility(View.GONE);
			holder.m_llBG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixel(context, 54)));
			holder.m_llBG.setBackgroundResource(R.drawable.po_navi_sub_selector);
			
			if( item.m_IsBrowser )
			{
				holder.m_ivIcon.setImageResource(item.m_nIconId);
			}
			else
			{
				
				// The icon is set only when the config list has entries; otherwise a recycled view
				// keeps the icon of a previous row.
				if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > 0 )
				{
					Drawable idX = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon2);
					Drawable idO = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon3);
					StateListDrawable states = new StateListDrawable();
					// Pressed state shows WSIcon3 and the normal state shows WSIcon2. The
					// unpressed state is matched by the negated attribute.
					states.addState(new int[] { android.R.attr.state_pressed }, idO);
					states.addState(new int[] { -android.R.attr.state_pressed }, idX);
					holder.m_ivIcon.setImageDrawable(states);
				}
			}
			

			
			holder.m_llDivider.setBackgroundResource(R.color.po_navi_sub_list_divider);
			
			// A nickname takes priority, and the account name is used when the nickname is null or
			// empty.
			if(item.m_strNickName == null || item.m_strNickName.length() == 0)
				holder.m_tvItem.setText(item.m_strAccountName);
			else
				holder.m_tvItem.setText(item.m_strNickName);
			
			holder.m_tvItem.setTextColor(colorSub);
			holder.m_tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		return convertView;
	}
	
	/**
     * Sidenavi List에 들어가는 Item의 View들을 보관하는 객체
     */
	private class ViewHolder {
		LinearLayout m_llBG;
		LinearLayout m_llSpace;
		ImageView m_ivIcon;
		TextView m_tvItem;
		ImageView m_ivAdd;
		LinearLayout m_llDivider;
	}
}
