/*
 * Receives the palette's width and colour choices along with the current pen type.
 */
package com.privenex.polarismeeting.meeting.slideshow;

public interface SlideShowPaletteListener {
    public void OnSetWidth(int penType, int width);
    public void OnSetColor(int penType, int color);
}
