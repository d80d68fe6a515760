package com.privenex.office.baseframe;

import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

import java.io.File;

/**
 * 
 * ViewerActivity 에서 공통으로 가지고 있어야 할 interface 를 구현해 놓은 클래스
 * 
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, 
		EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, 
		E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE,
		E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
		E.EV_DOCEXTENSION_TYPE , EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
		EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID,
		EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{

	public int mDocType;
	public int mDocExtensionType;
	protected boolean bEncryptDoc;
	protected EvBaseView mView;
	
	public EvInterface mEvInterface;
	public MainActionBar mMainActionBar;
	
	protected String		mstrOpenFilePath		= null;

    protected int mSyncFileServiceType;
    protected String mSyncFilePath;
    protected String mSyncFileTargetId;
    protected String mSyncFileStorageId;

	protected QuickScrollView mQuickScroll;
	

	protected PenDrawOptionsView	mPenDrawOption;

	protected boolean				m_bBroadcastMode		= false;
	protected boolean				m_bBroadcastMaster		= false;
	protected boolean				m_bBroadcastSingle		= false;
	protected boolean				m_bBroadcastOpen		= false;
	protected boolean				m_bBroadcastSave		= false;
	protected boolean				m_bBroadcastChange		= false;
	
	protected int					m_nBroadcastAttendee;
	
	protected LinearLayout			mBroadcastTitle;
	private LinearLayout			mLayoutImageMode;
	private MarkerModeImageView		mImageMode;
	private ImageView				mImageSettings;
	private ImageView				mImageEraser;
	private ImageView				mImageEraseAll;
	
	private ImageButton				mBtnAlone;
	private ImageButton				mBtnClose;
	private TextView				mTextTitleInfo;

	private LinearLayout			mModeOption;
	private ImageView				mNormalMode;
	private ImageView				mPointerMode;
	private ImageView				mPenDrawMode;

	
	private LinearLayout			mPointerOption;
	private int						mPointerColor;
	private MarkerColorImageView	mPointerColor01;
	private MarkerColorImageView	mPointerColor02;
	private MarkerColorImageView	mPointerColor03;
	private MarkerColorImageView	mPointerColor04;
	private MarkerColorImageView	mPointerColor05;
	
	private PointerDrawView			mPointerView;
	
	protected int					mBroadcastMode;
	private int						mLastMode;
	private int						mLastPage;
	private int						mLastPosX, mLastPosY;
	private int						mLastWidth;
	private int						mLastOrientation;
	
    private int						mSavedMode;

	private Handler					mBroadcastHandler;
		
	private void setBroadcastInfo(int nAttendee) {
		m_nBroadcastAttendee = nAttendee;
		
		String strMsg = getResources().getString(R.string.bc_msg_attendee);
		String strMsgCount = getResources().getString(R.string.bc_msg_attendee_count);
		// The count shown is nAttendee minus one; with 4 attendees the text shows 3.
		String strMsgInfo = strMsg + String.format(strMsgCount, nAttendee-1);
		
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(strMsgInfo);
		// Only the count part, from the end of strMsg to the end of the text, is drawn in the key
		// colour.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), strMsg.length(), strMsgInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(mTextTitleInfo != null) mTextTitleInfo.setText(spannable);
	}
	
	public void setBroadcastActionBarFocus() {
		mBtnClose.requestFocusFromTouch();
		mBtnClose.requestFocus();
	}

	protected void onStartBroadcast() {
		m_bBroadcastMode = true;
		m_bBroadcastMaster = true;
		if (mMainActionBar != null)
			mMainActionBar.changeActionBarMode(false, false);
		initBroadcastMode();
		mEvInterface.ISetPenMode(0, true);
		mView.setActionMode(0);

		onChangeScreen(getOrientation());
	}

	protected void onEndBroadcast() {

        // An open request finishes the activity, or asks to save first, instead of returning to
        // the normal viewer.
        if(m_bBroadcastOpen){
            // This extension type goes through the PDF viewer's save dialog, so this branch
            // assumes the activity is a PDFViewerActivity.
            if (mDocExtensionType == 6) {
    			if (isBroadcastSlave() && BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
    				((PDFViewerActivity) this).showSaveDialog();
    			else {
    				if(m_bBroadcastChange)
    					Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
    				finish();
    			}
    		} else {
    			if (isBroadcastSlave()) {
    				// If no save is pending yet, the editor's modified flag decides whether the
    				// slave is offered a save.
    				if (BroadcastInfo.getInstance().allowSave() && !m_bBroadcastSave && mEvInterface != null)
    					m_bBroadcastSave = mEvInterface.IDocumentModified_Editor();
    				if (BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
    					showDialog(24);
    				else {
    					if(m_bBroadcastChange)
    						Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
    					finish();
    				}
    			} else {
    				// The master finishes without asking when the document is unchanged, when the
    				// interface is null, or when a document change is under way.
    				if (mEvInterface == null || !mEvInterface.IDocumentModified_Editor() || m_bBroadcastChange)
    					finish();
    				else
    					showDialog(24);
    			}
    		}
        } else {
        	// Ending without an open request leaves the document open and resets pen mode, action
        	// mode and the action bar to normal viewing.
        	terminateBroadcastMode();
    		m_bBroadcastMode = false;
    		m_bBroadcastMaster = false;
    		if (mEvInterface != null)
    			mEvInterface.ISetPenMode(0, true);
    		mView.setActionMode(0);
    		if (mMainActionBar != null)
    			mMainActionBar.changeActionBarMode(false, false);
        }
		

	}

	protected void onChangeDocument() {
		// getParent returns null for a path with no parent folder; the stored preference folder is
		// used in that case.
		String strFolder = new File(mstrOpenFilePath).getParent();
		if(strFolder == null)
			strFolder = RuntimeConfig.getInstance().getStringPreference(this, 15, strFolder);
		Intent intent = new Intent(this, FileSelectActivity.class);
		intent.putExtra("key_interanl_mode", 17);
		intent.putExtra("key_current_folder", strFolder);
		intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);
        // For a synced file these extras replace the local folder with the sync location; -1 marks
        // a file that is not synced.
        if(mSyncFileServiceType != -1) {
            intent.putExtra("key_service_type", mSyncFileServiceType);
            intent.putExtra("key_storage_type", 2);
            intent.putExtra("key_current_folder", mSyncFilePath);
            intent.putExtra("key_file_id", mSyncFileTargetId);
            intent.putExtra("key_account_id", mSyncFileStorageId);
        }
		startActivityForResult(intent, 61);
	}

    protected void onBeforeSave() {
        // The mode is recorded before the save so onAfterSaved can restore it afterwards.
        mSavedMode = mBroadcastMode;
    }

    protected void onAfterSaved() {
		if (m_bBroadcastMode) {
            // Restores the recorded mode and then sends message 202; the handler processes them in
            // this order.
            mBroadcastHandler.sendMessage(mBroadcastHandler.obtainMessage(201, mSavedMode, 0));
			mBroadcastHandler.sendEmptyMessage(202);
			m_bBroadcastSave = false;
		}
    }

	private void initModeOption() {
		mModeOption = (LinearLayout) findViewById(R.id.broadcast_mode_option);
		mNormalMode = (ImageView) findViewById(R.id.broadcast_mode_normal);
		mPointerMode = (ImageView) findViewById(R.id.broadcast_mode_pointer);
		mPenDrawMode = (ImageView) findViewById(R.id.broadcast_mode_marker);

		mNormalMode.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mNormalMode,
						R.string.string_free_drawing_scroll_mode);
				return true;
			}
		});
		mPointerMode.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPointerMode,
						R.string.slide_show_tooltip_Pointer);
				return true;
			}
		});
		mPenDrawMode.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPenDrawMode,
						R.string.freedraw_mode_pen);
				return true;
			}
		});
		
		// Document type 5 has no pen option, so the mode list is narrowed to two entries.
		if (mDocType == 5) {
			mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120);
			mPenDrawMode.setVisibility(View.GONE);
		}
	}

	private void initPointerOption() {
		mPointerOption = (LinearLayout) findViewById(R.id.broadcast_pointer_option);
		mPointerColor01 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color01);
		mPointerColor02 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color02);
		mPointerColor03 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color03);
		mPointerColor04 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color04);
		mPointerColor05 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color05);

		mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
		mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
		mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
		mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
		mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

		// Starts with the first colour selected, matching the selected state set on its view.
		mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
		mPointerColor01.setSelected(true);
	}

	/**
	 * Returns the colour view whose colour equals the current pointer colour, or null if none
	 * matches.
	 */
	private MarkerColorImageView getPointerColor() {
		if (mPointerColor == mPointerColor01.getColor())
			return mPointerColor01;
		if (mPointerColor == mPointerColor02.getColor())
			return mPointerColor02;
		if (mPointerColor == mPointerColor03.getColor())
			return mPointerColor03;
		if (mPointerColor == mPointerColor04.getColor())
			return mPointerColor04;
		if (mPointerColor == mPointerColor05.getColor())
			return mPointerColor05;
		return null;
	}
	
	private void initPenDrawOption() {
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
	}

	private void setNormalMode() {
		mView.setActionMode(0);
		mEvInterface.ISetPenMode(0, true);
	}

	private void setPointerMode() {
		mView.setActionMode(16);
		mEvInterface.ISetPenMode(0, true);
		mPointerView.setVisibility(View.VISIBLE);
		mPointerView.setColor(mPointerColor);
		if (mView.mGestureProc != null) mView.mGestureProc.setPointerView(mPointerView);
	}

	private int mSinglePenMode;
	private int mSinglePenSize;
	private int mSinglePenColor;
	private int mSinglePenTransparency;
	private void setPenDrawMode(int nPenMode, int nPenSize, int nPenColor, int nPenTransparency) {
		// A slave keeps the last pen values it was given so that onChangeBroadcastMode can reapply
		// them when single mode ends.
		if(isBroadcastSlave()) {
			mSinglePenMode = nPenMode;
			mSinglePenSize = nPenSize;
			mSinglePenColor = nPenColor;
			mSinglePenTransparency = nPenTransparency;
		}
		
		mView.setActionMode(12);
		mEvInterface.ISetInfraPenDrawMode(1);
		setFreeDrawMode (true);
		mEvInterface.ISetPenMode(nPenMode, true);
		mEvInterface.ISetPenSize(nPenSize);
		mEvInterface.ISetPenColor(nPenColor);
		mEvInterface.ISetPenTransparency(nPenTransparency);
	}

	private void setEraserMode() {
		mView.setActionMode(14);
		mEvInterface.ISetPenMode(9, true);
	}

	private void onChangeBroadcastMode(int nMode) {	
		// The pointer overlay is hidden first and shown again only by setPointerMode, so no other
		// mode leaves it visible.
		mPointerView.setVisibility(View.GONE);
		switch(nMode) {
			case 0:
				setNormalMode();
				break;

			// list modes only open option panels and leave the current mode untouched
			case 1:
			case 3:
			case 5:
				return;

			case 2:
				setPointerMode();
				break;
			
			case 4:
				// Mode 4 reapplies the pen values stored by setPenDrawMode on a slave; before any
				// such call they are all zero.
				setPenDrawMode(mSinglePenMode, mSinglePenSize, mSinglePenColor, mSinglePenTransparency);
				break;
			
			case 6:
				setEraserMode();
				break;

			default:
				break;
		}
		// Reached only for modes that change behaviour; modes 1, 3 and 5 return early so
		// mBroadcastMode keeps the last working mode.
		mBroadcastMode = nMode;
	}

	private void setBroadcastMode(int nMode) {
		// Repeating the current mode does nothing, so a second request for the same mode does not
		// resend commands to the server or rebuild the option panels.
		if (mBroadcastMode != nMode) {
			// Every panel, selection and the pointer overlay is reset before the switch, so each
			// case only turns on what it needs.
			mModeOption.setVisibility(View.GONE);
			mPenDrawOption.setVisibility(View.GONE);
			mPointerOption.setVisibility(View.GONE);
			mLayoutImageMode.setSelected(false);
			mImageMode.setSelected(false);
			mImageSettings.setSelected(false);
			mImageEraser.setSelected(false);
			mPointerView.setVisibility(View.GONE);

			switch (nMode) {
				case 0 :
					mImageMode.setImageResource(R.drawable.slide_ico_slide);
					mImageSettings.setVisibility(View.GONE);
					mImageEraser.setVisibility(View.GONE);
					mImageEraseAll.setVisibility(View.GONE);
					
					setNormalMode();
					if (isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(nMode);
					break;

				case 1 :
					mModeOption.setVisibility(View.VISIBLE);
					mImageMode.setSelected(true);
					mLayoutImageMode.setSelected(true);
					mNormalMode.setSelected(false);
					mPointerMode.setSelected(false);
					mPenDrawMode.setSelected(false);

					// For an encrypted document the pen option is removed from the list and the
					// list is narrowed to match, as initModeOption does for document type 5.
					if (bEncryptDoc && mPenDrawMode.getVisibility() == View.VISIBLE) {
						mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120);
						mPenDrawMode.setVisibility(View.GONE);
					}
					// The mode list highlights the mode that was active before the list opened,
					// because mBroadcastMode is updated only after this switch; the eraser counts
					// as pen drawing.
					if (mBroadcastMode == 0) mNormalMode.setSelected(true);
					else if (mBroadcastMode == 2) mPointerMode.setSelected(true);
					else if (mBroadcastMode == 4 || mBroadcastMode == 6) mPenDrawMode.setSelected(true);
					break;

				case 2 :
					// The pointer icon follows the selected colour; any colour not matched here,
					// including the first one, uses the default pointer icon.
					if (mPointerColor == mPointerColor02.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
					else if (mPointerColor == mPointerColor03.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
					else if (mPointerColor == mPointerColor04.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
					else if (mPointerColor == mPointerColor05.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
					else mImageMode.setImageResource(R.drawable.slide_ico_pointer);

					mImageSettings.setVisibility(View.VISIBLE);
					mImageSettings.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings,
									R.string.slide_show_tooltip_pointer_setting);
							return true;
						}
					});
					mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
					
					mImageEraser.setVisibility(View.GONE);
					mImageEraseAll.setVisibility(View.GONE);
					
					setPointerMode();
					// Only the master sends its mode and options to the server; a slave applies
					// changes locally.
					if (isBroadcastMaster()) {
						// The pointer colour is sent before the mode change, so receivers already
						// have the colour when they enter pointer mode.
						ServerCommandManager.getInstance().sendPointerOption(mPointerColor);
						ServerCommandManager.getInstance().sendChangeMode(nMode);
					}
					break;

				case 3 :
					mPointerOption.setVisibility(View.VISIBLE);
					mImageSettings.setSelected(true);
					break;

				case 4 :
					mImageMode.setImageResource(R.drawable.slide_ico_pen);
					mImageSettings.setVisibility(View.VISIBLE);
					mImageSettings.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings,
									R.string.slide_show_tooltip_pen_setting);
							return true;
						}
					});
					mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
					mImageEraser.setVisibility(View.VISIBLE);
					mImageEraseAll.setVisibility(View.VISIBLE);
					mImageEraser.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraser,
									R.string.slide_show_tooltip_erase);
							return true;
						}
					});
					mImageEraseAll.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraseAll,
									R.string.slide_show_tooltip_erase_all);
							return true;
						}
					});

					// map the option view's tool type to the engine pen mode
					int nPenMode = 0;
					// Option types not listed keep pen mode 0.
					switch (mPenDrawOption.getType()) {
						case 0:
							nPenMode = 2;
							break;
						case 1:
							nPenMode = 4;
							break;
						case 2:
							nPenMode = 1;
							break;
						case 3:
							nPenMode = 7;
							break;
					}
					// Converts the option view's thickness to the engine pen size by scaling by
					// 72/10 with integer division, so thickness 5 gives 5*72/10 = 36 and thickness
					// 1 gives 7.
					int nPenSize = mPenDrawOption.getThickness() * 72 / 10;

					setPenDrawMode(nPenMode, nPenSize, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
					if (isBroadcastMaster()) {
						// Sends the already converted pen size, so receivers get the same value
						// passed to setPenDrawMode here.
						ServerCommandManager.getInstance().sendMarkerOption(nPenMode, nPenSize, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
						ServerCommandManager.getInstance().sendChangeMode(nMode);
					}
					break;

				case 5 :
					mPenDrawOption.setVisibility(View.VISIBLE);
					mImageSettings.setSelected(true);
					break;

				case 6 :
					mImageEraser.setSelected(true);
					setEraserMode();
					if (isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(nMode);
					break;
			}
			mBroadcastMode = nMode;
		}
	}

	private void changeSingleMode() { 	
		if (isBroadcastSingle()) { 		
			// Sheet documents are restored by moving to the saved sheet index; the stored index is
			// passed plus one to IMovePage.
			if (mDocType == 2) mEvInterface.IMovePage(6, mLastPage + 1);	
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY, mLastWidth);
			setOrientation(mLastOrientation); 	
		} 	
			else {
			// Saves the shared mode so it can be reapplied through onChangeBroadcastMode when
			// single mode is left.
			mLastMode = mBroadcastMode;
			
			// The interface may still be null here, so it is fetched before reading the sheet
			// index and screen position.
			if(mEvInterface == null) mEvInterface = EvInterface.getInterface();
			
			if (mDocType == 2) mLastPage = mEvInterface.IGetCurrentSheetIndex();
			EV.SCREEN_INFO info = mEvInterface.IGetScreenPos();
			mLastPosX = info.nX;
			mLastPosY = info.nY;
			mLastWidth = info.nWidth;
			mLastOrientation = getResources().getConfiguration().orientation;	
			
			// Single mode is entered with orientation 0 passed to setOrientation; the user's
			// orientation was saved above and is restored on leaving.
			setOrientation(0);

		} 	
		// The branch above runs on the state before this flip: leaving single mode restores the
		// saved view, entering it saves the view, so the save must happen before the toggle.
		m_bBroadcastSingle = !m_bBroadcastSingle; 	
		if (m_bBroadcastSingle) { 		
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff); 		
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off)); 	
			onChangeBroadcastMode(0); 		
			// Gestures are enabled only while in single mode, where the user moves the document
			// independently.
			if (mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(true); 	
		} else { 		
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon); 		
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));	
			onChangeBroadcastMode(mLastMode); 		
			if (mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(false);  
			mQuickScroll.hide(); 		
			// On returning to the shared session the quick scroll is hidden and message 100 is
			// sent to the broadcast handler.
			mBroadcastHandler.sendEmptyMessage(100); 	
		} 
	}
}
