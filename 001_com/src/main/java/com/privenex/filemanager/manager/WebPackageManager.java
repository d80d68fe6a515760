/*
 * Describes four installable web storage packages, keyed by their APK file names, through one
 * lazily created shared instance. The constructor fills three static maps with the same four keys,
 * giving each file's package name, display name and icon drawable. isService, getPackageName,
 * getServiceName and getServiceIcon look up by file name, while isCloudService searches the
 * package names instead.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.HashMap;

public class WebPackageManager
{
	public static final String PACKAGE_NAME_GOOGLE		= "com.privenex.filemanager.webstorage.google.enterprise";
	public static final String PACKAGE_FILE_GOOGLE		= "WSGoogle.apk";
	public static final String SERVICE_NAME_GOOGLE		= "Google Drive";
	 
	public static final String PACKAGE_NAME_BOXNET		= "com.privenex.filemanager.webstorage.boxnet.enterprise";
	public static final String PACKAGE_FILE_BOXNET		= "WSBoxNet.apk";
	public static final String SERVICE_NAME_BOXNET		= "Box";
	
	public static final String PACKAGE_NAME_DROPBOX		= "com.privenex.filemanager.webstorage.dropbox.enterprise";
	public static final String PACKAGE_FILE_DROPBOX		= "WSDropbox.apk";
	public static final String SERVICE_NAME_DROPBOX		= "Dropbox";
	
	public static final String PACKAGE_NAME_SUGARSYNC	= "com.privenex.filemanager.webstorage.sugarsync.enterprise";
	public static final String PACKAGE_FILE_SUGARSYNC	= "WSSugarSync.apk";
	public static final String SERVICE_NAME_SUGARSYNC	= "SugarSync";

	/**
	 * Distinct codes 0 to 3, one for each service.
	 */
	public static final int DROPBOX_APK_REMOVED = 0;
	public static final int  BOXNET_APK_REMOVED = 1;
	public static final int  GOOGLE_APK_REMOVED = 2;
	public static final int   SUGARSYNC_APK_REMOVED = 3;
	
	private volatile static WebPackageManager	mPackageManager	= null;
	/**
	 * These are created in the constructor, so they stay null until getInstance first runs; the
	 * volatile instance field makes these writes visible to any thread that reads it.
	 */
	private static HashMap<String, String>		mPackageNameMap	= null;
	private static HashMap<String, String>		mServiceNameMap	= null;
	private static HashMap<String, Integer>		mServiceIconMap	= null;
	
	public static WebPackageManager getInstance(Context context) {
		if ( mPackageManager == null ) {
			synchronized (WebPackageManager.class) {
				if ( mPackageManager == null ) {
					mPackageManager = new WebPackageManager( context );
				}
			}
		}
		return mPackageManager;
	}
	
	private WebPackageManager(Context context) {
		mPackageNameMap = new HashMap<String, String>();
		mServiceNameMap = new HashMap<String, String>();
		mServiceIconMap	= new HashMap<String, Integer>();
		initialize( context );
	}
	
	/**
	 * Expects a file name such as "WSBoxNet.apk"; passing a package name returns false here.
	 */
	public boolean isService(String packagePath) {
		return (mPackageNameMap.get( packagePath ) != null);
	}

	public String getServiceName(String packagePath) {
		return mServiceNameMap.get( packagePath );
	}
	
	public String getPackageName(String packagePath) {
		return mPackageNameMap.get( packagePath );
	}
	
	/**
	 * Unboxes the stored Integer, so an unknown file name throws a NullPointerException; check
	 * isService first.
	 */
	public int getServiceIcon(String packagePath) {
		return mServiceIconMap.get( packagePath );
	}

	/**
	 * Searches the map's values by scanning every entry, so it takes a full package name rather
	 * than a file name.
	 */
	public boolean isCloudService(String szPkgPath)
	{
		if ( mPackageNameMap.containsValue( szPkgPath ))
		{
			return true;
		}
		return false;
	}
	
	private static void initialize(Context context) {
		// Each key goes into all three maps, so any name that isService accepts also has a service
		// name and an icon.
		mPackageNameMap.put(PACKAGE_FILE_GOOGLE, PACKAGE_NAME_GOOGLE);
		mPackageNameMap.put(PACKAGE_FILE_BOXNET, PACKAGE_NAME_BOXNET);
		mPackageNameMap.put(PACKAGE_FILE_DROPBOX, PACKAGE_NAME_DROPBOX);
		mPackageNameMap.put(PACKAGE_FILE_SUGARSYNC,	PACKAGE_NAME_SUGARSYNC);
		
		mServiceNameMap.put(PACKAGE_FILE_GOOGLE, SERVICE_NAME_GOOGLE);
		mServiceNameMap.put(PACKAGE_FILE_BOXNET, SERVICE_NAME_BOXNET);
		mServiceNameMap.put(PACKAGE_FILE_DROPBOX, SERVICE_NAME_DROPBOX);
		mServiceNameMap.put(PACKAGE_FILE_SUGARSYNC, SERVICE_NAME_SUGARSYNC);
		
		mServiceIconMap.put(PACKAGE_FILE_GOOGLE, R.drawable.ico_file_google_install);
		mServiceIconMap.put(PACKAGE_FILE_BOXNET, R.drawable.ico_file_box_install);
		mServiceIconMap.put(PACKAGE_FILE_DROPBOX, R.drawable.ico_file_dropbox_install);
		mServiceIconMap.put(PACKAGE_FILE_SUGARSYNC, R.drawable.ico_file_sugarsync_install);
	}
}
