/*
 * Renders one carousel card from a GBWidgetListNavigation item in the same
 * WBannerNavigationSlideshowCell that slideshow slides use. initCell narrows the content view to a
 * fraction of the screen width and gives it a height dimension, both chosen by TypeView. It then
 * pads the cell by half the item spacing on each side and applies the content background shape.
 * refreshCell fills texts, background image and button through
 * GBWidgetBannerNavigationSlideshowIndicator.bindLink, so carousel cards and slides show a link
 * the same way.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters;

/**
 * One card of a navigation carousel: the slideshow cell narrowed so that the neighbouring cards
 * show at the edges, with the link's background image, texts and button. Small and big carousels
 * differ in card width and height.
 */
public class GBWidgetBannerNavigationCarouselIndicator extends WidgetBaseIndicator {

    /**
     * The type selects both the width ratio and the height dimension used in initCell.
     */
    public enum TypeView {
        SMALL_CARROUSSEL,
        BIG_CARROUSSEL
    }

    /**
     * Share of the screen width taken by a card.
     */
    private static final float SMALL_WIDTH_RATIO = 0.6f;
    private static final float BIG_WIDTH_RATIO = 0.8f;

    private final TypeView typeView;

    public GBWidgetBannerNavigationCarouselIndicator(GBWidgetItem widgetItem, TypeView typeView) {
        super(widgetItem);
        this.typeView = typeView;
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        // The cast assumes the item was built as a GBWidgetListNavigation; any other item type
        // throws ClassCastException here.
        return (GBWidgetListNavigation) super.getObjectData();
    }

    @Override
    public WBannerNavigationSlideshowUIParameters getUIParameters(String sectionId) {
        return new WBannerNavigationSlideshowUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WBannerNavigationSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WBannerNavigationSlideshowCell cell = (WBannerNavigationSlideshowCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) parameters);

        // initUI gives the cell the screen width; a card takes only part of it.
        boolean big = typeView == TypeView.BIG_CARROUSSEL;
        // This cast requires the content view's parent to be a FrameLayout; other layout params
        // would throw ClassCastException.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) cell.getViewContent().getLayoutParams();
        // For example, on a 1080 px wide screen a big card is (int) (1080 * 0.8) = 864 px wide and
        // a small one 648 px. The int cast drops any fraction.
        contentParams.width = (int) (UiUtils.getScreenWidth(cell.getContext()) * (big ? BIG_WIDTH_RATIO : SMALL_WIDTH_RATIO));
        contentParams.height = cell.getResources().getDimensionPixelSize(big ? R.dimen.widget_banner_navigation_carousel_big_height : R.dimen.widget_banner_navigation_carousel_small_height);
        cell.getViewContent().setLayoutParams(contentParams);

        int spacing = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        // Each side gets half the spacing, so two neighbouring cards together leave one full
        // spacing between them.
        cell.setWidgetPadding(spacing / 2, 0, spacing / 2, 0);
        cell.applyContentBackgroundShape((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int col) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, col);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int col) {
        super.refreshCell(holder, adapter, parameters, position, col);
        WBannerNavigationSlideshowCell cell = (WBannerNavigationSlideshowCell) holder.itemView;
        // bindLink reads getGbLinkNavigation() without a null check, so every carousel item must
        // carry a single link.
        GBWidgetBannerNavigationSlideshowIndicator.bindLink(cell, getObjectData());
    }
}
