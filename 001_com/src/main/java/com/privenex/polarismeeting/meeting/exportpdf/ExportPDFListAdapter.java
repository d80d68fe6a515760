/*
 * Builds the rows of the export list from a meeting's file elements and keeps per-row export and
 * save state. The constructor hands the elements to makeHolderList, which fills two parallel lists
 * with one FileHolder and one FileInfoListElement per row at the same index. While it scans each
 * file's folder, it also gathers the paths of matching draw files. getView binds a row from its
 * holder and tags the row's buttons with its element; button clicks go to the two listeners, and
 * updateFileList marks rows finished and reports whether any work remains.
 */
package com.privenex.polarismeeting.meeting.exportpdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ExportPDFListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Kept at the same index as mFileHolderList; createFileView reads a row's element by position,
	 * so both lists must always be added to together.
	 */
	private List<FileInfoListElement> mFileList = null;
	/**
	 * Paths of draw files found next to the listed documents, filled as a side effect of the
	 * directory filter; the owning dialog reads this list to delete those files on close.
	 */
	private List<String> mDrawFileList = null;
	private List<FileHolder> mFileHolderList = null;
	private OnExportPDFListListener mPDFListener = null;
	
	private OnSelectFileSaveListener mFileSaveListener = null;
	
	public ExportPDFListAdapter(Context aContext, List<BaseListElement> aFileList, OnExportPDFListListener a_oListener, OnSelectFileSaveListener a_oSelectFileSaveListener)
	{
		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		
		mPDFListener = a_oListener;
		
		mFileSaveListener = a_oSelectFileSaveListener;
		
		mFileHolderList = new ArrayList<ExportPDFListAdapter.FileHolder>();
		mDrawFileList = new ArrayList<String>();
		mFileList = new ArrayList<FileInfoListElement>();
		
		makeHolderList(aFileList);
	}
	
	/**
	 * Rebuilds all three lists from scratch. A null input leaves them empty, and elements that are
	 * not FileInfoListElement are skipped.
	 */
	private void makeHolderList(List<BaseListElement> aFileList)
	{
		if(mFileHolderList.size() > 0)
			mFileHolderList.clear();
		
		if(mDrawFileList.size() > 0)
			mDrawFileList.clear();
		if(mFileList.size() > 0)
			mFileList.clear();
		
		FileHolder oFileHolder = null;
		
		FileInfoListElement oFileElement = null;
		String filePath = null;
		BaseListElement oBaseElement = null;
		
		if(aFileList != null)
		{
			for(int iIndex = 0; iIndex < aFileList.size(); iIndex++)
			{
				oBaseElement = aFileList.get(iIndex);
				
				if(oBaseElement instanceof FileInfoListElement)
				{
					oFileElement = (FileInfoListElement)oBaseElement;
					
					filePath = oFileElement.getPath();
					final String fileName = oFileElement.getName();
					
					// The parent folder is the path up to its last '/', so the path must contain
					// one. For "/a/b/report.pptx" the folder is "/a/b", and the filter looks for
					// "report.pptx_priv.draw" and "report.pptx_share.draw".
					File oDir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
					// File.list returns null when the folder can't be listed, and the whiteboard
					// check below treats that as no draw file. The filter records every match in
					// mDrawFileList, whiteboard or not.
					String[] fileExist = oDir.list(new FilenameFilter() 
					{
						@Override
						public boolean accept(File dir, String filename) 
						{
							if (filename.equals(fileName + "_priv.draw") ) 
							{
								mDrawFileList.add(dir.getPath() + File.separator + filename);
								return true;
							}
							else if (filename.equals(fileName + "_share.draw"))
							{
								mDrawFileList.add(dir.getPath() + File.separator + filename);
								return true;
							}
							return false;
						}
					 });
					
					oFileHolder = new FileHolder();
					oFileHolder.ext = FileControl.getExtension(oFileElement.getName());
					oFileHolder.name = oFileElement.getName();
					// exportfinish and savefinish are changed only by updateFileList, and they
					// decide whether the row's two buttons are enabled.
					oFileHolder.exportfinish = false;
					
					// whiteboard는 원본 저장 대상이 아니며, draw 파일이 있을 때만 목록에 넣는다.
					if(oFileHolder.name.equals("whiteboard.pptx"))
					{
						// Set so that its original button starts disabled and it already counts as
						// saved in updateFileList's totals.
						oFileHolder.savefinish = true;
						
						if(fileExist != null && fileExist.length > 0)
						{
							mFileHolderList.add(oFileHolder);
							
							mFileList.add(oFileElement);
						}
					}
					else
					{
						mFileHolderList.add(oFileHolder);
						
						mFileList.add(oFileElement);
					}
				}
			}
		}
	}

	public int getCount()
	{
		return mFileHolderList.size();
	}

	public Object getItem(int position)
	{
		return mFileHolderList == null ? null : mFileHolderList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Reuses convertView when one is given and otherwise inflates the row layout; the row is then
	 * bound by createFileView.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View convertViewLocal = convertView;
		View oView = null;
		FileHolder oHolder = null;
		
		if(convertViewLocal == null)
			convertViewLocal = mInflater.inflate(R.layout.item_exportpdf_listview_file, null);
		
		if(position < mFileHolderList.size())
		{
			oHolder = mFileHolderList.get(position);
			
			oView = createFileView(position, oHolder, convertViewLocal);
		}
		
		return oView;
	}
	
	public class FileHolder
	{
		public String name;
		public String ext;
		public boolean exportfinish;
		public boolean savefinish;
		
		public ImageView _icon;
		public TextView _name;
		public ImageView _export;
		public ImageView _original;
	}
	
	/**
	 * A fresh FileHolder is filled on each call and not stored, so row state always comes from the
	 * list holder passed in and never from the reused view.
	 */
	private View createFileView(int position, FileHolder a_oHolder, View a_oConvertView)
	{
		FileHolder oHolder = new FileHolder();
		
		oHolder._icon = (ImageView)a_oConvertView.findViewById(R.id.viewer_popup_exportpdf_doclist_file_icon);
		oHolder._name = (TextView)a_oConvertView.findViewById(R.id.viewer_popup_exportpdf_doclist_file_name);
		oHolder._export = (ImageView)a_oConvertView.findViewById(R.id.viewer_popup_exportpdf_doclist_file_export);
		oHolder._original = (ImageView)a_oConvertView.findViewById(R.id.viewer_popup_exportpdf_doclist_file_original);
		
		oHolder.ext = a_oHolder.ext;
		oHolder.name = a_oHolder.name;
		oHolder.exportfinish = a_oHolder.exportfinish;
		oHolder.savefinish = a_oHolder.savefinish;
		
		if(oHolder.name.equalsIgnoreCase("whiteboard.pptx"))
		{
			oHolder._icon.setImageResource(R.drawable.ico_file_whiteboard);
		}
		else
		{
			CommonFile.setFileImageResource(oHolder._icon, oHolder.ext);
		}
				
		// 파일이름 지정
		oHolder._name.setText(oHolder.name);
		
		// 선택 이벤트
		oHolder._export.setTag(mFileList.get(position));
		oHolder._export.setOnClickListener(this);
		// Once an export has finished, its button is disabled so the same file can't be exported
		// twice from this list.
		oHolder._export.setEnabled(oHolder.exportfinish ? false : true);
		
		// 선택 이벤트
		oHolder._original.setTag(mFileList.get(position));
		oHolder._original.setOnClickListener(this);
		oHolder._original.setEnabled(oHolder.savefinish ? false : true);
		
		// The original button is hidden (INVISIBLE keeps its space) for the whiteboard and for
		// extensions that CommonFile does not accept for original export.
		if (!oHolder.name.equalsIgnoreCase("whiteboard.pptx") && CommonFile.isValidExportOrigin(oHolder.ext) )
		{
			oHolder._original.setVisibility(View.VISIBLE);		
		}
		else
		{
			oHolder._original.setVisibility(View.INVISIBLE);
		}
		
		if( CommonFile.isValidExportPDF(oHolder.ext) )
		{
			oHolder._export.setVisibility(View.VISIBLE);					
		}
		else
		{
			oHolder._export.setVisibility(View.INVISIBLE);	
		}
		
		// The row view carries the element too; the dialog's onItemClick reads it from here.
		a_oConvertView.setTag(mFileList.get(position));
		
		return a_oConvertView;
	}

	public List<String> getDrawFileList()
	{
		return mDrawFileList;
	}
	
	/**
	 * Matches rows by name ignoring case, marks every match, then counts finished rows. Returns
	 * false only when every row has both flags set, which includes an empty list, where both
	 * counts are 0. Otherwise it refreshes the list and returns true. Example: with rows "a.docx"
	 * and whiteboard.pptx, after both are exported the save count is 1 of 2, so it still returns
	 * true.
	 */
	public boolean updateFileList(String a_szFileName, boolean a_bExport)
	{
		int nExportFinishCnt = 0;
		int nSaveFinishCnt = 0;
		int nListCnt = mFileHolderList.size();
		
		for(int i = 0 ; i < nListCnt; i++)
		{
			// 현재 파일이라면...
			if(mFileHolderList.get(i).name.equalsIgnoreCase(a_szFileName))
			{
				if(a_bExport)
					mFileHolderList.get(i).exportfinish = true;
				else
					mFileHolderList.get(i).savefinish = true;
			}
			
			// 완료 상태 집계
			if(mFileHolderList.get(i).exportfinish)
				nExportFinishCnt++;
			
			if(mFileHolderList.get(i).savefinish)
				nSaveFinishCnt++;
		}

		if(nExportFinishCnt == nListCnt
			&& nSaveFinishCnt == nListCnt)
			return false;
		else
		{
			notifyDataSetChanged();
			
			return true;
		}
	}
	
	/**
	 * The tag is the element set in createFileView. Each listener is optional, and a null listener
	 * leaves the click ignored.
	 */
	public void onClick(View v) 
	{
		FileInfoListElement oFileInfoListElement = null;
		switch(v.getId())
		{
		case R.id.viewer_popup_exportpdf_doclist_file_export:
			oFileInfoListElement = (FileInfoListElement)v.getTag();
			if(mPDFListener != null)
				mPDFListener.OnFileSelected(oFileInfoListElement);
			break;
			
		case R.id.viewer_popup_exportpdf_doclist_file_original:
			oFileInfoListElement = (FileInfoListElement)v.getTag();
			if(mFileSaveListener != null)
				mFileSaveListener.onSelectFileSave(oFileInfoListElement);
			break;
		}
	}
	
	/**
	 * Implemented by the list dialog to start saving the original file of the tapped row.
	 */
	public interface OnSelectFileSaveListener 
	{
		public void onSelectFileSave(FileInfoListElement a_oFileInfoListElement);
	}
}
