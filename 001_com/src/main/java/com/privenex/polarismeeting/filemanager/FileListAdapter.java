/*
 * Backs a file-browser list with the contents of one local folder: an optional up-link row, then
 * subfolders, then files that pass the dialog type's filter. makeHolderList rebuilds the row
 * holders from disk and marks each one checked when its path is a key in the selection map.
 * itemCheck keeps that map and the caller's selection list in step when a row is toggled, and
 * getSelectedItem reads the list back. Both setPath and updateList rebuild the rows and then
 * redraw, while the constructor only records the selection, so the list stays empty until one of
 * them is called.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	private Context mContext = null;

	private String mCurrentPath = null;

	/**
	 * Stays PDF until the constructor replaces it; under PDF the file filter accepts nothing and
	 * the check layer is hidden.
	 */
	private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;

	private List<BaseFileHolder> mFileList = new ArrayList<BaseFileHolder>();

	/**
	 * When the current folder's path equals this one, no up-link row is added.
	 */
	private String mRootPath = G.getRootFolder();

	/**
	 * The caller's own list, which itemCheck adds to and removes from directly.
	 */
	private List<BaseListElement> mSelectedFileList = null;

	/**
	 * Maps each non-cloud selected element by its privateKey, which is the full file path, so
	 * makeHolderList can match rows by holder.path.
	 */
	private LinkedHashMap<String, BaseListElement>  mSelectedFileArr;

	private TREE_TYPE mTreeType = TREE_TYPE.LOCAL;

	public FileListAdapter(Context context, String path, FILE_BROWSER_DIALOG_TYPE dialogType, List<BaseListElement> selectedList) {

		mContext = context;
		mCurrentPath = path;
		mDialogType = dialogType;

		updateSelectedFile(selectedList);
	}

	/**
	 * Rebuilds the path map from the given list and keeps the list itself for later edits; a null
	 * list would throw at the size call.
	 */
	public void updateSelectedFile(List<BaseListElement> selectedList) {

		mSelectedFileList = selectedList;
		mSelectedFileArr = new LinkedHashMap<String, BaseListElement> ();

		for ( int i = 0; i < selectedList.size(); ++i) {
			BaseListElement tItem = selectedList.get(i);

			if ( tItem instanceof FileInfoListElement ) {
				FileInfoListElement info = (FileInfoListElement)tItem;

				if ( info.isCloudFile() == false ) {

					// Clearing the flag makes every file selected before now count as already
					// added, so in ADDFILE_VIEW its row becomes read-only.
					info.setNewAdd(false);	// refresh new add!!
					mSelectedFileArr.put(info.privateKey, info);
				}
			}
		}
	}

	public void setPath( String path ) {
		mCurrentPath = path;

		makeHolderList();
		notifyDataSetChanged();
	}

	public void setRootPath( String path ) {
		mRootPath = path;
	}

	/**
	 * Returns 0, the first row, when no holder has the given path.
	 */
	public int getHolderPosition( String strPath ) {

		for ( int i = 0; i < mFileList.size(); ++i ) {

			BaseFileHolder holder = mFileList.get(i);

			if ( holder.path.equals(strPath) ) {
				return i;
			}
		}

		return 0;
	}

	@Override
	public int getCount() {
		return mFileList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the holder; the holder is reached through the row
		// view's tag instead.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null )
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.item_filebrowser_list, null);

		BaseFileHolder holder = mFileList.get(position);

		final FrameLayout fmCheck = ((FrameLayout) convertView.findViewById(R.id.file_list_check_layer));
		final CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.filebrowser_list_item_file_list_check);
		final ImageView icon = (ImageView)convertView.findViewById(R.id.filebrowser_list_item_file_list_icon);
		final TextView name = (TextView)convertView.findViewById(R.id.filebrowser_list_item_file_list_name_text);
		final TextView size = (TextView)convertView.findViewById(R.id.filebrowser_list_item_file_list_size);
		final TextView date = (TextView)convertView.findViewById(R.id.filebrowser_list_item_file_list_time);

		// The up-link row exists only at index 0, and it shows no size, date or checkbox.
		if( position == 0 && holder instanceof UpLinkHolder )
		{
			icon.setBackgroundResource( R.drawable.icon_file_folder_toupper );
			name.setText( R.string.viewer_filebrowser_file_upfolder );
			size.setVisibility( View.GONE );
			date.setVisibility( View.GONE );
			fmCheck.setVisibility( View.GONE );

			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				convertView.setOnDragListener(null);
			}
		}
		else
		{
			// Checked state comes from the holder, so a recycled view always shows the current
			// row's selection.
			convertView.findViewById(R.id.file_item_layer).setSelected(holder.isCheck);
			checkbox.setChecked(holder.isCheck);

			name.setVisibility(View.VISIBLE);
			name.setText(holder.name);

			if( !holder.isFile)
			{
				icon.setImageResource( R.drawable.icon_file_folder_nosub );

				name.setText(holder.name);
				size.setVisibility(View.GONE);
				date.setVisibility(View.GONE);
				fmCheck.setVisibility(View.GONE);
			}
			else
			{
				String ext = FileControl.getExtension( holder.name );

				CommonFile.setFileIcon( icon, ext );

				size.setVisibility( View.VISIBLE );
				size.setText( FileControl.convertByteSize(holder.size) );

				date.setVisibility( View.VISIBLE );
				date.setText(holder.date);

				// Only the two ADDFILE modes show the check layer; every other type falls into the
				// hidden branch.
				switch( mDialogType )
				{
				case LOCAL_DOWNLOAD:
				case LOCAL_COPY:
				case LOCAL_MOVE:
				case PDF:
				case CLOUD_UPLOAD:
				default:
					fmCheck.setVisibility( View.GONE );
					break;
				case ADDFILE_EDIT:
					if(holder.isFile)
						fmCheck.setVisibility( View.VISIBLE );
					else
						fmCheck.setVisibility( View.GONE );
					break;
				case ADDFILE_VIEW:
					if(holder.isFile)
					{
						// A selection that existed before view mode opened cannot be unchecked
						// here, and itemCheck ignores such rows too.
						if(holder.isCheck && holder.readonly) {
							checkbox.setEnabled(false);	// read-only file in view mode
						}
						else
							checkbox.setEnabled(true);

						fmCheck.setVisibility(View.VISIBLE);
					}
					else
						fmCheck.setVisibility( View.GONE );
					break;
				}
			}
		}

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Clears and refills mFileList; in CLOUD mode it returns early and keeps the old rows.
	 */
	protected void makeHolderList() {

		if ( mTreeType == TREE_TYPE.CLOUD ) {
			return;
		}

		if ( mFileList.size() > 0 ) {
			mFileList.clear();
		}

		File folder = new File(mCurrentPath);
		if (folder.exists()) {

			// The four LOCAL and PDF types accept no files at all; other types accept
			// non-directories whose text after the last dot passes isValidLivePT.
			String[] fileItems = folder.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir + File.separator + filename);

					if (mDialogType == FILE_BROWSER_DIALOG_TYPE.PDF)
					{
						return false;
					}
					else if (mDialogType == FILE_BROWSER_DIALOG_TYPE.LOCAL_COPY)
					{
						return false;
					}
					else if (mDialogType == FILE_BROWSER_DIALOG_TYPE.LOCAL_MOVE)
					{
						return false;
					}
					else if (mDialogType == FILE_BROWSER_DIALOG_TYPE.LOCAL_DOWNLOAD)
					{
						return false;
					}
					else if (!sel.isDirectory()
							&& CommonFile.isValidLivePT(filename.substring(filename.lastIndexOf(".") + 1))) {

						return true;
					}
					else
						return false;

				}
			});

			String[] folderItems = folder.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir + File.separator + filename);
					return sel.isDirectory();
				}

			});

			// File.list returns null on an I/O error, and empty arrays let the loop run without
			// rows.
			if (folderItems == null)
				folderItems = new String[0];
			if (fileItems == null)
				fileItems = new String[0];

			Arrays.sort(folderItems, String.CASE_INSENSITIVE_ORDER);
			Arrays.sort(fileItems, String.CASE_INSENSITIVE_ORDER);

			int size = fileItems.length + folderItems.length;

			// With the root at "/sdcard" and the current folder "/sdcard/a", a row pointing to
			// "/sdcard" goes first.
			if( folder.getPath().equals(mRootPath) == false )
				mFileList.add(new UpLinkHolder( folder.getParent() ));

			// Rows are indexed folders first, then files, over the combined count.
			for (int i = 0; i < size; i++) {

				BaseFileHolder holder = new BaseFileHolder();

				if (i < folderItems.length) {
					holder.name = folderItems[i];
					holder.path = mCurrentPath + File.separator + folderItems[i];
					holder.isFile = false;
				} else {
					// Files are read from the end of the sorted array, so they come out in
					// descending order: with 2 folders and 3 files, size is 5, i=2 takes
					// fileItems[2] and i=4 takes fileItems[0].
					holder.name = fileItems[size - 1 - i];
					holder.path = mCurrentPath + File.separator + fileItems[size - 1 - i];
					holder.extension = holder.name.substring(holder.name.lastIndexOf(".") + 1);
					holder.isFile = true;

					File tFile = new File(holder.path);
					if( tFile.exists() )
					{
						holder.size = tFile.length();
						holder.date = FileControl.convertDateTime(tFile.lastModified());
					}
				}

				// This cast assumes every map value is a FileInfoListElement, which
				// updateSelectedFile and itemCheck both ensure.
				if(mSelectedFileArr.containsKey(holder.path))
				{
					holder.isCheck = true;

					FileInfoListElement fInfo = (FileInfoListElement)mSelectedFileArr.get(holder.path);

					if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW) {

						if(!fInfo.isNewAdd())
							holder.readonly = true;
					}
				}
				else
				{
					holder.isCheck = false;
				}

				mFileList.add(holder);
			}
		}
	}

	/**
	 * Toggles the row whose holder is the view's tag; the view is cast to CheckBox, so it must be
	 * the checkbox itself.
	 */
	public void itemCheck( View view ) {

		BaseFileHolder holder = (BaseFileHolder)view.getTag();

		if(holder.readonly == true)
			return;

		// The click has already flipped the box, so flipping it again restores the old state
		// before the toast is shown.
		if (holder.isFile && !CommonFile.isValidLivePT(holder.name)) {

			((CheckBox) view).setChecked(!((CheckBox) view).isChecked() ? true : false);

			SingleToast.showLongToast(mContext, R.string.viewer_livept_invalid_file);
			return;
		}

		if(holder.isCheck == false)
		{
			// A new pick is rejected when any selected element has the same name, ignoring case,
			// as the text after the last "/" in the path, even if it sits in another folder.
			for (BaseListElement file: mSelectedFileList) {

				if( file instanceof FileInfoListElement ) {

					FileInfoListElement item = (FileInfoListElement) file;

					if (item.getName().equalsIgnoreCase(holder.path.substring(holder.path.lastIndexOf("/") + 1))) {

						SingleToast.showLongToast(mContext, R.string.viewer_livept_duplicate_file);
						return;
					}
				}
			}

			FileInfoListElement item = new FileInfoListElement();

			File file = new File(holder.path);

			item.setPath(file.getPath());
			item.setExportPath(file.getParent());
			item.setDate(FileControl.convertDateTime(file.lastModified()));
			item.setSize(file.length());
			item.setCloud(false);
			item.setUsername(G.getLoginInfo(mContext).id);
			// Using the path as the key lets the unchecking branch and later rebuilds find this
			// element again.
			item.privateKey = holder.path;

			if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW)
				item.setNewAdd(true);

			mSelectedFileArr.put(item.privateKey, item);

			if (!mSelectedFileList.contains(item)) {
				mSelectedFileList.add(item);
			}
		}
		else
		{
			// Removes the element by path and drops the same instance from the caller's list.
			BaseListElement tRemove = mSelectedFileArr.remove(holder.path);

			if (mSelectedFileList.contains(tRemove)) {
				mSelectedFileList.remove(tRemove);
			}
		}

		// Flipped only after the selection changes succeed, so the early returns leave the holder
		// as it was.
		holder.isCheck = !holder.isCheck ? true : false;

		notifyDataSetChanged();
	}

	public void updateList() {
		makeHolderList();
		notifyDataSetChanged();
	}

	public void setTreeType(TREE_TYPE treeType){
		mTreeType = treeType;
	}

	/**
	 * Returns a new list of the non-cloud file elements; in ADDFILE_VIEW it keeps only those added
	 * during this session, meaning those still flagged as new.
	 */
	public List<BaseListElement> getSelectedItem(){

		List<BaseListElement> selectedList;

		if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW) {

			selectedList = new ArrayList<BaseListElement>();

			for (BaseListElement file : mSelectedFileList) {

				if (file instanceof FileInfoListElement) {
					if (((FileInfoListElement) file).isCloudFile() == false) {

						if (((FileInfoListElement) file).isNewAdd() == true) {

							selectedList.add(file);
						}
					}
				}
			}
		}
		else {

			selectedList = new ArrayList<BaseListElement>();

			for (BaseListElement file : mSelectedFileList) {

				if ( file instanceof FileInfoListElement ) {
					if (((FileInfoListElement) file).isCloudFile() == false) {

						selectedList.add(file);
					}
				}
			}
		}

		return selectedList;
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}

}
