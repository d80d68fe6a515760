/*
 * Drives a page-thumbnail side list for a document viewer: a toggle button shows or hides the list
 * frame, and tapping a row moves the viewer to that page through EvInterface. The adapter, list
 * view and frames are looked up once from the given layout, and later calls only change their
 * visibility, selection and data. setFileType and setLivePTType decide whether the toggle is shown
 * at all, while setFileType leaves it disabled until enableThumbnailButton turns it on. List rows
 * are 0-based and viewer pages are 1-based, so each crossing between the two adds or subtracts
 * one.
 */
package com.privenex.polarismeeting.meeting.thumbnail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.meeting.OnScreenChangeListener;

import java.util.Timer;
import java.util.TimerTask;

public class ThumbnailManager implements E.EV_DOCEXTENSION_TYPE, OnScreenChangeListener {
	private Context 			mContext = null;
	
	private FrameLayout			mViewerFrame;			
	private LinearLayout		mThumbnailFrame;		
	
	private ToggleButton 		mThumbnailTabButton;	
	private LinearLayout 		mPageSlideBarFrame;		
		
	private ListView 			mThumbnailListView;
	private ThumbnailAdapter 	mAdapter;
		
	private EvInterface			mEvInterface;
	private Timer				mThumbnailTimer;
	
	public final int THUMBNAIL_LIST_CALL_TIME = 800; 
	
	public final int NOTIFY_THUMBNAIL_CHANGED = 1; 
	
	/**
	 * A Handler made with no Looper argument is bound to the thread that constructs the manager,
	 * so a NOTIFY_THUMBNAIL_CHANGED message sent from another thread has its adapter refresh run
	 * on the constructing thread.
	 */
	private Handler	mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_THUMBNAIL_CHANGED:{
				mAdapter.notifyDataSetChanged();
			}break;
						
