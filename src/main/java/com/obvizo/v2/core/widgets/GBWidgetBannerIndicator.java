/*
 * Binds a banner widget item's data to a WidgetBannerCell that holds a horizontal recycler view.
 * initCell creates a new horizontal adapter and stores it in the adapter field. It then applies
 * the right-to-left reversal, the swipe effect, the pager indicator and its bottom margin, the
 * background and the auto-scroll setup. refreshCell loads the item list into that stored adapter
 * only when the adapter's current widget id differs from this item's, then applies margins and
 * corners. Because refreshCell reads the adapter field, initCell must have run on this instance
 * first.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

public class GBWidgetBannerIndicator extends WidgetBaseIndicator {
    public GBWidgetBannerIndicator(GBWidgetItem item) {
        super(item);
    }

    /**
     * Replaced on every initCell call and read by refreshCell to decide whether the list must be
     * loaded.
     */
    private WidgetBannerRecyclerViewAdapter adapter;


    @Override
    public GBWidgetBannerItem getObjectData() {
        return (GBWidgetBannerItem) super.getObjectData();
    }

    @Override
    public WidgetBannerCell.WidgetBannerCellUIParameters getUIParameters(String sectionId) {
        // Builds fresh parameters on each call, keyed by the given section id and this widget's
        // id.
        return new WidgetBannerCell.WidgetBannerCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WidgetBannerCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // uiParameters must be a CommonListCellBaseUIParameters, and the overload below further
        // casts it to WidgetBannerCellUIParameters.
        this.initCell(holder, (CommonListCellBaseUIParameters) uiParameters);

    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        final WidgetBannerCell.WidgetBannerCellUIParameters widgetBannerParameters = (WidgetBannerCell.WidgetBannerCellUIParameters) uiParameters;
        // The holder's itemView must be the WidgetBannerCell returned by getViewCell.
        final WidgetBannerCell widgetBannerCell = (WidgetBannerCell) holder.itemView;
        //initiate the parent cell
        WidgetCommonBaseUIParameters parametersCast = (WidgetCommonBaseUIParameters) uiParameters;
        widgetBannerCell.initUI(parametersCast);

        GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL).build();
        adapter = new WidgetBannerRecyclerViewAdapter(widgetBannerCell.getContext(), configs, widgetItem.getWidgetId());
        widgetBannerCell.mRecyclerView.setGBAdapter(adapter);

        // The reversal is applied only when the recycler's layout manager is a
        // LinearLayoutManager.
        if (parametersCast.mIsRtl) {
            if (widgetBannerCell.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
                ((LinearLayoutManager) widgetBannerCell.mRecyclerView.getLayoutManager()).setReverseLayout(true);
        }

        widgetBannerCell.getRecyclerView().setSwipeHorizontalEffect(getObjectData().getSwipeHorizontalEffect());

        // init indicator apparence
        if (getObjectData().isDisplayPagerIndicator()) {
            widgetBannerCell.enablePagerIndicator(widgetBannerParameters);
        } else {
            widgetBannerCell.disablePagerIndicator();
        }

        if (getObjectData().isApplyIndicatorBottomMargin()) {
            // Reuses the common parameters' bottom margin for the indicator, otherwise zero.
            widgetBannerCell.setPagerBottomMargin(uiParameters.mMarginBottom);
        } else {
            widgetBannerCell.setPagerBottomMargin(0);
        }

        // Only clears the background; when the flag is true, the cell keeps whatever initUI
        // applied.
        if (!getObjectData().getShouldApplyWidgetBackgroundColor()) {
            widgetBannerCell.getWidgetContent().setBackgroundColor(Color.TRANSPARENT);
        }

        // init auto scroll layout apparence and manage auto scroll action
        if (getObjectData().isAutoScrollAuthorized()
                && widgetBannerParameters.autoScrollEnabled
                && getObjectData().getWidgetItemsList() != null
                && getObjectData().getWidgetItemsList().size() > 1) {
            // All of these must hold: the item authorizes auto-scroll, the parameters enable it,
            // and the list has at least two entries. A null or one-item list disables it.
            widgetBannerCell.activateAutoScroll(widgetBannerParameters);
        } else {
            widgetBannerCell.disableAutoScroll();
        }

    }

    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters uiParameters, int position, int count) {
        refreshCell(holder, recyclerAdapter, (CommonListCellBaseUIParameters) uiParameters, position, count);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters uiParameters, int position, int count) {
        super.refreshCell(holder, recyclerAdapter, uiParameters, position, count);

        WidgetBannerCell cell = (WidgetBannerCell) holder.itemView;

        // The comparison ignores case. Repeated refreshes with the same widget id skip the reload,
        // so the list is not added again and the scroll position is not reset.
        if (!adapter.getCurrentWidgetId().equalsIgnoreCase(widgetItem.getWidgetId())) {
            adapter.setCurrentWidgetId(widgetItem.getWidgetId());
            initRecyclerViewChildHeight(cell.mRecyclerView);

            adapter.addListData(getObjectData().getWidgetItemsList(), true);
            // For a three-item carousel, the item list grows 3, 6, … 768, 1536, and the initial
            // position is 768, near the middle.
            cell.mRecyclerView.getLayoutManager().scrollToPosition(getObjectData().getInitialItemPositionSelection());

            // simulate a real swipe for horizontal pager and carousel widgets
            if (
                    (cell.mRecyclerView.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT ||
                            cell.mRecyclerView.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) &&
                            cell.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                            ((LinearLayoutManager) cell.mRecyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // After 100 ms, a small horizontal fling (velocity 1) lets the pager or carousel
                // effect settle on a page.
                cell.mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Simulate the user swipe
                        cell.mRecyclerView.fling(1, 0);
                    }
                }, 100);
            }
        }

        // The item's only-vertical flag is passed through with the fixed arguments 0 and 1.
        manageMargins(cell, uiParameters, 0, 1, (getObjectData()).getOnlyVerticalMargin());
        manageWidgetCorners(cell, uiParameters);

    }

    /**
     * Sets the recycler height in pixels from the item; the item's default height is 0 unless it
     * was set.
     */
    private void initRecyclerViewChildHeight(View view) {
        ViewGroup.LayoutParams heightParam = view.getLayoutParams();
        heightParam.height = getObjectData().getWidgetHeight();
        view.setLayoutParams(heightParam);
    }
}
