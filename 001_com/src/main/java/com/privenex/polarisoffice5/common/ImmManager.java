/*
 * Shows and hides the soft keyboard for whichever view holds focus. The static helpers serve
 * one-off calls: showDisposableIme posts the show 300 ms later on a new Handler, and
 * hideDisposableIme hides the keyboard at once. An instance binds to an activity, and optionally a
 * dialog whose focused view is used in its place. Its owner should forward onPause, which cancels
 * a pending delayed show and hides the keyboard, and onResume, which schedules a delayed show when
 * the SHOW_RESUME_KEYPAD flag is set.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.define.CMModelDefine;

public class ImmManager
{
	private static final int DELAY_TIME = 300;
	public static void showDisposableIme(Activity a_activity) {
	    final Activity activity = a_activity;
	    Runnable handleTask = new Runnable() {
	        public void run() {
	        	 View view = activity.getCurrentFocus();
	        	 if(view != null) {
		        	 InputMethodManager   imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
		        	 imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	        	 }
	        }
	    };
	    // new Handler() binds to the calling thread's Looper, so this must be called on a thread
	    // that has one, such as the UI thread.
	    Handler imeHandler = new Handler();
	    imeHandler.postDelayed(handleTask, DELAY_TIME);
	}


	public static void hideDisposableIme(Activity a_activity) {
	    View view = a_activity.getCurrentFocus();
	    // hideSoftInputFromWindow needs a window token, which is null while the view is detached.
	    if(view != null && view.getWindowToken() != null) {
	        InputMethodManager   imm = (InputMethodManager) a_activity.getSystemService( Context.INPUT_METHOD_SERVICE );
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}
	
	private int mInputFlag;
	private Handler mDelayHandler;
	private Runnable mDelayHandleTask;
	private Activity mActivity;
	private AlertDialog mDiaglog;
	private InputMethodManager mInputMethodManager;
	public ImmManager(Activity a_activity) {
		mActivity = a_activity;
		init();
	}
	public ImmManager(Activity a_activity, AlertDialog a_dialog) {
		mActivity = a_activity;
		mDiaglog = a_dialog;
		init();
	}
	/**
	 * Shared by both constructors. The runnable is created once, so removeKeyboardCallback can
	 * cancel it by identity.
	 */
	private void init() {
		mDelayHandler = new Handler();
        mDelayHandleTask = new Runnable() {
            public void run() {
            	showForcedIme();
            }
        };
        mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
		mInputFlag = InputMethodManager.SHOW_IMPLICIT;
	}
	public void onPause() {
		removeKeyboardCallback();
		hideForcedIme();
	}
	public void onResume() {
		if(CMModelDefine.B.SHOW_RESUME_KEYPAD()) {
			mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
		}
	}
	public void showForcedIme() {
		
		View mcurrentFocusedView;
		
		// A dialog has its own window and focus, so its focused view is the one that should get
		// the keyboard.
		if(mDiaglog == null) {
			mcurrentFocusedView = mActivity.getCurrentFocus();
		} else {
			mcurrentFocusedView = mDiaglog.getCurrentFocus();
		}
		
		if(mcurrentFocusedView != null) {
			mInputMethodManager.showSoftInput(mcurrentFocusedView, mInputFlag);
		}
	}
	
	public void showDelayedIme() {
        mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
	}
	
	public void removeKeyboardCallback() {
		// removeCallbacks is reached only when the handler reports a pending message with what
		// code 0. It then drops every pending post of mDelayHandleTask.
		if (mDelayHandler.hasMessages(0)) {
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		}
	}
	
	public void hideForcedIme() {
		View mcurrentFocusedView;
		
		if(mDiaglog == null) {
			mcurrentFocusedView = mActivity.getCurrentFocus();
		} else {
			mcurrentFocusedView = mDiaglog.getCurrentFocus();
		}
		
		// The same window-token guard as in hideDisposableIme, applied to the activity's or the
		// dialog's focused view.
		if(mcurrentFocusedView != null && mcurrentFocusedView.getWindowToken() != null) {
			mInputMethodManager.hideSoftInputFromWindow(mcurrentFocusedView.getWindowToken(), 0);
		}
	}
}
