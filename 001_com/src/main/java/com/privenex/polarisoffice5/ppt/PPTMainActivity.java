/*
 * Runs the slide-presentation editor screen on top of the shared editor base activity. It keeps a
 * thumbnail list of the slides in step with the document engine: a horizontal panel in portrait
 * and a vertical list in landscape, both backed by one SlideDragNDropAdapter. List positions are
 * 0-based and engine page numbers are 1-based, so most calls convert with +1 or -1. Thumbnails
 * come one page at a time: ThumbnailHandler asks the engine to render a page, the engine calls
 * OnPptGetSlidesBitmap to get a target bitmap, and then OnPptDrawSlidesBitmap, which schedules the
 * next page. The class also edits slide notes, shows popups for slide cut, copy, paste, hide,
 * layout and background, and starts slide show, transition and animation screens. When those
 * screens return, it restores the screen mode and listener it saved before starting them.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.VideoFrameLayout;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.common.marker.ColorPaletteLinearLayout;
import com.privenex.polarisoffice5.ppt.dualview.SlideShowSettingsAdapter;

/**
 * Acts as its own engine listener (registered in setEvListener) and as the scroll listener of both
 * slide lists, so thumbnail work can wait until list scrolling is idle.
 */
public class PPTMainActivity  extends EvBaseEditorActivity 
							 	implements EvListener.PptEditorListener, AbsListView.OnScrollListener, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, E.EV_MOVE_TYPE, E.EV_VIDEO_STATUS
{
	private final String LOG_CAT = "PPTMainActivity";
	
	/**
	 * These two actions are only registered in onCreate when the vendor code is "FT03", and
	 * onDestroy unregisters under the same check; the two checks must stay identical.
	 */
	private static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
	private static final String ACTION_WIFI_DISPLAY = "android.intent.action.WIFI_DISPLAY";
	
	/**
	 * Sent 50 ms after core notify 7 so the slide buttons are enabled a second time once the
	 * current event has finished.
	 */
	private static final int HANDLE_CB_CORE_NOTIFY 	=	601;
	/**
	 * Handled by mHandler: saves the note of the page last loaded, then loads the note of the
	 * current page.
	 */
	public static final int MSG_UPDATE_SLIDE_NOTE 	=	1;
	public static final int POPUPMENU_DISMISS 		=	2;
	public static final int POPUPMENU_SHOWING_TIME 	= 2500;
	
	private ImageButton mSlideManageOpenCloseBtn 	= null;
	/**
	 * Remembers whether the user wants the portrait panel open, which is separate from whether it
	 * is visible. Only a manual close clears it, so panels hidden for the keyboard or a note can
	 * come back later.
	 */
	private boolean 	mbPSlideMangeOpen 			= true;
	/**
	 * Set when onSurfaceChanged schedules a delayed re-show; both hide methods clear it, which
	 * cancels a pending re-show that has not run yet.
	 */
	private boolean 	mbWaitingPSlideManageShow 	= false;
	
	private View 		mPSlideManage 				= null;
	private LinearLayout mPSlideManageLayout 		= null;
	private View		mLSlideManage 				= null;
	
	private HorizontalListView mPSlideList 			= null;
	private ListView	mLSlideList 				= null;
	private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
	private PopupWindow mPopupMenu 					= null;
	private PopupWindow mPopupLayout 				= null;
	
	/**
	 * Item view, list position and on-screen corner recorded by onCreatePopupMenu. The follow-up
	 * popups (more, background, layout) reuse them as their anchor, and tempVariableInit clears
	 * them.
	 */
	private View 		mTempItemView 				= null;
	private int			mTempItemPosition 			= -1;
	private int 		mItemViewX 					= 0;
	private int 		mItemViewY 					= 0;
	
	/**
	 * Chooses the branch in onClickLayout: true inserts a new slide with the picked layout (add
	 * button), false changes the selected slide's layout (popup layout item).
	 */
	private boolean 	mbAddSlideAndChangeLayout 	= true;
	/**
	 * Last callback id seen by OnDrawBitmap, skipping id 46, and checked by canRequestThumbnail.
	 * The initial 65535 matches none of the ids that method tests.
	 */
	private int 		mCallPPTBackID 				= 65535;
	
	private View 		mSlideNote 					= null;
	private View 		mPopupView 					= null;
	private FrameLayout mSlideNoteLayout 			= null;
	private EditText 	mSlideNoteEditText 			= null;
	private AlertDialog mSlideShowDialog 			= null;
	private TextView 	mSlideNoteTextView 			= null;
	private TranslateAnimation mShowAnimation 		= null;
	private TranslateAnimation mHideAnimation 		= null;
	/**
	 * Filled by OnPptGetSlidesBitmap while mbMasterSlideImage is true, then drawn behind each
	 * layout template in the layout popups.
	 */
	private Bitmap 		mMasterSlideImage 			= null;
	private String 		mSlideNoteString 			= null;
	private int 		mSlideImageWidth 			= 0;
	private int 		mSlideImageHeight 			= 0;
	
	/**
	 * Both flags are rewritten on every OnDrawBitmap call and block thumbnail requests while set.
	 */
	private boolean 	mbScrolling 				= false;
	private boolean 	mbFlicking 					= false;
	/**
	 * Index where getHaveToDrawingPageCount resumes its scan, so repeated calls do not recheck
	 * pages already found drawn.
	 */
	private int 		mLatestModifyCheckPageIndex = 0;
	private int 		mMasterSlideImageLeft 		= 0;
	private int 		mMasterSlideImageTop 		= 0;
	private int 		mMasterSlideImageWidth 		= 0;
	private int 		mMasterSlideImageHeight 	= 0;
	/**
	 * Last scroll state of either slide list; thumbnails are only requested while it is
	 * SCROLL_STATE_IDLE.
	 */
	private int 		mListScrollState 			= 0;
	/**
	 * Engine page (1-based) whose note is in the editor; setSlideNoteString writes back to this
	 * page, not to the engine's current page. onSlideAnimationAddActivity also writes this field.
	 */
	private int 		mPageNum 					= 0;
	/**
	 * Pointer and marker settings sent to the slide show screen and read back from its result, so
	 * they carry over between shows.
	 */
	private int 		mPointerColor 				= 0;
	private int 		mMarkerType 				= 0;
	private int 		mMarkerThickness 			= 10;
	private int 		mMarkerColor 				= 0;

	/**
	 * Indexes into ExternalDisplayResolution set by mBroadcastReceiver; any non-zero value lets
	 * the slide show buttons offer the external display dialog.
	 */
	private int 		mHDMIResolution				= 0;
	private int 		mWIFIDisplayResolution		= 0;
	
	/**
	 * Switches OnPptGetSlidesBitmap from list thumbnails to the master slide image; set only
	 * around each IGetMasterSlideImage call.
	 */
	private boolean 	mbMasterSlideImage 			= false;
	/**
	 * True while a drag animation runs in a slide list; list refreshes from finished thumbnails
	 * are deferred until onEndAnimation.
	 */
	private boolean 	mbStartAnimation 			= false;
	/**
	 * When true and the slide show popup is still showing, dispatchTouchEvent consumes the next
	 * ACTION_DOWN and clears the flag.
	 */
	private boolean 	mbDismissPopup 				= false;
	/**
	 * Portrait continuous-page view state, flipped by onChangeScreenMode; getContinuMode reports
	 * false in landscape whatever this holds.
	 */
	private boolean 	mbContinueMode 				= true;
	/**
	 * Asks for the portrait screen mode to be applied again at the next surface change
	 * (ActivityMsgProc msg 5) or prepareChangeScreen call.
	 */
	private boolean 	mbScreenModeUpdate 			= false;
	private boolean 	mbSmartGuides 				= true;
	
	/**
	 * Quality value passed to every ISlideObjStartEx thumbnail call.
	 */
	public static float THUMBNAIL_QUALITY 			= 0.4f;
	// {resolution bit, width, height}
	public static final int[][] ExternalDisplayResolution = {
		{0, 0, 0},
		{1, 640, 480},
		{2, 720, 480},
		{4, 720, 576},
		{8, 1280, 720},
		{16, 1920, 1080},
		{32, 800, 600},
		{64, 1024, 768},
		{128, 1152, 864},
		{256, 1280, 768},
		{512, 1280, 800},
		{1024, 1360, 768},
		{2048, 1366, 768},
		{4096, 1280, 1024},
		{8192, 1400, 1050},
		{16384, 1400, 900},
		{32768, 1600, 900},
		{65536, 1600, 1200},
		{131072, 1680, 1024},
		{262144, 1680, 1050},
		{524288, 1920, 1200},
		{1048576, 800, 480},
		{2097152, 854, 480},
		{4194304, 864, 480},
		{8388608, 640, 360}
	};
	
	/**
	 * Set by setNfcCallback only when the S Beam model flag is on.
	 */
	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;
	private boolean mSBeamEnabled = false;
	
	private ImageView mSlideShowBtn_portrait = null;
	private ImageView mAddSlideBtn_portrait = null;
	private ImageView mSlideShowBtn_landscape = null;
	private ImageView mAddSlideBtn_landscape = null;
	
	private AlertDialog m_SlideShowSettingsDialog = null;
	
	/**
	 * Set after a slide cut or copy; onCreatePopupMenu hides the paste button while it is false.
	 */
	private boolean mbPaste = false;
	/**
	 * Slide note heights in pixels (76 dp landscape, 175.5 dp portrait) that
	 * setSlideNoteBodyHeight applies.
	 */
	private int mSlideNoteLayoutLandScapeHeight = 0;
	private int mSlideNoteLayoutPortraitHeight = 0;
	/**
	 * Engine continuous-view value saved just before the slide show or transition screen starts;
	 * onActivityResult uses it to restore the mode, then resets it to 0.
	 */
	private int mbeforeSlideShowForScreenMode = 0;
	private int mbeforeSlideShowForZoom = 0;
	/**
	 * Template views of the last add-slide popup built by onClickAdd; setEnabledLayout walks every
	 * one that is not null.
	 */
	private SlideLayoutImageView templete_1 = null;
	private SlideLayoutImageView templete_2 = null;
	private SlideLayoutImageView templete_3 = null;
	private SlideLayoutImageView templete_4 = null;
	private SlideLayoutImageView templete_5 = null;
	private SlideLayoutImageView templete_6 = null;
	private SlideLayoutImageView templete_7 = null;
	private SlideLayoutImageView templete_8 = null;
	private SlideLayoutImageView templete_9 = null;
	private SlideLayoutImageView templete_10 = null;
	private SlideLayoutImageView templete_11 = null;
	
	/**
	 * undoType values that OnUndoOrRedo receives from the engine.
	 */
	public class UnRedoActionMode
	{
		public static final int UNREDO_ACTION_NONE					= 0;
		public static final int UNREDO_ACTION_ADD					= 1;
		public static final int UNREDO_ACTION_DELETE				= 2;
		public static final int UNREDO_ACTION_MOVE					= 3;
		public static final int UNREDO_ACTION_SLIDE_BACKGROUND		= 4;
		public static final int UNREDO_ACTION_SLIDE_HIDE			= 5;	
		public static final int UNREDO_ACTION_SLIDE_LAYOUT			= 6;	
	}
		
	/**
	 * Push callbacks that setNfcCallback registers with the NFC adapter; both return at once when
	 * the S Beam model flag is off.
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
	{
		public NfcCallback()
		{
			
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event)
		{
			if(CMModelDefine.SAMSUNG.USE_SBEAM() == false)
				return null;
			
			return null;
		}
		
		@Override
		public void onNdefPushComplete(NfcEvent event)
		{
			if(CMModelDefine.SAMSUNG.USE_SBEAM() == false)
				return;
		}
	}
	
	/**
	 * Views owned by this class are inflated and looked up before super.onCreate. mView and
	 * mMainLinearLayout are only used after that call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		LayoutInflater inflater = LayoutInflater.from(this);		
		mPSlideManage 			= inflater.inflate(R.layout.slide_manage_portrait, null);
		
		mPSlideList = (HorizontalListView) mPSlideManage.findViewById(R.id.slide_manage_port_list);
		// Drag, scroll and indicator wiring only happens when the layout supplies the
		// drag-and-drop subclass.
		if(mPSlideList instanceof SlideDragNDropHorizontalListView)
		{
			mPSlideList.setOnScrollListener(this);
			((SlideDragNDropHorizontalListView) mPSlideList).setParent(this);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideIndicatorView(mPSlideManage.findViewById(R.id.slide_manage_indicator));	
		}
		mPSlideManageLayout = (LinearLayout) findViewById(R.id.slide_manage);
		mPSlideManageLayout.addView(mPSlideManage);
		LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) mPSlideManage.getLayoutParams();
		pLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		pLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mPSlideManage.setLayoutParams(pLayoutParams);
		
		mLSlideManage 			= inflater.inflate(R.layout.slide_manage_landscape, null);
		mLSlideList = (ListView) mLSlideManage.findViewById(R.id.slide_manage_land_list);
		if(mLSlideList instanceof SlideDragNDropListView)
		{
			mLSlideList.setOnScrollListener(this);
			((SlideDragNDropListView) mLSlideList).setParent(this);
			((SlideDragNDropListView) mLSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropListView) mLSlideList).setSlideIndicatorView(mLSlideManage.findViewById(R.id.slide_manage_indicator_landscape));
		}		
		// The landscape list goes in as the first child of the left document layout, fixed at 130
		// dp wide and full height.
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.docViewLayoutLeft);
		ll.addView(mLSlideManage, 0);
		
		RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) mLSlideManage.getLayoutParams();
		lLayoutParams.width = Utils.dipToPixel(this, 130.0f);
		lLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mLSlideManage.setLayoutParams(lLayoutParams);
		
		// Show slides up from one own height below its place to its place; hide does the reverse;
		// both last 200 ms.
		mShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation.setDuration( 200 );

		mHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		mHideAnimation.setDuration( 200 );

		mSlideManageOpenCloseBtn = (ImageButton)findViewById(R.id.slide_manage_open_close_btn);
		mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
		
		mSlideNoteLayout = (FrameLayout) findViewById(R.id.slide_note_layout);
		mSlideNote = (View)findViewById(R.id.slide_note);
	    mSlideNoteEditText = (EditText)findViewById(R.id.slide_note_edittext);
	    mSlideNoteTextView = (TextView)findViewById(R.id.slide_note_text);
	    mSlideNoteEditText.addTextChangedListener(mSlideNoteTextWatcher);
		
	    // Thumbnail pixel size given to ISlideObjStartEx and to the slide show screen; 120x90 dp
	    // keeps a 4:3 ratio.
	    mSlideImageWidth = Utils.dipToPixel(this, 120.0f);
		mSlideImageHeight = Utils.dipToPixel(this, 90.0f);
		
		mMasterSlideImageLeft = Utils.dipToPixel(this, 0.0f);
		mMasterSlideImageTop = Utils.dipToPixel(this, 0.0f);
		// Master image size requested from the engine and the rectangle drawn in each layout
		// template.
		mMasterSlideImageWidth = Utils.dipToPixel(this, 86.0f);
		mMasterSlideImageHeight= Utils.dipToPixel(this, 65.0f);
		
		mSlideNoteLayoutLandScapeHeight = Utils.dipToPixel(this, 76.0f);
		mSlideNoteLayoutPortraitHeight = Utils.dipToPixel(this, 175.5f);
		
		mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
		mMarkerColor = getResources().getColor(R.color.marker_color01);
		
		mSlideShowBtn_portrait = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_portrait);
		mSlideShowBtn_portrait.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mSlideShowBtn_portrait, R.string.dm_slide_show);
				return true;
			}
		});
		
		mAddSlideBtn_portrait = (ImageView) findViewById(R.id.slide_manage_add_btn_portrait);
		mAddSlideBtn_portrait.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mAddSlideBtn_portrait, R.string.dm_slide_insert);
				return true;
			}
		});
		
		mSlideShowBtn_landscape = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_landscape);
		mSlideShowBtn_landscape.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mSlideShowBtn_landscape, R.string.dm_slide_show);
				return true;
			}
		});
		
		mAddSlideBtn_landscape = (ImageView) findViewById(R.id.slide_manage_add_btn_landscape);
		mAddSlideBtn_landscape.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.slideManagerShowToolTip(PPTMainActivity.this, mAddSlideBtn_landscape, R.string.dm_slide_insert);
				return true;
			}
		});
		
		// Viewer mode cannot add slides, so both add buttons start hidden; setViewerMode toggles
		// them later.
		if(IsViewerMode() == true)
		{
			mAddSlideBtn_portrait.setVisibility(View.GONE);
			mAddSlideBtn_landscape.setVisibility(View.GONE);
		}
		
		super.onCreate(savedInstanceState);
		
		mView.setOnCreateContextMenuListener(this);
		
		if ( mMainLinearLayout != null )
		{
			mMainLinearLayout.setMemoView(this, null);
		}
		
		
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_HDMI_PLUGGED);
			filter.addAction(ACTION_WIFI_DISPLAY);
			registerReceiver(mBroadcastReceiver, filter);
		}
				
		mView.requestFocus();
			
		// Passing true also clears mbPSlideMangeOpen, so the portrait panel starts closed until
		// the user opens it.
		onHidePSlideManage(true);
		
		// The adapter is a shared instance; onSlideShowActivity hands it on with keepInstance
		// before the slide show starts.
		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
	}
	
	/**
	 * The engine handle is read before super.onResume and acted on after it. When the handle
	 * differs from the JNI handle value, the slide list is rebuilt for that engine.
	 */
	@Override
	protected void onResume()
	{
		int	interfaceHandleAddress = 0;
		boolean adapterInit = false;
		
		if (mView.getInterfaceHandleAddress() != 0)
			interfaceHandleAddress = mView.getInterfaceHandleAddress();
		else if (mEvInterface.getNativeInterfaceHandle() != 0) 
			interfaceHandleAddress = mEvInterface.getNativeInterfaceHandle();
		
		if (interfaceHandleAddress != 0 && interfaceHandleAddress != mEvInterface.getJNIInterfaceHandleValue())
			adapterInit = true;
		
		super.onResume();
		
		if (adapterInit)
			onCreateSlideList();
		
		mbDismissPopup = false;
	}
	
	@Override
	protected void onPause()
	{	
		// Pending thumbnail requests are dropped so none run while the screen is paused.
		mThumbnailRequester.removeAllMessage();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// Mirrors the vendor check in onCreate so the receiver is only unregistered when it was
		// registered.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
		{
			unregisterReceiver(mBroadcastReceiver);
		}
		mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
		mThumbnailRequester.removeAllMessage();
		mHandler = null;
		
		if(mVideoFrameLayout != null)
		{
			onStopVideo();
			mVideoFrameLayout.onDestroy();
			mVideoFrameLayout = null;
		}
		
		// Releases views and listeners early only when the memory-leak model flag is on.
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() )
		{
			finalizePPTMainActivity();
		}
		
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if(mThumbnailRequester != null)
			mThumbnailRequester.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Clears listeners and view fields so the activity's views can be released; the portrait list
	 * is cast to the drag subclass without a check.
	 */
	protected void finalizePPTMainActivity()
	{
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() )
		{
			mSlideLayoutTouchListener = null;
			mSlideDragNDropListener = null;
			
			if(mSlideShowBtn_portrait != null)
			{
				mSlideShowBtn_portrait.setOnLongClickListener(null);
				mSlideShowBtn_portrait = null;
			}
			
			if(mAddSlideBtn_portrait != null)
			{
				mAddSlideBtn_portrait.setOnLongClickListener(null);
				mAddSlideBtn_portrait = null;
			}
			
			if(mSlideShowBtn_landscape != null)
			{
				mSlideShowBtn_landscape.setOnLongClickListener(null);
				mSlideShowBtn_landscape = null;
			}
			
			if(mAddSlideBtn_landscape != null)
			{
				mAddSlideBtn_landscape.setOnLongClickListener(null);
				mAddSlideBtn_landscape = null;
			}
			
			if(mPSlideList != null)
			{
				((SlideDragNDropHorizontalListView)mPSlideList).finalizeSlideDragNDropHorizontalListView();
				mPSlideList.setOnScrollListener(null);
				((SlideDragNDropHorizontalListView)mPSlideList).setParent(null);
				mPSlideList = null;
			}
			
			if(mSlideDragNDropAdapter != null)
			{
				mSlideDragNDropAdapter = null;
			}
			
			if(mSlideNoteEditText != null)
			{
				mSlideNoteEditText = null;
			}
			
			if(mLSlideList != null)
			{
				mLSlideList.setOnScrollListener(null);
				// The root view is taken before the field is cleared so drawables of the whole
				// view tree can be unbound.
				View view = mLSlideList.getRootView();
				mLSlideList = null;
				Utils.unbindDrawables(view);
			}			
		}
	}
	
	/**
	 * Registers this activity for engine callbacks; onActivityResult does the same after the slide
	 * show, transition and animation screens return.
	 */
	@Override
	public void setEvListener()
	{
		if( mEvInterface != null )
			mEvInterface.ISetListener(this, this, null, this, null, null);
	}
	
	/**
	 * Before the base switch it stops video, cancels any drag in the visible list and dismisses
	 * popups. For nType 1 only the landscape list is hidden; any other value hides the open button
	 * and portrait panel (keeping the user's open choice) and shows the landscape list.
	 */
	@Override
	public void onChangeScreen(int nType)
	{
	    onStopVideo();
	    
		// Null when neither list is visible; instanceof is then false and no drag is stopped.
		AdapterView<ListAdapter> slideListView = getVisibleSlideList();
		if(slideListView instanceof SlideDragNDropListView)
		{
			SlideDragNDropListView listView = (SlideDragNDropListView) slideListView;
			if(listView != null)
				listView.onStopDrag();
		}
		else if(slideListView instanceof SlideDragNDropHorizontalListView)
		{
			SlideDragNDropHorizontalListView listView = (SlideDragNDropHorizontalListView) slideListView; 
			if(listView != null)
				listView.onStopDrag();
		}
		
		if (mPopupMenu != null) 
		{
			mPopupMenu.dismiss();
			mbDismissPopup = false;
		}
		if(mPopupLayout != null)
		{
			mPopupLayout.dismiss();
			mbDismissPopup = false;
		}
		
		if(nType == 1)
		{
			onHideLSlideManage();
		}
		else
		{
			onHideSlideManageOpenButton();
			CMLog.i("PPTMainActivity", "***onChangeScreen: " + nType);
			onHidePSlideManage(false);
			onShowLSlideManage();
		}
		
		super.onChangeScreen(nType);
	}
	
	/**
	 * Resets localized note texts and passes the current orientation and view size to the engine
	 * again. The more-popup buttons are only relabeled if that popup was built.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		mSlideNoteEditText.setHint(R.string.dm_view_slide_note);	
		mSlideNoteTextView.setText(R.string.dm_view_slide_note);
		
		int bLandScape = 0;
		if (mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			bLandScape = 1;
				
		mEvInterface.IChangeScreen(bLandScape, mView.getWidth(), mView.getHeight());
		
		if (mPopupView != null)
		{
			((Button) mPopupView.findViewById(R.id.slide_manage_popup_hide)).setText(R.string.popup_str_slide_hide);
			((Button) mPopupView.findViewById(R.id.slide_manage_popup_layout)).setText(R.string.dm_layout);
			((Button) mPopupView.findViewById(R.id.slide_manage_popup_background)).setText(R.string.popup_str_slide_background);
		}
			
		super.onLocaleChange(nLocale);
	}
	
	/**
	 * Set when a portrait height shrink hid the panel the user wanted open; onSurfaceChanged uses
	 * it to reopen the panel.
	 */
	private boolean surfaceBackUp = false;
	/**
	 * Handles portrait resizes before the surface changes (msg 12). Example at density 2 with a 60
	 * px button: minGlap = 60 + 200 = 260, so a height drop from 1700 to 1300 (gap 400) hides the
	 * button and panel. The hide clears mbPSlideMangeOpen, so surfaceBackUp records that it was
	 * open.
	 */
	protected void onBeforeSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight)
	{
		surfaceBackUp = false;
		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			if(newWidth == oldWidth && newHeight < oldHeight)
			{
				int glap =  oldHeight - newHeight;
				int minGlap = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100.0f);
				if(glap > minGlap)
				{
					onHideSlideManageOpenButton();
					CMLog.i("PPTMainActivity" , "***onBeforeSurfaceChanged calling onShowPSlideManage(false)");
					if(mbPSlideMangeOpen == true)
					{
						surfaceBackUp = true;
						onHidePSlideManage(true);
					}
				}
			}
			
			// On a width change the gap is measured against the full display height; a small gap
			// means the view is back to full size, so the button and a wanted panel reappear.
			if(newWidth != oldWidth)
			{
				Display display = getWindowManager().getDefaultDisplay();
				int screenheight = display.getHeight();
				
				int glap =  screenheight - newHeight;
				int minGlap = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100.0f);
				if(glap < minGlap )
				{
					onShowSlideManageOpenButton();
					if(mbPSlideMangeOpen == true)
					{
						CMLog.i("PPTMainActivity" , "***onBeforeSurfaceChanged calling onShowPSlideManage()");
						onShowPSlideManage();
					}
				}
			}		
		}
	}
	/**
	 * Skips the case where the height grew by exactly 100 dp. Otherwise, in portrait with
	 * unchanged width and the view bottom close to the display bottom, it schedules a re-show 300
	 * ms later. A hide before then clears mbWaitingPSlideManageShow and cancels it.
	 */
	protected void onSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight)
	{
		if((newHeight - oldHeight) != Utils.dipToPixel(this, 100.0f))
		{
			Display display = getWindowManager().getDefaultDisplay();
			int screenheight = display.getHeight();
			int mHeight = mView.getBottom();
			int glap =  screenheight - mHeight;
			
			int minGlap = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100.0f);
			if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			{
				if( newWidth == oldWidth && glap < minGlap )
				{
					mbWaitingPSlideManageShow = true;
					mSlideManageOpenCloseBtn.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if(mbWaitingPSlideManageShow == true)
							{
								onShowSlideManageOpenButton();
								// Restores the open choice that onBeforeSurfaceChanged cleared
								// when it hid the panel for the shrink.
								if(surfaceBackUp == true && mbPSlideMangeOpen == false)
								{
									mbPSlideMangeOpen = true;
									surfaceBackUp = false;
									
								}
								if(mbPSlideMangeOpen == true)
								{
									CMLog.i("PPTMainActivity" , "***onSurfaceChanged calling onShowPSlideManage()");
									onShowPSlideManage();
								}
							}		
						}
					}, 300);
				}
			}
		}
	}
	
	/**
	 * Forward and backward items send position 1 and 2 to ISetObjPos; other items go to the base
	 * class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == R.id.forward_contextmenu)
		{
			mEvInterface.ISetObjPos(1);			
		}
		else if(id == R.id.backward_contextmenu)
		{
			mEvInterface.ISetObjPos(2);
		}
		else
		{
			return super.onContextItemSelected(item);			
		}
        return true;
	}

	public PopupWindow getPopupmenu()
	{
		return mPopupMenu;
	}

	/**
	 * Picks the context menu from the engine's object control type; types not listed fall back to
	 * the base menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater inflater 	= getMenuInflater();
		switch(mView.GetObjCtrlType())
		{
		case 4:
		case 7:
			inflater.inflate(R.menu.table_slide_contextmenu, menu);
			break;
		case 5:
		case 6:
		case 10:
			inflater.inflate(R.menu.image_slide_contextmenu, menu);
			break;
		case 9:
			inflater.inflate(R.menu.line_slide_contextmenu, menu);
			break;
		default:
			super.onCreateContextMenu(menu, v, menuInfo);
			break;		
		}
	}
	
	/**
	 * Dialog 39 is removed after it is prepared, so the next showDialog for that id builds it
	 * afresh.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		if(id == 39){
			removeDialog(id);
		}
	}
	
	/**
	 * Mirrors an engine undo or redo into the adapter before the base class handles it; engine
	 * pages are 1-based, hence the -1. Background changes move no list item, and layout changes
	 * fall to default.
	 */
	@Override
	public void OnUndoOrRedo(boolean bUndo, int undoType, int param1, int param2)
	{
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
		{
			switch (undoType)
			{
			case UnRedoActionMode.UNREDO_ACTION_ADD:
			{
				// A re-added slide is inserted, selected in the visible list, and rendered with a
				// zero-delay thumbnail request.
				mSlideDragNDropAdapter.onInsertAtLocation(param1 - 1);
				AdapterView<ListAdapter> slideListView = getVisibleSlideList();
				if(slideListView != null)
				{
					if(slideListView instanceof SlideDragNDropListView)
						((SlideDragNDropListView) slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					if(slideListView instanceof SlideDragNDropHorizontalListView)
						((SlideDragNDropHorizontalListView) slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					mThumbnailRequester.request(0);
					mThumbnailRequester.setDrawAllThumbnail(false);
				}
			}
				break;
			case UnRedoActionMode.UNREDO_ACTION_DELETE:
				mSlideDragNDropAdapter.onDeleteAtLocation(param1 - 1);
				break;
			case UnRedoActionMode.UNREDO_ACTION_MOVE:
				mSlideDragNDropAdapter.onDrop(param1 - 1, param2 - 1);
				break;
			case UnRedoActionMode.UNREDO_ACTION_SLIDE_BACKGROUND:
				break;
			case UnRedoActionMode.UNREDO_ACTION_SLIDE_HIDE:
				mSlideDragNDropAdapter.onUndoHide(param1 -1);
				break;
			default:
				break;
			}
		}
		
		super.OnUndoOrRedo(bUndo, undoType, param1, param2);
	}
	 
	@Override
	public void OnPptSlidenoteStart() 
	{
	}

	@Override
	public void OnPptSlideexInsert() 
	{
	}

	@Override
	public void OnPptSlideMovePrev() 
	{
	}

	@Override
	public void OnPptSlideMoveNext() 
	{
	}

	@Override
	public void OnPptSlideDelete() 
	{
	}

	@Override
	public void OnPptSlideShowEffectEnd() 
	{
	}

	/**
	 * The engine asks for a target bitmap before rendering; zero width or height returns null. In
	 * master mode the previous master image is recycled and replaced. Otherwise the list item's
	 * bitmap is reused if its size matches: a cached 240x180 bitmap is reused for a 240x180
	 * request, but recycled and recreated in RGB_565 for 120x90.
	 */
	@Override
	public Bitmap OnPptGetSlidesBitmap(int bitmap, int pageNum, int width, int height, boolean bHidePage, String pageTitle) 
	{		
		Bitmap thumbnail = null;
		if(width == 0 || height == 0)
		{
			CMLog.d("PPTMainActivity" , "OnPptGetSlidesBitmap 1" + pageNum);
		}
		else
		{
			if(mbMasterSlideImage == true)
			{
				if(mMasterSlideImage != null)
				{
					mMasterSlideImage.recycle();
					mMasterSlideImage = null;
					CMLog.d("PPTMainActivity" , "OnPptGetSlidesBitmap 2" + pageNum);
				}
				mMasterSlideImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				thumbnail = mMasterSlideImage;
			}
			else
			{
				if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
				{
					CMLog.d("PPTMainActivity" , "OnPptGetSlidesBitmap pageNum:" + pageNum);
					thumbnail = mSlideDragNDropAdapter.getItemImage(pageNum - 1);
					if(thumbnail != null && (thumbnail.getWidth() != width || thumbnail.getHeight() != height))
					{
						thumbnail.recycle();
						thumbnail = null;
					}
					if(thumbnail == null)
						thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					
					// A non-zero engine bitmap handle marks the list item as having an image,
					// which stops the thumbnail scans from picking that page again unless it is
					// modified.
					boolean bHaveBitmap = (bitmap  == 0) ? false : true;
					mSlideDragNDropAdapter.changeListItems(pageNum - 1, bHaveBitmap, thumbnail, bHidePage);
				}
			}
		}
		
		return thumbnail;
	}

	/**
	 * The engine has finished one thumbnail. During a drag animation the list refresh is deferred
	 * by flagging it for onEndAnimation. The in-progress flag is cleared and the next page
	 * requested after 150 ms, even for page 0, which the log treats as a failed render.
	 */
	@Override
	public void OnPptDrawSlidesBitmap(int pageNum)
	{
		if( mbStartAnimation == true )
		{
			mThumbnailRequester.setUpdateThumbnail(true);
			CMLog.d("PPTMainActivity", "OnPptDrawSlidesBitmap animation");
		}
		else
		{
			mSlideDragNDropAdapter.notifyDataSetChanged();
			CMLog.d("PPTMainActivity" , "OnPptDrawSlidesBitmap notifyDataSetChanged = " + pageNum);
		}
		
		if(pageNum == 0)
			CMLog.d("ThumbnailRequester", "OnPptDrawSlidesBitmap: ISlideObjStartEx() Event canceled (make thumbnail fail)");
		mThumbnailRequester.setMakingThumbnail(false);
		mThumbnailRequester.request(150);
		CMLog.d("ThumbnailRequester", "ISlideObjStartEx() Callback : " + pageNum);
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int width , int height) 
	{
		return null;
	}

	@Override
	public void OnPptOnDrawSlidenote(int pageNum) 
	{
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int width , int height) 
	{
		return null;
	}

	@Override
	public void OnPptSlideShowDrawBitmap() 
	{
	}

	/**
	 * Runs for every engine draw callback. A page change while the note is open reloads the note.
	 * Callback ids 26 and 61 set the scroll and flick flags that block thumbnails.
	 */
	@Override
	public void OnDrawBitmap(int nCallbackID, int nParam1) 
	{
		if ( mSlideNote.getVisibility() == View.VISIBLE && mPageNum != mEvInterface.IGetConfig().nCurPage )
		{
			mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
		}
		
		if (nCallbackID == 262)
			mbSaveAndFinish = true;
		
		if (nCallbackID == 26)
			mbScrolling = true;
		else
			mbScrolling = false;
		
		if (nCallbackID == 61)
			mbFlicking = true;
		else
			mbFlicking = false;
				
		CMLog.d("SLIDETRACE", "PPT Main Activity nCallId = " + nCallbackID + " HexString = " + Integer.toHexString(nCallbackID));
		// Id 46 is not recorded, so it never replaces the last id that canRequestThumbnail checks.
		if(46 != nCallbackID)
			mCallPPTBackID = nCallbackID;
		
		// For these three ids pending note and thumbnail work is dropped instead of syncing the
		// list with the current page.
		if(nCallbackID == 262 ||
			nCallbackID == 292 ||
			nCallbackID == 293)
		{
			mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
			mThumbnailRequester.removeAllMessage();
		}
		else
		{
			onUpdateSlideListForMovePage();
		}
		
		super.OnDrawBitmap(nCallbackID, nParam1);
	}
	
	/**
	 * Builds one list item per page once the document loads. View mode 4 is set when preference 14
	 * is on, or in landscape when the document has no bookmark.
	 */
	@Override
	public void OnLoadComplete(int nBookMarkExist)
	{
		onCreateSlideList();

		if (RuntimeConfig.getInstance().getBooleanPreference(this, 14, true))
		{
			mEvInterface.ISetViewMode(4);
		}
		else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (nBookMarkExist == 0)
			{
				mEvInterface.ISetViewMode(4);
			}
		}
	}
	
	/**
	 * Marks this device as broadcast master and starts the slide show 500 ms later from a Handler
	 * on the calling thread.
	 */
	@Override
	protected void onStartBroadcast() {
		
		m_bBroadcastMode = true;
		m_bBroadcastMaster = true;
		Handler pptbroad = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				onSlideShowActivity(0);
			}
		};
		pptbroad.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Dispatches on request code: 11 slide show, 40 full-screen video, 21 color picker, 41
	 * transition, 42 and 43 animation screens, and 5 a screen that asks for the keyboard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 11)
		{
			// The slide show screen may register its own engine listener, so this activity
			// registers again first.
			mEvInterface.ISetListener(this, this, null, this, null, null);
			
			if ( data != null )
			{
				Bundle oBundle = data.getExtras();
				int defaultColor = getResources().getColor(R.color.slideshow_pointer_color01);
				mPointerColor = oBundle.getInt("POINTER_COLOR", defaultColor);
				mMarkerType = oBundle.getInt("MARKER_TYPE", 0);
				mMarkerThickness = oBundle.getInt("MARKER_THICKNESS", 10);
				mMarkerColor = oBundle.getInt("MARKER_COLOR", defaultColor);					
			}
			
			CMLog.d("PPTMainActivity" , "PPTMaintActivity  mView.getWidth() =" + mView.getWidth()+ "mView.getHeight() = "+ mView.getHeight() );
		    mEvInterface.ISlideShow(mView.getWidth(), mView.getHeight(), 0, 0, 0, false);
			// Restores the saved view: if it was continuous and the engine is now single in
			// portrait, mode 0 brings continuous back; if it was single and the engine is now
			// continuous, mode 1 makes it single again.
			if( mbeforeSlideShowForScreenMode != 0 )
			{
				if( mEvInterface.IIsContinuePageView_Editor() == 0 && this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(0);
			}
			else{
				if( mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(1);
			}
			mEvInterface.ISetViewMode(4);
			
			mbeforeSlideShowForScreenMode = 0;
			
			onUpdateSlideListForMovePage();
			mMainActionBar.hideAllToolbarDelay();
			resetTempSaveTimer();
			
			// A session opened in broadcast mode ends with the show. Otherwise the list is rebuilt
			// if the adapter's data no longer matches the engine handle, and the broadcast flags
			// are cleared.
			if (m_bBroadcastMode)
			{
				if (m_bBroadcastOpen)
				{
					finish();
				}
				// refresh the page list after the slide show ends
				if (mSlideDragNDropAdapter != null && !mSlideDragNDropAdapter.hasValidData(mEvInterface.getJNIInterfaceHandleValue()))
				{
					onCreateSlideList();
				}
				m_bBroadcastMode = false;
				m_bBroadcastMaster = false;
			}
		}
		else if ( requestCode == 40 )
		{
			 CMLog.d("PPTMAinActivity", "FullScreen resultCode"+resultCode);
			 if (resultCode == Activity.RESULT_OK) {
				 CMLog.d("PPTMainActivity","MdeiaViedoManager Succcess");
			 } else if (resultCode == Activity.RESULT_CANCELED) {
				 CMLog.d("PPTMainActivity","MdeiaViedoManager Canceled & BackPressed");
			 } else if (resultCode == Activity.RESULT_FIRST_USER) {
				 CMLog.d("PPTMainActivity","MdeiaViedoManager RESULT_FIRST_USER");
			 }
			 // The video frame goes back to status 0 whatever the result code, so onPlayVideo can
			 // start a video again.
			 mVideoFrameLayout.setVideoStatus(0);					
		}
		else if ( requestCode == 21)
		{
			int nType = -1;
			int nValue = -1;
			
			if((data != null))
			{
				nValue = data.getIntExtra("color_value", -1);
				nType = data.getIntExtra("color_type", -1);
			}			
				
			// Type 101 is the code mOnClickColorPalette passes to OnColorPickerActivity; the
			// picked color goes to the selected slide (1-based).
			if( nType == 101 )
			{
				mEvInterface.ISetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1, nValue);
			}
		}
		else if (requestCode == 41)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				mEvInterface.ISetListener(this, this, null, this, null, null);
				mEvInterface.ISlideShow(mView.getWidth(), mView.getHeight(), 0, 0, 0, true);
				if( mbeforeSlideShowForScreenMode != 0 )
				{
					if( mEvInterface.IIsContinuePageView_Editor() == 0 && this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
						mEvInterface.ISetScreenMode(0);
				}
				else{
					if( mEvInterface.IIsContinuePageView_Editor() == 1)
						mEvInterface.ISetScreenMode(1);
				}
				mEvInterface.ISetViewMode(4);
				
				mbeforeSlideShowForScreenMode = 0;
				
				// A temporary save that was pending while the transition screen ran is finished
				// with two queued messages, then the flag is cleared.
				if (mTempSaveMode)
				{
					messageHandler.sendMessage( fillMsg(3, dialogId, 11, null, 0) );
					messageHandler.sendMessage( fillMsg(3, dialogId, 56, null, 0) );
					mTempSaveMode = false;					
				}
				
				onUpdateSlideListForMovePage();
			}
		}
		else if (requestCode == 42)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				mEvInterface.ISetListener(this, this, null, this, null, null);
				// Sends the portrait size first, then the landscape size with width and height
				// swapped, before the list is synced.
				int bLandScape = 0;
				mEvInterface.IChangeScreen(bLandScape, mView.getWidth(), mView.getHeight());
				bLandScape = 1;			
				mEvInterface.IChangeScreen(bLandScape, mView.getHeight(), mView.getWidth());
				onUpdateSlideListForMovePage();
			}
		}
		else if (requestCode == 43)
		{	
			if (resultCode == Activity.RESULT_OK)
			{
				mEvInterface.ISetListener(this, this, null, this, null, null);
				mEvInterface.ISlideShow(mView.getWidth(), mView.getHeight(), 0, 0, 0, true);
				int bLandScape = 0;
				mEvInterface.IChangeScreen(bLandScape, mView.getWidth(), mView.getHeight());
				bLandScape = 1;			
				mEvInterface.IChangeScreen(bLandScape, mView.getHeight(), mView.getWidth());
				// After a new animation is added, the animation list screen opens.
				onSlideAnimationActivity();
			}
		}		
		else if(requestCode == 5)
		{
			if (resultCode == RESULT_OK)
			{
				ImmManager.showDisposableIme(this);
			}
		}
	}
	
	public void onSlideLayoutActivity()
	{
		Intent intent = new Intent(this, SlideLayoutActivity.class);
		startActivityForResult(intent , 9);
	}
	
    private void onSlideShowExternalDisplayActivity(final int nStartPageNum)
    {
    	
    }
	
	/**
	 * Stops flicking and drops pending note and thumbnail work before the slide show takes over
	 * the engine. The continuous-view state is saved for the return, and the adapter is kept for
	 * the slide show screen. Result code 11 is handled in onActivityResult.
	 */
	private void onSlideShowActivity(final int nStartPageNum)
	{
		mEvInterface.IStopFlicking();
		
		hideDictionaryPanel();
		
		mHandler.removeMessages(MSG_UPDATE_SLIDE_NOTE);
		mThumbnailRequester.removeAllMessage();
		
		Intent intent = new Intent(this, SlideShowActivity.class);
		intent.putExtra("POINTER_COLOR", mPointerColor);
		intent.putExtra("MARKER_TYPE", mMarkerType);
		intent.putExtra("MARKER_THICKNESS", mMarkerThickness);
		intent.putExtra("MARKER_COLOR", mMarkerColor);
		intent.putExtra("PPT_FILEPATH", mstrOpenFilePath);
		intent.putExtra("InterfaceHandleAddress", GetInterfaceHandle());
		// 0 comes from the first-page button and F5; other callers pass a 1-based current page.
		intent.putExtra("START_PAGE_NUM", nStartPageNum); 
		intent.putExtra("SLIDE_THUMBNAIL_IMAGE_WIDTH", mSlideImageWidth);
		intent.putExtra("SLIDE_THUMBNAIL_IMAGE_HEIGHT", mSlideImageHeight);
		
		intent.putExtra("ORIENTATION", getOrientation());
		intent.putExtra("INTERFACE_HANDLE", GetInterfaceHandle());
		
		if (m_bBroadcastMode)
		{
			intent.putExtra("key_broadcast_mode", m_bBroadcastMode);
			intent.putExtra("key_broadcast_master", m_bBroadcastMaster);
			
			// Sync file details are only added when a sync service type is set (not -1).
			if (mSyncFileServiceType != -1)
			{
				intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
				intent.putExtra("key_sync_file_path", mSyncFilePath);
				intent.putExtra("key_sync_target_id", mSyncFileTargetId);
				intent.putExtra("key_sync_file_id", mSyncFileId);
				intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
				intent.putExtra("key_contentsrc", mSyncFileContentSrc);
				intent.putExtra("key_sync_service_type", mSyncFileServiceType);
				intent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
				intent.putExtra("key_sync_size", mSyncFileSize);
			}
		}
	
		
		// The continuous-view state is saved and the temp-save timer cancelled, so neither changes
		// while the other screen runs.
		mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
		removeTempSaveMessageHandler();

		SlideDragNDropAdapter.keepInstance(mSlideDragNDropAdapter);
		intent.putExtra("INTCMD", getInternalCmdType());
		startActivityForResult(intent , 11);
	}
	
	public void onSlideTransitionActivity()
	{
		Intent intent = new Intent(this, SlideTransitionActivity.class);
		mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
		removeTempSaveMessageHandler();
		intent.putExtra("INTCMD", getInternalCmdType());
		// Result code 41 restores listener and screen mode when the transition screen returns OK.
		startActivityForResult(intent , 41);
	}
	
	public void onSlideAnimationActivity()
	{
		Intent intent = new Intent(this, SlideAnimationListActivity.class);
		startActivity(intent);
	}
	
	public void onSlideAnimationAddActivity()
	{
		// Records the current page in mPageNum, the same field the slide note uses, and starts at
		// that page; result code 43 follows.
		mPageNum = mEvInterface.IGetConfig().nCurPage;
		Intent intent = new Intent(this, SlideAnimationAddActivity.class);
		intent.putExtra("START_PAGE_NUM", mPageNum);
		startActivityForResult(intent , 43);	
	}
	
	/**
	 * Only acts when the panel is hidden. The list is refreshed before it is shown, the open
	 * choice is set, and the toggle icon and description switch to close.
	 */
	private void onShowPSlideManage()
	{
		if(mMainActionBar != null)
			mMainActionBar.hidePanel();
		
		if (mPSlideManageLayout.getVisibility() == View.GONE)
		{
			this.onUpdateSlideListForShow(mPSlideList);
			mPSlideManageLayout.setVisibility(View.VISIBLE);
			resetSlideManageButtonEnable();
			mbPSlideMangeOpen = true;
			
			mSlideManageOpenCloseBtn.setImageDrawable(getResources().getDrawable(R.drawable.slidemanage_close_btn_image));
			mSlideManageOpenCloseBtn.setContentDescription(getString(R.string.dm_slideoff));
			
			mPSlideManage.getParent().requestLayout();
		}
	}
	
	/**
	 * Only acts when the landscape list is hidden; the list is refreshed before it becomes
	 * visible.
	 */
	private void onShowLSlideManage()
	{
		if (mLSlideManage.getVisibility() == View.GONE)
		{
			this.onUpdateSlideListForShow(mLSlideList);
			mLSlideManage.setVisibility(View.VISIBLE);
			resetSlideManageButtonEnable();
			
			mLSlideManage.getParent().requestLayout();
		}
	}
	
	/**
	 * Cancels any delayed re-show and pending thumbnails whether or not the panel is visible. Only
	 * a manual close clears the user's open choice. Returns true only if the panel was visible.
	 */
	public boolean onHidePSlideManage(boolean bManualClose)
	{
		boolean bReturn = false;
		mbWaitingPSlideManageShow = false;
		mThumbnailRequester.removeAllMessage();
		if (mPSlideManageLayout.getVisibility() == View.VISIBLE)
		{
			mPSlideManageLayout.setVisibility(View.GONE);
			
			if(bManualClose == true)
				mbPSlideMangeOpen = false;
			
			mSlideManageOpenCloseBtn.setImageDrawable(getResources().getDrawable(R.drawable.slidemanage_open_btn_image));
			mSlideManageOpenCloseBtn.setContentDescription(getString(R.string.dm_slideon));
			
			bReturn = true;
		}
		
		return bReturn;
	}
		
	/**
	 * Slide show and add buttons are disabled during find and replace; only the visible buttons of
	 * the current orientation are touched.
	 */
	public void resetSlideManageButtonEnable()
	{
		boolean enabled = true;
		if (isFindReplaceMode())
			enabled = false;
		
		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			if(mSlideShowBtn_portrait.getVisibility() == View.VISIBLE)
				mSlideShowBtn_portrait.setEnabled(enabled);
			if(mAddSlideBtn_portrait.getVisibility() == View.VISIBLE)
				mAddSlideBtn_portrait.setEnabled(enabled);
		}
		else
		{
			if(mSlideShowBtn_landscape.getVisibility() == View.VISIBLE)
				mSlideShowBtn_landscape.setEnabled(enabled);
			if(mAddSlideBtn_landscape.getVisibility() == View.VISIBLE)
				mAddSlideBtn_landscape.setEnabled(enabled);
		}
	}
	
	/**
	 * Thumbnail requests stop with the list, since the scans only look at a visible list.
	 */
	private void onHideLSlideManage()
	{
		mThumbnailRequester.removeAllMessage();
		if (mLSlideManage.getVisibility() == View.VISIBLE)
		{
			mLSlideManage.setVisibility(View.GONE);
			
			mLSlideManage.getParent().requestLayout();
		} 
	}
	
	/**
	 * Also cancels a pending delayed re-show; returns true only if the button was visible.
	 */
	public boolean onHideSlideManageOpenButton()
	{
		boolean bReturn = false;
		mbWaitingPSlideManageShow = false;
		if(mSlideManageOpenCloseBtn.getVisibility() == View.VISIBLE)
		{
			mSlideManageOpenCloseBtn.setVisibility(View.GONE);
			bReturn = true;
		}
		
		return bReturn;
	}
	public boolean onShowSlideManageOpenButton()
	{
		boolean bReturn = false;
		if(mSlideManageOpenCloseBtn.getVisibility() != View.VISIBLE)
		{
			mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
			bReturn = true;
		}
		
		return bReturn;
	}

	/**
	 * Clears and reinitialises the adapter with the engine handle and item view ids, then adds one
	 * empty item per page. A 12-page document gets 12 items with no image, so the thumbnail scans
	 * start from page 1. Whichever list is visible is refreshed.
	 */
	private void onCreateSlideList()
	{
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
		{
			mSlideDragNDropAdapter.onListClear();
			int interfaceHandleValue = 0;
			if(mEvInterface != null)
				interfaceHandleValue = mEvInterface.getJNIInterfaceHandleValue();
			mSlideDragNDropAdapter.initResources(interfaceHandleValue, R.layout.slide_listitem, new int []{R.id.slide_listitem , R.id.slide_listitem_image, R.id.slide_listitem_pagenum , R.id.slide_listitem_ishidepage});		
			
			for(int i = 0 ; i < mEvInterface.IGetConfig().nTotalPages ; i++ )
			{
				mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false , null));
			}

			if(mLSlideManage.getVisibility() == View.VISIBLE)
				onUpdateSlideListForShow(mLSlideList);
			else if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
				onUpdateSlideListForShow(mPSlideList);
		}
	}
	
	/**
	 * Runs only when the list, adapter, engine and mHandler all exist. It selects the engine's
	 * current page (page 5 becomes index 4) and requests thumbnails after 250 ms. Then it attaches
	 * the adapter and scrolls the list to the selection.
	 */
	private void onUpdateSlideListForShow(AdapterView<ListAdapter> slideList)
	{
		if(slideList != null && mSlideDragNDropAdapter != null && mEvInterface != null && mHandler != null && mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
		{
			mSlideDragNDropAdapter.setSelectedPosition(mEvInterface.IGetConfig().nCurPage - 1, false);
			mThumbnailRequester.request(250);
			mThumbnailRequester.setDrawAllThumbnail(false);
			
			slideList.setAdapter(mSlideDragNDropAdapter);
			if(slideList instanceof SlideDragNDropListView)
				((SlideDragNDropListView) slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
			else if(slideList instanceof HorizontalListView)
				((SlideDragNDropHorizontalListView) slideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());			
		}
	}
	
	/**
	 * Syncs the list after a page move or edit. With index 2 selected (page 3) and the engine on
	 * page 5, index 4 is selected in each visible list. A new thumbnail is requested only when the
	 * engine reports the page modified.
	 */
	private void onUpdateSlideListForMovePage()
	{
		if (mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
		{
			int nPrevPage = mSlideDragNDropAdapter.getSelectedPosition() + 1;
			int nCurPage = mEvInterface.IGetConfig().nCurPage;
			if(nPrevPage != nCurPage || mEvInterface.IPageModified_Editor(nCurPage))
			{	
				mView.setPageInfoText();
				mSlideDragNDropAdapter.setSelectedPosition(nCurPage - 1, true);
			
				if(mLSlideManage.getVisibility() == View.VISIBLE)
					((SlideDragNDropListView) mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				
				if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
					((SlideDragNDropHorizontalListView) mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				if(mEvInterface.IPageModified_Editor(nCurPage))
				{
					mThumbnailRequester.request(0);
					mThumbnailRequester.setDrawAllThumbnail(false);
				}
			}
		}
	}
	
	/**
	 * Loads the current page's note and records that page in mPageNum. isKeyboardInput is false
	 * during the programmatic setText. Notes over 1024 chars are cut to 1024 plus "...": a
	 * 1500-char note shows 1027 chars with the cursor at 1024, before the dots.
	 */
	private void getSlideNoteString()
	{
		mPageNum = mEvInterface.IGetConfig().nCurPage;
		mSlideNoteString = mEvInterface.IGetSlideNoteString_Editor(mPageNum);
		
		mSlideNoteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mSlideNoteTextWatcher.isKeyboardInput = false;
		if (mSlideNoteString != null && mSlideNoteString.length() > 1024)
		{
			mSlideNoteString = mSlideNoteString.substring(0, 1024);
			mSlideNoteString += "...";
		}
		
		mSlideNoteEditText.setText(mSlideNoteString);
		mSlideNoteTextWatcher.isKeyboardInput = true;		

		if (mSlideNoteString != null && mSlideNoteString.length() > 1024)
			mSlideNoteEditText.setSelection(mSlideNoteEditText.length() - 3);
	}

	/**
	 * Writes the editor text back to page mPageNum only when it differs from what was loaded; a
	 * null loaded note compares as empty.
	 */
	private void setSlideNoteString()
	{
		String slideNoteString = mSlideNoteEditText.getText().toString();
		if(mSlideNoteString == null) mSlideNoteString = "";
		if (mSlideNoteString != null && mSlideNoteString.compareTo(slideNoteString) != 0)
		{
			if (slideNoteString == null)
				mEvInterface.ISlideNoteInput(mPageNum, "", 1);
			else
			{
				mEvInterface.ISlideNoteInput(mPageNum, slideNoteString, slideNoteString.length());
			}
		}
	}
	
	/**
	 * Editor mode limits input to 1024 chars and cuts a 1027-char display string back to 1024,
	 * dropping the "...". Viewer mode allows 1027 chars so the ellipsis fits, and removes the key
	 * listener to make the field read-only.
	 */
	private void decideSlideNoteEditable()
	{		
		if (IsViewerMode() == false)
		{
			mSlideNoteEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1024)});
			
			if (mSlideNoteString != null && mSlideNoteString.length() > 1024)
			{
				mSlideNoteString = mSlideNoteString.substring(0, 1024);
				mSlideNoteEditText.setText(mSlideNoteString);
				mSlideNoteEditText.setSelection(mSlideNoteEditText.length());
			}
			
			mSlideNoteEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		else
		{
			mSlideNoteEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1027)});
			mSlideNoteEditText.setKeyListener(null);
			mSlideNoteEditText.setText(mSlideNoteString);
		}
	}
	/**
	 * Closes the panel and popups without changing the user's open choice. Portrait forces screen
	 * mode 1 now; landscape defers it through mbScreenModeUpdate. The note is then sized, shown,
	 * loaded and made editable or read-only.
	 */
	private void onShowSlideNote()
	{
		if(mMainActionBar != null)
		{	
			mMainActionBar.hidePanel();
			if(getScreenView().mGestureProc.mPopupMenu.isShowing())
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
	
		CMLog.i("PPTMainActivity", "***eOnShowIme calling onShowPSlideManage(false)");
		onHidePSlideManage(false);
		onHideSlideManageOpenButton();
		Configuration conf = getResources().getConfiguration();
		this.isScroll(false);
		
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)	
			mEvInterface.ISetScreenMode(1);
		else
			mbScreenModeUpdate = true;
		
		setSlideNoteBodyHeight(conf.orientation);
		mSlideNote.setVisibility(View.VISIBLE);
		
		getSlideNoteString();
		decideSlideNoteEditable();
	    mSlideNoteEditText.requestFocus();
	}
	
	/**
	 * Saves the edited note and asks for the screen mode to be reapplied. Returns true only if the
	 * note was open, which lets onBackPressed close it first.
	 */
	private boolean onHideSlideNote()
	{
		if(mSlideNote.getVisibility() == View.VISIBLE)
		{
			mbScreenModeUpdate = true;
				
			mSlideNote.setVisibility(View.GONE); 
			setSlideNoteString();
			
			new ImmManager(this).hideForcedIme();
			
			return true;
		}
		
		return false;
	}

	/**
	 * An open note is reloaded through mHandler so its editable state follows the new mode; the
	 * add buttons follow the mode too.
	 */
	@Override
	public void setViewerMode(boolean bMode)
	{
		super.setViewerMode(bMode);
		if (mSlideNote.getVisibility() == View.VISIBLE)
		{
			mHandler.sendEmptyMessage(MSG_UPDATE_SLIDE_NOTE);
		}
		
		if(bMode == true)
		{
			mAddSlideBtn_portrait.setVisibility(View.GONE);
			mAddSlideBtn_landscape.setVisibility(View.GONE);
		}
		else
		{
			mAddSlideBtn_portrait.setVisibility(View.VISIBLE);
			mAddSlideBtn_landscape.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean getContinuMode()
	{
		// landscape is always reported as single slide mode
		if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			return false;
		else
			return mbContinueMode;
	}
	
	/**
	 * Portrait only: continuous switches to mode 1 with scrolling off, single switches to mode 0
	 * with scrolling on.
	 */
	private void onChangeScreenMode()
	{
		if (getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			if (mbContinueMode)
			{
				mEvInterface.ISetScreenMode(1);
				mbContinueMode = false;
				
				isScroll(false);
			}
			else
			{
				mEvInterface.ISetScreenMode(0);
				mbContinueMode = true;
				
				isScroll(true);
			}
		}
	}
	
	/**
	 * Flips the guides flag and sends it to the engine with guide type 16.
	 */
	private void onSmartGuides()
	{
		mbSmartGuides = !mbSmartGuides;
		mEvInterface.ISetGuides(16, mbSmartGuides);
	}
	
	/**
	 * Dialog 48 starts from the current settings; the result comes back through mDlgHandler.
	 */
	private void onOpenViewDlg()
	{
		ViewSettEventDlg dlg = DlgFactory.getInstance().createViewSettDlg(this, 48);
		dlg.setDefaultChecked("SINGLE_SLIDE_VIEW", !getContinuMode());
		dlg.setDefaultChecked("SMART_GUIDE", mbSmartGuides);
		dlg.setDefaultChecked("SPELL_CHECK", mbSpellCheck);
		dlg.setEventHandler(mDlgHandler);
		dlg.show();
		
	}
	
	@Override
	public int getFreeDrawOptionMargin()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
				(int) dipToPx(12.0f) : (int)dipToPx(147.33f);
	}
	
	/**
	 * A null value in the result bundle means the setting was not returned. Each toggle runs only
	 * when the returned value differs from the current one. SINGLE_SLIDE_VIEW is the inverse of
	 * continuous mode.
	 */
	private Handler mDlgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch( msg.what )
			{
			case 48:
				{
					Bundle data = msg.getData();
					
					Boolean	bSingleSlideView = (Boolean) data.get("SINGLE_SLIDE_VIEW");
					boolean	bContinueMode = false;
					if (bSingleSlideView != null)
					{
						if (!bSingleSlideView)
							bContinueMode = true;
					}
					
					Boolean bSmartGuide = (Boolean) data.get("SMART_GUIDE");
					Boolean bSpellCheck = (Boolean) data.get("SPELL_CHECK");

					if (bSingleSlideView != null)
					{
						if (mbContinueMode != bContinueMode)
							onChangeScreenMode();
					}

					if (bSmartGuide != null)
					{
						if (mbSmartGuides != bSmartGuide)
							onSmartGuides();
					}
					
					if (bSpellCheck != null)
					{
						if (mbSpellCheck != bSpellCheck)
							onSpellCheck();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Returns 1 for the cases handled here and the base result for others. Msg 45 returns 0 when
	 * the adapter reports no changed data set.
	 */
	@Override
	public int ActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object object)
	{
		switch(msg)
		{ 
		case 5:
			{
				// Surface-changed handling first, then any deferred portrait screen mode: the open
				// note forces mode 1, otherwise continuous or single follows mbContinueMode.
				onSurfaceChanged(param1, param2, param3, param4);
			
				Configuration conf = getResources().getConfiguration();
				if (conf.orientation == Configuration.ORIENTATION_PORTRAIT && mbScreenModeUpdate)
				{
					mbScreenModeUpdate = false;
						
					if (mSlideNote.getVisibility() == View.VISIBLE)
						mEvInterface.ISetScreenMode(1);
					else
					{
						if (mbContinueMode)
						{
							mEvInterface.ISetScreenMode(0);
							this.isScroll(true);
						}
						else
						{
							mEvInterface.ISetScreenMode(1);
							this.isScroll(false);
						}
					}
				}	
			}
			
			super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
			
			// The portrait panel's relayout is posted, so it runs after the current message has
			// been handled.
			if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
			{
				mPSlideManageLayout.post(new Runnable(){
					@Override
					public void run() {
						mPSlideManageLayout.requestLayout();
					}
				});
			}
				
			break;
			
		case 12:
			{
				onBeforeSurfaceChanged(param1, param2, param3, param4);
			}
			
			super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
			break;
		case 9:
			{
				// Closes the note, the open button, the portrait panel (keeping the open choice),
				// the action bar panel and gesture popups before the base class handles msg 9.
				onHideSlideNote();
				onHideSlideManageOpenButton();
				CMLog.i("PPTMainActivity", "***eOnShowIme calling onShowPSlideManage(false)");
				onHidePSlideManage(false);
				
				if(mMainActionBar != null)
				{	
					if(mMainActionBar.hidePanel()){
						getScreenView().setChangekeyboradtoPanel(true);
					}
					
					if(getScreenView().mGestureProc.mPopupMenu.isShowing())
						getScreenView().mGestureProc.mPopupMenu.dismissAll();
				}
				
			}
			super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
			break;
		
		case 45:
			if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter && !mSlideDragNDropAdapter.isChangedDataSet() )
			{
				return 0;
			}
			
			break;
			
		case 49:

			if( getOrientation() != Configuration.ORIENTATION_LANDSCAPE )
			{
				if(isFreeDrawMode() == true){
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
				}
				else{
					if(isFindReplaceMode() == false && mMainActionBar != null)
					{
						mView.requestLayout();
						mView.clearFocus();
					}
				}
			}
			
			break;
			
		// param1 1 disables only the add buttons; any other value enables all four slide buttons.
		case 52:
			CMLog.d("SLIDETRACE", "PPT MainActivity eOnInfraPenDrawing");
			if( param1 == 1)
			{
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(false);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(false);
			}
			else
			{
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(true);
			}
			break;
		case 53:
			DialoglView();
			if( mEvInterface.IGetSlideAnimationList_Count() == 0 )
				onSlideAnimationAddActivity();
			else
				onSlideAnimationActivity();
			break;
			
		// param1 0 locks drag, selection and moves in both lists and disables the buttons before
		// the base call; other values unlock them without calling the base class.
		case 41:
			if(param1 == 0)
			{
				((SlideDragNDropHorizontalListView) mPSlideList).setDragNDropEnable(false);
				((SlideDragNDropHorizontalListView) mPSlideList).setSlideSelectEnable(false);
				((SlideDragNDropHorizontalListView) mPSlideList).setSlideMoveEnable(false);
				
				((SlideDragNDropListView)mLSlideList).setDragNDropEnable(false);
				((SlideDragNDropListView)mLSlideList).setSlideSelectEnable(false);
				((SlideDragNDropListView)mLSlideList).setSlideMoveEnable(false);
				
				mSlideShowBtn_portrait.setEnabled(false);
				mAddSlideBtn_portrait.setEnabled(false);
				mSlideShowBtn_landscape.setEnabled(false);
				mAddSlideBtn_landscape.setEnabled(false);
				
				super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
			}
			else
			{
				((SlideDragNDropHorizontalListView) mPSlideList).setDragNDropEnable(true);
				((SlideDragNDropHorizontalListView) mPSlideList).setSlideSelectEnable(true);
				((SlideDragNDropHorizontalListView) mPSlideList).setSlideMoveEnable(true);
				
				((SlideDragNDropListView)mLSlideList).setDragNDropEnable(true);
				((SlideDragNDropListView)mLSlideList).setSlideSelectEnable(true);
				((SlideDragNDropListView)mLSlideList).setSlideMoveEnable(true);
							
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(true);
			}
			break;
			
		default:
			return super.ActivityMsgProc(msg, param1, param2, param3, param4, object);
		}
		
		return 1;
	}

	/**
	 * Back closes one thing per press in this order: a playing video, the slide show popup,
	 * gesture popups, the layout popup, the note. Only when none of these is open does the base
	 * class handle it.
	 */
	@Override
	public void onBackPressed() 
	{
		if ( onVideoBackPressed() )	return;
		
		if(mPopupMenu != null)
		{
			mPopupMenu.dismiss();
			mbDismissPopup = false;
			return;
		}
		else if(getScreenView().mGestureProc.mPopupMenu.isShowing())
		{
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
			return;
		}
		else if(mPopupLayout != null)
		{
			mPopupLayout.dismiss();
			mbDismissPopup = false;
			return;
		}

		if (!onHideSlideNote())
		{
			if(mLSlideManage.getVisibility() == View.VISIBLE)
				mLSlideManage.requestLayout();

			super.onBackPressed();
		}
	}
	
	@Override
	public void onClickActionBar(int flag)
	{
		// After the base handling, pending thumbnails are dropped and an open note is saved and
		// closed.
		super.onClickActionBar(flag);
		mThumbnailRequester.removeAllMessage();
		onHideSlideNote();
	}
	
	/**
	 * 40 toggles the portrait panel using the user's open choice, 41 switches continuous view, and
	 * 48 opens the note. 101 is consumed with no action; unknown events go to the base class.
	 */
	@Override
	public void OnActionBarEvent(int EventType)
	{		
		switch (EventType)
		{ 
		case 40:
			if(mbPSlideMangeOpen == true)
			{
				CMLog.i("PPTMainActivity", "***OnActionBarEvent calling onShowPSlideManage(true)");
				onHidePSlideManage(true);
			}
			else
			{
				CMLog.i("PPTMainActivity", "***OnActionBarEvent calling onShowPSlideManage()");
				onShowPSlideManage();
			}
			break;
			
		case 114:
			onSlideTransitionActivity();
			break;
			
		case 41:
			onChangeScreenMode();
			break;
		
		case 48:
			onShowSlideNote();
			break;
			
		case 119:
			onOpenViewDlg();
			break;
			
		case 101:
			break;
			
		default:
			super.OnActionBarEvent(EventType);
			break;
		}
	}
	
	/**
	 * Item 0 starts the slide show on the device and any other item takes the external display
	 * path. The dialog is dismissed through the field after the click.
	 */
	private void showSlideShowSettingsDialog(final int nPage)
	{
		final SlideShowSettingsAdapter slideShowSettingsAdapter = new SlideShowSettingsAdapter(this);
		int checkedItem = -1;
		
		AlertDialog.Builder builder;
		// The two-argument builder with a theme exists from SDK 11, so older versions use the
		// plain builder.
		if(Build.VERSION.SDK_INT >= 11)
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(this);
		
		builder.setTitle(R.string.dm_slide_show);
		builder.setSingleChoiceItems(slideShowSettingsAdapter, checkedItem, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int which)
			{
				if (which == 0)
					onSlideShowActivity(nPage);
				else
					onSlideShowExternalDisplayActivity(nPage);
				
				m_SlideShowSettingsDialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cm_btn_cancel, null);
		m_SlideShowSettingsDialog = builder.create();
		m_SlideShowSettingsDialog.setCanceledOnTouchOutside(false);
		m_SlideShowSettingsDialog.show();
	}
	
	/**
	 * The video frame is looked up on first use; a video starts only when the frame reports status
	 * 0.
	 */
	public boolean onPlayVideo(int coordinateX , int coordinateY)
	{
		if(mVideoFrameLayout == null)
			mVideoFrameLayout = (VideoFrameLayout) findViewById(R.id.video_framelayout);
		
		boolean bRet = false;
		if(mVideoFrameLayout.getVideoStatus() == 0 )
			bRet = mVideoFrameLayout.onPlayVideo(coordinateX,coordinateY);
		
		return bRet;
	}

	/**
	 * Stops only when the status is neither 0 nor 1; the return tells callers whether a video was
	 * stopped.
	 */
	public boolean onStopVideo()
	{
		boolean bRet = false;
		
		if( mVideoFrameLayout != null )
		{
			CMLog.e("PPTMainActivity","mVideoFrameLayout.getVideoStatus() "+mVideoFrameLayout.getVideoStatus());
			if(mVideoFrameLayout.getVideoStatus() != 0 && mVideoFrameLayout.getVideoStatus() != 1 )
			{
				mVideoFrameLayout.onStopVideo();
				bRet = true;
			}
		}
			
		return bRet;
	}
	
	/**
	 * After stopping a video, the document-modified flag the video frame saved is restored to the
	 * engine.
	 */
	public boolean onVideoBackPressed()
	{		
		if ( onStopVideo() ) {
			mEvInterface.ISetForceDocumentModified( mVideoFrameLayout.m_bBackupDocModifiedFlag );
			return true;
		}
		
		return false;
	}

	/**
	 * Messages are ignored once the activity is finishing.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
				return ;
			
			switch (msg.what) {
			case MSG_UPDATE_SLIDE_NOTE:
				// The save must run before the load: setSlideNoteString writes to the old
				// mPageNum, and getSlideNoteString then moves mPageNum to the current page.
				setSlideNoteString();
				getSlideNoteString();
				decideSlideNoteEditable();
				break;
			case HANDLE_CB_CORE_NOTIFY:
				setSlideBtnEnable();
				break;
			case POPUPMENU_DISMISS:
				if(mPopupMenu != null)
					mPopupMenu.dismiss();
				setSlideBtnEnable();
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * HDMI plugged sets index 4, the 1280x720 row; unplugged clears it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			
			if(ACTION_HDMI_PLUGGED.equals(action))
			{
				boolean isHdmiPlug = intent.getBooleanExtra("state", false);
				if( isHdmiPlug )
				{
					mHDMIResolution = 4;
				}
				else
				{
					mHDMIResolution = 0;
				}
				
			}
			else if(ACTION_WIFI_DISPLAY.equals(action))
			{
				// State 1 rescans the mask, state 0 clears it, and other states leave the index
				// unchanged.
				int mode = intent.getIntExtra("state", -1);
				if( mode == 1 )
				{
					// pick the largest resolution present in the reported bit mask
					mWIFIDisplayResolution = 0;
					int resolution = intent.getIntExtra("resBitMask", -1);
					// Mask 26 (2|8|16) matches rows 2, 4 and 5; row 5 (1920 wide) wins. Without
					// the extra the mask is -1, which matches every row: rows 5 and 20 tie at 1920
					// wide, and row 20 wins on height 1200.
					for(int i = 1 ; i < ExternalDisplayResolution.length ; i ++)
					{
						if( (ExternalDisplayResolution[i][0] & resolution) != 0 )
						{
							if( ExternalDisplayResolution[mWIFIDisplayResolution][1] < ExternalDisplayResolution[i][1] )
							{
								mWIFIDisplayResolution = i;
							}
							else if( ExternalDisplayResolution[mWIFIDisplayResolution][1] == ExternalDisplayResolution[i][1] && ExternalDisplayResolution[mWIFIDisplayResolution][2] < ExternalDisplayResolution[i][2] )
							{
								mWIFIDisplayResolution = i;
							}
						}
					}
				}
				else if( mode == 0 )
				{
					mWIFIDisplayResolution = 0;
				}
			}

		}
	};

	SlideNoteTextWatcher mSlideNoteTextWatcher = new SlideNoteTextWatcher();

	/**
	 * Code 7 unlocks both lists and the slide buttons at once and again 50 ms later through
	 * HANDLE_CB_CORE_NOTIFY.
	 */
	@Override
	public void OnCoreNotify(int nNotifyCode)
	{
		if(nNotifyCode == 7)
		{
			((SlideDragNDropHorizontalListView) mPSlideList).setDragNDropEnable(true);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideSelectEnable(true);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideMoveEnable(true);
			
			((SlideDragNDropListView)mLSlideList).setDragNDropEnable(true);
			((SlideDragNDropListView)mLSlideList).setSlideSelectEnable(true);
			((SlideDragNDropListView)mLSlideList).setSlideMoveEnable(true);
						
			mSlideShowBtn_portrait.setEnabled(true);
			mAddSlideBtn_portrait.setEnabled(true);
			mSlideShowBtn_landscape.setEnabled(true);
			mAddSlideBtn_landscape.setEnabled(true);
			
			mHandler.sendEmptyMessageDelayed(HANDLE_CB_CORE_NOTIFY, 50);	
		}
		super.OnCoreNotify(nNotifyCode);
	}

	/**
	 * Receives drag, tap and arrow-move events from both slide lists and converts 0-based list
	 * positions to 1-based engine pages.
	 */
	private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener = new SlideDragNDropListView.SlideDragNDropListener()
	{
		@Override
		public void onStartAnimation()
		{
			CMLog.d(LOG_CAT, "SlideDragNDropListener.onStartAnimation");
			mbStartAnimation = true;
		}

		@Override
		public void onEndAnimation(int to)
		{
			CMLog.d(LOG_CAT, "SlideDragNDropListener.onEndAnimation");
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				if(to != -1)
				{
					mSlideDragNDropAdapter.setSelectedPosition(to, true);
					
					if(mEvInterface != null)
						mEvInterface.IMovePage(6, to + 1);
				}
				else if(mThumbnailRequester.getUpdateThumbnail() == true)
				{
					mSlideDragNDropAdapter.notifyDataSetChanged();
					CMLog.d(LOG_CAT , "notifyDataSetChanged");
				}
			}
			
			mbStartAnimation = false;
			mThumbnailRequester.setUpdateThumbnail(false);
		}

		// The adapter is reordered first, then the engine slide is moved one position per engine
		// call. From 5 to 2 (0-based), idx runs 6, 5, 4: three calls of type 4. From 1 to 3, idx
		// runs 2, 3: two calls of type 3.
		@Override
		public void onDrop(int from, int to)
		{
			CMLog.d(LOG_CAT, "SlideDragNDropListener.onDrop from:" + from + ", to:" + to);
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				mSlideDragNDropAdapter.onDrop(from, to);
				if(to < from)
				{
					for(int idx = from + 1; idx > to + 1 ; idx --)
					{
						if(mEvInterface != null)
							mEvInterface.ISlideAddMove(4, idx, 7);									
					}
				}
				else if(to > from)
				{
					for(int idx = from + 1; idx < to + 1 ; idx ++)
					{
						if(mEvInterface != null)
							mEvInterface.ISlideAddMove(3, idx, 7);								
					}
				}
			}
		}

		// Tapping the already-selected slide opens its popup menu unless the document is
		// encrypted; tapping another slide selects it and moves the engine there.
		@Override
		public void onSelect(View itemView, int position)
		{
			CMLog.d(LOG_CAT, "SlideDragNDropListener.onSelect index:" + position);
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				if(mSlideDragNDropAdapter.getSelectedPosition() == position)
				{
					if(getIsEncryptDoc() == false)
						onCreatePopupMenu(itemView, position);
				}
				else
				{
					mSlideDragNDropAdapter.setSelectedPosition(position, true);
					if(mEvInterface != null)
						mEvInterface.IMovePage(6, position + 1);
				}
			}
		}

		// Moves one slide forward only when the selection is not the last item; the engine follows
		// to the new 1-based page.
		@Override
		public void onMoveNext()
		{
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				if(mSlideDragNDropAdapter.getCount() - 1 > mSlideDragNDropAdapter.getSelectedPosition())
				{
					mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() + 1, true);
					if(mEvInterface != null)
						mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
				}
			}
		}

		// Moves one slide back only when the list is not empty and the selection is past the first
		// item.
		@Override
		public void onMovePrevious()
		{
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				if(mSlideDragNDropAdapter.getCount() > 0 && mSlideDragNDropAdapter.getSelectedPosition() > 0)
				{
					mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() - 1, true);
					if(mEvInterface != null)
						mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
				}
			}
		}

	};
	
	private void setSlideBtnEnable()
	{
		mSlideShowBtn_portrait.setEnabled(true);
		mAddSlideBtn_portrait.setEnabled(true);
		mSlideShowBtn_landscape.setEnabled(true);
		mAddSlideBtn_landscape.setEnabled(true);
	}
	
	public void slideBtnEnabled()
	{
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Consumes the down event that would reach the views under a popup closed by an outside
		// touch, so that touch does not also act on the document.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mbDismissPopup && mPopupMenu != null && mPopupMenu.isShowing() == true)
		{
			mbDismissPopup = false;
			return true;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * A list coming to rest queues a thumbnail request with the 300 ms default delay.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		CMLog.d(LOG_CAT , "onScrollStateChanged scrollState:" + scrollState);
		mListScrollState = scrollState;
		if(mListScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			mThumbnailRequester.request();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
	{
		
	}
	
    /**
     * The portrait panel wins when visible; the landscape list is returned only if it is the drag
     * subclass.
     */
    private AdapterView<ListAdapter> getVisibleSlideList()
    {
    	AdapterView<ListAdapter> slideListView = null;
    	
    	if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
    		slideListView = mPSlideList; 
    	else if(mLSlideManage.getVisibility() == View.VISIBLE)
    	{
    		if(mLSlideList instanceof SlideDragNDropListView)
    			slideListView = mLSlideList;
    	}
    	
    	return slideListView;
    }
    
    /**
     * Finds the first page from the saved index that has no image or is modified, and returns it
     * 1-based. With the index at 3 and items 3 and 4 drawn but item 5 empty, it returns page 6 and
     * saves index 5. When nothing is found the index resets to 0 and 0 is returned.
     */
    private int getHaveToDrawingPageCount()
    {
    	int pageNum = 0;

    	AdapterView<ListAdapter> slideListView = getVisibleSlideList();
		if(slideListView != null)
		{
			for(int start = mLatestModifyCheckPageIndex ; start < slideListView.getCount() ; start++)
			{
				SlideDragNDropListItem listItem = (SlideDragNDropListItem) slideListView.getItemAtPosition(start);
				if(listItem != null && (listItem.getExistImage() == false || mEvInterface.IPageModified_Editor(start + 1)))
				{
					mLatestModifyCheckPageIndex = start;
					pageNum = start + 1;
					return pageNum;
				}
			}
		}
		mLatestModifyCheckPageIndex = 0;
		return pageNum;
    }
    
    /**
     * Same test, limited to the items on screen, so visible slides are drawn before off-screen
     * ones; returns 0 when all are drawn.
     */
    private int getHaveToDrawingPageCountInViewRect()
    {
    	int pageNum = 0;

    	AdapterView<ListAdapter> slideListView = getVisibleSlideList();
    	
		if(slideListView != null)
		{
			for(int start = slideListView.getFirstVisiblePosition() ; start <= slideListView.getLastVisiblePosition() ; start++)
			{
				SlideDragNDropListItem listItem = (SlideDragNDropListItem) slideListView.getItemAtPosition(start);
				if(listItem != null && (listItem.getExistImage() == false || mEvInterface.IPageModified_Editor(start + 1)))
				{
					pageNum = start + 1;
					return pageNum;
				}
			}
		}
		
		return pageNum;
    }
    
    /**
     * Refuses while cropping, touching, scrolling or flicking the document, while a list scrolls,
     * while the engine validates slides, during content search, and after callbacks 276 to 279.
     */
    public boolean canRequestThumbnail()
	{
		
		if(mSlideDragNDropAdapter == null)
		{
			return false;
		}
		else if( mView.mGestureProc.mIsCroppingMode == true )
		{
			return false;
		}
		else if( mView.mGestureProc.getTouchStatus() != 0)
		{
			return false;
		}
		else if(mbScrolling == true || mbFlicking == true )
		{
			return false;	
		}
		else if(mListScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			return false;
		}
		else if(mEvInterface.IGetIsValidateScreenSlides() == true)
		{
			return false;
		}

		CMLog.d("SLIDETRACE","mView.mCallBackID "+mCallPPTBackID+" HexString = " + Integer.toHexString(mCallPPTBackID));
		// After callback 538 or 542, which the log labels an insert-string event, a thumbnail of
		// the current page is started directly with the final flag true, and the queued request is
		// still refused.
		if(mCallPPTBackID == 538 || 542 == mCallPPTBackID)
		{
			CMLog.d("SLIDETRACE" , "mView.mCallBackID == eEV_GUI_BWP_INSERT_STRING_EVENT");
			mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, mEvInterface.IGetConfig().nCurPage ,true);
			return false;
		}
		
		if(mCallPPTBackID == 276 || mCallPPTBackID == 277 || mCallPPTBackID == 278 || mCallPPTBackID == 279)
			return false;
		
		if(mIsContentSearch)
			return false;
		
		return true;
	}
    
    /**
     * Returns 0 without scanning when the adapter reports no changed data set.
     */
    public int getVisibleSlideImage()
    {
		int pageNum = 0;
		if(mSlideDragNDropAdapter.isChangedDataSet() == true)
		{
			pageNum = getHaveToDrawingPageCountInViewRect();
		}
		
		return pageNum;
    }
	public int getInvisibleSlideImage()
	{
		int pageNum = 0;	
		if(mSlideDragNDropAdapter.isChangedDataSet() == true)
		{
			pageNum = getHaveToDrawingPageCount();
		}
		
		return pageNum;
	}
	
	/**
	 * Schedules thumbnail rendering one page at a time. Only one render runs at once
	 * (mbMakingThumbnail), and a request that cannot run now is retried later.
	 */
	public class ThumbnailHandler extends Handler
	{		
		public static final int MSG_ADD_THUMBNAIL = 0;
		public static final int MSG_ADD_THUMBNAIL_DELAYED = 1;
		public static final int MSG_UPDATE_SLIDE_LIST = 2;
		
		public static final int mAddDelay = 300;
		public static final int mUpdateDelay = 1000;
		
		private boolean mbDrawAllThumbnail = false;
		private boolean mbUpdateThumbnail = false;
		private boolean mbMakingThumbnail = false;

		public void setDrawAllThumbnail(boolean bDrawAll)
		{
			mbDrawAllThumbnail = bDrawAll;
		}

		public boolean getDrawAllThumbnail()
		{
			return mbDrawAllThumbnail;
		}

		public void setUpdateThumbnail(boolean bUpdate)
		{
			mbUpdateThumbnail = bUpdate;
		}
		
		public boolean getUpdateThumbnail()
		{
			return mbUpdateThumbnail;
		}
		
		public void setMakingThumbnail(boolean bMaking)
		{
			mbMakingThumbnail = bMaking;
		}

		@Override
		public void handleMessage(Message msg)
		{   
			// Visible pages are tried first and off-screen pages next; MSG_ADD_THUMBNAIL_DELAYED
			// skips straight to off-screen. When no page needs drawing both completion flags are
			// set; otherwise a render starts and the making flag stays set until
			// OnPptDrawSlidesBitmap clears it.
			if((msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_SLIDE_LIST ||  msg.what == MSG_ADD_THUMBNAIL_DELAYED) && isFinishing() == false)
			{
				// While a render is in progress the message is dropped, not retried;
				// OnPptDrawSlidesBitmap queues the next request when the render ends.
				if(mbMakingThumbnail == false)
				{
					if(canRequestThumbnail() == true)
					{
						int pageNum = 0;
						
						if(msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_SLIDE_LIST)
							pageNum = getVisibleSlideImage();
						
						if(msg.what == MSG_ADD_THUMBNAIL_DELAYED || pageNum == 0)
							pageNum = getInvisibleSlideImage();
						
						if( pageNum == 0 )
						{
							CMLog.d("ThumbnailRequester" , "mbDrawAllThumbnail == true,  mbUpdateThumbnail == true");
							mbDrawAllThumbnail = true;
							mbUpdateThumbnail = true;
						}
						else if(pageNum != 0)
						{
							mbMakingThumbnail = true;
							CMLog.d("ThumbnailRequester" , "ISlideObjStartEx() Call, page num:" + pageNum);
							CMLog.d("ThumbnailRequester" , "ISlideObjStartEx() Call, Modified = " + mEvInterface.IPageModified_Editor(pageNum));
							mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, pageNum , false);
						}
					}
					else
					{
						Message nextTryMsg = obtainMessage();
						nextTryMsg.what = msg.what;
						
						// Blocked requests retry after 300 ms, or 1000 ms for
						// MSG_UPDATE_SLIDE_LIST, keeping the same message type.
						int nDelayed = mAddDelay;
						if(msg.what == MSG_UPDATE_SLIDE_LIST)
							nDelayed = mUpdateDelay;
						
						sendMessageDelayed(nextTryMsg, nDelayed);
					}
				}
				
			}
		}
		
		/**
		 * Any pending request is replaced, so many calls in a row result in one render attempt 300
		 * ms after the last call.
		 */
		public void request()
		{
			removeAllMessage();
		
			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, mAddDelay);
		}
		
		public void request(int nDelayed)
		{
			removeAllMessage();
		
			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, nDelayed);			
		}

		public void removeAllMessage()
		{
			removeMessages(MSG_UPDATE_SLIDE_LIST);
			removeMessages(MSG_ADD_THUMBNAIL);
			removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
		}
	}
	
	public ThumbnailHandler mThumbnailRequester = new ThumbnailHandler();
	
	/**
	 * Closing tells the engine the view grows by the panel height, then hides the panel 200 ms
	 * later. Opening copies the current page bitmap under the view's sync lock into a dummy image
	 * view. A posted task then shows the panel, hides the dummy view and recycles the copy.
	 */
	public void onClickSlideManageOpenCloseBtn(View v)
	{
		onStopVideo();
		if ( mPSlideManageLayout.getVisibility() == View.VISIBLE)
		{
			CMLog.i("PPTMainActivity", "***onClickSlideManageOpenCloseBtn calling onShowPSlideManage(true)");
			int bLandScape = 0;		
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				bLandScape = 1;				
			int nWidth = ((EvBaseView)(getmView())).getBitmapWidth();
			int nHeight = ((EvBaseView)(getmView())).getBitmapHeight();
			nHeight += mPSlideManageLayout.getHeight();
			mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);						
	
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					onHidePSlideManage(true);
				}
			}, 200);
			
		}
		else
		{
			CMLog.i("PPTMainActivity", "***OnActionBarEvent calling onShowPSlideManage()");
			// show a snapshot of the current page while the slide manager opens
			ImageView dummyImageview = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
			Bitmap oBitmap = null;
			synchronized( mView.mSyncObject )
			{
				Bitmap tmp = mView.getPrivateBitmap();
				if(tmp != null && tmp.isRecycled() == false){
					oBitmap = Bitmap.createBitmap(tmp);
				}
			}
	
			final Bitmap postBitmap = oBitmap;
			if(postBitmap != null)
			{
				dummyImageview.setImageBitmap(postBitmap);
				dummyImageview.setScaleType(ImageView.ScaleType.MATRIX);
				dummyImageview.setVisibility(View.VISIBLE);
			}
			
			mHandler.post(new Runnable()
			{
				@Override
				public void run() 
				{
					onShowPSlideManage();
					ImageView dummyImageview = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
					if(dummyImageview != null)
						dummyImageview.setVisibility(View.GONE);
					
					if(postBitmap != null)
						postBitmap.recycle();
				}
			});
						
		}
	}
	
	/**
	 * Free drawing ends and video stops first. If the find bar closes, or the popup was open, the
	 * tap only does that. Otherwise it builds the start-page popup sized to its measured content
	 * plus the background padding.
	 */
	public void onClickSlideShow(View v)
	{
		OnEndFreeDraw();
		onStopVideo();
		
		if(FindBarClose())
		{
			mMainActionBar.show();
			return;
		}
		else if(mPopupMenu != null && mPopupMenu.isShowing() == true)
		{
			mPopupMenu.dismiss();
			mPopupMenu = null;
			mbDismissPopup = true;
			return;
		}
		
		int popupWidth = Utils.dipToPixel(this, 160.0f);
		int popupHeight = Utils.dipToPixel(this, 85.5f);
		View popupView = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.slide_show_start_page_popup, null);

		Configuration config = getResources().getConfiguration();
		mPopupMenu = new PopupWindow(popupView);

		switch (config.orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
			mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_04));
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_02));
			break;
		}
		
		mPopupMenu.setFocusable(true);
		mPopupMenu.setOutsideTouchable(true);
		mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			public void onDismiss()
			{
				mSlideShowBtn_landscape.setSelected(false);
				mSlideShowBtn_portrait.setSelected(false);
				
				mPopupMenu = null;
				mbDismissPopup = true;
			}
		});

		Button startFirstPage = (Button) popupView.findViewById(R.id.slide_show_start_first_page);
		Button startCurrentPage = (Button) popupView.findViewById(R.id.slide_show_start_current_page);
		startFirstPage.setSingleLine();
		startCurrentPage.setSingleLine();
		
		popupView.measure(0, 0);
		popupWidth = popupView.getMeasuredWidth();
		popupHeight = popupView.getMeasuredHeight();
		Rect padding = new Rect();
		mPopupMenu.getBackground().getPadding(padding);
		mPopupMenu.setWidth(padding.left + popupWidth + padding.right);
		mPopupMenu.setHeight(padding.top + popupHeight + padding.bottom);
		startFirstPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mPopupMenu.dismiss();
				
				// The external display dialog is offered only when the model supports it and an
				// HDMI or Wi-Fi display resolution is set.
				if (CMModelDefine.B.USE_EXTERNAL_DISPLAY() && (mHDMIResolution != 0 || mWIFIDisplayResolution != 0))
					showSlideShowSettingsDialog(0);
				else
					onSlideShowActivity(0);
			}
		});

		startCurrentPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mPopupMenu.dismiss();

				if (CMModelDefine.B.USE_EXTERNAL_DISPLAY() && (mHDMIResolution != 0 || mWIFIDisplayResolution != 0))
					showSlideShowSettingsDialog(mEvInterface.IGetConfig().nCurPage);
				else
					onSlideShowActivity(mEvInterface.IGetConfig().nCurPage);
			}
		});

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Portrait puts the popup above the button, right edges aligned: a 100 px button at x 900
		// and a 320 px popup gives x 680. Landscape puts it to the button's right, bottom edges
		// aligned.
		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{
			mPopupMenu.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, location[0] + v.getWidth() - popupWidth, location[1] - popupHeight);
			
			mSlideShowBtn_portrait.setSelected(true);
		}
		else
		{
			mPopupMenu.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, location[0] + v.getWidth(), location[1] + v.getHeight() - popupHeight);
		
			mSlideShowBtn_landscape.setSelected(true);
		}
	}
	
	/**
	 * A second tap closes the layout popup. The popup opens only for document types 19 and 1;
	 * encrypted documents get a toast instead. Type 19 layouts add templates 3, 5, 8 and 9.
	 */
	public void onClickAdd(View v)
	{
		onStopVideo();

		if(mPopupLayout != null && mPopupLayout.isShowing() == true)
		{
			mPopupLayout.dismiss();
			mPopupLayout = null;
			mbDismissPopup = true;
			return;
		}
		else if(mPopupLayout == null)
		{
			boolean bIsPpt = (getDocExtensionType() == 19) ? true : false;
			boolean bIsOldPpt = (getDocExtensionType() == 1) ? true : false;
			if(bIsPpt || bIsOldPpt)
			{
				if( getIsEncryptDoc() )
					Toast.makeText(this, getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
				else 
				{
					if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
					{
						LayoutInflater inflater = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
						
						View popupView = null;
						if(bIsPpt)
						{
							popupView = inflater.inflate(R.layout.slide_layout_popup_portrait, null);
							mPopupLayout = new PopupWindow(popupView, Utils.dipToPixel(this, 284.0f), Utils.dipToPixel(this, 289.5f));
						}
						else if(bIsOldPpt)
						{
							popupView = inflater.inflate(R.layout.slide_layout_popup_ppt, null);
							mPopupLayout = new PopupWindow(popupView, Utils.dipToPixel(this, 284.0f), Utils.dipToPixel(this, 219.0f));
						}
						// The flag makes the engine's bitmap callback fill mMasterSlideImage
						// during IGetMasterSlideImage; it is cleared right after.
						mbMasterSlideImage = true;
						mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);
						if(mMasterSlideImage != null)
						{
							templete_1 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template01);
							templete_2 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template02);
							templete_4 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template04);
							templete_6 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template06);
							templete_7 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template07);
							templete_10 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template10);
							templete_11 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template11);
							
							templete_1.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_2.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_4.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_6.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_7.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_10.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							templete_11.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							
							templete_1.setOnTouchListener(mSlideLayoutTouchListener);
							templete_2.setOnTouchListener(mSlideLayoutTouchListener);
							templete_4.setOnTouchListener(mSlideLayoutTouchListener);
							templete_6.setOnTouchListener(mSlideLayoutTouchListener);
							templete_7.setOnTouchListener(mSlideLayoutTouchListener);
							templete_10.setOnTouchListener(mSlideLayoutTouchListener);
							templete_11.setOnTouchListener(mSlideLayoutTouchListener);
							if(bIsPpt)
							{
								templete_3 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template03);
								templete_5 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template05);
								templete_8 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template08);
								templete_9 = (SlideLayoutImageView) popupView.findViewById(R.id.slide_layout_template09);
								templete_3.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								templete_5.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								templete_8.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								templete_9.setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								templete_3.setOnTouchListener(mSlideLayoutTouchListener);
								templete_5.setOnTouchListener(mSlideLayoutTouchListener);
								templete_8.setOnTouchListener(mSlideLayoutTouchListener);
								templete_9.setOnTouchListener(mSlideLayoutTouchListener);
							}
						}
						mbMasterSlideImage = false;
		
						
						mPopupLayout.setBackgroundDrawable(new BitmapDrawable());
						mPopupLayout.setOutsideTouchable(true);
						mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener()
						{
							public void onDismiss()
							{
								mAddSlideBtn_landscape.setSelected(false);
								mAddSlideBtn_portrait.setSelected(false);
								
								mPopupLayout = null;
								mbDismissPopup = true;
							}
						});
						
						// Picking a template from this popup inserts a new slide rather than
						// changing the selected one.
						mbAddSlideAndChangeLayout = true;
						
						if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
						{
							mPopupLayout.showAtLocation(popupView, Gravity.LEFT | Gravity.BOTTOM, Utils.dipToPixel(this, 64.0f), Utils.dipToPixel(this, 0.0f));
							mAddSlideBtn_landscape.setSelected(true);
						}
						else
						{
							mPopupLayout.showAtLocation(popupView, Gravity.RIGHT | Gravity.BOTTOM, Utils.dipToPixel(this, 0.0f), Utils.dipToPixel(this, 100.0f));
							mAddSlideBtn_portrait.setSelected(true);
						}
					}
				}
			}
		}
	}
	
	private void setEnabledLayout(boolean bEnabled)
	{
		if(templete_1 != null)
			templete_1.setEnable(bEnabled);
		if(templete_2 != null)
			templete_2.setEnable(bEnabled);
		if(templete_3 != null)
			templete_3.setEnable(bEnabled);
		if(templete_4 != null)
			templete_4.setEnable(bEnabled);
		if(templete_5 != null)
			templete_5.setEnable(bEnabled);
		if(templete_6 != null)
			templete_6.setEnable(bEnabled);
		if(templete_7 != null)
			templete_7.setEnable(bEnabled);
		if(templete_8 != null)
			templete_8.setEnable(bEnabled);
		if(templete_9 != null)
			templete_9.setEnable(bEnabled);
		if(templete_10 != null)
			templete_10.setEnable(bEnabled);
		if(templete_11 != null)
			templete_11.setEnable(bEnabled);	
	}
	
	/**
	 * On press, every template is disabled except the touched one; a release outside the touched
	 * view enables them all again. Returning false still lets the click reach onClickLayout.
	 */
	private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1)
		{
			if(arg1.getAction() == MotionEvent.ACTION_DOWN)
			{
			
				setEnabledLayout(false);
				arg0.setEnabled(true);
			}
			else if(arg1.getAction() == MotionEvent.ACTION_UP)
			{
					Rect slideLayoutRect = new Rect();
					arg0.getDrawingRect(slideLayoutRect);
					boolean bRet = slideLayoutRect.contains((int) arg1.getX(), (int) arg1.getY());
					if(!bRet)
						setEnabledLayout(true);
			}
			return false;
		}
	};
	
	/**
	 * Maps the template view to layout 1 to 11. In add mode the adapter duplicates the selected
	 * item and the engine inserts a slide with that layout after it, then the list reselects and
	 * requests thumbnails. Otherwise the selected slide's layout changes. Both popups are closed.
	 */
	public void onClickLayout(View v)
	{
		int layoutType = 0;
		int id = v.getId();
		if(id == R.id.slide_layout_template01)
			layoutType = 1;
		else if(id == R.id.slide_layout_template02)
			layoutType = 2;
		else if(id == R.id.slide_layout_template03)
			layoutType = 3;
		else if(id == R.id.slide_layout_template04)
			layoutType = 4;
		else if(id == R.id.slide_layout_template05)
			layoutType = 5;
		else if(id == R.id.slide_layout_template06)
			layoutType = 6;
		else if(id == R.id.slide_layout_template07)
			layoutType = 7;
		else if(id == R.id.slide_layout_template08)
			layoutType = 8;
		else if(id == R.id.slide_layout_template09)
			layoutType = 9;
		else if(id == R.id.slide_layout_template10)
			layoutType = 10;
		else if(id == R.id.slide_layout_template11)
			layoutType = 11;
		
		if(mbAddSlideAndChangeLayout == true)
		{
			int selectedPosition = mSlideDragNDropAdapter.onDuplicate();
			mEvInterface.ISlideAddMove(1, selectedPosition + 1, layoutType);
			mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
			{
				mThumbnailRequester.setDrawAllThumbnail(false);
				mThumbnailRequester.request();
								
				AdapterView<ListAdapter> slideListView = getVisibleSlideList();
				if(slideListView != null)
				{
					if(slideListView instanceof SlideDragNDropListView)
						((SlideDragNDropListView) slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					else if(slideListView instanceof SlideDragNDropHorizontalListView)
						((SlideDragNDropHorizontalListView) slideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				}
			}
		}
		else
		{
			mEvInterface.ISetSlideLayout(mSlideDragNDropAdapter.getSelectedPosition() + 1, layoutType);
		}
		
		if(mPopupLayout != null && mPopupLayout.isShowing() == true)
			mPopupLayout.dismiss();
		if(mPopupMenu != null && mPopupMenu.isShowing() == true)
			mPopupMenu.dismiss();
		
		mbDismissPopup = false;
	}
	
	/**
	 * Registers push callbacks only when the S Beam model flag is on and the device has an NFC
	 * adapter.
	 */
	private void setNfcCallback()
	{
		if(CMModelDefine.SAMSUNG.USE_SBEAM() == false)
			return;
		
		// Check for available NFC Adapter
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if(mNfcAdapter != null)
		{
			mNfcCallback = new NfcCallback();
			// Register callback to set NDEF message
			mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, PPTMainActivity.this);
			// Register callback to listen for message-sent success
			mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, PPTMainActivity.this);
		}	
	}
	
	/**
	 * Each action updates the adapter first and sends the engine the index the adapter returns,
	 * plus 1. Layout and more open their own popups and return early. Every other action closes
	 * this popup, and all but paste also clear the recorded item.
	 */
	public void onClickPopupMenu(View view)
	{
		int id = view.getId();
		if (id == R.id.slide_manage_popup_background)
			onCreatePopupBackgroundColor();
		else
		{
			if(id == R.id.slide_manage_popup_cut)
			{
				CMLog.d("PPTMainActivity" , "Copy : " + (mSlideDragNDropAdapter.getSelectedPosition() + 1));
				int selectedPosition = mSlideDragNDropAdapter.onDelete();
				// Cut and copy enable the paste button the next time the popup opens.
				mEvInterface.ISlideCut(selectedPosition + 1);
				mbPaste = true;
			}
			else if(id == R.id.slide_manage_popup_copy)
			{
				CMLog.d("PPTMainActivity" , "Copy : " + (mSlideDragNDropAdapter.getSelectedPosition() + 1));
				mEvInterface.ISlideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1);
				mbPaste = true;
			}
			else if(id == R.id.slide_manage_popup_paste)
			{
				CMLog.d("PPTMainActivity" , "Paste : " + (mSlideDragNDropAdapter.getSelectedPosition() + 1));
				mSlideDragNDropAdapter.onInsert();
				mEvInterface.ISlidePaste(mSlideDragNDropAdapter.getSelectedPosition() + 1);
			}
			else if(id == R.id.slide_manage_popup_delete)
			{
				int selectedPosition = mSlideDragNDropAdapter.onDelete();
				mEvInterface.ISlideAddMove(2, selectedPosition + 1, 7);
				mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
			}
			else if(id == R.id.slide_manage_popup_duplicate)
			{
				int selectedPosition = mSlideDragNDropAdapter.onDuplicate();
				mEvInterface.ISlideAddMove(0, selectedPosition + 1, 7);
				mEvInterface.IMovePage(6, mSlideDragNDropAdapter.getSelectedPosition() + 1);
				
				mThumbnailRequester.request(0);
				mThumbnailRequester.setDrawAllThumbnail(false);
			}
			else if(id == R.id.slide_manage_popup_hide)
			{
				// onHide toggles the item, and the engine gets the item's new hidden state read
				// back from the adapter.
				int selectedPosition = mSlideDragNDropAdapter.onHide();
				SlideDragNDropListItem onHideItem = (SlideDragNDropListItem)mSlideDragNDropAdapter.getItem(selectedPosition);
				boolean isHide = onHideItem.isHideSlide();
				mEvInterface.ISetSlideHide(selectedPosition + 1, isHide);
				
				mMainActionBar.updateMainActionBar();
				mThumbnailRequester.request(0);
				mThumbnailRequester.setDrawAllThumbnail(false);
			}
			else if(id == R.id.slide_manage_popup_layout)
			{
				mbAddSlideAndChangeLayout = false;
				onCreatePopupLayout();
				return;
			}
			else if(id == R.id.slide_manage_popup_more)
			{
				onCreatePopupMoreMenu();
				return;
			}
			
			mPopupMenu.dismiss();
			mPopupMenu = null;
			mbDismissPopup = false;
			
			id = view.getId();
			if (id == R.id.slide_manage_popup_cut)
				tempVariableInit();
			else if (id == R.id.slide_manage_popup_copy)
				tempVariableInit();
			else if (id == R.id.slide_manage_popup_delete)
				tempVariableInit();
			else if (id == R.id.slide_manage_popup_duplicate)
				tempVariableInit();
			else if (id == R.id.slide_manage_popup_hide)
				tempVariableInit();
		}
	}
	
	/**
	 * Does nothing when the view is null, a popup is already open, or the document is encrypted or
	 * read-only. Width starts at 327 dp and loses 55.5 dp per hidden button: one slide hides cut
	 * and delete, no clipboard hides paste, so both give 160.5 dp.
	 */
	public void onCreatePopupMenu(View v, int position)
	{
		if(v == null || mPopupMenu != null || getIsEncryptDoc() || IsViewerMode())
			return;
		
		mTempItemView = v;
		mTempItemPosition = position;
		
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		mItemViewX = loc[0];
		mItemViewY = loc[1];

		int popupWidth = Utils.dipToPixel(this, 327.0f);
		int popupHeight = Utils.dipToPixel(this, 41.0f);
		
		View popupView = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.slide_manage_popup, null);
		if(mSlideDragNDropAdapter.getCount() == 1 )
		{
			popupView.findViewById(R.id.slide_manage_popup_cut).setVisibility(View.GONE);
			popupView.findViewById(R.id.slide_manage_popup_seperator_line01).setVisibility(View.GONE);
			popupWidth -= Utils.dipToPixel(this, 55.5f);

			popupView.findViewById(R.id.slide_manage_popup_delete).setVisibility(View.GONE);
			popupView.findViewById(R.id.slide_manage_popup_seperator_line04).setVisibility(View.GONE);
			popupWidth -= Utils.dipToPixel(this, 55.5f);
		}
		
		if(!mbPaste)
		{
			popupView.findViewById(R.id.slide_manage_popup_paste).setVisibility(View.GONE);
			popupView.findViewById(R.id.slide_manage_popup_seperator_line03).setVisibility(View.GONE);
			popupWidth -= Utils.dipToPixel(this, 55.5f);
		}
		
		mPopupMenu = getPopupInstance(popupView, popupWidth , popupHeight );

		int[] location = new int[2];
		getPopupLocationOnScreen(location, v, popupWidth, popupHeight, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
	}
	
	/**
	 * Reuses the item recorded by onCreatePopupMenu as anchor; a hidden slide's hide button shows
	 * the cancel label.
	 */
	public void onCreatePopupMoreMenu()
	{
		View v = mTempItemView;
		int position = mTempItemPosition;
		
		if (mPopupMenu != null)
			mPopupMenu.dismiss();
		
		int popupWidth = Utils.dipToPixel(this, 110.0f);
		int popupHeight = Utils.dipToPixel(this, 129.5f);
		mPopupView = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.slide_manage_more_popup, null);
		
		SlideDragNDropListItem onHideItem = (SlideDragNDropListItem)mSlideDragNDropAdapter.getItem(position);
		boolean isHide = onHideItem.isHideSlide();
		if (isHide)
		{
			Button btn = (Button) mPopupView.findViewById(R.id.slide_manage_popup_hide);
			btn.setText(getResources().getString(R.string.popup_str_slide_hide_cancel));
		}
		
		mPopupMenu = getPopupInstance(mPopupView, popupWidth, popupHeight);
		
		int[] location = new int[2];
		getPopupLocationOnScreen(location, v, popupWidth, popupHeight, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
	}
	
	/**
	 * Anchored to the recorded item with placement type 2; the palette starts on the selected
	 * slide's current background color.
	 */
	public void onCreatePopupBackgroundColor()
	{
		View v = mTempItemView;
		int position = mTempItemPosition;

		if(mPopupMenu != null)
			mPopupMenu.dismiss();

		int popupWidth = Utils.dipToPixel(this , 257.0f);
		int popupHeight = Utils.dipToPixel(this , 96.0f);
		ColorPaletteLinearLayout layout = new ColorPaletteLinearLayout(this);
		layout.setOnClickListener(mOnClickColorPalette);
		
		int selectedColor = mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1);
		layout.setSelectedColor(selectedColor);

		mPopupMenu = getPopupInstance(layout, popupWidth, popupHeight);
		
		int[] location = new int[2];
		getPopupLocationOnScreen(location, v, popupWidth, popupHeight, 2);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
	}
	private ColorPaletteLinearLayout.OnClickListener mOnClickColorPalette = new ColorPaletteLinearLayout.OnClickListener()
	{
		@Override
		public void onClick(int type, int value)
		{
			// Type 11 opens the color picker with code 101, handled under request code 21; any
			// other type applies the value directly.
			if(type == 11)
			{
				// "more colors" opens the color picker
				int nCurrColor = mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1);
				OnColorPickerActivity(101, nCurrColor);
			}
			else
			{
				mEvInterface.ISetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1, value);
			}
			mPopupMenu.dismiss();
			mPopupMenu = null;
			mbDismissPopup = false;
		}
	};
	
	/**
	 * Change-layout mode, opened from the slide popup. The current layout's template is marked
	 * selected; layout 0 maps to no template id. Placement type 3 positions it like the background
	 * popup.
	 */
	public void onCreatePopupLayout()
	{
		View v = mTempItemView;
		int position = mTempItemPosition;

		if(mPopupMenu != null)
			mPopupMenu.dismiss();

		boolean bIsPpt = (getDocExtensionType() == 19) ? true : false;
		boolean bIsOldPpt = (getDocExtensionType() == 1) ? true : false;
		if(bIsPpt || bIsOldPpt)
		{
			int popupWidth = 0;
			int popupHeight = 0;
			
			LayoutInflater inflater = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
			
			View view = null;
			if(bIsPpt)
			{
				view = inflater.inflate(R.layout.slide_layout_popup_portrait, null);			
				popupWidth = Utils.dipToPixel(this, 284.0f);
				popupHeight = Utils.dipToPixel(this, 289.5f);
				mPopupMenu = getPopupInstance(view, popupWidth, popupHeight);
			}
			else if(bIsOldPpt)
			{
				view = inflater.inflate(R.layout.slide_layout_popup_ppt, null);
				popupWidth = Utils.dipToPixel(this, 284.0f);
				popupHeight = Utils.dipToPixel(this, 219.0f);
				mPopupMenu = getPopupInstance(view, popupWidth, popupHeight);
			}
			int selectedTemplate = mEvInterface.IGetSlideLayout(mSlideDragNDropAdapter.getSelectedPosition() + 1);
			int selectedTemplateId = 0;
			switch(selectedTemplate)
			{
			case 0:
				selectedTemplateId = 0;
				break;
			case 1:
				selectedTemplateId = R.id.slide_layout_template01;
				break;
			case 2:
				selectedTemplateId = R.id.slide_layout_template02;
				break;
			case 3:
				selectedTemplateId = R.id.slide_layout_template03;
				break;
			case 4:
				selectedTemplateId = R.id.slide_layout_template04;
				break;
			case 5:
				selectedTemplateId = R.id.slide_layout_template05;
				break;
			case 6:
				selectedTemplateId = R.id.slide_layout_template06;
				break;
			case 7:
				selectedTemplateId = R.id.slide_layout_template07;
				break;
			case 8:
				selectedTemplateId = R.id.slide_layout_template08;
				break;
			case 9:
				selectedTemplateId = R.id.slide_layout_template09;
				break;
			case 10:
				selectedTemplateId = R.id.slide_layout_template10;
				break;
			case 11:
				selectedTemplateId = R.id.slide_layout_template11;
				break;
			}
			if(view != null )
			{
				SlideLayoutImageView selectImage = (SlideLayoutImageView) view.findViewById(selectedTemplateId);
				if(selectImage != null)
					selectImage.setSelected(true);
			}
			
			mbMasterSlideImage = true;
			mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);
			if(mMasterSlideImage != null)
			{
				
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template01)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template02)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template04)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template06)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template07)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template10)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template11)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				if(bIsPpt)
				{
					((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template03)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
					((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template05)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
					((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template08)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
					((SlideLayoutImageView)view.findViewById(R.id.slide_layout_template09)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
				}
				
			}
			mbMasterSlideImage = false;
			int[] location = new int[2];
			getPopupLocationOnScreen(location, v, popupWidth, popupHeight , 3);
			mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
		}	
	}
	
	/**
	 * Clears the item recorded for the popup chain so a later popup cannot anchor to it.
	 */
	public void tempVariableInit()
	{
		mTempItemView = null;
		mTempItemPosition = -1;
		mItemViewX = 0;
		mItemViewY = 0;
	}

	/**
	 * Every popup made here clears mPopupMenu on dismiss, whichever field holds it. An outside
	 * touch dismisses mPopupMenu and clears the recorded item. A pending POPUPMENU_DISMISS is
	 * cancelled.
	 */
	public PopupWindow getPopupInstance(View view, int popupWidth, int popupHeight)
	{
		PopupWindow popupWindow = new PopupWindow(view, popupWidth, popupHeight);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			public void onDismiss()
			{
				mPopupMenu = null;
				mbDismissPopup = false;
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener()
		{
		
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if(arg1.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					if(mPopupMenu != null)
					{
						mPopupMenu.dismiss();
						tempVariableInit();
					}
				}
				return false;
			}
		});
		
		mHandler.removeMessages(POPUPMENU_DISMISS);
		
		return popupWindow;
	}

	/**
	 * Portrait panel: above the item, kept inside 2.5 dp side margins. With a 1080 px screen,
	 * margins of 5 px and a 654 px popup at x 600, the right edge 1254 passes 1075, so x becomes
	 * 421. Landscape list: to the item's right, kept inside the list's vertical extent. Types
	 * other than 0, 2 and 3 leave location unchanged.
	 */
	public void getPopupLocationOnScreen(int[] location, View v, int popupWidth, int popupHeight, int type)
	{
		if (v != null)
		{
			int x = mItemViewX;
			int y = mItemViewY;
			int margin = 0;
			
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			
			if (type == 0)
			{
				if(mPSlideList.isShown() == true)
				{
					margin = Utils.dipToPixel(this, 5.0f);
					int leftMargin = Utils.dipToPixel(this, 2.5f);
					int rightMargin = screenWidth - Utils.dipToPixel(this, 2.5f);
	
					location[0] = x;
					location[1] = y - popupHeight - margin;
	
					if (location[0] < leftMargin)
						location[0] = leftMargin;
					else if (location[0] + popupWidth > rightMargin)
						location[0] = rightMargin - popupWidth;
				}
				else if(mLSlideList.isShown() == true)
				{
					margin = Utils.dipToPixel(this, 5.0f);
					
					int[] locationLslide = new int[2];
					mLSlideList.getLocationOnScreen(locationLslide);
					int topMargin = locationLslide[1]; 
					int buttomMargin = locationLslide[1] + mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);
					
					location[0] = x + v.getWidth() + margin;
					location[1] = y;
					
					if(location[1] + popupHeight > buttomMargin)
						location[1] = buttomMargin - popupHeight;
					else if(location[1] < topMargin)
						location[1] = topMargin;
				}	
			}
			else if (type == 2 || type == 3)
			{
				if(mPSlideList.isShown() == true)
				{
					// Types 2 and 3 leave a larger 7.5 dp gap above the portrait item.
					margin = Utils.dipToPixel(this, 7.5f);
					int leftMargin = Utils.dipToPixel(this, 2.5f);
					int rightMargin = screenWidth - Utils.dipToPixel(this, 2.5f);
	
					location[0] = x;
					location[1] = y - popupHeight - margin;
	
					if (location[0] < leftMargin)
						location[0] = leftMargin;
					else if (location[0] + popupWidth > rightMargin)
						location[0] = rightMargin - popupWidth;
				}
				else if(mLSlideList.isShown() == true)
				{
					margin = Utils.dipToPixel(this, 5.0f);
					
					int[] locationLslide = new int[2];
					mLSlideList.getLocationOnScreen(locationLslide);
					int topMargin = locationLslide[1]; 
					int buttomMargin = locationLslide[1] + mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);
					
					location[0] = x + v.getWidth() + margin;
					location[1] = y;
					
					if(location[1] < topMargin)
						location[1] = topMargin;
					else if(location[1] + popupHeight > buttomMargin)
						location[1] = buttomMargin - popupHeight;
				}	
			}
		}
	}

	/**
	 * In landscape the action bar hides while its main panel is shown; find and replace keeps it
	 * hidden in any orientation. An open note is resized for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if (getMainActionBar() != null)
		{
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown())
				getMainActionBar().hide();
			else
				getMainActionBar().show();
			
			if (isFindReplaceMode())
				getMainActionBar().hide();
		}
		
		if(mSlideNote.getVisibility() == View.VISIBLE)
		setSlideNoteBodyHeight(newConfig.orientation);
	}
	
	/**
	 * Changes the existing LinearLayout params object in place rather than setting new params.
	 */
	private void setSlideNoteBodyHeight(int orientation)
	{
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mSlideNoteLayout.getLayoutParams();    
			lp.height =	mSlideNoteLayoutPortraitHeight;	
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mSlideNoteLayout.getLayoutParams();    
			lp.height =	mSlideNoteLayoutLandScapeHeight;	
		}
	}
	
	private	void DialoglView()
	{
		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= 11)
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(this);
	}  

	/**
	 * D copies the selected slide, M opens the new-slide layout popup, F5 starts the show from
	 * page 0, and Shift+F5 from the selected slide.
	 */
	@Override
	public void functionOfShortcuts(KeyEvent event) 
	{
		boolean isShiftOn = (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
		switch(event.getKeyCode())
		{
		case KeyEvent.KEYCODE_D:
			copyCurrentSlideByShorcut();
			break;
		case KeyEvent.KEYCODE_M:
			inputNewSlideByShortcut();
			break;
		case KeyEvent.KEYCODE_F5:
			if(!isShiftOn)
				onSlideShowActivity(0);
			else
				onSlideShowActivity(mSlideDragNDropAdapter.getSelectedPosition() + 1);
			break;
		}
	}
	
	public void copyCurrentSlideByShorcut()
	{
		mEvInterface.ISlideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1);
		mbPaste = true;
	}
	
	/**
	 * Applies a deferred portrait screen mode the same way as surface-changed msg 5: mode 1 for an
	 * open note, otherwise according to mbContinueMode.
	 */
	public void prepareChangeScreen()
	{
		Configuration conf = getResources().getConfiguration();
		
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT && mbScreenModeUpdate)
		{
			mbScreenModeUpdate = false;
				
			if (mSlideNote.getVisibility() == View.VISIBLE)
				mEvInterface.ISetScreenMode(1);
			else
			{
				if (mbContinueMode)
				{
					mEvInterface.ISetScreenMode(0);
					this.isScroll(true);
				}
				else
				{
					mEvInterface.ISetScreenMode(1);
					this.isScroll(false);
				}
			}
		}
	}

	/**
	 * Same add-slide popup as onClickAdd, but the templates are not stored in fields and get no
	 * touch listener, so setEnabledLayout does not reach them.
	 */
	public void inputNewSlideByShortcut()
	{
		onStopVideo();
		if(mPopupLayout != null && mPopupLayout.isShowing() == true)
		{
			mPopupLayout.dismiss();
			mPopupLayout = null;
			mbDismissPopup = true;
			return;
		}
		else if(mPopupLayout == null)
		{
			boolean bIsPpt = (getDocExtensionType() == 19) ? true : false;
			boolean bIsOldPpt = (getDocExtensionType() == 1) ? true : false;
			if(bIsPpt || bIsOldPpt)
			{
				if( getIsEncryptDoc() )
					Toast.makeText(this, getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
				else 
				{
					if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter)
					{
						LayoutInflater inflater = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
						
						View v = null;
						if(bIsPpt)
						{
							v = inflater.inflate(R.layout.slide_layout_popup_portrait, null);
							mPopupLayout = new PopupWindow(v, Utils.dipToPixel(this, 284.0f), Utils.dipToPixel(this, 289.5f));
						}
						else if(bIsOldPpt)
						{
							v = inflater.inflate(R.layout.slide_layout_popup_ppt, null);
							mPopupLayout = new PopupWindow(v, Utils.dipToPixel(this, 284.0f), Utils.dipToPixel(this, 219.0f));
						}
						mbMasterSlideImage = true;
						mEvInterface.IGetMasterSlideImage(mMasterSlideImageWidth, mMasterSlideImageHeight);
						if(mMasterSlideImage != null)
						{
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template01)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template02)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template04)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template06)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template07)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template10)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template11)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							if(bIsPpt)
							{
								((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template03)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template05)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template08)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
								((SlideLayoutImageView)v.findViewById(R.id.slide_layout_template09)).setMasterImage(mMasterSlideImage, mMasterSlideImageLeft, mMasterSlideImageTop, mMasterSlideImageWidth, mMasterSlideImageHeight);
							}
						}
						mbMasterSlideImage = false;

						
						mPopupLayout.setBackgroundDrawable(new BitmapDrawable());
						mPopupLayout.setOutsideTouchable(true);
						mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener()
						{
							public void onDismiss()
							{
								mAddSlideBtn_landscape.setSelected(false);
								mAddSlideBtn_portrait.setSelected(false);
								
								mPopupLayout = null;
								mbDismissPopup = true;
							}
						});
						
						mbAddSlideAndChangeLayout = true;
						
						if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
						{
							mPopupLayout.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, Utils.dipToPixel(this, 64.0f), Utils.dipToPixel(this, 0.0f));
							mAddSlideBtn_landscape.setSelected(true);
						}
						else
						{
							mPopupLayout.showAtLocation(v, Gravity.RIGHT | Gravity.BOTTOM, Utils.dipToPixel(this, 0.0f), Utils.dipToPixel(this, 100.0f));
							mAddSlideBtn_portrait.setSelected(true);
						}
					}
				}
			}
		}
	}
	
	public void remveHanderMessage() {
		mHandler.removeMessages( MSG_UPDATE_SLIDE_NOTE );
	}
	
	/**
	 * Shows a length warning once the note reaches 1024 chars in edit mode. getSlideNoteString
	 * sets isKeyboardInput false around its programmatic setText.
	 */
	public class SlideNoteTextWatcher implements TextWatcher
	{
		public boolean isKeyboardInput = true;
		boolean showToastOnce = false;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if(s.length() >= 1024 && IsViewerMode() == false)
			{
				onToastMessage(R.string.dm_slide_note_maxlength_warning, Gravity.CENTER); 
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{ 
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{			
		}

	}
	
	/**
	 * Cancels the pending temp-save timer task when one exists; called before leaving for the
	 * slide show or transition screen.
	 */
	private void removeTempSaveMessageHandler()
	{
		if(tempSaveMessageHandler != null && mTempSaveTimerRun != null)
		{
			tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
		}
	}
	
	@Override
	protected void onContentSearchStart()
	{
		// Content search closes the portrait panel but keeps the user's open choice.
		if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			onHidePSlideManage(false);
	}

	@Override public void OnTimerStart() {}
	@Override public void OnTimerStop() {}
}
