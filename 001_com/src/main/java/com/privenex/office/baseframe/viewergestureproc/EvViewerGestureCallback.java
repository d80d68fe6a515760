package com.privenex.office.baseframe.viewergestureproc;

/**
 * Channel from the gesture processor to the hosting activity. The meaning of each parameter
 * depends on the message ID.
 */
public interface EvViewerGestureCallback
{
	public	interface 	msg
	{
		public	static final int eOnNeedToRedraw			= 0;
		public	static final int eOnMainViewTouched			= 1;
		public	static final int eOnSurfaceChanged			= 2;
		public	static final int eOnNewDocument				= 3;
		public	static final int eMessageFitMode			= 4;
		public	static final int eMessageScroll				= 5;
		public	static final int eMessageMoveToFullView		= 6;
		public  static final int eMessageExtractPPTVideoClip = 7;
	}

	/**
	 * Callers in the gesture processor pass zeros and null for the parameters they do not use.
	 */
	public int ActivityMsgProc( int nMsg, int param1, int param2, int param3, int param4, Object param5 ); 
}
