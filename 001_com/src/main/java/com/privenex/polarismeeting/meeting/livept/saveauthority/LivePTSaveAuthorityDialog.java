/*
 * Shows a popup of meeting participants, each with a save-authority checkbox, using
 * LivePTSaveAuthorityListAdapter as the list's data source. openDialog builds the window, views
 * and adapter, and must run before showDialog. showDialog asks the adapter to fetch members for
 * the stored room ID and password and then displays the popup. The dialog is also the adapter's
 * auth-expired listener, so an expired session closes it. Back, outside touch, OK, cancel and
 * expiry all end in closeDialog.
 */
package com.privenex.polarismeeting.meeting.livept.saveauthority;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.List;

public class LivePTSaveAuthorityDialog extends DocViewDialog implements DialogInterface.OnCancelListener, OnClickListener, OnAuthExpiredListener {

    private Context mContext = null;
    private Dialog mDialog = null;

    private TextView mSaveAuthorityAll = null;
    private ListView mSaveAuthorityList = null;
    private ProgressBar mSaveAuthorityListProgress = null;
    private TextView mSaveAuthorityListOk = null;
    private TextView mSaveAuthorityListCancle = null;

    private LivePTSaveAuthorityListAdapter mSaveAuthorityListAdapter = null;

    private String mRoomID = null;
    private String mRoomPassword = null;

    public LivePTSaveAuthorityDialog(Context aContext, String a_sRoomID, String a_sRoomPassword){
        this.mContext = aContext;
        this.mRoomID = a_sRoomID;
        this.mRoomPassword = a_sRoomPassword;
    }

    @Override
    public Dialog openDialog() {
        mDialog = new Dialog(mContext);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);        // 뒷 배경을 어둡게 하지 않는다.
        mDialog.setCancelable(true);
        // A touch outside counts as a cancel, so it reaches onCancel and closes the dialog the
        // same way the back key does.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnCancelListener(this);

        View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_saveauthority, null);
        mDialog.setContentView(frame);

        mSaveAuthorityAll = (TextView) frame.findViewById(R.id.viewer_popover_save_authority_list_all);
        mSaveAuthorityList = (ListView) frame.findViewById(R.id.viewer_popover_save_authority_list);
        mSaveAuthorityListProgress = (ProgressBar) frame.findViewById(R.id.viewer_popover_save_authority_list_progress);
        // The adapter shows this progress bar while it fetches members and hides it when any reply
        // arrives; it reports auth expiry back to this dialog.
        mSaveAuthorityListAdapter = new LivePTSaveAuthorityListAdapter(frame.getContext(), mSaveAuthorityListProgress, this);
        mSaveAuthorityList.setAdapter(mSaveAuthorityListAdapter);

        mSaveAuthorityListOk = (TextView) frame.findViewById(R.id.btn_save_authority_ok);
        mSaveAuthorityListCancle = (TextView) frame.findViewById(R.id.btn_save_authority_cancle);

        mSaveAuthorityAll.setOnClickListener(this);
        mSaveAuthorityListOk.setOnClickListener(this);
        mSaveAuthorityListCancle.setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * openDialog must already have run, because mSaveAuthorityListAdapter and mDialog are only
     * created there and would be null otherwise.
     */
    public void showDialog(){

        // The fetch answers through the adapter's handler, which fills the rows the dialog then
        // shows.
        mSaveAuthorityListAdapter.updateList(mRoomID, mRoomPassword);

        mDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        closeDialog();
    }

    @Override
    public void onClick(View aView) {

        if(aView == mSaveAuthorityAll){
            // Only ever sets every row to checked; nothing here clears checks in bulk.
            mSaveAuthorityListAdapter.setCheckAll();
        }else if(aView == mSaveAuthorityListOk){

            // OK does nothing more than close the dialog; the checks stay in the adapter's items.
            closeDialog();

        }else if(aView == mSaveAuthorityListCancle){
            closeDialog();
        }
    }

    /**
     * Safe to call before openDialog, but the list is then dropped because no adapter exists yet.
     */
    public void updateList(List<InviteRspItem> aInviteList){
        if(mSaveAuthorityListAdapter != null){
            mSaveAuthorityListAdapter.updateList(aInviteList);
        }
    }

    @Override
    public void OnExpired() {
        closeDialog();
    }
}
