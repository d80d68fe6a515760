/*
 * Runs the file-browser screen on top of FileBaseActivity. It turns title buttons, popup menus,
 * context-menu picks and hardware keys into copy, move, delete, rename, send, upload, download,
 * unzip and new-document work on local and web storage. Most operations follow the same path: they
 * fill m_oSelectedList, start a picker or dialog with startActivityForResult, and then
 * onActivityResult dispatches on the request code to paste, upload or download, often after an
 * overwrite popup built by createDialog. Web work is deferred through onPostAction, which stores
 * an action code and target item and posts m_runAction on m_oHandler. Web rename and web folder
 * creation run on worker threads and report back through FMACTION_WEB_STORAGE_CLOSE. Fields such
 * as m_oTmpItem, m_oActionItem and the m_nItem* values carry the chosen item between these steps,
 * so each must be set before the result or dialog callback that reads it.
 */
package com.privenex.polarisoffice5;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice5.dialog.FileManagerMenuAdapter;
import com.privenex.polarisoffice5.dialog.FileManagerMenuItem;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements SdCardListener so the SdCardEvent receiver registered in onCreate can call
 * isSdCardAction back on this activity.
 */
public class OfficeFileBaseActivity extends FileBaseActivity implements SdCardListener, TEConstant.Flag
{
	/**
	 * FMACTION_NONE and FMACTION_WEB_STORAGE_CREATE both hold 0. m_runAction has no case for 0, so
	 * posting either through onPostAction runs nothing there. ActionHandler, by contrast, treats a
	 * message with what 0 as a request to create a web folder.
	 */
	final static int FMACTION_NONE							= 0;
	/**
	 * 웹상에 폴더를 생성한다.
	 */
	final static int FMACTION_WEB_STORAGE_CREATE 			= 0;
	/**
	 * 웹에 업로드를 수행한다.
	 */
	final static int FMACTION_WEB_STORAGE_UPLOAD 			= 11;
	/**
	 * 웹에서 다운로드를 수행한다.
	 */
	final static int FMACTION_WEB_STORAGE_DOWNLOAD 			= 12;
	/**
	 * 웹 파일을 웹로드 한다.
	 */
	final static int FMACTION_WEB_STORAGE_WEBLOAD 			= 13;
	/**
	 * 웹 파일을 웹오픈 한다.
	 */
	final static int FMACTION_WEB_STORAGE_WEBOPEN			= 14;
	/**
	 * wos 웹 파일을 이름을 변경한다.
	 */
	final static int FMACTION_WEB_STORAGE_RENAME			= 15;
	/* thread */
	final static int FMACTION_WEB_STORAGE_CLOSE 			= 99;

	/** 타이틀바의 버튼 가로 폭 */
	public final float TITLE_BUTTON_WIDTH 				= 48;
	/** 오른쪽 마진 */
	public final float POPUP_RIGHT_MARGIN 				= 0;
	/** 새문서 팝업메뉴 폭 */
	public final float NEW_FORM_POPUP_WIDTH 				= 169;
	/** More 팝업메뉴 폭 */
	public final float MORE_POPUP_WIDTH 					= 144;
	/** Move 팝업메뉴 최소 폭 */
	public final float MOVE_POPUP_MIN_WIDTH				= 233.33f;
	/** Move 팝업메뉴 최대 Portrait 폭 */
	public final float MOVE_POPUP_MAX_WIDTH_PORT			= 301.33f;
	/** Move 팝업메뉴 최대 Landscape 폭 */
	public final float MOVE_POPUP_MAX_WIDTH_LAND			= 368;

	/** 현재 벤더 정보 */
	public 	 String				m_strVendor								= "";
	/** 액션바 스토리지명 */
	public   String				m_strActionBarStorageName 					= "";
	/** Setting 정보 클래스 */
	public RuntimeConfig		m_oSetting 									= null;
	/** Move 팝업메뉴 X Position */
	public int 				    m_nMoveOffsetX 								= 0 ;
	/** Move 팝업메뉴 Y Position */
	public int				    m_nMoveOffsetY 								= 0 ;
	/** Move 팝업메뉴 Min width */
	public int				    m_nMoveWidthMin 								= 0 ;
	/** Move 팝업메뉴 Max width */
	public int				    m_nMoveWidthMax 								= 0 ;
	/** New 팝업메뉴 X offset */
	public int				    m_nFormOffsetX 								= 0 ;
	/** More 팝업메뉴 X offset */
	public int				    m_nMoreOffsetX 								= 0 ;
	/** More 팝업메뉴 Y offset */
	public int				    m_nMenuOffsetY 								= 0 ;

	/** 서비스중인 잠시 기억하고 있을 서비스 타입 */
	private int						m_nTmpServiceType 							= -1;
	/** 상단 메뉴 팝업 */
	public PopupWindow			m_oMenuPopup 								= null;
	/**
	 * Holds the most recent FileManagerDialog. Each rename, new-folder, delete, sync or
	 * cloud-connection prompt replaces it, and onLocaleChanged re-shows it while it is still
	 * visible so its text follows the new locale.
	 */
	public FileManagerDialog	m_oFileDialog 								= null;
	/** SD 카드 상태 변경 수신 클래스 */
	private SdCardEvent			m_oSDReceiver 								= null;
	/** 팝업 타입. 작업에 대한 타입 */
	private int					m_nPopupType 								= 0;					//	팝업 타입. 작업에 대한 타입
	/** 파일 중복 팝업 */
	private AlertDialog			m_oDuplicatePopup 							= null;					//	파일 중복 팝업
	/** zip 추출 팝업 */
	private AlertDialog 		m_oExtractPopup 								= null;					//	zip 추출 팝업
	/** 정렬 팝업 */
	private AlertDialog 		m_oSortPopup 								= null;					//	정렬 팝업
	/** 다운로드 팝업 */
	private AlertDialog 		m_oDownloadPopup 							= null;					//	다운로드 팝업
	/** 폴더 안파일 삭제 팝업 */
	private AlertDialog 		m_oDeleteFolderPopup 						= null;					//	폴더 안파일 삭제 팝업
	/** 현재 작업 중인 파일 아이템 정보 */
	private FileListItem 		m_oTmpItem 									= null;					//	현재 작업 중인 파일 아이템 정보
	/** 아이템에 대한 서비스 타입 */
	private int					m_nItemServiceType 							= -1;					//	아이템에 대한 서비스 타입 //  -1 : 웹 스토리지 아닌것
	/** 아이템에 대한 스토리지 타입 */
	private int					m_nItemStorageType 							= 1;					//	아이템에 대한 스토리지 타입 // 1:local, 2:web
	/** 아이템에 대한 경로 */
	private String				m_strItemPath 								= null;					//	아이템에 대한 경로
	/**
	 * Name typed for a web rename or a new web folder. It is written on the UI thread before
	 * renameWebFile or createWebFolder starts the worker thread that reads it, so it must be set
	 * first.
	 */
	private String				m_strNewName 								= null;
	/** 아이템에 대한 account ID */
	private String				m_strAccountId 								= null;					//  account
	/**
	 * Created in a field initializer, so the no-argument Handler binds to the thread that
	 * constructs the activity. Worker threads in createWebFolder send FMACTION_WEB_STORAGE_CLOSE
	 * here so that progress dismissal and list refresh run on that thread.
	 */
	private ActionHandler 		m_oWebHandler 								= new ActionHandler();
	/**
	 * Target folder for a pending upload, download or paste. The OK button of the overwrite popup
	 * reads it back for types 200, 201, 301 and 302, so every path must assign it before calling
	 * createDialog.
	 */
	private FileListItem 		m_oActionItem 								= null;
	/**
	 * Built in onCreate. It switches on m_nAction at the moment it runs, not at the moment it was
	 * posted.
	 */
	private Runnable 			m_runAction 								= null;
	/**
	 * Item passed by the two-argument onPostAction. uploadWebStorage and downloadWebStorage hand
	 * it to FileManager as the operation target; the one-argument onPostAction leaves the previous
	 * value in place.
	 */
	private FileListItem		m_oPostItem 								= null;
	/**
	 * Only the latest value is seen when m_runAction runs. If two actions are posted before the
	 * handler gets to them, both posted runs execute the later action.
	 */
	private int					m_nAction 									= FMACTION_NONE;
	/**
	 * Stays -1 until the first download through m_runAction, which sets it to 0 before
	 * downloadWebStorage passes it to OfficeFileUpdateHandler.setDownloadMode.
	 */
	private int					m_nDownloadMode 							= -1;
	/** 메뉴키 체크 */
	private boolean				m_bMenuKeyDown 								= false;
	/** UI 소멸 여부 */
	private boolean				m_bIsDestroyed 								= true;

	/**
	 * Rebuilt by setActionBarList each time a title popup opens. The adapter, m_oItemClickListener
	 * and fitToTheItemWidth all index into it by position, so it must describe the popup currently
	 * shown.
	 */
	public  ArrayList<FileActionBarItem>	m_oActionList;
	/**
	 * Posted by onMoveStorage so that finish() runs on a later handler turn, after setResult has
	 * already stored the chosen list type.
	 */
	private Runnable			m_runFinish =  new Runnable() { public void run() {	finish();	}	};

	/** 정렬 옵션 */
	private int 				m_nSortField;
	/**
	 * Working sort direction while the sort dialog is open. It reaches preferences only when OK
	 * calls setSortInfo; Cancel leaves the stored value untouched.
	 */
	private boolean				m_bAscending;
	/** zip 추출 후 폴더 이동 여부 */
	private boolean				m_bIsMove;
	/** 삭제 대상 파일 갯수 정보 */
	private int					m_nTotalDeleteCount;
	/**
	 * Counts the subset of m_nTotalDeleteCount that is visible and has a supported extension. The
	 * 305 popup shows the total and the total minus this value.
	 */
	private int					m_nSupportDeleteCount;
	/** 자동 저장 복구 테스트**/
	private ArrayList<FileListItem> m_fixedFileList;
	/**
	 * File currently driven by the auto-save test. onAutoSaveTestThread opens it, and the 4226
	 * result logs its close using its path.
	 */
	private FileListItem item;
	/**
	 * Index in m_fixedFileList from which reStartAutoSaveTest resumes. Both loops leave it one
	 * past the file they just launched.
	 */
	private int resentOpenFileNumber;
	/**
	 * Created by unzip(). The overwrite popup of type 101 sends it message 5 when the user
	 * confirms.
	 */
	public UnzipProgressHandler unzipProgressHandler;

