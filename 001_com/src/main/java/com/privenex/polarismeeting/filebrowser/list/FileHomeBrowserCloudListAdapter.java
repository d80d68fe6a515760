/*
 * Cloud content adapter whose check boxes are shown or hidden by one flag, which the base class
 * reads through isCheckVisible.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;

import com.privenex.polarismeeting.filemanager.cloud.CloudContentListAdapter;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.util.List;

public class FileHomeBrowserCloudListAdapter extends CloudContentListAdapter
{
	public boolean m_bChceckVisible = false;

	public FileHomeBrowserCloudListAdapter( Context context, List<BaseListElement> fileList )
	{
		super( context, fileList );
	}

	/**
	 * Redraws the list so rows already on screen pick up the new visibility at once.
	 */
	public void setCheckVisible( boolean a_bCheckVisible )
	{
		m_bChceckVisible = a_bCheckVisible;
		notifyDataSetChanged();
	}

	@Override
	protected boolean isCheckVisible()
	{
		return m_bChceckVisible;
	}
}
