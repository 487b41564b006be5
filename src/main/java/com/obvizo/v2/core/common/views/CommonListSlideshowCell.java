/*
 * A list cell that puts a horizontal, single-column pager of items into the base cell's content
 * area, with dot indicators linked to it, and forwards item taps to a caller-supplied listener.
 * The constructors only inflate the layout and look up the recycler view and the dots. initUI must
 * run before addIndicators, because it creates the adapter, attaches it and the dots to the
 * recycler view, and registers this cell as the adapter's click listener. The nested parameters
 * class reads the dots' colors and opacity from Settings for the given section id.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommonListSlideshowCell extends CommonCell2 implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
	
	public interface OnSlideshowClickListener{
		/**
		 * Receives the adapter position of the tapped item.
		 */
		void onClickItem(int position);
	}
	
	private static final int LAYOUT_ID = R.layout.common_list_slideshow_cell;
	
	/**
	 * Assigned only in initUI and null until then, so calling addIndicators earlier throws a
	 * NullPointerException.
	 */
	private CommonSlideshowRecyclerAdapter mCommonSlideshowRecyclerAdapter;
	
	private GBRecyclerView mRecyclerView;
	private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
	
	/**
	 * May stay null, in which case taps are ignored.
	 */
	private OnSlideshowClickListener mOnSlideshowClickListener;
	

// ---------------------------------------------------------------
// region INIT


    public CommonListSlideshowCell(Context context) {
        super(context);
        inflateView();
    }

    public CommonListSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    public CommonListSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

	
    private void inflateView(){
        // Relies on the superclass having already built a child with id cell_content. The
        // slideshow layout is attached to it, so the two lookups below can find its views.
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, cellContent, true);
        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.cell_pager_indicator);
    }
    
// endregion
// ---------------------------------------------------------------

// ---------------------------------------------------------------
// region INTERFACE
	
	/**
	 * Fills the slideshow with data
	 */
	public void addIndicators(List pIndicators){
	    // Passes true as the second flag, the same parameter addListData calls pGetCellsHeights.
	    mCommonSlideshowRecyclerAdapter.addGBListIndicators(pIndicators, true);
	}
	
	public RecyclerPagerIndicatorDots getRecyclerIndicatorDots(){
		return mRecyclerPagerIndicatorDots;
	}
	
	public GBRecyclerView getRecyclerView(){
		return mRecyclerView;
	}
	
    /**
     * Sets up the view with the parameters
     */
    public void initUI(OnSlideshowClickListener pListener, CommonSlideshowCellUIParameters pParams){
    	// Base parameters are applied first, then the slideshow-specific setup.
    	super.initUI(pParams);
    	
    	// Stored before the adapter exists, so onItemClick can use it as soon as clicks are wired.
    	mOnSlideshowClickListener = pListener;
    	
    	// Gives the horizontal list a page-by-page swipe.
    	mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
    	
    	// orientation 0: horizontal
    	mCommonSlideshowRecyclerAdapter = new CommonSlideshowRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(0).build(), pParams.mSectionId);
    	// Each call builds a fresh adapter, so indicators added earlier are not carried over to
    	// the new one.
    	mRecyclerView.setGBAdapter(mCommonSlideshowRecyclerAdapter);
    	
    	// pager indicators
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, pParams.pagerOnColor);
        mRecyclerPagerIndicatorDots.setBackgroundColor(pParams.pagerBackgroundColor, pParams.pagerBackgroundOpacity);
        
        // Routes adapter clicks to onItemClick below, which relays them to
        // mOnSlideshowClickListener.
        mCommonSlideshowRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
        
    }

// endregion
// ---------------------------------------------------------------
    
// ---------------------------------------------------------------
// region SUBCLASSES

	public static class CommonSlideshowCellUIParameters extends CommonListCellBaseUIParameters {
		/**
		 * Color of the active dot.
		 */
		public int pagerOnColor;
		public int pagerBackgroundColor;
		/**
		 * Opacity applied together with the dots' background color.
		 */
		public float pagerBackgroundOpacity;
		
		@Override
	    public CommonSlideshowCellUIParameters generateParameters(String pSectionId) {
	    	// Fills the base fields first and returns this, so the call can be chained into
	    	// initUI.
	    	super.generateParameters(pSectionId);
	    	
	    	pagerOnColor = Settings.getGbsettingsSectionsPagerOncolor(pSectionId);
	    	pagerBackgroundColor = Settings.getGbsettingsSectionsPagerBackgroundcolor(pSectionId);
	    	pagerBackgroundOpacity = Settings.getGbsettingsSectionsPagerBackgroundopacity(pSectionId);
			
			return this;
	    }
		
	}
	
	public static class CommonSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter{
	    public CommonSlideshowRecyclerAdapter(Context pContext, GBBaseAdapterConfigs pConfigs, String pSectionId) { 
	        super(pContext, pConfigs, pSectionId);
	    }
	    
        @Override
        public void addListData(List pIndicators, boolean pGetCellsHeights) {
            // Both addListData and addGBListIndicators add items the same way, whichever one a
            // caller uses.
            addGBListIndicators(pIndicators, pGetCellsHeights);
        }
        
        @Override
        public int getGBColumnsCount() {
            // One column, so each page shows a single item.
            return 1;
        }
        
        @Override
        public GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType getLayoutManagerType() {
            // A linear layout, combined with orientation 0 from the configs, lays the items out in
            // a single horizontal row.
            return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }
	}


// endregion
// ---------------------------------------------------------------
	
	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
		// Taps are dropped when no listener was passed to initUI.
		if(mOnSlideshowClickListener != null){
			mOnSlideshowClickListener.onClickItem(position);
		}
	}
	
}
