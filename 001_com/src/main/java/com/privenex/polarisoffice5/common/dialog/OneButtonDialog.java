/*
 * Shows a dialog with a single OK button whose text and listeners depend on the DialogType. The
 * constructor picks one helper object per type. At show time the helper runs first to unpack the
 * caller's arguments into the base fields, then the base class copies them into the builder. On a
 * locale change the helper likewise refreshes computed message strings before the base class
 * reapplies them. Fixed-message types only set resource ids in their constructors, while the
 * search, replace and cloud-error types read listeners and data from the argument array in a fixed
 * order.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privenex.orangepolarismeeting.mobile.R;

public class OneButtonDialog extends BaseDialog{

	/**
	 * Per-type hook; both methods write the enclosing dialog's protected fields.
	 */
	private interface OneDialogable{
		void inflateDialog(Object... a_args);
		void onLocaleChanged();
	}

	/**
	 * No-op defaults for types whose text is fully set by their constructor.
	 */
	private abstract class abstractDialog implements OneDialogable{
		@Override
		public void inflateDialog(Object... a_args) {
		};

		@Override
		public void onLocaleChanged() {
		}
	}

	private OneDialogable mOneDialog;

	public OneButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance){
		super(a_context, a_type, a_Instance);
		// Set after super() so that init() does not reset it.
		mPositiveId = R.string.cm_btn_ok;

		// Helpers are built here, after the base constructor has reset the fields, so the ids they
		// assign stay in place.
		switch(a_type){
		case SEARCH_RESULT:
			mOneDialog = new SearchResultDialog();
			break;
		case REPLACE_RESULT:
			mOneDialog = new ReplaceResultDialog();
			break;
		case PROTECT_READ_ONLY:
			mOneDialog = new ReadOnlyDialog();
			break;
		case WRITE_PASSWORD_ONLY:
			mOneDialog = new WritePasswordOnlyDialog();
			break;
		case READ_PASSWORD_ONLY:
			mOneDialog = new ReadPasswordOnlyDialog();
			break;
		case EDIT_PROTECT:
			mOneDialog = new EditProtextDialog();
			break;
		case PRINT_NO_CONTENT:
			mOneDialog = new PrintNoContentDialog();
			break;
		case CLOUD_ERROR:
			mOneDialog = new CloudErrorDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void inflateDialog(Object... a_args) {

		// Must precede the base call, which reads the fields this fills.
		mOneDialog.inflateDialog(a_args);
		super.inflateDialog(a_args);
	}

	@Override
	public void onLocaleChanged() {
		// Recomputes mStrMsg before the base class pushes it into the live dialog.
		mOneDialog.onLocaleChanged();
		super.onLocaleChanged();
	}

	/***************************************************************************************
	 * SearchResult
	 ***************************************************************************************/

	private class SearchResultDialog implements OneDialogable{

		private Bundle mBundle;
		private String mSearchContent;

		@Override
		public void inflateDialog(Object... a_args) {
			// Expects, in order, a Bundle, a key in it, then click, cancel and key listeners.
			// Arguments of the wrong type throw ClassCastException.
			mBundle = (Bundle)a_args[0];
			mSearchContent = (String)a_args[1];

			mClickListener = (DialogInterface.OnClickListener)a_args[2];
			mCancelListener = (DialogInterface.OnCancelListener)a_args[3];
			mKeyListener = (DialogInterface.OnKeyListener)a_args[4];

			setMessge();
		}
		@Override
		public void onLocaleChanged() {
			setMessge();
		}

		private void setMessge(){
			// The Bundle holds a string resource id under the key. Looking it up again on a locale
			// change yields the translated text.
			mStrMsg = mContext.getResources().getString(mBundle.getInt(mSearchContent));
		}
	};

	/***************************************************************************************
	 * ReplaceResult
	 ***************************************************************************************/

	private class ReplaceResultDialog implements OneDialogable{

		private int mTotalCnt;

		@Override
		public void inflateDialog(Object... a_args) {
			// Expects the replaced count, then click, cancel and key listeners.
			mTotalCnt = (Integer)a_args[0];

			mClickListener = (DialogInterface.OnClickListener)a_args[1];
			mCancelListener = (DialogInterface.OnCancelListener)a_args[2];
			mKeyListener = (DialogInterface.OnKeyListener)a_args[3];

			setMessge();
		}
		
		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge(){
			// Counts of 100 or more show the limit message. For example, 42 is formatted into the
			// result text, while 150 gives the limit text without a number.
			if ( mTotalCnt >= 100) {
				mStrMsg = mContext.getString(R.string.dm_replaceall_limit);
			} else {
				mStrMsg = String.format(mContext.getString(R.string.dm_result_allreplace), mTotalCnt );
			}
		}
	};

	/***************************************************************************************
	 * ProtectReadOnly
	 ***************************************************************************************/

	private class ReadOnlyDialog extends abstractDialog{

		public ReadOnlyDialog(){
			mMessageId = R.string.string_indicate_write_doc_password;
		}
	}

	/***************************************************************************************
	 * WritePasswordOnlyDialog
	 ***************************************************************************************/

	private class WritePasswordOnlyDialog extends abstractDialog{

		public WritePasswordOnlyDialog(){
			mMessageId = R.string.dm_sheet_write_protect;
		}
	}

	/***************************************************************************************
	 * ReadPasswordOnlyDialog
	 ***************************************************************************************/

	private class ReadPasswordOnlyDialog extends abstractDialog{

		public ReadPasswordOnlyDialog(){
			mMessageId = R.string.fm_err_viewmode_password;
		}
	}

	/***************************************************************************************
	 * EditProtectDialog
	 ***************************************************************************************/

	private class EditProtextDialog extends abstractDialog{

		public EditProtextDialog(){
			mMessageId = R.string.dm_document_edit_protect;
		}
	}

	/***************************************************************************************
	 * PrintNoContentDialog
	 ***************************************************************************************/

	private class PrintNoContentDialog extends abstractDialog{

		public PrintNoContentDialog(){
			mTitleId = R.string.dm_print;
			mMessageId = R.string.dm_print_no_content;
		}
	}

	/***************************************************************************************
	 * CloudErrorDialog
	 ***************************************************************************************/
	// 컨텐츠 오픈 실패 다이어로그
	private class CloudErrorDialog implements OneDialogable{

		@Override
		public void inflateDialog(Object... a_args) {

			// Expects click and cancel listeners; no key listener is set for this type.
			mClickListener = (DialogInterface.OnClickListener)a_args[0];
			mCancelListener = (DialogInterface.OnCancelListener)a_args[1];
			mStrMsg = mContext.getResources().getString(R.string.cm_err_cloud_content);
			// The title is set here rather than in a constructor, and before the base class
			// applies mTitleId.
			mTitleId = R.string.cm_err_cloud_title;
		}

		@Override
		public void onLocaleChanged() {
			// Only the message is reloaded; the title comes back through mTitleId in the base
			// class.
			mStrMsg = mContext.getResources().getString(R.string.cm_err_cloud_content);
		}

	}

}
