/*
 * Shows a grid of slide layout templates and reports which one the user picked. The screen's
 * layout file is chosen by document type, device class and orientation. When opened for an
 * existing document, the activity registers itself with the engine as its presentation listener
 * and asks for a master slide image. The engine fetches its drawing buffer through
 * OnPptGetSlidesBitmap, and that one bitmap is handed to every template view whenever
 * onLayoutChange runs. A tap maps the view id to a template number from 1 to 11, which either
 * opens PPTMainActivity for a new document or goes back to the caller as the result.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the engine's presentation callbacks, but only OnPptGetSlidesBitmap does any work; the
 * other callbacks are empty or return null.
 */
public class SlideLayoutActivity extends BaseActivity implements EvListener.PptEditorListener, E.EV_SLIDE_TEMPLATE_TYPE
{
	/**
	 * Engine singleton, fetched in onCreate before the master image is requested.
	 */
	private EvInterface	mEvInterface	= null;
	
	/**
	 * Buffer created at most once, in OnPptGetSlidesBitmap, and shared by all template views.
	 */
	private Bitmap	mMasterSlideImage = null;
	
	/**
	 * Position and size passed with the master image to each template; mWidth and mHeight are also
	 * the size requested from the engine.
	 */
	private int mLeft;
	private int mTop;
	private int mWidth;
	private int mHeight;
	
	/**
	 * Set when INTCMD is 1; in that case no master image is requested, and onClick starts the
	 * editor instead of returning a result.
	 */
	private boolean 				mbNewDocument = false;
	
	/**
	 * Templates 3, 5, 8 and 9 are bound only for document type 19 and stay null otherwise, which
	 * is why setEnabledLayout checks them for null.
	 */
	private SlideLayoutImageView	templete_1 = null;
	private SlideLayoutImageView	templete_2 = null;
	private SlideLayoutImageView	templete_3 = null;
	private SlideLayoutImageView	templete_4 = null;
	private SlideLayoutImageView	templete_5 = null;
	private SlideLayoutImageView	templete_6 = null;
	private SlideLayoutImageView	templete_7 = null;
	private SlideLayoutImageView	templete_8 = null;
	private SlideLayoutImageView	templete_9 = null;
	private SlideLayoutImageView	templete_10 = null;
	private SlideLayoutImageView	templete_11 = null;
	
	private String m_userToken = null;
	
	// -------------------------------------------------------------------------------
	// 방어코드용
	// -------------------------------------------------------------------------------
	private TimerTask mForeTimer = null;
	/**
	 * Last state reported by the timer, so that pause and resume are each sent once per transition
	 * rather than every tick.
	 */
	private boolean mBackground = false;
	// -------------------------------------------------------------------------------
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if(InterfaceManager.getInstance().useOfficeResume()) {
			checkForeground();
		}
		
		// smallestScreenWidthDp exists from API 13; a smallest width of 600dp or more counts as a
		// pad, and older releases are always treated as a phone.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )
		{
			m_nSWdp = getResources().getConfiguration().smallestScreenWidthDp;
			
			if ( m_nSWdp >= 600 )
				MyApplication.setIsPad(true);
			else
				MyApplication.setIsPad(false);
		}
		else
		{
			MyApplication.setIsPad(false);
		}
		
		mEvInterface = EvInterface.getInterface();
		
		mLeft = Utils.dipToPixel(this, 0);
		mTop = Utils.dipToPixel(this, 0);
		
		// Thumbnail size is 170x130 dp on a pad and 86x65 dp on a phone, converted to pixels.
		if(MyApplication.getIsPad())
		{
			mWidth = Utils.dipToPixel(this, 170);
			mHeight = Utils.dipToPixel(this, 130);
		}
		else
		{
			mWidth = Utils.dipToPixel(this, 86);
			mHeight = Utils.dipToPixel(this, 65);
		}
		
		// INTCMD 1 means a new document with no slides to draw from; otherwise the activity
		// registers in the listener's presentation slot before asking for the master image.
		if(getIntent().getIntExtra("INTCMD", -1) == 1)
		{
			mbNewDocument = true;
		}
		else
		{
			mEvInterface.ISetListener(null, null, null, this, null, null);
			mEvInterface.IGetMasterSlideImage(mWidth, mHeight);
		}
		
		// Runs after the image request, so the template views get the image only if the engine's
		// callback has already filled mMasterSlideImage.
		onLayoutChange();
		
		m_userToken = getIntent().getStringExtra("userToken");
		
