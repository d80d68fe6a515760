/*
 * Builds a strip of overlapping sheet tabs from the engine's sheet name list and moves the engine
 * to a sheet when its tab is clicked. Tab widths are zero until Android measures them. For that
 * reason setSheetHeader starts a background thread that asks the UI-thread handler to redo the
 * layout every 50 ms until it sees a measured tab, then signals the viewer's handler. A live type
 * of 3 disables all tabs and click handling.
 */
package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;

public class ExcelSheetTab implements E.EV_DOCEXTENSION_TYPE {

	private Context mContext = null;
	private FrameLayout mExcelSheetFrame;
	private FrameLayout mExcelSheetTab;
	private HorizontalScrollView mExcelSheetScroll;
	private static final int EXCEL_SHEET_SORT_LAYER_EVENT = 1;
	private SheetTabThread mThread = null;
	private EvInterface mEvInterface = null;
	/**
	 * Set only by sortSheet once a laid-out tab has a width; the sort thread polls it.
	 */
	private boolean mSetSortComplete = false;
	/**
	 * A value of 3 disables every tab and ignores clicks; any other value enables them.
	 */
	private int mLivePTType = 0;
	private Handler mViewrHandler = null;

	/**
	 * aFrame must contain the sheet frame, scroll and tab views, which are looked up once here.
	 */
	ExcelSheetTab (FrameLayout aFrame, Context aContext, EvInterface aEvInterface, Handler aViewerHandler) {
		mEvInterface = aEvInterface;
		mContext = aContext;
		
		mViewrHandler = aViewerHandler;
		
		mExcelSheetFrame = (FrameLayout) aFrame.findViewById(R.id.viewer_excel_sheet_frame);
		mExcelSheetScroll = (HorizontalScrollView) mExcelSheetFrame.findViewById(R.id.viewer_excel_sheet_scroll);
		mExcelSheetTab = (FrameLayout) mExcelSheetFrame.findViewById(R.id.viewer_excel_sheet_tab);

		mExcelSheetScroll.setHorizontalScrollBarEnabled(false);
		mExcelSheetScroll.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * aId is the sheet's index, used as the view id and later as the click target; sheet 0 gets
	 * the left-edge background and every other sheet the middle one.
	 */
	private void addItem(int aIndex, int aId, String aString) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		TextView meetingSheetTabItem = (TextView) inflater.inflate(R.layout.item_excelsheet, null);
		if (aId == 0) {
			meetingSheetTabItem.setBackgroundResource(R.drawable.btn_sheettab_bg_left);
		} else {

			meetingSheetTabItem.setBackgroundResource(R.drawable.btn_sheettab_bg_middle);
		}
		meetingSheetTabItem.setId(aId);
		meetingSheetTabItem.setText(aString);
		meetingSheetTabItem.setOnClickListener(mListener);
		if( mLivePTType == 3 )
			meetingSheetTabItem.setEnabled(false);
		else 
			meetingSheetTabItem.setEnabled(true);
		mExcelSheetTab.addView(meetingSheetTabItem, aIndex);

	}

	private void sortSheet() {

		int nSysObjCount = mExcelSheetTab.getChildCount();
		int nDrawX = 0;
		View currentChild = null;
		
		float mac = G.getDensity(mContext);
		if (nSysObjCount > 0) {
			// Tabs overlap each other by 16dp, laid out from the last one
			for (int i = nSysObjCount - 1; i >= 0; i--) {
				currentChild = mExcelSheetTab.getChildAt(i);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(nDrawX, 0, 0, 0);
				currentChild.setLayoutParams(lp);
				// Example at density 2 with 200 px tabs: offsets are 0, 168 and 336, and each tab
				// overlaps the one before by 32 px.
				nDrawX += currentChild.getWidth() - (int)(16 * mac);
			}

			// currentChild is now child 0, the last one placed; a width of 0 means it has not been
			// measured yet, so the sort must run again.
			if (currentChild != null && currentChild.getWidth() > 0) {
				mSetSortComplete = true;
			}
		}

	}

