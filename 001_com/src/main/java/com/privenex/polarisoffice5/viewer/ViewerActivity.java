/*
 * Main viewer screen built on EvBaseViewerActivity, which does the real work. This subclass picks
 * the layout, hides the title bar, registers itself as the engine listener and as the context menu
 * source for mView. Its engine callbacks are empty, and its menu and locale handlers only pass on
 * to the base class.
 */
package com.privenex.polarisoffice5.viewer;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;

public class ViewerActivity extends EvBaseViewerActivity
{    
    //-----------------------------------------------------------------------//
    //	protected Variable
    //-----------------------------------------------------------------------//
	protected Menu		mMenu				= null;
    
    //-----------------------------------------------------------------------//
    //	private Variable
    //-----------------------------------------------------------------------//
	private BroadcastReceiver mSbeamBroadcastReceiver = null;
	
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // A window feature must be requested before content is set, so this call comes ahead of
        // setContentView.
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        
        setContentView( R.layout.main );
        // The layout is in place before the base class's onCreate runs; the context menu listener
        // is registered only after that call returns.
        super.onCreate( savedInstanceState );
        
        mView.setOnCreateContextMenuListener(this);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if( mSbeamBroadcastReceiver != null )
		{
			unregisterReceiver( mSbeamBroadcastReceiver );
			// Cleared so a later call does not unregister the same receiver again.
			mSbeamBroadcastReceiver = null;
		}
	}
	
    @Override
    public void setEvListener() {
		if( mEvInterface != null )
			mEvInterface.ISetListener( this, null, null, null, null, null );
	}	
	
	@Override
	public void OnLoadComplete(int nEvResult) {
		
	}
	
	@Override
	public void OnTimerStart() {		
	}
	
	@Override
	public void OnTimerStop() {		
	}
	
	
    @Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
		super.onCreateContextMenu( menu, v, menuInfo );	
    }
        
    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
    	return super.onContextItemSelected( item );
    }
    	
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {	
    	return super.onCreateOptionsMenu( menu );
    }
    
    @Override
	public void onLocaleChange( int nSelectLang )
    {
    	super.onLocaleChange( nSelectLang );
    }    

}
