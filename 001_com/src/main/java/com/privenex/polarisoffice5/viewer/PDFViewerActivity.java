/*
 * Runs the PDF viewer screen on top of EvBaseViewerActivity and drives the document engine through
 * mEvInterface. The engine calls back into this activity through the PdfViewerListener methods:
 * annotation data arrives in prevItem/currItem/nextItem, and taps, hyperlinks and selections open
 * the gesture popup menu. Action bar events and the popover listener change the engine's pen mode
 * and copy it into mPenMode, so later UI code can branch on it. A save runs OnSave or the
 * SaveAsActivity result, then ISaveDocument, and ends in the engine's OnSaveDoc callback. That
 * callback finishes thumbnails, the recent-file list and the web-storage upload, and closes the
 * screen when the save began from the back-press dialog.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.actionbar.ActionBarPopupMenu;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.PopupMenuWindow;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.viewer.pdfbookmark.PDFBookmarkActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The engine delivers its viewer callbacks to this activity only after setEvListener has
 * registered it.
 */
public class PDFViewerActivity extends EvBaseViewerActivity implements EvListener.PdfViewerListener, E.EV_PEN_MODE, E.EV_PDF_SMOOTH_DEBUG
{
    //dvfs intent for surf
    private static final String BOOST_PERMISSION = "com.sec.android.app.twdvfs.DVFS_BOOSTER_PERMISSION";

	/**
	 * String resource id of the last save or sync error; 0 means no toast is shown, and OnSaveDoc
	 * resets it to 0 after a successful save.
	 */
	private int m_nErrMsgId = 0;
	/**
	 * One Toast is kept and its text replaced, so quick repeated messages update a single toast
	 * instead of queueing several.
	 */
	private Toast m_ToastMsg = null;

  	protected Menu mMenu = null;

  	/**
  	 * Reflow flag, flipped only by OnReflowText; OnSingleTap and OnAnnotationListEvent read it to
  	 * choose their behaviour in reflow mode.
  	 */
  	private Boolean mReflowText = false;
  	
  	/**
  	 * The annotation navigation buttons are looked up lazily the first time the engine reports a
  	 * previous or next annotation.
  	 */
  	private ImageButton mAnnotNextBtn = null;
	private ImageButton mAnnotPrevBtn = null;
	/**
	 * Annotation visibility this activity wants; many paths re-send it to the engine with
	 * IAnnotationShow after they change pen mode or close a panel.
	 */
	private Boolean mAnnotShow = false;
	/**
	 * Neighbouring annotations reported by the engine; each holder is reused between callbacks and
	 * set back to null when the note panel closes.
	 */
	private AnnotItem prevItem = null;
	/**
	 * Annotation the popups and property panel act on; null once the property panel closes or the
	 * eraser-mode selection starts, and onResume skips IAnnotationShow while it is set.
	 */
	private AnnotItem currItem = null;
	private AnnotItem nextItem = null;
	/**
	 * Last single-tap position in view coordinates, recorded by OnSingleTap and used by
	 * addStickyNote to place the new note.
	 */
	private int mPosX = 0;
	private int mPosY = 0;
	
	//hyperlink
	private String mHyperlink = null;
	
	/**
	 * Set when the engine reports a hyperlink hit, so the single tap that follows is consumed once
	 * instead of opening the tap popup.
	 */
	private Boolean bClickHyperlink = false;

	/**
	 * Note panel that shows an annotation's text; its visibility is the test used by hideAnnot,
	 * onBackPressed and ActivityMsgProc.
	 */
	private View mAnnotation = null;
	private EditText mAnnotText = null;
    private WheelButton mThicknessWhellButton = null;
    /**
     * Message code the thickness wheel sends to mHandler; the handler copies the wheel value into
     * the engine pen size.
     */
    private final int ADUJUST_MARKER_THICKNESS = 1;
    /**
     * Current marker thickness; annotProperties sets it to 2 in eraser mode and otherwise to the
     * selected annotation's thickness.
     */
    private int mThickness = 2;

    // commonpanel color
    private CommonPanelColor mColorSelection = null;
    private CommonPanelColor mFillColorSelection = null;
    
    /**
     * Annotation property panel; dispatchTouchEvent hides it on a touch outside, and
     * onConfigurationChanged resizes it.
     */
    private LinearLayout mAnnotProperty = null;
    
	/**
	 * Copy of the engine pen mode. The code treats 8 as the eraser mode, where colours are not
	 * applied, and 0 as no drawing.
	 */
	private int mPenMode = 0;
	/**
	 * Page layout: 1 is continuous (engine page mode 1) and 0 is single page (engine page mode 2),
	 * switched only by onContinuousLayout and onSingleLayout.
	 */
	private int mLayoutMode = 1;
	/**
	 * Layout and reflow state saved by onStartBroadcast and restored by onEndBroadcast.
	 */
	private int mLastLayoutMode =  1;
	private boolean mLastReflowText = false;
	/**
	 * True while a save started from the back-press dialog or a push message is pending. A
	 * successful OnSaveDoc then finishes the activity, and the tap and annotation popups stay
	 * closed meanwhile.
	 */
	private boolean mIsBackPressSave = false;
	/**
	 * Target path of a save-as in progress; OnSaveDoc uses it for the thumbnail and media scan,
	 * and TitleRename turns it into the open path and clears it.
	 */
	private String mFileSaveAs = null;
	
	/** The NFC adapter */
    private NfcAdapter mNfcAdapter = null;
    private boolean bHasText = false;
    private boolean bLoadHasText = false;
    
    private int m_TouchCmdID = 0;
    
    // action bar popup menu
	private ActionBarPopupMenu mMenuPopup = null;
	private View.OnClickListener mPopoverListener = null;

	/**
	 * Settings key read on the FT03 vendor path with a default of 0; the boost broadcasts go out
	 * when it reads 0 or when the permission is held.
	 */
	private final String KEY_MAXIMUM_POWER_SAVING_MODE = "maximum_power_saving";
	
	/**
	 * Set when the saved file must be uploaded to web storage after OnSaveDoc succeeds;
	 * uploadWebStorage clears both flags.
	 */
	private boolean mSaveWebStorage = false;
	private boolean mSaveAsWebStorage = false;
	/**
	 * True when the activity was recreated from saved state, so OnLoadComplete does not show the
	 * not-saveable dialog again.
	 */
	private boolean mbSavedInstance = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Every run* method returns early unless this helper exists, and onDestroy finalizes it.
		mClipBoard = new EvClipboardHelper (this);

		mMoreMenu = NO_MORE;

		mAnnotation = findViewById(R.id.pdf_annot_view);
		
