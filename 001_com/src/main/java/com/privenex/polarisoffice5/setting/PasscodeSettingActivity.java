/*
 * Shows a two-row passcode settings list. The first row holds a checkbox bound to boolean
 * preference 230, and the second row starts the change flow in mode 1. Row taps, and checkbox taps
 * forwarded from PasscodeSettingAdapter through the Handler, start checkPassCodeSettingActivity
 * with request code 4101 and a mode extra. onActivityResult compares the returned passcode with
 * the one stored under preference 231. Depending on the returned mode, it then starts another
 * passcode screen, flips preference 230 or stores a new passcode, and onResume rebuilds the list
 * so the rows redraw from the stored preferences.
 */
package com.privenex.polarisoffice5.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;

/**
 * <PRE>
 * Passcode 설정 UI SettingActivity
 * </PRE>
 */

public class PasscodeSettingActivity extends PLActivity {		

	private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();
	private TextView mTvTitle;													// 타이틀 뷰
	private ListView m_lvSettingList;	 										// 설정 list view	
	private PasscodeSettingAdapter m_oPasscodeSettingAdapter;									// 설정 list adapter
	private ArrayList< SettingItem > m_oSettingList = new ArrayList< SettingItem >();			// 설정 리스트 값
	
	/**
	 * Created in onCreate before the adapter, which takes it and posts a row's id here when that
	 * row's checkbox is tapped. Only PASSCODE_SETTING_USE_PASSCODE is handled.
	 */
	private Handler m_oEventHandler = null;
	
