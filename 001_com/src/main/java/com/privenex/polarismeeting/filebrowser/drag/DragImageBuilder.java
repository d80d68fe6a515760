/*
 * Draws the shadow shown while files are being dragged. It paints a background bitmap scaled by
 * screen density, the label "Move File" on the left, and the number of dragged files right-aligned
 * at a fixed x. The constructor loads the bitmap and computes the scaled size once.
 * onProvideShadowMetrics hands that size to the system and puts the touch point at the bottom-left
 * corner, and onDrawShadow paints into a canvas of that size.
 */
package com.privenex.polarismeeting.filebrowser.drag;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.Pixel;

public class DragImageBuilder extends View.DragShadowBuilder
{
    
    /**
     * Base size in density-independent units; at density 2.0 the shadow becomes 1086 × 140 px.
     */
    private final int DRAGIMAGE_WIDTH = 543;
    private final int DRAGIMAGE_HEIGHT = 70;
    
    private Drawable shadow;
    private int width = DRAGIMAGE_WIDTH;
    private int height = DRAGIMAGE_HEIGHT;
    
    private int mFileCount = 0;
    
    private Context mContext = null;
    
    /**
     * Multiplier applied to the base size and to every text offset, so the bitmap and the text
     * scale together.
     */
    float density = 0;
    
    public DragImageBuilder(View view, Context context, int fileCount)
    {
        mContext = context;
        mFileCount = fileCount;
        
        shadow = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filemanager_movefile_bg));
        
        density = G.getDensity(mContext);
        // 드래그 image의 크기를 설정함
        width = (int)(DRAGIMAGE_WIDTH * density);
        height = (int)(DRAGIMAGE_HEIGHT * density);
    }
    
    @Override
    public void onProvideShadowMetrics(Point size, Point touch)
    {
        // 이미지의 크기를 설정함
        shadow.setBounds(0, 0, width, height);
        size.set(width, height);
        // With the touch point at (0, height), the shadow appears above and to the right of the
        // finger.
        touch.set(0, height);
    }
    
    @Override
    public void onDrawShadow(Canvas canvas)
    {
        // Draw the text on the shadow.
        Paint paint = new Paint();
        int color = 0xFF1D2B43;
        paint.setColor(color);

        // These offsets are base units times density, matching the scaled background, so the text
        // keeps its place on the bitmap on any screen.
        float xPos = 60f * density;
        float yPos = 25.5f * density;
        float mxPos = 493f * density;
        
        float textSize = Pixel.spToFloat(mContext, 18f);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        
        String mstring = "Move File";
        shadow.draw(canvas);
        // Drawing the baseline at yPos plus half the text size roughly centres the text vertically
        // on yPos.
        canvas.drawText(mstring, 0, mstring.length(), xPos, yPos + textSize / 2, paint);
        
        String mcount = String.valueOf(mFileCount);

        textSize = Pixel.spToFloat(mContext, 26f);
        paint.setTextSize(textSize);
        
        int length = (String.valueOf(mFileCount)).length();
        float[] temp = new float[length];
        // Summing the per-character widths gives the width of the count text. Subtracting that
        // from mxPos makes the digits end at mxPos. For a count of 12 with 15 px glyphs, the text
        // starts 30 px left of mxPos.
        paint.getTextWidths(mcount, temp);
        int mcxPos = 0;
        for (int i = 0; i < temp.length; i++) {
            mcxPos+=temp[i];
        }
        canvas.drawText(mcount, 0, mcount.length(), mxPos - mcxPos, yPos +textSize / 2, paint);
    }
}
