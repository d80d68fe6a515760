package com.privenex.filemanager.template;

import android.widget.ImageView;
import android.widget.TextView;

/** View holder of one template cell (TemplateListAdapter). */
public class TemplateViewHolder
{
	/**
	 * Plain fields with no logic of their own; they stay null until set from outside.
	 */
	public ImageView m_ivThumbnail;
	public TextView m_tvBlank;
	public TextView m_tvName;
}
