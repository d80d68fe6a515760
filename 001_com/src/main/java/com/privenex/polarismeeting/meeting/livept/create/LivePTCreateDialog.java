/*
 * Builds and runs the dialog that sets up a live presentation room: room name, an optional
 * four-character password, invitees, documents and an optional reservation with a repeat code. On
 * OK the input is validated. Project type 2 then starts a local server through BonjourManager and
 * hands the room straight to the OnLivePTRoomListener. Any other type splits the documents into
 * cloud and local lists, downloads the cloud ones, uploads the local ones and sends a create or
 * reservation request. The reply on mHandler moves the files into a per-conference folder, pushes
 * invites and reports the room. Child dialogs hide or cover this one and call back through the
 * implemented listener interfaces, which show it again; mCloudItems and mLocalItems carry state
 * between those callbacks.
 */
package com.privenex.polarismeeting.meeting.livept.create;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.listener.OnListCountListener;
import com.privenex.polarismeeting.common.network.HttpRequestCloudShare;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTCreate;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationCreate;
import com.privenex.polarismeeting.common.network.bonjour.BonjourInfo;
import com.privenex.polarismeeting.common.network.bonjour.BonjourManager;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.json.RoomNameListRspItem;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteDialog;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTPersonDialog;
import com.privenex.polarismeeting.meeting.livept.invite.OnLivePTPersonListener;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.livept.organization.LivePTOrganizationDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTDatePickerDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTReservationRepeat;
import com.privenex.polarismeeting.meeting.livept.reservation.OnLivePTDateChangeListener;
import com.privenex.polarismeeting.meeting.livept.reservation.OnLivePTResevationRepeatListener;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the listener interfaces of every child dialog it opens (file browser, invite,
 * download, upload, date picker), so each child reports back to this object, which then shows
 * itself again and moves to the next step.
 */
public class LivePTCreateDialog extends DocViewDialog implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener, View.OnClickListener, OnLivePTFileSelectListener, OnListCountListener, OnPersonSelectedListener, LivePTUploadListener, OnLivePTDownloadListener, OnLivePTFileChangeListener, TextView.OnEditorActionListener {
    private Context mContext = null;
    private Dialog mDialog = null;
    private CheckBox mPasswordCheck = null;
    private EditText mRoomName = null;
    private EditText mPassword = null;
    private EditText mPasswordConfirm = null;
    private LinearLayout mInviteFrame = null;
    private TextView mPersons = null;
    private ImageButton mInviteButton = null;
    private ImageButton mAddUrlButton = null;
    private ImageButton mAddFileButton = null;
    private ListView mSelectedFileList = null;
    
    private LinearLayout mEmptyFileListLayout = null;
    private TextView mEmptyFileListTextView = null;
    
    private TextView mConvertPDFTextView = null;
    private Button mCancle = null;
    private Button mOK = null;
    
    private CheckBox mReservationCheck = null;
    private TextView mReservationDate = null;

    private CheckBox mReservationRepeatCheck = null;
    /**
     * Repeat code chosen in LivePTReservationRepeat; 0 means no repeat. createConference maps
     * codes 1 to 5 to a cycle type and cycle count, and any other value leaves both null.
     */
    private int mReservationRepeat = 0;
    

    final static int FMACTION_NONE = 0;
	
	//	행동 코드
	final static int FMACTION_WEB_STORAGE_UPLOAD = 11;
	final static int FMACTION_WEB_STORAGE_DOWNLOAD = 12;
	final static int FMACTION_WEB_STORAGE_RENAME = 15;
	final static int FMACTION_WEB_STORAGE_CLOSE = 99;
    
    /**
     * Holds the selected documents; its holder list is the file source for every create path and
     * is replaced wholesale by each selection callback.
     */
    private LivePTCreateAdapter mFileAdapter = null;
    
    /**
     * When set, openDialog prefills the title, members and files from it, and
     * createLivePTConference allows creating with no files; cancelling then reports a null room to
     * the listener.
     */
    private ConferenceInfoElement mHistoryData;
    /**
     * Single document to preload; openDialog marks it on air so it is shown first.
     */
    private FileInfoListElement mQuickStarter = null;
    /**
     * Invitees sent with the create request; child dialogs replace the list instead of editing it
     * in place.
     */
    private List<InviteRspItem> mPersonList = new ArrayList<InviteRspItem>();
    private OnLivePTRoomListener mRoomListener = null;

    private CloudShareHandler mCloudHandler = null;
    /**
     * Cloud-side documents and PDF-convert items waiting for download; onFinish and startUpload
     * overwrite it with the processed results, and OnUploadSuccess keeps only entries whose cloud
     * name is "private".
     */
    private List<BaseListElement> mCloudItems = new ArrayList<BaseListElement>();
    /**
     * Device documents to upload before the create request; filled by createLivePTConference and
     * read by the download and upload callbacks.
     */
    private List<BaseListElement> mLocalItems = new ArrayList<BaseListElement>();
    
    private Handler m_oHandler = new Handler();
    
    /**
     * Progress dialog that CloudShareHandler shows while it works through mCloudItems and
     * dismisses when that list is done or fails.
     */
    private CloudProgressDialog mLoadingDialog;
    
    /**
     * Plain entry: no history and no preloaded document.
     */
    public LivePTCreateDialog(Context context, OnLivePTRoomListener roomListener) {
    	this.mContext = context;
	this.mRoomListener = roomListener;
	this.mQuickStarter = null;
    }
    
    /**
     * Reopens a room from history; mQuickStarter keeps its default null.
     */
    public LivePTCreateDialog(Context context, OnLivePTRoomListener roomListener, ConferenceInfoElement history) {
	this.mContext = context;
	this.mRoomListener = roomListener;
	this.mHistoryData = history;
    }

    /**
     * Starts with one document already chosen and on air.
     */
    public LivePTCreateDialog(Context context, OnLivePTRoomListener roomListener, FileInfoListElement quickProc) {
        this.mContext = context;
        this.mRoomListener = roomListener;
        this.mQuickStarter = quickProc;
    }

