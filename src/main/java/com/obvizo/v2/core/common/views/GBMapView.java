/*
 * Map view that, at the start and end of each touch gesture, tells its ancestors whether they may
 * intercept touches, so a scrolling parent can be kept from taking map drags.
 */
package com.obvizo.v2.core.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

@SuppressLint("ClickableViewAccessibility")
public class GBMapView extends MapView {

	private boolean mEnableParentTouch = true;

	// ---------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------
	public GBMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GBMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBMapView(Context context) {
		super(context);
	}

	public void disableParentTouch() {
		mEnableParentTouch = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // After disableParentTouch the down event blocks ancestor interception until the
                // up event allows it again. The flag only goes one way; no method sets it back.
                getParent().requestDisallowInterceptTouchEvent(!mEnableParentTouch);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(mEnableParentTouch);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
