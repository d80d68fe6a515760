package com.privenex.filemanager.webstorage.sugarsync.enterprise;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
	/**
	 * Holds custom permission names declared by this package's Android manifest.
	 */
	public static final class permission {
		/**
		 * The full name is how other apps request this permission.
		 */
		public static final String PERMISSION = "com.privenex.filemanager.webstorage.enterprise.PERMISSION";
	}
}
