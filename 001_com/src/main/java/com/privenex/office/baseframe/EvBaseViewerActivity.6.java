package com.privenex.office.baseframe;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisprint.print.PrintPreviewActivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimerTask;

abstract public class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener,
																	EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE,
																	E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
																	E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
																	EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID,
																	EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
																	E.EV_THUMBNAIL_OPTION_TYPE
{
	protected static AlertDialog mErrorAndClosePopup = null;

	protected String mMeetingId;
	protected String mMeetingName;
	protected String mMeetingPassword;
	protected boolean mPush_Join;

	protected EvBaseView mView;
	protected MainLinearLayout mMainLinearLayout;
	protected QuickScrollView mQuickScroll;
	public EvInterface mEvInterface;
	public MainActionBar mMainActionBar;
	protected boolean mbLoadComplete, mbLoadFail;
	boolean m_bByMultipleLauncher;
	public int	mDocExtensionType;

	protected boolean mbSaveAndFinish;	//finish();전에 save and finish되었는지 확인용
	protected boolean mbFinishCalled;
	protected int mInternalCmdType;

	protected String mstrOpenFilePath;
	protected String mTempPath;
	protected String mstrEmailFolderPath;

	private boolean mbScroll;

	private SdCardEvent m_oSDReceiver;
	private CloseActionReceiver mCloseReceiver;

	private AlertDialog mPrintProgressPopup;
	public EvPrintHelper mEvPrintHelper;
	private boolean mbPrintFitToPageSheet;
	public boolean mbPolarisPrint;

	private EvPowerSaveOption mPowerSaveOption;

	private String mPrintPath;
	public int mDocType;

	private int m_nPrintStartPage;
	private int m_nPrintEndPage;

	protected boolean m_bBroadcastMode;
	protected boolean m_bBroadcastChange;

	private int m_nLastPosX;
	private int m_nLastPosY;
	private int m_nLastWidth;

	public int m_nEdgeWidth;
	public int m_nEdgeHeight;

	protected int		mSyncFileServiceType;
	protected String	mSyncAbsolutePath;
	protected String	mSyncFilePath;
	protected String	mSyncFileTargetId;
	protected String	mSyncFileId;
	protected String	mSyncFileStorageId;
	protected String	mSyncFileContentSrc;
	protected long		mSyncFileUpdatTime;
	protected long		mSyncFileSize;

	protected boolean bEncryptDoc;
	protected DictionaryPanelMain m_DictionaryPanel;
	protected EvClipboardHelper mClipBoard;

	private String mPrintFilePath;
	private int mPrintPageCount;
	private int mPrintCurPage;

	protected int mnSaveThumbOption;
	public boolean mIsContentSearch;
	private TimerTask mForeTimer;
	Runnable RunnableUpdateMainActionBar;
	public final Handler messageHandler;

	private PointerDrawView mPointerView;

	@Override
	public void OnPrintCompleted(int zoomScale)
	{
		CMLog.w("EvBaseViewerActivity", "print complete - zoom : " + zoomScale);
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(CMDefine.OfficeDefaultPath.SDROOT_PATH + "/print/resultPrint.PNG");
			mView.mPrintResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnBFinalDrawBitmap(int nReserved)
	{
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		if (nCallId == 2 && mDocType == 38)
		{
			ChangeViewMode(1);
		}

		if (nCallId == 2 &&
			((mDocType == 1 || mDocType == 3 || mDocType == 2) && IsViewerMode()))
		{
			ChangeViewMode(1);
		}

		if (RunnableUpdateMainActionBar != null)
			runOnUiThread(RunnableUpdateMainActionBar);

		mView.mCallBackID = nCallId;

		CMLog.d("EvBaseViewerActivity", "Called OnDrawBitmap");
		mView.drawAllContents();

		if (nCallId == 44)
		{
			mEvInterface.IEditPageRedrawBitmap();
		}
		else
		{
			if ((nCallId == 27 || nCallId == 61) && mbScroll)
			{
				if(isBroadcastSlave() == false || isBroadcastSingle() == true)
				{
					mQuickScroll.show(mView.getHeight());
				}
			}

			if(isBroadcastMaster())
			{
				EV.SCREEN_INFO screenInfo = mEvInterface.IGetScreenPos();

				if(screenInfo != null)
				{
					if(m_nLastPosX != screenInfo.nX || m_nLastPosY != screenInfo.nY || m_nLastWidth != screenInfo.nWidth)
					{
						m_nLastPosX = screenInfo.nX;
						m_nLastPosY = screenInfo.nY;
						m_nLastWidth = screenInfo.nWidth;

						if(screenInfo.nWidth > 0)
						{
							ServerCommandManager.getInstance().sendViewPosition(	screenInfo.nX, screenInfo.nY, screenInfo.nWidth);
						}
					}
				}

				if(mPointerView != null)
				{
					mPointerView.setZoom(mEvInterface.IGetConfig().nZoomRatio);
				}
			}

			if(m_bBroadcastMode)
			{
				EV.SCROLLINFO_EDITOR scrollInfoEditor  = mEvInterface.IGetScrollInfo_Editor();

				if(scrollInfoEditor.nCurPosX < 0)
				{
					m_nEdgeWidth = scrollInfoEditor.nCurPosX*(-1);
				}
				else
				{
					m_nEdgeWidth = 0;
				}

				if(scrollInfoEditor.nCurPosY < 0)
				{
					m_nEdgeHeight = scrollInfoEditor.nCurPosY*(-1);
				}
				else
				{
					m_nEdgeHeight = 0;
				}

				if(mPointerView != null)
				{
					mPointerView.setEdge(m_nEdgeWidth, m_nEdgeHeight);
				}
			}

			if(nCallId == 262)
			{
				synchronized (mView.mSyncObject)
				{
					Bitmap bmp = mView.getPrivateBitmap();
					if(bmp != null)
					{
						if( mView.getWidth() != bmp.getWidth() ||
							mView.getHeight() != bmp.getHeight())
						{
							mView.mHandler.sendEmptyMessage(0);
						}
					}
				}
			}
		}
	}

	protected void ChangeViewMode(int ev_view_mode)
	{
		if (!CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.setScreenMode(getWindow(), getResources().getConfiguration().orientation);
		}

		if (mEvInterface != null && (EvBaseView) getmView() != null)
		{
			if (m_bBroadcastMode)
			{
				mEvInterface.IChangeViewMode(ev_view_mode, ((EvBaseView) getmView()).getBitmapWidth(),
						((EvBaseView) getmView()).getBitmapHeight(), 0, 0, 1);
			}
			else
			{
				mEvInterface.IChangeViewMode(ev_view_mode, ((EvBaseView) getmView()).getBitmapWidth(),
						((EvBaseView) getmView()).getBitmapHeight(), 1, 1, 1);
			}
		}
	}

	@Override
	public void OnPrintMode(String strPrintFile)
	{
		if (mEvPrintHelper != null)
		{
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			{
				if (mEvPrintHelper != null)
					mEvPrintHelper.OnPrintMode(strPrintFile);
			}
			else
			{
				if (strPrintFile == null)
				{
					mEvPrintHelper = null;
					messageHandler.sendMessage(fillMsg(11, null, 0, null, 0));
					EvInterface.getInterface().ICancel();
					RequestViewerPrint();
					mPrintFilePath = null;
					mView.setPrintMode(false);
				}
				else
				{
					if (mPrintPageCount > mPrintCurPage)
					{
						mPrintCurPage++;
						messageHandler.sendEmptyMessageDelayed(801, 50);
					}
				}
			}
		}
	}

	@Override
	public void OnPrintedCount(int nTotalCount)
	{
		if (mEvPrintHelper != null)
		{
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			{
				mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize() );
				mEvPrintHelper.OnPrintedCount(nTotalCount);
			}
			else
			{
				mEvPrintHelper = null;
				mPrintProgressPopup.dismiss();
				removeDialog(26);

				if (0 == nTotalCount)
				{
					messageHandler.sendMessage(fillMsg(11, null, 0, null, 0));
					mPrintFilePath = null;
					DialogManager.instance().show(this, DialogManager.DialogType.PRINT_NO_CONTENT);
				}
				else
				{
					if (nTotalCount == mPrintCurPage)
						mView.setPrintMode(false);

					try
					{
						if (mbPolarisPrint)
						{
							Intent intent = new Intent(getApplicationContext(), PrintPreviewActivity.class);

							if (intent != null)
							{
								intent.putExtra("key_print_page_range", getPrintRange());
								intent.putExtra("doc_type", mDocExtensionType);
								intent.putExtra("page_sheet", mbPrintFitToPageSheet);
								startActivityForResult(intent, 15);
							}
						}
						else
						{
							Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mPrintFilePath));
							intent.putExtra(Intent.EXTRA_TITLE, "Polaris Office 5");

							if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
							{
								intent.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getFileName(mstrOpenFilePath));
								intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mstrOpenFilePath);
								intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, m_nPrintStartPage);
								intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, m_nPrintEndPage);
								intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// reset
								m_nPrintStartPage = 0;
								m_nPrintEndPage = 0;
							}
						}
					}
					catch (ActivityNotFoundException e)
					{
						messageHandler.sendMessage(fillMsg(11, null, 0, null, 0));
					}
					mPrintFilePath = null;
				}
			}
		}
	}

	@Override
	public void OnTextToSpeachString(String strTTS)
	{
	}

	@Override
	public void finish()
	{
		CMLog.d("EvBaseViewerActivity", "Called finish");
		mIsContentSearch = false;

		if (mbFinishCalled == false && mEvInterface != null)
		{
			mbFinishCalled = true;
			if (mbSaveAndFinish)
			{
				if (mbLoadFail == false && mbLoadComplete == true)
				{
					CMLog.w("EvBaseViewerActivity", "finish() :: Call getPageThumbnail()");
					// sync의 경우 원본을 복사한 내부 catch 파일이기 때문에 썸네일 저장 하지 않음
					if(mSyncFileServiceType == -1 )
					{
						getPageThumbnail( mnSaveThumbOption );
					}
				}
				mbLoadFail = false;
				mbSaveAndFinish = false;
			}
			else
			{
				if (FileUtils.isSavableDirectory(this, mstrOpenFilePath) == true
						&& mEvInterface.IDocumentModified_Editor() == false
						&& mSyncFileServiceType == -1
						&& bEncryptDoc == false)
				{
					getPageThumbnail( mnSaveThumbOption );
				}
			}

			mErrorAndClosePopup = null;

			if(m_DictionaryPanel != null)
			{
				m_DictionaryPanel.removeAllMessage();
			}
			if (mMainActionBar != null)
			{
				mMainActionBar.removeAllMessage();
			}
			if (mEvInterface != null)
			{
				mEvInterface.IClose();

				mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);

				if (mView.getInterfaceHandleAddress() != 0)
				{
					mEvInterface.deleteInterfaceHandle(mView.getInterfaceHandleAddress());
					mView.setInterfaceHandleAddress(0);
				}

				if (InterfaceManager.getInstance().isMemoryOpen() == true)
				{
					mEvInterface.IReleaseMFileManager();
				}

				mEvInterface = null;
			}

			if(mTempPath != CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH && m_bBroadcastChange == false)
			{
				FileUtils.deleteAllFilesInDirectory(mTempPath);
			}

			if (m_bByMultipleLauncher == false)
			{
				FileUtils.deleteDirectory( getFilesDir(), false );

				FileUtils.deleteDirectory(mstrEmailFolderPath, true);
			}
			FileUtils.deleteDirectory(mPrintPath, false);
		}

		MyApplication.getInstance().setCurrentViewer(null);
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);

		super.finish();
	}

	public void fisnishbyMultipleLauncher(int internalcmdType)
	{
		Intent intent = new Intent();
		intent.setAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		intent.putExtra("INTCMD", internalcmdType);
		sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		finish();
	}

	public void finishEx()
	{
		CMLog.d("EvBaseViewerActivity", "Called finishEx");

		mErrorAndClosePopup = null;
		MyApplication.getInstance().setCurrentViewer(null);
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		mMainLinearLayout = null;

		super.onDestroy();

		CMLog.d("EvBaseViewerActivity", "onDestroy");

		this.dismissPopupWindow();
		mPowerSaveOption = null;

		if (mQuickScroll != null)
		{
			mQuickScroll.QuickScrollFinalize();
			mQuickScroll = null;
		}

		if (mMainActionBar != null)
		{
			mMainActionBar.MainActionBarFinalize();
			mMainActionBar = null;
		}

		if (CMModelDefine.B.USE_CHECK_MEMORYLEAK())
			CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();

		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			if(m_DictionaryPanel != null)
			{
				m_DictionaryPanel.stopDictionaryService();

				CMModelDefine.Diotek.initialize();
			}
		}

		if (mbFinishCalled == false && mEvInterface != null)
		{
			mEvInterface.IClose();

			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);

			if (mView.getInterfaceHandleAddress() != 0)
			{
				mEvInterface.deleteInterfaceHandle(mView.getInterfaceHandleAddress());
				mView.setInterfaceHandleAddress(0);
			}

			mEvInterface = null;
		}

		if (isFinishing())
		{
			try
			{
				unregisterReceiver(m_oSDReceiver);
				unregisterReceiver(mCloseReceiver);
			}
			catch (IllegalArgumentException e1)
			{
				// receivers may not be registered
			}

			if (InterfaceManager.getInstance().useOfficeResume())
			{
				if (mForeTimer != null)
					mForeTimer.cancel();
			}

			if (mClipBoard != null && InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPaste == false)
			{
				if (mClipBoard.isEqualToOfficeClipboard())
				{
					mClipBoard.setText(null);
				}
				mClipBoard.clearOfficeClipboard();
			}

			mView.destory();
		}


		if (mClipBoard != null)
		{
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}

		if (m_bBroadcastMode)
		{
			terminateBroadcastMode();
		}

		if (mbFinishCalled == false)
		{
			MyApplication.getInstance().setCurrentViewer(null);
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		}

		Utils.unbindDrawables(findViewById(R.id.root_view));
		System.gc();

		if(mMeetingId!=null)
		{
			new Handler().post(new Runnable()
			{
				@Override
				public void run() {
					Intent docIntent = new Intent(getApplicationContext(), DocViewerActivity.class);
					docIntent.putExtra("EXTRA_PUSH_JOIN", mPush_Join);
					docIntent.putExtra("ID", mMeetingId);
					docIntent.putExtra("NAME", mMeetingName);
					docIntent.putExtra("PASSWORD", mMeetingPassword);
					startActivity(docIntent);
				}
			});
		}
	}

	public void onSettingActivity()
	{
		Intent settingIntent = new Intent(EvBaseViewerActivity.this, SettingActivity.class);
		settingIntent.putExtra("key_version", getString(R.string.engine_version));
		settingIntent.putExtra("key_interanl_mode", true);
		startActivityForResult(settingIntent, 13);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Note 반드시 listener 설정.
		mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
		setEvListener();


		if (data != null)
		{
			if (data.getBooleanExtra( "SdCardUnMounted", false) )
			{
				CMLog.d("EvBaseViewerActivity", "OnActivityReult SdCardUnMounted");
				isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
			}
		}

		if(requestCode == 15)
		{
			EvInterface.getInterface().ICancel();
			RequestViewerPrint();
		}
		else if(requestCode == 62)
		{
			onSendEMailEnd();
		}

		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 6:
					RequestThumbnail(data);
					break;
				case 7:
					ReqeustViewerBookClip(data);
					break;
				case 13:
					setResultFromSettingActivity();
					break;
				case 30:
					bEncryptDoc = true;
					onResultPassWordActivity(data);
					break;

				case 60:
				{
					//방송 시작
					onStartBroadcast();
					break;
				}
				case 61: //change Doc
				{
					String strPath =  data.getStringExtra("key_broadcast_file_path");
					BCConfig.setFilePath(strPath);

					ServerCommandManager.getInstance().sendChangeDocument();

					Intent intent = new Intent(EvBaseViewerActivity.this, OfficeLauncherActivity.class);
					intent.putExtra("key_filename", strPath);
					intent.putExtra("key_broadcast_mode", true);
					intent.putExtra("key_broadcast_master", true);

					// Sync 로 열었던 파일일경우 sync필요한 정보를 유지해서 다시 넘겨준다.
					mSyncFileServiceType = data.getIntExtra( "key_sync_service_type", -1 );
					if(mSyncFileServiceType != -1)
					{
						mSyncAbsolutePath 		= data.getStringExtra( "key_sync_current_file" );  // 복사 파일의 절대 패스 
						mSyncFilePath 			= data.getStringExtra( "key_sync_file_path" );		 // backup file list 를 위한 원본 파일 절대 패스 
						mSyncFileTargetId 		= data.getStringExtra( "key_sync_target_id" );       // target id 
						mSyncFileId 			= data.getStringExtra( "key_sync_file_id" );		 // sync file id 
						mSyncFileStorageId 		= data.getStringExtra( "key_sync_storage_id" );      // sync storage id 
						mSyncFileContentSrc 	= data.getStringExtra( "key_contentsrc" );           // sync contentSrc (webhard)
						mSyncFileServiceType 	= data.getIntExtra( "key_sync_service_type", -1 );   // sync type(ex)webhard
						mSyncFileUpdatTime 		= data.getLongExtra( "key_sync_updatetime", 0 );	 //  updatetime 비교를 위함
						mSyncFileSize 			= data.getLongExtra( "key_sync_size", 0 );			 //  file size 비교를 위함 

						intent.putExtra( "key_sync_current_file", mSyncAbsolutePath );
						intent.putExtra( "key_sync_file_path", mSyncFilePath );
						intent.putExtra( "key_sync_target_id", mSyncFileTargetId );
						intent.putExtra( "key_sync_file_id", mSyncFileId );
						intent.putExtra( "key_sync_storage_id", mSyncFileStorageId );    
						intent.putExtra( "key_contentsrc", mSyncFileContentSrc );      
						intent.putExtra( "key_sync_service_type", mSyncFileServiceType );
						intent.putExtra( "key_sync_updatetime", mSyncFileUpdatTime );
						intent.putExtra( "key_sync_size", mSyncFileSize );
					}

					startActivity(intent);

					m_bBroadcastChange = true;
					onEndBroadcast();

					break;
				}
			}
		}

		// vendor print dialog results; nothing is done on cancel of the chooser
		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
		{
			switch(requestCode)
			{
				case 6516850:
				{
					switch(resultCode)
					{
						case Activity.RESULT_OK:
							if (mEvPrintHelper != null)
							{
								mEvPrintHelper.setChooseIntent(data);
								showDialog(30);
							}
							break;
						default:
							if (mEvPrintHelper != null)
								mEvPrintHelper.onRequestViewerPrint(true, false);
							break;
					}
					break;
				}
				case 7369332 :
				{
					if (mEvPrintHelper != null)
						mEvPrintHelper.onRequestViewerPrint(true, false);
					break;
				}
			}
		}
	}

}
