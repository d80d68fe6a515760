/*
 * Shows a reserved live presentation meeting's title, host, time and attendees, lets the user add
 * or remove its documents, and sends the edits to the server when OK is pressed. The OK handler
 * compares the edited file list with the reservation's original files to build add and delete
 * lists. Added files pass through a cloud download, an upload, or both, and the listener callbacks
 * on this class chain those steps into editConference. The server's reply arrives on mHandler,
 * which reports a null room to the listener and closes the dialog. While a child dialog (file
 * browser, download, upload) is open, the main dialog is hidden; it is shown again when that child
 * cancels or fails.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudShare;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationEdit;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.convertpdf.ConvertPDFProgressDialog;
import com.privenex.polarismeeting.meeting.convertpdf.OnConvertPDFListener;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, cancel, upload and download listener, so the child dialogs it opens
 * report straight back into the methods below.
 */
public class LivePTReservationInfoDialog extends DocViewDialog implements DialogInterface.OnCancelListener, android.view.View.OnClickListener, LivePTUploadListener, OnLivePTDownloadListener {
	
	private Context mContext = null;
	private OnLivePTResevationRoomListener mListener = null;
	private Dialog mDialog = null;

	private ConferenceShowtInfoElement mReservationData = null;
	
	private TextView mTitleText = null;
	private TextView mReservedDateText = null;
	private TextView mSupervisorInfoText = null;
	private LinearLayout mAttendeeInfoFrame = null;
	private TextView mAttendeeInfoText = null;
	private ListView mFileList = null;
	private Button mCancle = null;
	private View mOK = null;
	
	private FileListAdapter mFileListAdapter = null;
	
	private View mFileAddButton = null;
	
	/**
	 * Working copy of the reservation's documents. The list view shows it, and the file browser
	 * and remove buttons edit it; OK compares it against the reservation's original files.
	 */
	private List<BaseListElement> mFileHoder = null;
	
	private CloudShareHandler mCloudHandler = null;
	private CloudProgressDialog mLoadingDialog = null;
	/**
	 * Filled on OK from the difference between the original and edited lists. editConference sends
	 * mDelFileList as it stands, so it must be filled before any upload or edit call starts.
	 */
	List<BaseListElement> mAddFileList = new ArrayList<BaseListElement>();
	List<String> mDelFileList = new ArrayList<String>();	
	/**
	 * The files to add, split in two. Cloud items (converted PDFs and cloud files) go through the
	 * download dialog first, and local items go straight to upload; later callbacks overwrite
	 * mCloudItems with their results.
	 */
	private List<BaseListElement> mCloudItems = new ArrayList<BaseListElement>();
	private List<BaseListElement> mLocalItems = new ArrayList<BaseListElement>();
	
	public LivePTReservationInfoDialog( Context context, ConferenceShowtInfoElement reservationData, OnLivePTResevationRoomListener listener ) {
		mContext = context;
		mReservationData = reservationData;
		// The list is copied, so edits here leave the reservation's own list unchanged. The
		// elements inside are shared, so a change to an element, such as a PDF conversion, also
		// shows in the original list.
		mFileHoder = new ArrayList<BaseListElement>(mReservationData.getFiles());
		mListener = listener;
	}
	
