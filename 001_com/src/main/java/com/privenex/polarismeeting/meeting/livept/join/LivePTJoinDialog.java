/*
 * Shows a dialog that lists live presentation sessions on a meeting tab or a reservation tab, lets
 * the user search and page through them, and joins or starts the chosen session. openDialog builds
 * the views and asks LivePTJoinAdapter for the first page, and the count the dialog receives in
 * onListCount switches between the progress bar, the empty message and the list. A row tap either
 * opens a password dialog or sends a show request whose result reaches mRoomInfoHandler, which
 * opens the reservation, download or whiteboard path. Starting a reserved session sets
 * mIsReservationStart, so the show result is turned into a create request answered by
 * mReservationStartHandler. Search, delete and scroll paging are wired only when
 * G.getProjectType() returns 1, while project type 2 relies on a timed empty-view runnable
 * instead.
 */
package com.privenex.polarismeeting.meeting.livept.join;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonProgressDialog;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.common.listener.OnListCountListener;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTCreate;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTReservationEditDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTReservationInfoDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.OnLivePTResevationRoomListener;
import com.privenex.polarismeeting.meeting.livept.whiteboard.create.OnWhiteboardRoomListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 세션 연결 방법 화면
 */
public class LivePTJoinDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener, OnListCountListener, TextView.OnEditorActionListener, AbsListView.OnScrollListener, OnAuthExpiredListener, TextWatcher, OnLivePTResevationRoomListener, OnLivePTPasswordListener {

    /**
     * Delay in milliseconds (10000, so 10 seconds) before mNotFoundRoom shows the empty view; it
     * is posted only when G.getProjectType() returns 2.
     */
    private final int FIND_ROOM_TIMER = 10000;  //session search timer

    // MemberVariable
    private Context mContext = null;
    /**
     * Both listeners are set to null by closeDialog, and the result handlers check for null before
     * calling them, so results that arrive after closing reach neither.
     */
    private OnLivePTRoomListener mLivePTRoomListener = null;
    private OnWhiteboardRoomListener mWhiteboardRoomListener = null;
    /**
     * Entity picked by a row tap or by a reservation callback; OnLivePTPassword reads its
     * conference seq, so it must be set before any password dialog is opened.
     */
    ConferenceInfoEntity mSelectedHolder = null;

    // UILayer
    private Dialog mDialog = null;
    private View mFrame = null;
    private View mRefreshButton = null;

    private FrameLayout mConnectFrame = null;
    private LinearLayout mTabFrame = null;
    private EditText mFindRoomEditText = null;
    private ImageButton mFindRoomDelButton = null;
    private ListView mSearchList = null;
    private TextView mEmptyTextView = null;
    private ProgressBar mProgressBar = null;
    private View mNoRoomImage;
    private Button mBtnMeeting = null;
    private Button mBtnReservation = null;

    /**
     * When true, a successful show result is sent on as a create request instead of a join; it is
     * set only in OnLivePTResevationRoom and cleared in onItemClick.
     */
    private boolean mIsReservationStart = false;

    /**
     * Counts -201 show results whose arg1 is 4000.
     */
    private int mJoinCount = 0;

    private boolean mShowFirstReservation = false;

    // LivePTPassword
    private LivePTJoinPasswordDialog mPasswordDialog = null;

    // Dialog
    private CommonProgressDialog mProgressDialog = null;

    // Task
    private LivePTJoinAdapter mRoomAdapter = null;
    /**
     * Holds the task built by the most recent onScroll call; its onPostExecute sets the field back
     * to null.
     */
    private AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * <pre>
     * @param aContext   : Context
     * @param aLivePTRoomListener : 세션 리스너
     * @param aWhiteboardRoomListener : 화이트보드 세션 리스너
     * @param isStartReservation : 예약 탭 먼저 표시 여부
     * 생성자
     */
    public LivePTJoinDialog(Context aContext, OnLivePTRoomListener aLivePTRoomListener, OnWhiteboardRoomListener aWhiteboardRoomListener, boolean isStartReservation) {
        mContext = aContext;
        mLivePTRoomListener = aLivePTRoomListener;
        mWhiteboardRoomListener = aWhiteboardRoomListener;
        // Starts false so that the first show result after opening is handled as a join or a
        // reservation view, not as a start.
        mIsReservationStart = false;

        mShowFirstReservation = isStartReservation;
    }