		// From API 33 the receiver is registered as not exported; on older releases, senders must
		// hold the C2D_MESSAGE permission.
		IntentFilter meetingFilter = new IntentFilter();
		meetingFilter.addAction("slidelayout");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(messageReceiver, meetingFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver, meetingFilter, Manifest.permission.C2D_MESSAGE, null);
	}
	
	// -------------------------------------------------------------------------------
	// 방어코드용
	// -------------------------------------------------------------------------------
	private void checkForeground() 
	{
		// Guards against scheduling a second task; the check runs first after 500 ms and then
		// every 1000 ms on the Timer's own thread.
		if (mForeTimer == null) 
		{
			mForeTimer = new TimerTask() 
			{
				@SuppressWarnings("deprecation")
				@Override
				public void run() 
				{
					boolean bForeground = isAppForeground();

					// 타이머에서 돌면서 이 프로세스가 포그라운드인지 확인한다.
					if (bForeground)
					{
						// Only the change from background to foreground triggers onOfficeResume,
						// and only the opposite change triggers onOfficePause.
						if(mBackground)
						{
							InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
							mBackground = false;
						}
					} 
					else
					{
						if(mBackground == false)
						{
							InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
							mBackground = true;
						}
					}
				}
			};

			Timer timer = new Timer();
			timer.schedule(mForeTimer, 500, 1000);
		}
	}
	// -------------------------------------------------------------------------------
	
	@Override
	protected void onDestroy() {
		
		// 사용된 View 의 onDraw()를 호출 시키는 기능을 초기화 시킨다. (큰 Bitmap Recycle 위해)
		View layout = findViewById(R.id.slide_layout_template01);
		// Template 01 exists in every layout, so its root view reaches all the drawables that need
		// unbinding.
		if ( layout != null ) {
			Utils.unbindDrawables( layout.getRootView() );
		}
		
		if( InterfaceManager.getInstance().useOfficeResume() ) 
		{
			if (mForeTimer != null) 
			{
				// Cancelling the task stops further foreground checks and pause or resume
				// notifications.
				mForeTimer.cancel();
			}					
		}
		
		// Pairs with the registration in onCreate.
		unregisterReceiver(messageReceiver);
		
		super.onDestroy();
	}
	
	// -------------------------------------------------------------------------------
	/**
	 * 세로 ppt - slide_layout_portrait_ppt.xml 
	 * 가로 ppt - slide_layout_landscape_ppt.xml 
	 * 가로 pad - slide_layout_landscape_pad.xml 
	 * 세로 pad - slide_layout_portrait_pad.xml 
	 * 가로 phone - slide_layout_landscape.xml 
	 * 세로 phone - slide_layout_portrait.xml 
	 */
	// -------------------------------------------------------------------------------
	/**
	 * 화면 구성
	 */
	private void onLayoutChange()
	{
		// Defaults to 19 when the extra is missing; type 1 uses its own pair of layouts whether or
		// not the device is a pad.
		int nDocType = getIntent().getIntExtra("EV_DOCEXTENSION_TYPE", 19);
		if(nDocType == 1)
		{
			if( getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE )
				setContentView(R.layout.slide_layout_landscape_ppt);
			else
				setContentView(R.layout.slide_layout_portrait_ppt);
		}
		else
		{
			if(MyApplication.getIsPad())
			{
				if( getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE )
					setContentView(R.layout.slide_layout_landscape_pad);
				else
					setContentView(R.layout.slide_layout_portrait_pad);
			}
			else
			{
				if( getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE )
					setContentView(R.layout.slide_layout_landscape);
				else
					setContentView(R.layout.slide_layout_portrait);
			}
		}
		
		// Recreated on each call because setContentView replaced the whole view tree, including
		// the title bar.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_slide_layout);
		mActionTitleBar.show();
		
		// View 할당
		templete_1 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template01);
		templete_2 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template02);
		templete_4 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template04);
		templete_6 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template06);
		templete_7 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template07);
		templete_10 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template10);
		templete_11 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template11);
		
		// These seven templates are bound in every layout and are assumed non-null here and in
		// setEnabledLayout.
		templete_1.setOnTouchListener( mSlideLayoutTouchListener );
		templete_2.setOnTouchListener( mSlideLayoutTouchListener );
		templete_4.setOnTouchListener( mSlideLayoutTouchListener );
		templete_6.setOnTouchListener( mSlideLayoutTouchListener );
		templete_7.setOnTouchListener( mSlideLayoutTouchListener );
		templete_10.setOnTouchListener( mSlideLayoutTouchListener );
		templete_11.setOnTouchListener( mSlideLayoutTouchListener );
		
		// 문서 타입 19 에서만 쓰는 추가 템플릿
		if ( nDocType == 19 ){
			// Extra templates that exist only for type 19; for other types they stay null or keep
			// the views from an earlier call.
			templete_3 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template03);
			templete_5 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template05);
			templete_8 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template08);
			templete_9 = (SlideLayoutImageView)findViewById(R.id.slide_layout_template09);
			
			templete_3.setOnTouchListener( mSlideLayoutTouchListener );
			templete_5.setOnTouchListener( mSlideLayoutTouchListener );
			templete_8.setOnTouchListener( mSlideLayoutTouchListener );
			templete_9.setOnTouchListener( mSlideLayoutTouchListener );
		}
		
		// On a screen change the image set by an earlier engine callback is applied again to the
		// freshly inflated views.
		if(mMasterSlideImage != null)
		{
			templete_1.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			templete_2.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			templete_4.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			templete_6.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			templete_7.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			templete_10.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			templete_11.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
		
			// 문서 타입 19 에서만 쓰는 추가 템플릿
			if ( nDocType == 19 ){
				templete_3.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
				templete_5.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
				templete_8.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
				templete_9.setMasterImage(mMasterSlideImage, mLeft, mTop, mWidth, mHeight);
			}
		}
	}
	
	
	/**
	 * Slide layout touch event listener
	 */
	private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch( View v, MotionEvent event) 
		{
			// On press, every template is disabled and then the touched one is re-enabled, so only
			// one template stays active during a gesture.
			if( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				setEnabledLayout(false);
				v.setEnabled(true);
			}
			else if( event.getAction() == MotionEvent.ACTION_UP )
			{
				Rect r = new Rect();
				v.getDrawingRect( r );
				
				// getDrawingRect is in the view's own coordinates, matching the view-relative
				// getX/getY; for an 86x65 px view, a lift at (90, 10) falls outside and re-enables
				// all templates.
				boolean result = r.contains((int)event.getX(), (int)event.getY());
				
				if( !result )
				{
					setEnabledLayout(true);
				}
			}
			else if( event.getAction() == MotionEvent.ACTION_CANCEL )
			{
				setEnabledLayout(true);
			}
						
			// Returning false leaves the event to the view's own handling, so a click still
			// reaches onClick.
			return false;
		}
	};
	
	/**
	 * 각 Layout 의 Touch 를 설정한다
	 * @param set
	 */
	private void setEnabledLayout( boolean set )
	{
		templete_1.setEnable(set);
		templete_2.setEnable(set);
		templete_4.setEnable(set);
		templete_6.setEnable(set);
		templete_7.setEnable(set);
		templete_10.setEnable(set);
		templete_11.setEnable(set);

		// Null only when the layout was never built for type 19.
		if( templete_3 != null ) {
			templete_3.setEnable(set);
		}
		
		if( templete_5 != null ) {
			templete_5.setEnable(set);
		}
		
		if( templete_8 != null ) {
			templete_8.setEnable(set);
		}
		
		if( templete_9 != null ) {
			templete_9.setEnable(set);
		}
	}
	
	@Override
	public void onLocaleChange(int nLocal)
	{

	}
	
	/**
	 * Rebuilds the views for the new orientation before the base class handles the change.
	 */
	@Override
	public void onChangeScreen( int nType )
	{
		onLayoutChange();
		super.onChangeScreen( nType );
	}
	
	public void onClick(View v)
	{
		// Stays 0 if the view id matches no template.
		int nTemplateType = 0;
		
		int nId = v.getId();
		
		// For example, a tap on slide_layout_template05 yields template type 5.
		if( nId == R.id.slide_layout_template01 )
		{
			nTemplateType = 1;
		}
		else if( nId == R.id.slide_layout_template02 )
		{
			nTemplateType = 2;
		}
		else if( nId == R.id.slide_layout_template03 )
		{
			nTemplateType = 3;
		}
		else if( nId == R.id.slide_layout_template04 )
		{
			nTemplateType = 4;
		}
		else if( nId == R.id.slide_layout_template05 )
		{
			nTemplateType = 5;
		}
		else if( nId == R.id.slide_layout_template06 )
		{
			nTemplateType = 6;
		}
		else if( nId == R.id.slide_layout_template07 )
		{
			nTemplateType = 7;
		}
		else if( nId == R.id.slide_layout_template08 )
		{
			nTemplateType = 8;
		}
		else if( nId == R.id.slide_layout_template09 )
		{
			nTemplateType = 9;
		}
		else if( nId == R.id.slide_layout_template10 )
		{
			nTemplateType = 10;
		}
		else if( nId == R.id.slide_layout_template11 )
		{
			nTemplateType = 11;
		}
		
		if(mbNewDocument)
		{
			final Intent intent = new Intent( this, PPTMainActivity.class );
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// CLEAR_TOP removes any activities above an existing PPTMainActivity in the task;
			// NO_ANIMATION together with overridePendingTransition(0, 0) suppresses the
			// transition.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Passes on the new-document command along with the file name and the chosen template.
			intent.putExtra("INTCMD", 1);			
			intent.putExtra("key_filename", getIntent().getStringExtra("key_filename"));
			intent.putExtra("key_ppt_template", nTemplateType);
			
			// The search key is copied whenever present; sync details are copied only when a
			// service type was given (anything other than -1).
			Bundle bundle = getIntent().getExtras();
			if ( bundle != null ) {
				String cost = bundle.getString("key_sync_current_file");
				String file_path = bundle.getString("key_sync_file_path");
				String target_id = bundle.getString("key_sync_target_id");
				String file_id = bundle.getString("key_sync_file_id");
				String storage_id = bundle.getString("key_sync_storage_id");
				String contentsrc = bundle.getString("key_contentsrc");
				int service_type = bundle.getInt("key_sync_service_type", -1);
				long last_update_time = bundle.getLong("key_sync_updatetime");
				long size = bundle.getLong("key_sync_size");
				String search = bundle.getString("search-key");

				if ( search != null ) {
					intent.putExtra("search-key", search);
				}
				
				if ( service_type != -1 ) {
					intent.putExtra("key_sync_current_file", cost);
					intent.putExtra("key_sync_file_path", file_path);
					intent.putExtra("key_sync_target_id", target_id);
					intent.putExtra("key_sync_file_id", file_id);
					intent.putExtra("key_sync_storage_id", storage_id);
					intent.putExtra("key_contentsrc", contentsrc);
					intent.putExtra("key_sync_service_type", service_type);
					intent.putExtra("key_sync_updatetime", last_update_time);
					intent.putExtra("key_sync_size", size);
				}
			}
			
			startActivity(intent);
			
			// 다른 Activity 열 때 animation 안함.
			overridePendingTransition(0, 0);
		}
		else
		{
			// Reuses the incoming intent as the result so the caller gets back its own extras plus
			// TEMPLATE_TYPE.
			Intent intent = getIntent();
			intent.putExtra("TEMPLATE_TYPE", nTemplateType);
			setResult(RESULT_OK, intent);
		}
		
		// The picker closes in both paths.
		finish();
	}
	
	@Override
	public void OnPptSlidenoteStart()
	{
		
	}
	
	@Override
	public Bitmap OnPptGetSlidesBitmap(int nBitmapType, int nIndex, int nWidth, int nHeight, boolean bSkip, String strName)
	{
		Bitmap bitmap = null;
		
		// Allocates only on the first call with a nonzero size; a first call with 200x150 returns
		// a new 200x150 RGB_565 bitmap, and any later call returns null.
		if(mMasterSlideImage == null && nWidth != 0 && nHeight != 0)
		{
			mMasterSlideImage = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565 );
			bitmap = mMasterSlideImage;
		}
		
		return bitmap;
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
	public void OnPptSlideShowEffectEnd()
	{
		
	}

	@Override
	public void OnPptDrawSlidesBitmap(int nSlideNumber)
	{
		
	}

	/**
	 * No note bitmap is supplied on this screen.
	 */
	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int nWidth, int nHeight)
	{
		return null;
	}

	@Override
	public void OnPptOnDrawSlidenote(int nSlideNumber)
	{
		
	}

	/**
	 * No slide show bitmap is supplied on this screen.
	 */
	@Override
	public Bitmap OnPptSlideShowGetBitmap(int nWidth, int nHeight)
	{
		return null;
	}

	@Override
	public void OnPptSlideShowDrawBitmap()
	{
		
	}

	@Override
	public void OnSaveDoc(int nResult)
	{
		
	}

	@Override
	public void OnPptSlideexInsert()
	{
		
	}

	@Override
	public void OnPptSlideDelete()
	{
		
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Opens DocViewerActivity from the broadcast with ID, NAME and PASSWORD copied over;
			// EXTRA_PUSH_JOIN defaults to true when the broadcast lacks it.
			final Intent docintent = new Intent(getApplicationContext(), DocViewerActivity.class);
			
			docintent.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
			docintent.putExtra(("ID"), intent.getStringExtra("ID"));
			docintent.putExtra(("NAME"), intent.getStringExtra("NAME"));
			docintent.putExtra(("PASSWORD"), intent.getStringExtra("PASSWORD"));
			
			startActivity(docintent);
		}
	};
}
