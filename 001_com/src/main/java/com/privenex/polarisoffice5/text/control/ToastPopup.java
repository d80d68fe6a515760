/*
 * Wraps an Android PopupWindow pinned to an anchor view and shows a caller-supplied content view
 * at absolute coordinates inside a TextEditorActivity. The content view is set first, then
 * showToastPopup configures the background, size and touch handling for the show type and places
 * the window. It also moves y down below the top of the editor's visible area. A touch outside the
 * window closes it at once, while dismiss() closes it through a queued handler message that
 * removeAllMessage can cancel.
 */
package com.privenex.polarisoffice5.text.control;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

public class ToastPopup implements TEConstant.Type , TEConstant.Flag
{    
	/**
	 * Final, so every setter and show call acts on this same window instance.
	 */
	private final PopupWindow m_PopupWnd;
	private final View m_Parent; 
	private View m_ContentView; 
	private int m_morepopupWidth;
	private ToastPopupListener mListener;
	/**
	 * Only stored and returned by this class; nothing here reads it.
	 */
	private int m_viewmode = 0;
	interface ToastPopupListener{
   		void onToastPopupShowFinished(int x, int y);
   	}
	
	/** Constructor
	 * @param anchor		: The view on which to pin the popup window.
	 */
    public ToastPopup( View anchor )
    {
        m_Parent = anchor;				
        m_PopupWnd = new PopupWindow(m_Parent.getContext());
        // ACTION_OUTSIDE events reach this interceptor because showToastPopup sets the window
        // outside-touchable; such a touch dismisses and consumes the event, and all other events
        // pass through by returning false.
        m_PopupWnd.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = false;
            	if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {

            		m_PopupWnd.dismiss();
            		retValue = true;
            	}   
            	return retValue;
            }
        });
    }    
    public void setListener(ToastPopupListener listener){
    	this.mListener = listener;
    }
	public void setContentView(View root){
		m_ContentView = root;
		m_PopupWnd.setContentView(root);
	}
    
	/** Set the content view. Called anytime in the popup's lifecycle. 
	 * @param layoutResID		: Resource id for the content view
	 */
	public void setContentView(int layoutResID) {
		LayoutInflater inflator =(LayoutInflater) m_Parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView( inflator.inflate( layoutResID, null ) );
	}
	
	public void setOnDismissListener( PopupWindow.OnDismissListener listener ) {
		m_PopupWnd.setOnDismissListener( listener );
	}
	
	public void setMorePopupWidth(int size) {
		m_morepopupWidth = size;
	}
	
	public void setFocusable( boolean val ) {
		m_PopupWnd.setFocusable( val );
	}
	

	/**
	 * Type 0 shows with no background and then notifies the listener; type 2 shows at
	 * m_morepopupWidth wide; any other type only configures the window and never shows it. Nothing
	 * happens until a content view has been set.
	 */
	public void showToastPopup( int ePopupShowType , int x , int y ) {
	
    	if( m_ContentView != null && m_PopupWnd != null ) {	
    		
    		AssetManager am = m_Parent.getContext().getResources().getAssets();
    		if (ePopupShowType == 0 || ePopupShowType == 2) {
				m_PopupWnd.setBackgroundDrawable(null);
    		}
			else {				
				m_PopupWnd.setBackgroundDrawable( new BitmapDrawable(new Resources(am, new DisplayMetrics(), new Configuration())));
			}		
			// Type 2 uses m_morepopupWidth, which stays 0 until setMorePopupWidth is called.
			if(ePopupShowType == 2) m_PopupWnd.setWidth(m_morepopupWidth);
			else m_PopupWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	        m_PopupWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        m_PopupWnd.setTouchable(true);
	        m_PopupWnd.setFocusable(false);
	        m_PopupWnd.setOutsideTouchable(true);
	       
	        if(ePopupShowType == 2) {
				m_ContentView.setLayoutParams(new ViewGroup.LayoutParams(m_morepopupWidth,ViewGroup.LayoutParams.WRAP_CONTENT ));
	        	m_ContentView.measure(m_morepopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	        }
	        else {
				m_ContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT ));
	        	m_ContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		        	
	        }
	        // The anchor's context must be a TextEditorActivity, since the edit control's
	        // on-screen bounds are read from it.
	        TextEditorActivity tAct = ((TextEditorActivity)m_Parent.getContext());	        
            Rect gRect = new Rect();
            tAct.getEditCtrl().getGlobalVisibleRect( gRect );
            // Keep the popup below the top of the visible edit area
            if(y < gRect.top) y = gRect.top + Utils.dipToPixel(m_Parent.getContext(), 10.0f); 
            switch( ePopupShowType ) {
            case 0:
            	try {
            		// Gravity 0 places the window at x, y in the anchor window's coordinates. If
            		// the window token is invalid, BadTokenException is ignored and the listener
            		// is not called.
            		m_PopupWnd.showAtLocation( m_Parent, 0, x, y );					
					mListener.onToastPopupShowFinished( x, y );
                } catch ( WindowManager.BadTokenException e ) {};
                    
                 break;
            case 2:
            	try {
            		m_PopupWnd.showAtLocation( m_Parent, 0, x, y );					
            	} catch ( WindowManager.BadTokenException e ) {};

                break;      
            default:
                break;
            }
    	}
    }
    
    public void setHeight(int size) {
    	m_PopupWnd.setHeight(size);
    }
    
    public void setWidth(int size) {
    	m_PopupWnd.setWidth(size);
    }
    
	public PopupWindow getPopup() { 		
		return m_PopupWnd;
	}
	
	public void dismiss() {
		// Posts message 0 instead of dismissing directly, so the close happens later on the
		// handler's thread and removeAllMessage can still cancel it.
		m_handler.sendEmptyMessage(0);
	}
	public boolean isShowing() {
		return m_PopupWnd.isShowing();
	}

	public void setViewMode(int viewmode) {
		m_viewmode = viewmode;
	}
	
	public int getViewMode() {
		return m_viewmode;
	}
	
	public void removeAllMessage(){
		if(m_handler != null){
			m_handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Bound to the looper of the thread that created this object. It checks isShowing, so repeated
	 * dismiss messages do nothing, and any exception from dismissing is ignored.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage( Message msg ){
			
			try
			{
				if( m_PopupWnd != null && m_PopupWnd.isShowing() )
				{
					m_PopupWnd.dismiss();		
				}
			} 
			catch ( Exception e )
			{
			}		
		}
	};
	
}
