/*
 * Presents the local folder hierarchy under the root folder as a flat list of rows for a list
 * view. mFolderList holds the visible rows in display order: opening a folder inserts its
 * subfolders directly after its row, and closing it removes every row whose path lies beneath it.
 * Closed subfolders that were open are kept in mOpenList, so reopening an ancestor re-expands them
 * too. getView draws each row's indent lines from its path depth and the isEnd flags of its
 * ancestors, and highlights the row whose path equals mCurrentPath. Dropping dragged paths on a
 * folder row opens a copy/move dialog aimed at that folder.
 */
package com.privenex.polarismeeting.filebrowser.tree;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.dialog.FileCopyMoveDialog;
import com.privenex.polarismeeting.filebrowser.drag.CommonDrag;
import com.privenex.polarismeeting.filebrowser.drag.DefaultDragListener;
import com.privenex.polarismeeting.filebrowser.drag.DefaultDragListener.OnDragChangeListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalTreeAdapter extends BaseAdapter implements OnClickListener, OnDragChangeListener {
	
	/**
	 * Once the deepest row has more levels than this, every row's indent layout is shifted left so
	 * deep rows still fit.
	 */
	private static final int MAX_DEPTH = 7;
	
	private Context mContext = null;
	private List<BaseFileHolder> mFolderList = new ArrayList<BaseFileHolder>();
	/**
	 * Rows removed by closeFolder that were open at the time, stored in removal order so that a
	 * parent always comes before its children when openFolder restores them.
	 */
	private List<BaseFileHolder> mOpenList = new ArrayList<BaseFileHolder>();
	/**
	 * Path of the highlighted row, compared against each row's path in getView and onDragExited.
	 */
	private String mCurrentPath = G.getRootFolder();
	private BaseFileHolder mCurrentHolder = null;
	private Handler mDragHandler = null;
	private DefaultDragListener mDragScroll = null;
	
	public LocalTreeAdapter(Context context) {
		mContext = context;
		
		mDragScroll = new DefaultDragListener(this);
		
		// The root row must be in the list first: makeHolder finds it at position 0 and inserts
		// its children after it.
		BaseFileHolder rootHolder = new BaseFileHolder();
		rootHolder.path = getRootPath();
		rootHolder.isOpen = true;
		mFolderList.add(rootHolder);
		
		mCurrentPath = getRootPath();
		mCurrentHolder = rootHolder;
		
		makeHolder(mCurrentPath);
	}

	public String getRootPath() {
		return G.getRootFolder();
	}

	@Override
	public int getCount() {
		return mFolderList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	protected String getTreeTitle() {
		return mContext.getString(R.string.app_my_folders);
	}
	
	protected int getTreeIconResource() {
		return R.drawable.ico_file_internalmemory;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater infrater = LayoutInflater.from(mContext);
		
		if(convertView == null) {
			convertView = infrater.inflate(R.layout.item_app_filebrowser_tree, null);
		}
		
		BaseFileHolder info = mFolderList.get(position);
		TextView name = (TextView)convertView.findViewById(R.id.app_tree_item_folder_name);
		ImageView icon = (ImageView)convertView.findViewById(R.id.app_tree_item_folder_icon);
		LinearLayout depthLayout = (LinearLayout)convertView.findViewById(R.id.app_tree_item_folder_depth_layout);
		
		// Recycled views still hold the previous row's line views, so they are cleared before new
		// ones are added.
		if(depthLayout.getChildCount() > 0) {
			depthLayout.removeAllViewsInLayout();
		}

		File file = new File(info.path);
		
		if(position == 0) {
			name.setText(getTreeTitle());
		}
		else {
			name.setText(file.getName());
		}
		
		if(position == 0) {
			icon.setBackgroundResource(getTreeIconResource());
		}
		else if(!info.hasChild) {
			icon.setBackgroundResource(R.drawable.btn_app_folder_nosub);
		}
		else {
			if(info.isOpen) {
				icon.setBackgroundResource(R.drawable.btn_app_folder_open_sub);
			}
			else {
				icon.setBackgroundResource(R.drawable.btn_app_folder_close_sub);
			}
		}
		icon.setTag(info.path);
		icon.setOnClickListener(this);
		
		if(position != 0) {
			// One line view is added per level below the root. For root/A/B the depth is 2; level
			// 0 checks root/A and level 1 checks root/A/B.
			int depth = getFileDepth(info.path);
			
			for(int i = 0; i < depth; i++) {
				View lineLayout = (View) infrater.inflate(R.layout.item_app_filebrowser_tree_line, null);
				ImageView line = (ImageView)lineLayout.findViewById(R.id.app_tree_item_folder_line);
				
				String endPath = getRootPath();
				String[] splitPath = info.path.replaceFirst(endPath + File.separator, "").split(File.separator);
				
				// Builds the ancestor path for level i from the first i+1 segments, so the line
				// chosen for each level depends on whether that ancestor is the last of its
				// siblings.
				for(int splitCount = 0; splitCount <= i; splitCount++) {
					endPath = endPath + File.separator + splitPath[splitCount];
				}
				// A last sibling has no later siblings below it. Its own level gets an end
				// connector, and outer levels for it get no line. Otherwise its own level gets a
				// middle connector and outer levels get a bridge.
				if(isEndPath(endPath)) {
					if(i == depth - 1) {
						line.setBackgroundResource(R.drawable.filemanager_tree_line_end);
						line.setVisibility(View.VISIBLE);
					}
					else {
						line.setVisibility(View.GONE);
					}
					
				}
				else {
					if(i == depth - 1) {
						line.setBackgroundResource(R.drawable.filemanager_tree_line_middle);
					}
					else {
						line.setBackgroundResource(R.drawable.filemanager_tree_line_bridge);
					}
					line.setVisibility(View.VISIBLE);
				}
				
				depthLayout.addView(lineLayout);
				depthLayout.setVisibility(View.VISIBLE);
			}
		}
		
		int maxDepth = getMaxDepth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		if (maxDepth > MAX_DEPTH) {
			// The margin is negative here. For example, a max depth of 9 at density 2 gives (7 -
			// 9) * 17 * 2 = -68 pixels.
			params.leftMargin = (int)((MAX_DEPTH - maxDepth) * 17 * G.getDensity(mContext));
		} else {
			params.leftMargin = 0;
		}
		
		depthLayout.setLayoutParams(params);
		
		if(info.path.equals(mCurrentPath)) {
			convertView.findViewById(R.id.app_tree_item_folder_select_layer).setSelected(true);
		}
		else {
			convertView.findViewById(R.id.app_tree_item_folder_select_layer).setSelected(false);
		}
		
		if(Build.VERSION.SDK_INT >= 11) {
			convertView.setOnDragListener(mDragScroll);
		}
		
		convertView.setTag(info);
		
		return convertView;
	}
	
	private void makeHolder(String folderPath) {
		Debug.log("Local folderPath : " + folderPath);
		
		File file = new File(folderPath);
		
		if (file.exists()) {
			// Only subdirectories are listed; plain files never become tree rows.
			String[] paths = file.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					File file = new File(dir + File.separator + filename);
					
					return file.isDirectory();
				}
			});
			if (paths == null || paths.length <= 0) return;
			
			Arrays.sort(paths, String.CASE_INSENSITIVE_ORDER);
			
			// Returns -1 when the folder has no row, for example when its parent was collapsed.
			// Nothing is inserted then.
			int position = getHolderPosition(folderPath);
			
			if (position < 0) return;
				
			// On an empty list, position is 0 and the children are inserted at the top without
			// marking any row open.
			if (mFolderList.size() != 0) {
				BaseFileHolder currentInfo = mFolderList.get(position);
				currentInfo.isOpen = true;
				position++;
			}
			
			for (int i = 0; i < paths.length; i++) {
				BaseFileHolder info = new BaseFileHolder();
				// Names are taken from last to first and each is inserted at the same index, so
				// the final order is ascending. For sorted A, b, c, the order of insertion is c,
				// then b, then A. The first insert, the alphabetically last name, is flagged
				// isEnd.
				info.path = folderPath + File.separator + paths[paths.length - 1 - i];
				info.hasChild = getFolderCount(info.path);
				info.isEnd = i == 0 ? true : false;
				
				// Rows already present are skipped, which keeps a folder opened a second time from
				// gaining duplicate children.
				if(getHolderPosition(info.path) == -1) {
					mFolderList.add(position, info);
				}
			} 
		}
	}
	
	private int getFileDepth(String path) {
		int depth = 0;
		
		if (path != null) {
			// Counts the path segments left after removing the root prefix; for root/A/B this
			// gives 2.
			String[] split = path.replaceFirst(getRootPath() + File.separator, "").split("/");
			
			if (split != null) {
				depth = split.length;
			}
		}
		return depth;
	}
	
	private int getMaxDepth() {
		int result = 0;
		
		for (int i = 0; i < mFolderList.size(); i++) {
			int depth = getFileDepth(mFolderList.get(i).path);
			
			if(result < depth) {
				result = depth;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the row index, or -1 if the path is not listed. An empty list yields 0, which
	 * makeHolder treats as the insert point.
	 */
	public int getHolderPosition(String path) {
		if (!mFolderList.isEmpty()) {
			for (int i = 0; i < mFolderList.size(); i++) {
				if(mFolderList.get(i).path.equals(path)) {
					return i;
				}
			}
			return -1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Uses the holder stored in the view's tag by getView; position is not read. Nothing changes
	 * if that path is no longer listed.
	 */
	public void itemSelected(View view, int position) {
		BaseFileHolder current = (BaseFileHolder)view.getTag();
		BaseFileHolder info = getTreeInfo(current.path);
		
		if(info != null) {
			mCurrentPath = info.path;
			mCurrentHolder = info;
			
			if(!info.isOpen) {
				info.isOpen = true;
				makeHolder(mCurrentPath);
			}
				
			notifyDataSetChanged();
		}
	}
	/**
	 * Selects the listed row with the same path as holder and expands it on first selection. The
	 * same logic as itemSelected, keyed by a holder instead of a view.
	 */
	public void setPath(BaseFileHolder holder) {
		BaseFileHolder info = getTreeInfo(holder.path);
		
		if(info != null) {
			mCurrentPath = info.path;
			mCurrentHolder = info;
			
			if(!info.isOpen) {
				info.isOpen = true;
				makeHolder(mCurrentPath);
			}
				
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Expects path to be at or below a row already in the list. The first loop walks up through
	 * parents until a listed row is found, prepending each one, so fileList runs from the
	 * outermost folder down to path.
	 */
	public void setPathExpand(String path){
		List<File> fileList = new ArrayList<File>();
		fileList.add(new File(path));
		
		while(true) {
			File file = fileList.get(0);
			BaseFileHolder info = getTreeInfo(file.getPath());
			
			if(info != null) break;
			fileList.add(0, new File(file.getParent()));
		}
		
		// Expanding outermost-first matters: each makeHolder call adds the next level's row before
		// that row is looked up. The last listed folder becomes the current selection.
		while(!fileList.isEmpty()) {
			File file = fileList.remove(0);
			BaseFileHolder info = getTreeInfo(file.getPath());
			
			if(info != null) {
				mCurrentPath = info.path;
				mCurrentHolder = info;
				
				if(!info.isOpen) {
					info.isOpen = true;
					makeHolder(mCurrentPath);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void updateList() {
		// Collapsing and reopening the root rescans the disk. Open subfolders are parked in
		// mOpenList and restored by openFolder.
		closeFolder(getRootPath());
		openFolder(getRootPath());
		notifyDataSetChanged();
	}
	
	/**
	 * Returns false for paths without a row, which getView then draws as not-last siblings.
	 */
	private boolean isEndPath(String path) {
		boolean isEnd = false;
		
		for(int i = 0; i < mFolderList.size(); i++) {
			if (mFolderList.get(i).path.equals(path)) {
				isEnd = mFolderList.get(i).isEnd;
				break;
			}
		}
		return isEnd;
	}
	
	private BaseFileHolder getTreeInfo(String path) {
		BaseFileHolder holder = null;
		
		for(int i = 0; i < mFolderList.size(); i++) {
			if(mFolderList.get(i).path.equals(path)) {
				holder = mFolderList.get(i);
				break;
			}
		}
		return holder;
	}
	
	/**
	 * True when the folder contains at least one subdirectory; getView uses this to choose between
	 * the expandable and plain folder icons.
	 */
	private boolean getFolderCount(String path) {
		boolean hasFolder = false;
		
		if (path != null) {
			File file = new File(path);
			
			if (file != null && file.exists() && file.isDirectory()) {
				String[] list = file.list(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String filename) {
						File file = new File(dir.getPath() + File.separator + filename);
						
						return file.isDirectory();
					}
				});
				
				if (list != null && list.length > 0) {
					hasFolder = true;
				}
			}
		}
		
		return hasFolder;
	}
	
	@Override
	public void onClick(View v) {
		// The icon's tag is the row path set in getView, so only the expand icon toggles a folder;
		// selecting a row goes through itemSelected.
		String path = (String)v.getTag();
		
		BaseFileHolder info = getTreeInfo(path);

		if (info != null) {
			info.isOpen = !info.isOpen;
			
			if (!info.isOpen) {
				closeFolder(path);
				notifyDataSetChanged();
			} else {
				openFolder(path);
				notifyDataSetChanged();
			}
		}
	}
	
	private void closeFolder(String path) {
		int index = 0;
		
		while(index < mFolderList.size()) {
			BaseFileHolder info = mFolderList.get(index);
			
			// The trailing separator keeps a sibling such as /a/bc from matching when /a/b is
			// closed. The index only advances when nothing is removed, because a removal shifts
			// the next row into the same slot.
			if (info.path.startsWith(path + File.separator)) {
				BaseFileHolder deleteInfo = mFolderList.remove(index);
				
				if (info.isOpen) {
					mOpenList.add(deleteInfo);
				}
			}
			else {
				index++;
			}
		}
	}
	
	private void openFolder(String path) {
		// The folder's own children must be inserted first. Otherwise makeHolder on a parked
		// descendant cannot find that descendant's parent row and inserts nothing.
		makeHolder(path);
		int index = 0;
		
		while(index < mOpenList.size()) {
			BaseFileHolder info = mOpenList.get(index);
			
			if(info.path.startsWith(path + File.separator)) {
				mOpenList.remove(index);
				makeHolder(info.path);
			}
			else {
				index++;
			}
		}
	}
	
	public BaseFileHolder getSelectedHolder() {
		return mCurrentHolder;
	}
	
	public void setDragControllHandler(Handler handler) {
		mDragHandler = handler;
	}
	@Override
	public void onDragEntered(View v) {
		v.setSelected(true);
	}
	
	@Override
	public void onDragExited(View v) {
		// Restores the highlight that onDragEntered may have set, keeping it only on the current
		// row.
		BaseFileHolder holder = (BaseFileHolder)v.getTag();
		
		if(holder.path.equals(mCurrentPath)) {
			v.setSelected(true);
		}
		else {
			v.setSelected(false);
		}
	}

	@Override
	public void onDragDrop(View v, DragEvent event) {
		BaseFileHolder holder = (BaseFileHolder)v.getTag();
		String[] paths = CommonDrag.getPath(event.getClipData());
		
		// Dropping a dragged folder onto itself is refused: the handler gets the same message as a
		// drop onto a non-directory, and no dialog opens.
		for(int i = 0; i < paths.length; i++) {
			if(paths[i].equals(holder.path)) {
				if(mDragHandler != null) {
					mDragHandler.sendEmptyMessage(3300100);
				}
				return;
			}
		}
		
		File file = new File(holder.path);
		if (file.isDirectory()) {
			FileCopyMoveDialog dialog = new FileCopyMoveDialog(mContext, paths, holder.path, mDragHandler);
			dialog.openDialog();
		} else {
			if(mDragHandler != null) {
				mDragHandler.sendEmptyMessage(3300100);
			}
		}
	}

	@Override
	public void onDragEnd(View v, DragEvent event) {}
}
