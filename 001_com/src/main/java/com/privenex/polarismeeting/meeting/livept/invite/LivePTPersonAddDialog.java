/*
 * Shows a small dialog where the user types an ID to add as a member. Each keystroke validates the
 * text and enables OK only for a valid ID. OK or the IME done action sends an
 * HttpRequestMemberAdd, and its reply on mHandler is reported to the OnPersonAddListener. Cancel,
 * the cancel button and every reply report once and then call closeDialog, which hides the keypad,
 * dismisses and drops the listener. openDialog must run first, since it creates every view the
 * other methods touch.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestMemberAdd;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.common.util.SingleToast;

import java.util.regex.Pattern;

public class LivePTPersonAddDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener{
	private Context mContext = null;
	
	private OnPersonAddListener mListener = null;
	
	private Dialog	mDialog			= null;

	private TextView	 mContent		= null;	
	private EditText	 mAddEditText	= null;	
	private ImageButton	 mAddDelete		= null;	
	private Button	 	 mCancel		= null;	
	private Button	 	 mOK			= null;
	
	/**
	 * Only stores the context and listener; the views exist only after openDialog.
	 */
	public LivePTPersonAddDialog( Context context, OnPersonAddListener listener ) {
		mContext = context;
		mListener = listener;
	}
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog( mContext );
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));		
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnCancelListener(this);
		
		View baseView = (View)LayoutInflater.from(mContext).inflate(R.layout.popup_livept_invite_add, null);
		mDialog.setContentView( baseView );
		
		mContent		= (TextView)baseView.findViewById(R.id.viewer_invite_add_friend_body);
		mAddEditText	= (EditText)baseView.findViewById(R.id.viewer_invite_add_friend_edittext);
		mAddDelete		= (ImageButton)baseView.findViewById(R.id.viewer_invite_add_friend_delete_button);
		mCancel			= (Button)baseView.findViewById(R.id.viewer_popup_cancel);
		mOK				= (Button)baseView.findViewById(R.id.viewer_popup_ok);
		
		mAddEditText.addTextChangedListener(this);
		mAddEditText.setOnEditorActionListener(this);
		mAddDelete.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOK.setOnClickListener(this);
		
		// The dialog is shown before focus is requested so the edit field is selected and the
		// keypad can appear.
		mDialog.show();
		
		{	// for it be selected and automatic keypad visible.
			mAddEditText.requestFocus();
		}
		
		// OK stays disabled until onTextChanged finds a valid ID.
		mOK.setEnabled(false);
		mContent.setText( R.string.viewer_invite_add_friend_body_orange );
		mAddEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mAddEditText.setHint( R.string.viewer_invite_add_friend_hint_orange );
		
		mAddEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20) {
			
                     @Override
                     public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                           // LengthFilter returns null when the input fits in 20 characters and a
                           // shortened or empty result when it does not, so the toast appears only
                           // when typing past 20.
                           CharSequence keepOriginal = super.filter(source, start, end, dest, dstart, dend);
                           if(keepOriginal != null)
                           {
                           SingleToast.showLongToast( mContext, R.string.viewer_livept_room_name_input_limit);
                           }
                           return keepOriginal;
                     }
              }}
       );
		
		return mDialog;
	}
	
	@Override
	public void closeDialog() {
		KeypadUtil.hideKeypad(mContext);
		
		if ( mDialog != null )
			mDialog.dismiss();

		mListener = null;
	}

	/******************************************************************************
	 * DialogInterface.OnCancelListener
	 ******************************************************************************/	
	@Override
	public void onCancel( DialogInterface dialog ) {
		// Back key or a touch outside reports null, which also makes the invite dialog show itself
		// again.
		if ( mListener != null)
			mListener.OnPersonAdd(null);

		closeDialog();
	}

	/******************************************************************************
	 * OnClickListener
	 ******************************************************************************/	
	@Override
	public void onClick( View view ) {
		// OK submits the ID; cancel reports null and closes; the delete button clears the text,
		// which disables OK through onTextChanged.
		if ( mOK.getId() == view.getId() ) {
			startAddFriend();
		} else if ( mCancel.getId() == view.getId() ) {
			if ( mListener != null )
				mListener.OnPersonAdd(null);

			closeDialog();
		} else if ( mAddDelete.getId() == view.getId() ) {
			mAddEditText.setText("");
		}
	}
	
	/******************************************************************************
	 * TextWatcher
	 ******************************************************************************/
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if ( text == null || text.length() == 0 )
			mAddDelete.setVisibility(View.GONE);
		else 
			mAddDelete.setVisibility(View.VISIBLE);
		
		// isValidID may show a forbidden-character toast, so this can toast on each keystroke
		// while such a character is present.
		mOK.setEnabled( isValidID(text.toString()) );
	}
	
	/******************************************************************************
	 * TextView.OnEditorActionListener
	 ******************************************************************************/
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// The done action submits the same way as OK; returning false keeps the editor's default
		// handling.
		case EditorInfo.IME_ACTION_DONE:
			startAddFriend();
			break;
		}
		return false;
	}
	
	/**
	 * The ID is validated again here because the done action bypasses the disabled OK button; OK
	 * is disabled while the request is pending.
	 */
	private void startAddFriend() {
		String friendname = mAddEditText.getText().toString();
		
		if ( isValidID(friendname) ) {
			if ( mOK != null )
				mOK.setEnabled(false);

			new HttpRequestMemberAdd( mHandler, G.getAuthKey(mContext), friendname ).Do();
		} else
			SingleToast.showLongToast( mContext, R.string.viewer_invite_add_friend_wrong_format_orange );		
	}
	
	/**
	 * On code 0 msg.obj is the added person's holder, passed on and named in a toast; -400 becomes
	 * OnExpired and any other code a null add. The dialog closes after every message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			LivePTInviteHolder h = null;
						
			switch( msg.what ) {
			case 0:
				h = (LivePTInviteHolder)msg.obj;
				
				if ( mListener != null )
					mListener.OnPersonAdd(h);

				SingleToast.showLongToast( mContext, mContext.getString(R.string.viewer_invite_friend_add, h.nickname) );
				
				break;
			case -400:
				if ( mListener != null )
					mListener.OnExpired();
				
				break;
			default:
				if ( mListener != null )
					mListener.OnPersonAdd(null);
				break;
			}
			
			closeDialog();
		}
	};
	
	/**
	 * Empty or null is invalid, one character falls to the else branch and is invalid, 2 to 20
	 * characters must pass isValidCheck, and longer is invalid. For example "ab" passes, "a"
	 * fails, and "a/b" fails with a toast.
	 */
	private boolean isValidID( String checkID ) {
		boolean isValid = true;
		
		if(checkID == null || checkID.length() < 1)
			isValid = false;
		else if( 2 <= checkID.length() && checkID.length() <= 20 )
		{
			if ( !isValidCheck( checkID ) ) {
				SingleToast.showLongToast( mContext, mContext.getResources().getString(R.string.viewer_invite_add_friend_can_not_use_character) + " : \\  /  :  ?  \"  <  >  |" );
				isValid = false;
			}
				
		}
		else
			isValid = false;
							
		return isValid;
	}
	
	private boolean isValidCheck( String target ) {
		// Rejects any occurrence of the eight characters checked below.
		return (target.indexOf("/") == -1 &&
				target.indexOf("*") == -1 &&
				target.indexOf("?") == -1 &&
				target.indexOf("\"") == -1 &&
				target.indexOf("<") == -1 &&
				target.indexOf(">") == -1 &&
				target.indexOf("|") == -1 &&
				target.indexOf("\\") == -1 );
	}
	
	private boolean isValidEmail(CharSequence target) {
		// Matches the whole sequence against Android's EMAIL_ADDRESS pattern.
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		return emailPattern.matcher(target).matches();
		
	}
		
}
// LivePTPersonAddDialog end
