/*
 * Collects the current password plus a new one typed twice, and submits the change through
 * HttpRequestUserModify with mHandler. On phones, onInitializing builds a full-screen dialog whose
 * title bar holds the OK button; elsewhere the base dialog and its right button are used. The OK
 * or right button is enabled only while all three fields hold exactly four characters, and
 * checkPassword runs from that button or from the keyboard Done action. handleMessage maps each
 * result code to a toast, a field reset, an auth-expiry callback or a cancel, and
 * OnPasswordChangeListener hears true or false before the dialog closes.
 */
package com.privenex.polarismeeting.user.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonCompatDialog;
import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.common.network.HttpRequestUserModify;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarisoffice5.MyApplication;

public class ChangedPasswordDialog extends CommonCompatDialog implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher
{
    /**
     * Values passed to OnPasswordChangeResult: true for a completed change, false for every other
     * ending.
     */
    private final boolean SUCCESS							= true;
    private final boolean CANCEL							= false;
    
	private OnPasswordChangeListener mListener				= null;
	private OnAuthExpiredListener mOnAuthExpiredListener	= null;
	
	private TextView mPasswordMsg,		mPasswordErrorMsg;
	private LinearLayout mPasswordErrorFrame;
	
	private EditText mCurrentPassword,	mNewPassword,	mConfirmPassword;
	
	private TextView m_oOk;
	
	public ChangedPasswordDialog(Context context, OnPasswordChangeListener l, OnAuthExpiredListener onAuthExpiredListener)
	{
		super(context);
		
		mListener = l;
		mOnAuthExpiredListener = onAuthExpiredListener;
		
		mPasswordMsg = null;
		mPasswordErrorFrame = null;
		mPasswordErrorMsg = null;
		
		mCurrentPassword = null;
		mNewPassword = null;
		mConfirmPassword = null;
		
		m_oOk = null;
	}

	@Override
	protected View onTitleView(View v)
	{
		// On the phone path, onInitializing calls this with the full-screen title layout. m_oOk
		// starts disabled until onTextChanged sees three four-character fields.
		LinearLayout oRoot = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_common_title_button_one, (ViewGroup)v);
		
		TextView oTitle = (TextView)oRoot.findViewById(R.id.title_name);
        oTitle.setText(R.string.setting_contents_changed_password);
		m_oOk = (TextView)oRoot.findViewById(R.id.btn_ok);
		m_oOk.setOnClickListener(this);
		m_oOk.setEnabled(false);
		
