/*
 * Confirmation dialog that shows the given conference's title in a formatted message with a
 * checkbox beside it. The confirm button passes the checkbox state to
 * OnLivePTReservationCancleListener and closes, while the other button only closes.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;

public class LivePTReservationCancleDialog extends CommonDialog
{
    private Context mContext = null;
    private ConferenceShowtInfoElement mConferenceData = null;
    private OnLivePTReservationCancleListener mListener = null;
    private CheckBox mCheckBox = null;

    /**
     * @brief LivePT Reservation Cancle Dialog constructor
     * @param context
     */
    public LivePTReservationCancleDialog(Context context, OnLivePTReservationCancleListener onLivePTReservationCancleListener, ConferenceShowtInfoElement mReservationData)
    {
        super(context);

        this.mContext = context;
        this.mListener = onLivePTReservationCancleListener;
        this.mConferenceData = mReservationData;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Closes without calling the listener, so leaving this way reports nothing.
            case R.id.popup_left_button:
                closeDialog();
                break;

            case R.id.popup_right_button:
            {
                // This path needs a non-null listener and the content already built, since
                // mCheckBox is assigned in onContentView.
                mListener.OnLivePTReservationCancle(mCheckBox.isChecked());
                closeDialog();
            }
                break;

            default:
                break;
        }
    }

    /**
     * @brief set content's layout
     */
    @Override
    protected View onContentView(View root)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View frame = inflater.inflate(R.layout.popup_livept_reservation_cancle, (ViewGroup)root);

        TextView contentText = (TextView)frame.findViewById(R.id.reservation_cancle_content);
        mCheckBox = (CheckBox)frame.findViewById(R.id.reservation_cancle_checkbox);

        // The conference title fills the placeholder of the format string, so mConferenceData must
        // be non-null by the time the content is built.
        contentText.setText(mContext.getString(R.string.viewer_livept_reservation_cancle, mConferenceData.getConferenceTitle()));

        return frame;
    }

    @Override
    protected void onInitialized()
    {

    }

    /**
     * @brief setting title text
     */
    @Override
    protected String setTitleText()
    {
        return getContext().getString(R.string.viewer_livept_reservation_cancle_title);
    }
}
