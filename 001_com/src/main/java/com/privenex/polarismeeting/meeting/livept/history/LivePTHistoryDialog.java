/*
 * Shows the live-presentation history in a dialog and drives loading and opening of its entries.
 * Scrolling to the bottom of the list asks the adapter for the next page. Tapping a row either
 * opens a password dialog or requests that conference's details directly, and mRoomInfoHandler
 * opens an info dialog on success. Child dialogs report back through the listener methods
 * implemented here: a closed child re-shows this dialog, while file-open, room-creation and
 * auth-expiry events are forwarded to the caller's listener before this dialog closes. When
 * MyApplication.getIsPhone() is false, this dialog is hidden rather than dismissed while a child
 * is open.
 */
package com.privenex.polarismeeting.meeting.livept.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.livept.join.LivePTJoinPasswordDialog;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTPasswordListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

public class LivePTHistoryDialog extends DocViewDialog
        implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener, OnLivePTHistoryListener, AbsListView.OnScrollListener, OnLivePTPasswordListener {

    /**
     * Caller's listener; closeDialog sets it to null so later events are not forwarded.
     */
    private OnLivePTHistoryListener mListener					= null;
    private Context					mContext					= null;
    private Dialog					mDialog						= null;

    private ListView				mHistoryList				= null;
    private TextView				mEmptyTextView				= null;
    private ProgressBar				mProgressBar				= null;
    private LivePTHistoryAdapter	mHistoryAdapter				= null;
    /**
     * Replaced with a new task on every scroll callback, but executed only when a page load is
     * due.
     */
    private AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Kept between a row click and the password callback, which reads its conference sequence.
     */
    private ConferenceListInfoElement  mSelectedItem                 = null;

    public LivePTHistoryDialog(Context context, OnLivePTHistoryListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public Dialog openDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Transparent background with no dimming behind it; canceling by the back key or an
        // outside touch goes through onCancel.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);
        mDialog.setCanceledOnTouchOutside(true);

        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_history, null);
        mDialog.setContentView(v);
        setFullSizeCompatibility(mDialog);

        mHistoryList = (ListView)v.findViewById(R.id.viewer_livept_history_list);
        mEmptyTextView = (TextView)v.findViewById(R.id.viewer_livept_no_history);

        mProgressBar = (ProgressBar)v.findViewById(R.id.viewer_loading_progress_bar);
        // The adapter gets this dialog as its auth-expiry listener and toggles the progress bar
        // and empty text itself.
        mHistoryAdapter = new LivePTHistoryAdapter(mContext, mProgressBar, mEmptyTextView, this);
        mHistoryList.setAdapter(mHistoryAdapter);
        mHistoryList.setOnItemClickListener(this);
        mHistoryList.setOnScrollListener(this);


        mDialog.show();
        return mDialog;
    }

    @Override
    public void closeDialog() {
        // Detaches the adapter's listener first, so a late page reply cannot report auth expiry
        // into a closed dialog.
        mHistoryAdapter.close();

        if ( mDialog != null ) mDialog.dismiss();
        mListener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The caller hears about the cancel before closeDialog clears its listener.
        if ( mListener != null ) mListener.OnCloseDialog();
        closeDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tag is the ConferenceListInfoElement that the adapter's getView sets; rows without a
        // tag are ignored.
        Object tag = v.getTag();

        // A click is handled only while G.isButtonEnable() allows it, and G.setButtonDisable() is
        // called afterwards on both branches.
        if ( tag != null && G.isButtonEnable() ) {
            mSelectedItem = (ConferenceListInfoElement) tag;

            if ( mSelectedItem.getProcessPassword() ) {
                LivePTJoinPasswordDialog dlg = new LivePTJoinPasswordDialog(mContext, mSelectedItem.getConferenceTitle(), this);

                // Hidden rather than dismissed so that OnLivePTPassword or OnCloseDialog can show
                // it again.
                if ( MyApplication.getIsPhone() == false ) mDialog.hide();
                dlg.openDialog();
            } else {
                // Without a password, the detail request goes out at once with a null password.
                new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(mContext), mSelectedItem.getConferenceSeq(), null).Do();
            }
            G.setButtonDisable();
        }
    }

    private Handler							mRoomInfoHandler			= new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only a code-0 reply with a non-null body counts as success.
            boolean success = false;
            switch ( msg.what ) {
                case 0 :
                    ConferenceShowtInfoElement info = (ConferenceShowtInfoElement) msg.obj;
                    if ( info != null ) {
                        // Passes this dialog as the listener so the info dialog's close, file-open
                        // and create-room events come back here.
                        LivePTHistoryInfoDialog dlg = new LivePTHistoryInfoDialog(mContext, info, LivePTHistoryDialog.this);
                        if ( MyApplication.getIsPhone() == false ) mDialog.hide();
                        dlg.openDialog();
                        success = true;
                    }
                    break;
                default :
                    break;
            }

            mProgressBar.setVisibility(View.GONE);

            // Any failure closes the whole history dialog after notifying the caller.
            if ( success == false ) {
                if ( mListener != null ) mListener.OnCloseDialog();
                closeDialog();
            }
        }
    };

    @SuppressWarnings("unused")
	private String parseTime(String data) {

        String ymd = null;
        String hhmm = null;

        // Requires exactly twelve characters and joins the date and time with a space; any other
        // length gives null.
        if ( data.length() == 12 ) {
            ymd = data.substring(0, 4) + "/" + data.substring(4, 6) + "/" + data.substring(6, 8);
            hhmm = data.substring(8, 10) + ":" + data.substring(10, 12);

            ymd += " " + hhmm;
            return ymd;
        }else{
            return null;
        }
    }

    @Override
    public void OnExpired() {
        // Shows the auth-key error toast, then forwards the event to the caller and closes.
        SingleToast.showLongToast(mContext, R.string.app_authkey_error);

        if ( mListener != null ) mListener.OnExpired();
        closeDialog();
    }

    @Override
    public void OnLivePTCreateRoom(ConferenceInfoEntity info) {
        // Forwards before closing, because closeDialog nulls mListener.
        if ( mListener != null ) mListener.OnLivePTCreateRoom(info);
        closeDialog();
    }

    @Override
    public void OnLivePTJoinRoom(ConferenceInfoEntity info) {

    }

    @Override
    public void OnFileOpen(final FileInfoListElement fileInfo) {
        if ( mListener != null ) mListener.OnFileOpen(fileInfo);
        closeDialog();
    }

    @Override
    public void OnCloseDialog() {
        // Re-shows the dialog that was hidden while a child dialog was open.
        mDialog.show();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // doInBackground requests a page only when G.getProjectType() returns 1; onPostExecute
        // clears the field.
        mRegisterTask = new AsyncTask<Void, Void, Void> () {
            @Override
            protected Void doInBackground(Void... params) {
                if (G.getProjectType() == 1) mHistoryAdapter.requestHistoryList();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mRegisterTask = null;
            }
        };

        // load the next page once the end of the list is reached
        if ( firstVisibleItem + visibleItemCount == totalItemCount &&
                (totalItemCount < mHistoryAdapter.getTotalItemCnt() || mHistoryAdapter.getTotalItemCnt() == -1) ) {
            // E.g. before any reply the total is -1, so an empty list (0 + 0 == 0) triggers the
            // first load; with 20 rows loaded of 45, reaching row 20 loads the next page. The busy
            // check keeps one request at a time.
            if ( mHistoryAdapter.isRunning() == false ) {
                mProgressBar.setVisibility(View.VISIBLE);
                // The progress bar shown here is hidden by the adapter's handler when the reply
                // arrives.
                mRegisterTask.execute(null, null, null);
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void OnLivePTPassword(String password) {
        // Shows this dialog again and requests the selected conference's details with the entered
        // password.
        mDialog.show();
        new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(mContext), mSelectedItem.getConferenceSeq(), password).Do();
    }

    @Override
    public void OnlivepTPasswordCancle() {

    }
}
