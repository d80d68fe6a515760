/*
 * Single-choice dialog for a reservation's repeat setting, built on its own Dialog with a
 * transparent, undimmed window and a checked list filled from a string array. The incoming value
 * preselects a row, and each row click records its position in mRepeat. OK reports that position
 * to OnLivePTResevationRepeatListener, while the cancel button, back key or outside touch report
 * REPEAT.CANCEL. closeDialog clears the listener after dismissing, so any later callback goes
 * nowhere.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;

public class LivePTReservationRepeat extends DocViewDialog implements View.OnClickListener,DialogInterface.OnCancelListener,AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener
{
    /**
     * CANCEL is reported when the dialog is abandoned; the other values are matched against list
     * positions, which are reported unchanged, so they agree only while the string array keeps
     * this order.
     */
    public interface REPEAT
    {
        int CANCEL  = -1;
        int NONE    = 0;
        int DAY     = 1;
        int WEEK    = 2;
        int WEEKS   = 3;
        int MONTH   = 4;
        int YEAR    = 5;
    }

    private Context mContext = null;
    /**
     * Holds a list position; it starts as the constructor's value and is what OK reports.
     */
    private int mRepeat = 0;    // repeat type
    private OnLivePTResevationRepeatListener mListener = null;
    private Dialog mDialog = null;
    private ListView mRepeatListView = null;
    private Button mCancelButton = null;
    private Button mOkButton = null;
    private SimpleAdapter mAdater = null;

    /**
     * @brief LivePT Reservation Repeat Dialog constructor
     * @param context
     * @param repeat
     * @param listener
     */
    public LivePTReservationRepeat(Context context, int repeat, OnLivePTResevationRepeatListener listener)
    {
        this.mContext = context;
        this.mRepeat = repeat;
        this.mListener = listener;
    }

    @Override
    public Dialog openDialog()
    {
        // make dialog
        mDialog = new Dialog(mContext);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    // delete backgorund dimming
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnCancelListener(this);

        // modify dialog's content view
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View frame = inflater.inflate(R.layout.popup_livept_reservation_repeat, null);
        mDialog.setContentView(frame);

        mRepeatListView = (ListView)frame.findViewById(R.id.viewer_livept_reservation_repeat_list);
        mCancelButton   = (Button)frame.findViewById(R.id.viewer_livept_reservation_repeat_cancel);
        mOkButton   = (Button)frame.findViewById(R.id.viewer_livept_reservation_repeat_ok);

        mAdater = new SimpleAdapter(mContext, android.R.layout.simple_list_item_checked, mContext.getResources().getStringArray(R.array.livept_reservation_repeat));
        mRepeatListView.setAdapter(mAdater);
        mRepeatListView.setOnItemClickListener(this);
        // Checks the row at the incoming value, so a repeat of 2 preselects the third row.
        mRepeatListView.setItemChecked(mRepeat, true);

        mCancelButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        // show dialog
        mDialog.show();

        return mDialog;
    }

    @Override
    public void closeDialog()
    {
        if (mDialog != null)
            mDialog.dismiss();

        // Dropping the listener after dismissing makes later onCancel or OK handling a no-op, so
        // the result is delivered at most once.
        mListener = null;
    }

    //@ dialog cancel listener (outside touch, back key)
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (mListener != null)
            mListener.OnLivePTResevationRepeat(REPEAT.CANCEL);

        closeDialog();
    }

    @Override
    public void onClick(android.view.View v)
    {
        // Passing null works because onCancel never reads its argument.
        if (mCancelButton.getId() == v.getId())    // no change
            onCancel(null);
        else if (mOkButton.getId() == v.getId())    // change
        {
            if (mListener != null)
                mListener.OnLivePTResevationRepeat(mRepeat);

            closeDialog();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        mRepeat = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        mRepeat = REPEAT.NONE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        mRepeat = position;
    }

    // select adapter
    class SimpleAdapter extends ArrayAdapter<String>
    {
        public SimpleAdapter(Context context, int textViewResourceId, String[] strings)
        {
            super(context, textViewResourceId, strings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused as is; otherwise the checked-row layout is inflated so its
            // text view can be forced to black before ArrayAdapter binds the string into that same
            // view.
            if(convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_checked, null);

            TextView tv = ((TextView)convertView.findViewById(android.R.id.text1));

            tv.setTextColor(Color.BLACK);

            return super.getView(position, convertView, parent);
        }
    }
}
