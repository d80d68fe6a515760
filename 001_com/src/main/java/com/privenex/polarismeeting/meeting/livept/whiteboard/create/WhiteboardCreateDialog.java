/*
 * Collects a whiteboard room's name, an optional four-digit password, invitees and an optional
 * reservation time in a dialog, then creates the room and reports it through
 * OnWhiteboardRoomListener. When G.getProjectType() is 2, the room is started locally through
 * BonjourManager and reported at once. Otherwise createConference sends an immediate or a reserved
 * create request, and the reply arrives on mHandler. Child dialogs for invitees, the person list,
 * the date and the repeat setting write back into the shared fields mPersonList, mYear to mMinute
 * and mReservationRepeat, which the create step then reads. closeDialog clears mRoomListener, so
 * each path notifies the listener before it closes.
 */
package com.privenex.polarismeeting.meeting.livept.whiteboard.create;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonProgressDialog;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTCreate;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationCreate;
import com.privenex.polarismeeting.common.network.bonjour.BonjourInfo;
import com.privenex.polarismeeting.common.network.bonjour.BonjourManager;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.json.RoomNameListRspItem;
import com.privenex.polarismeeting.meeting.livept.create.LivePTCreateDialog;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteDialog;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTPersonDialog;
import com.privenex.polarismeeting.meeting.livept.invite.OnLivePTPersonListener;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.livept.organization.LivePTOrganizationDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTDatePickerDialog;
import com.privenex.polarismeeting.meeting.livept.reservation.LivePTReservationRepeat;
import com.privenex.polarismeeting.meeting.livept.reservation.OnLivePTDateChangeListener;
import com.privenex.polarismeeting.meeting.livept.reservation.OnLivePTResevationRepeatListener;
import com.privenex.polarisoffice5.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WhiteboardCreateDialog extends DocViewDialog implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener, View.OnClickListener, OnPersonSelectedListener, TextView.OnEditorActionListener {
	private Context mContext = null;
	private OnWhiteboardRoomListener mRoomListener = null;
	private Dialog mDialog = null;
	private CheckBox mPasswordCheck = null;
	private EditText mRoomName = null;
	private EditText mPassword = null;
	private EditText mPasswordConfirm = null;
	private LinearLayout mInviteFrame = null;
	private TextView mPersons = null;
	private ImageButton mInviteButton = null;
	private Button mCancle = null;
	private Button mOK = null;
	private CheckBox mReservationCheck = null;
	private TextView mReservationDate = null;
	private CheckBox mReservationRepeatCheck = null;
	/**
	 * Reservation start that is shown and sent; mMonth is 1-based (1 to 12), unlike
	 * Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Repeat code chosen in LivePTReservationRepeat; 0 means no repeat, and createConference maps
	 * 1 to 5 to the period fields.
	 */
	private int mReservationRepeat = 0;
	/**
	 * Shown while a create request runs; mHandler dismisses it first thing on any reply.
	 */
	private CommonProgressDialog mLoadingDialog;
	
	/**
	 * Invitees sent with the create request; the invite, organization or person-list dialogs
	 * replace this list as a whole rather than merging into it.
	 */
	private List<InviteRspItem> mPersonList = new ArrayList<InviteRspItem>();
	
	/**
	 * Only stores the context and the listener; the views exist only after openDialog, and the
	 * other methods use them without checking.
	 */
	public WhiteboardCreateDialog(Context context, OnWhiteboardRoomListener listener){
		mContext = context;
		mRoomListener = listener;
	}
	
	@Override
	public Dialog openDialog() {
		// Phones get a full-screen style; other devices use the default dialog size.
		if (MyApplication.getIsPhone()) {
			mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
		} else {
			mDialog = new Dialog(mContext);
		}
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	        
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Back cancels and is routed through onCancel to closeDialog, but a touch outside the
		// dialog does not cancel it.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		
		View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_whiteboard_create_room, null);
		mDialog.setContentView(frame);
		setFullSizeCompatibility(mDialog);
		
		mRoomName = (EditText)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_name_edittext);
		mPasswordCheck = (CheckBox)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_password_checkbox);
		mPassword = (EditText)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_password_edittext);
		mPasswordConfirm = (EditText)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_password_confirm_edittext);
		mInviteFrame = (LinearLayout)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_invite_frame);
		mPersons = (TextView)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_invite_edittext);
		mInviteButton = (ImageButton)frame.findViewById(R.id.viewer_popup_whiteboard_create_room_invite_button);
		mCancle = (Button)frame.findViewById(R.id.viewer_popup_cancel);
		mOK = (Button)frame.findViewById(R.id.viewer_popup_ok);
		
		mPersons.setOnClickListener(this);
		// The password fields start disabled and are enabled only by the password checkbox in
		// onCheckedChanged.
		mPassword.setEnabled(false);
		mPasswordConfirm.setEnabled(false);
		mPasswordConfirm.setOnEditorActionListener(this);
		
		mReservationCheck = (CheckBox)frame.findViewById(R.id.reservation_checkbox);
		mReservationCheck.setOnCheckedChangeListener(this);
		Calendar cal = Calendar.getInstance();
		// The default reservation is ten minutes from now, rounded down to a ten-minute mark:
		// 14:57 becomes 15:07 and then 15:00. Calendar rolls the date forward if the added minutes
		// cross midnight.
		cal.add(Calendar.MINUTE, 10);
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH) + 1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mHour = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);
		mMinute = mMinute - (mMinute % 10);

		mReservationDate = (TextView)frame.findViewById(R.id.reservation_edittext);
		updateDateDisplay();
		mReservationDate.setOnClickListener(this);
		
		mReservationRepeatCheck = (CheckBox)frame.findViewById(R.id.reservation_repeat_checkbox);
		// Repeat stays disabled until reservation is checked, and its change listener is attached
		// at that point too.
		mReservationRepeatCheck.setEnabled(false);
		
		mLoadingDialog = new CommonProgressDialog(mContext);
		mLoadingDialog.setCancelable(true);
		
		// LengthFilter returns non-null only when it must cut the input to fit 20 characters, so
		// the toast fires exactly when typed or pasted text is truncated.
		mRoomName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20) {
	        @Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	            CharSequence res = super.filter(source, start, end, dest, dstart, dend);
	            if (null != res) {
	            	SingleToast.showLongToast(mContext, R.string.viewer_livept_room_name_input_limit);
	            }
	            return res;
	        }
	    }});
		mRoomName.addTextChangedListener(new TextWatcher() {
        	// Text before the current edit, used to roll back rejected input.
        	String beforeText;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rejects a leading space: a lone space typed at position 0, or any text whose
				// first character is a space, restores the previous text.
				if(start == 0 && s.toString().equals(" ")
						|| (s.length() > 1 && s.subSequence(0,1).toString().equals(" "))){
					mRoomName.setText(beforeText);
				}
				// Rejects a double space formed at the edit point, either with the character
				// before it or with the one after it. For example, typing a space after "ab " at
				// start 3 is rejected. After the rollback the cursor is moved to the end.
				if(s.length() > start+1 && start > 0 && s.subSequence(start-1, start+1).toString().equals("  ")
						|| (s.length() > start+1 && start > 0 && s.subSequence(start, start+2).toString().equals("  "))){
					mRoomName.setText(beforeText);
					Editable etext = mRoomName.getText();
				    Selection.setSelection(etext, etext.length());
				}
			}
			
        	@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reject a trailing double space
				if(s.length() > 2 && s.subSequence(s.length()-2, s.length()).toString().equals("  ")){
					mRoomName.setText(beforeText);
					Editable etext = mRoomName.getText();
					Selection.setSelection(etext, etext.length());
				}
				// OK follows the name: it is enabled only while the name has text.
				if(s.length() > 0){
					mOK.setEnabled(true);
				} else {
					mOK.setEnabled(false);
				}
			}
		});
		mPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// From the fourth character on, focus jumps to the confirm field; four is the
				// exact length createLivePTConference requires.
				if(s.length() >= 4){
					mPasswordConfirm.requestFocus();
				}
			}
		});
		
		mPasswordCheck.setOnCheckedChangeListener(this);
		mInviteButton.setOnClickListener(this);
		// The cancel button is wired only when the layout provides it; onClick applies the same
		// null check.
		if(mCancle != null){
			mCancle.setOnClickListener(this);
		}
		mOK.setOnClickListener(this);

		// Invitees are hidden when the project type is 2, because that path creates the room
		// through BonjourManager and never sends mPersonList.
		if(G.getProjectType() == 2){
			mInviteFrame.setVisibility(View.GONE);
		} else {
			mInviteFrame.setVisibility(View.VISIBLE);
		}
		
		mDialog.show();
		return mDialog;
	}
	
	@Override
	public void closeDialog(){
		// Because the listener is dropped here, callbacks that arrive after close, such as a late
		// mHandler reply, notify nobody.
		if(mDialog != null) {
			mDialog.dismiss();
		}
		mRoomListener = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		closeDialog();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the password makes both fields unfocusable and clears them, so the create
		// paths later see an empty password.
		if(buttonView == mPasswordCheck){
			if(isChecked){
				mPassword.setFocusable(true);
				mPassword.setFocusableInTouchMode(true);
				mPasswordConfirm.setFocusable(true);
				mPasswordConfirm.setFocusableInTouchMode(true);
				mPassword.requestFocus();
				// With a password on, the room name's IME action moves to the next field; without
				// one, it finishes input.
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
		} else if(buttonView == mReservationCheck){
			if(isChecked){
				mReservationRepeatCheck.setEnabled(true);
				// The listener is attached here rather than in openDialog, so repeat changes are
				// handled only once reservation has been enabled.
				mReservationRepeatCheck.setOnCheckedChangeListener(this);
			} else {
				mReservationRepeatCheck.setEnabled(false);
				// Unchecking repeat here re-enters this method through the repeat branch, which
				// resets mReservationRepeat to 0.
				mReservationRepeatCheck.setChecked(false);
			}
		} else if(buttonView == mReservationRepeatCheck){
			if(isChecked){
				LivePTReservationRepeat repeat = new LivePTReservationRepeat(mContext, mReservationRepeat, new OnLivePTResevationRepeatListener() {
					@Override
					public void OnLivePTResevationRepeat(int repeat) {
						// -1 from the repeat dialog means nothing was chosen; unchecking the box
						// re-enters this method and resets the code to 0.
						if(repeat == -1){
							mReservationRepeatCheck.setChecked(false);
						} else {
							mReservationRepeat = repeat;
						}
					}
				});
				repeat.openDialog();
			} else {
				mReservationRepeat = 0;
			}
		}
	}
	
	private void createLivePTConference(){
		// The checks run in order and stop at the first failure: empty name, then (with the
		// password on) empty password, a length other than four, and a mismatch with the
		// confirmation.
		if(mRoomName.getText().toString().length() == 0){
			SingleToast.showLongToast(mContext, R.string.viewer_livept_input_room_name);
		} else {
			if(mPasswordCheck.isChecked()){
				if(mPassword.getText().toString().length() == 0){
					SingleToast.showLongToast(mContext, R.string.viewer_livept_input_password);
					return;
				} else if(mPassword.getText().toString().length() != 4){
					SingleToast.showLongToast(mContext, R.string.viewer_livept_error_password_limit);
					return;
				} else if(!mPassword.getText().toString().equals(mPasswordConfirm.getText().toString())){
					SingleToast.showLongToast(mContext, R.string.viewer_livept_error_password);
					return;
				}
			}
            String roomName = mRoomName.getText().toString();
            String roomPassword = mPassword.getText().toString();

			// The current time, used only as the Bonjour room time.
			SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String strDate = sdfFormat.format(new Date(System.currentTimeMillis()));
			
			if(G.getProjectType() == 2){
				BonjourInfo bonjour = new BonjourInfo();
                bonjour.roomName = roomName;
                // The password is copied only when the box is checked; otherwise the BonjourInfo
                // password is left unset.
                if(mPasswordCheck.isChecked())
                	bonjour.roomPassword = roomPassword;
                bonjour.roomTime = strDate;
    			BonjourManager.getInstance().startServer(mContext, bonjour);
                
    			ConferenceInfoElement mLivePTSession = new ConferenceInfoElement();
    			mLivePTSession.setConferenceTitle(roomName);
    			// The local session carries only the title and the password flag, not the password
    			// itself.
    			if(roomPassword != null && roomPassword.length() > 0){
    				mLivePTSession.setProcessPassword(true);
    			} else {
    				mLivePTSession.setProcessPassword(false);
    			}
                if(mRoomListener != null) {
    				mRoomListener.OnWhiteboardCreateRoom(mLivePTSession);
    			}
				// Closes after notifying, because closeDialog clears the listener.
				closeDialog();
			} else {
				// On the server path the dialog stays open until mHandler receives the reply.
				createConference();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, not by object identity.
		if(mOK.getId() == v.getId()){
        	createLivePTConference();
		} else if(mCancle != null && mCancle.getId() == v.getId()){
			closeDialog();
		} else if(mInviteButton.getId() == v.getId()){
            if (G.isTargetOrganization()) {
                LivePTOrganizationDialog liveptOrganization = new LivePTOrganizationDialog(mContext, mPersonList, ViewerManager.ACTION.EDIT, this);
                // On non-phone devices the create dialog is hidden while the picker is open, and
                // OnPersonSelect shows it again; on phones it is not hidden.
                if (!MyApplication.getIsPhone()) {
                	mDialog.hide();
                }
    			liveptOrganization.openDialog();
            } else {
                LivePTInviteDialog liveptInvite = new LivePTInviteDialog(mContext, mPersonList, ViewerManager.ACTION.EDIT, this);
                if (!MyApplication.getIsPhone()) {
                	mDialog.hide();
                }
    			liveptInvite.openDialog();
            }
		} else if(mPersons.getId() == v.getId()){
			// The person list opens only when someone is invited. The room name stays disabled
			// until the list dialog reports back through either callback, and both callbacks show
			// the dialog again.
			if(mPersonList.size() > 0) {
				mRoomName.setEnabled(false);
				if (!MyApplication.getIsPhone()) {
					mDialog.hide();
				}
				LivePTPersonDialog mPersonListDialog = new LivePTPersonDialog(mContext, mPersonList, new OnLivePTPersonListener() {
						
						@Override
						public void OnLivePTPersonSelected(List<InviteRspItem> PersonList) {
							mPersonList = PersonList;
							LivePTCreateDialog.setInvitedPersonText(mPersons, mPersonList);
							mRoomName.setEnabled(true);
							mDialog.show();
						}
		
						@Override
						public void OnCloseDialog() {
							mRoomName.setEnabled(true);
							mDialog.show();
						}
				});
				mPersonListDialog.openDialog();
			}
		} else if(mReservationDate.getId() == v.getId()){
			// Tapping the date does nothing unless reservation is checked.
			if(mReservationCheck.isChecked()){
				LivePTDatePickerDialog datePicker = new LivePTDatePickerDialog(mContext, mYear, mMonth, mDay, mHour, mMinute, new OnLivePTDateChangeListener() {
					@Override
					public void OnLivePTDateChange(int Year, int Month, int Day, int Hour, int Minute) {
						mYear = Year;
						// The picker's month is stored plus one, which keeps mMonth 1-based.
						mMonth = Month+1;
						mDay = Day;
						mHour = Hour;
						mMinute = Minute;
						updateDateDisplay();
						// Reservation is already checked to reach this point, so this call leaves
						// the state unchanged.
						mReservationCheck.setChecked(true);
					}
				});
				datePicker.openDialog();
			}
		}
	}

	@Override
	public void OnPersonSelect(List<InviteRspItem> SelectedList) {
		// Shows again the dialog that the invite or organization dialog hid; a null or empty
		// selection keeps the previous invitees.
		mDialog.show();
		
		if(SelectedList != null && SelectedList.size() != 0){
			mPersonList = SelectedList;
			LivePTCreateDialog.setInvitedPersonText(mPersons, mPersonList);
		}
	}
	@Override
	public void OnExpired() {
		// Forwards the expiry before closing, because closeDialog clears the listener.
		if(mRoomListener != null) {
			mRoomListener.OnExpired();
		}
		closeDialog();
	}
	
	private void updateDateDisplay() {
		// Month, day, hour and minute are zero-padded to two digits and the year to four,
		// separated by dots and a colon.
		String text = String.format("%04d.%02d.%02d. %02d:%02d", mYear, mMonth, mDay, mHour, mMinute);
		mReservationDate.setText(text);
	}
	
	private void createConference(){
		if(mReservationCheck.isChecked()){
			// Server start time as fourteen digits, YYYYMMDDhhmmss, with seconds fixed at 00, so a
			// 15:00 start ends in 150000; mMonth is already 1-based here.
			String startTime = String.format("%04d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, 00);
			String periodType = null;
			String periodInterval = null;
			// Repeat codes 1 to 5 are daily, weekly, every two weeks, monthly and yearly; any other
			// value leaves both period fields null.
			switch(mReservationRepeat){
			case 1:
				periodType = "D";
				periodInterval = "1";
				break;
			case 2:
				periodType = "W";
				periodInterval = "1";
				break;
			case 3:
				periodType = "W";
				periodInterval = "2";
				break;
			case 4:
				periodType = "M";
				periodInterval = "1";
				break;
			case 5:
				periodType = "Y";
				periodInterval = "1";
				break;
			}
			// When no password was set, the password sent is the empty string left by
			// onCheckedChanged; both requests reply on mHandler.
			new HttpRequestLivePTReservationCreate(mHandler, G.getAuthKey(mContext), 
					mRoomName.getText().toString(), mPersonList, null, mPassword.getText().toString(), 
					startTime, periodType,  periodInterval).Do();
		} else {
			new HttpRequestLivePTCreate(mHandler, G.getAuthKey(mContext), 
					mRoomName.getText().toString(), mPersonList, null, mPassword.getText().toString()).Do();
		}
		// The loading dialog is shown after the request starts, and mHandler dismisses it on any
		// reply.
		if(!mLoadingDialog.isShowing()){
			mLoadingDialog.show();
		}
	}
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the dialog at the end, whatever its code, so listener calls must
			// come before that.
			if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			// Code 0 is success, but a null item is still reported as a create error.
			case 0:
				ConferenceInfoElement item = (ConferenceInfoElement)msg.obj;
				if(item == null){
					SingleToast.showLongToast(mContext, R.string.viewer_livept_create_error);
				} else {
					// A reserved time marks a reservation: only a toast is shown and the listener
					// is not called.
					if(item.getReservedTime() != null) {
						SingleToast.showLongToast(mContext, R.string.viewer_livept_create_reservation_meeting_success);
					} else {
						// A fresh element copies the server's address, sequence, title, host and
						// members; the password comes from the local field, not from the reply.
						ConferenceInfoElement mInfo = new ConferenceInfoElement();
						mInfo.setSocketAddress(item.getSocketAddress());
						mInfo.setConferenceSeq(item.getConferenceSeq());
						mInfo.setConferenceTitle(item.getConferenceTitle());
						if(mPassword.getText().toString().length() > 0){
							mInfo.setConferencePassword(mPassword.getText().toString());
							mInfo.setProcessPassword(true);
						} else {
							mInfo.setProcessPassword(false);
						}
						mInfo.setConferenceHost(item.getConferenceHost());
						// The host is marked as attending before the session is handed to the
						// listener.
						mInfo.getConferenceHost().setAttend(true);
						mInfo.setConferenceMembers(item.getConferenceMembers());

						// Invitees get a push message: member ids form the token list, and the
						// payload is "INVITE", a pipe, then JSON holding the sequence, title,
						// sender name and password flag.
						if(mInfo.getConferenceMembers().size() > 0){
							List<String> tokenList = new ArrayList<String>();
							for(InviteRspItem invite : item.getConferenceMembers()){
								tokenList.add(invite.getId());
							}
							
							GCMConvertJsonRoom json = new GCMConvertJsonRoom(mInfo.getConferenceSeq(), mInfo.getConferenceTitle(),
									G.getLoginInfo(mContext).name, String.valueOf(mInfo.getProcessPassword()), null);
							Gson gson = new Gson();
							String gcmMessage = "INVITE" +  "|" + gson.toJson(json);
							HttpRequestGCMSend mHttpRequestGCMSend = new HttpRequestGCMSend(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// The send result is not used
									switch (msg.what) {
									default:
										return;
									}
								}
							}, G.getAuthKey(mContext), tokenList, mContext.getString(R.string.viewer_livept_gcm_meeting_invite) + mInfo.getConferenceTitle(), gcmMessage);
							mHttpRequestGCMSend.Do();
						}
						if(mRoomListener != null) {
							mRoomListener.OnWhiteboardCreateRoom(mInfo);
						}
					}
				}
				break;
			// -400 is forwarded as auth expiry; the listener hears it before closeDialog clears
			// it.
			case -400:
				
				if(mRoomListener != null) {
					mRoomListener.OnExpired();
				}
				break;
			default:
				break;
			}
			closeDialog();
		}
		
	};
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any IME action hides the keyboard and is reported as handled; an event with no action
		// bits returns false and is left to default handling.
		boolean isEnter = true;
		if((actionId&EditorInfo.IME_MASK_ACTION) != 0) {
			InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} else {
			isEnter = false;
		}
		return isEnter;
	}
	
	/**
	 * Checks the typed room name against server name lists. A match in either list shows that
	 * list's toast and stops; otherwise creation goes ahead through createLivePTConference. -400
	 * forwards expiry, and any other code closes the dialog.
	 */
	private Handler mNameListHandler = new Handler() {

		@Override

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				RoomNameListRspItem mItem = (RoomNameListRspItem) msg.obj;
				// Names are split on commas and compared exactly, with no trimming, so a list
				// entry written as "a, b" holds " b" and will not match "b".
				String[] tokenInclude = mItem.getIncludeRoomName().split(",");
				String[] tokenExclude = mItem.getExcludeRoomName().split(",");
				String strInput = mRoomName.getText().toString();
								
				// The include list is checked first, so a name in both lists gets the include
				// message.
				for(String str : tokenInclude){
					if (str.equals(strInput)) {
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_create_name_list_include));
						return;
					}
				}
				for( String str:tokenExclude)
					if (str.equals(strInput)) {
						SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_livept_create_name_list_exclude));
						return;
					}
				createLivePTConference();
				break;
				
			case -400:
				OnExpired();
				break;
			default:
				closeDialog();
				break;

			}

		}

	};
}
