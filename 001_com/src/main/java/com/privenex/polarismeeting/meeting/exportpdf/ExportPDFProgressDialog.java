/*
 * Shows a progress dialog for one PDF export and starts that export once PDFMaker is free. Showing
 * the dialog triggers standBy, which either starts the export with this object as listener or,
 * while a file is still opening, retries after CHECK_TIME. Each retry runs through a one-shot
 * Timer whose task posts to mTimerHandler. Results arrive through the OnExportPDFProgressListener
 * methods and are passed to the list listener as OnCancle or OnFinish. Cancel, button click,
 * finish and error all call closeDialog, which stops polling and detaches the listener.
 */
package com.privenex.polarismeeting.meeting.exportpdf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.Timer;
import java.util.TimerTask;

public class ExportPDFProgressDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, DialogInterface.OnShowListener, OnExportPDFProgressListener
{
	private Context mContext = null;
	private Dialog mDialog = null;
	private TextView mFileNameText = null;
	private Button mCancle = null;
	private String mFileName = null;
	private OnExportPDFListListener mPDFListListener = null;
	private FileInfoListElement mFileInfo = null;
	private Timer mTimer = null;
	
	//파일 열고있는 상태일 때 시간텀을 둬서 계속 체크하도록 한다.
	private final int CHECK_TIME = 5000;
	private final int MSG_TIMER = 0;
	
	public ExportPDFProgressDialog(Context aContext, String aFileName, FileInfoListElement aFileInfo, OnExportPDFListListener aListener)
	{
		mContext = aContext;
		mFileName = aFileName;
		mFileInfo = aFileInfo;
		mPDFListListener = aListener;
	}
	
	//----------------------------------------------------------------------------------------//
	// Override
	//----------------------------------------------------------------------------------------//	
	
	@Override
	public Dialog openDialog()
	{
		// Each call builds a new Dialog and replaces mDialog.
		mDialog = new Dialog(mContext);
		
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		
		LayoutInflater oInflater = LayoutInflater.from(mContext);
		View oView = oInflater.inflate(R.layout.popup_exportpdf_progress, null);
		mDialog.setContentView(oView);
		
		mFileNameText = (TextView)oView.findViewById(R.id.viewer_popup_exportpdf_progress_filename);
		mCancle = (Button)oView.findViewById(R.id.viewer_popup_exportPDF_progress_cancle);
		
		mFileNameText.setText(mFileName);
		
		// The show listener is set before show(), so standBy runs only once the dialog is actually
		// displayed.
		mDialog.setOnShowListener(this);
		mCancle.setOnClickListener(this);
		
		mDialog.show();
		
		return mDialog;
	}
	
	public void closeDialog()
	{		
		// Cleared first so that the list dialog hears about this export at most once, even if
		// another callback arrives after closing.
		mPDFListListener = null;
		
		stopTimer();
		
		if(mDialog != null)
			mDialog.dismiss();
	}
	
	public void onCancel(DialogInterface dialog)
	{
		if(mPDFListListener != null)
			mPDFListListener.OnCancle();
	
		closeDialog();
	}

	public void onClick(View v)
	{
		if(mCancle.getId() == v.getId())
		{
			if(mPDFListListener != null)
				mPDFListListener.OnCancle();
			
			closeDialog();
		}		
	}
	
	public void onShow(DialogInterface dialog)
	{

		standBy();
	}
	
	//----------------------------------------------------------------------------------------//
	// OnExportPDFProgressListener
	//----------------------------------------------------------------------------------------//
	
	@Override
	public void OnCancle()
	{
		if(mPDFListListener != null)
			mPDFListListener.OnCancle();
		
		closeDialog();
	}

	@Override
	public void OnFinish()
	{
		if(mPDFListListener != null)
			mPDFListListener.OnFinish(mFileInfo.getName());
		
		closeDialog();
	}
	
	/**
	 * Hides the dialog without dismissing it; the timer and the listener are left as they are.
	 */
	@Override
	public void OnHideDialog()
	{
		if(mDialog != null)
			mDialog.hide();
	}

	/**
	 * An export error is reported to the list as a cancel, so the list reappears the same way it
	 * does for a cancel.
	 */
	@Override
	public void OnError()
	{
		if(mPDFListListener != null)
			mPDFListListener.OnCancle();
		
		closeDialog();
	}
	//----------------------------------------------------------------------------------------//
	
	private void standBy()
	{
		// If a file is still opening when the dialog shows, checks run at 0 s, then 5 s, 10 s and
		// so on, until isOpeningFile() returns false.
		if(!PDFMaker.getInstance().isOpeningFile())
		{
			PDFMaker.getInstance().startMakingPDF(mFileInfo, mFileName, this);
			stopTimer();
		}
		else
		{
			startTimer();
		}
	}
	
	private void startTimer()
	{
		TimerTask myTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				mTimerHandler.sendEmptyMessage(MSG_TIMER);
				
				return;
			}
		};
		
		// Any earlier timer is cancelled before a new one is made, so at most one check is pending
		// at a time.
		stopTimer();
		mTimer = new Timer();
		mTimer.schedule(myTask, CHECK_TIME);
	}
	
	private void stopTimer() 
	{
		if(mTimer != null) 
		{
			// Queued MSG_TIMER messages are removed as well as the Timer being cancelled, so a
			// check already posted can't start an export after close.
			mTimerHandler.removeMessages(MSG_TIMER);
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Built with the no-argument constructor, so its messages are handled on the looper of the
	 * thread that creates this dialog, not on the Timer's background thread.
	 */
	private Handler mTimerHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what) 
			{
			case MSG_TIMER:
				standBy();				
				
				break;
			}
		
		}
	};
}
