/*
 * Builds and shows a borderless dialog from a shared layout that has a title bar, a content area
 * filled by the subclass, and up to three buttons. openDialog runs onInitializing to create the
 * Dialog, inflate the layout, wire the listeners and apply the subclass hooks for title, button
 * count and button texts, then calls onInitialized and shows the result. Subclasses shape the
 * dialog by overriding the protected hooks, and receive button clicks, dismiss and cancel through
 * the listener methods this class registers. Every view lookup is null-checked, so the layout may
 * omit the title, any button or either button row.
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

public abstract class CommonCompatDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, DialogInterface.OnCancelListener {
	
	protected Context mContext = null;
	/**
	 * A new instance is assigned each time openDialog finds no showing dialog, and closeDialog
	 * resets it to null.
	 */
	protected Dialog mDialog = null;
	protected LinearLayout mTitleLayout = null;
	protected LinearLayout mBottomLayout = null;
	/**
	 * Button rows that onInitializing hides according to the setButtonCount result.
	 */
	private LinearLayout mMiddleButtonLayout = null;
	private LinearLayout mRightButtonLayout = null;
	private TextView mTitle = null;
	
	protected Button mLeftButton = null;
	protected Button mMiddleButton = null;
	protected Button mRightButton = null;
	
	public CommonCompatDialog( Context context ) {
		this.mContext = context;
	}
	
	public CommonCompatDialog() {
		super();
	}
	
	public Dialog openDialog() {
		// If a dialog is already showing, it is returned untouched; otherwise a fresh one is built
		// and any earlier instance is dropped.
		if( this.mDialog == null || this.mDialog.isShowing() == false ) {
			onInitializing();
			onInitialized();
			// onInitialized runs after the base setup but before show, so subclass changes to the
			// views are in place when the dialog first appears.
			this.mDialog.show();
		}
		return this.mDialog;
	}
	
	
	public void closeDialog() {
		if ( this.mDialog != null && this.mDialog.isShowing() == true ) {
			this.mDialog.dismiss();
			// Clearing the reference makes isShow return false and forces the next openDialog to
			// rebuild; a dialog that exists but is not showing is left alone.
			this.mDialog = null;
		}
	}
	
	/**
	 * Each call creates a new Dialog from mContext, so the Context constructor must have been
	 * used; the no-argument constructor leaves mContext null.
	 */
	public Dialog onInitializing() {
		this.mDialog = new Dialog( this.mContext );
		this.mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		// A colour of 0 is fully transparent, so only the inflated layout's own background shows.
		this.mDialog.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
		// The back key can always cancel; whether an outside touch cancels is decided by the
		// getCanceledOnTouchOutside hook.
		this.mDialog.setCancelable( true );
		this.mDialog.setCanceledOnTouchOutside( getCanceledOnTouchOutside() );
		
		this.mDialog.setOnDismissListener( this );
		this.mDialog.setOnCancelListener(this);

		View oView = LayoutInflater.from(this.mContext).inflate( R.layout.dialog_common_compat, null );
		
		ViewGroup oContentLayout = (ViewGroup)(oView.findViewById(R.id.popup_contents));
		// The subclass fills popup_contents before the whole view becomes the dialog's content;
		// the value it returns is not used here.
		onContentView( oContentLayout );

		this.mDialog.setContentView( oView );
		setTitleLayout( (LinearLayout)oView.findViewById(R.id.popup_title_layout) );
		setBottomLayout( (LinearLayout)oView.findViewById(R.id.popup_bottom_layout) );

		this.mMiddleButtonLayout = (LinearLayout)oView.findViewById(R.id.popup_middle_button_layout);
		this.mRightButtonLayout = (LinearLayout)oView.findViewById(R.id.popup_right_button_layout);
		
		this.mTitle = (TextView)oView.findViewById(R.id.popup_title);

		this.mLeftButton = (Button)oView.findViewById(R.id.popup_left_button);
		if(mLeftButton!=null)
			this.mLeftButton.setOnClickListener( this );
		
		this.mMiddleButton = (Button)oView.findViewById(R.id.popup_middle_button);
		if(mMiddleButton!=null)
			this.mMiddleButton.setOnClickListener( this );
		
		this.mRightButton = (Button)oView.findViewById(R.id.popup_right_button);
		if(mRightButton!=null)
			this.mRightButton.setOnClickListener( this );
		
		// The title bar is hidden only when the subclass returns false and the layout actually has
		// a title layout.
		if ( isTitleLayout() == false && getTitleLayout()!=null ) 
			getTitleLayout().setVisibility( View.GONE );
		
		// Example: 0 hides the whole bottom bar, 1 keeps only the left button, and 2 keeps the
		// left and right buttons; any other value, such as 3, leaves all three visible.
		switch ( setButtonCount() ){
		case 0 :
			if(getBottomLayout()!=null)
				getBottomLayout().setVisibility( View.GONE );
			break;
		case 1 :
			if(mMiddleButtonLayout!=null)
				this.mMiddleButtonLayout.setVisibility( View.GONE );
			if(mRightButtonLayout!=null)
				this.mRightButtonLayout.setVisibility( View.GONE );
			break;
		case 2 :
			if(mMiddleButtonLayout!=null)
				this.mMiddleButtonLayout.setVisibility( View.GONE );
			break;
		}

		// A null from any text hook keeps the text defined in the layout.
		String szTitle = setTitleText();
		String szLeftButtonText = setLeftButtonText();
		String szMiddleButtonText = setMiddleButtonText();
		String szRightButtonText = setRightButtonText();
		
		
		if ( szTitle != null && mTitle!=null) this.mTitle.setText( szTitle );
		if ( szLeftButtonText != null && mLeftButton!=null) this.mLeftButton.setText( szLeftButtonText );
		if ( szMiddleButtonText != null && mMiddleButton!=null) this.mMiddleButton.setText( szMiddleButtonText );
		if ( szRightButtonText != null && mRightButton!=null) this.mRightButton.setText( szRightButtonText );
		
		return this.mDialog;
	}

	abstract protected View onTitleView( View a_oContentLayout );
	abstract protected View onContentView( View a_oTitleLayout );
	abstract protected void onInitialized();
	
	public boolean isShow(){
		if(this.mDialog == null)
			return false;
		return this.mDialog.isShowing();
	}
	
	/**
	 * hide and show reuse the current instance without rebuilding it; both do nothing before the
	 * first openDialog or after closeDialog.
	 */
	public void hide() {
		if( this.mDialog != null )
			this.mDialog.hide();
	}

	public void show() {
		if( this.mDialog != null )
			this.mDialog.show();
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
	 * Returns 0 when the title layout is absent or GONE; otherwise it returns the measured height,
	 * which stays 0 until the view has been laid out.
	 */
	protected int getTitleHeight() {
		if ( getTitleLayout() != null && getTitleLayout().getVisibility() != View.GONE )
			return getTitleLayout().getHeight();
		return 0;
	}
	protected int getBottonHeight() {
		if ( getBottomLayout() != null && getBottomLayout().getVisibility() != View.GONE )
			return getBottomLayout().getHeight();
		
		return 0;
	}
	
	/**
	 * Default lets a touch outside the dialog cancel it; subclasses return false to prevent that.
	 */
	protected boolean getCanceledOnTouchOutside(){ return true; }
	/**
	 * Empty defaults; subclasses override onClick and tell the three buttons apart by the view
	 * passed in.
	 */
	public void onClick( View view ) {}
	
	public void onDismiss( DialogInterface arg0 ) {}
	
	protected LinearLayout getBottomLayout() {
		return mBottomLayout;
	}
	public LinearLayout getTitleLayout() {
		return mTitleLayout;
	}
	public void setTitleLayout(LinearLayout mTitleLayout) {
		this.mTitleLayout = mTitleLayout;
	}
	public void setBottomLayout(LinearLayout mBottomLayout) {
		this.mBottomLayout = mBottomLayout;
	}
	/**
	 * A cancel by the back key or an outside touch is also followed by onDismiss.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}
}
