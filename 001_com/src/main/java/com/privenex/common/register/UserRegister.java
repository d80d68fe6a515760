/*
 * Collects an email address, checks it as it is typed, and registers it with a remote user-info
 * service using two background threads that report back to a main-thread Handler through message
 * codes. A register click shows a progress dialog and sends EH_CONNECT_CHECK. The connectivity
 * check then posts either EH_CONNECT_NETWORK, which submits the email with locale, time zone and
 * build details, or EH_NETWORK_ERROR, and the submission result selects success, server-error or
 * failure handling. Outcomes and the skip choice are saved to the "PolarisDocumentMaster"
 * preferences by SetRegistryData and read back by GetRegistryData on the next launch. Rotation and
 * locale changes are handled in place: the layout is reinflated, setText rebinds every view field,
 * and listeners and the handler are then attached again.
 */
package com.privenex.common.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserRegister extends PLActivity {
	/**
	 * Message codes handled by mEventHandler; the two network steps run on worker threads and
	 * report through these codes, so dialogs and finish run on the main thread.
	 */
	private static final int EH_CONNECT_CHECK = 900;
	private static final int EH_CONNECT_NETWORK = 1000;
	private static final int EH_USER_REGISTER_SUCCESS = 1100;
	private static final int EH_USER_REGISTER_FAIL = 1200;
	private static final int EH_NETWORK_ERROR = 1300;
	private static final int EH_NO_RESPONSE_SERVER_ERROR = 1400;
	private static final int EH_FORM_CLOSE = 1500;
	
	/**
	 * Dialog ids accepted by createDialog; any other id builds nothing.
	 */
	private static final int POPUP_USER_REGISTER = 2000;
	private static final int POPUP_NETWORK_ERROR = 3000;
	private static final int POPUP_MSG = 4000;
	
	private static final String USER_INFO_URL = "http://userinfo.example/dmweb/AddUserInfo.aspx?";
	
	private LinearLayout m_layoutTitle = null;
	private TextView  m_tvTitle = null;
	private TextView  m_tvInfo = null;
	private TextView  m_tvInfo2 = null;
	private TextView  m_tv_user_reg_err = null;
	private EditText  m_etEmail = null;
	private CheckBox  m_checkAfterWeek = null;
	private Button    m_btnLater = null;
	private Button    m_btnRegister = null;
	private TextView  m_tvRegistringMsg = null;
	
	/**
	 * Trimmed email from the last register click, or the stored email loaded by GetRegistryData;
	 * this is the value that is sent and saved.
	 */
	private String  m_strEmail = "";
	private boolean m_bAfterWeekCheck = false;
	
	public Handler mEventHandler = null;
	private AlertDialog mUserRegisterDialog = null;
	private AlertDialog mNetErrDialog = null;
	private AlertDialog mPopupDialog = null;
	/**
	 * Written by the submission worker before it posts its result, then read by SetRegistryData to
	 * decide whether the email is kept.
	 */
	private boolean m_bUserRegisterSuccess = false;
	/**
	 * Set by the network-error dialog buttons; true means the email and AutoUserRegister are
	 * saved, so the next launch pre-fills the field.
	 */
	private boolean m_bNetErrAutoRegister = false;
	/**
	 * Result code from the last submission, read by the EH_USER_REGISTER_FAIL branch.
	 */
	private int m_nFailValue = 0;
	/**
	 * String resource id of the message in the error dialogs, kept so setText can reload it after
	 * a locale change.
	 */
	private int mPopupMsg = 0;
	
	/**
	 * Orientation the current layout was inflated for; onConfigurationChanged rebuilds only when
	 * the new value differs.
	 */
	private int m_nOrientation = 0;
	/**
	 * Starts at 0, so the first configuration change whose locale type is nonzero triggers
	 * setText.
	 */
	private int m_nLocaleCode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
        {
			com.privenex.common.util.Utils.fullScreenActivity(this);
        }
		
		// call UI
		initUI();
		
		// Runs after initUI because setText first copies the text out of the m_etEmail that initUI
		// bound; it then reinflates the layout for the current orientation and rebinds every
		// field.
		onOrientationChanged();
		
		// setControlAction
		setControlAction();
		
		// reg event handler - registration process, user register response
		SetEventHandler();
		
		// Pre-fills the field only when the last network-error dialog chose auto register and a
		// stored email exists; otherwise the field stays empty.
		boolean bAutoRegister = GetRegistryData();
		if(bAutoRegister && 0 < m_strEmail.length())
			m_etEmail.setText(m_strEmail);
		
		// Covers the case with no pre-filled text, where the TextWatcher never fires, so an empty
		// field starts with the button disabled.
		SetAddBtnStatus();
	}

	private void SetEventHandler()
	{
		// Created on the main thread in onCreate or onConfigurationChanged, so handleMessage runs
		// there while the worker threads only post codes to it.
		mEventHandler = new Handler() {
			public void handleMessage(Message msg) 
			{		
				super.handleMessage(msg);
				
				switch(msg.what) 
				{
					case EH_CONNECT_CHECK:
					{
						// Probes connectivity off the main thread; if the network is reachable the
						// submission step follows, otherwise the progress dialog is closed and the
						// network-error dialog follows.
						new Thread(new Runnable () {
							public void run() {
								String url = "http://www.google.com";;
								RegisterNetworkConnect network = new RegisterNetworkConnect();
								network.SyncConnectNetworkCheck(url);
								if(network.getConnectNetwork())
									mEventHandler.sendEmptyMessage(EH_CONNECT_NETWORK);
								else
								{
									if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
										mUserRegisterDialog.cancel();
									
									mEventHandler.sendEmptyMessage(EH_NETWORK_ERROR); // network error
								}
							}
						}).start();
						break;
					}
					case EH_CONNECT_NETWORK:
					{
						// Submits the email with the locale, time zone ID, and build brand,
						// device, model and release; the result is read only after waitTurn
						// returns on the shared SyncNetworkingStep.
						new Thread(new Runnable () {
							public void run() {
								String url = USER_INFO_URL;
								final int SUCC_STATUS = 1;
								String strLocale = Locale.getDefault().toString( );
								String timezone = Calendar.getInstance().getTimeZone().getID();
								String brand  = android.os.Build.BRAND;
								String device = android.os.Build.DEVICE;
								String model  = android.os.Build.MODEL;
								String osVer  = android.os.Build.VERSION.RELEASE;
								
								SyncNetworkingStep netSync = new SyncNetworkingStep();
								RegisterNetworkConnect network = new RegisterNetworkConnect();
								network.setUserName("HongKilDong");
								network.setEmail(m_strEmail);
								network.setLocale(strLocale);
								network.setTimeZone(timezone);
								network.setIMEI(model);
								network.setBrand(brand);
								network.setDevice(device);
								network.setModel(model);
								network.setOSVer(osVer);
								network.setSyncher(netSync);
								network.connectNetwork(url);
								netSync.waitTurn();
								
								// 1 means success, 17 leads to the retry-later dialog, and any
								// other code goes to EH_USER_REGISTER_FAIL, where 14 is still
								// counted as success.
								int nResult = network.getResult();
								
								// The progress dialog is closed before the result is posted, so it
								// is gone before a result dialog opens.
								if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
									mUserRegisterDialog.cancel();
								
								// Result Status
								if(nResult == SUCC_STATUS) // 1
								{
									// 등록성공
									m_bUserRegisterSuccess = true;
									mEventHandler.sendEmptyMessage(EH_USER_REGISTER_SUCCESS);
								}
								else if(nResult == 17)
								{
									// server error (나중에 등록시도하기 dlg)
									m_nFailValue = nResult;
									m_bUserRegisterSuccess = false;
									mEventHandler.sendEmptyMessage(EH_NO_RESPONSE_SERVER_ERROR);
								}
								else
								{
									// 등록실패
									m_nFailValue = nResult;
									m_bUserRegisterSuccess = false;
									mEventHandler.sendEmptyMessage(EH_USER_REGISTER_FAIL);
								}
							}
						}).start();
						break;
					}
					case EH_USER_REGISTER_SUCCESS:
					{
						// With m_bUserRegisterSuccess true, this saves the email and the success
						// flag before the activity closes.
						SetRegistryData(false);
						// close activity
						finish();
						break;
					}
					case EH_USER_REGISTER_FAIL:
					{
						// Each code sets mPopupMsg. A code not listed shows the unknown error
						// message.
						switch(m_nFailValue)
						{
							case 5: // invalid email
								mPopupMsg = R.string.cm_err_regist_email;
								break;
							case 6: // over limit
								mPopupMsg = R.string.cm_err_regist_email_over;
								break;
							case 7: // email duplication
								mPopupMsg = R.string.cm_err_regist_email_exist;
								break;
							default:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 15:
							case 16:
								mPopupMsg = R.string.cm_err_regist_unknown;
								break;
							// Reposts the success code and returns, so no failure dialog opens and
							// the email is kept.
							case 14: 
								// 14 is treated as registration success
								m_bUserRegisterSuccess = true;
								mEventHandler.sendEmptyMessage(EH_USER_REGISTER_SUCCESS);
								return;
						}
	
						// The failure dialog leaves the activity open so the user can correct the
						// email and try again.
						createDialog(POPUP_MSG);
						break;
					}
					case EH_NETWORK_ERROR:
					{
						// Both error codes share the retry-later dialog and differ only in the
						// message it shows.
						mPopupMsg = R.string.cm_err_regist_network;
						createDialog(POPUP_NETWORK_ERROR);
						break;
					}
					case EH_NO_RESPONSE_SERVER_ERROR:
					{
						mPopupMsg = R.string.cm_err_regist_server;
						createDialog(POPUP_NETWORK_ERROR);
						break;
					}
					case EH_FORM_CLOSE:
					{
						// Reached by the delayed post from the network-error dialog's back key.
						finish();
						break;
					}
				}
			}
		};
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Drops queued messages, including a pending delayed EH_FORM_CLOSE, so none is handled
		// after the activity is destroyed.
		if(mEventHandler != null)
			mEventHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	
	/**
	 * Inflates the layout for the current orientation and binds the fields that
	 * onOrientationChanged and setText read first, chiefly m_etEmail.
	 */
	private void initUI()
	{
		// set orientation
		m_nOrientation = getResources().getConfiguration().orientation;
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.cm_user_register_portrait);
		} else {
			setContentView(R.layout.cm_user_register_landscape);
		}
		
		// layout = title, input info, input data, edit text
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_register_title);
		
		// layout = input data
		m_etEmail = (EditText)findViewById(R.id.et_email);
		m_etEmail.setHint(R.string.cm_hint_email);
		
		m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));

		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// layout = input info
		m_tvInfo = (TextView)findViewById(R.id.tv_user_info);
		
		m_tvInfo2 = (TextView)findViewById(R.id.tv_user_info2);
		m_tvInfo2.setText(R.string.cm_msg_regist_info2);
		// LinkMovementMethod makes the links in the second info text clickable.
		m_tvInfo2.setMovementMethod(LinkMovementMethod.getInstance());
		
		// check - invalid email address
		m_tv_user_reg_err = (TextView)findViewById(R.id.cm_user_reg_err);
		
		// check box
		m_checkAfterWeek = (CheckBox)findViewById(R.id.check_after_week);
		m_checkAfterWeek.setText(R.string.cm_msg_regist_not_show);
		
		// layout = button
		m_btnLater = (Button)findViewById(R.id.cm_register_btn_later);
		m_btnRegister = (Button)findViewById(R.id.cm_register_btn_register);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// The title bar is 48 dp tall in portrait and 40 dp otherwise; setText applies the
			// same heights.
			layoutParam.height = (int)Utils.dipToPx(this, 48); 
			m_layoutTitle.setLayoutParams(layoutParam);
		} 
		else 
		{
			layoutParam.height = (int)Utils.dipToPx(this, 40); 
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}
	
	/**
	 * Must run after the final setContentView, because listeners attach to the views bound at that
	 * moment; onConfigurationChanged calls it again after reinflating.
	 */
	private void setControlAction()
	{
		MailInputFilter filter = new MailInputFilter(this);
		m_etEmail.setFilters(filter.getFilters());
		
		m_etEmail.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Checks the text again on every edit, so the register button follows the current
            // text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	SetAddBtnStatus();
            }
        }); 
		
		m_checkAfterWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only recorded here; it is saved when the later button calls
				// SetRegistryData(true).
				m_bAfterWeekCheck = isChecked;
				m_checkAfterWeek.playSoundEffect(SoundEffectConstants.CLICK);
			}			
		});
		
		m_btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Saves the skip choice and, if the box is checked, the current time, then closes
				// without registering.
				SetRegistryData(true);
				finish();
			}
		});
		
		m_btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// start -> register user info
				String email = m_etEmail.getText().toString();
				// Trimmed so stray spaces are neither sent nor stored; a blank field does nothing.
				m_strEmail = email.trim();
				
				if(0 < m_strEmail.length())
				{
					// The progress dialog opens before the first message is sent, so it is showing
					// while the worker threads run.
					createDialog(POPUP_USER_REGISTER);
					mEventHandler.sendEmptyMessage(EH_CONNECT_CHECK);
				}				
			}
		});
	}
	
	/**
	 * Enables registering only for a trimmed address that matches isValidEmailAddress. The error
	 * label is shown whenever the raw text is nonempty, so a field of only spaces shows it; an
	 * emptied field leaves the label as it was and only disables the button.
	 */
	private void SetAddBtnStatus()
	{
		String email = m_etEmail.getText().toString().trim();
		if( 0 < email.length() && isValidEmailAddress(email))
		{
			m_btnRegister.setEnabled(true);
			m_tv_user_reg_err.setVisibility(View.INVISIBLE);
		}
		else
		{
			if( m_etEmail.getText().length() != 0 )
				m_tv_user_reg_err.setVisibility(View.VISIBLE);
			
			m_btnRegister.setEnabled(false);
		}	
	}
	
	public boolean isValidEmailAddress(String emailAddress)
	{
		final String EMAIL_REGEX = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,4}$";

		return emailAddress.matches(EMAIL_REGEX);
	}	
	
	/**
	 * true saves the skip choice and an optional timestamp; false saves the registration outcome.
	 * Each call commits synchronously.
	 */
	private void SetRegistryData(boolean bShowAfterWeek)
	{
		SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		if(bShowAfterWeek)
		{
			// The flag is saved even when unchecked, overwriting an earlier true.
			edit.putBoolean("UserRegisterShowAfterWeek", m_bAfterWeekCheck);
			
			if(m_bAfterWeekCheck){ // remember when "after a week" was checked
				Calendar cCurTime = new GregorianCalendar();
				// Saved as a string of epoch milliseconds taken from the device clock.
				String strCurTime = String.valueOf(cCurTime.getTimeInMillis());
				edit.putString("UserRegisterCurTime", strCurTime);
			}
		}
		else
		{
			// The email is kept only if registration succeeded or auto register was chosen;
			// otherwise an empty string replaces any stored address.
			if(m_bNetErrAutoRegister || m_bUserRegisterSuccess)
				edit.putString("UserRegisterEmail", m_strEmail);
			else
				edit.putString("UserRegisterEmail", "");
			
			edit.putBoolean("UserRegisterSuccess", m_bUserRegisterSuccess);
			edit.putBoolean("AutoUserRegister", m_bNetErrAutoRegister);
		}
		
		edit.commit();
	}
	
	/**
	 * Loads the stored email into m_strEmail and returns the auto register flag; when nothing is
	 * stored, these default to an empty string and false.
	 */
	private boolean GetRegistryData()
	{
		SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster", Activity.MODE_PRIVATE);
		
		m_strEmail = pref.getString("UserRegisterEmail", "");
		return pref.getBoolean("AutoUserRegister", false);
	}
	
	private void createDialog(int id)
	{	
		AlertDialog.Builder builder;
		
		switch(id)
		{
			case POPUP_NETWORK_ERROR:
			{	
				// ***************************************
				// network, server connection error
				// ***************************************
				if(Build.VERSION.SDK_INT >= 11)
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);
				
				// Not cancelable, so only the buttons or the back key handled below close it.
				mNetErrDialog = builder.setTitle(R.string.cm_register_fail_title)
					   .setMessage(mPopupMsg)
					   .setCancelable(false)
					   .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int whichButton) {
							   // click auto register -> register later automatically
							   m_bNetErrAutoRegister = true;
							   SetRegistryData(false);
							   finish();
						   }
					})
					.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// cancel dlg
							// click no -> no auto register
							m_bNetErrAutoRegister = false;
							SetRegistryData(false);
							dialog.cancel();
							finish();
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							switch(keyCode){
							// Back saves the declined choice, closes the dialog and posts
							// EH_FORM_CLOSE after 100 ms, then falls through to return true so the
							// key is consumed.
							case KeyEvent.KEYCODE_BACK:
								// cancel dlg
								// back -> no auto register
								m_bNetErrAutoRegister = false;
								SetRegistryData(false);
								dialog.cancel();
								mEventHandler.sendEmptyMessageDelayed(EH_FORM_CLOSE, 100);
							case KeyEvent.KEYCODE_SEARCH:
								return true;
							}
							// Other keys are left to the dialog's default handling.
							return false;
						}
					}).create();
				
				mNetErrDialog.setCanceledOnTouchOutside(false);
				mNetErrDialog.show();
				break;
			}
			case POPUP_USER_REGISTER:
			{
				//***********************************
				// registring progress wait dialog
				// **********************************
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);	
				// The inflated view holds the progress text that setText refreshes while this
				// dialog is showing.
				View v = inflater.inflate(R.layout.cm_user_registing_progress_popup, null);
				m_tvRegistringMsg = (TextView)v.findViewById(R.id.tv_registing);
				
				if(Build.VERSION.SDK_INT >= 11)
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);
				
				mUserRegisterDialog = builder.setTitle(R.string.cm_register_title)
					   .setView(v)
					   .setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							switch(keyCode){
							// Back only shows a please-wait toast and falls through to consume the
							// key, so the dialog stays open until the worker closes it.
							case KeyEvent.KEYCODE_BACK:
								onToastMessage(R.string.cm_msg_regist_progress); // please wait 
							case KeyEvent.KEYCODE_SEARCH:
								return true;
							}
							return false;
						}
					})
					   .create();
					
				mUserRegisterDialog.setCanceledOnTouchOutside(false);
				mUserRegisterDialog.show();
				break;
			}
			case POPUP_MSG:
			{	
				// ***************************************
				// registration failure message
				// ***************************************
				if(Build.VERSION.SDK_INT >= 11)
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);
				
				mPopupDialog = builder.setTitle(R.string.cm_register_fail_title)
					   .setMessage(mPopupMsg)
					   .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
						   // The listener is empty, so the button's default dismissal closes the
						   // dialog and the activity stays open for another try.
						   public void onClick(DialogInterface dialog, int whichButton) {
						   }
					}).create();
					
				mPopupDialog.setCanceledOnTouchOutside(false);
				mPopupDialog.show();
				
				break;
			}	
		}
	}
	
	/**
	 * One Toast is reused, so repeated back presses replace its text instead of queuing new
	 * toasts.
	 */
	private Toast toast = null;
	private void onToastMessage(int id) 
	{
		// 항상 동일한 Toast를 사용한다.
		if(toast == null)
			toast = Toast.makeText(getBaseContext(), id, Toast.LENGTH_SHORT);
		else
			toast.setText(id);
		
		toast.show();
	}	
	
	class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
	}
	
	/**
	 * Configuration changes delivered here do not recreate the activity, so the views, listeners
	 * and handler are rebuilt by hand.
	 */
	@Override
	public void onConfigurationChanged(Configuration _newConfig){
		// 화면회전 처리 (onCreate 호출 없이)
		if(m_nOrientation != _newConfig.orientation)
		{
			onOrientationChanged();
			// setControlAction
			setControlAction();
			
			// reg event handler - registration process, user register response
			SetEventHandler();
			
			// Reads only the flag rather than calling GetRegistryData, so the email from the last
			// register click in m_strEmail is not replaced by the stored one.
			boolean bAutoRegister = getSharedPreferences("PolarisDocumentMaster", Activity.MODE_PRIVATE).getBoolean("AutoUserRegister", false);
			if(bAutoRegister && 0 < m_strEmail.length())
				m_etEmail.setText(m_strEmail);
			
			SetAddBtnStatus();
			
		}
		
		// reload texts when the locale changes
		int nlocale = com.privenex.common.util.Utils.getLocaleType(_newConfig.locale);
		// After a rotation setText has already run; a locale change that comes with it runs
		// setText a second time.
		if(m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			
			setText();
		}
		
		super.onConfigurationChanged(_newConfig);
	}

	/**
	 * Reapplies full screen or the screen mode for the orientation, reinflates the layout and
	 * rebinds views through setText; listeners set earlier stay on the discarded views.
	 */
	private void onOrientationChanged()
	{
		
		m_nOrientation = getResources().getConfiguration().orientation;
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
        {
            com.privenex.common.util.Utils.fullScreenActivity(this);
        } else {
        	Utils.setScreenMode(getWindow(), m_nOrientation);
        }
		
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) { // 현재의 화면방향 세로일때
			setContentView(R.layout.cm_user_register_portrait);
		} else {
			setContentView(R.layout.cm_user_register_landscape);
		}
		
		setText();
	}
	
	/**
	 * Rebinds every view field to the current layout and reloads all strings, carrying the typed
	 * email over from the previous EditText with the cursor at its end. m_etEmail must already be
	 * bound. Open dialogs also get their titles, messages and buttons reloaded.
	 */
	private void setText()
	{
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_register_title);
		
		// layout = input data
		String backupStr = m_etEmail.getText().toString();
		m_etEmail = (EditText)findViewById(R.id.et_email);
		m_etEmail.setText(backupStr);
		m_etEmail.setHint(R.string.cm_hint_email);
		m_etEmail.setSelection(m_etEmail.length());
		m_etEmail.requestFocus();
		
		m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		
		// text set
		m_tvInfo = (TextView)findViewById(R.id.tv_user_info);
		m_tvInfo.setText(R.string.cm_msg_regist_info);
		
		m_tvInfo2 = (TextView)findViewById(R.id.tv_user_info2);
		m_tvInfo2.setText(R.string.cm_msg_regist_info2);
		m_tvInfo2.setMovementMethod(LinkMovementMethod.getInstance());
		
		// check - invalid email address
		m_tv_user_reg_err = (TextView)findViewById(R.id.cm_user_reg_err);
		
		m_checkAfterWeek = (CheckBox)findViewById(R.id.check_after_week);
		m_checkAfterWeek.setText(R.string.cm_msg_regist_not_show);
		
		// layout = button
		m_btnLater = (Button)findViewById(R.id.cm_register_btn_later);
		m_btnLater.setText(R.string.cm_btn_skip);
		m_btnRegister = (Button)findViewById(R.id.cm_register_btn_register);
		m_btnRegister.setText(R.string.cm_btn_register);
		
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		// Puts a 13 dp left margin on the title text, applied on every rebuild.
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = (int)Utils.dipToPx(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	
		// m_tvRegistringMsg was bound when this dialog was created, so it can be set whenever the
		// dialog is showing.
		if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
		{
			m_tvRegistringMsg.setText(R.string.cm_register_register_progress);
			mUserRegisterDialog.setTitle(R.string.cm_register_title);
		}
			
		if(mNetErrDialog != null && mNetErrDialog.isShowing())
		{
			mNetErrDialog.setTitle(R.string.cm_register_fail_title);
			// mPopupMsg still holds the id used to build this dialog, so the message reloads in
			// the new locale.
			mNetErrDialog.setMessage(getString(mPopupMsg));
			mNetErrDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			mNetErrDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			}
			
		if(mPopupDialog != null && mPopupDialog.isShowing())
		{
			mPopupDialog.setTitle(R.string.cm_register_fail_title);
			mPopupDialog.setMessage(getString(mPopupMsg));
			mPopupDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
		}
		
	}
}
