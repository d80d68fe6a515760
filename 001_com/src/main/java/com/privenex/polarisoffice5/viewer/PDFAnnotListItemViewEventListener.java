/*
 * Handles taps on a list row's indicator and checkbox. Each handler gets the row from the view's
 * tag and then the row's activity, which must be a PDFAnnotListActivity. In delete mode, where
 * that activity's llBtnView is visible, a tap changes the checked state and refreshes the count;
 * otherwise it moves to the annotation and closes the list.
 */
package com.privenex.polarisoffice5.viewer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

public class PDFAnnotListItemViewEventListener implements View.OnClickListener, View.OnTouchListener
{	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
	    // A click on the indicator navigates only outside delete mode; in delete mode the touch
	    // handler does the toggling.
	    if( id == R.id.annot_item_indicator )
	    {
			PDFAnnotListItemView itemv= (PDFAnnotListItemView)v.getTag();
			if( ((PDFAnnotListActivity) itemv.getActivity()).llBtnView == null || 
					((PDFAnnotListActivity) itemv.getActivity()).llBtnView.getVisibility() != View.VISIBLE ){
				EV.PDF_ANNOT_ITEM oData = itemv.getData();
				EvInterface.getInterface().IGotoAnnotation(0, oData.nType, oData.nPageNum, oData.nIndex, oData.rect[0], oData.rect[1], oData.rect[2], oData.rect[3], false);
				v.invalidate();
				itemv.getActivity().finish();
			}
		} else if( id == R.id.annot_check ) {
			// The checkbox click has already toggled the box, so only the count and delete button
			// need refreshing.
			PDFAnnotListItemView itemv= (PDFAnnotListItemView)v.getTag();
			((PDFAnnotListActivity) itemv.getActivity()).onSelectAnnotItem();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int id = v.getId();
	    if( id == R.id.annot_item_indicator )
	    {
	    	// Keeps the pressed look in step with the finger; the action itself runs on ACTION_UP.
	    	switch( event.getAction() ) {
	    	case MotionEvent.ACTION_DOWN:
	    		v.setPressed(true);
	    		break;
	    	case MotionEvent.ACTION_CANCEL:
	    		v.setPressed(false);
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		v.setPressed(false);
	    		PDFAnnotListItemView itemv= (PDFAnnotListItemView)v.getTag();
	    		if( ((PDFAnnotListActivity) itemv.getActivity()).llBtnView != null && 
						((PDFAnnotListActivity) itemv.getActivity()).llBtnView.getVisibility() == View.VISIBLE ){

					((CheckBox) v.findViewById(R.id.annot_check)).setChecked( !((CheckBox) v.findViewById(R.id.annot_check)).isChecked() );
					((PDFAnnotListActivity) itemv.getActivity()).onSelectAnnotItem();
				}
				else{				
					EV.PDF_ANNOT_ITEM oData = itemv.getData();
					EvInterface.getInterface().IGotoAnnotation(0, oData.nType, oData.nPageNum, oData.nIndex, oData.rect[0], oData.rect[1], oData.rect[2], oData.rect[3], false);
					v.invalidate();
					itemv.getActivity().finish();
				}

	    		break;
	    	}
	    }
	    
	    // Returning false leaves the event to the view's own touch handling.
	    return false;
	}
}
