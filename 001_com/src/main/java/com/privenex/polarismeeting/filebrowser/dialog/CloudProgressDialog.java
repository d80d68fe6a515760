/*
 * Shows a blocking, undimmed, full-screen progress popup with a text message, and can offer a
 * cancel button that stops an HTTP request. The dialog is built once in the constructor and
 * reused, with setMessage changing its text and show and dismiss toggling it. Calling
 * setCancelable(true) lets the back key cancel the popup and reveals the button. A click on that
 * button dismisses the popup and calls cancel on whatever request was passed to setHandler
 * beforehand.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestBase;

public class CloudProgressDialog implements View.OnClickListener {

	private Dialog mDialog = null;
	private TextView m_oProgressMsg = null;
	private Button m_btnCancel = null;
	/**
	 * This is the request to cancel when the button is pressed. It stays null until setHandler is
	 * called, and until then a click only dismisses.
	 */
	private HttpRequestBase m_Hander = null;

	public CloudProgressDialog(Context context)
	{
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		
		mDialog.setContentView(R.layout.popup_cloud_progress);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		m_oProgressMsg = (TextView)mDialog.findViewById(R.id.cloud_progress_msg);
		m_btnCancel = (Button) mDialog.findViewById(R.id.cloud_btn_cancel);
		// The button starts hidden, so the user cannot leave the popup until setCancelable(true)
		// is called.
		if(m_btnCancel!= null){
			m_btnCancel.setVisibility(View.GONE);
		}
	}
	
	
	public void show()
	{
		try
		{
			// Nothing is shown if the layout lacked the message view. Any exception thrown by show
			// is printed and swallowed, so callers never see it.
			if (mDialog != null && m_oProgressMsg != null)
			{
				mDialog.show();						
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void dismiss()
	{
		if(mDialog != null){
			mDialog.dismiss();			
		}
	}
	public void setCancelable( boolean bcancel )
	{
		if(mDialog != null){
			mDialog.setCancelable(bcancel);
		}
		if(m_btnCancel != null ){
			if( bcancel ){
				m_btnCancel.setVisibility(View.VISIBLE);
				// The click listener is attached only here, so the button does nothing until
				// cancelable mode is turned on.
				m_btnCancel.setOnClickListener(this);
			}else {
				m_btnCancel.setVisibility(View.GONE);
			}
		}
	}
	
	public boolean isShowing()
	{
		return mDialog!= null ? mDialog.isShowing() : false;
	}

	public void setMessage( int resid )
	{
		if (m_oProgressMsg != null)
		{
			m_oProgressMsg.setText(resid);
		}
	}

	public void setMessage( String a_oMsg )
	{
		if (m_oProgressMsg != null)
		{
			m_oProgressMsg.setText(a_oMsg);
		}
	}


	@Override
	public void onClick(View v) {
	
		if( v.getId() == m_btnCancel.getId()){
			dismiss();
			if( m_Hander != null ){
				m_Hander.cancel();
			}
		}
		
	}
	
	public void setHandler(HttpRequestBase Handler){
		m_Hander = Handler;
	}
}
