package com.privenex.office.baseframe;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener,
                                                    EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg,
                                                    E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE,
                                                    E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
                                                    E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
                                                    EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID,
                                                    EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
                                                    E.EV_THUMBNAIL_OPTION_TYPE
{
	public EvInterface			mEvInterface;

	protected EvBaseView 		mView;

	public int 					mDocType;

    protected LinearLayout mFindBar;

	protected String mstrOpenFilePath;


	protected String mSyncFileId;
	protected String mSyncAbsolutePath;
	protected String mSyncFileContentSrc;
	protected String mSyncFilePath;
	protected String mSyncFileTargetId;
	protected String mSyncFileStorageId;
	protected long mSyncFileUpdatTime;
	protected int mSyncFileServiceType;
	protected long mSyncFileSize;

    protected View mFreeDrawBar;
    protected boolean mbPenDraw;
    protected MarkerOptionsView mFreeDrawOption;
    protected PenDrawOptionsView mPenDrawOption;
    private int mPenType;
    private int mPenSize;
    private int mPenColor;

    protected int mFreeDrawMode;

    public MainActionBar mMainActionBar;
	
	private Thread		mBroadcastThread;

	protected boolean m_bBroadcastMode;
	protected boolean m_bBroadcastSingle;
	protected boolean m_bBroadcastSave;
	protected boolean m_bBroadcastChange;
	
	protected LinearLayout mBroadcastTitle;
	protected LinearLayout mBroadcastInfo;
	
	private MarkerModeImageView				mImageMode;
	private LinearLayout					mLayoutImageMode;
	private ImageView						mImageSettings;
	private ImageView						mImageEraser;
	private ImageView						mImageEraseAll;
	private ImageButton						mBtnBluetooth;
	private ImageButton						mBtnChange;
	private ImageButton						mBtnSave;
	private ImageButton						mBtnAlone;
	private ImageButton						mBtnClose;
	
	private TextView						mTextTitleInfo;
	
	private LinearLayout					mModeOption;
	private ImageView						mNormalMode;
	private ImageView						mPointerMode;
	private ImageView						mPenDrawMode;

	private PointerDrawView					mPointerView;

	private LinearLayout 					mPointerOption;


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Mode 2 means a pen or marker option panel is open. A touch outside the visible panel
		// closes it instead of reaching the document.
		if(mFreeDrawMode == 2)
		{
			Rect optionRect = new Rect();
			View option = null;
			if( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE)
				option =  mPenDrawOption;
			else if(mFreeDrawOption != null && mFreeDrawOption.getVisibility() == View.VISIBLE )
				option =  mFreeDrawOption;
			if(option != null)
			{
				option.getGlobalVisibleRect(optionRect);
				if( !optionRect.contains((int)ev.getX(),  (int)ev.getY() ) )
				{
					// Only mPenDrawOption is tested for tracking mode, even when the visible panel
					// is mFreeDrawOption; both are assigned together in OnInitFreeDraw before pen
					// drawing can reach mode 2.
					if(!mPenDrawOption.getTrackingMode())
					{
						// Returning true consumes the touch, so the tap that dismisses the panel
						// does not also draw or select.
						onChangeFreeDrawMode(1);
						return true;
					}else
					{
						// While the panel is tracking a drag (for example a slider), outside moves
						// are swallowed until the finger lifts. Then tracking is cleared and the
						// ACTION_UP is passed on so the drag can end.
						if(ev.getAction() == MotionEvent.ACTION_UP)
						{
							mPenDrawOption.setTrackingMode(false);
							return super.dispatchTouchEvent(ev);
						}else
							return true;
					}
				}
			}
		}
        // The broadcast master has its own floating panels. A touch outside the visible one
        // applies a broadcast mode and consumes the event. The mode panel is checked first, so
        // when several are visible only it is handled.
        if(isBroadcastMaster() == true)
        {
        	Rect optionRect = new Rect();
        	View option = null;
        	if( mModeOption != null && mModeOption.getVisibility() == View.VISIBLE)
				option =  mModeOption;
        	else if( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE)
				option =  mPenDrawOption;
        	else if( mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE)
				option =  mPointerOption;
        	
        	if(option != null)
			{
				option.getGlobalVisibleRect(optionRect);
				if( !optionRect.contains((int)ev.getX(),  (int)ev.getY() ) )
				{
					// Closing the mode panel applies whichever mode icon is selected: normal maps
					// to 0, pointer to 2, pen draw to 4. If none is selected, nothing changes but
					// the touch is still consumed.
					if(option == mModeOption)
					{
						if(mNormalMode.isSelected())
						{
							setBroadcastMode(0);
						}
						else if(mPointerMode.isSelected())
						{
							setBroadcastMode(2);
						}
						else if(mPenDrawMode.isSelected())
						{
							setBroadcastMode(4);
						}
					}
					else if(option == mPenDrawOption)
					{  
						// As in the free-draw case, an outside touch during a panel drag does not
						// switch modes.
						if(!mPenDrawOption.getTrackingMode())
							setBroadcastMode(4);
					}
					else if(option == mPointerOption)	
					{
						setBroadcastMode(2);
					}
					// Tracking is cleared on the lift even though every outside event is consumed
					// here, so a drag ends cleanly.
					if(ev.getAction() == MotionEvent.ACTION_UP)
						mPenDrawOption.setTrackingMode(false);
					return true;
				}				
        	}
		}
		return super.dispatchTouchEvent(ev);
	}

    private void OnInitFreeDraw()
    {
        mFreeDrawBar = findViewById(R.id.freedrawbase_bar);

        mFreeDrawOption = (MarkerOptionsView)findViewById(R.id.freedraw_marker_option);
        // Both option panels start as type 0, thickness 10, with the first marker colour.
        // onStartPenDraw later sets the pen panel again.
        mFreeDrawOption.initOptions(0, 10, getResources().getColor( R.color.marker_color01 ));

        OnInitFreeDrawOption();
        
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		mPenDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		
		OnInitPenDrawOption();
    }

    public void OnInitFreeDrawOption()
    {
    	if( mFreeDrawOption != null)
        {
    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFreeDrawOption.getLayoutParams();
            // The free-draw panel sits below the bar. The margin is 48dp in portrait and 40dp in
            // landscape; see getFreeDrawOptionMargin.
            lp.leftMargin = getFreeDrawOptionMargin();
        }
    }
    
    public void OnInitPenDrawOption()
    {
    	if( mPenDrawOption != null)
    	{
    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPenDrawOption.getLayoutParams();
    		// In broadcast mode the pen panel is pinned 61dp from the left, below the broadcast
    		// title bar. Otherwise it follows the anchor point given by the main action bar.
    		if(m_bBroadcastMode)
    		{
    			lp.leftMargin = Utils.dipToPixel(this, 61);
    			lp.topMargin = getFreeDrawOptionMargin();
    		}
    		else
    		{
	    		// This branch needs mMainActionBar to be non-null; only the broadcast branch
	    		// avoids it.
	    		Point pt = mMainActionBar.getPenDrawPanelPosition();
				lp.leftMargin = pt.x;
				lp.topMargin = pt.y;
    		}
    	}
    }
    
	private void onStartPenDraw()
    {
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		// mPenType of -1 means no earlier pen session to restore. The defaults then use thickness
		// 5, unlike the 10 in OnInitFreeDraw.
		if(mPenType == -1)
			mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
		else
			mPenDrawOption.initOptions(mPenType, mPenSize, mPenColor );


		mEvInterface.ISetInfraPenDrawMode( 1 );

		setFreeDrawMode( true );
    }
	
	public void OnEndPenDraw()
    {
		// Type, thickness and colour are saved before the panel is hidden, so the next
		// onStartPenDraw restores them.
		mPenType = mPenDrawOption.getType();
        mPenSize = mPenDrawOption.getThickness();
        mPenColor = mPenDrawOption.getColor();
        mPenDrawOption.setVisibility(View.GONE);
        // Mode 0 is applied before text input is enabled again, so the engine is back in its
        // normal pen mode first.
        onChangeFreeDrawMode( 0 );
		setFreeDrawMode( false );

		mbPenDraw = false;
    }
    
    private void OnStartFreeDraw()
    {
        // The views are looked up lazily the first time. Later calls reuse them, and their options
        // stay.
        if( mFreeDrawBar == null )
            OnInitFreeDraw();
        
        // The action bar is hidden and mode 1 entered only on the change from hidden to visible.
        // Calling this again while already visible leaves the current draw mode as it is.
        if( mFreeDrawBar.getVisibility() == View.GONE )
        {
            if(mMainActionBar != null)
            	mMainActionBar.hide();

            mFreeDrawBar.setVisibility( View.VISIBLE );
            onChangeFreeDrawMode( 1 );
        }

        if(mbPenDraw)
        	mEvInterface.ISetInfraPenDrawMode( 1 );

        setFreeDrawMode( true );
    }
    
    public void OnEndFreeDraw()
    {
        if( mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE )
        {
        	mActionTitleBar.hide();

            // The main action bar comes back in portrait, and in landscape only for doc type 2.
            // Other types keep it hidden in landscape.
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
            	if(mMainActionBar != null)
            		mMainActionBar.show();
            }
            else
            {
                if( mDocType == 2 )
                {
                    if(mMainActionBar != null)
                    	mMainActionBar.show();
                }
                else
                {
                    if(mMainActionBar != null)
                    	mMainActionBar.hide();
                }
            }

            onChangeFreeDrawMode( 0 );
            
            mFreeDrawBar.setVisibility(View.GONE);
        }

		setFreeDrawMode( false );
       
    }
    
	/**
	 * nMode values: 0 normal, 1 draw with the current pen, 2 pen option panel open, 4 select pen
	 * object, 5 a separate pen mode (8). mFreeDrawMode keeps the value even when it has no case,
	 * which dispatchTouchEvent then reads.
	 */
	private void onChangePenDrawMode( int nMode )
    {
    	switch( nMode )
        {
        case 0:
        	mEvInterface.ISetPenMode(0, true);
        	mView.setActionMode( 0 );
            break;
            
        case 2: //open pen option
        	mView.setActionMode( 6 );
        	mPenDrawOption.setVisibility(View.VISIBLE);
        	break;
        	
        case 4:	//select pen object
        	mView.setActionMode( 14 );
        	mEvInterface.ISetPenMode(9, true);
        	break;
        	
        case 1:		//pen mode 
        	// The thickness goes through integer scaling by 72/10, truncating. Example: thickness
        	// 5 gives 5*72/10 = 36; thickness 10 gives 72.
        	int penSize = (mPenDrawOption.getThickness() * 72 / 10);
        	// A pen type outside 0–3 leaves the engine's pen mode unchanged, while size, colour
        	// and transparency are still applied.
        	switch(mPenDrawOption.getType())
        	{
			case 0: //pen
				mEvInterface.ISetPenMode(2, true);
				break;
			case 1: //highlighter
				mEvInterface.ISetPenMode(4, true);
				break;
			case 2: //shape
				mEvInterface.ISetPenMode(1, true);
				break;
			case 3: //eraser
				mEvInterface.ISetPenMode(7, true);
				break;
			}
			mEvInterface.ISetPenSize(penSize);
			mEvInterface.ISetPenColor(mPenDrawOption.getColor());
			mEvInterface.ISetPenTransparency(mPenDrawOption.getTransparency());
            mView.setActionMode( 12 );
            mPenDrawOption.setVisibility(View.GONE);
            break;
            
        case 5:
        	mView.setActionMode( 13 );
        	mEvInterface.ISetPenMode(8, true);
        	mEvInterface.ISetInfraPenDrawMode( 1 );
        	break;
        	
        default:
            break;
        }
        mFreeDrawMode = nMode;
    }
    
    public void onChangeFreeDrawMode( int nMode )
    {
        // Free-draw mode changes only reach the engine in pen-draw sessions. Otherwise they are
        // ignored and mFreeDrawMode is left as it was.
        if(mbPenDraw)
        	onChangePenDrawMode(nMode);
    }
    
    @Override
	public boolean onGenericMotionEvent( MotionEvent event )
	{
	    int nMeta = event.getMetaState();
	    
	    switch( event.getAction() )
	    {
	    case MotionEvent.ACTION_SCROLL:
	        // These are exact comparisons, so Ctrl with any other modifier, such as Shift, is
	        // treated as a plain scroll and does not zoom.
	        boolean bCtrlLeftOn = ( nMeta == (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON) );
	        boolean bCtrlRightOn = ( nMeta == (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_RIGHT_ON) );
	        
	        boolean bPDFViewer = ( this instanceof PDFViewerActivity );
	        
	        // ctrl key
	        if( bCtrlLeftOn || bCtrlRightOn )
	        {
	            // zoom
	            if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) > 0.0f)
	            {
	                mouseWheelZoomUp();
	                break;
	            }
                else if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) < 0.0f )
	            {
	                mouseWheelZoomDown();
	                break;
	            }
	        } // ctrl key

	        // scroll
	        // for cell move
	        if( !bPDFViewer )
	        {
	        	// Outside the PDF viewer the wheel moves the caret, which in sheets moves the
	        	// cell, rather than scrolling pixels. Down (negative) moves with direction 1,
	        	// otherwise direction 0.
	        	if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) < 0.0f) 
				    mEvInterface.ICaretMove( 1, nMeta );
	        	else
				    mEvInterface.ICaretMove( 0, nMeta );
	        }
	        else
	        {
	            float fDensity = Utils.getDensityDpi( this ); // density
	            // The step scales 40 px at 240 dpi to the screen density. Example: 480 dpi gives
	            // round(40*480/240) = 80; 160 dpi gives round(26.67) = 27.
	            int nScrollDelta = Math.round(40 * fDensity / 240.0f);

	        	if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) < 0.0f )
	        		mEvInterface.IScroll( 6, 40, 0, nScrollDelta, 0 );
	        	else
	        		mEvInterface.IScroll( 6, 40, 0, -nScrollDelta, 0 );
	        }
	        break;
	    }
	    
	    // Handled scroll events still reach super, and the return value is what super returns.
	    return super.onGenericMotionEvent( event );
	}
	
	private void setFreeDrawMode( boolean bSet )
    {
        mView.setDisableTextInput( bSet );
    }

    public int getFreeDrawOptionMargin()
    {
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return (int)dipToPx( 48 );
		else
			return (int)dipToPx( 40 );
    }
    
    public boolean isbPenDraw()
    {
    	return mbPenDraw;
    }

    public int getMulticount()
    {
        // mView and its gesture processor must already exist.
        return mView.mGestureProc.GetMultiInfo().nObjectCount;
    }

	public LinearLayout getFindBar()
    {
        return mFindBar;
    }

	public void setMotionEventRect(Rect spellRect) {
		mRect = new Rect();
		mRect = spellRect;
	}
	public Rect getMotionEventRect() {

		return mRect;
	}

	private Rect mRect;
	
	private Handler mMasterHandler;
	
	private void initBroadcastMode()
	{
		// The screen is kept on for the whole session, and terminateBroadcastMode clears the flag
		// again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(mMainActionBar != null)
			mMainActionBar.setBroadcastMode(true);
		
		mBroadcastTitle = (LinearLayout)findViewById(R.id.bc_title_bar);
		mLayoutImageMode = (LinearLayout)findViewById(R.id.title_menu_mode_layout);
		mImageMode = (MarkerModeImageView)findViewById(R.id.title_menu_mode);
		mImageSettings = (ImageView)findViewById(R.id.title_menu_settings);
		mImageEraser = (ImageView)findViewById(R.id.title_menu_eraser);
		mImageEraseAll = (ImageView)findViewById(R.id.title_menu_eraseall);
		mBtnBluetooth = (ImageButton)findViewById(R.id.title_menu_bluetooth);
		mBtnChange = (ImageButton)findViewById(R.id.title_menu_change);
		mBtnSave = (ImageButton)findViewById(R.id.title_menu_save);
		mBtnAlone = (ImageButton)findViewById(R.id.title_menu_alone);
		mBtnClose = (ImageButton)findViewById(R.id.title_menu_close);
	        
        mLayoutImageMode.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mLayoutImageMode, R.string.slide_show_tooltip_change_mode );
				
				return true;
			}
		});
        
        mBtnBluetooth.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnBluetooth, R.string.bc_tooltip_room_search );
				
				return true;
			}
		});
        
        mBtnChange.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnChange, R.string.bc_tooltip_change_document );
				
				return true;
			}
		});
        
        mBtnSave.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnSave, R.string.bc_tooltip_save );
				
				return true;
			}
		});

        mBtnAlone.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				if(m_bBroadcastSingle)
					Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
							mBtnAlone, R.string.bc_tooltip_alone_off);
				else
					Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
							mBtnAlone, R.string.bc_tooltip_alone_on);
				
				return true;
			}
		});
        
        mBtnClose.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnClose, R.string.bc_tooltip_close );
				
				return true;
			}
		});
		
        mBroadcastInfo = (LinearLayout)findViewById(R.id.po_broadcast_info);
        mTextTitleInfo = (TextView)findViewById(R.id.po_broadcast_info_text);
        
        mPointerView = (PointerDrawView)findViewById(R.id.pointer_draw_view);
        
        mBroadcastTitle.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);
		if( isBroadcastMaster() )
		{
			mLayoutImageMode.setVisibility(View.VISIBLE);
	        mImageMode.setVisibility(View.VISIBLE);
	        mBroadcastInfo.setVisibility(View.VISIBLE);
	        
	        if(CMModelDefine.B.USE_DOCUMENT_CHANGE())
	        	mBtnChange.setVisibility(View.VISIBLE);
	        
	        if(BroadcastInfo.getInstance().useBluetooth())
	        	mBtnBluetooth.setVisibility(View.VISIBLE);
	        
	        initModeOption();
	        initPointerOption();
	        initPenDrawOption();
		}
		else
		{
			// Only a slave with save allowed gets the save button. Every non-master gets the alone
			// button.
			if( BroadcastInfo.getInstance().allowSave() && isBroadcastSlave() )
			{
				m_bBroadcastSave = true;
		        mBtnSave.setVisibility(View.VISIBLE);
			}
	        mBtnAlone.setVisibility(View.VISIBLE);
	    }
		
		if( isBroadcastMaster() )
		{
	        BCConfig.setFilePath(mstrOpenFilePath);
	        // The master sends its file path and display size through BCConfig so attendees can
	        // match the layout.
	        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        BCConfig.setWidth(d.getWidth());
	        BCConfig.setHeight(d.getHeight());
	        
	        if(BroadcastInfo.getInstance().useBluetooth())
	        {
	        	BluetoothManager.startListen(this);
	        	if(!BluetoothManager.isDiscoverable())
	        		setDiscoverableBluetooth();
	        }
	        
			// polls attendee count, bluetooth and wifi state and reports changes to the master handler
			mBroadcastThread = new Thread()
			{
				private final int CHECK_CYCLE = 5000;
				private int mAttendeeCount = 0;
				
				@Override
				public void run()
				{
					setName("BroadcastThread");
					// The loop ends once the activity finishes or broadcast mode is turned off.
					// Its state is checked only once per 5 s cycle, so it can run up to one cycle
					// longer.
					while(!isFinishing() && m_bBroadcastMode)
					{
						int attCount = ServerCommandManager.getInstance().getCurrentClientCount();
						
						if( mAttendeeCount != attCount )
						{
							mAttendeeCount = attCount;
							// Message 0 carries the new attendee count in arg1 and is sent only
							// when the count changes.
							mMasterHandler.sendMessage(mMasterHandler.obtainMessage(0, attCount, 0));
						}

						if(BroadcastInfo.getInstance().useBluetooth())
						{
							// Message 1 is sent every cycle whenever bluetooth is in use, with
							// arg1 1 if discoverable and 0 if not.
							mMasterHandler.sendMessage(mMasterHandler.obtainMessage(1, 
									BluetoothManager.isDiscoverable()?1:0, 0));
						}
						
						if(BroadcastInfo.getInstance().useWiFi())
						{
							WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							String strAddr = BCUtils.getIPAddress(wifiManager);
							// Message 2 reports no WiFi address, and it repeats every cycle while
							// there is none. Message 3 is sent only when the address differs from
							// the one stored, and the new address is stored first.
							if(strAddr == null)
							{
								mMasterHandler.sendMessage(mMasterHandler.obtainMessage(2));
							}
							else
							{
								if(!strAddr.equals(BCConfig.getIPAddress()))
								{
									BCConfig.setIPAddress(strAddr);
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(3));
								}
							}							
						}
						
						try
						{
							// An interrupt only logs the exception. It does not stop the loop,
							// which exits only through the loop condition.
							Thread.sleep(CHECK_CYCLE);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			};
			mBroadcastThread.start();
		}
	}

	private void terminateBroadcastMode()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(mMainActionBar != null)
			mMainActionBar.setBroadcastMode(false);
		
		// When the document is being changed (m_bBroadcastChange), the server or client session is
		// kept open and only the UI is reset.
		if( isBroadcastMaster() && ! m_bBroadcastChange )
		{
			ServerCommandManager.getInstance().endServer();
			((MyApplication)getApplication()).destoryBluetoothReceiver();
		}
		else if( isBroadcastSlave() && !m_bBroadcastChange )
			ClientCommandManager.getInstance().endClient();

		// These views come from initBroadcastMode, which must have run first.
		mBroadcastTitle.setVisibility(View.GONE);
		mBroadcastInfo.setVisibility(View.GONE);
	}
	
	private void checkWebOpenDocument() {

		// This needs the launching intent to carry extras. Missing string keys become null, the
		// service type defaults to -1, and time and size default to 0.
		Bundle extras = getIntent().getExtras();
		mSyncAbsolutePath = extras.getString( "key_sync_current_file" );
		mSyncFilePath = extras.getString( "key_sync_file_path" );
		mSyncFileTargetId = extras.getString( "key_sync_target_id" );
		mSyncFileId = extras.getString( "key_sync_file_id" );
		mSyncFileStorageId = extras.getString( "key_sync_storage_id" );
		mSyncFileContentSrc = extras.getString( "key_contentsrc" );
		mSyncFileServiceType = extras.getInt( "key_sync_service_type", -1 );
		mSyncFileUpdatTime = extras.getLong( "key_sync_updatetime", 0);
		mSyncFileSize = extras.getLong( "key_sync_size", 0 );
	}


}
