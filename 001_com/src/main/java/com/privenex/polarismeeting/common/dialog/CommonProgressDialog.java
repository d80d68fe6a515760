/*
 * Shows a borderless progress popup with a message and an optional cancel button, tied to an
 * optional HttpRequestBase request. The dialog is built once in the constructor and reused across
 * show and dismiss calls. dismiss closes the popup and also cancels the attached request, so both
 * the cancel button and any caller that closes the popup stop the request.
 */
package com.privenex.polarismeeting.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestBase;

public class CommonProgressDialog implements DialogInterface.OnShowListener, android.view.View.OnClickListener {
	
	private Dialog mDialog = null;

	private TextView m_oProgressMsg = null;
	private Button m_btnCancel = null;
	
	/**
	 * Request cancelled by dismiss; it is set through setHandler.
	 */
	private HttpRequestBase m_Hander = null;

	public CommonProgressDialog( Context context ) {
		
		this.mDialog = new Dialog( context );
		this.mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.mDialog.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
		// Neither the back key nor an outside touch closes it by default; setCancelable can
		// re-enable the back key.
		this.mDialog.setCancelable( false );
		this.mDialog.setCanceledOnTouchOutside( false );
		this.mDialog.setOnShowListener( this );

		this.mDialog.setContentView( R.layout.popup_cloud_progress );
		this.m_oProgressMsg = (TextView)this.mDialog.findViewById( R.id.cloud_progress_msg );
		this.m_btnCancel = (Button)this.mDialog.findViewById( R.id.cloud_btn_cancel );
		// The cancel button starts hidden and appears only after setCancelButton(true).
		this.m_btnCancel.setVisibility( View.GONE );
	}
	
	public void show() {
		if( this.mDialog != null )
			this.mDialog.show();
	}

	/**
	 * The attached request is cancelled even when the dialog was not showing.
	 */
	public void dismiss() {
		if( this.mDialog != null )
			this.mDialog.dismiss();
		
		if( m_Hander != null)
			m_Hander.cancel();
	}
	
	public void setCancelable(boolean bcancel) {
		if( this.mDialog != null )
			this.mDialog.setCancelable( bcancel );
	}
	
	public void setCancelButton(boolean bcancel) {
		if( m_btnCancel != null ) 
		{
			if( bcancel ) 
			{
				m_btnCancel.setVisibility( View.VISIBLE );
				// The click listener is registered only when the button is made visible.
				m_btnCancel.setOnClickListener(this);
			}
			else
			{
				m_btnCancel.setVisibility( View.GONE );
			}
		}
	}
	
	public boolean isShowing() {
		if( this.mDialog != null )
			return this.mDialog.isShowing();
		
		return false;
	}
	
	
	public void setMessage(int resid){
		if(m_oProgressMsg != null)
			m_oProgressMsg.setText(resid);
	}
	
	public void setMessage(String a_oMsg){
		if(m_oProgressMsg != null)
			m_oProgressMsg.setText(a_oMsg);
	}
	

	@Override
	public void onShow( DialogInterface arg0 ){
	}
	
	@Override
	public void onClick( View v )
	{
		// The button is matched by its view id.
		if( v.getId() == m_btnCancel.getId()) {
			
			dismiss();
			if(m_Hander != null) {
				m_Hander.cancel();
			}		
		}
	}
	
	/**
	 * Must be called before dismiss for the cancellation to reach the request; passing null
	 * detaches it.
	 */
	public void setHandler( HttpRequestBase a_oHandler ){
		m_Hander = a_oHandler;
	}

}
