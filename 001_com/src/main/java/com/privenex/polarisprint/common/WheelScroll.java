/*
 * Drives a horizontal wheel picker: a WheelView child holds the items and maps between item
 * positions and scroll offsets, while this scroll view animates, snaps and reports selections.
 * Programmatic moves clamp the position, store it in the child and scroll to the child's offset,
 * either at once or through a Timer task that posts scrollTo steps every 30 ms. Every scroll
 * change restarts a 200 ms check, and once the offset stops moving, a drag that did not land on
 * the last target snaps to the nearest item. initView or setView must supply the child before any
 * call that reads it.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WheelScroll extends HorizontalScrollView {
    
    private WheelView mView;
    /**
     * Position waiting to be applied once layout gives this view a usable width; -1 means nothing
     * is pending.
     */
    private int mInstantSelection = -1;
    protected OnItemSelectListener onItemSelectListener ;
    protected OnItemScrollListener onItemScrollListener ;
    
    public WheelScroll(Context context, AttributeSet attrs){
        super(context,attrs);
        
        setSmoothScrollingEnabled(true);
        
        // The runnable fires the scroll-end callback only if the offset has not moved since the
        // last change, then resets mFinalX to -1 so the next change begins a new scroll.
        mTimerHandler = new Handler();
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if(mFinalX == getScrollX()){
                    onScrollEnd(mFinalX);
                    mFinalX = -1;
                }
            }
        };
    }
    
    public interface OnItemSelectListener{
        void onItemSelect(int position);
    }
    public interface OnItemScrollListener{
        void onItemScroll(int position);
    }
    
    /**
     * Stops the pending end-of-scroll check and drops the handler and runnable.
     */
    public void finalizeThis(){
        if( mTimerHandler != null ) {
            mTimerHandler.removeCallbacks( mTimerRunnable );
            mTimerRunnable = null;
            mTimerHandler = null;
        }
    }
    
    public void setOnItemSelectListener(OnItemSelectListener l){
        onItemSelectListener = l;
    }
    
    public void setOnItemScrollListener(OnItemScrollListener l){
        onItemScrollListener = l;
    }
    public void setView(WheelView view){
        mView =  view;
    }
    public WheelView getView(){
        return mView;
    }
    public int getMaxDataIndex(){
        return mView.getDataCount()-1;
    }

    public int getSelectedItemPosition(){
        return mView.getCurrentPosition();
    }
    
    /**
     * Looks the wheel child up in this view's own layout, so that layout must already contain it;
     * the click listener turns a tap on the wheel into an item-select callback for the current
     * position.
     */
    public void initView(Context c, ArrayList<Integer> list ,boolean isInteger,int textSizeCenter, int textSizeSide, int visibleViews, int type){
        mView = (WheelView)findViewById(R.id.wheel_view);
        mView.setOnClickListener(mClickListener);
        mView.init(this, list, isInteger,textSizeCenter, textSizeSide, visibleViews, type);
    }
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if(onItemSelectListener != null)
                    onItemSelectListener.onItemSelect(mView.getCurrentPosition());
        }
    };

    /**
     * Clamps to 0..count-1, so -3 becomes 0 and 12 with ten items becomes 9. Before the first
     * layout (width 0) or while the child is narrower than this view, the position is only stored
     * and applied later by onSizeChanged; otherwise the scroll is animated.
     */
    private void setSelection(int position) {
        if(position < 0)
            position = 0;
        if(position > mView.getDataCount()-1)
            position = mView.getDataCount()-1;
        
        mView.setCurrentPosition(position);
        
        int wid = getWidth();         
        
        if(wid == 0 || mView.getWidth() < wid)
            mInstantSelection = position;
        else{
            mInstantSelection = -1;

            scrollToPositon(position, true);
        }
    }
    
    /**
     * Same clamping and deferral as setSelection, but jumps straight to the offset; onSizeChanged
     * uses it to apply a deferred position.
     */
    public void setSelectionDirect(int position)
    {
        if(position < 0)
            position = 0;
        if(position > mView.getDataCount()-1)
            position = mView.getDataCount()-1;
        
        mView.setCurrentPosition(position);        
        int wid = getWidth();   
        
        if(wid == 0 || mView.getWidth() < wid)
            mInstantSelection = position;
        else{
            mInstantSelection = -1;

            scrollToPositon(position, false);
        }
    }
    
    public int getIndex(int data){
        return mView.indexOf(data);
    }
    
    public int getData(){
        return mView.getData(mView.getCurrentPosition());
    }
    
    public int getData(int position){
        return mView.getData(position);
    }
    
    public void goStart(){
        setSelection(0);
    }
    
    public void goEnd(){
        setSelection(mView.getDataCount()-1);
    }
    
    /**
     * Moves back by amount items, stopping at 0, and animates only if the position actually
     * changes; unlike setSelection it never defers, so it relies on layout having happened.
     */
    public void goLeft(int amount){
        int newPosition = mView.getCurrentPosition() - amount ;
        if(newPosition < 0){
            newPosition = 0;
        }
        
        if (newPosition != mView.getCurrentPosition()){
            mView.setCurrentPosition(newPosition);
            
            scrollToPositon(newPosition, true);
        }
    }
    
    /**
     * Mirror of goLeft, stopping at the last index.
     */
    public void goRight(int amount){        
        int newPosition = mView.getCurrentPosition() + amount;
        if (newPosition > mView.getDataCount()-1){
            newPosition = mView.getDataCount()-1;
        }
        
        if (newPosition != mView.getCurrentPosition()){
            mView.setCurrentPosition(newPosition);
            scrollToPositon(newPosition, true);
        }
    }
    
    /**
     * Last offset seen while a scroll is in progress; -1 means no scroll is in progress, so the
     * next change counts as a start.
     */
    private int mFinalX = -1;
    private Handler mTimerHandler = null;                      
    private Runnable mTimerRunnable = null;
    protected Timer mScrollTimer = null;
    
    /**
     * Offset of the most recent programmatic move; onScrollEnd compares against it to tell a
     * finished programmatic move from a drag that stopped elsewhere.
     */
    private int mTargetX;
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {    
        // While disabled, scroll changes skip end detection, the redraw and the superclass call.
        if(isEnabled())
        {
            if(mFinalX == -1) {
                onScrollStart(oldl);
            }
            
            mFinalX = l;
            // Removing and reposting acts as a debounce: the end check runs only 200 ms after the
            // last change, and then fires only if the offset is still where it was.
            mTimerHandler.removeCallbacks(mTimerRunnable);
            mTimerHandler.postDelayed(mTimerRunnable, 200/*duration*/);
            
            super.onScrollChanged(l, t, oldl, oldt);
            
            // Redraws the child from 100 px left of the new offset, widened by 100 px on the right
            // and 20 px at the bottom.
            mView.invalidate(new Rect(l-100, 0, l+mView.getWidth()+100, mView.getHeight()+20));
        }
    }
    
    private void scrollToPositon(int childPosition, boolean scroll)
    {        
        // The child converts an item position into the scroll offset that shows it.
        mTargetX = mView.getChildScrollDistance(childPosition);
        
        CMLog.d("WWWW", "scrollToPositon ==>mTargetX:" + mTargetX + "," + getScrollX());
        
        if(mTargetX != getScrollX())
        {
            if( scroll ) {
                timerScrollX(mTargetX);
            }
            else
            {
                // A width under 3 px means layout has not settled, so the jump is skipped.
                if(getWidth() < 3)
                    CMLog.d("WWWW", "returned");
                else
                    scrollTo( mTargetX, 0 );
            }
        }
    }
    
    private void onScrollStart(int startX){
        CMLog.v("WWWW", "onScrollStart :" + startX);
    }
    
    private void onScrollEnd(int endX){
        
        
        CMLog.v("WWWW", "onScrollEnd " + endX);
        
        // An end offset that differs from the last target means the user stopped between items, so
        // the nearest item is selected and scrolled into place; in both branches the scroll
        // listener receives the current position.
        if(mTargetX != endX)
        {
            int pos = mView.getChildPosition(getScrollX());
            
            setSelection(pos);
            
            if(onItemScrollListener != null)
                onItemScrollListener.onItemScroll( mView.getCurrentPosition() );
        }
        else
        {
            if(onItemScrollListener != null)
                onItemScrollListener.onItemScroll( mView.getCurrentPosition() );
        }
    }
    
    private void timerScrollX(int xpos){  
        int cur = getScrollX();
        startTimer(cur, xpos);
    }
    public void startTimer(int from,int to){        
        
        if(from != to)
        {
            // Only one animation runs at a time: any previous timer is cancelled before the new
            // one starts.
            if(mScrollTimer != null) {
                mScrollTimer.cancel();
                mScrollTimer = null;
            }
            
            if(mScrollTimer == null) {
                mScrollTimer = new Timer();
                
                int width = getWidth();
                int unit_width = mView.getVisibleWidth();
                // Distances shorter than this view's width use the 300 ms curve unless they span
                // five or more items; the item width lets the task count how many items are
                // crossed.
                if(Math.abs(from-to) < width)
                    mScrollTimer.schedule(new ScrollTimerTask(true, from,to,unit_width), 30, 30);
                else
                    mScrollTimer.schedule(new ScrollTimerTask(false, from,to,unit_width), 30, 30);  
            }
        }
    }
    
    /**
     * Runs on the Timer thread every 30 ms and derives the tick from elapsed wall-clock time, so
     * late ticks are skipped rather than replayed; the offset goes to a Handler created on the
     * thread that built the task, which applies scrollTo there.
     */
    class ScrollTimerTask extends TimerTask {
        
        float mAccel;       // 포탄운동시 가속도
        long mScrollInterval = 600;         // 스크롤 지속시간
        double mPosArray[] = new double[22];       // 숫자개수에 따라 떨어져나가야 하는 거리배렬
        int mCnt = 0;   
        long mStartTime;                    // 시작시간
        int mFrom;                          // 초기시작점
        int mTo;                            // 최종도달점
        int mUnitWidth;                     // 한 숫자의 Width        
        int mPos;                           
        
        /**
         * 실지 스크롤을 진행시킨다.
         */
        Runnable mShowRunnable = new Runnable() {
            public void run() {                
                scrollTo(mPos, 0);
            }
        };
        protected Handler mHandler = new Handler();
        
        /**
         * 생성자.
         * @param from - 초기 팬이동위치
         * @param to - 최종 팬이동위치
         * @param unit_width - 한 숫자의 Width         
         */
        ScrollTimerTask(boolean bShort, int from, int to, int unit_width){

            // Items crossed, rounded to nearest: moving 250 px with 100 px items gives 2.5 + 0.5,
            // truncated to 3.
            mCnt =(int) ((float)Math.abs(from-to)/unit_width + 0.5);
            
            // Five or more items always use the 600 ms table, whatever bShort says.
            if(mCnt >= 5)
            {
                mScrollInterval = 600;
                
                // 숫자개수에 따른 이탈거리배렬
                mPosArray[0] = 5;
                mPosArray[1] = 4.94;
                mPosArray[2] = 4.82;
                mPosArray[3] = 4.64;
                mPosArray[4] = 4.4;
                mPosArray[5] = 4.1;
                mPosArray[6] = 3.8;
                mPosArray[7] = 3.5;
                mPosArray[8] = 3.2;
                mPosArray[9] = 2.85;
                mPosArray[10] = 2.5;
                mPosArray[11] = 2.15;
                mPosArray[12] = 1.8;
                mPosArray[13] = 1.5;
                mPosArray[14] = 1.2;
                mPosArray[15] = 0.9;
                mPosArray[16] = 0.6;
                mPosArray[17] = 0.36;
                mPosArray[18] = 0.18;
                mPosArray[19] = 0.06;
                mPosArray[20] = 0.0;
                mPosArray[21] = 0.0;
            }
            else if(bShort){
                mScrollInterval = 300;
                    // Sized so the curve reaches the midpoint at tick 5: from + accel*(150^2)/2 =
                    // from + (to-from)/2; the second half mirrors it back from the target and
                    // lands on to at tick 10.
                    mAccel = (to - from)/22500.f;
            }  
            else{
                mScrollInterval = 600;
                // Same construction over 20 ticks: at tick 10 the offset is accel*(300^2)/2, half
                // the distance, since 300^2 = 90000.
                mAccel = (to - from)/90000.f;
            }
            
            mStartTime = System.currentTimeMillis();
            mFrom = from;
            mTo = to;
            mUnitWidth = unit_width;
        }

        public void run() {
            int pos = 0;
            
            long diffTime = System.currentTimeMillis() - mStartTime;
            // Tick index at 30 ms per tick, so n runs 0..10 for 300 ms and 0..20 for 600 ms before
            // the timer is cancelled.
            int n = (int)(diffTime/30);
            
            if(n > mScrollInterval/30)  // 스크롤시간이 지나면 진행을 중지
            {
                if(mScrollTimer != null) {
                    mScrollTimer.cancel();
                    mScrollTimer = null;
                }
            }
            else{
                if(mScrollInterval == 300)
                {
                    // 300ms인 경우에는 중앙에 정상에 위치되게 하기위한 포탄운동을 진행시킨다.
                    if(n>5)
                        pos = (int)(mTo - mAccel*Math.pow((10-n)*30,2)/2);
                    else
                        pos = (int)(mFrom + mAccel*Math.pow(n*30,2)/2);
                }
                else {
                    // The table path starts five items short of the target rather than at mFrom:
                    // with 100 px items and a target of 1000 above the start, tick 0 gives 500,
                    // tick 10 gives 750 and tick 20 gives 1000.
                    if(mCnt >= 5){
                        // 초기이탈거리를 구한다.
                        if(mTo > mFrom)
                            pos = mTo - (int)(mPosArray[n] * mUnitWidth);
                        else
                            pos = mTo + (int)(mPosArray[n] * mUnitWidth);
                    }
                    else
                    {
                        //300ms이외인 경우에는 중앙에 정상에 위치되게 하기위한 포탄운동을 진행시킨다.
                        if(n>10)
                            pos = (int)(mTo - mAccel*Math.pow((20-n)*30,2)/2);
                        else
                            pos = (int)(mFrom + mAccel*Math.pow(n*30,2)/2);
                    }
                }
                // mPos is written here on the Timer thread and read by mShowRunnable on the
                // handler's thread.
                mPos = pos;
                mHandler.post(mShowRunnable);
            }
        }        
    }
    
    /**
    * 이 함수는 레이아웃이 변하는 등등과 같은 이벤트가 발생될때 Parent로부터 받는 이벤트함수이다.
    */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       super.onSizeChanged(w, h, oldw, oldh);
       
       // The first post sends the new width to the child after the current layout pass; the nested
       // post then applies any deferred selection, so it runs after the child already has that
       // width.
       post(new Runnable() {    
            @Override
            public void run() {
                if(mView != null)
                {                            
                    mView.setParentWidth(getWidth());
                    
                    post(new Runnable() {    
                        @Override
                        public void run() {
                            if(mInstantSelection != -1)
                                setSelectionDirect(mInstantSelection);                           
                        }                
                    });
                }
            }
        });
    }
    
   @Override
   public boolean onTouchEvent(MotionEvent ev) {    
       // Consuming touches while disabled keeps the user from scrolling.
       if(!isEnabled())
           return true;
       
       return super.onTouchEvent(ev);
   }
   
    /**
     * Returns the deferred position, or -1 when none is pending.
     */
    public int getPosition(){
        return mInstantSelection;
    }
}
