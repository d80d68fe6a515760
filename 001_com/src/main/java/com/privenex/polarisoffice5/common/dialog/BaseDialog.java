/*
 * Builds and shows an AlertDialog from resource ids, a message string and listeners held in
 * protected fields that subclasses fill before the builder is used. The constructor resets those
 * fields and creates a themed builder. show() calls inflateDialog() to copy the set fields into
 * the builder, then creates and shows the dialog. On dismissal every field is reset again and the
 * owning manager is told to drop its reference, so each instance serves one showing.
 * onLocaleChanged() reapplies the same fields to the live dialog's texts.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.privenex.common.define.CMModelDefine;

/**
* @file 	BaseDialog.java
* @brief 	DialogManager를 통해 기본다이얼로그를 사용할 수 있다.
* 			Activity onResume,onPause()에서
* 			DialogManager.instance 통해 공통적으로 사용할 수 있다.
 * 
 * @see		DialogManager.instance().onResume()
			DialogManager.instance().onPause() 
 * 
 */
public abstract class BaseDialog implements DialogManager.Dialogable {

	protected AlertDialog.Builder mBuilder;
	protected View mDialogView;
	protected AlertDialog mDialog;
	protected Context mContext;
	
	protected int mTitleId;
	protected int mMessageId;
	protected String mStrMsg;
	
	protected int mPositiveId;
	protected int mNeutralId;
	protected int mNegativeId;
	
	protected DialogInterface.OnClickListener mClickListener;
	protected DialogInterface.OnKeyListener mKeyListener;
	protected DialogInterface.OnCancelListener mCancelListener;

	/**
	 * Receives the dismiss notification; it is the manager passed to the constructor.
	 */
	protected Finalizable mFinalizableInstance;
	/**
	 * Runs on any dismissal, including cancel, which the platform follows with a dismiss.
	 */
	DialogInterface.OnDismissListener mDialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface a_dialog) {
			init();
			mFinalizableInstance.FinalizeDialogInstance();
		}
	};

	public BaseDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		// Runs before the context is stored, because init() clears mContext. Subclass constructors
		// set their ids after this returns, so their values survive.
		init();
		mFinalizableInstance = a_Instance;
		mContext = a_context;
		
		// The Builder constructor that takes a theme exists only from API level 11.
		if (android.os.Build.VERSION.SDK_INT >= 11){
			mBuilder = new AlertDialog.Builder(mContext, CMModelDefine.I.DIALOG_THEME());
		}
		else{
			mBuilder = new AlertDialog.Builder(mContext);
		}
	}
	
	public void init(){
		mContext = null;

		// The -1 from getDefaultValue() marks an id as unset, so inflateDialog() and
		// onLocaleChanged() skip it.
		mTitleId = getDefaultValue();
		mMessageId = getDefaultValue();
		mStrMsg = null;

		mPositiveId = getDefaultValue();
		mNeutralId = getDefaultValue();
		mNegativeId = getDefaultValue();

		mClickListener =null;
		mKeyListener = null;
		mCancelListener = null;
	}

	/****************************************************************** Override */
	@Override
	public void show(Object... a_args) {
		inflateDialog(a_args);

		mDialog = mBuilder.create();
		mDialog.setOnDismissListener(mDialogDismissListener);
		// Touches outside the window do not cancel the dialog; the back key still can, which
		// reaches mCancelListener.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void dismiss() {
		if(mDialog != null)	{
			mDialog.dismiss();
		}
	}

	@Override
	public void cancel() {
		if(mDialog != null){
			mDialog.cancel();
		}
	}

	@Override
	public boolean isShowing() {
		return (mDialog != null)?mDialog.isShowing():false;
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onLocaleChanged() {
		// Relies on show() having run, since mDialog is only created there. A button is looked up
		// only when its id is set, which matches the buttons added in inflateDialog().
		if(mTitleId != getDefaultValue())
			mDialog.setTitle(mTitleId);
		
		if(mMessageId != getDefaultValue())
			mDialog.setMessage(mContext.getString(mMessageId));
		
		// Checked after the id-based message, so a string message replaces it, the same as in
		// inflateDialog().
		if(mStrMsg != null)
			mDialog.setMessage(mStrMsg);
		
		if(mPositiveId != getDefaultValue())
			mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(mPositiveId);
		
		if(mNegativeId != getDefaultValue())
			mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(mNegativeId);
		
		if(mNeutralId != getDefaultValue())
			mDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(mNeutralId);
	}

	/****************************************************************** Inflate */
	protected void inflateDialog(Object... a_args) {
		if(mTitleId != getDefaultValue())
			mBuilder.setTitle(mTitleId);
		
		if(mMessageId != getDefaultValue())
			mBuilder.setMessage(mContext.getString(mMessageId));
		
		if(mStrMsg != null)
			mBuilder.setMessage(mStrMsg);
		
		// One listener serves every button; its which argument tells positive, neutral and
		// negative apart.
		if(mPositiveId != getDefaultValue())
			mBuilder.setPositiveButton(mPositiveId, mClickListener);
		
		if(mNeutralId != getDefaultValue())
			mBuilder.setNeutralButton(mNeutralId, mClickListener);
		
		if(mNegativeId != getDefaultValue())
			mBuilder.setNegativeButton(mNegativeId, mClickListener);
		
		if(mKeyListener != null)
			mBuilder.setOnKeyListener(mKeyListener);
		
		if(mCancelListener != null)
			mBuilder.setOnCancelListener(mCancelListener);
	}
	
	/**
	 * Sentinel for unset ids; every id comparison in this class goes through this method.
	 */
	protected int getDefaultValue() {
		return -1;
	}
}
