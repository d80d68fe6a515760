/*
 * Represents one row of the annotation list: createItemView inflates the row layout, fills in
 * icon, text, date and page from an engine annotation item, and wires the row's indicator and
 * checkbox to the row's own PDFAnnotListItemViewEventListener. The checkbox, text and indicator
 * are tagged with the row, so a listener given a clicked child can reach the row, its annotation
 * data and its owning activity.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PDFAnnotListItemView extends LinearLayout 
{
	public static View focuseView= null;
	public static View touchView= null;

	private View m_oitemView= null;
	private PDFAnnotListItem m_oData = null;
	private Activity m_Activity = null;
	private CheckBox m_SelectBtn = null;
	/**
	 * Each row has its own listener, created in either constructor.
	 */
	private PDFAnnotListItemViewEventListener m_olistener;
	
	public PDFAnnotListItemView(Context context)
	{
		super(context);
		m_olistener = new PDFAnnotListItemViewEventListener();
	}
	
	public PDFAnnotListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_olistener = new PDFAnnotListItemViewEventListener();
	}


	public PDFAnnotListItemViewEventListener getListener()
	{
		return m_olistener;
	}
	
	public void setItemView(View v)
	{
		m_oitemView= v;
	}
	
	public View getItemView()
	{
		return m_oitemView;
	}
	
	public void setActivity(Activity a_Activity)
	{
		m_Activity= a_Activity;
	}
		
	public Activity getActivity()
	{
		return m_Activity;
	}

	/**
	 * setData must have run first, because m_oData is created there on first use.
	 */
	public EV.PDF_ANNOT_ITEM getData()
	{
		return m_oData.getItem();
	}

	public void setData(EV.PDF_ANNOT_ITEM data)
	{
		// Wraps the item in a PDFAnnotListItem on the first call and reuses that wrapper on later
		// calls.
		if(m_oData == null)
			m_oData = new PDFAnnotListItem();
		
		m_oData.setItem(data);
	}
	
	public void setSelectBtn(CheckBox btn)
	{
		m_SelectBtn = btn;
	}
	
	public CheckBox getSelectBtn()
	{
		return m_SelectBtn;
	}

	/**
	 * Returns null when resid is 0, so callers must check. Styles with no case keep the layout's
	 * icon; style 27 picks arrow or line by nSubType, and style 7 picks cloud or polygon by
	 * nLineStyle.
	 */
	public static PDFAnnotListItemView createItemView(Context context, int resid, EV.PDF_ANNOT_ITEM item, Activity a_Activity)
	{
		PDFAnnotListItemView v= null ;

		if( resid != 0 ) {
			// 객체를 생성하고 View 값 반환
			v= (PDFAnnotListItemView)inflate(context, resid,null);
		}

		if(v!=null){
			TextView txt = (TextView) v.findViewById(R.id.annot_item_text);			
			ImageView btn = (ImageView) v.findViewById(R.id.annot_icon);
			
			// pick the icon by annotation style
			switch(item.nStyle)
			{
				case 2:
					btn.setImageResource(R.drawable.ico_pdf_highlight);
					break;
				case 3:
					btn.setImageResource(R.drawable.ico_pdf_underline);
					break;				
				case 28:
					btn.setImageResource(R.drawable.ico_pdf_rectangle);
					break;
				case 29:
					btn.setImageResource(R.drawable.ico_pdf_oval);
					break;
				case 12:
					btn.setImageResource(R.drawable.ico_pdf_strikethrough);	
					break;
				case 27:
					if(item.nSubType !=0)
					btn.setImageResource(R.drawable.ico_pdf_arrow);
					else
					btn.setImageResource(R.drawable.ico_pdf_line);
					break;
				case 8:
					btn.setImageResource(R.drawable.ico_pdf_connect);
					break;	
				case 7:
					if(item.nLineStyle !=0)
						btn.setImageResource(R.drawable.ico_pdf_cloud);
					else
						btn.setImageResource(R.drawable.ico_pdf_polygon);
					break;	
				case 15:
					btn.setImageResource(R.drawable.ico_pdf_draw);
					break;	
				case 13:
					btn.setImageResource(R.drawable.ico_pdf_stamp);
					break;	
				case 26:
					btn.setImageResource(R.drawable.ico_pdf_sticky);
					break;
			}

			// nTime is in seconds and becomes milliseconds before formatting as yyyy-MM-dd in the
			// default time zone; e.g. 86400 is 1970-01-02 in UTC.
			java.util.Calendar cal = java.util.Calendar.getInstance(); 
			long ntime	= item.nTime;
			cal.setTimeInMillis(ntime*1000L); 
			
			SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd");   
		    String time = formatter.format(cal.getTime());  		
			
			((TextView) v.findViewById(R.id.annot_item_time)).setText(""+time);
			((TextView) v.findViewById(R.id.annot_item_page)).setText(item.nPageNum + ""+context.getResources().getString(R.string.dm_annot_list_info_page));

			// These tags let the shared listener get back to this row from the checkbox, text or
			// indicator it receives.
			v.setSelectBtn((CheckBox) v.findViewById(R.id.annot_check));
			v.findViewById(R.id.annot_check).setTag(v);
			v.setItemView(txt);
			v.setData(item);
			txt.setTag(v);				
			v.findViewById(R.id.annot_item_indicator).setTag(v);          
			txt.setText(item.pText);
			v.findViewById(R.id.annot_item_indicator).setOnClickListener(v.getListener());
			v.findViewById(R.id.annot_item_indicator).setOnTouchListener(v.getListener());
			v.findViewById(R.id.annot_check).setOnClickListener(v.getListener());
			v.setActivity(a_Activity);
		}
		return v;
	}
	
    /**
     * Converts density-independent pixels to pixels using the display metrics; e.g. 10 dip at
     * density 2.0 gives 20.0.
     */
    public float dipToPx(float dipValue)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
    }
    
    protected int getLayoutId()
    {
    	return R.layout.annot_list_item_view;
	}
}
