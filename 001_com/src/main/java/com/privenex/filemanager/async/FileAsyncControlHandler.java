/*
 * Turns result messages from background file operations into UI messages for uiUpdateHandler.
 * handleMessage reads the operation code from what, a result code from arg1 and an extra value
 * from arg2. It switches first on the operation and then on the result, and forwards a new message
 * whose what is the UI event, whose arg1 is the operation and whose arg2 is usually the extra
 * value. A few results are handled here instead: one shows an overwrite prompt that reruns the
 * operation on a new FileAsyncController with overwrite enabled, and another shows a dialog whose
 * OK button ends the process. FileAsyncController sends its final result to this handler and also
 * passes the handler into each FileManager call.
 */
package com.privenex.filemanager.async;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * handleMessage runs on the looper of the thread that creates this handler, because the
 * constructor implicitly uses Handler's no-argument constructor; the dialogs built below need that
 * thread to be the UI thread.
 */
public class FileAsyncControlHandler extends Handler{
    /**
     * Target item, kept so the overwrite prompt can restart the same operation on the same item.
     */
    private FileListItem item = null;

    /**
     * Public because FileAsyncController reads it for the preference write, the cloud popup check
     * and the activity type test; here it supplies dialogs, resource strings and toasts.
     */
    public Context activityCtx = null;
    /**
     * Receives every forwarded UI message; it must be non-null, since each handled case calls
     * obtainMessage on it.
     */
    private Handler uiUpdateHandler = null;
    String tag = "FileAsyncControlHandler";

