/*
 * Builds the list of items for a search widget: an optional header, then one search cell whose top
 * margin and top border depend on whether that header is shown.
 */
package com.obvizo.v2.core.widgets.search.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WidgetLoaderSearchClassic extends WidgetLoader {
    public WidgetLoaderSearchClassic(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    public void selfInit() {

    }

    @Override
    public void buildGBWidgetItems() {

        // The list is cleared first so that rebuilding does not leave items from the last build in
        // place.
        mWidgetItems.clear();

        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (showHeader) {
            addHeaderWidgetItem(false);
        }

        // With a header the search item leaves out its own top margin and top border, because the
        // header sits above it; without one, the item draws them itself.
        GBWidgetItem widgetItem = new GBWidgetItem.Builder(mWidgetId, 89)
                .setSpanWidth(1)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(!showHeader)
                .setShoulApplyMarginBottom(true)
                .setShowBorderBottom(true)
                .setShowBorderTop(!showHeader)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyLeftCorners(true)
                .build();
        mWidgetItems.add(widgetItem);

        // Listeners are told only after the list is complete, so they never see it half built.
        notifyDataRefreshed();
    }


}
