/*
 * Holds a fixed panel of four buttons, two ColorView previews and four arrow images taken from one
 * inflated layout, and forwards each button tap to a Handler. initLayerTextButton must run first,
 * because it inflates the layout and looks up every child view that the setters below use. A tap
 * only sends the 1-based button number; selection is not tracked. Callers change labels, preview
 * colors, outline color and arrow visibility through the index-based setters, and those setters do
 * not all use the same numbering.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class CustomizedButtonList extends LinearLayout implements LocaleChangeListener, View.OnClickListener, View.OnKeyListener
{
	private Handler mHandler;
	private Context mContext;

	private Button m_btn1;
	private Button m_btn2;
	private Button m_btn3;
	private Button m_btn4;
	private ColorView m_ivBtn2;
	private ColorView m_ivBtn4;

	private ImageView m_image1;
	private ImageView m_image2;
	private ImageView m_image3;
	private ImageView m_image4;


	public CustomizedButtonList(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		m_btn1 = null;
		m_btn2 = null;
		m_btn3 = null;
		m_btn4 = null;
		m_ivBtn2 = null;
		m_ivBtn4 = null;

		m_image1 = null;
		m_image2 = null;
		m_image3 = null;
		m_image4 = null;


		mContext = context;
	}

	/**
	 * Inflating with attachToRoot set to true puts the layout's views under this LinearLayout,
	 * which initButton relies on for its findViewById lookups.
	 */
	private void initLayer()
	{
		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(R.layout.print_setting_customized_button_list, this, true);
	}

	private void initButton()
	{
		// Unlike the text-button rows, all four buttons get the key listener, so right-arrow
		// presses are consumed on each one.
		m_btn1 = (Button)findViewById(R.id.button_01);
		m_btn1.setOnClickListener(this);
		m_btn1.setOnKeyListener(this);

		m_btn2 = (Button)findViewById(R.id.button_02);
		m_btn2.setOnClickListener(this);
		m_btn2.setOnKeyListener(this);

		m_btn3 = (Button)findViewById(R.id.button_03);
		m_btn3.setOnClickListener(this);
		m_btn3.setOnKeyListener(this);

		m_btn4 = (Button)findViewById(R.id.button_04);
		m_btn4.setOnClickListener(this);
		m_btn4.setOnKeyListener(this);

		m_ivBtn2 = (ColorView)findViewById(R.id.iv_button_02);
		m_ivBtn4 = (ColorView)findViewById(R.id.iv_button_04);

		m_image1 = (ImageView)findViewById(R.id.fontsize_buton_image);
		m_image2 = (ImageView)findViewById(R.id.fontcolor_buton_image);
		m_image3 = (ImageView)findViewById(R.id.angle_buton_image);
		m_image4 = (ImageView)findViewById(R.id.trans_buton_image);

	}

	public void initLayerTextButton()
	{
		initLayer();
		initButton();
	}

	@Override
	public void onClick(View v) {
		int nCommand = 0;

		// An unrecognised view id leaves nCommand at 0, and that value is still sent.
		if(v.getId() == R.id.button_01) 		 nCommand = 1;
		else if (v.getId() == R.id.button_02) nCommand = 2;
		else if (v.getId() == R.id.button_03) nCommand = 3;
		else if (v.getId() == R.id.button_04) nCommand = 4;

		onSendMessage(nCommand);
	}

	/**
	 * nColor is not read here. The method flips the arrow image picked by the 1-based nIndex
	 * between VISIBLE and INVISIBLE, so two calls with index 2 restore the original state. Indexes
	 * outside 1 to 4 do nothing.
	 */
	public void setButtonColor(int nIndex, int nColor) {
		switch(nIndex)
		{
		case 1:
			if(m_image1.getVisibility() == View.VISIBLE) m_image1.setVisibility(View.INVISIBLE);
			else										  m_image1.setVisibility(View.VISIBLE);
			break;
		case 2:
			if(m_image2.getVisibility() == View.VISIBLE) m_image2.setVisibility(View.INVISIBLE);
			else										  m_image2.setVisibility(View.VISIBLE);
			break;
		case 3:
			if(m_image3.getVisibility() == View.VISIBLE) m_image3.setVisibility(View.INVISIBLE);
			else										  m_image3.setVisibility(View.VISIBLE);
			break;
		case 4:
			if(m_image4.getVisibility() == View.VISIBLE) m_image4.setVisibility(View.INVISIBLE);
			else										  m_image4.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setArrowImageGone() {
		m_image1.setVisibility(View.INVISIBLE);
		m_image2.setVisibility(View.INVISIBLE);
		m_image3.setVisibility(View.INVISIBLE);
		m_image4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only indexes 1 and 3 take effect. Index 1 sets the fill color of the second button's
	 * ColorView and index 3 sets the text color of the fourth's, matching the 0-based slots that
	 * setText uses for the same buttons.
	 */
	public void setColor(int nIndex, int nColor) {
		switch(nIndex) {
			case 1:
				m_ivBtn2.setColor(nColor);
				// invalidate forces a redraw so the new color appears at once.
				m_ivBtn2.invalidate();
				break;

			case 3:
				m_ivBtn4.setTextColor(nColor);
				m_ivBtn4.invalidate();
				break;
		}
	}

	public void setOutLineColor(int nColor) {
		m_ivBtn2.setOutLineColor(nColor);
		m_ivBtn2.invalidate();
	}

	/**
	 * nIndex is 0-based here. Index 3 writes the text both to the ColorView preview and to the
	 * fourth button, keeping the two in step.
	 */
	public void setText(int nIndex, String strText) {
		switch(nIndex) {
			case 0:
				m_btn1.setText(strText);
				break;

			case 1:
				m_btn2.setText(strText);

				break;

			case 2:
				m_btn3.setText(strText);
				break;

			case 3:
				m_ivBtn4.setText(strText);
				m_btn4.setText(strText);
				break;
		}
	}

    public void addHandler(Handler handler) {
        mHandler = handler;
    }

	public void onSendMessage(int nMessage) {
		if(mHandler != null) {
			Message msg = Message.obtain();
	        msg.what = 0;
	        msg.arg1 = nMessage;
	        // arg2 is always 0, because this panel keeps no selection state.
	        msg.arg2 = 0;

	        mHandler.sendMessage(msg);
	    }
	}

	@Override
	public void onLocaleChanged() {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch( keyCode )
		{
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Returning true for every right-arrow event except the up event keeps focus from
			// moving right out of any of the four buttons.
			if( event.getAction() != KeyEvent.ACTION_UP )
			{
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void setEnabled(boolean bEnabled)
	{
		// The child buttons must be set directly, because disabling the parent LinearLayout alone
		// does not disable its children.
		m_btn1.setEnabled(bEnabled);
		m_btn2.setEnabled(bEnabled);
		m_btn3.setEnabled(bEnabled);
		m_btn4.setEnabled(bEnabled);

		super.setEnabled(bEnabled);
	}
}