    public FileAsyncControlHandler(Context aActivityCtx, FileListItem aItem, Handler aUiUpdateHandler)
    {
        this.activityCtx = aActivityCtx;
        this.item = aItem;
        this.uiUpdateHandler = aUiUpdateHandler;
    }
    @Override
    public void handleMessage(Message msg) {
        int operation		= msg.what;
        int nFMResult		= msg.arg1;
        int nExtValue		= msg.arg2;
        Object msgObj = msg.obj;
        // Each handled case replaces this with uiUpdateHandler.obtainMessage(), so whatever is
        // sent is targeted at uiUpdateHandler.
        Message message = new Message();
        switch(operation)
        {
            // Operations 0, 1, 4 and 5 share one table; FileAsyncController runs 0 and 1 through
            // FileManager.paste and 4 and 5 through FileManager.webPaste.
            case 0:
            case 1:
            case 4:
            case 5:
                switch( nFMResult ) {
                    // Result -3 sends nothing to the UI handler; the user is asked whether to
                    // overwrite, and only Yes does further work.
                    case -3: {
                        AlertDialog.Builder alert;

                        // The builder constructor that takes a theme exists from Honeycomb on, so
                        // older versions get the default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            alert = new AlertDialog.Builder(activityCtx, CMModelDefine.I.DIALOG_THEME());
                        else
                            alert = new AlertDialog.Builder(activityCtx);

                        alert.setIcon(R.drawable.ico_share);
                        alert.setTitle(R.string.cm_notification_title);
                        // The text is the FileError message for -3 followed by the overwrite
                        // question, joined by a single space.
                        String duplicateMsg = FileError.getErrorMessage(activityCtx, nFMResult) + " " + activityCtx.getResources().getString(R.string.cm_msg_overwrite);
                        alert.setMessage(duplicateMsg);
                        alert.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A Thread that has been started cannot be started again, so a
                                // fresh controller is built with the same operation and item and
                                // with overwrite true; its result comes back to this same handler.
                                // It goes through start(), not startThread().
                                FileAsyncController fileAsyncController = new FileAsyncController(operation, item, FileAsyncControlHandler.this, true);
                                fileAsyncController.start();
                            }
                        });
                        // No just closes the dialog; the operation is not rerun and no UI message
                        // is sent.
                        alert.setNegativeButton(R.string.cm_btn_no, null);
                        AlertDialog dialog = alert.create();
                        // Touches outside the dialog are ignored, so the prompt is not dismissed
                        // by accident.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    }
                    // The remaining result codes each map to a fixed UI what value, for example -7
                    // to 10, 0 to 9 and 8 to 5. The operation goes in arg1 and the extra value in
                    // arg2.
                    case -7:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 10;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 0:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 9;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 8:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 5;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 1:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        // The progress text is chosen by operation: 0 and 4 show the paste text,
                        // and 1 and 5 show the move text. obj carries a resource id, not a
                        // resolved string.
                        if (0 == operation || 4 == operation)
                            message.obj = R.string.fm_msg_progress_paste;
                        else
                            message.obj = R.string.fm_msg_progress_move;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 2:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 2;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // An extra value of -1 becomes what 3 with arg2 set to 1; any other value
                    // becomes what 4 with the value kept. For example, nExtValue 42 sends what 4
                    // with arg2 42, and nExtValue -1 sends what 3 with arg2 1. The incoming obj is
                    // passed on in both cases.
                    case 3:
                        message = uiUpdateHandler.obtainMessage();
                        if (nExtValue == -1) {
                            message.what = 3;
                            message.arg2 = 1;
                        } else {
                            message.what = 4;
                            message.arg2 = nExtValue;
                        }
                        message.arg1 = operation;
                        message.obj = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // Result 4 maps to what 12 and hands the incoming object on unchanged; msg.obj
                    // here is the same reference as msgObj.
                    case 4:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 12;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = msg.obj;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 5:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 8;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // Result 6 maps to what 7 and passes the incoming object on; result 7 maps to
                    // what 6 with no object.
                    case 6:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 7;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 7:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 6;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // Any other result becomes what 11 with FileError's text for the code in obj.
                    // This includes -1, which FileAsyncController sends when paste is skipped
                    // because the item is null. In this table arg2 holds the extra value, not the
                    // code.
                    default:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = FileError.getErrorMessage(activityCtx, nFMResult);
                        uiUpdateHandler.sendMessage(message);
                        break;
                }
                break;
            // Operation 2 is run through FileManager.delete. Unlike the table above, its error
            // cases put the result code itself in arg2, and it has no cases for results 2, 6 or 7.
            case 2:
            {
                switch( nFMResult ) {
                    // These codes take their text from WSError rather than FileError; every other
                    // unlisted code falls to the FileError default below.
                    case -28:
                    case -23:
                    case -22:
                    case -21:
                    case -19:
                    case -18:
                    case -16: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = operation;
                        message.arg2 = nFMResult;
                        message.obj = WSError.getErrorMessage(activityCtx, nFMResult);
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case -7: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 10;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 0: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 9;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 8: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 5;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 1: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        // Delete progress always shows the delete text, passed as a resource id.
                        message.obj = R.string.fm_msg_progress_delete;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 3: {
                        message = uiUpdateHandler.obtainMessage();
                        if (nExtValue == -1) {
                            message.what = 3;
                            message.arg2 = 1;
                        } else {
                            message.what = 4;
                            message.arg2 = nExtValue;
                        }
                        message.arg1 = operation;
                        message.obj = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 4: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 12;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = msg.obj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 5: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 8;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    // As in the WSError group, arg2 carries nFMResult rather than the extra value.
                    default: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = operation;
                        message.arg2 = nFMResult;
                        message.obj = FileError.getErrorMessage(activityCtx, nFMResult);
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }
                }
                break;
            }
            // Operation 10 uses the web login progress text, and its error results send what 0
            // instead of 11.
            case 10:
                switch( nFMResult ) {
                    // The listed codes send what 0 with the result code in arg2 and no obj.
                    case -31:
                    case -30:
                    case -28:
                    case -19:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 0;
                        message.arg1 =operation;
                        message.arg2 = nFMResult;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case -7: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 10;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 0:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 9;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 1:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = R.string.fm_msg_progress_web_login;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // Unlike the other tables, result 3 here always sends what 4 with no -1 case,
                    // and obj is the resolved login string rather than the incoming object.
                    case 3:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 4;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = activityCtx.getResources().getString(R.string.fm_msg_progress_web_login);
                        uiUpdateHandler.sendMessage(message);
                        break;

                    case 5:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 8;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // Other codes send what 0 with the extra value in arg2. obj holds whatever
                    // Utils.showAlert returns for the login-failed text, and that call runs on
                    // this handler's thread before the message is sent.
                    default:
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 0;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = Utils.showAlert(activityCtx, 0, R.string.fm_err_login_failed);
                        uiUpdateHandler.sendMessage(message);
                        break;
                }
                break;
            // Operations 11 and 12 share one table; its progress text is the upload text for 11
            // and the download text for 12.
            case 11:
            case 12:
                switch( nFMResult ) {
                    // These codes get WSError text, while unlisted codes fall to a fixed
                    // network-failure string in the default.
                    case -29 :
                    case -28 :
                    case -23 :
                    case -22 :
                    case -21 :
                    case -18 :
                    case -17 :
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = WSError.getErrorMessage(activityCtx, nFMResult);
                        uiUpdateHandler.sendMessage(message);
                        break;

                    // Result -19 both shows a dialog with WSError's text and sends what 11, but
                    // the message it sends has no obj.
                    case -19 : {
                        AlertDialog.Builder webDriveBuilder;
                        String errMsg = WSError.getErrorMessage(activityCtx, nFMResult);
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            webDriveBuilder = new AlertDialog.Builder(activityCtx, CMModelDefine.I.DIALOG_THEME());
                        else
                            webDriveBuilder = new AlertDialog.Builder(activityCtx);

                        webDriveBuilder.setTitle("");
                        webDriveBuilder.setMessage(errMsg);
                        webDriveBuilder.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK ends the whole process with exit status 0, rather than only
                                // closing the dialog.
                                System.exit(0);
                            }
                        });
                        AlertDialog webDriveDialog = webDriveBuilder.create();
                        webDriveDialog.setCanceledOnTouchOutside(false);
                        webDriveDialog.show();

                        // The UI message is sent after show(), so the dialog appears and the UI
                        // handler also reacts to what 11.
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case -7: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 10;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 0: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 9;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 8: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 5;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 1: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        // Only operations 11 and 12 reach this table, so obj is always set to one
                        // of the two ids.
                        if (12 == operation) {
                            message.obj = R.string.fm_msg_progress_web_download;
                        } else if (11 == operation) {
                            message.obj = R.string.fm_msg_progress_web_upload;
                        }
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 2: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 2;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 3: {
                        message = uiUpdateHandler.obtainMessage();
                        if (nExtValue == -1) {
                            message.what = 3;
                            message.arg2 = 1;
                        } else {
                            message.what = 4;
                            message.arg2 = nExtValue;
                        }
                        message.arg1 = operation;
                        message.obj = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 4: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 12;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = msg.obj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 5: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 8;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 6: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 7;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 7: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 6;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }
                    // Every unlisted code shows the same network-failure text, whatever the code,
                    // and arg2 is the extra value.
                    default: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 11;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = activityCtx.getResources().getString(R.string.fm_err_network_fail);
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }
                }
                break;

            // Operation 20 is run through FileManager.search. This table has no default, so any
            // result not listed sends nothing to the UI handler.
            case 20:
                switch( nFMResult ) {
                    case -7: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 10;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 0: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 9;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    // Progress here carries no obj, unlike the progress messages of the other
                    // operations.
                    case 1: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    case 5: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 8;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }

                    // Result 3 always maps to what 4 here, with no special case for -1.
                    case 3: {
                        message = uiUpdateHandler.obtainMessage();
                        message.what = 4;
                        message.arg1 = operation;
                        message.arg2 = nExtValue;
                        message.obj = msgObj;
                        uiUpdateHandler.sendMessage(message);
                        break;
                    }
                }
                break;
            // Operations without a table are ignored; FileAsyncController sends such operation
            // codes with result -1.
            default:
                break;

        }
    }
    /**
     * One Toast is reused across calls: the first call creates it, and later calls only change its
     * text before show.
     */
    private Toast m_ToastMsg = null;
    public void onToastMessage(String message){
        if(m_ToastMsg == null){
            m_ToastMsg = Toast.makeText(activityCtx, message, Toast.LENGTH_SHORT);
        }else{
            m_ToastMsg.setText(message);
        }
        m_ToastMsg.show();
    }
}