    /**
     * Creates the window, wires every view and listener, applies history or the preloaded
     * document, then shows the dialog and returns it. The order matters: the adapter must exist
     * before history or quick-start files are pushed into it, and the date fields must be set
     * before updateDateDisplay formats them.
     */
    @Override
    public Dialog openDialog() {
        // Phones get a full-screen style; other devices use the default floating dialog.
        if(MyApplication.getIsPhone()){
            this.mDialog = new Dialog(this.mContext, R.style.Full_Screen_dialog);
        }else{
            this.mDialog = new Dialog(this.mContext);
        }
    
	this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	// A transparent background with no dimming lets the layout draw its own frame over the screen
	// beneath.
	this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	this.mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	this.mDialog.setCancelable(true);
	// The back key cancels and routes to onCancel; a touch outside does nothing, so a half-filled
	// form is not lost by accident.
	this.mDialog.setCanceledOnTouchOutside(false);
	this.mDialog.setOnCancelListener(this);
	
	View frame = LayoutInflater.from(this.mContext).inflate(R.layout.popup_livept_create_room, null);
	this.mDialog.setContentView(frame);
    
	setFullSizeCompatibility(mDialog);
	
	this.mRoomName = (EditText)frame.findViewById(R.id.viewer_popup_livept_create_room_name_edittext);
	this.mPasswordCheck = (CheckBox)frame.findViewById(R.id.viewer_popup_livept_create_room_password_checkbox);
	this.mPassword = (EditText)frame.findViewById(R.id.viewer_popup_livept_create_room_password_edittext);
	this.mPasswordConfirm = (EditText)frame.findViewById(R.id.viewer_popup_livept_create_room_password_confirm_edittext);
	this.mInviteFrame = (LinearLayout)frame.findViewById(R.id.viewer_popup_livept_create_room_invite_frame);
	this.mPersons = (TextView)frame.findViewById(R.id.viewer_popup_livept_create_room_invite_edittext);
	this.mInviteButton = (ImageButton)frame.findViewById(R.id.viewer_popup_livept_create_room_invite_button);
	this.mAddUrlButton = (ImageButton)frame.findViewById(R.id.viewer_popup_livept_create_room_add_url);
	this.mAddFileButton = (ImageButton)frame.findViewById(R.id.viewer_popup_livept_create_room_add_file);
	this.mSelectedFileList = (ListView)frame.findViewById(R.id.viewer_popup_livept_create_room_selected_file_list);
	
    this.mEmptyFileListLayout = (LinearLayout)frame.findViewById(R.id.viewer_popup_livept_create_room_emtpy_layout);
    this.mEmptyFileListTextView = (TextView)frame.findViewById(R.id.viewer_popup_livept_create_room_emtpy_file_list);

	this.mConvertPDFTextView = (TextView)frame.findViewById(R.id.viewer_popup_livept_create_room_convertPDF);
	
	this.mCancle = (Button) frame.findViewById(R.id.viewer_popup_cancel);
	this.mOK = (Button) frame.findViewById(R.id.viewer_popup_ok);
	
	this.mPersons.setOnClickListener(this);
	
	// Password fields stay disabled until the password checkbox is ticked in onCheckedChanged.
	this.mPassword.setEnabled(false);
	this.mPasswordConfirm.setEnabled(false);
    // The confirm field's IME action only hides the keyboard (see onEditorAction).
    this.mPasswordConfirm.setOnEditorActionListener(this);
	
	this.mReservationCheck = (CheckBox)frame.findViewById(R.id.reservation_checkbox);
	this.mReservationCheck.setOnCheckedChangeListener(this);
	
	// Default reservation time is now plus ten minutes. The month is stored 1-based and the minute
	// is rounded down to a multiple of ten, e.g. 14:37 becomes 14:47, which is stored as 14:40.
	Calendar c = Calendar.getInstance();
	c.add(Calendar.MINUTE, 10);
	
	this.mYear  = c.get(Calendar.YEAR);
	this.mMonth = c.get(Calendar.MONTH) + 1;
	this.mDay   = c.get(Calendar.DAY_OF_MONTH);
	this.mHour  = c.get(Calendar.HOUR_OF_DAY);
	this.mMinute= c.get(Calendar.MINUTE);
	this.mMinute -= (this.mMinute % 10);
	
	this.mReservationDate = (TextView)frame.findViewById(R.id.reservation_edittext);
	// Besides writing the text, this disables the date view, because the reservation box starts
	// unticked.
	this.updateDateDisplay();
	this.mReservationDate.setOnClickListener(this);
	
	this.mReservationRepeatCheck = (CheckBox)frame.findViewById(R.id.reservation_repeat_checkbox);
	// Repeat can only be chosen once a reservation is ticked.
	this.mReservationRepeatCheck.setEnabled(false);

	// LengthFilter returns null when the edit fits within 20 characters and a trimmed or empty
	// sequence when it does not, so a non-null result means input was cut and the toast explains
	// why. For example, pasting "abc" into a 19-character name yields "a" and a toast.
	InputFilter filter = new InputFilter.LengthFilter(20) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            
            if(result != null) {
                SingleToast.showLongToast(mContext, R.string.viewer_livept_room_name_input_limit);
            }
            return result;
        }
    };
    this.mRoomName.setFilters(new InputFilter[] {filter});
	// Enforces a room name with no leading space and no two spaces in a row. Any offending edit is
	// undone by restoring the text captured in beforeTextChanged.
	this.mRoomName.addTextChangedListener(new TextWatcher(){
		String beforeText;
    @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Catches a lone space typed into an empty field and any text that begins with a space.
        if( (start == 0 && s.toString().equals(" ")) || 
            (s.length() > 1 && s.subSequence(0, 1).toString().equals(" ") ) ) {
            mRoomName.setText(beforeText);
        }
        // Looks at the two characters before and after the edit start for a double space, so a
        // space typed next to an existing space is rejected.
        if( (s.length() > start + 1 && start > 0 && s.subSequence(start - 1, start + 1).toString().equals("  ") ) ||
            (s.length() > start + 1 && start > 0 && s.subSequence(start, start+2).toString().equals("  ") )) {
            mRoomName.setText(beforeText);
            
            Editable etext = mRoomName.getText();
            // setText puts the caret at the start, so it is moved back to the end for further
            // typing.
            Selection.setSelection(etext, etext.length());
        }
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    beforeText = s.toString();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	    // Catches a double space at the end that the start-based checks above can miss, such as a
	    // trailing space added after a space.
	    if( s.length() > 2 && s.subSequence(s.length() - 2, s.length() ).toString().equals("  ") ) {
                mRoomName.setText(beforeText);
            
                Editable etext = mRoomName.getText();
                Selection.setSelection(etext, etext.length());
            }
            // OK is enabled only while the name is non-empty, matching the first check in
            // createLivePTConference.
            if( s.length() > 0 ) {
                mOK.setEnabled(true);
            } else {
                mOK.setEnabled(false);
            }
	}
    });
	
	this.mPassword.addTextChangedListener(new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	    // Focus jumps to the confirm field after four characters, the exact length
	    // createLivePTConference requires.
	    if(s.length() >= 4) {
		mPasswordConfirm.requestFocus();
	    }
	}
    });
	this.mPasswordCheck.setOnCheckedChangeListener(this);
	this.mInviteButton.setOnClickListener(this);
	this.mAddUrlButton.setOnClickListener(this);
	this.mAddFileButton.setOnClickListener(this);
	
	// The adapter reports its count to onListCount and its edits to
	// OnLivePTFileChange/OnLivePTFileRemove, which keep the empty-state view and the list height
	// in step.
	this.mFileAdapter = new LivePTCreateAdapter(this.mContext);
	this.mSelectedFileList.setAdapter(this.mFileAdapter);
	this.mFileAdapter.setOnListCountListener(this);
	this.mFileAdapter.setOnLivePTFileChangeListener(this);
	
	if (this.mCancle != null) {
		this.mCancle.setOnClickListener(this);
	}
	
	this.mOK.setOnClickListener(this);
	// Starts in the empty state; onListCount switches views once the adapter holds items.
	this.mSelectedFileList.setVisibility(View.GONE);
	this.mEmptyFileListLayout.setVisibility(View.VISIBLE);
	
	this.mCloudHandler = new CloudShareHandler();
	this.mLoadingDialog = new CloudProgressDialog(mContext);

    this.mEmptyFileListTextView.setText(R.string.viewer_livept_document_empty_file_list);
    
    
    this.mAddUrlButton.setVisibility(View.GONE);	//	URL 공유 버튼 숨김
    
    // Project type 2 has no invite frame, so history is not applied there; every other type hides
    // the PDF note, shows invitees and loads any history.
    if( G.getProjectType() == 2) {
	this.mInviteFrame.setVisibility(View.GONE);
    }
    else {
	this.mConvertPDFTextView.setVisibility(View.GONE);	//	PDF 사용 TEXT 숨김
	this.mInviteFrame.setVisibility(View.VISIBLE);
	
	if (this.mHistoryData != null) {
	    this.mRoomName.setText(this.mHistoryData.getConferenceTitle());
	    
	    if (this.mHistoryData.getConferenceMembers() != null) {
		// Copied into a new list so later edits do not change the history element's own list.
		this.mPersonList = new ArrayList<InviteRspItem>(this.mHistoryData.getConferenceMembers());
	    }
	    
	    if (this.mHistoryData.getFiles() != null) {
		// Files are copied the same way before the adapter takes them.
		this.mFileAdapter.setHolderList(new ArrayList<BaseListElement>(this.mHistoryData.getFiles()));
	    }
	}
	// Also disables the invitee text when the list is empty, so tapping it does nothing.
	setInvitedPersonText(this.mPersons, this.mPersonList);
    }
    
    // A local preloaded document is added only if it still exists on disk, with its date and size
    // read from the file. A cloud document is rebuilt from the element's own fields. Either way it
    // replaces the adapter list and is marked on air.
    if(this.mQuickStarter != null){
        if(mQuickStarter.isCloudFile() == false){
            File fp = new File(mQuickStarter.getPath());
            if( fp.exists() ){
                List<BaseListElement> fileList = new ArrayList<>();
    
                FileInfoListElement file = new FileInfoListElement();
                file.setPath(mQuickStarter.getPath());
                file.setExportPath(mQuickStarter.getExportPath());
                file.setDate(FileControl.convertDateTime(fp.lastModified()));
                file.setSize(fp.length());
                file.setOnAir(true);
                file.setCloud(false);
                
                fileList.add(file);

                this.mFileAdapter.setHolderList(fileList);
            }
        }else{
            List<BaseListElement> fileList = new ArrayList<>();
    
            FileInfoListElement file = new FileInfoListElement();
            file.setId(mQuickStarter.getId());
            file.setData(mQuickStarter.getData());
            file.setPath(mQuickStarter.getPath());
            file.setDate(mQuickStarter.getDate());
            file.setSize(mQuickStarter.getSize());
            file.setOnAir(true);
            file.setCloud(true);
    
            fileList.add(file);
            
            this.mFileAdapter.setHolderList(fileList);
        }
    }

    // Focuses the name field only when no name was prefilled from history.
    if( mRoomName.length() < 1) {
        mRoomName.setFocusable(true);
        mRoomName.setFocusableInTouchMode(true);
        mRoomName.requestFocus();
    }
    
    // Only phones size the list to its rows (see updateListViewHeight).
    updateListViewHeight();

        this.mDialog.show();
        
        return mDialog;
    }

    /**
     * Releases the adapter, dismisses the window and drops the listener and quick-start document.
     * After this, callbacks that check mRoomListener for null skip reporting.
     */
    @Override
    public void closeDialog() {
        if (this.mFileAdapter != null) {
            this.mFileAdapter.close();
        }
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        this.mQuickStarter = null;
        this.mRoomListener = null;
    }

    /**
     * With history, a null room is reported before closeDialog, since closeDialog clears
     * mRoomListener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
	if (this.mHistoryData != null) {
	    this.mRoomListener.OnLivePTCreateRoom(null);
	}
	closeDialog();
    }

    /**
     * Handles the password, reservation and repeat checkboxes; any other button is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	// Unticking clears both password fields. createConference and mHandler always read mPassword's
	// text, so an emptied field is what makes the room passwordless.
	if (buttonView == this.mPasswordCheck) {//password checkbox
	    if(isChecked) {
	        this.mPassword.setFocusable(true);
	        this.mPassword.setFocusableInTouchMode(true);
	        this.mPasswordConfirm.setFocusable(true);
            this.mPasswordConfirm.setFocusableInTouchMode(true);
	        mPassword.requestFocus();
	        // The name field's keyboard action becomes Next when password fields follow it, and
	        // Done when they are inactive.
	        mRoomName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    } else {
	        this.mPassword.setFocusable(false);
            this.mPassword.setFocusableInTouchMode(false);
            this.mPasswordConfirm.setFocusable(false);
            this.mPasswordConfirm.setFocusableInTouchMode(false);
            mRoomName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            
            this.mPassword.setText("");
            this.mPasswordConfirm.setText("");
	    }
		
		this.mPassword.setEnabled(isChecked);
		this.mPasswordConfirm.setEnabled(isChecked);
	} else if (buttonView == this.mReservationCheck) {
		if (isChecked) {
			mReservationRepeatCheck.setEnabled(true);
			mReservationRepeatCheck.setOnCheckedChangeListener(this);
		} else {
			mReservationRepeatCheck.setEnabled(false);
			mReservationRepeatCheck.setChecked(false);
		}
		
		mReservationDate.setEnabled(isChecked);
	} else if (buttonView == this.mReservationRepeatCheck) {
		// Opening the repeat chooser on tick; a result of -1 unticks the box again, and any other
		// value is stored as the repeat code.
		if (isChecked) {
			new LivePTReservationRepeat(mContext, this.mReservationRepeat, new OnLivePTResevationRepeatListener() {
				@Override
				public void OnLivePTResevationRepeat(int repeat) {
					if (repeat == -1) {
						mReservationRepeatCheck.setChecked(false);
					} else {
						mReservationRepeat = repeat;
					}
				}
			}).openDialog();
		} else {
			mReservationRepeat = 0;
		}
	}
    }
	
    /**
     * Validates in a fixed order: name, then (when the password box is ticked) empty password, a
     * length other than 4, and a confirm mismatch, then no files without history. The first
     * failure shows a toast and stops. For example, password "123" fails the length check even if
     * confirm matches. Both branches then run the same creation flow.
     */
    private void createLivePTConference() {
	if (this.mRoomName.getText().toString().length() == 0) {
	    SingleToast.showLongToast(this.mContext, R.string.viewer_livept_input_room_name);
	} else if (this.mPasswordCheck.isChecked()) {
	    if (this.mPassword.getText().toString().length() == 0) {
		SingleToast.showLongToast(this.mContext, R.string.viewer_livept_input_password);
	    } else if (this.mPassword.getText().toString().length() != 4) {
	        SingleToast.showLongToast(this.mContext, R.string.viewer_livept_error_password_limit);
	    } else if (!this.mPassword.getText().toString().equals(this.mPasswordConfirm.getText().toString())) {
		SingleToast.showLongToast(this.mContext, R.string.viewer_livept_error_password);
	    } else {
		if (this.mFileAdapter.getCount() == 0 && this.mHistoryData == null) {
		    SingleToast.showLongToast(this.mContext, R.string.viewer_livept_error_none_selected_file);
		} else if (  G.getProjectType() == 2 ) {
			String roomName = mRoomName.getText().toString();
			String roomPassword = mPassword.getText().toString();
			
			// The local server gets the current time as "yyyy/MM/dd HH:mm".
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");				
			String roomTime = dateFormat.format(new Date(System.currentTimeMillis()));
			
			BonjourInfo info = new BonjourInfo();
			
			info.roomName = roomName;
			// The password is passed to the local server only while the box is ticked.
			if(mPasswordCheck.isChecked())
			    info.roomPassword = roomPassword;
			info.roomTime = roomTime;
			
			BonjourManager.getInstance().startServer(mContext, info);
			
			ConferenceInfoElement roomInfo = new ConferenceInfoElement();
			roomInfo.setConferenceTitle(roomName);
            // The password flag follows the text length, which is empty whenever the box is
            // unticked because unticking clears it.
            if(roomPassword.length() > 0)			
                roomInfo.setProcessPassword(true);
            else
                roomInfo.setProcessPassword(false);
			roomInfo.setFiles(this.mFileAdapter.getHolderList());
			
			// Only the first document is marked on air, so the room opens on it.
			if (roomInfo.getFiles().size() > 0) {
			    BaseListElement item = roomInfo.getFiles().get(0); 
	            if (item instanceof FileInfoListElement) {
	                ((FileInfoListElement)item).setOnAir(true);
	            } else if (item instanceof WebInfoListElement) {
	            	((WebInfoListElement)item).setOnAir(true);
	            }
			}
    	    // The room is reported before closing, because closeDialog clears the listener.
    	    if( this.mRoomListener != null )
    	    	this.mRoomListener.OnLivePTCreateRoom(roomInfo);
    	    this.closeDialog();
		} else {
		    // Splits FileInfoListElement items: PDF-convert files are tagged with the "private"
		    // cloud name and join the cloud list, cloud files join it as they are, and the rest
		    // are local. Items of other types are not passed on.
		    if (this.mFileAdapter.getCount() != 0) {
		        this.mCloudItems.clear();
		        this.mLocalItems.clear();
		        for (BaseListElement item : mFileAdapter.getHolderList())  {
		            if (item instanceof FileInfoListElement)  {
		                FileInfoListElement currentFile = (FileInfoListElement)item;
		                if (currentFile.isConverPDF()) {
		                    currentFile.setCloudName("private");
		                    this.mCloudItems.add(currentFile);
		                } else if (currentFile.isCloudFile()) {
		                    this.mCloudItems.add(currentFile);
		                } else {
		                    this.mLocalItems.add(currentFile);
		                }
		            }
		        }
		        
				// Cloud items are downloaded first and onFinish continues with the upload; with
				// none, local files go straight to the upload dialog, whose success callback
				// creates the room.
				if (this.mCloudItems.size() > 0) {
				    this.startDownload("orange", new ArrayList<BaseListElement>(this.mCloudItems));
				} else {
				    LivePTUploadDialog dialog = new LivePTUploadDialog(this.mContext, new CloudUploadHolder("private", null), this.mLocalItems, this);
				    this.mDialog.hide();
				    dialog.openDialog();
				}
		    } else {
		    	// Reached only with history data and no files; the request is sent with a null
		    	// file list.
		    	createConference(null);
		    }
		}
	    }
	} else {
        // Same flow as the password branch above, without the password checks.
        if (this.mFileAdapter.getCount() == 0 && this.mHistoryData == null) {
		SingleToast.showLongToast(this.mContext, R.string.viewer_livept_error_none_selected_file);
	    } else if (  G.getProjectType() == 2 ) {
		    String roomName = mRoomName.getText().toString();
		    String roomPassword = mPassword.getText().toString();
		    
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");             
		    String roomTime = dateFormat.format(new Date(System.currentTimeMillis()));
		    
		    BonjourInfo info = new BonjourInfo();
		    
		    info.roomName = roomName;
		    if(mPasswordCheck.isChecked())
		        info.roomPassword = roomPassword;
		    info.roomTime = roomTime;
		    
		    BonjourManager.getInstance().startServer(mContext, info);
		    
		    ConferenceInfoElement roomInfo = new ConferenceInfoElement();
		    roomInfo.setConferenceTitle(roomName);
	        if(roomPassword.length() > 0)            
	            roomInfo.setProcessPassword(true);
	        else
	            roomInfo.setProcessPassword(false);
		    roomInfo.setFiles(this.mFileAdapter.getHolderList());
		    
		    if (roomInfo.getFiles().size() > 0) {
		        BaseListElement item = roomInfo.getFiles().get(0); 
		        if (item instanceof FileInfoListElement) {
		            ((FileInfoListElement)item).setOnAir(true);
		        } else if (item instanceof WebInfoListElement) {
		            ((WebInfoListElement)item).setOnAir(true);
		        }
		    }
	        if( this.mRoomListener != null )
	            this.mRoomListener.OnLivePTCreateRoom(roomInfo);
	        this.closeDialog();
	    } else {
		if (this.mFileAdapter.getCount() != 0) {
		    this.mCloudItems.clear();
		    this.mLocalItems.clear();
		    for (BaseListElement item : mFileAdapter.getHolderList()) {
	            if (item instanceof FileInfoListElement) {
	                FileInfoListElement currentFile = (FileInfoListElement)item;
	                if (currentFile.isConverPDF()) {
	                    currentFile.setCloudName("private");
	                    this.mCloudItems.add(currentFile);
	                } else if (currentFile.isCloudFile()) {
	                    this.mCloudItems.add(currentFile);
	                } else {
	                    this.mLocalItems.add(currentFile);
	                }
	            }
		    }
		    
		    if (this.mCloudItems.size() > 0) {
		        this.startDownload("orange" ,new ArrayList<BaseListElement>(this.mCloudItems));
		    } else {
			LivePTUploadDialog dialog = new LivePTUploadDialog(this.mContext, new CloudUploadHolder("private", null), this.mLocalItems, this);
			this.mDialog.hide();
			dialog.openDialog();
		    }
		} else {
		    createConference(null);
		}
	    }
	}
    }
    
    /**
     * Dispatches by view id. The G.isButtonEnable gate and the final G.setButtonDisable call
     * throttle repeated taps across all buttons.
     */
    @Override
    public void onClick(View v) {
    if(G.isButtonEnable() == true){
        if (this.mOK.getId() == v.getId()) {//OK버튼 선택
            this.createLivePTConference();
        } else if ((mCancle != null) && (this.mCancle.getId() == v.getId())) {//Cancel버튼 선택
            this.onCancel(null);
        } else if (this.mAddUrlButton.getId() == v.getId()) {//add URL 버튼 선택
            // The URL dialog gets the current list and returns the edited one through
            // OnLivePTFileSelect.
            LivePTInputURLDialog dialog = new LivePTInputURLDialog(this.mContext,
                                                                   this,
                                                                   this.mFileAdapter.getHolderList());
            // The name field is disabled while a child dialog is open; each callback re-enables
            // it.
            this.mRoomName.setEnabled(false);
            this.mDialog.hide();
            dialog.openDialog();
        } else if (this.mAddFileButton.getId() == v.getId()) {//add 파일 버튼 선택
        	// The browser starts from the current list. On success an ArrayList result replaces
        	// the adapter list and resizes it; on cancel the list is kept.
        	FileBrowserDialog dialog = new FileBrowserDialog(this.mContext,
        										FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.ADDFILE_EDIT,
        										this.mFileAdapter.getHolderList(),
					        					new OnFileBrowserListener() {
								        			
								        			@Override
								        			public void OnSuccess(Object list) {
								        				mRoomName.setEnabled(true);
								        				mDialog.show();
								        				
								        				if( list != null ){
								        					if( list instanceof ArrayList<?> ){
								        						ArrayList<BaseListElement> localList = (ArrayList<BaseListElement>)list;
								        						mFileAdapter.setHolderList(localList);
								        						updateListViewHeight();
								        					}
								        				}
								        			}

								        			@Override
								        			public void OnCancel() {
								        				mRoomName.setEnabled(true);
								        				mDialog.show();
								        			}
					        					});
        	
            this.mRoomName.setEnabled(false);
            // On phones this dialog stays visible under the browser; elsewhere it is hidden. Both
            // callbacks call show again either way.
            if(!MyApplication.getIsPhone()){
                this.mDialog.hide();
            }
            dialog.openDialog();
        } else if (this.mInviteButton.getId() == v.getId()) {//초대 버튼 선택
        	// G.isTargetOrganization picks the organization picker or the search/list picker; both
        	// report through OnPersonSelect.
        	if (G.isTargetOrganization()) {//조직도
        		LivePTOrganizationDialog dialog = new LivePTOrganizationDialog(this.mContext,
				        									this.mPersonList,
									        				ViewerManager.ACTION.EDIT,
									        				this);
                this.mRoomName.setEnabled(false);
                if(!MyApplication.getIsPhone()){
                    this.mDialog.hide();
                }
        		dialog.openDialog();
        	} else {//검색 및 전체 리스트
        		
        		LivePTInviteDialog dialog = new LivePTInviteDialog(this.mContext,
								    				this.mPersonList,
								    				ViewerManager.ACTION.EDIT,
								    				this);
                this.mRoomName.setEnabled(false);
                if(!MyApplication.getIsPhone()){
                    this.mDialog.hide();
                }
    		    dialog.openDialog();
        	}
        } else if ( this.mPersons.getId() == v.getId() ) {
    		// The person dialog opens only when someone is invited. Its result replaces
    		// mPersonList even when empty, unlike OnPersonSelect, which ignores empty lists.
    		if( this.mPersonList.size() > 0 ){
                this.mRoomName.setEnabled(false);
                if(!MyApplication.getIsPhone()){
                    this.mDialog.hide();
                }
        		new LivePTPersonDialog(this.mContext,
        							this.mPersonList,
		        					new OnLivePTPersonListener(){
		        						@Override
		        						public void OnLivePTPersonSelected(List<InviteRspItem> personList) {
		        							mPersonList = personList;
		        							setInvitedPersonText(mPersons, mPersonList);
		        							mRoomName.setEnabled(true);
		        							mDialog.show();
		        						}
		        						
		        						@Override
		        						public void OnCloseDialog() {
		        							mRoomName.setEnabled(true);
		        							mDialog.show();
		        						}
		        					}).openDialog();        		
        	}
        } else if (this.mReservationDate.getId() == v.getId()) {
        	// The picker is offered only while a reservation is ticked; it starts from the stored
        	// 1-based date.
        	if (this.mReservationCheck.isChecked() != false) {
        		LivePTDatePickerDialog dialog = new LivePTDatePickerDialog(this.mContext,
											       this.mYear,
											       this.mMonth,
											       this.mDay,
											       this.mHour,
											       this.mMinute,
											       new OnLivePTDateChangeListener() {
											    		@Override
											    		public void OnLivePTDateChange(int Year, int Month, int Day, int Hour, int Minute) {
											    			mYear = Year;
											    			// The picker reports the month 0-based, so one is
											    			// added to keep mMonth 1-based for updateDateDisplay
											    			// and createConference.
											    			mMonth = Month + 1;
											    			mDay = Day;
											    			mHour = Hour;
											    			mMinute = Minute;
											    			
											    			updateDateDisplay();
											    			
											    			mReservationCheck.setChecked(true);
											    		}
											       }
				);
        		dialog.openDialog();
        	}
        }
        //  버튼을 누렀을때 defualt 딜레이 시간만큼 실행되지 않는다.
        G.setButtonDisable();
        
        }
    }
    
    /**
     * Shows the stored date zero-padded, e.g. hour 9 and minute 5 as "09:05", and enables the view
     * only while a reservation is ticked.
     */
    private void updateDateDisplay() {
    	String date = String.format("%04d.%02d.%02d. %02d:%02d", this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute);
    	this.mReservationDate.setText(date);
    	this.mReservationDate.setEnabled(this.mReservationCheck.isChecked());
    }
    
    /**
     * Joins invitee names, each followed by "; ", so invitees A and B show as "A; B; ". The view
     * is disabled when no one is invited.
     */
    public static void setInvitedPersonText(TextView text, List<InviteRspItem> personList) {
		StringBuffer name = new StringBuffer();
		
		for ( InviteRspItem item : personList) {
			name.append(String.format("%s; ", item.getName()));
		}
		
		text.setText(name.toString());
		text.setEnabled(personList.size() > 0 ? true : false);
    }

    @Override
    public void OnLivePTFileSelect(List<BaseListElement> fileList) {
	this.mRoomName.setEnabled(true);
	this.mDialog.show();

	if (fileList != null) {
			this.mFileAdapter.setHolderList(fileList);
	}
    }

    /**
     * Switches between the document list and the empty-state layout by adapter count.
     */
    @Override
    public void onListCount(int count) {
		if (count == 0) {
			this.mSelectedFileList.setVisibility(View.GONE);
			this.mEmptyFileListLayout.setVisibility(View.VISIBLE);
		} else {
			this.mSelectedFileList.setVisibility(View.VISIBLE);
			this.mEmptyFileListLayout.setVisibility(View.GONE);
		}
    }

    @Override
    public void OnPersonSelect(List<InviteRspItem> selectedList) {
	this.mRoomName.setEnabled(true);
	this.mDialog.show();

	if (selectedList != null && selectedList.size() != 0) {
	    this.mPersonList = selectedList;
	    setInvitedPersonText(this.mPersons, this.mPersonList);
	}
    }

    /**
     * Forwards the expiry from a child dialog and closes this one.
     */
    @Override
    public void OnExpired(){
	if( this.mRoomListener != null )
	    this.mRoomListener.OnExpired();
	this.closeDialog();
    }
    
    /**
     * Downloads into the "conference" folder under G.getLivePTFolder(); the result comes back to
     * onFinish, onCancel or onError.
     */
    private void startDownload(String cloudName, List<BaseListElement> items) {
		LivePTDownloadDialog dialog = new LivePTDownloadDialog(this.mContext, cloudName, G.getLivePTFolder() + File.separator + "conference", items, true, this);
		this.mDialog.hide();
		dialog.openDialog();
    }

    /**
     * Contents are the downloaded items and replace mCloudItems. Items not tagged "private" are
     * uploaded together with the local files; "private" ones wait in mCloudItems for
     * OnUploadSuccess. With nothing to upload the room is created from contents. An empty download
     * uploads the local files, or creates the room with the empty list when there are none.
     */
    @Override
    public void onFinish(List<BaseListElement> contents) {
    	this.mCloudItems.clear();
    	this.mCloudItems.addAll(contents);
    	
    	if (contents.size() > 0) {
    	    List<BaseListElement> upfiles = new ArrayList<BaseListElement>();
    	    upfiles.addAll(this.mLocalItems);
    	    
    	    for(BaseListElement iter : this.mCloudItems){
    	        // The cast holds because only FileInfoListElement items were put into the cloud
    	        // list.
    	        FileInfoListElement item = (FileInfoListElement)iter;
    	        if (!item.getCloudName().equals("private")) {
                    upfiles.add(item);
                }
    	    }
    	    
    	    if (upfiles.isEmpty()) {
    	        // Create Conference
    	        createConference(contents);
    	    } else {
                LivePTUploadDialog dialog = new LivePTUploadDialog(this.mContext, new CloudUploadHolder("private", null), upfiles, this);
                this.mDialog.hide();
                dialog.openDialog();
    	    }
    		
        } else {
        	if (mLocalItems.size() > 0) {
        		LivePTUploadDialog dialog = new LivePTUploadDialog(this.mContext, new CloudUploadHolder("private", null), this.mLocalItems, this);
        		this.mDialog.hide();
        		dialog.openDialog();
        	} else {
        		// Create Conference
        		createConference(mCloudItems);
        	}
        }
    }
    
    @Override
    public void onCancel() {
        this.mDialog.show();
    }

    @Override
    public void onError() {
        this.mDialog.show();
    }

    @Override
    public void OnUploadSuccess(List<BaseListElement> localFiles) {
    	List<BaseListElement> items = new ArrayList<BaseListElement>();
    	
    	for (BaseListElement iter : this.mCloudItems) {
        	FileInfoListElement item = (FileInfoListElement)iter;
        	if (item.getCloudName().equals("private")) {
        		items.add(item);
        	}
    	}

    	items.addAll(localFiles);

    	// Create Conference
    	createConference(items);
    }

    @Override
    public void OnUploadFail() {
        this.mDialog.show();
    }
    
    /**
     * Copies a local document into the conference folder under its own name in 1 KiB chunks, then
     * points the element at the copy and marks it unencrypted. The export path becomes external
     * storage when the source sat under this app's package directory, else the source's parent
     * folder. Any exception is printed and the element is left unchanged.
     */
    private void copyLocalFiles(FileInfoListElement fileInfo, String path) {
		try {
			File srcFile = new File(fileInfo.getPath());
			File dstFile = new File(path + File.separator + fileInfo.getName());
	
			InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
			
			byte[] buffer = new byte[1024];
			int count = 0;
			
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
	
			out.flush();
			in.close();
			out.close();
			
			fileInfo.setEncryption(false);
			Debug.log("SRC : " + srcFile.getPath() + ", " + srcFile.length());
			Debug.log("DST : " + dstFile.getPath() + ", " + dstFile.length());
			fileInfo.setPath(dstFile.getPath());
			if (srcFile.getParent().contains(mContext.getPackageName())) {
				fileInfo.setExportPath(Environment.getExternalStorageDirectory().getPath());
			} else {
				fileInfo.setExportPath(srcFile.getParent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same chunked copy as copyLocalFiles, but the source is deleted afterwards, so the file
     * moves; encryption and export path are left as they were.
     */
    private void copyCloudFiles(FileInfoListElement fileInfo, String path) {
		try {
			File srcFile = new File(fileInfo.getPath());
			File dstFile = new File(path + File.separator + fileInfo.getName());
	
			InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
			
			byte[] buffer = new byte[1024];
			int count = 0;
			
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
	
			out.flush();
			in.close();
			out.close();
			
			Debug.log("SRC : " + srcFile.getPath() + ", " + srcFile.length());
			Debug.log("DST : " + dstFile.getPath() + ", " + dstFile.length());
			fileInfo.setPath(dstFile.getPath());
			srcFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onReplace(BaseListElement currentFile) {
    }
    
    /**
     * Reservation date and time; mMonth is 1-based.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    
    /**
     * Resolves each entry of mCloudItems in turn, from the head. "private" entries are answered
     * locally by posting a message, and the rest through HttpRequestCloudShare, which replies to
     * this handler. Results collect in mShareResults until the list is empty.
     */
    private class CloudShareHandler extends Handler  {
		
		private List<BaseListElement> mShareResults = new ArrayList<BaseListElement>();
		
    	/**
    	 * Runs one step. With items left it shows the progress dialog and resolves the head item.
    	 * With none left and at least one result it hands the results on: upload for a
    	 * reservation, otherwise download from the "private" cloud. With neither, nothing happens.
    	 */
    	public void shareFileNext() {
			if (mCloudItems != null) {
				if (mCloudItems.size() > 0) {
	    			if (!mLoadingDialog.isShowing()) {
	    				mLoadingDialog.show();
	    			}
	
	    			FileInfoListElement currentFile = (FileInfoListElement)mCloudItems.get(0);
	    			
					String cloudName = currentFile.getCloudName();
					String contentID = currentFile.getId();
					
					// "private" items need no server call: a holder is built from the element's
					// own fields and posted to this same handler, so they take the same path as
					// network replies.
					if (cloudName.equals("private")) {
						CloudFileHolder result = new CloudFileHolder();
						result.cloudName = cloudName;
						result.contentFile = contentID;
						result.contentName = currentFile.getName();
						result.contentSize = Long.toString(currentFile.getSize());
						
						Message message = new Message();
						message.what = 0;
						message.obj = result;
						mCloudHandler.sendMessage(message);
					} else {
						new HttpRequestCloudShare(this, G.getAuthKey(mContext), cloudName, contentID).Do();
					}	    	    
				} else if (mCloudItems.size() == 0 && this.mShareResults.size() > 0) {
					if (mLoadingDialog.isShowing()) {
            			mLoadingDialog.dismiss();
            		}
	
					if (mReservationCheck.isChecked()) {
						startUpload(mShareResults);
					} else {
						startDownload("private", mShareResults);
					}
				}
			}
		}
    	
        @Override
    	public void handleMessage(Message msg) {
        	boolean result = false;
        	
        	switch (msg.what) {
        	case 0:
        		CloudFileHolder item = (CloudFileHolder)msg.obj;
        		if (item != null) {
        			FileInfoListElement currentFile = (FileInfoListElement)mCloudItems.remove(0);
        			currentFile.setCloud(true);
	    			currentFile.setCloudName(item.cloudName);
	    			currentFile.setId(item.contentFile);
	    			currentFile.setName(item.contentName);
	    			if (item.contentSize != null) {
	    				// contentSize arrives as a decimal string; new Long(String) throws
	    				// NumberFormatException for non-numeric text.
	    				currentFile.setSize(new Long(item.contentSize));
	    			}
	    			if (item.contentDate != null) {
	    				// contentDate is epoch milliseconds as a string, shown with a line break
	    				// between date and time.
	    				currentFile.setDate(new SimpleDateFormat("yyyy/MM/dd\nHH:mm").format(new Date(Long.parseLong(item.contentDate))));
	    			}
	    			// "private" items carry no export cloud; others keep their cloud flag and name
	    			// for export.
	    			if (currentFile.getCloudName().equals("private")) {
	    				currentFile.setExportCloud(false);
	    				currentFile.setExportCloudName(null);	
	    			} else {
	    				currentFile.setExportCloud(currentFile.isCloudFile());
	    				currentFile.setExportCloudName(item.cloudName);
	    			}
	    			this.mShareResults.add(currentFile);
	    			result = true;
        		}
        		break;
        		
        	case -400:
				if (mRoomListener != null) {
					mRoomListener.OnExpired();
				}
				break;
        	}
        	
        	if (result) {
        		shareFileNext();
        	} else {
        		if (mLoadingDialog.isShowing()) {
        			mLoadingDialog.dismiss();
        		}
        		closeDialog();
        	}
        }
    }

    /**
     * Replaces mCloudItems with the shared results, then either uploads local files
     * (OnUploadSuccess finishes) or creates the room directly.
     */
    private void startUpload(List<BaseListElement> cloudItems) {
        this.mCloudItems.clear();
        this.mCloudItems.addAll(cloudItems);
        
        if (mLocalItems.size() > 0) {
            LivePTUploadDialog dialog = new LivePTUploadDialog(this.mContext, new CloudUploadHolder("private", null), this.mLocalItems, this);
            this.mDialog.hide();
            dialog.openDialog();
        } else {
            createConference(mCloudItems);
        }
    }
    
	/**
	 * Sends a plain create request, or a reservation request when the reservation box is ticked;
	 * the reply goes to mHandler. The password text is always sent, empty when no password is
	 * used.
	 */
	private void createConference(List<BaseListElement> files) {
		String startDate = null;
		String repeatCycleType = null;
		String repeatCycle = null;
		
		if (mReservationCheck.isChecked()) {//예약 사용중

			// Builds yyyyMMddHHmmss with seconds fixed at 0, so 09:40 ends in "094000".
			startDate = String.format("%04d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, 0);
			
			// Repeat code to cycle: 1 gives "D"/"1", 2 "W"/"1", 3 "W"/"2", 4 "M"/"1", 5 "Y"/"1"; 0
			// or other codes send null for both.
			switch (this.mReservationRepeat) {
				case 1 :
					repeatCycleType = "D";
					repeatCycle = "1";
					break;
					
				case 2 :
					repeatCycleType = "W";
					repeatCycle = "1";
					break;
					
				case 3 :
					repeatCycleType = "W";
					repeatCycle = "2";
					break;
					
				case 4 :
					repeatCycleType = "M";
					repeatCycle = "1";
					break;
					
				case 5 :
					repeatCycleType = "Y";
					repeatCycle = "1";
					break;
			}
			
			HttpRequestLivePTReservationCreate request = new HttpRequestLivePTReservationCreate(this.mHandler, G.getAuthKey(this.mContext),
		    		 																	   this.mRoomName.getText().toString(),
		    		 																	   this.mPersonList,
		    		 																	   files,
		    		 																	   this.mPassword.getText().toString(),
		    		 																	   startDate,
		    		 																	   repeatCycleType,
		    		 																	   repeatCycle
		    													);
			request.Do();
		} else {//예약 미사용기
			HttpRequestLivePTCreate request = new HttpRequestLivePTCreate(this.mHandler, G.getAuthKey(this.mContext),
																  		  this.mRoomName.getText().toString(),
																  		  this.mPersonList,
																  		  files,
																  		  this.mPassword.getText().toString()
					);
			request.Do();		
        }
    }
    
    /**
     * Handles the create or reservation reply; every branch ends in closeDialog. Code -400 reports
     * expiry, 0 with a conference builds the room, and other codes show an error toast.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

		    case -400:
				if( mRoomListener != null )
					mRoomListener.OnExpired();
				break;
		    case 0:
		    	ConferenceInfoElement conference = (ConferenceInfoElement)msg.obj;
		    	
		    	if (conference != null) {
		    		//	예약 유무에 따른 처리
		    		if( conference.getReservedTime() != null ) {
		    			SingleToast.showLongToast(mContext, R.string.viewer_livept_create_reservation_meeting_success);
		    		} else {
			    		ConferenceInfoElement roomInfo = new ConferenceInfoElement();
			    		roomInfo.setSocketAddress(conference.getSocketAddress());
			    		roomInfo.setConferenceSeq(conference.getConferenceSeq());
			    		roomInfo.setConferenceTitle(conference.getConferenceTitle());

						// The password comes from the field, not the reply, and sets both the
						// password and its flag.
						String password = mPassword.getText().toString();
						if (password.length() > 0) {
							roomInfo.setConferencePassword(password);
                            roomInfo.setProcessPassword(true);
						} else {
                            roomInfo.setProcessPassword(false);
                        }
			    		
			    		roomInfo.setConferenceHost(conference.getConferenceHost());
			    		// The creator is marked present in the host record.
			    		roomInfo.getConferenceHost().setAttend(true);
			    		roomInfo.setConferenceMembers(conference.getConferenceMembers());
			    		roomInfo.setFiles(conference.getFiles());
			    		
			    		// The per-conference folder is named by sequence number; if a plain file
			    		// occupies that name it is deleted so the folder can be made.
			    		File folder = new File(G.getLivePTFolder() + File.separator + roomInfo.getConferenceSeq());
			    		if (!folder.exists()) {
			    			folder.mkdirs();
			    		} else if (!folder.isDirectory()) {
			    			if (folder.delete()) {
			    				folder.mkdirs();
			    			}
			    		}
			    		
			    		for (int i = 0; i < roomInfo.getFiles().size(); i++) {
			    			BaseListElement item = conference.getFiles().get(i);
			    			if (item instanceof FileInfoListElement) {
			    				FileInfoListElement fileInfo = (FileInfoListElement)item;
			    				
			    				// PDF-convert files and "private" cloud files are moved into the
			    				// folder by rename, replacing any same-named file. The element's
			    				// path changes only if the target exists afterwards. Other cloud
			    				// files are moved by copy and delete, and local files are copied.
			    				if (fileInfo.isConverPDF())	{
			    					File file = new File(fileInfo.getPath());
			    					File renameFile = new File(folder.getPath() + File.separator + fileInfo.getName());
			    					
			    					if (renameFile.exists()) {
			    						renameFile.delete();
			    						Debug.log("renameFile :: delete");
			    					}
			    					boolean result = file.renameTo(renameFile);
			    					if (renameFile.exists()) {
			    						Debug.log("renameFile :: exists : " + renameFile.getPath() + ", " + result);
			    						fileInfo.setPath(renameFile.getPath());
			    					}
			    				} else if (fileInfo.isCloudFile()) {
			    					if (!"private".equals(fileInfo.getCloudName())) {
			    						copyCloudFiles(fileInfo, folder.getPath());
									} else {
				    					File file = new File(fileInfo.getPath());
				    					File renameFile = new File(folder.getPath() + File.separator + fileInfo.getName());
				    					
				    					if (renameFile.exists()) {
				    						renameFile.delete();
				    						Debug.log("renameFile :: delete");
				    					}
				    					boolean result = file.renameTo(renameFile);
				    					if (renameFile.exists()) {
				    						Debug.log("renameFile :: exists : " + renameFile.getPath() + ", " + result);
				    						fileInfo.setPath(renameFile.getPath());
				    					}
									}
			    				} else {
			    					copyLocalFiles(fileInfo, folder.getPath());
			    				}
			    			}
			    		}
			    		
			    		// Invite pushes go out only when the room has members; ids are taken from
			    		// the reply's member list.
			    		if (roomInfo.getConferenceMembers().size() > 0)	{
			    			List<String> inviteds = new ArrayList<String>();
			    			for (InviteRspItem item : conference.getConferenceMembers()) {
			    				inviteds.add(item.getId());
			    			}
			    			
			    			GCMConvertJsonRoom gcmData = new GCMConvertJsonRoom(roomInfo.getConferenceSeq(), roomInfo.getConferenceTitle(),
								    												  				 G.getLoginInfo(mContext).name,
								    												  				 String.valueOf(roomInfo.getProcessPassword()),
								    												  				 null);
			    			Gson gson = new Gson();
			    			// The push payload is "INVITE|" followed by the room JSON; the push
			    			// request's reply is not acted on.
			    			String data = "INVITE|" + gson.toJson(gcmData);
			    			HttpRequestGCMSend request = new HttpRequestGCMSend(new Handler() {
			    										@Override
			    										public void handleMessage(Message msg) {
			    											switch (msg.what) {
				    											case -400:
				    												break;
				    												
				    											case 0:
				    												break;
			    											}
			    										}; },
			    										G.getAuthKey(mContext),
			    										inviteds,
			    										mContext.getString(R.string.viewer_livept_gcm_meeting_invite) + roomInfo.getConferenceTitle(),
			    										data
			    					);
			    			request.Do();
			    		}
			    		
			    		// The listener gets the built room, including relocated file paths, before
			    		// the dialog closes.
			    		if (mRoomListener != null) {
			    			mRoomListener.OnLivePTCreateRoom(roomInfo);
			    		}
		    		}
		    	}
		    	break;
				
	    	default:
	    		SingleToast.showLongToast(mContext, R.string.viewer_livept_create_error, SingleToast.THREE_SECONDS);
	    		break;        		
			}
			
			closeDialog();
		}
    };
    
    /**
     * Checks the typed name against the comma-separated include and exclude lists in the reply. A
     * match shows a toast and returns early without closing, so the user can rename; no match
     * continues to createLivePTConference. For example, include "a,b" with name "b" shows the
     * include toast. Non-zero codes close the dialog.
     */
    private Handler mNameListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

		    case -400:
				if( mRoomListener != null )
					mRoomListener.OnExpired();
				break;
		    case 0:
		    	RoomNameListRspItem data = (RoomNameListRspItem)msg.obj;
		    	String[] includeNames = data.getIncludeRoomName().split(",");
		    	String[] excludeNames = data.getExcludeRoomName().split(",");
		    	String roomName = mRoomName.getText().toString();
		    	
		    	for (String name : includeNames) {
		    		if (name.equals(roomName)) {
		    			SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_create_name_list_include));
		    			return;
		    		}
		    	}
		    	
		    	for (String name : excludeNames) {
		    		if (name.equals(roomName)) {
		    			SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_create_name_list_exclude));
		    			return;
		    		}
		    	}
		    	
		    	createLivePTConference();
		    	break;
		    	
		    default:
		    	break;
			}
			
			if (msg.what != 0) {
				closeDialog();
			}
		}
    };
    
    /**
     * On phones the list is sized to fit all rows; elsewhere the layout's own height is kept.
     */
    private void updateListViewHeight() {
        if(MyApplication.getIsPhone()){
            setListViewHeightBasedOnChildren();
        }
    }
    
    /**
     * Measures every row unconstrained and adds dividers between them, e.g. three 60 px rows with
     * a 1 px divider give 182 px. With zero items the divider term is minus one divider, while
     * onListCount keeps the list hidden.
     */
    private void setListViewHeightBasedOnChildren() {
        // Number of items in the adapter.
        int numberOfItems = mFileAdapter.getCount();

        // Get total height of all items.
        int totalItemsHeight = 0;
        
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            View item = mFileAdapter.getView(itemPos, null, mSelectedFileList);
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }

        // Get total height of all item dividers.
        int totalDividersHeight = mSelectedFileList.getDividerHeight() * (numberOfItems - 1);

        // Set list height.
        ViewGroup.LayoutParams params = mSelectedFileList.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight;
        mSelectedFileList.setLayoutParams( params);
        mSelectedFileList.requestLayout();
    }
    
    @Override
    public void OnLivePTFileChange(List<BaseListElement> fileList) {
        updateListViewHeight();
    }

    @Override
    public void OnLivePTFileRemove(BaseListElement item) {
        updateListViewHeight();
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
  
        if ((actionId & EditorInfo.IME_MASK_ACTION) != 0) {
            InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }
}
