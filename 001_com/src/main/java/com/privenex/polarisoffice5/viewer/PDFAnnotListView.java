/*
 * Shows a scrollable, vertical list of PDF annotation rows and lets the user select and delete
 * them. Attach asks the engine for each annotation by index and adds one PDFAnnotListItemView per
 * item to a fresh LinearLayout held in rootv. The remaining methods walk rootv's children and read
 * or set each row's select button. setView should run first, since Attach hands each row the
 * activity that setView stores.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

public class PDFAnnotListView extends ScrollView{
	
	Activity mActivity = null;
	/**
	 * Container of the rows. Every child is a PDFAnnotListItemView, and the casts in the selection
	 * methods rely on that. It is null until setView or Attach runs, and the selection methods
	 * return early then.
	 */
	LinearLayout rootv = null;
	
	public	PDFAnnotListView( Context context ) {
		super( context );
	}
	
	public	PDFAnnotListView( Context context, AttributeSet attrs )	{
		super( context, attrs );
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Up and down D-pad presses are consumed so they do not move the list; every other key
		// goes on to the ScrollView.
		if( event.getAction() == KeyEvent.ACTION_DOWN ){
			switch( keyCode ) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					return true;
			}
		}
		return super.onKeyDown( keyCode, event );
	}
	
	public boolean setView( Activity a_activity ) {
		mActivity = a_activity;
		
		// A ScrollView takes a single direct child, so any earlier container is removed before the
		// new one is added.
		if( getChildCount() > 0 )
			removeAllViews();	

		rootv = new LinearLayout( getContext() );
		rootv.setOrientation( LinearLayout.VERTICAL );
		addView( rootv );		
		
		return true;
	}
	
	/**
	 * Converts density-independent pixels using the screen's metrics, e.g. 10 dip becomes 20 px at
	 * a density of 2.0.
	 */
	public float dipToPx(float dip) {
	    return (float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
	
	public int Attach( int nAnnotCnt ){
		
		if( getChildCount() > 0 )
			removeAllViews();
		
		rootv = new LinearLayout( getContext() );
		rootv.setOrientation( LinearLayout.VERTICAL );		
				
		// The requested count is returned even when some items come back null and get no row, so
		// it can exceed the number of rows.
		int nCount = nAnnotCnt;
		
		for( int i=0; i<nCount; i++ ) {
			// Each row gets an item object of its own, filled by the engine.
			EV.PDF_ANNOT_ITEM item = EvInterface.getInterface().EV().getPdfAnnotationListItem();
			EvInterface.getInterface().IGetPDFAnnotationListItem(i, item);
			
			if( item != null ) {
				PDFAnnotListItemView itemv = PDFAnnotListItemView.createItemView( getContext(), R.layout.annot_list_item_view, item, mActivity );
				itemv.setVisibility(View.VISIBLE);
				rootv.addView( itemv );
			}
		}
			
		// The new container is attached only after all rows are built, replacing the old rows and
		// their checked state.
		addView( rootv );
		return nCount;
	}
	
	public int getSelectCount(){
		if( rootv == null )
			return 0;
		
		PDFAnnotListItemView itemv;
		
		int nSelectCount = 0;
		int nChild = rootv.getChildCount();
		
		for( int i=0; i<nChild; i++ ){
			itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			// Counts rows whose select button is checked; with no rows the result is 0.
			if( itemv.getSelectBtn().isChecked() )
				nSelectCount++;
		}
				
		return nSelectCount;
	}
	
	public void deleteSelectedAnnotation(){
		if( rootv == null )
			return;
		
		PDFAnnotListItemView itemv;
		int nChild = rootv.getChildCount();
		for( int i=0; i<nChild; i++ ) {
			itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			if( itemv.getSelectBtn().isChecked() ){
				// Only the engine's annotation is removed; the row keeps its place and checked
				// state until Attach rebuilds the list.
				EvInterface.getInterface().IRemovePDFAnnotation( itemv.getData().AnnotItem );
			}
		}
	}
	
	public void setSelectAll(){
		if( rootv == null )
			return;
		
		PDFAnnotListItemView itemv;
		
		// Acts as a toggle: if any row is unchecked, all rows become checked, and if every row is
		// already checked, all become unchecked. E.g. with 2 of 3 checked, the first call checks
		// all 3 and a second call clears them.
		boolean bChecked = false;
		
		int nChild = rootv.getChildCount();
		
		for( int i=0; i<nChild; i++ ) {
			itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			if( !itemv.getSelectBtn().isChecked() ){
				bChecked = true;
				break;
			}
		}
		
		for( int i=0; i<nChild; i++ ) 
			((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked( bChecked );
	}
	
	public void setDeleteMode( boolean bOn ){
		if( rootv == null )
			return;
			
		int Mode = View.GONE;
		if( bOn )
			Mode = View.VISIBLE;
		
		int nChild = rootv.getChildCount();
		for( int i=0; i<nChild; i++ ) {
			((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setVisibility( Mode );
			((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked( false );
		}
	}
}