	/**
	 * Selects the tab whose id is aPressed and deselects the rest; bringToFront moves the selected
	 * tab to the last child position, so it draws over its overlapping neighbours.
	 */
	public void setPressImage(int aPressed) {

		View currentChild = null;
		int nSysObjCount = mExcelSheetTab.getChildCount();
		if (nSysObjCount > 0) {
			for (int i = nSysObjCount - 1; i >= 0; i--) {
				currentChild = mExcelSheetTab.getChildAt(i);
				if (currentChild.getId() == aPressed) {
					
					currentChild.setSelected(true);
					currentChild.bringToFront();

				} else {
					
					currentChild.setSelected(false);

				}
			}
		}
	}

	/**
	 * Hides the strip and removes its layout space, drops all tabs and stops any pending sort
	 * thread.
	 */
	public void setFileType(int aType) {
		mExcelSheetFrame.setVisibility(View.GONE);
		if( mExcelSheetTab.getChildCount() > 0 )
			mExcelSheetTab.removeAllViews();
		if( mThread != null && mThread.isAlive() )
			mThread.interrupt();
	}

	public void setSheetHeader() {
		// A null or empty list leaves the existing tabs untouched.
		String[] oSheetHeader = mEvInterface.IGetSheetNameList();
		int nHeaderLength = 0;

		if (oSheetHeader != null) {
			nHeaderLength = oSheetHeader.length;

			if (nHeaderLength > 0) {
				if( mExcelSheetTab.getChildCount() > 0 )
					mExcelSheetTab.removeAllViews();

				for (int i = 0; i < nHeaderLength; i++) {

					// Tabs are added in reverse: with 3 sheets, children 0, 1 and 2 get ids 2, 1
					// and 0, so sortSheet, which starts from the last child, places sheet 0 at the
					// left.
					addItem(i, nHeaderLength - i - 1, oSheetHeader[nHeaderLength - i - 1]);
				}

				mSetSortComplete = false;
				sortSheet();
				// Sheet 0 starts selected.
				setPressImage(0);

				// A previous sort thread is interrupted and ends, leaving the new one to finish
				// the sort.
				if( mThread != null && mThread.isAlive() )
					mThread.interrupt();
				
				mThread = new SheetTabThread();
				mThread.start();
			}
		}
	}
	
	/**
	 * Hiding uses INVISIBLE, which keeps the strip's space, unlike the GONE used by setFileType.
	 */
	public void setVisibility (boolean aVisible) {
		mExcelSheetFrame.setVisibility(!aVisible ? View.INVISIBLE : View.VISIBLE);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 if( mLivePTType != 3 ) {
				int nId = v.getId();
				setPressImage(nId);
				// Sheet ids start at zero and the engine is given the id plus one, so tapping
				// sheet 0 requests 1.
				mEvInterface.IMovePage(6, nId + 1);
			 }
		}
	};
	
	/**
	 * Created on the constructing thread, so the worker's sort requests run sortSheet there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case EXCEL_SHEET_SORT_LAYER_EVENT:
				sortSheet();
				break;
			}

		}
	};
	
	// Re-sorts the tabs until they have been measured, then notifies the viewer
	private class SheetTabThread extends Thread {

		@Override
		public void run() {
			
			// Polls every 50 ms, posting the sort to the UI thread because views may only be
			// touched there; ends once a sort sees a measured tab, or when interrupted.
			while (mSetSortComplete != true) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				
				mHandler.sendEmptyMessage(EXCEL_SHEET_SORT_LAYER_EVENT);
			}

			// Sent only when the loop ends because sorting finished, not when the thread is
			// interrupted.
			mViewrHandler.sendEmptyMessage(285212678);
		}

	}
	
	/**
	 * Re-applies the enabled state to tabs already shown; tabs created later get it in addItem.
	 */
	public void setLivePTType (int aLivePTType) {
		mLivePTType = aLivePTType;
		int nSysObjCount = mExcelSheetTab.getChildCount();
		if (nSysObjCount > 0) {
			for (int i = nSysObjCount - 1; i >= 0; i--) {
				 TextView v = (TextView) mExcelSheetTab.getChildAt(i);
				 v.setOnClickListener(mListener);
				 if( mLivePTType == 3 )
					 v.setEnabled(false);
				 else
					 v.setEnabled(true);
			}
		}
		
	}
}
