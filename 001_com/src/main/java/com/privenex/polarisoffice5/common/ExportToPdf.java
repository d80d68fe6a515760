/*
 * Shows a screen where the user picks a file name and a destination folder for a PDF export, then
 * returns the chosen path to the calling activity as its result. onCreate reads the source file, a
 * packed content mode and optional web-storage fields from the launch intent. It fills the name
 * box and folder label, and registers SD-card and close receivers that onDestroy unregisters. A
 * duplicate-name check against the local folder in m_oItem.path runs on creation, on resume, after
 * each edit and after a folder is picked in FileSelectActivity, and it enables or disables the
 * title-bar save button. Clicking save builds the result intent, which for a web storage service
 * carries a temp path plus the sync fields.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;

/**
 * 파일 export 이름 결정 class
 */
public class ExportToPdf extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE {

    private int			m_nLocaleCode;
    private FileInputFilter m_oInputFilter = null;				//filter
    private SdCardEvent m_oSDReceiver = null;					//SD카드 이벤트 reciver
    /**
     * Holds the source file's folder (path), base name (name) and extension (ext); path is also
     * the local target folder used by checkFile and the local result path.
     */
    private FileListItem m_oItem = new FileListItem();			//현재 선택된 파일에 대한 정보
    private int m_nOrientation = 0;								//orientation 정보
    /**
     * Set from the PDFSaveToEmail extra and echoed back only in the local-storage save result.
     */
    private boolean m_bUseEmail = false;		//email로 보낼 때

    /**
     * Upper half of key_content_mode: 0 sends the full file path to the folder picker, 1 sends
     * only the folder path, and any other value cancels the screen.
     */
    private int			m_nMode;
    /**
     * Lower half of key_content_mode, turned into an extension by FileUtils.getFileExtension; a
     * null extension cancels the screen.
     */
    private int			m_nType;

    /**
     * -1 means local storage; any other value indexes WebStorageAPI.WSConfigDataList to pick the
     * web storage service whose icon and name are shown.
     */
    private int m_nServiceType = -1;
    /**
     * Web-storage folder path; the value "/" is treated as the root when the remote file path is
     * built on save.
     */
    private String m_strCurPath = null;
    /**
     * Passed to FileSelectActivity as key_current_file and tested for existence when the SD card
     * is unmounted.
     */
    private String m_strOriginFile;
    private String m_strTargetId = null;
    private String m_strStorageId = null;

    private IntentFilter m_oCloseFilter = null;
    private CloseActionReceiver m_oCloseReceiver = null;
    private AlertTextWatcher m_oTextWatcher = null;

    private TextView mExtentionType = null;
    private TextView mFilename	= null;
    private TextView mFolderpath	= null;
    private TextView mFilePathError	= null;
    private LinearLayout mFilePathErrorLayout = null;
    private ImageView mEditIcon	= null;
    private EditText m_etFileName = null;
    private CheckBox mSavePendrawCheckBox = null;

    protected int mInternalCmdType = 0;  // close 요청 intent의 INTCMD와 비교하는 값

    /**
     * One toast is reused, so a repeated error replaces the text instead of queuing another toast.
     */
    private	Toast m_ToastMsg = null;

