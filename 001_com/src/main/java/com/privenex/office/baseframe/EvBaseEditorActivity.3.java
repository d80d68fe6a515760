package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ListView;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * Editor activity: insert and replace dialogs, hyperlink, color, camera, video and gallery
 * inputs, cell menus, page layout changes, and results returned from other activities.
 */
public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener,
		E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP,
		E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE,
		E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE,
		E.EV_STATUS, E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE,
		E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE,
        E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION {

    private int m_nPopupType;
    private AlertDialog mMsgPopup;

    boolean mIsBackPressSave;

    private Uri                 mCameraImageUri;

    private boolean mbPdfExport;

    Handler mEventHandler;

    protected boolean mSaveWebStorage;
    protected boolean mSaveAsWebStorage;

    boolean mIsImageReplace;

    private Uri fileUri;

    DialogInterface.OnClickListener mOnReplaceImageListener;

    public boolean mIsReplace;

    public void OnInsertHyperlinkActivity(String szText) {

        Intent hyperlinkIntent = new Intent(this, InsertHyperlinkActivity.class);
        int nHyperlinkType = 0;
        int ObjType = getScreenView().GetObjCtrlType();
        boolean bHyperlinkExist = false;

        // Sheet documents read the sheet hyperlink info; other documents read the editor hyperlink
        // info and the caret mode.
        if(mDocType == 2) {
            EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();

            if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
                bHyperlinkExist = true;

            // Object types 5, 6, 7, 8 and 18 take the object link path. Apart from those, only
            // type 1 opens the dialog with cell text.
            if(5 != ObjType && 7 != ObjType && 6 != ObjType && 18 != ObjType && 8 != ObjType) {
                if(1 != ObjType) {
                    return;
                }

                nHyperlinkType = 0;
                if(bHyperlinkExist) {
                    nHyperlinkType = 3;
                    hyperlinkIntent.putExtra("hyper_url", sheetHyperlinkInfo.szHyperLink);
                    hyperlinkIntent.putExtra("hyper_text", sheetHyperlinkInfo.szHyperText);

                } else {
                    // Assumes every sheet document runs in a SheetEditorActivity; any other
                    // subclass would fail this cast.
                    hyperlinkIntent.putExtra("hyper_text", ((SheetEditorActivity)this).getCellText().toString());
                }
                hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);

            } else {
                nHyperlinkType = 1;

                if(bHyperlinkExist) {
                    nHyperlinkType = 4;
                    hyperlinkIntent.putExtra("hyper_url", sheetHyperlinkInfo.szHyperLink);
                    hyperlinkIntent.putExtra("hyper_text", sheetHyperlinkInfo.szHyperText);
                }

                hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);
            }

        } else {

            EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
            int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;

            // For non-sheet documents, type 10 also counts as an object. Text links need object
            // type 0 or 3 and caret mode 1, 2 or 3; anything else returns without opening the
            // dialog.
            if(5 == ObjType || 7 == ObjType || 6 == ObjType || 18 == ObjType || 8 == ObjType || 10 == ObjType)
            {
                if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                    nHyperlinkType = 4;
                    hyperlinkIntent.putExtra("hyper_url", hyperlinkInfo.szHyperLink);
                    hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);

                } else {
                    nHyperlinkType = 1;
                    hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);
                }

            } else if((0 != ObjType && 3 != ObjType) || (nCaretMode != 1 && nCaretMode != 3 && nCaretMode != 2)) {
                return;

            } else {

                if(hyperlinkInfo==null || hyperlinkInfo.bUse != 1) {
                    szText = EvInterface.getInterface().IGetMarkString();
                    hyperlinkIntent.putExtra("hyper_text", szText);
                    nHyperlinkType = 0;
                    hyperlinkIntent.putExtra("hyper_type", nHyperlinkType);

                } else {
                    nHyperlinkType = 3;
                    szText = hyperlinkInfo.szHyperText;

                    String szUrl = hyperlinkInfo.szHyperLink;

                    // Links that are empty or start with "tel:" get no extras at all, so the
                    // dialog opens with no hyper_type. The szText parameter is overwritten on
                    // every text path before it is used.
                    if(szUrl!= null && szUrl.length() > 0 && !szUrl.startsWith("tel:")) {
                        hyperlinkIntent.putExtra("hyper_url", szUrl);
                        hyperlinkIntent.putExtra("hyper_text", szText);
                        hyperlinkIntent.putExtra("hyper_type", nHyperlinkType);
	                    if (hyperlinkInfo.bAutoHyper == 1)
	                        hyperlinkIntent.putExtra("hyper_auto", true);
		                else
	                        hyperlinkIntent.putExtra("hyper_auto", false);
                    }
                }
            }
        }

        // The dictionary panel is hidden so it does not stay over the editor while the hyperlink
        // dialog is open.
        if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
            m_DictionaryPanel.hidePanel();
        }

        startActivityForResult(hyperlinkIntent, 20);
    }

    public void OnColorPickerActivity(int nPickerAction, int nPickerType) {
        Intent colorPickerIntent = new Intent(this, ColorPickerActivity.class);

        colorPickerIntent.putExtra("color_type", nPickerAction);
        colorPickerIntent.putExtra("color_value", nPickerType);

        startActivityForResult(colorPickerIntent, 21);
    }

    private void OnInsertCells() {
        DlgFactory.getInstance().createCellEventDlg(this, 50).setEventHandler(mEventHandler).show();
    }

    public void triggerInsertGallery(boolean aIsReplace) {
        mIsImageReplace = aIsReplace;
        if(Utils.isImagePickEnable(this)) {
            insertGallery(mIsImageReplace);
        }
    }

    private void onEnableImagePicker() {
        if(Utils.isImagePickEnable(this)) {
            insertGallery(mIsImageReplace);
        }
    }

    public void insertGallery(boolean isReplace)
    {
        Intent insertimageIntent = new Intent(Intent.ACTION_PICK);
        insertimageIntent.setType("image/*");
        if (!isReplace) {
            mIsReplace = false;
            // Extension type 19 widens the picker to all types and, when available, swaps in a
            // combined image and video chooser intent. The insert title is still added to
            // whichever intent is used.
            if (getDocExtensionType() == 19) {
                insertimageIntent.setType("*/*");
                Intent dgOpenIntent = Utils.getImageVideoContentIntent(this);
                if(dgOpenIntent != null)
                    insertimageIntent = dgOpenIntent;
            }

            insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_insert_image));

        } else {
            mIsReplace = true;
            insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_replace_image));
        }

        // A missing picker app is ignored silently; no result comes back for request 17.
        try {
            startActivityForResult(insertimageIntent, 17);

        } catch (ActivityNotFoundException e) {
        }
    }

    public Uri getOutputMediaFileUri(int type) {

        Uri returnUri = null;

        // getExternalStorageState never returns null here, so in practice this check always
        // passes; a mounted volume is not required. Only type 1 produces a URI; any other type
        // returns null.
        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SMW_VIDEO");

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    CMLog.d("EvBaseEditorActivity", "failed to create directory");
                    return returnUri;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                returnUri = Uri.fromFile(mediaFile);

            }
        }

        return returnUri;

    }

    public void insertVideoCapture() {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        try {
            startActivityForResult(i, 37);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void insertVideoFile() {
        Intent oIntent = new Intent(Intent.ACTION_PICK);

        oIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        oIntent.setType("video/*");

        // Unlike the image and video capture intents, this one is not guarded, so a device with no
        // video picker throws ActivityNotFoundException.
        startActivityForResult(oIntent, 38);
    }

    public void insertCamera()
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // the captured image is written to a temporary file on external storage
        String url = "tmp_"+ String.valueOf(System.currentTimeMillis()) + ".jpg";
        mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

        startActivityForResult(cameraIntent, 18);
    }

    public void OnInsertImage(String strCheckData) {

        ArrayList<String> alItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list)));

        ImageInsertAdapter oAdapter = new ImageInsertAdapter(this, R.layout.insert_image_list_item, alItems);

        AlertDialog.Builder adb;
        if(Build.VERSION.SDK_INT >= 11)    adb = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else adb = new AlertDialog.Builder(this);

        // matches() needs the whole string to match, so only the exact values "replace" and
        // "blank" select replace mode.
        if(strCheckData.matches("replace") || strCheckData.matches("blank")) {
            adb.setTitle(R.string.dm_replace_image);
            mIsReplace = true;
        } else {
            adb.setTitle(R.string.dm_insert_image);
            mIsReplace = false;
        }

        adb.setAdapter(oAdapter, mOnReplaceImageListener);

        // The popup type and dialog are recorded so item clicks handled by mOnReplaceImageListener
        // can tell which popup is open.
        m_nPopupType = 54;
        mMsgPopup = adb.create();

        ListView lv = mMsgPopup.getListView();
        String colorValue = getResources().getString(R.color.dlg_divideline_color);
        lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
        lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
        lv.setSelector(R.drawable.list_selector_cell_event);

        mMsgPopup.setCanceledOnTouchOutside(false);
        mMsgPopup.show();
    }

    public void OnDeleteCells() {

        AlertDialog.Builder adb;
        if(Build.VERSION.SDK_INT >= 11)   adb = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else adb = new AlertDialog.Builder(this);

        adb.setTitle(R.string.dm_delete_cells).setItems(R.array.deletecell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    // The second argument selects the delete mode for the chosen list row: 0 for
                    // the first item, 1 for the second.
                    mEvInterface.ICellInsertDelete(1, 0);
                    return;
                case 1:
                    mEvInterface.ICellInsertDelete(1, 1);
                    return;
                default:
                    return;
                }
            }
        });
        AlertDialog alertdialog = adb.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    public void OnSelectCells() {
        AlertDialog.Builder adb;
        if(Build.VERSION.SDK_INT >= 11)    adb = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else adb = new AlertDialog.Builder(this);

        adb.setTitle(R.string.dm_select_cells).setItems(R.array.selectcell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int nSelectIndex) {
                // The list index is passed straight through as the caret mark selection, so the
                // order of the selectcell_list array must follow the engine's selection modes.
                mEvInterface.ICaretMark(3, nSelectIndex);
            }

        });

        AlertDialog alertdialog = adb.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    public void OnMergeCells() {
        mEvInterface.ICellMergeSeparate(0, 0, 0);
    }

    public void OnSplitCellsActivity() {
        Intent intent = new Intent(this, SplitCellActivity.class);
        startActivityForResult(intent, 25);
    }

    @Override
    public void onSettingActivity() {
        Intent settingIntent = new Intent (this, SettingActivity.class);
        settingIntent.putExtra("key_version", getString(R.string.engine_version));
        settingIntent.putExtra("key_interanl_mode", true);
        startActivityForResult(settingIntent, 13);
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
        super.onActivityResult(nRequestCode, nResultCode, data);

        if(RESULT_OK == nResultCode) {
            switch(nRequestCode) {
            case 4:
                OnResultInsertImageActivity(data);
                break;

            case 5:
                OnResultInsertInsertTableActivity(data);
                break;

            case 12:
                // On this vendor, a save with no sync service type stops when storage is short;
                // mbSaveAndFinish is cleared so the activity stays open instead of finishing after
                // the save.
                if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1
                        && !FileUtils.isSufficientStorage(mstrOpenFilePath)) {
                    mbSaveAndFinish = false;
                    onToastMessage(R.string.dm_storage_not_enough, 17);
                    return;
                }
                setResultSaves(data, null);
                break;

            case 14:
                OnResultCameraActivity(data);
                break;

            case 17:

                // The type resolved from the intent is preferred; the MIME lookup by data string
                // is only a fallback. A null data intent would fail here, since this case does not
                // check for it.
                String mimeType = data.resolveType(this);
                if (mimeType == null) {
                    CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo(this, data.getDataString());
                    mimeType = mimeInfo.mimeType;
                }
                if (mimeType != null) {
                    if (mimeType.startsWith("image")) {
                        OnResultInsertImageActivity(data);

                    } else if (mimeType.startsWith("video")) {
                        // The type is resolved from the intent again here instead of using
                        // mimeType, so a video whose type only came from the fallback lookup is
                        // passed to the check as null.
                        if(checkSupportInsertVideo(data.resolveType(this)))
                        OnResultVideoActivity(data);
                    }
                }
                break;

            case 18:
                OnResultCameraActivity(data);
                break;

            case 20:
                OnResultInsertHyperlinkActivity(data);
                break;

            case 21:
                OnResultColorPickerActivity(data);
                break;

            case 22:
                OnResultCommonInputFieldActivity(data);
                break;

            case 23:
                OnResultInsertChartActivitry(data);
                break;

            case 24:
                OnResultChartDataActivity(data);
                break;

            case 25:
                OnResultSplitCellActivity(data);
                break;

            case 27:
                OnResultResizeObjActivity(data);
                break;

            case 28:
                OnResultRotateObjeActivity(data);
                break;

            case 29: {
                // Sync details are copied only when the result carries a sync file path; otherwise
                // the earlier sync fields stay as they were.
                if(data.getStringExtra("key_sync_file_path") != null) {
                    //Sync 정보 추가
                    mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                    mSyncFilePath = data.getStringExtra("key_sync_file_path");
                    mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                    mSyncFileId = data.getStringExtra("key_sync_file_id");
                    mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                    mSyncFileServiceType = data.getIntExtra("key_sync_service_type",-1);
                    mSaveWebStorage = true;
                    mSaveAsWebStorage = true;
                }

                // The saving flags are set and onBeforeSave runs before the export path is read
                // and the save starts, so the save handlers see an export in progress.
                mbSaveing = true;
                mbPdfExport = true;
                onBeforeSave();
                mstrPdfExportFilePath = data.getStringExtra("key_new_file");
                showDialog(51);
                Boolean savePendraw = data.getBooleanExtra("key_save_include_pendraw", false);
                // Save option 2 includes pen drawings in the export; 0 saves without them.
                if( savePendraw)
                    mEvInterface.ISaveDocument(mstrPdfExportFilePath, 2);
                else
                    mEvInterface.ISaveDocument(mstrPdfExportFilePath, 0);
                //============ Dropbox change notify service ==============
                if (DeviceConfig.DropboxDI.USE_DROPBOX_DI())
                    if(mstrPdfExportFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())){
                        DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", mstrPdfExportFilePath);
                    }
            } break;

            case 31:
                onResultWheelButtonActivity(data);
                break;

            case 32:
                OnResultManual_resize(data);
                break;

            case 33:
                OnResultPageLayout(data);
                break;

            case 36:
                OnResultInsertSymbol(data);
                break;

            case 37:
                // When the capture result carries no usable data, fileUri is used instead; in this
                // class that field is never assigned.
                if(data != null && checkSupportInsertVideo(data.resolveType(this)))
                    OnResultVideoActivity(data);
                else
                OnResultVideoActivity(fileUri);
                break;

            case 38:
                OnResultRecordingActivity(data);
                break;

            default:
                break;
            }
        } else {
            switch (nRequestCode) {

            case 12:
                mIsBackPressSave = false;
                // A broadcast slave whose broadcast changed or whose master ended finishes here
                // instead of returning to editing after a cancelled save.
                if (isBroadcastSlave() == true) {
                    if (m_bBroadcastChange == true || m_bBroadcastMasterEnd == true){
                        finish();
                        return;
                    }
                }
                break;
            case 50:
                resultWebStorage(nResultCode, data);
                break;

            default:
                break;
            }
        }

        // Checked outside the result code branches, so request 63 reopens the image picker whether
        // or not the result was RESULT_OK.
        if(63 == nRequestCode) {
            onEnableImagePicker();
        }
    }

    private void OnResultInsertSymbol(Intent data) {
        if(mDocType == 2)
            return;

        int wCod = data.getIntExtra("wCode", 0);
        mEvInterface.ICharInsert(0, wCod, 0);
    }

    private EV.PAPER_INFO mpPaper;
    private int mPaperMask;

    private void OnResultPageLayout(Intent data) {
        // The fetched paper info is overwritten field by field from the result; any missing extra
        // becomes 0 rather than keeping the current value. The fields are only stored here and are
        // applied later by changePageLayout.
        mpPaper = mEvInterface.EV().getPaperInfo();

        mpPaper.a_Bottom            = data.getIntExtra("PAPER_BOTTOM",0);
        mpPaper.a_Column            = data.getIntExtra("PAPER_COLUMN",0);
        mpPaper.a_Left              = data.getIntExtra("PAPER_LEFT",0);
        mpPaper.a_MarginType        = data.getIntExtra("PAPER_MARGINTYPE",0);
        mpPaper.a_OrientationType   = data.getIntExtra("PAPER_ORIENTATIONTYPE",0);
        mpPaper.a_Right             = data.getIntExtra("PAPER_RIGHT",0);
        mpPaper.a_SizeType          = data.getIntExtra("PAPER_SIZETYPE",0);
        mpPaper.a_Top               = data.getIntExtra("PAPER_TOP",0);
        mpPaper.a_bAllPage          = data.getIntExtra("PAPER_ALLPAGE",0);

        mPaperMask                  = data.getIntExtra("MASK",0);

        // Page layout change mode is switched on here and off again in changePageLayout, which
        // must run for the stored paper info to be applied.
        showDialog(44);
        mView.setPageLayoutChangeMode(true);
    }

    // applies the paper settings stored by OnResultPageLayout after a short delay
    public void changePageLayout() {
        mView.setPageLayoutChangeMode(false);
        // The paper info is applied 300 ms later on a new Handler bound to the calling thread's
        // looper, so this must be called from a thread with a looper. mpPaper is cleared after
        // use, so a second call before another page layout result does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mpPaper != null) {
                    mEvInterface.ISetPaperInfo(mPaperMask, mpPaper);
                    mpPaper = null;
                }
            }
        }, 300);

    }

    private void OnResultRotateObjeActivity(Intent data) {
        int degree = data.getIntExtra("angle", 0);
        Boolean flip = data.getBooleanExtra("flip", false);
        Boolean mirror = data.getBooleanExtra("mirror", false);
        int nAngle = data.getIntExtra("preset", 0);

        int nSelector = 16384;

        Hashtable<Integer, Object> hashtable = null;
        // Selector 16384 requests only the size block; the same key is read back below and the
        // whole table is written back, so the selector and the lookup key must stay equal.
        hashtable = EvShapeInterfaceUtil.getShapeInfo(mEvInterface, nSelector);

        // Toggles only one of flip or mirror per result; when both extras are true, flip wins and
        // mirror is left unchanged. Each toggle inverts the current shape state rather than
        // setting it, so the same result applied twice restores the original.
        EV.SHAPE_SIZE pSize = (EV.SHAPE_SIZE)hashtable.get(16384);
        if(pSize == null) {
            throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
        }

        if (flip != null && flip ==true)
            pSize.bFlip = (!(pSize.bFlip)) ? true : false;
        else if (mirror != null && mirror == true)
            pSize.bMirror = (!(pSize.bMirror)) ? true : false;

        pSize.nRotation = degree;
        pSize.nRotationPreset = nAngle;

        EvShapeInterfaceUtil.setShapeInfo(mEvInterface, hashtable);
    }
}
