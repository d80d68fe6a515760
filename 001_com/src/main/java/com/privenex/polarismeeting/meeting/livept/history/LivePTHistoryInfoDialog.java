/*
 * Shows the details of a past meeting in a dialog: its title, host, attendee names and a file list
 * that always starts with a whiteboard entry. The OK button builds a new room request from the
 * same record and opens LivePTCreateDialog, hiding this dialog until that dialog reports back.
 * Tapping a file downloads it through LivePTDownloadDialog and passes the result to the listener's
 * OnFileOpen. Every result goes through mListener, which closeDialog clears, so callbacks that
 * arrive after closing reach no listener.
 */
package com.privenex.polarismeeting.meeting.livept.history;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.create.LivePTCreateDialog;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LivePTHistoryInfoDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener, OnLivePTDownloadListener
{
	private Context mContext = null;

	private Dialog mDialog = null;

	private TextView mTitleText = null;

	private TextView mSupervisorInfoText = null;

	private LinearLayout mAttendeeInfoFrame = null;
	private TextView mAttendeeInfoText = null;

	private ListView mFileList = null;

	private Button mCancle = null;
	private Button mOK = null;

	private FileListAdapter mFileListAdapter = null;

	private ConferenceShowtInfoElement mHolder;
	
	/**
	 * Backs the adapter. It holds the history record's files plus a whiteboard placeholder at
	 * index 0.
	 */
	private List<BaseListElement> mFileHoder;
	
	private OnLivePTHistoryListener mListener;
	
	public LivePTHistoryInfoDialog(Context context, ConferenceShowtInfoElement info, OnLivePTHistoryListener listener)
	{
		mContext = context;

		mHolder = info;
		
		// Copied into a new list so that inserting the placeholder leaves mHolder.getFiles()
		// untouched. That original list is what is later passed on when a room is created.
		mFileHoder = new ArrayList<BaseListElement>(mHolder.getFiles());
		
		// The whiteboard entry is always shown first in the file list
		FileInfoListElement fileElement = new FileInfoListElement();
		fileElement.setName("whiteboard.pptx");
		fileElement.setDate("");
		fileElement.setSize(0L);
		
		// For example, files [a.docx, b.pdf] become [whiteboard.pptx, a.docx, b.pdf]. The
		// placeholder has an empty date and zero size.
		mFileHoder.add(0, fileElement);
		
		mListener = listener;
	}

	@Override
	public Dialog openDialog()
	{
		// Each call builds a new Dialog and rebinds every view.
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(this);
		mDialog.setCanceledOnTouchOutside(true);
		
		View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_history_info, null);
		mDialog.setContentView(frame);

		setFullSizeCompatibility(mDialog);

		mTitleText = (TextView) frame.findViewById(R.id.history_info_title);
		mSupervisorInfoText = (TextView) frame.findViewById(R.id.history_info_supervisor_info);
		mAttendeeInfoFrame = (LinearLayout) frame.findViewById(R.id.history_info_attendee_frame);
		mAttendeeInfoText = (TextView) frame.findViewById(R.id.history_info_attendee_info);
		mFileList = (ListView) frame.findViewById(R.id.history_info_file_list);
		mCancle = (Button) frame.findViewById(R.id.viewer_popup_cancel);
		mOK = (Button) frame.findViewById(R.id.viewer_popup_ok);

		mFileListAdapter = new FileListAdapter();
		mFileList.setAdapter(mFileListAdapter);

		mTitleText.setText(mHolder.getConferenceTitle());

		// Requires the record to have a host, since getName() is called on it directly.
		String host = mHolder.getConferenceHost().getName();
		
		mFileList.setOnItemClickListener(null);

		mSupervisorInfoText.setText(host);

		int memberCount = mHolder.getConferenceMembers().size();

		// Names are joined in list order with ", " and no trailing separator: [Kim, Lee] gives
		// "Kim, Lee". With no members, the attendee row is hidden instead.
		if (memberCount > 0)
		{
			String invite = "";

			for (int i = 0; i < memberCount; i++)
			{
				InviteRspItem item = mHolder.getConferenceMembers().get(i);

				String member = item.getName();

				invite = invite.concat(member);

				if (i != memberCount - 1)
				{
					invite += ", ";
				}
			}

			mAttendeeInfoText.setText(invite);
		}
		else
		{
			mAttendeeInfoFrame.setVisibility(View.GONE);
		}
		
		// The layout may leave out the cancel button. The OK button is assumed to be present.
		if (mCancle != null)
		{
			mCancle.setOnClickListener(this);
		}
		mOK.setOnClickListener(this);

		mDialog.show();
		
		return mDialog;
	}

	@Override
	public void closeDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
		}
		
		// Once the listener is cleared, callbacks from child dialogs still run but notify nobody.
		mListener = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (mListener != null)
			mListener.OnCloseDialog();
		
		closeDialog();
	}

	@Override
	public void onClick(View v)
	{
		if (mCancle != null && mCancle.getId() == v.getId())
		{
			onCancel(null);
		}
		else if (mOK.getId() == v.getId())
		{
			if (mHolder == null)
			{
				return;
			}
			
			if (mHolder.getConferenceMembers() == null)
			{
				return;
			}
			
			// The logged-in user is not invited to the new room as a member
			for(InviteRspItem item : mHolder.getConferenceMembers())
			{
				if (item.getId().equalsIgnoreCase(G.getLoginInfo(mContext).id))
				{
					mHolder.getConferenceMembers().remove(item);
					break;
				}
			}

			// Carries the record's connection, sequence, title, host and process credentials into
			// the new room. Its files are the original list, without the whiteboard placeholder.
			ConferenceInfoElement createInfo = new ConferenceInfoElement();
			createInfo.setSocketAddress(mHolder.getSocketAddress());
			createInfo.setConferenceSeq(mHolder.getConferenceSeq());
			createInfo.setConferenceTitle(mHolder.getConferenceTitle());
			createInfo.setFiles(mHolder.getFiles());
			createInfo.setConferenceHost(mHolder.getConferenceHost());
			createInfo.setConferenceMembers(mHolder.getConferenceMembers());
			createInfo.setProcessHost(mHolder.getProcessHost());
			createInfo.setProcessPassword(mHolder.getProcessPassword());
			
			new LivePTCreateDialog(mContext, new OnLivePTRoomListener() {

				@Override
				public void OnLivePTCreateRoom(ConferenceInfoEntity info)
				{
					// A null result means no room was produced, so the hidden history dialog is
					// shown again. Otherwise the room is forwarded and this dialog closes.
					if (info == null)
					{
						mDialog.show();
					}
					else
					{
						if (mListener != null)
							mListener.OnLivePTCreateRoom(info);
						
						closeDialog();
					}
				}

				@Override
				public void OnLivePTJoinRoom(ConferenceInfoEntity info)
				{}

				@Override
				public void OnExpired() 
				{
					if (mListener != null)
						mListener.OnExpired();
					
					closeDialog();
				}
			}, createInfo).openDialog();

			// hide() is used rather than dismiss() so that mDialog can be shown again when
			// creation returns null.
			mDialog.hide();
		}
	}

	/**
	 * Reads mFileHoder directly. getItem returns the position rather than the element, so the
	 * element travels to onItemClick through the row's tag.
	 */
	private class FileListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mFileHoder.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;

			if (view == null)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.item_livept_history_info_file, null);
			}

			ImageView fileIcon = (ImageView) view.findViewById(R.id.history_info_filelist_icon);
			TextView fileName = (TextView) view.findViewById(R.id.history_info_filelist_name);

			BaseListElement element = mFileHoder.get(position);
			
			if (element instanceof FileInfoListElement)
			{
				FileInfoListElement file = (FileInfoListElement) element;
				// The whiteboard icon is used only for the placeholder at index 0. Every other
				// file gets an icon chosen by its extension.
				if (position == 0 && file.getName().equalsIgnoreCase("whiteboard.pptx"))
				{
					fileIcon.setImageResource(R.drawable.ico_file_whiteboard);
				}
				else
				{
					CommonFile.setFileImageResource(fileIcon, FileControl.getExtension(file.getName()));
				}
				
				if (file.getName().equalsIgnoreCase("whiteboard.pptx"))
				{
					// Shows the text before the first dot, so "whiteboard.pptx" displays as
					// "whiteboard".
					fileName.setText(file.getName().split("\\.")[0]);
				}
				else
				{
					fileName.setText(file.getName());
				}
			}
			else if (element instanceof WebInfoListElement)
			{
				WebInfoListElement web = (WebInfoListElement) element;
				fileIcon.setImageResource(R.drawable.ico_file_html);
				fileName.setText(web.getAddress());
			}

			view.setTag(element);

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reads the element that getView stored in the tag. Web entries fall through and nothing
		// happens.
		BaseListElement element = (BaseListElement) view.getTag();

		if (element instanceof FileInfoListElement)
		{
			FileInfoListElement fileInfo = (FileInfoListElement) element;
			
			if (fileInfo.getName().equalsIgnoreCase("whiteboard.pptx"))
			{
				// The whiteboard placeholder has nothing to download, so only a notice is shown.
				SingleToast.showLongToast(mContext, R.string.viewer_livept_history_whiteboard);
			}
			else
			{
				// The download target is the history folder plus the file name. For example,
				// "a.docx" becomes historyFolder + separator + "a.docx", and the export path is
				// set to the root folder.
				fileInfo.setPath(G.getHistoryFolder() + File.separator + fileInfo.getName());

				fileInfo.setExportPath(G.getRootFolder());
				
				List<BaseListElement> list = new ArrayList<BaseListElement>();
				list.add(fileInfo);
				
				// A single-item list is downloaded, and this dialog receives the download
				// callbacks.
				LivePTDownloadDialog dialog = new LivePTDownloadDialog(mContext, "meetingshare", G.getHistoryFolder(), list, true, this);
				dialog.openDialog();
			}
		}
	}

	@Override
	public void onCancel()
	{
		
	}

	@Override
	public void onFinish(List<BaseListElement> list)
	{
		// Only the first element is checked. A null or empty list, or one that does not start with
		// a file, shows a download error. In every case the dialog closes afterwards.
		if (list == null || list.size() < 1)
		{
			SingleToast.showLongToast(mContext, R.string.viewer_download_error);
		}
		else if (list.get(0) instanceof FileInfoListElement)
		{
			FileInfoListElement file = (FileInfoListElement) list.get(0);
			
			if (mListener != null)
				mListener.OnFileOpen(file);
		}
		else
		{
			SingleToast.showLongToast(mContext, R.string.viewer_download_error);
		}
		
		closeDialog();
	}

	@Override
	public void onReplace(BaseListElement file)
	{
		
	}

	@Override
	public void onError()
	{
		
	}
}