		// Only ACTION_DOWN and ACTION_UP reach the note's edit text. Every other action is
		// consumed by returning true, so a drag over the note area goes nowhere.
		findViewById(R.id.editAnnot).setOnTouchListener ( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP )
				{
					return mAnnotText.onTouchEvent(event);
				}
				else
				{
					return true;
				}
			}
		});
		
		mAnnotText = (EditText)findViewById(R.id.pdf_annot_edittext);

		// Maps popover item ids to engine pen modes; the ids match those added in
		// setPopoverItemText and setPopoverItemShape. Pen size 3 is set and the popup closes even
		// for an id outside the switch.
		mPopoverListener = new View.OnClickListener()
		{
			@Override
			public void onClick ( View view )
			{
				int id = view.getId();

				// popover item ids map to engine pen modes
				switch( id )
				{
					case 132:
						mEvInterface.ISetPenMode ( 10, true );
						mPenMode = 10;
						break;
					case 133:
						mEvInterface.ISetPenMode ( 11, true );
						mPenMode = 11;
						break;
					case 134:
						mEvInterface.ISetPenMode ( 12, true );
						mPenMode = 12;
						break;
					case 135:
						mEvInterface.ISetPenMode ( 16, true );
						mPenMode = 16;
						break;
					case 136:
						mEvInterface.ISetPenMode ( 17, true );
						mPenMode = 17;
						break;
					case 137:
						mEvInterface.ISetPenMode ( 14, true );
						mPenMode = 14;
						break;
					case 144:
						mEvInterface.ISetPenMode ( 15, true );
						mPenMode = 15;
						break;
				}
				mEvInterface.ISetPenSize ( 3 );
				dismissMenuPopup();
			}
		};
		
		// mView and mEvInterface are first used after this call in this method.
		super.onCreate(savedInstanceState);
	    
		mView.setOnCreateContextMenuListener(this);
		
		// Any non-null state bundle marks a recreation.
		if ( savedInstanceState != null )
			mbSavedInstance = true;

		// push alarm 
		IntentFilter filter = new IntentFilter();
		// The receiver listens for the "pdf" action and is unregistered in onDestroy. From API 33
		// it is registered as not exported; older versions restrict senders by the C2D_MESSAGE
		// permission instead.
		filter.addAction( "pdf" );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
			registerReceiver( messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED );
		else
			registerReceiver( messageReceiver, filter, Manifest.permission.C2D_MESSAGE, null );

	}

	@Override
	protected void onDestroy()
	{
		if(mClipBoard != null)
		{
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}

		mMoreMenu = NO_MORE;
		
		if(mHandler != null)
		{
			// Pending toasts and thickness updates are dropped so they cannot run against a
			// destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
	    if( mEvInterface != null )
	    {
	    	// Annotation visibility is re-applied on resume, except in eraser mode or while an
	    	// annotation is selected.
	    	if (mPenMode != 8 && currItem == null)
	    		mEvInterface.IAnnotationShow( mAnnotShow );
	    }
		
		super.onResume();
	}

    @Override
    protected void onStart()
    {
        // The boost broadcast is switched on in onStart and off in onStop, so it stays on only
        // while the screen is visible.
        setDvfsLockIntent();
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        releaseDvfsLockIntent();
        super.onStop();
    }

	/**
	 * Keyboard shortcuts arrive here through ActivityMsgProc message 48. F1 and F12 work without
	 * Ctrl, while S, P, A, C and F need it.
	 */
	protected void processShortCut(KeyEvent event)
	{
		boolean isCtrl = (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
		boolean isShift = (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;		
		switch(event.getKeyCode())
		{
		case KeyEvent.KEYCODE_S:
			// Ctrl+S saves only when the engine reports unsaved changes and a saveable document.
			if( isCtrl && mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble() ) 
			{
				OnSave();
			}
			break;
		case KeyEvent.KEYCODE_P:
			if(isCtrl)
			{
				if (!CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
					OnPrintActivity();
			}
			break;
		case KeyEvent.KEYCODE_A:
			if(isCtrl)
			{
				selectAll();
			}
			break;
		case KeyEvent.KEYCODE_C:
			if(isCtrl)
			{
				// Asks the engine for a copy; the copied text comes back in OnEditCopyCut, and the
				// run* methods use that same path.
				mEvInterface.IEditDocument(1, 0, null);
			}
			break;
		case KeyEvent.KEYCODE_F:
		{
			if(isCtrl)
			{
				InitFindBar();
				FindBarShow(true);

				mMainActionBar.hide();
			}
		}
		break;
		case KeyEvent.KEYCODE_F1:
			this.onHelp();
			break;
		case KeyEvent.KEYCODE_F12:
			this.OnSaveAsActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void setEvListener()
	{
		if(mEvInterface != null)
		{
			// This activity is passed as both the first and the last listener argument, so the
			// engine reaches it as its PDF viewer listener.
			mEvInterface.ISetListener( this, null, null, null, null, this);
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected( item );
    }
    
	@Override
	public void onLocaleChange(int nLocale)
	{
		( (TextView)findViewById(R.id.pdf_annot_title) ).setText(R.string.dm_pdf_note_title);
		mAnnotText.setHint( R.string.dm_pdf_note_title );
		
		super.onLocaleChange(nLocale);
	}
	
	/**
	 * Handles the engine's copy/cut/paste result. When the copy was started by a run* method,
	 * mMoreMenu picks a share, search or dictionary action instead of the normal clipboard path.
	 */
	@Override
	public void OnEditCopyCut(int caller, int nType, String text, String data, int nMode)
	{
		if(mClipBoard != null)
		{
			String TempText = "";
			
			// data wins over text, and an empty result becomes a single space; text "abc" with
			// null data gives "abc", and both null gives " ".
			if( text != null )
				TempText = text;
			if( data != null )
				TempText = data;
			
			if( TempText.length() == 0)
				TempText = " ";
			
			switch(mMoreMenu)
			{
				case MORE_SHARE:
					// Each special branch resets mMoreMenu first, so the next copy takes the
					// normal clipboard path.
					mMoreMenu = NO_MORE;
					Intent intent = new Intent(Intent.ACTION_SEND);
					try
					{
						intent.setType("text/plain");
						if ( TempText != null && TempText.length()>0 )					
							intent.putExtra(Intent.EXTRA_TEXT, TempText);
						this.startActivity(Intent.createChooser(intent, getApplicationContext().getResources().getString(R.string.popup_str_share)));
					}
					catch(ActivityNotFoundException e)
					{
						e.printStackTrace();
		    			// With no app to share to, a toast message goes through mHandler after 50
		    			// ms instead of being shown directly.
		    			Message msg = mHandler.obtainMessage();
		    			msg.what = HANDLE_CB_EDIT_COPY_CUT;
		    			msg.arg1 = R.string.toastpopup_err_no_available_apps;
		    			mHandler.sendMessageDelayed(msg, 50);
					}
					break;
					
				case MORE_GOOGLE_SEARCH:
					mMoreMenu = NO_MORE;
					try 
					{
						intent = new Intent(Intent.ACTION_WEB_SEARCH);  
						intent.putExtra(SearchManager.QUERY, TempText);  
						startActivity(intent);
					}
					catch(ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
					break;
					
				case MORE_WIKI_SEARCH:
				{
					mMoreMenu = NO_MORE;
					
					String LookupUrl = null;
					Resources res = this.getResources();
					Configuration config = res.getConfiguration();
						
					// The device language becomes the wiki subdomain, with "en" used when the
					// language is null.
					String locale = config.locale.getLanguage();
					
					if(locale == null)
						locale = "en";
					
					String url = "http://";
					
					if(TempText != null)
					{
						try 
						{
					        LookupUrl = url + locale + Dictionary_URL_infix_wiki + URLEncoder.encode(TempText, "UTF-8");
					        LookupUrl = LookupUrl.replaceAll("\\+", "%20");
						} 
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						
						Uri uri = Uri.parse(LookupUrl);
				        Intent it = new Intent(Intent.ACTION_VIEW,uri);
				        try 
				        {
				            startActivity(it);
				        }
				        catch(ActivityNotFoundException e)
				        {
				        	e.printStackTrace();
				        }
					}
				}
					break;
					
				case MORE_DIC_SEARCH:
					mMoreMenu = NO_MORE;
					
					// The copied text goes to messageHandler with code 888 for the dictionary
					// lookup.
					Message msg = new Message();
	                msg.what = 888;
	                msg.obj = TempText;
	                messageHandler.sendMessage( msg );
					break;
					
				default:
				{
				    // On the FT03 vendor path no completion toast is shown and the result goes
				    // straight to the clipboard helper.
				    boolean isSamsung = CMModelDefine.S.CURRENT_VENDOR().equals("FT03");
				    if( !isSamsung )
				    {
	          		    Message handleMsg = mHandler.obtainMessage();
	          		    handleMsg.what = HANDLE_CB_EDIT_COPY_CUT;
                        
	                    // nMode 0 is a cut, 1 a copy and 2 a paste; a paste shows its toast and
	                    // returns before the clipboard helper is called.
	                    switch( nMode )
	                    {
	                        case 0:
	                            handleMsg.arg1 = R.string.cut_has_done;
	                            mHandler.sendMessageDelayed(handleMsg, 50);
	                            break;
	                        case 1:
	                            handleMsg.arg1 = R.string.copy_has_done;
	                            mHandler.sendMessageDelayed(handleMsg, 50);
	                            break;
	                        case 2:
	                            handleMsg.arg1 = R.string.paste_has_done;
	                            mHandler.sendMessageDelayed(handleMsg, 50);
	                            // paste does not go to the clipboard helper
	                            return;
	                    }
				    }
					mClipBoard.OnEditCopyCut(mEvInterface, caller, nType, text, data);
				}
			}
		}
	}
	
    /**
     * Each run* method sets mMoreMenu and then asks for a copy, so OnEditCopyCut receives the
     * selected text and takes the matching branch. Nothing happens before the clipboard helper
     * exists.
     */
    public void runShare()
    {
        if(mClipBoard != null)
        {
            mMoreMenu = MORE_SHARE;
            mEvInterface.IEditDocument(1, 0, null);
        }
    }
  
    public void runGoogleSearch()
    {
    	if(mClipBoard != null)
    	{
    		mMoreMenu = MORE_GOOGLE_SEARCH;
    		mEvInterface.IEditDocument(1, 0, null);
    	}
    }

    public void runWikipediaSearch()
    {
    	if(mClipBoard != null)
    	{
    		mMoreMenu = MORE_WIKI_SEARCH;
    		mEvInterface.IEditDocument(1, 0, null);
    	}
    }

    public void runDictionarySearch()
    {
    	if(mClipBoard != null)
    	{
    		mMoreMenu = MORE_DIC_SEARCH;
    		mEvInterface.IEditDocument(1, 0, null);
    	}
    }

    /**
     * OnAnnotationEvent toggles visibility. If annotations were shown, the toggle hides them and
     * closes the note panel, and the code below shows them again; if they were hidden, the toggle
     * already shows them. Either way they end up visible.
     */
    public void runCreateHighLight()
	{
    	mEvInterface.ICreatePDFAnnotation( 2 );
    	OnAnnotationEvent();
    	if( !mAnnotShow )
		{
    		mAnnotShow = true;
    		mEvInterface.IAnnotationShow( mAnnotShow );
		}
	}

    public void runCreateUnderline()
	{
    	mEvInterface.ICreatePDFAnnotation( 3 );
    	OnAnnotationEvent();
    	if( !mAnnotShow )
		{
    		mAnnotShow = true;
    		mEvInterface.IAnnotationShow( mAnnotShow );
		}
	}

    public void runCreateStrikeout()
	{
    	mEvInterface.ICreatePDFAnnotation( 12 );
    	OnAnnotationEvent();
    	if( !mAnnotShow )
		{
    		mAnnotShow = true;
    		mEvInterface.IAnnotationShow( mAnnotShow );
		}
	}
    
	public void onBookmarkMenu()
	{
		Intent PdfBookmarkIntent = new Intent(this, PDFBookmarkActivity.class);
		// Passes the internal command type on, as the other launched activities do.
		PdfBookmarkIntent.putExtra("INTCMD", getInternalCmdType());
		startActivity(PdfBookmarkIntent);
	}
	
	public int getPageMode()
	{
		return mLayoutMode;
	}
	
	/**
	 * Switches to single-page layout only from continuous layout, turns scrolling off and sets
	 * engine page mode 2; a second call does nothing.
	 */
	public void onSingleLayout()
	{
		if (mLayoutMode == 1)
		{
			mLayoutMode = 0;
			this.isScroll( false );
			if(mEvInterface != null)
			{
				mEvInterface.ISetPageMode(2);
			}
		}
	}
	/**
	 * Reverse of onSingleLayout: only acts from single-page layout and sets engine page mode 1.
	 */
	public void onContinuousLayout()
	{
		if (mLayoutMode == 0)
		{
			mLayoutMode = 1;
			this.isScroll( true );
			if(mEvInterface != null)
			{
				mEvInterface.ISetPageMode(1);
			}
		}
	}
	
	@Override
	public boolean getReflowText()
	{
		return mReflowText;
	}
	
	public Boolean getAnnotShow()
	{
		return mAnnotShow;
	}
	
	public Boolean hasAnnots()
	{
		return mEvInterface.IHasPDFAnnots();
	}
	
	public Boolean hasText()
	{
		return true;
	}
 	
	public void setPenMode(int penMode )
	{
		mPenMode = penMode;
	}
	
	// action bar popup menu
	public boolean dismissMenuPopup()
	{
		boolean bReturn = false;
		if( mMenuPopup != null )
		{
			mMenuPopup.dismiss();
			mMenuPopup = null;
			System.gc();
			bReturn = true;
		}
		return bReturn;
	}
	
	private void setPopoverItemText()
	{
		// For each item, the third argument of addMenu is true only when its pen mode matches
		// mPenMode, so the active tool is marked.
		if( mPenMode == 10 )
			mMenuPopup.addMenu ( 132, R.drawable.ico_pdf_highlight, true, true );
		else
			mMenuPopup.addMenu ( 132, R.drawable.ico_pdf_highlight, false, true );
		
		if( mPenMode == 11 )
			mMenuPopup.addMenu ( 133, R.drawable.ico_pdf_underline_popover, true, true );
		else
			mMenuPopup.addMenu ( 133, R.drawable.ico_pdf_underline_popover, false, true );
		
		if( mPenMode == 12 )
			mMenuPopup.addMenu ( 134, R.drawable.ico_pdf_strikethrough_popover, true, true );
		else
			mMenuPopup.addMenu ( 134, R.drawable.ico_pdf_strikethrough_popover, false, true );

	}
	
	private void setPopoverItemShape()
	{
		if( mPenMode == 16 )
			mMenuPopup.addMenu ( 135, R.drawable.ico_pdf_rectangle_popover, true, true );
		else
			mMenuPopup.addMenu ( 135, R.drawable.ico_pdf_rectangle_popover, false, true );
		
		if( mPenMode == 17 )
			mMenuPopup.addMenu ( 136, R.drawable.ico_pdf_oval_popover, true, true );
		else
			mMenuPopup.addMenu ( 136, R.drawable.ico_pdf_oval_popover, false, true );
		
		if( mPenMode == 14 )
			mMenuPopup.addMenu ( 137, R.drawable.ico_pdf_arrow_popover, true, true );
		else
			mMenuPopup.addMenu ( 137, R.drawable.ico_pdf_arrow_popover, false, true );
		
		if( mPenMode == 15 )
			mMenuPopup.addMenu ( 144, R.drawable.ico_pdf_line_popover, true, true );
		else
			mMenuPopup.addMenu ( 144, R.drawable.ico_pdf_line_popover, false, true );

	}
	
	/**
	 * Parent case 3 fills the text-markup items and 4 fills the shape items; any other value adds
	 * none.
	 */
	private void setPopoverItem( int parentCase )
	{
		switch( parentCase )
		{
		case 3:
			setPopoverItemText();
			break;
		case 4:
			setPopoverItemShape();
			break;
		}
	}
	
	/**
	 * Works as a toggle: if a popup is already showing, it closes, and nothing opens. Otherwise
	 * the existing popup is retyped, or a new one built, for the text or shape toolbar button.
	 */
	public void actionBarPopupWindow( int parentCase, View caller, int parentID )
	{
		if( mMenuPopup != null && mMenuPopup.isShowing() )
		{
			dismissMenuPopup();
		}
		else
		{
			if( parentID == R.id.toolbar_freedraw_Text )
			{
				if( mMenuPopup == null )
					mMenuPopup = new ActionBarPopupMenu( this, 3, caller, mPopoverListener );
				else
					mMenuPopup.setMenuType( 3, caller );
			}
			else if( parentID == R.id.toolbar_freedraw_Shape )
			{
				if( mMenuPopup == null )
					mMenuPopup = new ActionBarPopupMenu( this, 4, caller, mPopoverListener );
				else
					mMenuPopup.setMenuType( 4, caller );
			}
			
			// The dismiss listener syncs the free-draw toolbar with mPenMode whenever this popup
			// closes.
			mMenuPopup.setOnDismissListener( mDismissListener );
			mMenuPopup.setOutsideTouchable( true );
			setPopoverItem( parentCase );
			// Showing is posted to the toolbar view so it runs after the current UI pass; the null
			// check covers a dismissal before the post runs.
			mMainActionBar.getToolbarFreeDraw().post(new Runnable()
			{
				@Override
	            public void run()
	            {
	            	if( mMenuPopup != null )
	            	{
	            		mMenuPopup.show();
	            	}
	            }
			});
		}
	}

	public int getPenMode()
	{
		return mPenMode;
	}

	/**
	 * Entering free draw always shows annotations so the strokes being drawn are visible.
	 */
	private void OnStartFreeDraw()
	{
		mAnnotShow = true;
		mEvInterface.IAnnotationShow( mAnnotShow );
	}
	
	@Override
	public void OnEndFreeDraw()
	{
		mEvInterface.ISetPenMode( 0, true );
		mPenMode = 0;
		mEvInterface.IAnnotationShow( mAnnotShow );
	}
	
    /**
     * Colour picker result. Type 8 is the fill colour, as with the fill selector's setType(8); any
     * other type sets the pen colour. The selected annotation is updated only outside eraser mode.
     */
    public void OnResultColorPickerActivity(Intent data)
    {
    	final int color_type  = data.getIntExtra("color_type", 0);
        final int color_value = data.getIntExtra("color_value", 0);
        
        mMainActionBar.mPanelEditMain.onChangeColorPicker(color_type, color_value);
        if( color_type == 8 )
        {
        	mFillColorSelection.updateRecentColor();
            mFillColorSelection.setColor(color_value, true);
            if (currItem != null && mPenMode != 8)
	    		currItem.fillColor = color_value;
        	mEvInterface.ISetFillColor( color_value );
        }
        else
        {
        	mColorSelection.updateRecentColor();    
            mColorSelection.setColor(color_value, true); 
            mEvInterface.ISetPenColor( color_value );
            if (currItem != null && mPenMode != 8)
	    		currItem.nColor = color_value;
            // Pen transparency goes back to 100, the value the colour handler in annotProperties
            // uses for any non-zero colour.
            mEvInterface.ISetPenTransparency( 100 );
        }
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// A touch outside the open property panel closes it, clears the selected annotation and
		// re-applies visibility. The event is consumed so it does not also reach the document.
		if (mAnnotProperty != null && mAnnotProperty.getVisibility() == View.VISIBLE)
		{
			Rect rect = new Rect();
		    mAnnotProperty.getGlobalVisibleRect( rect );
		    if(!rect.contains((int)ev.getX(), (int)ev.getY()))
		    {
		    	mAnnotProperty.setVisibility( View.GONE );
		    	currItem = null;
		    	mEvInterface.IAnnotationShow( mAnnotShow );
		    	return true;
		    }
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Opens SaveAsActivity with request code 12; onActivityResult turns its answer into
	 * OnSaveAsDocument.
	 */
	public void OnSaveAsActivity()
	{
		int contentType = 7;
		int mode = contentType;
		
		// Content type 7 gets 65536 added when the file opened normally from a savable directory;
		// 7 becomes 65543.
		if( mView.GetOpenType() == 0 
		   && FileUtils.isSavableDirectory(this, mstrOpenFilePath) )
		{
			// original location is savable
			mode += 65536;
		}
		
		Intent SaveAsIntent = new Intent(this, SaveAsActivity.class);
		String currFileName;
		
		// When the source directory is not savable, the proposed name is built under the stored
		// save directory (preference 15, defaulting to the external storage root). A broadcast
		// slave uses the room title plus the content-type extension; otherwise the file's own name
		// is used.
		if( !FileUtils.isSavableDirectory(this, mstrOpenFilePath) )
		{
			String pathstring = Environment.getExternalStorageDirectory().toString();
			currFileName = RuntimeConfig.getInstance().getStringPreference(this, 15, pathstring);
		    if(isBroadcastSlave())
			    currFileName += "/" + BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(contentType, true);
		    else
		    	currFileName += "/" + FileUtils.getFileName(mstrOpenFilePath);
		}
		else
			currFileName = new String(mstrOpenFilePath);
		
		SaveAsIntent.putExtra("key_filename", mDocExtensionType);
		SaveAsIntent.putExtra("key_current_file", currFileName);
		SaveAsIntent.putExtra("key_content_mode", mode);
		SaveAsIntent.putExtra("key_save_menu", 0);
		// Sync extras are passed only when the document is linked to a web storage service
		// (service type other than -1).
		if ( mSyncFileServiceType != -1 )
		{
			SaveAsIntent.putExtra("key_sync_file_path", mSyncFilePath);
			SaveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId);
			SaveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId);
			SaveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType);
		}
		
		SaveAsIntent.putExtra("INTCMD", getInternalCmdType());
		startActivityForResult(SaveAsIntent, 12);
	}

	@Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
		Dialog dialog;

		switch (id)
		{
			// Dialog 11 is the save progress dialog; OnSaveDoc passes id 11 to fillMsg once the
			// save reports back.
			case 11:
			{
				dialog = DlgFactory.getInstance().createSaveProgressDlg(this);
			}
			break;
			default:
			{
				dialog = super.onCreateDialog(id, args);
			}
		}
	    return dialog;
    }

	/**
	 * Starts a save to a new path. Orientation stays locked until OnSaveDoc unlocks it. Engine
	 * mode 2 keeps pen drawings and 0 does not. The open-files list moves from the old path to the
	 * new one.
	 */
	public void OnSaveAsDocument( String newPath, boolean bSavePendraw )
	{
	    showDialog( 11 );
        lockScreenOrientation();
	    
		mbSaveing = true;
                
        mbIsSavedAs = true;
        mFileSaveAs = newPath;
		if( bSavePendraw )
			mEvInterface.ISaveDocument( newPath, 2 );
		else
			mEvInterface.ISaveDocument( newPath, 0 );

		mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mEvInterface.AddOpendFileList(newPath, mTempPath);
	}
	
	public void onMediaDBBroadCast(String fileName)
    {
        Context context = getApplicationContext();
        // Asks the media scanner to index the saved file so other apps see the new content.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
    }
	
    /**
     * After a save-as, the new file becomes the open document: the title, open path and extension
     * type change, and mFileSaveAs is cleared so this runs once per save-as.
     */
    private void TitleRename()
    {
        if ( null != mFileSaveAs )
        {
            mMainActionBar.setTitle( FileUtils.getFileName( mFileSaveAs ) );
            mstrOpenFilePath = mFileSaveAs;    // keep saved file name info
            mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
            mMainActionBar.showTitle(true);
            mFileSaveAs = null;
        }
        else if ( CMModelDefine.B.USE_STANDARD_UI() && !mEvInterface.IPDFUpdated() )
            mMainActionBar.showTitle(true);
    }
	
	@Override
	public void OnSaveDoc( int bOk )
	{
		if( mbSendingEMail )
		{
	    	messageHandler.sendMessage( fillMsg(3, dialogId, 11, null, 0) );

	    	switch (bOk)
			{
				case -19:
				case 1:
					onSendEMail( false, 0 );
					break;
				default:
					onSendEMailEnd();
					break;
			}
		}
		else
		{			
			// The saving flag, progress dialog and orientation lock are released before the result
			// is read, so they are released on failure as well.
			mbSaveing = false;
			messageHandler.sendMessage( fillMsg(3, dialogId, 11, null, 0) );
	        unlockScreenOrientation();
	        onAfterSaved();
	        
			switch( bOk )
			{
				case 1:
				case -19:
					if ( mSaveWebStorage )
						uploadWebStorage();
					
		    		mCheckOriginalKeep = false;
					mstrRequestThumbnailPath = mstrOpenFilePath;
					
			        // mbIsSavedAs is read here and in the media scan below before it is reset, so
			        // the thumbnail and scan use the new file after a save-as.
			        if( mbIsSavedAs )
			        	mstrRequestThumbnailPath = mFileSaveAs;

			        if( InterfaceManager.getInstance().isMemoryOpen() )
			        	mEvInterface.ISaveMFile( mstrRequestThumbnailPath, mbIsSavedAs );
			        
			        // The thumbnail request is reserved only when the activity will stay open
			        // after the save.
			        if ( !mbSaveAndFinish )
			        	mRequestThumbnailOnSave = true;  // reserve flag for thumbnail request

					if (Build.VERSION.SDK_INT >= 11)
					{
						if (mbIsSavedAs)
						{
							onMediaDBBroadCast(mFileSaveAs);
						}
						else
						{
							onMediaDBBroadCast(mstrOpenFilePath);
						}
					}
					
					mbIsSavedAs = false;
					mMainActionBar.showFileName( true );
					
					TitleRename();
					
				    // Only local files go into the recent-file database here; web-storage files
				    // are recorded in resultWebStorage.
				    if( mstrOpenFilePath != null && mSyncFileServiceType == -1)
				    {
				    	RecentFileManager recent = RecentFileManager.getInstance();
				    	recent.InsertFileInfoToDB(this, mstrOpenFilePath );
				    }
				    
				    // Open type 0 lets the next OnSave write in place instead of going through
				    // Save As.
				    mView.SetOpenType(0);
					m_nErrMsgId = 0;
						
					// A save started from the back-press dialog or a push message ends the
					// activity. finish is posted so it runs after this callback returns.
					if ( mIsBackPressSave )
					{
						mIsBackPressSave = false;
						
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								finish();
							}
						});
					}								

					break;
				case -18:
					m_nErrMsgId = R.string.dm_storage_not_enough;
					break;
				case -16:
					m_nErrMsgId = R.string.dm_storage_not_enough;
					break;
				case -17:
					m_nErrMsgId = R.string.cm_err_file_write;
					break;
				case 32:
					m_nErrMsgId = R.string.dm_open_document_truncated;
					break;
				case 48:
					// Code 48 counts as handled and shows no message.
					m_nErrMsgId = 0;
					break;
				case -1:
					// Memory errors use a separate string on the FV05 vendor path.
					if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") )
						m_nErrMsgId = R.string.cm_not_enough_memory_htc;
					else
						m_nErrMsgId = R.string.cm_not_enough_memory;
					break;
				default:
					m_nErrMsgId = R.string.fm_err_unknown;
					break;					
			}
			
			if ( m_nErrMsgId > 0 )
				onToastMessage( m_nErrMsgId );							
		}
	}

	/**
	 * Reuses the one toast, replacing its text, and always shows it centred.
	 */
	private void onToastMessage( int id )
	{
		if(m_ToastMsg == null)
		{
			 m_ToastMsg = Toast.makeText(getBaseContext(), id, Toast.LENGTH_SHORT);
		}
		else
			m_ToastMsg.setText( id );
		
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		if( resultCode == Activity.RESULT_OK)
		{
			// Request 21 is the colour picker and 12 is Save As.
			switch( requestCode )
			{
				case 21:
					OnResultColorPickerActivity(data);
				break;
				case 12:
				{
					// A chosen web storage target keeps its sync details and marks the file for
					// upload after the save. A local target clears every sync field so later saves
					// and uploads treat the file as local.
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					if( mSyncFileServiceType != -1 )
					{
						mSyncFilePath = data.getStringExtra("key_sync_file_path");
						mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
						mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
						mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);

						mSaveWebStorage = true;
						mSaveAsWebStorage = true;
					}
					else
					{
	                    mSyncAbsolutePath = null;
						mSyncFilePath = null;
						mSyncFileId = null;
						mSyncFileTargetId = null;
						mSyncFileStorageId = null;
	                    mSyncFileServiceType = -1;
					}

					OnSaveAsDocument(data.getStringExtra("key_new_file"), false );
				}
				break;
				default:
					break;
			}
		}
		else
		{
			switch( requestCode )
			{
				// Cancelling Save As also cancels a back-press save. A broadcast slave whose
				// document changed or whose master ended closes anyway.
				case 12:
					mIsBackPressSave = false;
					if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
						finish();
					break;
				// FileSyncActivity answers with its own result codes (4098 to 4100), none of which
				// is RESULT_OK, so its result is handled in this branch.
				case 50:
					resultWebStorage(resultCode, data);
					break;
			}
		}
	}

	public void onEmailSendDialog()
	{
		// When onSendEMail returns true, the progress dialog is dismissed at once; otherwise it
		// stays until OnSaveDoc handles the e-mail save.
		showDialog(11);
		if (onSendEMail(false, 7))
			messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));
	}

	public void OnPrintActivity()
	{
		Intent printIntent = new Intent( this, PrintActivity.class);
		printIntent.putExtra( "key_filename", mstrOpenFilePath );
		printIntent.putExtra( "INTCMD", getInternalCmdType());
		startActivityForResult(printIntent, 15);
	}

	public void OnSave() 
	{
		// A file linked to web storage is saved in place and then uploaded, because OnSaveDoc sees
		// mSaveWebStorage.
		if ( mSyncFilePath != null && mSyncFileStorageId != null  )
		{
			mSaveWebStorage = true;
			showDialog(11);
			mEvInterface.ISaveDocument( mstrOpenFilePath );				
		}
		else
		{
			getWindow().setSoftInputMode(18);
			// An in-place save needs a normally opened file in a savable directory with
			// mCheckOriginalKeep false. Encrypted documents and every other case go through Save
			// As.
			if( mView.GetOpenType() == 0 && FileUtils.isSavableDirectory( this, mstrOpenFilePath) && !mCheckOriginalKeep )
			{
				if ( bEncryptDoc )
					OnSaveAsActivity();
				else
				{
					showDialog(11);
					mEvInterface.ISaveDocument( mstrOpenFilePath );
				}
			}
			else
			{
				OnSaveAsActivity();
			}
		}
	}

	@Override
	public void OnActionBarEvent(int eEventType)
	{
		switch(eEventType)
		{
			case 1:
				OnSave();
				break;
			case 3:
				OnSaveAsActivity();
				break;
			case 49:
				OnStartFreeDraw();
				break;
			case 84:
				OnEndFreeDraw();
				break;
			case 88:
				onEmailSendDialog();
				break;
			case 274:
				// Event 274 picks pen mode 13 and 277 picks mode 1 with pen size 2. The other
				// tools use size 3.
				mEvInterface.ISetPenMode(13, true);
				mPenMode = 13;
				mEvInterface.ISetPenSize( 3 );
				break;
			case 275:
			{
				final View caller = getMainActionBar().getActionBarView().findViewById(R.id.toolbar_freedraw_Text);
				actionBarPopupWindow(3, caller, R.id.toolbar_freedraw_Text);
				break;
			}
			case 276:
			{
				final View caller = getMainActionBar().getActionBarView().findViewById(R.id.toolbar_freedraw_Shape);
				actionBarPopupWindow(4, caller, R.id.toolbar_freedraw_Shape);
				break;
			}
			case 277:
				mEvInterface.ISetPenMode(1, true);
				mPenMode = 1;
				mEvInterface.ISetPenSize( 2 );
				break;
				
			case 278:
				// The eraser (mode 8) is entered by resetting the engine to mode 0 first.
				mEvInterface.ISetPenMode(0, true);
				mEvInterface.ISetPenMode(8, true);
				mPenMode = 8;
				mEvInterface.ISetPenSize( 3 );
				break;
				
			case 279:
				mEvInterface.ISetPenMode(0, true);
				mPenMode = 0;
				mEvInterface.ISetPenSize( 3 );
				break;
			// Annotations are hidden before reflow is toggled, and the action bar icon is
			// refreshed to the new reflow state.
			case 56:
				mAnnotShow = false;
				mEvInterface.IAnnotationShow( mAnnotShow );
				OnReflowText();
			    mMainActionBar.updateActionBarIcon();
				break;
		    case 81:
                super.OnActionBarEvent(eEventType);
                break;
            default:
                super.OnActionBarEvent(eEventType);
                break;
	    }
	}
  
	/**
	 * Flips the reflow flag and re-lays the document; onStartBroadcast and onEndBroadcast rely on
	 * each call being a toggle.
	 */
	private void OnReflowText()
	{
		if( mReflowText )
		{
			mReflowText = false;
		    onReflow();
		}
		else
		{
			mReflowText = true;
		    onReflow();
		}
	}
	
	/**
	 * Toggles annotation visibility in the engine; hiding also closes the note panel and saves its
	 * text.
	 */
	public void OnAnnotationEvent()
	{
		mAnnotShow = !mAnnotShow;
		
		mEvInterface.IAnnotationShow( mAnnotShow );
		if(!mAnnotShow)
		{
			hideAnnot(true);
		}
	}
	
	public void OnAnnotationListEvent()
	{
	    // Annotations are marked visible unless reflow is on, before the list screen opens; the
	    // engine is not told here.
	    if( !mReflowText )
	    {
	    	mAnnotShow = true;
	    }
	    else
	    {
	    	mAnnotShow = false;
	    }
	    
		Intent PdfAnnotListIntent = new Intent(this, PDFAnnotListActivity.class);
		PdfAnnotListIntent.putExtra("INTCMD", getInternalCmdType());
		startActivity(PdfAnnotListIntent);
	}
	
	/**
	 * Holds one annotation as reported by the engine. fillColor is written by the colour handlers;
	 * the OnSet*Annot callbacks leave it unchanged.
	 */
	class AnnotItem
	{
		public int nPageNum;	// 현재 주석이 있는 페이지 번호
	    public int nIndex;		// 현재 페이지에서 주석 번호
	    public int nType;		// 좌표정보 타입
	    public RectF rect = new RectF();		// 현재 주석의 영역 정보
	    public String pText;	// 현재 주석 값
	    public int AnnotItem;	// 주석 핸들
	    public int nStyle;		// 주석 스타일
	    public int nColor;		// 색깔 값
	    public int nThickness;	// 두께값
	    public int fillColor;	// fill color
	}
	
	@Override
	public void OnSetPrevAnnot( int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int annotItem, int color, int Thickness, int fillColor )
	{
		if( prevItem == null )
			prevItem = new AnnotItem();
		prevItem.nPageNum= nPageNum;
		prevItem.nIndex = nIndex;
		prevItem.nType = nType;
		prevItem.rect.left = left;
		prevItem.rect.right = right;
		prevItem.rect.top = top;
		prevItem.rect.bottom = bottom;
		prevItem.pText = strString;
		prevItem.AnnotItem = annotItem;
		prevItem.nStyle = nStyle;
		prevItem.nColor = color;
		prevItem.nThickness = Thickness;

		if(mAnnotPrevBtn == null)
		{
			mAnnotPrevBtn = (ImageButton)findViewById(R.id.annot_prev_btn);
		}

		if( nPageNum == 0 )
			mAnnotPrevBtn.setEnabled(false);
		else
			mAnnotPrevBtn.setEnabled(true);
	}

	@Override
	public void OnSetCurrAnnot( int nPageNum,  int nIndex,  int nType, int nStyle,  float left, float top, float right, float bottom, String strString, int annotItem, int color, int Thickness, int fillColor )
	{
		if( currItem == null )
			currItem = new AnnotItem();
		currItem.nPageNum= nPageNum;
		currItem.nIndex = nIndex;
		currItem.nType = nType;
		currItem.rect.left = left;
		currItem.rect.right = right;
		currItem.rect.top = top;
		currItem.rect.bottom = bottom;
		currItem.pText = strString;
		currItem.AnnotItem = annotItem;
		currItem.nStyle = nStyle;
		currItem.nColor = color;
		currItem.nThickness = Thickness;
	}
	
	@Override
	public void OnSetNextAnnot( int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int annotItem, int color, int Thickness, int fillColor )
	{
		if( nextItem == null )
			nextItem = new AnnotItem();
		nextItem.nPageNum= nPageNum;
		nextItem.nIndex = nIndex;
		nextItem.nType = nType;
		nextItem.rect.left = left;
		nextItem.rect.right = right;
		nextItem.rect.top = top;
		nextItem.rect.bottom = bottom;
		nextItem.pText = strString;
		nextItem.AnnotItem = annotItem;
		nextItem.nStyle = nStyle;
		nextItem.nColor = color;
		nextItem.nThickness = Thickness;

		if(mAnnotNextBtn == null)
		{
			mAnnotNextBtn = (ImageButton)findViewById(R.id.annot_next_btn);
		}

		if( nPageNum == 0 )
			mAnnotNextBtn.setEnabled(false);
		else
			mAnnotNextBtn.setEnabled(true);
	}
	
	@Override
	public void OnReceiveAnnot()
	{
		// 방송 모드일 경우 Popup을 띄우지 않습니다.
		if( m_bBroadcastMode || mIsBackPressSave || (mFindBar != null && mFindBar.getVisibility() != View.GONE))
			return;
		
		boolean bUsePropertiesMenu = false;
		// Styles 15, 26, 27, 28 and 29 add a Properties entry to the popup.
		if( currItem.nStyle == 15 || currItem.nStyle == 27 || currItem.nStyle == 28 || currItem.nStyle == 29 || currItem.nStyle == 26 )
			bUsePropertiesMenu = true;
		
	    EvBaseView evBaseView = (EvBaseView)findViewById( R.id.EvBaseView );
        PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;
       	int tempobj[] = new int[4];
       	// Converts the annotation rectangle from page coordinates into view coordinates in
       	// tempobj, which anchor the popup.
       	mEvInterface.IPDFMapRectToView(currItem.nPageNum, (int)currItem.rect.left, (int)currItem.rect.top, (int)currItem.rect.right, (int)currItem.rect.bottom,  currItem.nType, tempobj);

		// In pen mode 13, hitting a style-26 annotation opens its note panel directly and returns
		// the pen to mode 0 instead of showing the popup.
		if (mPenMode == 13 && currItem.nStyle == 26 )
		{
			printAnnot();
    		mPenMode = 0;
        	mMainActionBar.checkFreeDrawMode( mPenMode );
		}
		else
			popupMenu.recievePdfAnnot(tempobj[0], tempobj[1], tempobj[2], tempobj[3], bUsePropertiesMenu);
	}
	
	@Override
	public void OnSingleTap(int posX, int posY )
	{
		// 방송 모드일 경우 Popup을 띄우지 않습니다.
		if( m_bBroadcastMode || mIsBackPressSave || (mFindBar != null && mFindBar.getVisibility() != View.GONE) )
			return;

		if( bClickHyperlink )
			bClickHyperlink = false;
		else
		{
			// A normal tap drops any stored hyperlink so runHyperLink has nothing to open.
			if( mHyperlink != null )
				mHyperlink = null;

		    EvBaseView evBaseView = (EvBaseView)findViewById( R.id.EvBaseView );
            PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;
		    
		    mPosX = posX;
		    mPosY = posY;
	    	
			if ( getReflowText() )
				popupMenu.recievePdfSingleTap(posX, posY, false);
			else
				popupMenu.recievePdfSingleTap(posX, posY, true);
		}
	}
	
	@Override
	public void OnSelectAnnots(int left, int top, int right, int bottom)
	{
		// 방송 모드일 경우 Popup을 띄우지 않습니다.
		if( m_bBroadcastMode || mIsBackPressSave || (mFindBar != null && mFindBar.getVisibility() != View.GONE) )
			return;

		if( mPenMode == 8 )
		{
			currItem = null;

		    EvBaseView evBaseView = (EvBaseView)findViewById( R.id.EvBaseView );
            PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;
	    	popupMenu.recievePdfSelectAnnots(left, top, right, bottom);	
		}
	}

    public void modifyAnnot()
	{
        if( mAnnotText.getText().toString().compareTo(currItem.pText) != 0 )
        {
        	mEvInterface.IModifyPDFAnnotation(currItem.AnnotItem, mAnnotText.getText().toString(), currItem.nColor);
        	currItem.pText = mAnnotText.getText().toString();
        }
	}
    
    public void deleteAnnot()
    {
    	if( currItem != null && currItem.AnnotItem != 0)
    	{
			mEvInterface.IRemovePDFAnnotation( currItem.AnnotItem );
			currItem = null;
    	}
		else if (mPenMode == 8)
			mEvInterface.IRemovePDFAnnotation( 0 );

		mEvInterface.IAnnotationShow( mAnnotShow );
    }
    
    public void annotProperties()
    {
    	mAnnotProperty = (LinearLayout)findViewById(R.id.pdf_annot_property);
    	mAnnotProperty.setVisibility( View.VISIBLE );
    	
		// The thickness wheel is set up once, and its changes go to mHandler with code
		// ADUJUST_MARKER_THICKNESS.
		if(mThicknessWhellButton == null)
		{
			mThicknessWhellButton = (WheelButton)findViewById(R.id.ThicknessButton);
			mThicknessWhellButton.initLayout(getApplicationContext(), 4, 22);
			mThicknessWhellButton.addHandler(mHandler, ADUJUST_MARKER_THICKNESS);
		}

        mColorSelection = (CommonPanelColor) findViewById( R.id.ColorSelection );
        mFillColorSelection = (CommonPanelColor)findViewById( R.id.FillColorSelection );

        if ( currItem != null && currItem.nStyle == 26 )
        {
        	// 텍스트 박스는 색깔이 하나여서 pen thickness 와 background color 를 가릴수 있다.
        	mThicknessWhellButton.setVisibility( View.GONE );
    		findViewById(R.id.anchor_pdf_pen).setVisibility( View.GONE );
    		findViewById(R.id.anchor_pdf_fill).setVisibility( View.VISIBLE );
    		findViewById(R.id.anchor_pdf_annot_thickness).setVisibility( View.GONE );
        	mColorSelection.setType(18); // 텍스트 박스
        	
        	mFillColorSelection.setVisibility( View.GONE );
        }
        else if( currItem != null &&
                (currItem.nStyle == 28 || 
                 currItem.nStyle == 29 ||
                 currItem.nStyle == 7))
        {
        	mThickness = currItem.nThickness;
    		
    		findViewById(R.id.anchor_pdf_fill).setVisibility( View.VISIBLE );
        	mFillColorSelection.setVisibility( View.VISIBLE );
        	mFillColorSelection.setType(8);
        	
    		findViewById(R.id.anchor_pdf_pen).setVisibility( View.VISIBLE );
    		findViewById(R.id.anchor_pdf_annot_thickness).setVisibility( View.VISIBLE );
        	mThicknessWhellButton.setVisibility( View.VISIBLE );
        	mThicknessWhellButton.addIntData(ADUJUST_MARKER_THICKNESS, 
           	         12, 
        	         12, 
        	         1, 
        	         mThickness, 
        	         -1, 
        	         true);  
        	mColorSelection.setType(18);
        }
        else
        {
        	// Eraser mode uses thickness 2; otherwise the selected annotation's thickness is
        	// shown.
        	if( mPenMode == 8 )
                mThickness = 2;
            else
                mThickness = currItem.nThickness;
	    	mThicknessWhellButton.setVisibility( View.VISIBLE );
    		findViewById(R.id.anchor_pdf_pen).setVisibility( View.VISIBLE );
    		findViewById(R.id.anchor_pdf_fill).setVisibility( View.GONE );
        	mFillColorSelection.setVisibility( View.GONE );
    		findViewById(R.id.anchor_pdf_annot_thickness).setVisibility( View.VISIBLE );
        	mThicknessWhellButton.addIntData(ADUJUST_MARKER_THICKNESS, 
	         	         12, 
	        	         12, 
	        	         1, 
	        	         mThickness, 
	        	         -1, 
	        	         true);
        	mColorSelection.setType(18);
        }
        // 지우개 모드 일 경우 현재의 컬러 값을 반영하지 않아야 한다. 그래서 !=가 들어갔다.
        if( mPenMode != 8 )
        {
        	mColorSelection.setColor(currItem.nColor, false);
            mFillColorSelection.setColor(currItem.fillColor, false);
        }

        // For a style-26 annotation a colour change is written straight to it; otherwise it sets
        // the pen colour, with transparency 0 for colour 0 and 100 for anything else.
        mColorSelection.setOnChangeColorHandler( new Handler.Callback()
        {
            @Override
            public boolean handleMessage( Message message )
            {
                final int color = mColorSelection.getColor();
                
                if ( currItem != null && currItem.nStyle == 26 )
                {
                	currItem.nColor = color;
                	mEvInterface.IModifyPDFAnnotation( currItem.AnnotItem, currItem.pText, currItem.nColor );
                }
                else
                {
	                if( color == 0 )
	                    mEvInterface.ISetPenTransparency( 0 );
	                else
	                    mEvInterface.ISetPenTransparency( 100 );
	                
	                if (currItem != null)
	                currItem.nColor = color;
	                mEvInterface.ISetPenColor(color);
	            }
              
                return true;
            }
        } );
        
        // The fill colour goes to both the selected annotation and the engine's fill setting.
        mFillColorSelection.setOnChangeColorHandler(new Handler.Callback() 
        {
            @Override
            public boolean handleMessage(Message msg) 
            {
                final int color = mFillColorSelection.getColor();
                currItem.fillColor = color;
                mEvInterface.ISetFillColor(color);
                return true;
            }
        });
    }

    public void addStickyNote()
    {
    	// Places the note at the last single-tap position and makes annotations visible so it can
    	// be seen.
    	mEvInterface.ICreatePDFStickyNote( mPosX, mPosY );

		mAnnotShow = true;
		mEvInterface.IAnnotationShow( mAnnotShow );
    }

    public void selectAll()
    {
    	mEvInterface.ISelectAll();
    }
    
    @Override
    public void printAnnot()
    {
	    // The gesture popup closes before the note panel opens over the document.
	    EvBaseView evBaseView = (EvBaseView)findViewById( R.id.EvBaseView );
        PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;
	    if(popupMenu.isShowing())
        {
        	popupMenu.dismissAll();
        }
        
    	mAnnotText.setText(currItem.pText);
    	mAnnotation.setVisibility( View.VISIBLE );
        
		// Shrinks the engine's drawing area by the note panel's size, then scrolls to the
		// annotation; with a 1080x1920 view and a 400x600 panel the engine gets 680x1320.
		mEvInterface.IChangeScreen(0, evBaseView.getWidth() - mAnnotation.getWidth(), evBaseView.getHeight() - mAnnotation.getHeight());
		mEvInterface.IGotoAnnotation(0, currItem.nType, currItem.nPageNum, currItem.nIndex, currItem.rect.left, currItem.rect.top, currItem.rect.right, currItem.rect.bottom, false);
    }
    
    public void hideAnnot( boolean bChangeScreen)
    {
        if (mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
        {               	
        	modifyAnnot();
        	
        	mAnnotation.setVisibility( View.GONE );
        
        	prevItem = null;
        	currItem = null;
        	nextItem = null;

        	mEvInterface.IGotoAnnotation(3, 0, 0, 0, 0, 0, 0, 0, false);
            if (bChangeScreen)
            	mEvInterface.IChangeScreen(0, findViewById( R.id.EvBaseView ).getWidth(), findViewById( R.id.EvBaseView ).getHeight());          
        }
    }
    
    @Override
    public void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom,int AnnotItem,int color, int Thickness)
    {
    }
    
    @Override
    public void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom,int AnnotItem,int color, int Thickness)
    {
    }
   
    /**
     * Opens the stored link: http and https through ACTION_VIEW, mailto through ACTION_SENDTO.
     * Returns false only when hyperlinks are enabled and none is stored; other schemes return true
     * without opening anything.
     */
    public boolean runHyperLink()
    {
    	if( CMModelDefine.B.USE_HYPERLINK() )
    	{
            if( mHyperlink == null )
            	return false;         
    		
            if( mHyperlink.startsWith("http://") || mHyperlink.startsWith("https://") )
            {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	try
    	        {
                	// The link is cleared before the launch, so it is gone even when no app can
                	// handle it.
                	intent.setData(Uri.parse(mHyperlink));
                	mHyperlink = null;
    	            startActivity(intent);
    	        } 
            	catch (ActivityNotFoundException e)
    	        {
    	            e.printStackTrace();
    	        }		
            }
            else if( mHyperlink.startsWith("mailto:") )
            {
            	Intent intent = new Intent(Intent.ACTION_SENDTO);
            	try
    	        {
                	intent.setData(Uri.parse(mHyperlink));
                	mHyperlink = null;
    	            startActivity(intent);
    	        } 
            	catch (ActivityNotFoundException e)
    	        {
    	            e.printStackTrace();
    	        }		
            }
    	}
        
    	return true;
    }
    
    @Override
    public void OnPDFHyperLink(String strString, int left, int top, int right, int bottom)
    {
    	if( CMModelDefine.B.USE_HYPERLINK() && !mIsBackPressSave && (mFindBar == null || mFindBar.getVisibility() == View.GONE) )
    	{
	    	mHyperlink = strString;
	    	bClickHyperlink = true;
	    	
		    EvBaseView evBaseView = (EvBaseView)findViewById( R.id.EvBaseView );
            PopupMenuWindow popupMenu = evBaseView.mGestureProc.mPopupMenu;
	    	popupMenu.recievePdfHyperLink(left, top, right, bottom);  
    	}
    }
    
    @Override
    public int ActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object obj)
    {
    	switch(msg)
    	{
    	// Message 3 hides the keyboard, prepares the dictionary panel when dictionary search is
    	// on, and closes the note panel. Pen mode 13 keeps the smaller engine area.
    	case 3:
    	{
    		if( mAnnotText != null )
    		{
    			EvUtil.hideIme( this, mAnnotText.getWindowToken() );
    		}
    		
			if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(PDFViewerActivity.this) )
			{
				if( m_DictionaryPanel == null )
	    		{
					m_DictionaryPanel = new DictionaryPanelMain( PDFViewerActivity.this );
	    		}
				
				if( mMainActionBar != null)
				{
					m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
				}
			}
    		
    		if( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
    		{
    			if( mPenMode != 13 )
    				hideAnnot(true);
    			else
    				hideAnnot(false);
    		}
		}
		break;
    	// Message 9 closes the action bar panel, the gesture popup and the dictionary panel before
    	// the base class handles it.
    	case 9:
    	{
            if(mMainActionBar != null)
            {
                if(mMainActionBar.hidePanel())
                {
                    getScreenView().setChangekeyboradtoPanel(true);
                }

        		if( this.getScreenView().mGestureProc.mPopupMenu.isShowing() )
        		{
        			getScreenView().mGestureProc.mPopupMenu.dismissAll();
        		}
            }

			if( m_DictionaryPanel != null )
			{
				m_DictionaryPanel.hidePanel();
			}

    		super.ActivityMsgProc(msg, param1, param2, param3, param4, obj);
        }
        break;
        
        case 48:
        	processShortCut((KeyEvent)obj);
        	break;
        	
        default:
            super.ActivityMsgProc(msg, param1, param2, param3, param4, obj);
            break;
    	}

    	return 1;
    }

    @Override
    public void finish()
    {
        // Any exit clears the back-press save flag, so the flag does not outlive the activity's
        // close.
        mIsBackPressSave = false;
        super.finish();
    }

	@Override
    public void onBackPressed()
    {
		if( mAnnotText != null )
		{
			EvUtil.hideIme( this, mAnnotText.getWindowToken() );
		}
		
		if( mMenuPopup != null )
		{
			dismissMenuPopup();
		}
		else if( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
		{
				modifyAnnot();
				hideAnnot(true);
		}
		else if ( m_DictionaryPanel!=null && m_DictionaryPanel.isShown() )
         {
             m_DictionaryPanel.hidePanel();
         }
		else if(  mMainActionBar != null && mMainActionBar.getToolbarFreeDraw() != null && mMainActionBar.getToolbarFreeDraw().getVisibility() == View.VISIBLE )
		{
    		OnEndFreeDraw();
	        mMainActionBar.hideAnnotDrawToolbar();
			mEvInterface.ISetPenMode(0, true);
			mEvInterface.IAnnotationShow( mAnnotShow );
		}
		else if ( mAnnotProperty != null && mAnnotProperty.getVisibility() == View.VISIBLE )
		{
			mAnnotProperty.setVisibility( View.GONE );
			currItem = null;
	    	mEvInterface.IAnnotationShow( mAnnotShow );
		}
		else if( this.getScreenView().mGestureProc.mPopupMenu.isShowing() )
		{
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
        else if ( mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown() )
        {            
            mMainActionBar.getPanelMain().hidePanel();            
        }
        else if ( FindBarClose() )
        {
        	mMainActionBar.show();
        }
		else {
			IUserConfig config = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
			// The save prompt appears only when the user config allows saving, is not read-only,
			// and the engine reports unsaved changes in a saveable PDF.
			if( !config.bReadOnly && config.bSave && mEvInterface != null && mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble() )
			{
				showSaveDialog();	
			}
			else if( m_bBroadcastMode )
    		{
    			// In broadcast mode the prompt depends on m_bBroadcastSave instead of the engine
    			// state.
    			if( m_bBroadcastSave )
    				showSaveDialog();
				else
					super.onBackPressed();
    		}
			else 
				super.onBackPressed();
		}
    }

	public void showSaveDialog()
	{
    	// Set first so that a successful save from this dialog finishes the activity in OnSaveDoc.
    	mIsBackPressSave = true;
    	
		AlertDialog.Builder dlgBuilder;
		if ( Build.VERSION.SDK_INT >= 11 )
			dlgBuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME() );
		else
			dlgBuilder = new AlertDialog.Builder(this);
		
		dlgBuilder.setMessage( R.string.dm_save_changes_conform )
					.setPositiveButton(R.string.cm_btn_save, 
									   new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												if( !mbFinishCalled )
												{
													// Save is ignored once finish has been called;
													// otherwise mbSaveAndFinish also stops the thumbnail
													// request in OnSaveDoc.
													mbSaveAndFinish = true;
													OnSave();
												}
											}
									   })
					.setNeutralButton(R.string.dm_discard, 								
									   new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(DialogInterface dialog, int whichButton)
											{
												finish();
											}
									   });

		AlertDialog dlg = dlgBuilder.create();
		
        // A broadcast slave whose document changed or whose master ended gets no cancel button and
        // cannot cancel, so it must save or discard.
        if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
		{
	    	dlg.setCancelable(false);
		}
		else
		{
			dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel),
						  new DialogInterface.OnClickListener() 
						  	{
						  		@Override
						  		public void onClick(DialogInterface dialog, int whichButton)
						  		{
						  			mIsBackPressSave = false;
						  			if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
						  				finish();
						  		}
						  	});

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() 
						  	{
						  		@Override
						  		public void onCancel(DialogInterface dialog)
						  		{
						  			mIsBackPressSave = false;
						  			if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd))
						  				finish();
						  		}
						  	});
		 }
		
		dlg.setCanceledOnTouchOutside(false);
		// A broadcast slave's message says whether the shared document changed.
		if( isBroadcastSlave() )
        {
            String message;
            if (m_bBroadcastChange)
                message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
            else
                message = getString(R.string.bc_msg_save_confirm);

            dlg.setMessage(message);
        }

		// Every button found is kept to one line and cut off at the end, so long labels cannot
		// wrap.
		Button btn = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (btn != null)
		{
			btn.setSingleLine();
			btn.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		btn = dlg.getButton(DialogInterface.BUTTON_NEUTRAL);
		if (btn != null)
		{
			btn.setSingleLine();
			btn.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		btn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
		if (btn != null)
		{
			btn.setSingleLine();
			btn.setEllipsize(TextUtils.TruncateAt.END);
		}
	
		dlg.show();
	}

    @Override
    public void onConfigurationChanged( Configuration newConfig)
    {
        super.onConfigurationChanged( newConfig );

        // Popups are closed on rotation because their anchors and sizes belong to the old layout.
        dismissPopupWindow();

		if( mMenuPopup != null )
		{
			dismissMenuPopup();
		}

		if ( m_DictionaryPanel != null )
            m_DictionaryPanel.onConfigurationChanged(newConfig);

        mAnnotProperty = ( LinearLayout )findViewById( R.id.pdf_annot_property );
        if ( mAnnotProperty != null )
        {
            LinearLayout.LayoutParams layoutParam = ( LinearLayout.LayoutParams )mAnnotProperty.getLayoutParams();

            // The property panel is 203 dp tall in landscape and 300 dp in portrait.
            if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                LinearLayout.LayoutParams  layoutParams = ( LinearLayout.LayoutParams )mAnnotProperty.getLayoutParams();
                layoutParam.height = (int)Utils.dipToPx(this,203);
                mAnnotProperty.setLayoutParams( layoutParam );
            }
            else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                LinearLayout.LayoutParams  layoutParams = ( LinearLayout.LayoutParams )mAnnotProperty.getLayoutParams();
                layoutParam.height = (int)Utils.dipToPx(this,300);
                mAnnotProperty.setLayoutParams( layoutParam );
            }
        }
    }
    
    // DVFS
    private void setDvfsLockIntent()
    {
        // On the FT03 vendor path the boost broadcast and a second property broadcast go out only
        // when the permission is held or the power-saving setting reads 0. Other vendors always
        // get the boost broadcast alone.
        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
        {
            int power_mode = Settings.System.getInt( getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0 );

            if( getApplicationContext().checkCallingOrSelfPermission(BOOST_PERMISSION) == PackageManager.PERMISSION_GRANTED
                    || power_mode == 0 )
            {
                Intent dvfsLockIntent = new Intent();
                dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
                dvfsLockIntent.putExtra("PACKAGE", getPackageName());
                dvfsLockIntent.putExtra("ENABLE", "1");
                sendBroadcast(dvfsLockIntent);
                
                Intent surfIntent = new Intent( "com.sec.android.intent.action.SURFSETPROP" );
                surfIntent.putExtra( "enable", true );
                sendBroadcast(surfIntent);
            }
        }
        else
        {
            Intent dvfsLockIntent = new Intent();
            dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
            dvfsLockIntent.putExtra("PACKAGE", getPackageName());
            dvfsLockIntent.putExtra("ENABLE", "1");
            sendBroadcast(dvfsLockIntent);
        }

    }
    
    /**
     * Mirror of setDvfsLockIntent with ENABLE "0" and enable false, under the same conditions, so
     * each enable in onStart has a matching disable in onStop.
     */
    private void releaseDvfsLockIntent()
    {
        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
        {
            int power_mode = Settings.System.getInt( getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0 );
    
            if( getApplicationContext().checkCallingOrSelfPermission(BOOST_PERMISSION) == PackageManager.PERMISSION_GRANTED
                    || power_mode == 0 )
            {
                Intent dvfsLockIntent = new Intent();
                dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
                dvfsLockIntent.putExtra("PACKAGE", getPackageName());
                dvfsLockIntent.putExtra("ENABLE", "0");
                sendBroadcast(dvfsLockIntent);
                
                Intent surfIntent = new Intent( "com.sec.android.intent.action.SURFSETPROP" );
                surfIntent.putExtra( "enable", false );
                sendBroadcast(surfIntent);
            }
        }
        else
        {
	        Intent dvfsLockIntent = new Intent();
	        dvfsLockIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
	        dvfsLockIntent.putExtra("PACKAGE", getPackageName());
	        dvfsLockIntent.putExtra("ENABLE", "0");
	        sendBroadcast(dvfsLockIntent);
        }
    }
    
    /**
     * Starts the upload with request code 50: the save-as path after a save-as, otherwise the open
     * path. Both upload flags clear once the activity starts, so each save uploads at most once.
     */
    private void uploadWebStorage()
	{
		Intent saveAsIntent = new Intent(this, FileSyncActivity.class);
	      
		String path;
		if ( mSaveAsWebStorage )
			path = mFileSaveAs;
		else
			path = mstrOpenFilePath;
		saveAsIntent.putExtra("key_current_file", path);
		saveAsIntent.putExtra("key_sync_file_path", mSyncFilePath );
		saveAsIntent.putExtra("key_sync_file_id", mSyncFileId );
		saveAsIntent.putExtra("key_sync_target_id", mSyncFileTargetId );
		saveAsIntent.putExtra("key_sync_storage_id", mSyncFileStorageId );
		saveAsIntent.putExtra("key_sync_service_type", mSyncFileServiceType );

		saveAsIntent.putExtra("key_saveas", mSaveAsWebStorage);
		
		startActivityForResult(saveAsIntent, 50);
		mSaveWebStorage = false;
		mSaveAsWebStorage = false;
	}
    
    /**
     * 4098 means the upload succeeded: the new sync details replace the old ones, the thumbnail is
     * refreshed and the file is recorded as a web-storage recent file. 4099 and 4100 select the
     * cancelled and unknown-error messages.
     */
    private void resultWebStorage(int resultCode, Intent intent)
    {
    	switch (resultCode)
        {
            case 4098:
            {                                      	
            	mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");
            	mSyncFilePath = intent.getStringExtra("key_sync_file_path");
            	mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
            	mSyncFileId = intent.getStringExtra("key_sync_file_id");
            	mSyncFileStorageId = intent.getStringExtra("key_sync_storage_id");
                mSyncFileContentSrc = intent.getStringExtra("key_contentsrc");
            	mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
            	mSyncFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
            	mSyncFileSize = intent.getLongExtra("key_sync_size", 0);
            	getPageThumbnail();
            	
                RecentFileManager.getInstance().InsertFileInfoToDB(PDFViewerActivity.this, mSyncAbsolutePath, mSyncFileSize, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, mSyncFileContentSrc);

    			m_nErrMsgId = 0;
                break;
            }    
            case 4099:
                m_nErrMsgId = R.string.fm_err_canceled_by_user;
                break;

            case 4100:
                m_nErrMsgId = R.string.fm_err_unknown;
                break;
            default:
                break;
        }
    	               
        if ( m_nErrMsgId > 0 )
        	onToastMessage( m_nErrMsgId );
    } 
    
	@Override
	protected void onStartBroadcast()
	{
	    // 프리드로어 상태 종료
		if( mMainActionBar.getToolbarFreeDraw() != null && mMainActionBar.getToolbarFreeDraw().getVisibility() == View.VISIBLE )
		{
    		// Free draw is ended before a broadcast starts.
    		OnEndFreeDraw();
	        mMainActionBar.hideAnnotDrawToolbar();
			mEvInterface.IAnnotationShow( mAnnotShow );
		}

		// 방송 모드 변경
		mLastReflowText = mReflowText;
		if( mLastReflowText )
			OnReflowText();

		// The layout is saved, then continuous layout is forced for the broadcast.
		mLastLayoutMode = mLayoutMode;
		onContinuousLayout();
		
		super.onStartBroadcast();
	}
	
	@Override
	protected void onEndBroadcast() 
	{
		// Single-page layout comes back only if it was active before; reflow is toggled back on
		// only if onStartBroadcast turned it off.
		if( mLastLayoutMode == 0 )
			onSingleLayout();

		if( mLastReflowText )
			OnReflowText();

		super.onEndBroadcast();
	}
	
    private static final int MORE_TTS = 1;
    private static final int MORE_SHARE = 2;
    private static final int MORE_GOOGLE_SEARCH = 3;
    private static final int MORE_WIKI_SEARCH = 4;
    private static final int MORE_DIC_SEARCH = 5;
    
    /**
     * Pending action for the next copy result; NO_MORE means the normal clipboard path in
     * OnEditCopyCut.
     */
    private int mMoreMenu;
    private static final int NO_MORE = 0;
	private  final static String Dictionary_URL_prefix_wiki = "http://";
    private  final static String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/";
    /**
     * Message code for toasts that mHandler shows after a delay, with the string id in arg1.
     */
    private static final int HANDLE_CB_EDIT_COPY_CUT = 601;
    
    Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				// Copies the wheel's value into mThickness and the engine pen size, then writes it
				// back to the wheel.
				case ADUJUST_MARKER_THICKNESS:
					mThickness = mThicknessWhellButton.getIntData();
					mEvInterface.ISetPenSize( mThickness );
					mThicknessWhellButton.setData(mThickness, false);
                    break;

                case HANDLE_CB_EDIT_COPY_CUT:
                    int id = msg.arg1;
                    onToastMessage( id );
                    break;
            	default:
            		break;
			}
		}
	};
	
  	@Override
	public void OnPDFIdleStatus()
	{
	}
	
	@Override
	public void OnPDFPageRendered(int nPageNum)
	{
	}
	
	@Override
	public void OnLoadComplete( int bBookmarkExsit )
	{
		// After the first load (not on recreation), dialog 58 appears when the engine reports the
		// PDF cannot be saved.
		if (!mbSavedInstance && mEvInterface != null)
		{
			if( !mEvInterface.IIsPDFSaveAble() )
				showDialog(58);
		}
	}

	@Override
	public void OnTimerStart()
	{
	}

	@Override
	public void OnTimerStop()
	{
	}
	
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			// After any popover closes, including after a tool was picked, the free-draw toolbar
			// is synced to mPenMode.
			mMainActionBar.checkFreeDrawMode( mPenMode );
		}
	};
	
	// push alarm
		private BroadcastReceiver messageReceiver = new BroadcastReceiver(){	
			@Override
			public void onReceive(Context context, Intent intent) {
				// A push message stores the meeting id, name, password and join flag for later
				// use.
				mPush_Join = intent.getBooleanExtra("EXTRA_PUSH_JOIN", true); 
				
				mMeetingId 			= intent.getStringExtra("ID");
	        	mMeetingName 		= intent.getStringExtra("NAME");
	        	mMeetingPassword 	= intent.getStringExtra("PASSWORD");
	        	
				// Unsaved saveable changes are saved with the back-press flags set, so the
				// activity finishes after the save. Otherwise onBackPressed runs, which may only
				// close the topmost open layer.
				if( mEvInterface != null && mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble() )
				{
					if( !mbFinishCalled )
					{
						mbSaveAndFinish = true;
						mIsBackPressSave = true;
						OnSave();
					}
				}
				else
				{
					onBackPressed();
				}
			}
	    };
}