    /**
     * <pre>
     * @return  : Dialog
     * 다이얼로그 open
     */
    @Override
    public Dialog openDialog() {
        // 기본 다이얼로그 생성, 기본테마, 바깥 설정
        if(MyApplication.getIsPad())
            mDialog = new Dialog(mContext);
        else
            mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
        // The window has no title bar, a transparent background and no dimming behind it; a touch
        // outside cancels it, and that cancel reaches onCancel.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCancelable(false);
        mDialog.setOnCancelListener(this);
        mDialog.setCanceledOnTouchOutside(true);

        // LayoutInflate to View
        mFrame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_join, null);
        mDialog.setContentView(mFrame);
        setFullSizeCompatibility(mDialog);

        // The refresh button may be missing from the layout, which is why every use of it is
        // guarded by a null check.
        mRefreshButton = mFrame.findViewById(R.id.viewer_livept_refresh_button);
        mTabFrame = (LinearLayout)mFrame.findViewById(R.id.livept_join_tab);
        mConnectFrame = (FrameLayout)mFrame.findViewById(R.id.viewer_livept_room_search);
        mFindRoomEditText = (EditText)mFrame.findViewById(R.id.viewer_livept_room_finder);
        mFindRoomDelButton = (ImageButton)mFrame.findViewById(R.id.viewer_livept_room_finder_delete_button);
        mSearchList = (ListView)mFrame.findViewById(R.id.viewer_livept_room_search_list);
        mEmptyTextView = (TextView)mFrame.findViewById(R.id.viewer_livept_room_search_fail);
        mProgressBar = (ProgressBar)mFrame.findViewById(R.id.viewer_loading_progress_bar);
        // Optional view for the no-room picture, checked for null wherever it is touched.
        mNoRoomImage = mFrame.findViewById(R.id.search_no_room);

        mBtnMeeting = (Button)mFrame.findViewById(R.id.livept_join_btn_meeting);
        mBtnMeeting.setOnClickListener(this);
        mBtnReservation = (Button)mFrame.findViewById(R.id.livept_join_btn_reservation);
        mBtnReservation.setOnClickListener(this);
        // The meeting tab starts selected, and mBtnReservation.isSelected() later decides the
        // reservation flag of each show request and the branch taken in mRoomInfoHandler.
        mBtnMeeting.setSelected(true);

        // 진행바 Dialog
        mProgressDialog = new CommonProgressDialog(mContext);

        // The search field's editor action, text watcher and delete button are wired only for
        // project type 1.
        if(G.getProjectType() == 1) {
            mFindRoomEditText.setOnEditorActionListener(this);
            mFindRoomEditText.addTextChangedListener(this);
            mFindRoomDelButton.setOnClickListener(this);
        }

        if(null != mRefreshButton) {
            mRefreshButton.setOnClickListener(this);
        }

        // The adapter fills the list, and its result count arrives in onListCount, which decides
        // what the empty area shows.
        mRoomAdapter = new LivePTJoinAdapter(mContext, this, this);
        mSearchList.setAdapter(mRoomAdapter);

        mSearchList.setOnItemClickListener(this);
        if(G.getProjectType() == 1) {
            mSearchList.setOnScrollListener(this);
        }

        // Shows the progress bar and hides the empty views before the first list request starts.
        setConnectionFrameVisible(true);
        mRoomAdapter.requestConferenceList();

