/*
 * Builds the cloud file browser's action bar in either a phone or a tablet layout, chosen by
 * MyApplication.getIsPhone when createView runs. Button clicks are forwarded to an
 * OnBrowserActionBarListener, and a Handler forwards a new-folder message to an
 * OnFileControllListener. Each layout's widget fields are filled only in its own branch, so
 * setters for the other layout's widgets do nothing. destroyView clears both listeners, so they
 * must be set again after the bar is shown anew.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarisoffice5.MyApplication;

public class FileBrowserCloudActionBar extends BaseActionBar implements View.OnClickListener
{

	private Context mContext = null;

	private OnFileControllListener mControllListener = null;
	private OnBrowserActionBarListener mActionBarListener = null;

	// Tablet
	private ImageButton mUpperButton = null;
	private ImageButton mNewFolderButton = null;
	private ImageButton mRefreshButton = null;
	// Phone
	private FrameLayout mRefreshButtonLayout = null;
	private TextView mTitle = null;
	private boolean m_bRefreshAvailable = false;

	public FileBrowserCloudActionBar(Context context)
	{
		mContext = context;
	}

	@Override
	public View createView()
	{
		// The phone layout wires its buttons by id without keeping ImageButton fields, so
		// mNewFolderButton and mRefreshButton stay null there.
		if (MyApplication.getIsPhone())
		{
			mLayout = LayoutInflater.from(mContext).inflate(R.layout.actionbar_filebrowser_cloud, null);
			mTitle = (TextView)mLayout.findViewById(R.id.cloud_name);
			mLayout.findViewById(R.id.cloud_back_button_layer).setOnClickListener(this);
			mLayout.findViewById(R.id.actionbar_filebrowser_tool_new_folder_button).setOnClickListener(this);
			mLayout.findViewById(R.id.actionbar_filebrowser_tool_menu_button).setOnClickListener(this);
		}
		else
		{
			mLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_app_filebrowser_cloud_actionbar, null);
			mUpperButton = (ImageButton)mLayout.findViewById(R.id.app_filebrowser_actionbar_upper_btn);
			mNewFolderButton = (ImageButton)mLayout.findViewById(R.id.app_filebrowser_actionbar_cloud_new_folder);
			mRefreshButton = (ImageButton)mLayout.findViewById(R.id.app_filebrowser_actionbar_cloud_refresh_button);
			mUpperButton.setOnClickListener(this);
			mNewFolderButton.setOnClickListener(this);
			mRefreshButton.setOnClickListener(this);
			// Tablet bars start with the new folder button disabled, and callers enable it through
			// setNewFolderButtonEnable.
			setNewFolderButtonEnable(false);
		}

		// Refresh starts disabled on tablet. On phone mRefreshButton is null, so this call has no
		// effect.
		setRefreshButtonEnable(false);
		return mLayout;
	}

	@Override
	public void destroyView()
	{
		// After this, clicks and handler messages are dropped until listeners are set again.
		mControllListener = null;
		mActionBarListener = null;
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this bar,
	 * so handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// new folder created, folder name in msg.obj
				case 3300174:
					if (mControllListener != null)
					{
						mControllListener.onNewFolder((String)msg.obj);
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// Phone and tablet ids lead to the same callbacks: both back controls call onBackClick and
		// both new folder buttons call onNewFolderClick. Ids with no case are ignored.
		switch (v.getId())
		{
			case R.id.actionbar_filebrowser_tool_new_folder_button:
			{
				if (mActionBarListener != null)
				{
					mActionBarListener.onNewFolderClick();
				}
			}
				break;

			case R.id.actionbar_filebrowser_tool_menu_button:
			{
				if (mActionBarListener != null)
				{
					mActionBarListener.onMoreClick(v);
				}
			}
				break;

			case R.id.cloud_back_button_layer:
			{
				if (mActionBarListener != null)
				{
					mActionBarListener.onBackClick();
				}
			}
				break;

			case R.id.app_filebrowser_actionbar_upper_btn:
			{
				if (mActionBarListener != null)
				{
					mActionBarListener.onBackClick();
				}
			}
				break;

			case R.id.app_filebrowser_actionbar_cloud_new_folder:
			{
				if (mActionBarListener != null)
				{
					mActionBarListener.onNewFolderClick();
				}
			}
				break;

			case R.id.app_filebrowser_actionbar_cloud_refresh_button:
			{
				if (mActionBarListener != null)
				{
					mActionBarListener.onCloudRefreshClick();
				}
			}
				break;
		}
	}

	public void setOnBrowserActionBarListener(OnBrowserActionBarListener l)
	{
		mActionBarListener = l;
	}

	protected OnBrowserActionBarListener getOnBrowserActionBarListener()
	{
		return mActionBarListener;
	}

	public void setOnFileControllListener(OnFileControllListener l)
	{
		mControllListener = l;
	}

	public void setNewFolderButtonEnable(boolean a_bFlag)
	{
		if (mNewFolderButton != null)
		{
			mNewFolderButton.setEnabled(a_bFlag);
		}
	}

	public void setRefreshButtonEnable(boolean a_bFlag)
	{
		if (mRefreshButton != null)
		{
			mRefreshButton.setEnabled(a_bFlag);
		}
	}

	@Override
	public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType()
	{
		// This bar always reports LIST.
		return FileBrowserLocalActionBar.FILE_BROWSER_TYPE.LIST;
	}

	public void setTitleText(String a_szCloudName)
	{
		if (mTitle != null)
		{
			// Null or empty names are ignored and the previous title stays. On tablet mTitle is
			// null, so no title is set.
			if (a_szCloudName != null && a_szCloudName.length() >= 1)
			{
				mTitle.setText(a_szCloudName);
			}
		}
	}

}
