/*
 * Shows the pad layout's advanced print options: pages-per-sheet count, the page order for
 * multi-page sheets, and two-sided printing with its duplex mode. Each resume loads stored values
 * into the controls through getSettingValues, and each pause writes the fields back through
 * setSettingValues, so every way of leaving the screen saves the current choices. The selector
 * widgets report picks through Handlers whose msg.arg1 is a one-based index. updateUI then enables
 * or greys dependent controls from the shared fields and may reset the duplex mode.
 */
package com.privenex.polarisprint.print.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.common.CommonImageButton;
import com.privenex.polarisprint.common.CommonTextButton;

public class PrintSettingAdvancedActivityForPad extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Member Variable
	 */
	private int	 m_nLocaleCode = 0;
	private int	 m_nOrientation = 0;

	private CommonTextButton			m_ctbNupCount = null;
	private CommonImageButton			m_cibNupOrder = null;
	private CommonImageButton			m_cibDuplexMode = null;

	private CheckBox					m_cbPrintDuplex = null;

	private Button						m_btnSetDefault = null;
	private Button						m_btnOk = null;

	private TextView					mNupOrderTextView = null;
	private TextView					mDuplexTextView = null;

	private String[] 					m_arImageSize = null;


	/**
	 * Maps the one-based arg1 (1..4) to the zero-based mNupCount (0..3); any other value leaves
	 * the field unchanged. It refreshes the UI because both the page-order and duplex-mode
	 * controls depend on the count.
	 */
	Handler mHandlerNupCount = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int index = msg.arg1;

			switch( index )
			{
				case 1:		mNupCount = 0;	break;
				case 2:		mNupCount = 1;	break;
				case 3:		mNupCount = 2;	break;
				case 4:		mNupCount = 3;	break;
				default:	break;
			}

			updateUI();
		}
	};


	/**
	 * Same 1..4 to 0..3 mapping for mNupOrder; no updateUI call, since no other control depends on
	 * the page order.
	 */
	Handler mHandlerNupOrder = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int index = msg.arg1;

			switch( index )
			{
				case 1:		mNupOrder = 0;	break;
				case 2:		mNupOrder = 1;	break;
				case 3:		mNupOrder = 2;	break;
				case 4:		mNupOrder = 3;	break;
				default:	break;
			}
		}
	};

	/**
	 * Same mapping for mDuplexOrder, without a UI refresh.
	 */
	Handler mHandlerDuplexMode = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int index = msg.arg1;

			switch( index )
			{
				case 1:		mDuplexOrder = 0;	break;
				case 2:		mDuplexOrder = 1;	break;
				case 3:		mDuplexOrder = 2;	break;
				case 4:		mDuplexOrder = 3;	break;
				default:	break;
			}
		}
	};

	View.OnClickListener mActionBarButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onPrint();
		}
	};

	View.OnClickListener mDialogCloseListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	/**
	 * LifeCycle Method
	 */
	@Override
	public void onCreate (Bundle icicle)
	{
		super.onCreate(icicle);

		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.print_setting_advanced_pad);

		m_ctbNupCount = (CommonTextButton)findViewById(R.id.ctb_nup_count);
		m_ctbNupCount.initLayerTextButton(true, false, R.array.print_nup_count_list);
		m_ctbNupCount.addHandler(mHandlerNupCount);

		m_cibNupOrder = (CommonImageButton)findViewById(R.id.cib_nup_order);
		m_cibNupOrder.initImage(R.layout.print_setting_image_button_list, true, R.array.print_nup_order_resource_list);
		m_cibNupOrder.addHandler(0, mHandlerNupOrder);

		m_cibDuplexMode = (CommonImageButton)findViewById(R.id.cib_duplex_mode);
		m_cibDuplexMode.initImage(R.layout.print_setting_image_button_list, true, R.array.print_duplex_resource_list);
		m_cibDuplexMode.addHandler(1, mHandlerDuplexMode);
		m_cibDuplexMode.setText(0, R.string.str_print_duplex_empty);

		m_cbPrintDuplex = (CheckBox)findViewById(R.id.cb_print_both_side);
		m_cbPrintDuplex.setButtonDrawable(R.drawable.btn_check);
		m_cbPrintDuplex.setOnCheckedChangeListener(this);

		m_btnSetDefault = (Button)findViewById(R.id.btn_set_default);
		m_btnSetDefault.setBackgroundResource(R.drawable.default_btn_selector);
		m_btnSetDefault.setOnClickListener(this);

		m_btnOk = (Button)findViewById(R.id.btn_confirm);
		m_btnOk.setOnClickListener(this);

		mNupOrderTextView = (TextView)findViewById(R.id.tv_nup_order);
		mDuplexTextView = (TextView)findViewById(R.id.tv_duplex_mode);

		// Records the starting orientation so onConfigurationChanged has a value to compare
		// against.
		onOrientationChanged();
	}

	private void initResources()
	{
		getSettingValues();

		m_ctbNupCount.setSelection(mNupCount);
		m_cibNupOrder.setSelection(mNupOrder);
		m_cibDuplexMode.setSelection(mDuplexOrder);
		// setChecked fires onCheckedChanged only when the state actually changes, and that
		// listener also sets mDuplex and calls updateUI.
		m_cbPrintDuplex.setChecked(mDuplex == 1);

		// Still needed when the checkbox state did not change, because no listener call happens
		// then.
		updateUI();
	}


	private void onPrint()
	{

	}

	private void updateUI()
	{
		if(mDuplex == 1)
		{
			// Opaque dark grey marks an enabled section; the lighter grey below marks a disabled
			// one.
			mDuplexTextView.setTextColor(0xFF646464);
			m_cibDuplexMode.setAllEnable(true);

			// Duplex modes 2 and 3 stay available only when mNupCount is 1. For any other count
			// they are disabled, and a selection above 1 falls back to 0. Example: with mNupCount
			// 0 and mDuplexOrder 3, the order becomes 0 and the selector is moved to it.
			if(mNupCount == 1)
			{
				m_cibDuplexMode.setEnabled(2, true);
				m_cibDuplexMode.setEnabled(3, true);
			}
			else
			{
				if(mDuplexOrder > 1)
					mDuplexOrder = 0;

				m_cibDuplexMode.setSelection(mDuplexOrder);

				m_cibDuplexMode.setEnabled(2, false);
				m_cibDuplexMode.setEnabled(3, false);
			}
		}
		else
		{
			mDuplexTextView.setTextColor(0xFFC8C8C8);
			m_cibDuplexMode.setAllEnable(false);
		}

		// Page order applies only when mNupCount is 2 or 3, which arg1 values 3 or 4 produce. The
		// stored order is re-selected once the buttons are enabled.
		if(mNupCount >= 2)
		{
			mNupOrderTextView.setTextColor(0xFF646464);
			m_cibNupOrder.setAllEnable(true);

			m_cibNupOrder.setSelection(mNupOrder);
		}
		else
		{
			mNupOrderTextView.setTextColor(0xFFC8C8C8);
			m_cibNupOrder.setAllEnable(false);
		}
	}

	/**
	 * Config 변화시
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Change Orientation
		if (m_nOrientation != newConfig.orientation)
			onOrientationChanged();

		// Change Locale
		int nLocale = Utils.getLocaleType(newConfig.locale);
		// Locale is compared as the integer code from Utils.getLocaleType, so only a real change
		// re-sets the localized button text.
		if (m_nLocaleCode != nLocale)
			onLocaleChange(nLocale);


		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Orientation 변화시 현재 orientation 저장
	 */
	public void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads on every resume, so values changed elsewhere while this screen was hidden are
		// shown again.
		initResources();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		setSettingValues();
	}

	/**
	 * Option 상태값 변경 이벤트 리스너
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only the both-sides box changes other controls. The mirror and border flags are just
		// stored.
		if (buttonView.getId() == R.id.cb_print_both_side)
		{
			if( isChecked )
				mDuplex = 1;
			else
				mDuplex = 0;

			updateUI();
		}
		else if (buttonView.getId() == R.id.cb_print_mirror)
		{
			if( isChecked )
				mPrintMirror = 1;
			else
				mPrintMirror = 0;
		}
		else if (buttonView.getId() == R.id.cb_print_border)
		{
			if( isChecked )
				mPrintBorder = 1;
			else
				mPrintBorder = 0;
		}
	}
	/**
	 * 각 버튼의 Click 이벤트에 대한 리스너
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_set_default)
		{
			PrintSetting oSetting = PrintSetting.getInstance();
			// Resets the shared PrintSetting store first, then re-reads it so the controls show
			// the defaults. They are written back on the next pause.
			oSetting.initializeSettings(this);

			initResources();
		}
		else if(v.getId() == R.id.btn_confirm)
		{
			// finish leads to onPause, which saves the current choices.
			finish();
		}
	}

	/**
	 * locale change 시
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		m_nLocaleCode = nLocale;

		m_btnSetDefault.setText(R.string.str_print_setting_general_set_default);
	}

	public void setTitleBar()
	{
		if(mActionTitleBar == null)
		{
			mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 4, 292);
			mActionTitleBar.setTitle(R.string.str_print_setting_title);
			mActionTitleBar.setBackupImage(R.drawable.title_print_backup_selector);
			mActionTitleBar.show();
		}
	}

	public void actionTitleBarButtonClick()
	{
		// Closing here also passes through onPause, so the choices are saved the same way as with
		// the confirm button.
		finish();
	}
}
