/*
 * Shows a confirmation dialog with positive and negative buttons for the sheet merge and delete
 * types, using the same helper pattern as the one-button dialog. The constructor picks a helper
 * per type, the helper reads listeners from the show arguments, then the base class builds the
 * dialog.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.privenex.orangepolarismeeting.mobile.R;

public class TwoButtonDialog extends BaseDialog{

	private interface TwoDialogable{
		void inflateDialog(Object... a_args);
		void onLocaleChanged();
	}

	private abstract class abstractDialog implements TwoDialogable{
		@Override
		public void inflateDialog(Object... a_args) {
		};

		@Override
		public void onLocaleChanged() {
		}
	}

	private TwoDialogable mTwoDialog;

	public TwoButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance){

		super(a_context, a_type,a_Instance);
		// Yes/No defaults. Both helpers replace them with OK/Cancel in their constructors, which
		// run after these lines.
		mPositiveId = R.string.cm_btn_yes;
		mNegativeId = R.string.cm_btn_no;

		switch(a_type){
		case SHEET_MERGE:
			mTwoDialog = new SheetMergeCellDialog();
			break;
		case SHEET_DELETE:
			mTwoDialog = new SheetDeleteDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void inflateDialog(Object... a_args) {
		// Runs first so that the listeners it stores are applied by the base call.
		mTwoDialog.inflateDialog(a_args);
		super.inflateDialog(a_args);
	}
	
	@Override
	public void onLocaleChanged() {
		mTwoDialog.onLocaleChanged();
		super.onLocaleChanged();
	}

	/***************************************************************************************
	 * sheetMergeCell
	 ***************************************************************************************/
	private class SheetMergeCellDialog extends abstractDialog{

		public SheetMergeCellDialog(){
			mMessageId = R.string.dm_merge_cells_msg;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}

		@Override
		public void inflateDialog(Object... a_args) {
			// Only a click listener is expected; the cancel and key listeners stay null.
			mClickListener = (DialogInterface.OnClickListener)a_args[0];
		}
	};

	/***************************************************************************************
	 * sheetDelete
	 ***************************************************************************************/
	private class SheetDeleteDialog extends abstractDialog{

		public SheetDeleteDialog(){
			mMessageId = R.string.dm_msg_confirm_delete;
			mPositiveId = R.string.cm_btn_ok;
			mNegativeId = R.string.cm_btn_cancel;
		}

		@Override
		public void inflateDialog(Object... a_args) {
			// Expects a click listener, then a key listener.
			mClickListener = (DialogInterface.OnClickListener)a_args[0];
			mKeyListener = (DialogInterface.OnKeyListener)a_args[1];
		}
	};

}
