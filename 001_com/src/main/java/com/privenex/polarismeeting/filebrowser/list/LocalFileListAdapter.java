/*
 * Backs a file-browser list with the contents of one local folder. makeHolderList reads the folder
 * from disk into mFileList as BaseFileHolder rows. getView then binds each row and stores its
 * holder as the view's tag. Checkbox clicks, inline rename, focus changes and drag events all read
 * that tag to find their row, so the tag, not getItem, links views to data. The list is empty
 * until setPath, setSortType or updateList runs makeHolderList, and each rebuild replaces the
 * holders with new objects. Every data change also calls the registered check listener.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filebrowser.dialog.FileCopyMoveDialog;
import com.privenex.polarismeeting.filebrowser.drag.DefaultDragListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.UpLinkHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter registers itself as the click, focus, editor-action and drag-change listener for its
 * own rows, so each callback gets a row view whose tag is the row's holder.
 */
public class LocalFileListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, DefaultDragListener.OnDragChangeListener
{
	private Context mContext = null;

	private List<BaseFileHolder> mFileList = new ArrayList<BaseFileHolder>();

	private CompoundButton.OnCheckedChangeListener mCheckListener = null;
	private Configuration mConfiguration = null;

	/**
	 * NONE_SORT and the non-ASC sort types all list rows in reverse order; see makeHolderList.
	 */
	private FileSortManager.FILE_SORT_TYPE mSortType = FileSortManager.FILE_SORT_TYPE.NONE_SORT;

	/**
	 * The constructor overwrites this default with its rootPath argument.
	 */
	private String mRootPath = G.getRootFolder();
	private String mCurrentPath = null;
	private OnFileControllListener mControllListener = null;
	/**
	 * Used with mEditPath in onFocusChange to spot the second touch of a double tap. The
	 * constructor seeds it with the current time.
	 */
	private long mLastFocusTime =  0L;
	/**
	 * Path of the row whose edit field last changed focus. It starts empty, so the first focus
	 * change only matches a row whose path is also empty.
	 */
	private String mEditPath = "";

	/**
	 * One shared drag listener, attached to every row except the up-folder row, that reports back
	 * through the OnDragChangeListener callbacks below.
	 */
	private DefaultDragListener mDragScroll = null;
	private Handler mDragHandler = null;
	private static final int MESSAGE_EDITTEXT_REQUEST_FOCUS = 0x111110;
	/**
	 * Focus is requested through a message rather than directly, so requestFocus and the soft
	 * keyboard run on a later pass of the main looper, after doubleTap has swapped the name label
	 * for the edit field.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MESSAGE_EDITTEXT_REQUEST_FOCUS:
				EditText edit = (EditText)msg.obj;
				edit.requestFocus();

				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
				break;
			}
		}
	};

	/**
	 * Only stores state and does not read the disk. The first rows appear when setPath or
	 * updateList is called.
	 */
	public LocalFileListAdapter(Context context, String rootPath, FileBrowserActivity.TREE_TYPE flag)
	{
		super();
		mContext = context;
		mRootPath = rootPath;
		mCurrentPath = rootPath;
		mLastFocusTime = System.currentTimeMillis();
		mDragScroll = new DefaultDragListener(this);
	}

	public void setPath(String curPath)
	{
		mCurrentPath = curPath;
		makeHolderList();
		this.notifyDataSetChanged();
	}

	/**
	 * Only stores the new root. The up-folder row reflects it on the next rebuild.
	 */
	public void setRootPath(String rootPath)
	{
		mRootPath = rootPath;
	}

	/**
	 * Linear search by exact path string. It returns 0 both for the first row and when no row
	 * matches, so callers cannot tell those apart.
	 */
	public int getHolderPosition(String path)
	{
		BaseFileHolder holder = null;

		for(int i=0 ; i<mFileList.size() ; i++)
		{
			holder = mFileList.get(i);
			if(holder.path.equals(path) == true)
			{
				return i;
			}
		}

		return 0;
	}


