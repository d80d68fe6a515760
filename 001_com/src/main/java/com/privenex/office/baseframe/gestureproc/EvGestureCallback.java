package com.privenex.office.baseframe.gestureproc;

/**
 * Channel from a gesture processor to the activity that hosts it. The meaning of each parameter
 * depends on the message ID; the editors' gesture processors write their message IDs as
 * numbers, the viewer's name them in EvViewerGestureCallback.msg.
 */
public interface EvGestureCallback
{
	/**
	 * No IDs are declared here. The editors pass raw numbers, such as 4 for a long press and 6 for
	 * a hyperlink.
	 */
	public	interface 	msg
	{
	}

	/**
	 * Callers in the gesture processor pass zeros and null for the parameters they do not use.
	 */
	public int ActivityMsgProc( int nMsg, int param1, int param2, int param3, int param4, Object param5 );
}
