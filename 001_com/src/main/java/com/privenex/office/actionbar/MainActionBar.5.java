package com.privenex.office.actionbar;

import android.widget.ImageButton;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class MainActionBar  implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE {

	private EvBaseViewerActivity mActivity;
	private int mOnEdit;

	/* Button */
	private ImageButton mViewSave;
	private ImageButton mViewFind;
	private ImageButton mViewMenu;
	private ImageButton mEditFind;

	/* Etc */
	private int mDocType;
	private int mDocExtType;
	private String mDocOpenPath;
	public boolean mbPolarisPrint;

	/* popover menu */
	private ActionBarPopupMenu mMenuPopup;

	/**
	 * Builds the save popover for the current document type and mode. Each item's enabled state
	 * comes from checkPopoverItemEnable with the same id, so ids and enable checks must stay
	 * paired.
	 */
	private void setPopoverItemSave() {
		if(isEditMode()) {
			switch(mDocType) {
				case 1:
				case 2:
				case 3:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(2, R.drawable.popover_ico_exportpdf, false, checkPopoverItemEnable(2));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					// Print is added only when the model supports printing and mbPolarisPrint is
					// set. Both are checked every time the menu is built.
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 5:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				default:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
			}
			// Broadcast (menu 128) is kept only when the feature is on for this activity and the
			// path has a supported extension. The text after the last dot is lowercased first, so
			// "Report.PPTX" is checked as "pptx". A path with no dot has lastIndexOf -1, so the
			// whole path is passed. The null and empty checks must stay ahead of substring.
			if(CMModelDefine.HOME.USE_BROADCAST(mActivity) && mDocOpenPath != null && mDocOpenPath.length() != 0 && FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()))
				;
			else {
				mMenuPopup.deleteMenu(128);
			}

			// The user config is applied after the switch, so it can remove items the switch
			// added. Read-only removes save, save as and PDF export whatever the document type is.
			final IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
			if (userConfig.bReadOnly || !userConfig.bSave) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(1);
			}
			if (userConfig.bReadOnly || !userConfig.bSaveAs) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(3);
			}
			if (userConfig.bReadOnly || !userConfig.bExportToPdf) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(2);
			}
		} else {
			switch(mDocType) {
				case 1:
				case 2:
				case 3:
					// With extension type 37, only the email item is added. The break leaves the
					// switch early, so no save, export or print items are added.
					if( 37 == mDocExtType ) {
						mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
						break;
					}
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(2, R.drawable.popover_ico_exportpdf, false, checkPopoverItemEnable(2));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 5:
					mMenuPopup.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 6:
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
				case 38:
					mMenuPopup.addMenu(88, R.drawable.popover_ico_email, false, checkPopoverItemEnable(88));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;

				// For document types not listed above, view mode offers save as but no plain save.
				default:
					mMenuPopup.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));
					if( CMModelDefine.B.USE_PRINT()&& mbPolarisPrint )
						mMenuPopup.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));
					break;
			}
			// Same broadcast rule as in edit mode: unless every condition holds, menu 128 is
			// removed.
			if(CMModelDefine.HOME.USE_BROADCAST(mActivity) && mDocOpenPath != null && mDocOpenPath.length() != 0 && FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()))
				;
			else
				mMenuPopup.deleteMenu(128);

			// Removals happen after adding, so a read-only or restricted config overrides the
			// per-type menu built above.
			final IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
			if (userConfig.bReadOnly || !userConfig.bSave) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(1);
			}
			if (userConfig.bReadOnly || !userConfig.bSaveAs) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(3);
			}
			if (userConfig.bReadOnly || !userConfig.bExportToPdf) {//set readonly/ edit Mode
				mMenuPopup.deleteMenu(2);
			}
		}
	}

	/**
	 * In edit mode this fills the insert popover for the document type. In view mode it adds no
	 * items: it clears both find buttons, disables menu and save, and then runs actionFindProc.
	 */
	private void setPopoverItemInsert() {
		if(isEditMode()) {
			switch(mDocType) {
				case 1:
					// With mOnEdit at 0 the full insert set is shown. Any other value limits it to
					// image, camera and symbol.
					if(mOnEdit == 0) {
						mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
						mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
						if( CMModelDefine.B.USE_HYPERLINK() )
							mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
						mMenuPopup.addMenu(25, R.drawable.popover_ico_textbox, false, checkPopoverItemEnable(25));
						mMenuPopup.addMenu(17, R.drawable.popover_ico_shape, false, checkPopoverItemEnable(17));
						mMenuPopup.addMenu(18, R.drawable.popover_ico_table, false, true);
						mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, true);
						mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
						mMenuPopup.addMenu(131, R.drawable.popover_ico_etc, false, true);
					} else {
						mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
						mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
						mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
					}
					break;
				case 2:
					mMenuPopup.addMenu(23, R.drawable.popover_ico_image_normal, false, true);
					mMenuPopup.addMenu(24, R.drawable.popover_ico_camera_normal, false, true);
					mMenuPopup.addMenu(25, R.drawable.popover_ico_textbox, false, true);
					mMenuPopup.addMenu(17, R.drawable.popover_ico_shape_normal, false, true);
					mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, checkPopoverItemEnable(19));
					mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
					if( CMModelDefine.B.USE_HYPERLINK() )
						mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
					break;
				case 3:
					mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
					mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
					// Video insert (115) is left out when the activity reports extension type 1.
					if(mActivity.getDocExtensionType() != 1)
						mMenuPopup.addMenu(115, R.drawable.popover_ico_video, false, true);
					// This type uses ids 116 and 117 for horizontal and vertical text boxes
					// instead of 25.
					mMenuPopup.addMenu(116, R.drawable.popover_ico_textbox, false, true);
					mMenuPopup.addMenu(117, R.drawable.popover_ico_textbox_vertical, false, true);
					mMenuPopup.addMenu(17, R.drawable.popover_ico_shape, false, true);
					mMenuPopup.addMenu(18, R.drawable.popover_ico_table, false, true);
					mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, true);
					mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(89));
					if( CMModelDefine.B.USE_HYPERLINK() )
						mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
					break;
				case 6:
					// When HWP edit support is off, this type gets an empty insert popover.
					if(CMModelDefine.B.USE_HWP_EDIT_SUPPORT()){
						mMenuPopup.addMenu(23, R.drawable.popover_ico_image, false, true);
						mMenuPopup.addMenu(24, R.drawable.popover_ico_camera, false, true);
						if( CMModelDefine.B.USE_HYPERLINK() )
							mMenuPopup.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
						mMenuPopup.addMenu(25, R.drawable.popover_ico_textbox, false, true);
						mMenuPopup.addMenu(17, R.drawable.popover_ico_shape, false, true);
						mMenuPopup.addMenu(18, R.drawable.popover_ico_table, false, true);
						mMenuPopup.addMenu(19, R.drawable.popover_ico_chart, false, true);
						mMenuPopup.addMenu(52, R.drawable.popover_ico_bookmark, false, true);
						mMenuPopup.addMenu(89, R.drawable.popover_ico_symbol, false, true);
						mMenuPopup.addMenu(131, R.drawable.popover_ico_etc, false, true);
					}
					break;
				default:
					break;
			}
		} else {
			// Selection and enabled state are reset before actionFindProc, so that it runs from a
			// known button state.
			mViewFind.setSelected(false);
			mEditFind.setSelected(false);
			mViewMenu.setEnabled(false);
			mViewSave.setEnabled(false);
			actionFindProc();
		}
	}

	/**
	 * Returns true only for document types 1, 2, 3, 5 and 6. All other types return false.
	 */
	private boolean isMeetingSupport() {
		boolean ret = false;
		switch (mDocType) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
}
