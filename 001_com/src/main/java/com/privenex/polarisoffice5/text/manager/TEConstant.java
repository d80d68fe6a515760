package com.privenex.polarisoffice5.text.manager;

import com.privenex.common.define.CMDefine;

/**
 * Constant groups of the text editor. A class takes a group in by implementing it.
 */
public interface TEConstant
{
	/**
	 * Work files of the text buffer, in the office root folder. Swap files are PATH_TEXTBUFFER
	 * followed by their number (PATH_TEXTBUFFER itself is swap file 0).
	 */
	public interface Path
	{
		/**
		 * Plain concatenation: the files land inside the root folder only if OFFICE_ROOT_PATH ends
		 * with a separator.
		 */
		public static final String PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer";
		public static final String PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer_temp";
		public static final String PATH_LINELIST = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textlinelist";
	}

	/**
	 * These groups are empty, so implementing them adds no constants.
	 */
	public interface Size
	{
	}

	public interface Type
	{
	}

	public interface StringReference
	{
	}

	public interface Flag
	{
	}
}
