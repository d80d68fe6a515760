/*
 * Backs a local-storage file picker list. makeHolderList reads the current folder from disk into
 * mFileList: an optional parent-folder row, then folders, then the files that
 * CommonFile.isValidLivePT accepts. getView binds each entry to a row whose checkbox visibility
 * depends on the dialog type. The caller's selection list is kept by reference and changed in
 * place by itemCheck, while mSelectedFileArr indexes the same FileInfoListElement entries by full
 * path so rebuilt rows come back checked. setPath and updateList rebuild and refresh the rows, and
 * getSelectedItem returns a filtered copy of the local entries.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.list.FileListAdapter;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class LocalFileListAdapter extends FileListAdapter implements View.OnClickListener {
	
	private Context mContext = null;
	
	private String mCurrentPath = null;
	
	private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;
	
	/**
	 * Rows in display order; makeHolderList empties and refills this list in place, so a position
	 * is only meaningful until the next rebuild.
	 */
	private List< BaseFileHolder > mFileList = new ArrayList<BaseFileHolder>();
	
	/**
	 * Folder at which no parent row is added; makeHolderList compares it with the listed folder's
	 * path by exact string equality.
	 */
	private String mRootPath = G.getRootFolder();
	
	/**
	 * The caller's own list, not a copy: itemCheck adds and removes entries here, so the caller
	 * sees every change.
	 */
	private List< BaseListElement > mSelectedFileList = null;
	
	/**
	 * The same FileInfoListElement entries keyed by privateKey, which itemCheck sets to the full
	 * local path; makeHolderList looks rows up here by holder.path.
	 */
	private LinkedHashMap< String, BaseListElement > mSelectedFileArr;	
	
	private TREE_TYPE mTreeType;
	
	public LocalFileListAdapter( Context context, String path, FILE_BROWSER_DIALOG_TYPE type, List<BaseListElement> fileList ){
		
		super( context, path );
		
		mContext = context;
		mCurrentPath = path;
		mDialogType = type;		

		// fileList must be non-null, since updateSelectedFile calls size() on it.
		updateSelectedFile( fileList );
	}
	
	@Override
	public void updateSelectedFile(List<BaseListElement> fileList) {
		
		mSelectedFileList = fileList;		
		// The map is rebuilt from scratch, so it only reflects what is in fileList at this call.
		mSelectedFileArr = new LinkedHashMap<String, BaseListElement>();	

		BaseListElement element;
		FileInfoListElement file;
	
		for(int i=0; i<fileList.size(); i++) {
			
			element = fileList.get( i );
			
			// Other element kinds stay in the list but are not indexed, so they never mark a row
			// checked.
			if( element instanceof FileInfoListElement) {
			
				file = (FileInfoListElement)element;				
				mSelectedFileArr.put( file.privateKey, file );
			}
		}
	}

	@Override
	public void setRootPath(String path) {

		mRootPath = path;
	}

	@Override
	public void setPath(String path) {

		mCurrentPath = path;
		
		// Rebuild before notifying, or the list view would redraw the old folder's rows.
		makeHolderList();		
		notifyDataSetChanged();
	}
	
	/**
	 * Holder 리스트의 Position을 구함.
	 */
	@Override
	public int getHolderPosition( String path ) {
		
		// Falls back to 0 when no row matches, which looks the same as a match on the first row.
		int res = 0;
		
		for( int i=0; i< mFileList.size(); i++ ){
			
			BaseFileHolder holder = mFileList.get( i );
			
			if( holder.path.equals( path ) ){
				res = i;
				break;
			}
		}	
		return res;
	}
	
	@Override
	public int getCount() {
		
		return mFileList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null only for an empty list; any other out-of-range position still throws from
		// List.get.
		if( mFileList != null && mFileList.size() > 0 ){		
			return mFileList.get( position );
		}
				
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_filebrowser_list, null);
		}
		
		final BaseFileHolder holder = mFileList.get( position );
		
		// 레이아웃에 필요한 엘리먼트 얻기
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.filebrowser_list_item_file_list_check);
		final ImageView icon = (ImageView) convertView.findViewById(R.id.filebrowser_list_item_file_list_icon);
		final TextView name = (TextView) convertView.findViewById(R.id.filebrowser_list_item_file_list_name_text);		
		final TextView size = (TextView) convertView.findViewById(R.id.filebrowser_list_item_file_list_size);
		final TextView time = (TextView) convertView.findViewById(R.id.filebrowser_list_item_file_list_time);
		
		check.setFocusable( false );
		check.setOnClickListener( this );
		
		// The parent row is only recognised at position 0, which is where makeHolderList puts it.
		if( position == 0 && holder instanceof UpLinkHolder ) {
			
			// 상위 디렉토리 아이템.
			icon.setBackgroundResource( R.drawable.ico_folder_upfolder );
			name.setText( R.string.viewer_filebrowser_file_upfolder );
			
			size.setVisibility( View.GONE );
			time.setVisibility( View.GONE );
			check.setVisibility( View.GONE );
			
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				
				// Clears any drag listener a recycled row view may still carry. The version check
				// is there because setOnDragListener only exists from API 11.
				convertView.setOnDragListener( null );
			}
			
		} else {						
			
			check.setOnClickListener( this );
			check.setChecked( holder.isCheck );
			// itemCheck gets the row's holder back from this tag.
			check.setTag( holder );
			
			if( holder.isFile == false ){
				
				// 폴더
				icon.setBackgroundResource( R.drawable.ico_folder );
				name.setText( holder.name );
				
				size.setVisibility( View.GONE );
				time.setVisibility( View.GONE );
				
				check.setVisibility( View.VISIBLE );				
				
			} else {
				// 파일				
				CommonFile.setFileIcon( icon, FileControl.getExtension( holder.name ) );				
				name.setText( holder.name );
				size.setText( FileControl.convertByteSize( holder.size ) );
				time.setText( holder.date );
				
				size.setVisibility( View.VISIBLE );
				time.setVisibility( View.VISIBLE );
				check.setVisibility( View.VISIBLE );				
			}		
			
			name.setVisibility( View.VISIBLE );
		}
		
		// Dialog Type 
		switch( mDialogType ) {
			
			// This switch runs after the branches above and overrides their checkbox visibility.
			// In PDF mode every box is hidden, and the parent row's box goes from GONE to
			// INVISIBLE.
			case PDF:
				check.setVisibility( View.INVISIBLE );
				break;
			
			case ADDFILE_EDIT:			
				// Edit Mode	
				if( holder.isFile ) {
					check.setVisibility( View.VISIBLE );
				} else {
					check.setVisibility( View.INVISIBLE );
				}
				break;
				
			case ADDFILE_VIEW:		
				// View Mode
				if( holder.isFile ) {
					
					// A box that makeHolderList marked readonly (already selected and not
					// new-added) is disabled while checked. setEnabled is only changed in this
					// mode.
					if( holder.isCheck && holder.readonly ) {
						check.setEnabled( false );
					} else {
						check.setEnabled( true );
					}
					
					check.setVisibility( View.VISIBLE );
				} else {
					check.setVisibility( View.INVISIBLE );
				}
				
				break;
				
			default:
				check.setVisibility( View.GONE );
				break;
		}
		
		convertView.setTag( holder );
		
		return convertView;
	}
	
	
	/**
	 * 화일 리스트를 얻어낸다.
	 */
	@Override
	protected void makeHolderList()
	{
		if( mFileList.size() > 0 ){
			mFileList.clear();
		}

		if (TextUtils.isEmpty(mCurrentPath)) {
			// A null or empty path falls back to CommonFile.getRootPath(), and the field keeps
			// that value for later calls.
			mCurrentPath = CommonFile.getRootPath();
		}
		
		File f = new File( mCurrentPath );						
		
		// A missing folder leaves mFileList empty, without a parent row either.
		if( f.exists() ){
			
			// 파일 필터
			String[] filesArr = f.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {

					File sel = new File( dir + File.separator + filename);
					// Directories and names starting with a dot are excluded, and a file is only
					// listed if CommonFile.isValidLivePT accepts its name.
					return ( !sel.isDirectory() && !filename.startsWith(".") && CommonFile.isValidLivePT( filename ) );
				}
			});

			
			// 디렉토리 필터
			String[] folderArr = f.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					
					File sel = new File( dir + File.separator + filename);
					return ( sel.isDirectory() && !filename.startsWith(".") );
				}
			});

			
			// File.list returns null on an I/O error, so both arrays fall back to empty.
			if( folderArr == null ) folderArr = new String[0];
			if( filesArr == null ) filesArr = new String[0];
			
			Arrays.sort( folderArr, String.CASE_INSENSITIVE_ORDER ); // 오름차순 정렬
			Arrays.sort( filesArr, String.CASE_INSENSITIVE_ORDER ); // 오름차순 정렬
			
			// Child View Count
			int totlaCount =  filesArr.length + folderArr.length;
			int nStartIdx = 0;
	
			if( !f.getPath().equals( mRootPath ) ){
				
				// Only added when the listed path differs from mRootPath as a string.
				mFileList.add( new UpLinkHolder( f.getParent() ) );
			}
			
			for( int i=nStartIdx; i < totlaCount; i++ ) {

				BaseFileHolder holder = new BaseFileHolder();
				
				if( i < folderArr.length ){
					
					// 폴더
					holder.name = folderArr[ i ];
					holder.path = mCurrentPath + File.separator + folderArr[ i ];
					holder.isFile = false;
					
				} else {
					// 파일

					holder.name = filesArr[ totlaCount - 1 - i ];
					holder.path = mCurrentPath + File.separator + filesArr[ totlaCount - 1 - i ];
					// A name with no dot makes lastIndexOf return -1, so the whole name becomes
					// the extension.
					holder.extension = holder.name.substring( holder.name.lastIndexOf(".") + 1 );
					holder.isFile = true;					
					
					File file = new File( holder.path );
					// Size and date stay unset if the file disappeared after listing.
					if( file.exists() ) {
						
						holder.size = file.length();
						holder.date = FileControl.convertDateTime( file.lastModified() );
					}					
				}	
				
				// The checked state comes from the selection map rather than from earlier holders,
				// so selections survive a change of folder.
				if( mSelectedFileArr.containsKey( holder.path ) ) {
					
					// Edit Mode에서 선택됬었거나,
					// 별도의 Add File 모드에서 선택됬었는지...
					holder.isCheck = true;					
					
					// The cast holds because this class only puts FileInfoListElement values into
					// the map.
					FileInfoListElement fileInfo = (FileInfoListElement)mSelectedFileArr.get( holder.path );

					if( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW && fileInfo.isNewAdd() == false ) {
						holder.readonly = true;
					}
					
				} else {
					holder.isCheck = false;
				}	
				
				mFileList.add( holder );
			}		
		}
	}
	
	// Adapter Click
	@Override
	public void onClick(View view) {
		
		switch( view.getId() ){			
			
			// CheckBox Click Event
			case R.id.filebrowser_list_item_file_list_check:
				// Routes checkbox clicks to itemCheck; other views are ignored.
				itemCheck( view );
				break;
		}	
	}
	
	/**
	 * CheckBox Clcik Event
	 * 
	 * @param view 클릭된 CheckBox
	 */
	@Override
	public void itemCheck( View view ){
		
		// Needs the holder tag set by getView. The CheckBox has already toggled itself before its
		// click listener runs, so each rejection below flips it back and leaves isCheck unchanged.
		BaseFileHolder holder = (BaseFileHolder)view.getTag();
		
		// 읽기 전용인 경우.
		if( holder.readonly )
			return;
		
		// PPTX 체크 및 테이블 체크
		if( holder.isFile && !CommonFile.isValidLivePT( holder.name ) ) {
			
			( (CheckBox)view ).setChecked( !( (CheckBox)view ).isChecked() );
			SingleToast.showLongToast( mContext, R.string.viewer_livept_invalid_file );
			
		} else if( holder.isFile && holder.name.equalsIgnoreCase( "whiteboard.pptx" ) ) {
			
			((CheckBox)view).setChecked( !((CheckBox)view).isChecked() );
			// This name is refused whatever its letter case.
			SingleToast.showLongToast( mContext, R.string.viewer_livept_invalid_file_name );
			
		}  else {					
		
			// Size Check
			if( holder.size == 0 && !holder.isCheck ) {
				( (CheckBox)view ).setChecked( !( (CheckBox)view ).isChecked() );
				// A zero-size file can't be checked, but a checked one can still be unchecked
				// because the test requires !isCheck.
				SingleToast.showLongToast( mContext, R.string.viewer_livept_invalid_file_size );
				return;
			}
					
				// 0. 체크여부 분기
				if( !holder.isCheck ){
					
					// Clound 파일도 포함 중복 체크
					for(BaseListElement element : mSelectedFileList ){

						if( element instanceof FileInfoListElement ){
							
							FileInfoListElement item = (FileInfoListElement) element;
							
							// The duplicate test runs over every selected FileInfoListElement,
							// cloud ones included. Together the two conditions require an exact
							// match with holder.name, so a same-named file in another folder is
							// refused.
							if(item.getName().equalsIgnoreCase( holder.path.substring( holder.path.lastIndexOf( "/" ) + 1 ) ) ){
								if( item.getName().equals( holder.name ) ) {
									
									if( view instanceof CheckBox ) {
										( (CheckBox)view ).setChecked( !( (CheckBox)view ).isChecked() );
									}
									
									SingleToast.showLongToast( mContext, R.string.viewer_livept_duplicate_file );
									return;
								}
							}
						}
					}
							
					// 새로 등록하는 파일
					FileInfoListElement item = new FileInfoListElement();
									
					
					// The entry is built from the file on disk at click time, not from the
					// holder's cached size and date.
					File file = new File( holder.path );
					item.setPath( file.getPath() );
					item.setExportPath( file.getParent() );
					item.setDate( FileControl.convertDateTime( file.lastModified() ) );
					
					item.setSize( file.length() );
					item.setCloud( false );
					item.setUsername( G.getLoginInfo( mContext ).id );
					
					// 선택 목록 맵의 키로 사용
					item.privateKey = holder.path;
					
					// Only ADDFILE_VIEW marks the entry new-added, which getSelectedItem and the
					// readonly rule in makeHolderList both check.
					if( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW ) {
						// Code 저장시 새로 등록하는 화일이라면 true로							
						item.setNewAdd( true );
					}
					
					mSelectedFileArr.put( item.privateKey, item );
					
					if( !mSelectedFileList.contains( item ) ){
						mSelectedFileList.add( item );
					}
					
				} else {
					
					// Removal is by path. If the path is absent, item is null and the list stays
					// as it was unless it holds a null.
					BaseListElement item = mSelectedFileArr.remove( holder.path );
					
					if( mSelectedFileList.contains( item ) )
						mSelectedFileList.remove( item );
				}
				
				// The flip comes last so the checks above see the state before the click;
				// notifyDataSetChanged re-runs getView, which syncs the box with isCheck.
				holder.isCheck = !holder.isCheck;				
				notifyDataSetChanged();	
		}
	}

	@Override
	public void updateList() {
		
		makeHolderList();
		notifyDataSetChanged();
	}

	@Override
	public void setTreeType(TREE_TYPE type) {
		
		mTreeType = type;
	}

	@Override
	public List<BaseListElement> getSelectedItem() {

		// View mode returns only new-added local files; other modes return every non-cloud
		// FileInfoListElement. Both return a new list each call.
		if( mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW ) {
			
			/** View 모드의 경우 신규 등록된 화일만 관리해준다. */
			
			List<BaseListElement> list = new ArrayList<BaseListElement>();
			
			for( BaseListElement element : mSelectedFileList ) {
				
				if( element instanceof FileInfoListElement ) {
					
					// Clound 파일은 여기서 넣지 않는다.
					if( !((FileInfoListElement) element).isCloudFile() ) {
						
						// 신규 Add파일만.
						if( ((FileInfoListElement) element).isNewAdd() ) {
							list.add( element );
						}
					}
				}	
			}
			
			return list;
			
		} else {			
			
			/**
			 *  SelectedFile List 에서 Local 화일만 추려서 넣어준다.
			 */
			List<BaseListElement> list = new ArrayList<BaseListElement>();
			
			for( BaseListElement element : mSelectedFileList ) {
				
				if( element instanceof FileInfoListElement ) {
					
					// Clound 파일은 여기서 넣지 않는다.
					if( !((FileInfoListElement) element).isCloudFile() ) {
						list.add( element );
					}
				}	
			}
			
			return list;
		}
	}
	
	@Override
    public String getCurrentPath(){
		
		return mCurrentPath;
	}
}
