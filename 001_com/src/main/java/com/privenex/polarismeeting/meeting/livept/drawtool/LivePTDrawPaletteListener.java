/*
 * Receives the palette's width and color picks, each tagged with the pen type.
 */
package com.privenex.polarismeeting.meeting.livept.drawtool;

public interface LivePTDrawPaletteListener
{
	public void OnSetWidth(int aPenType, int aWidth);
	public void OnSetColor(int aPenType, int aColor);
}
