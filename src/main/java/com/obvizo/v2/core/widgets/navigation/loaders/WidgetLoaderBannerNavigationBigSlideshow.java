/*
 * Builds the widget's content as one banner of slides, one per stored link element, swiped page by
 * page with a pager indicator and auto scroll authorized. buildGBWidgetItems reads the elements
 * and flags from WidgetsSettings, builds the slides in widgetItemsList, wraps them in a single
 * banner item in mWidgetItems and calls notifyDataRefreshed. The banner and each slide call
 * isUnderNavbarEnabled with the same position 0, so they always get the same answer. The banner is
 * the only item of mWidgetItems, at index 0.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation banner: the widget's link elements in one big pager of full-width slides with a page indicator, scrolling by itself when the widget's autoScroll is enabled (banner item type 20
 * holding items of type 70).
 */
public class WidgetLoaderBannerNavigationBigSlideshow extends WidgetLoaderNavigation {

    public WidgetLoaderBannerNavigationBigSlideshow(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected boolean allowHeader() {
        return true;
    }

    @Override
    public void buildGBWidgetItems() {
        List elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // A count of -1 (none set) shows every element.
        int count = mNbItems > 0 ? Math.min(mNbItems, elements.size()) : elements.size();
        // Captured by every slide's listener at build time: when set, a tap hands the link URL to
        // IntentUtils.doActionView; otherwise it goes to GBLinkNavigationController.
        boolean openExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(mWidgetId);
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        mHeaderOnlyVerticalMargins = true;

        // Emptied first so a second build replaces the old banner instead of adding another.
        mWidgetItems.clear();
        List widgetItemsList = new ArrayList();
        for (int i = 0; i < count; i++) {
            // The cast needs every stored element to be a GBLinkNavigationElement; otherwise it
            // throws ClassCastException.
            GBLinkNavigationElement element = (GBLinkNavigationElement) elements.get(i);
            widgetItemsList.add(new GBWidgetListNavigation.Builder(mWidgetId, 70)
                    .setGbLinkNavigation(element)
                    .setUnique(count == 1)
                    .setId(mWidgetId + "_" + i)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == count - 1)
                    // Full-screen slides start under the navbar like their banner.
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setClickListener(new NavigationLinkClickListener(mContext, element, openExternal))
                    .build());
        }

        // No banner without elements; the widget still refreshes to empty.
        if (!widgetItemsList.isEmpty()) {
            // Unlike the other banners, the height is computed by WidgetUtils rather than read
            // from a resource; it is passed the negated under-navbar flag and the parent section
            // id.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetItemsList(widgetItemsList)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setAutoScrollAuthorized(true)
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }

        notifyDataRefreshed();
    }
}
