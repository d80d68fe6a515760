/*
 * Edits an existing reserved live-presentation meeting in a dialog. The dialog is filled from the
 * stored reservation: title, password, reserved time, repeat rule, invitees and files. On OK it
 * checks the input and compares the old and new file and member lists. It then either sends the
 * edit request directly, or first runs a chain of child dialogs to download, share and upload the
 * newly added files. Child dialogs call back through the listener interfaces; while one is open,
 * this dialog is usually hidden and the room name disabled. Server replies arrive on handlers that
 * notify the caller and close the dialog, and a separate path deletes the reservation and can push
 * a cancel notice to its members.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationDelete;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationEdit;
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
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.create.LivePTCreateAdapter;
import com.privenex.polarismeeting.meeting.livept.create.LivePTInputURLDialog;
import com.privenex.polarismeeting.meeting.livept.create.OnLivePTFileChangeListener;
import com.privenex.polarismeeting.meeting.livept.create.OnLivePTFileSelectListener;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteDialog;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTPersonDialog;
import com.privenex.polarismeeting.meeting.livept.invite.OnLivePTPersonListener;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each implemented listener is a return path from a child dialog (file browser, URL input, invite,
 * person list, download, upload, cancel confirmation) or from the file adapter. Most of these
 * callbacks show this dialog again and re-enable the room name, which reverses what onClick did
 * before opening the child.
 */