		return v;
	}

	@Override
	protected View onContentView(View v)
	{	    
	    LinearLayout oRoot = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.popup_changed_password, (ViewGroup)v);
	    mPasswordMsg = (TextView)oRoot.findViewById(R.id.password_msg);
	    mPasswordErrorFrame = (LinearLayout)oRoot.findViewById(R.id.password_error_msg_frame);
	    mPasswordErrorMsg = (TextView)oRoot.findViewById(R.id.password_msg_error);
	    
		mCurrentPassword = (EditText)oRoot.findViewById(R.id.current_pw);
		mNewPassword = (EditText)oRoot.findViewById(R.id.new_pw);
		mConfirmPassword = (EditText)oRoot.findViewById(R.id.confirm_pw);
		
		mCurrentPassword.setOnEditorActionListener(this);
		mNewPassword.setOnEditorActionListener(this);
		mConfirmPassword.setOnEditorActionListener(this);
		
		mCurrentPassword.addTextChangedListener(this);
        mNewPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);
        
        // On phones the OK button sits in the title bar, so the bottom bar is hidden and the
        // passed-in container is returned; otherwise the inflated root is returned.
        if (MyApplication.getIsPhone() && getBottomLayout() != null)
        {
            getBottomLayout().setVisibility(View.GONE);
        }
        else
        {
            v = oRoot;
        }
		
		return v;
	}

	@Override
	protected boolean getCanceledOnTouchOutside()
	{

		return false;
	}
	
	@Override
    public Dialog onInitializing()
	{
        if (MyApplication.getIsPhone())
        {
            // Built here so the full-screen style, transparent background and undimmed window
            // apply on phones.
            mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            // Registers this object so that onShow can open the keyboard; onDismiss is empty here.
            mDialog.setOnDismissListener(this);
            mDialog.setOnShowListener(this);
            
            final View oView = LayoutInflater.from(mContext).inflate(R.layout.dialog_full_common, null);
            ViewGroup oContentLayout = (ViewGroup)oView.findViewById(R.id.popup_full_contents);
            
            mTitleLayout = (LinearLayout)oView.findViewById(R.id.popup_full_title_layout);
            mBottomLayout = (LinearLayout)oView.findViewById(R.id.popup_full_bottom_layout);
            
            onTitleView(mTitleLayout);
            onContentView(oContentLayout);
            
            mDialog.setContentView(oView);
            // -1 for width and height is MATCH_PARENT, so the dialog fills the screen.
            mDialog.getWindow().setLayout(-1, -1);

            return mDialog;
        }
        else
        {
            return super.onInitializing();
        }
    }

	@Override
	protected void onInitialized()
	{
	    // The right button starts disabled; onTextChanged enables it once all three fields have
	    // four characters.
	    if(mRightButton != null)
	        mRightButton.setEnabled(false);
	}
	
	@Override
	protected String setTitleText()
	{
		return mContext.getString(R.string.setting_contents_changed_password);
	}

	@Override
    public void onShow(DialogInterface dialog)
    {
	    if(MyApplication.getIsPhone())
	    {
	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opens the keyboard on the current-password field as soon as the full-screen dialog
            // appears.
            imm.showSoftInput(mCurrentPassword, 0);
	    }
    }
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
	}

	@Override
	public void onClick(View v)
	{
	    if(MyApplication.getIsPhone())
	    {
	        // m_oOk is the button wired in onTitleView. On other devices, the IDs
	        // popup_left_button and popup_right_button map to closing and submitting.
	        if(v.getId() == m_oOk.getId())
	            checkPassword();
	    }
	    else
	    {
	        if(v.getId() == R.id.popup_left_button)
	            closeDialog();
	        else if(v.getId() == R.id.popup_right_button)
	            checkPassword();
	    }
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Next moves focus from current to new to confirm, and Done submits. Returning true
		// consumes every action, including unmatched ones.
		switch(actionId)
		{
		case EditorInfo.IME_ACTION_NEXT:
			nextFocus();
			break;
		case EditorInfo.IME_ACTION_DONE:
			checkPassword();
			break;
		}
		
		return true;
	}
	
	private void nextFocus()
	{
		if(mCurrentPassword.isFocused())
			mNewPassword.requestFocus();
		else if(mNewPassword.isFocused())
			mConfirmPassword.requestFocus();
	}
	
	@Override
	public void closeDialog()
	{
		// The keyboard is hidden through whichever of the three fields has focus; if none has
		// focus, hiding is skipped.
		View oFocusView = null;
		if(mCurrentPassword.isFocused())
			oFocusView = mCurrentPassword;
		else if(mNewPassword.isFocused())
			oFocusView = mNewPassword;
		else if(mConfirmPassword.isFocused())
			oFocusView = mConfirmPassword;
		
		if(oFocusView != null)
			KeypadUtil.hideKeypad(mContext, oFocusView);
		
		super.closeDialog();
	}
	
	/**
	 * Interprets msg.what: 0 means success, -300 asks for new input, -400 means the auth key
	 * expired, and any other code ends as a cancel. The default label sits before case -400, but
	 * Java matches cases by value, so -400 still reaches its own branch.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// password changed
				case 0:
					SingleToast.showLongToast(mContext, R.string.dialog_change_password_success);
						if(mListener != null)
							mListener.OnPasswordChangeResult(SUCCESS);
						
						closeDialog();
					break;
					
				// input has to be entered again
				case -300:						
					// Clears all three fields, which makes onTextChanged disable submit; the
					// dialog stays open and the listener is not told.
					mCurrentPassword.setText("");
					mNewPassword.setText("");
					mConfirmPassword.setText("");
					break;
					
				default:
					if(mListener != null)
						mListener.OnPasswordChangeResult(CANCEL);
					
					closeDialog();
					break;
					
				// authentication expired
				case -400:
				    // Expiry is reported before the cancel result, and then the dialog closes.
				    if(mOnAuthExpiredListener != null)
				        mOnAuthExpiredListener.OnExpired();
				    
					if(mListener != null)
						mListener.OnPasswordChangeResult(CANCEL);
					
					closeDialog();
					break;
			}
		}
	};
	
	private void checkPassword()
	{
		String mCurrent = mCurrentPassword.getText().toString();
		String mNew = mNewPassword.getText().toString();
		String mConfirm = mConfirmPassword.getText().toString();
		
		// Only new and confirm are compared locally; the current password is just sent along with
		// the request. Example: new 1234 and confirm 1243 show the warning and clear every field
		// without sending anything.
		if(!mNew.equals(mConfirm))
		{
			SingleToast.showLongToast(mContext, R.string.dialog_change_password_warning);
            
			mCurrentPassword.setText("");
			mNewPassword.setText("");
			mConfirmPassword.setText("");
		}
		else
		{
			// Uses the auth key from G and sends all three values; mHandler is handed to the
			// request, and handleMessage interprets the codes it receives.
			new HttpRequestUserModify(mHandler, G.getAuthKey(mContext), null, true, mCurrent, mNew, mConfirm).Do();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Both branches apply the same rule: submit is enabled only when every field has exactly
		// four characters, so three or five characters in any field disables it. Phones use m_oOk;
		// other devices use mRightButton.
		if(MyApplication.getIsPhone())
		{
		    if((mCurrentPassword.length() == 4) && (mNewPassword.length() == 4) && (mConfirmPassword.length() == 4))
		        m_oOk.setEnabled(true);
            else
                m_oOk.setEnabled(false);
		}
		else
		{
            if((mCurrentPassword.length() == 4) && (mNewPassword.length() == 4) && (mConfirmPassword.length() == 4))
                mRightButton.setEnabled(true);
            else
                mRightButton.setEnabled(false);
		}
	}
}
