package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote-control style grid: the widget's link elements as buttons, six per cell (two lines of
 * three, item type 73). The cell draws the widget header itself, on the first cell only, so the
 * shared header row is not added.
 */
public class WidgetLoaderRemoteNavigationGrid extends WidgetLoaderNavigation {

    /**
     * Slots of one remote grid cell.
     */
    public static final int SLOTS_PER_CELL = 6;

    public WidgetLoaderRemoteNavigationGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected boolean allowHeader() {
        return false;
    }

    @Override
    public void buildGBWidgetItems() {
        List elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // A count of -1 (none set) shows every element.
        int count = mNbItems > 0 ? Math.min(mNbItems, elements.size()) : elements.size();
        int cells = (count + SLOTS_PER_CELL - 1) / SLOTS_PER_CELL;

        mWidgetItems.clear();
        for (int c = 0; c < cells; c++) {
            List cellElements = new ArrayList(elements.subList(c * SLOTS_PER_CELL, Math.min(count, (c + 1) * SLOTS_PER_CELL)));
            mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 73)
                    .setGbLinkNavigationElements(cellElements)
                    .setId(mWidgetId + "_" + c)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(c == 0)
                    .setIsLastItem(c == cells - 1)
                    .setShowBorderTop(c == 0)
                    .setShowBorderBottom(c == cells - 1)
                    .setShoulApplyMarginTop(c == 0)
                    .setShoulApplyMarginBottom(c == cells - 1)
                    .setShouldApplyTopCorners(c == 0)
                    .setShouldApplyBottomCorners(c == cells - 1)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .build());
        }

        notifyDataRefreshed();
    }
}
