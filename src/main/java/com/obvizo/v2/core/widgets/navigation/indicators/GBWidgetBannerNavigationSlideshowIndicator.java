/*
 * Renders one slideshow slide from a GBWidgetListNavigation item. initCell changes only the
 * content view's height. SMALL_SLIDE uses a fixed dimension. BIG_SLIDE asks WidgetUtils for the
 * full-screen widget height, passing the inverse of shouldBeginUnderNavbar() and the parent
 * section id. refreshCell calls bindLink, a package-level helper that the carousel indicator also
 * uses; it sets the title, description, background image and button and their visibility from the
 * item's link element.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters;

/**
 * One slide of a navigation slideshow: the link's background image with its title, description
 * and optional button. Small slides have a fixed height, big ones fill the screen.
 */
public class GBWidgetBannerNavigationSlideshowIndicator extends WidgetBaseIndicator {

    public enum TypeView {
        SMALL_SLIDE,
        BIG_SLIDE
    }

    /**
     * Fixed at construction, so one indicator always produces the same kind of slide.
     */
    private final TypeView typeView;

    public GBWidgetBannerNavigationSlideshowIndicator(GBWidgetItem widgetItem, TypeView typeView) {
        super(widgetItem);
        this.typeView = typeView;
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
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

        // The slide fills the banner's height.
        ViewGroup.LayoutParams contentParams = cell.getViewContent().getLayoutParams();
        // The width is left as the cell's layout set it; only the height changes here.
        contentParams.height = typeView == TypeView.BIG_SLIDE
                ? WidgetUtils.getHeightForFullScreenWidget(cell.getContext(), !getObjectData().shouldBeginUnderNavbar(), getObjectData().getParentWidgetSectionId())
                : cell.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_slideshow_small_height);
        // The layout params are set back on the view so that the changed height is laid out again.
        cell.getViewContent().setLayoutParams(contentParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int col) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, col);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int col) {
        super.refreshCell(holder, adapter, parameters, position, col);
        WBannerNavigationSlideshowCell cell = (WBannerNavigationSlideshowCell) holder.itemView;
        bindLink(cell, getObjectData());
    }

    /**
     * Shows the link's texts, background image and button in a slideshow cell. The button shares
     * the item's click listener.
     */
    static void bindLink(WBannerNavigationSlideshowCell cell, GBWidgetListNavigation item) {
        // getGbLinkNavigation() must not be null. Each field is read from it afresh.
        String title = item.getGbLinkNavigation().getTitle();
        cell.getViewTextTitle().setText(title);
        // Visibility is set in both branches on every bind, so a text shown for one item is hidden
        // again for an item without it. GONE also removes its space.
        cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);

        String description = item.getGbLinkNavigation().getDescription();
        cell.getViewTextDescription().setText(description);
        cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);

        // The null check comes before isValid() to avoid a NullPointerException. A missing or
        // invalid image is made INVISIBLE rather than GONE, so the image view keeps its place in
        // the layout.
        if (item.getGbLinkNavigation().getCellBackgroundImage() != null
                && item.getGbLinkNavigation().getCellBackgroundImage().isValid()) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(item.getGbLinkNavigation().getCellBackgroundImage(), false);
        } else {
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        if (item.getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            // The button title comes from the link element, and the button reuses the item's own
            // click listener. Tapping it therefore does the same as tapping the item.
            cell.getViewButton().setText(item.getGbLinkNavigation().getButtonTitle());
            cell.getViewButton().setOnClickListener(item.getClickListener());
        } else {
            cell.getViewButton().setVisibility(View.GONE);
        }
    }
}
