/*
 * Builds and shows a borderless dialog from the dialog_common layout, with a title bar, a content
 * area filled by the subclass, and up to three buttons. openDialog runs onInitializing to build
 * and configure the Dialog from the subclass hooks, then calls onInitialized and shows it. The
 * only listener it registers on the Dialog is for dismiss, and it forwards each dismiss to an
 * optional OnDialogDismissListener. Views are looked up without null checks, so the layout must
 * contain every id used here.
 */
package com.privenex.polarismeeting.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnDialogDismissListener;

public abstract class CommonDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
	
	protected Context mContext = null;
	/**
	 * Private, so subclasses reach it through getDialog; it is null before openDialog and after
	 * closeDialog.
	 */
	private Dialog mDialog = null;
	/**
	 * Notified from onDismiss; it is null until setOnDialogDismissListener is called.
	 */
	protected OnDialogDismissListener mDismissListener = null;
	private LinearLayout mTitleLayout = null;
	private LinearLayout mBottomLayout = null;
	private LinearLayout mMiddleButtonLayout = null;
	private LinearLayout mRightButtonLayout = null;
	private TextView mTitle = null;
	
	protected Button mLeftButton = null;
	protected Button mMiddleButton = null;
	protected Button mRightButton = null;
	
	public CommonDialog( Context context ) {
		this.mContext = context;
	}
	
	public Dialog openDialog() {
		// A dialog that is already showing is returned as is; otherwise a new one replaces any
		// earlier instance.
		if( this.mDialog == null || this.mDialog.isShowing() == false ) {
			onInitializing();
			onInitialized();
			this.mDialog.show();
		}
		return this.mDialog;
	}
	
	
	public void closeDialog() {
		if ( this.mDialog != null && this.mDialog.isShowing() == true ) {
			this.mDialog.dismiss();
			// Dropping the reference makes the next openDialog build a new dialog and makes isShow
			// return false.
			this.mDialog = null;
		}
	}
	
	/**
	 * Needs a non-null mContext, because each call creates a new Dialog from it.
	 */
	public Dialog onInitializing() {
		this.mDialog = new Dialog( this.mContext );
		this.mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.mDialog.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
		this.mDialog.setCancelable( true );
		this.mDialog.setCanceledOnTouchOutside( getCanceledOnTouchOutside() );
		
		this.mDialog.setOnDismissListener( this );
		
		View oView = LayoutInflater.from(this.mContext).inflate( R.layout.dialog_common, null );
		
		ViewGroup oContentLayout = (ViewGroup)(oView.findViewById(R.id.popup_contents));
		// The subclass adds its views to popup_contents before the root view is set as the dialog
		// content.
		onContentView( oContentLayout );

		this.mDialog.setContentView( oView );
		
		this.mTitleLayout = (LinearLayout)oView.findViewById(R.id.popup_title_layout);
		this.mBottomLayout = (LinearLayout)oView.findViewById(R.id.popup_bottom_layout);
		this.mMiddleButtonLayout = (LinearLayout)oView.findViewById(R.id.popup_middle_button_layout);
		this.mRightButtonLayout = (LinearLayout)oView.findViewById(R.id.popup_right_button_layout);
		
		this.mTitle = (TextView)oView.findViewById(R.id.popup_title);

		this.mLeftButton = (Button)oView.findViewById(R.id.popup_left_button);
		// Each button and row below is dereferenced directly, so dialog_common must define all of
		// these ids.
		this.mLeftButton.setOnClickListener( this );
		
		this.mMiddleButton = (Button)oView.findViewById(R.id.popup_middle_button);
		this.mMiddleButton.setOnClickListener( this );
		
		this.mRightButton = (Button)oView.findViewById(R.id.popup_right_button);
		this.mRightButton.setOnClickListener( this );
		
		if ( isTitleLayout() == false ) this.mTitleLayout.setVisibility( View.GONE );
		
		// Example: 1 keeps only the left button and 2 keeps left and right; any value other than
		// 0, 1 or 2 leaves all three buttons visible.
		switch ( setButtonCount() ){
		case 0 :
			this.mBottomLayout.setVisibility( View.GONE );
			break;
		case 1 :
			this.mMiddleButtonLayout.setVisibility( View.GONE );
			this.mRightButtonLayout.setVisibility( View.GONE );
			break;
		case 2 :
			this.mMiddleButtonLayout.setVisibility( View.GONE );
			break;
		}

		String szTitle = setTitleText();
		String szLeftButtonText = setLeftButtonText();
		String szMiddleButtonText = setMiddleButtonText();
		String szRightButtonText = setRightButtonText();
		
		
		// A null from a text hook keeps the text the layout already has.
		if ( szTitle != null ) this.mTitle.setText( szTitle );
		if ( szLeftButtonText != null ) this.mLeftButton.setText( szLeftButtonText );
		if ( szMiddleButtonText != null ) this.mMiddleButton.setText( szMiddleButtonText );
		if ( szRightButtonText != null ) this.mRightButton.setText( szRightButtonText );
		
		return this.mDialog;
	}

	abstract protected View onContentView( View a_oTitleLayout );
	abstract protected void onInitialized();
	
	public boolean isShow(){
		if(this.mDialog == null)
			return false;
		return this.mDialog.isShowing();
	}
	
	
	protected Context getContext() { return this.mContext; }
	protected Dialog getDialog() { return this.mDialog; }
	protected boolean isTitleLayout() { return true; }
	protected String setTitleText() { return null; }
	protected int setButtonCount() { return 2; }
	protected String setLeftButtonText() { return null; }
	protected String setMiddleButtonText() { return null; }
	protected String setRightButtonText() { return null; }

	/**
	 * Returns 0 while the title is GONE or before it has been measured.
	 */
	protected int getTitleHeight() {
		if ( this.mTitleLayout != null && this.mTitleLayout.getVisibility() != View.GONE )
			return this.mTitleLayout.getHeight();
		return 0;
	}
	protected int getBottonHeight() {
		if ( this.mBottomLayout != null && this.mBottomLayout.getVisibility() != View.GONE )
			return this.mBottomLayout.getHeight();
		
		return 0;
	}
	
	protected boolean getCanceledOnTouchOutside(){ return true; }
	public void onClick( View view ) {}

	/**
	 * Only the latest listener is kept; passing null stops notification.
	 */
	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		mDismissListener = listener;
	}	
	
	@Override
	public void onDismiss( DialogInterface arg0 ) {
		// This runs for closeDialog and also for a cancel by the back key or an outside touch,
		// because both end in a dismiss.
		if ( mDismissListener != null )
			mDismissListener.OnDialogDismiss();
	}
	
	/**
	 * Hides the current instance without dropping it, so show can redisplay the same dialog.
	 */
	public void hide() {
		if( this.mDialog != null )
			mDialog.hide();
	}
	
	public void show() {
		if( this.mDialog != null )
			mDialog.show();
	}
}
