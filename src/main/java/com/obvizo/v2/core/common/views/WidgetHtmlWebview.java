/*
 * A web view that, when scrolling is enabled, keeps vertical drags from its parent while its own
 * content can still scroll that way, and hands them back at the top or bottom edge. onTouchEvent
 * blocks parent interception on each touch-down and feeds every event to a gesture detector. The
 * detector's onScroll callback then decides, on each move, whether the parent may intercept again.
 * With scrolling disabled, touches go straight to the base class.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

public class WidgetHtmlWebview extends PluginWebView implements GestureDetector.OnGestureListener
{
    GestureDetectorCompat mDetector;
    private boolean isScrollEnabled = false;
    public WidgetHtmlWebview(Context context) 
    {
        super(context);
        initDetector();
    }
    
    public WidgetHtmlWebview( Context context,  AttributeSet attrs)
    {
        super(context, attrs);
        initDetector();
    }

    public WidgetHtmlWebview( Context context,  AttributeSet attrs,  int defStyle)
    {
        super(context, attrs, defStyle);
        initDetector();
    }
    
    private void initDetector()
    {
        if(mDetector == null) 
        mDetector = new GestureDetectorCompat(getContext(),this);
    }
    

    @Override
    public int getScrollMax()
    {
       // Remaining scrollable distance: content height minus view height, e.g. 2000 - 800 = 1200;
       // it is negative when the content is shorter than the view.
       int scrollMax = this.computeVerticalScrollRange() - getHeight();
        
        return scrollMax;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
       return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {        
        // distanceY is positive when the finger moves up, scrolling toward the bottom; at the
        // matching edge the parent is allowed to take over the gesture.
        if(distanceY < 0 && !canScrollVertically(-1) || distanceY > 0 && !canScrollVertically(1))
        {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        else
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        
        // onTouchEvent ignores this result and always passes the event on to the base class, which
        // still performs the page's own scrolling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(!isScrollEnabled)
            return super.onTouchEvent(event);
        
        // Blocking interception on touch-down keeps the parent from claiming the gesture before
        // onScroll has judged its direction.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        
        this.mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    
    public void setScrollEnabled(boolean isEnable)
    {
        isScrollEnabled = isEnable;
    }
}
