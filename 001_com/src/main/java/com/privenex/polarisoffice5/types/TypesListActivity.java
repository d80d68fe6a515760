/*
 * Fills the by-type list off the UI thread. updateList stops any earlier search and copies the
 * storage root paths. A worker thread then walks each root depth-first through collect and, unless
 * stopped, posts its result to m_oHandler for showFound. m_bStopSearch is the one flag shared
 * between the two threads; onTypesListLoadingStop sets it and can also interrupt the worker.
 * setUpdateState is false while a search runs and true once the result is shown or the search is
 * stopped.
 */
package com.privenex.polarisoffice5.types;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.privenex.filemanager.file.FileListFilter;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The documents of the device by type (list type 4): every document the office opens, found in
 * all folders of the local storages on a worker thread and sorted by type. Leaving the screen's
 * list (onTypesListLoadingStop) stops a search that still runs.
 */
public class TypesListActivity extends OfficeFileBaseActivity
{
	private Thread				m_oSearchThread	= null;
	/**
	 * volatile, so a stop set on the UI thread is seen at the worker's next check in collect or
	 * after the walk.
	 */
	private volatile boolean	m_bStopSearch	= false;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		m_nListType = 4;
		m_nInternalMode = 0;

		// The sort field comes from preference 33, or 1 when unset; the ascending flag is read for
		// that same field.
		int nField = m_oSetting.getIntPreference(this, 33, 1);
		m_oFileAdapter.setSortField(nField);
		m_oFileAdapter.setAscending(m_oSetting.isAscending(this, 33, nField));
		m_oFileAdapter.setListType(2);
		m_oFileAdapter.setShowFavorite(true);

		onOrientationChanged();
		setTitleBar();

		IntentFilter filter = new IntentFilter();
		filter.addAction("typelist");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
	}

	@Override
	public void onDestroy()
	{
		// A running search is stopped before the activity goes, so the worker posts nothing to a
		// destroyed screen.
		onTypesListLoadingStop(true);
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	/** An invitation pushed while this screen is shown opens the meeting's document viewer. */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Intent i = new Intent(getApplicationContext(), DocViewerActivity.class);
			i.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
			i.putExtra("ID", intent.getStringExtra("ID"));
			i.putExtra("NAME", intent.getStringExtra("NAME"));
			i.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));
			startActivity(i);
		}
	};

	@Override
	protected void updateList()
	{
		onTypesListLoadingStop(true);
		if(m_oSDCardList.isEmpty())
			makeSDCardList();

		// The paths are copied on the UI thread, so the worker never reads m_oSDCardList.
		final ArrayList<String> roots = new ArrayList<String>();
		for(FileListItem sd : m_oSDCardList)
			roots.add(sd.path);
		final Context context = this;

		// Cleared only after the previous search was stopped above, so the new worker starts out
		// not stopped.
		m_bStopSearch = false;
		setUpdateState(false);
		m_oSearchThread = new Thread(new Runnable() {
			public void run()
			{
				final ArrayList<FileListItem> found = new ArrayList<FileListItem>();
				FileListFilter filter = new FileListFilter(context, FileListFilter.TYPE_DOCUMENT);
				for(String root : roots)
					collect(new File(root), filter, found);
				// A stopped search throws away what it found instead of posting it.
				if(m_bStopSearch)
					return;
				// The list and the adapter are changed only on the handler's thread, in showFound.
				m_oHandler.post(new Runnable() {
					public void run()
					{
						showFound(found);
					}
				});
			}
		});
		m_oSearchThread.start();
	}

	/** Adds the documents in folder and its sub-folders (hidden ones left out). */
	private void collect(File folder, FileListFilter filter, ArrayList<FileListItem> found)
	{
		File[] files = folder.listFiles();
		if(files == null)
			return;
		for(File f : files)
		{
			// Checked for each entry, so a stop ends even a deep walk at the next file.
			if(m_bStopSearch)
				return;
			if(f.isHidden())
				continue;
			if(f.isDirectory())
			{
				collect(f, filter, found);
			}
			else if(filter.accept(f))
			{
				FileListItem item = new FileListItem();
				item.type = 1;
				// The item keeps the containing folder as its path and the file name separately.
				item.path = folder.getAbsolutePath();
				item.setName(f.getName());
				item.size = f.length();
				item.updateTime = f.lastModified();
				found.add(item);
			}
		}
	}

	private void showFound(ArrayList<FileListItem> found)
	{
		m_oFileList.clear();
		m_oFileList.addAll(found);
		m_oFileAdapter.clearList();
		for(FileListItem item : found)
			m_oFileAdapter.addList(item);
		// Sorted once after all items are added; a single notify then redraws the list.
		m_oFileAdapter.sortTypesList();
		m_oFileAdapter.notifyDataSetChanged();
		showEmptyScreen(found.isEmpty());
		setUpdateState(true);
		onPostUpdate();
	}

	@Override
	public void onTypesListLoadingStop(boolean isForceStop)
	{
		// The flag is set even without force, so the worker still ends at its next check; only a
		// forced stop also interrupts the thread.
		m_bStopSearch = true;
		if(m_oSearchThread != null && isForceStop)
			m_oSearchThread.interrupt();
		m_oSearchThread = null;
		setUpdateState(true);
	}
}