			default:
				break;
			}
		}
	};



	/***********************************************************************************
	 ********************************** CONSTRUCTOR ************************************
	 ***********************************************************************************/
	
	public ThumbnailManager(Handler aHandler, FrameLayout aFrame, Context aContext, EvInterface aEvinterface) 
	{
		mThumbnailTimer = null;
		
		mContext = aContext;
		mEvInterface = aEvinterface;		
		
		mViewerFrame = (FrameLayout)aFrame.findViewById(R.id.viewer_frame);
		mThumbnailFrame = (LinearLayout) aFrame.findViewById(R.id.viewer_thumbnail_frame);
		// The list is searched only inside the thumbnail frame, so its id must belong to a child
		// of that frame; a missing id gives null here and a NullPointerException at first use.
		mThumbnailListView = (ListView) mThumbnailFrame.findViewById(R.id.viewer_thumbnail_list);
		
		mThumbnailTabButton = (ToggleButton) aFrame.findViewById(R.id.btn_thumbnailtab);
		mPageSlideBarFrame = (LinearLayout)aFrame.findViewById(R.id.viewer_pageslidebar_frame);
		// One adapter serves for the manager's whole life; setFileType detaches it for some file
		// types and reattaches this same instance for the others.
		mAdapter = new ThumbnailAdapter(aContext);
		mThumbnailListView.setAdapter(mAdapter);
		
		initListener();
	}

	private void initListener() {
		
		mThumbnailTabButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
				// Checking opens the list at the viewer's current page; unchecking closes it, and
				// this includes the setChecked(false) calls in enableThumbnailButton and
				// onScreenChanged. The listener runs only when the checked state actually changes.
				if(isChecked){
					showThumbnail(mEvInterface.IGetConfig().nCurPage);
				} else {
					hideThumbnail();
				}
			}
		});
		
		mThumbnailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// Tapping row 4 targets page 5. The viewer is asked to move only when it is not
				// already on that page, but the highlight is moved in both cases.
				if(mEvInterface.IGetConfig().nCurPage != position+1) {
					EvInterface.getInterface().IMovePage(6, position+1);
				}
				
				moveThumbnailPosition(position+1);
			}	
		});
	}
	
	private void startThumbnailTimer(){
		if(mThumbnailTimer!=null){
			mThumbnailTimer.cancel();					
			mThumbnailTimer = null;
		}
		mThumbnailTimer = new Timer();	
	    mThumbnailTimer.schedule(new myTask(), THUMBNAIL_LIST_CALL_TIME);
	}
	
	private void stopThumbnailTimer(){
		if  (mThumbnailTimer != null)
			mThumbnailTimer.cancel();	
	}
	
	private void showThumbnail(int currentpage) {
		// The selection is set before the frame is shown, and the page slide bar is hidden, so the
		// list and the slide bar are not on screen together.
		moveThumbnailPosition(currentpage);
		mThumbnailFrame.setVisibility(View.VISIBLE);			
		mPageSlideBarFrame.setVisibility(View.GONE);
		
		int totalpage  = mEvInterface.IGetConfig().nTotalPages;
		
		// The page count reaches the adapter only when it differs. For example, a 12-page document
		// with an adapter whose getCount() returns 0 gets setTotalPage(12), and reopening the list
		// on the same document skips this call.
		if(mAdapter.getCount() != totalpage) {
			mAdapter.setTotalPage(totalpage);
		}
	}

	/**
	 * This leaves the toggle's checked state unchanged, so a caller that also wants the button
	 * released must uncheck it, as onScreenChanged does.
	 */
	public void hideThumbnail() {
		mThumbnailFrame.setVisibility(View.GONE);			
	}
	
	/**
	 * Every branch ends with the list frame hidden and the toggle disabled, so the button does
	 * nothing until enableThumbnailButton(true) is called. The branches that show a list reattach
	 * the shared adapter because an earlier call may have set it to null.
	 */
	public void setFileType(int fileType) {
		switch (fileType) {

		case 1:
		case 19:{
			mThumbnailListView.setAdapter(mAdapter);
			mAdapter.setFileType(fileType);
			mThumbnailTabButton.setVisibility(View.VISIBLE);
		}break;
		
		// these document types get no thumbnail list
		case 5:
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
		case 41:
		case 42:{
			// With the adapter detached the list is empty, and with the toggle hidden the button
			// cannot reach showThumbnail.
			mThumbnailListView.setAdapter(null);
			mThumbnailTabButton.setVisibility(View.GONE);
		}break;
		
		default:{
			mThumbnailListView.setAdapter(mAdapter);
			mAdapter.setFileType(fileType);
			mThumbnailTabButton.setVisibility(View.VISIBLE);
		}break;
		}
		
		mThumbnailFrame.setVisibility(View.GONE);
		mThumbnailTabButton.setEnabled(false);
	}
	
	/**
	 * Takes a 1-based page, from 1 up to the page count. Page 3 selects and scrolls to row 2 and
	 * tells the adapter that row 2 is current.
	 */
	public void moveThumbnailPosition(int currentpage) {
		mThumbnailListView.setSelection(currentpage-1);
		mThumbnailListView.smoothScrollToPosition(currentpage-1);
		
		mAdapter.setCurrentThumbnailPosition(currentpage-1);
	}
	
	public void updateThumbnailView() {
				
		ThumbnailList.getInstance().setRunning(false);
		
		// Posting through the list view runs the refresh on its UI thread, so callers need not be
		// on it; while the frame is hidden, no refresh is made.
		if(mThumbnailFrame.getVisibility() == View.VISIBLE) {
			mThumbnailListView.post(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	public void enableThumbnailButton(boolean enabled) {
		mThumbnailTabButton.setEnabled(enabled);
		// Unchecking here closes an open list through the checked-change listener.
		mThumbnailTabButton.setChecked(false);
	}
	
	class myTask extends TimerTask{
		@Override
		public void run() {
			Debug.log("ThumbnailManager", "myTask");			
			ThumbnailList.getInstance().setRunning(false);
			mHandler.sendEmptyMessage(NOTIFY_THUMBNAIL_CHANGED);
		}
	}

	public void setThumbnailTabButtonVisibility(boolean aVisible)
	{
		mThumbnailTabButton.setVisibility(aVisible?View.VISIBLE:View.GONE);
		// The list frame is always hidden, but the toggle's checked state is left as it was.
		mThumbnailFrame.setVisibility(View.GONE);
	}
	
	public void setVisibility(boolean aVisible) {
		mThumbnailFrame.setVisibility(aVisible?View.VISIBLE:View.GONE);
	}
	
	public boolean isVisible() {
		return mThumbnailFrame.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onScreenChanged(int type) {
		// The list is hidden first and the toggle released after. If the toggle was checked, the
		// listener's hideThumbnail call repeats the same step.
		hideThumbnail();
        mThumbnailTabButton.setChecked(false);
	}

	public void setLivePTType(int aLivePTType) {
		// The cast requires the viewer frame's parent to be a RelativeLayout. After the viewer is
		// aligned to the parent's left, bringToFront draws the thumbnail frame above its siblings.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mViewerFrame.getLayoutParams();
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mViewerFrame.setLayoutParams(param);
		
		mThumbnailFrame.bringToFront();		
		
		// Types 3, 4 and 5 hide the toggle, while 0 and any other value show it; in every case the
		// list frame ends up hidden.
		switch (aLivePTType) {
		case 0: 
			setThumbnailTabButtonVisibility(true);
			break; 
		case 3:
			setThumbnailTabButtonVisibility(false);
			break; 
		case 4:
			setThumbnailTabButtonVisibility(false);
			break;
		case 5:
			setThumbnailTabButtonVisibility(false);
			break;
		default:
			setThumbnailTabButtonVisibility(true);
			break;
		}
	}
}
