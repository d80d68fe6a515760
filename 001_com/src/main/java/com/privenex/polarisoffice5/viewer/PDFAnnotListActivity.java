/*
 * Shows a document's PDF annotations as a list, lets the user jump to one or pick several for
 * deletion, and moves a keyboard selection among the rows, the title-bar button and the delete
 * button. Counts come from the engine: onCreate, onResume, both delete paths and back in delete
 * mode call IGetPDFAnnotationCount, and the listener method OnPDFAnnotationCount passes a count to
 * attach, which rebuilds rows and title, then posts the dismissal of progress dialog 10. Delete
 * mode is the state where llBtnView is visible, and most key, back and title-button handlers
 * branch on it. Keyboard position is shared by selectChild and currItem, with -1 and null meaning
 * no row is selected.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;

public class PDFAnnotListActivity extends BaseSwitchableActivity
	implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.PopupDialogEventType, EvListener.PdfAnnotListener
{
	/**
	 * Handler message code that dismisses a progress dialog; the dialog id travels in the message
	 * bundle under the dialogId key.
	 */
	protected static final int HANDLE_MODE_CLOSE_DIALOG = 3;
	protected static final String dialogId	= new String("DIALOG_ID");

	private EvInterface mEvInterface = null;

	ImageView 	noTocImg = null;
	TextView	noTocText = null;

	/**
	 * Annotation count from the last attach; onKeyUp leaves keys to default handling while it is
	 * zero or less, and nextItem/prevItem use it as the row bound.
	 */
	int nCount;
	
    LinearLayout llBtnView			= null;
    LinearLayout llDelBtn			= null;
	PDFAnnotListView	treeView	= null;
	PDFAnnotListItemView currItem	= null;
	
	/**
	 * Index of the keyboard-selected row among the list's rows; -1 while the title or delete
	 * button holds the selection, or nothing does.
	 */
	int selectChild = -1;
	int nCountCheckItem = 0;
	
	/**
	 * Command id from the launch intent's INTCMD extra, -1 if absent; a close broadcast finishes
	 * this screen only when its INTCMD matches.
	 */
	protected int mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog dialog = null;

		// Id 10 is the progress dialog opened in onResume and closed through mHandler.
		switch(id){
			case 10: // search progress
				dialog=  DlgFactory.getInstance().createSearchProgressDlg(this);
			break;
			default:
				dialog = super.onCreateDialog(id,args );
			break;
		}

		return dialog;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		nCount	= 0;
		
		mEvInterface	= EvInterface.getInterface();
		
		setContentView(R.layout.annot_listview);
		
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		// The receiver registered here is unregistered in onDestroy.
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);

    	llBtnView = (LinearLayout) findViewById(R.id.annot_ll_btn);
    	llDelBtn = (LinearLayout) findViewById(R.id.annot_btn_delete);
    	// Confirms deletion: removes checked rows, asks for a new count so the list and title can
    	// be rebuilt, then leaves delete mode by hiding the button bar.
    	llDelBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	treeView.deleteSelectedAnnotation();
		    	EvInterface.getInterface().IGetPDFAnnotationCount();
		    	treeView.setDeleteMode(false);
		    	llBtnView.setVisibility(View.GONE);
			}
		});

		treeView = (PDFAnnotListView) findViewById(R.id.annot_list_view);
		
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 86);

		// Title and delete icon are set only when the list accepts this activity; nCount is still
		// 0 here, so the title shows (0) until a count arrives.
		if( treeView.setView(this) )
		{					
			mActionTitleBar.setButtonImage_ex(R.drawable.fm_manage_button_delete, R.string.po_menu_item_delete);
			mActionTitleBar.setTitle(getText(R.string.dm_PDFAnnotList_title) + " ("+nCount+")");
			mActionTitleBar.getImageButton().setFocusable(false);
			mActionTitleBar.show();
		}

		// The empty-list placeholder and a disabled title button are the starting state; attach
		// hides or restores them once a count is known.
		noTocImg = (ImageView) findViewById(R.id.no_annot_img);
		noTocImg.setImageResource(R.drawable.img_no_toc);
		noTocImg.setVisibility(View.VISIBLE);
		
		
		noTocText = (TextView) findViewById(R.id.no_annot_text);
		noTocText.setText(getApplicationContext().getResources().getString(R.string.dm_annot_list_no_annot));
		noTocText.setVisibility(View.VISIBLE);

		mActionTitleBar.setButtonEnabled(false);
		
	    EvInterface.getInterface().IGetPDFAnnotationCount();
	}
	
	@Override
	protected void onDestroy()
	{
		Utils.unbindDrawables(findViewById(R.id.pdf_annotlist_rootview));
		
		if(m_oCloseReceiver != null){
			unregisterReceiver(m_oCloseReceiver);
		}

		super.onDestroy();
	}
	
    /**
     * Called with each new count: stores it, rebuilds the rows and resets the title to the plain
     * "title (n)" form, which also replaces a selected-count title left from delete mode. With a
     * count of 0 the placeholder returns and the title button is disabled, so delete mode can't be
     * entered on an empty list.
     */
    public void attach(int nAnnotCnt) 
    {
    	nCount	= nAnnotCnt;
    	
    	treeView.Attach(nCount);
    	
    	mActionTitleBar.setButtonImage_ex(R.drawable.fm_manage_button_delete, R.string.po_menu_item_delete);
        mActionTitleBar.setTitle(getText(R.string.dm_PDFAnnotList_title) + " ("+nCount+")");
        mActionTitleBar.show();
        
		if (nCount != 0) {
			noTocImg.setVisibility(View.INVISIBLE);
			noTocText.setVisibility(View.INVISIBLE);			
			mActionTitleBar.setButtonEnabled(true);			
		} else {
			// Views are looked up again and their image and text reset, the same setup onCreate
			// does.
			noTocImg = (ImageView) findViewById(R.id.no_annot_img);
			noTocImg.setImageResource(R.drawable.img_no_toc);
			noTocImg.setVisibility(View.VISIBLE);

			noTocText = (TextView) findViewById(R.id.no_annot_text);
			noTocText.setText(getApplicationContext().getResources().getString(R.string.dm_annot_list_no_annot));
			noTocText.setVisibility(View.VISIBLE);
			mActionTitleBar.setButtonEnabled(false);			
		}
    }

	/**
	 * Key-down only consumes up, down and tab so the platform's own focus search does not move
	 * focus; the real move happens in onKeyUp. In delete mode Space or Enter shows the current
	 * row's checkbox as pressed until the key is released.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if( event.getAction() == KeyEvent.ACTION_DOWN ) {
			switch( keyCode ) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_TAB:
				return true;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
				if( currItem != null && llBtnView.getVisibility() == View.VISIBLE )
					currItem.getSelectBtn().setPressed(true);
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if( event.getAction() != KeyEvent.ACTION_UP )
			return super.onKeyUp(keyCode, event);
		
		// With no rows, every key goes to default handling, so no row index is looked up in an
		// empty list.
		if( nCount <= 0 )
			return super.onKeyUp(keyCode, event);

		// Any key other than Enter or Space takes the highlight off the delete button, so it never
		// stays highlighted next to another target.
		if( llDelBtn.isSelected() && !(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE) )
			llDelBtn.setSelected(false);
		
		switch( keyCode ) {
			case KeyEvent.KEYCODE_DPAD_UP: 
				 prevItem();
				 return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				 nextItem();
				 return true;
			// move the focus to the title bar button
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:{
				if( null != currItem )
					currItem.setSelected(false);
				selectChild = -1;
				currItem = null;
				mActionTitleBar.getImageButton().setSelected(true);
				return true;
			}
			// Tab cycles: from the title button to the delete button if delete mode shows it
			// enabled, else to the first row; from the delete button (no row, title not selected)
			// to the first row; from any row back to the title button.
			case KeyEvent.KEYCODE_TAB: {
				if(mActionTitleBar.getImageButton().isSelected()) {
				  	if( llBtnView.getVisibility() == View.VISIBLE && llDelBtn.isEnabled()) {
				  		mActionTitleBar.getImageButton().setSelected(false);
				  		llDelBtn.setSelected(true);					  		
				  		selectChild = -1;
				  		currItem = null;
				  		return true;
			  		}
				  	currItem = null;
				  	nextItem();
				  	return true;
				}
				if( currItem == null ) {
					nextItem();
					return true;
				}
				if( null != currItem )
					currItem.setSelected(false);
				selectChild = -1;
				currItem = null;
				mActionTitleBar.getImageButton().setSelected(true);
				return true;
			}
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:{

				// With no row selected, Enter acts on whichever button holds the selection: the
				// delete button deletes checked rows just as its click listener does, the title
				// button runs the title action.
				if( currItem == null ) {
					if( llDelBtn.isSelected() ){
						treeView.deleteSelectedAnnotation();
						EvInterface.getInterface().IGetPDFAnnotationCount();
						treeView.setDeleteMode(false);
						llBtnView.setVisibility(View.GONE);
					}
					else if( mActionTitleBar.getImageButton().isSelected() )
						actionTitleBarButtonClick();
					
					return true;
				}
					
				// On a row in delete mode the key toggles its checkbox and refreshes the checked
				// count; otherwise it moves the document view to the annotation's page, index and
				// rectangle and closes this list.
				if( llBtnView.getVisibility() == View.VISIBLE ) {
					currItem.getSelectBtn().setPressed(false);
					currItem.getSelectBtn().setChecked(!currItem.getSelectBtn().isChecked());
					onSelectAnnotItem();
				} else {
					EV.PDF_ANNOT_ITEM oData = currItem.getData();
					EvInterface.getInterface().IGotoAnnotation(0, oData.nType, oData.nPageNum, oData.nIndex, oData.rect[0], oData.rect[1], oData.rect[2], oData.rect[3], false);
					treeView.invalidate();
					finish();
					return true;
				}
				
				return true;
			} 

			// Forward-delete works as the title button, but only while that button is enabled.
			case KeyEvent.KEYCODE_FORWARD_DEL:
				if(mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled()) {
					actionTitleBarButtonClick();
				}
				
				return true;
				
			default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLocaleChange(int nLocale) {
		setTitle(R.string.dm_PDFAnnotList_title);
		if(noTocText!=null){
			noTocText.setText(getApplicationContext().getResources().getString(R.string.dm_annot_list_no_annot));
		}
	}
	
	@Override
	public void onBackPressed() {
		if(llBtnView.getVisibility() == View.VISIBLE){
			EvInterface.getInterface().IGetPDFAnnotationCount();
			treeView.setDeleteMode(false);
			llBtnView.setVisibility(View.GONE);
		}	
		else
			super.onBackPressed();
	}
	
	/**
	 * In delete mode this checks every row; otherwise it enters delete mode by swapping the icon,
	 * putting the title into selected-count form and then showing the delete bar.
	 */
	public void actionTitleBarButtonClick(){
		if( llBtnView.getVisibility() == View.VISIBLE ) {
			treeView.setSelectAll();
			onSelectAnnotItem();
		} else {
			mActionTitleBar.setButtonImage(R.drawable.title_ico_check);
			onSelectAnnotItem();
			llBtnView.setVisibility(View.VISIBLE);
			treeView.setDeleteMode(true);
		}
	}
	
	/**
	 * Moves the keyboard selection down one row and scrolls it into view; rows are the children of
	 * the list's first child layout, indexed by selectChild. Past the last row the selection goes
	 * to the title button if it is enabled, else wraps to row 0; e.g. with nCount 3 and
	 * selectChild 2 the step gives 3, which is >= 3, so the title button is chosen.
	 */
	public void nextItem()
	{		
		PDFAnnotListItemView selItem = currItem;
				
		if(mActionTitleBar.getImageButton().isSelected()) {
			mActionTitleBar.getImageButton().setSelected(false);
		}

		if( currItem == null ) {
			 selectChild = 0;
			 currItem = (PDFAnnotListItemView) ((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		}
		else {
			 selectChild++;
			 if (selectChild >= nCount) {	
				 if(mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled()) {
					 selectChild = -1;
					 currItem = null;
					 mActionTitleBar.getImageButton().setFocusable(true);
				 }	else {
					 selectChild = 0;
					 currItem = (PDFAnnotListItemView) ((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
				 }
			 }	else {
				 currItem = (PDFAnnotListItemView) ((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
			 }
		}

		if( currItem == null )
			mActionTitleBar.getImageButton().setSelected(true);

		// Unhighlight the row just left; when no row was left, as when coming from the title
		// button, the title highlight is cleared instead.
		if( selItem != null && selItem != currItem)
			selItem.setSelected(false);
		else
			mActionTitleBar.getImageButton().setSelected(false);
			
		if( null != currItem )
			currItem.setSelected(true);

		int[] location = new int[2];
		int listTop = 0;
		int listBottom = 0;
		int selBottom = 0;

		treeView.getLocationOnScreen(location);
		listTop = location[1];
		listBottom = location[1] + treeView.getHeight();

		selBottom = location[1];
		if( null != currItem ) {
			currItem.getLocationOnScreen(location);
			selBottom = location[1] + currItem.getHeight();
		}
		
		// Scroll by how far the row's bottom lies below the list's bottom, or its top above the
		// list's top; e.g. list bottom 800 and row bottom 860 scroll down 60 px.
		if( listBottom < selBottom )
			treeView.scrollBy(0, selBottom - listBottom);
		else if( location[1] < listTop )
			treeView.scrollBy(0, location[1] - listTop);
	}
	
	/**
	 * Mirror of nextItem moving up: from no row it starts at the last row, nCount - 1, and
	 * stepping above row 0 selects the title button if enabled, else wraps to the last row.
	 */
	public void prevItem() {
		PDFAnnotListItemView selItem = currItem;
		
		if(mActionTitleBar.getImageButton().isSelected()) {
			mActionTitleBar.getImageButton().setSelected(false);
		}
		if( currItem == null ) {
			 selectChild = nCount - 1;
			 currItem = (PDFAnnotListItemView) ((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		}	else {
			selectChild--;
			 if (selectChild < 0) {	
				 if(mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled()) {
					 selectChild = -1;
					 currItem = null;
				 }	else {
					selectChild = nCount - 1;
					currItem = (PDFAnnotListItemView) ((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
				 }
			 }	else {
				 currItem = (PDFAnnotListItemView) ((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
			 } 
		  }
		
		  if( currItem == null )
			  mActionTitleBar.getImageButton().setSelected(true);
		  
		  if( selItem != null && selItem != currItem)
				selItem.setSelected(false);
		  else
			  mActionTitleBar.getImageButton().setSelected(false);
			
	  if( null != currItem )
		currItem.setSelected(true);

		int[] location = new int[2];
		int listTop = 0;
		int selTop = 0;

		treeView.getLocationOnScreen(location);
		listTop = location[1];

		selTop = location[1];
		if( null != currItem ) {
			currItem.getLocationOnScreen(location);
			selTop = location[1];
		}
		
		// Scrolls by the gap between the row's top and the list's top when the row starts above
		// the list or beyond the list's height.
		if( listTop > selTop || selTop > treeView.getHeight() )
			treeView.scrollBy(0, selTop - listTop);
	}
	
	/**
	 * Reads the checked count from the list, shows it in the title through a format string, and
	 * enables the delete button with its image and text only when at least one row is checked.
	 */
	public void onSelectAnnotItem()
	{
	    nCountCheckItem = treeView.getSelectCount();
		mActionTitleBar.setTitle( String.format(this.getString(R.string.fm_msg_item_select_singular), nCountCheckItem) );
		mActionTitleBar.show();
		
		if(nCountCheckItem==0){
			llDelBtn.setEnabled(false);
			findViewById(R.id.annot_btn_delete_image).setEnabled(false);
			findViewById(R.id.annot_btn_delete_text).setEnabled(false);
		}else{
			llDelBtn.setEnabled(true);
			findViewById(R.id.annot_btn_delete_image).setEnabled(true);
			findViewById(R.id.annot_btn_delete_text).setEnabled(true);
		}
	}
	
	/**
	 * Opens progress dialog 10 and registers as annotation listener first. In delete mode the rows
	 * are kept, so only the checked count is refreshed and the dialog is closed at once; otherwise
	 * a new count is requested and the dialog stays until OnPDFAnnotationCount closes it.
	 */
	protected void onResume() 
	{
		showDialog(10);
		mEvInterface.ISetPdfAnnotListener(this);
	  	if( llBtnView.getVisibility() == View.VISIBLE ) {	    		
	  		onSelectAnnotItem();
	  		mHandler.sendMessage( fillMsg(HANDLE_MODE_CLOSE_DIALOG, dialogId, 10, null, 0) );
	  	} else {	  		
	  		EvInterface.getInterface().IGetPDFAnnotationCount();
	  	}
		super.onResume();
	}
	
	   @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        if(hasFocus){
	        	if(mEvInterface != null)
	        		mEvInterface.ISetPdfAnnotListener(this);
	        }
	    }
	   
	/**
	 * Builds a handler message with code mode and a bundle of up to two int entries, each left out
	 * if its key is null; e.g. (3, dialogId, 10, null, 0) gives what 3 and a bundle mapping
	 * DIALOG_ID to 10.
	 */
	protected Message fillMsg( int mode, String id0, int key0, String id1, int key1 )
	{
		Message msg;
		msg = mHandler.obtainMessage();
		msg.what = mode;
		Bundle bundle = new Bundle();
		if(id0!=null)
			bundle.putInt(id0, key0);
		if(id1!=null)
			bundle.putInt(id1, key1);
		msg.setData(bundle);
		
		return msg;
	}

	/**
	 * Created with the looper of the thread that builds the activity; only
	 * HANDLE_MODE_CLOSE_DIALOG is acted on and other codes are ignored.
	 */
	Handler	mHandler	= new Handler()
	{
		public void handleMessage( Message msg )
		{
			Bundle bundle = msg.getData();
			
			switch( msg.what )
			{
				case HANDLE_MODE_CLOSE_DIALOG:
					 DlgFactory.getInstance().dismisProgress(PDFAnnotListActivity.this, bundle.getInt(dialogId));
				break;
			}
		}
	};
	
	/**
	 * Engine callback with a count: rebuilds the list through attach, then posts the dismissal of
	 * dialog 10 through mHandler; returns the count unchanged.
	 */
	@Override
	public int OnPDFAnnotationCount(int nAnnotCnt) {
		attach(nAnnotCnt);		
		mHandler.sendMessage( fillMsg(HANDLE_MODE_CLOSE_DIALOG, dialogId, 10, null, 0) );
		return nAnnotCnt;
	}

	/**
	 * Finishes this activity when a close broadcast's INTCMD equals mInternalCmdType; both default
	 * to -1, so a broadcast without the extra closes a screen launched without it.
	 */
	public class CloseActionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String strAction = intent.getAction();
			if(strAction!=null && strAction.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")){
				int intent_code = intent.getIntExtra("INTCMD", -1);
				if(intent_code == mInternalCmdType){
					finish();
				}
			}
		}
	}
}