public class LivePTReservationEditDialog extends DocViewDialog implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener, View.OnClickListener, OnLivePTFileSelectListener, OnListCountListener,
		OnPersonSelectedListener, LivePTUploadListener, OnLivePTReservationCancleListener, OnLivePTFileChangeListener, OnLivePTDownloadListener, TextView.OnEditorActionListener {
	
	private Context mContext = null;
	/**
	 * Cleared by closeDialog, so callbacks that check it for null do nothing once the dialog has
	 * closed.
	 */
	private OnLivePTResevationRoomListener mListener = null;
	
	private Dialog mDialog = null;
	private CheckBox mPasswordCheck = null;
	private EditText mRoomName = null;
	private EditText mPassword = null;
	private EditText mPasswordConfirm = null;
	
	private LinearLayout mInviteFrame = null;
	private ImageButton mInviteButton = null;
	private ImageButton mAddUrlButton = null; 
	private ImageButton mAddFileButton = null;
	private ListView mSelectedFileList = null;
	private LinearLayout mEmptyFileListLayout = null;
	private TextView mEmptyFileListTextView = null;
	private TextView mConvertPDFTextView = null;
	
	private Button mCancle = null;
	private View mOK = null;
	
	private TextView mReservationDate = null;
	private CheckBox mReservationRepeatCheck = null;
	private Button mReservationCancle;
	
	/**
	 * Repeat code: 0 is no repeat, and 1 to 5 stand for the period type and value pairs D/1, W/1,
	 * W/2, M/1 and Y/1. openDialog and onCheckedChanged decode the reservation into this code, and
	 * editConference encodes it back.
	 */
	private int mReservationRepeat = 0;
	
	private LivePTCreateAdapter mFileAdapter = null;
	
	/**
	 * Current invitees, replaced by the invite and person-list callbacks and compared with the
	 * reservation's members on OK.
	 */
	private List<InviteRspItem> mPersonList = new ArrayList<InviteRspItem>();
	private TextView mPersons = null;
	
	private CloudShareHandler mCloudHandler = null;
	
	/**
	 * These four diff lists are rebuilt on each OK press and read by editConference; closeDialog
	 * clears them.
	 */
	List<BaseListElement> mAddFileList	 = new ArrayList<BaseListElement>();
	List<String> mDelFileList = new ArrayList<String>();
	List<String> mAddMemberList = new ArrayList<String>();
	List<String> mDelMemberList = new ArrayList<String>();
	
	private CloudProgressDialog mLoadingDialog = null;
	
	/**
	 * The files to add are split into these two lists. Converted-PDF and cloud files go to
	 * mCloudItems and are downloaded and then shared; plain local files go to mLocalItems and are
	 * uploaded.
	 */
	private List<BaseListElement> mCloudItems = new ArrayList<BaseListElement>();
	private List<BaseListElement> mLocalItems = new ArrayList<BaseListElement>();
	private ConferenceShowtInfoElement mReservationData = null;
	
	private int mYear;
	/**
	 * Holds a 1-based month: it is parsed from the reserved time, and the date-picker callback
	 * adds 1 before storing.
	 */
	private int mMonth;
	private int mDay;
	
	private int mHour;
	private int mMinute;
	
	/**
	 * Receives the reply to the edit request. Code 0 carries a ConferenceInfoElement, and -400
	 * reports expiry to the listener. Whatever the code, the listener then gets
	 * OnLivePTResevationRoom(null) and the dialog closes.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
	    public void handleMessage(Message msg)
	    {
			final ConferenceInfoElement conInfo;
			switch (msg.what)
			{
				case 0:
					conInfo = (ConferenceInfoElement)msg.obj;
					
					// A null result means the edit failed. A result with a reserved time shows the
					// success toast. A result without one closes the dialog with no toast.
					if (conInfo == null)
					{
						SingleToast.showLongToast(mContext, R.string.viewer_livept_create_error);						
					}
					else if (conInfo.getReservedTime() != null)
					{
						SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_meeting_success);			
					}
					break;
					
				case -400:
					if (mListener != null)
					{
						mListener.OnExpired();
					}
					break;
			}
			if (mListener != null)
			{
				mListener.OnLivePTResevationRoom(null);
			}
			closeDialog();
	    }
	};

	/**
	 * Only stores its arguments; the views are built later in openDialog.
	 */
	public LivePTReservationEditDialog(Context context, ConferenceShowtInfoElement rservationData, OnLivePTResevationRoomListener listener)
	{
		mContext = context;
		mReservationData = rservationData;
		mListener = listener;
	}

	@Override
	public Dialog openDialog()
	{
		// Tablets get a plain dialog; other devices use the full-screen style.
		if( MyApplication.getIsPad() )
		{
			mDialog = new Dialog(mContext);
		}
		else
		{
			mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
		}

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Back cancels the dialog and goes through onCancel, but a touch outside does not.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);

		View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_reservation_edit_room, null);
		mDialog.setContentView(frame);
		
		setFullSizeCompatibility( mDialog );
		
		mRoomName = (EditText)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_name_edittext);
		mPasswordCheck = (CheckBox)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_password_checkbox);
		mPassword = (EditText)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_password_edittext);
		mPasswordConfirm = (EditText)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_password_confirm_edittext);
		
		mInviteFrame = (LinearLayout)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_invite_frame);
		mInviteButton = (ImageButton)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_invite_button);
		mAddUrlButton = (ImageButton)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_add_url);
		mAddFileButton = (ImageButton)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_add_file);
		mSelectedFileList = (ListView)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_selected_file_list);
		
		mEmptyFileListLayout = (LinearLayout)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_emtpy_layout);
		mEmptyFileListTextView = (TextView)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_emtpy_file_list);
		mConvertPDFTextView = (TextView) frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_convertPDF);
		
		mCancle = (Button)frame.findViewById(R.id.viewer_popup_reservation_edit_cancel);
		mOK = (View)frame.findViewById(R.id.viewer_popup_reservation_edit_ok);
		
		mPersons = (TextView)frame.findViewById(R.id.viewer_popup_livept_reservation_edit_room_invite_edittext);
		
		// Both password fields stay disabled until the password checkbox is checked;
		// onCheckedChanged toggles them.
		mPassword.setEnabled(false);
		mPasswordConfirm.setEnabled(false);
		mPasswordConfirm.setOnEditorActionListener(this);
		
		mPersons.setOnClickListener(this);
		
		mReservationDate = (TextView) frame.findViewById(R.id.reservation_edit_edittext);
		mReservationDate.setOnClickListener(this);
		mReservationRepeatCheck = (CheckBox) frame.findViewById(R.id.reservation_edit_repeat_checkbox);
		mReservationCancle = (Button) frame.findViewById(R.id.reservation_edit_btn_cancle);
		mReservationCancle.setOnClickListener(this);
		
		// LengthFilter returns null when it accepts input unchanged, and otherwise returns the
		// shortened text. A non-null result therefore means the input went past 20 characters. For
		// example, pasting 5 characters into 18 keeps 2 and shows the limit toast.
		mRoomName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence res = super.filter(source, start, end, dest, dstart, dend);
				if(res != null)
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_room_name_input_limit);
				}
				return res;
			}
		}});
		
		mRoomName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// OK is enabled only while the room name is non-empty, which backs up the empty-name
			// check in onClick.
			public void afterTextChanged(Editable s) {
				if(s.length() > 0) {
					mOK.setEnabled(true);
				} else {
					mOK.setEnabled(false);
				}
			}
		});
		
		mPassword.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				// Moves focus to the confirm field once 4 characters are typed, which matches the
				// exact length of 4 that OK requires.
				if( s.length() >= 4 )
				{
					mPasswordConfirm.requestFocus();
				}
			}
		});
		
		mPasswordCheck.setOnCheckedChangeListener(this);
		
		mInviteButton.setOnClickListener(this);
		if(mAddUrlButton!=null) mAddUrlButton.setOnClickListener(this);
		mAddFileButton.setOnClickListener(this);
		
		// The adapter reports its item count to onListCount, which swaps between the list and the
		// empty view. It reports file changes to OnLivePTFileChange, which measures the list
		// again.
		mFileAdapter = new LivePTCreateAdapter(mContext);
		mSelectedFileList.setAdapter(mFileAdapter);
		mFileAdapter.setOnListCountListener(this);
		mFileAdapter.setOnLivePTFileChangeListener(this);
		
		if(mCancle != null) mCancle.setOnClickListener(this);
		mOK.setOnClickListener(this);

		// Starts with the empty view; onListCount switches the views once the adapter reports a
		// non-zero count.
		mSelectedFileList.setVisibility(View.GONE);
		mEmptyFileListLayout.setVisibility(View.VISIBLE);
		
		mCloudHandler = new CloudShareHandler();
		mLoadingDialog = new CloudProgressDialog(mContext);
		
		if(mEmptyFileListTextView != null) mEmptyFileListTextView.setText(R.string.viewer_livept_document_empty_file_list);
		if(mAddUrlButton != null) mAddUrlButton.setVisibility(View.GONE);
		if(mConvertPDFTextView != null) mConvertPDFTextView.setVisibility(View.GONE);
		
		if(mReservationData != null)
		{
			mRoomName.setText(mReservationData.getConferenceTitle());
			
			if(mReservationData.getProcessPassword()) //비밀번호 있다.
			{
				mPasswordCheck.setChecked(true);
				mPassword.setText(mReservationData.getConferencePassword());
				mPasswordConfirm.setText(mReservationData.getConferencePassword());
			}
			
			// The file list is copied, so removing files in the adapter does not touch the
			// reservation's own list, which OK uses as the old baseline.
			if(mReservationData.getFiles() != null)
				mFileAdapter.setHolderList(new ArrayList<BaseListElement>(mReservationData.getFiles()));
			
			// The stored time is read by fixed positions: digits 0-3 are the year, 4-5 the month,
			// 6-7 the day, 8-9 the hour and 10-11 the minute.
			String date = mReservationData.getReservedTime();
			
			if(date != null)
			{
				mYear = Integer.parseInt(date.substring(0, 4));
				mMonth = Integer.parseInt(date.substring(4, 6));
				mDay = Integer.parseInt(date.substring(6, 8));
				
				mHour = Integer.parseInt(date.substring(8, 10));
				mMinute = Integer.parseInt(date.substring(10, 12));
				
				updateDateDisplay();
			}
			
			String periodType = mReservationData.getPeriodType();
			String periodValue = mReservationData.getPeriodValue();
			
			// Only the five known type and value pairs map to a repeat code; any other pair, or a
			// missing type or value, gives 0.
			if(periodType != null && periodValue != null)
			{
				if( periodType.equals("D") && periodValue.equals("1") )
				{
					mReservationRepeat = 1;
				}
				else if( periodType.equals("W") && periodValue.equals("1") )
				{
					mReservationRepeat = 2;
				}
				else if( periodType.equals("W") && periodValue.equals("2") )
				{
					mReservationRepeat = 3;
				}
				else if( periodType.equals("M") && periodValue.equals("1") )
				{
					mReservationRepeat = 4;
				}
				else if( periodType.equals("Y") && periodValue.equals("1") )
				{
					mReservationRepeat = 5;
				}
				else
				{
					mReservationRepeat = 0;
				}
			}
			else
			{
				mReservationRepeat = 0;
			}
			
			// The box is checked before the listener is attached at the next step, so pre-filling
			// does not open the repeat picker.
			if(mReservationRepeat != 0)
				mReservationRepeatCheck.setChecked(true);
		}
		
		mReservationRepeatCheck.setOnCheckedChangeListener(this);
		
		mInviteFrame.setVisibility(View.VISIBLE);
		
		if(mReservationData != null)
		{
			if(mReservationData.getConferenceMembers() != null)
				mPersonList = new ArrayList<InviteRspItem>(mReservationData.getConferenceMembers());
			
			setInvitedPersonText(mPersons, mPersonList);

		}

		// When the room name is empty, focus goes there first so the user can type the required
		// name.
		if ( mRoomName.length() < 1 )
		{
			mRoomName.setFocusable(true);
			mRoomName.setFocusableInTouchMode(true);
			mRoomName.requestFocus();
		}
		
		updateListViewHeight();
		
		mDialog.show();
		
		return mDialog;
	}

	/**
	 * Shared end point for every exit path. It closes the adapter, clears the diff lists, deletes
	 * the dummy folder, dismisses the window and drops the listener.
	 */
	@Override
	public void closeDialog()
	{
		if( mFileAdapter != null )
		{
			mFileAdapter.close();
		}
		
		mAddFileList.clear();
		mDelFileList.clear();
		mAddMemberList.clear();
		mDelMemberList.clear();

		FileControl.deleteDummyFolder(G.getDummyFolderForOrange());

		if( mDialog != null )
		{
			mDialog.dismiss();
		}
		mListener = null;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The caller is notified only when a reservation was given. Back and the Cancel button
		// both reach this point; the button passes null.
		if(mReservationData != null)
			mListener.OnLivePTResevationRoom(null);
		
		closeDialog();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(buttonView == mPasswordCheck)
		{
			// Checking the box makes the password fields focusable and sets the room name's IME
			// action to NEXT. Unchecking removes focus, sets the action to DONE and empties both
			// fields, so the password sent later is empty.
			if(isChecked) {
				mPassword.setFocusable(true);
				mPassword.setFocusableInTouchMode(true);
				mPasswordConfirm.setFocusable(true);
				mPasswordConfirm.setFocusableInTouchMode(true);
				mPassword.requestFocus();
				mRoomName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				mPassword.setFocusable(false);
				mPassword.setFocusableInTouchMode(false);
				mPasswordConfirm.setFocusable(false);
				mPasswordConfirm.setFocusableInTouchMode(false);
				mRoomName.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mPassword.setText("");
				mPasswordConfirm.setText("");
			}
			mPassword.setEnabled(isChecked);
			mPasswordConfirm.setEnabled(isChecked);
		}
		else if(buttonView == mReservationRepeatCheck)
		{
			if(isChecked)
			{
				// The repeat picker opens with the current code. A result of -1 means it was
				// dismissed, so the box is unchecked again, which calls this method once more with
				// isChecked false.
				LivePTReservationRepeat dialog = new LivePTReservationRepeat(mContext, mReservationRepeat, new OnLivePTResevationRepeatListener() {
					
					@Override
					public void OnLivePTResevationRepeat(int repeat) {
						if(repeat == -1)
							mReservationRepeatCheck.setChecked(false);
						else
							mReservationRepeat = repeat;
					}
				});
				
				dialog.openDialog();
			}
			else
			{
				// Unchecking restores the code from the saved reservation rather than setting it
				// to 0. OK then forces 0 whenever the box is unchecked. For W, any value other
				// than "1" gives 3, and an unrecognised non-null type leaves the code unchanged.
				if(mReservationData.getPeriodType() != null) {
					
					String periodType = mReservationData.getPeriodType();

					if( periodType.equals("D") )
					{
						mReservationRepeat = 1;
					}
					else if( periodType.equals("W") )
					{
						if( mReservationData.getPeriodValue().equals("1") )
							mReservationRepeat = 2;
						else
							mReservationRepeat = 3;
					}
					else if( periodType.equals("M") ) 
					{
						mReservationRepeat = 4;
					}
					else if( periodType.equals("Y") )
					{
						mReservationRepeat = 5;
					}
				} else {
					mReservationRepeat = 0;
				}
			
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Clicks are ignored while G.isButtonEnable() is false. Branches that reach the end call
		// G.setButtonDisable(), but the validation failures return before that call.
		if (G.isButtonEnable() == false) { return;	}

		if( mOK.getId() == view.getId() )
		{
			// Checks run in this order: the name is required, then, if a password is on, it must
			// be non-empty, exactly 4 characters long and equal to the confirmation.
			if( mRoomName.getText().toString().length() == 0 )
			{
				SingleToast.showLongToast(mContext, R.string.viewer_livept_input_room_name );
				return;
			}

			if( mPasswordCheck.isChecked() )
			{
				if( mPassword.getText().toString().length() == 0 )
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_input_password );
					return;
				}
				else if (mPassword.getText().toString().length() != 4)
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_error_password_limit );
					return;
				}

				if( !mPassword.getText().toString().equals(mPasswordConfirm.getText().toString()) )
				{
					SingleToast.showLongToast(mContext, R.string.viewer_livept_error_password );
					return;
				}
			}
			
			// An unchecked repeat box always sends no repeat, whatever code onCheckedChanged
			// restored.
			if(mReservationRepeatCheck.isChecked() == false)
				mReservationRepeat = 0;
			
			Calendar current_time = Calendar.getInstance();
			Calendar reserva_time = Calendar.getInstance();
			
			// Seconds and milliseconds are zeroed on both calendars so the check works in whole
			// minutes; a time equal to the current minute is not before it and is accepted.
			current_time.set(Calendar.SECOND,0);
			current_time.set(Calendar.MILLISECOND,0);
			
			reserva_time.set(Calendar.SECOND,0);
			reserva_time.set(Calendar.MILLISECOND,0);
			
			// Parses the text that updateDateDisplay wrote in the form YYYY.MM.DD. HH:MM. The year
			// is at 0-3, the month at 5-6, the day at 8-9, the hour at 12-13 and the minute at
			// 15-16.
			String reserveDate = mReservationDate.getText().toString();
			
			int year = Integer.parseInt(reserveDate.substring(0, 4));
			int month = Integer.parseInt(reserveDate.substring(5, 7));
			int day = Integer.parseInt(reserveDate.substring(8, 10));
			int hour = Integer.parseInt(reserveDate.substring(12, 14));
			int minute = Integer.parseInt(reserveDate.substring(15, 17));
			
			// Calendar months start at 0, so the 1-based month on display is reduced by one.
			reserva_time.set(year, month-1, day, hour, minute, 0);

			if(reserva_time.before(current_time) == true)
			{
				SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_before_date );
				return;
			}

			// isChanged decides whether any request is sent at all; isAddFile decides whether the
			// file download and upload chain has to run first.
			boolean isChanged = false;
			boolean isAddFile = false;
			
			String title = mRoomName.getText().toString();
			
			if(title.equals(mReservationData.getConferenceTitle()) == false)
				isChanged = true;
			
			String password = mPassword.getText().toString();
			
			// With a saved password, any difference counts as a change, including an empty field
			// after unchecking. Without one, simply checking the box counts as a change.
			if(mReservationData.getProcessPassword() == true) {
				
				if(password.equals(mReservationData.getConferencePassword()) == false)
						isChanged = true;
				
			} else {
				if(mReservationData.getProcessPassword() == false && mPasswordCheck.isChecked() == true)
					isChanged = true;
			}
			
			String reservedTime = mReservationDate.getText().toString();
			
			if(reservedTime.equals(mReservationData.getReservedTime()) == false)
				isChanged = true;
			
			// The diff lists are reset so that pressing OK again after a failed child step starts
			// from scratch.
			mAddFileList.clear();
			mDelFileList.clear();
			mAddMemberList.clear();
			mDelMemberList.clear();
			
			// The file diff uses equals through contains and remove. For example, old {A,B} and
			// new {B,C} give same {B}, then the add list {C} and the delete ids of {A}.
			List<BaseListElement> oldFileList = new ArrayList<BaseListElement>(mReservationData.getFiles());
			List<BaseListElement> newFileList = new ArrayList<BaseListElement>(mFileAdapter.getHolderList());
			
			if(oldFileList.size() == 0)
			{
				// With no old files, the adapter's whole list becomes the add list.
				if(newFileList.size() > 0)
					mAddFileList = newFileList;
			}
			else
			{
				if(newFileList.size() == 0)
				{
					// With no new files, every old file's id is deleted. The cast assumes that old
					// entries are FileInfoListElement.
					for(BaseListElement file : oldFileList)
						mDelFileList.add(((FileInfoListElement)file).getId());
				}
				else
				{
					List<BaseListElement> sameFileList = new ArrayList<BaseListElement>();
					
					for(BaseListElement oldFile : oldFileList)
					{
						if(newFileList.contains(oldFile))
						{
							sameFileList.add(oldFile);
							Debug.log("sameFileList : " + sameFileList.size()
									+ ", oldFile : " + ((FileInfoListElement)(oldFile)).getName());
						}
					}
					
					// Common files are removed from both copies, so what is left in the new copy
					// is added and what is left in the old copy is deleted.
					for(BaseListElement searchFile : sameFileList)
					{
						if(newFileList.remove(searchFile) == true)
							Debug.log("newFileList : " + newFileList.size());
						
						if(oldFileList.remove(searchFile) == true)
							Debug.log("oldFileList : " + oldFileList.size());
					}
					
					mAddFileList = newFileList;
					
					for(BaseListElement file : oldFileList)
						mDelFileList.add(((FileInfoListElement)file).getId());
					
					Debug.log("oldFileList : " + oldFileList.size() + ", newFileList : " + newFileList.size());
					Debug.log("addFileList : " + mAddFileList.size() + ", delFileList : " + mDelFileList.size());
				}
				
			}
			
			if(mAddFileList.size() > 0 || mDelFileList.size() > 0)
				isChanged = true;
			
			if(mAddFileList.size() > 0)
				isAddFile = true;
			
			// Members count as matching when their getId() values are equal. The matched old
			// objects are then passed to remove on both copies. Ids left in the new copy are
			// added, and ids left in the old copy are deleted.
			List<InviteRspItem> oldMemberList = new ArrayList<InviteRspItem>(mReservationData.getConferenceMembers());
			List<InviteRspItem> newMemberList = new ArrayList<InviteRspItem>(mPersonList);
			
			if(oldMemberList.size() == 0)
			{
				// With no old members, every current invitee's id is added.
				for(InviteRspItem member : newMemberList)
					mAddMemberList.add(member.getId());
			}
			else
			{
				if(newMemberList.size() == 0)
				{
					for(InviteRspItem member : oldMemberList)
						mDelMemberList.add(member.getId());
				}
				else
				{
					List<InviteRspItem> sameMemberList = new ArrayList<InviteRspItem>();
					
					for(InviteRspItem oldMember : oldMemberList)
					{
						for(InviteRspItem item : newMemberList)
						{
							if(item.getId().equals(oldMember.getId()))
							{
								sameMemberList.add(oldMember);
								break;
							}
						}
					}
					
					for(InviteRspItem searchMember : sameMemberList)
					{
						if(newMemberList.remove(searchMember) == true)
							Debug.log("newMemberList : " + newMemberList.size());
						
						if(oldMemberList.remove(searchMember) == true)
							Debug.log("oldMemberList : " + oldMemberList.size());
					}
					
					for(InviteRspItem member : newMemberList)
						mAddMemberList.add(member.getId());
					
					for(InviteRspItem member : oldMemberList)
						mDelMemberList.add(member.getId());
					
					Debug.log("oldMemberList : " + oldMemberList.size() + ", newMemberList : " + newMemberList.size());
					Debug.log("addMemberList : " + mAddMemberList.size() + ", delMemberList : " + mDelMemberList.size());
				}
				
			}
			
			if(mAddMemberList.size() > 0 || mDelMemberList.size() > 0)
				isChanged = true;
			
			if(isChanged == true)
			{
				// When files were added they must become cloud files before the edit request.
				// Entries that are not FileInfoListElement are skipped, and converted PDFs are
				// marked with the "private" cloud name.
				if(isAddFile == true)
				{
					mCloudItems.clear();
					mLocalItems.clear();
					
					for(BaseListElement iter : mAddFileList)
					{
						if(iter instanceof FileInfoListElement == false)
							continue;

						FileInfoListElement item = (FileInfoListElement) iter;
						
						if(item.isConverPDF())
						{
							item.setCloudName("private");
							mCloudItems.add(item);
						}
						else if(item.isCloudFile())
						{
							mCloudItems.add(item);
						}
						else
						{
							mLocalItems.add(item);
						}
					}
					
					if(mCloudItems.size() > 0)
					{
						// Cloud items are downloaded first; onFinish picks up from there and
						// uploads them together with the local files.
						startDownload("orange", new ArrayList<BaseListElement>(mCloudItems));
					}
					else
					{
						// When only local files were added, they go straight to the upload dialog
						// under the "private" holder, and OnUploadSuccess sends the edit.
						LivePTUploadDialog dialog = new LivePTUploadDialog(mContext, new CloudUploadHolder("private", null), mLocalItems, this);
						mDialog.hide();
						dialog.openDialog();
					}
				}
				else
				{
					// Without added files the request carries a null add list, with only the
					// title, password, time, repeat and the deletions.
					editConference(null);
				}
			}
			else
			{
				// Nothing changed: the caller is notified with null and the dialog closes without
				// any request.
				SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_meeting_none_change);
				
				if(mListener != null)
					mListener.OnLivePTResevationRoom(null);
				
				closeDialog();
			}
		}
		else if( mCancle != null && mCancle.getId() == view.getId() )
		{
			onCancel(null);
		}
		else if ( mAddUrlButton != null && mAddUrlButton.getId() == view.getId() )
		{
			// The URL dialog gets the current file list and returns through OnLivePTFileSelect,
			// which shows this dialog again.
			LivePTInputURLDialog dialog = new LivePTInputURLDialog(mContext, this, mFileAdapter.getHolderList());
			mRoomName.setEnabled(false);
			mDialog.hide();
			dialog.openDialog();
		}
		else if( mAddFileButton.getId() == view.getId() )
		{
			// The browser gets the adapter's current list. On success its returned list replaces
			// the adapter's list and the view is measured again; cancel only restores the dialog.
			FileBrowserDialog dialog = new FileBrowserDialog( mContext, FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.ADDFILE_EDIT, mFileAdapter.getHolderList(), new OnFileBrowserListener() {
				@Override
				public void OnSuccess(Object obj)
				{
					mRoomName.setEnabled(true);
					mDialog.show();
					
					if( obj != null && obj instanceof ArrayList<?> )
					{
						ArrayList<BaseListElement> list = (ArrayList<BaseListElement>)obj;
						mFileAdapter.setHolderList(list);
						updateListViewHeight();
					}
				}

				@Override
				public void OnCancel() {
					mRoomName.setEnabled(true);
					mDialog.show();
				}
			});
			
			mRoomName.setEnabled(false);
			// On phones this dialog stays visible while the browser is open; elsewhere it is
			// hidden. The invite and person-list branches below follow the same rule.
			if(MyApplication.getIsPhone() == false)
				mDialog.hide();
			dialog.openDialog();
		}
		else if( mInviteButton.getId() == view.getId() )
		{
			// The invite dialog returns its selection through OnPersonSelect.
			LivePTInviteDialog dialog = new LivePTInviteDialog(mContext, mPersonList, ViewerManager.ACTION.EDIT, this);
			mRoomName.setEnabled(false);
			if(MyApplication.getIsPhone() == false)
				mDialog.hide();
			dialog.openDialog();
		}
		else if( mPersons.getId() == view.getId() )
		{
			// The person list opens only when someone is invited; its callback replaces
			// mPersonList with the edited list.
			if(mPersonList.size() > 0){
				mRoomName.setEnabled(false);
				if(MyApplication.getIsPhone() == false)
					mDialog.hide();
				new LivePTPersonDialog(mContext, mPersonList, new OnLivePTPersonListener() {
					@Override
					public void OnLivePTPersonSelected(List<InviteRspItem> list) {
						mPersonList = list;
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
		}
		else if(mReservationDate.getId() == view.getId())
		{
			// The picker starts from the stored 1-based month. Its callback stores Month + 1, so
			// it reports months starting at 0.
			LivePTDatePickerDialog dialog = new LivePTDatePickerDialog(mContext, mYear, mMonth, mDay, mHour, mMinute, new OnLivePTDateChangeListener() {

				@Override
				public void OnLivePTDateChange(int Year, int Month, int Day, int Hour, int Minute) {
					
					mYear = Year;			
					mMonth = Month + 1;
					mDay = Day;
					
					mHour = Hour;
					mMinute = Minute;
					
					updateDateDisplay();
				}
			});
			dialog.openDialog();
		}
		else if(mReservationCancle.getId() == view.getId())
		{
			// The confirmation dialog calls back OnLivePTReservationCancle with the state of its
			// checkbox.
			LivePTReservationCancleDialog dialog = new LivePTReservationCancleDialog(mContext, LivePTReservationEditDialog.this, mReservationData);
			dialog.openDialog();
		}

		G.setButtonDisable();
	}

	/**
	 * Each name is followed by "; ", so the names A and B give "A; B; ". The view is disabled when
	 * the list is empty, so clicking it cannot open an empty person list.
	 */
	public static void setInvitedPersonText(TextView view, List<InviteRspItem> list)
	{
		StringBuffer personText = new StringBuffer();

		for(int i=0; i<list.size(); i++)
		{
			personText.append(list.get(i).getName()+"; ");
		}
		view.setText(personText.toString());
		view.setEnabled(list.size() > 0);
	}

	@Override
	public void OnLivePTFileSelect(List<BaseListElement> list) 
	{
		mRoomName.setEnabled(true);
		mDialog.show();
		// A null list keeps the current files and only restores the dialog.
		if( list != null )
		{
			mFileAdapter.setHolderList(list);
		}
	}

	@Override
	public void onListCount(int count) 
	{
		if( count == 0 )
		{
			mSelectedFileList.setVisibility(View.GONE);
			mEmptyFileListLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mSelectedFileList.setVisibility(View.VISIBLE);
			mEmptyFileListLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnPersonSelect(List<InviteRspItem> selectedList)
	{
		mRoomName.setEnabled(true);
		mDialog.show();
		
		if(selectedList == null || selectedList.size() == 0) return;
			
		mPersonList = selectedList;
		
		setInvitedPersonText(mPersons, mPersonList);
	}

	@Override
	public void OnExpired() {
		// Closes without notifying the listener.
		closeDialog();		
	}
	
	/**
	 * Downloads into the conference subfolder of the LivePT folder. The download dialog returns
	 * through onFinish, onCancel or onError.
	 */
	private void startDownload(String cloud, List<BaseListElement> cloudFiles)
	{
		LivePTDownloadDialog dialog = new LivePTDownloadDialog(mContext, cloud, G.getLivePTFolder() + File.separator + "conference", cloudFiles, true, this);
		mDialog.hide();
		dialog.openDialog();
	}
	
	@Override
	public void onFinish(List<BaseListElement> cloudFiles)
	{
		mCloudItems.clear();
		// The downloaded items replace the cloud list. Items still named "private" stay here so
		// that OnUploadSuccess can add their ids without uploading them.
		mCloudItems.addAll(cloudFiles);
		
		// Local files plus downloaded cloud files that are not private are uploaded.
		List<BaseListElement> tempItems = new ArrayList<BaseListElement>();
		tempItems.addAll( mLocalItems );
		for (BaseListElement iter : mCloudItems)
		{
			FileInfoListElement item = (FileInfoListElement)iter;
			
			if(item.getCloudName().equals("private") == false)
				tempItems.add(item);
		}
		LivePTUploadDialog dialog = new LivePTUploadDialog(mContext, new CloudUploadHolder("private", null), tempItems, this);
		mDialog.hide();
		dialog.openDialog();
	}
	
	@Override
	public void onCancel()
	{
		// Download cancel and error both just show the dialog again, so OK can be pressed to retry
		// the whole sequence.
		mDialog.show();
	}

	@Override
	public void onError()
	{
		mDialog.show();
	}
	
	/**
	 * Takes the shared cloud results. If local files are still pending, they are uploaded to the
	 * "meetingshare" holder and OnUploadSuccess finishes; otherwise the edit is sent with the ids
	 * of the shared items.
	 */
	private void startUpload(List<BaseListElement> cloudFiles)
	{
		mCloudItems.clear();
		mCloudItems.addAll(cloudFiles);
		
		List<String> addFileList = new ArrayList<String>();
		
		for (BaseListElement file : mCloudItems)
		{
			addFileList.add(((FileInfoListElement)file).getId());
		}
		
		if(mLocalItems.size() > 0)
		{
			LivePTUploadDialog dialog = new LivePTUploadDialog(mContext, new CloudUploadHolder("meetingshare", null), mLocalItems, this);
			mDialog.hide();
			dialog.openDialog();
		}
		else
		{
			editConference(addFileList);
		}		
	}

	@Override
	public void OnUploadSuccess(List<BaseListElement> localFiles) {
		
		// The final add ids are the private cloud items first, then the uploaded files, in that
		// order.
		List<BaseListElement> list = new ArrayList<BaseListElement>();
		// Private files, such as converted PDFs, are not uploaded again; their ids are added as
		// they are.
		for (BaseListElement iter : mCloudItems)
		{
			if(((FileInfoListElement)iter).getCloudName().equals("private"))
				list.add(iter);
		}
		list.addAll(localFiles);
		
		List<String> addFileList = new ArrayList<String>();
		
		for(BaseListElement file : list)
		{
			addFileList.add(((FileInfoListElement)file).getId());
		}

		editConference(addFileList);
	}

	@Override
	public void OnUploadFail() {
		// Upload failure only restores the dialog; the diff lists remain until OK is pressed
		// again.
		mDialog.show();
	}
	
	/**
	 * Works through mCloudItems one at a time from the head. Each item is turned into a
	 * CloudFileHolder reply on handleMessage, and the updated element is collected in
	 * mShareResults. When the list runs empty with results collected, they go to startUpload.
	 */
	private class CloudShareHandler extends Handler
	{
		private List<BaseListElement> mShareResults = new ArrayList<BaseListElement>();
		
		public void shareFileNext()
		{
			if(mCloudItems == null)
				return;
			
			if(mCloudItems.size() > 0)
			{
				// The loading dialog stays up across the whole chain and is dismissed when the
				// chain finishes or fails.
				if(mLoadingDialog.isShowing() != true)
					mLoadingDialog.show();

				FileInfoListElement element = (FileInfoListElement)mCloudItems.get(0);
				
				String cloudName = element.getCloudName();
				String contentFile = element.getId();
				
				// Private items need no request; their own fields are posted back as a reply with
				// code 0, so they follow the same path as shared ones.
				if(cloudName.equals("private") == true)
				{
					CloudFileHolder holder = new CloudFileHolder();
					holder.cloudName = cloudName;
					holder.contentFile = contentFile;
					holder.contentName = element.getName();
					holder.contentSize = Long.toString(element.getSize());
					
					Message msg = new Message();
					msg.what = 0;
					msg.obj = holder;
					mCloudHandler.sendMessage(msg);
				}
				else
				{
					// Other clouds are shared through a request whose reply comes back to this
					// handler's handleMessage.
					new HttpRequestCloudShare(this,G.getAuthKey(mContext), cloudName, contentFile).Do();
				}
			}
			else if(mCloudItems.size() == 0 && mShareResults.size() > 0)
			{
				if(mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();

				startUpload(mShareResults);
			}
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
					CloudFileHolder item = (CloudFileHolder)msg.obj;
					
					// A null holder aborts the chain with a download error and closes the dialog
					// without notifying the listener.
					if(item == null)
					{
						SingleToast.showLongToast(mContext, R.string.viewer_download_error );							
						
						if(mLoadingDialog.isShowing())
							mLoadingDialog.dismiss();
						
						closeDialog();
					}
					else
					{
						// The head is removed only here, which pairs with get(0) in shareFileNext
						// and keeps the items in order.
						FileInfoListElement element = (FileInfoListElement)mCloudItems.remove(0);
						element.setCloud(true);
						element.setCloudName(item.cloudName);
						element.setId( item.contentFile );
						element.setName( item.contentName );
						
						if(item.contentSize != null)
							element.setSize(new Long(item.contentSize));
						
						// contentDate is parsed as epoch milliseconds and shown on two lines, the
						// date above the time.
						if(item.contentDate != null)
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
							element.setDate(dateFormat.format(new Date(Long.parseLong(item.contentDate))));
						}
						
						// Private items carry no export cloud; shared ones keep their cloud name
						// as the export target.
						if(element.getCloudName().equals("private"))
						{
							element.setExportCloud(false);
							element.setExportCloudName(null);
						}
						else
						{
							element.setExportCloud(element.isCloudFile());
							element.setExportCloudName(item.cloudName);
						}
						
						mShareResults.add(element);
						
						shareFileNext();
					}
					break;
					
				// On expiry and on any unknown code the chain stops, the caller is notified with
				// null and the dialog closes.
				case -400:
					if(mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					
					if(mListener != null)
						mListener.OnLivePTResevationRoom(null);
					
					closeDialog();
					break;
					
				default:
					if( mLoadingDialog.isShowing() ) mLoadingDialog.dismiss();

					if(mListener != null)
						mListener.OnLivePTResevationRoom(null);
					
					closeDialog();
					break;
			}
		}
	}
	
	private void updateDateDisplay()
	{
		// Fields are zero-padded to match the fixed positions parsed in onClick; for example, hour
		// 9 and minute 5 show as "09:05".
		String date = String.format("%04d.%02d.%02d. %02d:%02d", mYear, mMonth, mDay, mHour, mMinute);
		mReservationDate.setText(date);
	}
	
	private void editConference( List<String> addFileList)
	{
		// Builds the 14-digit request time with seconds fixed at 00, so the same 9:05 ends in
		// "090500".
		String reservationDate = String.format("%04d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, 0);
		String periodType = null;
		String periodValue = null;
		
		switch( mReservationRepeat )
		{
			case 1 :
				periodType = "D";
				periodValue = "1";
				break;
				
			case 2 :
				periodType = "W";
				periodValue = "1";
				break;
				
			case 3 :
				periodType = "W";
				periodValue = "2";
				break;
				
			case 4 :
				periodType = "M";
				periodValue = "1";
				break;
				
			case 5 :
				periodType = "Y";
				periodValue = "1";
				break;
				
			// Code 0 and any unknown code send the text "null" with the value "1".
			default :
				periodType = "null";
				periodValue = "1";
				break;
		}
		
		// The password is sent as typed, which is empty when the box is off. The reply goes to
		// mHandler, which notifies the caller and closes the dialog.
		new HttpRequestLivePTReservationEdit(mHandler, G.getAuthKey(mContext), mReservationData.getConferenceSeq(), mPassword.getText().toString(), 
				mAddMemberList, addFileList, reservationDate, mDelMemberList, mDelFileList, mRoomName.getText().toString(), periodType, periodValue ).Do();
	}

	/**
	 * Deletes the reservation. On success, when isChecked is true and members exist, it pushes a
	 * "CANCEL|" message with the room's JSON to every member id and ignores the push reply.
	 */
	@Override
	public void OnLivePTReservationCancle(final boolean isChecked)
	{
		new HttpRequestLivePTReservationDelete(new Handler() {
			@Override
		    public void handleMessage(Message msg)
		    {
				switch (msg.what)
				{
					case -400:
						// On expiry the listener gets OnExpired and then, below,
						// OnLivePTResevationRoom(null) as well.
						if(mListener != null)
							mListener.OnExpired();
						break;
						
					case 0:
						SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_meeting_cancel);
						
						if(isChecked == true && mReservationData.getConferenceMembers().size() > 0)
						{
							List<String> invite = new ArrayList<String>();
							
							for(InviteRspItem member : mReservationData.getConferenceMembers())
								invite.add(member.getId());
							
							GCMConvertJsonRoom content = new GCMConvertJsonRoom(mReservationData.getConferenceSeq(), mReservationData.getConferenceTitle(), null, String.valueOf(false), null);
							Gson gson = new Gson();
							String message = "CANCEL" + "|" + gson.toJson(content);
							
							new HttpRequestGCMSend(new Handler() {
								@Override
								public void handleMessage(Message msg) {
								}
							}, G.getAuthKey(mContext), invite, mContext.getString(R.string.viewer_livept_gcm_meeting_cancel) + mReservationData.getConferenceTitle(), message
							).Do();
						}
						break;
						
					default:
						SingleToast.showLongToast( mContext, R.string.common_network_error, SingleToast.THREE_SECONDS );
						break;
				}
				
				// Every reply, including errors, notifies the caller and closes the dialog.
				if(mListener != null)
					mListener.OnLivePTResevationRoom(null);
				
				closeDialog();						
	        }

		}, G.getAuthKey(mContext), mReservationData.getConferenceSeq()).Do();
	}

	private void updateListViewHeight()
	{
		// Only phones size the list to its content; other devices keep the layout's height.
		if(MyApplication.getIsPhone())
			setListViewHeightBasedOnChildren();
	}
	/**** List View Height Reset ****/
	private void setListViewHeightBasedOnChildren() {
		int totalHeight = 0;
		
		// Each item view is measured with an unspecified size and the heights are added up. The
		// dividers between items are added as well, so 3 items of 100 px with 2 px dividers give
		// 304.
		for (int i = 0; i < mFileAdapter.getCount(); i++) {
			View listItem = mFileAdapter.getView(i, null, mSelectedFileList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = mSelectedFileList.getLayoutParams();
		params.height = totalHeight + (mSelectedFileList.getDividerHeight() * (mFileAdapter.getCount() - 1));
		mSelectedFileList.setLayoutParams(params);
		mSelectedFileList.requestLayout();
	}

	@Override
	public void OnLivePTFileChange(List<BaseListElement> mFileList) {
		updateListViewHeight();
	}

	@Override
	public void OnLivePTFileRemove(BaseListElement item) {
		updateListViewHeight();
	}

	@Override
	public void onReplace(BaseListElement file) {
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;
		
		// Any action id with action bits set hides the keyboard and consumes the event.
		// IME_ACTION_UNSPECIFIED and IME_NULL, which is 0 for the Enter key, are left to the
		// default handling.
		if( (actionId & EditorInfo.IME_MASK_ACTION) != 0 )
		{
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			handled = true;
		}
		
		return handled;
	}
}
