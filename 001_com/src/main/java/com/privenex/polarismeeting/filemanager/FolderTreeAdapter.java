/*
 * Shows the folders under a root directory as an expandable tree inside a list view, kept as one
 * flat list of rows in display order with each folder's visible children placed directly after it.
 * makeHolder reads a folder's non-hidden subdirectories from disk and inserts them after their
 * parent, first adding any missing ancestors. Icon clicks toggle a folder through closeFolder and
 * openFolder, and closeFolder parks removed open folders in a second list so openFolder can
 * re-expand them. getView derives each row's indentation lines from its depth below the root and
 * from the isEnd flags of its ancestors.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * file selection window의 폴더 트리용 adapterView.
 *
 */
public class FolderTreeAdapter extends BaseAdapter implements View.OnClickListener
{
	protected Context mContext = null;
	/**
	 * Visible rows in display order; index 0 is always the root holder added by the constructors.
	 */
	protected List<BaseFileHolder> mFolderList = new ArrayList<BaseFileHolder>();
	/**
	 * Open descendants removed by closeFolder, held until openFolder re-expands them under a
	 * reopened ancestor.
	 */
	protected List<BaseFileHolder> mOpenList = new ArrayList<BaseFileHolder>();
	/**
	 * Depth above which getView shifts the indentation lines left with a negative margin.
	 */
	protected static final int MAX_DEPTH = 7;

	protected String mCurrentPath = G.getRootFolder();	// 현재 선택 중인 폴더
	private BaseFileHolder mCurrentHolder = null;
	private OnSelectListener mOnSelectedListener;


	/**
	 * Constructor
	 */
	public FolderTreeAdapter(Context context, OnSelectListener onSelectedListener) {
		mContext = context;

		BaseFileHolder info = new BaseFileHolder();
		info.path = getRootPath();
		info.isOpen = true;
		mFolderList.add( info );

		mCurrentPath = getRootPath();
		mCurrentHolder = info;

		makeHolder(mCurrentPath);
		mOnSelectedListener = onSelectedListener;
	}

