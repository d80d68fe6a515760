package com.privenex.filemanager.file;

/** One step of the path bar (FilePathAdapter): the storage root or one folder below it. */
public class FilePathItem
{
	/**
	 * Defaults are non-null: name and rootPath start empty.
	 */
	public int depth = 0;
	public String name = "";
	public boolean isRoot = false;
	public String rootPath = "";
}
