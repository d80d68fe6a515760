package com.privenex.office.evengine;

/**
 * The image helper handed to the engine when it begins (EvNative's IBeginNative); one instance
 * serves the whole process.
 */
public class EvImageUtil
{
	private static EvImageUtil mImageUtil = null;

	private EvImageUtil()
	{
	}

	/**
	 * Synchronized so that two threads making the first call at once cannot each create an
	 * instance.
	 */
	public static synchronized EvImageUtil getEvImageUtil()
	{
		if( mImageUtil == null )
			mImageUtil = new EvImageUtil();
		return mImageUtil;
	}
}
