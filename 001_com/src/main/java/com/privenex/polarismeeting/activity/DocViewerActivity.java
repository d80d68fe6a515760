/*
 * Hosts the document viewer screen and chooses its mode from boolean intent extras: open a local
 * file, create or join a LivePT session, create or join a whiteboard, or join from a push. Room
 * and file data come through static transfer holders rather than the intent, so the sender sets
 * them just before launching. Each mode builds a ViewerManager through initDocviewer and gives it
 * a role type. The push path first fetches the room over HTTP; mRoomInfoHandler then downloads its
 * files and joins. A broadcast receiver passes loss of connectivity and logout on to the viewer.
 */
package com.privenex.polarismeeting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.FrameLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.thumbnail.ThumbnailManager;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.join.LivePTJoinPasswordDialog;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTPasswordListener;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.porting.activity.PLActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class DocViewerActivity extends PLActivity implements OnLivePTRoomListener, OnLivePTPasswordListener
{
	// Intent Extra
	public static final String EXTRA_FILE_PATH 			= "EXTRA_FILE_PATH";			// ImpageViewer or DocViewer 실행인자
	public static final String EXTRA_LIVEPT_CREATE 		= "EXTRA_LIVEPT_CREATE";		// LivePT 실행
	public static final String EXTRA_LIVEPT_JOIN 		= "EXTRA_LIVEPT_JOIN";			// Join LivePT
	public static final String EXTRA_WHITEBOARD_CREATE 	= "EXTRA_WHITEBOARD_CREATE";	// Whiteboard 실행
	public static final String EXTRA_WHITEBOARD_JOIN 	= "EXTRA_WHITEBOARD_JOIN";		// Join Whiteboard
	public static final String EXTRA_PUSH_JOIN 			= "EXTRA_PUSH_JOIN";			// Push Join

	/**
	 * Makes an open viewer exit; the receiver listens for it alongside connectivity changes.
	 */
	public static final String ACTION_LOGOUT			= "com.privenex.polarismeeting.ACTION_LOGOUT";
	
	// Request Code
	public static final int REQUEST_CODE_DOC_VIEW = 0x1120020;
	
	/**
	 * Null until initDocviewer runs, and on the push path it stays null until the room reply
	 * arrives. Each use either checks for null or comes right after initDocviewer.
	 */
	private ViewerManager mViewerManager = null;
	/**
	 * The last orientation seen, kept so configuration changes that do not rotate the screen can
	 * be ignored.
	 */
	private int m_nOrientation = 0;
	
	private String mPath = null;
	/**
	 * Conference id from the push intent. It is reused for the password retry request and as the
	 * download subfolder name.
	 */
	private String mConfId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.layout_app_docviewer);
		
		// hide ActionBar
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {		
			ActionBar actionBar = getActionBar();
			if( actionBar != null ) {
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.hide();
			}
		}
		
		Intent intent = getIntent();
		if( intent != null ) {
			
			// extras
			boolean isBasic = intent.getBooleanExtra(EXTRA_FILE_PATH, false);
			boolean isCreateLivePT = intent.getBooleanExtra(EXTRA_LIVEPT_CREATE, false);
			boolean isJoinLivePT = intent.getBooleanExtra(EXTRA_LIVEPT_JOIN, false);
			boolean isCreateWhiteboard = intent.getBooleanExtra(EXTRA_WHITEBOARD_CREATE, false);
			boolean isJoinWhiteboard = intent.getBooleanExtra(EXTRA_WHITEBOARD_JOIN, false);
			boolean isJoinPush = intent.getBooleanExtra(EXTRA_PUSH_JOIN, false);
			
			// Only the first flag that is true is acted on, in this order. If none is set, no
			// viewer is created and the screen stays empty.
			if( isBasic ) {
				
				initDocviewer();
				
				// Basic 파일 열기
				BaseListElement holder = BaseListElement.getTransferData();
				mViewerManager.setOpenFile(holder);
				
				// The path is kept only for file elements. It later keys the thumbnail stored when
				// the viewer sends one.
				if( holder instanceof FileInfoListElement ) {
					mPath = ((FileInfoListElement) holder).getPath();
				}
					
			} else if( isCreateLivePT ) {
				
				// Create LivePT (파일이 없으면 Whiteboard)
				ConferenceInfoEntity roomInfo = ROOMINFO_Holder.getTransferData();
				if( roomInfo != null ) {
					// The cast assumes the holder carries a ConferenceInfoElement. A room without
					// files opens as a whiteboard instead.
					if( ((ConferenceInfoElement) roomInfo).getFiles().isEmpty() == true ) {
						createWhiteboard(roomInfo);
					} else {
						createLivePT(roomInfo);
					}
				}
				
			} else if( isJoinLivePT ) {
				
				// Join LivePT
				ConferenceInfoEntity roomInfo = ROOMINFO_Holder.getTransferData();
				if( roomInfo != null ) {
					
					joinLivePT(roomInfo);
				}
				
			} else if( isCreateWhiteboard ) {
				
				// Create Whiteboard
				ConferenceInfoEntity roomInfo = ROOMINFO_Holder.getTransferData();
				if( roomInfo != null ) {
					createWhiteboard(roomInfo);
				}
				
			} else if( isJoinWhiteboard ) {
				
				// Join Whiteboard
				ConferenceInfoEntity roomInfo = ROOMINFO_Holder.getTransferData();
				if( roomInfo != null ) {
					joinWhiteboard(roomInfo);
				}
				
			} else if( isJoinPush ) {
				
				mConfId = intent.getStringExtra("ID");
				// A "true" PASSWORD extra asks for the password first; OnLivePTPassword then sends
				// the same room request with it.
				if( intent.getStringExtra("PASSWORD").equals("true") ) {
					
					String confName = intent.getStringExtra("NAME");
					LivePTJoinPasswordDialog dialog = new LivePTJoinPasswordDialog(this, confName, this);
					dialog.openDialog();
				} else {
					// Without a password the room request goes out at once, and mMRoomInfoHandler
					// handles the reply.
					new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(getApplicationContext()), mConfId, null).Do();
				}
				
			}
		}
		
		// Paired with the unregister in onDestroy, so the receiver is active while the activity
		// exists.
		if( mBroadcastReceiver != null ) {
			IntentFilter intentfilter	= new IntentFilter();
			intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentfilter.addAction(ACTION_LOGOUT );
			registerReceiver(mBroadcastReceiver, intentfilter);
		}
	}

	private void initDocviewer() {
		
		// Creates the viewer, attaches its frame to the layout and gives it the current
		// orientation. The viewer reports back through mHandler.
		mViewerManager = new ViewerManager(this, mHandler);
        ((FrameLayout)findViewById(R.id.docviewer)).addView(mViewerManager.getViewerFrame());
		mViewerManager.initViewerMode(1);
        m_nOrientation = getResources().getConfiguration().orientation;
		mViewerManager.setConfiguration(m_nOrientation);
        	
	}
	
	@Override
	public void onBackPressed() {
		
		// With no viewer, the back key closes the screen. Otherwise the viewer decides, and when
		// it returns false it has handled the key itself.
		boolean result = true;
		if( mViewerManager == null ) {
			result = true;
		} else {
			result = mViewerManager.onBackPressed();
		}
		
		if( result ) {
			finish();
		}
	}

	//=======================================================
	// SysEvent
	//=======================================================
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only a real change of orientation is passed on, so other configuration changes leave the
		// viewer alone.
		if( m_nOrientation != newConfig.orientation )
		{
			m_nOrientation = newConfig.orientation;
			onScreenChanged( m_nOrientation );
		}
		super.onConfigurationChanged(newConfig);
    

	}
    
	public void onScreenChanged(int orientation)
	{
		if( mViewerManager != null )
		{
			// Undefined or square orientations are ignored and the viewer keeps its last layout.
			if( orientation == Configuration.ORIENTATION_PORTRAIT || 
					orientation == Configuration.ORIENTATION_LANDSCAPE )
				mViewerManager.setConfiguration(orientation);
		}
	}

	//=======================================================
	// Import Document (Basic)
	//=======================================================
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what)
			{
			// 뷰어 종료
			case 285212672:
			{
				// Closes the file and releases the viewer before finishing, so nothing stays open
				// after the screen goes away.
				if(mViewerManager != null)
				{
					mViewerManager.closeFile();
					mViewerManager.finializeViewer();
				}
				
				finish();
				break;
			}
			
			// 썸네일 저장
			case 285212677:
			{
				// Thumbnails are stored only for local files opened by path; session modes skip
				// this.
				boolean isBasic = getIntent().getBooleanExtra(DocViewerActivity.EXTRA_FILE_PATH, false);
				if( isBasic && mPath != null ) {
					
					Bitmap bitmap = (Bitmap) msg.obj;
			    	ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			        // The bitmap is compressed as JPEG at quality 100, and its bytes are stored
			        // against the file path in the thumbnail database.
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
			        byte[] b = byteArrayBitmapStream.toByteArray(); 
			        ThumbnailManager.getInstance(DocViewerActivity.this).InsertFileInfoToDB(mPath, b , "", "", "",  1 , 0);
				}
				break;
			}
			}
		}
	};
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if( TextUtils.isEmpty(action) == false ) {
				
				if( action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) ) {
					
					ConnectivityManager manager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					
					// The viewer is told the network is gone only when both mobile and Wi-Fi info
					// exist and neither is connected. Nothing is sent when a connection comes
					// back.
					if( (mobile != null && !mobile.isConnected()) && (wifi != null && !wifi.isConnected()) ) {
						if( mViewerManager != null ) {
							mViewerManager.notifyNetworkChange(false);
						}
					}
					
				} else if( action.equals(ACTION_LOGOUT) ) {
					
					if( mViewerManager != null ) {
						// Logout closes the viewer through its own exit path rather than by
						// finishing the activity here.
						mViewerManager.exit();
					}
				}
			}
		}
	};
	
	
	//=======================================================
	// LivePT
	//=======================================================
	
	public void createLivePT(ConferenceInfoEntity roomInfo) {
		
		ConferenceInfoElement room = (ConferenceInfoElement) roomInfo;
		// A room without files has nothing to present, so the screen closes instead of opening a
		// viewer.
		if( room != null && room.getFiles().size() != 0 ) {
			
			final int type;
			
			// Project type 1 maps to role 1, type 2 to role 2, and anything else to 0. The project
			// type itself is also passed to the viewer.
			switch (G.getProjectType()) {
			
			// LivePT
			case 1:
				type = 1;
				break;
				
			// Push LivePT
			case 2:
				type = 2;
				break;
				
			default:
				type = 0;
				break;
			}
			
			initDocviewer();
			mViewerManager.startLivePT(G.getProjectType(), type, room);
			
		} else {
			finish();
		}
	}
	
	public void joinLivePT(ConferenceInfoEntity roomInfo) {
		
		if( roomInfo == null ) {
			finish();
		} else {
			
			InviteRspItem processHost = roomInfo.getProcessHost();
			final int type;
			
			switch (G.getProjectType()) {
			
			// LivePT
			case 1:
				
				String myId = G.getLoginInfo(getApplicationContext()).id;
				// On project type 1, a user whose login id matches the host's, ignoring case,
				// takes role 1. For example, "abc" against "ABC" matches. Everyone else, and every
				// other project type, joins as role 3.
				if( myId.equalsIgnoreCase(processHost.getId()) ) {
					type = 1;
				} else {
					type = 3;
				}
				break;
				
			default:
				type = 3; // Client
				break;
			}
			
			initDocviewer();
			mViewerManager.startLivePT(G.getProjectType(), type, roomInfo);
		}
	}
	
	public void createWhiteboard(ConferenceInfoEntity roomInfo) {
		
		// Uses the same role mapping as createLivePT but without its file check, so a room without
		// files still starts.
		ConferenceInfoElement room = (ConferenceInfoElement) roomInfo;
		final int type;
		
		switch (G.getProjectType()) {
		// LivePT
		case 1:
			type = 1;
			break;
			
		// Push LivePT
		case 2:
			type = 2;
			break;
			
		default:
			type = 0;
			break;
		}
		
		initDocviewer();
		mViewerManager.startWhiteboard(G.getProjectType(), type, room);
	}
	
	public void joinWhiteboard(ConferenceInfoEntity roomInfo) {
		
		if( roomInfo == null ) {
			finish();
		} else {
			
			InviteRspItem processHost = roomInfo.getProcessHost();
			final int type;
			
			switch (G.getProjectType()) {
			
			// LivePT
			case 1:
				
				String myId = G.getLoginInfo(getApplicationContext()).id;
				// Uses the same host test as joinLivePT: matching ids give role 1, otherwise role
				// 3.
				if( myId.equalsIgnoreCase(processHost.getId()) ) {
					type = 1;
				} else {
					type = 3;
				}
				break;
				
			default:
				type = 3; // Client
				break;
			}
			
			initDocviewer();
			mViewerManager.startWhiteboard(G.getProjectType(), type, roomInfo);
		}
	}
	
	@Override
	protected void onDestroy() {
		if( mBroadcastReceiver != null ) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	public static void startDocViewer( Activity act, BaseListElement holder ) {
		
		// Only file elements with a supported extension open. Anything else shows an error toast
		// and starts nothing.
		if( holder instanceof FileInfoListElement ) {
			
			String path = ((FileInfoListElement) holder).getPath( );
			
			if( !CommonFile.isValidExt( path ) ) {
				SingleToast.showLongToast(act, R.string.viewer_error_invalid_file);
				return;
			}
		} else {
			SingleToast.showLongToast(act, R.string.viewer_error_invalid_file);
			return;
		}
		
		Intent intent = new Intent( act, DocViewerActivity.class );
		intent.putExtra(EXTRA_FILE_PATH, true);
		
		BaseListElement.setTransferData(holder);		// 데이터는 Holder를 통해 전달한다.
		// Started for a result with REQUEST_CODE_DOC_VIEW, so the caller can react when the viewer
		// closes.
		act.startActivityForResult( intent, REQUEST_CODE_DOC_VIEW );

	}
	
	private Handler mRoomInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 carries the room reply; any other value is treated as a failed request and
			// closes the screen.
			switch( msg.what ) {
			case 0:
			{
				if( !( msg.obj instanceof ConferenceShowtInfoElement ) ) {
					SingleToast.showLongToast(DocViewerActivity.this, R.string.viewer_livept_join_error);
					finish();
					break;
				} else {
					final ConferenceShowtInfoElement confInfo = (ConferenceShowtInfoElement) msg.obj;
					
					// A meeting with a non-empty process end value has finished and cannot be
					// joined.
					if( confInfo.getProcessEnd() != null && 
					     confInfo.getProcessEnd().length() > 0 ) {
						
						SingleToast.showLongToast(DocViewerActivity.this, R.string.viewer_livept_join_error);
						finish();
						break;
					} else {
						
						// A room without any file entries is joined as a whiteboard. The cast
						// relies on the reply also being a ConferenceInfoEntity.
						boolean checkFiles = false;
						List<BaseListElement> files = confInfo.getFiles();
						if( files != null ) {
							for( BaseListElement e : files ) {
								if( e instanceof FileInfoListElement ) {
									checkFiles = true;
									break;
								}
							}
						}
						
						if( !checkFiles ) {
							
							// File 없는경우 Whiteboard
							joinWhiteboard((ConferenceInfoEntity) msg.obj);
							break;
						}
						
						// 데이터 정상 수신시 파일 다운로드 처리
						LivePTDownloadDialog dialog = new LivePTDownloadDialog(DocViewerActivity.this, "private", G.getLivePTFolder() + File.separator + mConfId, files, true, new OnLivePTDownloadListener() {
							
							@Override
							public void onFinish(List<BaseListElement> list) {
								if( confInfo != null ) {
									joinLivePT(confInfo);
								}
							}
							
							@Override
							public void onError() {
								finish();
							}
							
							@Override
							public void onCancel() {
								finish();
							}

							@Override
							public void onReplace(BaseListElement file) {
							}
						});
						// Files download into a subfolder named after the conference id under the
						// LivePT folder. The join happens only in onFinish, while an error or a
						// cancel closes the screen.
						dialog.openDialog();
					}
				}
			}
			break;
				
			default:
			{
				SingleToast.showLongToast(DocViewerActivity.this, R.string.viewer_livept_join_error);
				finish();
			}
			break;
			}
		}
	};

	@Override
	public void OnLivePTPassword(String _password) {
		
		// An empty password ends the join with an error toast. Otherwise the room request is sent
		// again with the password and answered through mRoomInfoHandler.
		if( _password.equals("") ) {
			String errorMsg = getString(R.string.viewer_livept_join_error_password);
			SingleToast.showLongToast(this, errorMsg);
			finish();
		} else {
			new HttpRequestLivePTShow(mRoomInfoHandler, G.getAuthKey(getApplicationContext()), mConfId, _password).Do();
		}
	}

	/**
	 * Cancelling the password dialog, or its expiry, simply closes the screen.
	 */
	@Override
	public void OnlivepTPasswordCancle() {
		finish();
	}

	@Override
	public void OnExpired() {
		finish();
	}

	@Override
	public void OnLivePTCreateRoom(ConferenceInfoEntity room) {
	}

	@Override
	public void OnLivePTJoinRoom(ConferenceInfoEntity room) {
		// A join callback goes through joinLivePT, which builds another viewer for the given room.
		joinLivePT(room);
	}

}
