/*
 * Runs a full-screen slide show on top of a shared native document engine (mEvInterface). It binds
 * that engine to this document's interface handle, lets a GL surface play transition effects and a
 * plain surface show finished frames, and switches between the two through mHandler as the engine
 * reports effect ends and redraws. One mode value, mSlideShowMode (a SlideShowMode constant),
 * decides which controls show, through the SlideShowStatus tables or onChangeBroadcastView, and
 * what touches do, through the two gesture processors. In broadcast mode a master forwards page,
 * mode, pen, pointer and orientation changes to ServerCommandManager, while a slave drains
 * commands from ClientCommandManager in applyRemoteCommands and replays them on the engine.
 * Closing goes through onCloseSlideShow, which may ask whether to keep or save pen annotations,
 * and ends in onFinish, which runs once, returns the pen and pointer options to the caller and
 * releases the engine or the broadcast session.
 */
package com.privenex.polarisoffice5.ppt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShowActivity extends BaseActivity implements
                                                        EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_MOVE_TYPE,
                                                        E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType,
                                                        EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE,
                                                        EvListener.EditorListener, E.EV_ERROR_CODE  {
    private final String LOG_CAT = "SlideShowActivity";
    /**
     * mClickLock and mIsClicking are static, so every instance of this activity shares them.
     * onClickPlayNext and onClickPlayPrev use them to drop a page request made while another one
     * is still being handled, and changeScreenForSlideShow takes the same lock before it
     * resynchronises the GL surface.
     */
    private static Object mClickLock = new Object();
    private static boolean mIsClicking = false;

    private RelativeLayout mSlideShowMain = null;
    private EvInterface mEvInterface = null;

    /**
     * Two gesture processors are built over the same three views and differ only in their last
     * constructor flag. onChangeMode and onChangeBroadcastView push every mode change into both,
     * and videoStop resets the isPlay field of the content one.
     */
    private SlideShowGestureProc m_gestureproc = null;
    private SlideShowGestureProc m_ContentGestureproc = null;
    /**
     * True while the GL surface is the one showing slides. setViewMode is the only method that
     * changes it, and onDestroy and OnDrawBitmap read it to pick the surface to detach or draw.
     */
    private boolean m_bIsUseGLES = true;

    private SlideShowSurfaceView mSlideImage = null;
    private SlideShowGLSurfaceView mSlideGLImage = null;
    private PointerDrawView mPointerDraw = null;

    private MarkerModeImageView mShowMode = null;
    private ImageView mSettings = null;
    private ImageView mEraserAllMode = null;
    private ImageView mEraserMode = null;
    private SeekBar mPreviewSeekBar = null;
    private ImageView mNextPage = null;
    private ImageView mPrevPage = null;

    private ImageView mClose = null;

    private LinearLayout mModeOption = null;
    private ImageView mSlideMode = null;
    private ImageView mPointerMode = null;
    private ImageView mMarkerMode = null;

    private LinearLayout mPointerOption = null;
    private MarkerColorImageView mPointerColor01 = null;
    private MarkerColorImageView mPointerColor02 = null;
    private MarkerColorImageView mPointerColor03 = null;
    private MarkerColorImageView mPointerColor04 = null;
    private MarkerColorImageView mPointerColor05 = null;

    private MarkerOptionsView mMarkerOption = null;

    private AlertDialog m_ErrorAndClosePopup = null;
    private AlertDialog mConformMsgPopup = null;

    /**
     * What values handled by mHandler. The page and effect callbacks post these so that view
     * switches and eraser refreshes happen on the main thread, where mHandler was created along
     * with the activity.
     */
    static public final int MSG_SHOW_NORMAL_VIEW = 1;
    static public final int MSG_SHOW_GL_VIEW = 2;
    static public final int MSG_NORMAL_VIEW_MODE = 3;
    static public final int MSG_GL_VIEW_MODE = 4;
    static public final int MSG_SET_ERASE = 5;
    static public final int MSG_NEXT_PLAY = 6;
    static public final int MSG_CHANGE_MODE = 7;
    static public final int MSG_SLIDE_END = 8;
    static public final int MSG_THUMBNAIL_PAGE = 9;
    /**
     * Posted by HandlerLoop.startHandlerLoop with a 400 ms delay and removed by stopHandlerLoop.
     */
    static public final int MSG_GET_THUMBNAIL_FROM_ENGINE = 6;

    /**
     * Sent to mSlideHandler by OnSaveDoc once a save succeeds: the first restores the mode that
     * was active before saving, the second decides whether to change document, finish, or resume
     * remote commands.
     */
    private static final int SLIDE_MESSAGE_CHANGE_MODE = 201;
    private static final int SLIDE_MESSAGE_FILE_SAVED = 202;

    /**
     * Colour int of the current pointer. It must equal one of the five swatch colours for
     * onGetPointerColor to find the selected swatch; it is read from the "POINTER_COLOR" extra at
     * start and written back to the result intent in onFinish.
     */
    private int mPointerColor = 0;
    /**
     * Holds a SlideShowMode constant. onChangeMode does nothing when asked for the value already
     * held here, so callers that need the controls rebuilt set this to NONE_MODE (or another mode)
     * first.
     */
    private int mSlideShowMode = 0;

    // for OpenFile
    private String mFilePath = null;
    /**
     * Folder the engine uses while a standalone file is open. It is only built in onCreate for PPS
     * files, passed to IOpen and IOpenEx, and deleted in onFinish.
     */
    private String mTempPath = null;
    /**
     * When true this activity opens, owns and closes the document itself; when false the engine
     * already holds the caller's document and onFinish returns the options through setResult
     * instead of closing it.
     */
    private boolean mbPPSFile = false;
    /**
     * Set once the GL renderer reports its start; GetBitmap and OnDrawBitmap ignore engine
     * requests until then.
     */
    private boolean mbSlideShow = false;
    /**
     * Engine handle passed in by the caller. A value of 0 makes onCreate create one, and onDestroy
     * deletes whichever handle a PPS show used.
     */
    private int mInterfaceHandleAddress = 0;
    /**
     * Handle recorded at the end of engine setup in onCreate. onWindowFocusChanged rebinds the
     * shared engine to it and isEngineOccupied compares the engine's current handle against it.
     */
    private int mEvDocHandle = 0;
    /**
     * Read from the same "INTCMD" extra as mInternalCmdType. getInterfaceHandle uses -1 to choose
     * mInterfaceHandleAddress and any other value to choose the engine's native handle.
     */
    private int mCmdType = 0;

    private NfcAdapter mNfcAdapter = null;
    private boolean mSBeamEnabled = false;

    /**
     * Page count from the engine config, refreshed in OnLoadComplete for PPS files; the Enter-key
     * page jump clamps to it and the progress conversions scale by it.
     */
    private int mTotalPageNum = 0;
    private int mSlideShowStartPage = 0;
    private int mSlideImageWidth = 0;
    private int mSlideImageHeight = 0;

    // synced (web storage) file info
    private String mSyncAbsolutePath = null;
    /**
     * Sync fields describe a file kept in web storage. mSyncFileServiceType of -1 means the file
     * is not synced, and onSave, onChangeDocument, onFinish, OnSaveDoc and the thumbnail code all
     * branch on that test.
     */
    private String mSyncFilePath = null;
    private String mSyncFileTargetId = null;
    private String mSyncFileId = null;
    private String mSyncFileStorageId = null;
    private int mSyncFileServiceType = -1;
    private String mSyncFileContentSrc= null;
    private long mSyncFileUpdatTime = 0;
    private long mSyncFileSize= 0;

    /** Broadcast */
    private int m_nBroadcastAttendee = 0;
    /**
     * m_bBroadcastMode and m_bBroadcastMaster come from the intent and stay fixed;
     * isBroadcastMaster and isBroadcastSlave combine them. The other flags change during the
     * session: single means a slave browsing on its own, change means a document switch is under
     * way, and master-end means the session is over and no more remote commands are applied.
     */
    private boolean m_bBroadcastMode = false;
    private boolean m_bBroadcastMaster = false;
    private boolean m_bBroadcastSingle = false;
    private boolean m_bBroadcastChange = false;
    private boolean m_bBroadcastMasterEnd = false;

    private String m_strBroadcastChangeFile = null;

    private LinearLayout mTitleBar = null;
    private LinearLayout mTitleInfo = null;

    private MarkerModeImageView mImageMode = null;
    private LinearLayout mLayoutImageMode = null;
    private ImageView mImageSettings = null;
    private ImageView mImageEraser = null;
    private ImageView mImageEraseAll = null;

    private ImageButton mBtnBluetooth = null;
    private ImageButton mBtnChange = null;
    private ImageButton mBtnSave = null;
    private ImageButton mBtnAlone = null;
    private ImageButton mBtnClose = null;

    private TextView mTextTitleInfo = null;

    /**
     * Master-only polling thread started in onCreate; it loops until isFinishing() turns true.
     */
    private Thread mBroadcastThread = null;
    private String mSaveFilePath = null;
    /**
     * True between onSaveDocument and OnSaveDoc; while set, message 100 does not replay remote
     * commands into the engine.
     */
    private boolean mbSaving = false;
    /**
     * Tells OnSaveDoc to call onFinish after a successful save. Close paths set it, and a
     * cancelled save-as clears it.
     */
    private boolean mbSaveAndFinish = false;
    /**
     * Marks that the slide carries changes worth saving. A slave sets it on receiving pen strokes
     * or when saving is allowed, and onCloseSlideShow then offers to save. A successful save
     * clears it.
     */
    private boolean mbChangeDocument = false;
    /**
     * Read by onFinish to decide whether the engine drops the pen annotations before closing.
     */
    private boolean mbDeletePenData = false;
    /**
     * Guard that makes onFinish run its body only once, however many close paths reach it.
     */
    private boolean mbFinish = false;

    /**
     * Orientation saved on entering alone mode and reapplied when leaving it through
     * setOrientation.
     */
    private int mLastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Page number, engine play index and mode captured when a slave enters alone mode, so that
     * leaving it can return to the same place. mAlonePageIndex of -1 is also the value passed as
     * the play index when a page is played directly.
     */
    private int mAlonePageNum = 1;
    private int mAlonePageIndex = -1;
    private int mAloneSlideMode = SlideShowMode.NONE_MODE;
    /**
     * Mode held before onSaveDocument switched to NONE_MODE; OnSaveDoc sends it back through
     * SLIDE_MESSAGE_CHANGE_MODE.
     */
    private int mSavedSlideMode = SlideShowMode.NONE_MODE;


    /**
     * Set on ACTION_DOWN in mPreviewSeekbarListener, so that the matching up or cancel plays the
     * page under the thumb.
     */
    private boolean m_bIsSeekbarDragging = false;

    // Slide Show Video function 관련 변수
    private RelativeLayout m_VideoFrame = null;
    /**
     * Video frame, play button and VideoView that videoStop hides; the VideoView is nulled in
     * onFinish and onDestroy, and videoStop checks for that.
     */
    private ImageView mVideobtn = null;
    private VideoView mVideo = null;
    /**
     * When false, pages are played without transition effects: slaves not in alone mode clear it
     * in onCreate, and the play methods and the renderer's onStart take the no-effect engine
     * calls.
     */
    private boolean m_bSupportSlideShow = true;

    /**
     * The engine writes the page thumbnail into mThumbnailPath under mThumbnailFileName;
     * OnDrawGetPageThumbnail joins the two to read the image back.
     */
    private String mThumbnailPath = "";
    private String mThumbnailFileName = "thumb_img001.png";

    /**
     * Orientation as last seen by onCreate, onResume or onConfigurationChanged. It picks the
     * layout of the floating buttons and option panels and the placement of tooltips.
     */
    private boolean m_OrientationPortrait = false;
    /**
     * Pending-resize flag: set by an orientation flip or a surface size change, and consumed once
     * by changeScreenForSlideShow before the next direct engine play. It is volatile because
     * surface callbacks and UI code both touch it.
     */
    private volatile boolean m_bChangeScreenForSlideShow = false;

    /**
     * Digits typed on a keyboard, accumulated in base ten until Enter jumps to that page.
     */
    private int mnPageJump = 0;

    // last slide screen (SlideShow finished text + exit)
    private SurfaceView mLastSlideImage = null;
    /**
     * End-of-show screen: the finished text and the surface behind it replace the slide surface
     * while m_bIsLastSlide is true.
     */
    private TextView mSlideShowFinished = null;
    boolean m_bIsLastSlide = false;
    /**
     * Mode to restore when leaving the end screen, saved by setLastSlideVisibility.
     */
    int m_nSlideModeState = 0;
    /**
     * Set by OnCoreNotify when the engine reports the last slide and cleared by a remote page
     * move, so MSG_SLIDE_END shows the end screen only if nothing moved the show on in between.
     */
    boolean m_bDoubleCheckLastSlide = false;
    /**
     * Command type identifying this instance; CloseActionReceiver finishes only when a close
     * broadcast carries the same value.
     */
    protected int mInternalCmdType = 0;
    /**
     * Set by finish(); onDestroy uses it to avoid clearing the application's open-file state
     * twice.
     */
    private boolean mbFinishCalled = false;
    /**
     * Set by fisnishbyMultipleLauncher so that finish() keeps the app files directory.
     */
    private boolean m_bByMultipleLauncher = false;
    private CloseActionReceiver m_oCloseReceiver = null;
    private IntentFilter m_oCloseFilter = null;

    /** 현재 Popup Dialog ID */
    private int mDlgId = 0;

    /** background 확인 */
    private TimerTask mForeTimer = null;
    /**
     * Starts false, so the first background check reports a pause, while a first foreground check
     * reports nothing.
     */
    private boolean mBackground = false;

    /**
     * Handler for the MSG_ constants. It is created with the activity, so it runs on the main
     * thread and serialises view changes requested from engine and surface callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped while the end screen is up, so a queued view switch or
            // eraser refresh cannot act on the hidden slide surfaces; setSlideVisibility clears
            // the flag.
            if( m_bIsLastSlide == false) {
                switch (msg.what) {
                    case MSG_SHOW_NORMAL_VIEW :
                        // Only makes the plain surface visible; when its surface is then created,
                        // mSlideShowSurfaceViewListener posts MSG_NORMAL_VIEW_MODE, which does the
                        // actual switch in setViewMode.
                        CMLog.d(LOG_CAT, "handleMessage MSG_SHOW_NORMAL_VIEW m_bChangeScreenForSlideShow ="+m_bChangeScreenForSlideShow);
                        mSlideImage.setVisibility(View.VISIBLE);
                        break;
                    case MSG_SHOW_GL_VIEW :
                        mSlideGLImage.setVisibility(View.VISIBLE);
                        break;
                    case MSG_NORMAL_VIEW_MODE :
                        setViewMode(false);
                        break;
                    case MSG_GL_VIEW_MODE :
                        setViewMode(true);
                        break;
                    case MSG_SET_ERASE:
                        setEnableEraser();
                        break;
                    case MSG_NEXT_PLAY:
                        onClickPlayNext();
                        break;
                    case MSG_CHANGE_MODE:
                        // Reapplies the current mode: resetting the field to NONE_MODE first gets
                        // past the same-mode check in onChangeMode, so the controls and the pen
                        // settings are rebuilt.
                        int nMode = mSlideShowMode;
                        mSlideShowMode = SlideShowMode.NONE_MODE;
                        onChangeMode(nMode);
                        break;
                    case MSG_SLIDE_END:
                        // Acts only if the flag set by OnCoreNotify is still up; a page move from
                        // applyRemoteCommands clears it first, in which case the end screen is
                        // skipped.
                        if(m_bDoubleCheckLastSlide == true) {
                            setLastSlideVisibility();
                            m_bDoubleCheckLastSlide = false;
                        }

                        break;
                    case MSG_THUMBNAIL_PAGE:
                        // Posted by OnSaveDoc so that the stored thumbnail is rebuilt after a save
                        // into a savable folder.
                        getPageThumbnail();
                        break;
                    default:
                        break;
                }
            }
        }

    };

    /******************************************************************
     ** 기능    : Broadcast Master에서 사용하는 message.
     *******************************************************************/
    private final int MASTER_MSG_BROADCAST_INFO = 0;
    /**
     * MASTER_MSG_ values sent by mBroadcastThread to mMasterHandler.
     */
    private final int MASTER_MSG_BLUETOOTH_STATUS = 1;
    private final int MASTER_MSG_WIFI_CLOSED = 2;
    private final int MASTER_MSG_WIFI_CHANGED = 3;
	/**
	 * Receives status from the master's polling thread and applies it on the main thread, where
	 * this handler was created: the attendee text, the selected state of the Bluetooth button and
	 * a toast when the Wi-Fi address changes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mMasterHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                /** 접속자수 Update */
                case MASTER_MSG_BROADCAST_INFO:
                    setBroadcastInfo(msg.arg1);
                    break;
                case MASTER_MSG_BLUETOOTH_STATUS:
                    // arg1 is 1 when BluetoothManager reported the device discoverable, which
                    // highlights the button; onButtonClick only asks for discoverability again
                    // when it is not highlighted.
                    mBtnBluetooth.setSelected(msg.arg1 == 1 ? true : false);
                    break;
                case MASTER_MSG_WIFI_CHANGED:
                    Toast.makeText(SlideShowActivity.this, R.string.bc_msg_info_ip_changed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private AlertDialog mConnectDialog = null;
    private ProgressDialog mProgressDialog = null;
    private String mConnectMessage = null;

    /******************************************************************
     ** 기능    : Broadcast Slave에서 사용하는 message.
     *******************************************************************/
	@SuppressLint("HandlerLeak")
	private Handler mSlideHandler = new Handler() {
        // Slave-side handler, handed to ClientCommandManager in OnLoadComplete. It also gets this
        // activity's own save-completion messages and the message 100 sent by changeSingleMode.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // What values 11 and 40 both close the progress dialog and, unless the session
                // already ended, offer a reconnect with a different error text.
                case 11:
                    stopProgress();
                    if (m_bBroadcastMasterEnd == false) {
                        mConnectMessage = getString(R.string.bc_err_connection_fail) + "\n" + getString(R.string.bc_msg_connect_retry);
                        showConnectDialog();
                    }
                    break;
                case 40:
                    stopProgress();
                    if (m_bBroadcastMasterEnd == false) {
                        mConnectMessage = getString(R.string.bc_err_connection_except) + "\n" + getString(R.string.bc_msg_connect_retry);
                        showConnectDialog();
                    }
                    break;
                case 100:
                    // Replays the queued commands only for a slave that is neither switching
                    // document nor ended, is not browsing alone, and is not in the middle of a
                    // save; in any other state the commands stay queued.
                    if ((isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) == false && isBroadcastSingle() == false) {
                        if (mbSaving == false) {
                            applyRemoteCommands();
                        }
                    }
                    break;
                case SLIDE_MESSAGE_CHANGE_MODE:
                    onChangeMode(msg.arg1);
                    break;
                case SLIDE_MESSAGE_FILE_SAVED:
                    // After a save: a master with a pending document change opens the file picker,
                    // a slave that was leaving finishes, and otherwise message 100 resumes
                    // replaying remote commands.
                    if (isBroadcastMaster() && m_bBroadcastChange) {
                        m_bBroadcastChange = false;
                        onChangeDocument();
                    } else if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
                        onFinish();
                    } else {
                        mSlideHandler.sendEmptyMessage(100);
                    }
                    break;
                case 10:
                    stopProgress();

                    break;
                case 41:
                    // Only a slave browsing alone gets this toast about a document change.
                    if (isBroadcastSingle()) {
                        String msgTxt = getString(R.string.bc_msg_change_document) + "\n"
                                      + getString(R.string.bc_msg_change_document_info);
                        Toast.makeText(SlideShowActivity.this, msgTxt, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /******************************************************************
     ** 기능    : Broadcast confirm Dialog.
     *******************************************************************/
    private void showConnectDialog() {
        // Builds the reconnect prompt. It cannot be dismissed without a button: OK reconnects and
        // shows the progress dialog, Cancel ends the session and closes the show. The themed
        // builder constructor exists from API 11 on, hence the version check.
        AlertDialog.Builder builder = null;
        if( Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        } else {
            builder = new AlertDialog.Builder(this);
        }
        mConnectDialog = builder.setMessage(mConnectMessage)
            .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ClientCommandManager.getInstance().reconnectSocket();
                    startProgress();
                }
            })
            .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    m_bBroadcastMasterEnd = true;
                    onCloseSlideShow();
                }
            })
            .setCancelable(false).create();
        mConnectDialog.setCanceledOnTouchOutside(false);
        mConnectDialog.show();
    }

    /******************************************************************
     ** 기능    : Wait Dialog.
     *******************************************************************/
    private void startProgress() {
        // Progress shown while reconnecting. Cancelling it with Back counts as giving up: it marks
        // the session ended and closes the show, like Cancel in the reconnect prompt.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                m_bBroadcastMasterEnd = true;
                onCloseSlideShow();
            }
        });
        mProgressDialog.show();
    }

    /******************************************************************
     ** 기능   : Wait Dialog 종료
     *******************************************************************/
    private void stopProgress() {
        // Safe to call when no progress dialog exists; it always leaves mProgressDialog null, so
        // the next startProgress builds a new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /******************************************************************
     ** 기능     : Client에서 server에서 전달받은 message를 처리
     *******************************************************************/
    public void applyRemoteCommands() {
        // Drains the client command queue until it is empty or a document change or session end is
        // flagged, so one call can apply many commands. Each command type is decoded into its
        // message class and applied straight to the engine or the views.
        while(true) {
            CommandMessageResponse cmdMesg = ClientCommandManager.getInstance().getCommand();
            // Checked before each command, so a command that sets a flag ends the loop right after
            // it; commands left in the queue stay there.
            if (cmdMesg == null || m_bBroadcastChange) {
                return;
            }

            if (m_bBroadcastMasterEnd) {
                return;
            }

            switch (cmdMesg.getCommandType()) {
                case 10:
                    {
                        // A remote page move cancels a pending end screen, leaves the end screen
                        // if it is showing, and applies any pending screen resize before the
                        // engine plays.
                        m_bDoubleCheckLastSlide = false;
                        if(m_bIsLastSlide == true) {
                            setSlideVisibility();
                        }
                        changeScreenForSlideShow();

                        PageMoveMessage pageMesg = new PageMoveMessage();
                        pageMesg.convertStrToObj(cmdMesg.getCommandValueString());

                        // Page -2 plays with type 1 and -1 with type 2, the same types onPlay uses
                        // for previous and next; any other number is a target page.
                        // IStopSlideEffect right after the play makes the slave show the final
                        // frame without the transition.
                        switch (pageMesg.getPageNumber()) {
                            case -2:
                                mEvInterface.ISlideShowPlay(1);
                                mEvInterface.IStopSlideEffect();
                                break;
                            case -1:
                                mEvInterface.ISlideShowPlay(2);
                                mEvInterface.IStopSlideEffect();

                                break;
                            default:
                                mEvInterface.ISlideShowPlay(5, pageMesg.getPageNumber(), -1);
                                mEvInterface.IStopSlideEffect();
                                break;
                        }
                    }

                    break;
                case 11:
                    {
                        ChangeModeMessage modeMesg = new ChangeModeMessage();
                        modeMesg.convertStrToObj(cmdMesg.getCommandValueString());

                        onChangeMode(modeMesg.getMode());
                    }

                    break;
                case 12:
                    {
                        MarkerOptionMessage optionMesg = new MarkerOptionMessage();
                        optionMesg.convertStrToObj(cmdMesg.getCommandValueString());

                        // Setting MARKER_OPTION_MODE first makes the switch to MARKER_MODE a real
                        // change, so onChangeMode calls onChangeMarker and applies the options
                        // just received.
                        mSlideShowMode = SlideShowMode.MARKER_OPTION_MODE;
                        mMarkerOption.initOptions(optionMesg.getMode(), optionMesg.getThickness(), optionMesg.getColor());
                        onChangeMode(SlideShowMode.MARKER_MODE);
                    }

                    break;
                case 13:
                    {
                        HIDActionMessage markerMesg = new HIDActionMessage();
                        markerMesg.convertStrToObj(cmdMesg.getCommandValueString());
                        markerMesg.correctResolution();

                        mEvInterface.IHIDAction(markerMesg.getAction(), markerMesg.getX(), markerMesg.getY(), 0, markerMesg.getTime(), markerMesg.getPressLevel());
                        // Remote strokes change the slide, so closing later offers to save them.
                        mbChangeDocument = true;
                    }

                    break;
                case 14:
                    {
                        PenPositionMessage adjustMesg = new PenPositionMessage();
                        adjustMesg.convertStrToObj(cmdMesg.getCommandValueString());
                        adjustMesg.correctResolution();

                        mEvInterface.ISetPenPosition(adjustMesg.getX(), adjustMesg.getY(), adjustMesg.getTime(), adjustMesg.getPressLevel(), adjustMesg.getCount());
                        mbChangeDocument = true;
                    }

                    break;
                case 15:
                    {
                        PointerOptionMessage optionMesg = new PointerOptionMessage();
                        optionMesg.convertStrToObj(cmdMesg.getCommandValueString());

                        mPointerDraw.setColor(optionMesg.getColor());
                    }

                    break;
                case 16:
                    {
                        PointerEventMessage pointerMesg = new PointerEventMessage();
                        pointerMesg.convertStrToObj(cmdMesg.getCommandValueString());
                        pointerMesg.correctResolution();

                        // Turns the remote pointer event into a local MotionEvent with zero times,
                        // so the pointer overlay draws it as if it had been touched here.
                        MotionEvent motion = MotionEvent.obtain(0, 0, pointerMesg.getAction(), pointerMesg.getX(), pointerMesg.getY(), 0);
                        motion.setAction(pointerMesg.getAction());
                        motion.setLocation(pointerMesg.getX(), pointerMesg.getY());
                        mPointerDraw.onTouch(motion);
                    }
                    break;
                // Clears the eraser highlight and returns to marker mode before the engine removes
                // every stroke.
                case 17:
                    if (mEraserMode != null)
                        mEraserMode.setSelected(false);
                    onChangeMode(SlideShowMode.MARKER_MODE);
                    mEvInterface.ISetClearAllPen();
                    break;
                case 20:
                    // Stores the master's surface size and slide area in the client manager, which
                    // the message classes use when they adjust coordinates.
                    ContentAreaMessage contentMesg = new ContentAreaMessage();
                    contentMesg.convertStrToObj(cmdMesg.getCommandValueString());
                    ClientCommandManager.getInstance().setServerArea(contentMesg.getWidth(),
                                                                     contentMesg.getHeight(),
                                                                     contentMesg.getArea());
                    break;
                case 18:
                    // The master's orientation is copied here, so slave and master show the slide
                    // the same way round.
                    OrientationMessage orientationMesg = new OrientationMessage();
                    orientationMesg.convertStrToObj(cmdMesg.getCommandValueString());
                    setOrientation(orientationMesg.getOrientation());
                    break;
                // What values 106 and 107 end the session with a toast, but only while the client
                // is still running, so a second such command does nothing.
                case 106:
                    if (ClientCommandManager.getInstance().isRunning()) {
                        Toast.makeText(SlideShowActivity.this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
                        m_bBroadcastMasterEnd = true;
                        onCloseSlideShow();
                    }
                    break;
                case 107:
                    if (ClientCommandManager.getInstance().isRunning()) {
                        Toast.makeText(SlideShowActivity.this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
                        m_bBroadcastMasterEnd = true;
                        onCloseSlideShow();
                    }
                    break;
                case 108:
                    // A document change pauses the client instead of ending it; with
                    // m_bBroadcastChange set, onCloseSlideShow shows the change toast and onFinish
                    // skips endClient.
                    if (ClientCommandManager.getInstance().isRunning()) {
                        m_bBroadcastChange = true;
                        ClientCommandManager.getInstance().pauseClient();
                        onCloseSlideShow();
                    }
                    break;
            }
        }
    }

    /******************************************************************
     ** 기능   : Orientation 변경 받았을 때 처리
     ** @param : int nOrientation - 변경된 화면 Orientation.
     *******************************************************************/
    private void setOrientation(int nOrientation) {
        // Maps a Configuration orientation to a requested one: UNDEFINED unlocks rotation,
        // LANDSCAPE locks landscape, and any other value, including PORTRAIT, locks portrait.
        if (nOrientation == Configuration.ORIENTATION_UNDEFINED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Goes to the next step of the show. The flag is set and cleared inside the lock, and Java
     * monitors are re-entrant, so it only drops a nested call made on the same thread while the
     * block runs; calls from other threads wait for the lock instead.
     */
    public synchronized void onClickPlayNext() {

        synchronized (mClickLock) {
            if( mIsClicking == false ) {
                mIsClicking = true;

                mEvInterface.IStopSlideEffect();
                videoStop();

                // A slave that is not browsing alone ignores local paging and follows the master.
                if (isBroadcastSlave() == false || isBroadcastSingle()) {
                    if(isSupportSlideShow() == true) {

                        // With no effect for this step the engine plays directly, after any
                        // pending resize is applied. Otherwise the GL renderer is told to play,
                        // the view switches to GL so the transition is visible, and the renderer
                        // calls back onPlay.
                        if(mEvInterface.IIsNoneEffect(2, 0)) {
                            changeScreenForSlideShow();
                            mEvInterface.ISlideShowPlay(2);
                        } else {
                            mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
                            setViewMode(true);
                            mSlideGLImage.requestRender();
                        }
                    } else {
                        // Without effect support the engine plays without effects and any running
                        // effect is stopped at once.
                        mEvInterface.ISlideShowPlay(2, false);
                        mEvInterface.IStopSlideEffect();
                    }
                    // The master relays the step only after playing it locally.
                    if (isBroadcastMaster()) {
                        ServerCommandManager.getInstance().sendPageNext();
                    }
                }
                mIsClicking = false;
            }
        }
    }

    public synchronized void onClickPlayPrev() {
        synchronized (mClickLock) {
            // The page check runs before anything else: on page 1 the request is dropped, so there
            // is nothing to relay.
            if (mIsClicking == false && mEvInterface.IGetConfig().nCurPage >= 2) {
                mIsClicking = true;

                videoStop();

                if (isBroadcastSlave() == false || isBroadcastSingle()) {
                    if(isSupportSlideShow() == true) {

                        if(mEvInterface.IIsNoneEffect(1, 0)) {
                            changeScreenForSlideShow();
                            mEvInterface.ISlideShowPlay(1);
                        } else {
                            mSlideGLImage.myRenderer.onPlaySlideShow(1, 0);
                            setViewMode(true);
                            mSlideGLImage.requestRender();
                        }
                    } else {
                        mEvInterface.ISlideShowPlay(1, false);
                        mEvInterface.IStopSlideEffect();
                    }
                    if (isBroadcastMaster()) {
                        ServerCommandManager.getInstance().sendPagePrev();
                    }
                }
                mIsClicking = false;
            }
        }
    }

    /**
     * Jumps to a given page with the same effect and no-effect branches as next and previous.
     * There is no click guard here, so repeated calls each reach the engine.
     */
    public void onClickPlayPage(int nPage) {

        videoStop();
        if (isBroadcastSlave() == false || isBroadcastSingle()) {
            if(isSupportSlideShow() == true) {

                if(mEvInterface.IIsNoneEffect(5, nPage)) {
                    changeScreenForSlideShow();
                    mEvInterface.ISlideShowPlay(5, nPage, -1);
                } else {
                    CMLog.d(LOG_CAT, "onClickPlayPage 1 ");
                    mSlideGLImage.myRenderer.onPlaySlideShow(5, nPage);
                    setViewMode(true);
                    mSlideGLImage.requestRender();
                }
            } else {
                CMLog.d(LOG_CAT, "onClickPlayPage no Support 1 ");
                mEvInterface.ISlideShowPlay(5, nPage, -1, false);
                mEvInterface.IStopSlideEffect();
            }
            if( isBroadcastMaster() ) {
                broadcastPlayPage(nPage);
            }
        }
    }

    public void broadcastPlayPage(int nPage) {
        // Relays a page jump; called both after a local jump and when the end screen is swiped
        // back.
        ServerCommandManager.getInstance().sendPageMove(nPage);
    }

    public void broadcastChangeMode(int nMode) {
        // Option panels and the mode menu are local UI states and are never sent, so clients only
        // follow the main modes.
        if (nMode != SlideShowMode.MARKER_OPTION_MODE && nMode != SlideShowMode.POINTER_OPTION_MODE && nMode != SlideShowMode.SELECT_MODE) {
            ServerCommandManager.getInstance().sendChangeMode(nMode);
        }
    }

    public void broadcastPointerOption(int nColor) {
        ServerCommandManager.getInstance().sendPointerOption(nColor);
    }

    public void broadcastMarkerOption(int nType, int nThickness, int nColor, int nTransparency) {
        ServerCommandManager.getInstance().sendMarkerOption(nType, nThickness, nColor, nTransparency);
    }

    private void broadcastChangeResolution(int nWidth, int nHeight) {
        // Reads the slide area the engine uses for this surface size. A master stores it in
        // BCConfig and sends it to clients; a slave records it as its own area for coordinate
        // mapping.
        Rect area = new Rect();
        mEvInterface.IGetSlideAreaForSlideShow(area);
        if (isBroadcastMaster()) {
            BCConfig.setWidth(nWidth);
            BCConfig.setHeight(nHeight);
            BCConfig.setArea(area);
            ServerCommandManager.getInstance().sendContentArea(nWidth, nHeight, area);
        } else {
            ClientCommandManager.getInstance().setClientArea(nWidth, nHeight, area);
        }
    }

    public void broadcastEraseAll() {
        // Only a master sends erase-all, so onClickEraserAll can call this in any role.
        if (isBroadcastMaster()) {
            ServerCommandManager.getInstance().sendEraseAll();
        }
    }

    /**
     * Starts a timer once per activity that checks every second, beginning after 500 ms, whether
     * this process is in the foreground. It reports a pause or a resume only when that changes, so each
     * transition produces a single callback. The task runs on the timer thread, not the UI thread.
     */
    private void checkForeground() {
        // Only the first call creates the task, so the timer is scheduled once per activity;
        // onDestroy cancels the task.
        if (mForeTimer == null) {
            mForeTimer = new TimerTask() {

                @Override
                public void run() {
                    boolean bForeground = isAppForeground();

                    if (bForeground) {
                        if (mBackground) {
                            InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
                            mBackground = false;
                        }
                    } else {
                        if (!mBackground) {
                            InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
                            mBackground = true;
                        }
                    }
                }

            };
            Timer timer = new Timer();
            timer.schedule(mForeTimer, 500, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slide_show);
        CMLog.d(LOG_CAT, "onCreate");

        mEvInterface = EvInterface.getInterface();

        // The foreground watcher starts before the engine check, so it also runs in an activity
        // that finishes at once.
        if(InterfaceManager.getInstance().useOfficeResume()) {
            checkForeground();
        }

        // Without the engine interface nothing else can work, so the activity finishes and returns
        // before reading the intent.
        if(mEvInterface == null)
        {
            finish();
            return;
        }

        Intent intent = getIntent();
        mbPPSFile = intent.getBooleanExtra("key_pps_file", false);
        mFilePath = intent.getStringExtra("PPT_FILEPATH");
        mInterfaceHandleAddress = intent.getIntExtra("InterfaceHandleAddress", 0);
        mSlideShowStartPage = intent.getIntExtra("START_PAGE_NUM", 0);
        // The default thumbnail size of 120x90 dp is converted to pixels for this screen.
        mSlideImageWidth = intent.getIntExtra("SLIDE_THUMBNAIL_IMAGE_WIDTH", Utils.dipToPixel(this, 120.0F));
        mSlideImageHeight = intent.getIntExtra("SLIDE_THUMBNAIL_IMAGE_HEIGHT", Utils.dipToPixel(this, 90.0F));

        mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
        mSyncFilePath = intent.getStringExtra("key_sync_file_path");
        mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
        mSyncFileId = intent.getStringExtra("key_sync_file_id");
        mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
        mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
        mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
        mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
        mSyncFileSize= intent.getLongExtra("key_sync_size", 0);
        mInternalCmdType = intent.getIntExtra("INTCMD", -1);

        // Lets another instance, through fisnishbyMultipleLauncher, close this one; unregistered
        // in onDestroy.
        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);

        // Starting in landscape makes the window fullscreen; onChangeScreen later toggles the flag
        // with the orientation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            m_OrientationPortrait = true;
        } else {
            m_OrientationPortrait = false;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        CMLog.d(LOG_CAT, "onCreate m_OrientationPortrait = "+m_OrientationPortrait);

        mCmdType = intent.getIntExtra("INTCMD", -1);

        // Without a handle from the caller a new one is created: with command type -1 it becomes
        // this activity's own address; otherwise it is stored as the engine's native handle, which
        // getInterfaceHandle then returns.
        if(mInterfaceHandleAddress == 0)
        {
            int handle = mEvInterface.IInitInterfaceHandleAddress();
            if(mCmdType == -1) {
                mInterfaceHandleAddress = handle;
            } else {
                mEvInterface.setNativeInterfaceHandle(handle);
            }
        }
        // The engine is shared, so it is bound to this document's handle before anything reads its
        // config; the same handle is kept for rebinding on focus.
        mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
        mEvDocHandle = getInterfaceHandle();

        mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;

        // A non-PPS show needs a document the caller already opened; with no current page it
        // finishes. finish() does not return, so setup goes on until onCreate ends.
        if(mEvInterface.IGetConfig().nCurPage <= 0 && mbPPSFile == false )
        {
            finish();
        }

        WindowManager WndWwManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display SysDisplay = WndWwManager.getDefaultDisplay();

        // Registers this activity as viewer, presentation editor and editor listener; onResume and
        // onWindowFocusChanged register it again because the engine is shared.
        mEvInterface.ISetListener(this, this, null, this, null, null);
        mSlideShowMain = (RelativeLayout)findViewById(R.id.slide_show_main);

        mSlideGLImage = (SlideShowGLSurfaceView)findViewById(R.id.slide_show_gl_image);
        // Puts the GL surface on the media-overlay layer, above plain surface views in the window,
        // so transitions draw over the static frame.
        mSlideGLImage.setZOrderMediaOverlay(true);
        mSlideImage = (SlideShowSurfaceView)findViewById(R.id.slide_show_image);
        mPointerDraw = (PointerDrawView)findViewById(R.id.slide_show_pointer_draw);
        mShowMode = (MarkerModeImageView)findViewById(R.id.slide_show_mode);
        mPrevPage = (ImageView)findViewById(R.id.slide_show_page_prev);
        mPreviewSeekBar = (SeekBar)findViewById(R.id.slide_show_preview_seekbar);

        // The preview seek bar stays hidden in this screen.
        mPreviewSeekBar.setVisibility(View.INVISIBLE);
        mNextPage = (ImageView)findViewById(R.id.slide_show_page_next);
        mClose = (ImageView)findViewById(R.id.slide_show_close);

        mShowMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            if(v != null) {
                Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mShowMode, R.string.slide_show_tooltip_change_mode, m_OrientationPortrait);
            }
            return true;
            }
        });

        // Page buttons use a touch listener rather than click listeners, so that pressing one
        // disables the other until the release.
        mPrevPage.setOnTouchListener(mOnClickListener);
        mNextPage.setOnTouchListener(mOnClickListener);

        mPrevPage.setEnabled(true);
        mNextPage.setEnabled(true);

        mSettings = (ImageView)findViewById(R.id.slide_show_settings);
        mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);
        mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);

        // Slide Show Video function 관련 변수
        m_VideoFrame = (RelativeLayout)findViewById(R.id.videoframelayout);
        mVideobtn = (ImageView)findViewById(R.id.slide_video_btn);
        mVideo = (VideoView)findViewById(R.id.videoview);
        // The video view is placed above every other surface so playback is not covered by the
        // slide surfaces.
        mVideo.setZOrderOnTop(true);

        m_gestureproc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw, true);
        mSlideGLImage.setEvInterface(mEvInterface);
        mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);

        m_ContentGestureproc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw, false);
        mSlideImage.setEvInterface(mEvInterface);
        mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
        // The renderer reports back through this listener, whose onStart begins the engine slide
        // show and whose onPlay runs the plays the renderer asks for.
        mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);


        // last slide screen
        mLastSlideImage = (SurfaceView)findViewById(R.id.last_slide_show_image);
        mSlideShowFinished = (TextView)findViewById(R.id.slide_show_finished);

        // The end screen's surface takes swipes to go back or to close.
        mLastSlideImage.setOnTouchListener(onLastSlideTouchListener);
        mSlideShowFinished.setText(R.string.dm_slideshow_finished);

        // The plain surface starts hidden; MSG_SHOW_NORMAL_VIEW or setViewMode shows it once the
        // first effect has finished.
        mSlideImage.setVisibility(View.INVISIBLE);

        mSettings.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View inView) {
                if(mSlideShowMode == SlideShowMode.MARKER_MODE) {
                    Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pen_setting, m_OrientationPortrait);
                } else if(mSlideShowMode == SlideShowMode.POINTER_MODE) {
                    Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mSettings, R.string.slide_show_tooltip_pointer_setting, m_OrientationPortrait);
                }
                    return true;
            }
        });
        mEraserMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View inView) {
                Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mEraserMode, R.string.slide_show_tooltip_erase, m_OrientationPortrait);
                return true;
            }
        });

        mEraserAllMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View inView) {
                Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mEraserAllMode, R.string.slide_show_tooltip_erase_all, m_OrientationPortrait);
                return true;
            }
        });

        // Broadcast setup runs only when the build enables the feature; otherwise all broadcast
        // flags stay false and every isBroadcast check fails.
        if (CMModelDefine.HOME.USE_BROADCAST(getApplicationContext())) {
            m_bBroadcastMode = intent.getBooleanExtra("key_broadcast_mode", false);
            m_bBroadcastMaster = intent.getBooleanExtra("key_broadcast_master", false);

            if (m_bBroadcastMode) {
                mTitleBar = (LinearLayout) findViewById(R.id.bc_title_bar);

                mTitleInfo = (LinearLayout) findViewById(R.id.po_broadcast_info);
                LinearLayout.LayoutParams ipTitle = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
                // The title bar is given a fixed 40 dp height in broadcast mode.
                ipTitle.height = Utils.dipToPixel(this, 40);

                mLayoutImageMode = (LinearLayout)findViewById(R.id.title_menu_mode_layout);
                mImageMode = (MarkerModeImageView) findViewById(R.id.title_menu_mode);
                mImageSettings = (ImageView) findViewById(R.id.title_menu_settings);
                mImageEraser = (ImageView) findViewById(R.id.title_menu_eraser);
                mImageEraseAll = (ImageView) findViewById(R.id.title_menu_eraseall);
                mBtnBluetooth = (ImageButton) findViewById(R.id.title_menu_bluetooth);
                mBtnChange = (ImageButton) findViewById(R.id.title_menu_change);
                mBtnSave = (ImageButton) findViewById(R.id.title_menu_save);
                mBtnAlone = (ImageButton) findViewById(R.id.title_menu_alone);
                mBtnClose = (ImageButton) findViewById(R.id.title_menu_close);

                mImageSettings.setOnLongClickListener(broadcastTootipListener);
                mImageEraser.setOnLongClickListener(broadcastTootipListener);
                mImageEraseAll.setOnLongClickListener(broadcastTootipListener);

                mLayoutImageMode.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mLayoutImageMode, R.string.slide_show_tooltip_change_mode);
                        return true;
                    }
                });
                mBtnBluetooth.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnBluetooth, R.string.bc_tooltip_room_search);
                        return true;
                    }
                });
                mBtnChange.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnChange, R.string.bc_tooltip_change_document);
                        return true;
                    }
                });
                mBtnSave.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnSave, R.string.bc_tooltip_save);
                        return true;
                    }
                });
                mBtnAlone.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (m_bBroadcastSingle) {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnAlone, R.string.bc_tooltip_alone_off);
                        } else {
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnAlone, R.string.bc_tooltip_alone_on);
                        }
                        return true;
                    }
                });
                mBtnClose.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mBtnClose, R.string.bc_tooltip_close);
                        return true;
                    }
                });

                mTextTitleInfo = (TextView) findViewById(R.id.po_broadcast_info_text);

                mTitleBar.setVisibility(View.VISIBLE);
                mBtnClose.setVisibility(View.VISIBLE);

                // The screen stays on for the whole session; onFinish clears the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (isBroadcastMaster()) {
                    // A master pushes the slide surfaces and the pointer overlay 30 dp down to
                    // clear the title bar.
                    RelativeLayout.LayoutParams lpSlide = (RelativeLayout.LayoutParams) mSlideGLImage.getLayoutParams();
                    lpSlide.topMargin = Utils.dipToPixel(this, 30);

                    RelativeLayout.LayoutParams lpSlide1 = (RelativeLayout.LayoutParams) mSlideImage.getLayoutParams();
                    lpSlide1.topMargin = Utils.dipToPixel(this, 30);

                    RelativeLayout.LayoutParams lpSlide2 = (RelativeLayout.LayoutParams) mPointerDraw.getLayoutParams();
                    lpSlide2.topMargin = Utils.dipToPixel(this, 30);

                    mTitleInfo.setVisibility(View.VISIBLE);

                    if (CMModelDefine.B.USE_DOCUMENT_CHANGE()) {
                        mBtnChange.setVisibility(View.VISIBLE);
                    }
                    if (BroadcastInfo.getInstance().useBluetooth()) {
                        mBtnBluetooth.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A slave allowed to save always counts as changed, so closing always offers
                    // to save.
                    if (BroadcastInfo.getInstance().allowSave() && isBroadcastSlave()) {
                        mbChangeDocument = true;
                        mBtnSave.setVisibility(View.VISIBLE);
                    }
                    mBtnAlone.setVisibility(View.VISIBLE);
                }
            }
        }

        // These must run before the broadcast block below and the first onChangeMode, both of
        // which use mModeOption, mPointerOption, mMarkerOption and the mode buttons.
        setChangescreenbtn();
        onInitModeOption();
        onInitPointerOption();
        onInitMarkerOption();

        // In broadcast mode the floating controls are hidden and the title bar takes their place;
        // the mode buttons become focusable for D-pad navigation, see isBroadcastActionBarFocus.
        if (m_bBroadcastMode) {
            mShowMode.setVisibility(View.GONE);
            mClose.setVisibility(View.GONE);
            mSettings.setVisibility(View.GONE);
            mEraserAllMode.setVisibility(View.GONE);
            mEraserMode.setVisibility(View.GONE);
            mPrevPage.setVisibility(View.GONE);
            mNextPage.setVisibility(View.GONE);
            mModeOption.setVisibility(View.GONE);
            mPointerOption.setVisibility(View.GONE);
            mMarkerOption.setVisibility(View.GONE);

            mSlideMode.setFocusable(true);
            mPointerMode.setFocusable(true);
            mMarkerMode.setFocusable(true);

            if (BroadcastInfo.getInstance().useBluetooth() && isBroadcastMaster()) {
                BluetoothManager.startListen(this);
                ((MyApplication)getApplication()).createBluetoothReceiver();

                if (BluetoothManager.isDiscoverable() == false) {
                    setDiscoverableBluetooth();
                }
            }

            if (isBroadcastMaster()) {
                // The master polls every 5 seconds until the activity finishes: the attendee count
                // is sent only when it changes, and starts at 0 so the first non-zero count is
                // shown; Bluetooth status is sent on every pass.
                mBroadcastThread = new Thread() {
                    private final int CHECK_CYCLE = 5000;
                    private int mAttendeeCount = 0;

                    @Override
                    public void run() {
                        while (isFinishing() == false) {
                            int nAttendeeCount = ServerCommandManager.getInstance().getCurrentClientCount();

                            if (mAttendeeCount != nAttendeeCount) {
                                mAttendeeCount = nAttendeeCount;
                                mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BROADCAST_INFO, nAttendeeCount, 0));
                            }

                            if (BroadcastInfo.getInstance().useBluetooth()) {
                                mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_BLUETOOTH_STATUS, BluetoothManager.isDiscoverable() ? 1 : 0, 0));
                            }
                            if (BroadcastInfo.getInstance().useWiFi()) {
                                WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                                String strIPAddress = BCUtils.getIPAddress(wifi);
                                // A null address raises MASTER_MSG_WIFI_CLOSED; a new address is
                                // stored in BCConfig before the toast message is sent.
                                if (strIPAddress == null) {
                                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CLOSED));
                                } else if (strIPAddress.equals(BCConfig.getIPAddress()) == false) {
                                    BCConfig.setIPAddress(strIPAddress);
                                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MASTER_MSG_WIFI_CHANGED));
                                }
                            }

                            // An interrupt only cuts the sleep short; the loop still ends only
                            // through isFinishing().
                            try {
                                Thread.sleep(CHECK_CYCLE);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                mBroadcastThread.start();

                mLayoutImageMode.setVisibility(View.VISIBLE);
                mImageMode.setVisibility(View.VISIBLE);

                // Sends the current orientation to clients and sets the fullscreen state.
                onChangeScreen(getOrientation());           // hide indicator bar
            } else {
                // A slave plays pages without transition effects.
                setSupportSlideShow(false);
            }
        }

        // Starting from NONE_MODE, this first change always applies and opens the mode menu.
        onChangeMode(SlideShowMode.SELECT_MODE);

        // A PPS file is opened here. The GL surface stays hidden until OnTotalLoadComplete shows
        // it 300 ms after loading ends.
        if (mbPPSFile) {
            mSlideGLImage.setVisibility(View.GONE);

            int nLocaleType = Utils.getCurrentLocaleType(getResources());
            mFilePath = intent.getStringExtra("key_pps_file_path");

            // Temp folder fallback chain: a configured custom path, then a relative temp folder,
            // then the default temp path, then the SD root.
            if(CMModelDefine.CUSTOM_TEMP_PATH.length() > 0){
                this.mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH , true, this);
    		}
    		if(this.mTempPath == null){
                this.mTempPath = FileUtils.makeDirectory("polarisTemp" , false, this);
                if(mTempPath == null)
                    this.mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, true, this);
                if(mTempPath == null)
                    this.mTempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
    		}
            this.mTempPath = FileUtils.addPathDelemeter(mTempPath);
            // A subfolder named after the interface handle keeps temp files of different handles
            // apart; onFinish deletes it.
            this.mTempPath = mTempPath + getInterfaceHandle()+"/";
            FileUtils.makeDirectory(mTempPath, true, this);

            String userPath = null;

            // The engine is sized to the display before opening; the result comes back
            // asynchronously through OnLoadComplete, OnTotalLoadComplete or OnLoadFail.
            mEvInterface.IInitialize(SysDisplay.getWidth(), SysDisplay.getHeight());
            mEvInterface.IOpen(mFilePath, SysDisplay.getWidth(), SysDisplay.getHeight(), 32, nLocaleType, 1, mTempPath, userPath);
        }

        if (m_bBroadcastMode && isBroadcastMaster()) {
            // The master records the file and its screen size for clients;
            // broadcastChangeResolution updates the size once the surface exists.
            BCConfig.setFilePath(mFilePath);
            BCConfig.setWidth(SysDisplay.getWidth());
            BCConfig.setHeight(SysDisplay.getHeight());
            m_bBroadcastChange = false;
        }

        if (mbPPSFile) {
            // Registers this show with the application so it can be found while the PPS file is
            // open; finish or onDestroy unregisters it.
            MyApplication.getInstance().setCurrentSlideShow(this);
            MyApplication.getInstance().setOpeninfoItem(getInterfaceHandle(), mInternalCmdType, null, null, this);
        }
    }

    /**
     * Lays out the settings and two eraser buttons next to the mode button: in a row to its right
     * in portrait, stacked under it in landscape. Broadcast mode uses the title bar instead and
     * leaves them alone.
     */
    private void setChangescreenbtn(){

        if(!m_bBroadcastMode){
            if(m_OrientationPortrait){
                RelativeLayout.LayoutParams slide = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams pointer = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams eraser = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                slide.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_mode);
                slide.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_mode);

                pointer.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
                pointer.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);

                eraser.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_eraser);
                eraser.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_eraser);

                mSettings.setLayoutParams(slide);
                mEraserMode.setLayoutParams(pointer);
                mEraserAllMode.setLayoutParams(eraser);
            }
            else{
                RelativeLayout.LayoutParams slide = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams pointer = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams eraser = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                slide.addRule(RelativeLayout.BELOW, R.id.slide_show_mode);
                slide.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_mode);

                pointer.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
                pointer.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);

                eraser.addRule(RelativeLayout.BELOW, R.id.slide_show_eraser);
                eraser.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_eraser);

                mSettings.setLayoutParams(slide);
                mEraserMode.setLayoutParams(pointer);
                mEraserAllMode.setLayoutParams(eraser);
            }

            // New layout params alone are not applied until a layout pass, which these requests
            // schedule.
            mSettings.requestLayout();
            mEraserMode.requestLayout();
            mEraserAllMode.requestLayout();
        }
    }

    private int getInterfaceHandle() {
        // Picks the handle passed in or created in onCreate when the command type is -1, and the
        // engine's native handle otherwise, matching where onCreate stored it.
        return (mCmdType == -1 ? mInterfaceHandleAddress : mEvInterface.getNativeInterfaceHandle());
    }

    public boolean isSupportSlideShow() {
        return m_bSupportSlideShow;
    }

    public void setSupportSlideShow(boolean bSupportSlideShow) {
        m_bSupportSlideShow = bSupportSlideShow;
    }

    /******************************************************************
     ** 기능   : Broadcast 접속자 정보.
     *******************************************************************/
    private void setBroadcastInfo(int nAttendeeCount) {
        // Remembers the count so onLocaleChange can redraw the text. The shown number is one less
        // than the reported count, so a report of 3 shows 2.
        m_nBroadcastAttendee = nAttendeeCount;
        String strAttendee = getResources().getString(R.string.bc_msg_attendee);
        String strCount = getResources().getString(R.string.bc_msg_attendee_count);
        String strInfo = strAttendee + String.format(strCount, nAttendeeCount - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strInfo);
        // Only the count part, from the end of the label to the end of the text, is coloured.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), strAttendee.length(), strInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextTitleInfo.setText(builder);
    }

    public boolean isBroadcastMaster() {
        return (m_bBroadcastMode && m_bBroadcastMaster);
    }

    public boolean isBroadcastSlave() {
        return (m_bBroadcastMode && m_bBroadcastMaster == false);
    }

    public boolean isBroadcastActionBarFocus(int nKeycode) {
        // Tells onKeyDown whether D-pad left or right should move focus inside the title bar
        // instead of paging. For LEFT the set includes mBtnClose but not mLayoutImageMode, for
        // RIGHT the reverse, so on those two controls the key pages the show.
        boolean bFocus = false;

        if (m_bBroadcastMode) {
            if (nKeycode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mBtnChange.isFocused() || mBtnClose.isFocused() || mBtnSave.isFocused() || mBtnBluetooth.isFocused() || mBtnAlone.isFocused()
                    || mSlideMode.isFocused() || mPointerMode.isFocused() || mMarkerMode.isFocused()) {
                    bFocus = true;
                }
            } else if (nKeycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mBtnChange.isFocused() || mBtnSave.isFocused() || mBtnBluetooth.isFocused() || mBtnAlone.isFocused() || mLayoutImageMode.isFocused()
                    || mSlideMode.isFocused() || mPointerMode.isFocused() || mMarkerMode.isFocused()) {
                    bFocus = true;
                }
            }
        }

        return bFocus;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            // Any running effect is stopped and the effect-end handling switches back to the plain
            // surface. Page buttons lose a half-finished press and are re-enabled, and video
            // stops, before the new configuration is applied.
            mEvInterface.IStopSlideEffect();
            OnPptSlideShowEffectEnd();
            mNextPage.setSelected(false);
            mPrevPage.setSelected(false);
            mPrevPage.setEnabled(true);
            mNextPage.setEnabled(true);
            mSlideShowFinished.setText(R.string.dm_slideshow_finished);
            videoStop();
    	    super.onConfigurationChanged(newConfig);

            CMLog.d(LOG_CAT, "onConfigurationChanged m_OrientationPortrait = "+m_OrientationPortrait);
            CMLog.d(LOG_CAT, "onConfigurationChanged getResources().getConfiguration().orientation = "+getResources().getConfiguration().orientation);

            // Only a real flip between portrait and landscape marks a pending resize; the next
            // direct play consumes it through changeScreenForSlideShow.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(m_OrientationPortrait == false)
                {
                    m_bChangeScreenForSlideShow = true;
                    CMLog.d(LOG_CAT, "Configuration m_bChangeScreenForSlideShow = "+m_bChangeScreenForSlideShow);
                }
                m_OrientationPortrait = true;
            } else {
                if (m_OrientationPortrait == true) {
                    m_bChangeScreenForSlideShow = true;
                }
                m_OrientationPortrait = false;
            }

            // Option panels and floating buttons are placed again for the new orientation.
            setOptionPosition(mModeOption);
            setOptionPosition(mPointerOption);
            setOptionPosition(mMarkerOption);

            setChangescreenbtn();
    }
    @Override
    public void onChangeScreen(int nType) {
        // Skipped entirely when the build hides the indicator bar. Otherwise a master forwards the
        // orientation and the fullscreen flag follows it: cleared in portrait, set otherwise.
        if (CMModelDefine.B.HIDE_INDICATOR_BAR() == false) {
            if (isBroadcastMaster()) {
                ServerCommandManager.getInstance().sendOrientation(nType);
            }

            if (nType == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public boolean isBroadcastSingle() {
        return (m_bBroadcastMode && m_bBroadcastSingle);
    }

    public void changeSingleMode() {
        // Toggles a slave between following the master and browsing alone. Entering saves page,
        // play index, mode and orientation and unlocks rotation; leaving restores them, returning
        // to the end screen or replaying the saved page with no effect, then sends message 100 to
        // apply the commands queued meanwhile.
        if (isBroadcastSingle()) {
            if (mAloneSlideMode == SlideShowMode.SHOW_END_MODE) {
                setLastSlideVisibility();
            } else {
                if(m_bIsLastSlide == true) {
                    setSlideVisibility();
                }
                mEvInterface.ISlideShowPlay(5, mAlonePageNum, mAlonePageIndex);
                mEvInterface.IStopSlideEffect();
            }
            setOrientation(mLastOrientation);
        } else {
            // Saved on entering alone mode, for example page 7 in marker mode, so leaving plays
            // page 7 again and restores marker mode.
            mAlonePageNum = mEvInterface.IGetConfig().nCurPage;
            mAlonePageIndex = mEvInterface.IGetSlideShowPlay(0, 0);
            mAloneSlideMode = mSlideShowMode;

            mLastOrientation = getResources().getConfiguration().orientation;
            setOrientation(Configuration.ORIENTATION_UNDEFINED);
        }
        // The flag flips only after the restore above, because isBroadcastSingle must still report
        // the old state there.
        m_bBroadcastSingle = !m_bBroadcastSingle;

        if (m_bBroadcastSingle) {
            mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff);
            mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off));

            // Resetting to NONE_MODE first makes both of the following mode changes real changes
            // even when the target equals the current mode.
            mSlideShowMode = SlideShowMode.NONE_MODE;
            onChangeMode(SlideShowMode.SINGLE_MODE);

            if(m_bIsLastSlide == true) {
                setLastSlideVisibility();
            }

        } else {
            mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon);
            mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));

            mSlideShowMode = SlideShowMode.NONE_MODE;
            onChangeMode(mAloneSlideMode);

            // Commands that arrived while alone were left queued, since message 100 skips single
            // mode; this replays them now.
            mSlideHandler.sendEmptyMessage(100);
        }
    }

    @SuppressWarnings("deprecation")
    public void onButtonClick(View v) {

        videoStop();

        if(v == mLayoutImageMode) {
            onChangeMode(SlideShowMode.SELECT_MODE);
        } else if (v == mImageSettings) {
            if (mSlideShowMode == SlideShowMode.SLIDE_MODE) {
                onChangeMode(SlideShowMode.SELECT_MODE);
            } else if (mSlideShowMode == SlideShowMode.POINTER_MODE) {
                onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
            } else if (mSlideShowMode == SlideShowMode.MARKER_MODE) {
                onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
            } else if (mSlideShowMode == SlideShowMode.ERASER_MODE) {
                onChangeMode(SlideShowMode.MARKER_MODE);
            }
        } else if (v == mImageEraser) {
            if (mImageEraser.isSelected()) {
                onChangeMode(SlideShowMode.MARKER_MODE);
            } else {
                onChangeMode(SlideShowMode.ERASER_MODE);
            }
        } else if (v == mImageEraseAll) {
            if (mImageEraser != null)
                mImageEraser.setSelected(false);

            mEvInterface.ISetClearAllPen();

            // Setting ERASER_MODE first makes the switch to MARKER_MODE a real change, so the
            // eraser buttons are re-enabled or disabled from the now empty pen data.
            mSlideShowMode = SlideShowMode.ERASER_MODE;
            onChangeMode(SlideShowMode.MARKER_MODE);

            if (isBroadcastMaster()) {
                broadcastEraseAll();
            }
        } else if (v == mBtnBluetooth) {
            if (mBtnBluetooth.isSelected() == false) {
                setDiscoverableBluetooth();
            }
        } else if (v == mBtnChange) {
            // With no pen data the picker opens at once. Otherwise the change flag is set and the
            // annotation dialog shown; its handlers see the flag and open the picker after the
            // user answers.
            if (mEvInterface.IIsPenDataForSlideShow() == 0) {
                onChangeDocument();
            } else {
                m_bBroadcastChange = true;
                if (mbPPSFile) {
                    showDialog(38);
                } else {
                    showDialog(37);
                }
            }
        } else if (v == mBtnSave) {
            onSave();
        } else if (v == mBtnAlone) {
            changeSingleMode();
        } else if (v == mBtnClose) {
            // Closing from the title bar finishes after any save the close dialog starts.
            mbSaveAndFinish = true;
            onCloseSlideShow();
        }

    }

    private int setDiscoverableBluetooth() {
        return BluetoothManager.setDiscoverableBluetooth(this, 300);
    }

    private void onInitModeOption()
    {
        // Finds the mode menu and its three buttons and attaches tooltips; the position is set for
        // a master only.
        mModeOption = (LinearLayout)findViewById(R.id.slide_show_mode_option);
        mSlideMode = (ImageView)findViewById(R.id.slide_show_mode_slide);
        mPointerMode = (ImageView)findViewById(R.id.slide_show_mode_pointer);
        mMarkerMode = (ImageView)findViewById(R.id.slide_show_mode_marker);

        mSlideMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View inView) {
                Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mSlideMode, R.string.string_free_drawing_scroll_mode, m_OrientationPortrait);
                return true;
            }
        });
        mMarkerMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View inView) {
                Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mMarkerMode, R.string.freedraw_mode_pen, m_OrientationPortrait);
                return true;
            }
        });

        mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View inView) {
                Utils.slideshowToolTip (SlideShowActivity.this, mSlideShowMain, mPointerMode, R.string.slide_show_tooltip_Pointer, m_OrientationPortrait);
                return true;
            }
        });

        setOptionPosition(mModeOption);
    }

    private void onInitPointerOption()
    {
        mPointerOption = (LinearLayout)findViewById(R.id.slide_show_pointer_option);
        mPointerColor01 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color01);
        mPointerColor02 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color02);
        mPointerColor03 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color03);
        mPointerColor04 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color04);
        mPointerColor05 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color05);

        mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
        mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
        mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
        mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
        mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

        Bundle oBundle = getIntent().getExtras();
        // Restores the pointer colour the caller returned last time, defaulting to the first
        // swatch, and highlights the matching swatch.
        mPointerColor = oBundle.getInt("POINTER_COLOR", getResources().getColor(R.color.slideshow_pointer_color01)); // 최초 Default 값
        onGetPointerColor().setSelected(true);

        setOptionPosition(mPointerOption);
    }

    private void onInitMarkerOption()
    {
        mMarkerOption = (MarkerOptionsView)findViewById(R.id.slide_show_marker_option);

        Bundle oBundle = getIntent().getExtras();
        // Marker defaults when the caller passed none: type 0, thickness 10 and the first marker
        // colour.
        int nMarkerType = oBundle.getInt("MARKER_TYPE", 0);
        int nMarkerThickness = oBundle.getInt("MARKER_THICKNESS", 10);
        int nMarkerColor = oBundle.getInt("MARKER_COLOR", getResources().getColor(R.color.marker_color01));

        mMarkerOption.initOptions(nMarkerType, nMarkerThickness, nMarkerColor);

        setOptionPosition(mMarkerOption);
    }


    @SuppressWarnings("deprecation")
    private void setOptionPosition(Object object)
    {
        if(object instanceof LinearLayout && mModeOption == (LinearLayout)object)
        {
            if (isBroadcastMaster()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 182), Utils.dipToPixel(this, 45));
                lp.leftMargin = Utils.dipToPixel(this, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mModeOption.setLayoutParams(lp);
            }
        }
        else if(object instanceof LinearLayout && mPointerOption == (LinearLayout)object)
        {
            if (isBroadcastMaster()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = Utils.dipToPixel(this, 61);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mPointerOption.setLayoutParams(lp);
            } else {
                if (m_OrientationPortrait == false)
                {
                    RelativeLayout.LayoutParams lp_land = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp_land.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
                    lp_land.topMargin = mShowMode.getHeight();
                    lp_land.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);

                    mPointerOption.setLayoutParams(lp_land);
                }
                else
                {
                    RelativeLayout.LayoutParams lp_port = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp_port.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
                    lp_port.leftMargin = mShowMode.getWidth();
                    lp_port.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);

                    mPointerOption.setLayoutParams(lp_port);
                }
            }
        }
        else if(object instanceof MarkerOptionsView && mMarkerOption == (MarkerOptionsView)object)
        {
            if (isBroadcastMaster()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = Utils.dipToPixel(this, 61);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mMarkerOption.setLayoutParams(lp);
            } else {
                if (m_OrientationPortrait == false) {
                    RelativeLayout.LayoutParams lp_land = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp_land.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
                    lp_land.topMargin = mShowMode.getHeight();
                    lp_land.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);
                    mMarkerOption.setLayoutParams(lp_land);
                } else {
                    RelativeLayout.LayoutParams lp_port = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp_port.leftMargin = mShowMode.getWidth();
                    lp_port.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
                    lp_port.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);
                    mMarkerOption.setLayoutParams(lp_port);
                }
            }
        }
    }

    private MarkerColorImageView onGetPointerColor()
    {
        // Returns the swatch whose colour equals mPointerColor, or null when none does.
        return (mPointerColor == mPointerColor01.getColor() ? mPointerColor01
                : mPointerColor == mPointerColor02.getColor() ? mPointerColor02
                : mPointerColor == mPointerColor03.getColor() ? mPointerColor03
                : mPointerColor == mPointerColor04.getColor() ? mPointerColor04
                : mPointerColor == mPointerColor05.getColor() ? mPointerColor05 :  null);
    }

    private void showModeButtonUpdate() {

        // Swatches two to five have their own icons; the first swatch, or any other colour, gets
        // the default pointer icon.
        if (mPointerColor == mPointerColor02.getColor())
            mShowMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
        else if (mPointerColor == mPointerColor03.getColor())
            mShowMode.setImageResource(R.drawable.slide_ico_pointer_green);
        else if (mPointerColor == mPointerColor04.getColor())
            mShowMode.setImageResource(R.drawable.slide_ico_pointer_blue);
        else if (mPointerColor == mPointerColor05.getColor())
            mShowMode.setImageResource(R.drawable.slide_ico_pointer_violet);
        else
            mShowMode.setImageResource(R.drawable.slide_ico_pointer);

        // The title-bar mode button mirrors the same icon in broadcast mode.
        if (m_bBroadcastMode) {
            if (mPointerColor == mPointerColor02.getColor())
                mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
            else if (mPointerColor == mPointerColor03.getColor())
                mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
            else if (mPointerColor == mPointerColor04.getColor())
                mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
            else if (mPointerColor == mPointerColor05.getColor())
                mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
            else
                mImageMode.setImageResource(R.drawable.slide_ico_pointer);
        }
    }

    private void onChangeShowMode(int nMode)
    {
        // Modes without a case, such as SELECT_MODE and SHOW_END_MODE, leave the icon as it was.
        switch (nMode)
        {
            case SlideShowMode.SLIDE_MODE:
                mShowMode.setImageResource(R.drawable.slide_ico_slide);
                break;
            case SlideShowMode.POINTER_MODE:
            case SlideShowMode.POINTER_OPTION_MODE:
                mShowMode.setImageResource(R.drawable.slide_ico_pointer);
                showModeButtonUpdate();
                break;
            case SlideShowMode.MARKER_MODE:
            case SlideShowMode.MARKER_OPTION_MODE:
            case SlideShowMode.ERASER_MODE:
                mShowMode.setColor(mMarkerOption.getColor());
                mShowMode.setImageResource(R.drawable.slide_ico_pen);
                break;
        }

        if (m_bBroadcastMode) {
            switch (nMode)
            {
                case SlideShowMode.SLIDE_MODE:
                    mImageMode.setImageResource(R.drawable.slide_ico_slide);
                    break;
                case SlideShowMode.POINTER_MODE:
                case SlideShowMode.POINTER_OPTION_MODE:
                    mImageMode.setImageResource(R.drawable.slide_ico_pointer);
                    showModeButtonUpdate();
                    break;
                case SlideShowMode.MARKER_MODE:
                case SlideShowMode.MARKER_OPTION_MODE:
                case SlideShowMode.ERASER_MODE:
                    mImageMode.setColor(mMarkerOption.getColor());
                    mImageMode.setImageResource(R.drawable.slide_ico_pen);
                    break;
            }
        }
    }

    private void onChangeMarker()
    {
        final int nTenthMillimeterInchToPT = 72;
        final int nMillimeterToTenthMillimeter = 10;
        // Converts the panel's thickness to the engine's pen size in integer math: thickness 10
        // gives 72*10/10 = 72, thickness 3 gives 216/10 = 21.
        final int nPTSize = nTenthMillimeterInchToPT * mMarkerOption.getThickness() / nMillimeterToTenthMillimeter;

        // Pen mode 1 is set before size, colour and transparency, and the page is redrawn last so
        // the new pen settings show at once.
        mEvInterface.ISetPenMode(1, false);
        mEvInterface.ISetPenSize(nPTSize);
        mEvInterface.ISetPenColor(mMarkerOption.getColor());
        mEvInterface.ISetPenTransparency(mMarkerOption.getTransparency());

        // A master sends the same options so clients draw with the same pen.
        if (isBroadcastMaster()) {
            broadcastMarkerOption(mMarkerOption.getType(), mMarkerOption.getThickness(), mMarkerOption.getColor(), mMarkerOption.getTransparency());
        }
        mEvInterface.IEditPageRedrawBitmap();
    }

    public void onChangeMode(int nMode)
    {
        // Central mode switch. Requests for the current mode are ignored, which is why callers
        // reset mSlideShowMode to force one. The new value is stored only after the switch,
        // because SELECT_MODE reads the old one.
        if (mSlideShowMode != nMode)
        {
            // Each change first clears the settings and eraser highlights; the cases below set
            // them again where needed.
            mSettings.setSelected(false);
            mEraserMode.setSelected(false);

            onChangeShowMode(nMode);

            if (isBroadcastMaster()) {
                broadcastChangeMode(nMode);
            }

            // Stops any transition so its frames do not land under the new controls.
            if(isUseGLES()) {
                mEvInterface.IStopSlideEffect();
            }

            /** default visible status */
            int[] nStatus = SlideShowStatus.SLIDE_STATUS;
            // Picks the SlideShowStatus row for the new mode; modes with no case, such as
            // NONE_MODE and SINGLE_MODE, keep the slide row.
            switch (nMode)
            {
                case SlideShowMode.SLIDE_MODE:
                    nStatus = SlideShowStatus.SLIDE_STATUS;
                    break;
                case SlideShowMode.POINTER_MODE:
                    nStatus = SlideShowStatus.POINTER_STATUS;
                    mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
                    mPointerDraw.setColor(mPointerColor);
                    break;
                case SlideShowMode.POINTER_OPTION_MODE:
                    nStatus = SlideShowStatus.POINTER_OPTION_STATUS;
                    mSettings.setSelected(true);
                    break;
                case SlideShowMode.MARKER_MODE:
                    {
                        // The erasers are enabled only if the current page already has strokes.
                        int nPage = mEvInterface.IGetConfig().nCurPage;
                        int nResult =  mEvInterface.IIsPenDataForSlideShow(nPage);

                        if(nResult == 0) {
                            mEraserMode.setEnabled(false);
                            mEraserAllMode.setEnabled(false);
                        } else {
                            mEraserMode.setEnabled(true);
                            mEraserAllMode.setEnabled(true);
                        }

                        nStatus = SlideShowStatus.MARKER_STATUS;
                        mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
                        onChangeMarker();
                        break;
                    }
                case SlideShowMode.MARKER_OPTION_MODE:
                    nStatus = SlideShowStatus.MARKER_OPTION_STATUS;
                    mSettings.setSelected(true);
                    break;
                case SlideShowMode.ERASER_MODE:
                    nStatus = SlideShowStatus.ERASER_STATUS;
                    mEraserMode.setSelected(true);
                    // Pen mode 9 is the eraser pen here; switching back to marker mode sets pen
                    // mode 1 again in onChangeMarker.
                    mEvInterface.ISetPenMode(9, false);
                    break;
                case SlideShowMode.SELECT_MODE:
                    nStatus = SlideShowStatus.SELECT_STATUS;

                    // Highlights the button of the mode being left, since mSlideShowMode still
                    // holds it, so onBackPressed can return to that mode.
                    mSlideMode.setSelected(false);
                    mPointerMode.setSelected(false);
                    mMarkerMode.setSelected(false);
                    if (mSlideShowMode == SlideShowMode.SLIDE_MODE)
                        mSlideMode.setSelected(true);
                    else if (mSlideShowMode == SlideShowMode.POINTER_MODE)
                        mPointerMode.setSelected(true);
                    else if (mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE)
                        mMarkerMode.setSelected(true);
                    break;
                case SlideShowMode.SHOW_END_MODE:
                    nStatus = SlideShowStatus.SHOW_END_STATUS;
                    break;
            }

            // Mirrors the floating buttons' selection and enabled state onto their title-bar
            // copies.
            if (m_bBroadcastMode) {
                mImageSettings.setSelected(mSettings.isSelected());
                mImageEraser.setSelected(mEraserMode.isSelected());
                mImageEraser.setEnabled(mEraserMode.isEnabled());
                mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
            }

            mSlideShowMode = nMode;

            // Broadcast sessions use onChangeBroadcastView; otherwise the status row below decides
            // what shows, column by column.
            if (CMModelDefine.HOME.USE_BROADCAST(this) && m_bBroadcastMode) {
                onChangeBroadcastView();
            } else {
                m_gestureproc.setSlideShowMode(mSlideShowMode);
                m_ContentGestureproc.setSlideShowMode(mSlideShowMode);

                mShowMode.setVisibility(nStatus[0]);
                mClose.setVisibility(nStatus[0]);
                mSettings.setVisibility(nStatus[1]);
                mEraserAllMode.setVisibility(nStatus[2]);
                mEraserMode.setVisibility(nStatus[2]);
                mPrevPage.setVisibility(nStatus[3]);
                mNextPage.setVisibility(nStatus[3]);
                mModeOption.setVisibility(nStatus[4]);
                mPointerOption.setVisibility(nStatus[5]);
                mMarkerOption.setVisibility(nStatus[6]);

                // The pointer overlay shows only in pointer modes and is left untouched in
                // SELECT_MODE, so a drawn pointer stays while the mode menu is open.
                if (mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
                    mPointerDraw.setVisibility(View.VISIBLE);
                else if (mSlideShowMode != SlideShowMode.SELECT_MODE)
                    mPointerDraw.setVisibility(View.GONE);

                // The end row hides everything, so the close button is forced visible again; slide
                // mode hides it.
                if( mSlideShowMode == SlideShowMode.SHOW_END_MODE ) {
                    mClose.setVisibility(View.VISIBLE);
                } else if( mSlideShowMode == SlideShowMode.SLIDE_MODE) {
                    mClose.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onChangeBroadcastView() {
        // Page buttons show for a master or a slave browsing alone, hidden but still taking space
        // in slide and end modes; a following slave never shows them.
        if (isBroadcastMaster() || isBroadcastSingle()) {
            if (mSlideShowMode == SlideShowMode.SHOW_END_MODE || mSlideShowMode == SlideShowMode.SLIDE_MODE) {
                mPrevPage.setVisibility(View.INVISIBLE);
                mNextPage.setVisibility(View.INVISIBLE);
            } else {
                mPrevPage.setVisibility(View.VISIBLE);
                mNextPage.setVisibility(View.VISIBLE);
            }
        } else {
            mPrevPage.setVisibility(View.GONE);
            mNextPage.setVisibility(View.GONE);
        }

        m_gestureproc.setSlideShowMode(mSlideShowMode);
        m_ContentGestureproc.setSlideShowMode(mSlideShowMode);

        // A master drives only the title-bar controls and the option panels; a slave leaves them
        // as they are.
        if (isBroadcastMaster()) {
            mModeOption.setVisibility(View.GONE);
            mPointerOption.setVisibility(View.GONE);
            mMarkerOption.setVisibility(View.GONE);

            switch (mSlideShowMode) {
                case SlideShowMode.SLIDE_MODE:
                    mImageSettings.setVisibility(View.GONE);
                    mImageEraser.setVisibility(View.GONE);
                    mImageEraseAll.setVisibility(View.GONE);
                    break;
                case SlideShowMode.POINTER_MODE:
                    mImageSettings.setVisibility(View.VISIBLE);
                    mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
                    mImageEraser.setVisibility(View.GONE);
                    mImageEraseAll.setVisibility(View.GONE);
                    break;
                case SlideShowMode.POINTER_OPTION_MODE:
                    mImageSettings.setVisibility(View.VISIBLE);
                    mImageEraser.setVisibility(View.GONE);
                    mImageEraseAll.setVisibility(View.GONE);
                    mPointerOption.setVisibility(View.VISIBLE);
                    break;
                case SlideShowMode.MARKER_MODE:
                    mImageSettings.setVisibility(View.VISIBLE);
                    mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
                    mImageEraser.setVisibility(View.VISIBLE);
                    mImageEraseAll.setVisibility(View.VISIBLE);
                    break;
                case SlideShowMode.MARKER_OPTION_MODE:
                    mImageSettings.setVisibility(View.VISIBLE);
                    mImageEraser.setVisibility(View.VISIBLE);
                    mImageEraseAll.setVisibility(View.VISIBLE);
                    mMarkerOption.setVisibility(View.VISIBLE);
                    break;
                case SlideShowMode.SELECT_MODE:
                    mImageSettings.setVisibility(View.GONE);
                    mImageEraser.setVisibility(View.GONE);
                    mImageEraseAll.setVisibility(View.GONE);
                    mModeOption.setVisibility(View.VISIBLE);
                    break;
                case SlideShowMode.SHOW_END_MODE:
                    mImageSettings.setVisibility(View.GONE);
                    mImageEraser.setVisibility(View.GONE);
                    mImageEraseAll.setVisibility(View.GONE);
                    break;
            }
        }

        if (mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
            mPointerDraw.setVisibility(View.VISIBLE);
        } else if (mSlideShowMode != SlideShowMode.SELECT_MODE) {
            mPointerDraw.setVisibility(View.GONE);
        }
    }

    public void onClickMode(View v)
    {
        videoStop();
        // Click handler for the floating controls; any video is stopped first. Settings toggles
        // into the option panel of the current mode, and from the eraser it returns to marker
        // mode.
        if (v == mShowMode)
            onChangeMode(SlideShowMode.SELECT_MODE);
        else if (v == mSettings)
        {
            if (mSlideShowMode == SlideShowMode.SLIDE_MODE)
                onChangeMode(SlideShowMode.SELECT_MODE);
            else if (mSlideShowMode == SlideShowMode.POINTER_MODE)
                onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
            else if (mSlideShowMode == SlideShowMode.MARKER_MODE)
                onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
            else if (mSlideShowMode == SlideShowMode.ERASER_MODE)
                onChangeMode(SlideShowMode.MARKER_MODE);

            // Panels are placed again here, after layout, so the offsets based on the mode
            // button's size are correct.
            setOptionPosition(mModeOption);
            setOptionPosition(mPointerOption);
            setOptionPosition(mMarkerOption);

        }
        else if(v == mEraserMode)
        {
            if(mEraserMode.isSelected())
                onChangeMode(SlideShowMode.MARKER_MODE);
            else
                onChangeMode(SlideShowMode.ERASER_MODE);
        }
        else if(v == mSlideMode)
            onChangeMode(SlideShowMode.SLIDE_MODE);
        else if(v == mPointerMode)
            onChangeMode(SlideShowMode.POINTER_MODE);
        else if(v == mMarkerMode)
            onChangeMode(SlideShowMode.MARKER_MODE);
    }

    public void onClickEraserAll(View v)
    {
        // Clears the eraser highlight, removes every stroke, then forces a real change to marker
        // mode so the erasers are disabled for the now empty page.
        if (mEraserMode != null)
            mEraserMode.setSelected(false);

        mEvInterface.ISetClearAllPen();

        mSlideShowMode = SlideShowMode.ERASER_MODE;
        onChangeMode(SlideShowMode.MARKER_MODE);

        // broadcastEraseAll does nothing unless this is the master.
        broadcastEraseAll();
    }

    public void onClickPage(View v)
    {
        // Pages from a button view, then clears the pointer trail in pointer mode.
        if (v == mPrevPage)
            onClickPlayPrev();
        else if (v == mNextPage)
            onClickPlayNext();

        if(mSlideShowMode == SlideShowMode.POINTER_MODE)
            mPointerDraw.onClear();

        // The touch listener disabled the other button on press; both are enabled again here.
        mPrevPage.setEnabled(true);
        mNextPage.setEnabled(true);
    }

    public void onClickClose(View v)
    {
        // Cancels whatever the engine is doing before the close flow, which may show a dialog.
        mEvInterface.ICancel();
        onCloseSlideShow();
    }

    public void onClickColor(View v) {

        // The swatch is looked up before mPointerColor changes, so it is the old one that gets
        // deselected.
        MarkerColorImageView currentColor = onGetPointerColor();
        mPointerColor = ((MarkerColorImageView)v).getColor();
        showModeButtonUpdate();
        // Switching to pointer mode also hands the new colour to the pointer overlay.
        onChangeMode(SlideShowMode.POINTER_MODE);
        currentColor.setSelected(false);
        v.setSelected(true);

        if (isBroadcastMaster()) {
            broadcastPointerOption(mPointerColor);
        }
    }

    public void onClickColorPicker(View v)
    {
        Intent oIntent = new Intent(this, ColorPickerActivity.class);
        oIntent.putExtra("color_value", mMarkerOption.getColor());
        oIntent.putExtra("INTCMD",mInternalCmdType);

        // Request 21; onActivityResult stores the chosen colour as the marker panel's custom
        // colour.
        startActivityForResult(oIntent, 21);
    }

    public void setEnablePage(boolean set) {
        mPrevPage.setEnabled(set);
        mNextPage.setEnabled(set);
    }

    public void setEnableEraser() {
        // Refreshes the erasers after a redraw or an effect end. If the page has no strokes left,
        // the marker button click leaves eraser mode.
        if (mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE) {
            int nPage = mEvInterface.IGetConfig().nCurPage;
            int nResult = mEvInterface.IIsPenDataForSlideShow(nPage);

            if (nResult == 0) {
                mEraserMode.setEnabled(false);
                mEraserAllMode.setEnabled(false);
                onClickMode(mMarkerMode);
            } else {
                mEraserMode.setEnabled(true);
                mEraserAllMode.setEnabled(true);
            }

            if (m_bBroadcastMode) {
                mImageEraser.setSelected(mEraserMode.isSelected());
                mImageEraser.setEnabled(mEraserMode.isEnabled());
                mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 21 colour picker, 12 save-as, 61 document picker, 30 password, 50
        // web-storage upload.
        if(requestCode == 21 ) {
            if(resultCode == RESULT_OK) {
                int nSelectedColor = data.getIntExtra("color_value", getResources().getColor(R.color.marker_color01));
                mMarkerOption.setOtherColor(nSelectedColor);
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                mSyncFileServiceType = data.getIntExtra("key_sync_service_type" , -1);

                // A synced target replaces every sync field; any other target clears them so later
                // saves treat the file as local.
                if(mSyncFileServiceType != -1) {
                    mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                    mSyncFilePath = data.getStringExtra("key_sync_file_path");
                    mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                    mSyncFileId = data.getStringExtra("key_sync_file_id");
                    mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                    mSyncFileServiceType = data.getIntExtra("key_sync_service_type" , -1);
                } else {
                    mSyncAbsolutePath = null;
                    mSyncFilePath = null;
                    mSyncFileServiceType = -1;
                    mSyncFileStorageId = null;
                    mSyncFileTargetId = null;
                    mSyncFileId = null;
                }

                onSaveDocument(data.getStringExtra("key_new_file"));
            } else {
                // A cancelled save-as drops the pending finish. A slave that was leaving because
                // of a document change or session end still finishes.
                mbSaveAndFinish = false;

                if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
                    onFinish();
                }
            }
        } else if (requestCode == 61) {
            if (resultCode == RESULT_OK) {
                // The master tells clients about the new file, flags the change and finishes;
                // onFinish sees the flag and the path and relaunches the viewer on the new file as
                // master.
                String strPath = data.getStringExtra("key_broadcast_file_path");
                BCConfig.setFilePath(strPath);
                ServerCommandManager.getInstance().sendChangeDocument();
                m_bBroadcastChange = true;
                m_strBroadcastChangeFile = strPath;

                mSyncFileServiceType = data.getIntExtra("key_sync_service_type" , -1);
                if(mSyncFileServiceType != -1) {
                    mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                    mSyncFilePath = data.getStringExtra("key_sync_file_path");
                    mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                    mSyncFileId = data.getStringExtra("key_sync_file_id");
                    mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                    mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
                    mSyncFileServiceType = data.getIntExtra("key_sync_service_type" , -1);
                    mSyncFileUpdatTime = data.getLongExtra("key_contentsrc" , 0);
                    mSyncFileSize= data.getLongExtra("key_sync_size" , 0);
                }

                onFinish();
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK)
                onResultPassWordActivity(data);
        } else if (requestCode == 50) {   // web storage upload result
            resultWebStorage(resultCode, data);
        }
    }

    private void resultWebStorage(int resultCode, Intent data) {
        int nResId = 0;
        // Result 4098 stores the sync info returned, rebuilds the thumbnail and records the file
        // as recent; 4099 and 4100 only show an error toast; any other result does nothing.
        switch (resultCode) {
            case 4098 : {
                mSyncFileServiceType = data.getIntExtra("key_sync_service_type" , -1);
                mSyncFileUpdatTime = data.getLongExtra("key_sync_updatetime" , 0);
                mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                mSyncFilePath = data.getStringExtra("key_sync_file_path");
                mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                mSyncFileId = data.getStringExtra("key_sync_file_id");

                getPageThumbnail();

                RecentFileManager.getInstance().InsertFileInfoToDB(this, mSyncAbsolutePath, 0, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, "");
                break;
            }
            case 4099 : {
                nResId = R.string.fm_err_canceled_by_user;
                break;
            }
            case 4100 : {
                nResId =  R.string.fm_err_unknown;
                break;
            }
            default :
                break;
        }

        if(nResId > 0)
            Toast.makeText(this, nResId, Toast.LENGTH_SHORT).show();
    }

    private void onResultPassWordActivity(Intent data) {
        String strPassword = data.getStringExtra("key_new_file");
        // The password screen returns "exit" when the user gives up, which finishes; any other
        // value is used to open the file again with it.
        if(strPassword.equals("exit")) {
            finish();
        } else {
            mEvInterface.IOpenEx(mFilePath, strPassword, mTempPath);
        }
    }

    private void onChangeDocument() {
        // The picker starts in the current file's folder, or in a stored preference folder when
        // the path has no parent; synced files start in their storage folder instead.
        String strOpendFolder = new File(mFilePath).getParent();
        if (strOpendFolder == null)
            strOpendFolder = RuntimeConfig.getInstance().getStringPreference(this, 15, strOpendFolder);

        Intent intent = new Intent(this, FileSelectActivity.class);
        intent.putExtra("key_interanl_mode", 17);
        intent.putExtra("key_current_folder", strOpendFolder);
        intent.putExtra("key_broadcast_file_path", mFilePath);

        if(mSyncFileServiceType != -1) {
            intent.putExtra("key_service_type", mSyncFileServiceType);
            intent.putExtra("key_storage_type", 2);
            intent.putExtra("key_current_folder", mSyncFilePath);
            intent.putExtra("key_file_id", mSyncFileTargetId);
            intent.putExtra("key_account_id", mSyncFileStorageId);
        }

        startActivityForResult(intent, 61);
    }

    public void onSaveDocument(String strFilePath) {

        // Shows the progress dialog, remembers the target, parks the mode at NONE_MODE so drawing
        // and remote commands stay off, then saves. OnSaveDoc dismisses the dialog and restores
        // the mode.
        showDialog(11);
        mSaveFilePath = strFilePath;
        mbSaving = true;
        mSavedSlideMode = mSlideShowMode;
        onChangeMode(SlideShowMode.NONE_MODE);
        mEvInterface.ISaveDocument(mSaveFilePath);

        // Saving under a new path takes the old path off the engine's open-file list.
        if (mSaveFilePath.equals(mFilePath) == false) {
            mEvInterface.DeleteOpenedFileList(mFilePath);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch down outside an open pointer or marker panel closes it back to its parent mode
        // and is consumed, so the slide does not also react.
        if (event.getAction()== MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            View target = null;

            if (mPointerOption.getVisibility() == View.VISIBLE) {
                target = mPointerOption;
            } else if (mMarkerOption.getVisibility() == View.VISIBLE) {
                target = mMarkerOption;
            }

            if (target != null) {
                target.getGlobalVisibleRect(rect);
                if (rect.contains((int) event.getX(), (int) event.getY()) == false) {
                    if (mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
                        onChangeMode(SlideShowMode.POINTER_MODE);
                    } else if (mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE) {
                        onChangeMode(SlideShowMode.MARKER_MODE);
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isUseGLES() {
        return m_bIsUseGLES;
    }

    protected void setViewMode(boolean bIsGLES) {
    	// Does nothing if the requested surface is already active. Switching to plain draws its
    	// contents before the GL surface is hidden.
    	if (m_bIsUseGLES != bIsGLES) {
	    	m_bIsUseGLES = bIsGLES;
	    	CMLog.d(LOG_CAT, "m_bIsUseGLES = "+m_bIsUseGLES);
	    	if(m_bIsUseGLES) {
	    		mSlideGLImage.setVisibility(View.VISIBLE);
	    	} else {
                mSlideImage.setVisibility(View.VISIBLE);
                CMLog.d(LOG_CAT, "mSlideImage.getWidth() = "+mSlideImage.getWidth()+"mSlideImage.getHeight() ="+mSlideImage.getHeight());
                mSlideImage.drawAllContents();
	    		mSlideGLImage.setVisibility(View.INVISIBLE);
	    	}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode)
        {
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
                // Digits build a number in base ten: pressing 1 then 2 gives 12. The case list
                // covers all ten digit keys.
                mnPageJump *= 10;
                mnPageJump += (keyCode - KeyEvent.KEYCODE_0);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isBroadcastActionBarFocus(keyCode) == false) {
                    onClickPage(mPrevPage);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isBroadcastActionBarFocus(keyCode) == false) {
                    onClickPage(mNextPage);
                }
                break;
            case KeyEvent.KEYCODE_ENTER :
                // Enter without digits just goes to the next page; otherwise the number is clamped
                // to the page count, so 35 in a 20-page show plays page 20.
                if(mnPageJump == 0){
                    onClickPage(mNextPage);
                    break;
                } else {
                    if (mnPageJump > mTotalPageNum) {
                        mnPageJump = mTotalPageNum;
                    }
                }

                // Plays the typed page directly or through the GL renderer, the same way
                // onClickPlayPage does.
                if(mEvInterface.IIsNoneEffect(5, mSlideShowStartPage)) {
                    changeScreenForSlideShow();
                    mEvInterface.ISlideShowPlay(5, mnPageJump, -1);
                } else {
                    mSlideGLImage.myRenderer.onPlaySlideShow(5, mnPageJump);
                    setViewMode(true);
                    mSlideGLImage.requestRender();
                }

                // Clears the typed digits so the next number starts fresh.
                mnPageJump = 0;

                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                onClickPage(mPrevPage);
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                onClickPage(mNextPage);
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                onFinish();
                break;
            default:
                break;
        }
        // Every key is also passed on, so Back and the other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The engine is shared with other screens, so on each resume it is rebound to this handle
        // and listener, and the page is redrawn.
        mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
        mEvInterface.ISetListener(this, this, null, this, null, null);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            m_OrientationPortrait = true;
        } else {
            m_OrientationPortrait = false;
        }
        mEvInterface.IEditPageRedrawBitmap();
        CMLog.d(LOG_CAT, "onResume m_OrientationPortrait = "+m_OrientationPortrait);
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Asks the renderer and engine to resynchronise GL state while the activity is stopped.
        mSlideGLImage.myRenderer.setGlsync(true);
        mEvInterface.ISetPPTSlideGLSync();
        super.onStop();
    }

    @Override
    public void finish() {

        // Marks that finish ran, so onDestroy does not clear the application state again.
        mbFinishCalled = true;

        /**
         * files 디렉터리를 비운다.
         * multiple launcher 로 종료되는 경우에는 지우지 않는다.
         */
        if(!m_bByMultipleLauncher) {
            // The files directory is emptied on every normal finish; a close forced by the
            // multiple launcher leaves it.
            FileUtils.deleteDirectory(getFilesDir(), false);
        }

        MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
        if (mbPPSFile) {
            MyApplication.getInstance().setCurrentSlideShow(null);
        }

    	super.finish();
    }

    public void fisnishbyMultipleLauncher(int cmd_type){

        // A non-PPS show broadcasts a close carrying the command type, so the receiver of the
        // matching instance finishes; this instance then finishes too.
        if(mbPPSFile == false){
            Intent intent = new Intent();
            intent.setAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
            intent.putExtra("INTCMD", cmd_type);
            sendBroadcast(intent);
        }

        m_bByMultipleLauncher = true;
        // Sets the save-and-finish flag before onFinish.
        mbSaveAndFinish = true;
        onFinish();
    }

    @Override
    protected void onDestroy() {

    	CMLog.d(LOG_CAT, "onDestory");

        // Releases in order: the close receiver, the touch listener of the active surface, the
        // video, the PPS engine handle, drawables, and every queued message before super.onDestroy
        // runs.
        if(m_oCloseReceiver != null) {
            unregisterReceiver(m_oCloseReceiver);
        }

    	 if (m_bIsUseGLES)
        {
    	     if(mSlideGLImage != null) {
                 mSlideGLImage.setOnTouchListener(null);
    	     }
        }
        else
        {
            if(mSlideImage != null) {
                mSlideImage.setOnTouchListener(null);
            }
        }

        if(mVideo != null) {
            mVideo = null;
        }

    	// Only a PPS show owns its handle: the one kept in the field is deleted, or else the
    	// engine's native handle, which is then reset to 0.
    	if(mbPPSFile)
    	{
    	    if(mInterfaceHandleAddress != 0) {
    	        mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
                mInterfaceHandleAddress = 0;
    	    } else {
                mEvInterface.deleteInterfaceHandle(mEvInterface.getNativeInterfaceHandle());
                mEvInterface.setNativeInterfaceHandle(0);
    	    }
    	}
        if(mSlideGLImage != null)
        {
            Utils.unbindDrawables(mSlideGLImage.getRootView());
        }

        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if(mPointerDraw != null)
            mPointerDraw.removeAllMessage();
        if(mSlideImage != null)
            mSlideImage.removeAllMessage();

        if(mPointerColor01 != null)
            mPointerColor01.removeAllMessage();
        if(mPointerColor02 != null)
            mPointerColor02.removeAllMessage();
        if(mPointerColor03 != null)
            mPointerColor03.removeAllMessage();
        if(mPointerColor04 != null)
            mPointerColor04.removeAllMessage();
        if(mPointerColor05 != null)
            mPointerColor05.removeAllMessage();

        if(InterfaceManager.getInstance().useOfficeResume() && mForeTimer != null) {
            mForeTimer.cancel();
        }

        super.onDestroy();

        // When the system destroyed the activity without finish, the application state is cleared
        // here instead.
        if (mbPPSFile && mbFinishCalled == false) {
            MyApplication.getInstance().setCurrentSlideShow(null);
        }

        if (!mbFinishCalled) {
            MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
        }

    }

    /**
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
    	CMLog.d(LOG_CAT, "onRestart");

        // Resizes the engine to the plain surface, or to the display when that surface has no size
        // yet, before the activity restarts.
        if (mSlideImage != null && mSlideImage.getWidth() > 0 && mSlideImage.getHeight() > 0) {
            mEvInterface.IChangeScreen(0, mSlideImage.getWidth(), mSlideImage.getHeight());
        } else {
            WindowManager WndWwManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display SysDisplay = WndWwManager.getDefaultDisplay();
            mEvInterface.IChangeScreen(0, SysDisplay.getWidth(), SysDisplay.getHeight());
        }

    	super.onRestart();
    }

    @Override
    public void onBackPressed() {

        // In the mode menu, Back returns to the mode highlighted there and closes only if none is.
        // Option panels go back to their mode, and any other mode closes with save-and-finish set.
        mEvInterface.ICancel();

        if (mSlideShowMode == SlideShowMode.SELECT_MODE) {
            if (mEraserMode.isSelected()) {
                onChangeMode(SlideShowMode.ERASER_MODE);
            } else if (mSlideMode.isSelected()) {
                onChangeMode(SlideShowMode.SLIDE_MODE);
            } else if (mPointerMode.isSelected()) {
                onChangeMode(SlideShowMode.POINTER_MODE);
            } else if (mMarkerMode.isSelected()) {
                onChangeMode(SlideShowMode.MARKER_MODE);
            } else {
                onCloseSlideShow();
            }
        } else {
            if (mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE) {
                onChangeMode(SlideShowMode.POINTER_MODE);
            } else if (mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE) {
                onChangeMode(SlideShowMode.MARKER_MODE);
            } else {
                mbSaveAndFinish = true;
                onCloseSlideShow();
            }
        }
    }

    public void onSave() {
        // A file in a folder that cannot be written, and not synced, goes through save-as;
        // otherwise it is saved in place.
        if(FileUtils.isSavableDirectory(this, mFilePath) == false && mSyncFileServiceType == -1 ) {
            onSaveAsActivity();
        } else {
            onSaveDocument(mFilePath);
        }
    }

    public void onSaveAsActivity()
    {
        int type = mEvInterface.getDocFileExtentionType(mFilePath);
        // The save type comes from CheckSaveDocType and is passed to the save-as screen as its
        // content mode.
        int save_type = CheckSaveDocType(type);
        int content_type = 0 + save_type;

        String strCurrentFile = Environment.getExternalStorageDirectory().toString();
        // The proposed name starts in the last used folder, defaulting to external storage. A
        // slave proposes the room title with the save type's extension, a master or single user
        // the current file name.
        strCurrentFile = RuntimeConfig.getInstance().getStringPreference(this, 15, strCurrentFile);

        if (isBroadcastSlave()) {
            strCurrentFile += "/" + BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(save_type, true);
        } else {
            strCurrentFile += "/" + FileUtils.getFileName(mFilePath);
        }

        Intent intent = new Intent( SlideShowActivity.this, SaveAsActivity.class);
        intent.putExtra("key_filename", type);
        intent.putExtra("key_current_file", strCurrentFile);
        intent.putExtra("key_content_mode", content_type);
        intent.putExtra("key_save_menu", 0);
        intent.putExtra("key_broadcast_mode", m_bBroadcastMode);
        intent.putExtra("INTCMD", mInternalCmdType);
        startActivityForResult(intent, 12);
    }

    public void onCloseSlideShow()
    {
        // A slave is offered a save only if saving is allowed and something changed; otherwise it
        // finishes, with a toast during a document change.
        if (isBroadcastSlave()) {
            if (BroadcastInfo.getInstance().allowSave() && mbChangeDocument) {
                showDialog(38);
            } else {
                if (m_bBroadcastChange) {
                    Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
                }
                onFinish();
            }
        } else {
            IUserConfig oIUserConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
            // Without pen data the show simply finishes. A document protected by either protection
            // bit, or a user config that is read-only or cannot save, drops the strokes and
            // finishes. A PPS file asks to save, and any other file asks whether to keep the
            // annotations.
            if (mEvInterface.IIsPenDataForSlideShow() == 0) {
                onFinish();
            } else if( ((mEvInterface.IGetBWPProtectStatusInfo() & 0x02) != 0)
                    || ((mEvInterface.IGetBWPProtectStatusInfo() & 0x08) != 0)
                    || oIUserConfig.bReadOnly || !oIUserConfig.bSave) {
                mbDeletePenData = true;
                onFinish();
            } else if(mbPPSFile) {
                showDialog(38);
            } else {
                showDialog(37);
            }
        }
    }

    public int CheckSaveDocType(int nType)
    {
        int nSaveType = 0;

        // without 2007 saving, the newer formats fall through to the older save type
        switch(nType) {
            // For example, type 18 gives 4 when 2007 saving is on, and falls into case 2 to give 1
            // when it is off. An unknown type gives 0.
            case 19: if(CMModelDefine.B.SAVE_2007()) {
                        nSaveType = 5;
                        break;
                     }
            case 1:  nSaveType = 2;
                     break;
            case 18: if(CMModelDefine.B.SAVE_2007()) {
                        nSaveType = 4;
                        break;
                     }
            case 2:  nSaveType = 1;
                     break;
            case 20: if(CMModelDefine.B.SAVE_2007()) {
                        nSaveType = 6;
                        break;
                     }
            case 5:  nSaveType = 3;
                     break;
            case 40: if(CMModelDefine.B.SAVE_2007()) {
                        nSaveType = 13;
                        break;
                     }
            case 39: nSaveType = 12;
                     break;
            default:
                break;
        }

        return nSaveType;
    }

    private void onFinish()
    {
        CMLog.d(LOG_CAT, "onFinish");

        // The effect is stopped on every call, but the rest runs only once.
        mEvInterface.IStopSlideEffect();

        if (mbFinish)
            return;
        mbFinish = true;

        if(mVideo != null && mVideo.isPlaying()) {
            mVideo.stopPlayback();
        }
        mVideo = null;

        // Strokes are dropped only when a close path asked for it, before the pen is reset to mode
        // 0.
        if (mbDeletePenData) {
            mEvInterface.IDeletePenDataForSlideShow();
        }
        mEvInterface.ISetPenMode(0, false);

        // A PPS show removes its temp folder, takes the file off the open list and closes the
        // document, since this activity opened it.
        if (mbPPSFile)
        {
            if (mTempPath != CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH)
                FileUtils.deleteDirectory(mTempPath, true);

            mEvInterface.DeleteOpenedFileList(mFilePath);
            mEvInterface.IClose();
        }

        if (!mbPPSFile) {
            // Returns pointer and marker options under the same keys that onInitPointerOption and
            // onInitMarkerOption read, so the next show starts with them.
            Intent intent = getIntent();
            intent.putExtra("POINTER_COLOR", mPointerColor);
            intent.putExtra("MARKER_TYPE", mMarkerOption.getType());
            intent.putExtra("MARKER_THICKNESS", mMarkerOption.getThickness());
            intent.putExtra("MARKER_COLOR", mMarkerOption.getColor());
            setResult(RESULT_OK, intent);
        }

        // A master switching documents relaunches the viewer on the new file as master, passing
        // the sync info when the new file is synced.
        if (isBroadcastMaster() && m_bBroadcastChange && m_strBroadcastChangeFile != null) {
            Intent intent = new Intent(this, OfficeLauncherActivity.class);
            intent.putExtra("key_filename", m_strBroadcastChangeFile);
            intent.putExtra("key_broadcast_mode", true);
            intent.putExtra("key_broadcast_master", true);
            if(mSyncFileServiceType != -1) {
                intent.putExtra("key_sync_current_file" , mSyncAbsolutePath);
                intent.putExtra("key_sync_file_path" , mSyncFilePath);
                intent.putExtra("key_sync_target_id" , mSyncFileTargetId);
                intent.putExtra("key_sync_file_id" , mSyncFileId);
                intent.putExtra("key_sync_storage_id" , mSyncFileStorageId);
                intent.putExtra("key_contentsrc" , mSyncFileContentSrc);
                intent.putExtra("key_sync_service_type" , mSyncFileServiceType);
                intent.putExtra("key_sync_updatetime" , mSyncFileUpdatTime);
                intent.putExtra("key_sync_size" , mSyncFileSize);
            }
            startActivity(intent);
        }

        if (m_bBroadcastMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The server or client is ended only when no document change is under way, so a change
        // keeps the session for the next file.
        if (isBroadcastMaster()) {
            if (m_bBroadcastChange == false) {
                ServerCommandManager.getInstance().endServer();
                ((MyApplication)getApplication()).destoryBluetoothReceiver();
            }
        } else if (isBroadcastSlave()) {
            if (m_bBroadcastChange == false) {
                ClientCommandManager.getInstance().endClient();
            }
        }
        System.gc();
        finish();
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Dialogs 37 and 38 are removed as soon as they are prepared, so the next showDialog
        // builds them again with the current texts and flags.
        switch(id)
        {
            case 37:
            case 38:
                removeDialog(id);
                break;
            default:
                break;
        }
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Remembers the dialog so onLocaleChange can relabel it.
        mDlgId = id;
        Dialog oDialog = null;
        AlertDialog.Builder oBuilder = null;

        switch(id)
        {
            case 37:
                {
                    if( Build.VERSION.SDK_INT >= 11) {
                        oBuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
                    } else {
                        oBuilder = new AlertDialog.Builder(this);
                    }

                    mConformMsgPopup = oBuilder.setMessage(getString(R.string.dm_slide_show_draw_conform))
                    .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Yes keeps the strokes and No drops them; either way a master
                            // changing document opens the picker and anyone else finishes.
                            mbDeletePenData = false;
                            if (isBroadcastMaster() && m_bBroadcastChange) {
                                m_bBroadcastChange = false;
                                onChangeDocument();
                            } else {
                                onFinish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            mbDeletePenData = true;
                            if (isBroadcastMaster() && m_bBroadcastChange) {
                                m_bBroadcastChange = false;
                                onChangeDocument();
                            } else {
                                onFinish();
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Backing out of the dialog only cancels a pending document change;
                            // the show stays open.
                            if (isBroadcastMaster() && m_bBroadcastChange) {
                                m_bBroadcastChange = false;
                            }
                        }
                    })
                    .setTitle(R.string.dm_slide_show_marker_annotation).create();
                    mConformMsgPopup.setCanceledOnTouchOutside(false);
                    oDialog = mConformMsgPopup;
                    break;
                }

            case 38:
                {
                    String saveMsg = getString(R.string.dm_slide_show_save_conform);
                    // A slave allowed to save gets a message that depends on whether the master is
                    // changing document.
                    if ((isBroadcastSlave() && BroadcastInfo.getInstance().allowSave())) {
                        if (m_bBroadcastChange) {
                            String msg = getString(R.string.bc_msg_change_document);
                            msg += "\n" + getString(R.string.bc_msg_change_document_save);
                            saveMsg = msg;
                        } else {
                            saveMsg = getString(R.string.bc_msg_save_confirm);
                        }
                    }
                    if( Build.VERSION.SDK_INT >= 11) {
                        oBuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
                    } else {
                        oBuilder = new AlertDialog.Builder(this);
                    }
                    mConformMsgPopup = oBuilder.setTitle(R.string.dm_save)
                        .setMessage(saveMsg)
                        .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // The finish flag is set after onSave starts the save; OnSaveDoc
                                // reads it only when the save completes.
                                onSave();
                                mbSaveAndFinish = true;
                            }
                        })
                        .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                if (isBroadcastMaster() && m_bBroadcastChange) {
                                    m_bBroadcastChange = false;
                                    onChangeDocument();
                                } else {
                                    onFinish();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (isBroadcastMaster() && m_bBroadcastChange) {
                                    m_bBroadcastChange = false;
                                }
                                // A slave that was leaving finishes even if it dismisses the save
                                // prompt.
                                if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
                                    onFinish();
                                }
                            }
                        }).create();
                    mConformMsgPopup.setCanceledOnTouchOutside(false);
                    // When the slave must leave, the prompt cannot be cancelled.
                    if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
                        mConformMsgPopup.setCancelable(false);
                    }
                    oDialog = mConformMsgPopup;
                    break;
                }

            case 11 :
                // The save progress dialog is created by the shared factory and dismissed in
                // OnSaveDoc.
                oDialog = DlgFactory.getInstance().createSaveProgressDlg(this);
                break;

            default:
                oDialog = super.onCreateDialog(id, args);

        }

        return oDialog;
    }

    public int getProgressFromPage(int nPage) {
        // Maps page to seek-bar percent: with 5 pages, page 3 gives 100/4 * 2 = 50.
        float fTemp = 100f / (mTotalPageNum - 1);
        return (int)(fTemp * (nPage - 1));
    }

    public int getPageFromCurrentProgress() {
        int nPage;
        float fPage;
        // Maps percent to page by scaling, truncating and adding 1, then clamping: with 5 pages,
        // 50 gives 2.5, truncated to 2, plus 1 = 3; 100 gives 6, clamped to 5.
        float fProgress = (float)(mPreviewSeekBar.getProgress() / 100f);
        fPage = (float)(mTotalPageNum * fProgress);
        nPage = (int)fPage + 1;

        if(nPage < 1)
            nPage = 1;
        else if(nPage > mTotalPageNum)
            nPage = mTotalPageNum;

        return nPage;
    }

    public int getPageFromProgress(int nProgress) {
        int nPage;
        float fPage;
        // Same mapping as getPageFromCurrentProgress for a given progress value instead of the
        // bar's.
        float fProgress = (float)(nProgress / 100f);
        fPage = (float)(mTotalPageNum * fProgress);
        nPage = (int)fPage + 1;

        if(nPage < 1)
            nPage = 1;
        else if(nPage > mTotalPageNum)
            nPage = mTotalPageNum;

        return nPage;
    }

    private void changeScreenForSlideShow() {
        CMLog.d(LOG_CAT, "changeScreenForSlideShow()");
        // Applies a pending resize once before a direct engine play. The GL sync runs under the
        // shared click lock so it cannot overlap a page change.
        if (m_bChangeScreenForSlideShow) {

            synchronized(mClickLock) {
                mEvInterface.ISetPPTSlideGLSync();
                m_bChangeScreenForSlideShow = false;
            }
        }
    }

    public void videoStop(){

        // Stops playback and hides the video frame, its button and the video view. Both visibility
        // checks hide all three, so either one visible is enough.
        if (mVideo != null) {
            if (mVideo.isPlaying()) {
                mVideo.stopPlayback();
            }
            if (mVideobtn.getVisibility() == View.VISIBLE) {
                m_ContentGestureproc.isPlay = 0;
                m_VideoFrame.setVisibility(View.GONE);
                mVideobtn.setVisibility(View.GONE);
                mVideo.setVisibility(View.GONE);
            }
            if (mVideo.getVisibility() == View.VISIBLE) {
                m_ContentGestureproc.isPlay = 0;
                m_VideoFrame.setVisibility(View.GONE);
                mVideobtn.setVisibility(View.GONE);
                mVideo.setVisibility(View.GONE);
            }
        }
    }

    private View.OnTouchListener mOnClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean bTouch = true;
            // Pressing one page button disables the other so both cannot act at once; the release
            // plays the page through onClickPage, which re-enables both. Other actions are not
            // consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int id = v.getId();
                if (id == R.id.slide_show_page_next) {
                    mNextPage.setSelected(true);
                    mPrevPage.setEnabled(false);
                } else if (id == R.id.slide_show_page_prev) {
                    mPrevPage.setSelected(true);
                    mNextPage.setEnabled(false);
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                mPrevPage.setSelected(false);
                mNextPage.setSelected(false);
                onClickPage(v);
            } else {
                bTouch = false;
            }
            return bTouch;
        }
    };

    public class HandlerLoop extends Handler {
        /**
         * Counter for a thumbnail polling loop: start posts the fetch after 400 ms unless the loop
         * was killed, stop removes pending fetches, and isFinish reports whether the last progress
         * reached the seek bar's maximum.
         */
        int mLastProgress = 1;
        boolean isDie = false;


        public void startHandlerLoop() {
            if(!isDie)
                sendEmptyMessageDelayed(MSG_GET_THUMBNAIL_FROM_ENGINE, 400);
        }

        public void stopHandlerLoop() {
            removeMessages(MSG_GET_THUMBNAIL_FROM_ENGINE);
        }

        public void killHandlerLoop() {
            isDie = true;
        }

        public boolean isFinish() {
            return (mLastProgress == mPreviewSeekBar.getMax());
        }
    }

    private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowGestureProc.SlideShowGestureProcListener() {

        @Override
        public void onTouchPlayPrev() {
            onClickPlayPrev();
        }

        @Override
        public void onTouchPlayNext() {
            onClickPlayNext();

        }

        @Override
        public void onDoubleTapConfirmed() {
        }

    };

    private View.OnTouchListener mPreviewSeekbarListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When the up or cancel ends a drag, the page under the thumb is played. Without a
            // drag the case falls into default, which acts only when both page buttons are
            // enabled: a press starts a drag and falls through to play at once. While a button is
            // pressed the touch is consumed instead.
            boolean bTouch = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_UP or ACTION_CANCEL Start");
                    if(m_bIsSeekbarDragging == true) {
                        m_bIsSeekbarDragging = false;
                        onClickPlayPage(getPageFromCurrentProgress());
                        break;
                    }
                    // not dragging: handled like the other actions below

                default:
                    if (mPrevPage.isEnabled() && mNextPage.isEnabled()) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            m_bIsSeekbarDragging = true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_UP Start");
                            onClickPlayPage(getPageFromCurrentProgress());
                        }
                    } else {
                        bTouch = true;
                    }
                    break;
            }
            return bTouch;
        }
    };

    private View.OnTouchListener onLastSlideTouchListener = new View.OnTouchListener() {
        // Last touch-down position, used to measure the swipe on release.
        private float x, direction;

        public boolean onTouch(View v, MotionEvent event) {
            // A slave that follows the master cannot leave the end screen by itself.
            if (isBroadcastSlave() && isBroadcastSingle() == false) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    x = event.getX();
                break;
                case MotionEvent.ACTION_MOVE : break;
                case MotionEvent.ACTION_UP :
                    // A swipe more than 40 px to the right goes back to the slide unless the
                    // engine is busy, for example down at 100 and up at 150; one more than 40 px
                    // to the left closes the show. Moves of 40 px or less do nothing.
                    direction = event.getX() - x;
                    if (direction > 40) {
                        if (mEvInterface.IIsWaitingFlag() == false) {
                            setSlideVisibility();
                        }
                        // A master tells clients to replay the current page; a slave browsing
                        // alone plays the last page itself.
                        if (isBroadcastMaster()) {
                            broadcastPlayPage(mEvInterface.IGetConfig().nCurPage);
                        } else if (isBroadcastSingle()) {
                            onClickPlayPage(mEvInterface.IGetConfig().nTotalPages);
                        }
                    } else if (direction < -40) {
                        if (mEvInterface.IIsWaitingFlag() == false) {
                            onCloseSlideShow();
                        }
                    }
                break;
                default:
                    break;
            }
            return false;
        }
    };

    private View.OnLongClickListener broadcastTootipListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Title-bar tooltips shown only for a master; the settings tooltip depends on whether
            // pointer or marker mode is active.
            if (isBroadcastMaster()) {
                if (v == mImageSettings) {
                    switch (mSlideShowMode) {
                        case SlideShowMode.POINTER_MODE:
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mImageSettings, R.string.slide_show_tooltip_pointer_setting);
                            break;
                        case SlideShowMode.MARKER_MODE:
                            Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mImageSettings, R.string.slide_show_tooltip_pen_setting);
                            break;
                        default:
                            break;
                    }
                } else if (v == mImageEraser) {
                    Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mImageEraser, R.string.slide_show_tooltip_erase);
                } else if (v == mImageEraseAll) {
                    Utils.showActionBarToolTip(SlideShowActivity.this, mTitleBar, mImageEraseAll, R.string.slide_show_tooltip_erase_all);
                }
            }
            return true;
        }
    };

    public class CloseActionReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;

            action = intent.getAction();
            if(action != null && action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")) {
                // Only a broadcast carrying this instance's command type finishes it; a missing
                // extra reads as -1.
                int finishCmdType = intent.getIntExtra("INTCMD", -1);
                if(finishCmdType == mInternalCmdType)
                    finish();
            }
        }
    }

    private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener() {

        @Override
        public void onSurfaceCreated(int w, int h) {
            CMLog.d(LOG_CAT,"SlideShowGLSurfaceViewListener width = " + w + "height = " + h);
            // When the GL surface exists, the engine is sized to it in mode 1 and the renderer
            // starts the show, which reaches the renderer listener's onStart.
            mEvInterface.IChangeScreen(1, w, h);
            mSlideGLImage.myRenderer.onStartSlideShow(w, h);
            mSlideGLImage.requestRender();
        }

        @Override
        public void onSurfaceChanged(int oldW, int oldH) {
            return;
        }

        @Override
        public void onSurfaceDestroyed() {
        }
    };

    private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {

        @Override
        public void onSurfaceCreated(int width, int height) {
            // A newly created plain surface becomes the active view through mHandler, and a
            // broadcast session reports its size.
            mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);

            if (m_bBroadcastMode) {
                broadcastChangeResolution(width, height);
            }
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            // A resize updates the engine, marks a pending resync and reports the size in
            // broadcast mode, then plays step type 2 directly or through the GL renderer.
            mEvInterface.IChangeScreen(1, width, height);
            m_bChangeScreenForSlideShow = true;

            if (m_bBroadcastMode) {
                broadcastChangeResolution(width, height);
            }

            if(mEvInterface.IIsNoneEffect(2, 0)) {
                CMLog.d(LOG_CAT, "changeScreenForSlideShow() in OnclickPlayNext");
                changeScreenForSlideShow();
                mEvInterface.ISlideShowPlay(2);
            } else {
                mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
                setViewMode(true);
                mSlideGLImage.requestRender();
            }

        }
    };

    private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {

        @Override
        public void onStart(int w, int h) {
            // Marks the show started so engine bitmap and draw requests are served, then starts
            // the engine at the requested page; the no-effect variant takes an extra flag.
            mbSlideShow = true;
            if(isSupportSlideShow()==true) {
                mEvInterface.ISlideShow(w, h, mSlideShowStartPage, 0, 0, false);
            } else {
                mEvInterface.ISlideShow(w, h, mSlideShowStartPage, 0, 0, false, true);
            }
        }

        @Override
        public void onPlay(int nPlayType, int page) {
            if(nPlayType == 1) { // Prev
                changeScreenForSlideShow();
                mEvInterface.ISlideShowPlay(1);
            } else if(nPlayType == 2) { // Next
                changeScreenForSlideShow();
                mEvInterface.ISlideShowPlay(2);
            } else if(nPlayType == 5) { // Specific Page
                // A page request for the page already showing is skipped, so the renderer cannot
                // replay it.
                int currentPage = mEvInterface.IGetConfig().nCurPage;

                if(currentPage != page) {
                    changeScreenForSlideShow();
                    mEvInterface.ISlideShowPlay(5, page, -1);
                }
            }
        }

        @Override
        public void onContinue() {
            mEvInterface.ISlideShowContinue();
        }

        @Override
        public void onUpdateSeekBar() {
        }

    };

    @Override
    public void OnPptSlidenoteStart() {
    }

    @Override
    public void OnPptSlideexInsert() {
    }

    @Override
    public void OnPptSlideMovePrev() {
    }

    @Override
    public void OnPptSlideMoveNext() {
    }

    @Override
    public void OnPptSlideDelete() {
    }

    @Override
    public Bitmap OnPptGetSlidesBitmap(int threadID, int nPageNum, int w,
            int h, boolean useMalloc, String strSlideTitle) {
        return null;
    }

    @Override
    public Bitmap OnPptGetSlidenoteBitmap(int w, int h) {

        return null;
    }

    @Override
    public Bitmap OnPptSlideShowGetBitmap(int w, int h) {
        return null;
    }

    @Override
    public void OnPptSlideShowDrawBitmap() {
    }

    @Override
    public void OnPptOnDrawSlidenote(int penDataCount) {
    }
    @Override
    public Bitmap GetThumbnailBitmap(int pageNum, int width, int height) {
        return null;
    }

    @Override
    public void OnDrawThumbnailBitmap(int bitmap) {
    }

    @Override
    public Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h) {
        return null;
    }

    @Override
    public void OnLoadComplete(int pageCount) {
        // For PPS files the page count is only known after loading, so it is refreshed here.
        if(mbPPSFile) {
            if (mEvInterface != null) {
                mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
            } else {
                mEvInterface = EvInterface.getInterface();
                mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
            }
            if(mEvInterface != null){
                mEvInterface.getJNIInterfaceHandleValue();
            }
        }

        // A slave starts taking commands one second after loading, by handing mSlideHandler to the
        // client manager and resuming it.
        if (isBroadcastSlave()) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ClientCommandManager.getInstance().setBroadcastHandler(mSlideHandler);
                    ClientCommandManager.getInstance().resumeClient();
                }
            };
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

     public void getPageThumbnail() {

        // Builds the thumbnail folder for this handle; the engine renders a 212 dp square image of
        // page 1 there and reports through OnDrawGetPageThumbnail.
        mThumbnailPath = FileUtils.makeThumbnailDir(this, getInterfaceHandle());

        CMLog.d(LOG_CAT, "getPageThumbnail() :: mThumbnailPath = "+mThumbnailPath);

        mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212.0F), Utils.dipToPixel(this, 212.0F), mThumbnailPath, 1);
     }

    @Override
    public void OnTotalLoadComplete() {
        if (mbPPSFile) {
            // The GL surface hidden in onCreate appears 300 ms after the PPS file has fully
            // loaded.
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_GL_VIEW, 300);

            // 저장 가능한 디렉터리 내의 화일만 썸네일 이미지 DB저장.
            // sync 파일도 저장.
            if(FileUtils.isSavableDirectory(this, mFilePath) || mSyncFileServiceType != -1) {
                // Thumbnails are stored only for files in savable folders or synced files.
                getPageThumbnail();
            }
        }
    }

    @Override
    public void OnLoadFail(int errorCode) {

        // Codes -5 and -22 ask for a password instead of failing; -22 tells the password screen a
        // previous password was wrong.
        if( errorCode == -5 || -22 == errorCode){
            if(-22 == errorCode)
                OnPassWordActivity(true);
            else
                OnPassWordActivity(false);

        } else {
            // Codes without a case keep the generic open-error text.
            int nStrID = R.string.dm_file_open_err;
            switch(errorCode)
            {
                case	-33 : nStrID = R.string.po_already_open;			    break;			// 이미 열린 파일임
                case	 -1 : nStrID = R.string.dm_file_open_err;			    break;			// 알수 없는 에러
                case	 -2 : nStrID = R.string.dm_file_open_err_unsupport_file;break;			// 지원하지 않는 파일포맷 (문서, 이미지 구분없음)
                case	 -3 : nStrID = R.string.dm_file_open_err_unsupport_file;break;          // 지원하지 않는 문서 포맷
                case	 -4 : nStrID = R.string.dm_file_open_err;			    break;	     	// 파일알수없는 에러
                case	 -7 : nStrID = R.string.dm_document_edit_protect;	    break;			// 편집 제한시 오픈
                case	 -5 : nStrID = R.string.dm_open_password_error;	        break;			// Password가 틀림
            }

            AlertErrorAndCloseDlg(nStrID);
        }
     }

    protected void AlertErrorAndCloseDlg( int contentStringId )
    {
        String strTmp = this.getResources().getString(contentStringId);
        AlertDialog.Builder ab = null;
        if( Build.VERSION.SDK_INT >= 11) {
            ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        } else {
            ab = new AlertDialog.Builder(this);
        }
        ab.setMessage( strTmp );
        // OK, Back and cancel all end the show through onFinish; the search key is swallowed so it
        // cannot leave the dialog.
        ab.setCancelable(true);
        ab.setPositiveButton( this.getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener(){
           @Override
         public void onClick(DialogInterface dialog, int which){
             onFinish();
           }
         });

        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
           @Override
           public void onCancel(DialogInterface dialog) {
               onFinish();
           }
        });

        ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                if(keyCode== KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        m_ErrorAndClosePopup = ab.create();
        m_ErrorAndClosePopup.setCanceledOnTouchOutside(false);
        m_ErrorAndClosePopup.show();
    }

    protected void OnPassWordActivity(boolean bReFail)
    {
        // Request 30; the answer comes back to onResultPassWordActivity.
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("REFAIL", bReFail);
        startActivityForResult(intent, 30);
    }

    @Override
    public void OnCloseDoc() {
    }

    @Override
    public void OnPageMove(int nMode, int nPageNum, int nKeyPadType){
    }

    @Override
    public void OnProgressStart(int nOperation) {
    }

    @Override
    public void OnProgress(int nOperation, int nPercent) {
    }

    @Override
    public void OnTerminate() {
        // The engine asked to terminate, so the activity finishes without the close flow.
        finish();
    }

    @Override
    public void OnSearchMode(int activity, int count, int currentPage, int total) {
    }

    @Override
    public void OnNewDoc(int nResult) {
    }

    @Override
    public void OnDrawGetPageThumbnail(int thumbnail) {

        CMLog.d(LOG_CAT, "OnDrawGetPageThumbnail()");

        // Reads the whole image file into memory and stores it with the document summary. Any open
        // or read failure logs and returns without touching the database.
        if (mThumbnailPath != null && mThumbnailPath.length() != 0) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(mThumbnailPath + mThumbnailFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                CMLog.w(LOG_CAT, "Tried to get a thumbnail from \"" + mThumbnailPath + "\"");
                return;
            }

            int len = 0;
            try {
                len = fin.available();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fin.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            }

            // The buffer is sized from available() and filled with one read.
            byte[] buf = new byte[len];
            try {
                fin.read(buf);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fin.close();
                    fin = null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            EV.SUMMARY_DATA data = mEvInterface.IGetSummaryData();
            String strInputTitle = data.szTitle;
            String strInputAuthor = data.szAuthor;
            String strLastEditor = data.szModifiedBy;
            int nAppPageCount = data.nPage;
            int nAppWordCount = data.nWords;

            ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
            // Synced files are keyed by their sync path with update time and service; local files
            // by their path.
            if(mSyncFileServiceType != -1){
                thumbnailMgr.InsertFileInfoToDB(
                    mSyncAbsolutePath,
                    mSyncFileUpdatTime,
                    mSyncFileServiceType,
                    mSyncFileStorageId,
                    buf,
                    strInputTitle,
                    strInputAuthor,
                    strLastEditor,
                    nAppPageCount,
                    nAppWordCount
                );
            } else {
                thumbnailMgr.InsertFileInfoToDB(
                    mFilePath,
                    buf,
                    strInputTitle,
                    strInputAuthor,
                    strLastEditor,
                    nAppPageCount,
                    nAppWordCount
                );
            }
        }
    }

    @Override
    public void OnPptDrawSlidesBitmap(int nPageNum) {
    }

    @Override
    public Bitmap GetBitmap(int w, int h, boolean maxRatio) {

        Bitmap bitmap = null;
        // The engine gets a bitmap for the plain surface only after the show started; before that
        // it gets null.
        if (mbSlideShow) {
            CMLog.d(LOG_CAT,"GetBitmap =  width = " + w + " height= " + h);
            bitmap = mSlideImage.getBitmap(w, h);
        }

        return bitmap;
    }

    @Override
    public Bitmap GetPrintBitmap(int width, int height) {
        return null;
    }

    @Override
    public void OnPrintCompleted(int nType) {
    }

    @Override
    public void OnDrawBitmap(int nCallId, int bShowAutomap) {
        CMLog.d(LOG_CAT,"OnDrawBitmap = "+ nCallId+" mbSlideShow = "+mbSlideShow+" m_bIsUseGLES = "+m_bIsUseGLES);
        if(mbSlideShow){
            // Draws on whichever surface is active, then posts an eraser refresh through mHandler
            // since the page's strokes may have changed.
            if (m_bIsUseGLES) {
                mSlideGLImage.drawAllContents();
            } else {
                mSlideImage.drawAllContents();
            }
            mHandler.sendEmptyMessage(MSG_SET_ERASE);
        }
    }

    @Override
    public void OnPptSlideShowEffectEnd() {
        CMLog.d(LOG_CAT, "OnPptSlideShowEffectEnd  = " + mSlideImage.getVisibility());
        // When an effect ends the show returns to the plain surface: at once if it is visible,
        // otherwise it is shown after 150 ms and its creation callback finishes the switch.
        if (mSlideImage.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NORMAL_VIEW, 150);
        }
        mHandler.sendEmptyMessage(MSG_SET_ERASE);
    }

    @Override
    public void OnBFinalDrawBitmap(int w) {
    }

    @Override
    public void OnEditCopyCut(int caller, int col, int page, String from, String to, int nBufSize) {
    }

    @Override
    public void OnSaveDoc(int nSaveResultCode) {
        CMLog.e(LOG_CAT, "OnSaveDoc - POPUP_DIALOG_SAVE_PROGRESS");
        // The progress dialog is dismissed and the saving flags cleared for every result; only
        // result code 1 runs the steps below.
        DlgFactory.getInstance().dismisProgress(this, 11);
        mbSaving = false;
        mbChangeDocument = false;

        if (nSaveResultCode == 1) {
            // Memory Open
            if (InterfaceManager.getInstance().isMemoryOpen() && TextUtils.isEmpty(mSaveFilePath) == false) {
                // When the document was opened from memory, it is also written back to the saved
                // path.
                mEvInterface.ISaveMFile(mSaveFilePath, false);
            }

            // Saving under another path makes that the current file and records it as recent.
            if (mSaveFilePath != null && mSaveFilePath.equals(mFilePath) == false) {
                mFilePath = mSaveFilePath;

                RecentFileManager recent = RecentFileManager.getInstance();
                recent.InsertFileInfoToDB(this, mFilePath);
            }

            if(FileUtils.isSavableDirectory(this, mFilePath)) {
                mHandler.sendEmptyMessage(MSG_THUMBNAIL_PAGE);
            }

            // Handler messages run in order, so the old mode is back before the saved-file step
            // decides what to do next.
            mSlideHandler.sendMessage(mSlideHandler.obtainMessage(SLIDE_MESSAGE_CHANGE_MODE, mSavedSlideMode, 0));
            mSlideHandler.sendEmptyMessage(SLIDE_MESSAGE_FILE_SAVED);

            // upload the synced file
            if(mSyncFileServiceType != -1){

                // A synced file is uploaded after saving; the result comes back as request 50.
                Intent intent = new Intent(this, FileSyncActivity.class);
                intent.putExtra("key_current_file", mFilePath);
                intent.putExtra("key_sync_file_path" , mSyncFilePath);
                intent.putExtra("key_sync_file_id" , mSyncFileId);
                intent.putExtra("key_sync_target_id" , mSyncFileTargetId);
                intent.putExtra("key_sync_storage_id" , mSyncFileStorageId);
                intent.putExtra("key_sync_service_type" , mSyncFileServiceType);

                startActivityForResult(intent, 50);
            }

            // A close path set this flag, so the show ends once the save has succeeded.
            if (mbSaveAndFinish) {
                onFinish();
            }
        }
    }

    @Override
    public void OnBookMarkEditorMode() {
    }

    @Override
    public void OnEditOrViewMode(int nMode, int nCommand) {
    }

    @Override
    public void OnHidAction(int action) {
    }

    @Override
    public void OnInsertTableMode() {
    }

    @Override
    public void OnIMEInsertMode() {
    }

    @Override
    public void OnUndoOrRedo(boolean bUndoCmd, int nDepth, int nCanUndo, int nCanRedo) {
    }
    public boolean getTranstionInfo() {

        EV.SLIDE_TRANSITION_INFO oSlideTransitionInfo;
        oSlideTransitionInfo =	mEvInterface.IGetSlideShowEffect((mSlideShowStartPage ));

        CMLog.d(LOG_CAT, "getTranstionInfo Start : "+oSlideTransitionInfo.nAdvTime);
        // True when the start page's transition has its advance-time flag set to 1.
        if (oSlideTransitionInfo.bAdvTime == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void setSlideVisibility() {
        // Leaves the end screen and restores the mode saved when it appeared. If a type 1 step has
        // an effect, the current page is replayed with the effect flag after any pending resize.
        mSlideImage.setVisibility(View.VISIBLE);
        mSlideShowFinished.setVisibility(View.GONE);
        mLastSlideImage.setVisibility(View.GONE);
        onChangeMode(m_nSlideModeState);
        m_bIsLastSlide = false;

        if(!mEvInterface.IIsNoneEffect(1, 0)) {
            changeScreenForSlideShow();
            mEvInterface.ISlideShowPlay(5, mEvInterface.IGetConfig().nCurPage, -1, true);
        }

        if (isBroadcastMaster()) {
            mLayoutImageMode.setVisibility(View.VISIBLE);
        }
    }

    private void setLastSlideVisibility() {
        // Saves the current mode for later and switches to the end mode, whose row hides the
        // floating controls; a master also hides the title-bar mode button.
        mSlideImage.setVisibility(View.GONE);
        mSlideShowFinished.setVisibility(View.VISIBLE);
        mLastSlideImage.setVisibility(View.VISIBLE);
        m_nSlideModeState = mSlideShowMode;
        onChangeMode(SlideShowMode.SHOW_END_MODE);
        m_bIsLastSlide = true;

        if (isBroadcastMaster()) {
            mLayoutImageMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnCoreNotify(int notify) {
        if ( notify == 14 ) {   // last slide reached
            // The end screen is not shown here but through MSG_SLIDE_END, so a remote page move
            // that clears the flag first cancels it.
            m_bDoubleCheckLastSlide = true;
            mEvInterface.IStopSlideEffect();
            mHandler.sendEmptyMessage(MSG_SLIDE_END);
         }
    }

    @Override
    public void OnCoreNotify2(int notify2, int wparam) {
    }

    @Override
    public void OnSpellCheck(String pWord, int length, int tagset, int tfIndex,
            int nColSize, int nXPos, int nYPos, int nRowIdx) {
    }

    @Override
    public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue) {
    }

    @Override
    public void OnTextToSpeachString(String strText) {
    }

    @Override
    public Bitmap GetChartThumbnailBitmap(int widthnum, int width, int height) {
        return null;
    }

    @Override
    public void OnInsertFreeformShapes() {
    }

    @Override
    public void OnFlick(int nDirect) {
    }

    @Override
    public String OnGetResID(int dwID) {
        return "";
    }

    @Override
    public void OnDrawGetChartThumbnail(int sheetNum) {
    }

    @Override
    public void OnPrintMode(String printerModelName) {
    }

    @Override
    public void OnPrintedCount(int pageNum) {
    }

    @Override
    public void onLocaleChange(int nLocale) {
        // Rebuilds the attendee text and relabels an open close dialog in the new language; dialog
        // 38 gets the general save text.
        if (isBroadcastMaster()) {
            setBroadcastInfo(m_nBroadcastAttendee);
        }

        switch (mDlgId) {
            case 37:
                mConformMsgPopup.setTitle(R.string.dm_slide_show_marker_annotation);
                mConformMsgPopup.setMessage(getString(R.string.dm_slide_show_draw_conform));
                Button positiveBtn = mConformMsgPopup.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveBtn.setText(R.string.cm_btn_yes);
                Button negativeBtn = mConformMsgPopup.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeBtn.setText(R.string.cm_btn_no);
                break;
            case 38:
                mConformMsgPopup.setMessage(getString(R.string.dm_slide_show_save_conform));
                positiveBtn = mConformMsgPopup.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveBtn.setText(R.string.cm_btn_yes);
                negativeBtn = mConformMsgPopup.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeBtn.setText(R.string.cm_btn_no);
                break;
            default:
                break;
        }

    }

    /** visibility of {mode/close, settings, erasers, page buttons, mode option, pointer option, marker option} */
    public static class SlideShowStatus {
        /**
         * Index 0 drives both the mode and close buttons, 2 both erasers and 3 both page buttons;
         * the eraser row equals the marker row.
         */
        public static final int[] SLIDE_STATUS = new int[] {
            View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE
        };
        public static final int[] POINTER_STATUS = new int[] {
            View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE
        };
        public static final int[] POINTER_OPTION_STATUS = new int[] {
            View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE
        };
        public static final int[] MARKER_STATUS = new int[] {
            View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE
        };
        public static final int[] MARKER_OPTION_STATUS = new int[] {
            View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE
        };
        public static final int[] ERASER_STATUS = new int[] {
            View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE
        };
        public static final int[] SELECT_STATUS = new int[] {
            View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE
        };
        public static final int[] SHOW_END_STATUS = new int[] {
            View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
        };
    }

    /**
     * Mode values for mSlideShowMode. NONE_MODE has no status row and serves as a reset value;
     * SINGLE_MODE also has none and is only used in broadcast mode, where the rows are not
     * applied.
     */
    public class SlideShowMode {
        public static final int NONE_MODE = 0;
        public static final int SLIDE_MODE = 1;
        public static final int POINTER_MODE = 2;
        public static final int POINTER_OPTION_MODE = 3;
        public static final int MARKER_MODE = 4;
        public static final int MARKER_OPTION_MODE = 5;
        public static final int ERASER_MODE = 6;
        public static final int SELECT_MODE = 7;
        public static final int SHOW_END_MODE = 8;
        public static final int SINGLE_MODE = 9;
    }

    @Override
    public void OnPptInsertchart(int length) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // On focus the shared engine is rebound to the handle saved in onCreate and sized to the
        // plain surface, since another screen may have used it.
        if (hasFocus) {
            mEvInterface.SetInterfaceHandleAddress(mEvDocHandle);
            mEvInterface.ISetListener(this, this, null, this, null, null);
            mEvInterface.IChangeScreen(1, mSlideImage.getWidth(), mSlideImage.getHeight());
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 현재 OpenFile의 path
     * @return openFile path
     */
    public String getOpenFilePath() {
        return mFilePath;
    }
    public boolean isEngineOccupied(){
        // True when the engine's current handle is the one this show bound in onCreate.
        if(mEvInterface.getJNIInterfaceHandleValue() == mEvDocHandle){
            return true;
        } else {
            return false;
        }
    }

	@Override
	public void OnTimerStart() {
	}

	@Override
	public void OnTimerStop() {
	}

    public void ppsOnSave() {
        /** 저장가능할 경우에는 그 화일에 저장을 하고 */
        onSave();
        // Sets the finish flag after the save starts; OnSaveDoc finishes once the save succeeds.
        mbSaveAndFinish = true;
    }
}
