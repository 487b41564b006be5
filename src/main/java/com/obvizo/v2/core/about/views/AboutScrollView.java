/*
 * A ScrollView that stretches a header view when the user drags down at the top and animates it
 * back on release. setHeaderToParallax stores the header, posts a one-time measurement of its base
 * and maximum heights, and registers an over-scroll listener that resizes it and a touch listener
 * that restores it. overScrollBy, onTouchEvent and onScrollChanged fan events out to their
 * listener lists; scroll callbacks also reset the header height on return to the top and get a
 * delayed second call when scrolling settles at zero.
 */
package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.utils.ui.BackAnimation;

import java.util.ArrayList;
import java.util.List;

public class AboutScrollView extends ScrollView 
{
	/**
	 * Null until setHeaderToParallax runs; both built-in listeners dereference it, so they are
	 * registered only there.
	 */
	private View mHeader;
	protected List mOnScrollChangedCallbackList = new ArrayList();
	/**
	 * Multiplier for the header's maximum stretched height, floored at 1 in setViewsBounds.
	 */
	private double mZoomRatio = 1.5;
	private ArrayList mOnOverScrollByList = new ArrayList();
	private ArrayList mOnTouchEventList = new ArrayList();
    /**
     * -1 means not yet measured; setViewsBounds fills both heights once.
     */
    private int mHeaderMaxHeight = -1;
	private int mHeaderHeight = -1;

    public interface OnScrollChangedCallback 
	{
		public void onScroll(int l, int t);
	}

	public interface OnTouchEventListener {
		public void onTouchEvent(MotionEvent ev);
	}
	
	public interface OnOverScrollByListener
	{
		public boolean overScrollBy(int deltaX, int deltaY,
		        int scrollX, int scrollY,
		        int scrollRangeX, int scrollRangeY,
		        int maxOverScrollX, int maxOverScrollY,
		        boolean isTouchEvent);
	}
	
    public AboutScrollView(Context context) 
    {
        super(context);
        init(context, null);
    }

