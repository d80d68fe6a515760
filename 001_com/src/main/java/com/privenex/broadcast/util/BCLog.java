/*
 * Debug logging helpers that send every message through android.util.Log under one fixed
 * "[Broadcast]" tag, prefixed with the caller's own tag in brackets. Every method except trace is
 * gated by the compile-time DEBUG_ENABLE switch. The class also offers a start/end pair for
 * measuring elapsed time and two ways to dump the current call stack.
 */
package com.privenex.broadcast.util;

import android.os.SystemClock;
import android.util.Log;

public class BCLog {

	// debug enable
	private static final boolean DEBUG_ENABLE	= true;
	private static final String TAG 			= "[Broadcast]";
	/**
	 * Evaluated once when the class is initialized, so this frame always describes BCLog's own
	 * static initializer, not a later caller.
	 */
	public static StackTraceElement STE			= new Throwable().getStackTrace()[0];
	
	/**
	 * Reads only element 0 of the array, so deeper frames are ignored and an empty array throws.
	 * This method logs even when DEBUG_ENABLE is false.
	 */
	public static void trace(StackTraceElement[] ste) {
		Log.d(TAG, "[Line:"+ste[0].getLineNumber()+"] ["+ste[0].getClassName()+"] "+ste[0].getMethodName());
	}
	
	public static void w(String tag, String message) {
		if(DEBUG_ENABLE == true)
	        Log.w(TAG, "["+tag+"] "+message);
    }
	
	public static void d(String tag, String message) {
		if(DEBUG_ENABLE == true)
	        Log.d(TAG, "["+tag+"] "+message);
    }

    public static void e(String tag, String message) {
    	if(DEBUG_ENABLE == true)
    		Log.e(TAG, "["+tag+"] "+message);
    }
    
    public static void e(String tag, String message, Throwable e) {
        if(DEBUG_ENABLE == true)
            Log.e(TAG, "[" + tag + "] " +message,  e);
    }
    
    public static void v(String tag, String message) {
    	if(DEBUG_ENABLE == true)
    		Log.v(TAG, "["+tag+"] "+message);
    }
    
    public static void i(String tag, String message) {
    	if(DEBUG_ENABLE == true){
            Log.i(TAG, "[" + tag + "] " + message);
    	}
    }

    /**
     * The exception is thrown and caught at once, only to log the current stack with the uptime in
     * its message.
     */
    public static void debugStackTrace() {
    	if(DEBUG_ENABLE == true){
    		try{
                throw new Exception( "[" + SystemClock.uptimeMillis() + "][debug stack trace]");
            }catch(Exception e){
            	BCLog.e("DocViewer_d", e.getMessage(),  e); 
            }
    	}
    }
	
	/**
	 * Returns 0 when debugging is disabled. The returned value must be passed unchanged to
	 * endTimeTrace.
	 */
	public static long startTimeTrace(String tag){
		long uptimeMillis = 0;
		if(DEBUG_ENABLE == true){
	    	BCLog.d(tag, "timeTrace start.");
			uptimeMillis = SystemClock.uptimeMillis();
		}
    	return uptimeMillis;
    }
	
	public static void endTimeTrace(String tag, long uptimeMillis){
		if(DEBUG_ENABLE == true){
			// Example: a start of 1000 and a current uptime of 1250 log "[250 ms]".
			uptimeMillis = SystemClock.uptimeMillis() - uptimeMillis;
	    	BCLog.d(tag, "timeTrace end = [" + uptimeMillis+ " ms]");
		}
    }
	
	/**
     * 대상 method에서 호출된 로깅 코드, code position 정보(stack trace)를 출력한다.
     * 
     * @param requestStackDepth	현재 method의 상위로 이동하려는 stack depth count
     * 
     * @note 디버깅용으로써 사용
     */
	public static void showStackTrace(int requestStackDepth)
    {
		if(DEBUG_ENABLE == true){
	        // 현재 요청된 stack trace 정보만 얻어온다.
	        Exception curr_e = new Exception();
	        StackTraceElement[] curr_ts = curr_e.getStackTrace();
	
	        // 요청된 depth만큼 보여준다
	        // 0 : 현재 method를 호출한 method
	        // 1 : 그 상위 method
	        // :
	        // N : 그 상위 method
	        // 기본적으로 showStackTrace()는 상위 method를 호출한 method를 찾는 method이므로 
	        // 자기 자신의 depth는 무시한다
	        if (requestStackDepth >= 1)
	        {
	        	Log.d(TAG, ">> Show stack trace");
	
	            // Index 0 is showStackTrace itself, so the loop starts at 1. A depth of 2 prints
	            // elements 1 and 2, and the loop also stops at the end of the array.
	            for (int i = 1; i < requestStackDepth + 1 && i < curr_ts.length; i++)
	            {
	                StackTraceElement curr_t = curr_ts[i];
	                String szMessage = "[" + i + "] >>" + curr_t.getMethodName() + "()" + " at [" + curr_t.getFileName() + "]" +
	                        " line [" + curr_t.getLineNumber() + "]" + " class name [" + curr_t.getClassName() + "]";
	
	                Log.d(TAG, szMessage);
	            }
	            Log.d(TAG, ">> Show stack trace end");
	        }
	        else
	        {
	        	// Reached for a depth of zero or less; it logs the bad depth with the available
	        	// stack length.
	        	Log.e(TAG, "-- requestStackDepth = " + requestStackDepth + "  --curr_ts.length = " + curr_ts.length);
	        }
		}
    }
}
