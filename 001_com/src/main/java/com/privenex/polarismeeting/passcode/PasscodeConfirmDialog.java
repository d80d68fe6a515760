/*
 * Asks the user to re-enter the saved passcode and reports the outcome to an
 * OnPasscodeReponseListener. The constructor reads the stored passcode once, and onContentView
 * attaches a text watcher that compares every four-character entry with it. A match calls
 * onPasscodeSuccess and closes the dialog. A mismatch clears the field and shows the error frame.
 * closeDialog drops the listener before dismissing, so onDismiss reports onPasscodeCancel only
 * when the dialog ends without a correct entry.
 */
package com.privenex.polarismeeting.passcode;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.passcode.PasscodePreferences;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.passcode.listener.OnPasscodeReponseListener;

public class PasscodeConfirmDialog extends CommonDialog
{
    /**
     * Saved passcode read in the constructor; input is compared with m_szPasscode.equals, so it
     * has to be non-null by the time four characters are typed.
     */
    private String m_szPasscode								= null;
    private EditText m_oPasscodeEdit						= null;
    private LinearLayout m_oErrorFrame						= null;
    private TextView m_oErrorTextView						= null;
    private OnPasscodeReponseListener m_oListener			= null;
	public PasscodeConfirmDialog(Context context, OnPasscodeReponseListener listener)
	{
		super(context);
		m_szPasscode = PasscodePreferences.getPasscodeNumber(context);
        m_oListener = listener;
	}

	@Override
	protected View onContentView(View v)
	{
        LinearLayout oRoot = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_passcode_confirm_dialog, (ViewGroup)v);
        m_oPasscodeEdit = (EditText)oRoot.findViewById(R.id.passcode_confirm_edittext);
        m_oErrorFrame = (LinearLayout)oRoot.findViewById(R.id.passcode_error_msg_frame);
        m_oErrorTextView = (TextView)oRoot.findViewById(R.id.passcode_error_msg);
        m_oErrorTextView.setText(mContext.getString(R.string.input_passcode_check_error));
        m_oPasscodeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Trimmed so that leading or trailing spaces do not count toward the
                // four-character length.
                String oChangePasscode = s.toString().trim();
                // One or two characters hide the error left by an earlier miss. Zero and three
                // characters change nothing. Clearing the field after a miss produces length zero,
                // so the error stays visible until the user types again.
                if(oChangePasscode.length() > 0 && oChangePasscode.length() < 3)
                    m_oErrorFrame.setVisibility(View.INVISIBLE);
                else
                {
                    if(oChangePasscode.length() == 4)
                    {
                        if(m_szPasscode.equals(oChangePasscode))
                        {
                            if(m_oListener != null)
                                m_oListener.onPasscodeSuccess(m_szPasscode);
                            
                            // closeDialog nulls the listener first, so the dismiss that follows
                            // does not also report a cancel.
                            closeDialog();
                        }
                        else
                        {
                            // Clearing re-enters afterTextChanged with an empty string, which
                            // falls through with no changes, so the error frame shown next stays
                            // on screen.
                            m_oPasscodeEdit.setText("");
                            m_oErrorFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        return oRoot;
	}

	@Override
	protected String setTitleText()
	{
		return mContext.getString(R.string.input_passcode_check_popup_title);
	}

	@Override
	protected int setButtonCount()
	{
		// No buttons are requested; the dialog finishes from inside the text watcher.
		return 0;
	}

	@Override
	protected boolean getCanceledOnTouchOutside()
	{
		return false;
	}

	@Override
	protected void onInitialized()
	{
		
	}
	
	@Override
	public void closeDialog()
	{
	    // Cleared before super.closeDialog so that onDismiss, if it runs, sees null and skips
	    // onPasscodeCancel.
	    m_oListener = null;
	    KeypadUtil.hideKeypad(mContext, m_oPasscodeEdit);
	    super.closeDialog();
	}

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The listener is still set only when closeDialog was not used, so this reports a
        // dismissal that happened without a correct entry.
        if(m_oListener != null)
            m_oListener.onPasscodeCancel();
    }
}