    public AboutScrollView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context, attrs);
    }

    public AboutScrollView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    private void addOnScrolledListener(OnOverScrollByListener onOverScrollByListener)
    {
    	mOnOverScrollByList.add(onOverScrollByListener);
    }
    
    private void addOnTouchListener(OnTouchEventListener onTouch)
    {
    	mOnTouchEventList.add(onTouch);
    }
    
    /**
     * From the constructors mHeader is still null, so nothing happens; from setHeaderToParallax
     * the measurement is posted so it runs after layout, when the header's size is known.
     */
    private void init(Context ctx, AttributeSet attrs) 
    {
        // Compute the header bounds once the view has been laid out
    	
    	if (mHeader != null)
    	{
			post(new Runnable()
	        {
	            public void run()
	            {
	            	setViewsBounds(mZoomRatio);
	            }
	        });
    	}
    }
    
    public void addOnScrollChangedCallback(OnScrollChangedCallback listener)
	{
		mOnScrollChangedCallbackList.add(listener);
	}

    /**
     * Latest vertical offset seen by onScrollChanged, letting the delayed check tell whether a
     * newer scroll has happened.
     */
    protected int tmpY;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		super.onScrollChanged(l, t, oldl, oldt);
		// Everything below, including the header reset, runs only when at least one scroll
		// callback is registered.
		if(!mOnScrollChangedCallbackList.isEmpty())
		{
			for(OnScrollChangedCallback onScrollChangedCallback : (List<OnScrollChangedCallback>)mOnScrollChangedCallbackList)
			{
				if (onScrollChangedCallback != null)
				{
					onScrollChangedCallback.onScroll(oldt, t);
				}
			}
			
			tmpY = t;
			
			// Coming back to the top from a positive offset snaps the header to its measured base
			// height.
			if (this.getScrollY() == 0 && oldt > 0 && mHeader != null)
			{
				ViewGroup.LayoutParams params = mHeader.getLayoutParams();
				params.height = mHeaderHeight;
				mHeader.setLayoutParams(params);
			}
			
			if (t > 0)
			{
				// After 300 ms, if the view is at the top and no newer scroll replaced t,
				// callbacks are called again with (t, 0).
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (getScrollY() == 0 && t > 0 && t == tmpY)
						{
							for(OnScrollChangedCallback onScrollChangedCallback : (List<OnScrollChangedCallback>)mOnScrollChangedCallbackList)
							{
								if (onScrollChangedCallback != null)
								{
									onScrollChangedCallback.onScroll(t, getScrollY());
								}
							}
						}
					}
				}, 300);
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Every listener sees the event before normal scroll handling; their results do not change
		// the return value.
		for (int i = 0; i < mOnTouchEventList.size(); i++)
		{
			((OnTouchEventListener) mOnTouchEventList.get(i)).onTouchEvent(ev);
		}
		
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		boolean bool = false;
		boolean ret = false;
		// All listeners run even after one returns true; if any did, the super call is skipped, so
		// consuming the over-scroll stops the default behaviour.
		for (int i = 0; i < mOnOverScrollByList.size(); i++)
		{
			ret = ((OnOverScrollByListener) mOnOverScrollByList.get(i)).overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			if (ret ||bool == true)
			{
				bool = true;
			}
		}
		
		if (bool || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private OnOverScrollByListener onScroll = new OnOverScrollByListener() {
		
		@Override
		public boolean overScrollBy(int deltaX, int deltaY,
				int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {
			
			// Acts only on touch-driven over-scroll at the very top while the header is within its
			// maximum height.
			if (mHeader.getHeight() <= mHeaderMaxHeight && isTouchEvent && getScrollY() == 0)
			{
				int h = mHeader.getHeight();
				// Dragging down grows the header by half the drag, capped at the maximum: height
				// 200, deltaY -40 gives 220; returning false keeps default handling.
				if (deltaY < 0)
				{
					if (h - deltaY/2 >= mHeaderHeight)
					{	
						mHeader.getLayoutParams().height = mHeader.getHeight() - deltaY/2 < mHeaderMaxHeight ?  mHeader.getHeight() - deltaY/2 : mHeaderMaxHeight;
						mHeader.requestLayout();
					}
				}
				else
				{
					// Dragging up shrinks it by the full delta, not below base: height 260, base
					// 200, deltaY 30 gives 230; returning true consumes the move.
					if (h > mHeaderHeight)
					{
						mHeader.getLayoutParams().height = (mHeader.getHeight() - deltaY > mHeaderHeight) ? mHeader.getHeight() - deltaY : mHeaderHeight;
						mHeader.requestLayout();
						return true;
					}
				}
			}
			return false;
		}
	};
	
	private OnTouchEventListener onTouched = new OnTouchEventListener()
	{
		@Override
		public void onTouchEvent(MotionEvent ev)
		{
			// On finger lift, a header at or above base height is animated back to base over 300
			// ms.
			if (ev.getAction() == MotionEvent.ACTION_UP && (mHeaderHeight - 1 < mHeader.getHeight()))
			{
				BackAnimation anim = new BackAnimation(mHeader, mHeaderHeight, false);
				anim.setDuration(300);
				mHeader.startAnimation(anim);
			}
		}
	};
	
	/**
	 * Null is ignored; each non-null call registers both listeners again, so repeated calls run
	 * them more than once.
	 */
	public void setHeaderToParallax(View header)
	{
		if (header != null)
		{
			mHeader = header;
			init(null, null);
			addOnScrolledListener(onScroll);	
			addOnTouchListener(onTouched);
		}
	}
	
	public void setViewsBounds(double ratio)
	{
		// The -1 sentinel makes this run once; the maximum derives from the measured height and
		// ratio, with ratio floored at 1.
		if (mHeaderHeight == -1)
		{
			mHeaderHeight = mHeader.getHeight();
			double imageRatio = (double)mHeader.getWidth()/mHeader.getWidth();
			mHeaderMaxHeight =(int)(mHeader.getHeight()/imageRatio * (ratio > 1 ? ratio : 1));
		}
	}

}
