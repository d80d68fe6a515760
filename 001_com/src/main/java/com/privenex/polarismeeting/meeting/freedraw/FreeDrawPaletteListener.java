/*
 * Receives each width or color choice together with the active pen type.
 */
package com.privenex.polarismeeting.meeting.freedraw;

public interface FreeDrawPaletteListener {
	public abstract void OnSetWidth(int penType, int width);
	public abstract void OnSetColor(int penType, int color);
}
