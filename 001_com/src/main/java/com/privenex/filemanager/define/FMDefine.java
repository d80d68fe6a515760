package com.privenex.filemanager.define;

/**
 * <File Manager 공통 정의>
 */
public class FMDefine
{
	/** Longest file name (without the path) the file manager accepts, in characters. */
	public static final int MAX_FILENAME_LENGTH = 80;
}
