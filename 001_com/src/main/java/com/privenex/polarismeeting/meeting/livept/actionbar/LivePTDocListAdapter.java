/*
 * Lists the documents of a live presentation, either set directly by updateList(List) or merged
 * from an HttpRequestLivePTShow reply handled in mHandler. The merge appends only files whose
 * names are not already listed. Each row shows a file-type icon, the name and an on-air indicator.
 * A first row named whiteboard.pptx gets a whiteboard icon and its name without the extension.
 */
package com.privenex.polarismeeting.meeting.livept.actionbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.ArrayList;
import java.util.List;

public class LivePTDocListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaseListElement> mHolderList = new ArrayList<BaseListElement>();
	private Handler mViewerHandler;
	private ProgressBar mProgressBar;
	
	/**
	 * Hides the progress bar for every reply, before looking at the message code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressBar.setVisibility( View.GONE );
			
			switch(msg.what){
			case 0:
				ConferenceShowtInfoElement recvInfo = (ConferenceShowtInfoElement)msg.obj;
				
				// A missing reply or file list only hides the progress bar; there is no redraw.
				if ( recvInfo == null ) {
					
					break;
				}
				
				List<BaseListElement> fileInfoList = recvInfo.getFiles();
				if ( fileInfoList == null ) {
					
					break;
				}

				// Merges by name, with a case-sensitive comparison. Held [a.pptx, b.pdf] plus
				// received [b.pdf, c.doc] gives [a.pptx, b.pdf, c.doc]. Existing rows are neither
				// updated nor removed, and appended rows carry only a name and id. Every element
				// is cast to FileInfoListElement.
				for ( int recvNum = 0; recvNum < fileInfoList.size(); recvNum++ ) {
					FileInfoListElement recvItem = (FileInfoListElement)fileInfoList.get( recvNum );
					
					boolean bHave = false;
					for (int uNum = 0; uNum < mHolderList.size(); uNum++ ) {
						FileInfoListElement uItem = (FileInfoListElement)mHolderList.get( uNum );
						
						if ( recvItem.getName().equals( uItem.getName() ) ) {
							bHave = true;
							break;
						}
					}
					
					if ( !bHave ) {
						FileInfoListElement uHolder = new FileInfoListElement();
						
						uHolder.setName( recvItem.getName() );
						uHolder.setId( recvItem.getId() );
						
						mHolderList.add( uHolder );
					}
				}

				notifyDataSetChanged();

				break;
						
			// Forwards code -400 to the viewer handler as the fixed code 335544335.
			case -400:
				mViewerHandler.sendEmptyMessage(335544335);
				break;
			
			default:
				notifyDataSetChanged();
				break;
			}
		}
	};
	
	public LivePTDocListAdapter( Context context, Handler handler, ProgressBar aProgressBar ) {
		super();
		mContext = context;
		mViewerHandler = handler;
		mProgressBar = aProgressBar;
	}
	
	@Override
	public int getCount() {
		return mHolderList.size();
	}

	@Override
	public Object getItem( int position ) {
		return position;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		if ( convertView == null ) {
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.item_livept_doclist, null );
		}
		
		FileInfoListElement uHolder = (FileInfoListElement)mHolderList.get( position );

		return createFileView( position, uHolder, convertView );
	}
	
	/**
	 * Binds a field-by-field copy of the holder, and the copy becomes the row's tag.
	 */
	private View createFileView( int position, FileInfoListElement holder, View convertView ){
		ImageView fileIcon = (ImageView)convertView.findViewById( R.id.viewer_popover_livept_doclist_icon );
		TextView fileName = (TextView)convertView.findViewById( R.id.viewer_popover_livept_doclist_name );
		ImageView viewingIcon = (ImageView)convertView.findViewById( R.id.viewer_popover_livept_doclist_viewing );

		//settings
		FileInfoListElement item = new FileInfoListElement();
		
		item.setName( holder.getName() );
		item.setId( holder.getId() );
		item.setData( holder.getData() );
		item.setOnAir( holder.isOnAir() );
		item.setCloud( holder.isCloudFile() );
		item.setNewAdd( holder.isNewAdd() );
		
		//아이콘 세팅
		if ( position == 0 && item.getName().equalsIgnoreCase("whiteboard.pptx") ) {
			fileIcon.setImageResource(R.drawable.ico_file_whiteboard);
		}else{
			CommonFile.setFileImageResource( fileIcon, FileControl.getExtension( item.getName() ) );
		}
		
		//이름 세팅
		if ( position == 0 && item.getName().equalsIgnoreCase("whiteboard.pptx") ) { // 화이트 보드는 .pptx라 띄워주는게 이상하므로 .pptx를 빼고 이름을 보이게
       		// Keeps the text before the first dot, so "WhiteBoard.pptx" shows as "WhiteBoard".
       		String[] parser = item.getName().split("\\."); 
       		
       		fileName.setText(parser[0]);
		}else{
			fileName.setText( item.getName() );
		}	
		
		// 보여주는 중 아이콘 세팅
		viewingIcon.setVisibility( ( item.isOnAir() ) ? View.VISIBLE : View.GONE );
		
		convertView.setTag( item );

		return convertView;
	}
	
	/**
	 * Asynchronous; mHandler merges the reply into the current list.
	 */
	public void updateList( String ppsPath, String target ) {
		mProgressBar.setVisibility( View.VISIBLE );
		
		HttpRequestLivePTShow http = new HttpRequestLivePTShow( mHandler, G.getAuthKey(mContext), ppsPath, target );
		http.Do();
	}

	/**
	 * A null argument is ignored. Otherwise the given list is kept by reference, so later merges
	 * append to the caller's list.
	 */
	public void updateList( List<BaseListElement> updateData ) {
		if ( updateData != null ) {
			mHolderList = updateData;
			
			notifyDataSetChanged();
		}
	}
}
