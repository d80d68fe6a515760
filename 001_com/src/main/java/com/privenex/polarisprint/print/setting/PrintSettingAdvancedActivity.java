/*
 * Screen for advanced print options: N-up count and order, duplex on/off and mode, mirror, border
 * and size handling. onResume loads the stored values with getSettingValues into the mNupCount,
 * mNupOrder, mDuplexOrder, mDuplex, mPrintMirror, mPrintBorder and mImageSize fields and pushes
 * them into the widgets. The handlers, checkbox listener and click listener then update those
 * fields as the user edits. onPause stores them with setSettingValues. updateUI keeps dependent
 * controls consistent: the duplex modes are usable only while duplex is checked, modes 2 and 3
 * only when mNupCount is 1, and the N-up order only when mNupCount is 2 or more.
 */
package com.privenex.polarisprint.print.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class PrintSettingAdvancedActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Starts at 0, so the first configuration change with a different locale type calls
	 * onLocaleChange.
	 */
	private int m_nLocaleCode = 0;
	private int m_nOrientation = 0;

	private CommonTextButton		m_ctbNupCount = null;
	private CommonImageButton		m_cibNupOrder = null;
	private CommonImageButton		m_cibDuplexMode = null;

	private CheckBox				m_cbPrintDuplex = null;
	private CheckBox				m_cbPrintMirror = null;
	private CheckBox				m_cbPrintBorder = null;
	private Button					m_btnSizeHandling = null;
	private Button					m_btnSetDefault = null;
	
	private TextView 				mNupOrderTextView = null;
	private TextView 				mDuplexTextView = null;

	/**
	 * Labels indexed by mImageSize. They come from the same array resource as the size dialog's
	 * items, so the two indices line up.
	 */
	private String[] m_arImageSize = null;

	Handler mHandlerNupCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is a 1-based list position mapped to a 0-based value, for example 3 → mNupCount
			// 2. Any other arg1 leaves the field unchanged.
			int index = msg.arg1;
			switch (index) {
			case 1:
				mNupCount = 0;
				break;
			case 2:
				mNupCount = 1;
				break;
			case 3:
				mNupCount = 2;
				break;
			case 4:
				mNupCount = 3;
				break;
			}
			
			// Only the count handler refreshes the UI, because the count decides which duplex
			// modes and order options are enabled.
			updateUI();
		}
	};
	
	Handler mHandlerNupOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same 1-based to 0-based mapping as the count handler. No UI refresh is needed
			// because the order enables nothing else.
			int index = msg.arg1;
			switch (index) {
			case 1:
				mNupOrder = 0;
				break;
			case 2:
				mNupOrder = 1;
				break;
			case 3:
				mNupOrder = 2;
				break;
			case 4:
				mNupOrder = 3;
				break;
			}
		}
	};
	
	Handler mHandlerDuplexMode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same mapping for the duplex mode. updateUI may later force the value back to 0.
			int index = msg.arg1;
			switch (index) {
			case 1:
				mDuplexOrder = 0;
				break;
			case 2:
				mDuplexOrder = 1;
				break;
			case 3:
				mDuplexOrder = 2;
				break;
			case 4:
				mDuplexOrder = 3;
				break;
			}
		}
	};

	@Override
	public  void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.print_setting_advanced);
		
		setTitleBar();
	
		m_ctbNupCount = (CommonTextButton) findViewById(R.id.ctb_nup_count);
		m_ctbNupCount.initLayerTextButton(true, false, R.array.print_nup_count_list);
		m_ctbNupCount.addHandler(mHandlerNupCount);
		
		m_cibNupOrder = (CommonImageButton) findViewById(R.id.cib_nup_order);
		m_cibNupOrder.initImage(R.layout.print_setting_image_button_list, true, R.array.print_nup_order_resource_list);
		m_cibNupOrder.addHandler(0, mHandlerNupOrder);
		
		m_cibDuplexMode = (CommonImageButton) findViewById(R.id.cib_duplex_mode);
		m_cibDuplexMode.initImage(R.layout.print_setting_image_button_list, true, R.array.print_duplex_resource_list);
		m_cibDuplexMode.addHandler(1, mHandlerDuplexMode);
		m_cibDuplexMode.setText(0, R.string.str_print_duplex_empty);

		m_arImageSize = getResources().getStringArray(R.array.print_size_handling);
		m_btnSizeHandling = (Button) findViewById(R.id.btn_size_handling);
		m_btnSizeHandling.setOnClickListener(this); 

		m_cbPrintDuplex = (CheckBox) findViewById(R.id.cb_print_both_side);
		m_cbPrintDuplex.setButtonDrawable(R.drawable.btn_check);
		m_cbPrintDuplex.setOnCheckedChangeListener(this);

		m_cbPrintMirror = (CheckBox) findViewById(R.id.cb_print_mirror);
		m_cbPrintMirror.setButtonDrawable(R.drawable.btn_check);
		m_cbPrintMirror.setOnCheckedChangeListener(this);

		m_cbPrintBorder = (CheckBox) findViewById(R.id.cb_print_border);
		m_cbPrintBorder.setButtonDrawable(R.drawable.btn_check);
		m_cbPrintBorder.setOnCheckedChangeListener(this);
		
		m_btnSetDefault = (Button) findViewById(R.id.btn_set_default);
		m_btnSetDefault.setBackgroundResource(R.drawable.default_btn_selector);
		m_btnSetDefault.setOnClickListener(this); 
		
		mNupOrderTextView = (TextView) findViewById(R.id.tv_nup_order);
		mDuplexTextView = (TextView) findViewById(R.id.tv_duplex_mode);

		// Records the starting orientation, so onConfigurationChanged reacts only to a real
		// change.
		onOrientationChanged();
	}

	// 설정값을 UI에 적용한다.
	private void initResources() {
		// Reloads the stored settings every time, so values saved elsewhere or reset to defaults
		// appear here.
		getSettingValues();
		
		// N-up 번호
		m_ctbNupCount.setSelection(mNupCount);
		// N-up 순서
		m_cibNupOrder.setSelection(mNupOrder);
		// Duplex Type
		m_cibDuplexMode.setSelection(mDuplexOrder);
		// 양면 인쇄
		m_cbPrintDuplex.setChecked(mDuplex == 1);
		// 대칭방향인쇄
		m_cbPrintMirror.setChecked(mPrintMirror == 1);
		// 테두리 인쇄
		m_cbPrintBorder.setChecked(mPrintBorder == 1);
		// 크기 처리
		m_btnSizeHandling.setText(m_arImageSize[mImageSize]);
		
		// Runs after the widgets are set, because it may override the duplex mode selection and
		// the enabled states just applied.
		updateUI();
	}
	
	// To change UI
	private void updateUI() {
		// Duplex type
		if (mDuplex == 1) { // duplex is enable 
			mDuplexTextView.setTextColor(0xFF646464);
			m_cibDuplexMode.setAllEnable(true);
			// duplex modes 2 and 3 are only selectable when mNupCount is 1
			if (mNupCount == 1) {
				m_cibDuplexMode.setEnabled(2, true);
				m_cibDuplexMode.setEnabled(3, true);
			} else {
				// For example, with mNupCount 2 and mDuplexOrder 3, the mode falls back to 0
				// because modes 2 and 3 are about to be disabled.
				if (mDuplexOrder > 1) {
					mDuplexOrder = 0;
				}
				m_cibDuplexMode.setSelection(mDuplexOrder);
				m_cibDuplexMode.setEnabled(2, false);
				m_cibDuplexMode.setEnabled(3, false);
			}
		} else {
			mDuplexTextView.setTextColor(0xFFC8C8C8);
			m_cibDuplexMode.setAllEnable(false);
		}
		
		// N-up order
		if (mNupCount >= 2) {
			mNupOrderTextView.setTextColor(0xFF646464);
			m_cibNupOrder.setAllEnable(true);
			m_cibNupOrder.setSelection(mNupOrder);
		} else {
			mNupOrderTextView.setTextColor(0xFFC8C8C8);
			m_cibNupOrder.setAllEnable(false);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// onOrientationChanged only stores the new orientation; no layout is rebuilt here.
		if(m_nOrientation != newConfig.orientation) {
			onOrientationChanged();
		}

		int nLocale = Utils.getLocaleType(newConfig.locale);
		if (m_nLocaleCode != nLocale) {
			onLocaleChange(nLocale);
		}

		super.onConfigurationChanged(newConfig);
	}

	public void onOrientationChanged() {
		Configuration config = getResources().getConfiguration();
		m_nOrientation = config.orientation;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading in onResume instead of onCreate refreshes the screen each time it comes back to
		// the front.
		initResources();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saves on every pause, including when the back button calls finish, so edits persist
		// without an explicit save.
		setSettingValues();
	}

	// -------------------------------------------------------------
	// for CheckBox Event Listener
	// -------------------------------------------------------------
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.cb_print_both_side) {
			if (isChecked) {
				mDuplex = 1;
			} else {
				mDuplex = 0;
			}
			// Only the duplex box affects other controls, so only it triggers a UI refresh.
			updateUI();
		} else if (buttonView.getId() == R.id.cb_print_mirror) {
			if (isChecked) {
				mPrintMirror = 1;
			} else {
				mPrintMirror = 0;
			}
		} else if (buttonView.getId() == R.id.cb_print_border) {
			if (isChecked) {
				mPrintBorder = 1;
			} else {
				mPrintBorder = 0;
			}
		}
	}

	// -------------------------------------------------------------
	// onClickListener
	// -------------------------------------------------------------
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_set_default) {
			PrintSetting oSetting = PrintSetting.getInstance();
			// Resets the stored settings. initResources then rereads them, so edits made on this
			// screen and not yet saved are discarded.
			oSetting.initializeSettings(this);
			initResources();
		} else if(v.getId() == R.id.btn_size_handling) {
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.str_print_setting_advanced_size_handling)
				.setSingleChoiceItems(R.array.print_size_handling, mImageSize, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mImageSize = which;
						m_btnSizeHandling.setText(m_arImageSize[which]);
					}
				}).create();

			if(dialog != null) {
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	// UI의 언어를 설정한다.
	@Override
	public void onLocaleChange(int nLocale) {
		m_nLocaleCode = nLocale;

		// Reapplies the default button's text so it shows the new locale's string.
		m_btnSetDefault.setText(R.string.str_print_setting_general_set_default);
	}
	
	/**
	 * custom actionTitleBar 
	 */
	public void setTitleBar() {
		// Built only once, so calling this again keeps the existing title bar.
		if( mActionTitleBar == null ) {
			mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 4, 292);
			mActionTitleBar.setTitle( R.string.str_print_setting_title );
			mActionTitleBar.setBackupImage(R.drawable.title_print_backup_selector);
			mActionTitleBar.show();
		}
	}

	/**
	 * actionTitleBar button
	 * @brief backup button
	 */
	public void actionTitleBarButtonClick() {
		// Closing the activity goes through onPause, which saves the current settings.
		finish();
	}
}