        // For project type 2 any pending runnable is removed first, so only one 10-second timer
        // can be waiting. For other types, search and refresh stay disabled until onListCount
        // enables them again.
        if(G.getProjectType() == 2) {

            mFrame.removeCallbacks(mNotFoundRoom);
            mFrame.postDelayed(mNotFoundRoom, FIND_ROOM_TIMER);
        }else {
            mFindRoomEditText.setEnabled(false);

            if(null != mRefreshButton) {
                mRefreshButton.setEnabled(false);
            }
        }
        mDialog.show();
        return mDialog;
    }

    /**
     * <pre>
     * @return  : void
     * 다이얼로그 close
     */
    @Override
    public void closeDialog() {
        // The search is stopped before the adapter is closed, then the progress, password and main
        // dialogs are dismissed in turn.
        if(null != mRoomAdapter) {
            mRoomAdapter.stopSearchRoom();
            mRoomAdapter.close();
        }
        if(null != mProgressDialog)
            mProgressDialog.dismiss();
        if(null != mPasswordDialog)
            mPasswordDialog.closeDialog();
        if(null != mDialog)
            mDialog.dismiss();

        // clear
        mLivePTRoomListener = null;
        mWhiteboardRoomListener = null;
    }

    /**
     * The refresh button is compared first because it may be null; the delete button has no such
     * guard, so it must exist in the layout.
     */
    @Override
    public void onClick(View v) {
        if(null != mRefreshButton && v.getId() == mRefreshButton.getId()) {
            refresh();
        } else if(v.getId() == mFindRoomDelButton.getId()) {
            // Clearing the text also hides the delete button through onTextChanged, and the full
            // list is then requested again from the start.
            mFindRoomEditText.setText("");

            mRoomAdapter.stopSearchRoom();
            mRoomAdapter.requestConferenceList();

            // Marks the result as a plain list, so an empty result shows the no-room text instead
            // of the no-search-result text.
            mRoomAdapter.setNoSearchRoom(false);        //  세션 없음 안 띄우기

        } else if(v.getId() == mBtnMeeting.getId()) {     //  회의
            // Switching tabs updates both selection states, tells the adapter which kind of room
            // to list, and reloads through refresh.
            mBtnMeeting.setSelected(true);
            mBtnReservation.setSelected(false);
            mRoomAdapter.setReseervationRoom(false);
            refresh();
        } else if(v.getId() == mBtnReservation.getId()) {     //  예약
            mBtnMeeting.setSelected(false);
            mBtnReservation.setSelected(true);
            mRoomAdapter.setReseervationRoom(true);
            refresh();
        }
    }

    /**
     * Cancelling closes the dialog only when G.isButtonEnable() returns true; otherwise the cancel
     * is ignored.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(G.isButtonEnable())
            closeDialog();
    }

    /**
     * Works only when G.isButtonEnable() returns true, and ends by calling G.setButtonDisable()
     * once a room is chosen; OnLivePTResevationRoom is the shown place that calls
     * G.setButtonEnable() again.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        if(G.isButtonEnable()) {

            // Hides the soft keyboard of the search field before any following dialog opens.
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFindRoomEditText.getApplicationWindowToken(), 0);

            // A tap on a row opens the reservation dialogs or joins directly rather than starting
            // a reserved session, so any earlier start flag is dropped.
            mIsReservationStart = false;
            // Each row view carries its ConferenceInfoEntity as its tag; a null tag does nothing
            // and leaves the button state unchanged.
            mSelectedHolder = (ConferenceInfoEntity)view.getTag();

            if (mSelectedHolder != null) {
                // A password room opens the password dialog with this dialog as its listener, so
                // the entered text reaches OnLivePTPassword directly, without showing the progress
                // dialog.
                if (mSelectedHolder.getProcessPassword()) {
                    mPasswordDialog = new LivePTJoinPasswordDialog(mContext, mSelectedHolder.getConferenceTitle(), this);
                    mPasswordDialog.openDialog();
                } else {
                    // Rooms without a password are requested right away with a null password, and
                    // the result arrives in mRoomInfoHandler.
                    new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(mContext), mSelectedHolder.getConferenceSeq(), null, mBtnReservation.isSelected()).Do();
                }
                G.setButtonDisable();
            }
        }
    }

    /**
     * A count of zero while the adapter is still searching keeps the progress bar up. Once the
     * search has finished, the empty image and text depend on isNoSearchRoom(), so a finished
     * search for "abc" with no match shows img_no_search_result and the search-no-room text. A
     * non-zero count cancels the timer and shows the list, and both zero-after-finish and non-zero
     * enable search and refresh again.
     */
    @Override
    public void onListCount(int count) {
        if(0 == count) {
            if (mRoomAdapter.isFinishFound()) {
                mProgressBar.setVisibility(View.GONE);
                if (mRoomAdapter.isNoSearchRoom()) {
                    if (mNoRoomImage != null) {
                        mNoRoomImage.setBackgroundResource(R.drawable.img_no_search_result);
                    }
                    mEmptyTextView.setText(R.string.join_conference_search_no_room);
                } else {
                    if (mNoRoomImage != null) {
                        mNoRoomImage.setBackgroundResource(R.drawable.img_no_room);
                    }
                    mEmptyTextView.setText(R.string.join_conference_no_room);
                }
                if (mNoRoomImage != null) {
                    mNoRoomImage.setVisibility(View.VISIBLE);
                }
                mEmptyTextView.setVisibility(View.VISIBLE);

                mFindRoomEditText.setEnabled(true);
                if (null != mRefreshButton) {
                    mRefreshButton.setEnabled(true);
                }
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                if (mNoRoomImage != null) {
                    mNoRoomImage.setVisibility(View.GONE);
                }
                mEmptyTextView.setVisibility(View.GONE);
            }
        }else {
            mFrame.removeCallbacks(mNotFoundRoom);

            mProgressBar.setVisibility(View.GONE);

            if (mNoRoomImage != null) {
                mNoRoomImage.setVisibility(View.GONE);
            }
            mEmptyTextView.setVisibility(View.GONE);

            mFindRoomEditText.setEnabled(true);
            if(null != mRefreshButton) {
                mRefreshButton.setEnabled(true);
            }
        }
    }

    /**
     * Hides or shows the search controls, but always shows the progress bar and hides the empty
     * views, so every reload starts in the loading state.
     */
    private void setConnectionFrameVisible(boolean aVisible) {
        // The search field can become visible only for project type 1; every other type keeps it
        // hidden.
        if(G.getProjectType() == 1) {
            mFindRoomEditText.setVisibility((aVisible ? View.VISIBLE : View.GONE));
        }else {
            mFindRoomEditText.setVisibility(View.GONE);
        }
        if(null != mRefreshButton) {
            mRefreshButton.setVisibility((aVisible ? View.VISIBLE : View.GONE));
        }

        mConnectFrame.setVisibility((aVisible ? View.VISIBLE : View.GONE));
        mProgressBar.setVisibility(View.VISIBLE);
        if (mNoRoomImage != null) {
            mNoRoomImage.setVisibility(View.GONE);
        }
        mEmptyTextView.setVisibility(View.GONE);
    }

    /**
     * Only the IME search action is handled. It always returns false, so the editor's default
     * handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId)
        {
            case EditorInfo.IME_ACTION_SEARCH:
                String aQurey = mFindRoomEditText.getText().toString();
                // An empty query only shows a toast. A non-empty query stops the current request,
                // searches, toggles the keyboard and marks the result as a search for the empty
                // message.
                if(aQurey.length() > 0) {
                    mRoomAdapter.stopSearchRoom();
                    mRoomAdapter.searchRoom(aQurey);

                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    mRoomAdapter.setNoSearchRoom(true);
                }else {
                    SingleToast.showLongToast(mContext, R.string.viewer_livept_error_none_room_id);
                }
                break;
        }
        return false;
    }

    /**
     * Scroll paging: a new task is built on every scroll event, but it runs only when the last row
     * is visible, more rows may exist and the adapter is idle. For example, first 10, visible 5
     * and total 15 with a server total of 40 loads the next page, while a server total of 15 loads
     * nothing. A total of -1 always loads.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // doInBackground does no work; the paging is started in onPreExecute on the UI thread,
        // which runs only when the task is executed.
        mRegisterTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Checks again that the adapter is idle, then continues the current search if
                // there is query text, or the plain list otherwise.
                if(!mRoomAdapter.isRunning()) {
                    mProgressBar.setVisibility(View.VISIBLE);

                    String aQurey = mFindRoomEditText.getText().toString();
                    if(aQurey.length() > 0) {
                        mRoomAdapter.searchRoom(aQurey);
                    }else {
                        mRoomAdapter.requestConferenceList();
                    }
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mRegisterTask	= null;
            }
        };

        // When user reached last item, register more items
        if (firstVisibleItem + visibleItemCount == totalItemCount)
        {
            if (totalItemCount < mRoomAdapter.getTotalItemCnt() || mRoomAdapter.getTotalItemCnt() == -1) {
                if(!mRoomAdapter.isRunning()) {
                    // Passes null, null, null as the three Void varargs parameters.
                    mRegisterTask.execute(null, null, null);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Shows the auth-key error and passes the expiry on to the room listener before closeDialog
     * clears that listener, so the order matters.
     */
    @Override
    public void OnExpired() {
        SingleToast.showLongToast(mContext, R.string.app_authkey_error);
        if(null != mLivePTRoomListener) {
            mLivePTRoomListener.OnExpired();
        }
        closeDialog();
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The delete button is visible only while the search field holds text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() > 0) {
            mFindRoomDelButton.setVisibility(View.VISIBLE);
        }else {
            mFindRoomDelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the views to the loading state, stops the running request and reruns either the
     * current search or the plain list, setting the no-search flag to match. Project type 2 then
     * posts the 10-second empty timer; other types disable search and refresh until onListCount.
     */
    private void refresh() {
        setConnectionFrameVisible(true);
        mRoomAdapter.stopSearchRoom();
        String aQurey = mFindRoomEditText.getText().toString();
        if (aQurey.length() > 0) {
            mRoomAdapter.searchRoom(aQurey);
            mRoomAdapter.setNoSearchRoom(true);
        } else {
            mRoomAdapter.requestConferenceList();
            mRoomAdapter.setNoSearchRoom(false);        //  세션 없음 안 띄우기
        }
        if (G.getProjectType() == 2) {
            mFrame.postDelayed(mNotFoundRoom, FIND_ROOM_TIMER);
        } else {
            mFindRoomEditText.setEnabled(false);
            if (null != mRefreshButton) {
                mRefreshButton.setEnabled(false);
            }
        }
    }

    /**
     * Called by the reservation dialogs opened from mRoomInfoHandler. It clears the search text
     * and calls G.setButtonEnable(); a null entity only reloads the list, while an entity starts
     * that reserved session.
     */
    @Override
    public void OnLivePTResevationRoom(ConferenceInfoEntity view) {
        if (mFindRoomEditText != null) {
            mFindRoomEditText.setText("");
        }

        G.setButtonEnable();

        if (view == null) {
            refresh();
        } else {
            if (view instanceof ConferenceInfoEntity) {
                // This flag routes the next successful show result into the create request instead
                // of a plain join; onItemClick clears it again on the next row tap.
                mIsReservationStart = true;
                mSelectedHolder = (ConferenceInfoEntity)view;

                if (mSelectedHolder != null) {
                    if (mSelectedHolder.getProcessPassword()) {
                        // This path uses mPasswordListener, which shows the progress dialog before
                        // the password is checked.
                        mPasswordDialog = new LivePTJoinPasswordDialog(mContext, mSelectedHolder.getConferenceTitle(), mPasswordListener);
                        mPasswordDialog.openDialog();
                    } else {
                        // The result of this request reaches mRoomInfoHandler, where the set start
                        // flag sends it on to the create request.
                        new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(mContext), mSelectedHolder.getConferenceSeq(), null, mBtnReservation.isSelected()).Do();
                    }
                }
            }
        }
    }

    /**
     * An empty password is not sent. Instead a -201 message with the password error text goes to
     * mRoomInfoHandler, which dismisses the progress dialog. Any other password goes into a show
     * request for mSelectedHolder.
     */
    @Override
    public void OnLivePTPassword(String aPassword) {
        if(aPassword.equals("")) {
            Message message = new Message();
            message.what = -201;
            message.obj = mContext.getString(R.string.viewer_livept_join_error_password);
            mRoomInfoHandler.sendMessage(message);
        }
        else {
            new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(mContext), mSelectedHolder.getConferenceSeq(), aPassword, mBtnReservation.isSelected()).Do();
        }
    }

    /**
     * Cancelling the password dialog changes nothing, and the join dialog stays open.
     */
    @Override
    public void OnlivepTPasswordCancle() {

    }

    // 회의시작 예약시작 결과 리스너 (본인예약회의 경우)
    private Handler mReservationStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressBar.setVisibility(View.GONE);
            switch(msg.what){
                case -400:
                    OnExpired();
                    break;
                case 0:
                    // On success the host is marked as attending, and the host also becomes the
                    // process host when none is set.
                    ConferenceInfoElement aElement = (ConferenceInfoElement)msg.obj;
                    if(null != aElement) {
                        aElement.getConferenceHost().setAttend(true);

                        if(aElement.getProcessHost() == null)
                            aElement.setProcessHost(aElement.getConferenceHost());

                        boolean isFile = false;

                        // The room counts as having files when any list entry is a
                        // FileInfoListElement; a null or empty list means no files.
                        List<BaseListElement> fileList = aElement.getFiles();
                        if(null != fileList && 0 < fileList.size()) {
                            for (int i = 0; i < fileList.size(); i++) {
                                BaseListElement element = fileList.get(i);
                                if (element instanceof FileInfoListElement) {
                                    isFile = true;
                                    break;
                                }
                            }
                        }

                        if(isFile) {
                            // With files, the download dialog takes over, and the break skips both
                            // the push and the whiteboard create, though closeDialog still runs.
                            LivePTDownloadDialog dialog = new LivePTDownloadDialog(mContext, "private", (ConferenceInfoEntity)msg.obj, mLivePTRoomListener);
                            dialog.openDialog();
                            break;
                        }
                        //  공유파일이 없으면 해당 세션에 참석중인 멤버한테 push 날리기.
                        else {
                            //  Push 보내기
                            if (aElement.getConferenceMembers().size() > 0) {

                                List<String> invite = new ArrayList<String>();
                                for (InviteRspItem member : aElement.getConferenceMembers()) {
                                    invite.add(member.getId());
                                }

                                GCMConvertJsonRoom content = new GCMConvertJsonRoom(aElement.getConferenceSeq(),
                                        aElement.getConferenceTitle(),
                                        G.getLoginInfo(mContext).name,
                                        String.valueOf(aElement.getProcessPassword()),
                                        null);

                                Gson gson = new Gson();
                                String json = "START_M|" + gson.toJson(content);

                                // The push result handler ignores every message.
                                new HttpRequestGCMSend(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // push 전송 결과는 사용하지 않음
                                    }
                                }, G.getAuthKey(mContext), invite, mContext.getString(R.string.viewer_livept_gcm_meeting_start) + aElement.getConferenceTitle(),
                                        json).Do();

                            }
                        }

                        // Only the path without files reaches the whiteboard create callback.
                        if(null != mWhiteboardRoomListener) {
                            mWhiteboardRoomListener.OnWhiteboardCreateRoom((ConferenceInfoEntity)msg.obj);
                        }
                    }
                    break;
            }
            closeDialog();
        }
    };

    // 비밀번호 입력 결과 리스너
    private OnLivePTPasswordListener mPasswordListener = new OnLivePTPasswordListener() {
        @Override
        public void OnLivePTPassword(final String aPassword) {
            if(null != mProgressDialog) {
                mProgressDialog.show();
            }
            LivePTJoinDialog.this.OnLivePTPassword(aPassword);
        }

        @Override
        public void OnlivepTPasswordCancle() {
        }

        @Override
        public void OnExpired() {
            LivePTJoinDialog.this.OnExpired();
        }
    };

    /**
     * Runs 10 seconds after a load for project type 2. It shows whatever the empty text currently
     * holds and hides the progress bar; onListCount removes it once rows arrive.
     */
    private Runnable mNotFoundRoom = new Runnable() {
        @Override
        public void run() {
            if(null != mNoRoomImage) {
                mNoRoomImage.setVisibility(View.VISIBLE);
            }
            mEmptyTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    };

    // 정보 가져오기  결과 리스너
    private Handler mRoomInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // A -201 only dismisses the progress dialog and leaves the list open, so the user
                // can try again; an arg1 of 4000 is also counted.
                case -201:
                    if(null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    final int arg1 = msg.arg1;
                    if(arg1 == 4000) {
                        mJoinCount++;
                    }
                    break;
                case 0:

                    mProgressBar.setVisibility(View.GONE);
                    ConferenceShowtInfoElement showInfo = (ConferenceShowtInfoElement)msg.obj;
                    // A null result or a non-empty process end value closes the dialog, and the
                    // process end case shows the join error toast first.
                    if (null == showInfo) {
                        closeDialog();
                        return;
                    }

                    if (showInfo.getProcessEnd() != null && showInfo.getProcessEnd().length() > 0) {
                        SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_join_error));
                        closeDialog();
                        return;
                    }

                    // 예약 시작일 경우
                    if (mIsReservationStart) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        new HttpRequestLivePTCreate(mReservationStartHandler, G.getAuthKey(mContext),
                                showInfo.getConferenceTitle(), showInfo.getConferenceMembers(), showInfo.getFiles(), showInfo.getConferencePassword(), showInfo.getConferenceSeq()).Do();
                    } else {
                        if (mBtnReservation.isSelected()) {
                            // On the reservation tab, the logged-in user's own reservation opens
                            // the edit dialog and any other opens the info dialog. Both override
                            // closeDialog to show this dialog again.
                            if (showInfo.getConferenceHost().getId().equals(G.getLoginInfo(mContext).id)) {
                                LivePTReservationEditDialog dialog = new LivePTReservationEditDialog(mContext, showInfo, LivePTJoinDialog.this) {
                                    @Override
                                    public void closeDialog() {
                                        super.closeDialog();
                                        LivePTJoinDialog.this.mDialog.show();
                                    }
                                };
                                dialog.openDialog();
                            } else {
                                LivePTReservationInfoDialog dialog = new LivePTReservationInfoDialog(mContext, showInfo, LivePTJoinDialog.this) {
                                    @Override
                                    public void closeDialog() {
                                        super.closeDialog();
                                        LivePTJoinDialog.this.mDialog.show();
                                    }
                                };
                                dialog.openDialog();
                            }

                            // 폰이 아니면 예약 다이얼로그가 열린 동안 세션 목록을 숨긴다.
                            if(!MyApplication.getIsPhone()) {
                                mDialog.hide();
                            }

                        } else {
                            // On the meeting tab, a room with any FileInfoListElement goes to the
                            // download dialog, and any other room joins the whiteboard directly.
                            boolean isFile = false;
                            List<BaseListElement> fileList = showInfo.getFiles();
                            if (null != fileList && 0 < fileList.size()) {
                                for(int i=0; i< fileList.size(); i++) {
                                    BaseListElement element = fileList.get(i);
                                    if(element instanceof FileInfoListElement) {
                                        isFile = true;
                                        break;
                                    }
                                }
                            }

                            if (isFile) {
                                // The download dialog receives mLivePTRoomListener before
                                // closeDialog sets that field to null, so it keeps the listener.
                                LivePTDownloadDialog dialog = new LivePTDownloadDialog(mContext, "private", (ConferenceInfoEntity)msg.obj, mLivePTRoomListener);
                                closeDialog();
                                dialog.openDialog();
                            } else {
                                if(null != mWhiteboardRoomListener) {
                                    mWhiteboardRoomListener.OnWhiteboardJoinRoom((ConferenceInfoEntity)msg.obj);
                                }
                                closeDialog();
                            }
                        }


                    }
                    break;
                // Auth expiry shows the error and closes through OnExpired.
                case -400:
                    OnExpired();
                    break;
                // Any other result code closes the dialog without a message.
                default:
                    closeDialog();
                    break;
            }
        }
    };
}
