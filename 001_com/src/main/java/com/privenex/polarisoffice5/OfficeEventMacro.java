/*
 * Acts as a short-lived entry point that sets static macro recording and binding flags from intent
 * extras. A binding request made while no bind is running keeps the activity open: onResume posts
 * MSG_BIND_START, and bindMacro shows a progress dialog while a worker thread sleeps ten seconds.
 * MSG_BIND_END then dismisses the dialog, restarts recording if requested and finishes. Any other
 * intent updates the paths, then starts or stops recording, and finishes at once.
 */
package com.privenex.polarisoffice5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.porting.activity.PLActivity;

public class OfficeEventMacro extends PLActivity {
	private static final int MSG_BIND_START = 0;
	private static final int MSG_BIND_END = 1;
	
	/**
	 * Static, so the flags persist across separate launches of this activity.
	 */
	public static boolean isBinding = false;
	public static boolean isRecording = false;
	public static boolean isRecordAfterBind = false;
	public static String macroFilePath = "";
	public static String bindFilePath = "";
	
	private boolean isBindStart = false;
	private ProgressDialog m_oProgress = null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.fullScreenActivity(this);
		}
		
		Intent intent = getIntent();
		boolean bindStart = intent.getBooleanExtra("eventmacro_binding", false);
		if(bindStart == true && isBinding == false) {
			isBindStart = true;
		} else {
			boolean isRecordStart = intent.getBooleanExtra("eventmacro_recording", false);
			macroFilePath =intent.getStringExtra("eventmacro_macro");
			bindFilePath =intent.getStringExtra("eventmacro_bind");
			if(isBinding == false) {
				if(isRecordStart == true) {
					startRecord();
				} else {
					stopRecord();
				}
			} else {
				// During a bind, the start/stop extra is not applied; the current recording state
				// is saved so that MSG_BIND_END can restart recording.
				isRecordAfterBind = isRecording;
			}
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(isBindStart == true) {
			m_oHandler.sendEmptyMessage(MSG_BIND_START);
		}
	}
	
	@Override
	public void onDestroy() {
		if(m_oProgress != null && m_oProgress.isShowing()) {
			m_oProgress.dismiss();
		}
		m_oProgress = null;
		super.onDestroy();
	}
	
	private void startRecord() {
		isRecording = true;
	}
	
	private void stopRecord() {
		if(isRecording == true) {
			isRecording = false;
		}
	}
	
	private Handler m_oHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BIND_START:
				bindMacro();
				break;
			
			case MSG_BIND_END:
				if(m_oProgress != null && m_oProgress.isShowing()) {
					m_oProgress.dismiss();
				}
				m_oProgress = null;
				if( isRecordAfterBind == true ) {
					startRecord();
				}
				finish();			
				break;
			default:
				break;
			}
		}
	};
	
	private void bindMacro() {
		m_oProgress = ProgressDialog.show(this, "Bind Macro", bindFilePath);
		Thread bindThread = new Thread(new Runnable() {
			public void run() {
				// The flag is set on the worker thread, so it stays true for the whole ten-second
				// wait.
				isBinding = true;
				try { Thread.sleep(10000); } catch (InterruptedException e) { e.printStackTrace(); }
				m_oHandler.sendEmptyMessage(MSG_BIND_END);
				isBinding = false;
			}
		});
		
		bindThread.start();
	}
}