	/** passcode */
	public static final int PASSCODE_SETTING_USE_PASSCODE = 1;
	public static final int PASSCODE_SETTING_CHANGE_PASSCODE = 2;
	

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.cm_settings );

		// 핸들러를 생성한다.
		m_oEventHandler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages arrive after the checkbox click has returned, because sendEmptyMessage
                // queues them on this thread's looper.
                switch (msg.what) {
                    case PASSCODE_SETTING_USE_PASSCODE:
                    	setPassCode();
                        break;
                }
            }
        };

		mTvTitle = (TextView)findViewById( R.id.cm_title_text );
		mTvTitle.setText( R.string.cm_setting_title_passcode );
        
		// Must run after mTvTitle is looked up, since it reads that view's layout params.
		onOrientationChanged();
		
		m_lvSettingList = ( ListView )findViewById( R.id.cm_setting_list );

		// 세팅 아이템 어뎁터 생성후 적용한다.
		m_oPasscodeSettingAdapter = new PasscodeSettingAdapter( this, m_oEventHandler );

		// The adapter starts empty. Its rows come from setPasscodeSettingList in onResume, which
		// runs after onCreate.
		m_lvSettingList.setAdapter( m_oPasscodeSettingAdapter );		

        // 세팅 아이템 클릭 이벤트 핸들러를 리스트에 적용한다.
        m_lvSettingList.setOnItemClickListener( m_oSettingClickListener );		
        m_lvSettingList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
        // The list's own divider is removed; each row shows its own divider frame instead.
        m_lvSettingList.setDivider(null);
	} 

	public void onResume(){
		
		// When a passcode screen returns, onActivityResult runs before onResume, so the rebuilt
		// list reflects any preference just written there.
		setPasscodeSettingList();		
		m_oPasscodeSettingAdapter.notifyDataSetChanged();
		
		super.onResume();
	}

	/** onOrientationChanged : 타이틀 텍스트의 왼쪽 여백을 설정한다.
	 */
	private void onOrientationChanged(){
		
		LinearLayout.LayoutParams layoutParamTitleText 
		= ( LinearLayout.LayoutParams ) mTvTitle.getLayoutParams();
		// The cast assumes the title's parent in cm_settings is a LinearLayout. The margin is 13
		// dp, converted to pixels.
		layoutParamTitleText.leftMargin = ( int ) Utils.dipToPx( this, 13 );
		mTvTitle.setLayoutParams( layoutParamTitleText );
		
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
		super.onActivityResult(requestCode, resultCode, data);		
		// Stays -1 when the result carries no mode. With a matching passcode that falls into the
		// toggle branch; with a different one it falls into the store-new branch.
		int nPasscodeMode = -1;
		String oriPasscode;
		
		switch (requestCode) {
		// 4101 is the request code of every passcode screen started here; a result with no
		// Intent is ignored.
		case 4101:
			if (data == null)
				break;
			nPasscodeMode = data.getIntExtra("key-passcode_mode", -1);
			String passcode = data.getStringExtra("key-passcode");
			// Null when no passcode has been stored yet.
			oriPasscode = m_oConfig.getStringPreferenceWithDec(this, 231, null);

			if (resultCode == Activity.RESULT_OK && passcode != null) {
				if(null != oriPasscode)	{									// 기존의 비밀번호 있는 경우
					if(oriPasscode.equals(passcode)){
						// Change flow: changePassCode opens mode 1, and a correct old passcode
						// here opens mode 3. If the new passcode returned in mode 3 differs from
						// the old one, it is stored by the branch below; if it is equal, nothing
						// happens.
						if(nPasscodeMode == 1)		// 비밀번호 변경 전 기존 비밀번호 확인
						{
							// 기존의 비밀번호와 입력한 값이 같으면 새 비밀번호 설정 엑티비티 호출함
							Intent intent = new Intent(this, checkPassCodeSettingActivity.class);
							intent.putExtra("key-passcode_mode", 3);
							startActivityForResult(intent, 4101 );
						}
						else if(nPasscodeMode != 3)	// 비밀번호 사용 여부를 반전시킨다.
						{
							// Any matching result whose mode is neither 1 nor 3, for example 0 or
							// the -1 default, flips the stored flag.
							boolean bCheck = m_oConfig.getBooleanPreference(this, 230, false);
							bCheck = !bCheck;
							m_oConfig.setBooleanPreference(this, 230, bCheck);
						}
					}else{
						if(nPasscodeMode == 0)		// 잘못 입력한 경우 다시 입력받는다.
						{
							// 비밀번호 설정 엑티비티 호출함
							Intent intent = new Intent(this, checkPassCodeSettingActivity.class);
							intent.putExtra("key-passcode_mode", 0);
							intent.putExtra("key-passcode_guide_text", getResources().getString(R.string.str_passcode_err_input_retry));
							startActivityForResult(intent, 4101 );
						}
						else if(nPasscodeMode == 1)	// 기존 비밀번호 확인 시 잘못 입력한 경우
						{
							// 비밀번호 설정 엑티비티 호출함
							Intent intent = new Intent(this, checkPassCodeSettingActivity.class);
							intent.putExtra("key-passcode_mode", 1);
							intent.putExtra("key-passcode_guide_text", getResources().getString(R.string.str_passcode_err_input_retry));
							startActivityForResult(intent, 4101);
						}
						else	// 입력한 값을 신규 비밀번호로 등록
						{
							// Reached for any mode other than 0 and 1 with a different passcode,
							// mode 3 from the change flow included. The flag is forced on here
							// rather than toggled.
							m_oConfig.setBooleanPreference(this, 230, true);
							m_oConfig.setStringPreferenceWithEnc(this, 231, passcode);
						}
					}
				} else {	// 기존의 비밀번호가 없는 경우 입력한 값으로 굳힘
					m_oConfig.setBooleanPreference(this, 230, true);
					m_oConfig.setStringPreferenceWithEnc(this, 231, passcode);
				}
			}

			break;
		}
	}
    


	/** 
	 * @brief 설정 아이템 클릭 이벤트 핸들러
	 */
    private AdapterView.OnItemClickListener m_oSettingClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View vi, int position, long id)
		{
			// Reads the activity's list, not the adapter's. After setPasscodeSettingList both are
			// the same ArrayList, so positions line up.
			SettingItem setting = (SettingItem) m_oSettingList.get(position);
			// The adapter disables the change row while the checkbox is unchecked, so taps on that
			// row stop here.
			if( !setting.m_bIsEnable ){
				return ;
			}
			
			switch(setting.m_nId)
			{
			case PASSCODE_SETTING_USE_PASSCODE:
				setPassCode();
				break;
			case PASSCODE_SETTING_CHANGE_PASSCODE:
				changePassCode();
				break;
			}
									
			// Redraws the rows so the enabled state recomputed in getView is shown.
			m_oPasscodeSettingAdapter.notifyDataSetChanged();
		}
	};
    
	private void setPasscodeSettingList( ){
		
		// Clearing and refilling the same list keeps the reference that the adapter and the click
		// listener hold. Both items are rebuilt enabled, and the adapter re-derives the change
		// row's flag on its next bind.
		m_oSettingList.clear();
		
		{
			SettingItem cSettingItem  = new SettingItem();
			cSettingItem.m_nId = PASSCODE_SETTING_USE_PASSCODE;
			cSettingItem.m_nTitleId = R.string.str_passcode_use;
			cSettingItem.m_nCheckShow = View.VISIBLE;
			cSettingItem.m_bIsEnable = true;
			m_oSettingList.add(cSettingItem);
		}
		
		{
			SettingItem cSettingItem  = new SettingItem();
			cSettingItem.m_nId = PASSCODE_SETTING_CHANGE_PASSCODE;
			cSettingItem.m_nTitleId = R.string.str_passcode_change;
			// No m_nCheckShow is set, so this row's checkbox visibility is SettingItem's default.
			cSettingItem.m_bIsEnable = true;	
			m_oSettingList.add(cSettingItem);
		}
		
		
	
		m_oPasscodeSettingAdapter.setList(m_oSettingList);
		
	}
	
	/**
	 * passcode를 설정하는 핸들러
	 */
	private void setPassCode(){
		
		// With the flag on, mode 5 is sent. Under USE_NEW_PASSCODE_FEATURE that screen is started
		// without a result, so onActivityResult does not see it. With the flag off, no mode extra
		// is sent at all.
		boolean isChecked = m_oConfig.getBooleanPreference(this, 230, false);
		if(isChecked){
			Intent intent = new Intent( this, checkPassCodeSettingActivity.class );
			intent.putExtra("key-passcode_mode", 5);
			if(CMModelDefine.B.USE_NEW_PASSCODE_FEATURE())
				startActivity(intent);
			else
				startActivityForResult(intent, 4101 );	
		}else{
			Intent intent = new Intent( this, checkPassCodeSettingActivity.class );
			startActivityForResult(intent, 4101 );	
		}
		
	}
	
	/**
	 * passcode를 재설정해주는 핸들러
	 */
	private void changePassCode(){
		
		Intent intent = new Intent( this, checkPassCodeSettingActivity.class );
		intent.putExtra("key-passcode_mode",  1);
		intent.putExtra("key-passcode_guide_text", getResources().getString(R.string.str_passcode_input));
		startActivityForResult(intent, 4101 );	
	}
	
}
