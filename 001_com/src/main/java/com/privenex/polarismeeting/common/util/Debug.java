/*
 * Static wrappers around android.util.Log that print nothing until the public flag mDebugMode is
 * set to true; it starts false. Null tags and messages print as the text null. log() reports at
 * error level with the caller's location prepended, w() and i() frame each message with dashed
 * lines, and engine() and livePT() use fixed tags.
 */
package com.privenex.polarismeeting.common.util;

import android.text.TextUtils;
import android.util.Log;

public class Debug
{
	private static boolean mDebugLiner = true;
	public static boolean mDebugMode = false;
	
	public static void log(String log)
	{
		if (mDebugMode)
		{
			log = (null == log) ? "null" : log;
			linkLog("", log);
			
		}
	}
	
	private static void linkLog(String tag, String msg)
	{
		// A fresh Exception's stack has linkLog at index 0 and log() at index 1, so index 2 is the
		// code that called log(). This holds only while log() calls linkLog directly.
		Exception e = new Exception();
		StackTraceElement[] ste = e.getStackTrace();
		if(ste != null && ste.length > 2)
		{
			// For a caller in com.a.Foo the prefix reads at Foo.method(Foo.java:N), and an empty
			// message adds no separator.
			Log.e(tag, new StringBuilder().append("at ")
									.append(ste[2].getClassName().substring(ste[2].getClassName().lastIndexOf(".")+1))
									.append(".")
									.append(ste[2].getMethodName()+"(")
									.append(ste[2].getFileName())
									.append(":")
									.append(ste[2].getLineNumber())
									.append(")")
									.append(TextUtils.isEmpty(msg)?"":" : "+msg)
									.toString());
		}
		else
			Log.e(tag, msg);
	}

	public static void log(String tag, String log)
	{
		if (mDebugMode)
		{
			tag = (null == tag) ? "null" : tag;
			log = (null == log) ? "null" : log;
			
			linkLog(tag, log);
		}
	}

	public static void w(String tag, String log)
	{
		if (mDebugMode)
		{
			tag = (null == tag) ? "null" : tag;
			log = (null == log) ? "null" : log;
			if(mDebugLiner)
				Log.w(tag, "-----------------------------------");
			Log.w(tag, log);
			if(mDebugLiner)
				Log.w(tag, "-----------------------------------");
		}
	}

	public static void i(String tag, String log)
	{
		if (mDebugMode)
		{
			tag = (null == tag) ? "null" : tag;
			log = (null == log) ? "null" : log;
			if(mDebugLiner)
				Log.i(tag, "-----------------------------------");
			Log.i(tag, log);
			if(mDebugLiner)
				Log.i(tag, "-----------------------------------");
		}
	}

	public static void engine(String log)
	{
		if (mDebugMode)
		{
			log = (null == log) ? "null" : log;
			Log.w("PO4.0 ENGINE", log);
		}
	}

	public static void livePT(String log)
	{
		if (mDebugMode)
		{
			log = (null == log) ? "null" : log;
			Log.i("PO4.0 LIVEPT", log);
		}
	}
}
