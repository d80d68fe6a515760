/*
 * Runs a two-step passcode setup. The first four-character entry is held in memory, and a second
 * entry must match it before anything is saved. m_bReCheck tracks which step is active, and the
 * prompt in m_oMsgTextView switches with it. On a match, the passcode and the enabled flag are
 * written to PasscodePreferences, the listener gets onPasscodeSuccess, and the dialog closes. On a
 * mismatch, the flow restarts at the first step; closeDialog clears the listener so that onDismiss
 * reports a cancel only for other dismissals.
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

public class PasscodeSettingDialog extends CommonDialog
{
    /**
     * Candidate from the first step; null until a four-character entry is made, and overwritten on
     * each new first-step entry.
     */
    private String m_szPasscode                       = null;
    private TextView m_oMsgTextView                   = null;
    private EditText m_oPasscodeEdit                  = null;
    private LinearLayout m_oErrorFrame                = null;
    /**
     * False while asking for the first entry, true while asking for the confirmation.
     */
    private boolean m_bReCheck                        = false;
    private OnPasscodeReponseListener m_oListener     = null;
    public PasscodeSettingDialog(Context context, OnPasscodeReponseListener listener)
    {
        super(context);
        m_oListener = listener;
    }

    @Override
    protected View onContentView(View v)
    {
        // Reuses the confirm dialog's layout; its passcode_msg label is rewritten for each step
        // here.
        LinearLayout oRoot = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_passcode_confirm_dialog, (ViewGroup)v);
        m_oMsgTextView = (TextView)oRoot.findViewById(R.id.passcode_msg);
        m_oPasscodeEdit = (EditText)oRoot.findViewById(R.id.passcode_confirm_edittext);
        m_oErrorFrame = (LinearLayout)oRoot.findViewById(R.id.passcode_error_msg_frame);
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
                String oChangePasscode = s.toString().trim();
                // Lengths 1–2 hide a shown mismatch error. Lengths 0 and 3 change nothing, so the
                // cleared field after each step keeps the current error state.
                if(oChangePasscode.length() > 0 && oChangePasscode.length() < 3)
                    m_oErrorFrame.setVisibility(View.INVISIBLE);
                else
                {
                    if(oChangePasscode.length() == 4)
                    {
                        // Example: typing 1234 and then 1234 saves 1234. Typing 1234 and then 5678
                        // shows the error and returns to the first prompt.
                        if(m_bReCheck)
                        {
                            if(m_szPasscode.equals(oChangePasscode))
                            {
                                // Both preferences are written before the listener runs, so the
                                // listener already finds the new passcode in PasscodePreferences.
                                PasscodePreferences.setPasscodeNumber(mContext, m_szPasscode);
                                PasscodePreferences.setPasscodeSetting(mContext, true);
                                if(m_oListener != null)
                                    m_oListener.onPasscodeSuccess(m_szPasscode);
                                
                                closeDialog();
                            }
                            else
                            {
                                m_oErrorFrame.setVisibility(View.VISIBLE);
                                // Back to the first step; m_szPasscode keeps the old candidate
                                // until the next four-character entry replaces it.
                                m_bReCheck = false;
                                m_oMsgTextView.setText(mContext.getString(R.string.input_passcode));
                                // Done last: clearing re-enters afterTextChanged with an empty
                                // string, which does nothing, and by then the flag and prompt are
                                // already updated.
                                m_oPasscodeEdit.setText("");
                            }
                        }
                        else
                        {
                            // Stores the trimmed first entry as the candidate. Clearing the field
                            // below sets up the second entry.
                            m_szPasscode = new String(oChangePasscode);
                            m_bReCheck = true;
                            m_oMsgTextView.setText(mContext.getString(R.string.input_passcode_recheck));
                            m_oPasscodeEdit.setText("");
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
        return mContext.getString(R.string.input_passcode_popup_title);
    }

    @Override
    protected int setButtonCount()
    {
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
        // Cleared first so that the onDismiss which may follow skips onPasscodeCancel after a
        // successful save.
        m_oListener = null;
        KeypadUtil.hideKeypad(mContext, m_oPasscodeEdit);
        super.closeDialog();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(m_oListener != null)
            m_oListener.onPasscodeCancel();
    }
}
