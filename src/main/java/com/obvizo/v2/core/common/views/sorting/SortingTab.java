/*
 * Lays out a horizontally scrolling strip of sort tabs and keeps one of them highlighted. Each
 * constructor inflates R.layout.sorting_tab into the view. A subclass's init method then calls the
 * base version to find the container and size it, fills mItems with SortingTabItem views, and
 * gives each one a SortTabClickListener. A click or setSelection recolors every item through
 * refreshItemColor, and a click also reports the tab's index to the
 * RootActivity.SortingChangeListener.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.util.List;

public class SortingTab extends HorizontalScrollView {

    private static final int ID = R.layout.sorting_tab;
    protected LinearLayout container;
    /**
     * Raw list of SortingTabItem views in tab order. It is null until a subclass's init method
     * fills it, so setSelection and clicks depend on that call having run.
     */
    protected List mItems;

    public SortingTab(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }


    public SortingTab(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public SortingTab(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public void initUI(Context context, final String sectionId, final RootActivity.SortingChangeListener listener)
    {
        container = (LinearLayout) findViewById(R.id.sorting_tab_container);
        // The minimum width equals the screen width, so a short row of tabs still spans the whole
        // screen.
        container.setMinimumWidth(UiUtils.getScreenDimensions(context).x);
    }

    public void initUIWithTabsName(Context context, final String sectionId, final RootActivity.SortingChangeListener listener, List tabNames)
    {
        container = (LinearLayout) findViewById(R.id.sorting_tab_container);
        container.setMinimumWidth(UiUtils.getScreenDimensions(context).x);
    }

    /**
     * Matches by identity against the item at itemIndex. An index outside 0 to size-1 throws from
     * List.get.
     */
    public void setSelection(int itemIndex)
    {
        for (SortingTabItem item : (List<SortingTabItem>)mItems)
        {
            item.refreshItemColor(mItems.get(itemIndex) == item);
        }
    }

    protected class SortTabClickListener implements View.OnClickListener {
        int mSortingIndex;
        RootActivity.SortingChangeListener mListener;
        public SortTabClickListener(int currentIndex, RootActivity.SortingChangeListener listener)
        {
            mSortingIndex = currentIndex;
            mListener = listener;
        }
        public void onClick(View button)
        {
            for (SortingTabItem item : (List<SortingTabItem>)mItems)
            {
                item.refreshItemColor(item == button);
            }

            mListener.notifyChangeSorting(mSortingIndex);
        }
    }
}
