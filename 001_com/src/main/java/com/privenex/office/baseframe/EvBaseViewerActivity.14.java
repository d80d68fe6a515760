package com.privenex.office.baseframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import java.util.List;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, 
EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, 
E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO,
E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE,
E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType,
E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,
E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
	protected int mInternalCmdType;
	protected String mstrOpenFilePath;
	public EvInterface mEvInterface;
	protected EvBaseView mView;
	public EvPrintHelper mEvPrintHelper;
	private String mPrintPath;
	public int mDocType = 0;
	
	protected boolean mbSendingEMail;
	
	protected DictionaryPanelMain m_DictionaryPanel;
	
	private int m_nPrintMaxPage;

	private boolean mFindSetBtnIsLatestClicked;
	
	protected class BroadcastMode
    {
		public static final int NORMAL_MODE			= 0;
		public static final int NORMAL_OPTION_MODE	= 1;
		public static final int POINTER_MODE		= 2;
		public static final int POINTER_OPTION_MODE	= 3;
		public static final int PENDRAW_MODE		= 4;
		public static final int PENDRAW_OPTION_MODE	= 5;
		public static final int PENDRAW_ERASER_MODE	= 6;
    }
	
	public class FreeDrawMode{
		public static final int NONE_MODE 			= 0;
		public static final int MARKER_MODE			= 1;
		public static final int MARKER_OPTION_MODE = 2;
		public static final int PANNING_MODE	 		= 3;
		public static final int ERASER_MODE			= 4;
		public static final int LASSO_MODE = 5;
	}
	
	private PopupWindow mPopup;
	

	private void mouseWheelZoomDown(){

		int nZoom;
		EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
		
		// Steps down to the next lower fixed level; ratios appear to be percent times 100, so
		// 15000 (150%) becomes 12500 (125%) and exactly 20000 becomes 12500, never staying put.
		if(ci.nZoomRatio > 30000)			// 300~ -> 300%
			nZoom = 30000;
		else if(ci.nZoomRatio > 20000)		// 200~ -> 200%
			nZoom = 20000;
		else if(ci.nZoomRatio > 12500)		// 125~ -> 125%
			nZoom = 12500;
		else if(ci.nZoomRatio > 10000)		// 100~ -> 100%
			nZoom = 10000;
		else if(ci.nZoomRatio > 7500)		// 75~ -> 75%
			nZoom = 7500;
		else if(ci.nZoomRatio > 5000)		// 50~ -> 50%
			nZoom = 5000;
		else if(ci.nZoomRatio > 2500)		// 25~ -> 25%
			nZoom = 2500;
		else								// ~25 -> minimum zoom
			nZoom = ci.nMinZoom;
		
		// A fixed level can sit below the document's minimum zoom; clamp so the engine is never
		// asked to go under it.
		if ( nZoom < ci.nMinZoom ) {
			nZoom = ci.nMinZoom;
		}
		
		// Skip the engine call when the ratio would not change, as when already at the minimum.
		if ( nZoom != ci.nZoomRatio ) {
			mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		}
	}

	public class PopupWindowDissmissListener implements android.widget.PopupWindow.OnDismissListener {
		ImageButton button = null;
		
		public void setCallerButton(ImageButton btn) {
			button = btn;
		}
		
		/**
		 * Unselects the button that opened the popup and forgets the popup so another can be
		 * shown.
		 */
		public void onDismiss() {
			if(button != null) {
				button.setSelected(false);
			}
			mPopup = null;
			// Clears the flag only after 300 ms, so a tap on the find settings button that also
			// dismissed the popup still sees it set; button must be non-null here or this throws.
			if(mFindSetBtnIsLatestClicked){
				button.postDelayed(new Runnable() {
					public void run() {
						mFindSetBtnIsLatestClicked = false;
					}					
				}, 300);
			}
		}
	}
	class PopupSearchViewHolder
	{
		TextView tvMenuItem;
	}
	class PopupSearchAdapter extends ArrayAdapter<Integer>
	{
		private Context mContext;
		private List<Integer> mDataList;
		private final int resId;
		
		public PopupSearchAdapter(Context context, int textViewResourceId, List<Integer> items)
		{
			super(context,textViewResourceId, items);
			mContext = context;
			mDataList = items;
			resId = textViewResourceId;
		}
		
		public List<Integer> getItems()
		{
			return mDataList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row =convertView;
			PopupSearchViewHolder holder;
			if(row == null)
			{
				LayoutInflater inflator = (LayoutInflater) 	mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the root's layout parameters in the resource are
				// not applied.
				row = inflator.inflate(resId, null);
				holder = new PopupSearchViewHolder();
				holder.tvMenuItem = (TextView)row.findViewById(R.id.popup_search_list_item_tv);
				// Below API 14 the default text color is forced to opaque black.
				if ( Build.VERSION.SDK_INT < 14 ) 
				holder.tvMenuItem.setTextColor(0xff000000);
				row.setTag(holder);
			}else
			{
				holder = (PopupSearchViewHolder)row.getTag();
			}
			
			// Each item is a string resource id; the row shows that resource's text.
			String toTest = getString(mDataList.get(position));
			// A null text leaves the recycled row's previous text in place.
			if(toTest != null)
			holder.tvMenuItem.setText(toTest);
			
			return row;
		}
	}
	
	public boolean clearDictionaryPanel(){
		boolean ret = false;
		if ( m_DictionaryPanel != null ) {
			if ( m_DictionaryPanel.isShown() ) {
				m_DictionaryPanel.hidePanel();
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean isPrintMode()
	{
		return (mEvPrintHelper != null) ? true:false;
	}
	
	private interface PrintHandle
	{
		public static final int PRINT_OPEN_ERROR = 11;
	}
	
	private class CloseActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finishEx();
		}
	}
	
	/**
	 * Only acts while printing; restores the initial engine heap size and cancels the engine work
	 * before dropping the print helper, then asks the viewer to print again.
	 */
	public void onPrintCanceled(){
		if(mEvPrintHelper != null){
			mEvPrintHelper.setPrint(false);
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			mEvInterface.ICancel();
			mEvPrintHelper = null;
			RequestViewerPrint();
		}
	}
	
	@Override
	public void onPrintResult(boolean result, boolean bCancel) {
		// The print work directory is kept for the FV13 vendor and deleted for all others.
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			FileUtils.deleteDirectory(mPrintPath, false);
		
		// A cancel message takes priority over a failure message; a successful result shows
		// nothing.
		if (bCancel){
			String msg = getResources().getString(R.string.dm_cancel_printing_acer);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} else if(!result){
			String msg = getResources().getString(R.string.fm_err_unknown);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}			
			
		// Despite the name, 1 means landscape and 0 portrait, as passed to IChangeScreen.
		int portrait = 0;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			portrait = 1;
		}
		mView.setPrintMode(false);
		// Doc types 1 and 3 redraw the edit page bitmap; the rest rebuild the screen at the view's
		// current size and then redraw.
		if(mDocType == 1 || mDocType == 3){
			EvInterface.getInterface().IEditPageRedrawBitmap();
		}else{
			mEvInterface.IChangeScreen(portrait, mView.getWidth(), mView.getHeight());
			EvInterface.getInterface().IReDraw();
		}
		// Only FV13 resets the max print page count after a print.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			m_nPrintMaxPage = 0;
	}
	
	public String getDocName()
	{
		// Null until a file path is set.
		return (mstrOpenFilePath != null)?FileUtils.getFileName(mstrOpenFilePath):null;
	}
	
	public void setSendingEMailCancel() {
		if(mbSendingEMail == true){
			mbSendingEMail = false;
		}
	}

	public String getOpenFilePath()
	{
		return mstrOpenFilePath;
	}
	
	public abstract void setEvListener();

	public int getInternalCmdType()
	{
		return mInternalCmdType;
	}

	/**
	 * Caret bounds from the engine as a Rect whose right and bottom are x plus width and y plus
	 * height; null when there is no caret info.
	 */
	public Rect getCaretRect()
	{
		Rect rect = null;
		EV.CARET_INFO caret = mEvInterface.IGetCaretInfo_Editor();
		if(caret != null)
		{
			rect = new Rect(caret.nX, caret.nY, caret.nX + caret.nWidth, caret.nY + caret.nHeight);
		}
		
		return rect;
	}
}
