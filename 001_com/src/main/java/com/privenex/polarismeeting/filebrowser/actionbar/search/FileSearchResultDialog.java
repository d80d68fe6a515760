/*
 * Shows the file search results for one keyword in an untitled, transparent, undimmed dialog and
 * passes clicks back to the browser. openDialog builds the views and wires a SearchResultAdapter
 * to this object as both its search listener and its action bar listener, then starts the search.
 * The adapter reports progress through onSearch and onSearchFinish, which switch between the
 * progress bar, the empty view and the list. Tapping a row, or a row's move button, forwards the
 * path to the listener set with setOnBrowserActionBarListener and dismisses the dialog. Dismissal
 * releases the adapter and drops that listener.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.search.listener.OnSearchListener;

public class FileSearchResultDialog implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, OnBrowserActionBarListener, OnSearchListener
{
	private Context mContext 							= null;
	private String mKeyword								= null;
	private Dialog mDialog								= null;
	private ListView mListView							= null;
	/**
	 * Receives chosen paths; onDismiss sets it to null, so clicks after dismissal reach nothing.
	 */
	private OnBrowserActionBarListener mActionBarListener	= null;
	private SearchResultAdapter mAdapter				= null;
	private View mEmptyView								= null;
	private ProgressBar mProgressBar					= null;

	public FileSearchResultDialog( Context a_oContext, String a_szKeyword ) 
	{
		mContext = a_oContext;
		mKeyword = a_szKeyword;
	}

	public Dialog openDialog()
	{
		mDialog = new Dialog( mContext );
		mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		mDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		mDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );

		View oDialogLayout = LayoutInflater.from( mContext ).inflate( R.layout.dialog_file_search_result, null );
		TextView oKeyword = (TextView)oDialogLayout.findViewById( R.id.app_file_search_result_keyword );
		// The string resource takes the keyword as its format argument, so the heading shows what
		// was searched.
		oKeyword.setText( String.format( mContext.getString( R.string.app_file_search_keyword ), mKeyword ) );
		mListView = (ListView)oDialogLayout.findViewById( R.id.app_file_search_result_list );
		mEmptyView = oDialogLayout.findViewById( R.id.app_file_search_result_empty );
		mProgressBar = (ProgressBar)oDialogLayout.findViewById( R.id.app_file_search_result_progress );
		mAdapter = new SearchResultAdapter( mContext );
		mAdapter.setOnSearchListener( this );
		mAdapter.setOnBrowserActionBarListener( this );
		mListView.setAdapter( mAdapter );
		mListView.setOnItemClickListener( this );
		// The adapter scans on its own thread, so the dialog is shown at once and results arrive
		// later through onSearch.
		mAdapter.search( mKeyword );

		mDialog.setCanceledOnTouchOutside( true );
		mDialog.setContentView( oDialogLayout );
		mDialog.setOnDismissListener( this );
		mDialog.show();

		return mDialog;
	}

	public void setOnBrowserActionBarListener( OnBrowserActionBarListener a_oListener )
	{
		mActionBarListener = a_oListener;
	}

	@Override
	public void onDismiss( DialogInterface a_oDialog ) 
	{
		if( mAdapter != null )
			mAdapter.release();
		mActionBarListener = null;
	}

	@Override
	public void onItemClick( AdapterView<?> a_oParent, View a_oView, int position, long id )
	{
		if( mActionBarListener != null )
		{
			// SearchResultAdapter.getView stores the file path as the row's tag.
			String szPath = (String)a_oView.getTag();
			mActionBarListener.onSearchFileClick( szPath );
		}

		// mDialog stays null until openDialog runs.
		if( mDialog != null )
			mDialog.dismiss();
	}

	@Override
	public void onListTypeChange( FileBrowserLocalActionBar.FILE_BROWSER_TYPE a_eType ) 
	{
	}

	@Override
	public void onMoreClick(View a_oSelectView) 
	{
	}

	@Override
	public void onBackClick() 
	{
	}

	@Override
	public void onCloudRefreshClick() 
	{
	}

	@Override
	public void onNewFolderClick() 
	{
	}

	@Override
	public void onOpenSearchView()
	{
	}

	@Override
	public void onSearchFileClick( String a_szPath )
	{
	}

	@Override
	public void onSearchMoveClick( String a_szPath ) 
	{
		// The adapter calls this when a row's move-folder button is tapped; the path goes to the
		// outer listener and then the dialog closes.
		if( mActionBarListener != null )
			mActionBarListener.onSearchMoveClick( a_szPath );

		if( mDialog != null )
			mDialog.dismiss();
	}

	@Override
	public void onSearch( int a_nSearchCount )
	{
		// Called once per found file with the running total, so the first hit hides the progress
		// bar and empty view and shows the list.
		if( a_nSearchCount > 0 )
		{
			mProgressBar.setVisibility( View.GONE );
			mEmptyView.setVisibility( View.GONE );
			mListView.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public void onSearchFinish() 
	{
		// End of the scan: with no results the empty view replaces the list, otherwise the list
		// stays visible.
		mProgressBar.setVisibility( View.GONE );
		if( mAdapter.getCount() == 0 )
		{
			mEmptyView.setVisibility( View.VISIBLE );
			mListView.setVisibility( View.GONE );
		}
		else
		{
			mEmptyView.setVisibility( View.GONE );
			mListView.setVisibility( View.VISIBLE );
		}
	}
}
