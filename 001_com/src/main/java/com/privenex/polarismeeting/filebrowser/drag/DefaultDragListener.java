/*
 * Forwards drag events on one view to an OnDragChangeListener. When a drag enters a view near the
 * top or bottom edge of its parent list, it also scrolls that list so more rows come into reach.
 * The entered, exited, drop and ended actions each map to a callback. A drop calls onDragExited
 * before onDragDrop, so enter and exit calls stay paired. After release, events still arrive but
 * no callback runs.
 */
package com.privenex.polarismeeting.filebrowser.drag;

import android.view.DragEvent;
import android.view.View;
import android.widget.AbsListView;

public class DefaultDragListener implements View.OnDragListener
{
    private static int DRAG_SCROLL_SPEED = 10;
    
    public static interface OnDragChangeListener
    {
        /**
         * file view 영역 안으로 들어옴
         * 
         * @param v
         */
        public void onDragEntered(View v);
        
        /**
         * file view 영역 안으로 벗어남
         * 
         * @param v
         */
        public void onDragExited(View v);
        
        /**
         * file view에 drop된 event
         * 
         * @param v
         * @param event
         */
        public void onDragDrop(View v, DragEvent event);
        
        public void onDragEnd(View v, DragEvent event);
    }
    
    private OnDragChangeListener mListener = null;
    
    public DefaultDragListener(OnDragChangeListener listener)
    {
        mListener = listener;
    }
    
    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        switch (event.getAction()) 
        {
        case DragEvent.ACTION_DRAG_STARTED:
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
            {
                // The parent is cast to AbsListView below, so this listener only suits item views
                // inside a list or grid.
                final View parent = (View)v.getParent();
                int pheight = parent.getHeight();
                double num = 1.5;
                double rate = 1.2;
                // y is the drag point in parent coordinates: the view's top plus the event's y
                // inside the view. For example, a 100 px row at top 20 with event y 30 gives y =
                // 50.
                final float y = v.getTop() + event.getY();
                // A point within one row height of the parent's top scrolls up, and one within a
                // row height of its bottom scrolls down. For a 100 px row, top = 150, so the list
                // moves 180 px over 10 × 150 = 1500 ms.
                if(y < v.getHeight())
                {
                    //스크롤 위로
                    int top = (int)(v.getHeight() * num);
                    
                    ((AbsListView)v.getParent()).smoothScrollBy((int)(-top * rate), DRAG_SCROLL_SPEED * top);
                }
                else if(y > pheight - v.getHeight())
                {
                    //스크롤 아래로
                    int top = (int)(v.getHeight() * num);
                    
                    ((AbsListView)v.getParent()).smoothScrollBy((int)(top * rate), DRAG_SCROLL_SPEED * top);
                }
                
                if(mListener != null)
                    mListener.onDragEntered(v);
            }
            break;
        case DragEvent.ACTION_DRAG_LOCATION:
            break;
        case DragEvent.ACTION_DRAG_EXITED:
            {
                if(mListener != null)
                    mListener.onDragExited(v);
            }
            break;
        case DragEvent.ACTION_DROP:
            {
                // Sending exit before drop lets the receiver undo its enter state even when the
                // drag ends on this view.
                if(mListener != null)
                    mListener.onDragExited(v);
                
                if(mListener != null)
                    mListener.onDragDrop(v, event);
            }
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            if(mListener != null)
                mListener.onDragEnd(v, event);
            break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
        // receiving the later events of the same drag.
        return true;
    }
 
    /**
     * Drops the listener reference; the null checks above make later events do nothing.
     */
    public void release()
    {
        mListener = null;
    }
    
}