    /**
     * Builds the screen from the launch intent. An invalid mode or an unknown extension finishes
     * with RESULT_CANCELED before any receiver is registered, so onDestroy's null checks then skip
     * unregistering. super.onCreate is called only after the layout, receivers and listeners are
     * set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fm_export_pdf);

        super.mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 2);			//action title bar 생성
        super.mActionTitleBar.setTitle(R.string.dm_export_to_pdf);
        super.mActionTitleBar.setButtonImage_ex(R.drawable.actionbar_save_pdf, R.string.bc_tooltip_save);
        super.mActionTitleBar.show();

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());					//local 정보 get
        m_nOrientation = getResources().getConfiguration().orientation;

        if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
            Utils.fullScreenActivity(this);
        }else{
            Utils.setScreenMode(getWindow(), m_nOrientation);
        }

        m_oItem.type = 1;										//선택된 아이템의 type 설정

        Intent intent = getIntent();
        mFilePathError =(TextView) findViewById(R.id.save_error);
        mFilePathErrorLayout = (LinearLayout) findViewById(R.id.save_attention_layout);
        intent.getIntExtra("key_filename", 0);
        mExtentionType = (TextView) findViewById(R.id.saveas_editformat);
        mEditIcon = (ImageView) findViewById(R.id.saveas_editicon);
        mExtentionType.setText(".pdf");
        mFilename = (TextView) findViewById(R.id.saveas_filename);
        mFolderpath = (TextView) findViewById(R.id.saveas_location);

        // The mode and type are packed as mode * 0x10000 + type; for example 0x10005 gives mode 1
        // and type 5, and a missing extra gives mode 0 and type 0.
        int nOption = intent.getIntExtra("key_content_mode", 0);
        m_nMode = nOption / 0x10000;
        m_nType = nOption % 0x10000;
        if (intent.getBooleanExtra("PDFSaveToEmail", false)) {
            m_bUseEmail = true;
        }

        // The caller must supply key_current_file, since its value is used directly by
        // lastIndexOf.
        String curFile = intent.getStringExtra("key_current_file");
        // Splits "/dir/sub/report.docx" into the folder "/dir/sub" and the name "report.docx"; a
        // value without '/' keeps the whole string as the name and uses the external storage root
        // as the folder.
        int index = curFile.lastIndexOf('/');
        if(index >= 0)
        {
            m_oItem.path = curFile.substring(0, index);

            curFile = curFile.substring(index + 1);
            // The name is cut to MAX_FILENAME_LENGTH before the extension is stripped, so a long
            // name can lose part or all of its extension here.
            if (curFile.length() > FMDefine.MAX_FILENAME_LENGTH)
                curFile = curFile.substring(0, FMDefine.MAX_FILENAME_LENGTH);

            // A source inside an app data folder ("data/com.") or the office root path is not
            // offered as the save folder; the external storage root is used instead.
            if (m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH))
                m_oItem.path = Environment.getExternalStorageDirectory().toString();
        }
        else
            m_oItem.path = Environment.getExternalStorageDirectory().toString();


        // When the device cloud option is on and its folder exists on disk, that folder overrides
        // the save folder chosen above.
        if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() ) {
        	final String szTempPath = DeviceConfig.DropboxDI.getDeviceCloudPath();
			final File oTempFile = new File(szTempPath);
        	if(oTempFile.exists()) {
        		m_oItem.path = szTempPath;
        		}
        	}

        // Only the last extension is removed: "report.v2.docx" becomes "report.v2", and a name
        // without a dot is kept whole.
        index = curFile.lastIndexOf('.');
        if(index >= 0)
            m_oItem.name = curFile.substring(0, index);
        else
            m_oItem.name = curFile;

        m_oItem.ext = FileUtils.getFileExtension(m_nType, false);
        if (m_oItem.ext == null)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The mode decides only what m_strOriginFile holds; the suggested PDF name and folder do
        // not depend on it.
        if(m_nMode == 0)
        {
            m_strOriginFile = m_oItem.getAbsolutePath();										//전체 path
        }
        else if(m_nMode == 1)
        {
            m_strOriginFile = m_oItem.getPath();												//폴더 path
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Kept so CloseActionReceiver finishes this screen only for close broadcasts carrying the
        // same INTCMD; -1 when the extra is absent.
        mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

        m_oSDReceiver = new SdCardEvent();															//SD카드 이벤트 reciver생성
        m_oSDReceiver.setSdListener(this);															//listner설정
        // SdCardEvent calls back isSdCardAction for broadcasts matching getSdcardIntentFilter.
        registerReceiver(m_oSDReceiver, getSdcardIntentFilter());									//intent filter설정

        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);

        // The whole suggested name is selected, so the first keystroke replaces it; the
        // FileInputFilter filters apply to every later edit.
        m_etFileName = (EditText) findViewById(R.id.saveas_editname);//파일 이름 변경 edit text
        m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
        m_etFileName.setText(m_oItem.name);										//기존 파일 이름
        m_etFileName.setSelection(0, m_oItem.name.length());										//파일 이름 전체 선택
        m_etFileName.requestFocus();																//focus 활성화
        m_etFileName.setOnClickListener(mEditTextClick);
        m_oInputFilter = new FileInputFilter(this);
        m_etFileName.setFilters(m_oInputFilter.getFilters());										//필터 등록

        ImageView ivLocationIcon = (ImageView) findViewById(R.id.save_location_icon);
        TextView tvLocationName = (TextView) findViewById(R.id.save_location_name);
        // These sync extras describe a web storage location; a service type of -1 means the local
        // SD card and the others stay unused.
        m_nServiceType = intent.getIntExtra("key_sync_service_type", -1);
        m_strCurPath = intent.getStringExtra("key_sync_file_path");
        m_strStorageId = intent.getStringExtra("key_sync_storage_id");
        m_strTargetId = intent.getStringExtra("key_sync_target_id");
        TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);							//저장 폴더 path 표시
        btnFolder.setText(m_oItem.path);														//해당 폴더 path 등록
        // A web-storage path, when given, replaces the folder label text, while m_oItem.path keeps
        // the local folder.
        if(m_strCurPath != null)
            btnFolder.setText(m_strCurPath);
        if(m_nServiceType ==-1){
            ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
            tvLocationName.setText(R.string.sd_card);
        }
        else
        {
            // Web-service icons are sized to 40 x 41.5 dip, unlike the SD-card icon, which keeps
            // its layout size.
            LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) ivLocationIcon.getLayoutParams();
            linearLayoutParam.width = Utils.dipToPixel(this, 40.0f);
            linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
            ivLocationIcon.setLayoutParams(linearLayoutParam);
            Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
            Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);

            // The pressed state is added first, so a pressed icon shows WSIcon3 and any other
            // state falls through to WSIcon2.
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[] {android.R.attr.state_pressed}, select);
            selector.addState(new int[] {-android.R.attr.state_pressed}, normal);
            ivLocationIcon.setImageDrawable(selector);
            tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
        }


        LinearLayout folderButton = (LinearLayout)findViewById(R.id.saveas_btn);						//folder select 클릭시 보여줄 것임
        folderButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker gets storage type 1 with the local folder, or type 2 with the web
                // folder and ids; request code 1 brings its answer back to onActivityResult.
                Intent folderSelect = new Intent(ExportToPdf.this, FileSelectActivity.class);
                folderSelect.putExtra("key_current_file", m_strOriginFile);
                folderSelect.putExtra("key_service_type", m_nServiceType);
                folderSelect.putExtra("key_interanl_mode", 13);
                if(m_nServiceType == -1)
                {
                    folderSelect.putExtra("key_storage_type", 1);
                    folderSelect.putExtra("key_current_folder", m_oItem.path);
                }
                else
                {
                    folderSelect.putExtra("key_storage_type", 2);
                    folderSelect.putExtra("key_current_folder", m_strCurPath);
                    folderSelect.putExtra("key_file_id", m_strTargetId);
                    folderSelect.putExtra("key_account_id", m_strStorageId);
                }
                folderSelect.putExtra("INTCMD", mInternalCmdType);
                startActivityForResult(folderSelect,1);												// 반환값이 있기 때문에 startActivityForResult
            }
        });
        // The watcher re-runs the empty and duplicate checks on every edit and updates the error
        // row and the save button.
        AlertTextWatcher m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
        m_etFileName.addTextChangedListener(m_oTextWatcher);
        // The suggested name may already exist as a PDF in the target folder; in that case the
        // error row is shown and saving starts disabled.
        if ( checkFile (m_etFileName.getText().toString()) == false)
        {
            mFilePathErrorLayout.setVisibility(View.VISIBLE);
            mActionTitleBar.setButtonEnabled(false);
        }
        // The keyboard is shown on entry and the window pans rather than resizes, so the name box
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        super.onCreate(savedInstanceState);

        mSavePendrawCheckBox = (CheckBox) findViewById(R.id.save_pendraw_checkbox);
        LinearLayout savePenDrawLayout = (LinearLayout) findViewById(R.id.save_pendraw);
        // Tapping anywhere on the row toggles the pen-drawing checkbox, whose state goes into the
        // result as key_save_include_pendraw.
        savePenDrawLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSavePendrawCheckBox.toggle();
            }
        });
    }

    /**
     * Resets the name text to black whenever the edit box is tapped.
     */
    View.OnClickListener mEditTextClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            EditText oEditText = (EditText)v;
            oEditText.setTextColor(Color.BLACK);
        }
    };

    /**
     * SD카드 상태 변화 listner
     */
    @Override
    public void isSdCardAction(String nowAction){

        // On unmount the screen closes if the origin path (a file in mode 0, a folder in mode 1)
        // is gone; otherwise a vanished target folder is replaced by the external storage root,
        // both in m_oItem.path and in the label.
        if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED))								//SD카드가 UNMOUNT됨
        {
            File file = new File(m_strOriginFile);
            if(file.exists() != true)
            {
                finish();
                return;
            }//파일 없으면 finish

            File itemFile = new File(m_oItem.getPath());
            if(itemFile.exists() != true)
            {
                m_oItem. path = Environment.getExternalStorageDirectory().toString();		//SD카드의 root path
                TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);
                btnFolder.setText(m_oItem.path);							//root path 등록

            }
        }

    }

    /**
     * Reapplies the localized texts of the labels, checkbox, error message and hint when the
     * locale changes.
     */
    @Override
    public void onLocaleChange(int nLocale)
    {
        mFilename.setText(R.string.fm_saveas_filename);
        mFolderpath.setText(R.string.dm_folder_path);

        if(mSavePendrawCheckBox != null)
            mSavePendrawCheckBox.setText(R.string.dm_save_pendraw);

        if(mFilePathError != null)
            mFilePathError.setText(R.string.fm_err_already_exist);
        if(m_etFileName != null)
            m_etFileName.setHint(R.string.cm_hint_filename);
    }

    /**
     * Media broadcasts carry a file: URI, so without the "file" data scheme this filter would not
     * match the unmount action at all.
     */
    @Override
    public IntentFilter getSdcardIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();														//intent filter를 사용할 sdcard
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);												//action unmount
        intentFilter.addDataScheme("file");																	//path scheme file
        return intentFilter;
    }

    /**
     * Maps the error code to text through FileError and shows it centred vertically; the save
     * handler passes -3 when the name is already taken.
     */
    public void onToastMessage(int err)
    {
        final String errMsg = FileError.getErrorMessage(this, err);
        if(m_ToastMsg == null)
            m_ToastMsg = Toast.makeText(this, errMsg, Toast.LENGTH_SHORT);
        else
            m_ToastMsg.setText(errMsg);
        m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        m_ToastMsg.show();
    }

    // 같은 이름의 pdf 파일이 없으면 true
    private boolean checkFile ( String newName )
    {
        // Null, empty and whitespace-only names all count as unusable, so callers disable the save
        // button for them.
        if( newName == null || newName.equals("") || newName.trim().length() == 0)
            return false;

        // Looks only in the local folder in m_oItem.path; for example "/sdcard/Docs" and "report"
        // test "/sdcard/Docs/report.pdf". Remote names are checked separately in
        // actionTitleBarButtonClick.
        File file = new File(m_oItem.getPath() + "/" + newName + "." + "pdf" );
        return !file.exists();
    }

    /**
     * Hides the soft keyboard when leaving; getCurrentFocus can be null when no view has focus,
     * and the catch covers that case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( inputMgr != null ) {
            try {
                inputMgr.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    }
        }

    }
    /**
     * Receivers are unregistered only if onCreate got far enough to create them, and the drawables
     * of the whole view tree are released through the root view.
     */
    @Override
    protected void onDestroy() {
        if(m_oSDReceiver != null)
            unregisterReceiver(m_oSDReceiver);

        if(m_oCloseReceiver != null)
            unregisterReceiver(m_oCloseReceiver);

        if ( mFilePathError != null ) {
            Utils.unbindDrawables(mFilePathError.getRootView());
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous folder, service and button state untouched.
        if (resultCode == android.app.Activity.RESULT_OK)
        {
            ImageView ivLocationIcon = (ImageView) findViewById(R.id.save_location_icon);
            TextView tvLocationName = (TextView) findViewById(R.id.save_location_name);
            TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);
            // A result without a service type is treated as local storage (-1); the web ids are
            // refreshed only for a web service.
            m_nServiceType = data.getIntExtra("key_sync_service_type", -1);
            String folderName = data.getStringExtra("key_new_folder");

            if(m_nServiceType ==-1){
                ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
                tvLocationName.setText(R.string.sd_card);
            }
            else
            {
                m_strCurPath = data.getStringExtra("key_sync_file_path");
                m_strStorageId = data.getStringExtra("key_sync_storage_id");
                m_strTargetId = data.getStringExtra("key_sync_target_id");

                Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
                Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);

                StateListDrawable selector = new StateListDrawable();
                selector.addState(new int[] {android.R.attr.state_pressed}, select);
                selector.addState(new int[] {-android.R.attr.state_pressed}, normal);
                ivLocationIcon.setImageDrawable(selector);
                tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
            }
            // m_oItem.path is read back from the label, so the following duplicate check, the
            // local result path and later checks all use the picked folder.
            btnFolder.setText(folderName);													//btn text 등록(save will ... folder path)
            m_oItem.path = (String) btnFolder.getText();

            EditText et 		= (EditText) findViewById(R.id.saveas_editname);
            // The folder has changed, so a name that was free before may now collide, or the
            // reverse.
            if ( checkFile(	et.getText().toString()) != true )
            {
                mActionTitleBar.setButtonEnabled(false);
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mActionTitleBar.setButtonEnabled(true);
                mFilePathErrorLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Re-validates on return, since a file with the same name may have been created while this
     * screen was in the background. An empty name disables saving without showing the error row.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        EditText et 		= (EditText) findViewById(R.id.saveas_editname);


        String newName		= et.getText().toString();

        if( newName == null || newName.equals("") || newName.trim().length() == 0) {
            mActionTitleBar.setButtonEnabled(false);
            mFilePathErrorLayout.setVisibility(View.GONE);
        }
        else {// 파일이 중복되면 disable해서 덮어쓰기를 방지한다.
            if ( checkFile(	newName) == true )
            {
                mActionTitleBar.setButtonEnabled(true);
                mFilePathErrorLayout.setVisibility(View.GONE);
            }
            else {
                mActionTitleBar.setButtonEnabled(false);
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the save button. Each branch re-checks for a duplicate at click time, because a file
     * may have appeared since the last edit, and on success it returns the path and options with
     * RESULT_OK.
     */
    public void actionTitleBarButtonClick() {
        EditText et 		= (EditText) findViewById(R.id.saveas_editname);	//save filename 에 쓰여진
        // Local result path, for example "/sdcard/Docs" and "report" give
        // "/sdcard/Docs/report.pdf".
        String filepath		= m_oItem.getPath() +"/" + et.getText().toString() + ".pdf"; 	//해당 경로 와 쓰여진 파일이름 이어서 새 파일 명

        if(m_nServiceType == -1)
        {
            if (checkFile(	et.getText().toString()) == true)
            {
                et.removeTextChangedListener(m_oTextWatcher);
                Intent result = new Intent();//intent 생성
                result.putExtra("key_new_file", filepath);				//intent storage
                // The caller receives whether pen drawings are to be included, along with the
                // email flag when it was requested.
                result.putExtra("key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                if (m_bUseEmail)
                    result.putExtra("PDFSaveToEmail", true);
                ExportToPdf.this.setResult(RESULT_OK, result);					//해당 경로 return
                finish();																	//현재 액티비티 종료
            }
            else
            {
                onToastMessage(-3);
            }
        }
        else
        {
            // For a web service, the duplicate test asks WebFileManager whether the remote path
            // already exists in the chosen account.
            WebFileManager webFileManager = WebFileManager.getInstance(this);
            String absolutepath;
            // Avoids a double slash at the root: "/" gives "/report.pdf", while "/Docs" gives
            // "/Docs/report.pdf".
            if(m_strCurPath.equals("/"))
                absolutepath = "/" + et.getText().toString() + ".pdf";
            else
                absolutepath = m_strCurPath + "/" + et.getText().toString() + ".pdf";

            if (webFileManager.isExistWebFile(m_nServiceType, m_strStorageId, absolutepath) != true)
            {
                et.removeTextChangedListener(m_oTextWatcher);
                Intent result = new Intent();//intent 생성
                result.putExtra("key_new_file", filepath);				//intent storage

                if(m_nServiceType != -1)
                {
                    // key_new_file is replaced by a path in the office temp folder, and the sync
                    // fields tell the caller the remote folder, service, account and target id.
                    final File defaultDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
                    final String temSavePath = defaultDir.getAbsoluteFile()+"/"+et.getText().toString() + ".pdf";
                    result.putExtra("key_new_file",temSavePath);
                    result.putExtra("key_sync_file_path", m_strCurPath);
                    result.putExtra("key_sync_service_type", m_nServiceType);
                    result.putExtra("key_sync_storage_id", m_strStorageId);
                    result.putExtra("key_sync_target_id", m_strTargetId);
                    result.putExtra("key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                }
                ExportToPdf.this.setResult(RESULT_OK, result);				//해당 경로 return
                finish();
            }
            else
                onToastMessage(-3);
        }
    }

    /**
     * Keeps the error row and save button in step with the typed name.
     */
    private class AlertTextWatcher implements TextWatcher {
        private Button button = null;

        public AlertTextWatcher(Button button) {
            this.button = button;
        }

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = s.toString();
            int nLen = value.trim().length();
            // The error row is hidden first, so only the state of the latest text is shown.
            mFilePathErrorLayout.setVisibility(View.GONE);
            // A blank name only disables saving, while an existing PDF name also shows the error
            // row.
            if (nLen==0) {
                // 길이가 0일 때는 다른 error 메시지를 출력하지 않도록 한다. 길이가 0일 때는 버튼을 비활성화 시키기만 하자.
                mActionTitleBar.setButtonEnabled(false);
            }
            else if (checkFile(value)==false) {
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
                mActionTitleBar.setButtonEnabled(false);
            }
            else {
                mActionTitleBar.setButtonEnabled(true);
            }
        }
    }

    /**
     * Finishes this screen when a close broadcast arrives for the same internal command.
     */
    public class CloseActionReceiver extends BroadcastReceiver{
        public void onReceive(Context paramContext, Intent intent)
        {
            final String action = intent.getAction();

            if(action != null && action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
            {
                // A broadcast without INTCMD reads as -1, which matches only when this screen was
                // also started without INTCMD.
                if(intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
                    finish();
            }

        }
    }
}
