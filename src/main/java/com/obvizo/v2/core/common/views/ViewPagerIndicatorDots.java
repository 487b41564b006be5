/*
 * Drives indicator dots from a ViewPager: it reports the current page and the page count to its
 * base class and rebuilds the dot container whenever the adapter's data changes. setViewPager
 * first detaches from any previous pager. It then attaches to the new one, or waits for an adapter
 * if the pager has none yet, and finally applies the dot color. While the user drags,
 * onPageScrolled infers the swipe direction and passes two dots and a blend fraction to the base
 * class; onPageSelected settles on the chosen dot.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.utils.GBLog;

public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots implements ViewPager.OnPageChangeListener
{
     private static final String TAG = ViewPagerIndicatorDots.class.getSimpleName();

     /**
      * Direction decided on the previous scroll callback; once a swipe has started, it keeps its
      * direction while the offset keeps moving the same way.
      */
     private ScrollSwipeDirection lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
     
     private enum ScrollSwipeDirection
     {
          SWIPE_TO_RIGHT, SWIPE_TO_LEFT, NONE;
     }

     /**
      * Offset from the previous scroll callback, compared with the new one to tell whether the
      * drag is moving forward or back.
      */
     private float lastPositiongOffset = 0;
     private ViewPager mViewPager;
     private DataSetObserver mAdapterDataObserver;
     
     public ViewPagerIndicatorDots(Context context)
     {
          super(context);
     }

     public ViewPagerIndicatorDots(Context context, AttributeSet attrs)
     {
          super(context, attrs);
     }

     public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr)
     {
          super(context, attrs, defStyleAttr);
     }

     /**
      * Returns -1 while no pager with an adapter is attached.
      */
     protected int getFirstVisibleItemPosition()
     {
          if (mViewPager != null)
               return mViewPager.getCurrentItem();
          else
               return -1;
     }

     /**
      * Returns 0 and logs an error when there is no pager or it has no adapter.
      */
     protected int getTotalItems()
     {
          int totalItemsCount = 0;
          if (mViewPager != null && mViewPager.getAdapter() != null)
               totalItemsCount = mViewPager.getAdapter().getCount();
          else
               GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
          return totalItemsCount;
     }

     protected void initUI(Context context)
     {
          super.initUI(context);

          // A single observer instance is kept so setViewPager can unregister exactly what it
          // registered; any notifyDataSetChanged on the adapter rebuilds the dots.
          mAdapterDataObserver = new DataSetObserver()
          {
               @Override
               public void onChanged()
               {
                    super.onChanged();

                    updateUIDotsContainer();
               }
          };
     }

     @Override
     public void onPageScrollStateChanged(int pState)
     {

     }

     @Override
     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
     {
          // An offset of 0 means the pager rests exactly on a page, so nothing is blended and only
          // the stored offset is updated.
          if (positionOffset > 0)
          {
               // && binds tighter than ||, so this holds when the scroll starts at the current
               // item and no leftward swipe is running, or when the offset grows during a
               // rightward swipe. Example: current item 2, position 2, offset 0.3 moves the
               // highlight from dot 2 toward dot 3 by 0.3.
               if (position == mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_LEFT || lastPositiongOffset < positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_RIGHT)
               {
                    // onPageScrolled : swipe right
                    selectOnDotPageSelected(position,position+1,positionOffset);

                    lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_RIGHT;
               }         
               else if (position < mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_RIGHT || lastPositiongOffset > positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_LEFT)
               {
                    // onPageScrolled : swipe left
                    selectOnDotPageSelected(position + 1,position,1-positionOffset);

                    // This branch runs when position is below the current item and no rightward
                    // swipe is running, or when the offset shrinks during a leftward swipe;
                    // position 1 with offset 0.3 blends from dot 2 to dot 1 at 0.7.
                    lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_LEFT;

               }
               else
               {
                    // onPageScrolled : NONE
                    lastScrollSwipeDirection = ScrollSwipeDirection.NONE;

               }
          }
          

          // Stored on every callback, including offset 0, so the next comparison uses the latest
          // value.
          lastPositiongOffset = positionOffset;

     }

     @Override
     public void onPageSelected(int position)
     {
          // on page selected select dot
          selectOnDotPageSelected(position);
     }

     /**
      * colorIndicatorDots reaches setupDotsColors on every path, including a null pager or one
      * with no adapter yet.
      */
     public void setViewPager(ViewPager pPager,int colorIndicatorDots)
     {
          // Detaching first stops the old pager from driving these dots; unregistering an observer
          // that was never registered throws IllegalStateException, which is logged and ignored.
          if (mViewPager != null)
          {
               mViewPager.removeOnPageChangeListener(this);
               if (mViewPager.getAdapter() != null)
               {
                    try
                    {
                         mViewPager.getAdapter().unregisterDataSetObserver(mAdapterDataObserver);
                    }
                    catch (IllegalStateException e)
                    {
                         GBLog.e(TAG, "Adapter observer was not registered");
                    }
               }
          }

          if (pPager != null)
          {
               // The pager is stored only once it has an adapter, since getTotalItems and the data
               // observer depend on one.
               if (pPager.getAdapter() != null)
               {
                    mViewPager = pPager;
                    mViewPager.addOnPageChangeListener(this);
                    try
                    {

                         // Registering the same observer twice throws IllegalStateException, which
                         // is caught here and logged.
                         pPager.getAdapter().registerDataSetObserver(mAdapterDataObserver);
                    }
                    catch (Exception e)
                    {
                         GBLog.e(TAG, "Adapater already register");
                    }
               }
               else
               {
                    mViewPager = null;
                    // Until an adapter arrives, the page position reads -1. This listener calls
                    // setViewPager again when one is set, then removes itself so it runs only
                    // once.
                    pPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener()
                    {

                         @Override
                         public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter)
                         {
                              setViewPager(viewPager,colorIndicatorDots);

                              viewPager.removeOnAdapterChangeListener(this);
                         }
                    });
               }
          }
          else
               mViewPager = null;

          setupDotsColors(colorIndicatorDots);
     }

}