	/**
	 * 압축 해제 진행 중 요청을 처리한다.
	 */
	public Handler unzipCallbackHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes from UnzipProgressHandler: 0 asks for a password, 1 opens createDialog
			// with the type in arg1, 2 shows the String in obj as a toast, 3 refreshes media, and
			// 4 moves to the folder path in obj. Other codes are ignored.
			switch (msg.what)
			{
				case 0:
					onInputPassword();
					break;
				case 1:
					// For example, arg1 101 opens the overwrite popup, whose OK button sends
					// message 5 back to unzipProgressHandler to continue the extraction.
					createDialog(msg.arg1);
					break;
				case 2:
					onToastMessage((String)msg.obj);
					break;
				case 3:
					onUpdateMedia();
					break;
				case 4:
					moveFolder((String)msg.obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sets up everything that later callbacks depend on: the SD-card receiver, context-menu
	 * registration, the m_runAction dispatcher and the static mDropBoxHandler. The base class runs
	 * first, so m_lvFileList and m_oHandler are expected to exist by the time they are used here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The field starts as true, so mDropBoxHandler ignores messages until this point.
		// onDestroy sets it back to true, which drops any late messages.
		m_bIsDestroyed = false;

		m_strVendor	= CMModelDefine.S.CURRENT_VENDOR();
		m_oSetting	= RuntimeConfig.getInstance();
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Registers for the media actions and the "file" scheme from getSdcardIntentFilter.
		// onDestroy unregisters it whenever it is non-null.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		// Without this registration no context menu appears on long-press, and
		// onContextItemSelected is never reached.
		registerForContextMenu(m_lvFileList);
		m_runAction = new Runnable()
		{
			public void run()
			{
				switch (m_nAction)
				{
					case FMACTION_WEB_STORAGE_UPLOAD	:
						uploadWebStorage();
						break;
					case FMACTION_WEB_STORAGE_DOWNLOAD	:
						// The download mode is reset to 0 each time a download goes through this
						// runnable, so a value left by an earlier path never carries over.
						m_nDownloadMode = 0;
						downloadWebStorage();
						break;
					case FMACTION_WEB_STORAGE_RENAME	:
						renameWebFile();
						break;
					// Posted by renameWebFile's worker thread on every outcome. It closes the
					// progress dialog first and then reloads; list type 4 uses typesListUpdate,
					// and every other list type uses onUpdateList.
					case FMACTION_WEB_STORAGE_CLOSE		:
						onCloseThread();

						if(m_nListType == 4) {
							typesListUpdate();
						}
						else {
							onUpdateList();
						}
						break;
				}
			}
		};

		// Static handler shared with the application object. Message 0 shows the CLOUD_ERROR
		// dialog, and both its button and its cancel finish the activity.
		mDropBoxHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Returns early after onDestroy, so no dialog is attached to a destroyed activity.
				if(m_bIsDestroyed)
				{
					return;
				}

				switch (msg.what)
				{
					case 0:
						DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								finish();
							}
						};

						DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface arg0)
							{
								finish();
							}
						};

						DialogManager.instance().show(OfficeFileBaseActivity.this, DialogManager.DialogType.CLOUD_ERROR, onClick, onCancel);
						break;
				}
			}
		};

		// The handler is handed over only when the Application object is a MyApplication;
		// otherwise nothing outside this class holds it.
		if(getApplication() instanceof MyApplication)
		{
			((MyApplication)getApplication()).setDropBoxHandler(mDropBoxHandler);
		}
	}
	/**
	 * Closes this class's title popup and the navigation fragment's popup before the superclass
	 * pauses, so neither stays attached while the screen is not in front.
	 */
	@Override
	public void onPause()
	{
		dismissPopupWindow();
		m_oNaviFragment.dismissPopupWindow();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		// 200 ms after resuming, the orientation request goes back to unspecified. This releases
		// any fixed orientation set earlier by lockScreenOrientation.
		m_oHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}, 200);

		super.onResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// showAbove on the sliding menu is called 700 ms after creation, once the base class has
		// finished its post-create work.
		m_oHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				m_oSlidingMenu.showAbove();
			}
		},700);
	}

	/**
	 * Dismisses the popup and unregisters the receiver and the context menu before marking the
	 * activity destroyed. The order matters so that no callback touches views after
	 * super.onDestroy.
	 */
	@Override
	public void onDestroy()
	{
		dismissPopupWindow();
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);

		unregisterForContextMenu(m_lvFileList);

		// Clears only the static field; the reference handed to MyApplication in onCreate is not
		// cleared here.
		mDropBoxHandler = null;

		m_bIsDestroyed = true;
		// Drops pending unzip callbacks, so onInputPassword, createDialog or moveFolder cannot run
		// after destruction.
		if (unzipCallbackHandler != null) {
			unzipCallbackHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	/**
	 * Context 메뉴가 클릭되면 불린다. 호출시 전제 조건은  <p>registerForContextMenu(m_lvFileList);</p> 설정이 필요합니다.
	 * @param item 선택된 Context Menu 항목
	 * @return boolean
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// When the base class has not already chosen an item, the item comes from the long-pressed
		// row's tag and is stored in m_oSelectedItem, because later dialogs such as
		// createDialog(300) read that field.
		FileListItem    fileItem;

		// Context menu select 시 아이템정보 획득
		if(m_oSelectedItem == null)
		{
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			fileItem = (FileListItem)menuInfo.targetView.getTag(R.integer.tag_file_item);
			m_oSelectedItem = fileItem;
		}
		else
		{
			fileItem = (FileListItem)m_oSelectedItem;
		}

		// The storage type follows the item (1 local, 2 web per the field notes), so checks such
		// as the one in onFileInfo use the item's storage.
		if( m_nStorageType != fileItem.type )
			m_nStorageType = fileItem.type;


		int nItemId = item.getItemId();
		// Each menu id maps to one operation. Unknown ids do nothing but still return true, so the
		// selection counts as handled.
		if(nItemId == R.id.fm_file_send)				onSendFile(fileItem);
		else if(nItemId == R.id.fm_file_info)			onFileInfo(fileItem);
		else if(nItemId == R.id.fm_file_copy)			fileOperationCopy(fileItem);
		else if(nItemId == R.id.fm_file_move)			fileOperationMove(fileItem);
		else if(nItemId == R.id.fm_file_delete)			fileOperationDelete(fileItem);
		else if(nItemId == R.id.fm_file_broadcast)		fileOperationBroadcast(fileItem);
		else if(nItemId == R.id.fm_folder_rename || nItemId == R.id.fm_file_rename)
			fileOperationRename(fileItem);
		// Returns true even when no id matched, so the framework stops passing the selection on.
		return true;
    }

	/**
	 * Option Menu (Menu 키) 메뉴가 클릭되면 불린다.
	 * @param menu option menu
	 * @return boolean
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returns false, so no menu is shown, while a previous button action has not finished or
		// while the displayed depth differs from the depth being loaded.
		if(Utils.isButtonEnable() == false || m_nCurDepth != m_nTmpDepth)							//	끝나지 않은 작업중인 메뉴 클릭 못함, Depth변경시 클릭 못함
			return false;

		// back up position info
		View topItem = m_lvFileList.getChildAt(0);
		// Saves the adapter index and pixel top of the first visible row for the current depth, so
		// the list can later restore its scroll position.
		if(topItem != null)
		{
			FileListItem tmp = (FileListItem)topItem.getTag(R.integer.tag_file_item);
			m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(tmp));
			m_oMapItemTop.put(m_nCurDepth, topItem.getTop());
		}

		// The menu is rebuilt from scratch on every prepare, so entries from an earlier state
		// never remain.
		menu.clear();																				// 메뉴 항목을 삭제처리함.
		if(!isUpdatable())																			// 조작 가능한 상태인지
		{
			return true;																			// 메뉴 표시 하지 않음
		}
		else if(m_lvPathList.getVisibility() == View.VISIBLE)										// 타이틀 Depth 변경 메뉴가 표시되고 있는 경우
		{
			return true;																			// 메뉴 표시 하지 않음
		}

		/////////////////////////////////////////////////////////////////////////////////////
		// 메뉴 표시
		/////////////////////////////////////////////////////////////////////////////////////
		int id = 0;
		// Item ids 7 and 8 must match the cases in onOptionsItemSelected, where 7 opens help and 8
		// opens settings.
		if(CMModelDefine.B.USE_MENU_OPTION())
		{
			menu.add(0, 7, id++, R.string.po_menu_item_help).setIcon(R.drawable.ico_menu_help);

			menu.add(0, 8, id++, R.string.po_menu_item_setting).setIcon(R.drawable.ico_menu_settings);
		}

		return true;
	}

	/**
	 * option menu의 아이탬이 클릭되면 불린다.
	 *	@param item: option menu item
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = false;

		// A null item goes straight to the superclass without reading an id.
		if(item == null)
		{
			ret = super.onOptionsItemSelected(item);
			return ret;
		}
        switch (item.getItemId())
        {
            case 8:		// 설정
                onSetting();
                ret = true;
                break;

            case 7:		// 도움말
                onHelp();
                ret = true;
                break;

            default:
            	ret = super.onOptionsItemSelected(item);
            	break;
        }

        return ret;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The title popups are positioned from portrait or landscape offsets, so they are closed
		// before the new configuration applies.
		dismissPopupWindow();																		//	화면 회전시 팝업창 종료
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity가 다른 Activity호출 후 돌아왔을때 불린다.
	 *
	 *	@param requestCode
	 *	@param  resultCode
	 *	@param  data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes pair with launches in this class: 4116 for sync or new document, 4117
		// settings, 4119 search, 4127 and 4128 copy and move pickers, 4129 download picker, 4156
		// templates, 4199 room creation, 4200 sync before broadcast, and 4226 auto-save test.
		// 4098, 4126, 4136 and 4146 come from launches made elsewhere.
		switch(requestCode)
		{
			// Result code 4101 means the account list changed, so the navigation popup is closed
			// and refilled.
			case 4098:		// 웹 스토리지 계정 추가
				if(resultCode == RESULT_OK)		// 계정 추가 성공
				{
					m_oNaviFragment.setAddAccount(true);
					onToastMessage(getString(R.string.fm_msg_success_account));
				}
				else if(resultCode == RESULT_CANCELED)	// 계정 추가 취소
				{
					onToastMessage(getString(R.string.fm_err_canceled_by_user));
				}
				else if(resultCode == 4101)
				{
					m_oNaviFragment.dismissPopupWindow();
					m_oNaviFragment.fill();	// 웹 스토리지 계정 삭제
				}
				break;

			case 4116:			// 웹에서 열기
				// For web lists, the refresh is skipped when Utils.isShowCloudConnectionPopup
				// returns true for this activity.
				if(m_nServiceType != -1 && Utils.isShowCloudConnectionPopup(this))
					break;

				onUpdateList();
				break;
			case 4117:			// 설정 완료
				onUpdateList();
				break;

			case 4119:			// 검색 결과
				if(resultCode == RESULT_OK)
				{
					// Browser lists (types 1 and 2) jump in place to the found file. Any other
					// list returns the path to its caller with result 4097 and finishes.
					String filePath = data.getStringExtra("key_storage_path");
					if(filePath != null && filePath.length() != 0)
					{
						if(m_nListType == 1 || m_nListType == 2)
						{
							// Local storage passes true and web storage passes false to
							// setCurPath. Other storage types change no path but still set the
							// current file and reload.
							if(m_nStorageType == 1)
								setCurPath(filePath, true);
							else if(m_nStorageType == 2)
								setCurPath(filePath, false);
							setCurFile(data.getStringExtra("key_storage_file"));
							setCurFileId(data.getStringExtra("key_file_id"));

							onUpdateList();
						}
						else
						{
							Intent rintent = new Intent();
							rintent.putExtra("key_storage_path", filePath);
							rintent.putExtra("key_storage_file", data.getStringExtra("key_storage_file"));
							setResult(4097, rintent);
							finish();
						}
					}
				}
				break;

			case 4126:
				onUpdateMedia();
				break;

			case 4127:			// 복사 폴더 선택
			case 4128:			// 이동 폴더 선택
				if(resultCode == RESULT_OK && data != null)
				{
					// The picker echoes back the mode it was started with: 14 for upload, 15 for
					// download, and anything else for the copy or move started by
					// fileOperationCopy or fileOperationMove.
					switch (data.getIntExtra("key_interanl_mode", 0) )
					{
						case 14:		// 업로드
							if(resultCode == RESULT_OK)
							{
								int ntmpServiceType = data.getIntExtra("key_service_type", -1);
								String strCurPath = data.getStringExtra("key_current_folder");
								String strAccountId = data.getStringExtra("key_account_id");
								String strFileId = data.getStringExtra("key_file_id");

								m_strAccountId = strAccountId;
								// Keeps both the absolute paths and the original items, then
								// refills m_oSelectedList with items built from each local file's
								// metadata for the upload.
								ArrayList<String> oSelectedList = new ArrayList<String>();
								FileSelectedList oTmpSelectedList = new FileSelectedList();

								for(int i = 0; i < m_oSelectedList.size(); i++)
								{
									oSelectedList.add(m_oSelectedList.get(i).getAbsolutePath());
									oTmpSelectedList.add(m_oSelectedList.get(i));
								}
								m_oSelectedList.clear();

								boolean isAlready = false;
								for(int i = 0; i < oSelectedList.size(); i++)
								{
									File oFile = new File(oSelectedList.get(i));
									// A folder anywhere in the selection aborts the whole upload
									// and restores the original selection from oTmpSelectedList,
									// so the user can retry.
									if(oFile.isDirectory())
									{
										onToastMessage(getString(R.string.po_err_upload_folder));
										setUpdateState(false);
										m_oSelectedList = oTmpSelectedList;
										return;
									}
									FileListItem item = new FileListItem();
									item.path = oFile.getParent();
									// name and ext are filled from WebStorageAPI.cutExtension and
									// WebStorageAPI.cutFileName of the file name, in that order.
									item.name = WebStorageAPI.cutExtension(oFile.getName());
									item.ext = WebStorageAPI.cutFileName(oFile.getName());
									item.updateTime = oFile.lastModified();
									item.size = oFile.length();
									m_oSelectedList.add(item);

									String tmpCurPath;
									// Avoids a double slash at the web root. "/Docs" plus "a.docx"
									// gives "/Docs/a.docx", while "/" gives "/a.docx".
									if( strCurPath.equals("/") )
										tmpCurPath = "/";
									else
										tmpCurPath = strCurPath + "/";

									// Any existing name sets isAlready, but the loop still
									// finishes so that m_oSelectedList holds every file.
									if(FileManager.isExist(tmpCurPath + item.getFullFileName(), false, this, ntmpServiceType, strAccountId))
									{
										isAlready = true;
									}
								}

								FileListItem oWebItem = new FileListItem();
								// At the storage root the target folder keeps a null fileId.
								// Elsewhere the id comes from the cached web folder; if no cached
								// entry is found, it is left unset.
								if (strCurPath.equalsIgnoreCase(getRootPath(2)))
								{
									oWebItem.fileId = null;
								}
								else
								{
									WebFileManager oWfm = WebFileManager.getInstance(this);
									FileListItem oWebListItem = oWfm.getWebFolder(ntmpServiceType, strAccountId, strCurPath, strFileId);
									if (oWebListItem != null)
									{
										oWebItem.fileId = oWebListItem.fileId;
									}
								}

								oWebItem.isFolder = true;
								oWebItem.path = strCurPath;
								oWebItem.type = 2;
								oWebItem.serviceType = ntmpServiceType;

								// setting ActionItem
								m_oActionItem = oWebItem;

								// 같은파일이 있으면 업로드하지 않음
								if(isAlready)
								{
									// -3 is the code this class passes whenever a name already
									// exists. Here the whole upload is refused rather than offered
									// an overwrite.
									onToastMessage(FileError.getErrorMessage(this, -3));
									setUpdateState(false);
								}
								else
									onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
							}
							else if(resultCode == RESULT_CANCELED)
							{
								setUpdateState(false);
							}
							break;

						case 15:		// 저장 위치 선택 후 다운로드
						{
							String strFilePath = data.getStringExtra("key_new_folder");
							m_oActionItem = new FileListItem();
							m_oActionItem.path = strFilePath;
							boolean isExist = false;

							for(int i = 0; i < m_oSelectedList.size(); i++)
							{
								FileListItem item = m_oSelectedList.get(i);
								if(FileManager.isExist(strFilePath + "/" + item.getFullFileName()))
								{
									isExist = true;
									break;
								}
							}

							// When any selected file already exists in the chosen local folder,
							// popup 301 asks first; its OK button posts the download with
							// m_oActionItem.
							if(isExist)
								createDialog(301);
							else
							{
								onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
							}
							break;
						}

						default:		// 복사, 이동
						{
							// m_oTmpItem was set by fileOperationCopy or fileOperationMove to the
							// first selected item, so its path is the source folder.
							String filename = data.getStringExtra("key_new_folder");
							if(m_oTmpItem.path.compareTo(filename) != 0)
							{
								setUpdateState(true);
								String strFilePath = filename;
								boolean isExist = false;
								for(int i = 0; i < m_oSelectedList.size(); i++)
								{
									FileListItem item = m_oSelectedList.get(i);
									// Local items are checked by plain path. Web items are checked
									// through the current list's service type and storage id, with
									// the same root-slash rule as uploads.
									if(m_nItemStorageType == 1)
									{
										if(FileManager.isExist(strFilePath + "/" + item.getFullFileName()))
										{
											// m_oActionItem is assigned only for a local clash,
											// because only popups 200 and 201 read it and paste
											// into it on OK.
											m_oActionItem = new FileListItem();
											m_oActionItem.path = strFilePath;
											isExist = true;
											break;
										}
									}
									else
									{
										String strTmpCurPath;
										if( strFilePath.equals("/") )
											strTmpCurPath = "/";
										else
											strTmpCurPath = strFilePath + "/";

										if(FileManager.isExist(strTmpCurPath + item.getFullFileName(), false, this, m_nServiceType, m_strStorageId))
										{
											isExist = true;
											break;
										}
									}
								}

								if(isExist)
								{
									if(m_nItemStorageType == 1)
									{
										// Request 4128 is the move picker, so it gets popup 201;
										// 4127 (copy) gets 200. The two differ only in their title
										// text.
										if (requestCode == 4128)
											createDialog(201);
										else
											createDialog(200);
									}
									else
									{
										// Web duplicates are refused with the -3 message instead
										// of being offered an overwrite.
										onToastMessage(FileError.getErrorMessage(this, -3));
										setUpdateState(false);
									}
									break;
								}
							}
							else if(m_oSelectedList.getMode() == 2 || m_nItemStorageType == 2)
							{
								if(m_oSelectedList.getMode() == 2)
									onToastMessage(getBaseContext().getResources().getString(R.string.fm_err_same_folder));
								else
									onToastMessage(FileError.getErrorMessage(this, -3));
								break;
							}

							// For local targets the chosen folder is split into parent and name,
							// because fileOperationPaste rebuilds the path as path + "/" + name.
							// For example, "/sdcard/Docs" becomes path "/sdcard" and name "Docs".
							FileListItem paste = null;
							if(m_nItemStorageType == 1)
							{
								File oFile = new File(filename);
								paste = new FileListItem();
								paste.path = oFile.getParent();
								paste.name = oFile.getName();
							}
							else
							{
								// A web target carries the item's service type, the folder path
								// and the picker's folder id. Only local targets leave serviceType
								// as FileListItem's default.
								paste = new FileListItem();
								paste.serviceType = m_nItemServiceType;
								paste.path = filename;
								paste.fileId = data.getStringExtra("key_file_id");
							}
							// Overwrite is passed as true on this path as well as from the
							// confirmed popups.
							fileOperationPaste(paste, true);
							break;
						}
					}
				}
				break;

			case 4129:			// 웹 다운로드 위치 선택
				// Same duplicate check and popup flow as picker mode 15 above.
				if(resultCode == RESULT_OK && data != null)
				{
					String strFilePath = data.getStringExtra("key_new_folder");
					m_oActionItem = new FileListItem();
					m_oActionItem.path = strFilePath;
					boolean isExist = false;

					for(int i = 0; i < m_oSelectedList.size(); i++)
					{
						FileListItem item = m_oSelectedList.get(i);
						if(FileManager.isExist(strFilePath + "/" + item.getFullFileName()))
						{
							isExist = true;
							break;
						}
					}

					if(isExist)
						createDialog(301);
					else
					{
						onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
					}
				}
				break;

			case 4136:
				if(resultCode == RESULT_OK)
				{
					onUpdateList();
				}
				break;

			case 4146:			// 새 문서
				if(resultCode == RESULT_OK)
				{
					// Content types 4, 5 and 6 first open the template list, which returns as
					// 4156; the others open a blank document at once. These are the types that
					// m_oItemClickListener gives to menu ids 21, 25 and 23.
					String strFilePath = data.getStringExtra("key_file_path");
					int nContentType = data.getIntExtra("key_content_type", 0);
					switch(nContentType)
					{
						case 4 :
						case 5 :
						case 6 :
							Intent intent = new Intent(this, TemplateListActivity.class);
							intent.putExtra("key_content_type", nContentType);
							intent.putExtra("key_current_file", strFilePath);
							startActivityForResult(intent, 4156);
							break;

						default :
							openNewForm(nContentType, strFilePath, null);
							break;
					}
				}

				break;

			case 4156:			// 템플릿으로 생성
				if (resultCode == RESULT_OK && data != null)
				{
					String strTemplate = data.getStringExtra("key_template_file");
					String strFilePath = data.getStringExtra("key_current_folder");
					int nContentType = data.getIntExtra("key_content_type", -1);
					openNewForm(nContentType, strFilePath, strTemplate);
				}
				break;

			case 4199:			// 브로드캐스트
				if(resultCode == RESULT_OK)
				{
					// The returned path is added to recent files only when
					// FileUtils.isSavableDirectory accepts it. The launcher then opens that file
					// in broadcast master mode.
					String strBroadcastfilePath = data.getStringExtra("key_broadcast_file_path");
					Intent intent;
					if(strBroadcastfilePath != null && strBroadcastfilePath.length() != 0)
					{
						if(FileUtils.isSavableDirectory(this, strBroadcastfilePath))
						{
							RecentFileManager.getInstance().InsertFileInfoToDB(this, strBroadcastfilePath);
						}
						intent = new Intent(this, OfficeLauncherActivity.class);
						intent.putExtra("INTCMD", 0);
						intent.putExtra("key_filename", strBroadcastfilePath);
						intent.putExtra("key_broadcast_mode", true);
						intent.putExtra("key_broadcast_master", true);

						// m_oTmpItem is non-null only when fileOperationBroadcast started from a
						// web item. Its sync extras then travel with the launch so the web copy
						// can be updated.
						if(m_oTmpItem != null)
						{
							RecentFileManager.getInstance().InsertFileInfoToDB(this, m_oTmpItem.getAbsolutePath(), m_oTmpItem.size, m_oTmpItem.updateTime, m_oTmpItem.serviceType, m_oTmpItem.accountId, m_oTmpItem.fileId, m_oTmpItem.parentFileId, m_oTmpItem.contentSrc);
							intent.putExtra("key_sync_current_file", m_oTmpItem.getAbsolutePath());
							intent.putExtra("key_sync_file_path", m_oTmpItem.path);
							intent.putExtra("key_sync_target_id", m_oTmpItem.parentFileId);
							intent.putExtra("key_sync_file_id", m_oTmpItem.fileId);
							intent.putExtra("key_sync_storage_id", m_oTmpItem.accountId);
							intent.putExtra("key_contentsrc", m_oTmpItem.contentSrc);
							intent.putExtra("key_sync_service_type", m_oTmpItem.serviceType);
							intent.putExtra("key_sync_updatetime", m_oTmpItem.updateTime);
							intent.putExtra("key_sync_size", m_oTmpItem.size);
						}
						startActivity(intent);
					}
				}
				break;

			case 4200:			// 브로드캐스트 방 생성
				if(resultCode == RESULT_OK)
				{
					// The path returned by FileSyncActivity is passed to CreateRoomActivity, whose
					// result arrives as 4199 above.
					final String strBroadcastfilePath = data.getStringExtra("key_broadcast_file_path");
					Intent intent = new Intent(this, CreateRoomActivity.class);
					intent.putExtra("key_broadcast_file_path", strBroadcastfilePath);
					startActivityForResult(intent, 4199);
				}
				break;

			case 4226:			// 자동 저장 테스트
			{
				// Clears the stop flag so the test loop can continue. The path is split at the
				// last slash: "/sdcard/Docs/a.docx" gives folder "/sdcard/Docs" and name
				// "/a.docx", leading slash kept. A Close line is then appended to AutoSaveLOG.txt
				// in that folder.
				mStopAutoTestFlag = false;
				String strPath = item.getAbsolutePath();
				int int_index = strPath.lastIndexOf('/');
				String pathString = strPath.substring(0, int_index);
				String saveString = strPath.substring(int_index, strPath.length());

				FileWriter writer = null;
				try {

					writer = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
					writer.append("[AutoSave]"+"[" + saveString + "][Close]" + "\n");

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if ( writer != null )
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

				// Continues with the next file only when preference 214 is non-zero.
				reStartAutoSaveTest();
				break;
			}
		}
	}

	@Override
	public void onButtonClick(View oButton)
	{
		// multi click disabled
		if(oButton.getId() != R.id.title_menu_select_all)
		{
			if(Utils.isButtonEnable() == false)
				return;
			Utils.setButtonDisable();
		}

		int nId = oButton.getId();
		if(nId == R.id.title_menu_new)
		{
			showActionBarNewFormPopup();
		}
		else if(nId == R.id.title_menu_more)
		{
			showActionBarMorePopup();
		}
		else if(nId == R.id.title_menu_sort)
		{
			onSortBy();
		}
		else if(nId == R.id.title_menu_search)
		{
			// List type 4 first stops its type-list loading through the onTypesListLoadingStop
			// hook before search starts.
			if(m_nListType == 4) {
				onTypesListLoadingStop(true);
			}
			fileOperationSearch(0, "");
		}
		//	전체 선택 화면 내에서만 사용하는 버튼 관련 작업
		else if(nId == R.id.title_menu_select_all)
		{
			// If every manageable item is selected, this clears the selection; otherwise it
			// selects all. With zero manageable items the first test fails, so
			// setAllSelected(true) is called.
			int nTotalCount = m_oFileAdapter.getManageCount();
			if(nTotalCount != 0 && m_oSelectedList.size() == nTotalCount)
				setAllSelected(false);
			else
				setAllSelected(true);
		}
		else if(nId == R.id.file_btn_move)
		{
			fileOperationMove(null);
		}
		else if(nId == R.id.file_btn_copy)
		{
			fileOperationCopy(null);
		}
		else if(nId == R.id.file_btn_delete)
		{
			if(m_nListType == 4) {
				onTypesListLoadingStop(true);
			}
			fileOperationDelete(null);
		}
		else if(nId == R.id.file_btn_send)
		{
			fileOperationSend(null);
		}
		else
		{
			// Unhandled buttons go to the superclass.
			super.onButtonClick(oButton);
		}
	}

	@Override
	public void onLocaleChanged(int nLocale)
	{
		// locale 변경 처리
		if(DialogManager.instance().isShowing())
		{
			// Texts that cannot be reset in place are handled below: the sort dialog is rebuilt,
			// while the delete popup keeps its counts and only its strings are reloaded.
			DialogManager.instance().onLocaleChanged();
		}

		m_nLocaleCode = nLocale;

		closeContextMenu();
		// Title 변경
		setTitleBar();

		// Dialog
		if(m_oFileDialog != null && m_oFileDialog.isShowing())
		{
			m_oFileDialog.onShow();
		}

		// 정렬 팝업
		if(m_oSortPopup != null && m_oSortPopup.isShowing())
		{
			// The sort popup is closed and rebuilt by onSortBy, which also reloads the field and
			// direction from preferences.
			m_oSortPopup.dismiss();
			onSortBy();
		}

		// 폴더 안파일 삭제 팝업
		if(m_oDeleteFolderPopup != null && m_oDeleteFolderPopup.isShowing())
		{
			String strMessage;
			// Reuses the counts stored when the popup was built. For example, total 10 and
			// supported 7 format the message with 10 and 3.
			if(m_nTotalDeleteCount == 0)
				strMessage = String.format(getString(R.string.cm_msg_delete_file), m_oSelectedList.size());
			else
				strMessage = String.format(getString(R.string.cm_msg_delete_folder_support_file), m_nTotalDeleteCount, m_nTotalDeleteCount - m_nSupportDeleteCount);
			m_oDeleteFolderPopup.setTitle(R.string.po_menu_item_delete);
			m_oDeleteFolderPopup.setMessage(strMessage);

			// button setting
			m_oDeleteFolderPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oDeleteFolderPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
		}

		super.onLocaleChanged(nLocale);
	}

	@Override
	public void onOrientationChanged()
	{
		// Reads the orientation from the current resources, so this also works when called
		// directly from onManageFile or fileManageClose.
		m_nOrientation = getResources().getConfiguration().orientation;

		// indicator bar 처리
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.fullScreenActivity(this);
		}
		else
		{
			Utils.setScreenMode(getWindow(), m_nOrientation );
		}

		// 타이틀바 설정
		FrameLayout.LayoutParams indexParams = (FrameLayout.LayoutParams)m_layoutIndex.getLayoutParams();
		android.widget.LinearLayout.LayoutParams titleParam = (android.widget.LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		android.widget.LinearLayout.LayoutParams textParam = (android.widget.LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();

		// The title text gets a 13 dp left margin only in manage mode 5, where the title icon is
		// hidden.
		textParam.leftMargin = 0;
		if(m_nInternalMode == 5)
			textParam.leftMargin = (int)Utils.dipToPx(this, 13f);
		m_tvTitle.setLayoutParams(textParam);
		m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);

		// Portrait uses a 48 dp title bar and a wider maximum width for the move popup; landscape
		// uses 40 dp.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Title bar
			titleParam.height = Utils.dipToPixel(this, TITLE_BUTTON_WIDTH);
			m_layoutTitle.setLayoutParams(titleParam);

			// Move Popup
			m_nMoveOffsetX = Utils.dipToPixel(this, 3.33f);
			m_nMoveOffsetY = Utils.dipToPixel(this, 10f);
			m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_PORT);
			// Half of 121 dp, used by showActionBarNewFormPopup as its default left shift under
			// the New button.
			m_nFormOffsetX = Utils.dipToPixel(this, 121f) / 2;

			switch(m_nListType)
			{
				// Per list type: the index overlay's bottom margin is set for types 1 and 4, and
				// types 4 and 5 hide the folder tree and the selected-folder path. Type 1 in
				// landscape resets the margin to 0.
				case 1:
					indexParams.bottomMargin = (int)Utils.dipToPx(this, 35f);
					m_layoutIndex.setLayoutParams(indexParams);
					break;
				case 4:
					indexParams.bottomMargin = (int)Utils.dipToPx(this, 35f);
					m_layoutIndex.setLayoutParams(indexParams);
					setShowFolderTree(false);
					setShowSelectFolderPath(false);
					break;
				case 5:
					setShowFolderTree(false);
					setShowSelectFolderPath(false);
					break;
			}

			m_nMoreOffsetX = Utils.dipToPixel(this, 96f);
			m_nMenuOffsetY = Utils.dipToPixel(this, 3f);
		}
		else
		{
			// Title bar
			titleParam.height = Utils.dipToPixel(this, 40f);
			m_layoutTitle.setLayoutParams(titleParam);

			// Move Popup
			m_nMoveOffsetX = Utils.dipToPixel(this, 3.33f);
			m_nMoveOffsetY = Utils.dipToPixel(this, 6.67f);
			m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
			m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_LAND);
			m_nFormOffsetX = Utils.dipToPixel(this, 121f) / 2;

			switch(m_nListType)
			{
				case 1:
					indexParams.bottomMargin = 0;
					m_layoutIndex.setLayoutParams(indexParams);
					break;

				case 4:
					indexParams.bottomMargin = (int)Utils.dipToPx(this, 35f);
					m_layoutIndex.setLayoutParams(indexParams);
					setShowFolderTree(false);
					setShowSelectFolderPath(false);
					break;

				case 5:
					setShowFolderTree(false);
					setShowSelectFolderPath(false);
					break;
			}

			m_nMoreOffsetX = Utils.dipToPixel(this, 96f);
			m_nMenuOffsetY = Utils.dipToPixel(this, 3f);
		}

		// In manage mode the folder tree and path bars are hidden and the selection menu shown.
		// Types and favourites lists offer only send and delete.
		if(m_nInternalMode == 5)
		{
			setShowFolderTree(false);
			setShowFolderPath(false);
			setShowSelectFolderPath(false);
			showSelectedMenu(true);
			if (m_nListType == 5
				|| m_nListType == 4) {
				m_layoutSend.setVisibility(View.VISIBLE);
				m_layoutDelete.setVisibility(View.VISIBLE);
				m_layoutMove.setVisibility(View.GONE);
				m_layoutCopy.setVisibility(View.GONE);
			}
		}
		// Runs last so the base class sees the margins and visibility set above.
		super.onOrientationChanged();
	}

	@Override
	public void onUpdateState(boolean bActive)
	{
		// Enables or disables the title and its four menu buttons together with the base class's
		// controls.
		m_tvTitle.setEnabled(bActive);

		m_btnTitleMenuNew.setEnabled(bActive);
		m_btnTitleMenuSearch.setEnabled(bActive);
		m_btnTitleMenuSort.setEnabled(bActive);
		m_btnTitleMenuMore.setEnabled(bActive);

		super.onUpdateState(bActive);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem item = getFileItem(position);

		// In select mode every tap goes to the base class unchanged.
		if(getSelectMode() != 0)
		{
			super.onListItemClick(l, v, position, id);															// 기능 그대로 실행
			return;
		}

		if(!item.isFolder)																						// 파일 클릭
		{
			// A web file needs the network. If supported and web load is on, it is recorded in
			// recent files and opened through FileSyncActivity with result 4116; otherwise popup
			// 300 offers a download.
			if( item.type == 2 )
			{
				if(Utils.isNetworkConnected(this) == false)
				{
					onToastMessage(getString(R.string.cm_err_network_connect));
					return;
				}

				if(item.isSupported() && CMModelDefine.B.USE_WEB_LOAD())										// 지원되는 포맷
				{
					RecentFileManager recent = RecentFileManager.getInstance();
					recent.InsertFileInfoToDB(this, item.getAbsolutePath(), item.size, item.updateTime, item.serviceType, item.accountId, item.fileId, item.parentFileId, item.contentSrc);

					Intent syncIntent = new Intent(this, FileSyncActivity.class);
					syncIntent.putExtra("key_sync_current_file", item.getAbsolutePath());
					syncIntent.putExtra("key_sync_file_path", item.path);
					syncIntent.putExtra("key_sync_target_id", item.parentFileId);
					syncIntent.putExtra("key_sync_file_id", item.fileId);
					syncIntent.putExtra("key_sync_storage_id", item.accountId);
					syncIntent.putExtra("key_contentsrc", item.contentSrc);
					syncIntent.putExtra("key_sync_service_type", item.serviceType);
					syncIntent.putExtra("key_sync_updatetime", item.updateTime);
					syncIntent.putExtra("key_sync_size", item.size);
					startActivityForResult(syncIntent, 4116);
					return;
				}

				// 다운로드 확인 팝업
				createDialog(300);
				return;
			}
		}
		else if(item.isFolder && item.type == 2 && Utils.isNetworkConnected(this) == false)
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}

		super.onListItemClick(l, v, position, id);

	}

	/**
	 * 클라우드 접속여부 팝업.
	 */
	@Override
	public void showCloudConnectionDialog()
	{
		// Replaces m_oFileDialog with a dialog that has no item, only to show the network prompt.
		m_oFileDialog = new FileManagerDialog(this, null);
		m_oFileDialog.useNetworkDlg();
	}

	/**
	 * 각종 다이얼로그를 생성한다.
	 * @param nType : Dialog Type
	 */
	public void createDialog(int nType)
	{
		String strMessage;														// 메시지
		String strTitle;														// 타이틀

		// Types: 100 extract or preview a zip; 300 confirm a download; 101, 200, 201, 301 and 302
		// confirm an overwrite; 305 confirm a delete that includes folders. Other values do
		// nothing.
		switch(nType)
		{
		/** zip파일 압축 해제 **/
		case 100 :
			if(m_oSelectedItem != null)
			{
				strMessage = String.format(getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName());

				// create popup
				AlertDialog.Builder builder;
				// API level 11 and later receives the model's dialog theme through the
				// two-argument builder; older levels get the default theme.
				if( Build.VERSION.SDK_INT >= 11 )
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);

				m_oExtractPopup =   builder.setIcon(R.drawable.ico_share)
										.setTitle(R.string.po_title_extract)
										.setMessage(strMessage)
										.setPositiveButton(R.string.cm_btn_extract,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int which) {
														// The charset follows the current locale and falls
														// back to UTF-8 when Utils knows no ANSI charset for
														// it; it is passed to unzip.
														int charSet = Utils.getLocaleType(getResources().getConfiguration().locale);
														String value = Utils.getANSICharSet(charSet);
														if (value == null) {
															value = "UTF-8";
														}
														unzip(m_oSelectedItem.getAbsolutePath(), value, m_bIsMove);
													}
												})
										.setNeutralButton(R.string.cm_btn_preview,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int which) {
														// Preview opens UnzipFileListActivity for the same
														// zip instead of extracting at once.
														fileOperationExtract(
																m_oSelectedItem, m_bIsMove);
													}
												})
										.setNegativeButton(R.string.cm_btn_cancel, null)
										.create();

				m_oExtractPopup.setCanceledOnTouchOutside(false);
				m_oExtractPopup.show();
			}
			break;

		/** 다운로드 확인 **/
		case 300 :
			if(m_oSelectedItem != null)
			{
				String strPopupMsg = String.format(getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName());

				// create popup
				AlertDialog.Builder builder;
				if( Build.VERSION.SDK_INT >= 11 )
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);

				m_oDownloadPopup =   builder.setIcon(R.drawable.ico_share)
										.setTitle(R.string.cm_notification_title)
										.setMessage(strPopupMsg)
										.setPositiveButton(R.string.cm_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														fileOperationDownload(m_oSelectedItem);
													}
												})
										.setNegativeButton(R.string.cm_btn_cancel, null)
										.create();

				m_oDownloadPopup.setCanceledOnTouchOutside(false);
				m_oDownloadPopup.show();
			}
			break;

			/** 파일 중복 **/
			case 101 :
			case 200 :
			case 201 :
			case 301 :
			case 302 :
			{
				// Copy and move get a title built from two strings. Every other overwrite type
				// uses the generic notification title.
				if(nType == 200)
				{
					strTitle = new StringBuilder().append(getString(R.string.po_menu_title_file))
						.append(" ").append(getString(R.string.po_menu_item_copy)).toString();
				}
				else if(nType == 201)
				{
					strTitle = new StringBuilder().append(getString(R.string.po_menu_title_file))
							.append(" ").append(getString(R.string.po_menu_item_move)).toString();
				}
				else
					strTitle = getString(R.string.cm_notification_title);
				// Stored because the OK listener runs later and must know which operation to
				// resume.
				m_nPopupType = nType;
				strMessage = new StringBuilder().append(getString(R.string.fm_err_already_exist))
						.append(" ").append(getString(R.string.cm_msg_overwrite)).toString();

				// create popup
				AlertDialog.Builder builder;
				if( Build.VERSION.SDK_INT >= 11 )
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);

				m_oDuplicatePopup = builder.setIcon(R.drawable.ico_share)
										.setTitle(strTitle)
										.setMessage(strMessage)
										.setPositiveButton(R.string.cm_btn_ok,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														 // 101 resumes the unzip; 200 and 201 paste into
														 // m_oActionItem with overwrite; 301 and 302 post a
														 // download or upload for m_oActionItem.
														 switch (m_nPopupType) {
														case 101:
															Message msg = new Message();
															msg.what = 5;
															unzipProgressHandler.sendMessage(msg);
															break;
														case 200:
														case 201:
															fileOperationPaste(m_oActionItem, true);
															break;

														case 301:
															onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
															break;

														case 302:
															onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
															break;

														default:
															break;
														}
													}
												})
										.setNegativeButton(R.string.cm_btn_cancel,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id)
													{
														// Cancel resets the busy state so buttons work
														// again.
														setUpdateState(false);
													}
												})
										.setOnKeyListener(new DialogInterface.OnKeyListener() {
													@Override
													public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
														// Any key also resets the state. Returning false
														// lets the key be processed as usual, so Back still
														// dismisses the dialog.
														setUpdateState(false);
														return false;
													}
												})
										.create();

				m_oDuplicatePopup.setCanceledOnTouchOutside(false);
				m_oDuplicatePopup.show();
				break;
			}

			case 305:
			{
				m_nPopupType = nType;
				m_nTotalDeleteCount = 0;
				m_nSupportDeleteCount = 0;
				// 해당 폴더 검색하여 삭제되는 파일 카운트
				for(int i = 0; i< m_oSelectedList.size(); i++)
				{
					FileListItem selectItem = m_oSelectedList.get(i);
					// The first pass counts only selected local files. Web items and folders are
					// skipped, and each counted file adds one to both totals.
					if(selectItem.serviceType > -1 || selectItem.isFolder)
						continue;
					m_nTotalDeleteCount++;
					m_nSupportDeleteCount++;
				}
				int i = 0;
				FileListItem item = m_oSelectedList.get(0);
				// The second pass recursively adds the files inside each selected local folder. It
				// ends only when get returns null for the index.
				while(item != null)
				{
					// 로컬 폴더이면 하위 파일 카운트
					if(item.type == 1)
					{
						File oFile = new File(item.getAbsolutePath());
						if(item.isFolder)
						{
							deleteCountInfo(oFile);
						}
					}
					i++;
					item = m_oSelectedList.get(i);
				}

				// Zero counted files formats the message with the number of selected items;
				// otherwise it uses the file totals.
				if(m_nTotalDeleteCount == 0)
					strMessage = String.format(getString(R.string.cm_msg_delete_file), m_oSelectedList.size());
				else
					strMessage = String.format(getString(R.string.cm_msg_delete_folder_support_file), m_nTotalDeleteCount, m_nTotalDeleteCount - m_nSupportDeleteCount);

				// create popup
				AlertDialog.Builder builder;
				if( Build.VERSION.SDK_INT >= 11 )
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);


				m_oDeleteFolderPopup = builder.setIcon(R.drawable.ico_share)
						.setTitle(R.string.po_menu_item_delete)
						.setMessage(strMessage)
						.setPositiveButton(R.string.cm_btn_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Yes starts onConfirmDelete. No only closes the dialog.
										onConfirmDelete();
									}
								})
						.setNegativeButton(R.string.cm_btn_no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id)
									{
										return;
									}
								})
						.create();

				m_oDeleteFolderPopup.setCanceledOnTouchOutside(false);
				m_oDeleteFolderPopup.show();
				break;
			}

			default:// 알려지지 않은 타입 처리
				break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = false;

		switch(keyCode)
		{
		// Back 키 관련 처리
		case KeyEvent.KEYCODE_BACK:
			// In manage mode Back ends manage mode and consumes the key, so the activity stays
			// open.
			if(m_nInternalMode == 5)
			{
				fileManageClose();		// 관리모드 종료
				return true;
			}
			break;

		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			// Alt focuses the More button, except on the local root where setTitleBar may hide it.
			if( !( m_nListType == 1 && m_strCurPath.equals( getRootPath( m_nStorageType ) ) ) )
				m_btnTitleMenuMore.requestFocus();
			break;

		// Menu
		case KeyEvent.KEYCODE_MENU:
			// Opens More once per press. m_bMenuKeyDown blocks reopening while the popup shows,
			// and it is cleared whenever the popup is absent or hidden.
			if( m_bMenuKeyDown == false &&
				CMModelDefine.S.CURRENT_VENDOR().equals("FT03") == false &&
				( m_nListType != 1 || m_strCurPath.equals( getRootPath( m_nStorageType ) ) == false ) )
			{
				m_bMenuKeyDown = true;
				showActionBarMorePopup();
			}

			if( m_oMenuPopup == null ||
				( m_oMenuPopup != null && m_oMenuPopup.isShowing() == false ) )
				m_bMenuKeyDown = false;
			// Returns false here without calling the superclass.
			return false;

		case KeyEvent.KEYCODE_F1:
			// F1 opens help, except on the local root.
			if( !( m_nListType == 1 && m_strCurPath.equals( getRootPath( m_nStorageType ) ) ) )
				onHelp();
			break;

		default				:	break;
		}

		ret = super.onKeyUp(keyCode, event);
		return ret;
	}

	/**
	 * Returns the chosen list type with result 4096 and finishes on the next handler turn. Menu
	 * ids 61 to 65 map to list types 1 to 5, and 62 also returns the account and service type.
	 */
	public void onMoveStorage(int nMenuId, String strUserId, int nServiceType)
	{
		Intent intent = new Intent();

		switch(nMenuId)
		{
			case 61	:
				intent.putExtra("key_list_type", 1);
				break;

			case 62	:
				intent.putExtra("key_list_type", 2);
				intent.putExtra("key_account_id", strUserId);
				intent.putExtra("key_service_type", nServiceType);
				break;
			case 63 :
				intent.putExtra("key_list_type", 3);
				break;

			case 64	:
				intent.putExtra("key_list_type", 4);
				break;

			case 65	:
				intent.putExtra("key_list_type", 5);
				break;
		}

		setResult(4096, intent);
		m_oHandler.post(m_runFinish);
	}
	public void onNewFolder()
	{
		// Only local storage may create a folder offline.
		if(m_nStorageType != 1 && Utils.isNetworkConnected(this) == false)
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}

		// 로컬에 새폴더 생성
		if(m_nServiceType == -1)
		{
			// Input code 7 asks for a new folder name. The web branch first passes service type
			// and storage id so the dialog can check names remotely.
			m_oFileDialog = new FileManagerDialog(this,null);
			m_oFileDialog.inputNameDlg(7, "", m_strCurPath, "", true);
		}
		// 웹폴더에 새폴더 생성
		else
		{
			m_oFileDialog = new FileManagerDialog(this,null);
			m_oFileDialog.setWebInfo(m_nServiceType, m_strStorageId);
			m_oFileDialog.inputNameDlg(7, "", m_strCurPath, "", false);
		}
	}

	public void onConfirmDelete()
	{
		OfficeFileUpdateHandler oUiUpdateHandler;
		FileAsyncControlHandler oControlHandler;

		// When the first item is a web item but the current list is not web, the handler is built
		// from that item's own service, account and path. Otherwise it uses the current list's
		// context.
		if( m_oSelectedList.get( 0 ).serviceType > -1 )
		{
			if( m_nServiceType == -1 )
				oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_oSelectedList.get( 0 ).serviceType, 2, m_oSelectedList.get( 0 ).accountId, m_oSelectedList.get( 0 ).path);
			else
				oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
		}
		else
		{
			oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
		}

		oControlHandler = new FileAsyncControlHandler(this, null, oUiUpdateHandler);
		// Command 2 is the delete job; paste uses 0, 1, 4 and 5. The controller runs as its own
		// thread once started.
		m_oAsyncController = new FileAsyncController(2, null, oControlHandler, false);
		m_oAsyncController.start();

		// Operation 1 is the delete code passed to TextEditorActivity.updateTextInfo.
		if( m_oSelectedList != null )
			TextEditorActivity.updateTextInfo( getApplicationContext(), 1, m_oSelectedList, null );
	}
	public void onConfirmCreateFolder(String strNewFolderName)
	{
		String strPath;
		// Joins without a double slash at root: "/Docs" with "New" gives "/Docs/New", and "/"
		// gives "/New".
		if(m_strCurPath.compareTo("/") == 0)
		{
			strPath = m_strCurPath;
		}
		else
		{
			strPath = new StringBuilder().append(m_strCurPath).append("/").toString();
		}

		String strFolderName = strNewFolderName;
		// An empty or null name returns silently without any message.
		if (strFolderName == null || strFolderName.length() == 0)
			return;

		String fullnewfoldername = new StringBuilder().append(strPath).append(strFolderName).toString();
		boolean	bLocal = true;
		if(m_nServiceType != -1)
			bLocal = false;
		// Local or web existence is checked according to whether a web service is active. A clash
		// reports -3.
		if(FileManager.isExist(fullnewfoldername,bLocal, this, m_nServiceType, m_strStorageId  ))			// 파일 이름 중복
		{
			onErrorMessage(-3, false);
		}
		else																							// 파일 이름 중복 아님
		{
			if(m_nServiceType == -1)												// 로컬 스토리지
			{
				File oNewFolder = new File(fullnewfoldername);
				// When mkdir fails, zero free blocks or a StatFs failure reports -29. Any other
				// failure reports -1.
				if(oNewFolder.mkdir() == false)
				{
					int nFreeBlock = 0;
					try
					{
						StatFs oStat = new StatFs(oNewFolder.getParent());
						nFreeBlock = oStat.getAvailableBlocks();
					}catch(IllegalArgumentException e)
					{
						onErrorMessage(-29, false);
					}
					if(nFreeBlock == 0)
						onErrorMessage(-29, false);
					else
						onErrorMessage(-1, false);
				}
				else
				{
					onUpdateList();
					// Only when the device-cloud option is on and the folder lies under its path
					// is a FILE_CREATED request sent.
					if (DeviceConfig.DropboxDI.USE_DROPBOX_DI() && fullnewfoldername.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) ) {
						DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", fullnewfoldername);
					}

				}
			}
			else																				// 웹 스토리지
			{
				// The web path stores the name and sends FMACTION_WEB_STORAGE_CREATE (0) to
				// ActionHandler, which runs createWebFolder.
				m_strNewName = strNewFolderName;
				Message message = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CREATE);
				m_oWebHandler.sendMessage(message);
			}
		}
	}

	public void onConfirmRename(String strNewFileName)
	{
		// m_nItemServiceType was set by fileOperationRename, so -1 means the item is local.
		if(m_nItemServiceType == -1)
		{
			FileSelectedList oSelectedList = new FileSelectedList();
			FileManager oFileManager;
			boolean isChangeExt;
			oSelectedList.clear();

			// A detached copy of the first selected item is renamed, so FileManager works on a
			// one-item list.
			FileListItem rename_item = new FileListItem();
			rename_item.path = m_oSelectedList.get(0).path;
			rename_item.name = m_oSelectedList.get(0).name;
			rename_item.ext = m_oSelectedList.get(0).ext;
			oSelectedList.add(rename_item);

			oFileManager = FileManager.getInstance();
			oFileManager.setItemList(oSelectedList);
			boolean isUseExtChange = CMModelDefine.B.USE_EXT_CHANGE();
			boolean isShowExt = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
			// The extension may change only when the model allows it and preference 13 (default
			// true) is on.
			isChangeExt = isUseExtChange && isShowExt;
			int ret = oFileManager.rename(this, strNewFileName, isChangeExt);														// 파일 이름 변경
			// 0 means success; any other value is shown as a FileError message.
			if (ret == 0) {
				if(m_oSelectedList.get(0).isFavorite)
				{
					FavoriteListManager favmanager = FavoriteListManager.getInstance(this);
					favmanager.deleteFile(rename_item.getAbsolutePath());
					// The favourite entry is re-added as path/new.ext. For example, path
					// "/sdcard", new name "b" and ext "docx" give "/sdcard/b.docx".
					favmanager.InsertFileInfoToDB(new StringBuilder().append(rename_item.path).append("/").append(strNewFileName).append(".").append(rename_item.ext).toString());
				}
				onUpdateMedia();
				typesListUpdate();
			} else {
				onErrorMessage(ret, false);
			}
		}
		else
		{
			// Web renames are posted without an item, so m_runAction runs renameWebFile on the
			// handler thread.
			m_strNewName = strNewFileName;
			onPostAction(FMACTION_WEB_STORAGE_RENAME);
		}
	}

	public void onManageFile()
	{
		if(m_oFileAdapter != null)
		{
			if(m_oFileAdapter.isEmpty() == true)
			{
				onToastMessage(getString(R.string.fm_err_src_not_defined));
			}
			else
			{
				// Disables sliding, switches to manage mode 5 with select mode 1, and redoes the
				// title and layout. fileManageClose reverses each step.
				m_oSlidingMenu.setSlidingEnabled(false);

				// 관리 모드로 이동
				m_nInternalMode = 5;
				setSelectMode(1);				//	선택 모드로 전환
				setTitleBar();
				onOrientationChanged();
			}
		}
	}

	public void onUpload()
	{
	}

	public void onRefresh()
	{
		// The network check runs before the storage check, so a local list also shows the network
		// toast when offline.
		if(Utils.isNetworkConnected(this) == false)
		{
        	onToastMessage(getString(R.string.cm_err_network_connect));
        	return;
		}

		if(m_nStorageType == 1 || m_nStorageType == 0)
			return;

		WebFileManager oWfm = WebFileManager.getInstance(this);
		// Removes the cached web rows for the current folder before reloading.
		oWfm.deleteWebFiles(m_nServiceType, m_strStorageId, m_strCurPath);		// DB에서 전체 삭제
		onUpdateList();
	}

	public void onHelp()
	{
		OfficeHomeActivity.onHelp(this);
	}

	public void onSetting()
	{
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("key_version", getString(R.string.engine_version));
		intent.putExtra("key_interanl_mode", true);
		// Result 4117 reloads the list in onActivityResult.
		startActivityForResult(intent, 4117);
	}

	public void onSendFile(FileListItem item)
	{
		String strFilePath = item.getAbsolutePath();
		// Takes text after the last dot of the whole path. "/a/b.docx" gives "docx", no dot gives
		// "", and "/a.b/c" gives "b/c".
		int pos = strFilePath.lastIndexOf('.');
		String strExt;
		if(pos < 0)
		{
			strExt = "";
		}
		else
		{
			strExt = strFilePath.substring(pos + 1);
		}

		// DRM files whose action is not supported are blocked from sending.
		if(DRM.isDRMExt(strExt))
		{
			DRM oDrm = DRM.getInstance();
			if(oDrm.isDRM(strFilePath, this) > 0)
			{
				if(oDrm.isActionSupported() == false)
				{
					onToastMessage(getString(R.string.cm_err_drm_forward_locked));
					return;
				}
			}
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		CMDefine.MimeInfo objMimInfo = null;

		try
		{
			objMimInfo = Utils.getMimeInfo(this, strFilePath);
			if(objMimInfo == null)
			{
				onToastMessage(getString(R.string.fm_err_unknown));
			}
			else
			{
				switch(objMimInfo.mediaType)
				{
					// 미디어 파일은 content uri로 전달
					case 1 :
					case 2 :
					case 3 :
						intent.putExtra(Intent.EXTRA_STREAM, objMimInfo.contentUri);
						break;

					default								:
						intent.putExtra(Intent.EXTRA_STREAM, objMimInfo.fileUri);
						break;
				}
				// A missing MIME type becomes "application/" plus the lower-case extension, for
				// example "application/hwp".
				if(objMimInfo.mimeType == null)
				{
					objMimInfo.mimeType = "application/" + strExt.toLowerCase();
				}

				// text/plain is sent as application/text. When the model requires it, text read
				// from the file with limit 2000 is also put in EXTRA_TEXT.
				if(objMimInfo.mimeType.compareToIgnoreCase("text/plain") == 0)
				{
					objMimInfo.mimeType = "application/text";
					if(CMModelDefine.Diotek.isSendTextFileAsExtraText(this))
					{
						String value = FileUtils.getTextFromFile(getApplicationContext(), strFilePath, 2000);
						intent.putExtra(CMModelDefine.Diotek.getExtraAppName(), "PolarisOffice");
						intent.putExtra(CMModelDefine.Diotek.getExtraTextKey(), true);
						intent.putExtra(Intent.EXTRA_TEXT, value);
					}
				}

				intent.setType(objMimInfo.mimeType);
				Intent httpAppIntent = Intent.createChooser(intent, getString(R.string.po_menu_title_send));

				// The inner catch already takes any exception from startActivity, so the outer
				// handler sees only one thrown earlier, such as from Utils.getMimeInfo.
				try
				{
					startActivity(httpAppIntent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					onToastMessage(getString(R.string.fm_err_unknown));
				}
			}
		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
			onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
		}
	}

	public void onFileInfo(FileListItem item)
	{
		if( m_nStorageType == 2 && item.isFolder && Utils.isNetworkConnected(this) == false )
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}

		ByteArrayOutputStream bos;
		try
		{
			// Serializes the item into a byte array passed as an extra; the 100 KB starting buffer
			// grows as needed. A non-serializable item throws an IOException subtype, which ends
			// in the toast.
			bos = new ByteArrayOutputStream(100*1024);
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(item);
			oos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			onToastMessage(getString(R.string.fm_err_unknown));
			return;
		}

		Intent intent = new Intent(this, FileInfoActivity.class);
		intent.putExtra("key_storage_type", m_nStorageType);
		intent.putExtra("key_service_id", m_strStorageId);
		intent.putExtra("key_file_item",  bos.toByteArray());

		startActivity(intent);
	}

	/**
	 * Copy 작업을 준비한다.
	 *	@param item 아이템
	 */
	private void fileOperationCopy(FileListItem item)
	{
		// A null item keeps the current multi-selection; a non-null item replaces it with just
		// that item. The same rule holds for move, download, delete and send.
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}

		// The first item is remembered for the same-folder check in onActivityResult.
		m_oTmpItem = m_oSelectedList.get(0);
		setOperationItemInfo(m_oSelectedList.get(0));

		if(m_nItemStorageType != 1)																			//	현재 로컬 스토리지가 아닌경우
		{
			if(Utils.isNetworkConnected(this) == false)														//	네트워크 접속상태
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}

			// Services whose config has WSNoSize set are downloaded instead of copied. The
			// original argument is passed, so a null keeps the selection.
			if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_oSelectedList.get(0).serviceType).WSNoSize == true)
			{
				fileOperationDownload(item);
				return;
			}
			m_oSelectedList.setUserInfo(m_strAccountId,"");
		}

		// Mode 1 tells fileOperationPaste and the result handler that this is a copy.
		m_oSelectedList.setMode(1);									// 카피 모드

		/* call select activity */
		Intent intent = new Intent(this, FileSelectActivity.class);
		if(m_nItemStorageType == 2){
			intent.putExtra("key_file_id", m_oSelectedList.get(0).parentFileId);
			intent.putExtra("key_account_id", m_strAccountId);
		}
		intent.putExtra("key_current_folder", m_strItemPath);
		intent.putExtra("key_current_file", m_oSelectedList.get(0).getAbsolutePath());
		intent.putExtra("key_storage_type", m_nItemStorageType);
		intent.putExtra("key_service_type", m_nItemServiceType);
		// Mode 11 opens the picker for copying, and its result returns as 4127.
		intent.putExtra("key_interanl_mode", 11);
		intent.putExtra("key_file_count", m_oSelectedList.size());
		startActivityForResult(intent, 4127);
	}

	/**
	 * Move 작업을 준비한다.
	 *	@param item 아이템
	 */
	private void fileOperationMove(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}

		m_oTmpItem = m_oSelectedList.get(0);
		setOperationItemInfo(m_oSelectedList.get(0));			// setting m_nItemServiceType. m_nItemStorageType , m_strItemPath, m_strAccountId

		// Move checks the list's own type for the network rule, while copy uses
		// m_nItemStorageType.
		if(m_oSelectedList.getType() != 1)																//	현재 로컬 스토리지가 아닌경우
		{
			if(Utils.isNetworkConnected(this) == false)												//	네트워크 접속상태
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			m_oSelectedList.setUserInfo(m_strAccountId,"");
		}
		m_oSelectedList.setMode(2);										// 이동 모드
        Intent intent = new Intent(this, FileSelectActivity.class);										// call select activity
        if(m_nItemStorageType == 2){
        	intent.putExtra("key_file_id", m_oSelectedList.get(0).parentFileId);
        	intent.putExtra("key_account_id", m_strAccountId);
        }
        intent.putExtra("key_current_folder", m_strItemPath);
        intent.putExtra("key_storage_type", m_nItemStorageType);
        intent.putExtra("key_service_type", m_nItemServiceType);
        // Mode 12 opens the picker for moving, and its result returns as 4128.
        intent.putExtra("key_interanl_mode", 12);
        intent.putExtra("key_file_count", m_oSelectedList.size());
        startActivityForResult(intent, 4128);
	}

	/**
	 * Paste 작업을 한다.
	 *	@param item 아이템
	 */
	private void fileOperationPaste(FileListItem item, boolean bOverWrite )
	{
		// Only passed to TextEditorActivity.updateTextInfo. A local target rebuilds the chosen
		// folder's full path.
		String strPath = new StringBuilder().append(item.path).append("/").append(item.name).toString();
		// Does nothing when the selection is empty.
		if(isOperationExist())
		{
			// 파일 매니저와 컨트롤러를 생성한다.
			FileManager oFileManager = FileManager.getInstance();

			oFileManager.setItemList(m_oSelectedList);
			// A serviceType of -1 means a local destination, and the handler then uses the current
			// list's context. A web destination uses the m_nItem* values saved by
			// setOperationItemInfo.
			if(item.serviceType == -1)																		// 로컬 스토리지로 이동
			{
				OfficeFileUpdateHandler oUiUpdateHandler;
				FileAsyncControlHandler oControlHandler;

				switch(m_oSelectedList.getMode())
				{
					case 1:		// 복사
						oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
						oControlHandler = new FileAsyncControlHandler(this, item, oUiUpdateHandler);
						m_oAsyncController = new FileAsyncController(0, item, oControlHandler, bOverWrite);
						// Controller commands 0 and 1 copy and move locally; 4 and 5 do the same
						// to web storage. Each runs at minimum thread priority.
						m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
						m_oAsyncController.start();

						TextEditorActivity.updateTextInfo( getApplicationContext(), 2, m_oSelectedList, strPath );
						break;
					case 2:		// 이동
						oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nServiceType, m_nStorageType, m_strStorageId, m_strCurPath);
						oControlHandler = new FileAsyncControlHandler(this, item, oUiUpdateHandler);
						m_oAsyncController = new FileAsyncController(1, item, oControlHandler, bOverWrite);
						m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
						m_oAsyncController.start();

						TextEditorActivity.updateTextInfo( getApplicationContext(), 3, m_oSelectedList, strPath );
						break;
				}
			}
			else																					// 웹 스토리지로 이동
			{
				OfficeFileUpdateHandler oUiUpdateHandler;
				FileAsyncControlHandler oControlHandler;

				switch(m_oSelectedList.getMode())
				{
					case 1:		// 복사
						oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nItemServiceType, m_nItemStorageType, m_strAccountId, m_strItemPath);
						oControlHandler = new FileAsyncControlHandler(this, item, oUiUpdateHandler);
						m_oAsyncController = new FileAsyncController(4, item, oControlHandler, bOverWrite);

						m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
						m_oAsyncController.start();
						break;
					case 2:		// 이동
						oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nItemServiceType, m_nItemStorageType, m_strAccountId, m_strItemPath);
						// A move to web storage also records the destination folder's id and path
						// in the update handler.
						oUiUpdateHandler.setMoveFolderItem(item.fileId, item.path);
						oControlHandler = new FileAsyncControlHandler(this, item, oUiUpdateHandler);
						m_oAsyncController = new FileAsyncController(5, item, oControlHandler, bOverWrite);
						m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
						m_oAsyncController.start();
						break;
				}
			}
		}
	}

	private void uploadWebStorage()
	{
		WebStorageAPI oWebStorageAPI = WebStorageAPI.getInstance();

		// A busy WebStorageAPI thread refuses the upload and resets the busy state.
		if(oWebStorageAPI.checkThreadAlive())
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			setUpdateState(false);
			return;
		}

		if(Utils.isNetworkConnected(this) == false)
		{
        	onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}

		FileManager oFileManager = FileManager.getInstance();
		m_oSelectedList.setUserInfo(m_strAccountId,"");
		m_oSelectedList.setMode(0);
		oFileManager.setItemList(m_oSelectedList);
		OfficeFileUpdateHandler oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_oActionItem.serviceType, m_oActionItem.type, m_strAccountId, m_oActionItem.path);
		FileAsyncControlHandler oControlHandler = new FileAsyncControlHandler(this, null, oUiUpdateHandler);
		// The static WebStorageAPI.webHandler is replaced, so web callbacks reach this operation's
		// handler.
		WebStorageAPI.webHandler = oControlHandler;

		// Manage mode is closed on a later handler turn, after the upload has begun.
		if(m_nInternalMode == 5)
		{
			m_oHandler.post(new Runnable() {
				@Override
				public void run() {
					fileManageClose();
				}
			});
		}

		// The upload target is m_oPostItem, which onPostAction set to m_oActionItem.
		int nError = oFileManager.upload(null, oControlHandler, m_oPostItem, false);
		if(nError != 0)
		{
			String strError = FileError.getErrorMessage(this, nError);
			onToastMessage(strError);
		}

		AddServiceChecker(3000, oControlHandler);
	}

	/**
	 * 웹상의 파일을 다운로드 한다.
	 */
	private void downloadWebStorage()
	{
		int nError;
		WebStorageAPI oWebStorageAPI = WebStorageAPI.getInstance();

		if(oWebStorageAPI.checkThreadAlive())
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		}
		else if(Utils.isNetworkConnected(this) == false)
		{
        	onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			// The first selected item supplies the service type, account and path for the update
			// handler.
			m_oTmpItem = m_oSelectedList.get(0);

			FileManager oFileManager = FileManager.getInstance();
			m_oSelectedList.setUserInfo(m_oSelectedList.get(0).accountId,"");
			m_oSelectedList.setMode(0);
			oFileManager.setItemList(m_oSelectedList);
			m_nTmpServiceType = m_oSelectedList.get(0).serviceType;
			OfficeFileUpdateHandler oUiUpdateHandler = new OfficeFileUpdateHandler(this, m_nTmpServiceType, m_oSelectedList.get(0).type, m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).path);
			// Passes the mode set by m_runAction, which is 0 on that path.
			oUiUpdateHandler.setDownloadMode(m_nDownloadMode);
			FileAsyncControlHandler oControlHandler = new FileAsyncControlHandler(this, null, oUiUpdateHandler);
			WebStorageAPI.webHandler = oControlHandler;

			nError = oFileManager.download(null, oControlHandler, m_oPostItem, m_nTmpServiceType, true);
			if(nError != 0)
			{
				String strError = FileError.getErrorMessage(this, nError);
				onToastMessage(strError);
			}

			AddServiceChecker(3000, oControlHandler);
		}
	}

	/**
	 * 파일을 다운로드 한다.
	 */
	private void fileOperationDownload(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}

		// Any folder in the selection refuses the whole download.
		for(int i = 0; i < m_oSelectedList.size(); i++)
		{
			if(m_oSelectedList.get(i).isFolder)
			{
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}

		if(Utils.isNetworkConnected(this) == false)
		{
        	onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			// The picker opens at the local root in mode 15 and returns as 4129.
			m_oSelectedList.setMode(0);

			Intent intent = new Intent(this,FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 15);
			intent.putExtra("key_service_type", m_nServiceType);
			intent.putExtra("key_file_count", m_oSelectedList.size());
			startActivityForResult(intent, 4129);
		}
	}

	/**
	 * 파일 삭제
	 */
	private void fileOperationDelete(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		m_oSelectedList.setMode(0);

		FileManager oFileManager = FileManager.getInstance();
		oFileManager.setItemList(m_oSelectedList);

		// Web deletes need the network. The account is the current storage id, or else the first
		// item's account.
		if(m_oSelectedList.getType() != 1)
		{
			// 네트워크 접속상태
			if(Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
			if(m_strStorageId != null && m_strStorageId.length() != 0 )
				m_oSelectedList.setUserInfo(m_strStorageId,"");
			else
				m_oSelectedList.setUserInfo(m_oSelectedList.get(0).accountId,"");
		}
		// 팝업 생성
		m_oFileDialog = new FileManagerDialog(this,m_oSelectedList.get(0));
		// When the model setting is on and a local folder is selected, popup 305 counts files
		// first. Otherwise the plain delete dialog shows.
		if(CMModelDefine.B.SHOW_ONLY_SUPPORT_DOCUMENT())
		{
			// 삭제 리스트 검색하여 폴더가 포함되어 있는 경우 다른 팝업을 출력
			for(int i = 0; i < m_oSelectedList.size(); i++)
			{
				FileListItem selectItem = m_oSelectedList.get(i);
				// 웹 스토리지 아이템은 제외
				if(selectItem.serviceType > -1)
					continue;

				if(selectItem.isFolder)
				{
					createDialog(305);
					return;
				}
			}
			m_oFileDialog.deleteDlg(m_oSelectedList.size());
		}
		else
		{
			m_oFileDialog.deleteDlg(m_oSelectedList.size());
		}
	}

	private void fileOperationSend(FileListItem item)
	{
		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}

		// Every selected path becomes a file URI in one ACTION_SEND_MULTIPLE with type
		// message/rfc822.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

		try
		{
			List<String> fileList = new ArrayList<String>();
			for(int i = 0; i < m_oSelectedList.size(); i++)
			{
				String fileName = m_oSelectedList.get(i).getAbsolutePath();
				fileList.add(fileName);
			}

			ArrayList<Uri> uris = new ArrayList<Uri>();
			for(String file : fileList)
			{
				File fileIn = new File(file);
				Uri u = Uri.fromFile(fileIn);
				uris.add(u);
			}

			intent.setType("message/rfc822");
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

			try
			{
				startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				onToastMessage(getString(R.string.fm_err_unknown));
			}
		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
			onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
		}
	}

	private void fileOperationBroadcast(FileListItem item)
	{
		m_oTmpItem = null;
		// Web items go first to FileSyncActivity in mode 17 (result 4200) and then to
		// CreateRoomActivity (result 4199). Local items go straight to room creation.
		if(item.type == 2)
		{
			m_oTmpItem = item;

			Intent syncIntent = new Intent(this, FileSyncActivity.class);
			syncIntent.putExtra("key_sync_current_file", item.getAbsolutePath());
			syncIntent.putExtra("key_sync_file_path", item.path);
			syncIntent.putExtra("key_sync_storage_id", item.accountId);
			syncIntent.putExtra("key_sync_target_id", item.parentFileId);
			syncIntent.putExtra("key_sync_file_id", item.fileId);
			syncIntent.putExtra("key_contentsrc", item.contentSrc);
			syncIntent.putExtra("key_sync_service_type", item.serviceType);
			syncIntent.putExtra("key_sync_updatetime", item.updateTime);
			syncIntent.putExtra("key_sync_size", item.size);
			syncIntent.putExtra("key_interanl_mode", 17);

			startActivityForResult(syncIntent, 4200);
		}
		else
		{
			Intent intent = new Intent(this, CreateRoomActivity.class);
			intent.putExtra("key_broadcast_file_path", item.getAbsolutePath());
			startActivityForResult(intent, 4199);
		}
	}
	/**
	 * 이름 변경
	 */
	private void fileOperationRename(FileListItem item)
	{
		if(item == null)
			return;

		if(item.type != 1)
		{
			// 네트워크 접속상태
			if(Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				return;
			}
		}

		if(item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}

		m_nItemServiceType = item.serviceType;		// 서비스 타입
		m_strAccountId = item.accountId;				// 유저정보
		String strExt;
		// A non-empty webExt is preferred to ext. webExt must not be null, since equals is called
		// on it.
		if(!item.webExt.equals("") && item.webExt.length() != 0)
			strExt = item.webExt;
		else
			strExt = item.ext;

		boolean bLocal = true;
		if(m_nItemServiceType != -1)
			bLocal = false;

		// Code 6 renames a folder and 5 a file; 7 is used for new folders. Web items also pass
		// service and account.
		if(item.isFolder)
		{
			m_oFileDialog = new FileManagerDialog(this,m_oSelectedList.get(0));

			if(!bLocal)
				m_oFileDialog.setWebInfo(m_nItemServiceType, m_strAccountId);
			m_oFileDialog.inputNameDlg(6, item.name, item.path, strExt, bLocal);
		}
		else
		{
			m_oFileDialog = new FileManagerDialog(this,m_oSelectedList.get(0));

			if(!bLocal)
				m_oFileDialog.setWebInfo(m_nItemServiceType, m_strAccountId);
			m_oFileDialog.inputNameDlg(5, item.name, item.path, strExt, bLocal);
		}
	}
	/**
	 * 파일 이름을 변경한다. 	<p> web 이름 변경</p>
	 */
	private void renameWebFile()
	{
		if(Utils.isNetworkConnected(this) == false)
		{
        	onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}

		final WebStorageAPI oWebStorageAPI = WebStorageAPI.getInstance();

		// The progress dialog swallows every non-system key and shows a busy toast.
		m_oWebProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME() );
		m_oWebProgress.setCanceledOnTouchOutside(false);
		m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_rename));
		m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface oDialog, int nKeyCode, KeyEvent oEvent)
			{
				boolean bRet = false;
				if(Utils.isSystemKey(nKeyCode) == false)
				{
					bRet = true;
					onToastMessage(getString(R.string.fm_err_webstorage_busy));
				}
				return bRet;
			}
		});
		m_oWebProgress.show();

		// The worker reads the first selected item and m_strNewName, so both must stay unchanged
		// until it finishes.
		new Thread(new Runnable()
		{
			public void run()
			{
				boolean bRet = false;
				String strNewName = m_strNewName;
				String strPureOldName = m_oSelectedList.get(0).name;
				String strPath = m_oSelectedList.get(0).path;
				String strFileId = m_oSelectedList.get(0).fileId;
				boolean bIsFolder = m_oSelectedList.get(0).isFolder;
				String strExt;
				if( (m_oSelectedList.get(0).ext != null && m_oSelectedList.get(0).ext.length() != 0))
					strExt = m_oSelectedList.get(0).ext;
				else
					strExt = m_oSelectedList.get(0).webExt;

				String strTmpPath = strPath;
				if( strTmpPath.equals("/") == false ) 
					strTmpPath = strTmpPath + "/";

				String strOldName = strTmpPath + strPureOldName;
				String strNewFullName = strTmpPath + strNewName;

				// Files get the extension on the old name. The new name gets it only when ext, not
				// webExt, was set. For example, "/Docs", "a", "docx" and new name "b" give
				// "/Docs/a.docx" and "/Docs/b.docx".
				if( bIsFolder == false )
				{
					if(strExt != null && strExt.length() != 0)
					{
						strOldName += ("." + strExt);

						if(	(m_oSelectedList.get(0).ext != null && m_oSelectedList.get(0).ext.length() != 0))	// extension 추가
							strNewFullName += ("." + strExt);
					}
				}

				try 
				{
					// Runs on the worker thread with the item's own service and account.
					bRet = oWebStorageAPI.rename(OfficeFileBaseActivity.this, m_nItemServiceType, m_strAccountId, strFileId, strOldName, strNewFullName, bIsFolder);
					if(bRet)	// 파일 이름 변경
					{
						// 즐겨찾기 목록 이름 변경
						if( m_oSelectedList.get(0).isFavorite )
						{
							FavoriteListManager oFm = FavoriteListManager.getInstance(OfficeFileBaseActivity.this);
							oFm.deleteFile(strOldName, m_nItemServiceType, m_strAccountId);
							oFm.InsertFileInfoToDB(strNewFullName, m_oSelectedList.get(0).size, m_oSelectedList.get(0).updateTime, m_oSelectedList.get(0).serviceType, m_oSelectedList.get(0).accountId, m_oSelectedList.get(0).fileId, m_oSelectedList.get(0).parentFileId, m_oSelectedList.get(0).contentSrc);
						}
						RecentFileManager oRfm = RecentFileManager.getInstance();
						oRfm.deleteFile(OfficeFileBaseActivity.this, m_oSelectedList.get(0).getAbsolutePath(), m_oSelectedList.get(0).serviceType, m_oSelectedList.get(0).accountId);

						// A null file id becomes "" before the cache rename.
						if( strFileId == null )
							strFileId = "";

						WebFileManager oWfm = WebFileManager.getInstance(OfficeFileBaseActivity.this);
						if(bIsFolder)
							oWfm.renameWebFolder(m_nItemServiceType, m_strAccountId, strPath, strPureOldName, strNewName, strFileId);
						else
							oWfm.renameWebFile(m_nItemServiceType, m_strAccountId, strPath, strPureOldName, strExt, strNewName, strFileId);
					}
					else // web storage server error
					{
						// A refused rename whose name did not change reports -3.
						if(strOldName.equals(strNewFullName))
						{
							onErrorMessage(-3, false);
						}
					}
				} 
				catch (WebStorageException e1) 
				{
				}

				// Posted on every outcome, including exceptions, so m_runAction always closes the
				// progress and reloads.
				onPostAction(FMACTION_WEB_STORAGE_CLOSE);
			}
		}).start();
	}

	private boolean isOperationExist()
	{
		return !(m_oSelectedList == null || m_oSelectedList.size() == 0);
	}

	public void onUnknownExt(String strFileName)
	{
		DRM drm = DRM.getInstance();
		String strMediaCategory = null;
		// For DRM files, a content judge of 0 shows the expiry toast. Otherwise the content
		// category is added to the viewer intent.
		if(drm.isDRM(strFileName,this) > 0)
		{
			int nDrmContentType = drm.getDrmContentJudge( drm.getContentType( strFileName ) );
			if( nDrmContentType == 0 )
			{
				onToastMessage(getString(R.string.cm_err_drm_license_expired));
				return;
			}

			int nMediaType = drm.getContentType( strFileName );

			strMediaCategory = drm.getContentCategory( nMediaType );
		}

        // When no intent is found or startActivity throws, the unsupported-app toast is shown
        // instead.
        Intent it = Utils.getUnknownIntent(this, strFileName, null);
        if(it != null)
        {
        	try
        	{
        		if( strMediaCategory != null && strMediaCategory.length() != 0 )
        			it.addCategory( strMediaCategory );

				startActivity(it);
				return;
			}
        	catch(Exception e) {}
         }
		onToastMessage(getString(R.string.po_msg_not_support_app));
	}

	private class ActionHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case FMACTION_WEB_STORAGE_CREATE		: createWebFolder();			break;

				case FMACTION_WEB_STORAGE_CLOSE		:
					// arg1 0 reloads the list; other values show a WSError message. The progress
					// is then closed.
					if(msg.arg1 == 0)
						onUpdateList();
					else
						onErrorMessage(msg.arg1, true);
					closeWebProgress();
					break;
				default : break;
			}
		}
	}

	/**
	 * 웹상에 폴더를 생성한다.
	 */
	private void createWebFolder()
	{
		final WebStorageAPI oWebStorageAPI = WebStorageAPI.getInstance();

		// A local list shows a generic error and returns.
		if(m_nServiceType == -1)
		{
			onToastMessage(getString(R.string.fm_err_unknown));
			return;
		}

		if(Utils.isNetworkConnected(this) == false)
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			m_oWebProgress = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME() );
			m_oWebProgress.setCanceledOnTouchOutside(false);
			m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_create));
			m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface oDialog, int nKeyCode, KeyEvent oEvent)
				{
					boolean bRet = false;
					if(Utils.isSystemKey(nKeyCode) == false)
					{
						bRet = true;
						onToastMessage(getString(R.string.fm_err_webstorage_busy));
					}
					return bRet;
				}
			});
			m_oWebProgress.show();

			new Thread(new Runnable()
			{
				public void run()
				{
					Message message = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
					message.arg1 = 0;
					int nServiceType = m_nServiceType;
					String strUserId = m_strStorageId;

					String strFolderName = m_strNewName;

					try
					{
						// The current folder's id is used as the parent.
						boolean bRet = oWebStorageAPI.createFolder(OfficeFileBaseActivity.this, nServiceType, strUserId, m_strCurFileId, m_strCurPath, strFolderName);
						if(bRet)
						{
							WebFileManager oWfm = WebFileManager.getInstance(OfficeFileBaseActivity.this);
							// On success, the static WebStorageAPI.responseFileItem is added to
							// the cache.
							oWfm.insertWebFile(WebStorageAPI.responseFileItem, m_strStorageId);
						}
						else
						{
							message.arg1 = -1;
						}
					}
					catch(WebStorageException e)
					{
						int nErrorCode = -1;
						// The exception message is read as a numeric error code; an empty or null
						// message gives -1.
						if(e.getMessage()!= null && e.getMessage().length() > 0)
						{
							nErrorCode = Integer.parseInt(e.getMessage());
						}
						message.arg1 = nErrorCode;
					}

					m_oWebHandler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Left empty, so media broadcasts change nothing here.
	 */
	@Override
	public void isSdCardAction(String strAction)
	{
	}

	/**
	 * Leaves m_oPostItem from the previous call.
	 */
	public void onPostAction(int nAction)
	{
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}

	/**
	 * 작업 대상 아이템을 지정하여 작업을 예약한다.
	 * @param nAction param
	 * @param oPostItem param
	 */
	public void onPostAction(int nAction, FileListItem oPostItem)
	{
		m_nAction = nAction;
		m_oPostItem = oPostItem;
		m_oHandler.post(m_runAction);
	}

	/**
	 * 타이틀바를 설정한다.
	 */
	public void setTitleBar()
	{
		// Manage mode shows only select-all and a selected-item count, singular for exactly 1, and
		// returns early.
		if(m_nInternalMode == 5)
		{
			m_ivTitle.setVisibility(View.GONE);

			m_btnTitleMenuNew.setVisibility(View.GONE);
			m_btnTitleMenuSort.setVisibility(View.GONE);
			m_btnTitleMenuSearch.setVisibility(View.GONE);
			m_btnTitleMenuMore.setVisibility(View.GONE);

			m_btnTitleMenuSelectAll.setVisibility(View.VISIBLE);
			String strMsg;

			if (m_oSelectedList.size() == 1)
			{
				strMsg = String.format(getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size());
			}
			else
			{
				strMsg = String.format(getString(R.string.fm_msg_item_select_plural), m_oSelectedList.size());
			}

			m_tvTitle.setText(strMsg);
				return;
		}

		switch(m_nListType)
		{
			// 로컬
			case 1:
			{
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_browser;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");

				m_ivTitle.setVisibility(View.VISIBLE);
				m_ivTitle.setImageResource(R.drawable.title_ico_browser);

				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				// The local root hides More when external SD is used.
				if( DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals( getRootPath( m_nStorageType ) ) )
					m_btnTitleMenuMore.setVisibility(View.GONE);
				else
					m_btnTitleMenuMore.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
				m_btnTitleMenuSelectAll.setVisibility(View.GONE);
				break;
			}
			// 웹스토리지
			case 2:
			{
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = 0;
				m_tvTitle.setText(m_strActionBarStorageName);
				m_tvTitle.append("  ");
				if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() != 0)
				{
					m_ivTitle.setVisibility(View.VISIBLE);
					// The icon is read from the config list at index m_nServiceType.
					m_ivTitle.setImageBitmap(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
				}
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				m_btnTitleMenuMore.setVisibility(View.VISIBLE);
				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
				m_btnTitleMenuSelectAll.setVisibility(View.GONE);
				break;
			}
			// 전체 문서형식
			case 3:
			{
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_all_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_ivTitle.setVisibility(View.VISIBLE);
				m_ivTitle.setImageResource(R.drawable.title_ico_type);
				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
				m_btnTitleMenuSelectAll.setVisibility(View.GONE);
				break;
			}
			// 문서형식
			case 4:
			{
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_ivTitle.setVisibility(View.VISIBLE);
				m_ivTitle.setImageResource(R.drawable.title_ico_type);
				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.VISIBLE);
				m_btnTitleMenuSelectAll.setVisibility(View.GONE);
				break;
			}

			case 5:
			{
				m_layoutTitleBar.setVisibility(View.VISIBLE);														// 타이틀 뷰 표시
				m_nTitleId = R.string.po_title_favorite;													// 즐겨 찾기 타이틀
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_ivTitle.setVisibility(View.VISIBLE);
				m_ivTitle.setImageResource(R.drawable.title_ico_favorite);
				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.VISIBLE);
				m_btnTitleMenuSelectAll.setVisibility(View.GONE);
				break;
			}
		}

		// Without an editor, the New button is hidden on every list.
		if( !CMModelDefine.B.HAS_EDITOR() )
			m_btnTitleMenuNew.setVisibility(View.GONE);
	}

	/**
	 * 정렬 방식을 변경한다.
	 */
	public void setSortField()
	{
		// Sort keys 31 to 34 belong to list types 1 and 2, 3, 4 and 5, falling back to the
		// adapter's value. The list re-sorts only when the field or direction changed.
		int nSortField = m_oFileAdapter.getSortField();
		boolean bIsAscending = true;

		switch(m_nListType)
		{
			case 1 :
			case 2 :
				nSortField = m_oSetting.getIntPreference(this, 31, m_oFileAdapter.getSortField() );
				bIsAscending = m_oSetting.isAscending(this, 31, nSortField  );
				break;

			case 3 :
				nSortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField() );
				bIsAscending = m_oSetting.isAscending(this, 32, nSortField  );
				break;

			case 4 :
				nSortField = m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField() );
				bIsAscending = m_oSetting.isAscending(this, 33, nSortField  );
				break;

			case 5 :
				nSortField = m_oSetting.getIntPreference(this, 34, m_oFileAdapter.getSortField() );
				bIsAscending = m_oSetting.isAscending(this, 34, nSortField  );
				break;

		}//end of switch

		// 정렬 설정 값이 변경된 경우만 재 정렬함.
		if( nSortField != m_oFileAdapter.getSortField() ||
			bIsAscending != m_oFileAdapter.isAscending() )
		{
			m_oFileAdapter.setSortField(nSortField);
			m_oFileAdapter.setAscending(bIsAscending);

			// Favourites sorted by field 6 reload the list instead of sorting in memory.
			if(m_nListType == 5 && nSortField == 6)
			{
				onUpdateList();
			}
			else
			{
				if(m_nListType == 4)
					m_oFileAdapter.sortTypesList();
				else
					m_oFileAdapter.sortFileList();

				m_oFileAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 열려 있는 팝업창을 닫는다.
	 * @return boolean 팝업창이 열려 있었으면 true, 열려 있지 않았으면 false를 반환
	 */
	public boolean dismissPopupWindow()
	{
		// Returns true only when a popup existed, and clears the reference so later calls do
		// nothing.
		boolean ret = false;
		if(m_oMenuPopup != null)
		{
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			ret = true;
		}
		return ret;
	}
	/**
	 * 웹 프로그레스를 닫는다. web progress
	 */
	private void closeWebProgress()
	{
		// m_oWebProgress must be non-null here; the field is cleared afterwards.
		if(m_oWebProgress.isShowing())
		{
			m_oWebProgress.dismiss();
		}
		m_oWebProgress = null;
	}

	/**
	 * 에러 메시지를 Toast 메시지로 출력한다. 에러 메시지 출력
	 * @param nError param
	 * @param bWeb param
	 */
	@Override
	public void onErrorMessage(int nError, boolean bWeb)
	{
		String strError;
		if(bWeb)
			strError = WSError.getErrorMessage(this, nError);
		else
			strError = FileError.getErrorMessage(this,nError);

		onToastMessage(strError);
	}

	/**
	 * 관리 모드를 종료한다. manage close
	 */
	public void fileManageClose()
	{
		// Leaving manage mode gives mode 4 for favourites, 1 for local and web lists, and 0
		// otherwise.
		if(m_nInternalMode == 5)
		{
			m_nInternalMode = 0;
			if (m_nListType == 5)
				m_nInternalMode = 4;
			else if(m_nListType == 1 || m_nListType == 2)
				m_nInternalMode = 1;

			m_oSlidingMenu.setSlidingEnabled(true);
			setSelectMode(0);	//	선택 모드 해제
			setTitleBar();
			onOrientationChanged();
		}
	}

	private void setActionBarList(int nTabType)
	{
		m_oActionList = new ArrayList<FileActionBarItem>();

		switch(nTabType)
		{
			// 새 문서 메뉴
			case 0:
				// Preference 11 equal to 1 offers menu ids 21, 23 and 25; otherwise 20, 22 and 24.
				// Id 26 is always added.
				if(CMModelDefine.B.USE_DEFAULT_FORMAT())
				{
					RuntimeConfig oRunTimeConfig = RuntimeConfig.getInstance();
					int nDefaultFormatType = oRunTimeConfig.getIntPreference(this, 11, 1 );
					if(nDefaultFormatType == 1)
					{
						m_oActionList.add(new FileActionBarItem(21,  	 R.drawable.ico_file_docx,       getString(R.string.po_menu_item_new_doc)));
						m_oActionList.add(new FileActionBarItem(23,  	 R.drawable.ico_file_xlsx,       getString(R.string.po_menu_item_new_xls)));
						m_oActionList.add(new FileActionBarItem(25, 	 R.drawable.ico_file_pptx,	   getString(R.string.po_menu_item_new_ppt)));
					}
					else
					{
						m_oActionList.add(new FileActionBarItem(20, 	 R.drawable.ico_file_doc,        getString(R.string.po_menu_item_new_doc)));
						m_oActionList.add(new FileActionBarItem(22,  	 R.drawable.ico_file_xls,        getString(R.string.po_menu_item_new_xls)));
						m_oActionList.add(new FileActionBarItem(24, 	 R.drawable.ico_file_ppt,	   getString(R.string.po_menu_item_new_ppt)));
					}
				}
				else
				{
					m_oActionList.add(new FileActionBarItem(21, 	 R.drawable.ico_file_docx,       getString(R.string.po_menu_item_new_doc)));
					m_oActionList.add(new FileActionBarItem(23,  	 R.drawable.ico_file_xlsx,       getString(R.string.po_menu_item_new_xls)));
					m_oActionList.add(new FileActionBarItem(25, 	 R.drawable.ico_file_pptx,	   getString(R.string.po_menu_item_new_ppt)));
				}
				m_oActionList.add(new FileActionBarItem(26,  	 R.drawable.ico_file_txt,        getString(R.string.po_menu_item_new_txt)));
				break;

			// More 메뉴
			case 99:
				new FileActionBarItem(7,				0, getString(R.string.po_menu_item_help));
				switch(m_nListType)
				{
					case 1  :
						m_oActionList.add(new FileActionBarItem(1,		0, getString(R.string.po_menu_item_new_folder)));
						m_oActionList.add(new FileActionBarItem(3,			0, getString(R.string.po_menu_item_manage)));
						m_oActionList.add(new FileActionBarItem(6,			0, getString(R.string.po_menu_item_sort)));
						m_oActionList.add(new FileActionBarItem(8,			0, getString(R.string.po_menu_item_setting)));
						// Sync folder (9) shows at status 0 and cancel (10) otherwise.
						if(WebStorageAPI.useSyncFolder(this) == true )
						{
							if( WebStorageAPI.getSyncStatus() == 0 )
								m_oActionList.add(new FileActionBarItem(9,		0, getString(R.string.po_menu_item_sync_folder)));
							else
								m_oActionList.add(new FileActionBarItem(10,	0, getString(R.string.po_menu_item_sync_cancel)));
						}
						break;

					case 2   :
						m_oActionList.add(new FileActionBarItem(1,		0, getString(R.string.po_menu_item_new_folder)));
						if(!CMModelDefine.S.CURRENT_VENDOR().equals( "FV05" ) )
							m_oActionList.add(new FileActionBarItem(3,			0, getString(R.string.po_menu_item_manage)));
						m_oActionList.add(new FileActionBarItem(5,			0, getString(R.string.po_menu_item_refresh)));
						m_oActionList.add(new FileActionBarItem(6,			0, getString(R.string.po_menu_item_sort)));
						m_oActionList.add(new FileActionBarItem(8,			0, getString(R.string.po_menu_item_setting)));
						break;

					case 4   :
						m_oActionList.add(new FileActionBarItem(3,			0, getString(R.string.po_menu_item_manage)));
						m_oActionList.add(new FileActionBarItem(6,			0, getString(R.string.po_menu_item_sort)));
						m_oActionList.add(new FileActionBarItem(8,			0, getString(R.string.po_menu_item_setting)));
						break;

					case 5	:
						m_oActionList.add(new FileActionBarItem(3,			0, getString(R.string.po_menu_item_manage)));
						m_oActionList.add(new FileActionBarItem(6,			0, getString(R.string.po_menu_item_sort)));
						m_oActionList.add(new FileActionBarItem(8,			0, getString(R.string.po_menu_item_setting)));
						break;
				}
				break;
		}
	}

	/// Action bar 새문서 팝업 띄우기
	private void showActionBarNewFormPopup()
	{
		// 메뉴 보이기
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		{
			setActionBarList(0);
		}

		FileActionBarAdapter oListAdapter = new FileActionBarAdapter(this, m_oActionList);
		// 메뉴 defines.
		View view = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView lv = (ListView)view.findViewById(R.id.fm_more_list);

		lv.setAdapter(oListAdapter);
		lv.setOnItemClickListener(m_oItemClickListener);

		int nWidth = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH);
		int nHeight = 0;
		lv.measure(0, 0);
		if(m_oActionList.size() != 0)
				nHeight = Utils.dipToPixel(getApplicationContext(), 44f) * m_oActionList.size() + 1;

		int nOffsetX = m_nFormOffsetX;

		int nBGRes = R.drawable.popover_bg;

		// Types, favourites and the local root with external SD use a 73 dp left shift.
		if( (m_nListType == 1 && DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType))) ||
				m_nListType == 5 ||m_nListType == 4)
		{
			nBGRes = R.drawable.popover_bg;
			if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
				nOffsetX = Utils.dipToPixel(this, 73f);
			else
				nOffsetX = Utils.dipToPixel(this, 73f);
		}

		// Widens the popup and shifts it left by the same amount, then caps the width at the
		// screen.
		int[] Offset = fitToTheItemWidth(nWidth, nOffsetX);
		nWidth = Offset[0];
		nOffsetX = Offset[1];

		m_oMenuPopup = new PopupWindow(view, nWidth, nHeight);
		// 메뉴 background
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(nBGRes));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);

		m_oMenuPopup.setOnDismissListener(m_oDismissListener);

		m_oMenuPopup.showAsDropDown(m_btnTitleMenuNew, -nOffsetX, 0);
		m_oMenuPopup.update();
		m_btnTitleMenuNew.setSelected(true);

		return;
	}

	/// 액션바 more 버튼 팝업 띄우기
	private void showActionBarMorePopup()
	{
		// 메뉴 보이기
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		{

			setActionBarList(99);
		}

		FileActionBarAdapter oListAdapter = new FileActionBarAdapter(this, m_oActionList);
		// 메뉴 defines.
		View view = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView lv = (ListView)view.findViewById(R.id.fm_more_list);

		lv.setAdapter(oListAdapter);
		lv.setOnItemClickListener(m_oItemClickListener);

		int nWidth = Utils.dipToPixel(this, MORE_POPUP_WIDTH);
		int nHeight = 0;
		lv.measure(0, 0);

		if(m_oActionList.size() != 0)
				nHeight = Utils.dipToPixel(getApplicationContext(), 44f) * m_oActionList.size() + 1;

		int nOffsetX = m_nMoreOffsetX;
		int[] Offset = fitToTheItemWidth(nWidth, nOffsetX);
		nWidth = Offset[0];
		nOffsetX = Offset[1];

		m_oMenuPopup = new PopupWindow(view, nWidth, nHeight);
		// 메뉴 background
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);

		// When opened by the Menu key, the popup consumes every key, and Menu closes it.
		if( m_bMenuKeyDown == true )
		{
			m_oMenuPopup.getContentView().setFocusableInTouchMode(true);
			m_oMenuPopup.getContentView().setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if(keyCode == KeyEvent.KEYCODE_MENU)
					{
						dismissPopupWindow();
						// Set after dismissing so the matching key-up in onKeyUp does not reopen
						// the popup; onKeyUp then clears it.
						m_bMenuKeyDown = true;
					}
					return true;
				}
			});
		}

		m_oMenuPopup.setOnDismissListener(m_oDismissListener);

		m_oMenuPopup.showAsDropDown(m_btnTitleMenuMore, -nOffsetX, 0);
		m_oMenuPopup.update();
		m_btnTitleMenuMore.setSelected(true);

		return;
	}

	/**
	 * 팝업 메뉴가 닫힐 때
	 */
	private PopupWindow.OnDismissListener m_oDismissListener =
		new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			// Clears the reference so dismissPopupWindow and onKeyUp see no popup.
			m_oMenuPopup = null;
			m_tvTitle.setSelected(false);
			m_btnTitleMenuNew.setSelected(false);
			m_btnTitleMenuMore.setSelected(false);
		}
	};

	/**
	 * 액션바에서 팝업 아이템 클릭 처리
	 */
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View v, int nPosition, long id)
		{
			dismissPopupWindow();
			if (m_nListType == 4) {
				onTypesListLoadingStop(true);
			}
			FileActionBarItem item = m_oActionList.get(nPosition);
			RuntimeConfig oRuntime = RuntimeConfig.getInstance();
			// Browser lists use the current path, with the local root replaced by external
			// storage. Other lists use preference 15, or external storage when that is null.
			String strFileInfo = oRuntime.getStringPreference(OfficeFileBaseActivity.this, 15, null);

			if(m_nListType == 1 || m_nListType == 2)
			{
				strFileInfo = m_strCurPath;
				if(m_nStorageType == 1)
				{
					if(m_strCurPath.equals(getRootPath(m_nStorageType)))
					{
						strFileInfo = Environment.getExternalStorageDirectory().toString();
					}
				}
			}
			else
			{
				if(strFileInfo == null)
					strFileInfo = Environment.getExternalStorageDirectory().toString();
			}

			switch(item.m_nMenuId)
			{
				//	새 문서 선택
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
					{
						// Menu ids map to content types: 20 to 1, 21 to 4, 22 to 3, 23 to 6, 24 to
						// 2, 25 to 5 and 26 to 8.
						int nContentType = 1;
						if( item.m_nMenuId == 20 )
							nContentType = 1;
						else if( item.m_nMenuId == 21 )
							nContentType = 4;
						else if( item.m_nMenuId == 22 )
							nContentType = 3;
						else if( item.m_nMenuId == 23 )
							nContentType = 6;
						else if( item.m_nMenuId == 24 )
							nContentType = 2;
						else if( item.m_nMenuId == 25 )
							nContentType = 5;
						else if( item.m_nMenuId == 26 )
							nContentType = 8;

						switch( nContentType )
						{
							case 4 :
							case 5 :
							case 6 :
								Intent intent = new Intent(OfficeFileBaseActivity.this, TemplateListActivity.class);
								intent.putExtra("key_content_type", nContentType);
								intent.putExtra("key_current_file", strFileInfo);
								startActivityForResult(intent, 4156);
								break;

							default:
								openNewForm(nContentType, strFileInfo, null);
								break;
						}
					}
					break;

				//	폴더 생성
				case 1:				onNewFolder();									break;

				//	관리
				case 3:				onManageFile();									break;

				// 올리기
				case 4:				onUpload();										break;

				// 새로고침
				case 5:				onRefresh();									break;

				//	정렬하기
				case 6:				onSortBy();										break;

				// 도움말
				case 7:				onHelp();										break;

				// 설정
				case 8:				onSetting();									break;

				//	동기화 폴더 설정
				case 9:
					m_oFileDialog = new FileManagerDialog(OfficeFileBaseActivity.this, null);
					m_oFileDialog.selvasSyncDlg();
					break;

				//	동기화 취소
				case 10:
					onSyncCancel();
					break;

				// 특정 스토리지로 이동
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
					onMoveStorage(item.m_nMenuId, item.m_strUserId, item.m_nServiceType);

				// 자동 저장 테스트
				case 100:			onAutoSaveTest();								break;
			}

		}
	};

	private void openNewForm(int nContentType, String strFilePath, String strTemplate)
	{
		String strPath;
		String strExt;
		// A negative content type does nothing.
		if( nContentType >= 0 )
		{
			// A local folder with no free blocks refuses the new document.
			if(m_nServiceType == -1 && FileUtils.getFreeBlock(strFilePath) == 0 )
			{
				onToastMessage(getString(R.string.fm_err_insufficient_memory));
				return;
			}

			strPath = strFilePath;
			// The extension includes its dot, as the comparisons below show, for example ".docx".
			strExt = FileUtils.getFileExtension(nContentType, true);
			if(strExt != null && strExt.length() != 0)
			{
				/* call launcher */
				Intent intent = new Intent(this, OfficeLauncherActivity.class);
				intent.putExtra("key_content_type", nContentType);

				if (m_nServiceType != -1) {
					String str = new String();

					if (strExt.equals(".doc") || strExt.equals(".docx")) {
						str = getResources().getString(R.string.cm_default_file_name_doc);
					} else if (strExt.equals(".hwp")) {
						str = getResources().getString(R.string.cm_default_file_name_hwp);
					} else if (strExt.equals(".xls") || strExt.equals(".xlsx")) {
						str = getResources().getString(R.string.cm_default_file_name_xls);
					} else if (strExt.equals(".ppt") || strExt.equals(".pptx")) {
						str = getResources().getString(R.string.cm_default_file_name_ppt);
					} else if (strExt.equals(".txt")) {
						str = getResources().getString(R.string.cm_default_file_name_txt);
					}

					int nCount = 0;
					String strFileName;
					boolean bDuplicated = false;

					// 웹 폴더에 없는 이름이 나올 때까지 번호를 붙인다.
					do {
						strFileName = str;

						if (nCount > 0) {
							strFileName += " " + String.valueOf(nCount);
						}

						// Numbers the default name until the cache has no match: "Name", "Name 1",
						// "Name 2". substring(1) drops the dot.
						bDuplicated = WebFileManager.getInstance(this).isExistWebFile(m_nServiceType, m_strStorageId, m_strCurPath, strFileName, strExt.substring(1));
						nCount += 1;
					} while (bDuplicated);

					StringBuilder fileName = new StringBuilder();
					// Adds a slash only when the current path lacks one.
					fileName.append(m_strCurPath).append((m_strCurPath != null && m_strCurPath.endsWith("/")) ? "" : "/").append(strFileName).append(strExt);

					intent.putExtra("key_new_file", fileName.toString());
				} else {
					intent.putExtra("key_new_file", FileUtils.decideFileName(this, strExt, strPath));
				}

				// INTCMD 2 opens from a template and 1 opens a blank document.
				if(strTemplate != null && strTemplate.length() != 0)
				{
					intent.putExtra("INTCMD", 2);
					intent.putExtra("key_template_file", strTemplate);
				}
				else
				{
					intent.putExtra("INTCMD", 1);
				}

				if(m_nServiceType != -1)
				{
					intent.putExtra("key_sync_file_path", m_strCurPath);
					intent.putExtra("key_sync_target_id", m_strCurFileId);
					intent.putExtra("key_sync_storage_id", m_strStorageId);
					intent.putExtra("key_sync_service_type", m_nServiceType);
				}
				// Web documents carry sync extras, and result 4116 reloads the list.
				startActivityForResult(intent, 4116);
			}
		}
	}

	/**
	 * Writes the dialog's field and direction under the list type's key, 31 to 34.
	 */
	private void setSortInfo()
	{
		RuntimeConfig setting = RuntimeConfig.getInstance();
		switch(m_nListType)
		{
			case 1 :
			case 2 :
				setting.setIntPreference( this, 31, m_nSortField );
				setting.setAscending(this, 31, m_nSortField, m_bAscending  );
				break;

			case 3 :
				setting.setIntPreference( this, 32, m_nSortField );
				setting.setAscending( this, 32, m_nSortField, m_bAscending );
				break;

			case 4 :
				setting.setIntPreference( this, 33, m_nSortField );
				setting.setAscending( this, 33, m_nSortField, m_bAscending );
				break;

			case 5 :
				setting.setIntPreference(this,  34, m_nSortField );
				setting.setAscending( this, 34, m_nSortField, m_bAscending );
				break;
		}
	}

	private void setSortField(int nSortField)
	{
		m_nSortField = nSortField;
		// A newly chosen field takes its stored direction, not the current one.
		m_bAscending = isAscending(nSortField);
	}

	private void setAscending(int nField)
	{
		// Only flips the direction; the argument is not read.
		m_bAscending = !m_bAscending;
	}

	private int getSortField()
	{
		// Defaults to field 1, or 6 for favourites.
		int nSortField = 1;
		RuntimeConfig setting = RuntimeConfig.getInstance();

		switch(m_nListType)
		{
			case 1 :
			case 2 :
				nSortField = setting.getIntPreference( this, 31, nSortField );
				break;

			case 3 :
				nSortField = setting.getIntPreference( this, 32, nSortField );
				break;

			case 4 :
				nSortField = setting.getIntPreference( this, 33, nSortField );
				break;

			case 5 :
				nSortField = setting.getIntPreference( this, 34, 6 );
				break;
		}
		return nSortField;
	}

	private boolean isAscending(int nField)
	{
		boolean bAscending = true;
		RuntimeConfig setting = RuntimeConfig.getInstance();

		switch(m_nListType)
		{
			case 1 :
			case 2 :
				bAscending = setting.isAscending(this, 31, nField  );
				break;

			case 3 :
				bAscending = setting.isAscending(this, 32, nField  );
				break;

			case 4 :
				bAscending = setting.isAscending(this, 33, nField  );
				break;

			case 5 :
				bAscending = setting.isAscending(this, 34, nField  );
				break;
		}
		return bAscending;
	}

	/**
	 * 정렬 메뉴를 출력한다. sort by
	 */
	public void onSortBy()
	{
		// Loads the stored field and direction as the dialog's working copy.
		m_nSortField = getSortField();
		m_bAscending = isAscending(m_nSortField);

		final FileManagerMenuAdapter confirmSortAdaptar = new FileManagerMenuAdapter(this, 6, m_nListType, m_nServiceType);

		confirmSortAdaptar.setSortField(m_nSortField);
		confirmSortAdaptar.setAscending(m_bAscending);
		confirmSortAdaptar.isListPopup(true);

		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupMenuView = factory.inflate(R.layout.cm_menu_popup, null);
		ListView listView = (ListView)popupMenuView.findViewById(R.id.cm_menu_list);
		listView.setAdapter(confirmSortAdaptar);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int nPosition, long l) {


				FileManagerMenuItem menu = (FileManagerMenuItem)confirmSortAdaptar.getItem(nPosition);

				switch(menu.m_nMenuId)
				{
					// Menu ids 30 to 35 choose fields 1 to 6. Tapping the current field flips the
					// direction; tapping another loads its stored direction.
					case 30:
						if(m_nSortField == 1)
							setAscending(m_nSortField);
						else
							setSortField(1);
						confirmSortAdaptar.setAscending(m_bAscending);
						confirmSortAdaptar.setSortField(m_nSortField);
						confirmSortAdaptar.notifyDataSetChanged();
						break;
					case 31:
						if(m_nSortField == 2)
							setAscending(m_nSortField);
						else
							setSortField(2);
						confirmSortAdaptar.setAscending(m_bAscending);
						confirmSortAdaptar.setSortField(m_nSortField);
						confirmSortAdaptar.notifyDataSetChanged();
						break;
					case 32:
						if(m_nSortField == 3)
							setAscending(m_nSortField);
						else
							setSortField(3);
						confirmSortAdaptar.setAscending(m_bAscending);
						confirmSortAdaptar.setSortField(m_nSortField);
						confirmSortAdaptar.notifyDataSetChanged();
						break;
					case 33:
						if(m_nSortField == 4)
							setAscending(m_nSortField);
						else
							setSortField(4);
						confirmSortAdaptar.setAscending(m_bAscending);
						confirmSortAdaptar.setSortField(m_nSortField);
						confirmSortAdaptar.notifyDataSetChanged();
						break;
					case 34:
						if(m_nSortField == 5)
							setAscending(m_nSortField);
						else
							setSortField(5);
						confirmSortAdaptar.setAscending(m_bAscending);
						confirmSortAdaptar.setSortField(m_nSortField);
						confirmSortAdaptar.notifyDataSetChanged();
						break;
					case 35:
						if(m_nSortField == 6)
							setAscending(m_nSortField);
						else
							setSortField(6);
						confirmSortAdaptar.setAscending(m_bAscending);
						confirmSortAdaptar.setSortField(m_nSortField);
						confirmSortAdaptar.notifyDataSetChanged();
						break;
				}

			}

		});

		AlertDialog.Builder builder;
		if( Build.VERSION.SDK_INT >= 11 )
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(this);

		m_oSortPopup =  builder.setTitle(getString(R.string.po_title_sort))
                    .setView(popupMenuView)
                    .setPositiveButton(R.string.cm_btn_ok,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1) {
                        	// Saves the preferences first, because setSortField() reads them back
                        	// to re-sort.
                        	setSortInfo();
                        	setSortField();
                        }
                    })
                    .setNegativeButton(R.string.cm_btn_cancel,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1)
                        {
        						}
                    })
                    .create();

		m_oSortPopup.setCanceledOnTouchOutside(false);
		m_oSortPopup.show();
	}

	private void fileOperationSearch(int nType, String strKeyword)
	{
		String strPath;
		Intent intent = new Intent(this, SearchListActivity.class);
		if(m_nServiceType == -1)
		{
			// A local path of "/" is replaced by the storage root.
			if(m_strCurPath.equals("/"))
				strPath = getRootPath(m_nStorageType);
			else
				strPath = m_strCurPath;
		}
		else
			strPath = m_strCurPath;

		intent.putExtra("key_search_path", strPath);
		intent.putExtra("key_search_type", nType);
		intent.putExtra("key_service_type", m_nServiceType);
		intent.putExtra("key_file_id", m_strCurFileId);
		switch(nType)
		{
			case 0:
				intent.putExtra("key_search_key", strKeyword);
				break;
		}
		intent.putExtra("key_account_id", m_strStorageId);
		intent.putExtra("key_storage_type", m_nStorageType);

		// The search result returns as 4119.
		startActivityForResult(intent, 4119);
	}

	/**
	 * unregist selvas
	 */
	public void onRemoveAccount()
	{
		m_oNaviFragment.onRemoveAccount();
	}

	/**
	 * start sync
	 */
	public void onSyncStart()
	{
		// Sync start runs only while the sync status is 0, and cancel only while it is non-zero,
		// using the stored sync credentials.
		if( WebStorageAPI.getSyncStatus() == 0 )
		{
			WebStorageAPI oApi = WebStorageAPI.getInstance();
			WebSyncSettingItem item = WebStorageAPI.WSSyncData;
			oApi.startSync(this, 0, item.syncID, item.syncToken1, item.syncToken2);
		}
	}

	/**
	 * cancel sync
	 */
	public void onSyncCancel()
	{
		if( WebStorageAPI.getSyncStatus() != 0 )
		{
			WebStorageAPI oApi = WebStorageAPI.getInstance();
			WebSyncSettingItem item = WebStorageAPI.WSSyncData;
			oApi.cancelSync(this, 0, item.syncID, item.syncToken1, item.syncToken2);
		}
	}

    protected void lockScreenOrientation()
    {
    	// Locks the current orientation family; onResume releases it after 200 ms.
    	if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
    		setRequestedOrientation(7);
    	else
        	setRequestedOrientation(6);
    }

    /**
     * Static, so it is shared by every instance; onDestroy nulls it.
     */
    public static Handler mDropBoxHandler = null;

    public int[] fitToTheItemWidth(int nPopupWindowWidth, int nOffsetX)
	{
		int nScreenMaxWidth;

		TextView TVTemp = new TextView(this);
		if(TVTemp != null)
		{
			TVTemp.setWidth(nPopupWindowWidth);
			TVTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);

			int nImageMargin = Utils.dipToPixel(this, 1f);
			int nTextMargin = Utils.dipToPixel(this, 4f);
			int nImageWidth = Utils.dipToPixel(this, 42.67f);
			int nItemWidth = 0;
			int nItemTextWidth = 0;
			FileActionBarItem item = null;
			int nItemTotalNumber = m_oActionList.size();

			for(int i = 0; i < nItemTotalNumber; i++)
			{
				item = m_oActionList.get(i);
				nItemTextWidth = 0;
				// 새 문서 항목은 아이콘 폭 포함
				if( item.m_nMenuId >= 20 &&
					item.m_nMenuId <= 26 )
				{
					nItemTextWidth += nImageMargin + nImageWidth;
				}
				// Item width is icon width for menu ids 20 to 26, plus measured text at 17.33 sp,
				// plus the string length as extra pixels, plus 4 dp on each side.
				nItemTextWidth += (int)TVTemp.getPaint().measureText(item.m_strText);
				nItemTextWidth += item.m_strText.length();
				nItemTextWidth += nTextMargin * 2;
				if( nItemWidth < nItemTextWidth)
					nItemWidth = nItemTextWidth;
			}

			// 팝업 리스트의 텍스트 길이가 더 길면 최대한 포함하도록 확장
			if( nPopupWindowWidth < nItemWidth  )
			{
				// The offset grows by the same amount as the width. For example, width 300, widest
				// item 360 and offset 100 give 360 and 160.
				nOffsetX += (nItemWidth - nPopupWindowWidth);
				nPopupWindowWidth = nItemWidth;
			}
		}

		// Caps the width at the screen width minus 10. A 350 px screen gives width 340 and offset
		// 140.
		nScreenMaxWidth = Utils.getScreenWidthPixels(this) - 10;
		if(nScreenMaxWidth < nPopupWindowWidth)
		{
			nOffsetX += (nScreenMaxWidth - nPopupWindowWidth);
			nPopupWindowWidth = nScreenMaxWidth;
		}

		int mPosition[] = {nPopupWindowWidth, nOffsetX};
		return mPosition;
	}

	/**
	 * 웹 작업 프로그레스를 닫는다.
	 */
	public void onCloseThread() {
		// m_oWebProgress must be non-null; the field is cleared afterwards.
		if (m_oWebProgress.isShowing()) {
			m_oWebProgress.dismiss();
		}
		m_oWebProgress = null;
	}

	/**
	 * Does nothing here.
	 */
	public void onTypesListLoadingStop(boolean isForceStop) {

	}
	public void onAutoSaveTest() {
		// Takes m_oFileList as the test list and writes a dated header to AutoSaveLOG.txt in the
		// first item's folder.
		m_fixedFileList = m_oFileList;
		Calendar calendar = Calendar.getInstance();

		String pathString = m_fixedFileList.get(0).getPath();
		FileWriter writer = null;
		try {
			writer = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
			writer.append("=============" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " "
							+ calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + " =============" + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		for (int i = 0; i < m_fixedFileList.size(); i++) {
			resentOpenFileNumber = i;

			// The loop stops once a file is launched. resentOpenFileNumber then points to the next
			// file, and the 4226 result resumes from there.
			if(mStopAutoTestFlag)
				break;

			item = m_fixedFileList.get(i);
			onAutoSaveTestThread();
		}
	}

	public void reStartAutoSaveTest() {
		// Preference 214 equal to 0 ends the test.
		if( RuntimeConfig.getInstance().getIntPreference(this, 214, 0) == 0 )
			return;

		for (int i = resentOpenFileNumber; i < m_fixedFileList.size(); i++) {

			if(mStopAutoTestFlag)
				break;

			item = m_fixedFileList.get(i);
			onAutoSaveTestThread();
			resentOpenFileNumber++;
		}
	}
	private boolean mStopAutoTestFlag = false;

	public void onAutoSaveTestThread() {
		// Folders and non-local items are skipped, so the loop goes on to the next file.
		if (item.isFolder || item.type != 1)
			return;

		// A zip opens createDialog(100), which reads m_oSelectedItem.
		if (!item.isFolder && item.ext.equalsIgnoreCase("zip")) {
			createDialog(100);
		} else if (item.ext.equalsIgnoreCase("txt") || item.ext.equalsIgnoreCase("TXT") ||
				   item.ext.equalsIgnoreCase("pdf") || item.ext.equalsIgnoreCase("PDF")) {
			// 텍스트와 PDF는 테스트 대상에서 제외
		} else {
			String strPath = item.getAbsolutePath();

			if (item.isSupported()) {
				Intent intent = new Intent(OfficeFileBaseActivity.this, OfficeLauncherActivity.class);
				intent.putExtra("INTCMD", 0);

				int int_index = strPath.lastIndexOf('/');
				String pathString = strPath.substring(0, int_index);
				String saveString = strPath.substring(int_index, strPath.length());

				FileWriter writer = null;
				try {

					writer = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
					writer.append("[AutoSave]"+"[" + saveString + "][Open-Start]" + "\n");

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if ( writer != null )
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

				intent.putExtra("key_filename", strPath);

				// Sets the stop flag before launching, so the loops wait for the 4226 result.
				intent.putExtra("key_auto_save_test", 4);
				mStopAutoTestFlag = true;

				startActivityForResult(intent, 4226);

				RecentFileManager oRecentFileManager = RecentFileManager.getInstance();
				oRecentFileManager.InsertFileInfoToDB(this, strPath);
			} else {
				// Files that are not supported are passed to onUnknownExt.
				onUnknownExt(strPath);
			}
		}
	}

	private void deleteCountInfo(File oFile)
	{
		// Counts every file under the folder into the total, and only visible files with a
		// supported extension into the supported count. For example, 3 files with one hidden and
		// one unsupported add 3 and 1.
		String list[] = oFile.list();
		if(list != null)
		{
			for(String f : list)
			{
		        File sourceChildFile = new File(oFile, f);
		        if(sourceChildFile.isDirectory())
		        {
		        	deleteCountInfo(sourceChildFile);
		        }
		        else
		        {
					/* 지원 여부 처리 */
		        	m_nTotalDeleteCount++;

				    String strExt = "";
					String name = sourceChildFile.getName();
					int index = name.lastIndexOf(".");
					if(index != -1)
						strExt = name.substring(index + 1);
					if( ( !sourceChildFile.isHidden() ) &&  FileUtils.isSupported( strExt ) )
						m_nSupportDeleteCount++;
		        }
			}
		}
	}

	private IntentFilter getSdcardIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_SHARED");
		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
		intentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		intentFilter.addAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		intentFilter.addAction("android.intent.action.MEDIA_EJECT");
		intentFilter.addAction("android.intent.action.MEDIA_NOFS");
		intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
		// Media broadcasts carry file URIs, so the "file" scheme is needed for the filter to
		// match.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	/**
	 * 작업 대상 아이템 정보를 기억한다.
	 */
	private void setOperationItemInfo(FileListItem item)
	{
		// Copies the item's service, storage, path and account for the copy, move and paste steps.
		m_nItemServiceType = item.serviceType;
		m_nItemStorageType = item.type;
		m_strItemPath = item.path;
		m_strAccountId = item.accountId;
	}

	/**
	 * zip 파일 목록 미리보기
	 */
	public void fileOperationExtract(FileListItem item, boolean isMove)
	{
		Intent intent = new Intent(this, UnzipFileListActivity.class);
		intent.putExtra("key_zip_file", item.getAbsolutePath());
		intent.putExtra("key_zip_move", isMove);
		intent.putExtra("key_zip_unuse_extract", true);
		// Result 4118 has no case in onActivityResult here, so only the superclass sees it.
		startActivityForResult(intent, 4118);
	}

	public void unzip(String fileName, String strCharset, boolean moveToFolder)
	{
		if(fileName != null)
		{
			// Replies arrive through unzipCallbackHandler.
			unzipProgressHandler = new UnzipProgressHandler(this, unzipCallbackHandler, fileName, moveToFolder, strCharset);
		}
	}

	/**
	 * 압축 파일 비밀번호 입력창을 띄운다.
	 */
	public void onInputPassword()
	{
		Intent intent = new Intent(this, FileManagerInputDialog.class);
		intent.putExtra("key_action_type", 3);
		// Result 4138 has no case in onActivityResult here.
		startActivityForResult(intent, 4138);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Ctrl+Up focuses More except on the local root, and a long Menu press starts a search.
		// Every key still reaches the superclass.
		boolean bCtrl = ((event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON);
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_DPAD_UP:
				if( bCtrl == true )
				{
					if( m_nListType != 1 || ( m_nListType == 1 && m_strCurPath.equals( getRootPath( m_nStorageType ) ) == false ) )
						m_btnTitleMenuMore.requestFocus();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				if( event.isLongPress() ) {
					if(m_nListType == 4) {
						onTypesListLoadingStop(true);
					}

				fileOperationSearch(0, "");
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
