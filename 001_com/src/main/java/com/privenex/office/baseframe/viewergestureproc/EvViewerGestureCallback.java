/*
 * Names the viewer's message IDs, 0 to 7, which the gesture processor passes as the first argument
 * of ActivityMsgProc on this callback.
 */
package com.privenex.office.baseframe.viewergestureproc;

import com.privenex.office.baseframe.gestureproc.EvGestureCallback;

/**
 * The viewer's gesture channel: EvGestureCallback with the viewer's named message IDs.
 */
public interface EvViewerGestureCallback extends EvGestureCallback
{
	/**
	 * EvViewerBaseGestureProc implements this interface so it can use these names unqualified.
	 */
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
}