	/**
	 * Turns a row into an inline rename field. The full current name is preselected, Done on the
	 * keyboard renames through onEditorAction, and focus loss ends editing through onFocusChange.
	 */
	public void doubleTap(View view, int position)
	{
		BaseFileHolder holder = (BaseFileHolder)view.getTag();
		final EditText edit = (EditText)view.findViewById(R.id.app_item_file_list_name_edit);
		final TextView name = (TextView)view.findViewById(R.id.app_item_file_list_name_text);

		final File file = new File(holder.path);
		edit.setText(file.getName());
		edit.setSelection(0, edit.getText().length());
		edit.setOnEditorActionListener(this);
		edit.addTextChangedListener(new TextWatcher()
		{
			String beforeText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Only inserted text can contain a forbidden character
				if (count > 0 && (
					(s.length() > 1 && s.subSequence(start, start + 1).toString().equals("/")) ||
					s.subSequence(start, start+1).toString().equals(":") ||
					s.subSequence(start, start+1).toString().equals("*") ||
					s.subSequence(start, start+1).toString().equals("?") ||
					s.subSequence(start, start+1).toString().equals("<") ||
					s.subSequence(start, start+1).toString().equals(">") ||
					s.subSequence(start, start+1).toString().equals("|")))
				{
					SingleToast.showLongToast(mContext,  R.string.viewer_filebrower_replce_error_char);
					edit.setText(beforeText);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				beforeText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
					// Not Use.
			}
		} );
		edit.setOnFocusChangeListener(this);
		// The holder tag lets renameFile and onFocusChange find the row's path from the edit view
		// alone.
		edit.setTag(holder);

		name.setVisibility(View.GONE);
		edit.setVisibility(View.VISIBLE);

		Message msg = new Message();
		msg.what = MESSAGE_EDITTEXT_REQUEST_FOCUS;
		msg.obj = edit;
		mHandler.sendMessage(msg);
	}

	public void setSortType(FileSortManager.FILE_SORT_TYPE type)
	{
		mSortType = type;
		makeHolderList();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mFileList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the holder. Row data is reached through view tags or
		// getFileList.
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
		// Recycled views keep the old row's state, so every branch below resets visibility, check
		// state and listeners explicitly.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_filebrowser_list, null);
		}

		BaseFileHolder holder = mFileList.get(position);
		CheckBox check = (CheckBox)convertView.findViewById(R.id.app_item_file_list_check);
		ImageView icon = (ImageView)convertView.findViewById(R.id.app_item_file_list_icon);
		EditText edit = (EditText)convertView.findViewById(R.id.app_item_file_list_name_edit);
		TextView name = (TextView)convertView.findViewById(R.id.app_item_file_list_name_text);
		TextView size = (TextView)convertView.findViewById(R.id.app_item_file_list_size);
		TextView time = (TextView)convertView.findViewById(R.id.app_item_file_list_time);

