package com.obvizo.v2.core.widgets.legal;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * Legal widget: one cell (item type 96) with the links to the terms of service and the privacy
 * policy.
 */
public class WidgetLoaderLegal extends WidgetLoader {

    public WidgetLoaderLegal(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    /**
     * Nothing to set up: the widget fetches no content.
     */
    @Override
    public void selfInit() {
    }

    @Override
    public void buildGBWidgetItems() {
        mWidgetItems.clear();

        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (showHeader) {
            addHeaderWidgetItem(false);
        }

        // A header sits directly above the cell, which then drops its top margin and border.
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 96)
                .setSpanWidth(1)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(!showHeader)
                .setShoulApplyMarginBottom(true)
                .setShowBorderTop(!showHeader)
                .setShowBorderBottom(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .build());

        notifyDataRefreshed();
    }
}
