/*
 * Shows a directory as a grid of files and routes user actions on it. Tapping a folder opens that
 * folder and notifies the selection listener, while tapping a local file opens it in the document
 * viewer. Check changes show, update or close the edit action bar. A long press starts a drag of
 * every checked path. Copy, move and delete open dialogs that report back through mHandler, which
 * clears the checks, reloads the list and forwards the result to mControllListener. createView
 * must run before any method that uses the adapter, the grid or the edit bar.
 */
package com.privenex.polarismeeting.filebrowser.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserEditActionBar;
import com.privenex.polarismeeting.filebrowser.base.BaseLayout;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.dialog.CopyFileDialog;
import com.privenex.polarismeeting.filebrowser.dialog.DeleteDialog;
import com.privenex.polarismeeting.filebrowser.drag.CommonDrag;
import com.privenex.polarismeeting.filebrowser.drag.DragImageBuilder;
import com.privenex.polarismeeting.filebrowser.listener.OnEditActionBarListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileSelectedListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;

public class FileBrowserGridView implements BaseLayout, AdapterView.OnItemClickListener, View.OnClickListener,
        OnFileControllListener, CompoundButton.OnCheckedChangeListener, OnEditActionBarListener,
        AdapterView.OnItemLongClickListener
{
    private Context mContext = null;
    private View mLayout = null;
    private GridView mFileList = null;
    private FileGridAdapter mAdapter = null;
    
    // ActionBar Controller Listener
    private OnFileSelectedListener mSelectListener = null;
    private OnFileControllListener mControllListener = null;
    private FileBrowserEditActionBar mEditActionBar = null;
    private ActionBarManager mActionBarManager = null;
    private TREE_TYPE mTreeType = TREE_TYPE.LOCAL;
    
    // File Event 발생시 
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case 3300060:
                mAdapter.allCheck(false);
                mAdapter.updateList();
                if(mControllListener != null)
                    mControllListener.onDeleteFile();
                break;
            case 3300090:
            case 3300091:
                mAdapter.allCheck(false);
                mAdapter.updateList();
                if(mControllListener != null)
                    mControllListener.onCopyFile();
                break;
            case 3300100:
                // With a non-null obj the list is left untouched; only a null obj clears the
                // checks and reloads.
                if(msg.obj == null)
                {
                    mAdapter.allCheck(false);
                    mAdapter.updateList();
                }
                break;
            case 3300140:
            case 3300150:
                mAdapter.allCheck(false);
                mAdapter.updateList();
                if(mControllListener != null)
                    mControllListener.onMoveFile();
                break;
            // The codes in this group only reset the checks and reload, with no listener call.
            case -400:
            case -300:
            case -201:
            case -200:
            case -102:
            case -101:
            case -100:
                mAdapter.allCheck(false);
                mAdapter.updateList();
                break;
                
            case 0: // 모두 체크 해제후에 리프레쉬 해줌
                String CMD = (String) msg.obj;
                mAdapter.allCheck(false);
                mAdapter.updateList();
                
                if (CMD != null) {
                    CMD.equals("DELETE");
                }
                break;
            }
        }
    };
    
    public FileBrowserGridView(Context context)
    {
        // Fails at once on a null context, because inflation, the dialogs and the document viewer
        // all depend on it.
        if(context == null)
            throw new NullPointerException();
        
        mContext = context;
    }

    @Override
    public void createView(final View view, TREE_TYPE tree)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with the given view as root attaches the layout to it and returns that root.
        // mLayout is therefore the passed container, and setVisibility acts on it.
        mLayout = inflater.inflate(R.layout.layout_app_filebrowser_grid, (ViewGroup)view);
        mTreeType = tree;
        
        mFileList = (GridView)mLayout.findViewById(R.id.app_file_grid_view);
        // The starting directory comes from the container's tag, so callers must set the tag to a
        // path string before calling createView.
        mAdapter = new FileGridAdapter(mContext, (String)view.getTag(), mTreeType);
        mAdapter.setOnFileControllListener(this);
        mAdapter.setOnCheckedChangeListener(this);
        // The adapter posts its drag results to the same handler the dialogs use, so both paths
        // reset and reload the grid the same way.
        mAdapter.setDragControllHandler(mHandler);
        mFileList.setAdapter(mAdapter);
        mFileList.setOnItemClickListener(this);
        mFileList.setOnItemLongClickListener(this);
        
        mEditActionBar = new FileBrowserEditActionBar(mContext);
        mEditActionBar.setOnFileControllListener(this);
        mEditActionBar.setOnEditActionBarListener(this);
    }

    /**
     * Clears the outside listeners so later handler messages stop forwarding to them. The adapter
     * and handler keep working after this.
     */
    @Override
    public void destroyView(){
        mSelectListener = null;
        mControllListener = null;
        
        if(mEditActionBar != null)
            mEditActionBar.release();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Each cell's tag must be the BaseFileHolder the adapter attached; the cast fails
        // otherwise.
        final BaseFileHolder holder = (BaseFileHolder)view.getTag();
        
        File file = new File(holder.path);        
        if(file.isDirectory())
        {
            setPath(holder);
            
            if(mSelectListener != null)
                mSelectListener.onFileSelected(holder);
        }
        else
        {
            // Opening a file clears every check first. In trees other than LOCAL, a tap on a file
            // does nothing else.
            mAdapter.allCheck(false);
            if(mTreeType == TREE_TYPE.LOCAL)
            {
                FileInfoListElement fileInfo = new FileInfoListElement();
                fileInfo.setPath(file.getPath());
                fileInfo.setDate(FileControl.convertDateTime(file.lastModified()));
                fileInfo.setSize(file.length());
                fileInfo.setCloud(false);
                // The context is cast to Activity here, so this view must be created with an
                // Activity context.
                DocViewerActivity.startDocViewer((Activity)mContext, fileInfo);
            }
        }
    }
    
    public void setPath(BaseFileHolder holder)
    {
        // Only the LOCAL tree changes directory on a tap; other tree types keep the current
        // listing.
        if(mTreeType == TREE_TYPE.LOCAL)
        {
            mAdapter.setPath(holder.path);
            // The selection is posted so it runs after the grid has taken in the new contents,
            // returning the view to the first item.
            mFileList.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mFileList.setSelection(0);
                }
            });
        }
    }
    
    /**
     * A file path shows the file's parent directory and scrolls to that file. A directory path
     * shows that directory and scrolls to the entry matching the path. Unlike setPath, this
     * ignores the tree type.
     */
    public void setPathExpand(final String path)
    {
        final File file = new File(path);
        String dir = null;
        if(file.isFile())
            dir = file.getParent();
        else
            dir = path;
        
        mAdapter.setPath(dir);
        mFileList.post(new Runnable()
        {
            @Override
            public void run()
            {
                mFileList.setSelection(mAdapter.getHolderPosition(file.getPath()));
            }
        });
    }
    
    public void setOnFileSelectedListener(OnFileSelectedListener listener)
    {
        mSelectListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
    }

    public void updateList()
    {
        mAdapter.updateList();
    }
    
    public void updateList(boolean check)
    {
        mAdapter.allCheck(check);
        mAdapter.updateList();
    }
    
    @Override
    public void onNewFolder(String folderName)
    {
    }

    public void setOnFileControllListener(OnFileControllListener listener)
    {
        mControllListener = listener;
    }

    @Override
    public void onRenameFile(String path)
    {
        if(mControllListener != null)
            mControllListener.onRenameFile(path);
    }

    @Override
    public void onCopyFile()
    {
        // Copy and move both use CopyFileDialog on the checked items and differ only in the mode
        // number passed. Results return through mHandler.
        new CopyFileDialog(mContext, mAdapter.getCheckItem(), mHandler).openFolderDialog(22);
    }

    @Override
    public void onMoveFile()
    {
        new CopyFileDialog(mContext, mAdapter.getCheckItem(), mHandler).openFolderDialog(21);
    }

    @Override
    public void onDeleteFile()
    {
        // Deleting is offered only for the LOCAL tree; in other trees the request is ignored.
        if(mTreeType == TREE_TYPE.LOCAL)
            new DeleteDialog(mContext, false, mAdapter.getCheckItemHolder(), mHandler).openDialog();
    }

    @Override
    public void onDownloadFile(){
    }

    @Override
    public void onUploadFile(){
    }

    @Override
    public void onEmailFile(){
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The count is read again from the adapter on every toggle. The bar opens on the first
        // check, gets the count and checked list on each change, and closes when nothing is
        // checked. Without an ActionBarManager, nothing happens.
        int count = mAdapter.getCheckCount();
        
        if(mActionBarManager != null){
            if(count > 0){
                if(!mActionBarManager.isShow(mEditActionBar)){
                    mActionBarManager.show(mEditActionBar);
                }
                mEditActionBar.setCount(count);
                mEditActionBar.setCheckedList(mAdapter.getCheckItem());
            }else{
                mActionBarManager.close(mEditActionBar);
            }
        }
    }
    
    public void setActionBarManager(ActionBarManager manager)
    {
        this.mActionBarManager = manager;
    }

    public void updateType(String tag)
    {
        mAdapter.setPath(tag);
    }
    
    @Override
    public void onEditActionBarFinish(){
        // Closing the edit bar unchecks every item so the grid matches the bar's state.
        mAdapter.allCheck(false);
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Dragging works only in the LOCAL tree and only for views the adapter accepts. The
        // pressed item is checked first, so it is dragged even if it was not checked before, and
        // the shadow shows the total number of checked paths.
        if(mTreeType == TREE_TYPE.LOCAL && mAdapter.isDragView(view))
        {
            mAdapter.setCheck(view, true);
            String[] path = mAdapter.getCheckItemPath();
            
            DragImageBuilder shadow = new DragImageBuilder(view, mContext, path.length);
            // The clip carries the paths as XML text built by CommonDrag, with no local state and
            // no flags. Returning true consumes the long press so no click follows.
            view.startDrag(  CommonDrag.createClipData(path) // clipdata
                    , shadow // shadow
                    , null // local state
                    , 0 // flags            
                    );
            return true;
        }
        
        return false;
    }
    
    public void setVisibility(int v)
    {
        mLayout.setVisibility(v);
        // Bringing the container to the front places this grid above its sibling views when it
        // becomes visible.
        if(v == View.VISIBLE)
            mLayout.bringToFront();
    }
    
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        // Landscape uses four columns and portrait uses two; any other orientation keeps the
        // current column count.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFileList.setNumColumns(4);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFileList.setNumColumns(2);
        }
    }
    
    public void setRootPath(String path)
    {
        mAdapter.setRootPath(path);
    }
    
    public void setTreeType(TREE_TYPE tree)
    {
        // Only this view and the edit bar get the new type; the adapter keeps the type it was
        // given in createView.
        mTreeType = tree;
        if(mEditActionBar != null)
            mEditActionBar.setTreeType(tree);
    }
}
