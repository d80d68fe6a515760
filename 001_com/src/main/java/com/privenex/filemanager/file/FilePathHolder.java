package com.privenex.filemanager.file;

import android.widget.ImageView;
import android.widget.TextView;

/** View holder of one path bar step (FilePathAdapter). */
public class FilePathHolder
{
	/**
	 * Views of one path bar step, filled and read by the adapter.
	 */
	public ImageView m_imageFolder;
	public ImageView m_imageArrow;
	public TextView m_textPath;
}
