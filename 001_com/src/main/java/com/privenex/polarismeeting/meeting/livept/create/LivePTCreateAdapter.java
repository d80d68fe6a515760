/*
 * Shows the files and web addresses chosen for a new live presentation room as list rows, each
 * with an icon, name, time, size and remove button. setHolderList turns the caller's element list
 * into LivePTFileHolder rows kept at matching indexes, and getView fills a recycled or newly
 * inflated row from them. Tapping remove drops the entry from both lists at the row's index and
 * hands the removed element to the change listener. The element list is the caller's own object,
 * so removals also show through getHolderList and in the caller's list.
 */
package com.privenex.polarismeeting.meeting.livept.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.listener.OnListCountListener;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.convertpdf.ConvertPDFProgressDialog;
import com.privenex.polarismeeting.meeting.convertpdf.OnConvertPDFListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;

import java.util.ArrayList;
import java.util.List;

public class LivePTCreateAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext = null;
	/**
	 * Display rows built from mFileList; row i describes element i, since removal and PDF
	 * conversion use one index for both lists.
	 */
	private ArrayList<LivePTFileHolder> mHolderList = null;
	/**
	 * Holds the list passed to setHolderList itself, not a copy, so removals here change the
	 * caller's list too.
	 */
	private List<BaseListElement> mFileList = null;
	private OnLivePTFileChangeListener mFileChangeListner = null;
	private OnListCountListener mCountListener = null;
	
	public LivePTCreateAdapter(Context aContext) {
		super();
		
		this.mContext = aContext;
		this.mHolderList = new ArrayList<LivePTFileHolder>();
		this.mFileList = new ArrayList<BaseListElement>();
	}
	
	/**
	 * Each call also reports the row count to the count listener, so it fires whenever the list
	 * view asks for the count, not only after changes.
	 */
	@Override
	public int getCount() {
		int nCount = mHolderList.size();
		if(mCountListener != null){
			mCountListener.onListCount(nCount);
		}
		
		return nCount;
	}

	/**
	 * The position itself is returned as the item; row data is not exposed through this method.
	 */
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
		
		// A recycled row view is reused when given; the row layout is inflated only when none
		// exists.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_livept_create, null);
		}else{
			view = convertView;
		}
		
		LivePTFileHolder holder = mHolderList.get(position);
		return CreateFileView(position, holder, view);
	}
	
	/**
	 * Fills the row and stores a copy of the holder, carrying the current position, as the view's
	 * tag; the remove and PDF icons are tagged with the position as an Integer, which onClick
	 * reads back.
	 */
	private View CreateFileView(int nPosition, LivePTFileHolder holder, View convertView){
		LivePTFileHolder tmpHolder = new LivePTFileHolder();
		
		ImageView pdfIcon = (ImageView)convertView.findViewById(R.id.viewer_popup_livept_create_room_file_convert_pdf);
		ImageView fileIcon = (ImageView)convertView.findViewById(R.id.viewer_popup_livept_create_room_file_icon);
		TextView fileName = (TextView)convertView.findViewById(R.id.viewer_popup_livept_create_room_file_name);
		TextView fileTime = (TextView)convertView.findViewById(R.id.viewer_popup_livept_create_room_file_time);
		TextView fileSize = (TextView)convertView.findViewById(R.id.viewer_popup_livept_create_room_file_size);
		ImageView delete = (ImageView)convertView.findViewById(R.id.viewer_popup_livept_create_room_file_remove);
		
		tmpHolder.name = holder.name;
		tmpHolder.ext = holder.ext;
		tmpHolder.time = holder.time;
		tmpHolder.size = holder.size;
		tmpHolder.position = nPosition;
		tmpHolder.Owner = holder.Owner;

		CommonFile.setFileIcon(fileIcon, tmpHolder.ext);
		fileName.setText(tmpHolder.name);
		if(fileTime != null){
			// A null or empty time hides the time view; otherwise it is shown.
			if(tmpHolder.time == null || tmpHolder.time.equals("")){
				fileTime.setVisibility(View.GONE);
			}else{
				fileTime.setVisibility(View.VISIBLE);
			}
			fileTime.setText(tmpHolder.time);
		}
		String fileSizes = FileControl.convertByteSize(tmpHolder.size);
		fileSize.setText(fileSizes);
		delete.setTag(nPosition);
		delete.setOnClickListener(this);

		// Web entries get ext "url" and size 0 from setHolderList, so their size text is hidden.
		if(tmpHolder.ext.equalsIgnoreCase("url")){
			fileSize.setVisibility(View.GONE);
		}else{
			fileSize.setVisibility(View.VISIBLE);
		}
		convertView.setTag(tmpHolder);

		// isConvertPDF returns false for every extension, so the PDF icon is hidden; only a shown
		// icon gets the click handler.
		if (isConvertPDF(holder.ext)) {
			pdfIcon.setVisibility(View.VISIBLE);
			pdfIcon.setTag(nPosition);
			pdfIcon.setOnClickListener(this);
		} else {
			pdfIcon.setVisibility(View.GONE);
		}

		// Runs after the time and size visibility above, so cloud rows hide both whatever was set
		// earlier.
		if(holder.cloudName != null){
			if(fileTime != null){
				fileTime.setVisibility(View.GONE);
			}
			fileSize.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 화상회의시 방 생성할때 선택한 파일들의 정보를 받아 화면에 뿌려줌
	 * @brief setHolderList
	 */
	public void setHolderList(List<BaseListElement> fileList){
		// Existing rows are dropped first; only a non-null list replaces mFileList and triggers a
		// refresh.
		if(mHolderList.size() > 0){
			mHolderList.clear();
		}
		
		if(fileList != null){
			mFileList = fileList;
			
			for (int i = 0; i < fileList.size(); i++) {
				BaseListElement element = fileList.get(i);
				// Elements that are neither files nor web addresses get no row.
				if(element instanceof FileInfoListElement){
					FileInfoListElement file = (FileInfoListElement)element;
					LivePTFileHolder holder = new LivePTFileHolder();
					if(file.isCloudFile() == false){
						// The extension is the text after the last dot, so "report.docx" gives
						// "docx"; with no dot lastIndexOf gives -1, the start becomes 0 and the
						// whole name is used.
						holder.ext = file.getName().substring(file.getName().lastIndexOf(".")+1);
						holder.name = file.getName();
						holder.time = file.getDate();
						holder.size = file.getSize();
						holder.path = file.getPath();
						holder.Owner = file.getUsername();
						holder.position = i;
					}else{
						holder.ext = file.getName().substring(file.getName().lastIndexOf(".")+1);
						holder.name = file.getName();
						holder.time = file.getDate();
						holder.size = file.getSize();
						// Cloud files keep their id in path instead of a local path, and cloudName
						// marks the row as a cloud row for CreateFileView.
						holder.path = file.getId();
						holder.cloudName = file.getCloudName();
						holder.Owner = file.getUsername();
						holder.position = i;
					}
					mHolderList.add(holder);
				}else if(element instanceof WebInfoListElement){
					WebInfoListElement web = (WebInfoListElement)element;
					LivePTFileHolder holder = new LivePTFileHolder();
					// A web address becomes a row with ext "url", an empty time and size 0.
					holder.ext = "url";
					holder.name = web.getAddress();
					holder.time = "";
					holder.size = 0;
					holder.path = "0";
					holder.position = i;
					mHolderList.add(holder);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	public List<BaseListElement> getHolderList(){
		return mFileList;
	}
	
	public void setOnLivePTFileChangeListener(OnLivePTFileChangeListener listner){
		this.mFileChangeListner = listner;
	}
	
	public void setOnListCountListener(OnListCountListener listner){
		this.mCountListener = listner;
	}
	
	/**
	 * Drops both listeners, so later removals and count queries notify no one.
	 */
	public void close(){
		this.mFileChangeListner = null;
		this.mCountListener = null;
	}

	private boolean isConvertPDF(String a_szExt){
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewer_popup_livept_create_room_file_remove:{
				try {
					// The tag set in CreateFileView gives the index; the same index is removed
					// from the rows and the element list, and the removed element goes to the
					// listener.
					int position = (Integer)v.getTag();
					mHolderList.remove(position);
					BaseListElement element = mFileList.remove(position);
					
					if(mFileChangeListner != null){
						mFileChangeListner.OnLivePTFileRemove(element);
					}
					
					notifyDataSetChanged();
				} catch (ClassCastException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.viewer_popup_livept_create_room_file_convert_pdf:{
				int position = (Integer)v.getTag();
				showConvertDialog(position);
				break;
			}
			default:
				break;
			}
	}



	private void showConvertDialog(final int position){
		// The element is cast to FileInfoListElement, so this path serves file rows only.
		final FileInfoListElement item = (FileInfoListElement)mFileList.get(position);
		ConvertPDFProgressDialog dialog = new ConvertPDFProgressDialog(mContext, item, new OnConvertPDFListener(){

			@Override
			public void onFinish(FileInfoListElement element) {
				// Re-reads the element at the same position, takes the converted id and swaps the
				// extension for ".pdf", so "slides.pptx" becomes "slides.pdf"; the row's name and
				// ext are updated to match before the refresh.
				FileInfoListElement tmpFile = (FileInfoListElement)mFileList.get(position);
				tmpFile.setId(element.getId());
				tmpFile.setConvertPDF(true);
				String szTmpName = element.getName().substring(0, element.getName().lastIndexOf(".")) + ".pdf";
				tmpFile.setName(szTmpName);

				mHolderList.get(position).name = tmpFile.getName();
				mHolderList.get(position).ext = "pdf";

				notifyDataSetChanged();

			}
			@Override
			public void onFail() {

			}

			@Override
			public void onCancel() {

			}

		});
		dialog.openDialog();
	}

}
