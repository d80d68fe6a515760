package com.privenex.porting.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.setting.checkPassCodeSettingActivity;

import java.util.List;

/**
*
* - SDK Callback 처리 구현.
*
*/
public class PLActivity extends Activity
{

	// 다음 onStart 에서 passcode activity 를 띄울지 여부
	private boolean m_bStartPassCode = false;

	/**
	 * Cleared by subclasses to skip the passcode once; onStart turns it back on each time.
	 */
	protected boolean m_bEnablePasscode = true;
	
	protected void setPassCodeEnable( boolean bEnable )
	{
		m_bEnablePasscode = bEnable;
	}
	
	// passcode activity 호출 여부 플래그
	private boolean m_bPassCodeActivityStarted = false;

	
	@Override
	/**
	 * Activity의 onCreate 이벤트 처리
	 * 	: SDK Interface 중 onCreate 이벤트 처리
	 * @param savedInstanceState 이전에 저장된 boundle instance
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		CMLog.d("PLActivity", "OnCreate" + " " + getClass().getName());
		
		super.onCreate(savedInstanceState);
		
		// notify sdk interface
		if( InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null )
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onCreate(this);
		
	}

	@Override
	/**
	 * Activity의 onPause 이벤트 처리
	 * 	: SDK Interface 중 onPause 이벤트 처리
	 */
	protected void onPause()
	{
		CMLog.d("PLActivity", "OnPause" + " " + getClass().getName());
		
		super.onPause();

		//sdk interface
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null)
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onPause(this);
	}

	@Override
	/**
	 * Activity의 OnResume 이벤트 처리
	 * 	: SDK Interface 중 onResume 이벤트 처리
	 */
	protected void onResume()
	{
		CMLog.d("PLActivity", "OnResume" + getClass().getName());
		
		super.onResume();
		
		//sdk interface
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent != null)
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onResume(this);
	}
	
	@Override
	protected void onStart()
	{
		CMLog.d("PLActivity", "OnStart" + getClass().getName());

		super.onStart();

		// Never stack the passcode screen on top of itself.
		if(!(this instanceof checkPassCodeSettingActivity))
		{
			if( m_bStartPassCode == true )
			{
				Intent intent = new Intent( this, checkPassCodeSettingActivity.class );
				intent.putExtra("key-passcode_mode", 0);
				intent.putExtra( "key-passcode_call_type",  1);
				
				// passcode call시 flag set.
				m_bPassCodeActivityStarted = true;
					
				startActivity( intent );
				
				// passcode flag reset.
				m_bStartPassCode = false;
			}
		}

		setPassCodeEnable(true);
	}
	
	@Override
	protected void onStop()
	{
		CMLog.d("PLActivity", "OnStop" + getClass().getName());
		super.onStop();
		// Checks which task sits on top after this activity stops. The passcode is armed only when
		// the user has left to a foreign package that is not on the ignore list and is not a cloud
		// service, preference 230 is on, and this stop was not caused by the passcode screen
		// itself.
		if(CMModelDefine.B.USE_NEW_PASSCODE_FEATURE())
		{
			//top activity 검색 부분
			ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
	        // Assumes at least one running task; an empty list throws here.
	        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	        ComponentName componentInfo = taskInfo.get(0).topActivity;
	        
	        String szPackage = componentInfo.getPackageName();
	
	        if(!(this instanceof checkPassCodeSettingActivity) &&
	        		!szPackage.equals(getApplication().getPackageName()) &&
	        		!IgnoreClass(componentInfo.getClassName()) && 
	        		RuntimeConfig.getInstance().getBooleanPreference ( this, 230, false ) &&
	        		!WebPackageManager.getInstance(this).isCloudService(szPackage) &&
	        		m_bEnablePasscode == true &&
	        		m_bPassCodeActivityStarted == false)
	        {
	        	m_bStartPassCode = true;
	        }
	        
			// passcode flag reset
			m_bPassCodeActivityStarted = false;
		}
		
	}
	
	/**
	 * True while this process is in the foreground (importance FOREGROUND); the task list shows
	 * only the app's own tasks on newer systems, so it cannot tell.
	 */
	protected boolean isAppForeground()
	{
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo process : processes)
			{
				if (process.pid == android.os.Process.myPid() && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Exact-name match; the system chooser is exempt so sharing does not trigger the passcode.
	 */
	public boolean IgnoreClass(String sClass)
	{
		//passcode 예외 리스트
		boolean bReturn = false;
		String[] IgnoreList = {
						   "com.android.internal.app.ChooserActivity"
						  };
		for(int i=0;i<IgnoreList.length;i++)
		{
			if (IgnoreList[i].equals(sClass))
				bReturn = true;
		}
		return bReturn;
	}
}