		// mConfiguration is only set after onConfigurationChanged, so until then the layout's own
		// edit width is kept. With density 2.0, landscape gives 416 * 2 = 832 px and portrait
		// gives 248 * 2 = 496 px.
		if(mConfiguration != null)
		{
			float density = G.getDensity(mContext);
			if(mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(416 * density), FrameLayout.LayoutParams.WRAP_CONTENT);
				edit.setLayoutParams(params);
			}
			else if(mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(248 * density), FrameLayout.LayoutParams.WRAP_CONTENT);
				edit.setLayoutParams(params);
			}
		}

		// The up-folder row is only treated as such at position 0, which is where makeHolderList
		// puts it.
		if (position == 0 && holder instanceof UpLinkHolder)
		{
			icon.setBackgroundResource(R.drawable.ico_folder_upfolder);
			name.setText(R.string.app_file_upfolder);
			size.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			check.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);

			// View.setOnDragListener exists from Honeycomb on, hence the version check here and
			// below. Clearing it stops a recycled view from keeping the drag listener on the
			// up-folder row.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				convertView.setOnDragListener(null);
			}
			convertView.findViewById(R.id.item_file_listview_file_frame).setSelected(false);
		}
		else
		{
			// Non-focusable so the checkbox does not take focus away from the list row. The holder
			// tag lets onClick update the right row.
			check.setFocusable(false);
			check.setOnClickListener(this);
			check.setChecked(holder.isCheck);

			convertView.findViewById(R.id.item_file_listview_file_frame).setSelected(holder.isCheck);

			check.setTag(holder);
			if (holder.isFile == false)
			{
				icon.setBackgroundResource(R.drawable.ico_folder);
				name.setText(holder.name);
				size.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				check.setVisibility(View.VISIBLE);
			}
			else
			{
				CommonFile.setFileIcon(icon, CommonFile.getExtension(holder.name));
				name.setText(holder.name);
				size.setText(FileControl.convertByteSize(holder.size));
				time.setText(holder.date);
				size.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				check.setVisibility(View.VISIBLE);
			}

			edit.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				convertView.setOnDragListener(mDragScroll);
			}
		}

		// Folder and up-folder rows hide the checkbox's parent with INVISIBLE rather than GONE, so
		// the row keeps its layout space.
		if (holder.isFile)
		{
			((View) check.getParent()).setVisibility(View.VISIBLE);
		}

		else
		{
			((View) check.getParent()).setVisibility(View.INVISIBLE);
		}

		// The tag set here is what doubleTap, isDragView, setCheck and the drag callbacks read
		// back.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Rebuilds mFileList from disk. If the directory does not exist, the list stays empty.
	 * directory.list returns null on an I/O error, which is then treated as an empty folder.
	 */
	protected void makeHolderList()
	{
		File file = null;
		File directory = null;
		File folder = null;

		// Rows are rebuilt from scratch, so earlier holders and their check marks are dropped.
		if (mFileList.size() > 0)
		{
			mFileList.clear();
		}

		directory = new File(mCurrentPath);


		if (directory.exists() == true)
		{
			String fileItems[] = null;
			String folderItems[] = null;

			// The file list leaves out directories and any name ending in .memo or .draw. Those
			// entries never appear, not even as folders.
			fileItems = directory.list(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					File checkfile = new File(dir + File.separator + name);
					if(checkfile.isDirectory() || name.endsWith(".memo") || name.endsWith(".draw"))
						return false;
					else	return true;
				}
			});

			folderItems = directory.list(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					File checkfile = new File(dir + File.separator + name);
					if(checkfile.isDirectory())
						return true;
					else	return false;
				}
			});

			if (fileItems == null)
				fileItems = new String[0];
			if (folderItems == null)
				folderItems = new String[0];

			// Folders are always sorted by name, case-insensitive, whatever the sort type. Only
			// files follow mSortType, and under NONE_SORT files keep the order directory.list
			// returned.
			Arrays.sort(folderItems,String.CASE_INSENSITIVE_ORDER);

			if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_NAME || mSortType == FileSortManager.FILE_SORT_TYPE.FILE_NAME_ASC)
			{
				// String Comparator
				Arrays.sort(fileItems, String.CASE_INSENSITIVE_ORDER);
			}
			else if (mSortType == FileSortManager.FILE_SORT_TYPE.MODIFY_TIME || mSortType == FileSortManager.FILE_SORT_TYPE.MODIFY_TIME_ASC)
			{
				// File modify time Comparator
				Arrays.sort(fileItems, FileSortManager.getInstance().getModifyTimeComparator(mCurrentPath));
			}
			else if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_SIZE || mSortType == FileSortManager.FILE_SORT_TYPE.FILE_SIZE_ASC)
			{
				// File Size Comparator
				Arrays.sort(fileItems, FileSortManager.getInstance().getSizeComparator(mCurrentPath));
			}
			else if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_TYPE || mSortType == FileSortManager.FILE_SORT_TYPE.FILE_TYPE_ASC)
			{
				// File Type Comparator
				Arrays.sort(fileItems, FileSortManager.getInstance().getTypeComparator());
			}

			// Count of folder and file rows only; the optional up-folder row is added outside the
			// loops below.
			int totlaCount = fileItems.length + folderItems.length;

			// Path strings are compared as written, so the up-folder row appears whenever the
			// directory path differs from mRootPath.
			if(!directory.getPath().equals(mRootPath))
			{
				folder = new File(mCurrentPath);
				mFileList.add(new UpLinkHolder(folder.getParent()));
			}

			// ASC types list folders, then files, both in sorted order. With folders {a, B} and
			// files {x, y, z}, this gives a, B, x, y, z.
			if (mSortType == FileSortManager.FILE_SORT_TYPE.FILE_NAME_ASC ||
				mSortType == FileSortManager.FILE_SORT_TYPE.FILE_SIZE_ASC ||
				mSortType == FileSortManager.FILE_SORT_TYPE.FILE_TYPE_ASC ||
				mSortType == FileSortManager.FILE_SORT_TYPE.MODIFY_TIME_ASC)
			{
				for (int i = 0; i < totlaCount; i++)
				{
					BaseFileHolder holder = new BaseFileHolder();

					if (i < folderItems.length)
					{
						holder.name = folderItems[i];
						holder.path = mCurrentPath + File.separator + holder.name;
						holder.isFile = false;
					}
					else
					{
						holder.name = fileItems[i - (folderItems.length)];
						holder.path = mCurrentPath + File.separator + holder.name;
						holder.isFile = true;

						file = new File(holder.path);

						if (file.exists())
						{
							holder.size = file.length();
							holder.date = FileControl.convertDateTime(file.lastModified());
						}
					}

					mFileList.add(holder);
				}
			}
			else
			{
				// All other types reverse both groups, still folders first. The same input gives
				// B, a, z, y, x. For file rows, totlaCount - 1 - i runs from fileItems.length - 1
				// down to 0 as i runs from folderItems.length up to totlaCount - 1.
				for (int i = 0; i < totlaCount; i++)
				{
					BaseFileHolder holder = new BaseFileHolder();

					if (i < folderItems.length)
					{
						holder.name = folderItems[folderItems.length - 1 - i];
						holder.path = mCurrentPath + File.separator + holder.name;
						holder.isFile = false;
					}
					else
					{
						holder.name = fileItems[totlaCount - 1 - i];
						holder.path = mCurrentPath + File.separator + holder.name;
						holder.isFile = true;

						file = new File(holder.path);

						// Size and date are only filled in when the file still exists at this
						// moment.
						if (file.exists())
						{
							holder.size = file.length();
							holder.date = FileControl.convertDateTime(file.lastModified());
						}
					}

					mFileList.add(holder);
				}

			}
		}
	}

	/**
	 * Only file rows take the flag; folder rows are never checked this way.
	 */
	public void allCheck(boolean bCheck)
	{
		for(BaseFileHolder holder : mFileList)
		{
			if (holder.isFile)
			{
				holder.isCheck = bCheck;
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * The view's tag holder and the matching list holder get the same value, so the change holds
	 * even if the tag belongs to a replaced list.
	 */
	public void setCheck(View v,boolean bCheck)
	{
		BaseFileHolder item = (BaseFileHolder)v.getTag();

		for(BaseFileHolder holder : mFileList)
		{
			if (holder.path.equals(item.path))
			{
				item.isCheck = bCheck;
				holder.isCheck = item.isCheck;
				break;
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Number of rows that can be checked, which is file rows only, skipping the up-folder row.
	 */
	public int getCheckAvailableCount()
	{
		BaseFileHolder holder = null;
		int checkAc = 0;

		for(int i=0; i<mFileList.size(); i++)
		{
			holder = mFileList.get(i);

			if (holder instanceof UpLinkHolder)
				continue;

			if (holder.isFile)
			{
				checkAc++;
			}
		}

		return checkAc;
	}

	public int getCheckCount()
	{
		BaseFileHolder holder = null;
		int checkAc = 0;

		for(int i=0 ; i<mFileList.size() ; i++)
		{
			holder = mFileList.get(i);

			if (holder instanceof UpLinkHolder)
				continue;

			if (holder.isFile &&
				holder.isCheck)
			{
				checkAc++;
			}
		}

		return checkAc;
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.app_item_file_list_check)
		{
			BaseFileHolder holder = (BaseFileHolder)v.getTag();
			// The holder follows the checkbox's new state, and the refresh below redraws the row
			// and calls the check listener.
			holder.isCheck = ((CheckBox)v).isChecked();
			this.notifyDataSetChanged();
		}
	}

	public void updateList()
	{
		makeHolderList();
		this.notifyDataSetChanged();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		BaseFileHolder holder = (BaseFileHolder)v.getTag();

		// A second focus change within 300 ms on the same row is treated as the second touch of a
		// double tap and leaves the edit field open. Time and path are recorded on every call.
		if (System.currentTimeMillis()-mLastFocusTime <= 300 &&
			mEditPath.equals(holder.path) == true)
		{
			// Second touch of a double tap: keep the edit field as it is.
		}
		else
		{
			if (hasFocus == false)
			{
				EditText edit = (EditText)v;
				TextView name = (TextView)((View)edit.getParent()).findViewById(R.id.app_item_file_list_name_text);
				edit.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);

				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		}

		mLastFocusTime = System.currentTimeMillis();
		mEditPath = holder.path;
	}

	private void renameFile(EditText fileNameEdit)
	{
		BaseFileHolder holder = (BaseFileHolder)fileNameEdit.getTag();
		String changeName = fileNameEdit.getText().toString();

		// The rename only goes ahead when CommonFile.renameFile returns true.
		// FileControl.renameFile then returns the new path, or null, in which case nothing else
		// happens.
		if (CommonFile.renameFile(mContext, fileNameEdit) == true)
		{
			String dest = FileControl.renameFile(holder.path, changeName);
			if (dest != null)
			{
				// Media DB update for the renamed file
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					FileUtils.onMediaDBBroadCast(mContext, dest);
				}
				// The list is rebuilt so the renamed row appears under its new name and sort
				// position.
				updateList();

				if (mControllListener != null)
				{
					mControllListener.onRenameFile(dest);
				}
			}
		}
	}

	public void setOnFileControllListener(OnFileControllListener listener)
	{
		mControllListener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_DONE:
			renameFile((EditText)v);
			break;
		}

		// Returning false leaves the action unconsumed, for Done as well as any other action.
		return false;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
	{
		mCheckListener = listener;
	}

	/**
	 * After every data change the check listener is called with a null button and false, so its
	 * implementation must not depend on those arguments. Any caller that wants a refresh on each
	 * rebuild or check can rely on this.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();

		if(mCheckListener != null)
		{
			mCheckListener.onCheckedChanged(null, false);
		}
	}

	public String getCurrentPath()
	{
		return mCurrentPath;
	}

	/**
	 * Returns copies as FileHolder objects carrying only name and path, so changing them does not
	 * affect the list.
	 */
	public List<FileHolder> getCheckItem()
	{
		List<FileHolder> checkItemList = new ArrayList<FileHolder>();
		BaseFileHolder holder = null;

		for(int i=0 ; i<mFileList.size() ; i++)
		{
			holder = mFileList.get(i);

			if (holder instanceof UpLinkHolder)
				continue;

			if (holder.isFile &&
				holder.isCheck)
			{
				FileHolder object = new FileHolder();
				object.name = holder.name;
				object.path = holder.path;
				checkItemList.add(object);
			}
		}

		return checkItemList;
	}

	// 체크된 아이템만 패스로 리턴하는함수
	public String[] getCheckItemPath()
	{
		List<String> paths = new ArrayList<String>();
		BaseFileHolder holder = null;

		for(int i=0 ; i<mFileList.size() ; i++)
		{
			holder = mFileList.get(i);

			// No explicit up-folder skip here: only rows with isFile and isCheck both set are
			// collected.
			if (holder.isFile &&
				holder.isCheck)
			{
				paths.add(holder.path);
			}
		}

		String files[] = new String[paths.size()];
		for(int i=0 ;i<files.length ;i++)
		{
			files[i] = paths.get(i);
		}
		return files;
	}

	/**
	 * Returns the live holders from mFileList, not copies, so changes made through them show up in
	 * the list.
	 */
	public ArrayList<BaseFileHolder> getCheckItemHolder()
	{
		ArrayList<BaseFileHolder> items = new ArrayList<BaseFileHolder>();

		for(int i=0 ; i<mFileList.size() ; i++)
		{
			BaseFileHolder holder = mFileList.get(i);
			if (holder.isFile &&
				holder.isCheck)
			{
				items.add(holder);
			}
		}

		return items;
	}

	public void setDragControllHandler(Handler handler)
	{
		mDragHandler = handler;
	}

	protected List<BaseFileHolder> getFileList()
	{
		return mFileList;
	}

	/**
	 * Every tagged row can start a drag except the up-folder row.
	 */
	public boolean isDragView(View v)
	{
		BaseFileHolder holer = (BaseFileHolder)v.getTag();

		if (holer != null && !(holer instanceof UpLinkHolder))
		{
			return true;
		}

		return false;
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		mConfiguration = newConfig;
		notifyDataSetChanged();
	}

	protected DefaultDragListener getDragListener()
	{
		return mDragScroll;
	}

	@Override
	public void onDragEntered(View v)
	{
		BaseFileHolder holder = (BaseFileHolder)v.getTag();
		File file = new File(holder.path);

		// Only unchecked folder rows are highlighted as drop targets. onDragExited always restores
		// the selector, whatever the row.
		if (holder.isCheck == false &&
			file.isDirectory() == true && !(holder instanceof UpLinkHolder))
		{
			v.findViewById(R.id.item_file_listview_file_frame).setBackgroundResource(R.drawable.filemanager_pressed);
		}
	}

	@Override
	public void onDragExited(View v)
	{
		v.findViewById(R.id.item_file_listview_file_frame).setBackgroundResource(R.drawable.selector_filebrowser_tree);
	}


	@Override
	public void onDragDrop(View v, DragEvent event)
	{
			BaseFileHolder holder = (BaseFileHolder)v.getTag();
			// The dragged items are taken to be the checked file paths, not the drag event's data.
			String files[] = getCheckItemPath();

			for(int i=0 ; i<files.length ; i++)
			{
				// Dropping onto one of the dragged items cancels, reporting message 3300100 to the
				// drag handler when one is set.
				if (files[i].equals(holder.path))
				{
					if (mDragHandler != null)
					{
						mDragHandler.sendEmptyMessage(3300100);
					}
					return;
				}
			}

			File file = new File(holder.path);
			// A folder target opens the copy/move dialog with the checked paths and the target
			// folder. Any other target sends the same message as above.
			if (file.isDirectory() == true)
			{
				FileCopyMoveDialog dialog = new FileCopyMoveDialog(mContext, files, holder.path, mDragHandler);
				dialog.openDialog();
			}
			else if (mDragHandler != null)
			{
				mDragHandler.sendEmptyMessage(3300100);
			}
	}

	@Override
	public void onDragEnd(View v, DragEvent event)
	{
		// getResult is false when no view accepted the drop, and then the drag handler gets the
		// same message as a rejected drop.
		if (event.getResult() == false)
		{
			if (mDragHandler != null)
			{
				mDragHandler.sendEmptyMessage(3300100);
			}
		}
	}
}
