/*
 * Shows a popup menu of cloud services that can be added. Opening it shows a progress layout and
 * starts a cloud-list request, whose reply comes back through mHandler and either fills the
 * AddCloudAdapter or closes the menu. Picking a row hands that CloudServiceListItem to the
 * OnAddCloudListener, then lets the parent dialog handle the click.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.privenex.polarismeeting.common.network.HttpRequestCloudList;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnAddCloudListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.List;

public class AddCloudMenuDialog extends CommonMoreDialog
{
	private OnAddCloudListener mListener = null;
	private AddCloudAdapter mAdapter = null;
	
	public AddCloudMenuDialog(Context context, View anchorView)
	{
		super(context, anchorView);
		
		mAdapter = new AddCloudAdapter(context);
	}

	/**
	 * Built in a field initializer with the no-argument Handler constructor, so it binds to the
	 * looper of the thread that creates the dialog, and replies are handled there.
	 */
	private Handler mHandler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// what 0 is a list reply; any other code hides progress and closes the menu.
				case 0:
				{
					mProgressLayout.setVisibility(View.GONE);
					// A what-0 message whose obj is not a List hides progress but leaves the
					// adapter as it was.
					if(msg.obj instanceof List<?>)
					{
						List<CloudServiceListItem> list = (List<CloudServiceListItem>)msg.obj;
						if(list != null)
							mAdapter.setItems(list);

						mAdapter.notifyDataSetChanged();						
					}
				}
				break;
				
				default:
				{
					mProgressLayout.setVisibility(View.GONE);
					closeDialog();
				}
				break;
			}
		}
	};
	
	@Override
	public Dialog openDialog() 
	{
		Dialog resultDlg = super.openDialog();
		
		// The request is sent on every open, so the service list is fetched again each time the
		// menu appears.
		mProgressLayout.setVisibility(View.VISIBLE);

		HttpRequestCloudList httpRequestCloudList = new HttpRequestCloudList(mHandler, G.getAuthKey(getContext()), null);
		httpRequestCloudList.Do();
		
		return resultDlg;
	}
	
	public void setOnAddCloudListener(OnAddCloudListener listener)
	{
		mListener = listener;
	}

	@Override
	protected BaseAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The listener gets the clicked item first, and only then does the base dialog's own click
		// handling run.
		if(mListener != null && mAdapter != null)
			mListener.onAddCloud(mAdapter.getItem(position));
		
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
	
}
