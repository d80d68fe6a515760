/*
 * Static helpers keep two independent values in the private SharedPreferences file named by
 * PREFERENCES_PASSCODE_KEY: a flag telling whether the passcode is turned on, and the passcode
 * string itself. Each call opens the file again from the Context and reads or writes one key.
 * Readers fall back to false and to an empty string when nothing has been stored.
 */
package com.privenex.polarismeeting.common.passcode;

import android.content.Context;
import android.content.SharedPreferences;

public class PasscodePreferences
{
	public final static String PREFERENCES_PASSCODE_KEY = "Passcode";
	public final static String PREFERENCES_PASSCODE_SETTING = "Passcode_setting";
	/**
	 * The stored key text must stay exactly as written, or passcodes saved earlier can no longer
	 * be read back.
	 */
	public final static String PREFERENCES_PASSCODE_NUMBER = "Passceode_number";
	
	public enum PASSCODE_STATE
	{
		NOT_SETTING, NOT_NUMBER_SETTING, SETTING
	}

	/**
	 * 패스코드 사용 여부 반환
	 * @param a_oContext
	 * @return
	 */
	public static boolean isPasscodeSetting(Context a_oContext)
	{
		SharedPreferences oPreference = a_oContext.getSharedPreferences(PREFERENCES_PASSCODE_KEY, Context.MODE_PRIVATE);
		return oPreference.getBoolean(PREFERENCES_PASSCODE_SETTING, false);
	}
	
	/**
	 * 패스코드 사용 여부 설정
	 * @param a_oContext
	 * @param a_bSet
	 */
	public static void setPasscodeSetting(Context a_oContext, boolean a_bSet)
	{
		SharedPreferences oPreference = a_oContext.getSharedPreferences(PREFERENCES_PASSCODE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oPreference.edit();		
		oEditor.putBoolean(PREFERENCES_PASSCODE_SETTING, a_bSet);
		// commit() writes to disk on the calling thread before returning, unlike apply().
		oEditor.commit();
	}
	
	/**
	 * 설정되어 있는 패스코드의 값을 반환
	 * @param a_oContext
	 * @return
	 */
	public static String getPasscodeNumber(Context a_oContext)
	{
		SharedPreferences oPreference = a_oContext.getSharedPreferences(PREFERENCES_PASSCODE_KEY, Context.MODE_PRIVATE);
		return oPreference.getString(PREFERENCES_PASSCODE_NUMBER, "");
	}
	
	/**
	 * 설정되어 있는 패스코드 값을 설정함
	 * @param a_oContext
	 * @param a_szValue
	 */
	public static void setPasscodeNumber(Context a_oContext, String a_szValue)
	{
		SharedPreferences oPreference = a_oContext.getSharedPreferences(PREFERENCES_PASSCODE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor oEditor = oPreference.edit();	
		oEditor.putString(PREFERENCES_PASSCODE_NUMBER, a_szValue);
		oEditor.commit();
	}
}
