/*
 * Asks for a password in a dialog showing the given title, with the keyboard raised on open. OK
 * passes the typed text to OnLivePTPassword, and Cancel calls OnlivepTPasswordCancle. Either way
 * the dialog closes, and closing hides the keyboard, dismisses the dialog and clears the listener.
 */
package com.privenex.polarismeeting.meeting.livept.join;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;

public class LivePTJoinPasswordDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private OnLivePTPasswordListener mListener = null;
    private Context mContext = null;
    private Dialog mDialog = null;
    
    private TextView tvTitle = null;
    private EditText mPasswordEditText = null;
    private Button mCancle = null;
    private Button mOK = null;

    private String mTitle = null;
    
    public LivePTJoinPasswordDialog(Context context, String title, OnLivePTPasswordListener listener) {
        mContext = context;
        mTitle = title;
        mListener = listener;
    }
    
    @Override
    public Dialog openDialog() {

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses and outside touches don't cancel the dialog, so onCancel runs only if
        // something calls cancel() on it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(this);
        // Requests the soft keyboard as soon as the dialog window shows.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        View frame = LayoutInflater.from(mContext).inflate( R.layout.popup_livept_password, null );
        mDialog.setContentView(frame);

        tvTitle = (TextView) frame.findViewById(R.id.viewer_popup_livept_password_title);
        mPasswordEditText = (EditText)frame.findViewById(R.id.viewer_popup_livept_password_edittext);
        mCancle = (Button)frame.findViewById(R.id.viewer_popup_cancel);
        mOK = (Button)frame.findViewById(R.id.viewer_popup_ok);
        
        tvTitle.setText(mTitle);
        
        mCancle.setOnClickListener(this);
        mOK.setOnClickListener(this);
        
        mDialog.show();
        
        return mDialog;
    }

    @Override
    public void closeDialog() {
        
        if(mPasswordEditText != null) {
           
            // Hides the keyboard with the edit field's window token before dismissing, while that
            // window is still attached.
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
        }
        
        if(null != mDialog) {
            mDialog.dismiss();
        }

        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // After OK, closeDialog runs here and again below, and the second call finds the listener
        // already null. Every click passed to this method ends in closeDialog.
        if(mOK.getId() == v.getId()) {
            
            if(mListener != null)
                mListener.OnLivePTPassword(mPasswordEditText.getText().toString());
            closeDialog();
        }
        else if(mCancle.getId() == v.getId()) {
            
            if(mListener != null)
                mListener.OnlivepTPasswordCancle();
        }
        
        closeDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        
        closeDialog();
    }
}
