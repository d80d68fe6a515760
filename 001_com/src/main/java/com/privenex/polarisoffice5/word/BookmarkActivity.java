/*
 * Shows the document's bookmarks in a sorted list, lets the user add a new one under a proposed
 * default name, delete one after confirming, or pick one to return to the caller. onCreate reads
 * the editor's caret and mode to decide whether input is enabled, then fills mSrcListItem from the
 * engine through initBookmark and hands that same list to the MultiAdapter. Because the list is
 * shared, every reload must clear it, refill it and notify the adapter. Delete requests arrive
 * from the adapter through messageHandler, and mbClick stops a second add or delete from starting
 * while one is pending. A close broadcast with a matching command code finishes the screen.
 */
package com.privenex.polarisoffice5.word;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BookmarkActivity extends BaseSwitchableActivity implements E.EV_EDIT_CURSOR_MODE, E.EV_BOOKMARK_EDITOR_MODE
{
	/**
	 * Orders items by their displayed name with a Collator for the default locale, created once
	 * when the class loads, so names sort by locale rules rather than raw char codes; initBookmark
	 * applies it after each reload.
	 */
	private static final Comparator<MultiListItem> sDisplayNameComparator = new Comparator<MultiListItem>()
	{
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(MultiListItem map1, MultiListItem map2)
		{
			return collator.compare(map1.getText1(), map2.getText1());
		}
	};
	
	private final String LOG_CAT = "BookmarkActivity";
	private EvInterface mEvInterface = null;
	private EditText mAddBookmarkEdit = null;
	private MultiAdapter mAdapter = null;
	private ImageButton	mAddBtn = null;
	/**
	 * Index into mSrcListItem of the row whose delete button was tapped; set by messageHandler and
	 * read again by the dialog's done button.
	 */
	private int mBtnPos=0;
	/**
	 * True while a delete dialog is open or an add has been submitted; the add button and
	 * messageHandler both ignore input while it is set, and each dialog exit path clears it.
	 */
	private boolean mbClick = false;
	private EditInputFilter m_oInputFilter = null;
	/**
	 * Becomes false when the editor reports mode 0; the input bar is then hidden, and each list
	 * item is built with this flag.
	 */
	private boolean mbEditMode = true;
	/**
	 * Comes from the "bookmarkState" extra, default true; when false, the name field and add
	 * button are disabled and no default name is written into the field.
	 */
	private boolean mbBookmarkState = true;
	/**
	 * Command code from the "INTCMD" extra, -1 if absent; CloseActionReceiver finishes this
	 * activity only for a broadcast carrying the same code.
	 */
	protected int mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;
	
	ArrayList<MultiListItem> mSrcListItem = null;
	
	@Override
	protected void onDestroy()
	{
		if(mSrcListItem!=null)
		{
			mSrcListItem.clear();
			mSrcListItem = null;
		}
		
		m_oInputFilter = null;
		
		// Pending handler messages are removed so none runs after teardown against the nulled
		// list.
		if(messageHandler!=null)
			messageHandler.removeCallbacksAndMessages(null);
		
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		if(m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookclip);
		
		mbBookmarkState = getIntent().getBooleanExtra("bookmarkState", true);
		
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_bookmark);
		mActionTitleBar.show();
		
		mSrcListItem = new ArrayList<MultiListItem>();
		
		mEvInterface = EvInterface.getInterface();
		
		mAddBookmarkEdit= (EditText) findViewById(R.id.bookclip_edit);
		
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		m_oInputFilter.setMaxLength(40);
		mAddBookmarkEdit.setFilters(m_oInputFilter.getFilters());
		
		mAddBtn = (ImageButton) findViewById(R.id.bookclip_add_button);
		mAddBtn.setOnClickListener(mClickListener);
		
		// Only caret values 1, 2 and 3 allow adding a bookmark; any other value disables the name
		// field and add button below.
		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		
		if( mbBookmarkState && ((nCaretMode == 1) ||(nCaretMode == 2) || nCaretMode == 3))
		{
			mAddBtn.setEnabled(true);
			mAddBookmarkEdit.setEnabled(true);
			mAddBookmarkEdit.addTextChangedListener(bookmarkTextWatcher);
		}
		else
		{
			mAddBtn.setEnabled(false);
			mAddBtn.setFocusable(false);
			mAddBookmarkEdit.setEnabled(false);
			mAddBookmarkEdit.setFocusable(false);
		}
		
		// This must come before initLayout and initBookmark, since both read mbEditMode.
		if(mEvInterface.IGetEditorMode_Editor() == 0)
			mbEditMode = false;
		
		CMLog.d("HYOHYUN", "BookClip mbEditMode= "+ mbEditMode);
		
		// initBookmark fills mSrcListItem before the adapter below wraps that same list, so the
		// first draw already shows the sorted names.
		initLayout();
		initBookmark();
		
		ListView listView = (ListView) findViewById(R.id.BookClipListView);
    	
    	mAdapter= new MultiAdapter(this, mSrcListItem, messageHandler);
    
    	// The empty header takes list position 0, so row clicks are shifted by one, while
    	// BUTTON_POS from the adapter is used as a direct list index.
    	listView.addHeaderView(new View(this), null, true);
    
    	listView.setAdapter(mAdapter);
    	listView.setDividerHeight(1);
    
    	Drawable selector = getResources().getDrawable(R.drawable.bg_pressed_selector);
    	listView.setSelector(selector);
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// position 0 is the header view
				if(position >= 1)
				{
					EvUtil.hideIme(getBaseContext(), mAddBookmarkEdit.getWindowToken());
					
					// Example: tapping the first bookmark row gives position 1 and reads index 0;
					// the name goes back as "BOOKMAKRNAME" with "BOOKMARKMODE" 1 on the launching
					// intent.
					MultiListItem item = mSrcListItem.get(position-1);
					CMLog.d(LOG_CAT, "List Click position  = "+position+"String = " + item.getText1());
					
					Intent intent = getIntent();
					intent.putExtra("BOOKMARKMODE", 1);
					intent.putExtra("BOOKMAKRNAME", item.getText1());
					
					setResult(RESULT_OK, intent);
					finish();
				}
			}
    		
    	});
    	
    	// The keyboard opens at start only when both editing and adding are allowed, and the
    	// window resizes around it.
    	if(mbEditMode && mbBookmarkState)
    	{
    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    		EvUtil.showIme(mAddBookmarkEdit);
    	}
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.bookclip_add_button )
			{
				// AddBookmark sets mbClick before finishing, so extra taps while the activity
				// closes do not add the name again.
				if(!mbClick)
					AddBookmark();
				
				CMLog.d(LOG_CAT, "bookmark_add_button");
			}
		}	
	};
	
	/**
	 * Only messages with LIST_RIGHT_BTN true and a BUTTON_POS of 0 or more, arriving while no
	 * other action is pending, open the delete confirmation. The two builder branches differ only
	 * in passing a dialog theme on API 11 and later.
	 */
	private final Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			boolean bRightBtn = bundle.getBoolean("LIST_RIGHT_BTN", false);
			if(mbClick==false && bRightBtn)
			{
				mBtnPos = bundle.getInt("BUTTON_POS", -1);
				if(mBtnPos>=0)
				{
					mbClick = true;
					
					MultiListItem item = mSrcListItem.get(mBtnPos);
					
					String deleteStr1 = getResources().getString(R.string.dm_msg_confirm_delete_bookmark1);
					// The message is two formatted resource strings joined together, each taking
					// the bookmark name as its argument.
					deleteStr1  =   String.format(deleteStr1, item.getText1());
					String deleteStr = getResources().getString(R.string.dm_msg_confirm_delete_bookmark);
					deleteStr = String.format(deleteStr, item.getText1());
					
					AlertDialog dialog;
					if(Build.VERSION.SDK_INT>=11)
						dialog = new AlertDialog.Builder(BookmarkActivity.this, CMModelDefine.I.DIALOG_THEME()).setTitle(R.string.dm_bookmark_remove)
							.setMessage(deleteStr1+deleteStr)
							.setOnKeyListener(new DialogInterface.OnKeyListener(){
				    				// Consumes MENU and SEARCH so they do nothing while the dialog
				    				// is up; other keys pass through.
				    				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				    				{
				    					boolean bRet = false;
				    					switch(keyCode)
				    					{
				    						case KeyEvent.KEYCODE_MENU :
				    						case KeyEvent.KEYCODE_SEARCH :
				    							bRet = true;
				    							break;
				    					}
				    					return bRet;
				    				}
				    			} )
							.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								mbClick = false;
							}
						})
						.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								CMLog.d(LOG_CAT, "messageHandler  BtnPos= "+mBtnPos);
								if (mSrcListItem.get(mBtnPos) != null)
								{
									// Sends the name to the engine with the value 2 used on this
									// delete path, then reloads the list from the engine, updates
									// the empty and list visibility, and redraws, in that order
									// because the adapter shares mSrcListItem.
									mEvInterface.IBookmarkEditor(2, mSrcListItem.get(mBtnPos).getText1());
									
									mSrcListItem.clear();
									initBookmark();
									
									initLayout();
									mAdapter.notifyDataSetChanged();
								}
								
								mbClick = false;
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mbClick = false;
								dialog.dismiss();
							}
						}).create();
					else
						dialog = new AlertDialog.Builder(BookmarkActivity.this).setTitle(R.string.dm_bookmark_remove)
						.setMessage(deleteStr1+deleteStr)
						.setOnKeyListener(new DialogInterface.OnKeyListener(){
			    				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			    				{
			    					boolean bRet = false;
			    					switch(keyCode)
			    					{
			    						case KeyEvent.KEYCODE_MENU :
			    						case KeyEvent.KEYCODE_SEARCH :
			    							bRet = true;
			    							break;
			    					}
			    					return bRet;
			    				}
			    			} )
						.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							mbClick = false;
						}
					})
					.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CMLog.d(LOG_CAT, "messageHandler  BtnPos= "+mBtnPos);
							if (mSrcListItem.get(mBtnPos) != null)
							{
								mEvInterface.IBookmarkEditor(2, mSrcListItem.get(mBtnPos).getText1());
								
								mSrcListItem.clear();
								initBookmark();
								
								initLayout();
								mAdapter.notifyDataSetChanged();
							}
							
							mbClick = false;
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mbClick = false;
							dialog.dismiss();
						}
					}).create();
					// Outside touches do not dismiss the dialog, so mbClick is reset only through
					// a back-key cancel, done or the cancel button.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}		
	};
	
	/** 북마크 기본 명 생성 */
	private void initBookmark()
	{
		// Reloads every name from the engine, then proposes a free default name made of this base
		// string plus a two-digit number. With no bookmarks it uses 01. With n bookmarks it tries
		// n+1 up to 2n and takes the first number that initBookmarkName reports unused: with 2
		// bookmarks it tries 03, then 04. Callers clear mSrcListItem first, or entries would be
		// added twice and the numbers shifted.
		String strTemp = getResources().getString(R.string.dm_bookmark);
		
		int nRet = mEvInterface.IGetBookmarkCount_Editor();
		CMLog.d(LOG_CAT, "GetBookmark nRet = "+nRet);
		if(nRet>0)
		{
			/** 북마크 리스트 생성 */
			for(int i=0;i<nRet;i++)
			{	
				String strBookmark = mEvInterface.IGetBookmarkInfo_Editor(i);
				
				// Each row shows the name with a delete icon and carries the mbEditMode flag.
				MultiListItem item = new MultiListItem(5, strBookmark, R.drawable.ico_delete, getResources().getColor(R.drawable.editbox_textcolor_selector),mbEditMode);
				mSrcListItem.add(item);
			}

			String temp=new String();
			
			for(int index=1;index<nRet+1;index++)
			{
				temp = strTemp+String.format("%02d", mSrcListItem.size()+index);
				
				if(initBookmarkName(temp))
				{
					strTemp = temp;
					break;
				}
			}
			
		}
		else
		{
			strTemp = strTemp+String.format("%02d", 1);
		}
		
		if (mbBookmarkState)
		{
	
			// The proposed name is written and fully selected, so typing replaces it at once.
			mAddBookmarkEdit.setText(strTemp);
			mAddBookmarkEdit.setSelection(0, strTemp.length());
		}
		
		// Sorting comes after the name search, so list order does not affect which number is
		// proposed.
		Collections.sort(mSrcListItem, sDisplayNameComparator);
	}
	
	/**
	 * Returns true when no listed name equals str exactly; the match is case-sensitive, unlike the
	 * duplicate check in AddBookmark.
	 */
	private boolean initBookmarkName(String str)
	{
		boolean bRet = true;
		
		for(int i=0;i<mSrcListItem.size();i++)
		{
			MultiListItem item = mSrcListItem.get(i);
			if(item.getText1().compareTo(str)==0)
			{	
				bRet = false;
				break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Refuses a name equal to an existing one ignoring case, showing a notice and leaving the
	 * screen open; for example, with "Intro" listed, "intro" is refused. Otherwise it sends the
	 * name to the engine with the value 0, reloads, shows a toast and finishes.
	 */
	private void AddBookmark()
	{
		String strAddBookmark = mAddBookmarkEdit.getText().toString();
		
		CMLog.d(LOG_CAT, "AddBookmark return ="+strAddBookmark);
		
		for(int i=0;i<mSrcListItem.size();i++)
		{
			MultiListItem item = mSrcListItem.get(i);
			if(item.getText1().equalsIgnoreCase(strAddBookmark))
			{
				AlertDialog dialog;
				if(Build.VERSION.SDK_INT>=11)
				dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle("")										// 제목
				.setMessage(R.string.dm_book_mark_exists)			// 메시지
				.setPositiveButton(R.string.cm_btn_ok, null)
				.create();
				else
					dialog = new AlertDialog.Builder(this)
					.setTitle("")										// 제목
					.setMessage(R.string.dm_book_mark_exists)			// 메시지
					.setPositiveButton(R.string.cm_btn_ok, null)
					.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				mbClick = false;
				return;
			}
		}
		
		// Set before the engine call so no further add or delete starts while the activity
		// finishes.
		mbClick = true;
		mEvInterface.IBookmarkEditor(0, strAddBookmark);
		
		mSrcListItem.clear();
		initBookmark();
		mAdapter.notifyDataSetChanged();
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.dm_result_bookmarkaddd), Toast.LENGTH_SHORT).show();
		
		finish();
	}
	
	TextWatcher bookmarkTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Enables the add button only when the text holds a byte other than space (32); empty
			// or all-space text leaves it disabled. getBytes uses the platform default charset, so
			// multi-byte characters count as non-space.
			String bookmarkTxt = mAddBookmarkEdit.getText().toString();
			String strTemp = bookmarkTxt;
			CMLog.d(LOG_CAT, "HYOHYUN bookmarkTxt.length() = "+bookmarkTxt.length());
			
			byte[] strChar = strTemp.getBytes();
			
			boolean bEnabled = false;
			
			// the add button is enabled only if the name has a non-space character
			for(int i=0;i<strChar.length;i++)
			{
				if(strChar[i] != 32)
				{
					bEnabled = true;
				}
			}
			mAddBtn.setEnabled(bEnabled);
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};	
	
	/**
	 * Switches panels by mode and by the engine's bookmark count. In view mode the input bar is
	 * hidden and an empty notice replaces the list when there are no bookmarks; in edit mode the
	 * input bar stays and only the list view is hidden when empty.
	 */
	public void initLayout()
	{
		if (mbEditMode == false)
		{	
			findViewById(R.id.RInputBar).setVisibility(View.GONE);
			
			if( mEvInterface.IGetBookmarkCount_Editor() == 0 )
			{
				findViewById(R.id.bookmark_ll_empty).setVisibility(View.VISIBLE);
				findViewById(R.id.docViewLayout).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.bookmark_ll_empty).setVisibility(View.GONE);
				findViewById(R.id.bookmark_ll_empty2).setVisibility(View.GONE);
				findViewById(R.id.docViewLayout).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			findViewById(R.id.bookmark_ll_empty).setVisibility(View.GONE);
			findViewById(R.id.docViewLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.RInputBar).setVisibility(View.VISIBLE);
			if( mEvInterface.IGetBookmarkCount_Editor() == 0 )
			{
				findViewById(R.id.BookClipListView).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.BookClipListView).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Reloads the list so the proposed default name uses the base string of the new locale.
		setTitle(R.string.dm_bookmark);
		
		mSrcListItem.clear();
		initBookmark();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Finishes only for a close broadcast whose "INTCMD" equals mInternalCmdType; both default to
	 * -1, so a broadcast without the extra closes an activity launched without one.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action != null)
			{
				if(action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
				{
					int nIntCmd = intent.getIntExtra("INTCMD", -1);
					if(nIntCmd == mInternalCmdType)
					{
						finish();
					}
				}
			}
		}
	}
	
}
