/*
 * Pages a flat list of indicators into fixed-size grids for a ViewPager. refreshIndicators stores
 * the list and its size. getCount derives the page count from that size. instantiateItem builds a
 * GridLayout for one page: it fills the cells row by row from the list and pads leftover cells
 * with empty-view indicators. The grid itself is the page key, and destroyItem removes it again.
 */
package com.obvizo.v2.core.roots.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEmptyViewIndicator;

import java.util.List;

public class OldGridPagerAdapter extends PagerAdapter {
	
	/**
	 * Cached size of mIndicators; it stays 0 until refreshIndicators is called, which keeps
	 * getCount at 0 while mIndicators is still null.
	 */
	private int mNbElements = 0;
	private List mIndicators;
	/**
	 * Icons on one page; it sets both the grid shape and the index step between pages.
	 */
	private int mNbIconsPerPage;

	public OldGridPagerAdapter(int nbIconsPerPage) {
		super();
		mNbIconsPerPage = nbIconsPerPage;
	}
	
	/**
	 * 9 icons per page gives 3 columns; any other value gives 2.
	 */
	private int getNbColumns() {
		return mNbIconsPerPage == 9 ? 3 : 2;
	}
	
	/**
	 * 4 icons per page gives 2 rows; any other value gives 3. So 4 gives a 2x2 grid, 9 gives 3x3
	 * and 6 gives 2 columns by 3 rows.
	 */
	private int getNbLines() {
		return mNbIconsPerPage == 4 ? 2 : 3;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
    @Override
    public int getCount() {
        // Rounds up so a partly filled last page still counts. For example, 10 elements at 4 per
        // page gives ceil(2.5) = 3 pages, and 0 elements gives 0 pages.
        return (int) Math.ceil(((double)mNbElements) / mNbIconsPerPage);
    }
    
    @Override
	public Object instantiateItem(ViewGroup container, int position) {
    	GridLayout layout = new GridLayout(container.getContext());
    	TableLayout.LayoutParams gridLayoutParams = new TableLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, 
    			ViewGroup.LayoutParams.MATCH_PARENT);
    	gridLayoutParams.gravity = Gravity.CENTER;
    	layout.setLayoutParams(gridLayoutParams);
    	layout.setOrientation(GridLayout.HORIZONTAL);
    	layout.setColumnCount(getNbColumns());
    	layout.setRowCount(getNbLines());
    	
    	int alignMode = GridLayout.ALIGN_MARGINS;
    	layout.setAlignmentMode(alignMode);

    	// Index into mIndicators of this page's first cell; it advances once per cell in row-major
    	// order.
    	int firstIcon = position * mNbIconsPerPage;
	    for (int y = 0; y < getNbLines(); y++) {
	    	for (int x = 0; x < getNbColumns(); x++) {
	    		// Cells past the last element get a fresh empty indicator so the grid stays full.
	    		// For example, 10 elements at 4 per page puts indices 8 to 11 on page 2, and 10
	    		// and 11 become empty views.
	    		GBBaseBrowsingElementIndicator indicator = (firstIcon < mNbElements ? ((GBBaseBrowsingElementIndicator)mIndicators.get(firstIcon)) : (new OldGridBrowsingEmptyViewIndicator()));
				GridLayout.LayoutParams iconLayoutParams = new GridLayout.LayoutParams();
				// Each cell takes an equal share of the container's measured size. Before the
				// container has been measured these sizes are 0.
				iconLayoutParams.height = container.getMeasuredHeight() / getNbLines();
				iconLayoutParams.width = container.getMeasuredWidth() / getNbColumns();
				iconLayoutParams.setGravity(Gravity.CENTER);
                iconLayoutParams.columnSpec = GridLayout.spec(x);
                iconLayoutParams.rowSpec = GridLayout.spec(y);
                View statikView = indicator.getStaticView(layout.getContext());
                indicator.refreshStaticView(layout.getContext());
                statikView.setLayoutParams(iconLayoutParams);
                layout.addView(statikView);
	    		firstIcon++;
	    	}
	    }

	    container.addView(layout);
	    
	    return layout;
	}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridLayout itself, so the page object and its view are the
        // same instance.
        return view == object;
    }

	/**
	 * Replaces the data this adapter pages through. It does not notify the pager, so the caller
	 * must make the pager re-read getCount.
	 */
	public void refreshIndicators(List indicators) {
		mNbElements = indicators.size();
		mIndicators = indicators;
	}

}