	@Override
	public Dialog openDialog() {

		if ( MyApplication.getIsPad() )
		{
			mDialog = new Dialog( this.mContext);
		}
		else
		{
			mDialog = new Dialog( this.mContext, R.style.Full_Screen_dialog );
		}		
		mDialog = new Dialog( this.mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(this);
		mDialog.setCanceledOnTouchOutside(true);
		
		View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_reservation_info, null);
		mDialog.setContentView(frame);
		setFullSizeCompatibility(mDialog);
		
		
		mTitleText = (TextView) frame.findViewById(R.id.join_reservation_info_title);
		mReservedDateText = (TextView) frame.findViewById(R.id.join_reservation_info_date);
		mSupervisorInfoText = (TextView) frame.findViewById(R.id.join_reservation_info_supervisor_info);
		mAttendeeInfoFrame = (LinearLayout) frame.findViewById(R.id.join_reservation_info_attendee_frame);
		mAttendeeInfoText = (TextView) frame.findViewById(R.id.join_reservation_info_attendee_info);
		mFileList = (ListView) frame.findViewById(R.id.join_reservation_info_file_list);
		mCancle = (Button) frame.findViewById(R.id.viewer_popup_reservation_info_cancel);
		mOK = frame.findViewById(R.id.viewer_popup_reservation_info_ok);
		mFileAddButton = (View) frame.findViewById(R.id.btn_join_reservation_add_document);
		
		mFileListAdapter = new FileListAdapter();
		mFileList.setAdapter(mFileListAdapter);
		
		mFileAddButton.setOnClickListener(this);
		
		mCloudHandler = new CloudShareHandler();
		mLoadingDialog = new CloudProgressDialog( mContext );
		
		if ( mReservationData != null )
		{
			mTitleText.setText( mReservationData.getConferenceTitle() );

			String host = mReservationData.getConferenceHost().getName();
			mSupervisorInfoText.setText(host);
			
			//전달받은 '예약이후시간' 을 args 형태에 맞춰서 처리 
			String date = mReservationData.getReservedTime();
			
			if(date != null )
			{
				// The reserved time is read as a digit string: year in characters 0-3, month 4-5,
				// day 6-7, hour 8-9 and minute 10-11. A shorter or non-numeric value makes
				// substring or parseInt throw.
				int year = Integer.parseInt(date.substring(0, 4));
				int month = Integer.parseInt(date.substring(4, 6));
				int day = Integer.parseInt(date.substring(6, 8)); 
							
				int hour = Integer.parseInt(date.substring(8, 10));
				int minute = Integer.parseInt(date.substring(10, 12));
				
				// The text is written as "yyyy/MM/dd HH:mm " followed by a label. onClick later
				// parses the date back out of this same text at fixed offsets, so the two formats
				// must stay aligned.
				mReservedDateText.setText( String.format("%04d/%02d/%02d %02d:%02d ", year, month, day, hour, minute) + mContext.getString(R.string.viewer_livept_reservation_appointed) );
			}
		}
		
		// Names are joined with ", " between them but not after the last, so members A, B and C
		// give "A, B, C". With no members, the attendee row is hidden instead.
		int memberCount = mReservationData.getConferenceMembers().size();
		if ( memberCount > 0 )
		{
			InviteRspItem item = null;
			String invite = "";
			String member = "";	
			for( int i = 0 ; i < memberCount ; i++)
			{	
				item = (InviteRspItem) mReservationData.getConferenceMembers().get(i);				
				member = item.getName();
				invite = invite.concat(member);		
				if(i != memberCount - 1 )
				{
					invite += ", ";
				}
			}
			
		
			
			mAttendeeInfoText.setText( invite );
		}
		else
		{
			mAttendeeInfoFrame.setVisibility(View.GONE);
		}
		
		if ( this.mCancle != null )
		{
			mCancle.setOnClickListener(this);
		}
		
		if ( this.mOK != null )
		{
			mOK.setOnClickListener(this);
		}
		
		mDialog.show();
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		// The dummy folder is removed on every close. mListener is cleared last so that callbacks
		// arriving after closing skip the listener; callers therefore notify the listener before
		// calling this method.
		FileControl.deleteDummyFolder(G.getDummyFolderForOrange());
		if ( mDialog != null )
		{
			mDialog.dismiss();
		}
		mListener = null;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		if ( this.mListener != null )
		{
			// A null argument tells the listener that no room was chosen; most finishing paths
			// below pass null as well.
			mListener.OnLivePTResevationRoom( null );
		}
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		
		if ( this.mCancle != null && mCancle.getId() == v.getId() )
		{
			// onCancel ignores its argument, so null is passed.
			onCancel( null );
		}
		else if ( v == mFileAddButton )
		{
			// The browser starts from the current working list. On success, the returned list
			// replaces mFileHoder outright rather than being merged.
			FileBrowserDialog dialog = new FileBrowserDialog( this.mContext, FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE.ADDFILE_EDIT, mFileHoder, new OnFileBrowserListener() {
				
				@Override
				public void OnSuccess(Object obj) {
					
					if ( obj instanceof ArrayList<?> )
					{
						ArrayList<BaseListElement> list = (ArrayList<BaseListElement>)obj;
						mFileHoder = list;
						
						mFileListAdapter.notifyDataSetChanged();
					}
					
					mDialog.show();
				}
				
				@Override
				public void OnCancel() {
					mDialog.show();
				}
			});
			
			// The main dialog is hidden rather than dismissed so its state survives; both browser
			// callbacks show it again.
			mDialog.hide();
			
			dialog.openDialog();
		}
		
		else if ( this.mOK != null && v == mOK )
		{
			// Seconds and milliseconds are zeroed on both calendars, so the comparison below works
			// at minute precision and matches the reserved time, which is set with zero seconds.
			Calendar currentTime = Calendar.getInstance();
			Calendar reservTime = Calendar.getInstance();
			currentTime.set( Calendar.SECOND, 0);
			currentTime.set( Calendar.MILLISECOND,  0);
			reservTime.set(Calendar.SECOND, 0);
			reservTime.set(Calendar.MILLISECOND, 0);
			
			String reserveDate = mReservedDateText.getText().toString();
			// Offsets follow the text written in openDialog, where "yyyy/MM/dd HH:mm" puts the
			// year at 0-3, month 5-6, day 8-9, hour 11-12 and minute 14-15. Calendar months start
			// at zero, hence the minus one.
			reservTime.set(Integer.parseInt(reserveDate.substring(0, 4)), Integer.parseInt(reserveDate.substring(5, 7))-1, Integer.parseInt(reserveDate.substring(8, 10)), 
					Integer.parseInt(reserveDate.substring(11, 13)), Integer.parseInt(reserveDate.substring(14, 16)), 0);
			
			boolean isChanged = false;
			boolean isAddFile = false;
			mAddFileList.clear();
			mDelFileList.clear();
			List<BaseListElement> oldFileList = new ArrayList<BaseListElement>(mReservationData.getFiles());
			List<BaseListElement> newFileList = new ArrayList<BaseListElement>(mFileHoder);			
			// The two lists are compared by equals. With old {A, B} and new {B, C}, B is in both
			// and is removed from both copies, leaving C to add and A's id to delete. Each old
			// element is cast to FileInfoListElement to get its id, so the cast throws on any
			// other element type.
			if(oldFileList.size() == 0){
				// With no original files, everything in the new list is an addition.
				if(newFileList.size() > 0)
					mAddFileList = newFileList;
			}else
			{		
				if(newFileList.size() == 0){
					for(BaseListElement file : oldFileList)	{
						mDelFileList.add(((FileInfoListElement)file).getId());						
					}
				}else
				{  
					List<BaseListElement> sameFileList = new ArrayList<BaseListElement>();

					for(BaseListElement oldFile : oldFileList )	{
						if(newFileList.contains(oldFile)){
							sameFileList.add(oldFile);
							Debug.log("sameFileList : " + sameFileList.size() + ", oldFile : " + ((FileInfoListElement)oldFile).getName());
						}
					}					
					
					for(BaseListElement searchFile : sameFileList){
						if(newFileList.remove(searchFile)){
							Debug.log("newFileList : " + newFileList.size());
						}
						if(oldFileList.remove(searchFile)){
							Debug.log("oldFileList : " + oldFileList.size());
						}
					}					
					// mAddFileList now refers to the trimmed copy, not to the list cleared above.
					mAddFileList = newFileList;							
					for(BaseListElement file : oldFileList){
						mDelFileList.add(((FileInfoListElement)file).getId());
					}	
					
					Debug.log("oldFileList : " + oldFileList.size() + ", newFileList : " + newFileList.size());
					Debug.log("addFileList : " + mAddFileList.size() + ", delFileList : " + mDelFileList.size());					
				}				
			}			
			
			if(mAddFileList.size() > 0 || mDelFileList.size() > 0){
				isChanged = true;
			}			
			if(mAddFileList.size() > 0)
				isAddFile = true;
			// With no additions or deletions, nothing is sent; the user is told and the dialog
			// closes. A changed reservation whose time has already passed only gets a warning, and
			// the dialog stays open.
			if(!isChanged){
				SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_meeting_none_change);
				if ( this.mListener != null )
				{
					mListener.OnLivePTResevationRoom( null );
				}
				closeDialog();
			}else{
				if(reservTime.before(currentTime)){
					SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_before_date);
				}else{
					if(isAddFile){
						mCloudItems.clear();
						mLocalItems.clear();							
						for ( BaseListElement item : mAddFileList ) {
							// Converted PDFs are tagged with the "private" cloud name and counted
							// as cloud items, other cloud files are cloud items too, and the rest
							// are local. Only FileInfoListElement additions are sorted, so web
							// entries are not sent.
							if ( item instanceof FileInfoListElement ) {
								final FileInfoListElement currentFile = (FileInfoListElement)item;
								if(currentFile.isConverPDF()){
									currentFile.setCloudName("private");
									mCloudItems.add(currentFile);
								}else if( currentFile.isCloudFile() ) {
									mCloudItems.add(currentFile);
								}else{
									mLocalItems.add(currentFile);
								}
							}
						}							
						// With any cloud item, the chain is download, then onFinish, then upload,
						// then OnUploadSuccess; with none, the local files are uploaded at once.
						// If the upload succeeds, editConference is reached from OnUploadSuccess
						// in both cases.
						if ( mCloudItems.size() > 0 ) {							
							startDownload( "orange", new ArrayList<BaseListElement>(mCloudItems) );
						}else {
							LivePTUploadDialog uploadDialog = new LivePTUploadDialog( mContext, new CloudUploadHolder( "private", null ), mLocalItems, this );
							mDialog.hide();
							uploadDialog.openDialog();
						}
					}else{
						// Only deletions remain, so no ids are added and mDelFileList carries the
						// whole change.
						editConference( null );
					}					
				}
			}			
		}
	}

	/**
	 * Adapter over mFileHoder. Each row's remove button carries its row position as a tag, which
	 * onClick uses as the index to remove.
	 */
	private class FileListAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return mFileHoder.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			view = convertView;
			
			// Rows are reused when the list passes in a recycled view, so every field, tag and
			// listener is set again below.
			if ( view == null )
				view = LayoutInflater.from( mContext ).inflate(R.layout.item_livept_join_reservation_info_file, null );

			ImageView icon = (ImageView) view.findViewById(R.id.viewer_livept_join_reservation_file_icon);
			TextView name = (TextView) view.findViewById(R.id.viewer_livept_join_reservation_file_name);

			ImageView remove = (ImageView) view.findViewById(R.id.viewer_livept_join_reservation_file_remove);
			remove.setTag(position);
			remove.setOnClickListener(this);
			
			BaseListElement element = mFileHoder.get(position);
			
			if ( element instanceof FileInfoListElement) {
				FileInfoListElement file = (FileInfoListElement) element;
				
				// The extension is the text after the last dot. A name with no dot gives index -1
				// plus 1, so the whole name is passed.
				CommonFile.setFileIcon(icon, file.getName().substring(file.getName().lastIndexOf(".")+1));
				
				// Only files uploaded by the logged-in user can be removed; for other files the
				// button keeps its space but is hidden.
				if(file.getUsername().equals(G.getLoginInfo(mContext).id)){
					remove.setVisibility(View.VISIBLE);
				}else{
					remove.setVisibility(View.INVISIBLE);
				}
				
				name.setText(file.getName());
			}else if ( element instanceof WebInfoListElement ) {
				WebInfoListElement web = (WebInfoListElement) element;
				icon.setImageResource(R.drawable.ico_file_html);
				name.setText(web.getAddress());
			}
			
			view.setTag(element);
			return view;
		}
		
		@Override
		public void onClick(View v) {
			switch ( v.getId() ) {
			case R.id.viewer_livept_join_reservation_file_remove : {
				try {
					int position = (Integer) v.getTag();
					
					// The position comes from the tag set in getView. notifyDataSetChanged rebinds
					// the rows so later tags match the shortened list.
					mFileHoder.remove(position);
					notifyDataSetChanged();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
				break;
				
			case R.id.viewer_livept_join_reservation_file_convert_pdf : {
				int position = (Integer) v.getTag();
				showConvertDialog(position);
			}
				break;
			default:
				break;
			}
		}
		
		private void showConvertDialog(final int position ) {
			FileInfoListElement item = (FileInfoListElement)mFileHoder.get(position);
			new ConvertPDFProgressDialog( mContext, item, new OnConvertPDFListener() {
				
				@Override
				public void onFinish(FileInfoListElement item ) {
					// The element is fetched again by position when conversion finishes and takes
					// the converted file's id and flag. The new name keeps everything before the
					// last dot and adds ".pdf", so "report.docx" becomes "report.pdf"; a name
					// without a dot makes substring(0, -1) throw.
					FileInfoListElement element = (FileInfoListElement) mFileHoder.get(position);
					element.setId(item.getId());
					element.setConvertPDF( true );
					String name = item.getName().substring(0, item.getName().lastIndexOf(".")) + ".pdf";
					element.setName(name);
					
					notifyDataSetChanged();
				}
				
				@Override
				public void onFail() {}				

				@Override
				public void onCancel() {}
			}).openDialog();
		}
	}	
	
	@Override
	public void OnExpired() {
		if ( this.mListener != null ) {
			mListener.OnLivePTResevationRoom( null );
		}
		closeDialog();
	}
		
	@Override
	public void OnUploadSuccess(List<BaseListElement> localFiles) {									
		// The added ids combine private cloud items, which keep their existing ids, with the files
		// the upload just returned. For example, one converted PDF and two uploaded local files
		// give three ids.
		List<BaseListElement> list = new ArrayList<BaseListElement>();
		// Private files, such as converted PDFs, are not uploaded again; their ids are added as
		// they are.
		for ( BaseListElement iter : mCloudItems ) {
			if ( ((FileInfoListElement)iter).getCloudName().equals("private") )
				list.add(iter);
		}
		list.addAll(localFiles);		
		List<String> addFileList = new ArrayList<String>();		
		for(BaseListElement file : list){
			addFileList.add(((FileInfoListElement)file).getId());
		}		
		editConference( addFileList );		
	}	
	@Override
	public void OnUploadFail() {
		// On upload failure the main dialog simply reappears, so the user can press OK again.
		mDialog.show();
	}
	
	/**
	 * Works through mCloudItems one item at a time from the head. Each item's result arrives as a
	 * message and is appended to mShareResults before the next item starts; private items build
	 * that result locally, and the rest get it from HttpRequestCloudShare.
	 */
	private class CloudShareHandler extends  Handler {
		
		private List<BaseListElement> mShareResults = new ArrayList<BaseListElement>();
		
		public void shareFileNext() {
			
			if ( mCloudItems != null ) {
			
				if ( mCloudItems.size() > 0 ) {
					if ( !mLoadingDialog.isShowing() )
						mLoadingDialog.show();
					
					FileInfoListElement element = (FileInfoListElement)mCloudItems.get(0);
					String cloudName = element.getCloudName();
					String contentFile = element.getId();
					
					// Private items need no share request. A message shaped like a share response
					// is built from the element's own fields and sent to this handler, so both
					// kinds finish in handleMessage.
					if ( cloudName.equals("private") ) {
						CloudFileHolder holder = new CloudFileHolder();
						holder.cloudName = cloudName;
						holder.contentFile = contentFile;
						holder.contentName = element.getName();
						holder.contentSize = Long.toString(element.getSize());
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = holder;
						
						mCloudHandler.sendMessage( msg );
					}
					else {
						new HttpRequestCloudShare( this, G.getAuthKey(mContext), cloudName, contentFile ).Do();
					}
				}
				else {
					// Once the queue is empty and at least one result exists, the progress dialog
					// is dismissed and the shared files continue to startUpload.
					if ( mCloudItems.size() == 0 && mShareResults.size() > 0 ) {
						if ( mLoadingDialog.isShowing() )
							mLoadingDialog.dismiss();
						
						startUpload( mShareResults );
					}
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what ) {
			case 0 : {
				
				CloudFileHolder item = (CloudFileHolder) msg.obj;
				
				// A null holder means the share failed; the dialog closes without notifying the
				// listener.
				if ( item == null ) {
					SingleToast.showLongToast(mContext, R.string.viewer_download_error);
					
					if ( mLoadingDialog.isShowing() )
						mLoadingDialog.dismiss();
					closeDialog();
				}
				else {
					
					// The head is removed only on success, so the queue shrinks by one per message
					// and shareFileNext always picks the next unprocessed item.
					FileInfoListElement element = (FileInfoListElement)mCloudItems.remove(0);
					element.setCloud(true);
					element.setCloudName( item.cloudName );
					element.setId( item.contentFile );
					element.setName( item.contentName );
					
					if ( item.contentSize != null ) {
						// contentDate is parsed as milliseconds since the epoch and shown as a
						// date and a time on two lines.
						element.setSize( new Long(item.contentSize) );
					}
					if ( item.contentDate != null ) {
						SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
						Date date = new Date(Long.parseLong(item.contentDate));
						element.setDate( sf.format(date) );
					}
					
					// Private files are not marked for export. Other files are marked for export
					// only if they are cloud files, under the cloud name returned by the share.
					if ( element.getCloudName().equals("private") ) {
						element.setExportCloud(false);
						element.setExportCloudName(null);
					}
					else {
						element.setExportCloud(element.isCloudFile());
						element.setExportCloudName(item.cloudName);
					}
					
					mShareResults.add( element );
					
					shareFileNext();
				}
				
			}
			break;
			
			// -400 is handled as an expired session: OnExpired fires before the null room result,
			// then the dialog closes.
			case -400:{
				if ( mLoadingDialog.isShowing() )
					mLoadingDialog.dismiss();
				if(mListener != null){
					mListener.OnExpired();
					mListener.OnLivePTResevationRoom( null );
				}
				closeDialog();
			}
			break;
			
			default : {
				
				if ( mLoadingDialog.isShowing() )
					mLoadingDialog.dismiss();
				
				if ( mListener != null ) {
					mListener.OnLivePTResevationRoom( null );
				}
				closeDialog();
			}
				break;
			}
		}
	}
	
	private void startUpload(List<BaseListElement> cloudFiles) {
		// The shared cloud files replace the queue, which is empty by now, and their ids become
		// the additions.
		mCloudItems.clear();
		mCloudItems.addAll(cloudFiles);
		
		List<String> addFileList = new ArrayList<String>();		

		for ( BaseListElement item : mCloudItems ) {
			addFileList.add( ((FileInfoListElement)item).getId() );
		}
		
		// Local files are uploaded to "meetingshare" here. In that case OnUploadSuccess builds the
		// final id list itself, and addFileList goes unused.
		if ( mLocalItems.size() > 0 ) {
			LivePTUploadDialog	uploadDialog = new LivePTUploadDialog( mContext, new CloudUploadHolder( "meetingshare", null ), mLocalItems, this );
			
			mDialog.hide();
			
			uploadDialog.openDialog();
		}
		else {
			editConference( addFileList );
		}
	}
	
	private void editConference( List<String> addFileList ) {
		// Title, time, password and period are resent unchanged from the reservation; only
		// addFileList and mDelFileList carry the edit. The reply goes to mHandler.
		String periodType = mReservationData.getPeriodType();
		String periodValue = mReservationData.getPeriodValue();

		HttpRequestLivePTReservationEdit conferenceItem = new HttpRequestLivePTReservationEdit(mHandler, G.getAuthKey( mContext ), 
				mReservationData.getConferenceSeq(), mReservationData.getConferencePassword(), 
				null, addFileList, mReservationData.getReservedTime(), null, mDelFileList, mReservationData.getConferenceTitle(),
				periodType, periodValue);
		conferenceItem.Do();
	}
	
	private void startDownload(String cloudName, List<BaseListElement> files) {
		// Files download into a "conference" folder under the live presentation folder. The result
		// arrives in onFinish; onCancel and onError only show the main dialog again.
		LivePTDownloadDialog dialog = new LivePTDownloadDialog( mContext, cloudName, G.getLivePTFolder() + File.separator + "conference", files, true, this );
		mDialog.hide();
		dialog.openDialog();
	}
	
	@Override
	public void onFinish(List<BaseListElement> files) {
		// Downloaded files replace mCloudItems, so OnUploadSuccess later reads their updated ids
		// and cloud names.
		mCloudItems.clear();
		mCloudItems.addAll( files );
		
		List<BaseListElement> tempItems = new ArrayList<BaseListElement>();
		tempItems.addAll(mLocalItems);
		
		// 클라우드로부터 다운로드 된 파일만 다시 업로드 진행.
		for ( BaseListElement iter : mCloudItems ) {
			FileInfoListElement item = (FileInfoListElement) iter;
			
			if ( !item.getCloudName().equals("private") ) 
				tempItems.add(item);
		}
		
		// Local files and re-uploaded downloads go up together in a single upload.
		LivePTUploadDialog uploadDialog = new LivePTUploadDialog( mContext, new CloudUploadHolder( "private", null ), tempItems, this );
		mDialog.hide();
		uploadDialog.openDialog();
	}
	
	@Override
	public void onCancel() {		
		mDialog.show();
	}
	@Override
	public void onError() {
		mDialog.show();
	}
	@Override
	public void onReplace(BaseListElement file) {
		
	}
	
	/**
	 * Receives the reply to the edit request. Code 0 carries the updated conference, or null on a
	 * network failure; -400 marks an expired session; any other code just closes the dialog.
	 */
	private Handler	mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch ( msg.what ) {
			case 0:
			
				ConferenceInfoElement conference = (ConferenceInfoElement) msg.obj;
					
				if ( conference == null ) {
					SingleToast.showLongToast(mContext, R.string.common_network_error);
					
					if ( mListener != null ) {
						mListener.OnLivePTResevationRoom( null );
					}
					closeDialog();
				}
				else	// 예약성공
				{
					// The success toast appears only when the reply carries a reserved time;
					// either way the listener is told and the dialog closes.
					if(conference.getReservedTime() != null){
						SingleToast.showLongToast(mContext, R.string.viewer_livept_edit_reservation_meeting_success);
					}
					if ( mListener != null ) {
						mListener.OnLivePTResevationRoom( null );
					}
					closeDialog();
				}
				break;
				
			case -400:
				if(mListener != null){
					mListener.OnExpired();
					mListener.OnLivePTResevationRoom( null );
				}
				closeDialog();
				break;
				
			default : {
				if ( mListener != null ) {
					mListener.OnLivePTResevationRoom( null );
				}
				closeDialog();
			}
			}
		}
	};
}
