/*
 * View pager that stops its parent from intercepting touches once it recognises a scroll or fling.
 * A gesture detector created in both constructors sees each touch event first, and its listener
 * claims scrolls and flings in any direction. After that, the pager handles the event as usual.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private GestureDetector mGestureDetector;

    public CustomViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }



    public void setOnPagerListener(OnPagerListener onPagerListener) {
    }


    /**
     * Needs an attached parent; every event still reaches the pager's own handling afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Stop the parent from intercepting once the detector consumed the gesture
        if (mGestureDetector.onTouchEvent(ev)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(ev);
    }



    // Consumes scroll and fling gestures
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        /**
         * Returning true here and in onScroll makes the detector report these gestures as
         * consumed, whatever their direction; the other callbacks keep the default behaviour.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

    }

    public interface OnPagerListener {
    }
}
