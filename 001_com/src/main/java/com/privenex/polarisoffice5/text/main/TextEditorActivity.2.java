package com.privenex.polarisoffice5.text.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.porting.activity.PLActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;

public class TextEditorActivity extends PLActivity implements 
		View.OnClickListener, View.OnTouchListener, SdCardListener, 
		TEConstant.Size, TEConstant.Type, TEConstant.StringReference, 
		TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {
	
	/**
	 * Shared by all instances (static); a file path is removed from this list in onDestroy, so
	 * entries must be added per opened file to be matched there.
	 */
	private static ArrayList<String> m_currentOpenPathList = null;
	
	private String mMeetingId;
	private String mMeetingName;
	private String mMeetingPassword;
	private boolean mPush_Join;
	private EditCtrl m_EditText;
	private Handler m_Qshandler;
	private TTSManager m_TTSmanager;
	private BroadcastReceiver m_br;
	private ImageView m_btnDone;
	private ImageView m_btnDone_Edit;
	private ImageView m_btnDone_View;
	private ImageView m_btnFind;
	private ImageView m_btnFindNextFind;
	private ImageView m_btnFindNextFind_Edit;
	private ImageView m_btnFindNextFind_View;
	private ImageView m_btnFindOption;
	private ImageView m_btnFindOption_Edit;
	private ImageView m_btnFindOption_View;
	private ImageView m_btnFindPrevFind;
	private ImageView m_btnFindPrevFind_Edit;
	private ImageView m_btnFindPrevFind_View;
	private ImageView m_btnFind_Edit;
	private ImageView m_btnFind_View;
	private ImageView m_btnFormatIcon;
	private ImageView m_btnFormatIcon_Edit;
	private ImageView m_btnFormatIcon_View;
	private ImageView m_btnMenu;
	private ImageView m_btnMenu_Edit;
	private ImageView m_btnMenu_View;
	private ImageView m_btnProperties;
	private ImageView m_btnProperties_Edit;
	private ImageView m_btnProperties_View;
	private ImageView m_btnRedo;
	private ImageView m_btnRedo_Edit;
	private ImageView m_btnRedo_View;
	private ImageView m_btnReplace;
	private ImageView m_btnReplaceAll;
	private ImageView m_btnReplaceAll_Edit;
	private ImageView m_btnReplaceAll_View;
	private ImageView m_btnReplaceNextFind;
	private ImageView m_btnReplaceNextFind_Edit;
	private ImageView m_btnReplaceNextFind_View;
	private ImageView m_btnReplaceOption;
	private ImageView m_btnReplaceOption_Edit;
	private ImageView m_btnReplaceOption_View;
	private ImageView m_btnReplace_Edit;
	private ImageView m_btnReplace_View;
	private ImageButton m_btnTTS;
	private ImageButton m_btnTTS_Edit;
	private ImageButton m_btnTTS_View;
	private ImageView m_btnUndo;
	private ImageView m_btnUndo_Edit;
	private ImageView m_btnUndo_View;
	private EditText m_edtFindModeSearch;
	private EditText m_edtFindModeSearch_Edit;
	private EditText m_edtFindModeSearch_View;
	private EditText m_edtReplaceModeReplaceWord;
	private EditText m_edtReplaceModeReplaceWord_Edit;
	private EditText m_edtReplaceModeReplaceWord_View;
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeSearch_Edit;
	private EditText m_edtReplaceModeSearch_View;
	private LinearLayout m_llActionBar;
	private LinearLayout m_llActionBar_Edit;
	private LinearLayout m_llActionBar_View;
	private LinearLayout m_llFind;
	private LinearLayout m_llFindOfReplace;
	private LinearLayout m_llFindOfReplace_Edit;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llFind_Edit;
	private LinearLayout m_llFind_View;
	private LinearLayout m_llReplace;
	private LinearLayout m_llReplaceOfReplace;
	private LinearLayout m_llReplaceOfReplace_Edit;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llReplace_Edit;
	private LinearLayout m_llReplace_View;
	private LinearLayout m_llTTS;
	private LinearLayout m_llTTS_Edit;
	private LinearLayout m_llTTS_View;
	private TextView m_tvTTSTitle;
	private TextView m_tvTTSTitle_Edit;
	private TextView m_tvTTSTitle_View;
	private TextView m_tvTitle;
	private TextView m_tvTitle_Edit;
	private TextView m_tvTitle_View;
	private String m_webAbsolutePath;
	private String m_webStorageId;
	private boolean m_bLandActionBar;
	/**
	 * 0 means edit mode; 1 and 2 both mean view mode, as setViewMode treats them the same.
	 */
	private int m_ViewMode;			// 현재 뷰모드가 무엇인지 기억해놓고..
	private Handler m_Handler;
	private ToastPopup m_menuPopup;
	private SdCardEvent m_oSDReceiver;
	private String m_strFilePath;
	private int m_nEncoding;
	private int m_displayType;
	private DictionaryPanelMain m_DictionaryPanel;
	private int m_webServicetype;
	private long m_webFileUpdatTime;
	private int m_sizequickthumbsize;
	private TimerTask mForeTimer;
	private boolean mIsChangedFontSizePref;
	private int mTempPreferenceFontSize;
	private boolean mIsChangedTextEncodingPref;
	protected int mInternalCmdType;
	private boolean m_bByMultipleLauncher;
	private boolean mbFinishCalled;
	private boolean mIsContentSearch;

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	
		// Cleared here, after creation, so that anything set up while loading the document does
		// not count as a user change.
		m_EditText.setChanged(false);
	
		// ActionBar
		if ( !m_bLandActionBar )
		{
			// Portrait is taken as width < height. A square display (equal sides) counts as
			// landscape and hides the bar.
			int displaySize[] = getDisplaySize();
			
			if ( displaySize[0] < displaySize[1] )
				m_llActionBar.setVisibility(View.VISIBLE);
			else
				m_llActionBar.setVisibility(View.GONE);
		}

		// Preference key 23 is the same key that onDestroy writes when the encoding was changed;
		// -1 is the value used when it was never set.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
		
		setScrollThumbTimer();
		
		showViewModeToast(getViewMode());
		
		// Empty File case (to 흰색)
		if (m_EditText.isNewFile())
			m_EditText.setBackgroundTheme(0);
		
		// Posted 100 ms later so the view has been laid out before scrolling. Scrolling by one
		// pixel and taking focus is skipped for files over 5 MB.
		m_Handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	if (!isOver5mb())
            	{
            		m_EditText.scrollBy(0,1);
            		m_EditText.requestFocus();
            	}
            }
        }, 100);

	}

	/**
	 * Deletes the three temporary buffer files. Missing files are skipped, and a failed delete is
	 * ignored.
	 */
	private void bufferClear()
	{
		File fileTextBuffer = new File(PATH_TEXTBUFFER);
		if (fileTextBuffer.exists())
			fileTextBuffer.delete();

		File fileLineList = new File(PATH_LINELIST);
		if (fileLineList.exists())
			fileLineList.delete();

		File fileTextBufferTemp = new File(PATH_TEXTBUFFER_TEMP);
		if (fileTextBufferTemp.exists())
			fileTextBufferTemp.delete();
	}
	
	/**
	 * Repoints the shared toolbar fields (m_btnFind, m_llFind, and so on) at either the _Edit or
	 * the _View set of views. Callers must use the shared fields only after this has run. Any
	 * value other than 0, 1 or 2 changes only m_ViewMode and leaves the fields as they were.
	 */
	public void setViewMode(int nViewMode)
	{
		m_ViewMode = nViewMode;
		
		switch (m_ViewMode)
		{
			case 0:
				m_btnFormatIcon = m_btnFormatIcon_Edit;
				m_tvTitle = m_tvTitle_Edit;
				m_btnFind = m_btnFind_Edit;
				m_btnProperties = m_btnProperties_Edit;
				m_btnMenu = m_btnMenu_Edit;
				m_btnUndo = m_btnUndo_Edit;
				m_btnRedo = m_btnRedo_Edit;
				m_llActionBar = m_llActionBar_Edit;
				m_llFind = m_llFind_Edit;
				m_llReplace = m_llReplace_Edit;
				m_llFindOfReplace = m_llFindOfReplace_Edit;
				m_llReplaceOfReplace = m_llReplaceOfReplace_Edit;
				m_llTTS = m_llTTS_Edit;
				m_tvTTSTitle = m_tvTTSTitle_Edit;
				m_btnFindOption = m_btnFindOption_Edit;
				m_edtFindModeSearch = m_edtFindModeSearch_Edit;
				m_btnFindPrevFind = m_btnFindPrevFind_Edit;
				m_btnFindNextFind = m_btnFindNextFind_Edit;
				m_btnReplaceOption = m_btnReplaceOption_Edit;
				m_edtReplaceModeSearch = m_edtReplaceModeSearch_Edit;
				m_btnReplaceNextFind = m_btnReplaceNextFind_Edit;
				m_btnReplace = m_btnReplace_Edit;
				m_edtReplaceModeReplaceWord = m_edtReplaceModeReplaceWord_Edit;
				m_btnReplaceAll = m_btnReplaceAll_Edit;
				m_btnTTS = m_btnTTS_Edit;
				m_btnDone = m_btnDone_Edit;
				m_btnRedo.setVisibility(View.VISIBLE);
				m_btnUndo.setVisibility(View.VISIBLE);
				m_btnProperties.setVisibility(View.VISIBLE);
				m_btnReplaceOption.setVisibility(View.VISIBLE);
				// m_EditText can still be null when this runs before the editor is created; only
				// the toolbar is switched then.
				if(m_EditText != null){
					m_EditText.setCursorVisible(true);
					m_EditText.setFocusable(true);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
				break;
				
			case 1:
			case 2:
				m_btnFormatIcon = m_btnFormatIcon_View;
				m_tvTitle = m_tvTitle_View;
				m_btnFind = m_btnFind_View;
				m_btnProperties = m_btnProperties_View;
				m_btnMenu = m_btnMenu_View;
				m_btnUndo = m_btnUndo_View;
				m_btnRedo = m_btnRedo_View;
				m_llActionBar = m_llActionBar_View;
				m_llFind = m_llFind_View;
				m_llReplace = m_llReplace_View;
				m_llFindOfReplace = m_llFindOfReplace_View;
				m_llReplaceOfReplace = m_llReplaceOfReplace_View;
				m_llTTS = m_llTTS_View;
				m_tvTTSTitle = m_tvTTSTitle_View;
				m_btnFindOption = m_btnFindOption_View;
				m_edtFindModeSearch = m_edtFindModeSearch_View;
				m_btnFindPrevFind = m_btnFindPrevFind_View;
				m_btnFindNextFind = m_btnFindNextFind_View;
				m_btnReplaceOption = m_btnReplaceOption_View;
				m_edtReplaceModeSearch = m_edtReplaceModeSearch_View;
				m_btnReplaceNextFind = m_btnReplaceNextFind_View;
				m_btnReplace = m_btnReplace_View;
				m_edtReplaceModeReplaceWord = m_edtReplaceModeReplaceWord_View;
				m_btnReplaceAll = m_btnReplaceAll_View;
				m_btnTTS = m_btnTTS_View;
				m_btnDone = m_btnDone_View;
				// In view mode m_btnProperties keeps whatever visibility it had before; only undo,
				// redo and replace options are hidden.
				m_btnRedo.setVisibility(View.GONE);
				m_btnUndo.setVisibility(View.GONE);
				m_btnReplaceOption.setVisibility(View.GONE);
				if(m_EditText != null)
				{
					m_EditText.setCursorVisible(false);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					m_EditText.hideSoftKeyboard();
				}
				break;
		}
	}
	
	public DictionaryPanelMain getDictionaryPanelMain(){
		return m_DictionaryPanel;
	}
	
	public void hideDictionaryPanel(){
		if (m_DictionaryPanel != null)
		{
			m_DictionaryPanel.hidePanel();
		}
	}
	
	public int getViewMode()
	{
		return m_ViewMode;
	}
	
	public int[] getDisplaySize()
	{
		int [] displaySize = new int[2];
		
		DisplayMetrics fDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(fDisplayMetrics);

		displaySize[0] = fDisplayMetrics.widthPixels;
		displaySize[1] = fDisplayMetrics.heightPixels;
		
		return displaySize;
	}
	
	/**
	 * Despite its name, this only records the quick-scroll thumb height. If decoding returns null,
	 * it falls back to 98 px.
	 */
	private void setDisplayType()
	{
		Bitmap bmDefQuickThumb = BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_normal);
		
		try
		{
			m_sizequickthumbsize = bmDefQuickThumb.getHeight();
		}
		catch(NullPointerException e)
		{
			m_sizequickthumbsize = 98;
		}
	}
	
	public int getDisplayType()
	{
		return m_displayType;
	}

	/*
	Doc Preview(Thumbnail)을 만들어 DB에 넣어주는 함수..
	*/
	public void insertThumbnail(){
		
		// Called before the drawing cache is built, so the snapshot shows the document as it is
		// about to close.
		m_EditText.prepareDocumentClose();
		
		float fEt_Height = m_EditText.getHeight();
		
		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
		
		m_EditText.buildDrawingCache();
		try{
			Bitmap original = m_EditText.getDrawingCache();
	
			// The height is capped at 212 dp and the width keeps a 0.6855346 ratio to it. For
			// example, with a 212 px height the width is 212 * 0.6855346 ≈ 145 px.
			float fHeight = Math.min(fEt_Height, Utils.dipToPixel(this, 212.0F));
			float fWidth = fHeight * 0.6855346F;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// In portrait the crop height equals the bitmap width. For example, a 720 px wide
				// cache gives a 493 x 720 crop. The full bitmap is used when the cache is shorter
				// than that.
				int nCrop_W = (int) (original.getWidth() * 0.6855346F);
				int nCrop_H = original.getWidth();
				
				if (nCrop_W <= original.getWidth() && nCrop_H <= original.getHeight()) {
					original = Bitmap.createBitmap(original, 0, 0, nCrop_W, nCrop_H);
				} else {
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight());
				}
			}else{
				// In landscape the crop keeps the full height and narrows the width by the same
				// ratio.
				int nCrop_W = (int) (original.getHeight() * 0.6855346F);
				int nCrop_H = original.getHeight();

				if (nCrop_W <= original.getWidth() && nCrop_H <= original.getHeight()) {
					original = Bitmap.createBitmap(original, 0, 0, nCrop_W, nCrop_H);
				} else {
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight());
				}
			}
	
			Bitmap bitmap = Bitmap.createScaledBitmap(original, (int) fWidth, (int) fHeight, true);
			
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, byteArray );
			byte[] b = byteArray.toByteArray();
			if (m_webServicetype == -1) {
				thumbnailMgr.InsertFileInfoToDB(m_strFilePath, b, "", "", "", 0, 0);
			} else {
				thumbnailMgr.InsertFileInfoToDB(m_webAbsolutePath, m_webFileUpdatTime, m_webServicetype, m_webStorageId, b, "", "", "", 0, 0);
			}
		}catch (OutOfMemoryError e){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish()
	{
		mIsContentSearch = false;
		mbFinishCalled = true;
		
		// When this screen is being replaced through the multiple-launcher path, the app files
		// directory is kept; otherwise it is emptied.
		if (m_bByMultipleLauncher == false)
			FileUtils.deleteDirectory(getFilesDir(), false);

		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType,null, null, null);
		
		MyApplication.getInstance().setCurrentTextEditor(null);
		
		super.finish();
	}
	
	private Handler mNewOpenHandler;
	/**
	 * Broadcasts CLOSE with the internal command, then finishes. The handler is kept until
	 * onDestroy, which signals it with message 2 after 300 ms, once this screen is torn down.
	 */
	public void fisnishbyMultipleLauncher(int internalcmdtype, Handler newopenhandler)
	{
		mNewOpenHandler = newopenhandler;
		Intent intent = new Intent();
		intent.setAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		intent.putExtra("INTCMD", internalcmdtype);
	    sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		// The text is saved before receivers and handlers are released below.
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath, false, true, false);

		if( m_oSDReceiver != null )
		{
			unregisterReceiver(m_oSDReceiver);
		}
		
		if( m_br != null )
		{
			unregisterReceiver(m_br);
		}

		if (m_TTSmanager != null) {
			m_TTSmanager.unregisterReceiver();
		}
		if(m_currentOpenPathList!=null)
		{
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index!=-1)
				m_currentOpenPathList.remove(index);
		}

		// file list 초기화 
		PrintManager.folderInitialize();
		
		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			if( m_DictionaryPanel != null )
			{
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		
		MyApplication.getInstance().setCurrentTextEditor(null);
		if( m_Qshandler != null ){
			m_Qshandler.removeCallbacksAndMessages(null);
		}
		if( m_Handler != null ){
			m_Handler.removeCallbacksAndMessages(null);
		}
		if( m_TTSmanager != null ){
			m_TTSmanager.removeAllMessage();
		}
		if( m_menuPopup != null ){
			m_menuPopup.removeAllMessage();
		}
		if( m_DictionaryPanel != null ){
			m_DictionaryPanel.removeAllMessage();
		}
		// Shared engine resources are released only on a real finish, not when the system destroys
		// the activity for a configuration change.
		if(isFinishing()) {
			if (InterfaceManager.getInstance().useOfficeResume()) {
				if( mForeTimer != null ){
					mForeTimer.cancel();
				}
			}
			
			if( InterfaceManager.getInstance().isMemoryOpen())
				EvInterface.getInterface().IReleaseMFileManager();

			InterfaceManager.releaseInstance();
		}
		
		// The preference writes below come after super.onDestroy. They persist only values that
		// changed during this session.
		super.onDestroy();
		
		if (mIsChangedFontSizePref) {
			RuntimeConfig.getInstance().setIntPreference(this, 21, mTempPreferenceFontSize);
		}
		if (mIsChangedTextEncodingPref) {
			RuntimeConfig.getInstance().setIntPreference(this, 23, mTempPreferenceTextEncoding);
		}
		// When the system destroyed the activity without finish(), the editor registration and
		// open info are cleared here instead.
		if (!mbFinishCalled) {
			MyApplication.getInstance().setCurrentTextEditor(null);
	    	MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType,null, null, null);
		}
		
		if (mNewOpenHandler != null) {
			mNewOpenHandler.sendEmptyMessageDelayed(2, 300);
			mNewOpenHandler = null;
		}
		
		// After a meeting document closes, the meeting viewer is relaunched with the same id, name
		// and password, posted so it runs after teardown.
		if(mMeetingId != null){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), DocViewerActivity.class);
					
					intent.putExtra("EXTRA_PUSH_JOIN", mPush_Join);
					intent.putExtra("ID", mMeetingId);
					intent.putExtra("NAME", mMeetingName);
					intent.putExtra("PASSWORD", mMeetingPassword);
					
					startActivity(intent);
				}
			});
		}

		unregisterReceiver(messageReceiver);
	}
	
	public void onFontSizeChanged(int aValue) {
		mIsChangedFontSizePref = true;
		mTempPreferenceFontSize = aValue;
	}

	public void onTextEncodeChanged(int aValue) {
		mIsChangedTextEncodingPref = true;
		mTempPreferenceTextEncoding = aValue;		
	}
	
	@Override
	protected void onPause()
	{
		// Show mode 2 is the one whose find field is saved. The search word is stored under
		// "findtext" so it can be restored later.
		if( getShowMode() == 2 )
		{
			SharedPreferences preference = getSharedPreferences("findtext", MODE_PRIVATE);
			SharedPreferences.Editor editPreference = preference.edit();
			String strFindWord = m_edtFindModeSearch.getText().toString();
			editPreference.putString("findtext", strFindWord);
			editPreference.commit();
		}
		
		if( m_optionMenu != null ){
			m_optionMenu.dismissPopupWindow();
		}
		if( m_menuPopup != null )
			m_menuPopup.dismiss();
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.onPause();

		super.onPause();
	}
	
	@Override
	protected void onStop(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // TTS is paused only while the screen is on, so a stop caused by the screen turning off
        // keeps speech going.
        if(isScreenOn) m_TTSmanager.onPause();
        
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		// The keyboard is restored only when the editor has focus and the TTS bar is hidden. It is
		// shown only in edit mode.
		if(m_EditText.hasFocus() && m_llTTS.getVisibility() != View.VISIBLE){
			if (getViewMode() == 0) {
				m_EditText.showSoftKeyboard();
			} else {
				m_EditText.hideSoftKeyboard();
			}
		}else if(m_edtFindModeSearch.isFocused()){
			ImmManager imm = new ImmManager(this);
			imm.showDelayedIme();
		}
		
		super.onResume();

		// Show mode 3 moves focus from the editor to the replace search field.
		if( getShowMode() == 3)
		{
			if( m_EditText.hasFocus() )
				m_edtReplaceModeSearch.requestFocus();
		}
		
		if(m_strFilePath != null)
			m_EditText.setOpenDialog(m_strFilePath);
	}
}
