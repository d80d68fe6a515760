/*
 * Builds the app's alert and progress dialogs through one lazily created shared instance, most of
 * them using the theme from CMModelDefine.I.DIALOG_THEME(). Each create method returns a new
 * dialog or builder without showing it. AlertConfirm is the exception: it builds and shows its
 * message box on the UI thread. The progress dialogs route cancellation back into the document
 * engine through EvInterface.getInterface(), calling ICancel() or ISearchStop(). Some of them also
 * notify the owning viewer activity.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

import java.util.ArrayList;

public class DlgFactory implements EvBaseE.PopupDialogEventType {
	
	/**
	 * Set on the first getInstance call and never cleared, so every later call returns the same
	 * factory.
	 */
	protected static DlgFactory mDlgFactory = null;
	
	public final static DlgFactory getInstance() {
		if(mDlgFactory == null)
			mDlgFactory = new DlgFactory();
		
		return mDlgFactory;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain a factory.
	 */
	private DlgFactory() {
		
	}
	
	public OpenProgressDlg createOpenProgressDlg(Activity activity, String aFileName) {
		return new OpenProgressDlg(activity, aFileName);
	}
	
	public SearchProgressDlg createSearchProgressDlg(Activity activity) {
		return new SearchProgressDlg(activity);
	}
	
	public SaveProgressDlg createSaveProgressDlg(Activity activity) {
		return new SaveProgressDlg(activity);
	}
	
	/**
	 * Overload resolution uses the argument's static type. A caller holding an
	 * EvBaseEditorActivity reference gets the constructor that checks mTempSaveMode, and an
	 * Activity reference gets the plain saving message.
	 */
	public SaveProgressDlg createSaveProgressDlg(EvBaseEditorActivity activity) {
		return new SaveProgressDlg(activity);
	}
	
	public AutoSaveProgressDlg createAutoSaveProgressDlg(EvBaseEditorActivity activity) {
		return new AutoSaveProgressDlg(activity);
	}
	
	/**
	 * Export reuses the plain save dialog, so it shows the saving message and has the same cancel
	 * behaviour.
	 */
	public SaveProgressDlg createExportToPdfDlg(Activity activity) {
		return new SaveProgressDlg(activity);
	}
	
	public PrintProgressDlg createPrintProgressDlg(Activity activity) {
		return new PrintProgressDlg(activity);
	}
	
	public SheetProgressDlg createSheetProgressDlg(Activity activity) {
		return new SheetProgressDlg(activity);
	}
	
	public AlertDialog createCannotModifyDlg(Activity activity) {
		AlertDialog dlg = new CannotModifyDlg(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}
	
	public ACERPrintProgressDlg createACERPrintProgressDlg(Activity activity, boolean bHorizontal)
	{
		return new ACERPrintProgressDlg(activity, bHorizontal);
	}
	
	public AlertDialog createProtectWritePasswordDlg(Activity activity) {
		AlertDialog dlg = new ProtectWritePasswordDlg(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}
	
	/**
	 * Returns null for a PDFViewerActivity, so callers must check before showing.
	 */
	public AlertDialog createProtectReadPasswordDlg(Activity activity) {
		if(activity instanceof PDFViewerActivity)
			return null;
		else {
			AlertDialog dlg = new ProtectReadPasswordDlg(activity).create();
			dlg.setCanceledOnTouchOutside(false);
			return dlg;
		}
	}
	
	public PageLayoutProgressDlg createPageLayoutProgressDlg(Activity activity) {
		return new PageLayoutProgressDlg(activity);
	}
	
	/**
	 * Returns the builder itself, not an AlertDialog, so the caller must create and show it, and
	 * touch-outside behaviour is left at its default.
	 */
	public CellEventErrDlg createCellEventErrDlg(Activity activity) {
		return new CellEventErrDlg(activity, CMModelDefine.I.DIALOG_THEME());
	}
	
	public CellEventDlg createCellEventDlg(Activity activity, int aEventType) {
		// On API 14 and above the themed constructor is used; below that the dialog is built
		// without an explicit theme.
		if( android.os.Build.VERSION.SDK_INT >= 14 )
			return new CellEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
		else
			return new CellEventDlg(activity, aEventType);
	}
	
	public ViewSettEventDlg createViewSettDlg(EvBaseViewerActivity activity, int aEventType) {
		if( android.os.Build.VERSION.SDK_INT >= 14 )
			return new ViewSettEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
		else
			return new ViewSettEventDlg(activity, aEventType);
	}
	
	public LayoutDlg createLayoutDlg(Activity activity, int aEventType, ArrayList<Boolean> data) {
		if( android.os.Build.VERSION.SDK_INT >= 14 )
			return new LayoutDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType, data);
		else
			return new LayoutDlg(activity, aEventType, data);
	}
	
	/**
	 * An IllegalArgumentException from removeDialog is caught and ignored, so removing an id the
	 * activity does not hold never propagates to the caller.
	 */
	public void dismisProgress(Activity activity, int id) {
		try {
			activity.removeDialog(id);
		} catch(IllegalArgumentException e) {
			
		}
	}
	
	/**
	 * Safe to call from any thread, because the dialog is built and shown inside runOnUiThread.
	 */
	public void AlertConfirm(Activity activity, String content){
		class MyRunnable implements Runnable {
			Context mContext;
			String mContent;
			
			MyRunnable( Context context, String content ){
				mContext = context;
				mContent = content;
			}
			
			public void run() {
				AlertDialog.Builder ab = null;
				// The Builder(Context, int) constructor exists only from API 11, so older versions
				// fall back to the untethemed builder.
				if( (Build.VERSION.SDK_INT < 11) ) {
					ab = new AlertDialog.Builder(mContext);
				} else {
					ab = new AlertDialog.Builder(mContext, CMModelDefine.I.DIALOG_THEME());
				}
				ab.setMessage(mContent);
				// A null listener means the OK button simply dismisses the dialog.
				ab.setPositiveButton(mContext.getResources().getString(R.string.cm_btn_ok), null);
				AlertDialog dlg = ab.create();
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			}			
		}
		
		activity.runOnUiThread(new MyRunnable(activity, content));
	}
	
	/**
	 * These builder subclasses only preset a message and an OK button with no listener. The
	 * factory methods call create() on them and disable touch-outside dismissal.
	 */
	public class ProtectReadPasswordDlg extends android.app.AlertDialog.Builder {
		
		public ProtectReadPasswordDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setMessage(R.string.string_indicate_write_doc_password);
			this.setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	public class ProtectWritePasswordDlg extends android.app.AlertDialog.Builder {
		
		public ProtectWritePasswordDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setMessage(R.string.dm_sheet_write_protect);
			this.setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	public class CellEventErrDlg extends android.app.AlertDialog.Builder {
		
		public CellEventErrDlg(Activity activity, int theme) {
			super(activity, theme);
			this.setTitle(R.string.dm_insert_cells);
			this.setMessage(R.string.dm_cannot_insert_cell_including_filter);
			this.setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	public class CannotModifyDlg extends android.app.AlertDialog.Builder {
		
		public CannotModifyDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setMessage(R.string.string_cannot_modify);
			this.setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	/**
	 * An indeterminate spinner titled with the file name; the back key cancels it, but a touch
	 * outside does not.
	 */
	public class OpenProgressDlg extends ProgressDialog {
		Activity mActivity;
		OpenProgressDlg(Activity activity, String aFileName) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			mActivity = activity;
			this.setMessage(activity.getResources().getString(R.string.dm_progress_loading));
			this.setTitle(aFileName);
			this.setIndeterminate(true);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the open progress closes the activity
					mActivity.finish();
				}
			});
		}
	}
	
	public class SearchProgressDlg extends ProgressDialog {
		SearchProgressDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setMessage(activity.getResources().getString(R.string.dm_progress_searching));
			this.setIndeterminate(true);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The engine search is stopped first, and only then is a viewer activity told
					// to cancel its find state.
					EvInterface.getInterface().ISearchStop();
					
					if( activity instanceof EvBaseViewerActivity ) {
						((EvBaseViewerActivity)activity).CancelFind();
					}
				}
			});
		}
	}
	
	public class SaveProgressDlg extends ProgressDialog {
		SaveProgressDlg(final Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setMessage(activity.getResources().getString(R.string.dm_progress_saving));
			// Button path: it dismisses explicitly and then cancels. Dismissing is not cancelling,
			// so the cancel listener below does not fire as well, and ICancel runs once per path.
			this.setButton(activity.getResources().getString(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int whichButton) {
					dismiss();
    				EvInterface.getInterface().ICancel();
    				if(activity instanceof EvBaseViewerActivity)
    					((EvBaseViewerActivity)activity).setSendingEMailCancel();
				}
			});
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			// Reached through the back key, since touch outside is disabled. The dialog is already
			// closing, so only the engine and e-mail cancel are needed.
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
    				EvInterface.getInterface().ICancel();
    				if(activity instanceof EvBaseViewerActivity)
    					((EvBaseViewerActivity)activity).setSendingEMailCancel();
				}
			});
		}
		
		// temp save
		SaveProgressDlg(final EvBaseEditorActivity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());

			// The message switches to the temp-saving text when the editor is in temp save mode.
			if(activity.mTempSaveMode)
				this.setMessage(activity.getResources().getString( R.string.dm_progress_temp_saving));
			else
				this.setMessage(activity.getResources().getString( R.string.dm_progress_saving));
			
			this.setButton(activity.getResources().getString( R.string.cm_btn_cancel ), new DialogInterface.OnClickListener() {
				public void onClick( final DialogInterface dialog, final int whichButton ) {
					dismiss();
					EvInterface.getInterface().ICancel();
					// The e-mail cancel runs only if this editor activity is also an
					// EvBaseViewerActivity.
					if( activity instanceof EvBaseViewerActivity ) {
						((EvBaseViewerActivity)activity).setSendingEMailCancel();
					}
				}
			});
			
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EvInterface.getInterface().ICancel();
					if( activity instanceof EvBaseViewerActivity ) {
						((EvBaseViewerActivity)activity).setSendingEMailCancel();
					}
				}
			});
		}
	}
	
	public class AutoSaveProgressDlg extends ProgressDialog {
		AutoSaveProgressDlg(Activity activity) {
			// Unlike the other progress dialogs, this one uses the default dialog theme.
			super(activity);
			this.setTitle(activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_title));
			this.setMessage(activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_wait));
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EvInterface.getInterface().ICancel();
				}
			});
		}
	}
	
	public class PrintProgressDlg extends ProgressDialog {
		PrintProgressDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setMessage(activity.getResources().getString(R.string.dm_progress_printing));
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EvInterface.getInterface().ICancel();
				}
			});
		}
	}
	
	public class SheetProgressDlg extends ProgressDialog {
		public SheetProgressDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			// requestWindowFeature must run before the content is set, which is why it comes here
			// ahead of setMessage. No cancel listener is set, so cancelling closes the dialog
			// without stopping any engine work.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.setMessage(activity.getResources().getString(R.string.dm_progress_loading));
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * Cancelling a page layout change asks the engine to abort through ICancel.
	 */
	public class PageLayoutProgressDlg extends ProgressDialog {
		PageLayoutProgressDlg(Activity activity) {
			super(activity, CMModelDefine.I.DIALOG_THEME());
			this.setTitle(activity.getResources().getString(R.string.dm_page_layout));
			this.setMessage(activity.getResources().getString(R.string.dm_change_page_layout));
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EvInterface.getInterface().ICancel();
				}
			});
		}
	}
	/**
	 * A print progress AlertDialog built from the cm_print_progress_popup layout. Its setters
	 * forward text, progress and maximum to that layout's views only in horizontal mode.
	 */
	public class ACERPrintProgressDlg extends AlertDialog {

		/**
		 * When false, most of the setters below do nothing. setIndeterminate is the one exception.
		 */
		private boolean m_bHorizontal = false;
		private ProgressBar m_oProgressbar = null;
		private View mView = null;
		TextView m_oTextView1 = null;
		TextView m_oTextView2 = null;
		/**
		 * Kept for the Cancel button, which casts it to EvBaseViewerActivity.
		 */
		Activity mActivity = null;
		
		/**
		 * This constructor inflates no view, so m_oProgressbar stays null. The setter methods only
		 * reach the progress bar when m_bHorizontal is true, or when the bar is not null in
		 * setIndeterminate, so with this constructor they never touch the null bar.
		 */
		ACERPrintProgressDlg(Activity activity)
		{
			 super(activity, CMModelDefine.I.DIALOG_THEME());
			 mActivity = activity;
		}

		ACERPrintProgressDlg(Activity activity, boolean bHorizontal) {
			super(activity, CMModelDefine.I.DIALOG_THEME());

			mActivity = activity;
			m_bHorizontal = bHorizontal;
			
			// Inflated without a parent, then attached to the dialog through setView.
			mView = activity.getLayoutInflater().inflate(R.layout.cm_print_progress_popup, null);
			m_oTextView1 = (TextView)mView.findViewById(R.id.horizontal_progressbar_text_1);
			m_oTextView2 = (TextView)mView.findViewById(R.id.horizontal_progressbar_text_2);
			setView(mView);
			setTitle(R.string.dm_print);
			m_oProgressbar = (ProgressBar) mView.findViewById(R.id.horizontal_progressbar);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			// Cancel 시 할 작업
			setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					
					EvInterface.getInterface().ICancel();
					
				}
			});
			
			// Returning true consumes the key, so the back key cannot close the print dialog.
			// Every other key returns false and keeps its default handling.
			setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					boolean bResult = false;
					
					switch (keyCode) 
					{
						case KeyEvent.KEYCODE_BACK: 
							
							bResult = true;
							break;
						default:
							break;
					}
					return bResult;
				}
			});
			
			setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
				// The activity must be an EvBaseViewerActivity, or the cast throws
				// ClassCastException. Printing stops through onPrintCanceled, not through the
				// cancel listener.
				public void onClick(DialogInterface dialog, int which) {
							
					((EvBaseViewerActivity) mActivity).onPrintCanceled();						
				}
			});
			
		}
		
		/**
		 * In horizontal mode, shows both text lines in white, and the second line is cut with an
		 * ellipsis at the end when it overflows.
		 */
		public void setHorizonProgressText(CharSequence a_szText_1, CharSequence a_szText_2)
		{
			if(m_bHorizontal)
			{
				m_oTextView1.setVisibility(View.VISIBLE);
				m_oTextView2.setVisibility(View.VISIBLE);
				
				if(m_oTextView1 != null){
					m_oTextView1.setText(a_szText_1);
					m_oTextView1.setTextColor(Color.WHITE);
				}
				
				if(m_oTextView2 != null){
					m_oTextView2.setText(a_szText_2);
					m_oTextView2.setTextColor(Color.WHITE);
					m_oTextView2.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		}
		public void setProgress(int a_nProgressStatus)
		{
			if(m_bHorizontal)
			{
				// Progress values are ignored while the bar is indeterminate.
				if(false == m_oProgressbar.isIndeterminate())
				{
					m_oProgressbar.setProgress(a_nProgressStatus);
				}
				
			}
		}
		
		public void setMax(int a_nmax)
		{
			if(m_bHorizontal)
			{
				m_oProgressbar.setProgress(a_nmax);
			}
		}
		
		/**
		 * Sets the bar's maximum, which setProgress values are measured against.
		 */
		public void setProgressMax(int a_nmax)
		{
			if(m_bHorizontal)
			{
				m_oProgressbar.setMax(a_nmax);
			}
		}
		
		public void setIndeterminate(boolean a_bIndeterminate)
		{
			// Outside horizontal mode the argument is ignored and the bar, if present, is always
			// made indeterminate.
			if(!m_bHorizontal)
			{
				if(m_oProgressbar != null)
					m_oProgressbar.setIndeterminate(true);
			}
			else{
				
				m_oProgressbar.setIndeterminate(a_bIndeterminate);
			}
		}
			
	}
}
