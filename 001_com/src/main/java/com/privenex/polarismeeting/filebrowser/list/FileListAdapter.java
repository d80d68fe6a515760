/*
 * Lists one directory on disk as rows for a list view: an optional row leading to the parent
 * folder, then subfolders, then files. It also tracks which local files the user has ticked.
 * makeHolderList reads the directory, sorts names with FileSortManager and fills mFileList with
 * BaseFileHolder rows; setPath, setSortType and updateList rebuild that list and redraw. getView
 * renders each row and stores its holder as the view tag, which itemCheck and isDragView later
 * read back. Selection is kept twice, in a path-keyed map and in the caller's own list, and
 * itemCheck updates both together before flipping the row's flag.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.content.res.Configuration;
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
import com.privenex.polarismeeting.filebrowser.list.FileSortManager.FILE_SORT_TYPE;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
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

    private Context 	mContext 		= null;
    // Holder List     : File + Folder + (UpFolder Item)
    protected List<BaseFileHolder> mFileList        = new ArrayList<BaseFileHolder>();
    // Sort Type
    private FILE_SORT_TYPE mSortType    = FILE_SORT_TYPE.NONE_SORT;
    // Current path or Root path
    private String      mCurrentPath    = null;
    /**
     * Decides which file rows show a checkbox and whether pre-selected files are locked; the PDF
     * default falls into the branch of getView that hides checkboxes.
     */
    private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;
    // Browser root folder
    private String mRootPath            = G.getRootFolder();
    // Selected List
    private List<BaseListElement> mSelectedFileList = null;
    private TREE_TYPE mTreeType = TREE_TYPE.LOCAL;
    // Selected local files keyed by path
    private LinkedHashMap< String, BaseListElement> mSelectedFileArr;

    /**
     * Sets up a browser with no selection state: mSelectedFileList and mSelectedFileArr stay null,
     * so makeHolderList marks no row checked. The list stays empty until setPath, setSortType or
     * updateList builds it.
     */
    public FileListAdapter(Context context, String path) {
        mContext = context;
        mRootPath = path;
        mCurrentPath = mRootPath;
    }

    /**
     * Keeps a reference to selectedList itself, so items that itemCheck adds or removes change the
     * caller's list too. Only local (non-cloud) FileInfoListElement entries are copied into the
     * path map. Each is marked not newly added, so in ADDFILE_VIEW those rows become read-only.
     * selectedList must not be null, and mRootPath keeps its default here.
     */
    public FileListAdapter(Context context, String path, FILE_BROWSER_DIALOG_TYPE type, List<BaseListElement> selectedList ) {
        mContext = context;
        mCurrentPath = path;
        mDialogType = type;

        mSelectedFileList = selectedList;
        mSelectedFileArr = new LinkedHashMap< String, BaseListElement> ();

        for(int i = 0; i < selectedList.size(); i++) {
            BaseListElement base = selectedList.get(i);

            if(base instanceof FileInfoListElement) {
                FileInfoListElement temp = (FileInfoListElement)base;
                if(temp.isCloudFile() == false) {
                    temp.setNewAdd(false);
                    mSelectedFileArr.put(temp.privateKey, temp);
                }
            }
        }
    }

    public void setPath(String path) {
        mCurrentPath = path;
        makeHolderList();
        this.notifyDataSetChanged();
    }

    public void setRootPath(String path) {
        mRootPath = path;
    }

    /**
     * Linear search by exact path. It returns 0 when no row matches, which is also the index of
     * the first row (the up-link row when one exists).
     */
    public int getHolderPosition(String path) {
        for ( int i = 0; i < mFileList.size(); i++ ) {
            BaseFileHolder holder = mFileList.get(i);

            if ( holder.path.equals(path) ) {
                return i;
            }
        }

        return 0;
    }

    public void setSortType( FILE_SORT_TYPE  nSortType ) {
        mSortType = nSortType;
        makeHolderList();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the holder; callers reach a row's holder through the view tag
        // that getView sets.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in, so any widget state not set again below carries over
        // from the row it showed before.
        if ( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filebrowser_list, null);
        }

        //------------------------------------------------------------------
        // Holder List     : File + Folder + (UpFolder Item)
        //------------------------------------------------------------------
        BaseFileHolder holder = mFileList.get(position);

        //------------------------------------------------------------------
        // Widget Create
        //------------------------------------------------------------------
        FrameLayout oCheckBoxLayer  = (FrameLayout)convertView.findViewById(R.id.file_list_check_layer);
        CheckBox oCheckBox          = (CheckBox)convertView.findViewById(R.id.filebrowser_list_item_file_list_check);
        ImageView mFileIcon         = (ImageView)convertView.findViewById(R.id.filebrowser_list_item_file_list_icon);
        TextView  oFileName         = (TextView)convertView.findViewById(R.id.filebrowser_list_item_file_list_name_text);
        TextView  mFileSizeText     = (TextView)convertView.findViewById(R.id.filebrowser_list_item_file_list_size);
        TextView  mFileDateText     = (TextView)convertView.findViewById(R.id.filebrowser_list_item_file_list_time);


        //------------------------------------------------------------------
        // UpLinkHolder UI
        //------------------------------------------------------------------
        if ( position == 0 && holder instanceof UpLinkHolder ) {
            // Only the first row can be the up-link, because makeHolderList adds it before any
            // folder or file.
            mFileIcon.setBackgroundResource(R.drawable.icon_file_folder_toupper);
            oFileName.setText(R.string.app_file_upfolder);

            mFileSizeText.setVisibility(View.GONE);
            mFileDateText.setVisibility(View.GONE);

            if(oCheckBoxLayer != null) oCheckBoxLayer.setVisibility(View.GONE);

            // View.setOnDragListener exists from API level 11, hence the version check; the
            // up-link row gets no drag listener.
            if( Build.VERSION.SDK_INT >= 11 ) {
                convertView.setOnDragListener(null);
            }

        } else {

            if ( convertView != null ) {
                // The row highlight and the checkbox both mirror holder.isCheck, which
                // makeHolderList sets from the selection map and itemCheck flips.
                convertView.findViewById(R.id.file_item_layer).setSelected(holder.isCheck);
                oCheckBox.setChecked(holder.isCheck);
            }

            //------------------------------------------------------------------
            // Folder UI
            //------------------------------------------------------------------
            if ( holder.isFile == false ) {
                mFileIcon.setBackgroundResource(R.drawable.ico_folder);
                oFileName.setText(holder.name);

                mFileSizeText.setVisibility(View.GONE);
                mFileDateText.setVisibility(View.GONE);
            }
            //------------------------------------------------------------------
            // File UI
            //------------------------------------------------------------------
            else {
                // The icon is picked from the extension of the name; the size and date shown come
                // from what makeHolderList read from disk.
                String sFileExt = CommonFile.getExtension(holder.name);

                CommonFile.setFileIcon(mFileIcon, sFileExt);
                oFileName.setText(holder.name);

                mFileSizeText.setVisibility(View.VISIBLE);
                mFileSizeText.setText(FileControl.convertByteSize(holder.size));

                mFileDateText.setVisibility(View.VISIBLE);
                mFileDateText.setText(holder.date);

                mFileSizeText.setVisibility( View.VISIBLE );
                mFileDateText.setVisibility( View.VISIBLE );

                if(oCheckBoxLayer != null) {
                    // Checkboxes appear only for the two ADDFILE dialog types; every other type
                    // hides the checkbox layer.
                    switch( mDialogType ) {
                        case ADDFILE_EDIT:
                            if(holder.isFile == true) {
                                oCheckBoxLayer.setVisibility(View.VISIBLE);
                            }
                            else {
                                oCheckBoxLayer.setVisibility(View.GONE);
                            }
                            break;

                        case ADDFILE_VIEW:
                            if(holder.isFile == true) {
                                // In ADDFILE_VIEW, a file that was already selected when the
                                // adapter was built is read-only and cannot be unticked, so its
                                // checkbox is disabled; files ticked in this session stay
                                // editable.
                                if(holder.isCheck == true && holder.readonly == true)
                                    oCheckBox.setEnabled(false);
                                else
                                    oCheckBox.setEnabled(true);

                                oCheckBoxLayer.setVisibility(View.VISIBLE);
                            }
                            else {
                                oCheckBoxLayer.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            oCheckBoxLayer.setVisibility(View.GONE);
                            break;
                    }
                }

            }

            oFileName.setVisibility(View.VISIBLE);

        }

        // The holder is stored on the row so that itemCheck and isDragView can tell which entry a
        // view shows.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Rebuilds mFileList from disk. Rows come in this order: the up-link (when not at root), then
     * folders, then files. Each group is ascending for the _ASC sort types and reversed otherwise.
     * A directory that does not exist leaves the list empty.
     */
    protected void makeHolderList() {
        if ( mFileList.size() > 0 ) {
            mFileList.clear();
        }

        File    oGetDir     = new File(mCurrentPath);
        if ( oGetDir.exists() == false )
            return;

        //------------------------------------------------------------------
        // File List ( All File )
        //------------------------------------------------------------------
        String[] oPDFFileList = oGetDir.list(new FilenameFilter() {
            // Keeps plain files and skips names ending in .memo or .draw; directories are gathered
            // by the second filter below.
            public boolean accept(File dir, String filename) {
            	File file = new File(dir + File.separator + filename);

                if(!file.isDirectory()) {
                	if(!filename.endsWith(".memo") && !filename.endsWith(".draw"))
                		return true;
                }

                return false;
            }} );

        //------------------------------------------------------------------
        // Folder List
        //------------------------------------------------------------------
        String[] oPDFFolderList = oGetDir.list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                File file = new File( dir + File.separator + filename );
                if( file.isDirectory()) {
                    return true;
                }

                return false;
            }} );

        // File.list returns null when the path is not a readable directory; swapping in empty
        // arrays lets the rest run and produce no rows.
        if ( oPDFFileList == null )
            oPDFFileList = new String[0];
        if ( oPDFFolderList == null )
            oPDFFolderList = new String[0];

        //Folder Sort
        Arrays.sort(oPDFFolderList, String.CASE_INSENSITIVE_ORDER);


        // Folders are always sorted by name ignoring case; only files follow mSortType. Every
        // comparator sorts ascending, and descending order comes from the reversed loop below.
        // With NONE_SORT, files keep File.list order.
        if(mSortType == FILE_SORT_TYPE.FILE_NAME || mSortType == FILE_SORT_TYPE.FILE_NAME_ASC){
            Arrays.sort(oPDFFileList, String.CASE_INSENSITIVE_ORDER);
        }
        else if(mSortType == FILE_SORT_TYPE.MODIFY_TIME || mSortType == FILE_SORT_TYPE.MODIFY_TIME_ASC) {
            Arrays.sort(oPDFFileList, FileSortManager.getInstance().getModifyTimeComparator(mCurrentPath));
        }
        else if (mSortType == FILE_SORT_TYPE.FILE_SIZE || mSortType == FILE_SORT_TYPE.FILE_SIZE_ASC) {
            Arrays.sort(oPDFFileList, FileSortManager.getInstance().getSizeComparator(mCurrentPath));
        }
        else if (mSortType == FILE_SORT_TYPE.FILE_TYPE || mSortType == FILE_SORT_TYPE.FILE_TYPE_ASC) {
            Arrays.sort(oPDFFileList, FileSortManager.getInstance().getTypeComparator(mCurrentPath));
        }

        //------------------------------------------------------------------
        // Make Holder List
        //------------------------------------------------------------------
        int nDirLength = oPDFFileList.length + oPDFFolderList.length;

        // 1. Up Link
        if ( !oGetDir.getPath().equals(mRootPath) ) {
            mFileList.add( new UpLinkHolder( oGetDir.getParent() ) );
        }

        // 2. Folder + File (reversed order unless an ascending sort is selected)
        if ( mSortType != FILE_SORT_TYPE.FILE_NAME_ASC && mSortType != FILE_SORT_TYPE.FILE_SIZE_ASC && mSortType != FILE_SORT_TYPE.FILE_TYPE_ASC && mSortType != FILE_SORT_TYPE.MODIFY_TIME_ASC) {

            // Descending types and NONE_SORT walk both arrays from the end. With folders [a, b]
            // and files [x, y, z], nDirLength is 5: i=0 gives b and i=1 gives a. Then i=2 reads
            // files[5-1-2]=z, i=3 gives y and i=4 gives x, so folders still come before files.
            for ( int i = 0; i < nDirLength; i++ ) {
                BaseFileHolder holder = new BaseFileHolder();

                if ( i < oPDFFolderList.length ) {
                    holder.name = oPDFFolderList[ oPDFFolderList.length - 1 - i ];
                    holder.path = mCurrentPath + File.separator + holder.name;
                    holder.isFile = false;
                } else {
                    holder.name = oPDFFileList[ nDirLength - 1 - i ];
                    holder.path = mCurrentPath + File.separator + holder.name;
                    holder.isFile = true;

                    // Size and date are read only for files; a file removed since the listing
                    // keeps the holder's default size and date.
                    File file = new File(holder.path);
                    if(file.exists()) {
                        holder.size = file.length();
                        holder.date = FileControl.convertDateTime(file.lastModified());
                    }
                }

                // A row is checked when its full path is a key in the selection map. In
                // ADDFILE_VIEW, an entry not added in this session also becomes read-only, so
                // itemCheck ignores clicks on it.
                if(mSelectedFileArr != null) {
                    if(mSelectedFileArr.containsKey(holder.path)) {
                        holder.isCheck = true;
                        FileInfoListElement temp = (FileInfoListElement)mSelectedFileArr.get(holder.path);
                        if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW && !temp.isNewAdd()) {
                            holder.readonly = true;
                        }
                    }
                    else {
                        holder.isCheck = false;
                    }
                }

                mFileList.add(holder);
            }
        }
        else {
            // Ascending order: folders in sorted order, then files offset by the folder count, so
            // with 2 folders i=2 reads files[0].
            for ( int i = 0; i < nDirLength; i++ ) {
                BaseFileHolder holder = new BaseFileHolder();

                if ( i < oPDFFolderList.length ) {
                    holder.name = oPDFFolderList[ i ];
                    holder.path = mCurrentPath + File.separator + holder.name;
                    holder.isFile = false;

                } else {
                    holder.name = oPDFFileList[ i - oPDFFolderList.length ];
                    holder.path = mCurrentPath + File.separator + holder.name;
                    holder.isFile = true;

                    File file = new File(holder.path);
                    if(file.exists()) {
                        holder.size = file.length();
                        holder.date = FileControl.convertDateTime(file.lastModified());
                    }
                }

                if(mSelectedFileArr != null) {
                    if(mSelectedFileArr.containsKey(holder.path)) {
                        holder.isCheck = true;
                        FileInfoListElement temp = (FileInfoListElement)mSelectedFileArr.get(holder.path);
                        if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW && !temp.isNewAdd()) {
                            holder.readonly = true;
                        }
                    }
                    else {
                        holder.isCheck = false;
                    }
                }

                mFileList.add(holder);
            }
        }

    }

    /**
     * Toggles selection for the row whose holder is in v's tag, keeping the map, the caller's list
     * and holder.isCheck in step. Read-only rows are ignored.
     */
    public void itemCheck(View v) {
        BaseFileHolder holder = (BaseFileHolder)v.getTag();
        if(holder.readonly == true)
            return;

        // A file rejected by isValidLivePT is not selected: the checkbox's own state is flipped
        // back and a toast explains why. If v is not a CheckBox, the cast fails and only the toast
        // shows.
        if(holder.isFile && !CommonFile.isValidLivePT(holder.name)) {
            try {
                CheckBox check = (CheckBox)v;
                check.setChecked(!check.isChecked());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            SingleToast.showLongToast(mContext, R.string.viewer_livept_invalid_file);
        }
        else {
        	if(holder.isCheck == false) {
        		// Before selecting, the code checks the list for a FileInfoListElement whose name
        		// equals this file's name, ignoring case. A match blocks the selection with a
        		// toast, even if it lives in another folder or in the cloud, and holder.isCheck
        		// stays false.
        		for(BaseListElement element : mSelectedFileList) {
        			if(element instanceof FileInfoListElement) {
        				FileInfoListElement fileInfoListElement = (FileInfoListElement)element;
        				String fileName = holder.path.substring(holder.path.lastIndexOf("/") + 1);
        				if(fileInfoListElement.getName().equalsIgnoreCase(fileName)) {
                            SingleToast.showLongToast(mContext, R.string.viewer_livept_duplicate_file);
                            return;
        				}
        			}
        		}

                FileInfoListElement temp = new FileInfoListElement();
                File file = new File(holder.path);
                temp.setPath(file.getPath());
                temp.setExportPath(file.getParent());
                temp.setDate(FileControl.convertDateTime(file.lastModified()));
                temp.setSize(file.length());
                temp.setCloud(false);
                temp.setUsername(G.getLoginInfo(mContext).id);

                // Map을 따로 구성하기 위해 privateKey (Path)를 넣어둔다.
                temp.privateKey = holder.path;

        		// Marking the entry new keeps it editable in ADDFILE_VIEW and lets getSelectedItem
        		// return it.
        		if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW)
        			temp.setNewAdd(true);
        		
        		mSelectedFileArr.put(temp.privateKey, temp);
        		
                if(!mSelectedFileList.contains(temp))
                    mSelectedFileList.add(temp);
        	}
        	else {
        		// Unselecting removes the entry from the map by path, then removes that same
        		// element object from the caller's list.
        		BaseListElement temp = mSelectedFileArr.remove(holder.path);
        		if(mSelectedFileList.contains(temp))
        			mSelectedFileList.remove(temp);
        	}

        	// The flag flips only after both collections are updated, then the redraw shows the
        	// new state.
        	holder.isCheck = !holder.isCheck;
            notifyDataSetChanged();
        }
    }

    public void updateList() {
        makeHolderList();
        this.notifyDataSetChanged();
    }

    public void updateSelectedFile(List<BaseListElement> list) {
    }

    public void setTreeType(TREE_TYPE type) {
        mTreeType = type;
    }

    /**
     * Builds a new list on each call holding only local FileInfoListElement entries. In
     * ADDFILE_VIEW it keeps only entries flagged isNewAdd, which leaves out those the constructor
     * marked as not new.
     */
    public List<BaseListElement> getSelectedItem() {
    	List<BaseListElement> temp;
    	
    	if(mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW) {
    		temp = new ArrayList<BaseListElement>();

            for(BaseListElement element : mSelectedFileList) {
                if(element instanceof FileInfoListElement) {
                	if(((FileInfoListElement)element).isCloudFile() == false
                			&& ((FileInfoListElement)element).isNewAdd() == true) {
                		temp.add(element);
                	}
                }
            }
    	}
    	else {
    		temp = new ArrayList<BaseListElement>();

            for(BaseListElement element : mSelectedFileList) {
                if(element instanceof FileInfoListElement) {
                	if(((FileInfoListElement)element).isCloudFile() == false) {
                		temp.add(element);
                	}
                }
            }
    	}
    	
        return temp;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    protected List<BaseFileHolder> getFileList() {
        return mFileList;
    }

    /**
     * Only real folder or file rows can be dragged; a view with no holder tag and the up-link row
     * both return false.
     */
    public boolean isDragView( View v ) {
        BaseFileHolder holer = (BaseFileHolder)v.getTag();
        if ( holer == null ) {
            return false;
        }
        if ( holer instanceof UpLinkHolder ) {
            return false;
        }
        return true;
    }

    /**
     * Only redraws the rows; the holder list is not rebuilt.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.notifyDataSetChanged();
    }
}