	public FolderTreeAdapter(Context context,String currentPath, OnSelectListener onSelectedListener) {
		mContext = context;

		BaseFileHolder info = new BaseFileHolder();
		info.path = getRootPath();
		info.isOpen = true;
		mFolderList.add( info );

		// The root holder stays the selected holder, while makeHolder adds the ancestors of this
		// path and lists its subfolders.
		mCurrentPath = currentPath;
		mCurrentHolder = info;

		makeHolder(mCurrentPath);
		mOnSelectedListener = onSelectedListener;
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

	/**
	 * Tree item root Path를 반환
	 */
	protected String getRootPath()
	{
		return G.getRootFolder();
	}


	protected String getTreeTitle() {

		return mContext.getResources().getString(R.string.viewer_filebrowser_my_folders);
	}

	protected int getTreeIconResource() {
		return R.drawable.ico_file_internalmemory;


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater infrater = LayoutInflater.from(mContext);

		if ( convertView == null) {
			convertView = infrater.inflate(R.layout.item_filebrowser_tree, null);
		}

		BaseFileHolder info = mFolderList.get(position);

		// 이름 설정
		TextView name = (TextView)convertView.findViewById(R.id.filebrowser_tree_item_folder_name);
		// 아이콘 설정
		ImageView icon = (ImageView)convertView.findViewById(R.id.filebrowser_tree_item_folder_icon);
		LinearLayout depthLayout = (LinearLayout)convertView.findViewById(R.id.filebrowser_tree_item_folder_depth_layout);
		// A recycled view still holds the line views added for its previous row.
		if (depthLayout.getChildCount() > 0){
			depthLayout.removeAllViewsInLayout();
		}

		File file = new File(info.path);
		if(position == 0){
			name.setText(getTreeTitle());
		}else{
			name.setText(file.getName());
		}

		if(position == 0){
			icon.setBackgroundResource(getTreeIconResource());
		}else{
			// The icon shows whether the folder has non-hidden subfolders on disk, and if so
			// whether it is expanded.
			int count = getFolderCount(info.path);
			// Drawable setting
			if(count==0){
				icon.setBackgroundResource(R.drawable.btn_folder_nosub);
			}else{
				if(info.isOpen){
					icon.setBackgroundResource(R.drawable.btn_folder_open_sub);
				}else{
					icon.setBackgroundResource(R.drawable.btn_folder_close_sub);
				}
			}
		}

		// Click 설정
		icon.setTag(info.path);
		icon.setOnClickListener(this);

		//Add line
		if(position != 0){
			int depth = getFileDepth(info.path);
			// Each level i rebuilds the ancestor path root/seg0/.../segi and asks whether it is
			// the last child of its parent. Example: for root/A/B with A last and B not last,
			// level 0 is hidden because nothing follows A, and level 1 draws a bridge.
			for(int i = 0; i < depth; i++){
				View lineLayout = infrater.inflate(R.layout.item_filebrowser_tree_line, null);
				ImageView line = (ImageView) lineLayout.findViewById(R.id.filebrowser_tree_item_folder_line);
				String endPath = getRootPath();
				String rePath = info.path.replace(endPath + File.separator, "");
				String[] endPathList = rePath.split(File.separator);
				for(int splitCount = 0; splitCount <= i; splitCount++){
					endPath += File.separator + endPathList[splitCount];
				}
				if(isEndPath(endPath)){
					if(i == depth-1){
						line.setBackgroundResource(R.drawable.filemanager_tree_line_end);
						line.setVisibility(View.VISIBLE);
					}else{
						line.setVisibility(View.GONE);
					}
				}else{
					line.setBackgroundResource(R.drawable.filemanager_tree_line_bridge);
					line.setVisibility(View.VISIBLE);
				}
				depthLayout.addView(lineLayout);
				depthLayout.setVisibility(View.VISIBLE);
			}
		}

		int maxDepth = getMaxDepth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(maxDepth > MAX_DEPTH){
			// The margin is negative, pulling deep trees left: a max depth of 9 gives (7 - 9) * 17
			// = -34 times the density.
			params.leftMargin = (int)((MAX_DEPTH - maxDepth) * 17 * G.getDensity(mContext));
		}else{
			params.leftMargin = 0;
		}
		depthLayout.setLayoutParams(params);

		// 현재 선택된 item 표시
		if(info.path.equals(mCurrentPath)) {
			convertView.findViewById( R.id.filebrowser_tree_item_folder_select_layer ).setSelected( true );
		} else {
			convertView.findViewById( R.id.filebrowser_tree_item_folder_select_layer ).setSelected( false );
		}

		convertView.setTag(info);
		return convertView;
	}


	/**
	 * Requires folderPath to exist; a missing folder changes nothing.
	 */
	protected void makeHolder(String folderPath){
		Debug.log("makeHolder : " + folderPath);
		File file = new File(folderPath);
		if (file.exists())
		{
			boolean find = false;
			for(BaseFileHolder tree : mFolderList) {	// root는 add가 될 수 없다.
				if(getRootPath().equals(folderPath)||tree.path.equals(folderPath)){
					find = true;
					break;
				}
			}
			// Building the parent first lets getHolderPosition find folderPath below.
			if(!find){
				makeHolder(file.getParent());
			}

			String[] paths = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {

					File file = new File(dir+File.separator+filename);
					if(file.isDirectory()){
						if(filename.startsWith(".")) return false;
						return true;
					}
					return false;
				}
			});

			// No row is marked open here when the folder has no subfolders.
			if (paths != null && paths.length > 0)
			{
				Arrays.sort(paths, String.CASE_INSENSITIVE_ORDER);	// => 폴더명으로 정렬
				int position = getHolderPosition(folderPath);
				if(position >= 0) {
					if(mFolderList.size()!=0){
						BaseFileHolder currentInfo = mFolderList.get(position);
						currentInfo.isOpen = true;
						position++;
					}

					// Children are inserted in reverse at the same index, so they end up in
					// ascending order. Example: sorted [A, b, C] inserts C, then b, then A, giving
					// A, b, C, and C, the first inserted, is flagged isEnd. Children already in
					// the list are skipped.
					for(int i = 0; i < paths.length; i++) {
						BaseFileHolder info = new BaseFileHolder();
						info.path = folderPath+File.separator+paths[paths.length-1-i];
						info.isEnd = (i == 0) ? true : false;
						if(getHolderPosition(info.path) == -1) {
							mFolderList.add(position, info);
						}
					}
				}
			}
		}

	}

	/**
	 * Counts the path segments after the root. Example: root/A/B gives "A/B" and a depth of 2.
	 */
	private int getFileDepth(String path){
		int length = 0;
		if(path != null){
			String replace = path.replace(getRootPath() + File.separator, "");
			// The split uses "/" rather than File.separator, unlike getView.
			String[] split = replace.split("/");
			if(split != null){
				length = split.length;
			}
		}
		return length;
	}

	private int getMaxDepth(){
		int result = 0;
		for(int i = 0; i < mFolderList.size(); i++){
			BaseFileHolder holder = mFolderList.get(i);
			int depth = getFileDepth(holder.path);
			if(result < depth){
				result = depth;
			}
		}
		return result;
	}

	/**
	 * Returns the row index of path, -1 when it has no row, and 0 when the list is empty.
	 */
	public int getHolderPosition(String path)
	{
		int position = 0;
		if(!mFolderList.isEmpty()) {
			for(int i = 0; i < mFolderList.size(); i++)
			{
				BaseFileHolder info = mFolderList.get(i);
			    if(info.path.equals(path))
			    {
			        return i;
			    }
			}
		}else {
			return position;
		}

		return -1;
	}

	/**
	 * Tree list의 item을 선택하였을 때의 처리
	 * @param view View
	 * @param postion position
	 */
	public void itemSelected(View view, int postion)
	{
		BaseFileHolder current = (BaseFileHolder) view.getTag();
		BaseFileHolder info = getBaseFileHolder(current.path);
		if(info != null)
		{
			mCurrentPath = info.path;
			mCurrentHolder = info;
			if (!info.isOpen) {
				info.isOpen = true;
				makeHolder(mCurrentPath);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Set Current Path
	 * @param holder BaseFileHolder
	 */
	public void setPath(BaseFileHolder holder) {
		BaseFileHolder info = getBaseFileHolder(holder.path);
		if(info != null) {
			mCurrentPath = info.path;
			mCurrentHolder = info;
			if (!info.isOpen) {
				info.isOpen = true;
				makeHolder(mCurrentPath);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Set Current Path
	 * @param Path String
	 */
	public void setPathExpand(String Path) {
		// The first loop climbs from Path, adding each parent to the front of the list until it
		// reaches a folder that has a row. The second loop then walks back down and opens each
		// folder in turn, so each makeHolder inserts the next folder's row. Example: for
		// root/A/B/C when only root/A has a row, root/A, then root/A/B, then root/A/B/C are
		// opened, and the last becomes current.
		List<File> fileList_ = new ArrayList<>();
		fileList_.add(new File(Path));

		while (true) {
			BaseFileHolder info;
			File f = fileList_.get(0);
			info = getBaseFileHolder(f.getPath());
			if (info != null)
				break;
			else
				fileList_.add(0, new File(f.getParent()));
		}

		while (!fileList_.isEmpty()) {
			BaseFileHolder info;
			File f = fileList_.remove(0);
			info = getBaseFileHolder(f.getPath());
			if(info != null) {
				mCurrentPath = info.path;
				mCurrentHolder = info;
				if (!info.isOpen) {
					info.isOpen = true;
					makeHolder(mCurrentPath);
				}
			}
		}
		notifyDataSetChanged ();
	}

	/**
	 * root 폴더 이하의 트리를 다시 구성
	 *
	 */
	public void updateList(){
		closeFolder(getRootPath());
		openFolder(getRootPath());
		notifyDataSetChanged();
	}

	/**
	 * 인자로 받은 path가 같은 폴더 안에서 마지막 항목(isEnd)인지 확인
	 */
	private boolean isEndPath(String path){
		for(int i = 0; i < mFolderList.size(); i++){
			if(mFolderList.get(i).path.equals(path))
				return mFolderList.get(i).isEnd;
		}
		return false;
	}

	private BaseFileHolder getBaseFileHolder(String path)
	{
		for(int i = 0; i < mFolderList.size(); i++)
		{
			if(mFolderList.get(i).path.equals(path)) {
				return mFolderList.get(i);
			}
		}
		return null;
	}

	/**
	 * Counts non-hidden subdirectories, and returns 0 when the path is missing, is not a
	 * directory, or cannot be listed.
	 */
	private int getFolderCount(String path)
	{
		File file = new File(path);
		if ( file.exists() && file.isDirectory() ) {
			String[] files = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {

					File file = new File(dir.getPath()+File.separator+filename);
					if(file.isDirectory()){
						if(filename.startsWith(".")) return false;
						return true;
					}
					return false;
				}
			});
			if ( files != null ) {
				return files.length;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
	    String path = (String)v.getTag();
	    BaseFileHolder info = getBaseFileHolder(path);
	    if(info == null)
	        return;
	    info.isOpen = !info.isOpen;

	    if(!info.isOpen) {
	        closeFolder(path);
	    } else {
	        openFolder(path);
	    }
	    mCurrentPath = info.path;
	    mCurrentHolder = info;
	    notifyDataSetChanged();

	    if(mOnSelectedListener!=null)
	    	mOnSelectedListener.OnTreeSelected(getSelectedHolder());
	}

	/**
	 * Removes every descendant at any depth by path prefix. The separator keeps a sibling such as
	 * root/AB from matching root/A, and i is not advanced after a removal because the next row
	 * shifts into slot i.
	 */
	private void closeFolder(String path) {
		int i = 0;
		while(i < mFolderList.size()) {
			BaseFileHolder info = mFolderList.get(i);
		    if(info.path.startsWith(path+File.separator)) {
		    	BaseFileHolder deleteInfo = mFolderList.remove(i);
		        if(info.isOpen) {
		            mOpenList.add(deleteInfo);
		        }
		    } else {
		        i++;
		    }
		}
	}

	/**
	 * makeHolder restores the direct children, then every parked descendant of path is reopened.
	 * mOpenList was filled in display order, so parents are rebuilt before their children.
	 */
	private void openFolder(String path) {

		makeHolder(path);

		int i = 0;
		while(i < mOpenList.size()) {
			BaseFileHolder info = mOpenList.get(i);
		    if(info.path.startsWith(path+File.separator)) {
		    	mOpenList.remove(i);
		    	makeHolder(info.path);
		    } else {
		        i++;
		    }
		}
	}

	/**
	 * May differ from the row that mCurrentPath highlights when the path-taking constructor was
	 * used.
	 */
	public BaseFileHolder getSelectedHolder(){
		return mCurrentHolder;
	}
}
