/*
 * Draws a coloured pointer image where the owner reports a touch, and sends each touch to
 * ServerCommandManager together with the current zoom. The view ignores its own touches, so the
 * owner must pass events in through onTouch. An UP with no MOVE since DOWN draws a tap image,
 * while a MOVE draws a drag image. Each UP schedules a hide one second later, and any new touch
 * cancels that hide. All redraws and hides are queued on an internal Handler and run when it
 * processes them.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.orangepolarismeeting.mobile.R;

public class PointerDrawView extends ImageView
{
    /**
     * Message codes used by mHandler.
     */
    public class EventType
    {
        public static final int UPDATE_EVENT = 1;
        public static final int HIDE_POINTER_EVENT = 2;
        public static final int DELETE_PATH_EVENT = 3;
    }
    
    private Paint mPaint = null;
    private Point mPointerPosition = null;
    /**
     * The five tap and five drag images are indexed by mPointerIndex, which setColor picks.
     */
    private Bitmap[] mPointerTap = new Bitmap[5];
    private Bitmap[] mPointerDrag = new Bitmap[5];
    private int mPointerStatus = 0;
    /**
     * Half the size of the first image in each array; every image is offset by these values so
     * that it is centred on the touch point.
     */
    private int mPointerTapHalfWidth = 0;
    private int mPointerTapHalfHeight = 0;
    private int mPointerDragHalfWidth = 0;
    private int mPointerDragHalfHeight = 0;
    private int mPointerIndex = 0;
    private int mZoom = 0;   
    
    /**
     * Offsets subtracted from the touch coordinates before broadcasting, so that remote
     * coordinates leave out this edge.
     */
    private int mEdgeWidth = 0;
    private int mEdgeHeight = 0;
    private static final int DELAY_TIME = 1000;
    
    public class PointerStatus
    {
        public static final int POINTER_NONE = 0;
        public static final int POINTER_TAP = 1;
        public static final int POINTER_MOVE = 2;
    }

    public PointerDrawView(Context context)
    {
        super(context);
        setInit();
    }
    
    public PointerDrawView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setInit();
    }
    
    public PointerDrawView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setInit();
    }
    
    private void setInit()
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3.0f);
        mPointerPosition = new Point(0,0);
        mPointerTap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_onetouch);        
        mPointerTap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_onetouch);        
        mPointerTap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_onetouch);        
        mPointerTap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_onetouch);        
        mPointerTap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_onetouch);        
        // The first image's size is used for every colour, so all five images in an array are
        // centred the same way.
        mPointerTapHalfWidth = mPointerTap[0].getWidth() / 2;
        mPointerTapHalfHeight = mPointerTap[0].getHeight() / 2;
        mPointerDrag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_normal);       
        mPointerDrag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_normal);       
        mPointerDrag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_normal);       
        mPointerDrag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_normal);       
        mPointerDrag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_normal);       
        mPointerDragHalfWidth = mPointerDrag[0].getWidth() / 2;
        mPointerDragHalfHeight = mPointerDrag[0].getHeight() / 2;
    }    

    public void setColor(int color)
    {
        mPaint.setColor(color);
        // The colour is compared with the five marker colours. A colour that matches none leaves
        // mPointerIndex at its earlier value while the paint still takes the new colour.
        if(color == getResources().getColor(R.color.marker_pointer_color01))
            mPointerIndex = 0;
        else if(color == getResources().getColor(R.color.marker_pointer_color02))
            mPointerIndex = 1;
        else if(color == getResources().getColor(R.color.marker_pointer_color03))
            mPointerIndex = 2;
        else if(color == getResources().getColor(R.color.marker_pointer_color04))
            mPointerIndex = 3;
        else if(color == getResources().getColor(R.color.marker_pointer_color05))
            mPointerIndex = 4;                    
    }   
    
    public void setZoom(int zoom)
    {
        mZoom = zoom;
    }  
    
    public void setEdge(int width, int height)
    {
        mEdgeWidth = width;
        mEdgeHeight = height;
    }    
    
    public void onClear()
    {
        mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
    
    public void onTouch(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        
        // A new touch cancels any pending hide or clear, so a pointer still being used stays
        // visible.
        mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
        mHandler.removeMessages(EventType.DELETE_PATH_EVENT);
        
        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN :
                // DOWN draws nothing; UP decides between tap and drag, depending on whether a MOVE
                // came in between.
                mPointerStatus = PointerStatus.POINTER_NONE;
                break;
                
            case MotionEvent.ACTION_MOVE:
                mPointerStatus = PointerStatus.POINTER_MOVE;
                // Centres the drag image on the finger, e.g. with a half-width of 20 a touch at
                // x=100 draws from x=80.
                mPointerPosition.set((int) (x - mPointerDragHalfWidth), (int) (y - mPointerDragHalfHeight));
                break;
                
            case MotionEvent.ACTION_UP:
                     
                // An UP with no MOVE since DOWN counts as a tap. The hide message runs DELAY_TIME
                // (one second) later, so the pointer stays drawn until then.
                if(mPointerStatus == PointerStatus.POINTER_NONE)
                {
                    mPointerStatus = PointerStatus.POINTER_TAP;
                     mPointerPosition.set((int)(x - mPointerTapHalfWidth),(int)(y - mPointerTapHalfHeight));
                     mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
                }
                else if(mPointerStatus == PointerStatus.POINTER_MOVE)
                {
                    mPointerPosition.set((int)(x - mPointerDragHalfWidth),(int)(y - mPointerDragHalfHeight));
                    mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
                } 
                break;

            default:
                break;
        }
        // The redraw is queued and not called directly, so it runs when the Handler processes its
        // queue.
        mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
        
        // Every action, DOWN included, is broadcast with edge-adjusted coordinates, e.g. x=300
        // with mEdgeWidth=20 is sent as 280.
        broadcastPointerEvent(event.getAction(), x - mEdgeWidth, y - mEdgeHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        // Nothing is drawn when the status is POINTER_NONE, which is how hide and clear remove the
        // pointer.
        if(mPointerTap != null && mPointerDrag != null)
        {
            if(mPointerStatus == PointerStatus.POINTER_TAP)
                canvas.drawBitmap(mPointerTap[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
            else if(mPointerStatus == PointerStatus.POINTER_MOVE)
                canvas.drawBitmap(mPointerDrag[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
        }
    }
        
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch(msg.what)
            {
                case EventType.UPDATE_EVENT:
                    PointerDrawView.this.invalidate();
                    break;
                // Hide and clear both reset the status and redraw, which leaves the view empty.
                case EventType.HIDE_POINTER_EVENT:
                    mPointerStatus = PointerStatus.POINTER_NONE;
                    PointerDrawView.this.invalidate();
                    break;
                case EventType.DELETE_PATH_EVENT:
                    mPointerStatus = PointerStatus.POINTER_NONE;
                    PointerDrawView.this.invalidate();
                    break;
                            default:
                    break;
            }
        }
    };
    
    public void broadcastPointerEvent(int action, float x, float y)
    {
		// Sends the action, the adjusted coordinates and the last value given to setZoom; mZoom is
		// 0 until setZoom is called.
		ServerCommandManager.getInstance().sendPointerEvent(action, x, y, mZoom);
    }
    
    /**
     * Drops every pending update, hide and clear message, so none of them runs later.
     */
    public void removeAllMessage()
    {
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
