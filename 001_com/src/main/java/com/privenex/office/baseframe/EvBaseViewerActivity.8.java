package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.office.util.InputValueFilter;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisprint.print.PrintPreviewActivity;

/**
 * Base viewer activity. Builds the shared dialogs by numeric id in onCreateDialog; ids it does not
 * handle go to the superclass.
 */
public abstract class EvBaseViewerActivity extends BaseActivity
													implements
														SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener,
														EvGestureCallback.msg,
														E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO,
														E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW,
														E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType,
														E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE {

	private AlertDialog		mCannotModifyDlg;
	private AlertDialog		mProtectReadPasswordDlg;
	private AlertDialog		mProtectWritePasswordDlg;

	protected String		mstrOpenFilePath;

	private AlertDialog		mDlgMsg;

	public int mDocExtensionType;

	// Dialog
	private AlertDialog		mPrintPrevDlg;

	private AlertDialog		mPrintPagePopup;
	private AlertDialog		mPrintProgressPopup;
	public EvPrintHelper	mEvPrintHelper;

	private TextView		mPrintProgressText;
	private ProgressBar		mProgress;

	private LinearLayout	mPrintEditLayout;
	private LinearLayout	mPrintEditLayoutAcer;

	private RadioButton		mPrintAll;
	private RadioButton		mPrintCurrent;
	private RadioButton		mPrintPage;
	private EditText		mPrintStartEdit;
	private EditText		mPrintEndEdit;

	private EditText		mPrintEditStart;
	private EditText		mPrintEditEnd;
	private CheckBox        mPrintFitToPage;
	private boolean         mbPrintFitToPageSheet;
	private int				mPrintPageCount;
	private int				mPrintCurPage;
	private int				m_nPrintMaxPage;

	public EvInterface      mEvInterface;

	View.OnFocusChangeListener mPrintEditFocusChange;

	/**
	 * Called through showDialog; a dialog built here is reused on later shows until removeDialog
	 * drops it. That is why the print progress popup is removed on cancel, so its page counters
	 * are read again next time.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {

		CMLog.d( "EvBaseViewerActivity", "onCreateDialog id = " + id );
		Dialog dlg = null;
		AlertDialog alertDlg = null;

		AlertDialog.Builder ab = null;
		switch (id)
		{
		// open progress
		case 9:
			dlg = DlgFactory.getInstance().createOpenProgressDlg(this, FileUtils.getFileName(mstrOpenFilePath));
			break;
		// search
		case 10:
			dlg = DlgFactory.getInstance().createSearchProgressDlg(this);
			break;
		// write password
		case 40:
			mProtectWritePasswordDlg = DlgFactory.getInstance().createProtectWritePasswordDlg(this);
			dlg = mProtectWritePasswordDlg;
			break;
		// read password
		case 41:
			mProtectReadPasswordDlg = DlgFactory.getInstance().createProtectReadPasswordDlg(this);
			dlg = mProtectReadPasswordDlg;
			break;
		// cannot modify
		case 58:
			mCannotModifyDlg = DlgFactory.getInstance().createCannotModifyDlg(this);
			dlg = mCannotModifyDlg;
			break;
			
     // Progress max and value are set only here, from mPrintPageCount and mPrintCurPage. If the
     // dialog is not removed, a later show keeps the old numbers.
     case 26:    // printing progress
 		{
 			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 			View v = vi.inflate( R.layout.print_progress_popup, null );
 	
 			mPrintProgressText = (TextView) v.findViewById(R.id.tv_printing);
 			mProgress = (ProgressBar) v.findViewById(android.R.id.progress);
 	
 			// Example: with 12 pages and page 3 printing, the text reads "<printing> (3/12)" and
 			// the bar stands at 3 of 12.
 			mProgress.setMax( mPrintPageCount );
 			mProgress.setProgress(mPrintCurPage );
 	
 			mPrintProgressText.setText(String.format( "%s (%d/%d)",
 			                                          getString( R.string.dm_progress_printing ),
 			                                          mPrintCurPage,
 			                                          mPrintPageCount ) );
 	
 			// alert dialog
 			if ( Build.VERSION.SDK_INT >= 11 )
 			{
 				ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
 			}
 			else
 			{
 				ab = new AlertDialog.Builder( this );
 			}
 	
 			mPrintProgressPopup = ab
     			.setTitle(getResources().getString(R.string.dm_print))
     			.setView(v)
     			.setNegativeButton(getText(R.string.cm_btn_cancel),
     							   new DialogInterface.OnClickListener() {
     								   // Cancel steps run in this order: dismiss, drop the cached
     								   // dialog, clear the helper, restore the heap size on FV13,
     								   // cancel the engine, then RequestViewerPrint.
     								   public void onClick(DialogInterface dialog, int whichButton) {
     									   mPrintProgressPopup.dismiss();
     									   removeDialog(26);
     									   mEvPrintHelper = null;
     			
     									   // restore the initial heap size
     									   if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
     										   mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
     			
     									   EvInterface.getInterface().ICancel();
     									   
     									   RequestViewerPrint();
     			
     								   } // onClick()
     							   } ).setOnKeyListener(new DialogInterface.OnKeyListener() {
     								   // Back only cancels while a print helper exists. Once it is
     								   // null, a second back press falls through to the default
     								   // handling.
     								   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
     					
     									   if (keyCode == KeyEvent.KEYCODE_BACK) {
     										   if (mEvPrintHelper != null) {
     											   mPrintProgressPopup.dismiss();
     											   removeDialog(26);
     											   mEvPrintHelper = null;
     					
     											   // restore the initial heap size
     											   if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
     												   mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());    
     					
     											   EvInterface.getInterface().ICancel();
     											   
     											   RequestViewerPrint();
     					
     										   }
     					
     									   }
     					
     									   // Returning false leaves the back key to the dialog's
     									   // default handling after the cancel steps have run.
     									   return false;
     								   }
     							   } ).create();
     			
     							   // Only the cancel button or back key can close the popup, so
     							   // the engine cancel steps always run.
     							   mPrintProgressPopup.setCanceledOnTouchOutside(false);
     			
     							   dlg = mPrintProgressPopup;
 		}
 		break;

		case 27:    // print preview progress
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate( R.layout.print_progress_popup, null );
	
			TextView msg = (TextView) v.findViewById(R.id.tv_printing);
			msg.setText(getResources().getString(R.string.dm_progress_print_prev));
	
			// alert dialog
			if ( Build.VERSION.SDK_INT >= 11 )
			{
				ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
			}
			else
			{
				ab = new AlertDialog.Builder( this );
			}
	
			// This dialog has no buttons and does not close on outside touch. It must be dismissed
			// from code.
			mPrintPrevDlg = ab
	
			.setTitle(getResources().getString(R.string.dm_print)).setView(v).create();
	
			mPrintPrevDlg.setCanceledOnTouchOutside(false);
	
			dlg = mPrintPrevDlg;
			break;
	case 32:    // send email
		if ( Build.VERSION.SDK_INT >= 11 )
		{
			ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			ab = new AlertDialog.Builder( this );
		}
	
		alertDlg = ab
		.setTitle(getResources().getString(R.string.dm_send_email))
		.setMessage(R.string.dm_save_sendfile)
		.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			// The handler does nothing; the OK button just closes the dialog.
			public void onClick(DialogInterface dialog, int whichButton) {
	
			}
		}).create();
	
		dlg = alertDlg;
	
		alertDlg.setCanceledOnTouchOutside(false);
		break;

		case 28:    // print notice
		if ( Build.VERSION.SDK_INT >= 11 )
		{
			ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			ab = new AlertDialog.Builder( this );
		}
	
		alertDlg = ab.setTitle(getResources().getString(R.string.dm_print)).setMessage(R.string.dm_progress_print_notice).setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
																																							  public void onClick(DialogInterface dialog, int whichButton) {
	
																																							  }
		})
	
		.create();
	
		dlg = alertDlg;
	
		alertDlg.setCanceledOnTouchOutside(false);
	
		break;
	
		case 30:    // print range
            {
                LayoutInflater vi2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // the FV13 vendor has its own range popup
        		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
                {
    				View vPr = vi2.inflate(R.layout.print_popup_acer, null);

    				mPrintAll = (RadioButton) vPr.findViewById(R.id.print_all);
    				mPrintCurrent = (RadioButton) vPr.findViewById(R.id.print_current);
    				mPrintPage = (RadioButton) vPr.findViewById(R.id.print_page);
    				mPrintEditLayoutAcer = (LinearLayout) vPr.findViewById(R.id.print_edit_layout);
    				mPrintEditStart = (EditText) vPr.findViewById(R.id.print_edit_page_start);
    				mPrintEditEnd = (EditText) vPr.findViewById(R.id.print_edit_page_end);
                    mPrintFitToPage = (CheckBox) vPr.findViewById(R.id.print_check_fit_to_page);

    				// text field
    				mPrintEditStart.setInputType(InputType.TYPE_CLASS_NUMBER);
    				mPrintEditStart.setText("1");
    				// The length limit is the total page count, not its number of digits. For
    				// example, 3 pages allow 3 characters.
    				mPrintEditStart.setFilters(new InputFilter[]
    				{ new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages) });
    				
    				mPrintEditStart.setEnabled(false);
    				mPrintEditStart.setFocusable(false);
    				mPrintEditStart.setFocusableInTouchMode(false);

    				mPrintEditEnd.setInputType(InputType.TYPE_CLASS_NUMBER);
    				// The range starts out as 1..total pages. Both fields stay disabled until
    				// "pages" is chosen.
    				mPrintEditEnd.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
    				mPrintEditEnd.setFilters(new InputFilter[]
    				{ new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages) });
                    mPrintEditEnd.setEnabled(false);
    				mPrintEditEnd.setFocusable(false);
    				mPrintEditEnd.setFocusableInTouchMode(false);

    				mPrintAll.setText(R.string.dm_print_all);
                    mPrintFitToPage.setChecked(mbPrintFitToPageSheet);
    				// Types 1 and 19 get slide labels, types 5 and 20 get sheet labels. Sheets
    				// hide the range fields and show fit-to-page instead.
    				switch (mDocExtensionType)
    				{
    				case 1:
    				case 19:
    					mPrintCurrent.setText(R.string.dm_print_current_slide);
    					mPrintPage.setText(R.string.dm_print_pages);
                        mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
                        mPrintFitToPage.setVisibility(View.GONE);
    					break;
    				case 5:
    				case 20:
    					mPrintCurrent.setText(R.string.dm_print_current_sheet);
                        mPrintEditLayoutAcer.setVisibility(View.GONE);
                        mPrintFitToPage.setVisibility(View.VISIBLE);
    					break;
    				default:
    					mPrintCurrent.setText(R.string.dm_print_current);
    					mPrintPage.setText(R.string.dm_print_pages);
                        mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
                        mPrintFitToPage.setVisibility(View.GONE);
    					break;
    				}

    				mPrintAll.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintCurrent.setChecked(false);
    						mPrintPage.setChecked(false);

    						mPrintEditStart.setEnabled(false);
    						mPrintEditStart.setFocusable(false);
    						mPrintEditStart.setFocusableInTouchMode(false);
    						mPrintEditEnd.setEnabled(false);
    						mPrintEditEnd.setFocusable(false);
    						mPrintEditEnd.setFocusableInTouchMode(false);

    						// Picking all or current always allows OK, even when a page field is
    						// empty.
    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

    						// hide the keyboard left open by the page fields
    						if (mPrintEditStart != null && mPrintEditStart.isShown())
    						{
    							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    							imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
    						}
    					}
    				});

    				mPrintCurrent.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintAll.setChecked(false);
    						mPrintPage.setChecked(false);

    						mPrintEditStart.setEnabled(false);
    						mPrintEditStart.setFocusable(false);
    						mPrintEditStart.setFocusableInTouchMode(false);
    						mPrintEditEnd.setEnabled(false);
    						mPrintEditEnd.setFocusable(false);
    						mPrintEditEnd.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

    						// hide the keyboard left open by the page fields
    						if (mPrintEditStart != null && mPrintEditStart.isShown())
    						{
    							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    							imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
    						}
    					}
    				});

    				mPrintPage.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintAll.setChecked(false);
    						mPrintCurrent.setChecked(false);

    						mPrintEditStart.setEnabled(true);
    						mPrintEditStart.setFocusable(true);
    						mPrintEditStart.setFocusableInTouchMode(true);
    						mPrintEditEnd.setEnabled(true);
    						mPrintEditEnd.setFocusable(true);
    						mPrintEditEnd.setFocusableInTouchMode(true);

    						// Picking "pages" enables OK only when both fields hold text.
    						if (mPrintEditStart.getText().length() == 0 || mPrintEditEnd.getText().length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    						}

    					}
    				});

    				mPrintEditStart.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{

    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					// OK depends on both fields, so each watcher checks the other field as
    					// well.
    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintEditStart.getText().toString().trim();
    						String endPage = mPrintEditEnd.getText().toString().trim();
    						int nTotalPageNum = mEvInterface.IGetConfig().nTotalPages;

    						// OK is enabled only when both pages are entered
    						if (startPage.length() == 0 || endPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    						}

    						// keep the value within 1..total pages
    						if (s.toString().length() > 10)
    						{
    							mPrintEditStart.setText(s.toString().substring(0, 10));
    						}
    						else if (s.length() != 0)
    						{
    							// Values below 1 become 1 and values above the total become the
    							// total. Each case shows a toast with the total. The setText call
    							// runs this watcher again with the clamped value.
    							if (Long.parseLong(s.toString()) < 1)
    							{
    								mPrintEditStart.setText(new Integer(1).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}

    							if (Long.parseLong(s.toString()) > mEvInterface.IGetConfig().nTotalPages)
    							{
    								mPrintEditStart.setText(new Integer(nTotalPageNum).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}
    						}
    					}
    				});

    				mPrintEditEnd.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{
    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintEditStart.getText().toString().trim();
    						String endPage = mPrintEditEnd.getText().toString().trim();
    						int nTotalPageNum = mEvInterface.IGetConfig().nTotalPages;

    						// OK is enabled only when both pages are entered
    						if (startPage.length() == 0 || endPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    						}

    						// keep the value within 1..total pages
    						if (s.toString().length() > 10)
    						{
    							mPrintEditEnd.setText(s.toString().substring(0, 10));
    						}
    						else if (s.length() != 0)
    						{
    							if (Long.parseLong(s.toString()) < 1)
    							{
    								mPrintEditEnd.setText(new Integer(1).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}

    							if (Long.parseLong(s.toString()) > nTotalPageNum)
    							{
    								mPrintEditEnd.setText(new Integer(nTotalPageNum).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}
    						}
    					}
    				});

    				mPrintFitToPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    			    {
    			        @Override
    			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    			        {
    			            mbPrintFitToPageSheet = isChecked;
    			        }
    			    });

    				// alert dialog
    				if (Build.VERSION.SDK_INT >= 11)
    				{
    					ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
    				}
    				else
    				{
    					ab = new AlertDialog.Builder(this);
    				}

    				// The positive button reads the radio state. All maps to 1..total, and current
    				// maps to nCurPage..nCurPage; both go straight to the print helper.
    				mPrintPagePopup = ab.setTitle(R.string.dm_print_range).setView(vPr).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						if (mPrintAll.isChecked())
    						{
    							mEvPrintHelper.RequestMultiPrint(1, mEvInterface.IGetConfig().nTotalPages, mbPrintFitToPageSheet);
    						}
    						else
    						{
    							if (mPrintCurrent.isChecked())
    							{
    								mEvPrintHelper.RequestMultiPrint(mEvInterface.IGetConfig().nCurPage, mEvInterface.IGetConfig().nCurPage, mbPrintFitToPageSheet);
    							}
    							else if (mPrintPage.isChecked())
    							{
    								if (mPrintEditStart.getText() != null && mPrintEditEnd.getText() != null && mPrintEditStart.getText().toString().trim().equals("") == false && mPrintEditEnd.getText().toString().trim().equals("") == false)
    								{
    									int nStartPage = Integer.parseInt(mPrintEditStart.getText().toString());
    									int nEndPage = Integer.parseInt(mPrintEditEnd.getText().toString());
    									// Page count of the chosen range. For example, 3..7 gives
    									// 5. When start is greater than end, the count is zero or
    									// negative and the request stops with a toast.
    									m_nPrintMaxPage = (nEndPage - nStartPage) + 1;
    									if (nStartPage > nEndPage)
    									{
    										String strMessage = String.format(getResources().getString(R.string.dm_err_page_value), m_nPrintMaxPage);

    										Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
    										return;
    									}
    									// Opening the preview is delayed 600 ms, after
    									// dialog.dismiss below has already run.
    									final Handler mHandler = new Handler();
    									mHandler.postDelayed(new Runnable()
    									{
    										@Override
											public void run()
    										{
    											Intent intent = new Intent(getApplicationContext(), PrintPreviewActivity.class);

    											if (intent != null)
    											{

													// The preview activity gets the range, document
													// type, fit-to-page flag and engine handle, and its
													// result returns with request code 15.
													intent.putExtra("key_print_page_range", getPrintRange());
													intent.putExtra("doc_type", mDocExtensionType);
    										        intent.putExtra("page_sheet", mbPrintFitToPageSheet);
    										        intent.putExtra("INTERFACEHANDLE", GetInterfaceHandle());
    												startActivityForResult(intent, 15);
    											}
    										}
    									}, 600); // delay
    								}
    							}
    						}
    						dialog.dismiss();
    					}
    				}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						dialog.dismiss();
    					}
    				}).create();

    				mPrintPagePopup.setCanceledOnTouchOutside(false);

    				dlg = mPrintPagePopup;
    			}
    			 else
    			 {
    				View vPr = vi2.inflate(R.layout.print_popup, null);
    				mPrintAll = (RadioButton) vPr.findViewById(R.id.print_all);
    				mPrintCurrent = (RadioButton) vPr.findViewById(R.id.print_current);
    				mPrintPage = (RadioButton) vPr.findViewById(R.id.print_page);
    				mPrintEditLayout = (LinearLayout) vPr.findViewById(R.id.print_edit_layout);
    				mPrintStartEdit = (EditText) vPr.findViewById(R.id.print_start_page);
    				mPrintEndEdit = (EditText) vPr.findViewById(R.id.print_end_page);

    				// text field
    				mPrintStartEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    				mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
    				mPrintStartEdit.setFocusable(false);
    				mPrintStartEdit.setEnabled(false);
    				mPrintStartEdit.setFocusableInTouchMode(false);
    				mPrintEndEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    				mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
    				mPrintEndEdit.setFocusable(false);
    				mPrintEndEdit.setEnabled(false);
    				mPrintEndEdit.setFocusableInTouchMode(false);

    				// limit the input length and value by the total page count
    				int nLimit = String.valueOf(mEvInterface.IGetConfig().nTotalPages).length() + 1;
    				int nMax = mEvInterface.IGetConfig().nTotalPages;

    				InputValueFilter inputFilter = new InputValueFilter(this, nLimit, nMax);

    				mPrintStartEdit.setFilters(inputFilter.getFilters());
    				mPrintEndEdit.setFilters(inputFilter.getFilters());

    				mPrintStartEdit.setOnFocusChangeListener(mPrintEditFocusChange);
    				mPrintEndEdit.setOnFocusChangeListener(mPrintEditFocusChange);
    				// Types 5, 20 and 38 hide the range fields. The check below sets the all-pages
    				// label for every type not named in the switch.
    				switch (mDocExtensionType)
    				{
    				case 1:
    				case 19:
    					mPrintAll.setText(R.string.dm_print_all_slides);
    					mPrintCurrent.setText(R.string.dm_print_current_slide);
    					mPrintPage.setText(R.string.dm_print_custom_range);
    					mPrintEditLayout.setVisibility(View.VISIBLE);
    					break;
    				case 5:
    				case 20:
     				case 38:
    					mPrintAll.setText(R.string.dm_print_all_sheets);
    					mPrintCurrent.setText(R.string.dm_print_current_sheet);
    					mPrintEditLayout.setVisibility(View.GONE);
    					break;
					default:
						mPrintCurrent.setText(R.string.dm_print_current);
						mPrintPage.setText(R.string.dm_print_custom_range);
						mPrintEditLayout.setVisibility(View.VISIBLE);
						break;
					}
    				if (mDocExtensionType != 5 && mDocExtensionType != 20 &&
    	 			mDocExtensionType != 38 && 
    				mDocExtensionType != 1 && mDocExtensionType != 19)
    				{
    					mPrintAll.setText(R.string.dm_print_all_pages);
    				}
    				mPrintAll.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintCurrent.setChecked(false);
    						mPrintPage.setChecked(false);
    						mPrintPage.setSelected(false);

    						mPrintStartEdit.setEnabled(false);
    						mPrintStartEdit.setFocusable(false);
    						mPrintStartEdit.setFocusableInTouchMode(false);

    						mPrintEndEdit.setEnabled(false);
    						mPrintEndEdit.setFocusable(false);
    						mPrintEndEdit.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				mPrintCurrent.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintAll.setChecked(false);
    						mPrintPage.setChecked(false);
    						mPrintPage.setSelected(false);

    						mPrintStartEdit.setEnabled(false);
    						mPrintStartEdit.setFocusable(false);
    						mPrintStartEdit.setFocusableInTouchMode(false);

    						mPrintEndEdit.setEnabled(false);
    						mPrintEndEdit.setFocusable(false);
    						mPrintEndEdit.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				mPrintPage.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						// Picking custom range focuses the start field and opens the keyboard
    						// for it.
    						mPrintPage.setSelected(true);
    						mPrintAll.setChecked(false);
    						mPrintCurrent.setChecked(false);

    						mPrintStartEdit.setEnabled(true);
    						mPrintStartEdit.setFocusable(true);
    						mPrintStartEdit.setFocusableInTouchMode(true);
    						mPrintStartEdit.requestFocus();
							EvUtil.showIme(mPrintStartEdit);

    						mPrintEndEdit.setEnabled(true);
    						mPrintEndEdit.setFocusable(true);
    						mPrintEndEdit.setFocusableInTouchMode(true);					    						

    						// OK is only disabled here; it is never enabled here. The watchers
    						// enable it later once both values are valid.
    						if (mPrintStartEdit.getText().length() == 0 || mPrintEndEdit.getText().length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    					}
    				});

    				mPrintStartEdit.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{

    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					// Zero becomes 1 and values above the total become the total, with the
    					// cursor moved to the end and a toast shown. The setText call runs this
    					// watcher again. If only the other field is invalid, OK is disabled.
    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintStartEdit.getText().toString().trim();
    						String endPage = mPrintEndEdit.getText().toString().trim();

    						if (startPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else if (Integer.valueOf(startPage) == 0 || endPage.length() == 0 || Integer.valueOf(endPage) == 0 || Integer.valueOf(startPage) > mEvInterface.IGetConfig().nTotalPages || Integer.valueOf(endPage) > mEvInterface.IGetConfig().nTotalPages)
    						{

    							// an out-of-range start page is reset into range
    							if (Integer.valueOf(startPage) == 0 || Integer.valueOf(startPage) > mEvInterface.IGetConfig().nTotalPages)
    							{
    								if (Integer.valueOf(startPage) == 0)
    									mPrintStartEdit.setText("1");
    								else
    									mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));

    								mPrintStartEdit.setSelection(mPrintStartEdit.getText().length());
    								onToastMessage(String.format(getString(R.string.dm_err_page_value), mEvInterface.IGetConfig().nTotalPages));
    							}
    							else
    								mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				mPrintEndEdit.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{
    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					// Mirrors the start watcher, with the roles of the two fields swapped.
    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintStartEdit.getText().toString().trim();
    						String endPage = mPrintEndEdit.getText().toString().trim();

    						if (endPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else if (startPage.length() == 0 || Integer.valueOf(startPage) == 0 || Integer.valueOf(endPage) == 0 || Integer.valueOf(startPage) > mEvInterface.IGetConfig().nTotalPages || Integer.valueOf(endPage) > mEvInterface.IGetConfig().nTotalPages)
    						{

    							// an out-of-range end page is reset into range
    							if (Integer.valueOf(endPage) == 0 || Integer.valueOf(endPage) > mEvInterface.IGetConfig().nTotalPages)
    							{
    								if (Integer.valueOf(endPage) == 0)
    									mPrintEndEdit.setText("1");
    								else
    									mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));

    								mPrintEndEdit.setSelection(mPrintEndEdit.getText().length());

    								onToastMessage( String.format( getString( R.string.dm_err_page_value ), mEvInterface.IGetConfig().nTotalPages) );
    							}
    							else
    								mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				// alert dialog
    				if (Build.VERSION.SDK_INT >= 11)
    				{
    					ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
    				}
    				else
    				{
    					ab = new AlertDialog.Builder(this);
    				}

    				mPrintPagePopup = ab.setTitle(R.string.dm_print_range).setView(vPr).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						// The keyboard is hidden first, and the preview opens 300 ms later. A
    						// start page above the end page is not checked on this path.
    						ImmManager.hideDisposableIme(EvBaseViewerActivity.this);
    						final Handler mHandler = new Handler();
    						mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									Intent intent = new Intent(getApplicationContext(), PrintPreviewActivity.class);

									if (intent != null)
									{

										intent.putExtra("key_print_page_range", getPrintRange());
										intent.putExtra("doc_type", mDocExtensionType);
										intent.putExtra("page_sheet", mbPrintFitToPageSheet);
										intent.putExtra("INTERFACEHANDLE", GetInterfaceHandle());
										startActivityForResult(intent, 15);
									}
								}
							}, 300); // delay
    					}
    				}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						dialog.dismiss();
    					}
    				}).create();

    				// All pages is the default choice on this layout.
    				mPrintAll.setChecked(true);
    				mPrintCurrent.setChecked(false);
    				mPrintPage.setChecked(false);

    				mPrintPagePopup.setCanceledOnTouchOutside(false);

    				dlg = mPrintPagePopup;
    			}
            }
			break;
		case 55:   // source file not defined
		{
			// alert dialog
			if ( Build.VERSION.SDK_INT >= 11 )
			{
				ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
			}
			else
			{
				ab = new AlertDialog.Builder( this );
			}

			// The source file is not defined. OK and back both finish the activity.
			mDlgMsg = ab.setTitle(R.string.app_name)
						.setMessage(R.string.fm_err_src_not_defined)
						.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        } )
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
							{
								boolean bRet = false;

								if ( keyCode == KeyEvent.KEYCODE_BACK )
								{
									finish();
									// The back key is consumed here, so the dialog itself does not
									// handle it again.
									bRet = true;
								}

								return bRet;
							}
						} ).create();

			dlg = mDlgMsg;
			mDlgMsg.setCanceledOnTouchOutside(false);
		}
		break;
		case 57:   // not saved before meeting
        {
            if (Build.VERSION.SDK_INT >= 11)
            {
                ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
            }
            else
            {
                ab = new AlertDialog.Builder(this);
            }

			mDlgMsg = ab
						.setTitle(R.string.app_name)
						.setMessage(R.string.str_msg_not_save_for_meeting)
						.setPositiveButton( getResources().getString( R.string.cm_btn_yes ), new DialogInterface.OnClickListener() {
								public void onClick( DialogInterface dialog, int which )
								{
									// Yes starts the meeting; No only dismisses the dialog.
									EvBaseViewerActivity.this.startMeeting();
								}
							} )
						.setNegativeButton( getResources().getString( R.string.cm_btn_no ), new DialogInterface.OnClickListener()
							{
								public void onClick( DialogInterface dialog, int which )
								{
					                dialog.dismiss();
								}
							} )
						.create();
			dlg = mDlgMsg;
		}
		break;
		default:
			dlg = super.onCreateDialog(id, bundle);
			break;

		}
		return dlg;

	}

}
