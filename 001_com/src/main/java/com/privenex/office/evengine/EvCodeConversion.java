package com.privenex.office.evengine;

/**
 * The text-conversion helper handed to the engine when it begins (EvNative's IBeginNative); one
 * instance serves the whole process.
 */
public class EvCodeConversion
{
	private static EvCodeConversion mCodeConversion = null;

	private EvCodeConversion()
	{
	}

	/**
	 * Synchronized so that two threads asking at once cannot each create an instance.
	 */
	public static synchronized EvCodeConversion getCodeConversion()
	{
		if( mCodeConversion == null )
			mCodeConversion = new EvCodeConversion();
		return mCodeConversion;
	}
}
